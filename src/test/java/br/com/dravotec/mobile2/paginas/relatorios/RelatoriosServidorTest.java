package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioComissaoUnidos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasPagar;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasReceber;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMetasSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 85, 93, 96 and 97: the reports the server answers, asked by JOAO (company 1) through the
 * app's own calls to the stand-in, for a period picked on screen and for a period with nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosServidorTest extends RelatorioBase {

    @Before
    public void login() throws Exception {
        entrar(1, "001");
    }

    @Test
    public void metasDoVendedorNoPeriodo() throws Exception {
        PaginaRelatorioMetasSite tela = abrir(PaginaRelatorioMetasSite.class);
        periodo(tela, R.id.tv_metas_site_data_ini, R.id.tv_metas_site_data_fim, -10, 10);
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_metas_site));
        String meta = linha(tela, R.id.lv_lista_metas_site, 0);
        assertEquals(meta, true, meta.startsWith("META DE REFRIGERANTES|"));
        assertEquals(meta, true, meta.contains("|420 / 900 (50%)|9 / 20 (50%)|R$: 3.650,00 / 8.000,00 (50%)|Prêmio: VALE COMPRAS|"));

        periodo(tela, R.id.tv_metas_site_data_ini, R.id.tv_metas_site_data_fim, -100, -90);
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_metas_site));
    }

    @Test
    public void comissaoUnidos() throws Exception {
        PaginaRelatorioComissaoUnidos tela = abrir(PaginaRelatorioComissaoUnidos.class);
        periodo(tela, R.id.tv_relatorio_comissao_unidos_data_ini, R.id.tv_relatorio_comissao_unidos_data_fim, -5, 0);
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_comissao_unidos, 0)
                .startsWith("00001 - MERCADO BOM PRECO LTDA|PED: 1001|FP: 30 DIAS|TP: BOL|14,50|0,00|500,00|"));
        assertEquals("R$ 500,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 14,50", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));

        periodo(tela, R.id.tv_relatorio_comissao_unidos_data_ini, R.id.tv_relatorio_comissao_unidos_data_fim, -40, -30);
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));
    }

    @Test
    public void contasPagarEmAberto() throws Exception {
        PaginaRelatorioContasPagar tela = abrir(PaginaRelatorioContasPagar.class);
        data(tela, R.id.tv_lista_relatorio_contas_pagar_data_fim, 30);
        ((Spinner) tela.findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao)).setSelection(1);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_pagar, 0).startsWith("NF1234-1|INDUSTRIA ALFA S/A|"));
        assertEquals("Total: R$ 2.500,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
        assertEquals("Total Pago: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_pago));

        // the same period, settled titles only: none
        ((Spinner) tela.findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao)).setSelection(2);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        assertEquals("Total: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
    }

    @Test
    public void contasReceberDoPeriodo() throws Exception {
        PaginaRelatorioContasReceber tela = abrir(PaginaRelatorioContasReceber.class);
        data(tela, R.id.tv_lista_relatorio_contas_receber_data_fim, 30);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        assertEquals(2, linhas(tela, R.id.lv_lista_relatorio_contas_receber));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_receber, 0).startsWith("00000501-1|EMPORIO DA PRACA LTDA|"));
        assertEquals(true, linha(tela, R.id.lv_lista_relatorio_contas_receber, 1).startsWith("00000503-1|MERCADO BOM PRECO LTDA|"));
        assertEquals("Total: R$ 770,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
        assertEquals("Recebido: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_recebido));

        periodo(tela, R.id.tv_lista_relatorio_contas_receber_data_ini, R.id.tv_lista_relatorio_contas_receber_data_fim, -40, -30);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_contas_receber));
        assertEquals("Total: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
    }
}
