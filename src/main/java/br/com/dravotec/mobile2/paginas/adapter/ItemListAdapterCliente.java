/*
 * Shows clients in a list and computes the row's styling from the client record on each getView
 * call. The name color follows a fixed priority: overdue titles first, then a purchase in the
 * current month, then fiscal situation "I". A separate check on SITUACAO decides whether the name
 * is struck through. The location text is built one way for TRAPIA and another way for all other
 * companies. A position icon shows only when the latitude is nonzero.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class ItemListAdapterCliente extends BaseAdapter {

    //Atributos
    private ArrayList<Cliente> clientes;
    /**
     * Used to get the LayoutInflater and to resolve the name colors.
     */
    private Context contexto;
    ViewHolder holder;

    public ItemListAdapterCliente( Context contexto, ArrayList<Cliente> clientes ) {
        this.clientes = clientes;
        this.contexto = contexto;
    }

    //Retorna a quantidade de itens da lista
    @Override
    public int getCount() {
        return clientes.size();
    }

    //Retorna o item da lista em certa posição
    @Override
    public Cliente getItem( int position ) {
        return clientes.get( position );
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

        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_listview_cliente, null );

            holder = new ViewHolder();
            holder.nome = (TextView) convertView.findViewById( R.id.tv_list_item_cliente_nome );
            holder.codFant = (TextView) convertView.findViewById( R.id.tv_list_item_cliente_cod );
            holder.cidade = (TextView) convertView.findViewById( R.id.tv_list_item_cliente_cidade );
            holder.ultimaCompra = (TextView) convertView.findViewById( R.id.tv_list_item_cliente_data_ultima_compra );
            holder.imPosicao = (ImageView) convertView.findViewById( R.id.im_list_item_cliente_posicao );

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Obtem um item que vai ser listada
        Cliente cliente = clientes.get( position );

        if ( clientes != null ) {
            // Both flags start false on every call, so nothing carries over from the client a
            // recycled row showed before.
            boolean possuiTituloVencido = false;
            boolean possuiCompraMesAtual = false;

            // Any positive overdue value marks the client as having an overdue title; zero or
            // negative does not.
            if ( cliente.getValorVencido() > 0 ) {
                possuiTituloVencido = true;
            }

            if ( cliente.getDataUltimaCompra() != null ) {
                Date dateUltimaCompra = cliente.getDataUltimaCompra();
                Date dataPrimeiroDiaDoMes = ValidacaoUtils.primeiroDiaDoMes();
                dateUltimaCompra.compareTo( dataPrimeiroDiaDoMes );

                // A last purchase counts as this month when it is after the first day returned by
                // primeiroDiaDoMes, or when both dates print the same Date.toString text, which
                // matches down to the second.
                if ( dateUltimaCompra.after( dataPrimeiroDiaDoMes ) || dateUltimaCompra.toString().equals( dataPrimeiroDiaDoMes.toString() ) ) {
                    possuiCompraMesAtual = true;
                }

                // The "UC: " prefix is followed by the date in the default format of
                // converterDateEmString.
                holder.ultimaCompra.setText( "UC: " + ValidacaoUtils.converterDateEmString( cliente.getDataUltimaCompra() ) );
            } else {
                // Clearing the text stops a recycled row from keeping the previous client's
                // last-purchase date.
                holder.ultimaCompra.setText( "" );
            }

            // The order sets the priority: a client with an overdue title and a purchase this
            // month is shown in dark red, not blue. Fiscal situation "I" gives gray only when
            // neither flag is set.
            if ( possuiTituloVencido ) {
                holder.nome.setTextColor( ContextCompat.getColor( contexto, R.color.vermelho_escuro ) );
            } else if ( possuiCompraMesAtual ) {
                holder.nome.setTextColor( ContextCompat.getColor( contexto, R.color.blue_light2 ) );
            } else if ( cliente.getSIT_FISCAL().equals( "I" ) ) {
                holder.nome.setTextColor( ContextCompat.getColor( contexto, R.color.gray ) );
            } else {
                holder.nome.setTextColor( ContextCompat.getColor( contexto, R.color.black ) );
            }

            //Verificar a situação para habilitar o tachado do nome
            if ( cliente.getSITUACAO().equals( "2" ) ) {
                // The new flags are codFant's flags plus strike-through, so the name is struck
                // through when SITUACAO is "2".
                holder.nome.setPaintFlags( holder.codFant.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
            } else {
                // Copying codFant's flags, which this code never strikes through, removes the
                // strike-through a recycled row may have kept from an earlier client.
                holder.nome.setPaintFlags( holder.codFant.getPaintFlags() );
            }

            holder.nome.setText( cliente.getNOME_CLI() );
            // The second line shows the client code and the fantasy name joined by " - ".
            holder.codFant.setText( cliente.getCOD_CLI() + " - " + cliente.getFANT_CLI() );

            // For TRAPIA, the location line starts from the region name and adds the neighborhood
            // only when it is non-empty.
            if ( Empresa.isTRAPIA() ) {
                String cidadeCliente = cliente.getNOM_REG();

                if ( cliente.getBAIRRO() != null && !cliente.getBAIRRO().isEmpty() ) {
                    cidadeCliente = cidadeCliente + " - BAIRRO: " + cliente.getBAIRRO();
                }
                holder.cidade.setText( cidadeCliente );
            }
            else
            {
                // Other companies start from the city name with state, or an empty string when
                // there is no city, then append region and neighborhood when present. With no city
                // and region "Norte", the line begins " - REGIÃO: Norte".
                String cidadeCliente = cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "";

                if ( cliente.getNOM_REG() != null && !cliente.getNOM_REG().isEmpty() ) {
                    cidadeCliente = cidadeCliente + " - REGIÃO: " + cliente.getNOM_REG();
                }

                if ( cliente.getBAIRRO() != null && !cliente.getBAIRRO().isEmpty() ) {
                    cidadeCliente = cidadeCliente + " - BAIRRO: " + cliente.getBAIRRO();
                }
                holder.cidade.setText( cidadeCliente );
            }

            // A latitude of exactly 0 is treated as no recorded position, and the position icon is
            // hidden.
            if ( cliente.getLATITUDE() == 0 ) {
                holder.imPosicao.setVisibility( View.GONE );
            } else {
                holder.imPosicao.setVisibility( View.VISIBLE );
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views; codFant also serves as the source of the base paint flags for the
     * name.
     */
    public class ViewHolder {
        TextView nome;
        TextView codFant;
        TextView cidade;
        TextView ultimaCompra;
        ImageView imPosicao;
    }
}
