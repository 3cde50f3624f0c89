/*
 * Writes PROMOCAO_FP rows from PromocaoFP beans and reads back the rows linked to one
 * ID_PROMOCAO_CAB, both through the shared BancoDeDados helper. gravar is an instance method while
 * getPromocaoFP is static, so callers need an instance only to write.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoFP;

import java.util.ArrayList;

public class DBPromocaoFP {

	/**
	 * Copies the three bean fields under their column names and passes
	 * SQLiteDatabase.CONFLICT_REPLACE as the conflict rule; the long returned is whatever
	 * BancoDeDados.update reports.
	 */
	public long gravar(PromocaoFP promocaoFP) {

		ContentValues values = new ContentValues();
		values.put("ID_PROMOCAO_FP", promocaoFP.getID_PROMOCAO_FP());
		values.put("ID_PROMOCAO_CAB", promocaoFP.getID_PROMOCAO_CAB());
		values.put("COD_FORM", promocaoFP.getCOD_FORM());

		return BancoDeDados.update("PROMOCAO_FP", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	public static ArrayList<PromocaoFP> getPromocaoFP(int idPromocaoCab) {
		String sql;

		ArrayList<PromocaoFP> promocaoFPList = new ArrayList<PromocaoFP>();
		// The int id is joined straight into the SQL, so it needs no quoting: with 7 the filter
		// reads ID_PROMOCAO_CAB=7.
		sql = " SELECT * FROM PROMOCAO_FP WHERE ID_PROMOCAO_CAB="
				+ idPromocaoCab;
		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor and an empty result both give an empty list, never null.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				PromocaoFP promocaoFP = new PromocaoFP();

				promocaoFP.setID_PROMOCAO_FP(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_FP")));
				promocaoFP.setID_PROMOCAO_CAB(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_CAB")));
				promocaoFP.setCOD_FORM(cursor.getString(cursor
						.getColumnIndex("COD_FORM")));

				promocaoFPList.add(promocaoFP);

				hasNext = cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return promocaoFPList;
	}

}
