/*
 * Deletes the image files referenced by the product, volume-discount, returns and client tables
 * from two folders, the public Pictures directory and its sgimobile subfolder, behind a spinner
 * dialog. Constructing an instance starts the task. The background step walks four cursors and
 * hands each stored name to buscarDeletarImagem, which tries both folders and tallies the results
 * in iSucesso and iFalha. publishProgress only changes the dialog text. When the task ends, even
 * after an exception, onPostExecute passes the two tallies to OnResult, and the boolean result is
 * not forwarded.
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

public class TaskExcluirImagens extends AsyncTask<String, String, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private OnResult onResult;
    /**
     * Both bases are set at the start of doInBackground and must be set before buscarDeletarImagem
     * resolves any name.
     */
    File baseOrigem1;
    File baseOrigem2;
    /**
     * Tallies shared by buscarDeletarImagem and onPostExecute; a file missing from a folder adds
     * to neither.
     */
    int iFalha = 0;
    int iSucesso = 0;

    public TaskExcluirImagens(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Excluindo imagens...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {

            baseOrigem1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            baseOrigem2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/sgimobile");

            // Creates the sgimobile folder when it is missing; mkdirs returns false without
            // failing when the folder already exists.
            baseOrigem2.mkdirs();

            // Reset before each of the three image tables, so the count matches the total shown,
            // which is only the current table's count.
            int contador = 0;

            //Produtos
            Cursor c1 = BancoDeDados.query("SELECT IMAGEM FROM PRODUTOS WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            if (c1.getCount() > 0) {

                for (boolean continuar = c1.moveToFirst(); continuar; continuar = c1.moveToNext()) {
                    String nome = c1.getString(c1.getColumnIndex("IMAGEM"));
                    buscarDeletarImagem(nome);
                    // ++contador runs before the string is built, so the first row reads (1/n).
                    publishProgress("Excluindo imagens dos produtos... (" + ++contador + "/" + c1.getCount() + ")");
                }
            }

            c1.close();

            //Descontos por volume
            contador = 0;
            Cursor c2 = BancoDeDados.query("SELECT IMAGEM FROM DESCONTO_VOLUME WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            if (c2.getCount() > 0) {

                for (boolean continuar = c2.moveToFirst(); continuar; continuar = c2.moveToNext()) {
                    String nome = c2.getString(c2.getColumnIndex("IMAGEM"));
                    buscarDeletarImagem(nome);
                    publishProgress("Excluindo imagens das promoções... (" + ++contador + "/" + c2.getCount() + ")");
                }
            }

            c2.close();

            //Venda_DEV
            contador = 0;
            Cursor c3 = BancoDeDados.query("SELECT IMAGEM FROM VENDA_DEV WHERE IMAGEM IS NOT NULL AND IMAGEM != '' ");

            if (c3.getCount() > 0) {

                for (boolean continuar = c3.moveToFirst(); continuar; continuar = c3.moveToNext()) {
                    String nome = c3.getString(c3.getColumnIndex("IMAGEM"));
                    buscarDeletarImagem(nome);
                    publishProgress("Excluindo imagens de devoluções... (" + ++contador + "/" + c3.getCount() + ")");
                }
            }

            c3.close();

            //Clientes
            Cursor c4 = BancoDeDados.query("SELECT FOTO1," +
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

            // The query keeps rows with at least one non-null photo column, so null or empty names
            // can still reach buscarDeletarImagem, which skips them.
            if (c4.getCount() > 0) {

                for (boolean continuar = c4.moveToFirst(); continuar; continuar = c4.moveToNext()) {
                    // Client progress shows only which of the six photo columns is being handled,
                    // not the row number.
                    publishProgress("Excluindo imagens dos clientes... (1/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO1")));
                    publishProgress("Excluindo imagens dos clientes... (2/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO2")));
                    publishProgress("Excluindo imagens dos clientes... (3/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO3")));
                    publishProgress("Excluindo imagens dos clientes... (4/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO4")));
                    publishProgress("Excluindo imagens dos clientes... (5/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO5")));
                    publishProgress("Excluindo imagens dos clientes... (6/6)");
                    buscarDeletarImagem(c4.getString(c4.getColumnIndex("FOTO6")));
                }
            }

            c4.close();
        } catch (Exception e) {
            // Deletions already done stay counted and are still reported, since onPostExecute
            // ignores result.
            return false;
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Each message replaces the previous one, because the spinner style shows no numeric bar.
        mProgressDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (onResult != null) {
            // Called on the UI thread after the dialog is dismissed.
            onResult.OnResult(iSucesso, iFalha);
        }
    }

    /**
     * Looks for the name in both folders independently, so a file present in both counts twice:
     * with a.jpg in each folder, iSucesso grows by 2.
     */
    private void buscarDeletarImagem(String nome) {
        if (!ValidacaoUtils.isNullOrEmpty(nome)) {
            File f1 = new File(baseOrigem1, nome);

            if (f1.exists()) {
                if (!deletar(f1)) {
                    iFalha++;
                } else {
                    iSucesso++;
                }
            }

            File f2 = new File(baseOrigem2, nome);

            if (f2.exists()) {
                if (!deletar(f2)) {
                    iFalha++;
                } else {
                    iSucesso++;
                }
            }
        }
    }

    /**
     * Reports false only when FileUtil.deletarArquivoEThumb throws; a file that is already gone
     * counts as deleted.
     */
    private boolean deletar(File arquivo) {
        try {
            if (arquivo.exists()) {
                FileUtil.deletarArquivoEThumb(arquivo);
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Receives the totals of deleted and failed files once the task has finished.
     */
    public interface OnResult {
        void OnResult(int iSucesso, int iFalha);
    }
}
