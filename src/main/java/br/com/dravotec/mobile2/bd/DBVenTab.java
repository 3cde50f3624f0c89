/*
 * Stores and reads VEN_TAB rows, each pairing a COD_VEN code with a TABELA value, by converting
 * between VenTab beans and SQL through BancoDeDados. gravar writes one pair, list builds a
 * filtered SELECT and maps each row back to a bean, and apagar empties the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.VenTab;

import java.util.ArrayList;

public class DBVenTab {
	
	
	public static long gravar(VenTab venTab) {


	  ContentValues values = new ContentValues();

	  values.put("COD_VEN", venTab.getCOD_VEN());
	  values.put("TABELA", venTab.getTABELA());
	  	  
	  return BancoDeDados.update("VEN_TAB", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	// Lista vendedores e suas tabelas
	public static ArrayList<VenTab> list(String cod_ven, int tabela) {
		
		
		ArrayList<VenTab> dados = new ArrayList<VenTab>();
		
		// The always-true 1=1 lets each optional filter be appended with AND; with no filters
		// every row is returned.
		String where = " 1=1 ";
		
		// Single quotes are doubled, so a code O'B becomes the literal 'O''B'.
		if(cod_ven != null && cod_ven.isEmpty() == false)
		{
			where += " AND COD_VEN='" + cod_ven.replace("'", "''") + "'";
		}
		
		// A tabela of zero or less applies no table filter.
		if(tabela > 0)
		{
			where += " AND TABELA='" + tabela + "'";
		}
		
		Cursor consulta = BancoDeDados.query("SELECT * " +
											   "FROM VEN_TAB " +
											 "WHERE " + where);
		
		
	    if (consulta != null)
	    {
	        for (boolean hasItem = consulta.moveToFirst(); hasItem; hasItem = consulta.moveToNext()) {
	        	
	        	VenTab venTab = new VenTab();
	        	
	        	venTab.setCOD_VEN(consulta.getString(consulta.getColumnIndex("COD_VEN")));
	        	venTab.setTABELA(consulta.getString(consulta.getColumnIndex("TABELA")));
	        	
	        	dados.add(venTab);
	            
	        }
	    }
	    
	    if (consulta != null)
	        consulta.close();		
		return dados;
	}	
	
	public static void apagar()
	{
		BancoDeDados.execSQLTryCatch("DELETE FROM VEN_TAB");
	}
	
}
