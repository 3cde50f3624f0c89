/*
 * Holds a product subgroup's code and description, built empty or from a TJSONObject or Gson
 * JsonObject; both constructors read COD_SGRUP and DESCRICAO without checking that they exist.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class SubgrupoProduto
{
	private String COD_SGRUP;
	private String DESCRICAO;

	public SubgrupoProduto()
	{
	}

	public SubgrupoProduto(TJSONObject json)
	{
		this.setCOD_SGRUP(json.getString("COD_SGRUP"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
	}

	public SubgrupoProduto(JsonObject json)
	{
		this.setCOD_SGRUP(json.get("COD_SGRUP").getAsString());
		this.setDESCRICAO(json.get("DESCRICAO").getAsString());
	}

	public String getCOD_SGRUP()
	{
		return COD_SGRUP;
	}

	public void setCOD_SGRUP(String cOD_SGRUP)
	{
		this.COD_SGRUP = cOD_SGRUP;
	}

	public String getDESCRICAO()
	{
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO)
	{
		this.DESCRICAO = dESCRICAO;
	}

}
