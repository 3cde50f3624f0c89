/*
 * Holds one COD_REDE/COD_PROD row with PRECO, VL_ACRE, VL_DESC and an optional DT_INI to DT_FIM
 * range, filled through setters or from a TJSONObject or a Gson JsonObject. Both constructors read
 * the same keys through the setters. A date is set only when its key is present and
 * ValidacaoUtils.isValidDate accepts the text; the text is then converted by converterStringEmDate
 * and wrapped in a Joda LocalDate.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;

public class RedePreco {

	private String COD_REDE;
	private String COD_PROD;
	private double PRECO;
	private double VL_ACRE;
	private double VL_DESC;
	/**
	 * DT_INI and DT_FIM stay null when the JSON lacks a date or the check rejects it, so readers
	 * must handle null.
	 */
	private LocalDate DT_INI;
	private LocalDate DT_FIM;

	/**
	 * Leaves the strings and dates null and the three doubles at 0.0.
	 */
	public RedePreco() {

	}

	public RedePreco(TJSONObject obj) {
		this.setCOD_REDE(obj.getString("COD_REDE"));
		this.setCOD_PROD(obj.getString("COD_PROD"));
		this.setPRECO(obj.getDouble("PRECO"));
		this.setVL_ACRE(obj.getDouble("VL_ACRE"));
		this.setVL_DESC(obj.getDouble("VL_DESC"));

		// A key that is present but fails the validity check is skipped without error, leaving the
		// date null.
		if (obj.has("DT_INI") && ValidacaoUtils.isValidDate(obj.getString("DT_INI")))
			this.setDT_INI(new LocalDate(ValidacaoUtils.converterStringEmDate(obj.getString("DT_INI"))));

		if (obj.has("DT_FIM") && ValidacaoUtils.isValidDate(obj.getString("DT_FIM")))
			this.setDT_FIM(new LocalDate(ValidacaoUtils.converterStringEmDate(obj.getString("DT_FIM"))));
	}

	public RedePreco(JsonObject obj) {
		// Gson's get returns null for an absent key, so these five keys are required; a missing
		// one throws NullPointerException.
		this.setCOD_REDE(obj.get("COD_REDE").getAsString());
		this.setCOD_PROD(obj.get("COD_PROD").getAsString());
		this.setPRECO(obj.get("PRECO").getAsDouble());
		this.setVL_ACRE(obj.get("VL_ACRE").getAsDouble());
		this.setVL_DESC(obj.get("VL_DESC").getAsDouble());

		// The extra isJsonNull test is needed because getAsString on a JSON null throws.
		if (obj.has("DT_INI") && !obj.get("DT_INI").isJsonNull() && ValidacaoUtils.isValidDate(obj.get("DT_INI").getAsString()))
			this.setDT_INI(new LocalDate(ValidacaoUtils.converterStringEmDate(obj.get("DT_INI").getAsString())));

		if (obj.has("DT_FIM") && !obj.get("DT_FIM").isJsonNull() && ValidacaoUtils.isValidDate(obj.get("DT_FIM").getAsString()))
			this.setDT_FIM(new LocalDate(ValidacaoUtils.converterStringEmDate(obj.get("DT_FIM").getAsString())));
	}

	public String getCOD_REDE() {
		return COD_REDE;
	}

	public void setCOD_REDE(String cOD_REDE) {
		COD_REDE = cOD_REDE;
	}

	public String getCOD_PROD() {
		return COD_PROD;
	}

	public void setCOD_PROD(String cOD_PROD) {
		COD_PROD = cOD_PROD;
	}

	public double getPRECO() {
		return PRECO;
	}

	public void setPRECO(double pRECO) {
		PRECO = pRECO;
	}

	public double getVL_ACRE() {
		return VL_ACRE;
	}

	public void setVL_ACRE(double vL_ACRE) {
		VL_ACRE = vL_ACRE;
	}

	public double getVL_DESC() {
		return VL_DESC;
	}

	public void setVL_DESC(double vL_DESC) {
		VL_DESC = vL_DESC;
	}

	public LocalDate getDT_INI() {
		return DT_INI;
	}

	public void setDT_INI(LocalDate dT_INI) {
		DT_INI = dT_INI;
	}

	public LocalDate getDT_FIM() {
		return DT_FIM;
	}

	public void setDT_FIM(LocalDate dT_FIM) {
		DT_FIM = dT_FIM;
	}

}
