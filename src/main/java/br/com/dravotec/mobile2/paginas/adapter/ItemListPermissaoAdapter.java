/*
 * Shows a list of KeyValue pairs as rows in which the key is the text, green when the value is
 * exactly "OK" and red for any other value or for null. Each row is inflated from the spinner item
 * layout, and its views are cached in a ViewHolder in the tag.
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
import br.com.dravotec.mobile2.beans.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class ItemListPermissaoAdapter extends BaseAdapter {
    private Context mContext;

    private List<KeyValue> values;

    ViewHolder holder = null;

    public ItemListPermissaoAdapter(final Context context, final ArrayList<KeyValue> values) {

        mContext = context;
        // The caller's list is kept by reference, not copied.
        this.values = values;
    }

    public int getCount() {
        return this.values.size();
    }

    public KeyValue getItem(final int position) {
        return this.values.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public class ViewHolder {

        TextView perm, codigo;

        /**
         * Finds the row's views once, when the row is first inflated.
         */
        public ViewHolder(View row){

            perm = row.findViewById(R.id.tv_grupo_clientes_descricao);
            codigo = row.findViewById(R.id.tv_grupo_clientes_codigo);

        }
    }

    public View getView(

            final int position, final View convertView,

            final ViewGroup parent) {

        View v = convertView;

        LayoutInflater inflater = (LayoutInflater) mContext

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            v = inflater.inflate(R.layout.item_list_spinner, null);
            holder = new ViewHolder(v);
            v.setTag(holder);

        } else {
            // A reused view already holds its ViewHolder in the tag, so no lookup is needed.
            holder = (ViewHolder) v.getTag();
        }

        KeyValue valor = this.values.get(position);

        if (this.values != null) {
            holder.perm.setText(valor.key);
            // The check for null comes first, so an entry with no value shows red instead of
            // failing, and the match is case-sensitive.
            if (valor.value != null && valor.value.equals("OK"))
                holder.perm.setTextColor(ContextCompat.getColor(mContext, R.color.green_dark));
            else
                holder.perm.setTextColor(ContextCompat.getColor(mContext, R.color.vermelho_logo));
        }
        return v;

    }

}
