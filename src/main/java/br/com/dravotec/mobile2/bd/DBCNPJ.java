/*
 * Records CPF/CNPJ numbers with an associated clients value in CPF_CNPJ and answers whether a
 * given number, or any number at all, is stored.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class DBCNPJ {

	public static long gravarCNPJ(String CNPJ, String clientes) {
		ContentValues values = new ContentValues();
		values.put("CNPJ", CNPJ);
		values.put("CLIENTES", clientes);
		
		return BancoDeDados.update("CPF_CNPJ", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Returns false for a null or empty number without querying. Otherwise it is true when at
	 * least one row has that exact number and, if clientes is given, that exact clientes value
	 * too.
	 */
	public static boolean CNPJCadastrado(String CNPJ, String clientes) {
		
		if (ValidacaoUtils.isNullOrEmpty(CNPJ))
			return false;
		
		String condicao = " CNPJ="+DatabaseUtils.sqlEscapeString(CNPJ);
		
		if (!ValidacaoUtils.isNullOrEmpty(clientes))
			condicao += " AND CLIENTES " +" = "+ DatabaseUtils.sqlEscapeString(clientes) +" ";
		
		String sql = "SELECT * FROM CPF_CNPJ WHERE " + condicao;
		
		Cursor cursor = BancoDeDados.query(sql);
		int total = cursor.getCount();
		cursor.close();
		
		return !(total <= 0);
	}
	
	/**
	 * True as soon as the table holds any row.
	 */
	public static boolean existeCPF_CNPJCadastrado() {
		Cursor cursor = BancoDeDados.query("SELECT * FROM CPF_CNPJ WHERE 1=1 ");
		int total = cursor.getCount();
		cursor.close();
		return !(total <= 0);
	}
}
