/*
 * Lets the user pick products for an exchange on the current sale (Global.getGlobal().venda), set
 * their quantity, price and discount, and add them to the sale as lines of type "T". A search-key
 * spinner switches between a debounced description search, supplier or brand plus group, and group
 * plus subgroup; every search ends in apresentarPesquisa, which fills the product list. Clicking a
 * row calls setarItem, which either reloads the sale's existing exchange line for that product or
 * starts a new VendaItens, kept in item. The step buttons, the keypad result and atualizarValores
 * then edit that item, and confirmarEdicao validates it, adds it to the sale and saves.
 * produtoEmAberto marks an edited but unconfirmed item, so a later row click asks to confirm it
 * first.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaDev;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.ChavePesquisaProdutos;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaDev;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFornecedores;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMarcas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterSubgrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendaProdutosTroca;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IUseTecladoNumerico so the in-app numeric keypad can hand its result back through
 * onTecladoResult.
 */
public class PaginaAdicionarTroca extends Activity implements IUseTecladoNumerico {
    /**
     * Request code shared by result handling. It starts at 1, which onActivityResult treats as a
     * scanned product code, and becomes 3 when the quantity field opens the keypad. It is static
     * and nothing in this class sets it back to 1, so the value 3 carries over to later instances
     * in the same process.
     */
    private static int REQUEST_CODE = 1;
    private ImageView ivProdutos;
    private TextView tvNomeProduto, tvEstoque, tvPreco,tvValorTotal,tvNrItens ;
    private TextView tvTrocaVencidoValor, tvTrocaVencidoPermitido, tvTrocaAvariaValor, tvTrocaAvariaPermitido, tvTrocaComercialValor, tvTrocaComercialPermitido;

    /**
     * Same object as Global.getGlobal().venda; onRestoreInstanceState reassigns both together, and
     * several methods read the global instead of this field.
     */
    private Venda venda;
    /**
     * Result of the last search; apresentarPesquisa shows it and the image buttons index into it.
     */
    private ArrayList<Produto> produtos = new ArrayList<>();
    private DBProduto bdProduto = new DBProduto();
    private DBVendaDev bdVendaDev = new DBVendaDev();

    /**
     * Product currently shown or selected; the step buttons read its sale multiple and box
     * quantity, and the keypad result is checked against it.
     */
    private Produto produto = new Produto();
    /**
     * Scratch value for the step buttons' arithmetic; -1 is only the starting value and is
     * overwritten before each use.
     */
    private double qtdItens = -1;

    private EditText etPesquisa, etDesconto, etPreco,  etTotal, etQuantidade, etCodigo;
    private Spinner spChavePesquisa;
    private Spinner spPesquisaFornecedor;
    private Spinner spPesquisaGrupo;
    private Spinner spPesquisaGrupo2;
    private Spinner spPesquisaSubgrupo2;
    private LinearLayout llFonecedor;
    private LinearLayout llGrupo2;
    private RelativeLayout rlImagens;
    private ImageButton bt_menu;
    private ImageButton bt_anteriorImagem;
    private ImageButton bt_proximaImagem;
    private ItemListAdapterFornecedores adFornecedor;
    private ItemListAdapterMarcas adMarca;
    private ItemListAdapterGrupos adGrupos;
    private ItemListAdapterGrupos adGrupos2;
    private ItemListAdapterSubgrupos adSubgrupos2;
    /**
     * Sale line being edited, or null when nothing is selected; setarItem sets it and a successful
     * confirmarEdicao clears it. Most handlers only show "Selecione um item!" while it is null.
     */
    private VendaItens item = null;

    private TextWatcher PrecoMask;
    private TextWatcher PrecoDescMask;
    /**
     * Codes read from the selected spinner rows. An empty string means no filter on that level,
     * and choosing a parent level resets its child filter to empty.
     */
    private String filtroFornecedor = "";
    private String filtroMarca = "";
    private String filtroGrupo = "";
    private String filtroGrupo2 = "";
    private String filtroSubgrupo2 = "";
    /**
     * index is the position of the shown product in produtos; row clicks set it and the image
     * buttons move it.
     */
    private int i = 0, index = 0;
    /**
     * Held as Object because the same view id is a TableLayout on tablets and a TableRow
     * otherwise; onCreate casts it according to the isTablet string.
     */
    private Object layoutTroca;

    /**
     * produtoEmAberto is true after a quantity change that has not been confirmed, and makes the
     * next row click ask whether to confirm first.
     */
    private boolean
            produtoEmAberto = false,
            canAdicionarProdutos = false;


    private ListView lvAdicionarProdutos;


    /**
     * Debounce for the description search: each keystroke cancels the pending runnablePesquisa and
     * posts a new one.
     */
    private final Handler handlerPesquisa = new Handler();
    private Runnable runnablePesquisa;
    /**
     * Kept so pesquisarDescricao can remove the previous watcher before adding a new one;
     * otherwise switching between the two description modes would stack watchers and run several
     * searches per keystroke.
     */
    private TextWatcher watcherPesquisaDescricao;

