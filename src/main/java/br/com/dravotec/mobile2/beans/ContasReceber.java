/*
 * A bean for one receivable entry. It is filled from a TJSONObject or a Gson JsonObject with the
 * same keys, or left empty by the no-arg constructor. Amounts are derived lazily: the received
 * total and the amount still due come from VL_RECEBIDO plus the VL_MOV of each MovCarga row that
 * DBMovCarga returns for this CD_CONT_RC. A separate per-carga total uses the COD_BORD of the
 * carga held by Global. Each result is cached in its Double field until a setter replaces it.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class ContasReceber {
	private String CD_CONT_RC;
	String COD_FAT;
	String COD_CLI;
	String TIPO_FAT;
	String SITUACAO;
	Date DATA_VENC;
	Double VALOR;	
	Cliente cliente;
	private Double recebido;
	private Double aReceber;
	private Double recebidoCarga;
	private String TRANSACAO;
	private String CODIGO;
	private Integer PARCELAS;
	private String tipoRecebimento;
	private Integer COD_EMP;
	private String COD_VEND;
	private Date DATA_FAT;
	String COD_PED;
	private String ENVIADO;
	
	public ContasReceber() {
	
	}

	/**
	 * Primitive double, so it is 0.0 when no JSON key sets it; the getter also turns NaN into 0.0.
	 */
	private double VL_RECEBIDO;
	
	/**
	 * CD_CONT_RC, COD_FAT, COD_CLI, TIPO_FAT, DATA_VENC and VALOR are read without a has() check,
	 * so the JSON must carry them; the remaining keys are copied only when present. Every object
	 * built here ends with ENVIADO set to "S".
	 */
	public ContasReceber(TJSONObject objJSON) {
		this.setCD_CONT_RC(objJSON.getString("CD_CONT_RC"));
		this.setCOD_FAT(objJSON.getString("COD_FAT"));
		this.setCOD_CLI(objJSON.getString("COD_CLI"));
		this.setTIPO_FAT(objJSON.getString("TIPO_FAT"));
		this.setDATA_VENC(ValidacaoUtils.converterStringEmDateSemHora(objJSON.getString("DATA_VENC")));
		this.setVALOR(objJSON.getDouble("VALOR"));		
		if (objJSON.has("TRANSACAO"))
			this.setTRANSACAO(objJSON.getString("TRANSACAO"));		
		if (objJSON.has("CODIGO"))
			this.setCODIGO(objJSON.getString("CODIGO"));		
		if (objJSON.has("PARCELAS"))
			this.setPARCELAS(objJSON.getInt("PARCELAS"));		
		if (objJSON.has("COD_EMP"))
			this.setCOD_EMP(objJSON.getInt("COD_EMP"));
		if (objJSON.has("COD_PED"))
			this.setCOD_PED(objJSON.getString("COD_PED"));
		if (objJSON.has("DATA_FAT"))
			this.setDATA_FAT(ValidacaoUtils.converterStringEmDateSemHora(objJSON.getString("DATA_FAT")));
		if (objJSON.has("COD_VEND"))
			this.setCOD_VEND(objJSON.getString("COD_VEND"));
		// Runs after the COD_VEND step, so when both keys are present the COD_FUNC value is the
		// one kept in COD_VEND.
		if (objJSON.has("COD_FUNC"))
			this.setCOD_VEND(objJSON.getString("COD_FUNC"));
		if (objJSON.has("VL_RECEBIDO"))
			this.setVL_RECEBIDO(objJSON.getDouble("VL_RECEBIDO"));
		this.setENVIADO("S");
	}
	
	/**
	 * Same mapping as the TJSONObject constructor through Gson accessors; Gson's get() returns
	 * null for an absent key, so a missing required key makes the getAs call throw
	 * NullPointerException.
	 */
	public ContasReceber(JsonObject objJSON) {
		this.setCD_CONT_RC(objJSON.get("CD_CONT_RC").getAsString());
		this.setCOD_FAT(objJSON.get("COD_FAT").getAsString());
		this.setCOD_CLI(objJSON.get("COD_CLI").getAsString());
		this.setTIPO_FAT(objJSON.get("TIPO_FAT").getAsString());
		this.setDATA_VENC(ValidacaoUtils.converterStringEmDateSemHora(objJSON.get("DATA_VENC").getAsString()));
		this.setVALOR(objJSON.get("VALOR").getAsDouble());		
		if (objJSON.has("TRANSACAO"))
			this.setTRANSACAO(objJSON.get("TRANSACAO").getAsString());		
		if (objJSON.has("CODIGO"))
			this.setCODIGO(objJSON.get("CODIGO").getAsString());		
		if (objJSON.has("PARCELAS"))
			this.setPARCELAS(objJSON.get("PARCELAS").getAsInt());		
		if (objJSON.has("COD_EMP"))
			this.setCOD_EMP(objJSON.get("COD_EMP").getAsInt());
		if (objJSON.has("COD_PED"))
			this.setCOD_PED(objJSON.get("COD_PED").getAsString());
		if (objJSON.has("DATA_FAT"))
			this.setDATA_FAT(ValidacaoUtils.converterStringEmDateSemHora(objJSON.get("DATA_FAT").getAsString()));
		if (objJSON.has("COD_VEND"))
			this.setCOD_VEND(objJSON.get("COD_VEND").getAsString());
		if (objJSON.has("COD_FUNC"))
			this.setCOD_VEND(objJSON.get("COD_FUNC").getAsString());
		if (objJSON.has("VL_RECEBIDO"))
			this.setVL_RECEBIDO(objJSON.get("VL_RECEBIDO").getAsDouble());
		this.setENVIADO("S");
	}

	
		
	public String getCOD_FAT() {
		return COD_FAT;
	}


	public void setCOD_FAT(String cOD_FAT) {
		COD_FAT = cOD_FAT;
	}


	public String getCOD_CLI() {
		return COD_CLI;
	}


	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}


	public String getTIPO_FAT() {
		return TIPO_FAT;
	}


	public void setTIPO_FAT(String tIPO_FAT) {
		TIPO_FAT = tIPO_FAT;
	}


	public Date getDATA_VENC() {
		return DATA_VENC;
	}


	public void setDATA_VENC(Date dATA_VENC) {
		DATA_VENC = dATA_VENC;
	}


	public Double getVALOR() {
		return VALOR;
	}


	public void setVALOR(Double vALOR) {
		VALOR = vALOR;
	}

	public Cliente getCliente() {
		return cliente;
	}


	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	
	/**
	 * Hands this whole object to a new DBContasReceber for storage.
	 */
	private void gravar() {
		DBContasReceber db = new DBContasReceber();
		db.gravarContasReceber(this);
	}

	public String getSITUACAO() {
		return SITUACAO;
	}

	public void setSITUACAO(String sITUACAO) {
		SITUACAO = sITUACAO;
	}

	/**
	 * Fills both recebido and aReceber. Example: VALOR 100, VL_RECEBIDO 20 and movements of 30 and
	 * 10 give recebido 60 and aReceber 40. VALOR must be non-null, since it is unboxed in the
	 * subtraction. The empty string and 0 passed to getMovCarga select movements for this entry
	 * without a carga filter.
	 */
	public void calcularRecebido() {
		this.setRecebido(getVL_RECEBIDO());
		for (MovCarga movCarga : new DBMovCarga().getMovCarga(CD_CONT_RC, "", 0, false)){
			// recebido was set just above, so this getRecebido call returns the running total
			// instead of recomputing it.
			this.setRecebido(this.getRecebido() + movCarga.getVL_MOV());
		}
		this.setaReceber(getVALOR() - getRecebido());
	}
	
	/**
	 * Starts from 0.00 so the total stays zero when no carga is active; otherwise it sums only the
	 * movements tagged with the active carga's COD_BORD.
	 */
	public void calcularRecebidoCarga() {
		this.setRecebidoCarga(0.00);
		if (Global.getGlobal().existeCargaAtiva()){
			for (MovCarga movCarga : new DBMovCarga().getMovCarga(CD_CONT_RC, Global.getGlobal().getCarga().getCOD_BORD(), 0, false)){
				this.setRecebidoCarga(this.getRecebidoCarga() + movCarga.getVL_MOV());
			}
		}
	}

	/**
	 * A null field triggers calcularRecebido, which also fills aReceber; a value set through
	 * setRecebido is returned unchanged and is never recomputed.
	 */
	public Double getRecebido() {
		if (recebido == null) {
			calcularRecebido();
		}
		return recebido;
	}

	public void setRecebido(Double recebido) {
		this.recebido = recebido;
	}

	/**
	 * Shares calcularRecebido with getRecebido, so whichever getter runs first computes both
	 * cached values.
	 */
	public Double getaReceber() {
		if (aReceber == null) {
			calcularRecebido();
		}
		return aReceber;
	}

	public void setaReceber(Double aReceber) {
		this.aReceber = aReceber;
	}

	public String getCD_CONT_RC() {
		return CD_CONT_RC;
	}

	public void setCD_CONT_RC(String cD_CONT_RC) {
		CD_CONT_RC = cD_CONT_RC;
	}

	/**
	 * Computed once; a carga that becomes active or changes later is not reflected until
	 * setRecebidoCarga(null) clears the cache.
	 */
	public Double getRecebidoCarga() {
		if (recebidoCarga == null){
			calcularRecebidoCarga();
		}
		return recebidoCarga;
	}

	public void setRecebidoCarga(Double recebidoCarga) {
		this.recebidoCarga = recebidoCarga;
	}

	public String getTRANSACAO() {
		return TRANSACAO;
	}

	public void setTRANSACAO(String tRANSACAO) {
		TRANSACAO = tRANSACAO;
	}

	public String getCOD_PED() {
		return COD_PED;
	}

	public void setCOD_PED(String cOD_PED) {
		COD_PED = cOD_PED;
	}

	public String getENVIADO() {
		return ENVIADO;
	}

	public void setENVIADO(String eNVIADO) {
		ENVIADO = eNVIADO;
	}

	public String getCODIGO() {
		return CODIGO;
	}

	public void setCODIGO(String cODIGO) {
		CODIGO = cODIGO;
	}

	public Integer getPARCELAS() {
		return PARCELAS;
	}

	public void setPARCELAS(Integer pARCELAS) {
		PARCELAS = pARCELAS;
	}

	public Integer getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(Integer cOD_EMP) {
		COD_EMP = cOD_EMP;
	}

	public String getCOD_VEND() {
		return COD_VEND;
	}

	public void setCOD_VEND(String cOD_VEND) {
		COD_VEND = cOD_VEND;
	}

	public Date getDATA_FAT() {
		return DATA_FAT;
	}

	public void setDATA_FAT(Date dATA_FAT) {
		DATA_FAT = dATA_FAT;
	}

	public String getTipoRecebimento() {
		return tipoRecebimento;
	}

	public void setTipoRecebimento(String tipoRecebimento) {
		this.tipoRecebimento = tipoRecebimento;
	}

	/**
	 * Stores the 0.0 replacement, so a NaN only reaches the sum in calcularRecebido as zero.
	 */
	public double getVL_RECEBIDO() {
		if(Double.isNaN(VL_RECEBIDO))
			VL_RECEBIDO = 0.0;
		return VL_RECEBIDO;
	}

	public void setVL_RECEBIDO(double vL_RECEBIDO) {
		VL_RECEBIDO = vL_RECEBIDO;
	}
	
}
