/*
 * Drives the CRM suggestions screen under Robolectric from a fresh server and BRUNO's login to
 * company 5. The test walks from the menu to the sales list, opens the "Mais" sheet, then opens
 * the suggestions screen. It picks the client by feeding a client-list result back into the
 * screen. It then waits for the suggestions list to get an adapter and checks the client label and
 * the rows.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaListaVendas;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaSugestoesMongoios;
import br.com.dravotec.standin.StandinServer;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CRM suggestions of a client, asked of the server, from the sales list's "Mais" of
 * BRUNO, whose company 5 is MONGOIOS.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaSugestoesMongoiosTest {

    /**
     * Created anew for each test by inicio and stopped in fim, so no server data carries from one
     * test to the next.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "BRUNO", "555", 5);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void mostraAsSugestoesDoClienteEscolhido() {
        // PaginaMenu "Vendas" (the menu opens the goals too, for this company), then "Mais"
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        // The started-activity queue was emptied just above, so the only activity started after
        // this click is the sales list.
        menu.findViewById(R.id.btn_vendas).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next step can still open
        // that activity from it.
        Sessao.esperar(() -> shadowOf(menu).peekNextStartedActivity() != null);
        PaginaListaVendas vendas = Sessao.aberta(menu, PaginaListaVendas.class);
        vendas.findViewById(R.id.btn_vendas_list_mais).performClick();
        // The "Mais" click shows a bottom sheet, which is the latest dialog; the CRM entry is
        // checked to be visible before it is clicked, since a click on a hidden view would still
        // fire.
        View sugestoesCrm = ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_popup_lista_vendas_sugestoes_crm);
        assertEquals(View.VISIBLE, sugestoesCrm.getVisibility());
        sugestoesCrm.performClick();
        PaginaSugestoesMongoios tela = Sessao.aberta(vendas, PaginaSugestoesMongoios.class);

        // Tapping the client label asks the client list for a result instead of opening a picker
        // on this screen.
        tela.findViewById(R.id.tv_sugestoes_cliente).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(PaginaListaClientes.class.getName(), pedido.intent.getComponent().getClassName());
        // The "selecao" extra set to "s" is how the list is asked to run in selection mode.
        assertEquals("s", pedido.intent.getStringExtra("selecao"));
        // the client list in selection mode returns the client chosen
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("codCliente", "00009"));
        // The list gets an adapter only after the result is handled and the suggestions come back,
        // so the wait polls until it is set.
        ListView sugestoes = tela.findViewById(R.id.lv_sugestoes);
        Sessao.esperar(() -> sugestoes.getAdapter() != null);

        // The client shows as code and name joined by " - "; two suggestions are returned, the
        // first for product 000102 with its quantity on a second line.
        assertEquals("00009 - ARMAZEM DO PORTO LTDA", ((TextView) tela.findViewById(R.id.tv_sugestoes_cliente)).getText().toString());
        assertEquals(2, sugestoes.getAdapter().getCount());
        assertTrue(sugestoes.getAdapter().getItem(0).toString().startsWith("000102 - REFRIGERANTE GUARANA 2L\nQtd: 36"));
    }
}
