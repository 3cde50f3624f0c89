/*
 * Holds one COD_PED row with more figures than RelatorioComissao: totals, DESCONTOS, three
 * DIFERENCA values, COMISSAO_LIQUIDA, COMISSAO_FINAL, COMISSAO1, COMISSAO2, BONIFICACAO and VERBA.
 * It is built either empty or from a TJSONObject whose keys match the field names. That
 * constructor copies each key through its setter and converts only DT_PEDIDO from text to Date.
 * The class computes nothing from the stored values.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class RelatorioComissaoUnidos {

	private String COD_PED;
	private Date DT_PEDIDO;
	private String COD_CLI;
	private String NOME_CLI;
	private String TABELA;
	private String FORMA_PAG;
	private String TIPO_FAT;

	/**
	 * Amounts are stored as received, and nothing here keeps TOTAL_LIQ, DESCONTOS or the COMISSAO
	 * values consistent with one another, so a caller that changes one must update the others
	 * itself.
	 */
	private double TOTAL_TABELA;
	private double TOTAL_BRUTO;
	private double DESCONTOS;
	private double TOTAL_LIQ;
	private double DIFERENCA;
	private double DIFERENCA_PERC;
	private double DIFERENCA_COMISSAO;
	private double COMISSAO_LIQUIDA;
	private double COMISSAO_FINAL;
	private double BONIFICACAO;
	private double COMISSAO1;
	private double COMISSAO2;
	private double VERBA;

	/**
	 * Leaves every string and DT_PEDIDO null and every amount at 0.0, for callers that fill the
	 * fields through setters.
	 */
	public RelatorioComissaoUnidos() {
	}

	/**
	 * Reads all twenty fields in declaration order. Every key is read unconditionally, so none is
	 * treated as optional the way RedePreco treats its dates.
	 */
	public RelatorioComissaoUnidos(TJSONObject obj) {
		setCOD_PED(obj.getString("COD_PED"));
		// Unlike RedePreco, there is no has or isValidDate check before conversion, so DT_PEDIDO
		// holds whatever ValidacaoUtils.converterStringEmDate returns for the text.
		setDT_PEDIDO(ValidacaoUtils.converterStringEmDate(obj.getString("DT_PEDIDO")));
		setCOD_CLI(obj.getString("COD_CLI"));
		setNOME_CLI(obj.getString("NOME_CLI"));
		setTABELA(obj.getString("TABELA"));
		setFORMA_PAG(obj.getString("FORMA_PAG"));
		setTIPO_FAT(obj.getString("TIPO_FAT"));
		// Each amount comes from getDouble, so its fractional part is kept; for example, a
		// TOTAL_BRUTO of 150.75 is stored as 150.75.
		setTOTAL_TABELA(obj.getDouble("TOTAL_TABELA"));
		setTOTAL_BRUTO(obj.getDouble("TOTAL_BRUTO"));
		setDESCONTOS(obj.getDouble("DESCONTOS"));
		setTOTAL_LIQ(obj.getDouble("TOTAL_LIQ"));
		setDIFERENCA(obj.getDouble("DIFERENCA"));
		// Read as a double, so any fractional part of the percentage is kept.
		setDIFERENCA_PERC(obj.getDouble("DIFERENCA_PERC"));
		setDIFERENCA_COMISSAO(obj.getDouble("DIFERENCA_COMISSAO"));
		setCOMISSAO_LIQUIDA(obj.getDouble("COMISSAO_LIQUIDA"));
		setCOMISSAO_FINAL(obj.getDouble("COMISSAO_FINAL"));
		setBONIFICACAO(obj.getDouble("BONIFICACAO"));
		setCOMISSAO1(obj.getDouble("COMISSAO1"));
		setCOMISSAO2(obj.getDouble("COMISSAO2"));
		setVERBA(obj.getDouble("VERBA"));
	}

	public String getCOD_PED() {
		return COD_PED;
	}

	public void setCOD_PED(String cOD_PED) {
		COD_PED = cOD_PED;
	}

	public Date getDT_PEDIDO() {
		return DT_PEDIDO;
	}

	/**
	 * The setter keeps the Date object it receives, so later changes to that object also change
	 * DT_PEDIDO here.
	 */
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

	public double getTOTAL_TABELA() {
		return TOTAL_TABELA;
	}

	public void setTOTAL_TABELA(double tOTAL_TABELA) {
		TOTAL_TABELA = tOTAL_TABELA;
	}

	public double getTOTAL_BRUTO() {
		return TOTAL_BRUTO;
	}

	public void setTOTAL_BRUTO(double tOTAL_BRUTO) {
		TOTAL_BRUTO = tOTAL_BRUTO;
	}

	public double getDESCONTOS() {
		return DESCONTOS;
	}

	public void setDESCONTOS(double dESCONTOS) {
		DESCONTOS = dESCONTOS;
	}

	public double getTOTAL_LIQ() {
		return TOTAL_LIQ;
	}

	public void setTOTAL_LIQ(double tOTAL_LIQ) {
		TOTAL_LIQ = tOTAL_LIQ;
	}

	public double getDIFERENCA() {
		return DIFERENCA;
	}

	public void setDIFERENCA(double dIFERENCA) {
		DIFERENCA = dIFERENCA;
	}

	/**
	 * Returned as a double, since the JSON constructor may supply fractional values.
	 */
	public double getDIFERENCA_PERC() {
		return DIFERENCA_PERC;
	}

	/**
	 * Accepts any double, so values set directly may have a fractional part, as values from the
	 * JSON path may too.
	 */
	public void setDIFERENCA_PERC(double dIFERENCA_PERC) {
		DIFERENCA_PERC = dIFERENCA_PERC;
	}

	public double getDIFERENCA_COMISSAO() {
		return DIFERENCA_COMISSAO;
	}

	public void setDIFERENCA_COMISSAO(double dIFERENCA_COMISSAO) {
		DIFERENCA_COMISSAO = dIFERENCA_COMISSAO;
	}

	public double getCOMISSAO_LIQUIDA() {
		return COMISSAO_LIQUIDA;
	}

	public void setCOMISSAO_LIQUIDA(double cOMISSAO_LIQUIDA) {
		COMISSAO_LIQUIDA = cOMISSAO_LIQUIDA;
	}

	public double getCOMISSAO_FINAL() {
		return COMISSAO_FINAL;
	}

	public void setCOMISSAO_FINAL(double cOMISSAO_FINAL) {
		COMISSAO_FINAL = cOMISSAO_FINAL;
	}

	public double getBONIFICACAO() {
		return BONIFICACAO;
	}

	public void setBONIFICACAO(double bONIFICACAO) {
		BONIFICACAO = bONIFICACAO;
	}

	public double getCOMISSAO1() {
		return COMISSAO1;
	}

	public void setCOMISSAO1(double cOMISSAO1) {
		COMISSAO1 = cOMISSAO1;
	}

	public double getCOMISSAO2() {
		return COMISSAO2;
	}

	public void setCOMISSAO2(double cOMISSAO2) {
		COMISSAO2 = cOMISSAO2;
	}

	public double getVERBA() {
		return VERBA;
	}

	public void setVERBA(double vERBA) {
		VERBA = vERBA;
	}
}
