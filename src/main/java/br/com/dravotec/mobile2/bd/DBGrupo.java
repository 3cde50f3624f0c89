/*
 * Reads and writes product groups in GRUPOS as GrupoProduto beans. It offers the full list, one
 * group by code, or the groups used by one supplier's active products. These are instance methods,
 * and each one opens and closes its own cursor through BancoDeDados.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.GrupoProduto;

import java.util.ArrayList;
import java.util.List;

public class DBGrupo {

	/**
	 * Writes code and description with CONFLICT_REPLACE, so saving an existing code replaces that
	 * row.
	 */
	public long gravarGrupo(GrupoProduto grupo) {

		ContentValues values = new ContentValues();
		values.put("COD_GRUP",  grupo.getCOD_GRUP());
		values.put("DESCRICAO", grupo.getDESCRICAO());

		return BancoDeDados.update("GRUPOS", null, values, SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Rows come back sorted by DESCRICAO, and a null cursor gives an empty list.
	 */
	public List<GrupoProduto> getGrupos() {

		List<GrupoProduto> lista = new ArrayList<GrupoProduto>();

		Cursor cursor = BancoDeDados.query("SELECT * FROM GRUPOS ORDER BY DESCRICAO");

		if (cursor != null) {

			boolean tenMoreItems = cursor.moveToFirst();

			while (tenMoreItems) {
				GrupoProduto grupoProduto = new GrupoProduto();

				grupoProduto.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
				grupoProduto.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

				lista.add(grupoProduto);
				tenMoreItems = cursor.moveToNext();
			}
		}

		if (cursor != null) cursor.close();

		return lista;
	}

	/**
	 * Never returns null: when no row matches, the bean comes back with no fields set.
	 * String.valueOf turns a null code into the text null, and doubled quotes keep the value
	 * inside the literal.
	 */
	public GrupoProduto getGrupo(String codGrupo) {

		GrupoProduto grupoProduto = new GrupoProduto();

		Cursor cursor = BancoDeDados.query("SELECT * FROM GRUPOS WHERE COD_GRUP LIKE '" + String.valueOf(codGrupo).replace("'", "''") + "'");

		if (cursor != null && cursor.getCount()>0) {

			cursor.moveToFirst();

			grupoProduto.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
			grupoProduto.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
		}

		if (cursor != null) {
			cursor.close();
		}

		return grupoProduto;
	}

	public List<GrupoProduto> getGruposFornecedor(String codFornecedor) {

		List<GrupoProduto> lista = new ArrayList<GrupoProduto>();

		// DISTINCT collapses products that share a group into one entry, and only products with
		// SITUACAO '1' count. Because of the left join, a product whose COD_GRUP has no GRUPOS row
		// adds an entry with NULL code and description, which SQLite sorts before named groups.
		Cursor cursor = BancoDeDados.query("SELECT DISTINCT "
				+ " G.COD_GRUP, "
				+ " G.DESCRICAO "
				+ " FROM PRODUTOS P "
				+ "   LEFT OUTER JOIN GRUPOS G ON (G.COD_GRUP = P.COD_GRUP) "
				+ " WHERE P.COD_FORN = '" + String.valueOf(codFornecedor).replace("'", "''") + "'"
				+ "   AND P.SITUACAO='1' ORDER BY G.DESCRICAO");

		if (cursor != null) {
			
			// adicionar opção TODOS
	        GrupoProduto novo = new GrupoProduto();
	        novo.setCOD_GRUP("");
	        novo.setDESCRICAO("TODOS");
			lista.add(novo);

			boolean tenMoreItems = cursor.moveToFirst();

			while (tenMoreItems) {
				GrupoProduto grupoProduto = new GrupoProduto();

				grupoProduto.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
				grupoProduto.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

				lista.add(grupoProduto);
				tenMoreItems = cursor.moveToNext();
			}
		}

		if (cursor != null) cursor.close();

		return lista;

	}

}
