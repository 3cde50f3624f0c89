package br.com.dravotec.mobile2.paginas.clientes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper, the user's way to the client list: the login screen ("Sincronizar", then
 * "Logar"), "Sincronização total" on the menu's sync screen, then "Clientes" on the menu.
 */
final class Fluxo {

    private Fluxo() {
    }

    /** The menu once the company's data are downloaded. */
    static PaginaMenu menu(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class,
                MainActivityTest.sincronizarEEntrar(servidor, login, senha, codEmp)).setup().get();
        menu.findViewById(R.id.btn_sincronizar).performClick();
        PaginaSincronizar sincronizar = Sessao.aberta(menu, PaginaSincronizar.class);
        sincronizar.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        Sessao.esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && "Download finalizado.".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return menu;
    }

    static PaginaListaClientes clientes(PaginaMenu menu) {
        menu.findViewById(R.id.btn_cliente).performClick();
        PaginaListaClientes lista = Sessao.aberta(menu, PaginaListaClientes.class);
        // the search runs 300 ms after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return lista;
    }
}
