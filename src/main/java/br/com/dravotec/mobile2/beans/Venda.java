/*
 * Models one sales order on the device: header fields, its item lines in ITENS, and the logic that
 * saves, prices, validates, moves stock for and serializes it. Totals, line counts, per-product
 * quantity maps and combo verba sums are cached in nullable fields. carregarItens clears them
 * after reloading lines, and calcularTotais refills them in one pass. Related records such as
 * payment form, payment type, note type and parent order load lazily, and the setters whose key
 * changes drop them. gravar writes header, renumbered lines and totals in one transaction.
 * validarLiberacao chains the validators in a fixed order, reading company and user settings from
 * Global.
 */
package br.com.dravotec.mobile2.beans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBBloqVend;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBComboItn;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBDescontoVolume2;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.bd.DBTipoNota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaCasada;
import br.com.dravotec.mobile2.bd.DBVendaDev;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.paginas.PaginaClienteQuestionario;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import static br.com.dravotec.mobile2.beans.Empresa.*;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.*;

public class Venda {
    /**
     * Database helpers created once per order and reused by the agenda check in validarLiberacao,
     * the sold-products lookup and carregarDevolucoes; other methods create their own DBProduto
     * instances locally.
     */
    private DBAgenda dbAgenda = new DBAgenda();
    private DBProduto dbProduto = new DBProduto();
    private DBVendaDev dbVendaDev = new DBVendaDev();

    // INICIO - Variaveis para validacao de descontos
    private ArrayList<DescontoVolume> descontoMaxProdutos = new ArrayList<>();
    /**
     * Products that may be bonified under a volume rule, filled by
     * carregarProdutosBonificacaoVolume from the loader of the company's volume-discount scheme
     * and searched by buscaBonificacao.
     */
    private ArrayList<DescontoVolume> produtosBonificacaoVolume = new ArrayList<>();
    /**
     * Return descriptions of this order, reloaded by carregarDevolucoes; getTotalPermitidoTroca,
     * validarTroca and toJSON read them.
     */
    private ArrayList<VendaDev> devolucoes = new ArrayList<>();
    /**
     * Product codes and combo ids already sold to the client, filled by the
     * carregar...JaVendidosParaCliente methods from the COD_CLI current at that call; setCOD_CLI
     * does not refresh them.
     */
    private HashSet<String> produtosJaVendidosParaCliente = new HashSet<>();
    private HashSet<Integer> combosJaVendidosParaCliente = new HashSet<>();
    // FIM - Variaveis para validacao de descontos

    // Atributos Agrupadores
    private ArrayList<AgrupadorProd> agrupadoresBonificacao = new ArrayList<>();

    /**
     * Integer keys of the order. ID stays 0 until gravar first saves the header and adopts the
     * generated row id, and carregarItens does nothing while ID is 0. The setters of COD_EMP_FAT,
     * ID_TIPO_NOTA and ID_FUNIL_VENDAS drop their cached related object when the value changes.
     */
    private int
            ENVIADO,
            COD_EMP,
            ID_LOCAL_ESTOQUE,
            ID_CHECKIN,
            COD_EMP_FAT,
            ID_TIPO_NOTA,
            ID_FUNIL_VENDAS,
            ID_VERBA_PAI, ID;
    /**
     * TABELA is the price table number, set by the constructor and carregaTabelaInicial; PERC_FAT
     * may be null, which getPERC_FAT reports as 100.
     */
    private Integer TABELA, PERC_FAT;
    /**
     * COD_CLI starts empty, STATUS starts as PENDENTE (the only status validarLiberacao goes on
     * with) and TIPO_FAT starts as DIN; several getters below turn null into empty text or a
     * default letter on read.
     */
    private String
            CODIGO,
            USOU_VERBA,
            COD_BORD,
            COD_VEN,
            COD_CLI ="",
            NOME_CLI,
            COD_FORM,
            OBS,
            STATUS = "PENDENTE",
            ALERTA_LIBERACAO,
            UUID,
            TIPO_FAT  = "DIN",
            CODIGO_VENDA_PAI,
            COD_FUNIL_VENDAS,
            SIT_DOC, TIPO_NF,
            COMPRADOR,
            ST_VENDA,
            CODIGO_REENVIO,
            ENTREGA_TURNO_PREFERENCIAL,
            assinatura, ID_CRMMONGOIOS,
            ALERTA_SETAR_COD_CLI,
            SIT_CARGA;
    /**
     * DESCONTO_PERCENTUAL and DESCONTO_VALOR are kept in step by their setters; DESCONTO_ME,
     * ACRE_TABELA and ACRE_TABELA2 pass through truncateDouble when set; the CALC_TOTAL_* values
     * are only stored, not derived in this class.
     */
    private double
            DESCONTO_PERCENTUAL = 0d,
            DESCONTO_VALOR      = 0d,
            DESCONTO_ME,
            ACRE_TABELA,
            ACRE_TABELA2,
            CALC_TOTAL_PEDIDO,
            CALC_TOTAL_VERBA;

    public double getDESCONTO_PERCENTUAL() {
        return DESCONTO_PERCENTUAL;
    }

    /**
     * Stores the truncated percentage and, when altera_desc_valor is true, derives the value from
     * the product total. The two setters call each other but always pass false on the second hop,
     * so one round trip ends the chain. Example: products 200 and a call with 5 give 200 * 0.05 =
     * 10; if DESCONTO_VALOR already holds 10 the difference is under 0.0001 and nothing is
     * rewritten.
     */
    public void setDESCONTO_PERCENTUAL(double DESCONTO_PERCENTUAL, boolean altera_desc_valor) {
        this.DESCONTO_PERCENTUAL = truncateDouble(DESCONTO_PERCENTUAL);
        if(altera_desc_valor){
            // getTotalProdutos runs calcularTotais when the totals cache is empty, so this call
            // can walk every line.
            Double desconto_percentual_total = this.getTotalProdutos() * (this.DESCONTO_PERCENTUAL/100);
            Double diferenca = desconto_percentual_total-this.DESCONTO_VALOR;
            // The absolute difference is used, so a stored value either above or below the derived
            // one counts as a change.
            if(diferenca<0)
                diferenca *= -1;
            // The value follows the percentage and does not recompute it: going back from the
            // truncated value would cut the percentage again on every pass. Example: products
            // 71.44 at 5% give 3.57 and the percentage stays 5.
            if(diferenca>0.0001)
                this.setDESCONTO_VALOR(desconto_percentual_total, false);
        }
    }

    public double getDESCONTO_VALOR() {
        return DESCONTO_VALOR;
    }

    /**
     * Stores the truncated value and, when altera_desc_percentual is true, derives the percentage
     * as value * 100 / product total and passes it to setDESCONTO_PERCENTUAL with true, which
     * recomputes the value with false. Example: products 200 and value 10 give 5 %, and 200 * 5 /
     * 100 is again 10, so the value stays. With a product total of 0 the double division yields
     * Infinity or NaN instead of throwing.
     */
    public void setDESCONTO_VALOR(double DESCONTO_VALOR, boolean altera_desc_percentual) {
        this.DESCONTO_VALOR = truncateDouble(DESCONTO_VALOR);
        if(altera_desc_percentual){
            double desconto_valor_percentual = (this.DESCONTO_VALOR*100)/this.getTotalProdutos();
            // Exact double comparison, so any difference forwards the percentage.
            if(desconto_valor_percentual != this.DESCONTO_PERCENTUAL)
                this.setDESCONTO_PERCENTUAL(desconto_valor_percentual, true);
        }
    }

    /**
     * Cached client of COD_CLI; getCliente replaces it whenever its code no longer matches
     * COD_CLI.
     */
    private Cliente cliente = new Cliente();
    // Limite de Atrasos
    private Double
            descMaxPedido,
            limiteAtraso;
    /**
     * The constructor starts an empty list; carregarItens replaces it with the stored lines when
     * ID > 0, so unsaved in-memory lines of a saved order are lost on any reload.
     */
    private List<VendaItens> ITENS;

    /**
     * Start and end coordinates stored with the order; no method here computes them.
     */
    private Double longitudeIni, longitudeFim, // Coodernadas de Inicio/Fim
            latitudeIni, latitudeFim;
    /**
     * DATA_PEDIDO is the date the agenda and route checks in validarLiberacao use; toJSON sends
     * all three dates with their time.
     */
    private Date DATA_CADASTRO,DATA_FATURA, DATA_PEDIDO;
    /**
     * Lazily loaded records: each getter loads on first use, and the matching setter or buscar
     * method resets it.
     */
    private FormaPagamento formaPagamento;
    private TipoPagamento tipoPagamento;
    private Empresa empresaFaturamento;
    private TipoNota tipoNota;
    private Venda vendaPai;
    private Verba verbaPai;
    private FunilVendas funilVendas;

    /**
     * Promotion header ids present in the order, loaded on demand by contaisPromocaoCAB and
     * cleared by carregarItens.
     */
    private ArrayList<Integer> listaPromocaoCabNaVenda;
    /**
     * Comma-delimited product codes built by calcularTotais, starting and ending with a comma, for
     * example ",001,002,"; containsProduto searches it for the code followed by a comma.
     */
    String codProdsAdicionados;
    /**
     * Combos of the order with their verba running totals, filled by calcularTotais and read by
     * validaVerba through getCombos.
     */
    private ArrayList<Combo> combos;
    /**
     * Cached totals where null means stale; carregarItens clears them and calcularTotais
     * recomputes all of them in one walk over ITENS.
     */
    Double
            totalProdutos,
            totalProdutosBruto,
            totalSemProdutosQueNaoGeramVerba,
            totalItens,
            totalBonificacao,
            totalTroca,
            totalVerba,
            totalComissao,
            totalDesconto,
            totalSemDesconto;
    /**
     * Line counts per type (sale, bonification, troca), cached the same way as the totals.
     */
    Integer
            nrItensVenda,
            nrItensBonificacao,
            nrItensTroca;
    /**
     * Per-product quantities of plain sale lines: the first pair skips promotion lines, the Geral
     * pair includes them, and the 02 maps hold QTD_02; calcularTotais rebuilds all four.
     */
    private HashMap<String,Double> qtdVendaPorProduto, qtdVendaPorProduto02, qtdVendaPorProdutoGeral, qtdVendaPorProduto02Geral;

    /**
     * Table 1 when the company picks the table automatically, otherwise 0; carregaTabelaInicial
     * treats 0 as not yet chosen when asked to use the CNPJ/CPF rule.
     */
    public Venda() {
        ITENS = new ArrayList<VendaItens>();
        TABELA  = Global.getGlobal().getEmpresa().selecionaTabelaVendaAutomaticamente()? 1 : 0;
    }

    public void setCliente (Cliente cliente) {
        this.cliente = cliente;
    }

    public String getNOME_CLI() {
        return NOME_CLI;
    }

    public void setNOME_CLI(String NOME_CLI) {
        this.NOME_CLI = NOME_CLI;
    }
    public List<VendaItens> getITENS() {
        return ITENS;
    }

