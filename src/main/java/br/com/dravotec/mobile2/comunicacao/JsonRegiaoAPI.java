/*
 * Fetches regions from the web service in pages of 1000 and writes them to the local table inside
 * one transaction, behind a horizontal progress dialog whose label and count are updated together.
 * Creating an instance starts the task. onPostExecute either offers a retry through mensagem or
 * starts JsonMarcaAPI with the same flag and callback, continuing the sync chain. Paging state is
 * local to doInBackground, so each retry starts again at offset 0.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Regiao;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The progress type is KeyValue: its key is the dialog label and its value is the count as text.
 */
public class JsonRegiaoAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private DBRegiao dbRegiao = new DBRegiao();
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private SGIRunnable<String> runnable;

    public JsonRegiaoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Has no attempt limit: the user chooses each time, and a retry builds a new task from the
     * first page.
     */
    public void mensagem() {
        Runnable metodo = new Runnable() {
            @Override
            public void run() {
                new JsonRegiaoAPI(context, sincronizacaoTotal, runnable);
            }
        };

        Runnable metodo2 = new Runnable() {
            @Override
            public void run() { }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Regiaoes.", metodo, null,
                "Tentar Novamente", "Cancelar");
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Regioes");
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

        BancoDeDados.beginTransaction();
        try {
            boolean continuar = true;
            // The page size is fixed here, unlike JsonRedePrecoAPI, where it is a field.
            int limit = 1000;
            int offset = 0;
            int qtd = 0;
            int total = 0;
            try {
                while (continuar && !isCancel) {
                    // Before each request the label switches to the search text and shows the
                    // count reached so far.
                    publishProgress(new KeyValue("Buscando...", qtd + ""));

                    TJSONObject params = new TJSONObject();
                    params.addPairs("limit", limit + "");
                    params.addPairs("offset", offset);
                    params.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                    String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                    String urlPedido = urlSite + "/api/sincronizacao-ws/regioes";
                    String json = ValidacaoUtils.postJSONWebservice(context, urlPedido, params);
                    JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();

                    // The offset advances by the page size rather than by the rows received; that
                    // only matters for a full page, because only a full page continues. With 1000
                    // rows the next request uses offset 1000; with 400 the loop stops.
                    continuar = limit == jsonArray.size();
                    offset += limit;

                    total += jsonArray.size();
                    // The maximum is the running total of rows received, so after pages of 1000
                    // and 400 it is 1400.
                    mProgressDialog.setMax(total);
                    for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                        // The count rises before it is published, so the bar ends exactly at the
                        // total, as in 1400 of 1400.
                        qtd++;
                        publishProgress(new KeyValue("Atualizando Regiões...", qtd + ""));
                        JsonObject json2 = jsonArray.get(i).getAsJsonObject();
                        Regiao regiao = new Regiao(json2);
                        dbRegiao.gravarRegiao(regiao);
                    }
                }

                // Reached after a cancel as well, so the rows stored up to that point are kept.
                BancoDeDados.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The outer finally still ends the transaction, which was not marked successful on
                // this path.
                return false;
            }
        } finally {
            BancoDeDados.endTransaction();
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        // The label from the KeyValue replaces the dialog message, and the count text is parsed
        // back to an int, with 0 passed as the fallback.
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
            new JsonMarcaAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
