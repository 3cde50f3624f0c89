package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import br.com.dravotec.mobile2.Espera;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync screen, opened from the menu: "Sincronização total" downloads the seller's clients. */
@RunWith(RobolectricTestRunner.class)
public class PaginaSincronizarTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = MainActivityTest.abrir();
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void sincronizacaoTotalBaixaOsClientes() throws Exception {
        Intent menu = MainActivityTest.sincronizarEEntrar(servidor, "JOAO", "123", 1);
        PaginaMenu m = Robolectric.buildActivity(PaginaMenu.class, menu).setup().get();
        m.findViewById(R.id.btn_sincronizar).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(PaginaSincronizar.class.getName(), intent.getComponent().getClassName());

        PaginaSincronizar s = Robolectric.buildActivity(PaginaSincronizar.class, intent).setup().get();
        s.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        Espera.ate(() -> !DBCliente.getClientes(new String[]{""}, "", false, false).isEmpty());
    }
}
