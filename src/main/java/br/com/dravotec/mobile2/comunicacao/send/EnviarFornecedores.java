/*
 * Sends each supplier returned by DBFornecedor.getFornecedores(false) to the server, one at a
 * time, on a background thread while a horizontal progress dialog counts them. Building an
 * instance starts the task. onPreExecute shows the dialog, doInBackground sends records and
 * publishes the count, onProgressUpdate moves the bar, and onPostExecute picks the next step. The
 * first failed send ends the run with a retry prompt. A full run that is not cancelled calls the
 * supplied callback, or, when there is none, starts the client upload.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarFornecedores extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Set by the dialog's Cancelar button on the UI thread and checked by the loop before each
     * record. Once it is true, no more records are sent and neither the callback nor the next
     * upload runs.
     */
    private boolean isCancel = false;
    /**
     * When set, this callback replaces the rest of the default chain. When null, a successful run
     * goes on to EnviarCliente.
     */
    private SGIRunnable<String> runnable;

    public EnviarFornecedores(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        // Because execute runs in the constructor, creating the object is the whole call. Callers
        // must not call execute again, since an AsyncTask instance can run only once.
        execute();
    }

    /**
     * The retry action builds a new task with the same context and callback, so the supplier list
     * is queried and sent again from its start.
     */
    public void mensagem() {
        Runnable sim = new Runnable() {
            @Override
            public void run() {
                EnviarFornecedores enviarFornecedores = new EnviarFornecedores(context, runnable);
            }
        };

        Runnable nao = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Fornecedores.", sim, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Fornecedores..");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do not close the dialog, so Cancelar is the only way to stop.
        // It takes effect only between records, never during a send.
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

        List<Fornecedor> listFornecedor = new DBFornecedor().getFornecedores(false);
        // With a maximum equal to the record count, a list of 3 suppliers gives a bar running 0 to
        // 3.
        mProgressDialog.setMax(listFornecedor.size());

        int cont = 0;

        if (listFornecedor != null) {
            for (Fornecedor fornecedor : listFornecedor) {
                if (isCancel) {
                    break;
                }
                // The count is published before each send, so it shows records already finished.
                // While the third of three is being sent, the bar reads 2 of 3.
                publishProgress(cont);

                // One failure ends the task with false. Records sent before it are not undone.
                if (!envio.enviarFornecedor(context, fornecedor)) {
                    return false;
                }

                ++cont;
            }
        }

        // A cancelled loop also returns true. onPostExecute tells the two cases apart through
        // isCancel.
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

        // After the prompt, the block below does nothing, because b is false.
        if (!b) {
            mensagem();
        }

        if (!isCancel) {
            if (b) {
                if (runnable != null) {
                    runnable.run();
                } else {
                    // Passing a null callback lets the default chain keep going past the client
                    // step.
                    new EnviarCliente(context, 0, false, null, null);
                }
            }
        }
    }
}
