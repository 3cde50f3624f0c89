/*
 * Uploads the locally stored error logs that are not yet synchronized, one per request, behind a
 * cancellable progress dialog. Constructing it starts the task. After an uncancelled run it does
 * one of three things, checked in order: it starts a download through JsonEmpresa when
 * enviarEBaixarDados is set, otherwise it runs the supplied callback, and with neither it shows a
 * success alert.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBErro;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarErro extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private Context context;
    private boolean enviarEBaixarDados;
    private int idVenda;


    public EnviarErro(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;
        execute();
    }

    public void mensagem() {
        // Offers a retry through a fresh task with the same arguments; null is passed for the
        // other choice.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Logs.", () -> {
            new EnviarErro(context, idVenda, enviarEBaixarDados, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Logs");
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
        try {
            EnvioServidor enviarDados = new EnvioServidor();
            new DBErro();
            int i = 0;
            // Every path out of this method returns true. A rejected log only stops the loop
            // early, and an exception is swallowed by the empty catch, so onPostExecute moves on
            // regardless.
            ArrayList<Erro> erros = new DBErro().getErrosNaoSincronizados();
            mProgressDialog.setMax(erros.size());
            for (Erro erro1 : erros) {
                if (isCancel) {
                    break;
                }
                // Publishes the count of logs already sent, before each request.
                publishProgress(i);
                if (!enviarDados.enviarErro(context, erro1)) {
                    return true;
                }
                i++;
            }
            return true;
        } catch (Exception e) {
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
        // Only a cancel stops the follow-up step here.
        if (!isCancel) {
            if (result) {
                // With the flag set, JsonEmpresa is started with the same callback and two false
                // flags. Otherwise the callback, when one is given, runs instead of the success
                // alert.
                if (enviarEBaixarDados) {
                    new JsonEmpresa(context, false, false, runnable);
                } else if (runnable != null) {
                    runnable.run();
                } else {
                    ValidacaoUtils.exibeAlertaObrigatorio(context, "Dados enviados com sucesso!");
                }
            }
        }

    }
}
