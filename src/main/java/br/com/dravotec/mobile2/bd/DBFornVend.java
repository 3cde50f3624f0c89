/*
 * Writes, lists and clears rows of FORN_VEND, each row pairing COD_FORN with COD_FUNC in a
 * FornVend bean. The methods are instance methods with no shared state.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FornVend;

import java.util.ArrayList;
import java.util.List;

public class DBFornVend {


    /**
     * Holds the same DELETE statement that apagarFornVend runs as its own literal.
     */
    public static String APAGAR_TABELA_FORN_VEND = "DELETE FROM FORN_VEND";

    /**
     * Passes CONFLICT_REPLACE as the conflict rule, so a clashing pair is replaced.
     */
    public long gravarFornVend(FornVend vend) {

        ContentValues valores = new ContentValues();
        valores.put("COD_FORN", vend.getCOD_FORN());
        valores.put("COD_FUNC", vend.getCOD_FUNC());

        return BancoDeDados.update("FORN_VEND", null, valores, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Returns every row with no filter or ordering, or an empty list when there are none.
     */
    public List<FornVend> getFornVends() {

        List<FornVend> fornVends = new ArrayList<FornVend>();

        Cursor cursor = BancoDeDados.query("SELECT * FROM FORN_VEND");

        if (cursor != null) {


            for (boolean resultados = cursor.moveToFirst(); resultados; resultados = cursor.moveToNext()) {

                FornVend vend = new FornVend();

                vend.setCOD_FUNC(cursor.getString(cursor.getColumnIndex("COD_FUNC")));
                vend.setCOD_FORN(cursor.getString(cursor.getColumnIndex("COD_FORN")));

                fornVends.add(vend);
            }
        }
        if (cursor != null)
            cursor.close();

        return fornVends;
    }

    /**
     * Deletes every row of FORN_VEND.
     */
    public void apagarFornVend() {

        BancoDeDados.execSQL("DELETE FROM FORN_VEND");

    }
}
