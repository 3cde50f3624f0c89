/*
 * Replaces the stored company logos with the list from the server proxy method and then starts
 * JsonCodigoBarraAPI. Construction runs the task; onPreExecute shows a progress dialog whose
 * Cancelar button sets isCancel. doInBackground fetches the list first, then empties the logo
 * table and writes each row inside one transaction committed only if not cancelled. Progress is
 * sent as KeyValue pairs, a message in key and the index as text in value, which onProgressUpdate
 * splits into the dialog text and bar position.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBEmpLogo;
import br.com.dravotec.mobile2.beans.EmpLogo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonEmpLogoAPI extends AsyncTask<String, KeyValue, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel;
    private boolean sincronizacaoTotal;
    private SGIRunnable< String > runnable;

    public JsonEmpLogoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable< String > runnable ) {
        this.isCancel = false;
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute( new String[0] );
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao( context, ".Falha ao sincronizar logos das empresas.", () -> {
            new JsonEmpLogoAPI(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.mProgressDialog = new ProgressDialog(this.context);
        this.mProgressDialog.setMessage("..Atualizando logos das empresas.");
        this.mProgressDialog.setIndeterminate(false);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            this.isCancel = true;
        });
        this.mProgressDialog.show();
    }

    protected Boolean doInBackground( String... params ) {

        // The REST session opened here is closed in the finally block on every path that reaches
        // it.
        DSRESTConnection restConnection = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1( restConnection );

        BancoDeDados.beginTransaction();
        try {
            TJSONArray arrayObj = proxy.GetJSONEmpresasLogos();
            // Deleting after the fetch means a failed request leaves the existing logos in place.
            DBEmpLogo.apagar();
            mProgressDialog.setMax((int) arrayObj.size());

            for (int indice = 0; indice < arrayObj.size() && !this.isCancel; ++indice) {
                // The index travels as a string in the KeyValue value and is parsed back on the UI
                // thread.
                this.publishProgress( new KeyValue( "Atualizando logo das empresas...", "" + indice ) );
                TJSONObject rowObj = arrayObj.getAsJsonObject(indice);
                DBEmpLogo.gravar(new EmpLogo(rowObj)) ;

            }
            // A cancelled run also reaches this point, but is not committed, so the old list is kept.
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

    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate( values );
        // A text that does not parse as an integer moves the bar to 0 rather than throwing.
        this.mProgressDialog.setMessage( "." + values[0].key );
        this.mProgressDialog.setProgress( ValidacaoUtils.parseIntDef(values[0].value, 0) );
    }

    protected void onPostExecute( Boolean result ) {
        super.onPostExecute( result );
        this.mProgressDialog.dismiss();
        // The barcode step starts after both success and failure; only cancellation stops the
        // chain.
        if (!this.isCancel) {
            new JsonCodigoBarraAPI( this.context, this.sincronizacaoTotal, this.runnable );
        }

    }
}
