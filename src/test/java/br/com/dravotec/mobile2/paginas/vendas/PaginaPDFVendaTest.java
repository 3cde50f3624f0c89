package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaPDFVenda;
import br.com.dravotec.standin.StandinServer;

import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developers' PDF of order 122513. */
@RunWith(RobolectricTestRunner.class)
public class PaginaPDFVendaTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void geraOPdfDoPedido() throws Exception {
        // the screen reads the order the server numbered 122513: one of the downloaded orders
        // takes that number
        Venda venda = new DBVenda().getVenda(0, "1001").get(0);
        venda.setCODIGO("122513");
        venda.gravar();

        PaginaPDFVenda tela = Robolectric.buildActivity(PaginaPDFVenda.class).setup().get();

        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.pdf");
        byte[] conteudo = Files.readAllBytes(pdf.toPath());
        assertEquals("%PDF", new String(conteudo, 0, 4, "ISO-8859-1"));
        // one page: the header with the company, client and order, and the two items
        assertTrue(new String(conteudo, "ISO-8859-1").contains("/Count 1 "));
        // a failure would show "Falha ao gerar PDF" and close the screen
        assertFalse(tela.isFinishing());

        // the item table's rows, its heading first, as the page lays them out (595 less the
        // margins): the cola's unit price under "Preço", and "Total" as wide as the other amounts
        Method corpo = PaginaPDFVenda.class.getDeclaredMethod("getBodyViews");
        corpo.setAccessible(true);
        List<PDFView> linhas = ((PDFBody) corpo.invoke(tela)).getChildViewList();
        ViewGroup cabecalho = (ViewGroup) linhas.get(0).getView();
        ViewGroup cola = (ViewGroup) linhas.get(1).getView();
        cabecalho.measure(View.MeasureSpec.makeMeasureSpec(547, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("Preço", ((TextView) cabecalho.getChildAt(5)).getText().toString());
        assertEquals("8,50", ((TextView) cola.getChildAt(5)).getText().toString());
        assertEquals("Total", ((TextView) cabecalho.getChildAt(7)).getText().toString());
        assertEquals(cabecalho.getChildAt(5).getMeasuredWidth(), cabecalho.getChildAt(7).getMeasuredWidth());
    }
}
