/*
 * Reads and writes load headers in the CARGA table, looked up by COD_BORD, and attaches each
 * header's items from DBCargaItens when it is loaded.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Carga;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DBCarga{
	
	/**
	 * Inserts with CONFLICT_REPLACE. ID_CARGA is sent only when positive, and TIPO and STATUS only
	 * when non-null, so those columns are never written from unset bean fields.
	 */
	public long gravarCarga(Carga c){
		ContentValues dados = new ContentValues();
		
		if(c.getID() >0){
			dados.put("ID_CARGA", c.getID() );
		}
		dados.put("COD_BORD", c.getCOD_BORD() );
		dados.put("COD_EMP", c.getCOD_EMP() );
		dados.put("COD_VEND", c.getCOD_VEND() );
		dados.put("NOME_RESP",c.getNOME_RESP() );
		dados.put("OBS1",c.getOBS1() );
		dados.put("OBS2",c.getOBS2() );
		dados.put("OBS3",c.getOBS3() );
		dados.put("DATA", ValidacaoUtils.converterDateEmStringFormatoBanco(c.getDATA()) );
		if(c.getTIPO()!=null){
			dados.put("TIPO",c.getTIPO() );
		}
		if(c.getSTATUS()!=null){
			dados.put("STATUS",c.getSTATUS() );
		}

		return  BancoDeDados.update("CARGA", null, dados, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Returns null when no CARGA row has this COD_BORD; if several do, the loop keeps the last one
	 * read. Each loaded header also gets its items from DBCargaItens.getCargaItens, called with an
	 * empty second argument.
	 */
	public Carga getCarga(String codBordero){
		Carga c = null;
		
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DAY_OF_MONTH, -2);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dataRetroceder2Dias = sdf.format(cal.getTime());
		
		String SQL = " SELECT * FROM CARGA C  "
			+" WHERE C.COD_BORD="+ValidacaoUtils.adicionarAspasSimples(codBordero)+" ";
		
		Cursor cursor = BancoDeDados.query(SQL);
		
		if(cursor!=null){
			boolean hasItems = cursor.moveToFirst();
			while(hasItems){
				c = new Carga();
				
				int coluna = cursor.getColumnIndex("ID_CARGA");
				c.setID( cursor.getInt(coluna) );
				
				coluna = cursor.getColumnIndex("COD_BORD");
				c.setCOD_BORD( cursor.getString(coluna) );

				coluna = cursor.getColumnIndex("COD_EMP");
				c.setCOD_EMP( cursor.getInt(coluna) );
				
				coluna = cursor.getColumnIndex("NOME_RESP");
				c.setNOME_RESP( cursor.getString(coluna) );
				
				coluna = cursor.getColumnIndex("OBS1");
				c.setOBS1( cursor.getString(coluna) );
				
				coluna = cursor.getColumnIndex("OBS2");
				c.setOBS2( cursor.getString(coluna) );
				
				coluna = cursor.getColumnIndex("OBS3");
				c.setOBS3( cursor.getString(coluna) );
				
				coluna = cursor.getColumnIndex("DATA");
				c.setDATA( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( cursor.getString(coluna)) );
				
				coluna = cursor.getColumnIndex("TIPO");
				c.setTIPO( cursor.getString(coluna) );
				
				coluna = cursor.getColumnIndex("STATUS");
				c.setSTATUS(cursor.getString(coluna));
				
				DBCargaItens itens = new DBCargaItens();
				c.setItens(itens.getCargaItens(c.getCOD_BORD(),""));
				
				hasItems = cursor.moveToNext();
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		return c;
	}
	
	/**
	 * Apaga todas as cargas e seus itens
	 */
	public void deletarCargas(){
		// The items are removed before the headers they belong to.
		BancoDeDados.delete("CARGA_ITN", " 1=1", null);
		BancoDeDados.delete("CARGA", " 1=1", null);
	}

}
