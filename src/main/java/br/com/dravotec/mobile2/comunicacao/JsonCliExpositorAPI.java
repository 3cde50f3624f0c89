/*
 * Replaces the local client-to-expositor links with the rows the server's REST endpoint returns
 * for the current user, fetched in pages of 1000 and saved in one transaction behind a cancellable
 * progress dialog. Companies without expositors skip the step. Creating the object starts the
 * task. onPostExecute then either offers a retry through mensagem or, after a complete and
 * uncancelled run, starts JsonVerbaAPI with the same context, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliExpositor;
import br.com.dravotec.mobile2.beans.CliExpositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCliExpositorAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonCliExpositorAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // The task is executed during construction, so instances must be created on the UI thread,
        // and each one runs only once.
        execute();
    }

    /**
     * Each failure asks the user. A retry restarts from the first page and deletes the old links
     * again.
     */
    public void mensagem() {
        Runnable tentarNovamente = () -> new JsonCliExpositorAPI(this.context, this.sincronizacaoTotal, this.runnable);
        // The second action is null, so Cancelar only closes the alert and the sync chain stops
        // here.
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, ".Falha ao sincronizar Expositores dos Clientes.", tentarNovamente, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(this.context);
        mProgressDialog.setMessage(".Atualizando Expositores dos Clientes.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... voids) {

        // Se não usa expositor dá pula esta parte da sincronização e vai para próxima.
        if(!Global.getGlobal().getEmpresa().usaExpositor()) {
            // The skip is reported as success before any transaction is opened, so the chain
            // continues with JsonVerbaAPI.
            return true;
        }

        BancoDeDados.beginTransaction();

        try {
            // Deleting the old links shares the transaction with the inserts. Any exception rolls it
            // back together with any partly saved rows.
            DBCliExpositor.apagar();

            boolean createApplication = true;
            int offSet = 0;
            int ultimaPagina = 0;
            int QTD_POR_PAGINA = 1000;
            int quantidade = 0;

            while (createApplication && !isCancel) {

                publishProgress(new KeyValue("Buscando...", quantidade + ""));

                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("limit", QTD_POR_PAGINA + "");
                jsonObject.addPairs("offset", offSet);
                // Each request carries the current user's COD_FUNC, so the links are requested for
                // that user only.
                jsonObject.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());

                String result = ValidacaoUtils.postJSONWebservice(this.context, url + "/api/sincronizacao-ws/cli-expositor", jsonObject);

                JsonElement jsonTree = JsonParser.parseString(result);

                JsonArray jsonExpositor = jsonTree.getAsJsonArray();
                // Paging stops at the first page shorter than 1000. 2300 rows give pages of 1000,
                // 1000 and 300; exactly 2000 rows take a third, empty request.
                createApplication = jsonExpositor.size() == QTD_POR_PAGINA;

                // Advances by the page size, not by rows saved. Partial runs are rolled back, so
                // the next offset only matters after a full page.
                offSet += QTD_POR_PAGINA;
                // Rows received so far, used as the bar maximum: 1000, 2000, then 2300 in the
                // example above.
                ultimaPagina += jsonExpositor.size();

                mProgressDialog.setMax(ultimaPagina);

                for (int i = 0; i < jsonExpositor.size() && !isCancel; i++) {

                    // Rows saved so far across pages. It is published before each save, so the bar
                    // reaches the maximum on the last row.
                    quantidade++;

                    publishProgress(new KeyValue("Atualizando Expositores...", quantidade + ""));
                    JsonObject objCliExpositor = jsonExpositor.get(i).getAsJsonObject();
                    DBCliExpositor.gravar(new CliExpositor(objCliExpositor));
                }
            }

            // On cancel the transaction is not marked successful, so the deletion and whatever
            // rows were saved are rolled back.
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // Parse errors, a reply that is not an array and database errors all end here, and
            // false leads to the retry alert.
            e.printStackTrace();
            return false;
        } finally {
            BancoDeDados.endTransaction();
        }
        return true;
    }

    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        // Messages get a leading dot; a value that does not parse sets the bar to 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (!result) {
            mensagem();
        }

        // A cancel still returns true; the isCancel check keeps the next step from starting.
        if (!isCancel && result) {
            new JsonVerbaAPI(this.context, this.sincronizacaoTotal, this.runnable);
        }
    }
}
