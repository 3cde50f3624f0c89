/*
 * Links a payment type code to an employee code, read from either a TJSONObject or a Gson
 * JsonObject, with getters and setters for the two fields.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class TipoPagamentoFunc {
    private String TIPO_FAT;
    private String COD_FUNC;

    public TipoPagamentoFunc() {}

    /**
     * The TJSONObject source uses keys ending in _TP_STR, while the Gson constructor reads the
     * plain field names.
     */
    public TipoPagamentoFunc(TJSONObject tpsFuncJS) {

        setTIPO_FAT(tpsFuncJS.getString("TIPO_FAT_TP_STR"));
        setCOD_FUNC(tpsFuncJS.getString("COD_FUNC_TP_STR"));
    }
    public TipoPagamentoFunc(JsonObject tpsFuncJS) {

        setTIPO_FAT(tpsFuncJS.get("TIPO_FAT").getAsString());
        setCOD_FUNC(tpsFuncJS.get("COD_FUNC").getAsString());
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }

    public String getCOD_FUNC() {
        return COD_FUNC;
    }

    public void setCOD_FUNC(String COD_FUNC) {
        this.COD_FUNC = COD_FUNC;
    }
}
