/*
 * Runs the client registration screen. It binds the form widgets, fills the city, UF, region,
 * group and route pickers from the local database, and attaches uppercase and digit masks. It then
 * offers a dialog that queries a CNPJ remotely and fills in only the empty fields. The save button
 * validates every field in one pass, copies the form into the shared Cliente instance and writes
 * it through DBCliente; that same instance then drives the sale, map, photo and questionnaire
 * buttons. The CPF/CNPJ radio keeps isCpf and the active text mask in step, and validation reads
 * both, so onCreate must call instanciarObjetos before the other setup methods that use its views.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBGrupoClientes;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.beans.Regiao;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.comunicacao.JsonConsultaCNPJ;
import br.com.dravotec.mobile2.comunicacao.JsonValidaDistanciaClientes;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupoClientes;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRotas;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.mobile2.validacoes.Verificador;
import br.gov.sintegra.ie.InscricaoEstadual;
import br.gov.sintegra.ie.InscricaoEstadualFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * Classe da pagina de cadastrar cliente.
 */

public class PaginaClientesCadastro extends Activity
{
    private Button btnGravar, btnCancelar, btnVoltar, btnVender, btnVerMapa, btnAtualizarCoordenadas,
            btnImagens, btnQuestionario;
    private TextView tvDataCadastro, tvLimiteCompras, tvIeRg, tvLabelRegiao, tvLabelRota;
    private EditText etCPFcNPJ, etNome, etFantasia, etCep, etEndereco, etNumero, etComplemento, etBairro,
            etTelefone1, etTelefone2, etNomeContato, etEmail, etTelefoneContato, etObservacoes, etLatitude,
            etLongitude, etIeRg, etCodCidade;
    private RadioGroup radioGroup;
    private RadioButton rdCPF, rdCNPJ;
    private Spinner spGrupo, spRota;
    private GPSTracker gps;
    private TextWatcher cpfMask, cnpjMask, cepMask, telMask;
    /**
     * Starts true to match the CPF radio checked in instanciarObjetos. The radio listener flips
     * it, and validarCPNJcPF uses it to pick the CPF or CNPJ check and its messages.
     */
    private boolean isCpf = true;
    private AutoCompleteTextView actCidades, actUF, actRegioes;
    /**
     * Holds the codCliente intent extra read in onCreate. validarCPNJcPF treats null as a new
     * client and runs the duplicate-document lookup on every save; otherwise it looks up only when
     * the typed document differs from the one stored on cliente.
     */
    private String bundle = null;
    private String carregarCpfCnpj;

    /**
     * The four lists below keep the same order as the adapters built from them, so a spinner or
     * autocomplete position indexes straight into them, as the save handler does with spGrupo and
     * spRota.
     */
    private List<Cidade> cidades = new ArrayList<Cidade>();
    private List<Regiao> regioes = new ArrayList<Regiao>();
    private List<GrupoCliente> grupoClientes = new ArrayList<GrupoCliente>();
    private List<Rota> rotas = new ArrayList<Rota>();
    private ItemListAdapterGrupoClientes adGrupo;
    private ItemListAdapterRotas adRotas;

