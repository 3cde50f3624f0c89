package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;

/**
 * Syncs the seller's accounts receivable through the DataSnap proxy, rewriting the local table
 * inside one transaction. A failure is retried automatically up to three times, and a success
 * chains into the agenda sync.
 */
public class JsonContasReceber extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private int tentativa;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    private ProgressDialog mProgressDialog;

    private boolean isCancel = false;

    public JsonContasReceber(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this(context, sincronizacaoTotal, runnable, 0);
    }

    public JsonContasReceber(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        this.execute();
    }

    public void mensagem() {
        // A retry confirmed by the user keeps the current count, so a further failure comes
        // straight back to this dialog.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Contas a Receber.",
                () -> new JsonContasReceber(context, sincronizacaoTotal, runnable, tentativa), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Contas a Receber");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(conn);

        // The deletes run inside this transaction, so a failed fetch rolls back and the previous
        // rows stay.
        BancoDeDados.beginTransaction();
        try {
            DBContasReceber contasReceber = new DBContasReceber();

            contasReceber.apagarContasaReceber("", "", "", "");
            new DBMovCarga().deletarMovContRc("", "");

            TJSONArray array = server.GetJSONListaContasReceber(Global.getGlobal().getUsuario().getCOD_FUNC());
            mProgressDialog.setMax((int) array.size());
            for (int i = 0; i < array.size() && !isCancel; i++) {
                publishProgress(i);
                contasReceber.gravarContasReceber(new ContasReceber(array.getAsJsonObject(i)));
            }

            // Also reached after a cancel, which is not committed, so the deletes roll back.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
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

        // Starting from 0, failures relaunch with attempts 1, 2 and 3 before the dialog is shown.
        if (!result && tentativa < 3) {
            new JsonContasReceber(context, sincronizacaoTotal, runnable, tentativa + 1);
        } else if (!result) {
            mensagem();
        }

        // A cancelled or failed run never reaches the next step of the chain.
        if (!isCancel && result) {
            new JsonAgendaVendedor(context, sincronizacaoTotal, runnable);
        }
    }
}
