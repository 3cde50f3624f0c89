package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarBonificacao;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarTroca;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * In a sale paid as bonus (BON) or exchange (TRO), the sale screen's "Adicionar
 * produto" opens the bonus or the exchange item screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ItensBonificacaoTrocaTest {

    private StandinServer servidor;
    private PaginaVendas vendas;

    @Before
    public void inicio() throws Exception {
        // Null leaves the stub tables as they are.
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        vendas = Sessao.vendaNaTela("00001");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    /** The header's payment type chosen, then "Adicionar produto". */
    private <T extends Activity> T abrir(String tipoFat, Class<T> tela) {
        Spinner tipos = vendas.findViewById(R.id.sp_vendas_tipo_pagamento);
        // The position is looked up from the adapter by the TIPO_FAT code, so the test does not
        // depend on the order of the payment types.
        tipos.setSelection(((ItemListAdapterTipoPagamento) tipos.getAdapter()).getItemIdByTipoFat(tipoFat));
        // The selection listener runs on the main looper; without this idle the next assertion
        // would see the old TIPO_FAT.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tipoFat, Global.getGlobal().venda.getTIPO_FAT());
        vendas.findViewById(R.id.btn_vendas_adicionar_produtos).performClick();
        // Robolectric only records the start, so the screen is built from this intent to give it
        // the extras the sale screen put there.
        Intent intent = shadowOf(vendas).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        T aberta = Robolectric.buildActivity(tela, intent).setup().get();
        // the product search runs 300 ms after the search field is set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return aberta;
    }

    /** Picks the product in the list, steps its quantity up by one and confirms. */
    private static void adicionarUm(Activity tela, String codProd) {
        ListView lista = tela.findViewById(R.id.lv_vendas_adicionar_produtos_lista);
        // Scans by product code; when no row matches, the loop ends and the AssertionError below
        // names the missing code.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Produto) lista.getAdapter().getItem(i)).getCOD().equals(codProd)) {
                // The product is selected first because "+1" and "Confirmar" act on the selection;
                // from zero, one "+1" gives the quantity 1 the tests expect.
                Sessao.clicar(lista, i);
                tela.findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1).performClick();
                tela.findViewById(R.id.btn_vendas_adicionar_produtos_confirmar).performClick();
                // aviso idles the looper first, so the toast posted by the confirmation is the one
                // read.
                assertEquals("Item adicionado!", Sessao.aviso());
                return;
            }
        }
        throw new AssertionError(codProd + " não está na lista");
    }

    /** Searching by description, the discount field's unit shown and no supplier group choice. */
    private static void telaDaPesquisa(Activity tela) {
        assertEquals("Desconto (%)", ((TextView) tela.findViewById(R.id.tv_vendas_adicionar_produtos_desconto)).getText().toString());
        assertEquals(false, tela.findViewById(R.id.sp_vendas_adicionar_produtos_pesquisa_grupo).isShown());
    }

    private static VendaItens item(String codProd, String tipo) {
        Venda venda = Global.getGlobal().venda;
        // The items are reloaded so the search sees what the screen saved, not the list held in
        // memory; a null result lets the caller's assertNotNull report the item as missing.
        venda.carregarItens();
        for (VendaItens i : venda.getITENS()) if (i.getCOD_PROD().equals(codProd) && i.getTIPO().equals(tipo)) return i;
        return null;
    }

    @Test
    public void bonificacaoDeUmArroz() {
        PaginaAdicionarBonificacao tela = abrir("BON", PaginaAdicionarBonificacao.class);
        telaDaPesquisa(tela);
        adicionarUm(tela, "000301");
        // A bonus line is stored with TIPO "B".
        VendaItens bonus = item("000301", "B");
        assertNotNull(bonus);
        assertEquals(1, bonus.getQTD(), 0.001);
    }

    @Test
    public void trocaDeUmDetergente() {
        PaginaAdicionarTroca tela = abrir("TRO", PaginaAdicionarTroca.class);
        telaDaPesquisa(tela);
        // the exchange totals' fields, which the screen never fills, don't show their bare
        // "Valor" / "Permitido"
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.tv_vendas_adicionar_troca_avaria_valor, R.id.tv_vendas_adicionar_troca_avaria_permitido,
                R.id.tv_vendas_adicionar_troca_vencido_valor, R.id.tv_vendas_adicionar_troca_vencido_permitido,
                R.id.tv_vendas_adicionar_troca_comercial_valor, R.id.tv_vendas_adicionar_troca_comercial_permitido}) {
            assertFalse(tela.findViewById(id).isShown());
        }
        adicionarUm(tela, "000201");
        // An exchange line is stored with TIPO "T".
        VendaItens troca = item("000201", "T");
        assertNotNull(troca);
        assertEquals(1, troca.getQTD(), 0.001);
    }
}
