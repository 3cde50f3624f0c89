/*
 * Shows key/value pairs in the shared item_list_spinner layout, placing each key in the
 * description view (held as nomeFantasia) and each value in the code view. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag and rebinds both texts per position. Four
 * linear-search helpers map a key or a value back to the first matching pair or its position, for
 * selecting entries in the list.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.KeyValue;

import java.util.List;

public class ItemListAdapterKeyValue extends BaseAdapter {

    private List<KeyValue> values;
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterKeyValue(Context context, List<KeyValue> values) {
        this.mContext = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public KeyValue getItem(int arg0) {
        return values.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            // Only a fresh row is inflated and searched for its views; recycled rows reuse the
            // holder from their tag.
            convertView = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.nomeFantasia = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = convertView
                    .findViewById(R.id.tv_grupo_clientes_codigo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KeyValue v = values.get(arg0);
        if (v != null) {
            // The key is shown in the description view and the value in the code view; a null
            // entry leaves the row's earlier texts.
            holder.nomeFantasia.setText(v.key);
            holder.codigo.setText(v.value);
        }
        return convertView;
    }


    /**
     * Returns the first pair whose key equals the argument, or null for no match or a null or
     * empty key. Every stored pair needs a non-null key, since equals is called on it.
     */
    public KeyValue findByKey(String key) {
        if (key != null && !key.isEmpty()) {
            for (KeyValue g : values) {
                if (g.key.equals(key)) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Gives the position of the first pair with a matching key, or -1 when nothing matches or the
     * key is null or empty: keys ["a","b"] give 1 for "b" and -1 for "c".
     */
    public int findIndexByKey(String key) {
        int x = 0;
        if (key != null && !key.isEmpty()) {
            for (KeyValue g : values) {
                if (g.key.equals(key)) {
                    return x;
                }
                x++;
            }
        }
        return -1;
    }

    /**
     * Same search as findIndexByKey but on value, with -1 meaning no match or a null or empty
     * value. Stored values must be non-null.
     */
    public int findIndexByValue(String value) {
        int x = 0;
        if (value != null && !value.isEmpty()) {
            for (KeyValue g : values) {
                if (g.value.equals(value)) {
                    return x;
                }
                x++;
            }
        }
        return -1;
    }

    /**
     * Returns the first pair whose value matches, or null for no match or a null or empty
     * argument.
     */
    public KeyValue findByValue(String value) {
        if (value != null && !value.isEmpty()) {
            for (KeyValue g : values) {
                if (g.value.equals(value)) {
                    return g;
                }
            }
        }
        return null;
    }

    public class ViewHolder {
        TextView codigo;
        TextView nomeFantasia;
    }
}
