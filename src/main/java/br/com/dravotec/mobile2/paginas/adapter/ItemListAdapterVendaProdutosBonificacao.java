/*
 * Turns a shared list of products into list rows for picking bonus items in a sale, each row
 * showing code, description, stock, price, discount and any bonus quantity already given. getView
 * inflates one of two row layouts depending on the company, looks up its child views once into a
 * ViewHolder kept as the row's tag, and then rebinds the row's data on each call, because rows are
 * recycled. Price table, markup, stock, discount and bonus quantity all come from the current sale
 * held in the Global singleton, so that sale has to be set before the list is drawn. Checks on
 * Empresa decide which supplier labels, extra price blocks and barcode lines each row shows.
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
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.PaginaApresentaImagens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemListAdapterVendaProdutosBonificacao extends BaseAdapter {
    /**
     * Points at the holder of the row being bound right now; getView reassigns it on each call, so
     * it never describes any other row.
     */
    ViewHolder holder;
    /**
     * Kept by reference from the constructor; positions index straight into it, so getCount,
     * getItem and getView all read the same list.
     */
    private ArrayList<Produto> produtos;
    private Context contexto;

    /**
     * The context is used to inflate rows, load drawables and colours, and start the image viewer
     * screen.
     */
    public ItemListAdapterVendaProdutosBonificacao(Context ctx, ArrayList<Produto> l) {
        contexto = ctx;
        produtos = l;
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
        // The position doubles as the id, so ids follow list order rather than the product.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The current sale supplies the price table, markup and stock lookups used further down.
        Venda venda = Global.getGlobal().venda;
        View v = view;
        // A null view means there is no recycled row to reuse, so a row is inflated and its
        // children looked up once; otherwise the holder saved in the tag is taken back.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(Empresa.isEDIMOTOS()){
                v = vi.inflate(R.layout.item_list_vendas_itens_produtos_edimotos, null);
            }else{
                v = vi.inflate(R.layout.item_list_vendas_itens_produtos, null);
            }

            holder = new ViewHolder();

            holder.llPrecos = v.findViewById(R.id.ll_vendas_produtos_list_item_precos);
            holder.llCodigosBarras = v.findViewById(R.id.ll_vendas_produtos_list_item_codigos_barras);
            holder.codigo = v.findViewById(R.id.tv_vendas_produtos_list_item_codigo);
            holder.descricao = v.findViewById(R.id.tv_vendas_produtos_list_item_descricao);
            holder.fornecedor = v.findViewById(R.id.tv_vendas_produtos_list_item_fornecedor);
            holder.quantidade = v.findViewById(R.id.tv_vendas_produtos_list_item_quantidade);
            holder.estoque = v.findViewById(R.id.tv_vendas_produtos_list_item_qtd);
            holder.estoque1 = v.findViewById(R.id.tv_vendas_produtos_list_item_qtd_1);
            holder.valor = v.findViewById(R.id.tv_vendas_produtos_list_item_valor);
            holder.desconto = v.findViewById(R.id.tv_vendas_produtos_list_item_desconto);
            holder.imagem = v.findViewById(R.id.tv_vendas_produtos_list_foto);
            holder.unPDV = v.findViewById(R.id.tv_vendas_produtos_list_item_un_pdv);
            holder.unPDV1 = v.findViewById(R.id.tv_vendas_produtos_list_item_un_pdv_1);
            holder.unidade = v.findViewById(R.id.tv_vendas_produtos_list_item_unidade);
            holder.ean = v.findViewById(R.id.tv_vendas_produtos_list_item_ean);
            holder.dun = v.findViewById(R.id.tv_vendas_produtos_list_item_dun);
            holder.imgPromocao = v.findViewById(R.id.im_vendas_produtos_promocao);
            holder.imgApenasComNota = v.findViewById(R.id.im_vendas_produtos_apenas_com_nota);
            holder.preco1 = v.findViewById(R.id.tv_vendas_produtos_list_item_preco_1);
            holder.pdv1 = v.findViewById(R.id.tv_vendas_produtos_list_item_pdv_1);
            holder.preco2 = v.findViewById(R.id.tv_vendas_produtos_list_item_preco_2);
            holder.pdv2 = v.findViewById(R.id.tv_vendas_produtos_list_item_pdv_2);

            // Only these two companies show the supplier or brand line; it is set at inflation
            // because the company does not change from row to row.
            if (Empresa.isJOLBRINK()) {
                holder.fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()){
                holder.fornecedor.setVisibility(View.VISIBLE);
            }else {
                holder.fornecedor.setVisibility(View.GONE);
            }
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        // For this company the stock and PDV fields are hidden but keep their space, so the rest
        // of the row layout does not shift.
        if (Empresa.isJF()) {
            holder.estoque.setVisibility(View.INVISIBLE);
            holder.estoque1.setVisibility(View.INVISIBLE);
            holder.unPDV.setVisibility(View.INVISIBLE);
            holder.unPDV1.setVisibility(View.INVISIBLE);
        }

        Produto p = produtos.get(position);

        if (produtos != null) {
            // The code appears on its own and again in front of the description, for example "123
            // - SOAP".
            holder.codigo.setText(p.getCOD());
            holder.descricao.setText(p.getCOD() + " - " + p.getDESCRICAO());
            if (Empresa.isMEDRADO()) {
                holder.fornecedor.setText("MARCA:" + p.getMarca_desc());
            }else {
                holder.fornecedor.setText("FORN: " + p.getNome_fornecedor());
            }
            holder.unidade.setText(p.getUNIDADE());
            // Cleared first so a recycled row never shows the previous product's bonus quantity;
            // it is filled below only when this product has a bonus.
            holder.quantidade.setText("");
            // With an active load the stock shown is the load quantity; otherwise it is the store
            // stock, followed by the deposit stock when the company tracks deposits, e.g. "10 |
            // 4".
            if (Global.getGlobal().existeCargaAtiva()){
                holder.estoque.setText(ValidacaoUtils.formataDouble(p.getQtd_carga()));
            }else {
                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
                    holder.estoque.setText(ValidacaoUtils.formataDouble(p.getEstoqueB(venda))+" | "+ValidacaoUtils.formataDouble(p.getEstoqueD(venda)));
                } else {
                    holder.estoque.setText(ValidacaoUtils.formataDouble(p.getEstoqueB(venda)));
                }
            }


            // The FOTO setting "esconder" hides the image, "padrao" shows a generic picture, and
            // any other value loads the product's own image when its file exists.
            if (!Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {
                holder.imagem.setVisibility(View.VISIBLE);
            } else {
                holder.imagem.setVisibility(View.GONE);
            }
            // The full image path is kept in the view's tag so the click listeners can read it
            // back and hand it to the viewer as the "image" extra.
            holder.imagem.setTag(p.getFullPathImagem());


            if (!Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {
                if (Global.getGlobal().getConfiguracao().getFOTO().equals("padrao")) {
                    holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_foto));
                    // FLAG_ACTIVITY_NEW_TASK is set because Android requires it when an activity
                    // is started from a context that is not an activity.
                    holder.imagem.setOnClickListener(view1 -> {
                        String value = (String) view1.getTag();
                        Intent in = new Intent(contexto, PaginaApresentaImagens.class);
                        in.putExtra("image", value);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view1.getContext().startActivity(in);
                    });
                } else {
                    if (p.imagemExiste()) {
                        // Loads the product's image from its path at 200 by 200.
                        ValidacaoUtils.setBitmapAndTagInImagemView(
                                contexto,
                                holder.imagem,
                                p.getFullPathImagem(),
                                200,
                                200
                        );
                        holder.imagem.setOnClickListener(imagemClicada -> {
                            String value = (String) imagemClicada.getTag();
                            Intent in = new Intent(contexto, PaginaApresentaImagens.class);
                            in.putExtra("image", value);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            imagemClicada.getContext().startActivity(in);
                        });
                    } else {
                        holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_indisponivel));
                        // The listener is removed so a recycled row with no image no longer opens
                        // the viewer with another product's path.
                        holder.imagem.setOnClickListener(null);
                    }
                }
            }

            // The bonus already given for this product code in the current sale; it decides the
            // quantity text and the colours further down.
            double quantidadeDaBonificacao = Global.getGlobal().venda.quantidadeDaBonificacaoNaVenda(p.getCOD(), false);

            // Under "percentual" the discount is a plain number followed by %, under "valor" it is
            // a currency value; any other setting leaves the text as it was.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoedaSemChifrao(Global.getGlobal().venda.descontoNoItem(p.getCOD(), false)) + "%");
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoeda(Global.getGlobal().venda.descontoNoItem(p.getCOD(), false)));
            }

            // The promotion icon is hidden and the price colour reset to black before the company
            // branches below may recolour it.
            holder.imgPromocao.setVisibility(View.GONE);
            holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));

            // The "only with invoice" icon shows only when the flag is exactly "S".
            if (p.getAPENAS_COM_NOTA().equals("S")) {
                holder.imgApenasComNota.setVisibility(View.VISIBLE);
            } else {
                holder.imgApenasComNota.setVisibility(View.GONE);
            }

            // A bonus above zero is shown with at most two decimals, e.g. 2.5 gives "2.5" and 3.0
            // gives "3", with the description in light blue and the quantity in dark green;
            // otherwise both go back to black.
            if (quantidadeDaBonificacao > 0) {
                holder.codigo.setText(holder.codigo.getText());
                holder.descricao.setText(holder.descricao.getText());

                DecimalFormat decim = new DecimalFormat("#.##");
                holder.quantidade.setText(decim.format(quantidadeDaBonificacao));

                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.blue_light2));
                holder.quantidade.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
            } else {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holder.quantidade.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            }

            if(Empresa.isEDIMOTOS()){
                // For this company the main price is always table 1, and the brand takes the place
                // of the PDV text.
                double preco1 = p.getPrecoPorTabela(1, venda.getACRE_TABELA());
                double preco2 = p.getPrecoPorTabela(2, venda.getACRE_TABELA());

                holder.valor.setText(ValidacaoUtils.formatoMoeda(preco1));
                holder.unPDV.setText(p.getMarca_desc());
                // Only when table 2 is dearer is its price shown, followed by the percentage
                // difference; the main price turns green.
                if (preco1 < preco2) {
                    // Example: table 1 at 100 and table 2 at 115 give (115 - 100) / 100 * 100 =
                    // 15, so the second line shows the table 2 price, four spaces and "15%".
                    Double percDif = (preco2 - preco1) / preco1 * 100;
                    DecimalFormat decim = new DecimalFormat("#.##");
                    holder.unPDV1.setText(ValidacaoUtils.formatoMoeda(preco2) + "    " + decim.format(percDif) + "%");
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                } else {
                    holder.unPDV1.setText("");
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                }
            } else if (Empresa.isUNIDOS_VELA()) {
                // Company code 1 shows the price reduced by percentualME under the label "ME:",
                // e.g. 50 with 0.1 gives 50 * 0.9 = 45; other companies show the price divided by
                // UN_PDV under "PDV:", e.g. 50 / 10 = 5.
                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                    holder.unPDV1.setText("ME:");
                    double empEstadual = 1D - Global.getGlobal().getEmpresa().percentualME();
                    double varejo = p.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(varejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(varejo * empEstadual));
                } else {
                    holder.unPDV1.setText("PDV:");
                    double varejo = p.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(varejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(varejo / p.getUN_PDV()));
                }
            } else {
                if (Global.getGlobal().venda != null) {
                    // The price comes from the sale's own table with its markup, and the PDV line
                    // is that price split over UN_PDV units.
                    double varejo = p.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(varejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(varejo / p.getUN_PDV()));

                } else {
                    double varejo = p.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(varejo));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(varejo / p.getUN_PDV()));
                }
            }

            // This company gets an extra block with the table 1 and table 2 prices and their
            // per-PDV-unit values; a table with no price keeps only its label, e.g. "P2: ".
            if (Empresa.isMATHEUZAO()) {
                if(p.getPREC_V_01()!=null){
                    double preco1 = p.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA());
                    holder.preco1.setText("P1: " + ValidacaoUtils.formatoMoedaSemChifrao(preco1));
                    holder.pdv1.setText("PDV1: " + ValidacaoUtils.formatoMoedaSemChifrao(preco1 / p.getUN_PDV()));
                }else{
                    holder.preco1.setText("P1: ");
                    holder.pdv1.setText("PDV1: ");
                }

                if(p.getPREC_V_02()!=null){
                    double preco2 = p.getPrecoPorTabela(2, Global.getGlobal().venda.getACRE_TABELA());
                    holder.preco2.setText("P2: " + ValidacaoUtils.formatoMoedaSemChifrao(preco2));
                    holder.pdv2.setText("PDV2: " + ValidacaoUtils.formatoMoedaSemChifrao(preco2 / p.getUN_PDV()));
                }else{
                    holder.preco2.setText("P2: ");
                    holder.pdv2.setText("PDV2: ");
                }

                holder.llPrecos.setVisibility(View.VISIBLE);
            } else {
                holder.llPrecos.setVisibility(View.GONE);
            }

            // EXIBIÇÃO DE CODIGOS DE BARRAS
            if (Empresa.isARMAZEMDOSCOSMETICOS()) {
                // The EAN and DUN-14 codes are shown only for this company; the block is hidden
                // otherwise so recycled rows do not keep stale codes.
                holder.ean.setText("EAN: " + p.getEAN());
                holder.dun.setText("DUN: " + p.getDUN14());
                holder.llCodigosBarras.setVisibility(View.VISIBLE);
            }else{
                holder.llCodigosBarras.setVisibility(View.GONE);
            }

        }
        // Returns either the new row or the recycled one, now rebound to this position.
        return v;
    }

    /**
     * Child views of one row, looked up once per inflation and reused whenever the row is
     * recycled; preco1, pdv1, preco2, pdv2 and llPrecos make up the two-table price block, and
     * ean, dun and llCodigosBarras the barcode block.
     */
    public class ViewHolder {
        TextView codigo;
        TextView descricao;
        TextView fornecedor;
        TextView unidade;
        TextView quantidade;
        TextView estoque;
        TextView estoque1;
        TextView valor;
        TextView desconto;
        ImageView imagem;
        TextView unPDV;
        TextView unPDV1;
        TextView ean;
        TextView dun;
        ImageView imgPromocao;
        ImageView imgApenasComNota;
        TextView preco1;
        TextView pdv1;
        TextView preco2;
        TextView pdv2;
        LinearLayout llPrecos;
        LinearLayout llCodigosBarras;
    }
}
