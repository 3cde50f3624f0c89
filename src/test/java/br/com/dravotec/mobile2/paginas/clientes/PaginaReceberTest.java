/*
 * Checks how payments are received on the client tab screen for CARLOS with load 00001 open. Each
 * test starts from a logged-in session, the opened load and the tabs of client 00006. It runs the
 * round trips between activities by hand: it clicks, takes the started intent from the shadow,
 * builds the next activity from it, and delivers the result back with receiveResult. Outcomes are
 * read from the database, with the load's movements from DBMovCarga and the client's open titles
 * from DBContasReceber.
 */
package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.comunicacao.JsonCarga;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaReceberPagamento;
import br.com.dravotec.mobile2.paginas.PaginaReceberTitulo;
import br.com.dravotec.mobile2.paginas.PaginaTecladoNumerico;
import br.com.dravotec.standin.StandinServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The van seller CARLOS, with his load open, receives from client 00006 (one title of
 * R$ 350,00) on the client's "Contas" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaReceberTest {

    private StandinServer servidor;
    private PaginaClientesTabs abas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        PaginaMenu menu = Sessao.menu(servidor, "CARLOS", "789", 3);
        // the load is opened as the load screen's "Abrir" does
        String[] aberta = {null};
        new JsonCarga(menu, "00001", r -> aberta[0] = r);
        // JsonCarga replies through the callback, so setup waits for that reply before going on.
        Sessao.esperar(() -> aberta[0] != null);
        assertEquals("OK", aberta[0]);
        // The tabs must be opened after the load, which the payment screens need.
        abas = Sessao.abas(Sessao.clientes(menu), "00006");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    /**
     * Load movements for load "00001", read fresh on each call.
     */
    private static List<MovCarga> movimentos() {
        return new DBMovCarga().getMovCarga("00000501", "00001", 0, false);
    }

    /**
     * Also returns the request through pedido, which the caller needs to deliver the payment's
     * result back to the tabs.
     */
    private PaginaReceberPagamento receberPagamento(ShadowActivity.IntentForResult[] pedido) {
        abas.findViewById(R.id.btn_clientes_contas_receber_pagamento).performClick();
        pedido[0] = shadowOf(abas).getNextStartedActivityForResult();
        // The tabs pass the client code on to the payment screen.
        assertEquals("00006", pedido[0].intent.getStringExtra("COD_CLI"));
        return Robolectric.buildActivity(PaginaReceberPagamento.class, pedido[0].intent).setup().get();
    }

    @Test
    public void pagamentoDigitadoNoTecladoAbateDoTitulo() {
        ShadowActivity.IntentForResult[] pedidoPagamento = new ShadowActivity.IntentForResult[1];
        PaginaReceberPagamento pagamento = receberPagamento(pedidoPagamento);

        // Clicking the value field starts the numeric keypad for a result.
        pagamento.findViewById(R.id.et_receber_pagamento_valor).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(pagamento).getNextStartedActivityForResult();
        PaginaTecladoNumerico teclado = Robolectric.buildActivity(PaginaTecladoNumerico.class, pedido.intent).setup().get();
        assertEquals("Valor do Pagamento:", ((TextView) teclado.findViewById(R.id.tv_teclado_numerico_label)).getText().toString());
        // Keys 1, 0, 0, comma, 5 build "100,5", which the keypad returns as "100,50".
        for (int tecla : new int[]{R.id.btn_teclado_numerico_1, R.id.btn_teclado_numerico_0, R.id.btn_teclado_numerico_0,
                R.id.btn_teclado_numerico_virgula, R.id.btn_teclado_numerico_5}) {
            teclado.findViewById(tecla).performClick();
        }
        teclado.findViewById(R.id.btn_teclado_numerico_confirmar).performClick();
        assertEquals("100,50", shadowOf(teclado).getResultIntent().getStringExtra("resultado"));

        // The keypad's result goes back to the payment screen under the payment screen's own
        // request.
        shadowOf(pagamento).receiveResult(pedido.intent, shadowOf(teclado).getResultCode(), shadowOf(teclado).getResultIntent());
        pagamento.findViewById(R.id.btn_receber_pagamento_confirmar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pagamento).getResultCode());
        // The tabs then receive the payment's result, just as the real return would deliver it.
        shadowOf(abas).receiveResult(pedidoPagamento[0].intent, Activity.RESULT_OK, shadowOf(pagamento).getResultIntent());

        assertEquals(1, movimentos().size());
        assertEquals(100.5, movimentos().get(0).getVL_MOV(), 0.001);
        // The single title of 350.00 less 100.50 leaves 249.50 open.
        assertEquals(249.5, new DBContasReceber().getContasReceberPorCliente("00006").get(0).getaReceber(), 0.001);
    }

    @Test
    public void pagamentoAcimaDoAbertoERecusado() {
        PaginaReceberPagamento pagamento = receberPagamento(new ShadowActivity.IntentForResult[1]);
        pagamento.findViewById(R.id.et_receber_pagamento_valor).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(pagamento).getNextStartedActivityForResult();
        // what the keypad gives back for 400
        shadowOf(pagamento).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("resultado", "400"));
        pagamento.findViewById(R.id.btn_receber_pagamento_confirmar).performClick();

        // 400 exceeds the 350.00 open, so the payment is refused.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("O valor digitado é superior ao total de títulos do cliente!"));
        // Nothing is recorded, and the screen stays open for a new amount.
        assertTrue(movimentos().isEmpty());
        assertFalse(pagamento.isFinishing());
    }

    @Test
    public void tituloRecebidoInteiroSaiDaLista() {
        ListView titulos = abas.findViewById(R.id.lv_relatorio_titulos);
        // Selects the client's only title.
        Sessao.clicar(titulos, 0);
        abas.findViewById(R.id.btn_clientes_contas_receber_pagamento_titulo).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(abas).getNextStartedActivityForResult();
        PaginaReceberTitulo titulo = Robolectric.buildActivity(PaginaReceberTitulo.class, pedido.intent).setup().get();
        assertEquals("EMPORIO DA PRACA LTDA", ((TextView) titulo.findViewById(R.id.tv_receber_titulo_cliente)).getText().toString());

        // Confirmed without typing, so the whole 350.00 of the title is received.
        titulo.findViewById(R.id.btn_receber_titulo_confirmar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(titulo).getResultCode());
        shadowOf(abas).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(titulo).getResultIntent());

        assertEquals(350.0, movimentos().get(0).getVL_MOV(), 0.001);
        // The paid title leaves both the database and the list on the tabs.
        assertTrue(new DBContasReceber().getContasReceberPorCliente("00006").isEmpty());
        assertEquals(0, titulos.getAdapter().getCount());
    }
    @Test
    public void parteDeUmTituloFicaRegistrada() {
        Sessao.clicar(abas.findViewById(R.id.lv_relatorio_titulos), 0);
        abas.findViewById(R.id.btn_clientes_contas_receber_pagamento_titulo).performClick();
        PaginaReceberTitulo titulo = Robolectric.buildActivity(PaginaReceberTitulo.class,
                shadowOf(abas).getNextStartedActivityForResult().intent).setup().get();
        titulo.findViewById(R.id.et_receber_titulo_valor).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(titulo).getNextStartedActivityForResult();
        // Keypad result of 100, part of the 350.00 title.
        shadowOf(titulo).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("resultado", "100"));
        titulo.findViewById(R.id.btn_receber_titulo_confirmar).performClick();

        // One movement of 100 is recorded for the part payment.
        assertEquals(1, movimentos().size());
        assertEquals(100.0, movimentos().get(0).getVL_MOV(), 0.001);
    }
}
