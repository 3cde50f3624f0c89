/*
 * Feeds an ExpandableListView with combos as groups and their products as children, showing each
 * group's validity, each item's price and the combo total. The tabela and acre_tabela values given
 * to the constructor are passed to Combo.isValido and to every price call, so child counts, child
 * rows and totals all follow the same pair. A combo that fails isValido reports exactly one child,
 * and getChildView draws that child as a warning row instead of a product. The public selecionado
 * index, set from outside, picks the group whose header and children get the highlight background.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class ItemListAdapterCombo2 extends BaseExpandableListAdapter {

    /**
     * Holds the caller's list by reference, so changes made to it by the caller appear once the
     * list view redraws.
     */
    private ArrayList<Combo> combos;

    /**
     * Position of the highlighted group; -1 matches no group because group positions start at 0.
     */
    public int selecionado = -1;
    private Context contexto;
    /**
     * Shared between calls: getGroupView and getChildView each overwrite these holders with the
     * tag of the row they are filling before using them.
     */
    ViewHolder holder;
    ViewHolderItem holderItem;
    /**
     * Price table and adjustment passed to every Combo and ComboItn validity and price method, so
     * all rows agree on one pricing.
     */
    public int tabela;
    public double acre_tabela;

    public ItemListAdapterCombo2(Context contexto, ArrayList<Combo> combos, int tabela, double acre_tabela){
        this.combos = combos;
        this.tabela = tabela;
        this.acre_tabela = acre_tabela;
        this.contexto = contexto;
    }

    @Override
    public int getGroupCount() {
        return combos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A valid combo reports its real item count, for example 3 items gives 3 children. An
        // invalid one reports 1 whatever its items, so the list has a slot for the warning row.
        if(combos.get(i).isValido(tabela, acre_tabela)) {
            return combos.get(i).getItens().size();
        }
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return combos.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns null for an invalid combo, which matches the single warning child counted by
        // getChildrenCount.
        if(combos.get(i).isValido(tabela, acre_tabela)) {
            return combos.get(i).getItens().get(i1);
        }
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // The id is only the child index, so ids repeat across groups; this is consistent with
        // hasStableIds returning false.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(contexto.LAYOUT_INFLATER_SERVICE);

        // Reuses the holder stored in the row's tag when the list hands back a recycled view,
        // skipping the findViewById lookups.
        if(view == null) {
            view = inflater.inflate(R.layout.item_listview_combo_pai, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Combo combo = combos.get(i);
        if (combos != null) {
            // After the texts are set, the group is expanded on every draw, so the children are
            // always visible; this cast relies on the parent being the ExpandableListView.
            holder.id.setText(combo.getID_COMBO()+"");
            holder.descricao.setText(combo.getDESCRICAO());

            ((ExpandableListView)viewGroup).expandGroup(i);

            // Black description for a valid combo and red for an invalid one, the same test that
            // decides whether children are products or a warning.
            if(combo.isValido(tabela, acre_tabela)) {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            } else {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_logo));
            }

            // The header and all of its children use the same selecionado test, so a selected
            // combo is highlighted as one block.
            if (selecionado == i) {
                holder.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else {
                holder.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.gray_light2));
            }
        }

        return view;
    }

    @Override
    public View getChildView(int i, final int i1, final boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(contexto.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            // Inflating against the parent without attaching gives the row the layout parameters
            // declared in its XML.
            view = inflater.inflate(R.layout.item_listview_combo_filho, viewGroup, false);
            holderItem = new ViewHolderItem(view);
            view.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) view.getTag();
        }

        ComboItn item = null;
        // Any exception while fetching the item leaves item null, so the row falls back to the
        // warning text instead of failing.
        try {
            if(combos.get(i).isValido(tabela, acre_tabela)) {
                item = combos.get(i).getItens().get(i1);
            }
        } catch (Exception e){}

        // Warning row: shows only the message and hides quantity, value and total, since there is
        // no product to price.
        if(item == null) {
            holderItem.produto.setText("Combo com produtos não encontrados e/ou inválidos. Não é possível adicionar.");

            // b is the last-child flag, so the divider appears only below the final row of a
            // combo.
            holderItem.divisor.setVisibility((b)? View.VISIBLE:View.GONE);

            if (selecionado == i ) {
                holderItem.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else {
                holderItem.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.gray_light2));
            }

            holderItem.qtd.setVisibility(View.GONE);
            holderItem.valor.setVisibility(View.GONE);
            holderItem.total.setVisibility(View.GONE);

        } else {
            holderItem.produto.setText(item.getDescricao());
            // The quantity is cast to int before display, so a fractional quantity such as 2.7
            // shows as 2.
            holderItem.qtd.setText(Integer.toString((int) item.getQTD()));
            holderItem.valor.setText(ValidacaoUtils.formatoMoedaSemChifrao(item.getTotalPorTabela(tabela, acre_tabela)));
            holderItem.qtd.setVisibility(View.VISIBLE);
            holderItem.valor.setVisibility(View.VISIBLE);

            holderItem.divisor.setVisibility((b)? View.VISIBLE:View.GONE);

            // The combo total is written only on the last child; for a combo of three items it
            // appears under the third row and is hidden on the first two.
            if(b) {
                holderItem.total.setText("Total: " + ValidacaoUtils.formatoMoedaSemChifrao(combos.get(i).getTotal(tabela, acre_tabela)));
                holderItem.total.setVisibility(View.VISIBLE);
            } else {
                holderItem.total.setVisibility(View.GONE);
            }

            if (selecionado == i ) {
                holderItem.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else {
                holderItem.base.setBackgroundColor(ContextCompat.getColor(contexto, R.color.gray_light2));
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public Combo getCombo(int position){
        return combos.get(position);
    }

    public class ViewHolder {
        LinearLayout base;
        TextView id;
        TextView descricao;

        public ViewHolder(View view){
            base        = (LinearLayout) view.findViewById(R.id.ll_venda_list_combo_base);
            id          = (TextView) view.findViewById(R.id.tv_venda_list_combo_id);
            descricao   = (TextView) view.findViewById(R.id.tv_venda_list_combo_descricao);
        }
    }

    public class ViewHolderItem {
        LinearLayout base;
        LinearLayout divisor;
        TextView produto;
        TextView qtd;
        TextView valor;
        TextView total;

        public ViewHolderItem(View view){
            base     = (LinearLayout) view.findViewById(R.id.rl_venda_list_combo_filho_base);
            divisor  = (LinearLayout) view.findViewById(R.id.ll_venda_list_combo_filho_divisor);
            produto  = (TextView) view.findViewById(R.id.tv_venda_list_combo_filho_produto);
            qtd      = (TextView) view.findViewById(R.id.tv_venda_list_combo_filho_produtos_qtd);
            valor    = (TextView) view.findViewById(R.id.tv_venda_list_combo_filho_produtos_valor);
            total    = (TextView) view.findViewById(R.id.tv_venda_list_combo_filho_total);
        }
    }

}
