/*
 * File record from the server that fits the BaseModel contract, so lists built over BaseModel can
 * show it with ID_ANEXO as the key and NOME_ARQ as the displayed value. The JSON constructor
 * copies only the keys that are present, leaving the others at null or 0, and parses DT_CADASTRO
 * from its string form. SITUACAO and EXIBE_ANDROID fall back to "1" and "S" when never set.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class Arquivo extends BaseModel {
	
	private int ID_ANEXO;
	private String NOME_ARQ;
	private String ARQUIVO;
	private Date DT_CADASTRO;
	private String COD_CLI;
	private String COD_FUNC_CADASTRO;
	private String SITUACAO;
	private String EXIBE_ANDROID;
	
	public Arquivo(TJSONObject item) {
		super();
		if(item.has("ID_ANEXO")) setID_ANEXO(item.getInt("ID_ANEXO"));
		if(item.has("NOME_ARQ")) setNOME_ARQ(item.getString("NOME_ARQ"));
		if(item.has("ARQUIVO")) setARQUIVO(item.getString("ARQUIVO"));
		if(item.has("COD_CLI")) setCOD_CLI(item.getString("COD_CLI"));
	
		if(item.has("COD_FUNC_CADASTRO")) setCOD_FUNC_CADASTRO(item.getString("COD_FUNC_CADASTRO"));
		if(item.has("SITUACAO")) setSITUACAO(item.getString("SITUACAO"));
		if(item.has("EXIBE_ANDROID")) setEXIBE_ANDROID(item.getString("EXIBE_ANDROID"));
		if(item.has("DT_CADASTRO")) setDT_CADASTRO(ValidacaoUtils.converterStringEmDate(item.getString("DT_CADASTRO")));			
		
	}
	
	@Override
	public String getKey() {		
		// Concatenating with "" turns the int into its decimal text, so an object built without
		// ID_ANEXO yields "0".
		return getID_ANEXO()+"";
	}

	@Override
	public String getValor() {
		return getNOME_ARQ();
	}
	

	public int getID_ANEXO() {
		return ID_ANEXO;
	}

	public void setID_ANEXO(int iD_ANEXO) {
		this.ID_ANEXO = iD_ANEXO;
	}

	public String getNOME_ARQ() {
		return NOME_ARQ;
	}

	public void setNOME_ARQ(String nOME_ARQ) {
		this.NOME_ARQ = nOME_ARQ;
	}

	public Date getDT_CADASTRO() {
		return DT_CADASTRO;
	}

	public void setDT_CADASTRO(Date dT_CADASTRO) {
		this.DT_CADASTRO = dT_CADASTRO;
	}

	public String getARQUIVO() {
		return ARQUIVO;
	}

	public void setARQUIVO(String aRQUIVO) {
		this.ARQUIVO = aRQUIVO;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		this.COD_CLI = cOD_CLI;
	}

	public String getCOD_FUNC_CADASTRO() {
		return COD_FUNC_CADASTRO;
	}

	public void setCOD_FUNC_CADASTRO(String cOD_FUNC_CADASTRO) {
		this.COD_FUNC_CADASTRO = cOD_FUNC_CADASTRO;
	}

	public String getSITUACAO() {
		// The default is written into the field on the first read, so the field holds "1" from
		// then on even if no setter was called.
		if(this.SITUACAO == null) this.SITUACAO = "1";
		return SITUACAO;
	}

	public void setSITUACAO(String sITUACAO) {
		this.SITUACAO = sITUACAO;
	}

	public String getEXIBE_ANDROID() {
		if(this.EXIBE_ANDROID == null) this.EXIBE_ANDROID = "S";
		return EXIBE_ANDROID;
	}

	public void setEXIBE_ANDROID(String eXIBE_ANDROID) {
		this.EXIBE_ANDROID = eXIBE_ANDROID;
	}

}
