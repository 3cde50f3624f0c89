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

public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {
    /**
     * Public and static so other classes can refer to it. Every request code must stay distinct so
     * each activity result reaches the right handler.
     */
    public final static int REQUEST_CODE_QUESTIONARIO = 8;

    private final int REQUEST_CODE_ACOES_PROMOCIONAIS = 999;
    private final int REQUEST_CODE_BONIFICACOES_DISPONIVEIS = 998;
    private final int REQUEST_CODE_EXPOSITORES = 997;
    private final int REQUEST_CODE_EDICAO_PRODUTO_QTD = 1;
    private final int REQUEST_CODE_EDICAO_PRODUTO_DESC_ITEM = 2;
    private final int REQUEST_CODE_EDICAO_PRODUTO_PRECO = 3;
    private final int REQUEST_CODE_DESCONTO_GERAL = 4;
    private final int REQUEST_CODE_EDICAO_PRODUTO_COD = 5;
    private final int REQUEST_CODE_ASSINATURA = 6;
    private final int REQUEST_CODE_EDICAO_PRODUTO_QTD_02 = 7;
    private final int REQUEST_CODE_ACRESCIMO2 = 11;

    private VendaItens viEdicao = null;
    private Integer idItem = -1;
    private String bundle = null;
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
     * Inflated with no parent view, because TabHost attaches the view itself as the tab indicator.
     */
    private static View createTabView(final Context context, final String tabText) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(tabText);
        return view;
    }

    private TextWatcher PrecoMask;
    private TextWatcher PrecoDescMask;

    /**
     * Always two decimals, using the default locale's separator, e.g. 5 gives "5.00" and 0.5 gives
     * "0.50".
     */
    private NumberFormat fmt = new DecimalFormat("#0.00");

    private Venda venda;
    private Cliente cliente = new Cliente();
    private DBContasReceber dbContasReceber = new DBContasReceber();
    private DBMovCarga dbMovCarga = new DBMovCarga();
    private DBAlertaVenda dbAlertaVenda = new DBAlertaVenda();
    private DBProduto dbProduto = new DBProduto();

    /**
     * Volatile because it is set from one thread and read by the worker thread.
     */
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

    private boolean ignoraMensagemAlteracouPrecoFormaPagamento = false;

    private String visualizacao = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the screen opens, even if a field has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_vendas);

        // The custom exception handler is installed only outside debug mode.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();

        instanciarObjetos();
        eventoBotoes();
        inserirMascara();
        configurarTabs();
        configurarComboTipoNota();
        configurarComboTurnoEntrega();
        configurarComboTipoPagamento();
        configurarComboTabelaDePreco();
        configurarComboEmpresaFaturar();
        setarTabItens();
        eventoEditText();
        focusEdicao();

        // Each product code in this list gets its own alert saying the product was not added to
        // the sale.
        ArrayList<String> codProdutosInativos = getIntent().getStringArrayListExtra("PRODUTOS_INATIVOS");
        if (codProdutosInativos != null) {

            for (String codigoProdutoInativo : codProdutosInativos) {
            	DBProduto dbProduto = new DBProduto();
            	Produto produto = dbProduto.getProdutoPorCodigo(codigoProdutoInativo);
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Produto " + produto.getCOD() + " - " + produto.getDESCRICAO() + " está inativo e não foi adicionado à venda!");

            }
        }

        // Only when a sale is already in Global are the products and combos this client has bought
        // before loaded into it.
        if (Global.getGlobal().venda != null) {
        	Global.getGlobal().venda.carregarProdutosJaVendidosParaCliente();
        	Global.getGlobal().venda.carregarCombosJaVendidosParaCliente();
        }

        visualizacao = getIntent().getStringExtra("visualizacao");

        // A missing "visualizacao" extra defaults to "N".
        visualizacao = visualizacao == null ? "N" : visualizacao;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        int idVendaAux = 0;
        // Runs after onStart and before onResume, so the sale put into Global here is the one
        // onResume picks up. A non-numeric ID parses to 0.
        String idVenda = savedInstanceState.getString("idVenda");
        visualizacao = savedInstanceState.getString("visualizacao");

        if (idVenda != null && !idVenda.isEmpty()) {

            idVendaAux = ValidacaoUtils.parseIntDef(idVenda, 0);

            DBVenda dbVenda = new DBVenda();
        	ArrayList<Venda> vendas = dbVenda.getVenda(idVendaAux);
            // Global is replaced only when exactly one stored sale matches; otherwise the current
            // global sale is kept.
            if (vendas.size() == 1)
            	Global.getGlobal().venda = vendas.get(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// The sale is written to the database first because onRestoreInstanceState reloads it from
    	// there by this ID, not from the bundle.
    	venda.gravar();
        savedInstanceState.putString("idVenda", "" + venda.getID());
        savedInstanceState.putString("visualizacao", visualizacao);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The screen always works on the shared global sale. A new one is created and published
        // when none exists, so other screens see the same object.
        if (Global.getGlobal().venda != null) {
            venda = Global.getGlobal().venda;
        } else {
        	venda = new Venda();
            Global.getGlobal().venda = venda;
        }

        gpsTracker = new GPSTracker(PaginaVendas.this);

        if (Global.getGlobal().bundleCodCliente != null) {

            String codCliente = Global.getGlobal().bundleCodCliente;

            // The pending client code is cleared before it is applied, so a later onResume does
            // not set the same client again.
            Global.getGlobal().bundleCodCliente = null;

            setarCliente(codCliente, null);
        }

        // Runs after any pending client is set, so the screen shows the sale with that client.
        carregarVendaNaTela();
        verificarVendaLiberada();
        exibeAlertaSetarCliente();
        atualizaVisualizacaoVendaPai();
    }
}
