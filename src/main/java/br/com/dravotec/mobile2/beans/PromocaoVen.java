/*
 * One seller code allowed by a promotion header, linked by ID_PROMOCAO_CAB; PromocaoCAB loads
 * these into a list, and Promocao.validaVendedor compares COD_VEN with a given code.
 */
package br.com.dravotec.mobile2.beans;

public class PromocaoVen {

	private int ID_PROMOCAO_VEN;
	private int ID_PROMOCAO_CAB;
	private String COD_VEN;

	public int getID_PROMOCAO_VEN() {
		return ID_PROMOCAO_VEN;
	}

	public void setID_PROMOCAO_VEN(int iD_PROMOCAO_VEN) {
		ID_PROMOCAO_VEN = iD_PROMOCAO_VEN;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getCOD_VEN() {
		return COD_VEN;
	}

	public void setCOD_VEN(String cOD_VEN) {
		COD_VEN = cOD_VEN;
	}

}
