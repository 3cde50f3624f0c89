/*
 * Tests the product list PaginaListaProdutos for a user of company 5, where the screen offers a
 * filter by supplier and a button that shares a supplier's catalogue. Setup logs in through
 * Sessao, builds the menu, drains the screens the menu starts by itself, taps "Produtos" and idles
 * the looper so the screen's queued work runs. The tests then search by typing and letting the
 * looper's clock pass the search delay, pick a supplier on the spinner, and tap rows. They check
 * the product codes in the adapter and the intents the screen starts, including the parameters
 * packed into the shared link.
 */
package br.com.dravotec.mobile2.paginas.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.comunicacao.JsonImagensProduto;
import br.com.dravotec.mobile2.paginas.PaginaApresentaImagens;
import br.com.dravotec.mobile2.paginas.PaginaListaProdutos;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * PaginaMenu "Produtos" for BRUNO, whose company 5 (MONGOIOS) is one of those that
 * filter the product list by supplier and share a supplier's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaListaProdutosTest {

    private StandinServer servidor;
    private PaginaListaProdutos tela;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "BRUNO", "555", 5);
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        // the goals this company's menu opens first
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        menu.findViewById(R.id.btn_produtos).performClick();
        tela = Sessao.aberta(menu, PaginaListaProdutos.class);
        // Runs the main-thread work queued while the screen was being created, before any test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private List<String> codigosNaLista() {
        ListView lista = tela.findViewById(R.id.lv_produtos_list_lista);
        List<String> codigos = new ArrayList<>();
        // Codes come back in adapter order, which is why the assertions compare ordered lists.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) codigos.add(((Produto) lista.getAdapter().getItem(i)).getCOD());
        return codigos;
    }

    private void pesquisar(String texto) {
        ((EditText) tela.findViewById(R.id.et_produtos_list_pesquisa)).setText(texto);
        // Moves the paused main looper's clock 350 ms ahead, so the search that was delayed after
        // the text change runs before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    private void escolherFornecedor(String codForn) {
        // The supplier row appears only for companies that filter by supplier; asserting it is
        // visible makes a wrong setup fail here.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.tl_produtos_list_pesquisa_fornecedor).getVisibility());
        Spinner sp = tela.findViewById(R.id.sp_produtos_list_fornecedor);
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            // Selects by COD_FORN, not by position; if no row matches, the selection is left as it
            // was. The idle then runs the selection listener.
            if (((Fornecedor) sp.getAdapter().getItem(i)).getCOD_FORN().equals(codForn)) sp.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pesquisaEFiltroPorFornecedorEImagemDoProduto() {
        pesquisar("REFRIGERANTE");
        // "REFRIGERANTE" matches two products; the narrower "2L GUARANA" keeps only 000102.
        assertEquals(List.of("000101", "000102"), codigosNaLista());
        pesquisar("2L GUARANA");
        assertEquals(List.of("000102"), codigosNaLista());

        // The search is cleared first, so only the supplier filter decides the list.
        pesquisar("");
        escolherFornecedor("0002");
        assertTrue(codigosNaLista().contains("000103"));
        assertFalse(codigosNaLista().contains("000101"));

        // with the product images downloaded, a tap on a row shows its image
        new JsonImagensProduto(tela, true);
        Sessao.aviso("Imagens sincronizadas com sucesso!");
        ListView lista = tela.findViewById(R.id.lv_produtos_list_lista);
        // Sessao.clicar taps the row at that index and returns the row's view.
        View linha = Sessao.clicar(lista, codigosNaLista().indexOf("000103"));
        // the row keeps the image's path for the tap but doesn't show it
        assertEquals(View.GONE, linha.findViewById(R.id.tv_produto_list_imagem_path).getVisibility());
        Intent imagem = shadowOf(tela).getNextStartedActivity();
        assertEquals(PaginaApresentaImagens.class.getName(), imagem.getComponent().getClassName());
        // The "image" extra holds the file's path in the app's images folder, named "prod" + code
        // + ".png".
        assertEquals(Global.getGlobal().getPastaImagens("prod000103.png").getPath(), imagem.getStringExtra("image"));
    }

    @Test
    public void linkDoCatalogoDoFornecedorCompartilhado() throws Exception {
        // IP_SGI is set here so that it can be checked later as the link's "dominio".
        Global.getGlobal().getConfiguracao().setIP_SGI("gestor.modelo.example");
        escolherFornecedor("0001");
        tela.findViewById(R.id.btn_exportar_produtos).performClick();
        // the price-table choice (AlertaList)
        AlertDialog tabelas = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two price tables are offered; row 0 is chosen, and it later shows up as "preco" "2".
        assertEquals(2, tabelas.getListView().getAdapter().getCount());
        shadowOf(tabelas.getListView()).performItemClick(0);  // "CPF"
        shadowOf(Looper.getMainLooper()).idle();

        // The screen wraps an ACTION_SEND intent carrying the message text in a chooser.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("*MONGOIOS*\nSegue a lista de produtos da ALFA, eu BRUNO VENDEDOR estarei"));

        String prefixo = "http://app.gestor.example/redirecionar?parametros=";
        // Takes everything after the prefix and URL-decodes it. It then MIME-Base64-decodes that
        // into UTF-8 JSON; the MIME decoder tolerates line breaks in the encoded text.
        String parametros = URLDecoder.decode(texto.substring(texto.indexOf(prefixo) + prefixo.length()), "utf-8");
        JsonObject json = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(parametros), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("fornecedor", json.get("tipo").getAsString());
        // "periodo" is 180, and "cod_forn" is the supplier picked on the spinner.
        assertEquals(180, json.get("periodo").getAsInt());
        assertEquals("0001", json.get("cod_forn").getAsString());
        assertEquals("gestor.modelo.example", json.get("dominio").getAsString());
        assertEquals("sugestao-compras", json.get("rota").getAsString());
        assertEquals("2", json.get("preco").getAsString());
        assertEquals("MONGOIOS", json.get("empresa").getAsString());
    }
}
