package br.com.dravotec.mobile2.paginas.produtos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.comunicacao.JsonCNPJ;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonArray;

import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the product and load screens: a fresh database, the stand-in on a free port and
 * a user logged in to a company whose data the app's download chain took from the stand-in.
 */
final class Sessao extends SessaoBase {

    private Sessao() {
    }

    /**
     * The stand-in on stubs/data, or on a copy whose tables (file name without ".json") the test
     * changes first.
     */
    static StandinServer servidor(Consumer<Map<String, JsonArray>> ajuste) throws Exception {
        return iniciar(ajuste);
    }

    /**
     * Points the configuration at the stand-in, takes users, companies and stock locations in
     * through the login screen's "Sincronizar", logs the user in to the company and its first stock
     * location and downloads the rest as "Sincronização total" does.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        configurar(servidor);

        Activity tela = sincronizarNoLogin();
        logado(login, senha, codEmp);

        // "Sincronização total" from its second link on (the first one takes the companies again)
        boolean[] fim = {false};
        new JsonCNPJ(tela, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /** Waits for the message the app shows (ValidacaoUtils.exibeAlerta shows it as a toast). */
    static void aviso(String mensagem) {
        esperar(() -> mensagem.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the dialog on screen with its positive button. */
    static void confirmar() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
