/*
 * Holds one promotion header: its validity dates, its type code, a set of S/N flags and five lists
 * of allowed codes. Each flag getter replaces a null with a default and stores it, so later reads
 * return the same value. Each list is fetched by the header id through its DB class on first
 * access and then cached, so the id must be set before any list getter is called.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBPromocaoCid;
import br.com.dravotec.mobile2.bd.DBPromocaoFP;
import br.com.dravotec.mobile2.bd.DBPromocaoGRP;
import br.com.dravotec.mobile2.bd.DBPromocaoTP;
import br.com.dravotec.mobile2.bd.DBPromocaoVen;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class PromocaoCAB {

	/**
	 * Values of TIPO that isPercentual and isValor test for.
	 */
	public static String TP_PERCE = "P";
	public static String TP_VALOR = "V";

	private int ID_PROMOCAO_CAB;
	private int COD_EMP;
	private Date DATA_INICIO;
	private Date DATA_FIM;
	private String OBS;
	private String BLOQUEAR_DESCONTO;
	private String BLOQUEAR_TIPO_FAT;
	private String BLOQUEAR_COD_FORM;
	private String BLOQUEAR_COD_GRUP;
	private String TIPO;
	private String BLOQUEAR_COD_CID;
	private String BLOQUEAR_COD_VEN;
	private String VENDA_CASADA;

	private ArrayList<PromocaoTP> listaTipoFat;
	private ArrayList<PromocaoFP> listaCodForm;
	private ArrayList<PromocaoGRP> listaCodGrup;
	private ArrayList<PromocaoCid> listaCodCid;
	private ArrayList<PromocaoVen> listaCodVen;

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(int cOD_EMP) {
		COD_EMP = cOD_EMP;
	}

	public Date getDATA_INICIO() {
		return DATA_INICIO;
	}

	public void setDATA_INICIO(Date dATA_INICIO) {
		DATA_INICIO = dATA_INICIO;
	}

	public Date getDATA_FIM() {
		return DATA_FIM;
	}

	public void setDATA_FIM(Date dATA_FIM) {
		DATA_FIM = dATA_FIM;
	}

	public String getOBS() {
		return OBS;
	}

	public void setOBS(String oBS) {
		OBS = oBS;
	}

	/**
	 * Unlike the other flags, this one defaults to "S" when unset.
	 */
	public String getBLOQUEAR_DESCONTO() {
		if (BLOQUEAR_DESCONTO == null)
			BLOQUEAR_DESCONTO = "S";
		return BLOQUEAR_DESCONTO;
	}

	public void setBLOQUEAR_DESCONTO(String bLOQUEAR_DESCONTO) {
		BLOQUEAR_DESCONTO = bLOQUEAR_DESCONTO;
	}

	public String getBLOQUEAR_TIPO_FAT() {
		if (BLOQUEAR_TIPO_FAT == null)
			BLOQUEAR_TIPO_FAT = "N";
		return BLOQUEAR_TIPO_FAT;
	}

	public void setBLOQUEAR_TIPO_FAT(String bLOQUEAR_TIPO_FAT) {
		BLOQUEAR_TIPO_FAT = bLOQUEAR_TIPO_FAT;
	}

	public String getBLOQUEAR_COD_FORM() {
		if (BLOQUEAR_COD_FORM == null)
			BLOQUEAR_COD_FORM = "N";
		return BLOQUEAR_COD_FORM;
	}

	public void setBLOQUEAR_COD_FORM(String bLOQUEAR_COD_FORM) {
		BLOQUEAR_COD_FORM = bLOQUEAR_COD_FORM;
	}

	public String getBLOQUEAR_COD_GRUP() {
		if (BLOQUEAR_COD_GRUP == null)
			BLOQUEAR_COD_GRUP = "N";
		return BLOQUEAR_COD_GRUP;
	}

	public void setBLOQUEAR_COD_GRUP(String bLOQUEAR_COD_GRUP) {
		BLOQUEAR_COD_GRUP = bLOQUEAR_COD_GRUP;
	}

	public String getTIPO() {
		return TIPO;
	}

	public void setTIPO(String tIPO) {
		TIPO = tIPO;
	}

	/**
	 * TIPO has no default, so it must be set before this or isValor is called, since equals is
	 * invoked on it.
	 */
	public boolean isPercentual() {
		return getTIPO().equals(TP_PERCE);
	}

	public boolean isValor() {
		return getTIPO().equals(TP_VALOR);
	}

	public String getBLOQUEAR_COD_CID() {
		if (BLOQUEAR_COD_CID == null)
			BLOQUEAR_COD_CID = "N";
		return BLOQUEAR_COD_CID;
	}

	public void setBLOQUEAR_COD_CID(String bLOQUEAR_COD_CID) {
		BLOQUEAR_COD_CID = bLOQUEAR_COD_CID;
	}

	public String getBLOQUEAR_COD_VEN() {
		if (BLOQUEAR_COD_VEN == null)
			BLOQUEAR_COD_VEN = "N";
		return BLOQUEAR_COD_VEN;
	}

	public void setBLOQUEAR_COD_VEN(String bLOQUEAR_COD_VEN) {
		BLOQUEAR_COD_VEN = bLOQUEAR_COD_VEN;
	}

	public String getVENDA_CASADA() {
		if (VENDA_CASADA == null)
			VENDA_CASADA = "N";
		return VENDA_CASADA;
	}

	public void setVENDA_CASADA(String vENDA_CASADA) {
		VENDA_CASADA = vENDA_CASADA;
	}

	/**
	 * The load happens only while the field is null; an empty list, once cached, is kept and not
	 * fetched again.
	 */
	public ArrayList<PromocaoTP> getListaTipoFat() {
		if (listaTipoFat == null) {
			listaTipoFat = DBPromocaoTP.getPromocaoTP(getID_PROMOCAO_CAB());
		}
		return listaTipoFat;
	}

	public ArrayList<PromocaoFP> getListaCodForm() {
		if (listaCodForm == null) {
			listaCodForm = DBPromocaoFP.getPromocaoFP(getID_PROMOCAO_CAB());
		}
		return listaCodForm;
	}

	public ArrayList<PromocaoGRP> getListaCodGrup() {
		if (listaCodGrup == null) {
			listaCodGrup = DBPromocaoGRP.getPromocaoGRP(getID_PROMOCAO_CAB());
		}
		return listaCodGrup;
	}

	public ArrayList<PromocaoCid> getListaCodCid() {
		if (listaCodCid == null) {
			listaCodCid = DBPromocaoCid.getPromocaoCid(getID_PROMOCAO_CAB());
		}
		return listaCodCid;
	}

	public ArrayList<PromocaoVen> getListaCodVen() {
		if (listaCodVen == null) {
			listaCodVen = DBPromocaoVen.getPromocaoVen(getID_PROMOCAO_CAB());
		}
		return listaCodVen;
	}

	/**
	 * Builds the rule text from the end date alone, formatted by
	 * ValidacaoUtils.converterDateEmString.
	 */
	public String getTextoRegra() {
		return "Válida até " + ValidacaoUtils.converterDateEmString(getDATA_FIM());
	}

}
