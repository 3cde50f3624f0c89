/*
 * Uploads the accounts receivable that DBContasReceber reports as new for the given sale id, one
 * request per account, behind a cancellable progress dialog. Constructing it starts the task, and
 * a failed send offers a retry that builds a new instance with the same arguments. After a full,
 * uncancelled run it hands the same context, sale id, flag and callback to EnviarMovCarga.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class EnviarContaReceber extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private Context context;
    private boolean enviarEBaixarDados;
    private int idVenda;


    public EnviarContaReceber(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;
        execute();
    }

    public void mensagem() {
        // Retries by constructing a fresh task with the same arguments; null is passed for the
        // other choice.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Contas.", () -> {
            new EnviarContaReceber(context, idVenda, enviarEBaixarDados, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Contas...");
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
        ContasReceber cont = null;
        ArrayList<ContasReceber> contas = new DBContasReceber().getContasReceberNovos(idVenda);
        // The maximum counts every account, skipped ones included, while i grows only for accounts
        // sent. With ten accounts of which two are skipped, the bar stops at 7 of 10.
        mProgressDialog.setMax(contas.size());
        int i = 0;
        if (contas.size() > 0) {
            Iterator<ContasReceber> iterator = contas.iterator();
            while (iterator.hasNext()) {
                cont = iterator.next();
                // Contas de clientes com código a partir de 90000 não são enviadas
                if (cont.getCOD_CLI() == null || ValidacaoUtils.parseIntDef(cont.getCOD_CLI(), 0) < 90000) {
                    // Cancel is checked only for accounts that would be sent, just before each
                    // request.
                    if (isCancel) {
                        break;
                    }
                    publishProgress(i);
                    // The first rejected account ends the run with false, and the remaining
                    // accounts wait for a retry.
                    if (!enviarDados.enviarContaReceber(context, (cont))) {
                        return false;
                    }
                    i++;
                }
            }
            return true;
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
        } else {
            // A cancelled run still returns true, so this check keeps the chain from moving on to
            // EnviarMovCarga.
            if (!isCancel) {
                if (result) {
                    new EnviarMovCarga(context, idVenda, enviarEBaixarDados, runnable);
                }
            }
        }
    }
}
