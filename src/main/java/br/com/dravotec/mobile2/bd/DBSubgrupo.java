/*
 * Writes and reads product subgroups in the local SQLite SUBGRUPOS table. Each read method maps
 * cursor rows to SubgrupoProduto beans. getSubgruposPorGrupo finds subgroups through the PRODUTOS
 * table, so only subgroups that some product of the given group uses are returned.
 */
package br.com.dravotec.mobile2.bd;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.SubgrupoProduto;

import java.util.ArrayList;
import java.util.List;

public class DBSubgrupo {

    /**
     * Writes code and description with CONFLICT_REPLACE, so a row that clashes on a unique key is
     * replaced instead of failing.
     */
    public long gravarSubgrupo(SubgrupoProduto subgrupo) {

        ContentValues valor = new ContentValues();
        valor.put("COD_SGRUP", subgrupo.getCOD_SGRUP());
        valor.put("DESCRICAO", subgrupo.getDESCRICAO());

        return BancoDeDados.update("SUBGRUPOS", null, valor, CONFLICT_REPLACE);
    }

    /**
     * Returns all subgroups sorted by description. A null cursor or an empty table gives an empty
     * list.
     */
    public List<SubgrupoProduto> getSubgrupos() {

        List<SubgrupoProduto> listaDeGrupos = new ArrayList<SubgrupoProduto>();

        Cursor cursor = BancoDeDados.query(
                "SELECT * FROM SUBGRUPOS ORDER BY DESCRICAO");

        if (cursor != null) {

            for (boolean gruposExiste = cursor.moveToFirst(); gruposExiste; gruposExiste = cursor.moveToNext()) {

                SubgrupoProduto grupo = new SubgrupoProduto();

                grupo.setCOD_SGRUP(cursor.getString(cursor.getColumnIndex("COD_SGRUP")));
                grupo.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

                listaDeGrupos.add(grupo);

            }
        }

        if (cursor != null)
            cursor.close();
        return listaDeGrupos;
    }

    /**
     * Buscar os subgrupos referente os produtos para um determinado grupo
     */
    public List<SubgrupoProduto> getSubgruposPorGrupo(String codGrupo) {

        List<SubgrupoProduto> listaDeGrupos = new ArrayList<SubgrupoProduto>();

        // Products carry the group-subgroup link. The LEFT JOIN plus "S.DESCRICAO IS NOT NULL"
        // drops products whose subgroup has no row with a description in SUBGRUPOS. GROUP BY 1,2
        // removes the duplicates left when many products share a subgroup.
        Cursor cursor = BancoDeDados.query(
                "SELECT P.COD_SGRUP, S.DESCRICAO " +
                        " FROM PRODUTOS P " +
                        " LEFT OUTER JOIN SUBGRUPOS S ON (S.COD_SGRUP=P.COD_SGRUP) " +
                        " WHERE P.COD_GRUP=" + DatabaseUtils.sqlEscapeString(String.valueOf(codGrupo)) + " AND S.DESCRICAO IS " +
                        "NOT NULL " +
                        "  GROUP BY 1,2");

        if (cursor != null) {

            for (boolean gruposExiste = cursor.moveToFirst(); gruposExiste; gruposExiste = cursor.moveToNext()) {

                SubgrupoProduto grupo = new SubgrupoProduto();

                grupo.setCOD_SGRUP(cursor.getString(cursor.getColumnIndex("COD_SGRUP")));
                grupo.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

                listaDeGrupos.add(grupo);

            }
        }

        if (cursor != null)
            cursor.close();
        return listaDeGrupos;
    }

    /**
     * Never returns null. When no row matches, the caller gets a bean with no fields set.
     */
    public SubgrupoProduto getSubgrupo(String codSubgrupo) {
        SubgrupoProduto subgrupo = new SubgrupoProduto();

        // LIKE with a plain code acts as equality, which SQLite compares case-insensitively for
        // ASCII letters. A code containing % or _ is read as a pattern. A null code becomes the
        // text 'null'.
        Cursor cursor = BancoDeDados.query(
                "SELECT * FROM SUBGRUPOS WHERE COD_SGRUP LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(codSubgrupo)));

        // Only the first row is read, even if the LIKE pattern matches several.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            subgrupo.setCOD_SGRUP(cursor.getString(cursor.getColumnIndex("COD_SGRUP")));
            subgrupo.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
        }

        if (cursor != null)
            cursor.close();

        return subgrupo;
    }

}
