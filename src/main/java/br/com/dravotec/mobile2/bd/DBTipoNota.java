/*
 * Writes, lists and clears invoice-type rows in the local SQLite TIPO_NOTA table. get reuses list
 * with an id filter and returns a row only when exactly one matches.
 */
package br.com.dravotec.mobile2.bd;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.dravotec.mobile2.beans.TipoNota;

import java.util.ArrayList;

public class DBTipoNota {

    /**
     * The three columns are written with CONFLICT_REPLACE, so a row that clashes on a unique key
     * is replaced.
     */
    public static long gravar(TipoNota tipoNota) {

        ContentValues valor = new ContentValues();
        valor.put("ID_TIPO_NOTA", tipoNota.getID_TIPO_NOTA());
        valor.put("DESCRICAO", tipoNota.getDESCRICAO());
        valor.put("BLOQ_APENAS_COM_NOTA", tipoNota.getBLOQ_APENAS_COM_NOTA());

        return BancoDeDados.update("TIPO_NOTA", null, valor, CONFLICT_REPLACE);
    }

    /**
     * An id of 0 or less returns every row sorted by description. A positive id filters to that
     * id. The id is an int, so it is appended without quoting.
     */
    public static ArrayList<TipoNota> list(int id) {
        String where = " 1=1 ";

        if (id > 0)
            where += " AND ID_TIPO_NOTA= " + id;

        ArrayList<TipoNota> lista = new ArrayList<TipoNota>();

        String sql = "SELECT * " +
                "    FROM TIPO_NOTA " +
                "   WHERE " + where +
                "  ORDER BY DESCRICAO ";

        Cursor cursor = BancoDeDados.query(sql);

        if (cursor != null) {

            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                TipoNota item = new TipoNota();

                item.setID_TIPO_NOTA(cursor.getInt(cursor.getColumnIndex("ID_TIPO_NOTA")));
                item.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                item.setBLOQ_APENAS_COM_NOTA(cursor.getString(cursor.getColumnIndex("BLOQ_APENAS_COM_NOTA")));

                lista.add(item);
            }

        }

        if (cursor != null)
            cursor.close();

        return lista;
    }

    /**
     * Returns null when the id matches no row, when id ≤ 0 and the table has several rows, or when
     * several rows share the id.
     */
    public static TipoNota get(int id){
        ArrayList<TipoNota> lista = list(id);

        if (lista.size() == 1)
            return lista.get(0);

        return null;
    }

    /**
     * The " 1=1 " condition matches every row, so the whole table is emptied.
     */
    public static void limpar() {
        BancoDeDados.delete("TIPO_NOTA", " 1=1 ", null);
    }

}
