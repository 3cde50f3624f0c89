/*
 * Shows the items of one sale in an Android expandable list. The constructor walks venda's item
 * list once. Items of a loaded combo go into one ItensAgrupados parent, with those items as its
 * children, and every other item becomes a childless parent. It then calls calculaValores on each
 * group to fill its display fields. getGroupView and getChildView bind these values into rows
 * through ViewHolder and ViewHolderItem objects kept in each row's tag, choosing icons and colors
 * from the item, the sale, Global settings and Empresa flags. Callers set selecionado and
 * filhoSelecionado to highlight a row, and map positions back to item numbers and combo groups
 * with getIdItemGrupoSelecionado, getIdItemFilhoSelecionado and getIndexCombo.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Grouping and computed totals are made once, in the constructor, so edits to venda's items reach
 * the screen only through a new adapter.
 */
public class ItemListAdapterVendasItensNovo2 extends BaseExpandableListAdapter {

    /**
     * One entry per parent row, in the order groups were first met while walking venda's items;
     * group positions index this list and child positions index each entry's itensCombo.
     */
    private ArrayList<ItensAgrupados> itensAgrupados = new ArrayList<>();
    private Context contexto;
    private Venda venda;

    /**
     * Position of the highlighted parent row and of its highlighted child; -1 means none. Both are
     * public and set by the caller, then read on the next bind, so the list must be redrawn (for
     * example with notifyDataSetChanged) after changing them.
     */
    public int selecionado = -1;
    public int filhoSelecionado = -1;

    /**
     * Reassigned on every getGroupView and getChildView call, so each refers only to the row bound
     * last; the lasting link between a row and its holder is the view's tag.
     */
    ViewHolder holder;
    ViewHolderItem holderItem;

    /**
     * venda.getITENS() must not be null, since the for-each below would throw.
     */
    public ItemListAdapterVendasItensNovo2(Context contexto, Venda venda) {

        ArrayList<Integer> combosSelecionados = new ArrayList<>();
        ArrayList<ItensAgrupados> itensAgrupadosTemporario = new ArrayList<>();
        selecionado = -1;

        this.contexto = contexto;
        this.venda = venda;
        this.itensAgrupados = new ArrayList<>();

        // Groups keep the order in which each combo first appears. A later item of an already-seen
        // combo joins that group even if other items came in between. Every other item, including
        // one whose combo is no longer in the database, becomes its own group with no children.
        for (VendaItens item : venda.getITENS()) {
            // Example: items numbered 1 (combo 7), 2 (no combo) and 3 (combo 7) give two groups: a
            // combo group numbered 1 with children 1 and 3, then a single group for item 2.
            if (item.getID_COMBO() > 0 && item.getCombo() != null) {
                // Procura o grupo já criado para este combo
                int index = -1;
                int posicao = -1;
                // A linear search over the groups built so far. It only matches groups where
                // isCombo() is true.
                for (ItensAgrupados it : this.itensAgrupados) {
                    posicao++;
                    if (it.isCombo() && it.getIdCombo() == item.getID_COMBO()) {
                        index = posicao;
                        break;
                    }
                }
                // No combo group for this id yet, so this item opens one; tipo 2 marks it as a
                // combo group and numItem takes this first item's number. Its item field stays
                // null, which is why code reading a group checks isCombo before getItem.
                if (index == -1) {
                    ItensAgrupados agrupados = new ItensAgrupados();
                    agrupados.setTipo(2);
                    agrupados.setNumItem(item.getITEM());
                    agrupados.setIdVenda(item.getID_VENDA_CAB());
                    agrupados.setIdCombo(item.getID_COMBO());
                    agrupados.setIdDescontoVolume(item.getID_DESCONTO_VOLUME());
                    agrupados.setCombo(item.getCombo());
                    agrupados.setExpandir(combosSelecionados.contains(item.getID_COMBO()));
                    agrupados.getItensCombo().add(item);
                    this.itensAgrupados.add(agrupados);
                } else {
                    // Appends to the existing group, so children keep the order of venda's items.
                    this.itensAgrupados.get(index).getItensCombo().add(item);
                }
            } else {
                // tipo 1 groups keep the item itself in item and have an empty itensCombo, so
                // getChildrenCount returns 0 for them.
                ItensAgrupados agrupados = new ItensAgrupados();
                agrupados.setTipo(1);
                agrupados.setNumItem(item.getITEM());
                agrupados.setItem(item);
                agrupados.setIdVenda(item.getID_VENDA_CAB());
                agrupados.setQtd(item.getQTD());
                agrupados.setQtd_02(item.getQTD_02());
                agrupados.setIdDescontoVolume(item.getID_DESCONTO_VOLUME());
                this.itensAgrupados.add(agrupados);
            }
        }

        //Calcula os todos os valores dos itens

        for (int i = 0; i < this.itensAgrupados.size(); i++) {
            // Runs only after every item is grouped, because a combo group's totals sum all of its
            // children; computing inside the grouping loop would miss children added later.
            itensAgrupados.get(i).calculaValores();
        }

    }

