/*
 * Ties one promotion header and one promotion item to a sale by their ids, fetching each through
 * DBPromocaoCab or DBPromocaoITN on first use and caching it. Price and discount queries pass
 * straight through to the item, while each valida method checks a single code against one of the
 * header's code lists. A separate counter, qtd_dialog, is raised and lowered by the add and remove
 * methods.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBPromocaoCab;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;

public class Promocao {

	private int ID_PROMOCAO_CAB;
	private int ID_PROMOCAO_ITN;
	private int QTD_ATUAL;

	private PromocaoCAB promocaoCAB;
	private PromocaoITN promocaoITN;
	
	private int qtd_dialog = 0;

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public int getID_PROMOCAO_ITN() {
		return ID_PROMOCAO_ITN;
	}

	public void setID_PROMOCAO_ITN(int iD_PROMOCAO_ITN) {
		ID_PROMOCAO_ITN = iD_PROMOCAO_ITN;
	}

	public int getQTD_ATUAL() {
		return QTD_ATUAL;
	}

	public void setQTD_ATUAL(int qTD_ATUAL) {
		QTD_ATUAL = qTD_ATUAL;
	}

	public double getPrecoPorTabela(int codigoTabela, double descontoGeral) {
		return getPromocaoITN().getPrecoPorTabela(codigoTabela, descontoGeral);
	}

	public double getPercentualDescontoPorTabela(int codigoTabela) {
		return getPromocaoITN().getPercentualDescontoPorTabela(codigoTabela);
	}

	/**
	 * Fetches only while nothing is cached and the id is positive, so with an id of 0 or below
	 * this returns null; the id must be set before the valida methods, which dereference the
	 * header, are called.
	 */
	public PromocaoCAB getPromocaoCAB() {
		if (promocaoCAB == null && getID_PROMOCAO_CAB() > 0) {
			promocaoCAB = new DBPromocaoCab().getPromocaoCAB(getID_PROMOCAO_CAB());
		}
		return promocaoCAB;
	}

	public PromocaoITN getPromocaoITN() {
		if (promocaoITN == null && getID_PROMOCAO_ITN() > 0) {
			promocaoITN = DBPromocaoITN.getPromocaoITN(getID_PROMOCAO_ITN());
		}
		return promocaoITN;
	}

	/**
	 * Returns true at the first entry whose code equals the argument, and false for an empty list
	 * or no match; a null argument never matches. The four methods below follow the same pattern
	 * over the header's other lists.
	 */
	public boolean validaTipoPagamento(String COD_CLI) {
		for (PromocaoTP promocaoUtils : getPromocaoCAB().getListaTipoFat()) {
			if (promocaoUtils.getTIPO_FAT().equals(COD_CLI))
				return true;
		}
		return false;
	}

	public boolean validaFormaPagamento(String COD_CLI) {
		for (PromocaoFP promocaoUtils : getPromocaoCAB().getListaCodForm()) {
			if (promocaoUtils.getCOD_FORM().equals(COD_CLI))
				return true;
		}
		return false;
	}

	public boolean validaGrupoCliente(String COD_CLI) {
		for (PromocaoGRP promocaoUtils : getPromocaoCAB().getListaCodGrup()) {
			if (promocaoUtils.getCOD_GRUP().equals(COD_CLI))
				return true;
		}
		return false;
	}

	public boolean validaCidade(String COD_CLI) {
		for (PromocaoCid promocaoUtils : getPromocaoCAB().getListaCodCid()) {
			if (promocaoUtils.getCOD_CID().equals(COD_CLI))
				return true;
		}
		return false;
	}

	public boolean validaVendedor(String COD_CLI) {
		for (PromocaoVen promocaoUtils : getPromocaoCAB().getListaCodVen()) {
			if (promocaoUtils.getCOD_VEN().equals(COD_CLI))
				return true;
		}
		return false;
	}

	public void addQtd_dialog(int qtd_dialog) {
		this.qtd_dialog = this.qtd_dialog + qtd_dialog;
	}

	/**
	 * Clamps at zero: with 3 stored, removing 5 leaves 0 rather than -2.
	 */
	public void remQtd_dialog(int qtd_dialog) {
		this.qtd_dialog = this.qtd_dialog - qtd_dialog;
		if (this.qtd_dialog < 0)
			this.qtd_dialog = 0;
	}

	public void setQtd_dialog(int qtd_dialog) {
		this.qtd_dialog = qtd_dialog;
	}

	public int getQtd_dialog() {
		return qtd_dialog;
	}

}
