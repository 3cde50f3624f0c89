/*
 * Uploads every supplier vendor row that DBFornVend.getFornVends returns, one request each, behind
 * a cancellable progress dialog. Constructing it starts the task immediately, and a failure shows
 * an alert whose retry builds a new instance with the same callback. After an uncancelled run that
 * sent every row, the callback runs if one was given; otherwise EnviarProduto starts with a null
 * callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFornVend;
import br.com.dravotec.mobile2.beans.FornVend;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Iterator;
import java.util.List;

public class EnviarFornVend extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private SGIRunnable<String> runnable;


    public EnviarFornVend(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {
        // Retry creates a fresh task, which queries and sends the full list again; null is passed
        // for the other choice.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Vendedores dos Fornecedores.", () -> {
            new EnviarFornVend(context, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Vendedores dos Fornecedores.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        EnvioServidor enviarDados = new EnvioServidor();
        FornVend vend = null;
        DBFornVend dbVend = new DBFornVend();
        List<FornVend> clis = dbVend.getFornVends();
        mProgressDialog.setMax(clis.size());
        int i = 0;
        if (clis != null) {
            // A raw Iterator is used, so each element is cast back to FornVend below.
            Iterator iterator = clis.iterator();
            while (iterator.hasNext()) {
                vend = (FornVend) iterator.next();
                // Checked before each request, so a vendor already being sent finishes before the
                // loop stops.
                if (isCancel) {
                    break;
                }
                // Reports how many vendors are already sent; with four vendors the bar shows 0 to
                // 3 before it closes.
                publishProgress(i);
                // The first rejected vendor ends the run with false and the rest are skipped.
                if (!enviarDados.enviarFornVend(context, vend)) {
                    return false;
                }
                i++;
            }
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
        // A cancelled run still returns true, so this check is what stops the chain.
        if (!isCancel) {
            if (result) {
                // A supplied callback replaces the default next step of uploading products.
                if (runnable != null) {
                    runnable.run();
                } else {
                    new EnviarProduto(context, null);
                }
            }
        }
    }
}
