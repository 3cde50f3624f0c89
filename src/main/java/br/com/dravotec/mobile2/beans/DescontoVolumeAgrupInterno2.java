/*
 * Pairs a volume rule's ID_DESCONTO_VOLUME with one COD_AGR, built empty or from a TJSONObject or
 * Gson JsonObject record.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeAgrupInterno2 {

    private int ID_DESCONTO_VOLUME;
    private String COD_AGR;
    private Produto produto;

    public DescontoVolumeAgrupInterno2() {
    }

    /**
     * Both JSON constructors require both keys and give no fallback, so a record without COD_AGR
     * cannot build this object.
     */
    public DescontoVolumeAgrupInterno2(TJSONObject json){
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setCOD_AGR(json.getString("COD_AGR"));
    }

    public DescontoVolumeAgrupInterno2(JsonObject json){
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setCOD_AGR(json.get("COD_AGR").getAsString());
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
    }

    public String getCOD_AGR() {
        return COD_AGR;
    }

    public void setCOD_AGR(String COD_AGR) {
        this.COD_AGR = COD_AGR;
    }
}
