/*
 * Maps a barcode to a product, with a QTD_ITENS quantity, an optional unit and an EXCLUIDO flag,
 * read from either JSON form. CODIGO_BARRA, COD_PROD, QTD_ITENS and EXCLUIDO are read without any
 * presence check. UNIDADE is read only when its key exists and otherwise stays null.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class CodigoBarra {

    private String CODIGO_BARRA;
    private String COD_PROD;
    /**
     * Stored as a double, so a fractional quantity from the source keeps its fraction.
     */
    private double QTD_ITENS;
    private String UNIDADE;
    private String EXCLUIDO;

    public CodigoBarra() {
    }

    public CodigoBarra(TJSONObject json) {
        setCODIGO_BARRA(json.getString("CODIGO_BARRA"));
        setCOD_PROD(json.getString("COD_PROD"));
        setQTD_ITENS(json.getDouble("QTD_ITENS"));
        setEXCLUIDO(json.getString("EXCLUIDO"));

        // The has() check only guards against a missing key; none of the other keys has such a
        // guard.
        if (json.has("UNIDADE")) setUNIDADE(json.getString("UNIDADE"));

    }

    public CodigoBarra(JsonObject json) {
        setCODIGO_BARRA(json.get("CODIGO_BARRA").getAsString());
        setCOD_PROD(json.get("COD_PROD").getAsString());
        setQTD_ITENS(json.get("QTD_ITENS").getAsDouble());
        setEXCLUIDO(json.get("EXCLUIDO").getAsString());

        // A key that holds JSON null still passes has() and reaches getAsString, which Gson
        // rejects for JsonNull.
        if (json.has("UNIDADE")) setUNIDADE(json.get("UNIDADE").getAsString());

    }

    public String getCODIGO_BARRA() {
        return CODIGO_BARRA;
    }

    public void setCODIGO_BARRA(String cODIGO_BARRA) {
        CODIGO_BARRA = cODIGO_BARRA;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String cOD_PROD) {
        COD_PROD = cOD_PROD;
    }

    public double getQTD_ITENS() {
        return QTD_ITENS;
    }

    public void setQTD_ITENS(double qTD_ITENS) {
        QTD_ITENS = qTD_ITENS;
    }

    public String getEXCLUIDO() {
        return EXCLUIDO;
    }

    public void setEXCLUIDO(String eXCLUIDO) {
        EXCLUIDO = eXCLUIDO;
    }

    public String getUNIDADE() {
        return UNIDADE;
    }

    public void setUNIDADE(String UNIDADE) {
        this.UNIDADE = UNIDADE;
    }
}
