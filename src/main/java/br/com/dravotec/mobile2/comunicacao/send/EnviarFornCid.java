/*
 * Uploads every supplier city row that DBFornCid.getFornCids returns, one request each, behind a
 * cancellable progress dialog. Constructing it starts the task at once. A failed request shows an
 * alert whose retry builds a fresh instance with the same callback. After an uncancelled run that
 * sent everything, the callback runs if given; otherwise EnviarFornVend starts with a null
 * callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFornCid;
import br.com.dravotec.mobile2.beans.FornCid;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Iterator;
import java.util.List;

public class EnviarFornCid extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private SGIRunnable<String> runnable;


    public EnviarFornCid(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {

        // Retry constructs a new task, which fetches and sends the whole city list again from the
        // start.
        Runnable reenviar = new Runnable() {
            public void run() {
                new EnviarFornCid(context, runnable);
            }
        };
        Runnable cancelar = new Runnable() {
            public void run() {
            }
        };
        // The cancelar runnable is not passed; null goes in its place.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Cidades dos Fornecedores.", reenviar, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Cidades dos Fornecedores.");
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
        FornCid cid = null;
        DBFornCid dbVend = new DBFornCid();
        List<FornCid> clis = dbVend.getFornCids();
        mProgressDialog.setMax(clis.size());
        int i = 0;
        if (clis != null) {
            // A raw Iterator is used, so each element is cast back to FornCid below.
            Iterator iterator = clis.iterator();
            while (iterator.hasNext()) {
                cid = (FornCid) iterator.next();
                // Cancel is seen only between requests, and the loop then returns true, so no
                // failure alert appears.
                if (isCancel) {
                    break;
                }
                publishProgress(i);
                // A rejected city returns false at once, and the cities after it are not sent.
                if (!enviarDados.enviarFornCid(context, cid)) {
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
        // A cancelled run returns true, so this check stops the chain without a message.
        if (!isCancel) {
            if (result) {
                if (runnable != null) {
                    runnable.run();
                } else {
                    new EnviarFornVend(context, null);
                }
            }
        }
    }
}
