/*
 * Registers a new client through the client list's "Novo" button. inicio logs in and answers the
 * opening CNPJ question, which fills the form from the looked-up company, then picks group 001.
 * Each test then sets the IE, and sometimes the CNPJ, and presses Salvar. A save is checked with
 * DBCliente under code 90001. A refusal is checked by the field's error text and by the absence of
 * that row.
 */
package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.paginas.PaginaClientesCadastro;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Novo" on the client list registers a client, its CNPJ and IE checked. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClientesCadastroTest {

    private StandinServer servidor;
    /**
     * The registration screen, rebuilt for each test by inicio.
     */
    private PaginaClientesCadastro cadastro;

    /** The registration screen, filled from the CNPJ typed in its opening question. */
    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        PaginaListaClientes lista = Sessao.clientes(Sessao.menu(servidor, "JOAO", "123", 1));
        lista.findViewById(R.id.btn_clientes_novo).performClick();
        cadastro = Sessao.aberta(lista, PaginaClientesCadastro.class);

        // The opening question is a dialog whose view is the EditText that takes the CNPJ.
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pergunta).getView()).setText("27865757000102");
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The lookup fills the form asynchronously, so the setup waits until the name field has
        // text.
        Sessao.esperar(() -> !texto(R.id.et_clientes_cadastro_nome).isEmpty());
        assertEquals("SALVADOR/BA", texto(R.id.act_clientes_cadastro_cidades));

        // the company wants a group
        Spinner grupos = cadastro.findViewById(R.id.sp_lista_clientes_cadastro_grupo);
        // Selects the group whose code is "001". There is no break, so the last match would win.
        for (int i = 0; i < grupos.getCount(); i++) {
            if ("001".equals(((GrupoCliente) grupos.getItemAtPosition(i)).getCOD_GRUP())) grupos.setSelection(i);
        }
        // Lets the spinner's selection callback run before the tests press Salvar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private String texto(int id) {
        return ((TextView) cadastro.findViewById(id)).getText().toString();
    }

    @Test
    public void cadastroComOsDadosDoCnpjConsultado() {
        // both document types can be picked, and the IE label sits over its own field
        View cpf = cadastro.findViewById(R.id.rd_clientes_cadastro_cpf);
        assertTrue(cpf.isShown() && cpf.getWidth() > 0);
        // The IE label's bottom edge must meet the field's top edge, so the label sits directly
        // above its field.
        assertEquals(cadastro.findViewById(R.id.tv_clientes_cadastro_ie_rg).getBottom(), cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg).getTop());
        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg)).setText("12345663");
        cadastro.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        // 90001 is the code the first client registered on the device gets in this data.
        Cliente novo = DBCliente.getCliente("90001");
        assertEquals("COMERCIAL NOVA ERA LTDA", novo.getNOME_CLI());
        assertEquals("27865757000102", novo.getCGC_CPF_CL());
        assertEquals("12345663", novo.getINSC_RG_CL());
        assertEquals("SALVADOR", novo.getCIDADE().getNOM_CID());
        assertEquals("001", novo.getCOD_GRUP());
        // "N" marks a client not yet sent to the server.
        assertEquals("N", novo.getSINCRONIZADO());
    }

    @Test
    public void cnpjErradoNaoGrava() {
        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg)).setText("12345663");
        // one digit changed: the check digits no longer match
        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_cpf)).setText("27865757000103");
        cadastro.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        assertEquals("CNPJ inválido", ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_cpf)).getError().toString());
        // A refused save must leave no row under the new code.
        assertNull(DBCliente.getCliente("90001"));
    }

    @Test
    public void inscricaoEstadualErradaNaoGrava() {
        ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg)).setText("12345678");
        cadastro.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        // Here the CNPJ is valid and only the IE fails, so this message comes from the IE check
        // alone.
        assertEquals("Inscrição Estadual inválida!", ((EditText) cadastro.findViewById(R.id.et_clientes_cadastro_ie_rg)).getError().toString());
        assertNull(DBCliente.getCliente("90001"));
    }
}
