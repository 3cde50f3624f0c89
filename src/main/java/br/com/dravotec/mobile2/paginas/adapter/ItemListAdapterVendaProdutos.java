/*
 * Builds each row of a product list shown during a sale, filling recycled row views with the
 * product's code, description, stock, photo, price, discount and status icons. Each row's contents
 * depend on the product and on the shared Global sale, configuration, company and user objects, so
 * what a row shows changes with whatever sale is current. A ViewHolder is stored as the view tag
 * so a recycled row skips the findViewById lookups. Several steps branch on Empresa checks, which
 * pick the layout, the price columns, the extra price block and the barcode block. Promotion
 * availability per product code is cached for the adapter's lifetime.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaApresentaImagens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseAdapter over an in-memory product list; getView is called by the list widget for every
 * visible position, including recycled rows.
 */
public class ItemListAdapterVendaProdutos extends BaseAdapter {

    private ArrayList<Produto> produtos;
    private Context contexto;
    /**
     * Shared field reassigned on every getView call, either to a fresh holder or to the one taken
     * from the recycled view's tag, so it only describes the row currently being bound.
     */
    ViewHolder holder;
    /**
     * Keyed by product code; entries are never removed here, so a product's flag is computed once
     * from the sale and user values current at its first lookup.
     */
    private final HashMap<String, Boolean> temPromocaoCache = new HashMap<>();

