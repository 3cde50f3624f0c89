/*
 * Loads the delivery statuses of one order from the server in the background and passes them to a
 * callback. doInBackground builds the list in a shared field, and onPostExecute reads that field
 * after closing the dialog. On failure a retry dialog appears and the callback is not called.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;

public class JsonStatusEntrega extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private String codPed;
    private int codEmp;
    /**
     * May be null. In that case the statuses are fetched but not delivered to anyone.
     */
    private SGIRunnable<ArrayList<StatusEntrega>> runnable;
    private ArrayList<StatusEntrega> lista;

    /**
     * codPed must hold a decimal integer, because it is converted with Integer.parseInt right
     * before the server call.
     */
    public JsonStatusEntrega(Context context, String codPed, int codEmp, SGIRunnable<ArrayList<StatusEntrega>> runnable) {

        this.context = context;
        this.codPed = codPed;
        this.codEmp = codEmp;
        this.runnable = runnable;
        this.execute();
        lista = null;
    }

    public void mensagem() {
        Runnable tryAgain = () -> new JsonStatusEntrega(context, codPed, codEmp, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao buscar status de entrega.", tryAgain, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando entregas do pedido");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Uses the getConnection overload without timeout arguments, and the session is closed in
        // finally.
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(connection);

        try {
            TJSONArray array = sm.GetJSONStatusEntrega(codEmp, Integer.parseInt(codPed));
            // Created only after the server call returns. If the user cancels, it keeps the
            // statuses read so far, and these are still reported as a success.
            lista = new ArrayList<>();
            mProgressDialog.setMax((int) array.size());
            for (int i = 0; i < array.size() && !isCancel; i++) {
                publishProgress(i);
                TJSONObject json = array.getAsJsonObject(i);
                StatusEntrega se = new StatusEntrega(json);
                lista.add(se);
            }
            return true;
        } catch (DBXException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.CloseSession();
            }
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The dialog is in spinner style, so this progress value is not shown.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result) {
            mensagem();
            // Returns early so the callback is never called after a failure.
            return;
        }

        if (runnable != null) {
            runnable.run(lista);
        }
    }
}
