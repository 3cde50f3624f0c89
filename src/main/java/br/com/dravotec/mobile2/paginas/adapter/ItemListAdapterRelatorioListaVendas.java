/*
 * Builds one list row per Venda from the list given to the constructor. Each row shows the
 * customer name, order date, total, billing type, status, notes and code. The ListView asks
 * getCount for the number of rows and calls getView for each visible position. getView inflates a
 * layout only when the ListView offers no recycled view. Otherwise it takes the ViewHolder kept in
 * the view's tag, so the lookups by id run once per inflated row. The adapter keeps the caller's
 * list reference, so it reads whatever that list holds at the time each row is drawn.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemListAdapterRelatorioListaVendas extends BaseAdapter {


    private ArrayList<Venda> vendas;
    private Context context;
    /**
     * Points to the holder of the row being bound. Every getView call overwrites it, so it refers
     * to the current row only during that call.
     */
    ViewHolder holder;

    public ItemListAdapterRelatorioListaVendas(Context context, ArrayList<Venda> vendas) {
        this.vendas = vendas;
        this.context = context;

    }

    @Override
    public int getCount() {
        return vendas.size();
    }

    @Override
    public Venda getItem(int position) {
        return vendas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than which sale sits at
        // that place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_listview_lista_relatorios_vendas, null);
            holder = new ViewHolder();

            holder.nomeCli = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_nome);
            holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_data);
            holder.total = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_total);
            holder.tipo_fat = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_tipo_fat);
            holder.situacao = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_situacao);
            holder.obs = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_obs);
            holder.codigo = (TextView) convertView.findViewById(R.id.tv_relatorio_venda_list_item_cod);

            // Storing the holder in the tag lets the else branch below reach the same TextViews
            // when the ListView hands this view back for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Venda venda = vendas.get(position);

        if (null != venda) {

            holder.nomeCli.setText(venda.getNOME_CLI());
            holder.data.setText(ValidacaoUtils.converterDateEmString(venda.getDATA_PEDIDO()));
            // The value is formatted with the currency rules of the device's default locale. For
            // example, 1234.5 becomes R$ 1.234,50 under a Brazilian locale.
            holder.total.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
            holder.tipo_fat.setText(venda.getTIPO_FAT());
            holder.situacao.setText(venda.getSTATUS());
            holder.obs.setText(venda.getOBS());
            // The text is cleared so that a recycled row does not keep the previous sale's code.
            // Concatenating a null code would show "null " instead.
            if (venda.getCODIGO() == null) {
                holder.codigo.setText("");
            } else holder.codigo.setText(venda.getCODIGO() + " ");

        }

        return convertView;
    }

    public class ViewHolder {

        TextView nomeCli;
        TextView data;
        TextView total;
        TextView tipo_fat;
        TextView situacao;
        TextView obs;
        TextView codigo;

    }

}
