/*
 * Maps stock locations in LOCAL_ESTOQUE to LocalEstoque beans through static methods only, and the
 * private constructor blocks instances. get builds on list, and apagarLocalEstoque clears the
 * table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.LocalEstoque;

import java.util.ArrayList;

public class DBLocalEstoque {

	private DBLocalEstoque() {

	}
 
	/**
	 * The id is always written, even when it is 0, and CONFLICT_REPLACE replaces a row with the
	 * same key.
	 */
	public static long gravarLocalEstoque(LocalEstoque le) {
		ContentValues values = new ContentValues();
        values.put("ID_LOCAL_ESTOQUE", le.getID_LOCAL_ESTOQUE());
        values.put("DESCRICAO",        le.getDESCRICAO());
        values.put("BLOQ_FUNC",        le.getBLOQ_FUNC());
        
        return BancoDeDados.update("LOCAL_ESTOQUE", null, values, SQLiteDatabase.CONFLICT_REPLACE);		        
	}
	
    /**
     * Takes the first row of list. With codLocalEstoque of 0 or less no id filter applies, so it
     * returns whichever row the unordered query yields first, or null on an empty table.
     */
    public static LocalEstoque get(int codLocalEstoque) {
        ArrayList<LocalEstoque> lista = list(codLocalEstoque);
        if (lista.size()>0) {
            return lista.get(0);
        } else {
            return null;
        }
    }
    
    public static ArrayList<LocalEstoque> list(int codLocalEstoque) {
        ArrayList<LocalEstoque> lista = new ArrayList<LocalEstoque>(); 
        
        
        String filtroBase = "";        
        
        // A positive code adds an id filter; otherwise the WHERE is just 1=1 and all rows come
        // back.
        if (codLocalEstoque>0) {
            filtroBase = filtroBase + " 1=1 ";   
            filtroBase = filtroBase + " AND ID_LOCAL_ESTOQUE="+codLocalEstoque;
        } else {
            filtroBase = filtroBase + " 1=1 ";        
        }       
        
        String query = "SELECT * FROM LOCAL_ESTOQUE WHERE "+filtroBase;  
        Cursor cursor = BancoDeDados.query(query);
        
        // An empty cursor skips the loop but is still closed below.
        if (cursor!=null && cursor.getCount()>0) {
            boolean tenMoreItems = cursor.moveToFirst();
            
            tenMoreItems = cursor.moveToFirst();
     
            while (tenMoreItems) {
                LocalEstoque item = new LocalEstoque();
                item.setID_LOCAL_ESTOQUE(cursor.getInt(cursor.getColumnIndex("ID_LOCAL_ESTOQUE")));
                item.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                item.setBLOQ_FUNC(cursor.getString(cursor.getColumnIndex("BLOQ_FUNC")));

                     
                lista.add(item);
                tenMoreItems = cursor.moveToNext();
            }
        } 
        if (cursor != null)
            cursor.close();
        return lista;
    }    
    
    public static void apagarLocalEstoque() {
        BancoDeDados.execSQL("DELETE FROM LOCAL_ESTOQUE");
    }  
}
