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
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Produto;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private Context ctx;

    @Before
    public void sessao() throws Exception {
        ctx = Sessao.abrir();
    }

    /** The row's text, with the currency format's non-breaking spaces read as plain ones. */
    static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void clientesDoBancoNaLista() {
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
        View linha = adapter.getView(0, null, null);

        assertEquals("MERCADO BOM PRECO LTDA", texto(linha, R.id.tv_list_item_cliente_nome));
        assertEquals("00042 - BOM PRECO", texto(linha, R.id.tv_list_item_cliente_cod));
        assertEquals("SALVADOR/BA - REGIÃO: NORTE - BAIRRO: CENTRO", texto(linha, R.id.tv_list_item_cliente_cidade));
        // An inactive client (SITUACAO 2) is struck through; no position hides the map icon.
        TextView nome = linha.findViewById(R.id.tv_list_item_cliente_nome);
        assertTrue((nome.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, linha.findViewById(R.id.im_list_item_cliente_posicao).getVisibility());
    }

    @Test
    public void produtosDoBancoNaLista() {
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

        // As PaginaListaProdutos.apresentarProdutos lists them.
        ArrayList<Produto> produtos = new DBProduto().getTodosProdutos(null, null, null, 200);
        View linha = new ItemListAdapterProduto(ctx, produtos).getView(0, null, null);

        assertEquals("ARROZ TIPO 1 5KG", texto(linha, R.id.tv_produto_list_item_0));
        assertEquals("Preço 1: R$ 25,50     Preço 2: R$ 27,00", texto(linha, R.id.tv_produto_list_item_1));
        assertEquals("Cód: 000123      Est: 40 FD", texto(linha, R.id.tv_produto_list_item_2));
        assertEquals("EAN: 7891234567890      NCM: 10063021", texto(linha, R.id.tv_produto_list_item_3));
        assertEquals("", texto(linha, R.id.tv_produto_list_imagem_path));
    }
}
