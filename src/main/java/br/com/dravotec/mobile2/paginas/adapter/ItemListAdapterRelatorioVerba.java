/*
 * Builds one list row per RelatorioVerba entry. The layout changes with the entry's kind. An entry
 * whose COD_PED is "VG" shows as a "VERBA GERADA" line: the order details are hidden, the verba
 * and net total are shown, and the bonification is zero. Any other entry shows client, order,
 * payment form, billing type, date, verba, bonification and net total. In both cases, an entry
 * confirmed with "S" is drawn in black, and anything else in a light gray. getView inflates the
 * row only when no recycled view is supplied, and otherwise reuses the ViewHolder from the tag.
 * Amounts go through ValidacaoUtils.formatoMoedaSemChifrao.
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
import br.com.dravotec.mobile2.beans.RelatorioVerba;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class ItemListAdapterRelatorioVerba extends BaseAdapter {


    private List<RelatorioVerba> verbas;
    private Context context;
    /**
     * Holds the holder of the row under construction. Each getView call reassigns it.
     */
    ViewHolder holder;

    public ItemListAdapterRelatorioVerba(Context context, List<RelatorioVerba> verbas) {
        this.verbas = verbas;
        this.context = context;

    }

    @Override
    public int getCount() {
        return verbas.size();
    }

    @Override
    public RelatorioVerba getItem(int position) {
        return verbas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the id tracks list order only.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_listview_lista_relatorio_verba, null);
            holder = new ViewHolder();

            // llInfo groups the order details that the "VG" case hides. llLayout is the row
            // container whose background that case changes.
            holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_relatorio_verba_layout);
            holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_relatorio_verba_info);
            holder.cliente = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_cliente);
            holder.cod_ped = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_cod_ped);
            holder.form_pag = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_form_pag);
            holder.tipo_fat = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_tipo_fat);
            holder.verba = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_verba);
            holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_bonificacao);
            holder.venda = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_venda);
            holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_data);
            // The three label views are looked up only so that they can take the same confirmed or
            // unconfirmed color as the values.
            holder.label1 = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_label1);
            holder.label2 = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_label2);
            holder.label3 = (TextView) convertView.findViewById(R.id.tv_relatorio_verba_label3);

            // Saving the holder on the view lets later binds of this recycled row skip the
            // thirteen lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RelatorioVerba relatorioVerba = verbas.get(position);
        if (null != relatorioVerba) {

            // The null check comes first because calling equals on a null COD_PED would throw.
            // Only the exact text "VG" selects the generated-verba layout, so "vg" or "VG " fall
            // to the normal branch.
            if (relatorioVerba.getCOD_PED() != null && relatorioVerba.getCOD_PED().equals("VG")) {
                    holder.llInfo.setVisibility(View.GONE);
                    holder.cliente.setText("VERBA GERADA");
                    holder.verba.setText(ValidacaoUtils.formatoMoedaSemChifrao(relatorioVerba.getVERBA()));
                    // A generated-verba line has no bonification of its own, so a literal zero is
                    // formatted in its place.
                    holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao((double) 0));
                    holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(relatorioVerba.getTOTAL_LIQ()));
                    holder.llLayout.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
            }else {
                // llInfo is set back to VISIBLE here because a recycled row may have been hidden
                // by an earlier "VG" entry.
                holder.llInfo.setVisibility(View.VISIBLE);
                holder.cliente.setText(relatorioVerba.getCOD_CLI() + " - " + relatorioVerba.getNOME_CLI());
                holder.cod_ped.setText("PED: " + relatorioVerba.getCOD_PED());
                holder.form_pag.setText("FP: " + relatorioVerba.getFORMA_PAG());
                holder.tipo_fat.setText("TP: " + relatorioVerba.getTIPO_FAT());
                // The order date is converted to text through
                // ValidacaoUtils.converterDateEmString.
                holder.data.setText(ValidacaoUtils.converterDateEmString(relatorioVerba.getDT_PEDIDO()));
                holder.verba.setText(ValidacaoUtils.formatoMoedaSemChifrao(relatorioVerba.getVERBA()));
                holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao(relatorioVerba.getBONIFICACAO()));
                holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(relatorioVerba.getTOTAL_LIQ()));
            }

            // The color is chosen after the layout branch, so it applies to both "VG" and normal
            // rows. A null CONFIRMADO, like any value other than "S", gives the gray look.
            if(relatorioVerba.getCONFIRMADO() != null && relatorioVerba.getCONFIRMADO().equals("S")){
                holder.cliente.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.cod_ped.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.form_pag.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tipo_fat.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.data.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.verba.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.bonificacao.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.venda.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.label1.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.label2.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.label3.setTextColor(ContextCompat.getColor(context, R.color.black));
            }else{
                // All eleven TextViews get a color on every bind, so a recycled row cannot keep
                // the previous entry's color.
                holder.cliente.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.cod_ped.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.form_pag.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.tipo_fat.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.data.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.verba.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.bonificacao.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.venda.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.label1.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.label2.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
                holder.label3.setTextColor(ContextCompat.getColor(context, R.color.gray_light4));
            }

        }

        return convertView;
    }

    public class ViewHolder {

        TextView cliente;
        TextView cod_ped;
        TextView form_pag;
        TextView tipo_fat;
        TextView verba;
        TextView bonificacao;
        TextView venda;
        TextView data;
        LinearLayout llInfo;
        LinearLayout llLayout;
        TextView label1;
        TextView label2;
        TextView label3;

    }

}