    @Override
    public int getGroupCount() {
        return this.itensAgrupados.size();
    }

    /**
     * Zero for single items; for a combo group, the number of its items in the sale.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.itensAgrupados.get(groupPosition).getItensCombo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.itensAgrupados.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.itensAgrupados.get(groupPosition).getItensCombo().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so an id names a row only until the
     * groups change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one parent row. Combo groups show the values calculaValores computed for the whole
     * combo; single groups show their item's values copied there. Visibilities and texts are set
     * on each bind because convertView may be a recycled row from another group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row gets a ViewHolder stored in its tag; a recycled row reuses the holder found
        // there, skipping the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_vendas_itens_novo_pai, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItensAgrupados agrupados = this.itensAgrupados.get(groupPosition);
        // "#0.00" always keeps two decimals (0.5 becomes 0.50) and is used for percentages; "#.##"
        // drops trailing zeros (3.0 becomes 3, 2.50 becomes 2.5) and is used for quantities. Both
        // use the default locale's decimal separator.
        NumberFormat formatoNumeroDecimal = new DecimalFormat("#0.00");
        DecimalFormat df = new DecimalFormat("#.##");

        if (agrupados != null) {

            holder.id.setText("" + agrupados.getNumItem());
            holder.codigo.setText(agrupados.getCodigo());
            holder.descricao.setText(agrupados.getDescricao());
            holder.total.setText(ValidacaoUtils.formatoMoeda(agrupados.getTotal()));
            holder.valor.setText(ValidacaoUtils.formatoMoeda(agrupados.getPreco()));

            //Exibe duas quantidades se estiver utilizando controle de estoque por Deposito
            if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && !agrupados.isCombo()) {
                // Example with deposit control on, qtd 2 and qtd_02 1.5: the row shows "2 | 1.5"
                // in a locale using a point. Combo groups show only qtd, which calculaValores
                // takes from the database.
                holder.qtd.setText(df.format(agrupados.getQtd()) + " | " + df.format(agrupados.getQtd_02()));
            } else {
                holder.qtd.setText(df.format(agrupados.getQtd()));
            }

            //Fornecedor

            if (agrupados.isCombo()) {
                // Combo groups have no single supplier or brand, so the label is cleared; the
                // label view itself stays hidden unless ViewHolder made it visible.
                holder.fornecedor.setText("");
            } else{
                if (Empresa.isMEDRADO()) {
                    holder.fornecedor.setText("MARCA: " + agrupados.getMarcaDesc());
                } else {
                    holder.fornecedor.setText("FORN: " + agrupados.getFornecedorNome());
                }
            }

            // Verba is checked before the discount setting: a combo that uses verba shows the
            // verba total that calculaValores copied from the matching entry of venda.getCombos(),
            // while other combo groups show no discount at all.
            if (agrupados.isCombo() && agrupados.getCombo().getUSAR_VERBA().equals("S")) {

                double valorVerba = agrupados.getTotalVerba();
                // When the isTablet string resource is "S" the label is spelled out; otherwise it
                // is shortened or, for discounts, left off.
                String rotulo = ContextCompat.getString(contexto, R.string.isTablet).equals("S") ? "Verba: " : "V: ";

                holder.desconto.setText(rotulo+(ValidacaoUtils.formatoMoedaSemChifrao(valorVerba)));

            } else if (agrupados.isCombo()) {
                holder.desconto.setText("");
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                String rotulo = ContextCompat.getString(contexto, R.string.isTablet).equals("S") ? "Desc.: " : "";
                // A single item's discount follows the TIPO_DESCONTO setting; for example 12.5
                // shows as "12.50%", prefixed with "Desc.: " when isTablet is "S".
                holder.desconto.setText(rotulo+(formatoNumeroDecimal.format(agrupados.getDescontoPerc()) + "%"));
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                String rotulo = ContextCompat.getString(contexto, R.string.isTablet).equals("S") ? "Desc.: " : "";
                holder.desconto.setText(rotulo+(ValidacaoUtils.formatoMoeda(agrupados.getDescontoValor())));
            }


            //Promoção de Item

            if (agrupados.isCombo()) {
                // A combo group's promotion icons come from its first child alone. There are three
                // exclusive states: promotion applied (id set and promotion loaded), promotion
                // possible per canPromocao with the sale's TIPO_FAT, COD_FORM, getClienteCodGrup,
                // getClienteCodCid and the user's COD_FUNC, or neither icon.
                if (agrupados.getItensCombo().get(0).getID_PROMOCAO_ITN() > 0 && agrupados.getItensCombo().get(0).getPromocaoITN() != null) {
                    holder.imgPromocao.setVisibility(View.GONE);
                    holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
                } else if (agrupados.getItensCombo().get(0).canPromocao(venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC())) {
                    holder.imgPromocao.setVisibility(View.VISIBLE);
                    holder.imgPromocaoAplicada.setVisibility(View.GONE);
                } else {
                    holder.imgPromocao.setVisibility(View.GONE);
                    holder.imgPromocaoAplicada.setVisibility(View.GONE);
                }
            } else {
                // Same three states for a single item, read from the group's item.
                if (agrupados.getItem().getID_PROMOCAO_ITN() > 0 && agrupados.getItem().getPromocaoITN() != null) {
                    holder.imgPromocao.setVisibility(View.GONE);
                    holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
                } else if (agrupados.getItem().canPromocao(venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC())) {
                    holder.imgPromocao.setVisibility(View.VISIBLE);
                    holder.imgPromocaoAplicada.setVisibility(View.GONE);
                } else {
                    holder.imgPromocao.setVisibility(View.GONE);
                    holder.imgPromocaoAplicada.setVisibility(View.GONE);
                }
            }

            //Se já vendeu este Combo ou item para o Cliente
            if (agrupados.isCombo()) {
                holder.imgCombo.setVisibility(View.VISIBLE);
                // The combo icon marks every combo group; the sold-before icon shows when the
                // sale's list of combos already sold to this client holds this combo id. Single
                // items instead look up their product code in the list of products already sold.
                holder.imgVendeuItem.setVisibility(venda.getCombosJaVendidosParaCliente().contains(agrupados.getIdCombo()) ? View.VISIBLE : View.GONE);
            } else {
                holder.imgCombo.setVisibility(View.GONE);
                holder.imgVendeuItem.setVisibility(venda.getProdutosJaVendidosParaCliente().contains(agrupados.getItem().getCOD_PROD()) ? View.VISIBLE : View.GONE);
            }

            // For combos, apenasComNota is true if any child's product is flagged "S"; for single
            // items it is that product's flag.
            if (agrupados.isApenasComNota()) {
                holder.imgApenasNota.setVisibility(View.VISIBLE);
            } else {
                holder.imgApenasNota.setVisibility(View.GONE);
            }

            // True only when idDescontoVolume is above zero; calculaValores resets it to 0 for
            // combos, so combo groups never show this icon.
            if (agrupados.isDescontoVolume()) {
                holder.imgDescontoVolume.setVisibility(View.VISIBLE);
            } else {
                holder.imgDescontoVolume.setVisibility(View.GONE);
            }

            //Controla as cores
            String tipo = agrupados.isCombo() ? "V" : agrupados.getItem().getTIPO();
            // Combo groups take the colors of type "V".
            if (tipo.equals("V")) {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            } else if (tipo.equals("B")) {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.green_light_2));
            } else if (tipo.equals("T")) {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.creme_escuro));
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.creme_escuro_2));
            }

            //Muda o background do item selecionado
            if (selecionado == groupPosition) {
                // The group highlight checks only selecionado, so when a child is selected its
                // parent row is highlighted too.
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else {
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.gray_light2));
            }

        }
        return convertView;
    }

    /**
     * Binds one child of a combo group straight from its VendaItens, not from the group's computed
     * fields.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // list while the list itself adds the view.
            convertView = inflater.inflate(R.layout.item_list_vendas_itens_novo_filho, parent, false);
            holderItem = new ViewHolderItem(convertView);
            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }


        NumberFormat formatoNumeroDecimal = new DecimalFormat("#0.00");
        DecimalFormat df = new DecimalFormat("#.##");


        VendaItens vendaItens = null;
        ItensAgrupados agrupados = null;

        // An out-of-range position is caught here, leaving vendaItens null; the row is then
        // returned without rebinding.
        try {
            agrupados = this.itensAgrupados.get(groupPosition);
            vendaItens = this.itensAgrupados.get(groupPosition).getItensCombo().get(childPosition);
        } catch (Exception e) {
        }

        if (vendaItens != null) {

            holderItem.id.setText("" + vendaItens.getITEM());
            holderItem.total.setText(ValidacaoUtils.formatoMoeda(vendaItens.getTotal()));
            holderItem.codigo.setText(vendaItens.getCOD_PROD());
            holderItem.descricao.setText(vendaItens.getDesc_produto());

            if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
                // Children put "/" between the two quantities (e.g. "2/1.5"), while parent rows
                // use " | ".
                holderItem.qtd.setText(df.format(vendaItens.getQTD()) + "/" + df.format(vendaItens.getQTD_02()));
            } else {
                holderItem.qtd.setText(df.format(vendaItens.getQTD()));
            }

            //Fornecedor
            if (Empresa.isMEDRADO()) {
                // Unlike combo parents, a child always shows its product's brand or supplier,
                // depending on Empresa.isMEDRADO().
                holderItem.fornecedor.setText("MARCA: " + vendaItens.getProduto().getMarca_desc());
            } else {
                holderItem.fornecedor.setText("FORN: " + vendaItens.getProduto().getNome_fornecedor());
            }

            //Promoção de Item
            if (vendaItens.getID_PROMOCAO_ITN() > 0 && vendaItens.getPromocaoITN() != null) {
                holderItem.imgPromocao.setVisibility(View.GONE);
                holderItem.imgPromocaoAplicada.setVisibility(View.VISIBLE);
            } else if (vendaItens.canPromocao(venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC())) {
                holderItem.imgPromocao.setVisibility(View.VISIBLE);
                holderItem.imgPromocaoAplicada.setVisibility(View.GONE);
            } else {
                holderItem.imgPromocao.setVisibility(View.GONE);
                holderItem.imgPromocaoAplicada.setVisibility(View.GONE);
            }

            //Se já vendeu este item para o Cliente
            if (venda.getProdutosJaVendidosParaCliente().contains(vendaItens.getCOD_PROD())) {
                holderItem.imgVendeuItem.setVisibility(View.VISIBLE);
            } else {
                holderItem.imgVendeuItem.setVisibility(View.GONE);
            }

            //Se produto é apenas com nota
            if (Empresa.isSOL() && venda.getCOD_CLI().equals("05006")) {
                // When Empresa.isSOL() is true and the sale's client code equals this literal, the
                // icon shows for every child; otherwise it follows the product's APENAS_COM_NOTA
                // flag.
                holderItem.imgApenasComNota.setVisibility(View.VISIBLE);
            } else if (vendaItens.getProduto().getAPENAS_COM_NOTA().equals("S")) {
                holderItem.imgApenasComNota.setVisibility(View.VISIBLE);
            } else {
                holderItem.imgApenasComNota.setVisibility(View.GONE);
            }

            //Itens filhos não exibem o ícone de Combo
            holderItem.imgCombo.setVisibility(View.GONE);

            //Se usou desconto volume
            if (vendaItens.getID_DESCONTO_VOLUME() > 0) {
                // Read from the child's own ID_DESCONTO_VOLUME, so a child can show this icon
                // though its combo parent never does.
                holderItem.imgDescontoVolume.setVisibility(View.VISIBLE);
            } else {
                holderItem.imgDescontoVolume.setVisibility(View.GONE);
            }

            // Children show their own discount without the tablet label and without verba,
            // whatever the combo's verba setting.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                holderItem.desconto.setText(formatoNumeroDecimal.format(vendaItens.getDESC_PERC()) + "%");
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                holderItem.desconto.setText(ValidacaoUtils.formatoMoeda(vendaItens.getDESC_VALOR()));
            }


            //Controla as cores
            if (vendaItens.getTIPO().equals("V")) {
                // The unit price is written only for types "V", "B" and "T".
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(vendaItens.getPRECO()));
            } else if (vendaItens.getTIPO().equals("B")) {
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.green_light_2));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(vendaItens.getPRECO()));
            } else if (vendaItens.getTIPO().equals("T")) {
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.creme_escuro));
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.creme_escuro_2));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(vendaItens.getPRECO()));
            }

            //Muda o background do item selecionado
            if (selecionado == groupPosition && filhoSelecionado == childPosition) {
                // A child is highlighted only when both its group and child positions match; with
                // filhoSelecionado at -1 no child matches.
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else {
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.gray_light3));
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the single sale given to the constructor, whatever group position is passed.
     */
    public Venda getVenda(int groupPosition) {
        return venda;
    }

