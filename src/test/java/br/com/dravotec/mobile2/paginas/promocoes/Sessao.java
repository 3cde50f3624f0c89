package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonCNPJ;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonArray;

import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the promotion screens: a fresh database, the stand-in on a free port, the user
 * logged in, the company's data downloaded by the app's own download chain, and a sale on the
 * sale screen, which opens the promotion screens.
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
     * through the login screen's "Sincronizar", logs in to the company and downloads the rest.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        configurar(servidor);
        sincronizarNoLogin();
        logado(login, senha, codEmp);

        // "Sincronização total" from its second link on (the first one takes the companies again)
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fim = {false};
        new JsonCNPJ(tela, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /** A new sale of the client on the sale screen, as the client list's "Vender" opens it. */
    static PaginaVendas vendaNaTela(String codCli) {
        Activity clientes = Robolectric.buildActivity(Activity.class).setup().get();
        ValidacaoUtils.novaVenda(clientes, codCli);
        shadowOf(Looper.getMainLooper()).idle();
        PaginaVendas vendas = Robolectric.buildActivity(PaginaVendas.class, shadowOf(clientes).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return vendas;
    }

    /**
     * The sale screen's "Opções" entry, tapped: the screen it opens (started with the request
     * code given, -1 for none), created from the sale screen's intent.
     */
    static <T extends Activity> T opcao(PaginaVendas vendas, int entrada, int requestCode, Class<T> tela) {
        vendas.findViewById(R.id.btn_opcoes).performClick();
        View opcao = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entrada);
        assertEquals(View.VISIBLE, opcao.getVisibility());
        opcao.performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(vendas).getNextStartedActivityForResult();
        assertEquals(tela.getName(), pedido.intent.getComponent().getClassName());
        assertEquals(requestCode, pedido.requestCode);
        return Robolectric.buildActivity(tela, pedido.intent).setup().get();
    }

    /**
     * A screen the sale screen opens from an "Opções" entry this company doesn't show: the sale
     * saved and handed over in Global as the entry does, then the screen.
     */
    static <T extends Activity> T opcaoOculta(PaginaVendas vendas, Class<T> tela) {
        Global.getGlobal().venda.gravar();
        return Robolectric.buildActivity(tela, new Intent(vendas, tela)).setup().get();
    }

    /** Lets the 500 ms the screens wait after showing their "Aguarde..." pass. */
    static void aguarde() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The dialog on screen. */
    static AlertDialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String mensagem() {
        return shadowOf(dialogo()).getMessage().toString();
    }

    /** The last short notice (toast) shown. */
    static String aviso() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
