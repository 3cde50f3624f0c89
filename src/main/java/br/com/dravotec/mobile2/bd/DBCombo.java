/*
 * Saves and reads combo rows in the local COMBO table through BancoDeDados. gravarCombo writes one
 * combo with replace-on-conflict. The read methods all funnel into getCombosBase, which appends
 * only the filters its caller sets and joins COMBO_VEN, limited to the logged-in user, and
 * COMBO_ITN. It then maps one row per combo into a Combo and calls carregarItens on each one.
 * Global must already hold the company and the user before any read, since both shape the query.
 * Two more helpers read a combo's quantity in a sale and list the combos already sold to a client.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class DBCombo {

	/**
	 * SQL text that removes every COMBO row, the same effect as deletarCombos.
	 */
	public static String APAGAR_TABELA_COMBO = "DELETE FROM COMBO";
	
	/**
	 * Dates are stored as database-format strings with time. CONFLICT_REPLACE makes a row that
	 * clashes with an existing key replace it instead of failing the insert.
	 */
	public static long gravarCombo(Combo combo) {

        ContentValues registro = new ContentValues();
        registro.put("ID_COMBO"				, combo.getID_COMBO());
        registro.put("DESCRICAO"			, combo.getDESCRICAO());
        registro.put("STATUS"				, combo.getSTATUS());
        registro.put("COD_FUNC"				, combo.getCOD_FUNC());
        registro.put("DATA_CADASTRO"		, ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(combo.getDATA_CADASTRO()));
        registro.put("DATA_SINCRONIZACAO"	, ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(combo.getDATA_SINCRONIZACAO()));
        registro.put("IMAGEM"				, combo.getIMAGEM());
        registro.put("TIPO"					, combo.getTIPO());
        registro.put("COD_EMP"				, combo.getCOD_EMP());
        registro.put("USAR_VERBA"			, combo.getUSAR_VERBA());
        registro.put("DATA_CADASTRO"		, ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(combo.getDATA_CADASTRO()));
        registro.put("DATA_INICIAL"			, ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(combo.getDATA_INICIAL()));
        registro.put("DATA_FINAL"			, ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(combo.getDATA_FINAL()));
        registro.put("BLOQ_VEN"				, combo.getBLOQ_VEN());
        return BancoDeDados.update("COMBO", null, registro, SQLiteDatabase.CONFLICT_REPLACE);

    }
	
	/**
	 * Passes the user's code as cod_ven so that blocked combos are dropped unless this user is
	 * linked to them. With no id, only active combos are returned.
	 */
	public static ArrayList<Combo> getCombos(Date data){
		return getCombosBase(0, data, 0, null, Global.getGlobal().getUsuario().getCOD_FUNC());
	}
	
	/**
	 * An empty cod_ven skips the vendor filter, and id > 0 skips the STATUS filter, so an inactive
	 * combo is still found; an empty result gives null.
	 */
	public static Combo getCombo(int id){
		ArrayList<Combo> combos = getCombosBase(id, null, 0, null, "");
		return combos.size() > 0 ? combos.get(0) : null;
	}
	
	/**
	 * Finds the combo that owns the given item; GROUP BY C.ID_COMBO leaves at most one row.
	 */
	public static Combo getComboByItn(int id_combo_itn){
		ArrayList<Combo> combos = getCombosBase(0, null, id_combo_itn, null, "");
		return combos.size() > 0 ? combos.get(0) : null;
	}
	
	/**
	 * Collects the distinct combo ids used by the sale's items, then loads those combos; because
	 * no id or item id is passed, inactive combos are left out.
	 */
	public static ArrayList<Combo> getCombosVenda(int id_venda){
		
		ArrayList<Integer> ids_combos 	= new ArrayList<Integer>();
		// The LEFT JOIN plus IS NOT NULL keeps only sale items that point at an existing combo
		// item.
		Cursor cursor					= BancoDeDados.query("SELECT CI.ID_COMBO "
				+ " FROM VENDA_ITN VI "
				+ "   LEFT OUTER JOIN COMBO_ITN CI ON (VI.ID_COMBO_ITN=CI.ID_COMBO_ITN) "
				+ " WHERE VI.ID_VENDA="+id_venda+" AND CI.ID_COMBO IS NOT NULL"
				+ " GROUP BY CI.ID_COMBO");

		if (cursor.getCount() > 0) {
			
			for (boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext()) {
				ids_combos.add(cursor.getInt(cursor.getColumnIndex("ID_COMBO")));
			}
			
		}
		
		cursor.close();
		
		return getCombosBase(0, null, 0, ids_combos, "");
		
	}
	
	public static long deletarCombos(){
		// The always-true condition "1 = 1" deletes every row.
		return BancoDeDados.delete("COMBO", "1 = 1", null);
	}
	
	
	/**
	 * Each filter is added only when its argument is set: id_combo > 0, data not null,
	 * id_combo_itn > 0, ids_combos not null, cod_ven not empty. The company filter depends on
	 * Global alone.
	 */
	private static ArrayList<Combo> getCombosBase(int id_combo, Date data, int id_combo_itn, ArrayList<Integer> ids_combos, String cod_ven) {
		
		
		String where = " 1=1  ";
		
		if(id_combo > 0){
			where += " AND C.ID_COMBO="+id_combo;
		}
		
		// Compares the date alone with date() of both stored bounds; BETWEEN includes both ends,
		// so a combo is valid on its first and last day.
		if(data != null){
			where 		+= " AND '"+ValidacaoUtils.converterDateEmStringFormatoBanco(data)+"' BETWEEN date(C.DATA_INICIAL) AND date(C.DATA_FINAL)  ";
		}
		
		if(id_combo_itn > 0){
			
			where 		+= " AND I.ID_COMBO_ITN="+id_combo_itn;
		}
		
		// When the company's FILTRAR_PRODUTO is "S", only combos of that company's COD_EMP are
		// kept.
		if(Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S")){
			
			where += " AND C.COD_EMP="+Global.getGlobal().getEmpresa().getCOD_EMP();
		} 
		
		// Without a specific combo or item, only active combos are listed
		if(id_combo == 0 && id_combo_itn == 0 ){
			where += " AND C.STATUS='1'";
		}
		
		
		if(ids_combos != null){
			// The leading "0" keeps the IN list valid when the list is empty. For example, ids [3,
			// 7] give IN (0,3,7), and an empty list gives IN (0).
			String ids 	= "0";
			for (int id : ids_combos) {
				ids += ","+id;
			}
			
			where += " AND C.ID_COMBO IN ("+ids+")";
		}
		
		// cod_ven only switches this filter on; the value compared is the current user's COD_FUNC.
		// A null BLOQ_VEN counts as 'N'. V is joined only for this user, so V.COD_VEN matches only
		// when the user is linked to the combo.
		if (cod_ven != null && !cod_ven.isEmpty()) {
			where += " AND ( COALESCE(C.BLOQ_VEN, 'N') = 'N' OR V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' )";
		}
		
		
		ArrayList<Combo> combos = new ArrayList<Combo>();
		
		// Several items or vendor links yield several joined rows per combo; GROUP BY C.ID_COMBO
		// folds them into one. Results are ordered by DESCRICAO.
		Cursor ca = BancoDeDados.query("SELECT C.* FROM COMBO C "
				+ " LEFT OUTER JOIN COMBO_VEN V ON (V.ID_COMBO=C.ID_COMBO AND V.COD_VEN = '"+Global.getGlobal().getUsuario().getCOD_FUNC()+"') "
				+ " LEFT OUTER JOIN COMBO_ITN I ON (I.ID_COMBO=C.ID_COMBO) "
				+ " WHERE "+where
				+ " GROUP BY C.ID_COMBO "
				+ " ORDER BY C.DESCRICAO");

		if (ca != null) {
			for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
				Combo combo = new Combo();
				
				combo.setID_COMBO			( ca.getInt(ca.getColumnIndex("ID_COMBO")));
				combo.setDESCRICAO			( ca.getString(ca.getColumnIndex("DESCRICAO")));
				combo.setSTATUS				( ca.getString(ca.getColumnIndex("STATUS")));
				combo.setCOD_FUNC			( ca.getString(ca.getColumnIndex("COD_FUNC")));
				combo.setTIPO				( ca.getString(ca.getColumnIndex("TIPO")));
				combo.setCOD_EMP			( ca.getInt(ca.getColumnIndex("COD_EMP")));
				combo.setUSAR_VERBA			( ca.getString(ca.getColumnIndex("USAR_VERBA")));
				combo.setIMAGEM				( ca.getString(ca.getColumnIndex("IMAGEM")));
				combo.setDATA_CADASTRO		( ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(ca.getString(ca.getColumnIndex("DATA_CADASTRO"))));
				combo.setDATA_SINCRONIZACAO	( ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(ca.getString(ca.getColumnIndex("DATA_SINCRONIZACAO"))));
				combo.setDATA_INICIAL		( ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(ca.getString(ca.getColumnIndex("DATA_INICIAL"))));
				combo.setDATA_FINAL			( ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(ca.getString(ca.getColumnIndex("DATA_FINAL"))));
				combo.setBLOQ_VEN			( ca.getString(ca.getColumnIndex("BLOQ_VEN")));
				
				combo.carregarItens();

				combos.add(combo);
			}

		}
		if (ca != null)
			ca.close();

		return combos;
	}
	
	
	
	/**
	 * Returns 0 when the view has no row for this combo, sale and item type, and COALESCE turns a
	 * null QTD into 0. A null tipo becomes the text "null" through String.valueOf, and single
	 * quotes are doubled.
	 */
	public static double getQtdNaVenda(int id_combo, int id_venda, String tipo){
		double 	qtd 	= 0;
		Cursor	cursor	= BancoDeDados.query(" select COALESCE(QTD,0) AS QTD FROM VW_COMBO_PROD WHERE ID_COMBO="+ id_combo + " AND ID_VENDA="+ id_venda + " AND TIPO_ITN='" + String.valueOf(tipo).replace("'", "''") +"' ");
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			qtd = cursor.getDouble(0);
		}
		
		cursor.close();
		
		return qtd;
	}
	
	/**
	 * Returns an empty list for a null or empty client code.
	 */
	public static ArrayList<Integer> combosJaVendidosCliente(String cod_cli){
		ArrayList<Integer> cods_prod = new ArrayList<Integer>();
		
		
		if( cod_cli != null && !cod_cli.isEmpty()){
			// Skips PENDENTE sales and items of extinct products; a null, empty or 'N' EXTINTO
			// counts as not extinct, as does an item with no matching product.
			String where = "CAB.STATUS != 'PENDENTE' AND CAB.COD_CLI='"+cod_cli.replace("'", "''")+"' "
					+ " AND (PRD.EXTINTO IS NULL OR PRD.EXTINTO='' OR PRD.EXTINTO='N') AND ITN.ID_COMBO > 0";
			
			Cursor ca = BancoDeDados.query(" SELECT DISTINCT(ITN.ID_COMBO) "
					+ " FROM VENDA_CAB CAB "
					+ "   LEFT OUTER JOIN VENDA_ITN ITN ON(ITN.ID_VENDA=CAB.ID_VENDA) "
					+ "  LEFT OUTER JOIN PRODUTOS PRD ON(PRD.COD_PROD=ITN.COD_PROD) "
					+ " WHERE "+where
					+ " GROUP BY ITN.ID_COMBO ");
			
			
			if (ca != null && ca.getCount() > 0) {
				for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
					cods_prod.add(ca.getInt(ca.getColumnIndex("ID_COMBO")));
				}
			}
			
			if (ca != null)
				ca.close();
			
		}
		
		
		return cods_prod;
	}
}
