/*
 * Edits one client record and runs the client's sales, receivables, contacts and attachments from
 * five tabs. onCreate builds the tabs and widgets, wires the listeners and masks, loads the group
 * spinner, and then, when the intent carries "codCliente", loads that client into the form; with
 * no code the form starts blank and Gravar creates a new client. The shared field cliente is the
 * record every tab reads, while venda, cdContRc, codigoAnexo and uuidContato hold the row the user
 * last tapped in each list. Sub-screens return through onActivityResult, which reloads the
 * affected list. Many branches depend on Global settings and on Empresa company flags.
 */
package br.com.dravotec.mobile2.paginas;

import static br.com.dravotec.mobile2.beans.Empresa.*;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBGrupoClientes;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Regiao;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.comunicacao.JsonAnexos;
import br.com.dravotec.mobile2.comunicacao.JsonAtualizacao;
import br.com.dravotec.mobile2.comunicacao.JsonStatusEntrega;
import br.com.dravotec.mobile2.comunicacao.JsonSugestaoCliente;
import br.com.dravotec.mobile2.comunicacao.JsonValidaDistanciaClientes;
import br.com.dravotec.mobile2.comunicacao.send.EnviarCliente;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterAnexos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterContatos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupoClientes;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterListaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaTitulos;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.mobile2.validacoes.Verificador;
import br.gov.sintegra.ie.InscricaoEstadual;
import br.gov.sintegra.ie.InscricaoEstadualFactory;

import com.embarcadero.javaandroid.Base64;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.joda.time.LocalDate;

/**
 * The setup calls in onCreate depend on each other, so their order matters. aplicarMascaras must
 * run before regastarCliente, which swaps the CPF/CNPJ masks it creates. comboGrupoClientes must
 * run first too, because regastarCliente reads adGrupo. eventoBotoes must also come first, so that
 * its radio-group listener is already there when regastarCliente checks the CNPJ button.
 */
public class PaginaClientesTabs extends TabActivity {

	/**
	 * Request code for PaginaReceberPagamento. A RESULT_OK with this code, or with
	 * COD_RECEBER_TITULO, makes onActivityResult reload the receivables list so paid titles show
	 * their new state.
	 */
	private static final int COD_RECEBER_PAGAMENTO = 1;
	private static final int COD_RECEBER_TITULO = 2;
	private TabHost tabhost;
	private AutoCompleteTextView atcCidades;
	private AutoCompleteTextView atcUF;
	private AutoCompleteTextView atcRegioes;
	private EditText etCPFcNPJ;
	private EditText etNome;
	private EditText etFantasia;
	private EditText etEndereco;
	private EditText etBairro;
	private EditText etNumero;
	private EditText etCodCidade;
	private EditText etComplemento;
	private EditText etCep;
	private EditText etTelefone1;
	private EditText etTelefone2;
	private EditText etNomeContato;
	private EditText etEmail;
	private EditText etTelefoneContato;
	private EditText etObservacoes;
	private EditText etLatitude;
	private EditText etLongitude;
	private EditText etIeRg;
	private CheckBox ckConfirmacaoDados;
	private TextView tvDataCadastro;
	private TextView tvLimiteCompras;
	private TextView tvIeRg;
	private TextView tvLabelRegiao;
	private RadioButton rdCNPJ;
	private RadioButton rdCPF;
	private Spinner spGrupo;
	private Button btnGravar;
	private Button btnCancelar;
	private Button btnVoltar;
	private Button btnAtualizarCoordenadas;
	private Button btnVender;
	private Button btnClonar;
	private Button btnVisualizarVenda;
	private Button btnImagens;
	private Button btnReceberPagamento;
	private Button btnReceberPagamentoTitulo;
	private Button btnEnviarEmail;
	private Button btnVerMapa;
	private Button btnImprimir;
	private Button btnListaProdutos;
	private Button btnQuestionario;
	private LinearLayout llBtnVender;
	private LinearLayout llBtnClonar;
	private TableLayout tlContasButtons;
	private RadioGroup radioGroup;
	private ListView lvVendas;
	private ListView lvContas;
	private ImageView arrowRight;
	private ImageView arrowLeft;
	private HorizontalScrollView horizontalScrollView;

	private RelativeLayout rlContas;
	private RelativeLayout rlEnderecoEntrega;
    private ExpandableLayout elEnderecoEntrega;
    private AutoCompleteTextView atcEntregaCidades;
	private EditText etEntregaCodCidade;
	private EditText etEntregaEndereco;
	private EditText etEntregaBairro;
	private EditText etEntregaNumero;
	private EditText etEntregaComplemento;
	private EditText etEntregaCep;

	/**
	 * The mask watchers are kept as fields so the radio-group listener and regastarCliente can
	 * remove one watcher from etCPFcNPJ and attach the other. Only one of cpfMask or cnpjMask
	 * should be on the field at a time.
	 */
	private TextWatcher cepMask;
	/**
	 * Reassigned for each phone field in aplicarMascaras, so after setup it refers only to the
	 * watcher on etTelefoneContato; the other phone watchers stay attached to their fields but are
	 * not reachable from here.
	 */
	private TextWatcher telMask;
	private TextWatcher cpfMask;
	private TextWatcher cnpjMask;

	/**
	 * Request codes for screens started for a result. onActivityResult matches them only when the
	 * result is RESULT_OK.
	 */
	private final int REQUEST_CODE_QUESTIONARIO = 99;
	private final int REQUEST_CODE_SELECIONAR_ARQUIVO = 100;
	private final int REQUEST_CODE_CONTATO = 101;
	/**
	 * Code of the receivable title last tapped in lvContas. It is cleared once PaginaReceberTitulo
	 * is launched, so the user must pick a title again before the next payment.
	 */
	private String cdContRc;
	/**
	 * Tells validarCPNJcPF whether to check the document as CPF or as CNPJ. The radio-group
	 * listener sets it, including when regastarCliente calls setChecked on a loaded CNPJ client.
	 */
	private boolean isCpf = true;
	/**
	 * Becomes true once the delivery-address section is opened, either by the user or by a stored
	 * delivery address. After that, validation requires the delivery fields, and the delivery city
	 * code is read from the delivery field instead of the main city field.
	 */
	private boolean existeEnderecoEntrega = false;
	/**
	 * Client code from the "codCliente" extra. Null means a new client is being registered; Gravar
	 * uses this to choose between creating and updating.
	 */
	private String bundle = null;
	/**
	 * Filled by autoComplete. Validation accepts a city only when the typed text equals the
	 * getNomeCidEstado of one entry in this list.
	 */
	private List<Cidade> cidades = new ArrayList<Cidade>();
	private List<Regiao> regioes = new ArrayList<Regiao>();
	/**
	 * Positions in this list match the spinner positions, because the same list backs adGrupo.
	 * Gravar and validation index it with getSelectedItemPosition.
	 */
	private List<GrupoCliente> grupoClientes = new ArrayList<GrupoCliente>();
	private DBCidade dbCidade = new DBCidade();
	private DBRegiao dbRegiao = new DBRegiao();
	private DBVenda dbVenda = new DBVenda();
	private DBAgenda dbAgenda = new DBAgenda();
	private DBGrupoClientes dbGrupoClientes = new DBGrupoClientes();
	/**
	 * Starts as an empty Cliente, so getCOD_CLI and getNOME_CLI are null for a new client.
	 * regastarCliente and Gravar replace it with the stored record, and the group spinner writes
	 * COD_GRUP into it on each selection.
	 */
	private Cliente cliente = new Cliente();
	/**
	 * Cleared at the start of every clone and passed to PaginaVendas as the "PRODUTOS_INATIVOS"
	 * extra.
	 */
	private ArrayList<String> produtosInativos = new ArrayList<String>();
	/**
	 * Holds the ID of the sale row last tapped or long-pressed. The popup menu reads it to reload
	 * that sale from DBVenda.
	 */
	private int[] idVenda = {0};
	/**
	 * Sale selected by tapping a row in lvVendas, reloaded from DBVenda. It stays null until a
	 * tap, and the clone, view, email and print buttons refuse to act while it is null.
	 */
	private Venda venda = null;
	private ItemListAdapterGrupoClientes adGrupo;
	private ScrollView svDados;
	/**
	 * Tracker whose readings are the fallback coordinates when the latitude or longitude text does
	 * not parse. btnAtualizarCoordenadas replaces it with a fresh tracker, and onDestroy stops it.
	 */
	private GPSTracker gps;
    private ListView lvAnexos;
	/**
	 * CODIGO of the attachment last tapped. apresentarAnexos resets it on every refresh, so a
	 * deleted attachment can't stay selected.
	 */
	private String codigoAnexo;
    private Button btnBuscarAnexos;
    private Button btnAbrirAnexo;
	private Button btnCriarAnexo;
	private Button btnExcluirAnexo;
	private ListView lvContatos;
	private Button btnCriarContato;
	private Button btnEditarContato;
	private Button btnExcluirContato;
	/**
	 * UUID of the contact last tapped. It is reset whenever the contact list is rebuilt.
	 */
	private String uuidContato;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content, so this line
		// must stay ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_cliente_cadastro_abas);
		// The activity's exception handler is installed only outside debugging, so crashes during
		// development reach the debugger unchanged.
		if (!Global.getGlobal().isDebugging())
			new DefaultActivityExceptionHandler(this);
		Global.verificaLogin();

		configurarTabs();
		this.gps = new GPSTracker(this);

		instanciarObjetos();
		eventoBotoes();
		pegarCoordenadas();
		autoComplete();
		aplicarMascaras();
		comboGrupoClientes();

		// When this extra is missing, the lists below are queried with the null code of the empty
		// cliente.
		bundle = getIntent().getStringExtra("codCliente");

		if (bundle != null) {
			regastarCliente();
		}

		// These run after regastarCliente so they query with the loaded client's code.
		pesquisarVendas();
		apresentarContasReceber();
        apresentarAnexos();
        apresentarContatos();
		// Runs last because it disables fields that regastarCliente may have just filled and
		// locked in its own way.
		verificarEdicaoCliente();

