/*
 * Lists product groups in the shared item_list_spinner layout, showing each group's description
 * and COD_GRUP code. getView reuses recycled rows through a ViewHolder kept in the view's tag and
 * rebinds both texts for each position. findByCod and findIndexByCod let callers map a stored
 * group code back to its group or its spinner position.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.GrupoProduto;

import java.util.List;

public class ItemListAdapterGrupos extends BaseAdapter {

    private List<GrupoProduto> grupos;
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterGrupos(Context context, List<GrupoProduto> grupos) {
        this.mContext = context;
        this.grupos = grupos;
    }

    @Override
    public int getCount() {
        return grupos.size();
    }

    @Override
    public GrupoProduto getItem(int arg0) {
        return grupos.get(arg0);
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

            // Inflation and the view lookups happen only for a fresh row; recycled rows take the
            // holder from their tag.
            convertView = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.descricao = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = convertView
                    .findViewById(R.id.tv_grupo_clientes_codigo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GrupoProduto g = grupos.get(arg0);
        // A null entry is skipped, so that row keeps whatever texts it last showed.
        if (g != null) {
            holder.descricao.setText(g.getDESCRICAO());
            holder.codigo.setText(g.getCOD_GRUP());
        }
        return convertView;
    }


    /**
     * Linear scan that returns the first group whose COD_GRUP equals cod, or null when nothing
     * matches or cod is null or empty. Each group must carry a non-null code, since equals is
     * called on it.
     */
    public GrupoProduto findByCod(String cod) {
        if (cod != null && !cod.isEmpty()) {
            for (GrupoProduto g : grupos) {
                if (g.getCOD_GRUP().equals(cod)) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Returns the position of the first group with a matching code. A null or empty cod, or no
     * match, also gives 0, the same as a match at the first position: codes ["10","20"] give 1 for
     * "20" and 0 for both "10" and "30".
     */
    public int findIndexByCod(String cod) {
        int x = 0;
        if (cod != null && !cod.isEmpty()) {
            for (GrupoProduto g : grupos) {
                if (g.getCOD_GRUP().equals(cod)) {
                    return x;
                }
                x++;
            }
        }
        return 0;
    }


    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
