/*
 * Lets the user add bonus items of type "B" to the current sale, which is shared through Global. A
 * search-key spinner picks a search mode: description, supplier or brand with group, group with
 * subgroup, promotional action, or a scanned barcode. Each mode first rebuilds inCodProd and then
 * loads produtos into the list. Tapping a row makes that product current and loads or creates the
 * VendaItens held in item. The quantity buttons and the numeric keypad change item and set
 * produtoEmAberto until confirmarEdicao checks the item, adds it to the sale and saves the sale.
 * The fields produto, item, produtos, index and produtoEmAberto are shared by all of these
 * handlers.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeProd;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.ChavePesquisaProdutos;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterAcoesPromocionais;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFornecedores;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMarcas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterSubgrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendaProdutosBonificacao;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the framework callbacks, the activity implements IUseTecladoNumerico, whose
 * onTecladoResult passes keypad results into onActivityResult, the same path used for scanner
 * results.
 */
public class PaginaAdicionarBonificacaoFiltrado extends Activity implements IUseTecladoNumerico {

    private EditText etPesquisa;
    private EditText etPreco;
    private EditText etQuantidade;
    private EditText etDesconto;
    private EditText etCodigo;
    private EditText etTotal;

    private TextView tvValorTotal;
    private TextView tvNrItens;
    private TextView tvDesconto;
    private TextView tvNomeProduto;
    private TextView tvEstoque;
    private TextView tvPreco;

    private ListView lvAdicionarProdutos;

    private Button btAdicionar10;
    private Button btDiminuir10;
    private Button btAdicionar1;
    private Button btDiminuir1;

    private ImageButton btConfirmar;
    private ImageButton bt_menu;
    private ImageButton bt_anteriorImagem;
    private ImageButton bt_proximaImagem;

    private Spinner spChavePesquisa;
    private Spinner spPesquisaAcaoPromocional;
    private Spinner spPesquisaFornecedor;
    private Spinner spPesquisaGrupo;
    private Spinner spPesquisaGrupo2;
    private Spinner spPesquisaSubgrupo2;

    private LinearLayout llFonecedor;
    private LinearLayout llGrupo2;
    private LinearLayout llAcaoPromocional;

    private RelativeLayout rlImagens;

    private ImageView ivProdutos;

    private ItemListAdapterFornecedores adFornecedor;
    private ItemListAdapterGrupos adGrupos;
    private ItemListAdapterMarcas adMarca;
    private ItemListAdapterGrupos adGrupos2;
    private ItemListAdapterSubgrupos adSubgrupos2;
    private ItemListAdapterAcoesPromocionais adAcaoPromocional;

    private Venda venda;

    /**
     * Product codes the searches are limited to. carregarBonificacoes rebuilds it before every
     * search, and it is passed to every product query except the barcode lookup.
     */
    private ArrayList<String> inCodProd = new ArrayList<>();
    /**
     * Result of the latest search. It is replaced on each search, shown by the list adapter, and
     * read by position from index in the image panel.
     */
    private ArrayList<Produto> produtos = new ArrayList<>();
    private DBProduto bdProduto = new DBProduto();
    private DBDescontoVolume dbDescontoVolume = new DBDescontoVolume();


    private TextWatcher PrecoMask;
    private TextWatcher PrecoDescMask;
    private TextWatcher watcherPesquisaDescricao;

    /**
     * Product currently selected by a row tap or by the image arrows. The quantity buttons and the
     * keypad check read its MULTIPLO_VENDA and QTD_CAIXA.
     */
    private Produto produto = new Produto();
    /**
     * Scratch value for the quantity the buttons last computed. It starts at -1, but every handler
     * sets it from item.getQTD() before using it.
     */
    private double qtdItens = -1;
    /**
     * Sale item being edited. It is null until a product is selected and becomes null again after
     * a successful confirmation; every quantity handler checks it first and warns the user when it
     * is null.
     */
    private VendaItens item = null;

    /**
     * Current filter codes. Each combo listener stores the code read from the selected row here
     * before it runs the search; an empty string means no value was picked at that level.
     */
    private String filtroFornecedor = "";
    private Integer filtroAcaoPromocional = 0;
    private String filtroMarca = "";
    private String filtroGrupo = "";
    private String filtroGrupo2 = "";
    private String filtroSubgrupo2 = "";

    private int i = 0;
    /**
     * Position in produtos shown by the image panel. A row tap sets it to the tapped row, and the
     * previous and next arrows move it one step.
     */
    private int index = 0;
    /**
     * True once the quantity was changed and not yet confirmed. While it is set, tapping another
     * row first asks the user whether to confirm.
     */
    private boolean produtoEmAberto = false;
    /**
     * Posts the delayed description search. The same Handler cancels the pending run on each
     * keystroke and in onDestroy.
     */
    private final Handler handlerPesquisa = new Handler();
    private Runnable runnablePesquisa;

