/*
 * Models a sales combo that can be built from either of two JSON object types, holding its header
 * fields, its ComboItn items and cached totals for eight price tables. Both constructors read
 * type-suffixed keys, default COD_EMP to 1 and stamp the sync date with the current time.
 * carregarItens loads items through DBComboItn, and gravar saves the header through DBCombo before
 * saving each item. getTotal, getTotalSemDesconto and isValido compute on first call and keep the
 * result in fields, so later calls ignore new tabela or percentual arguments.
 * calculaPorcentagemRateada reads those cached totals to spread each item's share of the combo
 * value.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBComboItn;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Combo extends  BaseModel{

	int ID_COMBO;
	String DESCRICAO;
	private int COD_EMP;
	private String TIPO;
	private String STATUS;
	private String IMAGEM;
	private String USAR_VERBA;
	private String COD_FUNC;
	private String BLOQ_VEN;

	private Date DATA_CADASTRO;
	private Date DATA_SINCRONIZACAO;
	private Date DATA_INICIAL;
	private Date DATA_FINAL;

	/**
	 * The "P" and "V" codes that isPercentual and isValor compare against; getTIPO falls back to
	 * TP_VALOR when TIPO is unset.
	 */
	public static String TP_PERCE = "P";
	public static String TP_VALOR = "V";

	private ArrayList<ComboItn> itens = new ArrayList<ComboItn>();

	private Double percentalDescontoTabela1;
	private Double percentalDescontoTabela2;
	private Double percentalDescontoTabela3;
	private Double percentalDescontoTabela4;
	private Double percentalDescontoTabela5;
	private Double percentalDescontoTabela6;
	private Double percentalDescontoTabela7;
	private Double percentalDescontoTabela8;

	/**
	 * Per-table totals stay null until calcularTotais runs; getTotal checks only totalTabela1 as
	 * the marker for all eight.
	 */
	private Double totalTabela1;
	private Double totalTabela2;
	private Double totalTabela3;
	private Double totalTabela4;
	private Double totalTabela5;
	private Double totalTabela6;
	private Double totalTabela7;
	private Double totalTabela8;

	/**
	 * Filled in the same calcularTotais pass as the discounted totals, so computing either set
	 * fills both.
	 */
	private Double totalSemDescontoTabela1;
	private Double totalSemDescontoTabela2;
	private Double totalSemDescontoTabela3;
	private Double totalSemDescontoTabela4;
	private Double totalSemDescontoTabela5;
	private Double totalSemDescontoTabela6;
	private Double totalSemDescontoTabela7;
	private Double totalSemDescontoTabela8;

	/**
	 * A null value means validity has not been evaluated yet, and isValido then stores its result
	 * here for later calls.
	 */
	private Boolean isValido;
	

	private Double totalVerbaVenda;


	public Combo() {

	}
	
	/**
	 * ID_COMBO, DESCRICAO, STATUS, COD_FUNC and DATA_CADASTRO are read unconditionally, while the
	 * other keys are read only when present.
	 */
	public Combo(TJSONObject jo) {
		setID_COMBO(jo.getInt("ID_COMBO_TP_INT"));
		if(jo.has("COD_EMP_TP_INT")){
			setCOD_EMP(jo.getInt("COD_EMP_TP_INT"));
		} else {
			setCOD_EMP(1);
		}
		setDESCRICAO(jo.getString("DESCRICAO_TP_STR"));
		setSTATUS(jo.getString("STATUS_TP_STR"));
		setCOD_FUNC(jo.getString("COD_FUNC_TP_STR"));
		if(jo.has("TIPO_TP_STR"))
			setTIPO(jo.getString("TIPO_TP_STR"));
		if(jo.has("IMAGEM_TP_STR"))
			setIMAGEM(jo.getString("IMAGEM_TP_STR"));
		// The registration date is parsed with its time, but the start and end dates below go
		// through the variant without hours.
		setDATA_CADASTRO(ValidacaoUtils.converterStringEmDate(jo.getString("DATA_CADASTRO_TP_DTM")));
		// The sync date is the moment of construction, not a value from the JSON.
		setDATA_SINCRONIZACAO(new Date());
		if(jo.has("USAR_VERBA_TP_STR"))
			setUSAR_VERBA(jo.getString("USAR_VERBA_TP_STR"));
		if(jo.has("DATA_INICIAL_TP_DTM")){
			setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(jo.getString("DATA_INICIAL_TP_DTM")));
		}
		if(jo.has("DATA_FINAL_TP_DTM")){
			setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(jo.getString("DATA_FINAL_TP_DTM")));
		}
		if(jo.has("BLOQ_VEN_TP_STR")){
			setBLOQ_VEN(jo.getString("BLOQ_VEN_TP_STR"));
		}
		
	}
	
	/**
	 * Gson variant: here DESCRICAO and COD_FUNC are optional, but a missing ID_COMBO, STATUS or
	 * DATA_CADASTRO key makes get return null and the getAs call then throws NullPointerException.
	 */
	public Combo(JsonObject jo) {
		setID_COMBO(jo.get("ID_COMBO_TP_INT").getAsInt());
		if(jo.has("COD_EMP_TP_INT")){
			setCOD_EMP(jo.get("COD_EMP_TP_INT").getAsInt());
		} else {
			setCOD_EMP(1);
		}
		if(jo.has("DESCRICAO_TP_STR"))
			setDESCRICAO(jo.get("DESCRICAO_TP_STR").getAsString());
		setSTATUS(jo.get("STATUS_TP_STR").getAsString());
		if(jo.has("COD_FUNC_TP_STR"))
			setCOD_FUNC(jo.get("COD_FUNC_TP_STR").getAsString());
		if(jo.has("TIPO_TP_STR"))
			setTIPO(jo.get("TIPO_TP_STR").getAsString());
		if(jo.has("IMAGEM_TP_STR"))
			setIMAGEM(jo.get("IMAGEM_TP_STR").getAsString());
		setDATA_CADASTRO(ValidacaoUtils.converterStringEmDate(jo.get("DATA_CADASTRO_TP_DTM").getAsString()));
		setDATA_SINCRONIZACAO(new Date());
		if(jo.has("USAR_VERBA_TP_STR"))
			setUSAR_VERBA(jo.get("USAR_VERBA_TP_STR").getAsString());
		if(jo.has("DATA_INICIAL_TP_DTM")){
			setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(jo.get("DATA_INICIAL_TP_DTM").getAsString()));
		}
		if(jo.has("DATA_FINAL_TP_DTM")){
			setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(jo.get("DATA_FINAL_TP_DTM").getAsString()));
		}
		if(jo.has("BLOQ_VEN_TP_STR")){
			setBLOQ_VEN(jo.get("BLOQ_VEN_TP_STR").getAsString());
		}
		
	}

	public String toString(){
		return DESCRICAO;
	}
	
	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO) {
		this.DESCRICAO = dESCRICAO;
	}

	public int getID_COMBO() {
		return ID_COMBO;
	}

	public void setID_COMBO(int iD_COMBO) {
		this.ID_COMBO = iD_COMBO;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}
	public void setCOD_EMP(int cOD_EMP) {
		this.COD_EMP = cOD_EMP;
	}

	/**
	 * The key is the id as text, for example 42 gives "42".
	 */
	@Override
	public String getKey() {
		return getID_COMBO()+"";
	}
	@Override
	public String getValor() {
		return getDESCRICAO();
	}

	public Date getDATA_CADASTRO() {
		return DATA_CADASTRO;
	}

	public void setDATA_CADASTRO(Date dATA_CADASTRO) {
		this.DATA_CADASTRO = dATA_CADASTRO;
	}

	public Date getDATA_SINCRONIZACAO() {
		return DATA_SINCRONIZACAO;
	}

	public void setDATA_SINCRONIZACAO(Date dATA_SINCRONIZACAO) {
		this.DATA_SINCRONIZACAO = dATA_SINCRONIZACAO;
	}
	
	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		this.STATUS = sTATUS;
	}

	/**
	 * A null flag is replaced by "N" and stored, so every later read also returns "N".
	 */
	public String getUSAR_VERBA() {
		if (this.USAR_VERBA == null) {
			this.USAR_VERBA = "N";
		}
		return USAR_VERBA;
	}

	public void setUSAR_VERBA(String uSAR_VERBA) {
		this.USAR_VERBA = uSAR_VERBA;
	}
	
	/**
	 * Same lazy default as USAR_VERBA: an unset flag is stored and returned as "N".
	 */
	public String getBLOQ_VEN() {
		if (this.BLOQ_VEN == null) {
			this.BLOQ_VEN = "N";
		}
		return BLOQ_VEN;
	}

	public void setBLOQ_VEN(String bLOQ_VEN) {
		this.BLOQ_VEN = bLOQ_VEN;
	}


	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String cOD_FUNC) {
		this.COD_FUNC = cOD_FUNC;
	}

	/**
	 * Loads only for a positive id; otherwise the current list is kept. On success the whole list
	 * is replaced, so items added earlier are dropped.
	 */
	public void carregarItens() {
		if (this.getID_COMBO() > 0) {
			itens = DBComboItn.getComboItns(this.getID_COMBO());
		}
	}

	/**
	 * Saves the header first, then each item in list order, and returns true whatever the DB calls
	 * do.
	 */
	public boolean gravar() {
		DBCombo.gravarCombo(this);
		for (ComboItn itn : this.getItens()) {
			DBComboItn.gravarComboItn(itn);
		}
		return true;
	}

	public ArrayList<ComboItn> getItens() {
		return itens;
	}


	/**
	 * Product items pass through unchanged; each grouping item is expanded into one new ComboItn
	 * per chosen product, copying ids, group code, type and all eight prices. For example, a
	 * grouping item with chosen products A (qty 2) and B (qty 1) yields two entries. Quantities
	 * are converted with intValue.
	 */
	public ArrayList<ComboItn> listaItensBuscandoProdutosDosAgrupadores() {
		ArrayList<ComboItn> itensParaNota = new ArrayList<ComboItn>();
		for(ComboItn itn : this.getItens()){
			if(itn.isProduto()){
				itensParaNota.add(itn);
			}else{
				for(CodQtd produto : itn.getProdutosEscolhidos()){
					ComboItn itnParaNota = new ComboItn();
					itnParaNota.setCOD_PROD(produto.cod);
					itnParaNota.setQTD(produto.qtd.intValue());
					itnParaNota.setID_COMBO_ITN(itn.getID_COMBO_ITN());
					itnParaNota.setID_COMBO(itn.getID_COMBO());
					itnParaNota.setCOD_AGR(itn.getCOD_AGR());
					itnParaNota.setTIPO(itn.getTIPO());
					itnParaNota.setPRECO_01(itn.getPRECO_01());
					itnParaNota.setPRECO_02(itn.getPRECO_02());
					itnParaNota.setPRECO_03(itn.getPRECO_03());
					itnParaNota.setPRECO_04(itn.getPRECO_04());
					itnParaNota.setPRECO_05(itn.getPRECO_05());
					itnParaNota.setPRECO_06(itn.getPRECO_06());
					itnParaNota.setPRECO_07(itn.getPRECO_07());
					itnParaNota.setPRECO_08(itn.getPRECO_08());
					itensParaNota.add(itnParaNota);
				}
			}
		}
		return itensParaNota;
	}

	/**
	 * Totals are computed with percentual only when not yet cached; later calls return the stored
	 * values even for a different percentual.
	 */
	public double getTotal(int tabela,double percentual) {

		if (totalTabela1 == null) {
			calcularTotais(percentual);
		}
		if (tabela == 1)
			return totalTabela1;
		if (tabela == 2)
			return totalTabela2;
		if (tabela == 3)
			return totalTabela3;
		if (tabela == 4)
			return totalTabela4;
		if (tabela == 5)
			return totalTabela5;
		if (tabela == 6)
			return totalTabela6;
		if (tabela == 7)
			return totalTabela7;
		if (tabela == 8)
			return totalTabela8;
		// Any tabela outside 1 to 8 gets the larger of tables 1 and 2; with totals 100 and 120,
		// tabela 0 returns 120.
		return (totalTabela1 > totalTabela2) ? totalTabela1 : totalTabela2;
	}

	/**
	 * Same lookup rules as getTotal, including the fallback to the larger of tables 1 and 2, over
	 * the undiscounted totals.
	 */
	public double getTotalSemDesconto(int tabela,double percentual) {
		if (totalSemDescontoTabela1 == null) {
			calcularTotais(percentual);
		}
		if (tabela == 1)
			return totalSemDescontoTabela1;
		if (tabela == 2)
			return totalSemDescontoTabela2;
		if (tabela == 3)
			return totalSemDescontoTabela3;
		if (tabela == 4)
			return totalSemDescontoTabela4;
		if (tabela == 5)
			return totalSemDescontoTabela5;
		if (tabela == 6)
			return totalSemDescontoTabela6;
		if (tabela == 7)
			return totalSemDescontoTabela7;
		if (tabela == 8)
			return totalSemDescontoTabela8;
		return (totalSemDescontoTabela1 > totalSemDescontoTabela2) ? totalSemDescontoTabela1
				: totalSemDescontoTabela2;
	}

	/**
	 * Resets all sixteen totals to zero and then adds each item's per-table values. With no items
	 * every total stays zero, which makes isValido report false. Calling this directly is the way
	 * to recompute the totals with another percentual.
	 */
	public void calcularTotais(double percentual) {
		totalTabela1 = 0d;
		totalTabela2 = 0d;
		totalTabela3 = 0d;
		totalTabela4 = 0d;
		totalTabela5 = 0d;
		totalTabela6 = 0d;
		totalTabela7 = 0d;
		totalTabela8 = 0d;

		totalSemDescontoTabela1 = 0d;
		totalSemDescontoTabela2 = 0d;
		totalSemDescontoTabela3 = 0d;
		totalSemDescontoTabela4 = 0d;
		totalSemDescontoTabela5 = 0d;
		totalSemDescontoTabela6 = 0d;
		totalSemDescontoTabela7 = 0d;
		totalSemDescontoTabela8 = 0d;

		for (ComboItn itn : this.getItens()) {
			totalTabela1 += itn.getTotalPorTabela(1, percentual);
			totalTabela2 += itn.getTotalPorTabela(2, percentual);
			totalTabela3 += itn.getTotalPorTabela(3, percentual);
			totalTabela4 += itn.getTotalPorTabela(4, percentual);
			totalTabela5 += itn.getTotalPorTabela(5, percentual);
			totalTabela6 += itn.getTotalPorTabela(6, percentual);
			totalTabela7 += itn.getTotalPorTabela(7, percentual);
			totalTabela8 += itn.getTotalPorTabela(8, percentual);

			totalSemDescontoTabela1 += itn.getTotalSemDescontoPorTabela(1, percentual);
			totalSemDescontoTabela2 += itn.getTotalSemDescontoPorTabela(2, percentual);
			totalSemDescontoTabela3 += itn.getTotalSemDescontoPorTabela(3, percentual);
			totalSemDescontoTabela4 += itn.getTotalSemDescontoPorTabela(4, percentual);
			totalSemDescontoTabela5 += itn.getTotalSemDescontoPorTabela(5, percentual);
			totalSemDescontoTabela6 += itn.getTotalSemDescontoPorTabela(6, percentual);
			totalSemDescontoTabela7 += itn.getTotalSemDescontoPorTabela(7, percentual);
			totalSemDescontoTabela8 += itn.getTotalSemDescontoPorTabela(8, percentual);

		}

	}


	/**
	 * A combo whose JSON carried no TIPO key is treated as value type.
	 */
	public String getTIPO() {
		if (TIPO == null) {
			return TP_VALOR;
		}
		return TIPO;
	}


	public void setTIPO(String tIPO) {
		TIPO = tIPO;
	}


	public String getIMAGEM() {
		return IMAGEM;
	}


	public void setIMAGEM(String iMAGEM) {
		IMAGEM = iMAGEM;
	}

	/**
	 * Any TIPO other than "P" or "V" makes both isPercentual and isValor return false.
	 */
	public boolean isPercentual(){
		if (this.getTIPO().equals(TP_PERCE)) {
			return true;
		}
		return false;
	}

	public boolean isValor(){
		if (this.getTIPO().equals(TP_VALOR)) {
			return true;
		}
		return false;
	}


	/**
	 * Stops at the first grouping item; an empty item list gives false.
	 */
	public boolean hasAgrupador() {
		for(ComboItn itn : this.getItens()){
			if (itn.isAgrupador()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Requires escolheuProdutos on every item, whatever its kind, and returns true for an empty
	 * list.
	 */
	public boolean escolheuProdutoTodosAgrupadores() {
		for(ComboItn itn : this.getItens()){
			if (!itn.escolheuProdutos()) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Calcula a porcentagem que cada item do combo compoe do valor pelo seu rateio da porcentagem 
	 * @throws Exception 
	 */
	public void calculaPorcentagemRateada(int tabela, double percentual) throws Exception {

		// A null TIPO passes this check because getTIPO reports it as value type.
		if (this.getTIPO().equals(TP_PERCE)) {
			throw new Exception("O tipo do combo deve ser valor para utlização desta função");
		}

		// This call caches the totals for the given percentual before the loop reads getTotal for
		// each table.
		double total = getTotal(tabela, percentual);
		for(int i = 0; i < this.getItens().size();i++){

			// Share equals the item total over the combo total for the table, truncated, then
			// divided by item quantity. An item worth 30 in a combo worth 120 gives 0.25, and with
			// QTD 5 that is 0.05 per unit. A zero combo total or zero QTD yields NaN or Infinity
			// under double division.
			double porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(1, percentual)/getTotal(1, percentual)));
			this.getItens().get(i).setPorcentagemRateio(1, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(2, percentual)/getTotal(2, percentual)));
			this.getItens().get(i).setPorcentagemRateio(2, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(3, percentual)/getTotal(3, percentual)));
			this.getItens().get(i).setPorcentagemRateio(3, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(4, percentual)/getTotal(4, percentual)));
			this.getItens().get(i).setPorcentagemRateio(4, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(5, percentual)/getTotal(5, percentual)));
			this.getItens().get(i).setPorcentagemRateio(5, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(6, percentual)/getTotal(6, percentual)));
			this.getItens().get(i).setPorcentagemRateio(6, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(7, percentual)/getTotal(7, percentual)));
			this.getItens().get(i).setPorcentagemRateio(7, porcentagem/this.getItens().get(i).getQTD());

			porcentagem = ValidacaoUtils.truncateDouble((this.getItens().get(i).getTotalPorTabela(8, percentual)/getTotal(8, percentual)));
			this.getItens().get(i).setPorcentagemRateio(8, porcentagem/this.getItens().get(i).getQTD());
		}

	}


	/**
	 * Linear search that returns the first item with a matching id, or null when none matches.
	 */
	public ComboItn findItn(int idComboItn) {
		for(ComboItn itn : this.getItens()){
			if(itn.getID_COMBO_ITN() == idComboItn){
				return itn;
			}
		}
		return null;
	}


	/**
	 * Evaluated once and cached: false if any item is invalid, if the combo total for tabela is
	 * exactly zero, or if any exception is thrown. Later calls return the stored answer whatever
	 * tabela and percentual are passed.
	 */
	public Boolean isValido(int tabela, double percentual) {
		if(isValido == null){
			isValido = true;
			try{
				for(ComboItn itn : this.getItens()){
					//Se o item nao for valido, divergencia ou nao possui produtos validos,
					//o combo nao é valido
					if(!itn.isValido()){
						isValido = false;
					}
				}
				//Se o combo tambem tem valor zero, existe divergencia, portanto, tambem nao sera valido;
				if(isValido){
					if(getTotal(tabela, percentual) == 0){
						isValido = false;
					}
				}
			}catch(Exception e){
				isValido = false;
			}
		}
		return isValido;
	}


	/**
	 * A missing value is stored as zero, so callers never receive null.
	 */
	public Double getTotalVerbaVenda() {
		if (totalVerbaVenda == null) {
			totalVerbaVenda = 0d;
		}
		return totalVerbaVenda;
	}


	public void setTotalVerbaVenda(Double totalVerbaVenda) {
		this.totalVerbaVenda = totalVerbaVenda;
	}


	/**
	 * Without a start date, the default is three months before the first read, and it is stored so
	 * later reads return the same value.
	 */
	public Date getDATA_INICIAL() {
		if (DATA_INICIAL == null) {
			Calendar dtFuture = Calendar.getInstance();
			dtFuture.add(Calendar.MONTH, -3);
			DATA_INICIAL = dtFuture.getTime();
		}
		return DATA_INICIAL;
	}


	public void setDATA_INICIAL(Date dATA_INICIAL) {
		DATA_INICIAL = dATA_INICIAL;
	}


	/**
	 * Without an end date, the default is three months after the first read, and it is kept for
	 * later reads.
	 */
	public Date getDATA_FINAL() {
		if (DATA_FINAL == null) {
			Calendar dtFuture = Calendar.getInstance();
			dtFuture.add(Calendar.MONTH, +3);
			DATA_FINAL = dtFuture.getTime();
		}
		return DATA_FINAL;
	}


	public void setDATA_FINAL(Date dATA_FINAL) {
		DATA_FINAL = dATA_FINAL;
	}


	

	
}
