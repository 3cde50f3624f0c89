/*
 * Persists REDE_PRECO rows either from a RedePreco bean or from a Gson JsonObject, reads the whole
 * table back into beans, and deletes all rows. Both writers send the same columns to
 * BancoDeDados.update with CONFLICT_REPLACE and include the two date columns only when a date is
 * present. The reader turns a date column back into a LocalDate only when it is not SQL NULL.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.RedePreco;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class DBRedePreco {

	/**
	 * The three numeric and two code fields are always written; the dates follow only when set.
	 */
	public long gravarRedePreco(RedePreco redePreco) {

		ContentValues values = new ContentValues();

		values.put("COD_REDE", redePreco.getCOD_REDE());
		values.put("COD_PROD", redePreco.getCOD_PROD());
		values.put("PRECO", redePreco.getPRECO());
		values.put("VL_ACRE", redePreco.getVL_ACRE());
		values.put("VL_DESC", redePreco.getVL_DESC());

		// Each LocalDate is converted to a java.util.Date and then to the database string form; a
		// null date leaves that column out of the values.
		if (redePreco.getDT_INI() != null) {
			values.put("DT_INI",
					ValidacaoUtils
							.converterDateEmStringFormatoBanco(redePreco
									.getDT_INI().toDate()));
		}

		if (redePreco.getDT_FIM() != null) {
			values.put("DT_FIM",
					ValidacaoUtils
							.converterDateEmStringFormatoBanco(redePreco
									.getDT_FIM().toDate()));
		}

		return BancoDeDados.update("REDE_PRECO", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The five value members are read without checks: Gson's get returns null for a missing
	 * member, so an absent COD_REDE, COD_PROD, PRECO, VL_ACRE or VL_DESC throws a
	 * NullPointerException.
	 */
	public long gravarRedePreco2(JsonObject redePreco) {

		ContentValues values = new ContentValues();

		values.put("COD_REDE", redePreco.get("COD_REDE").getAsString());
		values.put("COD_PROD", redePreco.get("COD_PROD").getAsString());
		values.put("PRECO", redePreco.get("PRECO").getAsDouble());
		values.put("VL_ACRE", redePreco.get("VL_ACRE").getAsDouble());
		values.put("VL_DESC", redePreco.get("VL_DESC").getAsDouble());

		// A date is written only when the member exists, is not JSON null and passes isValidDate.
		// The string is parsed to a Date, wrapped in a LocalDate and formatted for the database,
		// so any time of day is dropped.
		if (redePreco.has("DT_INI") && !redePreco.get("DT_INI").isJsonNull()
				&& ValidacaoUtils.isValidDate(redePreco.get("DT_INI")
						.getAsString())) {
			values.put(
					"DT_INI",
					ValidacaoUtils.converterDateEmStringFormatoBanco(new LocalDate(
							ValidacaoUtils.converterStringEmDate(redePreco.get("DT_INI").getAsString()))
							.toDate()));
		}

		if (redePreco.has("DT_FIM") && !redePreco.get("DT_FIM").isJsonNull()
				&& ValidacaoUtils.isValidDate(redePreco.get("DT_FIM")
						.getAsString())) {
			values.put(
					"DT_FIM",
					ValidacaoUtils.converterDateEmStringFormatoBanco(new LocalDate(
							ValidacaoUtils.converterStringEmDate(redePreco.get("DT_FIM").getAsString()))
							.toDate()));
		}

		return BancoDeDados.update("REDE_PRECO", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Loads every row with no filter or ordering; a null cursor gives an empty list.
	 */
	public List<RedePreco> getRedePrecos() {
		String sql = "SELECT * FROM REDE_PRECO";

		List<RedePreco> redePrecos = new ArrayList<RedePreco>();
		Cursor cursor = BancoDeDados.query(sql);
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();
			while (hasNext) {
				RedePreco redePreco = new RedePreco();
				redePreco.setCOD_REDE(cursor.getString(cursor
						.getColumnIndex("COD_REDE")));
				redePreco.setCOD_PROD(cursor.getString(cursor
						.getColumnIndex("COD_PROD")));
				redePreco.setPRECO(cursor.getDouble(cursor
						.getColumnIndex("PRECO")));
				redePreco.setVL_ACRE(cursor.getDouble(cursor
						.getColumnIndex("VL_ACRE")));
				redePreco.setVL_DESC(cursor.getDouble(cursor
						.getColumnIndex("VL_DESC")));

				// isNull is checked first so an empty date column stays null on the bean instead
				// of being parsed.
				if (!cursor.isNull(cursor.getColumnIndex("DT_INI"))) {
					redePreco
							.setDT_INI(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(
									cursor.getString(cursor
											.getColumnIndex("DT_INI")))));
				}

				if (!cursor.isNull(cursor.getColumnIndex("DT_FIM"))) {
					redePreco
							.setDT_FIM(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(
									cursor.getString(cursor
											.getColumnIndex("DT_FIM")))));
				}
				redePrecos.add(redePreco);
				hasNext = cursor.moveToNext();
			}
		}

		if (cursor != null) cursor.close();

		return redePrecos;

	}

	/**
	 * Removes all rows of REDE_PRECO with no condition.
	 */
	public void apagarRedePreco() {
		BancoDeDados.execSQL("DELETE FROM REDE_PRECO");
	}

}
