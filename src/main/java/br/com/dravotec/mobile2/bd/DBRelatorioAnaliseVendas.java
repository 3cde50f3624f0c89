/*
 * Builds a per-supplier sales summary for the logged-in seller and company over a date range, with
 * one SQL aggregate over order headers and items. The SQL turns each result row into a
 * RelatorioAnaliseVendas bean.
 */
package br.com.dravotec.mobile2.bd;

import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioAnaliseVendas;

import java.util.ArrayList;
import java.util.List;

public class DBRelatorioAnaliseVendas {

    /**
     * Returns one bean per supplier group found. If the query returns a null cursor, the result is
     * an empty list rather than null.
     */
    public List<RelatorioAnaliseVendas> gerarRelatorio(String dataInicio, String dataFim) {

        List<RelatorioAnaliseVendas> lista = new ArrayList<RelatorioAnaliseVendas>();

        // Item type decides where its net value (qtd*preco minus DESC_PERC percent) goes: 'B'
        // counts only as discount, 'T' only as exchange, anything else as sales. For example, qtd
        // 2, preco 10 and DESC_PERC 5 as a normal item give 19 sales and 1 discount; as 'B' they
        // give 19 discount; as 'T' they give 19 exchanges. NR_VENDAS counts distinct clients, not
        // orders. The date bounds are inclusive, and a null date becomes the text 'null'. Because
        // the joins are outer, an item with no product or supplier falls into a group whose
        // COD_FORN is null.
        String sql = " SELECT F.COD_FORN, F.NOME_FAN, COUNT(DISTINCT(CAB.COD_CLI)) AS NR_VENDAS, SUM(ITN.QTD) AS QTD_ITENS, " +
                "       SUM( CASE(ITN.TIPO) " +
                "              WHEN 'B' THEN 0" +
                "            WHEN 'T' THEN 0" +
                "            ELSE (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100))" +
                "            END ) AS TOTAL_VENDAS, " +
                "       SUM( CASE(ITN.TIPO)" +
                "              WHEN 'B' THEN (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100))" +
                "            WHEN 'T' THEN 0" +
                "            ELSE (itn.qtd * itn.preco * ITN.DESC_PERC/100)" +
                "            END ) AS TOTAL_DESCONTO, " +
                "       SUM( CASE(ITN.TIPO)" +
                "              WHEN 'B' THEN 0 " +
                "             WHEN 'T' THEN 0 " +
                "             ELSE (itn.qtd * itn.preco * (itn.VERBA+COALESCE(FRM.VERBA,0))/100)" +
                "             END ) AS VERBA_GERADA, " +
                "       SUM( CASE(ITN.TIPO)" +
                "             WHEN 'T' THEN (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100))" +
                "            ELSE 0" +
                "            END ) AS TOTAL_TROCAS" +
                "   FROM VENDA_CAB CAB " +
                "     LEFT OUTER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA) " +
                "     LEFT OUTER JOIN FORM_PAG FP ON (FP.COD_FORM = CAB.COD_FORM) " +
                "     LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD = ITN.COD_PROD) " +
                "    LEFT OUTER JOIN FORM_PAG FRM ON (FRM.COD_FORM = cab.COD_FORM) " +
                "     LEFT OUTER JOIN FORNECEDORES F ON (F.COD_FORN = PRD.COD_FORN) " +
                "   WHERE CAB.DATA_PEDIDO  BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dataInicio)) + " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dataFim)) + " " +

                "    AND CAB.STATUS  NOT IN ('PENDENTE', 'REJEITADO') " +
                "     AND CAB.TIPO_FAT NOT IN ('COM') " +
                "     AND CAB.COD_VEN = " + DatabaseUtils.sqlEscapeString(String.valueOf(Global.getGlobal().getUsuario().getCOD_FUNC())) + " " +
                "     AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   GROUP BY F.COD_FORN, F.NOME_FAN ";

        // Columns are read by alias name, so any alias renamed in the SQL must be renamed here
        // too.
        Cursor cursorRelatorio = BancoDeDados.query(sql);

        if (cursorRelatorio != null) {

            // moveToFirst returns false on an empty result, so the loop body never runs and the
            // list stays empty.
            for (boolean hasItem = cursorRelatorio.moveToFirst(); hasItem; hasItem = cursorRelatorio.moveToNext()) {
                RelatorioAnaliseVendas relatorioVendasProduto = new RelatorioAnaliseVendas();

                relatorioVendasProduto.setCOD_FORN(cursorRelatorio.getString(cursorRelatorio.getColumnIndex("COD_FORN")));
                relatorioVendasProduto.setNOME_FAN(cursorRelatorio.getString(cursorRelatorio.getColumnIndex("NOME_FAN")));
                relatorioVendasProduto.setNR_VENDAS(cursorRelatorio.getInt(cursorRelatorio.getColumnIndex("NR_VENDAS")));
                relatorioVendasProduto.setQTD_ITENS(cursorRelatorio.getInt(cursorRelatorio.getColumnIndex("QTD_ITENS")));
                relatorioVendasProduto.setTOTAL_VENDAS(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_VENDAS")));
                relatorioVendasProduto.setTOTAL_DESCONTO(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_DESCONTO")));
                relatorioVendasProduto.setVERBA_GERADA(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("VERBA_GERADA")));
                relatorioVendasProduto.setTOTAL_TROCAS(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_TROCAS")));

                lista.add(relatorioVendasProduto);

            }

        }

        // The cursor is closed only after every row has been copied into beans.
        if (cursorRelatorio != null)
            cursorRelatorio.close();

        return lista;
    }

}
