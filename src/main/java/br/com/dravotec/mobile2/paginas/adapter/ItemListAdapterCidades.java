package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Cidade;

import java.util.List;

/**
 * Lists Cidade rows using the spinner item layout, showing the city with its state and the city
 * code.
 */
public class ItemListAdapterCidades extends BaseAdapter {
    //Atributos
    private Context mContext;
    private List<Cidade> cidades = null;
    /**
     * Reassigned on every getView call; holds only the holder of the row being bound.
     */
    ViewHolder holder;

    public ItemListAdapterCidades( Context context, List<Cidade> cidades ) {
        mContext = context;
        this.cidades = cidades;
    }

    //Retorna a quantidade de itens da lista
    @Override
    public int getCount() {
        return cidades.size();
    }

    //Retorna o item da lista em certa posição
    @Override
    public Cidade getItem( int position ) {
        return cidades.get( position );
    }

    //Retorna o Id de certo item
    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so ids change when the list contents change.
        return position;
    }

    //Atualiza a View dos itens
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        //Infla a Layout do Item
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Views are looked up only when a row is first inflated; recycled rows return their holder
        // from the tag.
        if ( convertView == null ) {
            //Infla a Layout do item
            convertView = inflater.inflate( R.layout.item_list_spinner, null );

            holder = new ViewHolder();
            holder.descricao = (TextView) convertView.findViewById( R.id.tv_grupo_clientes_descricao );
            holder.codigo = (TextView) convertView.findViewById( R.id.tv_grupo_clientes_codigo );

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Obtem um item que vai ser listada
        Cidade cidade = cidades.get( position );

        if ( cidades != null ) {
            holder.descricao.setText( cidade.getNomeCidEstado() );
            holder.codigo.setText( cidade.getCOD_CID() );
        }

        return convertView;
    }

    public class ViewHolder {
        TextView descricao;
        TextView codigo;
    }
}
