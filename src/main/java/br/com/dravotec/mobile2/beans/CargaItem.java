/*
 * Holds one line of a load: product code, two quantities, a value, and cost and minimum prices,
 * read from either of two JSON forms with the same keys. It also holds descriptive and price-table
 * fields that only their setters fill. Both quantity setters clamp negative input to zero. The
 * constructors go through those setters, so the clamp also applies to data read from JSON.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class CargaItem {
    private String COD_BORD;
    private int    COD_EMP;
    private String COD_PROD;
    private int    ID;
    /**
     * These are boxed Doubles, so they stay null until set and their getters return null on an
     * item built with the empty constructor.
     */
    private Double QTD_01;
    private Double QTD_02;
    private Double PRECO_CUSTO;
    private Double PRECO_MINIMO;
    private Double VL_01;

    /**
     * Neither constructor reads these display and pricing fields. They hold null or 0 until their
     * setters are called.
     */
    private String desc_produto;
    private double desc_max;
    private String imagem;
    private double preco_v_01;
    private double preco_v_02;
    private double preco_v_03;
    private double preco_v_04;
    private double preco_v_05;
    private double verba_produto;
    private String bonifica;

    public CargaItem() {
    }

    /**
     * Reads the columns through the setters, so QTD_01 and QTD_02 are clamped here too. ID and the
     * display fields stay at their defaults.
     */
    public CargaItem(TJSONObject carga) {
        setCOD_BORD(carga.getString("COD_BORD"));
        setCOD_EMP(carga.getInt("COD_EMP"));
        setCOD_PROD(carga.getString("COD_PROD"));
        setQTD_01(carga.getDouble("QTD_01"));
        setQTD_02(carga.getDouble("QTD_02"));
        setVL_01(carga.getDouble("VL_01"));
        setPRECO_CUSTO(carga.getDouble("PRECO_CUSTO"));
        setPRECO_MINIMO(carga.getDouble("PRECO_MINIMO"));
    }

    /**
     * Gson variant of the same mapping. Each listed key must be present: for a missing key, get
     * returns null before getAsDouble or getAsString is called on it.
     */
    public CargaItem(JsonObject jObj) {
        setCOD_BORD(jObj.get("COD_BORD").getAsString());
        setCOD_EMP(jObj.get("COD_EMP").getAsInt());
        setCOD_PROD(jObj.get("COD_PROD").getAsString());
        setQTD_01(jObj.get("QTD_01").getAsDouble());
        setQTD_02(jObj.get("QTD_02").getAsDouble());
        setVL_01(jObj.get("VL_01").getAsDouble());
        setPRECO_CUSTO(jObj.get("PRECO_CUSTO").getAsDouble());
        setPRECO_MINIMO(jObj.get("PRECO_MINIMO").getAsDouble());
    }

    //getters e setters

    public String getCOD_BORD() {
        return COD_BORD;
    }

    public void setCOD_BORD(String cod_bord) {
        this.COD_BORD = cod_bord;
    }

    public int getCOD_EMP() {
        return COD_EMP;
    }

    public void setCOD_EMP(int cod_emp) {
        this.COD_EMP = cod_emp;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String cod_prod) {
        this.COD_PROD = cod_prod;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public Double getQTD_01() {
        return QTD_01;
    }

    /**
     * Negative quantities are stored as zero, so -3.0 becomes 0.0 while 2.5 is kept. A null
     * argument fails at the comparison, which unboxes it.
     */
    public void setQTD_01(Double qtd_01) {
        if (qtd_01 < 0) {
            this.QTD_01 = 0D;
        }
        else {
            this.QTD_01 = qtd_01;
        }
    }

    public Double getQTD_02() {
        return QTD_02;
    }

    /**
     * Same clamp as setQTD_01: any value below zero is stored as 0.0.
     */
    public void setQTD_02(Double qtd_02) {
        if (qtd_02 < 0) {
            this.QTD_02 = 0D;
        }
        else {
            this.QTD_02 = qtd_02;
        }
    }

    public Double getVL_01() {
        return VL_01;
    }

    public void setVL_01(Double vl_01) {
        this.VL_01 = vl_01;
    }

    public Double getPRECO_CUSTO() {
        return PRECO_CUSTO;
    }

    public void setPRECO_CUSTO(Double PRECO_CUSTO) {
        this.PRECO_CUSTO = PRECO_CUSTO;
    }

    public Double getPRECO_MINIMO() {
        return PRECO_MINIMO;
    }

    public void setPRECO_MINIMO(Double PRECO_MINIMO) {
        this.PRECO_MINIMO = PRECO_MINIMO;
    }


    public String getDesc_produto() {
        return desc_produto;
    }

    public void setDesc_produto(String desc_produto) {
        this.desc_produto = desc_produto;
    }

    public double getDesc_max() {
        return desc_max;
    }

    public void setDesc_max(double desc_max) {
        this.desc_max = desc_max;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public double getPreco_v_01() {
        return preco_v_01;
    }

    public void setPreco_v_01(double preco_v_01) {
        this.preco_v_01 = preco_v_01;
    }

    public double getPreco_v_02() {
        return preco_v_02;
    }

    public void setPreco_v_02(double preco_v_02) {
        this.preco_v_02 = preco_v_02;
    }

    public double getPreco_v_03() {
        return preco_v_03;
    }

    public void setPreco_v_03(double preco_v_03) {
        this.preco_v_03 = preco_v_03;
    }

    public double getPreco_v_04() {
        return preco_v_04;
    }

    public void setPreco_v_04(double preco_v_04) {
        this.preco_v_04 = preco_v_04;
    }

    public double getPreco_v_05() {
        return preco_v_05;
    }

    public void setPreco_v_05(double preco_v_05) {
        this.preco_v_05 = preco_v_05;
    }

    public double getVerba_produto() {
        return verba_produto;
    }

    public void setVerba_produto(double verba_produto) {
        this.verba_produto = verba_produto;
    }

    public String getBonifica() {
        return bonifica;
    }

    public void setBonifica(String bonifica) {
        this.bonifica = bonifica;
    }

}
