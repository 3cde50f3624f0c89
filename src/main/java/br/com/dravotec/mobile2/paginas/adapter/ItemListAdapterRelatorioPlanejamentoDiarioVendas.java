/*
 * Builds one list row per Agenda entry. Each row shows the client, a target amount and the amount
 * sold. The total is colored by whether the target was passed. The ListView calls getCount and
 * getView. getView inflates the row only when it is not given a recycled view, and otherwise
 * reuses the ViewHolder kept in the tag. Amounts use the default locale's currency format. Colors
 * come from app resources through ContextCompat.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Agenda;

import java.text.NumberFormat;
import java.util.List;

public class ItemListAdapterRelatorioPlanejamentoDiarioVendas extends BaseAdapter {

    private List<Agenda> dados;
    private Context context;
    /**
     * Points to the holder of the row being bound, and is replaced on each getView call.
     */
    ViewHolder holder;

    public ItemListAdapterRelatorioPlanejamentoDiarioVendas(Context context, List<Agenda> dados) {
        this.dados = dados;
        this.context = context;

    }

    @Override
    public int getCount() {
        return dados.size();
    }

    @Override
    public Agenda getItem(int position) {
        return dados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_listview_lista_relatorio_planejamento_dario_vendas, null);
            holder = new ViewHolder();

            holder.cliente = (TextView) convertView.findViewById(R.id.tv_relatorio_planejamento_diario_vendas_cliente);
            holder.meta = (TextView) convertView.findViewById(R.id.tv_relatorio_planejamento_diario_vendas_meta);
            holder.total = (TextView) convertView.findViewById(R.id.tv_relatorio_planejamento_diario_vendas_total);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Agenda dado = dados.get(position);
        if (null != dado) {
            // The client text is set only when Agenda has a non-empty client code, as "code -
            // fantasy name"; that branch calls getCliente() and needs it to be non-null. Otherwise
            // the text is cleared, so a recycled row does not keep the last client.
            if (dado.getCod_cli() != null && !dado.getCod_cli().isEmpty()) {
                holder.cliente.setText(dado.getCod_cli() + " - " + dado.getCliente().getFANT_CLI());
            }else holder.cliente.setText("");
            holder.meta.setText("Meta: " + NumberFormat.getCurrencyInstance().format(dado.getMeta()));
            holder.total.setText("Total: " + NumberFormat.getCurrencyInstance().format(dado.getVendido()));
            // A total that only matches the target still counts as not reached. With meta 1000,
            // vendido 1000 gives dark red, and vendido 1200 gives dark green. The color is set on
            // every bind, so recycled rows never keep a stale color.
            if (dado.getMeta() >= dado.getVendido()) {
                holder.total.setTextColor(ContextCompat.getColor(context, R.color.vermelho_escuro));
            } else {
                holder.total.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            }
        }

        return convertView;
    }

    public class ViewHolder {

        TextView cliente;
        TextView meta;
        TextView total;

    }

}
