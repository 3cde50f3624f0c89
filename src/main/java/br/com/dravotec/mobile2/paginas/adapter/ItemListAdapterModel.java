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
 * Shows any BaseModel in item_list_spinner rows: its valor in the description view and its key in
 * the code view. Callers read the chosen item back through getItem(position).getKey().
 */
public class ItemListAdapterModel<T extends BaseModel> extends BaseAdapter {

    private List<T> lista;
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterModel(Context context, List<T> lista) {
        this.mContext = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public T getItem(int position) {
        return lista.get(position);
    }

    /**
     * Position of the first item whose key equals the given one, or -1 when none does.
     */
    public int getIndexByKey(String key) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getKey().equals(key)) return i;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.descricao = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = convertView.findViewById(R.id.tv_grupo_clientes_codigo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = lista.get(position);
        holder.descricao.setText(item.getValor());
        holder.codigo.setText(item.getKey());

        return convertView;
    }

    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
