/*
 * Drives the synchronization screen: full or incremental download, sending pending data, image
 * download, exporting or backing up the local database, and image and agenda maintenance. Each
 * network action goes through the same chain: a low-memory check, then a connection check, then a
 * JsonAtualizacao call whose callback starts the actual operation. Before a download starts, the
 * ERRO_SINCRONIZACAO flag in the global configuration is set to "S". A one-second timer, started
 * in onResume, keeps an error banner in step with that flag. When the screen opens,
 * buscaAlteracoes counts the unsent local records. It also records whether the checked-in client
 * has pending sales, which changes how sending behaves for DINAMO.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.SGITimer;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.JsonAtualizacao;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.mobile2.comunicacao.JsonImagensProduto;
import br.com.dravotec.mobile2.comunicacao.TaskExcluirImagens;
import br.com.dravotec.mobile2.comunicacao.TaskPoucaMemoria;
import br.com.dravotec.mobile2.comunicacao.TaskValidarImagens;
import br.com.dravotec.mobile2.comunicacao.send.EnviarCliente;
import br.com.dravotec.mobile2.comunicacao.send.EnvioServidor;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.joda.time.LocalDate;

public class PaginaSincronizar extends Activity {
    /**
     * These database helpers live as long as the activity; buscaAlteracoes reads its pending
     * counts through them.
     */
    private DBVenda dbVenda = new DBVenda();
    private DBMovCarga dbMovCarga = new DBMovCarga();
    private DBContasReceber dbContasReceber = new DBContasReceber();
    private DBCheckin dbCheckin = new DBCheckin();
    private DBAgenda dbAgenda = new DBAgenda();

    private SGITimer timer;
    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private TextView tvErroSincronizacao;
    private ImageButton btOpcoes;
    private Button btSincronizarTotal;
    private Button btSincronizar;
    private Button btEnviar;
    private Button btSincronizarImagens;
    private Button btExportarBancoDeDados;
    private Button btBackupBancoDeDados;
    private Button btRenviarVendas;
    /**
     * Set only by buscaAlteracoes, which runs once in onCreate. startEnvioDeDados reads it later,
     * so its value reflects the data as it was when the screen opened.
     */
    private boolean existeVendaClienteDoCheckin;
    /**
     * Pending sales plus pending sales-funnel entries; this count is also included in
     * alteraçoesNaoSalvas.
     */
    private int alteraçoesNaoSalvasVendas;
    private int alteraçoesNaoSalvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pagina_sincronizar);

        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();

        // Lifts every StrictMode thread restriction for the main thread, where these click
        // handlers and their database calls run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        instanciarObjetos();
        eventoTextView();

        eventoBotoes();

        buscaAlteracoes();

        // The timer is created here, before onResume starts it. Each tick calls
        // atualizarStatusSincronizacao, so the banner follows flag changes made while the screen
        // is open.
        timer = new SGITimer(1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                atualizarStatusSincronizacao();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
        // The login is checked again on every resume, and the timer restarts each time the screen
        // comes back to the front.
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the timer field was assigned.
        if (timer != null)
            timer.cancel();
    }

    public void instanciarObjetos() {
        btSincronizarTotal = (Button) this.findViewById(R.id.btn_sincronizar_sincron_total);
        btSincronizar = (Button) this.findViewById(R.id.btn_sincronizar_sincron);
        btEnviar = (Button) this.findViewById(R.id.btn_sincronizar_enviar);
        btSincronizarImagens = (Button) this.findViewById(R.id.btn_sincronizar_sicron_imagens);
        btExportarBancoDeDados = (Button) this.findViewById(R.id.btn_sincronizar_exportar_banco_de_dados);
        btBackupBancoDeDados = (Button) this.findViewById(R.id.btn_sincronizar_backup_banco_de_dados);
        btRenviarVendas = (Button) this.findViewById(R.id.btn_sincronizar_reenviar_vendas);
        btOpcoes = (ImageButton) this.findViewById(R.id.btn_opcoes);
        tvDataInicial = (TextView) this.findViewById(R.id.tv_importa_data_inicial);
        tvDataFinal = (TextView) this.findViewById(R.id.tv_importa_data_final);
        tvErroSincronizacao = (TextView) this.findViewById(R.id.tv_erro_sincronizacao);

        // Default start date: step back one month, then move to day 1. This gives the first day of
        // the previous month; in January, Calendar rolls back to December of the year before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);

        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(c.getTime()));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));

        btSincronizarTotal.setVisibility(View.VISIBLE);

        if(Empresa.isCENTAURO_VC()) {
            LocalDate dataAtual = new LocalDate(new Date());
            LocalDate dataLimite = new LocalDate(ValidacaoUtils.converterStringEmDateSemHora("12/07/2021"));

            if (dataAtual.isBefore(dataLimite)) {
                btRenviarVendas.setVisibility(View.GONE);
            } else {
                btRenviarVendas.setVisibility(View.GONE);
            }
        } else {
            btRenviarVendas.setVisibility(View.GONE);
        }
    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.numberPicker(PaginaSincronizar.this, tvDataInicial));

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.numberPicker(PaginaSincronizar.this, tvDataFinal));

        // These watchers are registered after instanciarObjetos has set the default texts. Only
        // later edits, such as from the picker, are copied into the global import dates.
        tvDataInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Date data = ValidacaoUtils.converterStringEmDateSemHora(s.toString());
                Global.getGlobal().importacaoVendasDataIni = data;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvDataFinal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Date data = ValidacaoUtils.converterStringEmDateSemHora(s.toString());
                Global.getGlobal().importacaoVendasDataFim = data;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void eventoBotoes() {
        btSincronizarTotal.setOnClickListener(view ->
                checarMemoria(() -> {
                    // A full download is refused while any released sale is still unsent, so the
                    // user cannot start it until those sales have been sent.
                    if (dbVenda.getNrVendasLiberadas("", null) > 0) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaSincronizar.this, "Existem dados não enviados! Esta função não poderá ser usada.");
                        return;
                    }

                    ValidacaoUtils.verificaConexao(PaginaSincronizar.this, true, false, () ->
                    {
                        // The operation runs only from the JsonAtualizacao callback, after the
                        // memory and connection checks have passed. The same chain is used by the
                        // next three buttons.
                        JsonAtualizacao json3 = new JsonAtualizacao(PaginaSincronizar.this, new SGIRunnable<String>() {
                            @Override
                            public void run(String resultado) {

                                startDownloadTotal();

                            }
                        });
                    });
                }));

        btSincronizar.setOnClickListener(view ->
                checarMemoria(() -> ValidacaoUtils.verificaConexao(PaginaSincronizar.this, true, false, () ->
                {
                    JsonAtualizacao json3 = new JsonAtualizacao(PaginaSincronizar.this, new SGIRunnable<String>() {
                        @Override
                        public void run(String resultado) {

                            startDownload();

                        }
                    });
                })));

        btEnviar.setOnClickListener(view ->
                checarMemoria(() -> ValidacaoUtils.verificaConexao(PaginaSincronizar.this, true, false, () ->
                {
                    JsonAtualizacao json3 = new JsonAtualizacao(PaginaSincronizar.this, new SGIRunnable<String>() {
                        @Override
                        public void run(String resultado) {

                            startEnvioDeDados();

                        }
                    });
                })));

        btSincronizarImagens.setOnClickListener(view ->
                checarMemoria(() -> ValidacaoUtils.verificaConexao(PaginaSincronizar.this, true, false, () ->
                {
                    JsonAtualizacao json3 = new JsonAtualizacao(PaginaSincronizar.this, new SGIRunnable<String>() {
                        @Override
                        public void run(String resultado) {

                            startDownloadDeImagens();

                        }
                    });
                })));

        btExportarBancoDeDados.setOnClickListener(view -> {
            BancoDeDados bd = BancoDeDados.getInstancia();

            // nextInt(100000) returns a value from 0 to 99999, which fits within the width of 5
            // passed to lPad. The file name therefore has the form sgimobile-NNNNN.db.
            String nomeBackup = "sgimobile-" + ValidacaoUtils.lPad(""+ new Random().nextInt(100000), 5, "0") + ".db";

            boolean ok = bd.exportarBancoDeDados(getApplicationContext(), nomeBackup);

            // An email is offered only if the export succeeded; otherwise the user gets a failure
            // alert.
            if (ok) {
                ValidacaoUtils.enviarBancoDeDadosPorEmail(PaginaSincronizar.this, nomeBackup);
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Falha ao exportar o banco de dados.");
            }
        });

        btBackupBancoDeDados.setOnClickListener(view -> {
            EnvioServidor envioServidor = new EnvioServidor();
            envioServidor.enviarBackup(PaginaSincronizar.this);
        });

        // The options popup is inflated on the first click and toggled on later clicks. Its three
        // entries get new listeners on every click, and each entry closes the popup before doing
        // its work.
        btOpcoes.setOnClickListener(new View.OnClickListener() {
            private PopupWindow popupWindow;
            View popupView;

            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                    popupView = layoutInflater.inflate(R.layout.layout_pop_sincronizar_opcoes, null);

                    popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(btOpcoes, 60, 0);
                }

                TextView tvExcluirImagens = (TextView) popupView.findViewById(R.id.tv_popup_sincronizar_opcoes_excluir_imagens);
                TextView tvValidarImagens = (TextView) popupView.findViewById(R.id.tv_popup_sincronizar_opcoes_validar_imagens);
                TextView tvLimparAgenda = (TextView) popupView.findViewById(R.id.tv_popup_sincronizar_opcoes_limpar_agenda);

                tvExcluirImagens.setOnClickListener(view -> {
                    popupWindow.dismiss();

                    new TaskExcluirImagens(PaginaSincronizar.this, new TaskExcluirImagens.OnResult() {
                        @Override
                        public void OnResult(int enviados, int erros) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaSincronizar.this, "Processo finalizado!\nSucesso: " + enviados + "\nErro: " + erros);
                        }
                    });
                });

                tvValidarImagens.setOnClickListener(view -> {
                    popupWindow.dismiss();

                    new TaskValidarImagens(PaginaSincronizar.this, new TaskValidarImagens.OnResult() {
                        @Override
                        public void OnResult(int validacoes, int erros, int excluidas) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaSincronizar.this, "Processo finalizado!\nSucesso: " + validacoes + "\nCorrompidas e excluídas: " + excluidas + "\nErro: " + erros);
                        }
                    });
                });

                tvLimparAgenda.setOnClickListener(view -> {
                    popupWindow.dismiss();

                    // Deletes every agenda row dated today or later, using the database's
                    // CURRENT_DATE. The success alert is then shown unconditionally.
                    BancoDeDados.delete("AGENDA", "DATA >= CURRENT_DATE", null);
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaSincronizar.this, "Agenda limpa com sucesso!");
                });
            }
        });
    }

    /**
     * On low memory, the user confirms first and runnable runs only on "Sim"; on "Cancelar"
     * nothing happens. Otherwise runnable runs at once.
     */
    private void checarMemoria(Runnable runnable) {
        new TaskPoucaMemoria(this, memoryInfo -> {
            if (memoryInfo.isLowMemory()) {
                ValidacaoUtils.exibeAlertaConfirmacao(this, "Pouca memória ram disponível para executar as operações, isto pode ocasionar erros. Deseja continuar?", () -> runnable.run(), null, "Sim", "Cancelar");
            } else {
                runnable.run();
            }
        });
    }

    private void startDownload() {
        // The flag is set to "S" and saved before anything starts, so the banner stays visible
        // unless the flag is changed later.
        Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("S");
        Global.getGlobal().getConfiguracao().gravar();

        // TRAPIA only calls EnviarCliente, with true as its third argument and no callback. Debug
        // mode skips sending and goes straight to JsonEmpresa. Every other case sends first and
        // downloads from the callback.
        if (Empresa.isTRAPIA()) {
            new EnviarCliente(this, 0, true, null, null);
        } else if (ValidacaoUtils.isDebugMode()) {
            new JsonEmpresa(this, true, false, null);
        } else {
            SGIRunnable callback = new SGIRunnable<String>() {
                @Override
                public void run(String resultado) {
                    new JsonEmpresa(PaginaSincronizar.this, true, false, null);
                }
            };
            new EnviarCliente(this, 0, false, null, callback);
        }
    }

    private void startDownloadTotal() {
        Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("S");
        Global.getGlobal().getConfiguracao().gravar();

        // Unlike startDownload, a full download sends nothing first and passes true as the third
        // JsonEmpresa argument.
        new JsonEmpresa(this, true, true, null);
    }

    private void startDownloadDeImagens() {
        new JsonImagensProduto(this, false);
    }

    private void startEnvioDeDados() {
        // For DINAMO, if the checked-in client has sales in the pending list, a mandatory notice
        // is shown first. The notice names the client code, followed by the trade name when there
        // is one.
        if(Empresa.isDINAMO() && existeVendaClienteDoCheckin && Global.getGlobal().getCheckin() != null && Global.getGlobal().getCheckin().getCOD_CLI() != null) {
            String codigoCliente =  Global.getGlobal().getCheckin().getCOD_CLI();

            if ((Global.getGlobal().getCheckin().getCliente()!=null) && (Global.getGlobal().getCheckin().getCliente().getFANT_CLI()!= null)){
                codigoCliente += " - " + Global.getGlobal().getCheckin().getCliente().getFANT_CLI();
            }

            // Both paths end in the same EnviarCliente call; the DINAMO path only delays it until
            // the notice is closed.
            Runnable callback = () -> new EnviarCliente(PaginaSincronizar.this, 0, false, null, null);
            ValidacaoUtils.exibeAlertaObrigatorio(this, "As Vendas do cliente " + codigoCliente + " só serão enviadas após do check-out", callback);
        }
        else {
            new EnviarCliente(this, 0, false, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Sums the pending records across agendas, new clients, contacts, check-ins, receivables,
     * cargo movements and funnel records, then adds the sales count. Example: with 2 agendas, 1
     * new client, 3 released sales and nothing else, alteraçoesNaoSalvasVendas is 3 and
     * alteraçoesNaoSalvas is 6.
     */
    public void buscaAlteracoes() {
        this.alteraçoesNaoSalvas = 0;
        this.alteraçoesNaoSalvas = this.dbAgenda.getAgendasNaoSincronizadas(0).size();
        this.alteraçoesNaoSalvas += DBCliente.getClientesNovos(null, 0).size();
        this.alteraçoesNaoSalvas += DBCliContato.count("", "", "N");
        this.alteraçoesNaoSalvas += this.dbCheckin.getCheckinNovos(0).size();
        this.alteraçoesNaoSalvas += this.dbContasReceber.getContasReceberNovos(0).size();
        this.alteraçoesNaoSalvas += this.dbMovCarga.getMovCarga("", "", 0, true).size();
        this.alteraçoesNaoSalvas += DBFunilVendasReg.list(0, Global.getGlobal().getUsuario().getCOD_FUNC(), true).size();
        // The list is kept, not only its size, because the check-in loop below scans it.
        ArrayList<Venda> vendasNovas = this.dbVenda.getVendasLiberadas(0, false);
        this.alteraçoesNaoSalvasVendas += vendasNovas.size();
        this.alteraçoesNaoSalvasVendas += DBFunilVendas.list(0, "", "", "", "", "", "", 0, false, true).size();
        this.alteraçoesNaoSalvas += this.alteraçoesNaoSalvasVendas;

        existeVendaClienteDoCheckin = false;
        // The loop stops at the first pending sale whose client code equals the check-in client
        // code.
        if(Empresa.isDINAMO() && Global.getGlobal().getCheckin() != null && Global.getGlobal().getCheckin().getCOD_CLI() != null) {
            for(Venda v: vendasNovas) {
                if(v.getCOD_CLI().equals(Global.getGlobal().getCheckin().getCOD_CLI())) {
                    existeVendaClienteDoCheckin = true;
                    break;
                }
            }
        }
    }

    public void atualizarStatusSincronizacao() {
        // The banner is visible while the saved flag is "S" and hidden for any other value.
        if (Global.getGlobal().getConfiguracao().getERRO_SINCRONIZACAO().equals("S")) {
            tvErroSincronizacao.setVisibility(View.VISIBLE);
        } else {
            tvErroSincronizacao.setVisibility(View.GONE);
        }
    }
}
