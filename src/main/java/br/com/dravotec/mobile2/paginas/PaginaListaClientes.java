/*
 * Shows the client list, loading clients from the local database by search text, route filter and
 * company flags, and draws them as a ListView or as a hand-built TableLayout depending on the
 * configured list type. Tapping a row stores its code text in codCli, which every action button
 * reads to start a sale, edit the client, register its GPS position, or confirm it. In picking
 * mode (VENDAS, AGENDA or selecao extras), confirming opens sales or the schedule form, or returns
 * the code as the activity result. Typing is debounced through a shared Handler, and the chosen
 * route lives in the Filtros singleton, so it is kept between visits to the screen.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCNPJ;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.comunicacao.JsonValidaDistanciaClientes;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCliente;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterModel;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import static br.com.dravotec.mobile2.beans.Global.verificaLogin;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.exibeAlerta;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.exibeAlertaConfirmacao;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.exibeAlertaObrigatorio;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.isNullOrEmpty;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.novaVenda;
import static br.com.dravotec.mobile2.validacoes.ValidacaoUtils.parseIntDef;

public class PaginaListaClientes extends Activity{

    private DBAgenda dbAgenda = new DBAgenda();
    private ListView lvClientes;
    private String desc = null;
    /**
     * Copy of the "dados_enviados" extra; in selection mode it is sent back unchanged with the
     * chosen client.
     */
    private String dadosEnviados = null;
    /**
     * Text of the tapped row (first table cell, or the list item's code view); null until a row is
     * tapped, and apresentar does not clear it when the list reloads.
     */
    private String codCli = null;
    private EditText etPesquisa;
    private Button btnNovoCliente;
    private Button btnVender;
    private Button btnPosicionar;
    private Button btnEditar;
    private Button btnConfirmar;
    private Button btnCancelar;
    private Button btnFiltros;
    private TableLayout tabelaClientes;
    private TableRow linhas;
    private ArrayList<Cliente> clientes = new ArrayList<>();
    private ArrayList<TableRow> rows;
    private LinearLayout llButtonsPrincipal;
    private LinearLayout llButtons;
    private Configuracao config;
    private int id;
    /**
     * Created on the UI thread, so the delayed searches it posts run there and may touch views.
     */
    private final Handler handlerPesquisa = new Handler();
    /**
     * The pending delayed search; each keystroke replaces it, so at most one is queued.
     */
    private Runnable runnablePesquisa;
    /**
     * Index in lvClientes of the last tapped item; -1 means none, and setarCoordenadas checks it
     * against the adapter before using it.
     */
    private int posicao = -1;

    private Spinner spRota;
    private ExpandableLayout elFiltros;

    public PaginaListaClientes() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the search field can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!Global.getGlobal().isDebugging()) new DefaultActivityExceptionHandler(this);
        // Called again in onResume, so each return to the screen also checks the login.
        verificaLogin();

        // The views must exist before instanciarObjetos looks them up.
        setContentView(R.layout.pagina_clientes_list);

        config = Global.getGlobal().getConfiguracao();
        // Finds the views first, because every following step reads them; apresentarBotoes must
        // also run before eventoEditText, since the first search reads llButtons' visibility to
        // decide the route block.
        instanciarObjetos();
        eventoBotoes();
        apresentarBotoes();
        eventoEditText();
        configurarComboRota();

        // Only read when a client is confirmed in selection mode.
        dadosEnviados = getIntent().getStringExtra("dados_enviados");
    }



    @Override
    protected void onResume() {
        super.onResume();
        verificaLogin();
        // Repainted on each resume so that, after syncing on another screen, the button colours
        // match the current data state.
        atualizarBotoesDadosDesatualizados();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (runnablePesquisa != null) {
            // Drops a queued search so apresentar does not run after the activity is gone.
            handlerPesquisa.removeCallbacks(runnablePesquisa);
        }
    }

    /**
     * Rebuilds the table from clientes. Child 0 is the header and stays; every other row is
     * removed and recreated, so row k ends up at child index k.
     */
    private void GerarTabela() {
        Integer qtdLinhas = 0;
        //ENQUANTO TABELA TIVER MAIS DE UMA LINHA
        while (tabelaClientes.getChildCount() > 1) {
            //PRIMEIRA LINHA APÓS O CABEÇALHO
            TableRow row = (TableRow) tabelaClientes.getChildAt(1);
            //REMOVER A LINHA
            tabelaClientes.removeView(row);
        }
        //SETAR TABELA COM OS CLIENTES RETORNADOS
        if(clientes != null){
            // qtdLinhas is incremented before the stripe test, so the first row (1) is
            // transparent, the second (2) grey, the third transparent, and so on.
            for (Cliente cliente : clientes) {
                qtdLinhas++;

                // A new row per client; it shadows the linhas field, which this loop leaves
                // untouched.
                TableRow linhas = new TableRow(getApplicationContext());

                TextView cod = new TextView(getApplicationContext());
                cod.setText(cliente.getCOD_CLI());
                cod.setTextColor(Color.BLACK);
                cod.setPadding(1, 5, 5, 1);
                cod.setTextSize(16);
                linhas.addView(cod);

                TextView nomCli= new TextView(getApplicationContext());
                nomCli.setText(cliente.getNOME_CLI());
                nomCli.setTextColor(Color.BLACK);
                nomCli.setPadding(1, 5, 5, 1);
                nomCli.setTextSize(16);
                linhas.addView(nomCli);

                TextView nomFan= new TextView(getApplicationContext());
                nomFan.setText((cliente.getFANT_CLI()));
                nomFan.setTextColor(Color.BLACK);
                nomFan.setPadding(1, 5, 5, 1);
                nomFan.setTextSize(16);
                linhas.addView(nomFan);

                TextView cid= new TextView(getApplicationContext());
                // A client without a city gets an empty cell instead of failing.
                cid.setText((cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : ""));
                cid.setTextColor(Color.BLACK);
                cid.setPadding(1, 5, 5, 1);
                cid.setTextSize(16);
                linhas.addView(cid);

                if (qtdLinhas % 2 == 0) {
                    linhas.setBackgroundColor(ContextCompat.getColor(this, R.color.battleship_grey));
                } else {
                    linhas.setBackgroundColor(Color.TRANSPARENT);
                }

                linhas.setClickable(true);
                linhas.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Restores the stripes on every child, header included, before
                        // highlighting; because row k sits at index k, i % 2 gives the same
                        // colours as the qtdLinhas test used when building.
                        for (int i=0; i<tabelaClientes.getChildCount(); i++) {
                            if(i % 2 == 0){
                                tabelaClientes.getChildAt(i).setBackgroundColor(ContextCompat.getColor(PaginaListaClientes.this, R.color.battleship_grey));
                            } else {
                                tabelaClientes.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        v.setBackgroundColor(ContextCompat.getColor(PaginaListaClientes.this, R.color.blue_babe));
                        // The first cell holds COD_CLI, so in table mode codCli is the bare client
                        // code.
                        TextView childTv = (TextView)((TableRow)v).getChildAt(0);
                        codCli = childTv.getText().toString();
                    }
                });

                // Row ids are 1..n, in the order of clientes.
                linhas.setId(qtdLinhas);
                tabelaClientes.addView(linhas);
            }
        }
    }


    /**
     * Registers the debounced search and then clears the field, so the text watcher schedules the
     * first load of the list.
     */
    public void eventoEditText() {

        etPesquisa.addTextChangedListener(new TextWatcher(){

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Cancels the search queued by the previous keystroke, so typing "ab" within 300
                // ms runs apresentar once, 300 ms after the "b".
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> apresentar();
                handlerPesquisa.postDelayed(runnablePesquisa, 300);
            }

        });
        etPesquisa.setText("");
    }

    /**
     * Wires every action button; each one that acts on a client first checks that codCli is set.
     */
    public void eventoBotoes(){
        btnNovoCliente.setOnClickListener(view -> {
            // Creating clients is allowed only when the company's CADASTRA_CLIENTE flag is exactly
            // "S".
            if (!Global.getGlobal().getEmpresa().getCADASTRA_CLIENTE().equals("S")) {
                exibeAlerta(getApplicationContext(), "Não é possivel realizar a operação!");
                return;
            }
            // Registration also needs up-to-date data and an existing CPF/CNPJ record; otherwise
            // the user is offered the sync screen instead.
            if (!Global.isDesatualizado() && DBCNPJ.existeCPF_CNPJCadastrado()) {
                Intent intent = new Intent(this, PaginaClientesCadastro.class);
                startActivity(intent);
            } else {
                exibeAlertaConfirmacao(this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", () -> {
                    startActivity(new Intent(this, PaginaSincronizar.class));
                }, null, "Ir para tela de sincronização", "Cancelar");
            }
        });

        btnVender.setOnClickListener(view -> {
            if (codCli == null) {
                exibeAlerta(this, "Por favor selecione um item");
                return;
            }

            // The permission check comes after the selection check, so with no row chosen the user
            // only sees the selection alert.
            if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                exibeAlertaObrigatorio(this, "Vendas estão bloqueadas. [6]");
                return;
            }
            // In list mode codCli is the row's "code - fantasia" text; the code is the part before
            // the first space, as "Posicionar" takes it.
            novaVenda(this, codCli.split(" ")[0]);
        });

        // Opens the client tabs with the selected code under "codCliente".
        btnEditar.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            if(codCli == null) {
                exibeAlerta(getApplicationContext(), "Por favor selecione um item");
            } else {
                if(codCli != null){
                    //COLOCAR O CODIGO SELECIONADO POR CLIENTE DENTRO DO BUNDLE
                    if (config.getTIPO_LISTA().equals("tabela")) {
                        bundle.putString("codCliente", codCli);
                    } else if (config.getTIPO_LISTA().equals("lista")) {
                        String parte = new String();
                        for (int i = 0; i < codCli.length(); i++) {
                            if (codCli.charAt(i) == ' ') {
                                break;
                            }
                            parte = parte + codCli.charAt(i);
                        }

                        bundle.putString("codCliente", parte);
                    }
                    //ENVIA O BUNDLE PARA OUTRA PAGINA
                    Intent intent = new Intent(this, PaginaClientesTabs.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Runs the client checks in order (inactive, fiscal situation, group, city), each showing
        // a mandatory alert and stopping, then sends the client to whichever picking mode opened
        // this screen.
        btnConfirmar.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            if(codCli == null){
                exibeAlerta(getApplicationContext(), "Por favor selecione um item");
            } else if (codCli!= null) {
                // In list mode codCli is the row's "code - fantasia" text.
                Cliente cliente = DBCliente.getCliente(codCli.split(" ")[0]);
                // The two status checks apply only when the company's BLOQ_CLI_INATIVO is "S".
                if (Global.getGlobal().getEmpresa().getBLOQ_CLI_INATIVO().equals("S"))
                {
                    //CASO O CLIENTE ESTEJA INATIVO A CONDIÇÃO ABAIXO É REALIZADA
                    if (!cliente.getSITUACAO().equals("1") && !Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaClientes.this, "Este cliente está inativo. Favor entrar em contato com a empresa.[3]");
                        return;
                    }

                    // An inactive state registration ("I") blocks only when ValidacaoUtils.in
                    // accepts the listed company checks.
                    if (cliente.getSIT_FISCAL().equals("I") && ValidacaoUtils.in(Empresa.isSOL(), Empresa.isCORSAN(), Empresa.isDINAMO(), Empresa.isSANTANA_FREIRE(), Global.getGlobal().getEmpresa().validaApenasSituacaoFiscalDoCliente()))
                    {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaClientes.this, "Este cliente está com a Inscrição Estadual inativa! Favor entrar em contato com a empresa![3]");
                        return;
                    }
                }

                // With prices by client group, an empty COD_GRUP or one that parseIntDef reads as
                // 0, such as "0", blocks the sale.
                if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() &&
                        (isNullOrEmpty(cliente.getCOD_GRUP()) || parseIntDef(cliente.getCOD_GRUP(), 0) == 0)
                ) {
                    exibeAlertaObrigatorio(PaginaListaClientes.this, "Cliente sem grupo. Favor verificar");
                    return;
                }

                //Se a tabela de preco é por cidade, e o cliente nao esta com cidade, nao deixar vender
                if (Global.getGlobal().getEmpresa().tabelaVendaPorCidade() && cliente.getCIDADE() == null) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaClientes.this, "Cliente sem cidade. Favor verificar");
                    return;
                }
                //SE O INTENT DA PAGINA DE VENDAS NÃO FIVER NULL REALIZA A SEGUINTE OPERAÇÃO
                if (getIntent().getStringExtra("VENDAS") != null) {
                    //COLOCAR O CODIGO SELECIONADO POR CLIENTE DENTRO DO BUNDLE
                    if (config.getTIPO_LISTA().equals("tabela")) {
                        bundle.putString("codCliente", codCli);

                    } else if (codCli.length() >= 5) {
                        Global.getGlobal().bundleCodCliente = codCli.split(" ")[0];
                    }
                    //ENVIA O BUNDLE COM A VARIAVEL ECOLHIDA NO LISTVIEW PARA A PAGINA DE VENDAS
                    Intent intent = new Intent(this, PaginaVendas.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // SE O INTENT ESTIVER NULO REALIZA OUTRA OPERAÇÃO
                } else if (getIntent().getStringExtra("AGENDA") != null) {
                    //COLOCAR O CODIGO SELECIONADO POR CLIENTE DENTRO DO BUNDLE
                    if (config.getTIPO_LISTA().equals("tabela")) {
                        bundle.putString("codCliente", codCli);
                    } else if (codCli.length() >= 5) {
                        bundle.putString("codCliente", codCli.split(" ")[0]);
                    }
                    //ENVIA O BUNDLE PARA A PAGINA COM O CODIGO SELECIONADO
                    Intent intent = new Intent(this, PaginaAgendaCadastro.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (getIntent().getStringExtra("selecao") != null &&
                        getIntent().getStringExtra("selecao").equalsIgnoreCase("s")) {
                    Intent it = new Intent();
                    // Unlike the branches above, this one does not depend on TIPO_LISTA.
                    bundle.putString("codCliente", codCli.split(" ")[0]);
                    if (this.dadosEnviados != null) {
                        bundle.putString("dados_enviados", this.dadosEnviados);
                    }
                    it.putExtras(bundle);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }

        });
        btnCancelar.setOnClickListener(view -> {
            // Closes the screen only after the user confirms.
            exibeAlertaConfirmacao(this, "Você tem certeza que deseja cancelar?",() -> finish(), null);
        });
        // Offers to register a position only for clients whose LONGITUDE is null or 0; a client
        // with a stored longitude is refused.
        btnPosicionar.setOnClickListener(view -> {
            if (codCli == null) {
                exibeAlerta(this, "Por favor selecione um item");
            } else {
                Cliente cliente = DBCliente.getCliente(codCli.split(" ")[0]);
                if (cliente.getLONGITUDE() == null || cliente.getLONGITUDE() == 0) {
                    // Passes the full row text; setarCoordenadas splits off the code itself.
                    exibeAlertaConfirmacao(this, "Você tem certeza que deseja reposicionar o cliente " + codCli+ "?", () -> setarCoordenadas(this.codCli), null);
                } else {
                    exibeAlertaObrigatorio(this, "Este cliente já foi posicionado!");
                }
            }
        });

        btnFiltros.setOnClickListener(view -> {
            // The filter panel's starting state is set by instanciarObjetos, based on whether the
            // company uses routes.
            elFiltros.toggle();
        });
    }




    /**
     * Looks up the views and adjusts two of them to company settings: check-in relabelling and the
     * route filter.
     */
    public void instanciarObjetos(){
        etPesquisa = findViewById(R.id.et_clientes_pesquisa);
        btnNovoCliente = findViewById(R.id.btn_clientes_novo);
        btnVender = findViewById(R.id.btn_clientes_vender);
        btnPosicionar = findViewById(R.id.btn_clientes_posicionar);
        btnEditar = findViewById(R.id.btn_clientes_editar);
        btnConfirmar = findViewById(R.id.btn_clientes_confirmar);
        btnCancelar = findViewById(R.id.btn_clientes_cancelar);
        btnFiltros = findViewById(R.id.btn_clientes_filtro);
        tabelaClientes = findViewById(R.id.content_table);
        llButtonsPrincipal = findViewById(R.id.ll_clientes_buttons_principal);
        llButtons = findViewById(R.id.ll_clientes_buttons);

        elFiltros = findViewById(R.id.el_clientes_filtro);
        spRota = findViewById(R.id.sp_clientes_rota);

        // When check-in is mandatory the sell button becomes "Check-in", using the 26dp icon if
        // the isTablet string resource is "S" and the 20dp one otherwise.
        if (Global.getGlobal().checkinObrigatorio()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_chekin_20dp);
            Drawable drawable2 = ContextCompat.getString(this, R.string.isTablet).equals("S") ? ContextCompat.getDrawable(this, R.drawable.ic_checkin_26dp) : drawable;
            btnVender.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
            btnVender.setText("Check-in");
        }
        // Companies without routes get no filter button and a collapsed panel; the others start
        // with the panel open.
        if (!Global.getGlobal().getEmpresa().usaRota()) {
            btnFiltros.setVisibility(View.GONE);
            elFiltros.collapse();
        } else {
            elFiltros.expand();
        }
    }

    public void apresentarBotoes(){
        // Picking mode is set by the first of VENDAS, AGENDA or selecao that is present; any one
        // of them shows the confirm/cancel panel instead of the main buttons.
        String p = getIntent().getStringExtra("VENDAS");
        if(p == null){
            p = getIntent().getStringExtra("AGENDA");
        }
        if(p == null) {
            p = getIntent().getStringExtra("selecao");
        }
        //SE O INTENT NÃO FOR NULO, EXIBIRA llButtons SE FOR NULO, EXIBIRA llButtonsPrincipal
        if(p != null) {
            // Invisible panels still take their space.
            llButtons.setVisibility(View.VISIBLE);
            llButtonsPrincipal.setVisibility(View.INVISIBLE);
        } else {
            llButtons.setVisibility(View.INVISIBLE);
            llButtonsPrincipal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the device position and sends it to JsonValidaDistanciaClientes with the client code;
     * the stored client changes only when that check reports success through onResult.
     */
    @SuppressLint("StaticFieldLeak")
    public void setarCoordenadas(String codCliente) {
        GPSTracker gps = new GPSTracker(this);
        Cliente cliente = DBCliente.getCliente(codCliente.split(" ")[0]);
        Double latitude = 0.0;
        Double longitude = 0.0;

        // Missing permission is reported first; if permission exists but no location can be
        // obtained, the settings prompt is shown instead.
        if (gps.precisaLiberarPermissao()) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Primeiro libere o acesso ao GPS");
            return;
        } else if (!gps.canBuscarLocalizacao()) {
            gps.showSettingsAlert();
            return;
        } else {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }

        // A latitude of exactly 0.0 is taken as no fix, and nothing is sent.
        if (latitude == 0.0) {
            ValidacaoUtils.exibeAlerta(this, "Não foi possivel capturar a localização!");
            return;
        }


        JsonValidaDistanciaClientes.OnResult onResult = new JsonValidaDistanciaClientes.OnResult() {
            @Override
            public void onSuccess(double novaLatitude, double novaLongitude) {
                // Saves the coordinates given by the check, not the raw GPS reading, and marks the
                // client as not synced.
                cliente.setLATITUDE(novaLatitude);
                cliente.setLONGITUDE(novaLongitude);
                cliente.setSINCRONIZADO("N");
                DBCliente.gravarCliente(cliente);

                // Only list mode sets lvClientes; the range test keeps a stale posicao from
                // reading outside the current adapter.
                Cliente clienteLista = (lvClientes != null && posicao >= 0 && posicao < lvClientes.getAdapter().getCount()) ? (Cliente) lvClientes.getAdapter().getItem(posicao) : null;

                // Updates the shown item only if it is still the same client, copying the latitude
                // and redrawing the list.
                if (clienteLista != null && clienteLista.getCOD_CLI().equals(cliente.getCOD_CLI())) {
                    clienteLista.setLATITUDE(cliente.getLATITUDE());
                    lvClientes.invalidateViews();
                }

                exibeAlerta(PaginaListaClientes.this, "Nova posição cadastrada com sucesso!");
            }

            @Override
            public void onError(double first, double second, double third, Cliente clienteConflito) {

            }
        };

        // The boolean and callback are handed to JsonValidaDistanciaClientes; the result arrives
        // through onResult.
        new JsonValidaDistanciaClientes(this, cliente.getCOD_CLI(), latitude, longitude, true, onResult);
    }
    
    /**
     * Only colours the buttons red or normal; the click handlers still run their own checks. Sell
     * turns red when data is out of date or BLOQUEAR_VENDAS_ANDROID is "S"; new client only when
     * out of date.
     */
    public void atualizarBotoesDadosDesatualizados() {
        if (Global.isDesatualizado() || Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
            btnVender.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        } else {
            btnVender.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
        }
        if (Global.isDesatualizado()) {
            btnNovoCliente.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        } else {
            btnNovoCliente.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_menu));
        }
    }

    public void configurarComboRota() {
        // Routes are limited to the logged-in user's COD_FUNC.
        ArrayList<Rota> rotas = DBRota.getRotas("", null, Global.getGlobal().getUsuario().getCOD_FUNC());

        // A "TODAS" entry with an empty code is put first; its key matches the Filtros default "",
        // so a fresh start selects it.
        Rota r = new Rota();
        r.setCOD_ROTA("");
        r.setDESCRICAO("TODAS");
        rotas.add(0, r);

        ItemListAdapterModel<Rota> itemListAdapterRotas = new ItemListAdapterModel(this, rotas);
        spRota.setAdapter(itemListAdapterRotas);

        // If the stored route is not in the list (-1), the spinner keeps its default position.
        int posicaoSelecionar = itemListAdapterRotas.getIndexByKey(Filtros.getInstance().getCodRota());
        if (posicaoSelecionar != -1) {
            spRota.setSelection(posicaoSelecionar);
        }

        spRota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Saves the chosen route key in the shared Filtros and reloads the clients with
                // it.
                Filtros.getInstance().setCodRota(((ItemListAdapterModel<Rota>) spRota.getAdapter()).getItem(position).getKey());
                apresentar();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Queries clients for the current search, route and company flags and shows them in the
     * configured list type; clientes is replaced on each call.
     */
    public void apresentar() {
        // The search is split on single spaces, so "joao silva" gives the terms "joao" and
        // "silva".
        String terms[] = etPesquisa.getText().toString().split(" ");
        // The route block applies only in picking mode, that is when the confirm panel is visible,
        // and when the company's BLOQ_ROTA is "S".
        boolean bloqRota = Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && llButtons.getVisibility() == View.VISIBLE;
        boolean clienteAtivo = Global.getGlobal().getEmpresa().ocultaCliInativo();
        this.clientes = DBCliente.getClientes(terms, Filtros.getInstance().getCodRota(), bloqRota, clienteAtivo);

        // TIPO_LISTA "lista" shows the ListView, "tabela" the table; the other container is made
        // invisible.
        if (config.getTIPO_LISTA().equals("lista")) {
            this.findViewById(R.id.rl_clientes_lista).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_clientes_tabela).setVisibility(View.INVISIBLE);

            lvClientes = findViewById(R.id.lv_clientes_lista);
            lvClientes.setAdapter(new ItemListAdapterCliente(getApplicationContext(), clientes));

            // Keeps the item's code text and its position, which setarCoordenadas uses later to
            // refresh that item.
            lvClientes.setOnItemClickListener((adapterView, view, i, l) -> {
                //COLOCAR O CODIGO SELECIONADO DENTRO DE UMA VARIAVEL
                TextView tvCodigo = view.findViewById(R.id.tv_list_item_cliente_cod);
                codCli = tvCodigo.getText().toString();
                posicao = i;
            });
        } else if (config.getTIPO_LISTA().equals("tabela")) {
            this.findViewById(R.id.rl_clientes_lista).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.rl_clientes_tabela).setVisibility(View.VISIBLE);

            GerarTabela();
        }
    }

    /**
     * Process-wide holder for the route filter, created on first use; it outlives this activity,
     * so the route chosen stays selected on the next visit.
     */
    public static class Filtros {
        private static Filtros instancia;
        private String codRota = "";

        public static Filtros getInstance() {
            if (instancia == null) {
                instancia = new Filtros();
            }

            return instancia;
        }

        public String getCodRota() {
            return codRota;
        }

        public void setCodRota(String codRota) {
            this.codRota = codRota;
        }
    }
}
