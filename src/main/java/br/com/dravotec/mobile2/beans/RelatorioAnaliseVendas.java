/*
 * Plain mutable record for one COD_FORN row of figures: two texts, two int counts and four double
 * totals, set and read only through setters and getters, with no checks or derived values.
 */
package br.com.dravotec.mobile2.beans;

public class RelatorioAnaliseVendas {

	private String COD_FORN;
	private String NOME_FAN;
	/**
	 * NR_VENDAS and QTD_ITENS are ints, so a caller must round or truncate any fractional input
	 * before setting them.
	 */
	private int NR_VENDAS;
	private int QTD_ITENS;
	private double TOTAL_VENDAS;
	private double TOTAL_DESCONTO;
	private double VERBA_GERADA;
	private double TOTAL_TROCAS;

	/**
	 * Leaves COD_FORN and NOME_FAN null and every numeric field at 0 until the setters are called.
	 */
	public RelatorioAnaliseVendas() {
	}

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String codForn) {
		COD_FORN = codForn;
	}

	public String getNOME_FAN() {
		return NOME_FAN;
	}

	public void setNOME_FAN(String nomeFan) {
		NOME_FAN = nomeFan;
	}

	public int getNR_VENDAS() {
		return NR_VENDAS;
	}

	public void setNR_VENDAS(int nrVendas) {
		NR_VENDAS = nrVendas;
	}

	public int getQTD_ITENS() {
		return QTD_ITENS;
	}

	public void setQTD_ITENS(int qtdItens) {
		QTD_ITENS = qtdItens;
	}

	public double getTOTAL_VENDAS() {
		return TOTAL_VENDAS;
	}

	public void setTOTAL_VENDAS(double totalVendas) {
		TOTAL_VENDAS = totalVendas;
	}

	public double getTOTAL_DESCONTO() {
		return TOTAL_DESCONTO;
	}

	public void setTOTAL_DESCONTO(double totalDesconto) {
		TOTAL_DESCONTO = totalDesconto;
	}

	public double getVERBA_GERADA() {
		return VERBA_GERADA;
	}

	public void setVERBA_GERADA(double verbaGerada) {
		VERBA_GERADA = verbaGerada;
	}

	public double getTOTAL_TROCAS() {
		return TOTAL_TROCAS;
	}

	public void setTOTAL_TROCAS(double totalTrocas) {
		TOTAL_TROCAS = totalTrocas;
	}
}
