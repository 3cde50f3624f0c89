/*
 * Shows and edits the visit (check-in) held in the Global singleton, or a new Checkin when none is
 * stored, and lets the user save it, cancel it, check out with a GPS position, or start a sale
 * from it. onCreate binds the views, fills the type spinner, wires the buttons, copies the
 * check-in and its client into the fields, then starts a countdown that refreshes the elapsed time
 * every second. The spinner listener keeps posicaoTipo in step with the selection, and salvar
 * writes that position back as the check-in TIPO. Cancel and checkout clear the global check-in
 * and close the screen. Sale instead builds a Venda, stores it in Global and opens the sales
 * screen.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.DifHoras;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PaginaCheckin extends Activity {

    private EditText etDataFim;
    private EditText etLatitude;
    private EditText etLongitude;
    private EditText etObs;
    private EditText etTempo;

    private Button btnCheckOut;
    private Button btnCancelar;
    private Button btnSalvar;
    private Button btnVender;

    private TextView tvLatitude;
    private TextView tvLongitude;
    private TextView tvDataFim;
    private TextView tvObs;

    private int posicaoTipo = 0;
    private EditText etValorVencido;
    private EditText etDataUC;
    private EditText etValorAberto;
    private Spinner spTipo;
    private TextView tvNomeCliente;
    private EditText etDataIni;
    private Checkin checkin;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pagina_check);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The default crash handler is installed only outside debug mode.
        if(!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        checkin = Global.getGlobal().getCheckin();
        if(checkin == null){
            checkin = new Checkin();
        }
        // configuraComboTipo must give the spinner its adapter before carregarDados calls
        // setSelection on it. The timer runs last because it reads DATA_INI and writes into
        // etTempo.
        instanciarObjetos();
        configuraComboTipo();
        eventoBotoes();
        carregarDados();
        timer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
        // Runs on every return to the screen, for example back from the sync screen, so the sell
        // button's colour reflects the current outdated/blocked state.
        atualizaBotoesDadosDesatualizados();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer write into views of a destroyed activity.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    private void instanciarObjetos() {
        tvNomeCliente = (TextView) findViewById(R.id.tv_checkin_nome_cliente);
        etDataIni = (EditText) findViewById(R.id.et_checkin_inicio);
        etDataFim = (EditText) findViewById(R.id.et_checkin_fim);
        etLatitude =   (EditText) findViewById(R.id.et_checkin_latitude);
        etLongitude =  (EditText) findViewById(R.id.et_checkin_longitude);
        etObs =    (EditText) findViewById(R.id.et_checkin_obs);

        etDataUC = (EditText) findViewById(R.id.et_checkin_data_uc);
        etValorVencido = (EditText) findViewById(R.id.et_checkin_vl_vencido);
        etValorAberto = (EditText) findViewById(R.id.et_checkin_vl_aberto);
        etTempo = (EditText) findViewById(R.id.et_checkin_tempo);

        spTipo = (Spinner) findViewById(R.id.sp_checkin_tipo);

        btnVender = (Button) findViewById(R.id.btn_checkin_vender);
        btnSalvar =  (Button) findViewById(R.id.btn_checkin_salvar);
        btnCancelar =  (Button) findViewById(R.id.btn_checkin_cancelar);
        btnCheckOut =  (Button) findViewById(R.id.btn_checkin_checkout);
    }

    private void carregarDados(){
        tvNomeCliente.setText(checkin.getCliente().getCOD_CLI()+" - "+ checkin.getCliente().getNOME_CLI());

        etDataIni.setText(ValidacaoUtils.converterDateEmStringComHora(checkin.getDATA_INI()));
        etDataFim.setText(ValidacaoUtils.converterDateEmStringComHora(checkin.getDATA_FIM()));
        etObs.setText(checkin.getOBS() );
        // The empty-string concatenation turns the coordinate value into text for the field.
        etLatitude.setText("" + checkin.getLATITUDE() );
        etLongitude.setText("" + checkin.getLONGITUDE() );

        etDataUC.setText(ValidacaoUtils.converterDateEmStringSemHora(checkin.getCliente().getDataUltimaCompra()));
        // Amounts are formatted as currency in the device's default locale.
        etValorVencido.setText(NumberFormat.getCurrencyInstance().format(checkin.getCliente().getValorVencido()));
        etValorAberto.setText(NumberFormat.getCurrencyInstance().format(checkin.getCliente().getValorAberto()));

        // A null TIPO is set to "0" first, so the equals calls below cannot be made on null.
        if(checkin.getTIPO() == null){
            checkin.setTIPO("0");
        }
        // Codes "1" to "5" select the spinner position of the same number, and any other code
        // selects 0. For example, "7" selects 0. salvar writes the position back as text, so
        // position 3 round-trips as "3" and back to setSelection(3).
        if(checkin.getTIPO().equals("1")){
            spTipo.setSelection(1);
        }else if(checkin.getTIPO().equals("2")){
            spTipo.setSelection(2);
        }else if(checkin.getTIPO().equals("3")){
            spTipo.setSelection(3);
        }else if(checkin.getTIPO().equals("4")){
            spTipo.setSelection(4);
        }else if(checkin.getTIPO().equals("5")){
            spTipo.setSelection(5);
        }else{
            spTipo.setSelection(0);
        }
    }

    private void eventoBotoes() {
        // The checks run in order: outdated data, user sale permission, company sale block, route
        // block. The first that matches shows its alert and the sale does not start.
        btnVender.setOnClickListener(view -> {
            if(Global.isDesatualizado()){
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaCheckin.this, "Dados desatualizados. Você deve realizar a sincronização antes de vender.", new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(PaginaCheckin.this, PaginaSincronizar.class);
                        startActivity(it);
                    }
                }, null, "Ir para tela de sincronização", "Cancelar");
            }else if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaCheckin.this, "Vendas estão bloqueadas. [7]");
            }else if(Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")){
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaCheckin.this, "Vendas para esta empresa estão bloqueadas.");
            }else if(Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && (ValidacaoUtils.parseIntDef(checkin.getCliente().getCOD_CLI(), 0) < 90000) && DBRota.getRotas(checkin.getCliente().getCOD_CLI(), new Date(), "").size()==0){
                // The repeated query with a null date fetches the client's routes for any day,
                // only to list the allowed days of the first one.
                ArrayList<Rota> rotas = DBRota.getRotas(checkin.getCliente().getCOD_CLI(), null, "");
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaCheckin.this, rotas.size() > 0 ? "Não existe rota para este cliente na data da venda! Dias liberados são: "+rotas.get(0).diasDisponiveis() : "Esta venda não pode ser liberada. Não existe rota para este cliente na data de hoje!");
            }else {
                vender();
            }
        });

        btnSalvar.setOnClickListener(v -> salvar(true));

        btnCancelar.setOnClickListener(v -> {
            // Cancel discards the global check-in without saving the screen's edits.
            Global.getGlobal().limparCheckin();
            PaginaCheckin.this.finish();
        });

        btnCheckOut.setOnClickListener(v -> checkout());
    }

    private void vender() {
        // When the company requires an open load and none is active, the user is offered the load
        // screen instead of the sale.
        if(Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva()){
            ValidacaoUtils.exibeAlertaConfirmacao(PaginaCheckin.this, "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?", () -> startActivity(new Intent(PaginaCheckin.this, PaginaCarga.class)), null, "Abrir Carga", "Cancelar");
        }else{
            if(checkin.getCliente().getNOME_CLI() == null){
                ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Não foi encontrado cliente para realizar a venda.");
            }else {
                // salvar reads posicaoTipo, not the check-in field, so resetting posicaoTipo to 0
                // is what makes the stored TIPO "0". The spinner is reset to match.
                checkin.setTIPO("0");//Checkin de venda;
                posicaoTipo = 0;
                spTipo.setSelection(0);
                // The check-in is saved silently, with no toast, before its ID_CHECKIN is copied
                // into the new sale.
                salvar(false);

                Venda venda = new Venda();
                venda.setUUID(UUID.randomUUID().toString());
                venda.setCOD_CLI(checkin.getCliente().getCOD_CLI());
                venda.setID_CHECKIN(checkin.getID_CHECKIN());
                venda.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
                venda.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
                venda.setID_LOCAL_ESTOQUE(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());
                // An inactive client (SITUACAO "2") or inactive state registration (SIT_FISCAL
                // "I") only raises a warning. Building the sale and opening the sales screen still
                // continue.
                if ((venda.getCliente().getSITUACAO().equals("2"))) {
                    ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Este cliente esta com cadastro inativo! Favor entrar em contato com a empresa!");
                } else if ((venda.getCliente().getSIT_FISCAL().equals("I"))) {
                    ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Este cliente esta a Inscrição Estadual inativa! Favor entrar em contato com a empresa!");
                }

                // For TRAPIA the payment type "NOT" and form "002" are fixed, and both lookups
                // below are skipped.
                if(Empresa.isTRAPIA()){
                    venda.setTIPO_FAT("NOT");
                    venda.setCOD_FORM("002");
                }else{

                    //seta tipo de pagamento
                    List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(venda.getCOD_CLI(), true, "", venda.getCOD_VEN());
                    // Example of the order below: the client's type "BOL" is not in the seller's
                    // list, the company has no default, and the list is [X, Y], so the sale gets
                    // X. Note that the fourth branch uses the company default even though the
                    // seller is not allowed that type.
                    if((venda.getCliente().getTIPO_FAT() != null && !venda.getCliente().getTIPO_FAT().isEmpty()) && ValidacaoUtils.contemTipoPagamento(tiposPagamento, venda.getCliente().getTIPO_FAT())){
                        // Se o funcionario tem permissão no tipo de pagamento padrão do cliente, é colocado o padrão do cliente;
                        venda.setTIPO_FAT(venda.getCliente().getTIPO_FAT());
                    }else if((Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null) && ValidacaoUtils.contemTipoPagamento(tiposPagamento, Global.getGlobal().getEmpresa().tipoPagamentoPadrao())){
                        // Se tem o padrão na empresa e o funcionario tem permissão de usar esse tipo, é colocado o padrão da empresa;
                        venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
                    }else if(tiposPagamento.size()>0){
                        // Se não sendo nenhum dos dois, é colocado o primeiro tipo de pagamento do funcionario;
                        venda.setTIPO_FAT(tiposPagamento.get(0).getTIPO_FAT());
                    }else if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null){
                        //Se o funcionario não tem tipos de pagamento, é colocado o padrão da empresa;
                        venda.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
                    }else{
                        //como fallback é colocado "DIN";
                        venda.setTIPO_FAT("DIN");
                    }

                    //Seta forma de pagamento
                    List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", venda.getCOD_CLI(), venda.getTIPO_FAT(), 0);
                    // The forms are queried for the TIPO_FAT chosen above, so this step must
                    // follow it. The company's default form is considered only when the company's
                    // default type equals the chosen type.
                    if((venda.getCliente().getCOD_FORM() != null && !venda.getCliente().getCOD_FORM().isEmpty()) && ValidacaoUtils.contemFormaPagamento(formasPagamento, venda.getCliente().getCOD_FORM())){
                        // Se a forma de pagamento padrão do cliente está disponível, é colocado o padrão do cliente;
                        venda.setCOD_FORM(venda.getCliente().getCOD_FORM());
                    }else if(((Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null) &&  (Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null)) &&  Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(venda.getTIPO_FAT()) && ValidacaoUtils.contemFormaPagamento(formasPagamento, Global.getGlobal().getEmpresa().formaPagamentoPadrao())){
                        // Se tem o padrão na empresa e a forma está disponível para o tipo escolhido, é colocado o padrão da empresa;
                        venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                    }else if(formasPagamento.size() == 1){
                        // Se existe uma única forma de pagamento disponível, ela é colocada;
                        venda.setCOD_FORM(formasPagamento.get(0).getCOD_FORM());
                     }else if(((Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null) && (Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null)) && Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(venda.getTIPO_FAT())){
                        //Se o tipo escolhido é o padrão da empresa, é colocada a forma padrão da empresa;
                        venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                    }else{
                        //como fallback é colocado "001";
                        venda.setCOD_FORM("001");
                    }
                }


                // The sale is tied to the open load only when one is active. Otherwise COD_BORD is
                // left as the new Venda holds it.
                if(Global.getGlobal().existeCargaAtiva()){
                    venda.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
                }
                // The initial table is loaded after the client, company, seller and payment fields
                // are all set.
                venda.carregaTabelaInicial(false, false);
                // The sale is handed to the sales screen through the Global field, not through the
                // Intent.
                Global.getGlobal().venda = venda;
                startActivity(new Intent(PaginaCheckin.this, PaginaVendas.class));
            }
        }
    }

    private void timer() {

        // 300000 ms with a 1000 ms interval gives about 300 ticks. After five minutes from opening
        // the screen, onFinish blanks the field and the elapsed time stops updating, even though
        // the visit itself may continue.
        countDown = new CountDownTimer(300000, 1000) { // tempo em milis  300000 ms = 5 minutos;
            public void onTick(long millisUntilFinished) {
                Date dataAtual = new Date();
                // Each tick measures from the check-in's DATA_INI, not from when the screen
                // opened, so the value stays correct when an older check-in is reopened.
                DifHoras difHoras = new DifHoras(dataAtual, checkin.getDATA_INI());
                etTempo.setText(difHoras.getHoras()+":"+difHoras.getMinutos()+":"+difHoras.getSegundos());
            }
            public void onFinish() {
                etTempo.setText("");
            }
        };
        countDown.start();
    }

    private void salvar(boolean mensagem) {
        // Without a client nothing is saved. The global check-in is cleared and the screen closes
        // after the alert.
        if(checkin.getCliente() == null){
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaCheckin.this, "Não é possivel fazer checkin sem informar o cliente!.");
            Global.getGlobal().limparCheckin();
            PaginaCheckin.this.finish();
        }
        else {
            checkin.setOBS(etObs.getText().toString());
            checkin.setTIPO(posicaoTipo+"");
            checkin.salvar();
            // The toast appears only for the Save button. vender calls this with false.
            if (mensagem) Toast.makeText(getApplicationContext(), "Dados salvos com sucesso!.", Toast.LENGTH_LONG).show();
        }
    }

    private void checkout() {
        GPSTracker tracker = new GPSTracker(PaginaCheckin.this);
        Double latitude=0D;
        Double longitude=0D;
        DecimalFormat df = new DecimalFormat("#0.0");
        // Checkout stops without saving in three cases: location permission is missing, location
        // cannot be read, or latitude comes back exactly 0.
        if (tracker.precisaLiberarPermissao()) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaCheckin.this, "Localização bloqueada. Favor Liberar!");
            return;
        } else if (!tracker.canBuscarLocalizacao()) {
            ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Não foi possivel fazer o checkout! Favor ative o GPS e aguarde alguns segundos.");
            return;
        } else {
            latitude = tracker.getLatitude();
            longitude = tracker.getLongitude();
        }
        // A latitude of exactly 0 is treated as no fix, so a check-out is refused there.
        if (latitude == 0D) {
            ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Não foi possivel fazer o checkin! Favor ative o GPS e aguarde alguns segundos.");
            return;
        }
        Double distancia = 0D;
        // The distance to the client is calculated only when the client has both coordinates.
        // Otherwise it stays 0.
        if (checkin.getCliente().getLATITUDE() != null && checkin.getCliente().getLONGITUDE() != null) {
            distancia = ValidacaoUtils.calculaDistancia(latitude, longitude, checkin.getCliente().getLATITUDE(), checkin.getCliente().getLONGITUDE());
        }
        checkin.setOBS(etObs.getText().toString());
        Date data_out = new Date();
        checkin.setDATA_FIM(data_out);
        checkin.setLATITUDE_OUT(latitude);
        checkin.setLONGITUDE_OUT(longitude);
        checkin.setDISTANCIA_OUT(distancia);
        // Records as "S"/"N" whether the GPS and the network providers were on at check-out.
        if(tracker.GPSativado) checkin.setGPS("S"); else checkin.setGPS("N");
        if(tracker.redeAtivada) checkin.setREDE("S"); else checkin.setREDE("N");
        // The tracker is stopped before saving, since the screen finishes right after.
        tracker.stopUsingGPS();
        checkin.salvar();
        ValidacaoUtils.exibeAlerta(PaginaCheckin.this, "Checkout realizado com sucesso!.");
        Global.getGlobal().limparCheckin();
        PaginaCheckin.this.finish();
    }

    private void configuraComboTipo(){
        // The item order of the chekin_status array defines the positions that are stored as TIPO
        // codes.
        ArrayAdapter<CharSequence> adapterSexo = ArrayAdapter.createFromResource(this, R.array.chekin_status, android.R.layout.simple_spinner_item);
        adapterSexo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipo.setAdapter(adapterSexo);
        spTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including those made by setSelection, updates posicaoTipo,
                // which salvar writes as TIPO.
                posicaoTipo = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only the colour is changed here: red when data is outdated or company sales are blocked. The
     * button stays clickable, and its listener still makes all the checks. User permission and
     * routes are not reflected in the colour.
     */
    public void atualizaBotoesDadosDesatualizados(){
        if(!Global.isDesatualizado() && !Global.getGlobal().getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")){
            btnVender.setBackground(ContextCompat.getDrawable(this,R.drawable.button_selector_menu));
        }else{
            btnVender.setBackground(ContextCompat.getDrawable(this, R.color.vermelho_inativo));
        }
    }
}
