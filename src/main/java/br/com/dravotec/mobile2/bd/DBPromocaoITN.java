/*
 * Keeps promotion item rows in PROMOCAO_ITN: gravar writes every column of a PromocaoITN bean, and
 * list builds one SELECT from optional filters and maps each row back into a bean. getPromocaoITN
 * is a single-row shortcut over list that takes its first result. The class holds no state and its
 * constructor is private, so all use goes through the static methods.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBPromocaoITN {

	private DBPromocaoITN() {
	}

	/**
	 * Puts each bean field under its column name and passes the values to BancoDeDados.update with
	 * the CONFLICT_REPLACE rule; the result is the long that helper returns.
	 */
	public static long gravar(PromocaoITN promocaoITN) {

		ContentValues values = new ContentValues();
		values.put("ID_PROMOCAO_ITN", promocaoITN.getID_PROMOCAO_ITN());
		values.put("ID_PROMOCAO_CAB", promocaoITN.getID_PROMOCAO_CAB());
		values.put("COD_PROD", promocaoITN.getCOD_PROD());
		values.put("QTD_MINIMA", promocaoITN.getQTD_MINIMA());
		values.put("PRECO1", promocaoITN.getPRECO1());
		values.put("PRECO2", promocaoITN.getPRECO2());
		values.put("PRECO3", promocaoITN.getPRECO3());
		values.put("PRECO4", promocaoITN.getPRECO4());
		values.put("PRECO5", promocaoITN.getPRECO5());
		values.put("PRECO6", promocaoITN.getPRECO6());
		values.put("PRECO7", promocaoITN.getPRECO7());
		values.put("PRECO8", promocaoITN.getPRECO8());
		values.put("ID_LINK", promocaoITN.getID_LINK());
		values.put("LIMITE_QTD", promocaoITN.getLIMITE_QTD());
		values.put("QTD_VENDIDA", promocaoITN.getQTD_VENDIDA());
		values.put("SITUACAO", promocaoITN.getSITUACAO());
		values.put("TIPO", promocaoITN.getTIPO());
		values.put("ID_COMBO", promocaoITN.getID_COMBO());

		return BancoDeDados.update("PROMOCAO_ITN", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * Calls list with 0 for the header id and null for the status, so only the item id filters.
	 * Returns null when nothing matches; an id of 0 or below adds no filter, and the first row of
	 * the whole table comes back.
	 */
	public static PromocaoITN getPromocaoITN(int idPromocaoItn) {

		ArrayList<PromocaoITN> list = list(idPromocaoItn, 0, null);

		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	public static ArrayList<PromocaoITN> list(int idPromocaoItn,
			int idPromocaoCab, String situacao) {

		ArrayList<PromocaoITN> itnList = new ArrayList<PromocaoITN>();
		// The leading 1=1 is always present so every later condition can start with AND whichever
		// filters apply; ids of 0 or below mean no filter on that column.
		String condicao = "";

		if (idPromocaoItn > 0) {
			condicao = " 1=1  AND  ITN.ID_PROMOCAO_ITN = " + idPromocaoItn;

		} else {
			condicao = " 1=1 ";
		}

		if (idPromocaoCab > 0) {
			condicao = condicao + " AND  ITN.ID_PROMOCAO_CAB = "
					+ idPromocaoCab;
		}

		String sql = "SELECT ITN.*  FROM PROMOCAO_ITN ITN  WHERE ";

		// Only a non-empty status adds a condition, quoted by sqlEscapeString. For list(0, 5, "A")
		// the query ends WHERE 1=1 AND ITN.ID_PROMOCAO_CAB = 5 AND ITN.SITUACAO = 'A'.
		if (!ValidacaoUtils.isNullOrEmpty(situacao)) {
			sql = sql + condicao + " AND  ITN.SITUACAO = "
					+ DatabaseUtils.sqlEscapeString(situacao);
		} else {
			sql = sql + condicao;
		}

		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor or zero rows leave the list empty; the caller gets an empty list, never
		// null.
		if (cursor != null && cursor.getCount() > 0) {
			boolean hasNext = cursor.moveToFirst();

			while (hasNext) {

				PromocaoITN promocaoITN = new PromocaoITN();

				// Columns are found by name on each row, so their order in the table does not
				// matter; prices are read as doubles and counts and ids as ints.
				promocaoITN.setID_PROMOCAO_CAB(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_CAB")));

				promocaoITN.setID_PROMOCAO_ITN(cursor.getInt(cursor
						.getColumnIndex("ID_PROMOCAO_ITN")));

				promocaoITN.setCOD_PROD(cursor.getString(cursor
						.getColumnIndex("COD_PROD")));

				promocaoITN.setQTD_MINIMA(cursor.getInt(cursor
						.getColumnIndex("QTD_MINIMA")));

				promocaoITN.setPRECO1(cursor.getDouble(cursor
						.getColumnIndex("PRECO1")));

				promocaoITN.setPRECO2(cursor.getDouble(cursor
						.getColumnIndex("PRECO2")));

				promocaoITN.setPRECO3(cursor.getDouble(cursor
						.getColumnIndex("PRECO3")));

				promocaoITN.setPRECO4(cursor.getDouble(cursor
						.getColumnIndex("PRECO4")));

				promocaoITN.setPRECO5(cursor.getDouble(cursor
						.getColumnIndex("PRECO5")));

				promocaoITN.setPRECO6(cursor.getDouble(cursor
						.getColumnIndex("PRECO6")));

				promocaoITN.setPRECO7(cursor.getDouble(cursor
						.getColumnIndex("PRECO7")));

				promocaoITN.setPRECO8(cursor.getDouble(cursor
						.getColumnIndex("PRECO8")));

				promocaoITN.setLIMITE_QTD(cursor.getInt(cursor
						.getColumnIndex("LIMITE_QTD")));

				promocaoITN.setQTD_VENDIDA(cursor.getInt(cursor
						.getColumnIndex("QTD_VENDIDA")));

				promocaoITN.setSITUACAO(cursor.getString(cursor
						.getColumnIndex("SITUACAO")));

				promocaoITN.setTIPO(cursor.getString(cursor
						.getColumnIndex("TIPO")));

				promocaoITN.setID_LINK(cursor.getInt(cursor
						.getColumnIndex("ID_LINK")));

				promocaoITN.setID_COMBO(cursor.getInt(cursor
						.getColumnIndex("ID_COMBO")));

				itnList.add(promocaoITN);

				hasNext = cursor.moveToNext();
			}
		}
		// The cursor is closed whether or not any rows were read.
		if (cursor != null)
			cursor.close();
		return itnList;
	}

}
