/*
 * Pairs a COD_VEN with a TABELA, read from either a TJSONObject or a Gson JsonObject under the
 * same two key names, both required.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class VenTab {
	private String COD_VEN;
	private String TABELA;

	public VenTab() {

	}

	public VenTab(TJSONObject jventab) {
		setCOD_VEN(jventab.getString("COD_VEN"));
		setTABELA(jventab.getString("TABELA"));
	}

	public VenTab(JsonObject jventab) {
		setCOD_VEN(jventab.get("COD_VEN").getAsString());
		setTABELA(jventab.get("TABELA").getAsString());
	}

	public String getCOD_VEN() {
		return COD_VEN;
	}

	public void setCOD_VEN(String valor) {
		COD_VEN = valor;
	}

	public String getTABELA() {
		return TABELA;
	}

	public void setTABELA(String valor) {
		TABELA = valor;
	}
}
