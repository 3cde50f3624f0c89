/*
 * Keeps which clients belong to which route in CLI_ROTA, with one row per pair of COD_ROTA and
 * COD_CLI. gravarCliRota writes a pair with CONFLICT_REPLACE. getCliRotas reads pairs back,
 * filtered by route, by client, by both or by neither.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliRota;

import java.util.ArrayList;

public class DBCliRota {

	/** Grava um CliRota
	 * @param cliRota CliRota
	 */
	public static long gravarCliRota(CliRota cliRota) {
		ContentValues values = new ContentValues();
		values.put("COD_ROTA", cliRota.getCOD_ROTA());
		values.put("COD_CLI", cliRota.getCOD_CLI());
		long id = BancoDeDados.update("CLI_ROTA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	public static ArrayList<CliRota> getCliRotas (String rota, String codCli ) {
		ArrayList<CliRota> result = new ArrayList<CliRota>();

		// "1=1" lets each filter append an AND condition; when both arguments are null or empty,
		// every row is returned.
		String where =  " 1=1 ";
		if ( rota != null && !rota.isEmpty() )
			where += " AND COD_ROTA=" + DatabaseUtils.sqlEscapeString(rota);
		if ( codCli != null && !codCli.isEmpty() )
			where += " AND COD_CLI=" + DatabaseUtils.sqlEscapeString(codCli);

		String sql = "SELECT * FROM CLI_ROTA WHERE " + where;

		Cursor cursor = BancoDeDados.query(sql);

		if ( cursor != null ) {
			// An empty result skips the loop and returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					CliRota rotaCliente = new CliRota();
					rotaCliente.setCOD_ROTA(cursor.getString(cursor.getColumnIndex("COD_ROTA")));
					rotaCliente.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));		
					result.add(rotaCliente);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();
		return result;
	}

}
