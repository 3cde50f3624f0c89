/*
 * One group code allowed by a promotion header, linked by ID_PROMOCAO_CAB; PromocaoCAB loads these
 * into a list, and Promocao.validaGrupoCliente compares COD_GRUP with a given code.
 */
package br.com.dravotec.mobile2.beans;

public class PromocaoGRP {

	private int ID_PROMOCAO_GRP;
	private int ID_PROMOCAO_CAB;
	private String COD_GRUP;

	public int getID_PROMOCAO_GRP() {
		return ID_PROMOCAO_GRP;
	}

	public void setID_PROMOCAO_GRP(int iD_PROMOCAO_GRP) {
		ID_PROMOCAO_GRP = iD_PROMOCAO_GRP;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getCOD_GRUP() {
		return COD_GRUP;
	}

	public void setCOD_GRUP(String cOD_GRUP) {
		COD_GRUP = cOD_GRUP;
	}

}
