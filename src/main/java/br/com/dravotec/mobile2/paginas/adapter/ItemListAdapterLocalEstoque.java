/*
 * Adapts a list of LocalEstoque entries to rows built from the shared spinner item layout, showing
 * each stock location's description and id. getView inflates a row only when none is recycled,
 * caches its two TextViews in a ViewHolder tag, and refills them for each position.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.LocalEstoque;

import java.util.List;

public class ItemListAdapterLocalEstoque extends BaseAdapter {

    ViewHolder holder;
    private Context mContext;
    private List<LocalEstoque> locais;

    public ItemListAdapterLocalEstoque(Context mContext, List<LocalEstoque> locais) {
        this.mContext = mContext;
        this.locais = locais;
    }

    @Override
    public int getCount() {
        return locais.size();
    }

    @Override
    public LocalEstoque getItem(int i) {
        return locais.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            // The layout and view ids are the ones used for client groups: descricao receives the
            // description and codigo the id.
            v = vi.inflate(R.layout.item_list_spinner, null);
            holder = new ViewHolder();
            holder.descricao = (TextView) v.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = (TextView) v.findViewById(R.id.tv_grupo_clientes_codigo);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        LocalEstoque e = locais.get(position);

        if (locais != null) {
            holder.descricao.setText(e.getDESCRICAO());
            // The id is concatenated to an empty string so setText always gets text, whatever the
            // id's type.
            holder.codigo.setText("" + e.getID_LOCAL_ESTOQUE());
        }
        return v;
    }

    public class ViewHolder {

        TextView descricao;
        TextView codigo;

    }
}
