/*
 * Downloads the full AgrupProd list through the DSProxy remote methods and replaces the local
 * table with it inside one database transaction, while a horizontal progress dialog shows the row
 * being stored. Creating an instance starts the task, so each sync step in the chain is begun just
 * by constructing the next one. onPreExecute builds the dialog, doInBackground fetches, deletes
 * and inserts, onProgressUpdate moves the bar, and onPostExecute either offers a retry, stops
 * quietly after a cancel, or starts the product sync. The cancel flag is written by the dialog
 * button and read by the background loop.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonAgrupProd extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's Cancelar button; the loop checks it before each row, and onPostExecute
     * uses it to tell a user cancel from a failure.
     */
    private boolean isCancel = false;
    /**
     * Not read here; only passed on to the retry and to the next task in the chain.
     */
    private boolean sincronizacaoTotal;


    public JsonAgrupProd(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // An AsyncTask can run only once, which is why a retry always builds a new instance
        // instead of re-executing this one.
        execute();
    }

    public void mensagem() {
        // The retry action builds a fresh task, which deletes and reloads the whole table again
        // rather than resuming.
        ValidacaoUtils.exibeAlertaConfirmacao(
                context,
                "Falha ao sincronizar AgrupProd.",
                () -> new JsonAgrupProd(context, sincronizacaoTotal, runnable),
                null,
                "Tentar Novamente",
                "Cancelar"
        );
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Agrup de Produtos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches cannot dismiss the dialog, so the Cancelar button is the only
        // way to stop; it sets a flag and does not interrupt the thread.
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        DSRESTConnection restCon = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(restCon);

        // Begun before the try so that the finally block ends it on every path, including when the
        // fetch throws before any row is written.
        BancoDeDados.beginTransaction();

        try {

            TJSONArray agrupProds = serverMethods.GetJSONListaAgrupProd();
            DBAgrupProd dbAgrupProd = new DBAgrupProd();
            // The delete happens inside the same transaction as the inserts, so the table is meant
            // to hold exactly this download.
            dbAgrupProd.apagarAgrupProd();

            // Progress is published with the zero-based index, so with 50 rows the bar moves from
            // 0 to 49 against a max of 50.
            mProgressDialog.setMax((int) agrupProds.size());
            for (int i = 0; i < agrupProds.size(); i++) {

                if (isCancel) {
                    // Returning here skips setTransactionSuccessful, so neither the delete nor the
                    // inserts are marked successful.
                    return false;
                }

                publishProgress(i);

                TJSONObject json = agrupProds.getAsJsonObject(i);
                AgrupProd agru = new AgrupProd(json);
                dbAgrupProd.gravarAgrupProd(agru);

            }

            // Reached only after every row was stored without a cancel or an exception.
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
            // A false result with isCancel set means the user stopped the sync, so no retry prompt
            // is shown and the chain ends.
            if (!isCancel)
                mensagem();
            return;
        }
        // These three Empresa flags, combined with a webservice version below 581, use
        // JsonProduto; every other case uses JsonProduto2. The next task starts only after a
        // successful, uncancelled sync.
        if (ValidacaoUtils.in(Empresa.isUNIDOS_VELA(), Empresa.isJOLBRINK(), Empresa.isTRAPIA()) && Global.getVersaoWebservice() < 581)
            new JsonProduto(context, sincronizacaoTotal, runnable);
        else
            new JsonProduto2(context, sincronizacaoTotal, runnable);
    }

}
