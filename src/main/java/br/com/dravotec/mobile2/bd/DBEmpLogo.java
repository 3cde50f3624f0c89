/*
 * Saves, reads and clears company logos in EMP_LOGO, each row holding COD_EMP, LOGO and EXTENSAO.
 * The get method picks the first row that list returns for a company.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.EmpLogo;

import java.util.ArrayList;

public class DBEmpLogo {

	public static long gravar(EmpLogo empLogo) {

		ContentValues valores = new ContentValues();
		valores.put("COD_EMP", empLogo.getCOD_EMP());
		valores.put("LOGO", empLogo.getLOGO());
		valores.put("EXTENSAO", empLogo.getEXTENSAO());

		String tabela = "EMP_LOGO";
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns null when no row matches. If several rows match, the first in query order wins.
	 */
	public static EmpLogo get(int COD_EMP) {
		ArrayList<EmpLogo> lista = list(COD_EMP);
		if (lista.size() == 0) return null;

		EmpLogo empLogo = lista.get(0);
		return empLogo;
	}

	/**
	 * A COD_EMP of zero or less lists every logo. Any exception is swallowed, so the caller
	 * receives whatever rows were read before it, possibly none.
	 */
	public static ArrayList<EmpLogo> list(int COD_EMP) {
		ArrayList<EmpLogo> lista = new ArrayList<EmpLogo>();
		try {
			String SQL = "SELECT * FROM EMP_LOGO WHERE ";
			if (COD_EMP > 0) SQL += " 1=1  AND COD_EMP=" + COD_EMP + "";
			else SQL += " 1=1 ";

			Cursor cursor = BancoDeDados.query(SQL);
			if (cursor != null && cursor.getCount() > 0) {

				boolean valido = cursor.moveToFirst();
				while (valido) {
					EmpLogo empLogo = new EmpLogo();

					empLogo.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));
					empLogo.setLOGO(cursor.getString(cursor.getColumnIndex("LOGO")));
					empLogo.setEXTENSAO(cursor.getString(cursor.getColumnIndex("EXTENSAO")));

					lista.add(empLogo);
					valido = cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
		}
		return lista;
	}

	/**
	 * Deletes every logo row through execSQLTryCatch rather than execSQL.
	 */
	public static void apagar() {
		String sql = "DELETE FROM EMP_LOGO";
		BancoDeDados.execSQLTryCatch(sql);
	}
}
