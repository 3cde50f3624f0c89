/*
 * Finds promotions that apply to a sale or product context. The two shorter getPromocoes overloads
 * fill defaults and call the nine-argument version. That version builds a WHERE clause from
 * optional filters, joins only the restriction tables those filters need, and returns header/item
 * id pairs. getPromocao reads one promotion item used in a sale, together with the quantity sold
 * across linked items. promocoesNaVenda lists the distinct promotion headers found in a sale's
 * items. The company filter always comes from the Global singleton.
 */
package br.com.dravotec.mobile2.bd;

import android.database.Cursor;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class DBPromocao {
	
	public ArrayList<Promocao> getPromocoes(Venda venda, int idPromocaoCab ){
		// Takes billing type, payment form, client group, city and seller from the sale. It passes
		// an empty product and 0 for item and combo, which switches those filters off.
		return getPromocoes("", venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(), 0, venda.getClienteCodCid(), venda.getCOD_VEN(), 0, idPromocaoCab);
	}
	
	public ArrayList<Promocao> getPromocoes(String codProd, String tipoFat, String codForm,
											String codGrup, int idPromocaoItn, String codCid, String codVen, int idCombo ){
		// An idPromocaoCab of 0 disables the header filter.
		return getPromocoes(codProd, tipoFat, codForm, codGrup, idPromocaoItn, codCid, codVen, idCombo, 0);
	}
	
	public ArrayList<Promocao> getPromocoes(String codProd, String tipoFat, String codForm,
 											String codGrup, int idPromocaoItn, String codCid, String codVen, int idCombo, int idPromocaoCab ){
		
		ArrayList<Promocao> promocoes = new ArrayList<Promocao>(); 
		
		String where = " 1=1 ";
		where += "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();
		
		// DATA_FIM is compared as a string, so promotions expire in date order only as far as the
		// format from converterDateEmStringFormatoBanco sorts that way.
		String agora = ValidacaoUtils.converterDateEmStringFormatoBanco( new Date());
		where += "   AND CAB.DATA_FIM >= '" + agora + "' ";
		where += "   AND ITN.SITUACAO != 'I' ";
		
		if (codProd != null && !codProd.isEmpty()) {
			where += " AND ITN.COD_PROD = '" + codProd.replace("'", "''") + "'";
		}
		if (idPromocaoItn > 0) {
			where += " AND ITN.ID_PROMOCAO_ITN = '" + idPromocaoItn + "'";
		}
		if (idPromocaoCab > 0) {
			where += " AND ITN.ID_PROMOCAO_CAB = '" + idPromocaoCab + "'";
		}
		
		if (idCombo > 0) {
			where += " AND ITN.ID_COMBO = " + idCombo + "";
		}
		
		boolean IS_TP = false;
		// A header passes a restriction when its BLOQUEAR_ flag is 'N' or one of its rows in that
		// restriction table matches. Example: with tipoFat "A" and a header flagged 'S' with
		// PROMOCAO_TP rows 'A' and 'B', the 'A' row matches. IS_TP records that the TP alias is
		// now used.
		if (tipoFat != null && !tipoFat.isEmpty()) {
			where += " AND (CAB.BLOQUEAR_TIPO_FAT = 'N' OR TP.TIPO_FAT = '" + tipoFat.replace("'", "''") + "'  ) ";
			IS_TP = true;
		}
		
		boolean IS_FP = false;
		if (codForm != null && !codForm.isEmpty()) {
			where += " AND (CAB.BLOQUEAR_COD_FORM = 'N' OR FP.COD_FORM = '" + codForm.replace("'", "''") + "'  ) ";
			IS_FP = true;
		}
		
		boolean IS_GRP = false;
		if (codGrup != null && !codGrup.isEmpty()) {
			where += " AND (CAB.BLOQUEAR_COD_GRUP = 'N' OR GRP.COD_GRUP = '" + codGrup.replace("'", "''") + "' ) ";
			IS_GRP = true;
		}
		
		boolean IS_CID = false;
		if (codCid != null && !codCid.isEmpty()) {
			where += " AND (CAB.BLOQUEAR_COD_CID = 'N' OR CID.COD_CID = '" + codCid.replace("'", "''") + "' ) ";
			IS_CID = true;
		}
		
		boolean IS_VEN = false;
		if (codVen != null && !codVen.isEmpty()) {
			where += " AND (CAB.BLOQUEAR_COD_VEN = 'N' OR VEN.COD_VEN = '" + codVen.replace("'", "''") + "' ) ";
			IS_VEN = true;
		}
		
		String sql = "SELECT CAB.ID_PROMOCAO_CAB, ITN.ID_PROMOCAO_ITN "
					+ " FROM PROMOCAO_CAB CAB  "
					+ "  LEFT OUTER JOIN PROMOCAO_ITN ITN ON (ITN.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		// A join is added only when its alias appears in the WHERE clause. A filter without its
		// join would reference an unknown alias, and a join without its filter would only multiply
		// rows.
		if (IS_TP) {
			sql +=  "   LEFT OUTER JOIN PROMOCAO_TP TP ON (TP.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		} 
		if (IS_FP) {
			sql += "   LEFT OUTER JOIN PROMOCAO_FP FP ON (FP.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		} 
		if (IS_GRP) {
			sql += "   LEFT OUTER JOIN PROMOCAO_GRP GRP ON (GRP.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		} 
		if (IS_CID) {
			sql += "   LEFT OUTER JOIN PROMOCAO_CID CID ON (CID.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		} 
		if (IS_VEN) {
			sql += "   LEFT OUTER JOIN PROMOCAO_VEN VEN ON (VEN.ID_PROMOCAO_CAB = CAB.ID_PROMOCAO_CAB) ";
		} 
		// Restriction joins can produce several rows per item, and GROUP BY collapses them to one
		// row per header/item pair.
		sql += " WHERE "+where 
			+ " GROUP BY CAB.ID_PROMOCAO_CAB, ITN.ID_PROMOCAO_ITN ";
		
		Cursor mCursor = BancoDeDados.query(sql);
		if (mCursor != null) {
			for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
				Promocao pro = new Promocao();
				pro.setID_PROMOCAO_CAB( mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_CAB")) );
				pro.setID_PROMOCAO_ITN( mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_ITN")) );
				promocoes.add(pro);
			}
		}
		if (mCursor != null)
			mCursor.close();
		return promocoes;
	}
	
	/**
	 * Returns null when the sale has no 'V' row for this promotion item. QTD_ATUAL sums the
	 * quantities of the sale's 'V' rows that belong to this item or to another item of the same
	 * header sharing a positive ID_LINK. COMBO rows match on combo id and PRODUTO rows on product
	 * code. Only the first grouped row is read.
	 */
	public Promocao getPromocao(int idVenda , int idPromocaoItn){
		
		String sql = "SELECT VI.*, PI.ID_LINK, PC.ID_PROMOCAO_CAB, SUM(VI2.QTD) AS QTD_ATUAL "
						+" FROM VW_COMBO_PROD VI "
						+"   LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN) "
						+"   LEFT OUTER JOIN PROMOCAO_CAB PC ON (PC.ID_PROMOCAO_CAB=PI.ID_PROMOCAO_CAB) "

							+"     LEFT OUTER JOIN PROMOCAO_ITN PI2 ON (PI2.ID_PROMOCAO_CAB=PC.ID_PROMOCAO_CAB "
							+"                        AND (PI2.ID_PROMOCAO_ITN=PI.ID_PROMOCAO_ITN OR (PI2.ID_LINK > 0 AND PI2.ID_LINK = PI.ID_LINK)) ) "
							+"       LEFT OUTER JOIN VW_COMBO_PROD VI2 ON (VI2.ID_VENDA=VI.ID_VENDA AND VI2.TIPO_ITN=VI.TIPO_ITN "
							+"    AND  ((VI2.TIPO='COMBO' AND VI2.ID_COMBO=PI2.ID_COMBO) OR (VI2.TIPO='PRODUTO' AND VI2.COD_PROD=PI2.COD_PROD) )) "
							
						+"  WHERE VI.ID_VENDA="+ idVenda
						+" AND VI.ID_PROMOCAO_ITN="+ idPromocaoItn
						+" AND VI.TIPO_ITN='V' "
						+" GROUP BY VI.ID_VENDA, VI.TIPO, VI.CODIGO, VI.ID_PROMOCAO_ITN";
		
		Cursor mCursor = BancoDeDados.query(sql);
		// The finally block closes the cursor on both the early return and the fall-through to
		// null.
		try {
			if (mCursor != null && mCursor.getCount() > 0 ) {
				mCursor.moveToFirst();
				Promocao pro = new Promocao();
				pro.setID_PROMOCAO_CAB(mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_CAB") ) );
				pro.setID_PROMOCAO_ITN(mCursor.getInt( mCursor.getColumnIndex("ID_PROMOCAO_ITN") ) );
				pro.setQTD_ATUAL( mCursor.getInt( mCursor.getColumnIndex("QTD_ATUAL") ) );
				return pro;
			}
		} finally{
			if (mCursor != null) {
				mCursor.close();
			}
		} 
		return null;
	}
	
	
	/**
	 * Collects the distinct promotion headers among the sale's 'V' items that point to a promotion
	 * item. If the promotion item row is missing, the header column is null and getInt reads it as
	 * 0.
	 */
	public static ArrayList<Integer> promocoesNaVenda(int idVenda) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		String query = "SELECT PI.ID_PROMOCAO_CAB  "+
						" FROM VENDA_ITN VI  "+
						"  LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN) "+
						" WHERE VI.ID_VENDA="+ idVenda +
						"    AND VI.ID_PROMOCAO_ITN > 0 "+
						"   AND VI.TIPO ='V'";
						query += " GROUP BY PI.ID_PROMOCAO_CAB ";
		
		Cursor mCursor = BancoDeDados.query(query);
		if (mCursor != null && mCursor.getCount() > 0 ) {
			mCursor.moveToFirst();
			for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
				list.add( mCursor.getInt(0) );
			}
		}
		if (mCursor != null)
			mCursor.close();
		return list;
	}
}
