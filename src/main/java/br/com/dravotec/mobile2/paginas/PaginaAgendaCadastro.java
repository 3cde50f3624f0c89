/*
 * Lets the user create or edit a scheduled client visit (an Agenda), and start a sale or check-in
 * from it. The Agenda being edited is the shared Global.getGlobal().agenda, so values typed before
 * opening the client list are still there when this screen comes back. onCreate reuses or creates
 * that Agenda and fills the form either from it or from defaults. The update flag (an Agenda with
 * a positive id) then decides which buttons show and which fields can be edited. Saving validates
 * the form, copies the fields into the Agenda and writes it through DBAgenda. The sell button
 * either records a GPS check-in or builds a Venda, picking its payment type and form by fallback,
 * and places it in Global.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;

public class PaginaAgendaCadastro extends Activity{

	private EditText etMensagem, etMeta, etNome, etTitulo, etVendido;
	private TextView tvHora, tvData;
	private Spinner spStatus;
	private Button btCancelar,  btSalvar, btVender, btExcluir;
	private LinearLayout llBtnCancelar, llBtnSalvar, llBtnExcluir, llBtnVender;
	/**
	 * Client code received through the "codCliente" intent extra; when present it is written onto
	 * the agenda before the form is filled.
	 */
	private String codCliente = null; 
	/**
	 * True only when the shared Agenda already has a positive id. It locks the date, time, client
	 * and goal fields, shows the sell and delete buttons, and makes salvarAgenda record alteration
	 * rather than creation data.
	 */
	private boolean update = false;
	/**
	 * Used by salvarAgenda for the per-date limit check and the duplicate-client lookup.
	 */
	private DBAgenda dbAgenda = new DBAgenda();
	/**
	 * Same object as Global.getGlobal().agenda, so the form and other screens share its state.
	 */
	private Agenda agenda;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagina_agenda_cadastro);
		
		// The custom exception handler is installed only when the app is not in debugging mode.
		if(!Global.getGlobal().isDebugging()){
		  new DefaultActivityExceptionHandler(this);
		}
		
		Global.verificaLogin();
		
		// The existing global Agenda is reused so data entered before leaving for the client list
		// is kept; otherwise a fresh one is published to Global.
		if(Global.getGlobal().agenda !=null){
			agenda = Global.getGlobal().agenda;
		}else{
			agenda = new Agenda();
			Global.getGlobal().agenda = agenda;
		}
		
		codCliente = getIntent().getStringExtra("codCliente");
		if (codCliente != null) {
			agenda.setCod_cli(codCliente);
		}
		
		
		instanciarObjetos(); 
		eventoTextView();
		eventoEditText();
		eventoBotoes();
		configurarComboStatus();
		
		// Either extra means the form shows the shared Agenda. A new agenda that only has a client
		// chosen keeps an id of 0 or less, so it stays in create mode.
		if(getIntent().getStringExtra("EDITAR") != null || getIntent().getStringExtra("codCliente") != null){
			resgatarInformacoes();
			update = Global.getGlobal().agenda.getId()>0;
		}else{
			// iniciarAgenda resets the form and copies it into the agenda; the current user is
			// then set as both the responsible employee and the seller.
			iniciarAgenda();
			agenda.setCod_func(Global.getGlobal().getUsuario().getCOD_FUNC());
			agenda.setCod_ven(Global.getGlobal().getUsuario().getCOD_FUNC());
			update = false;
		}
		
		// When check-in is mandatory, the sell button becomes a check-in button. The isTablet
		// string resource "S" selects the larger icon.
		if(Global.getGlobal().checkinObrigatorio()){
			Drawable drawableCheckin = ContextCompat.getDrawable(this, R.drawable.ic_chekin_20dp);
			if(getString(R.string.isTablet).equals("S")){
				drawableCheckin = ContextCompat.getDrawable(this, R.drawable.ic_checkin_26dp);
			}
			btVender.setCompoundDrawablesWithIntrinsicBounds(null, drawableCheckin, null, null);
			btVender.setText("Check-in");
		}
		
	}
		
	/**
	 * Edit mode shows all four buttons; create mode shows only save and cancel, since selling and
	 * deleting need a stored agenda.
	 */
	public void mostraExibeBotoes(){ 
		if(update){
			llBtnVender.setVisibility(View.VISIBLE);
			llBtnSalvar.setVisibility(View.VISIBLE);
			llBtnCancelar.setVisibility(View.VISIBLE);
			llBtnExcluir.setVisibility(View.VISIBLE);
		}else{
			llBtnVender.setVisibility(View.GONE);
			llBtnSalvar.setVisibility(View.VISIBLE);
			llBtnCancelar.setVisibility(View.VISIBLE);
			llBtnExcluir.setVisibility(View.GONE);
		}
	}

	public void instanciarObjetos(){
		etNome =  findViewById(R.id.et_agenda_cadastro_nome);
		etMeta =  findViewById(R.id.et_agenda_cadastro_meta);
		etTitulo =  findViewById(R.id.et_agenda_cadastro_titulo);
		etVendido =  findViewById(R.id.et_agenda_cadastro_vendido);
		etMensagem =  findViewById(R.id.et_agenda_cadastro_mensagem);
		tvData =  findViewById(R.id.tv_agenda_cadastro_data);
		tvHora =  findViewById(R.id.tv_agenda_cadastro_hora);
		btCancelar =  findViewById(R.id.btn_agenda_cadastro_cancel);
		btSalvar =  findViewById(R.id.btn_agenda_cadastro_salvar);
		btVender =  findViewById(R.id.btn_agenda_cadastro_vender);
		btExcluir =  findViewById(R.id.btn_agenda_cadastro_excluir);
		spStatus =  findViewById(R.id.sp_agenda_cadastro_status);
		llBtnExcluir =  findViewById(R.id.ll_btn_agenda_cadastro_excluir);
		llBtnSalvar =  findViewById(R.id.ll_btn_agenda_cadastro_salvar);
		llBtnCancelar =  findViewById(R.id.ll_btn_agenda_cadastro_cancel);
		llBtnVender =  findViewById(R.id.ll_btn_agenda_cadastro_vender);
	}
	
	/**
	 * Runs on every return to the foreground, so login, button visibility, field locks and the
	 * sell-button colour are re-evaluated after navigation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Global.verificaLogin();
		mostraExibeBotoes();
		habilitaDesabilitaEdits();
		atualizaBotoesDadosDesatualizados();
	}
	
	/**
	 * When editing, the client and goal are fixed; only the title and message can change.
	 */
	public void habilitaDesabilitaEdits(){
		if(update){
			etNome.setEnabled(false);
			etTitulo.setEnabled(true);
			etMensagem.setEnabled(true);
			etMeta.setEnabled(false);
		}else{
			etNome.setEnabled(true);
			etTitulo.setEnabled(true);
			etMensagem.setEnabled(true);
			etMeta.setEnabled(true);;
		}
	}
	
	/**
	 * Date and time pickers open only in create mode, so a stored agenda keeps its schedule.
	 */
	public void eventoTextView(){
		tvData.setClickable(true);
		tvData.setOnClickListener(new OnClickListener() { 
		    public void onClick(View v) {
		    	if(!update){
		    		ValidacaoUtils.dataPicker(PaginaAgendaCadastro.this, tvData);
		    	}
		    }
		});
		
		tvHora.setClickable(true);
		tvHora.setOnClickListener(new OnClickListener() { 
		    public void onClick(View v) {
		    	if(!update){
		    		ValidacaoUtils.datePickerHora(PaginaAgendaCadastro.this, tvHora);
		    	}
		    }
		});
	}
	
	public void eventoBotoes(){
		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// salvarAgenda returns true only after a successful write; on failure the user
					// stays on the form with the alert it showed.
					if(salvarAgenda(false)){
						startActivity(new Intent(PaginaAgendaCadastro.this, PaginaAgenda.class));
					}
			}
		});
		
		btExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion checks run in this order: status must be PENDENTE, canDelete must allow
				// it, the date must not be in the past, and on today's date the time must be no
				// later than 08:00.
				if(!agenda.getStatus().equals("PENDENTE")){
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "O agendamento já foi finalizado!");
				}else if(!agenda.canDelete()){
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "O agendamento não pode ser excluído!");
				}else{
					// The date compared is parsed from the date text on screen.
					LocalDate data_agenda = new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(tvData.getText().toString()));
					LocalDate data_atual = new LocalDate(new Date());
					
					if(data_atual.isAfter(data_agenda)){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Não é permitido excluir agendamentos com data retroativa!");
					}else if(data_atual.equals(data_agenda) && Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())) > 800){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Não é permitido excluir agendamentos do dia após as 8hrs da manhã!");
					}else{
						// The delete runs only after confirmation; the Runnable removes the record
						// by id and then returns to the agenda list.
						ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgendaCadastro.this, "Você tem certeza que deseja excluir este agendamento?", new Runnable() {
							@Override
							public void run() {
								new DBAgenda().deletarAgenda(agenda.getId());
								startActivity(new Intent(PaginaAgendaCadastro.this, PaginaAgenda.class));
							}
						},null);	
					}
				}
			}
		});
		
		
		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgendaCadastro.this, "Você tem certeza que deseja cancelar?", new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(PaginaAgendaCadastro.this, PaginaAgenda.class));
					}
				},null);
			
			}
		});
		
		btVender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The stored client code may carry extra text after a space; the sale branch trims
				// it, but the check-in branch uses it as is.
				String cod_cliente = agenda.getCod_cli();
				
				// The checks run in this order: outdated data, user sale permission, company-wide
				// sale block, mandatory check-in, mandatory open load, and finally building the
				// sale.
				if(Global.isDesatualizado()){
					ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgendaCadastro.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
						
						@Override
						public void run() {
							Intent i = new Intent(PaginaAgendaCadastro.this, PaginaSincronizar.class);
							startActivity(i);
						}
					}, null,"Ir para tela de sincronização","Cancelar");
				}else{
					if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Vendas estão bloqueadas. [8]");
					}else if(Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Vendas para esta empresa estão bloqueadas.");
					}else if(Global.getGlobal().checkinObrigatorio()){
						
						// The client is loaded before checking for a check-in in progress, because
						// its coordinates are needed to measure distance.
						Cliente cliente = DBCliente.getCliente(cod_cliente);
					
						if(Global.getGlobal().getCheckin() != null){
							ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Já existe um checkin em andamento! Favor finalizar");
						}else{
							
							Global.getGlobal().getCheckin();
							
							Checkin checkin = new Checkin();
							
							GPSTracker gps = new GPSTracker(PaginaAgendaCadastro.this);
							
							checkin.setCOD_CLI(cod_cliente);
							checkin.setCliente(cliente);
							Double lat = 0.0;
							Double lon = 0.0;
							
							DecimalFormat formatter = new DecimalFormat("#0.0");
							// A client with a null or zero longitude has no usable location, so
							// any pending check-in state is cleared and the check-in is aborted.
							if(cliente.getLONGITUDE() == null || cliente.getLONGITUDE() == 0.0){
								Global.getGlobal().limparCheckin();
								ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Este cliente não possui coordenadas cadastradas! Favor cadastrar");
							}else{
								// A location permission that is still needed is reported first; a
								// device that cannot supply a location clears the check-in and
								// asks for GPS.
								if(gps.precisaLiberarPermissao()){
									ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Localização bloqueada. Favor Liberar!");
								}else if(!gps.canBuscarLocalizacao()){
									
									Global.getGlobal().limparCheckin();
									
									ValidacaoUtils.exibeAlerta(PaginaAgendaCadastro.this,"Não foi possivel fazer o checkin! Favor ativar o GPS.");
									
								}else{ 
									
									lat = gps.getLatitude();
									lon = gps.getLongitude();
									
									// A latitude of exactly 0 is taken to mean no fix has been
									// obtained yet.
									if(lat != 0){ 
										
										if (cliente.getLONGITUDE() == null && cliente.getLATITUDE() == null){
											
											Global.getGlobal().limparCheckin();
											
											ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Este cliente não possui coordenadas cadastradas! Favor cadastrar");
										
										}else{ 
											
											// The distance is compared with the company's
											// DISTANCIA_CHECKIN, and a limit of 0 or less turns
											// the check off. For example, with a limit of 200, a
											// distance of 250.3 is refused and the message shows
											// "(250.3m/…m)" using the one-decimal format.
											double distancia = ValidacaoUtils.calculaDistancia(lat, lon, cliente.getLATITUDE(), cliente.getLONGITUDE());
											if(Global.getGlobal().getEmpresa().getDISTANCIA_CHECKIN() > 0 && distancia > Global.getGlobal().getEmpresa().getDISTANCIA_CHECKIN()){
												
												Global.getGlobal().limparCheckin();
												
												ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Só é possivel fazer check-in estando presente no cliente! Ative a localização e tente novamente. ("+formatter.format(distancia)+"m/"+formatter.format(gps.getPrecisao())+"m)");
											}else{
												
												// The check-in records the device position, its
												// accuracy, the distance to the client, and "S"/"N"
												// flags for GPS and network availability.
												checkin.setLATITUDE(lat);
												checkin.setLONGITUDE(lon);
												checkin.setPRECISAO(gps.getPrecisao());
												checkin.setDISTANCIA_IN(distancia);
												
												if(gps.GPSativado){
													checkin.setGPS("S");
												}else{
													checkin.setGPS("N");
												}
												
												if(gps.redeAtivada){
													checkin.setREDE("S");
												}else{
													checkin.setREDE("N");
												}
												
												// Location updates are stopped before the check-in
												// is saved and the check-in screen opens.
												gps.stopUsingGPS();
												
												checkin.salvar();
												
												startActivity(new Intent(PaginaAgendaCadastro.this, PaginaCheckin.class));
												
											}
											
										}
										
										
									}else{
										
										Global.getGlobal().limparCheckin();
										
										ValidacaoUtils.exibeAlerta(PaginaAgendaCadastro.this,"Não foi possivel fazer o checkin! Favor ative o GPS e aguarde alguns segundos.");
									
									}
								
								}
							}
							
						}
					}else if(Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()){
						// Reached only when an open load is mandatory and none is active;
						// confirming opens the load screen.
						ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgendaCadastro.this, "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?", new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(PaginaAgendaCadastro.this, PaginaCarga.class));
							}
						}, null, "Abrir Carga", "Cancelar");
						
					}else{
					
						// For example "0042 ACME" yields "0042"; a code without a space is copied
						// whole.
						String cod = new String();
						
						// código do cliente até o primeiro espaço
						for (int i = 0; i < cod_cliente.length() && cod_cliente.charAt(i) != ' '; i++) {
							cod += cod_cliente.charAt(i);
						}
						
						// Each new sale gets a random UUID as its identifier.
						Venda venda = new Venda();
						venda.setUUID(UUID.randomUUID().toString());
						venda.setCOD_CLI(cod);
						venda.setCliente(DBCliente.getCliente(cod));
						
						if(venda.getCliente().getSITUACAO().equals("2")){
							ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Este cliente esta com cadastro inativo! Favor entrar em contato com a empresa!");
						}else if(venda.getCliente().getSIT_FISCAL().equals("I")){
							ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Este cliente esta a Inscrição Estadual inativa! Favor entrar em contato com a empresa!");
						}
						
						// Company, seller and stock location come from the logged-in session in
						// Global.
						venda.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
						venda.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
						venda.setID_LOCAL_ESTOQUE(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());
						
						// When Empresa.isTRAPIA() is true, the payment type and form are fixed to
						// "NOT" and "002" with no lookup.
						if(Empresa.isTRAPIA()){
							venda.setTIPO_FAT("NOT");
							venda.setCOD_FORM("002");
						}else{
							
							// Payment type fallback: the client's own type if it is in the list
							// allowed for this client and seller, then the company default if
							// listed, then the first listed type, then the company default even if
							// unlisted, then "DIN". For example, with the client type empty,
							// default "BOL" and list [CHQ, DIN], the result is CHQ.
							List<TipoPagamento> tiposPagamentoCliente = new DBTipoPagamento().getTiposPagamento(venda.getCOD_CLI(), true, "", venda.getCOD_VEN());
							
							if(venda.getCliente().getTIPO_FAT() != null && !venda.getCliente().getTIPO_FAT().isEmpty() && ValidacaoUtils.contemTipoPagamento(tiposPagamentoCliente, venda.getCliente().getTIPO_FAT())){
								venda.setTIPO_FAT(venda.getCliente().getTIPO_FAT());
							}else
							if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null &&
								 ValidacaoUtils.contemTipoPagamento(tiposPagamentoCliente, Global.getGlobal().getEmpresa().tipoPagamentoPadrao())){
								venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
							}else if(tiposPagamentoCliente.size() > 0){
								venda.setTIPO_FAT(tiposPagamentoCliente.get(0).getTIPO_FAT());
							}else if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null){
								venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
							}else{
								venda.setTIPO_FAT("DIN");
							}
							
							// Payment forms are listed for the client and the chosen type.
							// Fallback: the client's form if listed; then the company default form
							// if the default type equals the chosen type and the form is listed;
							// then the only listed form; then the company default form on a type
							// match even if unlisted; then "001".
							List<FormaPagamento> formasPagamentoCliente = DBFormaPagamento.getFormasPagamento("", venda.getCOD_CLI(),venda.getTIPO_FAT(), 0);
							
							if(venda.getCliente().getCOD_FORM() != null && !venda.getCliente().getCOD_FORM().isEmpty() && ValidacaoUtils.contemFormaPagamento(formasPagamentoCliente, venda.getCliente().getCOD_FORM())){
								venda.setCOD_FORM(venda.getCliente().getCOD_FORM());
							}else
							if( Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null && 
								Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null && 
								Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(venda.getTIPO_FAT()) &&  
								ValidacaoUtils.contemFormaPagamento(formasPagamentoCliente,Global.getGlobal().getEmpresa().formaPagamentoPadrao())){
								venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
							}else if(formasPagamentoCliente.size() == 1){
								venda.setCOD_FORM(formasPagamentoCliente.get(0).getCOD_FORM());
							}else 
							if(
								Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null && 
								Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null && 
								Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(venda.getTIPO_FAT())
								){
								venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
							}else{
								venda.setCOD_FORM("001");
							}
						}
						
						// When a load is open, its COD_BORD ties the sale to it.
						if(Global.getGlobal().existeCargaAtiva()){
							venda.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
						}
						
						
						// The initial price table is loaded first, and then replaced by the
						// payment form's table when that table is positive.
						venda.carregaTabelaInicial(false, false);
						
						if((venda.getFormaPagamento() != null) && (venda.getFormaPagamento().getTabela() > 0)){
							venda.setTABELA(venda.getFormaPagamento().getTabela());
						}
						
						// The finished sale is published in Global before the sales screen opens.
						Global.getGlobal().venda = venda;
	
						startActivity(new Intent(PaginaAgendaCadastro.this, PaginaVendas.class));
						
					}}
			}
		});
	}
	
	/**
	 * Options come from the tipo_status array resource. Each selection writes straight to the
	 * agenda through setarStatus.
	 */
	public void configurarComboStatus(){
		ArrayAdapter<CharSequence> adapterStatus = ArrayAdapter.createFromResource(this, R.array.tipo_status, android.R.layout.simple_spinner_item);
		adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStatus.setAdapter(adapterStatus);
		spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	
				setarStatus(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * Resets the form for a new agenda. Today's date is filled in only when the intent has no
	 * extras at all; with extras, a DATA value is used if present.
	 */
	public void iniciarAgenda(){
		Date data_atual = new Date();
		
		etTitulo.setText("");
		etMensagem.setText("");
		etMeta.setText("0,00");
		
		Bundle params = getIntent().getExtras();
		if(params!=null){
			String data = params.getString("DATA");
			if(data!=null) {
				tvData.setText(data);
			}
		}else if(getIntent().getStringExtra("DATA") != null){
			String data = getIntent().getStringExtra("DATA");
			if(data!=null) {
				tvData.setText(data);
			}
						
		}else{
			tvData.setText(ValidacaoUtils.converterDateEmStringSemHora(data_atual));
		}
		
		// The time always starts as the current clock in HH:mm.
		SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm");
		String dataFormatada = formatoHora.format(data_atual);
		
		tvHora.setText(dataFormatada);
		
		// Copies the reset values into the agenda so it matches the form.
		setarValores();
	}
	
	/**
	 * Fills the form from the shared Agenda. The client name comes from a lookup by its code, the
	 * goal is shown with two decimals, and a PENDENTE status maps to spinner position 0 while any
	 * other status maps to 1.
	 */
	private void resgatarInformacoes(){
		
		agenda = Global.getGlobal().agenda;
		
		Cliente cliente = DBCliente.getCliente(agenda.getCod_cli());
		
		etNome.setText(cliente.getNOME_CLI());
		if(agenda.getMeta() != null){
			DecimalFormat formatter = new DecimalFormat("#0.00");
			etMeta.setText(formatter.format(agenda.getMeta()));
		}
		etTitulo.setText(agenda.getTitulo());
		etMensagem.setText(agenda.getMensagem());
		if(agenda.getVendido() != null){
			etVendido.setText(ValidacaoUtils.formatoMoeda(agenda.getVendido()));
		}
		tvData.setText(ValidacaoUtils.converterDateEmString(agenda.getData()));
		tvHora.setText(agenda.getHora());
		
		if(agenda.getStatus().equals("PENDENTE")){
			spStatus.setSelection(0);
		}else{
			spStatus.setSelection(1);
		}
		
	}
	
	/**
	 * Position 0 means PENDENTE; any other position means CONCLUIDO.
	 */
	private void setarStatus(int position){
		if(position == 0){
			agenda.setStatus("PENDENTE");
		}else{
			agenda.setStatus("CONCLUIDO");
		}
	}
	
	/**
	 * Copies the form into the agenda and marks it unsynchronised with "N".
	 */
	public void setarValores(){
		
		agenda.setTitulo(etTitulo.getText().toString());
		agenda.setData(ValidacaoUtils.converterStringEmDateSemHora(tvData.getText().toString()));
		agenda.setHora(tvHora.getText().toString());
		agenda.setMensagem(etMensagem.getText().toString());
		agenda.setSincronizado("N");

		try{
			DecimalFormat formatter = new DecimalFormat("#0.00");
			// Dots become commas before parsing, so under a comma-decimal locale "12.50" reads as
			// 12.5. If parsing fails, the agenda keeps its previous goal.
			agenda.setMeta(formatter.parse(etMeta.getText().toString().replace(".", ",")).doubleValue());
		}catch (Exception e) {}	
		
	}
	
	/**
	 * Back always starts the agenda list screen rather than returning to whatever screen came
	 * before.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(PaginaAgendaCadastro.this, PaginaAgenda.class));
	}
	
	public void eventoEditText(){
		etNome.setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {
				// The current input is stored in the agenda first so it survives the trip to the
				// client list, which is opened with AGENDA set to TRUE.
				if(!update){
					
					setarValores();
					
					Bundle params = new Bundle();
					params.putString("AGENDA", "TRUE");

					Intent pagLAgenda = new Intent(PaginaAgendaCadastro.this, PaginaListaClientes.class);
					pagLAgenda.putExtras(params);
					startActivity(pagLAgenda);
				}
			}
		});
	}
	
	/**
	 * Validates in order: title, goal, client, then the create-mode rules. Each failure shows an
	 * alert and returns false; true means the record was written.
	 */
	private boolean salvarAgenda(Boolean salva){
		
		if(etTitulo.getText().toString().equals("")){
			etTitulo.setError("Sem título");
			etTitulo.setFocusable(true);
			etTitulo.requestFocus();
			ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "É necessário adicionar um título!");
			return false;
		}else{
			try{
				DecimalFormat formatter = new DecimalFormat("#0.00");
				// Here the goal text is parsed as typed, without the dot-to-comma swap that
				// setarValores applies.
				formatter.parse(etMeta.getText().toString());	
			}catch (Exception e) {
				ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "A meta deve ter um valor válido!");
				return false;
			}
		}
		
		if(etNome.getText().toString().equals("")){
			ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "É necessário adicionar um cliente!");
			return false;
		}
		
		if(!update){
			// The chosen date is converted to the database format used by the daily-limit check
			// and the duplicate lookup.
			Date data = ValidacaoUtils.converterStringEmDateSemHora(tvData.getText().toString());
			String data_atual = ValidacaoUtils.converterDateEmStringFormatoBanco(data);   
			
			if(!dbAgenda.podeCriarAgenda(data_atual, Global.getGlobal().getUsuario().getCOD_FUNC())){
				ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Limite de criação de agendamentos  para esta data foi atingido!");
				return false;
			}else{
				
				List<Agenda> agendas = dbAgenda.getAgenda(0, "", "", data_atual, "", agenda.getCod_cli(), "", "");
				
				// Any existing agenda for this client on that date blocks creation.
				if(agendas.size() > 0){
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Só é permitido criar um agendamento por dia para cada cliente!");
					return false;
				}else{
					
					// Same rule as deletion: no past dates, and on today's date nothing after
					// 08:00 (HHmm above 800).
					LocalDate agenda_data = new LocalDate(data);					
					LocalDate data_atual2 = new LocalDate(new Date());
					
					if(data_atual2.isAfter(agenda_data)){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Não é permitido criar agendamentos com data retroativa!");
						return false;
					}else if(data_atual2.equals(agenda_data) && Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())) > 800){
						ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgendaCadastro.this, "Não é permitido criar agendamentos do dia após as 8hrs da manhã!");
						return false;
					}else{
						// New records get creation audit data; edits get alteration audit data
						// instead.
						agenda.setCod_func_cadastro(Global.getGlobal().getUsuario().getCOD_FUNC());
						agenda.setData_hora_cadastro(new Date());
					}
				}
			}
		}else{
			agenda.setCod_func_alteracao(Global.getGlobal().getUsuario().getCOD_FUNC());
			agenda.setData_hora_alteracao(new Date());
		}
			
		// The validated fields are copied into the agenda only after every check has passed.
		setarValores();
		agenda.setSincronizado("N");
		
		
		Long idAgenda = new DBAgenda().gravarAgenda(agenda);
	
		// gravarAgenda reports success with an id greater than 0.
		if(idAgenda>0){
			ValidacaoUtils.exibeAlerta(PaginaAgendaCadastro.this,"Agendamento gravado!");
			return true;
		}else{
			ValidacaoUtils.exibeAlerta(PaginaAgendaCadastro.this,"Não foi possivel gravar este agendamento!");
		}
		
		return false;
		
	}
	
	/**
	 * The sell button turns the inactive red when data is outdated or the company blocks sales. It
	 * stays clickable, and its click handler shows the matching alert.
	 */
	public void atualizaBotoesDadosDesatualizados() {
		if (Global.isDesatualizado() || Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
			btVender.setBackground(ContextCompat.getDrawable(PaginaAgendaCadastro.this, R.color.vermelho_inativo));
		} else {
			btVender.setBackground(ContextCompat.getDrawable(PaginaAgendaCadastro.this, R.drawable.button_selector_menu));
		}
	}

}
