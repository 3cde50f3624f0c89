/*
 * Sends sales funnel feedback records from DBFunilVendasFeedback to the server on a background
 * thread, showing progress in a horizontal dialog. The work runs only when the company allows the
 * funnel feature; otherwise the task succeeds at once. The constructor keeps the sale id, the
 * send-and-download flag and the callback only to pass them on. A run that succeeds and is not
 * cancelled starts EnviarAnexos with them. A failed send shows a retry prompt that builds a fresh
 * task with the same values.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFunilVendasFeedback;
import br.com.dravotec.mobile2.beans.FunilVendasFeedback;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarFunilVendasFeedback extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    private SGIRunnable<String> runnable;
    /**
     * Flipped by the dialog's Cancelar button and read between records. Once set, the loop stops
     * and EnviarAnexos is not started.
     */
    private boolean isCancel = false;
    private boolean enviarEBaixarDados;
    private int idVenda;

    public EnviarFunilVendasFeedback(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;
        execute();
    }

    /**
     * The retry keeps every argument, so on success the chain still reaches the attachment upload
     * with the original sale id and callback.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Feedback Funil de vendas.", ()-> {
            new EnviarFunilVendasFeedback(context,idVenda,enviarEBaixarDados, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Feedback do Funil de Vendas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialogInterface, i) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A company without the funnel feature skips sending but still returns true, so the
        // attachment step follows as usual.
        if(!Global.getGlobal().getEmpresa().canFunilVendas()){
            return true;
        }

        EnvioServidor envio = new EnvioServidor();

        ArrayList<FunilVendasFeedback> listFunilVendasFeedback = DBFunilVendasFeedback.list("", true);

        // The bar's maximum is the feedback count. For an empty list the loop never runs and the
        // task succeeds.
        mProgressDialog.setMax(listFunilVendasFeedback.size());

        int cont = 0;

        for (FunilVendasFeedback funilFeedback : listFunilVendasFeedback) {
            if (isCancel) {
                break;
            }

            // The count is sent before the upload, so the bar shows finished records. With 4
            // records, the last upload shows 3.
            publishProgress(cont);

            // Any single failure aborts the rest and returns false. Feedback already sent is not
            // rolled back.
            if (!envio.enviarFunilVendasFeedback(context,funilFeedback)){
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
            // Returning keeps a failed run from starting EnviarAnexos. Only the retry prompt can
            // continue the chain.
            return;
        }

        if (!isCancel) {
            if (b) {
                // The chain continues to attachments with the same sale id, flag and callback this
                // task received.
                new EnviarAnexos(context,idVenda,enviarEBaixarDados,runnable);
            }
        }
    }
}
