/*
 * Renders one list row per product for the exchange step of the current sale, showing its code and
 * description, stock, discount, the quantity already exchanged, and prices, with layout, fields
 * and colours that vary by company. The constructor keeps the caller's list, and getView reads the
 * shared sale, configuration and company from Global.getGlobal() on every call, so rows reflect
 * that state at the moment they are bound. Row views are inflated only when no recycled view is
 * offered, and are found once through a ViewHolder kept in the view's tag. Tapping a product image
 * opens PaginaApresentaImagens with the path stored in the image's tag.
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

public class ItemListAdapterVendaProdutosTroca extends BaseAdapter {

    private Context contexto;
    /**
     * Held by reference, so count and items follow later changes made to the caller's list.
     */
    private ArrayList<Produto> produtos;

    /**
     * Reassigned on every getView call, so it refers to the holder of the row bound most recently.
     */
    ViewHolder holder = null;

    public ItemListAdapterVendaProdutosTroca(final Context context, final ArrayList<Produto> listaCompleta) {
        contexto = context;


        produtos = listaCompleta;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Produto getItem(final int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so it does not follow a product when the list is reordered.
        return position;
    }

    /**
     * Caches the child views of one inflated row so a recycled row can be rebound without calling
     * findViewById again.
     */
    public class ViewHolder {

        TextView codigo, descricao, fornecedor, quantidade, valor, estoque, estoque1, desconto, unPDV, unPDV1, unidade, ean, dun;
        TextView pdv1, preco1, pdv2, preco2;
        LinearLayout llPrecos, llCodigosBarras;
        ImageView imagem;
        ImageView imgPromocao;
        ImageView imgApenasComNota;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflated = convertView;
        Venda venda = Global.getGlobal().venda;
        // The layout is chosen only when a row is inflated, so a recycled row keeps the layout it
        // was first built with.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (Empresa.isEDIMOTOS()) {
                inflated = inflater.inflate(R.layout.item_list_vendas_itens_produtos_edimotos, null);
            } else {
                inflated = inflater.inflate(R.layout.item_list_vendas_itens_produtos, null);
            }

            holder = new ViewHolder();

            holder.llPrecos = (LinearLayout) inflated.findViewById(R.id.ll_vendas_produtos_list_item_precos);
            holder.llCodigosBarras = (LinearLayout) inflated.findViewById(R.id.ll_vendas_produtos_list_item_codigos_barras);
            holder.codigo = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_codigo);
            holder.descricao = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_descricao);
            holder.fornecedor = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_fornecedor);
            holder.quantidade = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_quantidade);
            holder.estoque = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_qtd);
            holder.estoque1 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_qtd_1);
            holder.valor = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_valor);
            holder.desconto = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_desconto);
            holder.imagem = (ImageView) inflated.findViewById(R.id.tv_vendas_produtos_list_foto);
            holder.unPDV = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_un_pdv);
            holder.unPDV1 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_un_pdv_1);
            holder.unidade = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_unidade);
            holder.ean = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_ean);
            holder.dun = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_dun);
            holder.imgPromocao = (ImageView) inflated.findViewById(R.id.im_vendas_produtos_promocao);
            holder.imgApenasComNota = (ImageView) inflated.findViewById(R.id.im_vendas_produtos_apenas_com_nota);
            holder.preco1 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_preco_1);
            holder.pdv1 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_pdv_1);
            holder.preco2 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_preco_2);
            holder.pdv2 = (TextView) inflated.findViewById(R.id.tv_vendas_produtos_list_item_pdv_2);

            // Supplier visibility is set only here at inflation time, because it depends only on
            // the company and not on the product.
            if (Empresa.isJOLBRINK()) {
                holder.fornecedor.setVisibility(View.VISIBLE);
            } else if (Empresa.isMEDRADO()) {
                holder.fornecedor.setVisibility(View.VISIBLE);
            } else {
                holder.fornecedor.setVisibility(View.GONE);
            }

            // Storing the holder in the tag lets the else branch below reuse the views found here.
            inflated.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {
            holder.imagem.setVisibility(View.GONE);
        }
        else {
            holder.imagem.setVisibility(View.VISIBLE);
        }

        // INVISIBLE hides the stock and unit fields while keeping their space in the row; for
        // other companies these fields are not touched here.
        if(Empresa.isJF()) {
            holder.estoque.setVisibility(View.INVISIBLE);
            holder.estoque1.setVisibility(View.INVISIBLE);
            holder.unPDV.setVisibility(View.INVISIBLE);
            holder.unPDV1.setVisibility(View.INVISIBLE);
        }

        Produto prod = produtos.get(position);

        if (produtos != null) {
            holder.codigo.setText(prod.getCOD());
            holder.descricao.setText(prod.getCOD() + " - " + prod.getDESCRICAO());
            if(Empresa.isMEDRADO()) {
                holder.fornecedor.setText("MARCA:" + prod.getMarca_desc());
            }else {
                holder.fornecedor.setText("FORN: " + prod.getNome_fornecedor());
            }
            holder.unidade.setText(prod.getUNIDADE());
            holder.quantidade.setText("");
            // Stock comes from the active load when there is one. Otherwise, with deposit control,
            // two values are shown as "B | D", and otherwise only the B value for the sale.
            if (Global.getGlobal().existeCargaAtiva()) {
                holder.estoque.setText(ValidacaoUtils.formataDouble(prod.getQtd_carga()));

            } else if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()) {
                holder.estoque.setText(ValidacaoUtils.formataDouble(prod.getEstoqueB(venda)) + " | " + ValidacaoUtils.formataDouble(prod.getEstoqueD(venda)));

            } else {
                holder.estoque.setText(ValidacaoUtils.formataDouble(prod.getEstoqueB(venda)));

            }

            holder.imagem.setVisibility(Global.getGlobal().getConfiguracao().getFOTO().equals("esconder") ? View.GONE : View.VISIBLE);
            // The click listeners read this tag when the tap happens, so a recycled row opens the
            // image of the product bound to it now, not of an earlier one.
            holder.imagem.setTag(prod.getFullPathImagem());

            if(!Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")){
                // "padrao" shows a fixed placeholder but still opens the product's image on tap.
                // Any other mode loads the product's own bitmap at 200 by 200 when the file
                // exists, and otherwise shows the unavailable picture with no click action.
                if (Global.getGlobal().getConfiguracao().getFOTO().equals("padrao")) {
                    holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_foto));
                    holder.imagem.setOnClickListener((View view) -> {
                        String fullPathImagem = (String) view.getTag();
                        Intent intent = new Intent(contexto, PaginaApresentaImagens.class);
                        intent.putExtra("image", fullPathImagem);
                        // The flag lets the activity be started from a context that may not be an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    });

                } else {
                    if (!prod.imagemExiste()) {
                        holder.imagem.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.imagem_indisponivel));
                        // Clearing the listener stops a recycled row from keeping the previous
                        // product's click action.
                        holder.imagem.setOnClickListener(null);
                    }else {
                        ValidacaoUtils.setBitmapAndTagInImagemView(contexto, holder.imagem, prod.getFullPathImagem(), 200, 200);
                        holder.imagem.setOnClickListener((View view) -> {
                            String fullPathImage = (String) view.getTag();
                            Intent intent = new Intent(contexto, PaginaApresentaImagens.class);
                            intent.putExtra("image", fullPathImage);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        });
                    }
                }
            }

            // The quantity of this product already added as an exchange in the current sale
            // decides the highlight below.
            double quantidadeTroca = Global.getGlobal().venda.quantidadeDeTrocaNaVenda(prod.getCOD(), false);

            // Only "percentual" and "valor" write the discount text; any other setting leaves the
            // field's text as it was.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoedaSemChifrao(Global.getGlobal().venda.descontoNoItem(prod.getCOD(), false)) + "%");

            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                holder.desconto.setText(ValidacaoUtils.formatoMoeda(Global.getGlobal().venda.descontoNoItem(prod.getCOD(), false)));

            }
            holder.imgPromocao.setVisibility(View.GONE);

            // Reset to black on every bind, because only the EDIMOTOS branch below may turn the
            // price green.
            holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));

            if (prod.getAPENAS_COM_NOTA().equals("S")) {
                holder.imgApenasComNota.setVisibility(View.VISIBLE);
            }else {
                holder.imgApenasComNota.setVisibility(View.GONE);
            }

            // A positive exchange quantity is shown in green and the description in light blue.
            // Otherwise the quantity stays the empty text set earlier, and both revert to black
            // for recycled rows.
            if (quantidadeTroca > 0) {
                holder.codigo.setText(holder.codigo.getText());
                holder.descricao.setText(holder.descricao.getText());
                // "#.##" drops trailing zeros and keeps at most two decimals: 3.0 prints "3" and
                // 2.5 prints "2.5".
                final DecimalFormat out = new DecimalFormat("#.##");
                holder.quantidade.setText(out.format(quantidadeTroca));
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.blue_light2));
                holder.quantidade.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
            }else {
                holder.descricao.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                holder.quantidade.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            }

            if(Empresa.isEDIMOTOS()){
                // Compares price tables 1 and 2. When table 2 is higher, it is shown beside the
                // percentage difference and the main price turns green.
                double price = prod.getPrecoPorTabela(1, venda.getACRE_TABELA());
                double price1 = prod.getPrecoPorTabela(2, venda.getACRE_TABELA());
                holder.valor.setText(ValidacaoUtils.formatoMoeda(price));
                holder.unPDV.setText(prod.getMarca_desc());
                if(price < price1){
                    // For example, price 10 and price1 12 give (12 - 10) / 10 * 100 = 20, shown as
                    // "20%".
                    Double percDif = (price1 - price) / price * 100;
                    final DecimalFormat out = new DecimalFormat("#.##");
                    holder.unPDV1.setText(ValidacaoUtils.formatoMoeda(price1) + "    " + out.format(percDif) + "%");
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                }else{
                    holder.unPDV1.setText("");
                    holder.valor.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                }
            }else if(Empresa.isUNIDOS_VELA()) {
                // Company code 1 shows an "ME" value as the price times (1 - percentualME()). For
                // example, a price of 50 with a percentage of 0.1 gives 50 * 0.9 = 45.
                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                    holder.unPDV1.setText("ME:");
                    double d = (1 - Global.getGlobal().getEmpresa().percentualME());
                    double price = prod.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(price));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(price * d));
                } else {
                    // Other company codes show the price per PDV unit. For example, 24 with UN_PDV
                    // 12 gives 2.
                    holder.unPDV1.setText("PDV:");
                    double price = prod.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(price));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(price / prod.getUN_PDV()));
                }
            }else {
                // Uses the sale's own price table and surcharge for the main price and for the
                // per-PDV-unit price.
                if (Global.getGlobal().venda != null) {
                    double price = prod.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(price));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(price / prod.getUN_PDV()));
                } else {
                    double price = prod.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA());
                    holder.valor.setText(ValidacaoUtils.formatoMoeda(price));
                    holder.unPDV.setText(ValidacaoUtils.formatoMoeda(price / prod.getUN_PDV()));
                }
            }
            // Shows tables 1 and 2 side by side with their per-PDV values; a missing table price
            // leaves only its label.
            if(Empresa.isMATHEUZAO()) {
                if(prod.getPREC_V_01() != null) {
                    double price = prod.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA());
                    holder.preco1.setText("P1: " + ValidacaoUtils.formatoMoedaSemChifrao(price));
                    holder.pdv1.setText("PDV1: " + ValidacaoUtils.formatoMoedaSemChifrao(price / prod.getUN_PDV()));
                }else {
                    holder.preco1.setText("P1: ");
                    holder.pdv1.setText("PDV1: ");
                }
                if(prod.getPREC_V_02() != null) {
                    double price2 = prod.getPrecoPorTabela(2, Global.getGlobal().venda.getACRE_TABELA());
                    holder.preco2.setText("P2: " + ValidacaoUtils.formatoMoedaSemChifrao(price2));
                    holder.pdv2.setText("PDV2: " + ValidacaoUtils.formatoMoedaSemChifrao(price2 / prod.getUN_PDV()));
                }else {
                    holder.preco2.setText("P2: ");
                    holder.pdv2.setText("PDV2: ");
                }
                holder.llPrecos.setVisibility(View.VISIBLE);

            }else{
                holder.llPrecos.setVisibility(View.GONE);
            }
            // The barcode row appears only for this company and is hidden otherwise, so a recycled
            // row cannot keep it.
            if(Empresa.isARMAZEMDOSCOSMETICOS()) {
                holder.ean.setText("EAN: " + prod.getEAN());
                holder.dun.setText("DUN: " + prod.getDUN14());
                holder.llCodigosBarras.setVisibility(View.VISIBLE);
            }else{
                holder.llCodigosBarras.setVisibility(View.GONE);
            }
        }
        return inflated;
    }

}
