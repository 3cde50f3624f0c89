/*
 * Adapts Meta goals to list rows showing the description, type, date range, target against current
 * value with a percentage, and the remuneration fields. getView inflates the row once, caches its
 * TextViews in a ViewHolder tag, and refills every field for each position. Values are formatted
 * with the currency NumberFormat and with DecimalFormat, both using the default locale.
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
import br.com.dravotec.mobile2.beans.Meta;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ItemListAdapterMetas extends BaseAdapter {

    private Context context;
    ViewHolder holder;
    private List<Meta> metas;

    public ItemListAdapterMetas(Context context, List<Meta> metas) {
        this.metas = metas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public Meta getItem(int i) {
        return metas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.item_listview_lista_metas, null);
            holder = new ViewHolder();
            holder.descricao = (TextView) v.findViewById(R.id.tv_metas_descricao);
            holder.tipo_meta = (TextView) v.findViewById(R.id.tv_metas_tipo_meta);
            holder.inicio = (TextView) v.findViewById(R.id.tv_metas_data_inicial);
            holder.fim = (TextView) v.findViewById(R.id.tv_metas_data_final);
            holder.meta = (TextView) v.findViewById(R.id.tv_metas_meta);
            holder.valor_atual = (TextView) v.findViewById(R.id.tv_metas_valor_atual);
            holder.remuneracao = (TextView) v.findViewById(R.id.tv_metas_remuneracao);
            holder.valor_remuneracao = (TextView) v.findViewById(R.id.tv_metas_valor_remuneracao);
            holder.remunerado = (TextView) v.findViewById(R.id.tv_metas_remunerado);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        Meta m = metas.get(position);

        if (m != null) {
            // ATINGIDA must be non-null. Only the exact value "Sim" colors the description dark
            // blue; black is set otherwise, so a recycled row loses the highlight.
            if(m.getATINGIDA().equals("Sim")) {
                holder.descricao.setText(m.getDESCRICAO());
                holder.descricao.setTextColor(ContextCompat.getColor(context, R.color.blue_dark));
            } else {
                holder.descricao.setText(m.getDESCRICAO());
                holder.descricao.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            holder.tipo_meta.setText(m.getTipo());
            // A missing start or end date clears the text instead of leaving the date from a
            // recycled row.
            if(m.getDATA_INI() != null) {
                holder.inicio.setText("De: " + ValidacaoUtils.converterDateEmString(m.getDATA_INI()));
            } else {
                holder.inicio.setText("");
            }
            if(m.getDATA_FIM() != null) {
                holder.fim.setText("Até: " + ValidacaoUtils.converterDateEmString(m.getDATA_FIM()));
            } else {
                holder.fim.setText("");
            }

            // The percentage reached is the current value times 100 over the target. It stays 0
            // when the target is zero or negative, so such goals show 0.00% instead of dividing by
            // the target. For example, 750 of 1000 gives 75.
            double calcMeta = 0;

            if(m.getVALOR_META() > 0) {
                calcMeta = m.getValor_atual() * 100 / m.getVALOR_META();
            }

            // df always shows two decimals, while df2 shows up to two and drops trailing zeros, so
            // 1500.0 prints 1500 and 12.5 prints 12.5. Both use the locale's decimal separator.
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat df2 = new DecimalFormat("#.##");

            // TIPO_META "V" formats target and current value as currency. Any other type uses df2,
            // so 15 of 20 gives "Meta: 20/15  75.00%", with the separator per locale. The target
            // always comes before the current value.
            if(m.getTIPO_META().equals("V")){
                holder.meta.setText("Meta: " + NumberFormat.getCurrencyInstance().format(m.getVALOR_META()) + "/" + NumberFormat.getCurrencyInstance().format(m.getValor_atual()) + "  " + df.format(calcMeta) + "%");
            }else{
                holder.meta.setText("Meta: " + df2.format(m.getVALOR_META()) + "/" + df2.format(m.getValor_atual()) + "  " + df.format(calcMeta) + "%");
            }

            // VALOR and the remunerated amount are shown as currency, and the remuneration type as
            // plain text.
            holder.remuneracao.setText("Valor Rem.: " + NumberFormat.getCurrencyInstance().format(m.getVALOR()));
            holder.valor_remuneracao.setText("Rem.: " + m.getTipo_remu());
            holder.remunerado.setText(NumberFormat.getCurrencyInstance().format(m.getValor_remunerado()));
        }
        return v;
    }

    public class ViewHolder {

        TextView descricao, tipo_meta, inicio, fim, meta, valor_atual, remuneracao, valor_remuneracao, remunerado;
    }
}
