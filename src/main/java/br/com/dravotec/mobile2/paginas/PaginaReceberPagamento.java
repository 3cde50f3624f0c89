/*
 * Screen for registering a payment received from one client. The client code comes from the
 * launching intent or, after recreation, from saved state, and the client record is reloaded on
 * every resume. The amount field opens a numeric keypad activity, and its result is written back
 * formatted as currency. A spinner of payment types starts on "DIN". On confirm, the amount must
 * be non-zero and not above the client's open total. A MovCarga is then built and passed to
 * cliente.realizarRecebimentoDeTitulos, and on success the screen finishes with RESULT_OK and
 * "resposta" = "OK".
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class PaginaReceberPagamento extends Activity {

    private TextView tvData;
    private EditText etValor;
    private EditText etObs;
    private Button btCancelar;
    private Button btConfirmar;
    private TextWatcher PrecoMask;
    private Spinner spTipoPagamento;
    /**
     * Client code that keys both the client lookup in onResume and the payment-type query; it is
     * persisted across recreation.
     */
    private String codCli;
    /**
     * Code of the selected payment type, read from the selected row's view text rather than from
     * the adapter item.
     */
    private String codTipoRecebimento;
    private ItemListAdapterTipoPagamento adTipoRecebimento;
    private Cliente cliente;
    DBMovCarga dbMovCarga = new DBMovCarga();
    /**
     * Request code for the keypad activity, matched again in onActivityResult.
     */
    private static final int RECEBER_PAGAMENTO = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_receber_pagamento);

        // The custom exception handler is installed only outside debugging mode.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        // Permits all operations on the main thread, so the data lookups this screen runs there
        // are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        codCli = getIntent().getStringExtra("COD_CLI");

        // A saved COD_CLI replaces the intent value, so a recreated activity keeps the same
        // client.
        if (savedInstanceState != null && savedInstanceState.containsKey("COD_CLI")) {
            codCli = (savedInstanceState.getString("COD_CLI"));
        }


        // Views must be bound first, since the listeners and spinner setup below use them.
        instanciarObjetos();
        eventoBotoes();
        eventosTextView();
        configurarComboTipoPagamento();

        // Colocando um valor default
        etValor.setText("R$0,00");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();

        // Reloaded on each resume, including the return from the keypad, so validation and receipt
        // always use current client data.
        cliente = DBCliente.getCliente(codCli);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved only when known; a missing key leaves the intent value in charge on restore.
        if (codCli != null) {
            savedInstanceState.putString("COD_CLI", codCli);
        }
    }

    public void instanciarObjetos() {
        tvData = (TextView) findViewById(R.id.tv_receber_pagamento_data);
        etValor = (EditText) findViewById(R.id.et_receber_pagamento_valor);
        etObs = (EditText) findViewById(R.id.et_receber_pagamento_obs);
        tvData.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
        btConfirmar = (Button) findViewById(R.id.btn_receber_pagamento_confirmar);
        btCancelar = (Button) findViewById(R.id.btn_receber_pagamento_cancelar);
        spTipoPagamento = (Spinner) findViewById(R.id.sp_receber_pagamento_tipo_recebimento);
        inserirMascara();
    }

    private void inserirMascara() {
        // The watcher is kept in a field and attached once; later setText calls, including the
        // keypad result, run through it.
        PrecoMask = Mascara.monetaria(etValor);
        etValor.addTextChangedListener(PrecoMask);
    }

    public void eventoBotoes() {

        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validaDados()) {

                    // The amount is parsed from the masked text, while the movement date comes
                    // from the date label the user may have changed, not from today.
                    Double valor = Mascara.removerMascaraMonetaria(etValor.getText().toString());
                    MovCarga movimentoRecebimento = new MovCarga();
                    movimentoRecebimento.setDT_MOV(ValidacaoUtils.converterStringEmDateSemHora(tvData.getText().toString()));
                    // The launch timestamp is always now, independent of the chosen movement date.
                    movimentoRecebimento.setDT_LANC(new Date());
                    movimentoRecebimento.setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
                    movimentoRecebimento.setTIPO_FAT(codTipoRecebimento);
                    movimentoRecebimento.setST_MOV("0");
                    movimentoRecebimento.setENVIADO("N");
                    movimentoRecebimento.setHISTORICO(etObs.getText().toString());
                    // Links the movement to the current load's COD_BORD and gives it a fresh
                    // unique transaction code.
                    movimentoRecebimento.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
                    movimentoRecebimento.setTRANSACAO(ValidacaoUtils.gerarCodigoUnico());

                    // Only a true result closes the screen with RESULT_OK; on false the user stays
                    // here with the same inputs to retry.
                    if (cliente.realizarRecebimentoDeTitulos(valor, movimentoRecebimento, cliente.getCOD_CLI())) {
                        ValidacaoUtils.exibeAlerta(PaginaReceberPagamento.this, "Pagamento recebido com sucesso!");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("resposta", "OK");
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        ValidacaoUtils.exibeAlerta(PaginaReceberPagamento.this, "Falha ao receber pagamento. Tente novamente!");
                    }

                }
            }
        });

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not focusable, so tapping never opens the soft keyboard; the click opens the keypad
        // activity instead.
        etValor.setFocusable(false);
        etValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle params = new Bundle();
                params.putString("LABEL", "Valor do Pagamento:");

                Intent cIntent = new Intent(PaginaReceberPagamento.this, PaginaTecladoNumerico.class);
                cIntent.putExtras(params);

                startActivityForResult(cIntent, RECEBER_PAGAMENTO);

            }
        });

    }

    public boolean validaDados() {
        Double valor = Mascara.removerMascaraMonetaria(etValor.getText().toString());

        // A zero amount, such as the default "R$0,00", is rejected before the open total is
        // consulted.
        if (valor == 0) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaReceberPagamento.this, "Digite um valor de pagamento válido!");
            return false;
        }

        Double aberto = cliente.getTotalAberto(true);

        // Strictly greater is rejected: with 150.00 open, 150.00 passes while 150.01 fails, and
        // the message shows the open total in the default locale's currency.
        if (valor > aberto) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaReceberPagamento.this, "O valor digitado é superior ao total de títulos do cliente! ( " + NumberFormat.getCurrencyInstance().format(aberto) + " )");
            return false;
        }

        return true;
    }

    public void eventosTextView() {
        tvData.setClickable(true);
        tvData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidacaoUtils.dataPicker(PaginaReceberPagamento.this, tvData);
            }
        });
    }

    private void configurarComboTipoPagamento() {

        // Payment types are queried for this client and the logged-in user's COD_FUNC.
        List<TipoPagamento> tiposRecebimento = new DBTipoPagamento().getTiposPagamento(codCli, false, "", Global.getGlobal().getUsuario().getCOD_FUNC());

        adTipoRecebimento = new ItemListAdapterTipoPagamento(getApplicationContext(), tiposRecebimento);
        spTipoPagamento.setAdapter(adTipoRecebimento);

        spTipoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The code is taken from a TextView inside the selected row's layout, so the
                // adapter's row layout must contain tv_grupo_clientes_codigo.
                TextView textView = (TextView) view.findViewById(R.id.tv_grupo_clientes_codigo);
                codTipoRecebimento = textView.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the "DIN" entry; codTipoRecebimento is filled only through the selection
        // listener, not here.
        spTipoPagamento.setSelection(adTipoRecebimento.getItemIdByTipoFat("DIN"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for the keypad request is handled; cancelled or other results leave
        // the amount unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RECEBER_PAGAMENTO) {

                if (data.hasExtra("resultado")) {
                    String resultado = data.getExtras().getString("resultado");

                    // A null or empty keypad result is ignored, and the current amount stays.
                    if (resultado != null && resultado.length() > 0) {
                        // The keypad text is parsed without a currency symbol, then reformatted
                        // with one before going back into the masked field.
                        Double valor = Mascara.removerMascaraSemCifrao(resultado);
                        etValor.setText(ValidacaoUtils.formatoMoeda(valor));
                    }
                }

            }
        }
    }
}
