/*
 * One city code allowed by a promotion header, linked by ID_PROMOCAO_CAB; PromocaoCAB loads these
 * into its city list, and Promocao.validaCidade compares COD_CID with a given code.
 */
package br.com.dravotec.mobile2.beans;

public class PromocaoCid {

	private int ID_PROMOCAO_CID;
	private int ID_PROMOCAO_CAB;
	private String COD_CID;

	public int getID_PROMOCAO_CID() {
		return ID_PROMOCAO_CID;
	}

	public void setID_PROMOCAO_CID(int iD_PROMOCAO_CID) {
		ID_PROMOCAO_CID = iD_PROMOCAO_CID;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getCOD_CID() {
		return COD_CID;
	}

	public void setCOD_CID(String cOD_CID) {
		COD_CID = cOD_CID;
	}

}
