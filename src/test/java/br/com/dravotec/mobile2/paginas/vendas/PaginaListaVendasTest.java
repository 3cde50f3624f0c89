/*
 * Tests the sales list screen: searching by situation or by client name, the per-sale "Mais" sheet
 * that sends or removes a sale, and the delivery status dialog of a sent sale. One test checks
 * that removing a released sale with an automatic bonus restores stock. Before each test the
 * server's first company is changed, the server started and a login made. Each test then builds
 * sales through VendaNaTela, opens PaginaListaVendas, and drives it through the helpers below.
 * Confirmations are answered with Sessao.responder, replies are awaited with Sessao.esperar, and
 * results are checked on screen and in the local database.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaListaVendas;
import br.com.dravotec.standin.StandinServer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The sales list (PaginaMenu "Vendas"), for JOAO. */
@RunWith(RobolectricTestRunner.class)
public class PaginaListaVendasTest {

    /**
     * The server is started in inicio for each test and stopped in fim.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        // the company lets its sellers choose the billing company, which each sale then shows
        servidor = Sessao.iniciar(t -> t.get("empresas").get(0).getAsJsonObject().addProperty("EDITA_EMPRESA_FATURAR", "S"));
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    private static ListView vendas(PaginaListaVendas lista) {
        return lista.findViewById(R.id.lv_lista_venda_lista);
    }

    private static Venda venda(PaginaListaVendas lista, int posicao) {
        // Positions follow the adapter's order. The item is cast to Venda, which is what the
        // list's adapter holds.
        return (Venda) vendas(lista).getAdapter().getItem(posicao);
    }

    /** Search by situation (the screen's default key), the situation chosen in its spinner. */
    private static PaginaListaVendas listaPorSituacao(int situacao) {
        // setup() takes the list to resumed. The spinner listener and the search it triggers run
        // only when the main looper is idled afterwards.
        PaginaListaVendas lista = Robolectric.buildActivity(PaginaListaVendas.class).setup().get();
        ((Spinner) lista.findViewById(R.id.sp_lista_venda_situacao)).setSelection(situacao);
        shadowOf(Looper.getMainLooper()).idle();
        return lista;
    }

