/*
 * Stores client-specific product prices in CLI_PRECO, keyed by client and product code, with
 * optional start and end dates. Rows arrive either as CliPreco beans or straight from a Gson
 * JsonObject. Both paths write with CONFLICT_REPLACE and leave a date column out when its date is
 * absent. getCliPrecos reads every row back and turns non-null date text into LocalDate values.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliPreco;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class DBCliPreco {

	public long gravarCliPreco(CliPreco cliPreco) {
		ContentValues values = new ContentValues();
		values.put("COD_CLI", cliPreco.getCOD_CLI());
		values.put("COD_PROD", cliPreco.getCOD_PROD());
		values.put("PRECO", cliPreco.getPRECO());
		values.put("VL_ACRE", cliPreco.getVL_ACRE());
		values.put("VL_DESC", cliPreco.getVL_DESC());
		// Dates are written in the database date format without a time part; a null date is not
		// put, so this call writes no value for that column.
		if ( cliPreco.getDT_INI() != null )
			values.put("DT_INI", ValidacaoUtils.converterDateEmStringFormatoBanco( cliPreco.getDT_INI().toDate()));
		if ( cliPreco.getDT_FIM() != null )
			values.put("DT_FIM", ValidacaoUtils.converterDateEmStringFormatoBanco(cliPreco.getDT_FIM().toDate()));
		long id = BancoDeDados.update("CLI_PRECO", null,values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	/**
	 * The keys COD_CLI, COD_PROD, PRECO, VL_ACRE and VL_DESC must be present, because
	 * JsonObject.get returns null for a missing key and the getAs call on it would then throw.
	 */
	public long gravarCliPreco2(JsonObject json) {
		ContentValues values = new ContentValues();
		values.put("COD_CLI", json.get("COD_CLI").getAsString());
		values.put("COD_PROD", json.get("COD_PROD").getAsString());
		values.put("PRECO", json.get("PRECO").getAsDouble());
		values.put("VL_ACRE", json.get("VL_ACRE").getAsDouble());
		values.put("VL_DESC", json.get("VL_DESC").getAsDouble());

		// DT_INI is stored only when the key exists and isValidDate accepts its text; a date that
		// fails the check is dropped while the price row is still written.
		if ( json.has("DT_INI") )
			if ( ValidacaoUtils.isValidDate(json.get("DT_INI").getAsString()) ) {
				// The text is parsed to a Date, wrapped in a LocalDate to drop the time of day,
				// converted back to a Date and formatted in the database date format.
				values.put("DT_INI", ValidacaoUtils.converterDateEmStringFormatoBanco( new LocalDate( ValidacaoUtils.converterStringEmDate(json.get("DT_INI").getAsString()) ).toDate() )  );
			}

		if ( json.has("DT_FIM") )
			if ( ValidacaoUtils.isValidDate(json.get("DT_FIM").getAsString()) ) {
				// DT_FIM goes through the same presence check, validation and conversion as
				// DT_INI.
				values.put("DT_FIM", ValidacaoUtils.converterDateEmStringFormatoBanco(new LocalDate(ValidacaoUtils.converterStringEmDate(json.get("DT_FIM").getAsString())).toDate()));
			}

		long id = BancoDeDados.update("CLI_PRECO", null,values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}


	public List<CliPreco> getCliPrecos() {
		List<CliPreco> cliPrecos = new ArrayList<CliPreco>();
		Cursor cursor = BancoDeDados.query("SELECT * FROM CLI_PRECO");
		if ( cursor != null ) {
			if (cursor.moveToFirst()) {
				do {
					CliPreco cliPreco = new CliPreco();
					cliPreco.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));
					cliPreco.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));
					cliPreco.setPRECO(cursor.getDouble(cursor.getColumnIndex("PRECO")));
					cliPreco.setVL_ACRE(cursor.getDouble(cursor.getColumnIndex("VL_ACRE")));
					cliPreco.setVL_DESC(cursor.getDouble(cursor.getColumnIndex("VL_DESC")));
					// Date columns are parsed with the date-with-time database format and reduced
					// to a LocalDate; a NULL column leaves the bean's date unset.
					if ( !cursor.isNull(cursor.getColumnIndex("DT_INI")) )
						cliPreco.setDT_INI( new LocalDate( ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DT_INI")))));
					if ( !cursor.isNull(cursor.getColumnIndex("DT_FIM")) )
						cliPreco.setDT_FIM( new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( cursor.getString(cursor.getColumnIndex("DT_FIM")))));
					cliPrecos.add(cliPreco);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();
		return cliPrecos;
	}

	public void apagarCliPreco() {
		BancoDeDados.execSQL("DELETE FROM CLI_PRECO");
	}

}
