/*
 * Keeps feedback entries for sales-funnel records in FUNIL_VENDAS_FEEDBACK, each linked to a
 * funnel record by matching COD_FUNIL_VENDAS against FUNIL_VENDAS.CODIGO. gravar upserts one
 * entry, list filters by code and optionally by a missing ID, get returns a single entry by code,
 * and delete empties the table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FunilVendasFeedback;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBFunilVendasFeedback {


    public static long gravar(FunilVendasFeedback o) {
        ContentValues initialValues = new ContentValues();
        // An ID of 0 or less is left out of the row, so this call does not set that column; such
        // entries are the ones list finds when apenasSemId is true.
        if (o.getID_FUNIL_VENDAS_FEEDBACK() > 0) {
            initialValues.put("ID_FUNIL_VENDAS_FEEDBACK", o.getID_FUNIL_VENDAS_FEEDBACK());
        }
        initialValues.put("CODIGO", o.getCODIGO());
        initialValues.put("COD_FUNIL_VENDAS", o.getCOD_FUNIL_VENDAS());
        initialValues.put("COD_FUNC_CADASTRO", o.getCOD_FUNC_CADASTRO());
        initialValues.put("ACHOU_CARO", o.getACHOU_CARO());
        initialValues.put("TINHA_ESTOQUE", o.getTINHA_ESTOQUE());
        initialValues.put("POSITIVADO", o.getPOSITIVADO());
        initialValues.put("NAO_VISITOU", o.getNAO_VISITOU());
        initialValues.put("OBS", o.getOBS());
        // DATA_CADASTRO is stored as a database date-time string and is omitted when null.
        if (o.getDATA_CADASTRO() != null) {
            initialValues.put("DATA_CADASTRO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(o.getDATA_CADASTRO()));
        }

        return BancoDeDados.update("FUNIL_VENDAS_FEEDBACK", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static ArrayList<FunilVendasFeedback> list(String CODIGO, boolean apenasSemId) {
        ArrayList<FunilVendasFeedback> arr = new ArrayList<FunilVendasFeedback>();

        String w = " 1=1 ";
        if (!ValidacaoUtils.isNullOrEmpty(CODIGO)) {
            // The code is quote-escaped inline, so O'Neil becomes O''Neil inside the literal.
            w = w + " AND RG.CODIGO = '" + CODIGO.replace("'", "''") + "'";
        }
        if (apenasSemId) {
            // COALESCE treats a NULL ID as 0, so entries with a null ID and with a zero ID both
            // match.
            w = w + " AND COALESCE(RG.ID_FUNIL_VENDAS_FEEDBACK,0) = 0 ";
        }

        // Only RG columns are selected, and the outer join to FUNIL_VENDAS never removes feedback
        // rows from the result.
        String sql = "SELECT RG.*          FROM FUNIL_VENDAS_FEEDBACK RG            LEFT OUTER JOIN FUNIL_VENDAS FV ON (FV.CODIGO=RG.COD_FUNIL_VENDAS)          WHERE " + w;

        Cursor c = BancoDeDados.query(sql);
        if (c != null) {
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                FunilVendasFeedback o = new FunilVendasFeedback();
                o.setCODIGO(c.getString(c.getColumnIndex("CODIGO")));
                o.setID_FUNIL_VENDAS_FEEDBACK(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_FEEDBACK")));
                o.setCOD_FUNIL_VENDAS(c.getString(c.getColumnIndex("COD_FUNIL_VENDAS")));
                o.setCOD_FUNC_CADASTRO(c.getString(c.getColumnIndex("COD_FUNC_CADASTRO")));
                o.setACHOU_CARO(c.getString(c.getColumnIndex("ACHOU_CARO")));
                o.setPOSITIVADO(c.getString(c.getColumnIndex("POSITIVADO")));
                o.setTINHA_ESTOQUE(c.getString(c.getColumnIndex("TINHA_ESTOQUE")));
                o.setNAO_VISITOU(c.getString(c.getColumnIndex("NAO_VISITOU")));
                o.setOBS(c.getString(c.getColumnIndex("OBS")));
                if (!c.isNull(c.getColumnIndex("DATA_CADASTRO"))) {
                    o.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_CADASTRO"))));
                }

                arr.add(o);
            }
        }
        if (c != null)
            c.close();

        return arr;
    }

    /**
     * Returns null unless exactly one entry matches; an empty or null code disables the filter, so
     * the whole table is considered.
     */
    public static FunilVendasFeedback get(String CODIGO) {
        ArrayList<FunilVendasFeedback> arrItens = list(CODIGO, false);
        if (arrItens.size() == 1) {
            return arrItens.get(0);
        } else {
            return null;
        }
    }

    public static void delete() {
        BancoDeDados.delete("FUNIL_VENDAS_FEEDBACK", "1=1", null);
    }
}
