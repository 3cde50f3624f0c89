package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FornCid;

import java.util.ArrayList;
import java.util.List;

public class DBFornCid {


    /**
     * Passes CONFLICT_REPLACE as the conflict rule, so a clashing row is replaced. It returns the
     * result of BancoDeDados.update.
     */
    public long gravarFornCid(FornCid fornCid) {

        ContentValues valores = new ContentValues();
        valores.put("COD_FORN", fornCid.getCOD_FORN());
        valores.put("COD_CID", fornCid.getCOD_CID());
        valores.put("TODOS_VENDEDORES", fornCid.getTODOS_VENDEDORES());

        return BancoDeDados.update("FORN_CID", null, valores, SQLiteDatabase.CONFLICT_REPLACE);


    }

    /**
     * Reads the whole table with no filter or ordering, and returns an empty list when no rows
     * come back.
     */
    public List<FornCid> getFornCids() {

        List<FornCid> fornCids = new ArrayList<FornCid>();

        Cursor cursor = BancoDeDados.query("SELECT * FROM FORN_CID");

        if (cursor != null) {


            for (boolean resultados = cursor.moveToFirst(); resultados; resultados = cursor.moveToNext()) {

                FornCid fornCid = new FornCid();

                fornCid.setCOD_CID(cursor.getString(cursor.getColumnIndex("COD_CID")));
                fornCid.setCOD_FORN(cursor.getString(cursor.getColumnIndex("COD_FORN")));
                fornCid.setTODOS_VENDEDORES(cursor.getString(cursor.getColumnIndex("TODOS_VENDEDORES")));

                fornCids.add(fornCid);
            }
        }
        if (cursor != null)
            cursor.close();

        return fornCids;
    }

    /**
     * Deletes every row of FORN_CID.
     */
    public void apagarFornCid() {

        BancoDeDados.execSQL("DELETE FROM FORN_CID");

    }
}
