/*
 * Uploads every city from the local table, one request per city, with no sale or sync filter. It
 * sits outside the sale chain: on success it runs the given callback or, when none is given,
 * starts EnviarGrupoProduto with a null callback. A failed upload stops the loop and offers a
 * retry that sends the full list again. Cancelling stops between cities and runs nothing further.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarCidade extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    /**
     * May be null, which selects the default follow-up in onPostExecute.
     */
    private SGIRunnable<String> runnable;
    public EnviarCidade(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;

        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Cidades.", new Runnable() {
            @Override
            public void run() {
                // The retry keeps the same callback, so the follow-up choice does not change.
                new EnviarCidade(context, runnable);
            }
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Cidades..");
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
    protected Boolean doInBackground(String... strings) {

        EnvioServidor env = new EnvioServidor();

        // enviar todas as Cidades ao WebService
        DBCidade dbCidade = new DBCidade();
        List<Cidade> cidade = dbCidade.getCidades();

        // No city is skipped, so with 3 cities the bar shows 0, 1 and 2 before each upload.
        mProgressDialog.setMax(cidade.size());

        if(cidade != null) {
            int i = 0;
            for(Cidade c : cidade) {
                if(isCancel) {
                    break;
                }

                publishProgress(i);

                if(!env.enviarCidade(context, c)) {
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
        }

        if(!isCancel && sucesso) {
            // A supplied callback replaces the product group upload; the city step starts
            // EnviarGrupoProduto only when there is none.
            if(runnable != null) {
                runnable.run();
            } else {
                new EnviarGrupoProduto(context, null);
            }
        }
    }
}
