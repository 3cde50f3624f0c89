/*
 * Writes and reads rows of TIPO_PAGAMENTO_FORM_PAG, each linking a TIPO_FAT to a COD_FORM. gravar
 * inserts or replaces one link, and list returns the links filtered by either value.
 * DBTipoPagamento joins this table when it filters by form code.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.TipoPagamentoFormPag;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBTipoPagamentoFormPag {

	public static long gravar(TipoPagamentoFormPag obj) {
		ContentValues valores = new ContentValues();

		valores.put("TIPO_FAT", obj.getTIPO_FAT());
		valores.put("COD_FORM", obj.getCOD_FORM());
		// CONFLICT_REPLACE swaps in the new row when it conflicts on a unique constraint instead
		// of failing.
		return BancoDeDados.update("TIPO_PAGAMENTO_FORM_PAG", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A null or empty argument drops its filter, so list(null, null) returns every link; the
	 * result is empty, never null.
	 */
	public static ArrayList<TipoPagamentoFormPag> list(String tipoFat, String codForm){

		ArrayList<TipoPagamentoFormPag> wcontRet = new ArrayList<>();

		String where =	" 1=1 ";
		if(!ValidacaoUtils.isNullOrEmpty(tipoFat)) where += " AND TIPO_FAT='"+tipoFat+"'";
		if(!ValidacaoUtils.isNullOrEmpty(codForm)) where += " AND COD_FORM='"+codForm+"'";

		Cursor cur = BancoDeDados.query(" SELECT * FROM TIPO_PAGAMENTO_FORM_PAG WHERE "+where);

		if (cur != null){

			for (boolean ok = cur.moveToFirst(); ok; ok = cur.moveToNext()) {

				TipoPagamentoFormPag obj = new TipoPagamentoFormPag();

				obj.setCOD_FORM(cur.getString(cur.getColumnIndex("COD_FORM")));
				obj.setTIPO_FAT(cur.getString(cur.getColumnIndex("TIPO_FAT")));
				wcontRet.add(obj);

			}
		}
		if (cur != null)
			cur.close();

		return wcontRet;
	}

}
