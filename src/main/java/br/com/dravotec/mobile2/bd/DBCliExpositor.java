/*
 * Stores and reads the pairs of display ID and client code in the CLI_EXPOSITOR table. gravar
 * writes one pair with CONFLICT_REPLACE. lista filters by either key, by both or by neither, get
 * narrows lista to a single match, and apagar empties the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliExpositor;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBCliExpositor {

    public static long gravar(CliExpositor entity) {
        ContentValues values = new ContentValues();
        values.put("ID_EXPOSITOR", entity.getID_EXPOSITOR());
        values.put("COD_CLI", entity.getCOD_CLI());
        return BancoDeDados.update("CLI_EXPOSITOR", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static CliExpositor get(int id, String codCli) {
        ArrayList<CliExpositor> lista = lista(id, codCli);
        // A result is returned only when exactly one row matches; with id 0 and an empty codCli
        // this needs the whole table to hold a single row.
        if ( lista.size() == 1 )
            return lista.get(0);
        return null;
    }

    // se id for menor ou igual a zero, traz todos
    public static ArrayList<CliExpositor> lista(int id, String codCli) {
        ArrayList<CliExpositor> result = new ArrayList<>();
        String where = " 1=1 ";
        // id is an int, so it goes into the SQL unquoted; a value of 0 or below adds no condition.
        if ( id > 0 )
            where += " AND ID_EXPOSITOR = " + id ;

        // codCli is escaped and quoted because it is compared as text.
        if ( !ValidacaoUtils.isNullOrEmpty( codCli ) )
            where += " AND COD_CLI = " + DatabaseUtils.sqlEscapeString(codCli) ;

        Cursor cursor = BancoDeDados.query(
                "SELECT * " +
                "         FROM CLI_EXPOSITOR " +
                "        WHERE " + where) ;
        if ( cursor != null ) {
            if (cursor.moveToFirst()) {
                do {
                    CliExpositor entity = new CliExpositor();
                    entity.setID_EXPOSITOR(cursor.getInt( cursor.getColumnIndex("ID_EXPOSITOR")));
                    entity.setCOD_CLI(cursor.getString( cursor.getColumnIndex("COD_CLI")));
                    result.add(entity);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    public static boolean apagar() {
        // "1=1" as the WHERE clause targets every row; the method returns true only when
        // BancoDeDados.delete reports a positive value, so an already empty table gives false.
        long result = BancoDeDados.delete("CLI_EXPOSITOR", "1=1", null) ;
        return ( result > 0 ? true : false );
    }
}
