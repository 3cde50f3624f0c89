/*
 * Lets the user add bonus ("B") items to the sale held in Global. onCreate binds the views and
 * installs the masks and listeners, and the search-key spinner picks a search mode whose query
 * fills produtos and shows it in the list. Tapping a row or stepping through images sets produto
 * and index, and setarItem then loads or builds the VendaItens in item with its prices. The
 * quantity buttons and the keypad result change item's quantity, and atualizarValores copies the
 * price, discount and quantity fields back into item. confirmarEdicao validates item, adds it to
 * the sale and saves it. All of these share produtos, index, produto, item and the produtoEmAberto
 * flag.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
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
 * Implements IUseTecladoNumerico so results from the in-app numeric keypad arrive through
 * onTecladoResult, which hands them to onActivityResult.
 */
public class PaginaAdicionarBonificacao extends Activity implements IUseTecladoNumerico {


    /**
     * etPreco and etDesconto carry the masks installed by inserirMascara. atualizarValores reads
     * etPreco, etDesconto and etQuantidade back into item and writes the computed total into
     * etTotal.
     */
    private EditText etCodigo, etPesquisa, etQuantidade, etTotal, etPreco, etDesconto;

    private ImageButton btConfirmar;
    private ImageButton bt_anteriorImagem, bt_proximaImagem, bt_menu;
    /**
     * setarBotoesDeAdicionarPorQuantidade relabels these from the selected product's
     * MULTIPLO_VENDA and QTD_CAIXA. The click handlers compute their own steps from the same
     * fields.
     */
    private Button btAdicionar1, btAdicionar10, btDiminuir1, btDiminuir10;

    private ImageView ivProdutos;
    private ListView lvAdicionarProdutos;
    private RelativeLayout rlImagens;
    private LinearLayout llFonecedor;
    private LinearLayout llAcaoPromocional;
    private LinearLayout llGrupo2;

    private Spinner spChavePesquisa;
    private Spinner spPesquisaFornecedor, spPesquisaGrupo, spPesquisaAcaoPromocional;
    private Spinner spPesquisaGrupo2, spPesquisaSubgrupo2;

    private TextView tvNomeProduto, tvEstoque, tvPreco, tvNrItens, tvValorTotal, tvDesconto;

    /**
     * Holds the latest search result. Each search replaces the whole list, and index addresses it
     * for the image arrows and the footer.
     */
    private ArrayList<Produto> produtos = new ArrayList<Produto>();

    private DBProduto bdProduto = new DBProduto();
    private DBDescontoVolume dbDescontoVolume = new DBDescontoVolume();

    private ItemListAdapterFornecedores adFornecedor;
    private ItemListAdapterGrupos adGrupos, adGrupos2;
    private ItemListAdapterAcoesPromocionais adAcaoPromocional;
    private ItemListAdapterMarcas adMarca;
    private ItemListAdapterSubgrupos adSubgrupos2;

    /**
     * The product whose data the footer shows. It starts as an empty Produto rather than null, and
     * row clicks and the image arrows replace it.
     */
    private Produto produto = new Produto();
    /**
     * Scratch value for the step handlers. Each handler first reloads it from item.getQTD(), so
     * the initial -1 is never added to.
     */
    private double qtdItens = -1;
    /**
     * The sale item being edited for the selected product. It is null until a product is selected
     * and is set back to null after a successful confirmarEdicao, so every quantity button and the
     * confirm button test it first.
     */
    private VendaItens item = null;
    /**
     * The selected filter codes kept between spinner callbacks. Choosing a new supplier, brand or
     * group resets the dependent group or subgroup code to "".
     */
    private String filtroFornecedor = "";
    private String filtroMarca = "";
    private Integer filtroAcaoPromocional = 0;
    private String filtroGrupo = "";
    private String filtroGrupo2 = "";
    private String filtroSubgrupo2 = "";
    /**
     * Static and set to 3 when the in-app keypad opens. onActivityResult compares against the
     * literals 1 and 3, not this field.
     */
    private static int REQUEST_CODE = 1;
    private Venda venda;
    private TextWatcher watcherPesquisaDescricao;
    private int contador = 0;
    /**
     * Position in produtos of the product on screen. Row clicks set it, and the image arrows move
     * it by one.
     */
    private int index = 0;
    private TextWatcher PrecoMask, PrecoDescMask;
    /**
     * True after a quantity change that confirmarEdicao has not yet saved. A row click checks it
     * and offers to save the pending item before loading another product.
     */
    private boolean produtoEmAberto = false;
    /**
     * The delayed text search that is waiting to run. It is kept so that a new keystroke, or
     * onDestroy, can cancel it.
     */
    private Runnable runnablePesquisa;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * posts to that thread's looper.
     */
    private final Handler handlerPesquisa = new Handler();

