package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.TabelaItem;

import java.util.List;

/**
 * Shows price tables as description plus table number.
 */
public class ItemListAdapterTabelas extends BaseAdapter
{
	private Context mContext;
	ViewHolder holder;
	private List<TabelaItem> tabelas;

	public class ViewHolder {
		TextView descricao;
		TextView tabela;
	}

	public ItemListAdapterTabelas(Context context, List<TabelaItem> tabelas) {

		this.mContext = context;
		this.tabelas = tabelas;			
	}

	@Override
	public int getCount() {
		return tabelas.size();
	}

	@Override
	public TabelaItem getItem(int position) {
		return tabelas.get(position);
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
			holder.tabela = (TextView) convertView.findViewById(R.id.tv_grupo_clientes_codigo);

			// Set the holder to the tag of the convert View
			convertView.setTag(holder);
		} else {
			// View is already inflated, get its holder
			holder = (ViewHolder) convertView.getTag();
		}

		// Get the current item from the list
		TabelaItem cm = tabelas.get(position);

		if (cm != null) {
			holder.descricao.setText(cm.getDescricao());
			// The "" turns the int into text; passing the int alone would make setText look it up
			// as a resource ID.
			holder.tabela.setText(cm.getTabela() + "");
		}	

		// Return the view to display on screen
		return convertView;
	}

	/**
	 * Returns the matching item's own getPosicao value, not its index in this list. The first
	 * match wins, and 0 is returned when none matches.
	 */
	public int getPositionByTabela(int tabela) {
		for(int i = 0 ; i < tabelas.size() ; i++) {
			if (tabelas.get(i).getTabela() == tabela)
				return tabelas.get(i).getPosicao();
		}
		return 0;
	}

}
