/*
 * Checks that, for a company that keeps stock per warehouse, the item editor shows the second
 * quantity field and hides the item's total value. The server starts with its data changed so that
 * the first company has CONTROLA_ESTOQUE_DEPOSITO set to S. JOAO then logs in and opens a new sale
 * for client 00001.
 */
package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sale's item editor for a company that keeps stock per warehouse (JOAO's company, so set on the server). */
@RunWith(RobolectricTestRunner.class)
public class QuantidadePorDepositoTest {

    private StandinServer servidor;

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void editorMostraASegundaQuantidadeEmVezDoTotalDoItem() throws Exception {
        servidor = Sessao.iniciar(t -> t.get("empresas").get(0).getAsJsonObject().addProperty("CONTROLA_ESTOQUE_DEPOSITO", "S"));
        Sessao.entrar(servidor, "JOAO", "123", 1);
        PaginaVendas tela = new VendaNaTela("00001").tela;
        // The fields' visibility is settled only once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tela.findViewById(R.id.et_vendas_itens_qtd_02).isShown());
        assertFalse(tela.findViewById(R.id.tv_vendas_itens_valor_item).isShown());
    }
}
