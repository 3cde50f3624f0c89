/*
 * Manages the products attached to volume discounts in DESCONTO_VOLUME_PROD. Saving and clearing
 * go straight to BancoDeDados. The query joins each discount product to its PRODUTOS description
 * and to the items of one sale, and sums how many units of that product the sale holds.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.Global;

import java.util.ArrayList;

public class DBDescontoVolumeProd {

	public static long gravarDescontoVolumeProd(DescontoVolumeProd descontoVolumeProd) {

		ContentValues valores = new ContentValues();
		valores.put("ID_DESCONTO_VOLUME", descontoVolumeProd.getID_DESCONTO_VOLUME());
		valores.put("COD_PROD", descontoVolumeProd.getCOD_PROD());

		String tabela = "DESCONTO_VOLUME_PROD";
		return BancoDeDados.update(tabela, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static ArrayList<DescontoVolumeProd> getDescontoVolumeProds(int ID_DESCONTO_VOLUME, int ID_VENDA, final String tipo_proc) {

		ArrayList<DescontoVolumeProd> lista = new ArrayList<DescontoVolumeProd>();

		// aspas simples duplicadas para o literal SQL
		String tipoEscapado = tipo_proc == null ? null : tipo_proc.replace("'", "''");

		// Sale items match on product, type and sale id. COALESCE treats a null ID_COMBO_ITN as 0,
		// so only items outside a combo are counted.
		String joinVenda = "ITN.COD_PROD=DP.COD_PROD " +
				"             AND ITN.TIPO='" + tipoEscapado + "' " +
				"             AND COALESCE(ITN.ID_COMBO_ITN,0)=0 " +
				"             AND ITN.ID_VENDA=" + ID_VENDA;
		// When the company uses the second discount scheme, an item is counted only if it carries
		// this same discount id.
		if (Global.getGlobal().getEmpresa().descontoVolume2()) {
			joinVenda += " AND ITN.ID_DESCONTO_VOLUME = DP.ID_DESCONTO_VOLUME ";
		}

		String SQL = "SELECT DP.*, P.DESCRICAO AS DESC_PROD, " +
				"                SUM(ITN.QTD) as QTD_NA_VENDA   " +
				" FROM DESCONTO_VOLUME_PROD DP" +
				" LEFT OUTER JOIN PRODUTOS P " +
				" ON(P.COD_PROD=DP.COD_PROD)" +
				" LEFT OUTER JOIN VENDA_ITN ITN" +
				" ON(" + joinVenda + ")" +
				" WHERE";
		// A positive ID_DESCONTO_VOLUME restricts the result to that discount, while zero or less
		// lists every discount. Both branches drop discount products that have no PRODUTOS row.
		if (ID_DESCONTO_VOLUME > 0) {
			SQL += " 1=1 ";
			SQL += " AND P.COD_PROD IS NOT NULL and DP.ID_DESCONTO_VOLUME=" + ID_DESCONTO_VOLUME + "";
		} else {
			SQL += " 1=1 ";
			SQL += " AND P.COD_PROD IS NOT NULL";
		}
		// Grouping sums ITN.QTD per discount and product. For example, two matching items with QTD
		// 3 and 2 give QTD_NA_VENDA 5. When no item matches, SUM yields NULL.
		SQL += " GROUP BY DP.ID_DESCONTO_VOLUME, DP.COD_PROD";

		Cursor cursor = BancoDeDados.query(SQL);
		if (cursor != null) {

			boolean valido = cursor.moveToFirst();
			while (valido) {
				DescontoVolumeProd descontoVolumeProd = new DescontoVolumeProd();

				descontoVolumeProd.setID_DESCONTO_VOLUME(cursor.getInt(cursor.getColumnIndex("ID_DESCONTO_VOLUME")));
				descontoVolumeProd.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));
				descontoVolumeProd.setDesc_produto(cursor.getString(cursor.getColumnIndex("DESC_PROD")));
				descontoVolumeProd.setQtd_na_venda(cursor.getInt(cursor.getColumnIndex("QTD_NA_VENDA")));

				lista.add(descontoVolumeProd);

				valido = cursor.moveToNext();
			}
		}

		if (cursor != null)
			cursor.close();
		return lista;
	}

	public static void apagarDescontoVolumeProd() {
		String sql = "DELETE FROM DESCONTO_VOLUME_PROD";
		BancoDeDados.execSQL(sql);
	}

}
