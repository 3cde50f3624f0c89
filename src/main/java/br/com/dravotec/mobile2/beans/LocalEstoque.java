/*
 * Holds one stock location: the JSON constructor delegates to carregarJSON for the id and
 * description, while BLOQ_FUNC comes only from its setter.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;

public class LocalEstoque {
	
	private int ID_LOCAL_ESTOQUE;
	private String DESCRICAO;
	private String BLOQ_FUNC;
	
	public LocalEstoque(){}
	public LocalEstoque(TJSONObject json){
		 carregarJSON(json);
	}
	
	/**
	 * Overwrites only the id and description, so calling it again leaves BLOQ_FUNC unchanged.
	 */
	public void carregarJSON(TJSONObject local){
		this.setID_LOCAL_ESTOQUE(local.getInt("ID_LOCAL_ESTOQUE_TP_INT"));
		this.setDESCRICAO(local.getString("DESCRICAO_TP_STR"));
		
	}
	
	public String getDESCRICAO() {
		return DESCRICAO;
	}
	public void setDESCRICAO(String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}
	public String getBLOQ_FUNC() {
		// An unset flag is stored as "N" the first time it is read.
		if(BLOQ_FUNC==null)BLOQ_FUNC="N";
		return BLOQ_FUNC;
	}
	public void setBLOQ_FUNC(String bLOQ_FUNC) {
		BLOQ_FUNC = bLOQ_FUNC;
	}
	public int getID_LOCAL_ESTOQUE() {
		return ID_LOCAL_ESTOQUE;
	}
	public void setID_LOCAL_ESTOQUE(int iD_LOCAL_ESTOQUE) {
		ID_LOCAL_ESTOQUE = iD_LOCAL_ESTOQUE;
	}
	
}
