/*
 * Checks PaginaConfiguracao on a fresh database. Saving must write the typed IP and port into the
 * configuration row and finish the screen. Choosing the second images-folder option must move a
 * client's photo from the public Pictures folder into its "sgimobile" subfolder and store that
 * folder. The rotulos helper reads the label placed just before each spinner, so the test can tell
 * apart spinners that share the same choices.
 */
package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.Espera;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;

import java.io.File;
import java.nio.file.Files;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The configuration screen stores the server's address and moves the images folder. */
@RunWith(RobolectricTestRunner.class)
public class PaginaConfiguracaoTest {

    /** The pages install DefaultActivityExceptionHandler as the default handler: put it back. */
    @After
    public void tratadorPadrao() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void bancoNovo() throws Exception {
        // A new database for each test means the values read back after saving come from this
        // screen's save, not from an earlier test.
        BancoNovo.abrir();
    }

    @Test
    public void salvarGuardaIpEPorta() {
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        PaginaConfiguracao a = Robolectric.buildActivity(PaginaConfiguracao.class).setup().get();
        // the "Sim"/"Não" spinners can be told apart only by the label right above each
        assertEquals("Usar tabela de preço|Imagem no cupom|Enviar relatório por e-mail|Expandir produtos na venda|",
                rotulos(a, R.id.sp_configuracao_tabela_preco, R.id.sp_configuracao_imagem_cupom,
                        R.id.sp_configuracao_enviar_relatorio, R.id.sp_configuracao_tela_venda_expande_produtos));
        ((EditText) a.findViewById(R.id.et_configuracao_ip)).setText(ip);
        ((EditText) a.findViewById(R.id.et_configuracao_porta)).setText("8081");
        // The row is read back right after the click, and the screen must already be finishing, so
        // saving also closes it.
        a.findViewById(R.id.btn_configuracao_salvar).performClick();

        Configuracao c = DBConfiguracao.getConfiguracao();
        assertEquals(ip, c.getIP());
        assertEquals("8081", c.getPORTA());
        assertTrue(a.isFinishing());
    }

    /** The text of the view just before each of these in its column. */
    private static String rotulos(PaginaConfiguracao a, int... ids) {
        // Builds one "label|" piece per id in the order given, so four ids give four labels, each
        // followed by a bar, including a trailing one.
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = a.findViewById(id);
            ViewGroup coluna = (ViewGroup) v.getParent();
            // Takes the sibling at the spinner's index minus one in the same parent. If a spinner
            // were the first child, getChildAt(-1) would give null and getText would throw.
            sb.append(((TextView) coluna.getChildAt(coluna.indexOfChild(v) - 1)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void outraPastaDeImagensLevaAsFotos() throws Exception {
        Cliente cliente = new Cliente();
        cliente.setCOD_CLI("00042");
        cliente.setFOTO1("00042_1.jpg");
        // The client's FOTO1 names the file written below, so the photo belongs to a saved client
        // before the folder is changed.
        DBCliente.gravarCliente(cliente);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File foto = new File(pictures, "00042_1.jpg");
        // Three bytes make the file exist and be non-empty; the test checks only where the file
        // ends up.
        Files.write(foto.toPath(), new byte[]{1, 2, 3});

        PaginaConfiguracao a = Robolectric.buildActivity(PaginaConfiguracao.class).setup().get();
        ((Spinner) a.findViewById(R.id.sp_configuracao_pasta_imagens_local)).setSelection(1);
        // Idling lets the spinner's selection callback run before the save button is pressed.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.btn_configuracao_salvar).performClick();
        // The save is awaited through isFinishing instead of being asserted at once, and the file
        // checks run only after that.
        Espera.ate(a::isFinishing);

        assertFalse(foto.exists());
        assertTrue(new File(pictures, "sgimobile/00042_1.jpg").exists());
        // The stored value is the relative "pictures/sgimobile", which matches the subfolder the
        // photo was moved into.
        assertEquals("pictures/sgimobile", DBConfiguracao.getConfiguracao().getPASTA_IMAGENS_LOCAL());
    }
}
