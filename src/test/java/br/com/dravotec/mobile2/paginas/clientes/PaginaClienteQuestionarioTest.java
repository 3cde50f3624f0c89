package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.paginas.PaginaClienteQuestionario;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: "Questionário" of JOAO's client 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClienteQuestionarioTest {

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
    public void respostasGravadasComQuemRespondeu() {
        PaginaClienteQuestionario q = Sessao.abrir(PaginaClienteQuestionario.class, "codCliente", "00001");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta1)).setText("12 ANOS");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta2)).setText("PROPRIO ");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta3)).setText("ATACADO A, ATACADO B, ATACADO C");
        q.findViewById(R.id.btn_cliente_questionario_salvar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        Cliente c = DBCliente.getCliente("00001");
        assertEquals("12 ANOS", c.getRESPOSTA1());
        assertEquals("PROPRIO", c.getRESPOSTA2());
        assertEquals("001", c.getCOD_FUNC_QUESTIONARIO());
        assertNotNull(c.getDT_QUESTIONARIO());
        assertEquals("N", c.getSINCRONIZADO());
    }
}
