/*
 * Links an expositor id to a client code and exposes them to BaseModel as a key/value pair: getKey
 * gives the id as text, and getValor and toString both give COD_CLI.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class CliExpositor extends BaseModel {


	/**
	 * Package-private, unlike the private fields in the other beans; it is 0 after the no-argument
	 * constructor.
	 */
	int ID_EXPOSITOR;
	String COD_CLI;

	public CliExpositor() {
	}

	public CliExpositor(TJSONObject json) {
		setID_EXPOSITOR(json.getInt("ID_EXPOSITOR"));
		setCOD_CLI(json.getString("COD_CLI"));
	}

    public CliExpositor(JsonObject json) {
        setID_EXPOSITOR(json.get("ID_EXPOSITOR").getAsInt());
        setCOD_CLI(json.get("COD_CLI").getAsString());
    }

	@Override
	public String toString() {
		return this.getCOD_CLI();
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}

	public int getID_EXPOSITOR() {
		return ID_EXPOSITOR;
	}

	public void setID_EXPOSITOR(int iD_EXPOSITOR) {
		ID_EXPOSITOR = iD_EXPOSITOR;
	}

	@Override
	public String getKey() {
		// Concatenating with "" turns the int into text, so an id of 15 gives the key "15".
		return  "" + this.getID_EXPOSITOR();
	}

	@Override
	public String getValor() {
		return this.getCOD_CLI();
	}


}
