/*
 * Supplies payment method rows to a list or spinner using the shared spinner row layout, showing
 * the description and the payment code. getIndexFormaPagamento turns a stored code back into a
 * position, which falls back to 0 when nothing matches.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.FormaPagamento;

import java.util.List;

public class ItemListAdapterFormaPagamento extends BaseAdapter {

    private Context mContext;
    private List<FormaPagamento> formaPagamentos;
    /**
     * Overwritten in each getView call with the holder of the row being filled.
     */
    ViewHolder holder;

    public ItemListAdapterFormaPagamento(Context mContext, List<FormaPagamento> formaPagamentos) {
        this.mContext = mContext;
        this.formaPagamentos = formaPagamentos;
    }

    @Override
    public int getCount() {
        return formaPagamentos.size();
    }

    @Override
    public FormaPagamento getItem(int i) {
        return formaPagamentos.get(i);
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
            holder.descricao = (TextView)view.findViewById(R.id.tv_grupo_clientes_descricao);
            holder.codigo    = (TextView)view.findViewById(R.id.tv_grupo_clientes_codigo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FormaPagamento formaPagamento = formaPagamentos.get(position);
        if (formaPagamentos != null) {
            holder.descricao.setText(formaPagamento.getDESCRICAO());
            // COD_FORM is set directly as text, while getIndexFormaPagamento compares it with
            // String.equals.
            holder.codigo.setText(formaPagamento.getCOD_FORM());
        }

        return view;
    }

    /**
     * Returns the position of the first entry whose code equals codigo, skipping entries with a
     * null code. A null codigo, a null list or no match all return 0, the same as a match on the
     * first entry.
     */
    public int getIndexFormaPagamento(String codigo){

        if(codigo != null && formaPagamentos != null) {

            for (int i = 0; i < formaPagamentos.size(); i++) {

                if (formaPagamentos.get(i).getCOD_FORM() != null) {

                    if (formaPagamentos.get(i).getCOD_FORM().equals(codigo)) {
                        return i;
                    }

                }
            }
        }

        return 0;
    }

    public class ViewHolder{
        TextView descricao, codigo;
    }

}
