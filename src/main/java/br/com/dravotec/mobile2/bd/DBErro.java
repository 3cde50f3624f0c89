/*
 * Keeps a local log of application errors in the ERRO table. gravarErro writes a row, and
 * getErrosNaoSincronizados returns the rows not yet marked 'S', oldest id first, each built by
 * cursorToObject. erroJaExiste checks whether the same message with the same ANDROID value is
 * already stored.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBErro {

	public long gravarErro(Erro erro) {

		ContentValues valores = new ContentValues();
		// ID_ERRO is written only when positive, and CODIGO, DATA_HORA and SINCRONIZADO only when
		// non-null. A column left out takes the table's default in the written row.
		if (erro.getID_ERRO() > 0)
			valores.put("ID_ERRO", erro.getID_ERRO());
		if ((erro.getCODIGO() != null)) {
			valores.put("CODIGO", erro.getCODIGO());
		}
		valores.put("ANDROID", erro.getANDROID());
		valores.put("ARQUIVOS", erro.getARQUIVOS());
		valores.put("MENSAGEM", erro.getMENSAGEM());
		valores.put("APP", erro.getAPP());
		valores.put("VERSAO_APP", erro.getVERSAO_APP());
		valores.put("BANCO", erro.getBANCO());
		if (erro.getDATA_HORA() != null) {
			// DATA_HORA is stored as text in the database format produced by ValidacaoUtils, and
			// cursorToObject parses it back with the matching converter.
			valores.put("DATA_HORA", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(erro.getDATA_HORA()));
		}
		if ((erro.getSINCRONIZADO() != null)) {
			valores.put("SINCRONIZADO", erro.getSINCRONIZADO());
		}
		valores.put("DISPOSITIVO", erro.getDISPOSITIVO());
		valores.put("COD_FUNC", erro.getCOD_FUNC());
		valores.put("COD_EMP", erro.getCOD_EMP());

		String tabela = "ERRO";
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<Erro> getErrosNaoSincronizados() {

		ArrayList<Erro> lista = new ArrayList<Erro>();

		// The IS NULL test is needed because in SQL, NULL != 'S' is not true, so rows with a null
		// flag would otherwise be skipped.
		String SQL = "SELECT ER.* FROM ERRO ER " +
				"   WHERE 1=1 AND (ER.SINCRONIZADO IS NULL " +
				" OR ER.SINCRONIZADO != 'S')  " +
				" ORDER BY ID_ERRO ASC";

		Cursor cursor = BancoDeDados.query(SQL);
		if (cursor != null) {
			boolean valido = cursor.moveToFirst();
			while (valido) {
				Erro erro = cursorToObject(cursor);
				lista.add(erro);
				valido = cursor.moveToNext();
			}
		}

		if (cursor != null)
			cursor.close();
		return lista;
	}

	public Boolean erroJaExiste(Erro erro, Boolean vericarTodos) {

		// aspas duplas duplicadas para o literal SQL
		String mensagem = erro.getMENSAGEM() == null ? null : erro.getMENSAGEM().replace("\"", "\"\"");

		String SQL = "1=1";
		SQL += " AND ER.MENSAGEM=\"" + mensagem + "\"";
		SQL += " AND ER.ANDROID=" + erro.getANDROID();

		// With vericarTodos false, only rows already marked 'S' count as a match. With true, a
		// matching row in any sync state counts.
		if (vericarTodos == false) {
			SQL += " AND ER.SINCRONIZADO='S'";
		}

		SQL = "SELECT ER.* FROM ERRO ER " +
				"   WHERE " + SQL +
				"   ORDER BY ID_ERRO ASC";

		Cursor cursor = BancoDeDados.query(SQL);
		Boolean existe = (cursor != null && cursor.getCount() > 0);
		if (cursor != null)
			cursor.close();
		return existe;
	}

	public Erro cursorToObject(Cursor cursor) {

		Erro erro = new Erro();

		erro.setID_ERRO(cursor.getInt(
				cursor.getColumnIndex("ID_ERRO")));
		erro.setCODIGO(cursor.getString(cursor.getColumnIndex("CODIGO")));
		erro.setANDROID(cursor.getInt(
				cursor.getColumnIndex("ANDROID")));
		erro.setARQUIVOS(cursor.getString(cursor.getColumnIndex("ARQUIVOS")));
		erro.setMENSAGEM(cursor.getString(cursor.getColumnIndex("MENSAGEM")));
		erro.setAPP(cursor.getString(cursor.getColumnIndex("APP")));
		erro.setVERSAO_APP(cursor.getString(cursor.getColumnIndex("VERSAO_APP")));
		erro.setBANCO(cursor.getInt(
				cursor.getColumnIndex("BANCO")));

		// A null DATA_HORA is left unconverted, so the Erro keeps the date it had when
		// constructed.
		if (!cursor.isNull(cursor.getColumnIndex("DATA_HORA"))) {
			cursor.getString(cursor.getColumnIndex("DATA_HORA"));
			erro.setDATA_HORA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_HORA"))));
		}
		erro.setSINCRONIZADO(cursor.getString(cursor.getColumnIndex("SINCRONIZADO")));
		erro.setDISPOSITIVO(cursor.getString(cursor.getColumnIndex("DISPOSITIVO")));
		erro.setCOD_FUNC(cursor.getString(cursor.getColumnIndex("COD_FUNC")));
		erro.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));

		return erro;
	}
}
