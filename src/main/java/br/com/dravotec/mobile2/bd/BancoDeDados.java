package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.util.Log;

import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Single shared helper for the "SGIMobile" database; the static methods all go through the one
 * instance returned by getInstancia.
 */
public class BancoDeDados extends SQLiteOpenHelper {
    public static String NOME_BANCO = "SGIMobile";
    private static int VERSAO = 364;
    private static BancoDeDados instancia;
    private static SQLiteDatabase.CursorFactory cursorFactory = (db, masterQuery, editTable, query) -> new SQLiteCursor(db, masterQuery, editTable, query);
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Per-thread flag. While it is set, query runs on the calling thread instead of the executor,
     * so reads inside a transaction stay on the thread that opened it.
     */
    private static final ThreadLocal<Boolean> emTransacao = new ThreadLocal<Boolean>() {
        @Override protected Boolean initialValue() { return false; }
    };

    /**
     * Creates the instance only once. The callback gets onError only for an SQLiteException raised
     * while reading the configuration; any other exception propagates.
     */
    public static void novaInstancia(Context context, OnInitialize onInitialize){
        if (instancia == null){
            instancia = new BancoDeDados(context);
        }
        if (onInitialize != null){
            try {
                Global.getGlobal().getConfiguracao();
                onInitialize.onSucess();
            } catch (SQLiteException e){
                e.printStackTrace();
                onInitialize.onError(e);
            }
        }
    }

    /**
     * Lazy creation with the application context and no callback.
     */
    public static BancoDeDados getInstancia(){
        if (instancia == null){
            novaInstancia(App.getInstance().getApplicationContext(), null);
        }
        return instancia;
    }

    public interface OnInitialize{
        void onError(SQLiteException e);
        void onSucess();
    }

    private BancoDeDados(Context context) {
        super(context, NOME_BANCO, cursorFactory, VERSAO);
        // From here on, queries on the constructing thread run directly until endTransaction
        // clears the flag on that thread.
        emTransacao.set(true);
    }

    /**
     * Closes the helper first so the file is copied with no open handle. The next access reopens
     * the database. Any exception is logged and yields false.
     */
    public boolean exportarBancoDeDados(Context context, String nomeArquivo) {
        close();
        try {
            File sd = Global.getGlobal().getPastaAnexos();
            String dbPath = context.getDatabasePath(NOME_BANCO).getPath();
            File fileBackup = new File(sd, nomeArquivo);
            File fileBanco = new File(dbPath);

            FileChannel src = new FileInputStream(fileBanco).getChannel();
            FileChannel dst = new FileOutputStream(fileBackup).getChannel();

            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            return true;
        } catch (Exception e) {
            Log.e("BACKUP_ERRO", e.toString(), e);
            return false;
        }
    }

    /**
     * Returns false when the source file is missing or the copy fails. The destination is deleted
     * before copying, so a failed copy leaves an empty database file behind.
     */
    public boolean importDatabase(String dbFile) throws IOException {
        close();
        File arqOrigem = new File(dbFile);
        File arqDestino = new File(App.getInstance().getApplicationContext().getDatabasePath(NOME_BANCO).getPath());

        if (arqOrigem.exists()) {
            arqDestino.delete();
            arqDestino.createNewFile();
            if (FileUtil.copiarArquivo(arqOrigem, arqDestino)) {
                // Opens the imported file once so the helper's version check runs on it, then
                // closes it again.
                SQLiteDatabase db = getWritableDatabase();
                db.close();
                return true;
            }
        }

        return false;
    }

