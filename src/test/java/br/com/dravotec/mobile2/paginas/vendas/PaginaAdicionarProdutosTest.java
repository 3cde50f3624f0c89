/*
 * Exercises the two product-adding screens reached from a sale's item page, and a price markup
 * from the client's network. Each test starts the test server and logs in beforehand. It then
 * builds a sale for client 00001 through VendaNaTela, follows the intent the add button queues,
 * and reads back the stored sale with VendaNaTela.gravada. With TELA_VENDA_PRODUTOS saved as 1 the
 * add button opens PaginaAdicionarProdutos; without that setting filtraOsProdutosPeloFornecedor
 * gets PaginaAdicionarProdutos2.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBRedePreco;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.FiltrosVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarProdutos;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarProdutos2;
import br.com.dravotec.mobile2.paginas.PaginaVendasFiltros;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding products on the other product screen and with the filters screen, for JOAO's client 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaAdicionarProdutosTest {

    /**
     * A fresh server is started in inicio for each test and stopped in fim.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        // Stopping the server after each test lets the next inicio start its own. The supplier
        // filter is cleared afterwards because filtraOsProdutosPeloFornecedor sets one through the
        // filters screen.
        servidor.stop();
        // the filters live for the whole process, as in the app
        FiltrosVendas.getInstance().setForn("");
    }

    private static void esperarPesquisa() {
        // idle() runs only the tasks due now. idleFor moves the looper clock 400 ms forward, so a
        // search posted with a delay up to that long also runs before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void adicionaPelaPesquisaDaPrimeiraTela() {
        // the configuration screen's "tela de venda de produtos" set to 1
        Configuracao configuracao = Global.getGlobal().getConfiguracao();
        // The setting is saved before VendaNaTela builds the sale screen, so the add button reads
        // the new value.
        configuracao.setTELA_VENDA_PRODUTOS("1");
        configuracao.gravar();
        VendaNaTela nova = new VendaNaTela("00001");

        nova.tela.findViewById(R.id.btn_vendas_itens_adicionar_produtos).performClick();
        Intent intent = shadowOf(nova.tela).getNextStartedActivity();
        // The saved setting sends the add button to PaginaAdicionarProdutos.
        assertEquals(PaginaAdicionarProdutos.class.getName(), intent.getComponent().getClassName());
        PaginaAdicionarProdutos produtos = Robolectric.buildActivity(PaginaAdicionarProdutos.class, intent).setup().get();
        // searching by description: the supplier search's group choice is not on screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, produtos.findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo).isShown());
        assertEquals("Desconto (%)", ((TextView) produtos.findViewById(R.id.tv_vendas_adicionar_produtos_desconto)).getText().toString());
        ((EditText) produtos.findViewById(R.id.et_vendas_adicionar_produtos_pesquisa)).setText("feijao");
        // Typing "feijao" and letting the search run leaves one product in the list.
        esperarPesquisa();
        ListView lista = produtos.findViewById(R.id.lv_vendas_adicionar_produtos_lista);
        assertEquals(1, lista.getAdapter().getCount());

        // Sessao.clicar chooses the row. Three taps on +1 then make the quantity 3, and confirm
        // writes the item into the sale.
        Sessao.clicar(lista, 0);
        for (int i = 0; i < 3; i++) produtos.findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1).performClick();
        produtos.findViewById(R.id.btn_vendas_adicionar_produtos_confirmar).performClick();

        Venda venda = VendaNaTela.gravada();
        assertEquals(1, venda.getITENS().size());
        assertEquals("000302", venda.getITENS().get(0).getCOD_PROD());
        // The stored sale holds one item, product 000302, with the 3 units tapped.
        assertEquals(3, venda.getITENS().get(0).getQTD(), 0.001);
    }

    @Test
    public void precoDaRedeDoClienteComAcrescimo() {
        // client 00001's network (001) pays 10 % more for the water, as the download stores it
        JsonObject rede = servidor.linhas("rede_preco").get(0);
        // The first network price row gets a VL_ACRE of 10. It is written straight into the local
        // table before the sale is built, so the sale is priced with it and no new download is
        // needed.
        rede.addProperty("VL_ACRE", 10.0);
        new DBRedePreco().gravarRedePreco2(rede);
        new VendaNaTela("00001").com("000103", 1, 0);

        // 12 x 1,98
        assertEquals(1.98, VendaNaTela.gravada().getITENS().get(0).getPRECO(), 0.001);
        // The total is 12 × 1,98 = 23,76. With the 10 % markup, 1,98 is 1,10 times a base of 1,80.
        assertEquals(23.76, VendaNaTela.gravada().getTotalVenda(), 0.001);
    }

    @Test
    public void filtraOsProdutosPeloFornecedor() {
        VendaNaTela nova = new VendaNaTela("00001");
        nova.tela.findViewById(R.id.btn_vendas_itens_adicionar_produtos).performClick();
        // Without a TELA_VENDA_PRODUTOS setting the add button queues PaginaAdicionarProdutos2.
        PaginaAdicionarProdutos2 produtos = Robolectric.buildActivity(PaginaAdicionarProdutos2.class, shadowOf(nova.tela).getNextStartedActivity()).setup().get();
        esperarPesquisa();
        ListView lista = produtos.findViewById(R.id.lv_vendas_adicionar_produtos2_lista);
        // Before any filter the list shows six products.
        assertEquals(6, lista.getAdapter().getCount());
        assertEquals("Desconto (%)", ((TextView) produtos.findViewById(R.id.tv_vendas_adicionar_produtos2_desconto)).getText().toString());

        produtos.findViewById(R.id.btn_vendas_adicionar_produtos2_filtros).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(produtos).getNextStartedActivityForResult();
        // The filters screen is built from the for-result intent and taken only to resume, so the
        // supplier can be chosen before the first layout.
        ActivityController<PaginaVendasFiltros> controle = Robolectric.buildActivity(PaginaVendasFiltros.class, pedido.intent).create().start().resume();
        PaginaVendasFiltros filtros = controle.get();
        // "TODOS" first, then ALFA and BETA. The choice is made before the first layout reports
        // the selections: Robolectric's Spinner.setSelection calls the listener at once, with no
        // row view, where a device reports it on the next layout with the row.
        ((Spinner) filtros.findViewById(R.id.sp_vendas_filtros_fornecedor)).setSelection(1, false);
        // visible() attaches the window so layout runs. Sessao.abaixo compares laid-out positions,
        // and for that the views need them.
        controle.visible();
        shadowOf(Looper.getMainLooper()).idle();
        // The supplier spinner must sit directly under its label.
        assertEquals(filtros.findViewById(R.id.sp_vendas_filtros_fornecedor), Sessao.abaixo(filtros.findViewById(R.id.tv_vendas_filtros_fornecedor)));
        filtros.findViewById(R.id.btn_vendas_filtros_salvar).performClick();
        // Robolectric does not pass results between activities. receiveResult hands the filters
        // screen's result code and intent back to the product screen with the original request
        // intent, as finishing would on a device.
        shadowOf(produtos).receiveResult(pedido.intent, shadowOf(filtros).getResultCode(), shadowOf(filtros).getResultIntent());

        // The filter leaves two products, both from supplier 0001.
        assertEquals(2, lista.getAdapter().getCount());
        for (int i = 0; i < 2; i++) assertEquals("0001", ((Produto) lista.getAdapter().getItem(i)).getCOD_FORN());

        // the cola's row, as laid out: its promotion icon shows, and the other companies' price
        // lines (P1/PDV1...) are not there
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt returns only rows that have been laid out, which is why the looper is idled
        // just before.
        View linha = lista.getChildAt(0);
        ImageView promocao = linha.findViewById(R.id.im_vendas_produtos_promocao);
        // Height above zero proves the icon takes space in the row, not just that it is marked
        // visible.
        assertTrue(promocao.isShown() && promocao.getHeight() > 0 && promocao.getDrawable() != null);
        assertFalse(linha.findViewById(R.id.tv_vendas_produtos_list_item_preco_1).isShown());
    }
}
