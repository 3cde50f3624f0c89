/*
 * Groups sales-funnel entries under one product or class, carrying the negotiated and completed
 * values and an expand flag for the group. The list of FunilVendas is created empty in the
 * constructor, so callers can add to getFunil_vendas() right away; the two values are boxed and
 * stay null until set.
 */
package br.com.dravotec.mobile2.beans;

import java.util.ArrayList;

public class AgrupadorFunilVendasPorProduto {
    private int id_funil_vendas_produto;
    private String descricao;
    private String classe;
    /**
     * Boxed Double, so it is null until setValor_negociado is called; callers summing it must
     * handle that.
     */
    private Double valor_negociado;
    private Double valor_efetivado;
    private boolean expandir;
    private ArrayList<FunilVendas> funil_vendas;

    public AgrupadorFunilVendasPorProduto(){
        // Guarantees a non-null, empty list on construction; only setFunil_vendas can replace it,
        // including with null.
        funil_vendas = new ArrayList<FunilVendas>();
    }

    public int getId_funil_vendas_produto() {
        return id_funil_vendas_produto;
    }

    public void setId_funil_vendas_produto(int id_funil_vendas_produto) {
        this.id_funil_vendas_produto = id_funil_vendas_produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public Double getValor_negociado() {
        return valor_negociado;
    }

    public void setValor_negociado(Double valor_negociado) {
        this.valor_negociado = valor_negociado;
    }

    public Double getValor_efetivado() {
        return valor_efetivado;
    }

    public void setValor_efetivado(Double valor_efetivado) {
        this.valor_efetivado = valor_efetivado;
    }

    public boolean isExpandir() {
        return expandir;
    }

    public void setExpandir(boolean expandir) {
        this.expandir = expandir;
    }

    public ArrayList<FunilVendas> getFunil_vendas() {
        return funil_vendas;
    }

    public void setFunil_vendas(ArrayList<FunilVendas> funil_vendas) {
        this.funil_vendas = funil_vendas;
    }
}
