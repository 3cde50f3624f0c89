/*
 * Screen for opening, showing, refreshing and closing the current load (carga), with its products
 * and receipts split across two tabs. onCreate builds the tabs and looks up the views, then wires
 * the buttons, and only then sets which sections are visible and fills them in. Visibility depends
 * on two things read from the Global singleton: whether an active load exists, and whether its
 * STATUS is set. Opening a load, refreshing it and clearing it each start a chain of callbacks.
 * The screen is redrawn only in the innermost callback, after every send or download in the chain
 * has reported back.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCarga;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Carga;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.comunicacao.JsonCarga;
import br.com.dravotec.mobile2.comunicacao.send.EnviarCliente;
import br.com.dravotec.mobile2.comunicacao.send.EnviarSituacaoCarga;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMovCarga;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProduto;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

/**
 * The activity holds no load of its own. Each method reads the current load through
 * Global.getGlobal().getCarga(), so whatever another screen changes in Global shows up here the
 * next time atualizaBotoes or carregarDados runs.
 */
public class PaginaCarga extends TabActivity {
	
	private HorizontalScrollView horizontalScrollView;
	  
	private TextView tvCargaNomeResp, tvCargaData, tvCargaObs1, tvCargaObs2, tvCargaObs3,tvCargaProdutos,
	tvCargaRecebidoDinheiro, tvCargaRecebidoOutros, tvCargaRecebidoAntigo;
	
	private Button btAbrirCarga, btFecharCarga, btAtualizarCarga, btConfirmarCarga, btCancelarCarga, btCliente;
	private ImageView arrowRight;
	private ImageView arrowLeft;
	
	private RelativeLayout rlCargaInfo, rlCargaTotais, rlCargaListagem;
	private LinearLayout llCargaPrincipal, llCargaConfirmar;
	private TableLayout rlAbrirCarga;
	
	private TextWatcher zeroEsquerdaMask;
	
	private EditText etCodigoCarga;
	
    private ListView lvProdutos;
    private ListView lvContas;
    
    private ArrayList<Produto> produtos = new ArrayList<Produto>();
    private ArrayList<ContasReceber> contas = new ArrayList<ContasReceber>();
    
    private TabHost tabhost;

