/*
 * Supplies one row per return or exchange record to a list, showing its ids, description, value,
 * allowed value, type and an optional image. The type label text comes from the record, and its
 * color is chosen from the type code. The image file name is resolved under the image folder held
 * by Global, and the image is loaded only when that file exists.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaDev;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemListAdapterDescricaoTroca extends BaseAdapter {

    private Context mContext;
    private ArrayList<VendaDev> devolucoes;
    /**
     * Overwritten in each getView call with the holder of the row currently being filled.
     */
    ViewHolder holder;

    public ItemListAdapterDescricaoTroca(Context mContext, ArrayList<VendaDev> devolucoes) {
        this.mContext      = mContext;
        this.devolucoes    = devolucoes;
    }

    @Override
    public int getCount() {
        return devolucoes.size();
    }

    @Override
    public VendaDev getItem(int i) {
        return devolucoes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // A new row gets its views looked up once and stored in its tag; recycled rows reuse that
        // holder.
        if(view == null) {
            view = inflater.inflate(R.layout.item_listview_lista_descricao_troca, null);
            holder = new ViewHolder();
            holder.id               = view.findViewById(R.id.tv_item_list_descricao_troca_id);
            holder.idVenda          = view.findViewById(R.id.tv_item_list_descricao_troca_id_venda);
            holder.descricao        = view.findViewById(R.id.tv_item_list_descricao_troca_descricao);
            holder.tipo             = view.findViewById(R.id.tv_item_list_descricao_troca_tipo);
            holder.imagem           = view.findViewById(R.id.iv_item_list_descricao_troca_imagem);
            holder.valor            = view.findViewById(R.id.tv_item_list_descricao_troca_valor);
            holder.valorPermitido   = view.findViewById(R.id.tv_item_list_descricao_troca_valor_permitido);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        VendaDev dev = devolucoes.get(position);

        if(dev != null) {
            holder.id.setText(Integer.toString(dev.getID_VENDA_DEV()));
            holder.idVenda.setText(Integer.toString(dev.getID_VENDA()));
            holder.descricao.setText(dev.getDESCRICAO());
            // Both amounts go through the currency formatter without the symbol, prefixed by their
            // labels.
            holder.valor.setText("Valor: "+ValidacaoUtils.formatoMoedaSemChifrao(dev.getVALOR()));
            holder.valorPermitido.setText("Valor P.: "+ValidacaoUtils.formatoMoedaSemChifrao(dev.getVALOR_PERMITIDO()));
            holder.tipo.setText(dev.getNomeTipo());

            // "A" gives yellow, "V" red and "C" dark blue; any other code leaves the text color as
            // it was before this call.
            if(dev.getTIPO().equals("A")) {
                holder.tipo.setTextColor(ContextCompat.getColor(mContext, R.color.amarelo));
            } else if(dev.getTIPO().equals("V")) {
                holder.tipo.setTextColor(ContextCompat.getColor(mContext, R.color.vermelho_logo));
            } else if(dev.getTIPO().equals("C")) {
                holder.tipo.setTextColor(ContextCompat.getColor(mContext, R.color.blue_dark));
            }

            // The image is set only when a name is present and the file exists. Otherwise the
            // ImageView is left empty.
            holder.imagem.setImageDrawable(null);
            // Both null and empty names skip the file lookup.
            if(dev.getIMAGEM() != null && !dev.getIMAGEM().isEmpty()) {
                // The name is taken relative to the global image folder, so it should be a bare
                // file name rather than a full path.
                File file = new File(Global.getGlobal().getPastaImagens(), dev.getIMAGEM());
                if(file.exists()) {
                    ValidacaoUtils.setBitmapAndTagInImagemView(mContext, holder.imagem, file.getPath());
                }
            }
        }

        return view;
    }

    public class ViewHolder{
        ImageView imagem;
        TextView id, idVenda, descricao, tipo, valor, valorPermitido;
    }
}
