/*
 * Robolectric tests that save rows through the app's database classes, read them back the way each
 * screen does, and check the texts a list adapter puts into one row view. Each test starts from
 * the session opened in sessao, so the company, stock location and seller exist before any client,
 * product, promotion or sale is saved. The static helpers gravarProduto and gravarVenda build the
 * shared records, and each gravarVenda call saves the product first so the item's code resolves to
 * a description and price. The last test measures MaxHeightLinearLayout directly, once without and
 * once with its height cap.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocaoCab;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.PromocaoCAB;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pt-rBR qualifier runs the tests under the Brazilian Portuguese configuration that the
 * expected texts assume: comma decimals, "R$" amounts and accented labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ListasTest {

    /**
     * Replaced before every test by the context sessao returns; the adapters inflate their rows
     * with it.
     */
    private Context ctx;

    @Before
    public void sessao() throws Exception {
        // Runs before each test, so every test starts from a fresh database that already holds the
        // logged-in session.
        ctx = Sessao.abrir();
    }

    /** The row's text, with the currency format's non-breaking spaces read as plain ones. */
    static String texto(View linha, int id) {
        // The cast to TextView means an id that names another kind of view fails with a
        // ClassCastException rather than an assertion message.
        return ((TextView) linha.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void clientesDoBancoNaLista() {
        // The city is saved first and the client only points to it by code, which is how the row
        // can print the city's name and state.
        Cidade cidade = new Cidade();
        cidade.setCOD_CID("00027");
        cidade.setNOM_CID("SALVADOR");
        cidade.setESTADO("BA");
        new DBCidade().gravarCidade(cidade);

        Cliente c = new Cliente();
        c.setCOD_CLI("00042");
        c.setNOME_CLI("MERCADO BOM PRECO LTDA");
        c.setFANT_CLI("BOM PRECO");
        c.setBAIRRO("CENTRO");
        c.setNOM_REG("NORTE");
        c.setSITUACAO("2");
        c.setLATITUDE(0.0);
        c.getCIDADE().setCOD_CID("00027");
        DBCliente.gravarCliente(c);

        // As PaginaListaClientes.apresentar lists them.
        ItemListAdapterCliente adapter = new ItemListAdapterCliente(ctx, DBCliente.getClientes(new String[]{"bom"}, "", false, false));
        // A null convertView makes the adapter inflate a new row. Position 0 exists only if the
        // lowercase term "bom" finds the client's uppercase name.
        View linha = adapter.getView(0, null, null);

        assertEquals("MERCADO BOM PRECO LTDA", texto(linha, R.id.tv_list_item_cliente_nome));
        assertEquals("00042 - BOM PRECO", texto(linha, R.id.tv_list_item_cliente_cod));
        // The city line is built from the linked city's name and state, followed by the client's
        // region and district fields.
        assertEquals("SALVADOR/BA - REGIÃO: NORTE - BAIRRO: CENTRO", texto(linha, R.id.tv_list_item_cliente_cidade));
        // An inactive client (SITUACAO 2) is struck through; no position hides the map icon.
        TextView nome = linha.findViewById(R.id.tv_list_item_cliente_nome);
        assertTrue((nome.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, linha.findViewById(R.id.im_list_item_cliente_posicao).getVisibility());
    }

    /**
     * Saves one active product priced on tables 1 and 2 with 40 units in stock. The empty IMAGEM
     * leaves the row's image-path text empty.
     */
    static void gravarProduto() {
        Produto p = new Produto();
        p.setCOD("000123");
        p.setCOD_EMP(1);
        p.setDESCRICAO("ARROZ TIPO 1 5KG");
        p.setUNIDADE("FD");
        p.setPREC_V_01(25.5);
        p.setPREC_V_02(27.0);
        p.setQTD_ATU_B(40.0);
        p.setEAN("7891234567890");
        p.setNCM("10063021");
        p.setIMAGEM("");
        p.setSITUACAO("1");
        new DBProduto().gravarProdutos(p);
    }

    @Test
    public void produtosDoBancoNaLista() {
        gravarProduto();

        // As PaginaListaProdutos.apresentarProdutos lists them.
        ArrayList<Produto> produtos = new DBProduto().getTodosProdutos(null, null, null, 200);
        View linha = new ItemListAdapterProduto(ctx, produtos).getView(0, null, null);

        assertEquals("ARROZ TIPO 1 5KG", texto(linha, R.id.tv_produto_list_item_0));
        // Both table prices are formatted as currency, so 25.5 becomes "R$ 25,50" and 27.0 becomes
        // "R$ 27,00", separated by a fixed run of spaces.
        assertEquals("Preço 1: R$ 25,50     Preço 2: R$ 27,00", texto(linha, R.id.tv_produto_list_item_1));
        // The stock of 40.0 is shown without decimals and followed by the unit FD.
        assertEquals("Cód: 000123      Est: 40 FD", texto(linha, R.id.tv_produto_list_item_2));
        assertEquals("EAN: 7891234567890      NCM: 10063021", texto(linha, R.id.tv_produto_list_item_3));
        assertEquals("", texto(linha, R.id.tv_produto_list_imagem_path));
    }

    @Test
    public void promocaoDoBancoNaLista() {
        // A header and one item linked by ID_PROMOCAO_CAB 12. The item applies from 10 units and
        // carries one price per table.
        PromocaoCAB cab = new PromocaoCAB();
        cab.setID_PROMOCAO_CAB(12);
        cab.setCOD_EMP(1);
        cab.setOBS("LEVE 10 PAGUE MENOS");
        cab.setTIPO(PromocaoCAB.TP_VALOR);
        cab.setDATA_INICIO(ValidacaoUtils.converterStringEmDateSemHora("01/03/2024"));
        cab.setDATA_FIM(ValidacaoUtils.converterStringEmDateSemHora("31/03/2024"));
        new DBPromocaoCab().gravar(cab);
        PromocaoITN itn = new PromocaoITN();
        itn.setID_PROMOCAO_ITN(34);
        itn.setID_PROMOCAO_CAB(12);
        itn.setCOD_PROD("000123");
        itn.setQTD_MINIMA(10);
        itn.setPRECO1(20.0);
        itn.setPRECO2(22.0);
        DBPromocaoITN.gravar(itn);

        // The Promocao handed to the adapter carries only the two ids, so every text in the row
        // has to come from the saved header and item.
        Promocao promocao = new Promocao();
        promocao.setID_PROMOCAO_CAB(12);
        promocao.setID_PROMOCAO_ITN(34);
        ArrayList<Promocao> promocoes = new ArrayList<>();
        promocoes.add(promocao);

        // As PaginaAdicionarProdutos2.exibeAlertaPromocao shows them, for a sale on table 2.
        View linha = new ItemListAdapterPromocao(ctx, promocoes, 2, 0).getView(0, null, null);

        // The item id 34 fills the id field, and the header id 12 is zero-padded to five digits
        // before the note. Table 2 selects PRECO2, so 22.0 shows as "R$ 22,00" instead of PRECO1's
        // 20.0, and the end date follows "V: ".
        assertEquals("34", texto(linha, R.id.tv_venda_list_promocao_id));
        assertEquals("00012-LEVE 10 PAGUE MENOS", texto(linha, R.id.tv_venda_list_promocao_obs));
        assertEquals("QTD: 10", texto(linha, R.id.tv_venda_list_promocao_qtd));
        assertEquals("R$ 22,00", texto(linha, R.id.tv_venda_list_promocao_preco));
        assertEquals("V: 31/03/2024", texto(linha, R.id.tv_venda_list_promocao_vencimento));
    }

    /** A released sale of two units of the product at 25.50, saved as the sale screen saves it. */
    static int gravarVenda() {
        // Passing 0 as the volume-discount id leaves the item outside any discount group, as the
        // plain item rows below expect.
        return gravarVenda(0);
    }

    /**
     * Returns the sale's generated id, narrowed from the long that gravarVenda returns. The item
     * is linked to the sale by that id, so the sale has to be saved before its item.
     */
    static int gravarVenda(int idDescontoVolume) {
        gravarProduto();
        Venda venda = new Venda();
        venda.setCODIGO("V0001");
        venda.setCOD_CLI("00042");
        venda.setNOME_CLI("MERCADO BOM PRECO LTDA");
        venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHora("15/03/2024"));
        venda.setCOD_EMP(1);
        venda.setCOD_VEN("007");
        venda.setTIPO_FAT("BOL");
        venda.setSTATUS("LIBERADO");
        venda.setOBS("ENTREGAR PELA MANHA");
        // Table 1 matches the product's first price, 25.5, which the item repeats as both its
        // price and its table price.
        venda.setTABELA(1);
        int id = (int) new DBVenda().gravarVenda(venda);

        VendaItens item = new VendaItens();
        item.setID_VENDA_CAB(id);
        item.setCOD_PROD("000123");
        item.setITEM(1);
        item.setQTD(2);
        item.setPRECO(25.5);
        item.setPRECO_TABELA(25.5);
        item.setID_DESCONTO_VOLUME(idDescontoVolume);
        new DBVendaItens().gravarVendaItens(item);
        return id;
    }

    @Test
    public void vendaNoRelatorioDeVendas() {
        gravarVenda();

        // As PaginaRelatorioVendas.pesquisarData reads the month.
        ArrayList<Venda> vendas = new DBVenda().getVendasPorDataFaturado("2024-03-01", "2024-03-31");
        View linha = new ItemListAdapterRelatorioListaVendas(ctx, vendas).getView(0, null, null);

        // The code text keeps a trailing space from the adapter's formatting. The total is 2 ×
        // 25.50 = 51.00, shown as "R$ 51,00".
        assertEquals("V0001 ", texto(linha, R.id.tv_relatorio_venda_list_item_cod));
        assertEquals("MERCADO BOM PRECO LTDA", texto(linha, R.id.tv_relatorio_venda_list_item_nome));
        assertEquals("15/03/2024", texto(linha, R.id.tv_relatorio_venda_list_item_data));
        assertEquals("R$ 51,00", texto(linha, R.id.tv_relatorio_venda_list_item_total));
        assertEquals("BOL", texto(linha, R.id.tv_relatorio_venda_list_item_tipo_fat));
        assertEquals("LIBERADO", texto(linha, R.id.tv_relatorio_venda_list_item_situacao));
        assertEquals("ENTREGAR PELA MANHA", texto(linha, R.id.tv_relatorio_venda_list_item_obs));
    }

    @Test
    public void rotasNoFiltroDaListaDeClientes() {
        // As PaginaListaClientes.configurarComboRota fills its spinner: "TODAS" first, empty code.
        ArrayList<Rota> rotas = new ArrayList<>();
        // Each pair is a code followed by a description, so position 2 is route R02.
        for (String[] r : new String[][]{{"", "TODAS"}, {"R01", "CENTRO SEGUNDA"}, {"R02", "ORLA TERCA"}}) {
            Rota rota = new Rota();
            rota.setCOD_ROTA(r[0]);
            rota.setDESCRICAO(r[1]);
            rotas.add(rota);
        }
        ItemListAdapterModel<Rota> adapter = new ItemListAdapterModel<>(ctx, rotas);

        // Position 2 is the third entry, so its row shows route R02's description and code.
        View linha = adapter.getView(2, null, null);
        assertEquals("ORLA TERCA", texto(linha, R.id.tv_grupo_clientes_descricao));
        assertEquals("R02", texto(linha, R.id.tv_grupo_clientes_codigo));
        // The saved filter selects its route; a route no longer listed leaves the first one.
        assertEquals(2, adapter.getIndexByKey("R02"));
        // A key that is not in the list gives -1 instead of a position.
        assertEquals(-1, adapter.getIndexByKey("R09"));
    }

    @Test
    public void itensDaVendaNaTelaDaVenda() {
        int id = gravarVenda();

        // As PaginaVendas shows the sale being edited.
        Venda venda = new DBVenda().getVenda(id).get(0);
        venda.carregarItens();
        // Group 0 is the only item. Its id text is the item number 1, its description appends the
        // product code after "#", and its total is 2 × 25.50 = 51.00.
        View linha = new ItemListAdapterVendasItensNovo(ctx, venda).getGroupView(0, false, null, null);

        assertEquals("1", texto(linha, R.id.tv_vendas_itens_pai_list_id));
        assertEquals("ARROZ TIPO 1 5KG #000123", texto(linha, R.id.tv_vendas_itens_pai_list_item_descricao));
        assertEquals("2", texto(linha, R.id.tv_vendas_itens_pai_list_item_qtd));
        assertEquals("R$ 25,50", texto(linha, R.id.tv_vendas_itens_pai_list_item_valor));
        assertEquals("R$ 51,00", texto(linha, R.id.tv_vendas_itens_pai_list_item_total));
    }

    @Test
    public void itemDeComboQueNaoVeioNaCargaFicaSolto() {
        Venda venda = new DBVenda().getVenda(gravarVenda()).get(0);
        venda.carregarItens();
        // The item belongs to combo 5, which the last sync no longer brought.
        venda.getITENS().get(0).setID_COMBO(5);

        // ItemListAdapterVendasItensNovo2 shows an item whose combo has no match as a group of its
        // own, labelled with the product code, carrying the item's total and no child rows.
        ItemListAdapterVendasItensNovo2 adapter = new ItemListAdapterVendasItensNovo2(ctx, venda);
        View linha = adapter.getGroupView(0, false, null, null);
        assertEquals("000123", texto(linha, R.id.tv_vendas_itens_pai_list_item_codigo));
        assertEquals("R$ 51,00", texto(linha, R.id.tv_vendas_itens_pai_list_item_total));
        assertEquals(0, adapter.getChildrenCount(0));
    }

    @Test
    public void descontoPorVolumeMostraARegra() {
        // Discount 7 is of the quantity type: from 10 units, 5 percent off.
        DescontoVolume desconto = new DescontoVolume();
        desconto.setID_DESCONTO_VOLUME(7);
        desconto.setDESCRICAO("ARROZ EM VOLUME");
        desconto.setTIPO(DescontoVolume.DESC_QTD);
        desconto.setQTD_MINIMA(10);
        desconto.setDESC_PERC(5);
        DBDescontoVolume.gravarDescontoVolume(desconto);
        // gravarVenda(7) ties the sale's only item to this discount, so group 0 becomes the
        // discount's group.
        Venda venda = new DBVenda().getVenda(gravarVenda(7)).get(0);
        venda.carregarItens();

        // The discount's group row shows its rule, not the first item's price and total.
        View linha = new ItemListAdapterVendasItensNovo(ctx, venda).getGroupView(0, false, null, null);
        // The description carries the discount id after "#". The total field holds the rule built
        // from QTD_MINIMA 10 and DESC_PERC 5, and the unit-price field is left empty.
        assertEquals("ARROZ EM VOLUME #7", texto(linha, R.id.tv_vendas_itens_pai_list_item_descricao));
        assertEquals("A partir de 10 desc. de 5%", texto(linha, R.id.tv_vendas_itens_pai_list_item_total));
        assertEquals("", texto(linha, R.id.tv_vendas_itens_pai_list_item_valor));
    }

    @Test
    public void caixaSemAlturaMaximaMostraOConteudo() {
        // Built from code with no attributes, so no height cap applies.
        MaxHeightLinearLayout caixa = new MaxHeightLinearLayout(ctx);
        TextView texto = new TextView(ctx);
        texto.setText("ARROZ TIPO 1 5KG");
        caixa.addView(texto);

        // The width is fixed at 480 px and the height may grow up to 800 px. With no cap, the box
        // is exactly as tall as its single text child.
        caixa.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertTrue(caixa.getMeasuredHeight() > 0);
        assertEquals(texto.getMeasuredHeight(), caixa.getMeasuredHeight());

        // One whose layout sets the cap still stops at it: 10 dp at the test's density of 1.
        caixa = new MaxHeightLinearLayout(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeightDp, "10").build());
        texto = new TextView(ctx);
        texto.setText("ARROZ TIPO 1 5KG");
        caixa.addView(texto);
        caixa.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The 10 px cap wins over both the text's own height and the 800 px upper bound.
        assertEquals(10, caixa.getMeasuredHeight());
    }
}
