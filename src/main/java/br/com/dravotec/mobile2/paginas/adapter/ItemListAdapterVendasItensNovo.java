/*
 * Builds the rows of an expandable list for the items of one Venda. The constructor walks
 * venda.getITENS() and merges expandable items that share a grouping key into one ItensAgrupados
 * parent, whose children are those items; every other item gets its own parent with no children.
 * Each parent then runs calculaValores, which reads the adapter's venda field, so that field must
 * be set before the groups are computed. getGroupView and getChildView bind parents and children
 * through view holders. clickGrupo and clickItem store the selected positions, expand or collapse
 * rows, call the OnVendaItemSelected listener and force a redraw so the highlight colours follow
 * the selection.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemListAdapterVendasItensNovo extends BaseExpandableListAdapter {
    /**
     * One entry per parent row, in the order of venda.getITENS(). Its indexes are the
     * groupPosition used by every adapter method below.
     */
    private ArrayList<ItensAgrupados> itensAgrupados = new ArrayList<ItensAgrupados>();
    /**
     * Holds the holder of the row currently being bound by getGroupView. It is taken again from
     * the row's tag on every call, so it carries no state from one row to the next.
     */
    ViewHolder holder;
    ViewHolderItem holderItem;

    /**
     * Position of the selected parent, or -1 when none is selected. getGroupView and getChildView
     * read it to pick highlight colours, and clickGrupo and clickItem set it.
     */
    public int grupoSelecionado = -1;
    /**
     * Position of the selected child inside grupoSelecionado, or -1 when the parent itself is
     * selected. clickGrupo resets it to -1 whenever a different parent is chosen.
     */
    public int filhoSelecionado = -1;

    //Item agrupado exibido na lista pai
    public class ItensAgrupados {
        /**
         * Codes for tipo, which is copied from the first item's
         * getTipoAgrupadorListViewVendaItensNovo. isCombo, isPromocao, isDescontoVolumeBON and
         * isDescontoVolumeDESC compare against these codes, and no predicate here tests TP_NORMAL.
         */
        public static final int TP_NORMAL = 1;
        public static final int TP_COMBO = 2;
        public static final int TP_PROMO = 3;
        public static final int TP_DESC_VOL = 4;
        public static final int TP_BON_VOL = 5;

        /**
         * Grouping key of the item that created this parent. The adapter constructor matches later
         * items against it, and calculaValores copies it into codigo.
         */
        private String chaveItem;
        private int tipo;
        private int numItem;
        private int idVenda;
        private int idCombo;
        private int idDescontoVolume;
        private int idPromocaoITN;
        private String codigo;
        private String descricao;
        /**
         * The display values from here down are filled only by calculaValores. Before it runs the
         * numbers stay 0 and codigo and descricao stay null.
         */
        private double total;
        private double totalBruto;
        private double totalVerba;
        private double preco;
        private double qtd;
        private double descontoPerc;
        private double descontoValor;
        private double qtd_02;
        private String fornecedorNome;
        private String marcaDesc;
        private boolean apenasComNota;
        private boolean expandir;


        /**
         * The VendaItens that created this parent. For a parent built by key it is also the first
         * entry of itensAgrupador.
         */
        private VendaItens item;
        private Combo combo;
        private PromocaoITN promocaoITN;
        private DescontoVolume descontoVolume;

        /**
         * Children shown under this parent. The list is filled only for items whose
         * canExpandListViewVendaItensNovo is true; other parents keep it empty, so
         * getChildrenCount returns 0 for them and clickGrupo hands their item straight to the
         * listener.
         */
        private ArrayList<VendaItens> itensAgrupador = new ArrayList<VendaItens>();

        /**
         * Copies the ids, quantities and the linked combo, promotion and volume-discount objects
         * from the creating item. The adapter constructor adds the children afterwards.
         */
        public ItensAgrupados(VendaItens item) {
            setChaveItem(item.getChaveAgrupadorListViewVendaItensNovo());
            setTipo(item.getTipoAgrupadorListViewVendaItensNovo());
            setNumItem(item.getITEM());
            setIdVenda(item.getID_VENDA_CAB());
            setItem(item);
            setQtd(item.getQTD());
            setQtd_02(item.getQTD_02());

            setIdCombo(item.getID_COMBO());
            setIdDescontoVolume(item.getID_DESCONTO_VOLUME());
            setIdPromocaoITN(item.getID_PROMOCAO_ITN());

            setCombo(item.getCombo());
            setPromocaoITN(item.getPromocaoITN());
            setDescontoVolume(item.getDescontoVolume());

        }

        /**
         * Derives the values the parent row displays. The branch is picked by which linked object
         * is present: a combo (through isCombo, so tipo must also be TP_COMBO), then a promotion,
         * then a volume discount, else a plain product. Only the combo branch sums over
         * itensAgrupador, so this method must run after every child has been added.
         */
        public void calculaValores() {
            this.codigo = this.getChaveItem();

            if (isCombo()) {
                this.descricao = this.getCombo().getDESCRICAO();

                // Combo figures start at zero and are built up from the children. Supplier and
                // brand are blank and the volume-discount id is cleared, which makes
                // isDescontoVolume false for every combo row.
                this.total = 0D;
                this.totalBruto = 0D;
                this.totalVerba = 0D;
                this.preco = 0D;
                this.descontoPerc = 0D;
                this.descontoValor = 0D;
                this.setApenasComNota(false);

                // Combo quantity comes from DBCombo.getQtdNaVenda for this combo and sale with the
                // "V" argument, not from the children's QTD values.
                this.qtd = DBCombo.getQtdNaVenda(idCombo, idVenda, "V");
                this.fornecedorNome = "";
                this.marcaDesc = "";
                this.setQtd_02(0);
                this.setIdDescontoVolume(0);

                // Adds up each child's total and gross total. A single child whose product has
                // APENAS_COM_NOTA equal to "S" marks the whole combo.
                for (VendaItens item : this.getItensAgrupador()) {
                    this.total = ValidacaoUtils.truncateDouble(this.getTotal() + item.getTotal());
                    this.totalBruto = ValidacaoUtils.truncateDouble(this.getTotalBruto() + item.getTotalBruto());
                    if (item.getProduto().getAPENAS_COM_NOTA().equals("S"))
                        this.setApenasComNota(true);
                }
                // Price and discounts are set only when the summed total is above zero and
                // otherwise stay 0. Example: children with totals 50 and 25 and gross totals 60
                // and 40, with qtd 4, give preco = 100 / 4 = 25, descontoPerc = 100 - (75 / 100 *
                // 100) = 25 and descontoValor = 100 - 75 = 25.
                if (this.getTotal() > 0) {
                    this.preco = ValidacaoUtils.truncateDouble(this.getTotalBruto() / this.getQtd());
                    this.descontoPerc = ValidacaoUtils.truncateDouble(100 - ((this.getTotal() / this.getTotalBruto()) * 100));
                    // Unlike the other values in this branch, descontoValor is not passed through
                    // truncateDouble.
                    this.descontoValor = this.getTotalBruto() - this.getTotal();
                }

                //VERBA
                for (Combo cc : venda.getCombos()) {
                    if (cc.getID_COMBO() == this.getCombo().getID_COMBO()) {
                        this.totalVerba = cc.getTotalVerbaVenda();
                        break;
                    }
                }


            } else if (getPromocaoITN() != null) {

                // The description is the promotion header's OBS plus the header id. Gross total is
                // the quantity times the item's price for the sale's TABELA and ACRE_TABELA. Every
                // figure in this branch is taken from the single creating item, not from any
                // children.
                this.descricao = this.getPromocaoITN().getPromocaoCAB().getOBS() + " #" + this.getPromocaoITN().getID_PROMOCAO_CAB();
                this.total = ValidacaoUtils.truncateDouble(this.getItem().getTotal());
                this.totalBruto = ValidacaoUtils.truncateDouble(this.getItem().getQTD() * this.getItem().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                this.preco = ValidacaoUtils.truncateDouble(this.getItem().getPRECO());
                this.descontoPerc = ValidacaoUtils.truncateDouble(this.getItem().getDESC_PERC());
                this.descontoValor = ValidacaoUtils.truncateDouble(this.getItem().getDESC_VALOR());

            } else if (getDescontoVolume() != null) {

                // Same figures as the promotion branch, but the description uses the volume
                // discount's name and its id.
                this.descricao = this.getDescontoVolume().getDESCRICAO() + " #" + this.getIdDescontoVolume();
                this.total = ValidacaoUtils.truncateDouble(this.getItem().getTotal());
                this.totalBruto = ValidacaoUtils.truncateDouble(this.getItem().getQTD() * this.getItem().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                this.preco = ValidacaoUtils.truncateDouble(this.getItem().getPRECO());
                this.descontoPerc = ValidacaoUtils.truncateDouble(this.getItem().getDESC_PERC());
                this.descontoValor = ValidacaoUtils.truncateDouble(this.getItem().getDESC_VALOR());

            } else {

                // Plain product: the description is the product name plus its code. The supplier
                // name and brand that getGroupView may show come from the item's Produto, and
                // apenasComNota is true only when the item's flag equals "S".
                this.descricao = this.getItem().getDesc_produto() + " #" + this.getItem().getCOD_PROD();
                this.total = ValidacaoUtils.truncateDouble(this.getItem().getTotal());
                this.totalBruto = ValidacaoUtils.truncateDouble(this.getItem().getQTD() * this.getItem().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                this.preco = ValidacaoUtils.truncateDouble(this.getItem().getPRECO());
                this.descontoPerc = ValidacaoUtils.truncateDouble(this.getItem().getDESC_PERC());
                this.descontoValor = ValidacaoUtils.truncateDouble(this.getItem().getDESC_VALOR());
                this.apenasComNota = this.getItem().getApenas_com_nota().equals("S");
                this.fornecedorNome = this.getItem().getProduto().getNome_fornecedor();
                this.marcaDesc = this.getItem().getProduto().getMarca_desc();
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

        public ArrayList<VendaItens> getItensAgrupador() {
            return itensAgrupador;
        }

        public Combo getCombo() {
            return combo;
        }

        public void setCombo(Combo combo) {
            this.combo = combo;
        }

        public PromocaoITN getPromocaoITN() {
            return promocaoITN;
        }

        public void setPromocaoITN(PromocaoITN promocaoITN) {
            this.promocaoITN = promocaoITN;
        }

        public DescontoVolume getDescontoVolume() {
            return descontoVolume;
        }

        public void setDescontoVolume(DescontoVolume descontoVolume) {
            this.descontoVolume = descontoVolume;
        }

        public boolean isCombo() {
            // Needs both the combo type code and a loaded Combo. A parent with tipo TP_COMBO but
            // no Combo is handled as a non-combo row everywhere in this adapter.
            return this.getTipo() == TP_COMBO && this.getCombo() != null;
        }

        public boolean isPromocao() {
            // These three predicates check only tipo. getGroupView pairs each of them with a null
            // check on the linked object before it uses that object.
            return this.getTipo() == TP_PROMO;
        }

        public boolean isDescontoVolumeBON() {
            return this.getTipo() == TP_BON_VOL;
        }

        public boolean isDescontoVolumeDESC() {
            return this.getTipo() == TP_DESC_VOL;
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
            // Tests the id, not tipo or the linked object, so it is true for any non-combo parent
            // whose creating item carried a volume-discount id above 0.
            return this.getIdDescontoVolume() > 0;
        }

        public int getIdPromocaoITN() {
            return idPromocaoITN;
        }

        public void setIdPromocaoITN(int idPromocaoITN) {
            this.idPromocaoITN = idPromocaoITN;
        }

        public int getIdDescontoVolume() {
            return idDescontoVolume;
        }

        public void setIdDescontoVolume(int idDescontoVolume) {
            this.idDescontoVolume = idDescontoVolume;
        }

        public String getChaveItem() {
            return chaveItem;
        }

        public void setChaveItem(String chaveItem) {
            this.chaveItem = chaveItem;
        }

        public String getFornecedorNome() {
            return fornecedorNome;
        }

        public String getMarcaDesc() {
            return marcaDesc;
        }
    }

    /**
     * The listener is optional; clickGrupo and clickItem skip the callback when it is null.
     */
    public void setOnVendaItemSelected(OnVendaItemSelected onVendaItemSelected) {
        this.onVendaItemSelected = onVendaItemSelected;
    }

    /**
     * onVendaItemSelected receives one VendaItens, either the item of a childless parent or a
     * clicked child. onNothingSelected is sent when a parent that has children becomes selected.
     */
    public interface OnVendaItemSelected {
        public void onVendaItemSelected(VendaItens item);

        public void onNothingSelected();
    }

    private OnVendaItemSelected onVendaItemSelected;

    /**
     * Groups the sale's items and computes each parent's values. this.venda must be assigned
     * before the final loop, because calculaValores reads it. A new key opens a parent at the
     * position of its first item, so parents keep the order in which keys first appear.
     */
    public ItemListAdapterVendasItensNovo(Context context, Venda venda) {
        super();
        // Created empty and never filled in this constructor, so the contains test below always
        // yields false.
        ArrayList<String> listaGroup = new ArrayList<String>();
        this.contexto = context;
        this.venda = venda;
        this.grupoSelecionado = -1;

        itensAgrupados = new ArrayList<ItensAgrupados>();

        for (VendaItens item : venda.getITENS()) {
            if (item.canExpandListViewVendaItensNovo()) {

                //Encontrar chave para agrupar o item
                int k = -1;
                // Linear search over the existing parents by key. iChave stays -1 when no parent
                // has this key yet, and the cost grows with the number of parents for each item.
                int iChave = -1;
                for (ItensAgrupados ia : itensAgrupados) {
                    k++;
                    if (ia.getChaveItem().equals(item.getChaveAgrupadorListViewVendaItensNovo())) {
                        iChave = k;
                        break;
                    }
                }

                //Agrupa item
                if (iChave == -1) {
                    // The first item with a new key becomes the parent's item and also its first
                    // child.
                    ItensAgrupados itemAgrup = new ItensAgrupados(item);
                    itemAgrup.setExpandir(listaGroup.contains(item.getChaveAgrupadorListViewVendaItensNovo()));
                    itemAgrup.getItensAgrupador().add(item);
                    itensAgrupados.add(itemAgrup);
                } else {
                    itensAgrupados.get(iChave).getItensAgrupador().add(item);
                }
            } else {
                // An item that cannot expand always gets a parent of its own with no children,
                // even when another parent already uses its key.
                ItensAgrupados ItensAgrupados = new ItensAgrupados(item);
                ItensAgrupados.setExpandir(false);
                itensAgrupados.add(ItensAgrupados);
            }
        }

        //Calcular valores
        for (int i = 0; i < itensAgrupados.size(); i++) {
            // Runs only after every item has been placed, so combo parents sum their complete
            // child lists.
            itensAgrupados.get(i).calculaValores();
        }
    }

    @Override
    public int getGroupCount() {
        return this.itensAgrupados.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.itensAgrupados.get(groupPosition).getItensAgrupador().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.itensAgrupados.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.itensAgrupados.get(groupPosition).getItensAgrupador().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and a child id is unique only inside its parent. hasStableIds
        // returns false, so the list does not rely on these ids across changes.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Row recycling: a new row gets a ViewHolder stored as its tag, and a reused row gets its
        // holder back. Any field not written below keeps whatever the previous row put there.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_vendas_itens_novo_pai, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItensAgrupados it = this.itensAgrupados.get(groupPosition);

        // df always prints two decimals and is used for percentages. df1 drops trailing zeros, so
        // 2.0 prints as "2" and 2.5 as "2.5".
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormat df1 = new DecimalFormat("#.##");

        if (it != null) {
            holder.id.setText("" + it.getNumItem());
            holder.codigo.setText(it.getCodigo());
            holder.descricao.setText(it.getDescricao());

            // The price label is hidden first and shown only where a price is written. Promotion
            // and volume-discount rows get an empty price.
            holder.valorLabel.setVisibility(View.GONE);
            if (it.isCombo()) {
                holder.valor.setText(ValidacaoUtils.formatoMoeda(it.getPreco()));
                holder.valorLabel.setVisibility(View.VISIBLE);
            } else {
                if (it.isPromocao() && it.getPromocaoITN() != null)
                    holder.valor.setText("");
                else if (it.isDescontoVolumeBON() && it.getDescontoVolume() != null)
                    holder.valor.setText("");
                else if (it.isDescontoVolumeDESC() && it.getDescontoVolume() != null)
                    holder.valor.setText("");
                else {
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(it.getPreco()));
                    holder.valorLabel.setVisibility(View.VISIBLE);
                }
            }

            // The total column shows money for combos and plain rows, and the rule text of the
            // promotion header or volume discount for the other rows.
            if (it.isCombo())
                holder.total.setText(ValidacaoUtils.formatoMoeda(it.getTotal()));
            else if (it.isPromocao() && it.getPromocaoITN() != null)
                holder.total.setText(it.getPromocaoITN().getPromocaoCAB().getTextoRegra());
            else if (it.isDescontoVolumeBON() && it.getDescontoVolume() != null)
                holder.total.setText(it.getDescontoVolume().getTextoRegra());
            else if (it.isDescontoVolumeDESC() && it.getDescontoVolume() != null)
                holder.total.setText(it.getDescontoVolume().getTextoRegra());
            else
                holder.total.setText(ValidacaoUtils.formatoMoeda(it.getTotal()));

            // With deposit stock control on, non-combo rows show both quantities, so qtd 3 and
            // qtd_02 1.5 print as "3 | 1.5". Combos skip this path and show only the quantity read
            // from the database.
            holder.qtdLabel.setVisibility(View.GONE);
            if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && !it.isCombo()) {
                holder.qtd.setText(df1.format(it.getQtd()) + " | " + df1.format(it.getQtd_02()));
                holder.qtdLabel.setVisibility(View.VISIBLE);
            } else {
                if (it.isPromocao() && it.getPromocaoITN() != null)
                    holder.qtd.setText("");
                else if (it.isDescontoVolumeBON() && it.getDescontoVolume() != null)
                    holder.qtd.setText("");
                else if (it.isDescontoVolumeDESC() && it.getDescontoVolume() != null)
                    holder.qtd.setText("");
                else {
                    holder.qtd.setText(df1.format(it.getQtd()));
                    holder.qtdLabel.setVisibility(View.VISIBLE);
                }
            }

            // A combo with USAR_VERBA "S" shows its verba total, with the longer label when the
            // isTablet string resource is "S". Other combos and the promotion and volume-discount
            // rows get empty text. Plain rows follow TIPO_DESCONTO: "percentual" shows
            // descontoPerc through df and "valor" shows descontoValor as money. Any other setting
            // leaves the field hidden.
            holder.desconto.setVisibility(View.GONE);
            if (it.isCombo() && it.getCombo().getUSAR_VERBA().equals("S")) {
                double valorVerba = it.getTotalVerba();
                String l = ContextCompat.getString(contexto, R.string.isTablet);
                if (l.equals("S"))
                    holder.desconto.setText("Verba: " + ValidacaoUtils.formatoMoedaSemChifrao(valorVerba));
                else
                    holder.desconto.setText("V: " + ValidacaoUtils.formatoMoedaSemChifrao(valorVerba));

                holder.desconto.setVisibility(View.VISIBLE);

            } else if (it.isCombo()) {
                holder.desconto.setText("");

            } else if (it.isPromocao() && it.getPromocaoITN() != null)
                holder.desconto.setText("");
            else if (it.isDescontoVolumeBON() && it.getDescontoVolume() != null)
                holder.desconto.setText("");
            else if (it.isDescontoVolumeDESC() && it.getDescontoVolume() != null)
                holder.desconto.setText("");
            else {

                if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                    String l = ContextCompat.getString(contexto, R.string.isTablet);
                    if (l.equals("S"))
                        holder.desconto.setText("Desc.: " + df.format(it.getDescontoPerc()) + "%");
                    else
                        holder.desconto.setText(df.format(it.getDescontoPerc()) + "%");
                    holder.desconto.setVisibility(View.VISIBLE);
                } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                    String l = ContextCompat.getString(contexto, R.string.isTablet);
                    if (l.equals("S"))
                        holder.desconto.setText("Desc.: " + ValidacaoUtils.formatoMoeda(it.getDescontoValor()));
                    else
                        holder.desconto.setText(ValidacaoUtils.formatoMoeda(it.getDescontoValor()));
                    holder.desconto.setVisibility(View.VISIBLE);
                }
            }

            // Only plain rows get supplier or brand text, and only when one of the two Empresa
            // flags is set. The ViewHolder already hides this field when neither flag is set.
            if (it.isCombo())
                holder.fornecedor.setText("");
            else if (it.isPromocao() && it.getPromocaoITN() != null)
                holder.fornecedor.setText("");
            else if (it.isDescontoVolumeBON() && it.getDescontoVolume() != null)
                holder.fornecedor.setText("");
            else if (it.isDescontoVolumeDESC() && it.getDescontoVolume() != null)
                holder.fornecedor.setText("");
            else if (Empresa.isJOLBRINK())
                holder.fornecedor.setText("FORN: " + it.getFornecedorNome());
            else if (Empresa.isMEDRADO()) {

                holder.fornecedor.setText("MARCA: " + it.getMarcaDesc());
            }

            //imgPromocao - Se pode usar promocao no item
            //imgPromocaoAplicada - Se o item ativou uma promocao
            if (it.getItem().getID_PROMOCAO_ITN() > 0 && it.getItem().getPromocaoITN() != null) {
                holder.imgPromocao.setVisibility(View.GONE);
                holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
            } else if (it.getItem().canPromocao(venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC())) {
                holder.imgPromocao.setVisibility(View.VISIBLE);
                holder.imgPromocaoAplicada.setVisibility(View.GONE);
            } else {
                holder.imgPromocao.setVisibility(View.GONE);
                holder.imgPromocaoAplicada.setVisibility(View.GONE);
            }
            // Both promotion icons start hidden again, and the block below decides them. An
            // expandable parent shows the applied icon only from its first child. Any other parent
            // shows the applied icon when its own item has a loaded promotion, or else the
            // available icon when canPromocao accepts the sale's billing type, form, client group,
            // client city and the user's code.
            holder.imgPromocao.setVisibility(View.GONE);
            holder.imgPromocaoAplicada.setVisibility(View.GONE);
            //Se tiver filho verificar se o filho esta com promocao, mesmo o pai nao sendo candidato a promocao
            if (it.getItem().canExpandListViewVendaItensNovo()) {
                if (it.getItensAgrupador().get(0).getID_PROMOCAO_ITN() > 0 && it.getItensAgrupador().get(0).getPromocaoITN() != null) {
                    holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
                }
            } else {

                if (it.getItem().getID_PROMOCAO_ITN() > 0 && it.getItem().getPromocaoITN() != null) {
                    holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
                } else if (it.getItem().canPromocao(venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC())) {
                    holder.imgPromocao.setVisibility(View.VISIBLE);
                }
            }

            // For combos the combo id is checked against the combos already sold to this client;
            // for other rows the product code is checked against the products already sold.
            holder.imgCombo.setVisibility(View.GONE);
            if (it.isCombo()) {
                holder.imgCombo.setVisibility(View.VISIBLE);
                //se a chave do combo estiver no aray vendeu item
                if (venda.getCombosJaVendidosParaCliente().contains(it.getIdCombo()))
                    holder.imgVendeuItem.setVisibility(View.VISIBLE);
                else
                    holder.imgVendeuItem.setVisibility(View.GONE);
            } else {
                if (venda.getProdutosJaVendidosParaCliente().contains(it.getItem().getCOD_PROD()))
                    holder.imgVendeuItem.setVisibility(View.VISIBLE);
                else
                    holder.imgVendeuItem.setVisibility(View.GONE);
            }

            holder.imgApenasNota.setVisibility(View.GONE);
            if (it.isApenasComNota()) {
                holder.imgApenasNota.setVisibility(View.VISIBLE);
            }

            holder.imgDescontoVolume.setVisibility(View.GONE);
            if (it.isDescontoVolume()) {
                holder.imgDescontoVolume.setVisibility(View.VISIBLE);
            }

            // Combos have no single TIPO, so they use the "V" colour. "B" items are green and "T"
            // items cream, and any other value leaves the colour unchanged.
            String itType = "V";
            if (!it.isCombo()) {
                itType = it.getItem().getTIPO();
            }
            if (itType.equals("V"))
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            else if (itType.equals("B"))
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
            else if (itType.equals("T"))
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.creme_escuro));


            // The selected parent with no child selected is blue_babe, and a parent with a
            // selected child is blue_babe_light. All other rows alternate white and
            // battleship_grey by even and odd position.
            if (this.grupoSelecionado == groupPosition && this.filhoSelecionado == -1)
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            else if (this.grupoSelecionado == groupPosition)
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe_light));
            else if (groupPosition % 2 == 0)
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.white));
            else
                holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.battleship_grey));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks reach every child, so clickItem can select any of them.
        return true; //pode selecionar filhos e pais
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Same recycling scheme as getGroupView, using the child layout and ViewHolderItem.
            convertView = layoutInflater.inflate(R.layout.item_list_vendas_itens_novo_filho, parent, false);
            holderItem = new ViewHolderItem(convertView);
            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormat df1 = new DecimalFormat("#.##");

        VendaItens it = null;
        // A failing lookup, such as an out-of-range position, is caught and leaves it null. In
        // that case the row view is returned without new data.
        try {
            ItensAgrupados pai = this.itensAgrupados.get(groupPosition);
            it = this.itensAgrupados.get(groupPosition).getItensAgrupador().get(childPosition);
        } catch (Exception ex) {
        }
        if (it != null) {

            holderItem.id.setText("" + it.getITEM());

            holderItem.total.setText(ValidacaoUtils.formatoMoeda(it.getTotal()));
            holderItem.codigo.setText(it.getCOD_PROD());
            holderItem.descricao.setText(it.getDesc_produto() + " #" + it.getCOD_PROD());
            if (Empresa.isMEDRADO())
                holderItem.fornecedor.setText("MARCA:" + it.getProduto().getMarca_desc());
            else
                holderItem.fornecedor.setText("FORN: " + it.getProduto().getNome_fornecedor());

            // Child quantities are joined with "/", so 3 and 1.5 print as "3/1.5", unlike the
            // parent's " | ".
            if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito())
                holderItem.qtd.setText(df1.format(it.getQTD()) + "/" + df1.format(it.getQTD_02()));
            else
                holderItem.qtd.setText(df1.format(it.getQTD()));
            // The promotion and combo icons are never shown on a child row. Only the sold-before,
            // note-only and discount fields vary per child.
            holderItem.imgPromocao.setVisibility(View.GONE);
            holderItem.imgVendeuItem.setVisibility(View.GONE);

            if (venda.getProdutosJaVendidosParaCliente().contains(it.getCOD_PROD())) {
                holderItem.imgVendeuItem.setVisibility(View.VISIBLE);
            }


            holderItem.imgApenasComNota.setVisibility(View.GONE);
            // Under the isSOL flag one fixed client code always shows the icon. Otherwise the
            // product's APENAS_COM_NOTA value "S" decides.
            if (Empresa.isSOL() && venda.getCOD_CLI().equals("05006")) {
                holderItem.imgApenasComNota.setVisibility(View.VISIBLE);
            } else if (it.getProduto().getAPENAS_COM_NOTA().equals("S")) {
                holderItem.imgApenasComNota.setVisibility(View.VISIBLE);
            }

            holderItem.imgCombo.setVisibility(View.GONE);
            holderItem.imgDescontoVolume.setVisibility(View.GONE);

            // Same TIPO_DESCONTO rule as the parent row, but it uses the item's own DESC_PERC or
            // DESC_VALOR and has no tablet label.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                holderItem.desconto.setText(df.format(it.getDESC_PERC()) + "%");
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                holderItem.desconto.setText(ValidacaoUtils.formatoMoeda(it.getDESC_VALOR()));
            }

            // A price is written only for TIPO "V", "B" or "T", and the text colour follows the
            // same mapping as the parent row.
            if (it.getTIPO().equals("V")) {
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(it.getPRECO()));
            } else if (it.getTIPO().equals("B")) {
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(it.getPRECO()));
            } else if (it.getTIPO().equals("T")) {
                holderItem.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.creme_escuro));
                holderItem.valor.setText(ValidacaoUtils.formatoMoeda(it.getPRECO()));
            }

            // Only the exact selected child is highlighted. Its siblings take their parent's even
            // or odd colour, so they match the parent row.
            if (this.grupoSelecionado == groupPosition && this.filhoSelecionado == childPosition) {
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.blue_babe));
            } else if (groupPosition % 2 == 0) {
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.white));
            } else {
                holderItem.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.battleship_grey));
            }
        }
        return convertView;
    }

    private Context contexto;
    private Venda venda;

    /**
     * Returns the one sale shared by all rows; groupPosition is not used.
     */
    public Venda getVenda(int groupPosition) {
        return venda;
    }

    /**
     * A combo parent reports the ITEM of its first child, and any other parent reports its own
     * item. get(0) throws if a combo parent has no children.
     */
    public int getIdItemGrupoSelecionado(int groupPosition) {
        if (this.itensAgrupados.get(groupPosition).isCombo()) {
            return this.itensAgrupados.get(groupPosition).getItensAgrupador().get(0).getITEM();
        } else {
            return this.itensAgrupados.get(groupPosition).getItem().getITEM();
        }
    }

    public int getIdItemFilhoSelecionado(int groupPosition, int childPosition) {
        return this.itensAgrupados.get(groupPosition).getItensAgrupador().get(childPosition).getITEM();
    }


    /**
     * Clicking the already selected parent toggles its expansion and does not call the listener.
     * Clicking another parent selects it, clears the child selection, expands it when it has
     * children, and sends the listener either its lone item or onNothingSelected.
     */
    public void clickGrupo(ExpandableListView expandableListViewIns, int groupPosition) {
        try {

            if (this.grupoSelecionado == groupPosition) {
                if (expandableListViewIns.isGroupExpanded(groupPosition)) {
                    expandableListViewIns.collapseGroup(groupPosition);
                } else {
                    expandableListViewIns.expandGroup(groupPosition);
                }
            } else {
                this.grupoSelecionado = groupPosition;
                this.filhoSelecionado = -1;

                if (getChildrenCount(groupPosition) > 0) {
                    expandableListViewIns.expandGroup(groupPosition, true);
                }
                if (this.onVendaItemSelected != null) {
                    if (getChildrenCount(groupPosition) == 0) {
                        this.onVendaItemSelected.onVendaItemSelected(itensAgrupados.get(groupPosition).getItem());
                    } else {
                        this.onVendaItemSelected.onNothingSelected();
                    }
                }
            }
        } finally {
            // Runs even when a list call throws, so the rows are always redrawn with the new
            // highlight.
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }

    /**
     * Selects one child, makes sure its parent is expanded, and passes that child's VendaItens to
     * the listener.
     */
    public void clickItem(ExpandableListView expandableListViewIns, int groupPosition, int childPosition) {
        try {
            this.grupoSelecionado = groupPosition;
            this.filhoSelecionado = childPosition;

            expandableListViewIns.setSelectedChild(groupPosition, childPosition, true);
            expandableListViewIns.expandGroup(groupPosition, true);
            if (this.onVendaItemSelected != null) {
                this.onVendaItemSelected.onVendaItemSelected(itensAgrupados.get(groupPosition).getItensAgrupador().get(childPosition));
            }
        } finally {
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }

    //Classe de exibicao na lista pai
    public class ViewHolder {
        TextView id, codigo, descricao, qtd, qtdLabel, valor, valorLabel;
        TextView total, desconto;
        TextView fornecedor;
        ImageView imgPromocao, imgPromocaoAplicada, imgVendeuItem, imgCombo, imgApenasNota, imgDescontoVolume;
        LinearLayout layout;

        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.ll_vendas_itens_pai_list_raiz);
            id = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_id);
            codigo = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_codigo);
            descricao = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_descricao);
            qtd = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_qtd);
            qtdLabel = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_qtd_1);

            valor = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_valor);
            valorLabel = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_valor_1);

            total = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_total);
            desconto = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_desconto);
            fornecedor = (TextView) view.findViewById(R.id.tv_vendas_itens_pai_list_item_fornecedor);

            imgPromocao = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_promocao);
            imgPromocaoAplicada = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_promocao_aplicada);
            imgVendeuItem = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_vendido);
            imgCombo = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_combo);
            imgApenasNota = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_apenas_com_nota);
            imgDescontoVolume = (ImageView) view.findViewById(R.id.im_vendas_itens_pai_desconto_volume);

            // The supplier or brand line is visible only when one of the two Empresa flags is set.
            // getGroupView writes text into it only in those two cases.
            if (Empresa.isJOLBRINK()) {
                fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                fornecedor.setVisibility(View.VISIBLE);
            } else {
                fornecedor.setVisibility(View.GONE);
            }
        }
    }

    //Classe de exibicao na lista filha
    public class ViewHolderItem {
        LinearLayout divisor;
        TextView id;
        TextView codigo, descricao, qtd;
        TextView valor, total, desconto;
        TextView fornecedor;

        ImageView imgPromocao, imgPromocaoAplicada, imgVendeuItem, imgCombo, imgDescontoVolume;
        ImageView imgApenasComNota;
        RelativeLayout layout;

        public ViewHolderItem(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.ll_vendas_itens_filho_list_raiz);
            divisor = (LinearLayout) view.findViewById(R.id.ll_vendas_itens_filho_list_divisor);
            id = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_id);
            codigo = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_codigo);
            descricao = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_descricao);
            qtd = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_qtd);

            valor = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_valor);
            total = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_total);
            desconto = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_desconto);

            fornecedor = (TextView) view.findViewById(R.id.tv_vendas_itens_filho_list_item_fornecedor);

            imgPromocao = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_promocao);
            imgPromocaoAplicada = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_promocao_aplicada);
            imgVendeuItem = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_vendido);
            imgCombo = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_combo);
            imgApenasComNota = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_apenas_com_nota);
            imgDescontoVolume = (ImageView) view.findViewById(R.id.im_vendas_itens_filho_desconto_volume);

            // Same visibility rule as the parent holder. getChildView always writes supplier or
            // brand text, but the field stays hidden when neither flag is set.
            if (Empresa.isJOLBRINK()) {
                fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                fornecedor.setVisibility(View.VISIBLE);
            } else {
                fornecedor.setVisibility(View.GONE);
            }
        }
    }
}
