/*
 * Reads and writes client contact rows in the CLI_CONTATOS table through the static helpers of
 * BancoDeDados. gravar maps each CliContato field to a column and writes it with CONFLICT_REPLACE.
 * list builds a WHERE clause from up to three optional filters and maps each cursor row back to a
 * CliContato, and count and get use the same filter rules. DATA_NASC is written and read with the
 * ValidacaoUtils date-with-time database format, so both directions must keep that same format.
 * Rows are deleted one UUID at a time, or all at once for those already marked SINCRONIZADO = 'S'.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class DBCliContato {

    /**
     * Grava um CliContato
     */
    public static long gravar(CliContato cliContato) {
        ContentValues values = new ContentValues();
        values.put("UUID", cliContato.getUUID());
        values.put("COD_CON", cliContato.getCOD_CON());
        values.put("COD_CLI", cliContato.getCOD_CLI());
        values.put("NOME_CON", cliContato.getNOME_CON());
        values.put("CARGO", cliContato.getCARGO());
        values.put("EMAIL", cliContato.getEMAIL());
        // DATA_NASC is put only when the contact has a birth date, so a null date leaves the
        // column out of the values entirely.
        if (cliContato.getDATA_NASC() != null) {
            values.put("DATA_NASC", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(cliContato.getDATA_NASC().toDate()));
        }
        values.put("TELEFONE", cliContato.getTELEFONE());
        values.put("INSTAGRAM", cliContato.getINSTAGRAM());
        values.put("SITUACAO", cliContato.getSITUACAO());
        values.put("VALIDADO", cliContato.getVALIDADO());
        values.put("WHATSAPP", cliContato.getWHATSAPP());
        values.put("COMPRADOR", cliContato.getCOMPRADOR());
        values.put("FINANCEIRO", cliContato.getFINANCEIRO());
        values.put("LOGISTICA", cliContato.getLOGISTICA());
        values.put("GERENTE", cliContato.getGERENTE());
        values.put("PROPRIETARIO", cliContato.getPROPRIETARIO());
        values.put("SINCRONIZADO", cliContato.getSINCRONIZADO());
        // The write asks BancoDeDados for CONFLICT_REPLACE and returns whatever long it reports.
        return BancoDeDados.update("CLI_CONTATOS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Retorna a quantidade de contatos
     * @return quantidade
     */
    public static int count(String uuid, String clicontato, String sincronizado) {
        // "1=1" is always true, so each filter below can be appended as " AND ..." without
        // checking whether it is the first; with all three arguments null or empty, every row is
        // counted.
        String sql = "1=1";
        if (uuid != null && !uuid.isEmpty())
            sql += " AND UUID=" + DatabaseUtils.sqlEscapeString(uuid) + " ";
        if (clicontato != null && !clicontato.isEmpty())
            sql += " AND COD_CLI=" + DatabaseUtils.sqlEscapeString(clicontato) + " ";
        if (sincronizado != null && !sincronizado.isEmpty())
            sql += " AND SINCRONIZADO=" + DatabaseUtils.sqlEscapeString(sincronizado) + " ";

        // count(UUID) counts only rows whose UUID is not NULL.
        sql = "SELECT count(UUID) FROM CLI_CONTATOS WHERE " + sql;
        Cursor cursor = BancoDeDados.query(sql);
        try {
            // An aggregate SELECT returns exactly one row even for an empty table, so column 0
            // always holds the count, for example 0.
            cursor.moveToFirst();

            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Retorna a lista de contatos
     */
    public static ArrayList<CliContato> list(String uuid, String clicontato, String sincronizado ) {
        ArrayList<CliContato> result = new ArrayList<CliContato>();
        // Uses the same filter rules as count, where a null or empty argument adds no condition.
        String where = "1=1";
        if (uuid != null && !uuid.isEmpty())
            where += " AND UUID=" + DatabaseUtils.sqlEscapeString(uuid) + " ";
        if (clicontato != null && !clicontato.isEmpty())
            where += " AND COD_CLI=" + DatabaseUtils.sqlEscapeString(clicontato) + " ";
        if (sincronizado != null && !sincronizado.isEmpty())
            where += " AND SINCRONIZADO=" + DatabaseUtils.sqlEscapeString(sincronizado) + " ";

        // Results come ordered by SITUACAO descending, then by contact name.
        Cursor cursor = BancoDeDados.query( "SELECT *" +
                " FROM CLI_CONTATOS" +
                " WHERE " + where + " ORDER BY SITUACAO DESC, NOME_CON");

        if ( cursor != null ) {
            // moveToFirst is false for an empty result, so the do-while never reads a missing row
            // and the list stays empty.
            if (cursor.moveToFirst()) {
                do {
                    CliContato cliContato = new CliContato();
                    cliContato.setUUID(cursor.getString(cursor.getColumnIndex("UUID")));
                    cliContato.setCOD_CON(cursor.getString(cursor.getColumnIndex("COD_CON")));
                    cliContato.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));
                    cliContato.setNOME_CON(cursor.getString(cursor.getColumnIndex("NOME_CON")));
                    cliContato.setCARGO(cursor.getString(cursor.getColumnIndex("CARGO")));
                    cliContato.setEMAIL(cursor.getString(cursor.getColumnIndex("EMAIL")));
                    cliContato.setTELEFONE(cursor.getString(cursor.getColumnIndex("TELEFONE")));
                    cliContato.setINSTAGRAM(cursor.getString(cursor.getColumnIndex("INSTAGRAM")));
                    cliContato.setSITUACAO(cursor.getString(cursor.getColumnIndex("SITUACAO")));
                    cliContato.setVALIDADO(cursor.getString(cursor.getColumnIndex("VALIDADO")));
                    cliContato.setWHATSAPP(cursor.getString(cursor.getColumnIndex("WHATSAPP")));
                    cliContato.setCOMPRADOR(cursor.getString(cursor.getColumnIndex("COMPRADOR")));
                    cliContato.setFINANCEIRO(cursor.getString(cursor.getColumnIndex("FINANCEIRO")));
                    cliContato.setLOGISTICA(cursor.getString(cursor.getColumnIndex("LOGISTICA")));
                    cliContato.setGERENTE(cursor.getString(cursor.getColumnIndex("GERENTE")));
                    cliContato.setSINCRONIZADO(cursor.getString(cursor.getColumnIndex("SINCRONIZADO")));
                    cliContato.setPROPRIETARIO(cursor.getString(cursor.getColumnIndex("PROPRIETARIO")));
                    // A NULL DATA_NASC leaves the bean's birth date unset; non-null text is parsed
                    // with the same date-with-time format gravar writes and reduced to a
                    // LocalDate.
                    if (!cursor.isNull(cursor.getColumnIndex("DATA_NASC"))) {
                        cliContato.setDATA_NASC(new LocalDate(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_NASC")))));
                    }
                    result.add(cliContato);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        return result;
    }

    /**
     * Retorna um contato
     */
    public static CliContato get(String uuid ) {
        // uuid vazio nao deve retornar nenhum contato
        if ( uuid == null || uuid.isEmpty() )
            uuid = "naoexiste";

        // The empty strings disable the COD_CLI and SINCRONIZADO filters, so only the UUID decides
        // the match; without the substitution above, an empty uuid would add no filter and a table
        // holding exactly one contact would return that contact.
        ArrayList<CliContato> lista = list(uuid, "","");
        // Returns null both when nothing matches and when more than one row shares the UUID.
        if ( lista.size() == 1 )
            return lista.get(0);
        return null;
    }

    /**
     * Deleta os contatos ja sincronizados
     */
    public static void deletarContatosSincronizados() {
        // Only rows marked 'S' are removed; rows with any other value or NULL in SINCRONIZADO
        // remain.
        BancoDeDados.execSQL("DELETE FROM CLI_CONTATOS WHERE SINCRONIZADO = 'S' ");
    }

    /**
     * Deleta um contato
     */
    public static void deletar(String uuid) {
        // String.valueOf turns a null uuid into the text "null" before escaping, so the statement
        // is still built and run.
        BancoDeDados.execSQL("DELETE FROM CLI_CONTATOS WHERE UUID = " + DatabaseUtils.sqlEscapeString(String.valueOf(uuid)) + " ");
    }

    /**
     * Moves the contacts of client oldCodCli to cod_cli by rewriting COD_CLI in every matching
     * row, and returns true only when BancoDeDados.update reports a value above zero.
     */
    public static boolean updateContato(String cod_cli, String oldCodCli) {
        ContentValues values = new ContentValues();
        values.put("COD_CLI", cod_cli);

        long id = BancoDeDados.update("CLI_CONTATOS", values, "COD_CLI = " + DatabaseUtils.sqlEscapeString(String.valueOf(oldCodCli)));

        return  (id > 0 ? true : false);
    }
 }
