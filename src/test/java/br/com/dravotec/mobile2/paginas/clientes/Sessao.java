package br.com.dravotec.mobile2.paginas.clientes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper for the client screens, the user's way to them: the login screen ("Sincronizar",
 * the company, "Logar"), "Sincronização total" on the menu's sync screen, then "Clientes" on the
 * menu.
 */
final class Sessao extends SessaoBase {

    private Sessao() {
    }

    /** A fresh database and the stand-in. */
    static StandinServer servidor() throws Exception {
        return iniciar(null);
    }

    /** The menu once the company's data are downloaded. */
    static PaginaMenu menu(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class, MainActivityTest.sincronizarEEntrar(servidor, login, senha, codEmp)).setup().get();

        menu.findViewById(R.id.btn_sincronizar).performClick();
        PaginaSincronizar sincronizar = aberta(menu, PaginaSincronizar.class);
        sincronizar.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && "Download finalizado.".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return menu;
    }

    /** "Clientes" on the menu. */
    static PaginaListaClientes clientes(PaginaMenu menu) {
        menu.findViewById(R.id.btn_cliente).performClick();
        PaginaListaClientes lista = aberta(menu, PaginaListaClientes.class);
        // the search runs 300 ms after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return lista;
    }

    /** The client picked on the list, then "Editar". */
    static PaginaClientesTabs abas(PaginaListaClientes lista, String codCli) {
        clicarCliente(lista.findViewById(R.id.lv_clientes_lista), codCli);
        lista.findViewById(R.id.btn_clientes_editar).performClick();
        return aberta(lista, PaginaClientesTabs.class);
    }

    /** A tap on the client list's row of the client. */
    static void clicarCliente(ListView lista, String codCli) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Cliente) lista.getAdapter().getItem(i)).getCOD_CLI().equals(codCli)) {
                clicar(lista, i);
                return;
            }
        }
        throw new AssertionError(codCli + " não está na lista");
    }
}
