/*
 * Exercises the sale screen for a new sale in JOAO's company 1 under Robolectric, each test on a
 * fresh server and login. Tests build the sale through VendaNaTela, giving a client and items.
 * They drive buttons, dialogs and the numeric keypad through Sessao's helpers. Then they check
 * both the screen and the sale as saved, read back with VendaNaTela.gravada. Dialogs and posted
 * work only run when the main looper is idled, so each assertion after a click relies on an idle,
 * either here or inside a Sessao helper.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.Assinatura;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCombo2;
import br.com.dravotec.standin.StandinServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sale screen (PaginaMenu "Vendas", "Novo") for JOAO's client 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaVendasTest {

    private StandinServer servidor;
    /**
     * Every test that sets nova also sets tela to nova.tela, so the two always refer to the same
     * sale.
     */
    private VendaNaTela nova;
    private PaginaVendas tela;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    /**
     * Opens a new sale for client 00001, the client most tests use.
     */
    private void novaVenda() {
        nova = new VendaNaTela("00001");
        tela = nova.tela;
    }

    /**
     * Reads the text of the view with that id; the cast fails with ClassCastException if the view
     * is not a TextView.
     */
    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void novaVendaParaUmCliente() {
        novaVenda();

        // Choosing the client fills in its name and the sale's defaults: billing type BOL, form
        // 002 and status PENDENTE until the sale is released.
        assertEquals("MERCADO BOM PRECO LTDA", texto(R.id.et_vendas_nome));
        Venda venda = Global.getGlobal().venda;
        assertEquals("00001", venda.getCOD_CLI());
        assertEquals("BOL", venda.getTIPO_FAT());
        assertEquals("002", venda.getCOD_FORM());
        assertEquals("PENDENTE", venda.getSTATUS());
        // each label above its own field; the parent sale's code and the commission (company 1
        // doesn't show it on the sale) are not on screen
        shadowOf(Looper.getMainLooper()).idle();
        // Layout has run because the looper was idled above; each pair checks that Sessao.abaixo
        // finds the field directly under its label.
        assertEquals(tela.findViewById(R.id.tv_vendas_descontoME), Sessao.abaixo(tela.findViewById(R.id.tv_vendas_descontoME_label)));
        assertEquals(tela.findViewById(R.id.tv_vendas_troca), Sessao.abaixo(tela.findViewById(R.id.tv_vendas_troca_label)));
        assertEquals(tela.findViewById(R.id.sp_vendas_tabela_preco), Sessao.abaixo(tela.findViewById(R.id.tv_vendas_tabela_preco)));
        assertEquals(tela.findViewById(R.id.et_vendas_itens_desconto), Sessao.abaixo(tela.findViewById(R.id.tv_vendas_itens_desc)));
        // isShown is false if the view or any of its ancestors is hidden, so these checks hold
        // whichever of them is hidden.
        assertFalse(tela.findViewById(R.id.et_vendas_venda_pai_codigo).isShown());
        assertFalse(tela.findViewById(R.id.tv_vendas_comissao).isShown());
    }

    @Test
    public void trocarATabelaRecalculaOsPrecos() {
        novaVenda();
        nova.comDoisItens();

        Spinner tabelas = tela.findViewById(R.id.sp_vendas_tabela_preco);
        // tables 1 to 5 of the seller (VEN_TAB); the second is table 2
        tabelas.setSelection(1, false);
        // The selection change is handled on the main looper; running it for 100 ms lets the
        // recalculation prompt appear before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("O preços serão recalculados. Deseja continuar?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        Venda venda = VendaNaTela.gravada();
        // Worked: with table 2 prices, 12 x 1,89 = 22,68 and 2 x 8,61 = 17,22, which sum to 39,90.
        assertEquals(2, venda.getTABELA());
        // 12 x 1,89 + 2 x 8,61
        assertEquals(39.9, venda.getTotalVenda(), 0.001);
    }

    @Test
    public void adicionaDoisItens() {
        novaVenda();
        nova.comDoisItens();

        // the items tab lists them
        tela.getTabHost().setCurrentTabByTag("Itens");
        // The tab switch shows on screen only after the looper runs; before that the list has no
        // height and no rows.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView itens = tela.findViewById(R.id.lv_vendas_itens_lista_itens);
        // Together the three checks require a list that is laid out and has rows, not just one
        // that exists.
        assertTrue(itens.isShown() && itens.getHeight() > 0 && itens.getChildCount() > 0);
        // the row shows the item, not the key that groups it ("codProd:000103item:.1.tipo:V")
        assertFalse(itens.getChildAt(0).findViewById(R.id.tv_vendas_itens_pai_list_item_codigo).isShown());
        // the quantity under its label
        TextView qtd = itens.getChildAt(0).findViewById(R.id.tv_vendas_itens_pai_list_item_qtd_1);
        // Joins the label with the value beneath it so that one assertion covers both.
        assertEquals("Qtd.|12", qtd.getText() + "|" + ((TextView) Sessao.abaixo(qtd)).getText());

        Venda venda = VendaNaTela.gravada();
        assertEquals(2, venda.getITENS().size());
        // Items keep the order in which they were added, so the water 000103 comes first.
        assertEquals("000103", venda.getITENS().get(0).getCOD_PROD());
        assertEquals(12, venda.getITENS().get(0).getQTD(), 0.001);
        // Worked: 12 x 1,80 = 21,60 plus 2 x 8,20 = 16,40 gives 38,00.
        assertEquals(2, venda.getITENS().get(1).getQTD(), 0.001);
        // 12 x 1,80 + 2 x 8,20
        assertEquals(38.0, venda.getTotalVenda(), 0.001);
    }

    @Test
    public void editaUmItem() {
        novaVenda();
        nova.comDoisItens();

        // Position 1 is the first row, the water, as the code loaded into the editor shows.
        nova.selecionarItem(1);
        assertEquals("000103", ((EditText) tela.findViewById(R.id.et_vendas_itens_codigo)).getText().toString());
        // the discount is typed as a percentage (the configuration's TIPO_DESCONTO)
        assertEquals("Desconto (%)", texto(R.id.tv_vendas_itens_desc));
        // Each field opens the numeric keypad for a result, and Sessao.teclado consumes the next
        // result request, so every click must be followed by its own teclado call in this order.
        tela.findViewById(R.id.et_vendas_itens_qtd).performClick();
        Sessao.teclado(tela, "24");
        tela.findViewById(R.id.et_vendas_itens_desconto).performClick();
        Sessao.teclado(tela, "5");
        tela.findViewById(R.id.btn_vendas_itens_editar_produtos).performClick();

        // Worked: 24 x 1,80 = 43,20, and 5 % of that is 2,16, which leaves 41,04.
        VendaItens item = VendaNaTela.gravada().getITENS().get(0);
        assertEquals(24, item.getQTD(), 0.001);
        assertEquals(5, item.getDESC_PERC(), 0.001);
        // 24 x 1,80 less 5 %
        assertEquals(41.04, item.getTotal(), 0.001);
    }

    @Test
    public void removeUmItem() {
        novaVenda();
        nova.comDoisItens();

        // Position 2 is the second item, so removing it leaves only the water 000103.
        nova.selecionarItem(2);
        tela.findViewById(R.id.btn_vendas_itens_remover_produtos).performClick();
        // The removal waits for this confirmation; nothing is removed until SIM is tapped.
        assertEquals("Você tem certeza que deseja excluir este item?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        Venda venda = VendaNaTela.gravada();
        assertEquals(1, venda.getITENS().size());
        assertEquals("000103", venda.getITENS().get(0).getCOD_PROD());
    }

    @Test
    public void descontoNaVenda() {
        // 8 colas and a guarana: 75,90, whose 5 % (3,795) is cut to 3,79
        nova = new VendaNaTela("00002").com("000101", 1, 2).com("000102", 0, 1);
        // In com, the counts 1 and 2 give 8 colas and the counts 4 and 0 below give 24, so the
        // first count is boxes of 6. At 8,50 each, 8 colas cost 68,00, and the guarana 7,90 makes
        // 75,90.
        tela = nova.tela;

        tela.findViewById(R.id.btn_vendas_desconto).performClick();
        Sessao.teclado(tela, "5");
        tela.findViewById(R.id.btn_vendas_salvar).performClick();

        Venda venda = VendaNaTela.gravada();
        assertEquals(5, venda.getDESCONTO_PERCENTUAL(), 0.001);
        // Worked: 5 % of 75,90 is 3,795, which is stored as 3,79 by cutting, not rounding up. The
        // total is 75,90 - 3,79 = 72,11.
        assertEquals(3.79, venda.getDESCONTO_VALOR(), 0.001);
        assertEquals(72.11, venda.getTotalVenda(), 0.001);
        // The screen shows money with a dollar sign and a decimal point, while the keypad takes a
        // comma.
        assertEquals("$3.79", texto(R.id.tv_vendas_desconto));
        assertEquals("$72.11", texto(R.id.tv_vendas_total));
    }

    @Test
    public void descontoEmValorAcimaDoMaximoERecusado() {
        // the discount typed in reais: 30,00 off 24 colas (204,00) is 14,7 %, above the company's 10 %
        Global.getGlobal().getConfiguracao().setTIPO_DESCONTO("valor");
        // The discount type was changed to a value in reais before the screen is built, so the
        // screen opens already using it.
        nova = new VendaNaTela("00002").com("000101", 4, 0);
        tela = nova.tela;

        tela.findViewById(R.id.btn_vendas_desconto).performClick();
        Sessao.teclado(tela, "30");

        // Worked: 30,00 / 204,00 is about 14,7 %, which is over the 10 % limit, so a toast refuses
        // it and the saved percentage stays 0.
        assertEquals("Certifique-se que o desconto é válido!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, VendaNaTela.gravada().getDESCONTO_PERCENTUAL(), 0.001);
    }

    @Test
    public void precoComTresCasasFicaComDuas() {
        // the water's price typed with one decimal too many on the keypad
        precoDaAgua("2,005");

        // 2,005 is kept as 2,00, not rounded up to 2,01.
        assertEquals(2.0, VendaNaTela.gravada().getITENS().get(0).getPRECO(), 0.001);
    }

    /** A new sale with the two items, the water's price then typed on the keypad and saved. */
    private void precoDaAgua(String digitado) {
        novaVenda();
        nova.comDoisItens();
        // Selecting the water loads it into the editor, and clicking the price field opens the
        // keypad that takes the typed value.
        nova.selecionarItem(1);
        tela.findViewById(R.id.et_vendas_itens_preco).performClick();
        Sessao.teclado(tela, digitado);
        tela.findViewById(R.id.btn_vendas_itens_editar_produtos).performClick();
    }

    @Test
    public void ajustaOsPrecosATabela() {
        // the water sold at 2,00 instead of the table's 1,80
        precoDaAgua("2,00");
        assertEquals(2.0, VendaNaTela.gravada().getITENS().get(0).getPRECO(), 0.001);

        // The options button shows a PopupWindow, which is found as the application's latest
        // popup.
        tela.findViewById(R.id.btn_opcoes).performClick();
        PopupWindow opcoes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        opcoes.getContentView().findViewById(R.id.tv_popup_vendas_opcoes_ajustar_precos).performClick();
        assertEquals("Deseja ajustar o preço de toos os itens desta venda para o da tabela atual?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        // After the adjustment the water is back at table 1's price of 1,80.
        assertEquals(1.8, VendaNaTela.gravada().getITENS().get(0).getPRECO(), 0.001);
    }

    @Test
    public void adicionaUmCombo() {
        novaVenda();

        // The combo button opens an alert dialog whose view is an expandable list of combos; the
        // first group is combo ID 1.
        tela.findViewById(R.id.btn_vendas_itens_combo).performClick();
        AlertDialog combos = ShadowAlertDialog.getLatestAlertDialog();
        ExpandableListView lista = (ExpandableListView) shadowOf(combos).getView();
        assertEquals(1, ((ItemListAdapterCombo2) lista.getExpandableListAdapter()).getCombo(0).getID_COMBO());
        // Clicking the first group's view at position 0 selects that combo before OK is pressed.
        lista.performItemClick(lista.getExpandableListAdapter().getGroupView(0, false, null, lista), 0, 0);
        combos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The quantity prompt is posted, so the looper is idled before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        // how many kits: the picker starts at 1
        assertEquals("Digite a quantidade desejada", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        // "Ajustar preços" keeps the combo's prices (table 1: 7,50 and 1,60) and the sale is released
        tela.findViewById(R.id.btn_opcoes).performClick();
        // The adjustment must leave combo items at the combo's prices, and only then is the sale
        // released.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_vendas_opcoes_ajustar_precos).performClick();
        Sessao.responder(Sessao.SIM);
        nova.liberada();

        Venda venda = VendaNaTela.gravada();
        assertEquals("LIBERADO", venda.getSTATUS());
        assertEquals(2, venda.getITENS().size());
        for (VendaItens item : venda.getITENS()) {
            assertEquals(1, item.getID_COMBO());
            // Worked for one kit: 2 of 000101 at 7,50 and 6 of the other product at 1,60.
            assertEquals(item.getCOD_PROD().equals("000101") ? 2 : 6, item.getQTD(), 0.001);
            assertEquals(item.getCOD_PROD().equals("000101") ? 7.5 : 1.6, item.getPRECO_TABELA(), 0.001);
        }
    }

    @Test
    public void assinaAVenda() throws Exception {
        novaVenda();

        tela.findViewById(R.id.btn_venda_assinatura).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        // The sale screen asks for the signature with request code 6.
        assertEquals(6, pedido.requestCode);
        Assinatura assinatura = Robolectric.buildActivity(Assinatura.class, pedido.intent).setup().get();
        View area = ((ViewGroup) assinatura.findViewById(R.id.fl_assinatura)).getChildAt(0);
        // A down, move and up stroke draws on the signature view, the first child of the frame, so
        // there is something to save.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        assinatura.findViewById(R.id.btn_assinatura_salvar).performClick();
        assertTrue(assinatura.isFinishing());

        // Hands the signature screen's result code and intent back to the sale screen.
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(assinatura).getResultCode(), shadowOf(assinatura).getResultIntent());
        String arquivo = VendaNaTela.gravada().getAssinatura();
        // The image file is named after the sale's ID, and bytes 1 to 3 of a PNG file read "PNG".
        assertTrue(arquivo.endsWith("/" + Global.getGlobal().venda.getID() + ".png"));
        byte[] png = Files.readAllBytes(new File(arquivo).toPath());
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void salvaAVenda() {
        novaVenda();
        nova.comDoisItens();

        ((EditText) tela.findViewById(R.id.et_vendas_obs)).setText("ENTREGAR PELA MANHA");
        tela.findViewById(R.id.btn_vendas_salvar).performClick();

        assertEquals("Venda Salva", ShadowToast.getTextOfLatestToast());
        assertEquals("ENTREGAR PELA MANHA", VendaNaTela.gravada().getOBS());
    }

    @Test
    public void liberaAVenda() {
        novaVenda();
        nova.comDoisItens();
        // Reads the stock of 000302 for this sale before release, so the drop can be measured.
        double estoqueAntes = new DBProduto().getProdutoPorCodigo("000302").getEstoqueB(Global.getGlobal().venda);

        nova.liberada();

        assertEquals("LIBERADO", VendaNaTela.gravada().getSTATUS());
        // Release takes the 2 units of 000302 out of stock and closes the screen.
        assertEquals(estoqueAntes - 2, new DBProduto().getProdutoPorCodigo("000302").getEstoqueB(Global.getGlobal().venda), 0.001);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void vendaAlemDoEstoqueNaoELiberada() {
        novaVenda();
        // a box of 10 beans, with 5 in stock
        nova.com("000302", 1, 0);

        // One box of 10 asks for 10 units when only 5 are in stock, so release is refused.
        tela.findViewById(R.id.btn_vendas_liberar_venda).performClick();

        assertEquals("A Venda está incompleta ou não pode ser liberada.", Sessao.mensagem());
        // The message dialog is on top of the product list, so the list is the second to last
        // dialog shown.
        AlertDialog produtos = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("O seguintes produtos não passaram na validação. Favor verificar.", shadowOf(produtos).getTitle().toString());
        assertEquals("PENDENTE", VendaNaTela.gravada().getSTATUS());
    }

    @Test
    public void ajudaAbreAPaginaDeAjuda() {
        novaVenda();

        tela.findViewById(R.id.btn_vendas_itens_ajuda).performClick();

        // Help opens an ACTION_VIEW intent for a page whose query names the sales section.
        Intent ajuda = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ajuda.getAction());
        assertEquals("https://app.empresa.example/ajuda-mobile?tipo=vendas", ajuda.getDataString());
    }
}
