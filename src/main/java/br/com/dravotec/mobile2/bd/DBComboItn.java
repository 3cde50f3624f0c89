/*
 * Saves and reads combo item rows in the COMBO_ITN table. gravarComboItn writes every column with
 * replace-on-conflict. Both getters go through getComboItnsBase, which adds filters for combo,
 * item, product and the current company from Global. It joins PRODUTOS by COD_PROD and maps each
 * row into a ComboItn.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.beans.Global;

import java.util.ArrayList;

public class DBComboItn {

	/**
	 * SQL text that removes every COMBO_ITN row, the same effect as deletarCombosItn.
	 */
	public static String APAGAR_TABELA_COMBO_ITN = "DELETE FROM COMBO_ITN";
	
	/**
	 * A row that clashes with an existing key replaces it instead of failing the insert.
	 */
	public static long gravarComboItn(ComboItn comboItn) {

        ContentValues registro = new ContentValues();
        registro.put("ID_COMBO_ITN"		, comboItn.getID_COMBO_ITN());
        registro.put("ID_COMBO"			, comboItn.getID_COMBO());
        registro.put("COD_PROD"			, comboItn.getCOD_PROD());
        registro.put("QTD"				, comboItn.getQTD());
        registro.put("PRECO_01"			, comboItn.getPRECO_01());
        registro.put("PRECO_02"			, comboItn.getPRECO_02());
        registro.put("PRECO_03"			, comboItn.getPRECO_03());
        registro.put("PRECO_04"			, comboItn.getPRECO_04());
        registro.put("PRECO_05"			, comboItn.getPRECO_05());
        registro.put("PRECO_06"			, comboItn.getPRECO_06());
        registro.put("PRECO_07"			, comboItn.getPRECO_07());
        registro.put("PRECO_08"			, comboItn.getPRECO_08());
        registro.put("TIPO"				, comboItn.getTIPO());
        registro.put("COD_AGR"			, comboItn.getCOD_AGR());
        registro.put("DESC_MAX"			, comboItn.getDESC_MAX());
        registro.put("VERBA"			, comboItn.getVERBA());
      

        return BancoDeDados.update("COMBO_ITN", null, registro, SQLiteDatabase.CONFLICT_REPLACE);

    }
	
	/**
	 * Gives null unless exactly one row matches, so both no match and several matches return null.
	 * With id 0, the lookup uses the item id alone.
	 */
	public static ComboItn getComboItn(int id, int id_combo_itn){
		ArrayList<ComboItn> itns = getComboItnsBase(id, id_combo_itn, null);	
		return itns.size() == 1 ? itns.get(0) : null;
	}
	
	/**
	 * Passing 0 drops the combo filter and returns the items of every combo.
	 */
	public static ArrayList<ComboItn> getComboItns(int id){
		return getComboItnsBase(id, 0, null);	
	}
	
	
	public static long deletarCombosItn(){
		// The always-true condition deletes every row.
		return BancoDeDados.delete("COMBO_ITN", "1 = 1", null);
	}
	
	/**
	 * Filters apply only for id > 0, id_combo_itn > 0 and a non-empty cod_prod, whose single
	 * quotes are doubled. There is no ORDER BY, so row order is not fixed.
	 */
	private static ArrayList<ComboItn> getComboItnsBase(int id, int id_combo_itn, String cod_prod) {
		
		String where = "1=1";
		
		if(id > 0){
			where += " AND I.ID_COMBO="+id;
		}
		
		if(id_combo_itn > 0){
			where += " AND I.ID_COMBO_ITN="+id_combo_itn;
		}
		
		if(cod_prod != null && !cod_prod.isEmpty()){
			
			where += " AND I.COD_PROD='"+cod_prod.replace("'", "''")+"'";
		}
		
		// Items with no product code always pass. Other items pass only when their product belongs
		// to the current company, so an item whose product is missing from PRODUTOS is dropped.
		if(Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")){
			where += " AND ( COALESCE(I.COD_PROD,'') = '' OR P.COD_EMP="+Global.getGlobal().getEmpresa().getCOD_EMP()+" )";
		}
		
		ArrayList<ComboItn> itns = new ArrayList<ComboItn>();
		
		Cursor ca = BancoDeDados.query("SELECT I.*, P.DESCRICAO AS DESC_PROD FROM "
				+ " COMBO_ITN I "
				+ " LEFT OUTER JOIN PRODUTOS P ON (P.COD_PROD=I.COD_PROD) "
				+ " WHERE "+where);

		if (ca != null) {
			
			for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
				ComboItn itn = new ComboItn();
				
				itn.setID_COMBO_ITN		( ca.getInt(ca.getColumnIndex("ID_COMBO_ITN"))   );
				itn.setID_COMBO			( ca.getInt(ca.getColumnIndex("ID_COMBO"))   );
				itn.setCOD_PROD			( ca.getString(ca.getColumnIndex("COD_PROD"))   );
				itn.setCOD_AGR			( ca.getString(ca.getColumnIndex("COD_AGR"))   );
				itn.setTIPO				( ca.getString(ca.getColumnIndex("TIPO"))   );
		        itn.setQTD				( ca.getDouble(ca.getColumnIndex("QTD"))   );
		        itn.setPRECO_01			( ca.getDouble(ca.getColumnIndex("PRECO_01"))   );
		        itn.setPRECO_02			( ca.getDouble(ca.getColumnIndex("PRECO_02"))   );
		        itn.setPRECO_03			( ca.getDouble(ca.getColumnIndex("PRECO_03"))   );
		        itn.setPRECO_04			( ca.getDouble(ca.getColumnIndex("PRECO_04"))   );
		        itn.setPRECO_05			( ca.getDouble(ca.getColumnIndex("PRECO_05"))   );
		        itn.setPRECO_06			( ca.getDouble(ca.getColumnIndex("PRECO_06"))   );
		        itn.setPRECO_07			( ca.getDouble(ca.getColumnIndex("PRECO_07"))   );
		        itn.setPRECO_08			( ca.getDouble(ca.getColumnIndex("PRECO_08"))   );
		        itn.setDESC_MAX			( ca.getDouble(ca.getColumnIndex("DESC_MAX"))   );
		        itn.setVERBA			( ca.getDouble(ca.getColumnIndex("VERBA"))   );
		        

		        itns.add(itn);
			}

		}
		if (ca != null)
			ca.close();

		return itns;
	}
}
