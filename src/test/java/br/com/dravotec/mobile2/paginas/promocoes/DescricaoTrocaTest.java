/*
 * Records an exchange description on sale 00020. A new entry gets a description, the value typed
 * as 5100 and the second type, then a photo from the camera screen, whose result is replayed into
 * the exchange screen. After confirming, the stored VendaDev is read back by the sale's id and
 * checked field by field. The test also checks the screen's total against the allowed amount and
 * the limit of one description per sale.
 */
package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBVendaDev;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaDev;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaListaDescricaoTroca;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The sale's "Descrição troca": an exchange described, valued and photographed. */
@RunWith(RobolectricTestRunner.class)
public class DescricaoTrocaTest {

    private StandinServer servidor;
    private PaginaVendas vendas;

    @Before
    public void inicio() throws Exception {
        // LUCIA's company checks exchanges (VALIDA_TROCA), so the sale screen offers "Descrição troca"
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "LUCIA", "2020", 10);
        vendas = Sessao.vendaNaTela("00020");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    @Test
    public void trocaDescritaComFotoDaCamera() {
        PaginaListaDescricaoTroca tela = Sessao.opcao(vendas, R.id.tv_popup_vendas_opcoes_troca_descricao, -1, PaginaListaDescricaoTroca.class);
        tela.findViewById(R.id.btn_descricao_troca_list_novo).performClick();
        ((EditText) tela.findViewById(R.id.et_desricao_troca_descricao)).setText("6 COLAS AMASSADAS");
        ((EditText) tela.findViewById(R.id.et_desricao_troca_valor)).setText("5100");
        ((Spinner) tela.findViewById(R.id.atc_descricao_troca_list_tipo)).setSelection(1);

        // the camera stand-in takes the picture
        tela.findViewById(R.id.iv_descricao_troca_list_imagem_abrir_camera).performClick();
        // The camera icon starts the camera screen for a result with request code 10.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(10, pedido.requestCode);
        PaginaCamera camera = Robolectric.buildActivity(PaginaCamera.class, pedido.intent).setup().get();
        // Runs pending main-looper work so the camera screen is ready before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_preview_btn_camera).performClick();
        // The camera screen finishes itself once the picture is taken. Waiting for that keeps the
        // result replay after it.
        Sessao.esperar(camera::isFinishing);
        // Replays RESULT_OK with the same intent, so the exchange screen handles the photo.
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        TextView nomeImagem = tela.findViewById(R.id.tv_descricao_troca_list_imagem_nome);
        // The image name appears only after the result is handled, so the test waits for it.
        Sessao.esperar(() -> nomeImagem.getText().length() > 0);
        String foto = nomeImagem.getText().toString();

        tela.findViewById(R.id.btn_descricao_troca_list_confirmar).performClick();
        ArrayList<VendaDev> trocas = new DBVendaDev().getVendaDevs(Global.getGlobal().venda.getID(), 0, "");
        assertEquals(1, trocas.size());
        VendaDev troca = trocas.get(0);
        assertEquals("6 COLAS AMASSADAS", troca.getDESCRICAO());
        // Typing 5100 gives 51.00, so the field's digits are read as cents.
        assertEquals(51.0, troca.getVALOR(), 0.001);
        // Spinner position 1 is stored as type V.
        assertEquals("V", troca.getTIPO());
        assertEquals(foto, troca.getIMAGEM());
        // The photo's file exists in the images folder and is not empty.
        assertTrue(Global.getGlobal().getPastaImagens(foto).length() > 0);
        // an expired exchange is allowed 60% of its value
        assertEquals("Total / Total Permitido:  51,00 / 30,60 ", ((TextView) tela.findViewById(R.id.tv_descricao_troca_list_total)).getText().toString());

        // one description per sale
        tela.findViewById(R.id.btn_descricao_troca_list_novo).performClick();
        // The second "new" is refused, because the sale already has its one description.
        assertEquals("Limite de Descrições de Troca atingido!", Sessao.mensagem());
    }
}
