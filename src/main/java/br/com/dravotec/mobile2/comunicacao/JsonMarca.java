/*
 * Fetches the full brand list in one proxy call and writes each brand with DBMarca in a single
 * database transaction. A horizontal bar counts the rows as they are written. On success it starts
 * the tipo-nota step with the same sincronizacaoTotal flag and runnable. The Cancelar button only
 * sets a flag, which the write loop checks between rows. A failure offers a manual retry through
 * mensagem, with no automatic retry count.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

/**
 * Loads the brands through the DataSnap proxy inside one transaction, then starts JsonTipoNota.
 */
public class JsonMarca extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    /**
     * One DBMarca instance is reused for every row of the run.
     */
    private DBMarca dbMarca = new DBMarca();
    /**
     * Set by the dialog button on the UI thread, then read between rows by the background loop and
     * again in onPostExecute.
     */
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private SGIRunnable<String> runnable;

    public JsonMarca(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Retry builds a fresh task with the same flag and runnable, which fetches the whole list
     * again. Null is passed as the cancel action, so in this class nothing follows a cancel.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Marcas.",
                () -> new JsonMarca(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Marcas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 clientClass = new DSProxy.TServerMethods1(conn);

        // The transaction opens before the fetch, so a proxy failure ends it without
        // setTransactionSuccessful and nothing is committed.
        BancoDeDados.beginTransaction();

        try {
            TJSONArray result = clientClass.GetJSONListaMarcas();
            // The array size becomes the bar's maximum. For example, 250 brands give progress 0 to
            // 249, since publishProgress sends the index before each write.
            mProgressDialog.setMax((int) result.size());
            for (int i = 0; i < result.size() && !isCancel; i++) {
                publishProgress(i);

                TJSONObject json = result.getAsJsonObject(i);
                dbMarca.gravarMarca(new Marca(json));
            }
            // Also reached after a cancel, so the brands written up to that point are kept.
            BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null)
                conn.CloseSession();

            // endTransaction runs in finally, including after return false, so the transaction is
            // always closed. Without setTransactionSuccessful it rolls back.
            BancoDeDados.endTransaction();
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();
        // On failure the alert appears, and because result is false the next step below is
        // skipped.
        if (!result) {
            mensagem();
        }

        // Cancelling stops the chain. JsonTipoNota starts only after an uncancelled success.
        if (!isCancel && result) {
            new JsonTipoNota(context, sincronizacaoTotal, runnable);
        }
    }
}
