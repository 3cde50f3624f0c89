/*
 * Records feedback on one sales-funnel entry. The entry code comes from the intent extra
 * "codFunilVendas" or, after recreation, from saved state. carregarDados loads that FunilVendas
 * and shows its product, customer, stage and action plan as labels. Confirm builds a new
 * FunilVendasFeedback from the four check boxes and the note, stamps it with a generated code, the
 * logged-in user's COD_FUNC and the current time, stores it, and returns the new code to the
 * caller under "result". Each confirm inserts a new record; no existing feedback is loaded or
 * edited.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasFeedback;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendasFeedback;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Date;

public class PaginaFunilVendasFeedback extends AppCompatActivity {


    /* ====================================================================================================================
     * 1) ATRIBUTOS
     * ==================================================================================================================== */

    //REQUEST CODES
    private static final int REQUEST_CODE_ABRIR_CAMERA = 10;
    private static final int REQUEST_CODE_ABRIR_GALERIA = 11;

    private TextView tvProduto;
    private TextView tvCliente;
    private TextView tvEtapa;
    private TextView tvPlanoAcao;

    private CheckBox ckAchouCaro;
    private CheckBox ckTinhaEstoque;
    private CheckBox ckPositivado;
    private CheckBox ckNaoVisitou;

    private EditText etObs;

    private Button btCancelar;
    private Button btConfirmar;

    /**
     * Key of the funnel entry; it is set in onCreate before carregarDados reads it.
     */
    private String codFunilVendas;

    /**
     * Entry loaded by carregarDados.
     */
    private FunilVendas funilVendas;

    /* ====================================================================================================================
     * 2) ONCREATE
     * ==================================================================================================================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_funil_vendas_feedback);

        // Hides the action bar in code, on top of the no-title window feature requested above.
        getSupportActionBar().hide();

        // The exception handler object is constructed only when Global reports that debugging is
        // off.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        // Lifts StrictMode checks on the UI thread, where carregarDados and the save handler call
        // the database.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        codFunilVendas = getIntent().getStringExtra("codFunilVendas");
        // After recreation, saved state takes precedence over the intent extra.
        if (savedInstanceState != null && savedInstanceState.containsKey("codFunilVendas")) {
            codFunilVendas = savedInstanceState.getString("codFunilVendas");
        }

        // Views must be bound before the listeners and carregarDados use them.
        instanciarObjetos();
        eventoBotoes();
        carregarDados();
    }

    /* ====================================================================================================================
     * 3) ONRESME
     * ==================================================================================================================== */

    @Override
    protected void onResume() {
        super.onResume();

        // The login check runs on every return to the foreground.
        Global.verificaLogin();
    }

    /* ====================================================================================================================
     * 4) ONSAVEINSTANCESTATE
     * ==================================================================================================================== */

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A null or empty code is not saved, so onCreate keeps the value from the intent extra.
        if (!ValidacaoUtils.isNullOrEmpty(codFunilVendas)) {
            savedInstanceState.putString("codFunilVendas", codFunilVendas);
        }
    }

    /* ====================================================================================================================
     * 5) INSTANCIAR OBJETOS
     * ==================================================================================================================== */

    public void instanciarObjetos() {

        tvProduto = (TextView) findViewById(R.id.tv_funil_vendas_feedback_produto);
        tvCliente = (TextView) findViewById(R.id.tv_funil_vendas_feedback_cliente);
        tvEtapa = (TextView) findViewById(R.id.tv_funil_vendas_feedback_etapa);
        tvPlanoAcao = (TextView) findViewById(R.id.tv_funil_vendas_feedback_plano_acao);

        ckAchouCaro = (CheckBox) findViewById(R.id.ck_funil_vendas_feedback_achou_caro);
        ckTinhaEstoque = (CheckBox) findViewById(R.id.ck_funil_vendas_feedback_tinha_estoque);
        ckPositivado = (CheckBox) findViewById(R.id.ck_funil_vendas_feedback_positivado);
        ckNaoVisitou = (CheckBox) findViewById(R.id.ck_funil_vendas_feedback_nao_visitou);

        etObs = (EditText) findViewById(R.id.et_funil_vendas_feedback_obs);

        btConfirmar = (Button) findViewById(R.id.btn_funil_vendas_feedback_confirmar);
        btCancelar = (Button) findViewById(R.id.btn_funil_vendas_feedback_cancelar);

    }

    /* ====================================================================================================================
     * 7) EVENTO BOTOES
     * ==================================================================================================================== */
    public void eventoBotoes() {

        btConfirmar.setOnClickListener(v ->
        {
            if (validaDados()) {

                // A fresh record is built on every confirm; its CODIGO comes from gerarCodigoUnico
                // and is also the value handed back to the caller.
                FunilVendasFeedback feedback = new FunilVendasFeedback();
                feedback.setCOD_FUNIL_VENDAS(codFunilVendas);
                feedback.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                feedback.setCOD_FUNC_CADASTRO(Global.getGlobal().getUsuario().getCOD_FUNC());
                feedback.setDATA_CADASTRO(new Date());
                feedback.setOBS(etObs.getText().toString());
                // Each check box becomes "S" when checked and "N" otherwise. For example, with
                // only "positivado" ticked, the record gets ACHOU_CARO "N", TINHA_ESTOQUE "N",
                // POSITIVADO "S" and NAO_VISITOU "N".
                feedback.setACHOU_CARO(ckAchouCaro.isChecked() ? "S" : "N");
                feedback.setTINHA_ESTOQUE(ckTinhaEstoque.isChecked() ? "S" : "N");
                feedback.setPOSITIVADO(ckPositivado.isChecked() ? "S" : "N");
                feedback.setNAO_VISITOU(ckNaoVisitou.isChecked() ? "S" : "N");

                DBFunilVendasFeedback.gravar(feedback);

                // Unlike the contact screen, finish is not tied to an alert callback: the result
                // is set and the activity finishes as soon as this call returns.
                ValidacaoUtils.exibeAlerta(PaginaFunilVendasFeedback.this, "Feedback cadastrado com sucesso!");

                Intent intent = new Intent();
                // The caller reads the new feedback's code from the "result" extra.
                intent.putExtra("result", feedback.getCODIGO());

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Cancel finishes without setting a result, so the caller receives the default canceled
        // result.
        btCancelar.setOnClickListener(v -> finish());



    }

    /* ====================================================================================================================
     * 8) PREENCHE A PARTIR DO OBJETO
     * ==================================================================================================================== */

    public void carregarDados(){

        // Looks up the entry by codFunilVendas and keeps it in the funilVendas field; the labels
        // show its product description, trade name, stage description and action plan.
        FunilVendas funilVendas = DBFunilVendas.getByCod(codFunilVendas);

        this.funilVendas = funilVendas;

        this.tvProduto.setText(funilVendas.getPRODUTO_DESC());
        this.tvCliente.setText(this.funilVendas.getFANT_CLI());
        this.tvEtapa.setText(this.funilVendas.getEtapaDesc());
        this.tvPlanoAcao.setText(this.funilVendas.getPLANO_ACAO());

    }

    /* ====================================================================================================================
     * 10) VALIDA DADOS
     * ==================================================================================================================== */

    public boolean validaDados() {

        // Accepts every input, so confirm always saves.
        return true;
    }

    /* ====================================================================================================================
     * 11) ONACTIVITYRESULT
     * ==================================================================================================================== */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /* ====================================================================================================================
     * 12) ONDESTROY
     * ==================================================================================================================== */

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* ====================================================================================================================
     * 13) ONBACKPRESSED
     * ==================================================================================================================== */

    @Override
    public void onBackPressed() {
        // Back keeps the default behaviour and finishes without a result, the same as Cancel.
        super.onBackPressed();
    }

}
