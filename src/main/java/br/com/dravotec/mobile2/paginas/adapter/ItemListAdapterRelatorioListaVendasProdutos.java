/*
 * Builds one list row per RelatorioVendasProduto item. Each row shows a product code and
 * description, item count, sales count, exchange, sales, discount and verba totals, and list and
 * average prices. getCount and getView are called by the ListView. getView inflates a row layout
 * only when it gets no recycled view. Otherwise it takes the ViewHolder saved in the view's tag,
 * so each inflated row is searched for its ten TextViews only once. Each currency value goes
 * through the default locale's currency formatter. Counts are appended after a short text label.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.RelatorioVendasProduto;

import java.text.NumberFormat;
import java.util.List;

/**
 * Cria os itens da lista de produtos.
 */

public class ItemListAdapterRelatorioListaVendasProdutos extends BaseAdapter {


    private List<RelatorioVendasProduto> relatorioVendasProdutos;
    private Context context;
    /**
     * Refers to the holder of the row currently being bound. getView replaces it on every call.
     */
    ViewHolder holder;

    public ItemListAdapterRelatorioListaVendasProdutos(Context context, List<RelatorioVendasProduto> relatorioVendasProdutos) {
        this.relatorioVendasProdutos = relatorioVendasProdutos;
        this.context = context;

    }

    @Override
    public int getCount() {
        return relatorioVendasProdutos.size();
    }

    @Override
    public RelatorioVendasProduto getItem(int position) {
        return relatorioVendasProdutos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_listview_lista_relatorio_vendas_produto, null);
            holder = new ViewHolder();
            holder.codigo = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_cod);
            holder.descricao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_nome);
            holder.positivacao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_positivacao);
            holder.qtdItens = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_qtd_itens);
            holder.totalTrocas = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_total_trocas);
            holder.totalVendas = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_total_venda);
            holder.verbaGerada = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_verba_gerada);
            holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_bonificacao);
            holder.precoTabela = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_preco_tabela);
            holder.precoMedio = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_produto_preco_medio);

            // With the holder kept in the tag, a recycled row only needs its texts rewritten, not
            // its views looked up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RelatorioVendasProduto relatorioVendasProduto = relatorioVendasProdutos.get(position);
        // The row is filled only when the element at this position is not null.
        if (null != relatorioVendasProduto) {
            holder.codigo.setText(relatorioVendasProduto.getCOD_PROD());
            holder.descricao.setText(relatorioVendasProduto.getDESCRICAO());
            // QTD_ITENS and NR_VENDAS are concatenated as plain text, so a count of 8 shows as
            // "Itens: 8". The money fields are formatted, so a TOTAL_VENDAS of 1500 shows "Total
            // Vendas: R$ 1.500,00" under a Brazilian locale.
            holder.qtdItens.setText("Itens: "+relatorioVendasProduto.getQTD_ITENS());
            holder.totalTrocas.setText("Trocas: "+NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getTOTAL_TROCAS()));
            holder.totalVendas.setText("Total Vendas: "+NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getTOTAL_VENDAS()));
            // TOTAL_DESCONTO fills the bonificacao view under the "Desc/Bon" label.
            holder.bonificacao.setText("Desc/Bon: "+NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getTOTAL_DESCONTO()));
            holder.verbaGerada.setText("Verba: "+NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getVERBA_GERADA()));
            // NR_VENDAS appears here under the "Cob.:" label, while the supplier report shows the
            // same getter under "Posit.:".
            holder.positivacao.setText("Cob.: " + relatorioVendasProduto.getNR_VENDAS());
            // PRECO_TABELA and PRECO_MEDIO use the same currency formatter. A PRECO_MEDIO of 9.9
            // shows as "Prç Médio: R$ 9,90" under a Brazilian locale.
            holder.precoTabela.setText("Prç Tabela: " +NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getPRECO_TABELA()));
            holder.precoMedio.setText("Prç Médio: " +NumberFormat.getCurrencyInstance().format(relatorioVendasProduto.getPRECO_MEDIO()));

        }

        return convertView;
    }

    public class ViewHolder {

        TextView codigo;
        TextView descricao;
        TextView positivacao;
        TextView qtdItens;
        TextView totalTrocas;
        TextView totalVendas;
        TextView desconto;
        TextView verbaGerada;
        TextView bonificacao;
        TextView precoTabela;
        TextView precoMedio;


    }

}
