package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.comunicacao.JsonCNPJ;
import br.com.dravotec.mobile2.comunicacao.SessaoComServidor;
import br.com.dravotec.mobile2.paginas.PaginaRelatorios;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test base for the report screens: the stand-in and a logged-in user (SessaoComServidor), money
 * as a Brazilian device shows it, and the user's gestures on a report: open it, pick dates in its
 * pickers, search, read its list and totals.
 */
@Config(qualifiers = "pt-rBR")
public abstract class RelatorioBase extends SessaoComServidor {

    /**
     * The login screen's download (users, companies), then "Sincronização total" from the link
     * after the companies' one, which the login has just done.
     */
    protected void entrarEBaixar(int codEmp, String codFunc) throws Exception {
        entrar(codEmp, codFunc);
        boolean[] fim = {false};
        ValidacaoUtils.verificaConexao(tela, true, false, () -> new JsonCNPJ(tela, true, r -> fim[0] = true));
        esperar(() -> fim[0]);
    }

    /** The report screen, built from the intent the reports menu starts for it. */
    <T extends Activity> T abrir(Class<T> relatorio) {
        return Robolectric.buildActivity(relatorio, new Intent(tela, relatorio)).setup().get();
    }

    /** The menu button, then (for "Metas" and "Vendas") the popup's item; the screen it starts. */
    static <T extends Activity> T peloMenu(int botao, int item, Class<T> relatorio) {
        PaginaRelatorios menu = Robolectric.buildActivity(PaginaRelatorios.class).setup().get();
        menu.findViewById(botao).performClick();
        if (item != 0) {
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(View.VISIBLE, popup.findViewById(item).getVisibility());
            popup.findViewById(item).performClick();
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(relatorio.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(relatorio, intent).setup().get();
    }

    /** A tap on a date field, then the day picked in the picker that opens, and OK. */
    static void data(Activity tela, int campo, int dias) {
        Calendar dia = dia(dias);
        tela.findViewById(campo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo instanceof DatePickerDialog) {
            ((DatePickerDialog) dialogo).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        } else {
            seletor(dialogo.getWindow().getDecorView()).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        }
        ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void periodo(Activity tela, int inicio, int fim, int dias1, int dias2) {
        data(tela, inicio, dias1);
        data(tela, fim, dias2);
    }

    private static DatePicker seletor(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker d = seletor(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }

    /** Today moved by the given number of days. */
    static Calendar dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c;
    }

    /** A tap on the search button, then the wait for the server's answer. */
    void pesquisar(Activity tela, int botao) throws InterruptedException {
        tela.findViewById(botao).performClick();
        esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The message of the alert on screen, or null. */
    static String alerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return alerta != null && alerta.isShowing() ? shadowOf(alerta).getMessage().toString() : null;
    }

    /** The texts a list row shows, joined by "|". */
    static String linha(ListView lista, int posicao) {
        StringBuilder sb = new StringBuilder();
        textos(lista.getAdapter().getView(posicao, null, lista), sb);
        return sb.toString().replace('\u00a0', ' ');
    }

    static String linha(Activity tela, int lista, int posicao) {
        return linha((ListView) tela.findViewById(lista), posicao);
    }

    private static void textos(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    static int linhas(Activity tela, int id) {
        ListView lista = tela.findViewById(id);
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
    }
}
