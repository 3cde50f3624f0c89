/*
 * Stores and clears the links between a volume-discount id and a TIPO_FAT value in
 * DESCONTO_VOLUME_TIPO_PAG, using BancoDeDados.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeTipoPag;

public class DBDescontoVolumeTipoPag {

	public static long gravarDescontoVolumeTipoPag(DescontoVolumeTipoPag descontoVolumeTipoPag) {

		ContentValues valores = new ContentValues();
		valores.put("ID_DESCONTO_VOLUME", descontoVolumeTipoPag.getID_DESCONTO_VOLUME());
		valores.put("TIPO_FAT", descontoVolumeTipoPag.getTIPO_FAT());

		String tabela = "DESCONTO_VOLUME_TIPO_PAG";
		// With CONFLICT_REPLACE, a row that clashes on a unique key is replaced rather than the
		// write failing.
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void apagarDescontoVolumeTipoPag() {
		String sql = "DELETE FROM DESCONTO_VOLUME_TIPO_PAG";
		BancoDeDados.execSQL(sql);
	}

}
