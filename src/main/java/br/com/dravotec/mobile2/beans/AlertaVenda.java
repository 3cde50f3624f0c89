/*
 * Describes one sales alert: a code, a text, a type and a start and end date parsed without time,
 * built empty or from a TJSONObject or Gson JsonObject. The clients targeted by the alert are
 * AlertaVendaCli records reached through getClientes, which calls carregarClientes only while no
 * list has been set. Neither JSON constructor sets ID, so it stays 0 until setID is called.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

public class AlertaVenda {

    private int ID;
    private String CODIGO;
    private String TEXTO;
    private Date DATA_INICIAL;
    private Date DATA_FINAL;
    private String TIPO;

    private ArrayList<AlertaVendaCli> clientes;

    public AlertaVenda(){}

    public AlertaVenda(TJSONObject jo){
        setCODIGO(jo.getString("CODIGO"));
        setTEXTO(jo.getString("TEXTO"));
        setTIPO(jo.getString("TIPO"));
        // Both dates are parsed as day only through ValidacaoUtils, so any time part in the JSON
        // is not kept.
        setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(jo.getString("DATA_INICIAL")));
        setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(jo.getString("DATA_FINAL")));
    }

    public AlertaVenda(JsonObject jo){
        setCODIGO(jo.get("CODIGO").getAsString());
        setTEXTO(jo.get("TEXTO").getAsString());
        setTIPO(jo.get("TIPO").getAsString());
        setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(jo.get("DATA_INICIAL").getAsString()));
        setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(jo.get("DATA_FINAL").getAsString()));
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public ArrayList<AlertaVendaCli> getClientes() {
        // carregarClientes runs only while the list is null, so a list given to setClientes is
        // returned as is.
        if (clientes == null){
            carregarClientes();
        }
        return clientes;
    }

    public void setClientes(ArrayList<AlertaVendaCli> clientes) {
        this.clientes = clientes;
    }

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }

    public String getTEXTO() {
        return TEXTO;
    }

    public void setTEXTO(String TEXTO) {
        this.TEXTO = TEXTO;
    }

    public Date getDATA_INICIAL() {
        return DATA_INICIAL;
    }

    public void setDATA_INICIAL(Date DATA_INICIAL) {
        this.DATA_INICIAL = DATA_INICIAL;
    }

    public Date getDATA_FINAL() {
        return DATA_FINAL;
    }

    public void setDATA_FINAL(Date DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public void carregarClientes(){
    }
}
