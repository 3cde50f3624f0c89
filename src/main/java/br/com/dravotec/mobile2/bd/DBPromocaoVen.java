/*
 * Writes PROMOCAO_VEN rows from PromocaoVen beans and reads back all rows linked to one
 * ID_PROMOCAO_CAB, both through BancoDeDados. Writing goes through an instance of the class,
 * reading through the static getPromocaoVen.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoVen;

import java.util.ArrayList;

public class DBPromocaoVen {

	/**
	 * Maps the three bean fields to their column names and calls BancoDeDados.update with
	 * CONFLICT_REPLACE as the conflict rule.
	 */
	public long gravar(PromocaoVen promocaoVen) {

		ContentValues values = new ContentValues();
		values.put("ID_PROMOCAO_VEN", promocaoVen.getID_PROMOCAO_VEN());
		values.put("ID_PROMOCAO_CAB", promocaoVen.getID_PROMOCAO_CAB());
		values.put("COD_VEN", promocaoVen.getCOD_VEN());

		return BancoDeDados.update("PROMOCAO_VEN", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	public static ArrayList<PromocaoVen> getPromocaoVen(int idPromocaoCab) {
		String sql;

		ArrayList<PromocaoVen> promocaoVenList = new ArrayList<PromocaoVen>();
		// The header id is an int, so it is concatenated without quoting; 9 gives
		// ID_PROMOCAO_CAB=9.
		sql = " SELECT * FROM PROMOCAO_VEN WHERE ID_PROMOCAO_CAB="
				+ idPromocaoCab;
		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor or no rows skip the loop, so the list comes back empty.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				PromocaoVen promocaoVen = new PromocaoVen();

				promocaoVen.setID_PROMOCAO_VEN(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_VEN")));
				promocaoVen.setID_PROMOCAO_CAB(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_CAB")));
				promocaoVen.setCOD_VEN(cursor.getString(cursor
						.getColumnIndex("COD_VEN")));

				promocaoVenList.add(promocaoVen);

				hasNext = cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return promocaoVenList;
	}

}
