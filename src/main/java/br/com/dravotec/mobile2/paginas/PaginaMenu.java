/*
 * Main menu screen shown after login: it picks one of two layouts depending on whether the company
 * allows the sales funnel, binds the views, and wires each button to open another screen. Its
 * badges count pending diary entries, pending sales, new clients and everything waiting to sync,
 * and it shows sales totals, budget balances and the last sync time. onCreate also runs a few
 * database fixes and schedules the check-in alarm. onStart and onResume run the counters again, so
 * the numbers follow changes made in the screens opened from here. The instanciarObjetos and
 * eventoBotoes methods look up the same view IDs in either layout, so both layouts need every ID.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FiltrosRelatorioMeta2;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioVerba;
import br.com.dravotec.mobile2.comunicacao.TaskReprocessaVendas;
import br.com.dravotec.mobile2.tarefas.NotificarCheckinAndamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class PaginaMenu extends Activity {

    private TextView tvNrAgendamentos;
	private TextView tvNrVendasLiberadas;
	private TextView tvNrVendasPendentes;
	private TextView tvNrClientes;
	private TextView tvVendaDia;
	private TextView tvVendaMes;
	private TextView tvSaldoVerba;
	private TextView tvSaldoVerbaConfirmada;
	private TextView tvSaldoVerba2;

	private TextView tvTitulo;

	private TextView tvDataSincro;
    private String caminho;

	private ImageButton btAgenda;
    private ImageButton btCliente;
    private ImageButton btProdutos;
    private ImageButton btSincronizar;
    private ImageButton btVendas;
    private ImageButton btRelatorios;
    private ImageButton btConfiguracao;
    private ImageButton btMontarCarga;
    private ImageButton btCheckin;
	private ImageButton btFunilVendas;

	private TextView tv_usuario;
	private TextView tv_versao;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if(Global.getGlobal().getEmpresa().canFunilVendas()){
			setContentView(R.layout.pagina_menu_novo2);
		}else{
			setContentView(R.layout.pagina_menu_novo);
		}


		if (!Global.getGlobal().isDebugging()) {
			// fazer tratamento de exceçao para que
			// o programa possa ser finalizado
			// corretamente
			new DefaultActivityExceptionHandler(this);
		}

        Global.verificaLogin();
		Global.isDesatualizado(); //verifica versão
		DBVendaItens.deletaBonificacoesDuplicadas(0); // remove bonificações duplicadas

		// If this exception is thrown, only the stack trace is printed and setup goes on, so later
		// steps run even when binding stopped partway.
		try {
			instanciarObjetos();
		} catch (final PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		// A one-off cleanup for a single company flag and user code: that one contact record is
		// deleted only while today is still before the fixed limit date.
		if(Empresa.isMONGOIOS()) {
			if(Global.getGlobal().getUsuario().getCOD_FUNC().equals("514")){
				LocalDate data1 = new LocalDate();//hoje
				LocalDate data2 = new LocalDate(ValidacaoUtils.converterStringEmDate("25/01/2025"));//data limite pra poder remover

				if (data1.isBefore(data2)) {

					// remove uma visita pendente específica
					final String GUID = "c998a8a9-dbed-4dbf-812e-da08e519000d";
					DBCliContato.deletar(GUID);
				}
			}
		}
		Empresa.isUNIDOS_SABAO();
		// The counters and handlers need the fields bound in instanciarObjetos, so these calls
		// must come after it.
		nrAgendamentosDoDia();
		nrVendasLiberadas();
		nrVendasPendentes();
		nrClientesNovos();
		eventoBotoes();
		setarValoresVendas();
		atualizaBotaoCarga();
		dataSincronizacao();

        // Rows matching the WHERE filter get the logged-in user's code as their seller code. The
        // second statement copies ID_VENDA into CODIGO wherever CODIGO is null or empty.
        BancoDeDados.execSQL("UPDATE CLIENTES SET COD_VEN='" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'  WHERE COD_CLI >= '90000' AND COD_VEN='000' ");
        BancoDeDados.execSQL("UPDATE VENDA_CAB SET CODIGO=ID_VENDA WHERE CODIGO IS NULL OR CODIGO = '' ");

        // agenda o alarme apenas se ele ainda não existir
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? NotificarCheckinAndamento.getPedingIntent(this, PendingIntent.FLAG_NO_CREATE
                | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT) == null
                : NotificarCheckinAndamento.getPedingIntent(this, PendingIntent.FLAG_NO_CREATE
                | PendingIntent.FLAG_IMMUTABLE) == null) {
            NotificarCheckinAndamento.gerarAlarme(this);
        }

        if(Empresa.isMONGOIOS()){
            //verifica se há metas e redireciona para a página de metas
            redirecionaPaginaMetas();
        }
	}

	public void instanciarObjetos() throws PackageManager.NameNotFoundException {


        tvDataSincro =  findViewById(R.id.tv_menu_data_sincro);

		tv_usuario =  findViewById(R.id.tv_usuario);
		tv_versao =  findViewById(R.id.tv_versao);

		tvVendaDia =  findViewById(R.id.tv_menu_venda_dia);
		tvVendaMes =  findViewById(R.id.tv_menu_venda_mes);

		tvSaldoVerba =  findViewById(R.id.tv_menu_venda_verba);
		tvSaldoVerbaConfirmada =  findViewById(R.id.tv_menu_venda_verba_confirmada);
		tvSaldoVerba2 =  findViewById(R.id.tv_menu_venda_verba2);

		tvTitulo =  findViewById(R.id.tv_titulo);

		tvNrAgendamentos =  findViewById(R.id.tv_agenda);
		tvNrVendasPendentes =  findViewById(R.id.tv_nr_vendas);
		tvNrClientes =  findViewById(R.id.tv_clientes);
		tvNrVendasLiberadas =  findViewById(R.id.tv_nr_sincronizar);

		btCliente =  findViewById(R.id.btn_cliente);
		btProdutos =  findViewById(R.id.btn_produtos);
		btSincronizar =  findViewById(R.id.btn_sincronizar);
		btVendas =  findViewById(R.id.btn_vendas);
		btConfiguracao =  findViewById(R.id.btn_configurar);
		btMontarCarga =  findViewById(R.id.btn_montar_carga);
		btAgenda =  findViewById(R.id.btn_agenda);
		btCheckin =  findViewById(R.id.btn_checkin);
		btRelatorios =  findViewById(R.id.btn_relatorios);
		btFunilVendas =  findViewById(R.id.btn_funil);

		// exibe codigo e nome do usuário
		tv_usuario.setText(Global.getGlobal().getUsuario().getCOD_FUNC() + "-" + Global.getGlobal().getUsuario().getAPELIDO());
		// Shows the app version and the database schema version, e.g. app version 1.0 with schema
		// 7 gives "v1.0#7".
		tv_versao.setText("v" + Global.getGlobal().getAppVersao() + "#" + BancoDeDados.getInstancia().getWritableDatabase().getVersion());

		if(Empresa.isSOL()){

			String nomeEmpresa = Global.getGlobal().getEmpresa().getFANTASIA();
			// Names longer than 20 characters are cut down: a 25-character name becomes its first
			// 20 characters plus "...", 23 in all.
			if(nomeEmpresa.length() > 20){
				nomeEmpresa = nomeEmpresa.substring(0,20) + "...";
			}
			String nomeDeposito = Global.getGlobal().getLocalEstoque().getDESCRICAO();
			if(nomeDeposito.length() > 20){
				nomeDeposito = nomeDeposito.substring(0,20) + "...";
			}

			tvTitulo.setText(nomeEmpresa + " - " + nomeDeposito);
		}else {
			tvTitulo.setText(Global.getGlobal().getEmpresa().getFANTASIA());
		}

	}

	/**
	 * define as ações dos botões do menu
	 */
	public void eventoBotoes() {

		this.btCliente.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaListaClientes.class);
			startActivity(intent);
		});

		this.btSincronizar.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaSincronizar.class);
			startActivity(intent);
		});

		this.btProdutos.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaListaProdutos.class);
			startActivity(intent);
		});

		this.btVendas.setOnClickListener(v -> {

			// Counts sales whose CALC_TOTAL_PEDIDO is still null. The cursor is closed before the
			// branch, and if any such sale exists, TaskReprocessaVendas runs first and the sales
			// list opens only from its callback.
			Cursor cursor = BancoDeDados.query("SELECT ID_VENDA  FROM VENDA_CAB V WHERE V.CALC_TOTAL_PEDIDO IS NULL");
			int qtdSemTotal = cursor.getCount();
			cursor.close();

			if(qtdSemTotal > 0){
				new TaskReprocessaVendas(PaginaMenu.this, () -> {
					Intent intent = new Intent(PaginaMenu.this, PaginaListaVendas.class);
					startActivity(intent);
				});

			}else{
				Intent intent = new Intent(PaginaMenu.this, PaginaListaVendas.class);
				startActivity(intent);
			}



		});

		this.btConfiguracao.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaConfiguracao.class);
			startActivity(intent);
		});

		this.btRelatorios.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaRelatorios.class);
			startActivity(intent);
		});

		this.btMontarCarga.setOnClickListener(v -> {
			// Only the value "S" enables the load screen; any other value shows the alert instead.
			if(!Global.getGlobal().getEmpresa().getVENDA_VOLANTE().equals("S")){
				ValidacaoUtils.exibeAlerta(PaginaMenu.this, "Função não habilitada!");
			}else {
				Intent intent = new Intent(PaginaMenu.this, PaginaCarga.class);
				startActivity(intent);
			}
		});

		this.btAgenda.setOnClickListener(v -> {
			final Intent intent = new Intent(PaginaMenu.this, PaginaAgenda.class);
			startActivity(intent);
		});

		this.btCheckin.setOnClickListener(v -> {

			// When check-in is not mandatory the button does nothing. Otherwise it alerts and
			// returns if no check-in is in progress.
			if (Global.getGlobal().checkinObrigatorio()) {
				if (Global.getGlobal().getCheckin() == null) {
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não há nenhum checkin em andamento neste momento!");
					return;
				}

				final Intent intent = new Intent(PaginaMenu.this, PaginaCheckin.class);
				startActivity(intent);
			}
		});



		btFunilVendas.setOnClickListener((v) -> {
			// Checked again on click, so the button does nothing when the company lacks the
			// funnel, even if the layout shows it.
			if(Global.getGlobal().getEmpresa().canFunilVendas()) {
				Intent intent = new Intent(PaginaMenu.this, PaginaListaFunilVendas.class);
				startActivity(intent);
			}
		});
	}

	private void setarValoresVendas() {

		// monta mensagens

		DBVenda venda = new DBVenda();
		tvVendaMes.setText(NumberFormat.getCurrencyInstance().format(venda.getVendasMes()));
		tvVendaDia.setText(NumberFormat.getCurrencyInstance().format(venda.getVendasDia()));

		RelatorioVerba saldoVerba = DBCalcularVerba.getSaldoDaVerbaMesAtual2();
		tvSaldoVerba.setText(NumberFormat.getCurrencyInstance().format(saldoVerba.getVERBA()));
		tvSaldoVerbaConfirmada.setText(NumberFormat.getCurrencyInstance().format(saldoVerba.getVERBA_CONFIRMADA()));
		// tvSaldoVerba2 shows the same amount as tvSaldoVerba plus a trailing space; the two are
		// swapped by visibility below.
		tvSaldoVerba2.setText(NumberFormat.getCurrencyInstance().format(saldoVerba.getVERBA()) + " ");

		if(!Empresa.isMATHEUZAO()) {
			// When VERBA_NEGATIVA is "S" all three balance texts are cleared, except under the
			// Empresa.isMATHEUZAO() check.
			if (Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("S")) {
				tvSaldoVerba.setText("");
				tvSaldoVerbaConfirmada.setText("");
				tvSaldoVerba2.setText("");
			}
		}

		// When this holds, the plain balance is hidden and tvSaldoVerba2 is shown; otherwise the
		// reverse. The confirmed balance is visible in both cases.
		if (!ValidacaoUtils.in(Empresa.isUNIDOS_VELA(),Empresa.isUNIDOS_SABAO()) && Global.getGlobal().getConfiguracao().getERRO_SINCRONIZACAO().equals("S")) {
			tvSaldoVerba.setVisibility(View.GONE);
			tvSaldoVerbaConfirmada.setVisibility(View.VISIBLE);
			tvSaldoVerba2.setVisibility(View.VISIBLE);
		} else {
			tvSaldoVerba.setVisibility(View.VISIBLE);

			tvSaldoVerbaConfirmada.setVisibility(View.VISIBLE);
			tvSaldoVerba2.setVisibility(View.GONE);
		}


	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PaginaMenu.this, MainActivity.class);
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 1 with RESULT_OK opens the images screen. The metas screen is started
		// with code 10, so its result is ignored here.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			final Intent intent = new Intent(PaginaMenu.this, PaginaImagens.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        Global.verificaLogin();
		nrAgendamentosDoDia();
		nrVendasPendentes();
		nrClientesNovos();
		nrVendasLiberadas();
		setarValoresVendas();
		atualizaBotaoCarga();
		dataSincronizacao();

	}


	@Override
	protected void onStart() {
		super.onStart();
		nrAgendamentosDoDia();
		nrVendasPendentes();
		nrClientesNovos();
		nrVendasLiberadas();
		setarValoresVendas();
        // Only onStart refreshes the check-in button colour.
        checaCheckinAberto();
		atualizaBotaoCarga();

	}

	public void nrAgendamentosDoDia() {

		final DBAgenda agenda = new DBAgenda();
		// Counts today's entries with status "PENDENTE", with the date in database format. The
		// badge is hidden when the count is zero.
		final ArrayList<?> aux = agenda.getAgenda(0, "", "", ValidacaoUtils.converterDateEmStringFormatoBanco(new Date()), "PENDENTE", "", "", "");
		if (aux.size() > 0) {
			tvNrAgendamentos.setVisibility(View.VISIBLE);
			tvNrAgendamentos.setText(aux.size() + "");
		} else {
			tvNrAgendamentos.setVisibility(View.GONE);
		}
	}

	public void nrVendasLiberadas() {
		final DBVenda venda = new DBVenda();

		//contas a receber também entram no botão de sincronizar
		int contas = new DBContasReceber().getContasReceberNovos(0).size();
		int agenda = new DBAgenda().getAgendasNaoSincronizadas(0).size();//incluir agenda no botão de sincronizar
		int funilVendaReg = DBFunilVendasReg.list(0, Global.getGlobal().getUsuario().getCOD_FUNC(), true).size(); // adicionar funil de vendas - registros pendentes
		int cliContato = DBCliContato.count("", "", "N");
		int funilVenda = DBFunilVendas.list(0, "", "", "", "", "", "", 0, false, true).size();

		// The sync badge sums six counts, e.g. 2 released sales, 1 unsynced diary entry, 0
		// receivables, 0 funnel records, 3 contacts with flag "N" and 0 funnels shows 6.
		int aux = venda.getNrVendasLiberadas("", null) + agenda + contas + funilVendaReg + cliContato + funilVenda;


		if (aux > 0) {
			tvNrVendasLiberadas.setVisibility(View.VISIBLE);
			tvNrVendasLiberadas.setText(aux + "");
		} else {
			tvNrVendasLiberadas.setVisibility(View.GONE);
		}
	}

	public void nrVendasPendentes() {

		final DBVenda venda = new DBVenda();
		final int aux = venda.getNrVendasPendentes();


		if (aux > 0) {
			tvNrVendasPendentes.setVisibility(View.VISIBLE);
			tvNrVendasPendentes.setText(aux + "");
		} else {
			tvNrVendasPendentes.setVisibility(View.GONE);
		}
	}


	public void nrClientesNovos() {

		final int aux = DBCliente.getClientesNovos(null, 0).size();


		if (aux > 0) {
			tvNrClientes.setVisibility(View.VISIBLE);
			tvNrClientes.setText(aux + "");
		} else {
			tvNrClientes.setVisibility(View.GONE);
		}

	}

	public void checaCheckinAberto() {
		DBCheckin dbc = new DBCheckin();
		// An open check-in switches the button to the alert selector, so the user sees a visit
		// still in progress.
		if (dbc.getChekin() != null) {
			btCheckin.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu_alert));
		} else {
			btCheckin.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
		}
	}

	public void atualizaBotaoCarga() {
		// limparCarga runs before existeCargaAtiva is checked, and the check picks the icon:
		// view-load when a load is active, truck otherwise.
		br.com.dravotec.mobile2.beans.Global.getGlobal().limparCarga();

		if (Global.getGlobal().existeCargaAtiva()) {
			btMontarCarga.setImageResource(R.drawable.ic_ver_carga_35dp);
		} else {
			btMontarCarga.setImageResource(R.drawable.ic_truck_35dp);
		}

	}

	public void dataSincronizacao() {
        // Both the configuration and its sync date are checked for null; if either is null the
        // text is left as it was.
        if(Global.getGlobal().getConfiguracao()!=null)
        {
            if(Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null)
                tvDataSincro.setText("Sincronização: " + ValidacaoUtils.converterDateEmStringComHora(Global.getGlobal().getConfiguracao().getDATA_SINCRO2()));
        }
	}
	public void redirecionaPaginaMetas(){

		// Dates must be loaded before the emptiness check; with no dates the metas screen is not
		// opened.
		FiltrosRelatorioMeta2.getInstancia().carregarDatas();

		if(!FiltrosRelatorioMeta2.getInstancia().getDatas().isEmpty()) {
			// Both handles point to the same private preferences file, one read through the
			// application context and one edited through this activity.
			SharedPreferences sharedPreferencesPegarValoresCheckbox = App.getInstance().getApplicationContext().getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
			SharedPreferences.Editor dadosTela = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE).edit();
			Date dataAtual = new Date();
			if (dadosTela != null) {
				//data da última exibição da página de metas
				String vMeta2 = sharedPreferencesPegarValoresCheckbox.getString("meta2", null);

				// Every branch opens the metas screen with code 10. They differ only in whether
				// the stored "meta2" time is reset to now.
				if (vMeta2 == null || vMeta2.isEmpty()) { //se a variável vier vazia, setar o meta2 como a data atual
					dadosTela.putString("meta2", ValidacaoUtils.converterDateEmStringComHora(dataAtual));
					dadosTela.apply();
					Intent telaMetas = new Intent(PaginaMenu.this, PaginaRelatorioMeta2.class);
					startActivityForResult(telaMetas, 10);
				} else {

					//Hora menos 24 horas, para verificar a hora se está faltando 24 horas ou já passou.
					Calendar calendarHora1 = Calendar.getInstance();

					calendarHora1.add(Calendar.HOUR, -24);

					//Hora da data guardada
					Calendar calendarHora2 = Calendar.getInstance();
					calendarHora2.setTime(ValidacaoUtils.converterStringEmDate(vMeta2));


					//Testo se a hora1 é maior que a hora2
					if (!calendarHora1.getTime().after(calendarHora2.getTime())) {
						//Caso não se passem as 24 horas, usar a data armazenada na variável
						Intent telaMetas = new Intent(PaginaMenu.this, PaginaRelatorioMeta2.class);
						startActivityForResult(telaMetas, 10);
					} else {
						//Caso já tenha passado 24 horas ou mais setar a nova data
						dadosTela.putString("meta2", ValidacaoUtils.converterDateEmStringComHora(dataAtual));
						dadosTela.apply();
						Intent telaMetas = new Intent(PaginaMenu.this, PaginaRelatorioMeta2.class);
						startActivityForResult(telaMetas, 10);
					}

				}
			}
		}

	}

}
