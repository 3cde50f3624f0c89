package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendasItensNovo;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.util.Date;

/**
 * Sales screen built on tabs. Field visibility depends on the company settings held in Global and,
 * once loaded, on the sale itself. instanciarObjetos must run before carregarVendaNaTela, because
 * the latter writes into the views bound here.
 */
public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {
    private Venda venda;
    private ImageView arrowRight;
    private ImageView arrowLeft;
    private HorizontalScrollView horizontalScrollView;
    private TabHost tabhost;

    private Spinner spTipoPagamento, spFormaPagamento, spTabelaPreco, spEmpresaFaturar;
    private Spinner spTipoNota;
    private TextView tvTipoNota;

    private Spinner spTurnoEntrega;
    private TextView tvTurnoEntrega;

    private EditText etData, etNome, etOBS, etComprador, etVendaPaiTexto, etVendaPaiCodigo, etVerbaPaiTexto,
            etVerbaPaiCodigo, etFunilVendasTexto, etFunilVendasCodigo, etAcrescimo2;

    private TextView tvVlProdutosVenda, tvVlTotalVenda, tvVlTotalItens, tvDesconto, tvAcrescimo, tvLimite, tvVerba,
            tvTroca, tvTrocaLabel,  tvDescontoME, tvDescontoMELabel, tvComissao;
    private LinearLayout llComissao;

    private ImageView ivAssinatura;

    private ExpandableListView lvItens;

    private TextView tvStatus;
    private TextView tvLabelTabelaPreco;
    private TextView tvTagDesconto;
    private TextView tvComprador;
    private TextView tvLabelVendaPai;
    private TextView tvLabelVerbaPai;
    private TextView tvLabelFunilVendas;
    private TextView tvLabelAcrescimo2;
    private TextView tvLabelEmpresaFaturar;

    private TextView tvEdicaoDescricao;
    private TextView tvEdicaoTotal;
    private EditText etEdicaoQuantidade;
    private EditText etEdicaoQuantidade2;
    private LinearLayout llEdicaoQuantidade2;
    private LinearLayout llEdicaoTotal;
    private EditText etEdicaoItemPreco;
    private EditText etEdicaoDesconto;
    private EditText etEdicaoCodigo;

    private Button btNovoProduto;
    private Button btEditarProduto;
    private Button btRemoverProduto;
    private Button btCombo;
    private LinearLayout llBtnCombo;
    private Button btPromocao;
    private LinearLayout llBtnPromocao;
    private LinearLayout llBtnAjuda;
    private Button btAjuda;
    private Button btAdicionarProduto;
    private Button btLiberarVenda;
    private Button btDesconto;
    private Button btSalvar;
    private ImageButton btOpcoes;
    private ImageButton btAssinatura;

    //Legenda
    private LinearLayout llLegenda;
    private LinearLayout llLegendaCombo;

    private ItemListAdapterVendasItensNovo lvAdapter;
    private TextView nrItensItens;
    private TextView nrItensVendas;


    private Integer idItem;
    private String visualizacao;

    /**
     * Binds every view and applies the company-level visibility and enablement rules. Rules that
     * also depend on the sale are applied again in carregarVendaNaTela.
     */
    private void instanciarObjetos() {
        this.arrowRight = findViewById(R.id.arrow_right);
        this.arrowLeft = findViewById(R.id.arrow_left);
        this.horizontalScrollView = findViewById(R.id.h_scroll);
        this.tabhost = this.getTabHost();

        this.lvItens = (ExpandableListView) findViewById(R.id.lv_vendas_itens_lista_itens);
        this.llBtnPromocao = (LinearLayout) findViewById(R.id.ll_btn_vendas_itens_promocao);
        this.llBtnCombo = (LinearLayout) findViewById(R.id.ll_btn_vendas_itens_combo);
        this.llBtnAjuda = (LinearLayout) findViewById(R.id.ll_btn_vendas_itens_ajuda);

        this.llLegenda = (LinearLayout) findViewById(R.id.ll_vendas_itens_legenda);
        this.llLegendaCombo = (LinearLayout) findViewById(R.id.ll_vendas_itens_legenda_combo);

        llComissao = (LinearLayout) findViewById(R.id.ll_vendas_info7);

        llEdicaoQuantidade2 = (LinearLayout) findViewById(R.id.ll_venda_itn_qtd_02);
        llEdicaoTotal = (LinearLayout) findViewById(R.id.ll_venda_itn_total);

        this.etData = (EditText) findViewById(R.id.et_vendas_data);
        this.etNome = (EditText) findViewById(R.id.et_vendas_nome);
        this.etOBS = (EditText) findViewById(R.id.et_vendas_obs);
        this.etComprador = (EditText) findViewById(R.id.et_vendas_comprador);

        //Campos
        this.etVendaPaiTexto = (EditText) findViewById(R.id.et_vendas_venda_pai_texto);
        this.etVendaPaiCodigo = (EditText) findViewById(R.id.et_vendas_venda_pai_codigo);

        this.etVerbaPaiTexto = (EditText) findViewById(R.id.et_vendas_verba_pai_texto);
        this.etVerbaPaiCodigo = (EditText) findViewById(R.id.et_vendas_verba_pai_codigo);

        this.etFunilVendasTexto = (EditText) findViewById(R.id.et_vendas_funil_vendas_texto);
        this.etFunilVendasCodigo = findViewById(R.id.et_vendas_funil_vendas_codigo);

        this.etAcrescimo2 = (EditText) findViewById(R.id.et_vendas_acrescimo2);

        this.tvVlProdutosVenda = (TextView) findViewById(R.id.tv_vendas_total_produtos);
        this.tvVlTotalVenda = (TextView) findViewById(R.id.tv_vendas_total);
        this.tvVlTotalItens = (TextView) findViewById(R.id.tv_vendas_itens_total);
        this.tvDesconto = (TextView) findViewById(R.id.tv_vendas_desconto);
        this.tvAcrescimo = findViewById(R.id.tv_vendas_acrescimo);
        this.tvDescontoME = (TextView) findViewById(R.id.tv_vendas_descontoME);
        this.tvDescontoMELabel = (TextView) findViewById(R.id.tv_vendas_descontoME_label);
        this.tvTroca = (TextView) findViewById(R.id.tv_vendas_troca);
        this.tvTrocaLabel = (TextView) findViewById(R.id.tv_vendas_troca_label);

        this.nrItensItens = (TextView) findViewById(R.id.tv_vendas_itens_nr_itens);
        this.nrItensVendas = (TextView) findViewById(R.id.tv_vendas_nr_itens);
        this.tvStatus = (TextView) findViewById(R.id.tv_vendas_status);
        this.tvLabelTabelaPreco = (TextView) findViewById(R.id.tv_vendas_tabela_preco);
        this.tvTipoNota = (TextView) findViewById(R.id.tv_vendas_perc_fat);
        this.tvTurnoEntrega = (TextView) findViewById(R.id.tv_vendas_turno_entrega);

        //Labels
        this.tvComprador = (TextView) findViewById(R.id.tv_vendas_comprador);
        this.tvLimite = (TextView) findViewById(R.id.tv_vendas_limite);
        this.tvVerba = (TextView) findViewById(R.id.tv_vendas_verbas);
        this.tvComissao = (TextView) findViewById(R.id.tv_vendas_comissao);

        //Labels_Campos
        this.tvLabelVendaPai = (TextView) findViewById(R.id.tv_vendas_venda_pai);
        this.tvLabelVerbaPai = (TextView) findViewById(R.id.tv_vendas_verba_pai);
        this.tvLabelFunilVendas = (TextView) findViewById(R.id.tv_vendas_funil_vendas);
        this.tvLabelAcrescimo2 = (TextView) findViewById(R.id.tv_vendas_acrescimo2);
        this.tvLabelEmpresaFaturar = (TextView) findViewById(R.id.tv_vendas_empresa_faturar);

        this.spTipoPagamento = (Spinner) findViewById(R.id.sp_vendas_tipo_pagamento);
        this.spFormaPagamento = (Spinner) findViewById(R.id.sp_vendas_forma_pagamento);
        this.spTabelaPreco = (Spinner) findViewById(R.id.sp_vendas_tabela_preco);
        this.spEmpresaFaturar = (Spinner) findViewById(R.id.sp_vendas_empresa_faturar);
        this.spTipoNota = (Spinner) findViewById(R.id.sp_vendas_perc_fat);
        this.spTurnoEntrega = (Spinner) findViewById(R.id.sp_vendas_turno_entrega);

        this.btNovoProduto = (Button) findViewById(R.id.btn_vendas_itens_adicionar_produtos);
        this.btEditarProduto = (Button) findViewById(R.id.btn_vendas_itens_editar_produtos);
        this.btRemoverProduto = (Button) findViewById(R.id.btn_vendas_itens_remover_produtos);
        this.btPromocao = (Button) findViewById(R.id.btn_vendas_itens_promocao);
        this.btCombo = (Button) findViewById(R.id.btn_vendas_itens_combo);
        this.btAdicionarProduto = (Button) findViewById(R.id.btn_vendas_adicionar_produtos);
        this.btLiberarVenda = (Button) findViewById(R.id.btn_vendas_liberar_venda);
        this.btDesconto = (Button) findViewById(R.id.btn_vendas_desconto);
        this.btSalvar = (Button) findViewById(R.id.btn_vendas_salvar);
        this.btAjuda = (Button) findViewById(R.id.btn_vendas_itens_ajuda);

        this.btOpcoes = findViewById(R.id.btn_opcoes);
        this.btAssinatura = findViewById(R.id.btn_venda_assinatura);
        ivAssinatura = findViewById(R.id.iv_assinatura);

        // These fields show values set by code only. Turning focus off keeps the EditText look
        // while blocking the keyboard.
        this.etData.setFocusable(false);
        this.etNome.setFocusable(false);
        this.etVendaPaiTexto.setFocusable(false);
        this.etVerbaPaiTexto.setFocusable(false);
        this.etAcrescimo2.setFocusable(false);

        this.tvTagDesconto = (TextView) findViewById(R.id.tv_vendas_itens_desc);
        tvEdicaoDescricao = (TextView) findViewById(R.id.tv_vendas_itens_descricao);
        tvEdicaoTotal = (TextView) findViewById(R.id.tv_vendas_itens_valor_item);
        etEdicaoQuantidade = (EditText) findViewById(R.id.et_vendas_itens_qtd);
        etEdicaoQuantidade2 = (EditText) findViewById(R.id.et_vendas_itens_qtd_02);
        etEdicaoItemPreco = (EditText) findViewById(R.id.et_vendas_itens_preco);
        etEdicaoDesconto = (EditText) findViewById(R.id.et_vendas_itens_desconto);
        etEdicaoCodigo = (EditText) findViewById(R.id.et_vendas_itens_codigo);

        // The flag is compared on the returned value, so PROMOCAO must not be null here. Only "S"
        // shows the promotion button.
        if (Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")) {
            llBtnPromocao.setVisibility(View.VISIBLE);
        } else {
            llBtnPromocao.setVisibility(View.GONE);
        }

        // Quantities start at "0" and the total starts blank, meaning no item is being edited yet.
        etEdicaoQuantidade.setText("0");
        etEdicaoQuantidade2.setText("0");

        tvEdicaoTotal.setText("");

        // Swaps the currency sign and the percent sign in the discount tag. Any TIPO_DESCONTO
        // other than "percentual" or "valor" leaves the layout text as is. A replace that finds
        // nothing changes nothing.
        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
            tvTagDesconto.setText(tvTagDesconto.getText().toString().replace("R$", "%"));
        } else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
            tvTagDesconto.setText(tvTagDesconto.getText().toString().replace("%", "R$"));
        }

        /**
         * Comprador só é visível para algumas empresas.
         */
        if(Empresa.isMONGOIOS() || Empresa.isCENTAURO_SUL() || Empresa.isCENTAURO_VC()){
            tvComprador.setVisibility(View.VISIBLE);
            etComprador.setVisibility(View.VISIBLE);
        } else {
            tvComprador.setVisibility(View.GONE);
            etComprador.setVisibility(View.GONE);
        }

        if (Global.getGlobal().getEmpresa().editaPreco()){
            etEdicaoItemPreco.setEnabled(true);
        } else {
            etEdicaoItemPreco.setEnabled(false);
        }

        // For UNIDOS_VELA this field means ME discount and is hidden for COD_EMP 2 and 3. For
        // every other company the same field is labelled as a bonus and shown only with the
        // bonus/exchange/volume permission.
        if (Empresa.isUNIDOS_VELA()){
            tvDescontoMELabel.setText("Desconto ME:");

            //Esconder desconto ME para as empresas 2 e 3
            if (Global.getGlobal().getEmpresa().getCOD_EMP() == 2 || Global.getGlobal().getEmpresa().getCOD_EMP() == 3){
                tvDescontoMELabel.setVisibility(View.GONE);
                tvDescontoME.setVisibility(View.GONE);
            }

        } else {
            tvDescontoMELabel.setText("Bonificação:");
            if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
                tvDescontoMELabel.setVisibility(View.VISIBLE);
                tvDescontoME.setVisibility(View.VISIBLE);
            } else {
                tvDescontoMELabel.setVisibility(View.GONE);
                tvDescontoME.setVisibility(View.GONE);
            }
        }


        // && binds tighter than ||, so the table combo is locked either for UNIDOS_VELA with this
        // exact CNPJ, or for SOL with any CNPJ.
        if (Empresa.isUNIDOS_VELA() && Global.getGlobal().getEmpresa().getCNPJ().equals("14726277000100") || Empresa.isSOL()){
            this.bloquearComboTabela();
        }

        if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            llLegenda.setVisibility(View.GONE);
        } else {
            llLegenda.setVisibility(View.GONE);
        }

        if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            tvTrocaLabel.setVisibility(View.VISIBLE);
            tvTroca.setVisibility(View.VISIBLE);
        } else {
            tvTrocaLabel.setVisibility(View.GONE);
            tvTroca.setVisibility(View.GONE);
        }

        if (Global.getGlobal().getEmpresa().canComboProdutos()) {
            llBtnCombo.setVisibility(View.VISIBLE);
            llLegendaCombo.setVisibility(View.VISIBLE);
        } else {
            llBtnCombo.setVisibility(View.GONE);
            llLegendaCombo.setVisibility(View.GONE);
        }

        // Exactly one of the two is shown: the second quantity field when stock is controlled per
        // warehouse, otherwise the item total.
        if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
            llEdicaoQuantidade2.setVisibility(View.VISIBLE);
            llEdicaoTotal.setVisibility(View.GONE);
        } else {
            llEdicaoQuantidade2.setVisibility(View.GONE);
            llEdicaoTotal.setVisibility(View.VISIBLE);
        }

        // The second markup shows when verba type is DIFERENCA_PRECO_TABELA with price editing and
        // the LAMAR check, and always for ARMAZEMDOSCOSMETICOS.
        if (Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.DIFERENCA_PRECO_TABELA) && Global.getGlobal().getEmpresa().editaPreco()
                && ValidacaoUtils.in(Empresa.isLAMAR())) {
            tvLabelAcrescimo2.setVisibility(View.VISIBLE);
            etAcrescimo2.setVisibility(View.VISIBLE);
        } else {
            if (Empresa.isARMAZEMDOSCOSMETICOS()) {
                tvLabelAcrescimo2.setVisibility(View.VISIBLE);
                etAcrescimo2.setVisibility(View.VISIBLE);
            } else {
                tvLabelAcrescimo2.setVisibility(View.GONE);
                etAcrescimo2.setVisibility(View.GONE);
            }
        }

        if(Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()) {
            tvLabelEmpresaFaturar.setVisibility(View.VISIBLE);
            spEmpresaFaturar.setVisibility(View.VISIBLE);
        } else {
            tvLabelEmpresaFaturar.setVisibility(View.GONE);
            spEmpresaFaturar.setVisibility(View.GONE);
        }

        if (Global.getGlobal().getEmpresa().exibeComissaoTelaVenda()) {
            llComissao.setVisibility(View.VISIBLE);
        } else {
            llComissao.setVisibility(View.GONE);
        }

        // The help button block is hidden after every other rule has run. This class never makes
        // it visible again.
        llBtnAjuda.setVisibility(View.GONE);
    }

    /**
     * Any non-null "SetarTAB" extra opens the tab tagged "Itens", whatever its content. Without
     * the extra the TabHost keeps its current tab.
     */
    private void setarTabItens() {
        String TAB = new String();
        TAB = getIntent().getStringExtra("SetarTAB");
        if (TAB != null) {
            tabhost.setCurrentTabByTag("Itens");
        }
    }

    /**
     * Fills missing defaults on venda before anything is displayed. When both dates are null they
     * receive the same Date instance, so order date and registration date are the same instant.
     * venda and its cliente must be non-null here.
     */
    private void carregarVendaNaTela() {
        // 0 means no item is selected for editing.
        idItem = 0;
        Date date = new Date();
        if (this.venda.getDATA_PEDIDO() == null) {
            this.venda.setDATA_PEDIDO(date);
        }
        if (this.venda.getDATA_CADASTRO() == null) {
            this.venda.setDATA_CADASTRO(date);
        }
        if (this.venda.getCOD_CLI() == null) {
            // The sale takes the client code from its client only when it has none of its own.
            this.venda.setCOD_CLI(this.venda.getCliente().getCOD_CLI());
        }
        if (this.venda.getSTATUS() == null) {
            this.venda.setSTATUS("PENDENTE");
        }

        this.etNome.setText(this.venda.getCliente().getNOME_CLI());

        // Without a client code (null or empty) the credit line is hidden. Otherwise it reads
        // "Limite: " followed by available and total limit joined by "/". For example, 1500
        // available of 5000 shows both values formatted, available first.
        if(this.venda.getCliente().getCOD_CLI() == null || this.venda.getCliente().getCOD_CLI().isEmpty()){
            this.tvLimite.setVisibility(View.GONE);
        } else {
            this.tvLimite.setText("Limite: " + ValidacaoUtils.formatoMoedaSemChifrao(this.venda.getCliente().getLimiteDisponivel()) + "/" + ValidacaoUtils.formatoMoedaSemChifrao(this.venda.getCliente().getLIMI_COMP()));
            this.tvLimite.setVisibility(View.VISIBLE);
        }

        this.etData.setText(ValidacaoUtils.converterDateEmStringSemHora(this.venda.getDATA_PEDIDO()));
        this.tvStatus.setText(this.venda.getSTATUS());

        this.etOBS.setText(this.venda.getOBS());
        this.etComprador.setText(this.venda.getCOMPRADOR());

        // The parent sale/verba block is refreshed only when a parent sale code exists or
        // ID_VERBA_PAI is above zero.
        if (this.venda.getCODIGO_VENDA_PAI() != null || this.venda.getID_VERBA_PAI() > 0) {
            atualizaVisualizacaoVendaPai();
        }

        if (this.venda.getAssinatura() != null) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivAssinatura, this.venda.getAssinatura());
        }
        // The second markup is shown as a percentage by appending "%" to the formatted number.
        this.etAcrescimo2.setText(ValidacaoUtils.formatoMoedaSemChifrao(this.venda.getACRE_TABELA2())+"%");

        // Keep this order. Items are loaded into venda before totals are shown and before the
        // adapter is built from the same venda.
        this.venda.carregarItens();
        carregarTotaisVenda();

        this.setarCombos();

        lvAdapter = new ItemListAdapterVendasItensNovo(this, venda);
        // Picking a row loads that item number into the edit area. Clearing the selection empties
        // the edit area.
        lvAdapter.setOnVendaItemSelected(new ItemListAdapterVendasItensNovo.OnVendaItemSelected() {
            @Override
            public void onVendaItemSelected(VendaItens vendaItens) {
                onListViewItemClick(vendaItens.getITEM());
            }
            @Override
            public void onNothingSelected() {
                limparEdicao();
            }
        });

        // Returning true marks the click as handled, so ExpandableListView does not run its own
        // expand/collapse. The adapter decides what a group click or child click does.
        lvItens.setOnGroupClickListener((v, v1, position, id) -> {
            lvAdapter.clickGrupo(v, position);

            return true;
        });
        lvItens.setOnChildClickListener(((v, v1, groupPosition, childPosition, id) -> {
            lvAdapter.clickItem(v, groupPosition, childPosition);

            return true;
        }));

        lvItens.setAdapter(lvAdapter);

        // Must run after setAdapter, since getGroupCount and expandGroup act on the adapter
        // already attached. Any value other than "S" leaves every group collapsed.
        if (Global.getGlobal().getConfiguracao().getTELA_VENDA_EXPANDE_PRODUTOS().equals("S")) {
            for (int i = 0; i < lvAdapter.getGroupCount(); i++){
                lvItens.expandGroup(i);
            }
        }

        // Bonus ("BON") and exchange ("TRO") sales never offer combo or promotion buttons. For
        // other sales the same company rules as in instanciarObjetos are applied again, overriding
        // what was set there. In the BON/TRO branch the combo legend is left as instanciarObjetos
        // set it.
        if (ValidacaoUtils.in(this.venda.getTIPO_FAT(), "BON", "TRO")) {
            llBtnCombo.setVisibility(View.GONE);
            llBtnPromocao.setVisibility(View.GONE);
        } else {
            if (Global.getGlobal().getEmpresa().canComboProdutos()) {
                llBtnCombo.setVisibility(View.VISIBLE);
                llLegendaCombo.setVisibility(View.VISIBLE);
            } else {
                llBtnCombo.setVisibility(View.GONE);
                llLegendaCombo.setVisibility(View.GONE);
            }

            if (Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")) {
                llBtnPromocao.setVisibility(View.VISIBLE);
            } else {
                llBtnPromocao.setVisibility(View.GONE);
            }
        }

        // Unlike the company-only rules above, the price table choice depends on this sale.
        if (!Global.getGlobal().getEmpresa().vendedorPodeEscolherTabelaVenda(this.venda)) {
            spTabelaPreco.setVisibility(View.GONE);
            tvLabelTabelaPreco.setVisibility(View.GONE);
        } else {
            spTabelaPreco.setVisibility(View.VISIBLE);
            tvLabelTabelaPreco.setVisibility(View.VISIBLE);
        }

        if(Global.getGlobal().getEmpresa().vendedorPodeEscolherTipoNota()) {
            tvTipoNota.setVisibility(View.VISIBLE);
            spTipoNota.setVisibility(View.VISIBLE);
        } else {
            tvTipoNota.setVisibility(View.GONE);
            spTipoNota.setVisibility(View.GONE);
        }

        if(Global.getGlobal().getEmpresa().vendedorPodeEscolherTurnoEntrega()) {
            tvTurnoEntrega.setVisibility(View.VISIBLE);
            spTurnoEntrega.setVisibility(View.VISIBLE);
        } else {
            tvTurnoEntrega.setVisibility(View.GONE);
            spTurnoEntrega.setVisibility(View.GONE);
        }

        // The null check comes first so a missing visualizacao simply means editable mode. In "S"
        // mode every action button is disabled and painted with the inactive color. btOpcoes is
        // disabled but keeps its background.
        if (this.visualizacao != null && this.visualizacao.equals("S")) {
            this.btNovoProduto.setEnabled(false);
            this.btEditarProduto.setEnabled(false);
            this.btRemoverProduto.setEnabled(false);
            this.btPromocao.setEnabled(false);
            this.btCombo.setEnabled(false);
            this.btLiberarVenda.setEnabled(false);
            this.btAdicionarProduto.setEnabled(false);
            this.btDesconto.setEnabled(false);
            this.btSalvar.setEnabled(false);
            this.btAjuda.setEnabled(false);
            this.btOpcoes.setEnabled(false);

            this.btNovoProduto.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btEditarProduto.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btRemoverProduto.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btPromocao.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btCombo.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btLiberarVenda.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btAdicionarProduto.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btDesconto.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btSalvar.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            this.btAjuda.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        }
    }
}
