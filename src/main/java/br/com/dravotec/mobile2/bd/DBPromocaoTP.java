/*
 * Writes PROMOCAO_TP rows from PromocaoTP beans and lists the rows that belong to one
 * ID_PROMOCAO_CAB, both through BancoDeDados. gravar needs an instance, while getPromocaoTP is
 * called statically.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoTP;

import java.util.ArrayList;

public class DBPromocaoTP {

	/**
	 * Copies the three bean fields under their column names and passes them to BancoDeDados.update
	 * with CONFLICT_REPLACE as the conflict rule.
	 */
	public long gravar(PromocaoTP promocaoTP) {

		ContentValues values = new ContentValues();
		values.put("ID_PROMOCAO_TP", promocaoTP.getID_PROMOCAO_TP());
		values.put("ID_PROMOCAO_CAB", promocaoTP.getID_PROMOCAO_CAB());
		values.put("TIPO_FAT", promocaoTP.getTIPO_FAT());

		return BancoDeDados.update("PROMOCAO_TP", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	public static ArrayList<PromocaoTP> getPromocaoTP(int idPromocaoCab) {
		String sql;

		ArrayList<PromocaoTP> promocaoTPList = new ArrayList<PromocaoTP>();
		// The int header id goes into the SQL unquoted; with 3 the filter reads ID_PROMOCAO_CAB=3.
		sql = " SELECT * FROM PROMOCAO_TP WHERE ID_PROMOCAO_CAB="
				+ idPromocaoCab;
		Cursor cursor = BancoDeDados.query(sql);

		// No cursor or an empty result returns an empty list rather than null.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				PromocaoTP promocaoTP = new PromocaoTP();

				promocaoTP.setID_PROMOCAO_TP(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_TP")));
				promocaoTP.setID_PROMOCAO_CAB(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_CAB")));
				promocaoTP.setTIPO_FAT(cursor.getString(cursor
						.getColumnIndex("TIPO_FAT")));

				promocaoTPList.add(promocaoTP);

				hasNext = cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return promocaoTPList;
	}

}
