/*
 * Replaces the local FunilVendas rows with the array returned by the server method
 * GetJSONListaFunilVendas, which is called through a DSProxy client over a DSRESTConnection, and
 * then hands over to JsonMeta. The constructor starts the task. onPreExecute shows a horizontal
 * progress dialog, and doInBackground deletes and rewrites the rows in one transaction.
 * onProgressUpdate moves the bar, and onPostExecute either offers a retry or starts the next step.
 * The Cancelar button sets isCancel, which the background loop checks before each row.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFunilVendas extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;

    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    public JsonFunilVendas(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Creating the object is enough to run it; each instance can be executed only once, so
        // retries build new instances.
        execute();
    }

    public void mensagem() {
        Runnable n = () -> new JsonFunilVendas(context, sincronizacaoTotal, runnable);
        // There is no automatic retry count here: every failure goes straight to this dialog, and
        // Tentar Novamente reruns the whole task with the same flag and callback.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar FunilVendas.", n, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando FunilVendas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // When the company lacks this feature, the task returns true before opening a connection
        // or touching the table, so the stored rows stay and onPostExecute still moves on to
        // JsonMeta.
        if (!Global.getGlobal().getEmpresa().canFunilVendas()) {
            return true;
        }
        // The session is opened before the transaction starts and is closed in the finally block
        // on success, cancel and failure alike.
        DSRESTConnection Conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 client = new DSProxy.TServerMethods1(Conn);


        BancoDeDados.beginTransaction();
        try {
            DBFunilVendas.delete();

            final TJSONObject json = new TJSONObject();
            json.addPairs("A", "A");

            final TJSONArray arr = client.GetJSONListaFunilVendas(json);
            // The full list comes from a single call with no paging, so the bar's maximum is set
            // once from the array size.
            mProgressDialog.setMax((int) arr.size());
            for (int i = 0; i < arr.size() && !isCancel; i++) {
                // Progress is published before each row is written, so for 10 rows the bar shows 0
                // through 9 out of 10.
                this.publishProgress(i);
                final TJSONObject object = arr.getAsJsonObject(i);
                final FunilVendas o = new FunilVendas(object);
                DBFunilVendas.gravar(o);
            }

            // After Cancelar nothing is committed, so the previous rows stay.
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
        } catch (final DBXException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (Conn != null) {
                Conn.CloseSession();
            }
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
        if (!result) {
            mensagem();
            return;
        }
        // A cancelled run keeps result true but starts nothing further; only a finished, committed
        // run continues to JsonMeta.
        if (!isCancel && result) {
            new JsonMeta(context, sincronizacaoTotal, runnable);
        }
    }

}
