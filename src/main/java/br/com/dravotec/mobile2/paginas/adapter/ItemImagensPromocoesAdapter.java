/*
 * Shows a list of image strings, one ImageView row each. The image for a position is loaded
 * through ValidacaoUtils.setBitmapAndTagInImagemView and turned 90 degrees. Rows are recycled
 * through a ViewHolder kept in the view tag, and the list is the caller's own, held by reference.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemImagensPromocoesAdapter extends BaseAdapter  {

    private Context contexto;
    private ArrayList<String> imagens = new ArrayList<>();

    public class ViewHolder{
        ImageView ivImagem;
    }

    public ItemImagensPromocoesAdapter(ArrayList<String> imagens, Context contexto) {
        this.imagens = imagens;
        this.contexto = contexto;
    }

    @Override
    public int getCount(){
        return imagens.size();
    }

    @Override
    public Object getItem(int position) {
        return imagens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ViewHolder holder;

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_imagens, null);
            holder = new ViewHolder();

            holder.ivImagem = convertView.findViewById(R.id.iv_imagem);
            
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

		// Image and rotation are set on every bind, so a recycled row never keeps the previous
		// position's picture.
		ValidacaoUtils.setBitmapAndTagInImagemView(contexto, holder.ivImagem, imagens.get(posicao));
		holder.ivImagem.setRotation(90);

        return  convertView;
    }

}
