/*
 * Reads and writes volume discount and bonus campaigns (DESCONTO_VOLUME) in the local SQLite
 * database, and works out which campaigns apply to a given sale. gravarDescontoVolume writes one
 * row and apagarDescontoVolume clears the table. The query methods join the sale header and items
 * (VENDA_CAB, VENDA_ITN) with the product groupers (AGRUP_PROD, AGRUPADOR_PROD) and with the
 * campaign's payment-type, payment-form, seller and bonus-product link tables. Most of these
 * queries share one pattern: for each sold item, the whole group the item belongs to is summed, by
 * net value for types V and A and by quantity otherwise, and the sum is compared with QTD_MINIMA.
 * Results come back as DescontoVolume beans, some of them completed through DBAgrupProd,
 * DBDescontoVolumeProd and the AcaoPromoUtil classes. Text values are quoted through literalSql,
 * while sale ids and company codes are concatenated directly.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.AcaoPromoUtil;
import br.com.dravotec.mobile2.validacoes.AcaoPromoUtilAntigo;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields; every method is static, and each query method opens its own Cursor through
 * BancoDeDados and closes it before returning.
 */
public class DBDescontoVolume
{
    
    /**
     * Copies the bean's columns into ContentValues and passes them to BancoDeDados.update with
     * conflict code 5, which is the value of SQLiteDatabase.CONFLICT_REPLACE. The returned long is
     * whatever BancoDeDados.update returns. Dates are written as text in the database format from
     * ValidacaoUtils, the same form that the queries below compare with BETWEEN.
     */
    public static long gravarDescontoVolume(DescontoVolume desconto)
    {
        ContentValues values = new ContentValues();
        
        values.put("ID_DESCONTO_VOLUME", desconto.getID_DESCONTO_VOLUME());
        values.put("DESCRICAO", desconto.getDESCRICAO());
        values.put("COD_AGR", desconto.getCOD_AGR());
        values.put("DESC_PERC", desconto.getDESC_PERC());
        values.put("QTD_MINIMA", desconto.getQTD_MINIMA());
        values.put("TIPO", desconto.getTIPO());
        values.put("COD_PROD", desconto.getCOD_PROD());
        values.put("SITUACAO", desconto.getSITUACAO());
        values.put("IMAGEM", desconto.getIMAGEM());
        values.put("PRODUTO_MANUAL", desconto.getPRODUTO_MANUAL());
        values.put("BLOQ_TIPO_PAG", desconto.getBLOQ_TIPO_PAG());
        values.put("BLOQ_FORM_PAG", desconto.getBLOQ_FORM_PAG());
        values.put("BLOQ_VEN", desconto.getBLOQ_VEN());
        values.put("GERADO_AUTO", desconto.getGERADO_AUTO());
        values.put("TIPO_SELECAO", desconto.getTIPO_SELECAO());
        values.put("COD_EMP", desconto.getCOD_EMP());
        values.put("BON_AUTO", desconto.getBON_AUTO());
        values.put("DATA_INICIAL", ValidacaoUtils.converterDateEmStringFormatoBanco(desconto.getDATA_INICIAL()));
        // DATA_FINAL is put only when the bean has one. If the stored DATA_FINAL ends up NULL,
        // every "BETWEEN D.DATA_INICIAL AND D.DATA_FINAL" test in this class evaluates to NULL, so
        // that campaign is not selected by those queries.
        if (desconto.getDATA_FINAL() != null)
        {
            values.put("DATA_FINAL", ValidacaoUtils.converterDateEmStringFormatoBanco(desconto.getDATA_FINAL()));
        }
        
        return BancoDeDados.update("DESCONTO_VOLUME", null, values, 5/*CONFLICT_REPLACE*/);
    }
    
    
    /**
     * Retorna uma lista de Descontos/Bonificacao por Volume de produto  </br>
     * Retorna o produto que pode receber bonificacao, o maximo desconto do agrupador comparado ao itens
     */
    public static ArrayList<DescontoVolume> getDescontoMaxProdutos(Venda venda)
    {
        // The result is never null: a null cursor and an empty result both give an empty list.
        ArrayList<DescontoVolume> descontosVolume = new ArrayList<>();
        
        // Each joined row starts from one sold item (ITN.TIPO 'V'), and only groups that contain
        // that item's product are kept. Only active (SITUACAO '1') campaigns of types D and A
        // pass, and automatic-bonus ones are excluded. The order date is converted to the database
        // text format and quoted, and BETWEEN includes both limit dates. A BLOQ_* flag of 'N'
        // lifts its restriction; any other value requires the joined TP, FP or DV row to match the
        // sale's payment type, payment form or seller.
        String condicoes = " 1=1 " +
                "   AND VND.ID_VENDA = " + venda.getID() +
                "   AND ITN.TIPO = 'V' " +
                
                "  AND AGR.COD_AGR IN (SELECT COD_AGR FROM AGRUP_PROD WHERE COD_PROD = ITN.COD_PROD) " +
                
                "   AND D.TIPO IN ( 'D', 'A' ) " +
                "   AND D.SITUACAO = '1' " +
                "   AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) " +
                "   AND " + literalSql(ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO())) + " BETWEEN D.DATA_INICIAL AND D.DATA_FINAL " +
                
                "   AND ( D.BLOQ_TIPO_PAG='N' OR TP.TIPO_FAT=" + literalSql(venda.getTIPO_FAT()) + " ) " +
                "    " +
                "   AND ( D.BLOQ_FORM_PAG='N' OR FP.COD_FORM=" + literalSql(venda.getCOD_FORM()) + " ) " +
                "    " +
                "   AND ( D.BLOQ_VEN='N' OR DV.COD_VEN=" + literalSql(venda.getCOD_VEN()) + " ) " +
                " ";
        
        // When the company is set to filter products ('S'), only campaigns of the current company
        // code are considered. The code is concatenated unquoted.
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S"))
        {
            condicoes += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }
        
