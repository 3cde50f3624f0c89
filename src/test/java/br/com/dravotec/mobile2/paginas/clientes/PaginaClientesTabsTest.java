/*
 * Drives the client tabs screen for client 00001 under Robolectric, opened in inicio through the
 * package's Sessao helpers after the test user logs in. The tests cover the register tab's save
 * and its round trip through synchronisation, contacts, the questionnaire, photos, attachments,
 * and the sales tab's actions: delivery status, PDF sharing, the stock link, Bluetooth printing
 * and cloning. Screens started for a result are built from the recorded intent, and their result
 * is handed back by hand with receiveResult. Checks read the device database through the DB
 * classes, files in the app's folders, started intents, dialogs, and the bytes written to a
 * printer socket.
 */
package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaApresentaImagens;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaClienteQuestionario;
import br.com.dravotec.mobile2.paginas.PaginaClientesContato;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaImagens;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** "Editar" on the client list opens the client's tabs, for JOAO's 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClientesTabsTest {

    /**
     * One server per test, stopped through Sessao.fim in fim.
     */
    private StandinServer servidor;
    /**
     * The client's tabs, rebuilt for each test.
     */
    private PaginaClientesTabs abas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        abas = Sessao.abas(Sessao.clientes(Sessao.menu(servidor, "JOAO", "123", 1)), "00001");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    @Test
    public void gravarGuardaOQueFoiEditado() {
        // both document types can be picked, and the IE/RG label sits over its own field
        shadowOf(Looper.getMainLooper()).idle();
        // Layout sizes are read only after the looper has idled, so views have been measured.
        View cpf = abas.findViewById(R.id.rd_clientes_cadastro_cpf);
        assertTrue(cpf.isShown() && cpf.getWidth() > 0);
        assertEquals(abas.findViewById(R.id.tv_clientes_cadastro_ie_rg).getBottom(), abas.findViewById(R.id.et_clientes_cadastro_ie_rg).getTop());
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_obs)).setText("ENTREGAR PELA MANHA");
        // a delivery address in another city
        abas.findViewById(R.id.rl_clientes_cadastro_entrega).performClick();
        // The positive answer opens the delivery address fields filled in below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) abas.findViewById(R.id.act_clientes_cadastro_entrega_cidades)).setText("FEIRA DE SANTANA/BA");
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_entrega_cep)).setText("44000000");
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_entrega_endereco)).setText("RUA B");
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_entrega_numero)).setText("5");
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_entrega_bairro)).setText("CENTRO");
        // Saving keeps the delivery city, "00002" for the city typed here, apart from the main
        // city "00001", which stays as it was.
        abas.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        Cliente c = DBCliente.getCliente("00001");
        assertEquals("ENTREGAR PELA MANHA", c.getOBS());
        assertEquals("RUA B", c.getENTREGA_ENDERECO());
        assertEquals("00002", c.getENTREGA_COD_CID());
        assertEquals("00001", c.getCodCid());
        // An edited client is marked unsent until the next synchronisation.
        assertEquals("N", c.getSINCRONIZADO());
    }

    @Test
    public void gravadoESincronizadoVoltaComOCadastroDoServidor() {
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_obs)).setText("ENTREGAR PELA MANHA");
        abas.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();
        // Kept so the wait below can tell the synchronisation's dialog from the one the save left
        // on screen.
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(PaginaSincronizar.class).setup().get().findViewById(R.id.btn_sincronizar_sincron).performClick();
        // String.valueOf turns a dialog with no message into "null", so the comparison cannot
        // throw while the download is still running.
        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes
                && "Download finalizado.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // sent, then downloaded again as the server keeps it
        Cliente c = DBCliente.getCliente("00001");
        assertEquals("S", c.getSINCRONIZADO());
        assertEquals("ENTREGAR PELA MANHA", c.getOBS());
        // Fields the device never edited, such as inclusion date, credit limit, billing type and
        // payment form, come back as the server holds them.
        assertEquals("10/01/2024", ValidacaoUtils.converterDateEmString(c.getDATA_INC()));
        assertEquals(5000.0, c.getLIMI_COMP(), 0.001);
        assertEquals("BOL", c.getTIPO_FAT());
        assertEquals("002", c.getCOD_FORM());
    }

    /** The screen the tabs opened for a result, and the request to answer it with. */
    private <T extends Activity> T abertaParaResultado(Class<T> tela, ShadowActivity.IntentForResult[] pedido) {
        pedido[0] = shadowOf(abas).getNextStartedActivityForResult();
        assertEquals(tela.getName(), pedido[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, pedido[0].intent).setup().get();
    }

    @Test
    public void novoContatoApareceNaAba() {
        ListView contatos = abas.findViewById(R.id.lv_cliente_contatos);
        // One contact comes from the server download before any is added.
        assertEquals(1, contatos.getAdapter().getCount());

        abas.findViewById(R.id.btn_clientes_adicionar_contato).performClick();
        ShadowActivity.IntentForResult[] pedido = new ShadowActivity.IntentForResult[1];
        PaginaClientesContato contato = abertaParaResultado(PaginaClientesContato.class, pedido);
        // the birth date, still empty, shows where to tap
        shadowOf(Looper.getMainLooper()).idle();
        TextView nascimento = contato.findViewById(R.id.tv_cliente_contato_data_nasc);
        // The empty birth date must still take space and show a hint, so the user has something to
        // tap.
        assertTrue(nascimento.isShown() && nascimento.getHeight() > 0 && !TextUtils.isEmpty(nascimento.getHint()));
        ((EditText) contato.findViewById(R.id.et_cliente_contato_nome)).setText("RITA FINANCEIRO");
        ((EditText) contato.findViewById(R.id.et_cliente_contato_telefone)).setText("71966665555");
        // performClick toggles the box to checked, which is saved as FINANCEIRO "S".
        contato.findViewById(R.id.ck_cliente_contato_financeiro).performClick();
        contato.findViewById(R.id.btn_cliente_contato_confirmar).performClick();
        // The confirm asks for confirmation; the positive button saves the contact and finishes
        // with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(contato).getResultCode());

        // The result makes the tab reload its contacts from the database, giving 2 rows.
        shadowOf(abas).receiveResult(pedido[0].intent, Activity.RESULT_OK, null);
        assertEquals(2, contatos.getAdapter().getCount());
        // Filters on SINCRONIZADO "N", so only the contact just made on the device is returned.
        CliContato novo = DBCliContato.list("", "00001", "N").get(0);
        assertEquals("RITA FINANCEIRO", novo.getNOME_CON());
        // The phone is stored with its mask: "71966665555" becomes "(71)96666-5555".
        assertEquals("(71)96666-5555", novo.getTELEFONE());
        assertEquals("S", novo.getFINANCEIRO());
    }

    @Test
    public void questionarioGuardaAsRespostas() {
        abas.findViewById(R.id.btn_clientes_cadastro_questionario).performClick();
        PaginaClienteQuestionario q = abertaParaResultado(PaginaClienteQuestionario.class, new ShadowActivity.IntentForResult[1]);
        // each answer right under its question
        shadowOf(Looper.getMainLooper()).idle();
        // Each answer field's top edge must meet the bottom edge of its question label.
        assertEquals(q.findViewById(R.id.tv_cliente_questionario_resposta1).getBottom(), q.findViewById(R.id.et_cliente_questionario_resposta1).getTop());
        assertEquals(q.findViewById(R.id.tv_cliente_questionario_resposta2).getBottom(), q.findViewById(R.id.et_cliente_questionario_resposta2).getTop());
        assertEquals(q.findViewById(R.id.tv_cliente_questionario_resposta3).getBottom(), q.findViewById(R.id.et_cliente_questionario_resposta3).getTop());
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta1)).setText("12 ANOS");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta2)).setText("PROPRIO ");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta3)).setText("ATACADO A, ATACADO B, ATACADO C");
        q.findViewById(R.id.btn_cliente_questionario_salvar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        Cliente c = DBCliente.getCliente("00001");
        assertEquals("12 ANOS", c.getRESPOSTA1());
        assertEquals("PROPRIO", c.getRESPOSTA2());
        // Saving the questionnaire stamps it with the employee code ("001") and a date.
        assertEquals("001", c.getCOD_FUNC_QUESTIONARIO());
        assertNotNull(c.getDT_QUESTIONARIO());
        assertEquals("N", c.getSINCRONIZADO());
    }

    @Test
    public void fotoDaCameraFicaNoSegundoEspaco() {
        // the first photo came from the server
        abas.findViewById(R.id.btn_clientes_cadastro_imagens).performClick();
        PaginaImagens imagens = Sessao.aberta(abas, PaginaImagens.class);
        // Slot 2 is chosen because slot 1 already holds the server's photo, cli00001_1.png.
        imagens.findViewById(R.id.btn_imagens_imagem_2_camera).performClick();

        ShadowActivity.IntentForResult pedido = shadowOf(imagens).getNextStartedActivityForResult();
        PaginaCamera camera = Robolectric.buildActivity(PaginaCamera.class, pedido.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_preview_btn_camera).performClick();
        // The camera finishes on its own after the capture, so the test polls instead of idling
        // once.
        Sessao.esperar(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(imagens).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        // The client's FOTO2 is set asynchronously after the result arrives, so the test waits for
        // it.
        Sessao.esperar(() -> DBCliente.getCliente("00001").getFOTO2() != null);
        Cliente cliente = DBCliente.getCliente("00001");
        // The file name is prefixed with "/" to form the path inside the images folder.
        File foto = Global.getGlobal().getPastaImagens("/" + cliente.getFOTO2());
        assertTrue(foto.length() > 0);
        assertEquals("cli00001_1.png", cliente.getFOTO1());
        assertEquals("N", cliente.getSINCRONIZADO());

        // a long press shows it whole
        imagens.findViewById(R.id.iv_imagens_imagem_2).performLongClick();
        PaginaApresentaImagens visor = Sessao.aberta(imagens, PaginaApresentaImagens.class);
        ImageView inteira = visor.findViewById(R.id.image);
        // The viewer keeps the file path in the image view's tag, so the viewer is checked to show
        // the same file.
        assertEquals(foto.getAbsolutePath(), inteira.getTag());
        shadowOf(Looper.getMainLooper()).idle();
        // The image is laid out across the full width of the activity's content view.
        assertEquals(visor.findViewById(android.R.id.content).getWidth(), inteira.getWidth());
    }

    @Test
    public void entregaMostraOStatusDaVenda() {
        ListView vendas = abas.findViewById(R.id.lv_clientes_venda_lista);
        // the tab's list has room: its buttons scroll below it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vendas.isShown() && vendas.getHeight() > 0.4 * abas.getWindow().getDecorView().getHeight());
        // The long-click listener needs a row view, so position 0's view is built from the adapter
        // and the listener is called directly.
        View linha = vendas.getAdapter().getView(0, null, vendas);
        vendas.getOnItemLongClickListener().onItemLongClick(vendas, linha, 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item's click listener is invoked directly, since the shadow does not tap menu
        // items.
        shadowOf(menu).getOnMenuItemClickListener()
                .onMenuItemClick(menu.getMenu().findItem(R.id.menu_lv_vendas_pagina_clientes_tabs_entrega));

        // The status list loads asynchronously. The wait ends only when the latest dialog's view
        // is that list.
        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        ListView status = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Three statuses are listed, and the third one, at position 2, is ENTREGUE.
        assertEquals(3, status.getAdapter().getCount());
        assertEquals("ENTREGUE", ((StatusEntrega) status.getAdapter().getItem(2)).getDesc());
    }

    @Test
    public void gravarMantemAsCoordenadasDoCliente() {
        // 00001 was placed on the map by the company; only its notes are edited here
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_obs)).setText("PORTAO AZUL");
        abas.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        Cliente c = DBCliente.getCliente("00001");
        assertEquals("PORTAO AZUL", c.getOBS());
        // Saving only the notes must not overwrite the coordinates downloaded for 00001.
        assertEquals(-12.9714, c.getLATITUDE(), 1e-6);
        assertEquals(-38.5014, c.getLONGITUDE(), 1e-6);
    }

    @Test
    public void excluirApagaSoOAnexoEscolhido() {
        // two attachments made on the device and not sent yet
        for (String codigo : new String[]{"ANEXO-A", "ANEXO-B"}) {
            Anexo anexo = new Anexo();
            anexo.setCODIGO(codigo);
            anexo.setDESCRICAO("[ANDROID] " + codigo + ".pdf");
            anexo.setNOME_ARQ(codigo + ".pdf");
            anexo.setCOD_CLI("00001");
            anexo.setSINCRONIZADO("N");
            anexo.setDT_CADASTRO(new java.util.Date());
            DBAnexo.gravar(anexo);
        }
        // A new tabs screen is built from the same intent because abas loaded its attachment list
        // before these rows existed.
        PaginaClientesTabs outra = Robolectric.buildActivity(PaginaClientesTabs.class, abas.getIntent()).setup().get();
        ListView anexos = outra.findViewById(R.id.lv_cliente_arquivos);
        assertEquals(2, anexos.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Finds ANEXO-A's row by code rather than by position, since the list's order is not
            // assumed.
            if (((Anexo) anexos.getAdapter().getItem(i)).getCODIGO().equals("ANEXO-A")) Sessao.clicar(anexos, i);
        }
        outra.findViewById(R.id.btn_clientes_excluir_arquivo).performClick();

        assertEquals(null, DBAnexo.get("ANEXO-A"));
        assertNotNull(DBAnexo.get("ANEXO-B"));
        // Only the chosen row is deleted, and the adapter shows the one that is left.
        assertEquals(1, anexos.getAdapter().getCount());
    }

    @Test
    public void buscarTrazOsAnexosDoCliente() {
        ListView anexos = abas.findViewById(R.id.lv_cliente_arquivos);
        // No attachment is stored on the device at the start; the server's attachment arrives only
        // through Buscar.
        assertEquals(0, anexos.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anexos.isShown() && anexos.getHeight() > 0.4 * abas.getWindow().getDecorView().getHeight());

        abas.findViewById(R.id.btn_clientes_buscar_arquivos).performClick();
        // Buscar downloads in the background, so the test waits until the adapter shows the
        // server's one attachment.
        Sessao.esperar(() -> anexos.getAdapter().getCount() == 1);
        Anexo anexo = DBAnexo.list("", "00001", 0, false).get(0);
        assertEquals("CONTRATO SOCIAL", anexo.getDESCRICAO());
        // The downloaded file must be on disk and not empty, not only listed.
        assertTrue(anexo.getFile().length() > 0);
    }

    @Test
    public void vendaCompartilhadaComoPdf() throws Exception {
        // Position 0 of the sales list is sale 1001.
        Sessao.clicar(abas.findViewById(R.id.lv_clientes_venda_lista), 0);
        abas.findViewById(R.id.btn_vendas_enviar_email).performClick();
        // "PDF" or "HTML"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The array lets the lambda keep the intent it polled. The started activity is a chooser
        // whose EXTRA_INTENT holds the actual send.
        Intent[] escolha = {null};
        Sessao.esperar(() -> (escolha[0] = shadowOf(abas).getNextStartedActivity()) != null);
        Intent envio = escolha[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        // The PDF's bytes are read as windows-1252 text, so the plain strings in it can be
        // searched.
        String pdf = new String(java.nio.file.Files.readAllBytes(Global.getGlobal().getPastaAnexos("Orcamento_1001.pdf").toPath()), "windows-1252");
        // sale 1001's items: 24 x 8,50 and 120 x 1,80
        assertTrue(pdf, pdf.contains("REFRIGERANTE COLA 2L MARCA ALFA 24,00 UN 8,50 0,00% 8,50 204,00")
                && pdf.contains("AGUA MINERAL 500ML MARCA BETA 120,00 UN 1,80 0,00% 1,80 216,00") && pdf.contains("(Total: 420,00)"));
    }

    @Test
    public void linkParaInformarEstoqueAbreNoNavegador() throws Exception {
        // The link button builds its address from the configuration, so a server address is set
        // first.
        Global.getGlobal().getConfiguracao().setIP_SGI("sgi.modelo.example");
        abas.findViewById(R.id.btn_clientes_vendas_lista_produtos).performClick();
        // Chooses the first item of the list dialog the button opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent navegador = shadowOf(abas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        String url = navegador.getData().toString();
        String prefixo = "http://app.vendas.example/redirecionar?parametros=";
        assertTrue(url.startsWith(prefixo));
        // The parameters are undone in reverse order of encoding: first URL decoding, then Base64,
        // then UTF-8 text, giving JSON to search.
        String parametros = new String(java.util.Base64.getDecoder().decode(
                URLDecoder.decode(url.substring(prefixo.length()), "utf-8")), StandardCharsets.UTF_8);
        assertTrue(parametros, parametros.contains("\"cod_cli\":\"00001\"") && parametros.contains("\"informar_estoque\":\"S\""));
    }

    @Test
    public void vendaImpressaNaImpressoraPareada() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enabled with one bonded device named as the printer the app looks for.
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice impressora = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(impressora).setName("BlueTooth Printer");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(impressora));
        // The socket's output sink lets the test read, as an InputStream, every byte the app
        // writes to the printer.
        InputStream papel = shadowOf(impressora.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))).getOutputStreamSink();

        Sessao.clicar(abas.findViewById(R.id.lv_clientes_venda_lista), 0);
        abas.findViewById(R.id.btn_vendas_imprimir).performClick();

        ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        // Printing runs in the background. The test reads byte by byte for up to 20 seconds, until
        // a full line starting "TOTAL FINAL" has arrived.
        long limite = System.currentTimeMillis() + 20_000;
        while (!impresso.toString("ISO-8859-1").matches("(?s).*TOTAL FINAL[^\n]*\n.*") && System.currentTimeMillis() < limite) {
            if (papel.available() > 0) impresso.write(papel.read());
            else Thread.sleep(10);
        }
        // ISO-8859-1 maps each byte to one character, so the receipt compares byte for byte.
        String recibo = impresso.toString("ISO-8859-1");
        assertTrue(recibo.contains("DISTRIBUIDORA MODELO"));
        // sale 1001's items, as stored
        assertTrue(recibo, recibo.contains("REFRIGERANTE COLA 2L") && recibo.contains("  24.0 x      8.50                  204.00")
                && recibo.contains(" 120.0 x      1.80                  216.00") && recibo.contains("TOTAL FINAL =       420.00"));
    }

    @Test
    public void clonarCriaUmaVendaPendenteIgual() {
        Sessao.clicar(abas.findViewById(R.id.lv_clientes_venda_lista), 0);
        abas.findViewById(R.id.btn_vendas_clone).performClick();
        // "copiar os descontos dos itens?"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PaginaVendas.class.getName(), shadowOf(abas).getNextStartedActivity().getComponent().getClassName());
        // a new sale, saved: the history's sale 1001 stays as it was
        Venda clone = new DBVenda().getVenda(Global.getGlobal().venda.getID()).get(0);
        clone.carregarItens();
        assertEquals("PENDENTE", clone.getSTATUS());
        assertEquals("00001", clone.getCOD_CLI());
        assertEquals(2, clone.getITENS().size());
        // The first sale in the client's history is still sale 1001, still FATURADO.
        assertEquals("FATURADO", new DBVenda().getVendasCliente("00001").get(0).getSTATUS());
    }
}
