/*
 * Represents one stock record of a product in a section and lot, with quantity, expiry date and
 * unit-conversion data, built from a TJSONObject. The constructor gives defaults for optional JSON
 * keys, and several getters write the same kind of default into the field when it is null or zero.
 * Because of this, those values are filled even for objects made with the empty constructor. The
 * Produto is loaded lazily from the local database by COD_PROD, and getDescricao prefers the
 * description sent in the JSON over it.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class EstoqueAereo {
	private int ID_ESTOQUE_AEREO;
	private String COD_PROD;
	private String COD_SEC;
	private String SECAO_DESC;
	private String NR_LOTE;
	private double QTD;
	private Date DATA_VENCIMENTO;
	private String VENC_INDETERMINADO;
	private String CODIGO;
	private String PROD_DESC;
	private String PROD_COD_NO_FOR;
	private String PROD_BLOQUEAR_ESTOQUE;
	private String TIPO;
	private double PROD_QTD_CONV;
	private String PROD_UNIDADE;
	private String PROD_UNID_CONV;
	private int ID_LOCAL_ESTOQUE;

	private Produto produto;
	private Secao secao;

	public EstoqueAereo() {

	}

	/**
	 * Keys from ID_ESTOQUE_AEREO through QTD are read unconditionally. The later keys are checked
	 * with has, and TIPO defaults to "A", PROD_QTD_CONV to 1, PROD_UNIDADE and PROD_UNID_CONV to
	 * "", and ID_LOCAL_ESTOQUE to 1.
	 */
	public EstoqueAereo(final TJSONObject json) {
		setID_ESTOQUE_AEREO(json.getInt("ID_ESTOQUE_AEREO"));
		setCODIGO(json.getString("CODIGO"));
		setCOD_PROD(json.getString("COD_PROD"));
		setCOD_SEC(json.getString("COD_SEC"));
		setSECAO_DESC(json.getString("SECAO_DESC"));
		setNR_LOTE(json.getString("NR_LOTE"));
		setPROD_DESC(json.getString("PROD_DESC"));
		setPROD_COD_NO_FOR(json.getString("PROD_COD_NO_FOR"));
		setQTD(json.getDouble("QTD"));
		// When absent, DATA_VENCIMENTO stays null. VENC_INDETERMINADO and PROD_BLOQUEAR_ESTOQUE
		// also stay null here, and their getters later turn that into "N".
		if (json.has("DATA_VENCIMENTO")) {
			setDATA_VENCIMENTO(ValidacaoUtils.converterStringEmDate(
					json.getString("DATA_VENCIMENTO")));
		}
		if (json.has("VENC_INDETERMINADO")) {
			setVENC_INDETERMINADO(json.getString("VENC_INDETERMINADO"));
		}
		if (json.has("PROD_BLOQUEAR_ESTOQUE")) {
			setPROD_BLOQUEAR_ESTOQUE(json.getString("PROD_BLOQUEAR_ESTOQUE"));
		}
		if (json.has("TIPO")) {
			setTIPO(json.getString("TIPO"));
		} else {
			setTIPO("A");
		}
		if (json.has("PROD_QTD_CONV")) {
			setPROD_QTD_CONV(json.getDouble("PROD_QTD_CONV"));
		} else {
			setPROD_QTD_CONV(1);
		}
		if (json.has("PROD_UNIDADE")) {
			setPROD_UNIDADE(json.getString("PROD_UNIDADE"));
		} else {
			setPROD_UNIDADE("");
		}
		if (json.has("PROD_UNID_CONV")) {
			setPROD_UNID_CONV(json.getString("PROD_UNID_CONV"));
		} else {
			setPROD_UNID_CONV("");
		}
		if (json.has("ID_LOCAL_ESTOQUE")) {
			setID_LOCAL_ESTOQUE(json.getInt("ID_LOCAL_ESTOQUE"));
		} else {
			setID_LOCAL_ESTOQUE(1);
		}
	}

	/**
	 * @return the iD_ESTOQUE_AEREO
	 */
	public int getID_ESTOQUE_AEREO() {
		return ID_ESTOQUE_AEREO;
	}

	/**
	 * @param iD_ESTOQUE_AEREO
	 *            the iD_ESTOQUE_AEREO to set
	 */
	public void setID_ESTOQUE_AEREO(final int iD_ESTOQUE_AEREO) {
		ID_ESTOQUE_AEREO = iD_ESTOQUE_AEREO;
	}

	/**
	 * @return the cOD_PROD
	 */
	public String getCOD_PROD() {
		return COD_PROD;
	}

	/**
	 * @param cOD_PROD
	 *            the cOD_PROD to set
	 */
	public void setCOD_PROD(final String cOD_PROD) {
		COD_PROD = cOD_PROD;
	}

	/**
	 * @return the cOD_SEC
	 */
	public String getCOD_SEC() {
		return COD_SEC;
	}

	/**
	 * @param cOD_SEC
	 *            the cOD_SEC to set
	 */
	public void setCOD_SEC(final String cOD_SEC) {
		COD_SEC = cOD_SEC;
	}

	/**
	 * @return the sECAO_DESC
	 */
	public String getSECAO_DESC() {
		// Stores "" into the field itself, so later reads through this getter see "" as well.
		if (SECAO_DESC == null) {
			SECAO_DESC = "";
		}
		return SECAO_DESC;
	}

	/**
	 * @param sECAO_DESC
	 *            the sECAO_DESC to set
	 */
	public void setSECAO_DESC(final String sECAO_DESC) {
		SECAO_DESC = sECAO_DESC;
	}

	/**
	 * @return the nR_LOTE
	 */
	public String getNR_LOTE() {
		if (NR_LOTE == null) {
			NR_LOTE = "";
		}
		return NR_LOTE;
	}

	/**
	 * @param nR_LOTE
	 *            the nR_LOTE to set
	 */
	public void setNR_LOTE(final String nR_LOTE) {
		NR_LOTE = nR_LOTE;
	}

	/**
	 * @return the qTD
	 */
	public double getQTD() {
		return QTD;
	}

	/**
	 * @param qTD
	 *            the qTD to set
	 */
	public void setQTD(final double qTD) {
		QTD = qTD;
	}

	/**
	 * @return the dATA_VENCIMENTO
	 */
	public Date getDATA_VENCIMENTO() {
		return DATA_VENCIMENTO;
	}

	/**
	 * @param dATA_VENCIMENTO
	 *            the dATA_VENCIMENTO to set
	 */
	public void setDATA_VENCIMENTO(final Date dATA_VENCIMENTO) {
		DATA_VENCIMENTO = dATA_VENCIMENTO;
	}

	/**
	 * Caches the product after the first lookup; if the lookup returns null, each later call
	 * queries the database again.
	 */
	public Produto getProduto() {
		if (produto == null) {
			carregarProduto();
		}
		return produto;
	}

	/**
	 * Overwrites any cached product, so calling it after changing COD_PROD reloads the matching
	 * one.
	 */
	public void carregarProduto() {
		produto = new DBProduto().getProdutoPorCodigo(getCOD_PROD());
	}

	/**
	 * The VENC_INDETERMINADO flag is checked before the date. With flag "S" the result is
	 * "Indeterminado" even when a date is set; with "N" or null and a valid date, the date is
	 * formatted.
	 */
	public String getDataVencimento() {
		if (getVENC_INDETERMINADO().equals("S")) {
			return "Indeterminado";
		}
		if (!ValidacaoUtils.isValidDate(getDATA_VENCIMENTO())) {
			return "Indeterminado";
		}
		return ValidacaoUtils.converterDateEmString(getDATA_VENCIMENTO());
	}

	/**
	 * Turns both null and empty into "".
	 */
	public String getCodNoFor() {
		if (getPROD_COD_NO_FOR() != null && !getPROD_COD_NO_FOR().isEmpty()) {
			return getPROD_COD_NO_FOR();
		} else {
			return "";
		}
	}

	/**
	 * Falling back to getProduto can trigger a database lookup when the product is not yet cached;
	 * "" results when neither source has a description.
	 */
	public String getDescricao() {
		if (getPROD_DESC() != null && !getPROD_DESC().isEmpty()) {
			return getPROD_DESC();
		} else if (getProduto() != null && getProduto().getDESCRICAO() != null) {
			return getProduto().getDESCRICAO();
		} else {
			return "";
		}
	}

	public String getVENC_INDETERMINADO() {
		if (VENC_INDETERMINADO == null) {
			VENC_INDETERMINADO = "N";
		}
		return VENC_INDETERMINADO;
	}

	public void setVENC_INDETERMINADO(final String vENC_INDETERMINADO) {
		VENC_INDETERMINADO = vENC_INDETERMINADO;
	}

	public String getCODIGO() {
		return CODIGO;
	}

	public void setCODIGO(final String cODIGO) {
		CODIGO = cODIGO;
	}

	public String getPROD_DESC() {
		return PROD_DESC;
	}

	public void setPROD_DESC(final String pROD_DESC) {
		PROD_DESC = pROD_DESC;
	}

	public String getPROD_COD_NO_FOR() {
		return PROD_COD_NO_FOR;
	}

	public void setPROD_COD_NO_FOR(final String pROD_COD_NO_FOR) {
		PROD_COD_NO_FOR = pROD_COD_NO_FOR;
	}

	public String getPROD_BLOQUEAR_ESTOQUE() {
		if (PROD_BLOQUEAR_ESTOQUE == null) {
			PROD_BLOQUEAR_ESTOQUE = "N";
		}
		return PROD_BLOQUEAR_ESTOQUE;
	}

	public void setPROD_BLOQUEAR_ESTOQUE(final String pROD_BLOQUEAR_ESTOQUE) {
		PROD_BLOQUEAR_ESTOQUE = pROD_BLOQUEAR_ESTOQUE;
	}

	public String getTIPO() {
		if (TIPO == null) {
			TIPO = "A";
		}
		return TIPO;
	}

	public void setTIPO(final String tIPO) {
		TIPO = tIPO;
	}

	public double getPROD_QTD_CONV() {
		// Only NaN is replaced, with 0. A missing JSON key gives 1 in the constructor, while an
		// object made with the empty constructor reads 0.0.
		if (Double.isNaN(PROD_QTD_CONV)) {
			PROD_QTD_CONV = 0;
		}
		return PROD_QTD_CONV;
	}

	public void setPROD_QTD_CONV(final double pROD_QTD_CONV) {
		PROD_QTD_CONV = pROD_QTD_CONV;
	}

	public String getPROD_UNIDADE() {
		if (PROD_UNIDADE == null) {
			PROD_UNIDADE = "";
		}
		return PROD_UNIDADE;
	}

	public void setPROD_UNIDADE(final String pROD_UNIDADE) {
		PROD_UNIDADE = pROD_UNIDADE;
	}

	/**
	 * Treats 0 (the int default after the empty constructor, or an explicit zero) as location 1,
	 * matching the constructor default, and stores that value.
	 */
	public int getID_LOCAL_ESTOQUE() {
		if (ID_LOCAL_ESTOQUE == 0) {
			ID_LOCAL_ESTOQUE = 1;
		}
		return ID_LOCAL_ESTOQUE;
	}

	public void setID_LOCAL_ESTOQUE(final int idLocalEstoque) {
		ID_LOCAL_ESTOQUE = idLocalEstoque;
	}

	/**
	 * Unlike getPROD_UNIDADE, this returns null when the field was never set, as on an object made
	 * with the empty constructor.
	 */
	public String getPROD_UNID_CONV() {
		return PROD_UNID_CONV;
	}

	public void setPROD_UNID_CONV(String PROD_UNID_CONV) {
		this.PROD_UNID_CONV = PROD_UNID_CONV;
	}
}