    /**
     * Only limparCarga uses this, to delete the stored loads after closing has been reported.
     */
    private DBCarga dbCarga = new DBCarga();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_carga);

		// The default exception handler is installed only outside debugging, so during debugging
		// crashes reach the platform handler directly.
		if (!Global.getGlobal().isDebugging()) {
			new DefaultActivityExceptionHandler(this);
		}
		// This policy permits every operation, so StrictMode does not block work that the load and
		// send helpers started here may run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// configurarTabs must run first because atualizaBotoes, called below, uses tabhost. The
		// views have to be found before eventoBotoes attaches listeners to them.
		configurarTabs();
		instanciarObjetos();
		eventoBotoes();
		atualizaBotoes();
		carregarDados();
		
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // onResume redraws the visibility state, so changes to Global made on another screen (such
        // as PaginaListaClientes) appear when the user returns. On first start this runs right
        // after the same call in onCreate.
        atualizaBotoes();
    }
	
	public void instanciarObjetos(){
		etCodigoCarga 			= (EditText) findViewById(R.id.et_carga_codigo);
		tvCargaNomeResp			= (TextView) findViewById(R.id.tv_carga_nome_resp);
		tvCargaData				= (TextView) findViewById(R.id.tv_carga_data);
		tvCargaObs1				= (TextView) findViewById(R.id.tv_carga_obs_1);
		tvCargaObs2				= (TextView) findViewById(R.id.tv_carga_obs_2);
		tvCargaObs3				= (TextView) findViewById(R.id.tv_carga_obs_3);
		tvCargaProdutos			= (TextView) findViewById(R.id.tv_carga_produtos);
		tvCargaRecebidoDinheiro	= (TextView) findViewById(R.id.tv_carga_recebido_dinheiro);
		tvCargaRecebidoOutros	= (TextView) findViewById(R.id.tv_carga_recebido_outros);
		tvCargaRecebidoAntigo	= (TextView) findViewById(R.id.tv_carga_recebido_antigo_valor);
		
		btAbrirCarga			= (Button) findViewById(R.id.btn_carga_abrir);
		btFecharCarga			= (Button) findViewById(R.id.btn_carga_fechar);
		btAtualizarCarga		= (Button) findViewById(R.id.btn_carga_atualizar);
		btConfirmarCarga		= (Button) findViewById(R.id.btn_carga_confirmar);	
		btCancelarCarga			= (Button) findViewById(R.id.btn_carga_cancelar);
		btCliente				= (Button) findViewById(R.id.btn_carga_cliente);
		
		lvProdutos				= (ListView) findViewById(R.id.lv_carga_lista_produtos);
		lvContas				= (ListView) findViewById(R.id.lv_carga_lista_contas);
		
		rlAbrirCarga				= (TableLayout) findViewById(R.id.rl_carga_abrir_carga);
		rlCargaInfo				= (RelativeLayout) findViewById(R.id.rl_carga_informacoes);
		rlCargaListagem			= (RelativeLayout) findViewById(R.id.rl_carga_listagem);
		rlCargaTotais			= (RelativeLayout) findViewById(R.id.rl_carga_totais);
		llCargaPrincipal			= (LinearLayout) findViewById(R.id.ll_carga_buttons_principal);
		llCargaConfirmar			= (LinearLayout) findViewById(R.id.ll_carga_buttons);
		
		inserirMascara();
	}
	
	/**
	 * Picks one of three layouts. With an active, confirmed load, the info, listing, totals, main
	 * buttons and tabs are shown. With an active but unconfirmed load, only the confirm/cancel bar
	 * is shown. With no active load, only the form for entering a load code is shown.
	 */
	public void atualizaBotoes(){
		boolean existeCargaAtiva	= Global.getGlobal().existeCargaAtiva();
		boolean confirmada			= cargaConfirmada();
		
		if ( existeCargaAtiva && confirmada ) {
			rlAbrirCarga.setVisibility(View.GONE);
			rlCargaInfo.setVisibility(View.VISIBLE);
			rlCargaListagem.setVisibility(View.VISIBLE);
			llCargaPrincipal.setVisibility(View.VISIBLE);
			rlCargaTotais.setVisibility(View.VISIBLE);
			llCargaConfirmar.setVisibility(View.GONE);
			this.tabhost.setVisibility(View.VISIBLE);
		}else if (existeCargaAtiva && !confirmada ){
			rlAbrirCarga.setVisibility(View.GONE);
			rlCargaInfo.setVisibility(View.GONE);
			rlCargaTotais.setVisibility(View.GONE);
			llCargaPrincipal.setVisibility(View.GONE);
			rlCargaListagem.setVisibility(View.GONE);
			llCargaConfirmar.setVisibility(View.VISIBLE);
			this.tabhost.setVisibility(View.GONE);
		}else {
			rlAbrirCarga.setVisibility(View.VISIBLE);
			rlCargaInfo.setVisibility(View.GONE);
			rlCargaTotais.setVisibility(View.GONE);
			llCargaPrincipal.setVisibility(View.GONE);
			llCargaConfirmar.setVisibility(View.GONE);
			rlCargaListagem.setVisibility(View.GONE);
			this.tabhost.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing without an active load. Otherwise it fills the header and shows each
	 * observation line only when its text is non-null and non-empty.
	 */
	public void carregarDados(){
		if ( Global.getGlobal().existeCargaAtiva() ) {
			
			Carga carga = Global.getGlobal().getCarga();
			
			tvCargaNomeResp.setText(carga.getCOD_BORD() + " - " + carga.getNOME_RESP());
			tvCargaData.setText("Data: " + ValidacaoUtils.converterDateEmString(carga.getDATA()));
			
			if ( carga.getOBS1() != null && !carga.getOBS1().isEmpty() ){
				tvCargaObs1.setText("Obs1: " + carga.getOBS1());
				tvCargaObs1.setVisibility(View.VISIBLE);
			} else tvCargaObs1.setVisibility(View.GONE);
			
			if ( carga.getOBS2() != null && !carga.getOBS2().isEmpty() ){
				tvCargaObs2.setText("Obs2: " + carga.getOBS2());
				tvCargaObs2.setVisibility(View.VISIBLE);
			} else tvCargaObs2.setVisibility(View.GONE);
			
			if ( carga.getOBS3() != null && !carga.getOBS3().isEmpty() ){
				tvCargaObs3.setText("Obs3: " + carga.getOBS3());
				tvCargaObs3.setVisibility(View.VISIBLE);
			} else tvCargaObs3.setVisibility(View.GONE);
			
			
			// The products, accounts and receipts are loaded into the Carga before the presenters
			// run, because apresentarProdutos and apresentarRecebimentos read those lists back
			// from the same Carga.
			carga.carregarProdutos(false);
			carga.carregarContas();
			carga.carregarRecebimentos();
			
			
			apresentarProdutos();
			apresentarRecebimentos();
			
			tvCargaProdutos			.setText("Produtos: " + carga.getTotal_produtos());
			tvCargaRecebidoDinheiro .setText("Din: " + ValidacaoUtils.formatoMoeda(carga.getRecebido_dinheiro()));
			tvCargaRecebidoOutros	.setText("Out: " + ValidacaoUtils.formatoMoeda(carga.getRecebido_outros()));
			tvCargaRecebidoAntigo	.setText(" " + ValidacaoUtils.formatoMoeda(carga.getRecebido_antigo()));
			
		}
	}
	
	/**
	 * The mask listener is kept in a field and stays attached to the code field for the life of
	 * the activity.
	 */
	public void inserirMascara(){
		zeroEsquerdaMask		= Mascara.adicionaZerosEsquerda(etCodigoCarga);
		
		etCodigoCarga .addTextChangedListener(zeroEsquerdaMask);
	}
	
	public void eventoBotoes(){
		btAbrirCarga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two checks happen before any request. An empty code shows a required-field
				// alert. parseInt then rejects text that is not a valid int (for example letters,
				// or a value above 2147483647). The parsed number is only used as a check; the
				// request sends the text.
				if ( etCodigoCarga.getText().toString().isEmpty() ){
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaCarga.this, "Por favor, preencha o código da carga.");
					return;
				}else {
					try{
						Integer codigo = Integer.valueOf(Integer.parseInt(etCodigoCarga.getText().toString()));
					}catch(Exception e) {
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaCarga.this, "Código da carga inválido!");
						return;
					}
				}
				
				// The callback acts only when the comparison of retorno with "OK" holds. In that
				// case it reports situation "4" and waits for that send to finish before redrawing
				// the screen and showing the success alert.
				SGIRunnable<String> callback 	= new SGIRunnable<String>() {
					@Override
					public void run(String retorno) {
						if (retorno == "OK") {
							
							SGIRunnable<String> callbackSituacao = new SGIRunnable<String>() {
								@Override
								public void run(String retornoSituacao) {
									atualizaBotoes();
									carregarDados();
									ValidacaoUtils.exibeAlerta(PaginaCarga.this, "Carga aberta com sucesso!");
								}
							};
							
							new EnviarSituacaoCarga(PaginaCarga.this, "4", callbackSituacao);
						}
					}
				};
		
				// The typed code goes through lPad with width 5 and pad "0" before JsonCarga
				// receives it together with the callback.
				String codigo = ValidacaoUtils.lPad(etCodigoCarga.getText().toString(), 5, "0");
				new JsonCarga(PaginaCarga.this, codigo, callback);
				
				
			}
		});
		
		btFecharCarga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closing and refreshing both ask for confirmation first. The action runs only if
				// the user accepts, and the null argument means no action is passed for the other
				// choice.
				Runnable acao = new Runnable() {
					@Override
					public void run() {
						limparCarga();
					}
				};
				
				ValidacaoUtils.exibeAlertaConfirmacao(PaginaCarga.this, "Tem certeza que deseja fechar a carga?", acao,null);
			} 
		});
		
		btAtualizarCarga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Runnable acao = new Runnable() {
					@Override
					public void run() {
						atualizarCarga();
					}
				};
				
				ValidacaoUtils.exibeAlertaConfirmacao(PaginaCarga.this, "Tem certeza que deseja atualizar a carga?", acao,null);
				
			} 
		});
		
		btConfirmarCarga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Cancel clears the load without asking. This is the same path onBackPressed takes for an
		// unconfirmed load.
		btCancelarCarga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limparCarga();
			}
		});
		
		btCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent iLista = new Intent(PaginaCarga.this, PaginaListaClientes.class);
				startActivity(iLista);
			}
		});
		
	}
	
	/**
	 * The local list here hides the field of the same name, so the adapter receives the Carga's
	 * products loaded with the false flag. corrigeHeightListView is called after setAdapter so
	 * that it works with the new adapter.
	 */
	public void apresentarProdutos(){
		
		ArrayList<Produto> produtos = Global.getGlobal().getCarga().getProdutos(false);
		
		lvProdutos.setAdapter(new ItemListAdapterProduto(getApplicationContext(), produtos));
		ValidacaoUtils.corrigeHeightListView(lvProdutos);
	}
	
	private void apresentarRecebimentos() {
		
		lvContas.setAdapter(new ItemListAdapterMovCarga(this, Global.getGlobal().getCarga().getRecebimentos()));
		ValidacaoUtils.corrigeHeightListView(lvContas);

	}
	
	/**
	 * True when a load exists in Global and its STATUS is non-null, whatever that value is. A load
	 * whose STATUS is null counts as unconfirmed.
	 */
	public boolean cargaConfirmada(){
		if (Global.getGlobal().getCarga() != null && Global.getGlobal().getCarga().getSTATUS() != null)
			return true;
		else
			return false;
	}

	@Override 
	public void onBackPressed(){
		// An active load that was never confirmed is cleared on the way out. limparCarga only
		// starts the callback chain, so super.onBackPressed runs before that chain finishes.
		if (Global.getGlobal().existeCargaAtiva() && !cargaConfirmada())
			limparCarga();
		super.onBackPressed();
	}
	
	/**
	 * Runs in a fixed order: first EnviarCliente, then, in its callback, situation "5" is sent,
	 * and only in that send's callback is local state cleared. Clearing means the Global load is
	 * emptied, the company's CARGA_ATIVA is set to "" and saved, the stored loads are deleted, and
	 * the buttons are redrawn. The result strings of both callbacks are ignored.
	 */
	public void limparCarga(){
		SGIRunnable<String> callback = new SGIRunnable<String>() {
			@Override
			public void run(String retorno) {

				SGIRunnable<String> callbackSituacao = new SGIRunnable<String>() {
					@Override
					public void run(String retornoSituacao) {

						Global.getGlobal().limparCarga();						
						Global.getGlobal().getEmpresa().setCARGA_ATIVA("");
						Global.getGlobal().getEmpresa().salvar();
						
						dbCarga.deletarCargas();
						
						atualizaBotoes();
					}
				};
				new EnviarSituacaoCarga(PaginaCarga.this, "5", callbackSituacao);				
			}
		};
		new EnviarCliente(this, 0, false, callback, null);
		
	}
	
	/**
	 * Adds two tabs whose contents are existing layout ids, then styles each tab indicator and its
	 * title text. The scroll arrows are always hidden.
	 */
	public void configurarTabs() {
		
		arrowRight = (ImageView) findViewById(R.id.arrow_right);
		arrowLeft = (ImageView) findViewById(R.id.arrow_left);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll);
		
		tabhost = getTabHost();
		
		TabHost.TabSpec spec1 = tabhost.newTabSpec("Produtos");
		spec1.setIndicator("Produtos");
		spec1.setContent(R.id.rl_carga_produtos_lista);
		tabhost.addTab(spec1);

		TabHost.TabSpec spec3 = tabhost.newTabSpec("Recebimentos");
		spec3.setIndicator("Recebimentos");
		spec3.setContent(R.id.rl_carga_contas_lista2);
		tabhost.addTab(spec3);
		
		
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
				.setBackgroundResource(R.drawable.tab_bg_selector);
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
				.findViewById(android.R.id.title);
			tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
			tv.setTextSize(10);
		}
		arrowLeft.setVisibility(View.GONE);
		arrowRight.setVisibility(View.GONE);

		// The lambda reads etCodigoCarga only when a tab changes. instanciarObjetos has assigned
		// the field by then, even though this method runs before it.
		tabhost.setOnTabChangedListener( tabId ->
			App.esconderTeclado(PaginaCarga.this, etCodigoCarga)
		);
		
	}
	
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
    }
	
	/**
	 * Re-downloads the current load using its COD_BORD. getCarga is not checked for null here.
	 * This method is reached only through btAtualizarCarga, which atualizaBotoes shows only when
	 * cargaConfirmada has found a non-null load.
	 */
	public void atualizarCarga(){
		SGIRunnable<String> callback 	= new SGIRunnable<String>() {
			@Override
			public void run(String retorno) {
				// Codigo depois que a carga é baixada e processada
				if (retorno == "OK")
				{
					atualizaBotoes();
					carregarDados();
					ValidacaoUtils.exibeAlerta(PaginaCarga.this, "Carga atualizada com sucesso!");
				}
			}
		};
				
		new JsonCarga(PaginaCarga.this, Global.getGlobal().getCarga().getCOD_BORD(), callback);
	}
}
