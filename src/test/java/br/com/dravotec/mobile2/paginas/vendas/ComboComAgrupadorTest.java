package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** For JOAO: a combo with a grouping of products to choose, and the icons of its rows. */
@RunWith(RobolectricTestRunner.class)
public class ComboComAgrupadorTest {

    private StandinServer servidor;

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void comboComProdutosDeUmAgrupador() throws Exception {
        // on the server, combo 1 also takes 2 soft drinks of the buyer's choice (grouping 001: cola,
        // guarana), and the guarana is sold only with an invoice
        servidor = Sessao.iniciar(tabelas -> {
            JsonArray itens = tabelas.get("combos").get(0).getAsJsonObject().getAsJsonArray("ITENS");
            JsonObject agrupador = itens.get(0).deepCopy().getAsJsonObject();
            agrupador.addProperty("ID_COMBO_ITN", 90);
            agrupador.addProperty("TIPO", "A");
            agrupador.addProperty("COD_PROD", "");
            agrupador.addProperty("COD_AGR", "001");
            itens.add(agrupador);
            for (JsonElement p : tabelas.get("produtos"))
                if (p.getAsJsonObject().get("PROD").getAsString().equals("000102")) p.getAsJsonObject().addProperty("APENAS_COM_NOTA", "S");
        });
        Sessao.entrar(servidor, "JOAO", "123", 1);
        PaginaVendas tela = new VendaNaTela("00001").tela;

        tela.findViewById(R.id.btn_vendas_itens_combo).performClick();
        AlertDialog combos = ShadowAlertDialog.getLatestAlertDialog();
        ExpandableListView lista = (ExpandableListView) shadowOf(combos).getView();
        lista.performItemClick(lista.getExpandableListAdapter().getGroupView(0, false, null, lista), 0, 0);
        combos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Sessao.responder(Sessao.SIM);

        // the grouping's products, cola then guarana; their rows show no "Acréscimo", a value the
        // app never works out
        AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
        ListView produtos = (ListView) shadowOf(escolha).getView();
        shadowOf(Looper.getMainLooper()).idle();
        View linha = produtos.getChildAt(1);
        assertEquals("000102", ((TextView) linha.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_cod_prod)).getText().toString());
        assertFalse(linha.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_acrescimo).isShown());
        for (int i = 0; i < 2; i++) linha.findViewById(R.id.btn_item_listview_alerta_quantidade_agrupador_mais1).performClick();
        escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Combo adicionado com sucesso!", ShadowToast.getTextOfLatestToast());

        // the item list: the combo's row shows the combo icon, the guarana's row the invoice-only one
        ExpandableListView itens = tela.findViewById(R.id.lv_vendas_itens_lista_itens);
        ExpandableListAdapter adapter = itens.getExpandableListAdapter();
        assertEquals(3, adapter.getChildrenCount(0));
        assertIcone(adapter.getGroupView(0, true, null, itens), R.id.im_vendas_itens_pai_combo);
        assertIcone(adapter.getChildView(0, 2, true, null, itens), R.id.im_vendas_itens_filho_apenas_com_nota);
    }

    /** The icon on the row is on and has its image. */
    private static void assertIcone(View linha, int id) {
        ImageView icone = linha.findViewById(id);
        assertEquals(View.VISIBLE, icone.getVisibility());
        assertTrue(icone.getDrawable() != null);
    }

}
