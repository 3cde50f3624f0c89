/*
 * Links a stock location id to a COD_FUNC code, filled either through the setters or from a JSON
 * row.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;

public class LocalEstoqueFunc {

	private int ID_LOCAL_ESTOQUE;
	private String COD_FUNC;
	
	public LocalEstoqueFunc(){
		
	}
	public LocalEstoqueFunc(TJSONObject json){
		// The keys carry type suffixes (_TP_INT, _TP_STR), matching the ones LocalEstoque reads.
		this.setID_LOCAL_ESTOQUE(json.getInt("ID_LOCAL_ESTOQUE_TP_INT"));
		this.setCOD_FUNC(json.getString("COD_FUNC_TP_STR"));
	}
	public int getID_LOCAL_ESTOQUE() {
		return ID_LOCAL_ESTOQUE;
	}
	public void setID_LOCAL_ESTOQUE(int iD_LOCAL_ESTOQUE) {
		ID_LOCAL_ESTOQUE = iD_LOCAL_ESTOQUE;
	}
	public String getCOD_FUNC() {
		return COD_FUNC;
	}
	public void setCOD_FUNC(String cOD_FUNC) {
		COD_FUNC = cOD_FUNC;
	}
	
}
