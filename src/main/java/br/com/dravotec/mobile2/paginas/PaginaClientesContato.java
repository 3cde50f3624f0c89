/*
 * Edits or creates one customer contact. onCreate reads the customer code and contact UUID from
 * saved state or the launching intent, binds the views, wires the buttons, date picker and phone
 * mask, fills both spinners, and then loads the contact into the form. The confirm button checks
 * name and phone, looks the contact up again by the same UUID (or builds a new one for the
 * customer), and copies every field back from the form. It then stores the contact through
 * DBCliContato and, depending on a company setting, clears the parent customer's ATUALIZAR flag.
 * Spinner positions and check boxes are translated to and from the single-letter codes stored on
 * CliContato.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.UUID;

import org.joda.time.LocalDate;

public class PaginaClientesContato extends Activity {

    /* ====================================================================================================================
     * 1) ATRIBUTOS
     * ==================================================================================================================== */

    private static final int RECEBER_PAGAMENTO = 10;

    /**
     * Header label showing "Contato de Clientes", followed by COD_CON when the contact has one.
     */
    private TextView tvUuid;

    private EditText etNome;
    private EditText etCargo;
    private EditText etEmail;
    private EditText etTelefone;
    private EditText etInstagram;

    private TextView tvDataNasc;

    private Switch swValidado;

    private Spinner spSituacao;
    private Spinner spWhatsapp;

    private CheckBox ckComprador;
    private CheckBox ckLogistica;
    private CheckBox ckProprietario;
    private CheckBox ckFinanceiro;
    private CheckBox ckGerente;

    private Button btConfirmar;
    private Button btCancelar;

    /**
     * Phone-mask watcher built in eventosTextView and attached to etTelefone.
     */
    private TextWatcher telMask;

    /**
     * Customer the contact belongs to; it is copied onto the contact only when a new one is built.
     */
    private String codCli;
    /**
     * UUID of the contact being edited; when DBCliContato.get finds nothing for it, the screen
     * works on a new contact and saving generates a fresh random UUID.
     */
    private String uuidContato;

    /* ====================================================================================================================
     * 2) ONCREATE
     * ==================================================================================================================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_cliente_contato);

        // The exception handler object is constructed only when Global reports that debugging is
        // off.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        // Lifts StrictMode thread checks on the UI thread, where this class's database reads and
        // writes run directly.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //RECEBE O CODIGO SE VIER DA PAGINA DE CLIENTES
        codCli = getIntent().getStringExtra("COD_CLI");
        // After the activity is recreated, a value saved by onSaveInstanceState takes precedence
        // over the intent extra.
        if(savedInstanceState != null && savedInstanceState.containsKey("COD_CLI")) {
            codCli = savedInstanceState.getString("COD_CLI");
        }

        uuidContato = getIntent().getStringExtra("UUID_CONTATO");
        if(savedInstanceState != null && savedInstanceState.containsKey("UUID_CONTATO")) {
            uuidContato = savedInstanceState.getString("UUID_CONTATO");
        }

        // Order matters: views are bound first because every later step uses them, and the
        // adapters from configuraCombos must exist before resgataInformacoes selects spinner
        // positions.
        instanciarObjetos();
        eventoBotoes();
        eventosTextView();
        configuraCombos();
        resgataInformacoes();

    }

    /* ====================================================================================================================
     * 3) ONRESME
     * ==================================================================================================================== */

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the global login check every time the screen returns to the foreground, not only
        // when it is created.
        Global.verificaLogin();
    }

    /* ====================================================================================================================
     * 4) ONSAVEINSTANCESTATE
     * ==================================================================================================================== */

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Null values are left out of the bundle, so the containsKey checks in onCreate fall back
        // to the intent extras.
        if(codCli != null) {
            savedInstanceState.putString("COD_CLI", codCli);
        }
        if(uuidContato != null) {
            savedInstanceState.putString("UUID_CONTATO", uuidContato);
        }

    }

    /* ====================================================================================================================
     * 5) INSTANCIAR OBJETOS
     * ==================================================================================================================== */

    public void instanciarObjetos() {
        // Binds every view field; all the other setup methods dereference these fields, so this
        // call must come first.
        etNome = findViewById(R.id.et_cliente_contato_nome);
        etCargo = findViewById(R.id.et_cliente_contato_cargo);
        etEmail = findViewById(R.id.et_cliente_contato_email);
        etTelefone = findViewById(R.id.et_cliente_contato_telefone);
        etInstagram = findViewById(R.id.et_cliente_contato_instagram);
        tvDataNasc = findViewById(R.id.tv_cliente_contato_data_nasc);
        tvUuid = findViewById(R.id.tv_cliente_contato_uuid);

        ckComprador = findViewById(R.id.ck_cliente_contato_comprador);
        ckLogistica = findViewById(R.id.ck_cliente_contato_logistica);
        ckProprietario = findViewById(R.id.ck_cliente_contato_proprietario);
        ckFinanceiro = findViewById(R.id.ck_cliente_contato_financeiro);
        ckGerente = findViewById(R.id.ck_cliente_contato_gerente);

        spSituacao = findViewById(R.id.sp_cliente_contato_tipo_situacao);
        spWhatsapp = findViewById(R.id.sp_cliente_contato_tipo_whatsapp);

        swValidado = findViewById(R.id.sw_cliente_contato_validado);

        btConfirmar = findViewById(R.id.btn_cliente_contato_confirmar);
        btCancelar = findViewById(R.id.btn_cliente_contato_cancelar);
    }

    /* ====================================================================================================================
     * 6) EVENTO BOTOES
     * ==================================================================================================================== */

    public void eventoBotoes() {
        btConfirmar.setOnClickListener(v ->
        {
            if (validaDados()) {

                // The contact is fetched again at save time, so an existing contact keeps its own
                // UUID and COD_CLI. Only a contact that is not found gets a random UUID and
                // codCli.
                CliContato contato = DBCliContato.get(uuidContato);
                if(contato == null)
                {
                    contato = new CliContato();
                    contato.setUUID(UUID.randomUUID().toString());
                    contato.setCOD_CLI(codCli);
                }

                contato.setNOME_CON(etNome.getText().toString());
                contato.setCARGO(etCargo.getText().toString());
                contato.setEMAIL(etEmail.getText().toString());
                contato.setTELEFONE(etTelefone.getText().toString());
                contato.setINSTAGRAM(etInstagram.getText().toString());

                // An empty date field leaves DATA_NASC unchanged: it stays unset for a new contact
                // and keeps the stored value for an existing one.
                if(!tvDataNasc.getText().toString().isEmpty()) {
                    contato.setDATA_NASC(new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(tvDataNasc.getText().toString())));
                }

                // Spinner position 1 maps to "0" (situation) and "N" (WhatsApp); any other
                // position maps to "1" and "S". For example, a contact loaded with SITUACAO "0"
                // shows position 1 and is saved back as "0".
                contato.setSITUACAO(spSituacao.getSelectedItemPosition() == 1 ? "0" : "1");
                contato.setWHATSAPP(spWhatsapp.getSelectedItemPosition() == 1 ? "N" : "S");
                contato.setVALIDADO(swValidado.isChecked() ? "S" : "N");

                contato.setCOMPRADOR(ckComprador.isChecked() ? "S" : "N");
                contato.setLOGISTICA(ckLogistica.isChecked() ? "S" : "N");
                contato.setPROPRIETARIO(ckProprietario.isChecked() ? "S" : "N");
                contato.setFINANCEIRO(ckFinanceiro.isChecked() ? "S" : "N");
                contato.setGERENTE(ckGerente.isChecked() ? "S" : "N");

                // Reset to "N" on every save, whether the contact is new or edited.
                contato.setSINCRONIZADO("N");

                DBCliContato.gravar(contato);

                // Only when this company setting is on is the parent customer reloaded by the
                // contact's COD_CLI and saved again with ATUALIZAR "N".
                if(Global.getGlobal().getEmpresa().atualizarClienteRedirecionaContatos()){
                    Cliente cli = DBCliente.getCliente(contato.getCOD_CLI());
                    cli.setATUALIZAR("N");
                    DBCliente.gravarCliente(cli);
                }

                // RESULT_OK and finish run inside the callback passed to the alert, so the screen
                // stays open until that callback runs.
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Contato salvo com sucesso!", () ->
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                });
            }
        });

        // Cancel closes the screen without setting a result or writing anything.
        btCancelar.setOnClickListener(v -> finish());
    }

    /* ====================================================================================================================
     * 7) VALIDA DADOS
     * ==================================================================================================================== */

    public boolean validaDados()
    {
        // The name is checked before the phone, and checking stops at the first failure, which
        // gets the error text and focus. Only an exactly empty string fails, so a field holding
        // only spaces passes.
        if (etNome.getText().toString().equals(""))
        {
            etNome.setError("É obrigatório preencher o nome do contato!");
            etNome.setFocusable(true);
            etNome.requestFocus();
            return false;
        }

        if (etTelefone.getText().toString().equals(""))
        {
            etTelefone.setError("É obrigatório preencher um telefone!");
            etTelefone.setFocusable(true);
            etTelefone.requestFocus();
            return false;
        }

        return true;
    }

    /* ====================================================================================================================
     * 8) EVENTO TEXTVIEW
     * ==================================================================================================================== */

    public void eventosTextView() {

        tvDataNasc.setClickable(true);
        tvDataNasc.setOnClickListener(v ->
        {
            ValidacaoUtils.dataPicker(this, tvDataNasc);
        });

        // This watcher is attached before resgataInformacoes runs, so the stored phone set there
        // also passes through it.
        telMask = Mascara.inserir("(##)#####-####", etTelefone);
        etTelefone.addTextChangedListener(telMask);
    }

    /* ====================================================================================================================
     * 9) CONFIGURA COMBO
     * ==================================================================================================================== */

    private void configuraCombos()
    {
        // resgataInformacoes and the confirm handler rely on positions 0 and 1 of these arrays, so
        // reordering the resources changes what gets stored.
        ArrayAdapter<CharSequence> adapterSituacao = ArrayAdapter.createFromResource(this, R.array.ativo_inativo_list, android.R.layout.simple_spinner_item);
        adapterSituacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSituacao.setAdapter(adapterSituacao);

        ArrayAdapter<CharSequence> adapterWhatsapp = ArrayAdapter.createFromResource(this, R.array.sin_nao_list, android.R.layout.simple_spinner_item);
        adapterWhatsapp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWhatsapp.setAdapter(adapterWhatsapp);

    }

    /* ====================================================================================================================
     * 10) RESGATA INFORMACOES
     * ==================================================================================================================== */

    private void resgataInformacoes() {
        // Defaults for a new contact are not validated, situation "1" and buyer checked. The
        // validated switch itself is not set from the contact here.
        CliContato contato = DBCliContato.get(uuidContato);

        if(contato == null)
        {
            contato = new CliContato();
            contato.setCOD_CLI(codCli);
            contato.setVALIDADO("N");
            contato.setSITUACAO("1");
            contato.setCOMPRADOR("S");
        }

        if(contato.getCOD_CON() != null && !contato.getCOD_CON().isEmpty())
            tvUuid.setText("Contato de Clientes - " + contato.getCOD_CON());
        else
            tvUuid.setText("Contato de Clientes");

        etNome.setText(contato.getNOME_CON());
        etCargo.setText(contato.getCARGO());
        etEmail.setText(contato.getEMAIL());
        etTelefone.setText(contato.getTELEFONE());
        etInstagram.setText(contato.getINSTAGRAM());
        // A null or unrecognised code selects position 1. For example, a new contact with no
        // WHATSAPP value shows position 1 and is saved as "N" unless the user changes it.
        spSituacao.setSelection(contato.getSITUACAO() != null && contato.getSITUACAO().equals("1") ? 0 : 1);
        spWhatsapp.setSelection(contato.getWHATSAPP() != null && contato.getWHATSAPP().equals("S") ? 0 : 1);
        ckComprador.setChecked(contato.getCOMPRADOR() != null && contato.getCOMPRADOR().equals("S"));
        ckLogistica.setChecked(contato.getLOGISTICA() != null && contato.getLOGISTICA().equals("S"));
        ckProprietario.setChecked(contato.getPROPRIETARIO() != null && contato.getPROPRIETARIO().equals("S"));
        ckFinanceiro.setChecked(contato.getFINANCEIRO() != null && contato.getFINANCEIRO().equals("S"));
        ckGerente.setChecked(contato.getGERENTE() != null && contato.getGERENTE().equals("S"));

        // The date is formatted with converterDateEmStringSemHora; the confirm handler parses this
        // text back with converterStringEmDateSemHora.
        if(contato.getDATA_NASC() != null)
        {
            tvDataNasc.setText(ValidacaoUtils.converterDateEmStringSemHora(contato.getDATA_NASC().toDate()));
        }
        else
        {
            tvDataNasc.setText("");
        }
    }
}
