/*
 * Adapts a list of Marca entries to spinner rows showing each brand's description and code. It
 * also offers two lookups by code, so callers can fetch a brand or its position. getView caches
 * the row's two TextViews in a ViewHolder tag and reuses them for recycled rows.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Marca;

import java.util.List;

public class ItemListAdapterMarcas extends BaseAdapter {

    ViewHolder holder;
    private Context mContext;
    private List<Marca> marcas;

    public ItemListAdapterMarcas(Context mContext, List<Marca> marcas) {
        this.mContext = mContext;
        this.marcas = marcas;
    }

    @Override
    public int getCount() {
        return marcas.size();
    }

    @Override
    public Marca getItem(int i) {
        return marcas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.item_list_spinner, null);
            holder = new ViewHolder();
            holder.nomeFantasia = (TextView) v.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = (TextView) v.findViewById(R.id.tv_grupo_clientes_codigo);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        Marca marca = marcas.get(position);

        if (marca != null) {
            holder.nomeFantasia.setText(marca.getDESCRICAO());
            holder.codigo.setText(marca.getCOD_MARCA());
        }
        return v;
    }

    /**
     * Linear scan that returns the first brand whose code equals cod exactly, which is
     * case-sensitive. A null or empty cod, or no match, returns null. Every Marca in the list
     * needs a non-null code, since equals is called on it.
     */
    public Marca findByCod(String cod){
        if(cod != null && !cod.isEmpty()){
            for(Marca m : marcas){
                if(m.getCOD_MARCA().equals(cod)){
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Same scan, but it returns the position. A null, empty or unmatched cod returns 0, which is
     * the same result as a match at the first position, so a spinner selected with it lands on the
     * first brand.
     */
    public int findIndexByCod(String cod){
        if(cod != null && !cod.isEmpty()){
            for(int i = 0; i < marcas.size(); i++){
                if(marcas.get(i).getCOD_MARCA().equals(cod)){
                    return i;
                }
            }
        }

        return 0;
    }

    public class ViewHolder {

        TextView nomeFantasia;
        TextView codigo;

    }
}
