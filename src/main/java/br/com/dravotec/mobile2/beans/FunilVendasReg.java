/*
 * Holds one sales-funnel record and turns it into a TJSONObject. Values come in through the
 * setters. The parent FunilVendas is loaded lazily from DBFunilVendas by COD_FUNIL_VENDAS, and
 * toJSON reads it to add ID_FUNIL_VENDAS, so the code must be set before serializing. Closing and
 * loss fields are written only under the situation and closing checks in toJSON.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

import org.joda.time.LocalDate;

public class FunilVendasReg {
	private int ID_FUNIL_VENDAS_REG;
	private String COD_FUNIL_VENDAS;
	private Date DATA_CADASTRO;
	private LocalDate DATA_CONTATO;
	private LocalDate PROXIMO_CONTATO;
	private int ID_FUNIL_VENDAS_ETAPA;
	private String PLANO_ACAO;
	private String CENARIO;
	private String FOTO;
	private String CODIGO;
	private String SINCRONIZADO;
	/**
	 * Cache for the parent funnel. Null means not loaded yet, so getFunilVendas repeats the lookup
	 * on each call for as long as the lookup returns null.
	 */
	private FunilVendas funilVendas = null;
	private String SITUACAO_FUNIL;
    private String FECHAMENTO_FUNIL;
    private int ID_MOTIVO_PERDA_FUNIL;
    private String DESCRICAO_PERDA_FUNIL;
	
	public int getID_FUNIL_VENDAS_REG() {
		return ID_FUNIL_VENDAS_REG;
	}
	public void setID_FUNIL_VENDAS_REG(int iD_FUNIL_VENDAS_REG) {
		ID_FUNIL_VENDAS_REG = iD_FUNIL_VENDAS_REG;
	}
	public String getCOD_FUNIL_VENDAS() {
		return COD_FUNIL_VENDAS;
	}
	public void setCOD_FUNIL_VENDAS(String cOD_FUNIL_VENDAS) {
		COD_FUNIL_VENDAS = cOD_FUNIL_VENDAS;
	}
	public Date getDATA_CADASTRO() {
		return DATA_CADASTRO;
	}
	public void setDATA_CADASTRO(Date dATA_CADASTRO) {
		DATA_CADASTRO = dATA_CADASTRO;
	}
	public LocalDate getDATA_CONTATO() {
		return DATA_CONTATO;
	}
	public void setDATA_CONTATO(LocalDate dATA_CONTATO) {
		DATA_CONTATO = dATA_CONTATO;
	}
	public LocalDate getPROXIMO_CONTATO() {
		return PROXIMO_CONTATO;
	}
	public void setPROXIMO_CONTATO(LocalDate pROXIMO_CONTATO) {
		PROXIMO_CONTATO = pROXIMO_CONTATO;
	}
	public int getID_FUNIL_VENDAS_ETAPA() {
		return ID_FUNIL_VENDAS_ETAPA;
	}
	public void setID_FUNIL_VENDAS_ETAPA(int iD_FUNIL_VENDAS_ETAPA) {
		ID_FUNIL_VENDAS_ETAPA = iD_FUNIL_VENDAS_ETAPA;
	}
	public String getPLANO_ACAO() {
		return PLANO_ACAO;
	}
	public void setPLANO_ACAO(String pLANO_ACAO) {
		PLANO_ACAO = pLANO_ACAO;
	}
	public String getCENARIO() {
		return CENARIO;
	}
	public void setCENARIO(String cENARIO) {
		CENARIO = cENARIO;
	}
	public String getFOTO() {
		return FOTO;
	}
	public void setFOTO(String fOTO) {
		FOTO = fOTO;
	}
	public String getCODIGO() {
		return CODIGO;
	}
	public void setCODIGO(String cODIGO) {
		CODIGO = cODIGO;
	}
	public String getSINCRONIZADO() {
		return SINCRONIZADO;
	}
	public void setSINCRONIZADO(String sINCRONIZADO) {
		SINCRONIZADO = sINCRONIZADO;
	}

	/**
	 * Loads only while the cache is null. Later calls return the cached funnel even if
	 * COD_FUNIL_VENDAS has since changed, unless carregarFunilVendas is called again.
	 */
	public FunilVendas getFunilVendas() {
		if(funilVendas == null)
			carregarFunilVendas();
		
		
		return funilVendas;
	}
	
	
	
	/**
	 * Always replaces the cache with the lookup for the current COD_FUNIL_VENDAS, so calling it
	 * after changing the code refreshes the parent.
	 */
	public void carregarFunilVendas() {
		this.funilVendas = DBFunilVendas.getByCod(getCOD_FUNIL_VENDAS());
	}
	
	@SuppressWarnings("boxing")
	public TJSONObject toJSON(){
		TJSONObject result = new TJSONObject();
		TJSONObject fotos = new TJSONObject();
		result.addPairs("OBS","");
		result.addPairs("ID_FUNIL_VENDAS_REG", getID_FUNIL_VENDAS_REG());
		result.addPairs("COD_FUNIL_VENDAS", getCOD_FUNIL_VENDAS());
		// Needs a funnel to exist for COD_FUNIL_VENDAS, since its ID is read straight off the
		// lazily loaded parent.
		result.addPairs("ID_FUNIL_VENDAS", getFunilVendas().getID_FUNIL_VENDAS());
		result.addPairs("DATA_CADASTRO", ValidacaoUtils.converterDateEmStringComHora(getDATA_CADASTRO()));
		
		// Contact dates are optional: a null date leaves its key out of the JSON entirely.
		// Otherwise the Joda LocalDate becomes a Date at the start of that day before formatting.
		if(getDATA_CONTATO() != null)
			result.addPairs("DATA_CONTATO", ValidacaoUtils.converterDateEmStringComHora(getDATA_CONTATO().toDate()));
		if(getPROXIMO_CONTATO() != null)
			result.addPairs("PROXIMO_CONTATO", ValidacaoUtils.converterDateEmStringComHora(getPROXIMO_CONTATO().toDate()));
		result.addPairs("ID_FUNIL_VENDAS_ETAPA", getID_FUNIL_VENDAS_ETAPA());
		result.addPairs("PLANO_ACAO", getPLANO_ACAO());
		result.addPairs("CENARIO", getCENARIO());
		result.addPairs("FOTO", getFOTO());
		result.addPairs("CODIGO", getCODIGO());
		result.addPairs("SITUACAO_FUNIL", getSITUACAO_FUNIL());
		// Nested gates decide what is sent. FECHAMENTO_FUNIL goes out only when SITUACAO_FUNIL is
		// "3", and the loss reason and description only when FECHAMENTO_FUNIL is also "S". For
		// example, situation "3" with flag "N" sends FECHAMENTO_FUNIL but no loss fields.
		if(getSITUACAO_FUNIL()!= null && getSITUACAO_FUNIL().equals("3")){
			result.addPairs("FECHAMENTO_FUNIL", getFECHAMENTO_FUNIL());
			if(getFECHAMENTO_FUNIL()!= null && getFECHAMENTO_FUNIL().equals("S")){
				result.addPairs("ID_MOTIVO_PERDA_FUNIL", getID_MOTIVO_PERDA_FUNIL());
				result.addPairs("DESCRICAO_PERDA_FUNIL", getDESCRICAO_PERDA_FUNIL());	
			}
			
		}
		
		
		return result;
	}
	public String getSITUACAO_FUNIL() {
		return SITUACAO_FUNIL;
	}
	public void setSITUACAO_FUNIL(String sITUACAO_FUNIL) {
		SITUACAO_FUNIL = sITUACAO_FUNIL;
	}
	public String getFECHAMENTO_FUNIL() {
		return FECHAMENTO_FUNIL;
	}
	public void setFECHAMENTO_FUNIL(String fECHAMENTO_FUNIL) {
		// Keeps only "S" or "N". Any other value, such as null or "X", stores null, so toJSON
		// never sends the loss fields for it.
		if(fECHAMENTO_FUNIL != null && ValidacaoUtils.in(fECHAMENTO_FUNIL, "S", "N")) {
			FECHAMENTO_FUNIL = fECHAMENTO_FUNIL;
		} else {
			FECHAMENTO_FUNIL = null;
		}
	}
	public int getID_MOTIVO_PERDA_FUNIL() {
		return ID_MOTIVO_PERDA_FUNIL;
	}
	public void setID_MOTIVO_PERDA_FUNIL(int iD_MOTIVO_PERDA_FUNIL) {
		ID_MOTIVO_PERDA_FUNIL = iD_MOTIVO_PERDA_FUNIL;
	}
	public String getDESCRICAO_PERDA_FUNIL() {
		return DESCRICAO_PERDA_FUNIL;
	}
	public void setDESCRICAO_PERDA_FUNIL(String dESCRICAO_PERDA_FUNIL) {
		DESCRICAO_PERDA_FUNIL = dESCRICAO_PERDA_FUNIL;
	}

}
