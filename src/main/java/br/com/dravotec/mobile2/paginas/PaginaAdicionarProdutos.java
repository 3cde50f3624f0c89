/*
 * Lets a salesperson search products and add them, with price, quantity and discount, to the sale
 * held in Global. onCreate binds the views, masks and click handlers, then the search-key spinner
 * picks a mode: text search, supplier or brand, group and subgroup, or promotional action. Each
 * mode queries DBProduto and hands the list to apresentarPesquisa. Tapping a row loads the product
 * into the shared item through setarItem, and the step buttons, keypad results and text watchers
 * change it. atualizarValores copies the fields back into item, and confirmarEdicao validates the
 * line before adding it to the sale and saving. The fields item, produto, index and
 * produtoEmAberto carry the current selection between all of these handlers.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.ChavePesquisaProdutos;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.JsonListaArmazenadoProduto;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterAcoesPromocionais;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFornecedores;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMarcas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutoArmazenado;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterPromocao;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterSubgrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVendaProdutos;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IUseTecladoNumerico so the in-app numeric keypad can return its result through
 * onTecladoResult, which feeds the same dispatcher as a normal activity result.
 */
public class PaginaAdicionarProdutos extends Activity implements IUseTecladoNumerico {

	/**
	 * Set to 2, 3 or 4 just before the keypad opens for price, quantity or discount. Being static,
	 * the value is shared by every instance of this screen; the result branch taken in
	 * onActivityResult is chosen by the requestCode passed back.
	 */
	private static int REQUEST_CODE = 1;
	
	private TextView tvNomeProduto, tvEstoque, tvPreco, tvNrItens, tvValorTotal, tvDesconto; //TextViews( canto inferior da tela.)
	
	/**
	 * Taken from Global in onCreate and replaced in onRestoreInstanceState; its client code, price
	 * table, surcharges and billing type feed every query and price calculation on this screen.
	 */
	private Venda venda; //Objeto Venda que armazena todos os dados da venda.
	/**
	 * Result of the most recent search; every search mode replaces it, and index points into it
	 * for the image browser and selecionarItemDaTela.
	 */
	private ArrayList<Produto> produtos = new ArrayList<Produto>(); //lista de produtos pesquisado BD
	private DBProduto bdProduto = new DBProduto(); //Objeto utilizado para consulta ao banco de dados
	/**
	 * Product currently selected in the list or image browser; its sale multiple and box quantity
	 * decide the step of the plus and minus buttons and the label they show.
	 */
	private Produto produto = new Produto(); //Objeto utilizado para setar o item selecionado do ListView
	/**
	 * Scratch value for the step buttons; each button reloads it from item before changing it, so
	 * the starting -1 is never used in a calculation.
	 */
	private double qtdItens = -1; //Variavel para armazenar a quantidade do produto
	/**
	 * Sale line being edited. Null means nothing is selected, and every button then only shows
	 * "Selecione um item!". setarItem fills it, and a successful confirmation or a removal sets it
	 * back to null.
	 */
	private VendaItens item = null; //Objeto que sera setado com os valores adicionados pelo usuario e adicionado a venda
	private String filtroFornecedor=""; // Filtro por Fornecedor
	/**
	 * Group code chosen under the current supplier or brand; reset to empty whenever the supplier
	 * or brand changes, so the first search after that change runs without a group filter.
	 */
	private String filtroGrupo=""; // Filtro por Grupo
	private String filtroMarca=""; // Filtro por Marca
	/**
	 * Group and subgroup codes for the group search mode (spinner position 4); the subgroup is
	 * reset to empty whenever the group changes.
	 */
	private String filtroGrupo2=""; // Filtro por Grupo
	private String filtroSubgrupo2=""; // Filtro por Subgrupo do Grupo
	/**
	 * Id of the chosen promotional action, parsed from the row text; ValidacaoUtils.parseIntDef
	 * yields 0 when the text is not a number.
	 */
	private Integer filtroAcaoPromocional=0; // Filtro por Ação promocional
	/**
	 * index is the position of the selected product in produtos; list clicks, the image arrows and
	 * the promotion removal (which sets -1) all move it.
	 */
	private int i = 0, index = 0;
	/**
	 * True once the quantity of the loaded item has been changed and not yet confirmed; while it
	 * is true a list click asks whether to confirm first, and the promotion menu entries are
	 * hidden.
	 */
	private boolean produtoEmAberto=false;
	
	
	//Layouts do XML pagina_vendas_adicionar_produtos.xml
	private EditText etPesquisa, etPreco, etQuantidade, etDesconto, etTotal;
	private RelativeLayout rlImagens;
	private LinearLayout llFonecedor, llAcaoPromocional, llGrupo2;
	private Button btAdicionar1, btAdicionar10, btDiminuir1, btDiminuir10;
	private ListView lvAdicionarProdutos;
	private ImageButton btConfirmar, bt_menu, bt_anteriorImagem, bt_proximaImagem;
	private Spinner spChavePesquisa, spPesquisaFornecedor, spPesquisaGrupo, spPesquisaGrupo2, spPesquisaSubgrupo2, spPesquisaAcaoPromocional;
	private ImageView ivProdutos;
	
	private EditText etCodigo;

	/**
	 * Watchers returned by Mascara and attached in inserirMascara; they reformat the price and
	 * discount fields as the text changes.
	 */
	private TextWatcher PrecoMask, PrecoDescMask;

    private ItemListAdapterAcoesPromocionais adAcaoPromocional;

    private ItemListAdapterSubgrupos adSubgrupos2;

	private ItemListAdapterGrupos adGrupos;
	
	private ItemListAdapterGrupos adGrupos2;
	
	private ItemListAdapterFornecedores adFornecedor;
	
	private ItemListAdapterMarcas adMarca;

	/**
	 * Pending delayed search; each keystroke replaces it after cancelling the previous one, and
	 * onDestroy removes it so no search runs after the screen is gone.
	 */
	private Runnable runnablePesquisa;
	/**
	 * Created with the activity, so the delayed searches are posted to the thread that builds the
	 * screen and may touch the list views directly.
	 */
	private final Handler handlerPesquisa = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the no-title flag and the hidden
		// soft keyboard are set before super.onCreate and the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pagina_vendas_adicionar_produtos);
		
