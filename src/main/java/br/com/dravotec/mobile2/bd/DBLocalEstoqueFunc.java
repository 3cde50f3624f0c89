/*
 * Keeps the links between stock locations and employee codes in LOCAL_ESTOQUE_FUNC. Its static
 * methods write one link, list links by either key or both, and clear the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.LocalEstoqueFunc;

import java.util.ArrayList;
import java.util.List;

public class DBLocalEstoqueFunc {
	
	/**
	 * Holds the same DELETE text that apagar runs, kept as a public constant for callers that
	 * execute it themselves.
	 */
	public static String APAGAR_TABELA_LOCAL_ESTOQUE_FUNC=  "DELETE FROM LOCAL_ESTOQUE_FUNC";
	
    /**
     * Writes both keys with CONFLICT_REPLACE, so a link that clashes on a key replaces the stored
     * row.
     */
    public static long gravar(LocalEstoqueFunc lef) {
        ContentValues values = new ContentValues();        
        values.put("ID_LOCAL_ESTOQUE", lef.getID_LOCAL_ESTOQUE());
        values.put("COD_FUNC",         lef.getCOD_FUNC());        
        return BancoDeDados.update("LOCAL_ESTOQUE_FUNC", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    /*
     * Lista LOCAL_ESTOQUE_FUNC
     */
    public static List<LocalEstoqueFunc> list(int ID_LOCAL_ESTOQUE,String COD_FUNC) {
        List<LocalEstoqueFunc> lista = new  ArrayList<LocalEstoqueFunc>();
        Cursor cursor;
       
        String filtroBase = "";
        
        // Each filter is optional: an id of 0 or less and a null or empty COD_FUNC are both
        // ignored, so list(0, null) returns every link. Quotes in COD_FUNC are doubled so the
        // value stays inside the literal.
        if (ID_LOCAL_ESTOQUE>0) {
            filtroBase = filtroBase + " 1=1 ";
            filtroBase = filtroBase + " AND ID_LOCAL_ESTOQUE="+ID_LOCAL_ESTOQUE;            
        } else {
            filtroBase = filtroBase + " 1=1 ";
        }
              
        if (COD_FUNC!=null && (!COD_FUNC.isEmpty())) {            
            filtroBase = filtroBase + " AND COD_FUNC='"+COD_FUNC.replace("'", "''")+"'";                                
        }           
        
        String query = "SELECT * FROM LOCAL_ESTOQUE_FUNC WHERE "+filtroBase;        
        cursor = BancoDeDados.query(query);
        
        if (cursor != null) {
            for (boolean moreItems = cursor.moveToFirst();moreItems;moreItems = cursor.moveToNext()) {           
                // descobrir e criar o objeto de saida
                LocalEstoqueFunc item = new LocalEstoqueFunc();                
                item.setCOD_FUNC(cursor.getString(cursor.getColumnIndex("COD_FUNC")));                 
                item.setID_LOCAL_ESTOQUE(cursor.getInt(cursor.getColumnIndex("ID_LOCAL_ESTOQUE")));
                lista.add(item);
            }
            // Closed inside the null check, after the loop has read every row.
            cursor.close();
        }
        
        return lista;
    }    
    
    public static void apagar() {
    	BancoDeDados.execSQL("DELETE FROM LOCAL_ESTOQUE_FUNC");
    }
}
