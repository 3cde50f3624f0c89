package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: leaving the menu goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PaginaMenuTest {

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
        m.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
