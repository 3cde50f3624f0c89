/*
 * Keeps one process-wide SQLiteOpenHelper for the app's local SQLite database and exposes static
 * wrappers for reads, writes and transactions, all of which reach it through getInstancia. Reads
 * copy the full result into an in-memory MatrixCursor and close the SQLite cursor before
 * returning. On the main thread outside a transaction, a read runs on a single background thread
 * with a 30-second wait. A per-thread flag, set by beginTransaction and cleared by endTransaction,
 * makes reads inside a transaction run inline on the caller's thread. The framework calls onCreate
 * for a new file and onUpgrade when the stored version is below VERSAO; onUpgrade applies, in file
 * order, each step whose threshold exceeds the old version.
 */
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
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Single shared helper for the "SGIMobile" database; the static methods all go through the one
 * instance returned by getInstancia.
 *
 * Opens the app's local SQLite database and, on first creation, builds every table, the single
 * configuration row, the placeholder lookup rows, the combo view and the indexes.
 *
 * SQLiteOpenHelper for the app's local database. onUpgrade holds the full, ordered history of
 * schema and data changes between versions.
 */
public class BancoDeDados extends SQLiteOpenHelper {
    /**
     * Used as the helper's database name and, through getDatabasePath, as the file that
     * exportarBancoDeDados copies out and importDatabase overwrites, so changing it moves all
     * three to a different file together.
     */
    public static String NOME_BANCO = "SGIMobile";
    /**
     * Schema version handed to SQLiteOpenHelper. An existing database whose stored version is
     * lower gets onUpgrade, with that stored version, on its next open. A step guarded by
     * versONAntiga < N reaches a database stored at N-1 only when this value is at least N.
     * Example: with 364, a database stored at 363 runs only the '< 364' step.
     */
    private static int VERSAO = 364;
    /**
     * The single helper, built lazily by novaInstancia (directly or through getInstancia) and kept
     * for the life of the process. No method here sets it back to null, so the close() calls only
     * close its connection.
     */
    private static BancoDeDados instancia;
    /**
     * Builds a plain SQLiteCursor for every raw query run on this helper's databases; it is handed
     * to the SQLiteOpenHelper constructor.
     */
    private static SQLiteDatabase.CursorFactory cursorFactory = (db, masterQuery, editTable, query) -> new SQLiteCursor(db, masterQuery, editTable, query);
    /**
     * Has one worker thread, so main-thread queries run one at a time in submission order. A query
     * queued behind a slow one spends that waiting time against its own 30-second limit in query.
     */
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Per-thread marker that query reads to choose between inline execution and the executor.
     * beginTransaction sets it and endTransaction clears it, each only on the calling thread.
     */
    private static final ThreadLocal<Boolean> emTransacao = new ThreadLocal<Boolean>() {
        // A thread that never called beginTransaction, and did not build the instance, reads false
        // and so counts as outside a transaction.
        @Override protected Boolean initialValue() { return false; }
    };

    /**
     * Builds the singleton only when none exists; a later call with a different Context keeps the
     * first instance and only runs the callback part. With a non-null callback it calls
     * Global.getGlobal().getConfiguracao() as a probe. If the probe returns, onSucess runs. If it
     * throws SQLiteException, the stack trace is printed and onError receives the exception. Any
     * other exception type from the probe propagates to the caller and neither callback runs.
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
     * Returns the existing helper. When novaInstancia has not run yet, it builds one with App's
     * application context and no callback, so no probe read happens on this path.
     */
    public static BancoDeDados getInstancia(){
        if (instancia == null){
            novaInstancia(App.getInstance().getApplicationContext(), null);
        }
        return instancia;
    }

    /**
     * Reports the outcome of initializing the database. onError receives the SQLiteException
     * itself, not a text message.
     */
    public interface OnInitialize {
        /**
         * Runs once the probe in novaInstancia has returned without a SQLiteException.
         */
        void onSucess();

        /**
         * Runs after the caught exception's stack trace has been printed. The helper instance
         * stays assigned even on this path, so later calls reuse the same object.
         */
        void onError(SQLiteException erro);
    }

    /**
     * Private, so instances come only from novaInstancia. The superclass constructor does not open
     * the file. The first getReadableDatabase or getWritableDatabase call opens it, and that call
     * runs onCreate or onUpgrade according to VERSAO.
     */
    private BancoDeDados(Context context) {
        super(context, NOME_BANCO, cursorFactory, VERSAO);
        // Sets the marker on whichever thread builds the instance. From then on, queries issued by
        // that thread run inline rather than on the executor, until that thread calls
        // endTransaction.
        emTransacao.set(true);
    }

    /**
     * Closes the helper, then copies the database file byte for byte to nomeArquivo inside the
     * attachments folder that Global returns, truncating any file already there. Returns true once
     * the copy finishes. Returns false on any exception, which is logged under BACKUP_ERRO; a
     * missing database file, for example, ends in FileNotFoundException and false. The connection
     * is not reopened here; the next static call reopens it.
     */
    public boolean exportarBancoDeDados(Context context, String nomeArquivo) {
        // close() shuts the helper's open connection before the file is read; later static calls
        // reopen it through getReadableDatabase or getWritableDatabase.
        close();
        try {
            File sd = Global.getGlobal().getPastaAnexos();
            // Only the main database file is copied. A side file such as a -wal or -journal file
            // next to it is not part of the backup.
            String dbPath = context.getDatabasePath(NOME_BANCO).getPath();
            File fileBackup = new File(sd, nomeArquivo);
            File fileBanco = new File(dbPath);

            // transferFrom, starting at position 0 with src.size(), asks for the whole source in
            // one call. Try-with-resources closes both channels even when the copy throws, before
            // the catch below logs the exception.
            try (FileChannel src = new FileInputStream(fileBanco).getChannel();
                 FileChannel dst = new FileOutputStream(fileBackup).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }

            return true;
        } catch (Exception e) {
            Log.e("BACKUP_ERRO", e.toString(), e);
            return false;
        }
    }

    /**
     * Replaces the live database file with a copy of dbFile. A missing dbFile returns false and
     * leaves the current file untouched. Otherwise the current file is deleted and recreated
     * empty, and then the copy runs. A false result from FileUtil.copiarArquivo returns false,
     * with the destination left as that call left it. An IOException from createNewFile reaches
     * the caller.
     */
    public boolean importDatabase(String dbFile) throws IOException {
        // With the connection closed, no open handle still points at the file that is about to be
        // deleted.
        close();
        File arqOrigem = new File(dbFile);
        File arqDestino = new File(App.getInstance().getApplicationContext().getDatabasePath(NOME_BANCO).getPath());

        if (arqOrigem.exists()) {
            // The result of delete is not checked. If the file survives, createNewFile returns
            // false for it without throwing, and the copy still runs.
            arqDestino.delete();
            arqDestino.createNewFile();
            if (FileUtil.copiarArquivo(arqOrigem, arqDestino)) {
                // Opening the database writable right after the copy makes SQLiteOpenHelper read
                // the imported file's stored version and run onCreate or onUpgrade before any
                // other caller uses it. With no onDowngrade override in this class, a file stored
                // above VERSAO makes this call throw. The connection is closed again at once.
                SQLiteDatabase db = getWritableDatabase();
                db.close();
                return true;
            }
        }

        return false;
    }

    /**
     * Passes no bind arguments, so sql has to carry its values inline or contain no placeholders.
     */
    public static Cursor query(String sql) {
        return query(sql, null);
    }

    /**
     * Same as query(String), with the values of the statement's ? placeholders.
     */
    public static Cursor query(String sql, String[] args) {
        // Na thread principal, fora de transação, a consulta roda no executor com limite de tempo
        if (Looper.myLooper() == Looper.getMainLooper() && !emTransacao.get()) {
            // The read goes to the executor only on the main thread and outside a transaction. A
            // transaction's connection belongs to the thread that began it, so a read on the
            // worker thread would not see uncommitted writes and could wait on locks that the
            // blocked caller holds. queryInternal fetches the helper itself on the worker thread.
            Future<Cursor> future = dbExecutor.submit(() -> queryInternal(sql, args));
            try {
                // The 30 seconds include time queued behind earlier tasks on the single worker. A
                // timeout returns null. So does any failure inside queryInternal, which arrives
                // wrapped in ExecutionException. Main-thread callers therefore get null where
                // callers on other threads get the exception itself.
                return future.get(30, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                Log.e("BancoDeDados", "Query timeout: " + sql);
                // Marks the future cancelled and interrupts the worker if the task is still
                // running; the caller gets null whether or not the SQL stops.
                future.cancel(true);
                return null;
            } catch (Exception e) {
                // This also catches ExecutionException and InterruptedException; the statement
                // text and the cause go to the log before null is returned.
                Log.e("BancoDeDados", "Query error: " + sql, e);
                return null;
            }
        } else {
            // The inline path serves any call off the main thread, and any thread whose marker is
            // true. There is no timeout here, and exceptions from rawQuery or from the row copy
            // propagate to the caller.
            return queryInternal(sql, args);
        }
    }

    /**
     * Runs the statement on the readable database and returns a MatrixCursor holding every row, so
     * callers never hold a live SQLite cursor and no connection is tied to the result. The whole
     * result sits in memory at once. On success the returned cursor is non-null. An exception from
     * rawQuery or from reading a cell propagates after the finally block closes the source cursor.
     */
    private static Cursor queryInternal(String sql, String[] args) {

            // The first getReadableDatabase call in the process opens the file and runs onCreate
            // or onUpgrade, so on the main thread that work counts against query's 30-second wait.
            // begin is taken after this call, so the debug timing below excludes it.
            SQLiteDatabase db = getInstancia().getReadableDatabase();
            long begin = System.currentTimeMillis();
            Cursor cursor = null;
            MatrixCursor resultados;
            try {
                // Executa a query
                cursor = db.rawQuery(sql, args);

                // moveToFirst returns false for an empty result, which goes to the else branch.
                // That branch still yields a MatrixCursor with the statement's column names, so
                // getColumnIndex works on an empty result.
                if (cursor != null && cursor.moveToFirst()) {
                    String[] colunas = cursor.getColumnNames();
                    resultados = new MatrixCursor(colunas);

                    do {
                        Object[] valores = new Object[colunas.length];
                        for (int i = 0; i < colunas.length; i++) {
                            // Each cell is copied by the storage class SQLite reports for that
                            // row, not by the column's declared type, so one column can yield a
                            // Long in one row and a String in another. MatrixCursor keeps these
                            // objects and converts them on read, so getString on a stored Long 5
                            // gives "5".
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
                                // FIELD_TYPE_STRING lands here, as would any type code not listed
                                // above, and is read through getString.
                                default:
                                    valores[i] = cursor.getString(i);
                                    break;
                            }
                        }
                        // valores always has colunas.length entries, which is the count addRow
                        // requires.
                        resultados.addRow(valores);

                    } while (cursor.moveToNext());
                } else {
                    // If rawQuery returned null, the result would be a MatrixCursor with no
                    // columns, so this method does not return null on this path.
                    resultados = new MatrixCursor(cursor != null ? cursor.getColumnNames() : new String[0]);
                }

            } finally {
                // Runs on success and on exception, so the source cursor is released even when a
                // getter throws partway through the rows.
                if (cursor != null) {
                    cursor.close(); // fecha o cursor original
                }
            }

            // Medição de tempo para debug
            long elapsedTime = (System.currentTimeMillis() - begin);
            // Logs only in debug mode and at most once per query, under the highest threshold
            // exceeded. For example, 2500 ms logs under query2000 and 150 ms logs nothing. The
            // measured span covers rawQuery and the row copy, but not opening the database or time
            // spent queued on the executor.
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

            // resultados is assigned on both branches above, so a normal return is never null.
            return resultados;

    }

    /**
     * Runs one statement, with no bind arguments, on the writable database and on the calling
     * thread, with no main-thread check or timeout; an SQLException reaches the caller.
     * SQLiteDatabase.execSQL takes a single statement, not several separated by semicolons.
     */
    public static void execSQL(String sqldml){
        getInstancia().getWritableDatabase().execSQL(sqldml);
    }

