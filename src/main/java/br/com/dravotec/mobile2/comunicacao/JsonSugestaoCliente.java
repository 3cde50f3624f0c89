/*
 * Asks the server proxy for the purchase suggestion list of one client code and passes a non-empty
 * result to the caller's callback on the UI thread. Building the object starts the task at once
 * and shows a spinner dialog until the call returns. A null result means the call failed and
 * brings up a retry prompt. An empty array shows an alert instead of calling the callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;

public class JsonSugestaoCliente extends AsyncTask<String, Integer, TJSONArray> {
    private ProgressDialog mProgressDialog;
    /**
     * The cancel button does not stop the server call. It only makes onPostExecute ignore the
     * result once the call has finished.
     */
    private boolean isCancel = false;

    private Context context;
    private String codCli;
    private SGIRunnable<TJSONArray> runnable;

    public JsonSugestaoCliente(Context context, String codCli, SGIRunnable<TJSONArray> runnable){
        this.context = context;
        this.codCli = codCli;
        this.runnable = runnable;
        this.execute();
    }

    /**
     * Retry builds and starts a new task for the same client code and callback.
     */
    public void mensagem(){
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao sincronizar Agendamentos.", () -> new JsonSugestaoCliente(this.context, codCli, runnable), null, "Tentar Novamente", "Cancelar" );
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando sugestão do cliente: " + this.codCli);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected TJSONArray doInBackground(String... params) {
        // The params passed to execute are not read. The client code comes from the field.
        DSRESTConnection conn = Global.getGlobal().getConnection(this.context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);
        try {
            TJSONArray listaSugestao = proxy.GetJSONSUGESTAOCLIENTE(this.codCli);
            return listaSugestao;
        } catch (DBXException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.CloseSession();
            }
        }
        // Reached only after a DBXException, and the null here tells onPostExecute to offer a
        // retry.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(TJSONArray resultado)
    {
        super.onPostExecute(resultado);
        mProgressDialog.dismiss();

        // After a cancel nothing is shown and the callback is never run, whatever the result.
        if (!isCancel) {
            if (resultado == null) {
                mensagem();
                return;
            }
            // The callback is run only for a non-empty list and only when one was supplied.
            if (resultado.size() == 0) {
                ValidacaoUtils.exibeAlertaObrigatorio(this.context, "Nenhuma sugestão de compra não encontrada para este cliente.");
            }
            else if (this.runnable != null){
                this.runnable.run(resultado);
            }
        }
    }
}
