/*
 * Drives the reports screens as a user would, starting from PaginaMenu and clicking through to
 * each report. Every test first logs in through the inherited entrar or entrarEBaixar helpers. It
 * then reaches a screen through peloMenu, searches with pesquisar, and reads rows and totals back
 * through linhas, linha and texto. Started activities are read from the Robolectric shadow's queue
 * of intents, so each click that starts a screen must be matched by one read of that queue before
 * the next click.
 */
package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.comunicacao.JsonCarga;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaMetas;
import br.com.dravotec.mobile2.paginas.PaginaReceberTitulo;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioAcompanhamento;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasPagar;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasReceber;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMeta2;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMetasSite;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioPlanejamentoDiarioVendas;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendas;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendasFornecedor;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendasProdutos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVerba;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioComissao;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioTitulos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorios;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The commission and overdue-titles reports, from the reports menu as the user goes; and the way in to every report
 * from PaginaMenu "Relatórios" (ELISA's company 8 is JOLBRINK, which has the payable and
 * receivable reports).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosPeloMenuTest extends RelatorioBase {

    /** PaginaMenu "Relatórios", then each button or popup item of the reports menu opens its report. */
    @Test
    public void cadaItemAbreSeuRelatorio() throws Exception {
        entrar(8, "014");
        // setup() takes the menu to resumed. The empty-bodied loop that follows drains every
        // intent the menu queued on its own while opening, so the next read returns the one
        // started by the reports button.
        PaginaMenu inicio = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        while (shadowOf(inicio).getNextStartedActivity() != null) ;
        inicio.findViewById(R.id.btn_relatorios).performClick();
        // Building PaginaRelatorios from the queued intent gives it the same extras the menu put
        // there. Under Robolectric the click only queues the intent and starts nothing.
        PaginaRelatorios menu = Robolectric.buildActivity(PaginaRelatorios.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        // Each row is {button id, popup entry id or 0, expected activity class}, where 0 means the
        // button opens its report with no popup. For example, the sales button then
        // tv_popup_vendas_verba must start PaginaRelatorioVerba.
        Object[][] caminhos = {
                {R.id.btn_relatorios_metas, R.id.tv_popup_metas_metas, PaginaMetas.class},
                {R.id.btn_relatorios_metas, R.id.tv_popup_metas_metas_site, PaginaRelatorioMetasSite.class},
                {R.id.btn_relatorios_metas, R.id.tv_popup_metas_metas2, PaginaRelatorioMeta2.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_vendas, PaginaRelatorioVendas.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_fornecedor, PaginaRelatorioVendasFornecedor.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_produto, PaginaRelatorioVendasProdutos.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas, PaginaRelatorioAcompanhamento.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_planejamento_diario_vendas, PaginaRelatorioPlanejamentoDiarioVendas.class},
                {R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_verba, PaginaRelatorioVerba.class},
                {R.id.btn_relatorios_titulos_vencidos, 0, PaginaRelatorioTitulos.class},
                {R.id.btn_relatorios_contas_pagar, 0, PaginaRelatorioContasPagar.class},
                {R.id.btn_relatorios_contas_receber, 0, PaginaRelatorioContasReceber.class}};
        for (Object[] c : caminhos) {
            menu.findViewById((Integer) c[0]).performClick();
            // A non-zero entry means the button opened a popup window. The entry is looked up in
            // the latest popup the application shadow recorded, so it has to be clicked before any
            // other button opens a newer one.
            if ((Integer) c[1] != 0)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById((Integer) c[1]).performClick();
            // Class names are compared because the intent only carries the component name. Each
            // pass consumes one queued intent, so a click that started nothing would leave null
            // here and fail.
            assertEquals(((Class<?>) c[2]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // for every other company the commission item stays hidden
        menu.findViewById(R.id.btn_relatorios_vendas).performClick();
        // For this login the commission entry is expected to be GONE. comissaoPorVenda logs into
        // company 7 and clicks the same entry to reach the commission report.
        assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_vendas_comissao).getVisibility());
    }

    @Test
    public void comissaoPorVenda() throws Exception {
        // DAVI's company 7 is AUGUSTO, one of the few the commission report is offered to
        entrar(7, "013");
        // With this company the sales popup's commission entry leads to PaginaRelatorioComissao.
        // In RelatoriosServidorTest, with company 6, the same entry leads to
        // PaginaRelatorioComissaoUnidos.
        PaginaRelatorioComissao tela = peloMenu(R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_comissao, PaginaRelatorioComissao.class);
        // the screen's own period, this month
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        // The row's fields are joined with "|". The last field is built from dia(0), so the
        // expected date follows the day the test runs.
        assertEquals("00005 - LANCHONETE PAULISTA LTDA|PED: 7001|FP: 30 DIAS|TP: BOL|19,20|12,80|640,00|"
                + ValidacaoUtils.converterDateEmStringSemHora(dia(0).getTime()) + "|", linha(tela, R.id.lv_lista_relatorio_comissao_unidos, 0));
        // There is a single row, so the three totals repeat its values: 640,00 sold, 12,80 bonus
        // and 19,20 commission.
        assertEquals("R$ 640,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 12,80", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_bonificacao));
        assertEquals("R$ 19,20", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));

        // The start and end fields are set to a window from -40 to -30, a month back, where none
        // of the seeded sales falls.
        periodo(tela, R.id.tv_relatorio_comissao_unidos_data_ini, R.id.tv_relatorio_comissao_unidos_data_fim, -40, -30);
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        // This screen reports an empty search through an alert. In RelatoriosServidorTest the
        // Unidos commission screen instead shows zero rows and R$ 0,00 totals.
        assertEquals("Nenhum resultado encontrado!", alerta());
    }

    @Test
    public void titulosVencidosDaCidadeEReceber() throws Exception {
        // CARLOS (company 3, receipts allowed) has title 00000502 of MARIA SOUZA, due two days ago
        entrarEBaixar(3, "003");
        // JsonCarga delivers its response to the callback. The one-element array lets the lambda
        // store it, and esperar polls until it is set before the report is opened.
        String[] carga = {null};
        new JsonCarga(tela, "00001", r -> carga[0] = r);
        esperar(() -> carga[0] != null);

        PaginaRelatorioTitulos titulos = peloMenu(R.id.btn_relatorios_titulos_vencidos, 0, PaginaRelatorioTitulos.class);
        Spinner cidades = titulos.findViewById(R.id.sp_relatorio_titulos_cidades);
        assertEquals(2, cidades.getAdapter().getCount()); // TODAS and the client's city
        // setSelection with animate false, followed by idling the main looper, lets the spinner's
        // listener and the list refresh it posts run before the list is read.
        cidades.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = titulos.findViewById(R.id.lv_relatorio_titulos);
        // Filtering to the chosen city leaves one title.
        assertEquals(1, lista.getAdapter().getCount());
        // Only a prefix is checked, because the row carries more fields after the pending amount.
        assertEquals(true, linha(lista, 0).startsWith("00000502-1|MARIA SOUZA|Venc.: "
                + ValidacaoUtils.converterDateEmStringSemHora(dia(-2).getTime()) + "|R$ 120,00|Pendente: R$ 120,00|"));

        // The row is selected first because the receive button starts PaginaReceberTitulo with the
        // chosen title's code. performItemClick is given a row view freshly built by the adapter.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        titulos.findViewById(R.id.btn_relatorio_titulos_receber).performClick();
        // The receive screen is started for a result, so its intent is read from the for-result
        // queue and not through getNextStartedActivity.
        Intent receber = shadowOf(titulos).getNextStartedActivityForResult().intent;
        assertEquals(PaginaReceberTitulo.class.getName(), receber.getComponent().getClassName());
        // The CD_CONT_RC extra carries the title code without the "-1" suffix shown in the list
        // row.
        assertEquals("00000502", receber.getStringExtra("CD_CONT_RC"));
    }
}
