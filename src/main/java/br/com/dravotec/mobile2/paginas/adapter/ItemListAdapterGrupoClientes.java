/*
 * Lists customer groups in the shared item_list_spinner layout, showing each group's description
 * and COD_GRUP code. getView inflates a row only when no recycled view is supplied, keeps the
 * description and code views in a ViewHolder stored as the view's tag, and then writes both texts
 * from the group at that position. Because both are set on every call, a recycled row never shows
 * a previous group.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.GrupoCliente;

import java.util.List;

public class ItemListAdapterGrupoClientes extends BaseAdapter {

    private List<GrupoCliente> grupoClientes;
    /**
     * Overwritten on each getView call, so it only ever refers to the row currently being bound.
     */
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterGrupoClientes(Context context, List<GrupoCliente> grupoClientes) {
        this.mContext = context;
        this.grupoClientes = grupoClientes;
    }

    @Override
    public int getCount() {
        return grupoClientes.size();
    }

    @Override
    public GrupoCliente getItem(int arg0) {
        return grupoClientes.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the item id.
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // Lookups run only for newly inflated rows; a reused row gets its cached views from the
        // tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.descricao = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = convertView
                    .findViewById(R.id.tv_grupo_clientes_codigo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GrupoCliente g = grupoClientes.get(arg0);
        if (grupoClientes != null) {
            // The description goes to the description view and COD_GRUP to the code view.
            holder.descricao.setText(g.getDESCRICAO());
            holder.codigo.setText(g.getCOD_GRUP());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
