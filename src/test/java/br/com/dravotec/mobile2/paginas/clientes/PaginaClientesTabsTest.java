package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** "Editar" on the client list opens the client's tabs: jobs 26, 30 and 36, for JOAO's 00001. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTabActivityComLayout.class)
public class PaginaClientesTabsTest {

    private StandinServer servidor;
    private PaginaClientesTabs abas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        PaginaListaClientes lista = Fluxo.clientes(Fluxo.menu(servidor, "JOAO", "123", 1));
        Sessao.clicarCliente(lista.findViewById(R.id.lv_clientes_lista), "00001");
        lista.findViewById(R.id.btn_clientes_editar).performClick();
        abas = Sessao.aberta(lista, PaginaClientesTabs.class);
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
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
        assertTrue(anexo.getFile().length() > 0);
    }
}
