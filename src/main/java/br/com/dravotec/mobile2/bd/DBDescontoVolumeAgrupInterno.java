/*
 * Stores links between a volume-discount id and a product code in DESCONTO_VOLUME_AGRUP_INTERNO,
 * writing one row per call with the replace conflict strategy. apagarDescontoVolumeAgrupInterno
 * empties the whole table in a single statement.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeAgrupInterno;

public class DBDescontoVolumeAgrupInterno {

    public static long gravarDescontoVolumeAgrupInterno( DescontoVolumeAgrupInterno descVolAgrupInt) {

        ContentValues values = new ContentValues();

        values.put("ID_DESCONTO_VOLUME", descVolAgrupInt.getID_DESCONTO_VOLUME());
        values.put("COD_PROD", descVolAgrupInt.getCOD_PROD());

        return BancoDeDados.update("DESCONTO_VOLUME_AGRUP_INTERNO", null ,values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void apagarDescontoVolumeAgrupInterno() {
        BancoDeDados.execSQL("DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO");
    }

}
