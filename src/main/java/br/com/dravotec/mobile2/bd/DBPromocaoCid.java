/*
 * Stores and lists the city restrictions of a promotion header, the PROMOCAO_CID rows that
 * DBPromocao joins when it filters by city.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoCid;

import java.util.ArrayList;

public class DBPromocaoCid {

	/**
	 * Writes all three columns, the row id included, so a row with an existing id is replaced
	 * under CONFLICT_REPLACE.
	 */
	public long gravar(PromocaoCid promocao) {
		
		ContentValues cv = new ContentValues();
		cv.put("ID_PROMOCAO_CID", promocao.getID_PROMOCAO_CID() );
		cv.put("ID_PROMOCAO_CAB", promocao.getID_PROMOCAO_CAB() );
		cv.put("COD_CID", promocao.getCOD_CID() );
		return BancoDeDados.update("PROMOCAO_CID", null, cv, SQLiteDatabase.CONFLICT_REPLACE );
	}
	
	/**
	 * Returns every city row for the header, in cursor order. The list is empty when there are
	 * none or when the query yields no cursor.
	 */
	public static ArrayList<PromocaoCid> getPromocaoCid(int idPromocaoCab){
		
		ArrayList<PromocaoCid> promocoes = new ArrayList<PromocaoCid>(); 
		Cursor mCursor = BancoDeDados.query( " SELECT * FROM PROMOCAO_CID WHERE ID_PROMOCAO_CAB="+idPromocaoCab );
		if (mCursor != null) {
			for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
				PromocaoCid pro = new PromocaoCid();
				pro.setID_PROMOCAO_CID( mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_CID")) );
				pro.setID_PROMOCAO_CAB( mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_CAB")) );
				pro.setCOD_CID( mCursor.getString( mCursor.getColumnIndex("COD_CID")) );
				promocoes.add(pro);
			}
		}
		if (mCursor != null)
			mCursor.close();
		return promocoes;
	}
	
	
	
}
