/*
 * Posts the caller's parameters to the product commission report endpoint on a background thread
 * and passes the parsed JSON object to a listener on the main thread. While the request runs, a
 * spinner dialog with a cancel button is shown. Creating an instance starts the request.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonRelatorioComissaoProd extends AsyncTask<String, Integer, JsonObject> {

    private Context context;
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private TJSONObject params;
    private OnResult listener;

    public JsonRelatorioComissaoProd(Context context, TJSONObject params, OnResult listener) {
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
    protected JsonObject doInBackground(String... strings) {

        try {
            String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
            String urlPedido = urlSite + "/api/sincronizacao-ws/relatorio/comissao-prod";
            String json = ValidacaoUtils.postJSONWebservice(context, urlPedido, params);
            // A response that is not a JSON object throws here, and a network failure throws
            // earlier; both are caught and become null.
            JsonObject jsonObj = JsonParser.parseString(json).getAsJsonObject();
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(JsonObject result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        // A null result is turned into false plus an empty JsonObject, so the listener never
        // receives null.
        if (result == null) {
            listener.onResult(false, new JsonObject());
        } else {
            listener.onResult(true, result);
        }
    }

    /**
     * Called once on the main thread, after the dialog has been dismissed.
     */
    public interface OnResult {
        void onResult(Boolean sucesso, JsonObject resultado);
    }
}
