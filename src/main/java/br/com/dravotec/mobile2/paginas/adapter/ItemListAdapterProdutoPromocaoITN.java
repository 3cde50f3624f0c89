/*
 * Lists the promotion items of a sale, one row per item, and lets the user change each item's
 * chosen quantity with four step buttons or a typed value on long press. Each row shows the code,
 * description, minimum quantity, stock and two prices worked out from the sale's TABELA and
 * ACRE_TABELA. The grupos map holds a running quantity total per ID_LINK. Every change adjusts the
 * item, updates that map, calls notifyDataSetChanged and then the optional OnChange listener.
 * getQuantidades builds the product entries that valida checks for one product chosen in more than
 * one promotion.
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
import java.util.HashMap;

public class ItemListAdapterProdutoPromocaoITN extends BaseAdapter {

    private ArrayList<Promocao> promocoes;
    /**
     * Reassigned on every getView call to the holder of the row being bound; the click listeners
     * read this field at the moment they run.
     */
    ViewHolder holder;
    private Context contexto;
    private Venda venda;
    /**
     * Maps each ID_LINK to the sum of getQtd_dialog over the items carrying that link. For
     * example, two items with link 3 holding 2 and 4 give {3: 6}.
     */
    private HashMap<Integer, Integer> grupos;
    /**
     * Optional callback; when null, quantity changes are not reported outside the adapter.
     */
    private OnChange onChange;

    /**
     * Replaces any listener set before; passing null turns notification off.
     */
    public void setOnChangeListener(OnChange onChange){
        this.onChange = onChange;
    }

    /**
     * construtora; soma as quantidades iniciais de cada grupo (ID_LINK)
     */
    public ItemListAdapterProdutoPromocaoITN(Context contexto, ArrayList<Promocao> promocoes, Venda venda) {
        // Keeps the caller's list itself, so quantity changes made through the rows are visible to
        // whoever holds the same list.
        this.promocoes = promocoes;
        this.contexto = contexto;
        this.venda = venda;

        grupos = new HashMap<>();
        for (Promocao p : promocoes) {
            int id_link = p.getPromocaoITN().getID_LINK();
            // Link 0 means the item belongs to no group, so it gets no entry in the map.
            if (id_link == 0) {
                continue;
            }
            // Seeds the entry with 0 so the read on the next step never unboxes a missing value.
            if (!grupos.containsKey(id_link)) {
                grupos.put(id_link, 0);
            }

            grupos.put(id_link, grupos.get(id_link) + p.getQtd_dialog());

        }

    }

    @Override
    public long getItemId(int posicao) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return posicao;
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
    public View getView(final int posicao, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates and caches the subviews only for a new row; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_produto_promocao_itn, null);

            // realizando o Hold
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that every listener attached below acts on the item of this position.
        final Promocao itn = promocoes.get(posicao);

        if (itn != null) {

            // Combos show their ID_COMBO, products their product COD.
            holder.cod.setText("Cod: " + (itn.getPromocaoITN().isCombo() ? (itn.getPromocaoITN().getCombo().getID_COMBO()) : (itn.getPromocaoITN().getProduto().getCOD())));
            holder.descricao.setText(itn.getPromocaoITN().isCombo() ? itn.getPromocaoITN().getCombo().getDESCRICAO() : itn.getPromocaoITN().getProduto().getDESCRICAO());
            holder.qtdMin.setText("Qtd Min: " + (itn.getPromocaoITN().getQTD_MINIMA()));
            holder.qtd.setText(itn.getQtd_dialog() + "");
            // Stock is cast to int, so any fractional part is dropped from the display.
            holder.estoque.setText("Est.:" + (int) itn.getPromocaoITN().getProduto().getQTD_ATU_B());

            // Both branches set text because a recycled row would otherwise keep the group labels
            // of the item it showed before.
            if (itn.getPromocaoITN().getID_LINK() > 0) {
                holder.grupo.setText("Grp: " + itn.getPromocaoITN().getID_LINK());
                holder.qtdGrp.setText("Qtd Grp: " + grupos.get(itn.getPromocaoITN().getID_LINK()));
            } else {
                holder.grupo.setText("");
                holder.qtdGrp.setText("");

            }

            // "Por" is the item's own price for the sale's table. "De" is the combo total for
            // combos and the product's table price for products, both computed with the same table
            // and surcharge.
            holder.valorPor.setText("Por: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())));
            if (itn.getPromocaoITN().isCombo()) {
                holder.valorDe.setText("De: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())));
            } else {
                holder.valorDe.setText("De: " + ValidacaoUtils.formatoMoeda(itn.getPromocaoITN().getProduto().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())));
            }

            // Combos get fixed ±1 labels and all four buttons disabled. The else branch re-enables
            // them because the row may be recycled from a combo.
            if (itn.getPromocaoITN().isCombo()) {
                holder.btnMenos10.setText("-1");
                holder.btnMais10.setText("+1");

                holder.btnMais1.setEnabled(false);
                holder.btnMais10.setEnabled(false);
                holder.btnMenos1.setEnabled(false);
                holder.btnMenos10.setEnabled(false);
            } else {
                // The ±1 buttons step by MULTIPLO_VENDA and the ±10 buttons by QTD_CAIXA. With a
                // multiple of 6 and a box of 24, the labels read -6, +6, -24 and +24.
                holder.btnMenos1.setText("-" + (int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA());
                holder.btnMais1.setText("+" + (int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA());
                holder.btnMenos10.setText("-" + (itn.getPromocaoITN().getProduto().getQTD_CAIXA()));
                holder.btnMais10.setText("+" + (itn.getPromocaoITN().getProduto().getQTD_CAIXA()));

                holder.btnMais1.setEnabled(true);
                holder.btnMais10.setEnabled(true);
                holder.btnMenos1.setEnabled(true);
                holder.btnMenos10.setEnabled(true);
            }

            // A long press on the quantity opens a number prompt; for combos it returns false and
            // nothing is handled.
            holder.qtd.setOnLongClickListener(view -> {
                if(itn.getPromocaoITN().isCombo())
                    return false;
                // The old quantity is read back from the displayed text, falling back to 0.
                int qtdAntiga = ValidacaoUtils.parseIntDef(((TextView) view).getText().toString(), 0);
                ValidacaoUtils.exibeAlertaInputNumero(contexto, "Digite a quantidade desejada", new SGIRunnable<String>() {
                    @Override
                    public void run(String response) {
                        int novaQtd = ValidacaoUtils.parseIntDef(response, 0);
                        int diferenca = novaQtd - qtdAntiga;
                        // Only multiples of MULTIPLO_VENDA are accepted. With a multiple of 6 and
                        // an old value of 12, typing 20 is rejected (20 % 6 = 2), while typing 18
                        // adds a difference of 6. Text that does not parse becomes 0, which passes
                        // and clears the item.
                        if(novaQtd % itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA() != 0){
                            ValidacaoUtils.exibeAlerta(contexto, "A quantidade inserida deve ser multiplo de " + itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA() + ".");
                            return;
                        }
                        itn.addQtd_dialog(diferenca);

                        // The group total moves by the same difference but is clamped at 0.
                        if (itn.getPromocaoITN().getID_LINK() > 0) {
                            int novoValor = grupos.get(itn.getPromocaoITN().getID_LINK()) + diferenca;
                            grupos.put(itn.getPromocaoITN().getID_LINK(), novoValor > 0? novoValor : 0);
                        }
                        holder.qtd.setText("" + itn.getQtd_dialog());
                        // Redraws all rows so the other members of the same group show the new
                        // "Qtd Grp" total.
                        notifyDataSetChanged();
                        if(onChange != null)
                            onChange.onChange();
                    }
                }, null, "Confirmar", "Cancelar");
                // Returning true consumes the long press.
                return true;
            });

            holder.btnMenos1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int multiplo = (int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA();
                    // Subtracts only when at least one full step remains, so the quantity never
                    // goes negative. With a quantity of 4 and a multiple of 6 the click does
                    // nothing.
                    if (itn.getQtd_dialog() >= multiplo) {
                        itn.remQtd_dialog(multiplo);

                        if (itn.getPromocaoITN().getID_LINK() > 0) {

                            int qtdLink = grupos.get(itn.getPromocaoITN().getID_LINK());
                            // The group total is clamped the same way. A total of 6 minus a
                            // multiple of 6 becomes 0, as does any total at or below the step.
                            grupos.put(itn.getPromocaoITN().getID_LINK(), qtdLink > multiplo ? qtdLink - multiplo : 0);
                        }

                        holder.qtd.setText("" + itn.getQtd_dialog());
                        notifyDataSetChanged();
                        if(onChange != null)
                            onChange.onChange();
                    }
                }
            });

            holder.btnMenos10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int qtd = itn.getPromocaoITN().getProduto().getQTD_CAIXA();
                    // Same rule as the minus-multiple button, using the box quantity as the step.
                    if (itn.getQtd_dialog() >= qtd) {
                        itn.remQtd_dialog(qtd);

                        if (itn.getPromocaoITN().getID_LINK() > 0) {

                            int qtdLink = grupos.get(itn.getPromocaoITN().getID_LINK());
                            // Clamps the group total at 0 when it is not larger than the box
                            // quantity.
                            grupos.put(itn.getPromocaoITN().getID_LINK(), qtdLink > qtd ? qtdLink - qtd : 0);
                        }

                        holder.qtd.setText("" + itn.getQtd_dialog());
                        notifyDataSetChanged();
                        if(onChange != null)
                            onChange.onChange();
                    }
                }
            });

            holder.btnMais1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int multiplo = (int) itn.getPromocaoITN().getProduto().getMULTIPLO_VENDA();
                    // Increasing has no upper bound here; stock is only displayed, never checked.
                    itn.addQtd_dialog(multiplo);

                    if (itn.getPromocaoITN().getID_LINK() > 0) {
                        int qtdLink = grupos.get(itn.getPromocaoITN().getID_LINK());
                        // Keeps the group total in step with the item. The entry exists because
                        // the constructor seeded every positive link.
                        grupos.put(itn.getPromocaoITN().getID_LINK(), qtdLink + multiplo);
                    }
                    holder.qtd.setText("" + itn.getQtd_dialog());
                    notifyDataSetChanged();
                    if(onChange != null)
                        onChange.onChange();
                }
            });

            holder.btnMais10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int qtdCaixa = itn.getPromocaoITN().getProduto().getQTD_CAIXA();
                    // Adds one full box to the item and to its group total.
                    itn.addQtd_dialog(qtdCaixa);

                    if (itn.getPromocaoITN().getID_LINK() > 0) {
                        int qtdLink = grupos.get(itn.getPromocaoITN().getID_LINK());
                        grupos.put(itn.getPromocaoITN().getID_LINK(), qtdLink + qtdCaixa);
                    }
                    holder.qtd.setText("" + itn.getQtd_dialog());
                    notifyDataSetChanged();
                    if(onChange != null)
                        onChange.onChange();
                }
            });

        }

        return convertView;
    }

    /**
     * Sums the chosen quantities of every row, combos and zero rows included.
     */
    public int getTotal(){
        int total = 0;
        for(Promocao p : promocoes){
            total += p.getQtd_dialog();
        }
        return total;
    }

    /**
     * Only product rows contribute. Each CodQtd carries the product code, this row's quantity, the
     * promotion item id and the total of that product across all rows.
     */
    public ArrayList<CodQtd> getQuantidades(){
        ArrayList<CodQtd> retorno = new ArrayList<>();
        for(Promocao p : promocoes){
            if(p.getPromocaoITN().isProduto())
                retorno.add(new CodQtd(p.getPromocaoITN().getCOD_PROD(), p.getQtd_dialog(), p.getID_PROMOCAO_ITN(), getQtdTotalProdutoNaVenda(p.getPromocaoITN().getCOD_PROD())));
        }

        // Sorted by quantity in ascending order, so zero entries come first.
        Collections.sort(retorno, (codQtd, t1) -> Integer.compare(codQtd.qtd, t1.qtd));

        return retorno;
    }

    /**
     * Returns false as soon as the product check fails; that check has already shown the alert.
     */
    public boolean valida(Context contexto, ArrayList<CodQtd> quantidades){
        if(!validaProdutos(contexto, quantidades)) return false;
        return true;
    }

    /**
     * Entries with a quantity of 0 are ignored, and the second nonzero entry for the same code
     * fails. Product X at 6 in one promotion and 12 in another fails; X at 0 and 12 passes. The
     * message looks up the product description through DBProduto.
     */
    private boolean validaProdutos(Context contexto, ArrayList<CodQtd> quantidades) {
        ArrayList<String> produtosJaSelecionados = new ArrayList<>();

        for (CodQtd qtd : quantidades) {
            //Pula os itens com 0.
            if(qtd.qtd == 0)
                continue;
            if (!produtosJaSelecionados.contains(qtd.cod))
                produtosJaSelecionados.add(qtd.cod);
            else {
                ValidacaoUtils.exibeAlertaObrigatorio(contexto, "O Produto '" + new DBProduto().getProdutoPorCodigo(qtd.cod).getDESCRICAO() + "' está associado a duas ou mais promoções. Favor verificar.");
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the quantities of product rows whose COD_PROD equals the given code; combo rows are
     * never counted.
     */
    private int getQtdTotalProdutoNaVenda(String COD_PROD) {
        int qtdTotal = 0;

        for (Promocao p : promocoes) {
            if (p.getPromocaoITN().isProduto() && p.getPromocaoITN().getCOD_PROD().equals(COD_PROD)) {
                qtdTotal += p.getQtd_dialog();
            }
        }

        return qtdTotal;
    }

    /**
     * Holds the row's subviews found once at inflation and is stored in the row's tag for reuse on
     * recycled rows.
     */
    public class ViewHolder {
        TextView descricao;
        TextView cod;
        TextView grupo;
        TextView qtdGrp;
        TextView qtdMin;
        TextView qtd;
        TextView estoque;
        TextView valorPor;
        TextView valorDe;
        Button btnMenos1;
        Button btnMenos10;
        Button btnMais1;
        Button btnMais10;

        public ViewHolder(View v) {
            descricao = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_desc_prod);
            cod = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_cod);
            grupo = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_grupo);
            qtdGrp = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd_grupo);
            qtdMin = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd_min);
            qtd = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_qtd);
            estoque = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_estoque);
            valorDe = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_valor_de);
            valorPor = (TextView) v.findViewById(R.id.tv_list_item_produto_promocao_itn_valor_por);
            btnMais1 = (Button) v.findViewById(R.id.btn_list_item_produto_promocao_itn_mais1);
            btnMais10 = (Button) v.findViewById(R.id.btn_list_item_produto_promocao_itn_mais10);
            btnMenos1 = (Button) v.findViewById(R.id.btn_list_item_produto_promocao_itn_menos1);
            btnMenos10 = (Button) v.findViewById(R.id.btn_list_item_produto_promocao_itn_menos10);
        }
    }

    /**
     * Fired after each quantity change, once the adapter has already called notifyDataSetChanged.
     */
    public interface OnChange{
        public void onChange();
    }

}
