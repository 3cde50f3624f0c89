/*
 * Backs a list of bonus products for one volume discount, where each row shows code, description,
 * quantity, stock and table price and offers four buttons that move that product's quantity down
 * or up. The steps are the product's sale multiple (or 1 when the company setting disregards
 * multiples) and the box quantity. Increases are refused when the company validates promotional
 * quantities and the new getTotal would pass the discount's group total, counted in units or, for
 * value discounts, in money. After each change the list is redrawn and the optional OnChange
 * listener runs, and getQuantidades and getIdDescontoVolume let the caller read the result.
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
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterProdutosBonificadosBonificacaoVolume2 extends BaseAdapter {

    private ArrayList<DescontoVolumeProd> produtos;
    private Context contexto;
    private int tabela;
    private int totalAgrupador;
    private double acreTabela;
    private boolean isValor;
    private int idDescontoVolume;
    /**
     * Optional callback run after any button changes a quantity; while null, changes go
     * unreported.
     */
    private OnChange onChange;

    public void setOnChangeListener(OnChange onChange) {
        this.onChange = onChange;
    }

    public interface OnChange {
        void onChange();
    }

    /**
     * Reads the group total, value mode and id from the discount once, as primitives, so later
     * changes to those on the discount are not seen here.
     */
    public ItemListAdapterProdutosBonificadosBonificacaoVolume2(Context contexto, DescontoVolume desconto, Venda venda) {
        this.contexto = contexto;
        this.produtos = desconto.getProdutosBonificados();
        // The price table comes from the global sale, while the surcharge comes from the sale
        // passed in; both feed every price and every value check below.
        this.tabela = Global.getGlobal().venda.getTABELA();
        // The group total is narrowed to int, dropping any fraction, so 150.9 becomes a cap of
        // 150.
        this.totalAgrupador = (int) desconto.getTotal_agrupador();
        this.acreTabela = venda.getACRE_TABELA();
        this.isValor = desconto.isValor();
        this.idDescontoVolume = desconto.getID_DESCONTO_VOLUME();
    }

    @Override
    public int getCount() {
        return this.produtos.size();
    }

    @Override
    public DescontoVolumeProd getItem(int arg0) {
        return this.produtos.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    ViewHolder holder;

    public class ViewHolder {
        TextView cod;
        TextView descricao;
        TextView qtd;
        TextView preco;
        TextView estoque;
        Button btnMenos1;
        Button btnMenos10;
        Button btnMais1;
        Button btnMais10;

        public ViewHolder(View v) {
            this.cod = v.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_cod);
            this.descricao = v.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_desc_produto);
            this.qtd = v.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_qtd);
            this.preco = v.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_preco);
            this.estoque = v.findViewById(R.id.tv_list_produtos_bonificados_bonificacao_volume_est);
            this.btnMais1 = v.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais1);
            this.btnMais10 = v.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_mais10);
            this.btnMenos1 = v.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_menos1);
            this.btnMenos10 = v.findViewById(R.id.btn_list_produtos_bonificados_bonificacao_volume_menos10);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated only when no recycled view is offered, and its holder is stored as
        // the tag so that reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.item_list_produtos_bonificados_bonificacao_volume, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final DescontoVolumeProd obj = produtos.get(position);

        if (obj != null) {


            holder.cod.setText(obj.getCOD_PROD());
            holder.descricao.setText(obj.getDesc_produto());
            holder.qtd.setText("" + obj.getQtd_na_venda());
            // Stock is cast to int, so 7.8 in stock shows as 7.
            holder.estoque.setText("" + (int) obj.getProduto().getQTD_ATU_B());
            holder.preco.setText("" + ValidacaoUtils.formatoMoedaSemChifrao(obj.getProduto().getPrecoPorTabela(tabela, acreTabela)));
            // The button labels show the steps the buttons apply: the sale multiple truncated to
            // int, and the box quantity.
            holder.btnMenos1.setText("-" + (int) obj.getProduto().getMULTIPLO_VENDA());
            holder.btnMais1.setText("+" + (int) obj.getProduto().getMULTIPLO_VENDA());
            holder.btnMenos10.setText("-" + obj.getProduto().getQTD_CAIXA());
            holder.btnMais10.setText("+" + obj.getProduto().getQTD_CAIXA());


            // Decreases check no cap, and their step matches btnMais1: 1 when the company
            // disregards multiples, else the sale multiple.
            holder.btnMenos1.setOnClickListener(v -> {
                if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo()) {
                    obj.remQtd_na_venda(1);
                } else {
                    obj.remQtd_na_venda((int) obj.getProduto().getMULTIPLO_VENDA());
                }
                holder.qtd.setText("" + obj.getQtd_na_venda());
                // Redrawing the list rebinds every visible row from the product objects, and then
                // the listener lets the screen react to the new totals.
                notifyDataSetChanged();
                if (onChange != null) {
                    onChange.onChange();
                }
            });

            // Removes a whole box whatever the multiple setting is.
            holder.btnMenos10.setOnClickListener(v -> {
                obj.remQtd_na_venda(obj.getProduto().getQTD_CAIXA());
                holder.qtd.setText("" + obj.getQtd_na_venda());
                notifyDataSetChanged();
                if (onChange != null) {
                    onChange.onChange();
                }
            });

            holder.btnMais1.setOnClickListener(v -> {
                // The cap applies only when the company validates promotional quantities. The step
                // is allowed only if the total after adding stays within it: total 4, cap 10 and
                // multiple 6 may step, total 5 may not.
                if ((getTotal() + (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() ? 1 : (int) obj.getProduto().getMULTIPLO_VENDA()) * (isValor ? obj.getProduto().getPrecoPorTabela(tabela, acreTabela) : 1)) <= totalAgrupador || !Global.getGlobal().getEmpresa().validaQuantidadeAcaoPromocionalAoBonificar()) {
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo()) {
                        obj.addQtd_na_venda(1);
                    } else {
                        obj.addQtd_na_venda((int) obj.getProduto().getMULTIPLO_VENDA());
                    }
                    holder.qtd.setText("" + obj.getQtd_na_venda());
                    notifyDataSetChanged();
                    if (onChange != null) {
                        onChange.onChange();
                    }
                }
            });

            holder.btnMais10.setOnClickListener(v -> {
                // Box step: in value mode the box adds its quantity times the table price. With a
                // total of 100 and a box of 12 at 5.00 the new total is 160, allowed under a cap
                // of 200 and refused under 150. When the company does not validate promotional
                // quantities, the step always goes through.
                if ((getTotal() + (isValor ? obj.getProduto().getQTD_CAIXA() * obj.getProduto().getPrecoPorTabela(tabela, acreTabela) : obj.getProduto().getQTD_CAIXA())) <= totalAgrupador || !Global.getGlobal().getEmpresa().validaQuantidadeAcaoPromocionalAoBonificar()) {
                    obj.addQtd_na_venda(obj.getProduto().getQTD_CAIXA());
                    holder.qtd.setText("" + obj.getQtd_na_venda());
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
     * Sums the quantities or, when the discount is by value, quantity times table price. The
     * running sum is kept as a double and narrowed to int only when returned, so 3 units at 2.50
     * add 7.5.
     */
    public int getTotal() {
        double total = 0;
        for (DescontoVolumeProd p : produtos) {
            if (isValor) {
                total += p.getQtd_na_venda() * p.getProduto().getPrecoPorTabela(tabela, acreTabela);
            } else {
                total += p.getQtd_na_venda();
            }
        }
        // Truncation drops the fraction, so a sum of 12.9 returns 12, and the cap checks compare
        // against that value.
        return (int) total;
    }

    /**
     * Builds a fresh list with one code and quantity pair per product, in adapter order, zero
     * quantities included.
     */
    public ArrayList<CodQtd> getQuantidades() {
        ArrayList<CodQtd> qtds = new ArrayList<>();
        for (DescontoVolumeProd p : produtos) {
            qtds.add(new CodQtd(p.getCOD_PROD(), p.getQtd_na_venda()));
        }
        return qtds;
    }

    /**
     * Discount id copied in the constructor, so the caller can tie the quantities to their
     * discount.
     */
    public int getIdDescontoVolume() {
        return idDescontoVolume;
    }
}
