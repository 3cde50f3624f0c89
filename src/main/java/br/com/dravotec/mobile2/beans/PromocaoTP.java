/*
 * One billing-type code allowed by a promotion header, linked by ID_PROMOCAO_CAB; PromocaoCAB
 * loads these into a list, and Promocao.validaTipoPagamento compares TIPO_FAT with a given code.
 */
package br.com.dravotec.mobile2.beans;

public class PromocaoTP {

	private int ID_PROMOCAO_TP;
	private int ID_PROMOCAO_CAB;
	private String TIPO_FAT;

	public int getID_PROMOCAO_TP() {
		return ID_PROMOCAO_TP;
	}

	public void setID_PROMOCAO_TP(int iD_PROMOCAO_TP) {
		ID_PROMOCAO_TP = iD_PROMOCAO_TP;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getTIPO_FAT() {
		return TIPO_FAT;
	}

	public void setTIPO_FAT(String tIPO_FAT) {
		TIPO_FAT = tIPO_FAT;
	}

}
