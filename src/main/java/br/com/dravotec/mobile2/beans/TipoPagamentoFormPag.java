/*
 * Links a payment type code to a form code, read from either a TJSONObject or a Gson JsonObject,
 * with getters and setters for the two fields.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class TipoPagamentoFormPag {
    private String TIPO_FAT;
    private String COD_FORM;

    public TipoPagamentoFormPag() {}

    /**
     * The TJSONObject source uses keys ending in _TP_STR, while the Gson source uses the plain
     * field names.
     */
    public TipoPagamentoFormPag(TJSONObject tpsFormPagJS) {

        setTIPO_FAT(tpsFormPagJS.getString("TIPO_FAT_TP_STR"));
        setCOD_FORM(tpsFormPagJS.getString("COD_FORM_TP_STR"));
    }
    public TipoPagamentoFormPag(JsonObject tpsFormPagJS) {

        setTIPO_FAT(tpsFormPagJS.get("TIPO_FAT").getAsString());
        setCOD_FORM(tpsFormPagJS.get("COD_FORM").getAsString());
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }

    public String getCOD_FORM() {
        return COD_FORM;
    }

    public void setCOD_FORM(String COD_FORM) {
        this.COD_FORM = COD_FORM;
    }
}
