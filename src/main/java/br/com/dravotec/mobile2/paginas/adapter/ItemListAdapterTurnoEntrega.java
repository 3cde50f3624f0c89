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
 * Shows delivery shifts held as plain strings, using each shift's first character as its code.
 */
public class ItemListAdapterTurnoEntrega extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<String> turnos;

	public class ViewHolder {
		TextView descricao;
		TextView codigo;
	}

	public ItemListAdapterTurnoEntrega(Context context, List<String> turnos) {

		this.mContext = context;
		this.turnos = turnos;			
	}

	@Override
	public int getCount() {
		return turnos.size();
	}

	@Override
	public String getItem(int position) {
		return turnos.get(position);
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
		String cm = turnos.get(position);

		if (turnos != null) {
			holder.descricao.setText(cm);
			// the first letter of the shift serves as its code
			holder.codigo.setText(cm.substring(0, 1));
		}	

		// Return the view to display on screen
		return convertView;
	}

	/**
	 * Finds a row by comparing prefixo with each shift's first character, case-sensitively, so a
	 * prefixo longer than one character never matches. Every shift must be non-empty for
	 * substring(0, 1) to succeed. A miss returns 0.
	 */
	public int getItemIdById(String prefixo) {
		for(int i = 0 ; i < turnos.size() ; i++) {
			if (turnos.get(i).substring(0, 1).equals(prefixo))
				return i;
		}
		return 0;
	}

}
