package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The client list (PaginaMenu "Clientes"): jobs 21 to 24, on the clients downloaded for JOAO. */
@RunWith(RobolectricTestRunner.class)
public class PaginaListaClientesTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
    }

    @After
    public void fim() {
        servidor.stop();
    }

    private static PaginaListaClientes abrirLista(Intent intent) {
        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class, intent).setup().get();
        // the search runs 300 ms after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return lista;
    }

    private static ListView clientes(Activity lista) {
        return lista.findViewById(R.id.lv_clientes_lista);
    }

    @Test
    public void pesquisaFiltraOsClientesDoVendedor() throws Exception {
        Sessao.entrar(servidor, "JOAO", "123", 1);
        PaginaListaClientes lista = abrirLista(null);
        assertEquals(3, clientes(lista).getAdapter().getCount());

        ((EditText) lista.findViewById(R.id.et_clientes_pesquisa)).setText("bom preco");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, clientes(lista).getAdapter().getCount());
        assertEquals("00001", ((Cliente) clientes(lista).getAdapter().getItem(0)).getCOD_CLI());
    }

    @Test
    public void selecaoDevolveOClienteEscolhido() throws Exception {
        Sessao.entrar(servidor, "JOAO", "123", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaginaListaClientes.class)
                .putExtra("selecao", "s").putExtra("dados_enviados", "12");
        PaginaListaClientes lista = abrirLista(intent);
        Sessao.clicar(clientes(lista), 1);
        lista.findViewById(R.id.btn_clientes_confirmar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        assertEquals("00002", shadowOf(lista).getResultIntent().getStringExtra("codCliente"));
        assertEquals("12", shadowOf(lista).getResultIntent().getStringExtra("dados_enviados"));
    }

    @Test
    public void venderAbreUmaVendaDoCliente() throws Exception {
        Sessao.entrar(servidor, "JOAO", "123", 1);
        PaginaListaClientes lista = abrirLista(null);
        Sessao.clicar(clientes(lista), 0);
        lista.findViewById(R.id.btn_clientes_vender).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PaginaVendas.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posicionarGravaALocalizacaoDoAparelho() throws Exception {
        // a client the company never placed on the map
        for (JsonObject c : servidor.linhas("clientes")) {
            if (c.get("COD_CLI").getAsString().equals("00003")) {
                c.addProperty("LATITUDE", 0);
                c.addProperty("LONGITUDE", 0);
            }
        }
        Sessao.entrar(servidor, "JOAO", "123", 1);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-12.25);
        aqui.setLongitude(-38.95);
        aqui.setTime(System.currentTimeMillis());
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(aqui);

        PaginaListaClientes lista = abrirLista(null);
        Sessao.clicar(clientes(lista), 2);
        lista.findViewById(R.id.btn_clientes_posicionar).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sessao.esperar(() -> DBCliente.getCliente("00003").getLONGITUDE() != 0);

        Cliente posicionado = DBCliente.getCliente("00003");
        assertEquals(-12.25, posicionado.getLATITUDE(), 1e-6);
        assertEquals(-38.95, posicionado.getLONGITUDE(), 1e-6);
        assertEquals("N", posicionado.getSINCRONIZADO());
    }
}
