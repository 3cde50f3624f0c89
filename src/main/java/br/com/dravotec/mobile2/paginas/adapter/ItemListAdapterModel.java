/*
 * Binds a list of BaseModel items to spinner rows, using the position as the item id.
 * getIndexByKey lets a caller find the row for a stored key, for example to preselect it. getView
 * inflates a row only when no recycled view is passed and keeps its two text views in a ViewHolder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.BaseModel;

import java.util.List;

/**
 * Spinner adapter for any BaseModel list, showing getValor as the description and getKey as the
 * code in item_list_spinner rows.
 */
public class ItemListAdapterModel<T extends BaseModel> extends BaseAdapter {

    /**
     * The caller's list is kept as given, not copied.
     */
    private List<T> itens;
    /**
     * Shared across getView calls and overwritten on each one, so it only refers to the row being
     * bound.
     */
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterModel(Context context, List<T> itens) {
        this.mContext = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public T getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the first item whose key equals chave, or -1 when none does.
     */
    public int getIndexByKey(String chave) {
        for (int i = 0; i < itens.size(); i++) {
            // Matching is exact and case-sensitive; with duplicate keys the first position wins.
            if (itens.get(i).getKey().equals(chave)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.descricao = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = convertView.findViewById(R.id.tv_grupo_clientes_codigo);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag set when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        T item = itens.get(position);
        if (item != null) {
            holder.descricao.setText(item.getValor());
            holder.codigo.setText(item.getKey());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
