/*
 * Holds one tracking record: a timestamp, an employee code, a device serial number and a
 * latitude/longitude pair. The coordinates are boxed Doubles, so each one stays null until it is
 * set. The class only stores these values, with no checks or behaviour of its own.
 */
package br.com.dravotec.mobile2.beans;

import java.util.Date;

public class Rastreamento {

	private int ID_RASTREAMENTO;
	private Date DATA_HORA;
	private String COD_FUNC;
	private String NR_SERIE_APARELHO;
	private Double LATITUDE;
	private Double LONGITUDE;

	public int getID_RASTREAMENTO() {
		return ID_RASTREAMENTO;
	}

	public void setID_RASTREAMENTO(int iD_RASTREAMENTO) {
		ID_RASTREAMENTO = iD_RASTREAMENTO;
	}

	public Date getDATA_HORA() {
		return DATA_HORA;
	}

	public void setDATA_HORA(Date dATA_HORA) {
		DATA_HORA = dATA_HORA;
	}

	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String cOD_FUNC) {
		COD_FUNC = cOD_FUNC;
	}

	public String getNR_SERIE_APARELHO() {
		return NR_SERIE_APARELHO;
	}

	public void setNR_SERIE_APARELHO(String nR_SERIE_APARELHO) {
		NR_SERIE_APARELHO = nR_SERIE_APARELHO;
	}

	public Double getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(Double lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public Double getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(Double lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

}