		// The activity-wide exception handler is installed only outside debugging, so crashes stay
		// visible while debugging.
		if(!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        // The sale is read from Global after the login check; when it is null verificaVenda opens
        // the sale list and finishes, and the return below stops the view setup that would
        // dereference it.
        Global.verificaLogin();
		venda = Global.getGlobal().venda;
		produtoEmAberto = false;
		verificaVenda();
		if(venda == null){
			return;
		}

        // Must run first: every step below uses the view fields it binds, and it also writes the
        // sale totals into the footer.
        instanciarObjetos(); //Instanciar os objetos
		
		//Definir permissao da alteração do preco
		etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(venda, null));
        // Order matters: the masks are attached before the edit handlers, then the configured
        // search key is selected and the search spinner gets its adapter and listener, and the
        // buttons come last.
        inserirMascara(); //colocando mascara nos 'campos preco', 'desconto'.
        eventoEditText(); //Colocando eventos de clique nos 'campos preco', 'quantidade', 'desconto'.
        resgatarComponentes(); //Se preenchido, pegar e setar no ViewElement
        configurarComboChavePesquisa(); //Configurando combo 'Chave de pesquisa'
        eventoBotoes(); //Colocando evento de clique nos botoes 'menu', 'anteriorImagem', 'proximaImagem', 'confirmar',
	}
	
	
	/**
	 * Reloads the sale by the id saved in onSaveInstanceState. A non-numeric id becomes 0, and the
	 * sale and Global are replaced only when exactly one record is found, after which the
	 * configured search key is reselected.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		String id_venda =savedInstanceState.getString("idVenda");
		if(id_venda != null && !id_venda.isEmpty()){
			ArrayList<Venda> vendas = new DBVenda().getVenda( ValidacaoUtils.parseIntDef(id_venda, 0));
			if(vendas.size() == 1){
				venda = vendas.get(0);
				Global.getGlobal().venda = venda;
                resgatarComponentes();
        
			}
		}
	}
	
	/**
	 * Writes the sale before reading its id, so the id stored in the bundle refers to a saved
	 * record that onRestoreInstanceState can load.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if(this.venda != null){
			this.venda.gravar();
			savedInstanceState.putString("idVenda", ""+this.venda.getID());
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Login and sale are checked again each time the screen comes back, since either may have
	 * changed while it was in the background.
	 */
	@Override
	protected void onResume() {
	    super.onResume();

	    Global.verificaLogin();
        verificaVenda();
	}

	/**
	 * Cancels a search still waiting on the handler so it does not fire against a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(runnablePesquisa != null) {

			handlerPesquisa.removeCallbacks(runnablePesquisa);
		}
	}


	/**
	 * Instanciando os objetos pegando 'id'
	 */
	private void instanciarObjetos() {
        //EditText
		etPesquisa = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_pesquisa);
        etPreco = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_preco);
        etQuantidade = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_quantidade);
        etDesconto = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_desconto);
        etTotal = (EditText) findViewById(R.id.et_vendas_adicionar_produtos_total);
        //Button
        btAdicionar1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1);
        btAdicionar10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_adicionar10);
        btDiminuir1 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_diminuir1);
        btDiminuir10 = (Button) findViewById(R.id.btn_vendas_adicionar_produtos_diminuir10);
        btConfirmar = (ImageButton) findViewById(R.id.btn_vendas_adicionar_produtos_confirmar);
        bt_menu = (ImageButton) findViewById(R.id.ib_menu);
        bt_anteriorImagem = (ImageButton) findViewById(R.id.ib_anterior);
        bt_proximaImagem = (ImageButton) findViewById(R.id.ib_proximo);
        //ImageView
        ivProdutos = (ImageView) findViewById(R.id.iv_produtos);
        //ListView
        lvAdicionarProdutos = (ListView) findViewById(R.id.lv_vendas_adicionar_produtos_lista);
		//Spinner
		spChavePesquisa = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_chave_pesquisa);    
		spPesquisaFornecedor = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_fornecedor);
		spPesquisaGrupo = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo);
		spPesquisaAcaoPromocional = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_acao_promocional);
		spPesquisaGrupo2 = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo2);
		spPesquisaSubgrupo2 = (Spinner) findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_subgrupo2);
		//LinearLayout
		llFonecedor = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_fornecedor);
		llAcaoPromocional = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_acao_promocional);
		llGrupo2 = (LinearLayout) findViewById(R.id.ll_vendas_adicionar_produtos_pesquisa_grupo2);
		//RelativeLayout
		rlImagens = (RelativeLayout) findViewById(R.id.rl_apresenta_imagem);
		//TextView
		tvDesconto = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_desconto);//% ou R$, depende das configuracoes
		tvNomeProduto = (TextView) findViewById(R.id.tv_produto_nome);
		tvEstoque = (TextView) findViewById(R.id.tv_produto_estoque);
		tvPreco = (TextView) findViewById(R.id.tv_produto_preco);
		tvNrItens = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_nr_itens);
		tvValorTotal = (TextView) findViewById(R.id.tv_vendas_adicionar_produtos_valor_total);
	
		//Alterando "Desconto" para % ou R$, depende das configuracoes
		if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual"))
        	tvDesconto.setText(tvDesconto.getText().toString().replace("R$", "%"));
        else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor"))
           tvDesconto.setText(tvDesconto.getText().toString().replace("%", "R$"));
		
		// Starts in description search with quantity "0"; the totals then show the sale as it
		// stands when the screen opens.
		spChavePesquisa.setSelection( 0);
        etQuantidade.setText("0");
		setarTotaisDaVenda();
	}

	/**
	 * Inserir mascara nos EditText( Preco, Desconto)
	 */
	private void inserirMascara() {
	    // Price gets a monetary mask and discount a percentage mask; the discount field is then
	    // set to "0" so it starts with a parseable value.
	    PrecoMask = Mascara.monetaria(etPreco);
        etPreco.addTextChangedListener(PrecoMask);

        //Mascara para Desconto (%)
        PrecoDescMask = Mascara.porcentagem(etDesconto);
        etDesconto.addTextChangedListener(PrecoDescMask);
        etDesconto.setText("0");

        // item is still null here, so this call changes no item and only reads the discount text.
        atualizarValores();
    }

	/**
	 * Pesquisa de produto por descricao
	 * @param promocao
	 * 		- repassado à pesquisa de produtos
	 * @param filtraProdutosVendidosCliente
	 * 		- se for true, filtra a pesquisa pelos produtos vendidos ao cliente da venda
	 */
	private void pesquisarDescricao(final boolean promocao, final boolean filtraProdutosVendidosCliente) {
	    // Removes the watcher left by a previous description mode, so switching between spinner
	    // positions 0, 2 and 3 never leaves two watchers running two searches per keystroke.
	    if(watcherPesquisaDescricao != null){
            etPesquisa.removeTextChangedListener(watcherPesquisaDescricao); // Unset the current listener
        }
		// Debounced search: every text change cancels the pending search and schedules a new one
		// 300 ms later, so typing "abc" quickly runs a single query for "abc".
		watcherPesquisaDescricao = new TextWatcher(){
			String[] nome = null;

            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is copied now because the CharSequence passed in can change before the
                // delayed search runs.
                final String textViewCopy = s.toString();
				//Limpando a fila de execução
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> {
					// Words split on single spaces are passed as separate search terms, for
					// example "caf mol" becomes ["caf", "mol"].
					nome = textViewCopy.split(" ");

					//Se existir carga, filtrar os produtos por carga
					if(Global.getGlobal().existeCargaAtiva()){
						// With an active load, the load's COD_BORD restricts the results. The
						// client code is always passed, and is passed a second time as the last
						// argument only in the "sold to this client" mode; otherwise that argument
						// is empty.
						produtos = bdProduto.getProdutos(nome, promocao, true, Global.getGlobal().getCarga().getCOD_BORD(),true, false, false, null, venda.getCOD_CLI(), filtraProdutosVendidosCliente ? venda.getCOD_CLI() : "");
					}else{
						produtos = bdProduto.getProdutos(nome, promocao, true,"",true, false, false, null, venda.getCOD_CLI(), filtraProdutosVendidosCliente ? venda.getCOD_CLI() : "");
					}
					apresentarPesquisa(produtos);
				};
				handlerPesquisa.postDelayed(runnablePesquisa, 300); // Esperar 300ms antes de executar
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etPesquisa.addTextChangedListener(watcherPesquisaDescricao);
		// Clearing the field fires the new watcher once, so a search is scheduled as soon as a
		// description mode is chosen.
		etPesquisa.setText("");
	}

    /**
     * Kept as a field so pesquisarDescricao can detach the previous watcher before attaching a new
     * one.
     */
    private TextWatcher watcherPesquisaDescricao;

    /**
	 * Pesquisar FORNECEDOR
	 * @param codFornecedor
	 * @param codGrupo
	 */
	private void pesquisarFornecedor( String codFornecedor, String codGrupo) {
		// Supplier and group go in the first two positions of getProdutosFornec; the load's
		// COD_BORD is added only when a load is active, otherwise an empty string is passed.
		if(Global.getGlobal().existeCargaAtiva()){
			produtos = bdProduto.getProdutosFornec( codFornecedor, codGrupo,"", Global.getGlobal().getCarga().getCOD_BORD(), true, false, false, null, venda.getCOD_CLI());
		}else{
		produtos = bdProduto.getProdutosFornec( codFornecedor, codGrupo,"","", true, false, false, null, venda.getCOD_CLI());
		}
		apresentarPesquisa(produtos);
	}

    /**
     * Pesquisar Grupo + subgrupo
     * @param codFornecedor
     * @param codGrupo
     */
    private void pesquisarGrupo2( String codFornecedor, String codGrupo) {
        // Called with the group and subgroup filters of mode 4; they go in the second and third
        // positions of getProdutosFornec with an empty first argument.
        if(Global.getGlobal().existeCargaAtiva()){
            produtos = bdProduto.getProdutosFornec( "", codFornecedor, codGrupo,Global.getGlobal().getCarga().getCOD_BORD(), true, false, false, null, venda.getCOD_CLI());
        }else{
            produtos = bdProduto.getProdutosFornec( "", codFornecedor, codGrupo,"", true, false, false, null, venda.getCOD_CLI());
        }
        apresentarPesquisa(produtos);
    }
	
	/**
	 * Pesquisar MARCA
	 * @param codMarca
	 * @param codGrupo
	 */
	private void pesquisarMarca( String codMarca, String codGrupo) {
		// Brand search, restricted to the active load's COD_BORD when one exists, with the sale's
		// client code passed as in the other searches.
		if(Global.getGlobal().existeCargaAtiva()){
			produtos = bdProduto.getProdutosMarca( codMarca, codGrupo, Global.getGlobal().getCarga().getCOD_BORD(), true, false, false, null, venda.getCOD_CLI());
		}else{
		produtos = bdProduto.getProdutosMarca( codMarca, codGrupo,"", true, false, false, null, venda.getCOD_CLI());
		}		
		apresentarPesquisa(produtos);
	}

	private void pesquisarAcaoPromocional(int idPromocao) {

        // The active volume discounts for the chosen id give the grouping code; it stays empty
        // when the id is 0 or no discount is found, and the product query then receives an empty
        // grouping code.
        ArrayList<DescontoVolume> descontosVolumes = DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, idPromocao, "", "N");
        String codAgrupamento = "";
        if (idPromocao > 0 && descontosVolumes != null && descontosVolumes.size() > 0) {
            codAgrupamento = descontosVolumes.get(0).getCOD_AGR();
        }
        if(Global.getGlobal().existeCargaAtiva()) {
            produtos = bdProduto.getProdutosAcaoPromocional( codAgrupamento, Global.getGlobal().getCarga().getCOD_BORD(), true, false, false, null, null, venda.getCOD_CLI());
        } else {
            produtos = bdProduto.getProdutosAcaoPromocional( codAgrupamento, "", true, false, false, null, null, venda.getCOD_CLI());
        }
        apresentarPesquisa(produtos);
    }
	
	/**
	 * Pesquisar por CODIGO
	 * @param codigo
	 */
	private void apresentarPesquisaCodigo(String codigo) {
		// Search by product code as read from the scanner result; unlike the other modes it passes
		// no load or client filter.
		produtos = bdProduto.getProdutosPesquisaProdutosCodigo(codigo);
		apresentarPesquisa(produtos);
	}
	
	/**
	 * Coloca evento de clique nos EditText( 'etPreco', 'etQuantidade', 'etDesconto')
	 */
	private void eventoEditText(){

        //Se a opção estiver ativa, muda o comportamento ao clicar para iniciar a a tabela de preco
        if(Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
            // Not focusable, so a tap goes to the click listener instead of opening the soft
            // keyboard.
            etPreco.setFocusable(false);
            etPreco.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etPreco.setOnClickListener(v -> {
                if(item != null) {
                    final ArrayList<String> tabelaList = new ArrayList<>();
                    // Only tables where the item's plain price is above zero are listed. The
                    // preselected row is the item's own table, or the sale's table when the item
                    // has table 0. Example: tables 1, 2 and 3 with table 2 priced at zero list
                    // rows for 1 and 3; with item table 0 and sale table 3, row 1 is preselected.
                    final ArrayList<TabelaItem> tabelaItens = ValidacaoUtils.tabelasPreco(venda);
                    int defaultPosition = -1;
                    for (int i = 0; i < tabelaItens.size(); i++) {
                        int tabela = tabelaItens.get(i).getTabela();
                        if (item.getPrecoPorTabela(tabela, 0d, 0d) > 0) {
                            tabelaList.add("Tabela " + tabela + ":   " + ValidacaoUtils.formatoMoeda(item.getPrecoPorTabela(tabela, venda.getACRE_TABELA(), venda.getACRE_TABELA2())));
                            if (tabela == item.getTABELA_ITEM() || (item.getTABELA_ITEM() == 0 && tabela == venda.getTABELA())) {
                                defaultPosition = tabelaList.size() - 1;
                            }
                        }
                    }

                    // With no priced table there is nothing to choose, so a mandatory alert is
                    // shown and no dialog opens.
                    if (tabelaList.size() == 0) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Nenhuma tabela disponível.");
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Selecione um preco:");
                    // Not cancelable, so the dialog closes only through Cancelar or Confirmar.
                    builder.setCancelable(false);
                    builder.setNegativeButton("Cancelar", (dialog, id) -> dialog.cancel());
                    builder.setPositiveButton("Confirmar", (dialog, id) -> {

                        dialog.cancel();
                        // item is checked again because it can be cleared by other handlers while
                        // the dialog is open.
                        if (item == null) {
                            return;
                        }

                        AlertDialog dlg = (AlertDialog) dialog;

                        // No row checked gives -1, and the confirm then changes nothing.
                        int posicao = dlg.getListView().getCheckedItemPosition();
                        if (posicao < 0) {
                            return;
                        }
                        // Reads the table number back from the row label built above: "Tabela " is
                        // 7 characters, so substring(7, 8) takes the single character after it,
                        // for example "Tabela 3:   R$ 10,00" gives 3.
                        int item_tabela = Integer.parseInt(dlg.getListView().getItemAtPosition(posicao).toString().substring(7, 8));
                        item.setTABELA_ITEM(item_tabela);

                        // The new price includes the sale's table surcharges. When the verba type
                        // is PERCENTUAL_VENDA the table price follows the chosen price, so no
                        // verba difference arises from this change.
                        item.setPRECO(item.getPrecoPorTabela(item.getTABELA_ITEM(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
                        if (Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.PERCENTUAL_VENDA)) {
                            item.setPRECO_TABELA(item.getPRECO());
                        }
                        // Under a company-specific flag, a price above the plain table price sets
                        // the verba price to that plain price; otherwise abateDaVerba derives it
                        // from the table price and the new price.
                        if (Empresa.isSANTANA_FREIRE() && item.getPRECO() > item.getPrecoPorTabela(item_tabela, 0d, 0d)) {
                            item.setPRECO_VERBA(item.getPrecoPorTabela(item.getTABELA_ITEM(), 0d, 0d));
                        } else {
                            item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                        }
                        // PRECO_PRODUTO keeps the plain table price, with no surcharge, for the
                        // chosen table.
                        item.setPRECO_PRODUTO(item.getPrecoPorTabela(item.getTABELA_ITEM(), 0d, 0d));
                        // The price is written to the masked field and atualizarValores reads it
                        // back into item, so field and item agree after the change.
                        etPreco.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getPRECO()));
                        atualizarValores();

                    });

                    // The click callback is empty because the chosen row is read from the list's
                    // checked position when Confirmar is pressed.
                    builder.setSingleChoiceItems(tabelaList.toArray(new CharSequence[0]), defaultPosition, (dialog, id) -> {
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        }
        else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
            etPreco.setFocusable(false);
            etPreco.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etPreco.setOnClickListener(v -> {
                if(item != null) {
                    // Opens the keypad with code 2; its answer returns through onTecladoResult to
                    // the price branch of onActivityResult.
                    REQUEST_CODE = 2;
                    ValidacaoUtils.tecladoNumerico(this, "Preço", 2);
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        } else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
            // Native keyboard mode: every edit of the price recalculates the item and the line
            // total.
            TextWatcher watcherValores = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    atualizarValores();
                }
            };
            etPreco.addTextChangedListener(watcherValores);
        }

        // Quantity follows the keyboard setting alone; in keypad mode the answer returns with code
        // 3.
        if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
            etQuantidade.setFocusable(false);
            etQuantidade.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etQuantidade.setOnClickListener(v -> {
                if(item != null) {
                    REQUEST_CODE = 3;
                    ValidacaoUtils.tecladoNumerico(this, "Quantidade", 3);
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        } else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
            TextWatcher watcherValores = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    atualizarValores();
                }
            };
            etQuantidade.addTextChangedListener(watcherValores);
        }

        // Discount input works the same way; in keypad mode the answer returns with code 4.
        if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
            etDesconto.setFocusable(false);

            etDesconto.setBackgroundResource(R.drawable.borda_edittext_clickable);
            etDesconto.setOnClickListener(v -> {
                if(item != null) {
                    REQUEST_CODE = 4;
                    ValidacaoUtils.tecladoNumerico(this, "Desconto", 4);
                } else {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                }
            });
        } else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
            TextWatcher watcherValores = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    atualizarValores();
                }
            };
            etDesconto.addTextChangedListener(watcherValores);
        }

	}

    /**
	 * Coloca evento de clique nos Botoes( 'menu', 'anterior', 'proximo', 'adionar1', 'adicionar10', 'diminuir1', 'diminuir10', 'Confirmar')
	 */
	private void eventoBotoes(){
		// Toggles between the product list and the image panel. It switches to the list only when
		// images are showing and the list is hidden; any other state shows the images. Both paths
		// refresh the footer for the product at index.
		bt_menu.setOnClickListener(v -> {
			if(rlImagens.getVisibility() == View.VISIBLE && lvAdicionarProdutos.getVisibility() == View.INVISIBLE){
				rlImagens.setVisibility(View.INVISIBLE);
				lvAdicionarProdutos.setVisibility(View.VISIBLE);
				selecionarItemDaTela();
			} else {
				lvAdicionarProdutos.setVisibility(View.INVISIBLE);
				rlImagens.setVisibility(View.VISIBLE);
				selecionarItemDaTela();
			}
		});
		
		// The next-image arrow advances only while index is below the list's last visible row, so
		// browsing stops at the last row currently on screen.
		bt_proximaImagem.setOnClickListener(v -> {
			if(index < lvAdicionarProdutos.getLastVisiblePosition()){
				if(!produtos.isEmpty()){
					Produto produtoEscolhido = produtos.get(++index);
					// A product with no image name shows the placeholder drawable instead of
					// loading a file from the images folder.
					if(produtoEscolhido.getIMAGEM()==null)
						ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
					else
						ValidacaoUtils.setBitmapAndTagInImagemView(this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produtoEscolhido.getIMAGEM());
					preencherDadosRodapeDaImagem(produtoEscolhido);
					setarValoresDoProdutoNoEditTextRodapeLayout(produtoEscolhido);
					// The footer fields and item are loaded for the new product before produto is
					// replaced, and the step buttons are relabelled for it.
					produto = produtoEscolhido;
					setarBotoesDeAdicionarPorQuantidade(produto);
				}
			}
		});

		bt_anteriorImagem.setOnClickListener(v -> {
			// The previous-image arrow stops at position 0.
			if(index > 0){
				Produto produtoEscolhido = produtos.get(--index);
				if(produtoEscolhido.getIMAGEM()==null)
					ivProdutos.setImageResource(R.drawable.imagem_indisponivel);
				else
					ValidacaoUtils.setBitmapAndTagInImagemView(this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produtoEscolhido.getIMAGEM());
				preencherDadosRodapeDaImagem(produtoEscolhido);
				setarValoresDoProdutoNoEditTextRodapeLayout(produtoEscolhido);
				produto = produtoEscolhido;
				setarBotoesDeAdicionarPorQuantidade(produto);
			}
		});
		
		
		// The +1 button adds the product's sale multiple when it has one, otherwise 1. Example:
		// multiple 6 and quantity 12 give 18, shown as "18"; the "#.##" pattern keeps at most two
		// decimals, so 1.5 shows as "1.5".
		btAdicionar1.setOnClickListener(v -> {
			if(item != null){
				if(produto.getMULTIPLO_VENDA() > 0.0){
					qtdItens = item.getQTD(); //quantidade é setada com o valor do item
					qtdItens += produto.getMULTIPLO_VENDA(); //quantidade é somada com o multiplo
					item.setQTD(qtdItens); //quantidade é atualizada
					DecimalFormat format = new DecimalFormat("#.##"); //formato numérico da quantidade deve ser assim
					etQuantidade.setText(format.format(item.getQTD())); //seta a qtde atualizado
				} else {
					qtdItens = item.getQTD();
					qtdItens += 1.0;
					item.setQTD(qtdItens);
					DecimalFormat format = new DecimalFormat("#.##");
					etQuantidade.setText(format.format(item.getQTD()));
				}
				atualizarValores(); //atualizando os appViewElements
				// Marks the line as changed but not confirmed, so a later list click asks for
				// confirmation first.
				produtoEmAberto = true;
			} else if(item == null){
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!"); //mostra uma mensagem de alerta
			}
		});

		// The +10 button adds the product's box quantity when it has one, otherwise 10.
		btAdicionar10.setOnClickListener(v -> {
			if(item != null){
				if(produto.getQTD_CAIXA() > 0){ 
					qtdItens = item.getQTD();
					qtdItens += produto.getQTD_CAIXA();
					item.setQTD(qtdItens);
					DecimalFormat format = new DecimalFormat("#.##");
					etQuantidade.setText(format.format(item.getQTD()));
				} else {
					qtdItens = item.getQTD();
					qtdItens += 10.0;
					item.setQTD(qtdItens);
					DecimalFormat format = new DecimalFormat("#.##");
					etQuantidade.setText(format.format(item.getQTD()));
				}
				atualizarValores();
				produtoEmAberto = true;
			} else if(item == null){
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}
		});
		
		// Decreasing is ignored when the quantity is already zero or less. With a sale multiple
		// the result is clamped at zero, for example quantity 4 and multiple 6 give 0.
		btDiminuir1.setOnClickListener(v -> {
			if(item != null){
				if(!(item.getQTD() <= 0.0)){
					if(produto.getMULTIPLO_VENDA() != 0.0){
						qtdItens = item.getQTD();
						qtdItens = Math.max(0.0, qtdItens - produto.getMULTIPLO_VENDA());
						item.setQTD(qtdItens);
						DecimalFormat format = new DecimalFormat("#.##");
						etQuantidade.setText(format.format(item.getQTD()));
					} else {
						qtdItens = item.getQTD();
						qtdItens -= 1.0;
						item.setQTD(qtdItens);
						DecimalFormat format = new DecimalFormat("#.##");
						etQuantidade.setText(format.format(item.getQTD()));
					}
					atualizarValores();
					produtoEmAberto = true;
				}
			} else if(item == null){
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}
		});
		
		// Decreases by the box quantity, or by 10 without one, and both paths clamp at zero:
		// quantity 5 and box 12 give 0.
		btDiminuir10.setOnClickListener(v -> {
			if(item != null){
				if(produto.getQTD_CAIXA() != 0){
					qtdItens = item.getQTD();
					qtdItens = Math.max(0.0, qtdItens - produto.getQTD_CAIXA());
					item.setQTD(qtdItens);
					DecimalFormat format = new DecimalFormat("#.##");
					etQuantidade.setText(format.format(item.getQTD()));
				} else {
					qtdItens = item.getQTD();
					qtdItens = Math.max(0.0, qtdItens - 10.0);
					item.setQTD(qtdItens);
					DecimalFormat format = new DecimalFormat("#.##");
					etQuantidade.setText(format.format(item.getQTD()));
				}
				atualizarValores();
				produtoEmAberto = true;
			} else if(item == null){
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}
		});
		
		// Confirmation with no callback; the outcome is shown only through confirmarEdicao's own
		// alerts.
		btConfirmar.setOnClickListener(v -> {
			if(item != null){
				confirmarEdicao(null);
			} else {
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}
		});
	}
	
	/**
	 * Define a atualizacao dos valores baseado na quantidade de itens * preco
	 */
	private void atualizarValores() {
		// Copies the discount, price and quantity fields into item and then shows the line total;
		// with no item loaded nothing is written.
		NumberFormat format = new DecimalFormat("#0.00");
		
		double desconto = Mascara.removerMascaraSemCifrao(etDesconto.getText().toString());
		
		if(item != null){
			
			// The discount is compared with item.getTotal() as it stands before this call applies
			// the new price and quantity. In "valor" mode it is accepted up to that total, so with
			// total 50 a discount of 60 keeps the previous value. In "percentual" mode it must be
			// below 100, so 100 is refused.
			if(!etDesconto.getText().toString().equals("")){
				//Se o tipo seja valor
				if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
					if(Mascara.removerMascaraSemCifrao(etDesconto.getText().toString()) <= item.getTotal()){
						item.setDESC_VALOR(Mascara.removerMascaraSemCifrao(etDesconto.getText().toString()));
					} else {
						// A refused discount raises the alert only when the item already holds
						// both a value and a percentage discount; otherwise it is ignored without
						// a message.
						if(item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0){
							//Mostra mensagem de alerta
							ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
						}
					}
				} else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
					if(Mascara.removerMascaraSemCifrao(etDesconto.getText().toString()) < 100){
						item.setDESC_PERC(Mascara.removerMascaraSemCifrao(etDesconto.getText().toString()));
					} else {
						if(item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0){
							ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
						}
					}
				} else {
					if(item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0){
						ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
					}
				}
			}else if(etDesconto.getText().toString().equals("")){
				if(item.getDESC_VALOR() != 0 && item.getDESC_PERC() != 0){
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
				}
			}
			
			// The masked price text is parsed back to a number and always overwrites the item
			// price.
			double v = Mascara.removerMascaraMonetaria(etPreco.getText().toString());
			item.setPRECO(v);
			// Commas become dots before parsing, so "1,5" becomes 1.5. An empty field is reset to
			// "0"; in native keyboard mode that text change runs this method again, which then
			// sets the quantity to 0.
			if(!etQuantidade.getText().toString().equals("")){
				double quantidade = Double.parseDouble(etQuantidade.getText().toString().replace(',', '.'));
				item.setQTD(quantidade);
			} else {
				etQuantidade.setText("0");
			}
			
			// The total shown is the item's own total after the new price, quantity and discount
			// have been applied.
			etTotal.setText(ValidacaoUtils.formatoMoedaSemChifrao(Double.valueOf(item.getTotal())));
		}
	}
	
	/**
	 * Chave pesquisa( Descricao, Codigo e Fornecedor)
	 */
	private void configurarComboChavePesquisa() {

        // Search keys come from ChavePesquisaProdutos for this sale. Positions 0, 2 and 3 use text
        // search (plain, promotional only, and only products sold to the client), 1 the supplier
        // or brand panel, 4 group and subgroup, and 5 promotional actions; other positions do
        // nothing.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ChavePesquisaProdutos.get(venda));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChavePesquisa.setAdapter(adapter);
        spChavePesquisa.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == 0) {
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    pesquisarDescricao(false, false);
                } else if (position == 1) {
                    etPesquisa.setVisibility(View.GONE);
                    llFonecedor.setVisibility(View.VISIBLE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    // A company setting shows brands instead of suppliers, reusing the same
                    // spinner and panel.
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
                    pesquisarDescricao(true, false);
                } else if (position == 3) {
                    etPesquisa.setVisibility(View.VISIBLE);
                    llFonecedor.setVisibility(View.GONE);
                    llAcaoPromocional.setVisibility(View.GONE);
                    llGrupo2.setVisibility(View.GONE);
                    pesquisarDescricao(false, true);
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Pesquisar por Fornecedor e Grupo por Fornecedor
     */
    private void configurarComboFornecedores() {
        List<Fornecedor> forns = new DBFornecedor().getFornecedores(true);
        Fornecedor f = new Fornecedor();
        f.setCOD_FORN("");
        f.setNOME_FAN("TODOS");
        f.setRAZAO_SOC("TODOS");
        f.setBLOQ_VENDEDOR("N");
        f.setBLOQ_CIDADE("N");
        forns.add(0, f);
        adFornecedor = new ItemListAdapterFornecedores(getApplicationContext(), forns);
        spPesquisaFornecedor.setAdapter(adFornecedor);
        spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // The code is read from the row's code TextView rather than from the adapter item.
                String codFornecedor = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();

                filtroFornecedor = codFornecedor; // Filtro por Fornecedor
                filtroGrupo = ""; // Filtro por Grupo

                // The group spinner is rebuilt for the chosen supplier. The search right after
                // this runs with the group reset to empty, and the group spinner's own listener
                // searches again when it reports its selection.
                List<GrupoProduto> grupofornec = new DBGrupo().getGruposFornecedor(filtroFornecedor);
                adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupofornec);
                spPesquisaGrupo.setAdapter(adGrupos);
                spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                        String codGrupo = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString(); // Código do Grupo

                        filtroGrupo = codGrupo; // Filtro por Grupo
                        pesquisarFornecedor(filtroFornecedor, filtroGrupo); // Pesquisar Fornecedor

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                pesquisarFornecedor(filtroFornecedor, filtroGrupo); // Pesquisar Fornecedor
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Pesquisar por Grupo + Subgrupo
     */
    private void configurarComboGrupos2() {
        List<GrupoProduto> grupo = new DBGrupo().getGrupos();
        GrupoProduto f = new GrupoProduto();
        f.setCOD_GRUP("");
        f.setDESCRICAO("TODOS");
        grupo.add(0, f);
        adGrupos2 = new ItemListAdapterGrupos(getApplicationContext(), grupo);
        spPesquisaGrupo2.setAdapter(adGrupos2);
        spPesquisaGrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                String codGrupo = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();

                filtroGrupo2 = codGrupo; // Filtro por Grupo
                filtroSubgrupo2 = ""; // Filtro por Subgrupo

                // Subgroups are listed for the chosen group, and a first search runs with the
                // subgroup reset to empty before the subgroup spinner reports a selection.
                List<SubgrupoProduto> sub = new DBSubgrupo().getSubgruposPorGrupo(filtroGrupo2);
                adSubgrupos2 = new ItemListAdapterSubgrupos(getApplicationContext(), sub);
                spPesquisaSubgrupo2.setAdapter(adSubgrupos2);
                spPesquisaSubgrupo2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                        String codSubgrupo = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString(); // Código do Subgrupo
                        filtroSubgrupo2 = codSubgrupo; // Filtro por Subgrupo

                        pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2); // Pesquisar Grupo + Subgrupo

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                pesquisarGrupo2(filtroGrupo2, filtroSubgrupo2); // Pesquisar Grupo + Subgrupo
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
	 * Pesquisar por Marca e Grupo por Marca
	 */
	private void configurarComboMarcas() {

		// A "TODAS" brand with an empty code is added at position 0; the brand list is put in the
		// supplier spinner, replacing any supplier adapter and listener set there before.
		List<Marca> marcas = new DBMarca().getMarcas();
		Marca marca = new Marca();
		marca.setCOD_MARCA("");
		marca.setDESCRICAO("TODAS");
		marcas.add(0, marca);
        adMarca = new ItemListAdapterMarcas(getApplicationContext(), marcas);
		spPesquisaFornecedor.setAdapter(adMarca);
		spPesquisaFornecedor.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {

				String codMarca = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();

				filtroMarca = codMarca; // Filtro por Marca
				filtroGrupo = ""; // Filtro por Grupo

				List<GrupoProduto> grupofornec = new DBGrupo().getGruposFornecedor(filtroFornecedor);
				adGrupos = new ItemListAdapterGrupos(getApplicationContext(), grupofornec);
				spPesquisaGrupo.setAdapter(adGrupos);
				spPesquisaGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {

						String codGrupo = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString(); // Código do Grupo

						filtroGrupo = codGrupo; // Filtro por Grupo
						pesquisarMarca(filtroMarca, filtroGrupo); // Pesquisar Marca

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				pesquisarMarca(filtroMarca, filtroGrupo); // Pesquisar Marca
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

    private void configurarComboAcaoPromocional() {

        // Lists every active volume discount and bonus for this sale; id 0 means no single
        // promotion is requested.
        adAcaoPromocional = new ItemListAdapterAcoesPromocionais(getApplicationContext(), DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(venda, 0, "", "N"));
        spPesquisaAcaoPromocional.setAdapter(adAcaoPromocional);
        spPesquisaAcaoPromocional.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                TextView tvCodigo = (TextView)view.findViewById(R.id.tv_grupo_clientes_codigo);

                // A non-numeric code becomes 0, and pesquisarAcaoPromocional then searches with an
                // empty grouping code.
                filtroAcaoPromocional = ValidacaoUtils.parseIntDef(tvCodigo.getText().toString(), 0);
                pesquisarAcaoPromocional(filtroAcaoPromocional); // Pesquisar por ação promocional
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
	
	/**
	 * Selecionando ChavePesquisaProdutos após retornar a página
	 */
	private void resgatarComponentes() {
        // Maps the configured key to a spinner position: descricao and codigo 0, fornecedor and
        // marca 1, grupo 4.
        if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("descricao")) {
            spChavePesquisa.setSelection( 0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("codigo")) {
            spChavePesquisa.setSelection( 0);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("fornecedor")) {
            spChavePesquisa.setSelection( 1);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("marca")) {
            spChavePesquisa.setSelection( 1);
        } else if (Global.getGlobal().getConfiguracao().getCHAVE_PES_ADC_PROD().equals("grupo")) {
            spChavePesquisa.setSelection( 4);
        }
	}
	
	/**
	 * Selecionando o item na mala do produto
	 */
	private void selecionarItemDaTela() {
		// Guards against an index of -1 after a promotion removal, or one left over from a
		// previous, longer result list.
		if(index < 0 || index >= produtos.size()) {
			return;
		}
		Produto produto = produtos.get(index);
		preencherDadosRodapeDaImagem(produto);
		ValidacaoUtils.setBitmapAndTagInImagemView(this, ivProdutos, Global.getGlobal().getPastaImagens() + "/" + produto.getIMAGEM());
	}
	
	/**
	 * Apresentar produtos pesquisados
	 * @param produtos
	 */
	private void apresentarPesquisa(ArrayList<Produto> produtos) {
		// Each search gets a new adapter, and the click listeners are attached again so they read
		// the current list through the adapter passed to them.
		ItemListAdapterVendaProdutos adapterProdutos = new ItemListAdapterVendaProdutos(getApplicationContext(), produtos);
		lvAdicionarProdutos.setAdapter(adapterProdutos);
		//Evento de clique
		lvAdicionarProdutos.setOnItemClickListener((arg0, arg1, position, arg3) -> {
			// A product with unconfirmed changes must be confirmed or discarded before another is
			// loaded. On confirm, the clicked product is loaded only when the item was saved.
			if(produtoEmAberto) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Existe um produto não confirmado, deseja confirmar?", () -> {
					confirmarEdicao(new SGIRunnable<Boolean>() {
						@Override
						public void run(Boolean valor) {
							if(!valor) return;
							index = position;
							produto = (Produto) arg0.getItemAtPosition(position);
							produtoEmAberto = false;
							setarValoresDoProdutoNoEditTextRodapeLayout(produto);
							setarBotoesDeAdicionarPorQuantidade(produto);
							atualizarValores();
						}
					});
				}, () -> {
					index = position;
					produto = (Produto) arg0.getItemAtPosition(position);
					produtoEmAberto = false;
					setarValoresDoProdutoNoEditTextRodapeLayout(produto);
					setarBotoesDeAdicionarPorQuantidade(produto);
					atualizarValores();
				});
			} else {
				// With nothing pending, the clicked product is loaded at once.
				index = position;
				produto = (Produto) arg0.getItemAtPosition(position);
				setarValoresDoProdutoNoEditTextRodapeLayout(produto);
				setarBotoesDeAdicionarPorQuantidade(produto);
				atualizarValores();
			}
		});
		
		lvAdicionarProdutos.setOnItemLongClickListener((adapter, view, position, arg3) -> {
			// The long-pressed product is loaded first, so item refers to it before the menu reads
			// its promotion and quantity.
			index = position;
			produto = (Produto) adapter.getItemAtPosition(position);
			TextView textView = (TextView) view.findViewById(R.id.tv_vendas_produtos_list_item_valor);
			setarValoresDoProdutoNoEditTextRodapeLayout(produto);
			setarBotoesDeAdicionarPorQuantidade(produto);
			atualizarValores();

			PopupMenu popup = new PopupMenu(getApplicationContext(), view);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_lv_pagina_adicionar_produtos, popup.getMenu());

			// definir itens do menu
			MenuItem menuEditar = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_editar_promocao);
			MenuItem menuExcluir = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_excluir_promocao);
			MenuItem menuVencimentos = popup.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_vencimentos);
			// The promotion entry reads "Mudar Promoção" when the item already has a promotion and
			// "Aplicar Promoção" otherwise.
			if(item.getID_PROMOCAO_ITN() > 0){
				menuEditar.setTitle("Mudar Promoção");
			} else {
				menuEditar.setTitle("Aplicar Promoção");
			}

			menuVencimentos.setVisible(true);
			// Changing or removing a promotion is offered only when nothing is pending and the
			// loaded item has a quantity above zero.
			menuEditar.setVisible(!produtoEmAberto && item.getQTD() > 0);
            menuExcluir.setVisible(!produtoEmAberto && item.getQTD() > 0);

			popup.show();
			// definir o listener do menu
			popup.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()){
					case R.id.menu_lv_pagina_adicionar_produtos_editar_promocao:{
						// Promotions are looked up for the product together with the sale's
						// billing type, payment form, client group and city, and the logged-in
						// user's employee code.
						ArrayList<Promocao> promocoes = new DBPromocao().getPromocoes(this.item.getCOD_PROD(), venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), 0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), 0);
						if(promocoes.size() == 0){
							ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "Nenhuma promoção disponível para este produto.");
							return true;
						}
						exibeAlertaPromocao(promocoes);
						break;
					}
					case R.id.menu_lv_pagina_adicionar_produtos_excluir_promocao:
						// Only a line that carries a promotion is removed from the sale; the
						// selection is then reset to nothing, with index -1, and the totals and
						// list are refreshed.
						if(this.item.getID_PROMOCAO_ITN() > 0){
							venda.apagarItem(this.item);
							this.item = null;
							produtoEmAberto = false;
							this.index = -1;
							setarTotaisDaVenda();
							limparEditTextLayoutRodape();
							lvAdicionarProdutos.invalidateViews();
						}
						break;

					case R.id.menu_lv_pagina_adicionar_produtos_vencimentos:{
						// The storage and expiry list is fetched through
						// JsonListaArmazenadoProduto; a null answer shows nothing, otherwise a
						// read-only dialog lists the entries.
						JsonListaArmazenadoProduto buscaVencimento = new JsonListaArmazenadoProduto(this, this.item.getCOD_PROD(), produtosArmazenados -> {
							if(produtosArmazenados == null) {
								return;
							}
							ItemListAdapterProdutoArmazenado adapterProdutoArmazenado = new ItemListAdapterProdutoArmazenado(this, produtosArmazenados);
							AlertDialog.Builder builder = new AlertDialog.Builder(PaginaAdicionarProdutos.this);
							builder.setTitle("Vencimentos do produto " + this.item.getCOD_PROD() + ":");
							builder.setCancelable(false);
							builder.setAdapter(adapterProdutoArmazenado, (dialog, id) -> {
							});
							builder.setNegativeButton("Fechar", (dialog, id) -> dialog.cancel());
							AlertDialog alert = builder.create();
							alert.show();
						});
	
					} break;
					default:
						break;
				}
				return true;
			});

			// Returning true consumes the long press, so the normal click handler does not also
			// run for it.
			return true;
		});
	}
	
	/**
	 * Setar os valores do produto para edittext abaixo.
	 * @param produto
	 */
	public void setarValoresDoProdutoNoEditTextRodapeLayout(Produto produto) {
		// Public entry point used by the list, the image arrows and the promotion dialog; it only
		// delegates to setarItem.
		setarItem(produto);
	}
	
	/**
	 * Formata o item corretamente de acordo com o produto.
	 * @param produto
	 */
	@SuppressLint("DefaultLocale")
	private void setarItem(Produto produto) {
		// Three paths: the sale has items and this product is already saved as a sale line, so
		// that line is edited; the sale has items but not this product; or the sale is empty. The
		// last two start a new line with quantity 0 priced from the sale's table.
		etQuantidade.refreshDrawableState();
		DecimalFormat format = new DecimalFormat("#.##");
		NumberFormat doubleFormat = new DecimalFormat("#0.00");
		if(Global.getGlobal().venda.getITENS().size()>0) {
			// Looks up a saved sale line of type "V" for this product code.
			VendaItens vItemIteracao = new DBVendaItens().getItemPorProduto(produto.getCOD(), "V", 0, 0, null);
			
			if(vItemIteracao != null) {
				
				item = vItemIteracao;
				// When the company recalculates sales, an existing line is repriced from the
				// promotional table if it has a promotion, otherwise from the sale's table;
				// without that setting the saved price is kept.
				if(Global.getGlobal().getEmpresa().recalculaVenda() && item.getID_PROMOCAO_ITN() > 0){
					item.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
				} else {
					if (Global.getGlobal().getEmpresa().recalculaVenda()) {
						item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
					}
				}

                // Maximum discount and verba always come from the product, so later checks use the
                // product's current limits.
                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());
                
				// The price is formatted with the device's currency format and then passes through
				// the monetary mask on the field.
				etPreco.setText(NumberFormat.getCurrencyInstance().format(item.getPRECO()));
				
				etQuantidade.setText(format.format(item.getQTD()));
				
				// The discount field shows the percentage or the value according to the configured
				// type; any other type leaves the field as it was.
				if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")){
					etDesconto.setText(doubleFormat.format(item.getDESC_PERC()));
				} else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")){
					etDesconto.setText(doubleFormat.format(item.getDESC_VALOR()));
				}
				// Runs after the fields are filled, because it reads them back into item and
				// computes the line total.
				atualizarValores();

				// Price and discount editing are decided per item, since company rules can depend
				// on the loaded line.
				etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
				etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
			}else{
				etQuantidade.setText("0");
				item = new VendaItens();
				item.setID_VENDA_CAB(venda.getID());
				item.setCOD_PROD(produto.getCOD());
				// A new line uses promotional pricing only when it carries a promotion id and the
				// company-specific flag is set; otherwise it is priced from the sale's table with
				// both surcharges.
				if(item.getID_PROMOCAO_ITN() > 0 && Empresa.isMATHEUZAO()){
					item.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
				} else {
					item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
				}

				Double v = item.getPRECO();

                item.setDesc_max(produto.getDESC_MAX());
                item.setVERBA(produto.getVERBA());

				etPreco.setText(NumberFormat.getCurrencyInstance().format(v));
				
				atualizarValores();
				etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
				etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
			}
		}else{
			// Empty sale: the line is always new, and verba and maximum discount are copied before
			// the price is set from the sale's table.
			etQuantidade.setText("0");
			item = new VendaItens();
			item.setID_VENDA_CAB(venda.getID());
			item.setCOD_PROD(produto.getCOD());

            item.setVERBA(produto.getVERBA());
            item.setDesc_max(produto.getDESC_MAX());         
            item.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
            
			Double v = item.getPRECO();

			etPreco.setText(NumberFormat.getCurrencyInstance().format(v));
			
			atualizarValores();
			etPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(Global.getGlobal().venda, item));
			etDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(Global.getGlobal().venda, item));
		}
	}
	
	/**
	 * Preenche o rodape da imagem( nome, estoque, preco)
	 * @param produto
	 */
	private void preencherDadosRodapeDaImagem(Produto produto) {
		// Shows name, stock for this sale and the price at the sale's table with its surcharge, in
		// two decimals, so 12.5 shows as "12.50".
		tvNomeProduto.setText(produto.getDESCRICAO());
		tvEstoque.setText(""+produto.getEstoqueB(venda));
		NumberFormat format = new DecimalFormat("#0.00");
		double v = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
		tvPreco.setText(format.format(v));
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the scanner result: the text up to the first comma is taken as the product
        // code, so "123,abc" gives "123", and a code search follows. A null or empty result only
        // shows an alert.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String result = data.getExtras().getString("resultado");

            if (result != null && result.length() > 0) {
                String codigo = new String();
                for (int i = 0; i < result.length(); i++) {
                    char letra = result.charAt(i);
                    if (letra != ',') {
                        codigo += letra;
                    } else
                        break;
                }
                // The screen's layout has no code field to bind etCodigo to, so it stays null
                // and the scanned code only drives the search below.
                if (etCodigo != null)
                    etCodigo.setText(codigo);
                apresentarPesquisaCodigo(codigo);

            } else
                ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, result);
        }
        // Code 2 is the keypad price: the text is set on the masked field, parsed back into item,
        // recalculated and then shown in an alert.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data.hasExtra("resultado")) {

                String result = data.getExtras().getString("resultado");
                if (result != null && result.length() > 0) {
                    etPreco.setText(result);
                    item.setPRECO(Mascara.removerMascaraMonetaria(etPreco.getText().toString()));
                    atualizarValores();
                    ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, result);
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data.hasExtra("resultado")) {

                String result = data.getExtras().getString("resultado");
                if (result != null && result.length() > 0) {
                    // Shows the typed quantity and the product's sale multiple, then accepts the
                    // quantity only when quantidadePermitidaMultiploVenda allows it; a refused
                    // value leaves the quantity unchanged and reports box and multiple.
                    ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, result + " -- " + produto.getMULTIPLO_VENDA());
                    double qtd = Mascara.removerMascaraSemCifrao(result);
                    if(produto.quantidadePermitidaMultiploVenda(qtd)){
                        item.setQTD(qtd);
                        DecimalFormat format = new DecimalFormat("#.##");
                        etQuantidade.setText(format.format(item.getQTD()));
                        atualizarValores();
                        produtoEmAberto = true;
                    } else {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!( cx: " + produto.getQTD_CAIXA() + " mult.: " + produto.getMULTIPLO_VENDA() + ")");
                    }
                } else {
                    // An empty keypad answer still marks the line as changed, so a later list
                    // click asks for confirmation.
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Certifique-se que a quantidade é válida!");
                    produtoEmAberto = true;
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data.hasExtra("resultado")) {

                String result = data.getExtras().getString("resultado");
                if (result != null && result.length() > 0) {
                    double desc = Mascara.removerMascaraSemCifrao(result);
                    // The product is read again from the database so the limit used is its current
                    // maximum discount.
                    Produto prod = new DBProduto().getProdutoPorCodigo(this.produto.getCOD());
                    String tipoDesconto = Global.getGlobal().getConfiguracao().getTIPO_DESCONTO();
                    // The limit applies only when the discount exceeds the product maximum, the
                    // discount type is not "valor" and a company-specific flag is off; otherwise
                    // the typed text is used as it is.
                    if (desc > prod.getDESC_MAX() && !tipoDesconto.equals("valor") && !Empresa.isJOLBRINK()) {
                        // Users allowed volume discounts get the volume maximum instead. A maximum
                        // of 0 forbids any discount and sets 0, and a higher value is clamped, for
                        // example maximum 8 and 12 typed give 8. Other users get the product
                        // maximum written to the field.
                        if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda)) {
                            venda.carregarDescontoVolumes();
                            Double max = venda.buscaDescontoVolumeMaximo(this.produto.getCOD(), this.produto.getDESC_MAX(), 0, 0);
                            if (max == 0.0) {
                                ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "Não é permitido dar desconto neste produto .");
                                desc = 0;
                            } else if (desc > max) {
                                ValidacaoUtils.exibeAlerta(this, "O desconto máximo é de: " + max + " .");
                                desc = max;
                            }
                            NumberFormat format = new DecimalFormat("#0.00");
                            etDesconto.setText(format.format(desc));
                            atualizarValores();
                        } else {
                            NumberFormat format = new DecimalFormat("#0.00");
                            etDesconto.setText(format.format(prod.getDESC_MAX()));
                            atualizarValores();
                            if (prod.getDESC_MAX() == 0.0) {
                                ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "Não é permitido dar desconto neste produto .");
                            } else {
                                ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "O desconto máximo é de: " + prod.getDESC_MAX() + " .");
                            }
                        }
                    } else {
                        etDesconto.setText(result);
                        atualizarValores();
                    }

                }
            }


        }
    }

	/**
	 * Configurar os botões de + e -, de acordo com o produto
	 * @param produto
	 */
	private void setarBotoesDeAdicionarPorQuantidade(Produto produto) {

		// The "#0" pattern drops decimals, so a box of 12.0 is labelled "12".
		NumberFormat formatMillhar = new DecimalFormat("#0");

		// Without a multiple or a box, the buttons show the plain steps +1, +10, -1 and -10 that
		// the click handlers use in that case.
		if(produto.getMULTIPLO_VENDA() == 0.0 && produto.getQTD_CAIXA() == 0){
			btAdicionar1.setText("+1");
			btAdicionar10.setText("+10");
			btDiminuir1.setText("-1");
			btDiminuir10.setText("-10");
		} else {
			// The large-step buttons change the quantity by the box, or by 10 without one. With box
			// 12 and multiple 6 the label is "+12"; with box 0 and multiple 6 it is "+10".
			if(produto.getQTD_CAIXA() > produto.getMULTIPLO_VENDA()){
				btAdicionar10.setText("+"  + formatMillhar.format(produto.getQTD_CAIXA()));
				btDiminuir10.setText("-"   + formatMillhar.format(produto.getQTD_CAIXA()));
			} else {
				btAdicionar10.setText("+"  + formatMillhar.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10));
				btDiminuir10.setText("-"   + formatMillhar.format(produto.getQTD_CAIXA() > 0 ? produto.getQTD_CAIXA() : 10));
			}

			// A fractional multiple is shown in full, so 0.5 gives "+0.5", while a whole multiple
			// such as 6.0 is formatted as "+6".
			if((produto.getMULTIPLO_VENDA() - (int)produto.getMULTIPLO_VENDA()) > 0){
				btAdicionar1.setText("+"+produto.getMULTIPLO_VENDA());
				btDiminuir1.setText("-"+produto.getMULTIPLO_VENDA());
			} else {
				btAdicionar1.setText("+"  + formatMillhar.format(produto.getMULTIPLO_VENDA()));
				btDiminuir1.setText("-"   + formatMillhar.format(produto.getMULTIPLO_VENDA()));
			}	
		}
	}
	
	/**
	 * Define o total de itens e o valor total da venda.
	 */
	public void setarTotaisDaVenda() {
		// The item count uses "#.#", so 3.5 shows as "3.5" and 4.0 as "4"; the total uses the
		// device's currency format.
		if(venda != null){
			
			DecimalFormat formatMillhar = new DecimalFormat("#.#");

			//atualiza o valor do radio TOTAL(canto inferior direito).
			tvValorTotal.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
			//atualiza o valor do radio ITENS(canto inferior direito).
			tvNrItens.setText(formatMillhar.format(venda.getTotalItens()));
		}
	}
	
	/**
	 * Clear itens do rodape
	 */
	public void limparEditTextLayoutRodape() {
		// Callers set item to null before this, so any watchers fired by these text changes find
		// no item to modify.
		etQuantidade.setText("0");
		etPreco.setText("");
		etTotal.setText("");
		
		//Para esta empresa o desconto não é limpo, mantendo um desconto padrão para todos os itens.
		if(!Empresa.isUNIDOS_VELA()){
		etDesconto.setText("");
		}
	}
	
	/**
	 *  Faz a adição de item ao lista de itens( venda) / faz a conhecimento ao usuario os motivos
	 *  O runnable recebe true quando a validação chega ao fim e false quando é interrompida.
	 */
	public void confirmarEdicao(SGIRunnable<Boolean> runnable) {
	    // The flag becomes true only after the code reaches its end; every early return leaves it
	    // false, and the finally block reports that value to the optional callback.
	    boolean validacaoConcluida = false;
	    try {
            // The checks run in order: no item, zero quantity, zero price, zero table price. The
            // two price failures also drop the item and the pending flag, so the product must be
            // selected again.
            if (item == null) {
                ValidacaoUtils.exibeAlerta(this, "Por favor, selecione um item.");
                return;
            } else if (item.getQTD() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Adicione a quantidade de itens.");
                return;
            } else if (item.getPRECO() == 0) {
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

            // The product is read again from the database so the inactive, extinct and
            // load-quantity checks use current data.
            Produto produtoPesquisado = bdProduto.getProdutoPorCodigo(item.getCOD_PROD());
            // Se o produto estiver inativo e estiver configurado para bloquear a venda mostra um aviso ao usuário.
            if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produtoPesquisado.getSITUACAO().equals("2")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");
                return;
            }
            // Se o produto estiver extinto e estiver configurado para bloquear a venda mostra um aviso ao usuário.
            else if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produtoPesquisado.getEXTINTO().equals("S")) {
                ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");
                return;
            }
            //VALIDAÇÃO DA QUANTIDADE DISPONÍVEL NA CARGA PARA O ITEM QUE ESTÁ SENDO ADICIONADO
            else if (Global.getGlobal().existeCargaAtiva() && item.getQTD() > produtoPesquisado.getQtd_carga()) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que permitida!");
                return;
            }
            else if (!Global.getGlobal().venda.validarLimiteItens(this, true, false)) {
                return;
            }

            // Price-increase-only rule, skipped for combo items. The reference is the sale's table
            // price, promotional when the line has a promotion; if that is zero it falls back to
            // table 1 for an even sale table and table 2 for an odd one, so sale table 4 falls
            // back to table 1.
            if (Global.getGlobal().getEmpresa().alteracaoPrecoApenasPraCima() && item.getID_COMBO() == 0) {
                final boolean tipoTrocaTabPar = venda.getTABELA() % 2 == 0;
                double tabelaPrecoItem;
                if (item.getID_PROMOCAO_ITN() > 0) {
                    tabelaPrecoItem = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                    if (tabelaPrecoItem == 0) {
                        tabelaPrecoItem = item.getPrecoPorTabelaPromocional(tipoTrocaTabPar ? 1 : 2, venda.getACRE_TABELA());
                    }
                } else {
                    tabelaPrecoItem = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                    if (tabelaPrecoItem == 0) {
                        tabelaPrecoItem = item.getPrecoPorTabela(tipoTrocaTabPar ? 1 : 2, venda.getACRE_TABELA());
                    }
                }
                tabelaPrecoItem = ValidacaoUtils.truncateDouble(tabelaPrecoItem);
                // A tolerance of 0.10 applies: with a table price of 10.00, a price of 9.95 passes
                // and 9.89 is refused.
                if (item.getPRECO() < tabelaPrecoItem - 0.10) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + tabelaPrecoItem);
                    return;
                }
            }

            // Marks the line as a sale item before any branch adds it.
            item.setTIPO("V"); //item de venda

            // Under a company-specific flag, the price must lie between the product's table 1 and
            // table 2 prices; an out-of-range price only shows an alert and the line is not added.
            if (Empresa.isUNIDOS_SABAO()) {
                if (item.getPRECO() < item.getProduto().getPrecoPorTabela(1, 0d)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo!");
                } else if (item.getPRECO() > item.getProduto().getPrecoPorTabela(2, 0d)) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo!");
                } else {
                    // The sale header is saved first when it has no id yet, so the item can be
                    // linked to a real id before it is added and the sale is saved again.
                    if (venda.getID() == 0) {//efetua gravacao do cabecalho da venda no BD
                        venda.gravar();
                    }
                    item.setID_VENDA_CAB(venda.getID()); //atualizando o cabecalho ao item
                    venda.adicionarItens(item); //Adiciona o item à venda.
                    venda.gravar();

                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Item adicionado!");
                    setarTotaisDaVenda();
                    //Limpando o produto selecionado para que possa ser possível adicionar mais de um produto
                    item = null;
                    produtoEmAberto = false;

                    limparEditTextLayoutRodape();
                    lvAdicionarProdutos.invalidateViews();
                }

            } else if (Empresa.isMATHEUZAO()) {
                //VALIDAÇÃO DE ESTOQUE::VALIDAR STOCK >0

                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoPesquisado.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoPesquisado.getEstoqueB(venda) <= 0
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }
                //esse laço somente será validado se o bloq_estoque_negativo for do tipo "S" e a flag de estoque negativo for "N"
                else if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoPesquisado.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoPesquisado.getEstoqueB(venda) < item.getQTD()
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produtoPesquisado.getEstoqueB(venda) + ").");
                    return;
                } else {
                    // tabelaVenda is the reference for the price range, promotional when the line
                    // has a promotion. A promotional line also stores it as PRECO_TABELA and
                    // derives its verba price; other lines store the table 1 price instead.
                    double tabelaVenda;
                    if (item.getID_PROMOCAO_ITN() > 0) {
                        tabelaVenda = item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                        item.setPRECO_TABELA(tabelaVenda);
                        item.setPRECO_VERBA(item.abateDaVerba(tabelaVenda, item.getPRECO()));
                    } else {
                        tabelaVenda = item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                        double tabela1 = item.getPrecoPorTabela(1, venda.getACRE_TABELA());
                        item.setPRECO_TABELA(tabela1);
                    }
                    item.setPRECO_PRODUTO(item.getPrecoPorTabela(venda.getTABELA(), 0d, 0d));

                    // The unit price is the line total divided by the quantity and truncated, so
                    // any discount already applied lowers it.
                    double preco = ValidacaoUtils.truncateDouble(item.getTotal() / item.getQTD());

                    // Allowed range: table price minus the maximum discount up to table price plus
                    // verba. Example: table 20, maximum discount 10 and verba 5 give 18 to 21;
                    // outside it only an alert is shown and the line is not added.
                    if (preco < tabelaVenda * (1.0 - item.getDesc_max() / 100d)) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo! R$ " + tabelaVenda * (1.0 - item.getDesc_max() / 100d));
                    } else if (preco > tabelaVenda * (1.0 + (item.getVERBA() / 100d))) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o permitido!");
					} else {

                        // Stock at or below the product minimum only warns; the line is still
                        // added.
                        if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                                && produtoPesquisado.getEstoqueB(venda) <= produtoPesquisado.getQTD_MIN_B()
                                && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto com estoque mínimo(" + produtoPesquisado.getEstoqueB(venda) + ").");
                        }
                        if (venda.getID() == 0) {//efetua gravacao do cabecalho da venda no BD
                            venda.gravar();
                        }

                        item.setID_VENDA_CAB(venda.getID());
                        venda.adicionarItens(item); //Adiciona o item à venda.
                        venda.gravar();

                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Item adicionado!");
                        setarTotaisDaVenda();
                        item = null;
                        produtoEmAberto = false;
                        limparEditTextLayoutRodape();
                        lvAdicionarProdutos.invalidateViews();
                    }
                }
            } else {
                //VALIDAÇÃO DE ESTOQUE::VALIDAR STOCK >0

                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoPesquisado.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoPesquisado.getEstoqueB(venda) <= 0
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
					return;
				}
                //esse laço somente será validado se o bloq_estoque_negativo for do tipo "S" e a flag de estoque negativo for "N"
				else if (Global.getGlobal().getEmpresa().bloqEstoqueNegativo()
                        && Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N")
                        && produtoPesquisado.getBLOQ_ESTOQUE_NEGATIVO().equals("S")
                        && produtoPesquisado.getEstoqueB(venda) < item.getQTD()
                        && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + produtoPesquisado.getEstoqueB(venda) + ").");
					return;
                }

				//Se o preço do item for maior que o preço base, verifica se há um limite para a alteração do preço para cima
				else if (Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima() != null && item.getPRECO() > item.getPRECO_TABELA()) {
                    Double maxPraCima = item.getPRECO_TABELA() * Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima();
                    if (item.getPRECO() > maxPraCima) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo permitido!");
						return;
                    }
                }

                if (venda.getID() == 0) {//efetua gravacao do cabecalho da venda no BD
                    venda.gravar();
                }
                item.setID_VENDA_CAB(venda.getID());

                //ajustando o preço de tabela do item
                item.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                // Checked when the product has a maximum discount or the company validates even
                // with a zero maximum. Example: table 50 and maximum 10 give a minimum of 45; with
                // the 0.01 tolerance a unit price of 44.99 passes and 44.98 is refused.
                if (produtoPesquisado.getDESC_MAX() > 0 || Global.getGlobal().getEmpresa().descontoMaximoZeradoValidaPreco()) {
                    double preco = ValidacaoUtils.truncateDouble(item.getTotal() / item.getQTD());
                    double tableMin = item.getPRECO_TABELA() * (1.0 - produtoPesquisado.getDESC_MAX() / 100d);
                    if (preco < tableMin - 0.01) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Valor menor que o mínimo permitido (" + ValidacaoUtils.formatoMoeda(tableMin) + ")!");
						return;
					}
				}
                venda.adicionarItens(item);
                venda.gravar();
				ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "Item adicionado!");
                setarTotaisDaVenda();

                item = null; //Limpando o produto selecionado para que possa ser possível adicionar mais de um produto
                produtoEmAberto = false;

                limparEditTextLayoutRodape();
                lvAdicionarProdutos.invalidateViews();
            }
            // Reached only when no branch returned early, including the branches that just showed
            // a price alert.
            validacaoConcluida = true;
		} finally {
			// Runs even after an early return, so a caller such as the list-click confirmation
			// always learns whether it may load the next product.
			if(runnable != null) {
				runnable.run(validacaoConcluida);
			}
		}
	}
	
	/**
	 *  Volta para a página da venda.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
			// Back returns to the sale screen with "SetarTAB" set to "TRUE" and finishes this
			// screen, instead of only popping it.
			Bundle b = new Bundle();
		    b.putString("SetarTAB", "TRUE");
	    	Intent itn = new Intent(this, PaginaVendas.class);
	    	itn.putExtras(b);
	    	startActivity(itn);
	    	PaginaAdicionarProdutos.this.finish();
	}
	
	/**
	 * Se não existir uma venda, redireciona para a página da lista de vendas.
	 */
	public void verificaVenda() {
		// With no sale there is nothing to add products to, so the user is told and sent to the
		// sale list while this screen finishes.
		if(venda == null){
			ValidacaoUtils.exibeAlerta(PaginaAdicionarProdutos.this, "Venda inválida! Tente novamente.");
			Intent itn = new Intent(this, PaginaListaVendas.class);
			startActivity(itn);
			finish();
		}
	}


    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {
        // Keypad answers share the activity-result dispatcher, so codes 2, 3 and 4 are handled in
        // one place.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two dialogs: the first lists the available promotions, and tapping one opens a second that
     * compares the current and promotional prices and shows the minimum quantity and whether
     * discounts are accepted.
     */
    public void exibeAlertaPromocao(ArrayList<Promocao> promocoes) {
        // Criar objeto do AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Configurar titulos, icone, botoes..
        builder.setTitle("Promoções disponíveis para produto selecionado:");
        builder.setIcon(R.drawable.promocao);
        builder.setNegativeButton("Fechar", (dialog, id) -> dialog.cancel());

		final ItemListAdapterPromocao itemListAdapterPromocao = new ItemListAdapterPromocao(getApplicationContext(), promocoes, venda.getTABELA(), venda.getACRE_TABELA());

        builder.setCancelable(false);
        builder.setAdapter(itemListAdapterPromocao, null);

        builder.setAdapter(itemListAdapterPromocao, (dialog, position) -> {
			Promocao promocao = itemListAdapterPromocao.getItem(position);

			double precoItem, novoPreco;
			// The current price is promotional when the line already carries a promotion, so
			// changing promotions compares promotional prices.
			if(PaginaAdicionarProdutos.this.item.getID_PROMOCAO_ITN() > 0){
				precoItem = PaginaAdicionarProdutos.this.item.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
			} else {
				precoItem = PaginaAdicionarProdutos.this.item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
			}

			novoPreco = promocao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

			AlertDialog.Builder builder1 = new AlertDialog.Builder(PaginaAdicionarProdutos.this);
			builder1.setTitle("Promoções válidas para o produto:");
			builder1.setMessage("Preço Atual: " + NumberFormat.getCurrencyInstance().format(precoItem) + "\n" +
					"Preço Novo: " + NumberFormat.getCurrencyInstance().format(novoPreco) + "\n" +
					"Qtd. minima: " + promocao.getPromocaoITN().getQTD_MINIMA() + "\n" +
					"Aceita Desc: " + (promocao.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
			builder1.setPositiveButton("Confirmar", (dialog1, position1) -> {
				// Under a company-specific flag, the promotion price becomes both the price and
				// the table price, so the verba derived from them is computed from equal values,
				// and the quantity is raised to the promotion minimum when it is below it.
				if (Empresa.isMATHEUZAO()) {

					item.setID_PROMOCAO_ITN(promocao.getID_PROMOCAO_ITN());
                    double precoPromocao = promocao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                    item.setPRECO(precoPromocao);
                    item.setPRECO_TABELA(precoPromocao);
                    item.setPRECO_VERBA(item.abateDaVerba(precoPromocao, item.getPRECO()));

					if (PaginaAdicionarProdutos.this.item.getQTD() < promocao.getPromocaoITN().getQTD_MINIMA()) {
						item.setQTD(promocao.getPromocaoITN().getQTD_MINIMA());
					}

                } else {
					// A value promotion uses its own price for the table. A percentage promotion
					// discounts the sale's table price by a fraction, for example 10.00 with 0.15
					// gives 8.50. In both cases the table and verba prices equal the new price.
					if (promocao.getPromocaoCAB().isValor()) {
						item.setID_PROMOCAO_ITN(promocao.getID_PROMOCAO_ITN());
						item.setPRECO(promocao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
						item.setPRECO_TABELA(item.getPRECO());
						item.setPRECO_VERBA(item.getPRECO());
					} else {
						item.setID_PROMOCAO_ITN(promocao.getID_PROMOCAO_ITN());
						item.setPRECO(item.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) * (1.0 - promocao.getPercentualDescontoPorTabela(venda.getTABELA())));
						item.setPRECO_TABELA(item.getPRECO());
						item.setPRECO_VERBA(item.getPRECO());
					}
				}
				item.setPRECO_PRODUTO(item.getPrecoPorTabela(venda.getTABELA(), 0d, 0d));
				item.carregarPromocao();
				// The line is confirmed right away, and since a successful confirmation clears
				// item, the product is loaded again so the footer and buttons reflect what is now
				// stored.
				confirmarEdicao(null);
				setarValoresDoProdutoNoEditTextRodapeLayout(produto);
				setarBotoesDeAdicionarPorQuantidade(produto);
				atualizarValores();
				lvAdicionarProdutos.invalidateViews();
				dialog1.dismiss();
			});

			builder1.setNegativeButton("Fechar", (dialog1, position1) -> dialog1.cancel());

			AlertDialog alert11 = builder1.create();
			alert11.show();
		});
        AlertDialog alert = builder.create();
        alert.show();

	}
}
