/*
 * Keeps sales alerts in ALERTA_VENDA and reads them back, optionally limited to those linked to a
 * client through ALERTA_VENDA_CLI. Dates are written as text through ValidacaoUtils and parsed
 * back on read. The filtered list query stitches optional conditions onto an always-true base
 * before joining the client table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.AlertaVenda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DBAlertaVenda {

	/**
	 * Values stored in the TIPO column and passed as the tipo filter; the list query also accepts
	 * TIPO '3' whatever type is asked for.
	 */
	public static final String ALERTA_SETAR_COD_CLI = "1";
	public static final String ALERTA_LIBERACAO = "2";

	public long gravarAlertaVenda(AlertaVenda alertaVenda) {
		ContentValues values = new ContentValues();
		// A zero or negative ID is left out of the values, so the write does not supply
		// ID_ALERTA_VENDA itself.
		if (alertaVenda.getID() > 0)
			values.put("ID_ALERTA_VENDA", alertaVenda.getID());
		values.put("CODIGO", alertaVenda.getCODIGO());
		values.put("TEXTO", alertaVenda.getTEXTO());
		values.put("TIPO", alertaVenda.getTIPO());
		values.put("DATA_INICIAL",
				ValidacaoUtils.converterDateEmStringFormatoBanco(alertaVenda.getDATA_INICIAL()));
		values.put("DATA_FINAL",
				ValidacaoUtils.converterDateEmStringFormatoBanco(alertaVenda.getDATA_FINAL()));
		return BancoDeDados.update("ALERTA_VENDA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Every argument must be non-null, since each is tested with isEmpty; an empty string skips
	 * its filter. Dates are compared in SQL against the stored text, so they need the same format
	 * the save method writes.
	 */
	public ArrayList<AlertaVenda> getAlertaVenda(String data, String dataInicial, String dataFinal, String codCli, String tipo) {
		ArrayList<AlertaVenda> lista = new ArrayList<AlertaVenda>();
		String condicao = " 1=1 ";
		
		// Keeps alerts whose period covers the given day, with both bounds included.
		if (!data.isEmpty()){
			condicao += " AND "+DatabaseUtils.sqlEscapeString(data)+" BETWEEN AL.DATA_INICIAL "
					+ " AND AL.DATA_FINAL ";
		}
		
		if (!dataInicial.isEmpty()){
			condicao += " AND AL.DATA_INICIAL "
					+ ">="+DatabaseUtils.sqlEscapeString(dataInicial);
		}
		
		if (!dataFinal.isEmpty()){
			condicao += " AND AL.DATA_FINAL "
					+ "<="+DatabaseUtils.sqlEscapeString(dataFinal);
		}
		
		// Example: tipo "1" keeps rows with TIPO '1' or '3'.
		if (!tipo.isEmpty()){
			condicao += " AND (AL.TIPO "
					+ "="+DatabaseUtils.sqlEscapeString(tipo)+" OR AL.TIPO='3')";
		}

		// With a client code, the condition on CLI.COD_CLI keeps only alerts linked to that
		// client. The GROUP BY folds the extra rows the join yields when one alert has several
		// client links.
		String sql = " SELECT AL.* "
				+ " FROM ALERTA_VENDA AL "
				+ "   LEFT OUTER JOIN ALERTA_VENDA_CLI CLI ON (CLI.ID_ALERTA_VENDA= AL.ID_ALERTA_VENDA) "
				+ " WHERE " + (codCli.isEmpty() ? condicao : condicao+" AND CLI.COD_CLI "
				+ "="+DatabaseUtils.sqlEscapeString(codCli))
				+ "  GROUP BY AL.ID_ALERTA_VENDA ";
		Cursor cursor = BancoDeDados.query(sql);

		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {

				new AlertaVenda();
				AlertaVenda alerta = new AlertaVenda();
				alerta.setID(cursor.getInt(cursor
						.getColumnIndex("ID_ALERTA_VENDA")));
				alerta.setCODIGO(cursor.getString(cursor
						.getColumnIndex("CODIGO")));
				alerta.setTEXTO(cursor.getString(cursor.getColumnIndex("TEXTO")));
				alerta.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));
				alerta.setDATA_INICIAL(ValidacaoUtils
						.converterStringEmDateSemHoraFormatoBanco(cursor
								.getString(cursor
										.getColumnIndex("DATA_INICIAL"))));
				alerta.setDATA_FINAL(ValidacaoUtils
						.converterStringEmDateSemHoraFormatoBanco(cursor
								.getString(cursor
										.getColumnIndex("DATA_FINAL"))));
				lista.add(alerta);
			}
		}

		if (cursor != null)
			cursor.close();

		return lista;
	}

	/**
	 * When several rows share the code, the loop overwrites the bean and the last row read is
	 * returned; no match gives null.
	 */
	public AlertaVenda getAlertaVenda(String codigo) {

		AlertaVenda alerta = null;
		Calendar c = new GregorianCalendar();
		c.add(Calendar.DAY_OF_MONTH, -2);

		Cursor cursor = BancoDeDados.query(" SELECT * FROM ALERTA_VENDA C  "
				+ " WHERE C.CODIGO="+ValidacaoUtils.adicionarAspasSimples(codigo)+" "
				);

		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {

				alerta = new AlertaVenda();
				alerta.setID(cursor.getInt(cursor
						.getColumnIndex("ID_ALERTA_VENDA")));
				alerta.setCODIGO(cursor.getString(cursor
						.getColumnIndex("CODIGO")));
				alerta.setTEXTO(cursor.getString(cursor.getColumnIndex("TEXTO")));
				alerta.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));
				alerta.setDATA_INICIAL(ValidacaoUtils
						.converterStringEmDateSemHoraFormatoBanco(cursor
								.getString(cursor
										.getColumnIndex("DATA_INICIAL"))));
				alerta.setDATA_FINAL(ValidacaoUtils
						.converterStringEmDateSemHoraFormatoBanco(cursor
								.getString(cursor
										.getColumnIndex("DATA_FINAL"))));

			}
		}

		if (cursor != null)
			cursor.close();

		return alerta;
	}

	/**
	 * Removes the client links before the alerts they refer to by ID_ALERTA_VENDA, leaving both
	 * tables empty.
	 */
	public void deletarAlertaVendas() {
		BancoDeDados.delete("ALERTA_VENDA_CLI", " 1=1", null);
		BancoDeDados.delete("ALERTA_VENDA", " 1=1", null);
	}

}
