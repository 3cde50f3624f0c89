/*
 * Holds one sales-funnel record for a client and seller, built from either a TJSONObject or a Gson
 * JsonObject with the same keys and the same rules. Both constructors fill the plain fields, fall
 * back to the numeric ID for CODIGO, parse the three contact dates and upper-case PRODUTO_DESC.
 * Several getters supply defaults on read (SITUACAO, EXCLUIDO, PRODUTO_CLASSE), and others turn
 * stored codes into display labels. The stage and loss-reason objects are fetched lazily from
 * DBFunilVendasEtapa and DBFunilVendasMtPerda by their IDs and kept in fields.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBFunilVendasEtapa;
import br.com.dravotec.mobile2.bd.DBFunilVendasMtPerda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;

public class FunilVendas {

	/**
	 * Situation codes stored in SITUACAO; getSituacao maps them to labels, and a null or empty
	 * SITUACAO is read back as "0", the same value as SIT_AGENDADO.
	 */
	public static String SIT_AGENDADO = "0";
	public static String SIT_REAGENDADO = "1";
	public static String SIT_APRESENTADO = "2";
	public static String SIT_FINALIZADO = "3";
	
	private int ID_FUNIL_VENDAS;
	private String COD_CLI;
	private String COD_VEN;
	private double VALOR;
	private double EFETIVADO;
	private LocalDate PRIMEIRO_CONTATO;
	private LocalDate ULTIMO_CONTATO;
	private LocalDate PROXIMO_CONTATO;
	private int ID_FUNIL_VENDAS_ETAPA;
	private String SITUACAO;
	private String PLANO_ACAO;
	private String PERDA;
	private String MOTIVO_PERDA;
	private String CODIGO;
	private String CENARIO;
	private String EXCLUIDO;
	private int ID_FUNIL_VENDAS_MT_PERDA;
	private int ID_FUNIL_VENDAS_PRODUTO;
	private String NOME_CLI;
	private String FANT_CLI;
	private String PRODUTO_DESC;
	private String PRODUTO_CLASSE;

	/**
	 * Caches filled on first use by getFunilVendasEtapa and getFunilVendasMtPerda; both stay null
	 * until requested.
	 */
	private FunilVendasEtapa funilVendasEtapa;
	private FunilVendasMtPerda funilVendasMtPerda;

	/**
	 * Construct padrão.
	 */
	public FunilVendas() {
	}

	/**
	 * Construct com parâmetro de TJSONObject.
	 */
	public FunilVendas(TJSONObject json) {
		this.setID_FUNIL_VENDAS(json.getInt("ID_FUNIL_VENDAS"));
		this.setCOD_CLI(json.getString("COD_CLI"));
		this.setCOD_VEN(json.getString("COD_VEN"));
		this.setVALOR(json.getDouble("VALOR"));
		this.setEFETIVADO(json.getDouble("EFETIVADO"));

		// CODIGO falls back to the ID as text when ValidacaoUtils.isNullOrEmpty returns true. For
		// example, ID 42 with an empty CODIGO gives "42". The ID therefore has to be set before
		// this step.
		if (!ValidacaoUtils.isNullOrEmpty(json.getString("CODIGO")))
			this.setCODIGO(json.getString("CODIGO"));
		else
			this.setCODIGO(this.getID_FUNIL_VENDAS() + "");

		// Each contact date is set only when the converted value passes
		// ValidacaoUtils.isValidDate; otherwise the field keeps its default null. The string is
		// converted twice, once for the test and once to build the LocalDate.
		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.getString("PRIMEIRO_CONTATO"))))
			this.setPRIMEIRO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("PRIMEIRO_CONTATO"))));
		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.getString("ULTIMO_CONTATO"))))
			this.setULTIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("ULTIMO_CONTATO"))));
		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.getString("PROXIMO_CONTATO"))))
			this.setPROXIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.getString("PROXIMO_CONTATO"))));

		this.setID_FUNIL_VENDAS_ETAPA(json.getInt("ID_FUNIL_VENDAS_ETAPA"));
		this.setSITUACAO(json.getString("SITUACAO"));
		this.setPLANO_ACAO(json.getString("PLANO_ACAO"));
		this.setPERDA(json.getString("PERDA"));
		this.setMOTIVO_PERDA(json.getString("MOTIVO_PERDA"));
		this.setCENARIO(json.getString("CENARIO"));
		this.setEXCLUIDO(json.getString("EXCLUIDO"));
		this.setID_FUNIL_VENDAS_MT_PERDA(json.getInt("ID_FUNIL_VENDAS_MT_PERDA"));
		this.setID_FUNIL_VENDAS_PRODUTO(json.getInt("ID_FUNIL_VENDAS_PRODUTO"));
		this.setNOME_CLI(json.getString("NOME_CLI"));
		this.setFANT_CLI(json.getString("FANT_CLI"));
		// The product description is stored upper-cased, so the key must hold a non-null string
		// here.
		this.setPRODUTO_DESC(json.getString("PRODUTO_DESC").toUpperCase());
		this.setPRODUTO_CLASSE(json.getString("PRODUTO_CLASSE"));
	}

	/**
	 * Construct com parâmetro de JsonObject.
	 */
	public FunilVendas(JsonObject json) {
		// Mirrors the TJSONObject constructor key for key. Every key read here must be present,
		// because Gson's get returns null for a missing member and the getAs call that follows
		// then throws.
		this.setID_FUNIL_VENDAS(json.get("ID_FUNIL_VENDAS").getAsInt());
		this.setCOD_CLI(json.get("COD_CLI").getAsString());
		this.setCOD_VEN(json.get("COD_VEN").getAsString());
		this.setVALOR(json.get("VALOR").getAsDouble());
		this.setEFETIVADO(json.get("EFETIVADO").getAsDouble());

		if (!ValidacaoUtils.isNullOrEmpty(json.get("CODIGO").getAsString()))
			this.setCODIGO(json.get("CODIGO").getAsString());
		else
			this.setCODIGO(this.getID_FUNIL_VENDAS() + "");

		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.get("PRIMEIRO_CONTATO").getAsString())))
			this.setPRIMEIRO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("PRIMEIRO_CONTATO").getAsString())));
		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.get("ULTIMO_CONTATO").getAsString())))
			this.setULTIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("ULTIMO_CONTATO").getAsString())));
		if (ValidacaoUtils.isValidDate(ValidacaoUtils.converterStringEmDate(json.get("PROXIMO_CONTATO").getAsString())))
			this.setPROXIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("PROXIMO_CONTATO").getAsString())));

		this.setID_FUNIL_VENDAS_ETAPA(json.get("ID_FUNIL_VENDAS_ETAPA").getAsInt());
		this.setSITUACAO(json.get("SITUACAO").getAsString());
		this.setPLANO_ACAO(json.get("PLANO_ACAO").getAsString());
		this.setPERDA(json.get("PERDA").getAsString());
		this.setMOTIVO_PERDA(json.get("MOTIVO_PERDA").getAsString());
		this.setCENARIO(json.get("CENARIO").getAsString());
		this.setEXCLUIDO(json.get("EXCLUIDO").getAsString());
		this.setID_FUNIL_VENDAS_MT_PERDA(json.get("ID_FUNIL_VENDAS_MT_PERDA").getAsInt());
		this.setID_FUNIL_VENDAS_PRODUTO(json.get("ID_FUNIL_VENDAS_PRODUTO").getAsInt());
		this.setNOME_CLI(json.get("NOME_CLI").getAsString());
		this.setFANT_CLI(json.get("FANT_CLI").getAsString());
		this.setPRODUTO_DESC(json.get("PRODUTO_DESC").getAsString().toUpperCase());
		this.setPRODUTO_CLASSE(json.get("PRODUTO_CLASSE").getAsString());
	}
	
	
	public int getID_FUNIL_VENDAS() 				{return ID_FUNIL_VENDAS;}
	public void setID_FUNIL_VENDAS(int valor) 		{this.ID_FUNIL_VENDAS = valor;}

	public String getCOD_CLI()						{return COD_CLI;}
	public void setCOD_CLI(String valor) 			{this.COD_CLI = valor;}

	public String getCOD_VEN() 						{return COD_VEN;}
	public void setCOD_VEN(String valor) 			{this.COD_VEN = valor;}

	/**
	 * VALOR and EFETIVADO are primitive doubles, so the Double given to these setters is unboxed
	 * and must not be null.
	 */
	public Double getVALOR() 						{return VALOR;}
	public void setVALOR(Double valor) 				{this.VALOR = valor;}

	public Double getEFETIVADO() 					{return EFETIVADO;}
	public void setEFETIVADO(Double valor)			{this.EFETIVADO = valor;}

	public LocalDate getPRIMEIRO_CONTATO() 			{return PRIMEIRO_CONTATO;}
	public void setPRIMEIRO_CONTATO(LocalDate valor){this.PRIMEIRO_CONTATO = valor;}

	public LocalDate getULTIMO_CONTATO() 			{return ULTIMO_CONTATO;}
	public void setULTIMO_CONTATO(LocalDate valor) 	{this.ULTIMO_CONTATO = valor;}

	public LocalDate getPROXIMO_CONTATO() 			{return PROXIMO_CONTATO;}
	public void setPROXIMO_CONTATO(LocalDate valor) {this.PROXIMO_CONTATO = valor;}

	public int getID_FUNIL_VENDAS_ETAPA() 			{return ID_FUNIL_VENDAS_ETAPA;}
	public void setID_FUNIL_VENDAS_ETAPA(int valor) {this.ID_FUNIL_VENDAS_ETAPA = valor;}
	
	/**
	 * Reading writes "0" into the field itself whenever ValidacaoUtils.isNullOrEmpty returns true.
	 * As a result, getSituacaoDesc hands getSituacao "0" rather than an empty value.
	 */
	public String getSITUACAO() {
		if (ValidacaoUtils.isNullOrEmpty(this.SITUACAO))
			this.SITUACAO = "0";
		return SITUACAO;
	}

	public void setSITUACAO(String valor) {
		this.SITUACAO = valor;
	}
	
	public String getPLANO_ACAO() 					{return PLANO_ACAO;}
	public void setPLANO_ACAO(String valor) 		{this.PLANO_ACAO = valor;}

	public String getPERDA() 						{return PERDA;}
	/**
	 * Only values that ValidacaoUtils.in matches against "S" or "N" are kept; anything else, null
	 * included, stores null. For example, "X" leaves PERDA null.
	 */
	public void setPERDA(String valor) 				{
		if(valor != null && ValidacaoUtils.in(valor, "S","N")) this.PERDA = valor;
		else this.PERDA = null;
	}

	public String getMOTIVO_PERDA() 				{return MOTIVO_PERDA;}
	public void setMOTIVO_PERDA(String valor) 		{this.MOTIVO_PERDA = valor;}

	public String getCODIGO() 						{return CODIGO;}
	public void setCODIGO(String valor) 			{this.CODIGO = valor;}

	public String getCENARIO() 						{return CENARIO;}
	public void setCENARIO(String valor) 			{this.CENARIO = valor;}

	/**
	 * Like getSITUACAO, this getter writes the default "N" into the field on read when the stored
	 * value counts as null or empty.
	 */
	public String getEXCLUIDO() {
		if(ValidacaoUtils.isNullOrEmpty(this.EXCLUIDO))
			this.EXCLUIDO = "N";
		return EXCLUIDO;
	}
	
	public void setEXCLUIDO(String EXCLUIDO) {
		this.EXCLUIDO = EXCLUIDO;
	}
	
	public int getID_FUNIL_VENDAS_MT_PERDA() {return ID_FUNIL_VENDAS_MT_PERDA;}
	public void setID_FUNIL_VENDAS_MT_PERDA(int valor) {this.ID_FUNIL_VENDAS_MT_PERDA = valor;}
	
	public int getID_FUNIL_VENDAS_PRODUTO() {return ID_FUNIL_VENDAS_PRODUTO;}
	public void setID_FUNIL_VENDAS_PRODUTO(int valor) {this.ID_FUNIL_VENDAS_PRODUTO = valor;}
	
	public String getNOME_CLI() {return NOME_CLI;}
	public void setNOME_CLI(String NOME_CLI) {this.NOME_CLI = NOME_CLI;}
	
	public String getFANT_CLI() {return FANT_CLI;}
	public void setFANT_CLI(String FANT_CLI) {this.FANT_CLI = FANT_CLI;}
	public String getPRODUTO_DESC() {return PRODUTO_DESC;}
	public void setPRODUTO_DESC(String pRODUTO_DESC) {PRODUTO_DESC = pRODUTO_DESC;}
	/**
	 * Retorna a descrição do cenário.
	 * @return descrição do cenário.
	 */
	public String getCenarioDesc() {
		// Maps the CENARIO codes "0" to "3" onto likelihood labels. A null code gives " - ", while
		// any other code, for example "5", gives an empty string.
		if (this.getCENARIO() == null)
			return " - ";
		if (this.getCENARIO().equals("0"))
			return "IMPROVÁVEL";
		if (this.getCENARIO().equals("1"))
			return "POUCO PROVÁVEL";
		if (this.getCENARIO().equals("2"))
			return "PROVÁVEL";
		if (this.getCENARIO().equals("3"))
			return "MUITO PROVÁVEL";
		return "";
	}

	public String getSituacaoDesc() {
		return getSituacao(this.getSITUACAO());
	}
	
	/**
	 * Any code other than the reagendado, apresentado and finalizado ones, for example "0" or "7",
	 * yields "AGENDADO". The argument must be non-null because equals is called on it.
	 */
	public static String getSituacao(String situacao) {
		if (situacao.equals(SIT_REAGENDADO))
			return "REAGENDADO";
		else if (situacao.equals(SIT_APRESENTADO))
			return "APRESENTADO";
		else if (situacao.equals(SIT_FINALIZADO))
			return "FINALIZADO";
		else
			return "AGENDADO";
	}

	/**
	 * Retorna a descrição da etapa.
	 * @return descrição da etapa.
	 */
	public String getEtapaDesc() {
		// Goes through getFunilVendasEtapa, so the first call may trigger a database lookup. When
		// no stage object is obtained, an empty string is returned.
		if (this.getFunilVendasEtapa() != null)
			return this.getFunilVendasEtapa().getDESCRICAO();
		return "";
	}

	public String getPRODUTO_CLASSE() {
		// A null or empty class is shown as "-"; the field itself keeps its raw value.
		if (PRODUTO_CLASSE == null || PRODUTO_CLASSE.isEmpty())
			return "-";

		return PRODUTO_CLASSE;
	}

	public void setPRODUTO_CLASSE(String PRODUTO_CLASSE) {
		this.PRODUTO_CLASSE = PRODUTO_CLASSE;
	}
	
	public FunilVendasEtapa getFunilVendasEtapa() {
		// Looks up the stage by ID and caches the result. A null result is not cached, so the next
		// call queries again. Changing ID_FUNIL_VENDAS_ETAPA after a stage is cached does not
		// replace the cached object.
		if (this.funilVendasEtapa == null)
			this.funilVendasEtapa = DBFunilVendasEtapa.get(this.getID_FUNIL_VENDAS_ETAPA());
		
		return funilVendasEtapa;
	}

	public FunilVendasMtPerda getFunilVendasMtPerda() {
		// Uses the same lazy caching as getFunilVendasEtapa, keyed by ID_FUNIL_VENDAS_MT_PERDA,
		// with the same behaviour for null results and later ID changes.
		if (this.funilVendasMtPerda == null)
			this.funilVendasMtPerda = DBFunilVendasMtPerda.get(this.getID_FUNIL_VENDAS_MT_PERDA());
		
		return funilVendasMtPerda;
	}
}
