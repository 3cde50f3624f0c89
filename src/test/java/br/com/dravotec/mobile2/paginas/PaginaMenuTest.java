/*
 * Tests PaginaMenu after a login made by MainActivityTest.sincronizarEEntrar against a server
 * opened in @Before. Back must go to MainActivity, and the "Funil" button must follow the
 * company's FUNIL_VENDAS flag. After a total sync from PaginaSincronizar, the menu must show the
 * month's budget. One test replaces the server halfway through, so fim stops whichever server the
 * field holds at the end.
 */
package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravotec.mobile2.Espera;
import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonElement;

import java.text.NumberFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The menu's budget ("verba") balance; leaving the menu goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PaginaMenuTest {

    /**
     * Reassigned in funilSoParaQuemTemOFunil; keeping it in a field lets fim stop the replacement
     * instead of the server that is already stopped.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = MainActivityTest.abrir();
    }

    @After
    public void fim() {
        servidor.stop();
        Thread.setDefaultUncaughtExceptionHandler(null); // the pages install DefaultActivityExceptionHandler
    }

    @Test
    public void voltarAbreOLogin() throws Exception {
        Intent menu = MainActivityTest.sincronizarEEntrar(servidor, "MARIA", "456", 2);
        PaginaMenu m = Robolectric.buildActivity(PaginaMenu.class, menu).setup().get();
        // onBackPressed is called directly, and the next started activity must be the login
        // screen.
        m.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    /** A company without the sales funnel gets no "Funil" button (it would do nothing); JOAO's has it. */
    @Test
    public void funilSoParaQuemTemOFunil() throws Exception {
        PaginaMenu comFunil = Robolectric.buildActivity(PaginaMenu.class, MainActivityTest.sincronizarEEntrar(servidor, "JOAO", "123", 1)).setup().get();
        assertTrue(comFunil.findViewById(R.id.btn_funil).isShown());
        // each count stands right after the button it counts
        ViewGroup menu = (ViewGroup) comFunil.findViewById(R.id.btn_vendas).getParent();
        // Checks the layout order: each count view must be the very next child after its button in
        // the same parent.
        assertEquals(menu.indexOfChild(comFunil.findViewById(R.id.btn_vendas)) + 1, menu.indexOfChild(comFunil.findViewById(R.id.tv_nr_vendas)));
        assertEquals(menu.indexOfChild(comFunil.findViewById(R.id.btn_agenda)) + 1, menu.indexOfChild(comFunil.findViewById(R.id.tv_agenda)));

        // The first server is stopped before the second one starts. The second sets FUNIL_VENDAS
        // to "N" on every entry of "empresas".
        servidor.stop();
        servidor = SessaoBase.iniciar(t -> {
            for (JsonElement e : t.get("empresas")) e.getAsJsonObject().addProperty("FUNIL_VENDAS", "N");
        });
        // The same login is repeated against the new server, so the company it syncs carries the
        // changed flag.
        PaginaMenu semFunil = Robolectric.buildActivity(PaginaMenu.class, MainActivityTest.sincronizarEEntrar(servidor, "JOAO", "123", 1)).setup().get();
        assertFalse(semFunil.findViewById(R.id.btn_funil).isShown());
    }

    /** BETO's company (VERBA_NEGATIVA "N") shows the balance. */
    @Test
    public void saldoDaVerbaDoMesAposSincronizar() throws Exception {
        Intent intent = MainActivityTest.sincronizarEEntrar(servidor, "BETO", "2222", 12);
        ActivityController<PaginaMenu> menu = Robolectric.buildActivity(PaginaMenu.class, intent).setup();
        menu.get().findViewById(R.id.btn_sincronizar).performClick();
        // The sync screen that the menu's click opened is obtained through SessaoBase.aberta, and
        // its total sync is started from there.
        PaginaSincronizar s = SessaoBase.aberta(menu.get(), PaginaSincronizar.class);
        s.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        // DATA_SINCRO2 turning non-null is what this wait treats as the end of the background
        // sync.
        Espera.ate(() -> Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null);

        // back on the menu: this month's grant of 80,00
        menu.pause().resume();
        // After the pause and resume, the label is compared with NumberFormat's currency format of
        // 80 in the default locale, so the expected text follows whatever locale the test runs in.
        assertEquals(NumberFormat.getCurrencyInstance().format(80), ((TextView) menu.get().findViewById(R.id.tv_menu_venda_verba)).getText().toString());
    }
}