    public void setITENS(List<VendaItens> ITENS) {
        this.ITENS = ITENS;
    }
    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public String getCODIGO() {
        return CODIGO;
    }
    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }
    public Date getDATA_CADASTRO() {
        return DATA_CADASTRO;
    }
    public void setDATA_CADASTRO(Date DATA_CADASTRO) {
        this.DATA_CADASTRO = DATA_CADASTRO;
    }

    public Date getDATA_FATURA() {
        return DATA_FATURA;
    }
    public void setDATA_FATURA(Date DATA_FATURA) {
        this.DATA_FATURA = DATA_FATURA;
    }

    public Date getDATA_PEDIDO() {
        return DATA_PEDIDO;
    }

    public void setDATA_PEDIDO(Date DATA_PEDIDO) {
        this.DATA_PEDIDO = DATA_PEDIDO;
    }

    public String getCOD_CLI() {
        return COD_CLI;
    }
    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    public String getSTATUS() {
        return STATUS;
    }
    /**
     * STATUS must not be null, as equals is called on it. Under one company flag, going back to
     * PENDENTE clears the order discount: setDESCONTO_VALOR(0, true) derives 0 %, and if the
     * stored percentage was not 0 setDESCONTO_PERCENTUAL writes 0 back.
     */
    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
        if(STATUS.equals("PENDENTE") && Empresa.isEDIMOTOS()){
            this.setDESCONTO_VALOR(0d,true);
        }
    }

    public String getCOD_FORM() {
        return COD_FORM;
    }
    /**
     * Reloads the payment form only when the code really changes or either side is null, then
     * always recomputes ACRE_TABELA as the form surcharge plus the payment-type surcharge.
     * Example: form TX_ACRESCIMO 2.0 and type TX_ACRESCIMO 1.5 give ACRE_TABELA 3.5, which
     * repricing and the table-price checks then use.
     */
    public void setCOD_FORM(String COD_FORM) {

        if(this.COD_FORM==null ||   COD_FORM==null ||   !this.COD_FORM.equals(COD_FORM)){
            this.COD_FORM = COD_FORM;
            buscarFormaPagamento();
        }

        Double acrescimo = 0d;
        if(this.getFormaPagamento()!=null){
            acrescimo += getFormaPagamento().getTX_ACRESCIMO();
        }
        // getTipoPagamento loads the type from TIPO_FAT on first use, so this sum can read the
        // database.
        if(this.getTipoPagamento()!=null){
            acrescimo += getTipoPagamento().getTX_ACRESCIMO();
        }
        this.setACRE_TABELA(acrescimo);

    }

    public String getTIPO_FAT() {
        if(TIPO_FAT==null) return "";
        return TIPO_FAT;
    }
    /**
     * Mirror of setCOD_FORM for the payment type: reload only on change, then recompute
     * ACRE_TABELA from both surcharges, so the result does not depend on which of the two setters
     * ran last.
     */
    public void setTIPO_FAT(String TIPO_FAT) {

        if(this.TIPO_FAT==null ||   TIPO_FAT==null ||   !this.TIPO_FAT.equals(TIPO_FAT)){
            this.TIPO_FAT = TIPO_FAT;
            buscarTipoPagamento();
        }

        Double acrescimo = 0d;
        if(this.getFormaPagamento()!=null){
            acrescimo += getFormaPagamento().getTX_ACRESCIMO();
        }
        if(this.getTipoPagamento()!=null){
            acrescimo += getTipoPagamento().getTX_ACRESCIMO();
        }
        this.setACRE_TABELA(acrescimo);
    }
    public String getCOD_VEN() {
        return COD_VEN;
    }
    public void setCOD_VEN(String COD_VEN) {
        this.COD_VEN = COD_VEN;
    }
    public String getCOMPRADOR() {
        if(COMPRADOR==null) return "";
        return COMPRADOR;
    }
    public void setCOMPRADOR(String COMPRADOR) {
        this.COMPRADOR = COMPRADOR;
    }
    public String getOBS() {
        return OBS;
    }
    public void setOBS(String OBS) {
        this.OBS = OBS;
    }
    /**
     * Replaces a null cached client with an empty one, then reloads through carregarCliente when
     * its code differs from COD_CLI; the result is whatever DBCliente.getCliente returned for that
     * code.
     */
    public Cliente getCliente(){
        if(this.cliente == null){
            this.cliente = new Cliente();
        }

        if(this.cliente.getCOD_CLI() == null
        || !this.cliente.getCOD_CLI().equals(this.COD_CLI)){
            carregarCliente();
        }

        return this.cliente;
    }
    /**
     * Skips the database read when the cached client already has this order's COD_CLI; otherwise
     * the cached object is replaced, dropping any unsaved changes made on it.
     */
    public void carregarCliente(){
        if(this.cliente.getCOD_CLI() != null
                && this.cliente.getCOD_CLI().equals(this.COD_CLI)){
            return;
        }

        // Se o Cliente estiver diferente do
        // COD_CLI dessa venda o mesmo deve ser
        // atualizado
        this.cliente = DBCliente.getCliente(this.COD_CLI);
    }
    public int getTABELA() {
        return TABELA;
    }
    public void setTABELA(int TABELA) {
        this.TABELA = TABELA;
    }

    public Double getDescMaxPedido() {
        return descMaxPedido;
    }

    public void setDescMaxPedido(Double descMaxPedido) {
        this.descMaxPedido = descMaxPedido;
    }

    public Double getLimiteAtraso() {
        return limiteAtraso;
    }

    public void setLimiteAtraso(Double limiteAtraso) {
        this.limiteAtraso = limiteAtraso;
    }

    public void setTABELA(Integer TABELA) {
        this.TABELA = TABELA;
    }

    public Double getLongitudeIni() {
        return longitudeIni;
    }

    public void setLongitudeIni(Double longitudeIni) {
        this.longitudeIni = longitudeIni;
    }

    public Double getLongitudeFim() {
        return longitudeFim;
    }

    public void setLongitudeFim(Double longitudeFim) {
        this.longitudeFim = longitudeFim;
    }

    public Double getLatitudeIni() {
        return latitudeIni;
    }

    public void setLatitudeIni(Double latitudeIni) {
        this.latitudeIni = latitudeIni;
    }

    public Double getLatitudeFim() {
        return latitudeFim;
    }

    public void setLatitudeFim(Double latitudeFim) {
        this.latitudeFim = latitudeFim;
    }

    public double getDESCONTO_ME() {
        return DESCONTO_ME;
    }

    public void setDESCONTO_ME(double DESCONTO_ME) {
        this.DESCONTO_ME = truncateDouble(DESCONTO_ME);
    }

    public double getACRE_TABELA() {
        return ACRE_TABELA;
    }

    public void setACRE_TABELA(double ACRE_TABELA) {
        this.ACRE_TABELA = truncateDouble(ACRE_TABELA);
    }

    /**
     * Reports 0 whenever ACRE_TABELA is negative, whatever second surcharge is stored.
     */
    public double getACRE_TABELA2() {
        if(this.getACRE_TABELA()<0d)
            return 0d;
        return ACRE_TABELA2;
    }

    /**
     * While ACRE_TABELA is negative the second surcharge is stored as 0. Setting a negative first
     * surcharge later does not clear an already stored positive second one, though the getter then
     * hides it.
     */
    public void setACRE_TABELA2(double ACRE_TABELA2) {
        if(this.getACRE_TABELA()<0d) {
            this.ACRE_TABELA2 = 0d;
            return;
        }
        this.ACRE_TABELA2 = truncateDouble(ACRE_TABELA2);
    }

    public int getCOD_EMP() {
        return COD_EMP;
    }

    public void setCOD_EMP(int COD_EMP) {
        this.COD_EMP = COD_EMP;
    }

    public int getID_LOCAL_ESTOQUE() {
        return ID_LOCAL_ESTOQUE;
    }

    public void setID_LOCAL_ESTOQUE(int ID_LOCAL_ESTOQUE) {
        this.ID_LOCAL_ESTOQUE = ID_LOCAL_ESTOQUE;
    }

    public int getID_CHECKIN() {
        return ID_CHECKIN;
    }

    public void setID_CHECKIN(int ID_CHECKIN) {
        this.ID_CHECKIN = ID_CHECKIN;
    }

    public int getCOD_EMP_FAT() {
        return COD_EMP_FAT;
    }
    /**
     * Dropping empresaFaturamento on change makes getEmpresaFaturamento reload the company for the
     * new code; the code also feeds codEmpEstoque when billing-company selection is enabled.
     */
    public void setCOD_EMP_FAT(int COD_EMP_FAT) {
        int COD_EMP_FAT_ORIGINAL = this.COD_EMP_FAT;
        this.COD_EMP_FAT = COD_EMP_FAT;
        if(COD_EMP_FAT_ORIGINAL != COD_EMP_FAT) empresaFaturamento = null;
    }

    public int getID_TIPO_NOTA() {
        return ID_TIPO_NOTA;
    }

    /**
     * Dropping tipoNota on change makes getTipoNota reload it before validarTipoNota uses it.
     */
    public void setID_TIPO_NOTA(int ID_TIPO_NOTA) {
        int OLD_ID_TIPO_NOTA = this.ID_TIPO_NOTA;
        this.ID_TIPO_NOTA = ID_TIPO_NOTA;
        if(OLD_ID_TIPO_NOTA != ID_TIPO_NOTA) this.tipoNota = null;
    }
    public String getENTREGA_TURNO_PREFERENCIAL() {
        if(ENTREGA_TURNO_PREFERENCIAL==null) return "";
        return ENTREGA_TURNO_PREFERENCIAL;
    }

    public void setENTREGA_TURNO_PREFERENCIAL(String ENTREGA_TURNO_PREFERENCIAL) {
        this.ENTREGA_TURNO_PREFERENCIAL = ENTREGA_TURNO_PREFERENCIAL;
    }
    /**
     * A null percentage reads as 100, which toJSON sends as an int.
     */
    public Integer getPERC_FAT() {
        return PERC_FAT==null? 100 : PERC_FAT;
    }

    public void setPERC_FAT(Integer PERC_FAT) {
        this.PERC_FAT = PERC_FAT;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    /**
     * Saves the whole order in one transaction: header first, then every line numbered 1..n in
     * list order, then the totals. On the first save the generated row id becomes ID and, when no
     * CODIGO was set, the header is written again with CODIGO equal to that id. Example: a new
     * order with three lines gets, say, ID 42, CODIGO "42" and ITEM 1, 2, 3. Returns true after
     * the transaction is marked successful.
     */
    public Boolean gravar(){
        BancoDeDados.beginTransaction();
        DBVenda dbVenda 			= new DBVenda();
        DBVendaItens dbVendaItens 	= new DBVendaItens();

        // INICIO - Salva a Venda
        Long ID_VENDA = dbVenda.gravarVenda(this);
        // FIM - Salva a Venda

        if(this.ID==0){
            // Primeira vez que a venda eh salva no banco
            // Gerar um codigo unico para a mesma
            this.ID = ID_VENDA.intValue();

            if(this.CODIGO==null || this.CODIGO.isEmpty()){
                this.CODIGO = this.ID+"";
                dbVenda.gravarVenda(this);
            }
        }

        // INICIO - Adiciona os Itens da Venda no Banco de Dados
        if(this.getITENS()!=null){
            // Renumbering on every save keeps ITEM equal to list position + 1 after lines were
            // added or removed, which apagarItem relies on.
            Integer cont = 0;
            for (VendaItens vendaItens : this.getITENS()) {
                vendaItens.setITEM(++cont);
                // The row id returned by the write is kept on the line, narrowed from long to int.
                vendaItens.setID((int)dbVendaItens.gravarVendaItens(vendaItens));
            }
        }
        // FIM - Adiciona os Itens da Venda no Banco de Dados

        dbVenda.gravarTotaisVenda(this.getID(),this.getTotalVenda(),this.getTotalVerba());
        BancoDeDados.setTransactionSuccessful();
        BancoDeDados.endTransaction();

        return true;
    }

    /**
     * Merges a line into the order and returns true when it was appended, false when an existing
     * line was updated. It first reloads a saved order's lines, so the caller must have saved
     * earlier changes. A line matches on product, type, combo, combo item and volume-discount id;
     * a match takes the new quantities, prices, promotion and discount, while a new line gets
     * description and saved prices from the product record. Nothing is written to the database
     * here; callers follow with gravar or gravarVendaItens.
     */
    public Boolean adicionarItens(VendaItens item){
        Boolean isNovoItem = true;

        int index = 0;

        this.carregarItens();


        VendaItens vendaItens = new VendaItens();
        // Without a match the loop leaves index equal to the list size; index points at a line
        // only after the break.
        for (index = 0; index<this.getITENS().size(); index++) {

            if(
                this.getITENS().get(index).getCOD_PROD()
                    .equals(
                        item.getCOD_PROD()
                    )
                && this.getITENS().get(index).getTIPO()
                    .equals(
                        item.getTIPO()
                    )
                && this.getITENS().get(index).getID_COMBO()
                    == item.getID_COMBO()
                && this.getITENS().get(index).getID_COMBO_ITN()
                    == item.getID_COMBO_ITN()
                && this.getITENS().get(index).getID_DESCONTO_VOLUME()
                    == item.getID_DESCONTO_VOLUME()
            ){
                isNovoItem = false;
                break;
            }
        }

        if(!isNovoItem){

            this.getITENS().get(index).setQTD(item.getQTD());
            this.getITENS().get(index).setQTD_02(item.getQTD_02());
            this.getITENS().get(index).setPRECO(item.getPRECO());
            this.getITENS().get(index).setPRECO_TABELA(item.getPRECO_TABELA());
            this.getITENS().get(index).setPRECO_VERBA(item.getPRECO_VERBA());
            this.getITENS().get(index).setPRECO_PRODUTO(item.getPRECO_PRODUTO());
            this.getITENS().get(index).setID_PROMOCAO_ITN(item.getID_PROMOCAO_ITN());
            this.getITENS().get(index).setID_DESCONTO_VOLUME(item.getID_DESCONTO_VOLUME());
            this.getITENS().get(index).setID_PROMOCAO_ITN(item.getID_PROMOCAO_ITN());

            // Only the discount field of the configured discount type is copied; with any other
            // TIPO_DESCONTO the existing discount stays.
            if(      Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
                this.getITENS().get(index).setDESC_PERC(item.getDESC_PERC());
            }else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
                this.getITENS().get(index).setDESC_VALOR(item.getDESC_VALOR());
            }

            // Invoice-only products keep QTD_02 equal to QTD, the rule validaQuantidadeDeposito
            // later enforces.
            if (this.getITENS().get(index).getProduto().getAPENAS_COM_NOTA().equals("S")) {
                this.getITENS().get(index).setQTD_02(this.getITENS().get(index).getQTD());
            }

            // Produto ja existe na venda
            // Os dados do item existente sao atualizados
            return isNovoItem;
        }


        // Busca os dados do produto para o novo item
        Produto produto = new DBProduto().getProdutoPorCodigo(item.getCOD_PROD());

        item.setID_VENDA_CAB(this.getID());
        // A line with its own table above 0 keeps it; otherwise it takes the order table.
        item.setTABELA_ITEM(item.getTABELA_ITEM()>0? item.getTABELA_ITEM() : this.getTABELA());

        item.setDesc_produto(produto.getDESCRICAO());
        item.setApenas_com_nota(produto.getAPENAS_COM_NOTA());

        // Saved prices of tables 1 to 8 are copied onto the line; toJSON sends P1 to P6.
        item.setP1(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 1));
        item.setP2(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 2));
        item.setP3(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 3));
        item.setP4(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 4));
        item.setP5(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 5));
        item.setP6(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 6));
        item.setP7(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 7));
        item.setP8(DBProduto.getPrecoSalvoDoProduto(produto.getCOD(), 8));

        item.setCOMISSAO_PROD(produto.getCOMI_ATA());

        if (produto.getAPENAS_COM_NOTA().equals("S")) {
            item.setQTD_02(item.getQTD());
        }

        this.getITENS().add(item);
        // Adiciona um novo item a venda

        return isNovoItem;
    }

    /**
     * Reloads lines from the database and clears every cache derived from them, so the next getter
     * recalculates. For an unsaved order (ID 0) nothing happens and both the in-memory list and
     * the caches stay as they are.
     */
    public void carregarItens(){


        if(this.ID>0){
            this.ITENS = new DBVendaItens().getVendaItens(this.ID,"","","");

            this.totalProdutos = null;
            this.totalProdutosBruto = null;
            this.totalItens = null;
            this.totalBonificacao = null;
            this.totalTroca = null;
            this.totalVerba = null;
            this.totalDesconto = null;
            this.totalSemDesconto = null;
            this.totalSemProdutosQueNaoGeramVerba = null;

            this.nrItensVenda = null;
            this.nrItensBonificacao = null;
            this.nrItensTroca = null;

            this.codProdsAdicionados = null;

            this.combos = null;

            this.qtdVendaPorProduto = null;
            this.qtdVendaPorProdutoGeral = null;
            this.qtdVendaPorProduto02 = null;
            this.qtdVendaPorProduto02Geral = null;

            this.listaPromocaoCabNaVenda = null;
        }
    }

    /**
     * Recomputes every cached total in one pass over ITENS; each getter that finds a null cache
     * ends up here. Type T is troca, B is bonification and any other type counts as sale. Example:
     * lines V at PRECO 10 x 2, B at PRECO_TABELA 5 x 1 and T at PRECO_TABELA 4 x 1 give
     * totalProdutosBruto 25, totalBonificacao 5, totalTroca 4 and a count of 1 for each type.
     */
    public void calcularTotais(){
        this.totalProdutos = 0d;
        this.totalProdutosBruto = 0d;
        this.totalItens = 0d;
        this.totalBonificacao = 0d;
        this.totalTroca = 0d;
        this.totalVerba = 0d;
        this.totalComissao = 0d;
        // The order-level discount value is the starting point; DESC_VALOR of V lines is added
        // further down, and B and T lines add nothing.
        this.totalDesconto = this.getDESCONTO_VALOR();
        this.totalSemDesconto = 0d;
        this.totalSemProdutosQueNaoGeramVerba = 0d;
        this.nrItensVenda = this.nrItensBonificacao = this.nrItensTroca = 0;

        // Combos are reloaded from the database, so their verba running totals start fresh on
        // every pass.
        this.combos = DBCombo.getCombosVenda(this.getID());
        this.qtdVendaPorProduto = new HashMap<>();
        this.qtdVendaPorProdutoGeral = new HashMap<>();
        this.qtdVendaPorProduto02 = new HashMap<>();
        this.qtdVendaPorProduto02Geral = new HashMap<>();
        this.codProdsAdicionados = ",";

        // Decides whether B lines are left out of the verba sum: the company setting must be on
        // and the in(...) test over the bonification and troca checks must be false.
        boolean zerarBonificacao = Global.getGlobal().getEmpresa().zeraBonificacao() &&
                !in( TipoPagamento.isBonificacao(this.getTIPO_FAT()),
                        TipoPagamento.isTroca(this.getTIPO_FAT()) );
        // The verba set on the payment form is passed to each line's getSaldoVerba; without a form
        // it is 0.
        double valor_verba_forma_pagamento = (this.getFormaPagamento()!=null) ? this.getFormaPagamento().getVERBA() : 0d;
        for(VendaItens itens : this.getITENS()){

            // INICIO - Numero de Itens na Venda
            if(itens.getTIPO().equals("T")){
                this.nrItensTroca++;
            }else if(itens.getTIPO().equals("B")){
                this.nrItensBonificacao++;
            }else{
                this.nrItensVenda++;
            }
            // FIM - Numero de Itens na Venda

            if(!this.codProdsAdicionados.contains(itens.getCOD_PROD()+",")){
                this.codProdsAdicionados += itens.getCOD_PROD()+",";
            }

            this.totalProdutos += itens.getTotal();

            if(itens.getTIPO().equals("B")){
                this.totalProdutosBruto += itens.getPRECO_TABELA() * itens.getQTD();
            }else if(!itens.getTIPO().equals("T")){
                this.totalProdutosBruto += itens.getPRECO() * itens.getQTD();
            }

            this.totalItens += itens.getQTD();
            if(itens.getTIPO().equals("B")){
                this.totalBonificacao += itens.getPRECO_TABELA() * itens.getQTD();
            }
            if(itens.getTIPO().equals("T")){
                this.totalTroca += itens.getPRECO_TABELA() * itens.getQTD();
            }

            // Verba is skipped for comodato, troca and garantia payment types, for T lines, and
            // for B lines when zerarBonificacao is set.
            if (!TipoPagamento.isComodato(this.getTIPO_FAT())
                    && !TipoPagamento.isTroca(this.getTIPO_FAT())
                    && !TipoPagamento.isGarantia(this.getTIPO_FAT())
                    && !itens.getTIPO().equals("T") && (!zerarBonificacao || !itens.getTIPO().equals("B"))
            ){

                double saldoVerba = itens.getSaldoVerba(this.getTIPO_FAT(), valor_verba_forma_pagamento);

                // Verba of a line in a combo that uses verba goes to that combo's running total,
                // matched by ID_COMBO, instead of the order total; validaVerba checks those combo
                // totals separately.
                if(itens.getID_COMBO_ITN()>0 && itens.getCombo()!=null && itens.getCombo().getUSAR_VERBA().equals("S")){
                    for (Combo combo : this.combos) {
                        if(combo.getID_COMBO() == itens.getID_COMBO()){
                            combo.setTotalVerbaVenda(combo.getTotalVerbaVenda() + saldoVerba);
                            break;
                        }
                    }
                }else{
                    this.totalVerba += saldoVerba;
                }

            }

            this.totalDesconto += (itens.getTIPO().equals("V"))? itens.getDESC_VALOR() : 0;

            if(itens.getTIPO().equals("B")){
                this.totalSemDesconto += itens.getPRECO_TABELA() * itens.getQTD();
            }else if(!itens.getTIPO().equals("T")){
                this.totalSemDesconto += itens.getPRECO() * itens.getQTD();
            }

            // Receives only the totals of items that generate verba.
            if("S".equals(itens.getGERAR_VERBA())){
                this.totalSemProdutosQueNaoGeramVerba += itens.getTotal();
            }

            // INICIO - Comissao do Vendedor
            if(Global.getGlobal().getEmpresa().exibeComissaoTelaVenda() && itens.getTIPO().equals("V")){
                this.totalComissao += (itens.getComissao());
            }
            // FIM - Comissao do Vendedor

            if(
                itens.getTIPO().equals("V")
                && itens.getID_COMBO_ITN()==0
            ){
                if(
                    itens.getID_PROMOCAO_ITN()==0
                ){
                    this.qtdVendaPorProduto.put(itens.getCOD_PROD(), itens.getQTD());
                    this.qtdVendaPorProduto02.put(itens.getCOD_PROD(), itens.getQTD_02());
                }
                this.qtdVendaPorProdutoGeral.put(itens.getCOD_PROD(), itens.getQTD());
                this.qtdVendaPorProduto02Geral.put(itens.getCOD_PROD(), itens.getQTD_02());
            }
        }
    }

    /**
     * Lazy getter: runs calcularTotais when the cache was cleared; the other total getters below
     * work the same way.
     */
    public double getTotalProdutos(){
        if(this.totalProdutos==null) this.calcularTotais();
        return this.totalProdutos;
    }

    public double getTotalProdutosBruto() {
        if(this.totalProdutosBruto==null) this.calcularTotais();
        return this.totalProdutosBruto;
    }

    public double totalDosProdutosComST() {
        return 0d;
    }

    /**
     * Not cached: product total minus order discount value minus DESCONTO_ME. Example: 200 - 10 -
     * 5 = 185.
     */
    public double getTotalVenda(){
        return this.getTotalProdutos() - this.getDESCONTO_VALOR() - this.getDESCONTO_ME();
    }
    public double getTotalComissao(){
        if(this.totalComissao==null) this.calcularTotais();
        return this.totalComissao.doubleValue();
    }

    public double getTotalItens(){
        if(this.totalItens==null) this.calcularTotais();
        return this.totalItens.doubleValue();
    }

    public double getTotalBonificacao(){
        if(this.totalBonificacao==null) this.calcularTotais();
        return this.totalBonificacao.doubleValue();
    }

    public double getTotalTroca(){
        if(this.totalTroca==null) this.calcularTotais();
        return this.totalTroca.doubleValue();
    }

    /**
     * Returns 0 instead of the computed verba when the company forbids negative verba and the
     * gross total is below the minimum for generating verba. Example: minimum 500 and gross 300
     * give 0, whether the lines summed to -40 or +40.
     */
    public double getTotalVerba(){
        if(this.totalVerba==null) this.calcularTotais();
        if(
            Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("N") &&
            this.getTotalProdutosBruto() < Global.getGlobal().getEmpresa().valorMinimoParaGerarVerba()
        ){
            return 0d;
        }
        return this.totalVerba.doubleValue();
    }

    public boolean apagarItem(VendaItens itens) {
        this.ITENS.remove((itens.getITEM()-1));

        boolean resultado = new DBVendaItens().apagarVendaIten(itens);
        gravar();
        return resultado;
    }

    /**
     * Deletes in the database first, then reloads so gravar writes the lines as they now stand in
     * the database.
     */
    public boolean apagarDescontoVolume(VendaItens itens) {
        boolean resultado = new DBVendaItens().apagarDescontoVolume(itens);
        this.carregarItens();
        this.gravar();
        return resultado;
    }

    /**
     * Same delete, reload and save sequence as apagarDescontoVolume, for promotion-header lines.
     */
    public boolean apagarPromocaoCab(VendaItens itens) {
        boolean resultado = new DBVendaItens().apagarPromocaoCab(itens);
        this.carregarItens();
        this.gravar();
        return resultado;
    }

    /**
     * Returns false for a line outside any combo. Otherwise deletes the combo in the database and
     * removes every in-memory line with the same ID_COMBO before saving; matches are collected
     * first because removing while iterating the same list would throw
     * ConcurrentModificationException.
     */
    public boolean apagarCombo(VendaItens itens) {
        if(itens.getID_COMBO()==0) return false;
        new DBVendaItens().apagarCombo(itens);

        List<VendaItens> vendaItensForRemove = new ArrayList<>();
        for(VendaItens item : this.getITENS()){
            if(item.getID_COMBO() == itens.getID_COMBO()){
                vendaItensForRemove.add(item);
            }
        }
        this.getITENS().removeAll(vendaItensForRemove);
        this.gravar();
        return true;
    }

    public boolean apagarVenda() {
        return new DBVenda().apagarVenda(this);
    }

    public double getTotalDesconto() {
        if(this.totalDesconto==null) this.calcularTotais();
        return this.totalDesconto.doubleValue();
    }

    public double getTotalSemDesconto() {
        if(this.totalSemDesconto==null) this.calcularTotais();
        return this.totalSemDesconto.doubleValue();
    }

    /**
     * Reloads the return descriptions and sums their permitted values; this also refreshes the
     * list that validarTroca reads afterwards.
     */
    public double getTotalPermitidoTroca() {
        this.carregarDevolucoes();
        double totalPermitidoTroca = 0d;
        for (VendaDev venda : this.getDevolucoes()) {
            totalPermitidoTroca += venda.valorPermitido();
        }
        return totalPermitidoTroca;
    }
    /**
     * Returns the promotion of the first line with this product and type that carries a promotion
     * and is neither a combo nor a volume-discount line; the containsProduto check skips the walk
     * when the product is absent.
     */
    public PromocaoITN promocaoITNPorProduto(String cod_prod, String tipo) {
        if(!this.containsProduto(cod_prod)) return null;

        for (VendaItens itens : this.getITENS()) {
            if(
                itens.getID_PROMOCAO_ITN()>0
                && itens.getCOD_PROD().equals(cod_prod)
                && itens.getTIPO().equals(tipo)
                && itens.getID_COMBO_ITN()<=0
                && itens.getID_DESCONTO_VOLUME()<=0
            ){
                return itens.getPromocaoITN();
            }
        }
        return null;
    }
    public double quantidadeDoProdutoNaVenda(String cod_prod) {
        return this.quantidadeDoProdutoNaVenda(cod_prod,true);
    }
    /**
     * With recarregar true the lines are reloaded and caches cleared, so calcularTotais rebuilds
     * the map; toJSON passes false to use the existing cache. Returns 0 when the product is absent
     * or has no plain sale line outside promotions.
     */
    public double quantidadeDoProdutoNaVenda(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        if(!this.containsProduto(cod_prod)) return 0d;

        if(this.qtdVendaPorProduto==null) this.calcularTotais();
        Double qtdProduto = this.qtdVendaPorProduto.get(cod_prod);
        return qtdProduto==null? 0d : qtdProduto;
    }
    public double quantidadeGeralDoProdutoNaVenda(String cod_prod) {
        return this.quantidadeGeralDoProdutoNaVenda(cod_prod,true);
    }
    /**
     * Same lookup as quantidadeDoProdutoNaVenda, from the map that also counts promotion lines.
     */
    public double quantidadeGeralDoProdutoNaVenda(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        if(!this.containsProduto(cod_prod)) return 0d;

        if(this.qtdVendaPorProdutoGeral==null) this.calcularTotais();
        Double qtdProduto = this.qtdVendaPorProdutoGeral.get(cod_prod);
        return qtdProduto==null? 0d : qtdProduto;
    }
    public double quantidadeDoProdutoNaVendaEstoqueDeposito(String cod_prod) {
        return this.quantidadeDoProdutoNaVendaEstoqueDeposito(cod_prod,true);
    }
    /**
     * Deposit-stock variant: reads QTD_02 from the map that skips promotion lines.
     */
    public double quantidadeDoProdutoNaVendaEstoqueDeposito(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        if(!this.containsProduto(cod_prod)) return 0d;

        if(this.qtdVendaPorProduto02==null) this.calcularTotais();
        Double qtdProduto = this.qtdVendaPorProduto02.get(cod_prod);
        return qtdProduto==null? 0d : qtdProduto;
    }
    public double quantidadeGeralDoProdutoNaVendaEstoqueDeposito(String cod_prod) {
        return this.quantidadeGeralDoProdutoNaVendaEstoqueDeposito(cod_prod,true);
    }
    /**
     * Deposit-stock variant including promotion lines.
     */
    public double quantidadeGeralDoProdutoNaVendaEstoqueDeposito(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        if(!this.containsProduto(cod_prod)) return 0d;

        if(this.qtdVendaPorProduto02Geral==null) this.calcularTotais();
        Double qtdProduto = this.qtdVendaPorProduto02Geral.get(cod_prod);
        return qtdProduto==null? 0d : qtdProduto;
    }
    public double quantidadeDaBonificacaoNaVenda(String cod_prod) {
        return this.quantidadeDaBonificacaoNaVenda(cod_prod,true);
    }
    /**
     * Returns the QTD of the first matching B line, not a sum; combo and promotion lines never
     * match, and volume-discount lines are excluded only under the second volume-discount scheme.
     */
    public double quantidadeDaBonificacaoNaVenda(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        for (VendaItens vendaItens : this.getITENS()) {
            if(     vendaItens.getCOD_PROD().equals(cod_prod)
                &&  vendaItens.getTIPO().equals("B")
                &&  vendaItens.getID_COMBO_ITN()<=0
                &&  vendaItens.getID_PROMOCAO_ITN()<=0
                && (!Global.getGlobal().getEmpresa().descontoVolume2() || vendaItens.getID_DESCONTO_VOLUME()<=0)
            ){
                return vendaItens.getQTD();
            }
        }
        return 0d;
    }

    public double quantidadeDeTrocaNaVenda(String cod_prod) {
        return this.quantidadeDeTrocaNaVenda(cod_prod,true);
    }
    /**
     * Returns the QTD of the first matching T line; unlike the bonification lookup, promotion
     * lines can match here.
     */
    public double quantidadeDeTrocaNaVenda(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        for (VendaItens vendaItens : this.getITENS()) {
            if(     vendaItens.getCOD_PROD().equals(cod_prod)
                    &&  vendaItens.getTIPO().equals("T")
                    &&  vendaItens.getID_COMBO_ITN()<=0
                    && (!Global.getGlobal().getEmpresa().descontoVolume2() || vendaItens.getID_DESCONTO_VOLUME()<=0)
            ){
                return vendaItens.getQTD();
            }
        }
        return 0d;
    }
    public double descontoNoItem(String cod_prod) {
        return this.descontoNoItem(cod_prod,true);
    }

    /**
     * Returns the discount of the first line with this product, whatever its type, as a percentage
     * or a value according to the configured discount type; with another discount type the loop
     * moves on and the result is 0.
     */
    public double descontoNoItem(String cod_prod, boolean recarregar) {
        if(recarregar) this.carregarItens();
        for (VendaItens vendaItens : this.getITENS()) {
            if(     vendaItens.getCOD_PROD().equals(cod_prod)){
                if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
                    return vendaItens.getDESC_PERC();
                }else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
                    return vendaItens.getDESC_VALOR();
                }
            }
        }
        return 0d;
    }
    public void recalcularVenda(){
        this.recalcularVenda(false);
    }
    public void recalcularVenda(boolean force){
        this.recalcularVenda(force,false,false);
    }
    /**
     * Reprices every line through setarPrecoPorTabela with the order's payment type, table and
     * both surcharges, when the company recalculates orders or force is set and the order has
     * lines; force also reloads each line's product first, so changed product prices are picked
     * up.
     */
    public void recalcularVenda(boolean force, boolean ignorarPrecoTabela, boolean ignorarPrecoPromocao){
        if((Global.getGlobal().getEmpresa().recalculaVenda() || force)
            && (!isMATHEUZAO() || !isJOLBRINK())
            && this.getITENS().size()>0
        ){
            for (VendaItens vendaItens : this.getITENS()) {
                if(force) vendaItens.getProduto(true);
                vendaItens.setarPrecoPorTabela(this,this.getTIPO_FAT(),this.getTABELA(),this.getACRE_TABELA(),this.getACRE_TABELA2(),ignorarPrecoTabela,ignorarPrecoPromocao);
            }
        }
    }
    /**
     * Runs only when the company uses promotions. Each combo is validated once, through its first
     * line, while every non-combo line is validated; the loop does not stop at a failure, so each
     * failing line runs its own check before false is returned.
     */
    public boolean validarPromocao(Activity activity) {
        boolean tudo_certo = true;

        // Se nao usa promocao nao eh necessario
        // validar nenhum item da promocao
        if(Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")){

            this.carregarItens();
            ArrayList<Integer> combosJaValidados = new ArrayList<>();
            for (VendaItens vendaItens : this.getITENS()) {
                // combosJaValidados holds the combo ids already checked in this pass.
                if(     vendaItens.getID_COMBO()>0
                    &&  combosJaValidados.indexOf(vendaItens.getID_COMBO()) != -1
                ) continue;
                else if(vendaItens.getID_COMBO()>0){
                    combosJaValidados.add(vendaItens.getID_COMBO());
                }

                if(!vendaItens.validarPromocao(activity, this)){
                    tudo_certo = false;
                }
            }
        }

        return tudo_certo;
    }

    /**
     * Skips the check when the company does not block by credit limit, when
     * vendaValidaLimiteCredito says the payment does not need it and, unless the company validates
     * new clients, for client codes of 90000 or more. Example: available limit 1000 and order
     * total 1200 show the alert and return false.
     */
    public boolean validarLimiteCredito(Context context) {
        if(!Global.getGlobal().getEmpresa().getBLOQ_LIMITE().equals("S")){
            return true;
        }

        if(!this.vendaValidaLimiteCredito()){
            return true;
        }

        if(!Global.getGlobal().getEmpresa().clienteNovoValidaLimiteCredito() && parseIntDef(this.getCOD_CLI(),0)>=90000) return true;


        // Reads the cached cliente field directly, without the reload that getCliente would do.
        Double lim = cliente.getLimiteDisponivel();

        if(lim < this.getTotalVenda()){
            exibeAlertaObrigatorio(context,"Este cliente não possui limite de crédito disponivel para esta compra! Limite disponivel: "+formatoMoeda(lim)+" ");
            return false;
        }

        return true;
    }
    /**
     * Subtracts each line's quantities from product stock and writes every product back. Only when
     * Global reports no active carga: QTD leaves the B stock and QTD_02 the D stock, in the
     * company 2 columns or the default ones per codEmpEstoque, and QTD also leaves local 1 or 2
     * per ID_LOCAL_ESTOQUE. Example: B stock 50 and a line of 8 leave 42. With an active carga the
     * product is written unchanged.
     */
    public void processarEstoque() {

        this.carregarItens();

        if(this.getITENS().size()>0){
            for(VendaItens itens : this.getITENS()){
                DBProduto dbProduto = new DBProduto();
                Produto produto = dbProduto.getProdutoPorCodigo(itens.getCOD_PROD());

                    if(!Global.getGlobal().existeCargaAtiva()){
                        if(codEmpEstoque()==2){
                            produto.setQTD_ATU_B_EMP2((produto.getQTD_ATU_B_EMP2() - itens.getQTD()));
                            produto.setQTD_ATU_D_EMP2((produto.getQTD_ATU_D_EMP2() - itens.getQTD_02()));
                        }else{
                            produto.setQTD_ATU_B((produto.getQTD_ATU_B() - itens.getQTD()));
                            produto.setQTD_ATU_D((produto.getQTD_ATU_D() - itens.getQTD_02()));
                        }

                        if( this.getID_LOCAL_ESTOQUE()==1 ){
                            produto.setQTD_ATU_B_LOCAL1((produto.getQTD_ATU_B_LOCAL1() - itens.getQTD()));
                        }else if( this.getID_LOCAL_ESTOQUE()==2 ){
                            produto.setQTD_ATU_B_LOCAL2((produto.getQTD_ATU_B_LOCAL2() - itens.getQTD()));
                        }
                    }

                    // Atualiza o estoque do produto
                    dbProduto.gravarEstoqueProduto(produto);
            }
        }
    }
    /**
     * Inverse of processarEstoque, adding the same quantities back. Both read codEmpEstoque,
     * ID_LOCAL_ESTOQUE and the carga state at call time, so these must not change between the two
     * calls for stock to return to its earlier value. Example: 42 plus the line of 8 gives 50
     * again.
     */
    public void estornarEstoque() {

        this.carregarItens();

        int COD_EMP_ESTOQUE = codEmpEstoque();

        if(this.getITENS().size()>0){
            for(VendaItens itens : this.getITENS()){
                DBProduto dbProduto = new DBProduto();
                Produto produto = dbProduto.getProdutoPorCodigo(itens.getCOD_PROD());

                    if(!Global.getGlobal().existeCargaAtiva()){
                        if(COD_EMP_ESTOQUE==2){
                            produto.setQTD_ATU_B_EMP2((produto.getQTD_ATU_B_EMP2() + itens.getQTD()));
                            produto.setQTD_ATU_D_EMP2((produto.getQTD_ATU_D_EMP2() + itens.getQTD_02()));
                        }else{
                            produto.setQTD_ATU_B((produto.getQTD_ATU_B() + itens.getQTD()));
                            produto.setQTD_ATU_D((produto.getQTD_ATU_D() + itens.getQTD_02()));
                        }

                        if( this.getID_LOCAL_ESTOQUE()==1 ){
                            produto.setQTD_ATU_B_LOCAL1((produto.getQTD_ATU_B_LOCAL1() + itens.getQTD()));
                        }else if( this.getID_LOCAL_ESTOQUE()==2 ){
                            produto.setQTD_ATU_B_LOCAL2((produto.getQTD_ATU_B_LOCAL2() + itens.getQTD()));
                        }
                    }

                    // Atualiza o estoque do produto
                    dbProduto.gravarEstoqueProduto(produto);
            }
        }
    }

    /**
     * Checks line prices and returns false at the first blocking line; in the general branch it
     * also resets diverging prices to table price. Two company flags skip everything. Each V line
     * needs a non-zero price and table price, and its unit value (line total / QTD, truncated) may
     * not fall more than 0.01 below table price less the maximum discount. Example: table 50 and
     * desc_max 10 give a floor of 45; a total of 88 for 2 units gives 44, below 44.99, and blocks.
     */
    public boolean validarPrecos(Context context) {

        if(Empresa.isUNIDOS_SABAO()){
            return true;
        }

        if (in(isMATHEUZAO())) {
            return true;
        }

        this.carregarItens();
        // INICIO - Valida Precos
        if(this.getITENS().size()>0){
            for(VendaItens vendaItens : this.getITENS()){


                // When the company allows it, combo lines priced 0 skip every price check below.
                if(
                        vendaItens.getID_COMBO_ITN() > 0
                                && vendaItens.getPRECO() == 0d
                                && Global.getGlobal().getEmpresa().permiteValorZeradoCombo()
                ){
                    // Item de combo com preco zero permitido
                    continue;
                }


                if(vendaItens.getTIPO().equals("V") && vendaItens.getPRECO()==0d){
                    exibeAlertaObrigatorio(context, "Produto sem preço: "+vendaItens.getDesc_produto());
                    return false;
                }else if(vendaItens.getTIPO().equals("V") && vendaItens.getPRECO_TABELA()==0d){
                    exibeAlertaObrigatorio(context, "Produto sem preço: "+vendaItens.getDesc_produto()+ " [2]");
                    return false;
                }else if(vendaItens.getTIPO().equals("V") && (vendaItens.getDesc_max() > 0 ||
                        Global.getGlobal().getEmpresa().descontoMaximoZeradoValidaPreco())) {
                    double precoMin = vendaItens.getPRECO_TABELA()*(1-((vendaItens.getDesc_max())/100));
                    double total = truncateDouble(vendaItens.getTotal() / vendaItens.getQTD());

                    if (total < (precoMin - 0.01)) {
                        exibeAlertaObrigatorio(context, "Valor menor que o mínimo permitido no produto " + vendaItens.getDesc_produto() + " (" + formatoMoeda(precoMin) + ")!");
                        return false;
                    }
                }
                // Second floor from the company's net-discount factor. Example: factor 0.8 and
                // table 50 give a minimum unit value of 40.
                if(Global.getGlobal().getEmpresa().limiteDescontoLiquidoProdutos() != null &&
                vendaItens.getTIPO() != null && vendaItens.getTIPO().equals("V")){
                    double precoMin = vendaItens.getPRECO_TABELA()*Global.getGlobal().getEmpresa().limiteDescontoLiquidoProdutos();
                    double total = truncateDouble(vendaItens.getTotal() / vendaItens.getQTD());

                    if (total < (precoMin - 0.01)) {
                        exibeAlertaObrigatorio(context, "Valor menor que o mínimo permitido no produto " + vendaItens.getDesc_produto() + " (" + formatoMoeda(precoMin) + ")!");
                        return false;
                    }
                }
            }
        }

        // One company flag stops here and the next branch returns after its own check, both
        // without saving; only the general branch reaches gravar.
        if(in(isSAOLUIZ())){
            return true;
        }else if(in(isSOL())){
            if(this.getITENS().size()>0){
                for(VendaItens vendaItens : this.getITENS()){

                    // Nao valida descrepancia de preco
                    // quando o item eh de combo
                    if(
                        !vendaItens.getTIPO().equals("V")
                        || vendaItens.getID_COMBO()!=0
                    ) continue;

                    // When the order table gives no price, the check retries table 1 for even
                    // table numbers and table 2 for odd ones. Example: TABELA 4 retries table 1,
                    // TABELA 3 retries table 2. Promotion lines use the promotional table price
                    // instead.
                    Double precoPorTabela = 0d;
                    boolean primeiroTentaTabelaNormal = this.getTABELA()%2==0;
                    if(vendaItens.getID_PROMOCAO_ITN()>0){
                        precoPorTabela = vendaItens.getPrecoPorTabelaPromocional(this.getTABELA(),this.getACRE_TABELA());
                        if(precoPorTabela==0d){
                            precoPorTabela = vendaItens.getPrecoPorTabelaPromocional(
                                primeiroTentaTabelaNormal? 1 : 2,
                                this.getACRE_TABELA()
                            );
                        }
                    }else{
                        precoPorTabela = vendaItens.getPrecoPorTabela(this.getTABELA(),this.getACRE_TABELA());
                        if(precoPorTabela==0d){
                            precoPorTabela = vendaItens.getPrecoPorTabela(
                                primeiroTentaTabelaNormal? 1 : 2,
                                this.getACRE_TABELA()
                            );
                        }
                    }
                    Double _precoPorTabela = truncateDouble(precoPorTabela);

                    // Blocks when the line price is more than 0.10 below the truncated table
                    // price.
                    if(vendaItens.getPRECO() < _precoPorTabela-0.1){
                        exibeAlertaObrigatorio(context, "Não é permitido vender abaixo do valor de tabela! R$ "+ formatoMoedaSemChifrao(_precoPorTabela));
                        return false;
                    }
                }
            }
            return true;
        }else{
            if(this.getITENS().size()>0){
                for(VendaItens vendaItens : this.getITENS()){

                    if(!vendaItens.getTIPO().equals("V")) continue;

                    // General branch: only V lines outside promotions and combos whose price
                    // differs from the order-table price are examined.
                    Double precoPorTabela = vendaItens.getPrecoPorTabela(this.getTABELA(),this.getACRE_TABELA());

                    if(    precoPorTabela != vendaItens.getPRECO()
                        && vendaItens.getID_PROMOCAO_ITN() == 0
                        && vendaItens.getID_COMBO() == 0
                    ){

                        // A raised price is allowed up to table price times the company's upward
                        // factor. Example: table 20 and factor 1.1 give 22, so 23 blocks.
                        // Otherwise, where price editing is disabled, the alert is shown and the
                        // line is reset to table price, and the loop goes on instead of returning.
                        if(Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima() != null
                            && vendaItens.getPRECO() > precoPorTabela
                        ){
                            if(vendaItens.getPRECO() > (precoPorTabela*Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima())){
                                exibeAlertaObrigatorio(context, "Preço maior que o máximo permitido (" + formatoMoeda(precoPorTabela*Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima()) + ")  no item : " + vendaItens.getDesc_produto());
                                return false;
                            }
                        }else if(!Global.getGlobal().getEmpresa().editaPreco()){
                            Runnable onPositiveButtonClick = null;
                            // Only the first alert gets the close action, and that path casts
                            // context to PaginaVendas, so another context type throws
                            // ClassCastException.
                            if(Global.getGlobal().podeFecharTelaVenda){
                                // Evita que o mesmo alerta exiba 2x e a tela de vendas seja fechada 2x
                                // causando erro
                                Global.getGlobal().podeFecharTelaVenda = false;
                                final PaginaVendas a = (PaginaVendas)context;
                                onPositiveButtonClick = new Runnable() {
                                    @Override
                                    public void run() {
                                        a.finish();
                                    }
                                };
                            }
                            exibeAlertaObrigatorio(context,"Existe divergêcia de preço no Item: "+vendaItens.getDesc_produto()+". [3]",onPositiveButtonClick);
                            vendaItens.setPRECO(precoPorTabela);
                        }
                    }
                }
            }
        }

        // Saving persists prices reset above; the reload then clears caches so totals use them.
        this.gravar();
        this.carregarItens();

        return true;
    }


    /**
     * Under a bonification payment type every line must be B and bonifiable; a non-B line offers
     * to convert all lines and returns false, and the conversion runs later from the dialog.
     * Otherwise, when the company validates bonification, each B line outside combos must be
     * bonifiable and either carry a volume-discount id (second scheme) or match an entry through
     * buscaBonificacao (first scheme); the volume totals are then checked by
     * validaBonificacaoVolume.
     */
    public boolean validarBonificacao(Activity activity){
        this.carregarItens();

        if(TipoPagamento.isBonificacao(this.getTIPO_FAT()) ){
            for(VendaItens vendaItens : this.getITENS()){
                if(!vendaItens.getTIPO().equals("B")){

                    exibeAlertaConfirmacao(activity,
                        "Existem itens de venda nesta bonificação. Deseja alterar para bonificação estes itens?",
                            new Runnable() {
                                @Override
                                public void run() {
                                    converterTodosItensEmBonificacao();
                                }
                            },null,"Sim","Não"
                    );
                    return false;
                }else if(!vendaItens.getBonifica().equals("S")){
                    exibeAlertaObrigatorio(activity, "Este produto não pode ser bonificado: "+vendaItens.getDesc_produto()+" ");
                    return false;
                }
            }
        }else if(Global.getGlobal().getEmpresa().validaBonificacao()){

            // Loads the bonifiable list that buscaBonificacao searches below.
            this.carregarProdutosBonificacaoVolume();

            for(VendaItens vendaItens : this.getITENS()){
                if(TipoPagamento.isBonificacao(this.getTIPO_FAT()) && !vendaItens.getTIPO().equals("B")){

                    exibeAlertaConfirmacao(activity,
                            "Existem itens de venda nesta bonificação. Deseja alterar para bonificação estes itens?",
                            new Runnable() {
                                @Override
                                public void run() {
                                    converterTodosItensEmBonificacao();
                                }
                            },null,"Sim","Não"
                    );
                    return false;
                }
                else if(vendaItens.getTIPO().equals("B") && vendaItens.getID_COMBO_ITN()<=0){
                    if(!vendaItens.getBonifica().equals("S")){
                        exibeAlertaObrigatorio(activity, "Este produto não pode ser bonificado: "+vendaItens.getDesc_produto()+" ");
                        return false;
                    }else if(Global.getGlobal().getEmpresa().descontoVolume2()){
                        // Verifica se existe uma bonificacao para o produto
                        if(vendaItens.getID_DESCONTO_VOLUME()==0){
                            exibeAlertaObrigatorio(activity,
                                "Bonificação do produto " + vendaItens.getDesc_produto() + " inválida! ");
                            return false;
                        }
                    }else{
                        // Verifica se existe uma bonificacao para o produto
                        DescontoVolume bonificacao = buscaBonificacao(vendaItens.getCOD_PROD(),vendaItens.getID_DESCONTO_VOLUME());
                        if(bonificacao==null){
                            exibeAlertaObrigatorio(activity, "Este produto não pode ser bonificado nesta venda: "+vendaItens.getDesc_produto()+" ");
                            return false;
                        }
                    }
                }
            }

            // Valida Bonificacoes de Volume
            if(!validaBonificacaoVolume(activity)){
                return false;
            }
        }

        return true;
    }



    /**
     * Checks line discounts against their maximum, marks volume-discount lines and sets
     * USOU_VERBA, then saves; skipped for one company flag and for bonification orders. Combo
     * lines whose combo does not use verba and promotion lines are skipped. The maximum comes from
     * the product or the combo item, drops to 0 for users without volume permission when negative
     * verba is forbidden and the gross total is below the verba minimum, or is raised by
     * buscaDescontoVolumeMaximo for users with that permission.
     */
    public boolean validarDescontos(Context context) {
        this.carregarItens();

        if(isJOLBRINK()){
            return true;
        }

        if(TipoPagamento.isBonificacao(this.getTIPO_FAT())){
            return true;
        }

        Double desconto_maximo = 0D;

        if(this.getITENS().size()>0){

            // Must run before buscaDescontoVolumeMaximo and existeDescontoVolumeProduto, which
            // scan the list loaded here.
            this.carregarDescontoVolumes();

            for(VendaItens vendaItens : this.getITENS()){

                // Every line is reset to N first, so the flag follows the current discount; lines
                // skipped below keep N.
                vendaItens.setDESCONTO_VOLUME("N");

                if(vendaItens.getID_COMBO_ITN()>0 && !vendaItens.getCombo().getUSAR_VERBA().equals("S")){
                    continue;
                }else if (vendaItens.getID_PROMOCAO_ITN() > 0) {
                    continue;

                }else if(vendaItens.getTIPO().equals("V")){
                    desconto_maximo = vendaItens.getDesc_max();
                    // The value ceiling follows the percentage. Example: price 10, QTD 3 and
                    // desc_max 5 give 30 * 5 / 100 = 1.5.
                    Double desc_valor_max = (vendaItens.getPRECO() * vendaItens.getQTD()) * (vendaItens.getDesc_max())/100;

                    if(vendaItens.getID_COMBO_ITN()>0){
                        desconto_maximo = vendaItens.getComboITN().getDESC_MAX();
                        desc_valor_max = (vendaItens.getPRECO() * vendaItens.getQTD()) * desconto_maximo/100;
                    }else if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(this)){

                        if(
                            Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("N") &&
                            vendaItens.getID_COMBO_ITN()==0 &&
                            this.getTotalProdutosBruto() < Global.getGlobal().getEmpresa().valorMinimoParaGerarVerba()
                        ){
                            desconto_maximo = 0D;
                            desc_valor_max = 0D;
                        }

                    }else{
                        desconto_maximo = buscaDescontoVolumeMaximo(
                            vendaItens.getCOD_PROD(),
                            vendaItens.getDesc_max(),
                            0,
                            vendaItens.getID_DESCONTO_VOLUME()
                        );
                        desc_valor_max = (vendaItens.getPRECO() * vendaItens.getQTD()) * desconto_maximo/100;
                    }

                    Boolean possui_desc_vol_produto = existeDescontoVolumeProduto(
                        vendaItens.getCOD_PROD(),
                        vendaItens.getID_DESCONTO_VOLUME()
                    );

                    // A percentage discount on a verba-generating line without a volume rule for
                    // its product marks the order as having used verba; validarLiberacao resets
                    // the mark to N before its checks.
                    if(
                        vendaItens.getGERAR_VERBA().equals("S") && !possui_desc_vol_produto && vendaItens.getDESC_PERC()>0D
                    ){
                        this.setUSOU_VERBA("S");
                    }

                    // A discount above the product's own maximum on a product that has a volume
                    // rule is attributed to that rule.
                    if(vendaItens.getDESC_PERC()>0d && possui_desc_vol_produto && vendaItens.getDESC_PERC() > vendaItens.getProduto().getDESC_MAX()) {
                        vendaItens.setDESCONTO_VOLUME("S");
                    }

                    // Percentage mode clamps the line to the maximum and returns false before
                    // gravar, so the clamp stays in memory only; value mode just alerts.
                    if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
                        if((truncateDouble(vendaItens.getDESC_PERC()) > truncateDouble(desconto_maximo))){
                            exibeAlertaObrigatorio(context,"Existe divergêcia de desconto no Item: "+vendaItens.getDesc_produto()+ " desconto maximo = "+formatoMoedaSemChifrao(desconto_maximo)+". [1]");
                            vendaItens.setDESC_PERC(desconto_maximo);
                            return false;
                        }
                    }else if((truncateDouble(vendaItens.getDESC_VALOR()) > truncateDouble(desc_valor_max))){
                        exibeAlertaObrigatorio(context,"Existe divergêcia de desconto no Item: "+vendaItens.getDesc_produto()+ " desconto maximo = "+formatoMoedaSemChifrao(desc_valor_max)+". [2]");
                        return false;
                    }
                }
            }
        }

        // Saves the DESCONTO_VOLUME flags set above.
        this.gravar();
        this.carregarItens();

        return true;
    }

    /**
     * Fails when lines exceed the limit from limiteItens, asking to remove the excess; with
     * focar_campo it also fails once the limit is merely reached. Example: 905 lines against 900
     * ask to remove 5.
     */
    public boolean validarLimiteItens(Context context, boolean focar_campo, boolean apesar_erro) {

        int limite = this.limiteItens(apesar_erro);

        // INICIO - Valida numero de itens da venda
        // Limite de Itens Por venda
        if(this.getITENS().size()> limite){
            // Limite de itens na venda atingido
            exibeAlertaObrigatorio(context,"O limite de 900 itens por venda foi excedido. Por favor, remova " + (this.getITENS().size() - limite) + " itens para continuar.");
            return false;
        }else if(focar_campo && this.getITENS().size() >= limite){
            // Limite de itens na venda atingido
            exibeAlertaObrigatorio(context,"O limite de 900 itens por venda atingido!");
            return false;
        }
        // FIM - Valida numero de itens da venda

        return true;
    }

    /**
     * An explicit S or N on the payment type decides. Otherwise DIN with form 001 and the CAR, DEB
     * and PIX types skip credit validation, and every other type validates; with no payment type
     * record these TIPO_FAT rules alone decide.
     */
    private boolean vendaValidaLimiteCredito() {
        if (this.getTipoPagamento() != null && this.getTipoPagamento().validaLimiteCredito().equals("S")) {
            return true;
        }
        if (this.getTipoPagamento() != null && this.getTipoPagamento().validaLimiteCredito().equals("N")) {
            return false;
        }
        if(this.getTIPO_FAT().equals("DIN") && this.getCOD_FORM().equals("001")){
            return false;
        }else {
            String tipos_nao_valida = "CAR,DEB,PIX";
            if(in(this.getTIPO_FAT(),tipos_nao_valida.split(","))){
                return false;
            }
        }
        return true;
    }

    /**
     * Runs every release check in a fixed order and returns true only when the end is reached; a
     * failure shows an alert or a confirmation dialog and returns false. USOU_VERBA is reset first
     * because validarDescontos sets it again, and duplicated bonification lines are deleted before
     * lines are read. Orders without lines, without a client code or not PENDENTE fall through to
     * false without an alert. Dialogs run their conversions later, so the user must release again
     * after accepting.
     */
    public boolean validarLiberacao(Activity activity) {
        this.setUSOU_VERBA("N");
        DBVendaItens.deletaBonificacoesDuplicadas(this.getID());

        if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()){
            exibeAlertaObrigatorio(activity, "Vendas estão bloqueadas. [11]");
            return false;
        }else if(isMONGOIOS() && (this.COMPRADOR == null || this.COMPRADOR.isEmpty())){
            exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O nome do comprador não foi informado!");
            return false;
        }else if(this.getFormaPagamento()==null){
            exibeAlertaObrigatorio(activity, "Forma de pagamento inválida. Favor verificar![1]");
            return false;
        }
        // INICIO - Valida numero de itens da venda
        // Limite de Itens Por venda
        else if(!validarLimiteItens(activity,false,false)){
            return false;
        }
        // FIM - Valida numero de itens da venda
        // INICIO - Verifica se pelo menos um item foi selecionado e foi selecionado Cliente
        else if(this.getITENS().size()>0 && this.getCOD_CLI()!=null && !this.getCOD_CLI().equals("")){
            // Verifica se a venda nao foi liberada
            if(this.getSTATUS().equals("PENDENTE")){

                // A zero total on a sale payment type returns false here without an alert.
                if(this.getTotalVenda()==0 && this.getTipoPagamento().EVenda()){
                    return false;
                }
                // INICIO - Valida Promocao
                else if(!validarPromocao(activity)){
                    return false;
                }
                // INICIO - Valida Precos
                else if(!validarPrecos(activity)){
                    return false;
                }
                // INICIO - Valida Descontos
                else if(!validarDescontos(activity)){
                    return false;
                }
                // INICIO - Valida Bonificacao
                else if(!validarBonificacao(activity)){
                    return false;
                }
                // INICIO - Valida Limite de Credito do Cliente
                else if(
                    !validarLimiteCredito(activity)
                    && Global.getGlobal().getEmpresa().getBLOQ_LIMITE().equals("S")
                ){
                    return false;
                }
                // INICIO - Valida Troca
                else if(!validarTroca(activity)){
                    return false;

                }else{
                    // dias is the day count numeroDeDiasEntreDatas gives between today and the
                    // client's first due date; values above 0 count as overdue below.
                    GregorianCalendar data = new GregorianCalendar();

                    // Verifica se possui debito
                    Calendar primeiro_venciamento = Calendar.getInstance();
                    primeiro_venciamento.setTime(this.cliente.getDataPrimeiroVencimento());
                    long dias = (primeiro_venciamento == null)? 0 : numeroDeDiasEntreDatas(data, primeiro_venciamento);


                    // Valida se o vendedor possui acesso para liberar
                    // o pedido do cliente
                    if (!in(   isUNIDOS_VELA(),
                        isUNIDOS_SABAO())
                    ) {
                        // Runs unless one of two company flags is set. The masked document length
                        // picks CPF (11 digits) or CNPJ for the message, and the client must
                        // belong to the logged-in seller; codes of 90000 or more get the message
                        // that the document already exists.
                        String tipoCliente =(Mascara.semMascara(this.getCliente().getCGC_CPF_CL()).length() == 11)? "CPF" : "CNPJ";

                        if( parseIntDef(this.getCliente().getCOD_CLI(),0) >= 90000 &&
                                !this.getCliente().getCOD_VEN().equals(Global.getGlobal().getUsuario().getCOD_FUNC())
                        ){

                            // Cliente já existe mas não possuim permissão
                            exibeAlertaObrigatorio(activity, "Este "+tipoCliente+" já existe na base de dados da empresa e você não tem permissao de venda para o mesmo!");
                            return false;
                        }else if(!this.getCliente().getCOD_VEN().equals(Global.getGlobal().getUsuario().getCOD_FUNC())){

                            exibeAlertaObrigatorio(activity, "Você não tem permissão de venda para o "+tipoCliente+" selecionado!");
                            return false;
                        }
                    }

                    // INICIO - Valida Limite de Atraso
                    if( dias > 0L && Global.getGlobal().getEmpresa().getLIMITE_ATRASO() == -1 ){
                        // LIMITE_ATRASO -1 means any overdue day blocks; otherwise more days than
                        // the limit block only under some company flags or when the payment type
                        // has validaLimiteCredito S. Example: limit 15 and 20 days overdue on such
                        // a type block.
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta com títulos vencidos a mais de "+dias+" dias!");
                        return false;
                    }else if(dias > 0L && dias >  Global.getGlobal().getEmpresa().getLIMITE_ATRASO() && in(isCENTAURO_VC(),isSAOLUIZ(),isSANTANA_FREIRE(),isMONGOIOS())){
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta com títulos vencidos a mais de "+dias+" dias!");
                        return false;
                    }else if(dias > 0L && dias >  Global.getGlobal().getEmpresa().getLIMITE_ATRASO() && this.getTipoPagamento().validaLimiteCredito().equals("S")){
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta com títulos vencidos a mais de "+dias+" dias!");
                        return false;
                    }
                    else if(this.cliente.getBLOQ_CHQ().equals("S") && this.getTipoPagamento().isCheque()){
                            exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta bloqueado para venda com CHEQUE!");
                            return false;
                    }
                    else if(this.cliente.getBLOQ_DPB().equals("S") && this.getTipoPagamento().isBoletoBancario()){
                            exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta bloqueado para venda com BOLETO!");
                            return false;
                    }
                    else if (this.getTotalVenda()==0 && this.getTipoPagamento().EVenda()){
                            exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. A venda está zerada!");
                            return false;
                    }
                    else if(this.getTotalVenda() < 800.f && this.getTipoPagamento().EVenda() && isMETAPLAC()){
                        // A fixed minimum of 800 applies under one company flag, before the
                        // configurable company minimum below.
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. Está venda é inferior ao valor minimo de R$ 800,00!");
                        return false;
                    }
                    // INICIO - Valida Limite Minimo da Venda
                    else if (this.getTotalVenda() < Global.getGlobal().getEmpresa().getVALOR_MINIMO() && this.getTipoPagamento().EVenda()){
                        // The company minimum applies to sale payment types only. Example: minimum
                        // 150 and total 120 block.
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. Está venda é inferior ao valor minimo de "+ formatoMoeda(Global.getGlobal().getEmpresa().getVALOR_MINIMO())+"!");
                        return false;

                    }
                    // FIM - Valida Limite Minimo da Venda
                    else if(!validaFormaPagamento(activity))
                        return false;
                    else if(!validaTipoPagamento(activity))
                        return false;
                    else if(!validaProdutosInativosOuExtintos(activity)){
                        return false;
                    }
                    // INICIO - Valida Valor Minimo da Parcela
                    else if(
                            Global.getGlobal().getEmpresa().getVALOR_MINIMO_PARCELA() > 0 &&
                                    this.getFormaPagamento().getPARCELAS() > 1 &&
                                    (this.getTotalVenda() / this.getFormaPagamento().getPARCELAS()
                                    ) < Global.getGlobal().getEmpresa().getVALOR_MINIMO_PARCELA() && this.getTipoPagamento().EVenda()
                    ){
                        // Per-installment minimum: total divided by the form's installment count.
                        // Example: total 300 over 3 installments is 100, below a minimum of 150,
                        // so the order is blocked.
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. Está o valor por parcela desta venda é inferior ao minimo de "+ formatoMoeda(Global.getGlobal().getEmpresa().getVALOR_MINIMO_PARCELA())+". Altere a forma de pagamento e tente movamente");
                        return false;
                    }
                    // FIM - Valida Valor Minimo da Parcela
                    // INICIO - Valida Tipo de pagamento do Cadastro do Cliente
                    else if(!this.getTIPO_FAT().equals(this.cliente.getTIPO_FAT()) && Global.getGlobal().getEmpresa().getALTERA_FP().equals("N")&& this.getTipoPagamento().EVenda()){
                        // When the company forbids changing the payment method, a sale payment
                        // type must equal the client's registered TIPO_FAT.
                        exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. O Cliente esta bloqueado para venda com este tipo de pagamento!");
                        return false;
                    }
                    // FIM - Valida Tipo de pagamento do Cadastro do Cliente

                    final Cliente cliente = DBCliente.getCliente(this.getCliente().getCOD_CLI());

                    // INICIO - Verifica se o cliente sofreu alguma alteracao
                    if(
                        in(
                            isCENTAURO_VC(), isSOL(), isJF(),
                            isCORSAN(), isARMAZEMDOSCOSMETICOS(), isSAOLUIZ(),
                            isARAGAO(), isAUGUSTO(), isMONGOIOS()
                        )
                        && cliente.getATUALIZAR().equals("S")
                    ){
                        // Exibe mensagem de alerta ao usuario sobre
                        // a atualizacao dos dados do cliente
                        exibeAlertaConfirmacao(activity,
                            "Atenção vendedor(a)!\n Favor confirmar os dados do cliente.",
                        new Runnable() {
                            @Override
                            public void run() {
                                // Opens the client update for the client just read from the
                                // database; the outer method has already returned false, so
                                // release must be retried.
                                atualizarCliente(activity,cliente.getCOD_CLI());
                            }
                        },null,"Atualizar Cliente","Fechar");
                        return false;
                    }
                    // FIM - Verifica se o cliente sofreu alguma alteracao

                    if( Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() &&
                    parseIntDef(cliente.getCOD_GRUP(),0)==0
                    ){
                        // Tables by client group need a group; the check reads the client just
                        // fetched from the database, not the cached one.
                        exibeAlertaObrigatorio(activity,"O cliente selecionado está sem grupo. Favor informar.");
                        return false;
                    }

                    // Stock rules run only after the client checks; see validarEstoque.
                    if(!validarEstoque(activity)){
                        return false;
                    }

                    // Verifica se existe agendamento para o cliente na data da venda
                    if (Global.getGlobal().getEmpresa().bloqueiaVendaSemAgenda() &&
                        !dbAgenda.existeAgendaCliente(converterDateEmStringFormatoBanco(this.getDATA_PEDIDO()),this.getCOD_CLI())
                    ){


                        // Without an agenda entry on the order date, users whose allowance is 0 or
                        // less are blocked outright; others are blocked once the count DBVenda
                        // returns for clients served without agenda reaches their limit. Example:
                        // limit 3 and a count of 3 block.
                        if (Global.getGlobal().getUsuario().getLIMITE_SEM_AGENDA() <= 0) {
                            exibeAlertaObrigatorio(activity,"Esta venda não pode ser liberada. Não existe agendamento para este cliente na data da venda!");
                            return false;
                        } else if (DBVenda.numeroCLientesAtendidosSemAgendamento(this.getDATA_PEDIDO(), this.getID())
                                >= Global.getGlobal().getUsuario().getLIMITE_SEM_AGENDA()) {
                            exibeAlertaObrigatorio(activity, "Esta venda não pode ser liberada. O limite de atendimentos sem agenda foi atingido! (" + Global.getGlobal().getUsuario().getLIMITE_SEM_AGENDA() + ")");
                            return false;
                        }

                    }

                    // Verifica se existe dia de rota para o cliente na data
                    if(Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && parseIntDef(this.getCOD_CLI(),0) < 90000 && DBRota.getRotas(this.getCOD_CLI(),this.getDATA_PEDIDO(),"").isEmpty()
                    ){
                        // Clients with codes below 90000 need a route on the order date when the
                        // company blocks by route; the message lists the free days of the first
                        // route when the client has any.
                        ArrayList<Rota> rotas = DBRota.getRotas(this.getCOD_CLI(),null,"");
                        String msg = (rotas.isEmpty())?
                            "Esta venda não pode ser liberada. Não existe rota para este cliente na data da venda!"
                            : "Não existe rota para este cliente na data da venda! Dias liberados são: "+rotas.get(0).diasDisponiveis();
                        exibeAlertaObrigatorio(activity,msg);
                        return false;
                    }

                    if(Global.getGlobal().getEmpresa().getBLOQ_CLI_INATIVO().equals("S")){
                        // An inactive client blocks unless the company validates only fiscal
                        // status; an inactive state registration (SIT_FISCAL I) blocks under the
                        // in(...) test over some company flags and that setting.
                        if(!this.getCliente().getSITUACAO().equals("1") && !Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente()){
                            exibeAlertaObrigatorio(activity,"Este cliente está inativo. Favor entrar em contato com a empresa.[1]");
                            return false;
                        }else if(this.getCliente().getSIT_FISCAL().equals("I") && in(
                            isSOL(),isCORSAN(),isDINAMO(),isSANTANA_FREIRE(),
                            Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente())
                        ){
                            exibeAlertaObrigatorio(activity,"Este cliente está com a Inscrição Estadual inativa! Favor entrar em contato com a empresa![1]");
                            return false;
                        }
                    }

                    if( Global.getGlobal().getEmpresa().bloqueiaVendaClientesComContasEmAtraso() && this.getCliente().getValorVencido()>0){
                        exibeAlertaObrigatorio(activity,"Existem contas em atraso para este cliente. Favor entrar em contato com a empresa.");
                        return false;
                    }

                    if(Global.getGlobal().getEmpresa().getBLOQ_CLI_NEGATIVADO().equals("S")){

                        // With setting S, listed client classifications block only when the order
                        // validates credit; with setting O they block on every order.
                        if(this.vendaValidaLimiteCredito() && in(this.getCliente().getTIP_1_CLI(), Global.getGlobal().getEmpresa().classificacoesClienteBloqueadas())){
                            exibeAlertaObrigatorio(activity,"Este cliente está com problema no cadastro. Favor entrar em contato com a empresa.[1]");
                            return false;
                        }
                    }else if(Global.getGlobal().getEmpresa().getBLOQ_CLI_NEGATIVADO().equals("O")){

                        if(in(this.getCliente().getTIP_1_CLI(), Global.getGlobal().getEmpresa().classificacoesClienteBloqueadas())){
                            exibeAlertaObrigatorio(activity,"Este cliente está com problema no cadastro. Favor entrar em contato com a empresa.[2]");
                            return false;
                        }
                    }

                    // INICIO - Atualiza o campo DT_QUESTIONARIO
                    if( Global.getGlobal().getEmpresa().canAtualizarCliente() &&
                    !isValidDate(this.getCliente().getDT_QUESTIONARIO())
                        && in(isCENTAURO_VC())
                    ){
                        // Asks for the questionnaire and opens PaginaClienteQuestionario for this
                        // client with request code 8, returning false so release is retried after
                        // answering.
                        exibeAlertaConfirmacao(activity,
                            "Favor responder o questionário.", new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("codCliente",getCliente().getCOD_CLI());

                                    Intent it = new Intent(activity, PaginaClienteQuestionario.class);
                                    it.putExtras(bundle);
                                    activity.startActivityForResult(it,8);
                                }
                            },null,"Abrir questionário","Fechar");
                        return false;
                    }
                    // FIM - Atualiza o campo DT_QUESTIONARIO

                    // INICIO - Valida Bloqueios
                    else if(!validaBloqueios(activity))
                        return false;
                    else if(!validaQuantidadeDeposito(activity))
                        return false;
                    else if(!validaVerba(activity))
                        return false;
                    else if(!validaVendaCasada(activity))
                        return false;
                    else if(
                        Global.getGlobal().getEmpresa().bloqueiaVendaComTipoNotaPadrao()
                        && this.getID_TIPO_NOTA() == parseIntDef(Global.getGlobal().getEmpresa().getTIPO_NOTA_PADRAO(),-1)
                    ){
                        // Blocks orders still on the company's default note type when the company
                        // requires another choice.
                        exibeAlertaObrigatorio(activity, "Favor selecionar um tipo de nota!");
                        return false;
                    }
                    // FIM - Valida Bloqueios

                    // Valida vendas a prazo
                    // Apenas para clientes que realizaram compras nosultimos dias configurados
                    else if(
                        (Global.getGlobal().getEmpresa().diasMaximoUltimaCompraParaVendaAPrazo()>0)
                        && this.vendaValidaLimiteCredito()
                    ){
                        // Credit orders need a purchase within the configured number of days, and
                        // a client without a last purchase date is blocked too. Example: limit 60
                        // and a last purchase 75 days ago block.
                        int diasMaximoUltimaCompra = Global.getGlobal().getEmpresa().diasMaximoUltimaCompraParaVendaAPrazo();
                        if(this.cliente.getDataUltimaCompra()==null){
                            exibeAlertaObrigatorio(activity, "Vendas a prazo são permitidas apenas para clientes que realizaram compras nos últimos "+diasMaximoUltimaCompra+" dias.");
                            return false;
                        }else if(
                            Days.daysBetween(
                                new LocalDate(this.cliente.getDataUltimaCompra()),
                                new LocalDate(new Date())
                            ).getDays() > diasMaximoUltimaCompra
                        ){
                            exibeAlertaObrigatorio(activity, "Vendas a prazo são permitidas apenas para clientes que realizaram compras nos últimos "+diasMaximoUltimaCompra+" dias.");
                            return false;
                        }
                    }

                    if(isSAOLUIZ() &&
                       this.getTipoPagamento().isBoletoBancario() &&
                       !in(this.getCOD_FORM(),"035","002","008")
                    ){
                        // Under one company flag, boleto orders outside three listed form codes
                        // may not carry products of one supplier; the message uses the supplier's
                        // fantasy name from its record when available.
                        for(VendaItens vendaItens : this.getITENS()){
                            if(vendaItens.getProduto()!=null &&
                               vendaItens.getProduto().getCOD_FORN()!=null &&
                               vendaItens.getProduto().getCOD_FORN().equals("00599")
                            ){
                                Fornecedor fornecedor = new DBFornecedor().getFornecedor("00599");
                                String msg = "Forma de pagamento não permitida para vendas do fornecedor "+((fornecedor!=null && fornecedor.getNOME_FAN()!=null)? fornecedor.getNOME_FAN() : "RAVENA")+"! Favor escolher outra forma de pagamento.";
                                exibeAlertaObrigatorio(activity, msg);
                                return false;
                            }
                        }
                    }

                    // Under two company flags, combos and plain products may not share one order.
                    if(
                        in(isCENTAURO_VC(),isCENTAURO_SUL())
                        && this.possuiProdutoAdicionado()
                        && this.possuiComboAdicionado()
                    ){
                        // Não eh permitido combos e produtos na mesma venda
                        exibeAlertaObrigatorio(activity,"Não é permitido existir combos e produtos numa mesma venda! Favor verificar.");
                        return false;
                    }

                    // Outside bonification orders, products marked VENDA N block release, except B
                    // lines and, under one company flag, combo lines.
                    if(!this.getTipoPagamento().isBonificacao()){
                        for(VendaItens vendaItens : this.getITENS()){
                            if(vendaItens.getTIPO().equals("B")){
                                // Item de bonificacao eh permitido
                                // independente do produto permitir ou n
                                continue;
                            }else if(isSOL() && vendaItens.getID_COMBO_ITN()>0){
                                // Nao eh permitido distorcao de preco
                                // entre os itens da mesma venda/combo
                                // O Item do combo eh zerado pois o preco do combo
                                // eh menor em ralacao a soma de valores dos itens.
                                continue;
                            }
                            if(vendaItens.getProduto().getVENDA().equals("N")){
                                exibeAlertaObrigatorio(activity, "O produto "+vendaItens.getCOD_PROD()+" - "+vendaItens.getDesc_produto()+" está bloqueado para venda!");
                                return false;
                            }
                        }
                    }

                    // Valida se o produto foi configurado para comodato
                    if(!validarComodato(activity)){
                        return false;
                    }

                    // Valida se ha algum produto que nao pode ser vendido
                    // na nota configurada
                    else if(!validarTipoNota(activity)){
                        return false;
                    }

                    // Lines are reloaded so the final conversion works on stored data:
                    // bonification and troca orders convert every line, and other orders ask to
                    // turn B or T lines back into V when the user or company does not allow them.
                    this.carregarItens();
                    // INICIO - Conversao de itens
                    if(this.getTipoPagamento().isBonificacao()){
                        this.converterTodosItensEmBonificacao();
                    }else if(this.getTipoPagamento().isTroca()){
                        this.converterTodosItensEmTroca();
                    }else{
                        // INICIO - Valida itens de bonificacao e troca
                        if( this.getNrItensBonificacao()>0
                        && !Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(this)
                        ){
                            exibeAlertaConfirmacao(activity,
                                "Existem itens de bonificação nesta venda. Deseja converter todos eles?",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        converterTodosItensEmVenda();
                                        carregarItens();
                                        gravar();
                                    }
                                },null,"Sim","Não");
                            return false;
                        }else if( this.getNrItensTroca()>0
                        && !Global.getGlobal().getEmpresa().permiteItensTrocaJuntoComVenda(this)
                        ){
                            exibeAlertaConfirmacao(activity,
                                "Existem itens de troca nesta venda. Deseja converter todos eles?",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        converterTodosItensEmVenda();
                                        carregarItens();
                                        gravar();
                                    }
                                },null,"Sim","Não");
                            return false;
                        }
                        // FIM - Valida itens de bonificacao e troca
                    }
                    // FIM - Conversao de itens

                    return true;
                }
            }
        }
        return false;
    }

    public int getENVIADO() {
        return ENVIADO;
    }
    public void setENVIADO(int ENVIADO) {
        this.ENVIADO = ENVIADO;
    }
    public String getCOD_BORD() {
        return COD_BORD;
    }
    public void setCOD_BORD(String COD_BORD) {
        this.COD_BORD = COD_BORD;
    }
    /**
     * Loads the form from COD_FORM on first access; a null result is looked up again on the next
     * call.
     */
    public FormaPagamento getFormaPagamento() {
        if(this.formaPagamento==null){
            this.buscarFormaPagamento();
        }
        return formaPagamento;
    }

    public TipoPagamento getTipoPagamento() {
        if(this.tipoPagamento==null){
            this.buscarTipoPagamento();
        }
        return tipoPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }
    /**
     * With COD_FORM null, the cached form is cleared.
     */
    public void buscarFormaPagamento() {
        if(this.COD_FORM!=null){
            this.setFormaPagamento(
                DBFormaPagamento.getFormaPagamento(this.COD_FORM)
            );
        }else{
            this.formaPagamento = null;
        }
    }
    /**
     * Loads the payment type for TIPO_FAT, or clears it when TIPO_FAT is null.
     */
    public void buscarTipoPagamento() {
        if(this.TIPO_FAT!=null){
            this.tipoPagamento = new DBTipoPagamento().getTipoPagamento(this.getTIPO_FAT());
        }else{
            this.tipoPagamento = null;
        }
    }

    /**
     * Skipped for users without stock validation. With an active carga each line's QTD must fit
     * the product's load quantity. When the company forbids negative stock, all offending lines
     * are collected and shown in one list rather than stopping at the first. Last comes the
     * per-product maximum, either together with earlier sales to this client or per line alone.
     */
    public boolean validarEstoque(Activity activity){

        // INICIO - Valida Estoque de Produtos
        if(Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("N")){
            // Usuario com validacao de estoque desativada
            return true;
        }

        this.carregarItens();

        DBProduto dbProduto = new DBProduto();

        // INICIO - Produtos tem que respeitar o estoque do carro

        if(Global.getGlobal().existeCargaAtiva()){
            for(VendaItens vendaItens:this.getITENS()){
                Produto produto = dbProduto.getProdutoPorCodigo(vendaItens.getCOD_PROD());

                // INICIO - Valida quantidade do item
                if(vendaItens.getQTD() > produto.getQtd_carga()){
                    exibeAlertaObrigatorio(activity,"Quantidade invalida do produto: "+" "+produto.getCOD()+" - "+produto.getDESCRICAO());
                    return false;
                }
                // FIM - Valida quantidade do item
            }
        }

        // FIM - Produtos tem que respeitar o estoque do carro

        if(Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")){

            // Lista de estoques insuficientes
            ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> listaProtudosInvalidos = new ArrayList<>();
            for(VendaItens vendaItens : this.getITENS()){
                Produto produto = dbProduto.getProdutoPorCodigo(vendaItens.getCOD_PROD());

                // INICIO - Valida estoque
                if(vendaItens.getTIPO().equals("B") && Global.getGlobal().getEmpresa().bonificacaoValidaEstoqueApenasPeloProduto()){
                    // Estoque dos itens de bonificacao sao apenas validadas
                    // caso o produto bloqueie estoque negativo

                    if(produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S")){
                        // Under the bonification-by-product setting, B lines are checked only for
                        // products that block negative stock, and only for quantity above stock.
                        if(vendaItens.getQTD() > produto.getEstoqueB(this)) {
                            listaProtudosInvalidos.add(
                                new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                                    produto, "QUANTIDADE(" + (int) vendaItens.getQTD() + ") INDISPONÍVEL NO ESTOQUE"
                                )
                            );
                        }
                    }
                }else{
                    // Other lines fail when the product blocks negative stock and its stock is 0
                    // or below or under the quantity. Example: stock 3 and QTD 5 fail.
                    if(produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && (produto.getEstoqueB(this)<=0 || vendaItens.getQTD() > produto.getEstoqueB(this))) {
                        listaProtudosInvalidos.add(
                            new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                                produto, "QUANTIDADE(" + (int) vendaItens.getQTD() + ") INDISPONÍVEL NO ESTOQUE"
                            )
                        );
                    }
                }
                // FIM - Valida estoque

                if(!Global.getGlobal().getEmpresa().getCONTROLA_ESTOQUE_DEPOSITO().equals("S") || vendaItens.getQTD_02()<=0){
                    // Nao usa estoque de deposito
                    // Verificacao nao eh necessaria
                    continue;
                }
                // Deposit (D) stock is checked only when the company controls it and the line has
                // QTD_02 above 0.
                if(produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && (produto.getEstoqueD(this)<=0 || (vendaItens.getQTD_02() > produto.getEstoqueD(this)))) {
                    listaProtudosInvalidos.add(
                        new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                            produto, "QUANTIDADE(" + (int) vendaItens.getQTD_02() + ") INDISPONÍVEL NO ESTOQUE F"
                        )
                    );
                }

                // QTD_02 may not exceed QTD. Example: QTD 5 with QTD_02 6 fails.
                if(vendaItens.getQTD_02()>vendaItens.getQTD()){
                    listaProtudosInvalidos.add(
                        new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                            produto, "QUANTIDADE F(" + (int) vendaItens.getQTD_02() + ") NÃO PODE SER MAIOR QUE A QUANTIDADE("+(int)vendaItens.getQTD()+")"
                        )
                    );
                }
            }

            if(listaProtudosInvalidos.size() > 0){
                exibeAlertaValidacaoProdutos(
                    activity,
                    "O seguintes produtos não passaram na validação. Favor verificar.",
                    listaProtudosInvalidos
                );
                return false;
            }
        }

        if(Global.getGlobal().getEmpresa().validaVendaMaximaProdutoPorMes()){
            // The cumulative check needs synchronised sales data, so a pending sync error blocks
            // it outside debug mode.
            if(Global.getGlobal().getConfiguracao().getERRO_SINCRONIZACAO().equals("S") && !isDebugMode()){
                exibeAlertaObrigatorio(activity, "Sincronização nescessária para liberação desta venda!");
                return false;
            }

            for(VendaItens vendaItens : this.getITENS()){
                // Example: maximum 10, 7 already sold to the client and a line of 4 give 11, which
                // blocks.
                double qtd_vendida = DBVenda.getQuantidadeVendidaDoProdutoParaCliente(this.getCOD_CLI(),vendaItens.getCOD_PROD());

                if(vendaItens.getProduto().getQTD_MAX_VENDA()>0  &&
                        ( vendaItens.getQTD() + qtd_vendida) > vendaItens.getProduto().getQTD_MAX_VENDA() ){
                    exibeAlertaObrigatorio(activity,"Só é permitido a venda de "+vendaItens.getProduto().getQTD_MAX_VENDA().intValue()+" unidades por mês para cada cliente do produto :  "+vendaItens.getProduto().getCOD()+" - "+vendaItens.getProduto().getDESCRICAO());
                    return false;
                }
            }
        }else{
            // Valida a quantidade maxima de venda por produto
            for(VendaItens vendaItens : this.getITENS()){
                if(     vendaItens.getProduto().getQTD_MAX_VENDA()>0  &&
                        vendaItens.getQTD() > vendaItens.getProduto().getQTD_MAX_VENDA()  ){
                    exibeAlertaObrigatorio(activity,"Só é permitido vender "+vendaItens.getProduto().getQTD_MAX_VENDA().intValue()+" unidades do produto:  "+vendaItens.getProduto().getCOD()+" - "+vendaItens.getProduto().getDESCRICAO());
                    return false;
                }
            }
        }
        // FIM - Valida Estoque de Produtos

        return true;
    }

    public String getALERTA_SETAR_COD_CLI() {
        return ALERTA_SETAR_COD_CLI;
    }

    public void setALERTA_SETAR_COD_CLI(String ALERTA_SETAR_COD_CLI) {
        this.ALERTA_SETAR_COD_CLI = ALERTA_SETAR_COD_CLI;
    }

    public String getALERTA_LIBERACAO() {
        return ALERTA_LIBERACAO;
    }

    public void setALERTA_LIBERACAO(String ALERTA_LIBERACAO) {
        this.ALERTA_LIBERACAO = ALERTA_LIBERACAO;
    }

    public String getID_CRMMONGOIOS() {
        return ID_CRMMONGOIOS;
    }

    public void setID_CRMMONGOIOS(String ID_CRMMONGOIOS) {
        this.ID_CRMMONGOIOS = ID_CRMMONGOIOS;
    }

    /**
     * Loads the volume-discount maxima for this order from the loader of the active scheme; must
     * run before buscaDescontoVolumeMaximo and existeDescontoVolumeProduto.
     */
    public void carregarDescontoVolumes(){
        if(Global.getGlobal().getEmpresa().descontoVolume2()){
            this.descontoMaxProdutos = DBDescontoVolume2.getDescontoMaxProdutos2(this);
        }else{
            this.descontoMaxProdutos = DBDescontoVolume.getDescontoMaxProdutos(this);
        }
    }
    public void carregarProdutosBonificacaoVolume(){
        if(Global.getGlobal().getEmpresa().descontoVolume2()){
            this.produtosBonificacaoVolume = DBDescontoVolume2.getProdutosPodemSerBonificados2(this.getID());
        }else{
            this.produtosBonificacaoVolume = DBDescontoVolume.getProdutosPodemSerBonificados(this.getID());
        }
    }
    /**
     * Sold products and combos are loaded for the current COD_CLI; call again after changing the
     * client.
     */
    public void carregarProdutosJaVendidosParaCliente() {
        this.produtosJaVendidosParaCliente = new HashSet<>(dbProduto.produtosJaVendidosCliente(this.getCOD_CLI()));
    }
    public void carregarCombosJaVendidosParaCliente() {
        this.combosJaVendidosParaCliente = new HashSet<>(DBCombo.combosJaVendidosCliente(this.getCOD_CLI()));
    }
    /**
     * Under the first scheme a line without a volume-discount id matches any entry for its
     * product; otherwise the entry id must match as well. Returns the first match or null.
     */
    public DescontoVolume buscaBonificacao(String cod_prod, int id_desconto_volume) {
        boolean comparaCodProd = false;
        if(!Global.getGlobal().getEmpresa().descontoVolume2() && id_desconto_volume==0){
            comparaCodProd = true;
        }

        for(DescontoVolume vol : this.getProdutosBonificacao()){
            if((comparaCodProd || id_desconto_volume==vol.getID_DESCONTO_VOLUME())) {
                if(vol.getItn_cod_prod().equals(cod_prod))
                    return vol;
            }
        }

        return null;
    }

    /**
     * Returns true when the scheme's loader reports no unapproved bonification; otherwise lists
     * every entry with a message chosen by tipoErro (IN inactive, TP payment type, FP payment
     * form, TAB table) or by quantity overflow, and returns false. Example: allowed 10 with
     * current 8 plus 4 abated shows Permitido: 10 Total: 12. Entries matching none of these get an
     * empty message.
     */
    public boolean validaBonificacaoVolume(Activity activity) {

        // Valida Bonificacoes de Volume
        ArrayList<DescontoVolume> bonificacoesNaoAprovadas;

        if(Global.getGlobal().getEmpresa().descontoVolume2()){
            bonificacoesNaoAprovadas = DBDescontoVolume2.getBonificacaoVolumesNaoAprovados2(this);
        }else{
            bonificacoesNaoAprovadas = DBDescontoVolume.getBonificacaoVolumesNaoAprovados(this);
        }

        if(bonificacoesNaoAprovadas.size()==0) return true;

        ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> list = new ArrayList<>();
        for (DescontoVolume itens : bonificacoesNaoAprovadas) {
            String id = itens.getID_DESCONTO_VOLUME()+"";
            String desc= itens.getDESCRICAO();
            String msg = "";

            if(itens.tipoErro.equals("IN")){
                msg = "Ação promocional inativa ou expirada";
            }else if(itens.tipoErro.equals("TP")){
                msg = "O tipo de pagamento da venda não permite usar esta ação promocional";
            }else if(itens.tipoErro.equals("FP")){
                msg = "A forma de pagamento da venda não permite usar esta ação promocional";
            }else if(itens.tipoErro.equals("TAB")){
                msg = "A tabela de preços da venda não permite usar esta ação promocional";
            }else if(itens.getTotal_atual()+itens.getQtd_abatida_validacao() > itens.getTotal_agrupador()){
                msg = "Permitido: "+(int)itens.getTotal_agrupador()+"  Total: "+(int)(itens.getTotal_atual()+itens.getQtd_abatida_validacao());
            }

            list.add(new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(id,desc,msg));
        }
        exibeAlertaValidacaoProdutos(activity,
            "1 ou mais bonificações não passaram na validação. Favor verificar",
            list);
        return false;
    }

    /**
     * A combo item returns its own DESC_MAX, or 0 when not found. Otherwise the result is the
     * highest percentage among matching entries of descontoMaxProdutos, starting from
     * desconto_atual. Example: start 5 with matching entries 8, 12, 10 ends at 12.
     */
    public double buscaDescontoVolumeMaximo(String cod_prod, double desconto_atual, int id_combo_item, int id_desconto_volume) {


        if(id_combo_item > 0){
            ComboItn itemCombo = DBComboItn.getComboItn(0,id_combo_item);
            return (itemCombo!=null)? itemCombo.getDESC_MAX() : 0d;
        }

        boolean comparaCodProd = false;
        if(!Global.getGlobal().getEmpresa().descontoVolume2() && id_desconto_volume==0){
            comparaCodProd = true;
        }

        for (DescontoVolume itens : descontoMaxProdutos) {
            if((         itens.getItn_cod_prod().equals(cod_prod)
                    && itens.getDESC_PERC()>=desconto_atual
                    && itens.getDESC_PERC()>desconto_atual
                    && (comparaCodProd || id_desconto_volume==itens.getID_DESCONTO_VOLUME())
            )){
                desconto_atual = itens.getDESC_PERC();
            }
        }

        return desconto_atual;
    }

    /**
     * Same matching rule as buscaBonificacao, over the maxima loaded by carregarDescontoVolumes.
     */
    public boolean existeDescontoVolumeProduto(String cod_prod, int id_desconto_volume) {
        boolean comparaCodProd = false;
        if(!Global.getGlobal().getEmpresa().descontoVolume2() && id_desconto_volume==0){
            comparaCodProd = true;
        }

        for (DescontoVolume itens : this.descontoMaxProdutos) {
            if(     (comparaCodProd || id_desconto_volume==itens.getID_DESCONTO_VOLUME())
                &&  itens.getItn_cod_prod().equals(cod_prod)
            ){
                return true;
            }
        }

        return false;
    }
    public ArrayList<DescontoVolume> getProdutosBonificacao() {
        if(this.produtosBonificacaoVolume==null){
            this.carregarProdutosBonificacaoVolume();
        }
        return this.produtosBonificacaoVolume;
    }

    /**
     * Accounts receivable apply to every payment type that TipoPagamento does not class as a
     * non-sale.
     */
    public boolean qualificadaParaGerarContasReceber() {
        return !TipoPagamento.naoEUmaVenda(this.getTIPO_FAT());
    }
    public HashSet<String> getProdutosJaVendidosParaCliente() {
        if(this.produtosJaVendidosParaCliente==null){
            this.carregarProdutosJaVendidosParaCliente();
        }
        return this.produtosJaVendidosParaCliente;
    }
    public HashSet<Integer> getCombosJaVendidosParaCliente() {
        if(this.combosJaVendidosParaCliente==null){
            this.carregarCombosJaVendidosParaCliente();
        }
        return this.combosJaVendidosParaCliente;
    }

    /**
     * A troca order with non-T lines offers conversion and returns false; any T line whose product
     * forbids troca blocks. When the company validates troca, the troca total must not exceed the
     * permitted total of the return descriptions, each needing a photo when required. Example:
     * troca 150 against permitted 120 blocks.
     */
    public boolean validarTroca(Context context){

        if(TipoPagamento.isTroca(this.getTIPO_FAT())){
            for(VendaItens vendaItens : this.getITENS()){
                if(!vendaItens.getTIPO().equals("T")){
                    exibeAlertaConfirmacao(context,
                        "Existem itens de venda nesta troca. Deseja alterar para troca estes itens?",
                        new Runnable() {
                            @Override
                            public void run() {
                                converterTodosItensEmTroca();
                            }
                        },null,"Sim","Não"
                    );
                    return false;
                }
            }
        }

        for(VendaItens vendaItens : this.getITENS()){
            if(
                vendaItens.getTIPO().equals("T") &&
                 vendaItens.getPermite_troca().equals("N")
            )   {
                exibeAlertaObrigatorio(context, "Trocas não são permitidas para o produto: "+vendaItens.getDesc_produto()+" ");
                return false;
            }
        }


        if(Global.getGlobal().getEmpresa().validaTroca()){
            double totalTroca = this.getTotalTroca();
            // Reloads the return descriptions, so the photo loop below reads the current list.
            double totalPermitidoTroca = this.getTotalPermitidoTroca();

            if(totalTroca > totalPermitidoTroca){
                exibeAlertaObrigatorio(
                    context,
                    "Valor total de troca(" + formatoMoedaSemChifrao(totalTroca) + ") maior que o permitido("+totalPermitidoTroca+"). Favor verificar a descrição de troca. "
                );
                return false;
            }else if(
                    totalTroca> 0d &&
                    Global.getGlobal().getEmpresa().fotoObrigatoriaDescricaoTroca()
            ){
                for(VendaDev vendaDev : this.getDevolucoes()){
                    if(vendaDev.getIMAGEM()==null || vendaDev.getIMAGEM().isEmpty()){
                        exibeAlertaObrigatorio(context, "Favor cadastrar foto dos imagens trocados!");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * COM orders accept only comodato products, and every other order rejects them.
     */
    public boolean validarComodato(Context context){
        if(this.getTIPO_FAT().equals("COM")){
            for(VendaItens vendaItens : this.getITENS()){
                if(!vendaItens.getProduto().getCOMODATO().equals("S")){
                    exibeAlertaObrigatorio(context, "O produto "+vendaItens.getCOD_PROD()+" - "+vendaItens.getDesc_produto()+" está bloqueado para comodato!");
                    return false;
                }
            }
        }else{
            for(VendaItens vendaItens : this.getITENS()){
                if(vendaItens.getProduto().getCOMODATO().equals("S")){
                    exibeAlertaObrigatorio(context, "O produto "+vendaItens.getCOD_PROD()+" - "+vendaItens.getDesc_produto()+" só pode ser usado em comodato!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only note types that block invoice-only products restrict lines; the first line flagged
     * apenas_com_nota blocks.
     */
    public boolean validarTipoNota(Context context){
        if(this.getTipoNota()==null) {
            // Nenhuma nota configurada
            return true;
        } else if (!this.getTipoNota().getBLOQ_APENAS_COM_NOTA().equals("S")) {
            // A nota permite vendas de todos os produtos
            return true;
        }

        for(VendaItens vendaItens : this.getITENS()){
            if(vendaItens.getApenas_com_nota().equals("S")){
                exibeAlertaObrigatorio(context, "O produto "+vendaItens.getCOD_PROD()+" - "+vendaItens.getDesc_produto()+" não pode ser usado no Tipo de Nota: "+this.getTipoNota().getDESCRICAO()+".");
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the return descriptions of this order id.
     */
    public void carregarDevolucoes(){
        this.devolucoes = dbVendaDev.getVendaDevs(this.getID(),0,"");
    }
    public ArrayList<VendaDev> getDevolucoes(){
        return this.devolucoes;
    }

    /**
     * Bulk type change in the database, then reload and save so in-memory lines, ITEM numbering
     * and stored totals follow; the two methods below do the same for T and V.
     */
    public void converterTodosItensEmBonificacao() {
        new DBVendaItens().converterTipoItens(this.getID(),"B");
        this.carregarItens();
        this.gravar();
    }
    public void converterTodosItensEmTroca() {
        new DBVendaItens().converterTipoItens(this.getID(),"T");
        this.carregarItens();
        this.gravar();
    }
    public void converterTodosItensEmVenda() {
        new DBVendaItens().converterTipoItens(this.getID(),"V");
        this.carregarItens();
        this.gravar();
    }

    /**
     * Adds or increases every line of a combo, saving after each one, and always returns true.
     * Grouping items add their own quantity once, other items their quantity times multiplicador.
     * Example: a combo item of 2 with multiplicador 3 adds 6. Lines match on combo, combo item and
     * product; a new line is priced from the order table and surcharge, typed from the payment
     * type and merged through adicionarItens.
     */
    public boolean adicionarCombo(Combo combo, int multiplicador){
        ArrayList<ComboItn> itns = combo.listaItensBuscandoProdutosDosAgrupadores();
        int totalVendaItens = this.getITENS().size();
        for (ComboItn vendaItens : itns) {

            // INICIO - Verifica Se item do combo ja existe na venda
            VendaItens itemVenda = null;
            for (VendaItens v : this.getITENS()) {
                if(      v.getID_COMBO()==vendaItens.getID_COMBO()
                    &&   v.getID_COMBO_ITN()==vendaItens.getID_COMBO_ITN()
                    &&   v.getCOD_PROD().equals(vendaItens.getCOD_PROD())
                ){
                    itemVenda = v;
                    break;
                }
            }
            // FIM - Verifica Se item do combo ja existe na venda

            if(itemVenda==null){
                itemVenda = new VendaItens();
                itemVenda.setID_COMBO(vendaItens.getID_COMBO());
                itemVenda.setID_COMBO_ITN(vendaItens.getID_COMBO_ITN());
                itemVenda.setID_VENDA_CAB(this.getID());
                itemVenda.setCOD_PROD(vendaItens.getCOD_PROD());
                itemVenda.setITEM(this.getITENS().size());

                if(vendaItens.isAgrupador())
                    itemVenda.setQTD(itemVenda.getQTD()+vendaItens.getQTD());
                else
                    itemVenda.setQTD(itemVenda.getQTD()+(vendaItens.getQTD()*multiplicador));

                // Percentage combos apply the combo item's table discount to the line's own table
                // price. Example: table 20 and 10 % give 18. Value combos take the combo item's
                // table price. PRECO_TABELA and PRECO_VERBA both equal PRECO.
                if(combo.isPercentual()){
                    itemVenda.setPRECO(
                        itemVenda.getPrecoPorTabela(this.getTABELA(),this.getACRE_TABELA()) * (1-(vendaItens.getPercentualDescontoPorTabela(this.getTABELA())/100))
                    );
                    itemVenda.setPRECO_TABELA( itemVenda.getPRECO() );
                    itemVenda.setPRECO_VERBA( itemVenda.getPRECO() );
                }else{
                    itemVenda.setPRECO( vendaItens.getPrecoPorTabela(this.getTABELA(),this.getACRE_TABELA()) );
                    itemVenda.setPRECO_TABELA( itemVenda.getPRECO() );
                    itemVenda.setPRECO_VERBA( itemVenda.getPRECO() );
                }
                // PRECO_PRODUTO is the table price without surcharges.
                itemVenda.setPRECO_PRODUTO( itemVenda.getPrecoPorTabela(this.getTABELA(), 0d, 0d) );


                itemVenda.setVERBA( (combo.getUSAR_VERBA().equals("S"))? vendaItens.getVERBA() : 0);

                // The type follows the payment type; a zero-priced line becomes a bonification
                // when the company turns zeroed combo items into bonifications.
                if(TipoPagamento.isBonificacao(this.getTIPO_FAT())){
                    itemVenda.setTIPO("B");
                }else if(TipoPagamento.isTroca(this.getTIPO_FAT())){
                    itemVenda.setTIPO("T");
                }else if(
                    itemVenda.getPRECO()==0d
                    && Global.getGlobal().getEmpresa().itemZeradoComboViraBonificacao()
                ){
                    itemVenda.setTIPO("B");
                }else{
                    itemVenda.setTIPO("V");
                }


                // A V grouping line copies discount and promotion from an existing promotion line
                // of the same combo item, and for value combos its price as well.
                if(vendaItens.isAgrupador() && itemVenda.getTIPO().equals("V")){
                    for(VendaItens primVenda : this.getITENS()){
                        if(     primVenda.getID_PROMOCAO_ITN()>0
                                && primVenda.getID_COMBO() == vendaItens.getID_COMBO()
                                && primVenda.getID_COMBO_ITN() == vendaItens.getID_COMBO_ITN()
                        ){
                            if( combo.isValor() ){
                                itemVenda.setPRECO( primVenda.getPRECO() );
                            }

                            itemVenda.setDESC_PERC(
                                    primVenda.getDESC_PERC()
                            );

                            itemVenda.setID_PROMOCAO_ITN(
                                primVenda.getID_PROMOCAO_ITN()
                            );

                            break;
                        }
                    }
                }
            }
            else
            {
                if(vendaItens.isAgrupador())
                    itemVenda.setQTD(itemVenda.getQTD()+vendaItens.getQTD());
                else
                    itemVenda.setQTD(itemVenda.getQTD()+(vendaItens.getQTD()*multiplicador));
            }

            // adicionarItens reloads stored lines and then finds this line by its keys, so each
            // line is saved at once for the next iteration to see it.
            this.adicionarItens(itemVenda);
            this.gravar();
        }

        return true;
    }

    /**
     * A missing form or client code fails without an alert; one company flag skips the rest. The
     * chosen form must be offered to this client for this payment type, meet its minimum order
     * value and, when bound to a company, match codEmpEstoque.
     */
    private boolean validaFormaPagamento(Context context) {

        if(
            this.getCOD_FORM()==null
            || this.getCOD_FORM().isEmpty()
            || this.getCOD_CLI()==null
            || this.getCOD_CLI().isEmpty()
        )
            return false;
        if(isCORSAN()){
            return true;
        }

        List<FormaPagamento> lista = DBFormaPagamento.getFormasPagamento(
            "",this.getCOD_CLI(),this.getTIPO_FAT(),0
        );
        for (FormaPagamento formaPagamento: lista) {
            if(formaPagamento.getCOD_FORM().equals(this.getCOD_FORM())){
                if(formaPagamento.getVLR_MINIMO() > this.getTotalVenda()){
                    exibeAlertaObrigatorio(context,"O valor mínimo para venda com a forma de pagamento selecionada é de "+ formatoMoeda(formaPagamento.getVLR_MINIMO())+". Favor verificar!");
                    return false;
                }else if(
                    formaPagamento.getCOD_EMP() > 0
                    && formaPagamento.getCOD_EMP() != codEmpEstoque()
                ){
                    exibeAlertaObrigatorio(context,"A forma de pagamento selecionada não permite vendas para a empresa atual. Favor verificar!");
                    return false;
                }
                return true;
            }
        }

        exibeAlertaObrigatorio(context,"Forma de pagamento inválida para este cliente. Favor verificar![2]");
        return false;
    }

    /**
     * Per-installment minimum of the payment type. Example: total 600 over 3 installments is 200,
     * below a minimum of 250, so it blocks.
     */
    private boolean validaTipoPagamento(Context context) {

        if(
            this.getCOD_FORM()==null
            || this.getCOD_FORM().isEmpty()
            || this.getCOD_CLI()==null
            || this.getCOD_CLI().isEmpty()
        ){
            return false;
        }else if(isSAOLUIZ() && TipoPagamento.isBonificacao(this.getTIPO_FAT())){
            exibeAlertaObrigatorio(context,"Vendas do tipo de pagamento BONIFICAÇÃO não são permitidas!");
            return false;
        }

        DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();
        List<TipoPagamento> lista = dbTipoPagamento.getTiposPagamento(
            this.getCOD_CLI(),false,"",this.getCOD_VEN()
        );
        for (TipoPagamento tipoPagamento: lista) {
            if(tipoPagamento.getTIPO_FAT().equals(this.getTIPO_FAT())){
                if(
                    tipoPagamento.getVALOR_MINIMO() > 0
                    && tipoPagamento.getVALOR_MINIMO() > (this.getTotalVenda()/(double)this.getFormaPagamento().getPARCELAS())
                ){
                    exibeAlertaObrigatorio(context,"O valor mínimo por parcela para venda com a tipo de pagamento selecionado é de " + formatoMoeda(tipoPagamento.getVALOR_MINIMO())+". Favor verificar!");
                    return false;
                }
                return true;
            }
        }

        exibeAlertaObrigatorio(context,"Tipo de pagamento inválido. Favor verificar!");
        return false;
    }

    public String getSIT_DOC() {
        return SIT_DOC==null? "" : SIT_DOC;
    }
    public void setSIT_DOC(String SIT_DOC) {
        this.SIT_DOC = SIT_DOC;
    }
    public String getTIPO_NF() {
        return TIPO_NF==null? "" : TIPO_NF;
    }
    public void setTIPO_NF(String TIPO_NF) {
        this.TIPO_NF = TIPO_NF;
    }

    public String getCODIGO_REENVIO() {
        return CODIGO_REENVIO;
    }

    public void setCODIGO_REENVIO(String CODIGO_REENVIO) {
        this.CODIGO_REENVIO = CODIGO_REENVIO;
    }

    /**
     * Reads supplier, group, subgroup and product ids of the order as strings from a Gson object
     * and loads the blocking rules for them; each returned rule must pass all its checks, and the
     * first failing rule's message is shown.
     */
    public boolean validaBloqueios(Context context) {

        JsonObject ids = DBVenda.getFornsGruposSubGruposProdutos(this.getID());

        for(BloqVend bloqVend : DBBloqVend.getBloqVends(
            this.getCOD_VEN(),
            this.getCOD_CLI(),
            ids.get("FORNS").getAsString(),
            ids.get("GRUPS").getAsString(),
            ids.get("SGRUPS").getAsString(),
            ids.get("PRODS").getAsString()
        )){
            boolean valid_ven = bloqVend.validarVen(this.getCOD_VEN());
            boolean valid_cli = bloqVend.validarCli(this.getCOD_CLI());
            boolean valid_cid = bloqVend.validarCid(this.getCliente().getCodCid());
            boolean valid_forns = bloqVend.validarForn(ids.get("FORNS").getAsString());
            boolean valid_grups = bloqVend.validarGrupo(ids.get("GRUPS").getAsString());
            boolean valid_sgrups = bloqVend.validarSubGrupo(ids.get("SGRUPS").getAsString());
            boolean valid_prods = bloqVend.validarProd(ids.get("PRODS").getAsString());
            boolean valid_lim_ven_prod = bloqVend.validarLimiteVenProd(this.getCOD_VEN(), ids.get("PRODS").getAsString());

            if( !valid_ven ||
                !valid_cli ||
                !valid_forns ||
                !valid_grups ||
                !valid_sgrups ||
                !valid_prods ||
                !valid_cid ||
                !valid_lim_ven_prod
            ){
                exibeAlertaObrigatorio(
                    context,
                    bloqVend.getMensagemErro()
                );
                return false;
            }
        }

        return true;
    }

    /**
     * One company flag needs the month's verba balance to cover a negative order verba. With
     * negative verba forbidden, seller-wide verba needs the balance, floored at 0, to cover it; a
     * bonification order may not exceed its released verba; other orders may not be negative. When
     * combos may not go negative, each combo's verba total must be 0 or more. Example: balance 100
     * and order verba -150 give -50 and block.
     */
    public boolean validaVerba(Context context) {

        if(isSAOLUIZ()){
            double calc_verba_atual = DBCalcularVerba.getSaldoDaVerbaMesAtual();
            if(
                (this.getTotalVerba() < 0d) &&
                (calc_verba_atual + this.getTotalVerba() < 0d)
            ){
                exibeAlertaObrigatorio(context, "Saldo de verba insuficiente para aplicação dos descontos utilizados.");
                return false;
            }
        }

        if(Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("N")){

            if(this.getTotalVerba() < 0d
                && Global.getGlobal().getEmpresa().verbaGeralVendedor()
            ){
                double calc_verba_atual = DBCalcularVerba.getSaldoDaVerbaMesAtual();
                calc_verba_atual = (calc_verba_atual<0d)? 0d : calc_verba_atual;
                if(
                    (calc_verba_atual + this.getTotalVerba() < 0d)
                ){
                    exibeAlertaObrigatorio(context, "O valor de verba usada excede o limite.");
                    return false;
                }
            }else if(
                TipoPagamento.isBonificacao(this.getTIPO_FAT())
            ){
                // Released verba is the parent order's verba (loading its lines when none are in
                // memory), plus the parent verba record's value, plus the month balance for
                // seller-wide verba, with a tolerance of 0.5. Example: released 100 accepts 100.40
                // and blocks 100.60.
                double verba_permitida_bonificacao = 0d;
                if(this.getVendaPai()!=null){
                    if(this.getVendaPai().getITENS().size()==0){
                        this.getVendaPai().carregarItens();
                    }
                    verba_permitida_bonificacao = this.getVendaPai().getTotalVerba();
                }

                if(this.getVerbaPai()!=null){
                    verba_permitida_bonificacao += this.getVerbaPai().getVALOR();
                }

                if( Global.getGlobal().getEmpresa().verbaGeralVendedor() ) {
                    verba_permitida_bonificacao += DBCalcularVerba.getSaldoDaVerbaMesAtual();
                }

                if( 
                    !isCENTAURO_VC() &&
                    ( this.getTotalSemProdutosQueNaoGeramVerba() > verba_permitida_bonificacao + 0.5)
                ){
                    exibeAlertaObrigatorio(context, "O valor total excede a verba liberada para esta bonificação( "+ formatoMoeda(verba_permitida_bonificacao)+" )." );
                    return false;
                }
            }else if(this.getTotalVerba() < 0d){
                exibeAlertaObrigatorio(context, "O valor de verba usada excede o limite.");
                return false;
            }
        }
        if(Global.getGlobal().getEmpresa().getVERBA_NEGATIVA_COMBO().equals("N")){
            // getCombos returns the combos from the last calcularTotais, whose verba totals were
            // summed in that pass.
            for (Combo combo : this.getCombos()) {
                if(combo.getTotalVerbaVenda()<0d){
                    exibeAlertaObrigatorio(context,"O valor de verba usada no combo " + combo.getDESCRICAO() + " excede o limite.");
                    return false;
                }
            }
        }

        return true;
    }



    public String getClienteCodGrup(){
        if(this.getCliente()!=null && this.getCliente().getCOD_GRUP()!=null){
            return this.getCliente().getCOD_GRUP();
        }
        return "";
    }
    public String getClienteCodCid(){
        if(this.getCliente()!=null && this.getCliente().getCIDADE()!=null && this.getCliente().getCIDADE().getCOD_CID()!=null){
            return this.getCliente().getCIDADE().getCOD_CID();
        }
        return "";
    }
    /**
     * Returns the city's absolute table only when the feature is on and the table is above 0;
     * otherwise 0, which carregaTabelaInicial reads as no override.
     */
    public int getClienteCidadeTabelaAbsoluta(){
        if(Global.getGlobal().getEmpresa().cidadeTabelaAbsolutaHabilitado()
        && this.getCliente()!=null
        && this.getCliente().getCIDADE()!=null
        && this.getCliente().getCIDADE().getCOD_CID()!=null
        && this.getCliente().getCIDADE().getTABELA_ABSOLUTA()>0){
            return this.getCliente().getCIDADE().getTABELA_ABSOLUTA();
        }
        return 0;
    }

    /**
     * Lines of one combo and combo item, in list order.
     */
    public ArrayList<VendaItens> getItensCombo(int idc, int idci) {
        ArrayList<VendaItens> itensCombo = new ArrayList<>();
        for (VendaItens itens : this.getITENS()) {
            if(     itens.getID_COMBO()==idc
                    &&   itens.getID_COMBO_ITN()==idci
            ){
                itensCombo.add(itens);
            }
        }
        return itensCombo;
    }


    /**
     * Stops at the first line that is extinct or not in situation 1, each case only when the
     * company blocks it.
     */
    public boolean validaProdutosInativosOuExtintos(Context context){
        for(VendaItens vendaItens: this.getITENS()){
            if(vendaItens.getExtinto()!=null
                    && vendaItens.getExtinto().equals("S")
                    && Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto()
            ){
                exibeAlertaObrigatorio(context,"O produto: '"+vendaItens.getDesc_produto()+"' está extinto. Favor verificar");
                return false;
            }else if(vendaItens.getSituacao()!=null
                    && !vendaItens.getSituacao().equals("1")
                    && Global.getGlobal().getEmpresa().bloqVendaProdutoInativo()
            ){
                exibeAlertaObrigatorio(context,"O produto: '"+vendaItens.getDesc_produto()+"' está inativo. Favor verificar");
                return false;
            }
        }
        return true;
    }

    /**
     * A null filter matches any value; returns the first matching line, or null early when the
     * product is not in the order.
     */
    public VendaItens findItem(String codProd, String tipo, Integer idComboItn, Integer idPromocaoItn, Integer idDescontoVolume) {
        if(!this.containsProduto(codProd)) return null;

        for(VendaItens itens : this.getITENS()){
            if(
                itens.getCOD_PROD().equals(codProd)
                && itens.getTIPO().equals(tipo)
                && (idComboItn == null || itens.getID_COMBO_ITN() == idComboItn)
                && (idPromocaoItn == null || itens.getID_PROMOCAO_ITN() == idPromocaoItn)
                && (idDescontoVolume == null || itens.getID_DESCONTO_VOLUME() == idDescontoVolume)
            ){
                return itens;
            }
        }

        return null;
    }

    /**
     * Builds the order payload: header pairs, optional pairs only when set, one object per line,
     * the return descriptions, the promotion quantities used and the distinct suppliers.
     * TOTAL_VENDA is the plain sum of line totals, without the order-level discounts that
     * getTotalVenda subtracts. Only json is returned.
     */
    public TJSONObject toJSON() {
        TJSONObject jsonSend = new TJSONObject();
        TJSONObject json = new TJSONObject();
        TJSONObject devolucao = new TJSONObject();
        TJSONObject qtd_promocao_json = new TJSONObject();
        TJSONObject jsonFornecedor = new TJSONObject();
        TJSONArray array = new TJSONArray();
        TJSONArray arrayDevolucao = new TJSONArray();
        TJSONArray qtd_promocao_array = new TJSONArray();
        TJSONArray array_forn = new TJSONArray();
        Date d = new Date();
        ArrayList<Promocao> promocoes = new ArrayList<>();
        ArrayList<Fornecedor> fornecedores = new ArrayList<>();

        json.addPairs("COD_CLI",this.getCOD_CLI());
        json.addPairs("NOME_CLI",this.getCliente().getNOME_CLI());
        // Under one company flag COD_VEN is taken from the logged-in user instead of the order.
        if(isUNIDOS_VELA()){
            json.addPairs("COD_VEN", Global.getGlobal().getUsuario().getCOD_FUNC());
        }else{
            json.addPairs("COD_VEN", this.getCOD_VEN());
        }
        json.addPairs("TABELA",""+this.getTABELA());
        json.addPairs("DATA_CADASTRO",converterDateEmStringComHora(this.getDATA_CADASTRO()));
        json.addPairs("DATA_PEDIDO",converterDateEmStringComHora(this.getDATA_PEDIDO()));
        json.addPairs("DATA_FATURA", converterDateEmStringComHora(this.getDATA_FATURA()));
        json.addPairs("PERC_FAT",this.getPERC_FAT().intValue());
        json.addPairs("ID_TIPO_NOTA",this.getID_TIPO_NOTA());
        json.addPairs("COD_EMP",this.getCOD_EMP());
        json.addPairs("ID_CHECKIN",this.getID_CHECKIN());
        json.addPairs("COD_FORM",this.getCOD_FORM());
        json.addPairs("TIPO_FAT",this.getTIPO_FAT());
        json.addPairs("COMPRADOR",this.getCOMPRADOR());
        json.addPairs("STATUS",this.getSTATUS());
        json.addPairs("DESCONTO_VALOR",this.getDESCONTO_VALOR());
        json.addPairs("DESCONTO_PERCENTUAL", 0D);
        json.addPairs("DESC_ME",this.getDESCONTO_ME());
        json.addPairs("OBS",this.getOBS());
        json.addPairs("ID",this.getID());
        json.addPairs("ACRE_TABELA",this.getACRE_TABELA());

        // A resend code is sent only when it parses to a number above 0.
        if(this.getCODIGO_REENVIO()!=null && parseIntDef(this.getCODIGO_REENVIO(),0)>0)
            json.addPairs("CODIGO_REENVIO",this.getCODIGO_REENVIO());

        if(this.getCOD_BORD()!=null && !this.getCOD_BORD().isEmpty())
            json.addPairs("COD_BORD",this.getCOD_BORD());

        if(this.getCODIGO_VENDA_PAI()!=null)
            json.addPairs("CODIGO_VENDA_PAI",this.getCODIGO_VENDA_PAI());

        if(this.getID_VERBA_PAI()>0)
            json.addPairs("ID_VERBA_PAI",this.getID_VERBA_PAI());

        if(this.getID_FUNIL_VENDAS()>0)
            json.addPairs("ID_FUNIL_VENDAS",this.getID_FUNIL_VENDAS());

        if(this.getID_LOCAL_ESTOQUE()>0)
            json.addPairs("ID_LOCAL_ESTOQUE",this.getID_LOCAL_ESTOQUE());

        if(this.getID_FUNIL_VENDAS()>0)
            json.addPairs("ID_FUNIL_VENDAS",this.getID_FUNIL_VENDAS());

        if(this.getCOD_EMP_FAT()>0)
            json.addPairs("COD_EMP_FAT",this.getCOD_EMP_FAT());

        if(this.getUUID()!=null)
            json.addPairs("UUID",this.getUUID());

        if(this.getID_TIPO_NOTA()>0)
            json.addPairs("ID_TIPO_NOTA",this.getID_TIPO_NOTA());

        if(!this.getENTREGA_TURNO_PREFERENCIAL().isEmpty())
            json.addPairs("ENTREGA_TURNO_PREFERENCIAL",this.getENTREGA_TURNO_PREFERENCIAL());

        if( this.getID_CRMMONGOIOS()!=null &&
            !this.getID_CRMMONGOIOS().isEmpty()
        ){
            json.addPairs("ID_CRMMONGOIOS",this.getID_CRMMONGOIOS());
        }



        // INICIO - Preenche os itens da nota
        double totalVenda = 0d;
        // Quantity lookups inside this loop pass false, so they use the cached maps instead of
        // reloading lines from the database for every line.
        for(VendaItens itens : this.getITENS()){
            TJSONObject jsonItem = new TJSONObject();
            jsonItem.addPairs("COD_PROD",itens.getCOD_PROD());
            jsonItem.addPairs("QTD",itens.getQTD());
            jsonItem.addPairs("QTD_02",itens.getQTD_02());
            jsonItem.addPairs("PRECO",itens.getPRECO());

            totalVenda +=(itens.getTotal());
            jsonItem.addPairs("TOTAL",itens.getTotal());
            jsonItem.addPairs("PA",itens.getP1());
            jsonItem.addPairs("P1",itens.getP1());
            jsonItem.addPairs("P2",itens.getP2());
            jsonItem.addPairs("P3",itens.getP3());
            jsonItem.addPairs("P4",itens.getP4());
            jsonItem.addPairs("P5",itens.getP5());
            jsonItem.addPairs("P6",itens.getP6());

            jsonItem.addPairs("PRECO_TABELA",itens.getPRECO_TABELA());
            jsonItem.addPairs("PRECO_VERBA",itens.getPRECO_VERBA());
            jsonItem.addPairs("ID_PROMOCAO_ITN",itens.getID_PROMOCAO_ITN());
            jsonItem.addPairs("ID_DESCONTO_VOLUME",itens.getID_DESCONTO_VOLUME());
            jsonItem.addPairs("DESC_PERC",itens.getDESC_PERC());
            jsonItem.addPairs("DESC_VALOR",itens.getDESC_VALOR());
            jsonItem.addPairs("VERBA",itens.getVERBA());
            jsonItem.addPairs("ITEM",itens.getITEM());
            jsonItem.addPairs("ID",itens.getID());
            jsonItem.addPairs("TIPO",itens.getTIPO());
            jsonItem.addPairs("GERAR_VERBA",itens.getGERAR_VERBA());
            jsonItem.addPairs("DESCONTO_VOLUME",itens.getDESCONTO_VOLUME());
            jsonItem.addPairs("TABELA_ITEM", (itens.getTABELA_ITEM()>0)? itens.getTABELA_ITEM() : this.getTABELA());
            jsonItem.addPairs("BON_AUTO",itens.getBON_AUTO());

            if(itens.getID_COMBO()>0){
                jsonItem.addPairs("ID_COMBO_ITN",itens.getID_COMBO_ITN());
                jsonItem.addPairs("ID_COMBO",itens.getID_COMBO());
            }

            jsonItem.addPairs("ID_COMBO",itens.getID_COMBO());
            jsonItem.addPairs("QTD_ESTOQUE",this.quantidadeGeralDoProdutoNaVenda(itens.getCOD_PROD(),false));
            jsonItem.addPairs("QTD_ESTOQUE_02",this.quantidadeGeralDoProdutoNaVendaEstoqueDeposito(itens.getCOD_PROD(),false));


            // Each promotion is read once and kept in promocoes, which also feeds the QTD_PROMOCAO
            // list below; other lines send the product's plain sale quantity.
            if(itens.getID_PROMOCAO_ITN()>0){
                Promocao promocao = buscaPromocao(promocoes,itens.getID_PROMOCAO_ITN());
                if(promocao==null){
                    promocao = new DBPromocao().getPromocao(this.getID(),itens.getID_PROMOCAO_ITN());
                    promocoes.add(promocao);
                }

                jsonItem.addPairs("QTD_PROMOCAO",promocao.getQTD_ATUAL());
            }else{
                jsonItem.addPairs("QTD_PROMOCAO",this.quantidadeDoProdutoNaVenda(itens.getCOD_PROD(),false));
            }


            // Suppliers are deduplicated by code with a linear search.
            if(itens.getProduto().getCOD_FORN()!=null){
                boolean fornecedorPersentes = false;
                for (Fornecedor fornecedor : fornecedores) {
                    if(fornecedor.getCOD_FORN().equals(itens.getProduto().getCOD_FORN())){
                        fornecedorPersentes = true;
                        break;
                    }
                }

                if(!fornecedorPersentes){
                    Fornecedor fornecedor = new Fornecedor();
                    fornecedor.setCOD_FORN(itens.getProduto().getCOD_FORN());
                    fornecedores.add(fornecedor);
                }
            }

            array.add(jsonItem);
        }
        json.addPairs("ITENS",array);
        // FIM - Preenche os itens da nota

        // INICIO - Preenche as descricao de troca da nota
        this.carregarDevolucoes();
        // Return descriptions are reloaded, and the image is sent only when present.
        for(VendaDev vendaDev : this.getDevolucoes()){
            devolucao = new TJSONObject();
            devolucao.addPairs("TIPO",vendaDev.getTIPO());
            devolucao.addPairs("DESCRICAO",vendaDev.getDESCRICAO());
            devolucao.addPairs("VALOR",vendaDev.getVALOR());
            devolucao.addPairs("VALOR_PERMITIDO",vendaDev.getVALOR_PERMITIDO());
            devolucao.addPairs("CODIGO",vendaDev.getCODIGO());

            if(vendaDev.getIMAGEM()!=null && !vendaDev.getIMAGEM().isEmpty()){
                devolucao.addPairs("IMAGEM",vendaDev.getIMAGEM());
            }

            arrayDevolucao.add(devolucao);
        }
        json.addPairs("DESCRICAO_TROCA",arrayDevolucao);
        // FIM - Preenche as descricao de troca da nota


        // INICIO - Quantidade das Promocoes vendidas
        for (Promocao promocao: promocoes) {
            qtd_promocao_json = new TJSONObject();
            qtd_promocao_json.addPairs("ID_PROMOCAO_ITN",promocao.getID_PROMOCAO_ITN());
            qtd_promocao_json.addPairs("QTD",promocao.getQTD_ATUAL());
            qtd_promocao_array.add(qtd_promocao_json);
        }
        json.addPairs("QTD_PROMOCAO",qtd_promocao_array);
        // FIM - Quantidade das Promocoes vendidas

        // INICIO - Lista dos fornecedores presentes na venda
        for (Fornecedor fornecedor: fornecedores) {
            jsonFornecedor = new TJSONObject();
            jsonFornecedor.addPairs("COD_FORN",fornecedor.getCOD_FORN());
            array_forn.add(jsonFornecedor);
        }
        json.addPairs("FORNECEDORES",array_forn);
        // FIM - Lista dos fornecedores presentes na venda

        json.addPairs("TOTAL_VENDA",totalVenda);

        return json;
    }

    /**
     * Only when the company controls deposit stock: invoice-only products, and under one company
     * flag every line for one client code, need QTD_02 equal to QTD. All offenders are listed
     * together. Example: QTD 5 with QTD_02 3 is listed.
     */
    public boolean validaQuantidadeDeposito(Activity activity){
        DBProduto dbProduto = new DBProduto();

        if(Global.getGlobal().getEmpresa().controlaEstoqueDeposito()){
            // Lista de estoques insuficientes
            ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> listaProtudosInvalidos = new ArrayList<>();
            for(VendaItens vendaItens : this.getITENS()){
                Produto produto = dbProduto.getProdutoPorCodigo(vendaItens.getCOD_PROD());

                if(isSOL() && this.getCOD_CLI().equals("05006") && vendaItens.getQTD_02() != vendaItens.getQTD()){
                    listaProtudosInvalidos.add(
                            new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                                    produto, "PRODUTO SÓ PERMITE VENDAS COM NOTA."
                            )
                    );
                    continue;
                }

                if(!produto.getAPENAS_COM_NOTA().equals("S")) continue;

                if(vendaItens.getQTD_02() != vendaItens.getQTD()){
                    listaProtudosInvalidos.add(
                        new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                            produto, "PRODUTO SÓ PERMITE VENDAS COM NOTA."
                        )
                    );
                    continue;
                }
            }

            if(listaProtudosInvalidos.size() > 0){
                exibeAlertaValidacaoProdutos(
                        activity,
                        "O seguintes produtos não passaram na validação. Favor verificar.",
                        listaProtudosInvalidos
                );
                return false;
            }
        }

        return true;
    }

    /**
     * Applies under one company flag only; lists each product missing a required companion product
     * with the units still needed. Example: minimum 6 with 2 present asks for 4.
     */
    public boolean validaVendaCasada(Activity activity){

        if(!isSOL()){
            // Validacao exclusiva de uma empresa
            // As demais nao usam vendas casadas
            return true;
        }

        ArrayList<VendaCasada> naoAprovados = DBVendaCasada.listProdutosNaoAprovados(this.getID());
        if(naoAprovados.size() > 0){

            ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> listItens = new ArrayList<>();
            for(VendaCasada item : naoAprovados){
                String msgErro = " EXIGE A ADIÇÃO DE MAIS "+((int)(item.getQTD_MIN() - item.getQtd_atual())+" UNIDADE(S) DO PRODUTO "+item.getCOD_PROD_CASADO()+" - "+item.getDesc_produto_casado()+" ");
                listItens.add(
                    new ItemListAdapterProdutosValidacao.ItemValidacaoProduto(
                        item.getCOD_PROD(),
                        item.getDesc_produto(),
                        msgErro
                    )
                );
            }

            if(listItens.size()>0){
                exibeAlertaValidacaoProdutos(activity,
                    "O seguintes produtos não passaram na validação. Favor verificar.",
                    listItens
                );
                return false;
            }
        }

        return true;
    }

    public String getCODIGO_VENDA_PAI() {
        return CODIGO_VENDA_PAI;
    }

    public void setCODIGO_VENDA_PAI(String CODIGO_VENDA_PAI) {
        this.CODIGO_VENDA_PAI = CODIGO_VENDA_PAI;
    }

    /**
     * Both parent getters load through carregarVendaPai, which fills parent order and parent verba
     * together.
     */
    public Venda getVendaPai() {
        if(this.vendaPai==null){
            this.carregarVendaPai();
        }
        return this.vendaPai;
    }

    public Verba getVerbaPai(){
        if(this.verbaPai==null){
            this.carregarVendaPai();
        }
        return this.verbaPai;
    }

    /**
     * The parent order is read by its code when the code parses above 0, and cleared otherwise;
     * the parent verba is read only when ID_VERBA_PAI > 0 and kept as it was when nothing is
     * found.
     */
    public void carregarVendaPai() {
        if(parseIntDef(this.getCODIGO_VENDA_PAI(),0)>0){
            ArrayList<Venda> listaVendas = new DBVenda().getVenda(
                0,this.getCODIGO_VENDA_PAI()
            );

            if(listaVendas.size()>0){
                this.vendaPai = listaVendas.get(0);
            }
        }else{
            this.vendaPai = null;
        }

        if(this.getID_VERBA_PAI()>0){
            ArrayList<Verba> verbas = DBCalcularVerba.listaVerbas(this.getID_VERBA_PAI(),this.getCOD_CLI());
            if(verbas.size()>0){
                this.verbaPai = verbas.get(0);
            }
        }
    }

    /**
     * Counts child orders linked to this order's CODIGO.
     */
    public int getNrVendasFilhas() {
        return this.getNrVendasFilhas(this.getID());
    }
    public int getNrVendasFilhas(int idVenda) {
        return DBVenda.getNrVendasFilhas(this.getCODIGO(),idVenda);
    }

    public int getID_VERBA_PAI() {
        return ID_VERBA_PAI;
    }

    public void setID_VERBA_PAI(int ID_VERBA_PAI) {
        this.ID_VERBA_PAI = ID_VERBA_PAI;
    }

    public int getID_FUNIL_VENDAS() {
        return ID_FUNIL_VENDAS;
    }

    public void setID_FUNIL_VENDAS(int ID_FUNIL_VENDAS) {
        int OLD_ID_FUNIL_VENDAS = this.ID_FUNIL_VENDAS;
        this.ID_FUNIL_VENDAS = ID_FUNIL_VENDAS;
        if(OLD_ID_FUNIL_VENDAS != ID_FUNIL_VENDAS) this.funilVendas = null;
    }

    public String getCOD_FUNIL_VENDAS() {
        return COD_FUNIL_VENDAS;
    }

    public void setCOD_FUNIL_VENDAS(String COD_FUNIL_VENDAS) {
        this.COD_FUNIL_VENDAS = COD_FUNIL_VENDAS;
    }

    /**
     * The first read turns null into N and stores it; SIT_CARGA and ST_VENDA below follow the same
     * pattern.
     */
    public String getUSOU_VERBA() {
        if(this.USOU_VERBA==null){
            this.USOU_VERBA = "N";
        }
        return USOU_VERBA;
    }

    public void setUSOU_VERBA(String USOU_VERBA) {
        this.USOU_VERBA = USOU_VERBA;
    }

    public String getSIT_CARGA() {
        if(this.SIT_CARGA==null){
            this.SIT_CARGA = "N";
        }
        return SIT_CARGA;
    }

    public void setSIT_CARGA(String SIT_CARGA) {
        this.SIT_CARGA = SIT_CARGA;
    }

    public String getST_VENDA() {
        if(ST_VENDA==null) ST_VENDA = "";
        return ST_VENDA;
    }

    public void setST_VENDA(String ST_VENDA) {
        this.ST_VENDA = ST_VENDA;
    }
    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
    public double getTotalSemProdutosQueNaoGeramVerba() {
        if( this.totalSemProdutosQueNaoGeramVerba==null) this.calcularTotais();
        return this.totalSemProdutosQueNaoGeramVerba;
    }

    public ArrayList<Combo> getCombos() {
        if(this.combos==null) this.calcularTotais();
        return this.combos;
    }
    /**
     * True when any line belongs to a combo; possuiProdutoAdicionado is the reverse test for lines
     * outside combos.
     */
    public boolean possuiComboAdicionado(){
        for(VendaItens itens : this.getITENS()){
            if(itens.getID_COMBO()>0) return true;
        }
        return false;
    }
    public boolean possuiProdutoAdicionado(){
        for(VendaItens itens : this.getITENS()){
            if(itens.getID_COMBO()==0) return true;
        }
        return false;
    }

    public FunilVendas getFunilVendas() {
        if(this.funilVendas==null){
            this.carregarFunilVendas();
        }
        return this.funilVendas;
    }

    /**
     * Prefers the numeric id, then the code; with neither the funnel is cleared.
     */
    public void carregarFunilVendas() {
        if(this.getID_FUNIL_VENDAS()>0){
            this.funilVendas = DBFunilVendas.getById(this.getID_FUNIL_VENDAS());
        }else if(!isNullOrEmpty(this.getCOD_FUNIL_VENDAS())){
            this.funilVendas = DBFunilVendas.getByCod(this.getCOD_FUNIL_VENDAS());
        }else{
            this.funilVendas = null;
        }
    }

    public TipoNota getTipoNota() {
        if(this.tipoNota==null){
            this.carregarTipoNota();
        }
        return tipoNota;
    }

    public void carregarTipoNota(){
        this.tipoNota = DBTipoNota.get(this.getID_TIPO_NOTA());
    }

    public Empresa getEmpresaFaturamento() {
        if(this.empresaFaturamento==null){
            this.carregarEmpresaFaturamento();
        }
        return empresaFaturamento;
    }

    public void carregarEmpresaFaturamento(){
        this.empresaFaturamento = new DBEmpresa().getEmpresa(this.getCOD_EMP_FAT());
    }



    /**
     * Stock company: the billing company when the company shows stock per company and lets the
     * seller choose where to bill, the order company when it only shows stock per company,
     * otherwise 1. Example: with both settings and COD_EMP_FAT 2, processarEstoque uses the
     * company 2 columns.
     */
    public int codEmpEstoque(){
        if(     Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas()
            &&  Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()
        ){
            return this.getCOD_EMP_FAT();
        }else if(Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas()){
            return this.getCOD_EMP();
        }
        return 1;
    }

    public int getNrItensVenda() {
        if(this.nrItensVenda==null)
            this.calcularTotais();
        return this.nrItensVenda;
    }

    public int getNrItensBonificacao() {
        if(this.nrItensBonificacao==null)
            this.calcularTotais();
        return this.nrItensBonificacao;
    }
    public int getNrItensTroca() {
        if(this.nrItensTroca==null)
            this.calcularTotais();
        return this.nrItensTroca;
    }
    /**
     * Replaces automatic bonifications: deletes B lines marked BON_AUTO S, asks the active scheme
     * which products qualify, and adds one zero-priced B line per product with the group quantity.
     * Each line is written right after adicionarItens because the next adicionarItens reloads
     * stored lines. The volume-discount id is set only under the second scheme, and gravar runs at
     * the end.
     */
    public void processarBonificacoesAutomaticas() {

        this.carregarItens();

        String sqlDelete = " DELETE FROM VENDA_ITN "+
            "      WHERE ID_VENDA = "+this.getID()+
            "          AND TIPO     = 'B' "+
            "         AND BON_AUTO = 'S'  ";
        BancoDeDados.execSQL(sqlDelete);

        ArrayList<DescontoVolume> listaProdsAutoBonificados = Global.getGlobal().getEmpresa().descontoVolume2()?
                DBDescontoVolume2.getProdutosPodemSerBonificadosAutomaticamente2(this.getID()) :
                DBDescontoVolume.getProdutosPodemSerBonificadosAutomaticamente(this.getID());

        for(DescontoVolume produtoBonificado : listaProdsAutoBonificados){

            VendaItens itens = new VendaItens();
            itens.setID_VENDA_CAB(this.getID());
            itens.setTABELA_ITEM(this.getTABELA());

            itens.setTIPO("B");
            itens.setCOD_PROD(produtoBonificado.getItn_cod_prod());
            itens.setBON_AUTO("S");

            itens.setPRECO(0d);
            // PRECO_TABELA keeps the surcharged table price that totalBonificacao sums;
            // PRECO_PRODUTO is the unsurcharged price.
            itens.setPRECO_TABELA(itens.getProduto().getPrecoPorTabela(itens.getTABELA_ITEM(),this.getACRE_TABELA()));
            itens.setPRECO_VERBA(0d);
            itens.setPRECO_PRODUTO(itens.getProduto().getPrecoPorTabela(itens.getTABELA_ITEM(),0d,0d));
            itens.setVERBA(0d);
            itens.setQTD( produtoBonificado.getQtd_agrupador() );
            itens.setDESC_PERC(0d);
            itens.setDESC_VALOR(0d);
            itens.setDESCONTO_VOLUME("S");

            if(Global.getGlobal().getEmpresa().descontoVolume2()){
                itens.setID_DESCONTO_VOLUME(produtoBonificado.getID_DESCONTO_VOLUME());
            }

            this.adicionarItens(itens);
            new DBVendaItens().gravarVendaItens(itens);
        }
        this.gravar();
    }
    /**
     * Deletes the automatic bonification lines and reloads, so the in-memory list drops them.
     */
    public void extornarBonificacoesAutomaticas(){
        String sqlDelete = " DELETE FROM VENDA_ITN "+
            "      WHERE ID_VENDA = "+this.getID()+
            "          AND TIPO     = 'B' "+
            "         AND BON_AUTO = 'S'  ";
        BancoDeDados.execSQL(sqlDelete);
        this.carregarItens();
    }

    public double getCALC_TOTAL_PEDIDO() {
        return CALC_TOTAL_PEDIDO;
    }

    public void setCALC_TOTAL_PEDIDO(double CALC_TOTAL_PEDIDO) {
        this.CALC_TOTAL_PEDIDO = CALC_TOTAL_PEDIDO;
    }

    public double getCALC_TOTAL_VERBA() {
        return CALC_TOTAL_VERBA;
    }

    public void setCALC_TOTAL_VERBA(double CALC_TOTAL_VERBA) {
        this.CALC_TOTAL_VERBA = CALC_TOTAL_VERBA;
    }
    /**
     * Builds the code list on demand through calcularTotais and looks for the code followed by a
     * comma.
     */
    public boolean containsProduto(String cod_prod) {
        if(this.codProdsAdicionados==null)
            this.calcularTotais();
        return this.codProdsAdicionados.contains(cod_prod+",");
    }
    /**
     * Loaded once and kept until carregarItens clears it.
     */
    public boolean contaisPromocaoCAB(int id_promocao_cab) {
        if(this.listaPromocaoCabNaVenda == null){
            this.listaPromocaoCabNaVenda = DBPromocao.promocoesNaVenda(this.getID());
        }

        return this.listaPromocaoCabNaVenda.contains(id_promocao_cab);
    }

    /**
     * Picks the initial price table. The client's default payment type is adopted first (except
     * under one company flag), since the payment-form rule reads TIPO_FAT. A city absolute table
     * wins; then company-specific rules, client table, group table, city table, payment-form
     * table, CNPJ/CPF rule and company default are tried in that order, and the first that applies
     * returns.
     */
    public void carregaTabelaInicial(boolean usaTabelaPorCNPJ_CPF, boolean considerarTabelaPreenchida) {

        if(!isTRAPIA() && this.getCliente()!=null && this.getCliente().getTIPO_FAT()!=null && !this.getCliente().getTIPO_FAT().isEmpty()){
            this.setTIPO_FAT(this.getCliente().getTIPO_FAT());
        }

        if(this.getClienteCidadeTabelaAbsoluta()>0){
            this.setTABELA(this.getClienteCidadeTabelaAbsoluta());
            return;
        }

        // Under three company flags, users with one of four listed nicknames get table 3, everyone
        // else table 1 for CNPJ clients and 2 for CPF clients.
        if(isMONGOIOS() || isCENTAURO_VC() || isCENTAURO_SUL()) {
            if (
                Global.getGlobal().getUsuario().getAPELIDO().equals("USUARIO_ESPECIAL_1") ||
                Global.getGlobal().getUsuario().getAPELIDO().equals("USUARIO_ESPECIAL_2") ||
                Global.getGlobal().getUsuario().getAPELIDO().equals("USUARIO_ESPECIAL_3") ||
                Global.getGlobal().getUsuario().getAPELIDO().equals("USUARIO_ESPECIAL_4")
            ) {
                this.setTABELA(3);
            } else {
                this.setTABELA((this.getCliente().isCNPJ(true)) ? 1: 2);
            }
            return;
        }else if(isEDIMOTOS()){
            this.setTABELA(1);
            return;
        }else if(isUNIDOS_SABAO()){
            this.setTABELA(1);
            return;
        }else if(isUNIDOS_VELA() && Global.getGlobal().getEmpresa().getCNPJ().equals("14726277000100")){
            this.setTABELA(2);
            return;
        }
        else if(Global.getGlobal().getEmpresa().tabelaVendaPorCliente()  &&
                this.getCliente() != null &&
                this.getCliente().getTABELA() > 0
        ){
            this.setTABELA(cliente.getTABELA());
            return;
        }         else if(Global.getGlobal().getEmpresa().tabelaVendaPorClienteNaoObrigatorio()  &&
                this.getCliente() != null &&
                this.getCliente().getTABELA() > 0
        ){
            this.setTABELA(cliente.getTABELA());
            return;
        }
         else if(Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() &&
                this.getCliente() != null &&
                this.getCliente().getTABELA() > 0
        ){
            if(this.getCliente().isClienteRegraTabela3E4Armazem()){
                this.getCliente().isCNPJ(true);
                this.setTABELA(3);
                return;
            }else{
                this.setTABELA(this.getCliente().getTABELA());
                return;
            }
        }
        else if(Global.getGlobal().getEmpresa().tabelaVendaPorCidade() &&
                this.getCliente() != null &&
                this.getCliente().getCIDADE() != null &&
                this.getCliente().getTabelaCidade() > 0){
            this.setTABELA(cliente.getTabelaCidade());
            return;
        }else if(Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamento()){
            // Takes the form matching the current COD_FORM, or the first offered one; if its table
            // is above 0 and differs, table and form both switch, and setCOD_FORM recomputes
            // ACRE_TABELA. This branch returns even when no form is offered.
            List<FormaPagamento> listaFormaPagamento = DBFormaPagamento.getFormasPagamento(
                "",this.getCOD_CLI(),this.getTIPO_FAT(),
                Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa()? this.codEmpEstoque() : 0
            );
            if(listaFormaPagamento.size()>0){
                FormaPagamento formaPagamento = null;
                for (FormaPagamento itemFormPag : listaFormaPagamento) {
                    if(equalsSGI(itemFormPag.getCOD_FORM(),this.getCOD_FORM())){
                        formaPagamento = itemFormPag;
                        break;
                    }
                }

                formaPagamento = formaPagamento==null? listaFormaPagamento.get(0) : formaPagamento;

                if(formaPagamento.getTabela()>0 && formaPagamento.getTabela() != this.getTABELA()){
                    this.setTABELA(formaPagamento.getTabela());
                    this.setCOD_FORM(formaPagamento.getCOD_FORM());
                }
            }
            return;
        }
        else if(
            Global.getGlobal().getEmpresa().tabela1CNPJ_2CPF() ||
            Global.getGlobal().getEmpresa().tabela1CPF_2CNPJ() ||
            (this.getTABELA()==0 && usaTabelaPorCNPJ_CPF)
        ){
            // tabelaVendaPadrao decides under the CNPJ/CPF company settings or while the table is
            // still 0 and the caller asks for the CNPJ/CPF rule; a null or 0 result keeps the
            // current table.
            Integer tabelaAtual = Global.getGlobal().getEmpresa().tabelaVendaPadrao(this,considerarTabelaPreenchida);
            if(tabelaAtual!=null && tabelaAtual > 0){
                this.setTABELA(tabelaAtual);
            }
            return;
        }
        else if( in(isCENTRALDASCARNES(),isCENTRALSM(),isCENTRALSM_ATACADO()) &&
                this.getCliente()!=null &&
                this.getCliente().getTABELA()==0 &&
                this.getClienteCodCid()!=null && this.getClienteCodCid().equals("00001")
        ){
            this.setTABELA( (isCENTRALSM_ATACADO())? 3 : 1);
            return;
        }
        else if(this.getCliente().isClienteRegraTabela3E4Armazem()){
            this.getCliente().isCNPJ(true);
            this.setTABELA(3);
            return;
        }
        else if(usaTabelaPorCNPJ_CPF){
            String cnpj_cpf = Mascara.semMascara(this.getCliente().getCGC_CPF_CL());
            if(this.getCliente().isCNPJ(true)){
                this.setTABELA(1);
            }else{
                // Cliente possui como tipo de cadastro o CPF
                this.setTABELA(2);
            }
            return;
        }
        // Fallback: the company default table when it returns a value above 0.
        Integer tabelaAtual = Global.getGlobal().getEmpresa().tabelaVendaPadrao(this,considerarTabelaPreenchida);
        if(tabelaAtual!=null && tabelaAtual > 0){
            this.setTABELA(tabelaAtual);
        }
    }

    /**
     * 880 when apesar_erro is set, otherwise 900.
     */
    public int limiteItens(boolean apesar_erro) {
        return (apesar_erro)? 880 : 900;
    }
}
