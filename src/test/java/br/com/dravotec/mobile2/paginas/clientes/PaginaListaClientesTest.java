/*
 * Drives the client list screen under Robolectric, logged in as JOAO against a StandinServer
 * session. It covers search filtering, the table layout, the route filter panel, returning a
 * selection, the inactive-client block, opening a sale and saving the device position. Each test
 * gets a fresh server and menu from inicio, and fim closes the server afterwards. A test that
 * needs other data ends that server and starts a new one through Sessao.iniciar, whose lambda
 * edits the seed JSON before login. After typing a search, the tests advance the main looper by
 * 400 ms before they read the list.
 */
package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaConfiguracao;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The client list, PaginaMenu "Clientes", on the clients downloaded for JOAO. */
@RunWith(RobolectricTestRunner.class)
public class PaginaListaClientesTest {

    /**
     * Tests that restart the server replace this field, so fim closes whichever server is current.
     */
    private StandinServer servidor;
    private PaginaMenu menu;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        // Login must follow the server start, since it downloads that server's data for JOAO.
        menu = Sessao.menu(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private static ListView clientes(Activity lista) {
        return lista.findViewById(R.id.lv_clientes_lista);
    }

    @Test
    public void pesquisaFiltraOsClientesDoVendedor() {
        PaginaListaClientes lista = Sessao.clientes(menu);
        // The default data gives JOAO three clients.
        assertEquals(3, clientes(lista).getAdapter().getCount());

        ((EditText) lista.findViewById(R.id.et_clientes_pesquisa)).setText("bom preco");
        // Runs the main-looper tasks due within the next 400 ms, which the search needs before the
        // adapter reflects the typed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, clientes(lista).getAdapter().getCount());
        // Only client 00001 matches "bom preco".
        assertEquals("00001", ((Cliente) clientes(lista).getAdapter().getItem(0)).getCOD_CLI());
        // the client has a position on the map: its row shows the position icon
        shadowOf(Looper.getMainLooper()).idle();
        ImageView posicao = clientes(lista).getChildAt(0).findViewById(R.id.im_list_item_cliente_posicao);
        // Being shown, having height and having a drawable together mean the icon is really on
        // screen.
        assertTrue(posicao.isShown() && posicao.getHeight() > 0 && posicao.getDrawable() != null);
    }

    /** The configuration's "Tabela": the search's clients under the header, the last row reachable. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the columns take their real width
    public void tabelaMostraOsClientesDaPesquisa() throws Exception {
        // the seller has more clients than the screen holds
        Sessao.fim(servidor);
        // Ten copies of the second seed client, with codes "000" + i, so 10 gives "00010" up to
        // "00019".
        servidor = Sessao.iniciar(t -> {
            JsonArray clientes = t.get("clientes");
            for (int i = 10; i < 20; i++) {
                // deepCopy keeps the edited code on the copy and leaves the original client
                // unchanged.
                JsonObject c = clientes.get(1).deepCopy().getAsJsonObject();
                c.addProperty("COD_CLI", "000" + i);
                clientes.add(c);
            }
        });
        // Logging in again downloads the enlarged client set.
        menu = Sessao.menu(servidor, "JOAO", "123", 1);
        PaginaConfiguracao conf = Robolectric.buildActivity(PaginaConfiguracao.class).setup().get();
        ((Spinner) conf.findViewById(R.id.sp_configuracao_tipo_lista)).setSelection(1);
        // Lets the spinner's selection callback run before the click saves the choice.
        shadowOf(Looper.getMainLooper()).idle();
        // Saved before the list opens, so the list is built as a table.
        conf.findViewById(R.id.btn_configuracao_salvar).performClick();

        PaginaListaClientes lista = Sessao.clientes(menu);
        TableLayout tabela = lista.findViewById(R.id.content_table);
        // Fourteen rows: one header row plus the 3 original clients and the 10 copies.
        assertEquals(14, tabela.getChildCount());
        View ultima = tabela.getChildAt(13);
        // With immediate true, the row's scrolling ancestors move at once to bring the whole row
        // into view.
        ultima.requestRectangleOnScreen(new Rect(0, 0, ultima.getWidth(), ultima.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // getGlobalVisibleRect returns false when the view is entirely clipped.
        assertTrue(ultima.getGlobalVisibleRect(new Rect()));
        // and its city, the last column, scrolls into view whole
        View cidade = ((TableRow) ultima).getChildAt(3);
        // Column index 3 is the city, the last cell of the row.
        cidade.requestRectangleOnScreen(new Rect(0, 0, cidade.getWidth(), cidade.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visivel = new Rect();
        // The visible width equal to the full width means no part of the cell is clipped.
        assertTrue(cidade.getGlobalVisibleRect(visivel) && visivel.width() == cidade.getWidth());

        ((EditText) lista.findViewById(R.id.et_clientes_pesquisa)).setText("bom preco");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<String> codigos = new ArrayList<>();
        // Reads the first cell of every row, the header included.
        for (int i = 0; i < tabela.getChildCount(); i++) codigos.add(((TextView) ((TableRow) tabela.getChildAt(i)).getChildAt(0)).getText().toString());
        // The header row stays, and only 00001 remains below it.
        assertEquals(Arrays.asList("Código", "00001"), codigos);
    }

    /** A company that works with routes (CORSAN) gets the "Filtro" button, which folds the route panel. */
    @Test
    public void filtroDeRotaRecolheOPainel() throws Exception {
        Sessao.fim(servidor);
        // Every company is marked CORSAN before login downloads it.
        servidor = Sessao.iniciar(t -> {
            for (JsonElement e : t.get("empresas")) e.getAsJsonObject().addProperty("CLIENTE", "CORSAN");
        });
        PaginaListaClientes lista = Sessao.clientes(Sessao.menu(servidor, "JOAO", "123", 1));
        shadowOf(Looper.getMainLooper()).idle();
        View filtro = lista.findViewById(R.id.btn_clientes_filtro);
        assertTrue(filtro.isShown() && filtro.getWidth() > 0);
        assertTrue(lista.findViewById(R.id.sp_clientes_rota).isShown());
        filtro.performClick();
        // A full second lets the collapse finish before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, lista.findViewById(R.id.el_clientes_filtro).getVisibility());
    }

    @Test
    public void selecaoDevolveOClienteEscolhido() {
        // as the sales funnel's "clone" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaginaListaClientes.class)
                .putExtra("selecao", "s").putExtra("dados_enviados", "12");
        // Opened with the extras "selecao" and "dados_enviados" rather than from the menu.
        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Sessao.clicarCliente(clientes(lista), "00002");
        lista.findViewById(R.id.btn_clientes_confirmar).performClick();

        // The screen finishes with OK, the chosen code under codCliente, and "dados_enviados"
        // handed back unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        assertEquals("00002", shadowOf(lista).getResultIntent().getStringExtra("codCliente"));
        assertEquals("12", shadowOf(lista).getResultIntent().getStringExtra("dados_enviados"));
    }

    @Test
    public void clienteDaVendaPassaPeloBloqueioDeInativos() throws Exception {
        // the company blocks inactive clients; 00003 is inactive on the server
        Sessao.fim(servidor);
        // Every company blocks inactive clients, and client 00003 gets SITUACAO "2".
        servidor = Sessao.iniciar(t -> {
            for (JsonElement e : t.get("empresas")) e.getAsJsonObject().addProperty("BLOQ_CLI_INATIVO", "S");
            for (JsonElement e : t.get("clientes")) if (e.getAsJsonObject().get("COD_CLI").getAsString().equals("00003")) e.getAsJsonObject().addProperty("SITUACAO", "2");
        });
        // Only the login matters here; the list is built straight from an intent.
        Sessao.menu(servidor, "JOAO", "123", 1);
        // as the sale screen's client field opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaginaListaClientes.class).putExtra("VENDAS", "TRUE");
        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Choosing 00003 is refused with a dialog instead of opening a sale.
        Sessao.clicarCliente(clientes(lista), "00003");
        lista.findViewById(R.id.btn_clientes_confirmar).performClick();
        assertEquals("Este cliente está inativo. Favor entrar em contato com a empresa.[3]",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A second choice on the same screen still goes through after the refusal.
        Sessao.clicarCliente(clientes(lista), "00001");
        lista.findViewById(R.id.btn_clientes_confirmar).performClick();
        assertEquals(PaginaVendas.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
        // The chosen code is passed to the sale through Global, not through the intent.
        assertEquals("00001", Global.getGlobal().bundleCodCliente);
    }

    @Test
    public void venderAbreUmaVendaDoCliente() {
        PaginaListaClientes lista = Sessao.clientes(menu);
        Sessao.clicarCliente(clientes(lista), "00001");
        lista.findViewById(R.id.btn_clientes_vender).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PaginaVendas.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posicionarGravaALocalizacaoDoAparelho() {
        // a client the company never placed on the map
        Cliente semPosicao = DBCliente.getCliente("00003");
        // Zero latitude and longitude mark the client as unplaced, and the wait below relies on
        // that zero.
        semPosicao.setLATITUDE(0.0);
        semPosicao.setLONGITUDE(0.0);
        DBCliente.gravarCliente(semPosicao);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-12.25);
        aqui.setLongitude(-38.95);
        aqui.setTime(System.currentTimeMillis());
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the simulated fix is delivered.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(aqui);

        PaginaListaClientes lista = Sessao.clientes(menu);
        Sessao.clicarCliente(clientes(lista), "00003");
        lista.findViewById(R.id.btn_clientes_posicionar).performClick();
        // Confirms the dialog that the position button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The position is not yet stored when the click returns, so the test waits until the
        // longitude is no longer zero.
        Sessao.esperar(() -> DBCliente.getCliente("00003").getLONGITUDE() != 0);

        Cliente posicionado = DBCliente.getCliente("00003");
        assertEquals(-12.25, posicionado.getLATITUDE(), 1e-6);
        assertEquals(-38.95, posicionado.getLONGITUDE(), 1e-6);
        assertEquals("N", posicionado.getSINCRONIZADO());
    }
}
