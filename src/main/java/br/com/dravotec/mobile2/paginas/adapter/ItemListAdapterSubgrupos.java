package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;

import java.util.List;

/**
 * Shows product subgroups as description plus COD_SGRUP, and lets callers look them up by that
 * code.
 */
public class ItemListAdapterSubgrupos extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<SubgrupoProduto> subgrupoProdutos;

	public class ViewHolder {
		TextView descricao;
		TextView codigo;
	}

	public ItemListAdapterSubgrupos(Context context, List<SubgrupoProduto> subgrupoProdutos) {

		this.mContext = context;
		this.subgrupoProdutos = subgrupoProdutos;			
	}

	@Override
	public int getCount() {
		return subgrupoProdutos.size();
	}

	@Override
	public SubgrupoProduto getItem(int position) {
		return subgrupoProdutos.get(position);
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
		SubgrupoProduto sf = subgrupoProdutos.get(position);

		if (sf != null) {
			holder.descricao.setText(sf.getDESCRICAO());
			holder.codigo.setText(sf.getCOD_SGRUP());
		}	

		// Return the view to display on screen
		return convertView;
	}

	/**
	 * Returns the first subgroup whose code equals cod exactly (case-sensitive), or null for a
	 * null or empty cod or when nothing matches.
	 */
	public SubgrupoProduto findByCod(String cod) {

		if (cod == null || cod.isEmpty())
			return null;

		for(SubgrupoProduto e : subgrupoProdutos) {
			if (e.getCOD_SGRUP().equals(cod)) return e;
		}
		return null;
	}

	/**
	 * Returns the index of the first matching code. A null or empty cod and a miss both give 0, so
	 * callers cannot tell them apart from a match on the first row.
	 */
	public int findIndexByCod(String cod) {

		if (cod == null || cod.isEmpty())
			return 0;

		for(int i = 0 ; i < subgrupoProdutos.size() ; i++) {
			if (subgrupoProdutos.get(i).getCOD_SGRUP().equals(cod)) {
				return i;
			}
		}
		return 0;
	}

}
