/*
 * Binds a list of Anexo records to list rows: getCount and getItem read the list given to the
 * constructor, and getView fills one row per position. The TextView lookups for a row run only
 * when that row is first inflated. They are kept in a ViewHolder stored as the view's tag, so
 * recycled rows skip them.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterAnexos extends BaseAdapter {
    //Atributos
    private Context mContext;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up the next
     * time the list asks for a count or a row.
     */
    private ArrayList<Anexo> anexos = null;
    ViewHolder holder;

    public ItemListAdapterAnexos(Context context, ArrayList<Anexo> anexos) {
        mContext = context;
        this.anexos = anexos;
    }

    //Retorna a quantidade de itens da lista
    @Override
    public int getCount() {
        return anexos.size();
    }

    //Retorna o item da lista em certa posição
    @Override
    public Anexo getItem( int position ) {
        return anexos.get( position );
    }

    //Retorna o Id de certo item
    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    //Atualiza a View dos itens
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        //Infla a Layout do Item
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // A null convertView means no old row is being recycled, so a new row must be inflated and
        // its holder built.
        if ( convertView == null ) {
            //Infla a Layout do item
            convertView = inflater.inflate( R.layout.item_list_anexo, null );

            holder = new ViewHolder();
            holder.descricao = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_descricao );
            holder.id = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_id );
            holder.codigo = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_codigo );
            holder.cod_func = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_cod_func );
            holder.nome_func = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_func );
            holder.data = (TextView) convertView.findViewById( R.id.tv_item_list_anexo_data );

            // Storing the holder as the tag lets the else branch below get the same TextViews back
            // without another findViewById call.
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Obtem um item que vai ser listado
        Anexo anexo = anexos.get( position );

        // For a null entry no field is set, so a recycled row keeps the text of whatever item it
        // showed before.
        if ( anexo != null) {
            holder.descricao.setText( anexo.getNOME_ARQ() );
            // Concatenating with "" turns the numeric id into a String; passing a bare int to
            // setText would be read as a string resource id instead.
            holder.id.setText( "" + anexo.getID_ANEXO() );
            holder.codigo.setText( anexo.getCODIGO() );
            holder.cod_func.setText( anexo.getCOD_FUNC() );
            holder.nome_func.setText( anexo.getNOME_FUNC() );
            // The registration date is shown as day/month/year with 24-hour hours and minutes.
            holder.data.setText( ValidacaoUtils.converterDateEmString( anexo.getDT_CADASTRO(), "dd/MM/yyyy HH:mm" ) );
        }

        return convertView;
    }

    /**
     * Caches the six TextViews of one inflated row; getView fills them in the order they are
     * declared.
     */
    public class ViewHolder {
        TextView descricao;
        TextView id;
        TextView codigo;
        TextView cod_func;
        TextView nome_func;
        TextView data;
    }
}
