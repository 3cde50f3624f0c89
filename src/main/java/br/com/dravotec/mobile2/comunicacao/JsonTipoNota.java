/*
 * Replaces the local invoice-type table with the list fetched through the server proxy. Clearing
 * and writing happen in one transaction, so the old rows stay unless the new list is fully saved.
 * A horizontal progress dialog tracks each row and offers a cancel button. Building the object
 * starts the task at once. A successful run that was not cancelled moves the sync chain on to
 * JsonVendaCasada with the same arguments, and a failure shows a retry prompt that starts a new
 * instance.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBTipoNota;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoNota;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonTipoNota extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;

    private Context context;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonTipoNota(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    public void mensagem(){
        // Retry starts a new task with the same context, flag and callback.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar TipoNotas.", () -> new JsonTipoNota(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando TipoNotas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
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
    protected Boolean doInBackground(String... params) {
        // If the company setting does not let sellers choose an invoice type, nothing is
        // downloaded and the table is left as is, but success is reported so the chain continues.
        if (!Global.getGlobal().getEmpresa().vendedorPodeEscolherTipoNota()) {
            return true;
        }

        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);
        BancoDeDados.beginTransaction();
        try {
            // The table is cleared before the download. If the fetch or any save throws,
            // endTransaction without the success mark rolls the clearing back as well.
            DBTipoNota.limpar();
            TJSONArray jListaTipoNota = proxy.GetJSONListaTipoNotas();
            // Each row publishes its index before it is saved, so with 12 types the bar ends at 11
            // of 12.
            mProgressDialog.setMax((int) jListaTipoNota.size());
            // A cancel stops the loop, and the transaction is then not marked successful, so the
            // previous rows are kept.
            for (int i = 0; i < jListaTipoNota.size() && !isCancel; i++) {
                publishProgress(i);
                TJSONObject tipoNota = jListaTipoNota.getAsJsonObject(i);
                DBTipoNota.gravar(new TipoNota(tipoNota));
            }
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The session is closed before the transaction ends, on every path, including a
            // failure.
            if (conn != null) {
                conn.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean sucesso)
    {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();

        // Returning here means the chain stops while the retry prompt is open.
        if (!sucesso) {
            mensagem();
            return;
        }
        // Here sucesso is already true, so only a cancel can still stop JsonVendaCasada from
        // starting.
        if (!isCancel && sucesso) {
            new JsonVendaCasada(this.context, this.sincronizacaoTotal, this.runnable);
        }
    }
}
