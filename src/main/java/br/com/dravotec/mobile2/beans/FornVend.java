/*
 * Pairs a supplier code with a COD_FUNC code, read from a TJSONObject or a Gson JsonObject. Both
 * keys are read with no presence check, so each must be present.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class FornVend {
	
	private String COD_FORN;
	private String COD_FUNC;
	
	public FornVend() {
		
	}
	
	public FornVend(TJSONObject json) {
		setCOD_FORN(json.getString("COD_FORN"));
		setCOD_FUNC(json.getString("COD_FUNC"));
	}
	
	public FornVend(JsonObject json) {
		setCOD_FORN(json.get("COD_FORN").getAsString());
		setCOD_FUNC(json.get("COD_FUNC").getAsString());
	}

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String cOD_FORN) {
		COD_FORN = cOD_FORN;
	}

	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String cOD_FUNC) {
		COD_FUNC = cOD_FUNC;
	}

}
