/*
 * Lists promotional actions, each of which is either a volume bonus or a promotion, and getView
 * uses isBonificacaoVolume to pick which sub-object feeds the row. For volume bonuses, the row
 * background is also colored by comparing the current total with the grouping total. The
 * ViewHolder constructor does the view lookups once per inflated row, and the holder is kept as
 * the row's tag for reuse.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;

import java.util.ArrayList;

public class ItemListAdapterBonificacoesDisponiveisPagina extends BaseAdapter {
    //Atributos
    private Context mContext;
    private ArrayList<JuncaoAcaoPromocional> acoes = null;
    ViewHolder holder;

    public ItemListAdapterBonificacoesDisponiveisPagina( Context context, ArrayList<JuncaoAcaoPromocional> acoes ) {
        mContext = context;
        this.acoes = acoes;
    }

    //Retorna a quantidade de itens da lista
    @Override
    public int getCount() {
        return acoes.size();
    }

    //Retorna o item da lista em certa posição
    @Override
    public JuncaoAcaoPromocional getItem( int position ) {
        return acoes.get( position );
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
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        if ( convertView == null ) {
            //Infla a Layout do item
            convertView = inflater.inflate( R.layout.item_list_bonificacoes_disponiveis_pagina_produto, null );
            // The ViewHolder constructor runs every findViewById for the new row, so recycled rows
            // only need getTag.
            holder = new ViewHolder( convertView );
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Obtem um item que vai ser listado
        JuncaoAcaoPromocional acao = acoes.get( position );

        if ( acoes != null ) {
            // Volume-bonus rows read from getBonificacaoVolume(); any other action is read from
            // the promotion header below.
            if ( acao.isBonificacaoVolume() ) {
                holder.descricao.setText( acao.getBonificacaoVolume().getDESCRICAO() );
                // Adding "" converts the numeric id to a String, so the CharSequence overload of
                // setText is used rather than the resource-id overload.
                holder.cod.setText( acao.getBonificacaoVolume().getID_DESCONTO_VOLUME() + "" );
                holder.codAgr.setText( acao.getBonificacaoVolume().getCOD_AGR() );

                // All three TIPO cases ("A", "D" and any other) set the same rule text and hide
                // the bonus quantity, so the outcome does not depend on TIPO. getTIPO must be
                // non-null for equals to be called on it.
                if ( acao.getBonificacaoVolume().getTIPO().equals( "A" ) )
                {
                    holder.qtdItens.setText( acao.getBonificacaoVolume().getTextoRegra() );
                    holder.qtdBonificado.setVisibility( View.GONE );
                }
                else if ( acao.getBonificacaoVolume().getTIPO().equals( "D" ) )
                {
                    holder.qtdItens.setText( acao.getBonificacaoVolume().getTextoRegra() );
                    holder.qtdBonificado.setVisibility( View.GONE );
                }
                else
                {
                    holder.qtdItens.setText( acao.getBonificacaoVolume().getTextoRegra() );
                    holder.qtdBonificado.setVisibility( View.GONE );
                }

                // Both totals are cast to int before comparing, which drops any fraction: a
                // current total of 9.8 and a grouping total of 9.2 both become 9 and count as
                // equal, giving the green background. Lower totals give grey, and higher ones give
                // light red.
                if ( ( (int) acao.getBonificacaoVolume().getTotal_atual() == (int) acao.getBonificacaoVolume().getTotal_agrupador() ) ) {
                    holder.base.setBackgroundColor( ContextCompat.getColor( mContext, R.color.green_light_2 ) );
                } else if ( (int) acao.getBonificacaoVolume().getTotal_atual() < (int) acao.getBonificacaoVolume().getTotal_agrupador() ) {
                    //Total atual abaixo do agrupador: pinta o item de cinza
                    holder.base.setBackgroundColor( ContextCompat.getColor( mContext, R.color.battleship_grey ) );
                } else if ( (int) acao.getBonificacaoVolume().getTotal_atual() > (int) acao.getBonificacaoVolume().getTotal_agrupador() ) {
                    //Total atual acima do agrupador: pinta o item de vermelho claro
                    holder.base.setBackgroundColor( ContextCompat.getColor( mContext, R.color.vermelho_muito_claro ) );
                } else {
                    holder.base.setBackground( ContextCompat.getDrawable( mContext, R.drawable.borda_edittext_gray_light ) );
                }
            }
            else
            {
                // Promotion rows take the description from the header's OBS field and do not set
                // the background color.
                holder.descricao.setText( acao.getPromocao().getPromocaoCAB().getOBS() );
                holder.cod.setText( acao.getPromocao().getPromocaoCAB().getID_PROMOCAO_CAB() + "" );
                // For promotions, the grouping field shows the same header id as the code field.
                holder.codAgr.setText( acao.getPromocao().getPromocaoCAB().getID_PROMOCAO_CAB() + "" );
                holder.qtdItens.setText( acao.getPromocao().getPromocaoCAB().getTextoRegra() );
                // The bonus quantity view is hidden on every path, so it is never visible in this
                // list.
                holder.qtdBonificado.setVisibility( View.GONE );
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views; base is the row container whose background is recolored for volume
     * bonuses.
     */
    public class ViewHolder {
        TextView cod;
        TextView descricao;
        LinearLayout base;
        TextView codAgr;
        TextView qtdItens;
        TextView qtdBonificado;

        public ViewHolder( View view ) {
            base = view.findViewById( R.id.rl_list_item_bonificacoes_disponiveis_pagina_base );
            cod = view.findViewById( R.id.tv_list_item_bonificacoes_disponiveis_pagina_cod );
            descricao = view.findViewById( R.id.tv_list_item_bonificacoes_disponiveis_pagina_descricao );
            codAgr = view.findViewById( R.id.tv_list_item_bonificacoes_disponiveis_pagina_cod_agr );
            qtdItens = view.findViewById( R.id.tv_list_item_bonificacoes_disponiveis_pagina_qtd_itens );
            qtdBonificado = view.findViewById( R.id.tv_list_item_bonificacoes_disponiveis_pagina_qtd_bonificada );
        }
    }
}
