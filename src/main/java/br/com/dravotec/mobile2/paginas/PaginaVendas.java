/*
 * Runs the sales-order editing screen. The sale is shared with the other sales screens through
 * Global.getGlobal().venda: buttons publish it there before opening a picker, and onResume adopts
 * it again when the user comes back, so each return repaints from the shared object. Header and
 * payment spinners change the sale through selection listeners, and every listener ignores a
 * selection equal to the current value. The item editor holds at most one VendaItens at a time,
 * and most actions check first that the sale is still PENDENTE. liberarVenda is the one path that
 * moves the sale to LIBERADO.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAlertaVenda;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCombo2;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFormaPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterPromocao;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTabelas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoNota;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTurnoEntrega;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendasItensNovo;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import androidx.core.content.ContextCompat;
import br.com.dravotec.mobile2.beans.Empresa;
import java.util.Date;
import android.widget.AdapterView;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBTipoNota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.TipoNota;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import java.util.List;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.beans.App;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.validacoes.Mascara;
import java.util.Iterator;
import android.text.Editable;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterListaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVerbas;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.bd.DBCliente;
import android.media.ExifInterface;
import java.io.File;
import java.io.IOException;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.beans.AlertaVenda;
import br.com.dravotec.mobile2.beans.Promocao;


/**
 * Classe responsável pelas operações em vendas.
 *
 * Sales screen built on tabs. Field visibility depends on the company settings held in Global and,
 * once loaded, on the sale itself. instanciarObjetos must run before carregarVendaNaTela, because
 * the latter writes into the views bound here.
 *
 * Sale editing screen. Every button works on the sale field, and the selected list item is held in
 * viEdicao.
 *
 * Tab screen for editing a sale. Results from the keypad, scanner, signature and questionnaire
 * screens come back through onActivityResult by request code.
 */
