package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.paginas.PaginaClientesCadastro;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 25: "Novo" on the client list registers a client, its CNPJ and IE checked. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClientesCadastroTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    /** The registration screen from the list, with the CNPJ typed in its opening question. */
    private static PaginaClientesCadastro novoCliente(String cnpj) {
        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        lista.findViewById(R.id.btn_clientes_novo).performClick();
        PaginaClientesCadastro cadastro = Sessao.aberta(lista, PaginaClientesCadastro.class);

        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pergunta).getView()).setText(cnpj);
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return cadastro;
    }

    private static String texto(PaginaClientesCadastro cadastro, int id) {
        return ((TextView) cadastro.findViewById(id)).getText().toString();
    }

    @Test
    public void cadastroComOsDadosDoCnpjConsultado() {
        PaginaClientesCadastro cadastro = novoCliente("27865757000102");
        Sessao.esperar(() -> !texto(cadastro, R.id.et_clientes_cadastro_nome).isEmpty());
        assertEquals("SALVADOR/BA", texto(cadastro, R.id.act_clientes_cadastro_cidades));

        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg)).setText("12345663");
        cadastro.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        Cliente novo = DBCliente.getCliente("90001");
        assertEquals("COMERCIAL NOVA ERA LTDA", novo.getNOME_CLI());
        assertEquals("27865757000102", novo.getCGC_CPF_CL());
        assertEquals("12345663", novo.getINSC_RG_CL());
        assertEquals("SALVADOR", novo.getCIDADE().getNOM_CID());
        assertEquals("N", novo.getSINCRONIZADO());
    }

    @Test
    public void cnpjErradoNaoGrava() {
        PaginaClientesCadastro cadastro = novoCliente("27865757000102");
        Sessao.esperar(() -> !texto(cadastro, R.id.et_clientes_cadastro_nome).isEmpty());

        // one digit changed: the check digits no longer match
        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_cpf)).setText("27865757000103");
        cadastro.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        assertEquals("CNPJ inválido", ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_cpf)).getError().toString());
        assertNull(DBCliente.getCliente("90001"));
    }
}
