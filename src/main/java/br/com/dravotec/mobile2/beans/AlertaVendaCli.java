/*
 * Links one client code to a sales alert, built empty or from JSON that supplies only CODIGO and
 * COD_CLI. ID and ID_ALERTA_VENDA stay 0 until their setters are called, so the link to the parent
 * AlertaVenda must be set separately.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class AlertaVendaCli {

    private int ID;
    private String CODIGO;
    private String COD_CLI;
    private int ID_ALERTA_VENDA;

    public AlertaVendaCli(){}

    public AlertaVendaCli(TJSONObject jo){
        setCODIGO(jo.getString("CODIGO"));
        setCOD_CLI(jo.getString("COD_CLI"));
    }

    public AlertaVendaCli(JsonObject jo){
        setCODIGO(jo.get("CODIGO").getAsString());
        setCOD_CLI(jo.get("COD_CLI").getAsString());
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }

    public String getCOD_CLI() {
        return COD_CLI;
    }

    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    public int getID_ALERTA_VENDA() {
        return ID_ALERTA_VENDA;
    }

    public void setID_ALERTA_VENDA(int ID_ALERTA_VENDA) {
        this.ID_ALERTA_VENDA = ID_ALERTA_VENDA;
    }
}
