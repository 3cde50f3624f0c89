/*
 * Checks the product lots dialog ("Vencimentos") of PaginaAdicionarProdutos2. The test logs a user
 * in to company 1 and puts a hand-built Venda in Global, so the add-products screen has a sale to
 * work on. It then long-presses the row of product 000101, picks the popup's vencimentos item,
 * waits until the lots dialog replaces the progress dialog, and reads its rows. The test starts
 * the server itself, and Sessao.fim in @After stops it.
 */
package br.com.dravotec.mobile2.paginas.produtos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarProdutos2;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The "Vencimentos" of a product (long press in the sale's add-products screen) asks the
 * server for the product's stored lots and lists them, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class VencimentosProdutoTest {

    /**
     * Assigned inside the test and read by fim afterwards.
     */
    private StandinServer servidor;

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void lotesDoProdutoComSecaoEVencimento() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        // the sale of client 00001 the sale screen hands to its "Adicionar produto"
        Venda venda = new Venda();
        // Only these fields are filled; the random UUID makes each run's sale distinct.
        venda.setUUID(UUID.randomUUID().toString());
        venda.setCOD_VEN("001");
        venda.setCOD_EMP(1);
        venda.setCOD_CLI("00001");
        venda.setTIPO_FAT("BOL");
        venda.setCOD_FORM("002");
        venda.setTABELA(1);
        // The screen finds its sale in Global.venda, so the sale must be set before the activity
        // is built.
        Global.getGlobal().venda = venda;
        PaginaAdicionarProdutos2 produtos = Robolectric.buildActivity(PaginaAdicionarProdutos2.class).setup().get();
        // 400 ms of looper time lets the list's delayed load run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        ListView lista = produtos.findViewById(R.id.lv_vendas_adicionar_produtos2_lista);
        int linha = 0;
        while (!((Produto) lista.getAdapter().getItem(linha)).getCOD().equals("000101")) linha++;
        // Calls the long-click listener directly with a row view from the adapter, passing the row
        // index as both position and id.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(linha, null, lista), linha, linha);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the popup's listener for the vencimentos item as a tap would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_lv_pagina_adicionar_produtos_vencimentos));
        // the list, once the "Buscando vencimentos" progress is gone
        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vencimentos do produto 000101:", shadowOf(alerta).getTitle().toString());
        ListAdapter lotes = alerta.getListView().getAdapter();
        assertEquals(2, lotes.getCount());
        // Passing a null parent is enough to build the row's view for reading its text.
        View primeiro = lotes.getView(0, null, null);
        assertEquals("REFRIGERANTE COLA 2L", texto(primeiro, R.id.tv_list_item_listview_produto_armazenado_desc_prod));
        assertEquals("Lote: LT2401", texto(primeiro, R.id.tv_list_item_listview_produto_armazenado_lote));
        assertEquals("Seção: CORREDOR A", texto(primeiro, R.id.tv_list_item_listview_produto_armazenado_secao));
        // The quantity is shown as the double's plain toString, "120.0".
        assertEquals("120.0", texto(primeiro, R.id.tv_list_item_listview_produto_armazenado_qtd2));
        // The expected expiry is today plus 90 days in dd/MM/yyyy, so the assertion depends on the
        // run date.
        String vencimento = LocalDate.now().plusDays(90).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("Venc: " + vencimento, texto(primeiro, R.id.tv_list_item_listview_produto_armazenado_data));
        assertEquals("Lote: LT2402", texto(lotes.getView(1, null, null), R.id.tv_list_item_listview_produto_armazenado_lote));
    }
}
