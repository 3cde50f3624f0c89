/*
 * Checks the report screens whose data the test server answers: goals, commission, payables and
 * receivables. Each test logs in for one company and opens its screen, directly with abrir or
 * through the reports menu with peloMenu. It searches with the screen's default period, or a
 * picked one, and then with a window where no data falls, comparing row counts, row text and
 * totals. Rows are fields joined with "|", so most row checks use startsWith or endsWith on the
 * parts the seeded data fixes.
 */
package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioComissaoUnidos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasPagar;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasReceber;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMetasSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reports the server answers, asked through the app's own calls to the
 * stand-in, for the screen's own or a picked period and for a period with nothing: JOAO's goals
 * (company 1), CELIA's commission (company 6, UNIDOS), ELISA's payables and receivables (company
 * 8, JOLBRINK), each opened from the reports menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosServidorTest extends RelatorioBase {

    @Test
    public void metasDoVendedorNoPeriodo() throws Exception {
        entrar(1, "001");
        // abrir builds the screen directly, so this test does not depend on the reports menu.
        PaginaRelatorioMetasSite tela = abrir(PaginaRelatorioMetasSite.class);
        // The window runs from 10 days before today to 10 days after, around the seeded goal.
        periodo(tela, R.id.tv_metas_site_data_ini, R.id.tv_metas_site_data_fim, -10, 10);
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_metas_site));
        String meta = linha(tela, R.id.lv_lista_metas_site, 0);
        // The row text is passed as the assertion message so that a failure prints the whole line.
        assertEquals(meta, true, meta.startsWith("META DE REFRIGERANTES|"));
        // each title over its own value
        assertEquals(meta, true, meta.endsWith("|Quantidade|420 / 900 (50%)|Positivação|9 / 20 (50%)|Venda|R$: 3.650,00 / 8.000,00 (50%)|Prêmio: VALE COMPRAS|"));

        periodo(tela, R.id.tv_metas_site_data_ini, R.id.tv_metas_site_data_fim, -100, -90);
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        // Unlike the commission screen in RelatoriosPeloMenuTest, an empty goals search is checked
        // only as zero rows.
        assertEquals(0, linhas(tela, R.id.lv_lista_metas_site));
    }

    @Test
    public void comissaoUnidos() throws Exception {
        entrar(6, "012");
        // For this company the sales popup's commission entry opens PaginaRelatorioComissaoUnidos.
        PaginaRelatorioComissaoUnidos tela = peloMenu(R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_comissao, PaginaRelatorioComissaoUnidos.class);
        // the screen's own period, this month
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_comissao_unidos, 0)
                .startsWith("00004 - SUPERMERCADO CENTRAL LTDA|PED: 6001|FP: A VISTA|TP: DIN|24,00|0,00|800,00|"));
        // The totals repeat the single row's sale and commission values.
        assertEquals("R$ 800,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 24,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));

        periodo(tela, R.id.tv_relatorio_comissao_unidos_data_ini, R.id.tv_relatorio_comissao_unidos_data_fim, -40, -30);
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        // After a search with no rows both totals read R$ 0,00. They are therefore recomputed on
        // each search and not kept from the previous one.
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));
    }

    @Test
    public void contasPagarEmAberto() throws Exception {
        entrar(8, "014");
        PaginaRelatorioContasPagar tela = peloMenu(R.id.btn_relatorios_contas_pagar, 0, PaginaRelatorioContasPagar.class);
        // the screen's own period (today), every situation
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        // The default period of today, with every situation, gives two titles. Together they total
        // 1.500,00, of which 300,00 is paid.
        assertEquals(2, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        assertEquals("Total: R$ 1.500,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
        assertEquals("Total Pago: R$ 300,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_pago));

        // open titles only
        ((Spinner) tela.findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao)).setSelection(1);
        // The search button is pressed after setSelection so that the search reads position 1, the
        // open-only situation.
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        // Only NF2201-1 remains. Its 1.200,00 is the new total and nothing of it is paid, so the
        // other title was the 300,00 (1.500,00 - 1.200,00) that was fully paid.
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_pagar, 0).startsWith("NF2201-1|EMBALAGENS BETA LTDA|"));
        assertEquals("Total: R$ 1.200,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
        assertEquals("Total Pago: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_pago));
    }

    @Test
    public void contasReceberDoPeriodo() throws Exception {
        entrar(8, "014");
        PaginaRelatorioContasReceber tela = peloMenu(R.id.btn_relatorios_contas_receber, 0, PaginaRelatorioContasReceber.class);
        // the screen's own period, today
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        // Two titles for today, expected in the order 00000801 then 00000802.
        assertEquals(2, linhas(tela, R.id.lv_lista_relatorio_contas_receber));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_receber, 0).startsWith("00000801-1|EMPORIO DA PRACA LTDA|"));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_receber, 1).startsWith("00000802-1|MARIA SOUZA|"));
        // The titles total 800,00, of which 100,00 has been received.
        assertEquals("Total: R$ 800,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
        assertEquals("Recebido: R$ 100,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_recebido));

        periodo(tela, R.id.tv_lista_relatorio_contas_receber_data_ini, R.id.tv_lista_relatorio_contas_receber_data_fim, -40, -30);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        // The past window empties both the list and the total, as it does for the commission
        // screen.
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_contas_receber));
        assertEquals("Total: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
    }
}