    /** "Mais" on the sale tapped, then an entry of its sheet. */
    private static void mais(PaginaListaVendas lista, int entrada) {
        // Tapping the first sale shows its button row.
        Sessao.clicar(vendas(lista), 0);
        // the button row fits the screen: "Mais" is there to tap
        View botao = lista.findViewById(R.id.btn_vendas_list_mais);
        // The button must be laid out with a width and with its right edge inside its parent, so a
        // row too wide for the screen fails with the given message.
        assertTrue("\"Mais\" fora da tela", botao.isShown() && botao.getWidth() > 0 && botao.getRight() <= ((View) botao.getParent()).getWidth());
        botao.performClick();
        // The latest dialog is the bottom sheet that "Mais" opened. The entry is looked up in it
        // by id.
        BottomSheetDialog folha = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        folha.findViewById(entrada).performClick();
        // Idling runs what the entry posts, such as the confirmation dialog the callers read next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pesquisaPeloNomeDoCliente() {
        // One local sale with two items is made for client 00002.
        new VendaNaTela("00002").comDoisItens();
        PaginaListaVendas lista = Robolectric.buildActivity(PaginaListaVendas.class).setup().get();
        ((Spinner) lista.findViewById(R.id.sp_lista_venda_chave_pesquisa)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) lista.findViewById(R.id.et_lista_venda_pesquisa)).setText("bar do ze");
        // The typed search needs the clock moved forward by 400 ms, not just idled, before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // the sale made now and the one downloaded from the server
        assertEquals(2, vendas(lista).getAdapter().getCount());
        // the list has room: the filters the key shows in turn share one place
        assertTrue(vendas(lista).isShown() && vendas(lista).getHeight() > 0.4 * lista.getWindow().getDecorView().getHeight());
        // Both sales returned belong to client 00002.
        for (int i = 0; i < 2; i++) assertEquals("00002", venda(lista, i).getCOD_CLI());
        // under its label
        View linha = vendas(lista).getChildAt(0);
        // The label's bottom equals the company text's top, so the two are stacked with no gap.
        // The company text begins with " - ".
        TextView rotulo = linha.findViewById(R.id.tv_venda_list_item_emp_fat_label);
        TextView empresa = linha.findViewById(R.id.tv_venda_list_item_emp_fat);
        assertTrue(rotulo.isShown());
        assertEquals(" - DISTRIBUIDORA MODELO #1", empresa.getText().toString());
        assertEquals(rotulo.getBottom(), empresa.getTop());
    }

    @Test
    public void enviaUmaVendaLiberada() {
        new VendaNaTela("00001").comDoisItens().liberada();
        // The UUID is kept so that the sale can be found both in the list and in the server's
        // data.
        String uuid = Global.getGlobal().venda.getUUID();
        // Situation position 1 lists released sales, so the sale just released comes first.
        PaginaListaVendas lista = listaPorSituacao(1);
        assertEquals(uuid, venda(lista, 0).getUUID());

        mais(lista, R.id.tv_popup_lista_vendas_enviar);
        assertEquals("Deseja realmente enviar a venda?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);
        // Sending goes to the server, so the test waits until the success message is shown.
        Sessao.esperar(() -> "Venda enviada com sucesso!".equals(Sessao.mensagem()));

        JsonObject recebida = null;
        // The sale is matched on the server by UUID, since the server gives it its own order code.
        for (JsonObject v : servidor.linhas("vendas")) if (uuid.equals(v.get("UUID").getAsString())) recebida = v;
        assertEquals("00001", recebida.get("COD_CLI").getAsString());
        assertEquals(2, recebida.getAsJsonArray("ITENS").size());
        // the code the server gave the order is kept with the sale
        Venda enviada = new DBVenda().getVenda(Global.getGlobal().venda.getID()).get(0);
        assertEquals("ENVIADO", enviada.getSTATUS());
        // The order code the server gave, COD_PED, must be stored locally as CODIGO, with status
        // ENVIADO.
        assertEquals(recebida.get("COD_PED").getAsString(), enviada.getCODIGO());
    }

    @Test
    public void removeUmaVenda() {
        new VendaNaTela("00001").comDoisItens();
        int id = Global.getGlobal().venda.getID();
        // Situation position 0 lists the unreleased sale just made.
        PaginaListaVendas lista = listaPorSituacao(0);
        assertEquals(id, venda(lista, 0).getID());

        mais(lista, R.id.tv_popup_lista_vendas_remover_venda);
        assertEquals("Você tem certeza que deseja excluir este item?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        // Removal deletes the sale from the database and from the list's adapter.
        assertTrue(new DBVenda().getVenda(id).isEmpty());
        assertEquals(0, vendas(lista).getAdapter().getCount());
    }

    /** Released with an automatic bonus, then removed: the stock of both products is as before. */
    @Test
    public void removeUmaVendaLiberadaComBonificacaoAutomatica() {
        // the rule "a cada 10 arroz ganhe 1 feijao" bonifies on release, as the download stores it
        JsonObject regra = servidor.linhas("descontos_volume").get(1);
        // The second volume-discount rule is made automatic and written straight to the local
        // table before the sale is built.
        regra.addProperty("BON_AUTO", "S");
        DBDescontoVolume.gravarDescontoVolume(new DescontoVolume(regra));
        new VendaNaTela("00002").com("000301", 1, 4).liberada();
        // After release the second item has type "B", the bonus.
        assertEquals("B", VendaNaTela.gravada().getITENS().get(1).getTIPO());
        // After release product 000301's stock is 290, 10 below the 300 it returns to after
        // removal. 000302 reads 5 both times.
        assertEquals(290, estoque("000301"), 0.001);
        assertEquals(5, estoque("000302"), 0.001);

        PaginaListaVendas lista = listaPorSituacao(1);
        mais(lista, R.id.tv_popup_lista_vendas_remover_venda);
        Sessao.responder(Sessao.SIM);

        // Removing the released sale returns the 10 units to 000301.
        assertEquals(300, estoque("000301"), 0.001);
        assertEquals(5, estoque("000302"), 0.001);
    }

    private static double estoque(String codProd) {
        // Stock is read through getEstoqueB with the current sale held in Global.
        return new DBProduto().getProdutoPorCodigo(codProd).getEstoqueB(Global.getGlobal().venda);
    }

    @Test
    public void statusDeEntregaDeUmaVendaEnviada() {
        // No sale is built here. The sale found for "bom preco" comes from the server's data.
        PaginaListaVendas lista = Robolectric.buildActivity(PaginaListaVendas.class).setup().get();
        ((Spinner) lista.findViewById(R.id.sp_lista_venda_chave_pesquisa)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) lista.findViewById(R.id.et_lista_venda_pesquisa)).setText("bom preco");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        ListView lv = vendas(lista);
        View linha = lv.getAdapter().getView(0, null, lv);
        // The long-click listener is called directly with an adapter-built row. Its popup menu's
        // item handler is then called through the shadow.
        lv.getOnItemLongClickListener().onItemLongClick(lv, linha, 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem entrega = menu.getMenu().findItem(R.id.menu_lv_vendas_pagina_list_vendas_entrega);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(entrega);
        // Delivery status comes from the server, so the test waits until the alert exists and its
        // list view is set.
        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()) != null);

        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries sale number 1001, and the list holds three status entries.
        assertEquals("Status de entrega - Venda 1001", shadowOf(status).getTitle().toString());
        assertEquals(3, ((ListView) shadowOf(status).getView()).getAdapter().getCount());
    }
}
