package br.com.dravotec.mobile2.beans;

import android.app.Activity;

import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBComboItn;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

public class VendaItens {
	private String desc_produto;
	private String bonifica;
	private int ID;
	private int ID_VENDA_CAB;
	private String COD_PROD;
	private double QTD;
	private double QTD_02;
	private double VERBA;
	private double verba_produto;
	private double PRECO;
	private double PRECO_PRODUTO;
	private double PRECO_VERBA;
	private double PRECO_TABELA;
	private double DESC_VALOR;
	private double DESC_PERC;
	private String TIPO = "V";
	private String permite_troca;
	private double P1;
	private double P3;
	private double P5;
	private double P2;
	private double P4;
	private double P8;
	private double P7;
	private double P6;
	private String GERAR_VERBA;
	private String DESCONTO_VOLUME;
	private String BON_AUTO;
	private int TABELA_ITEM;
	private double COMISSAO_PROD;


	private int tabela_venda;//util para saber qual tabela esse item pode ter preço instantâneo
	private int ID_COMBO_ITN;
	private int ID_COMBO;
	private Combo combo;
	private ComboItn comboITN;
	private int ID_PROMOCAO_ITN;
	private PromocaoITN promocaoITN;
	
	private int ID_DESCONTO_VOLUME;
	private DescontoVolume descontoVolume;
	private int ITEM;
	private Produto produto;
	private String situacao;
	private String extinto;
	private String imagem;
	private double desc_max;
	private String cod_agr_produto;
	private String apenas_com_nota;

	public double getDesc_max() {
		return desc_max;
	}

