/*
 * Replaces the local client-to-expositor links with the full list that DSProxy.TServerMethods1
 * returns in a single call, saving it inside one transaction while a cancellable dialog shows the
 * row index. Companies that do not use expositors skip the step. Creating the object starts the
 * task. A failure offers a retry from scratch, and a complete, uncancelled run starts JsonVerba
 * with the same context, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliExpositor;
import br.com.dravotec.mobile2.beans.CliExpositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCliExpositor extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonCliExpositor(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Starting in the constructor ties each instance to one run; build it on the UI thread.
        execute();
    }

    public void mensagem() {
        // The retry builds a new task that fetches and deletes again from the start.
        Runnable tentarNovamente = () -> new JsonCliExpositor(context, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao sincronizar Expositores dos Clientes.", tentarNovamente, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Expositores dos Clientes.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... voids) {

        // Se não usa expositor dá pula esta parte da sincronização e vai para próxima.
        if(Global.getGlobal().getEmpresa().usaExpositor() == false) {
            // Returning true before the transaction opens means onPostExecute moves straight on to
            // JsonVerba.
            return true;
        }

        DSRESTConnection conn = Global.getGlobal().getConnection(this.context, 10 * 1000, 10 * 1000);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);

        BancoDeDados.beginTransaction();

        try {
            // The whole list is fetched before anything is deleted, so a failed request throws
            // before the old links are touched.
            TJSONArray jsonArray = proxy.GetJSONListaCliExpositores();

            // The old links are deleted inside the same transaction as the inserts. They are removed
            // for good only if the list is saved completely; a cancel rolls the deletion back.
            DBCliExpositor.apagar();

            mProgressDialog.setMax((int) jsonArray.size());

            for (int i = 0; i < jsonArray.size() && !isCancel; i++) {

                // Publishes the 0-based index before saving, so with 3 rows the bar shows 0, 1 and
                // 2 against a maximum of 3.
                publishProgress(i);

                TJSONObject jsonObject = jsonArray.getAsJsonObject(i);
                DBCliExpositor.gravar(new CliExpositor(jsonObject));
            }

            // Only a loop that ran through every row without a cancel marks the transaction.
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // Every exception, including request and parsing errors, returns false. The session is
            // then closed and the transaction ends without the mark.
            e.printStackTrace();
            return false;
        }finally {
            if (conn != null){
                conn.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
        return true;
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (!result) {
            mensagem();
        }

        // A cancelled run returns true, so neither the retry alert nor the next step follows.
        if (!isCancel && result) {
            new JsonVerba(context, sincronizacaoTotal, runnable);
        }
    }
}
