/*
 * Writes REGIAO rows and reads them back either as a list filtered by COD_FUNC or as one region
 * found by COD_REG, all through BancoDeDados. Each row maps to a Regiao bean with the same three
 * columns in both directions.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Regiao;

import java.util.ArrayList;
import java.util.List;

public class DBRegiao {

	/**
	 * Puts the three bean fields under their column names and passes them to BancoDeDados.update
	 * with the CONFLICT_REPLACE rule.
	 */
	public long gravarRegiao(Regiao regiao) {

		ContentValues values = new ContentValues();

		values.put("COD_REG", regiao.getCOD_REG());
		values.put("NOM_REG", regiao.getNOM_REG());
		values.put("COD_FUNC", regiao.getCOD_FUNC());

		return BancoDeDados.update("REGIAO", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<Regiao> getRegioes(String codFunc) {

		String queryRegiao = "SELECT * FROM REGIAO WHERE ";
		String condicao = "";

		// A null or empty codFunc selects every region; otherwise the escaped code filters. The
		// 1=1 prefix keeps the WHERE valid either way, and the results are sorted by NOM_REG.
		if (codFunc != null && !codFunc.isEmpty()) {
			condicao = "1=1 AND COD_FUNC=" + DatabaseUtils.sqlEscapeString(codFunc) + " ";
		} else {
			condicao = "1=1";
		}

		List<Regiao> regioes = new ArrayList<Regiao>();

		String sql = queryRegiao + condicao + " ORDER BY NOM_REG";

		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor or no rows leave the list empty.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				Regiao regiao = new Regiao();

				regiao.setCOD_REG(cursor.getString(cursor
						.getColumnIndex("COD_REG")));
				regiao.setNOM_REG(cursor.getString(cursor
						.getColumnIndex("NOM_REG")));
				regiao.setCOD_FUNC(cursor.getString(cursor
						.getColumnIndex("COD_FUNC")));

				regioes.add(regiao);

				hasNext = cursor.moveToNext();
			}
		}

		if (cursor != null) cursor.close();
		return regioes;
	}

	/**
	 * Never returns null: with no match the result is a Regiao with no fields set. Only the first
	 * matching row is used, and under LIKE any % or _ in codReg can match several codes.
	 */
	public Regiao getRegiao(String codReg) {

		String queryRegiao = "SELECT * FROM REGIAO WHERE COD_REG LIKE "
				+ DatabaseUtils.sqlEscapeString(codReg);

		Regiao regiao = new Regiao();

		Cursor cursor = BancoDeDados.query(queryRegiao);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				regiao.setCOD_REG(cursor.getString(cursor.getColumnIndex("COD_REG")));
				regiao.setNOM_REG(cursor.getString(cursor.getColumnIndex("NOM_REG")));
				regiao.setCOD_FUNC(cursor.getString(cursor
						.getColumnIndex("COD_FUNC")));
			}
		}

		if (cursor != null) cursor.close();
		return regiao;
	}

}