    /**
     * Maps a parent row to an item number: for a combo group, the first child's ITEM, which is
     * also the group's numItem; for a single group, its item's ITEM. A position outside the groups
     * throws IndexOutOfBoundsException.
     */
    public int getIdItemGrupoSelecionado(int grupoPosition) {
        if (this.itensAgrupados.get(grupoPosition).isCombo()) {
            return this.itensAgrupados.get(grupoPosition).getItensCombo().get(0).getITEM();
        } else {
            return this.itensAgrupados.get(grupoPosition).getItem().getITEM();
        }
    }

    /**
     * For a combo group this is the child's ITEM; single groups have no children, so any
     * filhoPosition there throws IndexOutOfBoundsException.
     */
    public int getIdItemFilhoSelecionado(int grupoPosition, int filhoPosition) {
        return this.itensAgrupados.get(grupoPosition).getItensCombo().get(filhoPosition).getITEM();

    }

    /**
     * Returns the position of the group with this combo id, or -1. Single groups never get an
     * idCombo, so theirs stays 0, and the idCombo > 0 check keeps 0 from matching them. Since the
     * constructor merges the items of one combo, at most one group matches.
     */
    public int getIndexCombo(int idCombo) {
        if (idCombo > 0) {
            for (int i = 0; i < itensAgrupados.size(); i++) {
                if (itensAgrupados.get(i).getIdCombo() == idCombo) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * One parent row: tipo 2 holds a combo with its items in itensCombo, tipo 1 holds one
     * VendaItens in item. Fields such as codigo, descricao, total, preco and the discounts have no
     * setters and are filled only by calculaValores, so they read as null or zero until it runs.
     */
    public class ItensAgrupados {

        /**
         * 1 for a single item, 2 for a combo group.
         */
        private int tipo;
        private VendaItens item;
        private ArrayList<VendaItens> itensCombo = new ArrayList<>();
        private Combo combo;
        private int numItem;
        private int idCombo;
        private int idVenda;
        private String codigo;
        private String descricao;
        private double total;
        private double totalBruto;
        private double totalVerba;
        private double preco;
        private double qtd;
        private double qtd_02;
        private double descontoPerc;
        private double descontoValor;
        private boolean apenasComNota;
        private boolean expandir;
        private int idDescontoVolume;
        private String marcaDesc;
        private String fornecedorNome;

        /**
         * Must run after all children are added. Combo groups start from zero and add up their
         * children; single groups copy and truncate their item's values. Uses the enclosing
         * adapter's venda for table prices and combo verba.
         */
        public void calculaValores() {
            if (isCombo()) {
                this.codigo = "" + getCombo().getID_COMBO();
                this.descricao = getCombo().getDESCRICAO();
                this.total = 0.0;
                this.totalBruto = 0.0;
                this.totalVerba = 0.0;
                this.preco = 0.0;
                this.descontoPerc = 0.0;
                this.descontoValor = 0.0;
                this.fornecedorNome = "";
                this.marcaDesc = "";
                this.setApenasComNota(false);
                // The combo count comes from DBCombo for this combo and sale rather than from the
                // children, so preco below is a price per combo.
                this.qtd = DBCombo.getQtdNaVenda(this.idCombo, this.idVenda, "V");
                this.setQtd_02(0.0);
                this.setIdDescontoVolume(0);

                // Each running sum goes through truncateDouble after every addition, not only at
                // the end.
                for (VendaItens itemCombo : this.getItensCombo()) {
                    this.total = ValidacaoUtils.truncateDouble(this.getTotal() + itemCombo.getTotal());
                    this.totalBruto = ValidacaoUtils.truncateDouble(this.getTotalBruto() + itemCombo.getTotalBruto());
                    if (itemCombo.getProduto().getAPENAS_COM_NOTA().equals("S")) {
                        this.setApenasComNota(true);
                    }
                }
                // Example: totalBruto 120, total 108 and qtd 2 give preco 60, descontoPerc 100 -
                // 90 = 10 and descontoValor 12. When total is 0 these stay at the zeros set above;
                // descontoValor is not truncated.
                if (this.getTotal() > 0.0) {
                    this.preco = ValidacaoUtils.truncateDouble(this.getTotalBruto() / this.getQtd());
                    this.descontoPerc = ValidacaoUtils.truncateDouble(100.0 - ((this.getTotal() / this.getTotalBruto()) * 100.0));
                    this.descontoValor = this.getTotalBruto() - this.getTotal();
                }

                // totalVerba stays 0 when no combo of the sale has this id.
                for (Combo _combo : venda.getCombos()) {
                    if (_combo.getID_COMBO() == this.getCombo().getID_COMBO()) {
                        this.totalVerba = _combo.getTotalVerbaVenda();
                        break;
                    }
                }

            } else {
                this.codigo = this.getItem().getCOD_PROD();
                this.descricao = this.getItem().getDesc_produto();
                this.total = ValidacaoUtils.truncateDouble(this.getItem().getTotal());
                // Gross total from the sale's price table, e.g. QTD 3 at a table price of 10 gives
                // 30.
                this.totalBruto = ValidacaoUtils.truncateDouble(this.getItem().getQTD() * this.getItem().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                this.preco = ValidacaoUtils.truncateDouble(this.getItem().getPRECO());
                this.descontoPerc = ValidacaoUtils.truncateDouble(this.getItem().getDESC_PERC());
                this.descontoValor = ValidacaoUtils.truncateDouble(this.getItem().getDESC_VALOR());
                this.fornecedorNome = this.getItem().getProduto().getNome_fornecedor();
                this.marcaDesc = this.getItem().getProduto().getMarca_desc();
                this.setIdDescontoVolume(this.getItem().getID_DESCONTO_VOLUME());
                this.setApenasComNota(this.getItem().getProduto().getAPENAS_COM_NOTA().equals("S"));
            }
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }

        public VendaItens getItem() {
            return item;
        }

        public void setItem(VendaItens item) {
            this.item = item;
        }

        public ArrayList<VendaItens> getItensCombo() {
            return itensCombo;
        }

        public void setItensCombo(ArrayList<VendaItens> itensCombo) {
            this.itensCombo = itensCombo;
        }

        public Combo getCombo() {
            return combo;
        }

        public void setCombo(Combo combo) {
            this.combo = combo;
        }

        /**
         * Needs both a tipo of 2 and a loaded combo; the constructor makes tipo 2 groups only from
         * items whose combo is loaded.
         */
        public boolean isCombo() {
            return (this.getTipo() == 2) && this.getCombo() != null ? true : false;
        }

        public int getNumItem() {
            return numItem;
        }

        public void setNumItem(int numItem) {
            this.numItem = numItem;
        }

        public int getIdCombo() {
            return idCombo;
        }

        public void setIdCombo(int idCombo) {
            this.idCombo = idCombo;
        }

        public int getIdVenda() {
            return idVenda;
        }

        public void setIdVenda(int idVenda) {
            this.idVenda = idVenda;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getDescricao() {
            return descricao;
        }

        public double getTotal() {
            return total;
        }

        public double getTotalBruto() {
            return totalBruto;
        }

        public double getTotalVerba() {
            return totalVerba;
        }

        public double getPreco() {
            return preco;
        }

        public double getQtd() {
            return qtd;
        }

        public void setQtd(double qtd) {
            this.qtd = qtd;
        }

        public double getDescontoPerc() {
            return descontoPerc;
        }

        public double getDescontoValor() {
            return descontoValor;
        }

        public double getQtd_02() {
            return qtd_02;
        }

        public void setQtd_02(double qtd_02) {
            this.qtd_02 = qtd_02;
        }

        public boolean isApenasComNota() {
            return apenasComNota;
        }

        public void setApenasComNota(boolean apenasComNota) {
            this.apenasComNota = apenasComNota;
        }

        public boolean isExpandir() {
            return expandir;
        }

        public void setExpandir(boolean expandir) {
            this.expandir = expandir;
        }

        public boolean isDescontoVolume() {
            return this.getIdDescontoVolume() > 0;
        }

        public int getIdDescontoVolume() {
            return idDescontoVolume;
        }

        public void setIdDescontoVolume(int idDescontoVolume) {
            this.idDescontoVolume = idDescontoVolume;
        }

        public String getFornecedorNome() {
            return fornecedorNome;
        }

        public String getMarcaDesc() {
            return marcaDesc;
        }
    }

    /**
     * Holds the parent row's views so getGroupView finds them through the row's tag instead of
     * searching the layout on each bind.
     */
    public class ViewHolder {

        LinearLayout layout;
        TextView id;
        TextView codigo;
        TextView descricao;
        TextView total;
        TextView qtd;
        TextView desconto;
        TextView valor;
        TextView fornecedor;

        ImageView imgPromocao;
        ImageView imgPromocaoAplicada;
        ImageView imgVendeuItem;
        ImageView imgCombo;
        ImageView imgApenasNota;
        ImageView imgDescontoVolume;

        public ViewHolder(View view) {
            this.layout = (LinearLayout) view.findViewById(R.id.ll_vendas_itens_pai_list_raiz);
            this.id = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_id);
            this.codigo = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_codigo);
            this.descricao = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_descricao);
            this.qtd = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_qtd);
            this.valor = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_valor);
            this.total = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_total);
            this.desconto = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_desconto);
            this.fornecedor = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_fornecedor);
            this.imgPromocao = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_promocao);
            this.imgPromocaoAplicada = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_promocao_aplicada);
            this.imgVendeuItem = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_vendido);
            this.imgCombo = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_combo);
            this.imgApenasNota = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_apenas_com_nota);
            this.imgDescontoVolume = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_desconto_volume);

            // Supplier visibility is decided once per holder, so it holds for every bind of that
            // row: shown only when Empresa.isJOLBRINK() or Empresa.isMEDRADO() is true.
            if (Empresa.isJOLBRINK()) {
                this.fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                this.fornecedor.setVisibility(View.VISIBLE);
            } else {
                this.fornecedor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plays the same role for child rows, using the child layout's ids.
     */
    public class ViewHolderItem {

        RelativeLayout layout;
        LinearLayout divisor;
        TextView id;
        TextView codigo;
        TextView descricao;
        TextView qtd;
        TextView valor;
        TextView total;
        TextView desconto;
        TextView fornecedor;
        ImageView imgPromocao;
        ImageView imgPromocaoAplicada;
        ImageView imgVendeuItem;
        ImageView imgCombo;
        ImageView imgApenasComNota;
        ImageView imgDescontoVolume;

        public ViewHolderItem(View view) {
            this.layout = (RelativeLayout) view.findViewById(R.id.ll_vendas_itens_filho_list_raiz);
            this.divisor = (LinearLayout) view.findViewById(R.id.ll_vendas_itens_filho_list_divisor);
            this.id = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_id);
            this.codigo = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_codigo);
            this.descricao = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_descricao);
            this.qtd = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_qtd);
            this.valor = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_valor);
            this.total = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_total);
            this.desconto = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_desconto);
            this.fornecedor = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_fornecedor);
            this.imgPromocao = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_promocao);
            this.imgPromocaoAplicada = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_promocao_aplicada);
            this.imgVendeuItem = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_vendido);
            this.imgCombo = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_combo);
            this.imgApenasComNota = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_apenas_com_nota);
            this.imgDescontoVolume = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_desconto_volume);

            // Follows the same company flags as ViewHolder, so parent and child rows agree on
            // whether the supplier line appears.
            if (Empresa.isJOLBRINK()) {
                this.fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                this.fornecedor.setVisibility(View.VISIBLE);
            } else {
                this.fornecedor.setVisibility(View.GONE);
            }
        }
    }
}
