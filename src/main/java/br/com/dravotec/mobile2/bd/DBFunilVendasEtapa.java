/*
 * Stores and reads sales-funnel stages, an ID plus a DESCRICAO, in FUNIL_VENDAS_ETAPA. gravar
 * upserts one stage with CONFLICT_REPLACE, list returns all stages or the one with a given
 * positive ID, get wraps list, and delete empties the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FunilVendasEtapa;

import java.util.ArrayList;

public class DBFunilVendasEtapa {

    public static long gravar(FunilVendasEtapa o) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ID_FUNIL_VENDAS_ETAPA", o.getID_FUNIL_VENDAS_ETAPA());
        initialValues.put("DESCRICAO", o.getDESCRICAO());

        return BancoDeDados.update("FUNIL_VENDAS_ETAPA", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static ArrayList<FunilVendasEtapa> list(int ID_FUNIL_VENDAS_ETAPA) {
        ArrayList<FunilVendasEtapa> arr = new ArrayList<FunilVendasEtapa>();

        String w = " 1=1 ";
        // An ID of 0 or less leaves only the 1=1 seed, so every stage is listed.
        if (ID_FUNIL_VENDAS_ETAPA > 0) {
            w = w + " AND ID_FUNIL_VENDAS_ETAPA=" + ID_FUNIL_VENDAS_ETAPA;
        }

        Cursor c = BancoDeDados.query("SELECT * FROM FUNIL_VENDAS_ETAPA WHERE " + w);
        if (c != null) {
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                FunilVendasEtapa o = new FunilVendasEtapa();
                o.setID_FUNIL_VENDAS_ETAPA(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_ETAPA")));
                o.setDESCRICAO(c.getString(c.getColumnIndex("DESCRICAO")));

                arr.add(o);
            }
        }
        if (c != null)
            c.close();

        return arr;
    }

    /**
     * Returns null unless exactly one row matches; an id of 0 or less lists the whole table, so a
     * result then means the table holds a single stage.
     */
    public static FunilVendasEtapa get(int id) {
        ArrayList<FunilVendasEtapa> arrItens = list(id);
        if (arrItens.size() == 1) {
            return arrItens.get(0);
        } else {
            return null;
        }
    }

    public static void delete() {
        BancoDeDados.delete("FUNIL_VENDAS_ETAPA", "1=1", null);
    }
}
