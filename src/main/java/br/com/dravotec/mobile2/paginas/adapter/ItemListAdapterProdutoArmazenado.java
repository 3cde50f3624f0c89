/*
 * Feeds a ListView with one row per EstoqueAereo entry, showing id, product description, expiry
 * date, section, a formatted quantity with the raw quantity, and lot number. Here the ViewHolder
 * looks up its own seven TextViews in its constructor. getView builds a holder only for freshly
 * inflated rows and otherwise reads it back from the row's tag. The section text is green_dark
 * when TIPO is "P" and battleship_grey4 otherwise, and it is set on every bind so recycled rows
 * pick up the right colour.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.EstoqueAereo;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterProdutoArmazenado extends BaseAdapter {

    private Context contexto;
    private ArrayList<EstoqueAereo> lista;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound last.
     */
    ViewHolder holder;

    public ItemListAdapterProdutoArmazenado(Context context, ArrayList<EstoqueAereo> lista) {
        this.lista = lista;
        this.contexto = context;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public EstoqueAereo getItem(int indice) {
        return lista.get(indice);
    }

    @Override
    public long getItemId(int indice) {
        return indice;
    }

    public class ViewHolder {

        TextView idEstoqueAereo;
        TextView descProd;
        TextView data;
        TextView qtd;
        TextView qtd2;
        TextView secao;
        TextView lote;

        /**
         * All lookups happen here, once per inflated row, so the row must come from
         * item_listview_produto_armazenado for these ids to be found.
         */
        public ViewHolder(View row){
            idEstoqueAereo         = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_id_estoque_aereo);
            descProd               = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_desc_prod);
            data                   = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_data);
            qtd                    = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_qtd);
            qtd2                   = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_qtd2);
            secao                  = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_secao);
            lote                   = (TextView) row.findViewById(R.id.tv_list_item_listview_produto_armazenado_lote);
        }
    }

    @Override
    public View getView(int indice, View viewConvertida, ViewGroup viewPai) {
        View vi;

        LayoutInflater inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewConvertida == null){
            vi = inflater.inflate(R.layout.item_listview_produto_armazenado, null);

            //cria o holder com as views do item
            holder = new ViewHolder(vi);

            vi.setTag(holder);

        }else {
            vi = viewConvertida;
            holder = (ViewHolder) viewConvertida.getTag();
        }


        EstoqueAereo estoqueAereoGlob = lista.get(indice);

        if (estoqueAereoGlob != null) {
            // Concatenating with "" turns the value into a String, so setText gets text instead of
            // treating a number as a string resource id.
            holder.idEstoqueAereo.setText(estoqueAereoGlob.getID_ESTOQUE_AEREO() + "");
            holder.descProd.setText(estoqueAereoGlob.getDescricao());
            holder.data.setText("Venc: "+estoqueAereoGlob.getDataVencimento());
            holder.secao.setText("Seção: " +(estoqueAereoGlob.getSECAO_DESC().isEmpty()?"":estoqueAereoGlob.getSECAO_DESC()));
            // formataTextoQtdProduto receives the quantity with the product's conversion factor,
            // unit and conversion unit, while qtd2 below gets the unconverted quantity as text.
            holder.qtd.setText(ValidacaoUtils.formataTextoQtdProduto(estoqueAereoGlob.getQTD(), estoqueAereoGlob.getPROD_QTD_CONV(), estoqueAereoGlob.getPROD_UNIDADE(), estoqueAereoGlob.getPROD_UNID_CONV()));
            holder.qtd2.setText(estoqueAereoGlob.getQTD()+"");
            holder.lote.setText("Lote: "+estoqueAereoGlob.getNR_LOTE());
            holder.secao.setTextColor(ContextCompat.getColor(contexto,estoqueAereoGlob.getTIPO().equals("P")?R.color.green_dark:R.color.battleship_grey4));
        }

        return vi;
    }

}