        // ITN2 reads every sold item of the same sale whose product is in the same group, so each
        // SUM covers the whole group and not just the current item. For type A it sums net value,
        // that is qty * price less the item's percent discount: 4 units at 10.00 with 5% give 40 -
        // 2 = 38. For type D it sums units. HAVING compares SUM(ITN2.QTD) with QTD_MINIMA, so the
        // minimum is checked in units for both types: lines of 4 and 7 units pass a minimum of 10.
        String sql = "SELECT ITN.COD_PROD," +
                "AGR.COD_AGR as COD_AGR, " +
                "   SUM(CASE WHEN D.TIPO IN ('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                "            ELSE ITN2.QTD END ) AS ITN_QTD, " +
                
                "   D.QTD_MINIMA,D.DESC_PERC,   " +
                "   PRD.DESCRICAO AS PROD_DESCRICAO,   " +
                "   D.DESCRICAO AS DESCONTO_DESCRICAO, D.IMAGEM AS DESCONTO_IMAGEM, D.GERADO_AUTO, D.TIPO_SELECAO,   " +
                "   AGR.DESCRICAO AS AGR_DESCRICAO " +
                " FROM VENDA_CAB VND " +
                "   LEFT OUTER JOIN VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                "   LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=ITN.COD_PROD) " +
                "   LEFT OUTER JOIN AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                "   LEFT OUTER JOIN AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                "  LEFT OUTER JOIN AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                "   LEFT OUTER JOIN VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD AND ITN2.TIPO=ITN.TIPO AND ITN2.ID_VENDA=ITN.ID_VENDA) " +
                "   LEFT OUTER JOIN DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR) " +
                "   LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG TP ON (TP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND TP.TIPO_FAT=VND.TIPO_FAT) " +
                "   LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG FP ON (FP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND FP.COD_FORM=VND.COD_FORM) " +
                "   LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DV ON (DV.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME AND DV.COD_VEN=VND.COD_VEN) " +
                "  WHERE " + condicoes +
                " GROUP BY ITN.COD_PROD,AGR.COD_AGR, D.ID_DESCONTO_VOLUME " +
                " HAVING SUM(ITN2.QTD) >= D.QTD_MINIMA " +
                " ORDER BY D.GERADO_AUTO ASC ";
        
        Cursor cursor = BancoDeDados.query(sql);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                // Only the selected columns are set, so ID_DESCONTO_VOLUME, TIPO and the BLOQ
                // flags keep the bean's defaults. Itn_qtd receives the group total (value or
                // units), not the single item's quantity.
                DescontoVolume desconto = new DescontoVolume();
                desconto.setCOD_AGR(cursor.getString(cursor.getColumnIndex("COD_AGR")));
                desconto.setDESC_PERC(cursor.getDouble(cursor.getColumnIndex("DESC_PERC")));
                desconto.setQTD_MINIMA(cursor.getDouble(cursor.getColumnIndex("QTD_MINIMA")));
                desconto.setGERADO_AUTO(cursor.getString(cursor.getColumnIndex("GERADO_AUTO")));
                desconto.setTIPO_SELECAO(cursor.getString(cursor.getColumnIndex("TIPO_SELECAO")));
                desconto.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCONTO_DESCRICAO")));
                desconto.setIMAGEM(cursor.getString(cursor.getColumnIndex("DESCONTO_IMAGEM")));
                desconto.setItn_cod_prod(cursor.getString(cursor.getColumnIndex("COD_PROD")));
                desconto.setItn_qtd(cursor.getDouble(cursor.getColumnIndex("ITN_QTD")));
                desconto.setProd_descricao(cursor.getString(cursor.getColumnIndex("PROD_DESCRICAO")));
                desconto.setAgr_Descricao(cursor.getString(cursor.getColumnIndex("AGR_DESCRICAO")));
                
                descontosVolume.add(desconto);
            }
        }
        if (cursor != null) cursor.close();
        return descontosVolume;
    }
    
    /**
     * Asks getBonificacaoVolumes for only the campaigns that are already used in the sale but
     * rejected by one of its configuration checks.
     */
    public static ArrayList<DescontoVolume> getBonificacaoVolumesNaoAprovados(Venda venda) {
        return getBonificacaoVolumes(venda, true);
    }
    
    /**
     * Builds one DescontoVolume per product group that has an active campaign, then fills in the
     * requisite products, the bonus quantity already in the sale and the campaign's allowed lists.
     * It then hands the list to AcaoPromoUtil or AcaoPromoUtilAntigo together with the per-product
     * bonus totals. It returns either the whole list or, when mostrarNaoAprovados is true, only
     * the entries that fail a check.
     */
    public static ArrayList<DescontoVolume> getBonificacaoVolumes(Venda venda, boolean mostrarNaoAprovados) {
        ArrayList<DescontoVolume> desconto = new ArrayList<>();
    
        // Recuperar todos os produtos do pedido
        // ex: ' 'x' , 'CASE34' '
        Cursor cursor = BancoDeDados.query("SELECT DISTINCT COD_PROD FROM VENDA_ITN WHERE ID_VENDA = " + venda.getID());
    
        // Starting with the dummy literal 'x' keeps the later IN (...) valid even for a sale with
        // no items. Each product code is quoted by literalSql, so quotes inside a code cannot
        // break the list.
        String LISTA_PRODUTOS = " 'x' ";
        for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
            final String COD_PROD = cursor.getString(0);
            LISTA_PRODUTOS += ", " + literalSql(COD_PROD) + " ";
        }
        // Only the codes are needed, so this first cursor is closed before the main query is
        // built.
        cursor.close();
    
        // Types V and B are accepted here as well as D and A, and the date test reads
        // VND.DATA_PEDIDO straight from the sale header. The payment-type, payment-form and seller
        // blocks are not part of this WHERE; they are applied one level up, against the link
        // tables joined to the grouped rows.
        String condicoes = " 1=1 " +
                "   AND ITN.ID_VENDA =" + venda.getID() +
                "   AND ITN.TIPO = 'V' " +
                "   AND D.TIPO IN( 'D',                   " +
                "                  'V',                   " +
                "                  'B',                  " +
                "                  'A' ) " +
                "   AND D.SITUACAO = '1' " +
                "   AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) " +
                "   AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL ";
    
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")) {
            condicoes += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }
    
        // The query has three levels. Q sums each group per sold product and campaign with no
        // minimum test. The middle level joins bonus products (limited to products in the sale),
        // payment types, forms and sellers, applies the BLOQ filters and folds the rows to one per
        // group. With a single MAX aggregate, SQLite takes Q's bare columns from the row with the
        // largest (ITN_QTD / QTD_MINIMA) * DESC_PERC. For example, 30 units, minimum 10 and
        // DESC_PERC 2 give QTD_BON 3 and QTD_APROVADA 6.
        String sql = "SELECT Q2.*, " +
                "     COALESCE((SELECT SUM(ITN3.QTD) FROM  VENDA_ITN ITN3 " +
                "WHERE ITN3.ID_VENDA="+venda.getID()+" AND ITN3.TIPO='B' AND INSTR(',' || Q2.LISTA_PRODUTOS_BONIFICACAO || ',', ',' || ITN3.COD_PROD || ',') > 0 " +
                " ),0) AS QTD_ATUAL " +
                "   FROM ( " +
                "       SELECT Q.*," +
                "           (Q.ITN_QTD / Q.QTD_MINIMA) AS QTD_BON," +
                "           MAX((Q.ITN_QTD / Q.QTD_MINIMA) * Q.DESC_PERC) AS QTD_APROVADA," +
                "           COALESCE((SELECT SUM(ITN3.QTD) FROM  VENDA_ITN ITN3 WHERE ITN3.COD_PROD=DPROD.COD_PROD AND ITN3.ID_VENDA=Q.ID_VENDA AND ITN3.TIPO='B'),0) AS QTD_ATUAL, " +
                "           " +
                "           GROUP_CONCAT(DISTINCT DPROD.COD_PROD) AS LISTA_PRODUTOS_BONIFICACAO, " +
                "           GROUP_CONCAT(DISTINCT DTP.TIPO_FAT) AS LISTA_TIPOS_PAGAMENTO_BONIFICACAO, " +
                "           GROUP_CONCAT(DISTINCT DFP.COD_FORM) AS LISTA_FORMAS_PAGAMENTO_BONIFICACAO, " +
                "           GROUP_CONCAT(DISTINCT DVEN.COD_VEN) AS LISTA_VENDEDORES_BONIFICACAO " +
                "       FROM ( " +
                "               SELECT distinct(AGR.COD_AGR), VND.ID_VENDA, VND.TIPO_FAT, VND.COD_FORM, VND.COD_VEN, " +
                "               SUM(CASE WHEN D.TIPO IN ('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                "                       ELSE ITN2.QTD END ) AS ITN_QTD, " +
                "                      D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME,          " +
                "                    AGR.DESCRICAO AS AGR_DESCRICAO,D.DESCRICAO AS DESCONTO_DESCRICAO,   " +
                "                   D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM, D.BLOQ_TIPO_PAG, D.BLOQ_FORM_PAG, D.BLOQ_VEN, D.TIPO " +
                "               FROM  VENDA_CAB VND " +
                "                   LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                "                   LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                "                   LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                "                   LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                "                   LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD AND " +
                "                                                       ITN2.TIPO=ITN.TIPO AND ITN2.ID_VENDA=ITN.ID_VENDA " +
                "                                                      AND ITN2.TIPO='V') " +
                "                   LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR) " +
                "               WHERE " + condicoes +
                "               GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD " +
                "       ) Q " +
                "           LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME AND DPROD.COD_PROD IN (" + LISTA_PRODUTOS + ")) " +
                "           LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG DTP ON (DTP.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "           LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG DFP ON (DFP.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "           LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DVEN ON (DVEN.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "       WHERE (Q.BLOQ_TIPO_PAG = 'N' OR DTP.TIPO_FAT=Q.TIPO_FAT ) " +
                "         AND (Q.BLOQ_FORM_PAG = 'N' OR DFP.COD_FORM=Q.COD_FORM) " +
                "         AND (Q.BLOQ_VEN = 'N' OR DVEN.COD_VEN=Q.COD_VEN) " +
                "       GROUP BY Q.COD_AGR " +
                " ) Q2 " +
                " GROUP BY Q2.COD_AGR " +
                " HAVING  1=1 " +
                " ORDER BY Q2.GERADO_AUTO ASC, " +
                "CASE WHEN  Q2.QTD_BON > 0.99 THEN 0 ELSE 1 END ASC, "+
                " Q2.QTD_APROVADA DESC ";
    
        // Q2's outer QTD_ATUAL sums the sale's bonus lines (TIPO 'B') whose product appears in
        // LISTA_PRODUTOS_BONIFICACAO. Wrapping both the list and the code in commas makes INSTR
        // match whole codes only, so ',10,20,' contains ',20,' but not ',2,'. Rows come ordered by
        // GERADO_AUTO, then groups with QTD_BON above 0.99 (at least one full minimum, with room
        // for rounding), then by QTD_APROVADA, highest first.
        Cursor cursor1 = BancoDeDados.query(sql);
    
        if (cursor1 != null && cursor1.getCount() > 0) {
            for (boolean hasData = cursor1.moveToFirst(); hasData; hasData = cursor1.moveToNext()) {
                DescontoVolume promo = new DescontoVolume();
    
                // Each row is one product group. Its id, type, descriptions and BLOQ flags come
                // from the campaign that the middle level's MAX picked.
                promo.setCOD_AGR(cursor1.getString(cursor1.getColumnIndex("COD_AGR")));
                promo.setID_DESCONTO_VOLUME(cursor1.getInt(cursor1.getColumnIndex("ID_DESCONTO_VOLUME")));
                promo.setDESCRICAO(cursor1.getString(cursor1.getColumnIndex("DESCONTO_DESCRICAO")));
                promo.setGERADO_AUTO(cursor1.getString(cursor1.getColumnIndex("GERADO_AUTO")));
                promo.setTIPO(cursor1.getString(cursor1.getColumnIndex("TIPO")));
                promo.setTIPO_SELECAO(cursor1.getString(cursor1.getColumnIndex("TIPO_SELECAO")));
                promo.setIMAGEM(cursor1.getString(cursor1.getColumnIndex("DESCONTO_IMAGEM")));
                
                promo.setBLOQ_TIPO_PAG(cursor1.getString(cursor1.getColumnIndex("BLOQ_TIPO_PAG")));
                promo.setBLOQ_FORM_PAG(cursor1.getString(cursor1.getColumnIndex("BLOQ_FORM_PAG")));
                promo.setBLOQ_VEN(cursor1.getString(cursor1.getColumnIndex("BLOQ_VEN")));
                promo.setAgr_Descricao(cursor1.getString(cursor1.getColumnIndex("AGR_DESCRICAO")));
                promo.setQTD_MINIMA(cursor1.getDouble(cursor1.getColumnIndex("QTD_MINIMA")));
                promo.setDESC_PERC(cursor1.getDouble(cursor1.getColumnIndex("DESC_PERC")));
    
                // Requisite products are reloaded from DBAgrupProd for this group and sale. The
                // loop adds their sale value (types V and A) or their sale quantity (other types)
                // onto Qtd_agrupador, starting from the fresh bean's value, and all of this
                // happens before recalculaTotalAgrupador runs.
                promo.setProdutosRequisitados(DBAgrupProd.getAgrupProds(promo.getCOD_AGR(), "", venda.getID(), 0), promo.getTIPO());
                for (AgrupProd agrupador : promo.getProdutosRequisitados()) {
                    // se é desconto por valor, atualiza o valor
                    if (ValidacaoUtils.in(promo.getTIPO(), "V", "A")) {
                        promo.setQtd_agrupador(promo.getQtd_agrupador() + agrupador.getValor_na_venda());
                    } else {
                        // se está comprando produtos ou quantidade de bonificação
                        // incrementa o contador com a quantidade de itens na venda
                        promo.setQtd_agrupador(promo.getQtd_agrupador() + agrupador.getQtd_na_venda());
                    }
                }
                promo.recalculaTotalAgrupador();
                // getInt truncates QTD_ATUAL, so a fractional bonus total such as 2.5 is stored as
                // 2.
                promo.setTotal_atual(cursor1.getInt(cursor1.getColumnIndex("QTD_ATUAL")));
    
                // These comma-separated lists come from GROUP_CONCAT and are what the
                // mostrarNaoAprovados checks search for the sale's payment type, form and seller.
                promo.setLista_produtos_bonificacao(cursor1.getString(cursor1.getColumnIndex("LISTA_PRODUTOS_BONIFICACAO")));
                promo.setLista_tipos_pagamento_bonificacao(cursor1.getString(cursor1.getColumnIndex("LISTA_TIPOS_PAGAMENTO_BONIFICACAO")));
                promo.setLista_formas_pagamento_bonificacao(cursor1.getString(cursor1.getColumnIndex("LISTA_FORMAS_PAGAMENTO_BONIFICACAO")));
                promo.setLista_vendedores_bonificacao(cursor1.getString(cursor1.getColumnIndex("LISTA_VENDEDORES_BONIFICACAO")));
    
                // Records the row's 0-based position in the ordered result; an entry keeps that
                // number even when it ends up in the filtered list.
                promo.indexInList = cursor1.getPosition();
    
                desconto.add(promo);
            }
        }
        if (cursor1 != null) cursor1.close();
    
        // -----------------------------------------------------------------------------------------
        // descontar a quantidade de bonificacoes ja inseridas no pedido atual
        // -----------------------------------------------------------------------------------------
    
        HashMap<String, Double> quantidadesBonificadas = new HashMap<>();
    
        // Collects, per product code, the total quantity already added to this sale as bonus
        // lines. Products without bonus lines get no key.
        String SQL = "SELECT COD_PROD, QTD FROM VENDA_ITN WHERE ID_VENDA = " + venda.getID() + " AND TIPO='B'";
        Cursor cursor2 = BancoDeDados.query(SQL);
    
        if (cursor2 != null && cursor2.getCount() > 0) {
            for (boolean hasData = cursor2.moveToFirst(); hasData; hasData = cursor2.moveToNext()) {
                double qtd = cursor2.getDouble(cursor2.getColumnIndex("QTD"));
                String cod =  cursor2.getString(cursor2.getColumnIndex("COD_PROD"));
                // When a product has several bonus lines, their QTD values are summed.
                Double anterior = quantidadesBonificadas.get(cod);
                quantidadesBonificadas.put(cod, anterior == null ? qtd : anterior + qtd);
            }
        }
        if (cursor2 != null) cursor2.close();

        // The Empresa flag chooses which of the two AcaoPromoUtil implementations receives the
        // finished list and the per-product bonus totals. The filter below reads
        // getQtd_abatida_validacao from the entries after that call.
        if(Empresa.isDINAMO()) {
            AcaoPromoUtil.processaQuantidadesUsadas(desconto, quantidadesBonificadas);
        } else {
            AcaoPromoUtilAntigo.processaQuantidadesUsadas(desconto, quantidadesBonificadas);
        }
    
        // -----------------------------------------------------------------------------------------
        // retorna somente as bonificacoes que nao podem ser aprovadas
        // em razao da configuracao da campanha
        // -----------------------------------------------------------------------------------------
        if(mostrarNaoAprovados) {
            // Only campaigns with something already used (Total_atual plus Qtd_abatida_validacao
            // above zero) are examined. The checks run in a fixed order, so each returned entry
            // carries exactly one tipoErro: TP, FP, VEN, QTD or TAB. Entries that pass every check
            // are left out.
            ArrayList<DescontoVolume> retorno = new ArrayList<>();
            for (DescontoVolume descontoVolume : desconto) {
    
                double totalAtualDaQuestao = descontoVolume.getTotal_atual() + descontoVolume.getQtd_abatida_validacao();
    
                if (totalAtualDaQuestao > 0) {
    
                    // A BLOQ flag of 'S' combined with the sale's value missing from the matching
                    // comma list marks the campaign. Payment type is tested first, then payment
                    // form, then seller.
                    if (descontoVolume.getBLOQ_TIPO_PAG().equals("S") &&
                            !descontoVolume.getLista_tipos_pagamento_bonificacao().contains(venda.getTIPO_FAT())) {
                        descontoVolume.tipoErro = "TP";
                        retorno.add(descontoVolume);
                    } else if (descontoVolume.getBLOQ_FORM_PAG().equals("S") &&
                            !descontoVolume.getLista_formas_pagamento_bonificacao().contains(venda.getCOD_FORM())) {
                        descontoVolume.tipoErro = "FP";
                        retorno.add(descontoVolume);
                    } else if (descontoVolume.getBLOQ_VEN().equals("S") &&
                            !descontoVolume.getLista_vendedores_bonificacao().contains(venda.getCOD_VEN())) {
                        descontoVolume.tipoErro = "VEN";
                        retorno.add(descontoVolume);
                    } else if (descontoVolume.getTotal_atual() + descontoVolume.getQtd_abatida_validacao() > descontoVolume.getTotal_agrupador()) {
                        descontoVolume.tipoErro = "QTD";
                        retorno.add(descontoVolume);
                    }
                    else if (descontoVolume.getGERADO_AUTO().equals("S")) {
                        if (venda.getTABELA() == 3 && Empresa.isSAOLUIZ()) {
                            descontoVolume.tipoErro = "TAB";
                            retorno.add(descontoVolume);
                        }
                    }
                }
            }
    
            return retorno;
        } else {
            // Without the flag, the full list is returned after the AcaoPromoUtil step, including
            // entries with nothing used yet.
            return desconto;
        }
    }
    
    /**
     * Retorna uma lista de produtos que podem ser bonificados  </br>
     * Critério: desconto.QTD_MINIMA <= Carrinho.QTD
     */
    public static ArrayList<DescontoVolume> getProdutosPodemSerBonificados(int idVenda)
    {
        // Returns one DescontoVolume per bonus product whose campaign group reaches at least one
        // full minimum in the sale. The bonus product code is placed in Itn_cod_prod; COD_AGR and
        // the quantities are not set.
        ArrayList<DescontoVolume> produtosBonificar = new ArrayList<>();
        
        // Only the sale id is needed. Unlike getBonificacaoVolumes, no payment-type, payment-form
        // or seller block is applied, and bonus products are not limited to products already in
        // the sale.
        String condicoes = " ITN.ID_VENDA =" + idVenda +
                "     AND ITN.TIPO = 'V' " +
                "     AND D.TIPO IN( 'D',                     " +
                "                    'A',                     " +
                "                    'V',                     " +
                "                    'B' ) " +
                "     AND D.SITUACAO = '1' " +
                "     AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) " +
                "     AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL ";
        
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S"))
        {
            condicoes += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }
        
        // Q sums each group per sold product and campaign (value for V and A, units otherwise).
        // Joining DESCONTO_VOLUME_PROD gives one row per bonus product, and GROUP BY
        // DPROD.COD_PROD keeps a single row even when several campaigns offer that product. HAVING
        // keeps it only when ITN_QTD / QTD_MINIMA reaches 1: 12 of 10 passes, 9 of 10 does not.
        // Bare Q columns come from the row holding the MAX.
        String SQL = "SELECT Q.*, DPROD.COD_PROD AS BONIFICACAO_COD_PROD, PRD.DESCRICAO AS PROD_DESCRICAO, " +
                "                CAST((Q.ITN_QTD / Q.QTD_MINIMA) AS INTEGER) AS QTD_BON, " +
                "                MAX(CAST((Q.ITN_QTD / Q.QTD_MINIMA) AS INTEGER) * Q.DESC_PERC) AS QTD_TOTAL " +
                " FROM ( " +
                "        SELECT distinct(AGR.COD_AGR), " +
                "              SUM(CASE WHEN D.TIPO IN ('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                "                       ELSE ITN2.QTD END ) AS ITN_QTD, " +
                "               D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME,          " +
                "        AGR.DESCRICAO AS AGR_DESCRICAO,D.DESCRICAO AS DESCONTO_DESCRICAO, D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM " +
                "        FROM  VENDA_CAB VND " +
                "          LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                "          LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                "          LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                "          LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                "          LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD AND ITN2.TIPO=ITN.TIPO AND ITN2.ID_VENDA=ITN.ID_VENDA AND ITN2.TIPO='V') " +
                "          LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR) " +
                "        WHERE " + condicoes +

                "        GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD " +
                " ) Q " +
                "   LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                "   LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=DPROD.COD_PROD) " +
                " WHERE 1=1 AND DPROD.COD_PROD IS NOT NULL " +
                "  GROUP BY DPROD.COD_PROD " +
                " HAVING (Q.ITN_QTD / Q.QTD_MINIMA) >= 1 " +
                " ORDER BY Q.GERADO_AUTO ASC, PRD.DESCRICAO ASC";
        
        Cursor cursor = BancoDeDados.query(SQL);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                DescontoVolume promo = new DescontoVolume();
                
                promo.setID_DESCONTO_VOLUME(cursor.getInt(cursor.getColumnIndex("ID_DESCONTO_VOLUME")));
                promo.setAgr_Descricao(cursor.getString(cursor.getColumnIndex("AGR_DESCRICAO")));
                promo.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCONTO_DESCRICAO")));
                promo.setGERADO_AUTO(cursor.getString(cursor.getColumnIndex("GERADO_AUTO")));
                promo.setTIPO_SELECAO(cursor.getString(cursor.getColumnIndex("TIPO_SELECAO")));
                promo.setIMAGEM(cursor.getString(cursor.getColumnIndex("DESCONTO_IMAGEM")));
                
                // Here Itn_cod_prod is the product to be given as bonus, not a sold item.
                promo.setItn_cod_prod(cursor.getString(cursor.getColumnIndex("BONIFICACAO_COD_PROD")));
                produtosBonificar.add(promo);
            }
        }
        if (cursor != null) cursor.close();
        
        return produtosBonificar;
    }
    
    /**
     * Touches only DESCONTO_VOLUME; link tables such as DESCONTO_VOLUME_PROD or
     * DESCONTO_VOLUME_TIPO_PAG are not cleared by this statement.
     */
    public static void apagarDescontoVolume()
    {
        BancoDeDados.execSQL("DELETE FROM DESCONTO_VOLUME");
    }
    
    /**
     * Returns null when no campaign has the id; otherwise it maps the first row. Dates are parsed
     * with converterStringEmDateComHoraFormatoBanco, and the BLOQ flags, COD_PROD, COD_EMP and
     * BON_AUTO are not loaded.
     */
    public static DescontoVolume get(int id)
    {
        
        DescontoVolume descontoVolume = null;
        
        String SQL = "SELECT D.*" +
                "  FROM DESCONTO_VOLUME D" +
                "  WHERE D.ID_DESCONTO_VOLUME = " + id;
        
        Cursor cursor = BancoDeDados.query(SQL);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            descontoVolume = new DescontoVolume();
            
            descontoVolume.setID_DESCONTO_VOLUME(cursor.getInt(cursor.getColumnIndex("ID_DESCONTO_VOLUME")));
            descontoVolume.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            descontoVolume.setCOD_AGR(cursor.getString(cursor.getColumnIndex("COD_AGR")));
            descontoVolume.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));
            descontoVolume.setDESC_PERC(cursor.getDouble(cursor.getColumnIndex("DESC_PERC")));
            descontoVolume.setQTD_MINIMA(cursor.getDouble(cursor.getColumnIndex("QTD_MINIMA")));
            descontoVolume.setDATA_INICIAL(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_INICIAL"))));
            descontoVolume.setDATA_FINAL(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_FINAL"))));
            descontoVolume.setGERADO_AUTO(cursor.getString(cursor.getColumnIndex("GERADO_AUTO")));
            descontoVolume.setTIPO_SELECAO(cursor.getString(cursor.getColumnIndex("TIPO_SELECAO")));
            descontoVolume.setIMAGEM(cursor.getString(cursor.getColumnIndex("IMAGEM")));
        }
        if (cursor != null) cursor.close();
        return descontoVolume;
    }
    
    /**
     * Lists the active campaigns that fit the sale header, each with its bonified products,
     * requisite products, used total and the total the group allows. idExcessao (when positive),
     * tipoExcessao and geradoAuto (when not empty) narrow the result to that id, type or
     * GERADO_AUTO value.
     */
    public static ArrayList<DescontoVolume> getTodosDescontoEBonificacoesAtivos(Venda venda, int idExcessao, String tipoExcessao, String geradoAuto)
    {
        ArrayList<DescontoVolume> descontos = new ArrayList<>();
        
        // A null sale or one without a positive id gives 0. The VND join then finds a header only
        // if one has id 0; without one, VND.DATA_PEDIDO is NULL and BETWEEN rejects every
        // campaign.
        int ID_VENDA = 0;
        if(venda != null && venda.getID() > 0){
            ID_VENDA = venda.getID();
        }
        
        String condicoes = " 1=1 " +
                " AND D.SITUACAO = '1'" +
                " AND D.TIPO IN( 'D'," +
                "                    'A'," +
                "                   'V'," +
                "                   'B' ) " +
                " AND ( D.BON_AUTO IS NULL OR D.BON_AUTO != 'S' ) " +
                " AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL";

        // The link tables are joined without the sale's values, so a campaign produces one row per
        // link. The OR keeps a campaign when any of its links matches the sale, and GROUP BY
        // D.ID_DESCONTO_VOLUME folds the duplicate rows back into one.
        condicoes += "   AND ( D.BLOQ_TIPO_PAG='N' OR TP.TIPO_FAT=VND.TIPO_FAT ) ";
        condicoes += "   AND ( D.BLOQ_FORM_PAG='N' OR FP.COD_FORM=VND.COD_FORM ) ";
        condicoes += "   AND ( D.BLOQ_VEN='N' OR DV.COD_VEN=VND.COD_VEN ) ";
        
        // Without the bonus/exchange permission, all four accepted types are excluded, which
        // leaves no campaign. Without the discount permission, only types V and B remain.
        if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda))
        {
            condicoes += " " +
                    " AND D.TIPO NOT IN( 'D', " +
                    "                     'A', " +
                    "                     'V', " +
                    "                     'B' ) ";
        }
        
        if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda))
        {
            condicoes += "" +
                    "   AND D.TIPO NOT IN( 'D', " +
                    "                        'A' ) ";
        }
        
        if (idExcessao > 0) { condicoes += " AND D.ID_DESCONTO_VOLUME = " + idExcessao; }
        
        // The type and GERADO_AUTO filters are quoted through literalSql, while idExcessao is
        // concatenated as a number.
        if (!ValidacaoUtils.isNullOrEmpty(tipoExcessao)) { condicoes += " AND D.TIPO = " + literalSql(tipoExcessao); }
        
        if (!ValidacaoUtils.isNullOrEmpty(geradoAuto)) { condicoes += " AND D.GERADO_AUTO = " + literalSql(geradoAuto); }
        
        
        String SQL = "SELECT D.* " +
                "  FROM DESCONTO_VOLUME D " +
                "  LEFT OUTER JOIN  VENDA_CAB VND ON (VND.ID_VENDA = " + ID_VENDA + ") " +
                "  LEFT OUTER JOIN DESCONTO_VOLUME_TIPO_PAG TP ON (TP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) " +
                "  LEFT OUTER JOIN DESCONTO_VOLUME_FORM_PAG FP ON (FP.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) " +
                "  LEFT OUTER JOIN DESCONTO_VOLUME_VENDEDOR DV ON (DV.ID_DESCONTO_VOLUME=D.ID_DESCONTO_VOLUME) " +
                "  WHERE " + condicoes;
        
        // The company filter is appended after the WHERE text but before GROUP BY, which it has to
        // precede for the SQL to stay valid.
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S"))
        {
            SQL += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }
        
        SQL += "  GROUP BY D.ID_DESCONTO_VOLUME" +
                "  ORDER BY D.GERADO_AUTO ASC " +
                "   ";
        
        Cursor cursor = BancoDeDados.query(SQL);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                DescontoVolume descontoVolume = new DescontoVolume();
                
                descontoVolume.setID_DESCONTO_VOLUME(cursor.getInt(cursor.getColumnIndex("ID_DESCONTO_VOLUME")));
                descontoVolume.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                descontoVolume.setCOD_AGR(cursor.getString(cursor.getColumnIndex("COD_AGR")));
                descontoVolume.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));
                descontoVolume.setDESC_PERC(cursor.getDouble(cursor.getColumnIndex("DESC_PERC")));
                descontoVolume.setQTD_MINIMA(cursor.getDouble(cursor.getColumnIndex("QTD_MINIMA")));
                descontoVolume.setDATA_INICIAL(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_INICIAL"))));
                descontoVolume.setDATA_FINAL(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_FINAL"))));
                descontoVolume.setGERADO_AUTO(cursor.getString(cursor.getColumnIndex("GERADO_AUTO")));
                descontoVolume.setTIPO_SELECAO(cursor.getString(cursor.getColumnIndex("TIPO_SELECAO")));
                descontoVolume.setIMAGEM(cursor.getString(cursor.getColumnIndex("IMAGEM")));
                
                // Bonus campaigns (B and V) read their product list with item type 'B' and
                // discount campaigns with 'V'. Total_atual is then reset to 0 and accumulates
                // qtd_na_venda of every listed product.
                if (ValidacaoUtils.in(descontoVolume.getTIPO(), "B", "V"))
                {
                    // lista bonificados
                    descontoVolume.setProdutosBonificados(DBDescontoVolumeProd.getDescontoVolumeProds(descontoVolume.getID_DESCONTO_VOLUME(), ID_VENDA, "B"));
                }
                else
                {
                    // lista bonificados
                    descontoVolume.setProdutosBonificados(DBDescontoVolumeProd.getDescontoVolumeProds(descontoVolume.getID_DESCONTO_VOLUME(), ID_VENDA, "V"));
                }
    
                descontoVolume.setTotal_atual(0);
                for (DescontoVolumeProd produtosBonificado : descontoVolume.getProdutosBonificados())
                {
                    // INCLUI NO TOTAL ATUAL AS QTDES DOS PRODUTOS BONIFICADOS
                    descontoVolume.setTotal_atual(descontoVolume.getTotal_atual() + produtosBonificado.getQtd_na_venda());
    
                }
                
                
                // lista requisitados
                descontoVolume.setProdutosRequisitados(DBAgrupProd.getAgrupProds(descontoVolume.getCOD_AGR(), "", ID_VENDA, 0), descontoVolume.getTIPO());
                // Qtd_agrupador is reset to 0 before the sum, while Total_agrupador starts from
                // the bean's value. Total_agrupador is set outright after the loop, so only
                // Qtd_agrupador's sum decides the final total.
                descontoVolume.setQtd_agrupador(0);
                for (AgrupProd agrupProd : descontoVolume.getProdutosRequisitados())
                {
                    // se é desconto por valor, atualiza o valor
                    if (ValidacaoUtils.in(descontoVolume.getTIPO(), "V", "A"))
                    {
                        // INCLUI NO AGRUPADOR AS QTDES E VALORES DOS PRODUTOS SELECIONADOS
                        descontoVolume.setQtd_agrupador(descontoVolume.getQtd_agrupador() + agrupProd.getValor_na_venda());
                        // TOTAL DO AGRUPADOR (PARA VALIDACAO FUTURA)
                        descontoVolume.setTotal_agrupador(descontoVolume.getTotal_agrupador() + agrupProd.getValor_na_venda());
                    }
                    else
                    {
                        // INCLUI NO AGRUPADOR AS QTDES E VALORES DOS PRODUTOS SELECIONADOS
                        descontoVolume.setQtd_agrupador(descontoVolume.getQtd_agrupador() + agrupProd.getQtd_na_venda());
                        // TOTAL DO AGRUPADOR (PARA VALIDACAO FUTURA)
                        descontoVolume.setTotal_agrupador(descontoVolume.getTotal_agrupador() + agrupProd.getQtd_na_venda());
                    }
                }
                // TOTAL DO AGRUPADOR (PARA VALIDACAO FUTURA)
                // SEM DESCONTAR O QUE JA FOI BONIFICADO
                descontoVolume.setTotal_agrupador((int) (descontoVolume.getQtd_agrupador() / descontoVolume.getQTD_MINIMA()) * descontoVolume.getDESC_PERC());
                // Total_agrupador ends as the number of whole minimums reached times DESC_PERC.
                // The line above truncates Qtd_agrupador / QTD_MINIMA, and this line rounds down
                // again to a multiple of DESC_PERC. For Qtd_agrupador 25, QTD_MINIMA 10 and
                // DESC_PERC 3: (int) 2.5 = 2 gives 6, then 6 / 3 = 2 keeps 6.
                descontoVolume.setTotal_agrupador((int) (descontoVolume.getTotal_agrupador() / descontoVolume.getDESC_PERC()) * descontoVolume.getDESC_PERC());
                
                // lista requisitados invalidos do agrupador
                descontoVolume.setProdutosInvalidos(DBAgrupProd.getProdutosInvalidosAgrupador(descontoVolume.getCOD_AGR(), ID_VENDA));
                
                descontos.add(descontoVolume);
            }
        }
        
        if (cursor != null) cursor.close();
        return descontos;
    }
    
    /**
     * Returns every non-null, non-empty IMAGEM value, one per campaign row, so an image shared by
     * two campaigns appears twice. The list is empty when there are none.
     */
    public static ArrayList<String> getImagens()
    {
        ArrayList<String> imagens = new ArrayList<>();
        String sql = " SELECT IMAGEM FROM DESCONTO_VOLUME " +
                "          WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ";
        Cursor cursor = BancoDeDados.query(sql);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                imagens.add(cursor.getString(cursor.getColumnIndex("IMAGEM")));
            }
        }
        if (cursor != null)
            cursor.close();
        
        return imagens;
    }
    
    /**
     * Retorna uma lista de produtos que podem ser bonificados automaticamente </br>
     */
    public static ArrayList<DescontoVolume> getProdutosPodemSerBonificadosAutomaticamente(int idVenda)
    {
        // Returns, per product, how many units can be bonified automatically. Only active
        // campaigns of type V or B with BON_AUTO 'S' count. The product code goes into
        // Itn_cod_prod and the amount into Qtd_agrupador.
        ArrayList<DescontoVolume> produtosBonificar = new ArrayList<>();
        
        String condicoes = " ITN.ID_VENDA =" + idVenda +
                "     AND ITN.TIPO = 'V' " +
                "     AND D.TIPO IN ( 'V', 'B' ) " +
                "     AND D.SITUACAO = '1' " +
                "     AND D.BON_AUTO = 'S'  " +
                "     AND VND.DATA_PEDIDO BETWEEN D.DATA_INICIAL AND D.DATA_FINAL ";
        
        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S"))
        {
            condicoes += " AND D.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        }
        
        // The inner part matches getProdutosPodemSerBonificados, but QTD_BON multiplies the whole
        // minimums reached by the integer part of DESC_PERC and keeps the largest value among
        // campaigns: total 25, minimum 10 and DESC_PERC 2 give CAST(2.5) = 2, so 4 units. For type
        // V the total is net value, so 250.00 against a minimum of 100 also gives 2. The outer
        // level keeps codes present in PRODUTOS, and its SUM equals X's single row per product.
        // The ORDER BY inside X does not fix the outer order.
        String SQL =
                
                " SELECT X.COD_PROD, SUM(X.QTD_BON) AS QTD_BON FROM ( " +
                        
                        "   SELECT DPROD.COD_PROD, MAX(CAST((Q.ITN_QTD / Q.QTD_MINIMA) as integer) * CAST(Q.DESC_PERC AS INTEGER)) AS QTD_BON " +
                        "   FROM ( " +
                        "          SELECT distinct(AGR.COD_AGR), " +
                        "                SUM(CASE WHEN D.TIPO IN('V', 'A') THEN (ITN2.qtd * ITN2.PRECO - (ITN2.qtd * ITN2.PRECO * ITN2.DESC_PERC/100)) " +
                        "                         ELSE ITN2.QTD END ) AS ITN_QTD, " +
                        
                        "                 D.QTD_MINIMA,D.DESC_PERC, D.ID_DESCONTO_VOLUME,          " +
                        "          AGR.DESCRICAO AS AGR_DESCRICAO,D.DESCRICAO AS DESCONTO_DESCRICAO, D.GERADO_AUTO, D.TIPO_SELECAO, D.IMAGEM AS DESCONTO_IMAGEM " +
                        "          FROM  VENDA_CAB VND " +
                        "            LEFT OUTER JOIN  VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA) " +
                        "            LEFT OUTER JOIN  AGRUP_PROD AGRP ON (ITN.COD_PROD=AGRP.COD_PROD) " +
                        "            LEFT OUTER JOIN  AGRUPADOR_PROD AGR ON (AGR.COD_AGR=AGRP.COD_AGR) " +
                        "            LEFT OUTER JOIN  AGRUP_PROD AGRP2 ON (AGRP2.COD_AGR=AGR.COD_AGR) " +
                        "            LEFT OUTER JOIN  VENDA_ITN ITN2 ON (ITN2.COD_PROD=AGRP2.COD_PROD AND ITN2.TIPO=ITN.TIPO AND ITN2.ID_VENDA=ITN.ID_VENDA AND ITN2.TIPO='V') " +
                        "            LEFT OUTER JOIN  DESCONTO_VOLUME D ON (D.COD_AGR=AGR.COD_AGR) " +
                        "          WHERE " + condicoes +
                        "          GROUP BY ITN.COD_PROD, AGR.COD_AGR, D.ID_DESCONTO_VOLUME,D.COD_PROD " +
                        "   ) Q " +
                        "     LEFT OUTER JOIN DESCONTO_VOLUME_PROD DPROD ON (DPROD.ID_DESCONTO_VOLUME=Q.ID_DESCONTO_VOLUME) " +
                        "     LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=DPROD.COD_PROD) " +
                        "   WHERE 1=1 AND DPROD.COD_PROD IS NOT NULL " +
                        "    GROUP BY DPROD.COD_PROD " +
                        "   HAVING (Q.ITN_QTD / Q.QTD_MINIMA) >= 1 " +
                        "   ORDER BY Q.GERADO_AUTO ASC, PRD.DESCRICAO ASC " +
                        " ) AS X " +
                        "   LEFT OUTER JOIN PRODUTOS P ON (P.COD_PROD=X.COD_PROD) " +
                        " WHERE P.COD_PROD IS NOT NULL GROUP BY X.COD_PROD ";
        
        Cursor cursor = BancoDeDados.query(SQL);
        
        if (cursor != null && cursor.getCount() > 0)
        {
            for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext())
            {
                DescontoVolume promo = new DescontoVolume();
                
                promo.setItn_cod_prod(cursor.getString(cursor.getColumnIndex("COD_PROD")));
                promo.setQtd_agrupador(cursor.getDouble(cursor.getColumnIndex("QTD_BON")));
                produtosBonificar.add(promo);
            }
        }
        if (cursor != null) cursor.close();
        
        return produtosBonificar;
    }
    
    /**
     * Turns any value into a quoted SQL string literal with embedded single quotes doubled, so D'A
     * becomes 'D''A'. Numbers are quoted too, and a null value goes through String.valueOf and
     * becomes the text 'null', not SQL NULL.
     */
    private static String literalSql(Object valor)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }
    
}
