/*
 * Writes and reads rows of TIPO_PAGAMENTO_FUNC, each linking a TIPO_FAT to a COD_FUNC. gravar
 * inserts or replaces one link, and list returns the links filtered by either value.
 * DBTipoPagamento joins this table when it filters by function code.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.TipoPagamentoFunc;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBTipoPagamentoFunc {

	public static long gravar(TipoPagamentoFunc obj) {
		ContentValues valores = new ContentValues();

		valores.put("TIPO_FAT", obj.getTIPO_FAT());
		valores.put("COD_FUNC", obj.getCOD_FUNC());
		// CONFLICT_REPLACE swaps in the new row when it conflicts on a unique constraint instead
		// of failing.
		return BancoDeDados.update("TIPO_PAGAMENTO_FUNC", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A null or empty argument drops its filter, so list(null, null) returns every link; the
	 * result is empty, never null.
	 */
	public static ArrayList<TipoPagamentoFunc> list(String tipoFat, String codFunc){

		ArrayList<TipoPagamentoFunc> wcontRet = new ArrayList<>();

		String where =	" 1=1 ";
		if(!ValidacaoUtils.isNullOrEmpty(tipoFat)) where += " AND TIPO_FAT='"+tipoFat+"'";
		if(!ValidacaoUtils.isNullOrEmpty(codFunc)) where += " AND COD_FUNC='"+codFunc+"'";

		Cursor cur = BancoDeDados.query(" SELECT * FROM TIPO_PAGAMENTO_FUNC WHERE "+where);

		if (cur != null){

			for (boolean ok = cur.moveToFirst(); ok; ok = cur.moveToNext()) {

				TipoPagamentoFunc obj = new TipoPagamentoFunc();

				obj.setCOD_FUNC(cur.getString(cur.getColumnIndex("COD_FUNC")));
				obj.setTIPO_FAT(cur.getString(cur.getColumnIndex("TIPO_FAT")));
				wcontRet.add(obj);

			}
		}
		if (cur != null)
			cur.close();

		return wcontRet;
	}

}
