/*
 * Saves, lists and clears display units in EXPOSITOR, and collects their non-empty IMAGEM values.
 * The get and lista methods share one query, and get expects exactly one row from it.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Expositor;

import java.util.ArrayList;

public class DBExpositor {

	public static long gravar(Expositor expositor) {

		ContentValues valores = new ContentValues();
		valores.put("ID_EXPOSITOR", expositor.getID_EXPOSITOR());
		valores.put("DESCRICAO", expositor.getDESCRICAO());
		valores.put("SITUACAO", expositor.getSITUACAO());
		valores.put("IMAGEM", expositor.getIMAGEM());

		String tabela = "EXPOSITOR";
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns null unless exactly one row comes back. An id of zero or less therefore yields a row
	 * only when the table holds a single expositor.
	 */
	public static Expositor get(int ID_EXPOSITOR) {
		ArrayList<Expositor> listaExpositor = lista(ID_EXPOSITOR);
		if (listaExpositor.size() == 1) return listaExpositor.get(0);
		return null;
	}

	/**
	 * A positive ID_EXPOSITOR filters to that row, otherwise all rows are read. Results come
	 * sorted by DESCRICAO.
	 */
	public static ArrayList<Expositor> lista(int ID_EXPOSITOR) {

		ArrayList<Expositor> lista = new ArrayList<Expositor>();

		String SQL = "SELECT *          FROM EXPOSITOR         WHERE ";

		if (ID_EXPOSITOR > 0) SQL += " 1=1  AND ID_EXPOSITOR = " + ID_EXPOSITOR + "";
		else SQL += " 1=1 ";

		SQL += "         ORDER BY DESCRICAO ";

		Cursor cursor = BancoDeDados.query(SQL);

		boolean valido = cursor.moveToFirst();
		while (valido) {
			Expositor expositor = new Expositor();

			expositor.setID_EXPOSITOR(cursor.getInt(cursor.getColumnIndex("ID_EXPOSITOR")));
			expositor.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
			expositor.setSITUACAO(cursor.getString(cursor.getColumnIndex("SITUACAO")));
			expositor.setIMAGEM(cursor.getString(cursor.getColumnIndex("IMAGEM")));

			lista.add(expositor);
			valido = cursor.moveToNext();
		}

		cursor.close();
		return lista;
	}

	public static boolean apagar() {
		String tabela = "EXPOSITOR";
		// The always-true clause 1=1 removes every row. The result is true only when the delete
		// reports at least one row, so an empty table gives false.
		String clausule = "1=1";
		long retorno = BancoDeDados.delete(tabela, clausule, null);
		return retorno > 0;
	}

	public static ArrayList<String> getImagens() {

		ArrayList<String> lista = new ArrayList<String>();

		// Rows with a null or empty IMAGEM are excluded. Only that one column is selected, which
		// is why it is read at index 0.
		String SQL = " SELECT IMAGEM FROM EXPOSITOR WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ";

		Cursor cursor = BancoDeDados.query(SQL);

		if (cursor != null && cursor.getCount() > 0) {

			boolean valido = cursor.moveToFirst();
			while (valido) {
				lista.add(cursor.getString(0));
				valido = cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();

		return lista;
	}
}