		// The receive-payment buttons are shown only when Global allows receiving; otherwise the
		// whole button table is removed from the layout.
		if (Global.getGlobal().recebimentoLiberado())
			tlContasButtons.setVisibility(View.VISIBLE);
		else
			tlContasButtons.setVisibility(View.GONE);
	}

	/**
	 * Login and sync state can change while another screen is on top, so both are checked again
	 * each time the screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Global.verificaLogin();
		atualizarBotoesDadosDesatualizados();
	}

	@Override
	protected void onDestroy() {
		// The tracker is stopped so it stops listening for location updates after the screen is
		// gone.
		if (gps != null)
			gps.stopUsingGPS();
		super.onDestroy();
	}

	/**
	 * Parses a coordinate field and falls back to padrao when the text is not a number. For
	 * example "-12.5" gives -12.5, while "" or the text "null" (what regastarCliente writes for a
	 * missing coordinate) throws NumberFormatException and returns padrao, the current GPS
	 * reading.
	 */
	private Double coordenadaTela(EditText campo, double padrao) {
		try {
			return Double.valueOf(campo.getText().toString());
		} catch (NumberFormatException e) {
			return padrao;
		}
	}

	/**
	 * Builds the five tabs in the order Dados, Contas, Vendas, Contatos, Anexos. The index of each
	 * tab is its position in that order, which validarComponentes relies on when it jumps to tab
	 * 3. The method also styles the tab labels and links the scroll arrows to the horizontal tab
	 * strip.
	 */
	private void configurarTabs() {
		tabhost = getTabHost();
		arrowRight = findViewById(R.id.arrow_right);
		arrowLeft = findViewById(R.id.arrow_left);
		horizontalScrollView = findViewById(R.id.h_scroll);

		// setup must be called before any tab is added.
		tabhost.setup();

		TabHost.TabSpec spec1 = tabhost.newTabSpec("Dados");
		spec1.setIndicator("Dados");
		spec1.setContent(R.id.rl_dados);
		tabhost.addTab(spec1);

		TabHost.TabSpec spec2 = tabhost.newTabSpec("Contas");
		spec2.setIndicator("Contas");
		spec2.setContent(R.id.rl_clientes_contas_lista);
		tabhost.addTab(spec2);

		TabHost.TabSpec spec = tabhost.newTabSpec("Vendas");
		spec.setIndicator("Vendas");
		spec.setContent(R.id.rl_vendas);
		tabhost.addTab(spec);

		spec = tabhost.newTabSpec("Contatos");
		spec.setIndicator("Contatos");
		spec.setContent(R.id.rl_cliente_contatos);
		tabhost.addTab(spec);

        spec = tabhost.newTabSpec("Anexos");
        spec.setIndicator("Anexos");
        spec.setContent(R.id.rl_cliente_arquivos);
        tabhost.addTab(spec);

		// definindo o fundo e a cor do texto de cada aba
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
			TextView titulo = tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			titulo.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
			titulo.setTextSize(10);
		}

		// Shows each arrow only while there is more of the tab strip to scroll toward it. For
		// example, with content 800 px wide in a 500 px container the difference is 300: at
		// scrollX 0 only the right arrow shows, and at scrollX 300 only the left arrow shows.
		horizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
			int scrollX = horizontalScrollView.getScrollX();
			int scrollViewWidth = horizontalScrollView.getChildAt(0).getMeasuredWidth();
			int containerWidth = horizontalScrollView.getMeasuredWidth();

			int difference = scrollViewWidth - containerWidth;

			arrowLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
			arrowRight.setVisibility(scrollX >= difference ? View.GONE : View.VISIBLE);
		});

		// Each tap on an arrow scrolls the strip 100 px in that direction.
		arrowLeft.setOnClickListener(view -> horizontalScrollView.smoothScrollBy(-100, 0));
		arrowRight.setOnClickListener(view -> horizontalScrollView.smoothScrollBy(100, 0));
		// Switching tabs hides the keyboard, so it does not cover the list on the new tab.
		tabhost.setOnTabChangedListener(s -> App.esconderTeclado(this, etBairro));
	}

	/**
	 * Looks up every widget and then applies the per-company layout rules: hiding the sell or
	 * clone buttons, and making address, phone, group and region read-only for some company flags.
	 * It must run before any method that touches a view field.
	 */
	public void instanciarObjetos() {
		llBtnVender = findViewById(R.id.ll_clientes_cadastro_vender);
		llBtnClonar = findViewById(R.id.ll_btn_vendas_clone);
		rlContas = findViewById(R.id.rl_clientes_contas_lista);
		rlEnderecoEntrega = findViewById(R.id.rl_clientes_cadastro_entrega);
		elEnderecoEntrega = findViewById(R.id.el_clientes_cadastro_entrega);
		svDados = findViewById(R.id.sv_clientes_cadastro_dados);
		tlContasButtons = findViewById(R.id.tl_clientes_contas_buttons);
		tvDataCadastro = findViewById(R.id.tv_clientes_cadastro_data_rcb);
		tvLimiteCompras = findViewById(R.id.tv_clientes_cadastro_limcomp_rcb);
		tvIeRg = findViewById(R.id.tv_clientes_cadastro_ie_rg);
		tvLabelRegiao = findViewById(R.id.tv_clientes_cadastro_regiao);
		btnGravar = findViewById(R.id.btn_clientes_cadastro_salvar);
		btnCancelar = findViewById(R.id.btn_clientes_cadastro_cancel);
		btnVoltar = findViewById(R.id.btn_clientes_cadastro_voltar);
		btnVender = findViewById(R.id.btn_cliente_cadastro_vender);
		btnVerMapa = findViewById(R.id.btn_clientes_cadastro_vermapa);
		btnClonar = findViewById(R.id.btn_vendas_clone);
		btnAtualizarCoordenadas = findViewById(R.id.btn_clientes_cadastro_atualizarcoordenadas);
		btnVisualizarVenda = findViewById(R.id.btn_vendas_visualizar);
		btnImagens = findViewById(R.id.btn_clientes_cadastro_imagens);
		btnReceberPagamento = findViewById(R.id.btn_clientes_contas_receber_pagamento);
		btnReceberPagamentoTitulo = findViewById(R.id.btn_clientes_contas_receber_pagamento_titulo);
		btnEnviarEmail = findViewById(R.id.btn_vendas_enviar_email);
		btnImprimir = findViewById(R.id.btn_vendas_imprimir);
		btnListaProdutos = findViewById(R.id.btn_clientes_vendas_lista_produtos);
		btnQuestionario = findViewById(R.id.btn_clientes_cadastro_questionario);
        btnBuscarAnexos = findViewById(R.id.btn_clientes_buscar_arquivos);
        btnAbrirAnexo = findViewById(R.id.btn_clientes_abrir_arquivo);
		btnCriarAnexo = findViewById(R.id.btn_clientes_enviar_arquivo);
		btnExcluirAnexo = findViewById(R.id.btn_clientes_excluir_arquivo);
		btnCriarContato = findViewById(R.id.btn_clientes_adicionar_contato);
		btnEditarContato = findViewById(R.id.btn_clientes_alterar_contato);
		btnExcluirContato = findViewById(R.id.btn_clientes_excluir_contato);

		etCPFcNPJ = findViewById(R.id.et_clientes_cadastro_cpf);
		etNome = findViewById(R.id.et_clientes_cadastro_nome);
		etFantasia = findViewById(R.id.et_clientes_cadastro_fantasia);
		etEndereco = findViewById(R.id.et_clientes_cadastro_endereco);
		etBairro = findViewById(R.id.et_clientes_cadastro_bairro);
		etNumero = findViewById(R.id.et_clientes_cadastro_numero);
		// The chained assignment makes etCodCidade and atcCidades the same AutoCompleteTextView,
		// so the city text is read and written through either name. The same holds for the
		// delivery pair below.
		etCodCidade = atcCidades = findViewById(R.id.act_clientes_cadastro_cidades);
		etComplemento = findViewById(R.id.et_clientes_cadastro_complemento);
		etCep = findViewById(R.id.et_clientes_cadastro_cep);
		etEntregaEndereco = findViewById(R.id.et_clientes_cadastro_entrega_endereco);
		etEntregaBairro = findViewById(R.id.et_clientes_cadastro_entrega_bairro);
		etEntregaNumero = findViewById(R.id.et_clientes_cadastro_entrega_numero);
		etEntregaCodCidade = atcEntregaCidades = findViewById(R.id.act_clientes_cadastro_entrega_cidades);
		etEntregaComplemento = findViewById(R.id.et_clientes_cadastro_entrega_complemento);
		etEntregaCep = findViewById(R.id.et_clientes_cadastro_entrega_cep);
		etTelefone1 = findViewById(R.id.et_clientes_cadastro_telefone1);
		etTelefone2 = findViewById(R.id.et_clientes_cadastro_telefone2);
		etNomeContato = findViewById(R.id.et_clientes_cadastro_nomecontato);
		etEmail = findViewById(R.id.et_clientes_cadastro_email);
		etTelefoneContato = findViewById(R.id.et_clientes_cadastro_telefone_contato);
		etObservacoes = findViewById(R.id.et_clientes_cadastro_obs);
		etLatitude = findViewById(R.id.et_clientes_cadastro_latitude);
		etLongitude = findViewById(R.id.et_clientes_cadastro_longitude);
		etIeRg = findViewById(R.id.et_clientes_cadastro_ie_rg);
		ckConfirmacaoDados = findViewById(R.id.ck_cliente_contatos_confirmacao);
		// For the company flags tested here, the whole sell-button row is removed.
		if (Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_SUL() || Empresa.isCENTAURO_VC()) {
			llBtnVender.setVisibility(View.GONE);
		}

		if (Empresa.isCENTAURO_SUL()) {
			llBtnClonar.setVisibility(View.GONE);
		}

		radioGroup = findViewById(R.id.radioGroup_clientes_cadastro);
		rdCNPJ = findViewById(R.id.rd_clientes_cadastro_cnpj);
		rdCPF = findViewById(R.id.rd_clientes_cadastro_cpf);
		spGrupo = findViewById(R.id.sp_lista_clientes_cadastro_grupo);
		atcCidades = findViewById(R.id.act_clientes_cadastro_cidades);
		atcUF = findViewById(R.id.act_clientes_cadastro_uf);
		atcRegioes = findViewById(R.id.act_clientes_cadastro_regioes);
		atcEntregaCidades = findViewById(R.id.act_clientes_cadastro_entrega_cidades);

		// CPF is the starting document type, which matches isCpf being true and cpfMask being
		// attached in aplicarMascaras.
		radioGroup.check(rdCPF.getId());

		lvVendas = findViewById(R.id.lv_clientes_venda_lista);
		lvContas = findViewById(R.id.lv_relatorio_titulos);
        lvAnexos = findViewById(R.id.lv_cliente_arquivos);
        lvContatos = findViewById(R.id.lv_cliente_contatos);

		// Registration date, purchase limit and coordinates are only shown, never typed.
		// Coordinates change only through the GPS reading or the update-coordinates button.
		tvDataCadastro.setFocusable(false);
		tvLimiteCompras.setFocusable(false);
		etLongitude.setFocusable(false);
		etLatitude.setFocusable(false);

		tvDataCadastro.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		tvLimiteCompras.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etLongitude.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etLatitude.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));

		// For these two company flags, group, region, address and phones can't be edited. The
		// fields keep a look that marks them as non-editable.
		if (Empresa.isSAOLUIZ()) {
			spGrupo.setEnabled(false);
			atcRegioes.setEnabled(false);
			etEndereco.setFocusable(false);
			etBairro.setFocusable(false);
			etNumero.setFocusable(false);
			etCodCidade.setFocusable(false);
			etComplemento.setFocusable(false);
			etCep.setFocusable(false);
			etTelefone1.setFocusable(false);
			etTelefone2.setFocusable(false);

			spGrupo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			atcRegioes.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etEndereco.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etBairro.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etNumero.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etCodCidade.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etComplemento.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etCep.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etTelefone1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etTelefone2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		} else if (Empresa.isMIX()) {
			spGrupo.setEnabled(false);
			atcRegioes.setEnabled(false);
			etEndereco.setFocusable(false);
			etBairro.setFocusable(false);
			etNumero.setFocusable(false);
			etCodCidade.setFocusable(false);
			etComplemento.setFocusable(false);
			etCep.setFocusable(false);
			etTelefone1.setFocusable(false);
			etTelefone2.setFocusable(false);

			spGrupo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			atcRegioes.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etEndereco.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etBairro.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etNumero.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etCodCidade.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etComplemento.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etCep.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etTelefone1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
			etTelefone2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		}

	}

	// ----------------- Botões -----------------

	public void eventoBotoes() {

		// The anonymous listener keeps its own resultado and gravacao, and resets them at the
		// start of every click so a previous save does not leak into the next message.
		btnGravar.setOnClickListener(new View.OnClickListener() {
			String resultado = "Informações Inválidas";
			long gravacao = 0;

			@Override
			public void onClick(View v) {
				// Saving requires the company's CADASTRA_CLIENTE to be "S". "N" shows a permission
				// message, and any other value does nothing.
				if (Global.getGlobal().getEmpresa().getCADASTRA_CLIENTE().equals("S")) {
					resultado = "Informações Inválidas";
					gravacao = 0;
					// A candidate code is fetched on every click, but it is only used when the
					// client has no code yet.
					String codCLiente = DBCliente.getCodigoCliente(false);

					int codigo = 0;

					// cliente existente: guarda o codigo atual e recarrega do banco
					if (bundle != null) {
						codigo = Integer.parseInt(cliente.getCOD_CLI());
						cliente = DBCliente.getCliente(bundle);
					}

					// Full editing applies to new clients and to codes above 90000. For example,
					// code "90012" gives 90012 > 90000 and every field is saved, while code "1234"
					// falls to the restricted branch below. The validation code is the stored one,
					// or the new candidate when there is none.
					if ((bundle == null || codigo > 90000) && validarComponentes(cliente.getCOD_CLI() != null ? cliente.getCOD_CLI() : codCLiente)) {

						Date d = new Date();
						if (cliente.getCOD_CLI() == null) {
							cliente.setCOD_CLI(codCLiente);
						}

						cliente.setCGC_CPF_CL(Mascara.semMascara(etCPFcNPJ.getText().toString()));
						cliente.setNOME_CLI(etNome.getText().toString());
						cliente.setFANT_CLI(etFantasia.getText().toString());
						// The full path always stamps the current date as DATA_INC and resets the
						// purchase limit to zero.
						cliente.setDATA_INC(d);
						cliente.setLIMI_COMP(0d);
						cliente.setCEP(etCep.getText().toString());
						cliente.setENDERECO(etEndereco.getText().toString());
						cliente.setCOMPLEMENT(etComplemento.getText().toString());
						cliente.setNUMERO(etNumero.getText().toString());
						cliente.setBAIRRO(etBairro.getText().toString());
						cliente.setTELEFONE1(etTelefone1.getText().toString());
						cliente.setTELEFONE2(etTelefone2.getText().toString());
						cliente.setNOME_CONTATO(etNomeContato.getText().toString());
						cliente.setEMAIL(etEmail.getText().toString());
						cliente.setTELEFONE_CONTATO(etTelefoneContato.getText().toString());
						cliente.setOBS(etObservacoes.getText().toString());
						// Coordinates come from etLatitude and etLongitude, which hold the stored or
						// validated position; the gps tracker fills in when they are not numbers.
						cliente.setLONGITUDE(coordenadaTela(etLongitude, gps.getLongitude()));
						cliente.setLATITUDE(coordenadaTela(etLatitude, gps.getLatitude()));
						cliente.setINSC_RG_CL(etIeRg.getText().toString());
						cliente.setUF_INSC(atcUF.getText().toString());
						cliente.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
						cliente.setSINCRONIZADO("N");
						cliente.setATUALIZAR("N");
						// When the company prices by client group, the sale table comes from the
						// chosen group: TABELA for a CNPJ client and TABELA_CPF for a CPF client.
						// For clients where isClienteRegraTabela3E4Armazem holds, the table is
						// fixed at 3.
						if (spGrupo.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
							cliente.setCOD_GRUP(grupoClientes.get(spGrupo.getSelectedItemPosition()).getCOD_GRUP());
							GrupoCliente grupoCliente = new DBGrupoClientes().getGrupoCliente(cliente.getCOD_GRUP());
							if (grupoCliente != null) {
								if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()) {
									if (cliente.isClienteRegraTabela3E4Armazem())
										cliente.setTABELA(cliente.isCNPJ(true) ? 3 : 3);
									else
										cliente.setTABELA((cliente.isCNPJ(true))?grupoCliente.getTABELA():grupoCliente.getTABELA_CPF());
								}

							}
						}
						// The city is found by the displayed name-and-state text, which is the
						// same text autoComplete offers and validation has matched.
						DBCidade dbCidadeCadastro = new DBCidade();
						Cidade city = dbCidadeCadastro.getCidadeNome(etCodCidade.getText().toString());
						cliente.setCIDADE(city);

						// For the three company flags tested here, the table depends only on
						// whether the city code is 1. For example, city code "1" gives table 1, or
						// 3 under the wholesale flag; any other code, including one that does not
						// parse, gives 2, or 4 under the wholesale flag.
						if (in(isCENTRALDASCARNES(), isCENTRALSM(), isCENTRALSM_ATACADO())) {
							if (parseIntDef(cliente.getCodCid(), 0) == 1)
								cliente.setTABELA(!isCENTRALSM_ATACADO() ? 1 : 3);
							else
								cliente.setTABELA(!isCENTRALSM_ATACADO() ? 2 : 4);
						}

						cliente.setENTREGA_CEP(etEntregaCep.getText().toString());
						cliente.setENTREGA_ENDERECO(etEntregaEndereco.getText().toString());
						cliente.setENTREGA_COMPLEMENT(etEntregaComplemento.getText().toString());
						cliente.setENTREGA_NUMERO(etEntregaNumero.getText().toString());
						cliente.setENTREGA_BAIRRO(etEntregaBairro.getText().toString());
						// Without its own delivery section, the delivery city code copies the main
						// city.
						Cidade entregaCidade = dbCidadeCadastro.getCidadeNome((existeEnderecoEntrega ? etEntregaCodCidade : etCodCidade).getText().toString());
						cliente.setENTREGA_COD_CID(entregaCidade.getCOD_CID());
						// Region is saved only when its field is visible, which autoComplete
						// allows for one company flag. The first region whose name matches
						// supplies COD_REG; with no match, COD_REG keeps its previous value.
						if (atcRegioes.getVisibility() == View.VISIBLE) {
							cliente.setNOM_REG(atcRegioes.getText().toString());

							for (Regiao regiao : regioes) {
								if (regiao.getNOM_REG().equals(cliente.getNOM_REG())) {
									cliente.setCOD_REG(regiao.getCOD_REG());
									break;
								}
							}
						}

						// A value above zero counts as a successful save in the message step
						// below.
						gravacao = DBCliente.gravarCliente(cliente);

					} else if (bundle != null) {

						if (validarComponentes(cliente.getCOD_CLI())) {
							cliente.setCEP(etCep.getText().toString());
							cliente.setENDERECO(etEndereco.getText().toString());
							cliente.setCOMPLEMENT(etComplemento.getText().toString());
							cliente.setNUMERO(etNumero.getText().toString());
							cliente.setBAIRRO(etBairro.getText().toString());
							cliente.setTELEFONE1(etTelefone1.getText().toString());
							cliente.setTELEFONE2(etTelefone2.getText().toString());
							cliente.setNOME_CONTATO(etNomeContato.getText().toString());
							cliente.setEMAIL(etEmail.getText().toString());
							cliente.setTELEFONE_CONTATO(etTelefoneContato.getText().toString());
							cliente.setOBS(etObservacoes.getText().toString());
							cliente.setLONGITUDE(coordenadaTela(etLongitude, gps.getLongitude()));
							cliente.setLATITUDE(coordenadaTela(etLatitude, gps.getLatitude()));
							cliente.setSINCRONIZADO("N");
							cliente.setATUALIZAR("N");
							if (atcRegioes.getVisibility() == View.VISIBLE) {
								cliente.setNOM_REG(atcRegioes.getText().toString());

								for (Regiao regiao : regioes) {
									if (regiao.getNOM_REG().equals(cliente.getNOM_REG())) {
										cliente.setCOD_REG(regiao.getCOD_REG());
										break;
									}
								}
							}

							// Unlike the full path, the table here changes only when the group
							// defines a table above zero for the client's document type; otherwise
							// the stored TABELA stays.
							if (spGrupo.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
								cliente.setCOD_GRUP(grupoClientes.get(spGrupo.getSelectedItemPosition()).getCOD_GRUP());
								GrupoCliente grupoCliente = new DBGrupoClientes().getGrupoCliente(cliente.getCOD_GRUP());
								if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && cliente.isClienteRegraTabela3E4Armazem())
									cliente.setTABELA(cliente.isCNPJ(true) ? 3 : 3);
								else if  (cliente.isCNPJ(true) && grupoCliente.getTABELA() > 0 && Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()) {
									cliente.setTABELA(grupoCliente.getTABELA());
								}
								else if  (!cliente.isCNPJ(true) && grupoCliente.getTABELA_CPF() > 0 && Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()) {
									cliente.setTABELA(grupoCliente.getTABELA_CPF());
								}

							}
							if (in(isCENTRALDASCARNES(), isCENTRALSM(), isCENTRALSM_ATACADO())) {
								if (parseIntDef(cliente.getCodCid(), 0) == 1)
									cliente.setTABELA(!isCENTRALSM_ATACADO() ? 1 : 3);
								else
									cliente.setTABELA(!isCENTRALSM_ATACADO() ? 2 : 4);
							}

							cliente.setENTREGA_CEP(etEntregaCep.getText().toString());
							cliente.setENTREGA_ENDERECO(etEntregaEndereco.getText().toString());
							cliente.setENTREGA_COMPLEMENT(etEntregaComplemento.getText().toString());
							cliente.setENTREGA_NUMERO(etEntregaNumero.getText().toString());
							cliente.setENTREGA_BAIRRO(etEntregaBairro.getText().toString());
							Cidade entregaCidade = dbCidade.getCidadeNome((existeEnderecoEntrega ? etEntregaCodCidade : etCodCidade).getText().toString());
							cliente.setENTREGA_COD_CID(entregaCidade.getCOD_CID());

							gravacao = DBCliente.gravarCliente(cliente);

							// A sale already in progress in Global gets the updated client data
							// reloaded into it.
							if (Global.getGlobal().venda != null) {
								Global.getGlobal().venda.carregarCliente();
							}
						}

					}

					// resultado keeps its invalid-data text when validation fails or gravarCliente
					// returns 0 or less.
					if (gravacao > 0) {
						resultado = "Informações gravadas com sucesso!";
						ValidacaoUtils.exibeAlerta(PaginaClientesTabs.this, "Informações gravadas com sucesso!");
					} else {
						ValidacaoUtils.exibeAlerta(PaginaClientesTabs.this, resultado);
					}

				} else if (Global.getGlobal().getEmpresa().getCADASTRA_CLIENTE().equals("N")) {
					ValidacaoUtils.exibeAlerta(PaginaClientesTabs.this, "O usuário não tem permissão para realizar esta operação!");
				}

			}
		});

		btnCancelar.setOnClickListener(view -> ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja cancelar?", this::finish, null));

		// The guards are checked in this order: cargo required but not open, data out of date,
		// seller without sale permission, company sales blocked, no loaded client, group required
		// but missing, city required but missing. The first one that fails shows its message, and
		// the sale is not created.
		btnVender.setOnClickListener(view -> {
			if (Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?", new Runnable() {
					public void run() {
						Intent intent = new Intent(PaginaClientesTabs.this, PaginaCarga.class);
						startActivity(intent);
					}
				}, null, "Abrir Carga", "Cancelar");

				return;
			} else if (Global.isDesatualizado()) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
					public void run() {
						Intent intent = new Intent(PaginaClientesTabs.this, PaginaSincronizar.class);
						startActivity(intent);
					}
				}, null, "Ir para tela de sincronização", "Cancelar");
			} else if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas estão bloqueadas. [10]");
			} else if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas para esta empresa estão bloqueadas.");
			} else if (cliente.getNOME_CLI() == null) {
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não foi encontrado cliente para realizar a venda.");
			} else if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && (isNullOrEmpty(cliente.getCOD_GRUP()) || parseIntDef(cliente.getCOD_GRUP(), 0) == 0)) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Cliente sem grupo. Favor verificar");
			} else if (Global.getGlobal().getEmpresa().tabelaVendaPorCidade() && cliente.getCIDADE() == null) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Cliente sem cidade. Favor verificar");
			} else {

				// Builds the new sale and opens PaginaVendas. The payment type is chosen in this
				// order: the client's TIPO_FAT if it is among the allowed types; the company
				// default if allowed; the first allowed type; the company default anyway; and
				// finally "DIN". The payment form then follows a similar order among the forms
				// allowed for the chosen type, ending at "001".
				Runnable runnable = () -> {
					Venda venda = new Venda();
					venda.setUUID(UUID.randomUUID().toString());
					venda.setCOD_CLI(cliente.getCOD_CLI());
					venda.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
					venda.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
					venda.setID_LOCAL_ESTOQUE(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());

					// For this company flag, the payment type and form are fixed and the lookups
					// are skipped.
					if (isTRAPIA()) {
						venda.setTIPO_FAT("NOT");
						venda.setCOD_FORM("002");
					} else {
						List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(venda.getCOD_CLI(), true, "", venda.getCOD_VEN());

						if (venda.getCliente().getTIPO_FAT() != null && !venda.getCliente().getTIPO_FAT().isEmpty() && contemTipoPagamento(tiposPagamento, venda.getCliente().getTIPO_FAT())) {
							venda.setTIPO_FAT(venda.getCliente().getTIPO_FAT());
						} else if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null && ValidacaoUtils.contemTipoPagamento(tiposPagamento, Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {
							venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
						} else if (tiposPagamento.size() > 0) {
							venda.setTIPO_FAT(tiposPagamento.get(0).getTIPO_FAT());
						} else if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null) {
							venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
						} else {
							venda.setTIPO_FAT("DIN");
						}

						List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", venda.getCOD_CLI(), venda.getTIPO_FAT(), 0);

						if (venda.getCliente().getCOD_FORM() != null && !venda.getCliente().getCOD_FORM().isEmpty() && ValidacaoUtils.contemFormaPagamento(formasPagamento, venda.getCliente().getCOD_FORM())) {
							venda.setCOD_FORM(venda.getCliente().getCOD_FORM());
						} else if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null && Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null && Global.getGlobal().getEmpresa()
								.tipoPagamentoPadrao().equals(venda.getTIPO_FAT()) && ValidacaoUtils.contemFormaPagamento(formasPagamento, Global.getGlobal().getEmpresa().formaPagamentoPadrao())) {
							venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
						} else if (formasPagamento.size() == 1) {
							venda.setCOD_FORM(formasPagamento.get(0).getCOD_FORM());
						} else if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null && Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null && Global.getGlobal().getEmpresa()
								.tipoPagamentoPadrao().equals(venda.getTIPO_FAT())) {
							venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
						} else {
							venda.setCOD_FORM("001");
						}
					}

					if (Global.getGlobal().existeCargaAtiva()) {
						venda.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
					}

					venda.carregaTabelaInicial(false, false);
					// PaginaVendas takes the sale from Global, so it must be set before the
					// activity starts.
					Global.getGlobal().venda = venda;
					startActivity(new Intent(this, PaginaVendas.class));
				};

				// checkin obrigatorio e ainda não foi feito
				if (Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() == null) {
					if (Global.getGlobal().checkinDefinitivamenteObrigatorio())
						ValidacaoUtils.exibeAlertaObrigatorio(this, "É nescessário realizar check-in antes de vender.");
					else
						ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja fazer a venda sem fazer check-in?", () -> runnable.run(), null);
				}
                // checkin obrigatorio, mas foi feito em outro cliente
				else if (Global.getGlobal().checkinObrigatorio() && Global.getGlobal().checkinDefinitivamenteObrigatorio() && Global.getGlobal().getCheckin() != null && !Global.getGlobal().getCheckin().getCOD_CLI().equals(cliente.getCOD_CLI())) {
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "É nescessário realizar check-in no Cliente selecionado para vender.");
				}
				// demais casos, libera a venda
				else
					runnable.run();

			}
		});

		btnVoltar.setOnClickListener(view -> finish());

		// Opens PaginaMaps with the map type from the configuration, the coordinates as shown on
		// screen, and an address text built from the loaded client's number, street, district,
		// city and a fixed suffix.
		btnVerMapa.setOnClickListener(view -> {

			DBConfiguracao db = new DBConfiguracao();
			Configuracao conf = db.getConfiguracao();

			Bundle bundle = new Bundle();
			bundle.putString("configuracao", conf.getTIPO_MAPA());
			bundle.putString("latitude", etLatitude.getText().toString());
			bundle.putString("longitude", etLongitude.getText().toString());
			bundle.putString("fantasia", etFantasia.getText().toString());
			bundle.putString("endereco", cliente.getNUMERO() + " " + cliente.getENDERECO() + " " + cliente.getBAIRRO() + " " + cliente.getCIDADE().getNOM_CID() + " BAHIA BRASIL");

			Intent intent = new Intent(PaginaClientesTabs.this, PaginaMaps.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		// A client that already has a non-zero longitude can't be repositioned from here.
		// Otherwise a new tracker is created to get a fresh fix, and a latitude of 0 is treated as
		// a failed reading.
		btnAtualizarCoordenadas.setOnClickListener(view -> {

			if (cliente.getLONGITUDE() != null && cliente.getLONGITUDE() != 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesTabs.this, "Este cliente já foi posicionado!");
				return;
			} else {
				gps.stopUsingGPS();
				gps = new GPSTracker(PaginaClientesTabs.this);

				double latitude = 0;
				double longitude = 0;

				if (gps.precisaLiberarPermissao()) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesTabs.this, "Primeiro libere o acesso ao GPS");
					return;
				} else if (!gps.canBuscarLocalizacao()) {
					gps.showSettingsAlert();
					return;
				}

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

				if (latitude == 0) {
					ValidacaoUtils.exibeAlerta(PaginaClientesTabs.this, "Não foi possivel capturar a localização!");
				} else {

					// The new position is validated through JsonValidaDistanciaClientes. Only
					// onSuccess writes the returned coordinates into the fields, and they reach
					// the database on the next Gravar; onError leaves the fields as they were.
					new JsonValidaDistanciaClientes(PaginaClientesTabs.this, cliente.getCOD_CLI(), gps.getLatitude(), gps.getLongitude(), true, new JsonValidaDistanciaClientes.OnResult() {
						@Override
						public void onSuccess(double latitude, double longitude) {
							etLongitude.setText(longitude + "");
							etLatitude.setText(latitude + "");
						}

						@Override
						public void onError(double latitudeAtual, double longitudeAtual, double distancia, Cliente clienteNovo) {
						}
					});
				}
			}
		});
		// The field is cleared before the masks are swapped, so digits formatted for one document
		// type are not run through the other mask. The label switches between state registration
		// for CNPJ and RG for CPF.
		radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {

			if (radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId()) {

				tvIeRg.setText("Inscrição Estadual:");
				isCpf = false;
				etCPFcNPJ.setText("");
				etCPFcNPJ.removeTextChangedListener(cpfMask);
				etCPFcNPJ.addTextChangedListener(cnpjMask);

			} else {

				tvIeRg.setText("RG:");
				etCPFcNPJ.setText("");
				isCpf = true;
				etCPFcNPJ.removeTextChangedListener(cnpjMask);
				etCPFcNPJ.addTextChangedListener(cpfMask);

			}

		});

		// The clone checks run in this order: a sale must be selected, data must be in sync, the
		// seller must be allowed to sell, and company sales must not be blocked. When the company
		// blocks inactive clients, the client must be active or, under some flags, have an active
		// state registration. Then the route and check-in rules are checked.
		btnClonar.setOnClickListener(view -> {

			if (cliente.getNOME_CLI() == null || venda == null) {
				ValidacaoUtils.exibeAlerta(this, "Por favor, selecione uma venda.");
				return;
			} else if (Global.isDesatualizado()) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
					public void run() {
						Intent intent = new Intent(PaginaClientesTabs.this, PaginaSincronizar.class);
						startActivity(intent);
					}
				}, null, "Ir para tela de sincronização", "Cancelar");

				return;
			} else if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas estão bloqueadas. [10]");
				return;
			} else if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas para esta empresa estão bloqueadas.");
				return;
			}

			if (Global.getGlobal().getEmpresa().getBLOQ_CLI_INATIVO().equals("S")) {
				if (!cliente.getSITUACAO().equals("1") && !Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente()) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está inativo. Favor entrar em contato com a empresa.[2]");
					return;
				}
				if (cliente.getSIT_FISCAL().equals("I") && in(isSOL(), isCORSAN(), isDINAMO(), isSANTANA_FREIRE(), Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente())) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está com a Inscrição Estadual inativa! Favor entrar em contato com a empresa![2]");
					return;
				}
			}

			// For clients coded under 90000 with route blocking on, there must be a route for
			// today. The message lists the free days from the client's first route when one
			// exists, and otherwise says there is no route for today.
			if (Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && parseIntDef(cliente.getCOD_CLI(), 0) < 90000 && DBRota.getRotas(cliente.getCOD_CLI(), new Date(), "").size() == 0) {
				ArrayList<Rota> rotas = DBRota.getRotas(cliente.getCOD_CLI(), null, "");

				String mensagem = rotas.size() > 0 ? "Não existe rota para este cliente na data da venda! Dias liberados são: " + rotas.get(0).diasDisponiveis() : "Esta venda não pode ser liberada. Não existe rota para este cliente na data de hoje!";

				ValidacaoUtils.exibeAlertaObrigatorio(this, mensagem);
				return;
			} else if (Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() == null) { // checkin obrigatorio e ainda não foi feito

				if (Global.getGlobal().checkinDefinitivamenteObrigatorio())
					ValidacaoUtils.exibeAlertaObrigatorio(this, "É nescessario realizar check-in antes de clonar da venda.");
				else
					ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja fazer clonar a venda sem fazer check-in?", () -> clonarAbrirVenda(venda, true, true, true, true, true), null);

				return;
			} else if (Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() != null && !Global.getGlobal().getCheckin().getCOD_CLI().equals(venda.getCOD_CLI())) { // checkin obrigatorio, mas não foi feito no mesmo cliente
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Só é possível clonar vendas do cliente no qual o check-in foi feito.");
				return;
			} else {
				clonarAbrirVenda(venda, true, true, true, true, true);
				return;
			}
		});

		btnVisualizarVenda.setOnClickListener(view -> {
			if (venda != null) {

				// PaginaVendas reads the sale from Global, and the "visualizacao" extra opens it
				// for viewing only.
				Global.getGlobal().venda = venda;

				Intent intent = new Intent(this, PaginaVendas.class);
				intent.putExtra("visualizacao", "S");
				startActivity(intent);
			} else {
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor, selecione uma venda.");
			}
		});

		btnImagens.setOnClickListener(view -> {
			if (cliente.getCOD_CLI() == null) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Código do cliente nulo!");
				return;
			}

			// When verificaPermissoes returns false, the image screen is not opened.
			if (!ValidacaoUtils.verificaPermissoes(this, 11, true))
				return;

			Bundle bundle = new Bundle();
			bundle.putString("codCliente", cliente.getCOD_CLI());

			Intent intent = new Intent(this, PaginaImagens.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		btnReceberPagamento.setOnClickListener(view -> {
			if (cliente.getCOD_CLI() == null) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Código do cliente nulo!");
				return;
			}

			// Receiving a payment needs an active cargo. On RESULT_OK, onActivityResult reloads
			// the titles.
			if (!Global.getGlobal().existeCargaAtiva()) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Para receber um pagamento deve existir uma carga ativa!");
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("COD_CLI", cliente.getCOD_CLI());

			Intent intent = new Intent(this, PaginaReceberPagamento.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, COD_RECEBER_PAGAMENTO);

		});

		btnReceberPagamentoTitulo.setOnClickListener(view -> {
			if (cdContRc == null) {
				ValidacaoUtils.exibeAlerta(this, "Primeiro selecione um título!");
				return;
			}

			if (!Global.getGlobal().existeCargaAtiva()) {
				ValidacaoUtils.exibeAlerta(this, "Para receber pagamentos deve existir uma carga ativa!");
			} else {
				Intent intent = new Intent(this, PaginaReceberTitulo.class);
				intent.putExtra("CD_CONT_RC", cdContRc);
				startActivityForResult(intent, COD_RECEBER_TITULO);

				// Cleared right after launch, so the next payment needs a new selection.
				cdContRc = null;
			}
		});

		btnEnviarEmail.setOnClickListener(view -> {
			if (cliente.getNOME_CLI() == null || venda == null) {
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor, selecione uma venda.");
			} else {

				// The sale is reloaded by ID, so the shared copy reflects what is stored. The
				// first dialog button sends it as PDF and the second as HTML.
				Venda venda = dbVenda.getVenda(this.venda.getID()).get(0);

				ValidacaoUtils.exibeAlertaConfirmacao(this, "Desejar compartilhar a venda como HTML ou PDF?", () -> {
					ValidacaoUtils.enviarVendaPorEmailPdf(this, venda);
				}, () -> {
					ValidacaoUtils.enviarVendaPorEmail(this, venda);
				}, "PDF", "HTML");
			}
		});

		btnImprimir.setOnClickListener(view -> {
			if (cliente.getNOME_CLI() == null || venda == null) {
				ValidacaoUtils.exibeAlerta(this, "Por favor, selecione uma venda.");
			} else {
				Venda venda = dbVenda.getVenda(this.venda.getID()).get(0);
				ValidacaoUtils.imprimirVenda(this, venda);
			}
		});

		// The dialog rows map by position: 0 opens the stock link, 1 shares the product-list link,
		// and 2 imports the client's suggested order as a new sale.
		btnListaProdutos.setOnClickListener(view -> {
			String[] list = {"Informar Estoque/Qtd Sugerida", "Enviar link", "Importar Sugestão do Cliente"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1_sgi, list), (dialog, which) -> {

                switch (which) {
                    case 0:
                        abrirLinkInformarEstoque();
                        break;
                    case 1:
                        enviarLinkListaProdutos();
                        break;
                    case 2:
                        importarSugestaoCliente();
                        break;
                }
                dialog.dismiss();
            });

			builder.show();
		});

		// When the questionnaire screen returns RESULT_OK, onActivityResult calls
		// cliente.atualizarQuestionario.
		btnQuestionario.setOnClickListener(view -> {

			Bundle bundle = new Bundle();
			bundle.putString("codCliente", cliente.getCOD_CLI());

			Intent intent = new Intent(this, PaginaClienteQuestionario.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_QUESTIONARIO);
		});

		// The delivery section can only be opened from here, never closed. The scroll is delayed
		// by 1000 ms so the expand animation has finished and rlEnderecoEntrega.getTop reflects
		// the expanded layout.
		rlEnderecoEntrega.setOnClickListener(view -> {
			if (!existeEnderecoEntrega) {

				ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja especificar um novo endereço de entrega?", () -> {
					existeEnderecoEntrega = true;
					elEnderecoEntrega.expand(true);

					new Handler().postDelayed(() -> {
						svDados.setSmoothScrollingEnabled(true);
						svDados.smoothScrollTo(0, rlEnderecoEntrega.getTop());
					}, 1000);
				}, null);
			}
		});

        btnBuscarAnexos.setOnClickListener(v -> buscarAnexosClick());
        btnAbrirAnexo.setOnClickListener(v -> abrirAnexoClick());
		// An empty path makes criarAnexoClick open the file chooser. The chosen file comes back
		// through onActivityResult with its real path.
		btnCriarAnexo.setOnClickListener(v -> criarAnexoClick(""));
		btnExcluirAnexo.setOnClickListener(v -> excluirAnexoClick());

		btnCriarContato.setOnClickListener(v -> criarContatoClick());
		btnEditarContato.setOnClickListener(v -> editarContatoClick());
		btnExcluirContato.setOnClickListener(v -> excluirContatoClick());
	}

	/**
	 * Checks every rule before combining them, so each invalid field shows its own error at once.
	 * The document code is used only to look up the stored client for the photo and questionnaire
	 * rules. It returns true only when all field checks pass and the photo, questionnaire and
	 * confirmation rules are also met.
	 */
	public boolean validarComponentes(String codCLiente) {

		limparAlertaErros();

		boolean campoNome = Verificador.validarNaoNulo(etNome, "Preencha o campo Nome");
		boolean campoFantasia = Verificador.validarNaoNulo(etFantasia, "Preencha o campo Fantasia");
		boolean campoCidade = Verificador.validarNaoNulo(etCodCidade, "Preencha o campo Cidade");
		boolean campoEmail = true;
		boolean campoTelefone = true;
		boolean campoCep = true;
		boolean campoEndereco = true;
		boolean campoNumero = true;
		boolean campoBairro = true;
		boolean campoCpfCnpj = true;
		boolean campoGrupo = true;
		boolean campoEnderecoEntrega = true;
		boolean campoRegiao = true;

        // A fantasy name containing a "not informed" placeholder is treated as empty, in upper
        // case and with or without the accent.
        if (campoFantasia && (etFantasia.getText().toString().toUpperCase().contains("NÃO INFOR") || etFantasia.getText().toString().toUpperCase().contains("NAO INFOR"))) {
            etFantasia.setError("Preencha o campo Fantasia");
            campoFantasia = false;
        }

		// Each city in the list is compared, and a single exact match with getNomeCidEstado is
		// enough. A partial or differently written name leaves jaExisteCidade false, and that
		// alone fails validation.
		boolean jaExisteCidade = false;
		for (Cidade cidade : cidades) {
			if (atcCidades.getText().toString().equals(cidade.getNomeCidEstado())) {
				jaExisteCidade = true;
			}
		}

		if (!jaExisteCidade) {
			atcCidades.setError("Cidade não encontrada!");
		}

		// Some company flags also require the first phone, and some the e-mail as well.
		if (isCENTAURO_SUL() || isCENTAURO_VC()) {
			campoTelefone = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
			campoEmail = Verificador.validarNaoNulo(etEmail, "Preencha o campo Email");
		} else if (isMONGOIOS()) {
			campoTelefone = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
		}

		// When the company makes client fields mandatory, address, phone and group must be filled.
		// A group whose code is null or 0 is rejected the same way as no selection.
		if (Global.getGlobal().getEmpresa().validacaoCamposClienteObrigatoria()) {
			campoCep = Verificador.validarNaoNulo(etCep, "Preencha o campo Cep");
			campoEndereco = Verificador.validarNaoNulo(etEndereco, "Preencha o campo Endereço");
			campoNumero = Verificador.validarNaoNulo(etNumero, "Preencha o campo Número");
			campoBairro = Verificador.validarNaoNulo(etBairro, "Preencha o campo Bairro");
			campoTelefone = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
			campoGrupo= Verificador.validarNaoNulo(spGrupo,"Preencha o campo Grupo", R.id.tv_grupo_clientes_descricao);
			GrupoCliente grupo;

			if (spGrupo.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
				Verificador.setarErro("Grupo inválido", spGrupo, R.id.tv_grupo_clientes_descricao);
				campoGrupo = false;
			} else {
				grupo = grupoClientes.get(spGrupo.getSelectedItemPosition());
				if (grupo.getCOD_GRUP() == null || parseIntDef(grupo.getCOD_GRUP(), 0) == 0) { // sem grupo
					Verificador.setarErro("Grupo inválido", spGrupo, R.id.tv_grupo_clientes_descricao);
					campoGrupo = false;
				}
			}
			if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && campoGrupo) {
				grupo = grupoClientes.get(spGrupo.getSelectedItemPosition());
			}
			// With a mandatory document, an empty state registration on a CNPJ client is filled
			// with "ISENTO" before the registration check below runs.
			if (Global.getGlobal().getEmpresa().validacaoCPFCNPJObrigatorio()) {
				campoCpfCnpj = Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CPF/CNPJ");

				if (Global.getGlobal().getEmpresa().validacaoRGINSCObrigatorio()) {
					if(radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId()&&etIeRg.getText().toString().isEmpty()){
						etIeRg.setText("ISENTO");
					}
				}
			}
		}

		// A typed document is always checked, even when it is not mandatory. An empty one passes
		// unless the mandatory rule above rejected it.
		if (!etCPFcNPJ.getText().toString().isEmpty()) {
			campoCpfCnpj = validarCPNJcPF(codCLiente);
		}

		// The state registration is checked only for CNPJ clients. The validator comes from the UF
		// text, so an unknown UF is reported on the registration field. "ISENTO", in any letter
		// case, is accepted as is.
		boolean ieValida = true;
		if (!etIeRg.getText().toString().isEmpty()) {
			String ie = etIeRg.getText().toString().toUpperCase().trim();

			if (radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId()) {
				if (!ie.equals("ISENTO")) {

					InscricaoEstadual inscricaoEstadual = InscricaoEstadualFactory.getInstance(atcUF.getText().toString().toUpperCase());

					if (inscricaoEstadual == null) {
						etIeRg.setError("Prencha o campo UF corretamente!");
						ieValida = false;
					} else if (ie.equals("ISENTO") || inscricaoEstadual.validar(ie)) {
						etIeRg.setError(null);
					} else {
						etIeRg.setError("Inscrição Estadual inválida!");
						ieValida = false;
					}
				} else {
					etIeRg.setError(null);
				}
			}
		}

		// Region names are checked only for the one company flag that shows the region field, and
		// only when something was typed.
		if (isTRAPIA() && !atcRegioes.getText().toString().isEmpty()) {

			boolean jaExisteRegiao = false;
			for (Regiao regiao : regioes) {
				if (atcRegioes.getText().toString().equals(regiao.getNOM_REG())) {
					jaExisteRegiao = true;
				}
			}

			if (!jaExisteRegiao) {
				atcRegioes.setError("Região não encontrada!");
				campoRegiao = false;
			}

		}

		if (etEmail.getText().toString().length() > 0) {
			campoEmail = ValidacaoUtils.isEmail(etEmail.getText().toString());

			if (!campoEmail) {
				etEmail.setError("Email inválido!");
			}
		}

		// Once the delivery section is open, its address fields and its city (matched against the
		// same city list) must all be valid.
		if (existeEnderecoEntrega) {
			boolean campoEntregaCep = Verificador.validarNaoNulo(etEntregaCep, "Preencha o campo Cep");
			boolean campoEntregaEndereco = Verificador.validarNaoNulo(etEntregaEndereco, "Preencha o campo Endereço");
			boolean campoEntregaNumero = Verificador.validarNaoNulo(etEntregaNumero, "Preencha o campo Número");
			boolean campoEntregaBairro = Verificador.validarNaoNulo(etEntregaBairro, "Preencha o campo Bairro");

			boolean jaExisteCidadeEntrega = false;
			for (Cidade cidade : cidades) {
				if (atcEntregaCidades.getText().toString().equals(cidade.getNomeCidEstado())) {
					jaExisteCidadeEntrega = true;
				}
			}

			if (!jaExisteCidadeEntrega) {
				atcEntregaCidades.setError("Cidade não encontrada!");
			}

			if (!campoEntregaCep || !campoEntregaEndereco || !campoEntregaNumero || !campoEntregaBairro || !jaExisteCidadeEntrega) {
				campoEnderecoEntrega = false;
			}
		}

		// For one company flag, from a fixed start date and except for one user code, the stored
		// client must have at least one of FOTO1 to FOTO6. Photos are read from the database, and
		// a client with no stored record counts as having no photo.
		boolean possuiFoto = true;
		if (isCENTAURO_VC() && !new LocalDate(new Date()).isBefore(new LocalDate(converterStringEmDateSemHora("28/06/2021"))) && !Global.getGlobal().getUsuario().getCOD_FUNC().equals("114")) {
			Cliente cliente = DBCliente.getCliente(codCLiente);
			if (cliente == null)
				possuiFoto = false;
			else {
				possuiFoto = !isNullOrEmpty(cliente.getFOTO1());
				if (!isNullOrEmpty(cliente.getFOTO2()))
					possuiFoto = true;
				if (!isNullOrEmpty(cliente.getFOTO3()))
					possuiFoto = true;
				if (!isNullOrEmpty(cliente.getFOTO4()))
					possuiFoto = true;
				if (!isNullOrEmpty(cliente.getFOTO5()))
					possuiFoto = true;
				if (!isNullOrEmpty(cliente.getFOTO6()))
					possuiFoto = true;
			}
		}

		// For the same flag, the stored client must have a valid questionnaire date; no stored
		// record fails this rule.
		boolean questionarioRespondido = true;
		if(isCENTAURO_VC()){
			Cliente cliente = DBCliente.getCliente(codCLiente);
			questionarioRespondido = cliente != null && isValidDate(cliente.getDT_QUESTIONARIO());
		}
		boolean checkConfirmacao = true;
		if (Global.getGlobal().getEmpresa().obrigaConfirmarDadosCliente()) {
			checkConfirmacao = ckConfirmacaoDados.isChecked();
			if(!checkConfirmacao){
				ckConfirmacaoDados.setError("Obrigatório confirmar a revisão dos dados.");
			}
		}

		// The photo, questionnaire and confirmation rules are checked only after every field
		// passes. Each failure offers a shortcut: the photo screen, the questionnaire screen, or
		// tab 3 (Contatos), where the confirmation box is.
		if (campoNome && campoFantasia && campoCidade && campoCep && campoEndereco && campoNumero && campoBairro && campoTelefone && jaExisteCidade && campoCpfCnpj && campoGrupo && ieValida && campoRegiao && campoEmail && campoEnderecoEntrega) {
			if (!possuiFoto) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Cliente sem foto. Favor cadastrar.", () -> btnImagens.callOnClick(), null, "Abrir Fotos", "Fechar");
				return false;
			}else if(!questionarioRespondido){
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Favor responder o questionário", () -> btnQuestionario.callOnClick(), null, "Abrir questionário", "Fechar");
				return false;
			}else if(!checkConfirmacao) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Favor responder o confirmação de revisão dos dados!", () -> tabhost.setCurrentTab(3));
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	/**
	 * Both city fields share the city list loaded here and start suggesting after one typed
	 * character. The region field and its label are shown for one company flag only. When sales
	 * are blocked by region, only the regions of the logged-in seller are offered.
	 */
	public void autoComplete() {
		cidades = dbCidade.getCidades();
		ArrayAdapter<Cidade> arrayAdapter = new ArrayAdapter<Cidade>(this, R.layout.item_list_autocomplete, cidades);
		atcCidades.setThreshold(1);
		atcCidades.setAdapter(arrayAdapter);

		ArrayAdapter<Cidade> arrayEntregaAdapter = new ArrayAdapter<Cidade>(this, R.layout.item_list_autocomplete, cidades);
		atcEntregaCidades.setThreshold(1);
		atcEntregaCidades.setAdapter(arrayEntregaAdapter);

		String[] listaUF = getResources().getStringArray(R.array.lista_uf);

		ArrayAdapter<String> arrayUF = new ArrayAdapter<String>(this, R.layout.item_list_autocomplete, listaUF);

		atcUF.setThreshold(1);
		atcUF.setAdapter(arrayUF);

		if (isTRAPIA()) {
			if (Global.getGlobal().getEmpresa().bloqVendRegiao())
				regioes = dbRegiao.getRegioes(Global.getGlobal().getUsuario().getCOD_FUNC());
			else
				regioes = dbRegiao.getRegioes("");

			ArrayAdapter<Regiao> arrayRegiao = new ArrayAdapter<Regiao>(this, R.layout.item_list_autocomplete, regioes);

			atcRegioes.setThreshold(1);
			atcRegioes.setAdapter(arrayRegiao);

			atcRegioes.setVisibility(View.VISIBLE);
			tvLabelRegiao.setVisibility(View.VISIBLE);
		} else {
			atcRegioes.setVisibility(View.GONE);
			tvLabelRegiao.setVisibility(View.GONE);
		}
	}

	public void aplicarMascaras() {
		// Name, address and contact-name fields are converted to upper case as the user types.
		etNome.addTextChangedListener(Mascara.converterParaMaisculas(etNome));
		etFantasia.addTextChangedListener(Mascara.converterParaMaisculas(etFantasia));
		etEndereco.addTextChangedListener(Mascara.converterParaMaisculas(etEndereco));
		etBairro.addTextChangedListener(Mascara.converterParaMaisculas(etBairro));
		etComplemento.addTextChangedListener(Mascara.converterParaMaisculas(etComplemento));
		etNomeContato.addTextChangedListener(Mascara.converterParaMaisculas(etNomeContato));

		cepMask = Mascara.inserir("##.###-###", etCep);
		etCep.addTextChangedListener(cepMask);

		telMask = Mascara.inserir("(##)#####-####", etTelefone1);
		etTelefone1.addTextChangedListener(telMask);

		telMask = Mascara.inserir("(##)#####-####", etTelefone2);
		etTelefone2.addTextChangedListener(telMask);

		telMask = Mascara.inserir("(##)#####-####", etTelefoneContato);
		etTelefoneContato.addTextChangedListener(telMask);

		cpfMask = Mascara.inserir("###.###.###-##", etCPFcNPJ);
		etCPFcNPJ.addTextChangedListener(cpfMask);

		// Created here but attached only when CNPJ is chosen, either by the radio listener or in
		// regastarCliente.
		cnpjMask = Mascara.inserir("##.###.###/####-##", etCPFcNPJ);

	}

	/**
	 * Copies the stored client into the form. Both masks are removed before the right one is
	 * added, so the field never carries two watchers. The document text is set after the mask, so
	 * the mask formats it.
	 */
	public void regastarCliente() {
		cliente = DBCliente.getCliente(bundle);

		// setChecked also fires the radio-group listener installed in eventoBotoes, which updates
		// isCpf and the registration label.
		if (cliente.isCNPJ(false)) {
			rdCNPJ.setChecked(true);
			etCPFcNPJ.setText("");
			etCPFcNPJ.removeTextChangedListener(cnpjMask);
			etCPFcNPJ.removeTextChangedListener(cpfMask);
			etCPFcNPJ.addTextChangedListener(cnpjMask);
		} else {
			rdCPF.setChecked(true);
			etCPFcNPJ.setText("");
			etCPFcNPJ.removeTextChangedListener(cpfMask);
			etCPFcNPJ.removeTextChangedListener(cnpjMask);
			etCPFcNPJ.addTextChangedListener(cpfMask);
		}
		etCPFcNPJ.setText(cliente.getCGC_CPF_CL());

		// A client may have no stored city.
		atcCidades.setText(cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "");

		if (cliente.getNOM_REG() != null) {

			atcRegioes.setText(cliente.getNOM_REG());
		}
		etNome.setText(cliente.getNOME_CLI());
		etFantasia.setText(cliente.getFANT_CLI());
		tvDataCadastro.setText(ValidacaoUtils.converterDateEmString(cliente.getDATA_INC()));
		tvLimiteCompras.setText(NumberFormat.getCurrencyInstance().format(cliente.getLIMI_COMP()));
		etCep.setText(cliente.getCEP());
		etEndereco.setText(cliente.getENDERECO());
		etComplemento.setText(cliente.getCOMPLEMENT());
		etNumero.setText(cliente.getNUMERO());
		etBairro.setText(cliente.getBAIRRO());
		// For some company flags, a client marked ATUALIZAR "S" gets blank phone or e-mail fields,
		// so they must be typed again before saving.
		if(!cliente.getATUALIZAR().equals("S")||!in(isCENTAURO_VC(),isSOL(),isARMAZEMDOSCOSMETICOS()))
		etTelefone1.setText(cliente.getTELEFONE1());
		etTelefone2.setText(cliente.getTELEFONE2());
		etNomeContato.setText(cliente.getNOME_CONTATO());
		if(!cliente.getATUALIZAR().equals("S")||!in(isARMAZEMDOSCOSMETICOS()))
		etEmail.setText(cliente.getEMAIL());
		etTelefoneContato.setText(cliente.getTELEFONE_CONTATO());
		etObservacoes.setText(cliente.getOBS());
		etLongitude.setText(cliente.getLONGITUDE() + "");
		etLatitude.setText(cliente.getLATITUDE() + "");
		etCodCidade.setText(cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "");
		etIeRg.setText(cliente.getINSC_RG_CL());
		atcUF.setText(cliente.getUF_INSC());
		// The group is selected by matching COD_GRUP against each adapter item. A missing or 0
		// group leaves the spinner unchanged. One company flag skips the selection when the client
		// has no group and, when it does select, locks the spinner.
		if((!cliente.getATUALIZAR().equals("S")||!in(isCENTAURO_VC()))&&
				(!in(isARMAZEMDOSCOSMETICOS())||
						(cliente.getCOD_GRUP() != null && parseIntDef(cliente.getCOD_GRUP(), 0) != 0))){
			for (int i = 0; i < adGrupo.getCount(); i++) {
				GrupoCliente item = adGrupo.getItem(i);
				if (cliente.getCOD_GRUP() != null && parseIntDef(cliente.getCOD_GRUP(), 0) != 0)
					if (cliente.getCOD_GRUP().equals(item.getCOD_GRUP()))
						spGrupo.setSelection(i);

			}
			if(in(isARMAZEMDOSCOSMETICOS())){
				spGrupo.setFocusable(false);
				spGrupo.setEnabled(false);
			}
		}

		// Clients coded under 90000, or already synchronized, can't change their identity fields:
		// document type and number, name, fantasy name, city, registration and UF. setarCores
		// gives these fields the non-editable look.
		if (Integer.valueOf(cliente.getCOD_CLI()) < 90000 || cliente.getSINCRONIZADO().equals("S")) {
			etCPFcNPJ.setFocusable(false);
			rdCNPJ.setClickable(false);
			rdCPF.setClickable(false);
			etNome.setFocusable(false);
			etFantasia.setFocusable(false);
			etCodCidade.setFocusable(false);
			etIeRg.setFocusable(false);
			atcUF.setFocusable(false);

			if (!isCENTAURO_VC() && !isCENTAURO_SUL()) {
			}

			if (isARAGAO()) {
				spGrupo.setFocusable(false);
				spGrupo.setEnabled(false);
			}
			setarCores();
		}

		// A stored delivery address opens the section and sets existeEnderecoEntrega, so later
		// saves keep validating and storing the delivery fields.
		if (cliente.getENTREGA_ENDERECO() != null && !cliente.getENTREGA_ENDERECO().isEmpty()) {
			elEnderecoEntrega.expand();
			existeEnderecoEntrega = true;

			atcEntregaCidades.setText(cliente.getCidadeEntrega().getNomeCidEstado());
			etEntregaCep.setText(cliente.getENTREGA_CEP());
			etEntregaEndereco.setText(cliente.getENTREGA_ENDERECO());
			etEntregaComplemento.setText(cliente.getENTREGA_COMPLEMENT());
			etEntregaNumero.setText(cliente.getENTREGA_NUMERO());
			etEntregaBairro.setText(cliente.getENTREGA_BAIRRO());
		}
	}

	/**
	 * Fills the coordinate fields with the current position when the screen opens, using a
	 * short-lived tracker of its own. For an existing client, regastarCliente runs later and
	 * overwrites the fields with the stored coordinates. When permission is missing the fields
	 * stay empty, and saving falls back to the field gps.
	 */
	public void pegarCoordenadas() {

		GPSTracker gps = new GPSTracker(this);
		if (gps.precisaLiberarPermissao()) {
			ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesTabs.this, "Localização bloqueada. Favor liberar!");
			return;
		} else if (!gps.canBuscarLocalizacao()) {
			// With location off, the settings prompt is shown, but the reading below still
			// happens.
			gps.showSettingsAlert();
		}

		gps.getLatitude();
		gps.getLongitude();

		etLatitude.setText(gps.getLatitude() + "");
		etLongitude.setText(gps.getLongitude() + "");

		gps.stopUsingGPS();
	}

	public void setarCores() {
		etCPFcNPJ.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etNome.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etFantasia.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etCodCidade.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		etIeRg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
		atcUF.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.borda_edittext_no_editable));
	}

	/**
	 * Fills the group spinner. The selection listener copies the code shown in the selected row
	 * into cliente.COD_GRUP, so the in-memory client follows the spinner.
	 */
	public void comboGrupoClientes() {
		grupoClientes = dbGrupoClientes.getGruposClientes();
		adGrupo = new ItemListAdapterGrupoClientes(getApplicationContext(), grupoClientes);
		spGrupo.setAdapter(adGrupo);

		spGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_cod = (TextView) view.findViewById(R.id.tv_grupo_clientes_codigo);

				cliente.setCOD_GRUP(tv_cod.getText().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Checks the document against the type chosen by isCpf. An empty field fails with a fill-in
	 * message. A wrong number sets the error, makes the field focusable again (it may have been
	 * locked by regastarCliente) and moves focus there. For example, a CPF with a wrong check
	 * digit returns false with "CPF inválido".
	 */
	public boolean validarCPNJcPF(String codCliente) {
		boolean validaCPF = false;
		boolean validaCNPJ = false;
		boolean retorno = false;

		if (isCpf) {
			if (!Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CPF"))
				return false;

			validaCPF = Verificador.validadorCPF(etCPFcNPJ.getText().toString());
		} else if (!isCpf) {
			if (!Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CNPJ"))
				return false;

			validaCNPJ = Verificador.validadorCNPJ(etCPFcNPJ.getText().toString());
		}

		if (!validaCPF && isCpf) {
			etCPFcNPJ.setError("CPF inválido");
			etCPFcNPJ.setFocusable(true);
			etCPFcNPJ.requestFocus();
			retorno = false;
		} else if (!validaCNPJ && !isCpf) {
			etCPFcNPJ.setError("CNPJ inválido");
			etCPFcNPJ.setFocusable(true);
			etCPFcNPJ.requestFocus();
			retorno = false;
		} else {
			retorno = true;
		}
		return retorno;

	}

	/**
	 * Clears the errors left by the previous attempt. The fields listed here are the ones
	 * validation can mark.
	 */
	private void limparAlertaErros() {
		etNome.setError(null);
		etFantasia.setError(null);
		etCPFcNPJ.setError(null);
		atcUF.setError(null);
		etEndereco.setError(null);
		etNumero.setError(null);
		etBairro.setError(null);
		atcCidades.setError(null);
		etCep.setError(null);
		etTelefone1.setError(null);
		etEntregaEndereco.setError(null);
		etEntregaNumero.setError(null);
		etEntregaBairro.setError(null);
		atcEntregaCidades.setError(null);
		etEntregaCep.setError(null);
		ckConfirmacaoDados.setError(null);
	}

	/**
	 * Lists the client's sales. A tap selects a sale for the buttons, and a long press opens a
	 * menu for delivery status, sending, or view-only opening. Each menu action reloads the sale
	 * by idVenda.
	 */
	public void pesquisarVendas() {

		DBVenda dbVendaCliente = new DBVenda();

		ArrayList<Venda> vendas = new ArrayList<Venda>();
		ArrayList<String[]> dados = new ArrayList<String[]>();

		vendas = dbVendaCliente.getVendasCliente(cliente.getCOD_CLI());

		ItemListAdapterListaVendas ad = new ItemListAdapterListaVendas(getApplicationContext(), vendas, true, false);

		lvVendas.setAdapter(ad);
		lvVendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View pView, int position, long id) {
				TextView tv_cod = (TextView) pView.findViewById(R.id.tv_venda_list_item_cod);

				idVenda[0] = Integer.parseInt(tv_cod.getText().toString());

				DBVenda venda = new DBVenda();
				// The local DBVenda named venda hides the field, so the field has to be written
				// through the outer instance.
				PaginaClientesTabs.this.venda = venda.getVenda(idVenda[0]).get(0);
			}

		});
		lvVendas.setOnItemLongClickListener((pView, v, position, id) -> {
			TextView tv_cod = v.findViewById(R.id.tv_venda_list_item_cod);
			idVenda[0] = Integer.parseInt(tv_cod.getText().toString());

			PopupMenu popup = new PopupMenu(getApplicationContext(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_lv_vendas_pagina_clientes_tabs, popup.getMenu());
			popup.show();

			popup.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()) {
					case R.id.menu_lv_vendas_pagina_clientes_tabs_entrega:
						Venda venda = dbVenda.getVenda(idVenda[0]).get(0);

						// Delivery status is fetched only for sales that have left the device. A
						// null, empty, "PENDENTE" or "LIBERADO" status shows the not-yet-sent
						// message instead.
						if (venda.getSTATUS() != null && !in(venda.getSTATUS(), "", "PENDENTE", "LIBERADO")) {
							new JsonStatusEntrega(PaginaClientesTabs.this, venda.getCODIGO(), venda.getCOD_EMP(), new SGIRunnable<ArrayList<StatusEntrega>>() {

								public void run(ArrayList<StatusEntrega> statusEntregas) {

									ValidacaoUtils.exibeAlertaStatusEntrega(PaginaClientesTabs.this, statusEntregas, venda);
								}
							});
						} else {
							ValidacaoUtils.exibeAlerta(PaginaClientesTabs.this, "Só é possível verificar status de entrega de vendas que já foram enviadas.");
						}
						break;
					case R.id.menu_lv_vendas_pagina_clientes_tabs_enviar:
						enviarVenda(dbVenda.getVenda(idVenda[0]).get(0));
						break;
					case R.id.menu_lv_vendas_pagina_clientes_tabs_visualizar:

						Intent intent = new Intent(this, PaginaVendas.class);
						intent.putExtra("editavel", false);
						intent.putExtra("visualizacao", "S");
						Global.getGlobal().venda = dbVenda.getVenda(idVenda[0]).get(0);
						startActivity(intent);

						break;

					default:
						break;
				}
				return true;
			});
			return true;
		});
	}

	/**
	 * Rebuilds the receivables list for the client. It is called again after a payment returns,
	 * and tapping a row stores its title code in cdContRc.
	 */
	private void apresentarContasReceber() {
		DBContasReceber dbContasReceber = new DBContasReceber();
		ArrayList<ContasReceber> contasReceberList = dbContasReceber.getContasReceberPorCliente(cliente.getCOD_CLI());
		ItemListAdapterRelatorioListaTitulos adapter = new ItemListAdapterRelatorioListaTitulos(getApplicationContext(), contasReceberList);

		lvContas.setAdapter(adapter);

		lvContas.setOnItemClickListener((parent, view, position, id) -> {
			cdContRc = ((TextView) view.findViewById(R.id.tv_relatorio_titulos_item_cd_cont_rc)).getText().toString();
		});
	}

	/**
	 * Copies a sale as a new pending sale and then runs onSuccess. For sale types other than BON,
	 * TRO and COM, bonus ("B") and exchange ("T") items are left out. Before anything is written,
	 * each kind produces a one-time warning, and the method calls itself again with that kind's
	 * flag set to false. For example, a sale with both kinds shows the bonus warning, then the
	 * exchange warning, and then clones.
	 */
	private void clonarVenda(Venda vendaOrigem, boolean descontos, boolean bonificacoes, boolean trocas, Runnable onSuccess) {

		if (!in(vendaOrigem.getTIPO_FAT(), "BON", "TRO", "COM")) {
			boolean temBonificacao = false;
			boolean temTroca = false;
			for (VendaItens i : vendaOrigem.getITENS()) {
				if (i.getTIPO().equals("B"))
					temBonificacao = true;
				else if (i.getTIPO().equals("T"))
					temTroca = true;
			}

			if (bonificacoes && temBonificacao) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção: itens de bonificação encontrados na venda não serão incluídos na clonagem", () -> clonarVenda(vendaOrigem, descontos, false, trocas, onSuccess));
				return;
			} else if (trocas && temTroca) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção: itens de troca encontrados na venda não serão incluídos na clonagem", () -> clonarVenda(vendaOrigem, descontos, bonificacoes, false, onSuccess));
				return;
			}
		}

		// The cloned object is saved with its header values reset before items are added, so it
		// has its own ID for the items to reference.
		produtosInativos.clear();

		new Venda();
		Venda vendaNova = new Venda();

		vendaOrigem.carregarItens();

		Date data = new Date();

		// a propria venda de origem recebe os dados da nova venda e é gravada com o ID de uma venda nova
		vendaOrigem.setUUID(UUID.randomUUID().toString());
		vendaOrigem.setDATA_CADASTRO(data);
		vendaOrigem.setDATA_PEDIDO(data);
		vendaOrigem.setID(vendaNova.getID());
		vendaOrigem.setSTATUS("PENDENTE");
		vendaOrigem.setDESCONTO_ME(0.0);
		vendaOrigem.setCODIGO("");
		vendaOrigem.setOBS("");
		vendaOrigem.setENVIADO(0);
		vendaOrigem.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
		vendaOrigem.carregaTabelaInicial(false, true);
		// The clone is linked to the current check-in only when that check-in belongs to the same
		// client and has a positive ID.
		Checkin ck = Global.getGlobal().getCheckin();
		if( ck != null && ck.getCOD_CLI().equals(vendaOrigem.getCOD_CLI()) && ck.getID_CHECKIN() > 0){
			vendaOrigem.setID_CHECKIN( ck.getID_CHECKIN() );
		}

		vendaOrigem.gravar();

		// Items are rebuilt from the product table, so prices, caps and allowances reflect current
		// data instead of the old sale. Combo items are skipped. For one company flag, items
		// without enough stock are skipped. Outside BON, TRO and COM sales, only "V" items are
		// copied.
		for (VendaItens vi : vendaOrigem.getITENS()) {

			VendaItens itens = new VendaItens();
			Produto produto = new DBProduto().getProdutoPorCodigo(vi.getCOD_PROD());

			if (isMATHEUZAO() && (produto.getEstoqueB(vendaOrigem) <= 0 || vi.getQTD() > produto.getEstoqueB(vendaOrigem)))
				continue;

			if (vi.getID_COMBO_ITN() > 0)
				continue;

			if (!((in(vendaOrigem.getTIPO_FAT(), "BON", "TRO", "COM") || vi.getTIPO().equals("V")))) {
				continue;
			}

			itens.setID_VENDA_CAB(vendaOrigem.getID());
			itens.setCOD_PROD(produto.getCOD());
			itens.setVERBA(produto.getVERBA());
			itens.setTIPO(vi.getTIPO());

			itens.setQTD(vi.getQTD());
			itens.setQTD_02(vi.getQTD_02());
			itens.setDesc_max(produto.getDESC_MAX());

			Double precoTabela = Double.valueOf(produto.getPrecoPorTabela(vendaOrigem.getTABELA(), vendaOrigem.getACRE_TABELA()));

			if (precoTabela != null) {
				if (isMATHEUZAO()) {
					itens.setPRECO_TABELA(itens.getPrecoPorTabela(1, vendaOrigem.getACRE_TABELA()));
					itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
				} else {
					itens.setPRECO_TABELA(itens.getPrecoPorTabela(vendaOrigem.getTABELA(), vendaOrigem.getACRE_TABELA()));
					itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
				}

				if (!vi.getTIPO().equals("B") && !vi.getTIPO().equals("T")) {
					if (isMATHEUZAO())
						itens.setPRECO(itens.getPrecoPorTabela(1, vendaOrigem.getACRE_TABELA(), vendaOrigem.getACRE_TABELA2()));
					else
						itens.setPRECO(itens.getPrecoPorTabela(vendaOrigem.getTABELA(), vendaOrigem.getACRE_TABELA(), vendaOrigem.getACRE_TABELA2()));

					// Discounts are copied only when requested and only for items that did not
					// come from a promotion.
					if (descontos && vi.getID_PROMOCAO_ITN() == 0) {
						itens.setDESC_PERC(vi.getDESC_PERC());
					}
				} else {

					// Bonus or exchange lines get price 0 when the company zeroes bonuses, unless
					// the whole sale is a bonus or exchange sale; otherwise they keep the table
					// price. Their allowance is always set to zero.
					if (Global.getGlobal().getEmpresa().zeraBonificacao() && !in(vendaOrigem.getTIPO_FAT(), "BON", "TRO"))
						itens.setPRECO(0.0);
					else
						itens.setPRECO(itens.getPrecoPorTabela(vendaOrigem.getTABELA(), vendaOrigem.getACRE_TABELA()));

					itens.setDESC_PERC(vi.getDESC_PERC());
					itens.setVERBA(0.0);
				}

				itens.setPRECO_PRODUTO(produto.getPrecoPorTabela(vendaOrigem.getTABELA(), 0.0));

				vendaOrigem.adicionarItens(itens);
				// Saving after each item means the items already written stay stored if a later
				// item throws.
				vendaOrigem.gravar();
			}

		}

		Date dataPedido = new Date();
		vendaOrigem.setDATA_PEDIDO(dataPedido);
		vendaOrigem.setDATA_CADASTRO(dataPedido);

		// PaginaVendas, started by onSuccess, reads the clone from Global.
		Global.getGlobal().venda = vendaOrigem;
		onSuccess.run();
	}

	/**
	 * When the company's ALTERA_CLIENTE is "N", every form field is disabled. A null company or
	 * flag leaves the form editable.
	 */
	public void verificarEdicaoCliente() {
		if (Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getALTERA_CLIENTE() != null && Global.getGlobal().getEmpresa().getALTERA_CLIENTE().equals("N"))
			retirarFocus();
	}

	/**
	 * Uses setEnabled(false), which also blocks taps and selection, unlike the setFocusable(false)
	 * used for the partial locks elsewhere.
	 */
	public void retirarFocus() {
		rdCNPJ.setEnabled(false);
		etCPFcNPJ.setEnabled(false);
		rdCPF.setEnabled(false);
		etCPFcNPJ.setEnabled(false);
		atcCidades.setEnabled(false);
		etNome.setEnabled(false);
		etFantasia.setEnabled(false);
		tvDataCadastro.setEnabled(false);
		tvLimiteCompras.setEnabled(false);
		etCep.setEnabled(false);
		etEndereco.setEnabled(false);
		etComplemento.setEnabled(false);
		etNumero.setEnabled(false);
		etBairro.setEnabled(false);
		etTelefone1.setEnabled(false);
		etTelefone2.setEnabled(false);
		etNomeContato.setEnabled(false);
		etEmail.setEnabled(false);
		etTelefoneContato.setEnabled(false);
		etObservacoes.setEnabled(false);
		etLongitude.setEnabled(false);
		etLatitude.setEnabled(false);
		etCodCidade.setEnabled(false);
		etIeRg.setEnabled(false);
		atcUF.setEnabled(false);
		rdCNPJ.setEnabled(false);
		spGrupo.setEnabled(false);
		etCPFcNPJ.setEnabled(false);
		rdCPF.setEnabled(false);
		etCPFcNPJ.setEnabled(false);
		atcCidades.setEnabled(false);
		etNome.setEnabled(false);
		etFantasia.setEnabled(false);
		tvDataCadastro.setEnabled(false);
		tvLimiteCompras.setEnabled(false);
		etCep.setEnabled(false);
		etEndereco.setEnabled(false);
		etComplemento.setEnabled(false);
		etNumero.setEnabled(false);
		etBairro.setEnabled(false);
		etTelefone1.setEnabled(false);
		etTelefone2.setEnabled(false);
		etNomeContato.setEnabled(false);
		etEmail.setEnabled(false);
		etTelefoneContato.setEnabled(false);
		etObservacoes.setEnabled(false);
		etLongitude.setEnabled(false);
		etLatitude.setEnabled(false);
		etCodCidade.setEnabled(false);
		etIeRg.setEnabled(false);
		atcUF.setEnabled(false);
		spGrupo.setEnabled(false);
		atcEntregaCidades.setEnabled(false);
		etEntregaCep.setEnabled(false);
		etEntregaEndereco.setEnabled(false);
		etEntregaComplemento.setEnabled(false);
		etEntregaNumero.setEnabled(false);
		etEntregaBairro.setEnabled(false);
	}

	/**
	 * Inflates the tabs_bg layout and puts the given text in its label.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == COD_RECEBER_PAGAMENTO || requestCode == COD_RECEBER_TITULO) {
				apresentarContasReceber();
			}

			if (requestCode == REQUEST_CODE_QUESTIONARIO) {
				cliente.atualizarQuestionario();
			}

			if (requestCode == REQUEST_CODE_SELECIONAR_ARQUIVO) {
				// The chooser returns a content URI. FileUtil turns it into a file path, and an
				// empty path is reported as a failed selection.
				String filePath = FileUtil.getRealPath(this, data.getData());
				if (isNullOrEmpty(filePath)) {
					ValidacaoUtils.exibeAlerta(this, "Falha ao selecionar anexo.");
				} else {
					criarAnexoClick(filePath);
				}
			}

			if (requestCode == REQUEST_CODE_CONTATO) {
				apresentarContatos();
			}
		}
	}

	/**
	 * Paints the sell and clone buttons red when data is out of date or company sales are blocked.
	 * The buttons stay clickable, and their handlers show the matching message.
	 */
	public void atualizarBotoesDadosDesatualizados() {
		if (Global.isDesatualizado() || Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
			btnVender.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
			btnClonar.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
		} else {
			btnVender.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
			btnClonar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
		}
	}

	/**
	 * Fetches the client's suggested products through JsonSugestaoCliente and turns them into a
	 * new sale. Before creating it, the callback checks the sync state, company block and cargo
	 * rule. When check-in is required, it asks for confirmation whatever getCheckin holds.
	 */
	public void importarSugestaoCliente() {
		new JsonSugestaoCliente(this, cliente.getCOD_CLI(), new SGIRunnable<TJSONArray>() {
			@Override
			public void run(TJSONArray produtos) {

				if (Global.isDesatualizado()) {
					ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesTabs.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
						public void run() {
							Intent intent = new Intent(PaginaClientesTabs.this, PaginaSincronizar.class);
							startActivity(intent);
						}
					}, null, "Ir para tela de sincronização", "Cancelar");
				} else if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesTabs.this, "Vendas para esta empresa estão bloqueadas.");
				} else if (Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()) {
					Runnable runnable = () -> {
						Intent intent = new Intent(PaginaClientesTabs.this, PaginaCarga.class);
						startActivity(intent);
					};
					ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesTabs.this, "Para iniciar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?", runnable, null, "Abrir Carga", "Cancelar");
				} else if (Global.getGlobal().checkinObrigatorio()) {
					ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesTabs.this, "Deseja iniciar a venda sem fazer check-in?", () -> novaVenda(produtos), null);
				} else
					novaVenda(produtos);

			}
		});
	}

	/**
	 * Shares a message through the system share sheet. The message holds the company name, a
	 * greeting, the seller's name (or nickname when the name is empty) and a link. The link's
	 * parameter is the JSON built here, Base64-encoded and then URL-encoded so it survives as a
	 * query value. Any exception shows one failure alert.
	 */
	public void enviarLinkListaProdutos() {

		try {
			if (Global.getGlobal().getConfiguracao().getIP_SGI() == null || Global.getGlobal().getConfiguracao().getIP_SGI().isEmpty()) {
				ValidacaoUtils.exibeAlerta(this, "Informe o IP/HOST SGI na tela de configurações antes de usar esta função.");
				return;
			}

			String linkGerado;
			TJSONObject jsonObject = new TJSONObject();
			jsonObject.addPairs("tipo", "cliente");
			jsonObject.addPairs("periodo", 180);
			jsonObject.addPairs("cod_cli", cliente.getCOD_CLI());
			jsonObject.addPairs("nome_cli", cliente.getNOME_CLI());
			jsonObject.addPairs("dominio", Global.getGlobal().getConfiguracao().getIP_SGI());
			jsonObject.addPairs("rota", "sugestao-compras");

			linkGerado = "http://app.vendas.example/redirecionar?parametros=" + URLEncoder.encode(Base64.encode(jsonObject.toString()), "utf-8");

			String vendedor = Global.getGlobal().getUsuario().getNOME_FUNC();
			if (vendedor == null || vendedor.isEmpty())
				vendedor = Global.getGlobal().getUsuario().getAPELIDO();

			String mensagem = "*" + Global.getGlobal().getEmpresa().getFANTASIA() + "*\n";
			mensagem += "Olá, " + cliente.getNOME_CLI() + ".\n";
			mensagem += "Segue a lista dos seus produtos para reposição, eu " + vendedor + " estarei à sua disposição.\n";
			mensagem += linkGerado;

			Intent it = new Intent();
			it.setAction(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_TEXT, mensagem);
			it.setType("text/plain");
			startActivity(Intent.createChooser(it, null));
		} catch (Exception ex) {
			ValidacaoUtils.exibeAlerta(this, "Falha ou gerar link");
		}
	}

	/**
	 * Creates a sale from the suggestion rows. The payment type and form use the company defaults,
	 * or "DIN" and "001" when there are none, and one company flag overrides both. The header is
	 * saved first so each item gets the sale's ID.
	 */
	private void novaVenda(TJSONArray produtos) {
		try {
			Venda venda = new Venda();

			venda.setUUID(UUID.randomUUID().toString());
			venda.setDATA_PEDIDO(new Date());
			venda.setDATA_CADASTRO(new Date());
			venda.setCOD_CLI(cliente.getCOD_CLI());
			venda.setNOME_CLI(cliente.getNOME_CLI());
			venda.setCliente(DBCliente.getCliente(cliente.getCOD_CLI()));
			venda.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
			venda.setID_LOCAL_ESTOQUE(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());

			if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null) {
				venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
			} else {
				venda.setTIPO_FAT("DIN");
			}

			if (Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null) {
				venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
			} else {
				venda.setCOD_FORM("001");
			}

			if (isTRAPIA()) {
				venda.setTIPO_FAT("NOT");
				venda.setCOD_FORM("002");
			}

			venda.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());

			if (Global.getGlobal().existeCargaAtiva()) {
				venda.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
			}

			venda.carregaTabelaInicial(true, false);

			venda.gravar();

			// Each JSON row must have COD_PROD_TP_STR and QTD_TP_DOU, and QTD_02_TP_DOU is
			// optional. Items are numbered from 1. If a row throws, the catch shows a failure
			// alert, and the header and items already saved are not removed here.
			for (int i = 0; i < produtos.size(); i++) {
				TJSONObject object = produtos.getAsJsonObject(i);

				VendaItens vi = new VendaItens();
				vi.setTIPO("V");
				vi.setID_VENDA_CAB(venda.getID());
				vi.setITEM(i + 1);
				vi.setCOD_PROD(object.getString("COD_PROD_TP_STR"));
				vi.setQTD(object.getDouble("QTD_TP_DOU"));
				vi.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
				vi.setDESC_PERC(0.0);
				vi.setVERBA(vi.getProduto().getVERBA());

				if (object.has("QTD_02_TP_DOU")) {
					vi.setQTD_02(object.getDouble("QTD_02_TP_DOU"));
				}

				// For this company flag the item price is recomputed from table 1, whatever the
				// sale's table is.
				if (isMATHEUZAO()) {
					vi.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), 1, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
				} else {
					vi.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
				}

				venda.adicionarItens(vi);
				venda.gravar();
			}

			Global.getGlobal().venda = venda;

			startActivity(new Intent(this, PaginaVendas.class));
		} catch (Exception ex) {
			ValidacaoUtils.exibeAlerta(this, "Falha ao criar venda");
		}
	}

	/**
	 * Builds the same kind of link as enviarLinkListaProdutos with informar_estoque set to "S",
	 * and opens it in the browser instead of sharing it.
	 */
	public void abrirLinkInformarEstoque() {
		try {
			if (Global.getGlobal().getConfiguracao().getIP_SGI() == null || Global.getGlobal().getConfiguracao().getIP_SGI().isEmpty()) {
				ValidacaoUtils.exibeAlerta(this, "Informe o IP/HOST SGI na tela de configurações antes de usar esta função.");
				return;
			}

			TJSONObject jsonObject = new TJSONObject();
			jsonObject.addPairs("tipo", "cliente");
			jsonObject.addPairs("periodo", 180);
			jsonObject.addPairs("cod_cli", cliente.getCOD_CLI());
			jsonObject.addPairs("nome_cli", cliente.getNOME_CLI());
			jsonObject.addPairs("dominio", Global.getGlobal().getConfiguracao().getIP_SGI());
			jsonObject.addPairs("informar_estoque", "S");
			jsonObject.addPairs("rota", "sugestao-compras");

			String url = "http://app.vendas.example/redirecionar?parametros=" + URLEncoder.encode(Base64.encode(jsonObject.toString()), "utf-8");

			ValidacaoUtils.browseTo(this, url);
		} catch (Exception ex) {
			ValidacaoUtils.exibeAlerta(this, "Falha ou gerar link");
		}
	}

	/**
	 * Runs the clone checks as a chain of steps. Each true flag is a step still to run. A step
	 * either shows a dialog whose callback calls the method again with that flag false, or calls
	 * it again at once. Example: starting with all flags true and percentual discounts, answering
	 * yes gives (false, true, true, true, true); the payment check then clears its flag, stock and
	 * combo checks follow, and clonarVenda finally runs with descontos true.
	 */
	public void clonarAbrirVenda(Venda venda, boolean showAlertDescontos, boolean copiarDesconto, boolean verificarFormaPagamento, boolean verificarEstoque, boolean verificarCombos) {

		if (showAlertDescontos) {
			// The discount question appears only for percentual discounts. Otherwise discounts are
			// never copied.
			if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
				ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja copiar os descontos dos itens?", () -> clonarAbrirVenda(venda, false, true, verificarFormaPagamento, verificarEstoque, verificarCombos), () -> clonarAbrirVenda(venda, false, false, verificarFormaPagamento, verificarEstoque, verificarCombos));
			} else {
				clonarAbrirVenda(venda, false, false, verificarFormaPagamento, verificarEstoque, verificarCombos);
			}
		} else if (verificarFormaPagamento) {

			// A missing payment form only warns. Acknowledging the warning continues the clone.
			if (venda.getFormaPagamento() == null) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Forma de pagamento não encontrada. Favor verificar!", () -> clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, false, verificarEstoque, verificarCombos));
			} else {
				clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, false, verificarEstoque, verificarCombos);
			}
		} else if (verificarEstoque) {

			// Only one company flag checks stock. A single short item is enough to ask, and
			// continuing means clonarVenda will skip the short items.
			if (isMATHEUZAO()) {
				venda.carregarItens();
				DBProduto dbProduto = new DBProduto();
				for (int i = 0; i < venda.getITENS().size(); i++) {
					Produto p = dbProduto.getProdutoPorCodigo(venda.getITENS().get(i).getCOD_PROD());

					if (p.getEstoqueB(venda) <= 0 || p.getEstoqueB(venda) < venda.getITENS().get(i).getQTD()) {
						ValidacaoUtils.exibeAlertaConfirmacao(this, "Atenção!\nExistem produtos com quantidade indisponível em estoque e que serão ignorados. Deseja continuar mesmo assim?", () -> clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, verificarFormaPagamento, false, verificarCombos), null, "Continuar", "Cancelar");
						return;
					}

				}
			}
			clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, verificarFormaPagamento, false, verificarCombos);
		} else if (verificarCombos) {
			// Any combo item triggers a warning, because clonarVenda never copies combo items.
			venda.carregarItens();
			for (int i = 0; i < venda.getITENS().size(); i++) {
				if (venda.getITENS().get(i).getID_COMBO_ITN() > 0) {
					ValidacaoUtils.exibeAlertaConfirmacao(this, "Atenção!\nTodos os combos adicionados nesta venda serão ignorados. Deseja continuar mesmo assim?", () -> clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, verificarFormaPagamento, verificarEstoque, false), null, "Continuar", "Cancelar");
					return;
				}
			}

			clonarAbrirVenda(venda, showAlertDescontos, copiarDesconto, verificarFormaPagamento, verificarEstoque, false);
		} else {
			clonarVenda(venda, copiarDesconto, true, true, () -> {
				Intent intent = new Intent(PaginaClientesTabs.this, PaginaVendas.class);
				intent.putExtra("PRODUTOS_INATIVOS", produtosInativos);
				startActivity(intent);
			});
		}
	}

	/**
	 * After the connection check passes, JsonAnexos syncs the client's attachments, and the list
	 * is rebuilt when that finishes.
	 */
	public void buscarAnexosClick() {
		TJSONObject json = new TJSONObject();
		json.addPairs("COD_CLI", cliente.getCOD_CLI());

		verificaConexao(this, true, false, () -> new JsonAnexos(this, cliente.getCOD_CLI(), () -> {
			apresentarAnexos();
			ValidacaoUtils.exibeAlerta(this, "Sincronizacao feita com sucesso!");
		}));

	}

	/**
	 * With an empty path this only opens the file chooser. The method runs again from
	 * onActivityResult with the chosen file's path.
	 */
	public void criarAnexoClick(String filePath) {

		if (isNullOrEmpty(filePath)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo..."), REQUEST_CODE_SELECIONAR_ARQUIVO);
				return;
			} catch (ActivityNotFoundException e) {
				ValidacaoUtils.exibeAlerta(this, "Por favor instale um gerenciador de arquivos!");
				return;
			}
		}

		File source = new File(filePath);

		if (!source.exists()) {
			ValidacaoUtils.exibeAlerta(this, "Anexo não existe!");
			return;
		}

		// Files larger than 1 MB (1,048,576 bytes) are rejected.
		if (source.length() > 1024 * 1024) {
			ValidacaoUtils.exibeAlerta(this, "O anexo escolhido excede o tamanho máximo de 1MB.");
			return;
		}

		Anexo anexo = new Anexo();
		// The stored file name is the unique code without dots plus the source extension, so two
		// uploads of the same file name do not collide on the device.
		anexo.setCODIGO(gerarCodigoUnico());
		anexo.setDESCRICAO("[ANDROID] " + source.getName());
		anexo.setNOME_ARQ(source.getName());
		anexo.setNOME_ARQ_ANDROID(anexo.getCODIGO().replaceAll("\\.", "") + getFileExtension(source));
		anexo.setCOD_CLI(cliente.getCOD_CLI());
		anexo.setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
		anexo.setNOME_FUNC(Global.getGlobal().getUsuario().getAPELIDO());
		anexo.setDT_CADASTRO(new Date());
		anexo.setSINCRONIZADO("N");

		try {
			anexo.getFile().createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The copy result decides success. A failure to pre-create the target file is only logged,
		// and the copy is still attempted.
		if (!FileUtil.copiarArquivo(source, anexo.getFile())) {
			ValidacaoUtils.exibeAlerta(this, "Falha ao gravar anexo!");
			return;
		}

		DBAnexo.gravar(anexo);
		ValidacaoUtils.exibeAlerta(this, "Anexo enviado com sucesso!");

		apresentarAnexos();
	}

	/**
	 * Only attachments not yet sent can be deleted; an ID_ANEXO above zero marks one as sent. The
	 * database row is removed by CODIGO, and the list is rebuilt, which also clears the selection.
	 */
	public void excluirAnexoClick() {
		if (isNullOrEmpty(codigoAnexo)) {
			ValidacaoUtils.exibeAlerta(this, "Selecione um anexo!");
			return;
		}
		Anexo anexo = DBAnexo.get(codigoAnexo);

		if (anexo.getID_ANEXO() > 0) {
			ValidacaoUtils.exibeAlerta(this, "Não é possível excluir anexos que já foram enviados!");
			return;
		}

		BancoDeDados.delete("ANEXO", "CODIGO = ?", new String[]{anexo.getCODIGO()});
		ValidacaoUtils.exibeAlerta(this, "Anexo excluido com sucesso!");
		apresentarAnexos();
	}

	/**
	 * Opens the selected attachment in another app. It builds a URI for the local file, asks the
	 * content resolver for its MIME type, and grants read access to the receiving app through the
	 * intent flag.
	 */
	public void abrirAnexoClick() {
		if (isNullOrEmpty(codigoAnexo)) {
			ValidacaoUtils.exibeAlerta(this, "Selecione um anexo!");
			return;
		}
		Anexo anexo = DBAnexo.get(codigoAnexo);

		if (!anexo.getFile().exists()) {
			ValidacaoUtils.exibeAlerta(this, "Anexo não encontrado no dispositivo.");
			return;
		}

		Uri uri = uriFromFile(this, anexo.getFile());
		String mimeType = this.getContentResolver().getType(uri);

		Intent viewDoc = new Intent();
		viewDoc.setAction(Intent.ACTION_VIEW);
		viewDoc.setDataAndType(uri, mimeType);
		viewDoc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(viewDoc);
	}

	/**
	 * Clears the selection before rebuilding, because the new adapter's rows may no longer include
	 * the old selection.
	 */
	private void apresentarAnexos() {

		codigoAnexo = null;
		lvAnexos.setAdapter(new ItemListAdapterAnexos(this, DBAnexo.list("", cliente.getCOD_CLI(), 0, false)));
		lvAnexos.setOnItemClickListener((parent, view, position, id) -> {
			codigoAnexo = ((TextView) view.findViewById(R.id.tv_item_list_anexo_codigo)).getText().toString();
		});
	}

	/**
	 * Opens the contact screen in create mode with only the client code. A RESULT_OK reloads the
	 * contact list.
	 */
	public void criarContatoClick() {
		if (cliente.getCOD_CLI() == null) {
			ValidacaoUtils.exibeAlertaObrigatorio(this, "Código do cliente nulo!");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("COD_CLI", cliente.getCOD_CLI());

		Intent intent = new Intent(this, PaginaClientesContato.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_CONTATO);
	}

	/**
	 * Contacts with a COD_CON were sent or created elsewhere and can't be deleted. Only local
	 * contacts, found by UUID, are removed.
	 */
	public void excluirContatoClick() {

		if (isNullOrEmpty(uuidContato)) {
			ValidacaoUtils.exibeAlerta(this, "Selecione um Contato!");
			return;
		}
		CliContato contato = DBCliContato.get(uuidContato);

		if (contato == null) {
			ValidacaoUtils.exibeAlerta(this, "Contato inválido!");
			return;
		}

		if (contato.getCOD_CON() != null && !contato.getCOD_CON().isEmpty()) {
			ValidacaoUtils.exibeAlerta(this, "Não é possível excluir contatos que já foram enviados ou cadastrados externamente!");
			return;
		}

		DBCliContato.deletar(contato.getUUID());

		ValidacaoUtils.exibeAlerta(this, "Contato excluido com sucesso!");
		apresentarContatos();
	}

	/**
	 * The contact screen gets the client code and the contact UUID, which opens it for editing. A
	 * RESULT_OK reloads the list through onActivityResult.
	 */
	public void editarContatoClick() {

		if(isNullOrEmpty(uuidContato)) {
			ValidacaoUtils.exibeAlerta(this, "Selecione um contato!");
			return;
		}

		CliContato contato = DBCliContato.get(uuidContato);
		if(contato == null) {
			ValidacaoUtils.exibeAlerta(this, "Contato inválido!");
			return;
		}

        Bundle bundle = new Bundle();
        bundle.putString("COD_CLI", cliente.getCOD_CLI());
        bundle.putString("UUID_CONTATO", contato.getUUID());

        Intent intent = new Intent(this, PaginaClientesContato.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CONTATO);
	}

	private void apresentarContatos() {

		uuidContato = null;
		lvContatos.setAdapter(new ItemListAdapterContatos(this, DBCliContato.list("", cliente.getCOD_CLI(), "")));
		lvContatos.setOnItemClickListener((parent, view, position, id) -> {
			uuidContato = ((TextView) view.findViewById(R.id.tv_item_list_contato_uuid)).getText().toString();
		});
	}

	/**
	 * Checks the selected sale and its stored client before continuing. The sale needs a payment
	 * type, a payment form and, when prices are set per item, at least one price table. For some
	 * company flags, a client still marked for update, or missing the questionnaire date, is
	 * rejected. No sale, or one without a client code, returns false with the select-client
	 * message.
	 */
	public boolean verificaDadosCliente() {

		if (this.venda != null && this.venda.getCOD_CLI() != null && !this.venda.getCOD_CLI().isEmpty()) {

			if (isNullOrEmpty(this.venda.getTIPO_FAT())) {
				ValidacaoUtils.exibeAlerta(this, "Favor selecionar um tipo de pagamento válido!");
				return false;
			} else if (isNullOrEmpty(this.venda.getCOD_FORM())) {
				ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma forma de pagamento válida!");
				return false;
			} else if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
				if (this.venda != null && ValidacaoUtils.tabelasPreco(this.venda).size() == 0) {
					ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços válida!");
					return false;
				}
			}

			Cliente cliente = DBCliente.getCliente(this.venda.getCOD_CLI());

			if (in(isCENTAURO_VC(), isSOL(), isARAGAO()) && Global.getGlobal().getEmpresa().canAtualizarCliente() && cliente.getATUALIZAR().equals("S")) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "As informações deste Cliente devem ser atualizadas!");
				return false;
            } else if (isCENTAURO_VC() && Global.getGlobal().getEmpresa().canAtualizarCliente() && !isValidDate(cliente.getDT_QUESTIONARIO())) {
            	ValidacaoUtils.exibeAlertaObrigatorio(this, "Favor responder o questionário.");
           	 	return false;
			}
			return true;
		}
		ValidacaoUtils.exibeAlerta(this, "Favor selecionar o cliente!");
		return false;
	}

	/**
	 * Only "LIBERADO" sales can be sent; any other status shows both alerts and stops. After
	 * confirmation and a connection check, JsonAtualizacao runs first and EnviarCliente sends the
	 * sale by ID. On success the sales list is rebuilt so the new status shows.
	 */
	private void enviarVenda(Venda venda) {

		if (!venda.getSTATUS().equals("LIBERADO")) {
			ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda deve estar com status LIBERADO para ser enviada!.");
			ValidacaoUtils.exibeAlerta(this, "Status: " + venda.getSTATUS());
			return;
		}

		ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja realmente enviar a venda?", () -> verificaConexao(this, true, false, () -> new JsonAtualizacao(this, new SGIRunnable<String>() {
			@Override
			public void run(String jsonAtualizacao) {
				new EnviarCliente(PaginaClientesTabs.this, venda.getID(), false, new SGIRunnable<String>() {
					@Override
					public void run(String b) {
						exibeAlertaObrigatorio(PaginaClientesTabs.this, "Venda enviada com sucesso!", () -> pesquisarVendas());
					}
				}, null);
			}
		})), null);
	}

}
