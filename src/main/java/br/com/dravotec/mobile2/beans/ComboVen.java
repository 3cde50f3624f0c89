/*
 * Holds one pairing of a combo ID with a COD_VEN code, read from a TJSONObject or a Gson
 * JsonObject in which both keys are required. getKey and getValor both join the two with a dot, so
 * ID 7 and code "A1" give "7.A1".
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class ComboVen extends BaseModel{

	private int ID_COMBO;
	private String COD_VEN;

	public ComboVen(){}

	public ComboVen(TJSONObject object) {
		setID_COMBO(object.getInt("ID_COMBO_TP_INT"));
		setCOD_VEN(object.getString("COD_VEN_TP_STR"));
	}

	public ComboVen(JsonObject object) {
		setID_COMBO(object.get("ID_COMBO_TP_INT").getAsInt());
		setCOD_VEN(object.get("COD_VEN_TP_STR").getAsString());
	}

	@Override
	public String getKey() {
		return getID_COMBO() + "." + getCOD_VEN();
	}

	@Override
	public String getValor() {
		return getID_COMBO()+"." + getCOD_VEN();
	}

	public int getID_COMBO() {
		return ID_COMBO;
	}

	public void setID_COMBO(int ID_COMBO) {
		this.ID_COMBO = ID_COMBO;
	}

	public String getCOD_VEN() {
		return COD_VEN;
	}

	public void setCOD_VEN(String COD_VEN) {
		this.COD_VEN = COD_VEN;
	}
}
