/*
 * Holds a stock section: code, description, two location ids, street, side and status texts, read
 * from a TJSONObject where every key but LADO is required. Helpers derive street, block and
 * apartment from fixed positions in DESCRICAO and pull a section number out of an EAN-13 barcode.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

public class Secao
{
	private String COD_SEC;
	private String DESCRICAO;
	private int ID_LOCAL_ESTOQUE;
	private String RUA;
	private String OCUPADO;
	private int ID_ESTOQUE_AEREO_SECAO;
	private String TABELA;
	private String TIPO;
	private String LADO;

	public Secao()
	{
	}

	public Secao(TJSONObject json)
	{
		this.setID_LOCAL_ESTOQUE(json.getInt("ID_LOCAL_ESTOQUE"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
		this.setRUA(json.getString("RUA"));
		this.setOCUPADO(json.getString("OCUPADO"));
		this.setCOD_SEC(json.getString("COD_SEC"));
		this.setID_ESTOQUE_AEREO_SECAO(json.getInt("ID_ESTOQUE_AEREO_SECAO"));
		this.setTABELA(json.getString("TABELA"));
		this.setTIPO(json.getString("TIPO"));
		if (json.has("LADO"))
			this.setLADO(json.getString("LADO"));
	}

	public String getCOD_SEC()
	{
		return COD_SEC;
	}

	public void setCOD_SEC(String cOD_SEC)
	{
		this.COD_SEC = cOD_SEC;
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
	 * When RUA is null or empty, the first character of DESCRICAO is taken as the street and
	 * stored, e.g. "B0102" gives "B"; with no DESCRICAO, RUA is returned unchanged.
	 */
	public String getRUA()
	{
		if (((RUA == null) || (RUA.isEmpty())) && ((DESCRICAO != null) && (!DESCRICAO.isEmpty())))
			RUA = DESCRICAO.substring(0, 1);
		return RUA;
	}

	public void setRUA(String rUA)
	{
		this.RUA = rUA;
	}

	public int getID_LOCAL_ESTOQUE()
	{
		return ID_LOCAL_ESTOQUE;
	}

	public void setID_LOCAL_ESTOQUE(int iD_LOCAL_ESTOQUE)
	{
		this.ID_LOCAL_ESTOQUE = iD_LOCAL_ESTOQUE;
	}

	public String getOCUPADO()
	{
		return OCUPADO;
	}

	public void setOCUPADO(String oCUPADO)
	{
		this.OCUPADO = oCUPADO;
	}

	public int getID_ESTOQUE_AEREO_SECAO()
	{
		return ID_ESTOQUE_AEREO_SECAO;
	}

	public void setID_ESTOQUE_AEREO_SECAO(int iD_ESTOQUE_AEREO_SECAO)
	{
		this.ID_ESTOQUE_AEREO_SECAO = iD_ESTOQUE_AEREO_SECAO;
	}

	public String getTABELA()
	{
		return TABELA;
	}

	public void setTABELA(String tABELA)
	{
		this.TABELA = tABELA;
	}

	public String getTIPO()
	{
		return TIPO;
	}

	public void setTIPO(String tIPO)
	{
		this.TIPO = tIPO;
	}

	/**
	 * A null side becomes "" and is stored, so callers can compare without a null check.
	 */
	public String getLADO()
	{
		if (LADO == null)
			LADO = "";
		return LADO;
	}

	public void setLADO(String lADO)
	{
		this.LADO = lADO;
	}

	/**
	 * Accepts 12 or 13 characters, padding 12 up to 13 with "0" through lPad; any other length, or
	 * null, gives 0. The loop collects the five characters before the last, e.g. "7891234567895"
	 * yields "56789" and returns 56789; non-digits there make parseInt throw
	 * NumberFormatException.
	 */
	public static int decodeEAN13(String codBarras)
	{
		if (codBarras == null)
			return 0;

		if (codBarras.length() == 12)
			codBarras = ValidacaoUtils.lPad(codBarras, 13, "0");

		if (codBarras.length() == 13)
		{
			String codAEREO = "";
			for (int i = 2; i <= 6; i++)
			{
				codAEREO = codBarras.charAt(codBarras.length() - i) + "" + codAEREO;
			}
			return Integer.parseInt(codAEREO);
		}
		return 0;
	}

	/**
	 * Characters 2 and 3 of DESCRICAO, or "" when it is shorter than 4; getApartamento likewise
	 * takes characters 8 and 9 and needs a length of at least 10.
	 */
	public String getBloco()
	{
		if (DESCRICAO == null || DESCRICAO.isEmpty() || DESCRICAO.length() < 4)
			return "";

		return DESCRICAO.substring(2,4);
	}

	public String getApartamento()
	{
		if (DESCRICAO == null || DESCRICAO.isEmpty() ||DESCRICAO.length() < 10)
			return "";

		return DESCRICAO.substring(8,10);
	}
}
