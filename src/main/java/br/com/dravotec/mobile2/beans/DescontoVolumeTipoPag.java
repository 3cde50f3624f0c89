/*
 * Pairs a volume rule's ID_DESCONTO_VOLUME with one TIPO_FAT code. It can be built empty, from
 * either JSON record type, or directly from the two values.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeTipoPag {

    private int ID_DESCONTO_VOLUME;
    private String TIPO_FAT;
    private Produto produto;

    public DescontoVolumeTipoPag() {
    }

    /**
     * Reads both keys unconditionally from the TJSONObject, with no default for a missing one; the
     * Gson constructor below does the same.
     */
    public DescontoVolumeTipoPag(TJSONObject json){
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setTIPO_FAT(json.getString("TIPO_FAT"));
    }

    public DescontoVolumeTipoPag(JsonObject json){
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setTIPO_FAT(json.get("TIPO_FAT").getAsString());
    }

    /**
     * Builds a link from known values without a JSON record, using the same setters as the JSON
     * constructors.
     */
    public DescontoVolumeTipoPag(int ID_DESCONTO_VOLUME, String TIPO_FAT){
        setID_DESCONTO_VOLUME(ID_DESCONTO_VOLUME);
        setTIPO_FAT(TIPO_FAT);
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }
}
