package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.mobile2.validacoes.Verificador;

import java.util.ArrayList;

/**
 * Binds each StatusEntrega to a row showing its description, date and employee. Rows are recycled,
 * so every field is rewritten on each call.
 */
public class ItemListAdapterStatusEntrega extends BaseAdapter
{
	private Context contexto;
	/**
	 * Reassigned on every getView call; it only refers to the current row's views during that
	 * call.
	 */
	ViewHolder holder;

	public class ViewHolder {
		TextView desc;
		TextView data;
		TextView por;
	} 

	private ArrayList<StatusEntrega> listaStatusEntrega;	

	public ItemListAdapterStatusEntrega(Context contexto, ArrayList<StatusEntrega> listaStatusEntrega) {
		this.listaStatusEntrega = listaStatusEntrega;
		this.contexto = contexto;
	}

	@Override
	public int getCount() {
		return listaStatusEntrega.size();
	}

	@Override
	public StatusEntrega getItem(int position) {
		return listaStatusEntrega.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This code populates the list item from the list
		// if we haven't already inflated it...
		if (convertView == null) {

			// Inflate the view from a predefined XML layout
			convertView = inflater.inflate(
					R.layout.item_listview_status_entrega, null);

			// Initialize a new instance of view holder
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.tv_lv_status_entrega_desc);
			holder.data = (TextView) convertView.findViewById(R.id.tv_lv_status_entrega_data);
			holder.por = (TextView) convertView.findViewById(R.id.tv_lv_status_entrega_por);

			// Set the holder to the tag of the convert View
			convertView.setTag(holder);
		} else {
			// View is already inflated, get its holder
			holder = (ViewHolder) convertView.getTag();
		}

		// Get the current item from the list
		StatusEntrega sf = listaStatusEntrega.get(position);

		if (sf != null) {

			holder.desc.setText(sf.getDesc() + "");

			// The date line appears only when Verificador accepts the date; otherwise it is
			// cleared so a recycled row does not keep an earlier status's date.
			if (Verificador.isValidDate(sf.getData()))
				holder.data.setText("Data: " + ValidacaoUtils.converterDateEmStringComHora(sf.getData()));
			else 
				holder.data.setText("");			

			// The employee is hidden when null, empty or just "-" (surrounding spaces ignored),
			// and cleared in that case for the same recycling reason.
			if (sf.getPor() != null && !sf.getPor().isEmpty() && !sf.getPor().trim().equals("-"))
				holder.por.setText("Func.: " + sf.getPor());
			else 
				holder.por.setText("");
		}

		// Return the view to display on screen
		return convertView;
	}

}
