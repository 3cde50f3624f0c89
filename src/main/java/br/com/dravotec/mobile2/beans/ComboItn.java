/*
 * Models one combo line, read from a TJSONObject or a Gson JsonObject. Each line names either a
 * single product (TIPO "P") or a product group (TIPO "A"), with a quantity and eight per-table
 * PRECO values. The product, the group and the combo header are fetched through DBProduto,
 * DBAgrupadorProd and DBCombo on first use and kept in fields. When the header's isValor() is
 * true, PRECO_xx is a unit price raised by the FCP rate. Otherwise PRECO_xx is a discount
 * percentage applied to the product's table-1 price or to the group's lowest table price. Totals
 * multiply these unit prices by QTD.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBAgrupadorProd;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ComboItn extends BaseModel {
	/**
	 * TIPO values compared by isProduto and isAgrupador. Any other value matches neither, so
	 * getDescricao returns an empty string and pricing takes the non-group branches.
	 */
	public final static String TP_PRODUTO = "P";
	public final static String TP_AGRUP = "A";
	/**
	 * Lowest price per table among the group's products, filled in one pass by
	 * getMenorPrecoPorTabela; null means not yet computed.
	 */
	private Double menorPrecoTabela1;
	private Double menorPrecoTabela2;
	private Double menorPrecoTabela3;
	private Double menorPrecoTabela4;
	private Double menorPrecoTabela5;
	private Double menorPrecoTabela6;
	private Double menorPrecoTabela7;
	private Double menorPrecoTabela8;


	public ComboItn() {
	}

	/**
	 * The two ID keys, QTD, PRECO_01 and PRECO_02 are read without a has() check, so every payload
	 * must carry them. Each other key is optional: when it is absent, prices stay 0.0 and strings
	 * stay null.
	 */
	public ComboItn(TJSONObject objeto) {
		setID_COMBO_ITN(objeto.getInt("ID_COMBO_ITN_TP_INT"));
		setID_COMBO(objeto.getInt("ID_COMBO_TP_INT"));

		setQTD(objeto.getDouble("QTD_TP_DOU"));
		setPRECO_01(objeto.getDouble("PRECO_01_TP_DOU"));
		setPRECO_02(objeto.getDouble("PRECO_02_TP_DOU"));
		if(objeto.has("PRECO_03_TP_DOU"))
			setPRECO_03(objeto.getDouble("PRECO_03_TP_DOU"));
		if(objeto.has("PRECO_04_TP_DOU"))
			setPRECO_04(objeto.getDouble("PRECO_04_TP_DOU"));
		if(objeto.has("PRECO_05_TP_DOU"))
			setPRECO_05(objeto.getDouble("PRECO_05_TP_DOU"));
		if(objeto.has("PRECO_06_TP_DOU"))
			setPRECO_06(objeto.getDouble("PRECO_06_TP_DOU"));
		if(objeto.has("PRECO_07_TP_DOU"))
			setPRECO_07(objeto.getDouble("PRECO_07_TP_DOU"));
		if(objeto.has("PRECO_08_TP_DOU"))
			setPRECO_08(objeto.getDouble("PRECO_08_TP_DOU"));
		if(objeto.has("DESC_MAX_TP_DOU"))
			setDESC_MAX(objeto.getDouble("DESC_MAX_TP_DOU"));
		if(objeto.has("VERBA_TP_DOU"))
			setVERBA(objeto.getDouble("VERBA_TP_DOU"));
		if(objeto.has("COD_PROD_TP_STR"))
			setCOD_PROD(objeto.getString("COD_PROD_TP_STR"));

		if(objeto.has("COD_AGR_TP_STR"))
			setCOD_AGR(objeto.getString("COD_AGR_TP_STR"));

		if(objeto.has("TIPO_TP_STR"))
			setTIPO(objeto.getString("TIPO_TP_STR"));
	}

	/**
	 * Reads the same keys as the TJSONObject constructor. Gson's get returns null for a missing
	 * key, so a payload lacking one of the five unguarded keys throws NullPointerException here.
	 */
	public ComboItn(JsonObject objeto) {
		setID_COMBO_ITN(objeto.get("ID_COMBO_ITN_TP_INT").getAsInt());
		setID_COMBO(objeto.get("ID_COMBO_TP_INT").getAsInt());

		setQTD(objeto.get("QTD_TP_DOU").getAsDouble());
		setPRECO_01(objeto.get("PRECO_01_TP_DOU").getAsDouble());
		setPRECO_02(objeto.get("PRECO_02_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_03_TP_DOU"))
			setPRECO_03(objeto.get("PRECO_03_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_04_TP_DOU"))
			setPRECO_04(objeto.get("PRECO_04_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_05_TP_DOU"))
			setPRECO_05(objeto.get("PRECO_05_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_06_TP_DOU"))
			setPRECO_06(objeto.get("PRECO_06_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_07_TP_DOU"))
			setPRECO_07(objeto.get("PRECO_07_TP_DOU").getAsDouble());
		if(objeto.has("PRECO_08_TP_DOU"))
			setPRECO_08(objeto.get("PRECO_08_TP_DOU").getAsDouble());
		if(objeto.has("DESC_MAX_TP_DOU"))
			setDESC_MAX(objeto.get("DESC_MAX_TP_DOU").getAsDouble());
		if(objeto.has("VERBA_TP_DOU"))
			setVERBA(objeto.get("VERBA_TP_DOU").getAsDouble());
		if(objeto.has("COD_PROD_TP_STR"))
			setCOD_PROD(objeto.get("COD_PROD_TP_STR").getAsString());

		if(objeto.has("COD_AGR_TP_STR"))
			setCOD_AGR(objeto.get("COD_AGR_TP_STR").getAsString());

		if(objeto.has("TIPO_TP_STR"))
			setTIPO(objeto.get("TIPO_TP_STR").getAsString());
	}

	/**
	 * Key and display value are both the item ID as text, so ID 42 gives "42".
	 */
	@Override
	public String getKey() {
		 return ""+getID_COMBO_ITN();
	}

	@Override
	public String getValor() {
		return ""+getID_COMBO_ITN();
	}

	private int ID_COMBO_ITN;
	private int ID_COMBO;
	private String COD_PROD;
	private double QTD;
	private double PRECO_01;
	private double PRECO_02;
	private double PRECO_03;
	private double PRECO_04;
	private double PRECO_05;
	private double PRECO_06;
	private double PRECO_07;
	private double PRECO_08;
	private double DESC_MAX;
	private double VERBA;
	private double prec_v_01;
	private double prec_v_02;
	private double prec_v_03;
	private double prec_v_04;
	private double prec_v_05;
	private double prec_v_06;

	private Produto produto;
	private Combo comboCAB;
	private AgrupadorProd agrupador;
	private String COD_AGR;
	private String TIPO;

	/**
	 * Starts empty, so escolheuProdutos is false for a group until products are chosen. The setter
	 * stores the given list itself.
	 */
	private ArrayList<CodQtd> produtosEscolhidos = new ArrayList<>();

	public int getID_COMBO_ITN() {
		return ID_COMBO_ITN;
	}

	public void setID_COMBO_ITN(int ID_COMBO_ITN) {
		this.ID_COMBO_ITN = ID_COMBO_ITN;
	}

	public int getID_COMBO() {
		return ID_COMBO;
	}

	public void setID_COMBO(int ID_COMBO) {
		this.ID_COMBO = ID_COMBO;
	}

	public String getCOD_PROD() {
		return COD_PROD;
	}

	public void setCOD_PROD(String COD_PROD) {
		this.COD_PROD = COD_PROD;
	}

	public double getQTD() {
		return QTD;
	}

	public void setQTD(double QTD) {
		this.QTD = QTD;
	}

	public double getPRECO_01() {
		return PRECO_01;
	}

	public void setPRECO_01(double PRECO_01) {
		this.PRECO_01 = PRECO_01;
	}

	public double getPRECO_02() {
		return PRECO_02;
	}

	public void setPRECO_02(double PRECO_02) {
		this.PRECO_02 = PRECO_02;
	}

	/**
	 * Takes the description from the group or from the product according to TIPO, and returns an
	 * empty string when that lookup found nothing.
	 */
	public String getDescricao() {
		if (isAgrupador()) {
			if (getAgrupador() != null)
				return this.getAgrupador().getDESCRICAO();
		} else if (isProduto()) {
			if (getProduto() != null)
				return this.getProduto().getDESCRICAO();
		}
		return "";
	}

	/**
	 * In value mode the PRECO_xx fields are prices, not discounts, so the discount is 0. Otherwise
	 * PRECO_xx is the percentage, and a table outside 1 to 8 falls back to PRECO_01.
	 */
	public double getPercentualDescontoPorTabela(int tabela) {
		if (getComboCAB().isValor())
			return 0;

		if (tabela == 1)
			return getPRECO_01();
		else if (tabela == 2)
			return getPRECO_02();
		else if (tabela == 3)
			return getPRECO_03();
		else if (tabela == 4)
			return getPRECO_04();
		else if (tabela == 5)
			return getPRECO_05();
		else if (tabela == 6)
			return getPRECO_06();
		else if (tabela == 7)
			return getPRECO_07();
		else if (tabela == 8)
			return getPRECO_08();

		return getPRECO_01();
	}

	/**
	 * In value mode PRECO_xx is raised by the FCP rate and truncated; for example, PRECO_03 = 10
	 * and aliquotaFCP = 2 give 10 × 1.02 = 10.2 before truncation. A table outside 1 to 8 uses
	 * PRECO_02 here. Outside value mode a group returns 0 and a product defers to its own table
	 * price.
	 */
	public double getPrecoPorTabela(int tabela, double aliquotaFCP) {
		if (getComboCAB().isValor()) {
			if (tabela == 1)
				return ValidacaoUtils.truncateDouble(getPRECO_01()*(1+(aliquotaFCP/100)));
			else if (tabela == 2)
				return ValidacaoUtils.truncateDouble(getPRECO_02()*(1+(aliquotaFCP/100)));
			else if (tabela == 3)
				return ValidacaoUtils.truncateDouble(getPRECO_03()*(1+(aliquotaFCP/100)));
			else if (tabela == 4)
				return ValidacaoUtils.truncateDouble(getPRECO_04()*(1+(aliquotaFCP/100)));
			else if (tabela == 5)
				return ValidacaoUtils.truncateDouble(getPRECO_05()*(1+(aliquotaFCP/100)));
			else if (tabela == 6)
				return ValidacaoUtils.truncateDouble(getPRECO_06()*(1+(aliquotaFCP/100)));
			else if (tabela == 7)
				return ValidacaoUtils.truncateDouble(getPRECO_07()*(1+(aliquotaFCP/100)));
			else if (tabela == 8)
				return ValidacaoUtils.truncateDouble(getPRECO_08()*(1+(aliquotaFCP/100)));

			return ValidacaoUtils.truncateDouble(getPRECO_02()*(1+(aliquotaFCP/100)));
		} else {
			if(isAgrupador()){
				return 0;
			}else {
				return getProduto().getPrecoPorTabela(tabela, aliquotaFCP);
			}
		}
	}

	/**
	 * In value mode the total is QTD times the FCP-adjusted PRECO_xx. Otherwise both item kinds
	 * multiply QTD by getPrecoUnidade, so the combo discount is included.
	 */
	public double getTotalPorTabela(int tabela, double aliquotaFCP) {
        if(getComboCAB().isValor()) {
            return getQTD() * getPrecoPorTabela(tabela, aliquotaFCP);
        }else {
            if (isAgrupador()) {
				return this.getQTD()*this.getPrecoUnidade(tabela, aliquotaFCP);
            } else {
                return getQTD() * this.getPrecoUnidade(tabela, aliquotaFCP);
            }
        }
	}

	/**
	 * A product always starts from its table-1 price, whatever table is requested, while a group
	 * starts from the lowest price of the requested table. Example: a table-1 price of 50 and
	 * PRECO_02 = 10 give 50 × (1 − 0.10) = 45 for table 2. In value mode the percentage is 0, so
	 * the base price is returned unchanged.
	 */
	public double getPrecoUnidade(int tabela, double aliquotaFCP){
		double valor = 0.00;

		if(this.isAgrupador()) {
			valor = getMenorPrecoPorTabela(tabela, aliquotaFCP)*(1-this.getPercentualDescontoPorTabela(tabela)/100);
		}else {
			valor = this.getProduto().getPrecoPorTabela(1,aliquotaFCP)*(1-this.getPercentualDescontoPorTabela(tabela)/100);
		}

		return valor;
	}

	/**
	 * Uses the same bases as getPrecoUnidade but without the percentage. In value mode PRECO_xx
	 * already is the combo price, so the result matches getTotalPorTabela.
	 */
	public double getTotalSemDescontoPorTabela(int tabela, double aliquotaFCP) {
		if(getComboCAB().isValor()) {
			return getQTD() * getPrecoPorTabela(tabela, aliquotaFCP);
		}else {
			if (isAgrupador()) {
				return getQTD() * getMenorPrecoPorTabela(tabela, aliquotaFCP);
			} else {
				return getQTD() * this.getProduto().getPrecoPorTabela(1, aliquotaFCP);
			}
		}
	}

	/**
	 * Only a non-null result is kept, so a code with no matching product repeats the lookup on
	 * every call.
	 */
	public Produto getProduto() {
		if (produto == null)
			produto = new DBProduto().getProdutoPorCodigo(getCOD_PROD());
		return produto;
	}

	/**
	 * A product item returns getPrecoPorTabela. For a group, all eight tables are filled in one
	 * pass over the group's products, using the aliquotaFCP of that call; later calls with another
	 * rate get the cached values. The pass repeats while table 1 or 2 is still null, as with a
	 * group that has no products, and returning a null value then throws NullPointerException on
	 * unboxing.
	 */
	public double getMenorPrecoPorTabela(int tabela, double aliquotaFCP) {
		if(isProduto())
			return getPrecoPorTabela(tabela, aliquotaFCP);
		
		if(menorPrecoTabela1 == null || menorPrecoTabela2 == null){
			List<Produto> prods = new DBProduto().getProdutosAgrupador(this.getCOD_AGR());
			// Example for table 1: a first product priced 0 seeds 0. A later product with positive
			// PREC_V_01 and price 8 then replaces it, and one priced 9 after that does not.
			for (Produto p : prods) {
				// The first product always seeds each table. After that, a product replaces the
				// stored value when its raw PREC_V_xx is positive and the stored value is not
				// positive or is higher than the product's table price.
				if(menorPrecoTabela1 == null || (p.getPREC_V_01() > 0 && (menorPrecoTabela1 <= 0 || p.getPrecoPorTabela(1, aliquotaFCP) < menorPrecoTabela1)))
					menorPrecoTabela1 = p.getPrecoPorTabela(1, aliquotaFCP);
				// Tables 2 to 8 repeat the table-1 test with their own PREC_V_xx and table price.
				if(menorPrecoTabela2 == null || (p.getPREC_V_02() > 0 && (menorPrecoTabela2 <= 0 || p.getPrecoPorTabela(2, aliquotaFCP) < menorPrecoTabela2)))
					menorPrecoTabela2 = p.getPrecoPorTabela(2, aliquotaFCP);
				if(menorPrecoTabela3 == null || (p.getPREC_V_03() > 0 && (menorPrecoTabela3 <= 0 || p.getPrecoPorTabela(3, aliquotaFCP) < menorPrecoTabela3)))
					menorPrecoTabela3 = p.getPrecoPorTabela(3, aliquotaFCP);
				if(menorPrecoTabela4 == null || (p.getPREC_V_04() > 0 && (menorPrecoTabela4 <= 0 || p.getPrecoPorTabela(4, aliquotaFCP) < menorPrecoTabela4)))
					menorPrecoTabela4 = p.getPrecoPorTabela(4, aliquotaFCP);
				if(menorPrecoTabela5 == null || (p.getPREC_V_05() > 0 && (menorPrecoTabela5 <= 0 || p.getPrecoPorTabela(5, aliquotaFCP) < menorPrecoTabela5)))
					menorPrecoTabela5 = p.getPrecoPorTabela(5, aliquotaFCP);
				if(menorPrecoTabela6 == null || (p.getPREC_V_06() > 0 && (menorPrecoTabela6 <= 0 || p.getPrecoPorTabela(6, aliquotaFCP) < menorPrecoTabela6)))
					menorPrecoTabela6 = p.getPrecoPorTabela(6, aliquotaFCP);
				if(menorPrecoTabela7 == null || (p.getPREC_V_07() > 0 && (menorPrecoTabela7 <= 0 || p.getPrecoPorTabela(7, aliquotaFCP) < menorPrecoTabela7)))
					menorPrecoTabela7 = p.getPrecoPorTabela(7, aliquotaFCP);
				if(menorPrecoTabela8 == null || (p.getPREC_V_08() > 0 && (menorPrecoTabela8 <= 0 || p.getPrecoPorTabela(8, aliquotaFCP) < menorPrecoTabela8)))
					menorPrecoTabela8 = p.getPrecoPorTabela(8, aliquotaFCP);
			}
		}
		if(tabela == 1)
			return menorPrecoTabela1;
		else if(tabela == 2)
			return menorPrecoTabela2;
		else if(tabela == 3)
			return menorPrecoTabela3;
		else if(tabela == 4)
			return menorPrecoTabela4;
		else if(tabela == 5)
			return menorPrecoTabela5;
		else if(tabela == 6)
			return menorPrecoTabela6;
		else if(tabela == 7)
			return menorPrecoTabela7;
		else if(tabela == 8)
			return menorPrecoTabela8;

		// A table outside 1 to 8 gets the larger of the table-1 and table-2 minimums; for example,
		// 12 and 9 give 12.
		return 	menorPrecoTabela1 > menorPrecoTabela2 ? menorPrecoTabela1 : menorPrecoTabela2;
	}

	/**
	 * As with getProduto, a null result is not kept, so the lookup repeats until it finds the
	 * group.
	 */
	public AgrupadorProd getAgrupador() {
		if (agrupador == null)
			agrupador = new DBAgrupadorProd().get(getCOD_AGR());
		return agrupador;
	}

	public String getCOD_AGR() {
		return COD_AGR;
	}

	public void setCOD_AGR(String COD_AGR) {
		this.COD_AGR = COD_AGR;
	}

	public String getTIPO() {
		return TIPO;
	}

	public void setTIPO(String TIPO) {
		this.TIPO = TIPO;
	}

	/**
	 * DBCombo.getCombo is called until it returns non-null. Every pricing method reads isValor()
	 * from this header first.
	 */
	public Combo getComboCAB() {
		if (comboCAB == null)
			comboCAB = DBCombo.getCombo(getID_COMBO());
		return comboCAB;
	}

	/**
	 * TIPO is set only when TIPO_TP_STR is present; while it is null, this call and isAgrupador
	 * throw NullPointerException.
	 */
	public boolean isProduto() {
		return getTIPO().equals(TP_PRODUTO);
	}

	public boolean isAgrupador() {
		return getTIPO().equals(TP_AGRUP);
	}

	/**
	 * True for any non-group item; a group needs at least one entry in produtosEscolhidos.
	 */
	public boolean escolheuProdutos(){
		return !(isAgrupador() && this.getProdutosEscolhidos().size() == 0);
	}

	public ArrayList<CodQtd> getProdutosEscolhidos() {
		return produtosEscolhidos;
	}

	public void setProdutosEscolhidos(
			ArrayList<CodQtd> produtosEscolhidos) {
		this.produtosEscolhidos = produtosEscolhidos;
	}

	/**
	 * Per-table values read and written only through the two methods below; each starts at 0.
	 */
	private double porcentagemRateio1;
	private double porcentagemRateio2;
	private double porcentagemRateio3;
	private double porcentagemRateio4;
	private double porcentagemRateio5;
	private double porcentagemRateio6;
	private double porcentagemRateio7;
	private double porcentagemRateio8;


	/**
	 * Tables 1 to 8 map to their own field, and any other number reads table 2. The setter, by
	 * contrast, ignores any other number.
	 */
	public double getPorcentagemRateio(int tabela) {
		if(tabela == 1)
			return porcentagemRateio1;
		else if(tabela == 2)
			return porcentagemRateio2;
		else if(tabela == 3)
			return porcentagemRateio3;
		else if(tabela == 4)
			return porcentagemRateio4;
		else if(tabela == 5)
			return porcentagemRateio5;
		else if(tabela == 6)
			return porcentagemRateio6;
		else if(tabela == 7)
			return porcentagemRateio7;
		else if(tabela == 8)
			return porcentagemRateio8;

		return porcentagemRateio2;
	}

	public void setPorcentagemRateio(int tabela, double valor) {
		if(tabela == 1)
			this.porcentagemRateio1 = valor;
		else if(tabela == 2)
			this.porcentagemRateio2 = valor;
		else if(tabela == 3)
			this.porcentagemRateio3 = valor;
		else if(tabela == 4)
			this.porcentagemRateio4 = valor;
		else if(tabela == 5)
			this.porcentagemRateio5 = valor;
		else if(tabela == 6)
			this.porcentagemRateio6 = valor;
		else if(tabela == 7)
			this.porcentagemRateio7 = valor;
		else if(tabela == 8)
			this.porcentagemRateio8 = valor;

	}

	public double getPRECO_03() {
		return PRECO_03;
	}

	public void setPRECO_03(double PRECO_03) {
		this.PRECO_03 = PRECO_03;
	}

	public double getPRECO_04() {
		return PRECO_04;
	}

	public void setPRECO_04(double PRECO_04) {
		this.PRECO_04 = PRECO_04;
	}

	public double getPRECO_05() {
		return PRECO_05;
	}

	public void setPRECO_05(double PRECO_05) {
		this.PRECO_05 = PRECO_05;
	}

	public double getPRECO_06() {
		return PRECO_06;
	}

	public void setPRECO_06(double PRECO_06) {
		this.PRECO_06 = PRECO_06;
	}

	public double getPRECO_07() {
		return PRECO_07;
	}

	public void setPRECO_07(double PRECO_07) {
		this.PRECO_07 = PRECO_07;
	}

	public double getPRECO_08() {
		return PRECO_08;
	}

	public void setPRECO_08(double PRECO_08) {
		this.PRECO_08 = PRECO_08;
	}

	public double getDESC_MAX() {
		return DESC_MAX;
	}

	public void setDESC_MAX(double DESC_MAX) {
		this.DESC_MAX = DESC_MAX;
	}

	public double getVERBA() {
		return VERBA;
	}

	public void setVERBA(double VERBA) {
		this.VERBA = VERBA;
	}


	/**
	 * A product item is invalid when it is not found or fails the same test applied to group
	 * members. That test requires SITUACAO equal to "1" and EXTINTO other than "S". A group with
	 * no products is invalid.
	 */
	public boolean isValido() {
		if (isAgrupador()) {
			if (getAgrupador().getProdutos().size() == 0) {
				return false;
			}

			for (Produto p : getAgrupador().getProdutos()) {
				if (!p.getSITUACAO().equals("1")
						|| p.getEXTINTO().equals("S")) {
					// qualquer produto inativo ou extinto invalida o agrupador
					return false;
				}
			}

		} else {
			if (getProduto() == null) {
				return false;
			}
			if (!getProduto().getSITUACAO().equals("1")
					|| getProduto().getEXTINTO().equals("S")) {
				return false;
			}
		}

		return true;
	}

}
