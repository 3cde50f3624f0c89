/*
 * Records one check-in at a client, with start and end times, GPS readings and the client, and
 * saves itself through DBCheckin. The constructor seeds defaults from Global (the current user's
 * employee code and the app version) and marks the record as not synchronized. The client object
 * is loaded lazily from COD_CLI, and salvar writes the record and takes the returned key as
 * ID_CHECKIN.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBCliente;

import java.util.Date;

public class Checkin {
    private int     ID_CHECKIN;
    /**
     * Set to the moment the object is constructed, not when it is saved.
     */
    private Date    DATA_INI = new Date();
    private Date    DATA_FIM;
    private Cliente cliente;
    private String  OBS;
    private Double  LATITUDE;
    private Double  LONGITUDE;
    private Double  PRECISAO;
    private Double DISTANCIA_IN;
    private Double DISTANCIA_OUT;
    private String  TIPO;
    private String  GPS;
    private String  REDE;
    private String  COD_FUNC;
    private String SINCRONIZADO;
    private Double LATITUDE_OUT;
    private Double LONGITUDE_OUT;
    private String COD_CLI;
    private String VERSAO;

    /**
     * COD_FUNC and VERSAO are copied only when Global has a non-null value, so either can stay
     * null. SINCRONIZADO starts as "N" and OBS as an empty string.
     */
    public Checkin() {
        if (Global.getGlobal().getUsuario() != null && Global.getGlobal().getUsuario().getCOD_FUNC() != null) {
            this.COD_FUNC = Global.getGlobal().getUsuario().getCOD_FUNC();
        }
        this.SINCRONIZADO = "N";
        this.OBS = "";
        if (Global.getGlobal().getAppVersao() != null) {
            this.VERSAO = Global.getGlobal().getAppVersao();
        }
    }


    public int getID_CHECKIN() {
        return ID_CHECKIN;
    }

    public void setID_CHECKIN(int id_checkin) {
        this.ID_CHECKIN = id_checkin;
    }

    public Date getDATA_INI() {
        return DATA_INI;
    }

    public void setDATA_INI(Date data_ini) {
        this.DATA_INI = data_ini;
    }

    public Date getDATA_FIM() {
        return DATA_FIM;
    }

    public void setDATA_FIM(Date data_fim) {
        this.DATA_FIM = data_fim;
    }

    public String getCOD_FUNC() {
        return COD_FUNC;
    }

    public void setCOD_FUNC(String cod_func) {
        this.COD_FUNC = cod_func;
    }

    /**
     * Looks the client up by COD_CLI on the first call and caches it. A later setCOD_CLI does not
     * clear that cache, so call setCliente(null) first to force a new lookup.
     */
    public Cliente getCliente() {
        if (cliente == null) {
            cliente = DBCliente.getCliente(COD_CLI);
        }
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String obs) {
        this.OBS = obs;
    }

    public Double getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(Double latitude) {
        this.LATITUDE = latitude;
    }

    public Double getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(Double longitude) {
        this.LONGITUDE = longitude;
    }

    public Double getPRECISAO() {
        return PRECISAO;
    }

    public void setPRECISAO(Double precisao) {
        this.PRECISAO = precisao;
    }

    public Double getDISTANCIA_IN() {
        return DISTANCIA_IN;
    }

    public void setDISTANCIA_IN(Double distancia_in) {
        this.DISTANCIA_IN = distancia_in;
    }

    public Double getDISTANCIA_OUT() {
        return DISTANCIA_OUT;
    }

    public void setDISTANCIA_OUT(Double distancia_out) {
        this.DISTANCIA_OUT = distancia_out;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String tipo) {
        this.TIPO = tipo;
    }

    public String getGPS() {
        return GPS;
    }

    public void setGPS(String gps) {
        this.GPS = gps;
    }

    public String getREDE() {
        return REDE;
    }

    public void setREDE(String rede) {
        this.REDE = rede;
    }

    public String getSINCRONIZADO() {
        return SINCRONIZADO;
    }

    public void setSINCRONIZADO(String sincronizado) {
        this.SINCRONIZADO = sincronizado;
    }

    public Double getLATITUDE_OUT() {
        return LATITUDE_OUT;
    }

    public void setLATITUDE_OUT(Double LATITUDE_OUT) {
        this.LATITUDE_OUT = LATITUDE_OUT;
    }

    public Double getLONGITUDE_OUT() {
        return LONGITUDE_OUT;
    }

    public void setLONGITUDE_OUT(Double LONGITUDE_OUT) {
        this.LONGITUDE_OUT = LONGITUDE_OUT;
    }

    public String getCOD_CLI() {
        return COD_CLI;
    }

    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    public String getVERSAO() {
        return VERSAO;
    }

    public void setVERSAO(String VERSAO) {
        this.VERSAO = VERSAO;
    }

    /**
     * Writes this object through DBCheckin.gravar and stores the returned long key as ID_CHECKIN,
     * narrowed by intValue to its low 32 bits. Returns true on every call that completes.
     */
    public boolean salvar() {
        DBCheckin checkin = new DBCheckin();
        long retorno = checkin.gravar(this);
        this.ID_CHECKIN = Long.valueOf(retorno).intValue();
        return true;
    }

}
