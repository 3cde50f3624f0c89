/*
 * Gathers the image file names referenced by products, volume discounts, returns and the six
 * client photo columns. It moves each image from the public Pictures folder into its sgimobile
 * subfolder and checks that every copy decodes to a non-empty bitmap. Files that do not decode are
 * deleted. Before scanning, the configured local image folder is forced to "pictures/sgimobile".
 * buscaValidaImagens updates the shared counters iSucesso, iFalha and iCorrompidas on the
 * background thread, and onPostExecute hands them to the callback. The boolean result is not
 * passed on.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;

public class TaskValidarImagens extends AsyncTask<String, String, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private OnResult onResult;
    /**
     * baseOrigem1 is the public Pictures folder (source) and baseOrigem2 its sgimobile subfolder
     * (destination). Both are set in doInBackground before the first buscaValidaImagens call,
     * which reads them.
     */
    File baseOrigem1;
    File baseOrigem2;

    /**
     * The counters add up across every query. One name can be counted more than once: for example,
     * a corrupt copy already in sgimobile adds to iCorrompidas, and a good original found
     * afterwards can then add to iSucesso.
     */
    int iFalha = 0;
    int iSucesso = 0;
    int iCorrompidas = 0;

    public TaskValidarImagens(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        // Construction starts the task, so an instance cannot be reused.
        TaskValidarImagens.this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Validando imagens...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {

            // When the stored folder differs, it is overwritten and saved, and the global
            // configuration is then reloaded from the database so it holds the stored copy.
            if (!Global.getGlobal().getConfiguracao().getPASTA_IMAGENS_LOCAL().equals("pictures/sgimobile")) {
                Global.getGlobal().getConfiguracao().setPASTA_IMAGENS_LOCAL("pictures/sgimobile");
                Global.getGlobal().getConfiguracao().salvar();
                Global.getGlobal().setConfiguracao(DBConfiguracao.getConfiguracao());
            }

            baseOrigem1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            baseOrigem2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/sgimobile");
            // Creates the sgimobile folder and any missing parents before files are copied into
            // it.
            baseOrigem2.mkdirs();

            // This fixed file name goes through the same check as the names read from the tables.
            buscaValidaImagens("2B284D8007EEBFDC7A6A80692D6A2960.jpg");

            int i = 0;
            Cursor c = BancoDeDados.query("" +
                    "SELECT IMAGEM " +
                    "FROM PRODUTOS " +
                    "WHERE IMAGEM IS NOT NULL " +
                    "AND IMAGEM != '' ");
            // An empty result skips the loop, and the cursor is still closed below.
            if (c.getCount() > 0) {
                for (boolean temProximo = c.moveToFirst(); temProximo; temProximo = c.moveToNext()) {
                    buscaValidaImagens(c.getString(c.getColumnIndex("IMAGEM")));
                    i++;
                    // The position is published after the file is handled, so on a cursor of 5
                    // rows the first row shows 1/5.
                    publishProgress("Validando imagens dos produtos... (" + (c.getPosition() + 1) + "/" + c.getCount() + ")");
                }
            }
            c.close();

            c = BancoDeDados.query("" +
                    "SELECT IMAGEM " +
                    "FROM DESCONTO_VOLUME " +
                    "WHERE IMAGEM IS NOT NULL " +
                    "AND IMAGEM != '' ");
            if (c.getCount() > 0) {
                for (boolean temProximo = c.moveToFirst(); temProximo; temProximo = c.moveToNext()) {
                    buscaValidaImagens(c.getString(c.getColumnIndex("IMAGEM")));
                    i++;
                    publishProgress("Validando imagens das promoções... (" + (c.getPosition() + 1) + "/" + c.getCount() + ")");
                }
            }
            c.close();


            c = BancoDeDados.query("" +
                    "SELECT IMAGEM " +
                    "FROM VENDA_DEV " +
                    "WHERE IMAGEM IS NOT NULL " +
                    "AND IMAGEM != '' ");
            if (c.getCount() > 0) {
                for (boolean temProximo = c.moveToFirst(); temProximo; temProximo = c.moveToNext()) {
                    buscaValidaImagens(c.getString(c.getColumnIndex("IMAGEM")));
                    i++;
                    publishProgress("Validando imagens de devoluções... (" + (c.getPosition() + 1) + "/" + c.getCount() + ")");
                }
            }
            c.close();

            // A client row is selected when at least one photo column is non-null. Its null
            // columns are still passed on and are ignored by the isNullOrEmpty check in
            // buscaValidaImagens.
            c = BancoDeDados.query("" +
                    "SELECT " +
                    "FOTO1,        " +
                    "FOTO2,        " +
                    "FOTO3,        " +
                    "FOTO4,        " +
                    "FOTO5,        " +
                    "FOTO6 " +
                    "FROM CLIENTES " +
                    "WHERE " +
                    "    ( " +
                    "FOTO1 IS NOT NULL " +
                    "OR FOTO2 IS NOT NULL " +
                    "OR FOTO3 IS NOT NULL " +
                    "OR FOTO4 IS NOT NULL " +
                    "OR FOTO5 IS NOT NULL " +
                    "OR FOTO6 IS NOT NULL)");

            if (c.getCount() > 0) {
                for (boolean temProximo = c.moveToFirst(); temProximo; temProximo = c.moveToNext()) {
                    // For clients the message shows the photo column (1 to 6) of the current row,
                    // not the row position.
                    publishProgress("Validando imagens dos clientes... (1/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO1")));
                    publishProgress("Validando imagens dos clientes... (2/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO2")));
                    publishProgress("Validando imagens dos clientes... (3/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO3")));
                    publishProgress("Validando imagens dos clientes... (4/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO4")));
                    publishProgress("Validando imagens dos clientes... (5/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO5")));
                    publishProgress("Validando imagens dos clientes... (6/6)");
                    buscaValidaImagens(c.getString(c.getColumnIndex("FOTO6")));
                }
            }
            c.close();

        } catch (Exception e) {

            // Any exception, such as one from a query or from the configuration save, ends the
            // scan early with false. The counters gathered so far are still reported in
            // onPostExecute.
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (onResult != null) {
            // Only the three counters reach the caller; result is not forwarded.
            onResult.OnResult(iSucesso, iFalha, iCorrompidas);
        }
    }

    /**
     * Handles one file name in two steps. First it checks the destination: a valid copy counts as
     * success, and an invalid one counts as corrupt and is removed by validar. Then it looks at
     * the source: if the destination was already valid, the source is just deleted with no count;
     * otherwise the source is validated, moved, and the moved copy validated again. Empty or null
     * names are ignored.
     */
    private void buscaValidaImagens(String imgName) {
        if (!ValidacaoUtils.isNullOrEmpty(imgName)) {
            File origem = new File(baseOrigem1, imgName);
            File destino = new File(baseOrigem2, imgName);


            boolean validado = false;
            if (destino.exists()) {
                // validar deletes the file when it fails, so a corrupt destination is gone before
                // the source is considered.
                if (validar(destino)) {
                    iSucesso++;
                    validado = true;
                } else {
                    iCorrompidas++;
                }
            }
            if (origem.exists()) {
                if (origem.exists() && validado) {
                    FileUtil.deletarArquivoEThumb(origem);
                } else {
                    // The source is decoded before moving, so a corrupt original is deleted in
                    // place rather than copied.
                    if (!validar(origem)) {
                        iCorrompidas++;
                    } else {
                        // A move that returns false leaves the source where it is and counts as
                        // iFalha.
                        if (!mover(origem, destino)) {
                            iFalha++;
                        } else {
                            // The copy is decoded again because a successful copy does not prove
                            // the written file is readable.
                            if (!validar(destino)) {
                                iCorrompidas++;
                            } else {
                                iSucesso++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the source to the destination and then deletes the source. If the destination already
     * exists, the source is deleted without copying. A missing source counts as done. It returns
     * false only when the copy fails or an exception is thrown, and in both cases the source is
     * not deleted here.
     */
    private boolean mover(File origem, File destino) {
        try {
            if (origem.exists()) {
                if (!destino.exists()) {
                    if (FileUtil.copiarArquivo(origem, destino)) {
                        FileUtil.deletarArquivoEThumb(origem);
                        return true;
                    }
                } else {
                    FileUtil.deletarArquivoEThumb(origem);
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Decodes the whole file with BitmapFactory and accepts it only when the file length is above
     * zero and the bitmap has positive width and height. Any other outcome calls
     * FileUtil.deletarArquivoEThumb on the file. If an exception is thrown, false is returned, and
     * that delete is skipped when the exception comes before it.
     */
    private boolean validar(File f) {
        boolean validado = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            if (f.length() > 0 && bitmap != null
                    && bitmap.getHeight() > 0
                    && bitmap.getWidth() > 0) {
                validado = true;
            } else {
                FileUtil.deletarArquivoEThumb(f);
            }

        } catch (Exception ex) {
            validado = false;
        }

        return validado;
    }

    /**
     * Receives the final success, failure and corrupt counts after the dialog closes.
     */
    public interface OnResult {
        void OnResult(int iSucesso, int iFalha, int iCorrompidas);
    }

}
