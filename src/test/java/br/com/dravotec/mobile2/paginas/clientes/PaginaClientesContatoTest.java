package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.paginas.PaginaClientesContato;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 27: "Criar contato" on the client's "Contatos" tab, for JOAO's client 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClientesContatoTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    @Test
    public void novoContatoGravadoParaEnviar() {
        // the client came with one contact from the server
        assertEquals(1, DBCliContato.list("", "00001", "").size());

        PaginaClientesContato contato = Sessao.abrir(PaginaClientesContato.class, "COD_CLI", "00001");
        ((EditText) contato.findViewById(R.id.et_cliente_contato_nome)).setText("RITA FINANCEIRO");
        ((EditText) contato.findViewById(R.id.et_cliente_contato_telefone)).setText("71966665555");
        contato.findViewById(R.id.ck_cliente_contato_financeiro).performClick();
        contato.findViewById(R.id.btn_cliente_contato_confirmar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(contato).getResultCode());
        CliContato novo = DBCliContato.list("", "00001", "N").get(0);
        assertEquals("RITA FINANCEIRO", novo.getNOME_CON());
        assertEquals("(71)96666-5555", novo.getTELEFONE());
        assertEquals("S", novo.getFINANCEIRO());
        assertEquals(2, DBCliContato.list("", "00001", "").size());
    }
}
