package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;

import java.util.List;

/**
 * Shows plain strings in the spinner row layout, with the item's list position as its code.
 */
public class ItemListAdapterString extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<String> list;

	public class ViewHolder {
		TextView descricao;
		TextView codigo;
	}

	public ItemListAdapterString(Context context, List<String> list) {

		this.mContext = context;
		this.list = list;			
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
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
		String cm = list.get(position);

		if (list != null) {
			holder.descricao.setText(cm);
			// Concatenating with "" is needed because setText(int) would treat the number as a
			// string resource ID. The position is zero-based, so the third string shows "2".
			holder.codigo.setText(position + "");
		}	

		// Return the view to display on screen
		return convertView;
	}
}
