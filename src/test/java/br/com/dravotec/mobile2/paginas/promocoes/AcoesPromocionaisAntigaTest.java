/*
 * Drives the older promotional-action flow from the sale screen. The setup starts a server whose
 * second volume discount gets a bonus rate of 1, logs in and puts sale 00001 on screen. The test
 * opens the action list from the sale's options, then picks entries from the action's popup menu
 * and steps products in the dialogs those entries open. The order matters: the rice has to be sold
 * first, because the bonus dialog only allows a unit once 10 rice are in the sale. Each helper
 * waits with Sessao.aguarde after its last click, so item then reads what was saved.
 */
package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaListaAcoesPromocionais;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The sale's "Ações promocionais" for a company without DESCONTO_VOLUME2 (the stand-in's companies): the sale screen opens
 * the first action list, whose actions work through a menu and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AcoesPromocionaisAntigaTest {

    private StandinServer servidor;
    private PaginaVendas vendas;

    @Before
    public void inicio() throws Exception {
        // "a cada 10 arroz ganhe 1 feijão": one bonus unit per 10 (the data file says 0)
        servidor = Sessao.servidor(t -> t.get("descontos_volume").get(1).getAsJsonObject().addProperty("DESC_PERC", 1.0));
        Sessao.entrar(servidor, "JOAO", "123", 1);
        vendas = Sessao.vendaNaTela("00001");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    /** Taps the action and picks the menu entry. */
    private static void menu(GridView grade, String descricao, int entrada) {
        // Searches every adapter position by description, not just the visible rows. The first
        // match wins.
        for (int i = 0; i < grade.getAdapter().getCount(); i++) {
            if (((JuncaoAcaoPromocional) grade.getAdapter().getItem(i)).getDescricao().equals(descricao)) {
                Sessao.clicar(grade, i);
                // This is the popup the tap just opened. It is read right after clicar, before any
                // other popup can become the latest.
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                // findItem takes the menu resource id given as entrada and returns null for an id
                // that is not in this menu.
                MenuItem item = popup.getMenu().findItem(entrada);
                // Calls the popup's listener directly through its shadow, the way a user's pick
                // would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                // Waits for the work the pick starts, so the next step finds its dialog or its
                // saved item.
                Sessao.aguarde();
                return;
            }
        }
        throw new AssertionError(descricao + " não está na lista");
    }

    /** In the dialog on screen, steps the product up with the button (times over) and confirms. */
    private static void dialogo(int idCodigo, String codigo, int botao, int vezes) {
        // Works on the dialog shown at the moment, so it has to come after the menu pick that
        // opened it.
        AlertDialog dialogo = Sessao.dialogo();
        ListView lista = dialogo.getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter for its position, and its own buttons are
            // clicked.
            View linha = lista.getAdapter().getView(i, null, lista);
            if (((TextView) linha.findViewById(idCodigo)).getText().toString().equals(codigo)) {
                // Here two clicks of the mais10 button give 12 units, as the test asserts, so one
                // click is not simply ten units.
                for (int v = 0; v < vezes; v++) linha.findViewById(botao).performClick();
                // Confirms as soon as the first matching row has been stepped. Later rows are not
                // looked at.
                dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Sessao.aguarde();
                return;
            }
        }
        throw new AssertionError(codigo + " não está no diálogo");
    }

    /**
     * Reloads the global sale's items first, so it sees what the dialogs saved. It returns the
     * first item with that product and type, or null; the test uses V for the sold rice and B for
     * the bonus bean.
     */
    private static VendaItens item(String codProd, String tipo) {
        Global.getGlobal().venda.carregarItens();
        for (VendaItens i : Global.getGlobal().venda.getITENS()) if (i.getCOD_PROD().equals(codProd) && i.getTIPO().equals(tipo)) return i;
        return null;
    }

    @Test
    public void vendeOsRequisitadosEBonificaPeloMenu() {
        // The options entry opens PaginaListaAcoesPromocionais, the first list, which is checked
        // through the class passed here.
        PaginaListaAcoesPromocionais lista = Sessao.opcao(vendas, R.id.tv_popup_vendas_opcoes_acoes_promocionais, 999, PaginaListaAcoesPromocionais.class);
        GridView grade = lista.findViewById(R.id.gv_pagina_bonificacao_volume_list);
        String acao = "A CADA 10 ARROZ GANHE 1 FEIJAO";

        menu(grade, acao, R.id.menu_lv_pagina_bonificacao_volume_produtos_requisitos);
        dialogo(R.id.tv_list_produtos_requisitados_bonificacao_volume_cod, "000301", R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10, 2);
        assertEquals(12, item("000301", "V").getQTD(), 0.001);

        // With 12 rice at one bonus per 10, the action allows 1 whole bonus unit, and the neutral
        // button shows it.
        menu(grade, acao, R.id.menu_lv_pagina_bonificacao_volume_produtos_bonifica);
        assertEquals("Total: 1", Sessao.dialogo().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // One bean is exactly the allowed total, so the save goes through and shows the success
        // notice.
        dialogo(R.id.tv_list_produtos_bonificados_bonificacao_volume_cod, "000302", R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1, 1);
        assertEquals(1, item("000302", "B").getQTD(), 0.001);
        assertEquals("Alterações aplicadas com sucesso.", Sessao.aviso());
    }
}
