/*
 * Records a payment against one receivable title, identified by the CD_CONT_RC extra or by the
 * value kept in saved state. onCreate binds the views, wires the listeners, loads the title into
 * the labels and then fills the payment-type spinner, preselecting "DIN". The amount field is
 * never typed into: tapping it opens PaginaTecladoNumerico, and the value comes back through
 * onActivityResult. On confirm, validaDados checks the amount, then a MovCarga is built and saved.
 * Any amount above the title's balance is passed to the client's realizarRecebimentoDeTitulos, and
 * on success the screen returns RESULT_OK with "resposta" = "OK".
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
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class PaginaReceberTitulo extends Activity {


    /**
     * Request code for the numeric keypad screen; onActivityResult only takes results that carry
     * this code.
     */
    private final static int RECEBER_TITULO = 10;
    ContasReceber contaReceber;
    private EditText etObs, etValor;
    private TextView tvData, tvCodFat, tvTipoPagamento, tvSaldo, tvDataVencimento, tvCliente;
    private Button btConfirmar, btCancelar;
    private Spinner spTipoPagamento;
    private ItemListAdapterTipoPagamento adTipoRecebimento;
    private TextWatcher PrecoMask;


    DBContasReceber dbContasReceber = new DBContasReceber();
    DBMovCarga dbMovCarga = new DBMovCarga();
    /**
     * Key of the receivable being paid; it comes from the intent, but a value kept in saved state
     * overrides it.
     */
    private String cdContRc;
    /**
     * Code of the chosen payment type, written by the spinner listener and copied into MovCarga
     * TIPO_FAT; it stays null until a selection event fires.
     */
    private String codTipoRecebimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_receber_titulo);
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(PaginaReceberTitulo.this);
        }
        // permitAll stops StrictMode from flagging the blocking work that these handlers do on the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Intent intent = getIntent();

        this.cdContRc = intent.getStringExtra("CD_CONT_RC");

        // After recreation the saved key wins over the intent extra, so the same title is
        // reloaded.
        if (savedInstanceState != null && savedInstanceState.containsKey("CD_CONT_RC")) {
            this.cdContRc = savedInstanceState.getString("CD_CONT_RC");
        }

        // Views must be bound before listeners and data are set. carregarDados runs before the
        // payment types are loaded, so contaReceber is already set for them.
        instanciarObjetos();
        eventoBotoes();
        eventosTextView();
        carregarDados();
        configurarComboTipoPagamento();

    }


    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a known key is stored, so onCreate's containsKey check fails and the intent value
        // is kept.
        if (this.cdContRc != null) {
            outState.putString("CD_CONT_RC", this.cdContRc);
        }
    }


    public void instanciarObjetos() {
        tvCliente = (TextView) findViewById(R.id.tv_receber_titulo_cliente);
        tvDataVencimento = (TextView) findViewById(R.id.tv_receber_titulo_vencimento);
        tvCodFat = (TextView) findViewById(R.id.tv_receber_titulo_cod_fat);
        tvTipoPagamento = (TextView) findViewById(R.id.tv_receber_titulo_tipo_pag);
        tvSaldo = (TextView) findViewById(R.id.tv_receber_titulo_saldo);
        tvData = (TextView) findViewById(R.id.tv_receber_titulo_data);
        etValor = (EditText) findViewById(R.id.et_receber_titulo_valor);
        etObs = (EditText) findViewById(R.id.et_receber_titulo_obs);
        // The date label starts as today; carregarDados sets it again and the date picker can
        // change it later.
        tvData.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
        btConfirmar = (Button) findViewById(R.id.btn_receber_titulo_confirmar);
        btCancelar = (Button) findViewById(R.id.btn_receber_titulo_cancelar);
        spTipoPagamento = (Spinner) findViewById(R.id.sp_receber_titulo_tipo_recebimento);
        inserirMascara();

    }

    private void inserirMascara() {
        PrecoMask = Mascara.monetaria(etValor);
        this.etValor.addTextChangedListener(PrecoMask);
    }

    public void carregarDados() {
        // The query passes cdContRc as the only non-empty key and takes the first row; if no row
        // matches, get(0) throws IndexOutOfBoundsException.
        contaReceber = dbContasReceber.getContasReceber("", 0, cdContRc, "", "", "", "", "", "", true, false).get(0);
        tvCliente.setText(contaReceber.getCliente().getNOME_CLI());
        tvDataVencimento.setText("Venc: " + ValidacaoUtils.converterDateEmStringSemHora(contaReceber.getDATA_VENC()));
        tvCodFat.setText("N°: " + contaReceber.getCOD_FAT());
        tvTipoPagamento.setText("TP: " + contaReceber.getTIPO_FAT());
        // The pending balance is shown with the default-locale number format.
        tvSaldo.setText("Pend: " + NumberFormat.getNumberInstance().format(contaReceber.getaReceber()));
        tvData.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
        // The amount is prefilled with the whole pending balance, so confirming without changes
        // settles the title.
        etValor.setText(ValidacaoUtils.formatoMoeda(contaReceber.getaReceber()));

    }


    public void eventoBotoes() {
        btConfirmar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validaDados()) {
                    boolean enviado = true;
                    MovCarga mov = new MovCarga();
                    mov.setCD_CONT_RC(contaReceber.getCD_CONT_RC());
                    mov.setCOD_FAT(contaReceber.getCOD_FAT());
                    // DT_MOV is parsed back from the date label, which the user may have changed;
                    // DT_LANC is always the current moment.
                    mov.setDT_MOV(ValidacaoUtils.converterStringEmDateSemHora(PaginaReceberTitulo.this.tvData.getText().toString()));
                    mov.setDT_LANC(new Date());
                    mov.setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
                    mov.setTIPO_FAT(codTipoRecebimento);
                    mov.setST_MOV("0");
                    mov.setENVIADO("N");
                    mov.setHISTORICO(PaginaReceberTitulo.this.etObs.getText().toString());
                    mov.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
                    // TRANSACAO and CODIGO each come from a separate gerarCodigoUnico call.
                    mov.setTRANSACAO(ValidacaoUtils.gerarCodigoUnico());
                    mov.setCODIGO(ValidacaoUtils.gerarCodigoUnico());

                    Double valorInformado = Mascara.removerMascaraMonetaria(PaginaReceberTitulo.this.etValor.getText().toString());

                    // Example with a balance of 100: typing 150 saves a movement of 100 and passes
                    // the surplus of 50 on to other titles; typing 100.05 saves 100 and drops the
                    // 0.05; typing 60 saves a partial movement of 60.
                    if (valorInformado >= contaReceber.getaReceber()) {
                        //recebimento total; o excedente é aplicado a outros títulos do cliente
                        mov.setVL_MOV(contaReceber.getaReceber());
                        dbMovCarga.gravarMov(mov);
                        Double valorExcedente = valorInformado - contaReceber.getaReceber();
                        // A surplus of 0.09 or less is ignored, so rounding leftovers trigger no
                        // further receipts.
                        if (valorExcedente > 0.09) {
                            // The movement for this title is already saved at this point, so a
                            // false result only changes which alert is shown.
                            enviado = contaReceber.getCliente().realizarRecebimentoDeTitulos(valorExcedente, mov, contaReceber.getCOD_CLI());
                        }

                    } else {

                        //recebimento parcial
                        mov.setVL_MOV(valorInformado);
                        dbMovCarga.gravarMov(mov);
                    }


                    // A partial receipt leaves enviado true, so only a failed surplus distribution
                    // keeps the screen open.
                    if (enviado) {
                        ValidacaoUtils.exibeAlerta(PaginaReceberTitulo.this, "Pagamento de Título recebido com sucesso!");
                        Intent intent = new Intent();
                        intent.putExtra("resposta", "OK");
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        ValidacaoUtils.exibeAlerta(PaginaReceberTitulo.this, "Falha ao receber pagamento de título. Tente novamente!");
                    }

                }

            }
        });


        btCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PaginaReceberTitulo.this.finish();
            }
        });

        // The field cannot take focus, so no soft keyboard opens; a tap opens the keypad screen,
        // labelled through the LABEL extra.
        etValor.setFocusable(false);
        etValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bl = new Bundle();
                bl.putString("LABEL", "Valor do Pagamento:");


                Intent it = new Intent(PaginaReceberTitulo.this, PaginaTecladoNumerico.class);
                it.putExtras(bl);
                startActivityForResult(it, RECEBER_TITULO);
            }
        });
    }

    /**
     * Rejects a zero amount and any amount above the client's whole open total
     * (getTotalAberto(true)), not just this title's balance, because a surplus is spread over the
     * client's other titles.
     */
    public boolean validaDados() {

        Double valor = Mascara.removerMascaraMonetaria(etValor.getText().toString());

        if (valor == (0.0d)) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaReceberTitulo.this, "Digite um valor de pagamento válido!");
            return false;
        }

        Double totalAberto = contaReceber.getCliente().getTotalAberto(true);

        if (valor > totalAberto) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaReceberTitulo.this, "O valor digitado é superior ao total de títulos do cliente! ( " + ValidacaoUtils.formatoMoeda(totalAberto) + " )");
            return false;
        }

        return true;
    }

    public void eventosTextView() {

        tvData.setClickable(true);
        tvData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker writes the chosen date back into tvData, which confirm then reads as
                // DT_MOV.
                ValidacaoUtils.dataPicker(PaginaReceberTitulo.this, tvData);
            }
        });

    }


    private void configurarComboTipoPagamento() {
        DBTipoPagamento dbTipo = new DBTipoPagamento();

        List<TipoPagamento> listaPagamentos;
        // contaReceber is only set in carregarDados, which onCreate calls before this method. On
        // creation the client-specific branch therefore applies.
        if (contaReceber == null) {
            // This query is filtered by the user's code only, with an empty client code.
            listaPagamentos = dbTipo.getTiposPagamento("", false, "", Global.getGlobal().getUsuario().getCOD_FUNC());
        } else {
            listaPagamentos = dbTipo.getTiposPagamento(contaReceber.getCOD_CLI(), false, "", Global.getGlobal().getUsuario().getCOD_FUNC());
        }

        adTipoRecebimento = new ItemListAdapterTipoPagamento(this.getApplicationContext(), listaPagamentos);
        spTipoPagamento.setAdapter(adTipoRecebimento);


        spTipoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicao,
                                       long id) {
                // The payment-type code is read from the selected row's code TextView, not from
                // the adapter position.
                TextView tvId = (TextView) view.findViewById(R.id.tv_grupo_clientes_codigo);
                codTipoRecebimento = tvId.getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The listener is registered before this call, so the preselected "DIN" row reaches it and
        // fills codTipoRecebimento.
        spTipoPagamento.setSelection(adTipoRecebimento.getItemIdByTipoFat("DIN"));


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Results from other request codes, a cancelled keypad or a missing "resultado" extra
        // leave the amount unchanged.
        if (resultCode == RESULT_OK && requestCode == RECEBER_TITULO
                && data.hasExtra("resultado")) {
            String resultado = data.getExtras().getString("resultado");
            if (resultado != null && resultado.length() > 0) {

                // The keypad result is parsed without a currency symbol and re-formatted as
                // currency, which passes through the monetary mask watcher on etValor.
                Double valor = Mascara.removerMascaraSemCifrao(resultado);
                etValor.setText(ValidacaoUtils.formatoMoeda(valor));


            }

        }

    }


}
