/*
 * Shows a read-only list of grouped products for a volume bonus. Each row gives the code, the
 * description, the quantity labelled as value, and the stock; the adapter has no buttons or
 * listeners and never changes the list it is given.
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
import br.com.dravotec.mobile2.beans.AgrupProd;

import java.util.ArrayList;

public class ItemListAdapterProdutosInvalidosBonificacaoVolume extends BaseAdapter {

    private ArrayList<AgrupProd> produtos;
    private Context contexto;

    public ItemListAdapterProdutosInvalidosBonificacaoVolume(Context contexto, ArrayList<AgrupProd> lista) {
        // Keeps the caller's list reference, so changes made to it appear after the adapter
        // redraws.
        this.produtos = lista;
        this.contexto = contexto;
    }

    @Override
    public int getCount() {
        return this.produtos.size();
    }

    @Override
    public AgrupProd getItem(int arg0) {
        return this.produtos.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Row position doubles as the item id.
        return arg0;
    }

    ViewHolder holder;

    public class ViewHolder {
        TextView cod;
        TextView descricao;
        TextView qtd;
        TextView estoque;

        public ViewHolder(View v) {
            this.cod = (TextView) v.findViewById(R.id.tv_list_produtos_invalidos_bonificacao_volume_cod_produto);
            this.descricao = (TextView) v.findViewById(R.id.tv_list_produtos_invalidos_bonificacao_volume_desc_produto);
            this.qtd = (TextView) v.findViewById(R.id.tv_list_produtos_invalidos_bonificacao_volume_qtd_produto);
            this.estoque = (TextView) v.findViewById(R.id.tv_list_produtos_invalidos_bonificacao_volume_est_produto);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates only when no recycled view is offered, and caches the holder in the tag for
        // reuse.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.item_list_produtos_invalidos_bonificacao_volume, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        AgrupProd obj = produtos.get(position);

        if (obj != null) {
            holder.cod.setText("Cod: " + obj.getCOD_PROD());
            holder.descricao.setText(obj.getDesc_produto());
            // The sale quantity is shown under the label Valor; stock is cast to int, so 4.6 shows
            // as 4.
            holder.qtd.setText("Valor: " + obj.getQtd_na_venda());
            holder.estoque.setText("Est.: " + (int) obj.getQtd_atu_b());
            // The color is set on every bind, so a recycled row always shows its description in
            // black.
            holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
        }

        return convertView;
    }
}
