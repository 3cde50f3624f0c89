/*
 * Lists load items (CargaItem) with a description line and a price line. On each call it reads a
 * global setting that decides whether the product image is shown. Empresa checks choose one of
 * three price label layouts, and NumberFormat.getCurrencyInstance formats each value with the
 * device's default locale. Views are looked up once per inflated row and reused through a
 * ViewHolder kept as the row's tag.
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
import br.com.dravotec.mobile2.beans.CargaItem;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemListAdapterCargaItem extends BaseAdapter {
    //Atributos
    private ArrayList<CargaItem> itens;
    /**
     * Used both to get the LayoutInflater and to resolve color resources for the price text.
     */
    private Context contexto;
    ViewHolder holder;

    public ItemListAdapterCargaItem(Context contexto, ArrayList<CargaItem> itens) {
        this.itens = itens;
        this.contexto = contexto;
    }

    //Retorna a quantidade de itens da lista
    @Override
    public int getCount() {
        return itens.size();
    }

    //Retorna o item da lista em certa posição
    @Override
    public CargaItem getItem( int position ) {
        return itens.get( position );
    }

    //Retorna o Id de certo item
    @Override
    public long getItemId( int position ) {
        return position;
    }

    //Atualiza a View dos itens
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {


        //Infla a Layout do Item
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        //Se a View estiver nula (nunca criada), inflamos o layout nela.
        if ( convertView == null ) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied against the list.
            convertView = inflater.inflate( R.layout.item_listview_produtos, null );

            // The holder's lookups run only for new rows; recycled rows get the same holder back
            // through getTag.
            holder = new ViewHolder();

            holder.descricao = (TextView) convertView.findViewById( R.id.tv_produto_list_item_0 );
            holder.preco = (TextView) convertView.findViewById( R.id.tv_produto_list_item_1 );
            holder.codEstoque = (TextView) convertView.findViewById( R.id.tv_produto_list_item_2 );
            holder.codBarrasNCM = (TextView) convertView.findViewById( R.id.tv_produto_list_item_3 );
            holder.imagem = (ImageView) convertView.findViewById( R.id.tv_produto_imagem );

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Esconde a imagem conforme a configuração de foto
        if ( Global.getGlobal().getConfiguracao().getFOTO().equals( "esconder" ) ) {
            holder.imagem.setVisibility( View.GONE );
        } else {
            holder.imagem.setVisibility( View.VISIBLE );
        }

        //Obtem um item que vai ser listado
        CargaItem item = itens.get( position );

        if ( itens != null ) {
            holder.descricao.setText( item.getDesc_produto() );

            // For this company, a price 2 higher than price 1 is shown as a promotion. With prices
            // 120 and 100, the row reads "Preço:" followed by 120 and then "Promoção:" followed by
            // 100, in green. Otherwise, only price 1 is shown, in black.
            if ( Empresa.isEDIMOTOS() ) {
                //Preço 2 maior que o preço 1 indica promoção
                if ( item.getPreco_v_02() > item.getPreco_v_01() ) {
                    holder.preco.setText( "Preço: "
                            + NumberFormat.getCurrencyInstance().format( item.getPreco_v_02() )
                            + "       Promoção: "
                            + NumberFormat.getCurrencyInstance().format( item.getPreco_v_01() ) );
                    // Both branches set the text color, so a row recycled from a promotion item
                    // goes back to black.
                    holder.preco.setTextColor( ContextCompat.getColor( contexto, R.color.green_dark ) );
                } else {
                    holder.preco.setText( "Preço: " + NumberFormat.getCurrencyInstance().format( item.getPreco_v_01() ) );
                    holder.preco.setTextColor( ContextCompat.getColor( contexto, R.color.black ) );
                }
            } else if ( !Empresa.isMONGOIOS() && !Empresa.isMONGOIOS() && !Empresa.isCENTAURO_VC() && !Empresa.isCENTAURO_SUL() ) {
                holder.preco.setText( "Preço 1: " + NumberFormat.getCurrencyInstance().format( item.getPreco_v_01() )
                        + "     Preço 2: " + NumberFormat.getCurrencyInstance().format( item.getPreco_v_02() ) );
            } else {
                holder.preco.setText( "CNPJ: " + NumberFormat.getCurrencyInstance().format( item.getPreco_v_01() )
                        + "     CPF: " + NumberFormat.getCurrencyInstance().format( item.getPreco_v_02() ) );
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views; getView reads descricao, preco and imagem from it.
     */
    public class ViewHolder {
        TextView descricao;
        TextView preco;
        TextView codEstoque;
        TextView codBarrasNCM;
        ImageView imagem;
    }
}
