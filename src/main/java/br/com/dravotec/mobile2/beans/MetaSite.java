/*
 * Holds one record read from JSON (DESCRICAO, a start and end date, PREMIO, the three META_
 * amounts, and the VENDEDOR, FORNECEDOR, GRUPO_PRODUTO, SUBGRUPO_PRODUTO, PRODUTO and CODIGO
 * strings) together with atual_, bateu_, porcentagem_, ideal_ and previsao_ figures for each of
 * qtd, qtd_cx, positivacao and valor. Two constructors fill the JSON-backed fields from either a
 * TJSONObject or a Gson JsonObject, reading the same keys in the same order. A no-argument
 * constructor leaves everything at defaults. Every other member is a plain getter or setter that
 * stores or returns a field with no side effects, so no field is ever derived from another here.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class MetaSite {


    /**
     * Fields up to CODIGO are the ones the JSON constructors fill, except ID and QTD_EM_CAIXA,
     * which only their setters change.
     */
    private String DESCRICAO;
    private int ID;
    private Date DATA_INICIAL;
    private Date DATA_FINAL;
    private String PREMIO;
    /**
     * Kept as a String while META_QTD and the other quantities are Double, so any arithmetic on it
     * needs a parse by the caller.
     */
    private String QTD_EM_CAIXA;
    private Double META_VALOR;
    private Double META_QTD;
    private Double META_POSITIVACAO;
    private String VENDEDOR;
    private String FORNECEDOR;
    private String GRUPO_PRODUTO;
    private String SUBGRUPO_PRODUTO;
    private String PRODUTO;
    private String CODIGO;

    /**
     * Current, reached and percentage fields for qtd, qtd_cx, positivacao and valor; nothing here
     * links them, so for example porcentagem_qtd does not change when setAtual_qtd is called.
     */
    private Double atual_qtd;
    private Double atual_qtd_cx;
    private Double atual_positivacao;
    private Double atual_valor;
    private Boolean bateu_qtd;
    private Boolean bateu_qtd_cx;
    private Boolean bateu_positivacao;
    private Boolean bateu_valor;
    /**
     * Percentages are whole Integers, so a fractional ratio has to be rounded or truncated before
     * it reaches the setter.
     */
    private Integer porcentagem_qtd;
    private Integer porcentagem_qtd_cx;
    private Integer porcentagem_positivacao;
    private Integer porcentagem_valor;

    /**
     * ORDEM is a primitive and reads 0 when never set, while the boxed fields around it read null.
     */
    private String NOME;
    private String COD_FUNC;
    private int ORDEM;

    /**
     * ideal_ and previsao_ figures per measure, each with its own Integer percentage; like the
     * group above, they are plain storage with no derivation between them.
     */
    private Double ideal_qtd;
    private Double ideal_qtd_cx;
    private Double ideal_valor;
    private Double ideal_positivacao;
    private Integer porcentagem_ideal_qtd;
    private Integer porcentagem_ideal_qtd_cx;
    private Integer porcentagem_ideal_positivacao;
    private Integer porcentagem_ideal_valor;

    private Double previsao_qtd;
    private Double previsao_qtd_cx;
    private Double previsao_valor;
    private Double previsao_positivacao;
    private Integer porcentagem_previsao_qtd;
    private Integer porcentagem_previsao_qtd_cx;
    private Integer porcentagem_previsao_valor;
    private Integer porcentagem_previsao_positivacao;
    /**
     * The abaixo_ideal percentages have no matching Double field and are stored independently of
     * every other value.
     */
    private Integer porcentagem_abaixo_ideal_qtd;
    private Integer porcentagem_abaixo_ideal_positivacao;
    private Integer porcentagem_abaixo_ideal_valor;
    private Integer porcentagem_abaixo_ideal_qtd_cx;

    /**
     * Copies thirteen keys through the setters. ID, QTD_EM_CAIXA, NOME, COD_FUNC, ORDEM and all
     * atual_, bateu_, porcentagem_, ideal_ and previsao_ fields are not read, so ID and ORDEM stay
     * 0 and the rest stay null.
     */
    public MetaSite(TJSONObject objMeta) {

        setDESCRICAO(objMeta.getString("DESCRICAO"));
        // Both date strings go through ValidacaoUtils.converterStringEmDate, and whatever it
        // returns for each is stored unchanged by the setters.
        Date dataInicial = ValidacaoUtils.converterStringEmDate(objMeta.getString("DATA_INICIAL"));
        Date dataFinal = ValidacaoUtils.converterStringEmDate(objMeta.getString("DATA_FINAL"));
        setDATA_INICIAL(dataInicial);
        setDATA_FINAL(dataFinal);
        setPREMIO(objMeta.getString("PREMIO"));
        setMETA_VALOR(objMeta.getDouble("META_VALOR"));
        setMETA_QTD(objMeta.getDouble("META_QTD"));
        setMETA_POSITIVACAO(objMeta.getDouble("META_POSITIVACAO"));
        setVENDEDOR(objMeta.getString("VENDEDOR"));
        setFORNECEDOR(objMeta.getString("FORNECEDOR"));
        setGRUPO_PRODUTO(objMeta.getString("GRUPO_PRODUTO"));
        setSUBGRUPO_PRODUTO(objMeta.getString("SUBGRUPO_PRODUTO"));
        setPRODUTO(objMeta.getString("PRODUTO"));
        setCODIGO(objMeta.getString("CODIGO"));

    }



    /**
     * Same mapping over a Gson JsonObject. Every key must be present and non-null: get returns
     * null for a missing key, so the chained call throws NullPointerException, and getAsString or
     * getAsDouble on a JSON null throws UnsupportedOperationException. In both cases the
     * constructor ends with an exception.
     */
    public MetaSite(JsonObject objMeta) {

        setDESCRICAO(objMeta.get("DESCRICAO").getAsString());

        Date dataInicial = ValidacaoUtils.converterStringEmDate(objMeta.get("DATA_INICIAL").getAsString());
        Date dataFinal = ValidacaoUtils.converterStringEmDate(objMeta.get("DATA_FINAL").getAsString());
        setDATA_INICIAL(dataInicial);
        setDATA_FINAL(dataFinal);
        setPREMIO(objMeta.get("PREMIO").getAsString());
        // Gson's getAsDouble also parses a numeric string, so "12.5" gives 12.5, while a
        // non-numeric string throws NumberFormatException.
        setMETA_VALOR(objMeta.get("META_VALOR").getAsDouble());
        setMETA_QTD(objMeta.get("META_QTD").getAsDouble());
        setMETA_POSITIVACAO(objMeta.get("META_POSITIVACAO").getAsDouble());
        setVENDEDOR(objMeta.get("VENDEDOR").getAsString());
        setFORNECEDOR(objMeta.get("FORNECEDOR").getAsString());
        setGRUPO_PRODUTO(objMeta.get("GRUPO_PRODUTO").getAsString());
        setSUBGRUPO_PRODUTO(objMeta.get("SUBGRUPO_PRODUTO").getAsString());
        setPRODUTO(objMeta.get("PRODUTO").getAsString());
        setCODIGO(objMeta.get("CODIGO").getAsString());

    }

    /**
     * Leaves reference fields null and ID and ORDEM at 0; the object is then filled only through
     * the setters.
     */
    public MetaSite() {

    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    /**
     * Returns a primitive, so an ID that was never set reads 0.
     */
    public int getID() {
        return ID;
    }

    /**
     * Takes an Integer but stores into an int field, so passing null throws NullPointerException
     * during unboxing.
     */
    public void setID(Integer ID) {
        this.ID = ID;
    }

    /**
     * Returns the stored Date object itself, so mutating the result changes this record's start
     * date.
     */
    public Date getDATA_INICIAL() {
        return DATA_INICIAL;
    }

    public void setDATA_INICIAL(Date DATA_INICIAL) {
        this.DATA_INICIAL = DATA_INICIAL;
    }

    public Date getDATA_FINAL() {
        return DATA_FINAL;
    }

    public void setDATA_FINAL(Date DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public String getPREMIO() {
        return PREMIO;
    }

    public void setPREMIO(String PREMIO) {
        this.PREMIO = PREMIO;
    }

    /**
     * The default constructor leaves all three META_ values null, so callers unboxing them must
     * check first.
     */
    public Double getMETA_VALOR() {
        return META_VALOR;
    }

    public void setMETA_VALOR(Double META_VALOR) {
        this.META_VALOR = META_VALOR;
    }

    public Double getMETA_QTD() {
        return META_QTD;
    }

    public void setMETA_QTD(Double META_QTD) {
        this.META_QTD = META_QTD;
    }

    public Double getMETA_POSITIVACAO() {
        return META_POSITIVACAO;
    }

    public void setMETA_POSITIVACAO(Double META_POSITIVACAO) {
        this.META_POSITIVACAO = META_POSITIVACAO;
    }

    public String getVENDEDOR() {
        return VENDEDOR;
    }

    public void setVENDEDOR(String VENDEDOR) {
        this.VENDEDOR = VENDEDOR;
    }

    public String getFORNECEDOR() {
        return FORNECEDOR;
    }

    public void setFORNECEDOR(String FORNECEDOR) {
        this.FORNECEDOR = FORNECEDOR;
    }

    public String getGRUPO_PRODUTO() {
        return GRUPO_PRODUTO;
    }

    public void setGRUPO_PRODUTO(String GRUPO_PRODUTO) {
        this.GRUPO_PRODUTO = GRUPO_PRODUTO;
    }

    public String getSUBGRUPO_PRODUTO() {
        return SUBGRUPO_PRODUTO;
    }

    public void setSUBGRUPO_PRODUTO(String SUBGRUPO_PRODUTO) {
        this.SUBGRUPO_PRODUTO = SUBGRUPO_PRODUTO;
    }

    public String getPRODUTO() {
        return PRODUTO;
    }

    public void setPRODUTO(String PRODUTO) {
        this.PRODUTO = PRODUTO;
    }

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }

    /**
     * Null until setAtual_qtd is called, since neither JSON constructor fills it.
     */
    public Double getAtual_qtd() {
        return atual_qtd;
    }

    public void setAtual_qtd(Double atual_qtd) {
        this.atual_qtd = atual_qtd;
    }

    public Double getAtual_positivacao() {
        return atual_positivacao;
    }

    public void setAtual_positivacao(Double atual_positivacao) {
        this.atual_positivacao = atual_positivacao;
    }

    public Double getAtual_valor() {
        return atual_valor;
    }

    public void setAtual_valor(Double atual_valor) {
        this.atual_valor = atual_valor;
    }

    /**
     * Returns a Boolean that is null until set; using it directly in an if condition unboxes it
     * and throws NullPointerException when unset.
     */
    public Boolean getBateu_qtd() {
        return bateu_qtd;
    }

    public void setBateu_qtd(Boolean bateu_qtd) {
        this.bateu_qtd = bateu_qtd;
    }

    public Boolean getBateu_positivacao() {
        return bateu_positivacao;
    }

    public void setBateu_positivacao(Boolean bateu_positivacao) {
        this.bateu_positivacao = bateu_positivacao;
    }

    public Boolean getBateu_valor() {
        return bateu_valor;
    }

    public void setBateu_valor(Boolean bateu_valor) {
        this.bateu_valor = bateu_valor;
    }

    public Integer getPorcentagem_qtd() {
        return porcentagem_qtd;
    }

    public void setPorcentagem_qtd(Integer porcentagem_qtd) {
        this.porcentagem_qtd = porcentagem_qtd;
    }

    public Integer getPorcentagem_positivacao() {
        return porcentagem_positivacao;
    }

    public void setPorcentagem_positivacao(Integer porcentagem_positivacao) {
        this.porcentagem_positivacao = porcentagem_positivacao;
    }

    public Integer getPorcentagem_valor() {
        return porcentagem_valor;
    }

    public void setPorcentagem_valor(Integer porcentagem_valor) {
        this.porcentagem_valor = porcentagem_valor;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public String getCOD_FUNC() {
        return COD_FUNC;
    }

    public void setCOD_FUNC(String COD_FUNC) {
        this.COD_FUNC = COD_FUNC;
    }

    public int getORDEM() {
        return ORDEM;
    }

    public void setORDEM(int ORDEM) {
        this.ORDEM = ORDEM;
    }

    public Double getIdeal_qtd() {
        return ideal_qtd;
    }

    public void setIdeal_qtd(Double ideal_qtd) {
        this.ideal_qtd = ideal_qtd;
    }

    public Double getIdeal_positivacao() {
        return ideal_positivacao;
    }

    public void setIdeal_positivacao(Double ideal_positivacao) {
        this.ideal_positivacao = ideal_positivacao;
    }

    public Double getIdeal_valor() {
        return ideal_valor;
    }

    public void setIdeal_valor(Double ideal_valor) {
        this.ideal_valor = ideal_valor;
    }

    public Integer getPorcentagem_ideal_qtd() {
        return porcentagem_ideal_qtd;
    }

    public void setPorcentagem_ideal_qtd(Integer porcentagem_ideal_qtd) {
        this.porcentagem_ideal_qtd = porcentagem_ideal_qtd;
    }

    public Integer getPorcentagem_ideal_positivacao() {
        return porcentagem_ideal_positivacao;
    }

    public void setPorcentagem_ideal_positivacao(Integer porcentagem_ideal_positivacao) {
        this.porcentagem_ideal_positivacao = porcentagem_ideal_positivacao;
    }

    public Integer getPorcentagem_ideal_valor() {
        return porcentagem_ideal_valor;
    }

    public void setPorcentagem_ideal_valor(Integer porcentagem_ideal_valor) {
        this.porcentagem_ideal_valor = porcentagem_ideal_valor;
    }

    public Double getPrevisao_qtd() {
        return previsao_qtd;
    }

    public void setPrevisao_qtd(Double previsao_qtd) {
        this.previsao_qtd = previsao_qtd;
    }

    public Double getPrevisao_positivacao() {
        return previsao_positivacao;
    }

    public void setPrevisao_positivacao(Double previsao_positivacao) {
        this.previsao_positivacao = previsao_positivacao;
    }

    public Double getPrevisao_valor() {
        return previsao_valor;
    }

    public void setPrevisao_valor(Double previsao_valor) {
        this.previsao_valor = previsao_valor;
    }

    public Integer getPorcentagem_previsao_qtd() {
        return porcentagem_previsao_qtd;
    }

    public void setPorcentagem_previsao_qtd(Integer porcentagem_previsao_qtd) {
        this.porcentagem_previsao_qtd = porcentagem_previsao_qtd;
    }

    public Integer getPorcentagem_previsao_positivacao() {
        return porcentagem_previsao_positivacao;
    }

    public void setPorcentagem_previsao_positivacao(Integer porcentagem_previsao_positivacao) {
        this.porcentagem_previsao_positivacao = porcentagem_previsao_positivacao;
    }

    public Integer getPorcentagem_previsao_valor() {
        return porcentagem_previsao_valor;
    }

    public void setPorcentagem_previsao_valor(Integer porcentagem_previsao_valor) {
        this.porcentagem_previsao_valor = porcentagem_previsao_valor;
    }

    public Integer getPorcentagem_abaixo_ideal_qtd() {
        return porcentagem_abaixo_ideal_qtd;
    }

    public void setPorcentagem_abaixo_ideal_qtd(Integer porcentagem_abaixo_ideal_qtd) {
        this.porcentagem_abaixo_ideal_qtd = porcentagem_abaixo_ideal_qtd;
    }

    public Integer getPorcentagem_abaixo_ideal_positivacao() {
        return porcentagem_abaixo_ideal_positivacao;
    }

    public void setPorcentagem_abaixo_ideal_positivacao(Integer porcentagem_abaixo_ideal_positivacao) {
        this.porcentagem_abaixo_ideal_positivacao = porcentagem_abaixo_ideal_positivacao;
    }

    public Integer getPorcentagem_abaixo_ideal_valor() {
        return porcentagem_abaixo_ideal_valor;
    }

    public void setPorcentagem_abaixo_ideal_valor(Integer porcentagem_abaixo_ideal_valor) {
        this.porcentagem_abaixo_ideal_valor = porcentagem_abaixo_ideal_valor;
    }

    public Double getAtual_qtd_cx() {
        return atual_qtd_cx;
    }

    public void setAtual_qtd_cx(Double atual_qtd_cx) {
        this.atual_qtd_cx = atual_qtd_cx;
    }

    public Integer getPorcentagem_qtd_cx() {
        return porcentagem_qtd_cx;
    }

    public void setPorcentagem_qtd_cx(Integer porcentagem_qtd_cx) {
        this.porcentagem_qtd_cx = porcentagem_qtd_cx;
    }

    public Boolean getBateu_qtd_cx() {
        return bateu_qtd_cx;
    }

    public void setBateu_qtd_cx(Boolean bateu_qtd_cx) {
        this.bateu_qtd_cx = bateu_qtd_cx;
    }

    public Double getIdeal_qtd_cx() {
        return ideal_qtd_cx;
    }

    public void setIdeal_qtd_cx(Double ideal_qtd_cx) {
        this.ideal_qtd_cx = ideal_qtd_cx;
    }

    public Double getPrevisao_qtd_cx() {
        return previsao_qtd_cx;
    }

    public void setPrevisao_qtd_cx(Double previsao_qtd_cx) {
        this.previsao_qtd_cx = previsao_qtd_cx;
    }

    public Integer getPorcentagem_ideal_qtd_cx() {
        return porcentagem_ideal_qtd_cx;
    }

    public void setPorcentagem_ideal_qtd_cx(Integer porcentagem_ideal_qtd_cx) {
        this.porcentagem_ideal_qtd_cx = porcentagem_ideal_qtd_cx;
    }

    public Integer getPorcentagem_abaixo_ideal_qtd_cx() {
        return porcentagem_abaixo_ideal_qtd_cx;
    }

    public void setPorcentagem_abaixo_ideal_qtd_cx(Integer porcentagem_abaixo_ideal_qtd_cx) {
        this.porcentagem_abaixo_ideal_qtd_cx = porcentagem_abaixo_ideal_qtd_cx;
    }

    public Integer getPorcentagem_previsao_qtd_cx() {
        return porcentagem_previsao_qtd_cx;
    }

    public void setPorcentagem_previsao_qtd_cx(Integer porcentagem_previsao_qtd_cx) {
        this.porcentagem_previsao_qtd_cx = porcentagem_previsao_qtd_cx;
    }

    public String getQTD_EM_CAIXA() {
        return QTD_EM_CAIXA;
    }

    /**
     * Stores the text as given with no numeric check, so any string, including an empty one, is
     * accepted.
     */
    public void setQTD_EM_CAIXA(String QTD_EM_CAIXA) {
        this.QTD_EM_CAIXA = QTD_EM_CAIXA;
    }
}
