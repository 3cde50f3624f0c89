/*
 * Holds one goal record read from either a TJSONObject or a Gson JsonObject, with the goal figures
 * stored in five parallel groups of fields (SUP, FORN, AGRP, GRP, VEN), and TIPO choosing which
 * group's positivation target, ticket target and description are used. The caller fills the
 * realized totals (liquido, positivacao, nr_vendas) and then calls calcular(). That method derives
 * business days, average ticket, trend, ideal and percentages from those totals, the dates and the
 * selected targets. getCorPositivacao and getCorTicketMedio then turn those derived values into a
 * color, so they give meaningful results only after calcular has run.
 */
package br.com.dravotec.mobile2.beans;

import android.content.Context;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.Utils;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;

public class Meta2 {

    /**
     * Codes compared against TIPO by getMetaPositivacao, getMetaTicketMedio and getDescricao; a
     * TIPO matching none of them falls through to the zero target or the "SEM DESC" text.
     */
    public static final String TP_SUP = "SUP";
    public static final String TP_FORN = "FORN";
    public static final String TP_AGRUPADOR_PROD = "AGRP";
    public static final String TP_GRUPO_PROD = "GRP";
    public static final String TP_VEN = "VEN";

    /**
     * Neither constructor fills this; it is only set through setID.
     */
    private Integer ID;
    /**
     * The SUP group. It is filled from keys of the same name and is read by the TIPO-driven
     * getters only when TIPO is "SUP".
     */
    private Integer ID_META2_SUP;
    private Integer ID_SUPERVISOR;
    /**
     * The period bounds are stored only when the incoming text converts to a valid date, otherwise
     * they stay null. calcular dereferences DATA_FINAL, so it must be set before that call.
     */
    private LocalDate DATA_INICIAL;
    private LocalDate DATA_FINAL;
    /**
     * Targets are primitive doubles, so a key absent from the JSON leaves 0.0. calcular treats 0.0
     * as "no target" and skips the divisions that use it.
     */
    private double META_SUP_POSIT;
    private double META_SUP_TICKETM;
    private String META_SUP_DESCRICAO;
    private String SUP_NOME;

    /**
     * The GRP group, used only when TIPO is "GRP". Its descriptive code and name are kept but are
     * not read by any logic in this class.
     */
    private Integer ID_META2_GRUPO_PROD;
    private String COD_GRUP;
    private double META_GRUPO_PROD_POSIT;
    private double META_GRUPO_PROD_TICKETM;
    private String META_GRUPO_PROD_DESCRICAO;
    private String GRUPO_NOME;

    /**
     * The AGRP group, selected when TIPO is "AGRP".
     */
    private Integer ID_META2_AGRUPADOR_PROD;
    private String COD_AGR;
    private double META_AGRUPADOR_PROD_POSIT;
    private double META_AGRUPADOR_PROD_TICKETM;
    private String META_AGRUPADOR_PROD_DESCRICAO;
    private String AG_NOME;

    /**
     * The FORN group, selected when TIPO is "FORN".
     */
    private Integer ID_META2_FORN;
    private String COD_FORN;
    private double META_FORN_POSIT;
    private double META_FORN_TICKETM;
    private String META_FORN_DESCRICAO;
    private String FORN_NOME;

    /**
     * The VEN group, selected when TIPO is "VEN".
     */
    private Integer ID_META2_VEN;
    private String COD_VEN;
    private double META_VEN_POSIT;
    private double META_VEN_TICKETM;
    private String META_VEN_DESCRICAO;
    private String VEN_NOME;

    /**
     * Raw value may be null; getTIPO turns null into "" so the equals chains in the TIPO-driven
     * getters never see null.
     */
    private String TIPO;

    /**
     * Realized figures and their derived results are never read from JSON. liquido, positivacao
     * and nr_vendas must be set by the caller, and the remaining fields below are overwritten by
     * calcular.
     */
    private double liquido;
    private int positivacao;
    private int nr_vendas;
    private double ticket_medio;
    private int dias_uteis;
    private int dias_restantes;
    private int dias_passados;
    private int tendencia_positivacao;
    private int ideal_meta_positivacao;
    /**
     * Both percentages are capped at 100 by their setters, so a goal exceeded by any amount shows
     * as exactly 100.
     */
    private double meta_positivacao_porcentagem;
    private double meta_ticket_medio_porcentagem;

    public Meta2() {

    }

    /**
     * Copies each key only when it is present and not null, so missing keys leave nulls or 0.0 in
     * place. The two dates are handled differently: they go straight through converterStringEmDate
     * and are kept only when isValidDate accepts the result.
     */
    public Meta2(TJSONObject jsonObject) {
        if(jsonObject.has("ID_META2_SUP") && jsonObject.get("ID_META2_SUP")!=null) {
        	this.setID_META2_SUP(jsonObject.getInt("ID_META2_SUP"));
        }

        if(jsonObject.has("ID_SUPERVISOR") && jsonObject.get("ID_SUPERVISOR")!=null) {
        	this.setID_SUPERVISOR(jsonObject.getInt("ID_SUPERVISOR"));
        }

        // The string is converted twice, once for the validity check and once to build the
        // LocalDate. An invalid date leaves DATA_INICIAL null.
        if(ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(jsonObject.getString("DATA_INICIAL")))) {
        	this.setDATA_INICIAL(new LocalDate(ValidacaoUtils.converterStringEmDate(jsonObject.getString("DATA_INICIAL"))));
        }

