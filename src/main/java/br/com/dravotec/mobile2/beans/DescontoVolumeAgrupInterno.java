/*
 * Pairs a volume rule's ID_DESCONTO_VOLUME with one COD_PROD, built empty or from a TJSONObject or
 * Gson JsonObject record.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeAgrupInterno {

    private int ID_DESCONTO_VOLUME;
    private String COD_PROD;
    private Produto produto;

    public DescontoVolumeAgrupInterno() {
    }

    /**
     * Both JSON constructors read the two keys unconditionally and set no default for a missing
     * one, unlike the optional keys of DescontoVolume.
     */
    public DescontoVolumeAgrupInterno(TJSONObject json){
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setCOD_PROD(json.getString("COD_PROD"));
    }

    public DescontoVolumeAgrupInterno(JsonObject json){
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setCOD_PROD(json.get("COD_PROD").getAsString());
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String COD_PROD) {
        this.COD_PROD = COD_PROD;
    }
}
