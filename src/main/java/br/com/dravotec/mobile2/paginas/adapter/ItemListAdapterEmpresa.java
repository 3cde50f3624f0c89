/*
 * Supplies company rows to a list or spinner using the shared spinner row layout, with the trade
 * name in the description field and the company code in the code field. getPositionByCod turns a
 * stored company code back into a list position, for example to preselect a spinner entry.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;

import java.util.List;

public class ItemListAdapterEmpresa extends BaseAdapter {

    private Context mContext;
    private List<Empresa> empresas;
    /**
     * Overwritten in each getView call with the holder of the row being filled.
     */
    ViewHolder holder;

    public ItemListAdapterEmpresa(Context mContext, List<Empresa> empresas) {
        this.mContext = mContext;
        this.empresas = empresas;
    }

    @Override
    public int getCount() {
        return empresas.size();
    }

    @Override
    public Empresa getItem(int i) {
        return empresas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            // Reuses the generic spinner row, so the company fields go into views whose ids are
            // named for customer groups.
            view = inflater.inflate(R.layout.item_list_spinner, null);

            holder = new ViewHolder();
            holder.fantasia = (TextView)view.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo = (TextView)view.findViewById(R.id.tv_grupo_clientes_codigo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Empresa empresa = empresas.get(position);
        if (empresas != null) {
            holder.fantasia.setText(empresa.getFANTASIA());
            holder.codigo.setText(empresa.getCOD_EMP() + "");
        }
        return view;
    }

    /**
     * Linear search that returns the position of the first company whose code equals cod. A code
     * that is not in the list also returns 0, the same as a match on the first entry; with codes
     * [5, 9], cod 9 gives 1 and cod 7 gives 0.
     */
    public int getPositionByCod(int cod) {

        for(int i=0;i<empresas.size();i++) {

            Empresa o = empresas.get(i);

            if (o.getCOD_EMP() == cod) {
                return i;
            }
        }

        return 0;
    }

    public class ViewHolder{
        TextView fantasia, codigo;
    }

}
