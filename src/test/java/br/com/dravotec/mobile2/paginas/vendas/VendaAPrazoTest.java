/*
 * Checks that a term sale is refused for a client whose last purchase is 200 days back. The
 * server's tables are edited before the session starts, then company 5 logs in and a sale is built
 * on the screen and released. The test then reads the message, the reason dialog and the stored
 * status.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * BRUNO's company 5 (MONGOIOS) sells on term only to clients who bought in the last
 * 120 days.
 */
@RunWith(RobolectricTestRunner.class)
public class VendaAPrazoTest {

    private StandinServer servidor;

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void vendaAPrazoParaClienteSemCompraHaMaisDe120DiasNaoELiberada() throws Exception {
        // on the server, client 00009 (boleto) last bought 200 days ago: its last sale date and sale 5001
        servidor = Sessao.iniciar(tabelas -> {
            // Both the client's DT_ULT_VEND and the DT_PEDIDO of sale 5001 are moved back, so
            // neither the client row nor its sale history shows a purchase within 120 days.
            for (JsonElement c : tabelas.get("clientes"))
                if (c.getAsJsonObject().get("COD_CLI").getAsString().equals("00009")) c.getAsJsonObject().addProperty("DT_ULT_VEND", "@hoje-200");
            for (JsonElement v : tabelas.get("vendas"))
                if (v.getAsJsonObject().get("COD_PED").getAsInt() == 5001) v.getAsJsonObject().addProperty("DT_PEDIDO", "@hoje-200 10:00:00");
        });
        Sessao.entrar(servidor, "BRUNO", "555", 5);
        VendaNaTela nova = new VendaNaTela("00009").com("000103", 1, 0);
        // this company asks for the buyer's name
        ((EditText) nova.tela.findViewById(R.id.et_vendas_comprador)).setText("JOSE");

        nova.tela.findViewById(R.id.btn_vendas_liberar_venda).performClick();

        assertEquals("A Venda está incompleta ou não pode ser liberada.", Sessao.mensagem());
        // The reason is read from the dialog shown just before the last one.
        AlertDialog motivo = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("Vendas a prazo são permitidas apenas para clientes que realizaram compras nos últimos 120 dias.", shadowOf(motivo).getMessage().toString());
        // The refused release leaves the stored sale PENDENTE.
        assertEquals("PENDENTE", VendaNaTela.gravada().getSTATUS());
    }
}
