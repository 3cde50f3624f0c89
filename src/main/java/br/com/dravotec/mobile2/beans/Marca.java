/*
 * Holds a brand's code and description, built from either an Embarcadero TJSONObject or a Gson
 * JsonObject using the same plain, unsuffixed keys.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class Marca {
	
	private String COD_MARCA;
	private String DESCRICAO;
	
	public Marca(){}
	
	public Marca(TJSONObject json){
		this.setCOD_MARCA(json.getString("COD_MARCA"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
	}
	public Marca(JsonObject pard){
		// Gson's get returns null for an absent key, so a missing COD_MARCA or DESCRICAO makes
		// this constructor throw.
		this.setCOD_MARCA(pard.get("COD_MARCA").getAsString());
		this.setDESCRICAO(pard.get("DESCRICAO").getAsString());
	}
	
	public String getCOD_MARCA() {
		return COD_MARCA;
	}
	public void setCOD_MARCA(String cOD_MARCA) {
		COD_MARCA = cOD_MARCA;
	}
	public String getDESCRICAO() {
		return DESCRICAO;
	}
	public void setDESCRICAO(String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}
	

}
