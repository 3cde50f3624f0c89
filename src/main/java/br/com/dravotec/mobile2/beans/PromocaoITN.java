/*
 * Holds one promotion item, which applies either to a single product or to a combo and carries
 * eight per-table values, PRECO1 to PRECO8. The header's type decides how those values are read:
 * in a value promotion they are prices, and otherwise they are percentage discounts taken off the
 * product's or the combo's own table price. The product, combo and header are each fetched on
 * first use and cached. Computed prices are truncated by ValidacaoUtils.truncateDouble.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocaoCab;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class PromocaoITN {

	/**
	 * Values of TIPO; a null TIPO is read as TP_PRODUTO.
	 */
	public static String TP_COMBO = "C";
	public static String TP_PRODUTO = "P";

	private int ID_PROMOCAO_ITN;
	private int ID_PROMOCAO_CAB;
	private String COD_PROD;
	private int QTD_MINIMA;
	/**
	 * Boxed values that the pricing methods unbox, so the value for any table being priced must be
	 * set.
	 */
	private Double PRECO1;
	private Double PRECO2;
	private Double PRECO3;
	private Double PRECO4;
	private Double PRECO5;
	private Double PRECO6;
	private Double PRECO7;
	private Double PRECO8;
	private int ID_LINK;
	private int ID_COMBO;
	private int LIMITE_QTD;
	private String SITUACAO;
	private String TIPO;
	private int QTD_VENDIDA;
	
	private Produto produto;
	private Combo combo;
	private PromocaoCAB promocaoCAB;

	public int getID_PROMOCAO_ITN() {
		return ID_PROMOCAO_ITN;
	}

	public void setID_PROMOCAO_ITN(int iD_PROMOCAO_ITN) {
		ID_PROMOCAO_ITN = iD_PROMOCAO_ITN;
	}

	public int getID_PROMOCAO_CAB() {
		return ID_PROMOCAO_CAB;
	}

	public void setID_PROMOCAO_CAB(int iD_PROMOCAO_CAB) {
		ID_PROMOCAO_CAB = iD_PROMOCAO_CAB;
	}

	public String getCOD_PROD() {
		return COD_PROD;
	}

	public void setCOD_PROD(String cOD_PROD) {
		COD_PROD = cOD_PROD;
	}

	public int getQTD_MINIMA() {
		return QTD_MINIMA;
	}

	public void setQTD_MINIMA(int qTD_MINIMA) {
		QTD_MINIMA = qTD_MINIMA;
	}

	public Double getPRECO1() {
		return PRECO1;
	}

	public void setPRECO1(Double pRECO1) {
		PRECO1 = pRECO1;
	}

	public Double getPRECO2() {
		return PRECO2;
	}

	public void setPRECO2(Double pRECO2) {
		PRECO2 = pRECO2;
	}

	public Double getPRECO3() {
		return PRECO3;
	}

	public void setPRECO3(Double pRECO3) {
		PRECO3 = pRECO3;
	}

	public Double getPRECO4() {
		return PRECO4;
	}

	public void setPRECO4(Double pRECO4) {
		PRECO4 = pRECO4;
	}

	public Double getPRECO5() {
		return PRECO5;
	}

	public void setPRECO5(Double pRECO5) {
		PRECO5 = pRECO5;
	}

	public Double getPRECO6() {
		return PRECO6;
	}

	public void setPRECO6(Double pRECO6) {
		PRECO6 = pRECO6;
	}

	public Double getPRECO7() {
		return PRECO7;
	}

	public void setPRECO7(Double pRECO7) {
		PRECO7 = pRECO7;
	}

	public Double getPRECO8() {
		return PRECO8;
	}

	public void setPRECO8(Double pRECO8) {
		PRECO8 = pRECO8;
	}

	public int getID_LINK() {
		return ID_LINK;
	}

	public void setID_LINK(int iD_LINK) {
		ID_LINK = iD_LINK;
	}

	/**
	 * Value promotion: the table's stored price is scaled by (1 + descontoGeral/100); for example,
	 * PRECO2 = 10.0 with descontoGeral 5 gives 10.0 * 1.05 = 10.5 before truncation.
	 */
	public double getPrecoPorTabela(int codTabela, double descontoGeral) {
		if (getPromocaoCAB().isValor()) {
			if (codTabela == 1) {
				return ValidacaoUtils.truncateDouble(getPRECO1() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 2) {
				return ValidacaoUtils.truncateDouble(getPRECO2() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 3) {
				return ValidacaoUtils.truncateDouble(getPRECO3() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 4) {
				return ValidacaoUtils.truncateDouble(getPRECO4() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 5) {
				return ValidacaoUtils.truncateDouble(getPRECO5() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 6) {
				return ValidacaoUtils.truncateDouble(getPRECO6() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 7) {
				return ValidacaoUtils.truncateDouble(getPRECO7() * ((descontoGeral / 100) + 1));
			} else if (codTabela == 8) {
				return ValidacaoUtils.truncateDouble(getPRECO8() * ((descontoGeral / 100) + 1));
			}
		} else {
			// Combo path: takes the combo total for the table and general discount, then removes
			// that table's percentage; a total of 200 with PRECO1 = 10 gives 200 * 0.9 = 180.
			if(isCombo()){
				double total = getCombo().getTotal(codTabela, descontoGeral);
				// Stays 0 for a table code outside 1..8, so the combo total is returned truncated
				// but not discounted.
				double percentualDesconto = 0;
				
				if (codTabela == 1) {
					percentualDesconto = getPRECO1();
				} else if (codTabela == 2) {
					percentualDesconto = getPRECO2();
				} else if (codTabela == 3) {
					percentualDesconto = getPRECO3();
				} else if (codTabela == 4) {
					percentualDesconto = getPRECO4();
				} else if (codTabela == 5) {
					percentualDesconto = getPRECO5();
				} else if (codTabela == 6) {
					percentualDesconto = getPRECO6();
				} else if (codTabela == 7) {
					percentualDesconto = getPRECO7();
				} else if (codTabela == 8) {
					percentualDesconto = getPRECO8();
				}
				
				return ValidacaoUtils.truncateDouble(total * (1 - (percentualDesconto / 100)));
			} else {
				if (codTabela == 1) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(1, descontoGeral) * (1 - (getPRECO1() / 100)));
				} else if (codTabela == 2) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(2, descontoGeral) * (1 - (getPRECO2() / 100)));
				} else if (codTabela == 3) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(3, descontoGeral) * (1 - (getPRECO3() / 100)));
				} else if (codTabela == 4) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(4, descontoGeral) * (1 - (getPRECO4() / 100)));
				} else if (codTabela == 5) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(5, descontoGeral) * (1 - (getPRECO5() / 100)));
				} else if (codTabela == 6) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(6, descontoGeral) * (1 - (getPRECO6() / 100)));
				} else if (codTabela == 7) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(7, descontoGeral) * (1 - (getPRECO7() / 100)));
				} else if (codTabela == 8) {
					return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(8, descontoGeral) * (1 - (getPRECO8() / 100)));
				}
			}
		}
		// Reached for a table code outside 1..8 in both the value path and the product path.
		return 0;
	}

	/**
	 * Returns 0 in a value promotion, because there the PRECO fields hold prices; otherwise it
	 * returns the table's percentage, or 0 for an unknown table code.
	 */
	public double getPercentualDescontoPorTabela(int codTabela) {
		if (getPromocaoCAB().isValor()) {
			return 0;
		} else {
			if (codTabela == 1) {
				return getPRECO1();
			} else if (codTabela == 2) {
				return getPRECO2();
			} else if (codTabela == 3) {
				return getPRECO3();
			} else if (codTabela == 4) {
				return getPRECO4();
			} else if (codTabela == 5) {
				return getPRECO5();
			} else if (codTabela == 6) {
				return getPRECO6();
			} else if (codTabela == 7) {
				return getPRECO7();
			} else if (codTabela == 8) {
				return getPRECO8();
			}
		}
		return 0;
	}

	public int getID_COMBO() {
		return ID_COMBO;
	}

	public void setID_COMBO(int iD_COMBO) {
		ID_COMBO = iD_COMBO;
	}

	public int getLIMITE_QTD() {
		return LIMITE_QTD;
	}

	public void setLIMITE_QTD(int lIMITE_QTD) {
		LIMITE_QTD = lIMITE_QTD;
	}

	/**
	 * A null status is read as "A" and stored.
	 */
	public String getSITUACAO() {
		if (SITUACAO == null) {
			SITUACAO = "A";
		}
		return SITUACAO;
	}

	public void setSITUACAO(String sITUACAO) {
		SITUACAO = sITUACAO;
	}

	public String getTIPO() {
		if (TIPO == null) {
			TIPO = TP_PRODUTO;
		}
		return TIPO;
	}

	public void setTIPO(String tIPO) {
		TIPO = tIPO;
	}

	/**
	 * An item of combo type whose combo cannot be loaded is not treated as a combo, so
	 * getPrecoPorTabela prices it through the product path instead.
	 */
	public boolean isCombo() {
		return getTIPO().equals(TP_COMBO) && getCombo() != null;
	}

	/**
	 * Checks only the type code, without loading the product, unlike isCombo.
	 */
	public boolean isProduto() {
		return getTIPO().equals(TP_PRODUTO);
	}

	public int getQTD_VENDIDA() {
		return QTD_VENDIDA;
	}

	public void setQTD_VENDIDA(int qTD_VENDIDA) {
		QTD_VENDIDA = qTD_VENDIDA;
	}

	/**
	 * Fetched by COD_PROD on the first call; if the lookup yields null, the field stays null and
	 * the lookup runs again on the next call.
	 */
	public Produto getProduto() {
		if(produto == null){
			produto = new DBProduto().getProdutoPorCodigo(getCOD_PROD());
		}
		return produto;
	}

	public Combo getCombo() {
		if(combo == null){
			combo = DBCombo.getCombo(getID_COMBO());
		}
		return combo;
	}
	
	/**
	 * Unlike Promocao.getPromocaoCAB, this fetches even when the header id is 0.
	 */
	public PromocaoCAB getPromocaoCAB() {
		if(promocaoCAB == null){
			promocaoCAB = new DBPromocaoCab().getPromocaoCAB(getID_PROMOCAO_CAB());
		}
		return promocaoCAB;
	}

}
