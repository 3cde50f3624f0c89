/*
 * Keeps the CIDADES table in step with Cidade beans through the static BancoDeDados helpers. It
 * offers one writer, a full sorted list, and three single-row lookups: by name with state, by code
 * and by IBGE code. The lookups differ in what they return on a miss: an empty Cidade for name and
 * code, but null for IBGE. Each one fills the bean from the same seven columns.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Cidade;

import java.util.ArrayList;
import java.util.List;

public class DBCidade {

	private static final String TABELA = "CIDADES";

    /**
     * Statement that deletes every row of CIDADES.
     */
    public static String APAGAR_TABELA_CIDADE = "DELETE FROM CIDADES";

    public DBCidade() {
    }

    public long gravarCidade(Cidade cidade) {
        ContentValues values = new ContentValues();
        values.put("COD_CID" , cidade.getCOD_CID());
        values.put("NOM_CID" , cidade.getNOM_CID());
        values.put("IBGE" , cidade.getIBGE());
        values.put("ESTADO" , cidade.getESTADO());
        values.put("TABELA" , cidade.getTABELA());
        values.put("TABELA_CPF" , cidade.getTABELA_CPF());
        values.put("TABELA_ABSOLUTA" , cidade.getTABELA_ABSOLUTA());

        // Every column, COD_CID included, is put in the map, and the write goes to BancoDeDados
        // with the SQLiteDatabase.CONFLICT_REPLACE mode.
        return BancoDeDados.update(TABELA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns all cities sorted by NOM_CID, or an empty list when the table is empty or the query
     * gives no cursor.
     */
    public List<Cidade> getCidades() {
        List<Cidade> lista = new ArrayList<>();

        String sql = "SELECT * FROM " + TABELA +
                " ORDER BY NOM_CID";
        Cursor cursor = BancoDeDados.query(sql);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Cidade bean = new Cidade();
                    bean.setCOD_CID(cursor.getString(cursor.getColumnIndex("COD_CID")));
                    bean.setNOM_CID(cursor.getString(cursor.getColumnIndex("NOM_CID")));
                    bean.setIBGE(cursor.getString(cursor.getColumnIndex("IBGE")));
                    bean.setESTADO(cursor.getString(cursor.getColumnIndex("ESTADO")));
                    bean.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
                    bean.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
                    bean.setTABELA_ABSOLUTA(cursor.getInt(cursor.getColumnIndex("TABELA_ABSOLUTA")));

                    lista.add(bean);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        return lista;
    }

    public Cidade getCidadeNome(String cidade_estado) {
        Cidade bean = new Cidade();
        // The argument is matched against the name and state joined by a slash, so a city X in
        // state Y is found with X/Y. Quotes are doubled first, and a null argument fails on
        // replace before any query runs. Only the first matching row is used, and a miss returns
        // an empty Cidade.
        String sql = "SELECT * FROM " + TABELA + " WHERE NOM_CID||'/'||ESTADO = '"+cidade_estado.replace("'", "''")+"' ";
        Cursor cursor = BancoDeDados.query(sql);
        if (cursor != null && cursor.moveToFirst()) {
            bean.setCOD_CID(cursor.getString(cursor.getColumnIndex("COD_CID")));
            bean.setNOM_CID(cursor.getString(cursor.getColumnIndex("NOM_CID")));
            bean.setIBGE(cursor.getString(cursor.getColumnIndex("IBGE")));
            bean.setESTADO(cursor.getString(cursor.getColumnIndex("ESTADO")));
            bean.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
            bean.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
            bean.setTABELA_ABSOLUTA(cursor.getInt(cursor.getColumnIndex("TABELA_ABSOLUTA")));
        }
        if (cursor != null)
            cursor.close();

        return bean;
    }

    public Cidade getCidadeCodigo(String codigo) {
        Cidade bean = new Cidade();
        if (codigo != null) {
            String sql = "SELECT * FROM " + TABELA + " WHERE COD_CID = '"+codigo.replace("'", "''")+"'";
            Cursor cursor = BancoDeDados.query(sql);
            if (cursor != null) {
                cursor.moveToFirst();

                // The result of moveToFirst is not checked; the getCount test is what keeps the
                // getters off an empty cursor. An empty code still runs the query but leaves the
                // bean unfilled. A null code skips the query and also leaves the bean unfilled.
                if (cursor.getCount() > 0 && !codigo.isEmpty()) {
                    bean.setCOD_CID(cursor.getString(cursor.getColumnIndex("COD_CID")));
                    bean.setNOM_CID(cursor.getString(cursor.getColumnIndex("NOM_CID")));
                    bean.setIBGE(cursor.getString(cursor.getColumnIndex("IBGE")));
                    bean.setESTADO(cursor.getString(cursor.getColumnIndex("ESTADO")));
                    bean.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
                    bean.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
                    bean.setTABELA_ABSOLUTA(cursor.getInt(cursor.getColumnIndex("TABELA_ABSOLUTA")));
                }
            }
            if (cursor != null)
                cursor.close();
        }

        return bean;
    }


    /**
     * Same lookup as by code but on the IBGE column, and the bean is only created on a hit, so a
     * null, empty or unknown IBGE code yields null.
     */
    public Cidade getCidadeIbge(String codigo_ibge) {
        Cidade bean = null;
        if (codigo_ibge != null) {
            String sql = "SELECT * FROM " + TABELA + " WHERE IBGE = '"+codigo_ibge.replace("'", "''")+"'";
            Cursor cursor = BancoDeDados.query(sql);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0 && !codigo_ibge.isEmpty()) {
                    bean = new Cidade();
                    bean.setCOD_CID(cursor.getString(cursor.getColumnIndex("COD_CID")));
                    bean.setNOM_CID(cursor.getString(cursor.getColumnIndex("NOM_CID")));
                    bean.setIBGE(cursor.getString(cursor.getColumnIndex("IBGE")));
                    bean.setESTADO(cursor.getString(cursor.getColumnIndex("ESTADO")));
                    bean.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
                    bean.setTABELA_CPF(cursor.getInt(cursor.getColumnIndex("TABELA_CPF")));
                    bean.setTABELA_ABSOLUTA(cursor.getInt(cursor.getColumnIndex("TABELA_ABSOLUTA")));
                }
            }
            if (cursor != null)
                cursor.close();
        }

        return bean;
    }
}
