/*
 * Replaces the local FunilVendasEtapa rows with the array returned by the server method
 * GetJSONFUNIL_VENDAS_ETAPA through a DSProxy client, then starts JsonFunilVendasMtPerda. The
 * constructor executes the task, and onPreExecute shows a horizontal progress dialog.
 * doInBackground deletes the old rows and writes the new ones in one transaction while publishing
 * the current index. onPostExecute offers a retry on failure. isCancel, set by the dialog's
 * Cancelar button, stops the row loop and blocks both the commit and the next step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendasEtapa;
import br.com.dravotec.mobile2.beans.FunilVendasEtapa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFunilVendasEtapa extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;

    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    public JsonFunilVendasEtapa(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // The task runs as soon as it is built; a retry therefore always means constructing a new
        // instance.
        execute();
    }

    public void mensagem() {
        Runnable n = () -> new JsonFunilVendasEtapa(context, sincronizacaoTotal, runnable);
        // Failures are never retried automatically; Tentar Novamente reruns the whole task with
        // the same flag and callback.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar FunilVendasEtapa.", n, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando FunilVendasEtapa");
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
        // Without the feature, the task returns true before connecting or deleting, so the current
        // stages stay and the chain still goes on to JsonFunilVendasMtPerda.
        if (!Global.getGlobal().getEmpresa().canFunilVendas()) {
            return true;
        }
        // The connection is opened outside the try block but closed in its finally, whatever the
        // outcome of the download.
        DSRESTConnection Conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 client = new DSProxy.TServerMethods1(Conn);
        BancoDeDados.beginTransaction();
        try {
            DBFunilVendasEtapa.delete();

            final TJSONObject json = new TJSONObject();
            json.addPairs("A", "A");

            final TJSONArray arr = client.GetJSONFUNIL_VENDAS_ETAPA(json);
            // A single call returns every stage, so the bar's maximum is fixed once from the array
            // size.
            mProgressDialog.setMax((int) arr.size());
            for (int i = 0; i < arr.size() && !isCancel; i++) {
                // The index is published before its row is stored, so with 5 stages the bar goes 0
                // to 4 out of 5.
                this.publishProgress(i);
                final TJSONObject object = arr.getAsJsonObject(i);
                final FunilVendasEtapa o = new FunilVendasEtapa(object);
                DBFunilVendasEtapa.gravar(o);
            }

            // Skipped after Cancelar, so the transaction rolls back and keeps the previous stages.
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
        // A cancelled run does not reach JsonFunilVendasMtPerda, even though its result is true.
        if (!isCancel && result) {
            new JsonFunilVendasMtPerda(context, sincronizacaoTotal, runnable);
        }
    }

}
