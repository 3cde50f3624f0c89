/*
 * Covers PaginaSincronizar after JOAO's login through MainActivityTest. The total sync must
 * download only his clients. Image sync, validation and deletion run through the options popup.
 * "Sincronizar" must upload a pending contact and "Enviar" an agenda entry, and the export and
 * backup buttons are checked too. The last test covers clearing the agenda and the import start
 * date. The helpers work together: opcao picks a popup item, mensagem waits for and closes the
 * next alert, noServidor searches the server's rows, and entrar logs in and builds the screen
 * without the menu. Background work is awaited with Espera.ate on the sync date, a toast or an
 * alert.
 */
package br.com.dravotec.mobile2.paginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;


import br.com.dravotec.mobile2.Espera;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * The sync screen, opened from the menu: "Sincronização total" downloads the seller's
 * data (his clients only) and "Sincronizar imagens" its images; the other buttons, the options
 * popup and the import period.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaSincronizarTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        // Each test gets a running server from MainActivityTest.abrir, and fim stops it
        // afterwards.
        servidor = MainActivityTest.abrir();
    }

    @After
    public void fim() {
        servidor.stop();
        Thread.setDefaultUncaughtExceptionHandler(null); // the pages install DefaultActivityExceptionHandler
    }

    @Test
    public void sincronizacaoTotalBaixaOsClientes() throws Exception {
        Intent menu = MainActivityTest.sincronizarEEntrar(servidor, "JOAO", "123", 1);
        PaginaMenu m = Robolectric.buildActivity(PaginaMenu.class, menu).setup().get();
        m.findViewById(R.id.btn_sincronizar).performClick();
        // The menu's click only records the intent; the sync screen is then built from that
        // intent.
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(PaginaSincronizar.class.getName(), intent.getComponent().getClassName());

        PaginaSincronizar s = Robolectric.buildActivity(PaginaSincronizar.class, intent).setup().get();
        s.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        // the chain ends by recording the sync date
        Espera.ate(() -> Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null);

        assertEquals("MERCADO BOM PRECO LTDA", DBCliente.getCliente("00001").getNOME_CLI());
        // Client "00004" must be missing after the total sync, and ERRO_SINCRONIZACAO must read
        // "N".
        assertNull(DBCliente.getCliente("00004"));
        assertEquals("N", DBConfiguracao.getConfiguracao().getERRO_SINCRONIZACAO());

        // the images of the products and promotions downloaded, validated, then deleted
        s.findViewById(R.id.btn_sincronizar_sicron_imagens).performClick();
        // The success toast is the signal this test waits on for the image download to finish.
        Espera.ate(() -> "Imagens sincronizadas com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        File imagem = Global.getGlobal().getPastaImagens("prod000101.png");
        // The product image and the promotion image must both be non-empty files after the
        // download.
        assertTrue(imagem.length() > 0);
        assertTrue(Global.getGlobal().getPastaImagens("promo1.png").length() > 0);
        opcao(s, R.id.tv_popup_sincronizar_opcoes_validar_imagens);
        assertTrue(mensagem().startsWith("Processo finalizado!\nSucesso: "));
        // the app looks for the images where the validation moved them
        imagem = Global.getGlobal().getPastaImagens("prod000101.png");
        assertTrue(imagem.length() > 0);
        // The photo screen for client "00001" must show a drawable in its first image view once
        // validation is done.
        Intent fotos = new Intent(s, PaginaImagens.class).putExtra("codCliente", "00001");
        PaginaImagens cliente = Robolectric.buildActivity(PaginaImagens.class, fotos).setup().get();
        assertNotNull(((ImageView) cliente.findViewById(R.id.iv_imagens_imagem_1)).getDrawable());
        opcao(s, R.id.tv_popup_sincronizar_opcoes_excluir_imagens);
        assertTrue(mensagem().startsWith("Processo finalizado!\nSucesso: "));
        // After the delete option, the file at the re-resolved path must no longer exist.
        assertFalse(imagem.exists());
    }

    /**
     * Logs JOAO in and builds PaginaSincronizar with no intent, skipping the menu that the first
     * test goes through.
     */
    private PaginaSincronizar entrar() throws Exception {
        MainActivityTest.sincronizarEEntrar(servidor, "JOAO", "123", 1);
        return Robolectric.buildActivity(PaginaSincronizar.class).setup().get();
    }

    /** An item of the options popup. */
    private static void opcao(PaginaSincronizar s, int item) {
        s.findViewById(R.id.btn_opcoes).performClick();
        // The item is looked up in the latest popup window's content. This works only because the
        // click on the options button just above showed that popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The message of the next alert the screen shows (progress bars aside), then closed. */
    private static String mensagem() {
        // A one-element array lets the lambda keep the alert it found, since a lambda cannot
        // assign a local variable.
        AlertDialog[] alerta = {null};
        Espera.ate(() -> (alerta[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alerta[0].isShowing()
                && !(alerta[0] instanceof ProgressDialog));
        // Closing the alert before returning keeps a later call from finding this same alert still
        // showing and returning its message again.
        alerta[0].dismiss();
        return shadowOf(alerta[0]).getMessage().toString();
    }

    private boolean noServidor(String tabela, String campo, String valor) {
        // Any row whose field, read as a string, equals the value is a match. Rows without the
        // field are skipped, and an empty table gives false.
        for (JsonObject l : servidor.linhas(tabela)) if (l.has(campo) && l.get(campo).getAsString().equals(valor)) return true;
        return false;
    }

    /** "Sincronizar" sends the new contact, then downloads; the error banner follows the flag. */
    @Test
    public void sincronizarEnviaOContatoEBaixa() throws Exception {
        PaginaSincronizar s = entrar();
        // The flag is set on the in-memory configuration. The banner is then checked after one
        // second of main-looper time, so its visibility reflects this flag.
        Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("S"); // as an interrupted sync leaves it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_erro_sincronizacao).getVisibility());

        CliContato contato = new CliContato();
        contato.setUUID(UUID.randomUUID().toString());
        contato.setCOD_CLI("00001");
        contato.setNOME_CON("MARIA COMPRADORA");
        contato.setSINCRONIZADO("N");
        // SINCRONIZADO "N" marks the contact as not yet sent; the test expects "Sincronizar" to
        // upload it before downloading.
        DBCliContato.gravar(contato);

        s.findViewById(R.id.btn_sincronizar_sincron).performClick();
        Espera.ate(() -> Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null);
        // Both halves of the sync are checked: the contact must be on the server and the client
        // must be downloaded locally.
        assertTrue(noServidor("cli_contatos", "NOME_CON", "MARIA COMPRADORA"));
        assertEquals("MERCADO BOM PRECO LTDA", DBCliente.getCliente("00001").getNOME_CLI());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the sync has cleared the flag, another second of looper time must have hidden the
        // banner.
        assertEquals(View.GONE, s.findViewById(R.id.tv_erro_sincronizacao).getVisibility());
    }

    /** "Enviar" runs the whole upload chain: an agenda entry reaches the server. */
    @Test
    public void enviarLevaOAgendamento() throws Exception {
        PaginaSincronizar s = entrar();
        Agenda agenda = new Agenda();
        agenda.setCod_cli("00002");
        agenda.setCod_ven("001");
        agenda.setCod_func("001");
        agenda.setTitulo("VISITA");
        agenda.setData(new Date());
        agenda.setHora("10:00");
        agenda.setStatus("PENDENTE");
        agenda.setSincronizado("N");
        new DBAgenda().gravarAgenda(agenda);

        s.findViewById(R.id.btn_sincronizar_enviar).performClick();
        assertEquals("Dados enviados com sucesso!", mensagem());
        // The title given through setTitulo must appear on the server under the DESCRICAO field of
        // "agenda".
        assertTrue(noServidor("agenda", "DESCRICAO", "VISITA"));
    }

    /** "Exportar banco" shares a copy of the database; "Backup" uploads the database file. */
    @Test
    public void exportarEBackupDoBanco() throws Exception {
        PaginaSincronizar s = entrar();

        s.findViewById(R.id.btn_sincronizar_exportar_banco_de_dados).performClick();
        Intent envio = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The chooser's wrapped intent must carry the send action and a subject naming a
        // five-digit copy, as on the database screen.
        assertTrue(envio.getStringExtra(Intent.EXTRA_SUBJECT).matches("Banco de dados sgimobile-\\d{5}\\.db"));

        s.findViewById(R.id.btn_sincronizar_backup_banco_de_dados).performClick();
        // Nothing is awaited here: right after the click, the server must already hold an
        // "arquivos" row named "SGIMobile.db".
        assertTrue(noServidor("arquivos", "NOME", "SGIMobile.db"));
    }

    /** "Limpar agenda" keeps past entries only; a date picked in the period field becomes the import's start. */
    @Test
    public void limparAgendaEPeriodoDaImportacao() throws Exception {
        PaginaSincronizar s = entrar();
        // Creates entries one day back, today and three days ahead. Only the -1 entry may survive
        // the clear, so today's entry counts as not past.
        for (int dias : new int[]{-1, 0, 3}) {
            Agenda agenda = new Agenda();
            agenda.setCod_cli("00002");
            agenda.setTitulo("VISITA " + dias);
            // The long literal keeps the product in long arithmetic; for example, 3 gives
            // 259,200,000 ms ahead.
            agenda.setData(new Date(System.currentTimeMillis() + dias * 86400000L));
            agenda.setSincronizado("S");
            new DBAgenda().gravarAgenda(agenda);
        }
        opcao(s, R.id.tv_popup_sincronizar_opcoes_limpar_agenda);
        assertEquals("Agenda limpa com sucesso!", mensagem());
        Cursor restantes = BancoDeDados.query("SELECT TITULO FROM AGENDA");
        assertEquals(1, restantes.getCount());
        restantes.moveToFirst();
        assertEquals("VISITA -1", restantes.getString(0));
        restantes.close();

        TextView inicio = s.findViewById(R.id.tv_importa_data_inicial);
        Calendar primeiro = Calendar.getInstance();
        primeiro.add(Calendar.MONTH, -1);
        primeiro.set(Calendar.DAY_OF_MONTH, 1);
        // The default start is day 1 of the previous month. Calendar.add moves back one month,
        // wrapping January to December of the year before, and then the day is set to 1.
        assertEquals(ValidacaoUtils.converterDateEmStringSemHora(primeiro.getTime()), inicio.getText().toString());
        inicio.performClick();
        AlertDialog seletor = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(seletor).getView()).updateDate(2026, Calendar.MARCH, 5);
        // Calendar.MARCH is month index 2, shown as "03". Confirming the picker must write the
        // picked day in dd/MM/yyyy form both into the text field and into Global's
        // importacaoVendasDataIni.
        seletor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/2026", inicio.getText().toString());
        assertEquals("05/03/2026", ValidacaoUtils.converterDateEmStringSemHora(Global.getGlobal().importacaoVendasDataIni));
    }
}
