/*
 * Builds a client group bean from a server record read with either the Embarcadero TJSONObject or
 * Gson's JsonObject. Both constructors fill the same fields through the setters, and the default
 * constructor leaves every field unset.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

/**
 * Client group (GRUPOS_CLIENTES) with the price table for CNPJ clients (TABELA) and for CPF
 * clients (TABELA_CPF). Absent tables stay 0.
 */
public class GrupoCliente {

	private String COD_GRUP;
	private String DESCRICAO;
	private int TABELA;
	private int TABELA_CPF;

	public GrupoCliente() {
	}

	public GrupoCliente(TJSONObject json) {
		setCOD_GRUP(json.getString("COD_GRUP"));
		setDESCRICAO(json.getString("DESCRICAO"));
		if (json.has("TABELA"))
			setTABELA(json.getInt("TABELA"));
		if (json.has("TABELA_CPF"))
			setTABELA_CPF(json.getInt("TABELA_CPF"));
	}

	/**
	 * COD_GRUP and DESCRICAO must be present and non-null here, since Gson's get returns null for
	 * a missing key and JsonNull has no string value. The table keys are checked for both absence
	 * and JSON null.
	 */
	public GrupoCliente(JsonObject json) {
		setCOD_GRUP(json.get("COD_GRUP").getAsString());
		setDESCRICAO(json.get("DESCRICAO").getAsString());
		if (json.has("TABELA") && !json.get("TABELA").isJsonNull())
			setTABELA(json.get("TABELA").getAsInt());
		if (json.has("TABELA_CPF") && !json.get("TABELA_CPF").isJsonNull())
			setTABELA_CPF(json.get("TABELA_CPF").getAsInt());
	}

	public String getCOD_GRUP() {
		return COD_GRUP;
	}

	public void setCOD_GRUP(String cOD_GRUP) {
		COD_GRUP = cOD_GRUP;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}

	public int getTABELA() {
		return TABELA;
	}

	public void setTABELA(int tABELA) {
		TABELA = tABELA;
	}

	public int getTABELA_CPF() {
		return TABELA_CPF;
	}

	public void setTABELA_CPF(int tABELA_CPF) {
		TABELA_CPF = tABELA_CPF;
	}
}
