/*
 * Sends sales funnel records listed by DBFunilVendas to the server on a background thread with a
 * horizontal progress dialog, but only when the company allows the funnel feature. The sale id,
 * the send-and-download flag and the callback are not used for sending. They are carried unchanged
 * to the retry and to EnviarVendas, which starts after a run that succeeds and is not cancelled. A
 * failed send shows a retry prompt and returns before any next step, so the chain stops there
 * unless the user retries.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarFunilVendas extends AsyncTask<String, Integer, Boolean> {
    private Cliente clienteDeuErroSincronizar;
    private ArrayList<String> clientesIgnorados;
    private ProgressDialog mProgressDialog;
    /**
     * Set from the Cancelar button and checked before each record. A cancelled run ends the chain
     * without starting the sales upload.
     */
    private boolean isCancel = false;
    private Context context;
    private SGIRunnable<String> runnable;
    private boolean enviarEBaixarDados;
    /**
     * Only passed along to the retry and to EnviarVendas. Nothing in this task reads it otherwise.
     */
    private int idVenda;

    public EnviarFunilVendas(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;
        execute();
    }

    /**
     * The retry rebuilds the task with all four original arguments, so a successful retry
     * continues the same chain as the first attempt would have.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Funil de Vendas.", ()-> {
            new EnviarFunilVendas(context,idVenda,enviarEBaixarDados, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Funil de Vendas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialogInterface, i) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without the funnel feature, the task reports success without sending anything, so the
        // chain still moves on to EnviarVendas.
        if(!Global.getGlobal().getEmpresa().canFunilVendas()){
           return true;
        }

        EnvioServidor envio = new EnvioServidor();

        ArrayList<FunilVendas> listFunilVendas = DBFunilVendas.list(0,"","","","","","",0,false, true);
        // The record count becomes the bar's maximum. An empty list sends nothing and returns
        // true.
        mProgressDialog.setMax(listFunilVendas.size());

        int cont = 0;

        for (FunilVendas funilVendas : listFunilVendas) {
            if (isCancel) {
                break;
            }
            // Publishes how many records are already done before the current send. With 5 records,
            // the last send shows 4 of 5.
            publishProgress(cont);

            // The first server refusal stops the loop. Earlier records stay sent, and a retry
            // sends the whole list again.
            if(!envio.enviarFunilVendas(context, funilVendas)){
                return false;
            }

            ++cont;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        mProgressDialog.dismiss();

        if (!b) {
            mensagem();
            // This return keeps a failed run from reaching the next step, so the retry prompt is
            // the only way forward.
            return;
        }

        if (!isCancel) {
            if (b) {
                // Forwards the same sale id, flag and callback, so the sales upload runs with the
                // context this chain was started with.
                new EnviarVendas(context,idVenda,enviarEBaixarDados,runnable);
            }
        }
    }
}
