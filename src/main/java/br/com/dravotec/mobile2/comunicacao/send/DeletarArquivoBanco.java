/*
 * Deletes one attachment on the remote server through the DSProxy server methods, then removes it
 * from the local database and runs the caller's Runnable. A modal spinner with a cancel button
 * covers the call. A cancel makes onPostExecute discard the result, and any result other than "OK"
 * opens a retry dialog that starts a fresh task with the same arguments.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

public class DeletarArquivoBanco extends AsyncTask<String, Integer, String> {
    private ProgressDialog mProgressDialog;
    /**
     * volatile because the cancel button writes it on the main thread while doInBackground reads
     * it on the worker thread.
     */
    private volatile boolean isCancel = false;
    private Context context;
    private Anexo anexo;
    private Runnable runnable;

    public DeletarArquivoBanco(Context context, Anexo anexo, Runnable runnable) {
        this.context = context;
        this.anexo = anexo;
        this.runnable = runnable;

        execute();
    }

    /**
     * Maps the server result to a message: "NAO_ENCONTRADO" and "USUARIO" get specific texts,
     * while "FALHA", null or any other value gets the generic failure text.
     */
    public void mensagem(String erro) {

        String msgErro = "Falha ao excluir Anexo.";

        if(erro != null && erro.equals("NAO_ENCONTRADO")) {
            msgErro = "Anexo não encontrado";
        } else if(erro != null && erro.equals("USUARIO")) {
            msgErro = "Você não tem permissão para excluir o anexo selecionado";
        }

        ValidacaoUtils.exibeAlertaConfirmacao(context, msgErro, () -> {
            new DeletarArquivoBanco(context, anexo, runnable);
        }, null, "Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Excluindo Anexo..");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {

        // An id of 0 counts as success without a server call, so onPostExecute only deletes the
        // local row and runs the callback.
        if(anexo.getID_ANEXO() == 0) {
            return "OK";
        }

        // Cancel is checked only before the request; a cancel pressed while the server call runs
        // makes onPostExecute skip the local deletion and the callback.
        if(isCancel) {
            return null;
        }

        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 logic = new DSProxy.TServerMethods1(conn);
        try {
            return logic.DeletarArquivoBanco(anexo.getID_ANEXO());
        } catch (DBXException e) {
            e.printStackTrace();
            // A proxy exception becomes "FALHA", which shows the generic message with a retry
            // option.
            return "FALHA";
        }

    }

    @Override
    protected void onPostExecute(String sucesso) {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();

        // A cancelled run shows no message and leaves the local attachment in place.
        if(isCancel) {
            return;
        }

        if(sucesso != null && sucesso.equals("OK")) {
            DBAnexo.apagar(anexo.getID_ANEXO(), "");
            runnable.run();
        } else {
            mensagem(sucesso);
        }
    }
}
