package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.TipoPagamento;

import java.util.List;

/**
 * Shows payment types as description plus TIPO_FAT code, and finds a type's row by that code.
 */
public class ItemListAdapterTipoPagamento extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<TipoPagamento> tipoPagamentos;

	public class ViewHolder {
		TextView descricao;
		TextView codigo;
	}

	public ItemListAdapterTipoPagamento(Context context, List<TipoPagamento> tipoPagamentos) {

		this.mContext = context;
		this.tipoPagamentos = tipoPagamentos;			
	}

	@Override
	public int getCount() {
		return tipoPagamentos.size();
	}

	@Override
	public TipoPagamento getItem(int position) {
		return tipoPagamentos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This code populates the list item from the list
		// if we haven't already inflated it...
		if (convertView == null) {

			// Inflate the view from a predefined XML layout
			convertView = inflater.inflate(
					R.layout.item_list_spinner, null);

			// Initialize a new instance of view holder
			holder = new ViewHolder();
			holder.descricao = (TextView) convertView.findViewById(R.id.tv_grupo_clientes_descricao);
			holder.codigo = (TextView) convertView.findViewById(R.id.tv_grupo_clientes_codigo);

			// Set the holder to the tag of the convert View
			convertView.setTag(holder);
		} else {
			// View is already inflated, get its holder
			holder = (ViewHolder) convertView.getTag();
		}

		// Get the current item from the list
		TipoPagamento cm = tipoPagamentos.get(position);

		if (tipoPagamentos != null) {
			holder.descricao.setText(cm.getDESCRICAO());
			holder.codigo.setText(cm.getTIPO_FAT());
		}	

		// Return the view to display on screen
		return convertView;
	}

	/**
	 * The match ignores case, and entries with a null TIPO_FAT are skipped. tipoFat itself must
	 * not be null. A miss returns 0, the same as the first row.
	 */
	public int getItemIdByTipoFat(String tipoFat) {

		// The argument is uppercased once here, so each loop step only uppercases the entry.
		String _tipoFat = tipoFat.toUpperCase();

		for(int i = 0 ; i < tipoPagamentos.size() ; i++) {
			if (tipoPagamentos.get(i).getTIPO_FAT() != null && tipoPagamentos.get(i).getTIPO_FAT().toUpperCase().equals(_tipoFat))
				return i;
		}
		return 0;
	}

}
