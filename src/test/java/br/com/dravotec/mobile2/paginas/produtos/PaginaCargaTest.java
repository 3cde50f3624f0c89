/*
 * Drives the load screen PaginaCarga from start to end against a StandinServer whose tables the
 * tests read back afterwards. Each test logs a van seller in to company 3, opens load "00001" by
 * typing its code, and then checks four things: the screen's panels, the global company's active
 * load, the local DBCarga copy and the server's rows. Sessao supplies the login, waits for toasts
 * (aviso), answers confirmation dialogs (confirmar) and polls for results that come later
 * (esperar). The app talks to the server off the main thread, so each step waits for a toast or a
 * change in visibility before anything is asserted.
 */
package br.com.dravotec.mobile2.paginas.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCarga;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.paginas.PaginaCarga;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaReceberTitulo;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The van seller CARLOS (company 3 sells from a van) opens his load "00001" on the
 * load screen, refreshes it, receives a payment during it and closes it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaCargaTest {

    private StandinServer servidor;
    private PaginaCarga tela;

    @Before
    public void inicio() throws Exception {
        // A null adjustment runs the server on its data tables unchanged.
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "CARLOS", "789", 3);
        // Built after the login, so it starts with no active load and shows the panel for opening
        // one.
        tela = Robolectric.buildActivity(PaginaCarga.class).setup().get();
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private int visivel(int id) {
        return tela.findViewById(id).getVisibility();
    }

    /** The view's text, money with a plain space after "R$". */
    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private JsonObject noServidor(String tabela, String campo, String valor) {
        // Returns the first row of the server table whose field equals the value, compared as
        // strings; if there is none, the test fails here instead of getting a null.
        for (JsonObject linha : servidor.linhas(tabela)) if (linha.get(campo).getAsString().equals(valor)) return linha;
        throw new AssertionError(tabela + " sem " + campo + "=" + valor);
    }

    private String statusNoServidor() {
        return noServidor("cargas", "COD_BORD", "00001").get("STATUS").getAsString();
    }

    private void abrir(String codigo) {
        ((EditText) tela.findViewById(R.id.et_carga_codigo)).setText(codigo);
        tela.findViewById(R.id.btn_carga_abrir).performClick();
    }

    /** The screen classes PaginaMenu started so far. */
    private static String iniciadas(PaginaMenu menu) {
        StringBuilder sb = new StringBuilder();
        // Each call drains the queue of started intents, so it reports only the screens started
        // since the previous call; the trailing space in each name keeps the contains check exact.
        for (Intent i; (i = shadowOf(menu).getNextStartedActivity()) != null; ) sb.append(i.getComponent().getShortClassName()).append(' ');
        return sb.toString();
    }

    /** The menu's "Carga" opens the load screen for a van seller only. */
    @Test
    public void oMenuAbreACargaSoParaQuemVendeNaVan() {
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        // This discards whatever the menu started during setup, so the next call sees only the
        // button's intent.
        iniciadas(menu);
        menu.findViewById(R.id.btn_montar_carga).performClick();
        assertEquals(true, iniciadas(menu).contains(".paginas.PaginaCarga "));

        // With VENDA_VOLANTE set to "N" on the global company, the same button starts nothing and
        // shows a toast instead.
        Global.getGlobal().getEmpresa().setVENDA_VOLANTE("N");
        menu.findViewById(R.id.btn_montar_carga).performClick();
        assertEquals("", iniciadas(menu));
        Sessao.aviso("Função não habilitada!");
    }

    @Test
    public void abrirACargaPeloCodigo() {
        // Before any load is active, only the panel for opening one is visible.
        assertEquals(View.VISIBLE, visivel(R.id.rl_carga_abrir_carga));
        assertEquals(View.GONE, visivel(R.id.rl_carga_informacoes));

        // Typing just "1" is enough, because the app pads the code to "00001", as the assertions
        // below show.
        abrir("1");
        Sessao.aviso("Carga aberta com sucesso!");

        assertEquals("00001", Global.getGlobal().getEmpresa().getCARGA_ATIVA());
        assertEquals("4", statusNoServidor());  // em transporte
        assertEquals(View.GONE, visivel(R.id.rl_carga_abrir_carga));
        assertEquals(View.VISIBLE, visivel(R.id.rl_carga_informacoes));
        assertEquals("00001 - CARLOS VOLANTE", texto(R.id.tv_carga_nome_resp));
        assertEquals("Obs1: SAIDA 07:00", texto(R.id.tv_carga_obs_1));
        ListView produtos = tela.findViewById(R.id.lv_carga_lista_produtos);
        // Load "00001" carries three products.
        assertEquals(3, produtos.getAdapter().getCount());
        // the list has room: the load's details above it and the totals below it scroll
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The idle lets the layout settle before the heights are read; the list must take more
        // than 40% of the window's height.
        assertEquals(true, produtos.isShown() && produtos.getHeight() > 0.4 * tela.getWindow().getDecorView().getHeight());
    }

    @Test
    public void codigoQueOServidorNaoConheceEhAvisado() {
        // "99" is padded to "00099", which the server does not know: nothing is stored locally, no
        // load becomes active and the server's status is left alone.
        abrir("99");
        Sessao.aviso("Carga não liberada ou inexistente! Favor verificar os dados inseridos.");

        assertEquals("", Global.getGlobal().getEmpresa().getCARGA_ATIVA());
        assertNull(new DBCarga().getCarga("00099"));
        assertEquals(View.VISIBLE, visivel(R.id.rl_carga_abrir_carga));
        // The server's status stays at "3", the value it had before any opening attempt.
        assertEquals("3", statusNoServidor());
    }

    @Test
    public void atualizarACargaTrazOQueOServidorTem() {
        abrir("1");
        Sessao.aviso("Carga aberta com sucesso!");
        // the copy was taken before the server marked the load as in transport
        assertEquals("3", new DBCarga().getCarga("00001").getSTATUS());

        // "Atualizar" asks for confirmation and then downloads the load again, so the local copy
        // now shows the server's "4".
        tela.findViewById(R.id.btn_carga_atualizar).performClick();
        Sessao.confirmar();
        Sessao.aviso("Carga atualizada com sucesso!");

        assertEquals("4", new DBCarga().getCarga("00001").getSTATUS());
        assertEquals(3, ((ListView) tela.findViewById(R.id.lv_carga_lista_produtos)).getAdapter().getCount());
    }

    @Test
    public void fecharACarga() {
        abrir("1");
        Sessao.aviso("Carga aberta com sucesso!");

        tela.findViewById(R.id.btn_carga_fechar).performClick();
        Sessao.confirmar();
        // Closing is done only when the open panel comes back, so the test polls for it while the
        // server call finishes.
        Sessao.esperar(() -> tela.findViewById(R.id.rl_carga_abrir_carga).getVisibility() == View.VISIBLE);

        assertEquals("5", statusNoServidor());  // finalizada
        assertEquals("", Global.getGlobal().getEmpresa().getCARGA_ATIVA());
        // Closing deletes the local copy and clears the active load.
        assertNull(new DBCarga().getCarga("00001"));
        assertEquals(View.GONE, visivel(R.id.rl_carga_informacoes));
    }

    @Test
    public void pagamentoRecebidoDuranteACarga() {
        abrir("1");
        Sessao.aviso("Carga aberta com sucesso!");

        // client 00006's title of R$ 350,00, received in full from the client's "Contas" tab
        Intent titulo = new Intent(tela, PaginaReceberTitulo.class).putExtra("CD_CONT_RC", "00000501");
        // The receipt screen for title "00000501" is built and confirmed directly, without going
        // through the client's tabs.
        Robolectric.buildActivity(PaginaReceberTitulo.class, titulo).setup().get()
                .findViewById(R.id.btn_receber_titulo_confirmar).performClick();

        // the load screen, opened again, lists it among the receipts, as money from before the load
        tela = Robolectric.buildActivity(PaginaCarga.class).setup().get();
        ((TabHost) tela.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Recebimentos");
        ListView recebimentos = tela.findViewById(R.id.lv_carga_lista_contas);
        // One movement of 350.0 is counted as money received before the load, while the cash line
        // ("Din") stays at zero.
        assertEquals(1, recebimentos.getAdapter().getCount());
        assertEquals(350.0, ((MovCarga) recebimentos.getAdapter().getItem(0)).getVL_MOV(), 0.001);
        assertEquals(" R$ 350,00", texto(R.id.tv_carga_recebido_antigo_valor));
        assertEquals("Din: R$ 0,00", texto(R.id.tv_carga_recebido_dinheiro));

        // closing the load sends the money movement (SetJSONMovCarga), which settles the title
        tela.findViewById(R.id.btn_carga_fechar).performClick();
        Sessao.confirmar();
        Sessao.esperar(() -> tela.findViewById(R.id.rl_carga_abrir_carga).getVisibility() == View.VISIBLE);
        // After closing, the server holds exactly one mov_carga row and title "00000501" has
        // ST_TITULO "1".
        assertEquals(1, servidor.linhas("mov_carga").size());
        assertEquals("1", noServidor("contas_receber", "CD_CONT_RC", "00000501").get("ST_TITULO").getAsString());
    }
}
