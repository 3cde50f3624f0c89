/*
 * Persists sales-funnel records in the local FUNIL_VENDAS table and rebuilds them from cursor
 * rows. gravar upserts one record and turns its three LocalDate contact fields into database
 * date-time strings. list assembles a WHERE clause from optional filters, and getById and getByCod
 * are thin wrappers over list that accept only a single match. delete clears only the rows whose
 * ID_FUNIL_VENDAS is positive.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class DBFunilVendas {

    public static long gravar(FunilVendas o) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("CODIGO", o.getCODIGO());
        initialValues.put("ID_FUNIL_VENDAS", o.getID_FUNIL_VENDAS());
        initialValues.put("COD_CLI", o.getCOD_CLI());
        initialValues.put("COD_VEN", o.getCOD_VEN());
        initialValues.put("VALOR", o.getVALOR());
        initialValues.put("EFETIVADO", o.getEFETIVADO());
        // Null contact dates are left out of the ContentValues, so this call does not set those
        // columns; each non-null LocalDate is converted through java.util.Date into the database
        // date-time string.
        if (o.getPRIMEIRO_CONTATO() != null) {
            initialValues.put("PRIMEIRO_CONTATO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(o.getPRIMEIRO_CONTATO().toDate()));
        }
        if (o.getULTIMO_CONTATO() != null) {
            initialValues.put("ULTIMO_CONTATO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(o.getULTIMO_CONTATO().toDate()));
        }
        if (o.getPROXIMO_CONTATO() != null) {
            initialValues.put("PROXIMO_CONTATO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(o.getPROXIMO_CONTATO().toDate()));
        }
        initialValues.put("ID_FUNIL_VENDAS_ETAPA", o.getID_FUNIL_VENDAS_ETAPA());
        initialValues.put("SITUACAO", o.getSITUACAO());
        initialValues.put("PLANO_ACAO", o.getPLANO_ACAO());
        initialValues.put("PERDA", o.getPERDA());
        initialValues.put("MOTIVO_PERDA", o.getMOTIVO_PERDA());
        initialValues.put("CENARIO", o.getCENARIO());
        initialValues.put("EXCLUIDO", o.getEXCLUIDO());
        initialValues.put("ID_FUNIL_VENDAS_MT_PERDA", o.getID_FUNIL_VENDAS_MT_PERDA());
        initialValues.put("ID_FUNIL_VENDAS_PRODUTO", o.getID_FUNIL_VENDAS_PRODUTO());
        initialValues.put("NOME_CLI", o.getNOME_CLI());
        initialValues.put("FANT_CLI", o.getFANT_CLI());
        initialValues.put("PRODUTO_DESC", o.getPRODUTO_DESC());
        initialValues.put("PRODUTO_CLASSE", o.getPRODUTO_CLASSE());

        // CONFLICT_REPLACE makes a row that clashes on a unique key replace the stored one instead
        // of failing.
        return BancoDeDados.update("FUNIL_VENDAS", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each filter is skipped when its argument is 0, null or empty, so list(0, "", "", "", "", "",
     * "", 0, false, false) returns every row. Active filters are ANDed onto the seed 1=1, and
     * string values are quote-escaped before they are spliced in.
     */
    public static ArrayList<FunilVendas> list(int ID_FUNIL_VENDAS, String CODIGO, String texto, String COD_CLI, String COD_VEN, String SITUACAO, String PERDA, int intID_FUNIL_VENDAS_ETAPA, boolean ocultarExcluidos, boolean apenasSemId) {
        ArrayList<FunilVendas> arr = new ArrayList<FunilVendas>();

        String w = " 1=1 ";
        if (ID_FUNIL_VENDAS > 0) {
            w = w + " AND FV.ID_FUNIL_VENDAS=" + ID_FUNIL_VENDAS;
        }
        if (!ValidacaoUtils.isNullOrEmpty(CODIGO)) {
            w = w + " AND FV.CODIGO='" + escaparAspas(CODIGO) + "' ";
        }
        if (!ValidacaoUtils.isNullOrEmpty(SITUACAO)) {
            w = w + " AND FV.SITUACAO='" + escaparAspas(SITUACAO) + "' ";
        }
        // Only S or N ever reach the SQL, so PERDA is spliced without escaping; any other value,
        // an empty string included, drops the filter.
        if ((PERDA != null) && (ValidacaoUtils.in(PERDA, "S", "N"))) {
            w = w + " AND FV.PERDA='" + PERDA + "' ";
        }
        if (intID_FUNIL_VENDAS_ETAPA > 0) {
            w = w + " AND FV.ID_FUNIL_VENDAS_ETAPA=" + intID_FUNIL_VENDAS_ETAPA;
        }
        if (!ValidacaoUtils.isNullOrEmpty(texto)) {
            String wTexto = "";
            // A positive integer is read as an ID or a client code, so the text 42 searches
            // ID_FUNIL_VENDAS=42 or COD_CLI='00042'. Text that parses to 0, to a negative number
            // or to nothing falls through to the LIKE search on client and product names.
            int intCodigoFunilVenda = ValidacaoUtils.parseIntDef(texto.trim(), 0);
            if (intCodigoFunilVenda > 0) {
                wTexto = wTexto + " OR FV.ID_FUNIL_VENDAS=" + intCodigoFunilVenda + " ";
                wTexto = wTexto + " OR FV.COD_CLI='" + escaparAspas(ValidacaoUtils.lPad(texto.trim(), 5, "0")) + "' ";
            } else {
                // aspas simples do texto digitado são escapadas para o SQL
                String textoSql = texto.replace("'", "''");
                wTexto = wTexto + " OR FV.FANT_CLI LIKE('%" + textoSql + "%') ";
                wTexto = wTexto + " OR FV.NOME_CLI LIKE('%" + textoSql + "%') ";
                wTexto = wTexto + " OR FV.PRODUTO_DESC LIKE('%" + textoSql + "%') ";
            }
            // The 1=2 seed is false on its own, so the group matches only rows that hit one of the
            // OR alternatives added above.
            w = w + " AND (1=2 " + wTexto + " ) ";
        }
        if (!ValidacaoUtils.isNullOrEmpty(COD_CLI)) {
            w = w + " AND FV.COD_CLI='" + escaparAspas(COD_CLI) + "'";
        }
        if (!ValidacaoUtils.isNullOrEmpty(COD_VEN)) {
            // The record's own vendor may be blank or equal COD_VEN, but the client's vendor must
            // equal it. Because this condition tests CLI, rows whose client is missing from
            // CLIENTES drop out despite the outer join.
            w = w + " AND ( COALESCE(FV.COD_VEN,'')='' OR FV.COD_VEN='" + escaparAspas(COD_VEN) + "' )";
            w = w + " AND CLI.COD_VEN='" + escaparAspas(COD_VEN) + "'";
        }

        // Hiding deleted records also hides every record with a non-empty PERDA value.
        if (ocultarExcluidos) {
            w = w + " AND (FV.EXCLUIDO IS NULL OR FV.EXCLUIDO != 'S')";
            w = w + " AND (FV.PERDA IS NULL OR FV.PERDA = '')";
        }

        if (apenasSemId) {
            // Selects records with a null or zero ID, which are the same rows that delete leaves
            // in place.
            w = w + " AND (FV.ID_FUNIL_VENDAS IS NULL OR FV.ID_FUNIL_VENDAS = 0 ) ";
        }

        Cursor c = BancoDeDados.query("SELECT FV.*          FROM FUNIL_VENDAS FV           LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI=FV.COD_CLI)          WHERE " + w);
        if (c != null) {
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                FunilVendas o = new FunilVendas();
                o.setID_FUNIL_VENDAS(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS")));
                o.setCOD_CLI(c.getString(c.getColumnIndex("COD_CLI")));
                o.setCOD_VEN(c.getString(c.getColumnIndex("COD_VEN")));
                o.setVALOR(c.getDouble(c.getColumnIndex("VALOR")));
                o.setEFETIVADO(c.getDouble(c.getColumnIndex("EFETIVADO")));
                if (!c.isNull(c.getColumnIndex("PRIMEIRO_CONTATO"))) {
                    // The stored date-time is parsed back and narrowed to a LocalDate, so the time
                    // of day is dropped.
                    o.setPRIMEIRO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("PRIMEIRO_CONTATO")))));
                }
                if (!c.isNull(c.getColumnIndex("ULTIMO_CONTATO"))) {
                    o.setULTIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("ULTIMO_CONTATO")))));
                }
                if (!c.isNull(c.getColumnIndex("PROXIMO_CONTATO"))) {
                    o.setPROXIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("PROXIMO_CONTATO")))));
                }
                o.setID_FUNIL_VENDAS_ETAPA(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_ETAPA")));
                o.setSITUACAO(c.getString(c.getColumnIndex("SITUACAO")));
                o.setPLANO_ACAO(c.getString(c.getColumnIndex("PLANO_ACAO")));
                o.setPERDA(c.getString(c.getColumnIndex("PERDA")));
                o.setMOTIVO_PERDA(c.getString(c.getColumnIndex("MOTIVO_PERDA")));
                o.setCODIGO(c.getString(c.getColumnIndex("CODIGO")));
                o.setCENARIO(c.getString(c.getColumnIndex("CENARIO")));
                o.setEXCLUIDO(c.getString(c.getColumnIndex("EXCLUIDO")));
                o.setID_FUNIL_VENDAS_MT_PERDA(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_MT_PERDA")));
                o.setID_FUNIL_VENDAS_PRODUTO(c.getInt(c.getColumnIndex("ID_FUNIL_VENDAS_PRODUTO")));
                o.setNOME_CLI(c.getString(c.getColumnIndex("NOME_CLI")));
                o.setFANT_CLI(c.getString(c.getColumnIndex("FANT_CLI")));
                o.setPRODUTO_DESC(c.getString(c.getColumnIndex("PRODUTO_DESC")));
                o.setPRODUTO_CLASSE(c.getString(c.getColumnIndex("PRODUTO_CLASSE")));

                arr.add(o);
            }
        }
        if (c != null)
            c.close();

        return arr;
    }

    /**
     * Returns null when zero or several rows match. With an id of 0 or less the ID filter is off,
     * so a non-null result then needs the table to hold exactly one row.
     */
    public static FunilVendas getById(int id) {
        ArrayList<FunilVendas> arrItens = list(id, "", "", "", "", "", "", 0, false, false);
        if (arrItens.size() == 1) {
            return arrItens.get(0);
        } else {
            return null;
        }
    }

    /**
     * An empty or null code disables the CODIGO filter, so the single-row rule then applies to the
     * whole table.
     */
    public static FunilVendas getByCod(String codigo) {
        ArrayList<FunilVendas> arrItens = list(0, codigo, "", "", "", "", "", 0, false, false);
        if (arrItens.size() == 1) {
            return arrItens.get(0);
        } else {
            return null;
        }
    }

    public static void delete() {
        // NULL > 0 is not true in SQL, so rows with a null or zero ID survive the delete.
        BancoDeDados.delete("FUNIL_VENDAS", " ID_FUNIL_VENDAS > 0 ", null);
    }

    private static String escaparAspas(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }

}
