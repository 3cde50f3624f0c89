package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaApresentaImagens;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaImagens;
import br.com.dravotec.standin.StandinServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 29: the photos of JOAO's client 00001 (one came from the server), the next taken with the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaginaImagensTest {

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
    public void fotoDaCameraFicaNoSegundoEspaco() {
        PaginaImagens imagens = Sessao.abrir(PaginaImagens.class, "codCliente", "00001");
        imagens.findViewById(R.id.btn_imagens_imagem_2_camera).performClick();

        ShadowActivity.IntentForResult pedido = shadowOf(imagens).getNextStartedActivityForResult();
        PaginaCamera camera = Robolectric.buildActivity(PaginaCamera.class, pedido.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_preview_btn_camera).performClick();
        Sessao.esperar(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(imagens).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        Sessao.esperar(() -> DBCliente.getCliente("00001").getFOTO2() != null);
        Cliente cliente = DBCliente.getCliente("00001");
        File foto = Global.getGlobal().getPastaImagens("/" + cliente.getFOTO2());
        assertTrue(foto.length() > 0);
        assertEquals("cli00001_1.png", cliente.getFOTO1());
        assertEquals("N", cliente.getSINCRONIZADO());

        // a long press shows it whole
        imagens.findViewById(R.id.iv_imagens_imagem_2).performLongClick();
        PaginaApresentaImagens visor = Sessao.aberta(imagens, PaginaApresentaImagens.class);
        assertEquals(foto.getAbsolutePath(), ((ImageView) visor.findViewById(R.id.image)).getTag());
    }
}
