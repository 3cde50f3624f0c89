/*
 * Holds one volume discount or bonus rule read from a JSON record, plus working fields that other
 * code fills while checking a sale against it. Both constructors read the same required keys and
 * give optional keys fixed defaults. Several getters also write a default into a null field on
 * first read, so reading can change state. setProdutosRequisitados weights each grouped product
 * before storing the list. calculaQuantidadePermita turns a quantity or amount into the bonus
 * earned for each whole multiple of QTD_MINIMA, and recalculaTotalAgrupador stores that result for
 * qtd_agrupador. getTextoData and getTextoRegra build display text from the same fields.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

public class DescontoVolume {

    /*
     Descontos
     D - Desconto de acordo com quantidades adquiridas
     A - Desconto de acordo com valor adquirido
     Bonificacoes
     B - Bonificacao de acordo com quantidades adquiridas
     V - Bonificacao de acordo com valor adquirido
     */

    public static final String DESC_QTD = "D";
    /**
     * These two codes count money rather than units. isValor and the weighting in
     * setProdutosRequisitados test against this pair, and getTextoRegra formats QTD_MINIMA as
     * currency for them.
     */
    public static final String DESC_VALOR = "A";
    public static final String BON_QTD = "B";
    public static final String BON_VALOR = "V";

    private int ID_DESCONTO_VOLUME;
    private String DESCRICAO;
    private String TIPO;
    /**
     * Step of the rule. calculaQuantidadePermita counts whole multiples of it, so with 10 each
     * full 10 earns DESC_PERC once. A zero here makes that result NaN.
     */
    private double QTD_MINIMA;
    private Date DATA_INICIAL;
    private Date DATA_FINAL;
    private String BLOQ_TIPO_PAG;
    private String BLOQ_FORM_PAG;
    private String BLOQ_VEN;
    private String COD_AGR; // CODIGO DO AGRUPADOR
    private String COD_PROD; // PRODUTO A SER BONIFICADO
    private String SITUACAO; // INDICA SE A PROMOCAO PODE SER USADA
    private String IMAGEM; // IMAGEM A SER UTILIZADA
    private String PRODUTO_MANUAL; // INDICA SE DEVE SER GERADO O PRODUTO DE BONIFICAÇÃO MANUALMENTE
    private String GERADO_AUTO; // INDICA SE A BONIFICAO FOI INSERIDA AUTOMATICAMENTE
    private String TIPO_SELECAO; // (1 - OBRIGA SELECIONAR TODOS OS PRODUTOS / 2 - NÃO OBRIGA SELECIONAR NENHUM PRODUTO)
    private int COD_EMP; // CÓDIGO DA EMPRESA DA PROMOÇÃO
    private String BON_AUTO; // INDICA SE A BONIFICACAO SERA INSERIDA AUTOMATICAMENTE OU NÃO
    private double DESC_PERC; // PERCENTUAL OU VALOR A SER BONIFICADO

    // -- Tipos de pagamento bonificação
    private String lista_tipos_pagamento_bonificacao;
    private String lista_formas_pagamento_bonificacao;

    //--Lista de produtos e vendedores da bonificação
    private String lista_produtos_bonificacao;
    private String lista_vendedores_bonificacao;

    // -- Variaveis auxiliares
    private double total_agrupador;
    /**
     * Input to recalculaTotalAgrupador and must be set before that call. It starts at 0, which
     * yields a result of 0.
     */
    private double qtd_agrupador;
    private double total_atual;
    private Produto produto;
    private double qtd_abatida_validacao;

    private String itn_cod_prod;
    private double itn_desc_perc;
    private double itn_qtd;
    private String prod_descricao;
    private String agr_Descricao;

    private ArrayList<DescontoVolumeProd> itens = new ArrayList<>();
    /**
     * Replaced only through setProdutosRequisitados, which also writes a weight into each element.
     * The getter hands out this same list.
     */
    private ArrayList<AgrupProd> produtosRequisitados = new ArrayList<>();
    private ArrayList<AgrupProd> produtosInvalidos = new ArrayList<>();
    private ArrayList<DescontoVolumeProd> produtosBonificados = new ArrayList<>();


    public String tipoErro; // ERRO ENCONTRADO COM O AGRUPADOR

    public int indexInList = -1;

    /**
     * No method in this class computes or updates this value, so code that reads it must also set
     * it.
     */
    public double valorProdutosRequisitados = 0;

    public DescontoVolume() {
    }

    /**
     * Reads ID_DESCONTO_VOLUME, DESCRICAO, DESC_PERC, QTD_MINIMA, both dates, COD_AGR and TIPO
     * unconditionally, and reads the other keys only when present. When they are missing, COD_EMP,
     * TIPO_SELECAO and BON_AUTO fall back to 1, "1" and "N".
     */
    public DescontoVolume(TJSONObject json) {
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setDESCRICAO(json.getString("DESCRICAO"));
        setDESC_PERC(json.getDouble("DESC_PERC"));
        setQTD_MINIMA(json.getDouble("QTD_MINIMA"));
        setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(json.getString("DATA_INICIAL")));
        setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(json.getString("DATA_FINAL")));
        setCOD_AGR(json.getString("COD_AGR"));
        setTIPO(json.getString("TIPO"));
        if (json.has("COD_PROD")) {
            setCOD_PROD(json.getString("COD_PROD"));
        }
        if (json.has("PRODUTO_MANUAL")) {
            setPRODUTO_MANUAL(json.getString("PRODUTO_MANUAL"));
        }
        if (json.has("BLOQ_TIPO_PAG")) {
            setBLOQ_TIPO_PAG(json.getString("BLOQ_TIPO_PAG"));
        }
        if (json.has("BLOQ_FORM_PAG")) {
            setBLOQ_FORM_PAG(json.getString("BLOQ_FORM_PAG"));
        }
        if (json.has("BLOQ_VEN")) {
            setBLOQ_VEN(json.getString("BLOQ_VEN"));
        }
        if (json.has("SITUACAO")) {
            setSITUACAO(json.getString("SITUACAO"));
        }
        if (json.has("IMAGEM")) {
            setIMAGEM(json.getString("IMAGEM"));
        }
        if (json.has("COD_EMP")) {
            setCOD_EMP(json.getInt("COD_EMP"));
        } else {
            // Same default that getCOD_EMP applies to a zero COD_EMP, so a missing key and a 0 end
            // up the same.
            setCOD_EMP(1);
        }
        if (json.has("TIPO_SELECAO")) {
            setTIPO_SELECAO(json.getString("TIPO_SELECAO"));
        } else {
            setTIPO_SELECAO("1");
        }
        if (json.has("BON_AUTO")) {
            setBON_AUTO(json.getString("BON_AUTO"));
        } else {
            // Goes through setBON_AUTO like a read value, so any stored value other than exactly
            // "S" also ends up "N".
            setBON_AUTO("N");
        }
    }

    /**
     * Gson counterpart of the TJSONObject constructor: it reads the same keys in the same order
     * with the same defaults. Both must change together so that both sources build equal objects.
     */
    public DescontoVolume(JsonObject json) {
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setDESCRICAO(json.get("DESCRICAO").getAsString());
        setDESC_PERC(json.get("DESC_PERC").getAsDouble());
        setQTD_MINIMA(json.get("QTD_MINIMA").getAsDouble());
        setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHora(json.get("DATA_INICIAL").getAsString()));
        setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHora(json.get("DATA_FINAL").getAsString()));
        setCOD_AGR(json.get("COD_AGR").getAsString());
        setTIPO(json.get("TIPO").getAsString());
        if (json.has("COD_PROD")) {
            setCOD_PROD(json.get("COD_PROD").getAsString());
        }
        if (json.has("PRODUTO_MANUAL")) {
            setPRODUTO_MANUAL(json.get("PRODUTO_MANUAL").getAsString());
        }
        if (json.has("BLOQ_TIPO_PAG")) {
            setBLOQ_TIPO_PAG(json.get("BLOQ_TIPO_PAG").getAsString());
        }
        if (json.has("BLOQ_FORM_PAG")) {
            setBLOQ_FORM_PAG(json.get("BLOQ_FORM_PAG").getAsString());
        }
        if (json.has("BLOQ_VEN")) {
            setBLOQ_VEN(json.get("BLOQ_VEN").getAsString());
        }
        if (json.has("SITUACAO")) {
            setSITUACAO(json.get("SITUACAO").getAsString());
        }
        if (json.has("IMAGEM")) {
            setIMAGEM(json.get("IMAGEM").getAsString());
        }
        if (json.has("COD_EMP")) {
            setCOD_EMP(json.get("COD_EMP").getAsInt());
        } else {
            setCOD_EMP(1);
        }
        if (json.has("TIPO_SELECAO")) {
            setTIPO_SELECAO(json.get("TIPO_SELECAO").getAsString());
        } else {
            setTIPO_SELECAO("1");
        }
        if (json.has("BON_AUTO")) {
            setBON_AUTO(json.get("BON_AUTO").getAsString());
        } else {
            setBON_AUTO("N");
        }
    }

    public String getCOD_AGR() {
        return COD_AGR;
    }

    public void setCOD_AGR(String COD_AGR) {
        this.COD_AGR = COD_AGR;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
    }

    public double getDESC_PERC() {
        return DESC_PERC;
    }

    public void setDESC_PERC(double DESC_PERC) {
        this.DESC_PERC = DESC_PERC;
    }

    public double getQTD_MINIMA() {
        return QTD_MINIMA;
    }

    public void setQTD_MINIMA(double QTD_MINIMA) {
        this.QTD_MINIMA = QTD_MINIMA;
    }

    public Date getDATA_INICIAL() {
        return DATA_INICIAL;
    }

    public void setDATA_INICIAL(Date DATA_INICIAL) {
        this.DATA_INICIAL = DATA_INICIAL;
    }

    public Date getDATA_FINAL() {
        return DATA_FINAL;
    }

    public void setDATA_FINAL(Date DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public String getItn_cod_prod() {
        return itn_cod_prod;
    }

    public void setItn_cod_prod(String itn_cod_prod) {
        this.itn_cod_prod = itn_cod_prod;
    }

    public double getItn_desc_perc() {
        return itn_desc_perc;
    }

    public void setItn_desc_perc(double itn_desc_perc) {
        this.itn_desc_perc = itn_desc_perc;
    }

    public double getItn_qtd() {
        return itn_qtd;
    }

    public void setItn_qtd(double itn_qtd) {
        this.itn_qtd = itn_qtd;
    }

    public String getProd_descricao() {
        return prod_descricao;
    }

    public void setProd_descricao(String prod_descricao) {
        this.prod_descricao = prod_descricao;
    }

    public String getAgr_Descricao() {
        return agr_Descricao;
    }

    public void setAgr_Descricao(String agr_Descricao) {
        this.agr_Descricao = agr_Descricao;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String COD_PROD) {
        this.COD_PROD = COD_PROD;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public double getTotal_agrupador() {
        return total_agrupador;
    }

    public void setTotal_agrupador(double total_agrupador) {
        this.total_agrupador = total_agrupador;
    }

    public double getTotal_atual() {
        return total_atual;
    }

    public void setTotal_atual(double total_atual) {
        this.total_atual = total_atual;
    }

    public String getLista_produtos_bonificacao() {
        return lista_produtos_bonificacao;
    }

    public void setLista_produtos_bonificacao(String lista_produtos_bonificacao) {
        this.lista_produtos_bonificacao = lista_produtos_bonificacao;
    }

    public String getLista_vendedores_bonificacao() {
        return lista_vendedores_bonificacao;
    }

    public void setLista_vendedores_bonificacao(String lista_vendedores_bonificacao) {
        this.lista_vendedores_bonificacao = lista_vendedores_bonificacao;
    }

    public ArrayList<AgrupProd> getProdutosRequisitados() {
        return produtosRequisitados;
    }

    /**
     * Sums quantity and value over the list first, then sets each item's peso_na_venda to its
     * share of the total. The branch guarded by BON_VALOR and DESC_VALOR divides by value and the
     * other divides by quantity, so values 30 and 70 give 0.3 and 0.7, and quantities 1 and 3 give
     * 0.25 and 0.75. The weighting follows the tipo argument, not this object's TIPO.
     */
    public void setProdutosRequisitados(ArrayList<AgrupProd> produtosRequisitados, String tipo) {

        double totalQtd  = 0;
        double totalValor = 0;

        for(AgrupProd agrupProd : produtosRequisitados){
            totalQtd += agrupProd.getQtd_na_venda();
            totalValor += agrupProd.getValor_na_venda();
        }

        // Peso de cada produto proporcional ao valor ou a quantidade, conforme o tipo
        for(AgrupProd agrupProd : produtosRequisitados) {

            if (ValidacaoUtils.in(tipo, DescontoVolume.BON_VALOR, DescontoVolume.DESC_VALOR)) {
                // A zero total skips the division and leaves each item's earlier weight untouched
                // instead of dividing by zero. An empty list changes no weights.
                if (totalValor > 0) {
                    agrupProd.setPeso_na_venda(agrupProd.getValor_na_venda() / totalValor);
                }
            } else {
                if (totalQtd > 0) {
                    agrupProd.setPeso_na_venda(agrupProd.getQtd_na_venda() / totalQtd);
                }
            }
        }

        // Keeps the caller's list object itself, so later edits to that list show here.
        this.produtosRequisitados = produtosRequisitados;
    }

    public ArrayList<DescontoVolumeProd> getProdutosBonificados() {
        return produtosBonificados;
    }

    public void setProdutosBonificados(ArrayList<DescontoVolumeProd> produtosBonificados) {
        this.produtosBonificados = produtosBonificados;
    }

    public double getQtd_agrupador() {
        return qtd_agrupador;
    }

    public void setQtd_agrupador(double qtd_agrupador) {
        this.qtd_agrupador = qtd_agrupador;
    }

    public String getSITUACAO() {
        return SITUACAO;
    }

    public void setSITUACAO(String SITUACAO) {
        this.SITUACAO = SITUACAO;
    }

    public ArrayList<AgrupProd> getProdutosInvalidos() {
        return produtosInvalidos;
    }

    public void setProdutosInvalidos(ArrayList<AgrupProd> produtosInvalidos) {
        this.produtosInvalidos = produtosInvalidos;
    }

    public String getIMAGEM() {
        return IMAGEM;
    }

    public void setIMAGEM(String IMAGEM) {
        this.IMAGEM = IMAGEM;
    }

    /**
     * Like the BLOQ_*, BON_AUTO, GERADO_AUTO, TIPO_SELECAO and COD_EMP getters, this writes its
     * default into the field when it is null. The first read therefore fixes the value, and later
     * reads see the same one.
     */
    public String getPRODUTO_MANUAL() {
        if(PRODUTO_MANUAL == null){
            PRODUTO_MANUAL = "N";
        }

        return PRODUTO_MANUAL;
    }

    public void setPRODUTO_MANUAL(String PRODUTO_MANUAL) {
        this.PRODUTO_MANUAL = PRODUTO_MANUAL;
    }

    public String getBLOQ_TIPO_PAG() {
        if(BLOQ_TIPO_PAG == null){
            BLOQ_TIPO_PAG = "N";
        }
        return BLOQ_TIPO_PAG;
    }

    public void setBLOQ_TIPO_PAG(String BLOQ_TIPO_PAG) {
        this.BLOQ_TIPO_PAG = BLOQ_TIPO_PAG;
    }

    public String getBLOQ_FORM_PAG() {
        if(BLOQ_FORM_PAG == null){
            BLOQ_FORM_PAG = "N";
        }
        return BLOQ_FORM_PAG;
    }

    public void setBLOQ_FORM_PAG(String BLOQ_FORM_PAG) {
        this.BLOQ_FORM_PAG = BLOQ_FORM_PAG;
    }

    public String getBLOQ_VEN() {
        if(BLOQ_VEN == null){
            BLOQ_VEN = "N";
        }
        return BLOQ_VEN;
    }

    public void setBLOQ_VEN(String BLOQ_VEN) {
        this.BLOQ_VEN = BLOQ_VEN;
    }

    public String getBON_AUTO() {
        if(BON_AUTO == null){
            BON_AUTO = "N";
        }
        return BON_AUTO;
    }

    public void setBON_AUTO(String BON_AUTO) {
        // Normalizes to exactly "S" or "N": null, lowercase "s" and any other text all become "N".
        if(BON_AUTO != null && BON_AUTO.equals("S")){
            this.BON_AUTO = "S";
        } else {
            this.BON_AUTO = "N";
        }
    }

    public String getGERADO_AUTO() {
        if(GERADO_AUTO == null){
            GERADO_AUTO = "N";
        }

        return GERADO_AUTO;
    }

    public void setGERADO_AUTO(String GERADO_AUTO) {
        this.GERADO_AUTO = GERADO_AUTO;
    }

    /**
     * Default "1" matches the constructors' fallback when the TIPO_SELECAO key is missing.
     */
    public String getTIPO_SELECAO() {
        if(TIPO_SELECAO == null){
            TIPO_SELECAO = "1";
        }

        return TIPO_SELECAO;
    }

    public void setTIPO_SELECAO(String TIPO_SELECAO) {
        this.TIPO_SELECAO = TIPO_SELECAO;
    }

    /**
     * Asks DBAgrupProd for rows matching this rule's COD_AGR and codProd, and reports whether any
     * came back. It looks at stored data, not at the produtosRequisitados list.
     */
    public boolean inProdutosRequisitados(String codProd){
        return DBAgrupProd.getAgrupProds(getCOD_AGR(), codProd,0, 0).size() > 0;
    }

    public String getLista_tipos_pagamento_bonificacao() {
        return lista_tipos_pagamento_bonificacao;
    }

    public void setLista_tipos_pagamento_bonificacao(String lista_tipos_pagamento_bonificacao) {
        this.lista_tipos_pagamento_bonificacao = lista_tipos_pagamento_bonificacao;
    }

    public String getLista_formas_pagamento_bonificacao() {
        return lista_formas_pagamento_bonificacao;
    }

    public void setLista_formas_pagamento_bonificacao(String lista_formas_pagamento_bonificacao) {
        this.lista_formas_pagamento_bonificacao = lista_formas_pagamento_bonificacao;
    }

    public int getCOD_EMP() {
        // Zero, the int default of an unset field, is treated as missing and replaced by 1 on
        // first read.
        if(COD_EMP == 0){
            COD_EMP = 1;
        }
        return COD_EMP;
    }

    public void setCOD_EMP(int COD_EMP) {
        this.COD_EMP = COD_EMP;
    }

    public double getQtd_abatida_validacao() {
        return qtd_abatida_validacao;
    }

    public void setQtd_abatida_validacao(double qtd_abatida_validacao) {
        this.qtd_abatida_validacao = qtd_abatida_validacao;
    }

    /**
     * Overwrites total_agrupador from qtd_agrupador, so qtd_agrupador must be current first. For
     * example, 25 with QTD_MINIMA 10 and DESC_PERC 2 gives 4.
     */
    public void recalculaTotalAgrupador() {
        double valor = getQtd_agrupador();
        setTotal_agrupador(calculaQuantidadePermita(valor));
    }

    // Bonificação proporcional aos múltiplos inteiros de QTD_MINIMA contidos no valor
    public double calculaQuantidadePermita(double valor) {
        // Casting to int truncates toward zero. For valor 37 with QTD_MINIMA 10 this keeps 30, and
        // 30 / 10 * DESC_PERC 5 gives 15. Any valor below QTD_MINIMA gives 0, and quotients past
        // int range are capped by the cast.
        double quantidade_permita_bonif = (int) (valor / getQTD_MINIMA()) * getQTD_MINIMA();
        double bonificacao = (quantidade_permita_bonif / getQTD_MINIMA()) * getDESC_PERC();

        // With the descontoVolume2 flag from Global's getEmpresa(), the multiple count is
        // truncated again before scaling. This changes the result only when dividing the rounded
        // multiple back by QTD_MINIMA leaves a floating-point remainder.
        if (Global.getGlobal().getEmpresa().descontoVolume2()) {
            bonificacao = ((int) (quantidade_permita_bonif / getQTD_MINIMA()) * getDESC_PERC());
        }

        return bonificacao;
    }

    public boolean isValor() {
        // A null TIPO counts as not value-based instead of failing.
        if (getTIPO() == null) {
            return false;
        }
        return ValidacaoUtils.in(getTIPO(), DescontoVolume.DESC_VALOR, DescontoVolume.BON_VALOR);
    }

    public String getTextoData() {
        return "Valido até " + ValidacaoUtils.converterDateEmString(getDATA_FINAL());
    }

    /**
     * Calls equals on getTIPO(), so TIPO must be set here, unlike in isValor. QTD_MINIMA and
     * DESC_PERC are cut to int for display, so 7.5 shows as 7. Any TIPO other than A, D or V,
     * including unknown codes, gets the per-quantity bonus text.
     */
    public String getTextoRegra() {
        if (getTIPO().equals(DescontoVolume.DESC_VALOR)) {
            return "A partir de " + ValidacaoUtils.formatoMoeda(((int) getQTD_MINIMA())) + " desc. de " + ((int) getDESC_PERC()) + "%";
        } else if (getTIPO().equals(DescontoVolume.DESC_QTD)) {
            return "A partir de " + ((int) getQTD_MINIMA()) + " desc. de " + ((int) getDESC_PERC()) + "%";
        } else if (getTIPO().equals(DescontoVolume.BON_VALOR)) {
            return "A cada " + ValidacaoUtils.formatoMoeda(((int) getQTD_MINIMA())) + " bonifica " + ((int) getDESC_PERC());
        } else {
            return "A cada " + ((int) getQTD_MINIMA()) + " bonifica " + ((int) getDESC_PERC());
        }
    }
}
