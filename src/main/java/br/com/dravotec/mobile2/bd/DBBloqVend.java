/*
 * Holds sales block rules in BLOQ_VEND, one column per dimension (seller, client, supplier, group,
 * subgroup, product, city) plus a quantity limit. getBloqVends returns the rules that could apply
 * to the given codes. For each non-empty argument it adds a condition that lets through rows whose
 * column is null or empty, or whose column text contains the code. Product lists are resolved in
 * two steps: matching rule IDs are first collected per product code, and the final query is then
 * filtered by those IDs.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.BloqVend;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DBBloqVend {

    /**
     * SQL text that deletes every BLOQ_VEND row; apagar does the same through BancoDeDados.delete.
     */
    public static String APAGAR_TABELA_CIDADE = "DELETE FROM BLOQ_VEND";

    /**
     * Saves every column, including ID_BLOQ_VEND as given in the bean, and passes
     * SQLiteDatabase.CONFLICT_REPLACE as the conflict rule.
     */
    public static long gravar (BloqVend bloqVend){
        ContentValues values = new ContentValues();
        values.put("ID_BLOQ_VEND", bloqVend.getID_BLOQ_VEND());
        values.put("COD_VEN", bloqVend.getCOD_VEN());
        values.put("COD_CLI", bloqVend.getCOD_CLI());
        values.put("COD_FORN", bloqVend.getCOD_FORN());
        values.put("COD_GRUP", bloqVend.getCOD_GRUP());
        values.put("COD_SGRUP", bloqVend.getCOD_SGRUP());
        values.put("COD_PROD", bloqVend.getCOD_PROD());
        values.put("COD_CID", bloqVend.getCOD_CID());
        values.put("LIMITE_QTD", bloqVend.getLIMITE_QTD());

        return BancoDeDados.update("BLOQ_VEND", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void apagar() {
        BancoDeDados.delete("BLOQ_VEND", " 1=1", null);
    }

    /**
     * Any argument may be null or empty to skip its filter. The conditions for different arguments
     * are joined with AND, so a row must pass each one that is given.
     */
    public static ArrayList<BloqVend> getBloqVends (
            String codVen,
            String codCli,
            String codForn,
            String codGrup,
            String codSgrup,
            String codProd)

    {

        ArrayList<BloqVend> bloqVends = new ArrayList<BloqVend>();

        String condicao = " 1=1 ";

        if (!ValidacaoUtils.isNullOrEmpty(codVen)) {
            // A comma-separated list becomes an OR of one LIKE per code, with empty pieces
            // skipped. Example: "3,,7" gives COD_VEN IS NULL OR COD_VEN='' OR COD_VEN LIKE '%3%'
            // OR COD_VEN LIKE '%7%'.
            if (codVen.contains(",")) {

                String[] tokens = codVen.split(",");
                String OR = " COD_VEN IS NULL OR COD_VEN='' ";

                for (String token : tokens) {
                    if (!token.isEmpty()) {
                        // LIKE with wildcards on both sides matches any substring, so code 3 also
                        // matches a stored 13 or 30. Each code is escaped with sqlEscapeString
                        // before it enters the SQL.
                        OR += " OR COD_VEN LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ")";
                    }
                }

                condicao += " AND ( " + OR + " ) ";

            } else {
                // A single code gets the same null-or-empty pass plus one substring match.
                condicao +=
                        " AND (COD_VEN IS NULL OR COD_VEN='' OR COD_VEN LIKE(" + DatabaseUtils.sqlEscapeString("%" + codVen + "%") + ")) ";
            }
        }
        // The client, supplier, group and subgroup filters below repeat the seller pattern, each
        // on its own column.
        if (!ValidacaoUtils.isNullOrEmpty(codCli)) {
            if (codCli.contains(",")) {

                String[] tokens = codCli.split(",");
                String OR = " COD_CLI IS NULL OR COD_CLI='' ";

                for (String token : tokens) {
                    if (!token.isEmpty()) {
                        OR += " OR COD_CLI LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ")";
                    }
                }
                condicao += " AND ( " + OR + " ) ";
            } else {
                condicao +=
                        " AND (COD_CLI IS NULL OR COD_CLI='' OR COD_CLI LIKE(" + DatabaseUtils.sqlEscapeString("%" + codCli + "%") + "))"
                                + " ";
            }
        }
        if (!ValidacaoUtils.isNullOrEmpty(codForn)) {
            if (codForn.contains(",")) {

                String[] tokens = codForn.split(",");
                String OR = "COD_FORN IS NULL OR COD_FORN='' ";

                for (String token : tokens) {
                    if (!token.isEmpty()) {
                        OR += " OR COD_FORN LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ")";
                    }
                }
                condicao += " AND ( " + OR + " ) ";
            } else {
                condicao +=
                        " AND (COD_FORN IS NULL OR COD_FORN='' OR COD_FORN LIKE(" + DatabaseUtils.sqlEscapeString("%" + codForn + "%") + "))"
                                + " ";
            }
        }
        if (!ValidacaoUtils.isNullOrEmpty(codGrup)) {
            if (codGrup.contains(",")) {

                String[] tokens = codGrup.split(",");
                String OR = " COD_GRUP IS NULL OR COD_GRUP='' ";

                for (String token : tokens) {
                    if (!token.isEmpty()) {
                        OR += " OR COD_GRUP LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ")";
                    }
                }
                condicao += " AND ( " + OR + " ) ";
            } else {
                condicao +=
                        " AND (COD_GRUP IS NULL OR COD_GRUP='' OR COD_GRUP LIKE(" + DatabaseUtils.sqlEscapeString("%" + codGrup + "%")
                                + ")) ";
            }
        }
        if (!ValidacaoUtils.isNullOrEmpty(codSgrup)) {
            if (codSgrup.contains(",")) {

                String[] tokens = codSgrup.split(",");
                String OR = " COD_SGRUP IS NULL OR COD_SGRUP='' ";

                for (String token : tokens) {
                    if (!token.isEmpty()) {
                        OR += " OR COD_SGRUP LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ")";
                    }
                }
                condicao += " AND ( " + OR + " ) ";
            } else {
                condicao +=
                        " AND (COD_SGRUP IS NULL OR COD_SGRUP='' OR COD_SGRUP LIKE(" + DatabaseUtils.sqlEscapeString("%" + codSgrup
                                + "%") + ")) ";
            }
        }

        if (!ValidacaoUtils.isNullOrEmpty(codProd)) {
            // Product lists are not turned into one OR expression. Each code is queried on its own
            // and the distinct matching rule IDs are gathered; the main query then keeps rows with
            // no product or with one of those IDs.
            if (codProd.contains(",")) {

                ArrayList<String> tokens =
                        new ArrayList<String>((Arrays.asList(codProd.split(","))));

                // Splits the codes into groups of up to 500 for the outer loop; the inner loop
                // still issues one query per code.
                ArrayList<ArrayList<String>> chunks =
                        ValidacaoUtils.chunkArrayList(tokens, 500);

                ArrayList<String> tmpBloqVends = new ArrayList<String>();

                // Busca produto a produto os IDs de bloqueio e filtra depois por ID
                for (ArrayList<String> chunk : chunks) {

                    for (String token : chunk) {

                        if (!token.isEmpty()) {
                            String OR = "  OR COD_PROD LIKE(" + DatabaseUtils.sqlEscapeString("%" + token + "%") + ") ";

                            // The always-false 1=2 makes the appended OR LIKE the only test, so
                            // the query returns the IDs of rules whose COD_PROD contains this
                            // code.
                            String sql =
                                    "SELECT ID_BLOQ_VEND" +
                                            " FROM BLOQ_VEND" +
                                            " WHERE 1=2 " +
                                            OR;

                            Cursor cursor = BancoDeDados.query(sql);

                            if (cursor.getCount() > 0) {
                                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext
                                        ()) {
                                    String idBloqVend = cursor.getString(0);
                                    // Keeps the ID list free of duplicates when several codes hit
                                    // the same rule.
                                    if (!tmpBloqVends.contains(idBloqVend)) {
                                        tmpBloqVends.add(idBloqVend);
                                    }
                                }
                            }
                            cursor.close();
                        }
                    }

                }
                // The gathered IDs go to ValidacaoUtils.montaStringInFromArrayList with the column
                // ID_BLOQ_VEND, and the resulting condition is ORed with the empty-product cases.
                condicao +=
                        " AND ( COD_PROD IS NULL OR COD_PROD='' OR "+
                                ValidacaoUtils.montaStringInFromArrayList
                                        (tmpBloqVends,
                                                "ID_BLOQ_VEND",true) +" )" +
                                " ";

            } else {
                condicao +=
                        " AND (COD_PROD IS NULL OR COD_PROD='' OR COD_PROD LIKE(" + DatabaseUtils.sqlEscapeString("%" + codProd
                                + "%") + ")) ";
            }
        }

        // COD_CID and LIMITE_QTD take no part in the filter; they are only read back into each
        // bean.
        String sql =
                "SELECT *" +
                        " FROM BLOQ_VEND" +
                        " WHERE " + condicao;

        Cursor cursor = BancoDeDados.query(sql);

        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BloqVend bloqVend = new BloqVend();

                bloqVend.setID_BLOQ_VEND(cursor.getInt(
                        cursor.getColumnIndex("ID_BLOQ_VEND")));
                bloqVend.setCOD_VEN(cursor.getString(
                        cursor.getColumnIndex("COD_VEN")));
                bloqVend.setCOD_CLI(cursor.getString(
                        cursor.getColumnIndex("COD_CLI")));
                bloqVend.setCOD_FORN(cursor.getString(
                        cursor.getColumnIndex("COD_FORN")));
                bloqVend.setCOD_GRUP(cursor.getString(
                        cursor.getColumnIndex("COD_GRUP")));
                bloqVend.setCOD_SGRUP(cursor.getString(
                        cursor.getColumnIndex("COD_SGRUP")));
                bloqVend.setCOD_PROD(cursor.getString(
                        cursor.getColumnIndex("COD_PROD")));
                bloqVend.setCOD_CID(cursor.getString(
                        cursor.getColumnIndex("COD_CID")));
                bloqVend.setLIMITE_QTD(cursor.getInt(
                        cursor.getColumnIndex("LIMITE_QTD")));

                bloqVends.add(bloqVend);
            }
        }

        if (cursor != null)
            cursor.close();

        return bloqVends;
    }


}
