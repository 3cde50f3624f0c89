/*
 * Builds one list row per RelatorioAnaliseVendas item. Each row shows a supplier code and name,
 * item count, sales count, and the exchange, sales, discount and verba amounts. The ListView
 * drives it through getCount and getView. getView inflates the row layout only when no recycled
 * view is passed in. The ViewHolder stored in the view's tag carries the looked-up TextViews from
 * one use of the view to the next. Money values pass through the default locale's currency
 * formatter. Counts are appended as plain text after a short label.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.RelatorioAnaliseVendas;

import java.text.NumberFormat;
import java.util.List;

public class ItemListAdapterRelatorioListaVendasFornecedor extends BaseAdapter {


    private List<RelatorioAnaliseVendas> relatorioAnalisesVendas;
    private Context context;
    /**
     * Points to the holder of whichever row getView is binding. It is reassigned on each call and
     * is meaningful only inside that call.
     */
    ViewHolder holder;

    public ItemListAdapterRelatorioListaVendasFornecedor(Context context, List<RelatorioAnaliseVendas> relatorioAnalisesVendas) {
        this.relatorioAnalisesVendas = relatorioAnalisesVendas;
        this.context = context;

    }

    @Override
    public int getCount() {
        return relatorioAnalisesVendas.size();
    }

    @Override
    public RelatorioAnaliseVendas getItem(int position) {
        return relatorioAnalisesVendas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id names a place in the list, not a particular
        // supplier.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_listview_lista_relatorio_vendas_fornecedor, null);
            holder = new ViewHolder();

            holder.codigo = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_cod);
            holder.fornecedor = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_nome);
            holder.positivacao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_positivacao);
            holder.qtdItens = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_qtd_itens);
            holder.totalTrocas = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_total_trocas);
            holder.totalVendas = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_total_venda);
            holder.verbaGerada = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_verba_gerada);
            holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_fornecedor_bonificacao);

            // Keeps the holder with the view, so the recycled branch skips the eight findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RelatorioAnaliseVendas relatorioAnaliseVendas = relatorioAnalisesVendas.get(position);
        // Only a non-null element has its values written into the row.
        if (null != relatorioAnaliseVendas) {
            holder.codigo.setText(relatorioAnaliseVendas.getCOD_FORN());
            holder.fornecedor.setText(relatorioAnaliseVendas.getNOME_FAN());
            // Counts are concatenated directly, so a QTD_ITENS of 12 reads "Itens: 12". Amounts
            // are formatted, so a TOTAL_TROCAS of 50 reads "Trocas: R$ 50,00" under a Brazilian
            // locale.
            holder.qtdItens.setText("Itens: "+relatorioAnaliseVendas.getQTD_ITENS());
            holder.totalTrocas.setText("Trocas: "+NumberFormat.getCurrencyInstance().format(relatorioAnaliseVendas.getTOTAL_TROCAS()));
            holder.totalVendas.setText("Total Vendas: "+NumberFormat.getCurrencyInstance().format(relatorioAnaliseVendas.getTOTAL_VENDAS()));
            // The bonificacao view receives the TOTAL_DESCONTO amount under the "Desc/Bon" label.
            holder.bonificacao.setText("Desc/Bon: "+NumberFormat.getCurrencyInstance().format(relatorioAnaliseVendas.getTOTAL_DESCONTO()));
            holder.verbaGerada.setText("Verba: "+NumberFormat.getCurrencyInstance().format(relatorioAnaliseVendas.getVERBA_GERADA()));
            // The positivacao view shows NR_VENDAS behind the "Posit.:" label.
            holder.positivacao.setText("Posit.: " +relatorioAnaliseVendas.getNR_VENDAS());


        }

        return convertView;
    }

    public class ViewHolder {

        TextView codigo;
        TextView fornecedor;
        TextView positivacao;
        TextView qtdItens;
        TextView totalTrocas;
        TextView totalVendas;
        TextView desconto;
        TextView verbaGerada;
        TextView bonificacao;

    }

}
