/*
 * Downloads the full AgrupadorProd list through the DSProxy remote methods and replaces the local
 * table with it inside one database transaction, showing the current row index on a horizontal
 * progress dialog. Creating an instance starts the task. The Cancelar button sets a flag that the
 * background loop checks before each row. On failure the user is offered a retry that starts a
 * fresh full download; on cancel nothing more happens; on success JsonAgrupProd is started,
 * continuing the sync chain.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupadorProd;
import br.com.dravotec.mobile2.beans.AgrupadorProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonAgrupadorProd extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    private ProgressDialog mProgressDialog;
    /**
     * Written on the UI thread by the dialog button and read by doInBackground; also decides in
     * onPostExecute whether a false result gets a retry prompt.
     */
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;


    public JsonAgrupadorProd(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Running immediately means one instance is one attempt; a retry constructs another
        // instance.
        execute();
    }

    public void mensagem() {
        // The retry lambda creates a new task with the same arguments, so the whole list is
        // fetched and the table cleared again.
        ValidacaoUtils.exibeAlertaConfirmacao(
                context,
                "Falha ao sincronizar AgrupadorProd.",
                () -> new JsonAgrupadorProd(context, sincronizacaoTotal, runnable),
                null,
                "Tentar Novamente",
                "Cancelar"
        );
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Agrupador de Produtos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        // The button only raises the flag; the loop stops at its next check.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            isCancel = true;
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        DSRESTConnection restCon = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(restCon);

        // Started outside the try so the finally block always ends it.
        BancoDeDados.beginTransaction();

        try {

            TJSONArray agrupProds = serverMethods.GetJSONListaAgrupadorProd();
            DBAgrupadorProd dbAgrupProd = new DBAgrupadorProd();
            // Clearing and refilling share the transaction, so the table is meant to end up
            // holding just this download.
            dbAgrupProd.apagarAgrupadorProd();

            // Max is the row count while progress uses the zero-based index, so for 10 rows the
            // bar reaches 9.
            mProgressDialog.setMax((int) agrupProds.size());
            for (int i = 0; i < agrupProds.size(); i++) {

                if (isCancel) {
                    // Leaving before setTransactionSuccessful keeps the delete and the inserts
                    // from being marked successful.
                    return false;
                }

                publishProgress(i);

                TJSONObject json = agrupProds.getAsJsonObject(i);
                AgrupadorProd agru = new AgrupadorProd(json);
                dbAgrupProd.gravarAgrupadorProd(agru);

            }

            // Only reached after all rows were written.
            BancoDeDados.setTransactionSuccessful();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            if (restCon != null) {
                restCon.CloseSession();
            }
            BancoDeDados.endTransaction();
        }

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
            // A user cancel also returns false; the flag keeps it from showing the failure alert.
            if (!isCancel)
                mensagem();
            return;
        }
        // Chains to JsonAgrupProd only after a successful, uncancelled sync.
        new JsonAgrupProd(context, sincronizacaoTotal, runnable);

    }

}
