/*
 * Keeps the COMBO_VEN links between a combo id and a vendor code. Writes replace on conflict, and
 * reads filter by either value or by both.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.ComboVen;

import java.util.ArrayList;

public class DBComboVen {

	
	/**
	 * A row that clashes with an existing key replaces it instead of failing the insert.
	 */
	public static long gravar(ComboVen comboVen) {

        ContentValues registro = new ContentValues();
        registro.put("ID_COMBO"	, comboVen.getID_COMBO());
        registro.put("COD_VEN"	, comboVen.getCOD_VEN());

        return BancoDeDados.update("COMBO_VEN", null, registro, SQLiteDatabase.CONFLICT_REPLACE);

    }
	
	/**
	 * Gives null unless exactly one link matches, so no match and several matches both give null.
	 */
	public static ComboVen get(int id, String cod_ven){
		ArrayList<ComboVen> itns = base(id, cod_ven);	
		return itns.size() == 1 ? itns.get(0) : null;
	}
	
	public static ArrayList<ComboVen> lista(int id, String cod_ven){
		return base(id, cod_ven);	
	}
	
	
	public static long deletar(){
		// The always-true condition removes every link.
		return BancoDeDados.delete("COMBO_VEN", "1 = 1", null);
	}
	
	/**
	 * id > 0 and a non-empty cod_ven each add a filter; with neither set, every link is returned.
	 */
	private static ArrayList<ComboVen> base(int id, String cod_ven) {
		
		String where = "1=1";
		
		if (id > 0) {
			where += " AND ID_COMBO=" + id;
		}
		
		if (cod_ven != null && !cod_ven.isEmpty()) {
			where += " AND COD_VEN='" + cod_ven.replace("'", "''") + "'";
		}

		ArrayList<ComboVen> vens = new ArrayList<ComboVen>();
		
		Cursor ca = BancoDeDados.query("SELECT ID_COMBO, COD_VEN"
				+ "         FROM COMBO_VEN"
				+ "         WHERE "+where);

		if (ca != null) {
			
			for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
				ComboVen ven = new ComboVen();
				
				ven.setID_COMBO		( ca.getInt(ca.getColumnIndex("ID_COMBO")) );
				ven.setCOD_VEN		( ca.getString(ca.getColumnIndex("COD_VEN")) );

		        vens.add(ven);
			}

		}
		if (ca != null)
			ca.close();

		return vens;
	}
}
