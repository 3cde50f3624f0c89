/*
 * Supplies one row per display stand to a list, with its code, description, a count of the
 * customers it is at and an image. getView inflates a row only when no recycled view is given and
 * keeps the looked-up views in a holder stored in the view's tag. The image comes from the global
 * image folder when the file exists; otherwise a placeholder drawable is shown.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Expositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemListAdapterExpositores extends BaseAdapter {

    private Context mContext;
    private ArrayList<Expositor> lista;
    /**
     * Overwritten in each getView call with the holder of the row being filled.
     */
    ViewHolder holder;

    public ItemListAdapterExpositores(Context mContext, ArrayList<Expositor> lista) {
        this.mContext = mContext;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Expositor getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            view = inflater.inflate(R.layout.item_list_expositor, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Expositor expositor = lista.get(position);
        if (lista != null) {

            holder.descricao.setText(expositor.getDESCRICAO());
            holder.cod.setText((expositor.getID_EXPOSITOR() + ""));
            // More than one customer gives the plural text, for example 4 gives "Atualmente em 4
            // clientes". Exactly one gives the singular text, and zero or less hides the line.
            if (expositor.getNr_clientes() > 1) {
                holder.nrClientes.setVisibility(View.VISIBLE);
                holder.nrClientes.setText("Atualmente em " + expositor.getNr_clientes() + " clientes");
            } else if (expositor.getNr_clientes() == 1) {
                holder.nrClientes.setVisibility(View.VISIBLE);
                holder.nrClientes.setText("Atualmente em 1 cliente");
            } else {
                holder.nrClientes.setVisibility(View.GONE);
            }

            holder.imagem.setVisibility(View.VISIBLE);
            // The path joins the folder and name with "/", and a null name becomes empty, so the
            // File can always be built before the checks below.
            File file = new File(Global.getGlobal().getPastaImagens() + "/" + ((expositor.getIMAGEM() != null) ? expositor.getIMAGEM() : ""));
            // Both a non-empty name and an existing file are needed; failing either shows the
            // "imagem indisponivel" placeholder, so a recycled row never keeps the previous
            // stand's image.
            if (!ValidacaoUtils.isNullOrEmpty(expositor.getIMAGEM()) && file.exists()) {
                ValidacaoUtils.setBitmapAndTagInImagemView(mContext, holder.imagem, file.getPath());
            } else {
                holder.imagem.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.imagem_indisponivel));
            }
        }

        return view;
    }

    public class ViewHolder{
        LinearLayout baseMargin, base;
        TextView cod, descricao, nrClientes;
        ImageView imagem;

        public ViewHolder(View view){
            baseMargin  = (LinearLayout) view.findViewById(R.id.ll_list_item_expositor_base_margin);
            base        = (LinearLayout) view.findViewById(R.id.ll_list_item_expositor_base);
            cod         = (TextView) view.findViewById(R.id.tv_list_item_expositor_cod);
            descricao   = (TextView) view.findViewById(R.id.tv_list_item_expositor_descricao);
            nrClientes  = (TextView) view.findViewById(R.id.tv_list_item_expositor_nr_clientes);
            imagem      = (ImageView) view.findViewById(R.id.iv_list_item_expositor_imagem);
        }
    }
}
