/*
 * Fills a spinner-style list with volume discounts; each row shows a DescontoVolume's description
 * and its ID_DESCONTO_VOLUME as text. The caller's list is read by reference. New rows are
 * inflated from item_list_spinner, and recycled rows reuse the ViewHolder from their view tag.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.DescontoVolume;

import java.util.List;

public class ItemListAdapterAcoesPromocionais extends BaseAdapter {
	private Context mContext;
	private List<DescontoVolume> acoesPromocionais;
	public ItemListAdapterAcoesPromocionais(Context context, List<DescontoVolume> acoesPromocionais) {
		mContext = context;
		this.acoesPromocionais = acoesPromocionais;
	}

	public int getCount() {
		return acoesPromocionais.size();
	}

	public DescontoVolume getItem(int position) {
		return acoesPromocionais.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView codigo;
		TextView descricao;
	}
	
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_list_spinner, null);
			holder = new ViewHolder();

			holder.descricao = convertView.findViewById(R.id.tv_grupo_clientes_descricao);
			holder.codigo 	 = convertView.findViewById(R.id.tv_grupo_clientes_codigo);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves a recycled row showing the previous discount's texts.
		DescontoVolume descontoVolume = acoesPromocionais.get(position);
		if(descontoVolume != null){
			holder.descricao.setText(descontoVolume.getDESCRICAO());
			// Appending "" turns the numeric id into its decimal text.
			holder.codigo.setText(descontoVolume.getID_DESCONTO_VOLUME()+"");
		}

		return convertView;
	}
}
