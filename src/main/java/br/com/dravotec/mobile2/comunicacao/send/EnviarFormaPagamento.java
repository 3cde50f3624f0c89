/*
 * Uploads the payment methods returned by DBFormaPagamento.getFormasPagamento, one request each,
 * behind a cancellable progress dialog. Constructing it starts the task, and a failure offers a
 * retry with the same callback. After an uncancelled, successful run the callback runs if one was
 * given. With no callback, EnviarTipoPagamento is started next with a null callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Iterator;
import java.util.List;

public class EnviarFormaPagamento extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private SGIRunnable<String> runnable;


    public EnviarFormaPagamento(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {

        // Retry builds a new task with the same callback, since a finished AsyncTask cannot run
        // again.
        Runnable reenviar = new Runnable() {
            public void run() {
                new EnviarFormaPagamento(context, runnable);
            }
        };
        Runnable cancelar = new Runnable() {
            public void run() {
            }
        };
        // The cancelar runnable above is not passed; null goes in its place.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Formas de Pagamento.", reenviar, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Formas de Pagamento.");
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
        FormaPagamento fpg = null;
        // Every row returned is sent in list order; a retry fetches the list again and starts from
        // the first row.
        List<FormaPagamento> fpgs = DBFormaPagamento.getFormasPagamento("", "", "", 0);
        mProgressDialog.setMax(fpgs.size());
        int i = 0;
        if (fpgs != null) {
            Iterator<FormaPagamento> iterator = fpgs.iterator();
            while (iterator.hasNext()) {
                fpg = iterator.next();
                if (isCancel) {
                    break;
                }
                // Progress shows how many methods have already been sent.
                publishProgress(i);
                // The first rejection ends the run with false, and the remaining methods are not
                // sent.
                if (!enviarDados.enviarFormaPagamento(context, fpg)) {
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
        // A cancelled run returns true, so this check alone keeps the chain from continuing.
        if (!isCancel) {
            if (result) {
                // A supplied callback runs instead of the next upload. A null callback means
                // payment types are sent next.
                if (runnable != null) {
                    runnable.run();
                } else {
                    new EnviarTipoPagamento(context, null);
                }
            }
        }
    }

}
