/*
 * Backs a list of products that a volume bonus requires, each row showing code, description,
 * quantity, table price and stock, with buttons that move the quantity by the sale multiple or by
 * the box quantity. Unlike the bonus list, increases here face no cap and no company setting. A
 * long press on the quantity opens a numeric prompt and applies the typed value only when it is a
 * multiple of the sale multiple. Every change redraws the list and runs the optional OnChange
 * listener, and getTotal, getQuantidades and getIdDescontoVolume expose the result.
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
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterProdutosRequisitadosBonificacaoVolume extends BaseAdapter {

    private ArrayList<AgrupProd> produtos;
    private Context contexto;
    private int tabela;
    private double acreTabela;
    private int idDescontoVolume;
    /**
     * Optional callback run after any quantity change; while null, changes go unreported.
     */
    private OnChange onChange;

    public void setOnChangeListener(OnChange onChange) {
        this.onChange = onChange;
    }

    public interface OnChange {
        void onChange();
    }

    /**
     * Takes the product list, price table and surcharge directly instead of reading them from a
     * sale.
     */
    public ItemListAdapterProdutosRequisitadosBonificacaoVolume(Context contexto, ArrayList<AgrupProd> lista, int tabela, double acreTabela) {
        this.produtos = lista;
        this.contexto = contexto;
        this.tabela = tabela;
        this.acreTabela = acreTabela;
        this.idDescontoVolume = idDescontoVolume;
    }

    /**
     * Reads the required products and the discount id from the junction's volume bonus, and the
     * table and surcharge from the sale.
     */
    public ItemListAdapterProdutosRequisitadosBonificacaoVolume(Context contexto, JuncaoAcaoPromocional juncao, Venda venda) {
        this.contexto = contexto;
        this.produtos = juncao.getBonificacaoVolume().getProdutosRequisitados();
        this.tabela = venda.getTABELA();
        this.acreTabela = venda.getACRE_TABELA();
        this.idDescontoVolume = juncao.getBonificacaoVolume().getID_DESCONTO_VOLUME();
    }

    @Override
    public int getCount() {
        return this.produtos.size();
    }

    @Override
    public AgrupProd getItem(int arg0) {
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
            this.cod = (TextView) v.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_cod);
            this.descricao = (TextView) v.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_desc_produto);
            this.qtd = (TextView) v.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_qtd);
            this.preco = (TextView) v.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_preco);
            this.estoque = (TextView) v.findViewById(R.id.tv_list_produtos_requisitados_bonificacao_volume_est);
            this.btnMais1 = (Button) v.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais1);
            this.btnMais10 = (Button) v.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_mais10);
            this.btnMenos1 = (Button) v.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_menos1);
            this.btnMenos10 = (Button) v.findViewById(R.id.btn_list_produtos_requisitados_bonificacao_volume_menos10);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates only when no recycled view is offered, and caches the holder in the tag for
        // reuse.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.item_list_produtos_requisitados_bonificacao_volume, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final AgrupProd obj = produtos.get(position);

        if (obj != null) {

            holder.cod.setText(obj.getCOD_PROD());
            holder.descricao.setText(obj.getDesc_produto());
            holder.qtd.setText("" + obj.getQtd_na_venda());
            holder.preco.setText("" + ValidacaoUtils.formatoMoedaSemChifrao(obj.getProduto().getPrecoPorTabela(tabela, acreTabela)));
            holder.estoque.setText("" + obj.getQtd_atu_b());
            // The button labels show the steps the buttons apply: the sale multiple truncated to
            // int, and the box quantity.
            holder.btnMenos1.setText("-" + (int) obj.getProduto().getMULTIPLO_VENDA());
            holder.btnMais1.setText("+" + (int) obj.getProduto().getMULTIPLO_VENDA());
            holder.btnMenos10.setText("-" + obj.getProduto().getQTD_CAIXA());
            holder.btnMais10.setText("+" + obj.getProduto().getQTD_CAIXA());


            holder.qtd.setOnLongClickListener(view -> {
                // The old quantity is read from the text on screen, falling back to 0 when it does
                // not parse, and the dialog later applies only the difference from it.
                final int qtdAntiga = ValidacaoUtils.parseIntDef(((TextView) view).getText().toString(), 0);
                ValidacaoUtils.exibeAlertaInputNumero(contexto, "Digite a quantidade desejada", new SGIRunnable<String>() {
                    @Override
                    public void run(String s) {
                        int qtd = ValidacaoUtils.parseIntDef(s, 0);
                        // Only the difference is added. With 12 shown and a multiple of 6, typing
                        // 18 adds 6, while typing 20 fails the multiple check and raises an alert
                        // with nothing changed. An empty entry parses to 0, passes the check and
                        // adds -12.
                        int qtdDif = qtd - qtdAntiga;
                        if (qtd % obj.getProduto().getMULTIPLO_VENDA() == 0) {
                            obj.addQtd_na_venda(qtdDif);
                            holder.qtd.setText("" + obj.getQtd_na_venda());
                            // Redrawing rebinds all visible rows from the products before the
                            // listener is told.
                            notifyDataSetChanged();
                            if(onChange != null){
                                onChange.onChange();
                            }
                        } else{
                            ValidacaoUtils.exibeAlerta(contexto, "A quantidade inserida deve ser multiplo de "+obj.getProduto().getMULTIPLO_VENDA()+".");
                        }
                    }
                }, null,"Confirmar","Cancelar");

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });

            // The minus steps always use the sale multiple or the box, with no company setting
            // consulted.
            holder.btnMenos1.setOnClickListener(v -> {
                obj.remQtd_na_venda((int) obj.getProduto().getMULTIPLO_VENDA());
                holder.qtd.setText("" + obj.getQtd_na_venda());
                notifyDataSetChanged();
                if(onChange != null){
                    onChange.onChange();
                }
            });

            holder.btnMenos10.setOnClickListener(v -> {
                obj.remQtd_na_venda(obj.getProduto().getQTD_CAIXA());
                holder.qtd.setText("" + obj.getQtd_na_venda());
                notifyDataSetChanged();
                if(onChange != null){
                    onChange.onChange();
                }
            });


            // Increases add the step without checking getTotal against any limit.
            holder.btnMais1.setOnClickListener(v -> {
                obj.addQtd_na_venda((int) obj.getProduto().getMULTIPLO_VENDA());
                holder.qtd.setText("" + obj.getQtd_na_venda());
                notifyDataSetChanged();
                if(onChange != null){
                    onChange.onChange();
                }
            });

            holder.btnMais10.setOnClickListener(v -> {
                obj.addQtd_na_venda(obj.getProduto().getQTD_CAIXA());
                holder.qtd.setText("" + obj.getQtd_na_venda());
                notifyDataSetChanged();
                if(onChange != null){
                    onChange.onChange();
                }
            });
        }

        return convertView;
    }

    /**
     * Sums the plain quantities of all products with no price weighting, and returns 0 for an
     * empty list.
     */
    public int getTotal() {
        int total = 0;
        for (AgrupProd p : produtos) {
            total += p.getQtd_na_venda();
        }
        return total;
    }

    public int getIdDescontoVolume() {
        return idDescontoVolume;
    }

    /**
     * Returns a new list of code and quantity pairs, one per product in adapter order, with each
     * quantity cast to int.
     */
    public ArrayList<CodQtd> getQuantidades() {
        ArrayList<CodQtd> qtds = new ArrayList<>();
        for (AgrupProd p : produtos) {
            qtds.add(new CodQtd(p.getCOD_PROD(), (int) p.getQtd_na_venda()));
        }
        return qtds;
    }

}
