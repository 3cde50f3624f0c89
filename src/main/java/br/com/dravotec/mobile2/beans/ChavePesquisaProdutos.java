/*
 * Builds the ordered list of product search options for a sale from company settings and the
 * current user's permissions.
 */
package br.com.dravotec.mobile2.beans;

import java.util.ArrayList;

public class ChavePesquisaProdutos {


    public static String[] get(Venda venda) {
        ArrayList<String> chavesPesquisa = new ArrayList<>();
        chavesPesquisa.add("Descrição");
        if (Global.getGlobal().getEmpresa().ocultaFornecedorMostraMarca()) {
            chavesPesquisa.add("Marcas");
        } else {
            chavesPesquisa.add("Fornecedores");
        }

        chavesPesquisa.add("Promoção");
        chavesPesquisa.add("Vendidos para o Cliente");
        chavesPesquisa.add("Grupos de Produtos");

        // Added only when the user has either volume permission for this sale and descontoVolume2
        // is off. Otherwise the array ends with five entries.
        if ((Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda) || Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda)) && !Global.getGlobal().getEmpresa().descontoVolume2()) {
            chavesPesquisa.add("Ação Promocional");
        }

        return chavesPesquisa.toArray(new String[chavesPesquisa.size()]);
    }

}
