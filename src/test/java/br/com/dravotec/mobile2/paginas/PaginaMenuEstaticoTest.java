/*
 * Walks from PaginaMenuEstatico's button to PaginaFuncaoEstatica. The recorded intent is replayed
 * to build the second screen. Its title must be the intent's "titulo" extra prefixed with
 * "Cadastro: ", its calculate button must show 17 + 25 as "42", and its cancel button must finish
 * it.
 */
package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo menu opens the static page, which adds two numbers. */
@RunWith(RobolectricTestRunner.class)
public class PaginaMenuEstaticoTest {

    /** The pages install DefaultActivityExceptionHandler as the default handler: put it back. */
    @After
    public void tratadorPadrao() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void botaoAbreAPaginaQueSomaDoisNumeros() {
        PaginaMenuEstatico menu = Robolectric.buildActivity(PaginaMenuEstatico.class).setup().get();
        menu.findViewById(R.id.btn_vendas).performClick();
        // Robolectric does not launch the target screen; getNextStartedActivity only hands back
        // the intent the click asked to start.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(PaginaFuncaoEstatica.class.getName(), intent.getComponent().getClassName());

        // Building the page with that same intent keeps the "titulo" extra that the title check
        // reads.
        PaginaFuncaoEstatica f = Robolectric.buildActivity(PaginaFuncaoEstatica.class, intent).setup().get();
        assertEquals("Cadastro: " + intent.getStringExtra("titulo"), ((TextView) f.findViewById(R.id.tv_funcao_estatica_titulo)).getText().toString());
        ((EditText) f.findViewById(R.id.et_funcao_estatica_numero_1)).setText("17");
        ((EditText) f.findViewById(R.id.et_funcao_estatica_numero2)).setText("25");
        f.findViewById(R.id.btn_funcao_estatica_calcular).performClick();
        assertEquals("42", ((TextView) f.findViewById(R.id.tv_funcao_estatica_resultado)).getText().toString());

        f.findViewById(R.id.btn_funcao_estatica_cancel).performClick();
        assertTrue(f.isFinishing());
    }
}
