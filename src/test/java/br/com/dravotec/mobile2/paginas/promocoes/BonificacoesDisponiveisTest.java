/*
 * Checks the available-bonuses screen with a volume bonus of one unit per 15 colas, written
 * straight to the database in setup. The setup then saves the sale, adds 30 colas as a sold item
 * and saves again, so the bonus is earned twice. bonificar opens the single listed bonus, steps
 * the cola in its dialog, confirms, and waits until the grid gets a new adapter. bonus() reloads
 * the items and allows at most one bonus line. The test gives one cola and then takes it back.
 */
package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.bd.DBAgrupadorProd;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeProd;
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.AgrupadorProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaListaBonificacoesDisponiveis;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The sale's "Bonificações disponíveis" (request 998) lists the automatically generated
 * volume bonuses the sale has earned and gives or takes back their bonus units.
 */
@RunWith(RobolectricTestRunner.class)
public class BonificacoesDisponiveisTest {

    private StandinServer servidor;
    private PaginaVendas vendas;
    /**
     * The global sale after vendaNaTela. It is kept so its items can be added and reloaded.
     */
    private Venda venda;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        // The bonus and its links are written before the sale is put on screen.
        gerarBonificacaoDaCola();
        vendas = Sessao.vendaNaTela("00001");
        venda = Global.getGlobal().venda;
        // Saved first, then its id is read into the new item's ID_VENDA_CAB.
        venda.gravar();
        VendaItens colas = new VendaItens();
        colas.setCOD_PROD("000101");
        // 30 colas is twice the minimum of 15, so the bonus allows 2 units.
        colas.setQTD(30);
        colas.setTIPO("V");
        colas.setID_VENDA_CAB(venda.getID());
        // The price comes from the sale's table and its surcharge.
        colas.setPRECO(colas.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
        venda.adicionarItens(colas);
        // Saved again so the added item is stored for the screen that reads the sale.
        venda.gravar();
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    /**
     * "A cada 15 bonifica 1" for the cola, stored as the download step stores the bonuses it
     * generates per product (JsonDescontoVolume.geraPromocaoDoProduto, whose product list the
     * download leaves empty).
     */
    private static void gerarBonificacaoDaCola() {
        DescontoVolume dv = new DescontoVolume();
        dv.setID_DESCONTO_VOLUME(102);
        dv.setQTD_MINIMA(15);
        dv.setDESC_PERC(1);
        dv.setDESCRICAO("A CADA 15 BONIFICA 1 -  000101 REFRIGERANTE COLA 2L");
        dv.setCOD_AGR("50102");
        dv.setCOD_EMP(1);
        dv.setTIPO("B");
        dv.setSITUACAO("1");
        // The bonus is marked as generated automatically, of type B, active, and with no
        // payment-type or payment-form blocks.
        dv.setGERADO_AUTO("S");
        dv.setBLOQ_TIPO_PAG("N");
        dv.setBLOQ_FORM_PAG("N");
        // Valid from 30 days ago to 30 days ahead (86400000 ms is one day), so today falls inside
        // the range.
        dv.setDATA_INICIAL(new Date(System.currentTimeMillis() - 30L * 86400000));
        dv.setDATA_FINAL(new Date(System.currentTimeMillis() + 30L * 86400000));
        DBDescontoVolume.gravarDescontoVolume(dv);
        // The product group 50102 holds the cola, and the action points to it through COD_AGR. The
        // group, its member and the action-product link are each written separately.
        DBAgrupadorProd.gravarAgrupadorProd(new AgrupadorProd("50102", "Gerado automaticamente"));
        DBAgrupProd.gravarAgrupProd(new AgrupProd("50102", "000101"));
        DBDescontoVolumeProd.gravarDescontoVolumeProd(new DescontoVolumeProd(102, "000101"));
    }

    /** Opens the bonus's dialog, steps the cola's bonus by one (+1 or -1) and confirms. */
    private void bonificar(PaginaListaBonificacoesDisponiveis tela, int botao) {
        GridView grade = tela.findViewById(R.id.gv_pagina_bonificacoes_disponiveis_list);
        // The grid gets its adapter only after loading, so the test waits for it instead of
        // reading null.
        Sessao.esperar(() -> grade.getAdapter() != null);
        assertEquals(1, grade.getAdapter().getCount());
        assertEquals("A CADA 15 BONIFICA 1 -  000101 REFRIGERANTE COLA 2L", ((JuncaoAcaoPromocional) grade.getAdapter().getItem(0)).getDescricao());
        Sessao.clicar(grade, 0);

        AlertDialog dialogo = Sessao.dialogo();
        // 30 colas at one per 15 give a total of 2.
        assertEquals("Total: 2", dialogo.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        ListView produtos = dialogo.getListView();
        // The cola is the group's only product, at position 0.
        View cola = produtos.getAdapter().getView(0, null, produtos);
        cola.findViewById(botao).performClick();
        // The current adapter is kept so a new one can be seen after the save.
        Object antes = grade.getAdapter();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sessao.aguarde();
        // saved, the list is read again
        Sessao.esperar(() -> grade.getAdapter() != antes);
    }

    /**
     * Fails if the sale has more than one B line. Returns null when there is none, which the last
     * step checks.
     */
    private VendaItens bonus() {
        venda.carregarItens();
        VendaItens achado = null;
        for (VendaItens i : venda.getITENS()) {
            if (i.getTIPO().equals("B")) {
                assertNull("uma linha de bonificação só", achado);
                achado = i;
            }
        }
        return achado;
    }

    @Test
    public void daUmaColaDeBonificacaoETiraDeVolta() {
        // shown only for SAOLUIZ, and hidden there too: opened as the entry does (request 998)
        PaginaListaBonificacoesDisponiveis tela = Sessao.opcaoOculta(vendas, PaginaListaBonificacoesDisponiveis.class);
        bonificar(tela, R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1);
        assertEquals("000101", bonus().getCOD_PROD());
        assertEquals(1, bonus().getQTD(), 0.001);

        // the list came back with the sale's bonus: taking it back to 0 removes the line
        bonificar(tela, R.id.btn_list_produtos_bonificados_bonificacao_volume_menos1);
        // Stepping the bonus back to 0 leaves the sale with no bonus line.
        assertNull(bonus());
    }
}
