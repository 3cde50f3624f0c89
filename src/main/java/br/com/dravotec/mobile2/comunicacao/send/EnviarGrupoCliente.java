/*
 * Sends each client group returned by DBGrupoClientes to the server, one per step, on a background
 * thread while a horizontal dialog shows progress. Creating an instance starts it. The first
 * failed send ends the run with a retry prompt. A run that succeeds and is not cancelled either
 * calls the supplied callback or, without one, starts the brand upload. That upload gets a null
 * callback, so the default chain keeps going after it.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBGrupoClientes;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarGrupoCliente extends AsyncTask<String, Integer, Boolean>{

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Written by the Cancelar button on the UI thread and read by the background loop before each
     * group. A cancel ends the chain with no follow-up.
     */
    private boolean isCancel = false;
    /**
     * A non-null callback takes the place of the rest of the default chain. Only null lets
     * EnviarMarcas start.
     */
    private SGIRunnable<String> runnable;

    public EnviarGrupoCliente(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    /**
     * The retry creates a new task with the same context and callback, which queries and sends
     * every group again.
     */
    public void mensagem() {
        Runnable sim = new Runnable() {
            @Override
            public void run() {
                EnviarGrupoCliente enviarGrupoCliente = new EnviarGrupoCliente(context, runnable);
            }
        };

        Runnable nao = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Grupos de Cliente.", sim, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Grupos de Cliente..");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do not close the dialog, so stopping is possible only through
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

        List<GrupoCliente> listGrupoCliente = new DBGrupoClientes().getGruposClientes();
        // The group count sets the bar's maximum, so 10 groups give a 0 to 10 scale.
        mProgressDialog.setMax(listGrupoCliente.size());

        int cont = 0;

        if (listGrupoCliente != null) {
            for (GrupoCliente grupoCliente : listGrupoCliente) {
                if (isCancel) {
                    break;
                }
                // Progress is posted before each send, counting groups already sent. The tenth of
                // ten shows 9.
                publishProgress(cont);

                // One refused group fails the whole task. Groups sent before it remain on the
                // server.
                if (!envio.enviarGrupoCliente(context, grupoCliente)) {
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
            // With b false, the block below is skipped, so the prompt is the only follow-up to a
            // failure.
            mensagem();
        }

        if (!isCancel) {
            if (b) {
                if (runnable != null) {
                    runnable.run();
                } else {
                    // Passing null keeps the default chain running through the steps after the
                    // brand upload.
                    new EnviarMarcas(context, null);
                }

            }
        }
    }
}
