package br.com.dravotec.mobile2.validacoes;

import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Classe utilitaria para fazer a distribuicao de produtos para aplicacao nas promocoes.
 */
public class AcaoPromoUtil {

    /**
     * Promotions draw bonus quantities in list order, so earlier ones are served first. Both the
     * promotions and the map are changed in place. Map values must not be null, since they are
     * unboxed in the comparison.
     */
    public static void processaQuantidadesUsadas(ArrayList<DescontoVolume> listaAcoesPromocionais, HashMap<String, Double> quantidadesDeBonificacoes){
        int indiceAtualPromocao = 0;
        for(DescontoVolume promocao : listaAcoesPromocionais){
            for(String produto : quantidadesDeBonificacoes.keySet()){
                // Checked per product, so a promotion stops taking quantities once its total_atual
                // reaches zero.
                if(promocao.getTotal_atual() > 0){
                    Double quantidade = quantidadesDeBonificacoes.get(produto);
                    if(quantidade > 0 && promocao.getLista_produtos_bonificacao().contains(produto)){
                        //Encontra a quantidade para utilizar:
                        double quantidadeParaUtilizar = promocao.getTotal_atual() >= quantidade ? quantidade : promocao.getTotal_atual();

                        //Aplica a utilizacao dessa quantidade em todas as promocoes poreciores:
                        abateQuantidadePromocao(listaAcoesPromocionais, quantidadesDeBonificacoes, indiceAtualPromocao, produto, quantidadeParaUtilizar);
                    }
                }
            }
            indiceAtualPromocao++;
        }
    }

    private static void abateQuantidadePromocao(ArrayList<DescontoVolume> listaAcoesPromocionais, HashMap<String, Double> quantidadesDeBonificacoes, int indiceAtualPromocao, String codigoProdutoBonificacao, double quantidadeParaUtilizar) {
        DescontoVolume promocaoAtual = listaAcoesPromocionais.get(indiceAtualPromocao);
        //Aplica no total atual:
        promocaoAtual.setTotal_atual( promocaoAtual.getTotal_atual() - quantidadeParaUtilizar);
        promocaoAtual.setQtd_abatida_validacao( promocaoAtual.getQtd_abatida_validacao() + quantidadeParaUtilizar);

        //Atualiza o mapa de quantidades:
        Double quantidadeOriginal = quantidadesDeBonificacoes.get(codigoProdutoBonificacao);
        // The value never goes below zero, because the amount used is at most the stored quantity.
        // Example: total_atual 5 and quantity 8 use 5 and leave 3.
        quantidadesDeBonificacoes.put(codigoProdutoBonificacao, quantidadeOriginal - quantidadeParaUtilizar);

        //Remove a quantidade correspondente (qsp de acordo com os volumes)
        for(AgrupProd produto : promocaoAtual.getProdutosRequisitados()){
            // Example: QTD_MINIMA 10, DESC_PERC 2 and 3 units used take 15 from later promotions,
            // shared by each required product's weight in the sale (9 and 6 for 0.6 and 0.4).
            double quantidadeRemover = (promocaoAtual.getQTD_MINIMA() / promocaoAtual.getDESC_PERC()) * quantidadeParaUtilizar * produto.getPeso_na_venda();
            abateQuantidadeDoProdutoUsadaEmOutrasPromocoes(listaAcoesPromocionais, indiceAtualPromocao, produto.getCOD_PROD(), quantidadeRemover);
        }
    }

    private static void abateQuantidadeDoProdutoUsadaEmOutrasPromocoes(ArrayList<DescontoVolume> listaAcoesPromocionais, int indiceAtual, String codigoProduto, double quantidadeRemover) {
        int indiceAux = 0;
        for(DescontoVolume promocao : listaAcoesPromocionais){
            // Only promotions after the current one that still have a positive total_agrupador are
            // reduced.
            if(indiceAux > indiceAtual && !(promocao.getTotal_agrupador() <= 0)){
                for(AgrupProd produto : promocao.getProdutosRequisitados()){
                    if(produto.getCOD_PROD() != null && produto.getCOD_PROD().equals(codigoProduto)){
                        promocao.setQtd_agrupador(promocao.getQtd_agrupador() - quantidadeRemover);
                        promocao.recalculaTotalAgrupador();
                        // Stops at the first match, so a promotion is reduced at most once per
                        // product even if the product is listed twice.
                        break;
                    }
                }
            }
            indiceAux++;
        }
    }
}