        if(ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(jsonObject.getString("DATA_FINAL")))) {
        	this.setDATA_FINAL(new LocalDate(ValidacaoUtils.converterStringEmDate(jsonObject.getString("DATA_FINAL"))));
        }

        if(jsonObject.has("META_SUP_POSIT") && jsonObject.get("META_SUP_POSIT")!=null) {
        	this.setMETA_SUP_POSIT(jsonObject.getDouble("META_SUP_POSIT"));
        }

        if(jsonObject.has("META_SUP_TICKETM") && jsonObject.get("META_SUP_TICKETM")!=null) {
        	this.setMETA_SUP_TICKETM(jsonObject.getDouble("META_SUP_TICKETM"));
        }

        if(jsonObject.has("META_SUP_DESCRICAO") && jsonObject.get("META_SUP_DESCRICAO")!=null) {
        	this.setMETA_SUP_DESCRICAO(jsonObject.getString("META_SUP_DESCRICAO"));
        }

        if(jsonObject.has("SUP_NOME") && jsonObject.get("SUP_NOME")!=null) {
        	this.setSUP_NOME(jsonObject.getString("SUP_NOME"));
        }

        // Key order here has no effect; every assignment is independent and none depends on TIPO
        // having been read first.
        if(jsonObject.has("ID_META2_VEN") && jsonObject.get("ID_META2_VEN")!=null) {
        	this.setID_META2_VEN(jsonObject.getInt("ID_META2_VEN"));
        }

        if(jsonObject.has("COD_VEN") && jsonObject.get("COD_VEN")!=null) {
        	this.setCOD_VEN(jsonObject.getString("COD_VEN"));
        }

        if(jsonObject.has("META_VEN_POSIT") && jsonObject.get("META_VEN_POSIT")!=null) {
        	this.setMETA_VEN_POSIT(jsonObject.getDouble("META_VEN_POSIT"));
        }

        if(jsonObject.has("META_VEN_TICKETM") && jsonObject.get("META_VEN_TICKETM")!=null) {
        	this.setMETA_VEN_TICKETM(jsonObject.getDouble("META_VEN_TICKETM"));
        }

        if(jsonObject.has("META_VEN_DESCRICAO") && jsonObject.get("META_VEN_DESCRICAO")!=null) {
        	this.setMETA_VEN_DESCRICAO(jsonObject.getString("META_VEN_DESCRICAO"));
        }

        if(jsonObject.has("VEN_NOME") && jsonObject.get("VEN_NOME")!=null) {
        	this.setVEN_NOME(jsonObject.getString("VEN_NOME"));
        }

        if(jsonObject.has("COD_FORN") && jsonObject.get("COD_FORN")!=null) {
        	this.setCOD_FORN(jsonObject.getString("COD_FORN"));
        }

        if(jsonObject.has("ID_META2_FORN") && jsonObject.get("ID_META2_FORN")!=null) {
        	this.setID_META2_FORN(jsonObject.getInt("ID_META2_FORN"));
        }

        if(jsonObject.has("META_FORN_POSIT") && jsonObject.get("META_FORN_POSIT")!=null) {
        	this.setMETA_FORN_POSIT(jsonObject.getDouble("META_FORN_POSIT"));
        }

        if(jsonObject.has("META_FORN_TICKETM") && jsonObject.get("META_FORN_TICKETM")!=null) {
        	this.setMETA_FORN_TICKETM(jsonObject.getDouble("META_FORN_TICKETM"));
        }

        if(jsonObject.has("META_FORN_DESCRICAO") && jsonObject.get("META_FORN_DESCRICAO")!=null) {
        	this.setMETA_FORN_DESCRICAO(jsonObject.getString("META_FORN_DESCRICAO"));
        }

        if(jsonObject.has("FORN_NOME") && jsonObject.get("FORN_NOME")!=null) {
        	this.setFORN_NOME(jsonObject.getString("FORN_NOME"));
        }

        if(jsonObject.has("COD_AGR") && jsonObject.get("COD_AGR")!=null) {
        	this.setCOD_AGR(jsonObject.getString("COD_AGR"));
        }

        if(jsonObject.has("ID_META2_AGRUPADOR_PROD") && jsonObject.get("ID_META2_AGRUPADOR_PROD")!=null) {
        	this.setID_META2_AGRUPADOR_PROD(jsonObject.getInt("ID_META2_AGRUPADOR_PROD"));
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_POSIT") && jsonObject.get("META_AGRUPADOR_PROD_POSIT")!=null) {
        	this.setMETA_AGRUPADOR_PROD_POSIT(jsonObject.getDouble("META_AGRUPADOR_PROD_POSIT"));
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_TICKETM") && jsonObject.get("META_AGRUPADOR_PROD_TICKETM")!=null) {
        	this.setMETA_AGRUPADOR_PROD_TICKETM(jsonObject.getDouble("META_AGRUPADOR_PROD_TICKETM"));
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_DESCRICAO") && jsonObject.get("META_AGRUPADOR_PROD_DESCRICAO")!=null) {
        	this.setMETA_AGRUPADOR_PROD_DESCRICAO(jsonObject.getString("META_AGRUPADOR_PROD_DESCRICAO"));
        }

        if(jsonObject.has("AG_NOME") && jsonObject.get("AG_NOME")!=null) {
        	this.setAG_NOME(jsonObject.getString("AG_NOME"));
        }

        if(jsonObject.has("COD_GRUP") && jsonObject.get("COD_GRUP")!=null) {
        	this.setCOD_GRUP(jsonObject.getString("COD_GRUP"));
        }

        if(jsonObject.has("ID_META2_GRUPO_PROD") && jsonObject.get("ID_META2_GRUPO_PROD")!=null) {
        	this.setID_META2_GRUPO_PROD(jsonObject.getInt("ID_META2_GRUPO_PROD"));
        }

        if(jsonObject.has("META_GRUPO_PROD_POSIT") && jsonObject.get("META_GRUPO_PROD_POSIT")!=null) {
        	this.setMETA_GRUPO_PROD_POSIT(jsonObject.getDouble("META_GRUPO_PROD_POSIT"));
        }

        if(jsonObject.has("META_GRUPO_PROD_TICKETM") && jsonObject.get("META_GRUPO_PROD_TICKETM")!=null) {
        	this.setMETA_GRUPO_PROD_TICKETM(jsonObject.getDouble("META_GRUPO_PROD_TICKETM"));
        }

        if(jsonObject.has("META_GRUPO_PROD_DESCRICAO") && jsonObject.get("META_GRUPO_PROD_DESCRICAO")!=null) {
        	this.setMETA_GRUPO_PROD_DESCRICAO(jsonObject.getString("META_GRUPO_PROD_DESCRICAO"));
        }

        if(jsonObject.has("GRUPO_NOME") && jsonObject.get("GRUPO_NOME")!=null) {
        	this.setGRUPO_NOME(jsonObject.getString("GRUPO_NOME"));
        }

        // TIPO is read last but only stored; the selection it drives happens later in the getters,
        // not during parsing.
        if(jsonObject.has("TIPO") && jsonObject.get("TIPO")!=null) {
        	this.setTIPO(jsonObject.getString("TIPO"));
        }

    }

    /**
     * Mirrors the TJSONObject constructor field for field for Gson input. Every key, the dates
     * included, is guarded by has() and isJsonNull() before any getAs call.
     */
    public Meta2(JsonObject jsonObjectPainel) {
        // Only a second name for the same object; nothing is copied.
        JsonObject jsonObject = jsonObjectPainel;

        if(jsonObject.has("ID_META2_SUP") && !jsonObject.get("ID_META2_SUP").isJsonNull()) {
        	// getAsInt is used for the ID fields, so a value Gson cannot read as a number throws
        	// here instead of being skipped.
        	this.setID_META2_SUP(jsonObject.get("ID_META2_SUP").getAsInt());
        }

        if(jsonObject.has("ID_SUPERVISOR") && !jsonObject.get("ID_SUPERVISOR").isJsonNull()) {
        	this.setID_SUPERVISOR(jsonObject.get("ID_SUPERVISOR").getAsInt());
        }

        // The date is used only if the key exists, is non-null and converts to a valid date.
        // Otherwise DATA_INICIAL keeps its null default.
        if(jsonObject.has("DATA_INICIAL") && !jsonObject.get("DATA_INICIAL").isJsonNull() && ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(jsonObject.get("DATA_INICIAL").getAsString()))) {
        	this.setDATA_INICIAL(new LocalDate(ValidacaoUtils.converterStringEmDate(jsonObject.get("DATA_INICIAL").getAsString())));
        }

        if(jsonObject.has("DATA_FINAL") && !jsonObject.get("DATA_FINAL").isJsonNull() && ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(jsonObject.get("DATA_FINAL").getAsString()))) {
        	this.setDATA_FINAL(new LocalDate(ValidacaoUtils.converterStringEmDate(jsonObject.get("DATA_FINAL").getAsString())));
        }

        if(jsonObject.has("META_SUP_POSIT") && !jsonObject.get("META_SUP_POSIT").isJsonNull()) {
        	this.setMETA_SUP_POSIT(jsonObject.get("META_SUP_POSIT").getAsDouble());
        }

        if(jsonObject.has("META_SUP_TICKETM") && !jsonObject.get("META_SUP_TICKETM").isJsonNull()) {
        	this.setMETA_SUP_TICKETM(jsonObject.get("META_SUP_TICKETM").getAsDouble());
        }

        if(jsonObject.has("META_SUP_DESCRICAO") && !jsonObject.get("META_SUP_DESCRICAO").isJsonNull()) {
        	this.setMETA_SUP_DESCRICAO(jsonObject.get("META_SUP_DESCRICAO").getAsString());
        }

        if(jsonObject.has("SUP_NOME") && !jsonObject.get("SUP_NOME").isJsonNull()) {
        	this.setSUP_NOME(jsonObject.get("SUP_NOME").getAsString());
        }

        if(jsonObject.has("ID_META2_VEN") && !jsonObject.get("ID_META2_VEN").isJsonNull()) {
        	this.setID_META2_VEN(jsonObject.get("ID_META2_VEN").getAsInt());
        }

        if(jsonObject.has("COD_VEN") && !jsonObject.get("COD_VEN").isJsonNull()) {
        	this.setCOD_VEN(jsonObject.get("COD_VEN").getAsString());
        }

        if(jsonObject.has("META_VEN_POSIT") && !jsonObject.get("META_VEN_POSIT").isJsonNull()) {
        	this.setMETA_VEN_POSIT(jsonObject.get("META_VEN_POSIT").getAsDouble());
        }

        if(jsonObject.has("META_VEN_TICKETM") && !jsonObject.get("META_VEN_TICKETM").isJsonNull()) {
        	this.setMETA_VEN_TICKETM(jsonObject.get("META_VEN_TICKETM").getAsDouble());
        }

        if(jsonObject.has("META_VEN_DESCRICAO") && !jsonObject.get("META_VEN_DESCRICAO").isJsonNull()) {
        	this.setMETA_VEN_DESCRICAO(jsonObject.get("META_VEN_DESCRICAO").getAsString());
        }

        if(jsonObject.has("VEN_NOME") && !jsonObject.get("VEN_NOME").isJsonNull()) {
        	this.setVEN_NOME(jsonObject.get("VEN_NOME").getAsString());
        }

        if(jsonObject.has("COD_FORN") && !jsonObject.get("COD_FORN").isJsonNull()) {
        	this.setCOD_FORN(jsonObject.get("COD_FORN").getAsString());
        }

        if(jsonObject.has("ID_META2_FORN") && !jsonObject.get("ID_META2_FORN").isJsonNull()) {
        	this.setID_META2_FORN(jsonObject.get("ID_META2_FORN").getAsInt());
        }

        if(jsonObject.has("META_FORN_POSIT") && !jsonObject.get("META_FORN_POSIT").isJsonNull()) {
        	this.setMETA_FORN_POSIT(jsonObject.get("META_FORN_POSIT").getAsDouble());
        }

        if(jsonObject.has("META_FORN_TICKETM") && !jsonObject.get("META_FORN_TICKETM").isJsonNull()) {
        	this.setMETA_FORN_TICKETM(jsonObject.get("META_FORN_TICKETM").getAsDouble());
        }

        if(jsonObject.has("META_FORN_DESCRICAO") && !jsonObject.get("META_FORN_DESCRICAO").isJsonNull()) {
        	this.setMETA_FORN_DESCRICAO(jsonObject.get("META_FORN_DESCRICAO").getAsString());
        }

        if(jsonObject.has("FORN_NOME") && !jsonObject.get("FORN_NOME").isJsonNull()) {
        	this.setFORN_NOME(jsonObject.get("FORN_NOME").getAsString());
        }

        if(jsonObject.has("COD_AGR") && !jsonObject.get("COD_AGR").isJsonNull()) {
        	this.setCOD_AGR(jsonObject.get("COD_AGR").getAsString());
        }

        if(jsonObject.has("ID_META2_AGRUPADOR_PROD") && !jsonObject.get("ID_META2_AGRUPADOR_PROD").isJsonNull()) {
        	this.setID_META2_AGRUPADOR_PROD(jsonObject.get("ID_META2_AGRUPADOR_PROD").getAsInt());
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_POSIT") && !jsonObject.get("META_AGRUPADOR_PROD_POSIT").isJsonNull()) {
        	this.setMETA_AGRUPADOR_PROD_POSIT(jsonObject.get("META_AGRUPADOR_PROD_POSIT").getAsDouble());
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_TICKETM") && !jsonObject.get("META_AGRUPADOR_PROD_TICKETM").isJsonNull()) {
        	this.setMETA_AGRUPADOR_PROD_TICKETM(jsonObject.get("META_AGRUPADOR_PROD_TICKETM").getAsDouble());
        }

        if(jsonObject.has("META_AGRUPADOR_PROD_DESCRICAO") && !jsonObject.get("META_AGRUPADOR_PROD_DESCRICAO").isJsonNull()) {
        	this.setMETA_AGRUPADOR_PROD_DESCRICAO(jsonObject.get("META_AGRUPADOR_PROD_DESCRICAO").getAsString());
        }

        if(jsonObject.has("AG_NOME") && !jsonObject.get("AG_NOME").isJsonNull()) {
        	this.setAG_NOME(jsonObject.get("AG_NOME").getAsString());
        }

        if(jsonObject.has("COD_GRUP") && !jsonObject.get("COD_GRUP").isJsonNull()) {
        	this.setCOD_GRUP(jsonObject.get("COD_GRUP").getAsString());
        }

        if(jsonObject.has("ID_META2_GRUPO_PROD") && !jsonObject.get("ID_META2_GRUPO_PROD").isJsonNull()) {
        	this.setID_META2_GRUPO_PROD(jsonObject.get("ID_META2_GRUPO_PROD").getAsInt());
        }

        if(jsonObject.has("META_GRUPO_PROD_POSIT") && !jsonObject.get("META_GRUPO_PROD_POSIT").isJsonNull()) {
        	this.setMETA_GRUPO_PROD_POSIT(jsonObject.get("META_GRUPO_PROD_POSIT").getAsDouble());
        }

        if(jsonObject.has("META_GRUPO_PROD_TICKETM") && !jsonObject.get("META_GRUPO_PROD_TICKETM").isJsonNull()) {
        	this.setMETA_GRUPO_PROD_TICKETM(jsonObject.get("META_GRUPO_PROD_TICKETM").getAsDouble());
        }

        if(jsonObject.has("META_GRUPO_PROD_DESCRICAO") && !jsonObject.get("META_GRUPO_PROD_DESCRICAO").isJsonNull()) {
        	this.setMETA_GRUPO_PROD_DESCRICAO(jsonObject.get("META_GRUPO_PROD_DESCRICAO").getAsString());
        }

        if(jsonObject.has("GRUPO_NOME") && !jsonObject.get("GRUPO_NOME").isJsonNull()) {
        	this.setGRUPO_NOME(jsonObject.get("GRUPO_NOME").getAsString());
        }

        if(jsonObject.has("TIPO") && !jsonObject.get("TIPO").isJsonNull()) {
        	this.setTIPO(jsonObject.get("TIPO").getAsString());
        }

    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getID_META2_SUP() {
        return ID_META2_SUP;
    }

    public void setID_META2_SUP(Integer ID_META2_SUP) {
        this.ID_META2_SUP = ID_META2_SUP;
    }

    public Integer getID_SUPERVISOR() {
        return ID_SUPERVISOR;
    }

    public void setID_SUPERVISOR(Integer ID_SUPERVISOR) {
        this.ID_SUPERVISOR = ID_SUPERVISOR;
    }

    public LocalDate getDATA_INICIAL() {
        return DATA_INICIAL;
    }

    public void setDATA_INICIAL(LocalDate DATA_INICIAL) {
        this.DATA_INICIAL = DATA_INICIAL;
    }

    public LocalDate getDATA_FINAL() {
        return DATA_FINAL;
    }

    public void setDATA_FINAL(LocalDate DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public double getMETA_SUP_POSIT() {
        return META_SUP_POSIT;
    }

    public void setMETA_SUP_POSIT(double META_SUP_POSIT) {
        this.META_SUP_POSIT = META_SUP_POSIT;
    }

    public double getMETA_SUP_TICKETM() {
        return META_SUP_TICKETM;
    }

    public void setMETA_SUP_TICKETM(double META_SUP_TICKETM) {
        this.META_SUP_TICKETM = META_SUP_TICKETM;
    }

    public String getMETA_SUP_DESCRICAO() {
        return META_SUP_DESCRICAO;
    }

    public void setMETA_SUP_DESCRICAO(String META_SUP_DESCRICAO) {
        this.META_SUP_DESCRICAO = META_SUP_DESCRICAO;
    }

    public String getSUP_NOME() {
        return SUP_NOME;
    }

    public void setSUP_NOME(String SUP_NOME) {
        this.SUP_NOME = SUP_NOME;
    }

    public Integer getID_META2_VEN() {
        return ID_META2_VEN;
    }

    public void setID_META2_VEN(Integer ID_META2_VEN) {
        this.ID_META2_VEN = ID_META2_VEN;
    }

    public String getCOD_VEN() {
        return COD_VEN;
    }

    public void setCOD_VEN(String COD_VEN) {
        this.COD_VEN = COD_VEN;
    }

    public Integer getID_META2_FORN() {
        return ID_META2_FORN;
    }

    public void setID_META2_FORN(Integer ID_META2_FORN) {
        this.ID_META2_FORN = ID_META2_FORN;
    }

    public double getMETA_VEN_POSIT() {
        return META_VEN_POSIT;
    }

    public void setMETA_VEN_POSIT(double META_VEN_POSIT) {
        this.META_VEN_POSIT = META_VEN_POSIT;
    }

    public double getMETA_VEN_TICKETM() {
        return META_VEN_TICKETM;
    }

    public void setMETA_VEN_TICKETM(double META_VEN_TICKETM) {
        this.META_VEN_TICKETM = META_VEN_TICKETM;
    }

    public String getMETA_VEN_DESCRICAO() {
        return META_VEN_DESCRICAO;
    }

    public void setMETA_VEN_DESCRICAO(String META_VEN_DESCRICAO) {
        this.META_VEN_DESCRICAO = META_VEN_DESCRICAO;
    }

    public String getVEN_NOME() {
        return VEN_NOME;
    }

    public void setVEN_NOME(String VEN_NOME) {
        this.VEN_NOME = VEN_NOME;
    }

    public String getCOD_FORN() {
        return COD_FORN;
    }

    public void setCOD_FORN(String COD_FORN) {
        this.COD_FORN = COD_FORN;
    }

    public double getMETA_FORN_POSIT() {
        return META_FORN_POSIT;
    }

    public void setMETA_FORN_POSIT(double META_FORN_POSIT) {
        this.META_FORN_POSIT = META_FORN_POSIT;
    }

    public double getMETA_FORN_TICKETM() {
        return META_FORN_TICKETM;
    }

    public void setMETA_FORN_TICKETM(double META_FORN_TICKETM) {
        this.META_FORN_TICKETM = META_FORN_TICKETM;
    }

    public String getMETA_FORN_DESCRICAO() {
        return META_FORN_DESCRICAO;
    }

    public void setMETA_FORN_DESCRICAO(String META_FORN_DESCRICAO) {
        this.META_FORN_DESCRICAO = META_FORN_DESCRICAO;
    }

    public String getFORN_NOME() {
        return FORN_NOME;
    }

    public void setFORN_NOME(String FORN_NOME) {
        this.FORN_NOME = FORN_NOME;
    }

    public String getCOD_AGR() {
        return COD_AGR;
    }

    public void setCOD_AGR(String COD_AGR) {
        this.COD_AGR = COD_AGR;
    }

    public Integer getID_META2_AGRUPADOR_PROD() {
        return ID_META2_AGRUPADOR_PROD;
    }

    public void setID_META2_AGRUPADOR_PROD(Integer ID_META2_AGRUPADOR_PROD) {
        this.ID_META2_AGRUPADOR_PROD = ID_META2_AGRUPADOR_PROD;
    }

    public double getMETA_AGRUPADOR_PROD_POSIT() {
        return META_AGRUPADOR_PROD_POSIT;
    }

    public void setMETA_AGRUPADOR_PROD_POSIT(double META_AGRUPADOR_PROD_POSIT) {
        this.META_AGRUPADOR_PROD_POSIT = META_AGRUPADOR_PROD_POSIT;
    }

    public double getMETA_AGRUPADOR_PROD_TICKETM() {
        return META_AGRUPADOR_PROD_TICKETM;
    }

    public void setMETA_AGRUPADOR_PROD_TICKETM(double META_AGRUPADOR_PROD_TICKETM) {
        this.META_AGRUPADOR_PROD_TICKETM = META_AGRUPADOR_PROD_TICKETM;
    }

    public String getMETA_AGRUPADOR_PROD_DESCRICAO() {
        return META_AGRUPADOR_PROD_DESCRICAO;
    }

    public void setMETA_AGRUPADOR_PROD_DESCRICAO(String META_AGRUPADOR_PROD_DESCRICAO) {
        this.META_AGRUPADOR_PROD_DESCRICAO = META_AGRUPADOR_PROD_DESCRICAO;
    }

    public String getAG_NOME() {
        return AG_NOME;
    }

    public void setAG_NOME(String AG_NOME) {
        this.AG_NOME = AG_NOME;
    }

    public String getCOD_GRUP() {
        return COD_GRUP;
    }

    public void setCOD_GRUP(String COD_GRUP) {
        this.COD_GRUP = COD_GRUP;
    }

    public Integer getID_META2_GRUPO_PROD() {
        return ID_META2_GRUPO_PROD;
    }

    public void setID_META2_GRUPO_PROD(Integer ID_META2_GRUPO_PROD) {
        this.ID_META2_GRUPO_PROD = ID_META2_GRUPO_PROD;
    }

    public double getMETA_GRUPO_PROD_POSIT() {
        return META_GRUPO_PROD_POSIT;
    }

    public void setMETA_GRUPO_PROD_POSIT(double META_GRUPO_PROD_POSIT) {
        this.META_GRUPO_PROD_POSIT = META_GRUPO_PROD_POSIT;
    }

    public double getMETA_GRUPO_PROD_TICKETM() {
        return META_GRUPO_PROD_TICKETM;
    }

    public void setMETA_GRUPO_PROD_TICKETM(double META_GRUPO_PROD_TICKETM) {
        this.META_GRUPO_PROD_TICKETM = META_GRUPO_PROD_TICKETM;
    }

    public String getMETA_GRUPO_PROD_DESCRICAO() {
        return META_GRUPO_PROD_DESCRICAO;
    }

    public void setMETA_GRUPO_PROD_DESCRICAO(String META_GRUPO_PROD_DESCRICAO) {
        this.META_GRUPO_PROD_DESCRICAO = META_GRUPO_PROD_DESCRICAO;
    }

    public String getGRUPO_NOME() {
        return GRUPO_NOME;
    }

    public void setGRUPO_NOME(String GRUPO_NOME) {
        this.GRUPO_NOME = GRUPO_NOME;
    }

    /**
     * Returns "" for a null TIPO, which makes every comparison below fail cleanly and select the
     * default branch.
     */
    public String getTIPO() {
        return TIPO == null ? "" : TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public double getLiquido() {
        return liquido;
    }

    public void setLiquido(double liquido) {
        this.liquido = liquido;
    }

    public int getPositivacao() {
        return positivacao;
    }

    public void setPositivacao(int positivacao) {
        this.positivacao = positivacao;
    }

    public int getNr_vendas() {
        return nr_vendas;
    }

    public void setNr_vendas(int nr_vendas) {
        this.nr_vendas = nr_vendas;
    }

    public double getTicket_medio() {
        return ticket_medio;
    }

    public void setTicket_medio(double ticket_medio) {
        this.ticket_medio = ticket_medio;
    }

    public int getDias_uteis() {
        return dias_uteis;
    }

    public void setDias_uteis(int dias_uteis) {
        this.dias_uteis = dias_uteis;
    }

    public int getDias_restantes() {
        return dias_restantes;
    }

    public void setDias_restantes(int dias_restantes) {
        this.dias_restantes = dias_restantes;
    }

    public int getDias_passados() {
        return dias_passados;
    }

    public void setDias_passados(int dias_passados) {
        this.dias_passados = dias_passados;
    }

    public int getTendencia_positivacao() {
        return tendencia_positivacao;
    }

    public void setTendencia_positivacao(int tendencia_positivacao) {
        this.tendencia_positivacao = tendencia_positivacao;
    }

    public int getIdeal_meta_positivacao() {
        return ideal_meta_positivacao;
    }

    public void setIdeal_meta_positivacao(int ideal_meta_positivacao) {
        this.ideal_meta_positivacao = ideal_meta_positivacao;
    }

    public double getMeta_positivacao_porcentagem() {
        return meta_positivacao_porcentagem;
    }

    /**
     * Clamps only the upper end. For example, 150 is stored as 100, while 80 and any negative
     * value are stored unchanged.
     */
    public void setMeta_positivacao_porcentagem(double meta_positivacao_porcentagem) {
        if(meta_positivacao_porcentagem > 100) {
            this.meta_positivacao_porcentagem = 100;
        }else{
            this.meta_positivacao_porcentagem = meta_positivacao_porcentagem;
        }
    }

    public double getMeta_ticket_medio_porcentagem() {
        return meta_ticket_medio_porcentagem;
    }

    /**
     * Same upper clamp as the positivation percentage. For example, 125 becomes 100.
     */
    public void setMeta_ticket_medio_porcentagem(double meta_ticket_medio_porcentagem) {
        if(meta_ticket_medio_porcentagem > 100) {
            this.meta_ticket_medio_porcentagem = 100;
        }else{
            this.meta_ticket_medio_porcentagem = meta_ticket_medio_porcentagem;
        }
    }

    /**
     * Picks the positivation target of the group named by TIPO. For example, TIPO "GRP" returns
     * META_GRUPO_PROD_POSIT, and an unknown or empty TIPO returns 0.0. The result is a boxed
     * Double that callers unbox in comparisons and arithmetic.
     */
    public Double getMetaPositivacao(){
        if(this.getTIPO().equals(TP_FORN)){
            return this.getMETA_FORN_POSIT();
        }else if(this.getTIPO().equals(TP_AGRUPADOR_PROD)){
            return this.getMETA_AGRUPADOR_PROD_POSIT();
        }else if(this.getTIPO().equals(TP_GRUPO_PROD)){
            return this.getMETA_GRUPO_PROD_POSIT();
        }else if(this.getTIPO().equals(TP_VEN)){
            return this.getMETA_VEN_POSIT();
        }else if(this.getTIPO().equals(TP_SUP)) {
            return this.getMETA_SUP_POSIT();
        }else{
            return 0.0;
        }
    }

    /**
     * Same TIPO dispatch as getMetaPositivacao, but returns the ticket target of the selected
     * group, or 0.0 for an unrecognized TIPO.
     */
    public Double getMetaTicketMedio(){
        if(this.getTIPO().equals(TP_FORN)){
            return this.getMETA_FORN_TICKETM();
        }else if(this.getTIPO().equals(TP_AGRUPADOR_PROD)){
            return this.getMETA_AGRUPADOR_PROD_TICKETM();
        }else if(this.getTIPO().equals(TP_GRUPO_PROD)){
            return this.getMETA_GRUPO_PROD_TICKETM();
        }else if(this.getTIPO().equals(TP_VEN)){
            return this.getMETA_VEN_TICKETM();
        }else if(this.getTIPO().equals(TP_SUP)) {
            return this.getMETA_SUP_TICKETM();
        }else{
            return 0.0;
        }
    }

    /**
     * Prefixes the selected group's description with a one-letter tag. Because this is string
     * concatenation, a null description is appended as the text "null" after the tag.
     */
    public String getDescricao(){
        if(this.getTIPO().equals(TP_FORN)){
            return "[F]" + this.getMETA_FORN_DESCRICAO();
        }else if(this.getTIPO().equals(TP_AGRUPADOR_PROD)){
            return "[A]" + this.getMETA_AGRUPADOR_PROD_DESCRICAO();
        }else if(this.getTIPO().equals(TP_GRUPO_PROD)){
            return "[G]" + this.getMETA_GRUPO_PROD_DESCRICAO();
        }else if(this.getTIPO().equals(TP_VEN)){
            return "[V]" + this.getMETA_VEN_DESCRICAO();
        }else if(this.getTIPO().equals(TP_SUP)) {
            return "[S]" + this.getMETA_SUP_DESCRICAO();
        }else{
            return "SEM DESC";
        }
    }

    /**
     * Checks run in priority order. Reaching the goal wins even after the period has closed. A
     * closed period below the goal gives the failed color. While open, the count must be strictly
     * above ideal_meta_positivacao to get the on-track color. Example: goal 40, positivacao 20,
     * dias_restantes 5, ideal 16 gives 20 > 16, so the on-track color. With a 0.0 target, any
     * positivacao of 0 or more counts as met.
     */
    public int getCorPositivacao(Context ctx){
        // The int is compared against the unboxed Double target, so the comparison is done in
        // double arithmetic.
        if(this.getPositivacao() >= this.getMetaPositivacao()) {
            return ContextCompat.getColor(ctx, R.color.cor_meta_batida);
            //Meta batida
        } else if(this.getDias_restantes() <= 0 && this.getPositivacao() < this.getMetaPositivacao()) {
            return ContextCompat.getColor(ctx, R.color.cor_meta_nao_batida);
            //Meta fechou e não bateu a meta
        } else if(this.getPositivacao() > this.getIdeal_meta_positivacao()) {
            return ContextCompat.getColor(ctx, R.color.cor_meta_dentro_ideal);
            //Meta Ideal
        } else {
            return ContextCompat.getColor(ctx, R.color.cor_meta_abaixo_ideal);
            //Meta abaixo do Ideal
        }
    }

    /**
     * Unlike positivation, there is no prorated ideal here. While the period is open, the current
     * ticket is compared directly against the full target. Example: ticket 50 against target 40
     * with dias_restantes 3 gives the on-track color. With dias_restantes 0, the same values give
     * the met color.
     */
    public int getCorTicketMedio(Context ctx){
        if(this.getDias_restantes() <= 0) {
            if(this.getTicket_medio() >= this.getMetaTicketMedio()) {
                return ContextCompat.getColor(ctx, R.color.cor_meta_batida);
                //Meta batida
            } else {
                return ContextCompat.getColor(ctx, R.color.cor_meta_nao_batida);
                //Meta fechou e não bateu a meta
            }
        } else {
            if(this.getTicket_medio() >= this.getMetaTicketMedio()) {
                return ContextCompat.getColor(ctx, R.color.cor_meta_dentro_ideal);
                //Meta Ideal
            } else {
                return ContextCompat.getColor(ctx, R.color.cor_meta_abaixo_ideal);
                //Meta abaixo do Ideal
            }
        }
    }

    /**
     * Requires DATA_FINAL to be set and the realized totals to be filled beforehand. Derived
     * fields are reset first so that a guard skipping a step leaves 0 instead of a value from an
     * earlier call.
     */
    public void calcular(){
        // Business days across the whole period, counted by Utils.calcularDiasUteis between the
        // two stored dates.
        this.setDias_uteis(Utils.calcularDiasUteis(this.getDATA_INICIAL(), this.getDATA_FINAL()));
        // The elapsed count ends at today, or at DATA_FINAL if that is already past. A finished
        // period therefore gives dias_passados equal to dias_uteis, and so dias_restantes of 0.
        // new LocalDate() is today's date in Joda's default zone.
        this.setDias_passados(Utils.calcularDiasUteis(this.getDATA_INICIAL(), this.getDATA_FINAL().isBefore(new LocalDate()) ? this.getDATA_FINAL() : new LocalDate()));
        // Remaining business days. Example: 20 in the period with 8 elapsed leaves 12. This value
        // is 0 or less once the period has ended, which is what the color methods test.
        this.setDias_restantes(this.getDias_uteis() - this.getDias_passados());

        // Resetting through the setters also passes the percentages through the 100 clamp, which
        // leaves 0 unchanged.
        this.setTicket_medio(0);
        this.setTendencia_positivacao(0);
        this.setIdeal_meta_positivacao(0);
        this.setMeta_positivacao_porcentagem(0);
        this.setMeta_ticket_medio_porcentagem(0);

        // Guard avoids dividing by zero sales. Example: liquido 1500 over nr_vendas 30 gives a
        // ticket_medio of 50.0.
        if(this.getNr_vendas() > 0) {
            this.setTicket_medio(this.getLiquido() / this.getNr_vendas());
        }

        // Projects the count to the end of the period and truncates it to int. Example:
        // positivacao 12 over 8 elapsed days times 20 business days gives 1.5 × 20 = 30. Without
        // elapsed days the value stays 0.
        if(this.getDias_passados() > 0 && this.getPositivacao() > 0){
            this.setTendencia_positivacao((int)((double)this.getPositivacao() / this.getDias_passados() * this.getDias_uteis()));
        }

        // Target prorated to the elapsed days and truncated. Example: goal 40 over 20 business
        // days times 8 elapsed gives 16. getCorPositivacao compares the realized count against
        // this value.
        if(this.getDias_passados() > 0 && this.getMetaPositivacao() > 0) {
            this.setIdeal_meta_positivacao((int)(this.getMetaPositivacao() / this.getDias_uteis() * this.getDias_passados()));
        }

        // The target is a Double, so the int count is divided as a double. Example: 12 / 40 × 100
        // gives 30.0, while 50 / 40 × 100 gives 125, which the setter stores as 100.
        if(this.getMetaPositivacao() > 0) {
            this.setMeta_positivacao_porcentagem((this.getPositivacao() / this.getMetaPositivacao()) * 100);
        }

        // Ticket percentage of target. Example: 50 / 40 × 100 gives 125, which is clamped to 100.
        // A 0.0 target skips this step and leaves the percentage at 0.
        if(this.getMetaTicketMedio() > 0) {
            this.setMeta_ticket_medio_porcentagem((this.getTicket_medio() / this.getMetaTicketMedio()) * 100);
        }
    }

}
