package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaAdicionarProdutos2;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaListaVendas;
import br.com.dravotec.mobile2.paginas.PaginaVendas;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A sale made on the sale screen as the user makes it. */
final class VendaNaTela {

    final ActivityController<PaginaVendas> controle;
    final PaginaVendas tela;

    /** "Novo" on the sales list, then the client chosen on the client list. */
    VendaNaTela(String codCli) {
        this(Robolectric.buildActivity(PaginaListaVendas.class).setup().get(), codCli);
    }

    /** The same on the sales list given. */
    VendaNaTela(PaginaListaVendas lista, String codCli) {
        lista.findViewById(R.id.btn_vendas_list_novo).performClick();
        controle = Robolectric.buildActivity(PaginaVendas.class, shadowOf(lista).getNextStartedActivity()).setup();
        tela = controle.get();

        tela.findViewById(R.id.et_vendas_nome).performClick();
        Intent clientes = shadowOf(tela).getNextStartedActivity();
        assertEquals(PaginaListaClientes.class.getName(), clientes.getComponent().getClassName());
        assertEquals("TRUE", clientes.getStringExtra("VENDAS"));
        // PaginaListaClientes' "Confirmar" leaves the client for the sale screen and comes back to it
        Global.getGlobal().bundleCodCliente = codCli;
        controle.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Novo produto": 12 waters (one box) and 2 beans. */
    VendaNaTela comDoisItens() {
        return com("000103", 1, 0).com("000302", 0, 2);
    }

    /**
     * "Novo produto": on the product screen the product tapped, its quantity given by the box and
     * unit buttons, confirmed; then back to the sale.
     */
    VendaNaTela com(String codProd, int caixas, int unidades) {
        tela.findViewById(R.id.btn_vendas_itens_adicionar_produtos).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        controle.pause();
        PaginaAdicionarProdutos2 produtos = Robolectric.buildActivity(PaginaAdicionarProdutos2.class, intent).setup().get();
        // the search runs 300 ms after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView lista = produtos.findViewById(R.id.lv_vendas_adicionar_produtos2_lista);

        Sessao.clicar(lista, posicao(lista, codProd));
        for (int i = 0; i < caixas; i++) produtos.findViewById(R.id.btn_vendas_adicionar_produtos2_adicionar10).performClick();
        for (int i = 0; i < unidades; i++) produtos.findViewById(R.id.btn_vendas_adicionar_produtos2_adicionar1).performClick();
        produtos.findViewById(R.id.btn_vendas_adicionar_produtos2_confirmar).performClick();
        assertEquals("Item adicionado!", ShadowToast.getTextOfLatestToast());

        produtos.onBackPressed();
        Intent volta = shadowOf(produtos).getNextStartedActivity();
        assertEquals(PaginaVendas.class.getName(), volta.getComponent().getClassName());
        assertEquals("TRUE", volta.getStringExtra("SetarTAB"));
        // PaginaVendas is singleTask: the same screen comes back
        controle.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** "Liberar", confirmed. */
    VendaNaTela liberada() {
        tela.findViewById(R.id.btn_vendas_liberar_venda).performClick();
        assertEquals("Você tem certeza que deseja liberar esta venda?", Sessao.mensagem());
        Sessao.responder(Sessao.SIM);
        return this;
    }

    static int posicao(ListView lista, String codProd) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (codProd.equals(((Produto) lista.getAdapter().getItem(i)).getCOD())) return i;
        }
        throw new AssertionError(codProd);
    }

    /** A tap on an item (numbered from 1) of the sale's item list. */
    void selecionarItem(int item) {
        ExpandableListView itens = tela.findViewById(R.id.lv_vendas_itens_lista_itens);
        itens.performItemClick(itens.getExpandableListAdapter().getGroupView(item - 1, false, null, itens), item - 1, item - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sale as the database holds it, with its items. */
    static Venda gravada() {
        Venda venda = new DBVenda().getVenda(Global.getGlobal().venda.getID()).get(0);
        venda.carregarItens();
        return venda;
    }
}
