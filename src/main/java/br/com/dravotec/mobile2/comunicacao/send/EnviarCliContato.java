/*
 * Uploads the client contacts returned by DBCliContato.list("", "", "N"), one request per contact,
 * behind a cancellable progress dialog. On success it calls runnableCliContato with an empty
 * string or, when that is null, continues the sale chain by starting EnviarFunilVendas with the
 * same sale id, flag and callback. A failed upload stops the loop, shows a retry dialog for this
 * step and does not continue.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarCliContato extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private int idVenda;
    private boolean enviarEBaixarDados;
    private ArrayList<String> clientesIgnorados;
    private Cliente clienteDeuErroSincronizar;
    private SGIRunnable<String> runnable;
    /**
     * When set, this callback replaces the next chain step and receives an empty string.
     */
    private SGIRunnable<String> runnableCliContato;
    public EnviarCliContato(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable, SGIRunnable<String> runnableCliContato) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.runnableCliContato = runnableCliContato;
        this.idVenda = idVenda;

        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Contados dos Clientes.", new Runnable() {
            @Override
            public void run() {
                // Both callbacks go to the retry, so a successful retry picks the same next step.
                new EnviarCliContato(context, idVenda, enviarEBaixarDados, runnable, runnableCliContato);
            }
        }, null, "Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Contados dos Clientes");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        EnvioServidor env = new EnvioServidor();

        // The sale id plays no part in this query; every contact the list returns is sent.
        ArrayList<CliContato> contatosClientes = DBCliContato.list("", "", "N");
        mProgressDialog.setMax(contatosClientes.size());

        int i = 0;

        // Unlike the agenda and check-in steps, no contact is skipped by client code.
        for(CliContato ag : contatosClientes) {
            if(isCancel) {
                break;
            }

            // Published before each send, so with 4 contacts the bar shows 0 through 3.
            publishProgress(i);

            if(!env.enviarCliContato(context, ag)) {
                return false;
            }

            i++;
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
            // The return keeps a failed run from reaching the next step.
            return;
        }

        if(!isCancel && sucesso) {
            // A cancelled run skips both follow-ups, since the loop still returns true.
            if(runnableCliContato != null) {
                runnableCliContato.run("");
            } else {
                new EnviarFunilVendas(context, idVenda, enviarEBaixarDados, runnable);
            }
        }
    }
}
