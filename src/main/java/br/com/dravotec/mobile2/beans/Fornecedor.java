/*
 * Supplier record read from either JSON library, with all five keys read unconditionally. As a
 * BaseModel it exposes COD_FORN as its key and RAZAO_SOC as its value. The two BLOQ getters
 * default a null or empty flag to "N" and store that default back.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class Fornecedor extends BaseModel {
	
	private String COD_FORN;
	private String NOME_FAN;
	private String RAZAO_SOC;
	private String BLOQ_VENDEDOR;
	private String BLOQ_CIDADE;
	
	public Fornecedor() {
		
	}

	public Fornecedor(TJSONObject json) {
		setCOD_FORN(json.getString("COD_FORN"));
		setRAZAO_SOC(json.getString("RAZAO_SOC"));
		setNOME_FAN(json.getString("NOME_FAN"));
		setBLOQ_VENDEDOR(json.getString("BLOQ_VENDEDOR"));
		setBLOQ_CIDADE(json.getString("BLOQ_CIDADE"));
	}
	
	public Fornecedor(JsonObject json) {
		setCOD_FORN(json.get("COD_FORN").getAsString());
		setRAZAO_SOC(json.get("RAZAO_SOC").getAsString());
		setNOME_FAN(json.get("NOME_FAN").getAsString());
		setBLOQ_VENDEDOR(json.get("BLOQ_VENDEDOR").getAsString());
		setBLOQ_CIDADE(json.get("BLOQ_CIDADE").getAsString());
	}

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String cOD_FORN) {
		COD_FORN = cOD_FORN;
	}

	public String getNOME_FAN() {
		return NOME_FAN;
	}

	public void setNOME_FAN(String nOME_FAN) {
		NOME_FAN = nOME_FAN;
	}

	public String getRAZAO_SOC() {
		return RAZAO_SOC;
	}

	public void setRAZAO_SOC(String rAZAO_SOC) {
		RAZAO_SOC = rAZAO_SOC;
	}

	@Override
	public String getKey() {
		return getCOD_FORN();
	}

	/**
	 * Returns the RAZAO_SOC field, not NOME_FAN.
	 */
	@Override
	public String getValor() {
		return getRAZAO_SOC();
	}

	/**
	 * Null or empty becomes "N" and is written back, so setBLOQ_VENDEDOR("") followed by
	 * getBLOQ_VENDEDOR() returns "N"; any other value passes through unchanged.
	 */
	public String getBLOQ_VENDEDOR() {
		if(BLOQ_VENDEDOR== null || BLOQ_VENDEDOR.isEmpty())
			BLOQ_VENDEDOR = "N";
		return BLOQ_VENDEDOR;
	}

	public void setBLOQ_VENDEDOR(String bLOQ_VENDEDOR) {
		BLOQ_VENDEDOR = bLOQ_VENDEDOR;
	}

	/**
	 * Applies the same null-or-empty rule as getBLOQ_VENDEDOR, storing "N" in the field.
	 */
	public String getBLOQ_CIDADE() {
		if(BLOQ_CIDADE==null || BLOQ_CIDADE.isEmpty()) {
			BLOQ_CIDADE= "N";
		}
		return BLOQ_CIDADE;
	}

	public void setBLOQ_CIDADE(String bLOQ_CIDADE) {
		BLOQ_CIDADE = bLOQ_CIDADE;
	}

	
	
}
