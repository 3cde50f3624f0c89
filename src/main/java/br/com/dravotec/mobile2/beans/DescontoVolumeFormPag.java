/*
 * Pairs a volume rule's ID_DESCONTO_VOLUME with one COD_FORM code. It can be built empty, from
 * either JSON record type, or directly from the two values.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeFormPag {

    private int ID_DESCONTO_VOLUME;
    private String COD_FORM;
    private Produto produto;

    public DescontoVolumeFormPag() {
    }

    /**
     * Reads both keys unconditionally from the TJSONObject, with no default for a missing one; the
     * Gson constructor below does the same.
     */
    public DescontoVolumeFormPag(TJSONObject json){
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setCOD_FORM(json.getString("COD_FORM"));
    }

    public DescontoVolumeFormPag(JsonObject json){
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setCOD_FORM(json.get("COD_FORM").getAsString());
    }

    /**
     * Builds a link from known values without a JSON record, through the same setters the other
     * constructors use.
     */
    public DescontoVolumeFormPag(int ID_DESCONTO_VOLUME, String COD_FORM){
        setID_DESCONTO_VOLUME(ID_DESCONTO_VOLUME);
        setCOD_FORM(COD_FORM);
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
    }

    public String getCOD_FORM() {
        return COD_FORM;
    }

    public void setCOD_FORM(String COD_FORM) {
        this.COD_FORM = COD_FORM;
    }
}
