/*
 * Pulls AgrupProd records page by page from the agrup-prods REST endpoint, posting limit, offset
 * and the user's cod_func, and stores each record in the local table inside one transaction while
 * a progress dialog shows the running count. Creating an instance starts it. Page size, running
 * count, offset and retry count live in fields so that a retry instance continues from where a
 * failed run stopped instead of starting over. A failure is retried automatically up to three
 * times and then handed to the user through an alert; a successful, uncancelled run starts the
 * product API sync.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonAgrupProdAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;

    /**
     * A page that comes back with exactly this many rows means another request is needed.
     */
    private int qtdPorPagina = 2000;
    /**
     * One-based count shown on the bar; it is published before being incremented, so the first
     * stored row displays as 1.
     */
    private int qtdAtual = 1;
    /**
     * Rows already stored; sent as the request offset and advanced once per stored row.
     */
    private int offset = 0;
    /**
     * Silent retries made so far; mensagem switches to the alert once this reaches 3.
     */
    private int nrTentativas = 0;

    public JsonAgrupProdAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    /**
     * Used by retries to carry the paging state over, so a failed run resumes at the saved offset.
     */
    private JsonAgrupProdAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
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
        // Counts 0, 1 and 2 retry silently, so a sync is attempted up to four times before the
        // alert; the alert's retry resets the count to 0 but keeps the offset.
        if (this.nrTentativas < 3) {
            new JsonAgrupProdAPI(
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
                    ".Falha ao sincronizar AgrupProd.",
                    () -> new JsonAgrupProdAPI(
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
        mProgressDialog.setMessage(".Atualizando Agrup de Produtos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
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

            // Only a run starting from the first row clears the table, so a resumed retry appends
            // after the rows already stored.
            if (this.offset == 0)
                DBAgrupProd.apagarAgrupProd();

            boolean precisaPaginar = true;
            while (precisaPaginar && !isCancel) {

                publishProgress(new KeyValue("Buscando...", qtdAtual + ""));

                TJSONObject json = new TJSONObject();
                json.addPairs("limit", qtdPorPagina + "");
                json.addPairs("offset", this.offset);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/agrup-prods", json);

                JsonArray agrupProds = JsonParser.parseString(response).getAsJsonArray();
                // With a page size of 2000: 2000 rows returned means request again at offset 2000,
                // 350 rows end the loop, and a total of exactly 4000 takes a third request that
                // returns 0 rows and stops.
                precisaPaginar = agrupProds.size() == qtdPorPagina;
                // Computed before offset advances, so in the example above the second page sets
                // the max to 2000 + 350 = 2350.
                mProgressDialog.setMax((offset +agrupProds.size()));
                for (int i = 0; i < agrupProds.size(); i++) {

                    if (isCancel) {
                        // Break only leaves the row loop; the while condition then sees isCancel,
                        // and the method returns true.
                        break;
                    }

                    publishProgress(new KeyValue("Atualizando Agrup Prods...", qtdAtual + ""));

                    JsonObject jsonObject = agrupProds.get(i).getAsJsonObject();
                    AgrupProd agru = new AgrupProd(jsonObject);
                    DBAgrupProd.gravarAgrupProd(agru);

                    qtdAtual++;
                    // Advanced per row, so a failure in the middle of a page makes the retry ask
                    // for the first row not yet stored.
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
        // The count travels as text inside the KeyValue and falls back to 0 if it does not parse.
        int nr = ValidacaoUtils.parseIntDef(values[0].value, 0);
        mProgressDialog.setProgress(nr);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // A cancel normally ends with true, so this retry path is reached through an exception.
        if (!result)
            mensagem();

        // The next sync starts only when the run succeeded and the user did not cancel.
        if (!isCancel && result)
            new JsonProdutoAPI(context, sincronizacaoTotal, runnable);
    }

}
