/*
 * Holds a note type's id, description and BLOQ_APENAS_COM_NOTA flag, built empty or from a
 * TJSONObject or Gson JsonObject; id and description are required in both.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class TipoNota
{
	private int ID_TIPO_NOTA;
	private String DESCRICAO;
	private String BLOQ_APENAS_COM_NOTA;

	public TipoNota()
	{
	}

	public TipoNota(TJSONObject json)
	{
		this.setID_TIPO_NOTA(json.getInt("ID_TIPO_NOTA"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
		if (json.has("BLOQ_APENAS_COM_NOTA"))
			this.setBLOQ_APENAS_COM_NOTA(json.getString("BLOQ_APENAS_COM_NOTA"));
	}

	public TipoNota(JsonObject json)
	{
		this.setID_TIPO_NOTA(json.get("ID_TIPO_NOTA").getAsInt());
		this.setDESCRICAO(json.get("DESCRICAO").getAsString());
		// Unlike the TJSONObject constructor, this also skips the flag when it is JSON null, since
		// getAsString on a Gson JsonNull throws.
		if (json.has("BLOQ_APENAS_COM_NOTA") && !json.get("BLOQ_APENAS_COM_NOTA").isJsonNull())
			this.setBLOQ_APENAS_COM_NOTA(json.get("BLOQ_APENAS_COM_NOTA").getAsString());
	}

	public int getID_TIPO_NOTA()
	{
		return ID_TIPO_NOTA;
	}

	public void setID_TIPO_NOTA(int iD_TIPO_NOTA)
	{
		this.ID_TIPO_NOTA = iD_TIPO_NOTA;
	}

	public String getDESCRICAO()
	{
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO)
	{
		this.DESCRICAO = dESCRICAO;
	}

	/**
	 * A null flag becomes "N" and is stored, so callers never see null.
	 */
	public String getBLOQ_APENAS_COM_NOTA()
	{
		if (BLOQ_APENAS_COM_NOTA == null)
			BLOQ_APENAS_COM_NOTA = "N";
		return BLOQ_APENAS_COM_NOTA;
	}

	public void setBLOQ_APENAS_COM_NOTA(String bLOQ_APENAS_COM_NOTA)
	{
		this.BLOQ_APENAS_COM_NOTA = bLOQ_APENAS_COM_NOTA;
	}

}
