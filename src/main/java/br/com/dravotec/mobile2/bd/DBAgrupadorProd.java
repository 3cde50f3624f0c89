/*
 * Stores and reads product grouping records in the AGRUPADOR_PROD table: gravarAgrupadorProd
 * writes one row, getAgrupadorProds builds a filtered SELECT and maps each cursor row to a bean,
 * get narrows that list to a single match, and the remaining methods count or delete the rows.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.AgrupadorProd;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBAgrupadorProd {

	public static long gravarAgrupadorProd(AgrupadorProd agrupadorProd) {
		ContentValues values = new ContentValues();

		values.put("COD_AGR", agrupadorProd.getCOD_AGR());
		values.put("DESCRICAO", agrupadorProd.getDESCRICAO());

		return BancoDeDados.update("AGRUPADOR_PROD", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns null unless exactly one row matches. With a null or empty code the filter is
	 * dropped, so a record comes back only when the whole table holds one row.
	 */
	public AgrupadorProd get(String codAgr) {
		AgrupadorProd agrupadorProd = null;

		List<AgrupadorProd> rs = getAgrupadorProds(codAgr);

		if (rs.size() == 1) {
			agrupadorProd = rs.get(0);
		}

		return agrupadorProd;
	}

	public List<AgrupadorProd> getAgrupadorProds(String codAgr) {
		List<AgrupadorProd> agrupadorProds = new ArrayList<AgrupadorProd>();

		// Starts with an always-true predicate so the optional code filter can be appended with
		// AND.
		String condicao = " 1=1 ";

		if (!ValidacaoUtils.isNullOrEmpty(codAgr))
			condicao += " AND AP.COD_AGR = " + DatabaseUtils.sqlEscapeString(codAgr);

		Cursor cursor = BancoDeDados.query("SELECT AP.* " + "FROM "
				+ "AGRUPADOR_PROD AP " + " where " + condicao);

		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				AgrupadorProd agrupadorProd = new AgrupadorProd();

				agrupadorProd.setCOD_AGR(cursor.getString(cursor
						.getColumnIndex("COD_AGR")));
				agrupadorProd.setDESCRICAO(cursor.getString(cursor
						.getColumnIndex("DESCRICAO")));

				agrupadorProds.add(agrupadorProd);

			}

			cursor.close();
		}

		return agrupadorProds;
	}

	/**
	 * Yields the row count, not a column maximum: three rows give 3. When the query returns no
	 * cursor the result is 1.
	 */
	public static int maxCodAgr() {
		Cursor cursor = BancoDeDados
				.query("SELECT COD_AGR FROM AGRUPADOR_PROD");

		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}

		return 1;
	}

	public void apagarAgrupadorProd() {
		String sql = "DELETE FROM AGRUPADOR_PROD";
		BancoDeDados.execSQL(sql);
	}
}
