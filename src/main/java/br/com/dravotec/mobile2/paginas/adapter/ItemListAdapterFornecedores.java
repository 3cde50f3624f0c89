/*
 * Supplies supplier rows to a list or spinner using the shared spinner row layout, showing the
 * trade name and the supplier code. findByCod and findIndexByCod look up a supplier by its code,
 * returning the object or its position.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Fornecedor;

import java.util.List;

public class ItemListAdapterFornecedores extends BaseAdapter {

    private Context mContext;
    private List<Fornecedor> fornecedores;
    /**
     * Overwritten in each getView call with the holder of the row being filled.
     */
    ViewHolder holder;

    public ItemListAdapterFornecedores(Context mContext, List<Fornecedor> fornecedores) {
        this.mContext = mContext;
        this.fornecedores = fornecedores;
    }

    @Override
    public int getCount() {
        return fornecedores.size();
    }

    @Override
    public Fornecedor getItem(int i) {
        return fornecedores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            view = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.nomeFantasia = (TextView)view.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo    = (TextView)view.findViewById(R.id.tv_grupo_clientes_codigo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Fornecedor fornecedor = fornecedores.get(position);
        // A null element in the list leaves the row with whatever text it already held.
        if (fornecedor != null) {
            holder.nomeFantasia.setText(fornecedor.getNOME_FAN());
            holder.codigo.setText(fornecedor.getCOD_FORN());
        }

        return view;
    }

    /**
     * Returns the first supplier whose code equals codigo. A null or empty codigo, or no match,
     * returns null.
     */
    public Fornecedor findByCod(String codigo){

        if(codigo != null && !codigo.isEmpty()) {
            for (Fornecedor f : fornecedores) {
                if (f.getCOD_FORN().equals(codigo)) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Same search as findByCod but returns the position. A null or empty codigo, or no match,
     * returns 0, the same as a match on the first supplier.
     */
    public int findIndexByCod(String codigo){

        if(codigo != null && !codigo.isEmpty()) {
            for (int i=0;i<fornecedores.size();i++) {
                if (fornecedores.get(i).getCOD_FORN().equals(codigo)) {
                    return i;
                }
            }
        }

        return 0;
    }

    public class ViewHolder{
        TextView nomeFantasia, codigo;
    }

}
