/*
 * Uploads every new client record to the server, sending each client's stored photo files before
 * the record itself, behind a horizontal progress dialog with a cancel button. Creating an
 * instance starts the task at once, so it has to be constructed on the UI thread. Because an
 * AsyncTask runs only once, each retry builds a new instance. A failure opens a dialog that offers
 * a retry, and when the client record itself was rejected it also offers to skip that client. The
 * codes skipped so far are carried into each new instance, and a full, uncancelled run passes the
 * same context, sale id, flag and callbacks to EnviarCliContato.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class EnviarCliente extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private SGIRunnable<String> runnableCliContato;
    /**
     * Client codes the user chose to skip with Ignorar. It is null until the first skip, and the
     * same list object is handed to each retry instance, so skips add up across retries.
     */
    private ArrayList<String> clientesIgnorados;
    private Context context;
    private boolean enviarEBaixarDados;
    /**
     * Set only when the client record itself is rejected. A failed photo upload leaves it null, so
     * mensagem then shows the generic retry alert instead of the per-client dialog.
     */
    private Cliente clienteDeuErroSincronizar;
    private int idVenda;


    /**
     * Starts a first run with no skipped clients, so DBCliente.getClientesNovos receives null as
     * the skip list.
     */
    public EnviarCliente(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable, SGIRunnable<String> runnableCliContato) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.runnableCliContato = runnableCliContato;
        this.idVenda = idVenda;
        execute();
    }

    /**
     * Used only by the dialog buttons, to run again while keeping the skip list collected so far.
     */
    private EnviarCliente(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable, ArrayList<String> clientesIgnorados, SGIRunnable<String> runnableCliContato) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.runnableCliContato = runnableCliContato;
        this.clientesIgnorados = clientesIgnorados;
        this.idVenda = idVenda;
        execute();
    }

    public void mensagem() {
        if (clienteDeuErroSincronizar != null) {
            String msg = "Falha ao enviar o cliente: " + clienteDeuErroSincronizar.getCOD_CLI() + " - " + clienteDeuErroSincronizar.getNOME_CLI() + ".";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(msg);
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // Skips the failed client: its code is added to the shared list, and a new run passes
            // that grown list to DBCliente.getClientesNovos.
            builder.setNeutralButton("Ignorar", (dialog, id) -> {
                dialog.cancel();
                if (clientesIgnorados == null) {
                    clientesIgnorados = new ArrayList<>();
                }
                clientesIgnorados.add(clienteDeuErroSincronizar.getCOD_CLI());
                new EnviarCliente(context, idVenda, enviarEBaixarDados, runnable, clientesIgnorados, runnableCliContato);
            });
            // Retries with the skip list unchanged, so the same client is attempted again.
            builder.setPositiveButton("Repetir", (dialog, id) -> {
                dialog.cancel();
                new EnviarCliente(context, idVenda, enviarEBaixarDados, runnable, clientesIgnorados, runnableCliContato);
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Clientes.", () -> new EnviarCliente(context, idVenda, enviarEBaixarDados, runnable, clientesIgnorados, runnableCliContato), null, "Tentar Novamente", "Cancelar");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Clientes");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // Only raises the flag. The background loop checks it before each client, so a client
        // already being sent finishes first.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        EnvioServidor enviarDados = new EnvioServidor();
        Cliente cli = null;
        ArrayList<Cliente> clientes = DBCliente.getClientesNovos(clientesIgnorados, idVenda);
        mProgressDialog.setMax(clientes.size());
        Iterator<Cliente> iterator = clientes.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            cli = iterator.next();
            if (isCancel) {
                break;
            }
            // Reports how many clients are already done. With three clients the bar shows 0, 1 and
            // 2 and is dismissed before it reaches the maximum of 3.
            publishProgress(i);
            // Each of the six photo slots is uploaded only when its name is non-empty and the file
            // exists in the image folder. A missing file is passed over, but a failed upload ends
            // the run with false and no client recorded.
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO1())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO1()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO1()), "")) {
                        return false;
                    }
                }
            }
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO2())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO2()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO2()), "")) {
                        return false;
                    }
                }
            }
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO3())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO3()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO3()), "")) {
                        return false;
                    }
                }
            }
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO4())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO4()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO4()), "")) {
                        return false;
                    }
                }
            }
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO5())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO5()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO5()), "")) {
                        return false;
                    }
                }
            }
            if (!ValidacaoUtils.isNullOrEmpty(cli.getFOTO6())) {
                if (Global.getGlobal().getPastaImagens("/" + cli.getFOTO6()).exists()) {
                    if (!enviarDados.enviarArquivoImagem(context, Global.getGlobal().getPastaImagens("/" + cli.getFOTO6()), "")) {
                        return false;
                    }
                }
            }
            // The record goes after its photos. A rejection is remembered so mensagem can name the
            // client by code and name.
            if (!enviarDados.enviarCliente(context, cli)) {
                this.clienteDeuErroSincronizar = cli;
                return false;
            }
            i++;
        }
        // Also reached after a cancel breaks the loop early.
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
        } else {
            // A cancelled run still returns true, so this check is what stops the chain silently
            // instead of moving on to the contacts.
            if (!isCancel) {
                if (result) {
                    new EnviarCliContato(context, idVenda, enviarEBaixarDados, runnable, runnableCliContato);
                }
            }
        }
    }
}
