/*
 * Pulls AgrupadorProd records in pages from the agrupador-prods REST endpoint, sending limit,
 * offset and the user's cod_func, and writes each record to the local table inside one transaction
 * while a progress dialog shows a running count. Creating an instance starts it. The page size,
 * count, offset and retry count are kept in fields and copied into a retry instance, so a failed
 * run picks up at the row it had reached. After three silent retries the user is asked whether to
 * try again; a successful, uncancelled run starts JsonAgrupProdAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupadorProd;
import br.com.dravotec.mobile2.beans.AgrupadorProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonAgrupadorProdAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;

    /**
     * Rows requested per call; a full page means there may be more to fetch.
     */
    private int qtdPorPagina = 2000;
    /**
     * Displayed progress value, starting at 1 and incremented after each stored row.
     */
    private int qtdAtual = 1;
    /**
     * Rows stored so far across pages and retries; it is both the next request offset and the test
     * for clearing the table.
     */
    private int offset = 0;
    /**
     * Retries already made without asking the user.
     */
    private int nrTentativas = 0;

    public JsonAgrupadorProdAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Retry-only constructor carrying over paging state, so the next attempt continues at the
     * saved offset rather than at zero.
     */
    private JsonAgrupadorProdAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        this.qtdPorPagina = qtdPorPagina;
        this.qtdAtual = qtdAtual;
        this.offset = offset;
        this.nrTentativas = nrTentativas;

        execute();
    }

    public void mensagem() {
        // Attempts with counts 0 to 2 restart on their own; the fourth failure in a row shows the
        // alert, whose retry starts again at count 0 with the same offset.
        if (this.nrTentativas < 3) {
            new JsonAgrupadorProdAPI(
                    context,
                    sincronizacaoTotal,
                    runnable,
                    this.qtdPorPagina,
                    this.qtdAtual,
                    this.offset,
                    this.nrTentativas + 1
            );
        } else {
            ValidacaoUtils.exibeAlertaConfirmacao(
                    context,
                    ".Falha ao sincronizar AgrupadorProd.",
                    () -> new JsonAgrupadorProdAPI(
                            context,
                            sincronizacaoTotal,
                            runnable,
                            this.qtdPorPagina,
                            this.qtdAtual,
                            this.offset,
                            0
                    ),
                    null,
                    "Tentar Novamente",
                    "Cancelar"
            );
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Agrupador de Produtos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        BancoDeDados.beginTransaction();

        DBAgrupadorProd dbAgrupProd = new DBAgrupadorProd();
        try {

            // The table is cleared only when no row has been stored yet, so resumed runs keep
            // earlier pages.
            if (this.offset == 0)
                dbAgrupProd.apagarAgrupadorProd();

            boolean precisaPaginar = true;
            while (precisaPaginar && !isCancel) {

                publishProgress(new KeyValue("Buscando...", qtdAtual + ""));

                TJSONObject json = new TJSONObject();
                json.addPairs("limit", qtdPorPagina + "");
                json.addPairs("offset", this.offset);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/agrupador-prods", json);

                JsonArray agrupProds = JsonParser.parseString(response).getAsJsonArray();
                // For example, a page of 2000 rows continues at offset 2000, while 1200 rows end
                // the loop; an empty page also ends it.
                precisaPaginar = agrupProds.size() == qtdPorPagina;
                // Uses the offset before this page's rows are counted, so after one full page a
                // 1200-row page gives a max of 3200.
                mProgressDialog.setMax((offset + agrupProds.size()));
                for (int i = 0; i < agrupProds.size(); i++) {

                    if (isCancel) {
                        // Leaving the row loop makes the while condition fail on isCancel, so the
                        // method returns true without fetching another page.
                        break;
                    }

                    publishProgress(new KeyValue("Atualizando Agrupadores de produtos...", qtdAtual + ""));

                    JsonObject jsonObject = agrupProds.get(i).getAsJsonObject();
                    AgrupadorProd agru = new AgrupadorProd(jsonObject);
                    DBAgrupadorProd.gravarAgrupadorProd(agru);

                    qtdAtual++;
                    // Moving the offset per row lets a mid-page failure resume at the first row
                    // not yet written.
                    offset++;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            BancoDeDados.setTransactionSuccessful();
            BancoDeDados.endTransaction();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);

        mProgressDialog.setMessage("." + values[0].key);
        // A value that does not parse as a number shows as 0.
        int nr = ValidacaoUtils.parseIntDef(values[0].value, 0);
        mProgressDialog.setProgress(nr);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();
        // A cancel normally returns true, so this path follows an exception and leads to a silent
        // retry or the alert.
        if (!result)
            mensagem();

        // Chaining needs both success and no cancel.
        if (!isCancel && result)
            new JsonAgrupProdAPI(context, sincronizacaoTotal, runnable);
    }

}
