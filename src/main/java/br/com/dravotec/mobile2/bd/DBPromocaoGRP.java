/*
 * Writes PROMOCAO_GRP rows from PromocaoGRP beans and reads back every row tied to one
 * ID_PROMOCAO_CAB, both through BancoDeDados. Writing needs an instance because gravar is not
 * static, while the read is a static call.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoGRP;

import java.util.ArrayList;

public class DBPromocaoGRP {

	/**
	 * Maps the three bean fields to their column names and hands them to BancoDeDados.update with
	 * CONFLICT_REPLACE as the conflict rule.
	 */
	public long gravar(PromocaoGRP promocaoGRP) {

		ContentValues values = new ContentValues();
		values.put("ID_PROMOCAO_GRP", promocaoGRP.getID_PROMOCAO_GRP());
		values.put("ID_PROMOCAO_CAB", promocaoGRP.getID_PROMOCAO_CAB());
		values.put("COD_GRUP", promocaoGRP.getCOD_GRUP());

		return BancoDeDados.update("PROMOCAO_GRP", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	public static ArrayList<PromocaoGRP> getPromocaoGRP(int idPromocaoCab) {
		String sql;

		ArrayList<PromocaoGRP> promocaoGRPList = new ArrayList<PromocaoGRP>();
		// The numeric header id is concatenated into the SQL as is; an id of 12 gives WHERE
		// ID_PROMOCAO_CAB=12.
		sql = " SELECT * FROM PROMOCAO_GRP WHERE ID_PROMOCAO_CAB="
				+ idPromocaoCab;
		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor or no matching rows skip the loop and return an empty list.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				PromocaoGRP promocaoGRP = new PromocaoGRP();

				promocaoGRP.setID_PROMOCAO_GRP(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_GRP")));
				promocaoGRP.setID_PROMOCAO_CAB(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_CAB")));
				promocaoGRP.setCOD_GRUP(cursor.getString(cursor
						.getColumnIndex("COD_GRUP")));

				promocaoGRPList.add(promocaoGRP);

				hasNext = cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return promocaoGRPList;
	}

}
