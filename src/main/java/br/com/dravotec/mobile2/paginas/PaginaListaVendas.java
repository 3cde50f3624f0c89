/*
 * Shows a paged list of stored sales, filtered by one of three modes chosen in spChavePesquisa: a
 * date range, words typed into etPesquisa, or a status picked in spSituacao. Each mode sets
 * tipoPesquisa and calls pesquisar(0), which rebuilds the list and adapter; an infinite-scroll
 * listener then appends further pages of 20. A row click stores the sale id in idVenda, and every
 * button or bottom-sheet action reads that id, loads the sale (usually into
 * Global.getGlobal().venda) and clears the id again. Releasing a sale applies stock and
 * automatic-bonus processing, while editing or removing a released sale reverses them first.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBErro;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.comunicacao.JsonAtualizacao;
import br.com.dravotec.mobile2.comunicacao.JsonStatusEntrega;
import br.com.dravotec.mobile2.comunicacao.send.EnviarCliente;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterListaVendas;
import br.com.dravotec.mobile2.paginas.components.InfiniteScrollListener;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class PaginaListaVendas extends Activity {

    private EditText etPesquisa;
    private ListView lvVendas;
    private Spinner spChavePesquisa, spSituacao,spTipoPagamento;
    private RelativeLayout rlData, rlSituacao,rlTipoPagamento;
    private Button btnEditar, btnVisualizar, btnLiberar, btnNovo,btnMais;
    private TextView tvDataInicial, tvDataFinal;
    private ItemListAdapterListaVendas adapter;
    /**
     * Backing list of the adapter. pesquisar(0) replaces both this list and the adapter, and later
     * pages are appended to the same instance, so the two must always be replaced together.
     */
    private ArrayList<Venda> vendas;
    /**
     * Id of the row last tapped, parsed from the row's code TextView; null means no selection.
     * Most actions clear it after loading the sale, so the user has to tap a row again before the
     * next action.
     */
    private Integer idVenda = null;
    /**
     * The inner assignment runs first, so posTipoSituacao becomes 0 and posComboPesquisa then
     * takes that value; both start at 0, which means PENDENTE and date mode.
     */
    private Integer posTipoSituacao, posComboPesquisa = posTipoSituacao = 0;
    private DBVenda bdVenda = new DBVenda();
    private Date dataInicial, dataFinal;
    private TextWatcher watcherPesquisaNome;
    private DBAgenda dbAgenda = new DBAgenda();
    private DBContasReceber dbContasReceber =  new DBContasReceber();
    /**
     * Down payment handed to gerarContasReceberMovCarga in liberarVenda. It is set either to the
     * sale total, to a typed value or to 0 before liberarVenda is called.
     */
    Double entrada = 0d;
    /**
     * Mode of the last search ("NOME", "DATA" or "SITUACAO"). The empty start value falls into the
     * name branch of pesquisar, and enviarClick reads it to choose the refresh.
     */
    private String tipoPesquisa  = "";

    int counter;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mmDevice;
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    BluetoothSocket mmSocket;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    Thread workerThread;


    /**
     * requestWindowFeature has to run before setContentView, so the window flags come first.
     * instanciarObjetos must then run before the combo and event setup, because those use the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The activity exception handler is installed only outside debugging.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        setContentView(R.layout.activity_pagina_lista_vendas);
        instanciarObjetos();
        configurarComboChavePesquisa();
        eventoBotoes();
        eventoTextView();
    }

    /**
     * configurarComboChavePesquisa runs again on every resume, so the search key goes back to its
     * default item and the list reloads each time the screen returns. The button colours are also
     * recomputed, since sync or blocking state may have changed while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        configurarComboChavePesquisa();
        atualizarBotoesDadosDesatualizados();
    }

    /**
     * Shared by the name watcher and onDestroy to debounce typing; runnablePesquisa always holds
     * the most recently scheduled search.
     */
    private final Handler handlerPesquisa = new Handler();
    private Runnable runnablePesquisa;

    /**
     * Removes a still pending debounced search, so pesquisar is not called after the activity has
     * been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnablePesquisa != null) {
            handlerPesquisa.removeCallbacks(runnablePesquisa);
        }
    }

    /**
     * Only attaches the debounced watcher to etPesquisa and runs no search itself; the list
     * changes on the next keystroke.
     */
    public void pesquisarPorNome() {
        // Detaches the previous watcher first, so repeated calls (from the spinner, after sending
        // or removing) leave one watcher attached instead of several.
        if (watcherPesquisaNome != null) {
            etPesquisa.removeTextChangedListener(watcherPesquisaNome);
        }
        watcherPesquisaNome = new TextWatcher() {

            String[] nome = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Debounce: each keystroke cancels the pending search and schedules a new one.
                // Typing "ana" within 300 ms gives a single pesquisar(0) call, made 300 ms after
                // the last letter.
                handlerPesquisa.removeCallbacks(runnablePesquisa);

                runnablePesquisa = () -> {

                    tipoPesquisa = "NOME";

                    pesquisar(0);
                };

                handlerPesquisa.postDelayed(runnablePesquisa, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        };
        etPesquisa.addTextChangedListener(watcherPesquisaNome);
    }

    /**
     * Parses the two date labels back into dates without time, stores them in the fields that
     * pesquisar reads, and restarts the list from offset 0.
     */
    public void pesquisarPorData(){

        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());
        tipoPesquisa = "DATA";

        pesquisar(0);
    }

    /**
     * Status mode has no own input; pesquisar maps posTipoSituacao to the status text.
     */
    public void pesquisarPorSituacao(){

        tipoPesquisa = "SITUACAO";

        pesquisar(0);
    }

    /**
     * Loads one page of 20 sales at the given offset and appends it to vendas, using the filter
     * that matches tipoPesquisa.
     */
    public void pesquisar(int offset) {

        // Offset 0 starts a new search. It builds a new list, a new adapter and new row listeners,
        // and later offsets append to that same list.
        if (offset == 0) {

            vendas = new ArrayList<Venda>();

            adapter = new ItemListAdapterListaVendas(getApplicationContext(), vendas, false, false);
            lvVendas.setAdapter(adapter);

            // Selection lives only in idVenda; the code is read from the row view rather than from
            // vendas at the given position.
            lvVendas.setOnItemClickListener((parent, view, position, id) -> {

                TextView tvVenId = (TextView) view.findViewById(R.id.tv_venda_list_item_cod);
                idVenda = Integer.parseInt(tvVenId.getText().toString());
            });

            // A long press opens a popup menu for that row. Its only handled item queries the
            // delivery status of the row's sale, reloaded from the database by id.
            lvVendas.setOnItemLongClickListener((parent, view, position, id) -> {

                TextView tvVenId = (TextView) view.findViewById(R.id.tv_venda_list_item_cod);
                int venId = Integer.parseInt(tvVenId.getText().toString());

                PopupMenu popup = new PopupMenu(getApplicationContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_lv_vendas_pagina_lista_vendas, popup.getMenu());

                popup.show();

                popup.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.menu_lv_vendas_pagina_list_vendas_entrega) {

                        final Venda venda = new DBVenda().getVenda(venId).get(0);

                        // Delivery status is queried only for sales whose status is set and is not
                        // empty, PENDENTE or LIBERADO; JsonStatusEntrega then gets the sale's code
                        // and company and shows the returned list.
                        if (venda.getSTATUS() != null && !ValidacaoUtils.in(venda.getSTATUS(), "", "PENDENTE", "LIBERADO")) {
                            new JsonStatusEntrega(this, venda.getCODIGO(), venda.getCOD_EMP(), new SGIRunnable<ArrayList<StatusEntrega>>() {
                                @Override
                                public void run(ArrayList<StatusEntrega> statusEntregas) {

                                    ValidacaoUtils.exibeAlertaStatusEntrega(PaginaListaVendas.this, statusEntregas, venda);
                                }
                            });
                        } else {
                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Só é possível verificar status de entrega de vendas que já foram enviadas.");
                        }
                    }

                    return true;
                });

                return true;
            });

            // Detaches any earlier scroll listener at once and attaches a new
            // InfiniteScrollListener 600 ms later. onLoadMore passes its totalItemCount as the
            // next offset, so after a first page of 20 rows the next call is pesquisar(20).
            lvVendas.setOnScrollListener(null);
            lvVendas.postDelayed(() -> lvVendas.setOnScrollListener(new InfiniteScrollListener() {
                @Override
                public void onLoadMore(int totalItemCount) {
                    PaginaListaVendas.this.pesquisar(totalItemCount);
                }
            }), 600);

        }

        // Single empty term that stands in for the name filter in the date and status branches.
        String[] codigos = {""};

        String nome = "";

        // Falls back to today when no date search has parsed the labels yet. The local strings
        // below shadow the Date fields and hold the database-format text.
        Date dataInicialSelecionado = (dataInicial != null ? dataInicial : new Date());
        Date dataFinalSelecionado = (dataFinal != null ? dataFinal : new Date());
        String dataInicial = ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicialSelecionado);
        String dataFinal = ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinalSelecionado);

        // Splits the typed text on single spaces, so "maria silva" gives ["maria", "silva"] and an
        // empty box gives one empty term.
        String nomes[] = etPesquisa.getText().toString().split(" ");

        String situacao = "PENDENTE";

        // Spinner index to status text: 0 PENDENTE, 1 LIBERADO, 2 ENVIADO, 3 FATURADO, 4
        // REJEITADO. Any other index keeps PENDENTE, and the order must match the items of
        // spSituacao.
        switch (posTipoSituacao) {
            case 0:
                situacao = "PENDENTE";
                break;
            case 1:
                situacao = "LIBERADO";
                break;
            case 2:
                situacao = "ENVIADO";
                break;
            case 3:
                situacao = "FATURADO";
                break;
            case 4:
                situacao = "REJEITADO";
                break;
            default:
                break;
        }

        // Each mode fills only its own filter and leaves the others empty. Any tipoPesquisa other
        // than SITUACAO or DATA, including the initial empty one, searches by the typed words.
        if (tipoPesquisa.equals("SITUACAO")) {

            vendas.addAll(bdVenda.getVendasPaginacao(codigos, "", "", situacao, "",20, offset));
        }else if(tipoPesquisa.equals("DATA")){

            vendas.addAll(bdVenda.getVendasPaginacao(codigos, dataInicial, dataFinal, "", "",20, offset));
        }else{

            vendas.addAll(bdVenda.getVendasPaginacao(nomes, "", "", "", "", 20, offset));
        }

        // Runs for every page, since the adapter already holds the vendas list that was just
        // extended.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the search-key spinner and selects item 2 (status mode) every time it runs. The
     * listener then switches which filter panel is visible and starts the matching search.
     */
    public void configurarComboChavePesquisa() {

        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this, R.array.chave_pesquisa_venda, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChavePesquisa.setAdapter(dataAdapter);
        spChavePesquisa.setSelection(2);
        spChavePesquisa.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Date mode: shows the date panel and searches with the current date labels.
                if (position == 0) {
                    etPesquisa.setVisibility(EditText.INVISIBLE);
                    rlSituacao.setVisibility(RelativeLayout.INVISIBLE);
                    rlTipoPagamento.setVisibility(RelativeLayout.INVISIBLE);
                    rlData.setVisibility(RelativeLayout.VISIBLE);
                    posComboPesquisa = 0;
                    pesquisarPorData();
                } else if (position == 1) {
                    etPesquisa.setVisibility(EditText.VISIBLE);
                    rlData.setVisibility(RelativeLayout.INVISIBLE);
                    rlSituacao.setVisibility(RelativeLayout.INVISIBLE);
                    rlTipoPagamento.setVisibility(RelativeLayout.INVISIBLE);
                    posComboPesquisa = 1;
                    pesquisarPorNome();
                } else if (position == 2) {

                    rlSituacao.setVisibility(RelativeLayout.VISIBLE);
                    rlData.setVisibility(RelativeLayout.INVISIBLE);
                    etPesquisa.setVisibility(EditText.INVISIBLE);
                    rlTipoPagamento.setVisibility(RelativeLayout.INVISIBLE);
                    configurarComboTipoSituacao();
                    posComboPesquisa = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Looks up every view used by the screen and fills both date labels with today's date, so the
     * first date search covers only today.
     */
    private void instanciarObjetos() {

        etPesquisa = findViewById(R.id.et_lista_venda_pesquisa);
        lvVendas = findViewById(R.id.lv_lista_venda_lista);
        spChavePesquisa = findViewById(R.id.sp_lista_venda_chave_pesquisa);
        spSituacao = findViewById(R.id.sp_lista_venda_situacao);
        spTipoPagamento = findViewById(R.id.sp_lista_venda_tipo_pagamento);
        btnEditar = findViewById(R.id.btn_vendas_list_editar);
        btnVisualizar = findViewById(R.id.btn_vendas_list_visualizar);
        btnLiberar = findViewById(R.id.btn_vendas_list_liberar);
        btnNovo = findViewById(R.id.btn_vendas_list_novo);
        btnMais = findViewById(R.id.btn_vendas_list_mais);
        rlData = findViewById(R.id.rl_lista_vendas_data);
        rlSituacao = findViewById(R.id.rl_lista_vendas_situacao);
        rlTipoPagamento = findViewById(R.id.rl_lista_vendas_tipo_pagamento);
        tvDataInicial = findViewById(R.id.tv_lista_vendas_data_inicial);
        tvDataFinal = findViewById(R.id.tv_lista_vendas_data_final);

        Date agora = new Date();
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(agora));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(agora));
    }

    /**
     * Wires the New, Edit, View, Release and More buttons. Edit, View and Release read idVenda,
     * and the More sheet's actions read it as well.
     */
    public void eventoBotoes() {

        // Checks run in a fixed order and the first failing one stops the flow: outdated data
        // (offers sync), company block, user permission, required but closed load (offers to open
        // it), agenda requirement, then check-in.
        View.OnClickListener BOTAO_NOVO_CLICK_HANDLER = view -> {

            if (Global.isDesatualizado()) {
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaVendas.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", () -> {
                    Intent intent = new Intent(PaginaListaVendas.this, PaginaSincronizar.class);
                    startActivity(intent);
                }, null, "Ir para tela de sincronização", "Cancelar");
                return;
            }
            if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas para esta empresa estão bloqueadas.");
                return;
            }
            if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas estão bloqueadas. [1]");
                return;
            }
            // When a load is required and none is active, the user may open PaginaCarga; the new
            // sale is not started either way.
            if(Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()){
                ValidacaoUtils.exibeAlertaConfirmacao(
                        PaginaListaVendas.this,
                        "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?",
                        () -> {startActivity(new Intent(this, PaginaCarga.class));
                        }, null, "Abrir Carga", "Cancelar");
                return;
            }
            // Bloqueia a venda quando empresa e usuário exigem agendamento e não há agenda para hoje
            if (Global.getGlobal().getEmpresa().getBLOQ_VENDA_SEM_AGENDA2().equals("S") && Global.getGlobal().getUsuario().getBLOQ_VENDA_SEM_AGENDA2().equals("S")) {
                // The agenda query is made for today's date in database format with an empty
                // second argument; a false result blocks the new sale.
                boolean continua = new DBAgenda().existeAgendaCliente(ValidacaoUtils.converterDateEmStringFormatoBanco(new Date()), "");
                if (continua == false){
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Não existe agendamento na data de hoje.");
                    return;
                }
            }
            // Without check-in, a strictly required check-in blocks the sale; otherwise the user
            // may confirm and still start it.
            if(Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() == null){
                if(Global.getGlobal().checkinDefinitivamenteObrigatorio()){
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "É nescessário realizar check-in antes de vender.");
                    return;
                }
                ValidacaoUtils.exibeAlertaConfirmacao(this,"Deseja fazer a venda sem fazer check-in?",
                        () -> {
                            ValidacaoUtils.novaVenda2(PaginaListaVendas.this);
                        },null);
                return;
            }
            ValidacaoUtils.novaVenda2(PaginaListaVendas.this);
        };

        btnNovo.setOnClickListener(BOTAO_NOVO_CLICK_HANDLER);

        // Edit loads the selected sale into Global.getGlobal().venda with its client, then
        // branches on status: PENDENTE opens the editor, LIBERADO asks whether to reopen it, and
        // any other status opens read-only.
        btnEditar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idVenda == null) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
                    return;
                }

                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Vendas estão bloqueadas. [2]");
                    return;
                }

                DBVenda bancoVenda = new DBVenda();

                // Runs for the id before the sale is read, so the sale that is loaded reflects its
                // effect.
                DBVendaItens.deletaBonificacoesDuplicadas(idVenda);

                // Only element 0 of the result is used, so the id must still match a stored sale.
                Global.getGlobal().venda = bancoVenda.getVenda(idVenda).get(0);

                idVenda = null;
                Global.getGlobal().venda.setCliente(DBCliente.getCliente(Global.getGlobal().venda.getCOD_CLI()));

                // A pending sale still goes through the sync and company-block checks before
                // PaginaVendas opens for editing.
                if (Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
                    if (Global.isDesatualizado()) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaVendas.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(PaginaListaVendas.this, PaginaSincronizar.class);
                                startActivity(intent);
                            }
                        }, null, "Ir para tela de sincronização", "Cancelar");
                        return;
                    }

                    if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Vendas para esta empresa estão bloqueadas.");
                        return;
                    }

                    Intent intent = new Intent(PaginaListaVendas.this, PaginaVendas.class);
                    startActivity(intent);
                } else {
                    // For a released sale, the confirm path reopens it for editing and the cancel
                    // path opens it read-only.
                    if (Global.getGlobal().venda.getSTATUS().equals("LIBERADO")) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaVendas.this, "A venda ja foi liberada, você deseja editá-la?",
                                () -> {
                                    // Unless Empresa.isMIX() is true, any send attempt (ENVIADO >
                                    // 0) forbids reopening.
                                    if (!Empresa.isMIX()) {
                                        if (Global.getGlobal().venda.getENVIADO() > 0) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Essa venda não pode ser editada, uma vez que já ocorreu uma tentativa de envio da mesma.");
                                            return;
                                        }
                                    }

                                    if (Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("S")) {
                                        if (Global.getGlobal().venda.getNrVendasFilhas() > 0) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Esta venda está associada a uma bonificação e não pode ser editada!");
                                            return;
                                        }
                                    }

                                    if (Global.isDesatualizado()) {
                                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaVendas.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.",
                                                () -> {

                                                    Intent intent = new Intent(PaginaListaVendas.this, PaginaSincronizar.class);
                                                    startActivity(intent);
                                                }, null, "Ir para tela de sincronização", "Cancelar");
                                        return;
                                    }

                                    if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
                                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Vendas para esta empresa estão bloqueadas.");
                                        return;
                                    }

                                    // Reopening undoes what liberarVenda applied (automatic
                                    // bonuses and stock) before the status goes back to PENDENTE
                                    // and the sale is saved. Per-client sold quantities are then
                                    // recomputed for the sale's client.
                                    Global.getGlobal().venda.extornarBonificacoesAutomaticas();
                                    Global.getGlobal().venda.estornarEstoque();
                                    Global.getGlobal().venda.setSTATUS("PENDENTE");
                                    Global.getGlobal().venda.gravar();

                                    ValidacaoUtils.processaQuantidadeVendidaPorCliente(Global.getGlobal().venda.getCOD_CLI());

                                    Intent intent = new Intent(PaginaListaVendas.this, PaginaVendas.class);
                                    startActivity(intent);
                                },
                                () -> {
                                    Intent intent = new Intent(PaginaListaVendas.this, PaginaVendas.class);
                                    intent.putExtra("visualizacao", "S");
                                    startActivity(intent);
                                });
                    } else {
                        Intent intent = new Intent(PaginaListaVendas.this, PaginaVendas.class);
                        intent.putExtra("visualizacao", "S");
                        startActivity(intent);
                    }
                }
            }
        });

        // Loads the selected sale the same way as Edit but always opens it read-only, after the
        // permission check.
        btnVisualizar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idVenda == null) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
                } else {
                    if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Vendas estão bloqueadas. [2]");
                        return;
                    }

                    DBVenda bancoVenda = new DBVenda();
                    DBVendaItens.deletaBonificacoesDuplicadas(idVenda);

                    Global.getGlobal().venda = bancoVenda.getVenda(idVenda).get(0);
                    idVenda = null;
                    Global.getGlobal().venda.setCliente(DBCliente.getCliente(Global.getGlobal().venda.getCOD_CLI()));

                    Intent intent = new Intent(PaginaListaVendas.this, PaginaVendas.class);
                    intent.putExtra("visualizacao", "S");
                    startActivity(intent);
                }
            }
        });

        // Release loads the sale with its items and requires validarLiberacao to pass. It then
        // decides the down payment before calling liberarVenda.
        btnLiberar.setOnClickListener(view -> {

            if (idVenda == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
                return;
            }

            if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas estão bloqueadas. [3]");
                return;
            }

            DBVenda bancoVenda = new DBVenda();
            Global.getGlobal().venda = bancoVenda.getVenda(idVenda).get(0);
            Global.getGlobal().venda.carregarItens();

            // On failure the selection is cleared; on success idVenda keeps its value.
            if(!Global.getGlobal().venda.validarLiberacao(this)){
                ValidacaoUtils.exibeAlertaObrigatorio(this, "A Venda está incompleta ou não pode ser liberada.");
                idVenda = null;
                return;
            }

            // With receivables enabled, form "001" takes the whole sale total as down payment, and
            // any other form asks for the amount. Without receivables, liberarVenda runs with the
            // current entrada.
            if (Global.getGlobal().recebimentoLiberado()) {

                if (Global.getGlobal().venda.getCOD_FORM().equals("001")) {
                    entrada = Global.getGlobal().venda.getTotalVenda();
                    liberarVenda();
                } else {
                    perguntarValorEntrada();
                }
            } else {
                liberarVenda();
            }
        });

        // Opens a bottom sheet with print, email, send, remove and suggestion actions. Each action
        // dismisses the sheet after running.
        btnMais.setOnClickListener(new View.OnClickListener() {

            private BottomSheetDialog bottomSheetDialog;

            @Override
            public void onClick(View view) {

                App.esconderTeclado(PaginaListaVendas.this, etPesquisa);

                // The dialog reference is kept in this listener, so tapping More while the sheet
                // is showing closes it instead of opening a second one.
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                    return;
                }

                bottomSheetDialog = new BottomSheetDialog(PaginaListaVendas.this);
                bottomSheetDialog.setContentView(R.layout.layout_pop_lista_vendas_mais);

                TextView tvImprimir =  bottomSheetDialog.findViewById(R.id.tv_popup_lista_vendas_imprimir);
                TextView tvEmail =  bottomSheetDialog.findViewById(R.id.tv_popup_lista_vendas_email);
                TextView tvEnviar =  bottomSheetDialog.findViewById(R.id.tv_popup_lista_vendas_enviar);
                TextView tvRemoverVenda =  bottomSheetDialog.findViewById(R.id.tv_popup_lista_vendas_remover_venda);
                TextView tvSugestoesCrm =  bottomSheetDialog.findViewById(R.id.tv_popup_lista_vendas_sugestoes_crm);
                // The suggestions item is shown only when Empresa.isMONGOIOS() is true and is
                // removed from the layout otherwise.
                tvSugestoesCrm.setVisibility(Empresa.isMONGOIOS() ? View.VISIBLE : View.GONE);

                tvImprimir.setOnClickListener(v -> {
                    imprimirClick();
                    bottomSheetDialog.dismiss();
                });
                tvEmail.setOnClickListener(v -> {
                    emailClick();
                    bottomSheetDialog.dismiss();
                });
                tvEnviar.setOnClickListener(v -> {
                    enviarClick();
                    bottomSheetDialog.dismiss();
                });
                tvRemoverVenda.setOnClickListener(v -> {
                    removerVendaClick();
                    bottomSheetDialog.dismiss();
                });
                tvSugestoesCrm.setOnClickListener(v -> {

                    Intent intent = new Intent(PaginaListaVendas.this, PaginaSugestoesMongoios.class);
                    startActivity(intent);
                    bottomSheetDialog.dismiss();
                });

                bottomSheetDialog.show();
            }
        });
    }

    /**
     * Date labels act as buttons. A tap opens the picker and searches with the current text, and
     * text watchers attached later search again whenever a label's text changes.
     */
    public void eventoTextView() {


        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(new OnClickListener() {
            public void onClick(android.view.View view) {
                // This search runs right after the picker is opened, using the label text as it is
                // at that moment; the watcher below covers the value picked afterwards.
                ValidacaoUtils.numberPicker(PaginaListaVendas.this, tvDataInicial);
                pesquisarPorData();
            }
        });

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(new OnClickListener() {
            public void onClick(android.view.View view) {
                ValidacaoUtils.numberPicker(PaginaListaVendas.this, tvDataFinal);
                pesquisarPorData();
            }
        });

        // Watchers are attached 1 s after setup, so label changes made before then do not trigger
        // a search. Any later change to either label runs pesquisarPorData and switches
        // tipoPesquisa to DATA.
        new Handler().postDelayed(() -> {
            tvDataInicial.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    pesquisarPorData();
                }
            });

            tvDataFinal.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    pesquisarPorData();
                }
            });
        },1000);
    }

    /**
     * Searches immediately with the stored posTipoSituacao, then records each new spSituacao index
     * and searches again.
     */
    private void configurarComboTipoSituacao() {

        pesquisarPorSituacao();

        spSituacao.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                posTipoSituacao = position;
                pesquisarPorSituacao();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    /**
     * After confirmation, finalises Global.getGlobal().venda: it may apply a discount, generate
     * receivables and then marks the sale LIBERADO, processes stock and automatic bonuses, stores
     * the end GPS position and saves.
     */
    void liberarVenda() {
        ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja liberar esta venda?",
                new Runnable() {
                    @Override
                    public void run() {
                        final Venda venda = Global.getGlobal().venda;

                        // For Empresa.isUNIDOS_VELA() with company code 1 and a client whose
                        // COD_NATJ is "002" or "008", DESCONTO_ME becomes product total times
                        // percentualME, passed through truncateDouble; for example 1000.0 * 0.05
                        // gives 50.0 before truncation.
                        if (Empresa.isUNIDOS_VELA() && Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                            if (venda.getCliente().getCOD_NATJ().equals("002") || venda.getCliente().getCOD_NATJ().equals("008")) {
                                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                                    venda.setDESCONTO_ME(ValidacaoUtils.truncateDouble(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME()));
                                } else if (Global.getGlobal().getEmpresa().getCOD_EMP() == 2) {
                                    venda.setDESCONTO_ME(ValidacaoUtils.truncateDouble(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME()));
                                }
                            }
                        }

                        // Receivables are generated only when enabled and the sale qualifies. If
                        // generation fails, the method returns before the status, stock or bonuses
                        // change.
                        if (Global.getGlobal().recebimentoLiberado() && venda.qualificadaParaGerarContasReceber()) {

                            if(!dbContasReceber.gerarContasReceberMovCarga(venda, entrada)) {
                                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Falha ao liberar venda!");
                                return;
                            }
                        }

                        // These effects are what Edit's reopen path and removerVendaClick undo for
                        // LIBERADO sales.
                        Global.getGlobal().venda.setSTATUS("LIBERADO");
                        Global.getGlobal().venda.processarEstoque();
                        Global.getGlobal().venda.processarBonificacoesAutomaticas();

                        // The latitude and longitude read now are stored as the sale's end
                        // position before gravar saves it.
                        final GPSTracker gps = new GPSTracker(PaginaListaVendas.this);

                        Global.getGlobal().venda.setLatitudeFim(gps.getLatitude());
                        Global.getGlobal().venda.setLongitudeFim(gps.getLongitude());
                        Global.getGlobal().venda.gravar();

                        ValidacaoUtils.processaQuantidadeVendidaPorCliente(venda.getCOD_CLI());

                        // Reloads the list through the default search key, so the released sale
                        // appears with its new status.
                        configurarComboChavePesquisa();

                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Venda Liberada");
                    }
                }, null);
    }

    /**
     * Asks for the down payment. It re-asks on empty, non-numeric or too large input, and the "Sem
     * Entrada" button releases with 0.
     */
    public void perguntarValorEntrada() {
        ValidacaoUtils.exibeAlertaInputNumero(PaginaListaVendas.this, "Entrada (R$):", new SGIRunnable<String>() {
            @Override
            public void run(String texto) {
                // Commas become dots, so "12,50" parses as 12.5. "1.234,56" becomes "1.234.56",
                // throws NumberFormatException, shows "Valor inválido!" and asks again.
                texto = texto.replaceAll(",", ".");
                try {
                    if (texto.isEmpty()) {
                        perguntarValorEntrada();
                        return;
                    }
                    entrada = Double.valueOf(texto);
                    // The amount may equal the sale total but not exceed it; with a total of
                    // 100.0, an input of 100.01 is rejected and the prompt repeats.
                    if (entrada > Global.getGlobal().venda.getTotalVenda()) {
                        ValidacaoUtils.exibeAlerta(PaginaListaVendas.this, "O valor da entrada não pode ser maior que o da venda.");
                        perguntarValorEntrada();
                        return;
                    }
                    liberarVenda();
                } catch (NumberFormatException nfe) {
                    ValidacaoUtils.exibeAlerta(PaginaListaVendas.this, "Valor inválido!");
                    perguntarValorEntrada();
                }
            }
        }, new SGIRunnable<String>() {
            @Override
            public void run(String texto) {
                entrada = 0d;
                liberarVenda();
            }
        }, "Confirmar", "Sem Entrada");
    }

    /**
     * Only changes the colour of New and Edit; both handlers still run their own sync and block
     * checks when tapped.
     */
    public void atualizarBotoesDadosDesatualizados() {

        if (Global.isDesatualizado() || Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
            btnNovo.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
            btnEditar.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        } else {
            btnNovo.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
            btnEditar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
        }
    }

    /**
     * Loads the selected sale with its items into Global.getGlobal().venda and clears the
     * selection before asking for the format.
     */
    private void emailClick(){
        if (idVenda == null) {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
        } else {

            DBVenda bancoVenda = new DBVenda();
            Global.getGlobal().venda = bancoVenda.getVenda(idVenda).get(0);
            final Venda vendaSelecionada = Global.getGlobal().venda;
            vendaSelecionada.carregarItens();
            idVenda = null;

            // The confirm button ("PDF") shares a PDF and the other button ("HTML") shares HTML,
            // both with the same loaded sale.
            ValidacaoUtils.exibeAlertaConfirmacao(
                    PaginaListaVendas.this,
                    "Desejar compartilhar a venda como HTML ou PDF?",
                    () -> ValidacaoUtils.enviarVendaPorEmailPdf(PaginaListaVendas.this, vendaSelecionada),
                    () -> ValidacaoUtils.enviarVendaPorEmail(PaginaListaVendas.this, vendaSelecionada),
                    "PDF",
                    "HTML");
        }
    }

    /**
     * Loads the sale with its items. Pending sales can be printed only when the company allows
     * sharing pending sales.
     */
    private void imprimirClick(){
        if (idVenda == null) {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
        } else {

            DBVenda bancoVenda = new DBVenda();
            Global.getGlobal().venda = bancoVenda.getVenda(idVenda).get(0);

            final Venda vendaSelecionada = Global.getGlobal().venda;
            vendaSelecionada.carregarItens();
            idVenda = null;

            if (Global.getGlobal().venda.getSTATUS().equals("PENDENTE") && !Global.getGlobal().getEmpresa().compartilhaVendaPendente()) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Vendas pendentes não podem ser impressas!");
                return;
            }

            ValidacaoUtils.imprimirVenda(PaginaListaVendas.this, vendaSelecionada);
        }
    }

    /**
     * Sends one LIBERADO sale. The sale is read into a local variable rather than into
     * Global.getGlobal().venda, and the selection is cleared even when the status check fails.
     */
    private void enviarClick(){

        if (idVenda == null) {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
            return;
        }

        final Venda venda = new DBVenda().getVenda(idVenda).get(0);
        idVenda = null;
        if (!venda.getSTATUS().equals("LIBERADO")) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "A venda deve estar com status LIBERADO para ser enviada!");
            return;
        }

        // Steps run nested in callbacks: confirmation, then the connection check, then
        // JsonAtualizacao, and only in its callback EnviarCliente with the sale's local ID.
        ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaVendas.this, "Deseja realmente enviar a venda?",
                () -> ValidacaoUtils.verificaConexao(PaginaListaVendas.this, true, false,
                        () -> new JsonAtualizacao(PaginaListaVendas.this, new SGIRunnable<String>() {
                            @Override
                            public void run(String jsonRetorno) {
                                new EnviarCliente(PaginaListaVendas.this, venda.getID(), false, new SGIRunnable<String>() {
                                    @Override
                                    public void run(String jsonRetorno) {
                                        // After the success alert, the list is refreshed by the
                                        // last search mode; in name mode this only re-arms the
                                        // text watcher.
                                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Venda enviada com sucesso!", () -> {
                                            if (tipoPesquisa.equals("SITUACAO")) {
                                                pesquisarPorSituacao();
                                            }else if(tipoPesquisa.equals("DATA")){
                                                pesquisarPorData();
                                            }else{
                                                pesquisarPorNome();
                                            }
                                        });
                                    }
                                }, null);
                            }
                        })), null);
    }

    /**
     * Removes a PENDENTE or LIBERADO sale after confirmation, undoing the effects of a release
     * when there were any, and writes an Erro record that logs the deletion.
     */
    private void removerVendaClick(){

        if (idVenda == null) {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione uma venda");
            return;
        }

        DBVenda bdVenda1 = new DBVenda();
        final Venda venda1 = bdVenda1.getVenda(idVenda).get(0);
        idVenda = null;

        // Any other status, such as ENVIADO or FATURADO, cannot be removed.
        if (!ValidacaoUtils.in(venda1.getSTATUS(), "PENDENTE", "LIBERADO")) {
            ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Apenas vendas com status PENDENTE ou LIBERADO podem ser removidas.");
            return;
        }

        // With VERBA_NEGATIVA = "S", a sale that has child sales linked to a bonus cannot be
        // removed.
        if (Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("S")) {
            if (venda1.getNrVendasFilhas() > 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaVendas.this, "Esta venda está associada a uma bonificação e não pode ser removida!");
                return;
            }
        }

        ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja excluir este item?", new Runnable() {
            @SuppressLint("HardwareIds")
            @Override
            public void run() {

                // Only a released sale had stock and automatic bonuses applied by liberarVenda, so
                // a pending one skips the undo.
                if (!venda1.getSTATUS().equals("PENDENTE")) {
                    venda1.extornarBonificacoesAutomaticas();
                    venda1.estornarEstoque();
                }

                // The client code is read before apagarVenda, so the quantity reprocessing below
                // uses the code the sale had.
                String COD_CLI = venda1.getCOD_CLI();
                venda1.apagarVenda();

                ValidacaoUtils.processaQuantidadeVendidaPorCliente(COD_CLI);

                // The deletion is logged as an Erro row with SINCRONIZADO "N", together with the
                // sale's fields and device data.
                Erro erro = new Erro();

                if (venda1.getCODIGO() != null) {
                    erro.setMENSAGEM("Usuario apagando venda " + venda1.getCODIGO() + ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(new Date()));
                } else {
                    erro.setMENSAGEM("Usuario apagando venda sem codigo " + ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(new Date()));
                }

                // Builds one line of sale fields, for example " ID:15 CLI:000123 EMP:1 VEN:7
                // DT_PED:<timestamp> STATUS:LIBERADO OBS:<text>".
                String arquivos = "";
                arquivos += " ID:" + venda1.getID();
                arquivos += " CLI:" + venda1.getCOD_CLI();
                arquivos += " EMP:" + venda1.getCOD_EMP();
                arquivos += " VEN:" + venda1.getCOD_VEN();
                arquivos += " DT_PED:" + ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(venda1.getDATA_PEDIDO());
                arquivos += " STATUS:" + venda1.getSTATUS();
                arquivos += " OBS:" + venda1.getOBS();
                erro.setARQUIVOS(arquivos);
                erro.setANDROID(Build.VERSION.SDK_INT);
                // If the package lookup fails, APP and VERSAO_APP are left unset and the record is
                // still saved.
                try {
                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    erro.setAPP(pinfo.packageName);
                    erro.setVERSAO_APP(pinfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                }
                erro.setDISPOSITIVO(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                erro.setBANCO(BancoDeDados.getInstancia().getWritableDatabase().getVersion());
                // User and company codes are filled only when present; a company code of 0 or less
                // is left out.
                if (Global.getGlobal().getUsuario() != null && Global.getGlobal().getUsuario().getCOD_FUNC() != null) {
                    erro.setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
                }
                if (Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCOD_EMP() > 0) {
                    erro.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
                }
                erro.setDATA_HORA(new Date());
                erro.setSINCRONIZADO("N");
                new DBErro().gravarErro(erro);

                // Refreshes with the search key recorded by the spinner: 0 date, 1 name (only
                // re-arms the watcher), 2 status.
                switch (posComboPesquisa) {
                    case 0:
                        pesquisarPorData();
                        break;
                    case 1:
                        pesquisarPorNome();
                        break;
                    case 2:
                        pesquisarPorSituacao();
                        break;
                }
            }
        }, null);
    }
}
