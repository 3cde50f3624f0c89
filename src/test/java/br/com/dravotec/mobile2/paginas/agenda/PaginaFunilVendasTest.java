/*
 * Exercises the sales-funnel list screen and every screen it opens under Robolectric, against a
 * local server whose funnel table inicio extends with four entries copied from FV0001. Each test
 * opens the list with abrirFunil and picks a row by its code with escolher, then presses a button.
 * When a screen is started for a result, the test builds that activity from the recorded intent
 * and hands its result back with receiveResult, because separately built activities are not
 * linked. Assertions read the device database through the app's DB classes, and for sending they
 * also read the server's rows. The list's filters live in a shared Filtros instance, so inicio
 * resets them before every test.
 */
package br.com.dravotec.mobile2.paginas.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasFeedback;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendasFeedback;
import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaFunilVendasFeedback;
import br.com.dravotec.mobile2.paginas.PaginaFunilVendasRegistro;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaListaFunilVendas;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sales funnel (PaginaMenu "Funil"). Besides FV0001 (client 00001, stage 2,
 * scheduled), JOAO's server holds FV0003 (00002, stage 3, presented), FV0004 (00003, stage 4,
 * finished as a loss, "PRECO ALTO") and FV0005 and FV0006 (stage 4, finished as a win).
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaFunilVendasTest {

    /**
     * Started in inicio and stopped in fim, so each test gets its own server and table data.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        // The lambda edits the copied tables before the server serves them. FV0001's row is the
        // template, so every added entry keeps FV0001's other fields (value, seller and the rest)
        // and changes only what funil sets.
        servidor = Sessao.servidor(t -> {
            JsonObject fv1 = Sessao.linha(t, "funil_vendas", "CODIGO", "FV0001");
            // Situation "2" is a presented entry and "3" a finished one, matching the class
            // comment. FV0003 is presented at stage 3, so the scheduled-only opening list does not
            // show it.
            t.get("funil_vendas").add(funil(fv1, 3, "FV0003", "00002", "BAR DO ZE", 3, "2", "N"));
            // FV0004 is the only loss: PERDA "S" plus a loss reason id of 1. The list shows that
            // reason as "PRECO ALTO", and motivosNaTela checks for it.
            JsonObject fv4 = funil(fv1, 4, "FV0004", "00003", "MERCEARIA DO JOSE", 4, "3", "S");
            fv4.addProperty("ID_FUNIL_VENDAS_MT_PERDA", 1);
            t.get("funil_vendas").add(fv4);
            t.get("funil_vendas").add(funil(fv1, 5, "FV0005", "00002", "BAR DO ZE", 4, "3", "N"));
            t.get("funil_vendas").add(funil(fv1, 6, "FV0006", "00001", "BOM PRECO", 4, "3", "N"));
        });
        // Logs in and runs the full download, so the device database holds FV0001 and the four
        // entries added above before any screen opens.
        Sessao.entrar(servidor);
        // a new process: the screen's filters start empty
        PaginaListaFunilVendas.Filtros.getInstance().setPesquisa("");
        PaginaListaFunilVendas.Filtros.getInstance().setSituacao("");
        PaginaListaFunilVendas.Filtros.getInstance().setEtapa(0);
    }

    @After
    public void fim() {
        // Frees the server after every test, whether the test passed or failed.
        servidor.stop();
    }

    /**
     * Builds a new funnel row from a template row. deepCopy keeps the template row, which is still
     * in the table, unchanged. For example, funil(fv1, 3, "FV0003", "00002", ..., 3, "2", "N")
     * gives id 3 at stage 3, presented, and not a loss.
     */
    private static JsonObject funil(JsonObject modelo, int id, String codigo, String codCli, String fantasia, int etapa, String situacao, String perda) {
        JsonObject f = modelo.deepCopy();
        f.addProperty("ID_FUNIL_VENDAS", id);
        f.addProperty("CODIGO", codigo);
        f.addProperty("COD_CLI", codCli);
        f.addProperty("FANT_CLI", fantasia);
        f.addProperty("ID_FUNIL_VENDAS_ETAPA", etapa);
        f.addProperty("SITUACAO", situacao);
        f.addProperty("PERDA", perda);
        return f;
    }

    /**
     * setup() runs the activity through create, start and resume. The idle then runs the tasks it
     * posted to the main looper, so the list adapter is filled before any test reads it.
     */
    private static PaginaListaFunilVendas abrirFunil() {
        PaginaListaFunilVendas funil = Robolectric.buildActivity(PaginaListaFunilVendas.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return funil;
    }

    private static ListView lista(Activity funil) {
        return funil.findViewById(R.id.lv_funil_vendas_list_lista);
    }

    /**
     * Reads codes through the adapter, not the child views. It therefore lists every entry the
     * filters let through, in adapter order, including rows scrolled off screen. An empty result
     * prints as "[]".
     */
    private static ArrayList<String> codigos(Activity funil) {
        ArrayList<String> codigos = new ArrayList<>();
        for (int i = 0; i < lista(funil).getAdapter().getCount(); i++) {
            codigos.add(((FunilVendas) lista(funil).getAdapter().getItem(i)).getCODIGO());
        }
        return codigos;
    }

    /** Taps the entry's row. */
    private static void escolher(Activity funil, String codigo) {
        // The code must be in the current filtered list. Otherwise indexOf gives -1 and no row of
        // that entry is tapped.
        Sessao.clicar(lista(funil), codigos(funil).indexOf(codigo));
    }

    /**
     * Used for any spinner, including those on the record screen. setSelection only posts the
     * selection callback, so the looper must idle before the filtered list is read.
     */
    private static void filtrar(Activity funil, int spinner, int posicao) {
        ((Spinner) funil.findViewById(spinner)).setSelection(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loss reasons the rows on screen show, each after its entry's code. */
    private static String motivosNaTela(ListView lista) {
        // Unlike codigos, this walks only the rows actually laid out. Child i shows adapter
        // position getFirstVisiblePosition() + i, so after the scroll below child 0 is FV0005 at
        // position 1.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView motivo = lista.getChildAt(i).findViewById(R.id.tv_list_item_funil_vendas_motivo_perda);
            // A hidden reason view adds nothing. One visible reason gives "FV0004:PRECO ALTO "
            // with its trailing space, and no visible reason gives "".
            if (motivo.isShown()) sb.append(((FunilVendas) lista.getItemAtPosition(lista.getFirstVisiblePosition() + i)).getCODIGO()).append(':').append(motivo.getText()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void listarEFiltrarOFunil() {
        PaginaListaFunilVendas funil = abrirFunil();
        // the list has room: the filters below it scroll, the button rows it shows in turn share a place
        assertTrue(lista(funil).isShown() && lista(funil).getHeight() > 0.4 * funil.getWindow().getDecorView().getHeight());
        // opens on the scheduled entries
        assertEquals("[FV0001]", codigos(funil).toString());
        // the situation filter shows its name only, not the key it keeps ("0;-")
        android.view.View escolhido = ((Spinner) funil.findViewById(R.id.sp_funil_vendas_list_filtro_situacao)).getSelectedView();
        // The spinner's row layout has both a description view and a code view. Only the
        // description is expected to be visible.
        assertEquals("AGENDADO", ((TextView) escolhido.findViewById(R.id.tv_grupo_clientes_descricao)).getText().toString());
        assertTrue(!escolhido.findViewById(R.id.tv_grupo_clientes_codigo).isShown());

        // Situation spinner positions in this data: 2 is presented (FV0003), 5 is lost (FV0004), 4
        // is won (FV0005, FV0006) and 3 is every finished entry.
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_situacao, 2);
        assertEquals("[FV0003]", codigos(funil).toString());
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_situacao, 5);
        assertEquals("[FV0004]", codigos(funil).toString());
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_situacao, 4);
        assertEquals("[FV0005, FV0006]", codigos(funil).toString());

        // all finished ones: only the loss shows its reason, also as the user scrolls and the list
        // reuses the loss's row for a win
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_situacao, 3);
        assertEquals("[FV0004, FV0005, FV0006]", codigos(funil).toString());
        ListView lista = lista(funil);
        assertEquals("FV0004:PRECO ALTO ", motivosNaTela(lista));
        // Scrolls 50 px at a time until position 2 is laid out. The cap of 50 steps ends the loop
        // if the list never moves far enough, and the asserts then fail.
        for (int vez = 0; vez < 50 && lista.getLastVisiblePosition() < 2; vez++) {
            lista.scrollListBy(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the loss has scrolled off; both wins are on screen
        assertEquals(1, lista.getFirstVisiblePosition());
        assertEquals(2, lista.getLastVisiblePosition());
        // Empty means the recycled row that showed FV0004's reason now hides it for the win it
        // shows.
        assertEquals("", motivosNaTela(lista));

        // The filters combine. With situation "presented", stage position 1 leaves nothing and
        // stage position 3 leaves FV0003, which sits at stage 3.
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_situacao, 2);
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_etapa, 1);
        assertEquals("[]", codigos(funil).toString());
        filtrar(funil, R.id.sp_funil_vendas_list_filtro_etapa, 3);
        assertEquals("[FV0003]", codigos(funil).toString());

        ((EditText) funil.findViewById(R.id.et_funil_vendas_list_pesquisa)).setText("MERCEARIA");
        // The search works together with the situation and stage filters: FV0004's client is
        // finished, so it is excluded. The list is checked straight after setText with no looper
        // idle, so the search must update the adapter at once.
        assertEquals("[]", codigos(funil).toString());
        ((EditText) funil.findViewById(R.id.et_funil_vendas_list_pesquisa)).setText("BAR");
        assertEquals("[FV0003]", codigos(funil).toString());
    }

    @Test
    public void registrarContatoComFoto() {
        PaginaListaFunilVendas funil = abrirFunil();
        // The record screen works on the row chosen here, so the selection has to come before the
        // button press.
        escolher(funil, "FV0001");
        funil.findViewById(R.id.btn_funil_vendas_list_registro).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(funil).getNextStartedActivityForResult();
        // Building from the recorded intent passes the list's extras, which name the entry, to the
        // record screen.
        PaginaFunilVendasRegistro registro = Robolectric.buildActivity(PaginaFunilVendasRegistro.class, pedido.intent).setup().get();

        // the photo comes from the app's camera
        registro.findViewById(R.id.iv_funil_vendas_registro_abrir_camera).performClick();
        assertEquals("Deseja tirar a foto ou abrir da galeria?", Sessao.mensagem());
        // The positive answer takes the camera path, which starts the app's own PaginaCamera.
        Sessao.responder(true);
        ShadowActivity.IntentForResult foto = shadowOf(registro).getNextStartedActivityForResult();
        assertEquals(PaginaCamera.class.getName(), foto.intent.getComponent().getClassName());
        PaginaCamera camera = Robolectric.buildActivity(PaginaCamera.class, foto.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_preview_btn_camera).performClick();
        // The capture finishes the camera activity off the main flow, so esperar polls until
        // isFinishing is true before the result is delivered.
        Sessao.esperar(camera::isFinishing);
        // Null data is enough here; the record screen is expected to find the photo itself.
        shadowOf(registro).receiveResult(foto.intent, Activity.RESULT_OK, null);
        // A non-null tag on the photo view marks the image as loaded. The confirm below needs it
        // to store FOTO.
        Sessao.esperar(() -> registro.findViewById(R.id.iv_funil_vendas_registro_foto).getTag() != null);

        ((EditText) registro.findViewById(R.id.et_funil_vendas_registro_plano_acao)).setText("LEVAR AMOSTRAS NA PROXIMA VISITA");
        // Record-screen spinner positions, traced by the asserts: situation 2 gives
        // SIT_APRESENTADO, stage 2 gives stage id 3 and scenario 3 gives "3".
        filtrar(registro, R.id.sp_funil_vendas_registro_situacao_funil, 2);
        filtrar(registro, R.id.sp_funil_vendas_registro_tipo_etapa, 2);
        filtrar(registro, R.id.sp_funil_vendas_registro_tipo_cenario, 3);
        registro.findViewById(R.id.btn_funil_vendas_registro_confirmar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(registro).getResultCode());

        // The database starts fresh, so the first record listed is the one just confirmed.
        FunilVendasReg reg = DBFunilVendasReg.list(0, "", true).get(0);
        assertEquals("FV0001", reg.getCOD_FUNIL_VENDAS());
        // The "result" extra returned to the list carries the new record's code.
        assertEquals(shadowOf(registro).getResultIntent().getStringExtra("result"), reg.getCODIGO());
        assertTrue(Global.getGlobal().getPastaAnexos(reg.getFOTO()).length() > 0);
        // Confirming a record also rewrites the funnel entry itself: situation, stage, scenario
        // and action plan.
        FunilVendas fv = DBFunilVendas.getByCod("FV0001");
        assertEquals(FunilVendas.SIT_APRESENTADO, fv.getSITUACAO());
        assertEquals(3, fv.getID_FUNIL_VENDAS_ETAPA());
        assertEquals("3", fv.getCENARIO());
        assertEquals("LEVAR AMOSTRAS NA PROXIMA VISITA", fv.getPLANO_ACAO());

        // back on the list, the entry has left the scheduled ones
        shadowOf(funil).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(registro).getResultIntent());
        assertEquals("[]", codigos(funil).toString());
    }

    @Test
    public void darFeedback() {
        PaginaListaFunilVendas funil = abrirFunil();
        escolher(funil, "FV0001");
        funil.findViewById(R.id.btn_funil_vendas_list_feedback).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(funil).getNextStartedActivityForResult();
        PaginaFunilVendasFeedback feedback = Robolectric.buildActivity(PaginaFunilVendasFeedback.class, pedido.intent).setup().get();

        ((CheckBox) feedback.findViewById(R.id.ck_funil_vendas_feedback_achou_caro)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.ck_funil_vendas_feedback_positivado)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_funil_vendas_feedback_obs)).setText("COMPROU SO METADE");
        feedback.findViewById(R.id.btn_funil_vendas_feedback_confirmar).performClick();

        // The "result" extra holds the saved feedback's code, which DBFunilVendasFeedback.get
        // reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        FunilVendasFeedback salvo = DBFunilVendasFeedback.get(shadowOf(feedback).getResultIntent().getStringExtra("result"));
        assertEquals("FV0001", salvo.getCOD_FUNIL_VENDAS());
        assertEquals("S", salvo.getACHOU_CARO());
        assertEquals("N", salvo.getTINHA_ESTOQUE());
        assertEquals("S", salvo.getPOSITIVADO());
        assertEquals("COMPROU SO METADE", salvo.getOBS());
        // The feedback is stamped with the registering employee's code, "001" for the logged-in
        // user here.
        assertEquals("001", salvo.getCOD_FUNC_CADASTRO());
    }

    @Test
    public void venderAPartirDoFunil() {
        PaginaListaFunilVendas funil = abrirFunil();
        escolher(funil, "FV0001");
        funil.findViewById(R.id.btn_funil_vendas_list_vender).performClick();

        // The sale is prepared in Global before PaginaVendas starts, so no result comes back to
        // the list.
        assertEquals(PaginaVendas.class.getName(), shadowOf(funil).getNextStartedActivity().getComponent().getClassName());
        // The new sale takes the entry's client and keeps the funnel code that links it to FV0001.
        assertEquals("00001", Global.getGlobal().venda.getCOD_CLI());
        assertEquals("FV0001", Global.getGlobal().venda.getCOD_FUNIL_VENDAS());
    }

    /** "Clonar" on FV0001, choosing the client in the client list; the clone made. */
    private static FunilVendas clonar(PaginaListaFunilVendas funil, String codCli) {
        escolher(funil, "FV0001");
        funil.findViewById(R.id.btn_funil_vendas_list_clonar).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(funil).getNextStartedActivityForResult();
        assertEquals(PaginaListaClientes.class.getName(), pedido.intent.getComponent().getClassName());

        PaginaListaClientes clientes = Robolectric.buildActivity(PaginaListaClientes.class, pedido.intent).setup().get();
        // idleFor moves the looper clock forward 400 ms, not just through pending tasks, so
        // delayed work on the client list runs before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView lista = clientes.findViewById(R.id.lv_clientes_lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Taps every row whose client code matches; in this data there is exactly one.
            if (((Cliente) lista.getAdapter().getItem(i)).getCOD_CLI().equals(codCli)) Sessao.clicar(lista, i);
        }
        clientes.findViewById(R.id.btn_clientes_confirmar).performClick();
        // Passes the client screen's own result code and intent back, so a cancelled choice would
        // reach the list as a cancel.
        shadowOf(funil).receiveResult(pedido.intent, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
        // Only the clone is scheduled for client 00002 or 00003: their seeded entries FV0003,
        // FV0004 and FV0005 are presented or finished. So get(0) is the clone.
        return DBFunilVendas.list(0, "", "", codCli, "", FunilVendas.SIT_AGENDADO, "", 0, false, false).get(0);
    }

    @Test
    public void clonarParaOutroCliente() {
        PaginaListaFunilVendas funil = abrirFunil();
        FunilVendas clone = clonar(funil, "00002");
        // Value and stage come from FV0001, while COD_VEN is the logged-in seller's code.
        assertEquals(1500.0, clone.getVALOR(), 0.001);
        assertEquals(2, clone.getID_FUNIL_VENDAS_ETAPA());
        assertEquals("001", clone.getCOD_VEN());
        assertTrue(codigos(funil).contains(clone.getCODIGO()));

        // After cloning, the list asks whether to record a contact. The positive answer starts the
        // record screen with the clone's code in "codFunilVendas".
        assertEquals("Funil de Vendas clonado com sucesso. Deseja registrar contato com cliente?", Sessao.mensagem());
        Sessao.responder(true);
        ShadowActivity.IntentForResult registro = shadowOf(funil).getNextStartedActivityForResult();
        assertEquals(PaginaFunilVendasRegistro.class.getName(), registro.intent.getComponent().getClassName());
        assertEquals(clone.getCODIGO(), registro.intent.getStringExtra("codFunilVendas"));
    }

    @Test
    public void enviarLevaOFunilNovoAoServidor() {
        // Client 00003 has no scheduled entry, so the clone is the only one the send step can add
        // for it.
        FunilVendas clone = clonar(abrirFunil(), "00003");
        PaginaSincronizar sincronizar = Robolectric.buildActivity(PaginaSincronizar.class).setup().get();
        sincronizar.findViewById(R.id.btn_sincronizar_enviar).performClick();
        // The null check comes first because mensagem reads the latest dialog directly. The wait
        // ends only on the success message, not on an earlier dialog.
        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && Sessao.mensagem().equals("Dados enviados com sucesso!"));

        JsonObject noServidor = null;
        // Matches on CODIGO because the device-made code is what both sides share before the
        // server assigns an id.
        for (JsonObject f : servidor.linhas("funil_vendas")) {
            if (f.get("CODIGO").getAsString().equals(clone.getCODIGO())) noServidor = f;
        }
        assertEquals("00003", noServidor.get("COD_CLI").getAsString());
        // The trading name is sent filled from client 00003's record, not taken from FV0001's row.
        assertEquals("MERCEARIA DO JOSE", noServidor.get("FANT_CLI").getAsString());
        // the server's id comes back to the device
        assertEquals(noServidor.get("ID_FUNIL_VENDAS").getAsInt(), DBFunilVendas.getByCod(clone.getCODIGO()).getID_FUNIL_VENDAS());
    }
}
