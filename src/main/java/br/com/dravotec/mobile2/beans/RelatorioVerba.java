/*
 * Holds one order's allowance-report figures as a plain bean, with order, client and billing
 * descriptors plus net total, bonus and allowance amounts. There is only the implicit no-arg
 * constructor, so fields start at null or 0.0 and are filled through setters; nothing here checks
 * or derives a value.
 */
package br.com.dravotec.mobile2.beans;

import java.util.Date;

public class RelatorioVerba {
    private String COD_PED;
    private Date DT_PEDIDO;
    private String COD_CLI;
    private String NOME_CLI;
    private String TABELA;
    private String FORMA_PAG;
    private String TIPO_FAT;
    /**
     * STATUS and CONFIRMADO are free text; the class places no limit on which values they hold,
     * and CONFIRMADO is a String rather than a boolean.
     */
    private String STATUS;
    private String CONFIRMADO;
    private double TOTAL_LIQ;
    private double BONIFICACAO;
    /**
     * VERBA and VERBA_CONFIRMADA are stored independently; setting one leaves the other unchanged.
     */
    private double VERBA;
    private double VERBA_CONFIRMADA;

    public String getCOD_PED() {
        return COD_PED;
    }

    public void setCOD_PED(String COD_PED) {
        this.COD_PED = COD_PED;
    }

    /**
     * Returns the stored Date object itself, not a copy, so mutating it alters this bean.
     */
    public Date getDT_PEDIDO() {
        return DT_PEDIDO;
    }

    /**
     * Keeps the caller's reference; a null is accepted and stored.
     */
    public void setDT_PEDIDO(Date DT_PEDIDO) {
        this.DT_PEDIDO = DT_PEDIDO;
    }

    public String getCOD_CLI() {
        return COD_CLI;
    }

    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    public String getNOME_CLI() {
        return NOME_CLI;
    }

    public void setNOME_CLI(String NOME_CLI) {
        this.NOME_CLI = NOME_CLI;
    }

    public String getTABELA() {
        return TABELA;
    }

    public void setTABELA(String TABELA) {
        this.TABELA = TABELA;
    }

    public String getFORMA_PAG() {
        return FORMA_PAG;
    }

    public void setFORMA_PAG(String FORMA_PAG) {
        this.FORMA_PAG = FORMA_PAG;
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCONFIRMADO() {
        return CONFIRMADO;
    }

    public void setCONFIRMADO(String CONFIRMADO) {
        this.CONFIRMADO = CONFIRMADO;
    }

    public double getTOTAL_LIQ() {
        return TOTAL_LIQ;
    }

    public void setTOTAL_LIQ(double TOTAL_LIQ) {
        this.TOTAL_LIQ = TOTAL_LIQ;
    }

    public double getBONIFICACAO() {
        return BONIFICACAO;
    }

    public void setBONIFICACAO(double BONIFICACAO) {
        this.BONIFICACAO = BONIFICACAO;
    }

    public double getVERBA() {
        return VERBA;
    }

    public void setVERBA(double VERBA) {
        this.VERBA = VERBA;
    }

    public double getVERBA_CONFIRMADA() {
        return VERBA_CONFIRMADA;
    }

    public void setVERBA_CONFIRMADA(double VERBA_CONFIRMADA) {
        this.VERBA_CONFIRMADA = VERBA_CONFIRMADA;
    }
}
