/*
 * Lists the products required by a volume discount so the seller can set how many of each go into
 * the sale, and reports the resulting total and per-product quantities. The constructor takes the
 * price table, table surcharge, value-or-quantity mode and discount ID from the Venda and
 * DescontoVolume, and keeps the product list returned by the discount. getView binds each
 * AgrupProd to a recycled row, and every button or typed quantity changes that AgrupProd's sale
 * quantity, redraws the list and fires the optional OnChange listener. getTotal and getQuantidades
 * then read those same AgrupProd objects, so they reflect every change made through the rows.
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
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterProdutosRequisitadosBonificacaoVolume2 extends BaseAdapter {

    private Context contexto;
    private int tabela;
    private double acreTabela;
    private ArrayList<AgrupProd> produtos;
    /**
     * Set by getView each time a row is bound, either from a fresh inflate or from the recycled
     * view's tag.
     */
    ViewHolder holder;

    /**
     * Chooses what getTotal sums: true multiplies each quantity by its table price, false adds the
     * plain quantities.
     */
    private boolean isValor;
    private int idDescontoVolume;


    /**
     * Optional callback run after each quantity change made through a row; while null, changes
     * only update the list.
     */
    private OnChange onChange;

    public void setOnChangeListener(OnChange onChange) {
        this.onChange = onChange;
    }

    public interface OnChange {
        void onChange();
    }

    /**
     * Table and surcharge are read once here, so later changes to the Venda do not alter the
     * prices shown or summed by this adapter.
     */
    public ItemListAdapterProdutosRequisitadosBonificacaoVolume2(Context context, DescontoVolume descontoVolume, Venda venda) {
        contexto = context;
        produtos = descontoVolume.getProdutosRequisitados();
        tabela = venda.getTABELA();
        acreTabela = venda.getACRE_TABELA();
        isValor = descontoVolume.isValor();
        idDescontoVolume = descontoVolume.getID_DESCONTO_VOLUME();
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public AgrupProd getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so an ID only identifies a product while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Views are inflated and looked up only for a new row; a recycled row carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_list_produtos_requisitados_bonificacao_volume, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AgrupProd prod = produtos.get(position);
        // A null entry leaves the recycled row showing whatever it was last bound to.
        if (prod != null) {
            holder.cod.setText(prod.getCOD_PROD());
            holder.descricao.setText(prod.getDesc_produto());
            holder.qtd.setText("" + prod.getQtd_na_venda());
            holder.preco.setText("" + ValidacaoUtils.formatoMoedaSemChifrao(prod.getProduto().getPrecoPorTabela(tabela, acreTabela)));
            holder.estoque.setText("" + prod.getQtd_atu_b());

            // The small buttons step by the product's sales multiple truncated to int, and the
            // large ones by its box quantity; the labels show those steps, e.g. a multiple of 6
            // gives -6 and +6.
            holder.btnMenos1.setText("-" + (int) prod.getProduto().getMULTIPLO_VENDA());
            holder.btnMais1.setText("+" + (int) prod.getProduto().getMULTIPLO_VENDA());
            holder.btnMenos10.setText("-" + prod.getProduto().getQTD_CAIXA());
            holder.btnMais10.setText("+" + prod.getProduto().getQTD_CAIXA());

            // A long press opens a numeric prompt; the typed value replaces the current one by
            // adding its difference from the displayed quantity, e.g. shown 6 and typed 12 adds 6.
            holder.qtd.setOnLongClickListener(view -> {
                // Text that does not parse is read through parseIntDef with 0 as its fallback.
                int qtdAntiga = ValidacaoUtils.parseIntDef( ((TextView) view).getText().toString() , 0 );
                ValidacaoUtils.exibeAlertaInputNumero(contexto, "Digite a quantidade desejada", new SGIRunnable<String>() {
                    @Override
                    public void run(String qtd) {
                        int qtdNova = ValidacaoUtils.parseIntDef( qtd , 0);
                        int qtdsomar = qtdNova - qtdAntiga;

                        // Only a multiple of the sales multiple is accepted, e.g. with a multiple
                        // of 4, typing 12 passes while 10 shows the alert and leaves the quantity
                        // untouched.
                        if (qtdNova % prod.getProduto().getMULTIPLO_VENDA() == 0.0)
                        {
                            prod.addQtd_na_venda(qtdsomar);

                            holder.qtd.setText("" + prod.getQtd_na_venda());
                            notifyDataSetChanged();
                            if (onChange != null) onChange.onChange();
                        } else {
                            ValidacaoUtils.exibeAlerta(contexto, "A quantidade inserida deve ser multiplo de "+prod.getProduto().getMULTIPLO_VENDA()+".");
                        }
                    }
                },null, "Confirmar", "Cancelar");
                return  true;
            });

            // Each button changes the AgrupProd quantity first, then rewrites the field, redraws
            // the list and notifies the listener, so the listener already sees the new value.
            holder.btnMenos1.setOnClickListener(view -> {
                prod.remQtd_na_venda((int) prod.getProduto().getMULTIPLO_VENDA());
                holder.qtd.setText("" + prod.getQtd_na_venda());
                notifyDataSetChanged();
                if (onChange != null) onChange.onChange();
            });

            holder.btnMenos10.setOnClickListener(view -> {
                prod.remQtd_na_venda(prod.getProduto().getQTD_CAIXA());
                holder.qtd.setText("" + prod.getQtd_na_venda());
                notifyDataSetChanged();
                if (onChange != null) onChange.onChange();
            });

            holder.btnMais1.setOnClickListener(view -> {
                prod.addQtd_na_venda((int) prod.getProduto().getMULTIPLO_VENDA());
                holder.qtd.setText("" + prod.getQtd_na_venda());
                notifyDataSetChanged();
                if (onChange != null) onChange.onChange();
            });

            holder.btnMais10.setOnClickListener(view -> {
                prod.addQtd_na_venda(prod.getProduto().getQTD_CAIXA());
                holder.qtd.setText("" + prod.getQtd_na_venda());
                notifyDataSetChanged();
                if (onChange != null) onChange.onChange();
            });

        }
        return convertView;
    }

    /**
     * Example: quantities 3 and 2 priced 2.50 and 4.00 give 15.5 in value mode and 5 in quantity
     * mode.
     */
    public double getTotal() {
        double total = 0.0;
        for (AgrupProd ponteiro : produtos) {
            if (isValor) {
                total += ponteiro.getQtd_na_venda() * ponteiro.getProduto().getPrecoPorTabela(tabela, acreTabela);
            } else {
                total += ponteiro.getQtd_na_venda();
            }
        }
        return total;
    }

    public int getIdDescontoVolume() {
        return idDescontoVolume;
    }

    /**
     * One entry per product in list order, including products at zero; each quantity is cast to
     * int.
     */
    public ArrayList<CodQtd> getQuantidades(){
        ArrayList<CodQtd> quantidades = new ArrayList<>();
        for (AgrupProd agrupProd : produtos) {
            quantidades.add(new CodQtd(agrupProd.getCOD_PROD(),(int) agrupProd.getQtd_na_venda()));
        }
        return quantidades;
    }

    /**
     * Caches a row's child views so getView does not search the layout again when the row is
     * recycled.
     */
    public class ViewHolder {
        TextView cod;
        TextView descricao;
        TextView qtd;
        TextView preco;
        TextView estoque;

        Button btnMais10;
        Button btnMenos10;
        Button btnMais1;
        Button btnMenos1;

        public ViewHolder(View view) {
            cod = view.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_cod);
            descricao = view.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_desc_produto);
            qtd = view.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_qtd);
            preco = view.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_preco);
            estoque = view.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_est);

            btnMais1 = view.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais1);
            btnMais10 = view.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10);
            btnMenos1 = view.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_menos1);
            btnMenos10 = view.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_menos10);
        }

    }

}
