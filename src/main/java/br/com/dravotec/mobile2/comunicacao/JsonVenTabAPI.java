/*
 * Replaces the local seller table rows with rows fetched in pages from the REST web service and
 * parsed with Gson, all inside one database transaction. Creating the object starts the task. The
 * background loop posts progress as KeyValue pairs, which onProgressUpdate shows as text and a
 * count. On success it builds JsonEmpLogoAPI to continue the chain. On failure it offers a retry
 * that builds a fresh instance.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenTab;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.VenTab;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Each progress value carries the dialog text as its key and the running row count, as a string,
 * as its value.
 */
public class JsonVenTabAPI extends AsyncTask<String, KeyValue, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;


    public JsonVenTabAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar tabelas dos vendedores.", () -> {
            new JsonVenTabAPI(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("..Atualizando tabelas dos vendedores.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
                (dialog, which) -> isCancel = true);
        mProgressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        if (!Global.getGlobal().getEmpresa().bloqVenTab()) {
            DBVenTab.apagar();
            return true;
        }
        JsonArray json;
        BancoDeDados.beginTransaction();
        try {
            // The delete happens before the first page inside the transaction, so an error or a
            // cancel rolls it back with any rows written.
            DBVenTab.apagar();
            int countAll = 0;
            int offset = 0;
            int countLidos = 0;
            boolean canReadMore = true;
            // busca paginada de 1000 em 1000 registros ate vir uma pagina incompleta
            while (canReadMore && !isCancel) {
                // Posted before each request, so the dialog shows that a page is being fetched
                // along with the rows stored so far.
                publishProgress(new KeyValue("Buscando...", countAll + ""));
                TJSONObject filtro = new TJSONObject();
                filtro.addPairs("limit", 1000 + "");
                filtro.addPairs("offset", offset);
                // Each request is filtered by the logged-in user's COD_FUNC.
                filtro.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String URL = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String jsonText = ValidacaoUtils.postJSONWebservice(context, URL + "/api/sincronizacao-ws/ven-tab", filtro);
                json = JsonParser.parseString(jsonText).getAsJsonArray();
                // Example: 2500 rows come back as pages of 1000, 1000 and 500, and only the last
                // page stops the loop. With exactly 2000 rows, a third request returns an empty
                // page.
                canReadMore = json.size() == 1000;
                offset += 1000;
                countLidos += json.size();

                // The maximum grows by one page at a time (1000, then 2000, and so on), so the bar
                // rescales after each fetch.
                mProgressDialog.setMax(countLidos);

                for (int i = 0; i < json.size() && !isCancel; i++) {
                    // Counted across all pages, so the progress value stays on the same scale as
                    // the growing maximum.
                    countAll++;
                    publishProgress(new KeyValue("Atualizando VenTab...", countAll + ""));
                    JsonObject jsonObject = json.get(i).getAsJsonObject();
                    VenTab tabPreco = new VenTab(jsonObject);
                    DBVenTab.gravar(tabPreco);
                }
            }
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            BancoDeDados.endTransaction();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage("." + values[0].key);
        // A count that does not parse falls back to 0.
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
            // Reached only on a successful run that was not cancelled.
            new JsonEmpLogoAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
