package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.comunicacao.JsonCarga;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaReceberPagamento;
import br.com.dravotec.mobile2.paginas.PaginaReceberTitulo;
import br.com.dravotec.mobile2.paginas.PaginaTecladoNumerico;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 34: the van seller CARLOS, with his load open, receives from client 00006 (one title of
 * R$ 350,00) on its "Contas" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaReceberTest {

    private StandinServer servidor;
    private PaginaClientesTabs abas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "CARLOS", "789", 3);
        // the load is opened as the load screen's "Abrir" does
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        String[] aberta = {null};
        new JsonCarga(tela, "00001", r -> aberta[0] = r);
        Sessao.esperar(() -> aberta[0] != null);
        assertEquals("OK", aberta[0]);

        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Sessao.clicar(lista.findViewById(R.id.lv_clientes_lista), 0);
        lista.findViewById(R.id.btn_clientes_editar).performClick();
        abas = Sessao.aberta(lista, PaginaClientesTabs.class);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    private static double aReceber() {
        return new DBContasReceber().getContasReceberPorCliente("00006").get(0).getaReceber();
    }

    @Test
    public void pagamentoDigitadoNoTecladoAbateDoTitulo() {
        abas.findViewById(R.id.btn_clientes_contas_receber_pagamento).performClick();
        ShadowActivity.IntentForResult pedidoPagamento = shadowOf(abas).getNextStartedActivityForResult();
        PaginaReceberPagamento pagamento = Robolectric.buildActivity(PaginaReceberPagamento.class, pedidoPagamento.intent).setup().get();

        pagamento.findViewById(R.id.et_receber_pagamento_valor).performClick();
        ShadowActivity.IntentForResult pedidoTeclado = shadowOf(pagamento).getNextStartedActivityForResult();
        PaginaTecladoNumerico teclado = Robolectric.buildActivity(PaginaTecladoNumerico.class, pedidoTeclado.intent).setup().get();
        assertEquals("Valor do Pagamento:", ((TextView) teclado.findViewById(R.id.tv_teclado_numerico_label)).getText().toString());
        for (int id : new int[]{R.id.btn_teclado_numerico_1, R.id.btn_teclado_numerico_0, R.id.btn_teclado_numerico_0,
                R.id.btn_teclado_numerico_virgula, R.id.btn_teclado_numerico_5}) {
            teclado.findViewById(id).performClick();
        }
        teclado.findViewById(R.id.btn_teclado_numerico_confirmar).performClick();
        assertEquals("100,5", shadowOf(teclado).getResultIntent().getStringExtra("resultado"));

        shadowOf(pagamento).receiveResult(pedidoTeclado.intent, shadowOf(teclado).getResultCode(), shadowOf(teclado).getResultIntent());
        pagamento.findViewById(R.id.btn_receber_pagamento_confirmar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pagamento).getResultCode());
        List<MovCarga> movimentos = new DBMovCarga().getMovCarga("00000501", "00001", 0, false);
        assertEquals(1, movimentos.size());
        assertEquals(100.5, movimentos.get(0).getVL_MOV(), 0.001);
        assertEquals(249.5, aReceber(), 0.001);
    }

    @Test
    public void tituloRecebidoInteiroSaiDaLista() {
        ListView titulos = abas.findViewById(R.id.lv_relatorio_titulos);
        Sessao.clicar(titulos, 0);
        abas.findViewById(R.id.btn_clientes_contas_receber_pagamento_titulo).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(abas).getNextStartedActivityForResult();
        assertEquals("00000501", pedido.intent.getStringExtra("CD_CONT_RC"));
        PaginaReceberTitulo titulo = Robolectric.buildActivity(PaginaReceberTitulo.class, pedido.intent).setup().get();

        titulo.findViewById(R.id.btn_receber_titulo_confirmar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(titulo).getResultCode());
        shadowOf(abas).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(titulo).getResultIntent());

        assertEquals(350.0, new DBMovCarga().getMovCarga("00000501", "00001", 0, false).get(0).getVL_MOV(), 0.001);
        assertTrue(new DBContasReceber().getContasReceberPorCliente("00006").isEmpty());
        assertEquals(0, titulos.getAdapter().getCount());
    }
}
