/*
 * A returned item tied to a sale. Its TIPO letter ("A", "V" or "C") selects a display name and the
 * share of VALOR that is allowed. VALOR_PERMITIDO is a separate stored field: valorPermitido()
 * computes its result fresh and does not read or write that field.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;

public class VendaDev {
	private int ID_VENDA_DEV;
	private int ID_VENDA;
	private String CODIGO;
	private String TIPO;
	private String DESCRICAO;
	private double VALOR;
	private double VALOR_PERMITIDO;
	private String IMAGEM;


	public VendaDev() {
	}

	/**
	 * ID_VENDA comes from the caller, not from the JSON. IMAGEM is optional and stays null when
	 * absent.
	 */
	public VendaDev(TJSONObject jvendadev, int idVenda) {
		setID_VENDA_DEV(jvendadev.getInt("ID_VENDA_DEV"));
		setID_VENDA(idVenda);
		setCODIGO(jvendadev.getString("CODIGO"));
		setTIPO(jvendadev.getString("TIPO"));
		setDESCRICAO(jvendadev.getString("DESCRICAO"));
		setVALOR(jvendadev.getDouble("VALOR"));

		if (jvendadev.has("IMAGEM")) {
			setIMAGEM(jvendadev.getString("IMAGEM"));
		}
	}

	public int getID_VENDA_DEV() {
		return ID_VENDA_DEV;
	}

	public void setID_VENDA_DEV(int valor) {
		ID_VENDA_DEV = valor;
	}

	public int getID_VENDA() {
		return ID_VENDA;
	}

	public void setID_VENDA(int valor) {
		ID_VENDA = valor;
	}

	public String getCODIGO() {
		return CODIGO;
	}

	public void setCODIGO(String valor) {
		CODIGO = valor;
	}

	public String getTIPO() {
		return TIPO;
	}

	public void setTIPO(String valor) {
		TIPO = valor;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String valor) {
		DESCRICAO = valor;
	}

	public double getVALOR() {
		return VALOR;
	}

	public void setVALOR(double valor) {
		VALOR = valor;
	}

	/**
	 * "A" and "V" allow 60% of VALOR, "C" allows all of it, and any other TIPO yields 0. Results
	 * that are not positive are returned as 0. Example: VALOR 50 with TIPO "A" gives 30.0; VALOR
	 * -10 with TIPO "C" gives 0. TIPO must be non-null, since equals is called on it.
	 */
	public double valorPermitido() {
		double vlTotalRetorno = 0;
		if (TIPO.equals("A")) {
			vlTotalRetorno = getVALOR() * 0.6;
		} else if (TIPO.equals("V")) {
			vlTotalRetorno = getVALOR() * 0.6;
		} else if (TIPO.equals("C")) {
			vlTotalRetorno = getVALOR();
		}
		if (vlTotalRetorno > 0) {
			return vlTotalRetorno;
		} else {
			return 0;
		}
	}

	public double getVALOR_PERMITIDO() {
		return VALOR_PERMITIDO;
	}

	public void setVALOR_PERMITIDO(double valor) {
		VALOR_PERMITIDO = valor;
	}
	
	/**
	 * Maps the same three letters to names; an unknown letter returns "". TIPO must be non-null.
	 */
	public String getNomeTipo() {
		if (getTIPO().equals("A")) {
			return "AVARIA";
		} else if (getTIPO().equals("V")) {
			return "VENCIDO";
		} else if (getTIPO().equals("C")){
			return "COMERCIAL";
		}
		return "";
	}

	public String getIMAGEM() {
		return IMAGEM;
	}

	public void setIMAGEM(String valor) {
		IMAGEM = valor;
	}

}
