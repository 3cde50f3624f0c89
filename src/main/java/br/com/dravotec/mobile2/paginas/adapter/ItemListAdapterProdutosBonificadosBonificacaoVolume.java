/*
 * Lists the bonus products of a volume discount and lets the user step each product's quantity up
 * or down. When the company setting asks for it, the total across the list is kept within the
 * discount's grouping limit. Either constructor sets the product list, price table, surcharge and
 * that limit; the one taking the promotional join also records the discount id. getView binds each
 * row and wires four step buttons that change the product's quantity, redraw the list and fire the
 * OnChange callback. getTotal and getQuantidades report the result.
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
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterProdutosBonificadosBonificacaoVolume extends BaseAdapter {

	private ArrayList<DescontoVolumeProd> produtos;
	private Context contexto;
	private OnChange onChange;
	/**
	 * Ceiling for the sum of all quantities in the list; only the plus buttons check it.
	 */
	private int totalAgrupador;
	/**
	 * Price table used, together with acreTabela, for the unit price shown on each row.
	 */
	private int tabela;
	private double acreTabela;

	public interface OnChange {
		void onChange();
	}

	/**
	 * Set only by the constructor that takes the promotional join; the other constructor leaves it
	 * at 0.
	 */
	private int idDescontoVolume;
	
	public void setOnChangeListener(OnChange onChange) {
		this.onChange = onChange;
	}

	public ItemListAdapterProdutosBonificadosBonificacaoVolume(Context contexto, ArrayList<DescontoVolumeProd> produtos, int tabela, int totalAgrupador,  double acreTabela) {

		this.produtos = produtos;
		this.contexto = contexto;
		this.tabela = tabela;
		this.acreTabela = acreTabela;
		this.totalAgrupador = totalAgrupador;
	}
	
	public ItemListAdapterProdutosBonificadosBonificacaoVolume(Context contexto, JuncaoAcaoPromocional bonificacaoVolumePedido , Venda venda) {

		this.contexto = contexto;
		this.produtos = bonificacaoVolumePedido.getBonificacaoVolume().getProdutosBonificados();
		// The table is read from the global sale and the surcharge from the given sale; the
		// grouping limit is truncated to an int.
		this.tabela = Global.getGlobal().venda.getTABELA();
		this.totalAgrupador = (int)bonificacaoVolumePedido.getBonificacaoVolume().getTotal_agrupador();
		this.acreTabela = venda.getACRE_TABELA();
		this.idDescontoVolume = bonificacaoVolumePedido.getBonificacaoVolume().getID_DESCONTO_VOLUME();
		
	}

	@Override
	public int getCount() {
		return produtos.size();
	}

	@Override
	public DescontoVolumeProd getItem(int position) {
		return produtos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Shared across rows; each getView call overwrites it with the holder of the row being bound.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_list_produtos_bonificados_bonificacao_volume, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DescontoVolumeProd prod = produtos.get(position);

			if (prod != null) {
				
				holder.cod.setText(prod.getCOD_PROD());
				holder.descricao.setText(prod.getDesc_produto());

				holder.qtd.setText(prod.getQtd_na_venda()+"");
				holder.estoque.setText("" + (int)prod.getProduto().getQTD_ATU_B());
				// Unit price for the chosen table and surcharge, formatted without the currency
				// symbol.
				holder.preco.setText("" + ValidacaoUtils.formatoMoedaSemChifrao(prod.getProduto().getPrecoPorTabela(tabela, acreTabela)));
				
				// Labels show the step sizes truncated to int; the small buttons step by 1 instead
				// when the company ignores the sale multiple.
				holder.btnMenos1.setText("-" + (int)prod.getProduto().getMULTIPLO_VENDA());
				holder.btnMais1.setText("+" + (int)prod.getProduto().getMULTIPLO_VENDA());
				holder.btnMenos10.setText("-" + prod.getProduto().getQTD_CAIXA());
				holder.btnMais10.setText("+" + prod.getProduto().getQTD_CAIXA());
				
				holder.btnMenos1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// Steps down by 1 when the company ignores the multiple, otherwise by the
						// multiple; this handler does not check the current quantity.
						if(Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo()){
							prod.remQtd_na_venda(1);
						} else {
							prod.remQtd_na_venda((int)prod.getProduto().getMULTIPLO_VENDA());	
						}

						holder.qtd.setText(prod.getQtd_na_venda() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				});

				holder.btnMenos10.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Removes one box without checking the current quantity.
						prod.remQtd_na_venda(prod.getProduto().getQTD_CAIXA());

						holder.qtd.setText(prod.getQtd_na_venda() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				});
				
				holder.btnMais1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// The add is blocked when the total plus the step would exceed the cap, and
						// only when the company enables that check.
						if(((getTotal() + (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() ? 1 : (int)prod.getProduto().getMULTIPLO_VENDA())) > totalAgrupador) && Global.getGlobal().getEmpresa().validaQuantidadeAcaoPromocionalAoBonificar())
							return;

						// Example for the check above: with limit 12, list total 10 and step 6,
						// the sum is 16 > 12 and the click is refused; with the multiple ignored
						// the step is 1, giving 11, which passes.
						if(Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo()){
							prod.addQtd_na_venda(1);
						} else {
							prod.addQtd_na_venda((int)prod.getProduto().getMULTIPLO_VENDA());
						}
						
						holder.qtd.setText(prod.getQtd_na_venda() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				});
				
				holder.btnMais10.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {

						// Applies the same cap to a whole box but ignores the multiple setting:
						// with limit 12, total 4 and box 10, the sum of 14 blocks the add.
						if(((getTotal()+prod.getProduto().getQTD_CAIXA()) > totalAgrupador) && Global.getGlobal().getEmpresa().validaQuantidadeAcaoPromocionalAoBonificar()) {
							
							return;
						}
						
						
						prod.addQtd_na_venda(prod.getProduto().getQTD_CAIXA());
						holder.qtd.setText(prod.getQtd_na_venda() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				});
			}
		return convertView;
	}
	
	
	/**
	 * Sums every product's quantity; this shared total is what the plus buttons compare against
	 * the limit.
	 */
	public int getTotal() {
		int total = 0;
		for (DescontoVolumeProd prod :  produtos)
			total += prod.getQtd_na_venda();
		
		return total;
	}
	
	/**
	 * Gives one entry per product, with code and quantity in list order, including zero
	 * quantities.
	 */
	public ArrayList<CodQtd> getQuantidades() {
		ArrayList<CodQtd> list = new ArrayList<CodQtd>();
		
		for (DescontoVolumeProd prod :  produtos)
			list.add(new CodQtd(prod.getCOD_PROD(), prod.getQtd_na_venda()));
		
		return list;
    }
	
	public int getIdDescontoVolume() {
		return idDescontoVolume;
	}

	/**
	 * Holds the row's views so they are looked up once per inflated row.
	 */
	public class ViewHolder {

		TextView descricao, cod, qtd, preco, estoque;
		Button btnMais1, btnMais10, btnMenos1, btnMenos10;

		public ViewHolder(View view) {

			cod = (TextView) view.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_cod);
			descricao = (TextView) view.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_desc_produto);
			qtd = (TextView) view.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_qtd);
			preco = (TextView) view.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_preco);
			estoque = (TextView) view.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_est);

			btnMais1 = (Button) view.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1);
			btnMais10 = (Button) view.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais10);
			btnMenos1 = (Button) view.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_menos1);
			btnMenos10 = (Button) view.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_menos10);

		}
	}
}
