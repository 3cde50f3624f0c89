/*
 * Replaces the locally stored verbas with the server's, fetching them in pages and writing them
 * inside one database transaction behind a horizontal progress dialog. Constructing an instance
 * starts the task. The background step deletes the old rows, then requests pages by limit and
 * offset, saves each object and publishes counts to the dialog. The isCancel flag, set by the
 * dialog's button, stops both loops. A failure offers a retry through a new instance, and an
 * uncancelled success hands off to JsonUsuario with the same sincronizacaoTotal and runnable.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonVerbaAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    /**
     * Text of the retry dialog; it is replaced by "." plus the exception message when a sync
     * attempt throws.
     */
    private String msgErro = ".Falha ao sincronizar Verbas.";
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    /**
     * The constructor calls execute() itself, so creating the object starts the sync, and an
     * instance can run only once.
     */
    public JsonVerbaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Choosing Tentar Novamente builds a new JsonVerbaAPI with the same arguments, which restarts
     * the whole sync, including deleting the rows again.
     */
    public void mensagem() {
        Runnable run = () -> new JsonVerbaAPI(context, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, msgErro, run, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Verbas.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) ->
                isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        BancoDeDados.beginTransaction();
        try {
            DBCalcularVerba.apagarVerbas();

            boolean continuar = true;
            int contador = 0;
            int limit = 1000;
            int offset = 0;
            int max = 0;

            // isCancel is set by the dialog's Cancelar button. Cancelling ends the loop without
            // throwing; the transaction is then not marked successful, so the old rows are kept.
            while (continuar && !isCancel) {
                publishProgress(new KeyValue("Buscando...", contador + ""));
                TJSONObject json = new TJSONObject();
                json.addPairs("limit", limit + "");
                json.addPairs("offset", offset);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP()) + "/api/sincronizacao-ws/verbas";

                String retorno = ValidacaoUtils.postJSONWebservice(context, url, json);

                JsonArray array = JsonParser.parseString(retorno).getAsJsonArray();
                // A full page of 1000 means more may follow. 2500 rows arrive as 1000, 1000 and
                // 500 at offsets 0, 1000 and 2000, and the short page stops the loop; exactly 2000
                // rows take a third, empty request.
                continuar = array.size() == limit;
                offset += limit;
                max += array.size();
                // The bar's maximum is the number of rows fetched so far, so contador stays within
                // it.
                mProgressDialog.setMax(max);

                for (int i = 0; i < array.size() && !isCancel; i++) {
                    contador++;
                    publishProgress(new KeyValue("Atualizando Verbas...", contador + ""));

                    JsonObject obj = array.get(i).getAsJsonObject();

                    DBCalcularVerba.gravarVerba(new Verba(obj));
                }
            }

            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            // The false result makes onPostExecute show this text in the retry dialog; the
            // transaction is not marked successful on this path either.
            msgErro = "." + e.getMessage();
            return false;
        } finally {
            BancoDeDados.endTransaction();
        }
        // Cancellation also reaches here, so onPostExecute gets true with isCancel set and then
        // neither offers a retry nor continues.
        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        // The count arrives as text and becomes the bar position; non-numeric text falls back to
        // 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonUsuario(context, true, sincronizacaoTotal, runnable);
        }
    }

}
