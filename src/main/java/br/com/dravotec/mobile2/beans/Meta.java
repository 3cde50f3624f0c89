/*
 * Carries a sales target and its results. The two constructors read the same seventeen keys from a
 * server row, one through the Embarcadero TJSONObject and one through Gson, and both turn the
 * DATA_INI and DATA_FIM text into Date values via ValidacaoUtils.converterStringEmDate. The six
 * lowercase fields are never read from JSON and are set only by their setters, so they stay null
 * until a caller fills them. Numeric fields are boxed, so an instance made with the empty
 * constructor reports null rather than zero.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class Meta {
	
	/**
	 * Boxed, so an unloaded value is null; both JSON constructors set it from a primitive read.
	 */
	private Integer ID;
	private String DESCRICAO;
	private Date DATA_INI;
	private Date DATA_FIM;
	private String TIPO_META;
	private String TIPO_REM;
	private String ATINGIDA;
	private Double VALOR;
	private String OBS;
	private String COD_VEN;
	private String COD_FORN;
	private String COD_GRUP;
	private String COD_PROD;
	private String SUBMETA;
	private String OCULTAR;
	private Integer ID_META;
	private Double VALOR_META;
	/**
	 * These six fields have no JSON key and neither constructor fills them; they hold whatever
	 * their setters last received.
	 */
	private String tipo;
	private String tipo_remu;
	private String meta_atingida;
	private Double valor_atual;
	private Double valor_faltando;
	private Double valor_remunerado;
	
	public Meta(){}
	
	/**
	 * Mirrors the Gson constructor key for key, so a key added to one must also be added to the
	 * other.
	 */
	public Meta(TJSONObject json){
		this.setID(json.getInt("ID"));
		this.setDESCRICAO(json.getString("DESCRICAO"));
		// Both dates are converted before either date field is assigned, and each converted result
		// is stored exactly as returned.
		Date dtini=ValidacaoUtils.converterStringEmDate(json.getString("DATA_INI"));
		Date dtfim=ValidacaoUtils.converterStringEmDate(json.getString("DATA_FIM"));
		this.setDATA_INI(dtini);
		this.setDATA_FIM(dtfim);
		this.setTIPO_META(json.getString("TIPO_META"));
		this.setTIPO_REM(json.getString("TIPO_REM"));
		this.setATINGIDA(json.getString("ATINGIDA"));
		this.setVALOR(json.getDouble("VALOR"));
		this.setOBS(json.getString("OBS"));
		this.setCOD_VEN(json.getString("COD_VEN"));
		this.setCOD_FORN(json.getString("COD_FORN"));
		this.setCOD_GRUP(json.getString("COD_GRUP"));
		this.setCOD_PROD(json.getString("COD_PROD"));
		this.setSUBMETA(json.getString("SUBMETA"));
		this.setOCULTAR(json.getString("OCULTAR"));
		this.setID_META(json.getInt("ID_META"));
		this.setVALOR_META(json.getDouble("VALOR_META"));
	}
	
	/**
	 * Gson's get returns null for a missing key, and getAsString or getAsInt then throws, so every
	 * key must be present. A JSON null also fails, because JsonNull does not support these
	 * conversions.
	 */
	public Meta(JsonObject json){
		this.setID(json.get("ID").getAsInt());
		this.setDESCRICAO(json.get("DESCRICAO").getAsString());
		Date dtini=ValidacaoUtils.converterStringEmDate(json.get("DATA_INI").getAsString());
		Date dtfim=ValidacaoUtils.converterStringEmDate(json.get("DATA_FIM").getAsString());
		this.setDATA_INI(dtini);
		this.setDATA_FIM(dtfim);
		this.setTIPO_META(json.get("TIPO_META").getAsString());
		this.setTIPO_REM(json.get("TIPO_REM").getAsString());
		this.setATINGIDA(json.get("ATINGIDA").getAsString());
		// getAsDouble also parses numbers sent as text, so "12.5" yields 12.5.
		this.setVALOR(json.get("VALOR").getAsDouble());
		this.setOBS(json.get("OBS").getAsString());
		this.setCOD_VEN(json.get("COD_VEN").getAsString());
		this.setCOD_FORN(json.get("COD_FORN").getAsString());
		this.setCOD_GRUP(json.get("COD_GRUP").getAsString());
		this.setCOD_PROD(json.get("COD_PROD").getAsString());
		this.setSUBMETA(json.get("SUBMETA").getAsString());
		this.setOCULTAR(json.get("OCULTAR").getAsString());
		this.setID_META(json.get("ID_META").getAsInt());
		this.setVALOR_META(json.get("VALOR_META").getAsDouble());
	}
	
	public String getATINGIDA() {
		return ATINGIDA;
	}
	
	public void setATINGIDA(String atingida) {
		ATINGIDA = atingida;
	}
	
	public String getCOD_FORN() {
		return COD_FORN;
	}
	
	public void setCOD_FORN(String cod_forn) {
		COD_FORN = cod_forn;
	}
	
	public String getCOD_GRUP() {
		return COD_GRUP;
	}
	
	public void setCOD_GRUP(String cod_grup) {
		COD_GRUP = cod_grup;
	}
	
	public String getCOD_VEN() {
		return COD_VEN;
	}
	
	public void setCOD_VEN(String cod_ven) {
		COD_VEN = cod_ven;
	}
	
	public Date getDATA_FIM() {
		return DATA_FIM;
	}
	
	/**
	 * Keeps the given Date reference without copying it, so changing that object later also
	 * changes this target's end date.
	 */
	public void setDATA_FIM(Date data_fim) {
		DATA_FIM = data_fim;
	}
	
	public Date getDATA_INI() {
		return DATA_INI;
	}
	
	/**
	 * Like setDATA_FIM, this keeps the reference as it is given.
	 */
	public void setDATA_INI(Date data_ini) {
		DATA_INI = data_ini;
	}
	
	public String getDESCRICAO() {
		return DESCRICAO;
	}
	
	public void setDESCRICAO(String descricao) {
		DESCRICAO = descricao;
	}
	
	public Integer getID() {
		return ID;
	}
	
	public void setID(Integer id) {
		ID = id;
	}
	
	public Integer getID_META() {
		// ID_META is read from its own key, separate from ID, so the two can differ within one
		// row.
		return ID_META;
	}
	
	public void setID_META(Integer id_meta) {
		ID_META = id_meta;
	}
	
	public String getOBS() {
		return OBS;
	}
	
	public void setOBS(String obs) {
		OBS = obs;
	}
	
	public String getOCULTAR() {
		return OCULTAR;
	}
	
	public void setOCULTAR(String ocultar) {
		OCULTAR = ocultar;
	}
	
	public String getSUBMETA() {
		return SUBMETA;
	}
	
	public void setSUBMETA(String submeta) {
		SUBMETA = submeta;
	}
	
	public String getTIPO_META() {
		return TIPO_META;
	}
	
	public void setTIPO_META(String tipo_meta) {
		TIPO_META = tipo_meta;
	}
	
	public String getTIPO_REM() {
		return TIPO_REM;
	}
	
	public void setTIPO_REM(String tipo_rem) {
		TIPO_REM = tipo_rem;
	}
	
	public Double getVALOR() {
		return VALOR;
	}
	
	public void setVALOR(Double valor) {
		VALOR = valor;
	}
	
	public Double getVALOR_META() {
		return VALOR_META;
	}
	
	public void setVALOR_META(Double valor_meta) {
		VALOR_META = valor_meta;
	}
	
	public String getCOD_PROD() {
		return COD_PROD;
	}
	
	public void setCOD_PROD(String cod_prod) {
		COD_PROD = cod_prod;
	}

	/**
	 * The getters for the lowercase fields return null until their setters have run.
	 */
	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo_remu() {
		return tipo_remu;
	}

	public void setTipo_remu(String tipo_remu) {
		this.tipo_remu = tipo_remu;
	}

	public String getMeta_atingida() {
		return meta_atingida;
	}

	public void setMeta_atingida(String meta_atingida) {
		this.meta_atingida = meta_atingida;
	}

	public Double getValor_atual() {
		return valor_atual;
	}

	public void setValor_atual(Double valor_atual) {
		this.valor_atual = valor_atual;
	}

	public Double getValor_faltando() {
		return valor_faltando;
	}

	public void setValor_faltando(Double valor_faltando) {
		this.valor_faltando = valor_faltando;
	}

	public Double getValor_remunerado() {
		return valor_remunerado;
	}

	/**
	 * This is the last of the derived fields; like the others, it is stored apart from VALOR and
	 * VALOR_META.
	 */
	public void setValor_remunerado(Double valor_remunerado) {
		this.valor_remunerado = valor_remunerado;
	}

}