    /**
     * On the main thread, outside a transaction, the query runs on the single-thread executor and
     * waits at most 30 seconds. A timeout or error returns null. Other threads run it directly,
     * and exceptions propagate.
     */
    public static Cursor query(String sql) {
        // Na thread principal, fora de transação, a consulta roda no executor com limite de tempo
        if (Looper.myLooper() == Looper.getMainLooper() && !emTransacao.get()) {
            Future<Cursor> future = dbExecutor.submit(() -> queryInternal(sql));
            try {
                return future.get(30, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                Log.e("BancoDeDados", "Query timeout: " + sql);
                future.cancel(true);
                return null;
            } catch (Exception e) {
                Log.e("BancoDeDados", "Query error: " + sql, e);
                return null;
            }
        } else {
            return queryInternal(sql);
        }
    }

    /**
     * Copies every row into a MatrixCursor so the original cursor can be closed here. The whole
     * result is held in memory. An empty result still keeps its column names.
     */
    private static Cursor queryInternal(String sql) {

            SQLiteDatabase db = getInstancia().getReadableDatabase();
            long begin = System.currentTimeMillis();
            Cursor cursor = null;
            MatrixCursor resultados;
            try {
                // Executa a query
                cursor = db.rawQuery(sql, null);

                if (cursor != null && cursor.moveToFirst()) {
                    String[] colunas = cursor.getColumnNames();
                    resultados = new MatrixCursor(colunas);

                    do {
                        Object[] valores = new Object[colunas.length];
                        for (int i = 0; i < colunas.length; i++) {
                            // INTEGER is stored as Long and FLOAT as Double. Any other type is
                            // read as a String.
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_NULL:
                                    valores[i] = null;
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    valores[i] = cursor.getLong(i);
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    valores[i] = cursor.getDouble(i);
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    valores[i] = cursor.getBlob(i);
                                    break;
                                default:
                                    valores[i] = cursor.getString(i);
                                    break;
                            }
                        }
                        resultados.addRow(valores);

                    } while (cursor.moveToNext());
                } else {
                    resultados = new MatrixCursor(cursor != null ? cursor.getColumnNames() : new String[0]);
                }

            } finally {
                if (cursor != null) {
                    cursor.close(); // fecha o cursor original
                }
            }

            // Medição de tempo para debug
            long elapsedTime = (System.currentTimeMillis() - begin);
            // Only in debug mode, and only under the highest threshold passed. For example, 2500
            // ms logs under "query2000". Queries of 200 ms or less are not logged.
            if (ValidacaoUtils.isDebugMode()) {
                if (elapsedTime > 5000)
                    Log.d("query5000", sql);
                else if (elapsedTime > 4000)
                    Log.d("query4000", sql);
                else if (elapsedTime > 3000)
                    Log.d("query3000", sql);
                else if (elapsedTime > 2000)
                    Log.d("query2000", sql);
                else if (elapsedTime > 1000)
                    Log.d("query1000", sql);
                else if (elapsedTime > 500)
                    Log.d("query500", sql);
                else if (elapsedTime > 300)
                    Log.d("query300", sql);
                else if (elapsedTime > 200)
                    Log.d("query200", sql);
            }

            return resultados;

    }

    public static void execSQL(String sqldml){
        getInstancia().getWritableDatabase().execSQL(sqldml);
    }

    /**
     * Errors are swallowed; the caller cannot tell whether the statement ran.
     */
    public static void execSQLTryCatch(String sql){
        try{
            getInstancia().getWritableDatabase().execSQL(sql);
        }catch (Exception e){
            String msg = e.getMessage();
            msg = e.getMessage();
        }
    }

    /**
     * Performs an insert using the given conflict algorithm. Returns the row id, or -1.
     */
    public static long update(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm){
        return getInstancia().getWritableDatabase().insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    /**
     * The where clause takes no bound arguments, so any values must already be in the string.
     */
    public static long update(String table, ContentValues values, String whereClause){
        return getInstancia().getWritableDatabase().update(table, values, whereClause, null);
    }

    public static long delete(String table, String whereClause, String[] whereArgs){
        return getInstancia().getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public static void beginTransaction(){
        getInstancia().getWritableDatabase().beginTransactionNonExclusive();
        emTransacao.set(true);
    }

    public static void setTransactionSuccessful(){
        getInstancia().getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Clears the flag even if an outer transaction on this thread is still open.
     */
    public static void endTransaction(){
        getInstancia().getWritableDatabase().endTransaction();
        emTransacao.set(false);
    }

    private void executarQueryTryCatch(SQLiteDatabase db, String query){
        try{
            db.execSQL(query);
        }catch (Exception e){
            String msg = e.getMessage();
            msg = e.getMessage();
        }
    }

    /**
     * Returns "" when EMPRESA has no row or CLIENTE is null.
     */
    private String buscaEMPRESACLIENTE(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("SELECT * FROM EMPRESA LIMIT 1", null);
        String cliente = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cliente = cursor.getString(cursor.getColumnIndex("CLIENTE"));
            if (cliente != null) {
                return cliente;
            }
        }
        return "";
    }

}
