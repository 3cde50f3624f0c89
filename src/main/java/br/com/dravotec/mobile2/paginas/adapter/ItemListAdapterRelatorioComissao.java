/*
 * Binds a list of RelatorioComissao beans to commission report rows in a ListView. The list view
 * asks getCount and getItem by position, and getView inflates the row layout only when no recycled
 * view is offered. It caches the row's widgets in a ViewHolder stored as the view's tag, then
 * fills them from the bean at that position. Rows whose COD_PED is "VG" get a short form with the
 * detail block hidden.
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
import br.com.dravotec.mobile2.beans.RelatorioComissao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterRelatorioComissao extends BaseAdapter {

	private Context context;
	private ArrayList<RelatorioComissao> comissoes;
	/**
	 * Reassigned on every getView call, so between calls it points at the holder of whichever row
	 * was bound last; it carries nothing from one row to the next.
	 */
	ViewHolder holder; 

	public ItemListAdapterRelatorioComissao(Context context, ArrayList<RelatorioComissao> comissoes) {
		this.comissoes = comissoes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return comissoes.size();
	}

	@Override
	public RelatorioComissao getItem(int position) {
		return comissoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the list changes.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means there is no recycled row, so inflation and the findViewById
		// lookups run only here. setTag keeps the holder so that later reuse of this view skips
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_lista_relatorio_comissao, null);

			holder = new ViewHolder();
			holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_relatorio_comissao_info);
			holder.cliente = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_cliente);
			holder.cod_ped = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_cod_ped);
			holder.form_pag = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_form_pag);
			holder.tipo_fat = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_tipo_fat);
			holder.comissao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_comissao);
			holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_bonificacao);
			holder.venda = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_venda);
			holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_data);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelatorioComissao comissao = comissoes.get(position);
		if (comissao != null) {

			// The null check runs first so that a missing order code falls to the normal branch
			// instead of failing on equals. A "VG" row hides the detail block, shows VERBA as
			// commission and TOTAL_LIQ as sale, and always shows 0 as bonus.
			if(comissao.getCOD_PED() != null && comissao.getCOD_PED().equals("VG")) {
				holder.llInfo.setVisibility(View.GONE);
				holder.cliente.setText("VERBA GERADA");
				holder.comissao.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getVERBA()));
				holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao((double) 0));
				holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getTOTAL_LIQ()));
			} else {
				// Set back to visible on every normal row because a recycled view may come from a
				// "VG" row that hid this block.
				holder.llInfo.setVisibility(View.VISIBLE);
				holder.cliente.setText(comissao.getCOD_CLI()+" - "+comissao.getNOME_CLI());
				holder.cod_ped.setText("PED: "+comissao.getCOD_PED());
				holder.form_pag.setText("FP: "+comissao.getFORMA_PAG());
				holder.tipo_fat.setText("TP: "+comissao.getTIPO_FAT());
				holder.data.setText(ValidacaoUtils.converterDateEmString(comissao.getDT_PEDIDO()));
				holder.comissao.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getVERBA()));
				holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getBONIFICACAO()));
				holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getTOTAL_LIQ()));
			}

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
