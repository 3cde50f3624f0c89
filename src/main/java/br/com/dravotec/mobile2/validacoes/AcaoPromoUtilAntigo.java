package br.com.dravotec.mobile2.validacoes;

import br.com.dravotec.mobile2.beans.DescontoVolume;

import java.util.ArrayList;
import java.util.HashMap;

public class AcaoPromoUtilAntigo {

    /**
     * The copy holds the same DescontoVolume objects, so total changes made here show through it;
     * only its membership and order stay fixed.
     */
    public static void processaQuantidadesUsadas(ArrayList<DescontoVolume> listaAcoesPromocionais, HashMap<String, Double> quantidadesDeBonificacoes) {
        //Para avaliar o que ja foi usado no total
        ArrayList<DescontoVolume> listaAcoesPromocionaisSemDeletar = new ArrayList<DescontoVolume>(listaAcoesPromocionais);

        for (DescontoVolume promocao : listaAcoesPromocionais) {
            double totalAbatidoSoma = 0.0;
            //Enquanto o resultado da subtracao for maior que zero, processa:
            if (promocao.getTotal_atual() > 0.0) {

                for (String produto : quantidadesDeBonificacoes.keySet()) {
                    // Testa todos os produtos porque o vetor pode ter mais que uma bonificacao
                    if (!promocao.getLista_produtos_bonificacao().contains(produto))
                        continue;

                    double quantidade = 0;
                    if (quantidadesDeBonificacoes.get(produto) > 0) {
                        quantidade = quantidadesDeBonificacoes.get(produto);
                    }
                    else
                        continue;

                    // TRATATIVA PARA PROMOCOES AGRUPADAS CUJA QUANTIDADE USADA SEJA MENOR, NAO ZERA O AGRUPADOR PARA OUTRAS NECESSIDADESFUTURAS
                    if ( (promocao.getTotal_atual() > promocao.getTotal_agrupador())
                            && ( quantidade > 0 )
                            && quantidadeAprovadaEmPromocoesMenores(listaAcoesPromocionaisSemDeletar, promocao.indexInList, produto) > 0) {
                        // This promotion consumes only its total minus what a later promotion will
                        // approve, leaving that amount for it. Example: quantity 12, total_atual
                        // 10 and later agrupador 4 leave 12 - (10 - 4) = 6.
                        quantidadesDeBonificacoes.put(produto, (quantidade - (promocao.getTotal_atual()  - quantidadeAprovadaEmPromocoesMenores(listaAcoesPromocionaisSemDeletar, promocao.indexInList, produto))));
                        totalAbatidoSoma += promocao.getTotal_atual();
                        promocao.setTotal_atual(0.0);
                    }
                    else{
                        //Zera as bonificacoes usadas e calcula o total que sobrou, que irá para a proxima promoção:
                        if (promocao.getTotal_atual() > quantidade) {
                            // The product cannot cover the whole total, so it is used up and the
                            // remainder carries on to the next product.
                            quantidadesDeBonificacoes.put(produto, 0.0);
                            totalAbatidoSoma += quantidade;
                            promocao.setTotal_atual(promocao.getTotal_atual() - quantidade);
                        }
                        else {
                            quantidadesDeBonificacoes.put(produto, (quantidade - promocao.getTotal_atual()));
                            totalAbatidoSoma += promocao.getTotal_atual();
                            promocao.setTotal_atual(0.0);
                        }
                    }
                }

                // The amounts are accumulated across all products and added once per promotion.
                promocao.setQtd_abatida_validacao( promocao.getQtd_abatida_validacao() + totalAbatidoSoma);
            }
        }
    }



    /**
     * Returns the total_agrupador of the first later promotion that still has a total, offers this
     * product and has total_atual no greater than total_agrupador; returns 0 if none matches.
     * indexInList must equal the promotion's position in the list.
     */
    private static double quantidadeAprovadaEmPromocoesMenores(ArrayList<DescontoVolume> listaAcoesPromocionais, int indexInList, String numeroProduto) {
        //Com base no index, busca promocoes MENORES, que vem depois:
        for (int itBusca = indexInList + 1; itBusca < listaAcoesPromocionais.size(); itBusca++) {
            DescontoVolume promoBusca = listaAcoesPromocionais.get(itBusca);
            if(promoBusca.getTotal_atual() > 0){
                if(promoBusca.getLista_produtos_bonificacao().contains(numeroProduto)){
                    if(promoBusca.getTotal_atual() <= promoBusca.getTotal_agrupador()){
                        return promoBusca.getTotal_agrupador();
                    }
                }
            }
        }

        return 0;
    }
}
