/*
 * Saves attachment records in the ANEXO table and lists them with optional filters on code,
 * client, a sale's client and sync state. get reuses list for a single code, and apagar deletes by
 * ID, by client or by both.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBAnexo {
	public static long gravar(Anexo anexo) {
		ContentValues values = new ContentValues();
		values.put("CODIGO", anexo.getCODIGO());
		values.put("ID_ANEXO", anexo.getID_ANEXO());
		values.put("DESCRICAO", anexo.getDESCRICAO());
		values.put("NOME_ARQ", anexo.getNOME_ARQ());
		values.put("NOME_ARQ_ANDROID", anexo.getNOME_ARQ_ANDROID());
		values.put("COD_CLI",anexo.getCOD_CLI());
		values.put("COD_FORN",anexo.getCOD_FORN());
		values.put("COD_FUNC",anexo.getCOD_FUNC());
		values.put("NOME_FUNC",anexo.getNOME_FUNC());
		values.put("SINCRONIZADO",anexo.getSINCRONIZADO());
		// The registration date is stored as text with its time through ValidacaoUtils; list
		// parses it back with the matching method.
		values.put("DT_CADASTRO",ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(anexo.getDT_CADASTRO()));		
		return BancoDeDados.update("ANEXO", null, values,SQLiteDatabase.CONFLICT_REPLACE);	
	}
	
	/**
	 * Returns null unless exactly one row has the code. An empty or null code lists the whole
	 * table, so a record comes back only if the table holds one row.
	 */
	public static Anexo get(String codigo) {
		Anexo anexo = null;
		ArrayList<Anexo> anexos = list(codigo, "", 0,false);
		
		if (anexos.size() == 1)
			anexo = anexos.get(0);
		
		return anexo;
	}
	
	public static ArrayList<Anexo> list(String codigo, String codCli, int id_venda,boolean naoSincronizado) {
		ArrayList<Anexo> Anexos = new ArrayList<Anexo>();		
		
		String condicao = " 1=1 ";
		if (codigo != null && !codigo.isEmpty())
			condicao+= " AND CODIGO="+DatabaseUtils.sqlEscapeString(codigo);
		
		if (codCli != null && !codCli.isEmpty())
			condicao+= " AND COD_CLI="+DatabaseUtils.sqlEscapeString(codCli);
		
		// The sale is looked up only to get its client code. When no sale has that ID, no
		// condition is added and the list is not narrowed by the sale.
		if (id_venda > 0) {
			DBVenda db = new DBVenda();
			ArrayList<Venda> vendas = db.getVenda(id_venda);
			if (vendas.size() > 0)
				condicao += " AND COD_CLI=" + DatabaseUtils.sqlEscapeString(String.valueOf(vendas.get(0).getCOD_CLI())) + " ";			
		}		
		String sql = "SELECT * FROM ANEXO WHERE " + (naoSincronizado ? condicao+ " AND SINCRONIZADO='N'":condicao);
		// Rows with a null ID_ANEXO sort as 99999999 and so come first, then the rest by
		// descending ID: IDs null, 3 and 7 come back as null, 7, 3.
		sql+=" ORDER BY COALESCE(ID_ANEXO,99999999) DESC";

		Cursor cursor = BancoDeDados.query(sql);
		
		if (cursor != null) { 
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) { 
				Anexo anexo = new Anexo();
				
				anexo.setCODIGO(cursor.getString(cursor.getColumnIndex("CODIGO"))); 
				anexo.setID_ANEXO(cursor.getInt(cursor.getColumnIndex("ID_ANEXO")));
				anexo.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
				anexo.setNOME_ARQ(cursor.getString(cursor.getColumnIndex("NOME_ARQ")));
				anexo.setNOME_ARQ_ANDROID(cursor.getString(cursor.getColumnIndex("NOME_ARQ_ANDROID")));
				anexo.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));
				anexo.setCOD_FORN(cursor.getString(cursor.getColumnIndex("COD_FORN")));
				anexo.setCOD_FUNC(cursor.getString(cursor.getColumnIndex("COD_FUNC")));
				anexo.setNOME_FUNC(cursor.getString(cursor.getColumnIndex("NOME_FUNC")));
				anexo.setSINCRONIZADO(cursor.getString(cursor.getColumnIndex("SINCRONIZADO")));
				anexo.setDT_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DT_CADASTRO"))));				
				Anexos.add(anexo); 
			}		
		}
		if (cursor != null)
			cursor.close();

		return Anexos;
	}
	
	/**
	 * Filters add up with AND. apagar(0, null) deletes every row, while apagar(5, "12") deletes
	 * only ID 5 of client '12'.
	 */
	public static void apagar(int id_anexo, String cod_cli){
		String sql ="1=1";		
		
		if (id_anexo > 0)
			sql += " AND ID_ANEXO > 0 AND ID_ANEXO="+id_anexo;
		
		if (cod_cli != null && !cod_cli.isEmpty())
			sql += " AND COD_CLI="+DatabaseUtils.sqlEscapeString(cod_cli);
		
		BancoDeDados.execSQL("DELETE FROM ANEXO WHERE "+ sql);
	}

}
