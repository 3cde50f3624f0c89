/*
 * Represents a city keyed by its code, built from either of two JSON forms and exposed to generic
 * lists through BaseModel's getKey and getValor. COD_CID and NOM_CID are required in the input.
 * IBGE, UF and the three TABELA values are read only when present; otherwise the fields keep null
 * or 0.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class Cidade extends BaseModel {
    /**
     * These fields have package access, so classes in this package can change them without the
     * setters.
     */
    String COD_CID;
    String NOM_CID;
    String IBGE;
    String ESTADO;
    int TABELA;
    int TABELA_CPF;
    int TABELA_ABSOLUTA;

    public Cidade() {
    }

    /**
     * COD_CID goes through ValidacaoUtils.lPad with 5 and "0" before it is stored. IBGE is read as
     * an int here and turned into a string, while the Gson constructor reads it as a string
     * directly.
     */
    public Cidade(TJSONObject cidade) {
        setCOD_CID(ValidacaoUtils.lPad(cidade.getString("COD_CID"), 5, "0"));
        setNOM_CID(cidade.getString("NOM_CID"));
        if (cidade.has("IBGE")) {
            setIBGE(cidade.getInt("IBGE") + "");
        }
        if (cidade.has("UF")) {
            setESTADO(cidade.getString("UF"));
        }

        if (cidade.has("TABELA")) {
            setTABELA(cidade.getInt("TABELA"));
        }
        if (cidade.has("TABELA_CPF")) {
            setTABELA_CPF(cidade.getInt("TABELA_CPF"));
        }
        if (cidade.has("TABELA_ABSOLUTA")) {
            setTABELA_ABSOLUTA(cidade.getInt("TABELA_ABSOLUTA"));
        }
    }

    public Cidade(JsonObject cidade) {
        setCOD_CID(ValidacaoUtils.lPad(cidade.get("COD_CID").getAsString(), 5, "0"));
        setNOM_CID(cidade.get("NOM_CID").getAsString());
        if (cidade.has("IBGE"))
            setIBGE(cidade.get("IBGE").getAsString());
        if (cidade.has("UF")) {
            setESTADO(cidade.get("UF").getAsString());
        }

        if (cidade.has("TABELA")) {
            setTABELA(cidade.get("TABELA").getAsInt());
        }

        if (cidade.has("TABELA_CPF")) {
            setTABELA_CPF(cidade.get("TABELA_CPF").getAsInt());
        }
        if (cidade.has("TABELA_ABSOLUTA")) {
            setTABELA_ABSOLUTA(cidade.get("TABELA_ABSOLUTA").getAsInt());
        }
    }

    @Override
    public String toString() {
        return getNomeCidEstado();
    }

    public String getNOM_CID() {
        return NOM_CID;
    }

    public void setNOM_CID(String nom_cid) {
        this.NOM_CID = nom_cid;
    }

    public String getCOD_CID() {
        return COD_CID;
    }

    public void setCOD_CID(String cod_cid) {
        this.COD_CID = cod_cid;
    }

    public String getIBGE() {
        return IBGE;
    }

    public void setIBGE(String ibge) {
        this.IBGE = ibge;
    }

    public String getESTADO() {
        return ESTADO;
    }

    public void setESTADO(String estado) {
        this.ESTADO = estado;
    }

    /**
     * Joins name and state with a slash, so name X and state SP give "X/SP". With a null state,
     * only the name is returned.
     */
    public String getNomeCidEstado() {
        return getESTADO() != null ? getNOM_CID() + "/" + getESTADO() : getNOM_CID();
    }
    /**
     * The city code serves as the key and the name/state label as the displayed value, the same
     * text toString returns.
     */
    @Override
    public String getKey() {
        return getCOD_CID();
    }

    @Override
    public String getValor() {
        return getNomeCidEstado();
    }

    public int getTABELA() {
        return TABELA;
    }

    public void setTABELA(int tabela) {
        TABELA = tabela;
    }

    public int getTABELA_CPF() {
        return TABELA_CPF;
    }

    public void setTABELA_CPF(int tabela_cpf) {
        TABELA_CPF = tabela_cpf;
    }

    public int getTABELA_ABSOLUTA() {
        return TABELA_ABSOLUTA;
    }

    public void setTABELA_ABSOLUTA(int tabela_absoluta) {
        TABELA_ABSOLUTA = tabela_absoluta;
    }
}
