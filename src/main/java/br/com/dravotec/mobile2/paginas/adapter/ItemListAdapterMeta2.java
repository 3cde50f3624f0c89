/*
 * Adapts Meta2 goals to list rows that show a description plus two optional progress sections, one
 * for positivação and one for ticket médio, each with text and linear progress bars. getView
 * inflates the row once and caches its views in a ViewHolder tag. For each goal it shows a section
 * only when that section's target is above zero and hides it with GONE otherwise. Bar colors come
 * from the goal itself, through getCorPositivacao and getCorTicketMedio with the adapter's
 * context.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Meta2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;

public class ItemListAdapterMeta2 extends BaseAdapter {

    private Context context;
    ViewHolder holder;
    private ArrayList<Meta2> metas;

    public ItemListAdapterMeta2(Context context, ArrayList<Meta2> metas) {
        this.metas = metas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public Meta2 getItem(int i) {
        return metas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.item_listview_lista_meta2, null);
            holder = new ViewHolder();
            holder.descricao = v.findViewById(R.id.tv_item_listview_lista_meta2_descricao);
            holder.tvPositivacao = v.findViewById(R.id.tv_item_listview_lista_meta2_positivacao);
            holder.tvTickedMedio = v.findViewById(R.id.tv_item_listview_lista_meta2_ticket_medio);
            holder.tvPositivacaoPorcentagem = v.findViewById(R.id.tv_item_listview_lista_meta2_positivacao_porcentagem);
            holder.tvTickedMedioPorcentagem = v.findViewById(R.id.tv_item_listview_lista_meta2_ticket_medio_porcentagem);
            holder.pgPosit = v.findViewById(R.id.pg_item_listview_lista_meta2_positivacao);
            holder.pgPositIdeal = v.findViewById(R.id.pg_item_listview_lista_meta2_positivacao_ideal);
            holder.pgTicketMedio = v.findViewById(R.id.pg_item_listview_lista_meta2_ticket_medio);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        Meta2 meta = metas.get(position);

        if (meta != null) {
            holder.descricao.setText(meta.getDescricao());

            // The positivação section appears only for a target above zero. The target is printed
            // truncated to an int, so 10.0 shows "Meta: 10".
            if (meta.getMetaPositivacao() > 0d) {
                holder.tvPositivacao.setText("Positivação: " + meta.getPositivacao() + " / Meta: " + meta.getMetaPositivacao().intValue());
                holder.tvPositivacaoPorcentagem.setText((int) meta.getMeta_positivacao_porcentagem() + "%");
                // The bar max is the larger of achieved and target, so progress never exceeds it.
                // For example, 12 achieved against a target of 10 gives max 12 and a full bar,
                // while 6 against 10 gives max 10 and a bar 60% full.
                holder.pgPosit.setMax(Math.max(meta.getPositivacao(), meta.getMetaPositivacao().intValue()));
                holder.pgPosit.setProgress(meta.getPositivacao());
                holder.pgPosit.setIndicatorColor(meta.getCorPositivacao(context));

                // The second bar measures the ideal positivação against the target alone, with the
                // target as its max.
                holder.pgPositIdeal.setMax(meta.getMetaPositivacao().intValue());
                holder.pgPositIdeal.setProgress(meta.getIdeal_meta_positivacao());

                holder.tvPositivacao.setVisibility(View.VISIBLE);
                holder.tvPositivacaoPorcentagem.setVisibility(View.GONE);
                holder.pgPosit.setVisibility(View.VISIBLE);
                holder.pgPosit.setVisibility(View.VISIBLE);
                holder.pgPosit.setVisibility(View.VISIBLE);
                holder.pgPositIdeal.setVisibility(View.VISIBLE);
                holder.pgPositIdeal.setVisibility(View.VISIBLE);
            } else {
                // Each branch sets the visibility of every view in its section, so a recycled row
                // never keeps a section from the previous goal.
                holder.tvPositivacao.setVisibility(View.GONE);
                holder.tvPositivacaoPorcentagem.setVisibility(View.GONE);
                holder.pgPosit.setVisibility(View.GONE);
                holder.pgPosit.setVisibility(View.GONE);
                holder.pgPosit.setVisibility(View.GONE);
                holder.pgPositIdeal.setVisibility(View.GONE);
                holder.pgPositIdeal.setVisibility(View.GONE);
            }

            // Ticket médio amounts are doubles cast to int for the bar, which drops the cents. A
            // ticket of 1500.75 against a target of 2000 gives max 2000 and progress 1500. The
            // label shows both amounts through ValidacaoUtils.formatoMoeda.
            if(meta.getMetaTicketMedio() > 0d) {
                holder.tvTickedMedio.setText("Ticket Médio: " + ValidacaoUtils.formatoMoeda(meta.getTicket_medio()) + " / Meta: " + ValidacaoUtils.formatoMoeda(meta.getMetaTicketMedio()));
                // The percentage is truncated, so 74.9 becomes "74%".
                holder.tvTickedMedioPorcentagem.setText((int) meta.getMeta_ticket_medio_porcentagem() + "%");
                holder.pgTicketMedio.setMax((int) Math.max(meta.getTicket_medio(), meta.getMetaTicketMedio().intValue()));
                holder.pgTicketMedio.setProgress((int) meta.getTicket_medio());
                holder.pgTicketMedio.setIndicatorColor(meta.getCorTicketMedio(context));

                holder.tvTickedMedio.setVisibility(View.VISIBLE);
                holder.tvTickedMedioPorcentagem.setVisibility(View.GONE);
                holder.pgTicketMedio.setVisibility(View.VISIBLE);
                holder.pgTicketMedio.setVisibility(View.VISIBLE);
                holder.pgTicketMedio.setVisibility(View.VISIBLE);
            }else{
                holder.tvTickedMedio.setVisibility(View.GONE);
                holder.tvTickedMedioPorcentagem.setVisibility(View.GONE);
                holder.pgTicketMedio.setVisibility(View.GONE);
                holder.pgTicketMedio.setVisibility(View.GONE);
                holder.pgTicketMedio.setVisibility(View.GONE);
            }

        }
        return v;
    }

    public class ViewHolder {

        TextView tvPositivacao;
        TextView tvTickedMedio;
        TextView tvPositivacaoPorcentagem;
        TextView tvTickedMedioPorcentagem;
        LinearProgressIndicator pgPosit;
        LinearProgressIndicator pgTicketMedio;
        TextView descricao;
        LinearProgressIndicator pgPositIdeal;
    }
}
