/*
 * Stores and reads customer groups in GRUPOS_CLIENTES as GrupoCliente beans, each holding two
 * integer columns, TABELA and TABELA_CPF. gravarGrupo writes a row, getGruposClientes lists all
 * groups and getGrupoCliente looks one up by code.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.GrupoCliente;

import java.util.ArrayList;
import java.util.List;

public class DBGrupoClientes {
	
	/**
	 * SQL text that empties the table; it is a public static, non-final field that callers execute
	 * themselves.
	 */
	public static String APAGAR_TABELA_GRUPOS =  "DELETE FROM GRUPOS_CLIENTES";
	
	public long gravarGrupo(GrupoCliente grupo) {
		
		ContentValues values = new ContentValues();
        values.put("COD_GRUP",   grupo.getCOD_GRUP());
        values.put("DESCRICAO",  grupo.getDESCRICAO());
        values.put("TABELA",     grupo.getTABELA());
        values.put("TABELA_CPF", grupo.getTABELA_CPF());
        
        // CONFLICT_REPLACE makes saving an existing group replace the stored row.
        return BancoDeDados.update("GRUPOS_CLIENTES", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        
	}
	
	public List<GrupoCliente> getGruposClientes() {

		List<GrupoCliente> lista = new ArrayList<GrupoCliente>();

		// The CASE puts group 000 ahead of all others, and the rest follow by description.
		String query = "SELECT * FROM GRUPOS_CLIENTES ORDER BY CASE WHEN COD_GRUP='000' THEN 0 ELSE 1 END , DESCRICAO";
		Cursor cursor =BancoDeDados.query(query);

		if (cursor != null) {
			
			boolean tenMoreItems = cursor.moveToFirst();

			while (tenMoreItems) {
				GrupoCliente grupoCliente = new GrupoCliente();

				grupoCliente.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
				grupoCliente.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
				grupoCliente.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
				grupoCliente.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
				
				lista.add(grupoCliente);
				tenMoreItems = cursor.moveToNext();
			}
		}
		
		if (cursor != null)
			cursor.close();

		return lista;
	}
	
	public GrupoCliente getGrupoCliente(String codGrupo) {
		
		// Returned even when nothing matches, so callers get an empty bean rather than null. A
		// null code becomes the text null through String.valueOf.
		GrupoCliente grupoCliente = new GrupoCliente();

		String query = "SELECT * FROM GRUPOS_CLIENTES WHERE COD_GRUP LIKE '" + String.valueOf(codGrupo).replace("'", "''") + "'";
		Cursor cursor = BancoDeDados.query(query);

		if (cursor != null && cursor.getCount()>0) {
			
			cursor.moveToFirst();

			grupoCliente.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
			grupoCliente.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
			grupoCliente.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
			grupoCliente.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
		}

		if (cursor != null)
			cursor.close();
		return grupoCliente;
	}
}
