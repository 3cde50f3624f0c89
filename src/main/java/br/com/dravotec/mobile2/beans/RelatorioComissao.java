/*
 * Plain mutable record for one COD_PED row: date, client, TABELA, FORMA_PAG, TIPO_FAT and STATUS
 * texts plus TOTAL_LIQ, BONIFICACAO and VERBA amounts. Unlike RelatorioComissaoUnidos it has no
 * JSON constructor, so every field is filled through the setters.
 */
package br.com.dravotec.mobile2.beans;

import java.util.Date;

public class RelatorioComissao {

	private String COD_PED;
	/**
	 * setDT_PEDIDO keeps the Date reference it is given, so later changes to that object show
	 * through getDT_PEDIDO.
	 */
	private Date DT_PEDIDO;
	private String COD_CLI;
	private String NOME_CLI;
	private String TABELA;
	private String FORMA_PAG;
	private String TIPO_FAT;
	private String STATUS;

	/**
	 * The double amounts default to 0.0, and the strings and date to null, when never set.
	 */
	private double TOTAL_LIQ;

	private double BONIFICACAO;
	private double VERBA;

	public String getCOD_PED() {
		return COD_PED;
	}

	public void setCOD_PED(String cOD_PED) {
		COD_PED = cOD_PED;
	}

	public Date getDT_PEDIDO() {
		return DT_PEDIDO;
	}

	public void setDT_PEDIDO(Date dT_PEDIDO) {
		DT_PEDIDO = dT_PEDIDO;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}

	public String getNOME_CLI() {
		return NOME_CLI;
	}

	public void setNOME_CLI(String nOME_CLI) {
		NOME_CLI = nOME_CLI;
	}

	public String getTABELA() {
		return TABELA;
	}

	public void setTABELA(String tABELA) {
		TABELA = tABELA;
	}

	public String getFORMA_PAG() {
		return FORMA_PAG;
	}

	public void setFORMA_PAG(String fORMA_PAG) {
		FORMA_PAG = fORMA_PAG;
	}

	public String getTIPO_FAT() {
		return TIPO_FAT;
	}

	public void setTIPO_FAT(String tIPO_FAT) {
		TIPO_FAT = tIPO_FAT;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public double getTOTAL_LIQ() {
		return TOTAL_LIQ;
	}

	public void setTOTAL_LIQ(double tOTAL_LIQ) {
		TOTAL_LIQ = tOTAL_LIQ;
	}

	public double getBONIFICACAO() {
		return BONIFICACAO;
	}

	public void setBONIFICACAO(double bONIFICACAO) {
		BONIFICACAO = bONIFICACAO;
	}

	public double getVERBA() {
		return VERBA;
	}

	public void setVERBA(double vERBA) {
		VERBA = vERBA;
	}
}
