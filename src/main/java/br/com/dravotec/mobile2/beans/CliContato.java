/*
 * Holds one client contact record, built either from a TJSONObject or from a Gson JsonObject with
 * the same upper-case keys, and exposed through plain getters and setters. Both JSON constructors
 * copy each string field by key and set SINCRONIZADO to "S". Only then do they set the birth date,
 * and only if ValidacaoUtils accepts the converted value. The no-argument constructor leaves every
 * field null, SINCRONIZADO included, so a contact built that way has no sync mark until a caller
 * sets one.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;

public class CliContato {

	/**
	 * Field names match the JSON keys the constructors read, but the key used is the string
	 * literal in each constructor, not the field name.
	 */
	private String UUID;
	private String COD_CON;
	private String COD_CLI;
	private String NOME_CON;
	private String CARGO;
	private String EMAIL;
	/**
	 * The only date-typed field; it stays null when the source value fails validation, and also
	 * for objects built with the no-argument constructor until setDATA_NASC is called.
	 */
	private LocalDate DATA_NASC;
	private String TELEFONE;
	private String INSTAGRAM;
	private String SITUACAO;
	private String VALIDADO;
	private String WHATSAPP;
    private String COMPRADOR;
    private String FINANCEIRO;
    private String LOGISTICA;
    private String GERENTE;
    /**
     * Not read from the source JSON: both JSON constructors hard-code it to "S", while the other
     * flag-like fields keep whatever text the source sends.
     */
    private String SINCRONIZADO;
    private String PROPRIETARIO;

    public CliContato() {
    }

    @SuppressWarnings("deprecation")
	public CliContato(TJSONObject json) {
	    
        // Each string key is read by name with getString; the birth date is handled last and apart
        // from the rest because it needs conversion first.
        setUUID(json.getString("UUID"));
        setCOD_CON(json.getString("COD_CON"));
        setCOD_CLI(json.getString("COD_CLI"));
        setNOME_CON(json.getString("NOME_CON"));
        setCARGO(json.getString("CARGO"));
        setEMAIL(json.getString("EMAIL"));
        setTELEFONE(json.getString("TELEFONE"));
        setINSTAGRAM(json.getString("INSTAGRAM"));
        setSITUACAO(json.getString("SITUACAO"));
        setVALIDADO(json.getString("VALIDADO"));
        setWHATSAPP(json.getString("WHATSAPP"));
        setCOMPRADOR(json.getString("COMPRADOR"));
        setFINANCEIRO(json.getString("FINANCEIRO"));
        setLOGISTICA(json.getString("LOGISTICA"));
        setGERENTE(json.getString("GERENTE"));
        setPROPRIETARIO(json.getString("PROPRIETARIO"));
        setSINCRONIZADO("S");

        // DATA_NASC is converted twice, once for the check and once for the value; when the check
        // fails nothing is assigned and the field keeps its null default.
        if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.getString("DATA_NASC")))) {
            setDATA_NASC(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("DATA_NASC"))));
        }

	}

    public CliContato(JsonObject json) {
        // On the Gson path, json.get returns null for a missing key, so every key read here must
        // be present; a key holding JSON null also fails at getAsString, since Gson rejects that
        // call on JsonNull.
        setUUID(json.get("UUID").getAsString());
        setCOD_CON(json.get("COD_CON").getAsString());
        setCOD_CLI(json.get("COD_CLI").getAsString());
        setNOME_CON(json.get("NOME_CON").getAsString());
        setCARGO(json.get("CARGO").getAsString());
        setEMAIL(json.get("EMAIL").getAsString());
        setTELEFONE(json.get("TELEFONE").getAsString());
        setINSTAGRAM(json.get("INSTAGRAM").getAsString());
        setSITUACAO(json.get("SITUACAO").getAsString());
        setVALIDADO(json.get("VALIDADO").getAsString());
        setWHATSAPP(json.get("WHATSAPP").getAsString());
        setCOMPRADOR(json.get("COMPRADOR").getAsString());
        setFINANCEIRO(json.get("FINANCEIRO").getAsString());
        setLOGISTICA(json.get("LOGISTICA").getAsString());
        setGERENTE(json.get("GERENTE").getAsString());
        setPROPRIETARIO(json.get("PROPRIETARIO").getAsString());
        setSINCRONIZADO("S");

        // Same check-then-convert sequence as the TJSONObject constructor, with the date text read
        // twice.
        if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.get("DATA_NASC").getAsString()))) {
            setDATA_NASC(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("DATA_NASC").getAsString())));
        }

    }

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getCOD_CON() {
		return COD_CON;
	}

	public void setCOD_CON(String cOD_CON) {
		COD_CON = cOD_CON;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}

	public String getNOME_CON() {
		return NOME_CON;
	}

	public void setNOME_CON(String nOME_CON) {
		NOME_CON = nOME_CON;
	}

	public String getCARGO() {
		return CARGO;
	}

	public void setCARGO(String cARGO) {
		CARGO = cARGO;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	/**
	 * May return null, so callers that format the birth date must handle that case.
	 */
	public LocalDate getDATA_NASC() {
		return DATA_NASC;
	}

	public void setDATA_NASC(LocalDate dATA_NASC) {
		DATA_NASC = dATA_NASC;
	}

	public String getTELEFONE() {
		return TELEFONE;
	}

	public void setTELEFONE(String tELEFONE) {
		TELEFONE = tELEFONE;
	}

	public String getINSTAGRAM() {
		return INSTAGRAM;
	}

	public void setINSTAGRAM(String iNSTAGRAM) {
		INSTAGRAM = iNSTAGRAM;
	}

	public String getSITUACAO() {
		return SITUACAO;
	}

	public void setSITUACAO(String sITUACAO) {
		SITUACAO = sITUACAO;
	}

	public String getVALIDADO() {
		return VALIDADO;
	}

	public void setVALIDADO(String vALIDADO) {
		VALIDADO = vALIDADO;
	}
	
	public String getWHATSAPP() {
		return WHATSAPP;
	}

	public void setWHATSAPP(String wHATSAPP) {
		WHATSAPP = wHATSAPP;
	}

    public String getCOMPRADOR() {
        return COMPRADOR;
    }

    public void setCOMPRADOR(String COMPRADOR) {
        this.COMPRADOR = COMPRADOR;
    }

    public String getFINANCEIRO() {
        return FINANCEIRO;
    }

    public void setFINANCEIRO(String FINANCEIRO) {
        this.FINANCEIRO = FINANCEIRO;
    }

    public String getLOGISTICA() {
        return LOGISTICA;
    }

    public void setLOGISTICA(String LOGISTICA) {
        this.LOGISTICA = LOGISTICA;
    }

    public String getGERENTE() {
        return GERENTE;
    }

    public void setGERENTE(String GERENTE) {
        this.GERENTE = GERENTE;
    }



    public String getSINCRONIZADO() {
        return SINCRONIZADO;
    }

    public void setSINCRONIZADO(String SINCRONIZADO) {
        this.SINCRONIZADO = SINCRONIZADO;
    }

    public String getPROPRIETARIO() {
        return PROPRIETARIO;
    }

    public void setPROPRIETARIO(String PROPRIETARIO) {
        this.PROPRIETARIO = PROPRIETARIO;
    }
}