    /**
     * requestWindowFeature has to run before setContentView, which is why it comes before
     * super.onCreate. Setup stops with finish when there is no sale in Global.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_vendas_adicionar_bonificacao);
        // Outside debugging, a DefaultActivityExceptionHandler is constructed for this activity.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
		}

        Global.verificaLogin();
        // When venda is null, verificaVenda shows an alert and opens the sale list, and the check
        // below then finishes this screen before any view is touched.
        venda = Global.getGlobal().venda;

        produtoEmAberto = false;
        verificaVenda();
        if (venda == null) {
            finish();
            return;
        }
        // Bonus volume rules are loaded on the sale before the screen is set up.
        venda.carregarProdutosBonificacaoVolume();
        // Views are bound here first, because every later step reads etPreco, etDesconto, the
        // spinners and the buttons.
        instanciarObjetos();

        // The company rules are asked with a null item, so price and discount stay enabled or
        // disabled for the whole screen, whatever product is picked later.
        boolean vendaItemEditaCampoPreco = Global.getGlobal().getEmpresa().vendaItemEditaPreco(venda, null);
        etPreco.setEnabled(vendaItemEditaCampoPreco);

        boolean vendaItemEditaCampoDesconto = Global.getGlobal().getEmpresa().vendaItemEditaDesconto(venda, null);
        etDesconto.setEnabled(vendaItemEditaCampoDesconto);

        // inserirMascara also sets the discount to "0" and calls atualizarValores, which writes
        // nothing while item is still null.
        inserirMascara();

        eventoEditText();


        // The spinner's selection listener starts the first search. resgatarComponentes then moves
        // the selection to the configured search key.
        configurarComboChavePesquisa();

        resgatarComponentes();

        eventoBotoes();
    }

    /**
     * Rebuilds the sale from the saved ID. The replacement happens only when exactly one sale
     * matches, and a non-numeric ID parses to 0.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        String id = state.getString("idVenda");
        if (id != null && !id.isEmpty()) {
            ArrayList<Venda> lista = new DBVenda().getVenda(ValidacaoUtils.parseIntDef(id, 0));
            if (lista.size() == 1) {
                Global.getGlobal().venda = lista.get(0);
                venda = Global.getGlobal().venda;
                resgatarComponentes();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The sale is written before its ID is stored, so the ID that onRestoreInstanceState
        // reloads belongs to a saved row.
        venda.gravar();
        state.putString("idVenda", venda.getID() + "");
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen and repeats the login and sale checks from onCreate.
        super.onResume();
        Global.verificaLogin();
        verificaVenda();
    }

    @Override
    protected void onDestroy() {
        // Drops any search still waiting in the handler so it cannot run against views of a
        // destroyed activity.
        super.onDestroy();
        if (runnablePesquisa != null) {
            handlerPesquisa.removeCallbacks(runnablePesquisa);
        }
    }

    private void instanciarObjetos() {
        etPesquisa = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_pesquisa);
        etPreco = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_preco);
        etQuantidade = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_quantidade);
        etDesconto = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_desconto);
        etTotal = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_total);

        btAdicionar1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1);
        btAdicionar10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_adicionar10);
        btDiminuir1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_diminuir1);
        btDiminuir10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_diminuir10);
        btConfirmar = (ImageButton) findViewById(R.id.btn_vendas_adicionar_produtos_confirmar);
        bt_menu = (ImageButton) findViewById(R.id.ib_menu);
        bt_anteriorImagem = (ImageButton) findViewById(R.id.ib_anterior);
        bt_proximaImagem = (ImageButton) findViewById(R.id.ib_proximo);
        ivProdutos = (ImageView) findViewById(R.id.iv_produtos);

        lvAdicionarProdutos = (ListView) findViewById(R.id.lv_vendas_adicionar_produtos_lista);

        spChavePesquisa = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_chave_pesquisa);
        spPesquisaAcaoPromocional = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_acao_promocional);
        spPesquisaFornecedor = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_fornecedor);
        spPesquisaGrupo = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo);
        spPesquisaGrupo2 = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo2);
        spPesquisaSubgrupo2 = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_subgrupo2);

        llFonecedor = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_fornecedor);
        llAcaoPromocional = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_acao_promocional);
        llGrupo2 = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_grupo2);

        rlImagens = (RelativeLayout) findViewById(R.id.rl_apresenta_imagem);

        tvDesconto = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_desconto);
        tvNomeProduto = (TextView) findViewById(R.id.tv_produto_nome);
        tvEstoque = (TextView) findViewById(R.id.tv_produto_estoque);
        tvPreco = (TextView) findViewById(R.id.tv_produto_preco);
        tvNrItens = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_nr_itens);
        tvValorTotal = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_valor_total);

        // Swaps the currency symbol in the discount label for "%" when TIPO_DESCONTO is
        // percentual, and back to "R$" when it is valor. Any other value leaves the label as laid
        // out.
        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
            tvDesconto.setText(tvDesconto.getText().toString().replace("R$", "%"));
        } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
            tvDesconto.setText(tvDesconto.getText().toString().replace("%", "R$"));
        }

        spChavePesquisa.setSelection(0);
        etQuantidade.setText("0");

        // Shows the sale's current total and item count before any product is picked.
        setarTotaisDaVenda();
    }

    private void inserirMascara() {
        // atualizarValores strips these formats again with Mascara.removerMascaraMonetaria and
        // Mascara.removerMascaraSemCifrao before writing into item.
        PrecoMask = Mascara.monetaria(etPreco);
        etPreco.addTextChangedListener(PrecoMask);
        PrecoDescMask = Mascara.porcentagem(etDesconto);
        etDesconto.addTextChangedListener(PrecoDescMask);
        etDesconto.setText("0");

        atualizarValores();
    }

    /**
     * Search modes 0 and 2 both use this watcher and differ only in the promocao flag passed to
     * getProdutos. The old watcher is removed first, so switching modes leaves exactly one watcher
     * on etPesquisa.
     */
    private void pesquisarDescricao(boolean promocao) {
        if (watcherPesquisaDescricao != null) {
            etPesquisa.removeTextChangedListener(watcherPesquisaDescricao);
        }
        watcherPesquisaDescricao = new TextWatcher() {

            // Holds the terms of the last search. Each keystroke's runnable overwrites it.
            String[] nome = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String textoPesquisa = s.toString();

                // a pesquisa só roda 300 ms depois da última digitação
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                // Splitting on single spaces turns "cafe po" into ["cafe", "po"], and both terms
                // are passed to getProdutos. An empty field yields [""].
                runnablePesquisa = () -> {

                    carregarBonificacoes();

                    nome = textoPesquisa.split(" ");

                    // With an active load, its COD_BORD goes to the query; otherwise an empty
                    // string does.
                    if (Global.getGlobal().existeCargaAtiva()) {
                        produtos = bdProduto.getProdutos(nome, promocao, true, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, null, null, null);
                    } else {
                        produtos = bdProduto.getProdutos(nome, promocao, true, "", true, true, false, null, null, null);
                    }

                    apresentarPesquisa();

                };
                // Typing "a" and then "b" within 300 ms removes the runnable for "a", so only the
                // search for "ab" runs, once.
                handlerPesquisa.postDelayed(runnablePesquisa, 300);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPesquisa.addTextChangedListener(watcherPesquisaDescricao);
        // Clearing the field fires onTextChanged, so a search with an empty term runs 300 ms after
        // any mode switch and fills the list.
        etPesquisa.setText("");
    }

    /**
     * Filters by supplier and group, with an empty subgroup and the sale's customer code. The
     * active load's COD_BORD is passed when a load is active.
     */
    private void pesquisarFornecedor(String codigoFornecedor, String codigoGrupo) {
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec(codigoFornecedor, codigoGrupo, "", Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec(codigoFornecedor, codigoGrupo, "", "", true, true, false, null, venda.getCOD_CLI());
        }
        apresentarPesquisa();
    }

    /**
     * Uses the same supplier query as pesquisarFornecedor, with the supplier left empty and the
     * group and subgroup filled in.
     */
    private void pesquisarGrupo2(String codigoGrupo, String codigoSubgrupo) {
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec("", codigoGrupo, codigoSubgrupo, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec("", codigoGrupo, codigoSubgrupo, "", true, true, false, null, venda.getCOD_CLI());
        }
        apresentarPesquisa();
    }

    /**
     * Brand query; the "TODAS" entry from configurarComboMarcas arrives here as an empty brand
     * code.
     */
    private void pesquisarMarca(String codigoMarca, String codigoGrupo) {
        carregarBonificacoes();
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosMarca(codigoMarca, codigoGrupo, Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosMarca(codigoMarca, codigoGrupo, "", true, true, false, null, venda.getCOD_CLI());
        }
        apresentarPesquisa();
    }

    /**
     * Active rules are fetched with type "" and "N". The product list is restricted only when the
     * code is above 0 and at least one rule comes back.
     */
    private void pesquisarAcaoPromocional(int codigoAcaoPromocional) {
        carregarBonificacoes();
        ArrayList<DescontoVolume> descontoVolumes = DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, codigoAcaoPromocional, "", "N");
        ArrayList<String> listaCodigoProdutos = null;
        if (codigoAcaoPromocional > 0) {
            if (descontoVolumes != null && descontoVolumes.size() > 0) {
                listaCodigoProdutos = new ArrayList<String>();
                // Only the first returned rule is used; its "B" product codes become the list
                // passed to getProdutosAcaoPromocional. For action 7 with rules [r1, r2], only
                // r1's products are kept.
                ArrayList<DescontoVolumeProd> descontoVolumesProds = DBDescontoVolumeProd.getDescontoVolumeProds(descontoVolumes.get(0).getID_DESCONTO_VOLUME(), 0, "B");
                for (DescontoVolumeProd descontoVolumeProds : descontoVolumesProds) {
                    listaCodigoProdutos.add(descontoVolumeProds.getCOD_PROD());
                }
            }
        }
        // listaCodigoProdutos is still null for code 0 or when no rule matched, and that null goes
        // to the query as it is.
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosAcaoPromocional("", Global.getGlobal().getCarga().getCOD_BORD(), true, true, false, listaCodigoProdutos, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosAcaoPromocional("", "", true, true, false, listaCodigoProdutos, null, venda.getCOD_CLI());
        }
        apresentarPesquisa();
    }

