package br.com.dravotec.mobile2.paginas.produtos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.EstoqueAereo;
import br.com.dravotec.mobile2.comunicacao.JsonListaArmazenadoProduto;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutoArmazenado;
import br.com.dravotec.standin.StandinServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 39: the "Vencimentos" of a product (long press in the add-products screens) asks the server
 * for the product's stored lots and lists them, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class VencimentosProdutoTest {

    private StandinServer servidor;

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void lotesDoProdutoComSecaoEVencimento() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();

        List<ArrayList<EstoqueAereo>> recebidos = new ArrayList<>();
        new JsonListaArmazenadoProduto(tela, "000101", recebidos::add);
        Sessao.esperar(() -> !recebidos.isEmpty());

        ItemListAdapterProdutoArmazenado lotes = new ItemListAdapterProdutoArmazenado(tela, recebidos.get(0));
        assertEquals(2, lotes.getCount());
        View linha = lotes.getView(0, null, null);
        assertEquals("REFRIGERANTE COLA 2L", texto(linha, R.id.tv_list_item_listview_produto_armazenado_desc_prod));
        assertEquals("Lote: LT2401", texto(linha, R.id.tv_list_item_listview_produto_armazenado_lote));
        assertEquals("Seção: CORREDOR A", texto(linha, R.id.tv_list_item_listview_produto_armazenado_secao));
        assertEquals("120.0", texto(linha, R.id.tv_list_item_listview_produto_armazenado_qtd2));
        String vencimento = LocalDate.now().plusDays(90).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("Venc: " + vencimento, texto(linha, R.id.tv_list_item_listview_produto_armazenado_data));
        assertEquals("Lote: LT2402", texto(lotes.getView(1, null, null), R.id.tv_list_item_listview_produto_armazenado_lote));
    }
}
