/*
 * Describes a display unit with id, description, image and status, read from a TJSONObject or a
 * Gson JsonObject. It implements BaseModel's getKey and getValor as the id text and the
 * description, and toString also shows the description.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class Expositor extends BaseModel {

	int ID_EXPOSITOR;
	String DESCRICAO;
	String IMAGEM;
	String SITUACAO;


	/**
	 * Neither JSON constructor fills this; it stays 0 until setNr_clientes is called.
	 */
	private int nr_clientes;

	public Expositor() {

	}

	/**
	 * This constructor reads the image from key "IMG", while the Gson one reads "IMAGEM"; both
	 * store it in IMAGEM.
	 */
	public Expositor(final TJSONObject json) {
		setID_EXPOSITOR(json.getInt("ID_EXPOSITOR"));
		setDESCRICAO(json.getString("DESCRICAO"));
		setIMAGEM(json.getString("IMG"));
		setSITUACAO(json.getString("SITUACAO"));
	}

	public Expositor(final JsonObject json) {
		setID_EXPOSITOR(json.get("ID_EXPOSITOR").getAsInt());
		setDESCRICAO(json.get("DESCRICAO").getAsString());
		setIMAGEM(json.get("IMAGEM").getAsString());
		setSITUACAO(json.get("SITUACAO").getAsString());
	}

	@Override
	public String toString() {
		return getDESCRICAO();
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(final String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}

	public int getID_EXPOSITOR() {
		return ID_EXPOSITOR;
	}

	public void setID_EXPOSITOR(final int iD_EXPOSITOR) {
		ID_EXPOSITOR = iD_EXPOSITOR;
	}

	public String getIMAGEM() {
		return IMAGEM;
	}

	public void setIMAGEM(final String iMAGEM) {
		IMAGEM = iMAGEM;
	}

	public String getSITUACAO() {
		return SITUACAO;
	}

	public void setSITUACAO(final String sITUACAO) {
		SITUACAO = sITUACAO;
	}

	@Override
	public String getKey() {
		// Concatenating with "" turns the int id into text, e.g. 12 becomes "12".
		return "" + getID_EXPOSITOR();
	}

	@Override
	public String getValor() {
		return getDESCRICAO();
	}

	public int getNr_clientes() {
		return nr_clientes;
	}

	public void setNr_clientes(final int nr_clientes) {
		this.nr_clientes = nr_clientes;
	}

}
