/*
 * Feeds a ListView with one row per MovCarga movement, showing the customer name, CD_CONT_RC,
 * movement date, value formatted as currency, COD_FAT and TIPO_FAT. getView inflates
 * item_listview_mov_carga only for rows that are not recycled. It caches the row's six TextViews
 * in a ViewHolder kept as the row's tag and rebinds recycled rows from that tag. Count and item
 * lookups read the ArrayList given to the constructor.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterMovCarga extends BaseAdapter {

    private Context context;
    private ArrayList<MovCarga> movCargas;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound last.
     */
    ViewHolder holder;

    public ItemListAdapterMovCarga(Context context, ArrayList<MovCarga> movCargas) {
        this.movCargas = movCargas;
        this.context = context;
    }

    // RETORNA A QUANTIDADE DE MOVIMENTOS DO LISTVIEW
    @Override
    public int getCount() {
        return movCargas.size();
    }

    // RETORNA O MOVIMENTO DA POSIÇÃO INFORMADA
    @Override
    public MovCarga getItem(int index) {
        return movCargas.get(index);
    }

    // RETORNA O ID DO ITEM
    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids follow list order rather than the movement
        // itself.
        return index;
    }

    // ESTRUTURA DE DADOS QUE VAI ARMAZENAR AS VIEWS DO ITEM
    public class ViewHolder {
        TextView cod;
        TextView nomeCli;
        TextView data;
        TextView total;
        TextView cdContRc;
        TextView tipoPagamento;
    }

    @Override
    public View getView(int indice, View viewConvertida, ViewGroup viewPai) {

        final View vi;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewConvertida == null) {
            vi = inflater.inflate(R.layout.item_listview_mov_carga, null);

            holder = new ViewHolder();
            holder.cod = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_cod);
            holder.nomeCli = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_nome);
            holder.data = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_data);
            holder.total = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_total);
            holder.cdContRc = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_cd_cont_rc);
            holder.tipoPagamento = (TextView) vi.findViewById(R.id.tv_item_listview_mov_carga_tipo_pagamento);

            vi.setTag(holder);

        } else { // SE CONVERTIDA FOR DIFERENTE DE NULL
            vi = viewConvertida;
            // This cast holds because every row this adapter creates gets a ViewHolder as its tag
            // in the branch above.
            holder = (ViewHolder) vi.getTag();
        }

        MovCarga movCargasGlob = movCargas.get(indice);

        if (movCargasGlob != null) {

            holder.nomeCli.setText(movCargasGlob.getCli_nome_cli());
            holder.cdContRc.setText(movCargasGlob.getCD_CONT_RC());
            // The date is turned into text by converterDateEmString and prefixed with "Data.: ",
            // and the movement value is passed through formatoMoeda.
            holder.data.setText("Data." + ": " + ValidacaoUtils.converterDateEmString(movCargasGlob.getDT_MOV()));
            holder.total.setText(ValidacaoUtils.formatoMoeda(movCargasGlob.getVL_MOV()));

            holder.cod.setText(movCargasGlob.getCOD_FAT());
            holder.tipoPagamento.setText(movCargasGlob.getTIPO_FAT());
        }

        return vi; //retorna a view
    }
}