	public void setDesc_max(double desc_max) {
		this.desc_max = desc_max;
	}

	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public String getDesc_produto() {
		if (desc_produto == null) desc_produto = "";
		return desc_produto;
	}
	public int getITEM() {
		return ITEM;
	}
	public void setITEM(int iTEM) {
		ITEM = iTEM;
	}
	public void setDesc_produto(String desc_produto) {
		this.desc_produto = desc_produto;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getID_VENDA_CAB() {
		return ID_VENDA_CAB;
	}
	public void setID_VENDA_CAB(int iD_VENDA_CAB) {
		ID_VENDA_CAB = iD_VENDA_CAB;
	}
	public String getCOD_PROD() {
		return COD_PROD;
	}
	public void setCOD_PROD(String cOD_PROD) {
		COD_PROD = cOD_PROD;
	}
	/**
	 * NaN quantities are stored back as 0 here; the other numeric getters do the same.
	 */
	public double getQTD() {
		if (Double.isNaN(QTD)) QTD=0;
		return QTD;
	}
	public void setQTD(double qTD) {
		if(qTD < 0){
			QTD = 0;
		}else{
			QTD = qTD;
		}
        // Reapplying the current percentage after QTD changes keeps DESC_PERC fixed and rescales
        // DESC_VALOR to the new quantity. It must run after QTD is assigned. Negative quantities
        // are stored as 0.
        setDESC_PERC(DESC_PERC);
	}
	public double getQTD_02() {
		if (Double.isNaN(QTD_02)) QTD_02=0;
		return QTD_02;
	}
	/**
	 * Negative values are stored as 0.
	 */
	public void setQTD_02(double qTD_02) {
		if(qTD_02 < 0){
			QTD_02 = 0;
			return;
		}
		QTD_02 = qTD_02;
	}
	public double getPRECO() {
		if (Double.isNaN(PRECO)) PRECO=0;
		return PRECO;
	}
	public void setPRECO(double pRECO) {
		// PRECO is truncated, while the PRECO_TABELA, PRECO_VERBA and PRECO_PRODUTO setters round
		// to 4 places.
		PRECO = ValidacaoUtils.truncateDouble(pRECO);
	}
	public double getDESC_PERC() {

		if (Double.isNaN(DESC_PERC)) DESC_PERC=0;
		return DESC_PERC;
	}

	/**
	 * Sets the percentage and recomputes DESC_VALOR from the current PRECO and QTD. It writes
	 * DESC_VALOR back only when the two differ by more than one cent. That threshold is what ends
	 * the back-and-forth with setDESC_VALOR, so loosening it can make the two setters call each
	 * other without end.
	 */
	public void setDESC_PERC(double descPerc) {

		DESC_PERC = ValidacaoUtils.catchDouble(descPerc);

		// calculo qual seria o valor do desconto
		Double descValorNovo = ValidacaoUtils.catchDouble(PRECO * QTD * (DESC_PERC / 100));

		// preciso saber se descValorNovo é diferente de DESC_VALOR.
		// eu subtraio eles e armazeno esse resultado no diferenca. preciso dele negativo ou positivo, caso forem diferentes, descValorNovo é atualizado no DESC_VALOR
		double diferenca = descValorNovo - DESC_VALOR;

		// verifico o valor de diferenca, se for negativo, eu multiplico por -1, assim ele fica positivo
		Double aux = diferenca;
		if (diferenca < 0) aux = diferenca * -1.00 ;

		// agora o aux está positivo, então eu verifico se ele tem diferença maior que 1 centavo
		if (aux > 0.01) setDESC_VALOR(descValorNovo);
	}
	public double getDESC_VALOR() {
		return DESC_VALOR;
	}
	/**
	 * Sets the value and derives the percentage from it, calling setDESC_PERC back only when the
	 * new percentage differs. Example: PRECO 10, QTD 3, value 3.00 gives 300 / 30 = 10%.
	 */
	public void setDESC_VALOR(double DESC_VALOR) {
		this.DESC_VALOR = ValidacaoUtils.catchDouble(DESC_VALOR);
		if (this.PRECO * this.QTD == 0) return;

		// agora que tem o desconto, vamos calcular quantos % o desconto dá
		Double DESC_PERCNovo = ValidacaoUtils.catchDouble((this.DESC_VALOR * 100) / (this.PRECO * this.QTD));
		// se for diferente, update no DESC_PERC
		if (DESC_PERCNovo != this.DESC_PERC) {
			setDESC_PERC(DESC_PERCNovo);
		}
	}

	public String getBonifica() {
		return bonifica;
	}

	public void setBonifica(String bonifica) {
		this.bonifica = bonifica;
	}

	public String getPermite_troca() {
		return permite_troca;
	}
	public void setPermite_troca(String permite_troca) {
		this.permite_troca = permite_troca;
	}
	public double getVERBA() {
		if (Double.isNaN(VERBA)) {
            VERBA = 0;
        }

		return VERBA;
	}
	public void setVERBA(double VERBA) {
		this.VERBA = ValidacaoUtils.truncateDouble(VERBA);
	}
	public double getVerba_produto() {
		return verba_produto;
	}
	public void setVerba_produto(double verba_produto) {
		this.verba_produto = verba_produto;
	}
	/**
	 * Gross total rounded to cents with HALF_EVEN on the exact binary value of the double.
	 * Example: 3 * 0.125 = 0.375 gives 0.38.
	 */
	public double getTotalBruto(){
		return new BigDecimal(this.QTD * this.PRECO).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	}
	/**
	 * Rounded gross minus DESC_VALOR. The discount value itself is not rounded here.
	 */
	public double getTotal(){
		double TOTAL = new BigDecimal(this.QTD * this.PRECO).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		return TOTAL - DESC_VALOR;
	}
	
	/**
	 * Commission on the net total. Example: total 100, discount 10, COMISSAO_PROD 5 gives 4.50.
	 */
	public double getComissao() {
		double TOTAL = new BigDecimal(this.QTD * this.PRECO).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		return (TOTAL - DESC_VALOR) * (getCOMISSAO_PROD()/100);
	}

	public double getTotalPrecoTabela(){
		return new BigDecimal(this.QTD * this.PRECO_TABELA).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	}
	public double getTotalPrecoVerba(){
		return new BigDecimal(this.QTD * this.PRECO_VERBA).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	}

	public void setarPrecoPorTabela(Venda venda, String TIPO_FAT, int TABELA,
									double ACRE_TABELA,double DESC_TABELA) {
		setarPrecoPorTabela(venda, TIPO_FAT, TABELA, ACRE_TABELA, DESC_TABELA, true, true);
	}

	/**
	 *
	 * @param considerarPreco considerarPreco - util para saber se as variáveis de PRECO vão ser atualizadas ou não
	 * @param considerarPrecoTabelas considerarPrecoTabelas - util para saber se as variáveis de PRECO_ devem ser atualizadas ou não
	 */
	public void setarPrecoPorTabela(Venda venda, String TIPO_FAT, int TABELA,
			double ACRE_TABELA,double DESC_TABELA, boolean considerarPreco, boolean considerarPrecoTabelas) {

		// When the company prices per item and the item has its own table, that table replaces the
		// one passed in. tabela_venda then records the item's table.
		if(Global.getGlobal().getEmpresa().tabelaPrecoPorItem() && getTABELA_ITEM() > 0){
			TABELA = getTABELA_ITEM();
		}

		// caso este item seja um produto de desconto por volume
		if (getID_DESCONTO_VOLUME() > 0) {
			setarPrecoPorTabelaPromocional(TABELA,ACRE_TABELA, considerarPreco, considerarPrecoTabelas);
			setVERBA(0);
		// caso este item seja um produto de promoção
		} else if (getID_PROMOCAO_ITN() > 0) {
			setarPrecoPorTabelaPromocional(TABELA,ACRE_TABELA, considerarPreco, considerarPrecoTabelas);
			setVERBA(0);
        // caso este item seja um produto de um combo, usando ComboITN
		} else if (getID_COMBO_ITN() > 0) {
			// se for o combo está configarado para preço percentual
			if (getCombo().isPercentual()) {
				// Percentage combo: table price reduced by the combo item's percentage. Example:
				// 20.00 at 15% gives 17.00.
				double precoCombo = getPrecoPorTabela(TABELA, ACRE_TABELA) * (1 - getComboITN().getPercentualDescontoPorTabela(TABELA) / 100);
				// PRECO is set before PRECO_VERBA in every branch because abateDaVerba reads
				// getPRECO(). When considerarPreco is false, the PRECO already stored is used
				// instead.
				if (considerarPreco) setPRECO(precoCombo);

				if (considerarPrecoTabelas) setPRECO_TABELA(precoCombo);

				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoCombo, getPRECO()));

				// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
				if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));
			// se for preço fixo
			} else {
				double precoCombo = getComboITN().getPrecoPorTabela(TABELA, ACRE_TABELA);
				if (considerarPreco) setPRECO(precoCombo);

				if (considerarPrecoTabelas) setPRECO_TABELA(precoCombo);

				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoCombo, getPRECO()));

				// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
				if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));
			}
			setVERBA(getCombo().getUSAR_VERBA().equals("S") ? getComboITN().getVERBA() : 0);
        // caso este item seja uma bonificação
		} else if (getTIPO().equals("B")) {

			// With this company setting, outside BON and TRO orders, the bonus keeps its table
			// price as PRECO. A 100% discount then brings the total to about zero. QTD must
			// already be set for the discount value to come out right.
			if (Global.getGlobal().getEmpresa().zeraBonificacao() && !ValidacaoUtils.in(TIPO_FAT, "BON", "TRO")) { // Se a empresa zera PRECO na bonificacao e esse pedido não esteja sendo feito por troca ou bonificação
				if (considerarPreco) {
					setPRECO(getPrecoPorTabela(TABELA, ACRE_TABELA));
					setDESC_PERC(100);
				}
			} else {
				if (considerarPreco) setPRECO(getPrecoPorTabela(TABELA, ACRE_TABELA));
			}

			// PRECO_TABELA and PRECO_VERBA of a bonus drop to 0 when the company zeroes them,
			// except in a BON order.
			if (TIPO_FAT.equals("BON") || !Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()) { // Se o pedido é bonificação, ou a empresa não zera o Preço da Tabela da bonificacao
				if (considerarPrecoTabelas) setPRECO_TABELA(getPrecoPorTabela(TABELA, ACRE_TABELA));
			} else {
				if (considerarPrecoTabelas) setPRECO_TABELA(0);
			}

			if (TIPO_FAT.equals("BON") || !Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()) { // Se o pedido é bonificação, ou a empresa não zera o Preço da Verba da bonificacao
				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(TABELA, ACRE_TABELA), getPRECO()));
			} else {
				if (considerarPrecoTabelas) setPRECO_VERBA(0);
			}

			// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
			if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));

			setVERBA(0);

		// caso este item seja uma Troca
		} else if (getTIPO().equals("T")) {

			// An exchange gets PRECO 0 only when all three conditions hold; otherwise it takes the
			// table price.
			if (Global.getGlobal().getEmpresa().zeraBonificacao() && Global.getGlobal().getEmpresa().permiteItensTrocaJuntoComVenda(venda) && !ValidacaoUtils.in(TIPO_FAT, "BON", "TRO")) { // Se a empresa zera PRECO na bonificacao e esse pedido não esteja sendo feito por troca ou bonificação
				if (considerarPreco) setPRECO(0);
			} else {
				if (considerarPreco) setPRECO(getPrecoPorTabela(TABELA, ACRE_TABELA));
			}

			// Under this company flag, the reference prices come from table 1 whatever table the
			// sale uses.
			if (Empresa.isMATHEUZAO()) {
				if (considerarPrecoTabelas) setPRECO_TABELA(getPrecoPorTabela(1, ACRE_TABELA));
				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(1, ACRE_TABELA), getPRECO()));
			} else {
				if (considerarPrecoTabelas) setPRECO_TABELA(getPrecoPorTabela(TABELA, ACRE_TABELA));
				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(TABELA, ACRE_TABELA), getPRECO()));
			}

			// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
			if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));

			setVERBA(0);

        // se não for combo, nem promoção, e nem bonificação, então é tabela de preço normal
		} else {
			setVERBA(getProduto().getVERBA());
			if (considerarPreco) setPRECO(getPrecoPorTabela(TABELA, ACRE_TABELA, DESC_TABELA));

			if (Empresa.isMATHEUZAO()) {
				if (considerarPrecoTabelas) setPRECO_TABELA(getPrecoPorTabela(1, ACRE_TABELA));
				if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(1, ACRE_TABELA), getPRECO()));
			} else {
				// PRECO_TABELA must be set before setarPrecoVerbaSatanaFreire, which compares
				// against it.
				if (considerarPrecoTabelas) setPRECO_TABELA(getPrecoPorTabela(TABELA, ACRE_TABELA));
				if (considerarPrecoTabelas) {
					if (Empresa.isSANTANA_FREIRE()) {
						setarPrecoVerbaSatanaFreire(TABELA);
					} else {
						setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(TABELA, ACRE_TABELA), getPRECO()));
					}
				}
			}

			// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
			if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));

			// Only plain sale items take VERBA from the product. Combos take it from the combo
			// item when the combo uses verba. Every other branch resets it to 0.
			setVERBA(getProduto().getVERBA());
		}
		this.tabela_venda = TABELA;
	}

	public void setarPrecoPorTabelaPromocional(int TABELA, double ACRE_TABELA) {
		setarPrecoPorTabelaPromocional(TABELA, ACRE_TABELA, true, true);
	}

	private void setarPrecoPorTabelaPromocional(int TABELA, double ACRE_TABELA, boolean considerarPreco, boolean considerarPrecoTabelas) {
		if (getID_PROMOCAO_ITN() > 0 && getPromocaoITN() != null) {
			// se este item possui combo, é um item de um combo que está com promoção
			if (getID_COMBO_ITN() > 0) {
				// se o combo for percentual
				if (getCombo().isPercentual()){
					// eu combino ambos os descontos, para descobrir qual o desconto real .
					// dois desconto de 10% por exemplo não tem valor 20%, e sim menos.
					// o valor real eu chamei de "totalDesconto", para não ficar repetindo a parte do preço por tabela
					double totalDesconto = ValidacaoUtils.calculaPercentualDesconto(getComboITN().getPercentualDescontoPorTabela(TABELA),
																					getPromocaoITN().getPercentualDescontoPorTabela(TABELA));
					// The combined percentage from the combo and the promotion is applied once to
					// the table price.
					double precoCombo = getPrecoPorTabela(TABELA, ACRE_TABELA) * (1 - totalDesconto / 100);
					if (considerarPreco) setPRECO(precoCombo);

					if (considerarPrecoTabelas) setPRECO_TABELA(precoCombo);

					if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoCombo, getPRECO()));

					// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
					if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));

				// se for preço fixo: preço da promoção multiplicado pela porcentagem rateada do item no combo
				 } else {
					try {
						// The shares must be computed for this table before the combo item's share
						// is read. Any failure shows an alert and returns, leaving the prices and
						// tabela_venda as they were.
						getCombo().calculaPorcentagemRateada(TABELA, ACRE_TABELA);
						double precoCombo = getPromocaoITN().getPrecoPorTabela(TABELA, ACRE_TABELA) * getCombo().findItn(getID_COMBO_ITN()).getPorcentagemRateio(TABELA);
						if (considerarPreco) setPRECO(precoCombo);

						if (considerarPrecoTabelas) setPRECO_TABELA(precoCombo);

						if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoCombo, getPRECO()));

						// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
						if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));

					} catch (Exception e) {
						e.printStackTrace();
						ValidacaoUtils.exibeAlertaObrigatorio(App.getInstance().getApplicationContext(), "Falha ao atualizar preço.");
						return;
					}
				}
			// Caso não possua combo
			} else {
				// Atualizando preco, preco_TABELA e preco_VERBA:
				// Para Promoção percentual:
				if(getPromocaoITN().getPromocaoCAB().isPercentual()) {

					double precoPromocao = getPrecoPorTabela(TABELA, ACRE_TABELA)
											* (1 - getPromocaoITN().getPercentualDescontoPorTabela(TABELA) / 100);

					if (considerarPreco) setPRECO(precoPromocao);

					if (considerarPrecoTabelas) setPRECO_TABELA(precoPromocao);

					if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoPromocao, getPRECO()));

					// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
					if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));
				// Para Promoção de preço fixo:
				} else {
					double precoPromocao = getPromocaoITN().getPrecoPorTabela(TABELA, ACRE_TABELA);

					if (considerarPreco) setPRECO(precoPromocao);

					if (considerarPrecoTabelas) setPRECO_TABELA(precoPromocao);

					if (considerarPrecoTabelas) setPRECO_VERBA(abateDaVerba(precoPromocao, getPRECO()));

					// esse preço do produto vai ser setado sem considerar o abateDaVerba, e nem ser validado. para poder dar apenas o preço sem verba.
					if (considerarPrecoTabelas) setPRECO_PRODUTO(getPrecoPorTabela(TABELA, 0, 0));
				}
			}
			this.tabela_venda = TABELA;
		}
	}

	/**
	 * Refreshes only the reference prices (PRECO_TABELA, PRECO_VERBA, PRECO_PRODUTO) and VERBA.
	 * The PRECO already on the item is kept.
	 */
	public void atualizarPrecoTabela(Venda venda, String TIPO_FAT, int TABELA,
			double ACRE_TABELA,double DESC_TABELA) {
		setarPrecoPorTabela(venda, TIPO_FAT, TABELA, ACRE_TABELA, DESC_TABELA, false, true);
	}

	public double getPrecoPorTabela(int TABELA, double ACRE_TABELA)
	{
		return getPrecoPorTabela(TABELA, ACRE_TABELA, 0);
	}

	/**
	 * Only tables 1 to 8 are known. Any other number yields price 0. Results are truncated.
	 */
	public double getPrecoPorTabela(int TABELA, double ACRE_TABELA, double DESC_TABELA) {

		if (TABELA == 1) {//1
			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(1, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 2) {//2

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(2, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 3){//3

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(3, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 4) {//4

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(4, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 5) {//5

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(5, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 6) {//6

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(6, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 7) {//7

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(7, ACRE_TABELA, DESC_TABELA));

		} else if (TABELA == 8) {//8

			return ValidacaoUtils.truncateDouble(getProduto().getPrecoPorTabela(8, ACRE_TABELA, DESC_TABELA));

		}
		return 0;
	}

	/**
	 * Returns 0 when the item has no loaded promotion.
	 */
	public double getPrecoPorTabelaPromocional(int TABELA, double ACRE_TABELA) {
		if (getID_PROMOCAO_ITN() > 0 && getPromocaoITN() != null) {
			return getPromocaoITN().getPrecoPorTabela(TABELA, ACRE_TABELA);
		} else {
			return 0;
		}
	}

	/**
	 * Combo items look up promotions by combo id with an empty product code. Other items look up
	 * by product code with combo 0.
	 */
	public boolean canPromocao(String cod_tab_pre, String cod_for, String cod_cli, String cod_grup_cli, String cod_cid){
		if(Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")){
			if(getID_COMBO() > 0){
				return new DBPromocao().getPromocoes("", cod_tab_pre, cod_for, cod_cli, 0, cod_grup_cli, cod_cid, getID_COMBO()).size() > 0;
			}else{
				return new DBPromocao().getPromocoes(getCOD_PROD(), cod_tab_pre, cod_for, cod_cli, 0, cod_grup_cli, cod_cid, 0).size() > 0;
			}
		}else{
			return false;
		}
	}

	/**
	 *
	 * @param activity activity que esta chamando
	 * @return se deve dar continuidade.
	 */
	public boolean validarPromocao(Activity activity, Venda venda){
		// Returns true when promotions are off or the item has none. Checks run in a fixed order,
		// and the first failure shows an alert and returns false.
		if(Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")){

			if (getID_PROMOCAO_ITN() > 0) { // o item tem vinculo com a promoção

				Promocao promocao = new DBPromocao().getPromocao(getID_VENDA_CAB(), getID_PROMOCAO_ITN());

				boolean temCombo = getID_COMBO() > 0;
				String desc = temCombo ? getCombo().getDESCRICAO() : getDesc_produto();
				String nome = temCombo ? "combo" : "produto";

				if (promocao.getPromocaoCAB() == null || promocao.getPromocaoITN() == null) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção do " + nome + " " + desc + " é inválida! Favor verificar.");
					return false;
				}

				//verificar se o item atingiu o valor mínimo da promoção
				if (promocao.getQTD_ATUAL() < promocao.getPromocaoITN().getQTD_MINIMA()) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "O " + nome + " : " + desc + " não tem a quantidade mínima(" + promocao.getPromocaoITN().getQTD_MINIMA() + ") para a promoção usada!");
					return false;
				}

				if (!promocao.getPromocaoITN().getSITUACAO().equals("A")) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção usada no " + nome + " " + desc + " não está ativa e não pode ser usada!");
					return false;
				}

				Date agora = new Date();
				if (ValidacaoUtils.dateIsBefore(agora, promocao.getPromocaoCAB().getDATA_INICIO())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "O " + nome + " : " + desc + " não está no período válido para a promoção usada!");
					return false;
				}

				if (ValidacaoUtils.dateIsAfter(agora, promocao.getPromocaoCAB().getDATA_FIM())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "O " + nome + " : " + desc + " não está no período válido para a promoção usada!");
					return false;
				}

				// -----------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S")) {

					// para essa empresa o preço também não pode ficar abaixo do preço base da promoção
					if ((Empresa.isMATHEUZAO()) && (getPRECO() < promocao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()))) {
						ValidacaoUtils.exibeAlertaObrigatorio(activity, "O " + nome + " : " + desc + " não permite desconto para a promoção usada!");
						return false;

					} else if(getDESC_VALOR() > 0) {
						ValidacaoUtils.exibeAlertaObrigatorio(activity, "O " + nome + " : " + desc + " não permite desconto para a promoção usada!");
						return false;
					}
				}
				// -----------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_COD_FORM().equals("S") &&
						!promocao.validaFormaPagamento(venda.getCOD_FORM())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção do " + nome + " : " + desc + " nao pode ser usada com a FORMA DE PAGAMENTO escolhida!");
					return false;
				}
				// -----------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_TIPO_FAT().equals("S") &&
						!promocao.validaTipoPagamento(venda.getTIPO_FAT())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção do " + nome + " : " + desc + " nao pode ser usada com o TIPO DE PAGAMENTO escolhido!");
					return false;
				}
				// -----------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_COD_GRUP().equals("S") &&
						!promocao.validaGrupoCliente(venda.getClienteCodGrup())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção do " + nome + " : " + desc + " nao pode ser usada para o CLIENTE escolhido!");
					return false;
				}
				// -----------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_COD_CID().equals("S") &&
						!promocao.validaCidade(venda.getClienteCodCid())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "A promoção do " + nome + " : " + desc + " nao pode ser usada na cidade do CLIENTE  escolhido!");
					return false;
				}
				// -----------------------------

				//-----------------------------------------------
				if (promocao.getPromocaoCAB().getBLOQUEAR_COD_VEN().equals("S") &&
						!promocao.validaVendedor(venda.getCOD_VEN())) {
					ValidacaoUtils.exibeAlertaObrigatorio(activity, "Você não tem permissão para utilizar a promoção aplicada no " + nome + " : " + desc + ".");
					return false;
				}
				//-----------------------------------------------

				if (promocao.getPromocaoCAB().getVENDA_CASADA().equals("S")) {
					// se total de um produto ou combo for menor que o quantidade de venda.

					String item;

					// produto ou combos da promoção
					ArrayList<PromocaoITN> promocoes = DBPromocaoITN.list(0, promocao.getID_PROMOCAO_CAB(), "A");

					// array de resposta
					ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> cols = new ArrayList<>();

					double qtd;
					for (PromocaoITN itn : promocoes) {
						if (itn.isCombo()) {
							qtd = DBCombo.getQtdNaVenda(itn.getID_COMBO(), venda.getID(), "V");

							if (itn.getQTD_MINIMA() > qtd) {
								item = "Combo: " + itn.getCombo().getDESCRICAO();
								cols.add(new ItemListAdapterProdutosValidacao.ItemValidacaoProduto("", item, "Mínimo: " + itn.getQTD_MINIMA() + " -  Atual: " + qtd + "."));
							}
						} else {
							qtd = venda.quantidadeDoProdutoNaVenda(itn.getCOD_PROD(), false);
							if (itn.getQTD_MINIMA() > qtd) {
								cols.add(new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(itn.getProduto(), "Mínimo: " + itn.getQTD_MINIMA() + " -  Atual: " + qtd + "."));
							}
						}
					}

					if (cols.size() > 0) {
						cols.add(0, new ItemListAdapterProdutosValidacao.ItemValidacaoProduto("", "Promoção: " + promocao.getPromocaoCAB().getOBS(), ""));
						ValidacaoUtils.exibeAlertaValidacaoProdutos(activity, "Promoção adicionada não tem a quantidade mínima.", cols);
						return false;
					}
				}
			}

		}
		return true;
	}

	public double getPRECO_TABELA() {
		if (Double.isNaN(PRECO_TABELA)) PRECO_TABELA = 0;
		return PRECO_TABELA;
	}

	public void setPRECO_TABELA(double PRECO_TABELA) {
		this.PRECO_TABELA = ValidacaoUtils.arredondar(PRECO_TABELA, 4);
	}

	public double getPRECO_VERBA() {
		if (Double.isNaN(PRECO_VERBA)) PRECO_VERBA = 0;
		return PRECO_VERBA;
	}

	public void setPRECO_VERBA(double PRECO_VERBA) {
		this.PRECO_VERBA = ValidacaoUtils.arredondar(PRECO_VERBA, 4);
	}

	public double getPRECO_PRODUTO() {
		if (Double.isNaN(PRECO_PRODUTO)) PRECO_PRODUTO = 0;
		return PRECO_PRODUTO;
	}

	public void setPRECO_PRODUTO(double PRECO_PRODUTO) {
		this.PRECO_PRODUTO = ValidacaoUtils.arredondar(PRECO_PRODUTO, 4);
	}

	public int getID_PROMOCAO_ITN() {
		return ID_PROMOCAO_ITN;
	}

	public void setID_PROMOCAO_ITN(int ID_PROMOCAO_ITN) {
		this.ID_PROMOCAO_ITN = ID_PROMOCAO_ITN;
	}

	public String getTIPO() {

		// Null or empty type falls back to "V", a sale item.
		if (TIPO == null || TIPO.isEmpty()) {
			TIPO = "V";
		}

		return TIPO;
	}

	public void setTIPO(String TIPO) {
		this.TIPO = TIPO;
	}

	/**
	 * O saldo diminuir será negativo,
	 * já o saldo acrescentar será positivo.
	 * @param PERC_VERBA_ENTRADA - é a verba que foi selecionada para usar.
	 */
	public double getSaldoVerba(String TIPO_FAT, double PERC_VERBA_ENTRADA) {

		if(getGERAR_VERBA().equals("N")) return 0;

		double TOTAL_VERBA = 0;
		// Percentage mode: gross * (verba% + entry%) / 100 minus gross * discount% / 100. Example:
		// QTD 10, PRECO 5, gross 50, VERBA 3, entry 2, discount 4 gives 2.5 - 2.0 = 0.5.
		// Promotion, discount-by-volume, non-verba combo and exchange items give 0.
		if(!Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.DIFERENCA_PRECO_TABELA)){
			if((getID_COMBO_ITN() > 0) && (getCombo() != null) && (getCombo().getUSAR_VERBA().equals("S"))){
				TOTAL_VERBA = (((getQTD() * getPRECO()) * (getComboITN().getVERBA()+PERC_VERBA_ENTRADA)) / 100)
							  		- (((getQTD() * getPRECO()) * getDESC_PERC()) / 100);
			} else if((getID_COMBO_ITN() > 0) || (getID_PROMOCAO_ITN() > 0) ||
					(getID_DESCONTO_VOLUME() > 0) || (!getTIPO().equals("V") && !getTIPO().equals("B"))){
				TOTAL_VERBA = 0;
			}else{
				TOTAL_VERBA = (((getQTD() * getPRECO()) * (getVERBA()+PERC_VERBA_ENTRADA)) / 100)
								- (((getQTD() * getPRECO()) * getDESC_PERC()) / 100);
			}
		}else if(TIPO_FAT.equals("BON") && getTIPO().equals("B") && Global.getGlobal().getEmpresa().
				bonificacaoAbateVerbaDiferencaPrecoTabela()){
			TOTAL_VERBA = -1 * ((((getQTD() * getPRECO()) 				// total da venda
									- ((getQTD() * getPRECO()) * getDESC_PERC()) / 100) // descontos
									));
		} else if(getTIPO().equals("V") && Empresa.isSANTANA_FREIRE()){
			double verbaAbater = getPRECO_VERBA();
			TOTAL_VERBA = ((((getQTD() * getPRECO()) 				// total da venda
					 		- ((getQTD() * getPRECO()) * getDESC_PERC()) / 100) // descontos
							- (getQTD() * verbaAbater))); // verba
		} else if(getTIPO().equals("V")) {
			TOTAL_VERBA = ((((getQTD() * getPRECO()) 				// total da venda
					 		- ((getQTD() * getPRECO()) * getDESC_PERC()) / 100) // descontos
								- (getQTD() * getPRECO_VERBA()))); // verba
		}
		// Results within 0.1 of zero are treated as 0 so that rounding leftovers never count as
		// verba.
		if((TOTAL_VERBA < -0.1) || (TOTAL_VERBA > 0.1)) {
			return TOTAL_VERBA;
		}else{
			return 0;
		}
	}

	public int getTabela_venda() {
		return tabela_venda;
	}

	public void setTabela_venda(int tabela_venda) {
		this.tabela_venda = tabela_venda;
	}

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

	/**
	 * Loads lazily. It stays null when ID_PROMOCAO_ITN is 0, and the load is retried on each call
	 * while it is null.
	 */
	public PromocaoITN getPromocaoITN() {
		if (promocaoITN == null) {
			carregarPromocao();
		}
		return promocaoITN;
	}

	public void carregarPromocao() {
		if (getID_PROMOCAO_ITN() > 0) {
			promocaoITN = DBPromocaoITN.getPromocaoITN(getID_PROMOCAO_ITN());
		}
	}

	public Combo getCombo() {
		if (((combo == null) && (getID_COMBO() > 0))){
			combo = DBCombo.getCombo(getID_COMBO());
		}
		return combo;
	}
	public ComboItn getComboITN() {
		if (((comboITN == null) && (getID_COMBO() > 0) && (getID_COMBO_ITN() > 0))){
			comboITN = DBComboItn.getComboItn(getID_COMBO(),getID_COMBO_ITN());
		}
		return comboITN;
	}

	public DescontoVolume getDescontoVolume() {
		if(descontoVolume == null && getID_DESCONTO_VOLUME() > 0) {
			return DBDescontoVolume.get(getID_DESCONTO_VOLUME());
		}
		return descontoVolume;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getExtinto() {
		return extinto;
	}

	public void setExtinto(String extinto) {
		this.extinto = extinto;
	}

	public String getCod_agr_produto() {
		return cod_agr_produto;
	}

	public void setCod_agr_produto(String cod_agr_produto) {
		// Null is stored as an empty string.
		this.cod_agr_produto = cod_agr_produto == null ? "" : cod_agr_produto;
	}

	public Produto getProduto() {
		return getProduto(false);
	}

	/**
	 * force reloads the product even if one is cached.
	 */
	public Produto getProduto(boolean force) {
		if(produto == null || force) {
			produto = new DBProduto().getProdutoPorCodigo(getCOD_PROD());
		}
		return produto;
	}

	public double getP1() {
		if (Double.isNaN(P1)) P1 = 0;

		return P1;
	}

	public void setP1(double p1) {
		P1 = p1;
	}

	public double getP2() {
		if (Double.isNaN(P2)) P2 = 0;

		return P2;
	}

	public void setP2(double p2) {
		P2 = p2;
	}

	public double getP3() {
		if (Double.isNaN(P3)) P3 = 0;

		return P3;
	}

	public void setP3(double p3) {
		P3 = p3;
	}

	public double getP4() {
		if (Double.isNaN(P4)) P4 = 0;

		return P4;
	}

	public void setP4(double p4) {
		P4 = p4;
	}

	public double getP5() {
		if (Double.isNaN(P5)) P5 = 0;

		return P5;
	}

	public void setP5(double p5) {
		P5 = p5;
	}

	public double getP6() {
		if (Double.isNaN(P6)) P6 = 0;

		return P6;
	}

	public void setP6(double p6) {
		P6 = p6;
	}

	public double getP7() {
		if (Double.isNaN(P7)) P7 = 0;

		return P7;
	}

	public void setP7(double p7) {
		P7 = p7;
	}

	public double getP8() {
		if (Double.isNaN(P8)) P8 = 0;

		return P8;
	}

	public void setP8(double p8) {
		P8 = p8;
	}

	/**
	 * With no flag stored, the product's flag is used and kept.
	 */
	public String getGERAR_VERBA() {
		if (GERAR_VERBA == null) {
			GERAR_VERBA = getProduto().getGERAR_VERBA();
		}

		return GERAR_VERBA;
	}

	/**
	 * Anything other than "N", including null, is stored as "S".
	 */
	public void setGERAR_VERBA(String gERAR_VERBA) {
		if(gERAR_VERBA != null && gERAR_VERBA.equals("N")){
			GERAR_VERBA = "N";
		}else{
			GERAR_VERBA = "S";
		}
	}

	public int getTABELA_ITEM() {
		return TABELA_ITEM;
	}

	public void setTABELA_ITEM(int TABELA_ITEM) {
		this.TABELA_ITEM = TABELA_ITEM;
	}

	public int getID_DESCONTO_VOLUME() {
		return ID_DESCONTO_VOLUME;
	}

	public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
		this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
	}

	public String getDESCONTO_VOLUME() {
		if(DESCONTO_VOLUME == null){
			DESCONTO_VOLUME = "N";
		}
		return DESCONTO_VOLUME;
	}

	/**
	 * Anything other than "N", including null, is stored as "S"; the getter defaults to "N" only
	 * while unset.
	 */
	public void setDESCONTO_VOLUME(String dESCONTO_VOLUME) {
		if(dESCONTO_VOLUME != null && dESCONTO_VOLUME.equals("N")){
			DESCONTO_VOLUME = "N";
		}else{
			DESCONTO_VOLUME = "S";
		}
	}

	public double getCOMISSAO_PROD() {
		return COMISSAO_PROD;
	}

	public void setCOMISSAO_PROD(double cOMISSAO_PROD) {
		COMISSAO_PROD = cOMISSAO_PROD;
	}

	public String getBON_AUTO() {
		if (BON_AUTO == null) {
			BON_AUTO = "N";
		}
		return BON_AUTO;
	}

	/**
	 * Only "S" is kept; everything else becomes "N".
	 */
	public void setBON_AUTO(String bON_AUTO) {
		if(bON_AUTO != null && bON_AUTO.equals("S")){
			BON_AUTO = "S";
		}else{
			BON_AUTO = "N";
		}
	}

	/**
	 *
	 * @param precoAuxiliar esse é o preço inicial, que deverá verificar se é maior ou menor que o preco atual, para aplicar o desconto
	 * @param preco esse é o preço atual do item do pedido
	 */
	public double abateDaVerba(double precoAuxiliar, double preco){
		// If the base price is below the item price, only part of the difference counts. The
		// multiplier read from the company is applied directly as a fraction. Example: base 10,
		// price 12, multiplier 0.5 gives diff 2, desconto 1, result 11. Otherwise the base price
		// is used as is.
		double preco_verba;
		if (precoAuxiliar < preco) {
			double diff = preco - precoAuxiliar;
			double desconto = Global.getGlobal().getEmpresa().porcentagemValidaVerba() * diff;
			preco_verba = (diff - desconto) + precoAuxiliar;
		} else {
			preco_verba = precoAuxiliar;
		}

		// quando a verba é calculada pela diferença de preço da tabela,
		// abate o percentual da verba do produto do preço da verba
		if ((Empresa.isCORSAN()) &&
				(Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.DIFERENCA_PRECO_TABELA)) &&
				(getID_PROMOCAO_ITN() == 0) &&
				(getID_COMBO_ITN() == 0) &&
				(getVERBA() > 0) &&
				(getProduto() != null))
		{
			preco_verba = preco_verba - (precoAuxiliar * (getVERBA() / 100));
		}

		return ValidacaoUtils.truncateDouble(preco_verba);
	}

	/**
	 * combo =>
	 * promocao =>
	 * desconto por volume tipo D (aplicado no prod) ou A (Aplicado no prod. em combo)
	 * bonificação por volume
	 * produtos soltos
	 */
	public int getTipoAgrupadorListViewVendaItensNovo() {
		// Group type: 2 combo, 3 promotion, 4 discount by volume of type D or A, 5 any other
		// discount by volume, 1 loose item. Combo is tested first, so a combo item with a
		// promotion groups as a combo.
		return getID_COMBO_ITN() > 0 ? 2 :
				(getID_PROMOCAO_ITN() > 0 ? 3 :
						(getID_DESCONTO_VOLUME() > 0 && ValidacaoUtils.in(getDescontoVolume().getTIPO(), "D", "A") ? 4 :
								(getID_DESCONTO_VOLUME() > 0 ? 5 :
										1)));
	}

	/**
	 * Combos are keyed by ID_COMBO so all items of one combo share a group. Loose items include
	 * ITEM and TIPO, so the same product sold and bonused forms two groups.
	 */
	public String getChaveAgrupadorListViewVendaItensNovo() {
		return getID_COMBO() > 0 ? "combo:" + getID_COMBO() :
			(getID_PROMOCAO_ITN() > 0 && getPromocaoITN() != null ? "promo:" + getPromocaoITN().getID_PROMOCAO_CAB() :
					(getID_DESCONTO_VOLUME() > 0 && ValidacaoUtils.in(getDescontoVolume().getTIPO(), "D", "A") ? "descvol:" + getID_DESCONTO_VOLUME() :
							(getID_DESCONTO_VOLUME() > 0 && ValidacaoUtils.in(getDescontoVolume().getTIPO(), "B", "V") ? "bonvol:" + getID_DESCONTO_VOLUME() :
								"codProd:" + getCOD_PROD() + "item:." + getITEM() + ".tipo:" + getTIPO()
					)));
	}

	/**
	 * Only combo, promotion and discount-by-volume items can expand.
	 */
	public boolean canExpandListViewVendaItensNovo() {
		return getID_COMBO() > 0 ? true :
				(getID_PROMOCAO_ITN() > 0 && getPromocaoITN() != null ? true :
						(getID_DESCONTO_VOLUME() > 0 && getDescontoVolume() != null ? true : false));
	}

	public String getApenas_com_nota() {
		// Null reads as "N" without being stored.
		return apenas_com_nota == null ? "N" : apenas_com_nota;
	}

	public void setApenas_com_nota(String apenas_com_nota) {
		this.apenas_com_nota = apenas_com_nota;
	}

	/**
	 * Price above the plain table price: PRECO_VERBA comes from abateDaVerba on the table price.
	 * Price below PRECO_TABELA: PRECO_VERBA takes PRECO_TABELA. Price in between: PRECO_VERBA
	 * takes PRECO. Example: table 10, PRECO 12 goes through abateDaVerba(10, 12).
	 */
	public void setarPrecoVerbaSatanaFreire(int tabela) {
		double pcTabelaItem = getPrecoPorTabela(tabela, 0.00);

		if (getPRECO() > pcTabelaItem) {
			//Preço acima da tabela: seta o preço da tabela abatido da verba
			setPRECO_VERBA(abateDaVerba(getPrecoPorTabela(tabela, 0), getPRECO()));
		} else if (getPRECO() < getPRECO_TABELA()) {
			//Seta apenas o preço da tabela caso o preço do item seja menor que o preço da tabela
			setPRECO_VERBA(getPRECO_TABELA());
		} else {
			//Senão seta o próprio preço do item
			setPRECO_VERBA(getPRECO());
		}
	}
}
