/*
 * Holds a client-specific price for one product: a price, an increase value, a discount value and
 * an optional validity window. Both JSON constructors read the three numbers unconditionally. They
 * set DT_INI and DT_FIM only when the key exists and its text passes ValidacaoUtils.isValidDate,
 * so either bound may stay null. The Gson constructor also skips keys that hold JSON null, which
 * the TJSONObject constructor does not test for.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;

public class CliPreco {

	private String COD_CLI;
	private String COD_PROD;
	/**
	 * Primitive doubles default to 0.0 after the no-argument constructor, so an unset price reads
	 * as zero, not null.
	 */
	private double PRECO;
	private double VL_ACRE;
	private double VL_DESC;
	/**
	 * Null means no start bound was given or the given text was rejected; DT_FIM follows the same
	 * rule.
	 */
	private LocalDate DT_INI;
	private LocalDate DT_FIM;

	public CliPreco() {

	}

	public CliPreco(TJSONObject json) {

        setCOD_CLI(json.getString("COD_CLI"));
        setCOD_PROD(json.getString("COD_PROD"));
        setPRECO(json.getDouble("PRECO"));
        setVL_ACRE(json.getDouble("VL_ACRE"));
        setVL_DESC(json.getDouble("VL_DESC"));

        // Here isValidDate gets the raw string, while CliContato validates the already converted
        // date; the text is converted again for the assignment.
        if (json.has("DT_INI") && ValidacaoUtils.isValidDate(json.getString("DT_INI"))) {
            setDT_INI(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("DT_INI"))));
        }

        if (json.has("DT_FIM") && ValidacaoUtils.isValidDate(json.getString("DT_FIM"))) {
            setDT_FIM(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("DT_FIM"))));
        }

	}

    public CliPreco(JsonObject json) {

        setCOD_CLI(json.get("COD_CLI").getAsString());
        setCOD_PROD(json.get("COD_PROD").getAsString());
        setPRECO(json.get("PRECO").getAsDouble());
        setVL_ACRE(json.get("VL_ACRE").getAsDouble());
        setVL_DESC(json.get("VL_DESC").getAsDouble());

        // The isJsonNull test must come before getAsString, since Gson throws on getAsString of
        // JSON null; the && chain stops at the first check that fails.
        if (json.has("DT_INI") && !json.get("DT_INI").isJsonNull() && ValidacaoUtils.isValidDate(json.get("DT_INI").getAsString())) {
            setDT_INI(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("DT_INI").getAsString())));
        }

        if (json.has("DT_FIM") && !json.get("DT_FIM").isJsonNull() && ValidacaoUtils.isValidDate(json.get("DT_FIM").getAsString())) {
            setDT_FIM(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("DT_FIM").getAsString())));
        }

    }

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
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
