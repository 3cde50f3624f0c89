/*
 * Writes and clears the rows of DESCONTO_VOLUME_AGRUP_INTERNO2, each pairing a volume-discount id
 * with a COD_AGR code, through the shared BancoDeDados helper.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeAgrupInterno2;

public class DBDescontoVolumeAgrupInterno2 {

	public static long gravarDescontoVolumeAgrupInterno2(DescontoVolumeAgrupInterno2 descontoVolumeAgrupInterno) {

		ContentValues valores = new ContentValues();
		valores.put("ID_DESCONTO_VOLUME", descontoVolumeAgrupInterno.getID_DESCONTO_VOLUME());
		valores.put("COD_AGR", descontoVolumeAgrupInterno.getCOD_AGR());

		String tabela = "DESCONTO_VOLUME_AGRUP_INTERNO2";
		// CONFLICT_REPLACE asks SQLite to replace a row that clashes on a unique key instead of
		// failing the write.
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void apagarDescontoVolumeAgrupInterno2() {
		String sql = "DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO2";
		BancoDeDados.execSQL(sql);
	}
}
