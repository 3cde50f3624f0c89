package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaClienteQuestionario;
import br.com.dravotec.mobile2.paginas.PaginaClientesContato;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaImagens;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** "Editar" on the client list opens the client's tabs: jobs 26 to 30 and 36, for JOAO's 00001. */
@RunWith(RobolectricTestRunner.class)
public class PaginaClientesTabsTest {

    private StandinServer servidor;
    private PaginaClientesTabs abas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
        PaginaListaClientes lista = Robolectric.buildActivity(PaginaListaClientes.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Sessao.clicar(lista.findViewById(R.id.lv_clientes_lista), 0);
        lista.findViewById(R.id.btn_clientes_editar).performClick();
        abas = Sessao.aberta(lista, PaginaClientesTabs.class);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    /** The screen the tabs opened for a result, and the request to answer it with. */
    private <T extends Activity> T abertaParaResultado(Class<T> tela, ShadowActivity.IntentForResult[] pedido) {
        pedido[0] = shadowOf(abas).getNextStartedActivityForResult();
        assertEquals(tela.getName(), pedido[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, pedido[0].intent).setup().get();
    }

    @Test
    public void gravarGuardaOQueFoiEditado() {
        ((EditText) abas.findViewById(R.id.et_clientes_cadastro_obs)).setText("ENTREGAR PELA MANHA");
        abas.findViewById(R.id.btn_clientes_cadastro_salvar).performClick();

        Cliente c = DBCliente.getCliente("00001");
        assertEquals("ENTREGAR PELA MANHA", c.getOBS());
        assertEquals("N", c.getSINCRONIZADO());
    }

    @Test
    public void novoContatoApareceNaAba() {
        ListView contatos = abas.findViewById(R.id.lv_cliente_contatos);
        assertEquals(1, contatos.getAdapter().getCount());

        abas.findViewById(R.id.btn_clientes_adicionar_contato).performClick();
        ShadowActivity.IntentForResult[] pedido = new ShadowActivity.IntentForResult[1];
        PaginaClientesContato contato = abertaParaResultado(PaginaClientesContato.class, pedido);
        ((EditText) contato.findViewById(R.id.et_cliente_contato_nome)).setText("RITA FINANCEIRO");
        ((EditText) contato.findViewById(R.id.et_cliente_contato_telefone)).setText("71966665555");
        contato.findViewById(R.id.btn_cliente_contato_confirmar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(contato).getResultCode());

        shadowOf(abas).receiveResult(pedido[0].intent, Activity.RESULT_OK, null);
        assertEquals(2, contatos.getAdapter().getCount());
        CliContato novo = DBCliContato.list("", "00001", "N").get(0);
        assertEquals("RITA FINANCEIRO", novo.getNOME_CON());
        assertEquals("(71)96666-5555", novo.getTELEFONE());
    }

    @Test
    public void questionarioGuardaAsRespostas() {
        abas.findViewById(R.id.btn_clientes_cadastro_questionario).performClick();
        PaginaClienteQuestionario q = abertaParaResultado(PaginaClienteQuestionario.class, new ShadowActivity.IntentForResult[1]);
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta1)).setText("12 ANOS");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta2)).setText("PROPRIO");
        ((EditText) q.findViewById(R.id.et_cliente_questionario_resposta3)).setText("ATACADO A, ATACADO B, ATACADO C");
        q.findViewById(R.id.btn_cliente_questionario_salvar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        Cliente c = DBCliente.getCliente("00001");
        assertEquals("12 ANOS", c.getRESPOSTA1());
        assertEquals("PROPRIO", c.getRESPOSTA2());
        assertEquals("001", c.getCOD_FUNC_QUESTIONARIO());
        assertNotNull(c.getDT_QUESTIONARIO());
    }

    @Test
    public void fotoTiradaPelaCameraFicaNoCliente() {
        abas.findViewById(R.id.btn_clientes_cadastro_imagens).performClick();
        PaginaImagens imagens = Sessao.aberta(abas, PaginaImagens.class);
        imagens.findViewById(R.id.btn_imagens_imagem_1_camera).performClick();

        ShadowActivity.IntentForResult pedido = shadowOf(imagens).getNextStartedActivityForResult();
        assertEquals(PaginaCamera.class.getName(), pedido.intent.getComponent().getClassName());
        PaginaCamera camera = Robolectric.buildActivity(PaginaCamera.class, pedido.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_preview_btn_camera).performClick();
        Sessao.esperar(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(imagens).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        Sessao.esperar(() -> DBCliente.getCliente("00001").getFOTO1() != null);
        assertTrue(Global.getGlobal().getPastaImagens("/" + DBCliente.getCliente("00001").getFOTO1()).length() > 0);
        assertEquals("N", DBCliente.getCliente("00001").getSINCRONIZADO());
    }

    @Test
    public void entregaMostraOStatusDaVenda() {
        ListView vendas = abas.findViewById(R.id.lv_clientes_venda_lista);
        View linha = vendas.getAdapter().getView(0, null, vendas);
        vendas.getOnItemLongClickListener().onItemLongClick(vendas, linha, 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener()
                .onMenuItemClick(menu.getMenu().findItem(R.id.menu_lv_vendas_pagina_clientes_tabs_entrega));

        Sessao.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        ListView status = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(3, status.getAdapter().getCount());
        assertEquals("ENTREGUE", ((StatusEntrega) status.getAdapter().getItem(2)).getDesc());
    }

    @Test
    public void buscarTrazOsAnexosDoCliente() {
        ListView anexos = abas.findViewById(R.id.lv_cliente_arquivos);
        assertEquals(0, anexos.getAdapter().getCount());

        abas.findViewById(R.id.btn_clientes_buscar_arquivos).performClick();
        Sessao.esperar(() -> anexos.getAdapter().getCount() == 1);
        Anexo anexo = DBAnexo.list("", "00001", 0, false).get(0);
        assertEquals("CONTRATO SOCIAL", anexo.getDESCRICAO());
        assertTrue(anexo.getFile().exists());
        assertFalse(anexo.getFile().length() == 0);
    }
}
