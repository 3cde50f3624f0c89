/*
 * Saves tracking points to RASTREAMENTO and reads back the points stored for one COD_FUNC.
 * gravarRastreamento formats the date through ValidacaoUtils and narrows the coordinates to float
 * before the write, and getRastreamentoPorFuncionario maps each row into a Rastreamento bean.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Rastreamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBRastreamento {

	public long gravarRastreamento(Rastreamento rastreamento) {

		ContentValues values = new ContentValues();

		// An id of 0 is set to 1 on the caller's bean itself, so the caller sees the change, and
		// that value is written under the ID column.
		if (rastreamento.getID_RASTREAMENTO() == 0) {
			rastreamento.setID_RASTREAMENTO(1);
		}

		values.put("ID", rastreamento.getID_RASTREAMENTO());
		values.put("COD_FUNC", rastreamento.getCOD_FUNC());
		values.put("DATA_HORA", ValidacaoUtils
				.converterDateEmStringComHoraFormatoBanco(rastreamento
						.getDATA_HORA()));
		values.put("NR_SERIE_APARELHO ",
				rastreamento.getNR_SERIE_APARELHO());
		// The double coordinate is turned into text and parsed back as a float, so the stored
		// value keeps only float precision.
		values.put("LATITUDE", Float.parseFloat("" + rastreamento.getLATITUDE()));
		values.put("LONGITUDE", Float.parseFloat("" + rastreamento.getLONGITUDE()));

		return BancoDeDados.update("RASTREAMENTO", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	public List<Rastreamento> getRastreamentoPorFuncionario(String codFunc) {

		// sqlEscapeString quotes codFunc, but under LIKE any % or _ inside it still acts as a
		// wildcard.
		String queryRastreamento = "SELECT * FROM RASTREAMENTO  WHERE "
				+ " COD_FUNC LIKE " + DatabaseUtils.sqlEscapeString(codFunc);

		List<Rastreamento> rastreamentos = new ArrayList<Rastreamento>();

		Cursor cursor = BancoDeDados.query(queryRastreamento);

		// A null cursor or no rows leave the list empty.
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				Rastreamento rastreamento = new Rastreamento();

				rastreamento.setID_RASTREAMENTO(cursor.getInt(cursor
						.getColumnIndex("ID")));

				rastreamento.setCOD_FUNC(cursor.getString(cursor
						.getColumnIndex("COD_FUNC")));

				
				rastreamento.setNR_SERIE_APARELHO(cursor.getString(cursor
						.getColumnIndex("NR_SERIE_APARELHO")));
				
				rastreamento.setLATITUDE(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
				rastreamento.setLONGITUDE(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
				
				rastreamentos.add(rastreamento);

				hasNext = cursor.moveToNext();
			}
		}
		if (cursor != null) cursor.close();
		return rastreamentos;
	}
}
