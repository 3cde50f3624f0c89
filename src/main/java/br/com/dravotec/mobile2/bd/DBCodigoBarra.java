/*
 * Stores product barcodes in CODIGOS_BARRA, each with an item quantity, a unit and an EXCLUIDO
 * flag. gravar writes one barcode with CONFLICT_REPLACE. list returns the barcodes not flagged
 * 'S', optionally narrowed to one barcode or one product code. apagar clears the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CodigoBarra;

import java.util.ArrayList;

public class DBCodigoBarra {

	public static long gravar(CodigoBarra codigoBarra) {
		ContentValues values = new ContentValues();
		values.put("CODIGO_BARRA", codigoBarra.getCODIGO_BARRA());
		values.put("COD_PROD", codigoBarra.getCOD_PROD());
		// QTD_ITENS is boxed as a Double for ContentValues and is read back with getFloat in list.
		values.put("QTD_ITENS", Double.valueOf(codigoBarra.getQTD_ITENS()));
		values.put("EXCLUIDO", codigoBarra.getEXCLUIDO());
		values.put("UNIDADE", codigoBarra.getUNIDADE());
		long id = BancoDeDados.update("CODIGOS_BARRA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	public static ArrayList<CodigoBarra> list ( String codigoBarra, String codProd ) {
		ArrayList<CodigoBarra> result = new ArrayList<CodigoBarra>();

		// This base condition hides rows flagged 'S'; a row whose EXCLUIDO is NULL is also left
		// out, because comparing NULL with 'S' is not true.
		String where =  " EXCLUIDO != 'S' ";
		if ( codigoBarra != null && !codigoBarra.isEmpty() )
			where += " AND CODIGO_BARRA=" + DatabaseUtils.sqlEscapeString(codigoBarra);
		if ( codProd != null && !codProd.isEmpty() )
			where += " AND COD_PROD=" + DatabaseUtils.sqlEscapeString(codProd);

		String sql = "SELECT * FROM CODIGOS_BARRA WHERE " + where;

		Cursor cursor = BancoDeDados.query(sql);

		if ( cursor != null ) {
			if (cursor.moveToFirst()) {
				do {
					CodigoBarra codigo = new CodigoBarra();
					codigo.setCODIGO_BARRA(cursor.getString(cursor.getColumnIndex("CODIGO_BARRA")));
					codigo.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));	
					codigo.setEXCLUIDO(cursor.getString(cursor.getColumnIndex("EXCLUIDO")));
					codigo.setQTD_ITENS(cursor.getFloat(cursor.getColumnIndex("QTD_ITENS")));
					codigo.setUNIDADE(cursor.getString(cursor.getColumnIndex("UNIDADE")));
					result.add(codigo);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();
		return result;
	}

	public static void apagar() {
		String sql = "DELETE FROM CODIGOS_BARRA";
		// The delete has no WHERE clause, so it removes every barcode row, and it runs through
		// execSQLTryCatch rather than execSQL.
		BancoDeDados.execSQLTryCatch(sql);
	}

}