    /**
     * Works like execSQL, but every exception is caught and discarded, so the caller cannot tell
     * whether the statement ran. Use it only where a failure may be ignored.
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
     * Inserts a row through insertWithOnConflict. With CONFLICT_REPLACE, a row with the same key
     * or unique value is removed and the new one inserted; with CONFLICT_IGNORE, the existing row
     * stays. Returns the new row id, or -1 when the insert was ignored or failed. nullColumnHack
     * names a column to set to NULL when values is empty.
     */
    public static long update(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm){
        return getInstancia().getWritableDatabase().insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    /**
     * Takes no bind arguments, so any values in whereClause are inlined in the string. A null
     * whereClause updates every row. Returns the number of rows changed, widened to long.
     */
    public static long update(String table, ContentValues values, String whereClause){
        return getInstancia().getWritableDatabase().update(table, values, whereClause, null);
    }

    /**
     * whereArgs fill the ? marks in whereClause in order. A null whereClause deletes every row.
     * Returns the affected-row count, widened to long.
     */
    public static long delete(String table, String whereClause, String[] whereArgs){
        return getInstancia().getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Must be paired with endTransaction on the same thread, because both the SQLite transaction
     * and the marker are per thread. The marker is set only after the BEGIN succeeds, so a failed
     * begin leaves it unchanged.
     */
    public static void beginTransaction(){
        getInstancia().getWritableDatabase().beginTransactionNonExclusive();
        // From here on, reads on this thread run inline, main thread included, and see the
        // transaction's writes before commit.
        emTransacao.set(true);
    }

    /**
     * Marks the transaction to commit at endTransaction; without this call, endTransaction rolls
     * the changes back.
     */
    public static void setTransactionSuccessful(){
        getInstancia().getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Commits or rolls back according to setTransactionSuccessful, then clears the marker. The
     * marker is a single boolean, not a depth count, so ending an inner nested transaction already
     * clears it while the outer one is still open. If endTransaction throws, the marker stays
     * true.
     */
    public static void endTransaction(){
        getInstancia().getWritableDatabase().endTransaction();
        emTransacao.set(false);
    }

    /**
     * Runs a statement on the database handed to onCreate or onUpgrade rather than calling
     * getWritableDatabase, which would recurse into the open in progress. Exceptions are caught
     * and discarded. A failure such as adding a column that already exists, or creating an index
     * whose name is taken, leaves that statement undone while the remaining steps still run.
     */
    private void executarQueryTryCatch(SQLiteDatabase db, String query){
        try{
            db.execSQL(query);
        }catch (Exception e){
            String msg = e.getMessage();
            msg = e.getMessage();
        }
    }

    /**
     * Reads CLIENTE from the first row EMPRESA returns; with LIMIT 1 and no ORDER BY, SQLite picks
     * that row when several exist. Returns an empty string for an empty table or a NULL value,
     * never null. The finally block closes the cursor on every return path.
     */
    private String buscaEMPRESACLIENTE(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("SELECT * FROM EMPRESA LIMIT 1", null);
        String cliente = "";
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cliente = cursor.getString(cursor.getColumnIndex("CLIENTE"));
                if (cliente != null) {
                    return cliente;
                }
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	/**
	 * The framework calls this once, inside its own transaction, when the file has no stored
	 * version, and then stores VERSAO, so onUpgrade never runs for that install. Every column and
	 * table that onUpgrade adds must therefore also be declared here, or fresh installs lack it. A
	 * throwing db.execSQL aborts the transaction and no table survives; only the index statements
	 * at the end ignore failures.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The same Constantes statement rebuilds USARIOS in the '< 85' step of onUpgrade, so its
		// column list serves both fresh installs and that rebuild.
		db.execSQL(Constantes.CRIAR_TABELA_USARIO);
		db.execSQL(Constantes.CRIAR_TABELA_CONTAS_RECEBER);
		// COD_CLI is a TEXT primary key, so codes compare as text: '01' and '1' are two different
		// clients.
		db.execSQL("CREATE TABLE IF NOT EXISTS CLIENTES(COD_CLI TEXT PRIMARY KEY ,CGC_CPF_CL TEXT, INSC_RG_CL TEXT, UF_INSC TEXT, COD_GRUP TEXT, COD_NATJ TEXT, COD_VEN TEXT, BLOQ_DPB TEXT, BLOQ_CHQ TEXT, NOME_CLI TEXT,FANT_CLI TEXT, DATA_INC DATE,LIMI_COMP TEXT, COD_CID TEXT, CEP TEXT, ENDERECO TEXT, COMPLEMENT TEXT, NUMERO TEXT, BAIRRO TEXT, TELEFONE1 TEXT, TELEFONE2 TEXT, NOME_CONTATO TEXT, EMAIL TEXT, TEL_CONTATO TEXT, OBS TEXT, SINCRONIZADO TEXT,COD_FORM TEXT,TIPO_FAT TEXT,FOTO1 TEXT,FOTO2 TEXT,FOTO3 TEXT,FOTO4 TEXT,FOTO5 TEXT,FOTO6 TEXT,SITUACAO TEXT,EMAIL_CONTATO TEXT,SIT_FISCAL TEXT,LONGITUDE REAL,NOM_REG TEXT,REG_FUNC1 TEXT,REG_FUNC2 TEXT,COD_REG TEXT,FILTRAR_PRODUTOS TEXT,ATUALIZAR TEXT,ENTREGA_COD_CID TEXT, ENTREGA_CEP TEXT, ENTREGA_ENDERECO TEXT, ENTREGA_COMPLEMENT TEXT, ENTREGA_NUMERO TEXT, ENTREGA_BAIRRO TEXT, REENVIO TEXT, ALERTA TEXT, TIP_1_CLI TEXT, RESPOSTA1 TEXT, RESPOSTA2 TEXT, RESPOSTA3 TEXT, RESPOSTA4 TEXT, RESPOSTA5 TEXT, COD_FUNC_QUESTIONARIO TEXT, DT_QUESTIONARIO TIMESTAMP, DT_ULT_VEND TIMESTAMP, TABELA INTEGER, COD_REDE TEXT, UUID TEXT, BON_TRO_VENDA TEXT, COMODATO TEXT, COD_ROTA_CADASTRO TEXT, LATITUDE REAL )");
		db.execSQL(Constantes.CRIAR_TABELA_CIDADE);
		// The eight price columns, PREC_V_01 to PREC_V_08, match in count P1 to P8 of VENDA_ITN,
		// PRECO1 to PRECO8 of PROMOCAO_ITN and PRECO_01 to PRECO_08 of COMBO_ITN.
		db.execSQL("CREATE TABLE IF NOT EXISTS PRODUTOS(COD_PROD TEXT PRIMARY KEY ,COD_EMP INTEGER, DESCRICAO TEXT, UNIDADE TEXT,QTD_ATU_B REAL, QTD_ATU_D REAL,QTD_ATU_B_LOCAL1 REAL, QTD_ATU_B_LOCAL2 REAL, QTD_ATU_B_EMP2 REAL, QTD_ATU_D_EMP2 REAL,QTD_ATU_B_EMP3 REAL, QTD_ATU_D_EMP3 REAL,QTD_MIN_B REAL, QTD_MIN_D REAL,PREC_V_01 REAL, PREC_V_02 REAL, PREC_V_03 REAL, PREC_V_04 REAL, PREC_V_05 REAL, PREC_V_06 REAL, PREC_V_07 REAL, PREC_V_08 REAL, DESC_MAX REAL, COD_GRUP TEXT, COD_SGRUP TEXT, COD_FORN TEXT, COD_MARCA TEXT, IMAGEM TEXT, CAMINHO_IMAGEM TEXT, BONIFICA TEXT, EAN TEXT, DUN14 TEXT, NCM TEXT, CST TEXT, EXTINTO TEXT, REFERENCIA TEXT, APENAS_COM_NOTA TEXT, BLOQ_ESTOQUE_NEGATIVO TEXT, COMODATO TEXT, GERAR_VERBA TEXT, VENDA TEXT, MULTIPLO_VENDA REAL, VERBA REAL, QTD_CAIXA INTEGER, QTD_CARGA REAL, UN_PDV INTEGER, QTD_MAX_VENDA REAL, COMI_ATA REAL, COMI_VAR REAL, ORGANICO TEXT, SEM_LACTOSE TEXT, SEM_GLUTEM TEXT, LIGHT TEXT, DIET TEXT, INTEGRAL TEXT, ZERO TEXT, VEGANO TEXT, PROTEICO TEXT, PERMITE_TROCA TEXT, VEND_FRACAO TEXT, SITUACAO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FORNECEDORES(COD_FORN TEXT PRIMARY KEY ,NOME_FAN TEXT, BLOQ_VENDEDOR TEXT, BLOQ_CIDADE TEXT, RAZAO_SOC TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS MARCAS(COD_MARCA TEXT PRIMARY KEY ,DESCRICAO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS GRUPOS(COD_GRUP TEXT PRIMARY KEY ,DESCRICAO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS GRUPOS_CLIENTES(COD_GRUP TEXT PRIMARY KEY ,DESCRICAO TEXT,TABELA_CPF INTEGER,TABELA INTEGER )");
		// Holds the single settings row, ID_CONFIGURACAO 1, which onCreate inserts further down.
		// Columns left out of that insert, such as TIPO_IMPRESSAO, start as NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO(ID_CONFIGURACAO INTEGER PRIMARY KEY ,TIPO_MAPA TEXT ,TIPO_LISTA TEXT ,TIPO_DESCONTO TEXT ,TIPO_TECLADO TEXT ,TIPO_IMPRESSAO TEXT ,CHAVE_PES_ADD_PROD TEXT ,EMAIL TEXT ,SENHA TEXT ,HOST TEXT ,FOTO TEXT ,DATA_SINCRO TEXT ,DATA_SINCRO2 TIMESTAMP ,ULTIMA_VERIF_ABSAM TIMESTAMP ,TABELA TEXT ,NR_REGISTROS INTEGER ,PORTA INTEGER ,IMAGEM_CUPOM TEXT ,IP_SECUNDARIO TEXT ,IP_SGI TEXT ,EXIBIR_INFO_CARGA_LIST_PRODUTO TEXT ,TECLADO_NUMERICO TEXT ,ENVIAR_RELATORIO TEXT ,PASTA_IMAGENS_LOCAL TEXT ,ERRO_SINCRONIZACAO TEXT ,TELA_VENDA_PRODUTOS TEXT ,TELA_VENDA_EXPANDE_PRODUTOS TEXT ,NGROK_ATIVO TEXT ,NGROK_URL_BI TEXT ,NGROK_URL_WS TEXT ,IP_SERVIDOR TEXT )");
		// AUTOINCREMENT keeps ID_VENDA from reusing the id of a deleted sale. VENDA_ITN refers to
		// it through ID_VENDA with no foreign key, so deleting a header leaves its lines in place
		// unless they are deleted too. ENVIADO starts at 0 when an insert omits it.
		db.execSQL("CREATE TABLE IF NOT EXISTS VENDA_CAB(ID_VENDA INTEGER PRIMARY KEY AUTOINCREMENT,ID_CHECKIN INTEGER ,CODIGO TEXT ,DATA_CADASTRO DATETIME ,DATA_PEDIDO DATE ,COD_EMP INTEGER ,PERC_FAT INTEGER ,COD_CLI TEXT ,COD_FORM TEXT ,TIPO_FAT TEXT ,COD_VEN TEXT ,STATUS TEXT ,COMPRADOR TEXT ,DESCONTO_VALOR REAL ,DESCONTO_PERCENTUAL REAL ,TABELA_PRECO INTEGER ,LATITUDE_INI REAL ,LATITUDE_FIM REAL ,LONGITUDE_INI REAL ,LONGITUDE_FIM REAL ,DESCONTO_ME REAL ,ACRE_TABELA REAL ,OBS TEXT ,ASSINATURA TEXT, COD_BORD TEXT, ALERTA_SETAR_COD_CLI TEXT, " +
				"ALERTA_LIBERACAO TEXT, SIT_DOC TEXT, TIPO_NF TEXT, CODIGO_REENVIO TEXT, " +
				"BLOQUEAR_EDICAO TEXT, CODIGO_VENDA_PAI TEXT, ID_VERBA_PAI INTEGER, ID_LOCAL_ESTOQUE INTEGER, ID_FUNIL_VENDAS INTEGER, USOU_VERBA TEXT, SIT_CARGA TEXT, ACRE_TABELA2 REAL, " +
				"CALC_TOTAL_PEDIDO REAL, CALC_TOTAL_VERBA REAL, COD_EMP_FAT INTEGER, DATA_FATURA DATETIME ,UUID TEXT, NOME_CLI TEXT, ST_VENDA TEXT, ENTREGA_TURNO_PREFERENCIAL TEXT, ID_CRMMONGOIOS TEXT, ID_TIPO_NOTA INTEGER, ENVIADO INTEGER DEFAULT 0)");
		// ID_VENDA has no index in this statement; IDX_VENDA_ITN_CAB at the end of onCreate covers
		// lookups of a sale's lines.
		db.execSQL("CREATE TABLE IF NOT EXISTS VENDA_ITN(ID_VENDA_ITN INTEGER PRIMARY KEY AUTOINCREMENT,ID_VENDA INTEGER, ITEM INTEGER ,COD_PROD TEXT ,QTD REAL, QTD_02 REAL, PRECO REAL ," +
				"DESC_PERC REAL ,VERBA REAL ,PRECO_TABELA REAL ,PRECO_VERBA REAL ,PRECO_PRODUTO REAL ,ID_PROMOCAO_ITN INTEGER ,ID_COMBO_ITN INTEGER ," +
				"ID_COMBO INTEGER ,TIPO TEXT ,GERAR_VERBA TEXT ,DESCONTO_VOLUME TEXT ,P1 REAL ,P2 REAL ,P3 REAL ,P4 REAL ,P5 REAL ,P6 REAL ,P7 REAL ," +
				"P8 REAL ,COMISSAO_PROD REAL ,TABELA_ITEM INTEGER ,BON_AUTO TEXT ,ID_DESCONTO_VOLUME INTEGER ,DESC_VALOR REAL )");
		// Twenty fixed PRAZO columns give each payment form up to twenty positional values, with
		// no child table. COD_FORM '000' is taken by the placeholder row inserted below.
		db.execSQL("CREATE TABLE IF NOT EXISTS FORM_PAG(COD_FORM TEXT PRIMARY KEY ,VERBA REAL, TX_ACRESCIMO REAL, PARCELAS INTEGER, TIPO TEXT, PRAZO_01 INTEGER, PRAZO_02 INTEGER, PRAZO_03 INTEGER, PRAZO_04 INTEGER, PRAZO_05 INTEGER, PRAZO_06 INTEGER, PRAZO_07 INTEGER, PRAZO_08 INTEGER, PRAZO_09 INTEGER, PRAZO_10 INTEGER, PRAZO_11 INTEGER, PRAZO_12 INTEGER, PRAZO_13 INTEGER, PRAZO_14 INTEGER, PRAZO_15 INTEGER, PRAZO_16 INTEGER, PRAZO_17 INTEGER, PRAZO_18 INTEGER, PRAZO_19 INTEGER, PRAZO_20 INTEGER, TABELA INTEGER, TABELA2 INTEGER, COD_EMP INTEGER, TIPO_USO TEXT, VLR_MINIMO REAL, COF_CONDICAO REAL, VENDA TEXT, TX_DESCONTO REAL, DATA_VENCIMENTO TIMESTAMP, CD_CONTA_BOLETO TEXT, DATA_VENCIMENTO2 TIMESTAMP, DESCRICAO TEXT )");
		// TIPO_FAT '000' is taken by the placeholder row inserted below.
		db.execSQL("CREATE TABLE IF NOT EXISTS TIPOS_PAGAMENTO(TIPO_FAT TEXT PRIMARY KEY ,BLOQ_COD_FORM TEXT  ,BLOQ_COD_FUNC TEXT  ,TIPO_PAG TEXT  ,VALIDA_LIMITE TEXT  ,VALOR_MINIMO REAL ,TX_ACRESCIMO REAL ,DESCRICAO TEXT )");
		// LIMITE_AGENDA defaults to 0 and MINUTOS_NOTIFICACAO to 30 when an insert omits them. The
		// '< 36' step of onUpgrade gives existing rows the same 30.
		db.execSQL("CREATE TABLE IF NOT EXISTS EMPRESA(COD_EMP INTEGER PRIMARY KEY ,SITUACAO TEXT ,RAZAO_SOC TEXT ,FANTASIA TEXT ,CNPJ TEXT ,ENDERECO TEXT ,NUMERO TEXT ,BAIRRO TEXT ,CIDADE TEXT ,UF TEXT ,EMAIL TEXT ,SITE TEXT ,CADASTRA_CLIENTE TEXT ,ALTERA_CLIENTE TEXT ,DESC_ITN TEXT ,FILTRAR_PRODUTO TEXT ,TIPO_DESCONTO TEXT ,ALTERA_FP TEXT ,CLIENTE TEXT ,BLOQ_FORN_CID TEXT ,BLOQ_FORN_VEND TEXT ,PROMOCAO TEXT ,BLOQ_LIMITE TEXT ,TELEFONE TEXT ,DESC_MAX REAL ,LIMITE_ATRASO INTEGER ,VALIDA_CAMPOS_CLIENTE TEXT ,META_SITE TEXT ,CARGA_ATIVA TEXT ,VENDA_VOLANTE TEXT ,RECEBIMENTOS TEXT ,BLOQ_TIPO_PAG TEXT ,BLOQ_FORM_PAG TEXT ,BLOQ_VENDA_SEM_AGENDA TEXT ,BLOQ_VENDA_SEM_AGENDA2 TEXT ,BONIFICACAO TEXT ,TROCA TEXT ,FILTRA_BONIFICACAO TEXT ,VALIDA_BONIFICACAO TEXT ,VALIDA_TROCA TEXT ,ZERA_BONIFICACAO TEXT ,LIMITE_AGENDA INTEGER DEFAULT 0 ,NUMERO_TABELAS_PRECO INTEGER ,VALOR_MINIMO REAL ,VALOR_MINIMO_PARCELA REAL ,HR_BLOQ_SINC INTEGER ,PASTA_IMAGENS TEXT ,ESTOQUE_NEGATIVO TEXT ,BLOQ_BONIFICACAO_VOLUME TEXT ,BLOQ_DESCONTO_VOLUME TEXT ,CHECKIN_OBRIGATORIO TEXT ,CHECKIN_DEFINITIVAMENTE_OBRIGATORIO TEXT ,COMBO TEXT ,DISTANCIA_CHECKIN INTEGER ,BLOQ_EMP TEXT ,CONTROLA_ESTOQUE_DEPOSITO TEXT ,BLOQ_CLI_INATIVO TEXT ,BLOQ_CLI_NEGATIVADO TEXT ,BLOQ_CLI_ROTA TEXT ,BLOQUEAR_VENDAS_ANDROID TEXT ,VERBA_NEGATIVA TEXT ,VERBA_NEGATIVA_COMBO TEXT ,LOCAL_ESTOQUE TEXT ,PASTA_SITE TEXT ,PREC_LT TEXT ,PORCENTAGEM_VALIDA_VERBA INTEGER ,BLOQ_VEN_TAB TEXT ,VERSAO_WEBSERVICE INTEGER," +
				"EDITA_PRECO TEXT ,ALT_PREC_APENAS_ACIMA TEXT, ALT_PREC_ACIMA_LIMITE REAL, DESC_LIQ REAL, " +
				"BLOQ_VEND_PROD_INATIVO TEXT, BLOQ_VEND_PROD_EXTINTO TEXT, OCULTA_SEM_ESTOQUE_B TEXT, OCULTA_SEM_ESTOQUE_D TEXT, " +
				"VERBA_TIPO TEXT, VERBA_PERIODO TEXT, VERBA_LIBERACAO TEXT, CLI_NOVO_BLOQ_LIMITE TEXT, EDITA_TABELA TEXT, BON_DESCONSIDERA_MULTIPLO TEXT, EDITA_PRECO_PROMOCAO TEXT ," +
				"CLI_VALIDA_CPF_OBRIGATORIO TEXT ,CLI_VALIDA_RG_OBRIGATORIO TEXT ,CLI_TIP1_BLOQ TEXT, FUNIL_VENDAS TEXT, VERBA_VALOR_MIN REAL, TIPO_TABELA_VENDA TEXT, CLI_NOVO_BLOQ_FORM_PAG TEXT, CLI_NOVO_BLOQ_TIPO_PAG TEXT, CLI_NOVO_BLOQ_DPB TEXT, CLI_NOVO_BLOQ_CHQ TEXT, BLOQ_VENDA_ESTOQUE_NEGATIVO TEXT," +
				" EDITA_EMPRESA_FATURAR TEXT, TIPO_EXIBICAO_ESTOQUE TEXT, TROCA_JUNTO_COM_VENDA TEXT, " +
				"REDE_PRECO TEXT, SINC_SITE TEXT, COMPARTILHA_VENDA_PENDENTE TEXT, " +
				"EDITA_TIPO_NOTA TEXT, MODO_TRANSFERENCIA TEXT, BLOQ_CLI_ATRASO TEXT," +
				" TABELA_PRECO_PADRAO TEXT, BLOQ_IGNORAR_VENDA_ERRO_ENVIO TEXT," +
				" OCULTA_SEM_PRECO TEXT, TIPOS_PAGAMENTO_PADROES TEXT, PLUGIN_SINTEGRA_WS TEXT, " +
				"BLOQ_REG TEXT, VENDA_FRACAO TEXT, CIDADE_TABELA_ABSOLUTA TEXT, TIP_PAG_PADRAO TEXT, FORM_PAG_PADRAO TEXT, DESCONTO_VOLUME2 TEXT, " +
				"PERMITE_VALOR_ZERADO_COMBO TEXT, VALOR_ZERADO_COMBO_VIRA_BON TEXT, TIPO_NOTA_PADRAO TEXT, " +
				"OCULTA_CLI_INATIVO TEXT, EDITA_CLIENTE_VENDA TEXT, EDITA_PRECO_COMBO TEXT, EDITA_TURNO_ENTREGA TEXT, " +
				"DISTANCIA_MINIMA_ENTRE_CLIENTES INTEGER, MINUTOS_NOTIFICACAO INTEGER DEFAULT 30)");
		db.execSQL("CREATE TABLE IF NOT EXISTS RASTREAMENTO(ID INTEGER PRIMARY KEY AUTOINCREMENT,COD_FUNC TEXT ,DATA_HORA DATE ,NR_SERIE_APARELHO  TEXT ,LONGITUDE REAL ,LATITUDE REAL )");
		// ID is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so inserts may supply it and a
		// freed highest id can come back.
		db.execSQL("CREATE TABLE IF NOT EXISTS METAS(ID INTEGER PRIMARY KEY, " +
				"DESCRICAO TEXT ,DATA_INI DATE ,DATA_FIM DATE ,TIPO_META TEXT ,TIPO_REM TEXT ,ATINGIDA TEXT ,VALOR REAL ,OBS TEXT ,COD_VEN TEXT ," +
				"COD_FORN TEXT ,COD_PROD TEXT ,COD_GRUP TEXT ,SUBMETA TEXT ,OCULTAR TEXT ,ID_META INTEGER, VALOR_META REAL )");
		// The composite key allows each supplier and city pair only once; a second insert of the
		// same pair fails unless a conflict algorithm says otherwise.
		db.execSQL("CREATE TABLE IF NOT EXISTS FORN_CID(COD_FORN TEXT, COD_CID TEXT, TODOS_VENDEDORES TEXT, PRIMARY KEY (COD_FORN,COD_CID) )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FORN_VEND(COD_FORN TEXT, COD_FUNC TEXT, PRIMARY KEY (COD_FORN,COD_FUNC) )");
		db.execSQL("CREATE TABLE IF NOT EXISTS AGENDA(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"COD_CLI TEXT ,TITULO TEXT ,DATA DATE ,HORA TEXT ,MENSAGEM TEXT ,COD_VEN TEXT ,COD_FUNC TEXT ,CODIGO TEXT ,SINCRONIZADO TEXT ,META REAL ," +
				"EXCLUIDO TEXT ,DATA_HORA_CADASTRO TIMESTAMP ,DATA_HORA_ALTERACAO TIMESTAMP ,DATA_HORA_EXCLUSAO TIMESTAMP ,COD_FUNC_CADASTRO TEXT ," +
				"COD_FUNC_ALTERACAO TEXT ,COD_FUNC_EXCLUSAO TEXT ,STATUS TEXT )");
		// VENDA_CAB.ID_CHECKIN holds values of ID_CHECKIN, but no constraint ties the two.
		db.execSQL("CREATE TABLE IF NOT EXISTS CHECKIN(ID_CHECKIN INTEGER PRIMARY KEY AUTOINCREMENT,DATA_INI DATETIME ,DATA_FIM DATETIME ,COD_FUNC TEXT ,COD_CLI TEXT ,OBS TEXT ,LATITUDE REAL ,LONGITUDE REAL ,LATITUDE_OUT REAL ,LONGITUDE_OUT REAL ,PRECISAO REAL ,DISTANCIA_IN REAL ,DISTANCIA_OUT REAL ,TIPO TEXT ,GPS TEXT ,SINCRONIZADO TEXT ,VERSAO TEXT ,REDE TEXT )");
		// Seeds the settings row with id 1. onUpgrade never inserts this row, so upgraded
		// databases keep the row they already had. PORTA starts at 8080 and NR_REGISTROS at 500.
		// SQLite reads the single-quoted names in the column list as identifiers here, not as
		// strings.
		db.execSQL("INSERT INTO CONFIGURACAO(ID_CONFIGURACAO,'TIPO_MAPA','TIPO_LISTA','TIPO_DESCONTO','TIPO_TECLADO','CHAVE_PES_ADD_PROD','EMAIL','SENHA','HOST','FOTO','DATA_SINCRO','TABELA','NR_REGISTROS','PORTA','IMAGEM_CUPOM','IP_SERVIDOR')" +
		"VALUES (1,'normal','lista','percentual','aplicacao','descricao','','','','s','00/00/00 00:00:00','s',500,8080,'s','NT')");
		// Inserts a '000' placeholder row whose DESCRICAO begins with a space, which sorts before
		// any letter under SQLite's default binary collation. FORM_PAG and TIPOS_PAGAMENTO get the
		// same kind of row next. limparBancoDeDados deletes these rows and does not insert them
		// again.
		db.execSQL("INSERT INTO GRUPOS_CLIENTES( 'COD_GRUP','DESCRICAO')VALUES ('000',' SELECIONE UM GRUPO')");
		db.execSQL("INSERT INTO FORM_PAG( 'COD_FORM','DESCRICAO')VALUES ('000',' SELECIONE UMA FORMA DE PAGAMENTO')");
		db.execSQL("INSERT INTO TIPOS_PAGAMENTO( 'TIPO_FAT','DESCRICAO')VALUES ('000',' SELECIONE UM TIPO DE PAGAMENTO')");
		// The BLOQUEAR_* flags after BLOQUEAR_DESCONTO, and VENDA_CASADA, start as 'N' when an
		// insert omits them. BLOQUEAR_DESCONTO has no default and starts as NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_CAB(ID_PROMOCAO_CAB INTEGER PRIMARY KEY AUTOINCREMENT,COD_EMP INTEGER, DATA_INICIO DATETIME ,DATA_FIM DATETIME ,BLOQUEAR_DESCONTO TEXT, BLOQUEAR_TIPO_FAT TEXT DEFAULT 'N', BLOQUEAR_COD_FORM TEXT DEFAULT 'N', BLOQUEAR_COD_GRUP TEXT DEFAULT 'N', BLOQUEAR_COD_CID TEXT DEFAULT 'N', BLOQUEAR_COD_VEN TEXT DEFAULT 'N', VENDA_CASADA TEXT DEFAULT 'N', TIPO TEXT, OBS TEXT )");
		// VENDA_ITN.ID_PROMOCAO_ITN refers to these rows, and ID_PROMOCAO_CAB ties each one to its
		// header; neither link is declared as a foreign key.
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_ITN(ID_PROMOCAO_ITN INTEGER PRIMARY KEY AUTOINCREMENT,COD_PROD TEXT, ID_PROMOCAO_CAB INTEGER, QTD_MINIMA INTEGER, ID_LINK INTEGER, PRECO1 REAL, PRECO2 REAL, PRECO3 REAL, PRECO4 REAL, PRECO5 REAL, PRECO6 REAL, PRECO7 REAL, PRECO8 REAL, LIMITE_QTD INTEGER, QTD_VENDIDA INTEGER, SITUACAO TEXT, TIPO TEXT, ID_COMBO INTEGER) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_TP(ID_PROMOCAO_TP INTEGER PRIMARY KEY AUTOINCREMENT,ID_PROMOCAO_CAB INTEGER, TIPO_FAT TEXT) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_FP(ID_PROMOCAO_FP INTEGER PRIMARY KEY AUTOINCREMENT,ID_PROMOCAO_CAB INTEGER, COD_FORM TEXT) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_GRP(ID_PROMOCAO_GRP INTEGER PRIMARY KEY AUTOINCREMENT,ID_PROMOCAO_CAB INTEGER, COD_GRUP TEXT) ");
		// PROMOCAO_CID and PROMOCAO_VEN use a plain INTEGER PRIMARY KEY, unlike the AUTOINCREMENT
		// keys of the other PROMOCAO tables. Their ids may therefore be supplied by inserts, and a
		// freed highest id can come back.
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_CID(ID_PROMOCAO_CID INTEGER PRIMARY KEY, ID_PROMOCAO_CAB INTEGER, COD_CID TEXT) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS PROMOCAO_VEN(ID_PROMOCAO_VEN INTEGER PRIMARY KEY,ID_PROMOCAO_CAB INTEGER, COD_VEN TEXT) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS ERRO(ID_ERRO INTEGER PRIMARY KEY AUTOINCREMENT,CODIGO TEXT ,ANDROID INTEGER ,ARQUIVOS TEXT ,MENSAGEM TEXT ,APP TEXT ,VERSAO_APP TEXT ,BANCO INTEGER ,DATA_HORA TIMESTAMP ,SINCRONIZADO TEXT ,DISPOSITIVO TEXT ,COD_FUNC TEXT ,COD_EMP INTEGER )");
		//CRM
		db.execSQL("CREATE TABLE IF NOT EXISTS CRM_META(ID_META INTEGER PRIMARY KEY, DESCRICAO TEXT ,DATA_INICIAL DATE ,DATA_FINAL DATE ,PREMIO TEXT ,META_VALOR REAL ,META_QTD REAL ,META_POSITIVACAO REAL ,VENDEDOR TEXT ,FORNECEDOR TEXT ,GRUPO_PRODUTO TEXT ,SUBGRUPO_PRODUTO TEXT ,PRODUTO TEXT ,CODIGO TEXT )");
		//CARGA
		db.execSQL("CREATE TABLE IF NOT EXISTS CARGA(ID_CARGA INTEGER PRIMARY KEY AUTOINCREMENT,COD_BORD TEXT ,COD_EMP INTEGER ,NOME_RESP TEXT ,DATA TIMESTAMP ,OBS1 TEXT ,OBS2 TEXT ,OBS3 TEXT ,TIPO TEXT ,STATUS TEXT ,COD_VEND TEXT )");
		// Holds COD_BORD and COD_EMP like CARGA but has no ID_CARGA, so its rows relate to a load
		// only through those two values.
		db.execSQL("CREATE TABLE IF NOT EXISTS CARGA_ITN(ID_CARGA_ITN INTEGER PRIMARY KEY AUTOINCREMENT,COD_BORD TEXT ,COD_EMP INTEGER ,COD_PROD TEXT ,QTD_01 REAL ,QTD_02 REAL ,VL_01 REAL ,PRECO_CUSTO REAL ,PRECO_MINIMO REAL )");
		// The '< 54' step of onUpgrade runs the same Constantes statement, so fresh and upgraded
		// databases get this table from one definition.
		db.execSQL(Constantes.CRIAR_TABELA_MOV_CARGA);
		//RELACIONAMENTO CLIENTES X FORM_PAG
		db.execSQL("CREATE TABLE IF NOT EXISTS CLI_FORM_PAG(COD_FORM TEXT, COD_CLI TEXT, PRIMARY KEY (COD_FORM,COD_CLI) )");
		//RELACIONAMENTO CLIENTES X TIPOS_PAGAMENTO
		db.execSQL("CREATE TABLE IF NOT EXISTS CLI_TIPO_PAG(TIPO_FAT TEXT, COD_CLI TEXT, PRIMARY KEY (TIPO_FAT,COD_CLI) )");
		//Alertas de Vendas Avancados
		db.execSQL("CREATE TABLE IF NOT EXISTS ALERTA_VENDA(ID_ALERTA_VENDA INTEGER PRIMARY KEY AUTOINCREMENT,DATA_INICIAL DATE ,DATA_FINAL DATE ,TEXTO TEXT ,TIPO TEXT ,CODIGO TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ALERTA_VENDA_CLI(ID_ALERTA_VENDA_CLI INTEGER PRIMARY KEY AUTOINCREMENT,ID_ALERTA_VENDA INTEGER ,COD_CLI TEXT ,CODIGO TEXT)");
		//DESCONTOS POR QUANTIDADE E VALOR
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME(ID_DESCONTO_VOLUME INTEGER PRIMARY KEY, DESCRICAO TEXT, DESC_PERC REAL, QTD_MINIMA REAL, DATA_INICIAL DATE, DATA_FINAL DATE, COD_AGR TEXT,COD_PROD TEXT,SITUACAO TEXT,IMAGEM TEXT,PRODUTO_MANUAL TEXT,BLOQ_TIPO_PAG TEXT,BLOQ_FORM_PAG TEXT,BLOQ_VEN TEXT,GERADO_AUTO TEXT,TIPO_SELECAO TEXT,COD_EMP INTEGER,BON_AUTO TEXT,TIPO TEXT)");
		//AGRUPADORES DE PRODUTOS
		db.execSQL("CREATE TABLE IF NOT EXISTS AGRUPADOR_PROD(COD_AGR TEXT PRIMARY KEY, DESCRICAO TEXT )");
		//RELACIONAMENTO DE AGRUPADOR DE PRODUTOS COM PRODUTOS
		db.execSQL("CREATE TABLE IF NOT EXISTS AGRUP_PROD(COD_AGR TEXT NOT NULL, COD_PROD TEXT NOT NULL, PRIMARY KEY (COD_AGR,COD_PROD) )");
		//Região de Vendedores
		db.execSQL("CREATE TABLE IF NOT EXISTS REGIAO(COD_REG TEXT PRIMARY KEY ,NOM_REG TEXT ,COD_FUNC TEXT )");
		//PRECO POR CLIENTE
		db.execSQL("CREATE TABLE IF NOT EXISTS CLI_PRECO(COD_CLI TEXT NOT NULL, COD_PROD TEXT NOT NULL, PRECO REAL, VL_ACRE REAL, VL_DESC REAL, DT_INI TIMESTAMP, DT_FIM TIMESTAMP, PRIMARY KEY (COD_CLI,COD_PROD) )");
		//DESCONTOS POR VOLUME X PRODUTOS
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_PROD(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_PROD TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_PROD) )");
		//DEVOLUCOES
		db.execSQL("CREATE TABLE IF NOT EXISTS VENDA_DEV(ID_VENDA_DEV INTEGER PRIMARY KEY, ID_VENDA INTEGER NOT NULL, CODIGO TEXT NOT NULL, DESCRICAO TEXT NOT NULL, TIPO TEXT NOT NULL, IMAGEM TEXT, VALOR REAL NOT NULL, VALOR_PERMITIDO REAL NOT NULL  ) ");
		//COMBO DE PRODUTOS
		db.execSQL("CREATE TABLE IF NOT EXISTS COMBO(ID_COMBO INTEGER PRIMARY KEY, DESCRICAO TEXT, COD_EMP INTEGER, STATUS TEXT, COD_FUNC TEXT, TIPO TEXT, IMAGEM TEXT, USAR_VERBA TEXT, DATA_CADASTRO TIMESTAMP, DATA_INICIAL TIMESTAMP, DATA_FINAL TIMESTAMP, BLOQ_VEN TEXT, DATA_SINCRONIZACAO TIMESTAMP  ) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS COMBO_ITN(ID_COMBO_ITN INTEGER PRIMARY KEY, ID_COMBO INTEGER, COD_PROD TEXT, COD_AGR TEXT, TIPO TEXT, QTD REAL, PRECO_01 REAL, PRECO_02 REAL, PRECO_03 REAL, PRECO_04 REAL, PRECO_05 REAL, PRECO_06 REAL, PRECO_07 REAL, PRECO_08 REAL, DESC_MAX REAL, VERBA REAL ) ");
		//BLOQUEIOS DE VENDA POR VENDEDOR, CLIENTE OU PRODUTO COM QUANTIDADE LIMITE
		db.execSQL("CREATE TABLE IF NOT EXISTS BLOQ_VEND(ID_BLOQ_VEND INTEGER PRIMARY KEY,COD_VEN TEXT,COD_CLI TEXT,COD_FORN TEXT,COD_GRUP TEXT,COD_SGRUP TEXT,COD_CID TEXT,LIMITE_QTD INTEGER,COD_PROD TEXT)");
		//RELACIONAMENTO DE TIPOS DE PAGAMENTO COM FORM_PAG
		db.execSQL("CREATE TABLE IF NOT EXISTS TIPO_PAGAMENTO_FORM_PAG(TIPO_FAT TEXT NOT NULL, COD_FORM TEXT NOT NULL, PRIMARY KEY (TIPO_FAT,COD_FORM) )");
		//RELACIONAMENTO DE TIPOS DE PAGAMENTO COM FUNCIONARIOS
		db.execSQL("CREATE TABLE IF NOT EXISTS TIPO_PAGAMENTO_FUNC(TIPO_FAT TEXT NOT NULL, COD_FUNC TEXT NOT NULL, PRIMARY KEY (TIPO_FAT,COD_FUNC) )");
		//RELACIONAMENTO DE ROTAS DE CLIENTES NA VENDA
		db.execSQL("CREATE TABLE IF NOT EXISTS CLI_ROTA(COD_ROTA TEXT NOT NULL, COD_CLI TEXT NOT NULL,  PRIMARY KEY (COD_ROTA,COD_CLI) ) ");
		//ROTAS DE CLIENTES NA VENDA
		db.execSQL("CREATE TABLE IF NOT EXISTS ROTA(COD_ROTA TEXT PRIMARY KEY, DESCRICAO TEXT, COD_FUNC TEXT, SEMANA TEXT, SEGUNDA TEXT, TERCA TEXT, QUARTA TEXT, QUINTA TEXT, SEXTA TEXT, SABADO TEXT, DOMINGO TEXT, SEMANA_INICIAL INTEGER, SEMANA_MULTIPLO INTEGER  ) ");
		//DESCONTO POR QUANTIDADE X TIPOS DE PAGAMENTO
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_TIPO_PAG(ID_DESCONTO_VOLUME INTEGER NOT NULL, TIPO_FAT TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,TIPO_FAT) )");
		//DESCONTO POR QUANTIDADE X FORM_PAG
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_FORM_PAG(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_FORM TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_FORM) )");
		//AGRUPADOR INTERNO DO DESCONTO POR QUANTIDADE
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_AGRUP_INTERNO(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_PROD TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_PROD) )");
		//AGRUPADOR INTERNO DO DESCONTO POR QUANTIDADE 2
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_AGRUP_INTERNO2(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_AGR TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_AGR) )");
		//VERBAS AVULSAS
		db.execSQL("CREATE TABLE IF NOT EXISTS VERBA(ID_VERBA INTEGER PRIMARY KEY, DATA_VERBA DATE, VALOR REAL, COD_EMP INTEGER, DESCRICAO TEXT, STATUS TEXT, COD_CLI TEXT, COD_VEND TEXT) ");
		//LOCAL DE ESTOQUE
		db.execSQL("CREATE TABLE IF NOT EXISTS LOCAL_ESTOQUE(ID_LOCAL_ESTOQUE INTEGER PRIMARY KEY,DESCRICAO TEXT, BLOQ_FUNC TEXT ) ");
		//FUNCIONARIOS/ VENDEDORES QUE TEM ACESSO A DETERMINADO LOCAL_ESTOQUE
		db.execSQL("CREATE TABLE IF NOT EXISTS LOCAL_ESTOQUE_FUNC ( ID_LOCAL_ESTOQUE INTEGER,COD_FUNC TEXT,  PRIMARY KEY(ID_LOCAL_ESTOQUE, COD_FUNC)  )");
		// The '< 196' and '< 199' steps of onUpgrade also run this statement, with failures
		// ignored.
		db.execSQL(Constantes.CRIAR_TABELA_ANEXO);
		// Has no primary key or unique constraint, so the same CNPJ can appear in several rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS CPF_CNPJ(CNPJ TEXT, CLIENTES TEXT ) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS VENDA_CASADA(ID_VENDA_CASADA INTEGER PRIMARY KEY ,COD_PROD TEXT ,COD_PROD_CASADO TEXT ,QTD_MIN INTEGER )");
		// CODIGO, not ID_FUNIL_VENDAS, is the primary key. Because it is TEXT rather than INTEGER,
		// SQLite still admits NULL in it. The '< 238' step rebuilds older tables into this same
		// shape.
		db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS(ID_FUNIL_VENDAS INTEGER,COD_CLI TEXT ,COD_VEN TEXT ,VALOR REAL ,EFETIVADO REAL ,PRIMEIRO_CONTATO DATE ,ULTIMO_CONTATO DATE ,PROXIMO_CONTATO DATE ,ID_FUNIL_VENDAS_ETAPA INTEGER ,SITUACAO TEXT ,PLANO_ACAO TEXT ,PERDA TEXT ,MOTIVO_PERDA TEXT ,CODIGO TEXT PRIMARY KEY ,CENARIO TEXT ,EXCLUIDO TEXT ,ID_FUNIL_VENDAS_MT_PERDA INTEGER ,ID_FUNIL_VENDAS_PRODUTO INTEGER ,NOME_CLI TEXT ,FANT_CLI TEXT ,PRODUTO_DESC TEXT ,ETAPA_DESC TEXT ,CENARIO_DESC TEXT ,PRODUTO_CLASSE TEXT ,SINCRONIZADO TEXT ,SITUACAO_DESC TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_REG(ID_FUNIL_VENDAS_REG INTEGER PRIMARY KEY AUTOINCREMENT ,ID_FUNIL_VENDAS INTEGER ,COD_FUNIL_VENDAS TEXT ,DATA_CADASTRO TIMESTAMP ,DATA_CONTATO DATE ,PROXIMO_CONTATO DATE ,ID_FUNIL_VENDAS_ETAPA INTEGER ,PLANO_ACAO TEXT ,CENARIO TEXT ,FOTO TEXT ,SINCRONIZADO TEXT ,SITUACAO_FUNIL TEXT ,FECHAMENTO_FUNIL TEXT ,ID_MOTIVO_PERDA_FUNIL INTEGER ,DESCRICAO_PERDA_FUNIL TEXT ,CODIGO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_ETAPA(ID_FUNIL_VENDAS_ETAPA INTEGER PRIMARY KEY ,DESCRICAO TEXT ) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS SUBGRUPOS(COD_SGRUP TEXT PRIMARY KEY ,DESCRICAO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_FEEDBACK(CODIGO TEXT PRIMARY KEY,ID_FUNIL_VENDAS_FEEDBACK INTEGER ,COD_FUNIL_VENDAS TEXT ,DATA_CADASTRO TIMESTAMP ,TINHA_ESTOQUE TEXT ,ACHOU_CARO TEXT ,POSITIVADO TEXT ,NAO_VISITOU TEXT ,OBS TEXT ,COD_FUNC_CADASTRO TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_MT_PERDA(ID_FUNIL_VENDAS_MT_PERDA INTEGER PRIMARY KEY ,DESCRICAO TEXT ) ");
		// The key lists TABELA before COD_VEN, the reverse of the column order, so its index
		// serves lookups by TABELA first.
		db.execSQL("CREATE TABLE IF NOT EXISTS VEN_TAB(COD_VEN TEXT NOT NULL, TABELA TEXT NOT NULL,  PRIMARY KEY (TABELA,COD_VEN) ) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS REDE_PRECO(COD_REDE TEXT NOT NULL, COD_PROD TEXT NOT NULL, PRECO REAL, VL_ACRE REAL, VL_DESC REAL, DT_INI TIMESTAMP, DT_FIM TIMESTAMP, PRIMARY KEY (COD_REDE,COD_PROD) )");
		// ID_TIPO_NOTA is TEXT here and INTEGER in VENDA_CAB. Comparing the two applies numeric
		// affinity to the TEXT side, so '3' matches 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS TIPO_NOTA(ID_TIPO_NOTA TEXT NOT NULL PRIMARY KEY, DESCRICAO TEXT , BLOQ_APENAS_COM_NOTA TEXT NOT NULL) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS CLI_PRODUTO_VENDIDO(COD_CLI TEXT NOT NULL, COD_PROD TEXT NOT NULL,  PRIMARY KEY (COD_PROD,COD_CLI) ) ");
		// The barcode text is the key, so each barcode belongs to at most one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS CODIGOS_BARRA(CODIGO_BARRA TEXT NOT NULL PRIMARY KEY, COD_PROD TEXT, QTD_ITENS REAL, UNIDADE TEXT, EXCLUIDO TEXT) ");
		db.execSQL(Constantes.CRIAR_TABELA_CLI_CONTATOS);
		db.execSQL(Constantes.CRIAR_TABELA_EXPOSITOR);
		db.execSQL(Constantes.CRIAR_TABELA_CLI_EXPOSITOR);
		db.execSQL("CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_VENDEDOR(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_VEN TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_VEN) )");
		db.execSQL("CREATE TABLE IF NOT EXISTS META2(ID INTEGER PRIMARY KEY AUTOINCREMENT , ID_META2_SUP INTEGER, ID_SUPERVISOR INTEGER, DATA_INICIAL DATE, DATA_FINAL DATE, META_SUP_POSIT REAL, META_SUP_TICKETM REAL, META_SUP_DESCRICAO TEXT, SUP_NOME TEXT, ID_META2_VEN INTEGER, COD_VEN TEXT, META_VEN_POSIT REAL, META_VEN_TICKETM REAL, META_VEN_DESCRICAO TEXT, VEN_NOME TEXT, COD_FORN TEXT, ID_META2_FORN INTEGER, META_FORN_POSIT REAL, META_FORN_TICKETM REAL, META_FORN_DESCRICAO TEXT, FORN_NOME TEXT, COD_AGR TEXT, ID_META2_AGRUPADOR_PROD INTEGER, META_AGRUPADOR_PROD_POSIT REAL, META_AGRUPADOR_PROD_TICKETM REAL, META_AGRUPADOR_PROD_DESCRICAO TEXT, COD_GRUP TEXT, ID_META2_GRUPO_PROD INTEGER, META_GRUPO_PROD_POSIT REAL, META_GRUPO_PROD_TICKETM REAL, META_GRUPO_PROD_DESCRICAO TEXT, GRUPO_NOME TEXT, TIPO TEXT, AG_NOME TEXT ) ");
		// Using COD_EMP as the key allows one logo row per company code.
		db.execSQL("CREATE TABLE IF NOT EXISTS EMP_LOGO(COD_EMP INTEGER NOT NULL PRIMARY KEY, EXTENSAO TEXT, LOGO TEXT ) ");
		//RELACIONAMENTO DE COMBO COM VENDEDORES
		db.execSQL("CREATE TABLE IF NOT EXISTS COMBO_VEN(ID_COMBO INTEGER NOT NULL, COD_VEN TEXT NOT NULL,PRIMARY KEY(ID_COMBO, COD_VEN) ) ");

		// This has no IF NOT EXISTS, so it throws if a view with this name already exists, and
		// that aborts the whole creation transaction. The first branch gives one row per sale and
		// combo with the number of combos sold. The inner query divides each combo item's summed
		// QTD by that item's COMBO_ITN.QTD. For example, 6 units sold of an item defined with QTD
		// 2 gives 3. If COMBO_ITN.QTD is 0, or no COMBO_ITN row matches through the left join,
		// SQLite yields NULL for that quotient. The outer GROUP BY then merges the combo's items
		// into one row without aggregating QTD, so SQLite takes QTD from one of the merged rows.
		// Only items with ID_COMBO > 0 and TIPO 'V' reach the first branch. The second branch
		// takes only ID_COMBO NULL or 0. Items with a combo and another TIPO, or with a negative
		// ID_COMBO, appear in neither branch. In the second branch QTD is summed over the lines of
		// the same group.
		db.execSQL(" CREATE VIEW VW_COMBO_PROD AS " +
				"  SELECT 'COMBO' AS TIPO, Q.ID_VENDA, Q.ID_COMBO AS CODIGO, " +
				" Q.ID_PROMOCAO_ITN, Q.ID_COMBO, NULL AS COD_PROD, Q.QTD, 'V' AS TIPO_ITN " +
				"    FROM (      SELECT VI.ID_VENDA, VI.ID_COMBO, VI.ID_PROMOCAO_ITN, SUM(VI.QTD) / CI.QTD AS QTD      FROM VENDA_ITN VI          LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN)          LEFT OUTER JOIN COMBO_ITN CI ON (CI.ID_COMBO_ITN=VI.ID_COMBO_ITN)      WHERE VI.ID_COMBO > 0 AND VI.TIPO='V' " +
				"    GROUP BY VI.ID_VENDA, VI.ID_COMBO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN     ORDER BY VI.ID_VENDA, VI.ID_COMBO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN  ) AS Q " +
				"  GROUP BY Q.ID_VENDA, Q.ID_COMBO, Q.ID_PROMOCAO_ITN " +
				"  UNION ALL " +
				"  SELECT 'PRODUTO' AS TIPO, VI.ID_VENDA, VI.COD_PROD AS CODIGO, VI.ID_PROMOCAO_ITN, VI.ID_COMBO, VI.COD_PROD, SUM(VI.QTD) AS QTD, VI.TIPO AS TIPO_ITN  " +
				" FROM VENDA_ITN VI " +
				"     LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN) " +
				" WHERE (VI.ID_COMBO IS NULL OR VI.ID_COMBO=0)  GROUP BY VI.ID_VENDA, VI.COD_PROD, VI.TIPO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN; ");

		//INDICES
		executarQueryTryCatch(db, "CREATE INDEX IDX_CLIENTE_NOME ON CLIENTES(NOME_CLI)");
		// The index statements have no IF NOT EXISTS and go through executarQueryTryCatch, so one
		// that fails is skipped without aborting onCreate's transaction. Every table they name
		// must already be created above.
		executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_ITN_CAB ON VENDA_ITN(ID_VENDA)");
		executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_ITN_COD_PROD ON VENDA_ITN(COD_PROD)");
		executarQueryTryCatch(db, "CREATE INDEX IDX_PRODUTOS_DESCRICAO ON PRODUTOS(DESCRICAO)");
		executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_COD ON VENDA_CAB(CODIGO)");
		// onCreate names this index IDX_VENDA_CAB_PAI, while the '< 186' step names its index on
		// the same column IDX_VENDA_CAB_COD_PAI. The name therefore depends on how the database
		// reached its current schema version.
		executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_PAI ON VENDA_CAB(CODIGO_VENDA_PAI)");
		// CONTAS_RECEBER comes from Constantes.CRIAR_TABELA_CONTAS_RECEBER at the top of onCreate.
		// The '< 361' step creates these last two indexes under the same names on upgraded
		// databases.
		executarQueryTryCatch(db, "CREATE INDEX IDX_CONTAS_RECEBER_COD_CLI ON CONTAS_RECEBER(COD_CLI)");
		executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_COD_CLI ON VENDA_CAB(COD_CLI)");
	}


	/**
	 * Empties the listed tables one DELETE at a time and then closes the connection. Tables are
	 * kept. Tables not listed, such as CONFIGURACAO, EMPRESA, USARIOS, FORN_CID, FORN_VEND and
	 * META2, keep their rows. The banco argument is replaced at once by the helper's own writable
	 * database, so whatever the caller passes is not used. No transaction wraps the deletes: a
	 * failure midway leaves earlier tables empty and later ones untouched, and the exception skips
	 * close and limparCheckin.
	 */
	public void limparBancoDeDados(SQLiteDatabase banco)
	{

		banco=getWritableDatabase();

		banco.execSQL("DELETE FROM RASTREAMENTO");
		banco.execSQL("DELETE FROM CIDADES");
		banco.execSQL("DELETE FROM CLIENTES");
		banco.execSQL("DELETE FROM CONTAS_RECEBER");
		banco.execSQL("DELETE FROM FORM_PAG");
		banco.execSQL("DELETE FROM FORNECEDORES");
		banco.execSQL("DELETE FROM GRUPOS_CLIENTES");
		banco.execSQL("DELETE FROM GRUPOS");
		banco.execSQL("DELETE FROM MARCAS");
		banco.execSQL("DELETE FROM PRODUTOS");
		banco.execSQL("DELETE FROM FORM_PAG");
		// With no foreign keys between VENDA_CAB and VENDA_ITN, the order of these two deletes
		// does not matter to SQLite.
		banco.execSQL("DELETE FROM VENDA_CAB");
		banco.execSQL("DELETE FROM VENDA_ITN");
		banco.execSQL("DELETE FROM TIPOS_PAGAMENTO");
		banco.execSQL("DELETE FROM METAS");
		banco.execSQL("DELETE FROM AGENDA");
		banco.execSQL("DELETE FROM CHECKIN");
		banco.execSQL("DELETE FROM PROMOCAO_CAB");
		banco.execSQL("DELETE FROM PROMOCAO_ITN");
		banco.execSQL("DELETE FROM PROMOCAO_TP");
		banco.execSQL("DELETE FROM PROMOCAO_FP");
		banco.execSQL("DELETE FROM PROMOCAO_GRP");
		banco.execSQL("DELETE FROM PROMOCAO_CID");
		banco.execSQL("DELETE FROM PROMOCAO_VEN");
		banco.execSQL("DELETE FROM CRM_META");
		banco.execSQL("DELETE FROM CARGA_ITN");
		banco.execSQL("DELETE FROM CARGA");
		banco.execSQL("DELETE FROM MOV_CARGA");
		banco.execSQL("DELETE FROM ALERTA_VENDA");
		banco.execSQL("DELETE FROM ALERTA_VENDA_CLI");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME");
		banco.execSQL("DELETE FROM AGRUPADOR_PROD");
		banco.execSQL("DELETE FROM AGRUP_PROD");
		banco.execSQL("DELETE FROM REGIAO");
		banco.execSQL("DELETE FROM CLI_PRECO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_PROD");
		banco.execSQL("DELETE FROM VENDA_DEV");
		banco.execSQL("DELETE FROM COMBO");
		banco.execSQL("DELETE FROM COMBO_ITN");
		banco.execSQL("DELETE FROM BLOQ_VEND");
		banco.execSQL("DELETE FROM TIPO_PAGAMENTO_FORM_PAG");
		banco.execSQL("DELETE FROM TIPO_PAGAMENTO_FUNC");
		banco.execSQL("DELETE FROM CLI_ROTA");
		banco.execSQL("DELETE FROM ROTA");
		banco.execSQL("DELETE FROM ERRO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_TIPO_PAG");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_FORM_PAG");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO2");
		banco.execSQL("DELETE FROM ANEXO");
		banco.execSQL("DELETE FROM VERBA");
		banco.execSQL("DELETE FROM CPF_CNPJ");
		banco.execSQL("DELETE FROM VENDA_CASADA");
		banco.execSQL("DELETE FROM FUNIL_VENDAS");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_REG");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_ETAPA");
		banco.execSQL("DELETE FROM SUBGRUPOS");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_FEEDBACK");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_MT_PERDA");
		banco.execSQL("DELETE FROM VEN_TAB");
		banco.execSQL("DELETE FROM REDE_PRECO");
		banco.execSQL("DELETE FROM TIPO_NOTA");
		banco.execSQL("DELETE FROM CLI_PRODUTO_VENDIDO");
		banco.execSQL("DELETE FROM CODIGOS_BARRA");
		banco.execSQL("DELETE FROM CLI_CONTATOS");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_VENDEDOR");
		banco.execSQL("DELETE FROM EMP_LOGO");
		banco.execSQL("DELETE FROM COMBO_VEN");
		// Results already handed out by query survive the close because they are MatrixCursor
		// copies; the next static call reopens the connection.
		banco.close();

		// Reached only when every DELETE above succeeded.
		Global.getGlobal().limparCheckin();

	}
	
	



    /**
     * Runs inside the framework's transaction when the stored version is below VERSAO, with
     * versONAntiga set to that stored version. The steps are independent if-blocks compared only
     * with versONAntiga, so a database stored at 100 runs every step from '< 101' to '< 364' in
     * file order. A step using db.execSQL that throws rolls back every step and leaves the stored
     * version as it was, so the next open tries the whole sequence again. Steps that go through
     * executarQueryTryCatch ignore their own failures.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versONAntiga, int versONNova) {

        // ALTER TABLE ... ADD appends a nullable column, and existing rows read NULL for it.
        // SQLite's ALTER adds one column per statement, hence one call per column.
        if (versONAntiga < 3) {
            db.execSQL("ALTER TABLE PRODUTOS ADD VERBA REAL");
            db.execSQL("ALTER TABLE VENDA_ITN ADD VERBA REAL");
            db.execSQL("ALTER TABLE FORM_PAG ADD VERBA REAL");
        }
        if (versONAntiga < 4) {
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO1 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO2 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO3 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO4 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO5 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD FOTO6 TEXT");
        }
        if (versONAntiga < 5) {
            db.execSQL("ALTER TABLE CLIENTES ADD SITUACAO TEXT");
        }
        if (versONAntiga < 6) {
            db.execSQL("ALTER TABLE EMPRESA ADD CLIENTE TEXT");
        }
        if (versONAntiga < 7) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD DESCONTO_ME REAL");
        }
        // CREATE INDEX has no IF NOT EXISTS. It does not clash with onCreate's indexes of the same
        // names, because a database created by onCreate stores VERSAO and never runs this step.
        if (versONAntiga < 8) {
            db.execSQL("CREATE INDEX IDX_VENDA_ITN_CAB ON VENDA_ITN(ID_VENDA)");
            db.execSQL("CREATE INDEX IDX_PRODUTOS_DESCRICAO ON PRODUTOS(DESCRICAO)");
        }
        // IF NOT EXISTS leaves an existing METAS untouched; the column list matches the one in
        // onCreate.
        if (versONAntiga < 9) {
            String SQL = "CREATE TABLE IF NOT EXISTS METAS(" +
                    "ID INTEGER PRIMARY KEY, " +
                    "DESCRICAO TEXT ," +
                    "DATA_INI DATE ," +
                    "DATA_FIM DATE ," +
                    "TIPO_META TEXT ," +
                    "TIPO_REM TEXT ," +
                    "ATINGIDA TEXT ," +
                    "VALOR REAL ," +
                    "OBS TEXT ," +
                    "COD_VEN TEXT ," +
                    "COD_FORN TEXT ," +
                    "COD_PROD TEXT ," +
                    "COD_GRUP TEXT ," +
                    "SUBMETA TEXT ," +
                    "OCULTAR TEXT ," +
                    "ID_META INTEGER, " +
                    "VALOR_META REAL " +
                    ")";

            db.execSQL(SQL);
        }
        if (versONAntiga < 10) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD FOTO TEXT");
        }
        if (versONAntiga < 11) {
            String SQL = "CREATE TABLE IF NOT EXISTS FORN_CID(" +
                    "COD_FORN TEXT, " +
                    "COD_CID TEXT, " +
                    "TODOS_VENDEDORES TEXT, " +
                    "PRIMARY KEY (COD_FORN,COD_CID) " +
                    ")";

            db.execSQL(SQL);

            db.execSQL("ALTER TABLE FORNECEDORES ADD BLOQ_VENDEDOR TEXT");

        }
        if (versONAntiga < 12) {
            String SQL = "CREATE TABLE IF NOT EXISTS FORN_VEND(" +
                    "COD_FORN TEXT, " +
                    "COD_FUNC TEXT, " +
                    "PRIMARY KEY (COD_FORN,COD_FUNC) " +
                    ")";

            db.execSQL(SQL);

        }
        if (versONAntiga < 13) {
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_FORN_CID TEXT");
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_FORN_VEND TEXT");
        }
        if (versONAntiga < 14) {

            String SQL = "CREATE TABLE IF NOT EXISTS AGENDA(" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "COD_CLI TEXT ," +
                    "TITULO TEXT ," +
                    "DATA DATE ," +
                    "HORA TEXT ," +
                    "MENSAGEM TEXT ," +
                    "COD_VEN TEXT ," +
                    "COD_FUNC TEXT ," +
                    "CODIGO TEXT ," +
                    "SINCRONIZADO TEXT ," +
                    "META REAL ," +
                    "EXCLUIDO TEXT ," +
                    "DATA_HORA_CADASTRO TIMESTAMP ," +
                    "DATA_HORA_ALTERACAO TIMESTAMP ," +
                    "DATA_HORA_EXCLUSAO TIMESTAMP ," +
                    "COD_FUNC_CADASTRO TEXT ," +
                    "COD_FUNC_ALTERACAO TEXT ," +
                    "COD_FUNC_EXCLUSAO TEXT ," +
                    "STATUS TEXT " +
                    ")";
            db.execSQL(SQL);

        }
        if (versONAntiga < 15) {
            db.execSQL("ALTER TABLE PRODUTOS ADD EAN TEXT");
            db.execSQL("ALTER TABLE PRODUTOS ADD NCM TEXT");
        }
        if (versONAntiga < 16) {
            db.execSQL("ALTER TABLE CLIENTES ADD BLOQ_DPB TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD BLOQ_CHQ TEXT");
        }
        // Sets PORTA to 8080 on every settings row, the value onCreate seeds for new installs.
        if (versONAntiga < 17) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD PORTA INTEGER");
            db.execSQL("UPDATE CONFIGURACAO SET PORTA = 8080");
        }
        if (versONAntiga < 18) {
            db.execSQL("ALTER TABLE FORM_PAG ADD TX_ACRESCIMO REAL");
            db.execSQL("ALTER TABLE VENDA_CAB ADD ACRE_TABELA REAL");
        }
        if (versONAntiga < 19) {
            db.execSQL("ALTER TABLE CLIENTES ADD COD_NATJ TEXT");
        }
        if (versONAntiga < 20) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD PERC_FAT INTEGER");
        }
        if (versONAntiga < 22) {
            db.execSQL("ALTER TABLE PRODUTOS ADD PREC_V_03 REAL");
            db.execSQL("ALTER TABLE PRODUTOS ADD PREC_V_04 REAL");
            db.execSQL("ALTER TABLE PRODUTOS ADD PREC_V_05 REAL");
        }
        if (versONAntiga < 23) {
            String SQL = "CREATE TABLE IF NOT EXISTS CHECKIN(" +
                    "ID_CHECKIN INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "DATA_INI DATETIME ," +
                    "DATA_FIM DATETIME ," +
                    "COD_FUNC TEXT ," +
                    "COD_CLI TEXT ," +
                    "OBS TEXT ," +
                    "LATITUDE REAL ," +
                    "LONGITUDE REAL ," +
                    "LATITUDE_OUT REAL ," +
                    "LONGITUDE_OUT REAL ," +
                    "PRECISAO REAL ," +
                    "DISTANCIA_IN REAL ," +
                    "DISTANCIA_OUT REAL ," +
                    "TIPO TEXT ," +
                    "GPS TEXT ," +
                    "SINCRONIZADO TEXT ," +
                    "VERSAO TEXT ," +
                    "REDE TEXT " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 24) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD ID_CHECKIN INTEGER");
        }

        if (versONAntiga < 25) {
            db.execSQL("ALTER TABLE CHECKIN ADD VERSAO TEXT");
        }

        if (versONAntiga < 26) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD TIPO_IMPRESSAO TEXT");
        }

        if (versONAntiga < 27) {
            db.execSQL("ALTER TABLE FORNECEDORES ADD BLOQ_CIDADE TEXT");
        }

        if (versONAntiga < 28) {
            db.execSQL("ALTER TABLE CLIENTES ADD SIT_FISCAL TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD EMAIL_CONTATO TEXT");
        }

        // Adds EMPRESA.PROMOCAO and creates the PROMOCAO_CAB, PROMOCAO_ITN, PROMOCAO_TP,
        // PROMOCAO_FP and PROMOCAO_GRP tables. IF NOT EXISTS leaves any of them that is already
        // present as it is.
        if (versONAntiga < 29) {
            String SQL;

            db.execSQL("ALTER TABLE EMPRESA ADD PROMOCAO TEXT");

            SQL = "CREATE TABLE IF NOT EXISTS PROMOCAO_CAB(" +
                    "ID_PROMOCAO_CAB INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "COD_EMP INTEGER, " +
                    "DATA_INICIO DATETIME ," +
                    "DATA_FIM DATETIME ," +
                    "BLOQUEAR_DESCONTO TEXT, " +
                    "BLOQUEAR_TIPO_FAT TEXT DEFAULT 'N', " +
                    "BLOQUEAR_COD_FORM TEXT DEFAULT 'N', " +
                    "BLOQUEAR_COD_GRUP TEXT DEFAULT 'N', " +
                    "BLOQUEAR_COD_CID TEXT DEFAULT 'N', " +
                    "BLOQUEAR_COD_VEN TEXT DEFAULT 'N', " +
                    "VENDA_CASADA TEXT DEFAULT 'N', " +
                    "TIPO TEXT, " +
                    "OBS TEXT " +
                    ")";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS PROMOCAO_ITN(" +
                    "ID_PROMOCAO_ITN INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "COD_PROD TEXT, " +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "QTD_MINIMA INTEGER, " +
                    "ID_LINK INTEGER, " +
                    "PRECO1 REAL, PRECO2 REAL, PRECO3 REAL, PRECO4 REAL, PRECO5 REAL, PRECO6 REAL, PRECO7 REAL, PRECO8 REAL, " +
                    "LIMITE_QTD INTEGER, QTD_VENDIDA INTEGER, SITUACAO TEXT, TIPO TEXT, ID_COMBO INTEGER" +
                    ") ";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS PROMOCAO_TP(" +
                    "ID_PROMOCAO_TP INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "TIPO_FAT TEXT" +
                    ") ";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS PROMOCAO_FP(" +
                    "ID_PROMOCAO_FP INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "COD_FORM TEXT" +
                    ") ";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS PROMOCAO_GRP(" +
                    "ID_PROMOCAO_GRP INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "COD_GRUP TEXT" +
                    ") ";
            db.execSQL(SQL);
        }

        if (versONAntiga < 31) {
            db.execSQL("ALTER TABLE VENDA_ITN ADD PRECO_TABELA REAL");
            db.execSQL("ALTER TABLE VENDA_ITN ADD ID_PROMOCAO_ITN INTEGER");
        }

        if (versONAntiga < 32) {
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_LIMITE TEXT");
        }

        if (versONAntiga < 33) {
            db.execSQL("ALTER TABLE EMPRESA ADD TELEFONE TEXT");
        }

        if (versONAntiga < 34) {
            db.execSQL("ALTER TABLE PRODUTOS ADD CST TEXT");
        }

        if (versONAntiga < 35) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD IMAGEM_CUPOM TEXT");
        }

        // After an ALTER with DEFAULT 30, existing rows already read 30. The UPDATE then writes 30
        // into every row explicitly, and WHERE 1=1 matches all of them.
        if (versONAntiga < 36) {
            db.execSQL("ALTER TABLE EMPRESA ADD MINUTOS_NOTIFICACAO INTEGER DEFAULT 30");
            db.execSQL("UPDATE EMPRESA SET MINUTOS_NOTIFICACAO=30 WHERE 1=1");
        }

        // After this ALTER, existing sales read 0 for ENVIADO, as do later inserts that omit it.
        if (versONAntiga < 37) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD ENVIADO INTEGER DEFAULT 0");
        }

        if (versONAntiga < 38) {
            db.execSQL("ALTER TABLE AGENDA ADD COD_VEN TEXT");
            db.execSQL("ALTER TABLE AGENDA ADD COD_FUNC TEXT");
            db.execSQL("ALTER TABLE AGENDA ADD CODIGO TEXT");
            db.execSQL("ALTER TABLE AGENDA ADD META REAL");
        }

        if (versONAntiga < 39) {
            db.execSQL("ALTER TABLE AGENDA ADD SINCRONIZADO TEXT");
        }

        if (versONAntiga < 40) {
            db.execSQL("ALTER TABLE AGENDA ADD EXCLUIDO TEXT");
        }

        if (versONAntiga < 41) {
            db.execSQL("ALTER TABLE AGENDA ADD DATA_HORA_CADASTRO TIMESTAMP");
            db.execSQL("ALTER TABLE AGENDA ADD DATA_HORA_ALTERACAO TIMESTAMP");
            db.execSQL("ALTER TABLE AGENDA ADD DATA_HORA_EXCLUSAO TIMESTAMP");
            db.execSQL("ALTER TABLE AGENDA ADD COD_FUNC_CADASTRO TEXT");
            db.execSQL("ALTER TABLE AGENDA ADD COD_FUNC_ALTERACAO TEXT");
            db.execSQL("ALTER TABLE AGENDA ADD COD_FUNC_EXCLUSAO TEXT");
        }

        if (versONAntiga < 42) {
            String SQL = "CREATE TABLE IF NOT EXISTS ERRO(" +
                    "ID_ERRO INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "CODIGO TEXT ," +
                    "ANDROID INTEGER ," +
                    "ARQUIVOS TEXT ," +
                    "MENSAGEM TEXT ," +
                    "APP TEXT ," +
                    "VERSAO_APP TEXT ," +
                    "BANCO INTEGER ," +
                    "DATA_HORA TIMESTAMP ," +
                    "SINCRONIZADO TEXT ," +
                    "DISPOSITIVO TEXT ," +
                    "COD_FUNC TEXT ," +
                    "COD_EMP INTEGER " +
                    ")";
            db.execSQL(SQL);
        }

        if (versONAntiga < 43) {
            db.execSQL("ALTER TABLE EMPRESA ADD VALIDA_CAMPOS_CLIENTE TEXT");
        }

        if (versONAntiga < 44) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD IP_SGI TEXT");
            db.execSQL("ALTER TABLE CONFIGURACAO ADD IP_SECUNDARIO TEXT");
        }

        if (versONAntiga < 45) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD ULTIMO_IP TEXT");
        }

        if (versONAntiga < 46) {
            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS CRM_META(" +
                    "ID_META INTEGER PRIMARY KEY, " +
                    "DESCRICAO TEXT ," +
                    "DATA_INICIAL DATE ," +
                    "DATA_FINAL DATE ," +
                    "PREMIO TEXT ," +
                    "META_VALOR REAL ," +
                    "META_QTD REAL ," +
                    "META_POSITIVACAO REAL ," +
                    "VENDEDOR TEXT ," +
                    "FORNECEDOR TEXT ," +
                    "GRUPO_PRODUTO TEXT ," +
                    "SUBGRUPO_PRODUTO TEXT ," +
                    "PRODUTO TEXT ," +
                    "CODIGO TEXT " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 47) {
            db.execSQL("ALTER TABLE EMPRESA ADD META_SITE TEXT");
        }

        // CARGA and CARGA_ITN match the definitions in onCreate, including TIPO and STATUS.
        if (versONAntiga < 48) {
            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS CARGA(" +
                    "ID_CARGA INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "COD_BORD TEXT ," +
                    "COD_EMP INTEGER ," +
                    "NOME_RESP TEXT ," +
                    "DATA TIMESTAMP ," +
                    "OBS1 TEXT ," +
                    "OBS2 TEXT ," +
                    "OBS3 TEXT ," +
                    "TIPO TEXT ," +
                    "STATUS TEXT ," +
                    "COD_VEND TEXT " +
                    ")";

            db.execSQL(SQL);
            SQL = "CREATE TABLE IF NOT EXISTS CARGA_ITN(" +
                    "ID_CARGA_ITN INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "COD_BORD TEXT ," +
                    "COD_EMP INTEGER ," +
                    "COD_PROD TEXT ," +
                    "QTD_01 REAL ," +
                    "QTD_02 REAL ," +
                    "VL_01 REAL ," +
                    "PRECO_CUSTO REAL ," +
                    "PRECO_MINIMO REAL " +
                    ")";

            db.execSQL(SQL);
        }

        // For a CARGA built by the '< 48' step, TIPO already exists and this ALTER fails;
        // executarQueryTryCatch lets the upgrade go on. The '< 52' step works the same way for
        // STATUS.
        if (versONAntiga < 49) {
            executarQueryTryCatch(db, "ALTER TABLE CARGA ADD TIPO TEXT");
        }

        if (versONAntiga < 50) {
            db.execSQL("ALTER TABLE EMPRESA ADD CARGA_ATIVA TEXT");
        }

        if (versONAntiga < 51) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD COD_BORD TEXT");
        }

        if (versONAntiga < 52) {
            executarQueryTryCatch(db, "ALTER TABLE CARGA ADD STATUS TEXT");
        }

        if (versONAntiga < 53) {
            db.execSQL("ALTER TABLE EMPRESA ADD VENDA_VOLANTE TEXT");
            db.execSQL("ALTER TABLE EMPRESA ADD RECEBIMENTOS TEXT");
        }

        // Runs the same Constantes statement as onCreate to create the table.
        if (versONAntiga < 54) {
            db.execSQL(Constantes.CRIAR_TABELA_MOV_CARGA);
        }

        // If the table from the '< 54' step already has these columns, the ALTERs fail and are
        // ignored; the same holds for the '< 57' and '< 58' steps.
        if (versONAntiga < 55) {
            executarQueryTryCatch(db, "ALTER TABLE MOV_CARGA ADD ST_MOV TEXT");
            executarQueryTryCatch(db, "ALTER TABLE MOV_CARGA ADD TRANSACAO TEXT");
        }

        if (versONAntiga < 56) {
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD SITUACAO TEXT");
        }

        if (versONAntiga < 57) {
            executarQueryTryCatch(db, "ALTER TABLE MOV_CARGA ADD COD_BORD TEXT");
        }

        if (versONAntiga < 58) {
            executarQueryTryCatch(db, "ALTER TABLE MOV_CARGA ADD CD_CONT_RC TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD CD_CONT_RC TEXT");
        }

        // Adds the receivable columns and then the FORM_PAG payment columns, one statement each;
        // PRAZO_01 to PRAZO_20 alone take twenty statements.
        if (versONAntiga < 59) {
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD TRANSACAO TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD COD_PED TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD ENVIADO TEXT");
            db.execSQL("ALTER TABLE FORM_PAG ADD PARCELAS INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD TIPO TEXT");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_01 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_02 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_03 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_04 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_05 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_06 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_07 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_08 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_09 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_10 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_11 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_12 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_13 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_14 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_15 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_16 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_17 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_18 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_19 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD PRAZO_20 INTEGER");
            db.execSQL("ALTER TABLE FORM_PAG ADD TIPO_USO TEXT");
            db.execSQL("ALTER TABLE FORM_PAG ADD VLR_MINIMO REAL");
            db.execSQL("ALTER TABLE FORM_PAG ADD COF_CONDICAO REAL");
            db.execSQL("ALTER TABLE FORM_PAG ADD VENDA TEXT");
            db.execSQL("ALTER TABLE FORM_PAG ADD TX_DESCONTO REAL");
            db.execSQL("ALTER TABLE FORM_PAG ADD DATA_VENCIMENTO TIMESTAMP");
            db.execSQL("ALTER TABLE FORM_PAG ADD CD_CONTA_BOLETO TEXT");
            db.execSQL("ALTER TABLE FORM_PAG ADD DATA_VENCIMENTO2 TIMESTAMP");
        }

        if (versONAntiga < 60) {
            db.execSQL("ALTER TABLE CLIENTES ADD NOM_REG TEXT");
        }

        if (versONAntiga < 61) {
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD CODIGO TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD PARCELAS INTEGER");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD COD_EMP TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD COD_VEND TEXT");
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD DATA_FAT TIMESTAMP");
        }

        if (versONAntiga < 62) {
            db.execSQL("ALTER TABLE EMPRESA ADD NUMERO_TABELAS_PRECO INTEGER");
        }

        if (versONAntiga < 63) {
            String SQL;

            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_FORM_PAG TEXT");
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_TIPO_PAG TEXT");

            SQL = "CREATE TABLE IF NOT EXISTS CLI_FORM_PAG(" +
                    "COD_FORM TEXT, " +
                    "COD_CLI TEXT, " +
                    "PRIMARY KEY (COD_FORM,COD_CLI) " +
                    ")";

            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS CLI_TIPO_PAG(" +
                    "TIPO_FAT TEXT, " +
                    "COD_CLI TEXT, " +
                    "PRIMARY KEY (TIPO_FAT,COD_CLI) " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 64) {
            db.execSQL("ALTER TABLE CLIENTES ADD REG_FUNC1 TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD REG_FUNC2 TEXT");
        }

        if (versONAntiga < 65) {
            db.execSQL("ALTER TABLE PRODUTOS ADD QTD_CARGA REAL");
        }

        if (versONAntiga < 66) {
            String SQL = "CREATE TABLE IF NOT EXISTS ALERTA_VENDA(" +
                    "ID_ALERTA_VENDA INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "DATA_INICIAL DATE ," +
                    "DATA_FINAL DATE ," +
                    "TEXTO TEXT ," +
                    "TIPO TEXT ," +
                    "CODIGO TEXT" +
                    ")";
            db.execSQL(SQL);
        }

        if (versONAntiga < 67) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD ALERTA_SETAR_COD_CLI TEXT");
            db.execSQL("ALTER TABLE VENDA_CAB ADD ALERTA_LIBERACAO TEXT");
        }

        // Drops ALERTA_VENDA, and ALERTA_VENDA_ITN if present, without copying their rows. It then
        // recreates ALERTA_VENDA in the '< 66' shape and adds ALERTA_VENDA_CLI, so any stored
        // alerts end this step empty.
        if (versONAntiga < 69) {
            String SQL;

            db.execSQL("DROP TABLE IF EXISTS ALERTA_VENDA_ITN");
            db.execSQL("DROP TABLE IF EXISTS ALERTA_VENDA");

            SQL = "CREATE TABLE IF NOT EXISTS ALERTA_VENDA(" +
                    "ID_ALERTA_VENDA INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "DATA_INICIAL DATE ," +
                    "DATA_FINAL DATE ," +
                    "TEXTO TEXT ," +
                    "TIPO TEXT ," +
                    "CODIGO TEXT" +
                    ")";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS ALERTA_VENDA_CLI(" +
                    "ID_ALERTA_VENDA_CLI INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ID_ALERTA_VENDA INTEGER ," +
                    "COD_CLI TEXT ," +
                    "CODIGO TEXT" +
                    ")";
            db.execSQL(SQL);
        }

        if (versONAntiga < 70) {
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_VENDA_SEM_AGENDA TEXT");
            db.execSQL("ALTER TABLE EMPRESA ADD LIMITE_AGENDA INTEGER DEFAULT 0");
        }

        if (versONAntiga < 71) {
            // Removes unsent receivables whose CODIGO appears more than once
            final String SQLExclusao = "DELETE FROM CONTAS_RECEBER WHERE ENVIADO='N'    AND  COD_FAT IN (SELECT C.COD_FAT FROM CONTAS_RECEBER C                     WHERE C.CODIGO IS NOT NULL                            AND C.CODIGO != ''                            AND C.ENVIADO='N'                            AND (SELECT COUNT(I.CODIGO) FROM CONTAS_RECEBER I\tWHERE I.CODIGO=C.CODIGO) > 1)";
            // The inner COUNT runs over all rows, sent or not. Two unsent rows with CODIGO 'A' are
            // both removed, and so is one unsent 'A' that sits beside a sent 'A'. Deletion matches
            // on COD_FAT, so another unsent row sharing that COD_FAT also goes, even when its own
            // CODIGO is NULL or empty.
            db.execSQL(SQLExclusao);
        }

        if (versONAntiga < 72) {
            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME(" +
                    "ID_DESCONTO_VOLUME INTEGER PRIMARY KEY, " +
                    "DESCRICAO TEXT, " +
                    "DESC_PERC REAL, " +
                    "QTD_MINIMA REAL, " +
                    "DATA_INICIAL DATE, " +
                    "DATA_FINAL DATE, " +
                    "COD_AGR TEXT," +
                    "COD_PROD TEXT," +
                    "SITUACAO TEXT," +
                    "IMAGEM TEXT," +
                    "PRODUTO_MANUAL TEXT," +
                    "BLOQ_TIPO_PAG TEXT," +
                    "BLOQ_FORM_PAG TEXT," +
                    "BLOQ_VEN TEXT," +
                    "GERADO_AUTO TEXT," +
                    "TIPO_SELECAO TEXT," +
                    "COD_EMP INTEGER," +
                    "BON_AUTO TEXT," +
                    "TIPO TEXT" +
                    ")";

            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS AGRUPADOR_PROD(" +
                    "COD_AGR TEXT PRIMARY KEY, " +
                    "DESCRICAO TEXT " +
                    ")";

            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS AGRUP_PROD(" +
                    "COD_AGR TEXT NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    "PRIMARY KEY (COD_AGR,COD_PROD) " +
                    ")";

            db.execSQL(SQL);
        }

        // Marks every existing line TIPO 'V', the value VW_COMBO_PROD requires for a line with
        // ID_COMBO above 0.
        if (versONAntiga < 73) {
            db.execSQL("ALTER TABLE VENDA_ITN ADD TIPO TEXT");
            db.execSQL("UPDATE VENDA_ITN SET TIPO='V'");
        }

        if (versONAntiga < 74) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BONIFICACAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TROCA TEXT");
        }

        // Sets VL_RECEBIDO to 0.0 on every receivable, so arithmetic on old rows gives numbers
        // rather than NULL.
        if (versONAntiga < 75) {
            db.execSQL("ALTER TABLE CONTAS_RECEBER ADD VL_RECEBIDO REAL");
            db.execSQL("UPDATE CONTAS_RECEBER SET VL_RECEBIDO=0.0");
        }

        if (versONAntiga < 76) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD TIPO TEXT");
        }

        if (versONAntiga < 77) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD COD_PROD TEXT");
        }

        if (versONAntiga < 79) {
            db.execSQL("ALTER TABLE CLIENTES ADD COD_REG TEXT");

            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS REGIAO(" +
                    "COD_REG TEXT PRIMARY KEY ," +
                    "NOM_REG TEXT ," +
                    "COD_FUNC TEXT " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 80) {
            db.execSQL("ALTER TABLE CLIENTES ADD FILTRAR_PRODUTOS TEXT");

            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS CLI_PRECO(" +
                    "COD_CLI TEXT NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    "PRECO REAL, " +
                    "VL_ACRE REAL, " +
                    "VL_DESC REAL, " +
                    "DT_INI TIMESTAMP, " +
                    "DT_FIM TIMESTAMP, " +
                    "PRIMARY KEY (COD_CLI,COD_PROD) " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 81) {
            db.execSQL("ALTER TABLE USARIOS ADD BON_TRO_VENDA TEXT");
        }

        if (versONAntiga < 82) {
            db.execSQL("ALTER TABLE EMPRESA ADD FILTRA_BONIFICACAO TEXT");
            db.execSQL("ALTER TABLE EMPRESA ADD VALIDA_BONIFICACAO TEXT");
        }

        // Deletes every user row; WHERE 1=1 matches all of them.
        if (versONAntiga < 83) {
            db.execSQL("DELETE FROM USARIOS WHERE 1=1");
        }

        if (versONAntiga < 84) {
            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_PROD(" +
                    "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    "PRIMARY KEY (ID_DESCONTO_VOLUME,COD_PROD) " +
                    ")";

            db.execSQL(SQL);
        }

        if (versONAntiga < 85) {
            // Rebuilds USARIOS, keeping the existing rows
            final ArrayList<ContentValues> insers = new ArrayList<>();
            // Rows are read into memory before DROP TABLE discards them, then reinserted with
            // CONFLICT_REPLACE. If the new table's keys make two old rows collide, only the last
            // one read remains. Only these seven columns are carried over, and getInt turns a NULL
            // ID_SUPERVISOR into 0.
            final Cursor cursor = db.rawQuery("SELECT * FROM USARIOS", null);

            // With zero rows nothing is collected, and USARIOS is still dropped and rebuilt empty.
            if (cursor.getCount() > 0) {
                for (boolean resultado = cursor.moveToFirst(); resultado; resultado = cursor.moveToNext()) {
                    final ContentValues values = new ContentValues();

                    values.put("COD_FUNC", cursor.getString(cursor.getColumnIndex("COD_FUNC")));
                    values.put("NOME_FUNC", cursor.getString(cursor.getColumnIndex("NOME_FUNC")));
                    values.put("APELIDO", cursor.getString(cursor.getColumnIndex("APELIDO")));
                    values.put("SENHA", cursor.getString(cursor.getColumnIndex("SENHA")));
                    values.put("TIPO", cursor.getString(cursor.getColumnIndex("TIPO")));
                    values.put("ID_SUPERVISOR", cursor.getInt(cursor.getColumnIndex("ID_SUPERVISOR")));
                    values.put("BON_TRO_VENDA", cursor.getString(cursor.getColumnIndex("BON_TRO_VENDA")));

                    insers.add(values);
                }
            }

            cursor.close();

            // SQLite accepts the trailing semicolon as the end of the single statement.
            db.execSQL("DROP TABLE IF EXISTS USARIOS;");
            db.execSQL(Constantes.CRIAR_TABELA_USARIO);

            for (ContentValues value : insers) {
                db.insertWithOnConflict("USARIOS", null, value, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }

        if (versONAntiga < 86) {
            db.execSQL("ALTER TABLE PRODUTOS ADD EXTINTO TEXT");
        }

        if (versONAntiga < 87) {
            String SQL;

            SQL = "CREATE TABLE IF NOT EXISTS VENDA_DEV(" +
                    "ID_VENDA_DEV INTEGER PRIMARY KEY, " +
                    "ID_VENDA INTEGER NOT NULL, " +
                    "CODIGO TEXT NOT NULL, " +
                    "DESCRICAO TEXT NOT NULL, " +
                    "TIPO TEXT NOT NULL, " +
                    "IMAGEM TEXT, " +
                    "VALOR REAL NOT NULL, " +
                    "VALOR_PERMITIDO REAL NOT NULL " +
                    " ) ";

            db.execSQL(SQL);
        }

        if (versONAntiga < 88) {
            db.execSQL("ALTER TABLE EMPRESA ADD VALIDA_TROCA TEXT");
        }

        if (versONAntiga < 91) {
            db.execSQL("ALTER TABLE EMPRESA ADD ZERA_BONIFICACAO TEXT");
        }

        // Looks at the CNPJ of the first EMPRESA row. Nothing changes when there is no row, when
        // CNPJ is NULL, or when the Empresa check on the CNPJ matches. Otherwise, zero-priced
        // lines of sales with TIPO_FAT 'BON' become TIPO 'B' and those with 'TRO' become 'T', each
        // taking PRECO_TABELA as PRECO. For example, a line with PRECO 0 and PRECO_TABELA 12.5 on
        // a 'BON' sale ends with TIPO 'B' and PRECO 12.5.
        if (versONAntiga < 93) {
            String cnpj;
            String query = "SELECT * FROM EMPRESA LIMIT 1";

            Cursor c = db.rawQuery(query, null);

            if ((c != null) && (c.getCount() > 0)) {
                c.moveToFirst();

                cnpj = c.getString(c.getColumnIndex("CNPJ"));

                if ((cnpj != null) && !Empresa.isMONGOIOS(cnpj)) {
                    db.execSQL(" UPDATE VENDA_ITN SET TIPO='B', PRECO=PRECO_TABELA            WHERE ID_VENDA IN ( SELECT ID_VENDA FROM VENDA_CAB WHERE TIPO_FAT='BON' )                  AND PRECO=0  ");

                    db.execSQL(" UPDATE VENDA_ITN SET TIPO='T', PRECO=PRECO_TABELA            WHERE ID_VENDA IN ( SELECT ID_VENDA FROM VENDA_CAB WHERE TIPO_FAT='TRO' )                  AND PRECO=0  ");
                }
            }
            if (c != null) {
                c.close();
            }
        }

        // Keeps one VENDA_DEV row per ID_VENDA and deletes the others. The row kept is the
        // ID_VENDA_DEV that SQLite returns for the bare column of each group. Example: rows 5 and
        // 9 for sale 1 leave only one of the two.
        if (versONAntiga < 94) {
            String sql;

            sql = "DELETE FROM VENDA_DEV " +
                    "WHERE ID_VENDA_DEV NOT IN(" +
                    "SELECT D.ID_VENDA_DEV " +
                    "FROM VENDA_DEV D " +
                    "GROUP BY D.ID_VENDA " +
                    "ORDER BY ID_VENDA_DEV DESC" +
                    ")";

            db.execSQL(sql);
        }

        if (versONAntiga < 95) {
            db.execSQL("ALTER TABLE CLIENTES ADD ATUALIZAR TEXT");
        }

        if (versONAntiga < 96) {
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_COD_CID TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_ENDERECO TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_BAIRRO TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_NUMERO TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_COMPLEMENT TEXT");
            db.execSQL("ALTER TABLE CLIENTES ADD ENTREGA_CEP TEXT");
        }

        if (versONAntiga < 97) {
            db.execSQL("ALTER TABLE PRODUTOS ADD REFERENCIA TEXT");
        }

        if (versONAntiga < 98) {
            db.execSQL("ALTER TABLE EMPRESA ADD VALOR_MINIMO REAL");
        }

        if (versONAntiga < 99) {
            db.execSQL("ALTER TABLE EMPRESA ADD VALOR_MINIMO_PARCELA REAL");
        }

        if (versONAntiga < 100) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD DATA_SINCRO2 TIMESTAMP");
        }

        // Adds HR_BLOQ_SINC and sets it to 0 on every EMPRESA row.
        if (versONAntiga < 101) {
            db.execSQL("ALTER TABLE EMPRESA ADD HR_BLOQ_SINC INTEGER");
            db.execSQL("UPDATE EMPRESA SET HR_BLOQ_SINC=0 ");
        }

        if (versONAntiga < 102) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD TECLADO_NUMERICO TEXT");
        }

        if (versONAntiga < 103) {
            db.execSQL("ALTER TABLE PROMOCAO_ITN ADD ID_LINK INTEGER");
        }

        // Empties the ERRO table.
        if (versONAntiga < 104) {
            db.execSQL("DELETE FROM ERRO");
        }

        if (versONAntiga < 106) {
            db.execSQL("ALTER TABLE USARIOS ADD REPRESENTANTE TEXT;");
        }

        if (versONAntiga < 107) {
            String sql;

            sql = "CREATE TABLE IF NOT EXISTS COMBO(" +
                    "ID_COMBO INTEGER PRIMARY KEY, " +
                    "DESCRICAO TEXT, " +
                    "COD_EMP INTEGER, " +
                    "STATUS TEXT, " +
                    "COD_FUNC TEXT, " +
                    "TIPO TEXT, " +
                    "IMAGEM TEXT, " +
                    "USAR_VERBA TEXT, " +
                    "DATA_CADASTRO TIMESTAMP, " +
                    "DATA_INICIAL TIMESTAMP, " +
                    "DATA_FINAL TIMESTAMP, " +
                    "BLOQ_VEN TEXT, " +
                    "DATA_SINCRONIZACAO TIMESTAMP " +
                    " ) ";

            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS COMBO_ITN(" +
                    "ID_COMBO_ITN INTEGER PRIMARY KEY, " +
                    "ID_COMBO INTEGER, " +
                    "COD_PROD TEXT, " +
                    "COD_AGR TEXT, " +
                    "TIPO TEXT, " +
                    "QTD REAL, " +
                    "PRECO_01 REAL, " +
                    "PRECO_02 REAL, " +
                    "PRECO_03 REAL, " +
                    "PRECO_04 REAL, " +
                    "PRECO_05 REAL, " +
                    "PRECO_06 REAL, " +
                    "PRECO_07 REAL, " +
                    "PRECO_08 REAL, " +
                    "DESC_MAX REAL, " +
                    "VERBA REAL " +
                    ") ";
            db.execSQL(sql);
        }

        if (versONAntiga < 108) {
            db.execSQL("ALTER TABLE VENDA_ITN ADD ID_COMBO_ITN INTEGER;");
        }

        if (versONAntiga < 109) {
            db.execSQL("ALTER TABLE VENDA_ITN ADD ID_COMBO INTEGER;");
        }

        // Existing rows already read the 'N' default for the three new PROMOCAO_CAB columns; the
        // UPDATE also writes 'N' explicitly on every row.
        if (versONAntiga < 110) {
            db.execSQL("ALTER TABLE PROMOCAO_CAB ADD BLOQUEAR_TIPO_FAT TEXT DEFAULT 'N' ; ");
            db.execSQL("ALTER TABLE PROMOCAO_CAB ADD BLOQUEAR_COD_FORM TEXT DEFAULT 'N' ; ");
            db.execSQL("ALTER TABLE PROMOCAO_CAB ADD BLOQUEAR_COD_GRUP TEXT DEFAULT 'N' ; ");
            db.execSQL("UPDATE PROMOCAO_CAB SET BLOQUEAR_TIPO_FAT='N' ," +
                    "BLOQUEAR_COD_FORM ='N' ," +
                    "BLOQUEAR_COD_GRUP ='N'  WHERE 1=1 ");
        }

        if (versONAntiga < 111) {
            // Replaces every stored password with its MD5 hash
            final Cursor cursor = db.rawQuery("SELECT * FROM USARIOS", null);

            // Pairs of hash and COD_FUNC are collected first and written only after the cursor is
            // closed, so no row changes under the open read. The stored value is replaced by its
            // hash, so this must run at most once per database, which the version guard ensures.
            if ((cursor != null) && (cursor.getCount() > 0)) {

                boolean resultado = cursor.moveToFirst();

                String cod_func;
                String senhaMd5;

                ArrayList<Object[]> instrucoes = new ArrayList<Object[]>();

                while (resultado) {
                    cod_func = cursor.getString(cursor.getColumnIndex("COD_FUNC"));
                    // ValidacaoUtils.md5 receives SENHA as read, so a NULL SENHA is passed to it
                    // as null.
                    senhaMd5 = ValidacaoUtils.md5(cursor.getString(cursor.getColumnIndex("SENHA")));
                    instrucoes.add(new Object[]{senhaMd5, cod_func});

                    resultado = cursor.moveToNext();
                }

                cursor.close();

                for (Object[] instrucao : instrucoes) {
                    // Bind arguments carry the hash and the key, so a quote in either value cannot
                    // break the statement text.
                    db.execSQL("UPDATE USARIOS SET SENHA=? WHERE COD_FUNC=?;", instrucao);
                }

            } else if (cursor != null) {
                cursor.close();
            }

        }

        if (versONAntiga < 112) {
            db.execSQL("ALTER TABLE DESCONTO_VOLUME ADD SITUACAO TEXT;");
        }

        if (versONAntiga < 113) {
            db.execSQL("ALTER TABLE DESCONTO_VOLUME ADD IMAGEM TEXT;");
        }

        if (versONAntiga < 114) {
            db.execSQL("ALTER TABLE EMPRESA ADD PASTA_IMAGENS TEXT;");
        }

        if (versONAntiga < 115) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_DEV ADD IMAGEM TEXT;");
        }

        if (versONAntiga < 116) {

            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_MIN_B TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_MIN_D TEXT;");
        }

        // Reads CLIENTE from the first EMPRESA row. Only when the Empresa check on that name
        // matches are sales on payment form '007', with DATA_PEDIDO at or after a fixed cut-off,
        // moved to form '001'. The date comparison is textual, so it matches only DATA_PEDIDO
        // values stored in the same year-first text format.
        if (versONAntiga < 117) {
            final Cursor cEmpresa = db.rawQuery("SELECT * FROM EMPRESA", null);

            if ((cEmpresa != null) && (cEmpresa.getCount() > 0)) {
                cEmpresa.moveToFirst();

                final String nomeEmpresa = cEmpresa.getString(cEmpresa.getColumnIndex("CLIENTE"));

                cEmpresa.close();

                if ((nomeEmpresa != null) && Empresa.isMATHEUZAO(nomeEmpresa)) {
                    db.execSQL("UPDATE VENDA_CAB SET COD_FORM='001' WHERE COD_FORM='007' AND DATA_PEDIDO >= '2020-06-25 00:00:00'");
                }
            }
        }

        if (versONAntiga < 119) {
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD ENVIAR_RELATORIO TEXT;");
        }

        if (versONAntiga < 120) {
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD PASTA_IMAGENS_LOCAL TEXT;");
        }

        if (versONAntiga < 121) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD ESTOQUE_NEGATIVO TEXT;");
        }

        if (versONAntiga < 123) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_BONIFICACAO_VOLUME TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_DESCONTO_VOLUME TEXT;");
        }

        if (versONAntiga < 124) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD SIT_DOC TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD TIPO_NF TEXT;");
        }

        if (versONAntiga < 125) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD CODIGO_REENVIO TEXT;");
        }

        if (versONAntiga < 126) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS BLOQ_VEND" +
                    "(ID_BLOQ_VEND INTEGER PRIMARY KEY," +
                    "COD_VEN TEXT," +
                    "COD_CLI TEXT," +
                    "COD_FORN TEXT," +
                    "COD_GRUP TEXT," +
                    "COD_SGRUP TEXT," +
                    "COD_CID TEXT," +
                    "LIMITE_QTD INTEGER," +
                    "COD_PROD TEXT)");
        }

        if (versONAntiga < 127) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD REENVIO TEXT;");
        }

        if (versONAntiga < 128) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CHECKIN_OBRIGATORIO TEXT;");
        }

        // Every statement ignores its own failure, so tables or columns already made by earlier
        // steps do not stop the upgrade.
        if (versONAntiga < 129) {

            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS PROMOCAO_CID(" +
                    "ID_PROMOCAO_CID INTEGER PRIMARY KEY, " +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "COD_CID TEXT) ");

            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS PROMOCAO_VEN(" +
                    "ID_PROMOCAO_VEN INTEGER PRIMARY KEY," +
                    "ID_PROMOCAO_CAB INTEGER, " +
                    "COD_VEN TEXT) ");

            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_CAB ADD TIPO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_CAB ADD BLOQUEAR_COD_CID TEXT DEFAULT 'N' ;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_CAB ADD BLOQUEAR_COD_VEN TEXT DEFAULT 'N' ;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD LIMITE_QTD INTEGER;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD QTD_VENDIDA INTEGER;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD ID_COMBO INTEGER;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD SITUACAO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD TIPO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD TIPO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD IMAGEM TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD COD_AGR TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD TIPO TEXT;");
        }

        if (versONAntiga < 130) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD COMBO TEXT;");
        }

        // Creates VW_COMBO_PROD with the same text that onCreate uses. Without IF NOT EXISTS the
        // statement fails when the view exists, and that failure is ignored.
        if (versONAntiga < 137) {
            String SQL = " CREATE VIEW VW_COMBO_PROD AS   SELECT 'COMBO' AS TIPO, Q.ID_VENDA, Q.ID_COMBO AS CODIGO,  Q.ID_PROMOCAO_ITN, Q.ID_COMBO, NULL AS COD_PROD, Q.QTD, 'V' AS TIPO_ITN     FROM (      SELECT VI.ID_VENDA, VI.ID_COMBO, VI.ID_PROMOCAO_ITN, SUM(VI.QTD) / CI.QTD AS QTD      FROM VENDA_ITN VI          LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN)          LEFT OUTER JOIN COMBO_ITN CI ON (CI.ID_COMBO_ITN=VI.ID_COMBO_ITN)      WHERE VI.ID_COMBO > 0 AND VI.TIPO='V'     GROUP BY VI.ID_VENDA, VI.ID_COMBO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN     ORDER BY VI.ID_VENDA, VI.ID_COMBO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN  ) AS Q   GROUP BY Q.ID_VENDA, Q.ID_COMBO, Q.ID_PROMOCAO_ITN   UNION ALL   SELECT 'PRODUTO' AS TIPO, VI.ID_VENDA, VI.COD_PROD AS CODIGO, VI.ID_PROMOCAO_ITN, VI.ID_COMBO, VI.COD_PROD, SUM(VI.QTD) AS QTD, VI.TIPO AS TIPO_ITN   FROM VENDA_ITN VI      LEFT OUTER JOIN PROMOCAO_ITN PI ON (PI.ID_PROMOCAO_ITN=VI.ID_PROMOCAO_ITN)  WHERE (VI.ID_COMBO IS NULL OR VI.ID_COMBO=0)  GROUP BY VI.ID_VENDA, VI.COD_PROD, VI.TIPO, VI.ID_COMBO_ITN, VI.ID_PROMOCAO_ITN; ";

            executarQueryTryCatch(db, SQL);
        }

        if (versONAntiga < 138) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS TIPO_PAGAMENTO_FORM_PAG" +
                    "(TIPO_FAT TEXT NOT NULL, COD_FORM TEXT NOT NULL, PRIMARY KEY (TIPO_FAT,COD_FORM) )");

            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS TIPO_PAGAMENTO_FUNC" +
                    "(TIPO_FAT TEXT NOT NULL, COD_FUNC TEXT NOT NULL, PRIMARY KEY (TIPO_FAT,COD_FUNC) )");
        }

        if (versONAntiga < 139) {
            executarQueryTryCatch(db, "ALTER TABLE TIPOS_PAGAMENTO ADD BLOQ_COD_FORM TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE TIPOS_PAGAMENTO ADD BLOQ_COD_FUNC TEXT;");
        }

        // Sets both new block flags to 'N' on every payment type.
        if (versONAntiga < 140) {
            executarQueryTryCatch(db, "update TIPOS_PAGAMENTO set BLOQ_COD_FORM='N' where 1=1;");
            executarQueryTryCatch(db, "update TIPOS_PAGAMENTO set BLOQ_COD_FUNC='N' where 1=1;");
        }

        // Marks every existing user with SITUACAO '1'.
        if (versONAntiga < 142) {
            executarQueryTryCatch(db, "ALTER TABLE USARIOS ADD SITUACAO TEXT;");
            executarQueryTryCatch(db, "UPDATE USARIOS SET SITUACAO='1';");
        }

        if (versONAntiga < 143) {
            executarQueryTryCatch(db, "ALTER TABLE TIPOS_PAGAMENTO ADD VALOR_MINIMO REAL;");
            executarQueryTryCatch(db, "ALTER TABLE TIPOS_PAGAMENTO ADD TX_ACRESCIMO REAL;");
            executarQueryTryCatch(db, "UPDATE TIPOS_PAGAMENTO SET VALOR_MINIMO=0 WHERE 1=1;");
            executarQueryTryCatch(db, "UPDATE TIPOS_PAGAMENTO SET TX_ACRESCIMO=0 WHERE 1=1;");
        }

        if (versONAntiga < 144) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD DISTANCIA_CHECKIN INTEGER;");
        }

        if (versONAntiga < 145) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_EMP TEXT;");
        }

        if (versONAntiga < 146) {
            executarQueryTryCatch(db, "ALTER TABLE USARIOS ADD COD_EMP INTEGER;");
        }

        // Copies PRECO_TABELA into the new PRECO_VERBA on all lines, so every existing line starts
        // with the two values equal.
        if (versONAntiga < 149) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD PRECO_VERBA REAL;");
            executarQueryTryCatch(db, "UPDATE VENDA_ITN SET PRECO_VERBA=PRECO_TABELA WHERE 1=1;");
        }

        if (versONAntiga < 150) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD ALERTA TEXT;");
        }

        if (versONAntiga < 151) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD QTD_02 REAL;");
        }

        if (versONAntiga < 152) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CONTROLA_ESTOQUE_DEPOSITO TEXT;");
        }

        if (versONAntiga < 153) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_CLI_INATIVO TEXT;");
        }

        if (versONAntiga < 154) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_06 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD PRECO6 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_03 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_04 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_05 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_06 REAL;");
        }

        if (versONAntiga < 155) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD SITUACAO TEXT;");
        }

        if (versONAntiga < 156) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD TABELA INTEGER;");
        }

        if (versONAntiga < 157) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_CLI_ROTA TEXT;");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS ROTA(" +
                            "COD_ROTA TEXT PRIMARY KEY, " +
                            "DESCRICAO TEXT, " +
                            "COD_FUNC TEXT, " +
                            "SEMANA TEXT, " +
                            "SEGUNDA TEXT, " +
                            "TERCA TEXT, " +
                            "QUARTA TEXT, " +
                            "QUINTA TEXT, " +
                            "SEXTA TEXT, " +
                            "SABADO TEXT, " +
                            "DOMINGO TEXT, " +
                            "SEMANA_INICIAL INTEGER, " +
                            "SEMANA_MULTIPLO INTEGER " +
                            " ) ");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS CLI_ROTA(" +
                            "COD_ROTA TEXT NOT NULL, " +
                            "COD_CLI TEXT NOT NULL, " +
                            " PRIMARY KEY (COD_ROTA,COD_CLI) " +
                            ") ");
        }

        if (versONAntiga < 158) {
            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD COD_EMP INTEGER;");
        }

        // Drops ROTA, discarding its rows, and recreates it with the same columns. If ROTA is
        // missing, the DROP fails and is ignored, and the CREATE still runs.
        if (versONAntiga < 159) {
            executarQueryTryCatch(db, "DROP TABLE ROTA");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS ROTA(" +
                            "COD_ROTA TEXT PRIMARY KEY, " +
                            "DESCRICAO TEXT, " +
                            "COD_FUNC TEXT, " +
                            "SEMANA TEXT, " +
                            "SEGUNDA TEXT, " +
                            "TERCA TEXT, " +
                            "QUARTA TEXT, " +
                            "QUINTA TEXT, " +
                            "SEXTA TEXT, " +
                            "SABADO TEXT, " +
                            "DOMINGO TEXT, " +
                            "SEMANA_INICIAL INTEGER, " +
                            "SEMANA_MULTIPLO INTEGER " +
                            " ) ");
        }

        if (versONAntiga < 160) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_PRECO TEXT;");
        }

        // Recreates ROTA and CLI_ROTA only where they are missing; where both exist, nothing
        // changes.
        if (versONAntiga < 161) {

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS ROTA(" +
                            "COD_ROTA TEXT PRIMARY KEY, " +
                            "DESCRICAO TEXT, " +
                            "COD_FUNC TEXT, " +
                            "SEMANA TEXT, " +
                            "SEGUNDA TEXT, " +
                            "TERCA TEXT, " +
                            "QUARTA TEXT, " +
                            "QUINTA TEXT, " +
                            "SEXTA TEXT, " +
                            "SABADO TEXT, " +
                            "DOMINGO TEXT, " +
                            "SEMANA_INICIAL INTEGER, " +
                            "SEMANA_MULTIPLO INTEGER " +
                            " ) ");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS CLI_ROTA(" +
                            "COD_ROTA TEXT NOT NULL, " +
                            "COD_CLI TEXT NOT NULL, " +
                            " PRIMARY KEY (COD_ROTA,COD_CLI) " +
                            ") ");
        }

        if (versONAntiga < 162) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD APENAS_COM_NOTA TEXT;");
        }

        if (versONAntiga < 163) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD PRODUTO_MANUAL TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD BLOQ_TIPO_PAG TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD BLOQ_FORM_PAG TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD GERADO_AUTO TEXT;");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_TIPO_PAG(" +
                            "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                            "TIPO_FAT TEXT NOT NULL, " +
                            "PRIMARY KEY (ID_DESCONTO_VOLUME,TIPO_FAT) " +
                            ")");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_FORM_PAG(" +
                            "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                            "COD_FORM TEXT NOT NULL, " +
                            "PRIMARY KEY (ID_DESCONTO_VOLUME,COD_FORM) " +
                            ")");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_AGRUP_INTERNO(" +
                            "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                            "COD_PROD TEXT NOT NULL, " +
                            "PRIMARY KEY (ID_DESCONTO_VOLUME,COD_PROD) " +
                            ")");
        }

        if (versONAntiga < 164) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD TIPO_SELECAO TEXT;");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_AGRUP_INTERNO2(" +
                            "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                            "COD_AGR TEXT NOT NULL, " +
                            "PRIMARY KEY (ID_DESCONTO_VOLUME,COD_AGR) " +
                            ")");
        }

        if (versONAntiga < 165) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD COD_EMP INTEGER;");
        }

        if (versONAntiga < 166) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD DUN14 TEXT;");
        }

        if (versONAntiga < 167) {

            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS VERBA(" +
                    "ID_VERBA INTEGER PRIMARY KEY, " +
                    "DATA_VERBA DATE, " +
                    "VALOR REAL, " +
                    "COD_EMP INTEGER, " +
                    "DESCRICAO TEXT, " +
                    "STATUS TEXT, " +
                    "COD_CLI TEXT, " +
                    "COD_VEND TEXT) ");
        }

        if (versONAntiga < 168) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQUEAR_VENDAS_ANDROID TEXT;");
        }

        if (versONAntiga < 169) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD TIP_1_CLI TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_CLI_NEGATIVADO TEXT;");

        }

        if (versONAntiga < 170) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD CODIGO_VENDA_PAI TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_NEGATIVA TEXT;");

        }

        if (versONAntiga < 171) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P1 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P2 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P3 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P4 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P5 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P6 TEXT;");
        }

        if (versONAntiga < 172) {
            executarQueryTryCatch(db, "ALTER TABLE CIDADES ADD IBGE TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CIDADES ADD ESTADO TEXT;");
        }

        // Sets BLOQ_ESTOQUE_NEGATIVO to 'S' on every product.
        if (versONAntiga < 173) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD BLOQ_ESTOQUE_NEGATIVO TEXT;");
            executarQueryTryCatch(db, "UPDATE PRODUTOS SET BLOQ_ESTOQUE_NEGATIVO='S'");
        }

        if (versONAntiga < 174) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ID_VERBA_PAI INTEGER;");
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD ERRO_SINCRONIZACAO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE VERBA ADD COD_CLI TEXT;");
        }

        if (versONAntiga < 175) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD USOU_VERBA TEXT;");
        }

        // Writes the current time, as ValidacaoUtils formats it, into DATA_SINCRO2 by string
        // concatenation. A database that also runs the '< 245' step has that column set back to
        // NULL later in the same upgrade.
        if (versONAntiga < 176) {
            executarQueryTryCatch(db, "UPDATE CONFIGURACAO SET DATA_SINCRO2= '"+ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(new Date())+"'");
        }

        if (versONAntiga < 177) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD RESPOSTA1 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD RESPOSTA2 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD RESPOSTA3 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD RESPOSTA4 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD RESPOSTA5 TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD COD_FUNC_QUESTIONARIO TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD DT_QUESTIONARIO TIMESTAMP;");
        }

        if (versONAntiga < 178) {
            executarQueryTryCatch(db, "ALTER TABLE BLOQ_VEND ADD COD_CID TEXT;");
        }

        if (versONAntiga < 179) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD GERAR_VERBA TEXT;");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD GERAR_VERBA TEXT;");
        }

        if (versONAntiga < 180) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD LOCAL_ESTOQUE TEXT;");
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS LOCAL_ESTOQUE(" +
                    "ID_LOCAL_ESTOQUE INTEGER PRIMARY KEY," +
                    "DESCRICAO TEXT, " +
                    "BLOQ_FUNC TEXT ) ");
        }

        if (versONAntiga < 181) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_B_LOCAL1 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_B_LOCAL2 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ID_LOCAL_ESTOQUE INTEGER;");
        }

        if (versONAntiga < 182) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS LOCAL_ESTOQUE(" +
                    "ID_LOCAL_ESTOQUE INTEGER PRIMARY KEY," +
                    "DESCRICAO TEXT, " +
                    "BLOQ_FUNC TEXT ) ");
        }

        if (versONAntiga < 183) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD VENDA TEXT;");
        }

        // Sets VENDA to 'S' on every product, so a database that gains the column in the '< 183'
        // step during the same upgrade leaves no NULL there.
        if (versONAntiga < 184) {
            executarQueryTryCatch(db, "UPDATE PRODUTOS SET VENDA='S'");
        }

        if (versONAntiga < 186) {
            executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_COD ON VENDA_CAB(CODIGO)");
            executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_COD_PAI ON VENDA_CAB(CODIGO_VENDA_PAI)");
        }

        if (versONAntiga < 189) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS LOCAL_ESTOQUE_FUNC ( " +
                    "ID_LOCAL_ESTOQUE INTEGER," +
                    "COD_FUNC TEXT,  " +
                    "PRIMARY KEY(ID_LOCAL_ESTOQUE, COD_FUNC)  )");
            executarQueryTryCatch(db, "ALTER TABLE LOCAL_ESTOQUE ADD BLOQ_FUNC TEXT;");
        }

        if (versONAntiga < 190) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_NEGATIVA_COMBO TEXT;");
        }

        if (versONAntiga < 191) {
            db.execSQL("ALTER TABLE COMBO ADD USAR_VERBA TEXT;");
            db.execSQL("ALTER TABLE COMBO_ITN ADD DESC_MAX REAL;");
            db.execSQL("ALTER TABLE COMBO_ITN ADD VERBA REAL;");
        }

        if (versONAntiga < 195) {
            db.execSQL("ALTER TABLE EMPRESA ADD CHECKIN_DEFINITIVAMENTE_OBRIGATORIO TEXT;");
        }

        if (versONAntiga < 196) {
            executarQueryTryCatch(db, Constantes.CRIAR_TABELA_ANEXO);
        }

        if (versONAntiga < 197) {
            db.execSQL("ALTER TABLE BLOQ_VEND ADD LIMITE_QTD INTEGER;");
        }

        // Repeats the '< 196' statement with failures ignored, so a database stored at 196 to 198
        // runs it once more.
        if (versONAntiga < 199) {
            executarQueryTryCatch(db, Constantes.CRIAR_TABELA_ANEXO);
        }

        if (versONAntiga < 200) {
            db.execSQL("CREATE TABLE IF NOT EXISTS CPF_CNPJ(" +
                    "CNPJ TEXT, " +
                    "CLIENTES TEXT " +
                    ") ");
        }

        if (versONAntiga < 201) {
            db.execSQL("ALTER TABLE CONFIGURACAO ADD ULTIMA_VERIF_ABSAM TIMESTAMP;");
        }

        if (versONAntiga < 202) {
            db.execSQL("CREATE TABLE IF NOT EXISTS VENDA_CASADA(" +
                    "ID_VENDA_CASADA INTEGER PRIMARY KEY ," +
                    "COD_PROD TEXT ," +
                    "COD_PROD_CASADO TEXT ," +
                    "QTD_MIN INTEGER " +
                    ")");
        }
        if (versONAntiga < 204) {
            db.execSQL("ALTER TABLE VENDA_ITN ADD DESCONTO_VOLUME TEXT;");
        }
        if (versONAntiga < 205) {

            final String sql = "CREATE TABLE IF NOT EXISTS FUNIL_VENDAS(" +
                    "ID_FUNIL_VENDAS INTEGER," +
                    "COD_CLI TEXT ," +
                    "COD_VEN TEXT ," +
                    "VALOR REAL ," +
                    "EFETIVADO REAL ," +
                    "PRIMEIRO_CONTATO DATE ," +
                    "ULTIMO_CONTATO DATE ," +
                    "PROXIMO_CONTATO DATE ," +
                    "ID_FUNIL_VENDAS_ETAPA INTEGER ," +
                    "SITUACAO TEXT ," +
                    "PLANO_ACAO TEXT ," +
                    "PERDA TEXT ," +
                    "MOTIVO_PERDA TEXT ," +
                    "CODIGO TEXT PRIMARY KEY ," +
                    "CENARIO TEXT ," +
                    "EXCLUIDO TEXT ," +
                    "ID_FUNIL_VENDAS_MT_PERDA INTEGER ," +
                    "ID_FUNIL_VENDAS_PRODUTO INTEGER ," +
                    "NOME_CLI TEXT ," +
                    "FANT_CLI TEXT ," +
                    "PRODUTO_DESC TEXT ," +
                    "ETAPA_DESC TEXT ," +
                    "CENARIO_DESC TEXT ," +
                    "PRODUTO_CLASSE TEXT ," +
                    "SINCRONIZADO TEXT ," +
                    "SITUACAO_DESC TEXT " +
                    ")";
            db.execSQL(sql);
        }
        if (versONAntiga < 206) {
            db.execSQL("ALTER TABLE PROMOCAO_CAB ADD VENDA_CASADA TEXT DEFAULT 'N';");
        }
        if (versONAntiga < 207) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD ID_FUNIL_VENDAS INTEGER;");
        }
        if (versONAntiga < 208) {
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_CAB ADD TIPO TEXT;");
        }

        if (versONAntiga < 209) {
            executarQueryTryCatch(db, "ALTER TABLE FUNIL_VENDAS ADD PRODUTO_CLASSE TEXT;");
        }

        if (versONAntiga < 210) {
            executarQueryTryCatch(db, "ALTER TABLE FUNIL_VENDAS ADD EFETIVADO REAL;");
        }

        if (versONAntiga < 211) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_REG(" +
                    "ID_FUNIL_VENDAS_REG INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "ID_FUNIL_VENDAS INTEGER ," +
                    "COD_FUNIL_VENDAS TEXT ," +
                    "DATA_CADASTRO TIMESTAMP ," +
                    "DATA_CONTATO DATE ," +
                    "PROXIMO_CONTATO DATE ," +
                    "ID_FUNIL_VENDAS_ETAPA INTEGER ," +
                    "PLANO_ACAO TEXT ," +
                    "CENARIO TEXT ," +
                    "FOTO TEXT ," +
                    "SINCRONIZADO TEXT ," +
                    "SITUACAO_FUNIL TEXT ," +
                    "FECHAMENTO_FUNIL TEXT ," +
                    "ID_MOTIVO_PERDA_FUNIL INTEGER ," +
                    "DESCRICAO_PERDA_FUNIL TEXT ," +
                    "CODIGO TEXT " +
                    ")");
        }
        if (versONAntiga < 212) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_ETAPA(" +
                    "ID_FUNIL_VENDAS_ETAPA INTEGER PRIMARY KEY ," +
                    "DESCRICAO TEXT ) ");
        }

        if (versONAntiga < 213) {
            executarQueryTryCatch(db, "ALTER TABLE FORM_PAG ADD TABELA INTEGER;");
        }

        if (versONAntiga < 214) {
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_CAB ADD TIPO TEXT;");
        }

        if (versONAntiga < 215) {
            executarQueryTryCatch(db, "ALTER TABLE ROTA ADD SEMANA_INICIAL INTEGER;");
            executarQueryTryCatch(db, "ALTER TABLE ROTA ADD SEMANA_MULTIPLO INTEGER;");

        }

        if (versONAntiga < 216) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD PASTA_SITE TEXT;");
        }

        if (versONAntiga < 217) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD PORCENTAGEM_VALIDA_VERBA INTEGER;");
        }

        if (versONAntiga < 218) {
            executarQueryTryCatch(db, "ALTER TABLE GRUPOS_CLIENTES ADD TABELA INTEGER;");
        }
        if (versONAntiga < 219) {
            executarQueryTryCatch(db, "ALTER TABLE GRUPOS_CLIENTES ADD TABELA_CPF INTEGER;");
        }
        if (versONAntiga < 220) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS SUBGRUPOS(COD_SGRUP TEXT PRIMARY KEY ,DESCRICAO TEXT )");
        }

        // Deletes every sale header whose STATUS is neither 'PENDENTE' nor 'LIBERADO'. A header
        // with NULL STATUS is kept, because NOT IN yields NULL, not true, for it. The VENDA_ITN
        // lines of deleted headers are not removed here.
        if (versONAntiga < 222) {
            executarQueryTryCatch(db, "DELETE FROM VENDA_CAB WHERE STATUS NOT IN ('PENDENTE', 'LIBERADO')");
        }

        // Gives every existing combo a window from 90 days before to 90 days after the moment of
        // the upgrade. CURRENT_TIMESTAMP is UTC, so the stored bounds are UTC text. These UPDATEs
        // use db.execSQL, so a failure rolls back the whole upgrade.
        if (versONAntiga < 223) {

            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD DATA_INICIAL TIMESTAMP;");
            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD DATA_FINAL TIMESTAMP;");

            db.execSQL(" UPDATE COMBO SET DATA_INICIAL = datetime(CURRENT_TIMESTAMP, '-90 days');");
            db.execSQL(" UPDATE COMBO SET DATA_FINAL = datetime(CURRENT_TIMESTAMP, '+90 days');");

        }

        if (versONAntiga < 226) {
            // Truncates the table and budget prices of items in open sales
            final Cursor c = db.rawQuery(
                    "SELECT ITN.ID_VENDA_ITN, ITN.PRECO_TABELA, ITN.PRECO_VERBA          FROM VENDA_CAB CAB            LEFT OUTER JOIN VENDA_ITN ITN ON (ITN.ID_VENDA=CAB.ID_VENDA)          WHERE CAB.STATUS IN ('PENDENTE', 'LIBERADO') AND ITN.ID_VENDA_ITN > 0 ", null);

            // Only lines of sales with STATUS 'PENDENTE' or 'LIBERADO' come back. ITN.ID_VENDA_ITN
            // > 0 drops the all-NULL rows that the LEFT JOIN yields for headers with no lines.
            // Each line is then rewritten by id, which getInt(0) places into the WHERE text, and
            // getDouble reads a NULL price as 0.
            for (boolean s = c.moveToFirst(); s; s = c.moveToNext()) {
                final ContentValues values = new ContentValues();

                values.put("PRECO_TABELA", ValidacaoUtils.truncateDouble(c.getDouble(1)));

                values.put("PRECO_VERBA", ValidacaoUtils.truncateDouble(c.getDouble(2)));

                db.update("VENDA_ITN", values, " ID_VENDA_ITN= " + c.getInt(0), null);
            }

            c.close();

        }

        // Maps the old single-letter FOTO values to words: 's' becomes 'padrao' and 'n' becomes
        // 'esconder'. Any other value, NULL included, stays as it is.
        if (versONAntiga < 227) {
            db.execSQL(" UPDATE CONFIGURACAO SET FOTO = 'padrao'      WHERE FOTO = 's' ");
            db.execSQL(" UPDATE CONFIGURACAO SET FOTO = 'esconder'      WHERE FOTO = 'n' ");
        }

        if (versONAntiga < 229) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ACRE_TABELA2 REAL;");
        }
        if (versONAntiga < 231) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD PREC_LT TEXT;");
        }

        // Repeats the '< 200' creation; IF NOT EXISTS makes it a no-op wherever CPF_CNPJ exists.
        if (versONAntiga < 232) {
            db.execSQL("CREATE TABLE IF NOT EXISTS CPF_CNPJ(" +
                    "CNPJ TEXT, " +
                    "CLIENTES TEXT " +
                    ") ");
        }

        if (versONAntiga < 233) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD COD_EMP_FAT INTEGER;");
        }
        if (versONAntiga < 234) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERSAO_WEBSERVICE INTEGER;");
        }

        if (versONAntiga < 235) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD SIT_CARGA TEXT;");
        }
        if (versONAntiga < 238) {
            // Recreates FUNIL_VENDAS with CODIGO as the primary key
            executarQueryTryCatch(db, "ALTER TABLE FUNIL_VENDAS ADD SINCRONIZADO TEXT;");
            // Empty or NULL CODIGO values take the row's ID_FUNIL_VENDAS; for example, a row with
            // ID_FUNIL_VENDAS 7 and an empty CODIGO gets 7. The new table's TEXT primary key
            // rejects duplicate non-NULL codes, so two rows ending with the same CODIGO make the
            // copy below throw and roll back the whole upgrade.
            db.execSQL("UPDATE FUNIL_VENDAS SET CODIGO = ID_FUNIL_VENDAS WHERE CODIGO IS NULL OR CODIGO = '';");
            // Renaming keeps the old rows available while a table with the new key is created
            // under the original name.
            db.execSQL("ALTER TABLE FUNIL_VENDAS RENAME TO OLD_FUNIL_VENDAS;");
            db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS(" +
                    "ID_FUNIL_VENDAS INTEGER," +
                    "COD_CLI TEXT ," +
                    "COD_VEN TEXT ," +
                    "VALOR REAL ," +
                    "EFETIVADO REAL ," +
                    "PRIMEIRO_CONTATO DATE ," +
                    "ULTIMO_CONTATO DATE ," +
                    "PROXIMO_CONTATO DATE ," +
                    "ID_FUNIL_VENDAS_ETAPA INTEGER ," +
                    "SITUACAO TEXT ," +
                    "PLANO_ACAO TEXT ," +
                    "PERDA TEXT ," +
                    "MOTIVO_PERDA TEXT ," +
                    "CODIGO TEXT PRIMARY KEY ," +
                    "CENARIO TEXT ," +
                    "EXCLUIDO TEXT ," +
                    "ID_FUNIL_VENDAS_MT_PERDA INTEGER ," +
                    "ID_FUNIL_VENDAS_PRODUTO INTEGER ," +
                    "NOME_CLI TEXT ," +
                    "FANT_CLI TEXT ," +
                    "PRODUTO_DESC TEXT ," +
                    "ETAPA_DESC TEXT ," +
                    "CENARIO_DESC TEXT ," +
                    "PRODUTO_CLASSE TEXT ," +
                    "SINCRONIZADO TEXT ," +
                    "SITUACAO_DESC TEXT " +
                    ")");
            // SELECT * copies by column position, so OLD_FUNIL_VENDAS must hold the same 26
            // columns in the same order as the definition above for each value to land in its own
            // column.
            db.execSQL("INSERT INTO FUNIL_VENDAS SELECT * FROM OLD_FUNIL_VENDAS");
            db.execSQL("DROP TABLE OLD_FUNIL_VENDAS");
        }
        if (versONAntiga < 239) {
            executarQueryTryCatch(db, "ALTER TABLE FUNIL_VENDAS_REG ADD COD_FUNIL_VENDAS TEXT;");
        }
        if (versONAntiga < 240) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_FEEDBACK(" +
                    "CODIGO TEXT PRIMARY KEY," +
                    "ID_FUNIL_VENDAS_FEEDBACK INTEGER ," +
                    "COD_FUNIL_VENDAS TEXT ," +
                    "DATA_CADASTRO TIMESTAMP ," +
                    "TINHA_ESTOQUE TEXT ," +
                    "ACHOU_CARO TEXT ," +
                    "POSITIVADO TEXT ," +
                    "NAO_VISITOU TEXT ," +
                    "OBS TEXT ," +
                    "COD_FUNC_CADASTRO TEXT )");
        }
        if (versONAntiga < 241) {
            executarQueryTryCatch(db, "ALTER TABLE FUNIL_VENDAS_FEEDBACK ADD OBS TEXT;");
        }
        if (versONAntiga < 242) {
            executarQueryTryCatch(db, "ALTER TABLE FORM_PAG ADD TABELA2 INTEGER;");
        }
        if (versONAntiga < 243) {
            executarQueryTryCatch(db, "ALTER TABLE FORM_PAG ADD COD_EMP INTEGER;");
        }
        if (versONAntiga < 244) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_B_EMP2 REAL;");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_D_EMP2 REAL;");
        }
        if (versONAntiga < 245) {
            // Clears DATA_SINCRO2 on every settings row.
            executarQueryTryCatch(db, "UPDATE CONFIGURACAO SET DATA_SINCRO2=NULL;");
        }
        if (versONAntiga < 246) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD TABELA_ITEM INTEGER");

        }
        if (versONAntiga < 247) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_VEN_TAB TEXT");
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS VEN_TAB(" +
                    "COD_VEN TEXT NOT NULL, " +
                    "TABELA TEXT NOT NULL, " +
                    " PRIMARY KEY (TABELA,COD_VEN) " +
                    ") ");
        }
        if (versONAntiga < 249) {
            // Removes the one client whose code equals this fixed literal, double quote included.
            executarQueryTryCatch(db, "DELETE FROM CLIENTES WHERE COD_CLI= 'X 2410\"' ");
        }
        if (versONAntiga < 254) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS VEN_TAB(COD_VEN TEXT NOT NULL, " +
                    "TABELA TEXT NOT NULL, " +
                    " PRIMARY KEY (TABELA,COD_VEN) " +
                    ") ");
        }
        if (versONAntiga < 255) {
            executarQueryTryCatch(db, "ALTER TABLE FORN_CID ADD TODOS_VENDEDORES TEXT");
        }
        if (versONAntiga < 256) {
            executarQueryTryCatch(db, "ALTER TABLE CLI_PRECO ADD DT_INI TIMESTAMP");
            executarQueryTryCatch(db, "ALTER TABLE CLI_PRECO ADD DT_FIM TIMESTAMP");
        }
        if (versONAntiga < 257) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD BON_AUTO TEXT");
        }
        if (versONAntiga < 259) {
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD BON_AUTO TEXT");
        }

        // Drops FUNIL_VENDAS_REG and FUNIL_VENDAS_FEEDBACK together with their rows and recreates
        // both empty. A plain DROP TABLE throws on a missing table, which would roll back the
        // upgrade.
        if (versONAntiga < 266) {
            db.execSQL("DROP TABLE FUNIL_VENDAS_REG");
            db.execSQL("DROP TABLE FUNIL_VENDAS_FEEDBACK");

            db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_REG(ID_FUNIL_VENDAS_REG INTEGER PRIMARY KEY AUTOINCREMENT ,ID_FUNIL_VENDAS INTEGER ,COD_FUNIL_VENDAS TEXT ,DATA_CADASTRO TIMESTAMP ,DATA_CONTATO DATE ,PROXIMO_CONTATO DATE ,ID_FUNIL_VENDAS_ETAPA INTEGER ,PLANO_ACAO TEXT ,CENARIO TEXT ,FOTO TEXT ,SINCRONIZADO TEXT ,SITUACAO_FUNIL TEXT ,FECHAMENTO_FUNIL TEXT ,ID_MOTIVO_PERDA_FUNIL INTEGER ,DESCRICAO_PERDA_FUNIL TEXT ,CODIGO TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_FEEDBACK(CODIGO TEXT PRIMARY KEY,ID_FUNIL_VENDAS_FEEDBACK INTEGER ,COD_FUNIL_VENDAS TEXT ,DATA_CADASTRO TIMESTAMP ,TINHA_ESTOQUE TEXT ,ACHOU_CARO TEXT ,POSITIVADO TEXT ,NAO_VISITOU TEXT ,OBS TEXT ,COD_FUNC_CADASTRO TEXT )");
        }
        if (versONAntiga < 268) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS FUNIL_VENDAS_MT_PERDA(ID_FUNIL_VENDAS_MT_PERDA INTEGER PRIMARY KEY ,DESCRICAO TEXT ) ");
        }
        if (versONAntiga < 269) {
            // The declared type here is the word DATA_FATURA. SQLite gives NUMERIC affinity to a
            // type name containing none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, the
            // same affinity that DATETIME in onCreate gets.
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD DATA_FATURA DATA_FATURA");
        }
        if (versONAntiga < 270) {
            executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_ITN_COD_PROD ON VENDA_ITN(COD_PROD)");
        }
        if (versONAntiga < 272) {
            db.execSQL("ALTER TABLE CLIENTES ADD DT_ULT_VEND TIMESTAMP");
        }
        if (versONAntiga < 273) {
            db.execSQL("ALTER TABLE PRODUTOS ADD QTD_MAX_VENDA REAL");
        }
        if (versONAntiga < 274) {
            db.execSQL("ALTER TABLE CLIENTES ADD UUID TEXT");
            db.execSQL("ALTER TABLE VENDA_CAB ADD UUID TEXT");
        }
        if (versONAntiga < 275) {
            db.execSQL("ALTER TABLE USARIOS ADD VALIDA_ESTOQUE TEXT");
        }
        if (versONAntiga < 276) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_B_EMP3 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_D_EMP3 REAL");
        }
        // Repeats the '< 276' statements; for a database that ran them, both ALTERs fail and are
        // ignored.
        if (versONAntiga < 277) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_B_EMP3 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD QTD_ATU_D_EMP3 REAL");
        }
        if (versONAntiga < 278) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD NOME_CLI TEXT");
        }
        if (versONAntiga < 279) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD COMISSAO_PROD REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD COMI_ATA REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD COMI_VAR REAL");
        }
        if (versONAntiga < 280) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD COMODATO TEXT");
        }
        if (versONAntiga < 281) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS REDE_PRECO(" +
                    "COD_REDE TEXT NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    "PRECO REAL, " +
                    "VL_ACRE REAL, " +
                    "VL_DESC REAL, " +
                    "DT_INI TIMESTAMP, " +
                    "DT_FIM TIMESTAMP, " +
                    "PRIMARY KEY (COD_REDE,COD_PROD) " +
                    ")");
        }
        if (versONAntiga < 282) {
            db.execSQL("ALTER TABLE CLIENTES ADD COD_REDE TEXT");
        }
        if (versONAntiga < 283) {
            db.execSQL("ALTER TABLE VENDA_CAB ADD CALC_TOTAL_PEDIDO REAL");
            db.execSQL("ALTER TABLE VENDA_CAB ADD CALC_TOTAL_VERBA REAL");

        }
        // Repeats the '< 281' creation; IF NOT EXISTS makes it a no-op wherever REDE_PRECO exists.
        if (versONAntiga < 286) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS REDE_PRECO(" +
                    "COD_REDE TEXT NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    "PRECO REAL, " +
                    "VL_ACRE REAL, " +
                    "VL_DESC REAL, " +
                    "DT_INI TIMESTAMP, " +
                    "DT_FIM TIMESTAMP, " +
                    "PRIMARY KEY (COD_REDE,COD_PROD) " +
                    ")");
        }
        if (versONAntiga < 287) {
            db.execSQL("ALTER TABLE EMPRESA ADD BLOQ_VENDA_SEM_AGENDA2 TEXT");

        }
        if (versONAntiga < 288) {
            db.execSQL("ALTER TABLE USARIOS ADD USUARIO_BLOQ_VENDA_SEM_AGENDA2 TEXT");

        }

        // Adds the EMPRESA flags one statement each, with failures ignored. EDITA_PRECO already
        // came from the '< 160' step, so for those databases the first ALTER fails and the rest
        // still run.
        if (versONAntiga < 290) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_PRECO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD ALT_PREC_APENAS_ACIMA TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD ALT_PREC_ACIMA_LIMITE REAL ");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD DESC_LIQ REAL ");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_VEND_PROD_INATIVO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_VEND_PROD_EXTINTO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD OCULTA_SEM_ESTOQUE_B TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD OCULTA_SEM_ESTOQUE_D TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_TIPO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_PERIODO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_LIBERACAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_NOVO_BLOQ_LIMITE TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_TABELA TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BON_DESCONSIDERA_MULTIPLO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_PRECO_PROMOCAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_VALIDA_CPF_OBRIGATORIO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_VALIDA_RG_OBRIGATORIO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_TIP1_BLOQ TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD FUNIL_VENDAS TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VERBA_VALOR_MIN REAL ");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIPO_TABELA_VENDA TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_NOVO_BLOQ_FORM_PAG TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_NOVO_BLOQ_TIPO_PAG TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_NOVO_BLOQ_DPB TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CLI_NOVO_BLOQ_CHQ TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_VENDA_ESTOQUE_NEGATIVO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_EMPRESA_FATURAR TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIPO_EXIBICAO_ESTOQUE TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TROCA_JUNTO_COM_VENDA TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD REDE_PRECO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD SINC_SITE TEXT");
        }

        if (versONAntiga < 291) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD COMPARTILHA_VENDA_PENDENTE TEXT");
        }

        if (versONAntiga < 293) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_TIPO_NOTA TEXT");
        }

        if (versONAntiga < 294) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ID_TIPO_NOTA INTEGER");
        }

        if (versONAntiga < 295) {
            db.execSQL("CREATE TABLE IF NOT EXISTS TIPO_NOTA(ID_TIPO_NOTA TEXT NOT NULL PRIMARY KEY, DESCRICAO TEXT , BLOQ_APENAS_COM_NOTA TEXT NOT NULL) ");
        }

        if (versONAntiga < 296) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD MODO_TRANSFERENCIA TEXT");
        }

        if (versONAntiga < 297) {
            db.execSQL("CREATE TABLE IF NOT EXISTS CLI_PRODUTO_VENDIDO(" +
                    "COD_CLI TEXT NOT NULL, " +
                    "COD_PROD TEXT NOT NULL, " +
                    " PRIMARY KEY (COD_PROD,COD_CLI) " +
                    ") ");
        }

        if (versONAntiga < 298) {
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD TELA_VENDA_PRODUTOS TEXT");
        }

        if (versONAntiga < 300) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD ORGANICO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD SEM_LACTOSE TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD SEM_GLUTEM TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD LIGHT TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD DIET TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD INTEGRAL TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD ZERO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD VEGANO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PROTEICO TEXT");
        }

        if (versONAntiga < 301) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_CLI_ATRASO TEXT");
        }

        if (versONAntiga < 302) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_IGNORAR_VENDA_ERRO_ENVIO TEXT");
        }

        if (versONAntiga < 303) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TABELA_PRECO_PADRAO TEXT");
        }

        if (versONAntiga < 304) {
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS CODIGOS_BARRA(" +
                    "CODIGO_BARRA TEXT NOT NULL PRIMARY KEY, " +
                    "COD_PROD TEXT, " +
                    "QTD_ITENS REAL, " +
                    "UNIDADE TEXT, " +
                    "EXCLUIDO TEXT) ");
        }

        if (versONAntiga < 305) {
            executarQueryTryCatch(db, "ALTER TABLE USARIOS ADD USUARIO_TABELA_PRECO_PESQUISA TEXT");
        }

        if (versONAntiga < 306) {
            executarQueryTryCatch(db, "ALTER TABLE CODIGOS_BARRA ADD UNIDADE TEXT");
        }

        if (versONAntiga < 307) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD OCULTA_SEM_PRECO TEXT");
        }

        if (versONAntiga < 308) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIPOS_PAGAMENTO_PADROES TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD PLUGIN_SINTEGRA_WS TEXT");
        }

        if (versONAntiga < 309) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD BLOQ_REG TEXT");
        }

        if (versONAntiga < 310) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ST_VENDA TEXT");
        }

        if (versONAntiga < 311) {
            // Repeats the '< 304' creation; IF NOT EXISTS makes it a no-op wherever CODIGOS_BARRA
            // exists.
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS CODIGOS_BARRA(" +
                    "CODIGO_BARRA TEXT NOT NULL PRIMARY KEY, " +
                    "COD_PROD TEXT, " +
                    "QTD_ITENS REAL, " +
                    "UNIDADE TEXT, " +
                    "EXCLUIDO TEXT) ");
        }

        if (versONAntiga < 312) {
            executarQueryTryCatch(db, "ALTER TABLE CIDADES ADD TABELA INTEGER");
            executarQueryTryCatch(db, "ALTER TABLE CIDADES ADD TABELA_CPF INTEGER");
        }

        if (versONAntiga < 313) {
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD BON_TRO_VENDA TEXT");
            executarQueryTryCatch(db, "ALTER TABLE CLIENTES ADD COMODATO TEXT");
        }

        if (versONAntiga < 314) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VENDA_FRACAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD VEND_FRACAO TEXT");
        }

        if (versONAntiga < 315) {
            // Runs the same Constantes statement as onCreate, with failures ignored.
            executarQueryTryCatch(db, Constantes.CRIAR_TABELA_CLI_CONTATOS);
        }

        if (versONAntiga < 316) {
            executarQueryTryCatch(db, "ALTER TABLE CIDADES ADD TABELA_ABSOLUTA INTEGER");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD CIDADE_TABELA_ABSOLUTA TEXT");
        }

        if (versONAntiga < 317) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIP_PAG_PADRAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD FORM_PAG_PADRAO TEXT");

        }

        if (versONAntiga < 318) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD DESCONTO_VOLUME2 TEXT");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD ID_DESCONTO_VOLUME INTEGER");

        }

        if (versONAntiga < 319) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD PERMITE_VALOR_ZERADO_COMBO TEXT");
        }

        if (versONAntiga < 320) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD VALOR_ZERADO_COMBO_VIRA_BON TEXT");
        }

        if (versONAntiga < 321) {
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD TELA_VENDA_EXPANDE_PRODUTOS TEXT");
        }

        if (versONAntiga < 324) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_07 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_08 REAL");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_07 REAL");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_08 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD PRECO7 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD PRECO8 REAL");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P7 REAL");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P8 REAL");
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD BLOQ_VEN TEXT");

            executarQueryTryCatch(db,

                    "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_VENDEDOR(" +
                            "ID_DESCONTO_VOLUME INTEGER NOT NULL, " +
                            "COD_VEN TEXT NOT NULL, " +
                            "PRIMARY KEY (ID_DESCONTO_VOLUME,COD_VEN) " +
                            ")");
        }

        if (versONAntiga < 325) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIPO_NOTA_PADRAO TEXT");
        }

        if (versONAntiga < 326) {
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_06 REAL");
        }

        // Repeats the '< 324' statements, and the '< 330' step repeats the PRODUTOS pair once
        // more. Where a column already exists, each repeat fails quietly; a database still missing
        // one of them gains it.
        if (versONAntiga < 327) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_07 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_08 REAL");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_07 REAL");
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_08 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD PRECO7 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PROMOCAO_ITN ADD PRECO8 REAL");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P7 REAL");
            executarQueryTryCatch(db, "ALTER TABLE VENDA_ITN ADD P8 REAL");
            executarQueryTryCatch(db, "ALTER TABLE DESCONTO_VOLUME ADD BLOQ_VEN TEXT");
            executarQueryTryCatch(db, "CREATE TABLE IF NOT EXISTS DESCONTO_VOLUME_VENDEDOR(ID_DESCONTO_VOLUME INTEGER NOT NULL, COD_VEN TEXT NOT NULL, PRIMARY KEY (ID_DESCONTO_VOLUME,COD_VEN) )");
        }

        if (versONAntiga < 328) {
            // Same statement as the '< 325' step; it fails quietly wherever the column exists. The
            // '< 329' step repeats the '< 326' step in the same way.
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD TIPO_NOTA_PADRAO TEXT");
        }

        if (versONAntiga < 329) {
            executarQueryTryCatch(db, "ALTER TABLE COMBO_ITN ADD PRECO_06 REAL");
        }

        if (versONAntiga < 330) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_07 REAL");
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PREC_V_08 REAL");
        }

        if (versONAntiga < 331) {
            executarQueryTryCatch(db, "ALTER TABLE TIPO_NOTA ADD BLOQ_APENAS_COM_NOTA TEXT");
        }
        if (versONAntiga < 334) {
            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS META2(" +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                            "ID_META2_SUP INTEGER, " +
                            "ID_SUPERVISOR INTEGER, " +
                            "DATA_INICIAL DATE, " +
                            "DATA_FINAL DATE, " +
                            "META_SUP_POSIT REAL, " +
                            "META_SUP_TICKETM REAL, " +
                            "META_SUP_DESCRICAO TEXT, " +
                            "SUP_NOME TEXT, " +
                            "ID_META2_VEN INTEGER, " +
                            "COD_VEN TEXT, " +
                            "META_VEN_POSIT REAL, " +
                            "META_VEN_TICKETM REAL, " +
                            "META_VEN_DESCRICAO TEXT, " +
                            "VEN_NOME TEXT, " +
                            "COD_FORN TEXT, " +
                            "ID_META2_FORN INTEGER, " +
                            "META_FORN_POSIT REAL, " +
                            "META_FORN_TICKETM REAL, " +
                            "META_FORN_DESCRICAO TEXT, " +
                            "FORN_NOME TEXT, " +
                            "COD_AGR TEXT, " +
                            "ID_META2_AGRUPADOR_PROD INTEGER, " +
                            "META_AGRUPADOR_PROD_POSIT REAL, " +
                            "META_AGRUPADOR_PROD_TICKETM REAL, " +
                            "META_AGRUPADOR_PROD_DESCRICAO TEXT, " +
                            "COD_GRUP TEXT, " +
                            "ID_META2_GRUPO_PROD INTEGER, " +
                            "META_GRUPO_PROD_POSIT REAL, " +
                            "META_GRUPO_PROD_TICKETM REAL, " +
                            "META_GRUPO_PROD_DESCRICAO TEXT, " +
                            "GRUPO_NOME TEXT, " +
                            "TIPO TEXT, " +
                            "AG_NOME TEXT " +
                            ") ");
        }
        if (versONAntiga < 335) {
            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD ID_META2_FORN INTEGER");

            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD ID_META2_AGRUPADOR_PROD INTEGER");
        }
        if (versONAntiga < 336) {
            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD TIPO TEXT");
        }
        // Repeats the META2 creation and the three column additions of the '< 334' to '< 336'
        // steps. For an existing META2, the CREATE does nothing, and each ALTER either adds a
        // missing column or fails and is ignored.
        if (versONAntiga < 340) {
            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS META2(" +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                            "ID_META2_SUP INTEGER, " +
                            "ID_SUPERVISOR INTEGER, " +
                            "DATA_INICIAL DATE, " +
                            "DATA_FINAL DATE, " +
                            "META_SUP_POSIT REAL, " +
                            "META_SUP_TICKETM REAL, " +
                            "META_SUP_DESCRICAO TEXT, " +
                            "SUP_NOME TEXT, " +
                            "ID_META2_VEN INTEGER, " +
                            "COD_VEN TEXT, " +
                            "META_VEN_POSIT REAL, " +
                            "META_VEN_TICKETM REAL, " +
                            "META_VEN_DESCRICAO TEXT, " +
                            "VEN_NOME TEXT, " +
                            "COD_FORN TEXT, " +
                            "ID_META2_FORN INTEGER, " +
                            "META_FORN_POSIT REAL, " +
                            "META_FORN_TICKETM REAL, " +
                            "META_FORN_DESCRICAO TEXT, " +
                            "FORN_NOME TEXT, " +
                            "COD_AGR TEXT, " +
                            "ID_META2_AGRUPADOR_PROD INTEGER, " +
                            "META_AGRUPADOR_PROD_POSIT REAL, " +
                            "META_AGRUPADOR_PROD_TICKETM REAL, " +
                            "META_AGRUPADOR_PROD_DESCRICAO TEXT, " +
                            "COD_GRUP TEXT, " +
                            "ID_META2_GRUPO_PROD INTEGER, " +
                            "META_GRUPO_PROD_POSIT REAL, " +
                            "META_GRUPO_PROD_TICKETM REAL, " +
                            "META_GRUPO_PROD_DESCRICAO TEXT, " +
                            "GRUPO_NOME TEXT, " +
                            "TIPO TEXT, " +
                            "AG_NOME TEXT " +
                            ") ");

            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD ID_META2_FORN INTEGER");

            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD ID_META2_AGRUPADOR_PROD INTEGER");

            executarQueryTryCatch(db,
                    "ALTER TABLE META2 ADD TIPO TEXT");

        }

        if (versONAntiga < 341) {
            executarQueryTryCatch(db,
                    "ALTER TABLE VENDA_ITN ADD PRECO_PRODUTO REAL");
        }
        if (versONAntiga < 342) {
            executarQueryTryCatch(db,
                    "ALTER TABLE EMPRESA ADD OCULTA_CLI_INATIVO TEXT");

            executarQueryTryCatch(db,
                    "ALTER TABLE EMPRESA ADD DISTANCIA_MINIMA_ENTRE_CLIENTES INTEGER");
        }
        if (versONAntiga < 343) {
            executarQueryTryCatch(db,
                    "ALTER TABLE CLIENTES ADD COD_ROTA_CADASTRO TEXT");
        }
        if (versONAntiga < 344) {
            executarQueryTryCatch(db,
                    "ALTER TABLE TIPOS_PAGAMENTO ADD TIPO_PAG TEXT");

            executarQueryTryCatch(db,
                    "ALTER TABLE TIPOS_PAGAMENTO ADD VALIDA_LIMITE TEXT");
        }

        if (versONAntiga < 346) {
            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS EMP_LOGO(" +
                            "COD_EMP INTEGER NOT NULL PRIMARY KEY, " +
                            "EXTENSAO TEXT, " +
                            "LOGO TEXT " +
                            ") ");
        }

        if (versONAntiga < 347) {
            executarQueryTryCatch(db,
                    "ALTER TABLE EMP_LOGO ADD EXTENSAO TEXT");
        }

        if (versONAntiga < 348) {
            executarQueryTryCatch(db,
                    "ALTER TABLE EMPRESA ADD EDITA_CLIENTE_VENDA TEXT");
            executarQueryTryCatch(db,
                    "ALTER TABLE USARIOS ADD USUARIO_BLOQ_VENDA TEXT");
        }

        // USUARIO_BLOQ_VENDA is added again here and in the '< 350' step; wherever it already
        // exists, the ALTER fails and is ignored.
        if (versONAntiga < 349) {
            executarQueryTryCatch(db,
                    "ALTER TABLE USARIOS ADD USUARIO_BLOQ_VENDA TEXT");
        }

        if (versONAntiga < 350) {
            executarQueryTryCatch(db,
                    "ALTER TABLE USARIOS ADD USUARIO_BLOQ_VENDA TEXT");
        }

        if (versONAntiga < 351) {
            executarQueryTryCatch(db,
                    "ALTER TABLE EMPRESA ADD EDITA_PRECO_COMBO TEXT");
        }

        if (versONAntiga < 353) {
            // Defines EXPOSITOR and CLI_EXPOSITOR inline, while onCreate uses
            // Constantes.CRIAR_TABELA_EXPOSITOR and CRIAR_TABELA_CLI_EXPOSITOR, so a change to
            // those constants does not reach this step.
            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS EXPOSITOR(" +
                            "ID_EXPOSITOR INTEGER NOT NULL PRIMARY KEY, " +
                            "DESCRICAO TEXT, " +
                            "SITUACAO TEXT, " +
                            "IMAGEM TEXT) ");

            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS CLI_EXPOSITOR(" +
                            "ID_EXPOSITOR INTEGER NOT NULL, " +
                            "COD_CLI TEXT NOT NULL, " +
                            " PRIMARY KEY(ID_EXPOSITOR, COD_CLI)" +
                            ") ");
        }

        if (versONAntiga < 354) {
            // buscaEMPRESACLIENTE gives an empty string when there is no row or the value is NULL,
            // so equals never meets null. Only an exact, case-sensitive match with the literal
            // sets GERAR_VERBA to 'N' on every product and every sale line.
            final String ultimaEmpresa = buscaEMPRESACLIENTE(db);

            if (ultimaEmpresa.equals("MEGA")) {

                executarQueryTryCatch(db,
                        "UPDATE PRODUTOS SET GERAR_VERBA='N' ");

                executarQueryTryCatch(db,
                        "UPDATE VENDA_ITN SET GERAR_VERBA='N' ");

            }

        }
        if (versONAntiga < 355) {
            executarQueryTryCatch(db,
                    "ALTER TABLE USARIOS ADD USUARIO_LIMITE_SEM_AGENDA INTEGER");
        }
        if (versONAntiga < 356) {
            // For a META2 created by the '< 334' or '< 340' step, these group-goal columns already
            // exist, and each ALTER fails quietly.
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD COD_GRUP TEXT");
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD ID_META2_GRUPO_PROD INTEGER");
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD META_GRUPO_PROD_POSIT REAL");
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD META_GRUPO_PROD_TICKETM REAL");
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD META_GRUPO_PROD_DESCRICAO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE META2 ADD GRUPO_NOME TEXT");
        }
        if (versONAntiga < 357) {
            executarQueryTryCatch(db,
                    "CREATE TABLE IF NOT EXISTS COMBO_VEN(" +
                            "ID_COMBO INTEGER NOT NULL, " +
                            "COD_VEN TEXT NOT NULL," +
                            "PRIMARY KEY(ID_COMBO, COD_VEN) ) ");

            executarQueryTryCatch(db, "ALTER TABLE COMBO ADD BLOQ_VEN TEXT");
        }
        if (versONAntiga < 358) {
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD NGROK_ATIVO TEXT");
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD NGROK_URL_WS TEXT");
            executarQueryTryCatch(db, "ALTER TABLE CONFIGURACAO ADD NGROK_URL_BI TEXT");
        }
        if (versONAntiga < 359) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ENTREGA_TURNO_PREFERENCIAL TEXT");
        }
        if (versONAntiga < 360) {
            executarQueryTryCatch(db, "ALTER TABLE EMPRESA ADD EDITA_TURNO_ENTREGA TEXT");
        }

        if (versONAntiga < 361) {
            // Creates the two indexes that onCreate also creates, under the same names.
            executarQueryTryCatch(db, "CREATE INDEX IDX_CONTAS_RECEBER_COD_CLI ON CONTAS_RECEBER(COD_CLI)");
            executarQueryTryCatch(db, "CREATE INDEX IDX_VENDA_CAB_COD_CLI ON VENDA_CAB(COD_CLI)");
        }

        if (versONAntiga < 362) {
            executarQueryTryCatch(db, "ALTER TABLE PRODUTOS ADD PERMITE_TROCA TEXT");
        }
        if (versONAntiga < 363) {
            // Fills PERMITE_TROCA with 'S' only where it is still NULL, so values already set are
            // kept.
            executarQueryTryCatch(db, "UPDATE PRODUTOS SET PERMITE_TROCA = 'S'  WHERE PERMITE_TROCA IS NULL");
        }
        // Its threshold equals VERSAO, so any step added after it reaches databases only once
        // VERSAO is raised to that step's threshold.
        if (versONAntiga < 364) {
            executarQueryTryCatch(db, "ALTER TABLE VENDA_CAB ADD ID_CRMMONGOIOS TEXT");
        }
    }
}
