/*
 * Reads volume-discount and bonus rules from the local SQLite database and matches them against
 * one sale's items, building DescontoVolume beans for callers to display or validate. Most queries
 * join each sold item ('V') through its product grouper to every sibling product of that grouper
 * in the same sale, so a rule is measured on the group total rather than on one item. For rule
 * types 'V' and 'A' that total is net money value; for other types it is quantity. Each query
 * method opens a cursor through BancoDeDados.query, copies rows into new beans, closes the cursor
 * and returns a fresh list, keeping no state between calls.
 */
package br.com.dravotec.mobile2.bd;

import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DBDescontoVolume2 {

    /**
     * Lists the 'D' or 'A' rules already linked to the sale's sold items that are active, in range
     * on the order date, and allowed for the sale's payment type, form and seller, one row per
     * product, grouper and rule. A group passes only when the HAVING clause finds the summed raw
     * quantity of the grouper's items under the same rule at least QTD_MINIMA; e.g. items of 4 and
     * 7 under a minimum of 10 sum to 11 and pass.
     */
    public static ArrayList<DescontoVolume> getDescontoMaxProdutos2(Venda venda) {

        ArrayList<DescontoVolume> descontos = new ArrayList<DescontoVolume>();

        // The grouper subselect keeps only groupers the item's product belongs to. A BLOQ_* flag
        // of 'N' lifts its restriction; any other value needs a matching link row, which the LEFT
        // JOINs to TP, FP and DV leave NULL when absent, so the OR fails. The order date and sale
        // codes pass through literal so they arrive quoted and escaped.
        String where = ""
                + "1=1 "
                + "   AND VND.ID_VENDA = " + venda.getID()
                + "   AND ITN.TIPO = 'V' "
                + "   AND ITN.ID_DESCONTO_VOLUME > 0 "
                + "   AND AGR.COD_AGR IN (SELECT COD_AGR FROM AGRUP_PROD WHERE COD_PROD = ITN.COD_PROD) "
                + "   AND D.TIPO IN ( 'D', 'A' ) "
                + "   AND D.SITUACAO = '1' "
                + "   AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) "
                + "   AND " + literal(ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO())) + " "
                + "       BETWEEN D.DATA_INICIAL AND D.DATA_FINAL "
                + "   AND ( D.BLOQ_TIPO_PAG='N' OR TP.TIPO_FAT=" + literal(venda.getTIPO_FAT()) + " ) "
                + "    "
                + "   AND ( D.BLOQ_FORM_PAG='N' OR FP.COD_FORM=" + literal(venda.getCOD_FORM()) + " ) "
                + "    "
                + "   AND ( D.BLOQ_VEN='N' OR DV.COD_VEN=" + literal(venda.getCOD_VEN()) + " ) "
                + " ";


        // Adds a company restriction only when the current company's FILTRAR_PRODUTO is "S";
        // COD_EMP is appended without quotes.
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            where += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }


        // ITN_QTD is the net line value for 'V'/'A' rules: qtd 2, price 10 and DESC_PERC 5 give 20
        // - 1 = 19; for other types it is plain quantity. ITN2 re-joins the sale's items sharing
        // the grouper, type and rule id, so the SUM covers the whole group. Rows come in ascending
        // GERADO_AUTO order.
        String sql = "SELECT ITN.COD_PROD,AGR.COD_AGR as COD_AGR, "
                + "   SUM(CASE WHEN D.TIPO IN ('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) "
                + "            ELSE ITN2.QTD END ) AS ITN_QTD, "
                + "   D.QTD_MINIMA,D.DESC_PERC,  "
                + " PRD.DESCRICAO AS PROD_DESCRICAO,  "
                + " D.DESCRICAO AS DESCONTO_DESCRICAO, D.IMAGEM AS DESCONTO_IMAGEM, D.GERADO_AUTO, D.TIPO_SELECAO,  "
                + " AGR.DESCRICAO AS AGR_DESCRICAO "
                + " FROM VENDA_CAB VND  "
                + "  LEFT OUTER JOIN VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA)   "
                + "   LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=ITN.COD_PROD)   "
                + "   LEFT OUTER JOIN AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD)   "
                + "   LEFT OUTER JOIN AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR)  "
                + "  LEFT OUTER JOIN AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR)   "
                + "   LEFT OUTER JOIN VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD "
                + "                                                           AND ITN2.TIPO=ITN.TIPO "
                + "                                                           AND ITN2.ID_VENDA=ITN.ID_VENDA "
                + "                                                          AND ITN2.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME)   "
                + "   LEFT OUTER JOIN DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR AND D.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME)   "
                + "   LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG TP ON (TP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND TP.TIPO_FAT=VND.TIPO_FAT)   "
                + "  LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG FP ON (FP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND FP.COD_FORM=VND.COD_FORM) "
                + "   LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DV ON (DV.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND DV.COD_VEN=VND.COD_VEN) "
                + "WHERE " + where + " "
                + " GROUP BY ITN.COD_PROD,AGR.COD_AGR, D.ID_DESCONTO_VOLUME  HAVING SUM(ITN2.QTD) >= D.QTD_MINIMA ORDER BY D.GERADO_AUTO ASC";

        Cursor rs = BancoDeDados.query(sql);

        // A null cursor or zero rows leaves the list empty; the method never returns null.
        if (rs != null && rs.getCount() > 0) {

            for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

                DescontoVolume desc = new DescontoVolume();
                desc.setCOD_AGR(rs.getString(rs.getColumnIndex("COD_AGR")));
                desc.setDESC_PERC(rs.getDouble(rs.getColumnIndex("DESC_PERC")));
                desc.setQTD_MINIMA(rs.getDouble(rs.getColumnIndex("QTD_MINIMA")));
                desc.setGERADO_AUTO(rs.getString(rs.getColumnIndex("GERADO_AUTO")));
                desc.setTIPO_SELECAO(rs.getString(rs.getColumnIndex("TIPO_SELECAO")));
                desc.setDESCRICAO(rs.getString(rs.getColumnIndex("DESCONTO_DESCRICAO")));
                desc.setIMAGEM(rs.getString(rs.getColumnIndex("DESCONTO_IMAGEM")));


                // The Itn fields carry the product that produced the row alongside the group's
                // summed ITN_QTD, not that item's own quantity.
                desc.setItn_cod_prod(rs.getString(rs.getColumnIndex("COD_PROD")));
                desc.setItn_qtd(rs.getDouble(rs.getColumnIndex("ITN_QTD")));
                desc.setProd_descricao(rs.getString(rs.getColumnIndex("PROD_DESCRICAO")));
                desc.setAgr_Descricao(rs.getString(rs.getColumnIndex("AGR_DESCRICAO")));
                descontos.add(desc);

            }
        }

        if (rs != null) {
            rs.close();
        }

        return descontos;
    }


    /**
     * Runs getBonificacaoVolumes2 in validation mode, which returns only the rules flagged with a
     * tipoErro.
     */
    public static ArrayList<DescontoVolume> getBonificacaoVolumesNaoAprovados2(Venda venda) {
        return getBonificacaoVolumes2(venda, true);
    }


    /**
     * Loads the bonus and discount rules tied to the sale, one per grouper, with the products that
     * may be bonified and the bonus quantity already given. With incluirDescontosNaoAprovados
     * false, rules must be active and in range on the order date, and the whole list returns. With
     * true, those SQL checks are dropped so lapsed rules still appear, a second UNION branch adds
     * orphaned bonus items, and each rule is checked in Java; only the failing ones return, each
     * with a tipoErro code.
     */
    @SuppressWarnings("Duplicates")
    public static ArrayList<DescontoVolume> getBonificacaoVolumes2(Venda venda, boolean incluirDescontosNaoAprovados) {

        ArrayList<DescontoVolume> descontos = new ArrayList<DescontoVolume>();


        // Collects the distinct product codes of the sale to restrict the bonus-product join at
        // DPROD to products the sale contains.
        String sql = ""
                + "SELECT DISTINCT COD_PROD "
                + "  FROM VENDA_ITN "
                + "  WHERE ID_VENDA = " + venda.getID()
                + " ";

        Cursor rs = BancoDeDados.query(sql);

        // Starting with the 'x' literal keeps the IN list valid when the sale has no items; with
        // products A and B it becomes 'x', 'A', 'B'.
        String _COD_PRODS = " 'x' ";

        for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

            _COD_PRODS += ", " + literal(rs.getString(0)) + " ";

        }

        // Base filter for both modes: sold items only, the four rule types, and no rule marked
        // BON_AUTO 'S'.
        String where = ""
                + " 1=1 "
                + "   AND ITN.ID_VENDA =" + venda.getID()
                + "   AND ITN.TIPO = 'V' "
                + "   AND D.TIPO IN( 'D', "
                + "                  'V', "
                + "                  'B', "
                + "                  'A' ) "
                + "   AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) "
                + " ";

        // Status and period checks, appended only when unapproved rules are excluded; the period
        // is tested against the sale's stored DATA_PEDIDO.
        String whereValidarDocumento = ""
                + " AND D.SITUACAO = '1' "
                + "   AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL "
                + " ";

        if (incluirDescontosNaoAprovados == false) {
            where += whereValidarDocumento;
        }


        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            where += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }

        // Q unions two sources: grouper totals of sold items, computed as in
        // getDescontoMaxProdutos2, and, only in validation mode (1=1 versus 1=2), bonus items
        // ('B') whose rule has no sold item left, given ITN_QTD 0 so they still reach the checks.
        // Q is joined to the rule's bonus products, payment types, forms and sellers, filtered by
        // the BLOQ_* flags and folded per grouper into GROUP_CONCAT lists. The outer QTD_ATUAL
        // sums the rule's bonus items whose product is in that list; wrapping both sides in commas
        // makes INSTR match whole codes, so code 2 is not found in ",10,20,".
        String sqlValort = ""
                + "SELECT Q2.*, " +
                "                COALESCE((SELECT SUM(ITN3.QTD) " +
                "                          FROM  VENDA_ITN ITN3 " +
                "                          WHERE ITN3.ID_VENDA=" + venda.getID() +
                "                            AND ITN3.TIPO='B' " +
                "                            AND ITN3.ID_DESCONTO_VOLUME = Q2.ID_DESCONTO_VOLUME " +
                "                            AND INSTR(',' || Q2.LISTA_PRODUTOS_BONIFICACAO || ',', ',' || ITN3.COD_PROD || ',') > 0 " +
                " )" +
                "                ,0) AS QTD_ATUAL " +
                "    FROM ( " +
                "" +
                "            SELECT Q.*, " +
                "(Q.ITN_QTD / Q.QTD_MINIMA) AS QTD_BON, " +
                "                   MAX((Q.ITN_QTD / Q.QTD_MINIMA) * Q.DESC_PERC) AS QTD_APROVADA, " +
                "COALESCE((SELECT SUM(ITN3.QTD) " +
                "                         FROM VENDA_ITN ITN3 " +
                "                         WHERE ITN3.COD_PROD=DPROD.COD_PROD " +
                "                           AND ITN3.ID_VENDA=Q.ID_VENDA " +
                "                           AND ITN3.TIPO='B' " +
                "                          AND ITN3.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME )" +
                "              ,0) AS QTD_ATUAL, " +
                "" +
                "                  GROUP_CONCAT(DISTINCT DPROD.COD_PROD) AS LISTA_PRODUTOS_BONIFICACAO, " +
                "              GROUP_CONCAT(DISTINCT DTP.TIPO_FAT) AS LISTA_TIPOS_PAGAMENTO_BONIFICACAO, " +
                "              GROUP_CONCAT(DISTINCT DFP.COD_FORM) AS LISTA_FORMAS_PAGAMENTO_BONIFICACAO, " +
                "              GROUP_CONCAT(DISTINCT DVEN.COD_VEN) AS LISTA_VENDEDORES_BONIFICACAO " +
                "          FROM ( " +
                "                   SELECT DISTINCT(AGR.COD_AGR), VND.ID_VENDA, VND.TIPO_FAT, VND.COD_FORM, VND.COD_VEN, " +
                "                          SUM(CASE WHEN D.TIPO IN ('V', 'A') " +
                "                              THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                "                             ELSE ITN2.QTD END ) AS ITN_QTD, " +
                "                          D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME, " +
                "                          AGR.DESCRICAO AS AGR_DESCRICAO, D.DESCRICAO AS DESCONTO_DESCRICAO,  " +
                "                         D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM, D.BLOQ_TIPO_PAG, D.BLOQ_FORM_PAG, D.BLOQ_VEN, D.TIPO" +
                "                   FROM  VENDA_CAB VND " +
                "                       LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                "                       LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                "                       LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                "                       LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                "                       LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD " +
                "                                                       AND ITN2.TIPO=ITN.TIPO " +
                "                                                       AND ITN2.ID_VENDA=ITN.ID_VENDA " +
                "                                                       AND ITN2.TIPO='V' " +
                "                                                       AND ITN2.ID_DESCONTO_VOLUME = ITN.ID_DESCONTO_VOLUME) "+
                "                       LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR AND D.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME) " +
                "                   WHERE " + where + " " +
                "                  GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD " +
                "                   UNION ALL " +
                "                   SELECT DISTINCT(AGR.COD_AGR),  VND.ID_VENDA, VND.TIPO_FAT, VND.COD_FORM, VND.COD_VEN, " +
                "                          0 AS ITN_QTD, " +
                "                          D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME, " +
                "                          AGR.DESCRICAO AS AGR_DESCRICAO, D.DESCRICAO AS DESCONTO_DESCRICAO,  " +
                "                          D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM, D.BLOQ_TIPO_PAG, D.BLOQ_FORM_PAG, D.BLOQ_VEN, D.TIPO " +
                "                   FROM VENDA_ITN ITN " +
                "                       LEFT OUTER JOIN VENDA_CAB VND ON (VND.ID_VENDA=ITN.ID_VENDA) " +
                "                       LEFT OUTER JOIN DESCONTO_VOLUME D ON (D.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME) " +
                "                      LEFT OUTER JOIN AGRUPADOR_PROD AGR ON (AGR.COD_AGR = D.COD_AGR) " +
                "                      LEFT OUTER JOIN VENDA_ITN VI2 ON (VI2.ID_VENDA = ITN.ID_VENDA AND VI2.ID_DESCONTO_VOLUME = ITN.ID_DESCONTO_VOLUME AND VI2.TIPO = 'V') " +
                "                  WHERE " + (incluirDescontosNaoAprovados ? "1=1" : "1=2") +
                "                    AND ITN.ID_VENDA=" + venda.getID() +
                "                     AND ITN.ID_DESCONTO_VOLUME > 0 " +
                "                     AND ITN.TIPO='B' " +
                "                       AND VI2.ID_VENDA_ITN IS NULL " +
                "               ) Q " +
                "               LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME AND DPROD.COD_PROD IN (" + _COD_PRODS + ")) " +
                "               LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG DTP ON (DTP.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "               LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG DFP ON (DFP.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "               LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DVEN ON (DVEN.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "           WHERE (Q.BLOQ_TIPO_PAG = 'N' OR DTP.TIPO_FAT=Q.TIPO_FAT ) " +
                "             AND (Q.BLOQ_FORM_PAG = 'N' OR DFP.COD_FORM=Q.COD_FORM) " +
                "             AND (Q.BLOQ_VEN = 'N' OR DVEN.COD_VEN=Q.COD_VEN) " +
                "           GROUP BY Q.COD_AGR " +
                "     " +
                "" +
                " ) Q2 " +
                " GROUP BY Q2.COD_AGR " +
                " HAVING  1=1 " +
                " ORDER BY Q2.GERADO_AUTO ASC, CASE WHEN  Q2.QTD_BON > 0.99 THEN 0 ELSE 1 END ASC, " +
                " Q2.QTD_APROVADA DESC ";


        // The product-code cursor is closed only after _COD_PRODS has been inlined into sqlValort,
        // which frees the variable for the main query.
        rs.close();

        // Rows arrive ordered by GERADO_AUTO, then with QTD_BON above 0.99 ahead of the rest (12
        // over a minimum of 10 gives 1.2), then by QTD_APROVADA descending.
        rs = BancoDeDados.query(sqlValort);

        if (rs != null && rs.getCount() > 0) {

            for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

                DescontoVolume desc = new DescontoVolume();

                desc.setCOD_AGR(rs.getString(rs.getColumnIndex("COD_AGR")));
                desc.setID_DESCONTO_VOLUME(rs.getInt(rs.getColumnIndex("ID_DESCONTO_VOLUME")));
                desc.setDESCRICAO(rs.getString(rs.getColumnIndex("DESCONTO_DESCRICAO")));
                desc.setGERADO_AUTO(rs.getString(rs.getColumnIndex("GERADO_AUTO")));
                desc.setTIPO(rs.getString(rs.getColumnIndex("TIPO")));
                desc.setTIPO_SELECAO(rs.getString(rs.getColumnIndex("TIPO_SELECAO")));
                desc.setIMAGEM(rs.getString(rs.getColumnIndex("DESCONTO_IMAGEM")));
                desc.setBLOQ_TIPO_PAG(rs.getString(rs.getColumnIndex("BLOQ_TIPO_PAG")));
                desc.setBLOQ_FORM_PAG(rs.getString(rs.getColumnIndex("BLOQ_FORM_PAG")));
                desc.setBLOQ_VEN(rs.getString(rs.getColumnIndex("BLOQ_VEN")));

                desc.setAgr_Descricao(rs.getString(rs.getColumnIndex("AGR_DESCRICAO")));

                desc.setQTD_MINIMA(rs.getDouble(rs.getColumnIndex("QTD_MINIMA")));
                desc.setDESC_PERC(rs.getDouble(rs.getColumnIndex("DESC_PERC")));

                // Loads the grouper's required products for this sale and rule; the loop then adds
                // each one's net value for types 'V'/'A' or its quantity otherwise, e.g. values 19
                // and 31 add 50.
                desc.setProdutosRequisitados(DBAgrupProd.getAgrupProds(desc.getCOD_AGR(),"",venda.getID(),desc.getID_DESCONTO_VOLUME()), desc.getTIPO());
                // Descobre qtd do agrupador
                for (AgrupProd itn : desc.getProdutosRequisitados()) {


                    if (ValidacaoUtils.in(desc.getTIPO(), "V", "A")) {
                        desc.setQtd_agrupador(desc.getQtd_agrupador() + itn.getValor_na_venda());
                    } else {
                        desc.setQtd_agrupador(desc.getQtd_agrupador() + itn.getQtd_na_venda());
                    }
                }

                // Called after the sum is complete and before getTotal_agrupador is read by the
                // QTD check further down.
                desc.recalculaTotalAgrupador();

                // getInt drops any fraction, so a bonus quantity of 2.5 is stored as 2.
                desc.setTotal_atual(rs.getInt(rs.getColumnIndex("QTD_ATUAL")));
                desc.setLista_produtos_bonificacao(rs.getString(rs.getColumnIndex("LISTA_PRODUTOS_BONIFICACAO")));
                desc.setLista_tipos_pagamento_bonificacao(rs.getString(rs.getColumnIndex("LISTA_TIPOS_PAGAMENTO_BONIFICACAO")));
                desc.setLista_formas_pagamento_bonificacao(rs.getString(rs.getColumnIndex("LISTA_FORMAS_PAGAMENTO_BONIFICACAO")));
                desc.setLista_vendedores_bonificacao(rs.getString(rs.getColumnIndex("LISTA_VENDEDORES_BONIFICACAO")));

                // Zero-based position of the row in the ordered cursor, which keeps the query's
                // ordering available to callers after filtering.
                desc.indexInList = rs.getPosition();

                descontos.add(desc);

            }
        }

        if (rs != null) {
            rs.close();
        }

        // Reads the sale's bonus items ('B') separately from the main query.
        String sql2 = "SELECT COD_PROD, QTD FROM VENDA_ITN WHERE ID_VENDA = " + venda.getID() + " AND TIPO='B'";
        Cursor rsB = BancoDeDados.query(sql2);

        // Maps each bonus product code to its quantity; when one product appears on two bonus
        // items, the later row replaces the earlier one.
        HashMap<String, Double> map = new HashMap<String, Double>();

        if (rsB != null && rsB.getCount() > 0) {

            for (boolean next = rsB.moveToFirst(); next; next = rsB.moveToNext()) {

                map.put(rsB.getString(rsB.getColumnIndex("COD_PROD")), rsB.getDouble(rsB.getColumnIndex("QTD")));

            }
        }

        if (rsB != null) {
            rsB.close();
        }


        // In validation mode only the failing rules are returned and the full list is discarded.
        if (incluirDescontosNaoAprovados) {

            ArrayList<DescontoVolume> listaIncompativeis = new ArrayList<DescontoVolume>();

            for (DescontoVolume desc : descontos) {

                // A rule no longer active, or whose period excludes today's date, is flagged "IN"
                // before any other check and then skipped.
                if (!descontoVolumeAtivoEDentroDoPeriodo(desc.getID_DESCONTO_VOLUME())) {
                    desc.tipoErro = "IN";
                    listaIncompativeis.add(desc);
                    continue;
                }

                // A rule with nothing bonified yet, counting any amount from
                // getQtd_abatida_validacao, raises no error and is left out.
                if (desc.getTotal_atual() + desc.getQtd_abatida_validacao() <= 0) {
                    continue;
                }

                // The else-if chain records only the first failing reason, in the order TP, FP,
                // VEN, QTD, TAB. The payment, form and seller checks are substring tests on the
                // comma-joined text built by GROUP_CONCAT.
                if (desc.getBLOQ_TIPO_PAG().equals("S")
                        && !desc.getLista_tipos_pagamento_bonificacao().contains(venda.getTIPO_FAT())) {
                    desc.tipoErro = "TP";
                    listaIncompativeis.add(desc);
                }
                // Verifica Forma de Pagamento
                else if (desc.getBLOQ_FORM_PAG().equals("S")
                        && !desc.getLista_formas_pagamento_bonificacao().contains(venda.getCOD_FORM())) {
                    desc.tipoErro = "FP";
                    listaIncompativeis.add(desc);
                }
                // Verifica bloqueio do Vendedor
                else if (desc.getBLOQ_VEN().equals("S")
                        && !desc.getLista_vendedores_bonificacao().contains(venda.getCOD_VEN())) {
                    desc.tipoErro = "VEN";
                    listaIncompativeis.add(desc);
                }
                // Verifica se todos os produtos ainda estao em qtd suficiente
                else if (desc.getTotal_atual() + desc.getQtd_abatida_validacao() > desc.getTotal_agrupador()) {
                    desc.tipoErro = "QTD";
                    listaIncompativeis.add(desc);
                }
                // Bonificacao gerada automaticamente nao pode usar a tabela 3 nesta empresa
                else if (desc.getGERADO_AUTO().equals("S") && venda.getTABELA() == 3 && Empresa.isSAOLUIZ()) {
                    desc.tipoErro = "TAB";
                    listaIncompativeis.add(desc);
                }


            }

            return listaIncompativeis;

        }

        return descontos;


    }

    /**
     * Lists each product that an active, in-period rule linked to the sale's sold items can
     * bonify, one bean per bonus product code from DESCONTO_VOLUME_PROD. The grouper total is
     * built as in the other methods but no HAVING clause enforces QTD_MINIMA, so a rule appears as
     * soon as a sold item carries its id. Only the rule's id, texts and the bonus product code are
     * copied into the bean.
     */
    public static ArrayList<DescontoVolume> getProdutosPodemSerBonificados2(int idVenda) {

        ArrayList<DescontoVolume> descontos = new ArrayList<DescontoVolume>();

        String where = ""
                + " ITN.ID_VENDA =" + idVenda + "" +
                "     AND ITN.TIPO = 'V' " +
                "     AND D.TIPO IN( 'D', " +
                "                    'A', " +
                "                    'V', " +
                "                    'B' ) " +
                "     AND D.SITUACAO = '1' " +
                "     AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) " +
                "     AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL " +
                "";


        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            where += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }

        // Rows without a bonus product are dropped by the IS NOT NULL filter, and GROUP BY
        // DPROD.COD_PROD keeps one row per product even when several rules offer it. With MAX as
        // the single aggregate, SQLite takes the other columns from the row holding the maximum,
        // so the rule copied is the one with the largest whole multiple times DESC_PERC: a total
        // of 25 over a minimum of 10 casts to 2. Order is GERADO_AUTO, then product description.
        String sql = "SELECT Q.*, DPROD.COD_PROD AS BONIFICACAO_COD_PROD, PRD.DESCRICAO AS PROD_DESCRICAO, " +
                "                CAST((Q.ITN_QTD / Q.QTD_MINIMA) AS INTEGER) AS QTD_BON, "
                + "                MAX(CAST((Q.ITN_QTD / Q.QTD_MINIMA) AS INTEGER) * Q.DESC_PERC) AS QTD_TOTAL "
                + " FROM ( "
                + "        SELECT distinct(AGR.COD_AGR), "
                + "              SUM(CASE WHEN D.TIPO IN ('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) "
                + "                       ELSE ITN2.QTD END ) AS ITN_QTD, "
                + "               D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME, "
                + "               AGR.DESCRICAO AS AGR_DESCRICAO,D.DESCRICAO AS DESCONTO_DESCRICAO, D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM "
                + "        FROM  VENDA_CAB VND "
                + "          LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) "
                + "          LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) "
                + "          LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) "
                + "          LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) "
                + "          LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD "
                + "                                          AND ITN2.TIPO=ITN.TIPO "
                + "                                          AND ITN2.ID_VENDA=ITN.ID_VENDA "
                + "                                          AND ITN2.TIPO='V') " +
                " " +
                "                                          AND ITN2.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME"
                + "          LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR AND D.ID_DESCONTO_VOLUME=ITN.ID_DESCONTO_VOLUME) "
                + "        WHERE " + where + "   "
                + "        GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD "
                + "  ) Q "
                + "  LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) "
                + "  LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=DPROD.COD_PROD) "
                + "WHERE 1=1 "
                + "  AND DPROD.COD_PROD IS NOT NULL  "
                + " GROUP BY DPROD.COD_PROD "
                + "  ORDER BY Q.GERADO_AUTO ASC, PRD.DESCRICAO ASC";


        Cursor rs = BancoDeDados.query(sql);

        if (rs != null && rs.getCount() > 0) {

            for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

                DescontoVolume desc = new DescontoVolume();


                desc.setID_DESCONTO_VOLUME(rs.getInt(rs.getColumnIndex("ID_DESCONTO_VOLUME")));
                desc.setAgr_Descricao(rs.getString(rs.getColumnIndex("AGR_DESCRICAO")));
                desc.setDESCRICAO(rs.getString(rs.getColumnIndex("DESCONTO_DESCRICAO")));
                desc.setGERADO_AUTO(rs.getString(rs.getColumnIndex("GERADO_AUTO")));
                desc.setTIPO_SELECAO(rs.getString(rs.getColumnIndex("TIPO_SELECAO")));
                desc.setIMAGEM(rs.getString(rs.getColumnIndex("DESCONTO_IMAGEM")));

                desc.setItn_cod_prod(rs.getString(rs.getColumnIndex("BONIFICACAO_COD_PROD")));

                descontos.add(desc);

            }
        }

        if (rs != null) {
            rs.close();
        }

        return descontos;

    }

    /**
     * Returns the active, in-period rules of the four types usable for the sale, optionally
     * narrowed to one id, one type or one GERADO_AUTO value, each with its bonus products,
     * required products, invalid products and derived totals.
     */
    public static ArrayList<DescontoVolume> getTodosDescontoEBonificacoesAtivos2(Venda venda, int idDescontoVolume, String TIPO_BONIFICACAO, String GERADO_AUTO) {

        ArrayList<DescontoVolume> descontos = new ArrayList<DescontoVolume>();

        // A null venda or an id of 0 or less becomes 0, which is then used for the header join and
        // every per-rule lookup.
        int ID_VENDA = venda != null && venda.getID() > 0 ? venda.getID() : 0;

        String where = " 1=1 "
                + "   AND D.SITUACAO = '1' "
                + "   AND D.TIPO IN( 'D',  "
                + "                    'A', "
                + "                   'V', "
                + "                   'B' ) "
                + "   AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) ";

        where += " "
                + "   AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL";

        where += "   AND ( D.BLOQ_TIPO_PAG='N' OR TP.TIPO_FAT=VND.TIPO_FAT ) ";
        where += "   AND ( D.BLOQ_FORM_PAG='N' OR FP.COD_FORM=VND.COD_FORM ) ";
        where += "   AND ( D.BLOQ_VEN='N' OR DV.COD_VEN=VND.COD_VEN ) ";


        // Without the trade-volume bonus permission this excludes the same four types the base
        // filter admits, so the query returns no rows; without the volume-discount permission only
        // 'V' and 'B' rules remain.
        if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            where += "  AND D.TIPO NOT IN( 'D',  "
                    + "                      'A',  "
                    + "                      'V',  "
                    + "                      'B' ) ";
        }

        // Verifica se vendedor tem acesso ao desconto volume
        if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda)) {

            where += "   AND D.TIPO NOT IN( 'D',  "
                    + "                       'A' ) ";
        }

        // An id of zero or less and null or empty strings add no filter; the string filters pass
        // through literal.
        if (idDescontoVolume > 0) {
            where += " AND D.ID_DESCONTO_VOLUME = " + idDescontoVolume;
        }
        if (!ValidacaoUtils.isNullOrEmpty(TIPO_BONIFICACAO)) {
            where += " AND D.TIPO = " + literal(TIPO_BONIFICACAO);
        }
        if (!ValidacaoUtils.isNullOrEmpty(GERADO_AUTO)) {
            where += " AND D.GERADO_AUTO = " + literal(GERADO_AUTO);
        }

        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            where += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }

        // The header joins on a constant id rather than a column, so the same VND row sits beside
        // every rule; if no header has that id its columns are NULL and the date condition removes
        // every rule. GROUP BY on the rule id folds the extra rows the three link-table joins
        // produce.
        String sql = "SELECT D.*  "
                + " FROM DESCONTO_VOLUME D "
                + "  LEFT OUTER JOIN  VENDA_CAB VND ON (VND.ID_VENDA = " + ID_VENDA + ") "
                + "  LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG TP ON (TP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) "
                + "  LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG FP ON (FP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) "
                + "  LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DV ON (DV.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) "
                + " WHERE " + where + " "
                + " GROUP BY D.ID_DESCONTO_VOLUME  "
                + "  ORDER BY D.GERADO_AUTO ASC  ";

        Cursor rs = BancoDeDados.query(sql);

        if (rs != null && rs.getCount() > 0) {

            for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

                DescontoVolume desc = new DescontoVolume();

                desc.setID_DESCONTO_VOLUME(rs.getInt(rs.getColumnIndex("ID_DESCONTO_VOLUME")));
                desc.setDESCRICAO(rs.getString(rs.getColumnIndex("DESCRICAO")));
                desc.setCOD_AGR(rs.getString(rs.getColumnIndex("COD_AGR")));
                desc.setTIPO(rs.getString(rs.getColumnIndex("TIPO")));
                desc.setDESC_PERC(rs.getDouble(rs.getColumnIndex("DESC_PERC")));
                desc.setQTD_MINIMA(rs.getDouble(rs.getColumnIndex("QTD_MINIMA")));
                desc.setDATA_INICIAL(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(rs.getString(rs.getColumnIndex("DATA_INICIAL"))));
                desc.setDATA_FINAL(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(rs.getString(rs.getColumnIndex("DATA_FINAL"))));
                desc.setGERADO_AUTO(rs.getString(rs.getColumnIndex("GERADO_AUTO")));
                desc.setTIPO_SELECAO(rs.getString(rs.getColumnIndex("TIPO_SELECAO")));
                desc.setIMAGEM(rs.getString(rs.getColumnIndex("IMAGEM")));

                // 'B' and 'V' rules load their products with the "B" argument, 'D' and 'A' rules
                // with "V"; total_atual is then the sum of those products' quantities in the sale.
                if (ValidacaoUtils.in(desc.getTIPO(), "B", "V")) {
                    desc.setProdutosBonificados(DBDescontoVolumeProd.getDescontoVolumeProds(desc.getID_DESCONTO_VOLUME(), ID_VENDA, "B"));
                } else {
                    desc.setProdutosBonificados(DBDescontoVolumeProd.getDescontoVolumeProds(desc.getID_DESCONTO_VOLUME(), ID_VENDA, "V"));
                }

                // Soma a qtd dos produtos bonificados na venda
                desc.setTotal_atual(0.0);
                for (DescontoVolumeProd prod : desc.getProdutosBonificados()) {
                    desc.setTotal_atual(desc.getTotal_atual() + prod.getQtd_na_venda());
                }

                desc.setProdutosRequisitados(DBAgrupProd.getAgrupProds(desc.getCOD_AGR(), "",ID_VENDA, desc.getID_DESCONTO_VOLUME()), desc.getTIPO());
                // Descobre qtd do agrupador
                desc.setQtd_agrupador(0.0);
                for (AgrupProd itn : desc.getProdutosRequisitados()) {

                    if (ValidacaoUtils.in(desc.getTIPO(), "V", "A")) {
                        desc.setQtd_agrupador(desc.getQtd_agrupador() + itn.getValor_na_venda());
                        desc.setTotal_agrupador(desc.getTotal_agrupador() + itn.getValor_na_venda());
                    } else {
                        desc.setQtd_agrupador(desc.getQtd_agrupador() + itn.getQtd_na_venda());
                        desc.setTotal_agrupador(desc.getTotal_agrupador() + itn.getQtd_na_venda());
                    }
                }

                // The running total from the loop is replaced: whole multiples of QTD_MINIMA times
                // DESC_PERC, then rounded down to a multiple of DESC_PERC. With qtd 25, minimum 10
                // and DESC_PERC 2: (int) 2.5 = 2, times 2 = 4; then (int) (4 / 2) = 2, times 2 =
                // 4.
                desc.setTotal_agrupador((int) (desc.getQtd_agrupador() / desc.getQTD_MINIMA()) * desc.getDESC_PERC());
                desc.setTotal_agrupador((int) (desc.getTotal_agrupador() / desc.getDESC_PERC()) * desc.getDESC_PERC());

                // Invalid products are looked up by grouper and sale only, not by rule.
                desc.setProdutosInvalidos(
                        DBAgrupProd.getProdutosInvalidosAgrupador(desc.getCOD_AGR(), ID_VENDA));

                descontos.add(desc);

            }
        }

        if (rs != null) {
            rs.close();
        }

        return descontos;

    }


    /**
     * Finds products to bonify automatically: sold items not yet tied to any rule (NULL or 0 id)
     * are matched by grouper alone to active, in-period 'V' or 'B' rules marked BON_AUTO 'S'. Each
     * bean holds only a product code and, in the Qtd_agrupador field, the bonus quantity.
     */
    public static ArrayList<DescontoVolume> getProdutosPodemSerBonificadosAutomaticamente2(int idVenda) {

        ArrayList<DescontoVolume> descontos = new ArrayList<DescontoVolume>();

        String where = " ITN.ID_VENDA =" + idVenda + ""
                + "     AND ITN.TIPO = 'V' "
                + "     AND COALESCE(ITN.ID_DESCONTO_VOLUME,0) = 0 "
                + "     AND D.TIPO IN ( 'V', 'B' ) "
                + "     AND D.SITUACAO = '1' "
                + "     AND D.BON_AUTO = 'S'  "
                + "     AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL "
                + "";

        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            where += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }

        // For each bonus product, QTD_BON is the whole number of times the group total reaches
        // QTD_MINIMA times the integer part of DESC_PERC, keeping the largest over the rules:
        // total 25, minimum 10 and DESC_PERC 3.5 give 2 * 3 = 6. HAVING keeps groups whose ratio
        // is at least 1. The outer query drops codes with no PRODUTOS row and sums per product.
        String sql = " SELECT X.COD_PROD, SUM(X.QTD_BON) AS QTD_BON FROM (" +
                " SELECT DPROD.COD_PROD, MAX(CAST((Q.ITN_QTD / Q.QTD_MINIMA) AS INTEGER) * CAST(Q.DESC_PERC AS INTEGER))  AS QTD_BON " +
                "   FROM ( " +
                "          SELECT distinct(AGR.COD_AGR), " +
                "                SUM(CASE WHEN D.TIPO IN('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                "                         ELSE ITN2.QTD END ) AS ITN_QTD,  " +
                "                 D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME,  " +
                "                 AGR.DESCRICAO AS AGR_DESCRICAO,D.DESCRICAO AS DESCONTO_DESCRICAO, D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM " +
                "          FROM  VENDA_CAB VND " +
                "            LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                "            LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                "            LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                "            LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                "            LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD " +
                "                                           AND ITN2.TIPO=ITN.TIPO " +
                "                                            AND ITN2.ID_VENDA=ITN.ID_VENDA " +
                "                                            AND ITN2.TIPO='V' )" +
                "            LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR) " +
                "          WHERE " + where + " " +
                "         GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD " +
                "   ) Q " +
                "     LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "     LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=DPROD.COD_PROD) " +
                "   WHERE 1=1 " +
                "    AND DPROD.COD_PROD IS NOT NULL " +
                "    GROUP BY DPROD.COD_PROD " +
                "   HAVING (Q.ITN_QTD / Q.QTD_MINIMA) >= 1 " +
                "   ORDER BY Q.GERADO_AUTO ASC, PRD.DESCRICAO ASC " +
                ") AS X " +
                "   LEFT OUTER JOIN PRODUTOS P ON (P.COD_PROD=X.COD_PROD) " +
                " WHERE P.COD_PROD IS NOT NULL " +
                "GROUP BY X.COD_PROD ";


        Cursor rs = BancoDeDados.query(sql);

        if (rs != null && rs.getCount() > 0) {

            for (boolean next = rs.moveToFirst(); next; next = rs.moveToNext()) {

                DescontoVolume desc = new DescontoVolume();

                desc.setItn_cod_prod(rs.getString(rs.getColumnIndex("COD_PROD")));
                desc.setQtd_agrupador(rs.getDouble(rs.getColumnIndex("QTD_BON")));

                descontos.add(desc);

            }
        }

        if (rs != null) {
            rs.close();
        }

        return descontos;

    }

    /**
     * sqlEscapeString wraps the value's string form in single quotes and doubles any inner quote,
     * so a'b becomes 'a''b'; a null value becomes the quoted text null.
     */
    private static String literal(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * True when the rule exists with SITUACAO '1' and SQLite's CURRENT_DATE, a UTC date in
     * YYYY-MM-DD form, falls between its start and end dates. Unlike the queries above, it tests
     * today's date rather than the order date.
     */
    private static boolean descontoVolumeAtivoEDentroDoPeriodo(int idDescontoVolume) {

        Cursor rs = BancoDeDados.query(""
                + " SELECT ID_DESCONTO_VOLUME "
                + "        FROM DESCONTO_VOLUME "
                + "         WHERE ID_DESCONTO_VOLUME = " + idDescontoVolume + " "
                + "           AND CURRENT_DATE BETWEEN DATA_INICIAL AND DATA_FINAL "
                + "           AND SITUACAO = '1' ");

        boolean ativo = rs.getCount() > 0;
        rs.close();

        return ativo;
    }

}
