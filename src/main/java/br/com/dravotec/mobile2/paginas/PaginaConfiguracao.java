/*
 * Shows a settings screen whose text fields and fifteen dropdowns are loaded from the shared
 * Configuracao held by Global, edited by the user and written back. onCreate binds the views and
 * gives each spinner an adapter and a listener that copies the selected index into its own int
 * field. It then restores the selections from the stored configuration, which must come after the
 * adapters are attached. On save, each stored index is mapped to the string kept in Configuracao
 * and the object is persisted with gravar(). If the chosen image folder differs from the stored
 * one, TaskMoverImagens moves the images first, and a change to the report-sending flag restarts
 * the app.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.TaskMoverImagens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class PaginaConfiguracao extends Activity {
	/**
	 * Text fields copied verbatim into config on save and filled from it in regastarConfiguracoes;
	 * no format checks are applied here.
	 */
	private EditText etIP,etEmail, etSenha, etHost, etPorta, etIpSecundario, etIpSgi;
	private Button btnSalvar;
	/**
	 * Each spinner has a matching posicao field below, and the order of its string-array resource
	 * defines the index meaning used by both the save switches and the restore code.
	 */
	private Spinner spTipoList, spTipoMap, spTipoImpressao, spNrRegistro,
			spTipoDesconto, spTipoTeclado, spChavePesqAdicProd, spTabela,
			spFoto, spImagemCupom, spTecladoNumerico, spEnviarRelatorio,
			spPastaImagens, spTelaVendaProdutos, spTelaVendaExpandeProdutos;
	private Button btnCancelar, btnLimparBancoDeDado;
	/**
	 * Last selected index per spinner, written only by the listeners and read only by the save
	 * handler; all start at 0, so a spinner whose listener has not fired saves as its first entry.
	 */
	private int posicaoMap = 0, posicaoList = 0, posicaoImp = 0,
			posicaoNrRegistros = 0, posicaoTipoDesconto = 0,
			posicaoTipoTeclado = 0, posicaoChavPesProd = 0, posicaoTabela = 0,
			posicaoFoto = 0, posicaoImagemCupom = 0,
			posicaoTecladoNumerico = 0, posicaoEnviarRelatorio = 0,
			posicaoPastaImagens = 0, posicaoTelaVendaProdutos = 0,
			posicaoTelaVendaExpandeProdutos = 0;

	/**
	 * Configuration taken from Global in onCreate; when it is null, restoring is skipped and the
	 * save handler builds a new Configuracao instead.
	 */
	private Configuracao config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.pagina_configuracao);
		
		// The activity's exception handler is installed only when Global reports that debugging is
		// off.
		if(!Global.getGlobal().isDebugging()){
			new DefaultActivityExceptionHandler(this);
		}

		// Read once here for restoring the screen; the save handler reads Global again at click
		// time.
		config = Global.getGlobal().getConfiguracao();

		// Views must be bound first, because every later setup call dereferences these fields.
		instanciarObjetos();
		eventoBotoes();

		// All adapters are attached before regastarConfiguracoes runs, since setSelection indexes
		// into the adapter's items.
		configurarComboMapa();
		configurarComboNrRegistros();
		configurarComboTipoDesconto();
		configurarComboTipoLista();
		configurarComboTipoImpressao();
		configurarComboTipoTeclado();
		configurarComboChavePesAdcProd();
		configurarComboTabela();
		configurarComboFoto();
		configurarComboImagemCupom();
		configurarComboTecladoNumerico();
		configurarComboEnviarRelatorio();
		configurarComboPastaImagens();
		configurarComboTelaVendaProdutos();
		configurarComboTelaVendaExpandeProdutos();
		// Runs last so that setSelection on each spinner lands on a populated list and the
		// listeners sync the posicao fields to the stored values.
		regastarConfiguracoes();
	}

	/**
	 * Looks up each widget by id in the pagina_configuracao layout; findViewById returns null for
	 * an id absent from that layout, which would surface later as a NullPointerException.
	 */
	public void instanciarObjetos() {
		etIP = (EditText) findViewById(R.id.et_configuracao_ip);
		etEmail = (EditText) findViewById(R.id.et_configuracao_email);

		etSenha = (EditText) findViewById(R.id.et_configuracao_senha);
		etHost = (EditText) findViewById(R.id.et_configuracao_host);
		etPorta = (EditText) findViewById(R.id.et_configuracao_porta);
		etIpSecundario = (EditText) findViewById(R.id.et_configuracao_ip_secundario);
		etIpSgi = (EditText) findViewById(R.id.et_configuracao_ip_sgi);
		btnSalvar = (Button) findViewById(R.id.btn_configuracao_salvar);
		btnCancelar = (Button) findViewById(R.id.btn_configuracao_cancel);
		btnLimparBancoDeDado = (Button) findViewById(R.id.btn_configuracao_limpar_banco_de_dados);
		spChavePesqAdicProd = (Spinner) findViewById(R.id.sp_configuracao_chave_adicionar_produtos);
		spTipoMap = (Spinner) findViewById(R.id.sp_configuracao_tipo_mapa);
		spTipoList = (Spinner) findViewById(R.id.sp_configuracao_tipo_lista);
		spTipoImpressao = (Spinner) findViewById(R.id.sp_configuracao_tipo_impressao);
		spNrRegistro = (Spinner) findViewById(R.id.sp_configuracao_nr_registro);
		spTipoDesconto = (Spinner) findViewById(R.id.sp_configuracao_tipo_desconto);
		spTipoTeclado = (Spinner) findViewById(R.id.sp_configuracao_tipo_teclado);
		spTabela = (Spinner) findViewById(R.id.sp_configuracao_tabela_preco);
		spFoto = (Spinner) findViewById(R.id.sp_configuracao_foto);
		spImagemCupom = (Spinner) findViewById(R.id.sp_configuracao_imagem_cupom);
		spTecladoNumerico = (Spinner) findViewById(R.id.sp_configuracao_teclado_numerico);
		spEnviarRelatorio = (Spinner) findViewById(R.id.sp_configuracao_enviar_relatorio);
		spPastaImagens = (Spinner) findViewById(R.id.sp_configuracao_pasta_imagens_local);
		spTelaVendaProdutos = (Spinner) findViewById(R.id.sp_configuracao_tela_venda_produtos);
		spTelaVendaExpandeProdutos = (Spinner) findViewById(R.id.sp_configuracao_tela_venda_expande_produtos);

	}

	/**
	 * Each configurarCombo method has the same shape: build an adapter from a string-array
	 * resource, set the dropdown layout, and store the chosen index in its posicao field. For the
	 * map, index 0, 1 and 2 are saved as "normal", "hibrido" and "satelite", so reordering
	 * tipo_maps would change what gets stored.
	 */
	public void configurarComboMapa() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_maps, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoMap.setAdapter(adapter);

		spTipoMap.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoMap = pos;
			}

			// Left empty, so the previously stored position stays in effect when the selection is
			// cleared.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0 is saved as "lista" and index 1 as "tabela".
	 */
	public void configurarComboTipoLista() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoList.setAdapter(adapter);

		spTipoList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoList = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Four entries are expected: index 0 to 3 map to the with-discount, without-discount and their
	 * reduced variants in the save switch.
	 */
	public void configurarComboTipoImpressao() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_impressao,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoImpressao.setAdapter(adapter);

		spTipoImpressao.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoImp = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index n maps to a record count in the save handler, e.g. index 3 becomes "100" and index 11
	 * becomes "1000"; index 10 ("500") is also the fallback on both save and restore.
	 */
	public void configurarComboNrRegistros() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.nr_registro,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNrRegistro.setAdapter(adapter);

		spNrRegistro.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoNrRegistros = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0 is saved as "percentual" and index 1 as "valor".
	 */
	public void configurarComboTipoDesconto() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_desconto,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoDesconto.setAdapter(adapter);

		spTipoDesconto.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoTipoDesconto = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0 is saved as "nativo" and index 1 as "aplicacao".
	 */
	public void configurarComboTipoTeclado() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_teclado,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoTeclado.setAdapter(adapter);

		spTipoTeclado.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoTipoTeclado = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0, 1 and 2 are saved as "descricao", "codigo" and "fornecedor".
	 */
	public void configurarComboChavePesAdcProd() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.chave_pesquisa_produtos,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spChavePesqAdicProd.setAdapter(adapter);

		spChavePesqAdicProd
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						posicaoChavPesProd = pos;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Index 0 is saved as "s" and index 1 as "n"; on restore any value other than "s" selects
	 * index 1.
	 */
	public void configurarComboTabela() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.usar_tabela, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTabela.setAdapter(adapter);

		spTabela.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoTabela = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0 is saved as "P" and index 1 as "A".
	 */
	public void configurarComboTecladoNumerico() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tipo_teclado_numerico,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTecladoNumerico.setAdapter(adapter);

		spTecladoNumerico.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoTecladoNumerico = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Index 0 and 1 are saved as the strings "1" and "2".
	 */
	public void configurarComboTelaVendaProdutos() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tela_venda_produtos,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTelaVendaProdutos.setAdapter(adapter);

		spTelaVendaProdutos
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						posicaoTelaVendaProdutos = pos;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Shares the sin_nao_list array with the coupon-image and report spinners; here index 0 is
	 * saved as uppercase "S", while the coupon image stores lowercase "s".
	 */
	public void configurarComboTelaVendaExpandeProdutos() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sin_nao_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTelaVendaExpandeProdutos.setAdapter(adapter);

		spTelaVendaExpandeProdutos
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						posicaoTelaVendaExpandeProdutos = pos;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Index 0, 1 and 2 are saved as "padrao", "esconder" and "previsualizar".
	 */
	public void configurarComboFoto() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.visualizacao_foto,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFoto.setAdapter(adapter);

		spFoto.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoFoto = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	public void configurarComboImagemCupom() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sin_nao_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spImagemCupom.setAdapter(adapter);

		spImagemCupom.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoImagemCupom = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	public void configurarComboEnviarRelatorio() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sin_nao_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spEnviarRelatorio.setAdapter(adapter);

		spEnviarRelatorio
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						posicaoEnviarRelatorio = pos;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Index 0 and 1 select the folder paths "pictures" and "pictures/sgimobile"; unlike the other
	 * combos, this choice is not written to config until the image move succeeds.
	 */
	public void configurarComboPastaImagens() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.pastas_imagens,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPastaImagens.setAdapter(adapter);

		spPastaImagens.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posicaoPastaImagens = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	

	/**
	 * Wires the save, cancel and database buttons; only save changes the configuration.
	 */
	public void eventoBotoes() {
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Re-read at click time so the latest shared object is updated; a fresh
				// Configuracao is created when none exists yet.
				config = Global.getGlobal().getConfiguracao();
				
				if(config == null){
					config = new Configuracao();
				}

				config.setIP(etIP.getText().toString());

				// These switches have no default, so an index outside the listed cases leaves the
				// field's previous value untouched.
				switch (posicaoMap) {
				case 0:
					config.setTIPO_MAPA("normal");
					break;

				case 1:
					config.setTIPO_MAPA("hibrido");
					break;

				case 2:
					config.setTIPO_MAPA("satelite");
					break;
				}

				switch (posicaoList) {
				case 0:
					config.setTIPO_LISTA("lista");
					break;

				case 1:
					config.setTIPO_LISTA("tabela");
					break;
				}

				switch (posicaoImp) {
				case 0:
					config.setTIPO_IMPRESSAO("Com desconto");
					break;

				case 1:
					config.setTIPO_IMPRESSAO("Sem desconto");
					break;

				case 2:
					config.setTIPO_IMPRESSAO("Com desconto (reduzida)");
					break;

				case 3:
					config.setTIPO_IMPRESSAO("Sem desconto (reduzida)");
					break;
				}

				// Example: index 5 stores "150"; any index past 13 falls to "500", the same value
				// whose index 10 restore uses as its fallback.
				switch (posicaoNrRegistros) {
				case 0:
					config.setNR_REGISTROS("25");
					break;

				case 1:
					config.setNR_REGISTROS("50");
					break;

				case 2:
					config.setNR_REGISTROS("75");
					break;

				case 3:
					config.setNR_REGISTROS("100");
					break;

				case 4:
					config.setNR_REGISTROS("125");
					break;

				case 5:
					config.setNR_REGISTROS("150");
					break;

				case 6:
					config.setNR_REGISTROS("175");
					break;

				case 7:
					config.setNR_REGISTROS("200");
					break;

				case 8:
					config.setNR_REGISTROS("300");
					break;

				case 9:
					config.setNR_REGISTROS("400");
					break;

				case 10:
					config.setNR_REGISTROS("500");
					break;
					
				case 11:
					config.setNR_REGISTROS("1000");
					break;

				case 12:
					config.setNR_REGISTROS("1500");
					break;
					
				case 13:	
					config.setNR_REGISTROS("2000");
					break;
					
				default:	
					config.setNR_REGISTROS("500");

				}

				switch (posicaoTipoDesconto) {
				case 0:
					config.setTIPO_DESCONTO("percentual");
					break;

				case 1:
					config.setTIPO_DESCONTO("valor");
					break;
				}

				switch (posicaoTipoTeclado) {
				case 0:
					config.setTECLADO("nativo");
					break;

				case 1:
					config.setTECLADO("aplicacao");
					break;
				}

				switch (posicaoChavPesProd) {
				case 0:
					config.setCHAVE_PES_ADC_PROD("descricao");
					break;

				case 1:
					config.setCHAVE_PES_ADC_PROD("codigo");
					break;

				case 2:
					config.setCHAVE_PES_ADC_PROD("fornecedor");
					break;
				}

				switch (posicaoTabela) {
				case 0:
					config.setTABELA("s");
					break;

				case 1:
					config.setTABELA("n");
					break;
				}

				switch (posicaoFoto) {
				case 0:
					config.setFOTO("padrao");
					break;

				case 1:
					config.setFOTO("esconder");
					break;

				case 2:
					config.setFOTO("previsualizar");
					break;
				}

				switch (posicaoImagemCupom) {
				case 0:
					config.setIMAGEM_CUPOM("s");
					break;

				case 1:
					config.setIMAGEM_CUPOM("n");
					break;
				}

				switch (posicaoTecladoNumerico) {
				case 0:
					config.setTECLADO_NUMERICO("P");
					break;

				case 1:
					config.setTECLADO_NUMERICO("A");
					break;
				}

				// The old report flag is captured before the switch overwrites it, so after saving
				// the two can be compared to decide whether to restart the app.
				String enviar_RELATORIO = config.getENVIAR_RELATORIO();
				switch (posicaoEnviarRelatorio) {
				case 0:
					config.setENVIAR_RELATORIO("S");
					break;

				case 1:
					config.setENVIAR_RELATORIO("N");
					break;
				}

				// The old folder is kept for comparison; pastaDestino is final so the callback
				// below can read it.
				String pasta_IMAGENS_LOCAL = config.getPASTA_IMAGENS_LOCAL();
				final String pastaDestino;
				switch (posicaoPastaImagens) {
				case 0:
					pastaDestino = "pictures";
					break;

				case 1:
					pastaDestino = "pictures/sgimobile";
					break;
					
				default:
					pastaDestino = null;
				}

				config.getTELA_VENDA_PRODUTOS();
				switch (posicaoTelaVendaProdutos) {
				case 0:
					config.setTELA_VENDA_PRODUTOS("1");
					break;

				case 1:
					config.setTELA_VENDA_PRODUTOS("2");
					break;
				}
				
				config.getTELA_VENDA_EXPANDE_PRODUTOS();
				switch (posicaoTelaVendaExpandeProdutos) {
				case 0:
					config.setTELA_VENDA_EXPANDE_PRODUTOS("S");
					break;

				case 1:
					config.setTELA_VENDA_EXPANDE_PRODUTOS("N");
					break;
				}

				config.setEMAIL(etEmail.getText().toString());
				config.setHOST(etHost.getText().toString());
				config.setIP_SECUNDARIO(etIpSecundario.getText().toString());
				config.setIP_SGI(etIpSgi.getText().toString());
				config.setPORTA(etPorta.getText().toString());
				config.setSENHA(etSenha.getText().toString());

				// The edited object is published to Global before persisting, and gravar() is then
				// called on the instance read back from Global.
				Global.getGlobal().setConfiguracao(config);

				// When gravar() returns false, only a failure alert is shown and the screen stays
				// open.
				if (Global.getGlobal().getConfiguracao().gravar()) {
					
					// Same folder as before: nothing needs moving, so the screen closes right
					// after the success alert.
					if(pastaDestino.equals(pasta_IMAGENS_LOCAL)){

						ValidacaoUtils.exibeAlerta(PaginaConfiguracao.this, "Configurações gravadas com sucesso!");
						
						// Restart happens only when the flag actually changed, e.g. stored "N"
						// with index 0 selected now gives "S" and triggers it.
						if(!config.getENVIAR_RELATORIO().equals(enviar_RELATORIO)){
							
							App.restartApp(PaginaConfiguracao.this);
						}
						
						finish();
						
					} else {
						
						// Different folder: the images are moved to pastaDestino, and the outcome
						// arrives through OnResult; the screen stays open until then.
						new TaskMoverImagens(PaginaConfiguracao.this, pastaDestino, new TaskMoverImagens.OnResult() {
							@Override
							public void OnResult(boolean success) {
								if(success){
									
									// The folder is recorded only after a successful move,
									// persisted with salvar(), and Global is then reloaded from
									// DBConfiguracao so it holds the database copy.
									config.setPASTA_IMAGENS_LOCAL(pastaDestino);
									config.salvar();
									
									Global.getGlobal().setConfiguracao(DBConfiguracao.getConfiguracao());
									
									ValidacaoUtils.exibeAlerta(PaginaConfiguracao.this, "Informações gravadas com sucesso!");
									
									if(!config.getENVIAR_RELATORIO().equals(enviar_RELATORIO)){
										App.restartApp(PaginaConfiguracao.this);
									}
									
									finish();
									
								} else {
									
									// On failure the other settings were already written by
									// gravar(), but the folder setting keeps its old value and the
									// screen stays open.
									ValidacaoUtils.exibeAlerta(PaginaConfiguracao.this, "Falha ao mover imagens");
								}
							}
						});
					}
				} else {
					ValidacaoUtils.exibeAlerta(PaginaConfiguracao.this, "Não foi possível gravar as informações");

				}
			}
		});

		// Asks for confirmation and finishes only if the user agrees; the spinner positions live
		// only in this activity, so nothing is saved.
		btnCancelar.setOnClickListener(v -> {
			ValidacaoUtils.exibeAlertaConfirmacao(PaginaConfiguracao.this,
					"Você tem certeza que deseja cancelar?",
					() -> finish(),
					null
			);
		});

		// Opens PaginaBancoDeDados on top of this screen, which stays on the back stack.
		btnLimparBancoDeDado.setOnClickListener(v -> {
			Intent intent = new Intent(PaginaConfiguracao.this, PaginaBancoDeDados.class);
			startActivity(intent);
		});
	}

	/**
	 * Inverse of the save mapping: turns stored strings back into spinner indices and fills the
	 * text fields. Does nothing when config is null, leaving the spinners at their first entries
	 * and the fields empty.
	 */
	public void regastarConfiguracoes() {
		if (config != null) {
			// A null or unrecognised record count selects index 10, the "500" entry.
			if (config.getNR_REGISTROS() != null) {
				if (config.getNR_REGISTROS().equals("25")) {
					spNrRegistro.setSelection(0);
				} else if (config.getNR_REGISTROS().equals("50")) {
					spNrRegistro.setSelection(1);
				} else if (config.getNR_REGISTROS().equals("75")) {
					spNrRegistro.setSelection(2);
				} else if (config.getNR_REGISTROS().equals("100")) {
					spNrRegistro.setSelection(3);
				} else if (config.getNR_REGISTROS().equals("125")) {
					spNrRegistro.setSelection(4);
				} else if (config.getNR_REGISTROS().equals("150")) {
					spNrRegistro.setSelection(5);
				} else if (config.getNR_REGISTROS().equals("175")) {
					spNrRegistro.setSelection(6);
				} else if (config.getNR_REGISTROS().equals("200")) {
					spNrRegistro.setSelection(7);
				} else if (config.getNR_REGISTROS().equals("300")) {
					spNrRegistro.setSelection(8);
				} else if (config.getNR_REGISTROS().equals("400")) {
					spNrRegistro.setSelection(9);
				} else if (config.getNR_REGISTROS().equals("500")) {
					spNrRegistro.setSelection(10);
				} else if (config.getNR_REGISTROS().equals("1000")) {
					spNrRegistro.setSelection(11);
				} else if (config.getNR_REGISTROS().equals("1500")) {
					spNrRegistro.setSelection(12);
				} else if (config.getNR_REGISTROS().equals("2000")) {
					spNrRegistro.setSelection(13);
				} else{
					spNrRegistro.setSelection(10);
				}
			} else {
				spNrRegistro.setSelection(10);
			}
			
			// A value matching none of the listed strings leaves the spinner at its current
			// selection.
			if (config.getTIPO_LISTA().equals("lista")) {
				spTipoList.setSelection(0);
			} else if (config.getTIPO_LISTA().equals("tabela")) {
				spTipoList.setSelection(1);
			}

			if (config.getTIPO_IMPRESSAO().equals("Com desconto")) {
				spTipoImpressao.setSelection(0);
			} else if (config.getTIPO_IMPRESSAO().equals("Sem desconto")) {
				spTipoImpressao.setSelection(1);
			} else if (config.getTIPO_IMPRESSAO().equals(
					"Com desconto (reduzida)")) {
				spTipoImpressao.setSelection(2);
			} else if (config.getTIPO_IMPRESSAO().equals(
					"Sem desconto (reduzida)")) {
				spTipoImpressao.setSelection(3);
			}

			if (config.getTIPO_MAPA().equals("normal")) {
				spTipoMap.setSelection(0);
			} else if (config.getTIPO_MAPA().equals("hibrido")) {
				spTipoMap.setSelection(1);
			} else if (config.getTIPO_MAPA().equals("satelite")) {
				spTipoMap.setSelection(2);
			}

			if (config.getTIPO_DESCONTO().equals("percentual")) {
				spTipoDesconto.setSelection(0);
			} else if (config.getTIPO_DESCONTO().equals("valor")) {
				spTipoDesconto.setSelection(1);
			}

			if (config.getTECLADO().equals("nativo")) {
				spTipoTeclado.setSelection(0);
			} else if (config.getTECLADO().equals("aplicacao")) {
				spTipoTeclado.setSelection(1);
			}
			
			if (config.getCHAVE_PES_ADC_PROD().equals("descricao")) {
				spChavePesqAdicProd.setSelection(0);
			} else if (config.getCHAVE_PES_ADC_PROD().equals("codigo")) {
				spChavePesqAdicProd.setSelection(1);
			} else if(config.getCHAVE_PES_ADC_PROD().equals("fornecedor")){
				spChavePesqAdicProd.setSelection(2);
			}

			if (config.getTABELA().equals("s")) {
				spTabela.setSelection(0);
			} else {
				spTabela.setSelection(1);
			}

			// Anything other than "previsualizar" or "esconder" selects index 0, the "padrao"
			// entry.
			if (config.getFOTO().equals("previsualizar")) {
				spFoto.setSelection(2);
			} else if (config.getFOTO().equals("esconder")) {
				spFoto.setSelection(1);
			} else {
				spFoto.setSelection(0);
			}

			// Null-guarded: only an exact "n" selects index 1, so null or any other value selects
			// index 0.
			if (config.getIMAGEM_CUPOM() != null
					&& config.getIMAGEM_CUPOM().equals("n")) {
				spImagemCupom.setSelection(1);
			} else {
				spImagemCupom.setSelection(0);
			}

			if (config.getTECLADO_NUMERICO() != null
					&& config.getTECLADO_NUMERICO().equals("A")) {
				spTecladoNumerico.setSelection(1);
			} else {
				spTecladoNumerico.setSelection(0);
			}

			// Only an exact "S" selects index 0; null or anything else selects index 1, which will
			// be saved as "N".
			if (config.getENVIAR_RELATORIO() != null
					&& config.getENVIAR_RELATORIO().equals("S")) {
				spEnviarRelatorio.setSelection(0);
			} else {
				spEnviarRelatorio.setSelection(1);
			}

			// Any folder other than "pictures" selects index 1, the "pictures/sgimobile" entry.
			if (config.getPASTA_IMAGENS_LOCAL().equals("pictures")) {
				spPastaImagens.setSelection(0);
			} else {
				spPastaImagens.setSelection(1);
			}
			
			// Only "1" selects index 0; null or any other value selects index 1, saved as "2".
			if (config.getTELA_VENDA_PRODUTOS() != null
					&& config.getTELA_VENDA_PRODUTOS().equals("1")) {
				spTelaVendaProdutos.setSelection(0);
			} else {
				spTelaVendaProdutos.setSelection(1);
			}
			
			if (config.getTELA_VENDA_EXPANDE_PRODUTOS().equals("S")) {
				spTelaVendaExpandeProdutos.setSelection(0);
			} else {
				spTelaVendaExpandeProdutos.setSelection(1);
			}

			// Text values are copied as stored, with no null handling of their own.
			etIP.setText(config.getIP());
			etEmail.setText(config.getEMAIL());

			etSenha.setText(config.getSENHA());
			etHost.setText(config.getHOST());
			etIpSecundario.setText(config.getIP_SECUNDARIO());
			etIpSgi.setText(config.getIP_SGI());
			etPorta.setText(config.getPORTA());
		}
	}

	/**
	 * Back closes the screen directly, with no confirmation and without saving, unlike the cancel
	 * button.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
