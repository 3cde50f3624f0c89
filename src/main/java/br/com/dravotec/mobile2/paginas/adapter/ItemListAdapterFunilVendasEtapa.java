/*
 * Feeds a list of funnel stages to a spinner-style AdapterView using the shared item_list_spinner
 * layout, whose code and description views here hold the stage id and its description. getView
 * inflates only when no recycled row is passed in, and caches the two text views in a ViewHolder
 * kept in the row's tag. Both texts are rebound on every call, so recycled rows always show the
 * current stage.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.FunilVendasEtapa;

import java.util.List;

public class ItemListAdapterFunilVendasEtapa extends BaseAdapter {

    private List<FunilVendasEtapa> etapas;
    /**
     * Overwritten on each getView call with either a new holder or the recycled row's tagged one.
     */
    ViewHolder holder;
    private Context mContext;

    public ItemListAdapterFunilVendasEtapa(Context context, List<FunilVendasEtapa> etapas) {
        this.mContext = context;
        this.etapas = etapas;
    }

    @Override
    public int getCount() {
        return etapas.size();
    }

    @Override
    public FunilVendasEtapa getItem(int arg0) {
        return etapas.get(arg0);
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

        // Inflation and the two lookups happen once per row; a recycled row gets its holder back
        // from the tag set below.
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

        FunilVendasEtapa c = etapas.get(arg0);
        if (etapas != null) {
            // String concatenation turns the stage id into text before it is shown.
            holder.codigo.setText(c.getID_FUNIL_VENDAS_ETAPA() + "");
            holder.descricao.setText(c.getDESCRICAO());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView codigo;
        TextView descricao;
    }
}
