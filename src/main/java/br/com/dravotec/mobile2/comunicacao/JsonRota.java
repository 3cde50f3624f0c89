/*
 * Replaces the locally stored routes and their client links with the current user's routes from
 * the server, all inside one database transaction. If the company neither blocks by route nor uses
 * routes, the task reports success without touching anything. On success it starts JsonExpositor
 * with the same arguments, which makes it one step in a chain of sync tasks. On failure, a dialog
 * offers to run it again.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliRota;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.beans.CliRota;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonRota extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    public JsonRota(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    /**
     * The retry creates a new instance because an AsyncTask can run only once; the new instance
     * starts itself in its constructor.
     */
    public void mensagem() {
        Runnable tryAgain = () -> new JsonRota(context, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Rotas dos clientes.", tryAgain, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Rotas dos clientes.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            isCancel = true;
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // This check comes before the connection and the transaction are opened, so there is
        // nothing to close. Returning true still lets onPostExecute start the next sync step.
        if (!Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && !Global.getGlobal().getEmpresa().usaRota()) {
            return true;
        }

        DSRESTConnection connection = Global.getGlobal().getConnection(context, 10000, 10000);
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(connection);
        // The transaction covers the delete and every insert. endTransaction in finally commits
        // only when setTransactionSuccessful was reached, so if the server call throws, the old
        // routes stay.
        BancoDeDados.beginTransaction();

        try {
            TJSONArray array = sm.GetJSONROTAS(Global.getGlobal().getUsuario().getCOD_FUNC());

            //DELETA A TABELA DE ROTA
            DBRota.apagarRota();

            mProgressDialog.setMax((int) array.size());
            // Cancelling stops the loop, and the transaction is then not marked successful, so
            // the work is rolled back and the old routes remain.
            for (int i = 0; i < array.size() && !isCancel; i++) {
                publishProgress(i);

                TJSONObject json = array.getAsJsonObject(i);
                Rota rota = new Rota(json);
                DBRota.gravarRota(rota);
                // Each route carries its own nested client-route rows. If that array is missing or
                // empty, only the route itself is written.
                TJSONArray tblCliRota = json.getJSONArray("CLI_ROTAS_TP_TBL");

                if (tblCliRota != null && tblCliRota.size() > 0) {
                    for (int k = 0; k < tblCliRota.size(); k++) {
                        CliRota cliRota = new CliRota(tblCliRota.getAsJsonObject(k));
                        DBCliRota.gravarCliRota(cliRota);
                    }
                }
            }

            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
            // Also returns true after a cancel. onPostExecute then sees isCancel and neither shows
            // the retry prompt nor starts the next step.
            return true;
        } catch (DBXException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The value is the zero-based index of the route being written, so with 10 routes the bar
        // last shows 9 of 10.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        // result is false only when a DBXException was caught in doInBackground.
        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonExpositor(context, sincronizacaoTotal, runnable);
        }
    }
}
