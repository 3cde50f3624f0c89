/*
 * Downloads the product subgroup list through the server proxy and saves each entry to the local
 * database inside one transaction, showing a horizontal progress dialog that has a cancel button.
 * Building the object starts the task at once, so it has to be created on the UI thread. When the
 * run succeeds and was not cancelled, it passes the same context, full-sync flag and callback to
 * JsonGrupoClientes, which makes it one link of a sync chain. On failure it offers a retry that
 * builds a fresh instance instead.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonSubgrupo extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's cancel button on the UI thread and read by the background loop; it stops
     * further writes and, in onPostExecute, keeps the chain from moving on.
     */
    private boolean isCancel = false;

    private Context context;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonSubgrupo(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    /**
     * Retry builds a new task with the same arguments, and that task starts immediately; choosing
     * Cancelar ends the chain here.
     */
    public void mensagem(){
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao sincronizar Subgrupos.", () -> new JsonSubgrupo(this.context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Subgrupos");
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
        // For any other company the download is skipped but the result is still success, so the
        // chain goes straight on to the next step.
        if (!Empresa.isARMAZEMDOSCOSMETICOS()) {
            return true;
        }
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);
        BancoDeDados.beginTransaction();
        DBSubgrupo dbSubgrupo = new DBSubgrupo();
        try {
            TJSONArray listaSubgrupos = proxy.GetJSONListaSubgrupos();
            // Each item publishes its index before it is saved, so a list of 40 ends with the bar
            // at 39 of 40.
            mProgressDialog.setMax((int) listaSubgrupos.size());
            for (int i = 0; i < listaSubgrupos.size() && !isCancel; i++) {
                publishProgress(i);
                TJSONObject subgrupo = listaSubgrupos.getAsJsonObject(i);
                dbSubgrupo.gravarSubgrupo(new SubgrupoProduto(subgrupo));
            }
            // There is no cancel check here, so if the loop stopped early the subgroups saved so
            // far are still committed.
            BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection may be null. The session is closed and the transaction ended whether
            // the download succeeded or threw.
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

        // A failure shows the retry prompt. The next step starts only after a successful run that
        // was not cancelled, so a cancelled run stops before JsonGrupoClientes.
        if (!sucesso) {
            mensagem();
        }
        if (!isCancel && sucesso) {
            new JsonGrupoClientes(this.context, this.sincronizacaoTotal, this.runnable);
        }
    }
}