    /**
     * Runs on the text taken from a scan result in onActivityResult.
     */
    private void apresentarPesquisaCodigo(String resultado) {
        carregarBonificacoes();
        produtos = bdProduto.getProdutosPesquisaProdutosCodigo(resultado);
        apresentarPesquisa();
    }

    /**
     * With TECLADO "aplicacao", all three fields refuse focus, so the system keyboard never opens,
     * and tapping the quantity opens the in-app keypad. With "nativo", only the quantity stays
     * editable and every edit runs atualizarValores. Any other value adds no listener.
     */
    private void eventoEditText() {
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etPreco.setFocusable(false);
            etDesconto.setFocusable(false);
            etQuantidade.setFocusable(false);
            // The clickable border marks the quantity field as a button in keypad mode.
            etQuantidade.setBackgroundResource(R.drawable.borda_edittext_clickable);

            etQuantidade.setOnClickListener((View v) -> {

                    if (item != null) {
                        REQUEST_CODE = 3;
                        // Request code 3 is the value onActivityResult uses for a quantity result.
                        // The keypad opens only when an item is selected.
                        ValidacaoUtils.tecladoNumerico(PaginaAdicionarBonificacao.this, "Quantidade", 3);
                    } else {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");

                    }
            });
        }
        else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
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
                    // When the field is emptied, atualizarValores writes "0" back. That fires this
                    // watcher once more, and the second pass parses 0 and stops.
                    atualizarValores();
                }
            });
        }
    }

    private void eventoBotoes() {

        // Only the state "image visible, list invisible" switches to the list; every other state
        // shows the image. selecionarItemDaTela then refreshes the footer for produtos[index].
        bt_menu.setOnClickListener((View v) -> {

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

        // Unlike a row click, the arrows do not check produtoEmAberto. setarItem replaces item
        // directly for the new product.
        bt_proximaImagem.setOnClickListener((View v) -> {

            // Advances and shows the product at the new index, e.g. index 0 moves to 1 and shows
            // produtos[1]. The upper bound is the last visible list row.
            if (index < lvAdicionarProdutos.getLastVisiblePosition() && !produtos.isEmpty()) {
                Produto produto = produtos.get(++index);
                // A product without an image gets the placeholder drawable; otherwise the path is
                // the image folder, "/", and the file name.
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacao.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                // Inside a lambda, this is the activity, so the field is updated even though a
                // local variable shares its name.
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }

        });

        bt_anteriorImagem.setOnClickListener((View v) -> {


            // Stops at the first product; the forward arrow is bounded by the list's last visible
            // row.
            if (index > 0) {
                // Moves back and shows produtos[index], e.g. index 2 moves to 1 and shows item 1.
                final Produto produto = produtos.get(--index);
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacao.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }

        });

        btAdicionar1.setOnClickListener((View v) -> {

            // Every step handler first reloads qtdItens from item, adds or subtracts, stores the
            // result in item, and shows it with "#.##", so 18.0 shows as "18" and 2.5 as "2.5".
            if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            } else {
                // For a BON sale whose company ignores the sale multiple for bonuses, the step is
                // always 1. Otherwise a positive MULTIPLO_VENDA is the step, so 12 with a multiple
                // of 6 becomes 18. Any other case adds 1.
                if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                    qtdItens = item.getQTD();
                    qtdItens++;
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                } else if (produto.getMULTIPLO_VENDA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens += produto.getMULTIPLO_VENDA();
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens++;
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                }


                // atualizarValores parses the quantity just written into etQuantidade back into
                // item, and also applies the current discount and price text.
                atualizarValores();
                // Marks the item as pending, so a later row click asks whether to confirm it
                // first.
                produtoEmAberto = true;
            }

        });


        btAdicionar10.setOnClickListener((View v) -> {


            if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            } else {

                // The large step is QTD_CAIXA when positive, so 0 with a box of 12 becomes 12;
                // otherwise it is 10.
                if (produto.getQTD_CAIXA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens += produto.getQTD_CAIXA();
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens += 10;
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                }

                atualizarValores();
                produtoEmAberto = true;
            }

        });

        btDiminuir1.setOnClickListener((View v) -> {


            if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            } else {

                // Nothing happens at quantity 0, not even the pending flag.
                if (item.getQTD() > 0) {
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                        qtdItens = item.getQTD();
                        qtdItens--;
                        item.setQTD(qtdItens);
                        DecimalFormat format = new DecimalFormat("#.##");
                        etQuantidade.setText(format.format(item.getQTD()));
                    } else if (produto.getMULTIPLO_VENDA() != 0) {
                        qtdItens = item.getQTD();
                        // The multiple branch floors at 0, so 4 with a multiple of 6 gives 0. The
                        // other two branches subtract exactly 1.
                        qtdItens = Math.max(0, qtdItens - produto.getMULTIPLO_VENDA());
                        item.setQTD(qtdItens);
                        DecimalFormat format = new DecimalFormat("#.##");
                        etQuantidade.setText(format.format(item.getQTD()));
                    } else {
                        qtdItens = item.getQTD();
                        qtdItens--;
                        item.setQTD(qtdItens);
                        DecimalFormat format = new DecimalFormat("#.##");
                        etQuantidade.setText(format.format(item.getQTD()));
                    }

                    atualizarValores();
                    produtoEmAberto = true;
                }
            }
        });

        // This handler has no quantity check, so at 0 it still marks the item as pending.
        btDiminuir10.setOnClickListener((View v) -> {


            if (item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            } else {

                if (produto.getQTD_CAIXA() != 0) {
                    qtdItens = item.getQTD();
                    // Floors at 0: 5 with a box of 12 gives 0, and without a box 7 - 10 also gives
                    // 0.
                    qtdItens = Math.max(0, qtdItens - produto.getQTD_CAIXA());
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens = Math.max(0, qtdItens - 10);
                    item.setQTD(qtdItens);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                }

                atualizarValores();
                produtoEmAberto = true;
            }

        });

        btConfirmar.setOnClickListener((View v) -> {
            // Called without a callback, so nothing runs after the save; the footer is simply
            // cleared.
            if (item != null) confirmarEdicao(null);
            else ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
        });
    }

    /**
     * Copies the footer into item. A discount in the field is applied only when valid, then the
     * price is parsed from its mask and the quantity from text, and finally etTotal shows
     * item.getTotal(). With no item, nothing is written.
     */
    private void atualizarValores() {
        DecimalFormat formataPercentual = new DecimalFormat("#0.00");
        String percentual = etDesconto.getText().toString();
        double desconto = Mascara.removerMascaraSemCifrao(percentual).doubleValue();

        if (item != null) {
            boolean atualizado = false;
            if (!percentual.equals("")) {

                // In valor mode, the discount must not exceed the item total, which is computed
                // before this call's price and quantity are written. In percentual mode it must be
                // below 100, so "15,00" is stored and "100,00" is not.
                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                    if (Mascara.removerMascaraSemCifrao(percentual) <= item.getTotal()) {
                        item.setDESC_VALOR(Mascara.removerMascaraSemCifrao(percentual));
                        atualizado = true;
                    }
                } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                    if (Mascara.removerMascaraSemCifrao(percentual) < 100) {
                        item.setDESC_PERC(Mascara.removerMascaraSemCifrao(percentual));
                        atualizado = true;
                    }
                }
            }
            // A rejected or empty discount keeps the item's previous values. The alert appears
            // only when both the stored value and the stored percentage are nonzero.
            if (!atualizado) {
                if (item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0){
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
                }
            }

            // The price comes from the masked text each time, so an edited etPreco overrides any
            // price setarItem computed.
            item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));
            if (!etQuantidade.getText().toString().equals("")) {
                // A comma decimal is accepted, so "2,5" becomes 2.5. An empty field gets "0"
                // written back and leaves item's quantity untouched.
                item.setQTD(Double.parseDouble(etQuantidade.getText().toString().replace(',', '.')));
            } else {
                etQuantidade.setText("0");
            }

            etTotal.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getTotal()));

        }
    }

    private void configurarComboChavePesquisa() {
        // The options come from ChavePesquisaProdutos for this sale. The listener maps positions
        // 0, 1, 2, 4 and 5 to search modes; any other position leaves the panels and the list as
        // they are.
        ArrayAdapter adapterChavePesquisa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ChavePesquisaProdutos.get(venda));
        adapterChavePesquisa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChavePesquisa.setAdapter(adapterChavePesquisa);
        spChavePesquisa.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 2 share the text search and differ only in the promocao flag.
                // Position 1 shows the supplier panel, 4 the group/subgroup panel, and 5 the
                // promotional-action panel.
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
                    // When the company hides suppliers, the same supplier spinner and panel are
                    // reused for brands.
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
        List<Fornecedor> fornecedors = new DBFornecedor().getFornecedores(true);
        // Each row's code is read back from its tv_grupo_clientes_codigo TextView in the callbacks
        // below.
        adFornecedor = new ItemListAdapterFornecedores(getApplicationContext(), fornecedors);
        spPesquisaFornecedor.setAdapter(adFornecedor);
        spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Changing supplier clears the group filter, reloads the group spinner with that
                // supplier's groups, and gives it a fresh listener.
                String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroFornecedor = codigo;
                filtroGrupo = "";
                List<GrupoProduto> grupoProdutos = new DBGrupo().getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupoProdutos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                        filtroGrupo = codigo;
                        pesquisarFornecedor(filtroFornecedor, filtroGrupo);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                // Searches immediately with group "". The group spinner's own callback searches
                // again with the chosen group.
                pesquisarFornecedor(filtroFornecedor, filtroGrupo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboGrupos2() {
        // The group list is not filtered by supplier here.
        List<GrupoProduto> grupos = new DBGrupo().getGrupos();
        adGrupos2 = new ItemListAdapterGrupos(getApplicationContext(), grupos);
        spPesquisaGrupo2.setAdapter(adGrupos2);
        spPesquisaGrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroGrupo2 = codigo;
                filtroSubgrupo2 = "";
                // getSubgrupos is called with no argument, so the subgroup list is the same
                // whichever group was chosen.
                List<SubgrupoProduto> subgrupos = new DBSubgrupo().getSubgrupos();
                adSubgrupos2 = new ItemListAdapterSubgrupos(getApplicationContext(), subgrupos);
                spPesquisaSubgrupo2.setAdapter(adSubgrupos2);
                spPesquisaSubgrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                        filtroSubgrupo2 = codigo;
                        pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                // The first search uses subgroup "", and picking a subgroup searches again with
                // its code.
                pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboMarcas() {
        List<Marca> marcaList = new DBMarca().getMarcas();
        // A synthetic "TODAS" entry with code "" is inserted at position 0, and choosing it
        // searches with an empty brand code.
        Marca todas = new Marca();
        todas.setCOD_MARCA("");
        todas.setDESCRICAO("TODAS");
        marcaList.add(0, todas);
        adMarca = new ItemListAdapterMarcas(getApplicationContext(), marcaList);
        spPesquisaFornecedor.setAdapter(adMarca);
        // Follows the same pattern as the supplier listener, ending in pesquisarMarca instead of
        // pesquisarFornecedor.
        spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroMarca = codigo;
                filtroGrupo = "";
                List<GrupoProduto> grupoProdutos = new DBGrupo().getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupoProdutos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        String codigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                        filtroGrupo = codigo;
                        pesquisarMarca(filtroMarca, filtroGrupo);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                pesquisarMarca(filtroMarca, filtroGrupo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboAcaoPromocional() {
        // Lists active rules of type "B" for action code 0 and "N". Each row's code is parsed and
        // passed to pesquisarAcaoPromocional.
        ArrayList<DescontoVolume> descontoVolumes = DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, 0, "B", "N");
        adAcaoPromocional = new ItemListAdapterAcoesPromocionais(getApplicationContext(), descontoVolumes);
        spPesquisaAcaoPromocional.setAdapter(adAcaoPromocional);
        spPesquisaAcaoPromocional.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                TextView tvCodigo;
                tvCodigo = ((TextView) arg1.findViewById(R.id.tv_grupo_clientes_codigo));
                // A non-numeric code parses to 0, which pesquisarAcaoPromocional treats as no
                // product restriction.
                filtroAcaoPromocional = ValidacaoUtils.parseIntDef(tvCodigo.getText().toString(), 0);
                pesquisarAcaoPromocional(filtroAcaoPromocional);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void resgatarComponentes() {
        // Maps CHAVE_PES_ADC_PROD to a spinner position: descricao and codigo go to 0, fornecedor
        // and marca to 1, and grupo to 4. Any other value keeps the current selection.
        if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("descricao")) {
            spChavePesquisa.setSelection(0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("codigo")) {
            spChavePesquisa.setSelection(0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("fornecedor")) {
            spChavePesquisa.setSelection(1);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("marca")) {
            spChavePesquisa.setSelection(1);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("grupo")) {
            spChavePesquisa.setSelection(4);
        }
    }

    /**
     * Does nothing when index is not a valid position in produtos.
     */
    private void selecionarItemDaTela() {
        if (index < 0 || index >= produtos.size()) return;
        Produto produto = produtos.get(index);
        // Refreshes only the name, stock and image; item and the edit fields stay as they are.
        preencherDadosRodapeDaImagem(produto);
        ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarBonificacao.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
    }

    public void carregarBonificacoes() {
    }


    private void apresentarPesquisa() {


        // Each search installs a new adapter over produtos, so the list always shows the latest
        // result.
        lvAdicionarProdutos.setAdapter(new ItemListAdapterVendaProdutosBonificacao(getApplicationContext(), produtos));
        lvAdicionarProdutos.setOnItemClickListener((AdapterView<?> adapterView, View view, final int position, long l) -> {

                                                            // With a pending item, the dialog offers to save it.
                                                            // Yes runs confirmarEdicao and loads the tapped row
                                                            // only on success; no drops the pending change and
                                                            // loads the row at once.
                                                            if (produtoEmAberto) {
                                                                ValidacaoUtils.exibeAlertaConfirmacao(PaginaAdicionarBonificacao.this,
                                                                        "Existe um produto não confirmado, deseja confirmar?",
                                                                        () -> {
                                                                                    confirmarEdicao(new SGIRunnable<Boolean>() {
                                                                                                   @Override
                                                                                                   public void run(Boolean parametro) {
                                                                                                       // The clicked product loads only when the pending
                                                                                                       // item passed validation and was saved.
                                                                                                       if (!parametro) return;
                                                                                                       // The tapped row is read from the adapter, and index
                                                                                                       // follows it so the image arrows continue from
                                                                                                       // there.
                                                                                                       index = position;
                                                                                                       produto = (Produto) adapterView.getItemAtPosition(position);
                                                                                                       produtoEmAberto = false;
                                                                                                       setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                                                                                                       setarBotoesDeAdicionarPorQuantidade(produto);
                                                                                                       atualizarValores();
                                                                                                   }
                                                                                               }
                                                                                    );
                                                                                },
                                                                        () -> {
                                                                            // The pending quantity is never saved; setarItem
                                                                            // builds or reloads item for the tapped product
                                                                            // instead.
                                                                            index = position;
                                                                            produto = (Produto) adapterView.getItemAtPosition(position);
                                                                            produtoEmAberto = false;
                                                                            setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                                                                            setarBotoesDeAdicionarPorQuantidade(produto);
                                                                            atualizarValores();
                                                                        }
                                                                );

                                                            } else {

                                                                index = position;
                                                                produto = (Produto) adapterView.getItemAtPosition(position);
                                                                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                                                                setarBotoesDeAdicionarPorQuantidade(produto);
                                                                atualizarValores();

                                                            }
                                                        }
    );

}

    public void setarValoresDoProdutoNoEditTextRodapeLayout(Produto produto) {
        // Public entry point that just delegates to setarItem.
        setarItem(produto);
    }


    /**
     * Three paths. If the sale has items and the database has a "B" item for this product, that
     * item is reused and its quantity and discount are shown. If the sale has items but none for
     * this product, or the sale has no items, a new item with quantity 0 is built. Every path sets
     * the prices and ends in atualizarValores.
     */
    private void setarItem(Produto prod) {

        etQuantidade.refreshDrawableState();
        // Reads the item list from the sale in Global, not from the local venda field.
        if (Global.getGlobal().venda.getITENS().size() > 0)
        {
            DBVendaItens bdVendaItens = new DBVendaItens();

            VendaItens vendaItensAux = bdVendaItens.getItemPorProduto(prod.getCOD(), "B", 0, 0, null);

            if (vendaItensAux != null) {

                item = vendaItensAux;

                // Price is zeroed when zeraBonificacao holds and TIPO_FAT is neither BON nor TRO.
                // Otherwise, for a reused item it is recalculated from the table and surcharge
                // only when recalculaVenda is set; without it the stored price stays.
                if (Global.getGlobal().getEmpresa().zeraBonificacao() && !ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO"))
                    item.setPRECO(0);
                else if (Global.getGlobal().getEmpresa().recalculaVenda())
                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                // PRECO_TABELA is set before PRECO_VERBA because abateDaVerba reads it together
                // with PRECO.
                if (!venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao())
                    item.setPRECO_TABELA(0);
                else
                    item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                if (!venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao())
                    item.setPRECO_VERBA(0);
                else
                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));

                // The product price comes from the sale table with both extra arguments 0.
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
                item.setDesc_max(0);
                item.setVERBA(0);
                // Shown in the device currency format. The monetary mask then reformats it, and
                // atualizarValores parses it back into PRECO.
                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));
                DecimalFormat format = new DecimalFormat("#.##");
                etQuantidade.setText(format.format(item.getQTD()));

                // The stored discount is shown with two decimals, for example 5 as "5,00" in a
                // comma-decimal locale, so atualizarValores re-applies the same discount.
                DecimalFormat formataPercentual = new DecimalFormat("#0.00");
                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual"))
                    etDesconto.setText(formataPercentual.format(item.getDESC_PERC()));
                else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor"))
                    etDesconto.setText(formataPercentual.format(item.getDESC_VALOR()));
                atualizarValores();
            } else {
                // Quantity is reset before the new item exists, so the following atualizarValores
                // reads 0.
                etQuantidade.setText("0");
                item = new VendaItens();
                item.setID_VENDA_CAB(venda.getID());
                item.setCOD_PROD(prod.getCOD());


                // Same pricing rules as for a reused item, except that the price is always
                // computed from the table when it is not zeroed.
                if (Global.getGlobal().getEmpresa().zeraBonificacao() && !ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO"))
                    item.setPRECO(0);
                else
                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao())
                    item.setPRECO_TABELA(0);
                else
                    item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao())
                    item.setPRECO_VERBA(0);
                else
                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));

                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
                item.setDesc_max(0);
                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));
                item.setVERBA(0);
                // etDesconto keeps its current text here, and atualizarValores applies that text
                // to the new item.
                atualizarValores();
            }

        } else {
            // With an empty sale the database is not queried, and a fresh item is built with the
            // same pricing rules.
            etQuantidade.setText("0");
            item = new VendaItens();
            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD(prod.getCOD());
            item.setVERBA(0);
            item.setDesc_max(0);

            if (Global.getGlobal().getEmpresa().zeraBonificacao() && !ValidacaoUtils.in(Global.getGlobal().venda.getTIPO_FAT(), "BON", "TRO"))
                item.setPRECO(0);
            else
                item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

            if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao())
                item.setPRECO_TABELA(0);
            else
                item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

            if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao())
                item.setPRECO_VERBA(0);
            else
                item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));

            item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
            etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));

            atualizarValores();
        }
    }

    private void preencherDadosRodapeDaImagem(Produto produto) {
        tvNomeProduto.setText(produto.getDESCRICAO());
        // Stock comes from getEstoqueB for this sale, the same figure confirmarEdicao checks.
        tvEstoque.setText(produto.getEstoqueB(venda) + "");
        NumberFormat formatoNumero = new DecimalFormat("#0.00");
        // The price label is set to 0,00 only when the sale uses table 1; otherwise it keeps its
        // previous text.
        if (Global.getGlobal().venda.getTABELA() == 1)
            tvPreco.setText(formatoNumero.format(0.0));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is a scanned code, and only the text before the
        // first comma is kept, e.g. "7891234,lote" gives "7891234".
        if (resultCode == RESULT_OK && requestCode == 1) {
            String resultadoQrCode = data.getExtras().getString("resultado");
            // A null or empty scan result shows an alert and runs no search.
            if (resultadoQrCode != null && resultadoQrCode.length() > 0) {
                String codigo = new String();
                // Copies characters until the first comma or the end, so a result without a comma
                // is kept whole.
                for (int i = 0; (i < resultadoQrCode.length()) && (resultadoQrCode.charAt(i) != ','); i++)
                    codigo += resultadoQrCode.charAt(i);

                // The screen's layout has no code field to bind etCodigo to, so it stays null
                // and the scanned code only drives the search below.
                if (etCodigo != null)
                    etCodigo.setText(codigo);
                // The cut code replaces produtos with the code search result.
                apresentarPesquisaCodigo(codigo);
            } else {
                ValidacaoUtils.exibeAlerta(this, resultadoQrCode);
            }
        }

        // Request 3 is the quantity keypad opened from etQuantidade, and only results carrying a
        // "resultado" extra are read.
        if (resultCode == RESULT_OK && requestCode == 3 && data.hasExtra("resultado")) {
            String valor = data.getExtras().getString("resultado");
            if (valor != null && valor.length() > 0) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(),valor + " -- " + produto.getMULTIPLO_VENDA());
                // The typed value is unmasked and accepted only if the product allows it as a
                // multiple. Only then are item, the field and the pending flag updated.
                double quantidade = Mascara.removerMascaraSemCifrao(valor);
                if(produto.quantidadePermitidaMultiploVenda(quantidade)) {

                    item.setQTD(quantidade);
                    DecimalFormat format = new DecimalFormat("#.##");
                    etQuantidade.setText(format.format(item.getQTD()));
                    atualizarValores();
                    produtoEmAberto = true;
                } else {
                    // The rejection message shows the box size and multiple, for example "cx: 12.0
                    // mult.: 6.0".
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!( cx: " + produto.getQTD_CAIXA() + " mult.: " + produto.getMULTIPLO_VENDA() +")");
                }
            } else {
                // An empty value keeps the quantity but still marks the item as pending.
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Certifique-se que a quantidade é válida!");
                produtoEmAberto = true;
            }
        }
    }

    private void setarBotoesDeAdicionarPorQuantidade(Produto produtoLista) {
        NumberFormat formatoNumero = new DecimalFormat("#0");
        // With neither a multiple nor a box, the labels are the plain ±1 and ±10.
        if (produtoLista.getMULTIPLO_VENDA() == 0 && produtoLista.getQTD_CAIXA() == 0) {
            btAdicionar1.setText("+1");
            btAdicionar10.setText("+10");
            btDiminuir1.setText("-1");
            btDiminuir10.setText("-10");
        } else {
            // The large-step label shows the box size, or 10 when there is none.
            if (produtoLista.getQTD_CAIXA() > produtoLista.getMULTIPLO_VENDA()) {
                btAdicionar10.setText("+" + formatoNumero.format(produtoLista.getQTD_CAIXA()));
                btDiminuir10.setText("-" + formatoNumero.format(produtoLista.getQTD_CAIXA()));
            } else {
                btAdicionar10.setText(produtoLista.getQTD_CAIXA() > 0 ? "+" + formatoNumero.format(produtoLista.getQTD_CAIXA()) : "+10");
                btDiminuir10.setText(produtoLista.getQTD_CAIXA() > 0 ? "-" + formatoNumero.format(produtoLista.getQTD_CAIXA()) : "-10");
            }
            // A BON sale whose company ignores the multiple for bonuses shows ±1, matching the
            // step the click handlers use in that case.
            if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && venda != null && venda.getTIPO_FAT() != null && ValidacaoUtils.in(venda.getTIPO_FAT(), "BON")) {
                btAdicionar1.setText("+1");
                btDiminuir1.setText("-1");
            } else {
                // A fractional multiple is printed raw, so 0.5 shows "+0.5", because the "#0"
                // format would show "0". A whole one like 6.0 shows "+6".
                if (produtoLista.getMULTIPLO_VENDA() - (int) produtoLista.getMULTIPLO_VENDA() > 0) {
                    btAdicionar1.setText("+" + produtoLista.getMULTIPLO_VENDA());
                    btDiminuir1.setText("-" + produtoLista.getMULTIPLO_VENDA());
                } else {
                    btAdicionar1.setText("+" + formatoNumero.format(produtoLista.getMULTIPLO_VENDA()));
                    btDiminuir1.setText("-" + formatoNumero.format(produtoLista.getMULTIPLO_VENDA()));
                }
            }
        }
    }


    public void setarTotaisDaVenda() {
        DecimalFormat format = new DecimalFormat("#.#");
        // The total uses the device currency format, and the item count uses "#.#", so 12.0 shows
        // "12" and 12.5 shows "12.5".
        tvValorTotal.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
        tvNrItens.setText(format.format(venda.getTotalItens()));
    }

    public void limparEditTextLayoutRodape() {
        // Runs after a successful save, resetting the quantity to "0" and emptying the other
        // footer fields.
        etQuantidade.setText("0");
        etDesconto.setText("");
        etPreco.setText("");
        etTotal.setText("");
    }

    // afterCadastro recebe true só quando o item foi adicionado à venda
    public void confirmarEdicao(final SGIRunnable<Boolean> afterCadastro) {
        // Checks run in order: selection, quantity, inactive or extinct product, load quantity,
        // item limit, bonus rule, minimum table price and stock. Any failure shows an alert and
        // returns, and finally then runs afterCadastro with false. For example, quantity 0 reports
        // false, and a pending row click does not load the new product.
        Boolean confirmado = false;
        try {

            if(item == null) {
                ValidacaoUtils.exibeAlerta(this, "Por favor, selecione um item.");
                return;
            } else if (item.getQTD() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Adicione a quantidade de itens.");
                return;
            }
            // The product is reloaded by the item's code, so the checks use the stored SITUACAO,
            // EXTINTO, stock flags and load quantity rather than the on-screen produto.
            Produto produto = bdProduto.getProdutoPorCodigo(item.getCOD_PROD());
            // Each block applies only when the company flag for it is set; SITUACAO "2" and
            // EXTINTO "S" are the values tested.
            if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produto.getSITUACAO().equals("2")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");
                return;
            }
            if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produto.getEXTINTO().equals("S")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");
                return;
            }
            if (Global.getGlobal().existeCargaAtiva()) {
                // With an active load, the quantity cannot exceed the product's load quantity, so
                // 10 against 8 stops here.
                if (item.getQTD() > produto.getQtd_carga()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que permitida!");
                    return;
                }
            }
            if (!Global.getGlobal().venda.validarLimiteItens(this, true, false)) {
                return;
            }

            // For sales that are not BON, the volume rules are reloaded, and when
            // validaBonificacao is set, the product must match a rule for its ID_DESCONTO_VOLUME.
            if (!venda.getTIPO_FAT().equals("BON")) {
                venda.carregarProdutosBonificacaoVolume();

                if (Global.getGlobal().getEmpresa().validaBonificacao()) {
                    if (venda.buscaBonificacao(item.getCOD_PROD(), item.getID_DESCONTO_VOLUME()) == null) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Este produto não pode ser bonificado nesta venda: " + produto.getDESCRICAO() + " ");
                        return;
                    }
                }
            }

            if (Empresa.isSOL() && item.getID_COMBO() == 0 && !Global.getGlobal().getEmpresa().zeraBonificacao()) {
                // When the current table gives a price of 0, an even table falls back to table 1
                // and an odd one to table 2. So table 4 with no price uses table 1, and table 3
                // uses table 2.
                boolean usarTabelaAlternativa = venda.getTABELA() % 2 == 0;
                double valorTabela;
                double valorTabelaItem;
                // Items tied to a promotion use the promotional table price; the others use the
                // regular one.
                if (item.getID_PROMOCAO_ITN() > 0) {
                    valorTabelaItem = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                    if (valorTabelaItem == 0)
                        valorTabelaItem = item.getPrecoPorTabelaPromocional(usarTabelaAlternativa ? 1 : 2, venda.getACRE_TABELA());
                } else {
                    valorTabelaItem = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                    if (valorTabelaItem == 0)
                        valorTabelaItem = item.getPrecoPorTabela(usarTabelaAlternativa ? 1 : 2, venda.getACRE_TABELA());
                }
                valorTabela = ValidacaoUtils.truncateDouble(valorTabelaItem);
                // Allows 0.10 below the truncated table price: against 10.00, a price of 9.95
                // passes and 9.85 is refused.
                if (item.getPRECO() < (valorTabela - 0.1)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + valorTabela);
                    return;
                }
            }

            // With the product-only rule, the product's own block flag decides, and stock 3
            // against quantity 5 is refused. Otherwise two checks follow. The first refuses zero
            // or negative stock when the company disallows negative stock, the product blocks it,
            // and the user validates stock. The second refuses stock below the quantity without
            // looking at the product flag.
            if (Global.getGlobal().getEmpresa().bonificacaoValidaEstoqueApenasPeloProduto()) {
                if (produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S")) {
                    if (produto.getEstoqueB(venda) < item.getQTD()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produto.getEstoqueB(venda) + ").");
                        return;
                    }
                }
            } else {
                if ((Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") &&
                        produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S")) &&
                        ((produto.getEstoqueB(venda) <= 0)) &&
                        (Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S"))) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }
                if (Global.getGlobal().getEmpresa().bloqEstoqueNegativo()) {
                    if ((Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")) &&
                            (produto.getEstoqueB(venda) < item.getQTD()) &&
                            (Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S"))) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produto.getEstoqueB(venda) + ").");
                        return;
                    }
                }
            }
            // The zero-price rule is applied again at save time, so it holds whatever price the
            // field held.
            if ((Global.getGlobal().getEmpresa().zeraBonificacao()) && !ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO"))
                item.setPRECO(0);

            item.setTIPO("B");
            // A sale with ID 0 is saved first, so the item gets a real header ID.
            if (venda.getID() == 0)
                venda.gravar();
            item.setID_VENDA_CAB(venda.getID());
            // Refreshes the item's table prices from the sale's type, table and both surcharges
            // just before it is added.
            item.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());


            // The item is added and the sale saved in one step; the bonus type "B" was set on the
            // item above.
            venda.adicionarItens(item);
            venda.gravar();

            ValidacaoUtils.exibeAlerta(this, "Item adicionado!");

            setarTotaisDaVenda();

            // Clearing item makes the quantity buttons ask for a selection again. invalidateViews
            // redraws the visible rows.
            item = null;
            produtoEmAberto = false;
            limparEditTextLayoutRodape();
            lvAdicionarProdutos.invalidateViews();

            // Set only after the save, so afterCadastro receives true only on this path.
            confirmado = true;

        } finally {
            // Runs on every exit from the try, including the early returns, so a caller waiting on
            // the result always gets one.
            if (afterCadastro != null) {
                afterCadastro.run(confirmado);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens PaginaVendas with the extra SetarTAB = "TRUE" and closes this screen.
        Bundle b = new Bundle();
        b.putString("SetarTAB", "TRUE");
        Intent intent = new Intent(PaginaAdicionarBonificacao.this, PaginaVendas.class);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    public void verificaVenda() {
        // Only alerts and opens the sale list. onCreate finishes the screen itself, while onResume
        // leaves it open.
        if (venda == null) {
            ValidacaoUtils.exibeAlerta(this, "Venda inválida! Tente novamente.");
            startActivity(new Intent(PaginaAdicionarBonificacao.this, PaginaListaVendas.class));
        }
    }

    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {
        // Sends keypad results through onActivityResult, so the in-app keypad and real activity
        // results share the request-code handling.
        onActivityResult(requestCode,resultCode,data);
    }
}
