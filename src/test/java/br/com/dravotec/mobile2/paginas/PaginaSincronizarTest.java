package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import br.com.dravotec.mobile2.Espera;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync screen, opened from the menu: "Sincronização total" downloads the seller's data (his clients only). */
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
        Thread.setDefaultUncaughtExceptionHandler(null); // the pages install DefaultActivityExceptionHandler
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
        // the chain ends by recording the sync date
        Espera.ate(() -> Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null);

        assertEquals("MERCADO BOM PRECO LTDA", DBCliente.getCliente("00001").getNOME_CLI());
        assertNull(DBCliente.getCliente("00004"));
        assertEquals("N", DBConfiguracao.getConfiguracao().getERRO_SINCRONIZACAO());
    }
}
