/*
 * Reads and writes product brands in MARCAS as Marca beans. It saves with replace, lists brands by
 * description, or looks up one code.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Marca;

import java.util.ArrayList;
import java.util.List;

public class DBMarca {
	
	public static String APAGAR_TABELA_MARCAS = "DELETE FROM MARCAS";

	public long gravarMarca(Marca marca) {

		ContentValues values = new ContentValues();
		values.put("COD_MARCA",  marca.getCOD_MARCA());
		values.put("DESCRICAO", marca.getDESCRICAO());

		return BancoDeDados.update("MARCAS", null, values, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Rows come back sorted by DESCRICAO, and a null cursor gives an empty list.
	 */
	public List<Marca> getMarcas() {

		List<Marca> lista = new ArrayList<Marca>();

		Cursor cursor = BancoDeDados.query("SELECT * FROM MARCAS ORDER BY DESCRICAO");

		if (cursor != null) {

			boolean tenMoreItems = cursor.moveToFirst();

			while (tenMoreItems) {
				Marca marca = new Marca();

				marca.setCOD_MARCA(cursor.getString(cursor.getColumnIndex("COD_MARCA")));
				marca.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

				lista.add(marca);
				tenMoreItems = cursor.moveToNext();
			}
		}

		if (cursor != null)
			cursor.close();

		return lista;
	}

	/**
	 * Returns an empty Marca, never null, when no brand matches. A null code is searched as the
	 * text null.
	 */
	public Marca getMarca(String codMarca) {

		Marca marca = new Marca();

		Cursor cursor = BancoDeDados.query("SELECT * FROM MARCAS WHERE COD_MARCA LIKE '" + String.valueOf(codMarca).replace("'", "''") + "'");

		if (cursor != null && cursor.getCount()>0) {

			cursor.moveToFirst();

			marca.setCOD_MARCA(cursor.getString(cursor.getColumnIndex("COD_MARCA")));
			marca.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
		}

		if (cursor != null)
			cursor.close();

		return marca;
	}

}
