/*
 * Pairs the TIPO_FAT code with a client code, read from either JSON form.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class CliTipoPag {
	private String TIPO_FAT;
	private String COD_CLI;

	public CliTipoPag() {

	}

	public CliTipoPag(TJSONObject json) {
		setTIPO_FAT(json.getString("TIPO_FAT"));
		setCOD_CLI(json.getString("COD_CLI"));
	}

    public CliTipoPag(JsonObject json) {
        // Unlike CliRota, both constructors here read the same key names, TIPO_FAT and COD_CLI.
        setTIPO_FAT(json.get("TIPO_FAT").getAsString());
        setCOD_CLI(json.get("COD_CLI").getAsString());
    }

	public String getTIPO_FAT() {
		return TIPO_FAT;
	}

	public void setTIPO_FAT(String tIPO_FAT) {
		TIPO_FAT = tIPO_FAT;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}
}
