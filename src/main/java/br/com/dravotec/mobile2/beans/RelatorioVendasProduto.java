/*
 * Carries one per-product sales summary as a plain bean: counts (sales, items, positivation) are
 * int, and money figures (totals, discount, generated allowance, exchanges, average and list
 * price) are double. It has only the implicit no-arg constructor and no JSON constructor, so every
 * field stays at 0, 0.0 or null until its setter is called, and no figure is computed from
 * another.
 */
package br.com.dravotec.mobile2.beans;

public class RelatorioVendasProduto {
    private String COD_PROD;
    private String DESCRICAO;
    private int NR_VENDAS;
    /**
     * Item quantity is an int here, unlike the double quantity fields of RelatorioMeta, so
     * fractional quantities cannot be stored.
     */
    private int QTD_ITENS;
    private int POSITIVACAO;
    private double TOTAL_VENDAS;
    private double TOTAL_DESCONTO;
    private double VERBA_GERADA;
    private double TOTAL_TROCAS;
    /**
     * Stored as given; the class does not derive it from TOTAL_VENDAS and QTD_ITENS.
     */
    private double PRECO_MEDIO;
    private double PRECO_TABELA;

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String COD_PROD) {
        this.COD_PROD = COD_PROD;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    public int getNR_VENDAS() {
        return NR_VENDAS;
    }

    public void setNR_VENDAS(int NR_VENDAS) {
        this.NR_VENDAS = NR_VENDAS;
    }

    public int getQTD_ITENS() {
        return QTD_ITENS;
    }

    public void setQTD_ITENS(int QTD_ITENS) {
        this.QTD_ITENS = QTD_ITENS;
    }

    public int getPOSITIVACAO() {
        return POSITIVACAO;
    }

    public void setPOSITIVACAO(int POSITIVACAO) {
        this.POSITIVACAO = POSITIVACAO;
    }

    public double getTOTAL_VENDAS() {
        return TOTAL_VENDAS;
    }

    public void setTOTAL_VENDAS(double TOTAL_VENDAS) {
        this.TOTAL_VENDAS = TOTAL_VENDAS;
    }

    public double getTOTAL_DESCONTO() {
        return TOTAL_DESCONTO;
    }

    public void setTOTAL_DESCONTO(double TOTAL_DESCONTO) {
        this.TOTAL_DESCONTO = TOTAL_DESCONTO;
    }

    public double getVERBA_GERADA() {
        return VERBA_GERADA;
    }

    public void setVERBA_GERADA(double VERBA_GERADA) {
        this.VERBA_GERADA = VERBA_GERADA;
    }

    public double getTOTAL_TROCAS() {
        return TOTAL_TROCAS;
    }

    public void setTOTAL_TROCAS(double TOTAL_TROCAS) {
        this.TOTAL_TROCAS = TOTAL_TROCAS;
    }

    public double getPRECO_MEDIO() {
        return PRECO_MEDIO;
    }

    public void setPRECO_MEDIO(double PRECO_MEDIO) {
        this.PRECO_MEDIO = PRECO_MEDIO;
    }

    public double getPRECO_TABELA() {
        return PRECO_TABELA;
    }

    public void setPRECO_TABELA(double PRECO_TABELA) {
        this.PRECO_TABELA = PRECO_TABELA;
    }
}
