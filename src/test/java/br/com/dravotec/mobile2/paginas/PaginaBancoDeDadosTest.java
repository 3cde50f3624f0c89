/*
 * Runs PaginaBancoDeDados in Robolectric on a fresh database holding one city. Confirming "limpar"
 * must empty the data, leave one unsynced error row and finish the screen. "Exportar" must start a
 * chooser around a send intent whose subject names a non-empty copy in the attachments folder. The
 * import question must appear only on the ninth tap on the header, and accepting it opens a
 * document chooser. Each test builds its own activity on the database prepared in @Before.
 */
package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.Manifest;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBErro;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.beans.Global;


import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The database screen wipes the data, sends a copy of the database, and hides the import. */
@RunWith(RobolectricTestRunner.class)
public class PaginaBancoDeDadosTest {

    /** The pages install DefaultActivityExceptionHandler as the default handler: put it back. */
    @After
    public void tratadorPadrao() {
        // Without this reset, the handler installed by one test's activity would stay in place for
        // the tests that run after it in the same process.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void bancoComUmaCidade() throws Exception {
        // Each test opens a new database before the city is written, so what the assertions see
        // comes only from this setup and the screen.
        BancoNovo.abrir();
        Cidade cidade = new Cidade();
        cidade.setCOD_CID("00027");
        cidade.setNOM_CID("SALVADOR");
        cidade.setESTADO("BA");
        // The city gives the wipe something to delete; without it, the empty-list check would pass
        // even if nothing were wiped.
        new DBCidade().gravarCidade(cidade);
    }

    @Test
    public void limparApagaOsDadosEAnotaOErro() {
        PaginaBancoDeDados a = Robolectric.buildActivity(PaginaBancoDeDados.class).setup().get();
        a.findViewById(R.id.btn_banco_de_dados_limpar).performClick();
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        // The wipe is started only by the dialog's positive button. Idling the main looper then
        // runs any work posted to it before the assertions read the tables.
        confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();

        assertTrue(new DBCidade().getCidades().isEmpty());
        // Exactly one unsynchronized error row is expected, and its ARQUIVOS must read "LIMPANDO
        // DADOS".
        List<Erro> erros = new DBErro().getErrosNaoSincronizados();
        assertEquals(1, erros.size());
        assertEquals("LIMPANDO DADOS", erros.get(0).getARQUIVOS());
        assertTrue(a.isFinishing());
    }

    @Test
    public void exportarEnviaOBancoPorEmail() throws Exception {
        // Camera and fine-location permissions are granted before the activity is built, so the
        // export click is tested with both already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        PaginaBancoDeDados a = Robolectric.buildActivity(PaginaBancoDeDados.class).setup().get();
        a.findViewById(R.id.btn_banco_de_dados_exportar).performClick();

        Intent escolha = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // Cutting the "Banco de dados " prefix from the subject leaves the file name. For example,
        // "Banco de dados sgimobile-12345.db" gives "sgimobile-12345.db", which must match five
        // digits and name a non-empty file in the attachments folder.
        String nome = envio.getStringExtra(Intent.EXTRA_SUBJECT).substring("Banco de dados ".length());
        assertTrue(nome, nome.matches("sgimobile-\\d{5}\\.db"));
        assertTrue(Global.getGlobal().getPastaAnexos(nome).length() > 0);
    }

    @Test
    public void importarApareceNaNonaBatidaNoTitulo() {
        PaginaBancoDeDados a = Robolectric.buildActivity(PaginaBancoDeDados.class).setup().get();
        // Eight taps on the title must open no dialog at all; the ninth tap, below, is the one
        // that shows the import question.
        for (int i = 0; i < 8; i++) a.findViewById(R.id.tv_header_banco_dados).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.findViewById(R.id.tv_header_banco_dados).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja importar um banco de dados?", shadowOf(pergunta).getMessage().toString());
        // Accepting the question and idling the looper must lead to a chooser that wraps an
        // ACTION_OPEN_DOCUMENT intent.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();

        Intent escolha = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
