/*
 * Binds each Verba in the given list to a row showing its id, description, month and value. Rows
 * are inflated once and reused through a ViewHolder kept in the view's tag, and a null entry in
 * the list produces a blank row.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ItemListAdapterVerbas extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference, so the count follows any changes the caller makes to this list.
     */
    private List<Verba> verbas;

    ViewHolder holder = null;

    public ItemListAdapterVerbas(final Context context, final List<Verba> verbas) {

        mContext = context;

        this.verbas = verbas;
    }

    public int getCount() {
        return verbas.size();
    }

    public Verba getItem(final int position) {
        return verbas.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public class ViewHolder {

        TextView id, descricao, mes, valor;

    }

    public View getView(

            final int position, final View convertView,

            final ViewGroup parent) {

        View v = convertView;

        // The inflater is looked up on every call but is used only when a new row must be built.
        LayoutInflater inflater = (LayoutInflater) mContext

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            v = inflater.inflate(R.layout.item_list_verba, null);

            holder = new ViewHolder();


            holder.id = (TextView) v.findViewById(R.id.tv_item_lista_verba_id);
            holder.descricao = (TextView) v.findViewById(R.id.tv_item_lista_verba_descricao);
            holder.mes = (TextView) v.findViewById(R.id.tv_item_lista_verba_mes);
            holder.valor = (TextView) v.findViewById(R.id.tv_item_lista_verba_valor);

            v.setTag(holder);
        } else {
            // A recycled view already carries the holder set by the branch above, so its views are
            // not looked up again.
            holder = (ViewHolder) v.getTag();

        }

        Verba verba = this.verbas.get(position);

        // A null entry is allowed. Its row is cleared.
        if (verba != null) {
            // Concatenating with "" turns the numeric id into text for setText.
            holder.id.setText("" + verba.getID_VERBA());
            holder.descricao.setText(verba.getDESCRICAO());
            // The pattern prints only the month as two digits and the four-digit year, with no
            // day.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
            holder.mes.setText("Mês: " + sdf.format(verba.getDATA_VERBA()));
            holder.valor.setText("Valor: " + ValidacaoUtils.formatoMoeda(verba.getVALOR()));
        } else {
            holder.id.setText("");
            holder.descricao.setText("");
            holder.mes.setText("");
            holder.valor.setText("");
        }
        return v;
    }
}
