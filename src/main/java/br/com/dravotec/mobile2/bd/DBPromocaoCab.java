/*
 * Writes, reads and clears promotion headers in PROMOCAO_CAB. gravar stores every field, the id
 * included, with dates converted to database-format strings. getPromocaoCAB maps a header back by
 * id, parsing its dates without time. apagarPromocoes empties the headers and all the promotion
 * tables tied to them.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.PromocaoCAB;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class DBPromocaoCab {

	public long gravar (PromocaoCAB promocao) {
		
		ContentValues cv = new ContentValues();
		// The id is always written, so saving a header whose id is already stored replaces that
		// row under CONFLICT_REPLACE.
		cv.put("ID_PROMOCAO_CAB", promocao.getID_PROMOCAO_CAB() );
		cv.put("COD_EMP", promocao.getCOD_EMP() );
		cv.put("DATA_INICIO", ValidacaoUtils.converterDateEmStringFormatoBanco ( promocao.getDATA_INICIO() ) );
		cv.put("DATA_FIM", ValidacaoUtils.converterDateEmStringFormatoBanco ( promocao.getDATA_FIM() ) );
		cv.put("BLOQUEAR_DESCONTO", promocao.getBLOQUEAR_DESCONTO() );
		cv.put("BLOQUEAR_TIPO_FAT", promocao.getBLOQUEAR_TIPO_FAT() );
		cv.put("BLOQUEAR_COD_FORM", promocao.getBLOQUEAR_COD_FORM() );
		cv.put("BLOQUEAR_COD_GRUP", promocao.getBLOQUEAR_COD_GRUP() );
		cv.put("BLOQUEAR_COD_CID", promocao.getBLOQUEAR_COD_CID() );
		cv.put("BLOQUEAR_COD_VEN", promocao.getBLOQUEAR_COD_VEN() );
		cv.put("OBS", promocao.getOBS() );
		cv.put("TIPO", promocao.getTIPO() );
		cv.put("VENDA_CASADA", promocao.getVENDA_CASADA() );
		return BancoDeDados.update("PROMOCAO_CAB", null, cv, SQLiteDatabase.CONFLICT_REPLACE );
	}
	
	/**
	 * Returns null when no row has this id. If several rows matched, the loop would keep only the
	 * last one.
	 */
	public PromocaoCAB getPromocaoCAB(int idPromocaoCab){
		PromocaoCAB promo = null;
		Cursor mCursor = BancoDeDados.query("SELECT * FROM PROMOCAO_CAB WHERE ID_PROMOCAO_CAB="+idPromocaoCab);
		if (mCursor != null) {
			for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
				promo = new PromocaoCAB();
				promo.setID_PROMOCAO_CAB( mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_CAB")) );
				promo.setCOD_EMP( mCursor.getInt( mCursor.getColumnIndex("COD_EMP")) );
				promo.setOBS( mCursor.getString( mCursor.getColumnIndex("OBS")) );
				promo.setTIPO( mCursor.getString( mCursor.getColumnIndex("TIPO")) );
				promo.setVENDA_CASADA( mCursor.getString( mCursor.getColumnIndex("VENDA_CASADA")) );
				promo.setBLOQUEAR_DESCONTO( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_DESCONTO")) );
				promo.setBLOQUEAR_TIPO_FAT( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_TIPO_FAT")) );
				promo.setBLOQUEAR_COD_FORM( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_COD_FORM")) );
				promo.setBLOQUEAR_COD_GRUP( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_COD_GRUP")) );
				promo.setBLOQUEAR_COD_CID( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_COD_CID")) );
				promo.setBLOQUEAR_COD_VEN( mCursor.getString( mCursor.getColumnIndex("BLOQUEAR_COD_VEN")) );
				
				promo.setDATA_INICIO( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( mCursor.getString( mCursor.getColumnIndex("DATA_INICIO") ) ) );
				promo.setDATA_FIM( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( mCursor.getString( mCursor.getColumnIndex("DATA_FIM") ) ) );
			}
		}
		if (mCursor != null)
			mCursor.close();
		return promo;
	}
	
	/**
	 * Items and restriction rows are deleted before the headers they point to through
	 * ID_PROMOCAO_CAB. This way no step leaves child rows that refer to an already removed header.
	 * Each DELETE runs as its own statement.
	 */
	public void apagarPromocoes(){
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_TP WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_FP WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_GRP WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_CID WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_VEN WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_ITN WHERE 1=1" );
		BancoDeDados.execSQL( "DELETE FROM PROMOCAO_CAB WHERE 1=1" );
	}
}
