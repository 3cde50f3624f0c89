package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;

/**
 * Teclado numérico do aplicativo. Mostra o rótulo do extra "LABEL" e devolve o valor digitado
 * com duas casas (ex. "150,50") no extra "resultado" com RESULT_OK; cancelar devolve
 * RESULT_CANCELED. Aberto pelas telas de recebimento e por ValidacaoUtils.tecladoNumerico.
 */
public class PaginaTecladoNumerico extends Activity {

    private TextView tvLabel;
    private TextView tvValor;

    private static final int[] BOTOES_DIGITOS = {R.id.btn_teclado_numerico_0, R.id.btn_teclado_numerico_1,
            R.id.btn_teclado_numerico_2, R.id.btn_teclado_numerico_3, R.id.btn_teclado_numerico_4,
            R.id.btn_teclado_numerico_5, R.id.btn_teclado_numerico_6, R.id.btn_teclado_numerico_7,
            R.id.btn_teclado_numerico_8, R.id.btn_teclado_numerico_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_teclado_numerico);

        if (!Global.getGlobal().isDebugging()) new DefaultActivityExceptionHandler(this);

        tvLabel = findViewById(R.id.tv_teclado_numerico_label);
        tvValor = findViewById(R.id.tv_teclado_numerico_valor);

        tvLabel.setText(getIntent().getStringExtra("LABEL"));

        eventoBotoes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    public void eventoBotoes() {
        for (int i = 0; i < BOTOES_DIGITOS.length; i++) {
            final String digito = String.valueOf(i);
            findViewById(BOTOES_DIGITOS[i]).setOnClickListener(v -> tvValor.append(digito));
        }

        // Uma vírgula só; no início vira "0,".
        findViewById(R.id.btn_teclado_numerico_virgula).setOnClickListener(v -> {
            String valor = tvValor.getText().toString();
            if (valor.contains(",")) return;
            tvValor.setText(valor.isEmpty() ? "0," : valor + ",");
        });

        findViewById(R.id.btn_teclado_numerico_apagar).setOnClickListener(v -> {
            String valor = tvValor.getText().toString();
            if (!valor.isEmpty()) tvValor.setText(valor.substring(0, valor.length() - 1));
        });

        // O valor vazio também volta: cada tela decide o que fazer com ele.
        findViewById(R.id.btn_teclado_numerico_confirmar).setOnClickListener(v -> {
            Intent resultado = new Intent();
            resultado.putExtra("resultado", comDuasCasas(tvValor.getText().toString()));
            setResult(RESULT_OK, resultado);
            finish();
        });

        findViewById(R.id.btn_teclado_numerico_cancelar).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * O valor com duas casas ("5" dá "5,00", "2,5" dá "2,50"): as telas o põem em campos cuja
     * máscara lê os dígitos como centavos. Vazio fica vazio.
     */
    public static String comDuasCasas(String valor) {
        if (valor.isEmpty()) return valor;
        if (!valor.contains(",")) valor += ",";
        while (valor.length() - valor.indexOf(',') <= 2) valor += "0";
        return valor.substring(0, valor.indexOf(',') + 3);
    }
}
