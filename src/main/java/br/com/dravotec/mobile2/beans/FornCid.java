/*
 * Links a supplier code to a city code and can be built from either JSON library. The city code is
 * passed through ValidacaoUtils.lPad with width 5 and fill "0", so both constructors store it the
 * same way.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class FornCid {
	
	
	private String COD_FORN;
	private String COD_CID;
	private String TODOS_VENDEDORES;
	
	public FornCid() {
		
	}
	
    public FornCid(TJSONObject json) {
        setCOD_FORN(json.getString("COD_FORN"));
        setCOD_CID(ValidacaoUtils.lPad(json.getString("COD_CID"), 5, "0"));
        if(json.has("TODOS_VENDEDORES"))
            setTODOS_VENDEDORES(json.getString("TODOS_VENDEDORES"));
    }
	
	public FornCid(JsonObject json) {
		setCOD_FORN(json.get("COD_FORN").getAsString());
        // A JSON-null city becomes "00000", five zeros to match the width passed to lPad.
        if (!json.get("COD_CID").isJsonNull())
            setCOD_CID(ValidacaoUtils.lPad(json.get("COD_CID").getAsString(), 5, "0"));
        else
        	setCOD_CID("00000");
        if(json.has("TODOS_VENDEDORES") && !json.get("TODOS_VENDEDORES").isJsonNull())
            setTODOS_VENDEDORES(json.get("TODOS_VENDEDORES").getAsString());
    }

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String cOD_FORN) {
		COD_FORN = cOD_FORN;
	}

	public String getCOD_CID() {
		return COD_CID;
	}

	public void setCOD_CID(String cOD_CID) {
		COD_CID = cOD_CID;
	}

	/**
	 * A null value, left when the key is absent or JSON null, is replaced by "N" and stored back.
	 */
	public String getTODOS_VENDEDORES() {
        if (TODOS_VENDEDORES == null)
            TODOS_VENDEDORES = "N";
		return TODOS_VENDEDORES;
	}

	public void setTODOS_VENDEDORES(String TODOS_VENDEDORES) {
		this.TODOS_VENDEDORES = TODOS_VENDEDORES;
	}

}
