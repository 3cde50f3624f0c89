/*
 * Shows one row per promotion with its item ID, header number and note, minimum quantity, price
 * and end date. The price is computed by the promotion for the table and table surcharge given to
 * the constructor.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemListAdapterPromocao extends BaseAdapter {
	
	private Context contexto;
	private ArrayList<Promocao> promocoes;
	private int tabela;
	private double acre_tabela;
	ViewHolder holder;
	
	public ItemListAdapterPromocao(Context context, ArrayList<Promocao> promocoes, int tabela, double acre_tabela) {
		this.promocoes = promocoes;
		this.contexto = context;
		this.tabela = tabela;
		this.acre_tabela = acre_tabela;
	}

	@Override
	public int getCount() {
		return promocoes.size();
	}

	@Override
	public Promocao getItem(int position) {
		return promocoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
			R.layout.item_listview_promocao, null);
	
			holder = new ViewHolder();

			holder.id = (TextView) convertView.findViewById(R.id.tv_venda_list_promocao_id);
			holder.obs = (TextView) convertView.findViewById(R.id.tv_venda_list_promocao_obs);
			holder.quantidade = (TextView) convertView.findViewById(R.id.tv_venda_list_promocao_qtd);
			holder.preco = (TextView) convertView.findViewById(R.id.tv_venda_list_promocao_preco);
            holder.vencimento = (TextView) convertView.findViewById(R.id.tv_venda_list_promocao_vencimento);

			convertView.setTag(holder);
			
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Promocao ponteiro = promocoes.get(position);
		if(ponteiro!=null){
			
			holder.id.setText(ponteiro.getID_PROMOCAO_ITN()+"");
			// The header ID goes through lPad with width 5 and fill "0" before the hyphen and the
			// header note.
			holder.obs.setText(ValidacaoUtils.lPad(ponteiro.getID_PROMOCAO_CAB()+"", 5,"0")+"-"+ponteiro.getPromocaoCAB().getOBS());
			holder.quantidade.setText("QTD: "+ponteiro.getPromocaoITN().getQTD_MINIMA());
			// getCurrencyInstance uses the default locale, so the currency symbol and separators
			// follow the device settings.
			holder.preco.setText(NumberFormat.getCurrencyInstance().format(ponteiro.getPrecoPorTabela(tabela, acre_tabela)));
            // The end date comes from the promotion header, turned into text by
            // converterDateEmString and prefixed with "V: ".
            holder.vencimento.setText("V: "+ ValidacaoUtils.converterDateEmString(ponteiro.getPromocaoCAB().getDATA_FIM()) );
			
		}
		
		return convertView;
	}
	
	/**
	 * Plain holder filled field by field in getView when a row is inflated.
	 */
	public class ViewHolder {
		TextView id;
		TextView obs;
		TextView quantidade;
		TextView preco;
		TextView vencimento;
	}

}