    private Button btAdicionar1, btAdicionar10, btDiminuir1, btDiminuir10, btTrocaAvaria, btTrocaComercial, btTrocaVencido;
    private ImageButton btConfirmar;
    private TextView tvDesconto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // esconde o teclado
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_vendas_adicionar_troca);
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(this);
        }


        Global.verificaLogin();

        // The sale comes from global state. Every later step reads it, so a null sale finishes the
        // screen before any view is touched.
        venda = Global.getGlobal().venda;
        produtoEmAberto = false;

        // verificaVenda only warns and opens the sale list; the finish below is what closes this
        // screen.
        verificaVenda();
        if (venda == null) {
            finish();
            return;
        }

        // Instaciar elementos do layout
        instanciarObjetos();
        // Company rules for this sale decide whether price and discount are editable; null is
        // passed as the second argument in both calls.
        etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(venda,null));
        etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(venda,null));
        inserirMascara();


        eventoEditText();

        // Setting the spinner adapter leads to its first selection callback, which starts the
        // initial search mode.
        configurarComboChavePesquisa();

        // Must come after the spinner has its adapter, since selecting a position before that has
        // no items to select.
        resgatarComponentes();

        eventoBotoes();
        // The exchange totals row starts hidden. The cast must match the view type the layout uses
        // for each form factor, or a ClassCastException is thrown.
        if (ContextCompat.getString(this, R.string.isTablet).equals("S")) {
            ((TableLayout) layoutTroca).setVisibility(View.GONE);
        } else {
            ((TableRow) layoutTroca).setVisibility(View.GONE);
        }

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onSaveInstanceState stores the sale id as a string; parseIntDef falls back to 0 for text
        // that is not a number.
        String idVendaStr = savedInstanceState.getString("idVenda");

        if(idVendaStr != null && !idVendaStr.isEmpty() ) {
            DBVenda db = new DBVenda();
            ArrayList<Venda> vendas = db.getVenda( ValidacaoUtils.parseIntDef(idVendaStr, 0) );

            // The sale is replaced only when the lookup returns exactly one row; otherwise the
            // current venda stays.
            if(vendas.size() == 1){
                Global.getGlobal().venda = vendas.get(0);
                venda = Global.getGlobal().venda;
                // Re-applies the configured search key now that the sale has been reloaded.
                resgatarComponentes();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The sale is saved first so it has a database id, which onRestoreInstanceState uses to
        // reload it when the activity is recreated.
        venda.gravar();
        savedInstanceState.putString("idVenda", "" + venda.getID());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login and sale are checked again each time the screen returns to the foreground.
        Global.verificaLogin();

        verificaVenda();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending description search so it does not run against the views of this
        // destroyed activity.
        if (runnablePesquisa != null) {
            handlerPesquisa.removeCallbacks(runnablePesquisa);
        }
    }

    private void instanciarObjetos() {
        layoutTroca     = findViewById(R.id.rw_adicionar_troca);
        // editTexts
        etPesquisa = findViewById(R.id.et_vendas_adicionar_produtos_pesquisa);
        etPreco = findViewById(R.id.et_vendas_adicionar_produtos_preco);
        etQuantidade = findViewById(R.id.et_vendas_adicionar_produtos_quantidade);
        etDesconto = findViewById(R.id.et_vendas_adicionar_produtos_desconto);
        etTotal = findViewById(R.id.et_vendas_adicionar_produtos_total);

        tvTrocaAvariaValor = findViewById(R.id.tv_vendas_adicionar_troca_avaria_valor);
        tvTrocaAvariaPermitido = findViewById(R.id.tv_vendas_adicionar_troca_avaria_permitido);

        tvTrocaVencidoValor = findViewById(R.id.tv_vendas_adicionar_troca_vencido_valor);
        tvTrocaVencidoPermitido = findViewById(R.id.tv_vendas_adicionar_troca_vencido_permitido);

        tvTrocaComercialValor = findViewById(R.id.tv_vendas_adicionar_troca_comercial_valor);
        tvTrocaComercialPermitido = findViewById(R.id.tv_vendas_adicionar_troca_comercial_permitido);

        btTrocaAvaria  = findViewById(R.id.btn_vendas_adicionar_troca_avaria);
        btTrocaVencido  = findViewById(R.id.btn_vendas_adicionar_troca_vencido);
        btTrocaComercial  = findViewById(R.id.btn_vendas_adicionar_troca_comercial);

        btAdicionar1 = findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1);
        btAdicionar10 = findViewById(R.id.btn_vendas_adicionar_produtos_adicionar10);
        btDiminuir1 = findViewById(R.id.btn_vendas_adicionar_produtos_diminuir1);
        btDiminuir10 = findViewById(R.id.btn_vendas_adicionar_produtos_diminuir10);
        btConfirmar = findViewById(R.id.btn_vendas_adicionar_produtos_confirmar);


        // imagens
        bt_menu = findViewById(R.id.ib_menu);

        bt_anteriorImagem = findViewById(R.id.ib_anterior);
        bt_proximaImagem = findViewById(R.id.ib_proximo);

        ivProdutos = findViewById(R.id.iv_produtos);

        lvAdicionarProdutos = findViewById(R.id.lv_vendas_adicionar_produtos_lista);

        spChavePesquisa = findViewById(R.id.sp_vendas_adicionar_produtos_chave_pesquisa);
        spPesquisaFornecedor = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_fornecedor);
        spPesquisaGrupo = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo);
        spPesquisaGrupo2 = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo2);
        spPesquisaSubgrupo2 = findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_subgrupo2);

        llFonecedor = findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_fornecedor);
        llGrupo2 = findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_grupo2);
        rlImagens = findViewById(R.id.rl_apresenta_imagem);
        tvDesconto = findViewById(R.id.tv_vendas_adicionar_produtos_desconto);

        tvNomeProduto = findViewById(R.id.tv_produto_nome);
        tvEstoque = findViewById(R.id.tv_produto_estoque);
        tvPreco = findViewById(R.id.tv_produto_preco);

        tvNrItens = findViewById(R.id.tv_vendas_adicionar_produtos_nr_itens);
        tvValorTotal = findViewById(R.id.tv_vendas_adicionar_produtos_valor_total);

        // The discount label swaps its currency sign or percent sign to match TIPO_DESCONTO; any
        // other value leaves the label as the layout defines it.
        if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
            tvDesconto.setText(tvDesconto.getText().toString().replace("R$", "%"));
        }else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
            tvDesconto.setText(tvDesconto.getText().toString().replace("%", "R$"));
        }
        spChavePesquisa.setSelection(0);

        etQuantidade.setText("0");
        // Shows the sale's current total value and item count from the start.
        setarTotaisDaVenda();
    }
    private void inserirMascara(){
        PrecoMask = Mascara.monetaria(etPreco);
        etPreco.addTextChangedListener( PrecoMask );
        PrecoDescMask = Mascara.porcentagem(etDesconto);
        etDesconto.addTextChangedListener( PrecoDescMask );
        // item is still null at this point, so the recalculation below only reads the discount
        // text and changes nothing.
        etDesconto.setText("0");
        atualizarValores();
    }

    private void pesquisarDescricao(final boolean promocao) {


        if (watcherPesquisaDescricao != null) {
            etPesquisa.removeTextChangedListener(watcherPesquisaDescricao);
        }
        // Each instance captures the promocao flag, so the description search and the promotion
        // search differ only by this value.
        watcherPesquisaDescricao = new TextWatcher() {
            String nome[] = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String pesquisa = s.toString();
                // Cancels the search scheduled by the previous keystroke, so only text left
                // unchanged for 300 ms is searched.
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> {
                    // Splits on single spaces, so "cafe  po" gives the terms "cafe", "" and "po";
                    // each term goes to getProdutos as given.
                    nome = pesquisa.split(" ");
                    // With an active load, the load's COD_BORD is passed as the load argument;
                    // otherwise an empty string is passed. The sale's client code is passed in
                    // both cases.
                    if (Global.getGlobal().existeCargaAtiva()) {
                        produtos = bdProduto.getProdutos(nome, promocao, true,
                                Global.getGlobal().getCarga().getCOD_BORD(), true, false, true, null, venda.getCOD_CLI(),null);
                    } else {
                        produtos = bdProduto.getProdutos(nome, promocao, true, "", true, false, true, null, venda.getCOD_CLI(),null);
                    }
                    // The handler was created on the main thread, so the runnable runs there and
                    // can update the list directly.
                    apresentarPesquisa(produtos);
                };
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

        // Clearing the field fires onTextChanged on the new watcher, which schedules a search with
        // the single empty term, so a search runs as soon as the mode is chosen, before anything
        // is typed.
        etPesquisa.setText("");
    }

    /**
     * Supplier plus group search; COD_GRUPO is empty while no group is chosen, and the third
     * argument, the subgroup, is always empty here.
     */
    private void pesquisarFornecedor(String COD_FORNEC, String COD_GRUPO) {
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec(COD_FORNEC, COD_GRUPO, "",
                    Global.getGlobal().getCarga().getCOD_BORD(), true, false, true, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec(COD_FORNEC, COD_GRUPO, "", "", true, false, true, null, venda.getCOD_CLI());
        }
        apresentarPesquisa(produtos);
    }

    /**
     * Reuses getProdutosFornec with an empty supplier code, so only group and subgroup take part.
     */
    private void pesquisarGrupo2(String COD_GRUPO, String COD_SUBGRUPO) {
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosFornec("", COD_GRUPO, COD_SUBGRUPO,
                    Global.getGlobal().getCarga().getCOD_BORD(), true, false, true, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosFornec("", COD_GRUPO, COD_SUBGRUPO, "", true, false, true, null, venda.getCOD_CLI());
        }
        apresentarPesquisa(produtos);
    }

    /**
     * Brand counterpart of pesquisarFornecedor; CODIGO is "" when the TODAS row is chosen.
     */
    private void pesquisarMarca(String CODIGO, String COD_GRUPO) {
        if (Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosMarca(CODIGO, COD_GRUPO,
                    Global.getGlobal().getCarga().getCOD_BORD(), true, false, true, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosMarca(CODIGO, COD_GRUPO, "", true, false, true, null, venda.getCOD_CLI());
        }
        apresentarPesquisa(produtos);
    }

    /**
     * Unlike the other searches, the code lookup passes neither the load nor the client.
     */
    private void apresentarPesquisaCodigo(String CODIGO) {
        produtos = bdProduto.getProdutosPesquisaProdutosCodigo(CODIGO);
        apresentarPesquisa(produtos);
    }

    private void eventoEditText() {

        // With the in-app keyboard, the three fields are made non-focusable so the system keyboard
        // cannot open on them. Quantity then changes only through the step buttons or the keypad.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etPreco.setFocusable(false);
            etDesconto.setFocusable(false);
            etQuantidade.setFocusable(false);
            etQuantidade.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etQuantidade.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keypad opens only with a selected item, because onActivityResult
                            // writes its result into item.
                            if (item != null) {
                                PaginaAdicionarTroca.REQUEST_CODE = 3;
                                ValidacaoUtils.tecladoNumerico(PaginaAdicionarTroca.this, "Quantidade", REQUEST_CODE);
                            } else {
                                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
                            }
                        }
                    });
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etPreco.setFocusable(false);
            etDesconto.setFocusable(false);

            etQuantidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including setText calls made by this class, so one
                    // button press can run atualizarValores twice.
                    atualizarValores();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) { }
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) { }
            });
        }
    }

    private void eventoBotoes() {
        bt_proximaImagem.setOnClickListener(view -> {
            // Advances, then shows the product at the new index. The bound is the last visible
            // list row, not the list size.
            if (index < lvAdicionarProdutos.getLastVisiblePosition() && !produtos.isEmpty()) {
                Produto produto = produtos.get(++index);
                // Without an image name, the placeholder drawable is shown instead of a path under
                // the images folder.
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarTroca.this
                        , ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                // Makes the shown product the current one, so the step buttons use its multiple
                // and box size.
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }
        });
        bt_anteriorImagem.setOnClickListener(view -> {
            // Steps back, then shows the product at the new index. The guard keeps index from
            // going below zero.
            if (index > 0 && index < produtos.size()) {
                Produto produto = produtos.get(--index);
                if (produto.getIMAGEM() == null) {
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                } else {
                    ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarTroca.this
                            , ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
                }
                preencherDadosRodapeDaImagem(produto);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                this.produto = produto;
                setarBotoesDeAdicionarPorQuantidade(produto);
            }
        });
        btAdicionar1.setOnClickListener((view) -> {
            if (item != null) {
                // Steps by the sale multiple when there is one, else by 1. Example: quantity 4
                // with multiple 6 becomes 10; with multiple 0 it becomes 5.
                if (produto.getMULTIPLO_VENDA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens += produto.getMULTIPLO_VENDA();
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    // The text is formatted with at most two decimals in the default locale;
                    // atualizarValores reads it back into item and turns a decimal comma into a
                    // point.
                    etQuantidade.setText(df.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens++;
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                // Marks the item as edited but not confirmed.
                produtoEmAberto = true;
            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
            }

        });
        btAdicionar10.setOnClickListener((view) -> {
            if (item != null) {
                // Steps by the box quantity when one is set, else by 10. Example: quantity 3 with
                // box 12 becomes 15; with box 0 it becomes 13.
                if (produto.getQTD_CAIXA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens += produto.getQTD_CAIXA();
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens += 10;
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;
            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
            }

        });
        btDiminuir1.setOnClickListener((view) -> {
            if (item != null) {
                // A press at quantity 0 does nothing, and produtoEmAberto keeps its value.
                if (item.getQTD() > 0) {
                    // With a multiple, the result is clamped at 0, so quantity 4 with multiple 6
                    // becomes 0, not -2. Without a multiple, the quantity steps down by 1.
                    if (produto.getMULTIPLO_VENDA() != 0) {
                        qtdItens = item.getQTD();
                        qtdItens -= produto.getMULTIPLO_VENDA();
                        item.setQTD(Math.max(qtdItens, 0));
                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                    } else {
                        qtdItens = item.getQTD();
                        qtdItens--;
                        item.setQTD(qtdItens);
                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                    }
                    atualizarValores();
                    produtoEmAberto = true;
                }
            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
            }
        });
        btDiminuir10.setOnClickListener((view) -> {
            if (item != null) {

                // There is no zero check here; the clamp alone keeps the result at 0 or above.
                // Example: quantity 5 with box 12 becomes 0; with box 0, quantity 25 becomes 15.
                if (produto.getQTD_CAIXA() != 0) {
                    qtdItens = item.getQTD();
                    qtdItens -= produto.getQTD_CAIXA();
                    item.setQTD(Math.max(qtdItens, 0));
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens -= 10;
                    item.setQTD(Math.max(qtdItens, 0));
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;
            } else if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
            }
        });
        btConfirmar.setOnClickListener((view) -> {
            if (item != null) {
                // Passes a null callback because this button needs no result from the validation.
                confirmarEdicao(null);
            } else {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Selecione um item!");
            }
        });
        // Each exchange button opens the description dialog for its own type string, which is also
        // the key used to look up an existing record.
        btTrocaAvaria.setOnClickListener((view) -> {
            exibeAlertaTroca("AVARIA");
        });
        btTrocaVencido.setOnClickListener((view) -> {
            exibeAlertaTroca("VENCIDO");
        });
        btTrocaComercial.setOnClickListener((view) -> {
            exibeAlertaTroca("COMERCIAL");
        });
    }

    private void atualizarValores() {
        DecimalFormat decForDesconto = new DecimalFormat("#0.00");
        String desc = etDesconto.getText().toString();
        double descF = Mascara.removerMascaraSemCifrao(desc);

        // Nothing is recalculated without a selected item, so field edits made before a row click
        // only change text.
        if (item != null) {

            boolean descontoAplicado = false;
            // An empty discount text leaves the item's discounts as they were.
            if (!desc.equals("")) {
                // In value mode, the discount is accepted only up to the item total as it stands
                // before this call updates price and quantity. Example: a total of 50.00 accepts
                // 50.00 and rejects 50.01.
                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                    if (Mascara.removerMascaraSemCifrao(desc) <= item.getTotal()) {
                        item.setDESC_VALOR(Mascara.removerMascaraSemCifrao(desc));
                        descontoAplicado = true;
                    }
                } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                    // In percent mode, 100 or more is rejected, so 99.99 is the highest discount
                    // accepted.
                    if (Mascara.removerMascaraSemCifrao(desc) < 100) {
                        item.setDESC_PERC(Mascara.removerMascaraSemCifrao(desc));
                        descontoAplicado = true;
                    }
                }
            }
            // desconto nao aplicado: avisa se houver desconto em valor e percentual ao mesmo tempo
            if (!descontoAplicado && item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this,"Certifique-se que o desconto é válido!");
            }
            // Price and quantity are read back from the fields on every call, so the field texts,
            // not earlier item values, decide the item.
            item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));

            // An empty quantity is replaced by "0". In native keyboard mode that setText fires the
            // watcher, and this method runs again and parses 0.
            if (!etQuantidade.getText().toString().equals("")) {
                // Double.parseDouble throws NumberFormatException on text that is still not a
                // number after the comma swap, such as "1.234,5".
                item.setQTD(Double.parseDouble(etQuantidade.getText().toString().replace(',', '.')));
            } else {
                etQuantidade.setText("0");
            }
            // etTotal shows item.getTotal() after price and quantity are updated, without a
            // currency sign.
            etTotal.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getTotal()));
        }
    }

    /**
     * ChavePesquisaProdutos supplies the key list for this sale. The handler below maps positions
     * 0, 1, 2 and 4 to search modes; any other position leaves the previous mode's views and
     * watcher in place.
     */
    private void configurarComboChavePesquisa() {
        ArrayAdapter ad = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                ChavePesquisaProdutos.get(venda));
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChavePesquisa.setAdapter(ad);
        spChavePesquisa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (position == 0) {
                    // descrição
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    pesquisarDescricao(false);
                } else if (position == 1) { // fornecedor/marca
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.VISIBLE);
                    llGrupo2.setVisibility(View.GONE);
                    // A company setting decides whether position 1 lists brands or suppliers; both
                    // use spPesquisaFornecedor and the same group spinner.
                    if (Global.getGlobal().getEmpresa().ocultaFornecedorMostraMarca()) // MARCA
                    {
                        configurarComboMarcas();
                    } else { // FORNECEDOR
                        configurarComboFornecedores();
                    }
                } else if (position == 2) { // promoção descrição
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    // Same description watcher as position 0, built with promocao true.
                    pesquisarDescricao(true);
                } else if (position == 4) { // grupo 2
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.VISIBLE);
                    configurarComboGrupos2();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboFornecedores() {
        List<Fornecedor> listaFornec;
        DBFornecedor bdFornec = new DBFornecedor();
        listaFornec = bdFornec.getFornecedores(true);
        adFornecedor = new ItemListAdapterFornecedores(this, listaFornec);
        spPesquisaFornecedor.setAdapter(adFornecedor);
        spPesquisaFornecedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                TextView tv = null;
                // The code is read from the selected row's view, so each row the adapters render
                // must have a tv_grupo_clientes_codigo TextView.
                tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                String codigoFornecedor = tv.getText().toString();

                filtroFornecedor = codigoFornecedor;
                // A new supplier clears the group filter, so the search at the end of this handler
                // runs with an empty group code.
                filtroGrupo = "";

                List<GrupoProduto> listaGrupos;
                DBGrupo bdGrupos = new DBGrupo();

                listaGrupos = bdGrupos.getGruposFornecedor(filtroFornecedor);
                // A fresh group adapter and listener are built for each supplier choice; a
                // selection in the group spinner then repeats the search with that group.
                adGrupos = new ItemListAdapterGrupos(PaginaAdicionarTroca.this, listaGrupos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                        TextView tv = null;
                        tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        String codigoGrupo = tv.getText().toString();

                        filtroGrupo = codigoGrupo;
                        pesquisarFornecedor(filtroFornecedor, filtroGrupo);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                // Searches at once with the supplier alone, so the list updates even before the
                // group spinner reports a selection.
                pesquisarFornecedor(filtroFornecedor, filtroGrupo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboGrupos2() {
        List<GrupoProduto> listaGrupos;
        DBGrupo bdGrupos = new DBGrupo();
        // Lists every group, not only the groups of one supplier.
        listaGrupos = bdGrupos.getGrupos();
        adGrupos2 = new ItemListAdapterGrupos(this, listaGrupos);
        spPesquisaGrupo2.setAdapter(adGrupos2);
        spPesquisaGrupo2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                TextView tv = null;
                tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                String cod = tv.getText().toString();
                filtroGrupo2 = cod;
                // A new group clears the subgroup filter, so the first search below runs with an
                // empty subgroup code.
                filtroSubgrupo2 = "";

                List<SubgrupoProduto> lista;
                DBSubgrupo bdSubgrupos = new DBSubgrupo();
                lista = bdSubgrupos.getSubgruposPorGrupo(filtroGrupo2);
                adSubgrupos2 = new ItemListAdapterSubgrupos(PaginaAdicionarTroca.this, lista);
                spPesquisaSubgrupo2.setAdapter(adSubgrupos2);
                spPesquisaSubgrupo2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                        TextView tv = null;
                        tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        String cod = tv.getText().toString();

                        filtroSubgrupo2 = cod;
                        pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void configurarComboMarcas() {
        List<Marca> lista;
        DBMarca bd = new DBMarca();
        lista = bd.getMarcas();

        // A TODAS row with an empty code goes first, so selecting it passes "" as the brand
        // filter.
        Marca todasMarcas = new Marca();
        todasMarcas.setCOD_MARCA("");
        todasMarcas.setDESCRICAO("TODAS");
        lista.add(0, todasMarcas);

        adMarca = new ItemListAdapterMarcas(getApplicationContext(), lista);
        spPesquisaFornecedor.setAdapter(adMarca);
        spPesquisaFornecedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                TextView tv = null;
                tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                String codigoMarca = tv.getText().toString();

                filtroMarca = codigoMarca;
                filtroGrupo = "";

                List<GrupoProduto> listaGrupos;
                DBGrupo bdGrupos = new DBGrupo();

                // Groups are loaded by filtroFornecedor, not by the brand code. This handler does
                // not change filtroFornecedor, so the list follows the last supplier chosen, or ""
                // if none was chosen.
                listaGrupos = bdGrupos.getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), listaGrupos);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                        TextView tv = null;
                        tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                        String codigoGrupo = tv.getText().toString();

                        filtroGrupo = codigoGrupo;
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

    private void resgatarComponentes() {

        // "descricao" and "codigo" both select position 0, the description search, and
        // "fornecedor" selects 1; any other value leaves the spinner unchanged.
        if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("descricao")) {
            spChavePesquisa.setSelection(0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("codigo")) {
            spChavePesquisa.setSelection(0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("fornecedor")) {
            spChavePesquisa.setSelection(1);
        }

    }

    private void selecionarItemDaTela() {
        // Out-of-range positions, including any index while produtos is empty, return without
        // touching the views.
        if (index < 0 || index >= produtos.size()) return;
        Produto produto = produtos.get(index);
        preencherDadosRodapeDaImagem(produto);
        ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarTroca.this, ivProdutos,
                Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
    }


    private void apresentarPesquisa(ArrayList<Produto> produtos) {
        // A new adapter is set on every search, so the list always shows the latest produtos.
        lvAdicionarProdutos.setAdapter(new ItemListAdapterVendaProdutosTroca(this, produtos));
        lvAdicionarProdutos.setOnItemClickListener((adapterView, view, position, id) -> {
            // The first callback confirms the pending item through confirmarEdicao. The second
            // switches without saving, and the pending edits to item are lost when setarItem
            // replaces it.
            if (produtoEmAberto) {
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaAdicionarTroca.this,
                    "Existe um produto não confirmado, deseja confirmar?",
                    () -> {
                        // The clicked product is selected only when the pending item passed
                        // validation and was saved.
                        confirmarEdicao(new SGIRunnable<Boolean>() {
                            @Override
                            public void run( Boolean r ) {
                                if (!r) return;
                                index = position;
                                produto = (Produto) adapterView.getItemAtPosition(position);

                                produtoEmAberto = false;
                                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                                setarBotoesDeAdicionarPorQuantidade(produto);
                                atualizarValores();
                            }
                        });

                    },
                    () -> {
                        index = position;
                        produto = (Produto) adapterView.getItemAtPosition(position);
                        produtoEmAberto = false;
                        setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                        setarBotoesDeAdicionarPorQuantidade(produto);
                        atualizarValores();
                    });

            } else {
                // With no pending edits, the clicked row becomes the current product and its sale
                // line is loaded at once.
                index = position;
                produto = (Produto) adapterView.getItemAtPosition(position);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                setarBotoesDeAdicionarPorQuantidade(produto);
                atualizarValores();
            }
        });
    }

    /**
     * Public entry point that only forwards to setarItem.
     */
    public void setarValoresDoProdutoNoEditTextRodapeLayout(Produto produto) {
        setarItem(produto);
    }


    private void setarItem(Produto produto) {
        etQuantidade.refreshDrawableState();

        // The sale is searched for an existing exchange line of this product only when it already
        // has items; otherwise a new line is started without a lookup.
        if (Global.getGlobal().venda.getITENS().size() > 0) {
            DBVendaItens bd = new DBVendaItens();
            // "T" marks exchange lines, the same type confirmarEdicao sets, so a product confirmed
            // earlier is found here and reloaded with its quantity and discounts.
            item = bd.getItemPorProduto(produto.getCOD(),"T",0,0,null);

            if (item != null) {
                // When the company recalculates sales, the stored price is replaced by the current
                // table price with the sale's table addition; otherwise the saved price is kept.
                if(Global.getGlobal().getEmpresa().recalculaVenda()){
                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA()) );
                }
                // PRECO_TABELA and PRECO_VERBA start equal to the item price; PRECO_PRODUTO is the
                // table price with both additions set to 0.
                item.setPRECO_TABELA(item.getPRECO());
                item.setPRECO_VERBA(item.getPRECO());
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(venda.getTABELA(),0,0));

                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());
                // The price goes into the masked field in the device's currency format;
                // atualizarValores reads it back with removerMascaraMonetaria.
                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));


                DecimalFormat dfQtd = new DecimalFormat("#.##");//DECIMAL UNIDADE E CAIXA
                etQuantidade.setText(dfQtd.format(item.getQTD()));

                // The discount field shows whichever discount matches TIPO_DESCONTO, with two
                // decimals.
                NumberFormat dfDesc = new DecimalFormat("#0.00");
                if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
                    etDesconto.setText(dfDesc.format(item.getDESC_PERC()));
                }else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
                    etDesconto.setText(dfDesc.format(item.getDESC_VALOR()));
                }
                atualizarValores();

            } else {
                // New line: quantity 0, tied to this sale and product, with every price field
                // taken from the sale's table. The discount field is not reset here, so
                // atualizarValores applies whatever text it holds.
                etQuantidade.setText("0");
                item = new VendaItens();
                item.setID_VENDA_CAB(venda.getID());
                item.setCOD_PROD(produto.getCOD());

                Double preco = item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA());
                item.setPRECO(preco);
                item.setPRECO_TABELA(preco);
                item.setPRECO_VERBA(preco);
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),0,0));

                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());
                etPreco.setText(NumberFormat.getCurrencyInstance().format(preco));
                atualizarValores();

            }
        } else {
            // Same new-line setup as above, for a sale that has no items yet.
            etQuantidade.setText("0");
            item = new VendaItens();
            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD(produto.getCOD());
            item.setVERBA(produto.getVERBA());
            item.setDesc_max(produto.getDESC_MAX());

            Double preco = item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA());
            item.setPRECO(preco);
            item.setPRECO_TABELA(preco);
            item.setPRECO_VERBA(preco);
            item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
            etPreco.setText(NumberFormat.getCurrencyInstance().format(preco));
            atualizarValores();

        }
    }

    private void preencherDadosRodapeDaImagem(Produto produto) {
        tvNomeProduto.setText(produto.getDESCRICAO());
        // The stock shown is getEstoqueB for this sale.
        tvEstoque.setText(produto.getEstoqueB(venda) + "");

        NumberFormat decimal = new DecimalFormat("#0.00");
        // The shown price includes the sale's table addition and is formatted with two decimals.
        double valor = produto.getPrecoPorTabela(venda.getTABELA(),venda.getACRE_TABELA());
        tvPreco.setText(decimal.format(valor));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultadoIntent) {
        // Request code 1: the result text is a product code, cut at the first comma. Example:
        // "123,4" searches for "123"; text without a comma is used whole.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String resultado = resultadoIntent.getExtras().getString("resultado");

            if (resultado != null && resultado.length() > 0) {
                String codigo = new String();
                for (int i = 0; i < resultado.length(); i++) {

                    if (resultado.charAt(i) != ',') {
                        codigo = codigo + resultado.charAt(i);
                    } else {
                        break;
                    }
                }

                // The screen's layout has no code field to bind etCodigo to, so it stays null
                // and the scanned code only drives the search below.
                if (etCodigo != null)
                    etCodigo.setText(codigo);

                apresentarPesquisaCodigo(codigo);

            } else {
                ValidacaoUtils.exibeAlerta(this, resultado);
            }
        }

        // Request code 3: the quantity typed on the keypad for the selected item.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (resultadoIntent.hasExtra("resultado")) {
                String resultado = resultadoIntent.getExtras().getString("resultado");
                if (resultado != null && resultado.length() > 0) {
                    ValidacaoUtils.exibeAlerta(this, resultado+" -- "+produto.getMULTIPLO_VENDA());
                    Double quantidade= Mascara.removerMascaraSemCifrao(resultado);

                    // The product's quantidadePermitidaMultiploVenda decides. On refusal, item
                    // keeps its quantity and the box and multiple are shown.
                    if (produto.quantidadePermitidaMultiploVenda(quantidade)) {

                        // item is used without a null check; the quantity field opens the keypad
                        // only while an item is selected.
                        item.setQTD(quantidade);

                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                        atualizarValores();
                        produtoEmAberto = true;
                    } else {
                        ValidacaoUtils.exibeAlerta(this, "Não é possivel adicionar esta quantidade!( cx: " + produto.getQTD_CAIXA() +" mult.: "+produto.getMULTIPLO_VENDA()+ ")");
                    }
                } else {
                    // An empty result shows a warning and still marks the item as unconfirmed.
                    ValidacaoUtils.exibeAlerta(this, "Certifique-se que a quantidade é válida!");
                    produtoEmAberto = true;
                }
            }
        }
    }


    /**
     * Only the labels change here; eventoBotoes applies the step sizes themselves.
     */
    private void setarBotoesDeAdicionarPorQuantidade(Produto produto) {
        NumberFormat df = new DecimalFormat("#0");

        // With neither a multiple nor a box set, the default unit and ten labels are shown.
        if( produto.getMULTIPLO_VENDA() == 0 && produto.getQTD_CAIXA() == 0 ){
            btAdicionar1.setText("+1");
            btAdicionar10.setText("+10");
            btDiminuir1.setText("-1");
            btDiminuir10.setText("-10");
        }else{
            // The large step buttons show the box quantity, or 10 without one, as they step by it.
            // Example: box 12 and multiple 6 show "+12".
            if (produto.getQTD_CAIXA() > produto.getMULTIPLO_VENDA()){
                btAdicionar10.setText("+" +  df.format(produto.getQTD_CAIXA() ) );
                btDiminuir10.setText("-" +  df.format(produto.getQTD_CAIXA() ) );
            }else{
                btAdicionar10.setText("+" +  df.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10 ) );
                btDiminuir10.setText("-" +  df.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10 ) );
            }
            // Fractional part of the multiple: 2.5 gives 0.5, so the label shows the raw double,
            // "+2.5"; 6.0 gives 0, and the "#0" format shows "+6".
            double result = produto.getMULTIPLO_VENDA() - ((int) produto.getMULTIPLO_VENDA());
            if (result > 0){
                btAdicionar1.setText("+" +  produto.getMULTIPLO_VENDA()  );
                btDiminuir1.setText("-" +  produto.getMULTIPLO_VENDA() );
            }else{
                btAdicionar1.setText("+" +  df.format(produto.getMULTIPLO_VENDA()  ) );
                btDiminuir1.setText("-" +   df.format(produto.getMULTIPLO_VENDA()  ) );
            }
        }

    }




    public void setarTotaisDaVenda(){
        DecimalFormat df = new DecimalFormat("#.##");
        // The value uses the device locale's currency format, and the count shows up to two
        // decimals.
        tvValorTotal.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
        tvNrItens.setText(df.format(venda.getTotalItens()));
    }

    /**
     * Quantity goes back to "0" and the other fields to empty text.
     */
    public void limparEditTextLayoutRodape() {
        etQuantidade.setText("0");
        etDesconto.setText("");
        etPreco.setText("");
        etTotal.setText("");
    }

    /**
     * Runs the validation chain for item. Each failed check shows a message and returns, and the
     * finally block then calls sgiRunnable with false; only a completed save sets the flag to
     * true.
     */
    public void confirmarEdicao(final SGIRunnable<Boolean> sgiRunnable) {
        Boolean requestSucess = false;
        try {
            if (item == null) {
                ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Por favor, selecione um item.");

                return;
            } else if (item.getQTD() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Adicione a quantidade de itens.");
                return;
            } else {

                // The product is reloaded by the item's code, so the checks below use stored
                // product data, not the row that was clicked.
                Produto produto = bdProduto.getProdutoPorCodigo(item.getCOD_PROD());

                if (Global.getGlobal().existeCargaAtiva()) {
                    // With an active load, the quantity may not exceed the product's load
                    // quantity. Example: 5 in the load rejects a quantity of 6.
                    if (item.getQTD() > produto.getQtd_carga()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarTroca.this, "Quantidade maior que permitida!");

                        return;
                    }
                }

                // Valida o limite máximo de ITENS
                if (!Global.getGlobal().venda.validarLimiteItens(this, true, false)) {
                    // Quantidade de itens da venda superou a quantidade máxima!
                    return;
                } else {
                    // SITUACAO "2" counts as inactive here, and is checked only when the company
                    // blocks inactive products.
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produto.getSITUACAO().equals("2")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");

                        return;
                    }
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto()) {
                        if (produto.getEXTINTO().equals("S")) {
                            ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");

                            return;
                        }
                    }
                    // The price floor applies only under the static Empresa check, to items
                    // outside a combo, and when zeraBonificacao() is false.
                    if (Empresa.isSOL() && item.getID_COMBO() == 0 && !Global.getGlobal().getEmpresa().zeraBonificacao()) {

                        // TABELA is 1 for an even sale table and 0 for an odd one, and it picks
                        // the fallback table below. Example: table 4 falls back to table 1, table
                        // 3 to table 2.
                        int TABELA = (venda.getTABELA() % 2 == 0) ? 1 : 0;//TABELA PAR OU IMPAR
                        // Promotion lines compare against the promotional price and other lines
                        // against the table price, both with the sale's table addition; a result
                        // of 0 is retried on the fallback table.
                        double PRECO_COMPARA =  (item.getID_PROMOCAO_ITN() >0) ?
                                item.getPrecoPorTabelaPromocional(venda.getTABELA(),venda.getACRE_TABELA()):
                                item.getPrecoPorTabela(venda.getTABELA(),venda.getACRE_TABELA());
                        if(item.getID_PROMOCAO_ITN() >0){
                            if(PRECO_COMPARA == 0){
                                PRECO_COMPARA = item.getPrecoPorTabelaPromocional((TABELA!=0)?1:2,venda.getACRE_TABELA());
                            }
                        }else {
                            if (PRECO_COMPARA == 0) {
                                PRECO_COMPARA = item.getPrecoPorTabela((TABELA!=0)?1:2,venda.getACRE_TABELA());
                            }
                        }

                        PRECO_COMPARA  = ValidacaoUtils.truncateDouble( PRECO_COMPARA);

                        // Allows 0.1 of slack below the floor: with a floor of 10.00, a price of
                        // 9.95 passes and 9.85 is refused.
                        if (item.getPRECO() < ((PRECO_COMPARA )-0.1)) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarTroca.this, "Não é permitido realizar trocas abaixo do valor de tabela! R$ "+PRECO_COMPARA);

                            return;
                        }
                    }

                    // ------------ Validando estoque -------------------
                    if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                            && produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                            && produto.getEstoqueB(venda) <= 0
                            && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                        // Blocks when stock is 0 or less, but only if the company forbids negative
                        // stock, the product is flagged and the user has stock validation on.
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarTroca.this,
                        "Atenção!\n Produto sem estoque.");

                       return;
                    }
                    // This check only warns; there is no return, so confirmation goes on after the
                    // message.
                    if (Empresa.isMATHEUZAO() && Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                            && produto.getEstoqueB(venda) <= produto.getQTD_MIN_B()
                            && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarTroca.this,
                                "Atenção!\n Produto com estoque mínimo("+produto.getEstoqueB(venda) +").");
                    }
                    // Blocks when the quantity exceeds stock. Example: stock 4 refuses quantity 5
                    // and accepts quantity 4.
                    if (Global.getGlobal().getEmpresa().bloqEstoqueNegativo()
                            && Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                            && produto.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                            && produto.getEstoqueB(venda) < item.getQTD()
                            && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAdicionarTroca.this,
                                "Atenção!\n Quantidade não disponível em estoque("+produto.getEstoqueB(venda) +").");
                       return;
                    }

                    if (Global.getGlobal().getEmpresa().zeraBonificacao() && (!ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO"))) {
                        item.setPRECO(0);
                    }
                    // "T" marks the line as an exchange; setarItem looks lines up by this type.
                    item.setTIPO("T");
                    // Adiciona o item ao array da venda. Se a venda não foi gravada, a grava.
                    if (venda.getID() == 0) {
                        venda.gravar();
                    }

                    // Set again after the possible save above, so a line created while the sale
                    // still had id 0 gets the real id.
                    item.setID_VENDA_CAB(venda.getID());
                    // Prices are refreshed for the sale's billing type, table and both additions
                    // just before the line is added.
                    item.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(),venda.getACRE_TABELA(),venda.getACRE_TABELA2());
                    venda.adicionarItens(item);
                    venda.gravar();

                    ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Item adicionado!");
                    setarTotaisDaVenda();

                    // item is cleared before the fields are reset, so the quantity watcher that
                    // fires in native keyboard mode finds no item and changes nothing.
                    item = null;
                    produtoEmAberto = false;
                    limparEditTextLayoutRodape();
                    // Redraws the visible rows after the save.
                    lvAdicionarProdutos.invalidateViews();

                }
            }


            // Reached only when no check returned early and nothing threw; if an exception is
            // thrown, the callback still runs with false before it propagates.
            requestSucess = true;
        } finally{
            if(sgiRunnable !=null) sgiRunnable.run(requestSucess);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to PaginaVendas with SetarTAB set to "TRUE" and closes this screen, in place
        // of the default back behavior.
        Bundle bundle = new Bundle();
        bundle.putString("SetarTAB", "TRUE");

        Intent intent = new Intent(this, PaginaVendas.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Only warns and opens the sale list; it does not finish this screen, which onCreate does
     * itself after the call.
     */
    public void verificaVenda() {

        if (venda == null) {
            ValidacaoUtils.exibeAlerta(PaginaAdicionarTroca.this, "Venda inválida! Tente novamente.");
            startActivity(new Intent(PaginaAdicionarTroca.this,PaginaListaVendas.class));
        }
    }

    /**
     * Opens a dialog for the exchange description of one type; the buttons pass AVARIA, VENCIDO or
     * COMERCIAL.
     */
    public void exibeAlertaTroca(String tipo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_descricao_troca);

        EditText descricao = dialog.findViewById(R.id.et_modal_descricao_troca_descricao);
        EditText valor = dialog.findViewById(R.id.et_modal_descricao_troca_valor);

        // The value field gets its own currency mask.
        valor.addTextChangedListener( Mascara.monetaria(valor) );

        Button confirmar = dialog.findViewById(R.id.btn_modal_descricao_troca_confirmar);
        Button cancelar = dialog.findViewById(R.id.btn_modal_descricao_troca_cancelar);

        // Instancia vendaDev, caso exista
        ArrayList<VendaDev> vendaDevs = bdVendaDev.getVendaDevs(venda.getID(), 0, tipo);

        // Starts a new VendaDev of the given type. When records exist for this sale and type, the
        // first one's code, id and description are copied in, and any others are ignored.
        VendaDev vendaDev = new VendaDev();
        vendaDev.setTIPO(tipo);

        if(vendaDevs.size() > 0){
            VendaDev vd = vendaDevs.get(0);
            vendaDev.setCODIGO(vd.getCODIGO());
            vendaDev.setID_VENDA_DEV(vd.getID_VENDA_DEV());
            vendaDev.setDESCRICAO(vd.getDESCRICAO());
        }

        // A null description is shown as empty text.
        descricao.setText(vendaDev.getDESCRICAO() == null ? "" : vendaDev.getDESCRICAO());

        confirmar.setOnClickListener(view -> {
            String descricaoStr = descricao.getText().toString();
            double valorDouble = ValidacaoUtils.formatoMoedaToDouble( valor.getText().toString() );

            dialog.dismiss();
        });

        cancelar.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {
        // Keypad results are routed to onActivityResult, so both sources share one handler keyed
        // on the request code.
        onActivityResult(requestCode, resultCode, data);
    }

}
