/*
 * Runs the screen where products are searched, picked and added to the sale kept in Global.
 * onCreate takes that sale, binds the views and wires the masks, field listeners and buttons. A
 * search fills produtos and the list adapter, and the image carousel walks the same list through
 * index. Picking a product makes setarItem build or reload the VendaItens held in item, which the
 * step buttons, keypad results and field watchers change through atualizarValores. confirmarEdicao
 * checks item, adds it to venda, writes the sale with gravar and clears the footer, so item,
 * produto, index and produtoEmAberto are the state every handler shares.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FiltrosVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.JsonListaArmazenadoProduto;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutoArmazenado;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterPromocao;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendaProdutos;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PaginaAdicionarProdutos2 extends Activity implements IUseTecladoNumerico {

    /**
     * Footer and search fields. atualizarValores reads price, quantity and discount from them into
     * item, and writes etTotal.
     */
    private EditText etPesquisa;
    private EditText etCodigo;
    private EditText etPreco;
    private EditText etQuantidade;
    private EditText etDesconto;
    private EditText etTotal;

    private Button btAdicionar1;
    private Button btAdicionar10;
    private Button btDiminuir1;
    private Button btDiminuir10;
    private ImageButton btConfirmar;
    private Button btFiltros;

    private ImageView ivProdutos;
    private ImageButton bt_menu;
    private ImageButton bt_anteriorImagem;
    private ImageButton bt_proximaImagem;

    /**
     * Mask watchers from Mascara, attached in inserirMascara. atualizarValores strips the masked
     * price text with removerMascaraMonetaria.
     */
    private TextWatcher PrecoMask;
    private TextWatcher PrecoDescMask;

    private ListView lvAdicionarProdutos;
    private RelativeLayout rlImagens;

    private TextView tvDesconto;
    private TextView tvNomeProduto;
    private TextView tvEstoque;
    private TextView tvPreco;

    private TextView tvNrItens;
    private TextView tvValorTotal;

    /**
     * Result of the latest search. Each search replaces it, and index and the image arrows point
     * into it.
     */
    private ArrayList<Produto> produtos = new ArrayList<>();
    /**
     * Used for the searches and to reread a product from the database when an item is confirmed.
     */
    private DBProduto bdProduto = new DBProduto();
    private Venda venda;
    /**
     * Product picked last. Its MULTIPLO_VENDA and QTD_CAIXA set the step of the quantity buttons
     * and the check on keypad quantities.
     */
    private Produto produto = new Produto();
    /**
     * Scratch value for the step buttons. Each handler reloads it from item.getQTD() before using
     * it, so the starting -1 never enters a sum.
     */
    private double qtdItens = -1;
    /**
     * Sale item being edited; null means no product is picked. setarItem sets it, and a successful
     * confirmation, a zero-price rejection or removing a promoted item resets it to null.
     */
    private VendaItens item = null;
    /**
     * Position of the picked product in produtos, shared by list clicks and the image arrows. It
     * is set to -1 after a promoted item is removed.
     */
    private int index = 0;
    /**
     * Becomes true when quantity changes through the buttons or keypad and is not yet confirmed. A
     * list tap then asks for confirmation first, and the promotion menu entries stay hidden.
     */
    private boolean produtoEmAberto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so the order of these lines
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_vendas_adicionar_produtos2);
        // The activity exception handler is installed only when Global is not in debugging mode.
        if (!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();

        // If no sale is held, verificaVenda alerts and opens the sales list, and finish ends this
        // screen before any view is bound.
        venda = Global.getGlobal().venda;

        produtoEmAberto = false;
        verificaVenda();
        if (venda == null) {
            finish();
            return;
        }
        instanciarObjetos();
        // With no item yet, the company rule decides from the sale alone whether the price field
        // can be edited.
        etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(venda, null));
        inserirMascara();
        eventoEditText();
        eventoBotoes();
    }

    /**
     * Android calls this after onStart, so the sale loaded here replaces the one onCreate took
     * from Global. Only an id that finds exactly one sale is used. A non-numeric id becomes 0
     * through parseIntDef.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // recupera venda salva
        String id = savedInstanceState.getString("idVenda");
        if (id != null && !id.isEmpty()) {
            DBVenda dbVenda = new DBVenda();
            ArrayList<Venda> vendas = dbVenda.getVenda(ValidacaoUtils.parseIntDef(id, 0));
            if (vendas.size() == 1) {
                venda = vendas.get(0);
                venda.carregarItens();
                Global.getGlobal().venda = venda;
            }
        }
    }

    /**
     * The sale is written to the database before its id is saved, so the id read back in
     * onRestoreInstanceState refers to a stored row. For example, id 42 is kept as the string
     * "42".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // grava venda em edicao
        venda.gravar();
        outState.putString("idVenda", venda.getID() + "");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
        verificaVenda();
        // Filters are changed on PaginaVendasFiltros, so the button colour is refreshed each time
        // the screen returns: mustard while any filter is active, white otherwise.
        btFiltros.setTextColor(ContextCompat.getColor(this, FiltrosVendas.getInstance().temFiltroAtivo() ?  R.color.mustarda : R.color.white));
    }

    /**
     * Debounce pair for the search box. onDestroy removes a search still waiting, so it does not
     * run after the screen is gone.
     */
    private Runnable runnablePesquisa;
    private final Handler handlerPesquisa = new Handler();
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( runnablePesquisa != null)
            handlerPesquisa.removeCallbacks(runnablePesquisa);
    }

    private void instanciarObjetos() {
        etPesquisa = (EditText) findViewById(R.id.et_vendas_adicionar_produtos2_pesquisa);
        etPreco = (EditText) findViewById(R.id.et_vendas_adicionar_produtos2_preco);
        etQuantidade = (EditText) findViewById(R.id.et_vendas_adicionar_produtos2_quantidade);
        etDesconto = (EditText) findViewById(R.id.et_vendas_adicionar_produtos2_desconto);
        etTotal = (EditText) findViewById(R.id.et_vendas_adicionar_produtos2_total);
        btAdicionar1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos2_adicionar1);
        btAdicionar10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos2_adicionar10);
        btDiminuir1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos2_diminuir1);
        btDiminuir10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos2_diminuir10);
        btConfirmar = (ImageButton) findViewById(R.id.btn_vendas_adicionar_produtos2_confirmar);
        btFiltros = (Button) findViewById(R.id.btn_vendas_adicionar_produtos2_filtros);
        bt_menu = (ImageButton) findViewById(R.id.ib_menu);
        bt_anteriorImagem = (ImageButton) findViewById(R.id.ib_anterior);
        bt_proximaImagem = (ImageButton) findViewById(R.id.ib_proximo);
        ivProdutos = (ImageView) findViewById(R.id.iv_produtos);
        lvAdicionarProdutos = (ListView) findViewById(R.id.lv_vendas_adicionar_produtos2_lista);
        rlImagens = (RelativeLayout) findViewById(R.id.rl_apresenta_imagem);
        tvDesconto = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos2_desconto);
        tvNomeProduto = (TextView) findViewById(R.id.tv_produto_nome);
        tvEstoque = (TextView) findViewById(R.id.tv_produto_estoque);
        tvPreco = (TextView) findViewById(R.id.tv_produto_preco);
        tvNrItens = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos2_nr_itens);
        tvValorTotal = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos2_valor_total);
        // The discount label swaps its R$ and % sign to match TIPO_DESCONTO. Any other value keeps
        // the text from the layout.
        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
            String desc = tvDesconto.getText().toString().replace("R$", "%");
            tvDesconto.setText(desc);
        } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
            String desc = tvDesconto.getText().toString().replace("%", "R$");
            tvDesconto.setText(desc);
        }
        // Quantity starts at "0", and the sale totals appear before any product is picked.
        etQuantidade.setText("0");
        setarTotaisDaVenda();
    }

    private void inserirMascara() {
        // The watchers are attached before the discount is set to "0", so that first text already
        // passes through the percentage mask. With item still null, atualizarValores only reads
        // the discount text.
        PrecoMask = Mascara.monetaria(etPreco);
        etPreco.addTextChangedListener(PrecoMask);

        PrecoDescMask = Mascara.porcentagem(etDesconto);
        etDesconto.addTextChangedListener(PrecoDescMask);

        etDesconto.setText("0");
        atualizarValores();
    }

    private void pesquisar(){
        // When a load is active, the search is limited to its COD_BORD. Otherwise an empty code is
        // passed.
        String codLote = Global.getGlobal().existeCargaAtiva() ? Global.getGlobal().getCarga().getCOD_BORD() : "";

        // Passes the typed text, every FiltrosVendas filter and the sale's client. The client code
        // goes in a second time only when the customer-only filter is on, and an empty string
        // otherwise.
        produtos = bdProduto.getProdutosNovo(etPesquisa.getText().toString(),
                FiltrosVendas.getInstance().getForn(),
                FiltrosVendas.getInstance().getGrupo(),
                FiltrosVendas.getInstance().getSubgrupo(),
                FiltrosVendas.getInstance().getMarca(),
                FiltrosVendas.getInstance().isApenasProdutosComPromocao(),
                true,
                codLote,
                true,
        		false, false, null, venda.getCOD_CLI(),
                FiltrosVendas.getInstance().isApenasProdutosDoCliente() ? venda.getCOD_CLI() : "",
                FiltrosVendas.getInstance().getTipos());
        apresentarPesquisa(produtos);
    }

    private void apresentarPesquisaCodigo(String cod) {
        // A scanned code searches by product code only and ignores the filters.
        produtos = bdProduto.getProdutosPesquisaProdutosCodigo(cod);
        apresentarPesquisa(produtos);
    }

    private void eventoEditText() {
        etPesquisa.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Each keystroke cancels the search still waiting and schedules a new one 300 ms
                // later. Typing "abc" quickly therefore runs one search, 300 ms after the "c".
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> pesquisar();
                handlerPesquisa.postDelayed(runnablePesquisa, 300);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // setText fires the watcher above, so opening the screen schedules a first search with
        // empty text.
        etPesquisa.requestFocus();
        etPesquisa.setText("");
        // Shared by the price, quantity and discount fields with the native keyboard. Any edit
        // copies the fields back into item and recomputes the total.
        TextWatcher OnTextChangedListener = new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                        atualizarValores();
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }
                };

        // The price field has three modes. With a price table per item, a tap opens a table
        // picker. With TECLADO "aplicacao", a tap opens the in-app keypad. With "nativo", typing
        // goes through the watcher. The table-per-item mode is checked first and wins over the
        // keyboard setting.
        if(Global.getGlobal().getEmpresa().tabelaPrecoPorItem()){
            etPreco.setFocusable(false);
            etPreco.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etPreco.setOnClickListener(view -> {
                if(item != null){
                    // One label per table where the item has a base price above zero, showing the
                    // price with the sale's ACRE_TABELA and ACRE_TABELA2. indice preselects the
                    // item's own table, or the sale table when the item has none. Example: tables
                    // 1, 2 and 3 with table 2 unpriced give two labels, and an item on table 3
                    // gets indice 1.
                    ArrayList<String> precos = new ArrayList<>();
                    int indice = -1;
                    ArrayList<TabelaItem> tabelas = ValidacaoUtils.tabelasPreco(venda);
                    for(int i = 0; i < tabelas.size(); i++){
                        int tabela = tabelas.get(i).getTabela();
                        if(item.getPrecoPorTabela(tabela,0,0) > 0) {
                            double precoTabela = item.getPrecoPorTabela(tabela, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                            precos.add("Tabela " + tabela + ":   " + ValidacaoUtils.formatoMoeda(precoTabela));
                            if(tabela==item.getTABELA_ITEM() || (item.getTABELA_ITEM()==0 && tabela == venda.getTABELA())) // Não diminuir 1, aqui é igual
                                indice = precos.size() - 1;
                        }
                    }

                    // With no priced table the picker never opens, and item is left as it was.
                    if(precos.size() == 0){
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Nenhuma tabela disponível.");
                        return;
                    }

                    AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                    alerta.setTitle("Selecione um preco:");
                    alerta.setCancelable(false);
                    alerta.setNegativeButton("Cancelar", (dialogInterface, i) -> dialogInterface.cancel());
                    alerta.setPositiveButton("Confirmar", (dialogInterface, i) ->  {
                        dialogInterface.cancel();
                        if(item == null) return;
                        AlertDialog alert = (AlertDialog) dialogInterface;
                        // Reads the table number back from the label built above. "Tabela " is 7
                        // characters, so the number runs from character 7 up to the colon. This
                        // works only while the label keeps that prefix.
                        int posicao = alert.getListView().getCheckedItemPosition();
                        // With no preselected row and no tap, the checked position is -1, and item
                        // keeps its table and price.
                        if(posicao < 0) return;
                        String rotulo = alert.getListView().getItemAtPosition(posicao).toString();
                        // Example: the label "Tabela 12:   R$ 5,00" gives substring(7, 9), that is
                        // "12".
                        int tabela = Integer.parseInt(rotulo.substring(7, rotulo.indexOf(':')));
                        item.setTABELA_ITEM(tabela);
                        // The price is recomputed from the chosen table with the sale's
                        // surcharges. When the verba type is PERCENTUAL_VENDA, PRECO_TABELA
                        // follows the new price.
                        item.setPRECO(item.getPrecoPorTabela(item.getTABELA_ITEM(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
                        if (Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.PERCENTUAL_VENDA)) {
                            item.setPRECO_TABELA(item.getPRECO());
                        }

                        // When the Empresa flag tested here is set and the price is above the
                        // table's base price, the verba price is that base price. Otherwise it
                        // comes from abateDaVerba on PRECO_TABELA and PRECO.
                        if(Empresa.isSANTANA_FREIRE() && item.getPRECO() > item.getPrecoPorTabela(tabela, 0, 0)){
                            item.setPRECO_VERBA(item.getPrecoPorTabela(tabela, 0, 0));
                        }else{
                            item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                        }

                        // PRECO_PRODUTO always keeps the chosen table's base price, with both
                        // surcharges passed as 0.
                        item.setPRECO_PRODUTO(item.getPrecoPorTabela(tabela,0,0));

                        // The price is written without the currency sign. atualizarValores then
                        // reads it back into item.PRECO through removerMascaraMonetaria.
                        etPreco.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getPRECO()));
                        atualizarValores();
                    });
                    // The click handler is empty because the choice is read from the list's
                    // checked position when Confirmar is pressed.
                    alerta.setSingleChoiceItems(precos.toArray(new CharSequence[0]), indice, (dialogInterface, i) ->  {
                    });
                    alerta.create().show();

                }else{
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        }
        else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
            etPreco.setFocusable(false);
            etPreco.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etPreco.setOnClickListener(view -> {
                if(item != null){
                    // The 2 matches REQUEST_CODE_PRECO. The keypad result comes back through
                    // onTecladoResult into onActivityResult.
                    ValidacaoUtils.tecladoNumerico(this, "Preço", 2);
                }else{
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });

        }else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
            etPreco.addTextChangedListener(OnTextChangedListener);
        }

        if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {

            etQuantidade.setFocusable(false);
            etQuantidade.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etQuantidade.setOnClickListener(view -> {
                if(item != null){
                    // The 3 matches REQUEST_CODE_QUANTIDADE. That branch of onActivityResult
                    // checks the quantity against the product's sale multiple.
                    ValidacaoUtils.tecladoNumerico(this, "Quantidade", 3);
                }else{
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        }
        else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etQuantidade.addTextChangedListener(OnTextChangedListener);
        }

        if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {

            etDesconto.setFocusable(false);
            etDesconto.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etDesconto.setOnClickListener(view -> {
                if(item != null){
                	// The 4 matches REQUEST_CODE_DESCONTO. That branch of onActivityResult limits
                	// the discount to the product maximum or the volume maximum.
                	ValidacaoUtils.tecladoNumerico(this, "Desconto", 4);
                }else{
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        }
        else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
        	etDesconto.addTextChangedListener(OnTextChangedListener);
        }
    }

    private void eventoBotoes() {

        // Switches between the list and the image pane. The list comes back only when images are
        // showing and the list is hidden. Either way selecionarItemDaTela refreshes the footer and
        // the image for the product at index.
        bt_menu.setOnClickListener(view -> {
            if(rlImagens.getVisibility()==View.VISIBLE && lvAdicionarProdutos.getVisibility()==View.INVISIBLE){
                rlImagens.setVisibility(View.INVISIBLE);
                lvAdicionarProdutos.setVisibility(View.VISIBLE);

                selecionarItemDaTela();
            }else {
                lvAdicionarProdutos.setVisibility(View.INVISIBLE);
                rlImagens.setVisibility(View.VISIBLE);

                selecionarItemDaTela();
            }
        });

        bt_proximaImagem.setOnClickListener(view -> {
            // Forward movement stops at the last row the list view reports as visible, not at the
            // size of produtos.
            if (index < lvAdicionarProdutos.getLastVisiblePosition()) {
                if (!produtos.isEmpty()) {
                    // Pre-increment: index moves on first, and the product shown is the one at
                    // the new index.
                    Produto pr = produtos.get(++index);

                    // A product with no image name shows the unavailable-image drawable. Otherwise
                    // the file is loaded from the images folder.
                    if(pr.getIMAGEM() == null)
                        ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                    else ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarProdutos2.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + pr.getIMAGEM());
                    // The arrows ask nothing about produtoEmAberto: setarItem replaces item
                    // directly with the item for this product.
                    preencherDadosRodapeDaImagem(pr);
                    setarValoresDoProdutoNoEditTextRodapeLayout(pr);
                    produto = pr;
                    setarBotoesDeAdicionarPorQuantidade(pr);
                }

            }
        });

        bt_anteriorImagem.setOnClickListener(view -> {
            // index 0 is the first product, so the back arrow stops there.
            if (index > 0) {
                // Pre-decrement: index moves back, then the previous product is shown.
                Produto pr = produtos.get(--index);

                if(pr.getIMAGEM() == null)
                    ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
                else ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarProdutos2.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + pr.getIMAGEM());
                preencherDadosRodapeDaImagem(pr);
                setarValoresDoProdutoNoEditTextRodapeLayout(pr);
                produto = pr;
                setarBotoesDeAdicionarPorQuantidade(pr);
            }
        });

        // The step is MULTIPLO_VENDA when above zero, otherwise 1. Example: multiple 6 and
        // quantity 12 give 18. The "#.##" text is parsed back by atualizarValores, which turns a
        // locale comma into a dot, so 2.5 shown as "2,5" reads back as 2.5.
        btAdicionar1.setOnClickListener(view -> {
            if (item != null) {
                if (produto.getMULTIPLO_VENDA() > 0){
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + produto.getMULTIPLO_VENDA();
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }else{
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + 1;
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;
            } else if(item == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        // The step is QTD_CAIXA when above zero, otherwise 10. Example: a box of 12 takes quantity
        // 0 to 12.
        btAdicionar10.setOnClickListener(view -> {
            if (item != null) {
                if (produto.getQTD_CAIXA() > 0) {
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + produto.getQTD_CAIXA();
                    item.setQTD(qtdItens);

                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens = qtdItens + 10;
                    item.setQTD(qtdItens);

                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;
            } else if(item == null){
            	ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btDiminuir1.setOnClickListener(view -> {
            if (item != null) {
                // Decreasing happens only from a positive quantity. With a sale multiple, Math.max
                // keeps the result at 0 or above, so quantity 4 with multiple 6 becomes 0.
                if(item.getQTD() > 0) {
                    if (produto.getMULTIPLO_VENDA() != 0){
                        qtdItens = item.getQTD();
                        qtdItens = Math.max(0, qtdItens - produto.getMULTIPLO_VENDA());
                        item.setQTD(qtdItens);
                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                    }else{
                        qtdItens = item.getQTD();
                        qtdItens = qtdItens - 1;
                        item.setQTD(qtdItens);
                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                    }
                    atualizarValores();
                    produtoEmAberto = true;
                }
            } else if(item == null){
            	ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btDiminuir10.setOnClickListener(view -> {
            if (item != null) {
                // Both branches stop at 0 through Math.max. Example: quantity 5 with a box of 12
                // becomes 0, not -7.
                if (produto.getQTD_CAIXA() != 0) {
                    qtdItens = item.getQTD();
                    qtdItens = Math.max(0, qtdItens - produto.getQTD_CAIXA());
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                } else {
                    qtdItens = item.getQTD();
                    qtdItens = Math.max(0, qtdItens - 10);
                    item.setQTD(qtdItens);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etQuantidade.setText(df.format(item.getQTD()));
                }
                atualizarValores();
                produtoEmAberto = true;
            } else if(item == null){
            	ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        // Confirmation from this button passes no callback, so nothing runs after confirmarEdicao.
        btConfirmar.setOnClickListener(view -> {
            if(item!= null) {
                confirmarEdicao(null);
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        // A RESULT_OK coming back with REQUEST_CODE_FILTROS reruns the search with the new
        // filters.
        btFiltros.setOnClickListener(view -> {
            Intent intentFiltros = new Intent(this, PaginaVendasFiltros.class);
            startActivityForResult(intentFiltros, REQUEST_CODE_FILTROS);
        });
    }

    private void atualizarValores() {
        // The discount text is read first. With item null, nothing else in this method runs.
        String desc = etDesconto.getText().toString();
        Mascara.removerMascaraSemCifrao(desc).doubleValue();

        if (item != null) {
            boolean descontoAplicado = false;
            // A "valor" discount is applied only when it does not exceed the item's current total.
            // A "percentual" discount is applied only below 100. Example: 15 in percentual mode
            // sets DESC_PERC to 15, while 100 is not applied.
            if(!desc.equals("")) {
                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                    if (Mascara.removerMascaraSemCifrao(desc) <= item.getTotal()){
                        item.setDESC_VALOR(Mascara.removerMascaraSemCifrao(desc));
                        descontoAplicado = true;
                    }
                } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                    if (Mascara.removerMascaraSemCifrao(desc) < 100) {
                        item.setDESC_PERC(Mascara.removerMascaraSemCifrao(desc));
                        descontoAplicado = true;
                    }
                }
            }
            // The alert shows when no discount was applied this time and the item's stored
            // DESC_VALOR and DESC_PERC are both non-zero.
            if (!descontoAplicado && item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
            }
            // The price always comes from the masked price field, so whatever sets the field
            // decides item.PRECO.
            item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));

            // An empty quantity field is reset to "0". With the native watcher attached, that
            // setText re-enters this method once, now with "0".
            if (!etQuantidade.getText().toString().equals(""))
                item.setQTD(Double.parseDouble(etQuantidade.getText().toString().replace(',', '.')));
            else etQuantidade.setText("0");
            // The total is shown without a currency sign, using the quantity, price and discount
            // just copied in.
            etTotal.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getTotal()));
        }
    }

    /**
     * Reads the product at index. Does nothing when index does not point into produtos.
     */
    private void selecionarItemDaTela() {
        if (index < 0 || index >= produtos.size()) return;
        Produto pr = produtos.get(index);

        // Only the footer labels and the image change here. item and produto stay as they are.
        preencherDadosRodapeDaImagem(pr);
        ValidacaoUtils.setBitmapAndTagInImagemView(PaginaAdicionarProdutos2.this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + pr.getIMAGEM());
    }

    private void apresentarPesquisa(final ArrayList<Produto> produtos) {
        // Each search builds a new adapter and registers the tap and long-press handlers again, so
        // the position they receive matches the new list.
        ItemListAdapterVendaProdutos adapter = new ItemListAdapterVendaProdutos(getApplicationContext(), produtos);
        lvAdicionarProdutos.setAdapter(adapter);

        lvAdicionarProdutos.setOnItemClickListener((adapterView, view, position, id) -> {
            // The confirmation callback runs even when confirmarEdicao rejects the item, because
            // onResult is called from its finally block. The new product is selected only when
            // the item was saved.
            if(produtoEmAberto) {
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaAdicionarProdutos2.this, "Existe um produto não confirmado, deseja confirmar?",
                    () -> {
                        confirmarEdicao(new SGIRunnable<Boolean>() {
                            @Override
                            public void run(Boolean confirmado) {
                                if (!confirmado) return;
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
                        // "No" drops the unconfirmed edits: the new product is picked and
                        // setarItem replaces item without saving.
                        index = position;
                        produto = (Produto) adapterView.getItemAtPosition(position);
                        produtoEmAberto = false;
                        setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                        setarBotoesDeAdicionarPorQuantidade(produto);
                        atualizarValores();
                    });
            } else {
                // With nothing unconfirmed, the product is picked at once, and its saved or new
                // item fills the footer.
                index = position;
                produto = (Produto) adapterView.getItemAtPosition(position);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                setarBotoesDeAdicionarPorQuantidade(produto);
                atualizarValores();
            }
        });

        // A long press picks the product the way a tap does, with no produtoEmAberto prompt, and
        // then opens the item menu.
        lvAdicionarProdutos.setOnItemLongClickListener((parent, view, position, id) -> {
            index = position;
            produto = (Produto) parent.getItemAtPosition(position);
            TextView tvValor = view.findViewById(R.id.tv_vendas_produtos_list_item_valor);

            setarValoresDoProdutoNoEditTextRodapeLayout(produto);

            setarBotoesDeAdicionarPorQuantidade(produto);
            atualizarValores();
            //Exibir menu
            PopupMenu popup = new PopupMenu(getApplicationContext(), view);
            popup.getMenuInflater().inflate(R.menu.menu_lv_pagina_adicionar_produtos, popup.getMenu());

            MenuItem editarPromocao = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_editar_promocao);
            MenuItem excluirPromocao = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_excluir_promocao);
            MenuItem vencimentos = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_vencimentos);

            vencimentos.setVisible(true);

            // item here is the one setarItem just built or loaded for the pressed product, so the
            // title reflects whether that item already has a promotion.
            if(item.getID_PROMOCAO_ITN() > 0){
                editarPromocao.setTitle("Mudar Promoção");
            } else
                editarPromocao.setTitle("Aplicar Promoção");

            // Promotion entries show only with nothing unconfirmed and a positive quantity. The
            // expiry entry always shows.
            editarPromocao.setVisible(!produtoEmAberto && item.getQTD() > 0);
            excluirPromocao.setVisible(!produtoEmAberto && item.getQTD() > 0);

            popup.show();

            popup.setOnMenuItemClickListener(item1 -> {

                ArrayList<Promocao> promocoes;
                switch (item1.getItemId()){
                    case R.id.menu_lv_pagina_adicionar_produtos_editar_promocao:
                        // Promotions are looked up with the item's product code, the sale's
                        // TIPO_FAT, COD_FORM, client group and client city, and the user's
                        // COD_FUNC.
                        promocoes = new DBPromocao().getPromocoes(item.getCOD_PROD(),venda.getTIPO_FAT(),venda.getCOD_FORM(),venda.getClienteCodGrup(), 0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), 0);
                        if(promocoes.size() == 0){
                            ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos2.this,"Nenhuma promoção disponível para este produto.");
                            return true;
                        }
                        exibeAlertaPromocao(promocoes);
                        break;
                    case R.id.menu_lv_pagina_adicionar_produtos_excluir_promocao:
                        // Removing the promotion deletes the whole item from the sale, and only
                        // when the item has a promotion. The selection and footer are then reset,
                        // and the list is redrawn.
                        if(item.getID_PROMOCAO_ITN() > 0){
                            venda.apagarItem(item);
                            item = null;
                            produtoEmAberto = false;
                            index = -1;
                            setarTotaisDaVenda();
                            limparEditTextLayoutRodape();
                            lvAdicionarProdutos.invalidateViews();
                        }

                        break;
                    case R.id.menu_lv_pagina_adicionar_produtos_vencimentos:

                        // Fetches the stored batches of the product. A null result shows nothing.
                        // Otherwise a dialog lists them, and tapping a row does nothing.
                        new JsonListaArmazenadoProduto(PaginaAdicionarProdutos2.this, item.getCOD_PROD(), ret -> {

                            if(ret == null)
                                return;

                            ItemListAdapterProdutoArmazenado adapter1 = new ItemListAdapterProdutoArmazenado(PaginaAdicionarProdutos2.this, ret);
                            AlertDialog.Builder alerta = new AlertDialog.Builder(PaginaAdicionarProdutos2.this);
                            alerta.setTitle("Vencimentos do produto " + item.getCOD_PROD() + ":");
                            alerta.setCancelable(false);

                            alerta.setAdapter(adapter1, (dialogInterface, i) -> {});
                            alerta.setNegativeButton("Fechar", (dialogInterface, i) ->  {
                                dialogInterface.cancel();
                            });

                            alerta.create().show();
                        });

                        break;
                    default:break;
                }

                return true;
            });

            // Returning true consumes the long press, so no tap follows it.
            return true;
        });
    }

    /**
     * Public entry point used by the list, the arrows and the promotion dialog. All the work
     * happens in setarItem.
     */
    public void setarValoresDoProdutoNoEditTextRodapeLayout(final Produto produto) {
        setarItem(produto);
    }

    private void setarItem(Produto produto) {

        etQuantidade.refreshDrawableState();
        DecimalFormat df = new DecimalFormat("#.##");
        NumberFormat decimalFormat = new DecimalFormat("#0.00");

        // When the sale in Global already has items, a saved item of type "V" for this product is
        // searched. A found item is edited again instead of adding a second line.
        if (Global.getGlobal().venda.getITENS().size() > 0) {

            DBVendaItens dbItens = new DBVendaItens();
            VendaItens itemPertencente = dbItens.getItemPorProduto(produto.getCOD(), "V", 0, 0, null);

            if (itemPertencente != null) {
                item = itemPertencente;
                // With recalculaVenda on, a reused item is repriced: from the promotional table
                // when it has a promotion, otherwise from the sale's tables and billing type.
                if(Global.getGlobal().getEmpresa().recalculaVenda() && item.getID_PROMOCAO_ITN() > 0){
                    item.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                } else if (Global.getGlobal().getEmpresa().recalculaVenda())
                    item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());

                etQuantidade.setText(df.format(item.getQTD()));
                etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));

                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual"))
                    etDesconto.setText(decimalFormat.format(item.getDESC_PERC()));
                else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor"))
                    etDesconto.setText(decimalFormat.format(item.getDESC_VALOR()));
                // The quantity, price and discount fields must be filled before this call, because
                // atualizarValores copies the fields back into item and would otherwise overwrite
                // its values.
                atualizarValores();
                etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
                etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
            } else {
                // New item: linked to the sale id and the product code, and priced from the sale's
                // tables.
                etQuantidade.setText("0");
                item = new VendaItens();
                item.setID_VENDA_CAB(venda.getID());
                item.setCOD_PROD(produto.getCOD());

                // Promotional pricing is used only when the item has a promotion and the Empresa
                // flag tested here is set.
                if (item.getID_PROMOCAO_ITN() > 0 && Empresa.isMATHEUZAO()) {
                    item.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                } else {
                    item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                }

                Double preco = item.getPRECO();

                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());
                etPreco.setText(NumberFormat.getCurrencyInstance().format(preco));
                // The discount field is not reset in this branch, so atualizarValores applies
                // whatever discount text is on screen to the new item.
                atualizarValores();
                etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
                etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
            }
        } else {
            // A sale with no items always starts a new item, priced from the regular tables.
            etQuantidade.setText("0");
            item = new VendaItens();
            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD(produto.getCOD());
            item.setVERBA(produto.getVERBA());
            item.setDesc_max(produto.getDESC_MAX());
            item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
            Double preco = item.getPRECO();

            etPreco.setText(NumberFormat.getCurrencyInstance().format(preco));
            atualizarValores();
            etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
            etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
        }
    }

    private void preencherDadosRodapeDaImagem(Produto produto) {
        // Fills the image footer. The price uses the sale's table and ACRE_TABELA and is formatted
        // "#0.00", so 12.5 shows as "12.50".
        tvNomeProduto.setText(produto.getDESCRICAO());
        tvEstoque.setText(produto.getEstoqueB(venda) + "");
        DecimalFormat df = new DecimalFormat("#0.00");
        Double precoTabela = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
        tvPreco.setText(df.format(precoTabela));
    }

    /**
     * Codes matched in onActivityResult: 1 brings a scanned code, 2 to 4 keypad values, and 21 the
     * return from the filters screen.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_PRECO = 2;
    private static final int REQUEST_CODE_QUANTIDADE = 3;
    private static final int REQUEST_CODE_FILTROS = 21;
    
    private static final int REQUEST_CODE_DESCONTO = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only the characters before the first comma are kept, so "123,45" searches for "123".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Bundle bundle = intent.getExtras();
            String codBarras = bundle.getString("resultado");
            if (codBarras != null && codBarras.length() > 0) {
                String cod = new String();
                for (int i = 0; i < codBarras.length(); i++) {
                    if (codBarras.charAt(i) == ',')
                        break;
                    cod = cod + codBarras.charAt(i);
                }
                // The screen's layout has no code field to bind etCodigo to, so it stays null
                // and the scanned code only drives the search below.
                if (etCodigo != null)
                    etCodigo.setText(cod);
                apresentarPesquisaCodigo(cod);
            } else {
                ValidacaoUtils.exibeAlerta(this, codBarras);
            }
        }
        // The keypad only opens with item set, so item is not null here. The price is read back
        // from the field, so the mask decides the value.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PRECO) {
            if (intent.hasExtra("resultado")) {
                Bundle bundle = intent.getExtras();
                String resultado = bundle.getString("resultado");
                if (resultado != null && resultado.length() > 0) {
                    etPreco.setText(resultado);
                    item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));
                    atualizarValores();
                    ValidacaoUtils.exibeAlerta(this, resultado);
                }
            }
        }
        // The quantity is accepted only when quantidadePermitidaMultiploVenda allows it. A
        // rejected value leaves item and the field unchanged and shows the box size and multiple.
        // An empty result still marks the product as open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QUANTIDADE) {
            if (intent.hasExtra("resultado")) {
                Bundle bundle = intent.getExtras();
                String resultado = bundle.getString("resultado");

                if (resultado != null && resultado.length() > 0) {
                    ValidacaoUtils.exibeAlerta(this, resultado + " -- " + produto.getMULTIPLO_VENDA());

                    double qtd = Mascara.removerMascaraSemCifrao(resultado);

                    if(produto.quantidadePermitidaMultiploVenda(qtd)) {
                        item.setQTD(qtd);
                        DecimalFormat df = new DecimalFormat("#.##");
                        etQuantidade.setText(df.format(item.getQTD()));
                        atualizarValores();
                        produtoEmAberto = true;
                    }else{
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!( cx: " + produto.getQTD_CAIXA() + " mult.: " + produto.getMULTIPLO_VENDA() + ")");
                    }
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(),"Certifique-se que a quantidade é válida!");
                    produtoEmAberto = true;
                }
            }
        }
        // The product is reread from the database, and its DESC_MAX limits the discount.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DESCONTO) {
            if (intent.hasExtra("resultado")) {
                Bundle bundle = intent.getExtras();
                String resultado = bundle.getString("resultado");
                //Adicionar desconto
                if (resultado != null && resultado.length() > 0) {
                	double valorDigitado = Mascara.removerMascaraSemCifrao(resultado);
                	
                	DBProduto dbProduto = new DBProduto();
                	Produto prodZoom = dbProduto.getProdutoPorCodigo(produto.getCOD());
                	String tipoDesc = Global.getGlobal().getConfiguracao().getTIPO_DESCONTO();
                	
                	// The typed value is taken as is when it is within DESC_MAX, when the discount
                	// type is "valor", or when the Empresa flag tested here is set.
                	if(valorDigitado <= prodZoom.getDESC_MAX()
            		|| tipoDesc.equals("valor")
            		|| Empresa.isJOLBRINK()){
                		etDesconto.setText(resultado);
                        atualizarValores();
                	}else{
                		Double descMaximo;
                        // A user without volume-discount permission gets DESC_MAX. Example: a
                        // maximum of 5 with 8 typed writes "5.00" and shows the maximum.
                        if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda)){
                            DecimalFormat df = new DecimalFormat("#0.00");
                            etDesconto.setText(df.format(prodZoom.getDESC_MAX()));
                            atualizarValores();
                            if(prodZoom.getDESC_MAX() == 0){
                                ValidacaoUtils.exibeAlerta(this,"Não é permitido dar desconto neste produto .");
                            }else{
                                ValidacaoUtils.exibeAlerta(this,"O desconto máximo é de: "+prodZoom.getDESC_MAX()+" .");
                            }

                        }else{
                            // With permission, the volume maximum from the sale applies. Example:
                            // a maximum of 7 with 8 typed writes "7.00". A maximum of 0 writes
                            // "0.00".
                            venda.carregarDescontoVolumes();
                            descMaximo = venda.buscaDescontoVolumeMaximo(produto.getCOD(), produto.getDESC_MAX(), 0, 0);
                            if(descMaximo == 0){
                                valorDigitado = 0;
                                ValidacaoUtils.exibeAlerta(this,"Não é permitido dar desconto neste produto .");
                            }else if(valorDigitado > descMaximo){
                                valorDigitado = descMaximo; //SETAR O DESCONTO MAXIMO PERMITIDO
                                ValidacaoUtils.exibeAlerta(this,"O desconto máximo é de: "+descMaximo+" .");
                            }
                            DecimalFormat df = new DecimalFormat("#0.00");
                            etDesconto.setText(df.format(valorDigitado));
                            atualizarValores();
                        }

                    }            		
            	}
            }
        }
        // Filters returned with RESULT_OK run the search again using FiltrosVendas.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILTROS){
            pesquisar();
        }
    }

    private void setarBotoesDeAdicionarPorQuantidade(Produto produto){
        NumberFormat nf = new DecimalFormat("#0");

        // With neither a sale multiple nor a box size, the labels show the default steps of 1 and
        // 10.
        if(produto.getMULTIPLO_VENDA() == 0 && produto.getQTD_CAIXA() == 0){
            btAdicionar1.setText("+1");
            btAdicionar10.setText("+10");
            btDiminuir1.setText("-1");
            btDiminuir10.setText("-10");
        }else {
        	// The large buttons show the box quantity, or 10 without one, as they step by it.
        	if(produto.getQTD_CAIXA() > produto.getMULTIPLO_VENDA()){
        		// Example: a box of 12 with a multiple of 6 labels the large buttons "+12" and
        		// "-12".
        		btAdicionar10.setText("+" + nf.format(produto.getQTD_CAIXA()));
        		btDiminuir10.setText("-" + nf.format(produto.getQTD_CAIXA()));
            }else{
                // Here the box is not larger than the multiple, so the box size shows when it is
                // set, and 10 otherwise.
                btAdicionar10.setText("+" + nf.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10));
        		btDiminuir10.setText("-" + nf.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10));
            }
        	
        	// The fractional part decides the format: 2.5 - 2 = 0.5 shows "+2.5", while 6.0 goes
        	// through "#0" and shows "+6".
        	boolean isDecimal = (produto.getMULTIPLO_VENDA() - (int) produto.getMULTIPLO_VENDA()) > 0;
        	if(isDecimal){
        		btAdicionar1.setText("+" + produto.getMULTIPLO_VENDA());
        		btDiminuir1.setText("-" + produto.getMULTIPLO_VENDA());
        	}else{
        		btAdicionar1.setText("+" + nf.format(produto.getMULTIPLO_VENDA()));
        		btDiminuir1.setText("-" + nf.format(produto.getMULTIPLO_VENDA()));
        	}
        }
    }

    public void setarTotaisDaVenda(){
        // Totals are shown only when a sale is held. Item count uses "#.#", so 3.0 shows "3" and
        // 2.5 shows "2.5".
        if(venda != null){
            DecimalFormat df = new DecimalFormat("#.#");
            tvValorTotal.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
            tvNrItens.setText(df.format(venda.getTotalItens()));
        }
    }

    public void limparEditTextLayoutRodape(){
        etQuantidade.setText("0");
        etPreco.setText("");
        etTotal.setText("");
        // The discount field is cleared unless the Empresa flag tested here is set. In that case
        // the last discount stays on screen for the next product.
        if (!Empresa.isUNIDOS_VELA())
            etDesconto.setText("");
    }

    /**
     * onResult is called from the finally block, so it runs on every exit. confirmou becomes true
     * only after the company-specific branch below has run.
     */
    public void confirmarEdicao(SGIRunnable<Boolean> onResult) {
        boolean confirmou = false;

        try {
            // Checks run in this order. A missing item or zero quantity keeps the selection.
            if (item == null) {
                ValidacaoUtils.exibeAlerta(this, "Por favor, selecione um item.");
                return;
            } else if (item.getQTD() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Adicione a quantidade de itens.");
                return;
            } else if (item.getPRECO() == 0) {
                // A zero price or zero table price drops the item and clears the open flag, so the
                // user has to pick the product again.
                item = null;
                produtoEmAberto = false;
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Item sem preço! Não pode ser adicionado.");
                return;
            } else if (item.getPRECO_TABELA() == 0) {
                item = null;
                produtoEmAberto = false;
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Item sem preço! Não pode ser adicionado. [2]");
                return;
            }

            // The product is reread to check its SITUACAO "2" and EXTINTO "S", its Qtd_carga when
            // a load is active, and finally the sale's item limit.
            Produto produtoNovo = bdProduto.getProdutoPorCodigo(item.getCOD_PROD());
            if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produtoNovo.getSITUACAO().equals("2")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(),"Produto inativo. Favor verificar!");
                return;
            } else if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produtoNovo.getEXTINTO().equals("S")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(),"Produto extinto. Favor verificar!");
                return;
            } else if(Global.getGlobal().existeCargaAtiva() && item.getQTD() > produtoNovo.getQtd_carga()) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que permitida!");
                return;
            } else if(!Global.getGlobal().venda.validarLimiteItens(this, true,false))
                return;

            // Bloqueia venda abaixo do valor de tabela
            if (Global.getGlobal().getEmpresa().alteracaoPrecoApenasPraCima() && item.getID_COMBO() == 0) {

                // The reference is the sale table's price, or its promotional price for promoted
                // items. When that is 0, the fallback is table 1 for an even sale table and table
                // 2 for an odd one. Example: table 4 falls back to 1, and table 3 to 2.
                double precoTabela;

                boolean wasPar = venda.getTABELA() % 2 == 0;
                int tabela = wasPar ? 1 : 2;
                if (item.getID_PROMOCAO_ITN() > 0) {
                    precoTabela = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());

                    if (precoTabela == 0)
                        precoTabela = item.getPrecoPorTabelaPromocional(tabela, venda.getACRE_TABELA());

                } else {
                    precoTabela = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                    if (precoTabela == 0)
                        precoTabela = item.getPrecoPorTabela(tabela, venda.getACRE_TABELA());
                }
                precoTabela = ValidacaoUtils.truncateDouble(precoTabela);
                // Allows 0.10 below the reference. Example: a reference of 10.00 rejects 9.85.
                if (item.getPRECO() < precoTabela - 0.1) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + precoTabela);
                    return;
                }
            }

            // Type "V" is the same type setarItem searches for, so this item is found again when
            // its product is picked later.
            item.setTIPO("V");

            // For this Empresa flag, the price must lie between the product's table 1 and table 2
            // prices. Otherwise an alert shows and the item is not added.
            if (Empresa.isUNIDOS_SABAO()) {
                if (item.getPRECO() < item.getProduto().getPrecoPorTabela(1, 0)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo!");
                } else if (item.getPRECO() > item.getProduto().getPrecoPorTabela(2, 0)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo!");
                } else {
                    //Adicona virtualmente das vendas
                    if (venda.getID() == 0)
                        venda.gravar();
                    // A sale with id 0 is written first so it gets an id for the item. It is
                    // written again after the item is added.
                    item.setID_VENDA_CAB(venda.getID());

                    venda.adicionarItens(item);

                    venda.gravar();

                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Item adicionado!");
                    setarTotaisDaVenda();
                    item = null;
                    produtoEmAberto = false;
                    limparEditTextLayoutRodape();
                    lvAdicionarProdutos.invalidateViews();
                }
            } else if (Empresa.isMATHEUZAO()) {

                //validações estoque
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoNovo.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoNovo.getEstoqueB(venda) <= 0
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }
                // Stock checks apply only when the company's ESTOQUE_NEGATIVO is "N", the
                // product's BLOQ_ESTOQUE_NEGATIVO is "S" and the user's VALIDA_ESTOQUE is "S". The
                // first rejects stock of zero or less. This one rejects a quantity above stock, so
                // stock 5 refuses quantity 6.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoNovo.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoNovo.getEstoqueB(venda) < item.getQTD()
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produtoNovo.getEstoqueB(venda) + ").");
                    return;
                }

                // Promoted items use the promotional price as PRECO_TABELA. Others compare against
                // the sale table but store table 1's price as PRECO_TABELA. In both cases the
                // verba comes from abateDaVerba.
                double precoTabela;

                if (item.getID_PROMOCAO_ITN() > 0) {
                    precoTabela = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                    item.setPRECO_TABELA(precoTabela);
                    item.setPRECO_VERBA(item.abateDaVerba(precoTabela, item.getPRECO()));
                } else {
                    precoTabela = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                    item.setPRECO_TABELA(item.getPrecoPorTabela(1, venda.getACRE_TABELA()));
                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                }
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(venda.getTABELA(), 0, 0));

                // Quantity is non-zero after the earlier checks, so the unit price is the total
                // over quantity, truncated. Example: table 20, Desc_max 10 and VERBA 5 allow 18.00
                // to 21.00.
                double venderPor = ValidacaoUtils.truncateDouble(item.getTotal() / item.getQTD());

                if (venderPor < (1 - item.getDesc_max() / 100.0) * precoTabela) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo! R$ " + (precoTabela * (1 - item.getDesc_max() / 100.0)));
                } else if (venderPor > precoTabela * (item.getVERBA() / 100.0 + 1)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o permitido!");
                } else {
                    //Adiciona virtualmente das vendas

                    // Alerta de estoque mínimo
                    if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                            && produtoNovo.getEstoqueB(venda) <= produtoNovo.getQTD_MIN_B()
                            && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                        // The minimum-stock alert only warns: the item is still added.
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto com estoque mínimo(" + produtoNovo.getEstoqueB(venda) + ").");
                    }

                    if (venda.getID() == 0)
                        venda.gravar();
                    item.setID_VENDA_CAB(venda.getID());

                    venda.adicionarItens(item);

                    venda.gravar();

                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Item adicionado!");
                    setarTotaisDaVenda();
                    item = null;
                    produtoEmAberto = false;
                    limparEditTextLayoutRodape();
                    lvAdicionarProdutos.invalidateViews();
                }
            } else {

                //validações estoque
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoNovo.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoNovo.getEstoqueB(venda) <= 0
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    // Same zero-stock block as the branch above. The quantity check below also
                    // needs bloqEstoqueNegativo.
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }

                if (Global.getGlobal().getEmpresa().bloqEstoqueNegativo() &&
                        Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoNovo.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoNovo.getEstoqueB(venda) < item.getQTD()
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produtoNovo.getEstoqueB(venda) + ").");
                    return;
                }

                // The limit multiplies PRECO_TABELA. Example: 1.2 with a table price of 10 rejects
                // any price above 12.
                if (Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima() != null && item.getPRECO() > item.getPRECO_TABELA()) {

                    double percentualMaximo = Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima();
                    Double precoMaximo = item.getPRECO_TABELA() * percentualMaximo;

                    if (item.getPRECO() > precoMaximo) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo permitido!");
                        return;
                    }
                }

                //Adiciona virtualmente das vendas
                if (venda.getID() == 0)
                    venda.gravar();
                // atualizarPrecoTabela refreshes PRECO_TABELA before the minimum check below uses
                // it.
                item.setID_VENDA_CAB(venda.getID());
                item.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(),
                        venda.getACRE_TABELA2());

                // Runs when DESC_MAX is positive, or when the company also checks products with no
                // discount allowed. Example: table 50 with DESC_MAX 4 gives a minimum of 48, and
                // 47.98 is rejected.
                if(produtoNovo.getDESC_MAX() > 0 || Global.getGlobal().getEmpresa().descontoMaximoZeradoValidaPreco()){
                    double venderPor = ValidacaoUtils.truncateDouble(item.getTotal() / item.getQTD());
                    double precoIndicado = item.getPRECO_TABELA() * (1 - produtoNovo.getDESC_MAX() / 100.0);
                    if (venderPor < precoIndicado - 0.01) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Valor menor que o mínimo permitido (" + ValidacaoUtils.formatoMoeda(precoIndicado) + ")!");
                        return;
                    }
                }

                // The item is added only after every check passed, then the sale is written and
                // the footer is cleared for the next product.
                venda.adicionarItens(item);

                venda.gravar();

                ValidacaoUtils.exibeAlerta(this, "Item adicionado!");
                setarTotaisDaVenda();
                item = null;
                produtoEmAberto = false;
                limparEditTextLayoutRodape();
                lvAdicionarProdutos.invalidateViews();
            }
            // Reached after the company-specific branch without an early return.
            confirmou = true;
        } finally {
            // A list tap waiting on this call picks the new product only when confirmou is true.
            if (onResult != null)
                onResult.run(confirmou);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens PaginaVendas with SetarTAB "TRUE" and closes this screen instead of returning
        // to the previous one.
        Bundle bundle = new Bundle();
        bundle.putString("SetarTAB", "TRUE");
        Intent it = new Intent(this, PaginaVendas.class);
        it.putExtras(bundle);
        startActivity(it);
        finish();
    }

    public void verificaVenda() {
        // Only alerts and opens the sales list. Closing this screen is left to the caller, as
        // onCreate does.
        if (venda == null) {
            ValidacaoUtils.exibeAlerta(this, "Venda inválida! Tente novamente.");
            startActivity(new Intent(this, PaginaListaVendas.class));
        }
    }

    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {

        // Keypad results go through onActivityResult, so the price, quantity and discount rules
        // apply the same way to both routes.
        onActivityResult(requestCode, resultCode, data);
    }

    public void exibeAlertaPromocao(ArrayList<Promocao> promocoes){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Promoções disponíveis para produto selecionado:");
        alerta.setIcon(R.drawable.promocao);
        alerta.setNegativeButton("Fechar", (dialogInterface, i) ->  dialogInterface.cancel());

        // The adapter gets the sale table and ACRE_TABELA for its prices. The second setAdapter
        // call supplies the row click listener.
        ItemListAdapterPromocao adapter = new ItemListAdapterPromocao(getApplicationContext(),promocoes, venda.getTABELA(), venda.getACRE_TABELA());

        alerta.setCancelable(false);
        alerta.setAdapter(adapter, null);
        alerta.setAdapter(adapter, (dialogInterface, position) -> {
            Promocao pro = adapter.getItem(position);
            double preco = 0;
            double precoNovo;

            // The current price comes from the promotional table when the item already has a
            // promotion, otherwise from the sale table.
            if(item.getID_PROMOCAO_ITN() > 0){
                preco = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
            }else{
                preco = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
            }

            precoNovo = pro.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

            AlertDialog.Builder alerta1 = new AlertDialog.Builder(PaginaAdicionarProdutos2.this);
            alerta1.setTitle("Promoções válidas para o produto:");

            // Shows both prices, the minimum quantity and whether discount is accepted.
            // BLOQUEAR_DESCONTO "S" shows "Não".
            alerta1.setMessage("Preço Atual: " + NumberFormat.getCurrencyInstance().format(preco) + "\n"
                    + "Preço Novo: " + NumberFormat.getCurrencyInstance().format(precoNovo) + "\n"
                    + "Qtd. minima: " + pro.getPromocaoITN().getQTD_MINIMA() + "\n"
                    + "Aceita Desc: " + (pro.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
            alerta1.setPositiveButton("Confirmar", (dialogInterface1, i1) ->  {
                double precoPromocao;

                // For this Empresa flag, the promotion price becomes both PRECO and PRECO_TABELA,
                // and the quantity is raised to the minimum. Example: quantity 2 with a minimum of
                // 6 becomes 6.
                if(Empresa.isMATHEUZAO()) {

                    item.setID_PROMOCAO_ITN(pro.getID_PROMOCAO_ITN());
                    precoPromocao = pro.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                    item.setPRECO(precoPromocao);
                    item.setPRECO_TABELA(precoPromocao);
                    item.setPRECO_VERBA(item.abateDaVerba(precoPromocao, item.getPRECO()));

                    if(item.getQTD() < pro.getPromocaoITN().getQTD_MINIMA())
                        item.setQTD(pro.getPromocaoITN().getQTD_MINIMA());

                } else{
                    // A value promotion uses the promotion's table price. A percentage promotion
                    // scales the item's table price by one minus the fraction. Example: 10.00 with
                    // 0.15 gives 8.50. Both set PRECO_TABELA and PRECO_VERBA to that price.
                    if(pro.getPromocaoCAB().isValor()){
                        item.setID_PROMOCAO_ITN(pro.getID_PROMOCAO_ITN());
                        precoPromocao = pro.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                        item.setPRECO(precoPromocao);
                        item.setPRECO_TABELA(item.getPRECO());
                        item.setPRECO_VERBA(item.getPRECO());
                    }else {
                        item.setID_PROMOCAO_ITN(pro.getID_PROMOCAO_ITN());
                        precoPromocao = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) * (1 - pro.getPercentualDescontoPorTabela(venda.getTABELA()));
                        item.setPRECO(precoPromocao);
                        item.setPRECO_TABELA(item.getPRECO());
                        item.setPRECO_VERBA(item.getPRECO());
                    }
                }
                // PRECO_PRODUTO keeps the sale table's base price without surcharges, whatever the
                // promotion did to PRECO.
                item.setPRECO_PRODUTO(item.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                item.carregarPromocao();

                // Applying the promotion confirms the item right away. setarItem then reloads this
                // product's saved item, so the footer shows what was stored.
                confirmarEdicao(null);
                setarValoresDoProdutoNoEditTextRodapeLayout(produto);
                setarBotoesDeAdicionarPorQuantidade(produto);
                atualizarValores();
                lvAdicionarProdutos.invalidateViews();

                dialogInterface1.dismiss();
            });

            alerta1.setNegativeButton("Fechar", (dialogInterface12, i12) ->  dialogInterface12.cancel());

            alerta1.show();

        });

        alerta.show();
    }
}
