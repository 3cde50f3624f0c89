/*
 * Shows the display-stand list for sale 00001 and checks its rows, a tap and the search filter.
 * Setup copies two stands into the local database straight from the server's method. Search
 * filters on each text change; "gondola" finds "GONDOLA DE PONTA", so the match ignores case. An
 * empty search brings both rows back.
 */
package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBExpositor;
import br.com.dravotec.mobile2.beans.Expositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaListaExpositores;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale's "Expositores" (request 997) shows the company's display stands. */
@RunWith(RobolectricTestRunner.class)
public class ExpositoresTest {

    private StandinServer servidor;
    private PaginaVendas vendas;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor(null);
        Sessao.entrar(servidor, "JOAO", "123", 1);
        // Empresa.usaExpositor() is off, so the download passes the stands by; they are taken from
        // the stand-in as JsonExpositor stores them
        TJSONArray expositores = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(RuntimeEnvironment.getApplication())).GetJSONListaExpositores();
        // Each JSON object becomes an Expositor, which DBExpositor.gravar writes.
        for (int i = 0; i < expositores.size(); i++) DBExpositor.gravar(new Expositor(expositores.getAsJsonObject(i)));
        vendas = Sessao.vendaNaTela("00001");
    }

    @After
    public void fim() {
        Sessao.fim(servidor);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mostraOsExpositoresBaixados() {
        // the entry shows only when Empresa.usaExpositor(), which is off: opened as it does (request 997)
        PaginaListaExpositores tela = Sessao.opcaoOculta(vendas, PaginaListaExpositores.class);
        assertEquals("Lista de Expositores", ((TextView) tela.findViewById(R.id.tv_pagina_expositor_list_titulo)).getText().toString());

        GridView grade = tela.findViewById(R.id.gv_pagina_expositor_list);
        // Both stored stands are listed.
        assertEquals(2, grade.getAdapter().getCount());
        View primeiro = grade.getAdapter().getView(0, null, grade);
        assertEquals("1", texto(primeiro, R.id.tv_list_item_expositor_cod));
        assertEquals("GELADEIRA EXPOSITORA", texto(primeiro, R.id.tv_list_item_expositor_descricao));
        View segundo = grade.getAdapter().getView(1, null, grade);
        assertEquals("GONDOLA DE PONTA", texto(segundo, R.id.tv_list_item_expositor_descricao));

        // a tap on a stand keeps the screen as it is
        Sessao.clicar(grade, 1);
        // After the tap the grid still has both rows.
        assertEquals(2, grade.getAdapter().getCount());
    }

    @Test
    public void pesquisaFiltraOsExpositores() {
        PaginaListaExpositores tela = Sessao.opcaoOculta(vendas, PaginaListaExpositores.class);
        GridView grade = tela.findViewById(R.id.gv_pagina_expositor_list);
        EditText pesquisa = tela.findViewById(R.id.et_pagina_expositor_list_pesquisa);

        pesquisa.setText("gondola");
        assertEquals(1, grade.getAdapter().getCount());
        assertEquals("GONDOLA DE PONTA", texto(grade.getAdapter().getView(0, null, grade), R.id.tv_list_item_expositor_descricao));
        // Clearing the search restores the full list.
        pesquisa.setText("");
        assertEquals(2, grade.getAdapter().getCount());
    }
}
