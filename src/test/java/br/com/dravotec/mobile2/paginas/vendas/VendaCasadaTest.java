/*
 * Checks company 11's sale screen. Choosing client 00021 on a new sale raises its sale alert, and
 * releasing a sale with product 000301 alone is refused. The validation list then names the
 * product and the quantity of its required companion. Each test starts the server and logs in
 * before it runs, and stops the server afterwards.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaListaVendas;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao.ItemValidacaoProduto;
import br.com.dravotec.standin.StandinServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * For RAFAEL at the SOL company: the client's sale alert when the sale takes the client,
 * and the linked product ("venda casada") the release asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class VendaCasadaTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "RAFAEL", "2121", 11);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void alertaDoClienteEFeijaoQueOArrozExige() {
        // The sale is reached from the main menu here, so the sales list is the activity the
        // Vendas button starts, obtained through Sessao.aberta.
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        menu.findViewById(R.id.btn_vendas).performClick();
        VendaNaTela nova = new VendaNaTela(Sessao.aberta(menu, PaginaListaVendas.class), "00021");
        // The alert appears as soon as the client is set on the sale, before any item, and it is
        // answered SIM before items are added.
        assertEquals("RECEBE MERCADORIA SOMENTE A TARDE", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);

        // rice without the beans it is sold with: the release lists what is missing
        nova.com("000301", 0, 1);
        // At this point the sale holds a single unit of 000301 and nothing else.
        nova.tela.findViewById(R.id.btn_vendas_liberar_venda).performClick();
        assertEquals("A Venda está incompleta ou não pode ser liberada.", Sessao.mensagem());
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        // The validation list is the dialog shown before the last one. Its ListView adapter holds
        // one ItemValidacaoProduto per product that failed.
        AlertDialog lista = (AlertDialog) dialogos.get(dialogos.size() - 2);
        assertEquals("O seguintes produtos não passaram na validação. Favor verificar.", shadowOf(lista).getTitle().toString());
        ItemValidacaoProduto item = (ItemValidacaoProduto) ((ListView) shadowOf(lista).getView()).getAdapter().getItem(0);
        assertEquals("000301", item.cod);
        // The expected text keeps its leading and trailing spaces, so the comparison is exact.
        assertEquals(" EXIGE A ADIÇÃO DE MAIS 1 UNIDADE(S) DO PRODUTO 000302 - FEIJAO CARIOCA 1KG ", item.mensagem);
        assertEquals("PENDENTE", VendaNaTela.gravada().getSTATUS());
    }
}
