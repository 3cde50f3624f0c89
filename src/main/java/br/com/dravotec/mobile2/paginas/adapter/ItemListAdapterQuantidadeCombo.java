/*
 * Lets the user set a grouping quantity for each product in a list and reports the sum and the
 * non-zero quantities. The count lives in each Produto's public qtd_agrup field, so the adapter
 * changes the caller's Produto objects directly. Each row's buttons step that count by one or by
 * the product's box quantity, never below zero, then redraw the list and fire the optional
 * OnChange listener. getTotal and getQuantidades read the same fields afterwards.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.Produto;

import java.util.ArrayList;

public class ItemListAdapterQuantidadeCombo extends BaseAdapter{
	
	private Context contexto;
	private int tabela;
	private double menorValor;
	private ArrayList<Produto> produtos;
	private boolean isPercentual;
	ViewHolder holder;

	/**
	 * Optional callback after each count change; while null, changes only update the list.
	 */
	private OnChange onChange;

	public void setOnChangeListener(OnChange onChange) {
		this.onChange = onChange;
	}

	public interface OnChange {
		void onChange();
	}

	public ItemListAdapterQuantidadeCombo(Context context, ArrayList<Produto> produtos, int tabela, double menorValor, boolean isPercentual) {
		this.produtos = produtos ;
		this.contexto = context;
		this.tabela = tabela;
		this.menorValor = menorValor;
		this.isPercentual = isPercentual;
	}

	@Override
	public int getCount() {
		return produtos.size();
	}

	@Override
	public Produto getItem(int position) {
		return produtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only new rows inflate and look up views; recycled rows reuse the ViewHolder from their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_listview_alerta_quantidade_agrupador, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Produto ponteiro = produtos.get(position);
		if(ponteiro!=null){
			
			holder.codProd.setText(ponteiro.getCOD());
			holder.descricao.setText(ponteiro.getDESCRICAO());
			holder.qtd.setText(ponteiro.qtd_agrup +"");
			
			// Only the box-step buttons get labels here; the single-step buttons keep the text
			// from the layout.
			holder.btnMenos10.setText("-"+ponteiro.getQTD_CAIXA());
			holder.btnMais10.setText("+"+ponteiro.getQTD_CAIXA());

			holder.btnMenos1.setOnClickListener(view -> {
				ponteiro.qtd_agrup = ponteiro.qtd_agrup-1;
				// The second assignment clamps at zero, so pressing at 0 keeps 0.
				ponteiro.qtd_agrup = ponteiro.qtd_agrup>0?ponteiro.qtd_agrup:0;
				holder.qtd.setText(Integer.toString(ponteiro.qtd_agrup));

				notifyDataSetChanged();
				if (onChange != null) onChange.onChange();
			});

			holder.btnMenos10.setOnClickListener(view -> {
				// Example: a count of 5 minus a box of 12 gives -7, stored as 0 by the next line.
				ponteiro.qtd_agrup = ponteiro.qtd_agrup-ponteiro.getQTD_CAIXA();
				ponteiro.qtd_agrup = ponteiro.qtd_agrup>0?ponteiro.qtd_agrup:0;
				holder.qtd.setText(Integer.toString(ponteiro.qtd_agrup));
				notifyDataSetChanged();
				if (onChange != null) onChange.onChange();
			});

			// Increments have no upper bound.
			holder.btnMais1.setOnClickListener(view -> {
				ponteiro.qtd_agrup = ponteiro.qtd_agrup+1;
				holder.qtd.setText(Integer.toString(ponteiro.qtd_agrup));
				notifyDataSetChanged();
				if (onChange != null) onChange.onChange();
			});

			holder.btnMais10.setOnClickListener(view -> {
				ponteiro.qtd_agrup = ponteiro.qtd_agrup+ponteiro.getQTD_CAIXA();
				holder.qtd.setText(Integer.toString(ponteiro.qtd_agrup));
				notifyDataSetChanged();
				if (onChange != null) onChange.onChange();
			});
			
			
			
		}
		return convertView;
	}

	/**
	 * Sums every product's count; products at zero add nothing.
	 */
	public int getTotal() {
		int total = 0;
		for (Produto produto : produtos) {
				total += produto.qtd_agrup;
		}
		return total;
	}
	/**
	 * Leaves out products at zero, so the result may be shorter than the list and its positions
	 * need not match the rows.
	 */
	public ArrayList<CodQtd> getQuantidades(){
		ArrayList<CodQtd> quantidades = new ArrayList<>();
		for (Produto produto : produtos) {
			if (produto.qtd_agrup > 0)
				quantidades.add(new CodQtd(produto.getCOD(),produto.qtd_agrup));
		}
		return quantidades;
	}
	
	/**
	 * Caches a row's child views, found once when the row is inflated.
	 */
	public class ViewHolder {
		TextView codProd;
		TextView descricao;
		TextView qtd;
		TextView acrescimoLabel;
		TextView acrescimo;
		
		Button btnMais10;
		Button btnMenos10;
		Button btnMais1;
		Button btnMenos1;
		
		public ViewHolder(View view) {
			codProd = view.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_cod_prod);
			descricao = view.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_descricao);
			qtd = view.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_qtd);
			acrescimoLabel = view.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_acrescimo_label);
			acrescimo = view.findViewById(R.id.tv_item_listview_alerta_quantidade_agrupador_acrescimo);
			
			btnMais1 = view.findViewById(R.id.btn_item_listview_alerta_quantidade_agrupador_mais1);
			btnMais10 = view.findViewById(R.id.btn_item_listview_alerta_quantidade_agrupador_mais10);
			btnMenos1 = view.findViewById(R.id.btn_item_listview_alerta_quantidade_agrupador_menos1);
			btnMenos10 = view.findViewById(R.id.btn_item_listview_alerta_quantidade_agrupador_menos10);
		}
	}
	

}
