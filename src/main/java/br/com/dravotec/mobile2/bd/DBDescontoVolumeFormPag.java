/*
 * Stores and clears the links between a volume-discount id and a COD_FORM code in
 * DESCONTO_VOLUME_FORM_PAG, using BancoDeDados.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeFormPag;

public class DBDescontoVolumeFormPag {

	public static long gravarDescontoVolumeFormPag(DescontoVolumeFormPag descontoVolumeFormPag) {

		ContentValues valores = new ContentValues();
		valores.put("ID_DESCONTO_VOLUME", descontoVolumeFormPag.getID_DESCONTO_VOLUME());
		valores.put("COD_FORM", descontoVolumeFormPag.getCOD_FORM());

		String tabela = "DESCONTO_VOLUME_FORM_PAG";
		// With CONFLICT_REPLACE, a row that clashes on a unique key is replaced rather than the
		// write failing.
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void apagarDescontoVolumeFormPag() {
		String sql = "DELETE FROM DESCONTO_VOLUME_FORM_PAG";
		BancoDeDados.execSQL(sql);
	}

}
