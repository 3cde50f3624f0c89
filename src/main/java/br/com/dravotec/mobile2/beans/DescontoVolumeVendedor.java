/*
 * Holds one pairing of a volume-discount id with a COD_VEN value, filled by hand or from a
 * TJSONObject or a Gson JsonObject that carry the same two keys.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeVendedor {

	private int ID_DESCONTO_VOLUME;
	private String COD_VEN;

	private Produto produto;

	public DescontoVolumeVendedor() {

	}

	public DescontoVolumeVendedor(TJSONObject json) {
		setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
		setCOD_VEN(json.getString("COD_VEN"));
	}

	/**
	 * Gson's get returns null for an absent key, so a missing ID_DESCONTO_VOLUME or COD_VEN makes
	 * the getAs call throw rather than leave a default.
	 */
	public DescontoVolumeVendedor(JsonObject json) {
		setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
		setCOD_VEN(json.get("COD_VEN").getAsString());

	}

	public DescontoVolumeVendedor(int ID_DESCONTO_VOLUME, String COD_VEN) {
		setID_DESCONTO_VOLUME(ID_DESCONTO_VOLUME);
		setCOD_VEN(COD_VEN);
	}

	public int getID_DESCONTO_VOLUME() {
		return ID_DESCONTO_VOLUME;
	}

	public void setID_DESCONTO_VOLUME(int iD_DESCONTO_VOLUME) {
		ID_DESCONTO_VOLUME = iD_DESCONTO_VOLUME;
	}

	public String getCOD_VEN() {
		return COD_VEN;
	}

	public void setCOD_VEN(String cOD_VEN) {
		COD_VEN = cOD_VEN;
	}


}
