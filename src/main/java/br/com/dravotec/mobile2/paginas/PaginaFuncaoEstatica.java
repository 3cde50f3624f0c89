/*
 * Adds two integers typed by the user and shows the total; the title reads "Cadastro: " followed
 * by the "titulo" extra from the launching intent.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class PaginaFuncaoEstatica extends Activity {

    /* =====================================================================================================================
     * 2) ONCREATE
     * ==================================================================================================================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_funcao_estatica);

        TextView textView = (TextView) findViewById(R.id.tv_funcao_estatica_titulo);
        Button btnCalcular =  (Button)findViewById(R.id.btn_funcao_estatica_calcular);
        Button btnCancelar =  (Button)findViewById(R.id.btn_funcao_estatica_cancel);

        //Recupera dados de outra Activity
        Intent intent = getIntent();
        // A missing extra gives null, which the string concatenation below displays as "Cadastro:
        // null".
        String valor = intent.getStringExtra("titulo");

        textView.setText( "Cadastro: " + valor );

        // The two inputs and the result label are looked up again on every click.
        btnCalcular.setOnClickListener( v-> {

            EditText editText1 =  (EditText)findViewById(R.id.et_funcao_estatica_numero_1);
            String num1 = editText1.getText().toString();

            EditText editText2 = (EditText)findViewById(R.id.et_funcao_estatica_numero2);
            String num2 = editText2.getText().toString();

            // Each text is parsed with parseIntDef, passing 0 as the fallback; for example, fields
            // "7" and "5" show 12. The int sum wraps on overflow.
            int numero1 = ValidacaoUtils.parseIntDef(num1,0);
            int numero2 = ValidacaoUtils.parseIntDef(num2,0);
            int total = numero1 + numero2;

            TextView resutado =  (TextView) findViewById(R.id.tv_funcao_estatica_resultado);
            resutado.setText("" + total);

        });

        // Cancel only closes the screen.
        btnCancelar.setOnClickListener( v-> finish() );


    }

}
