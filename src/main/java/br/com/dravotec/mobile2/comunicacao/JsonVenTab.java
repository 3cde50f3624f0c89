/*
 * Replaces the local seller table rows with the list fetched from the server through the DSProxy
 * connection, inside one database transaction. Creating the object starts the task. On success it
 * builds JsonEmpLogo with the same arguments, which continues the synchronisation chain. On
 * failure it offers a retry that builds a fresh instance of this step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenTab;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VenTab;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonVenTab extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    /**
     * Not used here; it is handed on unchanged to the next step of the chain.
     */
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;


    public JsonVenTab(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * A new object is built because an AsyncTask can run only once; retrying resumes the chain
     * from this step.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar tabelas dos vendedores.", () -> {
            new JsonVenTab(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando tabelas dos vendedores.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
                (dialog, which) -> isCancel = true);
        mProgressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // When bloqVenTab is off, the local rows are cleared outside any transaction and success
        // is reported, so the chain still continues.
        if (!Global.getGlobal().getEmpresa().bloqVenTab()) {
            DBVenTab.apagar();
            return true;
        }
        DSRESTConnection dsConn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 cl = new DSProxy.TServerMethods1(dsConn);
        TJSONArray json;
        BancoDeDados.beginTransaction();
        try {
            // The download comes before the delete, so a DBXException here leaves the old rows in
            // place.
            json = cl.GetJSONVEN_TAB();

            DBVenTab.apagar();

            mProgressDialog.setMax((int) json.size());

            // Cancelling ends the loop early, and the transaction is then not marked successful,
            // so the previous rows are kept.
            for (int i = 0; i < json.size() && !isCancel; i++) {
                // Published before row i is written, so the bar shows the number of rows already
                // stored.
                publishProgress(i);

                TJSONObject jsonObject = json.getAsJsonObject(i);
                VenTab venTab = new VenTab(jsonObject);
                DBVenTab.gravar(venTab);
            }
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (DBXException e) {
            e.printStackTrace();
            // Only DBXException is caught; returning false makes onPostExecute show the retry
            // dialog.
            return false;
        } finally {
            // Runs on success, cancel and error alike, closing the server session and committing
            // or rolling back the transaction.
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
        }
        // A cancelled run returns true but starts nothing, so the chain ends here without the
        // retry dialog.
        if (!isCancel && result) {
            new JsonEmpLogo(context, sincronizacaoTotal, runnable);
        }
    }
}
