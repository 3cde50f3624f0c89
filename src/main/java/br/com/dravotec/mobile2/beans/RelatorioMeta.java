/*
 * Holds one goal-report row as a flat bean whose fields mirror, name for name, the keys of a
 * TJSONObject record. The JSON constructor reads every key with the getter that matches the
 * field's type and stores it through the public setter. The two date keys are converted from
 * strings via ValidacaoUtils. The no-arg constructor leaves fields at Java defaults for manual
 * filling. No value is computed here: targets, sales figures, ideal and forecast values and their
 * percentages all arrive precomputed, and each setter only stores its argument, so changing one
 * field never updates another.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class RelatorioMeta {
    /**
     * Integer key: the JSON constructor reads it with getInt, unlike the text identifiers below,
     * which are read with getString.
     */
    private int ID_META;
    private String DESCRICAO;
    private String NOME;
    /**
     * Text fields from here through FORNECEDOR are taken as-is from getString; this class does no
     * trimming and no empty check.
     */
    private String COD_FUNC;
    private String VENDEDOR;
    private String PRODUTO;
    private String GRUPO_PRODUTO;
    private String SUBGRUPO_PRODUTO;
    private String FORNECEDOR;
    /**
     * Positivation figures (this one, POSITIVACAO, IDEAL_POSITIVACAO, PREVISAO_POSITIVACAO) are
     * int and read with getInt, while the quantity and value figures are double; changing one of
     * these to double also means switching its JSON read to getDouble.
     */
    private int META_POSITIVACAO;
    private double META_VALOR;
    private double META_QTD;
    private double QTD_VENDIDA;
    private double TOTAL_LIQUIDO;
    private int POSITIVACAO;
    /**
     * Read with getInt like the id; nothing in this class sorts by it.
     */
    private int ORDEM;
    /**
     * The two dates are the only fields not taken straight from a JSON getter: each comes from a
     * string passed through ValidacaoUtils.converterStringEmDate.
     */
    private Date DATA_INICIAL;
    private Date DATA_FINAL;
    /**
     * Quantity family: an ideal and a forecast figure followed by four percentages (current,
     * ideal, below-ideal, forecast); the positivation and value families below repeat this
     * six-field layout.
     */
    private double IDEAL_QTD;
    private double PREVISAO_QTD;
    private double PORCENTAGEM_ATUAL_QTD;
    private double PORCENTAGEM_IDEAL_QTD;
    private double PORCENTAGEM_ABAIXO_IDEAL_QTD;
    private double PORCENTAGEM_PREVISAO_QTD;
    private int IDEAL_POSITIVACAO;
    private int PREVISAO_POSITIVACAO;
    private double PORCENTAGEM_ATUAL_POSITIVACAO;
    private double PORCENTAGEM_IDEAL_POSITIVACAO;
    private double PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO;
    private double PORCENTAGEM_PREVISAO_POSITIVACAO;
    /**
     * Value family, with the same six-field layout as the quantity and positivation groups.
     */
    private double IDEAL_VALOR;
    private double PREVISAO_VALOR;
    private double PORCENTAGEM_ATUAL_VALOR;
    private double PORCENTAGEM_IDEAL_VALOR;
    /**
     * Unlike PORCENTAGEM_ABAIXO_IDEAL_QTD and PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO, this name has
     * no IDEAL, and the JSON constructor reads the key spelled exactly this way, so renaming the
     * field to match its siblings means changing that key string too.
     */
    private double PORCENTAGEM_ABAIXO_VALOR;
    private double PORCENTAGEM_PREVISAO_VALOR;

    /**
     * Leaves every int and double at 0 and every String and Date at null until setters are called.
     */
    public RelatorioMeta()
    {
    }

    /**
     * Each line reads the key spelled like its target field and stores the value through the
     * setter, so a field added to the class needs its own line here with the matching key and the
     * getter for its type (getInt, getDouble or getString). The order of the calls carries no
     * dependency, since no setter reads another field.
     */
    public RelatorioMeta(TJSONObject json)
    {
        setID_META(json.getInt("ID_META"));
        setDESCRICAO(json.getString("DESCRICAO"));
        setNOME(json.getString("NOME"));
        setCOD_FUNC(json.getString("COD_FUNC"));
        setVENDEDOR(json.getString("VENDEDOR"));
        setPRODUTO(json.getString("PRODUTO"));
        setGRUPO_PRODUTO(json.getString("GRUPO_PRODUTO"));
        setSUBGRUPO_PRODUTO(json.getString("SUBGRUPO_PRODUTO"));
        setFORNECEDOR(json.getString("FORNECEDOR"));
        setMETA_POSITIVACAO(json.getInt("META_POSITIVACAO"));
        setMETA_VALOR(json.getDouble("META_VALOR"));
        setMETA_QTD(json.getDouble("META_QTD"));
        // Sold quantity and net total are stored beside the targets; the percentages read further
        // down are not derived from them here.
        setQTD_VENDIDA(json.getDouble("QTD_VENDIDA"));
        setTOTAL_LIQUIDO(json.getDouble("TOTAL_LIQUIDO"));
        setPOSITIVACAO(json.getInt("POSITIVACAO"));
        setORDEM(json.getInt("ORDEM"));
        // Date keys arrive as strings; the conversion happens before the setter, so the fields
        // hold Date objects, not text.
        setDATA_INICIAL(ValidacaoUtils.converterStringEmDate(json.getString("DATA_INICIAL")));
        setDATA_FINAL(ValidacaoUtils.converterStringEmDate(json.getString("DATA_FINAL")));
        setIDEAL_QTD(json.getDouble("IDEAL_QTD"));
        setPREVISAO_QTD(json.getDouble("PREVISAO_QTD"));
        setPORCENTAGEM_ATUAL_QTD(json.getDouble("PORCENTAGEM_ATUAL_QTD"));
        setPORCENTAGEM_IDEAL_QTD(json.getDouble("PORCENTAGEM_IDEAL_QTD"));
        setPORCENTAGEM_ABAIXO_IDEAL_QTD(json.getDouble("PORCENTAGEM_ABAIXO_IDEAL_QTD"));
        setPORCENTAGEM_PREVISAO_QTD(json.getDouble("PORCENTAGEM_PREVISAO_QTD"));
        setIDEAL_POSITIVACAO(json.getInt("IDEAL_POSITIVACAO"));
        setPREVISAO_POSITIVACAO(json.getInt("PREVISAO_POSITIVACAO"));
        setPORCENTAGEM_ATUAL_POSITIVACAO(json.getDouble("PORCENTAGEM_ATUAL_POSITIVACAO"));
        setPORCENTAGEM_IDEAL_POSITIVACAO(json.getDouble("PORCENTAGEM_IDEAL_POSITIVACAO"));
        setPORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO(json.getDouble("PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO"));
        setPORCENTAGEM_PREVISAO_POSITIVACAO(json.getDouble("PORCENTAGEM_PREVISAO_POSITIVACAO"));
        setIDEAL_VALOR(json.getDouble("IDEAL_VALOR"));
        setPREVISAO_VALOR(json.getDouble("PREVISAO_VALOR"));
        setPORCENTAGEM_ATUAL_VALOR(json.getDouble("PORCENTAGEM_ATUAL_VALOR"));
        setPORCENTAGEM_IDEAL_VALOR(json.getDouble("PORCENTAGEM_IDEAL_VALOR"));
        setPORCENTAGEM_ABAIXO_VALOR(json.getDouble("PORCENTAGEM_ABAIXO_VALOR"));
        setPORCENTAGEM_PREVISAO_VALOR(json.getDouble("PORCENTAGEM_PREVISAO_VALOR"));
    }

    public int getID_META() {
        return ID_META;
    }

    public void setID_META(int ID_META) {
        this.ID_META = ID_META;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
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

    public String getVENDEDOR() {
        return VENDEDOR;
    }

    public void setVENDEDOR(String VENDEDOR) {
        this.VENDEDOR = VENDEDOR;
    }

    public String getPRODUTO() {
        return PRODUTO;
    }

    public void setPRODUTO(String PRODUTO) {
        this.PRODUTO = PRODUTO;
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

    public String getFORNECEDOR() {
        return FORNECEDOR;
    }

    public void setFORNECEDOR(String FORNECEDOR) {
        this.FORNECEDOR = FORNECEDOR;
    }

    public int getMETA_POSITIVACAO() {
        return META_POSITIVACAO;
    }

    public void setMETA_POSITIVACAO(int META_POSITIVACAO) {
        this.META_POSITIVACAO = META_POSITIVACAO;
    }

    public double getMETA_VALOR() {
        return META_VALOR;
    }

    public void setMETA_VALOR(double META_VALOR) {
        this.META_VALOR = META_VALOR;
    }

    public double getMETA_QTD() {
        return META_QTD;
    }

    /**
     * Storing a new target does not recompute IDEAL_QTD, PREVISAO_QTD or any quantity percentage;
     * those must be set separately to stay consistent.
     */
    public void setMETA_QTD(double META_QTD) {
        this.META_QTD = META_QTD;
    }

    public double getQTD_VENDIDA() {
        return QTD_VENDIDA;
    }

    public void setQTD_VENDIDA(double QTD_VENDIDA) {
        this.QTD_VENDIDA = QTD_VENDIDA;
    }

    public double getTOTAL_LIQUIDO() {
        return TOTAL_LIQUIDO;
    }

    public void setTOTAL_LIQUIDO(double TOTAL_LIQUIDO) {
        this.TOTAL_LIQUIDO = TOTAL_LIQUIDO;
    }

    public int getPOSITIVACAO() {
        return POSITIVACAO;
    }

    public void setPOSITIVACAO(int POSITIVACAO) {
        this.POSITIVACAO = POSITIVACAO;
    }

    public int getORDEM() {
        return ORDEM;
    }

    public void setORDEM(int ORDEM) {
        this.ORDEM = ORDEM;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this bean's
     * start date.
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

    /**
     * Keeps the reference passed in; later changes the caller makes to that Date show up here.
     */
    public void setDATA_FINAL(Date DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public double getIDEAL_QTD() {
        return IDEAL_QTD;
    }

    public void setIDEAL_QTD(double IDEAL_QTD) {
        this.IDEAL_QTD = IDEAL_QTD;
    }

    public double getPREVISAO_QTD() {
        return PREVISAO_QTD;
    }

    public void setPREVISAO_QTD(double PREVISAO_QTD) {
        this.PREVISAO_QTD = PREVISAO_QTD;
    }

    /**
     * Holds the value read from PORCENTAGEM_ATUAL_QTD as-is; this class applies no scaling to a
     * 0–1 or 0–100 range.
     */
    public double getPORCENTAGEM_ATUAL_QTD() {
        return PORCENTAGEM_ATUAL_QTD;
    }

    public void setPORCENTAGEM_ATUAL_QTD(double PORCENTAGEM_ATUAL_QTD) {
        this.PORCENTAGEM_ATUAL_QTD = PORCENTAGEM_ATUAL_QTD;
    }

    public double getPORCENTAGEM_IDEAL_QTD() {
        return PORCENTAGEM_IDEAL_QTD;
    }

    public void setPORCENTAGEM_IDEAL_QTD(double PORCENTAGEM_IDEAL_QTD) {
        this.PORCENTAGEM_IDEAL_QTD = PORCENTAGEM_IDEAL_QTD;
    }

    public double getPORCENTAGEM_ABAIXO_IDEAL_QTD() {
        return PORCENTAGEM_ABAIXO_IDEAL_QTD;
    }

    public void setPORCENTAGEM_ABAIXO_IDEAL_QTD(double PORCENTAGEM_ABAIXO_IDEAL_QTD) {
        this.PORCENTAGEM_ABAIXO_IDEAL_QTD = PORCENTAGEM_ABAIXO_IDEAL_QTD;
    }

    public double getPORCENTAGEM_PREVISAO_QTD() {
        return PORCENTAGEM_PREVISAO_QTD;
    }

    public void setPORCENTAGEM_PREVISAO_QTD(double PORCENTAGEM_PREVISAO_QTD) {
        this.PORCENTAGEM_PREVISAO_QTD = PORCENTAGEM_PREVISAO_QTD;
    }

    public int getIDEAL_POSITIVACAO() {
        return IDEAL_POSITIVACAO;
    }

    public void setIDEAL_POSITIVACAO(int IDEAL_POSITIVACAO) {
        this.IDEAL_POSITIVACAO = IDEAL_POSITIVACAO;
    }

    public int getPREVISAO_POSITIVACAO() {
        return PREVISAO_POSITIVACAO;
    }

    public void setPREVISAO_POSITIVACAO(int PREVISAO_POSITIVACAO) {
        this.PREVISAO_POSITIVACAO = PREVISAO_POSITIVACAO;
    }

    public double getPORCENTAGEM_ATUAL_POSITIVACAO() {
        return PORCENTAGEM_ATUAL_POSITIVACAO;
    }

    public void setPORCENTAGEM_ATUAL_POSITIVACAO(double PORCENTAGEM_ATUAL_POSITIVACAO) {
        this.PORCENTAGEM_ATUAL_POSITIVACAO = PORCENTAGEM_ATUAL_POSITIVACAO;
    }

    public double getPORCENTAGEM_IDEAL_POSITIVACAO() {
        return PORCENTAGEM_IDEAL_POSITIVACAO;
    }

    public void setPORCENTAGEM_IDEAL_POSITIVACAO(double PORCENTAGEM_IDEAL_POSITIVACAO) {
        this.PORCENTAGEM_IDEAL_POSITIVACAO = PORCENTAGEM_IDEAL_POSITIVACAO;
    }

    public double getPORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO() {
        return PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO;
    }

    public void setPORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO(double PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO) {
        this.PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO = PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO;
    }

    public double getPORCENTAGEM_PREVISAO_POSITIVACAO() {
        return PORCENTAGEM_PREVISAO_POSITIVACAO;
    }

    public void setPORCENTAGEM_PREVISAO_POSITIVACAO(double PORCENTAGEM_PREVISAO_POSITIVACAO) {
        this.PORCENTAGEM_PREVISAO_POSITIVACAO = PORCENTAGEM_PREVISAO_POSITIVACAO;
    }

    public double getIDEAL_VALOR() {
        return IDEAL_VALOR;
    }

    public void setIDEAL_VALOR(double IDEAL_VALOR) {
        this.IDEAL_VALOR = IDEAL_VALOR;
    }

    public double getPREVISAO_VALOR() {
        return PREVISAO_VALOR;
    }

    public void setPREVISAO_VALOR(double PREVISAO_VALOR) {
        this.PREVISAO_VALOR = PREVISAO_VALOR;
    }

    public double getPORCENTAGEM_ATUAL_VALOR() {
        return PORCENTAGEM_ATUAL_VALOR;
    }

    public void setPORCENTAGEM_ATUAL_VALOR(double PORCENTAGEM_ATUAL_VALOR) {
        this.PORCENTAGEM_ATUAL_VALOR = PORCENTAGEM_ATUAL_VALOR;
    }

    public double getPORCENTAGEM_IDEAL_VALOR() {
        return PORCENTAGEM_IDEAL_VALOR;
    }

    public void setPORCENTAGEM_IDEAL_VALOR(double PORCENTAGEM_IDEAL_VALOR) {
        this.PORCENTAGEM_IDEAL_VALOR = PORCENTAGEM_IDEAL_VALOR;
    }

    public double getPORCENTAGEM_ABAIXO_VALOR() {
        return PORCENTAGEM_ABAIXO_VALOR;
    }

    /**
     * The setter name follows the same IDEAL-less spelling as its field and JSON key.
     */
    public void setPORCENTAGEM_ABAIXO_VALOR(double PORCENTAGEM_ABAIXO_VALOR) {
        this.PORCENTAGEM_ABAIXO_VALOR = PORCENTAGEM_ABAIXO_VALOR;
    }

    public double getPORCENTAGEM_PREVISAO_VALOR() {
        return PORCENTAGEM_PREVISAO_VALOR;
    }

    public void setPORCENTAGEM_PREVISAO_VALOR(double PORCENTAGEM_PREVISAO_VALOR) {
        this.PORCENTAGEM_PREVISAO_VALOR = PORCENTAGEM_PREVISAO_VALOR;
    }
}
