package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.TipoNota;

import java.util.List;

/**
 * Shows note types as description plus ID_TIPO_NOTA.
 */
public class ItemListAdapterTipoNota extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<TipoNota> tipos;

	public class ViewHolder {
		TextView descricao;
		TextView codigo;
	}

	public ItemListAdapterTipoNota(Context context, List<TipoNota> tipos) {

		this.mContext = context;
		this.tipos = tipos;			
	}

	@Override
	public int getCount() {
		return tipos.size();
	}

	@Override
	public TipoNota getItem(int position) {
		return tipos.get(position);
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
		TipoNota cm = tipos.get(position);

		if (tipos != null) {
			holder.descricao.setText(cm.getDESCRICAO());
			// The "" turns the int ID into text; setText(int) would otherwise read it as a
			// resource ID.
			holder.codigo.setText(cm.getID_TIPO_NOTA() + "");
		}	

		// Return the view to display on screen
		return convertView;
	}

	/**
	 * Gives the list index of the first type with this ID. A miss returns 0, the same as a match
	 * on the first row.
	 */
	public int getItemIdById(int tipoId) {
		for(int i = 0 ; i < tipos.size() ; i++) {
			if (tipos.get(i).getID_TIPO_NOTA() == tipoId)
				return i;
		}
		return 0;
	}

}
