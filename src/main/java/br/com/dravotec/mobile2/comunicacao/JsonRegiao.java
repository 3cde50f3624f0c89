/*
 * Loads the full region list in one call through the TServerMethods1 proxy and writes each region
 * to the local table inside one transaction, showing a horizontal progress dialog with a cancel
 * button. Creating an instance starts the task. On success without cancellation it starts
 * JsonMarca with the same flag and callback, continuing the sync chain. On failure mensagem offers
 * the user a retry.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Regiao;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonRegiao extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private DBRegiao dbRegiao = new DBRegiao();
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private SGIRunnable<String> runnable;

    public JsonRegiao(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Has no attempt limit: each failure asks the user again, and "Tentar Novamente" builds a
     * fresh task because an AsyncTask runs only once.
     */
    public void mensagem() {
        Runnable metodo = new Runnable() {
            @Override
            public void run() {
                new JsonRegiao(context, sincronizacaoTotal, runnable);
            }
        };

        Runnable metodo2 = new Runnable() {
            @Override
            public void run() { }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Regiaoes.", metodo, null,
                "Tentar Novamente", "Cancelar");
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Regioes");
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

        // A connection is taken for each run and its session is closed in the finally block,
        // whether or not the call succeeds.
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        com.embarcadero.javaandroid.DSProxy.TServerMethods1 clientClass = new com.embarcadero.javaandroid.DSProxy.TServerMethods1(conn);

        BancoDeDados.beginTransaction();

        try {
            // The whole list arrives in one request; its size is cast to int for the dialog
            // maximum.
            TJSONArray result = clientClass.GetJSONListaRegiao();
            mProgressDialog.setMax((int) result.size());
            // gravar novo
            for (int i = 0; i < result.size() && !isCancel; i++) {

                // Progress is the zero-based index, so with 10 regions the bar stops at 9 of 10.
                publishProgress(i);

                TJSONObject json2 = result.getAsJsonObject(i);
                Regiao regiao = new Regiao(json2);
                dbRegiao.gravarRegiao(regiao);
            }
            // Also reached when the cancel flag breaks the loop, so regions written before the
            // cancel are kept.
            BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the session and ends the transaction, without it
            // having been marked successful.
            return false;
        } finally {
            if (conn != null)
                conn.CloseSession();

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

        // A cancelled run ends the chain here without starting JsonMarca.
        if (!isCancel && result) {
            new JsonMarca(context, sincronizacaoTotal, runnable);
        }
    }
}
