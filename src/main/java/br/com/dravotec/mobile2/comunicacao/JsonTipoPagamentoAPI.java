/*
 * Replaces the local payment-type tables from the site's HTTP API, reading records in pages
 * instead of from a REST session. It is an AsyncTask that starts itself from its constructor. Each
 * of three phases posts limit, offset and the logged-in user's COD_FUNC to its own endpoint. It
 * parses each reply with Gson and writes the records, all inside one database transaction that is
 * committed only when not cancelled. Progress reaches the UI thread as a KeyValue of message and
 * running count. onPostExecute retries, shows a retry dialog, or starts JsonContasReceberAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.bd.DBTipoPagamentoFormPag;
import br.com.dravotec.mobile2.bd.DBTipoPagamentoFunc;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.TipoPagamentoFormPag;
import br.com.dravotec.mobile2.beans.TipoPagamentoFunc;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonTipoPagamentoAPI extends AsyncTask<String, KeyValue, Boolean> {
    // page size of each request; a full page means more records may follow
    private static final int LIMIT = 1000;

    /**
     * Set by the Cancel button on the UI thread. It is checked before every page and every record,
     * and it blocks both the commit and the next step.
     */
    private boolean isCancel = false;

    private Context context;
    /**
     * Automatic retries already made; the first constructor leaves it at its default of zero.
     */
    private int tentativa;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonTipoPagamentoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    public JsonTipoPagamentoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    /**
     * Shown when automatic retries are used up. Tentar Novamente starts a task with the current
     * count, so a further failure shows this dialog again with no automatic retry.
     */
    public void mensagem() {
        Runnable ok = () -> new JsonTipoPagamentoAPI(context, sincronizacaoTotal, runnable, tentativa);
        Runnable novo = () -> {
        };
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Tipos de Pagamento.", ok, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage(".Atualizando Tipos de Pagamento");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        BancoDeDados.beginTransaction();

        // The delete belongs to the transaction, so it is undone whenever the run ends without
        // setTransactionSuccessful.
        DBTipoPagamento.apagar();
        DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();

        try {
            // i counts the records written in this phase across all pages and drives the bar.
            // offSet is the first record of the next page, and total adds up the page sizes for
            // the bar's maximum.
            boolean hasMore = true;
            int i = 0;
            int offSet = 0;
            int total = 0;
            // Cancel is checked per page and per record. Leaving early rolls back the records
            // written so far.
            while (hasMore && !isCancel) {
                // Published before each request, so the dialog reads Buscando... while waiting,
                // with the bar held at the count reached so far.
                publishProgress(new KeyValue("Buscando...", i + ""));
                TJSONObject json = new TJSONObject();
                // limit is sent as a string and offset as a number. The user and server address
                // are read again for every page.
                json.addPairs("limit", LIMIT + "");
                json.addPairs("offset", offSet);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String text = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/tipos-pagamento", json);
                // A reply that is not valid JSON, or not an array, throws here in Gson. The catch
                // below then fails the run.
                JsonArray array = JsonParser.parseString(text).getAsJsonArray();
                JsonObject jsonObject;
                TipoPagamento tipoPagamento;
                // Paging stops after the first short page. 2500 records arrive as 1000, 1000 and
                // 500; exactly 2000 needs a third request that returns an empty array.
                hasMore = array.size() == LIMIT;
                offSet += LIMIT;
                total += array.size();
                // The maximum grows page by page (1000, then 2000, then 2500 in that example), so
                // the bar fills at the end of each page before the next request raises it.
                mProgressDialog.setMax(total);
                for (int j = 0; j < array.size() && !isCancel; j++) {
                    i++;
                    publishProgress(new KeyValue("Atualizando Tipos de Pagamentos...", i + ""));

                    jsonObject = array.get(j).getAsJsonObject();
                    tipoPagamento = new TipoPagamento(jsonObject);

                    dbTipoPagamento.gravarTipoPagamento(tipoPagamento);
                }
            }

            // Reset so the second phase pages and counts from zero; the third phase does the same.
            hasMore = true;
            i = 0;
            offSet = 0;
            total = 0;
            while (hasMore && !isCancel) {
                publishProgress(new KeyValue("Buscando...", i + ""));
                TJSONObject json = new TJSONObject();
                json.addPairs("limit", LIMIT + "");
                json.addPairs("offset", offSet);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String text = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/tipo-pag-form-pag", json);
                JsonArray array = JsonParser.parseString(text).getAsJsonArray();
                JsonObject jsonObject;
                TipoPagamentoFormPag tipoPagamentoFormPag;
                hasMore = array.size() == LIMIT;
                offSet += LIMIT;
                total += array.size();
                mProgressDialog.setMax(total);
                for (int j = 0; j < array.size() && !isCancel; j++) {
                    i++;
                    publishProgress(new KeyValue("Atualizando TipoPag FormPag...", i + ""));

                    jsonObject = array.get(j).getAsJsonObject();
                    tipoPagamentoFormPag = new TipoPagamentoFormPag(jsonObject);

                    DBTipoPagamentoFormPag.gravar(tipoPagamentoFormPag);
                }
            }

            hasMore = true;
            i = 0;
            offSet = 0;
            total = 0;
            while (hasMore && !isCancel) {
                publishProgress(new KeyValue("Buscando...", i + ""));
                TJSONObject json = new TJSONObject();
                json.addPairs("limit", LIMIT + "");
                json.addPairs("offset", offSet);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String text = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/tipo-pag-cod-func", json);
                JsonArray array = JsonParser.parseString(text).getAsJsonArray();
                JsonObject jsonObject;
                TipoPagamentoFunc tipoPagamentoFunc;
                hasMore = array.size() == LIMIT;
                offSet += LIMIT;
                total += array.size();
                mProgressDialog.setMax(total);
                for (int j = 0; j < array.size() && !isCancel; j++) {
                    i++;
                    publishProgress(new KeyValue("Atualizando TipoPag Func...", i + ""));

                    jsonObject = array.get(j).getAsJsonObject();
                    tipoPagamentoFunc = new TipoPagamentoFunc(jsonObject);

                    DBTipoPagamentoFunc.gravar(tipoPagamentoFunc);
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
        // Every step message gets a leading dot. A count that does not parse as an int sets the
        // progress to 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result) {
            // Counts 0, 1 and 2 each lead to a retry, so up to four runs fail before the dialog
            // appears. Each new task starts with its own cancel flag cleared.
            if (tentativa < 3) {
                tentativa++;
                new JsonTipoPagamentoAPI(context, sincronizacaoTotal, runnable, tentativa);
                return;
            }
        }

        if (!result) {
            mensagem();
        } else {
            // A cancelled run returns true, so this is what stops the chain silently.
            if (!isCancel) {
                new JsonContasReceberAPI(context, sincronizacaoTotal, runnable);
            }
        }
    }
}
