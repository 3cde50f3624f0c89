/*
 * Reads and writes CARGA_ITN rows as CargaItem beans, all through the static BancoDeDados helpers,
 * so the class holds no state of its own. gravarCargaItem builds a column map and hands it over
 * with a replace conflict mode. getCargaItens runs a filtered select that joins each item to its
 * PRODUTOS row. apagarCargaItem deletes one item by its id.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CargaItem;

import java.util.ArrayList;

public class DBCargaItens {

    public long gravarCargaItem(CargaItem item) {
        long id = 0;

        ContentValues values = new ContentValues();
        // An id of zero or less leaves ID_CARGA_ITN out of the row entirely.
        if(item.getID() > 0) {
            values.put("ID_CARGA_ITN", item.getID());
        }
        values.put("COD_BORD", item.getCOD_BORD());
        values.put("COD_EMP", item.getCOD_EMP());
        values.put("COD_PROD", item.getCOD_PROD());
        values.put("QTD_01", item.getQTD_01());
        values.put("QTD_02", item.getQTD_02());
        values.put("VL_01", item.getVL_01());
        values.put("PRECO_CUSTO", item.getPRECO_CUSTO());
        values.put("PRECO_MINIMO", item.getPRECO_MINIMO());

        // The map goes to BancoDeDados with the SQLiteDatabase.CONFLICT_REPLACE mode, and the long
        // it returns is passed back to the caller unchanged.
        id = BancoDeDados.update("CARGA_ITN", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public ArrayList<CargaItem> getCargaItens(String cod_bord, String cod_produto) {
        // Starting from the always-true 1=1 lets each optional filter be added with a leading AND.
        // With both arguments null or empty, every item row is returned. Single quotes are
        // doubled, so a code A'B becomes the literal 'A''B'.
        String where = " 1=1 ";
        if(cod_bord != null && !cod_bord.isEmpty()) {
            where += " AND ITN.COD_BORD = '"+cod_bord.replace("'", "''")+"'";
        }
        if(cod_produto != null && !cod_produto.isEmpty()) {
            where += " AND ITN.COD_PROD = '"+cod_produto.replace("'", "''")+"'";
        }

        // The LEFT OUTER JOIN keeps items whose COD_PROD has no PRODUTOS row, and the product
        // columns are then null. VERBA is aliased to VERBA_PROD, the name read back below.
        String sql = "SELECT ITN.*, PRD.DESCRICAO, PRD.IMAGEM, PRD.DESC_MAX, PRD.PREC_V_01, PRD.PREC_V_02, PRD.PREC_V_03, PRD.PREC_V_04, PRD.PREC_V_05, PRD.BONIFICA, PRD.VERBA AS VERBA_PROD " +
                "  FROM CARGA_ITN ITN " +
                "  LEFT OUTER JOIN PRODUTOS PRD ON (ITN.COD_PROD = PRD.COD_PROD) " +
                " WHERE " + where;

        ArrayList<CargaItem> loCargaItem = new ArrayList<>();
        Cursor cursor = BancoDeDados.query(sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        CargaItem item = new CargaItem();
                        item.setID(cursor.getInt(cursor.getColumnIndex("ID_CARGA_ITN")));
                        item.setCOD_BORD(cursor.getString(cursor.getColumnIndex("COD_BORD")));
                        item.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));
                        item.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));
                        item.setQTD_01(cursor.getDouble(cursor.getColumnIndex("QTD_01")));
                        item.setQTD_02(cursor.getDouble(cursor.getColumnIndex("QTD_02")));
                        item.setVL_01(cursor.getDouble(cursor.getColumnIndex("VL_01")));
                        item.setPRECO_CUSTO(cursor.getDouble(cursor.getColumnIndex("PRECO_CUSTO")));
                        item.setPRECO_MINIMO(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO")));
                        item.setDesc_produto(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                        item.setImagem(cursor.getString(cursor.getColumnIndex("IMAGEM")));
                        item.setDesc_max(cursor.getDouble(cursor.getColumnIndex("DESC_MAX")));
                        item.setPreco_v_01(cursor.getDouble(cursor.getColumnIndex("PREC_V_01")));
                        item.setPreco_v_02(cursor.getDouble(cursor.getColumnIndex("PREC_V_02")));
                        item.setPreco_v_03(cursor.getDouble(cursor.getColumnIndex("PREC_V_03")));
                        item.setPreco_v_04(cursor.getDouble(cursor.getColumnIndex("PREC_V_04")));
                        item.setPreco_v_05(cursor.getDouble(cursor.getColumnIndex("PREC_V_05")));
                        item.setBonifica(cursor.getString(cursor.getColumnIndex("BONIFICA")));

                        item.setVerba_produto(cursor.getDouble(cursor.getColumnIndex("VERBA_PROD")));

                        loCargaItem.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                if(cursor != null) {
                    cursor.close();
                }
                throw e;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return loCargaItem;
    }

    public boolean apagarCargaItem(CargaItem cargaItem) {
        // Gives true only when BancoDeDados reports at least one deleted row. An id with no
        // matching row gives false.
        return (BancoDeDados.delete("CARGA_ITN", "ID_CARGA_ITN = '"+cargaItem.getID()+"'", null) <= 0) ? false : true;
    }



}
