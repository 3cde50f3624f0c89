package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaSugestoesMongoios;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 55: the CRM suggestions of a client, asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class PaginaSugestoesMongoiosTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void mostraAsSugestoesDoClienteEscolhido() {
        PaginaSugestoesMongoios tela = Robolectric.buildActivity(PaginaSugestoesMongoios.class).setup().get();

        tela.findViewById(R.id.tv_sugestoes_cliente).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(PaginaListaClientes.class.getName(), pedido.intent.getComponent().getClassName());
        assertEquals("s", pedido.intent.getStringExtra("selecao"));
        // the client list in selection mode returns the client chosen
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("codCliente", "00001"));
        ListView sugestoes = tela.findViewById(R.id.lv_sugestoes);
        Sessao.esperar(() -> sugestoes.getAdapter() != null);

        assertEquals("00001 - MERCADO BOM PRECO LTDA", ((TextView) tela.findViewById(R.id.tv_sugestoes_cliente)).getText().toString());
        assertEquals(2, sugestoes.getAdapter().getCount());
        assertTrue(sugestoes.getAdapter().getItem(0).toString().startsWith("000101 - REFRIGERANTE COLA 2L\nQtd: 24"));
    }
}
