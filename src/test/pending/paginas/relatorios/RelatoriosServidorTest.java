package br.com.dravotec.mobile2.paginas.relatorios;

import static br.com.dravotec.mobile2.paginas.relatorios.Sessao.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioComissao;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioComissaoUnidos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasPagar;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioContasReceber;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMetasSite;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 85, 92, 93, 96 and 97: the reports the server answers, asked by JOAO (company 1) through
 * the app's own calls to the stand-in. The commission and accounts reports show only for some
 * companies: the test gives company 1 that identity (CLIENTE) before opening the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RelatoriosServidorTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = entrar("JOAO", "123", 1);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    @Test
    public void metasDoVendedorNoPeriodo() {
        PaginaRelatorioMetasSite tela = abrir(R.id.btn_relatorios_metas, R.id.tv_popup_metas_metas_site, PaginaRelatorioMetasSite.class);
        data(tela.findViewById(R.id.tv_metas_site_data_ini), dia(-10));
        data(tela.findViewById(R.id.tv_metas_site_data_fim), dia(10));
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_metas_site));
        String meta = linha(tela.findViewById(R.id.lv_lista_metas_site), 0);
        assertEquals(meta, true, meta.startsWith("META DE REFRIGERANTES|"));
        assertEquals(meta, true, meta.contains("|420 / 900 (50%)|9 / 20 (50%)|R$: 3.650,00 / 8.000,00 (50%)|Prêmio: VALE COMPRAS|"));

        data(tela.findViewById(R.id.tv_metas_site_data_ini), dia(-100));
        data(tela.findViewById(R.id.tv_metas_site_data_fim), dia(-90));
        pesquisar(tela, R.id.btn_metas_site_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_metas_site));
    }

    @Test
    public void comissaoPorVenda() {
        Global.getGlobal().getEmpresa().setCLIENTE("AUGUSTO");
        PaginaRelatorioComissao tela = abrir(R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_comissao, PaginaRelatorioComissao.class);
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_ini), dia(-5));
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_fim), dia(0));
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals("00001 - MERCADO BOM PRECO LTDA|PED: 1001|FP: 30 DIAS|TP: BOL|15,00|0,00|500,00|"
                + ValidacaoUtils.converterDateEmStringSemHora(dia(-4).getTime()) + "|", linha(tela.findViewById(R.id.lv_lista_relatorio_comissao_unidos), 0));
        assertEquals("R$ 500,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_bonificacao));
        assertEquals("R$ 15,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));

        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_ini), dia(-40));
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_fim), dia(-30));
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals("Nenhum resultado encontrado!", alerta());
    }

    @Test
    public void comissaoUnidos() {
        Global.getGlobal().getEmpresa().setCLIENTE("UNIDOS");
        PaginaRelatorioComissaoUnidos tela = abrir(R.id.btn_relatorios_vendas, R.id.tv_popup_vendas_comissao, PaginaRelatorioComissaoUnidos.class);
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_ini), dia(-5));
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_fim), dia(0));
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals(true, linha(tela.findViewById(R.id.lv_lista_relatorio_comissao_unidos), 0).startsWith("00001 - MERCADO BOM PRECO LTDA|PED: 1001|FP: 30 DIAS|TP: BOL|14,50|0,00|500,00|"));
        assertEquals("R$ 500,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 14,50", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));

        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_ini), dia(-40));
        data(tela.findViewById(R.id.tv_relatorio_comissao_unidos_data_fim), dia(-30));
        pesquisar(tela, R.id.btn_relatorio_comissao_unidos_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_comissao_unidos));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_vendido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_comissao_unidos_total_comissao));
    }

    @Test
    public void contasPagarEmAberto() {
        Global.getGlobal().getEmpresa().setCLIENTE("JOLBRINK");
        PaginaRelatorioContasPagar tela = abrir(R.id.btn_relatorios_contas_pagar, 0, PaginaRelatorioContasPagar.class);
        data(tela.findViewById(R.id.tv_lista_relatorio_contas_pagar_data_fim), dia(30));
        ((Spinner) tela.findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao)).setSelection(1);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        assertEquals(true, linha(tela.findViewById(R.id.lv_lista_relatorio_contas_pagar), 0).startsWith("NF1234-1|INDUSTRIA ALFA S/A|"));
        assertEquals("Total: R$ 2.500,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
        assertEquals("Total Pago: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_pago));

        ((Spinner) tela.findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao)).setSelection(2);
        pesquisar(tela, R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_contas_pagar));
        assertEquals("Total: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_pagar_total));
    }

    @Test
    public void contasReceberDoPeriodo() {
        Global.getGlobal().getEmpresa().setCLIENTE("JOLBRINK");
        PaginaRelatorioContasReceber tela = abrir(R.id.btn_relatorios_contas_receber, 0, PaginaRelatorioContasReceber.class);
        data(tela.findViewById(R.id.tv_lista_relatorio_contas_receber_data_fim), dia(30));
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        ListView lista = tela.findViewById(R.id.lv_lista_relatorio_contas_receber);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals(true, linha(lista, 0).startsWith("00000501-1|EMPORIO DA PRACA LTDA|"));
        assertEquals(true, linha(lista, 1).startsWith("00000503-1|MERCADO BOM PRECO LTDA|"));
        assertEquals("Total: R$ 770,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
        assertEquals("Recebido: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_recebido));

        data(tela.findViewById(R.id.tv_lista_relatorio_contas_receber_data_ini), dia(-40));
        data(tela.findViewById(R.id.tv_lista_relatorio_contas_receber_data_fim), dia(-30));
        pesquisar(tela, R.id.btn_lista_relatorio_contas_receber_pesquisar);
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_contas_receber));
        assertEquals("Total: R$ 0,00", texto(tela, R.id.tv_lista_relatorio_contas_receber_total));
    }
}
