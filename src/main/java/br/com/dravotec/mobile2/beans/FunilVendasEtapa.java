/*
 * Represents one sales-funnel stage as an ID and a description, exposed to BaseModel as a
 * key/value pair through getKey and getValor. The TJSONObject constructor reads keys with the
 * suffixes _TP_INT and _TP_STR, while the JsonObject constructor reads the plain names.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class FunilVendasEtapa extends BaseModel {

	private int ID_FUNIL_VENDAS_ETAPA;
	private String DESCRICAO;
	
	/**
	 * Construct padrão.
	 */
	public FunilVendasEtapa() {
	}

	/**
	 * Construct com parâmetro de TJSONObject.
	 */
	public FunilVendasEtapa(TJSONObject json) {
		this.setID_FUNIL_VENDAS_ETAPA(json.getInt("ID_FUNIL_VENDAS_ETAPA_TP_INT"));
		this.setDESCRICAO(json.getString("DESCRICAO_TP_STR"));
	}

	/**
	 * Construct com parâmetro de JsonObject.
	 */
	public FunilVendasEtapa(JsonObject json) {
		this.setID_FUNIL_VENDAS_ETAPA(json.get("ID_FUNIL_VENDAS_ETAPA").getAsInt());
		this.setDESCRICAO(json.get("DESCRICAO").getAsString());
	}
	
	/**
	 * The key is the ID as text; for example, ID 3 gives "3".
	 */
	@Override
	public String getKey() {return this.getID_FUNIL_VENDAS_ETAPA() + "";}

	@Override
	public String getValor() {return this.getDESCRICAO();}
	
	public int getID_FUNIL_VENDAS_ETAPA() 				{return ID_FUNIL_VENDAS_ETAPA;}
	public void setID_FUNIL_VENDAS_ETAPA(int valor) 	{this.ID_FUNIL_VENDAS_ETAPA = valor;}

	public String getDESCRICAO() 						{return DESCRICAO;}
	public void setDESCRICAO(String valor) 				{this.DESCRICAO = valor;}
}
