/*
 * Stores and queries AGRUP_PROD, which links a grouping code COD_AGR to product codes, and checks
 * a sale against those groupings. getAgrupProds joins each grouping row to its product and to the
 * sale's items to total what the sale holds of each product. getProdutosInvalidosAgrupador lists
 * the sale items that fall outside a grouping. All methods are static and share no state beyond
 * the database and the company settings in Global.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.Global;

import java.util.ArrayList;

public class DBAgrupProd {

    /**
     * Inserts one grouping row, writing only the two codes, with CONFLICT_REPLACE passed through.
     */
    public static long gravarAgrupProd(AgrupProd agrupProd) {
        ContentValues cv = new ContentValues();
        cv.put("COD_AGR", agrupProd.getCOD_AGR());
        cv.put("COD_PROD", agrupProd.getCOD_PROD());
        return BancoDeDados.update("AGRUP_PROD", null, cv, SQLiteDatabase.CONFLICT_REPLACE);


    }


    public static ArrayList<AgrupProd> getAgrupProds(String COD_AGR, String COD_PROD, int id_venda, int id_desc_vol) {
        ArrayList<AgrupProd> agrupProds = new ArrayList<>();
        String sql = "";
        String filtro = " 1=1 ";

        // A null or empty COD_AGR means every grouping. All three branches add P.COD_PROD IS NOT
        // NULL, which keeps only rows whose product exists in PRODUTOS and so makes the left join
        // act like an inner one.
        if (COD_AGR != null) {
            if (!COD_AGR.isEmpty()) {
                filtro += " AND P.COD_PROD IS NOT NULL AND AG.COD_AGR=" + DatabaseUtils.sqlEscapeString(COD_AGR);
            } else
                filtro += " AND P.COD_PROD IS NOT NULL";
        } else
            filtro += " AND P.COD_PROD IS NOT NULL";
        if (COD_PROD != null) {
            if (!COD_PROD.isEmpty())
                filtro += " AND AG.COD_PROD=" + DatabaseUtils.sqlEscapeString(COD_PROD);

        }

        if (Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S"))
            filtro += " AND P.COD_EMP=" + Global.getGlobal().getEmpresa().getCOD_EMP();
        // These conditions sit in the ON clause rather than WHERE, so a grouped product with no
        // matching item in the sale still appears, with NULL sums. Only sold lines (TIPO 'V')
        // count, and only those outside a combo and outside a promotion; COALESCE makes a NULL
        // promotion id count as 0.
        String join = " 1=1 "
                + "          AND ITN.COD_PROD=AG.COD_PROD "
                + "         AND ITN.TIPO='V' "
                + "         AND ITN.ID_COMBO_ITN=0 "
                + "         AND ITN.ID_VENDA=" + id_venda
                + "         AND COALESCE(ITN.ID_PROMOCAO_ITN,0)=0 ";
        // With volume discount on, only items tied to this id_desc_vol are summed.
        if (Global.getGlobal().getEmpresa().descontoVolume2()) {
            join += " AND ITN.ID_DESCONTO_VOLUME = " + id_desc_vol;
        }
        // VALOR_NA_VENDA is qty*price minus the percentage discount. For example, qty 2, price
        // 10.25 and DESC_PERC 5 give 20.5 - 1.025 = 19.475. It is read with getDouble below, so the
        // fraction is kept.
        sql = "SELECT AG.*, P.DESCRICAO AS DESC_PROD, P.QTD_ATU_B, "
                + "                SUM((ITN.qtd * ITN.PRECO - (ITN.qtd * ITN.PRECO * ITN.DESC_PERC/100))) AS VALOR_NA_VENDA, "
                + "                     SUM(ITN.QTD) AS QTD_NA_VENDA "
                + " FROM AGRUP_PROD AG "
                + " LEFT OUTER JOIN PRODUTOS P "
                + " ON(P.COD_PROD=AG.COD_PROD)"
                + " LEFT OUTER JOIN VENDA_ITN ITN "
                + " ON( " + join + " )"
                + " WHERE " + filtro
                + " GROUP BY AG.COD_AGR, AG.COD_PROD";


        // Rows are grouped by grouping and product, so two sale lines of one product with
        // quantities 2 and 3 come back as one row with QTD_NA_VENDA 5.
        Cursor c = BancoDeDados.query(sql);
        if (c != null) {
            boolean tem = c.moveToFirst();
            while (tem) {
                AgrupProd agrupProd = new AgrupProd();
                agrupProd.setCOD_AGR(c.getString(c.getColumnIndex("COD_AGR")));
                agrupProd.setCOD_PROD(c.getString(c.getColumnIndex("COD_PROD")));
                agrupProd.setDesc_produto(c.getString(c.getColumnIndex("DESC_PROD")));
                agrupProd.setQtd_na_venda(c.getInt(c.getColumnIndex("QTD_NA_VENDA")));
                agrupProd.setValor_na_venda(c.getDouble(c.getColumnIndex("VALOR_NA_VENDA")));
                agrupProd.setQtd_atu_b(c.getInt(c.getColumnIndex("QTD_ATU_B")));

                agrupProds.add(agrupProd);
                tem = c.moveToNext();
            }
        }
        if (c != null)
            c.close();
        return agrupProds;

    }

    //pega somente produtos cadastrados para o agrupador;
    public static ArrayList<AgrupProd> getProdutosAgrupador(String codAgrup) {
        // Returns only the two codes. The join to PRODUTOS with IS NOT NULL drops grouping rows
        // whose product is not registered.
        ArrayList<AgrupProd> agrupProdsAgrupador = new ArrayList<>();
        String sql = "";
        sql = "SELECT AG.* FROM AGRUP_PROD AG "
                + " LEFT OUTER JOIN PRODUTOS P "
                + " ON(P.COD_PROD=AG.COD_PROD)"
                + " WHERE AG.COD_AGR=" + DatabaseUtils.sqlEscapeString(String.valueOf(codAgrup))
                + " AND P.COD_PROD IS NOT NULL";
        Cursor c = BancoDeDados.query(sql);
        if (c != null) {
            boolean tem = c.moveToFirst();
            while (tem) {
                AgrupProd agrupProd = new AgrupProd();
                agrupProd.setCOD_AGR(c.getString(c.getColumnIndex("COD_AGR")));
                agrupProd.setCOD_PROD(c.getString(c.getColumnIndex("COD_PROD")));
                agrupProdsAgrupador.add(agrupProd);
                tem = c.moveToNext();
            }
        }
        if (c != null)
            c.close();
        return agrupProdsAgrupador;

    }

    //pega somente os produtos que sao da venda e não estão na regra
    public static ArrayList<AgrupProd> getProdutosInvalidosAgrupador(String codAgrup, int id_venda) {
        // Unlike getAgrupProds, rows are not grouped and combo or promotion items are not removed,
        // so a product on two sold lines gives two entries. An item whose product is missing from
        // PRODUTOS still appears, with a null description. COD_AGR is not selected, so each result
        // gets the argument back.
        ArrayList<AgrupProd> agrupProdsInvalidos = new ArrayList<>();
        String sql = "";
        sql = "SELECT ITN.COD_PROD, ITN.QTD, P.DESCRICAO, P.QTD_ATU_B "
                + "  FROM VENDA_ITN ITN "
                + "   LEFT OUTER JOIN PRODUTOS  P "
                + " ON(P.COD_PROD=ITN.COD_PROD) "
                + " WHERE ITN.ID_VENDA=  " + id_venda + " "
                + " AND ITN.TIPO = 'V'  "
                + "  AND ITN.COD_PROD NOT IN(SELECT AG.COD_PROD FROM  AGRUP_PROD AG WHERE " +
                "AG.COD_AGR=" + DatabaseUtils.sqlEscapeString(String.valueOf(codAgrup)) + " GROUP BY AG.COD_PROD)";

        Cursor c = BancoDeDados.query(sql);
        if (c != null) {
            boolean tem = c.moveToFirst();
            while (tem) {
                AgrupProd agrupProd = new AgrupProd();
                agrupProd.setCOD_AGR(codAgrup);
                agrupProd.setCOD_PROD(c.getString(c.getColumnIndex("COD_PROD")));
                agrupProd.setDesc_produto(c.getString(c.getColumnIndex("DESCRICAO")));
                agrupProd.setQtd_atu_b(c.getInt(c.getColumnIndex("QTD_ATU_B")));
                agrupProd.setQtd_na_venda(c.getInt(c.getColumnIndex("QTD")));

                agrupProdsInvalidos.add(agrupProd);
                tem = c.moveToNext();
            }
        }
        if (c != null)
            c.close();
        return agrupProdsInvalidos;

    }

    public static void apagarAgrupProd() {

        // Deletes every grouping row.
        BancoDeDados.execSQL("DELETE FROM AGRUP_PROD");
    }
}
