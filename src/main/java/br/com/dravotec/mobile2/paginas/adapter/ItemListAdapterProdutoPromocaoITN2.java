/*
 * Lists the promotion items of a sale and lets the user change each item's quantity with step
 * buttons or a typed value, while keeping a running quantity for each link group. The constructor
 * builds the group totals from the promotions' current quantities. Every quantity handler in
 * getView then updates both the Promocao and that map, redraws all rows and fires the OnChange
 * callback. Callers read the result through getTotal and getQuantidades, and valida rejects a
 * product that has a nonzero quantity in more than one promotion. Combo items are shown, but their
 * buttons are disabled and typed input is refused.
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
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ItemListAdapterProdutoPromocaoITN2 extends BaseAdapter {
	
	/**
	 * Backing list, stored as the given reference; quantities are changed in place on these
	 * objects.
	 */
	private ArrayList<Promocao> promocoes;
	/**
	 * Shared by every row: each getView call overwrites it with the holder of the row being bound.
	 */
	ViewHolder holder;
	private Context contexto;
	/**
	 * Optional; when null, quantity changes notify nobody.
	 */
	private OnChange onChange;
	/**
	 * Sum of quantities per ID_LINK for every nonzero link id in the list; the handlers move it by
	 * the same delta as the item and clamp it at zero on decreases.
	 */
	private HashMap<Integer, Integer> grupos;
	private Venda venda;

	
	/**
	 * Called with no arguments after each accepted quantity change, once the row label and the
	 * group map are already updated.
	 */
	public interface OnChange {
		void onChange();
	}
	
	public void setOnChangeListener(OnChange onChange) {
		this.onChange = onChange;
	}

	public ItemListAdapterProdutoPromocaoITN2(Context contexto, ArrayList<Promocao> promocoes, Venda venda) {
		this.promocoes = promocoes;
		this.contexto = contexto;
		this.venda = venda;
		this.grupos = new HashMap<Integer, Integer>();
		//passa por todos os ids de grupo para totalizar a quantidade de itens
		for (Promocao promocao: promocoes){
			// Example: three items with link 5 and quantities 2, 0 and 6 give grupos {5=8}; items
			// with link 0 are left out of the map.
			int id_grupo = promocao.getPromocaoITN().getID_LINK();

			if(id_grupo != 0){
				// Seeding with zero gives the addition below a value to unbox.
				if(!grupos.containsKey(id_grupo)){
					grupos.put(id_grupo, 0);
				}
				
				grupos.put(id_grupo, grupos.get(id_grupo) + promocao.getQtd_dialog());
			}
		}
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

		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row keeps its holder in the tag, so findViewById runs only once per inflated
		// view.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_list_produto_promocao_itn, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Promocao itn = promocoes.get(position);

		if (itn != null) {
			// A combo shows its combo id and description; any other item shows its product code
			// and description.
			holder.cod.setText("Cod: " + (itn.getPromocaoITN().isCombo() ? itn.getPromocaoITN().getCombo().getID_COMBO() : itn.getPromocaoITN().getProduto().getCOD()));
			holder.descricao.setText(itn.getPromocaoITN().isCombo() ? itn.getPromocaoITN().getCombo().getDESCRICAO() : itn.getPromocaoITN().getProduto().getDESCRICAO());
			holder.qtdMin.setText("Qtd Min: " + itn.getPromocaoITN().getQTD_MINIMA() + "");
			
			holder.qtd.setText(itn.getQtd_dialog() + "");
			holder.estoque.setText("Est.:" +  (int)itn.getPromocaoITN().getProduto().getQTD_ATU_B() + "");
			
			// Only positive link ids show the group label and total; otherwise both labels are
			// blanked, which also clears text left from a reused row.
			if (itn.getPromocaoITN().getID_LINK() > 0 ) {
				holder.grupo.setText("Grp: " + itn.getPromocaoITN().getID_LINK());
				holder.qtdGrp.setText("Qtd Grp: " + String.valueOf(grupos.get(itn.getPromocaoITN().getID_LINK())));
			} else {
				holder.grupo.setText("");
				holder.qtdGrp.setText("");
			}

			// Both prices use the sale's table and surcharge; for a combo the regular price is the
			// combo total.
			holder.valorPor.setText("Por: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())));

			if (itn.getPromocaoITN().isCombo())
				holder.valorDe.setText("De: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())));
			else
				holder.valorDe.setText("De: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getProduto().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())));
			
			// Combos can't be stepped, so all four buttons are disabled. Other items step by the
			// sale multiple on the small buttons and by the box quantity on the large ones. They
			// are re-enabled because a recycled row may have shown a combo.
			if (itn.getPromocaoITN().isCombo()) {
				holder.btnMenos10.setText("-1");
				holder.btnMais10.setText("+1");
				
				holder.btnMais1.setEnabled(false);
				holder.btnMais10.setEnabled(false);
				holder.btnMenos1.setEnabled(false);
				holder.btnMenos10.setEnabled(false);
			}
			else {
				holder.btnMenos1.setText("-" + (int)itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA());
				holder.btnMais1.setText("+" + (int)itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA());
				holder.btnMenos10.setText("-" + itn.getPromocaoITN().getProduto().getQTD_CAIXA());
				holder.btnMais10.setText("+" + itn.getPromocaoITN().getProduto().getQTD_CAIXA());
				
				holder.btnMais1.setEnabled(true);
				holder.btnMais10.setEnabled(true);
				holder.btnMenos1.setEnabled(true);
				holder.btnMenos10.setEnabled(true);
			}

			holder.qtd.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					// Returning false for combos leaves the long press unconsumed and opens no
					// prompt.
					if (itn.getPromocaoITN().isCombo())
						return false;

					// The old quantity is read back from the label and defaults to 0 if it doesn't
					// parse.
					final int qtdAntiga = ValidacaoUtils.parseIntDef(((TextView)v).getText().toString(), 0);  


					ValidacaoUtils.exibeAlertaInputNumero(contexto, "Digite a quantidade desejada", new SGIRunnable<String>() {

						@Override
						public void run(String object) {
							int quantidade = ValidacaoUtils.parseIntDef(object, 0);
							int diferencaQtd = quantidade - qtdAntiga;

							// Example: with multiple 6 and old quantity 6, typing 10 gives 10 % 6
							// = 4, so the alert shows and nothing changes; typing 12 passes with a
							// difference of +6.
							if(quantidade % itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA() != 0.0){
								ValidacaoUtils.exibeAlerta(contexto, "A quantidade inserida deve ser multiplo de "+itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA()+".");
								return;
							}

							// Applied as a difference so that the same delta can move the group
							// total.
							itn.addQtd_dialog(diferencaQtd);

							if (itn.getPromocaoITN().getID_LINK() > 0 ) {
								int qtd = grupos.get(itn.getPromocaoITN().getID_LINK()) + (diferencaQtd);
								grupos.put(itn.getPromocaoITN().getID_LINK(), ((qtd > 0 ) ? qtd : 0));
							}
							
							holder.qtd.setText(itn.getQtd_dialog() + "");
							// Redraws every row so that other items of the same group show the new
							// group total.
							notifyDataSetChanged();

							if (onChange != null) {
								onChange.onChange();
							}
						}

					}, null, "Confirmar", "Cancelar");

					return true;
				}
			});


			holder.btnMenos1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					int multiplo =(int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA();
					
					// The click does nothing unless the quantity is at least one step.
					if (itn.getQtd_dialog() >= multiplo) {
						itn.remQtd_dialog(multiplo);
						
						if (itn.getPromocaoITN().getID_LINK() > 0 ) {
							int qtd = grupos.get(itn.getPromocaoITN().getID_LINK());
							// The group total is clamped: a group of 4 with step 6 becomes 0, not
							// -2.
							grupos.put(itn.getPromocaoITN().getID_LINK(), ((qtd > multiplo ) ? (qtd - multiplo) : 0));
						}
						
						holder.qtd.setText(itn.getQtd_dialog() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				}
			});

			holder.btnMenos10.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					int qtd_caixa = itn.getPromocaoITN().getProduto().getQTD_CAIXA();
					
					// Same rule with the box quantity: with quantity 10 and box 12, the click is
					// ignored.
					if (itn.getQtd_dialog() >= qtd_caixa) {
						itn.remQtd_dialog(qtd_caixa);
						
						if (itn.getPromocaoITN().getID_LINK() > 0 ) {
							int qtd = grupos.get(itn.getPromocaoITN().getID_LINK());
							grupos.put(itn.getPromocaoITN().getID_LINK(), ((qtd > qtd_caixa ) ? (qtd - qtd_caixa) : 0));
						}
						
						holder.qtd.setText(itn.getQtd_dialog() + "");
						notifyDataSetChanged();

						if (onChange != null) {
							onChange.onChange();
						}
					}
				}
			});
			
			holder.btnMais1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					int multiplo =(int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA();
					// Increases have no upper bound, and the group total grows by the same step.
					itn.addQtd_dialog(multiplo);
					
					if (itn.getPromocaoITN().getID_LINK() > 0 ) {
						int qtd = grupos.get(itn.getPromocaoITN().getID_LINK());
						grupos.put(itn.getPromocaoITN().getID_LINK(), (qtd + multiplo));
					}
					
					holder.qtd.setText(itn.getQtd_dialog() + "");
					notifyDataSetChanged();

					if (onChange != null) {
						onChange.onChange();
					}
				}
			});
			
			holder.btnMais10.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					int qtd_caixa = itn.getPromocaoITN().getProduto().getQTD_CAIXA();
					itn.addQtd_dialog(qtd_caixa);
					
					if (itn.getPromocaoITN().getID_LINK() > 0 ) {
						int qtd = grupos.get(itn.getPromocaoITN().getID_LINK());
						grupos.put(itn.getPromocaoITN().getID_LINK(), (qtd + qtd_caixa));
					}
					
					holder.qtd.setText(itn.getQtd_dialog() + "");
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
	 * Sums the quantities of all listed items, combos included, regardless of group.
	 */
	public int getTotal() {
		int total = 0;
		for (Promocao promocao :  promocoes){
			total += promocao.getQtd_dialog();
		}
		return total;
	}
	
	/**
	 * Builds one entry per product item, skipping combos. Each entry holds the code, the quantity,
	 * the promotion item id and that product's total across the whole list.
	 */
	public ArrayList<CodQtd> getQuantidades() {
		
		ArrayList<CodQtd> list = new ArrayList<CodQtd>();
		
		for (Promocao promocao :  promocoes){
			if (promocao.getPromocaoITN().isProduto())
				list.add(new CodQtd(promocao.getPromocaoITN().getCOD_PROD(), promocao.getQtd_dialog(), promocao.getID_PROMOCAO_ITN(), getQtdTotalProdutoNaVenda(promocao.getPromocaoITN().getCOD_PROD())));
		}
		
		Collections.sort(list, new Comparator<CodQtd>() {
			
			@Override
			public int compare(CodQtd qtd, CodQtd qtd1) {
				// Sorts by quantity ascending; Collections.sort is stable, so equal quantities
				// keep list order.
				return Integer.compare(qtd.qtd, qtd1.qtd);
			}
		});
		
		return list;
    }
	
	public boolean valida(Context context, ArrayList<CodQtd> cq ) {
		return validaProdutos(context, cq);
	}
	
	/**
	 * Skips zero quantities and fails at the first code seen a second time, loading that product's
	 * description from the database for the alert. Example: A(3), B(0), A(2) fails on the second
	 * A, while A(3), A(0) passes.
	 */
	private boolean validaProdutos(Context context, ArrayList<CodQtd> cq) {
		
		ArrayList<String> listaProdutos = new ArrayList<String>();
		for (CodQtd  qtd: cq) {
			
			if (qtd.qtd == 0)
				continue;
			
			if (!listaProdutos.contains(qtd.cod))
				listaProdutos.add(qtd.cod);
			else {
				ValidacaoUtils.exibeAlertaObrigatorio(context, "O Produto '" + new DBProduto().getProdutoPorCodigo(qtd.cod).getDESCRICAO() + "' está associado a duas ou mais promoções. Favor verificar.");
				return false;
			}
				
		}
		
		return true;
	}
	
	/**
	 * Adds up every product item with this code, so each getQuantidades entry carries the
	 * product's total even when it is split across promotions.
	 */
	private int getQtdTotalProdutoNaVenda(String codProd) {
		int num = 0;
		for (Promocao promocao :  promocoes) {
			
			if (promocao.getPromocaoITN().isProduto()) {
				if (promocao.getPromocaoITN().getCOD_PROD().equals(codProd)) {
					num += promocao.getQtd_dialog();
				}
			}
		}
		return num;
	}

	/**
	 * Holds the row's views so they are looked up once per inflated row.
	 */
	public class ViewHolder {

		TextView descricao, cod, grupo, qtdGrp, valorDe, valorPor, qtdMin, qtd, estoque;
		Button btnMais1, btnMais10, btnMenos1, btnMenos10;

		public ViewHolder(View view) {

			descricao = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_desc_prod);
			cod = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_cod);
			grupo = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_grupo);
			qtdGrp = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd_grupo);
			qtdMin = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd_min);
			qtd = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd);
			estoque = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_estoque);
			valorDe = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_valor_de);
			valorPor = (TextView) view.findViewById(R.id.tv_list_item_produto_promocao_itn_valor_por);

			btnMais1 = (Button) view.findViewById(R.id.btn_list_item_produto_promocao_itn_mais1);
			btnMais10 = (Button) view.findViewById(R.id.btn_list_item_produto_promocao_itn_mais10);
			btnMenos1 = (Button) view.findViewById(R.id.btn_list_item_produto_promocao_itn_menos1);
			btnMenos10 = (Button) view.findViewById(R.id.btn_list_item_produto_promocao_itn_menos10);
		}
	}

}
