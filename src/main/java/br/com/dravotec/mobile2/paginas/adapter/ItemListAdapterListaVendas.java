/*
 * Binds a list of Venda objects to rows of a list view. getCount, getItem and getItemId expose the
 * list by position. getView inflates or reuses a row, caches its TextViews in a ViewHolder stored
 * as the row's tag, and fills them from the sale at that position. Two constructor flags stay
 * fixed for the adapter's life: one picks the verba total or the order total, the other allows
 * invoice fields to appear. The global company settings decide whether the billing company is
 * shown.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemListAdapterListaVendas extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it refers only to the row currently being bound and
     * holds no per-row state between calls.
     */
    ViewHolder holder;
    private ArrayList<Venda> vendas;
    private boolean mostrarInformacoesNFE;
    private boolean exibirVerba;
    private Context contexto;

    public ItemListAdapterListaVendas(Context contexto, ArrayList<Venda> vendas, boolean mostrarInformacoesNFE, boolean exibirVerba) {
        this.vendas = vendas;
        this.mostrarInformacoesNFE = mostrarInformacoesNFE;
        this.exibirVerba = exibirVerba;
        this.contexto = contexto;
    }

    @Override
    public int getCount() {
        return vendas.size();
    }

    @Override
    public Venda getItem(int i) {
        return vendas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids follow the position and not the sale if the
        // list is reordered.
        return i;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are cached in a new holder set as the tag. Otherwise the tag is reused, so the
        // findViewById lookups run once per row view.
        LayoutInflater vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.item_listview_lista_vendas_novo, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        Venda venda = vendas.get(position);

        // A null entry leaves the row as inflated or as last bound, because none of the fields
        // below are touched.
        if (venda != null) {

            holder.tvCod.setText("" + venda.getID());
            holder.tvData.setText(ValidacaoUtils.converterDateEmStringSemHora(venda.getDATA_PEDIDO()));

            // Status must be non-null here. Only FATURADO shows the billing date. Other statuses
            // use INVISIBLE rather than GONE, so the date keeps its space in the layout, and the
            // placeholder text overwrites any date left from a recycled row.
            if (venda.getSTATUS().equals("FATURADO")) {
                holder.tvDataFat.setVisibility(View.VISIBLE);
                holder.tvDataFat.setText(ValidacaoUtils.converterDateEmStringSemHora(venda.getDATA_FATURA()));
            } else {
                holder.tvDataFat.setVisibility(View.INVISIBLE);
                holder.tvDataFat.setText("00/00/0000");
            }

            // Client codes that parse to 90000 or more are labelled new. For example, "90012"
            // shows "*Novo* - <name>" while "1234" shows "1234 - <name>". A code that does not
            // parse falls back to 0 and is shown as it is.
            if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) >= 90000) {
                holder.tvNome.setText("*Novo* - " + venda.getNOME_CLI());
            } else {
                holder.tvNome.setText(venda.getCOD_CLI() + " - " + venda.getNOME_CLI());
            }

            // Status chooses the badge background: LIBERADO yellow, ENVIADO dark green, FATURADO
            // dark blue, REJEITADO red, and any other value gray. The status text itself is then
            // written on the badge.
            if (venda.getSTATUS().equals("LIBERADO")) {
                holder.tvSituacao.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_amarelo_arredondado));
            } else if (venda.getSTATUS().equals("ENVIADO")) {
                holder.tvSituacao.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_green_dark_arredondado));
            } else if (venda.getSTATUS().equals("FATURADO")) {
                holder.tvSituacao.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_blue_dark_arredondado));
            } else if (venda.getSTATUS().equals("REJEITADO")) {
                holder.tvSituacao.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_vermelho_logo_arredondado));
            } else {
                holder.tvSituacao.setBackground(ContextCompat.getDrawable(contexto, R.drawable.background_gray_arredondado));
            }
            holder.tvSituacao.setText(venda.getSTATUS());
            holder.tvObs.setText(venda.getOBS());
            holder.tvTipoFat.setText(venda.getTIPO_FAT());
            // A null secondary code becomes empty text, so a recycled row does not keep the
            // previous sale's code.
            holder.tvCod2.setText(venda.getCODIGO() != null ? venda.getCODIGO() : "");
            // The verba total is shown in dark blue and the order total in black, both formatted
            // as currency in the device's default locale. The color is set in both branches
            // because the view may be recycled.
            if(exibirVerba) {
                holder.tvTotal.setTextColor(ContextCompat.getColor(contexto, R.color.blue_dark));
                holder.tvTotal.setText("" + NumberFormat.getCurrencyInstance().format(venda.getCALC_TOTAL_VERBA()));
            }else{
                holder.tvTotal.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holder.tvTotal.setText("" + NumberFormat.getCurrencyInstance().format(venda.getCALC_TOTAL_PEDIDO()));
            }

            /*se habilitado, mostrar as informaçoes da nota fiscal*/
            if(mostrarInformacoesNFE && ValidacaoUtils.in(Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO())){
                // Invoice situation and type, plus their labels, appear only when the constructor
                // flag is set and ValidacaoUtils.in over the two Empresa checks is true. Otherwise
                // all four views are GONE and take no space.
                holder.tvSitDoc.setText(venda.getSIT_DOC());
                holder.tvTipoNf.setText(venda.getTIPO_NF());

                holder.tvSitDoc.setVisibility(View.VISIBLE);
                holder.tvTipoNf.setVisibility(View.VISIBLE);
                holder.tvSitDocLabel.setVisibility(View.VISIBLE);
                holder.tvTipoNfLabel.setVisibility(View.VISIBLE);

            }else{
                holder.tvSitDoc.setVisibility(View.GONE);
                holder.tvTipoNf.setVisibility(View.GONE);
                holder.tvSitDocLabel.setVisibility(View.GONE);
                holder.tvTipoNfLabel.setVisibility(View.GONE);
            }

            // The billing company is shown only when the global company lets the seller choose it.
            // With a loaded empresaFaturamento, for example fantasia F and code 3, the text is " -
            // F #3". Without one it falls back to just "#3".
            if (Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()) {
                holder.tvEmpFat.setVisibility(View.VISIBLE);
                holder.tvEmpFatLabel.setVisibility(View.VISIBLE);
                final String cod = "#" + venda.getCOD_EMP_FAT();
                final String descricao = venda.getEmpresaFaturamento() != null ? " - " + venda.getEmpresaFaturamento().getFANTASIA() + " #" + venda.getCOD_EMP_FAT() : cod;
                holder.tvEmpFat.setText(descricao);

            } else {
                holder.tvEmpFat.setVisibility(View.GONE);
                holder.tvEmpFatLabel.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Caches the fifteen TextViews of one inflated row. The constructor looks each one up once by
     * id in the row passed in.
     */
    public class ViewHolder {

        TextView tvCod;
        TextView tvData;
        TextView tvDataFat;
        TextView tvNome;
        TextView tvTotal;
        TextView tvSituacao;
        TextView tvObs;
        TextView tvCod2;
        TextView tvTipoFat;
        TextView tvSitDoc;
        TextView tvSitDocLabel;
        TextView tvTipoNf;
        TextView tvTipoNfLabel;
        TextView tvEmpFat;
        TextView tvEmpFatLabel;

        public ViewHolder(View v) {
            tvCod = (TextView) v.findViewById(R.id.tv_venda_list_item_cod);
            tvData = (TextView) v.findViewById(R.id.tv_venda_list_item_data_ped);
            tvDataFat = (TextView) v.findViewById(R.id.tv_venda_list_item_data_fat);
            tvNome = (TextView) v.findViewById(R.id.tv_venda_list_item_nome);
            tvTotal = (TextView) v.findViewById(R.id.tv_venda_list_item_total);
            tvSituacao = (TextView) v.findViewById(R.id.tv_venda_list_item_situacao);
            tvObs = (TextView) v.findViewById(R.id.tv_venda_list_item_obs);
            tvCod2 = (TextView) v.findViewById(R.id.tv_venda_list_item_cod2);
            tvTipoFat = (TextView) v.findViewById(R.id.tv_venda_list_item_tipo_fat);
            tvSitDoc = (TextView) v.findViewById(R.id.tv_venda_list_item_sit_doc);
            tvSitDocLabel = (TextView) v.findViewById(R.id.tv_venda_list_item_sit_doc_label);
            tvTipoNf = (TextView) v.findViewById(R.id.tv_venda_list_item_tipo_nf);
            tvTipoNfLabel = (TextView) v.findViewById(R.id.tv_venda_list_item_tipo_nf_label);
            tvEmpFat = (TextView) v.findViewById(R.id.tv_venda_list_item_emp_fat);
            tvEmpFatLabel = (TextView) v.findViewById(R.id.tv_venda_list_item_emp_fat_label);
        }
    }
}
