/*
 * Feeds a ListView with one row per Produto, showing description, one or two prices, a stock or
 * load line, barcode details and a thumbnail. The wording of each line depends on state read
 * through Global at bind time and on company flags in Empresa. That state covers the photo
 * setting, the user's price table, any active load and depot stock control, so one product can
 * render differently under different settings. Rows are inflated once, their views are cached in a
 * ViewHolder kept as the tag, and recycled rows are rebound from that tag.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemListAdapterProduto extends BaseAdapter {

    private Context contexto;
    private ArrayList<Produto> produtos;

    ViewHolder holder;
    public ItemListAdapterProduto(Context context, ArrayList<Produto> produto) {
        this.produtos = produto;
        this.contexto = context;
    }

    @Override
    public int getCount() {

        return produtos.size();
    }

    @Override
    public Produto getItem(int indice) {
        return produtos.get(indice);
    }

    @Override
    public long getItemId(int indice) {
        return indice;
    }

    /**
     * imagemPath receives the path of the image that was loaded, or empty text when the
     * placeholder is shown.
     */
    public class ViewHolder {
        TextView descricao;
        TextView preco;
        TextView codEstoque;
        TextView codBarrasNCM;
        TextView codBarrasCAIXA;
        ImageView imagem;
        TextView imagemPath;
    }

    @Override
    public View getView(int indice, View viewConvertida, ViewGroup viewPai) {

        View vi;

        LayoutInflater inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewConvertida == null) {
            vi = inflater.inflate(R.layout.item_listview_produtos, null);

            holder = new ViewHolder();
            holder.descricao = (TextView) vi.findViewById(R.id.tv_produto_list_item_0);
            holder.preco = (TextView) vi.findViewById(R.id.tv_produto_list_item_1);
            holder.codEstoque = (TextView) vi.findViewById(R.id.tv_produto_list_item_2);
            holder.codBarrasNCM = (TextView) vi.findViewById(R.id.tv_produto_list_item_3);
            holder.codBarrasCAIXA = (TextView) vi.findViewById(R.id.tv_produto_list_item_4);
            holder.imagem = (ImageView) vi.findViewById(R.id.tv_produto_imagem);
            holder.imagemPath = (TextView) vi.findViewById(R.id.tv_produto_list_imagem_path);

            vi.setTag(holder);

        }else{
            vi = viewConvertida;
            holder = (ViewHolder) vi.getTag();
        }

        // Read on every bind, so a change to the FOTO setting shows on the next redraw, and
        // recycled rows get their visibility reset here.
        if (Global.getGlobal().getConfiguracao().getFOTO().equals("esconder")) {
            holder.imagem.setVisibility(View.GONE);
        } else {
            holder.imagem.setVisibility(View.VISIBLE);
        }

        Produto produtoGlob = produtos.get(indice);
        if (produtos != null) {
            holder.descricao.setText(produtoGlob.getDESCRICAO());

            // preco starts as PREC_V_01 and precoAta holds PREC_V_02, and the branches below only
            // choose which to print and how to label them.
            double preco = produtoGlob.getPREC_V_01();

            Double precoAta = produtoGlob.getPREC_V_02();
            precoAta.doubleValue();

            //SE POSSUIR TABELA DE PREÇO
            if (ValidacaoUtils.parseIntDef(Global.getGlobal().getUsuario().getTABELA_PRECO_PESQUISA(),0) > 0) {
                // When the user's TABELA_PRECO_PESQUISA, parsed with 0 as fallback, is above zero,
                // preco is replaced by that table's price, with 0.0 as its default. PREC_V_02 is
                // left unchanged.
                preco = produtoGlob.getPrecoPorTabela(ValidacaoUtils.parseIntDef(Global.getGlobal().getUsuario().getTABELA_PRECO_PESQUISA(),0), 0.0);
            }
            //EXIBE O PREÇO DE PROMOÇÃO
            if (Empresa.isEDIMOTOS()) {
                //QUANDO O PREÇO 2 FOR MAIOR QUE O PREÇO 1
                if (produtoGlob.getPREC_V_02() > produtoGlob.getPREC_V_01()) {
                    // Reached when PREC_V_02 exceeds PREC_V_01, comparing the raw fields rather
                    // than any table price. With PREC_V_01 at 8 and PREC_V_02 at 10, Preço shows
                    // 10 and Promoção shows 8 in green_dark.
                    holder.preco.setText("Preço: " + ValidacaoUtils.formatoMoeda(precoAta) + "       Promoção: " + ValidacaoUtils.formatoMoeda(preco));
                    holder.preco.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
                } else {
                    holder.preco.setText("Preço: " + ValidacaoUtils.formatoMoeda(preco));
                    // Reset to black because a recycled row may still carry the green colour.
                    holder.preco.setTextColor(ContextCompat.getColor(contexto, R.color.black));
                }
            } else {

                if (ValidacaoUtils.in(Empresa.isMONGOIOS(), Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL())) {
                    holder.preco.setText("CNPJ: " + ValidacaoUtils.formatoMoeda(preco) + "     CPF: " + ValidacaoUtils.formatoMoeda(precoAta));
                } else if (ValidacaoUtils.in(Empresa.isARMAZEMDOSCOSMETICOS())) {
                    holder.preco.setText("Preço 1: " + ValidacaoUtils.formatoMoeda(preco));
                } else if (ValidacaoUtils.in(Empresa.isCENTRALDASCARNES(), Empresa.isCENTRALSM(), Empresa.isCENTRALSM_ATACADO())) {
                    // The PDV figure divides the price by UN_PDV, so a price of 24 with UN_PDV 12
                    // shows 2.
                    holder.preco.setText("Preço: " + ValidacaoUtils.formatoMoeda(preco) + "     PDV: " + ValidacaoUtils.formatoMoeda(preco / produtoGlob.getUN_PDV()));
                } else {
                    holder.preco.setText("Preço 1: " + ValidacaoUtils.formatoMoeda(preco) + "     Preço 2: " + ValidacaoUtils.formatoMoeda(precoAta));
                }
            }

            // While a load is active, the stock line describes the load and the EAN/NCM line is
            // hidden. Products with no load item get an empty stock line.
            if (Global.getGlobal().existeCargaAtiva()) {
                if (produtoGlob.getCargaItem() != null) {
                    // Sold quantity is the loaded quantity minus what remains, so QTD_01 of 20
                    // with Qtd_carga of 5 gives 15 sold and a balance of 5.
                    Double qtdVendida = produtoGlob.getCargaItem().getQTD_01() - produtoGlob.getQtd_carga();

                    holder.codEstoque.setText("Carga: " + ValidacaoUtils.valorToString(produtoGlob.getCargaItem().getQTD_01()) +
                            "  Vendido: " + ValidacaoUtils.valorToString(qtdVendida) +
                            "  Saldo: " + ValidacaoUtils.valorToString(produtoGlob.getQtd_carga()) +
                            "  Unidade: " + produtoGlob.getUNIDADE());
                    holder.codBarrasNCM.setVisibility(View.GONE);
                } else {
                    holder.codEstoque.setText("");
                    holder.codBarrasNCM.setVisibility(View.GONE);
                }
            } else {
                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito()){
                    // With depot stock control, getEstoqueB and getEstoqueD are both shown,
                    // separated by "|". Otherwise only getEstoqueB is shown, or, under one company
                    // flag, just the code and unit.
                    holder.codEstoque.setText("Cód: " + produtoGlob.getCOD() + " Est: " + ValidacaoUtils.valorToString(produtoGlob.getEstoqueB()) + " | " + ValidacaoUtils.valorToString(produtoGlob.getEstoqueD()) + " " + produtoGlob.getUNIDADE());
                }
                else {
                    if (Empresa.isJF()){
                        holder.codEstoque.setText("Cód: " + produtoGlob.getCOD() + "       " + produtoGlob.getUNIDADE());
                    } else{
                        holder.codEstoque.setText("Cód: " + produtoGlob.getCOD() + "      Est: " + ValidacaoUtils.valorToString(produtoGlob.getEstoqueB()) + " " + produtoGlob.getUNIDADE());
                    }
                }

                if (Empresa.isMEDRADO()){

                    // This branch makes the line bold and dark red, while the EAN/NCM branch below
                    // sets only its text and visibility.
                    holder.codBarrasNCM.setText("MARCA: "+ produtoGlob.getMarca_desc());
                    holder.codBarrasNCM.setTypeface(holder.codBarrasNCM.getTypeface(), Typeface.BOLD);
                    holder.codBarrasNCM.setTextColor(contexto.getColor(R.color.vermelho_muito_escuro));
                    holder.codBarrasNCM.setVisibility(View.VISIBLE);
                }
                else {
                    holder.codBarrasNCM.setText("EAN: " + produtoGlob.getEAN() + "      NCM: " + produtoGlob.getNCM());
                    holder.codBarrasNCM.setVisibility(View.VISIBLE);
                }
            }
            // The DUN14 line appears under one company flag and is hidden otherwise.
            if (Empresa.isDINAMO()){
                holder.codBarrasCAIXA.setText("DUN: " +produtoGlob.getDUN14());
                holder.codBarrasCAIXA.setVisibility(View.VISIBLE);
            }
            else {
                holder.codBarrasCAIXA.setVisibility(View.GONE);
            }
            String caminho = Global.getGlobal().getPastaImagens() + "/" + produtoGlob.getIMAGEM();

            File arquivo_imagem = new File(caminho);

            // The emptiness check comes first because an empty IMAGEM leaves a path ending in "/"
            // that names the folder itself and would pass exists(). The file is loaded into the
            // view at 200 by 200.
            if (!produtoGlob.getIMAGEM().isEmpty() && arquivo_imagem.exists()) {
                ValidacaoUtils.setBitmapAndTagInImagemView(this.contexto, holder.imagem, caminho, 200, 200);
                holder.imagemPath.setText(caminho);
            } else {
                // The placeholder and the cleared path stop a recycled row from keeping another
                // product's picture.
                Drawable d = ContextCompat.getDrawable(contexto, R.drawable.imagem_indisponivel);
                holder.imagem.setImageDrawable(d);
                holder.imagemPath.setText("");
            }
        }
        return vi;
    }
}
