/*
 * Sends each product group from DBGrupo to the server on a background thread, with a horizontal
 * progress dialog counting them. The constructor starts the task. A failed send stops it and shows
 * a retry prompt. A run that completes without cancel either calls the caller's callback or, when
 * none was given, starts the client group upload with a null callback. That null is what lets the
 * default sequence continue through brands and suppliers.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarGrupoProduto extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * The dialog's Cancelar button sets this and the loop reads it before each group. A true value
     * ends the task and stops the default sequence.
     */
    private boolean isCancel = false;
    /**
     * When present, this callback runs after success instead of EnviarGrupoCliente.
     */
    private SGIRunnable<String> runnable;

    public EnviarGrupoProduto(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    /**
     * The retry action constructs a fresh task with the same context and callback, so every
     * product group is sent again.
     */
    public void mensagem() {
        Runnable sim = new Runnable() {
            @Override
            public void run() {
                EnviarGrupoProduto enviarGrupoProduto = new EnviarGrupoProduto(context, runnable);
            }
        };

        Runnable nao = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Grupos de Produto.", sim, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Grupos de Produto..");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog closes only through code, so the user can stop the upload solely with
        // Cancelar, and only between groups.
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        EnvioServidor envio = new EnvioServidor();

        List<GrupoProduto> listGrupoProduto = new DBGrupo().getGrupos();
        // The bar's maximum is the number of product groups, giving a scale of 0 to n.
        mProgressDialog.setMax(listGrupoProduto.size());

        int cont = 0;

        if (listGrupoProduto != null) {
            for (GrupoProduto grupoProduto : listGrupoProduto) {
                if (isCancel) {
                    break;
                }
                // The count is posted before sending, so the bar shows groups already done. The
                // last of 6 shows 5.
                publishProgress(cont);

                // A single failure returns false right away. Groups already sent stay on the
                // server and are sent again on retry.
                if (!envio.enviarGrupoProduto(context, grupoProduto)) {
                    return false;
                }

                ++cont;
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
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        mProgressDialog.dismiss();

        if (!b) {
            // No next step runs after this, because the success branch below requires b to be
            // true.
            mensagem();
        }

        if (!isCancel) {
            if (b) {
                if (runnable != null) {
                    runnable.run();
                } else {
                    // The next step in the default sequence, started with a null callback so that
                    // it also continues the sequence.
                    new EnviarGrupoCliente(context, null);
                }

            }
        }
    }
}
