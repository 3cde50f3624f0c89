/*
 * Shows AutoCompleteItem entries in the shared item_list_spinner layout, putting each item's valor
 * in the description view and its key in the code view. A row view is inflated only when none is
 * recycled, and its two text views are cached in a ViewHolder held as the view's tag. Both texts
 * are rewritten on every getView call, so a reused row shows only the current item.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;

import java.util.List;

public class ItemListAdapterGenerico extends BaseAdapter {

    private List<AutoCompleteItem> tipos;
    /**
     * Reassigned by every getView call from either a new holder or the recycled view's tag.
     */
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterGenerico(Context context, List<AutoCompleteItem> tipos) {
        this.mContext = context;
        this.tipos = tipos;
    }

    @Override
    public int getCount() {
        return tipos.size();
    }

    @Override
    public AutoCompleteItem getItem(int arg0) {
        return tipos.get(arg0);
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

        // A fresh row is inflated and its views looked up once; recycled rows skip straight to the
        // tagged holder.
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

        AutoCompleteItem g = tipos.get(arg0);
        if (tipos != null) {
            // The item's valor and key fields are read directly, with the text going to the
            // description view and the key to the code view.
            holder.descricao.setText(g.valor);
            holder.codigo.setText(g.key);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
