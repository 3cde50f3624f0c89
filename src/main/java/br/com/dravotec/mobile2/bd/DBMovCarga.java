/*
 * Stores and reads rows of the MOV_CARGA table through the shared BancoDeDados helper. gravarMov
 * turns a MovCarga into column values and writes them in SQLite's replace-on-conflict mode.
 * getMovCarga builds a filtered query that left-joins each movement to its receivable, sale and
 * client, then maps every row back into a MovCarga with the joined fields attached.
 * deletarMovContRc removes rows matching optional filters. Dates go in and out as strings in the
 * database format through ValidacaoUtils, and filter text is put into the SQL inline with single
 * quotes doubled.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBMovCarga {
	
	public long gravarMov(MovCarga mov) {
		ContentValues cv = new ContentValues();
		// ID_MOV_CARGA is written only when the bean already has a positive ID. With 0 or less the
		// column is left out of the values entirely.
		if (mov.getID() > 0 )
			cv.put("ID_MOV_CARGA", mov.getID() );  
		cv.put("CD_CONT_RC", mov.getCD_CONT_RC() );
		cv.put("COD_FAT", mov.getCOD_FAT() );
		cv.put("TIPO_FAT", mov.getTIPO_FAT() );
		cv.put("DT_MOV", ValidacaoUtils.converterDateEmStringFormatoBanco (mov.getDT_MOV()) );
		cv.put("HISTORICO", mov.getHISTORICO() );
		cv.put("COD_FUNC", mov.getCOD_FUNC() );
		cv.put("VL_MOV", mov.getVL_MOV() );
		cv.put("ST_MOV", mov.getST_MOV() );
		cv.put("ENVIADO", mov.getENVIADO() );
		cv.put("DT_LANC", ValidacaoUtils.converterDateEmStringFormatoBanco (mov.getDT_LANC()) );
		cv.put("NR_MOV", mov.getNR_MOV() );
		cv.put("PORTADOR", mov.getPORTADOR() );
		cv.put("NR_AGENCIA", mov.getNR_AGENCIA() );
		cv.put("DS_TITULO", mov.getDS_TITULO() );
		cv.put("VL_CHEQUE", mov.getVL_CHEQUE() );
		cv.put("LG_CHEQUE", mov.getLG_CHEQUE() );
		cv.put("PORT_CHEQUE", mov.getPORT_CHEQUE() );
		cv.put("CPF_TITUL", mov.getCPF_TITUL() );
		cv.put("NR_CARGA", mov.getNR_CARGA() );
		cv.put("CODIGO", mov.getCODIGO() );
		cv.put("TRANSACAO", mov.getTRANSACAO() );
		cv.put("COD_BORD", mov.getCOD_BORD() );
		
		// CONFLICT_REPLACE makes a write that clashes with an existing row on a unique key replace
		// that row instead of failing.
		return BancoDeDados.update("MOV_CARGA", null, cv , SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * contRC and codBord must be non-null, since isEmpty is called on them. An empty string or an
	 * idVenda of 0 or less turns that filter off. Example: ("12", "", 0, false) yields WHERE 1=1
	 * AND MV.CD_CONT_RC='12'.
	 */
	public ArrayList<MovCarga> getMovCarga (String contRC, String codBord, int idVenda, boolean onlyNaoEnviados ){
		
		ArrayList<MovCarga> movs = new ArrayList<MovCarga>();
		// The constant " 1=1 " lets every optional filter be appended with a leading AND,
		// whichever ones are present.
		String where = " 1=1 ";
		if (!contRC.isEmpty()) {
			where += " AND MV.CD_CONT_RC='" + contRC.replace("'", "''") + "'";
		}
		if (!codBord.isEmpty()) {
			where += " AND MV.COD_BORD='" + codBord.replace("'", "''") + "'";
		}
		// VEN is reached only through left joins, so this filter drops movements with no matching
		// sale.
		if (idVenda > 0) {
			where += " AND VEN.ID_VENDA=" + idVenda;
		}
		
		// Unsent means ENVIADO is null or anything other than 'S'. ESCAPE makes '_' literal in the
		// LIKE, so "123_1" is excluded while "1231" is kept. Without the escape, '_' would match
		// any single character.
		if (onlyNaoEnviados) {
			where += " AND ( MV.ENVIADO IS NULL OR MV.ENVIADO!='S' )";
			// ignora registros cujo CD_CONT_RC contém '_'
			where += " AND MV.CD_CONT_RC NOT LIKE '%\\_%' ESCAPE '\\' ";
		}
		
		// Joined columns get VENDA_/CONTA_ aliases so they do not clash with MV.* columns such as
		// COD_BORD and CODIGO, which are read by name below. Movements with no matching account
		// still come back, with the joined columns null.
		String sql = " SELECT MV.*, "
				+ " CON.COD_PED as VENDA_COD_PED, VEN.COD_BORD as VENDA_COD_BORD, "
				+ " CON.PARCELAS AS CONTA_PARCELAS, CON.DATA_VENC AS CONTA_DATA_VENC, CON.DATA_FAT AS CONTA_DATA_FAT,"
				+ " CON.VALOR AS CONTA_VALOR, CON.CODIGO AS CONTA_CODIGO, CON.COD_EMP as CONTA_COD_EMP, "
				+ " CLI.COD_CLI, CLI.NOME_CLI, CLI.FANT_CLI "
				+ " FROM MOV_CARGA MV "
				+ "  LEFT OUTER JOIN CONTAS_RECEBER CON ON (CON.CD_CONT_RC= MV.CD_CONT_RC)  "
				+ "  LEFT OUTER JOIN VENDA_CAB VEN ON (VEN.CODIGO=CON.COD_PED)  "
				+ "  LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI=CON.COD_CLI)"
				+ "  WHERE " +where;
		Cursor mCursor = BancoDeDados.query(sql);
		if (mCursor != null) {
			
			for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
				MovCarga mov = new MovCarga();
				mov.setID(mCursor.getInt( mCursor.getColumnIndex("ID_MOV_CARGA")) );
				mov.setCD_CONT_RC(mCursor.getString( mCursor.getColumnIndex("CD_CONT_RC")) );
				mov.setCOD_FAT( mCursor.getString( mCursor.getColumnIndex("COD_FAT")) );
				mov.setTIPO_FAT(mCursor.getString( mCursor.getColumnIndex("TIPO_FAT")) );
				mov.setDT_MOV( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( mCursor.getString( mCursor.getColumnIndex("DT_MOV") ) ) );
				mov.setHISTORICO(mCursor.getString( mCursor.getColumnIndex("HISTORICO")) );
				mov.setCOD_FUNC(mCursor.getString( mCursor.getColumnIndex("COD_FUNC")) );
				mov.setVL_MOV(mCursor.getDouble( mCursor.getColumnIndex("VL_MOV")) );
				mov.setST_MOV(mCursor.getString( mCursor.getColumnIndex("ST_MOV")) );
				mov.setENVIADO( mCursor.getString( mCursor.getColumnIndex("ENVIADO")) );
				mov.setDT_LANC( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco (  mCursor.getString( mCursor.getColumnIndex("DT_LANC")) ) );
				mov.setNR_MOV(mCursor.getString( mCursor.getColumnIndex("NR_MOV")) );
				mov.setPORTADOR( mCursor.getString( mCursor.getColumnIndex("PORTADOR")) );
				mov.setNR_AGENCIA(mCursor.getString( mCursor.getColumnIndex("NR_AGENCIA")) );
				mov.setDS_TITULO( mCursor.getString( mCursor.getColumnIndex("DS_TITULO")) );
				mov.setVL_CHEQUE(mCursor.getDouble( mCursor.getColumnIndex("VL_CHEQUE")) );
				mov.setLG_CHEQUE(mCursor.getString( mCursor.getColumnIndex("LG_CHEQUE")) );
				mov.setPORT_CHEQUE(mCursor.getString( mCursor.getColumnIndex("PORT_CHEQUE")) );
				mov.setCPF_TITUL(mCursor.getString( mCursor.getColumnIndex("CPF_TITUL")) );
				mov.setNR_CARGA(mCursor.getString( mCursor.getColumnIndex("NR_CARGA")) );
				mov.setCODIGO(mCursor.getString( mCursor.getColumnIndex("CODIGO")) );
				mov.setTRANSACAO(mCursor.getString( mCursor.getColumnIndex("TRANSACAO")) );
				mov.setCOD_BORD(mCursor.getString( mCursor.getColumnIndex("COD_BORD")) );
				
				// These come from left joins and may be null. getString then returns null.
				mov.setVenda_cod_bord(mCursor.getString( mCursor.getColumnIndex("VENDA_COD_BORD")) );
				mov.setVenda_cod_ped(mCursor.getString( mCursor.getColumnIndex("VENDA_COD_PED")) );
				mov.setConta_parcelas(mCursor.getString( mCursor.getColumnIndex("CONTA_PARCELAS")) );
				
				// The account dates are converted only when present, so a missing account leaves
				// the bean's own default for these fields.
				if (! mCursor.isNull( mCursor.getColumnIndex("CONTA_DATA_VENC") ) )
					mov.setConta_data_venc( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( mCursor.getString( mCursor.getColumnIndex("CONTA_DATA_VENC") ) ) );
				
				if (! mCursor.isNull( mCursor.getColumnIndex("CONTA_DATA_FAT") ) )
					mov.setConta_data_fat( ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco( mCursor.getString( mCursor.getColumnIndex("CONTA_DATA_FAT") ) ) );
				
				// On a null column, Android's cursor getDouble and getInt give 0, so a movement
				// without an account gets a value of 0 and a company of 0.
				mov.setConta_valor( mCursor.getDouble( mCursor.getColumnIndex("CONTA_VALOR") ) );
				mov.setConta_cod_emp( mCursor.getInt( mCursor.getColumnIndex("CONTA_COD_EMP") ) );
				mov.setConta_codigo( mCursor.getString( mCursor.getColumnIndex("CONTA_CODIGO") ) );
				
				mov.setCli_cod_cli( mCursor.getString( mCursor.getColumnIndex("COD_CLI") ) );
				mov.setCli_fant_cli( mCursor.getString( mCursor.getColumnIndex("FANT_CLI") ) );
				mov.setCli_nome_cli( mCursor.getString( mCursor.getColumnIndex("NOME_CLI") ) );
				
				movs.add(mov);
			}
		}
		if (mCursor != null)
			mCursor.close();
		return movs;
	}
	
	/**
	 * Both filters are optional and neither may be null. With both empty the condition is just
	 * 1=1, and every MOV_CARGA row is deleted.
	 */
	public void deletarMovContRc (String transacao, String CD_CONT_RC){
		String where = " 1=1 ";
		if (!transacao.isEmpty()) {
			where += " AND TRANSACAO='" + transacao.replace("'", "''") + "'";
		}
		
		if (!CD_CONT_RC.isEmpty()) {
			where += " AND CD_CONT_RC='" + CD_CONT_RC.replace("'", "''") + "'";
		}
		
		BancoDeDados.delete("MOV_CARGA", where, null);
	}
	

}
