/*
 * Keeps the payment forms allowed per client in CLI_FORM_PAG, where each row pairs COD_FORM with
 * COD_CLI. Writes go one row at a time with CONFLICT_REPLACE. Reads load the whole table,
 * listCount counts one client's rows, and apagarCliFormPag empties the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliFormPag;

import java.util.ArrayList;
import java.util.List;

public class DBCliFormPag {

	/**
	 * Holds the SQL text that empties the table, the same statement apagarCliFormPag runs.
	 */
	public static String APAGAR_TABELA_FORN_CID = "DELETE FROM CLI_FORM_PAG";

	public long gravarCliFormPag(CliFormPag cliFormPag) {
		ContentValues values = new ContentValues();
		values.put("COD_FORM", cliFormPag.getCOD_FORM());
		values.put("COD_CLI", cliFormPag.getCOD_CLI());
		long id = BancoDeDados.update("CLI_FORM_PAG", null,values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	public List<CliFormPag> getCliFormPags() {
		List<CliFormPag> cliFormPags = new ArrayList<CliFormPag>();
		Cursor cursor = BancoDeDados.query("SELECT * FROM CLI_FORM_PAG");
		if ( cursor != null ) {
			if (cursor.moveToFirst()) {
				do {
					CliFormPag cliFormPag = new CliFormPag();
					cliFormPag.setCOD_FORM(cursor.getString(cursor.getColumnIndex("COD_FORM")));
					cliFormPag.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));		
					cliFormPags.add(cliFormPag);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();
		return cliFormPags;
	}
	
	/**
	 * Static, unlike the other methods here, so callers need no instance.
	 */
	public static long listCount(String cliente) {
		Cursor cursor = BancoDeDados.query(
	               "SELECT count(*) " + 
				   "FROM CLI_FORM_PAG" + 
	                " WHERE COD_CLI = " + DatabaseUtils.sqlEscapeString(String.valueOf(cliente)));

        // count(*) always yields one row, so moveToFirst lands on it; for example, a client with
        // three forms gives 3.
        cursor.moveToFirst();
        long quantidade = cursor.getInt(0);
		cursor.close();
		return quantidade;
	}
	
	public void apagarCliFormPag() {
		BancoDeDados.execSQL("DELETE FROM CLI_FORM_PAG");
	}

}
