/*
 * Holds a status entry with a description, a POR text and a date, read from a TJSONObject.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class StatusEntrega
{
	private String desc;
	private String por;
	private Date data;

	public StatusEntrega()
	{
	}

	/**
	 * DESC is read unconditionally; POR and DATA stay null when absent, and DATA text becomes a
	 * Date through ValidacaoUtils.converterStringEmDate.
	 */
	public StatusEntrega(TJSONObject json)
	{
		this.setDesc(json.getString("DESC"));
		if (json.has("POR"))
			this.setPor(json.getString("POR"));
		if (json.has("DATA"))
			this.setData(ValidacaoUtils.converterStringEmDate(json.getString("DATA")));
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getPor()
	{
		return por;
	}

	public void setPor(String por)
	{
		this.por = por;
	}

	public Date getData()
	{
		return data;
	}

	public void setData(Date data)
	{
		this.data = data;
	}

}
