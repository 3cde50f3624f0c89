/*
 * Uploads the attachments returned by DBAnexo.list for one sale id, one request per attachment,
 * with a progress dialog that can be cancelled between items. On success it hands the same sale
 * id, flag and callback to EnviarErro. On the first failed upload it stops, shows a retry dialog
 * for this step and does not continue the chain.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarAnexos extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private int idVenda;
    private boolean enviarEBaixarDados;
    private SGIRunnable<String> runnable;

    public EnviarAnexos(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;

        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Títulos Recebidos.", new Runnable() {
            @Override
            public void run() {
                // The retry task reads the attachment list again and sends every attachment the
                // query then returns.
                new EnviarAnexos(context, idVenda, enviarEBaixarDados, runnable);
            }
        }, null, "Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Títulos Recebidos...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        EnvioServidor env = new EnvioServidor();

        ArrayList<Anexo> anexos = DBAnexo.list("", "", idVenda, true);
        mProgressDialog.setMax(anexos.size());

        // With an empty list no request is made and the task reports success, so the chain moves
        // straight on.
        if(anexos.size() > 0) {
            int i = 0;

            for(Anexo anexo : anexos) {
                if(isCancel) {
                    break;
                }

                // The published index counts the attachments already sent before this one.
                publishProgress(i);

                if(!env.enviarAnexo(context, anexo)) {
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
    protected void onPostExecute(Boolean sucesso) {
        super.onPostExecute(sucesso);

        mProgressDialog.dismiss();

        if(!sucesso) {
            mensagem();
            // The return keeps a failed run from reaching the chain step below.
            return;
        }

        // A cancel ends the loop with a true result; only this isCancel test keeps a cancelled run
        // from starting EnviarErro.
        if(!isCancel && sucesso) {
            new EnviarErro(context, idVenda, enviarEBaixarDados, runnable);
        }
    }
}
