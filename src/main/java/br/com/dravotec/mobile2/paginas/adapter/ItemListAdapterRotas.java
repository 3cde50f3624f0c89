/*
 * Builds one list row per Rota, showing its description and route code in the item_list_spinner
 * layout. The ListView calls getCount and getView. getView inflates the layout only when no
 * recycled view is passed in. Otherwise it takes the ViewHolder stored in the view's tag.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Rota;

import java.util.List;

public class ItemListAdapterRotas extends BaseAdapter {

    private List<Rota> rotas;
    private Context mContext;
    /**
     * Refers to the holder of the row currently being bound, and is replaced on each call.
     */
    ViewHolder holder;

    public ItemListAdapterRotas(Context c, List<Rota> rotas) {
        this.mContext = c;
        this.rotas = rotas;
    }

    @Override
    public int getCount() {
        return rotas.size();
    }

    @Override
    public Rota getItem(int position) {
        return rotas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, not any route code.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_list_spinner, null);
            holder = new ViewHolder();

            holder.descricao = (TextView) convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = (TextView) convertView.findViewById(R.id.tv_grupo_clientes_codigo);

            // The tag keeps the two looked-up TextViews with the view for the recycled branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Rota rota = rotas.get(position);

        if (null != rota) {

            holder.descricao.setText(rota.getDESCRICAO());
            // COD_ROTA goes into the TextView that the layout names as the client-group code.
            holder.codigo.setText(rota.getCOD_ROTA());

        }

        return convertView;

    }

    public class ViewHolder {
        TextView descricao;
        TextView codigo;
    }

}
