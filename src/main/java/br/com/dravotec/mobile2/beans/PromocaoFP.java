/*
 * One payment-form code allowed by a promotion header, linked by ID_PROMOCAO_CAB; PromocaoCAB
 * loads these into a list, and Promocao.validaFormaPagamento compares COD_FORM with a given code.
 */
package br.com.dravotec.mobile2.beans;

public class PromocaoFP {

	private int ID_PROMOCAO_FP;
	private int ID_PROMOCAO_CAB;

	private String COD_FORM;

	public int getID_PROMOCAO_FP() {
		return ID_PROMOCAO_FP;
	}

	public void setID_PROMOCAO_FP(int iD_PROMOCAO_FP) {
		ID_PROMOCAO_FP = iD_PROMOCAO_FP;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getCOD_FORM() {
		return COD_FORM;
	}

	public void setCOD_FORM(String cOD_FORM) {
		COD_FORM = cOD_FORM;
	}

}
