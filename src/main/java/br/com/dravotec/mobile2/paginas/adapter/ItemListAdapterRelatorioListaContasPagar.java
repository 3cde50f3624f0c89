/*
 * Binds a TJSONArray of payable titles to rows of the titles row layout, the same layout both
 * receivable adapters use. Positions map directly to array indexes. getView recycles views through
 * a ViewHolder in the view's tag and fills them by key from each TJSONObject. Because the widget
 * ids come from the receivable layout, some widgets hold payable data: cdContRc shows CD_CONT_PG
 * and total_juros shows VL_PAGO.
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
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.NumberFormat;

public class ItemListAdapterRelatorioListaContasPagar extends BaseAdapter {

	private Context context;
	private TJSONArray contasPagar;
	/**
	 * Reassigned on each bind, so it holds only the holder of the current or most recent row.
	 */
	ViewHolder holder;

	public ItemListAdapterRelatorioListaContasPagar(Context mContext, TJSONArray contasPagar) {
		this.contasPagar = contasPagar;
		context = mContext;
	}

	@Override
	public int getCount() {
		// BaseAdapter needs an int count, so the array's size is cast.
		return (int) this.contasPagar.size();
	}

	@Override
	public TJSONObject getItem(int position) {
		return this.contasPagar.getAsJsonObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only a fresh view is inflated and searched for its widgets; a reused one brings its
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_lista_relatorio_titulos, null);

			holder = new ViewHolder();
			holder.cod = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_cod);
			holder.nomeCli = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_nome);
			holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_data);
			holder.total = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_total);
			holder.total_juros = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_total_juros);
			holder.total_carga = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_recebido_carga);
			holder.tipoPagamento = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_tipo_pagamento);
			holder.cdContRc = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_cd_cont_rc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TJSONObject cp = this.contasPagar.getAsJsonObject(position);
		if (cp != null) {
			holder.nomeCli.setText(cp.getString("NM_FAVOREC"));
			holder.cdContRc.setText(cp.getString("CD_CONT_PG"));
			// DATA_VENC is parsed from text into a Date and formatted back, so the text shown
			// follows the ValidacaoUtils format rather than the format of the incoming data.
			holder.data.setText("Venc.: " + ValidacaoUtils.converterDateEmString(ValidacaoUtils.converterStringEmDate(cp.getString("DATA_VENC"))));
			// getCurrencyInstance follows the device's default locale for the symbol and
			// separators.
			holder.total.setText(NumberFormat.getCurrencyInstance().format(cp.getDouble("VALOR")));
			holder.total_juros.setText("Pago: " + NumberFormat.getCurrencyInstance().format(cp.getDouble("VL_PAGO")));
			// Only the exact string "1" counts as paid and turns the label green. Any other status
			// shows "Em aberto" in red.
			if (cp.getString("ST_TITULO").equals("1"))  {
				holder.total_carga.setText("Pago");
				holder.total_carga.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
			}
			else {
				holder.total_carga.setText("Em aberto");
				holder.total_carga.setTextColor(ContextCompat.getColor(context, R.color.vermelho_logo));
			}
			// Made visible on every bind, so the status line shows whatever visibility the widget
			// had before.
			holder.total_carga.setVisibility(View.VISIBLE);
			holder.cod.setText(cp.getString("COD_FAT"));
			holder.tipoPagamento.setText(cp.getString("TIPO_FAT"));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView nomeCli;
		TextView data;
		TextView cod;
		TextView total;
		TextView total_juros;
		TextView total_carga;
		TextView tipoPagamento;
		TextView cdContRc;
	}

}
