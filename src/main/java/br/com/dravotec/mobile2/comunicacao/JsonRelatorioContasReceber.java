/*
 * Runs the accounts receivable search on the server through the TServerMethods1 proxy, sending the
 * caller's parameter object unchanged. The resulting TJSONArray goes to a listener on the main
 * thread. While the call runs, a spinner dialog is shown. Creating an instance starts the task.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonRelatorioContasReceber extends AsyncTask<String, Integer, TJSONArray> {

    private Context context;
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private TJSONObject params;
    private OnResult listener;

    public JsonRelatorioContasReceber(Context context, TJSONObject params, OnResult listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;

        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando Informações");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected TJSONArray doInBackground(String... strings) {

        // A new connection is taken for each search and its session is closed in the finally
        // block.
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        com.embarcadero.javaandroid.DSProxy.TServerMethods1 clientClass = new com.embarcadero.javaandroid.DSProxy.TServerMethods1(conn);
        // Stays null when the call throws a DBXException; that null is what onPostExecute treats
        // as a failure.
        TJSONArray result = null;

        try {
            result = clientClass.GetJSONPesquisaContaReceber(this.params);
        } catch (DBXException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.CloseSession();
        }

        return result;
    }

    @Override
    protected void onPostExecute(TJSONArray result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        // Failure is reported with an empty TJSONArray, so the listener never receives null.
        if (result == null) {
            listener.onResult(false, new TJSONArray());
        } else {
            listener.onResult(true, result);
        }
    }

    /**
     * Called once on the main thread, after the dialog has been dismissed.
     */
    public interface OnResult {
        void onResult(Boolean sucesso, TJSONArray resultado);
    }
}
