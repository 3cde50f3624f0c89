/*
 * Follows a van sale for company 3 from start to finish. The load is opened on PaginaCarga, and a
 * sale of load items is released with a down payment typed into the prompt. The load stock then
 * drops, and closing the load sends the sale and the payment to the server, whose rows are then
 * checked. Each test logs in on a fresh server and stops it afterwards.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.paginas.PaginaCarga;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * For the van seller CARLOS (company 3 sells from an open load and receives money):
 * a sale from the load released with a down payment, sent when the load is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class VendaNaCargaTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "CARLOS", "789", 3);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void entradaSegueComAVendaAoFecharACarga() {
        PaginaCarga carga = Robolectric.buildActivity(PaginaCarga.class).setup().get();
        ((EditText) carga.findViewById(R.id.et_carga_codigo)).setText("1");
        carga.findViewById(R.id.btn_carga_abrir).performClick();
        // Opening the load is awaited through Sessao.esperar, with the success toast as the
        // condition, before any sale draws on the load stock.
        Sessao.esperar(() -> "Carga aberta com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

        // 5 colas and a box of 12 waters from the load, 64,10, with 20,50 paid now
        VendaNaTela nova = new VendaNaTela("00006").com("000101", 0, 5).com("000103", 1, 0);
        nova.tela.findViewById(R.id.btn_vendas_liberar_venda).performClick();
        // For this company a release first asks for the down payment, and only then asks for
        // confirmation.
        assertEquals("Entrada (R$):", Sessao.mensagem());
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("20,50");
        Sessao.responder(Sessao.SIM);
        assertEquals("Você tem certeza que deseja liberar esta venda?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);
        // Five colas left the load, so 55 remain; the load held 60 before this sale.
        assertEquals(55, new DBProduto().getProdutoPorCodigo("000101").getQtd_carga(), 0.001);

        // A new PaginaCarga is built now that the load is open. Closing asks for confirmation, and
        // the wait ends when the open-load panel is visible again.
        PaginaCarga aberta = Robolectric.buildActivity(PaginaCarga.class).setup().get();
        aberta.findViewById(R.id.btn_carga_fechar).performClick();
        Sessao.responder(Sessao.SIM);
        Sessao.esperar(() -> aberta.findViewById(R.id.rl_carga_abrir_carga).getVisibility() == View.VISIBLE);

        JsonObject venda = null;
        // The sale sent from the load is the row carrying COD_BORD, and the loop keeps the last
        // such row. If none arrived, venda stays null and the next line fails.
        for (JsonObject v : servidor.linhas("vendas")) if (v.has("COD_BORD")) venda = v;
        // The load opened with code 1 appears on the sale as 00001.
        assertEquals("00001", venda.get("COD_BORD").getAsString());
        // The total stays at the full 64,10; the down payment does not lower it.
        assertEquals(64.1, venda.get("TOTAL_VENDA").getAsDouble(), 0.001);
        // the down payment, on the first instalment under the code the server gave it
        JsonObject entrada = servidor.linhas("mov_carga").get(0);
        // The movement value and the title value both equal the 20,50 typed, read back as 20.5.
        assertEquals(20.5, entrada.get("VL_MOV").getAsDouble(), 0.001);
        assertEquals(20.5, entrada.get("CONTA_VALOR").getAsDouble(), 0.001);
        assertEquals(entrada.get("CD_CONT_RC").getAsString() + "-1/1", entrada.get("COD_FAT").getAsString());
    }
}
