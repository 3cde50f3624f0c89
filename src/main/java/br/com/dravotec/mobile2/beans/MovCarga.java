/*
 * Holds the fields of one movement record as mutable properties, with no constructor logic or
 * validation: each setter stores its argument as given and each getter returns it. The exceptions
 * are four getters (venda_cod_bord, cli_cod_cli, cli_fant_cli, cli_nome_cli) that turn a null
 * field into an empty string. Every other getter returns null for an unset reference field, while
 * the primitive fields ID, conta_valor and conta_cod_emp read as 0 until set.
 */
package br.com.dravotec.mobile2.beans;

import java.util.Date;

public class MovCarga {

    /**
     * Primitive int, so an unset ID reads 0 and cannot be told apart from an explicit 0.
     */
    private int ID;
    private String COD_FAT;
    private String TIPO_FAT;
    private Date DT_MOV;
    private String HISTORICO;
    private String COD_FUNC;
    /**
     * Boxed Double, like VL_CHEQUE, so it stays null until set and unboxing it unchecked throws
     * NullPointerException.
     */
    private Double VL_MOV;
    private String ST_MOV;
    private String ENVIADO;
    private Date DT_LANC;
    private String NR_MOV;
    private String PORTADOR;
    private String NR_AGENCIA;
    private String DS_TITULO;
    private Double VL_CHEQUE;
    private String LG_CHEQUE;
    private String PORT_CHEQUE;
    private String CPF_TITUL;
    private String NR_CARGA;
    private String CODIGO;
    private String TRANSACAO;
    private String COD_BORD;
    private String CD_CONT_RC;
    /**
     * From here down the fields use lower-case names; only the four getters named in the class
     * comment apply the null-to-empty rule.
     */
    private String venda_cod_bord;
    private String cli_cod_cli;
    private String cli_fant_cli;
    private String cli_nome_cli;
    private String venda_cod_ped;
    private String conta_codigo;
    private String conta_parcelas;
    /**
     * Primitive double, so it reads 0.0 when never set and has no null state, unlike VL_MOV.
     */
    private double conta_valor;
    private Date conta_data_venc;
    private Date conta_data_fat;
    /**
     * Primitive int; reads 0 until setConta_cod_emp is called.
     */
    private int conta_cod_emp;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCOD_FAT() {
        return COD_FAT;
    }

    public void setCOD_FAT(String COD_FAT) {
        this.COD_FAT = COD_FAT;
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }

    public Date getDT_MOV() {
        return DT_MOV;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through
     * getDT_MOV.
     */
    public void setDT_MOV(Date DT_MOV) {
        this.DT_MOV = DT_MOV;
    }

    public String getHISTORICO() {
        return HISTORICO;
    }

    public void setHISTORICO(String HISTORICO) {
        this.HISTORICO = HISTORICO;
    }

    public String getCOD_FUNC() {
        return COD_FUNC;
    }

    public void setCOD_FUNC(String COD_FUNC) {
        this.COD_FUNC = COD_FUNC;
    }

    public Double getVL_MOV() {
        return VL_MOV;
    }

    public void setVL_MOV(Double VL_MOV) {
        this.VL_MOV = VL_MOV;
    }

    public String getST_MOV() {
        return ST_MOV;
    }

    public void setST_MOV(String ST_MOV) {
        this.ST_MOV = ST_MOV;
    }

    public String getENVIADO() {
        return ENVIADO;
    }

    public void setENVIADO(String ENVIADO) {
        this.ENVIADO = ENVIADO;
    }

    public Date getDT_LANC() {
        return DT_LANC;
    }

    public void setDT_LANC(Date DT_LANC) {
        this.DT_LANC = DT_LANC;
    }

    public String getNR_MOV() {
        return NR_MOV;
    }

    public void setNR_MOV(String NR_MOV) {
        this.NR_MOV = NR_MOV;
    }

    public String getPORTADOR() {
        return PORTADOR;
    }

    public void setPORTADOR(String PORTADOR) {
        this.PORTADOR = PORTADOR;
    }

    public String getNR_AGENCIA() {
        return NR_AGENCIA;
    }

    public void setNR_AGENCIA(String NR_AGENCIA) {
        this.NR_AGENCIA = NR_AGENCIA;
    }

    public String getDS_TITULO() {
        return DS_TITULO;
    }

    public void setDS_TITULO(String DS_TITULO) {
        this.DS_TITULO = DS_TITULO;
    }

    public Double getVL_CHEQUE() {
        return VL_CHEQUE;
    }

    public void setVL_CHEQUE(Double VL_CHEQUE) {
        this.VL_CHEQUE = VL_CHEQUE;
    }

    public String getLG_CHEQUE() {
        return LG_CHEQUE;
    }

    public void setLG_CHEQUE(String LG_CHEQUE) {
        this.LG_CHEQUE = LG_CHEQUE;
    }

    public String getPORT_CHEQUE() {
        return PORT_CHEQUE;
    }

    public void setPORT_CHEQUE(String PORT_CHEQUE) {
        this.PORT_CHEQUE = PORT_CHEQUE;
    }

    public String getCPF_TITUL() {
        return CPF_TITUL;
    }

    public void setCPF_TITUL(String CPF_TITUL) {
        this.CPF_TITUL = CPF_TITUL;
    }

    public String getNR_CARGA() {
        return NR_CARGA;
    }

    public void setNR_CARGA(String NR_CARGA) {
        this.NR_CARGA = NR_CARGA;
    }

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }

