/*
 * Stores and reads sales-funnel loss reasons, an ID plus a DESCRICAO, in FUNIL_VENDAS_MT_PERDA,
 * whose IDs FunilVendas records carry in a column of the same name. gravar upserts one reason with
 * CONFLICT_REPLACE, list returns all reasons or one by ID, get wraps list, and delete empties the
 * table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FunilVendasMtPerda;

import java.util.ArrayList;

public class DBFunilVendasMtPerda {

    public static long gravar(FunilVendasMtPerda o) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ID_FUNIL_VENDAS_MT_PERDA", o.getID_FUNIL_VENDAS_MT_PERDA());
        initialValues.put("DESCRICAO", o.getDESCRICAO());

        return BancoDeDados.update("FUNIL_VENDAS_MT_PERDA", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * An ID of 0 or less lists every reason, while a positive ID narrows the result to that one;
     * the list comes back empty when nothing matches.
     */
    public static ArrayList<FunilVendasMtPerda> list(int ID_FUNIL_VENDAS_MT_PERDA) {
        ArrayList<FunilVendasMtPerda> arr = new ArrayList<FunilVendasMtPerda>();

        String w = " 1=1 ";
        if (ID_FUNIL_VENDAS_MT_PERDA > 0) {
            w = w + " AND ID_FUNIL_VENDAS_MT_PERDA=" + ID_FUNIL_VENDAS_MT_PERDA;
        }

        Cursor c = BancoDeDados.query("SELECT * FROM FUNIL_VENDAS_MT_PERDA WHERE " + w);
        if (c != null) {
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                FunilVendasMtPerda o = new FunilVendasMtPerda();
                o.setID_FUNIL_VENDAS_MT_PERDA(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_MT_PERDA")));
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
     * result then needs a single stored reason.
     */
    public static FunilVendasMtPerda get(int id) {
        ArrayList<FunilVendasMtPerda> arrItens = list(id);
        if (arrItens.size() == 1) {
            return arrItens.get(0);
        } else {
            return null;
        }
    }

    public static void delete() {
        // The 1=1 condition matches every row, so the whole table is cleared.
        BancoDeDados.delete("FUNIL_VENDAS_MT_PERDA", "1=1", null);
    }
}
