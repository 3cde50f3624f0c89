/*
 * Links a product, COD_PROD, to a paired product, COD_PROD_CASADO, with a minimum quantity
 * QTD_MIN. The TJSONObject constructor reads type-suffixed keys (_TP_INT, _TP_STR); the Gson
 * constructor reads plain names. Neither constructor fills qtd_atual or the two descriptions,
 * which are set afterwards through their setters.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class VendaCasada {
	private int ID_VENDA_CASADA;
	private String COD_PROD;
	private String COD_PROD_CASADO;
	private double QTD_MIN;
	private double qtd_atual;
	private String desc_produto;
	private String desc_produto_casado;
	
	public VendaCasada() {

	}

	public VendaCasada(TJSONObject jVendaCasada) {
		setID_VENDA_CASADA(jVendaCasada.getInt("ID_VENDA_CASADA_TP_INT"));
		setCOD_PROD(jVendaCasada.getString("COD_PROD_TP_STR"));
		setCOD_PROD_CASADO(jVendaCasada.getString("COD_PROD_CASADO_TP_STR"));
		// The minimum is read as an int and widened, so QTD_MIN always holds a whole number; for
		// example, 3 becomes 3.0.
		setQTD_MIN((double) jVendaCasada.getInt("QTD_MIN_TP_INT"));
	}

	public VendaCasada(JsonObject jVendaCasada) {
		setID_VENDA_CASADA(jVendaCasada.get("ID_VENDA_CASADA").getAsInt());
		setCOD_PROD(jVendaCasada.get("COD_PROD").getAsString());
		setCOD_PROD_CASADO(jVendaCasada.get("COD_PROD_CASADO").getAsString());
		// Same widening as the TJSONObject path, reading the plain key QTD_MIN.
		setQTD_MIN((double) jVendaCasada.get("QTD_MIN").getAsInt());
	}

	public int getID_VENDA_CASADA() {
		return ID_VENDA_CASADA;
	}

	public void setID_VENDA_CASADA(int iD_VENDA_CASADA) {
		ID_VENDA_CASADA = iD_VENDA_CASADA;
	}

	public String getCOD_PROD() {
		return COD_PROD;
	}

	public void setCOD_PROD(String cOD_PROD) {
		COD_PROD = cOD_PROD;
	}

	public String getCOD_PROD_CASADO() {
		return COD_PROD_CASADO;
	}

	public void setCOD_PROD_CASADO(String cOD_PROD_CASADO) {
		COD_PROD_CASADO = cOD_PROD_CASADO;
	}

	public double getQTD_MIN() {
		return QTD_MIN;
	}

	public void setQTD_MIN(double d) {
		QTD_MIN = d;
	}

	public double getQtd_atual() {
		return qtd_atual;
	}

	public void setQtd_atual(double qtd_atual) {
		this.qtd_atual = qtd_atual;
	}

	/**
	 * A missing description becomes "" and is stored, so callers can concatenate or compare it
	 * without a null check.
	 */
	public String getDesc_produto() {
		if(desc_produto == null) {
			desc_produto = "";
		}
		return desc_produto;
	}

	public void setDesc_produto(String desc_produto) {
		this.desc_produto = desc_produto;
	}

	/**
	 * Same null-to-"" normalization as getDesc_produto, applied to the paired product's
	 * description.
	 */
	public String getDesc_produto_casado() {
		if(desc_produto_casado == null) {
			desc_produto_casado = "";
		}
		return desc_produto_casado;
	}

	public void setDesc_produto_casado(String desc_produto_casado) {
		this.desc_produto_casado = desc_produto_casado;
	}

}