    /**
     * Set to 3 before the in-app keypad opens. onActivityResult handles request code 3 as a
     * quantity and request code 1 as a scanned barcode.
     */
    private static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_vendas_adicionar_bonificacao);

        // The custom exception handler is installed only when the app is not in debugging mode.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();

        // The local reference to the global sale is taken first, and its bonus volume products are
        // loaded when a sale is present.
        venda = Global.getGlobal().venda;
        if (venda != null)
            venda.carregarProdutosBonificacaoVolume();

        // Starts each new screen with nothing pending, so the first row tap does not ask for
        // confirmation.
        produtoEmAberto = false;


        // verificaVenda only warns the user and opens the sale list. The finish below is what
        // stops this screen from running without a sale.
        verificaVenda();
        if (venda == null) {
            finish();
            return;
        }

        // Binds every view. It must run before the setEnabled calls and the mask setup below,
        // since those use the bound fields.
        instanciarObjetos();

        // Price and discount editing are allowed per sale by the company rules, checked here with
        // no item (null).
        etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(venda, null));
        etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(venda, null));

        inserirMascara();
        eventoEditText();

        // Attaches the search-key listener. resgatarComponentes then picks the first search mode
        // from the configuration.
        configurarComboChavePesquisa();

        resgatarComponentes();

        eventoBotoes();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // The sale id comes from onSaveInstanceState. A missing or empty id leaves the current
        // sale as it is, and a non-numeric id is parsed as 0.
        final String idVenda = savedInstanceState.getString("idVenda");
        if (idVenda != null && !idVenda.isEmpty()) {
            final ArrayList<Venda> vendas = new DBVenda().getVenda(ValidacaoUtils.parseIntDef(idVenda, 0));
            // The sale is restored only when exactly one sale matches the id. It then replaces
            // both the global and the local reference before the search key is re-applied.
            if (vendas.size() == 1) {
                Global.getGlobal().venda = vendas.get(0);
                venda = vendas.get(0);
                resgatarComponentes();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The sale is saved before its id is stored, so the id written to the bundle (for example
        // "57") can be found in the database on restore.
        venda.gravar();
        outState.putString("idVenda", "" + venda.getID());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Global.verificaLogin();

        // Unlike onCreate, a missing sale here only shows the alert and opens the sale list; this
        // screen is not finished.
        this.verificaVenda();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Removes a search still waiting in its 300 ms delay, so it cannot run after the activity
        // is destroyed.
        if (runnablePesquisa != null)
            handlerPesquisa.removeCallbacks(runnablePesquisa);
    }

    private void instanciarObjetos() {

        etPesquisa = findViewById(R.id.et_vendas_adicionar_produtos_pesquisa);
        etPreco = findViewById(R.id.et_vendas_adicionar_produtos_preco);
        etQuantidade = findViewById(R.id.et_vendas_adicionar_produtos_quantidade);
        etDesconto = findViewById(R.id.et_vendas_adicionar_produtos_desconto);
        etTotal = findViewById(R.id.et_vendas_adicionar_produtos_total);

        btAdicionar1 = findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1);
        btAdicionar10 = findViewById(R.id.btn_vendas_adicionar_produtos_adicionar10);
        btDiminuir1 = findViewById(R.id.btn_vendas_adicionar_produtos_diminuir1);
        btDiminuir10 = findViewById(R.id.btn_vendas_adicionar_produtos_diminuir10);

        btConfirmar = findViewById(R.id.btn_vendas_adicionar_produtos_confirmar);
        bt_menu = findViewById(R.id.ib_menu);
        bt_anteriorImagem = findViewById(R.id.ib_anterior);
        bt_proximaImagem = findViewById(R.id.ib_proximo);
        ivProdutos = findViewById(R.id.iv_produtos);

        lvAdicionarProdutos = findViewById(R.id.lv_vendas_adicionar_produtos_lista);

        spChavePesquisa = findViewById(R.id.sp_vendas_adicionar_produtos_chave_pesquisa);
        spPesquisaFornecedor = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_fornecedor);
        spPesquisaAcaoPromocional = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_acao_promocional);
        spPesquisaGrupo = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo);
        spPesquisaGrupo2 = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo2);
        spPesquisaSubgrupo2 = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_subgrupo2);

        llFonecedor = findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_fornecedor);
        llGrupo2 = findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_grupo2);
        llAcaoPromocional = findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_acao_promocional);

        rlImagens = findViewById(R.id.rl_apresenta_imagem);

        tvDesconto = findViewById(R.id.tv_vendas_adicionar_produtos_desconto);
        tvNomeProduto = findViewById(R.id.tv_produto_nome);
        tvEstoque = findViewById(R.id.tv_produto_estoque);
        tvPreco = findViewById(R.id.tv_produto_preco);

        tvNrItens = findViewById(R.id.tv_vendas_adicionar_produtos_nr_itens);
        tvValorTotal = findViewById(R.id.tv_vendas_adicionar_produtos_valor_total);

        // Matches the discount label to the configured discount type: "percentual" turns R$ into
        // %, "valor" turns % into R$, and any other value leaves the label unchanged.
        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
            tvDesconto.setText(tvDesconto.getText().toString().replace("R$", "%"));

        } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
            tvDesconto.setText(tvDesconto.getText().toString().replace("%", "R$"));
        }

        spChavePesquisa.setSelection(0);
        // The quantity starts at "0". The totals line then shows the whole sale's value and item
        // count before any product is selected.
        etQuantidade.setText("0");

        setarTotaisDaVenda();

    }

    private void inserirMascara() {

        PrecoMask = Mascara.monetaria(etPreco);
        etPreco.addTextChangedListener(PrecoMask);


        // The discount field takes a percentage mask whatever the discount type is. Setting "0"
        // passes through that mask.
        PrecoDescMask = Mascara.porcentagem(etDesconto);
        etDesconto.addTextChangedListener(PrecoDescMask);
        etDesconto.setText("0");

        // No item is selected yet, so this call only reads the discount text and changes nothing
        // on screen.
        atualizarValores();

    }

    private void pesquisarDescricao(boolean promocao) {

        // Removes the previous watcher so that switching between the plain and the promotion
        // description modes does not leave two watchers running searches on each keystroke.
        if (watcherPesquisaDescricao != null)
            etPesquisa.removeTextChangedListener(watcherPesquisaDescricao);

        watcherPesquisaDescricao = new TextWatcher() {

            String[] nome = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pesquisa = s.toString();
                // Debounces the search: each keystroke cancels the pending run and schedules a new
                // one 300 ms later. Typing "ab c" quickly therefore gives one search, with the
                // words "ab" and "c".
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> {
                    carregarBonificacoes();
                    nome = pesquisa.split(" ");
                    // With an active load, the load's COD_BORD is passed to the query; otherwise
                    // an empty string is passed. The promocao flag comes from the chosen spinner
                    // position.
                    if (Global.getGlobal().existeCargaAtiva()) {
                        produtos = bdProduto.getProdutos(nome, promocao, true, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, inCodProd, venda.getCOD_CLI(), null);
                    } else {
                        produtos = bdProduto.getProdutos(nome, promocao, true, "", true, true, false, inCodProd, venda.getCOD_CLI(), null);
                    }

                    apresentarPesquisa();

                };
                handlerPesquisa.postDelayed(runnablePesquisa, 300);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        };
        etPesquisa.addTextChangedListener(watcherPesquisaDescricao);
        // Setting the text fires onTextChanged, so switching to a description mode also schedules
        // a search with empty text.
        etPesquisa.setText("");

    }

    private void pesquisarFornecedor(String codFornecedor, String CodGrupo) {
        // Refreshes inCodProd first, so the supplier query uses the sale's current bonus codes.
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec(codFornecedor, CodGrupo, "", Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, inCodProd, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec(codFornecedor, CodGrupo, "", "", true, true, false, inCodProd, venda.getCOD_CLI());
        }

        apresentarPesquisa();
    }

    /**
     * Same query as the supplier search, with an empty supplier and the subgroup in the third
     * argument.
     */
    private void pesquisarGrupo2(String codGrupo2, String CodSubgrupo2) {
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec("", codGrupo2, CodSubgrupo2, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, inCodProd, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec("", codGrupo2, CodSubgrupo2, "", true, true, false, inCodProd, venda.getCOD_CLI());
        }

        apresentarPesquisa();
    }

    private void pesquisarMarca(String codFornecedor, String CodGrupo) {
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosMarca(codFornecedor, CodGrupo, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, inCodProd, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosMarca(codFornecedor, CodGrupo, "", true, true, false, inCodProd, venda.getCOD_CLI());
        }

        apresentarPesquisa();
    }

    /**
     * When the action id is positive and an active bonus action row exists, the search is limited
     * to the "B" product codes of the first returned row. Otherwise codProds stays null.
     */
    private void pesquisarAcaoPromocional(int idDescontoVolunme) {
        carregarBonificacoes();
        ArrayList<String> codProds = null;
        ArrayList<DescontoVolume> descontoVolumeBonificacao = DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, idDescontoVolunme, "", "N");
        // An id of 0, which is also the parse fallback in the combo, never builds a code list. The
        // query then gets a null codProds.
        if (idDescontoVolunme > 0 && descontoVolumeBonificacao != null && descontoVolumeBonificacao.size() > 0) {
            codProds = new ArrayList<>();
            for (DescontoVolumeProd descontoVolumeProd : DBDescontoVolumeProd.getDescontoVolumeProds(descontoVolumeBonificacao.get(0).getID_DESCONTO_VOLUME(), 0, "B"))
                codProds.add(descontoVolumeProd.getCOD_PROD());
        }
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosAcaoPromocional("", Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, inCodProd, codProds, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosAcaoPromocional("", "", true, true, false, inCodProd, codProds, venda.getCOD_CLI());
        }

        apresentarPesquisa();

    }

    private void apresentarPesquisaCodigo(String codBarras) {

        carregarBonificacoes();
        // The barcode lookup takes only the code. The inCodProd list refreshed above is not passed
        // to it.
        produtos = bdProduto.getProdutosPesquisaProdutosCodigo(codBarras);

        apresentarPesquisa();

    }


    private void eventoEditText() {

        // With the "aplicacao" keyboard, the fields are not focusable, so the system keyboard does
        // not open. Tapping quantity opens the in-app keypad, whose result returns under request
        // code 3.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {

            etPreco.setFocusable(false);
            etDesconto.setFocusable(false);
            etQuantidade.setFocusable(false);
            etQuantidade.setBackgroundResource(R.drawable.borda_edittext_clickable);

            etQuantidade.setOnClickListener(view -> {

                if (item != null) {
                    REQUEST_CODE = 3;
                    ValidacaoUtils.tecladoNumerico(this, "Quantidade", 3);
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }

            });

        }
        // With the "nativo" keyboard, only quantity can be typed, and each change recomputes the
        // item. Any other keyboard setting adds neither listener.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etPreco.setFocusable(false);
            etDesconto.setFocusable(false);


            etQuantidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    atualizarValores();
                }
            });
        }
    }

    private void eventoBotoes() {
        bt_menu.setOnClickListener(view -> {

            // Toggles between the product list and the image panel. selecionarItemDaTela reads
            // produtos at index, and shows nothing when index is outside the list.
            if (rlImagens.getVisibility() == View.VISIBLE && lvAdicionarProdutos.getVisibility() == View.INVISIBLE) {
                rlImagens.setVisibility(View.INVISIBLE);
                lvAdicionarProdutos.setVisibility(View.VISIBLE);
                selecionarItemDaTela();
            } else {
                lvAdicionarProdutos.setVisibility(View.INVISIBLE);
                rlImagens.setVisibility(View.VISIBLE);
                selecionarItemDaTela();
            }
        });

        bt_proximaImagem.setOnClickListener(view -> {

            // Pre-increment: index moves on, then the product at the new index is shown. For
            // example, with index 2, index becomes 3 and produtos[3] is shown. The upper bound is
            // the last visible list row, not the list size.
            if (index < lvAdicionarProdutos.getLastVisiblePosition() && !produtos.isEmpty()) {
                final Produto produto = produtos.get(++index);
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacaoFiltrado.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }
        });

        bt_anteriorImagem.setOnClickListener(view -> {
            // Pre-decrement: index moves back one, then the product at the new index is shown.
            if (index > 0) {
                final Produto produto = produtos.get(--index);
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacaoFiltrado.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }
        });

        btAdicionar1.setOnClickListener(view -> {

            if (item != null) {
                // For a bonus sale ("BON") when the company ignores the multiple for bonuses, the
                // quantity goes up by exactly 1. Otherwise a positive multiple is added, for
                // example 6 + 6 = 12, and with no multiple it goes up by 1.
                if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                    qtdItens = item.getQTD() + 1;
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    // Writing the field and then calling atualizarValores makes that call read the
                    // number back into item. The "#.##" format keeps at most two decimals, and the
                    // comma is turned into a point when it is parsed.
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));
                } else if (produto.getMULTIPLO_VENDA() > 0) {

                    qtdItens = item.getQTD();
                    qtdItens += produto.getMULTIPLO_VENDA();
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));

                } else {
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + 1;
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));
                }

                atualizarValores();
                // Marks the change as unconfirmed, so tapping another row will ask before dropping
                // it.
                produtoEmAberto = true;

            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btAdicionar10.setOnClickListener(view -> {

            if (item != null) {

                // Adds one box when QTD_CAIXA is set, otherwise 10. For example, 3 units with a
                // box of 12 become 15.
                if (produto.getQTD_CAIXA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens += produto.getQTD_CAIXA();
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + 10;
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;

            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btDiminuir1.setOnClickListener(view -> {
            if (item != null) {
                // Nothing happens at zero. Each branch clamps at 0, so 4 units minus a multiple of
                // 6 gives 0, not -2.
                if (item.getQTD() > 0) {
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                        qtdItens = Math.max(0, item.getQTD() - 1);
                        item.setQTD(qtdItens);
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        etQuantidade.setText(decimalFormat.format(item.getQTD()));
                    } else if (produto.getMULTIPLO_VENDA() != 0) {
                        qtdItens = item.getQTD();
                        qtdItens = Math.max(0, qtdItens - produto.getMULTIPLO_VENDA());
                        item.setQTD(qtdItens);
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        etQuantidade.setText(decimalFormat.format(item.getQTD()));

                    } else {
                        qtdItens = item.getQTD();
                        qtdItens = Math.max(0, qtdItens - 1);
                        item.setQTD(qtdItens);
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        etQuantidade.setText(decimalFormat.format(item.getQTD()));
                    }
                    atualizarValores();
                    produtoEmAberto = true;

                }
            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btDiminuir10.setOnClickListener(view -> {

            if (item != null) {
                // Subtracts one box, or 10 when no box is set, never going below 0. For example,
                // 15 minus a box of 12 leaves 3.
                if (produto.getQTD_CAIXA() != 0) {
                    qtdItens = item.getQTD();
                    qtdItens = Math.max(0, qtdItens - produto.getQTD_CAIXA());
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));

                } else {
                    qtdItens = item.getQTD();
                    qtdItens = Math.max(0, qtdItens - 10);
                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;

            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btConfirmar.setOnClickListener(view -> {
            if (item != null) {
                // The button passes no callback. The row-tap dialog passes one so it can change
                // the selection only after a successful save.
                confirmarEdicao(null);
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });
    }

    private void atualizarValores() {

        DecimalFormat formato = new DecimalFormat("#0.00");
        // An empty discount text sets no discount. A "valor" discount is applied only when it is
        // not above the item total, and a "percentual" one only when it is below 100. For example,
        // with a total of 50, typing 60 is not applied.
        String desconto = etDesconto.getText().toString();
        Double descontoNumero = Mascara.removerMascaraSemCifrao(desconto);

        if (item != null) {

            boolean descontoAplicado = false;

            if (desconto.equals("")) {

            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {

                // item.getTotal() still uses the price and quantity from before this call, because
                // those are read from the fields only further down.
                if (Mascara.removerMascaraSemCifrao(desconto) > item.getTotal()) {

                } else if (!desconto.equals("")) {
                    item.setDESC_VALOR(Mascara.removerMascaraSemCifrao(desconto));
                    descontoAplicado = true;
                }

            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {

                if (Mascara.removerMascaraSemCifrao(desconto) >= 100) {

                } else if (!desconto.equals("")) {
                    item.setDESC_PERC(Mascara.removerMascaraSemCifrao(desconto));
                    descontoAplicado = true;
                }
            }

            // warns only when the typed discount was not applied and the item carries both kinds of discount
            if (!descontoAplicado && item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
            }

            // Price and quantity are taken from the fields, and then the total field is refreshed
            // from the item.
            item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));

            if (!etQuantidade.getText().toString().equals("")) {
                item.setQTD(Double.parseDouble(etQuantidade.getText().toString().replace(',', '.')));
            } else {
                // An empty quantity field is reset to "0". In "nativo" mode this fires the
                // quantity watcher again, which then reads 0 into the item.
                etQuantidade.setText("0");
            }


            etTotal.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getTotal()));


        }

    }

    private void configurarComboChavePesquisa() {
        // The spinner labels come from ChavePesquisaProdutos for this sale. The listener below
        // handles positions 0, 1, 2, 4 and 5.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ChavePesquisaProdutos.get(venda));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spChavePesquisa.setAdapter(adapter);
        spChavePesquisa.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // 0 is a description search, 1 is supplier or brand, 2 is a description search
                // with the promotion flag, 4 is group and subgroup, and 5 is promotional action.
                // Any other position, including 3, changes neither the visible fields nor the
                // search.
                if (position == 0) {
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    pesquisarDescricao(false);
                } else if (position == 1) {
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.VISIBLE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    // When the company hides suppliers, the same spinner and layout show brands
                    // instead.
                    if (Global.getGlobal().getEmpresa().ocultaFornecedorMostraMarca()) {
                        configurarComboMarcas();
                    } else {
                        configurarComboFornecedores();
                    }
                } else if (position == 2) {
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    pesquisarDescricao(true);
                } else if (position == 4) {
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.VISIBLE);
                    configurarComboGrupos2();
                } else if (position == 5) {
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.VISIBLE);
                    llGrupo2.setVisibility(View.GONE);
                    configurarComboAcaoPromocional();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void configurarComboFornecedores() {
        List<Fornecedor> fornecedores = new DBFornecedor().getFornecedores(true);

        adFornecedor = new ItemListAdapterFornecedores(getApplicationContext(), fornecedores);

        spPesquisaFornecedor.setAdapter(adFornecedor);
        spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each combo row carries its code in tv_grupo_clientes_codigo, and that text
                // becomes the filter value.
                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                filtroFornecedor = tv.getText().toString();

                // A new supplier clears the group. The group combo is then reloaded for that
                // supplier, and the search runs at once with no group.
                filtroGrupo = "";

                List<GrupoProduto> grupos = new DBGrupo().getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        filtroGrupo = tv.getText().toString();

                        // Selecting a group searches again with the supplier that was kept and the
                        // chosen group.
                        pesquisarFornecedor(filtroFornecedor, filtroGrupo);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                pesquisarFornecedor(filtroFornecedor, filtroGrupo);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void configurarComboGrupos2() {
        List<GrupoProduto> grupos = new DBGrupo().getGrupos();

        adGrupos2 = new ItemListAdapterGrupos(getApplicationContext(), grupos);

        spPesquisaGrupo2.setAdapter(adGrupos2);
        spPesquisaGrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                filtroGrupo2 = tv.getText().toString();

                // A new group clears the subgroup. The subgroup combo is reloaded for that group,
                // and the group-only search runs at once.
                filtroSubgrupo2 = "";

                List<SubgrupoProduto> grupos = new DBSubgrupo().getSubgruposPorGrupo(filtroGrupo2);
                adSubgrupos2 = new ItemListAdapterSubgrupos(getApplicationContext(), grupos);
                spPesquisaSubgrupo2.setAdapter(adSubgrupos2);
                spPesquisaSubgrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        filtroSubgrupo2 = tv.getText().toString();

                        pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void configurarComboMarcas() {
        List<Marca> marcas = new DBMarca().getMarcas();
        // A leading "TODAS" entry with an empty code is added, so its row searches with an empty
        // brand code.
        Marca marca = new Marca();
        marca.setCOD_MARCA("");
        marca.setDESCRICAO("TODAS");
        marcas.add(0, marca);
        adMarca = new ItemListAdapterMarcas(getApplicationContext(), marcas);

        spPesquisaFornecedor.setAdapter(adMarca);
        spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                filtroMarca = tv.getText().toString();

                filtroGrupo = "";

                // The groups are loaded with filtroFornecedor, which holds whatever the supplier
                // combo last set, or "" if it was never used.
                List<GrupoProduto> grupos = new DBGrupo().getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        filtroGrupo = tv.getText().toString();

                        pesquisarMarca(filtroMarca, filtroGrupo);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                pesquisarMarca(filtroMarca, filtroGrupo);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    private void configurarComboAcaoPromocional() {

        // Lists the active rows with arguments "B" and "N". A row code that is not numeric is
        // parsed as 0, which searches without an action code list.
        adAcaoPromocional = new ItemListAdapterAcoesPromocionais(getApplicationContext(), DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, 0, "B", "N"));
        spPesquisaAcaoPromocional.setAdapter(adAcaoPromocional);
        spPesquisaAcaoPromocional.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                filtroAcaoPromocional = ValidacaoUtils.parseIntDef(tv.getText().toString(), 0);

                pesquisarAcaoPromocional(filtroAcaoPromocional);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    private void resgatarComponentes() {
        // Maps the configured search key to the first spinner position: "descricao" and "codigo"
        // both go to 0, "fornecedor" to 1, and "vendidocliente" to 3. Any other value keeps the
        // current position.
        if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("descricao"))
            spChavePesquisa.setSelection(0);
        else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("codigo"))
            spChavePesquisa.setSelection(0);
        else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("fornecedor"))
            spChavePesquisa.setSelection(1);
        else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("vendidocliente"))
            spChavePesquisa.setSelection(3);

    }

    /**
     * Shows the product at index in the image panel. Nothing is shown when index is outside
     * produtos.
     */
    private void selecionarItemDaTela() {

        if (index >= produtos.size())
            return;
        Produto produto = produtos.get(index);

        preencherDadosRodapeDaImagem(produto);
        ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacaoFiltrado.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());

    }

    private void apresentarPesquisa() {

        Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE();


        // A new adapter is built on each search, so the list always shows the current produtos.
        ItemListAdapterVendaProdutosBonificacao itemListAdapterVendaProdutos = new ItemListAdapterVendaProdutosBonificacao(getApplicationContext(), produtos);
        lvAdicionarProdutos.setAdapter(itemListAdapterVendaProdutos);
        lvAdicionarProdutos.setOnItemClickListener((AdapterView.OnItemClickListener) (adapterView, view, position, l) -> {
            // With an unconfirmed product, the user chooses between confirming and discarding. On
            // confirming, the selection moves to the tapped row only when the item was saved.
            if (produtoEmAberto) {
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaAdicionarBonificacaoFiltrado.this, "Existe um produto não confirmado, deseja confirmar?", () -> confirmarEdicao(new SGIRunnable<Boolean>() {
                    @Override
                    public void run(Boolean result) {
                        if (!result) return;
                        index = position;
                        produto = (Produto) adapterView.getItemAtPosition(position);
                        produtoEmAberto = false;
                        setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                        setarBotoesDeAdicionarPorQuantidade(produto);
                        atualizarValores();

                    }

                }), () -> {
                    index = position;
                    produto = (Produto) adapterView.getItemAtPosition(position);
                    produtoEmAberto = false;
                    setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                    setarBotoesDeAdicionarPorQuantidade(produto);
                    atualizarValores();
                });
            } else {
                // With nothing pending, the tapped row becomes the current product, and index
                // follows it, so the image arrows start from that row.
                index = position;
                produto = (Produto) adapterView.getItemAtPosition(position);

                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                setarBotoesDeAdicionarPorQuantidade(produto);
                atualizarValores();
            }
        });

    }


    /**
     * Public entry point used by the list and the image arrows. All the work is done in setarItem.
     */
    public void setarValoresDoProdutoNoEditTextRodapeLayout(Produto produto) {

        setarItem(produto);

    }

    /**
     * Has three paths. When the sale has items and a "B" item for this product exists, that item
     * is reused. When the sale has items but none matches, or the sale has no items, a new item is
     * built. Every path ends by filling the price field and calling atualizarValores.
     */
    private void setarItem(Produto produto) {
        etQuantidade.refreshDrawableState();

        if (Global.getGlobal().venda.getITENS().size() > 0) {

            DBVendaItens bdVendaItens = new DBVendaItens();
            item = bdVendaItens.getItemPorProduto(produto.getCOD(), "B", 0, 0, null);

            if (item != null) {

                // For an existing item, the price is zeroed when the company zeroes bonuses and
                // the sale type is neither BON nor TRO. It is recomputed from the table only when
                // the company recalculates sales; otherwise the stored price is kept.
                if (Global.getGlobal().getEmpresa().zeraBonificacao() && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO") == false) {
                    item.setPRECO(0);
                } else if (Global.getGlobal().getEmpresa().recalculaVenda()) {
                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                }

                // The table price is zeroed only when the sale is not BON and the company zeroes
                // table prices on bonuses. Otherwise it is the sale table price with the table's
                // addition.
                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()) {
                    item.setPRECO_TABELA(0);
                } else {
                    item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                }

                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()) {
                    item.setPRECO_VERBA(0);
                } else {
                    // PRECO_VERBA is derived from the table price and the price set just above, so
                    // it must come after both.
                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                }

                // PRECO_PRODUTO uses the sale table with both additions set to 0.
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));

                item.setDesc_max(0.0);
                item.setVERBA(0.0);

                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));

                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                etQuantidade.setText(decimalFormat.format(item.getQTD()));

                DecimalFormat formato = new DecimalFormat("#0.00");

                // Only an existing item restores its discount into the field, in the configured
                // type. On the new-item paths, etDesconto keeps its previous text, and
                // atualizarValores applies that text to the new item.
                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {

                    etDesconto.setText(formato.format(item.getDESC_PERC()));

                } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {

                    etDesconto.setText(formato.format(item.getDESC_VALOR()));
                }

                atualizarValores();

            } else {
                etQuantidade.setText("0");
                item = new VendaItens();

                item.setID_VENDA_CAB(venda.getID());
                item.setCOD_PROD(produto.getCOD());


                // A new item gets a zero price when the company zeroes bonuses and the sale is
                // neither BON nor TRO. Otherwise it gets the sale table price with the addition.
                if (Global.getGlobal().getEmpresa().zeraBonificacao() && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO") == false) {
                    item.setPRECO(0);
                } else {
                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                }

                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()) {
                    item.setPRECO_TABELA(0);
                } else {
                    item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                }

                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()) {
                    item.setPRECO_VERBA(0);
                } else {
                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                }

                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
                item.setDesc_max(0.0);

                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));
                item.setVERBA(0.0);

                atualizarValores();

            }
        } else {

            // An empty sale always gets a new item with the same price rules. Here VERBA and
            // Desc_max are set before the prices rather than after.
            etQuantidade.setText("0");

            item = new VendaItens();

            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD(produto.getCOD());
            item.setVERBA(0);
            item.setDesc_max(0.0);


            if (Global.getGlobal().getEmpresa().zeraBonificacao() && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO") == false) {
                item.setPRECO(0);
            } else {
                item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
            }

            if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()) {
                item.setPRECO_TABELA(0);
            } else {
                item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
            }

            if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()) {
                item.setPRECO_VERBA(0);
            } else {
                item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
            }

            item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));

            etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));

            atualizarValores();

        }

    }

    private void preencherDadosRodapeDaImagem(Produto produto) {
        tvNomeProduto.setText(produto.getDESCRICAO());
        // Shows the stock from getEstoqueB for this sale. The price label is set to 0.00 only when
        // the sale uses table 1; otherwise it keeps its previous text.
        tvEstoque.setText("" + produto.getEstoqueB(venda));

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (Global.getGlobal().venda.getTABELA() == 1)
            tvPreco.setText(decimalFormat.format(0.0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extras) {

        // Request 1 is a scan. A null or empty result only shows a toast with that text.
        if (resultCode == RESULT_OK && requestCode == 1) {

            Bundle bundle = extras.getExtras();

            String resultado = bundle.getString("resultado");


            if ((resultado == null) || (resultado.length() <= 0)) {
                Toast.makeText(PaginaAdicionarBonificacaoFiltrado.this, resultado, Toast.LENGTH_SHORT).show();
            } else {
                String codBarras = new String();

                int indice = 0;

                // Keeps the text before the first comma. For example, "123,abc" gives "123", and
                // text with no comma is kept whole.
                while ((indice < resultado.length()) && (resultado.charAt(indice) != ',')) {

                    codBarras += resultado.charAt(indice);

                    indice++;

                }

                // The screen's layout has no code field to bind etCodigo to, so it stays null
                // and the scanned code only drives the search below.
                if (etCodigo != null)
                    etCodigo.setText(codBarras);
                this.apresentarPesquisaCodigo(codBarras);
            }
        }
        // Checked on its own, not as an else. Request 3 is the keypad quantity, and it is handled
        // only when the intent carries "resultado".
        if (resultCode == RESULT_OK && requestCode == 3 && extras.hasExtra("resultado")) {
            Bundle bundle = extras.getExtras();

            String resultado = bundle.getString("resultado");

            if ((resultado != null) && (resultado.length() > 0)) {

                Toast.makeText(PaginaAdicionarBonificacaoFiltrado.this, resultado + " -- " + produto.getMULTIPLO_VENDA(), Toast.LENGTH_SHORT).show();

                final Double qtdItens = Mascara.removerMascaraSemCifrao(resultado);


                // The typed quantity is accepted only when the product's multiple check allows it.
                // It then goes into the item and is marked unconfirmed; otherwise the alert shows
                // the box size and the multiple.
                if (produto.quantidadePermitidaMultiploVenda(qtdItens)) {

                    item.setQTD(qtdItens);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    etQuantidade.setText(decimalFormat.format(item.getQTD()));

                    atualizarValores();
                    produtoEmAberto = true;

                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!" + "" + "( cx: " + produto.getQTD_CAIXA() + " mult.: " + produto.getMULTIPLO_VENDA() + ")");
                }
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Certifique-se que a quantidade é válida!");
                // An empty keypad result still marks the product as unconfirmed, even though the
                // quantity was not changed.
                produtoEmAberto = true;
            }
        }
    }

    /**
     * Labels for the quantity buttons. With neither multiple nor box set, they show ±1 and ±10.
     * Otherwise the box, or 10 when no box is set, labels the ±10 buttons.
     */
    private void setarBotoesDeAdicionarPorQuantidade(Produto produto) {
        DecimalFormat decimalFormat = new DecimalFormat("#0");

        if (produto.getMULTIPLO_VENDA() == 0 && produto.getQTD_CAIXA() == 0) {
            btAdicionar1.setText("+1");
            btAdicionar10.setText("+10");
            btDiminuir1.setText("-1");
            btDiminuir10.setText("-10");
        } else {
            // When the box is larger than the multiple, for example a box of 12 and a multiple of
            // 6, the ±10 buttons show ±12.
            if (produto.getQTD_CAIXA() > produto.getMULTIPLO_VENDA()) {
                btAdicionar10.setText("+" + decimalFormat.format(produto.getQTD_CAIXA()));
                btDiminuir10.setText("-" + decimalFormat.format(produto.getQTD_CAIXA()));
            } else {
                btAdicionar10.setText("+" + decimalFormat.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10));
                btDiminuir10.setText("-" + decimalFormat.format(produto.getQTD_CAIXA() != 0 ? produto.getQTD_CAIXA() : 10));
            }


            // A bonus sale that ignores the multiple shows ±1. A fractional multiple such as 0.5
            // is shown as "+0.5", and a whole one through "#0", so 6.0 shows as "+6".
            if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                btAdicionar1.setText("+1");
                btDiminuir1.setText("-1");
            } else if (produto.getMULTIPLO_VENDA() - ((int) produto.getMULTIPLO_VENDA()) > 0) {
                btAdicionar1.setText("+" + produto.getMULTIPLO_VENDA());
                btDiminuir1.setText("-" + produto.getMULTIPLO_VENDA());
            } else {
                btAdicionar1.setText("+" + decimalFormat.format(produto.getMULTIPLO_VENDA()));
                btDiminuir1.setText("-" + decimalFormat.format(produto.getMULTIPLO_VENDA()));
            }
        }
    }

    public void setarTotaisDaVenda() {
        // The item count uses "#.#", so 12.25 items show as "12.2" (or "12,2", depending on the
        // locale), while the value uses the default currency format.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        tvValorTotal.setText(NumberFormat.getCurrencyInstance().format(this.venda.getTotalVenda()));
        tvNrItens.setText(decimalFormat.format(this.venda.getTotalItens()));
    }

    public void limparEditTextLayoutRodape() {
        etQuantidade.setText("0");
        // An empty discount text makes atualizarValores skip the discount for the next item.
        etDesconto.setText("");
        etPreco.setText("");
        etTotal.setText("");
    }

    public void confirmarEdicao(SGIRunnable<Boolean> databaseResultRunnable) {


        Boolean result = false;

        // the callback always runs once: true only when the item was added, false on any rejection or error
        try {
            if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarBonificacaoFiltrado.this, "Por favor, selecione um item.");
            } else if (item.getQTD() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Adicione a quantidade de itens.");
            } else {

                // The product is reloaded by its code, so the status, load and stock checks use
                // the stored data and not the list row.
                final Produto produtoGlobal = bdProduto.getProdutoPorCodigo(item.getCOD_PROD());

                // When the company blocks these cases, SITUACAO "2" and EXTINTO "S" stop the add.
                // The finally block still reports false to the callback.
                if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produtoGlobal.getSITUACAO().equals("2")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");
                    return;
                }

                if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produtoGlobal.getEXTINTO().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");
                    return;
                }

                if (Global.getGlobal().existeCargaAtiva()) {

                    // With an active load, the quantity cannot exceed the product's quantity in
                    // the load. For example, 5 is rejected when the load holds 4.
                    if (item.getQTD() > produtoGlobal.getQtd_carga()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarBonificacaoFiltrado.this, "Quantidade maior que permitida!");
                        return;
                    }
                }

                if (!Global.getGlobal().venda.validarLimiteItens(this, true, false)) {
                    return;
                }

                // Bonus volumes are reloaded before buscaBonificacao, so the lookup sees the
                // sale's current state.
                venda.carregarProdutosBonificacaoVolume();

                if (Global.getGlobal().getEmpresa().validaBonificacao()) {
                    final DescontoVolume bonificacao = venda.buscaBonificacao(item.getCOD_PROD(), item.getID_DESCONTO_VOLUME());
                    if (bonificacao == null) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Este produto não pode ser bonificado nesta venda: " + produtoGlobal.getDESCRICAO() + " ");
                        return;
                    }
                }


                // A company-specific minimum-price check for items outside a combo when bonuses
                // are not zeroed. When the sale table gives 0, an even table falls back to table 1
                // and an odd one to table 2; table 4, for example, falls back to 1.
                if (Empresa.isSOL() && item.getID_COMBO() == 0 && !Global.getGlobal().getEmpresa().zeraBonificacao()) {
                    final int tabelaAtual = venda.getTABELA();
                    boolean pares = false;
                    if ((tabelaAtual % 2) == 0) {
                        pares = true; // tabelas pares
                    } else {
                        pares = false; // tabelas impares
                    }
                    double vlrTabela;
                    if (item.getID_PROMOCAO_ITN() > 0) {
                        vlrTabela = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                        if (vlrTabela == 0)
                            vlrTabela = item.getPrecoPorTabelaPromocional(pares ? 1 : 2, venda.getACRE_TABELA());
                    } else {
                        vlrTabela = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                        if (vlrTabela == 0)
                            vlrTabela = item.getPrecoPorTabela(pares ? 1 : 2, venda.getACRE_TABELA());
                    }
                    vlrTabela = ValidacaoUtils.truncateDouble(vlrTabela);

                    // The truncated table price allows 0.1 below it. With a table price of 10.00,
                    // a price of 9.90 passes and 9.89 is rejected.
                    if (item.getPRECO() < vlrTabela - 0.1) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + vlrTabela);
                        return;
                    }
                }

                // When the company checks bonus stock by the product alone, only the product's
                // block flag and available stock matter. Otherwise the company, product and user
                // settings must all require the check.
                if (Global.getGlobal().getEmpresa().bonificacaoValidaEstoqueApenasPeloProduto()) {
                    if (produtoGlobal.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && produtoGlobal.getEstoqueB(venda) < item.getQTD()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarBonificacaoFiltrado.this, "Atenção!\n Quantidade não disponível em estoque(" + produtoGlobal.getEstoqueB(venda) + ").");
                        return;
                    }
                } else {
                    if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && produtoGlobal.getBLOQ_ESTOQUE_NEGATIVO().equals("S")) {
                        if (produtoGlobal.getEstoqueB(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarBonificacaoFiltrado.this, "Atenção!\n Produto sem estoque.");
                            return;
                        }
                    }
                    if (Global.getGlobal().getEmpresa().bloqEstoqueNegativo() && Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")) {
                        if (produtoGlobal.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && produtoGlobal.getEstoqueB(venda) < item.getQTD() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarBonificacaoFiltrado.this, "Atenção!\n Quantidade não disponível em estoque(" + produtoGlobal.getEstoqueB(venda) + ").");
                            return;
                        }
                    }
                }


                // This second company-specific check only warns about minimum stock; it does not
                // stop the add.
                if (Empresa.isMATHEUZAO()) {

                    if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")) {
                        if (produtoGlobal.getEstoqueB(venda) <= produtoGlobal.getQTD_MIN_B() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S"))
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarBonificacaoFiltrado.this, "Atenção!\n Produto com estoque mínimo(" + produtoGlobal.getEstoqueB(venda) + ").");
                    }

                }


                // This zeroing skips only BON sales, while the price rule in setarItem also skips
                // TRO.
                if (Global.getGlobal().getEmpresa().zeraBonificacao() && venda.getTIPO_FAT().equals("BON") == false) {
                    item.setPRECO(0);
                }

                item.setTIPO("B");

                // A sale not yet saved has ID 0, so it is saved first to give the item a sale id.
                if (venda.getID() == 0) {
                    venda.gravar();
                }

                item.setID_VENDA_CAB(venda.getID());
                item.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                venda.adicionarItens(item);
                venda.gravar();

                ValidacaoUtils.exibeAlerta(PaginaAdicionarBonificacaoFiltrado.this, "Item adicionado!");

                setarTotaisDaVenda();

                // Clearing item makes the quantity buttons demand a new selection, and
                // invalidateViews redraws the rows with the updated sale.
                item = null;


                produtoEmAberto = false;
                limparEditTextLayoutRodape();
                lvAdicionarProdutos.invalidateViews();

                result = true;
            }
        } finally {
            if (databaseResultRunnable != null)
                databaseResultRunnable.run(result);
        }

    }


    @Override
    public void onBackPressed() {

        Bundle params = new Bundle();
        params.putString("SetarTAB", "TRUE");
        // Back always opens PaginaVendas with SetarTAB set to "TRUE" and closes this screen.
        Intent intent = new Intent(this, PaginaVendas.class);
        intent.putExtras(params);

        startActivity(intent);

        finish();

    }

    /**
     * Only warns and opens the sale list; callers decide whether to finish.
     */
    public void verificaVenda() {

        if (venda == null) {
            ValidacaoUtils.exibeAlerta(this, "Venda inválida! Tente novamente.");
            startActivity(new Intent(this, PaginaListaVendas.class));
        }

    }

    public void carregarBonificacoes() {
        final ArrayList<DescontoVolume> bonificacoes = DBDescontoVolume.getProdutosPodemSerBonificados(venda.getID());
        // The list is cleared and then filled with the codes from getProdutosPodemSerBonificados
        // for this sale. Codes of "B" items already in the sale are added only when missing, so
        // rows P1, P2 plus sale items P2, P3 give P1, P2, P3.
        inCodProd.clear();

        for (DescontoVolume itensBonificacao : bonificacoes) {
            inCodProd.add(itensBonificacao.getItn_cod_prod());
        }

        for (VendaItens vendaItens : venda.getITENS()) {
            if (vendaItens.getTIPO().equals("B")) {
                if (!inCodProd.contains(vendaItens.getCOD_PROD())) {
                    inCodProd.add(vendaItens.getCOD_PROD());
                }
            }
        }
    }

    @Override
    public void onTecladoResult(int request, int result, Intent data) {
        // Keypad results use the same request codes as onActivityResult, so they go through the
        // same handling.
        onActivityResult(request, result, data);
    }
}
