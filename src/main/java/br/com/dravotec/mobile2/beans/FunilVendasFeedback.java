/*
 * Holds a visit feedback entry linked to a sales-funnel record through COD_FUNIL_VENDAS, and turns
 * it into a TJSONObject. The linked FunilVendas is looked up lazily through DBFunilVendas.getByCod
 * and cached, and toJSON depends on that lookup to fill ID_FUNIL_VENDAS.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class FunilVendasFeedback {

	private int ID_FUNIL_VENDAS_FEEDBACK;
	private String COD_FUNIL_VENDAS;
	private Date DATA_CADASTRO;
	private String COD_FUNC_CADASTRO;
	private String ACHOU_CARO;
	private String TINHA_ESTOQUE;
	private String POSITIVADO;
	private String NAO_VISITOU;
	private String OBS;
	private String CODIGO;

	/**
	 * Cache for getFunilVendas; it stays null until a lookup returns a record.
	 */
	private FunilVendas funilVendas;

	public FunilVendasFeedback() {
	}
	
	/**
	 * Builds the payload from the getters. ID_FUNIL_VENDAS is taken from the linked record rather
	 * than from a field of this class, so COD_FUNIL_VENDAS must resolve to a FunilVendas through
	 * getFunilVendas, or the call fails.
	 */
	public TJSONObject toJSON(){
		TJSONObject json = new TJSONObject();
		json.addPairs("CODIGO", this.getCODIGO());
		json.addPairs("ID_FUNIL_VENDAS_FEEDBACK", this.getID_FUNIL_VENDAS_FEEDBACK());
		json.addPairs("COD_FUNIL_VENDAS", this.getCOD_FUNIL_VENDAS());
		json.addPairs("ID_FUNIL_VENDAS", this.getFunilVendas().getID_FUNIL_VENDAS());
		json.addPairs("COD_FUNC_CADASTRO", this.getCOD_FUNC_CADASTRO());
		json.addPairs("ACHOU_CARO", this.getACHOU_CARO());
		json.addPairs("TINHA_ESTOQUE", this.getTINHA_ESTOQUE());
		json.addPairs("POSITIVADO", this.getPOSITIVADO());
		json.addPairs("NAO_VISITOU", this.getNAO_VISITOU());
		json.addPairs("COD_FUNC_CADASTRO", this.getCOD_FUNC_CADASTRO());
		json.addPairs("OBS", this.getOBS());
		// The registration date is sent as text that includes the time, formatted by
		// ValidacaoUtils.converterDateEmStringComHora.
		json.addPairs("DATA_CADASTRO", ValidacaoUtils.converterDateEmStringComHora(this.getDATA_CADASTRO()));
		return json;
	}
	
	public String getCODIGO() {return CODIGO;}
	public void setCODIGO(String valor) {this.CODIGO = valor;}
	
	public int getID_FUNIL_VENDAS_FEEDBACK() 					{return ID_FUNIL_VENDAS_FEEDBACK;}
	public void setID_FUNIL_VENDAS_FEEDBACK(int valor) 			{this.ID_FUNIL_VENDAS_FEEDBACK = valor;}

	public String getCOD_FUNIL_VENDAS() 						{return COD_FUNIL_VENDAS;}
	public void setCOD_FUNIL_VENDAS(String valor) 				{this.COD_FUNIL_VENDAS = valor;}

	public Date getDATA_CADASTRO() 								{return DATA_CADASTRO;}
	public void setDATA_CADASTRO(Date valor) 					{this.DATA_CADASTRO = valor;}

	public String getCOD_FUNC_CADASTRO() 						{return COD_FUNC_CADASTRO;}
	public void setCOD_FUNC_CADASTRO(String valor) 				{this.COD_FUNC_CADASTRO = valor;}

	public String getACHOU_CARO() 								{return ACHOU_CARO;}
	public void setACHOU_CARO(String valor) 					{this.ACHOU_CARO = valor;}

	public String getTINHA_ESTOQUE() 							{return TINHA_ESTOQUE;}
	public void setTINHA_ESTOQUE(String valor) 					{this.TINHA_ESTOQUE = valor;}

	public String getPOSITIVADO() 								{return POSITIVADO;}
	public void setPOSITIVADO(String valor) 					{this.POSITIVADO = valor;}

	public String getNAO_VISITOU() 								{return NAO_VISITOU;}
	public void setNAO_VISITOU(String valor) 					{this.NAO_VISITOU = valor;}

	public String getOBS() 										{return OBS;}
	public void setOBS(String valor) 							{this.OBS = valor;}
	
	public FunilVendas getFunilVendas() {
		// Looks up by code only while nothing is cached. A null result leaves the cache empty, so
		// the next call tries again. Changing COD_FUNIL_VENDAS after a record is cached does not
		// replace it.
		if (this.funilVendas == null)
			this.funilVendas = DBFunilVendas.getByCod(this.getCOD_FUNIL_VENDAS());
		return funilVendas;
	}
}
