package br.com.dravotec.mobile2.paginas.vendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.mobile2.paginas.PaginaTecladoNumerico;
import br.com.dravotec.standin.StandinServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper for the sales screens: a fresh database, the stand-in on a free port, the user
 * logged in and the company's data downloaded by the app's own chain ("Sincronização total").
 */
final class Sessao extends SessaoBase {

    private Sessao() {
    }

    static StandinServer servidor() throws Exception {
        return iniciar(null);
    }

    /**
     * Points the configuration at the stand-in, takes users, companies and stock locations in
     * through the login screen's "Sincronizar", logs in to the company and downloads everything.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        configurar(servidor);

        sincronizarNoLogin();

        logado(login, senha, codEmp);

        // The app asks the server whether the data are released (the stand-in's liberacoes), then
        // the user synchronises before selling.
        Global.isDesatualizado();
        esperar(() -> !"".equals(app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).getString("verifica_sinc_lib", "")));

        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fim = {false};
        new JsonEmpresa(tela, false, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /** A tap on a list row, as the user gives it. */
    static View clicar(ListView lista, int posicao) {
        View linha = SessaoBase.clicar(lista, posicao);
        shadowOf(Looper.getMainLooper()).idle();
        return linha;
    }

    /** The text of the dialog on screen. */
    static String mensagem() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the dialog on screen. */
    static void responder(int botao) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int SIM = DialogInterface.BUTTON_POSITIVE;

    /** Types a value on the app's numeric keypad the screen opened, confirms, and returns it to the screen. */
    static void teclado(Activity tela, String valor) {
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        PaginaTecladoNumerico teclado = Robolectric.buildActivity(PaginaTecladoNumerico.class, pedido.intent).setup().get();
        for (char c : valor.toCharArray()) {
            teclado.findViewById(c == ',' ? R.id.btn_teclado_numerico_virgula
                    : teclado.getResources().getIdentifier("btn_teclado_numerico_" + c, "id", teclado.getPackageName())).performClick();
        }
        teclado.findViewById(R.id.btn_teclado_numerico_confirmar).performClick();
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(teclado).getResultCode(), shadowOf(teclado).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
