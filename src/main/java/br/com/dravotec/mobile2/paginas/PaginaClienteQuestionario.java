/*
 * Lets the user answer a client questionnaire. The client whose code arrives in the "codCliente"
 * extra is loaded and its stored answers are shown. On confirm, the trimmed answers are written
 * back with the user's code, the current date and SINCRONIZADO "N". Only the first three questions
 * are shown and required, while fields four and five are hidden but still loaded and saved. The
 * caller gets RESULT_OK after a save and RESULT_CANCELED after a confirmed cancel.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Date;

public class PaginaClienteQuestionario extends Activity {

    private Button btConfirmar;
    private Button btCancelar;
    private EditText etResposta1;
    private EditText etResposta2;
    private EditText etResposta3;
    private EditText etResposta4;
    private EditText etResposta5;
    private TextView tvResposta1;
    private TextView tvResposta2;
    private TextView tvResposta3;
    private TextView tvResposta4;
    private TextView tvResposta5;
    private TextView tvCodCli;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pagina_cliente_questionario);
        if(!Global.getGlobal().isDebugging()) new DefaultActivityExceptionHandler(this);
        Global.verificaLogin();
        instanciarObjetos();

        // Must follow instanciarObjetos, since it writes into the views bound there.
        regastarCliente(getIntent().getStringExtra("codCliente"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    public void instanciarObjetos() {
        tvCodCli = (TextView) findViewById(R.id.tv_cliente_questionario_cod_cli);
        tvResposta1 = (TextView) findViewById(R.id.tv_cliente_questionario_resposta1);
        tvResposta2 = (TextView) findViewById(R.id.tv_cliente_questionario_resposta2);
        tvResposta3 = (TextView) findViewById(R.id.tv_cliente_questionario_resposta3);
        tvResposta4 = (TextView) findViewById(R.id.tv_cliente_questionario_resposta4);
        tvResposta5 = (TextView) findViewById(R.id.tv_cliente_questionario_resposta5);

        etResposta1 = (EditText) findViewById(R.id.et_cliente_questionario_resposta1);
        etResposta2 = (EditText) findViewById(R.id.et_cliente_questionario_resposta2);
        etResposta3 = (EditText) findViewById(R.id.et_cliente_questionario_resposta3);
        etResposta4 = (EditText) findViewById(R.id.et_cliente_questionario_resposta4);
        etResposta5 = (EditText) findViewById(R.id.et_cliente_questionario_resposta5);

        btConfirmar = (Button) findViewById(R.id.btn_cliente_questionario_salvar);
        // On confirm the client is read again from the database by the code shown in tvCodCli.
        // Every field except the answers and the stamps below therefore keeps its stored value.
        btConfirmar.setOnClickListener(v -> {
            if (!valida()) return;

            Cliente cliente = DBCliente.getCliente(tvCodCli.getText().toString());
            // Hidden fields four and five are saved from their loaded text, so their stored
            // answers persist, trimmed.
            cliente.setRESPOSTA1(etResposta1.getText().toString().trim());
            cliente.setRESPOSTA2(etResposta2.getText().toString().trim());
            cliente.setRESPOSTA3(etResposta3.getText().toString().trim());
            cliente.setRESPOSTA4(etResposta4.getText().toString().trim());
            cliente.setRESPOSTA5(etResposta5.getText().toString().trim());

            // Records who answered and when, and sets SINCRONIZADO to "N".
            cliente.setCOD_FUNC_QUESTIONARIO(Global.getGlobal().getUsuario().getCOD_FUNC());
            cliente.setDT_QUESTIONARIO(new Date());
            cliente.setSINCRONIZADO("N");

            DBCliente.gravarCliente(cliente);
            ValidacaoUtils.exibeAlerta(PaginaClienteQuestionario.this, "Questionário salvo com sucesso");

            setResult(RESULT_OK);
            finish();
        });

        btCancelar = (Button) findViewById(R.id.btn_cliente_questionario_cancel);
        btCancelar.setOnClickListener(v -> {
            // Cancel closes the screen only after the user confirms. The null second action means
            // declining just dismisses the dialog.
            ValidacaoUtils.exibeAlertaConfirmacao(PaginaClienteQuestionario.this, "Deseja realmente cancelar?", () -> {
                setResult(RESULT_CANCELED);
                finish();
            }, null);
        });

        // Only questions one to three are visible. The texts set below give the labels for those
        // three.
        tvResposta1.setVisibility(View.VISIBLE);
        tvResposta2.setVisibility(View.VISIBLE);
        tvResposta3.setVisibility(View.VISIBLE);
        tvResposta4.setVisibility(View.GONE);
        tvResposta5.setVisibility(View.GONE);

        etResposta1.setVisibility(View.VISIBLE);
        etResposta2.setVisibility(View.VISIBLE);
        etResposta3.setVisibility(View.VISIBLE);
        etResposta4.setVisibility(View.GONE);
        etResposta5.setVisibility(View.GONE);

        tvResposta1.setText("Qual a idade da empresa?");
        tvResposta2.setText("O Ponto é próprio ou alugado?");
        tvResposta3.setText("Referência comercial de 3 empresas que o cliente já trabalha.");

    }

    public void regastarCliente(String cod_cli) {
        Cliente cliente = DBCliente.getCliente(cod_cli);
        tvCodCli.setText(cliente.getCOD_CLI());
        // Null or empty stored answers appear as empty fields.
        etResposta1.setText(ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA1())?"":cliente.getRESPOSTA1());
        etResposta2.setText(ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA2())?"":cliente.getRESPOSTA2());
        etResposta3.setText(ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA3())?"":cliente.getRESPOSTA3());
        etResposta4.setText(ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA4())?"":cliente.getRESPOSTA4());
        etResposta5.setText(ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA5())?"":cliente.getRESPOSTA5());
    }

    /**
     * All three required fields are checked rather than stopping at the first. Each blank field
     * gets its error and each filled one has it cleared, and whitespace-only text counts as blank.
     */
    private boolean valida() {
        boolean valido = true;
        if(etResposta1.getText().toString().trim().isEmpty()) {
            etResposta1.setError("Campo obrigatório!");
            valido = false;
        } else etResposta1.setError(null);

        if(etResposta2.getText().toString().trim().isEmpty()) {
            etResposta2.setError("Campo obrigatório!");
            valido = false;
        } else etResposta2.setError(null);

        if(etResposta3.getText().toString().trim().isEmpty()) {
            etResposta3.setError("Campo obrigatório!");
            valido = false;
        } else etResposta3.setError(null);

        return valido;
    }


}
