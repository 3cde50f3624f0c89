/*
 * Keeps the billing types allowed per client in CLI_TIPO_PAG, where each row pairs TIPO_FAT with
 * COD_CLI. It follows the same pattern as CLI_FORM_PAG: single-row writes with CONFLICT_REPLACE, a
 * full-table read, a count for one client and a full delete.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliTipoPag;

import java.util.ArrayList;
import java.util.List;

public class DBCliTipoPag {

	/**
	 * Holds the statement that empties CLI_TIPO_PAG, the same one apagarCliTipoPag executes.
	 */
	public static String APAGAR_TABELA_FORN_CID = "DELETE FROM CLI_TIPO_PAG";

	public long gravarCliTipoPag(CliTipoPag cliTipoPag) {
		ContentValues values = new ContentValues();
		values.put("TIPO_FAT", cliTipoPag.getTIPO_FAT());
		values.put("COD_CLI", cliTipoPag.getCOD_CLI());
		long id = BancoDeDados.update("CLI_TIPO_PAG", null,values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	public List<CliTipoPag> getCliTipoPags() {
		List<CliTipoPag> cliTipoPags = new ArrayList<CliTipoPag>();
		Cursor cursor = BancoDeDados.query("SELECT * FROM CLI_TIPO_PAG");
		if ( cursor != null ) {
			if (cursor.moveToFirst()) {
				do {
					CliTipoPag cliTipoPag = new CliTipoPag();
					cliTipoPag.setTIPO_FAT(cursor.getString(cursor.getColumnIndex("TIPO_FAT")));
					cliTipoPag.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));		
					cliTipoPags.add(cliTipoPag);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();
		return cliTipoPags;
	}
	
	public static long listCount(String cliente) {
		Cursor cursor = BancoDeDados.query(
	               "SELECT count(*) " + 
				   "FROM CLI_TIPO_PAG" + 
	                " WHERE COD_CLI = " + DatabaseUtils.sqlEscapeString(String.valueOf(cliente)));

        // count(*) returns one row even when nothing matches, so moveToFirst succeeds and getInt
        // reads, for example, 0.
        cursor.moveToFirst();
        long quantidade = cursor.getInt(0);
		cursor.close();
		return quantidade;
	}
	
	public void apagarCliTipoPag() {
		BancoDeDados.execSQL("DELETE FROM CLI_TIPO_PAG");
	}

}
