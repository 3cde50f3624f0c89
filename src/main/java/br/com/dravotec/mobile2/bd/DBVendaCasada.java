/*
 * Persists paired-product rules in VENDA_CASADA, each linking COD_PROD to COD_PROD_CASADO with a
 * minimum QTD_MIN, and checks one sale against them. gravar writes a rule with the REPLACE
 * conflict rule, listProdutosNaoAprovados returns the sale's items whose rule is not met, and
 * deletar clears all rules.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.VendaCasada;

import java.util.ArrayList;

public class DBVendaCasada {

	public static long gravar(VendaCasada vendaCasada) {

		ContentValues values = new ContentValues();

		values.put("ID_VENDA_CASADA", vendaCasada.getID_VENDA_CASADA());
		values.put("COD_PROD", vendaCasada.getCOD_PROD());
		values.put("COD_PROD_CASADO", vendaCasada.getCOD_PROD_CASADO());
		values.put("QTD_MIN", vendaCasada.getQTD_MIN());

		return BancoDeDados.update("VENDA_CASADA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static ArrayList<VendaCasada> listProdutosNaoAprovados(int id_venda) {

		ArrayList<VendaCasada> casadas = new ArrayList<VendaCasada>();

		// Each plain sold item of the sale (TIPO 'V', no combo) is joined to its rules, ITN2 sums
		// the sale's quantity of the paired product under the same conditions, and grouping per
		// item and rule keeps rows where QTD_MIN exceeds that sum, with COALESCE counting a
		// missing paired product as 0. Example: QTD_MIN 3 and 2 paired units held gives 3 > 2, so
		// the row is returned; 3 units held gives 3 > 3, false, so it is not.
		Cursor consulta = BancoDeDados.query("SELECT  VND.ID_VENDA, ITN.ID_VENDA_ITN, ITN.COD_PROD, "
										   	  + "             P1.ID_VENDA_CASADA, P1.COD_PROD_CASADO, P1.QTD_MIN, SUM(ITN2.QTD) AS QTD, "
										   	  + "             PRD.DESCRICAO, PRD2.DESCRICAO AS DESCRICAO2 "
										    + "FROM VENDA_CAB VND "
										    + "   LEFT OUTER JOIN VENDA_ITN ITN ON (ITN.ID_VENDA=VND.ID_VENDA AND ITN.TIPO='V' AND COALESCE(ITN.ID_COMBO, 0)=0) "
										    + "   LEFT OUTER JOIN VENDA_CASADA P1 ON (P1.COD_PROD=ITN.COD_PROD) "
										    + "   LEFT OUTER JOIN VENDA_ITN ITN2 ON (ITN2.ID_VENDA=VND.ID_VENDA AND ITN2.COD_PROD=P1.COD_PROD_CASADO AND ITN2.TIPO='V' AND COALESCE(ITN2.ID_COMBO, 0)=0) "
										    + "   LEFT OUTER JOIN PRODUTOS PRD ON (PRD.COD_PROD=ITN.COD_PROD) "
										    + "   LEFT OUTER JOIN PRODUTOS PRD2 ON (PRD2.COD_PROD=P1.COD_PROD_CASADO) "
										    + "WHERE VND.ID_VENDA= " + id_venda
										    + "   AND P1.COD_PROD IS NOT NULL "
										    + "GROUP BY ITN.ID_VENDA_ITN, P1.ID_VENDA_CASADA "
										    + "HAVING P1.QTD_MIN > COALESCE(SUM(ITN2.QTD),0)");

		if(consulta.getCount() > 0)
		{
			for (boolean hasItem = consulta.moveToFirst(); hasItem; hasItem = consulta.moveToNext()) 
			{
				VendaCasada casada = new VendaCasada();

				casada.setID_VENDA_CASADA(consulta.getInt  (consulta.getColumnIndex("ID_VENDA_CASADA")));
				casada.setCOD_PROD(consulta.getString      (consulta.getColumnIndex("COD_PROD"       )));
				casada.setCOD_PROD_CASADO(consulta.getString(consulta.getColumnIndex("COD_PROD_CASADO")));
				casada.setQTD_MIN(consulta.getInt          (consulta.getColumnIndex("QTD_MIN"        )));
				casada.setDesc_produto(consulta.getString  (consulta.getColumnIndex("DESCRICAO"      )));
				casada.setDesc_produto_casado(consulta.getString(consulta.getColumnIndex("DESCRICAO2")));
				// QTD is the summed quantity of the paired product in this sale.
				casada.setQtd_atual(consulta.getDouble		(consulta.getColumnIndex("QTD"		      )));

				casadas.add(casada);
			}
		}

		consulta.close();
		return casadas;
	}	

	public static void deletar()
	{
		// The 1=1 condition matches every row, removing all rules.
		BancoDeDados.delete("VENDA_CASADA", "1=1", null);
	}

}
