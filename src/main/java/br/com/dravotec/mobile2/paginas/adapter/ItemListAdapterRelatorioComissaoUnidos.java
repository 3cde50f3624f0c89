/*
 * Binds a list of RelatorioComissaoUnidos beans to commission report rows in a ListView, one row
 * per bean. getView recycles row views through a ViewHolder stored in each view's tag. It then
 * fills client, order, payment form, billing type, date and the three money columns. There is no
 * detail block to hide and no special order code, so every row takes the same path.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.RelatorioComissaoUnidos;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class ItemListAdapterRelatorioComissaoUnidos extends BaseAdapter {

	private Context context;
	private List<RelatorioComissaoUnidos> comissoes;
	/**
	 * Reassigned on every getView call and points at the holder of the row just bound.
	 */
	ViewHolder holder; 

	public ItemListAdapterRelatorioComissaoUnidos(Context context, List<RelatorioComissaoUnidos> comissoes) {
		this.comissoes = comissoes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return comissoes.size();
	}

	@Override
	public RelatorioComissaoUnidos getItem(int position) {
		return comissoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow an item if the list is reordered.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only a fresh view is inflated and searched for its widgets. setTag stores the holder so
		// that a recycled view goes straight to the else branch.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_lista_relatorio_comissao_unidos, null);

			holder = new ViewHolder();
			holder.cliente = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_cliente);
			holder.cod_ped = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_cod_ped);
			holder.form_pag = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_form_pag);
			holder.tipo_fat = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_tipo_fat);
			holder.comissao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_comissao);
			holder.bonificacao = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_bonificacao);
			holder.venda = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_venda);
			holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_comissao_unidos_data);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelatorioComissaoUnidos comissao = comissoes.get(position);
		if (comissao != null) {

			// String concatenation turns a null getter result into the text "null" instead of
			// throwing, so these labels still render when a field is empty.
			holder.cliente.setText(comissao.getCOD_CLI()+" - "+comissao.getNOME_CLI());
			holder.cod_ped.setText("PED: "+comissao.getCOD_PED());
			holder.form_pag.setText("FP: "+comissao.getFORMA_PAG());
			holder.tipo_fat.setText("TP: "+comissao.getTIPO_FAT());
			// Unlike the plain commission adapter, the date here carries a "D: " prefix and uses
			// the full date-to-string conversion.
			holder.data.setText("D: "+ValidacaoUtils.converterDateEmString(comissao.getDT_PEDIDO()));
			// The commission column shows COMISSAO_FINAL.
			holder.comissao.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getCOMISSAO_FINAL()));
			holder.bonificacao.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getBONIFICACAO()));
			holder.venda.setText(ValidacaoUtils.formatoMoedaSemChifrao(comissao.getTOTAL_LIQ()));

		}

		return convertView;
	}

	public class ViewHolder {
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
