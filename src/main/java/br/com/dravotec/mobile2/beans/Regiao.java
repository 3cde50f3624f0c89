/*
 * Holds a COD_REG, NOM_REG and COD_FUNC record built from a TJSONObject, a Gson JsonObject or
 * setters, and exposes it through BaseModel as key COD_REG with value NOM_REG.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class Regiao extends BaseModel {
    private String COD_REG;
    private String NOM_REG;
    private String COD_FUNC;

    public Regiao(TJSONObject obj) {
        this.setCOD_REG(obj.getString("COD_REG"));
        this.setNOM_REG(obj.getString("NOM_REG"));
        this.setCOD_FUNC(obj.getString("COD_FUNC"));
    }

    public Regiao(JsonObject obj) {
        this.setCOD_REG(obj.get("COD_REG").getAsString());
        // NOM_REG and COD_FUNC may be JSON null and are then left null, but the keys must exist,
        // since get on an absent key returns null and calling isJsonNull on that null would throw.
        if (!obj.get("NOM_REG").isJsonNull())
            this.setNOM_REG(obj.get("NOM_REG").getAsString());

        if (!obj.get("COD_FUNC").isJsonNull())
            this.setCOD_FUNC(obj.get("COD_FUNC").getAsString());
    }

    public Regiao() {
    }

    public String getCOD_REG() {
        return COD_REG;
    }

    public void setCOD_REG(String cOD_REG) {
        COD_REG = cOD_REG;
    }

    public String getNOM_REG() {
        return NOM_REG;
    }

    public void setNOM_REG(String nOM_REG) {
        NOM_REG = nOM_REG;
    }

    public String getCOD_FUNC() {
        return COD_FUNC;
    }

    public void setCOD_FUNC(String cOD_FUNC) {
        COD_FUNC = cOD_FUNC;
    }

    /**
     * Returns NOM_REG, so the text is null when the name was JSON null.
     */
    @Override
    public String toString() {
        return NOM_REG;
    }

    @Override
    public String getKey() {
        return getCOD_REG();
    }

    @Override
    public String getValor() {
        return getNOM_REG();
    }
}