    private DBCidade dbCidade = new DBCidade();
    private DBRegiao dbRegiao = new DBRegiao();
    private DBGrupoClientes dbGrupoClientes = new DBGrupoClientes();
    /**
     * The one client being edited. It starts empty, so COD_CLI is null until the first successful
     * save assigns a code. The save, photo and questionnaire handlers test that null to tell a new
     * record from one already written.
     */
    private Cliente cliente = new Cliente();

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Remove a barra de titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Desabilita a abertura automatica do teclado
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.pagina_clientes_cadastro);

        // instanciou o handler de erros caso o program nao estaja em debugging
        if(!Global.getGlobal().isDebugging())
        {
            // Only the construction matters here; the reference is not kept afterwards.
            DefaultActivityExceptionHandler handler = new DefaultActivityExceptionHandler(this);
        }

        // verifica se o usuario nao foi deslogado
        Global.verificaLogin();

        // This tracker lives as long as the screen. The save handler reads its latitude and
        // longitude into the client, btnAtualizarCoordenadas replaces it, and onDestroy stops it.
        gps = new GPSTracker(this);

        // Order matters here. instanciarObjetos looks up every view the later calls use, and it
        // checks the CPF radio before eventoBotoes installs the radio listener, so that first
        // check fires nothing. aplicarMascaras then attaches the CPF mask by hand to match.
        instanciarObjetos();
        eventoBotoes();
        pegarCoordenadas();
        autoComplete();
        aplicarMascaras();
        comboGrupoClientes();
        comboRotas();

        // The extra may be absent, which leaves bundle null and marks this as a new-client session
        // for the duplicate check in validarCPNJcPF.
        bundle = getIntent().getStringExtra("codCliente");
        // The CNPJ prompt opens each time the screen is created, with an empty input because
        // textoPadrao is null. Declining it leaves the blank form as it is.
        exibeAlertaCNPJ("Tem o CNPJ do cliente? Digite abaixo para que os dados sejam carregados automaticamente.", "Confirmar CNPJ", "Não quero", null);

        // With check-in required, the sale button only changes its icon and label here. Its click
        // handler still runs the sale flow, and that handler is where the check-in rules are
        // applied.
        if(Global.getGlobal().checkinObrigatorio())
        {
            Drawable icon = ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.ic_chekin_20dp);

            // When the isTablet string resource equals "S", the larger icon replaces the default
            // one.
            if(ContextCompat.getString(PaginaClientesCadastro.this, R.string.isTablet).equals("S"))
            {
                icon = ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.ic_checkin_26dp);
            }

            btnVender.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            btnVender.setText("Check-in");
        }
    }

    @Override protected void onResume()
    {
        super.onResume();

        // verifica se o usuario nao foi deslogado
        Global.verificaLogin();
    }

    @Override protected void onDestroy()
    {
        // Stops the screen-wide tracker; the local tracker in pegarCoordenadas is stopped inside
        // that method.
        if(gps != null)
        {
            gps.stopUsingGPS();
        }

        super.onDestroy();
    }

    /**
     * Metodo que instancia os objetos da pagina e seta devidos valores no inicio
     */
    public void instanciarObjetos()
    {
        tvDataCadastro = (TextView) findViewById(R.id.tv_clientes_cadastro_data_rcb);
        tvLimiteCompras = (TextView) findViewById(R.id.tv_clientes_cadastro_limcomp_rcb);
        tvIeRg = (TextView) findViewById(R.id.tv_clientes_cadastro_ie_rg);
        tvLabelRegiao = (TextView) findViewById(R.id.tv_clientes_cadastro_regiao);
        tvLabelRota = (TextView) findViewById(R.id.tv_clientes_cadastro_rota_cadastro);

        etCPFcNPJ = (EditText) findViewById(R.id.et_clientes_cadastro_cpf);
        etNome = (EditText) findViewById(R.id.et_clientes_cadastro_nome);
        etFantasia = (EditText) findViewById(R.id.et_clientes_cadastro_fantasia);
        // etCodCidade and actCidades are looked up with the same id, so both fields refer to one
        // widget, the city autocomplete. Its text is what the save handler passes to getCidadeNome
        // and what validation compares with getNomeCidEstado.
        etCodCidade = (EditText) findViewById(R.id.act_clientes_cadastro_cidades);
        etCep = (EditText) findViewById(R.id.et_clientes_cadastro_cep);
        etEndereco = (EditText) findViewById(R.id.et_clientes_cadastro_endereco);
        etComplemento = (EditText) findViewById(R.id.et_clientes_cadastro_complemento);
        etNumero = (EditText) findViewById(R.id.et_clientes_cadastro_numero);
        etBairro = (EditText) findViewById(R.id.et_clientes_cadastro_bairro);
        etTelefone1 = (EditText) findViewById(R.id.et_clientes_cadastro_telefone1);
        etTelefone2 = (EditText) findViewById(R.id.et_clientes_cadastro_telefone2);
        etNomeContato = (EditText) findViewById(R.id.et_clientes_cadastro_nomecontato);
        etEmail = (EditText) findViewById(R.id.et_clientes_cadastro_email);
        etTelefoneContato = (EditText) findViewById(R.id.et_clientes_cadastro_telefone_contato);
        etObservacoes = (EditText) findViewById(R.id.et_clientes_cadastro_obs);
        etLatitude = (EditText) findViewById(R.id.et_clientes_cadastro_latitude);
        etLongitude = (EditText) findViewById(R.id.et_clientes_cadastro_longitude);
        etIeRg = (EditText) findViewById(R.id.et_clientes_cadastro_ie_rg);

        btnGravar = (Button) findViewById(R.id.btn_clientes_cadastro_salvar);
        btnCancelar = (Button) findViewById(R.id.btn_clientes_cadastro_cancel);
        btnVoltar = (Button) findViewById(R.id.btn_clientes_cadastro_voltar);
        btnVender = (Button) findViewById(R.id.btn_cliente_cadastro_vender);
        btnVerMapa = (Button) findViewById(R.id.btn_clientes_cadastro_vermapa);
        btnAtualizarCoordenadas = (Button) findViewById(R.id.btn_clientes_cadastro_atualizarcoordenadas);
        btnImagens = (Button) findViewById(R.id.btn_clientes_cadastro_imagens);
        btnQuestionario = (Button) findViewById(R.id.btn_clientes_cadastro_questionario);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_clientes_cadastro);
        rdCNPJ = (RadioButton) findViewById(R.id.rd_clientes_cadastro_cnpj);
        rdCPF = (RadioButton) findViewById(R.id.rd_clientes_cadastro_cpf);

        spGrupo = (Spinner) findViewById(R.id.sp_lista_clientes_cadastro_grupo);
        spRota = (Spinner) findViewById(R.id.sp_lista_clientes_cadastro_rota_cadastro);

        actCidades = (AutoCompleteTextView) findViewById(R.id.act_clientes_cadastro_cidades);
        actUF = (AutoCompleteTextView) findViewById(R.id.act_clientes_cadastro_uf);
        actRegioes = (AutoCompleteTextView) findViewById(R.id.act_clientes_cadastro_regioes);

        // The shown registration date is the moment the screen opens; the save handler stamps
        // DATA_INC separately with its own new Date().
        tvDataCadastro.setText(ValidacaoUtils.converterDateEmStringComHora(new Date()));

        // seta os campos nos no focusable
        tvDataCadastro.setFocusable(false);
        // These four fields are display-only. The coordinates reach them through pegarCoordenadas
        // or the update button, not by typing.
        tvLimiteCompras.setFocusable(false);
        etLongitude.setFocusable(false);
        etLatitude.setFocusable(false);

        // seta o background das editTexts no focusabes
        tvDataCadastro.setBackground(ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        tvLimiteCompras.setBackground(ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etLongitude.setBackground(ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etLatitude.setBackground(ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));

        // This selection happens before eventoBotoes sets the radio listener, so isCpf keeps its
        // default true and no mask is swapped.
        radioGroup.check(rdCPF.getId());

        // The route label and spinner stay hidden unless the company setting asks for a route. The
        // save handler checks the same setting before reading spRota.
        if(Global.getGlobal().getEmpresa().cadastroClienteInformaRota())
        {
            tvLabelRota.setVisibility(View.VISIBLE);
            spRota.setVisibility(View.VISIBLE);
        }
        else
        {
            tvLabelRota.setVisibility(View.GONE);
            spRota.setVisibility(View.GONE);
        }
    }

    /**
     * Eventos dos botoes
     */
    public void eventoBotoes()
    {
        btnGravar.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // A fresh code is fetched on every click but used only when cliente has no COD_CLI
                // yet. For an existing record, validation receives the stored code instead, and
                // that code is what reaches the duplicate-document lookup.
                String codigoCliente = DBCliente.getCodigoCliente(false);

                // Stays 0 when validation fails, so the final branch shows "Informações
                // Inválidas".
                long resultado = 0;

                if(validarComponentes(cliente.getCOD_CLI() != null ? cliente.getCOD_CLI() : codigoCliente))
                {
                    Date date = new Date();

                    // First save of this record: it assigns the new code and a random UUID and
                    // applies the company defaults for blocking and payment. The company-specific
                    // branch right after replaces any default payment type and form.
                    if(cliente.getCOD_CLI() == null)
                    {
                        cliente.setCOD_CLI(codigoCliente);
                        cliente.setUUID(UUID.randomUUID().toString());
                        cliente.setBLOQ_CHQ(Global.getGlobal().getEmpresa().clienteNovoBloqueiaCheque() ? "S" : "N");
                        cliente.setBLOQ_DPB(Global.getGlobal().getEmpresa().clienteNovoBloqueiaBoleto() ? "S" : "N");

                        if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null)
                        {
                            cliente.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
                        }

                        if(Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null)
                        {
                            cliente.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                        }

                        if(Empresa.isTRAPIA())
                        {
                            cliente.setTIPO_FAT("NOT");
                            cliente.setCOD_FORM("002");
                        }
                    }
                    else
                    {
                        // An already-saved client is reloaded from the database before the form is
                        // copied onto it. This discards what the spinner listeners wrote onto the
                        // old instance, which is why group and route are read again from the
                        // spinners below.
                        cliente = DBCliente.getCliente(cliente.getCOD_CLI());
                    }

                    cliente.setCGC_CPF_CL(Mascara.semMascara(etCPFcNPJ.getText().toString()));
                    // The radio choice maps to the nature code: CNPJ gives "002" and any other
                    // selection gives "001".
                    cliente.setCOD_NATJ(radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId() ? "002" : "001");
                    cliente.setNOME_CLI(etNome.getText().toString());
                    cliente.setFANT_CLI(etFantasia.getText().toString());
                    // DATA_INC is reset to now on every save, whether the client is new or
                    // existing.
                    cliente.setDATA_INC(date);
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
                    cliente.setSINCRONIZADO("N");
                    // Coordinates come from the screen-wide GPS tracker at save time, not from the
                    // latitude and longitude text boxes.
                    cliente.setLONGITUDE(gps.getLongitude());
                    cliente.setLATITUDE(gps.getLatitude());
                    cliente.setINSC_RG_CL(etIeRg.getText().toString().toUpperCase().trim());
                    cliente.setUF_INSC(actUF.getText().toString());
                    cliente.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
                    cliente.setSITUACAO("1");
                    cliente.setSINCRONIZADO("N");
                    cliente.setATUALIZAR("N");

                    DBCidade dbCidade = new DBCidade();
                    // Looks up the Cidade by the autocomplete text, which validation has already
                    // matched against the loaded city list.
                    cliente.setCIDADE(dbCidade.getCidadeNome(etCodCidade.getText().toString()));

                    // Position -1 means no group is selected. Any other position indexes
                    // grupoClientes, because the spinner adapter was built from that same list.
                    if(spGrupo.getSelectedItemPosition() != -1)
                    {
                        GrupoCliente grupoCliente = grupoClientes.get(spGrupo.getSelectedItemPosition());

                        cliente.setCOD_GRUP(grupoCliente.getCOD_GRUP());

                        // Price table when tables follow the client group. The first branch forces
                        // table 3 for clients passing isClienteRegraTabela3E4Armazem; otherwise a
                        // CNPJ client takes the group's TABELA and a CPF client its TABELA_CPF,
                        // each only when above 0. Example: a group with TABELA 5 and TABELA_CPF 0
                        // gives a CNPJ client table 5, while a CPF client keeps the table it
                        // already had.
                        if(Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && cliente.isClienteRegraTabela3E4Armazem())
                        {
                            cliente.isCNPJ(true);
                            cliente.setTABELA(3);
                        }
                        else if(cliente.isCNPJ(true) && grupoCliente.getTABELA() > 0
                                && Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente())
                        {
                            cliente.setTABELA(grupoCliente.getTABELA());
                        }
                        else if(!cliente.isCNPJ(true) && grupoCliente.getTABELA_CPF() > 0
                                && Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente())
                        {
                            cliente.setTABELA(grupoCliente.getTABELA_CPF());
                        }
                    }

                    // Define a tabela de acordo com a cidade do cliente
                    if(ValidacaoUtils.in(Empresa.isCENTRALDASCARNES(), Empresa.isCENTRALSM(),
                            Empresa.isCENTRALSM_ATACADO()))
                    {
                        if(ValidacaoUtils.parseIntDef(cliente.getCodCid(), 0) == 1)
                        {
                            cliente.setTABELA(Empresa.isCENTRALSM_ATACADO() ? 3 : 1);
                        }
                        else
                        {
                            cliente.setTABELA(Empresa.isCENTRALSM_ATACADO() ? 4 : 2);
                        }

                    }

                    // The region box is visible only for the one company autoComplete enables it
                    // for. The code is found by exact name match in regioes; if no name matches,
                    // COD_REG keeps its previous value.
                    if(actRegioes.getVisibility() == TextView.VISIBLE)
                    {
                        cliente.setNOM_REG(actRegioes.getText().toString());

                        for(Regiao regiao : regioes)
                        {
                            if(regiao.getNOM_REG().equals(cliente.getNOM_REG()))
                            {
                                cliente.setCOD_REG(regiao.getCOD_REG());
                                break;
                            }
                        }
                    }

                    // This is the same setting that shows spRota in instanciarObjetos. With it
                    // off, the route stays as loaded or as the spinner listener left it.
                    if(Global.getGlobal().getEmpresa().cadastroClienteInformaRota() && spRota.getSelectedItemPosition() != -1)
                    {
                        Rota rota = rotas.get(spRota.getSelectedItemPosition());

                        cliente.setCOD_ROTA_CADASTRO(rota.getCOD_ROTA());
                    }

                    cliente.atualizarQuestionario();

                    // The return value of gravarCliente drives the final message: any value above
                    // 0 counts as success.
                    resultado = DBCliente.gravarCliente(cliente);

                    // Verifica se o cliente tem alguma foto cadastrada
                    if(Empresa.isCENTAURO_VC() && !new LocalDate(new Date())
                            .isBefore(new LocalDate(ValidacaoUtils.converterStringEmDateSemHora("28/06/2021"))))
                    {
                        // O usuario 114 nao passa por essa validacao
                        if(!Global.getGlobal().getUsuario().getCOD_FUNC().equals("114"))
                        {
                            Cliente c = DBCliente.getCliente(cliente.getCOD_CLI());
                            if(c != null)
                            {
                                boolean uploadImagem = false;

                                // OR-ing the six checks sets uploadImagem to true as soon as any
                                // slot has a value; with all six empty it stays false.
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO1());
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO2());
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO3());
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO4());
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO5());
                                uploadImagem |= !ValidacaoUtils.isNullOrEmpty(c.getFOTO6());

                                // Nao tem nenhuma foto
                                if(!uploadImagem)
                                {
                                    ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesCadastro.this,
                                            "Cliente sem foto. Favor cadastrar.", () -> {
                                                btnImagens.callOnClick();
                                            }, null, "Abrir fotos", "Fechar");

                                    // Returning here skips the success message below even though
                                    // the client was saved. The alert offers a shortcut to the
                                    // photo screen instead.
                                    return;
                                }
                            }
                        }

                    }

                    // For the same company, the saved client also needs a valid questionnaire
                    // date. Without one, the alert offers the questionnaire screen and again skips
                    // the success message.
                    if(Empresa.isCENTAURO_VC())
                    {
                        Cliente c = DBCliente.getCliente(cliente.getCOD_CLI());

                        if(c != null)
                        {
                            if(!ValidacaoUtils.isValidDate(c.getDT_QUESTIONARIO()))
                            {
                                ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesCadastro.this,
                                        "Favor responder o questionário",
                                        () -> btnQuestionario.callOnClick(), null,
                                        "Abrir questionário",
                                        "Fechar");

                                return;
                            }
                        }
                    }
                }

                // Reached when validation failed, leaving resultado at 0, or when the save
                // finished without one of the early returns above.
                if(resultado > 0)
                {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Informações gravadas com sucesso!");
                }
                else
                {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Informações Inválidas");
                }
            }
        });

        btnCancelar.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Cancel asks for confirmation before closing, while the back button and btnVoltar
                // close without asking.
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesCadastro.this,
                        "Você tem certeza que deseja cancelar?", () -> {
                            finish();
                        }, null);
            }
        });

        btnVender.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The guards run in a fixed order and each returns after its alert: an open load
                // when one is required, sale permission, a saved client, a group when tables
                // follow groups, and a city when tables follow cities.
                if(Global.getGlobal().cargaObrigatoria() && !Global.getGlobal().existeCargaAtiva())
                {
                    ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesCadastro.this,
                            "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?",
                            () -> {
                                Intent i = new Intent(PaginaClientesCadastro.this, PaginaCarga.class);
                                startActivity(i);
                            }, null, "Abrir Carga", "Cancelar");
                    return;
                }

                if(!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda())
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this,
                            "Vendas estão bloqueadas. [9]");
                    return;
                }

                // Only the save handler sets NOME_CLI on cliente, so a null name means the form
                // has not been saved and there is no client to sell to.
                if(cliente.getNOME_CLI() == null)
                {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(),
                            "Não foi encontrado cliente para realizar a venda.");
                    return;
                }

                if(Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()
                        && (ValidacaoUtils.isNullOrEmpty(cliente.getCOD_GRUP())
                        || ValidacaoUtils.parseIntDef(cliente.getCOD_GRUP(), 0) == 0))
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this,
                            "Cliente sem grupo. Favor verificar");
                    return;
                }

                if(Global.getGlobal().getEmpresa().tabelaVendaPorCidade() && cliente.getCIDADE() == null)
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this,
                            "Cliente sem cidade. Favor verificar");
                    return;
                }

                // Builds the sale and opens the sales screen. It is held in a Runnable so the
                // check-in confirmation below can run it later from its callback.
                Runnable run = () -> {
                    Venda v = new Venda();
                    v.setUUID(UUID.randomUUID().toString());
                    v.setCOD_CLI(cliente.getCOD_CLI());
                    v.setCOD_VEN(Global.getGlobal().getUsuario().getCOD_FUNC());
                    v.setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
                    v.setID_LOCAL_ESTOQUE(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());

                    if(Empresa.isTRAPIA())
                    {
                        v.setTIPO_FAT("NOT");
                        v.setCOD_FORM("002");
                    }
                    else
                    {
                        // Payment type is chosen in falling priority, each candidate accepted only
                        // if the allowed list contains it: first the client's own type, then the
                        // company default. Failing both, it takes the first allowed type, then the
                        // company default even if unlisted, then the literal "DIN". Example: a
                        // client with empty TIPO_FAT, a company default missing from the list, and
                        // an allowed list of A and B gives the sale type A.
                        List<TipoPagamento> tiposPagamento = new DBTipoPagamento()
                                .getTiposPagamento(v.getCOD_CLI(), true, "", v.getCOD_VEN());

                        // Primeira escolha - TIPO PAGAMENTO E FORMA PAGAMENTO DO CLIENTE
                        if(v.getCliente().getTIPO_FAT() != null && !v.getCliente().getTIPO_FAT().isEmpty()
                                && ValidacaoUtils.contemTipoPagamento(tiposPagamento, v.getCliente().getTIPO_FAT()))
                        {
                            v.setTIPO_FAT(v.getCliente().getTIPO_FAT());
                        }
                        // Segunda escolha - TIPO PAGAMENTO E FORMA PAGAMENTO PADRÃO CASO EXISTA VINCULADO A EMPRESA
                        else if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null
                                && ValidacaoUtils.contemTipoPagamento(tiposPagamento,
                                Global.getGlobal().getEmpresa().tipoPagamentoPadrao()))
                        {
                            v.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
                        }
                        // Terceira escolha - PRIMEIRO TIPO PAGAMENTO RETORNADO NA CONSULTA
                        else if(tiposPagamento.size() > 0)
                        {
                            v.setTIPO_FAT(tiposPagamento.get(0).getTIPO_FAT());
                        }
                        else if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null)
                        {
                            v.setTIPO_FAT(Global.getGlobal().getEmpresa().tipoPagamentoPadrao());
                        }
                        else
                        {
                            v.setTIPO_FAT("DIN");
                        }

                        // Forms are queried for the type just chosen, so this step must come after
                        // TIPO_FAT is set.
                        List<FormaPagamento> formasPagamento = DBFormaPagamento
                                .getFormasPagamento("", v.getCOD_CLI(), v.getTIPO_FAT(), 0);

                        // Primeira escolha - TIPO PAGAMENTO E FORMA PAGAMENTO DO CLIENTE
                        if(v.getCliente().getCOD_FORM() != null && !v.getCliente().getCOD_FORM().isEmpty()
                                && ValidacaoUtils
                                .contemFormaPagamento(formasPagamento, v.getCliente().getCOD_FORM()))
                        {
                            v.setCOD_FORM(v.getCliente().getCOD_FORM());
                        }
                        // Segunda escolha - TIPO PAGAMENTO E FORMA PAGAMENTO PADRÃO CASO EXISTA VINCULADO A EMPRESA
                        else if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null
                                && Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null
                                && Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(v.getTIPO_FAT())
                                && ValidacaoUtils.contemFormaPagamento(formasPagamento,
                                Global.getGlobal().getEmpresa().formaPagamentoPadrao()))
                        {
                            v.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                        }
                        // Terceira escolha - TIPO PAGAMENTO E FORMA PAGAMENTO PADRÃO CASO EXISTA APENAS 1 FORMA RETORNADA NA CONSULTA
                        else if(formasPagamento.size() == 1)
                        {
                            v.setCOD_FORM(formasPagamento.get(0).getCOD_FORM());
                        }
                        else if(Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null
                                && Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null
                                && Global.getGlobal().getEmpresa().tipoPagamentoPadrao().equals(v.getTIPO_FAT()))
                        {
                            v.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                        }
                        else
                        {
                            v.setCOD_FORM("001");
                        }
                    }

                    // The sale is tied to the open load only when one is active; otherwise
                    // COD_BORD stays unset.
                    if(Global.getGlobal().existeCargaAtiva())
                    {
                        v.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
                    }

                    // A payment form with its own table above 0 overrides the sale's table.
                    if(v.getFormaPagamento() != null && v.getFormaPagamento().getTabela() > 0)
                    {
                        v.setTABELA(v.getFormaPagamento().getTabela());
                    }

                    // PaginaVendas gets the sale from the global holder, not from the intent.
                    Global.getGlobal().venda = v;

                    Intent intent = new Intent(PaginaClientesCadastro.this, PaginaVendas.class);
                    startActivity(intent);
                };

                // Verifica se tem checkin ativo
                if(Global.getGlobal().checkinObrigatorio() && Global.getGlobal().getCheckin() == null)
                {
                    if(Global.getGlobal().checkinDefinitivamenteObrigatorio())
                    {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this,
                                "É nescessário realizar check-in antes de vender.");
                        return;
                    }
                    else
                    {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaClientesCadastro.this,
                                "Deseja fazer a venda sem fazer check-in?",
                                () -> run.run(), null);
                        return;
                    }
                }
                else if(Global.getGlobal().checkinObrigatorio()
                        && Global.getGlobal().checkinDefinitivamenteObrigatorio()
                        && Global.getGlobal().getCheckin() != null
                        && !Global.getGlobal().getCheckin().getCOD_CLI().equals(cliente.getCOD_CLI()))
                {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(),
                            "É nescessário realizar check-in no Cliente selecionado para vender.");

                    return;
                }

                run.run();
            }
        });

        btnVoltar.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        btnVerMapa.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                DBConfiguracao dbconfiguracao = new DBConfiguracao();
                Configuracao configuracao = dbconfiguracao.getConfiguracao();
                Bundle bundle = new Bundle();

                // Latitude and longitude come from the text boxes, but the address text is built
                // from the cliente fields, which reflect the form only after a save. Example:
                // number 10, street RUA A, district CENTRO and no city give "10 RUA A CENTRO
                // BRASIL ".
                bundle.putString("configuracao", configuracao.getTIPO_MAPA());
                bundle.putString("latitude", etLatitude.getText().toString());
                bundle.putString("longitude", etLongitude.getText().toString());
                bundle.putString("fantasia", etFantasia.getText().toString());
                bundle.putString("endereco",
                        cliente.getNUMERO() + " " + cliente.getENDERECO() + " " + cliente.getBAIRRO() + " "
                                + (cliente.getCIDADE() != null ? cliente.getCIDADE().getNOM_CID() + " "
                                + cliente.getCIDADE().getESTADO() + " " : "")
                                + "BRASIL " + "");

                Intent intent = new Intent(PaginaClientesCadastro.this, PaginaMaps.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        btnAtualizarCoordenadas.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {

                // Stops and replaces the screen-wide tracker so the reading below comes from a new
                // tracker. The replacement is also the one the save handler reads later.
                gps.stopUsingGPS();
                gps = new GPSTracker(PaginaClientesCadastro.this);

                Double latitude = 0.0;
                Double longitude = 0.0;

                String liberarGps = "Primeiro libere o acesso ao GPS";

                if(gps.precisaLiberarPermissao())
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, liberarGps);
                    return;
                }

                if(!gps.canBuscarLocalizacao())
                {
                    gps.showSettingsAlert();// Mensagem ao usuario
                    return;
                }

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                // A latitude of exactly 0 counts as no fix, and nothing is updated.
                if(latitude == 0)
                {
                    ValidacaoUtils.exibeAlerta(PaginaClientesCadastro.this, "Não foi possivel capturar a localização!");

                    return;
                }

                // Only onSuccess writes the new coordinates into the text boxes; onError leaves
                // them unchanged.
                JsonValidaDistanciaClientes.OnResult onResult = new JsonValidaDistanciaClientes.OnResult()
                {
                    @Override public void onSuccess(double latitude, double longitude)
                    {
                        etLongitude.setText("" + longitude);
                        etLatitude.setText("" + latitude);
                    }

                    @Override public void onError(double latitude, double longitude, double distancia, Cliente c)
                    {

                    }

                };

                // Em caso de sucesso atualiza a latitude e longitude da tela
                new JsonValidaDistanciaClientes(PaginaClientesCadastro.this, "", latitude, longitude, true,
                        onResult);
            }
        });

        btnImagens.setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {

                // The photo screen receives COD_CLI, so an unsaved client with a null code is
                // refused.
                if(cliente.getCOD_CLI() == null)
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "Código do cliente nulo!");
                    return;
                }

                // When verificaPermissoes returns false, the handler stops without opening the
                // screen, and the user has to press again.
                if(!ValidacaoUtils.verificaPermissoes(PaginaClientesCadastro.this, 11, true))
                {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("codCliente", cliente.getCOD_CLI());
                Intent intent = new Intent(PaginaClientesCadastro.this, PaginaImagens.class);

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        btnQuestionario.setOnClickListener(new OnClickListener()
        {

            @Override public void onClick(View v)
            {
                // Same guard as the photo button: the questionnaire screen receives COD_CLI, which
                // exists only after a save.
                if(cliente.getCOD_CLI() == null)
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "Código do cliente nulo!");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("codCliente", cliente.getCOD_CLI());
                Intent intent = new Intent(PaginaClientesCadastro.this, PaginaClienteQuestionario.class);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Verifica se selecionou o radio do cnpj
                if(radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId())
                {
                    tvIeRg.setText("Inscrição Estadual:");
                    isCpf = false;
                    etCPFcNPJ.setText("");

                    etCPFcNPJ.removeTextChangedListener(cpfMask);
                    etCPFcNPJ.addTextChangedListener(cnpjMask);
                }
                else
                {
                    tvIeRg.setText("RG:");
                    etCPFcNPJ.setText("");
                    isCpf = true;
                    etCPFcNPJ.removeTextChangedListener(cnpjMask);
                    etCPFcNPJ.addTextChangedListener(cpfMask);
                }
            }
        });
    }

    /**
     * Metodo que va verificar se esta nao vazio
     *
     * @return boolean true para validado false para invalidado
     */
    public boolean validarComponentes(String codigo)
    {

        // Errors from the previous attempt are cleared first, so only the problems found in this
        // pass are shown.
        limparAlertaErros();

        // Every check below runs without an early exit, so one press marks all failing fields at
        // once, and the flags are combined only in the final return. The flags default to true, so
        // a check that a company setting skips never blocks the save.
        boolean v1 = Verificador.validarNaoNulo(etNome, "Preencha o campo Nome");
        boolean v2 = Verificador.validarNaoNulo(etFantasia, "Preencha o campo Fantasia");
        boolean v3 = Verificador.validarNaoNulo(etCodCidade, "Preencha o campo Cidade");
        boolean v4 = true, v5 = true, v6 = true, v7 = true, v8 = true, v9 = true, v10 = true, v11 = true,
                v12 = true;
        boolean v14 = true, v15 = true;

        // Rejects placeholder fantasy names. The text is uppercased first, so "não informado"
        // becomes "NÃO INFORMADO" and matches the accented form, while "nao informado" matches the
        // unaccented one.
        if(v2 && (etFantasia.getText().toString().toUpperCase().contains("NÃO INFOR")
                || etFantasia.getText().toString().toUpperCase().contains("NAO INFOR")))
        {
            etFantasia.setError("Preencha o campo Fantasia");
            v2 = false;
        }

        boolean cidadeEncontrada = false;

        // The city text must equal some loaded city's getNomeCidEstado exactly. The loop keeps
        // going after a hit, but the flag can only turn true.
        for(Cidade cidade : cidades)
        {
            if(actCidades.getText().toString().equals(cidade.getNomeCidEstado()))
            {
                cidadeEncontrada = true;
            }
        }

        if(!cidadeEncontrada) actCidades.setError("Cidade não encontrada!");

        // Company-specific requirements: two companies need phone 1 and e-mail, and another needs
        // only phone 1.
        if(Empresa.isCENTAURO_SUL() || Empresa.isCENTAURO_VC())
        {
            v10 = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
            v15 = Verificador.validarNaoNulo(etEmail, "Preencha o campo Email");
        }
        else if(Empresa.isMONGOIOS())
        {
            v10 = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
        }

        // With the strict-fields setting on, address, phone, group and UF become required. The
        // group must be selected and carry a COD_GRUP that parses to a non-zero number, so a group
        // with code 0 fails.
        if(Global.getGlobal().getEmpresa().validacaoCamposClienteObrigatoria())
        {
            v4 = Verificador.validarNaoNulo(etCep, "Preencha o campo Cep");
            v5 = Verificador.validarNaoNulo(etEndereco, "Preencha o campo Endereço");
            v6 = Verificador.validarNaoNulo(etNumero, "Preencha o campo Número");
            v7 = Verificador.validarNaoNulo(etBairro, "Preencha o campo Bairro");
            v10 = Verificador.validarNaoNulo(etTelefone1, "Preencha o campo Telefone1");
            v11 = Verificador.validarNaoNulo(spGrupo, "Preencha o campo Grupo", R.id.tv_grupo_clientes_descricao);

            if(spGrupo.getSelectedItemPosition() == -1)
            {
                Verificador.setarErro("Grupo inválido", spGrupo, R.id.tv_grupo_clientes_descricao);
                v11 = false;
            }
            else
            {
                GrupoCliente grupoCliente = grupoClientes.get(spGrupo.getSelectedItemPosition());
                if(grupoCliente.getCOD_GRUP() == null
                        || ValidacaoUtils.parseIntDef(grupoCliente.getCOD_GRUP(), 0) == 0)
                {
                    Verificador.setarErro("Grupo inválido", spGrupo, R.id.tv_grupo_clientes_descricao);
                    v11 = false;
                }
            }

            boolean ufEncontrado = false;
            String[] arrayUF = getResources().getStringArray(R.array.lista_uf);

            // The UF must equal one of the lista_uf entries exactly, compared case-sensitively as
            // typed.
            for(String uf : arrayUF)
            {
                if(actUF.getText().toString().equals(uf))
                {
                    ufEncontrado = true;
                }
            }

            if(!ufEncontrado)
            {
                v12 = false;
                actUF.setError("UF não encontrado!");
            }

            if(Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && v11 && ufEncontrado)
            {
                GrupoCliente grupoCliente = grupoClientes.get(spGrupo.getSelectedItemPosition());
            }

            // Document and RG/IE presence are required only when both the strict-fields setting
            // and the CPF/CNPJ setting are on, and the IE only in CNPJ mode.
            if(Global.getGlobal().getEmpresa().validacaoCPFCNPJObrigatorio())
            {
                v8 = Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CPF/CNPJ");

                if(Global.getGlobal().getEmpresa().validacaoRGINSCObrigatorio()
                        && radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId())
                {
                    v9 = Verificador.validarNaoNulo(etIeRg, "Preencha o campo RG/Inscrição Estadual");
                }
            }
        }

        // Validação combo CPF Cnpj
        if(!etCPFcNPJ.getText().toString().isEmpty())
        {
            // Whenever a document is typed, its format and duplicate check replace the presence
            // result above. An empty field keeps v8 as the required check set it, which stays true
            // when documents are optional.
            v8 = validarCPNJcPF(codigo);
        }

        // Validação da inscrição estadual com biblioteca que valida
        // conforme a regra de cada estado do País.

        if(!etIeRg.getText().toString().isEmpty())
        {

            // Inscription validation runs only in CNPJ mode; in CPF mode the field holds an RG and
            // is not checked. "ISENTO" in any letter case is accepted, since the text is
            // uppercased. Any other value goes to the validator InscricaoEstadualFactory returns
            // for the typed UF, and a null from the factory produces the error asking for the UF.
            String ie = etIeRg.getText().toString().toUpperCase().trim();

            if(radioGroup.getCheckedRadioButtonId() == rdCNPJ.getId())
            {
                if(!ie.equals("ISENTO"))
                {

                    InscricaoEstadual verificacaoIe;

                    verificacaoIe = InscricaoEstadualFactory
                            .getInstance(actUF.getText().toString().toUpperCase());

                    if(verificacaoIe == null)
                    {
                        etIeRg.setError("Prencha o campo UF corretamente!");

                        v9 = false;
                    }
                    else if(ie.equals("ISENTO") || verificacaoIe.validar(ie))
                    {
                        v9 = true;
                        etIeRg.setError(null);
                    }
                    else
                    {
                        etIeRg.setError("Inscrição Estadual inválida!");
                        v9 = false;
                    }
                }
                else
                {
                    etIeRg.setError(null);
                    v9 = true;
                }
            }
        }

        // The region must match a loaded region name exactly, but only for the company that shows
        // the region box and only when something was typed; an empty region passes.
        if(Empresa.isTRAPIA() && !actRegioes.getText().toString().isEmpty())
        {
            boolean regiaoEncontrado = false;

            for(Regiao regiao : regioes)
            {
                if(actRegioes.getText().toString().equals(regiao.getNOM_REG()))
                {
                    regiaoEncontrado = true;
                }
            }

            if(!regiaoEncontrado)
            {
                v14 = false;
                actRegioes.setError("Região não encontrada!");
            }
        }

        // cidadeEncontrada joins the other flags, so an unknown city blocks the save even when the
        // city field is not empty.
        return (v1 && v2 && v3 && v4 && v5 && v6 && v7 && v10 && cidadeEncontrada && v12 && v8 && v11 && v9
                && v14 && v15);
    }

    /**
     * Metodo que instancia os autocompletetext, seta os adapters e os valores
     */
    public void autoComplete()
    {
        // cidades is replaced here and later read by validation and by the CNPJ lookup to place
        // the city, so this must run before either of them.
        cidades = dbCidade.getCidades();
        // PEGA TODAS AS CIDADES E INSERE NO SPINNER

        ArrayAdapter<Cidade> adapterCidade = new ArrayAdapter<Cidade>(PaginaClientesCadastro.this,
                R.layout.item_list_autocomplete, cidades);
        // A threshold of 1 opens suggestions after the first typed character.
        actCidades.setThreshold(1);
        actCidades.setAdapter(adapterCidade);

        String[] itens = getResources().getStringArray(R.array.lista_uf);
        ArrayAdapter<String> adapterUF = new ArrayAdapter<String>(PaginaClientesCadastro.this,
                R.layout.item_list_autocomplete, itens);
        actUF.setThreshold(1);
        actUF.setAdapter(adapterUF);

        if(Empresa.isTRAPIA())
        {
            // With region blocking on, only the regions for the logged-in user's COD_FUNC are
            // offered.
            if(Global.getGlobal().getEmpresa().bloqVendRegiao())
            {
                regioes = dbRegiao.getRegioes(Global.getGlobal().getUsuario().getCOD_FUNC());
            }
            else
            {
                regioes = dbRegiao.getRegioes("");
            }

            ArrayAdapter<Regiao> adapterRegiao = new ArrayAdapter<Regiao>(PaginaClientesCadastro.this,
                    R.layout.item_list_autocomplete, regioes);
            actRegioes.setThreshold(1);
            actRegioes.setAdapter(adapterRegiao);
            actRegioes.setVisibility(TextView.VISIBLE);
            tvLabelRegiao.setVisibility(TextView.VISIBLE);
        }
        else
        {
            // Hiding the region box also turns off region handling in the save code, which checks
            // this box's visibility.
            actRegioes.setVisibility(TextView.GONE);
            tvLabelRegiao.setVisibility(TextView.GONE);
        }
    }

    /**
     * Evento para converter em maisculas e aplicar mascaras nos inputs
     */
    public void aplicarMascaras()
    {
        // Uppercase watchers go only on the name and address text fields, so e-mail and
        // observations keep the case as typed.
        etNome.addTextChangedListener(Mascara.converterParaMaisculas(etNome));
        etFantasia.addTextChangedListener(Mascara.converterParaMaisculas(etFantasia));
        etEndereco.addTextChangedListener(Mascara.converterParaMaisculas(etEndereco));
        etBairro.addTextChangedListener(Mascara.converterParaMaisculas(etBairro));
        etComplemento.addTextChangedListener(Mascara.converterParaMaisculas(etComplemento));
        etNomeContato.addTextChangedListener(Mascara.converterParaMaisculas(etNomeContato));

        // Masks work by digit slot: the CEP pattern has 8 # slots and each phone pattern has 11.
        cepMask = Mascara.inserir("##.###-###", etCep);
        etCep.addTextChangedListener(cepMask);

        // telMask is reassigned for each phone field. Every field keeps its own watcher, and the
        // field ends up holding only the contact phone's watcher.
        telMask = Mascara.inserir("(##)#####-####", etTelefone1);
        etTelefone1.addTextChangedListener(telMask);

        telMask = Mascara.inserir("(##)#####-####", etTelefone2);
        etTelefone2.addTextChangedListener(telMask);

        telMask = Mascara.inserir("(##)#####-####", etTelefoneContato);
        etTelefoneContato.addTextChangedListener(telMask);

        // The CPF mask (11 slots) starts attached because the form opens in CPF mode. The CNPJ
        // mask (14 slots) is built here but attached only by the radio listener when CNPJ is
        // chosen, and buscaDadosCNPJ relies on this by checking the CNPJ radio before writing the
        // number.
        cpfMask = Mascara.inserir("###.###.###-##", etCPFcNPJ);
        etCPFcNPJ.addTextChangedListener(cpfMask);

        cnpjMask = Mascara.inserir("##.###.###/####-##", etCPFcNPJ);
    }

    /**
     * Fills the coordinate boxes once at startup, using a short-lived local tracker that shadows
     * the gps field and is stopped at the end. When permission is missing or location cannot be
     * read, it shows the alert and leaves the boxes empty.
     */
    public void pegarCoordenadas()
    {
        GPSTracker gps = new GPSTracker(PaginaClientesCadastro.this);

        String liberarGps = "Localização bloqueada. Favor liberar!";

        if(gps.precisaLiberarPermissao())
        {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, liberarGps);
            return;
        }

        if(!gps.canBuscarLocalizacao())
        {
            gps.showSettingsAlert();// Mensagem ao usuario
            return;
        }

        etLatitude.setText("" + gps.getLatitude());
        etLongitude.setText("" + gps.getLongitude());

        gps.stopUsingGPS();
    }

    /**
     * Gives six identifying inputs the read-only border drawable; only the look changes, and the
     * fields stay editable and focusable.
     */
    public void setarCores()
    {
        etCPFcNPJ.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etNome.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etFantasia.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etCodCidade.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        etIeRg.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
        actUF.setBackground(
                ContextCompat.getDrawable(PaginaClientesCadastro.this, R.drawable.borda_edittext_no_editable));
    }

    //ADAPTER PARA O COMBOBOX DE GRUPO DE CLIENTES
    public void comboGrupoClientes()
    {
        // The adapter is built from the same list kept in grupoClientes, so the save and
        // validation code can index that list by spinner position.
        grupoClientes = dbGrupoClientes.getGruposClientes();

        adGrupo = new ItemListAdapterGrupoClientes(getApplicationContext(), grupoClientes);

        spGrupo.setAdapter(adGrupo);

        spGrupo.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            // Each selection, including the automatic one a spinner makes after setAdapter, copies
            // the code from the row's tv_grupo_clientes_codigo onto cliente at once, before any
            // save.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                TextView tvCodGrupo = (TextView) view.findViewById(R.id.tv_grupo_clientes_codigo);

                cliente.setCOD_GRUP(tvCodGrupo.getText().toString());
            }

            @Override public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    public void comboRotas()
    {
        rotas = DBRota.getRotas(null, null, "");

        adRotas = new ItemListAdapterRotas(getApplicationContext(), rotas);

        spRota.setAdapter(adRotas);

        spRota.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            // The route row is read through the same view id as the group row,
            // tv_grupo_clientes_codigo, and the value goes onto COD_ROTA_CADASTRO as soon as a
            // route is selected.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                TextView tvCodRota = (TextView) view.findViewById(R.id.tv_grupo_clientes_codigo);

                cliente.setCOD_ROTA_CADASTRO(tvCodRota.getText().toString());
            }

            @Override public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    /**
     * Faz a validação se é um cpf ou cnpj ai manda para a activity pai para validar
     * se é um Object que já existe ou não
     */
    public boolean validarCPNJcPF(String codigo)
    {
        boolean cpf = false, cnpj = false;

        // isCpf, not the radio, decides between CPF and CNPJ, and the radio listener keeps the two
        // in step. An empty field returns false at once, after validarNaoNulo has set its error.
        if(isCpf)
        {
            if(Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CPF"))
            {
                // Validação do CPF
                cpf = Verificador.validadorCPF(etCPFcNPJ.getText().toString());
            }
            else
            {
                return false;
            }
        }
        else
        {
            if(Verificador.validarNaoNulo(etCPFcNPJ, "Preencha o campo CNPJ"))
            {
                // Validação do CNPJ
                cnpj = Verificador.validadorCNPJ(etCPFcNPJ.getText().toString());
            }
            else
            {
                return false;
            }
        }

        // Retorno true para seguir verificando os dados na activity pai.
        // Retorno false para ficar na tela atual de prencher o documento.

        if(!cpf && isCpf)
        {
            // A malformed document puts the error on the field and moves focus there, so the user
            // lands on it.
            etCPFcNPJ.setError("CPF inválido");
            etCPFcNPJ.setFocusable(true);
            etCPFcNPJ.requestFocus();
            return false;
        }
        else if(!cnpj && !isCpf)
        {
            etCPFcNPJ.setError("CNPJ inválido");
            etCPFcNPJ.setFocusable(true);
            etCPFcNPJ.requestFocus();
            return false;
        }
        else
        {
            // Não entra por esse caminho quando carregar uma cliente já
            // cadastrado
            if(bundle == null)
            {
                // Verifica se o cpf/cnpj existe para não efetuar
                // novamente o cadastro do mesmo.
                boolean cpfExiste = false;
                boolean cnpjExiste = false;

                // New-client path, with no codCliente extra: the unmasked digits and the client
                // code go to consultarCpfCnpj on every save, and a hit shows both a blocking alert
                // and a field error.
                if(isCpf)
                {
                    cpfExiste = DBCliente
                            .consultarCpfCnpj(Mascara.semMascara(etCPFcNPJ.getText().toString()), codigo);
                }
                else if(!isCpf)
                {
                    cnpjExiste = DBCliente
                            .consultarCpfCnpj(Mascara.semMascara(etCPFcNPJ.getText().toString()), codigo);
                }

                if(cpfExiste)
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "CPF já foi cadastrado");
                    etCPFcNPJ.setError("CPF já foi cadastrado");
                    return false;
                }
                else if(cnpjExiste)
                {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "CNPJ já foi cadastrado");
                    etCPFcNPJ.setError("CNPJ já foi cadastrado");
                    return false;
                }
            }
            else
            {
                // Existing-client path: the lookup runs only when the unmasked field differs from
                // CGC_CPF_CL. The save stores that same semMascara result into CGC_CPF_CL, so an
                // unchanged document compares equal and skips the lookup.
                if(!Mascara.semMascara(etCPFcNPJ.getText().toString()).equals(cliente.getCGC_CPF_CL()))
                {
                    if(isCpf)
                    {
                        if(DBCliente.consultarCpfCnpj(Mascara.semMascara(etCPFcNPJ.getText().toString()), codigo))
                        {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "CPF já foi cadastrado");
                            etCPFcNPJ.setError("CPF já foi cadastrado");
                            return false;
                        }
                    }
                    else if(!isCpf)
                    {
                        if(DBCliente.consultarCpfCnpj(Mascara.semMascara(etCPFcNPJ.getText().toString()), codigo))
                        {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "CNPJ já foi cadastrado");
                            etCPFcNPJ.setError("CNPJ já foi cadastrado");
                            return false;
                        }
                    }
                }
            }
        }

        // Reaching this point means the format is valid and no duplicate was found.
        return true;
    }

    /**
     * Resets the error marks that validarComponentes sets, before it runs a new pass.
     */
    private void limparAlertaErros() {
        etNome.setError(null);
        etFantasia.setError(null);
        etCPFcNPJ.setError(null);
        actUF.setError(null);
        actRegioes.setError(null);
        etEndereco.setError(null);
        etNumero.setError(null);
        etBairro.setError(null);
        actCidades.setError(null);
        etCep.setError(null);
        etTelefone1.setError(null);
    }

    @Override public void onBackPressed()
    {
        // Back closes at once, without the confirmation btnCancelar asks for.
        finish();
    }

    public void buscaDadosCNPJ(final String cnpj)
    {
        // Runs with the answer to the remote CNPJ query. A non-null answer fills the form and
        // returns. A null answer, or any exception thrown while filling, falls through to clearing
        // the fields and prompting again with the same CNPJ filled in.
        SGIRunnable runnable = new SGIRunnable<JsonConsultaCNPJ.RespostaConsulta>()
        {
            @Override public void run(JsonConsultaCNPJ.RespostaConsulta resposta)
            {
                if(resposta != null)
                {
                    try
                    {
                        // Checking the CNPJ radio first fires the radio listener, which clears the
                        // document field and attaches the CNPJ mask. Only then is the number
                        // written, so the right watcher formats it.
                        rdCNPJ.setChecked(true);
                        rdCPF.setChecked(false);

                        etCPFcNPJ.setText(cnpj);

                        // Each field is filled only when it is empty and the answer has a value,
                        // so anything the user already typed wins over the remote data.
                        if(etIeRg.getText().toString().isEmpty() && resposta.inscricao != null)
                        {
                            etIeRg.setText(resposta.inscricao);
                        }

                        if(etNome.getText().toString().isEmpty() && resposta.nome != null)
                        {
                            etNome.setText(resposta.nome);
                        }

                        if(etFantasia.getText().toString().isEmpty() && resposta.fantasia != null)
                        {
                            etFantasia.setText(resposta.fantasia);
                        }

                        if(actUF.getText().toString().isEmpty() && resposta.uf != null)
                        {
                            // The answer's UF is matched case-insensitively against lista_uf and
                            // the resource's own spelling is written, so validation's exact
                            // comparison later succeeds.
                            String uf = resposta.uf.toUpperCase();
                            String[] arrayUF = getResources().getStringArray(R.array.lista_uf);

                            for(int i = 0; i < arrayUF.length; i++)
                            {
                                if(arrayUF[i].toUpperCase().equals(uf))
                                {
                                    actUF.setText(arrayUF[i]);
                                    actUF.setListSelection(i);
                                    actUF.performCompletion();
                                    break;
                                }
                            }
                        }

                        if(etEndereco.getText().toString().isEmpty() && resposta.logradouro != null)
                        {
                            etEndereco.setText(resposta.logradouro);
                        }

                        if(etNumero.getText().toString().isEmpty() && resposta.numero != null)
                        {
                            etNumero.setText(resposta.numero);
                        }

                        if(etComplemento.getText().toString().isEmpty() && resposta.complemento != null)
                        {
                            etComplemento.setText(resposta.complemento);
                        }

                        if(etBairro.getText().toString().isEmpty() && resposta.bairro != null)
                        {
                            etBairro.setText(resposta.bairro);
                        }

                        // SIT_FISCAL is copied onto cliente only when the answer's value is "A";
                        // any other value leaves it unchanged.
                        if(resposta.sit_fiscal != null && resposta.sit_fiscal.equals("A"))
                        {
                            cliente.setSIT_FISCAL("A");
                        }

                        // Se a cidade nao for encontrada pelo IBGE, tenta pelo nome do municipio
                        boolean cidadeEncontrada = false;

                        // The city is looked up first by IBGE code through DBCidade, then located
                        // by position in cidades so the autocomplete text and list selection match
                        // the loaded list. The name fallback runs only when this fails and the
                        // city box is still empty.
                        if(resposta.ibge != null && !resposta.ibge.isEmpty())
                        {
                            Cidade cIbge = new DBCidade().getCidadeIbge(resposta.ibge);

                            if(cIbge != null)
                            {
                                for(int i = 0; i < cidades.size(); i++)
                                {
                                    if(cIbge.getCOD_CID().equals(cidades.get(i).getCOD_CID()))
                                    {
                                        actCidades.setText(cidades.get(i).getNomeCidEstado());
                                        actCidades.setListSelection(i);
                                        actCidades.performCompletion();
                                        cidadeEncontrada = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if(!cidadeEncontrada && cidades != null && actCidades.getText().toString().isEmpty()
                                && resposta.municipio != null)
                        {
                            // The fallback compares municipality names after
                            // ValidacaoUtils.retiraAcentos and toUpperCase on both sides, and
                            // takes the first match.
                            String municipioSemAcento = ValidacaoUtils.retiraAcentos(resposta.municipio)
                                    .toUpperCase();

                            for(int i = 0; i < cidades.size(); i++)
                            {
                                if(municipioSemAcento.equals(ValidacaoUtils
                                        .retiraAcentos(cidades.get(i).getNOM_CID()).toUpperCase()))
                                {
                                    actCidades.setText(cidades.get(i).getNomeCidEstado());
                                    actCidades.setListSelection(i);
                                    actCidades.performCompletion();
                                    break;
                                }
                            }
                        }

                        if(etCep.getText().toString().isEmpty() && resposta.cep != null)
                        {
                            etCep.setText(resposta.cep);
                        }

                        if(etTelefone1.getText().toString().isEmpty() && resposta.telefone != null)
                        {
                            etTelefone1.setText(resposta.telefone);
                        }

                        // The contact name is filled from the fantasy name, and the contact phone
                        // from the same phone used for phone 1.
                        if(etNomeContato.getText().toString().isEmpty() && resposta.fantasia != null)
                        {
                            etNomeContato.setText(resposta.fantasia);
                        }

                        if(etEmail.getText().toString().isEmpty() && resposta.email != null)
                        {
                            etEmail.setText(resposta.email);
                        }

                        if(etTelefoneContato.getText().toString().isEmpty() && resposta.telefone != null)
                        {
                            etTelefoneContato.setText(resposta.telefone);
                        }

                        // A successful fill stops here; the reset below runs only for a null
                        // answer or a thrown exception.
                        return;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // A failed lookup wipes every field this method can fill, including values the
                // user typed, keeps the CNPJ, and opens the prompt again with it filled in.
                etCPFcNPJ.setText(cnpj);
                etIeRg.setText("");
                etNome.setText("");
                etFantasia.setText("");
                actUF.setText("");
                etEndereco.setText("");
                etNumero.setText("");
                etComplemento.setText("");
                etBairro.setText("");
                actCidades.setText("");
                etCep.setText("");
                etTelefone1.setText("");
                etNomeContato.setText("");
                etEmail.setText("");
                etTelefoneContato.setText("");

                exibeAlertaCNPJ("Falha ao carregar dados pelo CNPJ " + cnpj + ".", "Tentar Novamente", "Cancelar", cnpj);
            }
        };

        // The runnable goes to JsonConsultaCNPJ together with the CNPJ; its run method expects the
        // query answer.
        new JsonConsultaCNPJ(this, cnpj, runnable, null);
    }

    public void exibeAlertaCNPJ(String texto, String btnPositivo, String btnNegativo, String textoPadrao)
    {
        // Shows a numeric input dialog, and the entered value is handled inside
        // ValidacaoUtils.verificaConexao. A valid CNPJ starts buscaDadosCNPJ; an invalid one shows
        // an alert whose callback reopens this same dialog with the typed value filled in, so the
        // user can retry as often as needed. textoPadrao is the text the input opens with, null on
        // the first prompt.
        ValidacaoUtils.exibeAlertaInput(this, texto, new SGIRunnable<String>()
        {
            @Override public void run(String cnpj)
            {
                ValidacaoUtils.verificaConexao(PaginaClientesCadastro.this, false, false, () -> {
                    if(Verificador.validadorCNPJ(cnpj))
                    {
                        buscaDadosCNPJ(cnpj);
                    }
                    else
                    {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaClientesCadastro.this, "CNPJ inválido!", () -> {
                            exibeAlertaCNPJ(texto, btnPositivo, btnNegativo, cnpj);
                        });
                    }
                });
            }
        }, null, btnPositivo, btnNegativo, ValidacaoUtils.INPUT_NUMERO, textoPadrao);


    }
}