    public String getTRANSACAO() {
        return TRANSACAO;
    }

    public void setTRANSACAO(String TRANSACAO) {
        this.TRANSACAO = TRANSACAO;
    }

    public String getCOD_BORD() {
        return COD_BORD;
    }

    public void setCOD_BORD(String COD_BORD) {
        this.COD_BORD = COD_BORD;
    }

    public String getCD_CONT_RC() {
        return CD_CONT_RC;
    }

    public void setCD_CONT_RC(String CD_CONT_RC) {
        this.CD_CONT_RC = CD_CONT_RC;
    }

    /**
     * Returns an empty string for null, so calling equals or length on the result never throws;
     * after setVenda_cod_bord(null) this reads back as an empty string, not null.
     */
    public String getVenda_cod_bord() {
        if (venda_cod_bord == null){
            return "";
        }
        return venda_cod_bord;
    }

    public void setVenda_cod_bord(String venda_cod_bord) {
        this.venda_cod_bord = venda_cod_bord;
    }

    /**
     * Applies the same null-to-empty rule, as do the cli_fant_cli and cli_nome_cli getters below.
     */
    public String getCli_cod_cli() {
        if (cli_cod_cli == null) {
            return "";
        }
        return cli_cod_cli;
    }

    public void setCli_cod_cli(String cli_cod_cli) {
        this.cli_cod_cli = cli_cod_cli;
    }

    public String getCli_fant_cli() {
        if (cli_fant_cli == null){
            return "";
        }
        return cli_fant_cli;
    }

    public void setCli_fant_cli(String cli_fant_cli) {
        this.cli_fant_cli = cli_fant_cli;
    }

    public String getCli_nome_cli() {
        if (cli_nome_cli == null){
            return "";
        }
        return cli_nome_cli;
    }

    public void setCli_nome_cli(String cli_nome_cli) {
        this.cli_nome_cli = cli_nome_cli;
    }

    /**
     * Unlike getVenda_cod_bord, returns null when unset, so callers must check before using it.
     */
    public String getVenda_cod_ped() {
        return venda_cod_ped;
    }

    public void setVenda_cod_ped(String venda_cod_ped) {
        this.venda_cod_ped = venda_cod_ped;
    }

    /**
     * Getters from here on return fields unchanged, so the conta_ Strings and Dates may be null.
     */
    public String getConta_codigo() {
        return conta_codigo;
    }

    public void setConta_codigo(String conta_codigo) {
        this.conta_codigo = conta_codigo;
    }

    public String getConta_parcelas() {
        return conta_parcelas;
    }

    public void setConta_parcelas(String conta_parcelas) {
        this.conta_parcelas = conta_parcelas;
    }

    public double getConta_valor() {
        return conta_valor;
    }

    public void setConta_valor(double conta_valor) {
        this.conta_valor = conta_valor;
    }

    public Date getConta_data_venc() {
        return conta_data_venc;
    }

    public void setConta_data_venc(Date conta_data_venc) {
        this.conta_data_venc = conta_data_venc;
    }

    public Date getConta_data_fat() {
        return conta_data_fat;
    }

    public void setConta_data_fat(Date conta_data_fat) {
        this.conta_data_fat = conta_data_fat;
    }

    public int getConta_cod_emp() {
        return conta_cod_emp;
    }

    public void setConta_cod_emp(int conta_cod_emp) {
        this.conta_cod_emp = conta_cod_emp;
    }
}
