/*
 * Holds an amount (VALOR) for a vendor, client and company, with a status, a description and a
 * date. The TJSONObject constructor reads type-suffixed keys, and the Gson one reads plain keys.
 * In both, only the ID is required; each other field is set only if its key exists, otherwise it
 * stays null or 0. The count of child sales is not stored but delegated to DBCalcularVerba.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class Verba {
	private int ID_VERBA;
	private String DESCRICAO;
	private String COD_VEND;
	private String STATUS;
	private String COD_CLI;
	private double VALOR;
	private Date DATA_VERBA;
	private int COD_EMP;

	public Verba() {

	}

	/**
	 * The description is taken from the OBS_NF key, not from a key named DESCRICAO.
	 */
	public Verba(TJSONObject jVerba) {
		setID_VERBA(jVerba.getInt("ID_VERBA_TP_INT"));

		if (jVerba.has("OBS_NF_TP_STR")) {
			setDESCRICAO(jVerba.getString("OBS_NF_TP_STR"));
		}

		if (jVerba.has("COD_VEND_TP_STR")) {
			setCOD_VEND(jVerba.getString("COD_VEND_TP_STR"));
		}

		if (jVerba.has("STATUS_TP_STR")) {
			setSTATUS(jVerba.getString("STATUS_TP_STR"));
		}

		if (jVerba.has("COD_CLI_TP_STR")) {
			setCOD_CLI(jVerba.getString("COD_CLI_TP_STR"));
		}

		if (jVerba.has("VALOR_TP_DOU")) {
			setVALOR(jVerba.getDouble("VALOR_TP_DOU"));
		}

		// The date string is converted by ValidacaoUtils.converterStringEmDateSemHora; when the
		// key is absent, DATA_VERBA stays null.
		if (jVerba.has("DATA_VERBA_TP_DAT")) {
			setDATA_VERBA(ValidacaoUtils.converterStringEmDateSemHora(jVerba.getString("DATA_VERBA_TP_DAT")));
		}

		if (jVerba.has("COD_EMP_TP_INT")) {
			setCOD_EMP(jVerba.getInt("COD_EMP_TP_INT"));
		}
	}

	/**
	 * Mirrors the TJSONObject constructor field by field, with the key suffixes dropped, and
	 * likewise takes the description from OBS_NF.
	 */
	public Verba(JsonObject jVerba) {
		setID_VERBA(jVerba.get("ID_VERBA").getAsInt());

		if (jVerba.has("OBS_NF")) {
			setDESCRICAO(jVerba.get("OBS_NF").getAsString());
		}

		if (jVerba.has("COD_VEND")) {
			setCOD_VEND(jVerba.get("COD_VEND").getAsString());
		}

		if (jVerba.has("STATUS")) {
			setSTATUS(jVerba.get("STATUS").getAsString());
		}

		if (jVerba.has("COD_CLI")) {
			setCOD_CLI(jVerba.get("COD_CLI").getAsString());
		}

		if (jVerba.has("VALOR")) {
			setVALOR(jVerba.get("VALOR").getAsDouble());
		}

		if (jVerba.has("DATA_VERBA")) {
			setDATA_VERBA(ValidacaoUtils.converterStringEmDateSemHora(jVerba.get("DATA_VERBA").getAsString()));
		}

		if (jVerba.has("COD_EMP")) {
			setCOD_EMP(jVerba.get("COD_EMP").getAsInt());
		}
	}

	public int getID_VERBA() {
		return ID_VERBA;
	}

	public void setID_VERBA(int valor) {
		ID_VERBA = valor;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String valor) {
		DESCRICAO = valor;
	}

	public String getCOD_VEND() {
		return COD_VEND;
	}

	public void setCOD_VEND(String valor) {
		COD_VEND = valor;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String valor) {
		STATUS = valor;
	}

	public double getVALOR() {
		return VALOR;
	}

	public void setVALOR(double valor) {
		VALOR = valor;
	}

	public Date getDATA_VERBA() {
		return DATA_VERBA;
	}

	public void setDATA_VERBA(Date valor) {
		DATA_VERBA = valor;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(int valor) {
		COD_EMP = valor;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String valor) {
		COD_CLI = valor;
	}

	/**
	 * Not cached. Each call passes this ID_VERBA and the sub-filter to the static
	 * DBCalcularVerba.getNrVendasFilhas and returns its count unchanged.
	 */
	public int gerNrVendasFilhas(int idSubFiltro) {
		int numVendasFilhas = DBCalcularVerba.getNrVendasFilhas(getID_VERBA(), idSubFiltro);
		return numVendasFilhas;
	}
}
