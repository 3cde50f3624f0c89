/*
 * Builds a product group bean, a code and a description, from a server record read with either the
 * Embarcadero TJSONObject or Gson's JsonObject.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

/**
 * Product group (GRUPOS).
 */
public class GrupoProduto {

	private String COD_GRUP;
	private String DESCRICAO;

	public GrupoProduto() {
	}

	public GrupoProduto(TJSONObject json) {
		setCOD_GRUP(json.getString("COD_GRUP"));
		setDESCRICAO(json.getString("DESCRICAO"));
	}

	/**
	 * Both keys must be present with non-null values, because Gson's get returns null for a
	 * missing key.
	 */
	public GrupoProduto(JsonObject json) {
		setCOD_GRUP(json.get("COD_GRUP").getAsString());
		setDESCRICAO(json.get("DESCRICAO").getAsString());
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
}