    /**
     * Returns the cached flag when present; otherwise it asks the product with the sale's billing
     * type, form, client group, client city and the user's employee code, then stores the answer
     * under the product code.
     */
    private boolean produtoTemPromocao(Produto produto) {
        Boolean cached = temPromocaoCache.get(produto.getCOD());
        // A stored false is a non-null Boolean too, so negative answers are also served from the
        // cache without asking the product again.
        if (cached != null) return cached;
        boolean r = produto.temPromocao(
                Global.getGlobal().venda.getTIPO_FAT(),
                Global.getGlobal().venda.getCOD_FORM(),
                Global.getGlobal().venda.getClienteCodGrup(),
                Global.getGlobal().venda.getClienteCodCid(),
                Global.getGlobal().getUsuario().getCOD_FUNC());
        temPromocaoCache.put(produto.getCOD(), r);
        return r;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list appear
     * after the widget is told the data changed.
     */
    public ItemListAdapterVendaProdutos(Context context, ArrayList<Produto> produtos) {
        super();
        this.contexto = context;
        this.produtos = produtos;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Produto getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list is reordered.
        return position;
    }

    /**
     * Caches the child views of one inflated row; one instance is created per inflated row and
     * reused through the view tag.
     */
    public class ViewHolder {
        LinearLayout layout;
        LinearLayout llCodigosBarras;
        LinearLayout llPrecos;
        TextView codigo;
        TextView descricao;
        TextView fornecedor;
        TextView quantidade;
        TextView valor;
        TextView desconto;
        ImageView imagem;
        TextView estoque;
        TextView estoque1;
        TextView unidade;
        ImageView imgPromocao;
        ImageView imgPromocaoAplicada;
        ImageView imgApenasComNota;
        ImageView imgVendeuItem;

        TextView unPDV;
        TextView unPDV1;

        TextView ean;
        TextView dun;

        TextView preco1;
        TextView pdv1;
        TextView preco2;
        TextView pdv2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read once per row and used by the stock and price lookups below; other steps read
        // Global.getGlobal().venda again directly.
        Venda venda = Global.getGlobal().venda;

        LayoutInflater inflater = null;
        View v = convertView;

        /**
         * cria uma nova linha em branco
         */
        if (v == null) {

            // Only reached when there is no view to recycle, so inflation and the lookups below
            // happen once per row view rather than once per bind.
            inflater = ((LayoutInflater) contexto
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // The two layouts must both define every id looked up below, because the holder reads
            // the same ids from either one.
            if (Empresa.isEDIMOTOS()) {
                v = inflater.inflate(R.layout.item_list_vendas_itens_produtos_edimotos, null);
            } else {
                v = inflater.inflate(R.layout.item_list_vendas_itens_produtos, null);
            }

            /**
             * guarda referencias aos campos de texto em memoria para melhorar a
             * performance do app
             */
            holder = new ViewHolder();
            holder.layout = v
                    .findViewById(R.id.ll_vendas_produtos_list_raiz);
            holder.llPrecos = v.findViewById(R.id.ll_vendas_produtos_list_item_precos);
            holder.llCodigosBarras = v.findViewById(R.id.ll_vendas_produtos_list_item_codigos_barras);
            holder.codigo = v.findViewById(R.id.tv_vendas_produtos_list_item_codigo);
            holder.descricao = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_descricao);
            holder.fornecedor = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_fornecedor);
            holder.quantidade = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_quantidade);
            holder.estoque = v.findViewById(R.id.tv_vendas_produtos_list_item_qtd);
            holder.estoque1 = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_qtd_1);
            holder.valor = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_valor);
            holder.desconto = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_desconto);
            holder.imagem = v.findViewById(R.id.tv_vendas_produtos_list_foto);
            holder.unPDV = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_un_pdv);
            holder.unPDV1 = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_un_pdv_1);
            holder.unidade = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_unidade);

            holder.ean = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_ean);
            holder.dun = v
                    .findViewById(R.id.tv_vendas_produtos_list_item_dun);

            holder.imgPromocao = v.findViewById(R.id.im_vendas_produtos_promocao);
            holder.imgPromocaoAplicada = v.findViewById(R.id.im_vendas_produtos_promocao_aplicada);
            holder.imgVendeuItem = v.findViewById(R.id.im_vendas_produtos_vendido);
            holder.imgApenasComNota = v.findViewById(R.id.im_vendas_produtos_apenas_com_nota);

            holder.preco1 = v.findViewById(R.id.tv_vendas_produtos_list_item_preco_1);
            holder.pdv1 = v.findViewById(R.id.tv_vendas_produtos_list_item_pdv_1);
            holder.preco2 = v.findViewById(R.id.tv_vendas_produtos_list_item_preco_2);
            holder.pdv2 = v.findViewById(R.id.tv_vendas_produtos_list_item_pdv_2);

            // Supplier visibility is set only at inflation time; recycled rows keep the visibility
            // chosen when they were first built.
            if (Empresa.isJOLBRINK()) {
                holder.fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                holder.fornecedor.setVisibility(View.VISIBLE);
            } else {
                holder.fornecedor.setVisibility(View.GONE);
            }

            /**
             * disponibiliza o recurso para ser utilizado depois
             */
            v.setTag(holder);

        } else {
            // A recycled view always carries the holder set at its inflation, so the cast is valid
            // for rows built by this adapter.
            holder = (ViewHolder) v.getTag();
        }

        // The value "esconder" hides the photo column and any other value shows it; the same test
        // is repeated further down.
        if (Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {
            holder.imagem.setVisibility(View.GONE);
        } else {
            holder.imagem.setVisibility(View.VISIBLE);
        }

        // Stock and sales-unit fields are made INVISIBLE rather than GONE, so their space is kept
        // and the row layout does not shift.
        if (Empresa.isJF()) {
            holder.estoque.setVisibility(View.INVISIBLE);
            holder.estoque1.setVisibility(View.INVISIBLE);
            holder.unPDV.setVisibility(View.INVISIBLE);
            holder.unPDV1.setVisibility(View.INVISIBLE);
        }

        Produto produto = produtos.get(position);

        if (produtos != null) {

            /**
             * preenche os elementos do modelo de tela
             */
            holder.codigo.setText(produto.getCOD());
            // The description line repeats the code before it, for example code 123 and
            // description SOAP gives "123 - SOAP".
            holder.descricao.setText(produto.getCOD() + " - "
                    + produto.getDESCRICAO());
            if (Empresa.isMEDRADO()) {
                holder.fornecedor.setText("MARCA:" + produto.getMarca_desc());
            } else {
                holder.fornecedor.setText("FORN: " + produto.getNome_fornecedor());
            }
            holder.unidade.setText(produto.getUNIDADE());
            holder.quantidade.setText("");

            // Stock source order: an active load shows the load quantity, otherwise
            // depot-controlled companies see two formatted values joined by " | ", and the rest
            // see a single value.
            if (Global.getGlobal().existeCargaAtiva()) {
                holder.estoque.setText(ValidacaoUtils.formataDouble(produto.getQtd_carga()));
            } else if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
                holder.estoque.setText(
                        ValidacaoUtils.formataDouble(produto.getEstoqueB(venda)) + " | "
                                + ValidacaoUtils.formataDouble(produto.getEstoqueD(venda)));
            } else {
                holder.estoque.setText(ValidacaoUtils.formataDouble(produto
                        .getEstoqueB(venda)));
            }

            String pasta = Global.getGlobal().getPastaImagens() + "";
            String imagem = produto.getIMAGEM() + "";

            holder.imagem.setVisibility(Global.getGlobal().getConfiguracao().getFOTO().equals("esconder") ? View.GONE : View.VISIBLE);
            // The full image path is kept in the view tag so the click listeners below read the
            // path of whatever product the recycled view currently shows.
            holder.imagem.setTag(produto.getFullPathImagem());

            if (!Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {

                // In "padrao" mode every row shows the same placeholder drawable but still opens
                // the image screen with the stored path when tapped.
                if (Global.getGlobal().getConfiguracao().getFOTO().equals("padrao")) {

                    holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_foto));

                    holder.imagem.setOnClickListener(view -> {
                        String imageUrl = (String) view.getTag();
                        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from the adapter's
                        // context even when that context is not an activity.
                        Intent intent = new Intent(contexto, PaginaApresentaImagens.class);
                        intent.putExtra("image", imageUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    });

                } else if (!produto.imagemExiste()) {
                    // The listener is cleared because a recycled view may still carry one from a
                    // product that did have an image.
                    holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_indisponivel));
                    holder.imagem.setOnClickListener(null);
                } else {

                    // Loads the image scaled to a 200 by 200 target and sets the view's tag, so it
                    // happens before the listener that reads that tag.
                    ValidacaoUtils.setBitmapAndTagInImagemView(contexto, holder.imagem,
                            produto.getFullPathImagem(),
                            200,
                            200);

                    holder.imagem.setOnClickListener(view -> {
                        String imageUrl = (String) view.getTag();
                        Intent intent = new Intent(contexto, PaginaApresentaImagens.class);
                        intent.putExtra("image", imageUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    });

                }

            }

            // Quantidade do produto na venda e promocao aplicada ao item
            double qtd = Global.getGlobal().venda.quantidadeDoProdutoNaVenda(
                    produto.getCOD(), false);

            // The sale's applied promotion item for this product under type "V"; null means no
            // promotion is applied to it in the current sale.
            PromocaoITN itn = Global.getGlobal().venda.promocaoITNPorProduto(produto.getCOD(), "V");

            // Discount shows as a percentage for "percentual" and as currency for "valor"; any
            // other setting leaves the recycled text unchanged.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoedaSemChifrao(Global.getGlobal().venda.descontoNoItem(produto.getCOD(), false)) + "%");
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoeda(Global.getGlobal().venda.descontoNoItem(produto.getCOD(), false)));
            }

            // With promotions enabled, an applied promotion shows its own icon and keeps the price
            // black, while an available but unapplied promotion shows the other icon and turns the
            // price dark red.
            if (Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")) {

                if (itn != null) {
                    holder.imgPromocaoAplicada.setVisibility(View.VISIBLE);
                    holder.imgPromocao.setVisibility(View.GONE);
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                } else {
                    // Only checked when no promotion is applied, so the cached lookup runs just
                    // for products without a promotion item in the sale.
                    if (produtoTemPromocao(produto)) {
                        holder.imgPromocao.setVisibility(View.VISIBLE);
                        holder.imgPromocaoAplicada.setVisibility(View.GONE);
                        holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_escuro));
                    } else {
                        holder.imgPromocao.setVisibility(View.GONE);
                        holder.imgPromocaoAplicada.setVisibility(View.GONE);
                        holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                    }
                }

            } else {
                holder.imgPromocao.setVisibility(View.GONE);
                holder.imgPromocaoAplicada.setVisibility(View.GONE);
                holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            }

            // Marks products that the current client has bought before, based on the sale's list
            // of product codes.
            if (Global.getGlobal().venda.getProdutosJaVendidosParaCliente().contains(produto.getCOD())) {
                holder.imgVendeuItem.setVisibility(View.VISIBLE);
            } else {
                holder.imgVendeuItem.setVisibility(View.GONE);
            }

            // The client-code comparison takes priority over the product's own flag; otherwise the
            // icon shows only when APENAS_COM_NOTA is "S".
            if (Empresa.isSOL() && Global.getGlobal().venda.getCOD_CLI().equals("05006")) {
                holder.imgApenasComNota.setVisibility(View.VISIBLE);
            } else if (produto.getAPENAS_COM_NOTA().equals("S")) {
                holder.imgApenasComNota.setVisibility(View.VISIBLE);
            } else {
                holder.imgApenasComNota.setVisibility(View.GONE);
            }

            // A product already in the sale shows its quantity and colored text; otherwise both
            // texts return to black, which also resets colors left by a recycled row.
            if (qtd > 0) {

                holder.codigo.setText(holder.codigo.getText());
                holder.descricao.setText(holder.descricao.getText());

                // Up to two decimals and no trailing zeros, for example 2.5 becomes "2.5" and 3.0
                // becomes "3".
                DecimalFormat df = new DecimalFormat("#.##");
                holder.quantidade.setText(df.format(qtd));
                holder.descricao
                        .setTextColor(ContextCompat.getColor(contexto, R.color.blue_light2));
                holder.quantidade
                        .setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));

            } else {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holder.quantidade.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            }


            // Under this Empresa branch the main price is table 1, and table 2 is shown with its
            // percentage above table 1 only when it is higher.
            if (Empresa.isEDIMOTOS()) {

                // Table 1 and table 2 prices use the same sale surcharges.
                double valorTab1 = produto.getPrecoPorTabela(1, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                double valorTab2 = produto.getPrecoPorTabela(2, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                holder.valor.setText(ValidacaoUtils.formatoMoeda(valorTab1));

                holder.unPDV.setText(produto.getMarca_desc());

                // Example: table 1 at 10.00 and table 2 at 12.00 gives (12 - 10) / 10 * 100 = 20,
                // shown as table 2's currency text followed by "20%" and a green main price.
                if (valorTab1 < valorTab2) {
                    Double percDif = (valorTab2 - valorTab1) / valorTab1 * 100;
                    DecimalFormat decimalF = new DecimalFormat("#.##");
                    holder.unPDV1.setText(
                            ValidacaoUtils.formatoMoeda(valorTab2) +
                                    " " +
                                    decimalF.format(percDif) + "%"
                    );
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                } else {
                    holder.unPDV1.setText("");
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                }

            } else if (Empresa.isUNIDOS_VELA()) {
                // Company code 1 shows a reduced price labeled "ME:", while other company codes
                // show the price per sales unit labeled "PDV:".
                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                    holder.unPDV1.setText("ME:");
                    // The multiplier is one minus the company's percentage, for example 0.1 gives
                    // 0.9, so a 50.00 price shows 45.00.
                    double desconto = 1 - Global.getGlobal().getEmpresa().percentualME();

                    double valorPrecoVarejo = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo * desconto));
                } else {
                    holder.unPDV1.setText("PDV:");
                    double valorPrecoVarejo = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo / produto.getUN_PDV()));
                }

            } else if (Empresa.isMATHEUZAO()) {

                double valorPrecoVarejo;

                // An applied promotion item supplies the price in place of the product's table
                // price, using the sale's table and first surcharge only.
                if (itn != null) {
                    valorPrecoVarejo = itn.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                } else {
                    valorPrecoVarejo = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                }

                holder.valor.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo));
                holder.unPDV.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo / produto.getUN_PDV()));

            } else {

                // Default path uses the sale's table and both surcharges, and the per-unit price
                // divides that value by UN_PDV.
                if (Global.getGlobal().venda != null) {

                    double valorPrecoVarejo = produto.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(valorPrecoVarejo / produto.getUN_PDV()));

                } else {
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(
                            produto.getPrecoPorTabela(1, venda.getACRE_TABELA(), venda.getACRE_TABELA2()))
                    );
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(
                                    produto.getPrecoPorTabela(1, venda.getACRE_TABELA(), venda.getACRE_TABELA2()) / produto.getUN_PDV()
                            )
                    );
                }
            }

            // Verifica se a empresa usa multiprecos
            if (Empresa.isMATHEUZAO()) {

                // Each extra price slot fills only when the product has that table price;
                // otherwise it shows just the label so old text from a recycled row is cleared.
                if (produto.getPREC_V_01() != null) {

                    double valorPrecoVarejo;

                    if (itn != null) {
                        // Same rule as the main price: an applied promotion item overrides the
                        // table 1 price.
                        valorPrecoVarejo = itn.getPrecoPorTabela(1, venda.getACRE_TABELA());
                    } else {
                        valorPrecoVarejo = produto.getPrecoPorTabela(1, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                    }

                    holder.preco1.setText("P1: "+ ValidacaoUtils.formatoMoedaSemChifrao(valorPrecoVarejo));
                    holder.pdv1.setText("PDV1: "+ ValidacaoUtils.formatoMoedaSemChifrao(valorPrecoVarejo / produto.getUN_PDV()));

                } else {

                    holder.preco1.setText("P1: ");
                    holder.pdv1.setText("PDV1: ");
                }

                if (produto.getPREC_V_02() != null) {

                    double valorPrecoVarejo;

                    if (itn != null) {
                        valorPrecoVarejo = itn.getPrecoPorTabela(2, venda.getACRE_TABELA());
                    } else {
                        valorPrecoVarejo = produto.getPrecoPorTabela(2, venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                    }

                    holder.preco2.setText("P2: "+ ValidacaoUtils.formatoMoedaSemChifrao(valorPrecoVarejo));
                    holder.pdv2.setText("PDV2: "+ ValidacaoUtils.formatoMoedaSemChifrao(valorPrecoVarejo / produto.getUN_PDV()));

                } else {

                    holder.preco2.setText("P2: ");
                    holder.pdv2.setText("PDV2: ");
                }

                // The extra price block is shown only in this branch and hidden for everyone else,
                // which also resets recycled rows.
                holder.llPrecos.setVisibility(View.VISIBLE);

            } else {
                holder.llPrecos.setVisibility(View.GONE);
            }

            // Verifica se a empresa exibe os codigos de barras (EAN/DUN)
            if (Empresa.isARMAZEMDOSCOSMETICOS()) {

                // EAN and DUN values are concatenated as returned, so the labels are shown even
                // when the product has no code.
                holder.ean.setText("EAN: "+ produto.getEAN());
                holder.dun.setText("DUN: "+ produto.getDUN14());

                holder.llCodigosBarras.setVisibility(View.VISIBLE);

            } else {
                // Hiding the block in the else branch keeps a recycled row from showing barcodes
                // for other companies.
                holder.llCodigosBarras.setVisibility(View.GONE);

            }

        }

        // Returns the same view it was given when recycling, or the newly inflated one.
        return v;
    }
}
