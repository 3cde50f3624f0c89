/*
 * Stores and clears the links between a volume-discount id and a COD_VEN code in
 * DESCONTO_VOLUME_VENDEDOR, using BancoDeDados.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeVendedor;

public class DBDescontoVolumeVendedor {

	public static long gravarDescontoVolumeVendedor(DescontoVolumeVendedor descontoVolumeVendedor) {

		ContentValues valores = new ContentValues();
		valores.put("ID_DESCONTO_VOLUME", descontoVolumeVendedor.getID_DESCONTO_VOLUME());
		valores.put("COD_VEN", descontoVolumeVendedor.getCOD_VEN());

		String tabela = "DESCONTO_VOLUME_VENDEDOR";
		// With CONFLICT_REPLACE, a row that clashes on a unique key is replaced rather than the
		// write failing.
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void apagarDescontoVolumeVendedor() {
		String sql = "DELETE FROM DESCONTO_VOLUME_VENDEDOR";
		BancoDeDados.execSQL(sql);
	}

}
