/*
 * Sends each brand from DBMarca to the server on a background thread while a horizontal dialog
 * shows progress. Building an instance starts the task. A failed send ends it with a prompt
 * offering a retry with the same arguments. After a full run that is not cancelled, it calls the
 * caller's callback or, without one, starts the supplier upload with a null callback. That upload
 * then continues to the client step.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarMarcas extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Set by Cancelar and checked before each brand. A cancelled run neither calls the callback
     * nor starts the supplier upload.
     */
    private boolean isCancel = false;
    /**
     * A non-null value replaces the default next step. A null value leads on to
     * EnviarFornecedores.
     */
    private SGIRunnable<String> runnable;

    public EnviarMarcas(Context context, SGIRunnable<String> runnable) {
        this.context = context;
        this.runnable = runnable;
        execute();
    }

    /**
     * Retrying rebuilds the task with the same context and callback, which sends the full brand
     * list again.
     */
    public void mensagem() {
        Runnable sim = new Runnable() {
            @Override
            public void run() {
                EnviarMarcas enviarMarcas = new EnviarMarcas(context, runnable);
            }
        };

        Runnable nao = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Marcas.", sim, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Marcas..");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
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

        List<Marca> listMarca = new DBMarca().getMarcas();
        // The brand count sets the bar's maximum, so 8 brands give a 0 to 8 scale.
        mProgressDialog.setMax(listMarca.size());

        int cont = 0;

        if (listMarca != null) {
            for (Marca marca : listMarca) {
                if (isCancel) {
                    break;
                }
                // Posts the number of brands already sent before each send. The eighth of eight
                // shows 7.
                publishProgress(cont);

                // The first refused brand ends the task with false. Brands sent earlier stay on
                // the server.
                if (!envio.enviarMarca(context, marca)) {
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
            // Shows the retry prompt. The success branch below is skipped because b is false.
            mensagem();
        }

        if (!isCancel) {
            if (b) {
                if (runnable != null) {
                    runnable.run();
                } else {
                    // A null callback lets the supplier upload carry the default chain on to the
                    // client step.
                    new EnviarFornecedores(context, null);
                }

            }
        }
    }
}
