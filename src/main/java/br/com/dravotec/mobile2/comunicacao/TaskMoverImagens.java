/*
 * Moves every image file referenced by the product, volume-discount, returns and client tables
 * between the public Pictures directory and its sgimobile subfolder, in the direction given by
 * pastaDestino, behind a spinner dialog. Constructing an instance starts the task. The background
 * step walks four cursors in turn, passes each source and target pair to mover and publishes a
 * running count. cursorAberto points at the latest cursor so the catch block can close it. The
 * first copy failure aborts the remaining work, and OnResult then receives false.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;

public class TaskMoverImagens extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Only the exact, case-sensitive value "pictures/sgimobile" moves files into the subfolder;
     * any other value moves them from the subfolder back to Pictures.
     */
    private String pastaDestino;
    private OnResult onResult;

    public TaskMoverImagens(Context context, String pastaDestino, OnResult onResult) {
        this.context = context;
        this.pastaDestino = pastaDestino;
        this.onResult = onResult;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando diretório de imagens...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Cursor cursorAberto = null;
        try {

            // baseOrigem1 is the source and baseOrigem2 the target of every move.
            File baseOrigem1;
            File baseOrigem2;
            if (pastaDestino.equals("pictures/sgimobile")) {
                baseOrigem1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                baseOrigem2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/sgimobile");
            } else {
                baseOrigem1 =
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/sgimobile");
                baseOrigem2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

            // Both folders are created when missing, so the target directory exists before any
            // copy.
            baseOrigem1.mkdirs();
            baseOrigem2.mkdirs();

            // Never reset between tables, so the progress number is a running total over all four
            // tables, counting each client row once rather than once per photo.
            int contador = 0;

            //Produtos
            Cursor c1 = cursorAberto = BancoDeDados.query("SELECT IMAGEM FROM PRODUTOS WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            // The SQL already drops null and empty names, so these three loops need no
            // isNullOrEmpty check, unlike the client loop.
            if (c1.getCount() > 0) {

                for (boolean continuar = c1.moveToFirst(); continuar; continuar = c1.moveToNext()) {
                    String nome = c1.getString(c1.getColumnIndex("IMAGEM"));

                    File f1 = new File(baseOrigem1, nome);
                    File f2 = new File(baseOrigem2, nome);

                    // Throws on a failed copy, which jumps to the catch and skips all remaining
                    // rows and tables; files already moved stay moved.
                    mover(f1, f2);
                    publishProgress(++contador);
                }
            }

            c1.close();

            //Descontos por volume
            Cursor c2 = cursorAberto = BancoDeDados.query("SELECT IMAGEM FROM DESCONTO_VOLUME WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            if (c2.getCount() > 0) {

                for (boolean continuar = c2.moveToFirst(); continuar; continuar = c2.moveToNext()) {
                    String nome = c2.getString(c2.getColumnIndex("IMAGEM"));

                    File f1 = new File(baseOrigem1, nome);
                    File f2 = new File(baseOrigem2, nome);

                    mover(f1, f2);
                    publishProgress(++contador);
                }
            }

            c2.close();

            //Venda_DEV
            Cursor c3 = cursorAberto = BancoDeDados.query("SELECT IMAGEM FROM VENDA_DEV WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            if (c3.getCount() > 0) {

                for (boolean continuar = c3.moveToFirst(); continuar; continuar = c3.moveToNext()) {
                    String nome = c3.getString(c3.getColumnIndex("IMAGEM"));

                    File f1 = new File(baseOrigem1, nome);
                    File f2 = new File(baseOrigem2, nome);

                    mover(f1, f2);
                    publishProgress(++contador);
                }
            }

            c3.close();

            //Clientes
            Cursor c4 = cursorAberto = BancoDeDados.query("SELECT FOTO1," +
                    "          FOTO2," +
                    "          FOTO3," +
                    "          FOTO4," +
                    "          FOTO5," +
                    "          FOTO6 " +
                    "  FROM CLIENTES WHERE " +
                    "    (  FOTO1 IS NOT NULL " +
                    "           OR FOTO2 IS NOT NULL " +
                    "           OR FOTO3 IS NOT NULL " +
                    "           OR FOTO4 IS NOT NULL " +
                    "           OR FOTO5 IS NOT NULL " +
                    "           OR FOTO6 IS NOT NULL )");

            // A client row qualifies when any photo column is non-null, so each of the six names
            // is checked on its own before moving.
            if (c4.getCount() > 0) {

                for (boolean continuar = c4.moveToFirst(); continuar; continuar = c4.moveToNext()) {

                    String nome1 = c4.getString(c4.getColumnIndex("FOTO1"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome1)) {
                        File f1 = new File(baseOrigem1, nome1);
                        File f2 = new File(baseOrigem2, nome1);
                        mover(f1, f2);
                    }

                    String nome2 = c4.getString(c4.getColumnIndex("FOTO2"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome2)) {
                        File f1 = new File(baseOrigem1, nome2);
                        File f2 = new File(baseOrigem2, nome2);
                        mover(f1, f2);
                    }

                    String nome3 = c4.getString(c4.getColumnIndex("FOTO3"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome3)) {
                        File f1 = new File(baseOrigem1, nome3);
                        File f2 = new File(baseOrigem2, nome3);
                        mover(f1, f2);
                    }

                    String nome4 = c4.getString(c4.getColumnIndex("FOTO4"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome4)) {
                        File f1 = new File(baseOrigem1, nome4);
                        File f2 = new File(baseOrigem2, nome4);
                        mover(f1, f2);
                    }

                    String nome5 = c4.getString(c4.getColumnIndex("FOTO5"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome5)) {
                        File f1 = new File(baseOrigem1, nome5);
                        File f2 = new File(baseOrigem2, nome5);
                        mover(f1, f2);
                    }

                    String nome6 = c4.getString(c4.getColumnIndex("FOTO6"));
                    if (!ValidacaoUtils.isNullOrEmpty(nome6)) {
                        File f1 = new File(baseOrigem1, nome6);
                        File f2 = new File(baseOrigem2, nome6);
                        mover(f1, f2);
                    }

                    publishProgress(++contador);
                }
            }

            c4.close();
        } catch (Exception e) {
            // Only the most recently opened cursor can still be open here, since each earlier one
            // was closed before the next query.
            if (cursorAberto != null && !cursorAberto.isClosed()) {
                cursorAberto.close();
            }
            return false;
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Shows the running row count inside the dialog text, because the spinner has no bar.
        mProgressDialog.setMessage("Atualizando diretório de imagens...(" + values[0] + ")");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        // Called on the UI thread after the dialog is dismissed; with a null onResult the result
        // is dropped.
        if (onResult != null) {
            onResult.OnResult(result);
        }
    }

    /**
     * Copies the file, then deletes the source, and only when the source exists and the target
     * does not. If a.jpg is already in both folders, neither copy is touched.
     */
    private void mover(File f1, File f2) throws Exception {
        if (f1.exists() && !f2.exists()) {
            if (!FileUtil.copiarArquivo(f1, f2)) {
                throw new Exception("Falha");
            } else {
                f1.delete();
            }
        }
    }

    /**
     * Receives true after all four tables were processed, and false after any exception.
     */
    public interface OnResult {
        void OnResult(boolean isSucesso);
    }
}