public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {
    /**
     * The only public request code. verificaDadosCliente starts the questionnaire screen with it,
     * and onActivityResult answers it by having the sale's client reload its questionnaire data.
     */
    public final static int REQUEST_CODE_QUESTIONARIO = 8;

    /**
     * Request codes shared by startActivityForResult and the in-screen numeric keypad. Each value
     * must be distinct, because onActivityResult tells keypad and screen results apart only by
     * this number.
     */
    private final int REQUEST_CODE_ACOES_PROMOCIONAIS = 999;
    private final int REQUEST_CODE_BONIFICACOES_DISPONIVEIS = 998;
    private final int REQUEST_CODE_EXPOSITORES = 997;
    /**
     * QTD and QTD_02 results are checked against the product's sale multiple, PRECO and DESC_ITEM
     * results fill the editor fields, and COD loads or creates the item for a scanned code.
     */
    private final int REQUEST_CODE_EDICAO_PRODUTO_QTD = 1;
    private final int REQUEST_CODE_EDICAO_PRODUTO_DESC_ITEM = 2;
    private final int REQUEST_CODE_EDICAO_PRODUTO_PRECO = 3;
    private final int REQUEST_CODE_DESCONTO_GERAL = 4;
    private final int REQUEST_CODE_EDICAO_PRODUTO_COD = 5;
    private final int REQUEST_CODE_ASSINATURA = 6;
    private final int REQUEST_CODE_EDICAO_PRODUTO_QTD_02 = 7;
    private final int REQUEST_CODE_ACRESCIMO2 = 11;

    /**
     * Item loaded into the inline editor, or null when none is selected. It comes from
     * venda.getITENS() by index for existing items, or is a new VendaItens when a scanned product
     * is not yet in the sale. Nothing is written to the database until the confirm button runs.
     */
    private VendaItens viEdicao = null;
    /**
     * 1-based ITEM number of the selected row. onListViewItemClick subtracts one to index
     * venda.getITENS(), so item 3 is list index 2. carregarVendaNaTela resets it to 0 on every
     * repaint.
     */
    private Integer idItem = -1;
    private String bundle = null;
    /**
     * Down payment handed to gerarContasReceberMovCarga on release. It is the whole sale total for
     * payment form 001, the typed amount from perguntarValorEntrada, or 0 for 'Sem Entrada'. It
     * starts as null and is set back to null after a successful release.
     */
    private Double entrada;

    private HashMap<Integer, String> tabelas = new HashMap<Integer, String>();
    private TabHost tabhost;
    private Spinner spFormaPagamento, spTabelaPreco, spEmpresaFaturar, spTipoNota, spTipoPagamento, spTurnoEntrega;
    private ImageView arrowLeft, arrowRight;
    private HorizontalScrollView horizontalScrollView;
    private ItemListAdapterFormaPagamento adFormaPagamento;
    private ItemListAdapterEmpresa adEmpresaFaturar;
    private ItemListAdapterTabelas adTabelaPreco;
    private ItemListAdapterTipoNota adTipoNota;
    private ItemListAdapterTipoPagamento adTipoPagamento;
    private ItemListAdapterTurnoEntrega adTurnoEntrega;
    private TextView tvStatus, tvTipoNota, tvTurnoEntrega;
    private TextView tvDesconto, tvDescontoME, tvDescontoMELabel, tvTagDesconto, tvTroca, tvAcrescimo, tvTrocaLabel, tvLabelEmpresaFaturar;
    private TextView tvLabelTabelaPreco, tvLimite, tvVerba, tvComissao;
    private EditText etComprador, etData, etNome, etAcrescimo2, etOBS ,etVendaPaiCodigo, etVendaPaiTexto, etVerbaPaiCodigo, etVerbaPaiTexto, etFunilVendasCodigo, etFunilVendasTexto;
    private TextView tvVlTotalVenda;
    private TextView nrItensVendas, nrItensItens;

    private TextView tvLabelAcrescimo2, tvLabelVendaPai, tvLabelVerbaPai, tvLabelFunilVendas;
    private Button btNovoProduto, btAjuda, btPromocao, btCombo;
    private Button btAdicionarProduto, btEditarProduto, btRemoverProduto, btDesconto, btSalvar, btLiberarVenda;
    private LinearLayout llEdicaoQuantidade2, llComissao;
    private LinearLayout llEdicaoTotal, llBtnPromocao, llBtnCombo, llLegendaCombo, llBtnAjuda, llLegenda;
    private EditText etEdicaoDesconto, etEdicaoItemPreco, etEdicaoCodigo, etEdicaoQuantidade, etEdicaoQuantidade2;
    private TextView tvEdicaoDescricao, tvEdicaoTotal, tvComprador, tvVlProdutosVenda, tvVlTotalItens;
    private ImageButton btOpcoes, btAssinatura;
    private GPSTracker gpsTracker;
    private ItemListAdapterVendasItensNovo lvAdapter;
    private ItemListAdapterPromocao promocaoAdapter;
    private ItemListAdapterCombo2 comboAdapter;
    private ImageView ivAssinatura;
    private ExpandableListView lvItens;

    /**
     * Inflates the tabs_bg layout and writes tabText into its tabsText view. Each call returns a
     * new view, because a view can have only one parent.
     */
    private static View createTabView(final Context context, final String tabText) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(tabText);
        return view;
    }

    /**
     * Watchers built by Mascara.monetaria and Mascara.porcentagem. inserirMascara attaches them to
     * the item price and item discount fields.
     */
    private TextWatcher PrecoMask;
    private TextWatcher PrecoDescMask;

    /**
     * Two-decimal pattern used to write prices and percentages back into the editor. 12.5 prints
     * as 12,50 or 12.50, depending on the default locale's decimal sign. onListViewItemClick
     * replaces it with an identical formatter.
     */
    private NumberFormat fmt = new DecimalFormat("#0.00");

    /**
     * Not assigned until onResume. The configuration methods run from onCreate therefore see null
     * here and take their unfiltered branches. Later, listeners that change it also write the
     * change to Global.getGlobal().venda when that is set.
     */
    private Venda venda;
    /**
     * Client last loaded by setarCliente. setarCombos and setarCliente read its COD_CLI to filter
     * payment forms and types, so before any client is set the filters use an empty Cliente.
     */
    private Cliente cliente = new Cliente();
    /**
     * Data-access helpers. dbContasReceber generates receivables during release, and dbAlertaVenda
     * supplies the per-client alerts of types 1 and 2.
     */
    private DBContasReceber dbContasReceber = new DBContasReceber();
    private DBMovCarga dbMovCarga = new DBMovCarga();
    private DBAlertaVenda dbAlertaVenda = new DBAlertaVenda();
    private DBProduto dbProduto = new DBProduto();

    volatile boolean stopWorker;
    int readBufferPosition;
    int counter;
    Thread workerThread;
    byte[] readBuffer;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;

    /**
     * Quando {@code true}, não exibe a confirmação de recálculo de preços ao alterar a forma de pagamento.
     */
    private boolean ignoraMensagemAlteracouPrecoFormaPagamento = false;

    private String visualizacao = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the title is removed and the
        // keyboard hidden ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_vendas);

        // A DefaultActivityExceptionHandler is created for this activity only when the global
        // debugging flag is off.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        // The login check runs before any step that reads user, company or configuration data from
        // Global.
        Global.verificaLogin();

        // Order matters. instanciarObjetos binds the views that every later step uses,
        // configurarTabs must add the tabs before setarTabItens can select one, and the spinner
        // builders below run while venda is still null.
        instanciarObjetos();
        eventoBotoes();
        inserirMascara();
        configurarTabs();
        configurarComboTipoNota();
        configurarComboTurnoEntrega();
        // configurarComboTipoPagamento and configurarComboEmpresaFaturar both end by calling
        // configurarComboFormaDePagamento, so the payment form spinner gets a new adapter twice
        // during onCreate.
        configurarComboTipoPagamento();
        configurarComboTabelaDePreco();
        configurarComboEmpresaFaturar();
        setarTabItens();
        eventoEditText();
        focusEdicao();

        // Codes from the PRODUTOS_INATIVOS extra. Each code is looked up for its description and
        // gets its own mandatory alert. No extra means no alerts.
        ArrayList<String> codProdutosInativos = getIntent().getStringArrayListExtra("PRODUTOS_INATIVOS");
        if (codProdutosInativos != null) {

            for (String codigoProdutoInativo : codProdutosInativos) {
            	DBProduto dbProduto = new DBProduto();
            	Produto produto = dbProduto.getProdutoPorCodigo(codigoProdutoInativo);
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Produto " + produto.getCOD() + " - " + produto.getDESCRICAO() + " está inativo e não foi adicionado à venda!");

            }
        }

        // When a sale is already shared through Global, the products and combos previously sold to
        // its client are loaded before the screen is shown.
        if (Global.getGlobal().venda != null) {
        	Global.getGlobal().venda.carregarProdutosJaVendidosParaCliente();
        	Global.getGlobal().venda.carregarCombosJaVendidosParaCliente();
        }

        // The value 'S' opens the sale read-only: carregarVendaNaTela then disables and recolors
        // the action buttons. A missing extra defaults to 'N'.
        visualizacao = getIntent().getStringExtra("visualizacao");

        visualizacao = visualizacao == null ? "N" : visualizacao;
    }

    /**
     * Android calls this between onStart and onResume. The sale is reloaded by the ID saved in
     * onSaveInstanceState and published through Global so that onResume adopts it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        int idVendaAux = 0;
        String idVenda = savedInstanceState.getString("idVenda");
        visualizacao = savedInstanceState.getString("visualizacao");

        // An unparsable ID becomes 0. The global sale is replaced only when exactly one row comes
        // back, otherwise whatever Global already holds is kept.
        if (idVenda != null && !idVenda.isEmpty()) {

            idVendaAux = ValidacaoUtils.parseIntDef(idVenda, 0);

            DBVenda dbVenda = new DBVenda();
        	ArrayList<Venda> vendas = dbVenda.getVenda(idVendaAux);
            if (vendas.size() == 1)
            	Global.getGlobal().venda = vendas.get(0);
        }
    }

    /**
     * The sale is written first so it has a database ID. Only that ID, as a string, and the
     * visualizacao flag go into the bundle; everything else is reloaded from the database on
     * restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	venda.gravar();
        savedInstanceState.putString("idVenda", "" + venda.getID());
        savedInstanceState.putString("visualizacao", visualizacao);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Screens opened from the buttons receive the sale through Global.getGlobal().venda.
        // Coming back from them runs onResume again, which repaints from that shared object. If
        // nothing is shared yet, a new sale is created and published.
        if (Global.getGlobal().venda != null) {
            venda = Global.getGlobal().venda;
        } else {
        	venda = new Venda();
            Global.getGlobal().venda = venda;
        }

        // A new tracker on each resume. salvarVenda, the tab listener and several buttons read its
        // coordinates as the sale's start position; liberarVenda builds its own for the end
        // position.
        gpsTracker = new GPSTracker(PaginaVendas.this);

        // A client code left in Global is applied exactly once: it is cleared before setarCliente
        // runs, so a later resume does not apply it again.
        if (Global.getGlobal().bundleCodCliente != null) {

            String codCliente = Global.getGlobal().bundleCodCliente;

            Global.getGlobal().bundleCodCliente = null;

            setarCliente(codCliente, null);
        }

        // Repaint first, then lock the inputs of a sale that is no longer PENDENTE, then show the
        // client alerts, which need the COD_CLI just loaded, and finally refresh the parent sale
        // and verba fields.
        carregarVendaNaTela();
        verificarVendaLiberada();
        exibeAlertaSetarCliente();
        atualizaVisualizacaoVendaPai();
    }







    /**
     * Binds every view field and sets the visibility rules that depend on company, configuration
     * and user permissions. The remove-item callbacks call it again, and then the permission
     * checks see the current sale instead of the null they see during onCreate.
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

        // These fields cannot take focus. Their content is chosen through click handlers in
        // eventoEditText, which open lists, dialogs or the keypad.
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

        // A PROMOCAO value of 'S' in the company record shows the promotion button.
        // carregarVendaNaTela applies the same rule again unless the sale is BON or TRO.
        if (Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")) {
            llBtnPromocao.setVisibility(View.VISIBLE);
        } else {
            llBtnPromocao.setVisibility(View.GONE);
        }

        // The editor starts at zero quantities and an empty total until an item is selected.
        etEdicaoQuantidade.setText("0");
        etEdicaoQuantidade2.setText("0");

        tvEdicaoTotal.setText("");

        // The discount label's currency sign is swapped to match TIPO_DESCONTO: 'percentual' shows
        // %, 'valor' shows R$. Any other setting leaves the layout text as it is.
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

        // This only sets the initial state. onListViewItemClick later enables or disables the
        // price field per item through vendaItemEditaPreco.
        if (Global.getGlobal().getEmpresa().editaPreco()){
            etEdicaoItemPreco.setEnabled(true);
        } else {
            etEdicaoItemPreco.setEnabled(false);
        }

        // One company check labels the line 'Desconto ME' and hides it for company codes 2 and 3.
        // Every other company labels it 'Bonificação' and shows it only to users with the bonus,
        // exchange and volume permission.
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


        // For the matched company configurations the table spinner is disabled, while setarCombos
        // still sets and selects the table in code.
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

        // The combo button and its legend are shown together only when the company allows product
        // combos.
        if (Global.getGlobal().getEmpresa().canComboProdutos()) {
            llBtnCombo.setVisibility(View.VISIBLE);
            llLegendaCombo.setVisibility(View.VISIBLE);
        } else {
            llBtnCombo.setVisibility(View.GONE);
            llLegendaCombo.setVisibility(View.GONE);
        }

        // With deposit stock control, the second quantity field (QTD_02, labeled 'F.') takes the
        // place of the item total line in the editor.
        if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
            llEdicaoQuantidade2.setVisibility(View.VISIBLE);
            llEdicaoTotal.setVisibility(View.GONE);
        } else {
            llEdicaoQuantidade2.setVisibility(View.GONE);
            llEdicaoTotal.setVisibility(View.VISIBLE);
        }

        // The extra surcharge field appears when verba is the table-price difference, prices are
        // editable and the company check passes, or for one other company check. The field's click
        // handler adds further limits.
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

        // The billing-company selector appears only when the seller may choose which company
        // invoices the sale.
        if(Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()) {
            tvLabelEmpresaFaturar.setVisibility(View.VISIBLE);
            spEmpresaFaturar.setVisibility(View.VISIBLE);
        } else {
            tvLabelEmpresaFaturar.setVisibility(View.GONE);
            spEmpresaFaturar.setVisibility(View.GONE);
        }

        // The commission line is shown only when the company displays commission on the sales
        // screen.
        if (Global.getGlobal().getEmpresa().exibeComissaoTelaVenda()) {
            llComissao.setVisibility(View.VISIBLE);
        } else {
            llComissao.setVisibility(View.GONE);
        }

        // The help button is hidden. The popup's help entry still triggers it through callOnClick,
        // which calls the listener directly.
        llBtnAjuda.setVisibility(View.GONE);
    }

    /**
     * Any non-null SetarTAB extra opens the screen on the Itens tab; the extra's value itself is
     * never compared. The tag must match the one added in configurarTabs.
     */
    private void setarTabItens() {
        String TAB = new String();
        TAB = getIntent().getStringExtra("SetarTAB");
        if (TAB != null) {
            tabhost.setCurrentTabByTag("Itens");
        }
    }

    /**
     * Repaints the whole screen from venda and fills in the defaults of a new sale. It loads the
     * items, repaints the totals, rebuilds every spinner adapter through setarCombos and creates a
     * new list adapter. This makes it the refresh point after almost every change, and each call
     * also queries the database again.
     */
    private void carregarVendaNaTela() {
        // Resets the selected item number. viEdicao itself is cleared only by limparEdicao.
        idItem = 0;
        Date date = new Date();
        if (this.venda.getDATA_PEDIDO() == null) {
            this.venda.setDATA_PEDIDO(date);
        }
        if (this.venda.getDATA_CADASTRO() == null) {
            this.venda.setDATA_CADASTRO(date);
        }
        // A sale without COD_CLI takes the code of its attached client, so a client set on the
        // sale object is enough to fill the code.
        if (this.venda.getCOD_CLI() == null) {
            this.venda.setCOD_CLI(this.venda.getCliente().getCOD_CLI());
        }
        if (this.venda.getSTATUS() == null) {
            this.venda.setSTATUS("PENDENTE");
        }

        this.etNome.setText(this.venda.getCliente().getNOME_CLI());

        // With no client code the credit line is hidden. Otherwise it shows available over total
        // limit; for example, 1200 available of 5000 shows both amounts joined by '/'.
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

        // The parent fields are refreshed here only when the sale already points at a parent sale
        // or a parent verba. onResume refreshes them again afterwards in every case.
        if (this.venda.getCODIGO_VENDA_PAI() != null || this.venda.getID_VERBA_PAI() > 0) {
            atualizaVisualizacaoVendaPai();
        }

        // The signature path stored on the sale is loaded into the image view only when one
        // exists.
        if (this.venda.getAssinatura() != null) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivAssinatura, this.venda.getAssinatura());
        }
        // ACRE_TABELA2 is shown as a number followed by '%'. The payment form listener and the
        // REQUEST_CODE_ACRESCIMO2 branch write it in the same format.
        this.etAcrescimo2.setText(ValidacaoUtils.formatoMoedaSemChifrao(this.venda.getACRE_TABELA2())+"%");

        // Items are loaded before the totals are painted and before the list adapter is built on
        // this sale.
        this.venda.carregarItens();
        carregarTotaisVenda();

        // setarCombos rebuilds all spinner adapters and recomputes the sale's table, so the table
        // can change on any repaint.
        this.setarCombos();

        // A new adapter on each repaint. Selecting a row passes its ITEM number to
        // onListViewItemClick, and a deselection clears the editor.
        lvAdapter = new ItemListAdapterVendasItensNovo(this, venda);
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

        // Group and child clicks go to the adapter and return true. This consumes the click, so
        // the list does not also expand or collapse the group by itself.
        lvItens.setOnGroupClickListener((v, v1, position, id) -> {
            lvAdapter.clickGrupo(v, position);

            return true;
        });
        lvItens.setOnChildClickListener(((v, v1, groupPosition, childPosition, id) -> {
            lvAdapter.clickItem(v, groupPosition, childPosition);

            return true;
        }));

        lvItens.setAdapter(lvAdapter);

        // When the TELA_VENDA_EXPANDE_PRODUTOS setting is 'S', every group is expanded after the
        // adapter is set.
        if (Global.getGlobal().getConfiguracao().getTELA_VENDA_EXPANDE_PRODUTOS().equals("S")) {
            for (int i = 0; i < lvAdapter.getGroupCount(); i++){
                lvItens.expandGroup(i);
            }
        }

        // Bonus (BON) and exchange (TRO) sales never show the combo or promotion buttons. Other
        // sales follow the company flags, the same rule instanciarObjetos applied before venda was
        // known.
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

        // The price table selector is shown only if the company lets the seller choose a table for
        // this sale.
        if (!Global.getGlobal().getEmpresa().vendedorPodeEscolherTabelaVenda(this.venda)) {
            spTabelaPreco.setVisibility(View.GONE);
            tvLabelTabelaPreco.setVisibility(View.GONE);
        } else {
            spTabelaPreco.setVisibility(View.VISIBLE);
            tvLabelTabelaPreco.setVisibility(View.VISIBLE);
        }

        // The tipo de nota and delivery-turn selectors each depend on their own company flag.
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

        // Read-only mode disables every action button and paints each one except btOpcoes with the
        // inactive color. The editor fields are not changed here.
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


    /**
     * Carrega os valores da venda.
     */
    private void carregarTotaisVenda() {
        // Both item counters show the same getTotalItens value, one on each tab. Money values use
        // the default locale's currency format.
        nrItensItens.setText(NumberFormat.getNumberInstance().format(venda.getTotalItens()));
        nrItensVendas.setText(NumberFormat.getNumberInstance().format(venda.getTotalItens()));
        tvVlTotalVenda.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
        tvVlTotalItens.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalProdutos()));
        tvVlProdutosVenda.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalSemDesconto()));

        tvDesconto.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalDesconto()));
        tvAcrescimo.setText(NumberFormat.getCurrencyInstance().format(venda.getACRE_TABELA()));

        tvVerba.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVerba()));
        tvComissao.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalComissao()));

        // The ME/bonus line shows the ME discount for one company check and the bonus total for
        // users with the bonus permission. Otherwise its text is not updated here.
        if (Empresa.isUNIDOS_VELA()) {
            tvDescontoME.setText(NumberFormat.getCurrencyInstance().format(venda.getDESCONTO_ME()));
        } else if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            tvDescontoME.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalBonificacao()));
        }
        // The exchange total is written only for users with the bonus, exchange and volume
        // permission, the same users for whom instanciarObjetos makes it visible.
        if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            tvTroca.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalTroca()));
        }
    }

    /**
     * Ação executada ao ser selecionado um item na lista de itens.
     *
     * @param position Posição selecionada.
     */
    private void onListViewItemClick(int position) {
        // Only a PENDENTE sale loads an item for editing. position is the 1-based ITEM number, so
        // the item at list index position minus 1 becomes viEdicao.
        if (this.venda.getSTATUS().equals("PENDENTE")) {
            this.viEdicao = new VendaItens();
            this.idItem = position;

            // Carrega o item selecionado para edição.
            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);
            // The price is shown with exactly two decimals, while the quantities below use '#.##',
            // so 2.0 prints as '2' and 2.5 as '2.5' (decimal sign per locale).
            this.fmt = new DecimalFormat("#0.00");
            this.etEdicaoItemPreco.setText(fmt.format(this.viEdicao.getPRECO()));
            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);

            DecimalFormat fmtQtd = new DecimalFormat("#.##");

            this.etEdicaoQuantidade.setText(fmtQtd.format(this.viEdicao.getQTD()));
            this.etEdicaoQuantidade2.setText(fmtQtd.format(this.viEdicao.getQTD_02()));
            this.tvEdicaoDescricao.setText(this.viEdicao.getDesc_produto());
            this.etEdicaoCodigo.setText(this.viEdicao.getCOD_PROD());

            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);
            // The discount field shows DESC_VALOR under 'valor' and DESC_PERC under 'percentual'.
            // With any other setting it keeps its previous text.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                etEdicaoDesconto.setText(fmt.format(viEdicao.getDESC_VALOR()));
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                etEdicaoDesconto.setText(fmt.format(viEdicao.getDESC_PERC()));
            }
            // The total shown here is replaced right away by atualizarValores, which first writes
            // the field values back into viEdicao.
            this.tvEdicaoTotal.setText(NumberFormat.getCurrencyInstance().format(this.viEdicao.getTotal()));

            // Ajusta o foco.
            this.focusEdicao();

            // Atualiza os valores da edição.
            this.atualizarValores();

            // Each editor field is enabled per item by company rules that see both the sale and
            // the item, so a promotion or combo item can lock its price, discount, quantity or
            // code.
            this.etEdicaoQuantidade.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaQuantidade(this.venda, this.viEdicao));
            this.etEdicaoQuantidade2.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaQuantidade2(this.venda, this.viEdicao));
            this.etEdicaoDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(this.venda, this.viEdicao));
            this.etEdicaoCodigo.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaCodigo(this.venda, this.viEdicao));
            this.etEdicaoItemPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(this.venda, this.viEdicao));

            if (viEdicao.getID_COMBO_ITN() > 0) {
                if (Global.getGlobal().getEmpresa().editaPrecoPromocao()) {
                    Global.getGlobal().getEmpresa().editaPreco();
                }
                if (viEdicao.getCombo().getUSAR_VERBA().equals("S")) {
                }
            } else if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                if (Global.getGlobal().getEmpresa().editaPrecoPromocao()) {
                    Global.getGlobal().getEmpresa().editaPreco();
                }
                if (viEdicao.getID_PROMOCAO_ITN() > 0)
                    if (viEdicao.getPromocaoITN() != null)
                        if (viEdicao.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S")) {
                        }
            } else {
                Global.getGlobal().getEmpresa().editaPreco();
            }
        }
    }

    /**
     * Configura o combo de forma de pagamento.
     */
    private void configurarComboFormaDePagamento() {
        // With no sale the list is unfiltered. With a sale it is filtered by client and TIPO_FAT,
        // and by the stock company code only when the company ties the price table to the payment
        // form per company (0 otherwise).
        List<FormaPagamento> formasPagamento = this.venda == null ? DBFormaPagamento.getFormasPagamento("", "", "", 0)
                : DBFormaPagamento.getFormasPagamento("", this.venda.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
        this.adFormaPagamento = new ItemListAdapterFormaPagamento(getApplicationContext(), formasPagamento);
        this.spFormaPagamento.setAdapter(adFormaPagamento);
        this.spFormaPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected code is read from the row's tv_grupo_clientes_codigo TextView. With
                // no row view, or before a sale exists, nothing happens.
                if (view == null) {
                    return;
                }
                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                String codForm = venda.getCOD_FORM();
                String codFormNew = tvCodigo.getText().toString();
                FormaPagamento formaPagamentoSelecionada = DBFormaPagamento.getFormaPagamento(codFormNew);
                int tabela = venda.getTABELA();
                // A positive table on the chosen payment form wins; otherwise the sale keeps its
                // table. For example, with sale table 2, a form with table 5 gives tabelaNew 5 and
                // a table change, while a form with table 0 gives 2 and no change.
                int tabelaNew = formaPagamentoSelecionada != null && formaPagamentoSelecionada.getTabela() > 0 ? formaPagamentoSelecionada.getTabela() : venda.getTABELA();

                boolean isAlterouFormaPagamento = !ValidacaoUtils.equalsSGI(codForm, codFormNew);
                boolean isAlterouTabelaVenda = tabela != tabelaNew;

                // Only a real change does anything. Setting the spinner to the sale's current
                // form, as setarCombos does during repaint, therefore recalculates nothing.
                if (isAlterouFormaPagamento) {
                    // Applies the form and table to this sale and the global one, moves the table
                    // spinner without animation when the table changed, then recalculates and
                    // saves. Clearing the flag makes the next form change ask again.
                    Runnable actionOnAlterar = () -> {
                        ignoraMensagemAlteracouPrecoFormaPagamento = false;

                        venda.setCOD_FORM(codFormNew);
                        if (Global.getGlobal().venda != null) {
                            Global.getGlobal().venda.setCOD_FORM(codFormNew);
                        }
                        venda.setTABELA(tabelaNew);
                        if (Global.getGlobal().venda != null) {
                            Global.getGlobal().venda.setTABELA(tabelaNew);
                        }
                        if (isAlterouTabelaVenda) {
                            spTabelaPreco.setSelection(adTabelaPreco.getPositionByTabela(venda.getTABELA()), false);
                        }
                        // A negative extra surcharge is reset to 0 only when the new form has a
                        // negative TX_ACRESCIMO and the field is visible. For example, -5% under a
                        // form with -3% becomes 0; the field's click handler refuses edits under
                        // such a form.
                        if (venda.getFormaPagamento() != null && venda.getFormaPagamento().getTX_ACRESCIMO() < 0.00 && etAcrescimo2.getVisibility() == View.VISIBLE && venda.getACRE_TABELA2() < 0) {
                            venda.setACRE_TABELA2(0.0);
                            etAcrescimo2.setText("0");
                        }
                        venda.recalcularVenda(true, true, true);
                        salvarVenda();
                    };
                    // Items are loaded so the count is current. The prompt appears only when
                    // prices are editable and items exist. 'Não' moves the spinner back to the
                    // sale's form, and that selection then finds no change.
                    venda.carregarItens();
                    if (!ignoraMensagemAlteracouPrecoFormaPagamento && Global.getGlobal().getEmpresa().editaPreco() && venda.getITENS().size() > 0) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterar,
                                () -> {
                                    spFormaPagamento.setSelection(adFormaPagamento.getIndexFormaPagamento(venda.getCOD_FORM()));
                                },
                                "Sim", "Não");
                    } else {
                        actionOnAlterar.run();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de tipo de nota.
     */
    private void configurarComboTipoNota() {
        // Note types come from DBTipoNota.list(0). The listener reads each row's code text as the
        // ID.
        ArrayList<TipoNota> tipoNotaEntities = DBTipoNota.list(0);
        this.adTipoNota = new ItemListAdapterTipoNota(this, tipoNotaEntities);
        this.spTipoNota.setAdapter(adTipoNota);
        this.spTipoNota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }
                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                int idTipoNotaAtual = venda.getID_TIPO_NOTA();
                // An unparsable code counts as ID 1.
                int idTipoNotaNew = ValidacaoUtils.parseIntDef(tvCodigo.getText().toString(), 1);

                // A change is mirrored to the global sale and saved at once; no price
                // recalculation is involved.
                boolean isAlterou = idTipoNotaAtual != idTipoNotaNew;
                if (isAlterou) {
                    venda.setID_TIPO_NOTA(idTipoNotaNew);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setID_TIPO_NOTA(venda.getID_TIPO_NOTA());
                    }
                    salvarVenda();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de turno de entrega.
     */
    private void configurarComboTurnoEntrega() {
        // Four fixed turn labels. The listener compares the row's code text with
        // ENTREGA_TURNO_PREFERENCIAL, which must be non-null because equals is called on it.
        ArrayList<String> itens = new ArrayList<>();
        itens.add("Qualquer Horário");
        itens.add("Manhâ");
        itens.add("Tarde");
        itens.add("Horário Comercial");
        this.adTurnoEntrega = new ItemListAdapterTurnoEntrega(this, itens);
        this.spTurnoEntrega.setAdapter(adTurnoEntrega);
        this.spTurnoEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }

                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                // ENTREGA_TURNO_PREFERENCIAL is the receiver of equals, so a null value would
                // throw here instead of counting as a change.
                String turnoEntregaAtual = venda.getENTREGA_TURNO_PREFERENCIAL();
                String turnoEntregaNew = tvCodigo.getText().toString();

                boolean isAlterou = !turnoEntregaAtual.equals(turnoEntregaNew);
                if (isAlterou) {
                    venda.setENTREGA_TURNO_PREFERENCIAL(turnoEntregaNew);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setENTREGA_TURNO_PREFERENCIAL(venda.getENTREGA_TURNO_PREFERENCIAL());
                    }
                    salvarVenda();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de tipo de pagamento e, em seguida, o de forma de pagamento.
     */
    private void configurarComboTipoPagamento() {
        // With no sale, the types are filtered by the logged user's COD_FUNC. With a sale, they
        // are filtered by its client and its seller COD_VEN.
        DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();
        List<TipoPagamento> tiposPagamento = this.venda == null ? dbTipoPagamento.getTiposPagamento("", false, "", Global.getGlobal().getUsuario().getCOD_FUNC())
                : dbTipoPagamento.getTiposPagamento(this.venda.getCOD_CLI(), false, "", this.venda.getCOD_VEN());

        this.adTipoPagamento = new ItemListAdapterTipoPagamento(getApplicationContext(), tiposPagamento);
        this.spTipoPagamento.setAdapter(adTipoPagamento);
        this.spTipoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }

                TextView tvTipoPagamento = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvTipoPagamento == null || venda == null) {
                    return;
                }

                String tipoFatAtual = venda.getTIPO_FAT();
                String tipoFatNovo = tvTipoPagamento.getText().toString();

                // An equal value returns at once, so selecting the sale's current type again has
                // no effect.
                boolean isAlterouTipoFat = !ValidacaoUtils.equalsSGI(tipoFatAtual, tipoFatNovo);
                if (!isAlterouTipoFat) {
                    return;
                }

                // Switching to the company's default type from a different, non-null type also
                // forces the default payment form. The payment form spinner then gets a new
                // adapter filtered by the new TIPO_FAT before the sale is recalculated and saved.
                Runnable actionOnAlterarTipoFat = () -> {
                    venda.setTIPO_FAT(tipoFatNovo);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setTIPO_FAT(venda.getTIPO_FAT());
                    }
                    if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null &&
                            Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null &&
                            tipoFatNovo.equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {

                        if (tipoFatAtual != null && !tipoFatAtual.equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {
                            venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                            Global.getGlobal().venda.setCOD_FORM(venda.getCOD_FORM());
                        }
                    }
                    atualizaVisualizacaoVendaPai();

                    // configurarComboFormaDePagamento replaces the adapter, so the form list
                    // matches the new TIPO_FAT before recalculation.
                    configurarComboFormaDePagamento(); // ATENÇÃO: essa ação modifica o estado da forma de pagamento
                    venda.recalcularVenda(true, true, true);
                    ignoraMensagemAlteracouPrecoFormaPagamento = true;  // se alterou essa também então alerta ao usuário somente uma vez
                    salvarVenda();
                };

                venda.carregarItens();
                // Leaving BON while the bonus total is above 0 is refused, and so is leaving TRO
                // while the exchange total is above 0. Either case only shows an alert.
                if (TipoPagamento.isBonificacao(tipoFatAtual) && !TipoPagamento.isBonificacao(tipoFatNovo) && venda.getTotalBonificacao() > 0.00) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Existem itens de BONIFICAÇÃO cadastrados nesta venda. Não foi possível alterar o tipo de pagamento!");
                } else if (TipoPagamento.isTroca(tipoFatAtual) && !TipoPagamento.isTroca(tipoFatNovo) && venda.getTotalTroca() > 0.00) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Existem itens de TROCA cadastrados nesta venda. Não foi possível alterar o tipo de pagamento!");
                } else if (Global.getGlobal().getEmpresa().editaPreco() && venda.getITENS().size() > 0) {
                    // 'Não' puts the spinner back at the position that getItemIdByTipoFat gives
                    // for the sale's current TIPO_FAT.
                    ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterarTipoFat,
                            () -> spTipoPagamento.setSelection(adTipoPagamento.getItemIdByTipoFat(venda.getTIPO_FAT())),
                            "Sim", "Não");
                } else {
                    actionOnAlterarTipoFat.run();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The payment form list depends on the chosen type and client, so it is built right after
        // the type spinner.
        this.configurarComboFormaDePagamento();
    }

    /**
     * Configura o combo de tabela de preço.
     */
    private void configurarComboTabelaDePreco() {
        // When the sale has no table and the company does not pick one automatically, a blank
        // entry (table 0) is added first so no real table is preselected. For example, tables at
        // positions 0 and 1 move to 1 and 2, with the blank at 0.
        ArrayList<TabelaItem> tabelaItens = ValidacaoUtils.tabelasPreco(this.venda);
        if (venda != null && venda.getTABELA() <= 0 && !Global.getGlobal().getEmpresa().selecionaTabelaVendaAutomaticamente()) {

            // Insere uma opção vazia no início e desloca as posições das demais.
            tabelaItens.add(0, new TabelaItem(0));
            for (int i = 1; i < tabelaItens.size(); i++) {
                tabelaItens.get(i).setPosicao(tabelaItens.get(i).getPosicao() + 1);
            }
        }
        this.adTabelaPreco = new ItemListAdapterTabelas(this, tabelaItens);
        this.spTabelaPreco.setAdapter(adTabelaPreco);
        this.spTabelaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (venda == null || view == null) {
                    return;
                }

                int tabelaAtual = venda.getTABELA();
                // The row's code text is parsed as the table number; unparsable text counts as 0.
                int tabelaNew = ValidacaoUtils.parseIntDef(((TextView) view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString(), 0);

                // Table 0, the blank entry, never counts as a change, so choosing it cannot clear
                // the sale's table.
                boolean isAlterouTabela = tabelaNew > 0 && tabelaAtual != tabelaNew;
                if (isAlterouTabela) {
                    Runnable actionOnAlterarTabelaPreco = () -> {
                        venda.setTABELA(tabelaNew);
                        venda.recalcularVenda(true, true, true);
                        salvarVenda();
                    };
                    venda.carregarItens();
                    // No prompt when prices are not editable, when the company uses per-item
                    // tables, or when the sale has no items; the table then changes at once. 'Não'
                    // puts the spinner back on the sale's table.
                    if (Global.getGlobal().getEmpresa().editaPreco() && !Global.getGlobal().getEmpresa().tabelaPrecoPorItem() && venda.getITENS().size() > 0) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterarTabelaPreco,
                                () -> {
                                    spTabelaPreco.setSelection(adTabelaPreco.getPositionByTabela(venda.getTABELA()));
                                },
                                "Sim", "Não");
                    } else {
                        actionOnAlterarTabelaPreco.run();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void configurarComboEmpresaFaturar() {
        // The list comes from the database, except for two company checks. One replaces it with
        // two built entries, codes 1 and 2. The other replaces it with company 2 read from the
        // database.
        List<Empresa> listaEmpresas = new DBEmpresa().getEmpresas();

        if (Empresa.isLAMAR()) {
            listaEmpresas.clear();
            Empresa f1 = new Empresa();
            f1.setCOD_EMP(1);
            f1.setFANTASIA("FILIAL 1");
            listaEmpresas.add(f1);

            Empresa f2 = new Empresa();
            f2.setCOD_EMP(2);
            f2.setFANTASIA("FILIAL 2");
            listaEmpresas.add(f2);
        } else if (Empresa.isMEGA()) {
            listaEmpresas.clear();
            listaEmpresas.add(
                    new DBEmpresa().getEmpresa(2)
            );
        }

        adEmpresaFaturar = new ItemListAdapterEmpresa(getApplicationContext(), listaEmpresas);
        spEmpresaFaturar.setAdapter(adEmpresaFaturar);

        spEmpresaFaturar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view == null)
                    return;

                TextView tvCodigo = ((TextView) view.findViewById(R.id.tv_grupo_clientes_codigo));

                if (tvCodigo == null || venda == null)
                    return;

                int codEmpresaFaturarAntiga = venda.getCOD_EMP_FAT();
                // Parsed with no default, so the row's code must be numeric.
                int codEmpresaFaturarNovo = Integer.parseInt(tvCodigo.getText().toString());

                int codTabelaVendaAntiga = venda.getTABELA();
                // The candidate table is the current payment form's table, or the sale's own table
                // when there is no form.
                int codTabelaVendaNovo = venda.getFormaPagamento() != null ? venda.getFormaPagamento().getTabela() : codTabelaVendaAntiga;

                boolean empresaAlterada = codEmpresaFaturarAntiga != codEmpresaFaturarNovo;
                boolean tabelaAlterada = codTabelaVendaAntiga != codTabelaVendaNovo;

                // The table only follows the payment form when the company setting ties the table
                // to it. Otherwise setTABELA below keeps the current table.
                boolean alterarTabela = Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() && tabelaAlterada;

                // When products are tied to the billing company and the seller may pick it,
                // switching away from a company already set (code above 0) after items exist is
                // refused, and the spinner goes back. A sale still at company 0 may change freely.
                if (Global.getGlobal().getEmpresa().bloqProdutosEmpresaFaturar()
                        && Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()
                        && codEmpresaFaturarAntiga != codEmpresaFaturarNovo
                        && codEmpresaFaturarAntiga > 0
                        && venda.getITENS().size() > 0) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Não é permitido mudar a empresa de faturamento depois de adicionar produtos.");
                    spEmpresaFaturar.setSelection(adEmpresaFaturar.getPositionByCod(venda.getCOD_EMP_FAT()));
                    return;
                }

                // Any other reselection of the same company does nothing.
                if (!empresaAlterada) {
                    return;
                }

                // Applies company and table to both sale references, refreshes the parent fields,
                // rebuilds the payment form list for the new company, recalculates and saves. The
                // flag keeps the following form selection from prompting again.
                Runnable run = () -> {
                    venda.setCOD_EMP_FAT(codEmpresaFaturarNovo);
                    venda.setTABELA(alterarTabela ? codTabelaVendaNovo : venda.getTABELA());

                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setCOD_EMP_FAT(venda.getCOD_EMP_FAT());
                        Global.getGlobal().venda.setTABELA(venda.getTABELA());
                    }

                    atualizaVisualizacaoVendaPai();
                    configurarComboFormaDePagamento();
                    venda.recalcularVenda(true, true, true);
                    ignoraMensagemAlteracouPrecoFormaPagamento = true;
                    salvarVenda();
                };

                venda.carregarItens();

                if (Global.getGlobal().getEmpresa().editaPreco()
                        && venda.getITENS().size() > 0) {
                    ValidacaoUtils.exibeAlertaConfirmacao(
                            PaginaVendas.this,
                            "O preços serão recalculados. Deseja continuar?",
                            run,
                            () -> {
                                spEmpresaFaturar.setSelection(adEmpresaFaturar.getPositionByCod(venda.getCOD_EMP_FAT()));
                            },
                            "Sim",
                            "Não"
                    );
                } else {
                    run.run();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The payment form list is built again because it can depend on the billing company.
        configurarComboFormaDePagamento();
    }

    private void configurarTabs() {
        // The tags 'Venda' and 'Itens' are what setarTabItens uses to pick a tab.
        TabHost.TabSpec tabVenda = tabhost.newTabSpec("Venda");
        tabVenda.setIndicator("Venda");
        tabVenda.setContent(R.id.rl_vendas_venda);
        tabhost.addTab(tabVenda);

        TabHost.TabSpec tabItens = tabhost.newTabSpec("Itens");
        tabItens.setIndicator("Itens");
        tabItens.setContent(R.id.rl_vendas_itens);
        tabhost.addTab(tabItens);

        // Each tab indicator gets the shared background selector, the text color selector and 10sp
        // text.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
            tv.setTextSize(10);
        }

        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.GONE);

        // On a PENDENTE sale, changing tabs saves the header fields and the GPS start point, then
        // clears the editor. An item half edited on screen is dropped, not saved.
        tabhost.setOnTabChangedListener(tabId -> {
            if (venda.getSTATUS().equals("PENDENTE")) {
                venda.setOBS(etOBS.getText().toString());
                venda.setCOMPRADOR(etComprador.getText().toString());
                venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                venda.setLatitudeIni(gpsTracker.getLatitude());
                venda.setLongitudeIni(gpsTracker.getLongitude());
                venda.gravar();
                limparEdicao();
            }
            App.esconderTeclado(PaginaVendas.this, etComprador);
        });
    }

    private void eventoBotoes() {
        // Most buttons check in the same order: refuse a sale that is not PENDENTE, require
        // complete client and payment data through verificaDadosCliente, then save before starting
        // anything. The signature screen's result comes back under REQUEST_CODE_ASSINATURA.
        btAssinatura.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;
            salvarVenda();
            startActivityForResult(new Intent(this, Assinatura.class), REQUEST_CODE_ASSINATURA);
        });

        // The sale is saved before validarLiberacao, so validation sees the current fields.
        // Setting podeFecharTelaVenda lets a successful release close this screen.
        btLiberarVenda.setOnClickListener(view -> {
            salvarVenda();
            Global.getGlobal().podeFecharTelaVenda = true;
            if (!venda.validarLiberacao(this)) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "A Venda está incompleta ou não pode ser liberada.");
                salvarVenda();

                return;
            }

            // With receivables enabled, payment form 001 takes the whole total as down payment
            // without asking, and every other form asks first. Without receivables, entrada keeps
            // its previous value, which is null after the last release.
            if (Global.getGlobal().recebimentoLiberado()) {
                if (venda.getCOD_FORM().equals("001")) {
                    entrada = venda.getTotalVenda();
                    liberarVenda();
                } else {
                    perguntarValorEntrada();
                }
            } else {
                liberarVenda();
            }
        });

        // Opens the picker that fits the sale: the bonus screen for BON, the exchange screen for
        // TRO, otherwise one of two product screens, where TELA_VENDA_PRODUTOS '1' chooses the
        // first. Header fields and the GPS start are saved, and the sale is published through
        // Global, before the picker opens.
        btAdicionarProduto.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (verificaDadosCliente()) {
                // Under the company checks given to ValidacaoUtils.in, loose products cannot be
                // added once the sale holds a combo.
                if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                    ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                    return;
                }

                venda.setOBS(etOBS.getText().toString());
                venda.setCOMPRADOR(etComprador.getText().toString());
                venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                venda.setLatitudeIni(gpsTracker.getLatitude());
                venda.setLongitudeIni(gpsTracker.getLongitude());
                venda.gravar();
                Global.getGlobal().venda = venda;
                salvarVenda();
                if (venda.getTIPO_FAT().equals("BON")) {
                    startActivity(new Intent(this, PaginaAdicionarBonificacao.class));
                } else if (venda.getTIPO_FAT().equals("TRO")) {
                    startActivity(new Intent(this, PaginaAdicionarTroca.class));
                } else {
                    if (Global.getGlobal().getConfiguracao().getTELA_VENDA_PRODUTOS().equals("1")) {
                        startActivity(new Intent(this, PaginaAdicionarProdutos.class));
                    } else {
                        startActivity(new Intent(this, PaginaAdicionarProdutos2.class));
                    }
                }
            }
        });

        // Same picker choice as btAdicionarProduto. This one publishes the sale before the status
        // check and clears the editor before saving.
        btNovoProduto.setOnClickListener(view -> {
            Global.getGlobal().venda = venda;
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                return;
            }

            // Clearing the editor first means a half-edited item on screen is discarded, not
            // carried into the picker.
            limparEdicao();
            salvarVenda();
            if (venda.getTIPO_FAT().equals("BON")) {
                startActivity(new Intent(this, PaginaAdicionarBonificacao.class));
            } else if (venda.getTIPO_FAT().equals("TRO")) {
                startActivity(new Intent(this, PaginaAdicionarTroca.class));
            } else {
                if (Global.getGlobal().getConfiguracao().getTELA_VENDA_PRODUTOS().equals("1")) {
                    startActivity(new Intent(this, PaginaAdicionarProdutos.class));
                } else {
                    startActivity(new Intent(this, PaginaAdicionarProdutos2.class));
                }
            }
        });

        // Confirms the edited item into the sale. Field values are read before any check but
        // copied into viEdicao only under the 'nativo' keyboard, and only after that branch's
        // validations. Earlier checks therefore test the values already held by viEdicao, which
        // atualizarValores and onActivityResult keep in step with the fields.
        btEditarProduto.setOnClickListener(view -> {
            Double qtd = Mascara.removerMascaraSemCifrao(etEdicaoQuantidade.getText().toString());
            Double qtd2 = Mascara.removerMascaraSemCifrao(etEdicaoQuantidade2.getText().toString());
            Double preco = Mascara.removerMascaraMonetaria(etEdicaoItemPreco.getText().toString());
            Double precoVerba = 0.0;
            Double precoTabela = 0.0;
            if (viEdicao == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                return;
            }

            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (verificaDadosCliente()) {
                // The quantity stored on the item, not the field text, must be above 0.
                if (viEdicao.getQTD() <= 0) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Adicione a quantidade de itens.");
                    return;
                }
                // The product record supplies the stock and the stock-blocking flags for every
                // check below.
                DBProduto dbp = new DBProduto();
                Produto prod = dbp.getProdutoPorCodigo(viEdicao.getCOD_PROD());

                // Stock blocks apply only when the company forbids negative stock, the product is
                // flagged to block it and the user validates stock. In that case B stock at or
                // below 0 refuses the item.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }

                // With deposit control, a positive F. quantity also needs D stock above 0 under
                // the same three flags.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > 0 && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueD(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque F.");
                    return;
                }

                // The F. quantity may not exceed the total quantity; for example, 5 F. against 3
                // total is refused.
                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A quantidade F. deve ser menor ou igual a quantidade!");
                    return;
                }

                // The F. quantity must fit the D stock. For example, 4 requested with 3 in D stock
                // is refused, and the message shows 3.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > 0 && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueD(venda) < viEdicao.getQTD_02() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade F. não disponível em estoque (" + prod.getEstoqueD(venda) + ").");
                    return;
                }
                // For one company check with one fixed client code, and for products sold only
                // with invoice under deposit control, F. must equal the total. For example, 5 and
                // 5 passes, 5 and 3 is refused.
                if (Empresa.isSOL() && venda.getCOD_CLI().equals("05006") && viEdicao.getQTD_02() != viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n O produto selecionado só permite vendas com nota.");
                    return;
                }

                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && prod.getAPENAS_COM_NOTA().equals("S") && viEdicao.getQTD_02() != viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n O produto selecionado só permite vendas com nota.");
                    return;
                }

                // Upward-only pricing skips combo items, and skips bonus items when the company
                // zeroes bonuses. The reference is the promotional or normal price of the sale's
                // table, with a fallback table when that price is 0.
                if (Global.getGlobal().getEmpresa().alteracaoPrecoApenasPraCima() && viEdicao.getID_COMBO() == 0 && !(viEdicao.getTIPO().equals("B") && Global.getGlobal().getEmpresa().zeraBonificacao())) {
                    // sem preço na tabela da venda, usa a tabela 1 ou 2 conforme a paridade dela
                    int tabelaPreco = venda.getTABELA() % 2 == 0 ? 1 : 0;
                    // Fallback in numbers: sale table 4 is even, so tabelaPreco is 1 and the
                    // fallback is table 1; table 3 is odd, so tabelaPreco is 0 and the fallback is
                    // table 2.
                    if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                        precoTabela = viEdicao.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                        if (precoTabela == 0) {
                            precoTabela = viEdicao.getPrecoPorTabelaPromocional(tabelaPreco != 0 ? 1 : 2, venda.getACRE_TABELA());
                        }
                    } else {
                        precoTabela = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                        if (precoTabela == 0) {
                            precoTabela = viEdicao.getPrecoPorTabela(tabelaPreco != 0 ? 1 : 2, venda.getACRE_TABELA());
                        }
                    }

                    // The truncated table price allows 10 cents below it. With a table price of
                    // 10.00, 9.91 passes and 9.89 is refused, and the message shows the table
                    // price.
                    precoTabela = ValidacaoUtils.truncateDouble(precoTabela);
                    if (viEdicao.getPRECO() < (precoTabela - 0.10)) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + precoTabela);
                        return;
                    }
                }

                // Sale items need both a positive price and a positive PRECO_TABELA. Otherwise the
                // editor is cleared and an alert shown, with '[2]' marking the table-price case.
                if (viEdicao == null || viEdicao.getTIPO().equals("V")) {

                    if (viEdicao.getPRECO() > 0) {
                        if (viEdicao.getPRECO_TABELA() > 0) {
                            // One company check has its own path: B stock must exist and cover the
                            // whole quantity, and a promotion item may not be priced under the
                            // promotion's table price.
                            if (Empresa.isMATHEUZAO()) {
                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                                    return;
                                }

                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) < viEdicao.getQTD() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + prod.getEstoqueB(venda) + ").");
                                    return;
                                }

                                // The promotion's table price for the sale's table and surcharge
                                // is the floor. For example, a promotion at 15.00 refuses an item
                                // priced 14.50.
                                if (viEdicao.getID_PROMOCAO_ITN() > 0 && viEdicao.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) > viEdicao.getPRECO()) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo da promoção! R$ " + viEdicao.getPRECO());
                                    return;
                                }

                                // Field values reach the item only under the native keyboard. With
                                // the app keypad, onActivityResult has already written them.
                                if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                    viEdicao.setQTD(qtd);
                                    viEdicao.setQTD_02(qtd2);
                                    viEdicao.setPRECO(preco);
                                }

                                // PRECO_TABELA becomes the promotional table price for promotion
                                // items, and table 1's price otherwise. PRECO_VERBA is then what
                                // abateDaVerba derives from that and the sold price.
                                if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                                    precoTabela = viEdicao.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                    viEdicao.setPRECO_TABELA(precoTabela);
                                    precoVerba = viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(precoVerba);
                                } else {
                                    precoTabela = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                                    viEdicao.setPRECO_TABELA(viEdicao.getPrecoPorTabela(1, venda.getACRE_TABELA()));
                                    precoVerba = viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(precoVerba);
                                }
                                viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(venda.getTABELA(), 0, 0));

                                // The unit price is total over quantity, truncated; for example,
                                // total 90 for 5 units gives 18. It must lie between table × (1 −
                                // Desc_max/100) and table × (1 + VERBA/100). With table 20,
                                // Desc_max 10 and VERBA 5, that range is 18 to 21.
                                Double precoUnitario = ValidacaoUtils.truncateDouble((viEdicao.getTotal() / viEdicao.getQTD()));
                                double precoFinal = precoTabela * (1 - (viEdicao.getDesc_max() / 100));
                                if (precoUnitario < precoFinal) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo! R$ " + (precoTabela * (1 - (viEdicao.getDesc_max() / 100))));
                                    return;
                                }
                                // The upper bound uses the item's VERBA as a percentage above the
                                // table price, so VERBA 0 allows no price above the table.
                                double precoComAcrescimo = precoTabela * (1 + viEdicao.getVERBA() / 100);
                                if (precoUnitario > precoComAcrescimo) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o permitido!");
                                    return;
                                }

                                // Stock at or below the product's minimum only warns; the item is
                                // still saved.
                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getEstoqueB(venda) <= prod.getQTD_MIN_B() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto com estoque mínimo(" + prod.getEstoqueB(venda) + ").");
                                }
                                // adicionarItens decides how the item is stored: true saves the
                                // whole sale with the GPS start point, false writes just this
                                // item's row.
                                if (venda.adicionarItens(viEdicao)) {
                                    venda.setLatitudeIni(gpsTracker.getLatitude());
                                    venda.setLongitudeIni(gpsTracker.getLongitude());
                                    venda.gravar();
                                } else {
                                    DBVendaItens db = new DBVendaItens();
                                    db.gravarVendaItens(viEdicao);
                                }
                                carregarVendaNaTela();
                                limparEdicao();
                            } else {
                                // For another company check the price must lie between the
                                // product's table 1 and table 2 prices without surcharge, for
                                // example between 8.00 and 12.00.
                                if (Empresa.isUNIDOS_SABAO()) {
                                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                                    if (viEdicao.getPRECO() < viEdicao.getProduto().getPrecoPorTabela(1, 0)) {
                                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo!");
                                        return;
                                    }

                                    if (viEdicao.getPRECO() > viEdicao.getProduto().getPrecoPorTabela(2, 0)) {
                                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo!");
                                        return;
                                    }

                                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                        viEdicao.setQTD(qtd);
                                        viEdicao.setQTD_02(qtd2);
                                        viEdicao.setPRECO(preco);
                                    }

                                    if (venda.adicionarItens(viEdicao)) {
                                        venda.setLatitudeIni(gpsTracker.getLatitude());
                                        venda.setLongitudeIni(gpsTracker.getLongitude());
                                        venda.gravar();
                                    } else {
                                        DBVendaItens db = new DBVendaItens();
                                        db.gravarVendaItens(viEdicao);
                                    }
                                    carregarVendaNaTela();
                                    limparEdicao();

                                } else {
                                    // Default path: refresh the table price, then enforce the
                                    // minimum when the product has a maximum discount, or when the
                                    // company validates even a zero maximum. The unit price may
                                    // sit at most one cent under table × (1 − DESC_MAX/100); with
                                    // table 50 and DESC_MAX 10 the floor is 45, so 44.99 passes
                                    // and 44.98 fails.
                                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                    if (prod.getDESC_MAX() > 0 || Global.getGlobal().getEmpresa().descontoMaximoZeradoValidaPreco()) {
                                        Double precoUnitario = ValidacaoUtils.truncateDouble((viEdicao.getTotal() / viEdicao.getQTD()));
                                        double precoFinal = viEdicao.getPRECO_TABELA() * (1 - (prod.getDESC_MAX() / 100));
                                        if (precoUnitario < precoFinal - 0.01) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Valor menor que o mínimo permitido (" + ValidacaoUtils.formatoMoeda(precoFinal) + ")!");

                                            return;
                                        }
                                    }

                                    // The upward cap applies only when the company defines one and
                                    // the typed price, not the item's, is above the table price.
                                    // The cap multiplies the table price; for example, table 10
                                    // with a 1.2 factor allows up to 12.
                                    if (Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima() != null && preco > viEdicao.getPRECO_TABELA()) {
                                        double precoComAcrescimo = viEdicao.getPRECO_TABELA() * Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima();
                                        if (preco > precoComAcrescimo) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo permitido!");
                                            return;
                                        }
                                    }

                                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                        viEdicao.setQTD(qtd);
                                        viEdicao.setQTD_02(qtd2);
                                        viEdicao.setPRECO(preco);
                                    }

                                    if (venda.adicionarItens(viEdicao)) {
                                        venda.setLatitudeIni(gpsTracker.getLatitude());
                                        venda.setLongitudeIni(gpsTracker.getLongitude());
                                        venda.gravar();
                                    } else {
                                        DBVendaItens db = new DBVendaItens();
                                        db.gravarVendaItens(viEdicao);
                                    }
                                    carregarVendaNaTela();
                                    limparEdicao();
                                }
                            }
                        } else {
                            limparEdicao();
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar itens sem preço! [2]");
                            return;
                        }
                    } else {
                        limparEdicao();
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar itens sem preço!");
                        return;
                    }
                } else if (viEdicao.getTIPO().equals("B")) {

                    // Bonus items get their table price refreshed and the native-keyboard values
                    // applied before the load and eligibility checks.
                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                        viEdicao.setQTD(qtd);
                        viEdicao.setQTD_02(qtd2);
                        viEdicao.setPRECO(preco);
                    }

                    // With an active load, a bonus quantity above the product's quantity in the
                    // load is refused.
                    if (Global.getGlobal().existeCargaAtiva() && viEdicao.getQTD() > prod.getQtd_carga()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que permitida!");
                        return;
                    }
                    venda.carregarProdutosBonificacaoVolume();
                    // Bonus products are loaded first. When the company validates bonuses, the
                    // product must match an entry found by buscaBonificacao for its code and
                    // volume-discount id.
                    if (Global.getGlobal().getEmpresa().validaBonificacao() && venda.buscaBonificacao(viEdicao.getCOD_PROD(), viEdicao.getID_DESCONTO_VOLUME()) == null) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Este produto não pode ser bonificado nesta venda: " + prod.getDESCRICAO() + " ");
                        return;
                    }

                    // Zeroed bonuses lose their price, unless the whole sale is itself BON or TRO.
                    if (Global.getGlobal().getEmpresa().zeraBonificacao()) {
                        if (!ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO")) {
                            viEdicao.setPRECO(0.0);
                        }
                    }

                    viEdicao.setTIPO("B");

                    // A new sale is written first so it has an ID for the item's ID_VENDA_CAB
                    // link.
                    if (venda.getID() == 0)
                        venda.gravar();

                    viEdicao.setID_VENDA_CAB(venda.getID());
                    venda.adicionarItens(viEdicao);
                    venda.gravar();


                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Item adicionado!");

                    carregarVendaNaTela();
                    limparEdicao();
                    return;
                } else if (viEdicao.getTIPO().equals("T")) {
                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                }
            }
        });

        // Removal needs a selected item and a non-empty list. A combo item removes the whole
        // combo. Otherwise a volume-discount item removes its action, a promotion item its
        // promotion header, and a plain item only itself. Each path then binds the views again,
        // repaints and clears the editor.
        btRemoverProduto.setOnClickListener(view -> {
            if (viEdicao != null && lvItens.getCount() > 0) {
                if (!venda.getSTATUS().equals("PENDENTE")) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                    return;
                }
                if (!verificaDadosCliente()) return;
                // Combo items are never removed one at a time; confirming removes every item of
                // the combo through apagarCombo.
                if (viEdicao.getID_COMBO_ITN() > 0) {
                    ValidacaoUtils.exibeAlertaConfirmacao(this, "Este item faz parte de um combo, deseja excluir todos itens deste combo?",
                            () -> {
                                venda.apagarCombo(viEdicao);
                                viEdicao = null;
                                instanciarObjetos();
                                carregarVendaNaTela();
                                limparEdicao();
                            }, null);
                } else {
                    ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja excluir este item?",
                            () -> {
                                // Order matters: the volume-discount link is checked before the
                                // promotion link, so an item carrying both is removed as part of
                                // its volume action.
                                if (viEdicao.getID_DESCONTO_VOLUME() > 0)
                                    venda.apagarDescontoVolume(viEdicao);
                                else if (viEdicao.getID_PROMOCAO_ITN() > 0)
                                    venda.apagarPromocaoCab(viEdicao);
                                else
                                    venda.apagarItem(viEdicao);
                                viEdicao = null;
                                instanciarObjetos();
                                carregarVendaNaTela();
                                limparEdicao();
                            }, null);

                    // The warning is shown right after the confirmation is requested. It names the
                    // volume action by its description and id, or by '#' and the id alone.
                    if (viEdicao.getID_DESCONTO_VOLUME() > 0) {
                        String iden = "#" + viEdicao.getID_DESCONTO_VOLUME();
                        if (viEdicao.getDescontoVolume() != null && viEdicao.getDescontoVolume().getDESCRICAO() != null) {
                            iden = viEdicao.getDescontoVolume().getDESCRICAO() + " #" + viEdicao.getID_DESCONTO_VOLUME();
                        }

                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "CUIDADO! Ao continuar todos os itens da ação '" + iden + "' serão excluídos.");
                    } else if (viEdicao.getID_DESCONTO_VOLUME() > 0 || viEdicao.getID_PROMOCAO_ITN() > 0) {
                        String iden = "promocional";
                        if (viEdicao.getPromocaoITN() != null && viEdicao.getPromocaoITN().getPromocaoCAB() != null && viEdicao.getPromocaoITN().getPromocaoCAB().getOBS() != null) {
                            iden = "'" + viEdicao.getPromocaoITN().getPromocaoCAB().getOBS() + " #" + viEdicao.getPromocaoITN().getID_PROMOCAO_CAB() + "'";
                        }

                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "CUIDADO! Ao continuar todos os itens da ação " + iden + " serão excluídos.");
                    }


                }
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        // The sale is saved before the promotion chooser opens. Passing false makes a combo item
        // ask first whether the promotion may apply to the whole combo.
        btPromocao.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();
            btnPromocaoClick(false);
        });

        // The general discount keypad is titled by TIPO_DESCONTO and opens only when the sale has
        // items; its result arrives under REQUEST_CODE_DESCONTO_GERAL.
        btDesconto.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();

            // getITENS is read without reloading here; salvarVenda has just repainted, and
            // carregarVendaNaTela loads the items.
            if (venda.getITENS().size() > 0) {
                ValidacaoUtils.tecladoNumerico(this, Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual") ? "Desconto (%)" : Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor") ? "Desconto (R$)" : "", REQUEST_CODE_DESCONTO_GERAL);
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não existem itens na venda!");
            }
        });

        // The popup is inflated once per listener instance and toggled by each tap. Its option
        // visibility and click handlers are applied again on every tap, so they follow the sale's
        // current state.
        btOpcoes.setOnClickListener(new View.OnClickListener() {
            View popupView;
            private PopupWindow popupWindow;

            @Override
            public void onClick(View v) {
                if (!venda.getSTATUS().equals("PENDENTE")) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                    return;
                }

                if (!verificaDadosCliente()) return;
                // showAsDropDown places the popup under btOpcoes, shifted 60 pixels to the right.
                if (popupWindow == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.layout_pop_vendas_opcoes, null);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(btOpcoes, 60, 0);
                }
                final TextView tvPopupVendasOpcoesAjustarPrecos = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_ajustar_precos);
                final TextView tvPopupVendasOpcoesBonificacao = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_bonificacao);
                final TextView tvPopupVendasOpcoesTroca = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_troca);
                final TextView tvPopupVendasOpcoesTrocaDescricao = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_troca_descricao);
                final TextView tvPopupVendasOpcoesAcoesPromocionais = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_acoes_promocionais);
                final TextView tvPopupVendasOpcoesBonificacoesDisponiveis = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_bonificacoes_disponiveis);
                final TextView tvPopupVendasOpcoesExpositores = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_expositores);
                final TextView tvPopupVendasOpcoesAjuda = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_ajuda);

                // Price adjustment is hidden for the listed company checks.
                if (Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC() || Empresa.isCENTAURO_SUL() || Empresa.isUNIDOS_SABAO()) {
                    tvPopupVendasOpcoesAjustarPrecos.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesAjustarPrecos.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesAjustarPrecos.setOnClickListener(v1 -> {
                        if (!venda.getSTATUS().equals("PENDENTE")) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                            popupWindow.dismiss();
                            return;
                        }
                        // Re-prices every item from the current table: promotion items from the
                        // promotional table, the rest through setarPrecoPorTabela. PRECO_VERBA is
                        // recomputed with abateDaVerba, and PRECO_PRODUTO becomes the table price
                        // without surcharges. The sale is then saved, repainted and the popup
                        // closed.
                        Runnable aceitar = () -> {
                            venda.carregarItens();

                            for (VendaItens itens : venda.getITENS()) {

                                // For one company check, non-promotion items take table 1's price
                                // as PRECO_TABELA instead of the sale table's.
                                if (Empresa.isMATHEUZAO()) {
                                    if (itens.getID_PROMOCAO_ITN() > 0 && itens.getPromocaoITN() != null) {
                                        itens.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                        itens.setPRECO_TABELA(itens.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    } else {
                                        itens.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                        itens.setPRECO_TABELA(itens.getPrecoPorTabela(1, venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    }
                                } else {
                                    if (itens.getID_PROMOCAO_ITN() > 0 && itens.getPromocaoITN() != null) {
                                        itens.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                        itens.setPRECO_TABELA(itens.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    } else {
                                        itens.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                        // A combo item keeps the combo's price as its table price.
                                        if (itens.getID_COMBO_ITN() <= 0) itens.setPRECO_TABELA(itens.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        // For one company check, an item sold above its plain
                                        // table price keeps that plain price as PRECO_VERBA. For
                                        // example, selling at 12 against a table price of 10 sets
                                        // PRECO_VERBA to 10.
                                        if (Empresa.isSANTANA_FREIRE() && itens.getPRECO() > itens.getPrecoPorTabela(venda.getTABELA(), 0, 0)) {
                                            itens.setPRECO_VERBA(itens.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                                        } else {
                                            itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                        }
                                    }
                                }
                                // PRECO_PRODUTO ignores both surcharges, so it stays the bare
                                // table price whatever the sale's acréscimos.
                                itens.setPRECO_PRODUTO(itens.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                            }

                            venda.gravar();
                            carregarVendaNaTela();
                            popupWindow.dismiss();
                            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Venda ajustada!");
                        };
                        Runnable negar = () -> {
                            popupWindow.dismiss();
                        };
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Deseja ajustar o preço de toos os itens desta venda para o da tabela atual?",
                                aceitar,
                                negar);
                    });
                }

                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
                    tvPopupVendasOpcoesBonificacao.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesBonificacao.setVisibility(TextView.GONE);
                    tvPopupVendasOpcoesBonificacao.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.setOBS(etOBS.getText().toString());
                            venda.setCOMPRADOR(etComprador.getText().toString());
                            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                            venda.setLatitudeIni(gpsTracker.getLatitude());
                            venda.setLongitudeIni(gpsTracker.getLongitude());
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaAdicionarBonificacao.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                // The exchange entry needs the bonus, exchange and volume permission and a company
                // rule that allows exchange items in this sale.
                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.GONE);
                } else if (!Global.getGlobal().getEmpresa().permiteItensTrocaJuntoComVenda(venda)) {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesTroca.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.setOBS(etOBS.getText().toString());
                            venda.setCOMPRADOR(etComprador.getText().toString());
                            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                            venda.setLatitudeIni(gpsTracker.getLatitude());
                            venda.setLongitudeIni(gpsTracker.getLongitude());
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaAdicionarTroca.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                // The exchange-description entry is shown only when the company validates
                // exchanges, except for one company check.
                if (!Global.getGlobal().getEmpresa().validaTroca()) {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.GONE);
                } else if (Empresa.isSAOLUIZ()) {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesTrocaDescricao.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaDescricaoTroca.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                // Promotional actions are shown when the user has either permission or the company
                // PROMOCAO setting is not 'N'.
                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda) && !Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda) && Global.getGlobal().getEmpresa().getPROMOCAO().equals("N")) {
                    tvPopupVendasOpcoesAcoesPromocionais.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesAcoesPromocionais.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesAcoesPromocionais.setOnClickListener(view -> {
                        if (!venda.getSTATUS().equals("PENDENTE")) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                            return;
                        }
                        if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                            popupWindow.dismiss();
                            return;
                        }

                        venda.gravar();
                        Global.getGlobal().venda = venda;
                        limparEdicao();
                        popupWindow.dismiss();
                        Intent intent;
                        // descontoVolume2 chooses between two action screens. Both report back
                        // under REQUEST_CODE_ACOES_PROMOCIONAIS.
                        if (Global.getGlobal().getEmpresa().descontoVolume2()) {
                            intent = new Intent(PaginaVendas.this, PaginaListaAcoesPromocionais2.class);
                            startActivityForResult(intent, REQUEST_CODE_ACOES_PROMOCIONAIS);
                        } else {
                            intent = new Intent(PaginaVendas.this, PaginaListaAcoesPromocionais.class);
                            startActivityForResult(intent, REQUEST_CODE_ACOES_PROMOCIONAIS);
                        }

                    });
                }

                if (!Empresa.isSAOLUIZ()) {
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setVisibility(TextView.GONE);
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaBonificacoesDisponiveis.class);
                            startActivityForResult(novoIntent, REQUEST_CODE_BONIFICACOES_DISPONIVEIS);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }
                // The display-stand entry follows the company usaExpositor flag and reports back
                // under REQUEST_CODE_EXPOSITORES.
                if (!Global.getGlobal().getEmpresa().usaExpositor()) {
                    tvPopupVendasOpcoesExpositores.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesExpositores.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesExpositores.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaExpositores.class);
                            startActivityForResult(novoIntent, REQUEST_CODE_EXPOSITORES);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }
                // The help entry closes the popup and runs the hidden help button's listener.
                tvPopupVendasOpcoesAjuda.setOnClickListener(v1 -> {
                    popupWindow.dismiss();
                    btAjuda.callOnClick();
                });
            }
        });

        // Manual save with the same status and client checks as the other actions, followed by a
        // short confirmation message.
        btSalvar.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Venda Salva");
        });

        // Combos can be added only to a PENDENTE sale with complete client data.
        btCombo.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            // Under the company checks given to ValidacaoUtils.in, combos and loose products
            // cannot share a sale.
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiProdutoAdicionado()) {
                ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar combos a vendas que contenham um ou mais produtos.");
                return;
            }

            // validarLimiteItens can stop the action before anything is saved.
            if (!venda.validarLimiteItens(this, true, true))
                return;

            salvarVenda();

            // The chooser is an ExpandableListView inside a dialog. A click on a group or a child
            // only records the group in comboAdapter.selecionado and redraws; group clicks return
            // true, so a tap does not toggle the group.
            ExpandableListView exListView = new ExpandableListView(this);

            exListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                comboAdapter.selecionado = groupPosition;
                comboAdapter.notifyDataSetChanged();
                return true;
            });

            exListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                comboAdapter.selecionado = groupPosition;
                comboAdapter.notifyDataSetChanged();

                return false;
            });
            // Combos valid on today's date are the candidates. Under the company checks, the list
            // is narrowed to the combo already in the sale.
            ArrayList<Combo> combos = DBCombo.getCombos(new Date());
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                combos = new ArrayList<>();
                combos.add(DBCombo.getCombo(venda.getCombos().get(0).getID_COMBO()));
            }

            // Combos that are not valid for the sale's table and surcharge are removed through the
            // iterator, so removal is safe while iterating.
            Iterator<Combo> iteraCombos = combos.iterator();
            while (iteraCombos.hasNext()) {
                if (!iteraCombos.next().isValido(venda.getTABELA(), venda.getACRE_TABELA()))
                    iteraCombos.remove();
            }

            // The adapter is kept in a field so the dialog's click handlers and the Confirm button
            // read the same selection.
            comboAdapter = new ItemListAdapterCombo2(getApplicationContext(), combos, venda.getTABELA(), venda.getACRE_TABELA());
            exListView.setAdapter(comboAdapter);

            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Combos disponíveis hoje.");
            alerta.setIcon(R.drawable.promocao);
            alerta.setCancelable(false);
            alerta.setView(exListView);
            alerta.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());

            // Confirm with nothing selected (-1) only closes the dialog. Otherwise the combo flow
            // starts by asking for a quantity.
            alerta.setPositiveButton("Confirmar", (dialog, which) -> {
                if (comboAdapter.selecionado != -1) {
                    exibeAlertaAdicionarCombo(comboAdapter.getCombo(comboAdapter.selecionado), null);
                }
                dialog.dismiss();
            });

            alerta.create().show();

        });

        // A pending sale is saved before the help page opens through ACTION_VIEW.
        btAjuda.setOnClickListener(view -> {
            if (venda.getSTATUS().equals("PENDENTE")) salvarVenda();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.empresa.example/ajuda-mobile?tipo=vendas")));
        });
    }
	
	
	/**
	 * Adds a combo step by step, calling itself again from each dialog callback. Without a
	 * quantity it asks for one, passing the bounds 1 and 500. It then finds the first grouped item
	 * without chosen products, asks for those and returns, so only one dialog is open at a time.
	 * When every group has products, the combo is added, the sale recalculated, saved and
	 * repainted.
	 */
	private void exibeAlertaAdicionarCombo(final Combo combo, final Integer quantidade) {
		if (quantidade == null) {
			ValidacaoUtils.exibeAlertaQuantidade(this, "Digite a quantidade desejada", new SGIRunnable<Integer>() {
				public void run(Integer quantidade) {
					exibeAlertaAdicionarCombo(combo, quantidade);
					
				}
			}, null, "Confirmar", "Cancelar", 1, 500);
			return;
		}
		
		// The grouped-item dialog gets item QTD × combo quantity as an int; for example, 2 per
		// combo × 3 combos asks for 6 units.
		if (!combo.escolheuProdutoTodosAgrupadores()) {
			for (final ComboItn i : combo.getItens()) {
				if (!i.escolheuProdutos()) {
					ValidacaoUtils.exibeAlertaQuantidadeAgrupador(this, i.getCOD_AGR(), "Escolha os produtos para adicionar no combo: ", new SGIRunnable<ArrayList<CodQtd>>() {
						public void run(ArrayList<CodQtd> produtos) {
							i.setProdutosEscolhidos(produtos);
							PaginaVendas.this.exibeAlertaAdicionarCombo(combo, quantidade);
							
						}
					}, (int)(i.getQTD() * quantidade), venda.getTABELA(), combo.isPercentual(), venda.getACRE_TABELA());
					return;
				}
			}
		}
		
		// recalcularVenda runs before gravar, so the saved totals include the new combo.
		this.venda.adicionarCombo(combo, quantidade);
		this.venda.recalcularVenda();
		this.venda.gravar();
		ValidacaoUtils.exibeAlerta(this, "Combo adicionado com sucesso!");
		this.carregarVendaNaTela();
		this.limparEdicao();
	}
	
	/**
	 * Masks are attached before the first atualizarValores. The discount starts at '0', and with
	 * viEdicao still null atualizarValores only refreshes the quantity fields.
	 */
	private void inserirMascara() {

		PrecoMask = Mascara.monetaria(etEdicaoItemPreco);
		etEdicaoItemPreco.addTextChangedListener(PrecoMask);

		PrecoDescMask = Mascara.porcentagem(etEdicaoDesconto);
		etEdicaoDesconto.addTextChangedListener(PrecoDescMask);
		
		this.etEdicaoDesconto.setText("0");

		atualizarValores();

	}

	/**
	 * Wires the editor for the configured keyboard. Under 'nativo' the fields are edited in place
	 * and the shared watcher recalculates on each change. Under 'aplicacao' they become tap-only
	 * and open the numeric keypad, whose result returns through onActivityResult. Per-item price
	 * tables override both for the price field with a table chooser.
	 */
	private void eventoEditText() {
		
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				
				atualizarValores();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		// Per-item tables take priority for the price field: it becomes tap-only and opens a list
		// of the item's table prices.
		if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
			etEdicaoItemPreco.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoItemPreco, R.drawable.borda_edittext_clickable);
			
			etEdicaoItemPreco.setOnClickListener(v -> {
				
				// Only sale items (TIPO 'V') can choose a table. Any other type, or no selection,
				// shows the select-an-item alert.
				if(viEdicao != null && viEdicao.getTIPO().equals("V")){
					
					final ArrayList<String> tabelas = new ArrayList<String>();
					int checked = -1;
					final ArrayList<TabelaItem> tabelasItens = ValidacaoUtils.tabelasPreco(venda);
					
					// A table is listed when the item has a positive price there without
					// surcharges, and its label shows the price with both surcharges. The
					// preselected row is the item's TABELA_ITEM, or the sale's table when the item
					// has 0.
					for (int i = 0; i < tabelasItens.size(); i++) {
						final int tabela = tabelasItens.get(i).getTabela();
						if(viEdicao.getPrecoPorTabela(tabela, 0D, 0D) > 0){
							tabelas.add("Tabela " + tabela + ":   " + ValidacaoUtils.formatoMoeda(viEdicao.getPrecoPorTabela(tabela, venda.getACRE_TABELA(), venda.getACRE_TABELA2())));
							if (tabela == viEdicao.getTABELA_ITEM() || ((viEdicao.getTABELA_ITEM() == 0) && tabela == venda.getTABELA())) {
								checked = i;
							}
						}
					}
					
					if(tabelas.size() == 0){
						ValidacaoUtils.exibeAlertaObrigatorio(this, "Nenhuma tabela disponível.");
						return;
					}
					
					AlertDialog.Builder dialogPreco = new AlertDialog.Builder(this);
					dialogPreco.setTitle("Selecione um preco:");
					dialogPreco.setCancelable(false);
					
					dialogPreco.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
					
					// The dialog is cancelled first and its list then read. A negative checked
					// position means no row was chosen, and nothing changes.
					dialogPreco.setPositiveButton("Confirmar", (dialog, which) -> {
						dialog.cancel();
						
						if(viEdicao == null) {
							return;
						}
						
						AlertDialog alert = (AlertDialog) dialog;
						int posicaoEscolhida = alert.getListView().getCheckedItemPosition();
						// getCheckedItemPosition is -1 when no row was checked, for example when
						// nothing was preselected and the user pressed Confirm at once.
						if (posicaoEscolhida < 0) {
							return;
						}
						String obj = alert.getListView().getItemAtPosition(posicaoEscolhida).toString();
						// The table number is the text between "Tabela " and the first colon in the
						// label built inside the loop, so "Tabela 3:   R$ 10,00" gives 3; both
						// places must keep that format.
						int tabelaEscolhida = Integer.parseInt(obj.substring(7, obj.indexOf(':')));
						
						// Sets the item's table and its price with both surcharges. PRECO_VERBA is
						// capped at the plain table price for one company check when the item
						// sells above it, and otherwise comes from abateDaVerba. Then
						// PRECO_PRODUTO is set, the field rewritten and the values recalculated.
						viEdicao.setTABELA_ITEM(tabelaEscolhida);
						viEdicao.setPRECO(viEdicao.getPrecoPorTabela(viEdicao.getTABELA_ITEM(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
						if(Empresa.isSANTANA_FREIRE() && viEdicao.getPRECO() > viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0)) {
							viEdicao.setPRECO_VERBA(viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0));
						}else {
							viEdicao.setPRECO_VERBA(viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO()));
						}
						viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0));
						etEdicaoItemPreco.setText(ValidacaoUtils.formatoMoedaSemChifrao(viEdicao.getPRECO()));
						atualizarValores();
					});
					
					dialogPreco.setSingleChoiceItems(tabelas.toArray(new CharSequence[0]), checked, ((dialog, item) -> {}));
					dialogPreco.create().show();
					
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}
			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			// With the app keypad, the price field opens the keypad titled 'Preço', and only once
			// an item is selected.
			etEdicaoItemPreco.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoItemPreco, R.drawable.borda_edittext_clickable);

			etEdicaoItemPreco.setOnClickListener(v -> {

				if(viEdicao != null){
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Preço",REQUEST_CODE_EDICAO_PRODUTO_PRECO);
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}


			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			etEdicaoItemPreco.addTextChangedListener(textWatcher);
		}

		// Quantity follows the same rule: tap-only with the app keypad, live recalculation with
		// the native keyboard.
		if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			etEdicaoQuantidade.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoQuantidade, R.drawable.borda_edittext_clickable);

			etEdicaoQuantidade.setOnClickListener(v -> {

				if(viEdicao != null){
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Quantidade", REQUEST_CODE_EDICAO_PRODUTO_QTD);

				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}
			});

		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			etEdicaoQuantidade.addTextChangedListener(textWatcher);
		}

		// The discount keypad is titled by TIPO_DESCONTO. Its last argument is 1 for combo items
		// and 0 otherwise.
		if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			etEdicaoDesconto.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoDesconto, R.drawable.borda_edittext_clickable);

			etEdicaoDesconto.setOnClickListener(v -> {

				if(viEdicao != null){
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")?"Desconto (%)":
							(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")?"Desconto (R$)":""), REQUEST_CODE_EDICAO_PRODUTO_DESC_ITEM, viEdicao.getID_COMBO_ITN() > 0 ? 1 : 0);
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}


			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			etEdicaoDesconto.addTextChangedListener(textWatcher);
		}

		// The code field always uses the keypad, whatever the keyboard setting. Its result loads
		// or creates the item in onActivityResult.
		etEdicaoCodigo.setOnClickListener(v -> {
			
			if(ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
				ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
				return;
			}
			
			// The item limit is checked before the keypad opens, so a full sale never reaches the
			// scan step.
			if(!venda.validarLimiteItens(this, true, false)){
				return;
			}
			
			if(Global.getGlobal().getEmpresa().tabelaPrecoPorItem()){
				if(venda != null && ValidacaoUtils.tabelasPreco(venda).size() == 0){
					ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços válida!");
					return;
				}
			}
			
			ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Código", REQUEST_CODE_EDICAO_PRODUTO_COD);
			
		});
		// QTD_02 is tap-only in every keyboard mode, so each value passes the multiple check and
		// the not-above-QTD check in onActivityResult.
		etEdicaoQuantidade2.setFocusable(false);
		ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoQuantidade2, R.drawable.borda_edittext_clickable);

		etEdicaoQuantidade2.setOnClickListener(v -> {

			if(viEdicao != null){
				ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Quantidade F.",REQUEST_CODE_EDICAO_PRODUTO_QTD_02);
			}else{
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}


		});

		// Opens the client list with the VENDAS flag. onResume is where a pending Global
		// bundleCodCliente is applied to the sale.
		etNome.setOnClickListener(v -> {
			
			if(venda == null){
				return;
			}
			
			// A client counts as set when COD_CLI parses to a number above 0, so an empty or
			// non-numeric code can be changed freely.
			if (!Global.getGlobal().getEmpresa().permiteAlterarClienteNaVenda() && ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Não é possível alterar cliente depois de selecionado.");
				return;
			}
			
			// Changing a set client asks first because setarCliente recalculates prices. 'Não'
			// leaves everything as it is.
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Alterando o cliente, todos os preços serão recalcudados. Deseja continuar?", () -> {
					Bundle bundle = new Bundle();
					bundle.putString("VENDAS", "TRUE");
					Intent intent = new Intent(PaginaVendas.this, PaginaListaClientes.class);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}, null, "Sim", "Não");
				
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("VENDAS", "TRUE");
				Intent intent = new Intent(PaginaVendas.this, PaginaListaClientes.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Parent sale and parent verba exclude each other. A client is required, and a sale
		// already linked to a verba cannot take a parent sale.
		etVendaPaiTexto.setOnClickListener(v -> {
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) == 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Selecione um cliente antes de realizar esta ação.");
				return;
			} else if(venda.getID_VERBA_PAI() > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Esta bonificação já está associada a uma verba.");
				return;
			}
			
			// Candidates are the client's LIBERADO sales on this sale's order date, passed as both
			// the start and the end date.
			final ArrayList<Venda> vendas = new DBVenda().getVendas(new String[0], ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO()), ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO()), "LIBERADO", "", "", venda.getCOD_CLI(), 0, 0, true);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Selecione uma venda");
			
			dialog.setNegativeButton("Cancelar", (dialogInterface, which) -> dialogInterface.cancel());
			
			// 'Remover' clears the parent code, reloads the parent and repaints its fields.
			dialog.setNeutralButton("Remover", (dialogInterface, which) -> {
				dialogInterface.cancel();
				venda.setCODIGO_VENDA_PAI(null);
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			// A sale is refused when getNrVendasFilhas for this sale's ID is above 0, when its
			// verba total is under 1, or when USOU_VERBA is 'S'. Only then is its CODIGO stored as
			// the parent.
			dialog.setAdapter(new ItemListAdapterListaVendas(this, vendas, false, true), (dialogInterface, i) -> {
				
				if (vendas.get(i).getNrVendasFilhas(venda.getID()) > 0) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida já está associada a outra bonificação.");
					return;
				}
				
				if (vendas.get(i).getTotalVerba() < 1) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida não gerou verba.");
					return;
				} 
				
				
				if(vendas.get(i).getUSOU_VERBA().equals("S")){
					
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A verba da venda escolhida já foi usada como desconto.");
					return;
				}
				
				dialogInterface.cancel();
				this.venda.setCODIGO_VENDA_PAI(vendas.get(i).getCODIGO());
				this.venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			dialog.create().show();
		});

		// Parent verba follows the same pattern. A client is required, and a positive parent sale
		// code blocks it.
		etVerbaPaiTexto.setOnClickListener(v -> {
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) == 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Selecione um cliente antes de realizar esta ação.");
				return;
				
			} else if (ValidacaoUtils.parseIntDef(venda.getCODIGO_VENDA_PAI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Esta bonificação já está associada a uma venda.");
				return;
			}

			// The verbas listed are those DBCalcularVerba.listaVerbas returns for the client, with
			// 0 as the first argument.
			final ArrayList<Verba> listaVerbas = DBCalcularVerba.listaVerbas(0, venda.getCOD_CLI());
			
			android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Selecione uma verba");
			dialog.setNegativeButton("Cancelar", (dialogInterface, which) -> dialogInterface.cancel());
			dialog.setNeutralButton("Remover", (dialogInterface, which) -> {
				dialogInterface.cancel();
				venda.setID_VERBA_PAI(0);
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			dialog.setAdapter(new ItemListAdapterVerbas(this, listaVerbas), (dialogInterface, i) -> {
				
				// A verba already linked to other sales, as counted by gerNrVendasFilhas for this
				// sale's ID, is refused; otherwise its ID_VERBA becomes the parent.
				if (listaVerbas.get(i).gerNrVendasFilhas(venda.getID()) > 0) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida já está associada a outra venda.");
					return;
				} 

				dialogInterface.cancel();
				venda.setID_VERBA_PAI(listaVerbas.get(i).getID_VERBA());
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			dialog.create().show();
		});
		
		// The extra surcharge field is tap-only and opens the keypad titled 'Acréscimo
		// adicional:'.
		this.etAcrescimo2.setFocusable(false);
		ValidacaoUtils.setBackgroundResourceKeepPadding(this.etAcrescimo2, R.drawable.borda_edittext_clickable);
		
		etAcrescimo2.setOnClickListener(v -> {
			if(this.venda != null && this.venda.getSTATUS().equals("PENDENTE")){
				// Only a PENDENTE sale, under a form without a negative TX_ACRESCIMO and before
				// any item is added, may set the extra surcharge.
				if(this.venda.getFormaPagamento() != null && this.venda.getFormaPagamento().getTX_ACRESCIMO() < 0){
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Função não pode ser utilizada com a forma de pagamento atual.");
					return;
				}
				 
				if(this.venda.getITENS().size() > 0){
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Função não pode ser utilizada depois de adicionar itens.");
					return;
				}
				
				ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Acréscimo adicional:", REQUEST_CODE_ACRESCIMO2);
			}
		});
		

	}

	/**
	 * Writes the editor fields into viEdicao and repaints its total. With no item selected, it
	 * only refreshes the quantity fields' drawable state. Under the native keyboard it runs on
	 * every text change of price, quantity or discount, so a rejected value raises its alert on
	 * each change.
	 */
	private void atualizarValores() {
		
		this.etEdicaoQuantidade.refreshDrawableState();
		this.etEdicaoQuantidade2.refreshDrawableState();
		
		if (this.viEdicao != null) {
			
			// The product is read from the database on each call for its DESC_MAX.
			Produto produto = new DBProduto().getProdutoPorCodigo(this.viEdicao.getCOD_PROD());
			if(!this.etEdicaoDesconto.getText().toString().equals("")){
				// Under 'valor', the typed amount is stored only when it is not above the item
				// total and not above the second bound computed from price and typed amount.
				// Otherwise an alert is shown and DESC_VALOR keeps its previous value.
				if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
					
					double descontoValor = Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());
					double descontoValorMaximo = Mascara.removerMascaraMonetaria(this.etEdicaoItemPreco.getText().toString()) * Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());
					
					if (this.viEdicao.getTIPO().equals("V")) {
						if(viEdicao.getTIPO().equals("V") && (Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()) <= this.viEdicao.getTotal() && descontoValor <= descontoValorMaximo )) {
							this.viEdicao.setDESC_VALOR(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						}else{
							ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
							// no modo valor o desconto digitado não é corrigido
							this.viEdicao.getPRECO();
							produto.getDESC_MAX().doubleValue();
						}
					}
					

				} else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
					// Under 'percentual' the typed value is a percentage. Only sale items that are
					// not combo items, or belong to a combo that uses verba, take it.
					double desconto = Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());

					if ((this.viEdicao.getTIPO().equals("V")) && (viEdicao.getID_COMBO_ITN() <= 0 || viEdicao.getCombo().getUSAR_VERBA().equals("S"))) {
						// Promotion items whose header does not block discount take any typed
						// percentage. Otherwise a value of 100 or more, or one above the product
						// maximum, goes to the volume-discount maximum. For example, with DESC_MAX
						// 10 and 15 typed, a volume maximum of 20 accepts 15, while 12 resets the
						// field and item to 10.
						if (viEdicao.getID_PROMOCAO_ITN() > 0 && viEdicao.getPromocaoITN() != null && viEdicao.getPromocaoITN().getPromocaoCAB() != null && viEdicao.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("N")) {
							this.viEdicao.setDESC_PERC(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						} else if (desconto >= 100 || produto.getDESC_MAX() < desconto) {
							this.venda.carregarDescontoVolumes();
							double descontoMaximo = this.venda.buscaDescontoVolumeMaximo(produto.getCOD(), produto.getDESC_MAX(), this.viEdicao.getID_COMBO_ITN(), this.viEdicao.getID_DESCONTO_VOLUME());
							if (descontoMaximo >= desconto) {
								this.viEdicao.setDESC_PERC(desconto);
							} else {
								ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
								this.etEdicaoDesconto.setText(this.fmt.format(produto.getDESC_MAX()));
								this.viEdicao.setDESC_PERC(produto.getDESC_MAX());
							}
						} else {
							this.viEdicao.setDESC_PERC(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						}
					}
				} else {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
				}
			}else{
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
				if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
					// no modo valor o desconto digitado não é corrigido
					this.viEdicao.getPRECO();
					produto.getDESC_MAX().doubleValue();
				
				} else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
					this.etEdicaoDesconto.setText(this.fmt.format(produto.getDESC_MAX()));
					this.viEdicao.setDESC_PERC(produto.getDESC_MAX());
				}
			}
			
			// Comma decimals are accepted, so '2,5' becomes 2.5. An empty field is reset to '0',
			// and under the native keyboard that new text runs this method again.
			if (!this.etEdicaoQuantidade.getText().toString().equals("")) {
				this.viEdicao.setQTD(Double.parseDouble(this.etEdicaoQuantidade.getText().toString().replace(',', '.')));
			}else{
				etEdicaoQuantidade.setText("0");
			}
			
			if (!this.etEdicaoQuantidade2.getText().toString().equals("")) {
				this.viEdicao.setQTD_02(Double.parseDouble(this.etEdicaoQuantidade2.getText().toString().replace(',', '.')));
			}else{
				etEdicaoQuantidade2.setText("0");
			}
			
			// The price field is unmasked with removerMascaraMonetaria, and an empty one is reset
			// to '0'.
			if (!this.etEdicaoItemPreco.getText().toString().equals("")) {
				this.viEdicao.setPRECO(Mascara.removerMascaraMonetaria(this.etEdicaoItemPreco.getText().toString()));
			}else{
				this.etEdicaoItemPreco.setText("0");
			}
			
			// The total comes from getTotal after quantity, price and discount have been written.
			this.tvEdicaoTotal.setText(NumberFormat.getCurrencyInstance().format(this.viEdicao.getTotal()));
			
		}
		
	}

    /**
     * Resets the editor to zeros and the placeholder text, then drops the selected item without
     * saving it. Under the native keyboard each setText also runs atualizarValores while viEdicao
     * is still set.
     */
    private void limparEdicao() {
        etEdicaoDesconto.setText("0");
        etEdicaoItemPreco.setText("0,00");
        etEdicaoQuantidade.setText("0");
        etEdicaoQuantidade2.setText("0");
        etEdicaoCodigo.setText("0");
        tvEdicaoTotal.setText("0,00");
        tvEdicaoDescricao.setText("SELECIONE UM ITEM");
        viEdicao = null;
        focusEdicao();
    }

    /**
     * Loads the client with code codCliente into the sale, recalculates it, then settles the payment form
     * and type before saving.
     */
    private void setarCliente(String codCliente, Runnable runnable) {
        // The payment type is captured before the client is loaded. The test below compares
        // it with the value after loading and recalculation to tell whether it changed.
        String tipo_FAT = this.venda.getTIPO_FAT();
        // The client is read from the database and set on both the field and the sale.
        // carregaTabelaInicial and recalcularVenda run before the payment defaults below, which
        // read the resulting TIPO_FAT.
        Cliente cliente = DBCliente.getCliente(codCliente);
        this.cliente = cliente;
        this.venda.setCOD_CLI(cliente.getCOD_CLI());
        this.venda.setCliente(this.cliente);
        this.venda.carregaTabelaInicial(false, false);
        this.venda.recalcularVenda(true, true, true);
        // The default form is forced only when the company has both defaults and the recalculated
        // TIPO_FAT differs from the captured one and equals the default type. In every other case
        // the form is selected through the spinner.
        if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() == null || Global.getGlobal().getEmpresa().formaPagamentoPadrao() == null || ValidacaoUtils.equalsSGI(this.venda.getTIPO_FAT(), tipo_FAT) || !this.venda.getTIPO_FAT().equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {
            // Spinner choice order: the sale's own form, else '002' for one company check, else
            // the client's preferred form when the filtered list has it, else the list's first. An
            // empty filtered list selects nothing.
            if (this.venda.getCOD_FORM() == null || this.venda.getCOD_FORM().isEmpty()) {
                if (Empresa.isTRAPIA()) {
                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento("002"));
                } else {
                    // This filter must match configurarComboFormaDePagamento's, so the chosen code
                    // exists in the spinner adapter.
                    List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", this.cliente.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
                    if (formasPagamento.size() > 0) {
                        boolean selecionada = false;
                        if (this.cliente.getCOD_FORM() != null && !this.cliente.getCOD_FORM().isEmpty()) {
                            Iterator<FormaPagamento> it = formasPagamento.iterator();
                            while (it.hasNext()) {
                                FormaPagamento next = it.next();
                                if (next.getCOD_FORM().equals(this.cliente.getCOD_FORM())) {
                                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(next.getCOD_FORM()));
                                    selecionada = true;
                                    break;
                                }
                            }
                        }
                        if (!selecionada) {
                            this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(formasPagamento.get(0).getCOD_FORM()));
                        }
                    }
                }
            } else {
                this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(this.venda.getCOD_FORM()));
            }
        } else {
            this.venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
        }
        // The payment type follows the same order: the sale's type, else 'NOT' for one company
        // check, else the client's type when listed, else the first listed. An empty list selects
        // nothing.
        if (this.venda.getTIPO_FAT() == null || this.venda.getTIPO_FAT().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat("NOT"));
            } else {
                List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(this.cliente.getCOD_CLI(), true, "", Global.getGlobal().getUsuario().getCOD_FUNC());
                if (tiposPagamento.size() > 0) {
                    boolean selecionado = false;
                    if (this.cliente.getTIPO_FAT() != null && !this.cliente.getTIPO_FAT().isEmpty()) {
                        Iterator<TipoPagamento> it2 = tiposPagamento.iterator();
                        while (it2.hasNext()) {
                            TipoPagamento next2 = it2.next();
                            if (next2.getTIPO_FAT().equals(this.cliente.getTIPO_FAT())) {
                                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(next2.getTIPO_FAT()));
                                selecionado = true;
                                break;
                            }
                        }
                    }
                    if (!selecionado) {
                        this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(tiposPagamento.get(0).getTIPO_FAT()));
                    }
                }
            }
        } else {
            this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(this.venda.getTIPO_FAT()));
        }
        // The sale is saved last, then the optional callback runs; the call in onResume passes
        // null.
        this.venda.gravar();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Rebuilds every spinner adapter for the current sale and then selects values. Unlike
     * setarCliente it preselects a payment form only when exactly one exists, and it recomputes
     * the sale's table on every repaint through an ordered chain of rules.
     */
    private void setarCombos() {
        configurarComboTabelaDePreco();
        configurarComboTipoNota();
        configurarComboTipoPagamento();
        configurarComboEmpresaFaturar();
        // Without a form: '002' for one company check, otherwise the only form when the filtered
        // list has exactly one. With two or more, none is chosen.
        if (this.venda.getCOD_FORM() == null || this.venda.getCOD_FORM().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento("002"));
            } else {
                List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", this.cliente.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
                if (formasPagamento.size() == 1) {
                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(formasPagamento.get(0).getCOD_FORM()));
                }
            }
        } else {
            this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(this.venda.getCOD_FORM()));
        }
        // Without a type: 'NOT' for one company check, else the first type listed for the client.
        if (this.venda.getTIPO_FAT() == null || this.venda.getTIPO_FAT().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat("NOT"));
            } else {
                List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(this.cliente.getCOD_CLI(), true, "", Global.getGlobal().getUsuario().getCOD_FUNC());
                if (tiposPagamento.size() > 0) {
                    this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(tiposPagamento.get(0).getTIPO_FAT()));
                }
            }
        } else {
            this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(this.venda.getTIPO_FAT()));
        }
        // The first rule that applies decides the table. Rules that change nothing leave the table
        // the sale already had.
        if (venda != null) {
            // A positive absolute table for the client's city wins outright; for example, 7 sets
            // table 7 whatever the rules below say.
            if (venda.getClienteCidadeTabelaAbsoluta() > 0) {
                this.venda.setTABELA(this.venda.getClienteCidadeTabelaAbsoluta());
            } else if (Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC() || Empresa.isCENTAURO_SUL()) {
                if (this.venda.getCliente().getCGC_CPF_CL() != null) {
                    if (!Global.getGlobal().getUsuario().getAPELIDO().equals("BRMANIA1") && !Global.getGlobal().getUsuario().getAPELIDO().equals("BRMANIA2") && !Global.getGlobal().getUsuario().getAPELIDO().equals("ZERO") && !Global.getGlobal().getUsuario().getAPELIDO().equals("BRMONGOIOS")) {
                        if (this.venda.getCliente().isCNPJ(true)) {
                            this.venda.setTABELA(1);
                        } else {
                            this.venda.setTABELA(2);
                        }
                    } else {
                        this.venda.setTABELA(3);
                    }
                }
            } else if (Empresa.isUNIDOS_SABAO()) {
                // This company check always uses table 1.
                this.venda.setTABELA(1);
            } else if (Empresa.isUNIDOS_VELA() && Global.getGlobal().getEmpresa().getCNPJ().equals("14726277000100")) {
                if (this.venda.getTABELA() > 0) {
                    this.venda.setTABELA(this.venda.getTABELA());
                } else {
                    this.venda.setTABELA(0);
                }
            } else if (Empresa.isSOL()) {
                // For this company check, the client's own positive table wins, else CNPJ gives 1
                // and any other document gives 2. No client or no document also gives 2.
                if (this.venda.getCliente() != null && this.venda.getCliente().getCGC_CPF_CL() != null) {
                    if (this.venda.getCliente().getTABELA() > 0) {
                        this.venda.setTABELA(this.venda.getCliente().getTABELA());
                    } else if (this.venda.getCliente().isCNPJ(true)) {
                        this.venda.setTABELA(1);
                    } else {
                        this.venda.setTABELA(2);
                    }
                } else {
                    this.venda.setTABELA(2);
                }
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorCliente() && this.venda.getCliente() != null && this.venda.getCliente().getTABELA() > 0) {
                // With tables per client, a positive client table is used.
                this.venda.setTABELA(this.venda.getCliente().getTABELA());
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && this.venda.getCliente() != null && this.venda.getCliente().getTABELA() > 0) {
                // With tables per client group, clients under the 3-and-4 rule get table 3 whether
                // or not they have a CNPJ; other clients get their own table.
                if (this.venda.getCliente().isClienteRegraTabela3E4Armazem()) {
                    if (this.venda.getCliente().isCNPJ(true)) {
                        this.venda.setTABELA(3);
                    } else {
                        this.venda.setTABELA(3);
                    }
                } else {
                    this.venda.setTABELA(this.venda.getCliente().getTABELA());
                }
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorCidade() && this.venda.getCliente() != null && this.venda.getCliente().getTabelaCidade() > 0) {
                // With tables per city, a positive city table is used.
                this.venda.setTABELA(this.venda.getCliente().getTabelaCidade());
            } else if (this.venda.getCliente().isClienteRegraTabela3E4Armazem()) {
                // Without any company rule, a client under the 3-and-4 rule still gets table 3.
                if (this.venda.getCliente().isCNPJ(true)) {
                    this.venda.setTABELA(3);
                } else {
                    this.venda.setTABELA(3);
                }
            } else {
                // Last resort: the payment form's table when it is positive. Otherwise the table
                // is unchanged.
                FormaPagamento formaPagamento = DBFormaPagamento.getFormaPagamento(this.venda.getCOD_FORM());
                if (formaPagamento != null && formaPagamento.getTabela() > 0) {
                    this.venda.setTABELA(formaPagamento.getTabela());
                }
            }
            // The spinner shows the table just computed, through the adapter's position lookup.
            this.spTabelaPreco.setSelection(this.adTabelaPreco.getPositionByTabela(this.venda.getTABELA()));
        } else {
            this.spTabelaPreco.setSelection(0);
        }
        if (Empresa.isSAOLUIZ()) {
            // For one company check the table spinner is enabled only while the sale has no items.
            this.spTabelaPreco.setEnabled(this.venda == null || this.venda.getITENS().size() == 0);
        }
        // A billing company is selected only when the sale has a positive one; otherwise the
        // spinner keeps its first entry.
        if (this.venda.getCOD_EMP_FAT() > 0) {
            this.spEmpresaFaturar.setSelection(this.adEmpresaFaturar.getPositionByCod(this.venda.getCOD_EMP_FAT()));
        }
        // A sale's own note type wins. If there is none and more than one option exists, the
        // company default is selected; otherwise the first.
        if (this.venda.getID_TIPO_NOTA() > 0) {
            this.spTipoNota.setSelection(this.adTipoNota.getItemIdById(this.venda.getID_TIPO_NOTA()));
        } else if (this.spTipoNota.getCount() > 1) {
            this.spTipoNota.setSelection(this.adTipoNota.getItemIdById(Global.getGlobal().getEmpresa().tipoNotaPadrao()));
        } else {
            this.spTipoNota.setSelection(0);
        }
        // An empty turn selects the first option, 'Qualquer Horário'. The sale's value must be
        // non-null, because isEmpty is called on it.
        if (!this.venda.getENTREGA_TURNO_PREFERENCIAL().isEmpty()) {
            this.spTurnoEntrega.setSelection(this.adTurnoEntrega.getItemIdById(this.venda.getENTREGA_TURNO_PREFERENCIAL()));
        } else {
            this.spTurnoEntrega.setSelection(0);
        }
    }

    /**
     * Every branch requires RESULT_OK, and almost all read the 'resultado' extra. The item
     * branches assume viEdicao is set; the tap handlers check that before opening the keypad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Quantity result: stored when the product's sale multiple allows it. For BON sales in
            // a company that ignores multiples, it is stored as typed.
            if (requestCode == REQUEST_CODE_EDICAO_PRODUTO_QTD && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {
                    double novaQtd = Mascara.removerMascaraSemCifrao(result);
                    Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                    // Bonus sales skip the multiple check only when the company says bonuses
                    // ignore it, so 7 units of a product sold in boxes of 6 can be bonused there.
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && this.venda != null && this.venda.getTIPO_FAT() != null && ValidacaoUtils.in(this.venda.getTIPO_FAT(), "BON")) {
                        viEdicao.setQTD(novaQtd);
                        etEdicaoQuantidade.setText(new DecimalFormat("#.##").format(viEdicao.getQTD()));
                        atualizarValores();
                    } else if (produto.quantidadePermitidaMultiploVenda(novaQtd)) {
                        viEdicao.setQTD(novaQtd);
                        etEdicaoQuantidade.setText(new DecimalFormat("#.##").format(viEdicao.getQTD()));
                        atualizarValores();
                    } else {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!(" + produto.getQTD_CAIXA() + " - " + produto.getMULTIPLO_VENDA() + ")");
                    }
                }
            }
            // Item discount result. The limit is the combo item's DESC_MAX for combo items and the
            // product's DESC_MAX otherwise.
            if (requestCode == REQUEST_CODE_EDICAO_PRODUTO_DESC_ITEM && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                if (result != null && result.length() > 0) {
                    double descontoDoTeclado = Mascara.removerMascaraSemCifrao(result);
                    String tipoDesconto = Global.getGlobal().getConfiguracao().getTIPO_DESCONTO();
                    // The value passes as typed when within the limit, when TIPO_DESCONTO is
                    // 'valor', or for one company check; atualizarValores then validates it again.
                    if ((descontoDoTeclado <= (viEdicao.getID_COMBO_ITN() > 0 ? viEdicao.getComboITN().getDESC_MAX() : produto.getDESC_MAX().doubleValue())) || tipoDesconto.equals("valor") || Empresa.isJOLBRINK()) {
                        etEdicaoDesconto.setText(result);
                        atualizarValores();
                    } else {
                        // Above the limit, users with the volume-discount permission get the
                        // volume maximum. Everyone else is reset to the product's DESC_MAX.
                        Boolean permissao = Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(this.venda);

                        if (permissao) {
                            this.venda.carregarDescontoVolumes();
                            Double descontoMaximo = this.venda.buscaDescontoVolumeMaximo(produto.getCOD(), produto.getDESC_MAX(), viEdicao.getID_COMBO_ITN(), viEdicao.getID_DESCONTO_VOLUME());
                            // The stored value is the smaller of typed and allowed; for example,
                            // 15 typed with a volume maximum of 12 writes 12 and warns that 12 is
                            // the maximum.
                            etEdicaoDesconto.setText(fmt.format(descontoDoTeclado > descontoMaximo ?  descontoMaximo : descontoDoTeclado));
                            atualizarValores();

                            // An allowed maximum of 0 gets the no-discount message instead of the
                            // maximum message.
                            if (descontoMaximo.doubleValue() == 0) {
                                ValidacaoUtils.exibeAlerta(this, "Não é permitido dar desconto neste produto .");
                            } else {
                                if (descontoDoTeclado > descontoMaximo) {
                                    ValidacaoUtils.exibeAlerta(this, "O desconto máximo é de: " + descontoMaximo + " .");
                                }
                            }
                        } else {
                            // Without the permission, the field is set to the product maximum
                            // whatever was typed above it.
                            etEdicaoDesconto.setText(fmt.format(produto.getDESC_MAX()));

                            atualizarValores();

                            if (produto.getDESC_MAX().doubleValue() == 0) {
                                ValidacaoUtils.exibeAlerta(this, "Não é permitido dar desconto neste produto .");
                            } else {
                                ValidacaoUtils.exibeAlerta(this, "O desconto máximo é de: " + produto.getDESC_MAX() + " .");
                            }
                        }
                    }
                }
            }
            // Price result: the field is set and its unmasked value stored on the item before the
            // editor is recalculated.
            if (requestCode == REQUEST_CODE_EDICAO_PRODUTO_PRECO && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String resultado = b.getString("resultado");
                if (resultado != null && resultado.length() > 0) {
                    etEdicaoItemPreco.setText(resultado);
                    viEdicao.setPRECO(Mascara.removerMascaraMonetaria(etEdicaoItemPreco.getText().toString()));
                    atualizarValores();
                }
            }
            // General discount. The company is read again from the database for its DESC_MAX.
            if (requestCode == REQUEST_CODE_DESCONTO_GERAL) {
                // Under 'percentual' the maximum is the company's DESC_MAX as typed. Under any
                // other setting the amount is converted to a percentage of the total without
                // discount.
                Empresa empresa = new DBEmpresa().getEmpresa(Global.getGlobal().getEmpresa().getCOD_EMP());

                if (intent.hasExtra("resultado")) {

                    Bundle b = intent.getExtras();
                    String resultado = b.getString("resultado");
                    if (resultado != null && resultado.length() > 0) {

                        double desconto = Mascara
                                .removerMascaraSemCifrao(resultado);

                        double maximoPermitido = 0;
                        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                            maximoPermitido = empresa.getDESC_MAX();

                        } else {
                            // Worked example: R$ 15 against a total of 300 gives 5%.
                            desconto = ((desconto / venda.getTotalSemDesconto()) * 100);
                            // margem de um centavo sobre o valor máximo de desconto

                            double valorDoDescontoMax = Double.parseDouble(((empresa.getDESC_MAX() / 100.0) * venda.getTotalSemDesconto()) + "");
                            // The maximum gets one cent of margin: DESC_MAX 5 on 300 allows 15.00,
                            // and (15.01 / 300) × 100 is about 5.0033%, so the 5% above passes.
                            maximoPermitido = ((valorDoDescontoMax + 0.01) / venda.getTotalSemDesconto()) * 100;
                        }
                        // For two company checks the percentage goes straight onto every sale item
                        // (TIPO 'V'), with no maximum check. Each row is written at once, then the
                        // sale is reloaded, saved and repainted.
                        if (Empresa.isJOLBRINK() || Empresa.isVIAPLAST()) {
                            DBVendaItens dbVendaItens = new DBVendaItens();
                            for (VendaItens vi : this.venda.getITENS()) {
                                if (vi.getTIPO().equals("V")) {
                                    vi.setDESC_PERC(desconto);
                                    dbVendaItens.gravarVendaItens(vi);
                                }
                            }

                            this.venda.carregarItens();
                            this.venda.gravar();
                            carregarVendaNaTela();
                            return;

                        }
                        // Within the maximum, the percentage is applied to the sale through
                        // setDESCONTO_PERCENTUAL with true, then the sale is saved and repainted.
                        if (desconto <= maximoPermitido) {
                            this.venda.setDESCONTO_PERCENTUAL(desconto, true);
                            venda.gravar();

                            carregarVendaNaTela();

                        } else {
                            // A zero maximum gets the not-allowed message; any other excess gets
                            // the invalid-discount message.
                            if (maximoPermitido == 0) {
                                ValidacaoUtils.exibeAlerta(this,
                                        "Desconto não é permitido!");
                            } else if (desconto > maximoPermitido) {
                                ValidacaoUtils.exibeAlerta(this,
                                        "Certifique-se que o desconto é válido!");
                            }
                        }

                    }
                }

            }

            // Product code result, from the keypad or a scanner.
            if (requestCode == REQUEST_CODE_EDICAO_PRODUTO_COD && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String resultadoScanner = b.getString("resultado");
                String codigoScanner = new String();
                if (resultadoScanner != null && resultadoScanner.length() >= 0) {
                    // Only the text before the first comma is kept; for example, '123,4' becomes
                    // '123', and text without a comma is kept whole.
                    for (int i = 0; i < resultadoScanner.length(); i++) {
                        if (resultadoScanner.charAt(i) == ',') {
                            break;
                        }
                        codigoScanner += resultadoScanner.charAt(i);

                    }
                    // The GPS end point is recorded and the sale saved before the search. Only the
                    // first product returned by the code search is used.
                    venda.setLatitudeFim(gpsTracker.getLatitude());
                    venda.setLongitudeFim(gpsTracker.getLongitude());
                    venda.gravar();
                    Produto produtotemp = null;
                    // An empty result, a null first entry or a product without COD ends the branch
                    // with a not-found message.
                    ArrayList<Produto> listaProduto = new DBProduto().getProdutosPesquisaProdutosCodigo(codigoScanner);
                    if (listaProduto.size() == 0 || listaProduto.get(0) == null || listaProduto.get(0).getCOD() == null) {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não foi encontrado nenhum produto com esse código.");
                        return;
                    }
                    produtotemp = listaProduto.get(0);

                    // SITUACAO '2' counts as inactive and EXTINTO 'S' as extinct. Each blocks only
                    // when its company flag is on.
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produtotemp.getSITUACAO().equals("2")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");
                        return;
                    }
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produtotemp.getEXTINTO().equals("S")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");
                        return;
                    }

                    // The previous selection is dropped so the loop below starts from nothing.
                    viEdicao = null;

                    // An existing item for the same product is reused, found by its 1-based ITEM
                    // number; when several match, the last one wins.
                    for (VendaItens ve : this.venda.getITENS()) {

                        if (produtotemp.getCOD().equals(ve.getCOD_PROD())) {
                            int ultimoItem = ve.getITEM() - 1;

                            viEdicao = this.venda.getITENS().get(ultimoItem);
                        }
                    }

                    // se não foi encontrado, criamos um NOVO item
                    if (viEdicao == null) {
                        // A new item's TIPO follows the sale: B for BON, T for TRO, V otherwise.
                        viEdicao = new VendaItens();
                        if (this.venda.getTIPO_FAT().equals("BON")) {
                            viEdicao.setTIPO("B");
                        } else if (this.venda.getTIPO_FAT().equals("TRO")) {
                            viEdicao.setTIPO("T");
                        } else {
                            viEdicao.setTIPO("V");
                        }
                    }
                    // Product data and the sale-table price with both surcharges are copied onto
                    // the item. Quantity is not changed, so a reused item keeps its own.
                    viEdicao.setCOD_PROD(produtotemp.getCOD());
                    viEdicao.setVERBA(produtotemp.getVERBA());
                    viEdicao.setPRECO(produtotemp.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
                    viEdicao.setID_VENDA_CAB(venda.getID());
                    viEdicao.setDesc_produto(produtotemp.getDESCRICAO());
                    viEdicao.setApenas_com_nota(produtotemp.getAPENAS_COM_NOTA());
                    viEdicao.setDesc_max(produtotemp.getDESC_MAX());

                    // The editor shows the loaded item; the sale is not changed until the confirm
                    // button runs.
                    this.etEdicaoCodigo.setText(viEdicao.getCOD_PROD());
                    etEdicaoItemPreco.setText(fmt.format(viEdicao.getPRECO()));
                    DecimalFormat df = new DecimalFormat("#.##");
                    etEdicaoQuantidade.setText(df.format(viEdicao.getQTD()));

                    this.tvEdicaoDescricao.setText(viEdicao.getDesc_produto());
                    focusEdicao();

                }
            }
            // Signature result. The image file name is built here, not taken from the result text.
            if (requestCode == REQUEST_CODE_ASSINATURA && intent.hasExtra("resultado")) {

                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {

                    // The path is the signature folder plus the sale ID and '.png'; for example,
                    // ID 42 gives a name ending in '42.png'. It is stored on the sale, shown and
                    // saved.
                    String original = ValidacaoUtils.criarPastasDeAssinaturas() + this.venda.getID() + ".png";

                    rotacionarImagem(original);

                    this.venda.setAssinatura(original);
                    ValidacaoUtils.setBitmapAndTagInImagemView(this, ivAssinatura, original);
                    venda.gravar();
                }
            }

            // F. quantity result: it must respect the sale multiple, except in a BON sale of a
            // company that ignores multiples for bonuses, and it must not exceed the total
            // quantity.
            if (requestCode == REQUEST_CODE_EDICAO_PRODUTO_QTD_02 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {
                    double novaQtd = Mascara.removerMascaraSemCifrao(result);
                    Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                    // The empty branch means bonus sales in such companies go straight to the
                    // comparison with QTD.
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && this.venda != null && this.venda.getTIPO_FAT() != null && ValidacaoUtils.in(this.venda.getTIPO_FAT(), "BON")) {

                    } else {
                        if (!produto.quantidadePermitidaMultiploVenda(novaQtd)) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!(" + produto.getQTD_CAIXA() + " - " + produto.getMULTIPLO_VENDA() + ")");
                            return;
                        }
                    }
                    // For example, with a total of 3, an F. value of 4 is refused and the item
                    // keeps its previous F. quantity.
                    if (novaQtd > viEdicao.getQTD()) {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "A quantidade F. deve ser menor ou igual a quantidade!");
                        return;
                    }

                    viEdicao.setQTD_02(novaQtd);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etEdicaoQuantidade2.setText(df.format(viEdicao.getQTD_02()));
                    atualizarValores();
                }
            }

            // After the questionnaire, the sale's client reloads its questionnaire data so
            // verificaDadosCliente sees the new answer date.
            if (requestCode == REQUEST_CODE_QUESTIONARIO) {
                if (this.venda != null) {
                    if (this.venda.getCliente() != null) {
                        this.venda.getCliente().atualizarQuestionario();
                    }
                }

            }
            // The extra surcharge is stored on both sale references and shown with '%'. Negative
            // values are accepted here, and the payment form listener clears them under a form
            // with a negative rate.
            if (requestCode == REQUEST_CODE_ACRESCIMO2) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (this.venda != null && result != null) {
                    Double novoValor = Mascara.removerMascaraSemCifrao(result);
                    this.venda.setACRE_TABELA2(novoValor);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setACRE_TABELA2(novoValor);
                    }
                    etAcrescimo2.setText(ValidacaoUtils.formatoMoedaSemChifrao(novoValor) + "%");
                }

            }

        }
    }

    /**
     * Sets how the editor fields take focus for the keyboard mode; it runs after selecting or
     * clearing an item.
     */
    private void focusEdicao() {
        // The company is read from the database for its DESC_ITN flag.
        Empresa empresa = new DBEmpresa().getEmpresa(Global.getGlobal().getEmpresa().getCOD_EMP());

        // Edição do preço do item.
        if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
            // With per-item tables the price field never takes touch focus, since it only opens
            // the table chooser.
            etEdicaoItemPreco.setFocusableInTouchMode(false);
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etEdicaoItemPreco.setFocusableInTouchMode(true);
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoItemPreco.setFocusableInTouchMode(false);
        }

        // Edição do desconto do item.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            // Under 'nativo' the discount field takes touch focus only when DESC_ITN is 'S';
            // otherwise its focus setting is left as it was.
            if (empresa.getDESC_ITN().equals("S")) {
                etEdicaoDesconto.setFocusableInTouchMode(true);
            }
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoDesconto.setFocusableInTouchMode(false);
        }

        // Native keyboard: both quantity fields take touch focus. App keypad: neither does, so a
        // tap reaches their click handlers.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etEdicaoQuantidade.setFocusableInTouchMode(true);
            etEdicaoQuantidade2.setFocusableInTouchMode(true);

        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoQuantidade.setFocusableInTouchMode(false);
            etEdicaoQuantidade2.setFocusableInTouchMode(false);
        }

    }

    /**
     * Only disables the table spinner. Table changes made in code through setSelection still
     * happen.
     */
    private void bloquearComboTabela() {
        spTabelaPreco.setEnabled(false);
    }

    private void rotacionarImagem(String original) {

        try {
            File imageFile = new File(original);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignored) {
        }

    }

    /**
     * Runs on each resume. A sale that is not PENDENTE gets its edit fields and selectors locked.
     */
    public void verificarVendaLiberada() {
        if (!this.venda.getSTATUS().equals("PENDENTE")) {
            retirarFocus();
        }
    }

    /**
     * Text fields are made both non-clickable and disabled; the spinners are only made
     * non-clickable.
     */
    private void retirarFocus() {

        this.etNome.setClickable(false);
        this.etOBS.setClickable(false);
        this.etVendaPaiTexto.setClickable(false);
        this.etEdicaoCodigo.setClickable(false);
        this.spFormaPagamento.setClickable(false);
        this.spTipoPagamento.setClickable(false);
        this.etEdicaoItemPreco.setClickable(false);
        this.etEdicaoDesconto.setClickable(false);
        this.etEdicaoQuantidade.setClickable(false);
        this.etEdicaoQuantidade2.setClickable(false);

        this.spEmpresaFaturar.setClickable(false);
        this.spTipoNota.setClickable(false);
        this.spTurnoEntrega.setClickable(false);

        this.etNome.setEnabled(false);
        this.etEdicaoItemPreco.setEnabled(false);
        this.etEdicaoDesconto.setEnabled(false);
        this.etEdicaoQuantidade.setEnabled(false);
        this.etEdicaoQuantidade2.setEnabled(false);
        this.etOBS.setEnabled(false);
        this.etVendaPaiTexto.setEnabled(false);
        this.etEdicaoCodigo.setEnabled(false);

    }



    /**
     * Back finishes the activity directly, without the save that the tab listener and the buttons
     * perform.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Asks for the down payment. Empty or non-numeric input, or an amount above the shared sale's
     * total, asks again. The second callback, 'Sem Entrada', releases with 0.
     */
    public void perguntarValorEntrada() {
        ValidacaoUtils.exibeAlertaInputNumero(this, "Entrada (R$):", new SGIRunnable<String>() {
            @Override
            public void run(final String arg) {
                // A comma decimal is accepted: '150,50' becomes 150.5.
                String str = arg.replaceAll(",", ".");
                Double valor = 0.0;
                try {
                    if (str.isEmpty()) {
                        perguntarValorEntrada();
                        return;
                    }
                    valor = Double.valueOf(str);

                    entrada = valor;
                } catch (NumberFormatException e) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Valor inválido!");
                    perguntarValorEntrada();
                    return;
                }

                // The amount is compared with the total of Global.getGlobal().venda; for example,
                // 600 against a sale of 500 is refused and the question repeats.
                if (entrada > Global.getGlobal().venda.getTotalVenda()) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "O valor da entrada não pode ser maior que o da venda.");
                    perguntarValorEntrada();
                    return;
                }

                liberarVenda();
            }
        }, new SGIRunnable<String>() {
            @Override
            public void run(String arg) {
                entrada = 0D;
                liberarVenda();
            }
        }, "Confirmar", "Sem Entrada");
    }


    /**
     * Shows the release confirmation; the release itself happens only on confirmation. The two
     * calls after the confirmation request run right away, not after the user answers.
     */
    public void liberarVenda() {
        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Você tem certeza que deseja liberar esta venda?", () -> {
            // Desconto ME calculado a partir do percentual configurado na empresa.
            if ((Empresa.isUNIDOS_VELA()) && Global.getGlobal().getEmpresa().getCOD_EMP() == 1
                    && (venda.getCliente().getCOD_NATJ().equals("002") || venda.getCliente().getCOD_NATJ().equals("008"))) {

                // For company 1 and the listed client nature codes, the ME discount is the
                // products total times percentualME, truncated; for example, 1000 × 0.02 gives
                // 20.00.
                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                    Double valorTruncado = ValidacaoUtils.truncateDouble(Double.valueOf(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME()));
                    venda.setDESCONTO_ME(valorTruncado);
                } else if (Global.getGlobal().getEmpresa().getCOD_EMP() == 2) {
                    Double valorTruncado = ValidacaoUtils.arredondar(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME(), 4);
                    venda.setDESCONTO_ME(valorTruncado);
                }
            }
            // Receivables are generated before any status change. A failure shows an alert, saves
            // the still-pending sale and stops, so nothing below runs.
            if (Global.getGlobal().recebimentoLiberado() && venda.qualificadaParaGerarContasReceber()) {
                if (!dbContasReceber.gerarContasReceberMovCarga(venda, entrada)) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Falha ao liberar venda!");
                    salvarVenda();
                    return;

                }
            }
            // Order matters: status becomes LIBERADO before stock and automatic bonuses are
            // processed, and before the GPS end point is recorded and the sale saved.
            venda.setSTATUS("LIBERADO");
            venda.processarEstoque();
            venda.processarBonificacoesAutomaticas();
            GPSTracker gpsTracker = new GPSTracker(PaginaVendas.this);

            venda.setLatitudeFim(gpsTracker.getLatitude());
            venda.setLongitudeFim(gpsTracker.getLongitude());

            venda.gravar();

            // The client's sold quantities are updated after the sale is saved, so they include
            // it.
            ValidacaoUtils.processaQuantidadeVendidaPorCliente(venda.getCOD_CLI());

            carregarVendaNaTela();

            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Venda Liberada");
            // entrada is cleared for the next release. The screen closes only when
            // podeFecharTelaVenda is set, as btLiberarVenda does.
            entrada = null;
            if (Global.getGlobal().podeFecharTelaVenda)
                finish();
        }, null);
        PaginaVendas.this.exibeAlertaLiberarVenda();
        carregarVendaNaTela();
    }

    /**
     * Shows the client alerts once per client per sale. ALERTA_SETAR_COD_CLI records the client
     * already alerted, and it is stored in VENDA_CAB only when the sale has an ID.
     */
    public void exibeAlertaSetarCliente() {
        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty())
            return;

        Cliente cli = DBCliente.getCliente(this.venda.getCOD_CLI());

        // The same client on the same sale returns here, so resuming the screen does not repeat
        // the alerts.
        if (this.venda.getALERTA_SETAR_COD_CLI() != null && this.venda.getALERTA_SETAR_COD_CLI().equals(this.venda.getCOD_CLI()))
            return;

        String aux = ValidacaoUtils.converterDateEmStringFormatoBanco(new Date());

        // Type '1' alerts valid for today's date for this client, each in its own mandatory
        // dialog.
        ArrayList<AlertaVenda> l = this.dbAlertaVenda.getAlertaVenda(aux, "", "", venda.getCOD_CLI(), "1");
        if (l.size() > 0) {
            for (AlertaVenda av : l) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, av.getTEXTO());
            }
        }

        // The client's own ALERTA text must be non-null, because isEmpty is called on it.
        if (!cli.getALERTA().isEmpty()) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, cli.getALERTA());
        }

        // The mark is set before the status checks below, so inactive-client warnings also appear
        // only once.
        this.venda.setALERTA_SETAR_COD_CLI(this.venda.getCOD_CLI());
        if (this.venda.getID() > 0)
            ValidacaoUtils.gravaDado(ValidacaoUtils.adicionarAspasSimples(this.venda.getCOD_CLI()), "VENDA_CAB", "ALERTA_SETAR_COD_CLI", "ID_VENDA=" + this.venda.getID());

        // SITUACAO '2' warns of an inactive client; otherwise SIT_FISCAL 'I' warns of an inactive
        // state registration.
        if (cli.getSITUACAO().equals("2"))
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está com cadastro inativo! Favor entrar em contato com a empresa!");
        else if (cli.getSIT_FISCAL().equals("I"))
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está com a Inscrição Estadual inativa! Favor entrar em contato com a empresa!");

        // One company check runs the full verificaDadosCliente here. The others are only offered
        // the client update when the company asks for it and ATUALIZAR is 'S'.
        if (!Empresa.isCENTAURO_VC()) {
            if (Global.getGlobal().getEmpresa().canAtualizarCliente() && venda.getCliente().getATUALIZAR().equals("S")) {
                ValidacaoUtils.exibeAlertaConfirmacao(this, "As informações deste Cliente devem ser atualizadas!",
                        () -> ValidacaoUtils.atualizarCliente(this, cli.getCOD_CLI()),
                        null,
                        "Atualizar Cliente",
                        "Fechar"
                );
            }
        } else {
            verificaDadosCliente();
        }


    }

    /**
     * Type '2' alerts for the client, valid today. Unlike exibeAlertaSetarCliente, the sale is
     * marked as alerted only when at least one alert was shown.
     */
    public void exibeAlertaLiberarVenda() {
        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty())
            return;

        // ALERTA_LIBERACAO equal to the client code means this sale already showed them.
        if (this.venda.getALERTA_LIBERACAO() != null && this.venda.getALERTA_LIBERACAO().equals(this.venda.getCOD_CLI()))
            return;

        String aux = ValidacaoUtils.converterDateEmStringFormatoBanco(new Date());

        ArrayList<AlertaVenda> l = this.dbAlertaVenda.getAlertaVenda(aux, "", "", venda.getCOD_CLI(), "2");
        if (l.size() > 0) {
            for (AlertaVenda av : l) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, av.getTEXTO());
            }
            this.venda.setALERTA_LIBERACAO(this.venda.getCOD_CLI());
            if (this.venda.getID() > 0)
                ValidacaoUtils.gravaDado(ValidacaoUtils.adicionarAspasSimples(this.venda.getCOD_CLI()), "VENDA_CAB", "ALERTA_LIBERACAO", "ID_VENDA=" + this.venda.getID());
        }
    }


    /**
     * Results from the in-screen keypad go through the same handling as screen results.
     */
    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves only a PENDENTE sale. Header fields and the GPS start point are copied in, the sale
     * recalculated and saved, and the whole screen repainted, which also rebuilds every spinner.
     */
    public void salvarVenda() {


        if (venda.getSTATUS().equals("PENDENTE")) {
            venda.setOBS(etOBS.getText().toString());
            venda.setCOMPRADOR(etComprador.getText().toString());
            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());


            venda.setLatitudeIni(gpsTracker.getLatitude());
            venda.setLongitudeIni(gpsTracker.getLongitude());


            venda.recalcularVenda();
            venda.gravar();
            carregarVendaNaTela();

        }
    }


    public void btnPromocaoClick(boolean todosItensCombo) {
        if (viEdicao != null && lvItens.getCount() != 0) {

            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (viEdicao.getID_COMBO() > 0 && !todosItensCombo) {

                ValidacaoUtils.exibeAlertaObrigatorio(this,
                        "Este item faz parte de um Combo. A Promoção escolhida será aplicada em todos itens do Combo.",
                        () -> btnPromocaoClick(true));
                return;
            }

            // The title names the combo for combo items and the product otherwise.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (viEdicao.getID_COMBO() > 0) {
                builder.setTitle("[COMBO] " + viEdicao.getCombo().getDESCRICAO());

            } else
                builder.setTitle("" + viEdicao.getDesc_produto());
            builder.setIcon(R.drawable.promocao);
            builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());

            builder.setCancelable(false);

            ArrayList<Promocao> promocoes;

            // Combo items query promotions by combo ID with an empty product code; other items
            // query by product code. Both filters also use TIPO_FAT, form, client group, city and
            // the user's COD_FUNC.
            if (viEdicao.getID_COMBO() > 0) {
                promocoes = new DBPromocao().getPromocoes("", venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(),
                        0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), this.viEdicao.getID_COMBO(), 0);

                promocaoAdapter = new ItemListAdapterPromocao(this, promocoes, venda.getTABELA(), venda.getACRE_TABELA());
            } else {
                promocoes = new DBPromocao().getPromocoes(viEdicao.getCOD_PROD(), venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(),
                        0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), 0);

                promocaoAdapter = new ItemListAdapterPromocao(this, promocoes, venda.getTABELA(), venda.getACRE_TABELA());
            }

            // Choosing a promotion opens a second dialog comparing normal and new price, minimum
            // quantity and whether further discount is accepted.
            builder.setAdapter(promocaoAdapter, (dialog, position) -> {

                Promocao itemSelecionado = promocaoAdapter.getItem(position);

                AlertDialog.Builder builderConfirma = new AlertDialog.Builder(PaginaVendas.this);
                builderConfirma.setTitle(viEdicao.getDesc_produto());

                builderConfirma.setCancelable(false);


                // For combos the normal price is the whole combo total for the sale's table and
                // surcharge.
                if (viEdicao.getID_COMBO() > 0) {
                    if (itemSelecionado.getPromocaoCAB().isValor()) {
                        builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                                "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                    } else {
                        builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                                "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                    }
                } else {
                    builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                            "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                            "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                            "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                }


                // The price changes run inside one database transaction that is committed only if
                // every step succeeds.
                builderConfirma.setPositiveButton("Confirmar", (dialogConfirma, which) -> {

                    new DBVendaItens();

                    BancoDeDados.beginTransaction();
                    try {

                        if (viEdicao.getID_COMBO() > 0) {

                            // Percentage promotion on a combo: each item of the same combo gets
                            // its table price reduced by the rate combined from the combo's and
                            // the promotion's percentages, and every price field is set to the
                            // result.
                            if (itemSelecionado.getPromocaoCAB().isPercentual()) {

                                for (VendaItens vi : venda.getITENS()) {
                                    if (vi.getID_COMBO() == viEdicao.getID_COMBO()) {
                                        // calculaPercentualDesconto combines the combo's own
                                        // discount with the promotion's. For example, a combined
                                        // 10% on a table price of 50 gives 45.
                                        double percentualAntesPromo = vi.getComboITN().getPercentualDescontoPorTabela(venda.getTABELA());
                                        double percentualPromo = itemSelecionado.getPercentualDescontoPorTabela(venda.getTABELA());
                                        double percentualCalculado = ValidacaoUtils.calculaPercentualDesconto(percentualAntesPromo, percentualPromo);

                                        double precoComboPromo = vi.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) * (1 - (percentualCalculado / 100));

                                        vi.setPRECO(precoComboPromo);
                                        vi.setPRECO_TABELA(vi.getPRECO());
                                        vi.setPRECO_VERBA(vi.getPRECO());
                                        vi.setPRECO_PRODUTO(vi.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                                        vi.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                                        vi.carregarPromocao();
                                        venda.adicionarItens(viEdicao);
                                    }
                                }
                            } else {

                                // Value promotion on a combo: the promotion price is split among
                                // the items by each item's apportionment share for the table.
                                Combo combo = DBCombo.getCombo(viEdicao.getID_COMBO());
                                combo.calculaPorcentagemRateada(venda.getTABELA(), venda.getACRE_TABELA());

                                double precoComboPromo = itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                for (VendaItens vi : venda.getITENS()) {
                                    if (vi.getID_COMBO() == viEdicao.getID_COMBO()) {

                                        // For example, a combo promotion price of 100 and an item
                                        // share of 0.3 price that item at 30.
                                        double porcentagemRateio = combo.findItn(vi.getID_COMBO_ITN()).getPorcentagemRateio(venda.getTABELA());
                                        double preco = precoComboPromo * porcentagemRateio;

                                        if (Empresa.isMATHEUZAO()) {
                                            vi.setPRECO(preco);
                                            vi.setPRECO_TABELA(preco);
                                            vi.setPRECO_VERBA(preco);
                                        } else {
                                            vi.setPRECO(preco);
                                            vi.setPRECO_TABELA(preco);
                                            vi.setPRECO_VERBA(preco);
                                        }

                                        vi.setPRECO_PRODUTO(vi.getProduto().getPrecoPorTabela(venda.getTABELA(), 0.00, 0.00));
                                        vi.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                                        vi.carregarPromocao();

                                        venda.adicionarItens(viEdicao);
                                    }
                                }


                            }

                        } else {

                            // A single item under one company check takes the promotion's table
                            // price as its price, table price and verba price.
                            if (Empresa.isMATHEUZAO()) {
                                double preco = itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                viEdicao.setPRECO(preco);
                                viEdicao.setPRECO_TABELA(preco);
                                viEdicao.setPRECO_VERBA(preco);
                            } else {
                                // Otherwise, a value promotion sets the promotion price directly.
                                if (itemSelecionado.getPromocaoCAB().isValor()) {

                                    viEdicao.setPRECO(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                    viEdicao.setPRECO_TABELA(viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(viEdicao.getPRECO());
                                } else {

                                    // A percentage promotion reduces the item's table price; for
                                    // example, 40 with 15% becomes 34.
                                    double aux = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                    viEdicao.setPRECO(aux * (1.0 - (itemSelecionado.getPercentualDescontoPorTabela(venda.getTABELA()) / 100.0)));
                                    viEdicao.setPRECO_TABELA(viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(viEdicao.getPRECO());
                                }
                            }

                            // PRECO_PRODUTO is the sale table's price with no surcharge, and the
                            // promotion link is stored and loaded on the item.
                            viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(venda.getTABELA(), 0.00));
                            viEdicao.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                            viEdicao.carregarPromocao();

                            venda.adicionarItens(viEdicao);
                        }

                        // The sale is recalculated and saved inside the transaction, so totals and
                        // item prices commit together.
                        venda.recalcularVenda();
                        venda.gravar();

                        BancoDeDados.setTransactionSuccessful();
                    } catch (Exception e) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao aplicar promoção.\n " + e.getMessage());
                        return;
                    } finally {
                        BancoDeDados.endTransaction();
                        carregarVendaNaTela();
                        limparEdicao();
                        dialogConfirma.dismiss();

                    }

                });
                builderConfirma.setNegativeButton("Cancelar", (dialogCancela, which) -> dialogCancela.cancel());
                builderConfirma.show();

            });


            builder.show();
        } else {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
        }

    }


    public void atualizaVisualizacaoVendaPai() {
        // Venda pai e verba pai só aparecem em bonificação quando a empresa não usa verba negativa

        if (Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("N") && venda != null && venda.getTIPO_FAT() != null && venda.getTIPO_FAT().equals("BON")) {
            // Inside a bonus sale, each parent link has its own company flag. The code field holds
            // the raw key and the text field a readable summary.
            if (Global.getGlobal().getEmpresa().canVendaPai()) {
                tvLabelVendaPai.setVisibility(View.VISIBLE);
                etVendaPaiTexto.setVisibility(View.VISIBLE);

                // A parent code counts only when it parses to a number above 0. The parent's items
                // are loaded on demand when it has none before its verba total is shown.
                if (venda.getCODIGO_VENDA_PAI() != null && ValidacaoUtils.parseIntDef((venda.getCODIGO_VENDA_PAI()), 0) > 0) {
                    etVendaPaiCodigo.setText(venda.getCODIGO_VENDA_PAI());
                    if (venda.getVendaPai().getITENS().size() == 0)
                        venda.getVendaPai().carregarItens();

                    etVendaPaiTexto.setText(venda.getVendaPai().getCODIGO() + " - " + venda.getVendaPai().getTIPO_FAT() +
                            " -  Verba: " + NumberFormat.getCurrencyInstance().format(venda.getVendaPai().getTotalVerba()));
                } else {
                    etVendaPaiCodigo.setText("");
                    etVendaPaiTexto.setText("");
                }
            } else {
                tvLabelVendaPai.setVisibility(View.GONE);
                etVendaPaiTexto.setVisibility(View.GONE);
            }

            if (Global.getGlobal().getEmpresa().canVerbaPai()) {
                tvLabelVerbaPai.setVisibility(View.VISIBLE);
                etVerbaPaiTexto.setVisibility(View.VISIBLE);

                // A positive ID_VERBA_PAI shows the verba's ID, description and value; 0 clears
                // both fields.
                if (venda.getID_VERBA_PAI() > 0) {
                    etVerbaPaiCodigo.setText(venda.getID_VERBA_PAI() + "");
                    etVerbaPaiTexto.setText(venda.getVerbaPai().getID_VERBA() + " - " + venda.getVerbaPai().getDESCRICAO() +
                            " -  Verba: " + NumberFormat.getCurrencyInstance().format(venda.getVerbaPai().getVALOR()));
                } else {
                    etVerbaPaiCodigo.setText("");
                    etVerbaPaiTexto.setText("");
                }

            } else {
                tvLabelVerbaPai.setVisibility(View.GONE);
                etVerbaPaiTexto.setVisibility(View.GONE);
            }
        } else {
            tvLabelVendaPai.setVisibility(View.GONE);
            etVendaPaiTexto.setVisibility(View.GONE);

            tvLabelVerbaPai.setVisibility(View.GONE);
            etVerbaPaiTexto.setVisibility(View.GONE);
        }


        // The sales funnel line appears when the company uses funnels and the sale has one;
        // otherwise it is hidden.
        if (Global.getGlobal().getEmpresa().canFunilVendas() && venda != null && venda.getFunilVendas() != null) {

            tvLabelFunilVendas.setVisibility(View.VISIBLE);
            etFunilVendasTexto.setVisibility(View.VISIBLE);

            etFunilVendasCodigo.setText(venda.getCOD_FUNIL_VENDAS() + "");

            // A funnel with ID 0 shows only the product description, without the leading ID.
            if (venda.getFunilVendas().getID_FUNIL_VENDAS() > 0)
                etFunilVendasTexto.setText(venda.getFunilVendas().getID_FUNIL_VENDAS() + " - " + venda.getFunilVendas().getPRODUTO_DESC());
            else
                etFunilVendasTexto.setText(venda.getFunilVendas().getPRODUTO_DESC());

        } else {
            tvLabelFunilVendas.setVisibility(View.GONE);
            etFunilVendasTexto.setVisibility(View.GONE);
        }


    }

    /**
     * Checks the sale before an action and stops at the first failure with an alert. A false
     * result makes the caller abort; the client-update and questionnaire cases also offer to open
     * the right screen.
     */
    public boolean verificaDadosCliente() {

        // The client must be set, then TIPO_FAT and COD_FORM must be non-empty.
        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty()) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar o cliente!");
            return false;
        }

        if (ValidacaoUtils.isNullOrEmpty(venda.getTIPO_FAT())) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar um tipo de pagamento válido!");
            return false;
        }

        if (ValidacaoUtils.isNullOrEmpty(venda.getCOD_FORM())) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma forma de pagamento válida!");
            return false;
        }

        // With per-item tables, the sale must have at least one usable table.
        if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem() && venda != null && ValidacaoUtils.tabelasPreco(venda).size() == 0) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços válida!");
            return false;
        }

        // When the company forbids its default note type, a sale still on it is refused. An
        // unparsable default counts as -1, which no stored note type ID equals.
        if (Global.getGlobal().getEmpresa().bloqueiaVendaComTipoNotaPadrao() && venda != null && venda.getID_TIPO_NOTA() == ValidacaoUtils.parseIntDef(Global.getGlobal().getEmpresa().getTIPO_NOTA_PADRAO(), -1)) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar um tipo de nota!");
            return false;
        }

        // The sale table must be above 0, so the blank entry of the table spinner never passes.
        if (venda.getTABELA() <= 0) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços!");
            return false;
        }

        // The client is read again from the database, so the update flag and questionnaire date
        // are current.
        Cliente cli = DBCliente.getCliente(venda.getCOD_CLI());

        // For the company checks given to ValidacaoUtils.in, a client flagged ATUALIZAR 'S' blocks
        // the action until it is updated.
        if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isSOL(), Empresa.isARAGAO()) && Global.getGlobal().getEmpresa().canAtualizarCliente() && cli.getATUALIZAR().equals("S")) {

            ValidacaoUtils.exibeAlertaConfirmacao(this, "As informações deste Cliente devem ser atualizadas!",
                    () -> ValidacaoUtils.atualizarCliente(this, cli.getCOD_CLI()),
                    null,
                    "Atualizar Cliente",
                    "Fechar"
            );
            return false;
        } else if (Empresa.isCENTAURO_VC()
                && Global.getGlobal().getEmpresa().canAtualizarCliente()
                && !ValidacaoUtils.isValidDate(cli.getDT_QUESTIONARIO())) {

            // For one company check, a client without a valid questionnaire date blocks the
            // action; the questionnaire opens with REQUEST_CODE_QUESTIONARIO.
            ValidacaoUtils.exibeAlertaConfirmacao(this,
                    "Favor responder o questionário.",
                    () -> {
                        Bundle b = new Bundle();
                        b.putString("codCliente", cli.getCOD_CLI());

                        Intent intent = new Intent(this, PaginaClienteQuestionario.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, REQUEST_CODE_QUESTIONARIO);
                    },
                    null,
                    "Abrir questionário",
                    "Fechar"
            );
            return false;
        }


        // All checks passed; the caller may go on.
        return true;
    }


}
