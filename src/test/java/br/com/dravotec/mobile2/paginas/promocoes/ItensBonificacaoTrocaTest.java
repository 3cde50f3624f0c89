package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarBonificacao;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarTroca;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Jobs 61 and 62: in a sale paid as bonus (BON) or exchange (TRO), the sale screen's "Adicionar
 * produto" opens the bonus or the exchange item screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ItensBonificacaoTrocaTest {

    private StandinServer servidor;
    private Venda venda;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        venda = Sessao.venda("00001");
    }

    @After
    public void fim() {
        servidor.stop();
    }

    /** The header's payment type, then the screen the sale screen opens for it. */
    private <T extends Activity> T abrir(String tipoFat, Class<T> tela) {
        venda.setTIPO_FAT(tipoFat);
        venda.gravar();
        T aberta = Sessao.abrir(new Intent(), tela);
        // the product search runs 300 ms after the search field is set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return aberta;
    }

    /** Picks the product in the list, steps its quantity up by one and confirms. */
    private static void adicionarUm(Activity tela, String codProd) {
        ListView lista = tela.findViewById(R.id.lv_vendas_adicionar_produtos_lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Produto) lista.getAdapter().getItem(i)).getCOD().equals(codProd)) {
                Sessao.clicar(lista, i);
                tela.findViewById(R.id.btn_vendas_adicionar_produtos_adicionar1).performClick();
                tela.findViewById(R.id.btn_vendas_adicionar_produtos_confirmar).performClick();
                assertEquals("Item adicionado!", Sessao.aviso());
                return;
            }
        }
        throw new AssertionError(codProd + " não está na lista");
    }

    private VendaItens item(String codProd, String tipo) {
        venda.carregarItens();
        for (VendaItens i : venda.getITENS()) if (i.getCOD_PROD().equals(codProd) && i.getTIPO().equals(tipo)) return i;
        return null;
    }

    @Test
    public void bonificacaoDeUmArroz() {
        PaginaAdicionarBonificacao tela = abrir("BON", PaginaAdicionarBonificacao.class);
        adicionarUm(tela, "000301");
        VendaItens bonus = item("000301", "B");
        assertNotNull(bonus);
        assertEquals(1, bonus.getQTD(), 0.001);
    }

    @Test
    public void trocaDeUmDetergente() {
        PaginaAdicionarTroca tela = abrir("TRO", PaginaAdicionarTroca.class);
        adicionarUm(tela, "000201");
        VendaItens troca = item("000201", "T");
        assertNotNull(troca);
        assertEquals(1, troca.getQTD(), 0.001);
    }
}
