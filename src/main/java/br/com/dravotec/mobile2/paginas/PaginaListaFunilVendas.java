/*
 * Android screen that lists the logged-in user's sales-funnel records, filtered by situation,
 * stage and search text. The filters live in a static singleton, so their values carry over when
 * the screen is opened again. Each filter change writes into Filtros and calls apresentar, which
 * re-queries DBFunilVendas and rebuilds the list. Tapping a row stores its code in codFunilVendas,
 * and every action button works on that code. Contact, feedback and client-selection screens are
 * started for a result and handled in onActivityResult. When launched with a "VENDAS" or "AGENDA"
 * extra, the screen instead works as a picker that returns the tapped code.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasEtapa;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendasEtapa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFunilVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterModel;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class PaginaListaFunilVendas extends AppCompatActivity {
    /**
     * View references are filled by instanciarObjetos, which must run before any configurar or
     * evento method touches them.
     */
    private Spinner spSituacao;
    private EditText etPesquisa;
    private Spinner spEtapa;
    private Button btnRegistro;
    private Button btnFeedback;
    private Button btnVender;
    private Button btnClonar;
    private Button btnConfirmar;
    private Button btnCancelar;
    private LinearLayout llButtonsPrincipal;
    private LinearLayout llButtons;
    private ListView lvFunilVendas;

    /**
     * These request codes let onActivityResult tell apart the client picker, the contact screen
     * and the feedback screen.
     */
    private final int REQUEST_CODE_SELECAO_CLIENTE = 10;
    private final int REQUEST_CODE_REGISTRAR_CONTATO = 11;
    private final int REQUEST_CODE_FEEDBACK = 12;

    /**
     * Holds the code of the last tapped row, and an empty value means nothing is selected. It is
     * reset by apresentar and after each action, so a selection never outlives a rebuilt list.
     */
    private String codFunilVendas = "";
    private ArrayList<FunilVendas> listaFunilVendas = new ArrayList<>();


    // Filters shared across instances of the screen
    public static class Filtros {
        /**
         * Created lazily on first getInstance and kept in a static field, so filter values last as
         * long as the process does, across activity instances.
         */
        private static Filtros instancia;
        private String pesquisa = "";
        /**
         * Stores a combo key of the form "<situacao>;<flag>", as built in configurarComboSituacao.
         */
        private String situacao = "";
        /**
         * A value of 0 means all stages, which matches the "TODAS" item inserted at the top of the
         * stage combo.
         */
        private int etapa = 0;

        public static Filtros getInstance() {
            if (instancia == null) instancia = new Filtros();

            return instancia;
        }

        public String getPesquisa() {
            return pesquisa;
        }

        public void setPesquisa(String pesquisa) {
            this.pesquisa = pesquisa;
        }



        public int getEtapa() {
            return etapa;
        }

        public void setEtapa(int etapa) {
            this.etapa = etapa;
        }

        public String getSituacao() {
            // Falls back to a default only when the stored value is null; any other value,
            // including the empty string, is returned as is.
            return situacao == null ? FunilVendas.SIT_AGENDADO + "/-" : situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed on entry, even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().hide();

        // The handler is built for its side effects only, since no reference to it is kept, and it
        // is skipped while debugging.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();

        setContentView(R.layout.pagina_funil_vendas_list);

        // Order matters here. Views are bound first, then listeners are attached. None of these
        // calls loads the list directly; loading comes from the setText in eventoEditText and from
        // the spinners' selection callbacks.
        instanciarObjetos();
        eventoBotoes();
        apresentarBotoes();

        configurarComboSituacao();
        configurarComboEtapa();
        eventoEditText();
    }


    @Override
    protected void onResume() {
        super.onResume();

        Global.verificaLogin();

        // Recolours the sell button on every resume, because the sync state may have changed while
        // another screen, such as PaginaSincronizar, was on top.
        atualizarBotoesDadosDesatualizados();
    }

    private void configurarComboSituacao() {
        final ArrayList<AutoCompleteItem> situacoes = new ArrayList<>();
        // Each key pairs a situation with a flag: "-" means no finalized filter, "N" is labelled
        // GANHO and "S" is labelled PERDA. For example, SIT_FINALIZADO + ";S" later splits into
        // the situation SIT_FINALIZADO and the flag "S".
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_AGENDADO + ";-", FunilVendas.getSituacao(FunilVendas.SIT_AGENDADO)));
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_REAGENDADO + ";-", FunilVendas.getSituacao(FunilVendas.SIT_REAGENDADO)));
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_APRESENTADO + ";-", FunilVendas.getSituacao(FunilVendas.SIT_APRESENTADO)));
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_FINALIZADO + ";-", FunilVendas.getSituacao(FunilVendas.SIT_FINALIZADO)));
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_FINALIZADO + ";N", FunilVendas.getSituacao(FunilVendas.SIT_FINALIZADO)+"/GANHO"));
        situacoes.add(new AutoCompleteItem(FunilVendas.SIT_FINALIZADO + ";S", FunilVendas.getSituacao(FunilVendas.SIT_FINALIZADO)+"/PERDA"));



        spSituacao.setAdapter(new ItemListAdapterModel(this, situacoes));

        // Restores the saved filter by matching keys. If nothing matches, for example while the
        // stored value is still empty, the spinner stays on its first item.
        for (int i = 0; i < situacoes.size(); i++) {
            if (situacoes.get(i).getKey().equals(Filtros.getInstance().getSituacao())) {
                spSituacao.setSelection(i);
                break;
            }
        }

        spSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Saves the chosen key and reloads the list at once.
                Filtros.getInstance().setSituacao(situacoes.get(position).getKey());
                PaginaListaFunilVendas.this.apresentar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void configurarComboEtapa() {
        // The returned list is changed in place below by inserting the "TODAS" entry.
        final ArrayList<FunilVendasEtapa> etapas = DBFunilVendasEtapa.list(0);

        FunilVendasEtapa etapaTodas = new FunilVendasEtapa();
        etapaTodas.setID_FUNIL_VENDAS_ETAPA(0);
        etapaTodas.setDESCRICAO("TODAS");

        // Putting the id 0 entry at index 0 makes the spinner's default position equal the Filtros
        // default of 0.
        etapas.add(0, etapaTodas);

        spEtapa.setAdapter(new ItemListAdapterModel(this, etapas));

        // The search is skipped for 0, because "TODAS" is already at position 0.
        if (Filtros.getInstance().getEtapa() > 0) {
            for (int i = 0; i < etapas.size(); i++) {
                // The match assumes getKey yields the stage id as decimal text, as the parseInt in
                // the listener also does.
                if (etapas.get(i).getKey().equals("" + Filtros.getInstance().getEtapa())) {
                    spEtapa.setSelection(i);
                    break;
                }
            }
        }

        spEtapa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Integer.parseInt throws if a key is not numeric.
                Filtros.getInstance().setEtapa(Integer.parseInt(etapas.get(position).getKey()));
                PaginaListaFunilVendas.this.apresentar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void eventoEditText() {
        // Every keystroke saves the text and re-queries the whole list, with no delay or batching.
        etPesquisa.addTextChangedListener(new TextWatcher() {
            String[] nome = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String textoPesquisa = s.toString();
                nome = textoPesquisa.split(" ");
                Filtros.getInstance().setPesquisa(textoPesquisa);
                PaginaListaFunilVendas.this.apresentar();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is already attached here, so restoring the saved text passes through
        // onTextChanged and loads the list.
        etPesquisa.setText(Filtros.getInstance().getPesquisa());
    }

    public void apresentar() {
        // Filter key has the form "<situacao>;<S|N|->"
        String situacao = Filtros.getInstance().getSituacao();
        // A key with no ";" gives a one-element array, so the whole string becomes the situation
        // and the flag stays empty.
        String[] situacoes = situacao.split(";");


        String chave = situacoes[0];
        String finalizado = "";
        // Only "S" or "N" narrows by finalized state. The "-" flag leaves finalizado empty, so no
        // such filter applies.
        if(situacoes.length > 1 && ValidacaoUtils.in(situacoes[1], "S", "N"))
            finalizado = situacoes[1];

        // Passes the search text, the user's COD_FUNC, the situation, the flag and the stage, and
        // the other arguments are fixed. The result replaces the previous list.
        listaFunilVendas = DBFunilVendas.list(0, "", Filtros.getInstance().getPesquisa(), "", Global.getGlobal().getUsuario().getCOD_FUNC(), chave,finalizado, Filtros.getInstance().getEtapa(), false, false);
        // The old selection is dropped because the rebuilt list may hold different rows.
        codFunilVendas = "";

        // Looked up on each call, because this field is not set in instanciarObjetos.
        lvFunilVendas = (ListView) findViewById(R.id.lv_funil_vendas_list_lista);
        lvFunilVendas.setAdapter(new ItemListAdapterFunilVendas(getApplicationContext(), listaFunilVendas));
        // The code is read from the tapped row's text view, not from listaFunilVendas by position.
        lvFunilVendas.setOnItemClickListener((adapterView, view, i, l) -> codFunilVendas = ((TextView) view.findViewById(R.id.tv_list_item_funil_vendas_cod)).getText().toString());

    }

    public void eventoBotoes() {
        btnRegistro.setOnClickListener(view -> {
            if(ValidacaoUtils.isNullOrEmpty(codFunilVendas)){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Selecione um item!");
                return;
            }
            FunilVendas funilVendas = DBFunilVendas.getByCod(codFunilVendas);
            if(funilVendas == null){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Funil não encontrado!");
                return;
            }

            // Contact can be registered only while the funnel is scheduled, rescheduled or
            // presented. Any other situation is treated as finalized.
            if (!ValidacaoUtils.in(funilVendas.getSITUACAO(), FunilVendas.SIT_AGENDADO, FunilVendas.SIT_REAGENDADO, FunilVendas.SIT_APRESENTADO)) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Funil finalizado. Favor verificar!");
                return;
            }

            // startActivityForResult returns at once, so the clear and reload below run before the
            // contact screen closes. onActivityResult reloads again on RESULT_OK.
            registarContatoFunilVendas(codFunilVendas);
            codFunilVendas = "";
            apresentar();
        });


        btnFeedback.setOnClickListener(view -> {
            if(ValidacaoUtils.isNullOrEmpty(codFunilVendas)){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Selecione um item!");
                return;
            }

            // Unlike the contact and sell buttons, feedback neither re-reads the record nor checks
            // its situation.
            registarFeedbackFunilVendas(codFunilVendas);
            codFunilVendas = "";
            apresentar();
        });

        btnVender.setOnClickListener(view -> {
            // The checks run in a fixed order: selection, permission, sync state, company block,
            // existence, open situation, required cargo and check-in. The first one that fails
            // shows its alert and stops.
            if (ValidacaoUtils.isNullOrEmpty(codFunilVendas)) {
                ValidacaoUtils.exibeAlerta(PaginaListaFunilVendas.this, "Por favor selecione um item");
                return;
            }

            if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Vendas estão bloqueadas. [4]");
                return;
            }

            if (Global.isDesatualizado()) {
                // The confirm action opens the sync screen; the sale is not started from there.
                ValidacaoUtils.exibeAlertaConfirmacao(this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", () -> startActivity(new Intent(PaginaListaFunilVendas.this, PaginaSincronizar.class)), null, "Ir para tela de sincronização", "Cancelar");
                return;
            }

            if (Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Vendas para esta empresa estão bloqueadas.");
                return;
            }

            FunilVendas funilVendas = DBFunilVendas.getByCod(codFunilVendas);
            if(funilVendas == null){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Funil não encontrado!");
                return;
            }

            if (!ValidacaoUtils.in(funilVendas.getSITUACAO(), FunilVendas.SIT_AGENDADO, FunilVendas.SIT_REAGENDADO, FunilVendas.SIT_APRESENTADO)) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "Funil finalizado. Favor verificar!");
                return;
            }

            if (Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()) {
                // Both this branch and the check-in branch below return without clearing the
                // selection or reloading the list.
                ValidacaoUtils.exibeAlertaConfirmacao(this, "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?", () -> {
                    PaginaListaFunilVendas.this.startActivity(new Intent(PaginaListaFunilVendas.this, PaginaCarga.class));
                }, null, "Abrir Carga", "Cancelar");
                return;
            }

            if (Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() == null) {
                if (Global.getGlobal().checkinDefinitivamenteObrigatorio()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaFunilVendas.this, "É nescessário realizar check-in antes de vender.");
                    return;
                } else {
                    // The lambda reads the codFunilVendas field when the user confirms, not when
                    // the dialog opens.
                    ValidacaoUtils.exibeAlertaConfirmacao(this, "Deseja fazer a venda sem fazer check-in?", () -> PaginaListaFunilVendas.this.novaVenda(codFunilVendas), null);
                    return;
                }
            }

            novaVenda(codFunilVendas);
            codFunilVendas = "";
            apresentar();
        });

        btnConfirmar.setOnClickListener(view -> {
            if (ValidacaoUtils.isNullOrEmpty(codFunilVendas)) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione um item");
                return;
            }

            // In picker mode, the selected code goes back to the caller under "result" with
            // RESULT_OK.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "" + codFunilVendas);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        });

        btnClonar.setOnClickListener(view -> {
            if (ValidacaoUtils.isNullOrEmpty(codFunilVendas)) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Por favor selecione um item");
                return;
            }

            // An empty client code makes clonarFunil open the client picker first.
            clonarFunil(codFunilVendas, "");
            codFunilVendas = "";
            apresentar();
        });

        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        btnCancelar.setOnClickListener(view -> ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja cancelar?", () -> PaginaListaFunilVendas.this.finish(), null));
    }

    public void instanciarObjetos() {
        spSituacao = findViewById(R.id.sp_funil_vendas_list_filtro_situacao);
        spEtapa = findViewById(R.id.sp_funil_vendas_list_filtro_etapa);
        etPesquisa = (EditText) findViewById(R.id.et_funil_vendas_list_pesquisa);


        btnRegistro = (Button) findViewById(R.id.btn_funil_vendas_list_registro);
        btnVender = (Button) findViewById(R.id.btn_funil_vendas_list_vender);
        btnClonar = (Button) findViewById(R.id.btn_funil_vendas_list_clonar);
        btnFeedback = (Button) findViewById(R.id.btn_funil_vendas_list_feedback);

        btnConfirmar = (Button) findViewById(R.id.btn_funil_vendas_list_confirmar);
        btnCancelar = (Button) findViewById(R.id.btn_funil_vendas_list_cancelar);

        llButtonsPrincipal = (LinearLayout) findViewById(R.id.ll_funil_vendas_list_buttons_principal);
        llButtons = (LinearLayout) findViewById(R.id.ll_funil_vendas_list_buttons);
    }

    public void apresentarBotoes() {
        // Only whether the extra is present matters, not its value. INVISIBLE hides the other bar
        // but keeps its space in the layout.
        String codVenda = getIntent().getStringExtra("VENDAS");
        if (codVenda == null) codVenda = getIntent().getStringExtra("AGENDA");
        if (codVenda != null) {
            llButtons.setVisibility(LinearLayout.VISIBLE);
            llButtonsPrincipal.setVisibility(LinearLayout.INVISIBLE);

        } else {
            llButtons.setVisibility(LinearLayout.INVISIBLE);
            llButtonsPrincipal.setVisibility(LinearLayout.VISIBLE);
        }
    }

    public void atualizarBotoesDadosDesatualizados() {
        // These are the same sync and company-block conditions that stop a sale in the sell
        // button's click handler, so the red colour flags a button that will refuse.
        if (Global.isDesatualizado() || Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
            btnVender.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        } else {
            btnVender.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
        }
    }

    private void novaVenda(String codFunil) {
        // Re-reads the record by code so the sale gets its current client and funnel code.
        FunilVendas funilVendas = DBFunilVendas.getByCod(codFunil);
        ValidacaoUtils.novaVenda(this, funilVendas.getCOD_CLI(), funilVendas.getCODIGO(), true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so a cancelled child screen does not trigger a
        // reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECAO_CLIENTE) {
                // The client picker sends back the funnel code it received as "dados_enviados", so
                // this second call to clonarFunil takes the copy branch.
                String codCliente = data.getStringExtra("codCliente");

                clonarFunil(data.getStringExtra("dados_enviados"), codCliente);
            }
            if (requestCode == REQUEST_CODE_REGISTRAR_CONTATO) {
                apresentar();
            }
            if (requestCode == REQUEST_CODE_FEEDBACK) {
                apresentar();
            }
        }
    }

    /**
     * Works in two passes. With no client, it opens PaginaListaClientes in selection mode and
     * carries the funnel code along. With a client, it builds and saves the copy.
     */
    private void clonarFunil(String codFunil, String codCliente) {
        if(ValidacaoUtils.isNullOrEmpty(codCliente)){
            Bundle dados = new Bundle();
            dados.putString("selecao", "s");
            dados.putString("dados_enviados", codFunil);
            Intent intent = new Intent(this, PaginaListaClientes.class);
            intent.putExtras(dados);
            startActivityForResult(intent, REQUEST_CODE_SELECAO_CLIENTE);
        }else{
            FunilVendas funil = DBFunilVendas.getByCod(codFunil);
            Cliente cliente = DBCliente.getCliente(codCliente);

            FunilVendas novoFunil = new FunilVendas();
            // The copy gets a fresh code from codigoUnicoMD5, so it never overwrites the source
            // record.
            novoFunil.setCODIGO(ValidacaoUtils.codigoUnicoMD5());
            novoFunil.setCOD_CLI(cliente.getCOD_CLI());
            novoFunil.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
            // Value and product fields come from the source funnel, and client names come from the
            // chosen client. The seller, stage 2, the scheduled situation, scenario "2" and
            // EXCLUIDO "N" are set fresh.
            novoFunil.setVALOR(funil.getVALOR());
            novoFunil.setEXCLUIDO("N");
            novoFunil.setID_FUNIL_VENDAS_ETAPA(2);
            novoFunil.setSITUACAO(FunilVendas.SIT_AGENDADO);
            novoFunil.setCENARIO("2");
            novoFunil.setID_FUNIL_VENDAS_PRODUTO(funil.getID_FUNIL_VENDAS_PRODUTO());
            novoFunil.setNOME_CLI(cliente.getNOME_CLI());
            novoFunil.setFANT_CLI(cliente.getFANT_CLI());
            novoFunil.setPRODUTO_DESC(funil.getPRODUTO_DESC());
            novoFunil.setPRODUTO_CLASSE(funil.getPRODUTO_CLASSE());

            DBFunilVendas.gravar(novoFunil);

            // The dialog does not block, so apresentar below runs right away. Choosing "Registrar"
            // then opens the contact screen for the new code.
            ValidacaoUtils.exibeAlertaConfirmacao(this, "Funil de Vendas clonado com sucesso. Deseja registrar contato com cliente?", () -> {
                registarContatoFunilVendas(novoFunil.getCODIGO());
            }, null, "Registrar", "Cancelar");

            apresentar();
        }
    }

    private void registarContatoFunilVendas(String codFunilVendas) {
        Bundle dados = new Bundle();
        // The child screen receives the funnel under the "codFunilVendas" key.
        dados.putString("codFunilVendas", codFunilVendas);

        Intent it = new Intent(this, PaginaFunilVendasRegistro.class);
        it.putExtras(dados);
        startActivityForResult(it, REQUEST_CODE_REGISTRAR_CONTATO);
    }

    private void registarFeedbackFunilVendas(String codFunilVendas) {
        Bundle dados = new Bundle();
        dados.putString("codFunilVendas", codFunilVendas);

        // Mirrors registarContatoFunilVendas, but opens the feedback screen with its own request
        // code, so onActivityResult can reload after it.
        Intent it = new Intent(this, PaginaFunilVendasFeedback.class);
        it.putExtras(dados);
        startActivityForResult(it, REQUEST_CODE_FEEDBACK);
    }
}
