/*
 * Replaces the local VendaCasada rows with the list from the DSProxy connection, inside one
 * database transaction. This runs only when Empresa.isSOL() holds; otherwise the step passes
 * without touching data. Creating the object starts the task. On success it builds
 * JsonFunilVendasEtapa with the same arguments to continue the chain. On failure it offers a retry
 * that builds a fresh instance.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVendaCasada;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaCasada;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonVendaCasada extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;


    public JsonVendaCasada(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Builds a new object because an AsyncTask can run only once; retrying resumes the chain from
     * this step.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar VendaCasada.", () -> {
            new JsonVendaCasada(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando VendaCasada");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = true;
                    }
                });
        mProgressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Reports success without a connection or a transaction, so the chain moves on to the next
        // step.
        if (!Empresa.isSOL())
            return true;
        DSRESTConnection dsConn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 cl = new DSProxy.TServerMethods1(dsConn);
        TJSONArray json;
        BancoDeDados.beginTransaction();
        try {
            // The delete comes before the download, but a DBXException from the request ends the
            // transaction without success, so the old rows return.
            DBVendaCasada.deletar();

            TJSONObject params = new TJSONObject();
            params.addPairs("A", "A");
            json = cl.GetJSONVENDA_CASADA(params);

            mProgressDialog.setMax((int) json.size());

            // Cancelling stops the loop, and the transaction is then rolled back so the
            // previous rows are kept.
            for (int i = 0; i < json.size() && !isCancel; i++) {
                // Published before row i is written, so the bar counts rows already stored.
                publishProgress(i);

                TJSONObject jsonObject = json.getAsJsonObject(i);
                VendaCasada venda = new VendaCasada(jsonObject);
                DBVendaCasada.gravar(venda);
            }
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (DBXException e) {
            e.printStackTrace();
            // Only DBXException is caught; false brings up the retry dialog.
            return false;
        } finally {
            // Runs on every path, closing the server session and then committing or rolling back.
            if (dsConn != null)
                dsConn.CloseSession();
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
            // Returning here keeps a failed run from starting the next step.
            return;
        }
        // A cancelled run also returns true; this test makes the chain stop silently in that case.
        if (!isCancel && result) {
            new JsonFunilVendasEtapa(context, sincronizacaoTotal, runnable);
        }
    }
}
