/*
 * Pulls brands from the site's /api/sincronizacao-ws/marcas endpoint in pages and writes them
 * inside one database transaction. Each loop pass posts limit, offset and the user's cod_func,
 * parses the reply as a JSON array and writes each element with DBMarca. Progress is sent as a
 * KeyValue, so the dialog shows both the current phase and the number of rows written. After an
 * uncancelled success it starts JsonTipoNotaAPI with the same flag and runnable; a failure offers
 * a manual retry through mensagem.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * REST version of the brand sync. It pages 1000 rows at a time, then starts JsonTipoNotaAPI.
 */
public class JsonMarcaAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private DBMarca dbMarca = new DBMarca();
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private SGIRunnable<String> runnable;

    public JsonMarcaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Marcas.",
                () -> new JsonMarcaAPI(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Marcas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // No proxy session is opened here: each page is a separate post through ValidacaoUtils.
        // The transaction wraps every page, so a failure on a later page discards the earlier
        // pages too.
        BancoDeDados.beginTransaction();
        try {
            boolean continuar = true;
            int limit = 1000;
            int offset = 0;
            // qtd counts rows written across all pages and drives the bar. total is the sum of
            // page sizes and only ever raises the maximum.
            int qtd = 0;
            int total = 0;
            while (continuar && !isCancel) {
                // Sent before each request, so while a page loads the label reads Buscando...
                // alongside the count written so far.
                publishProgress(new KeyValue("Buscando...", qtd + ""));

                TJSONObject params = new TJSONObject();
                params.addPairs("limit", limit + "");
                params.addPairs("offset", offset);
                params.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                // The URL is rebuilt for every page from the last IP in the configuration.
                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String json = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/marcas", params);
                // A reply that isn't a JSON array throws and ends the whole sync as a failure.
                JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();

                // Only a full page asks for another one.
                continuar = limit == jsonArray.size();
                // With 2350 brands, pages of 1000, 1000 and 350 rows come from offsets 0, 1000 and
                // 2000, and the short last page stops the loop. With exactly 2000 brands, a third
                // request returns an empty page, which stops it.
                offset += limit;

                total += jsonArray.size();
                // The maximum grows page by page, so the bar can look full until the next page
                // raises it.
                mProgressDialog.setMax(total);
                for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                    qtd++;
                    publishProgress(new KeyValue("Atualizando Marcas...", qtd + ""));
                    dbMarca.gravarMarca(new Marca(jsonArray.get(i).getAsJsonObject()));
                }
            }

            // Also reached after a cancel, so the rows written before the cancel are kept.
            BancoDeDados.setTransactionSuccessful();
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
        // Each update replaces the message with the key, prefixed by a dot like the opening
        // message. It sets the bar to the value parsed as an int, with 0 passed to parseIntDef as
        // the fallback.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();
        // A failure shows the retry alert, and the check below skips the next step.
        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonTipoNotaAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
