/*
 * Feeds a ListView with one row per MetaSite goal, showing its description, start and end dates,
 * prize, and up to three progress lines for quantity, positivação and sales value. The constructor
 * keeps the given list by reference, so counting, item lookup and binding all read that same list.
 * getView inflates a row once, caches its TextViews in a ViewHolder stored as the row's tag, and
 * on recycled rows only reads the tag back. Each progress line is shown only when its target is
 * above zero. It turns blue_dark once the matching bateu flag is true and is black otherwise.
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
import br.com.dravotec.mobile2.beans.MetaSite;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ItemListAdapterMetasSite extends BaseAdapter {

    private Context context;
    private List<MetaSite> metas;
    /**
     * Reassigned on every getView call, so between calls it only refers to the holder of the row
     * bound last.
     */
    ItemListAdapterMetasSite.ViewHolder holder;

    public ItemListAdapterMetasSite(Context context, List<MetaSite> metas) {
        this.metas = metas;
        this.context = context;
    }

    //Retorna a quantidade de metas do ListView
    @Override
    public int getCount() {
        return metas.size();
    }

    //Retorna a meta da posição informada
    @Override
    public MetaSite getItem(int posicao) {
        return metas.get(posicao);
    }

    //Retorna o id do item
    @Override
    public long getItemId(int indice) {
        // The id is the position itself, so it shifts when items are inserted or removed ahead of
        // it.
        return indice;
    }

    @Override
    public View getView(int indice, View viewConvertida, ViewGroup viewPai) {

        final View v;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Infla o layout para podermos pegar as views
        if (viewConvertida == null) {
           v = inflater.inflate(R.layout.item_listview_lista_metas_site, null);

            holder = new ItemListAdapterMetasSite.ViewHolder();

            holder.descricao = v.findViewById(R.id.tv_metas_site_descricao);
            holder.inicio = v.findViewById(R.id.tv_metas_site_data_inicial);
            holder.fim = v.findViewById(R.id.tv_metas_site_data_final);
            holder.qtd = v.findViewById(R.id.tv_metas_site_qtd);
            holder.posit = v.findViewById(R.id.tv_metas_site_posit);
            holder.venda = v.findViewById(R.id.tv_metas_site_venda);
            holder.premio = v.findViewById(R.id.tv_metas_site_premio);
            holder.qtdTitulo = v.findViewById(R.id.tv_metas_site_qtd_titulo);
            holder.positTitulo = v.findViewById(R.id.tv_metas_site_posit_titulo);
            holder.vendaTitulo = v.findViewById(R.id.tv_metas_site_venda_titulo);

            // The else branch below relies on this tag, since every recycled row passed back in
            // was created here.
            v.setTag(holder);

        } else {
           v = viewConvertida;
           holder = (ItemListAdapterMetasSite.ViewHolder)v.getTag();
        }

        MetaSite metaSite = metas.get(indice);

        if (metaSite != null) {

            holder.descricao.setText(metaSite.getDESCRICAO());
            holder.inicio.setText("De: " + ValidacaoUtils.converterDateEmString(metaSite.getDATA_INICIAL()));
            holder.fim.setText("Até: " + ValidacaoUtils.converterDateEmString(metaSite.getDATA_FINAL()));
            holder.premio.setText("Prêmio: " + metaSite.getPREMIO());

            String texto_qtd, texto_posit, texto_venda;

            // pt-BR symbols give '.' for grouping and ',' for decimals, and the grouping size of 3
            // comes from the last group of the pattern, so 1234567.5 formats as 1.234.567,50.
            // setParseBigDecimal only affects parsing, which this method never does.
            DecimalFormat moeda = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
            moeda.setMinimumFractionDigits(2);
            moeda.setParseBigDecimal(true);

            // When QTD_EM_CAIXA is "S" the box figures (atual_qtd_cx, porcentagem_qtd_cx) are
            // printed with a "Cx" suffix, against the same META_QTD target. Otherwise the plain
            // figures are printed. intValue drops any fraction, so in plain mode a current 12.7
            // against a target of 50 reads "12 / 50" before the percentage.
            if(metaSite.getMETA_QTD() > 0){
                if(metaSite.getQTD_EM_CAIXA().equals("S")){
                    texto_qtd = (metaSite.getAtual_qtd_cx()).intValue() + "Cx / " + ((metaSite.getMETA_QTD())).intValue() + "Cx (" + metaSite.getPorcentagem_qtd_cx().toString() + "%)";
                }
                else{
                    texto_qtd = metaSite.getAtual_qtd().intValue() + " / " + metaSite.getMETA_QTD().intValue() + " (" + metaSite.getPorcentagem_qtd().toString() + "%)";
                }
                // Visibility is set in both branches because rows are recycled, and a row that
                // last showed a quantity target would otherwise keep its line visible.
                holder.qtd.setVisibility(View.VISIBLE);
                holder.qtdTitulo.setVisibility(View.VISIBLE);
            } else {
                texto_qtd = "";
                holder.qtd.setVisibility(View.GONE);
                holder.qtdTitulo.setVisibility(View.GONE);
            }

            if(metaSite.getMETA_POSITIVACAO() > 0){
                texto_posit = metaSite.getAtual_positivacao().intValue() + " / " + metaSite.getMETA_POSITIVACAO().intValue() + " (" + metaSite.getPorcentagem_positivacao().toString() + "%)";
                holder.posit.setVisibility(View.VISIBLE);
                holder.positTitulo.setVisibility(View.VISIBLE);
            } else {
                texto_posit = metaSite.getAtual_positivacao().intValue() + "/ - (-%)";
                holder.posit.setVisibility(View.GONE);
                holder.positTitulo.setVisibility(View.GONE);
            }

            // Both amounts go through the pt-BR formatter, so a current 1500 against a target of
            // 10000 prints "R$: 1.500,00 / 10.000,00" followed by the percentage.
            if(metaSite.getMETA_VALOR() > 0){
                texto_venda = "R$: " + moeda.format(metaSite.getAtual_valor()) + " / " + moeda.format(metaSite.getMETA_VALOR()) + " (" + metaSite.getPorcentagem_valor().toString() + "%)";
                holder.venda.setVisibility(View.VISIBLE);
                holder.vendaTitulo.setVisibility(View.VISIBLE);
            } else {
                texto_venda = "R$: " + moeda.format(metaSite.getAtual_valor()) + "/ - (-%)";
                holder.venda.setVisibility(View.GONE);
                holder.vendaTitulo.setVisibility(View.GONE);
            }

            holder.qtd.setText(texto_qtd);
            holder.posit.setText(texto_posit);
            holder.venda.setText(texto_venda);

            // The colour uses the same QTD_EM_CAIXA switch as the text, so the box line is
            // coloured by bateu_qtd_cx and the plain line by bateu_qtd.
            if(metaSite.getQTD_EM_CAIXA().equals("S")){
                holder.qtd.setTextColor(ContextCompat.getColor(context, metaSite.getBateu_qtd_cx() ? R.color.blue_dark : R.color.black));
            }
            else{
                holder.qtd.setTextColor(ContextCompat.getColor(context, metaSite.getBateu_qtd() ? R.color.blue_dark : R.color.black));
            }

            holder.posit.setTextColor(ContextCompat.getColor(context, metaSite.getBateu_positivacao() ? R.color.blue_dark : R.color.black));
            holder.venda.setTextColor(ContextCompat.getColor(context, metaSite.getBateu_valor() ? R.color.blue_dark : R.color.black));
        }
        return v; //Retorna a view
    }
        /**
         * Holds the row's ten TextViews so that a recycled row is rebound without searching its
         * view tree again.
         */
        public class ViewHolder {
            TextView descricao, inicio, fim, posit, venda, qtd, premio, qtdTitulo, positTitulo, vendaTitulo;
        }
}
