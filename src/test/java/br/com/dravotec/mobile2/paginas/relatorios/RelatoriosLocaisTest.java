package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaMetas;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioAcompanhamento;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMeta2;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioMeta2Filtros;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioPlanejamentoDiarioVendas;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendas;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendasFornecedor;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVendasProdutos;
import br.com.dravotec.mobile2.paginas.PaginaRelatorioVerba;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reports built from the local database. JOAO (company 1) downloads
 * his data from the stand-in (sale 1001 of today-4, R$ 420,00 to 00001; sale 1002 of yesterday,
 * 12 x 7,90 = R$ 94,80 to 00002; a goal, today's agenda, a budget grant of R$ 150,00) and
 * sells to 00001 today: 10 x 7,90 (supplier ALFA) and 5 x 2,50 (BETA), R$ 91,50.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosLocaisTest extends RelatorioBase {

    /** Logs in, downloads the user's data and makes today's sale. */
    private void entrarEVender() throws Exception {
        entrarEBaixar(1, "001");
        // Items are given four values at a time; the detergent's table price of 2,60 differs from
        // its sale price of 2,50. The items total 10 x 7,90 + 5 x 2,50 = 79,00 + 12,50 = 91,50.
        vender("00001", 0, "000102", 10, 7.9, 7.9, "000201", 5, 2.5, 2.6);
    }

    /** A released sale of today+dias, saved as the sale screen saves it: header, items, release. */
    private static Venda vender(String codCli, int dias, Object... itens) {
        Global global = Global.getGlobal();
        Venda venda = new Venda();
        venda.setUUID(UUID.randomUUID().toString());
        venda.setCOD_VEN(global.getUsuario().getCOD_FUNC());
        venda.setCOD_EMP(global.getEmpresa().getCOD_EMP());
        venda.setCOD_CLI(codCli);
        venda.setTIPO_FAT("BOL");
        venda.setCOD_FORM("002");
        venda.setTABELA(1);
        venda.setDATA_PEDIDO(dia(dias).getTime());
        venda.setDATA_CADASTRO(dia(dias).getTime());
        venda.setSTATUS("PENDENTE");
        // The header is saved first, as PENDENTE, so venda.getID() is available for the items'
        // ID_VENDA_CAB; the second save below stores the items and the LIBERADO status.
        venda.gravar();
        // each item: product, quantity, price, table price
        for (int i = 0; i < itens.length; i += 4) {
            VendaItens item = new VendaItens();
            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD((String) itens[i]);
            item.setQTD(((Number) itens[i + 1]).doubleValue());
            item.setPRECO(((Number) itens[i + 2]).doubleValue());
            item.setPRECO_TABELA(((Number) itens[i + 3]).doubleValue());
            // Every line added here is a sold item ("V"); a bonus sale is made by changing the
            // header's TIPO_FAT afterwards.
            item.setTIPO("V");
            venda.getITENS().add(item);
        }
        venda.setSTATUS("LIBERADO");
        venda.gravar();
        return venda;
    }

    @Test
    public void metasSomamAsVendasDoPeriodoDaMeta() throws Exception {
        entrarEVender();
        PaginaMetas tela = abrir(PaginaMetas.class);
        assertEquals(1, linhas(tela, R.id.lv_lista_metas));
        String meta = linha(tela.findViewById(R.id.lv_lista_metas), 0);
        assertEquals(meta, true, meta.startsWith("META MENSAL DE VENDAS|Valor da Venda|"));
        // 606,30 out of 20.000,00 is 3,03%; the goal's period takes in all three sales, including
        // sale 1001 of today-4.
        assertEquals(meta, true, meta.contains("|Meta: R$ 20.000,00/R$ 606,30  3,03%|"));
        // no placeholder the screen never fills: a "Total" over the list, an "Atual" in the row
        assertEquals(meta, false, meta.contains("|Atual|"));
        // Idled so the visibility read below reflects the screen after its posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, tela.findViewById(R.id.tv_metas_total).isShown());
    }

    @Test
    public void metaDeUnidadesDoProdutoSemBonificacao() throws Exception {
        // a goal of units of 000102 (supplier, group and product given); a bonus sale of 5 does not count
        servidor.stop();
        // Adds a copy of the first goal under ID 9, turned into a units goal limited to supplier
        // 0001, group 001 and product 000102.
        servidor = SessaoBase.iniciar(t -> {
            JsonObject meta = t.get("metas").get(0).getAsJsonObject().deepCopy();
            meta.addProperty("ID", 9);
            meta.addProperty("TIPO_META", "U");
            meta.addProperty("COD_FORN", "0001");
            meta.addProperty("COD_GRUP", "001");
            meta.addProperty("COD_PROD", "000102");
            t.get("metas").add(meta);
        });
        BancoDeDados.novaInstancia(tela.getApplicationContext(), null);
        SessaoBase.configurar(servidor);
        entrarEVender();
        // Saved first as a BOL sale, then changed to BON and saved again, so the goal has a bonus
        // sale of 5 units to leave out.
        Venda bonificacao = vender("00002", 0, "000102", 5, 7.9, 7.9);
        bonificacao.setTIPO_FAT("BON");
        bonificacao.gravar();
        PaginaMetas tela = abrir(PaginaMetas.class);
        assertEquals(2, linhas(tela, R.id.lv_lista_metas));
        String meta = linha(tela.findViewById(R.id.lv_lista_metas), 1);
        // The new goal is the second row. Its 22 units are the 10 sold today plus the 12 of sale
        // 1002, as the product report also counts them; counting the bonus would give 27.
        assertEquals(meta, true, meta.contains("|Unid. Vendidas|") && meta.contains("/22 "));
    }

    @Test
    public void meta2DoPeriodoEscolhido() throws Exception {
        // goals 2 are MONGOIOS's (BRUNO's company 5): its download takes them (and sale 5001 of
        // today-3, 36 x 7,90 to 00009), then the menu opens them
        entrarEBaixar(5, "011");
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        Intent metas;
        // The menu starts more than one screen when it is created; the loop skips intents until it
        // reaches the goals 2 report.
        do metas = shadowOf(menu).getNextStartedActivity();
        while (!metas.getComponent().getClassName().equals(PaginaRelatorioMeta2.class.getName()));
        PaginaRelatorioMeta2 tela = Robolectric.buildActivity(PaginaRelatorioMeta2.class, metas).setup().get();
        tela.findViewById(R.id.ib_menu).performClick();
        // The filter screen is started for a result, and it is built from that same intent so its
        // answer can be handed back with it.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        PaginaRelatorioMeta2Filtros filtros = Robolectric.buildActivity(PaginaRelatorioMeta2Filtros.class, pedido).setup().get();
        Spinner periodos = filtros.findViewById(R.id.sp_relatorio_meta2_filtros_periodo);
        assertEquals(3, periodos.getAdapter().getCount()); // em andamento, the goal's period, todas
        // Position 1 is the goal's own period, between "em andamento" and "todas".
        periodos.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        filtros.findViewById(R.id.btn_relatorio_meta2_filtros_salvar).performClick();
        // Feeds RESULT_OK back as if the filter screen had closed, which makes the report reload
        // with the saved period.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, null);

        assertEquals(1, linhas(tela, R.id.lv_meta2));
        // With one client positivated, the average ticket is sale 5001's 36 x 7,90 = R$ 284,40.
        assertEquals("[V]META DE POSITIVACAO|Positivação: 1 / Meta: 20|Ticket Médio: R$ 284,40 / Meta: R$ 300,00|",
                linha(tela.findViewById(R.id.lv_meta2), 0));
    }

    @Test
    public void vendasDoPeriodo() throws Exception {
        entrarEVender();
        PaginaRelatorioVendas tela = abrir(PaginaRelatorioVendas.class);
        // Only the start date is moved, to yesterday; the end date stays at its default, which row
        // 1 shows is today's date.
        data(tela, R.id.tv_lista_vendas_data_inicial, -1);
        assertEquals(2, linhas(tela, R.id.lv_lista_venda_lista));
        assertEquals(true, linha(tela.findViewById(R.id.lv_lista_venda_lista), 0).startsWith("BAR DO ZE LTDA|"));
        // Today's sale is the second row, and its date is read from the end date field rather than
        // built by the test.
        assertEquals(true, linha(tela.findViewById(R.id.lv_lista_venda_lista), 1).contains("MERCADO BOM PRECO LTDA|" + texto(tela, R.id.tv_lista_vendas_data_final) + "|R$ 91,50|BOL|LIBERADO|"));
        // Both rows add up to 94,80 + 91,50 = 186,30.
        assertEquals("R$ 186,30", texto(tela, R.id.tv_vendas_itens_total));
        assertEquals("2", texto(tela, R.id.tv_vendas_itens_nr_itens));

        // A period with no sales, 40 to 30 days ago, must empty the list and reset both totals to
        // zero.
        periodo(tela, R.id.tv_lista_vendas_data_inicial, R.id.tv_lista_vendas_data_final, -40, -30);
        assertEquals(0, linhas(tela, R.id.lv_lista_venda_lista));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_vendas_itens_total));
        assertEquals("0", texto(tela, R.id.tv_vendas_itens_nr_itens));
    }

    @Test
    public void vendasPorFornecedor() throws Exception {
        entrarEVender();
        PaginaRelatorioVendasFornecedor tela = abrir(PaginaRelatorioVendasFornecedor.class);
        data(tela, R.id.tv_lista_vendas_fornecedor_data_inicial, -1);
        ListView lista = tela.findViewById(R.id.lv_lista_venda_fornecedor_lista);
        assertEquals(2, lista.getAdapter().getCount());
        // ALFA gets both clients and the product 000102: 12 + 10 = 22 items, 94,80 + 79,00 =
        // 173,80. BETA gets only today's 5 detergents, 12,50.
        assertEquals("0001|ALFA|Posit.: 2|Itens: 22|Trocas: R$ 0,00|Total Vendas: R$ 173,80|Verba: R$ 0,00|Desc/Bon: R$ 0,00|", linha(lista, 0));
        assertEquals("0002|BETA|Posit.: 1|Itens: 5|Trocas: R$ 0,00|Total Vendas: R$ 12,50|Verba: R$ 0,00|Desc/Bon: R$ 0,00|", linha(lista, 1));
        assertEquals("R$ 186,30", texto(tela, R.id.tv_vendas_fornecedor_total));

        periodo(tela, R.id.tv_lista_vendas_fornecedor_data_inicial, R.id.tv_lista_vendas_fornecedor_data_final, -40, -30);
        assertEquals(0, linhas(tela, R.id.lv_lista_venda_fornecedor_lista));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_vendas_fornecedor_total));
    }

    @Test
    public void vendasPorProduto() throws Exception {
        entrarEVender();
        PaginaRelatorioVendasProdutos tela = abrir(PaginaRelatorioVendasProdutos.class);
        data(tela, R.id.tv_lista_vendas_produtos_data_inicial, -1);
        ListView lista = tela.findViewById(R.id.lv_lista_venda_produtos_lista);
        assertEquals(2, lista.getAdapter().getCount());
        // the list has room: the city/region/supplier filters show only for the companies the screen shows them to
        shadowOf(Looper.getMainLooper()).idle();
        // The list must take more than 40% of the window's height, so filters the company does not
        // use do not crowd it out.
        assertEquals(true, lista.isShown() && lista.getHeight() > 0.4 * tela.getWindow().getDecorView().getHeight());
        // "Cob." counts the clients: 000102 went to 00001 and 00002, the detergent only to 00001.
        assertEquals(true, linha(lista, 0).startsWith("000102|REFRIGERANTE GUARANA 2L|Cob.: 2|Itens: 22|Trocas: R$ 0,00|Total Vendas: R$ 173,80|"));
        assertEquals(true, linha(lista, 1).startsWith("000201|DETERGENTE NEUTRO 500ML|Cob.: 1|Itens: 5|Trocas: R$ 0,00|Total Vendas: R$ 12,50|"));
        assertEquals("R$ 186,30", texto(tela, R.id.tv_vendas_produtos_total));
        // each total under its own label
        assertEquals("Total:|R$ 186,30|", abaixoDe(tela, R.id.tv_vendas_produtos_total_label));
        assertEquals("Verba Gerada:|R$ 0,00|", abaixoDe(tela, R.id.tv_vendas_itens_nr_itens_label));

        periodo(tela, R.id.tv_lista_vendas_produtos_data_inicial, R.id.tv_lista_vendas_produtos_data_final, -40, -30);
        assertEquals(0, linhas(tela, R.id.lv_lista_venda_produtos_lista));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_vendas_produtos_total));
    }

    @Test
    public void precoMedioDoProdutoVendidoComDesconto() throws Exception {
        // today's 10 x 7,90 with 10% off the item: R$ 71,10, so R$ 7,11 each
        entrarEBaixar(1, "001");
        Venda venda = vender("00001", 0, "000102", 10, 7.9, 7.9);
        // The discount is set on the item already held by the sale, and saving again stores it.
        venda.getITENS().get(0).setDESC_PERC(10);
        venda.gravar();
        PaginaRelatorioVendasProdutos tela = abrir(PaginaRelatorioVendasProdutos.class);
        // A start date of today leaves out sale 1002 of yesterday, so the row holds only this
        // sale.
        data(tela, R.id.tv_lista_vendas_produtos_data_inicial, 0);
        String linha = linha(tela.findViewById(R.id.lv_lista_venda_produtos_lista), 0);
        // 10 x 7,90 = 79,00, less 10% gives 71,10, and 71,10 / 10 units gives 7,11.
        assertEquals(linha, true, linha.contains("|Total Vendas: R$ 71,10|") && linha.contains("|Prç Médio: R$ 7,11|"));
    }

    @Test
    public void acompanhamentoDoPeriodo() throws Exception {
        entrarEVender();
        // today's visit to 00001, as the check-in screen saves it: 09:00:00 to 09:30:15, checked
        // in 50 m from the client and out 150 m away
        Checkin visita = new Checkin();
        visita.setCOD_CLI("00001");
        visita.setCOD_FUNC("001");
        Calendar hora = dia(0);
        hora.set(Calendar.HOUR_OF_DAY, 9);
        hora.set(Calendar.MINUTE, 0);
        hora.set(Calendar.SECOND, 0);
        visita.setDATA_INI(hora.getTime());
        // 1815 seconds is 30 min 15 s, so the visit ends at 09:30:15.
        hora.add(Calendar.SECOND, 1815);
        visita.setDATA_FIM(hora.getTime());
        visita.setDISTANCIA_IN(50d);
        visita.setDISTANCIA_OUT(150d);
        visita.setTIPO("0");
        visita.salvar();

        PaginaRelatorioAcompanhamento tela = abrir(PaginaRelatorioAcompanhamento.class);
        data(tela, R.id.tv_rel_acompanhamento_data_inicial, -1);
        int[] campos = {R.id.tv_rel_acompanhamento_visitados, R.id.tv_rel_acompanhamento_pedidos, R.id.tv_rel_acompanhamento_pedidos_in,
                R.id.tv_rel_acompanhamento_pedidos_out, R.id.tv_rel_acompanhamento_checkout_fora, R.id.tv_rel_acompanhamento_tempo,
                R.id.tv_rel_acompanhamento_total, R.id.tv_rel_acompanhamento_primeiro, R.id.tv_rel_acompanhamento_ultimo};
        // In order: one client visited, two orders in the period (yesterday's and today's), one
        // taken in a visit and none outside one, one check-out counted as away, the visit's
        // length, the period's sales, then the first and last times.
        String[] esperado = {"1", "2", "1", "0", "1", "0h30m15s", "R$ 186,30", "09:00:00", "09:30:15"};
        for (int i = 0; i < campos.length; i++) assertEquals(esperado[i], texto(tela, campos[i]));
        // 200,00% matches two orders for one visit.
        assertEquals("200,00%", texto(tela, R.id.tv_rel_acompanhamento_aproveitamento));

        periodo(tela, R.id.tv_rel_acompanhamento_data_inicial, R.id.tv_rel_acompanhamento_data_final, -40, -30);
        // With nothing in the period, the times are zero and the first and last fields are empty.
        esperado = new String[]{"0", "0", "0", "0", "0", "0h0m0s", "R$ 0,00", "", ""};
        for (int i = 0; i < campos.length; i++) assertEquals(esperado[i], texto(tela, campos[i]));
    }

    /** A label's text and that of the view right below it, joined by "|". */
    private static String abaixoDe(Activity tela, int rotulo) {
        TextView v = tela.findViewById(rotulo);
        // Non-breaking spaces from the pt-BR money format are turned into plain spaces, so the
        // strings can be written with ordinary spaces.
        return (v.getText() + "|" + ((TextView) SessaoBase.abaixo(v)).getText() + "|").replace('\u00a0', ' ');
    }

    @Test
    public void acompanhamentoDoRepresentanteSemCheckins() throws Exception {
        // BRUNO (company 5, MONGOIOS) as a representative: the report leaves the check-in rows out
        servidor.stop();
        // Marks only user 011 as a representative; the other users are left unchanged.
        servidor = SessaoBase.iniciar(t -> {
            for (JsonElement u : t.get("usuarios")) {
                if (u.getAsJsonObject().get("COD_FUNC").getAsString().equals("011")) u.getAsJsonObject().addProperty("REPRESENTANTE", "S");
            }
        });
        BancoDeDados.novaInstancia(tela.getApplicationContext(), null);
        SessaoBase.configurar(servidor);
        // A plain login is enough here, since only the report's layout is checked, not its
        // numbers.
        entrar(5, "011");

        PaginaRelatorioAcompanhamento relatorio = abrir(PaginaRelatorioAcompanhamento.class);
        // Idled so the report's show and hide calls have run before isShown is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, relatorio.findViewById(R.id.tv_rel_acompanhamento_visitados).isShown());
        int[] checkins = {R.id.tv_rel_acompanhamento_pedidos_in, R.id.tv_rel_acompanhamento_pedidos_out, R.id.tv_rel_acompanhamento_tempo,
                R.id.tv_rel_acompanhamento_checkout_fora, R.id.tv_rel_acompanhamento_primeiro, R.id.tv_rel_acompanhamento_ultimo};
        // The visited count stays on screen while the six check-in based fields are hidden.
        for (int campo : checkins) assertEquals(false, relatorio.findViewById(campo).isShown());
    }

    @Test
    public void planejamentoDoDia() throws Exception {
        entrarEVender();
        PaginaRelatorioPlanejamentoDiarioVendas tela = abrir(PaginaRelatorioPlanejamentoDiarioVendas.class);
        data(tela, R.id.tv_lista_planejamento_diario_vendas_data_inicial, 0);
        assertEquals(1, linhas(tela, R.id.lv_lista_planejamento_diario_venda_produtos_lista));
        // Today's agenda has 00001 with an R$ 800,00 goal, and today's R$ 91,50 sale counts
        // against it.
        assertEquals("00001 - BOM PRECO|Meta: R$ 800,00|Total: R$ 91,50|", linha(tela.findViewById(R.id.lv_lista_planejamento_diario_venda_produtos_lista), 0));
        assertEquals("Meta: R$ 800,00", texto(tela, R.id.tv_lista_planejamento_diario_vendas_meta));
        assertEquals("Total: R$ 91,50", texto(tela, R.id.tv_lista_planejamento_diario_vendas_total));

        // Moving the date to tomorrow leaves no agenda rows; the empty total is asserted as
        // "R$0,00", without the space the other amounts show.
        data(tela, R.id.tv_lista_planejamento_diario_vendas_data_inicial, 1);
        assertEquals(0, linhas(tela, R.id.lv_lista_planejamento_diario_venda_produtos_lista));
        assertEquals("Total: R$0,00", texto(tela, R.id.tv_lista_planejamento_diario_vendas_total));
    }

    @Test
    public void verbaDoPeriodo() throws Exception {
        entrarEVender();
        PaginaRelatorioVerba tela = abrir(PaginaRelatorioVerba.class);
        // The period runs from today-5 to today, so it takes in the grant of today-5 and all three
        // sales.
        periodo(tela, R.id.tv_relatorio_verba_data_ini, R.id.tv_relatorio_verba_data_fim, -5, 0);
        // The search button applies the chosen period; the rows are read right after the click,
        // with no wait for a server.
        tela.findViewById(R.id.btn_relatorio_verba_pesquisar).performClick();
        // the sales bring no budget; the grant of today-5 is the one row
        assertEquals(1, linhas(tela, R.id.lv_lista_relatorio_verba));
        // no order lines on the grant's row; each label over its own value
        assertEquals("VERBA GERADA|Verba|150,00|Bonificação|0,00|Venda|0,00|", linha(tela.findViewById(R.id.lv_lista_relatorio_verba), 0));
        // The total sold is all three sales, 606,30, even though none of them produces a budget
        // row.
        assertEquals("R$ 606,30", texto(tela, R.id.tv_lista_relatorios_verba_total_vendido));
        assertEquals("R$ 150,00", texto(tela, R.id.tv_lista_relatorios_verba_total_verba));

        periodo(tela, R.id.tv_relatorio_verba_data_ini, R.id.tv_relatorio_verba_data_fim, -40, -30);
        tela.findViewById(R.id.btn_relatorio_verba_pesquisar).performClick();
        assertEquals(0, linhas(tela, R.id.lv_lista_relatorio_verba));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_verba_total_vendido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_lista_relatorios_verba_total_verba));
    }
}
