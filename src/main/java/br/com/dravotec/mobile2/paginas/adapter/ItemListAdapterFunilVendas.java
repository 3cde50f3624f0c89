/*
 * Binds a list of sales-funnel records to rows of the item_listview_funil_vendas layout for an
 * AdapterView. getView inflates a row only when no recycled view is passed in, and caches its
 * child views in a ViewHolder stored as the view's tag. It then fills every field from the record
 * at that position, setting color, background and visibility on every call so that a recycled row
 * never keeps another record's styling. The PERDA flag drives both the closing label and whether
 * the loss-reason row is shown. The convert and charset helpers are not used on the adapter path.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ItemListAdapterFunilVendas extends BaseAdapter {

    /**
     * Used to get the inflater service and to resolve colors and drawables for as long as the
     * adapter lives.
     */
    private Context contexto;
    /**
     * The caller's own list is stored, not a copy, and positions from getView and getItem index
     * straight into it.
     */
    private ArrayList<FunilVendas> listaFunilVendas;

    /**
     * Shared scratch slot that getView overwrites at the start of each call, either with a new
     * holder or with the one tagged on the recycled row.
     */
    ViewHolder holder;

    public ItemListAdapterFunilVendas(Context contexto, ArrayList<FunilVendas> listaFunilVendas) {
        this.listaFunilVendas = listaFunilVendas;
        this.contexto = contexto;
    }

    @Override
    public int getCount() {
        return listaFunilVendas.size();
    }

    @Override
    public FunilVendas getItem(int arg0) {
        return listaFunilVendas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the slot and not the record if the list
        // is reordered.
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) contexto
                .getSystemService(contexto.LAYOUT_INFLATER_SERVICE);

        // Only a fresh row pays for inflation and the findViewById lookups, because a recycled row
        // already carries its holder in its tag.
        if (convertView == null) {

            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_listview_funil_vendas, null);

            holder = new ViewHolder();

            holder.trMotivoPerda = convertView.findViewById(R.id.ll_list_item_funil_vendas_motivo_perda);

            holder.tvClasse = convertView.findViewById(R.id.tv_list_item_funil_vendas_classe);

            holder.cod = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_cod);
            holder.produto = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_produto);
            holder.cliente = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_cliente);
            holder.situacao = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_situacao);
            holder.etapa = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_etapa);
            holder.planoAcao = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_plano_acao);
            holder.valorNegociado = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_valor_negociado);
            holder.fechamento = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_fechamento);
            holder.motivoPerda = convertView
                    .findViewById(R.id.tv_list_item_funil_vendas_motivo_perda);

            // Storing the holder on the view is what lets the else branch skip the lookups when
            // this row comes back recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunilVendas funilVendas = listaFunilVendas.get(arg0);

        holder.cod.setText(funilVendas.getCODIGO() + "");
        holder.produto.setText(funilVendas.getPRODUTO_DESC());

        // The client cell joins the code and the trade name, e.g. 12 and "LOJA" give "12 - LOJA".
        holder.cliente.setText(funilVendas.getCOD_CLI() + " - " + funilVendas.getFANT_CLI());

        holder.situacao.setText(funilVendas.getSituacaoDesc());

        holder.fechamento.setText(funilVendas.getSituacaoDesc());

        holder.etapa.setText(funilVendas.getEtapaDesc());

        // PERDA "S" shows PERDA in red and "N" shows GANHO in dark green, while null or any other
        // value shows "-" in gray. This replaces the text set just above, and the color is set in
        // every branch so a recycled row cannot keep the previous record's color.
        if (funilVendas.getPERDA() != null && funilVendas.getPERDA().equals("S")) {
            holder.fechamento.setText("PERDA");
            holder.fechamento.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_logo));
        } else if (funilVendas.getPERDA() != null && funilVendas.getPERDA().equals("N")) {
            holder.fechamento.setText("GANHO");
            holder.fechamento.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
        } else {
            holder.fechamento.setText("-");
            holder.fechamento.setTextColor(ContextCompat.getColor(contexto, R.color.gray));
        }

        holder.planoAcao.setText(funilVendas.getPLANO_ACAO());
        holder.valorNegociado.setText(ValidacaoUtils.formatoMoeda(funilVendas.getVALOR()));
        holder.tvClasse.setText(funilVendas.getPRODUTO_CLASSE());

        // Class A, B and C get green, yellow and red rounded backgrounds, and anything else gets
        // gray with its text replaced by "-", so class "D" shows as "-" on gray. The record must
        // carry a non-null class, since equals is called on it.
        if(funilVendas.getPRODUTO_CLASSE().equals("A")){
            holder.tvClasse.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_green_dark_arredondado));
        }else if(funilVendas.getPRODUTO_CLASSE().equals("B")){
            holder.tvClasse.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_amarelo_arredondado));
        }else if(funilVendas.getPRODUTO_CLASSE().equals("C")){
            holder.tvClasse.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_vermelho_logo_arredondado));
        }else{
            holder.tvClasse.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_gray_arredondado));
            holder.tvClasse.setText("-");
        }

        // Only PERDA "S" shows the loss-reason row, filled with the linked reason's description or
        // blank when none is linked; writing text in both cases keeps an older reason off a
        // recycled row. Any other value hides the row with GONE so it takes no space.
        if (funilVendas.getPERDA() != null && funilVendas.getPERDA().equals("S")) {
            holder.trMotivoPerda.setVisibility(View.VISIBLE);
            if (funilVendas.getFunilVendasMtPerda() != null)
                holder.motivoPerda.setText(funilVendas.getFunilVendasMtPerda().getDESCRICAO());
            else
                holder.motivoPerda.setText("");
        } else {
            holder.trMotivoPerda.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, filled once when the row is inflated and reached afterwards
     * through the row's tag.
     */
    public class ViewHolder {
        TableRow trMotivoPerda;
        TextView tvClasse;
        TextView cod;
        TextView cliente;
        TextView produto;
        TextView situacao;
        TextView etapa;
        TextView planoAcao;
        TextView valorNegociado;
        TextView fechamento;
        TextView motivoPerda;
    }

    /**
     * Encodes txt to bytes with fromEncoding and decodes those same bytes with toEncoding; an
     * unknown name throws UnsupportedEncodingException.
     */
    public String convert(String txt,String fromEncoding,String toEncoding) throws UnsupportedEncodingException{
        return new String(txt.getBytes(fromEncoding),toEncoding);
    }

    // Returns the given charsets for which a round trip through UTF-8 turns s into the sample text
    public ArrayList<String> charset(String s, String[] in) throws UnsupportedEncodingException{
        ArrayList<String> result=new ArrayList<String>();
        String sample="SELEÇÃO";
        final String encoding8 = StandardCharsets.UTF_8.name();
        // Names are tested in input order, so the result keeps that order. Charset.forName throws
        // for an illegal or unsupported name, which ends the whole call.
        for(String e:in){
            Charset c=Charset.forName(e);
            if(c!=null && sample.equals(convert(convert(s,c.name(),encoding8),encoding8,c.name()))){
                result.add(e);
            }
        }
        return result;
    }
}
