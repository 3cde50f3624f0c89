/*
 * Holds one attachment record. It is filled either field by field through setters or all at once
 * from a TJSONObject whose keys match the field names, except that COD_FUNC and NOME_FUNC come
 * from COD_FUNC_CADASTRO and NOME_FUNC_CADASTRO. The sync flag tells the two origins apart: the
 * JSON constructor marks the record "S", while an empty-built record reads as "N" until set.
 * getFile resolves NOME_ARQ_ANDROID inside the attachments folder held by Global.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.util.Date;

public class Anexo {

	private String CODIGO,  DESCRICAO, NOME_ARQ, NOME_ARQ_ANDROID, 
	COD_CLI, COD_FORN, COD_FUNC, NOME_FUNC, SINCRONIZADO;	
	private int ID_ANEXO;
	/**
	 * Built on the first getFile call and then cached, so a later setNOME_ARQ_ANDROID does not
	 * change it; set the name before asking for the file.
	 */
	private File file;
	private Date DT_CADASTRO;
	
		

	public Anexo(TJSONObject 	jsonAnexo) {

		// Every key is read without a has() check, unlike the Arquivo constructor, and no key
		// fills COD_FORN, so it stays null here.
		setID_ANEXO(jsonAnexo.getInt("ID_ANEXO"));
		setCODIGO(jsonAnexo.getString("CODIGO"));
		setDESCRICAO(jsonAnexo.getString("DESCRICAO"));
		setNOME_ARQ(jsonAnexo.getString("NOME_ARQ"));
		setNOME_ARQ_ANDROID(jsonAnexo.getString("NOME_ARQ_ANDROID"));
		setCOD_CLI(jsonAnexo.getString("COD_CLI"));
		setCOD_FUNC(jsonAnexo.getString("COD_FUNC_CADASTRO"));
		setNOME_FUNC(jsonAnexo.getString("NOME_FUNC_CADASTRO"));
		// Converted with converterStringEmDateSemHora, whereas Arquivo converts the same key with
		// converterStringEmDate.
		setDT_CADASTRO(ValidacaoUtils.converterStringEmDateSemHora(jsonAnexo.getString("DT_CADASTRO")));
		
		setSINCRONIZADO("S");
	}

	public Anexo() {
		super();
	}

	public String getCODIGO() {
		return CODIGO;
	}

	public void setCODIGO(String cODIGO) {
		this.CODIGO = cODIGO;
	}

	public int getID_ANEXO() {
		return ID_ANEXO;

	}

	public void setID_ANEXO(int iD_ANEXO) {
		this.ID_ANEXO = iD_ANEXO;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO) {
		this.DESCRICAO = dESCRICAO;
	}

	public String getNOME_ARQ() {
		return NOME_ARQ;
	}

	public void setNOME_ARQ(String nOME_ARQ) {
		this.NOME_ARQ = nOME_ARQ;
	}

	public String getNOME_ARQ_ANDROID() {
		return NOME_ARQ_ANDROID;
	}

	public void setNOME_ARQ_ANDROID(String nOME_ARQ_ANDROID) {
		this.NOME_ARQ_ANDROID = nOME_ARQ_ANDROID;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		this.COD_CLI = cOD_CLI;
	}

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String cOD_FORN) {
		this.COD_FORN = cOD_FORN;
	}

	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String cOD_FUNC) {
		this.COD_FUNC = cOD_FUNC;
	}

	public String getNOME_FUNC() {
		return NOME_FUNC;
	}

	public void setNOME_FUNC(String nOME_FUNC) {
		this.NOME_FUNC = nOME_FUNC;
	}

	public String getSINCRONIZADO() {
		if(this.SINCRONIZADO == null) this.SINCRONIZADO ="N";
		return SINCRONIZADO;
	}

	public void setSINCRONIZADO(String sINCRONIZADO) {
		this.SINCRONIZADO = sINCRONIZADO;
	}

	public Date getDT_CADASTRO() {
		return DT_CADASTRO;
	}

	public void setDT_CADASTRO(Date dT_CADASTRO) {
		this.DT_CADASTRO = dT_CADASTRO;
	}

	public File getFile() {
		if(file == null) file = new File(Global.getGlobal().getPastaAnexos(), getNOME_ARQ_ANDROID());
		return file;
	}
	
}
