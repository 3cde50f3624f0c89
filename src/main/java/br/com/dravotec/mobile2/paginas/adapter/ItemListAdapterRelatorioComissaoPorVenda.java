/*
 * Binds a Gson JsonArray of sales to commission-per-sale rows in a ListView. getItem reads each
 * element as a JsonObject. getView reuses recycled row views through a ViewHolder kept in the
 * view's tag, then fills every field straight from the object's keys. The date and the money
 * values are formatted through ValidacaoUtils.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ItemListAdapterRelatorioComissaoPorVenda extends BaseAdapter {

	private Context context;
	private JsonArray vendas;
	/**
	 * Reassigned on each getView call and only ever refers to the holder of the row being bound,
	 * or the last one bound.
	 */
	ViewHolder holder;

	public ItemListAdapterRelatorioComissaoPorVenda(Context mContext, JsonArray vendas) {
		this.vendas = vendas;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return vendas.size();
	}

	@Override
	public JsonObject getItem(int position) {
		// Gson's getAsJsonObject requires the element at this position to be a JSON object.
		return vendas.get(position).getAsJsonObject();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflation and widget lookups happen only for a fresh view; a recycled view brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_lista_relatorio_comissao_por_venda, null);

			holder = new ViewHolder();
			holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_relatorio_comissao_por_venda_info);
			holder.cliente = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_cliente);
			holder.cod_ped = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_cod_ped);
			holder.form_pag = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_form_pag);
			holder.tipo_fat = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_tipo_fat);
			holder.comissao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_comissao);
			holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_bonificacao);
			holder.venda = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_venda);
			holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_por_venda_data);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JsonObject venda = getItem(position);
		if (venda != null) {
			holder.llInfo.setVisibility(View.VISIBLE);
			// Every key read here must be present and non-null, because JsonObject.get returns
			// null for a missing key and the chained getAs call would then fail. COD_PED must also
			// be numeric, since it is read with getAsInt.
			holder.cliente.setText(venda.get("COD_CLI").getAsString()+" - "+venda.get("NOME_CLI").getAsString());
			holder.cod_ped.setText("PED: "+venda.get("COD_PED").getAsInt());
			holder.form_pag.setText("FP: "+venda.get("FORMA_PAG").getAsString());
			holder.tipo_fat.setText("TP: "+venda.get("TIPO_FAT").getAsString());
			// DT_PEDIDO arrives as text. It is parsed into a Date and then printed without the
			// time part.
			holder.data.setText(ValidacaoUtils.converterDateEmStringSemHora(ValidacaoUtils.converterStringEmDate(venda.get("DT_PEDIDO").getAsString())));
			holder.comissao.setText(ValidacaoUtils.formatoMoedaSemChifrao(venda.get("COMISSAO").getAsDouble()));
			holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao(venda.get("BONIFICACAO").getAsDouble()));
			// The sale column is filled from the LIQUIDO key.
			holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(venda.get("LIQUIDO").getAsDouble()));
		}

		return convertView;
	}

	public class ViewHolder {
		LinearLayout llInfo;
		TextView cliente;
		TextView cod_ped;
		TextView form_pag;
		TextView tipo_fat;
		TextView comissao;
		TextView bonificacao;
		TextView venda;
		TextView data;
	}

}
