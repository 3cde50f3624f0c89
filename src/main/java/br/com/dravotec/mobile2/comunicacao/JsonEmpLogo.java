/*
 * Replaces the stored company logos with the list returned by the server proxy and then starts the
 * barcode synchronization. The constructor runs the task at once; onPreExecute shows a progress
 * dialog whose Cancelar button sets isCancel. doInBackground fetches the list, empties the logo
 * table and writes each row inside one transaction, and only a run that is not cancelled is
 * committed. onPostExecute closes the dialog and, unless cancelled, creates JsonCodigoBarra with
 * the same context, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBEmpLogo;
import br.com.dravotec.mobile2.beans.EmpLogo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonEmpLogo extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonEmpLogo( Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.isCancel = false;
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Building the object starts the sync, so a new instance is also how mensagem retries.
        this.execute( new String[0] );
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao( context, "Falha ao sincronizar logo das empresas.", () -> {
            new JsonEmpLogo(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.mProgressDialog = new ProgressDialog(this.context);
        this.mProgressDialog.setMessage("Atualizando logo das empresas.");
        this.mProgressDialog.setIndeterminate(false);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            this.isCancel = true;
        });
        this.mProgressDialog.show();
    }

    protected Boolean doInBackground(String... params) {

        // A REST session is opened here and closed in the finally block whether the run succeeds,
        // fails or is cancelled.
        DSRESTConnection restConnection = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1( restConnection );

        BancoDeDados.beginTransaction();
        try {
            TJSONArray arrayObj = proxy.GetJSONEmpresasLogos();
            // The table is emptied only after the fetch succeeds, so a failed request leaves the
            // old logos untouched.
            DBEmpLogo.apagar();
            mProgressDialog.setMax((int) arrayObj.size());

            // Cancelling stops the loop, and the transaction is then not marked successful, so the
            // delete and the rows written so far are rolled back.
            for (int indice = 0; indice < arrayObj.size() && !this.isCancel; ++indice) {
                this.publishProgress( indice );
                TJSONObject rowObj = arrayObj.getAsJsonObject(indice);
                DBEmpLogo.gravar(new EmpLogo(rowObj));

            }
            if (!this.isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
        } catch ( DBXException e) {
            e.printStackTrace();
            return false;
        } finally {
            if( restConnection != null ){
                restConnection.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
        return true;
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.mProgressDialog.setProgress(values[0]);
    }

    protected void onPostExecute( Boolean result ) {
        super.onPostExecute( result );
        this.mProgressDialog.dismiss();
        // The next sync step is started whether doInBackground returned true or false, and is
        // skipped only on cancellation.
        if (!this.isCancel) {
            new JsonCodigoBarra(this.context, this.sincronizacaoTotal, this.runnable);
        }

    }
}
