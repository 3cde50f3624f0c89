/*
 * Stores and queries sales routes in the local SQLite database, and deletes them. Each route row
 * holds a weekday flag per day ('S' marks an active day) plus week-of-month and every-N-weeks
 * rules. getRotas turns a check-in date into SQL conditions over those columns. It also joins the
 * client-route link table, so results can be limited to one client or one seller's clients.
 * apagarRota clears both the route table and the link table.
 */
package br.com.dravotec.mobile2.bd;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DBRota {

    /**
     * Copies every route column from the bean into ContentValues. The row is then written with
     * CONFLICT_REPLACE, which tells SQLite to replace an existing row that clashes on a unique
     * key.
     */
    public static long gravarRota(Rota rota) {

        ContentValues valor = new ContentValues();
        valor.put("COD_ROTA", rota.getCOD_ROTA());
        valor.put("DESCRICAO", rota.getDESCRICAO());
        valor.put("COD_FUNC", rota.getCOD_FUNC());

        valor.put("SEMANA", rota.getSEMANA());
        valor.put("SEGUNDA", rota.getSEGUNDA());
        valor.put("TERCA", rota.getTERCA());
        valor.put("QUARTA", rota.getQUARTA());
        valor.put("QUINTA", rota.getQUINTA());
        valor.put("SEXTA", rota.getSEXTA());
        valor.put("SABADO", rota.getSABADO());
        valor.put("DOMINGO", rota.getDOMINGO());

        valor.put("SEMANA_INICIAL", rota.getSEMANA_INICIAL());

        valor.put("SEMANA_MULTIPLO", rota.getSEMANA_MULTIPLO());

        return BancoDeDados.update("ROTA", null, valor, CONFLICT_REPLACE);
    }

    /**
     * Null or empty client and seller codes apply no filter. A null date skips every calendar
     * rule, so all matching routes are returned, including those with no linked client.
     */
    public static ArrayList<Rota> getRotas(String codCliente, Date dataCheckin, String codVendedor) {
        ArrayList<Rota> rotas = new ArrayList<Rota>();
        String where = " 1=1 ";
        String havingGroupBy = " 1=1 ";

        if (codCliente != null && !codCliente.isEmpty())
            where += " AND CR.COD_CLI=" + DatabaseUtils.sqlEscapeString(codCliente);

        if (codVendedor != null && !codVendedor.isEmpty())
            where += " AND CLI.COD_VEN=" + DatabaseUtils.sqlEscapeString(codVendedor);

        if (dataCheckin != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(dataCheckin);

            // The weekday check is skipped only when Empresa.isCORSAN() is true and a client code
            // is given. In every other case, the route's flag for the check-in weekday must be
            // 'S', and a null flag counts as 'N'.
            if (!Empresa.isCORSAN() || ValidacaoUtils.isNullOrEmpty(codCliente)) { //Se estiver buscando todas as rotas, valido tambem com base no dia da semana
                int day_week = c.get(Calendar.DAY_OF_WEEK);
                if (day_week == Calendar.MONDAY)
                    where += " AND COALESCE(R.SEGUNDA,'N')='S'";
                else if (day_week == Calendar.TUESDAY)
                    where += " AND COALESCE(R.TERCA,'N')  ='S'";
                else if (day_week == Calendar.WEDNESDAY)
                    where += " AND COALESCE(R.QUARTA,'N') ='S'";
                else if (day_week == Calendar.THURSDAY)
                    where += " AND COALESCE(R.QUINTA,'N') ='S'";
                else if (day_week == Calendar.FRIDAY)
                    where += " AND COALESCE(R.SEXTA,'N')  ='S'";
                else if (day_week == Calendar.SATURDAY)
                    where += " AND COALESCE(R.SABADO,'N') ='S'";
                else if (day_week == Calendar.SUNDAY)
                    where += " AND COALESCE(R.DOMINGO,'N')='S'";
            }

            // SEMANA selects one week of the month, and a null or '0' value means every week. For
            // example, a date in the third week of its month (Calendar.WEEK_OF_MONTH 3) matches
            // only routes with SEMANA null, '0' or '3'.
            int week = c.get(Calendar.WEEK_OF_MONTH);
            where += " AND (R.SEMANA IS NULL OR R.SEMANA ='0' OR R.SEMANA ='" + week + "' )";

            // WEEK_OF_YEAR - SEMANA DO ANO
            int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
            where += " AND (COALESCE(R.SEMANA_MULTIPLO,0)=0 OR ((R.SEMANA_INICIAL-1+" + weekOfYear + ") % R.SEMANA_MULTIPLO = 0 )) ";
            // When a date is given, routes with no linked client are dropped, because COUNT over
            // the outer-joined CLIENTES rows is then 0.
            havingGroupBy = " 1=1 ";
            havingGroupBy += " AND COUNT(DISTINCT CLI.COD_CLI) > 0";
        }

        // GROUP BY R.COD_ROTA collapses the one-row-per-client join output, so each route appears
        // once in the list.
        Cursor cursor = BancoDeDados.query(
                "SELECT R.* FROM ROTA R " +
                        "   LEFT OUTER JOIN CLI_ROTA CR ON (CR.COD_ROTA=R.COD_ROTA)" +
                        "  LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI=CR.COD_CLI) " +
                        "WHERE " + where +
                        " GROUP BY R.COD_ROTA " +
                        "HAVING " + havingGroupBy);

        if (cursor != null) {

            for (boolean hasRota = cursor.moveToFirst(); hasRota; hasRota = cursor.moveToNext()) {
                Rota rota = new Rota();

                rota.setCOD_ROTA(cursor.getString(cursor.getColumnIndex("COD_ROTA")));
                rota.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                rota.setCOD_FUNC(cursor.getString(cursor.getColumnIndex("COD_FUNC")));

                rota.setSEMANA(cursor.getString(cursor.getColumnIndex("SEMANA")));
                rota.setSEGUNDA(cursor.getString(cursor.getColumnIndex("SEGUNDA")));
                rota.setTERCA(cursor.getString(cursor.getColumnIndex("TERCA")));
                rota.setQUARTA(cursor.getString(cursor.getColumnIndex("QUARTA")));
                rota.setQUINTA(cursor.getString(cursor.getColumnIndex("QUINTA")));
                rota.setSEXTA(cursor.getString(cursor.getColumnIndex("SEXTA")));
                rota.setSABADO(cursor.getString(cursor.getColumnIndex("SABADO")));
                rota.setDOMINGO(cursor.getString(cursor.getColumnIndex("DOMINGO")));

                rota.setSEMANA_INICIAL(cursor.getInt(cursor.getColumnIndex("SEMANA_INICIAL")));
                rota.setSEMANA_MULTIPLO(cursor.getInt(cursor.getColumnIndex("SEMANA_MULTIPLO")));

                rotas.add(rota);

            }

            // The cursor is closed only when it is not null. A null cursor leaves the list empty.
            cursor.close();
        }

        return rotas;
    }

    /**
     * Deletes every row from ROTA and then from CLI_ROTA, leaving no route or client-route link
     * behind.
     */
    public static void apagarRota() {

        String sqlRota = "DELETE FROM ROTA";

        BancoDeDados.execSQL(sqlRota);

        sqlRota = "DELETE FROM CLI_ROTA";

        BancoDeDados.execSQL(sqlRota);

    }

}
