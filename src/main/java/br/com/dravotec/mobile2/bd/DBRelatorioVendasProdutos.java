/*
 * Produces sales-report data for the logged-in seller and company. It has two entry points: a
 * per-product summary, and a positivação value, which is the count of distinct clients with
 * qualifying orders. Both methods build the same base WHERE clause: date range, excluded statuses,
 * billing type, seller and company. They then append optional city and region filters on the
 * client. Only the product report can also filter by supplier, and only it derives an average
 * price per product row.
 */
package br.com.dravotec.mobile2.bd;

import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioVendasProduto;

import java.util.ArrayList;
import java.util.List;

public class DBRelatorioVendasProdutos {

    /**
     * Empty or null city, region and supplier codes mean no filter on that field. Each code that
     * is given is escaped and compared for equality.
     */
    public List<RelatorioVendasProduto> gerarRelatorio(String dataInicio, String dataFim, String codCidade, String codRegiao, String codFornecedor) {
        // Starting with the always-true " 1=1 " lets every later clause begin with " AND " whether
        // or not an earlier filter was added.
        String where = " 1=1 ";

        where += " AND CAB.DATA_PEDIDO  BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dataInicio)) + " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dataFim));
        where += " AND CAB.STATUS  NOT IN ('PENDENTE', 'REJEITADO') ";

        where += " AND CAB.STATUS  NOT IN ('PENDENTE', 'REJEITADO') ";
        where += " AND CAB.TIPO_FAT NOT IN ('COM') ";
        where += " AND CAB.COD_VEN = " + DatabaseUtils.sqlEscapeString(String.valueOf(Global.getGlobal().getUsuario().getCOD_FUNC()));
        where += " AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();

        // CLI is the CLIENTES join in the query below, so the city and region filters rely on that
        // join staying in the FROM clause.
        if (codCidade != null && !codCidade.isEmpty()) {
            where += " AND CLI.COD_CID=" + DatabaseUtils.sqlEscapeString(codCidade);
        }

        if (codRegiao != null && !codRegiao.isEmpty()) {
            where += " AND CLI.COD_REG=" + DatabaseUtils.sqlEscapeString(codRegiao);
        }

        if (codFornecedor != null && !codFornecedor.isEmpty()) {
            where += " AND PRD.COD_FORN=" + DatabaseUtils.sqlEscapeString(codFornecedor);
        }

        List<RelatorioVendasProduto> lista = new ArrayList<RelatorioVendasProduto>();

        // Rows are grouped per product. PREC_V_01 is not in the GROUP BY, so SQLite takes it from
        // a row of each group. The CASE rules match the supplier report: 'B' items add only to
        // discount, 'T' items only to exchanges, and other items add net sales plus verba, where
        // verba is qtd*preco times (item VERBA plus payment-form VERBA, or 0 when absent) over
        // 100. For example, 2 × 10 with verbas 2 and 1 gives 0.6. NR_VENDAS counts distinct
        // clients per product.
        String sql = " SELECT PRD.COD_PROD, PRD.DESCRICAO,PRD.PREC_V_01, COUNT(DISTINCT(CAB.COD_CLI)) AS NR_VENDAS, SUM(ITN.QTD) AS QTD_ITENS, " +
                "       SUM( CASE(ITN.TIPO) " +
                "               WHEN 'B' THEN 0 " +
                "             WHEN 'T' THEN 0 " +
                "             ELSE (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100)) " +
                "            END ) AS TOTAL_VENDAS, " +
                "       SUM( CASE(ITN.TIPO) " +
                "               WHEN 'B' THEN (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100)) " +
                "            WHEN 'T' THEN 0 " +
                "             ELSE (itn.qtd * itn.preco * ITN.DESC_PERC/100) " +
                "            END ) AS TOTAL_DESCONTO, " +
                "       SUM( CASE(ITN.TIPO) " +
                "                 WHEN 'B' THEN 0" +
                "              WHEN 'T' THEN 0" +
                "              ELSE (itn.qtd * itn.preco * (itn.VERBA+COALESCE(FRM.VERBA,0))/100)" +
                "             END ) AS VERBA_GERADA, " +
                "       SUM( CASE(ITN.TIPO)" +
                "                WHEN 'T' THEN (itn.qtd * itn.preco - (itn.qtd * itn.preco * itn.DESC_PERC/100))" +
                "            ELSE 0" +
                "             END ) AS TOTAL_TROCAS" +
                "   FROM VENDA_CAB CAB " +
                "     LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI = CAB.COD_CLI) " +
                "     LEFT OUTER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA) " +
                "     LEFT OUTER JOIN FORM_PAG FP ON (FP.COD_FORM = CAB.COD_FORM) " +
                "     LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD = ITN.COD_PROD) " +
                "     LEFT OUTER JOIN FORM_PAG FRM ON (FRM.COD_FORM = cab.COD_FORM) " +
                "     LEFT OUTER JOIN FORNECEDORES F ON (F.COD_FORN = PRD.COD_FORN) " +
                "   WHERE " + where +
                "   GROUP BY PRD.COD_PROD, PRD.DESCRICAO ";

        // The caller gets an empty list when this returns null or no rows.
        Cursor cursorRelatorio = BancoDeDados.query(sql);

        if (cursorRelatorio != null) {

            for (boolean hasItem = cursorRelatorio.moveToFirst(); hasItem; hasItem = cursorRelatorio.moveToNext()) {
                RelatorioVendasProduto relatorioVendasProduto = new RelatorioVendasProduto();

                relatorioVendasProduto.setCOD_PROD(cursorRelatorio.getString(cursorRelatorio.getColumnIndex("COD_PROD")));
                relatorioVendasProduto.setDESCRICAO(cursorRelatorio.getString(cursorRelatorio.getColumnIndex("DESCRICAO")));
                relatorioVendasProduto.setNR_VENDAS(cursorRelatorio.getInt(cursorRelatorio.getColumnIndex("NR_VENDAS")));
                relatorioVendasProduto.setQTD_ITENS(cursorRelatorio.getInt(cursorRelatorio.getColumnIndex("QTD_ITENS")));
                relatorioVendasProduto.setTOTAL_VENDAS(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_VENDAS")));
                relatorioVendasProduto.setTOTAL_DESCONTO(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_DESCONTO")));
                relatorioVendasProduto.setVERBA_GERADA(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("VERBA_GERADA")));
                relatorioVendasProduto.setTOTAL_TROCAS(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("TOTAL_TROCAS")));

                // PREC_V_01 is kept as the list price, so callers can compare it with the average
                // price computed next.
                relatorioVendasProduto.setPRECO_TABELA(cursorRelatorio.getDouble(cursorRelatorio.getColumnIndex("PREC_V_01")));
                // Sales already exclude the discount, so it is not subtracted here. Example:
                // TOTAL_VENDAS 19, QTD_ITENS 2 gives 9.5. The division is done
                // in double, so a QTD_ITENS of 0 yields Infinity or NaN rather than an exception.
                Double precoMedio = relatorioVendasProduto.getTOTAL_VENDAS() / relatorioVendasProduto.getQTD_ITENS();
                relatorioVendasProduto.setPRECO_MEDIO(precoMedio);

                lista.add(relatorioVendasProduto);

            }

        }

        if (cursorRelatorio != null) cursorRelatorio.close();

        return lista;
    }

    /**
     * Uses the same seller, company, date and status filters as gerarRelatorio, but has no
     * supplier filter. It returns 0 when there is no cursor or no row.
     */
    public int positivacao(String dataInicio, String dataFim, String codCidade, String codRegiao) {
        int positivacao = 0;

        String where = " 1=1 ";

        where += " AND CAB.DATA_PEDIDO  BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dataInicio)) + " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dataFim));
        where += " AND CAB.STATUS  NOT IN ('PENDENTE', 'REJEITADO') ";
        where += " AND CAB.STATUS  NOT IN ('PENDENTE', 'REJEITADO') ";
        where += " AND CAB.TIPO_FAT NOT IN ('COM') ";
        where += " AND CAB.COD_VEN = " + DatabaseUtils.sqlEscapeString(String.valueOf(Global.getGlobal().getUsuario().getCOD_FUNC()));
        where += " AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();

        if (codCidade != null && !codCidade.isEmpty()) {
            where += " AND CLI.COD_CID=" + DatabaseUtils.sqlEscapeString(codCidade);
        }

        if (codRegiao != null && !codRegiao.isEmpty()) {
            where += " AND CLI.COD_REG=" + DatabaseUtils.sqlEscapeString(codRegiao);
        }

        // An aggregate without GROUP BY yields exactly one row. Joining VENDA_ITN does not inflate
        // the result, because COUNT(DISTINCT) collapses repeated clients.
        String sql = " SELECT COUNT(DISTINCT(CAB.COD_CLI)) AS POSITIVACAO " +
                "   FROM VENDA_CAB CAB " +
                "     LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI = CAB.COD_CLI) " +
                "     LEFT OUTER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA) " +
                "   WHERE " + where;

        Cursor cursorRelatorio = BancoDeDados.query(sql);

        if (cursorRelatorio != null) {

            // With a single-row result, the loop runs once. If there were several rows, the last
            // one read would win.
            for (boolean hasItem = cursorRelatorio.moveToFirst(); hasItem; hasItem = cursorRelatorio.moveToNext()) {

                positivacao = cursorRelatorio.getInt(cursorRelatorio.getColumnIndex("POSITIVACAO"));

            }

        }

        if (cursorRelatorio != null) cursorRelatorio.close();

        return positivacao;
    }


}
