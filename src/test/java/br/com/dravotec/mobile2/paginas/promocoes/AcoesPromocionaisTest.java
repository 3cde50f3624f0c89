/*
 * Exercises the second promotional-action list and the three action screens it starts. The setup
 * logs in, puts sale 00020 on screen and opens the list. abrirAcao taps a visible row and returns
 * the recorded start request, and each test then builds that activity from the captured intent,
 * steps product rows and confirms. Results are checked by reloading the global sale's items
 * through item. The request code tells which screen was started: 10 for volume discount, 12 for
 * volume bonus, 13 for the promotional table.
 */
package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalBonVolume;
import br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalDescVolume;
import br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalTabelaPromocional;
import br.com.dravotec.mobile2.paginas.PaginaListaAcoesPromocionais2;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sale's "Ações promocionais" list (LUCIA's company works with DESCONTO_VOLUME2, so
 * the sale screen opens the second list) and the three kinds of action it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AcoesPromocionaisTest {

    private StandinServer servidor;
    /**
     * The list activity opened in setup. abrirAcao and the result replay in the table test both
     * use this one instance.
     */
    private PaginaListaAcoesPromocionais2 lista;

    @Before
    public void inicio() throws Exception {
        // With null the server runs on its data as it is, with no patch.
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "LUCIA", "2020", 10);
        PaginaVendas vendas = Sessao.vendaNaTela("00020");
        // For this login the options entry opens PaginaListaAcoesPromocionais2, which is checked
        // through the class passed here.
        lista = Sessao.opcao(vendas, R.id.tv_popup_vendas_opcoes_acoes_promocionais, 999, PaginaListaAcoesPromocionais2.class);
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private ShadowActivity.IntentForResult abrirAcao(String descricao) {
        GridView grade = lista.findViewById(R.id.gv_pagina_bonificacao_volume_list);
        // Runs pending main-looper work, so the grid has laid out its children before they are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only children that are laid out are searched, so an action that is off screen is not
        // found and the call fails. This checks that the user can reach the action.
        for (int i = 0; i < grade.getChildCount(); i++) {
            // Child i sits at adapter position firstVisible + i, because a grid's children start
            // at its first visible row.
            int posicao = grade.getFirstVisiblePosition() + i;
            if (((JuncaoAcaoPromocional) grade.getAdapter().getItem(posicao)).getDescricao().equals(descricao)) {
                // the row the user sees and taps
                View linha = grade.getChildAt(i);
                assertTrue(linha.isShown() && linha.getHeight() > 0);
                // Runs the grid's item listener with the real row, as a tap would.
                grade.performItemClick(linha, posicao, grade.getAdapter().getItemId(posicao));
                // The listener starts the action screen for a result. The shadow records that
                // intent and its request code instead of starting it.
                return shadowOf(lista).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError(descricao + " não está na lista");
    }

    private static VendaItens item(Venda venda, String codProd, String tipo) {
        // Reloads the given sale's items from storage, then returns the first match for product
        // and type, or null.
        venda.carregarItens();
        for (VendaItens i : venda.getITENS()) if (i.getCOD_PROD().equals(codProd) && i.getTIPO().equals(tipo)) return i;
        return null;
    }

    @Test
    public void descontoPorVolumeVendeOsDozeComCincoPorCento() {
        ShadowActivity.IntentForResult pedido = abrirAcao("LEVE 12 REFRIGERANTES 2L COM 5% DE DESCONTO");
        assertEquals(10, pedido.requestCode);
        // setup creates, starts and resumes the screen with the captured intent, so it reads the
        // action from that intent's extras.
        PaginaAcaoPromocionalDescVolume tela = Robolectric.buildActivity(PaginaAcaoPromocionalDescVolume.class, pedido.intent).setup().get();

        ListView requisitados = tela.findViewById(R.id.lv_acao_promocional_desc_volume_lista_requisitados);
        // the list has room: the action's details above the tabs scroll
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // More than 40% of the window height shows the list is not squeezed out by the details
        // above it.
        assertTrue(requisitados.isShown() && requisitados.getHeight() > 0.4 * tela.getWindow().getDecorView().getHeight());
        View cola = linha(requisitados, R.id.tv_list_produtos_requisitados_bonificacao_volume_cod, "000101");
        // two boxes of 6
        cola.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10).performClick();
        cola.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10).performClick();
        // Confirming saves the items in the background, so aguarde comes before the sale is read.
        tela.findViewById(R.id.btn_acao_promocional_desc_volume_confirmar).performClick();
        Sessao.aguarde();

        VendaItens item = item(Global.getGlobal().venda, "000101", "V");
        assertNotNull(item);
        assertEquals(12, item.getQTD(), 0.001);
        // The 12 units meet the action's minimum, so the item gets the 5% discount and keeps
        // action id 1.
        assertEquals(5, item.getDESC_PERC(), 0.001);
        assertEquals(1, item.getID_DESCONTO_VOLUME());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // The screen shows the quantity now sold, with a comma as the decimal separator.
        assertEquals("12,00", texto(tela, R.id.tv_acao_promocional_desc_volume_requisitado_atual));
    }

    @Test
    public void bonificacaoPorVolumeDaUmFeijaoACadaDezArroz() {
        ShadowActivity.IntentForResult pedido = abrirAcao("A CADA 10 ARROZ GANHE 1 FEIJAO");
        assertEquals(12, pedido.requestCode);
        PaginaAcaoPromocionalBonVolume tela = Robolectric.buildActivity(PaginaAcaoPromocionalBonVolume.class, pedido.intent).setup().get();

        // tab "Vender": two boxes of rice
        ListView requisitados = tela.findViewById(R.id.lv_acao_promocional_bon_volume_lista_requisitados);
        View arroz = linha(requisitados, R.id.tv_list_produtos_requisitados_bonificacao_volume_cod, "000301");
        arroz.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10).performClick();
        arroz.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10).performClick();
        tela.findViewById(R.id.btn_acao_promocional_bon_volume_confirmar).performClick();
        Sessao.aguarde();
        assertEquals(12, item(Global.getGlobal().venda, "000301", "V").getQTD(), 0.001);
        // Once 12 rice are sold, the allowed bonus reads 1,00.
        assertEquals("Permitido:   1,00", texto(tela, R.id.tv_acao_promocional_bon_volume_bonificado_permitido));

        // tab "Bonificar": one bean, then a second one is more than allowed
        tela.getTabHost().setCurrentTab(1);
        ListView bonificados = tela.findViewById(R.id.lv_acao_promocional_bon_volume_lista_bonificados);
        View feijao = linha(bonificados, R.id.tv_list_produtos_bonificados_bonificacao_volume_cod, "000302");
        feijao.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1).performClick();
        tela.findViewById(R.id.btn_acao_promocional_bon_volume_confirmar).performClick();

        VendaItens bonus = item(Global.getGlobal().venda, "000302", "B");
        assertEquals(1, bonus.getQTD(), 0.001);
        // The bonus item records id 2, the volume-bonus action.
        assertEquals(2, bonus.getID_DESCONTO_VOLUME());
        assertEquals("1,00", texto(tela, R.id.tv_acao_promocional_bon_volume_bonificado_atual));
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());

        // The row is built again from the adapter, so the second click starts from the row's
        // present state.
        feijao = linha(bonificados, R.id.tv_list_produtos_bonificados_bonificacao_volume_cod, "000302");
        feijao.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1).performClick();
        tela.findViewById(R.id.btn_acao_promocional_bon_volume_confirmar).performClick();
        // A second bean would make 2 against 1 allowed, so the screen refuses with this message
        // and the bonus stays at 1.
        assertEquals("Quantidade maior que a permitida (1,00).", Sessao.mensagem());
        assertEquals(1, item(Global.getGlobal().venda, "000302", "B").getQTD(), 0.001);
    }

    @Test
    public void tabelaPromocionalVendeSeisColasAoPrecoDaPromocao() {
        ShadowActivity.IntentForResult pedido = abrirAcao("PROMOCAO REFRIGERANTES");
        assertEquals(13, pedido.requestCode);
        // The intent carries the table's header id as a string extra.
        assertEquals("10", pedido.intent.getStringExtra("ID_PROMOCAO_CAB"));
        PaginaAcaoPromocionalTabelaPromocional tela = Robolectric.buildActivity(PaginaAcaoPromocionalTabelaPromocional.class, pedido.intent).setup().get();

        ListView itens = tela.findViewById(R.id.lv_acao_promocional_tabela_promocional_lista_requisitados);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(itens.isShown() && itens.getHeight() > 0.4 * tela.getWindow().getDecorView().getHeight());
        // Table rows show the code with a "Cod: " prefix, so the text to match includes it.
        View cola = linha(itens, R.id.tv_list_item_produto_promocao_itn_cod, "Cod: 000101");
        // Here one click of mais10 gives 6 units, as the test asserts below.
        cola.findViewById(R.id.btn_list_item_produto_promocao_itn_mais10).performClick();
        tela.findViewById(R.id.btn_acao_promocional_tabela_promocional_confirmar).performClick();
        Sessao.aguarde();

        VendaItens item = item(Global.getGlobal().venda, "000101", "V");
        assertEquals(6, item.getQTD(), 0.001);
        assertEquals(101, item.getID_PROMOCAO_ITN());
        assertEquals(7.9, item.getPRECO(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());

        // back on the list, which reloads on the result
        tela.finish();
        // Replaying RESULT_OK into the list makes it reload on the result. The grid still holds
        // the same 3 actions.
        shadowOf(lista).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        GridView grade = lista.findViewById(R.id.gv_pagina_bonificacao_volume_list);
        assertEquals(3, grade.getAdapter().getCount());
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The row of the list whose code view shows the code. */
    private static View linha(ListView lista, int idCodigo, String codigo) {
        // Builds each row fresh and compares the shown text exactly. It returns the first match
        // and fails when there is none.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            if (((TextView) v.findViewById(idCodigo)).getText().toString().equals(codigo)) return v;
        }
        throw new AssertionError(codigo + " não está na lista");
    }
}
