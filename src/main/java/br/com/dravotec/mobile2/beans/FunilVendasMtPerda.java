/*
 * Represents one loss reason for a sales-funnel record as an ID and a description, which BaseModel
 * sees as a key/value pair through getKey and getValor. Both constructors read the same plain
 * keys, ID_FUNIL_VENDAS_MT_PERDA and DESCRICAO.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class FunilVendasMtPerda extends BaseModel {

	private int ID_FUNIL_VENDAS_MT_PERDA;
	private String DESCRICAO;
	
	/**
	 * Construct padrão.
	 */
	public FunilVendasMtPerda() {
	}
	
	/**
	 * Construct com parâmetro de TJSONObject.
	 */
	public FunilVendasMtPerda(TJSONObject json) {
		this.setID_FUNIL_VENDAS_MT_PERDA(json.getInt("ID_FUNIL_VENDAS_MT_PERDA"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
	}

	/**
	 * Construct com parâmetro de JsonObject.
	 */
	public FunilVendasMtPerda(JsonObject json) {
		this.setID_FUNIL_VENDAS_MT_PERDA(json.get("ID_FUNIL_VENDAS_MT_PERDA").getAsInt());
		this.setDESCRICAO(json.get("DESCRICAO").getAsString());
	}

	/**
	 * The key is the ID rendered as text; for example, ID 12 gives "12". The value is DESCRICAO.
	 */
	@Override
	public String getKey() {return this.getID_FUNIL_VENDAS_MT_PERDA() + "";}

	@Override
	public String getValor() {return this.getDESCRICAO();}
	
	public int getID_FUNIL_VENDAS_MT_PERDA() 				{return ID_FUNIL_VENDAS_MT_PERDA;}
	public void setID_FUNIL_VENDAS_MT_PERDA(int valor) 		{this.ID_FUNIL_VENDAS_MT_PERDA = valor;}

	public String getDESCRICAO() 							{return DESCRICAO;}
	public void setDESCRICAO(String valor) 					{this.DESCRICAO = valor;}
}
