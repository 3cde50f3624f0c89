package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.Configuracao;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the configuration screen stores the server's address. */
@RunWith(RobolectricTestRunner.class)
public class PaginaConfiguracaoTest {

    @Before
    public void bancoNovo() throws Exception {
        BancoNovo.abrir();
    }

    @Test
    public void salvarGuardaIpEPorta() {
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        PaginaConfiguracao a = Robolectric.buildActivity(PaginaConfiguracao.class).setup().get();
        ((EditText) a.findViewById(R.id.et_configuracao_ip)).setText(ip);
        ((EditText) a.findViewById(R.id.et_configuracao_porta)).setText("8081");
        a.findViewById(R.id.btn_configuracao_salvar).performClick();

        Configuracao c = DBConfiguracao.getConfiguracao();
        assertEquals(ip, c.getIP());
        assertEquals("8081", c.getPORTA());
        assertTrue(a.isFinishing());
    }
}
