/*
 * Downloads network price records from the web service a page at a time and writes them to the
 * local table inside a single database transaction, behind a horizontal progress dialog with a
 * cancel button. Creating an instance starts the task at once. onPreExecute builds the dialog,
 * doInBackground requests and stores pages until a short page arrives, and onPostExecute either
 * goes to mensagem for a retry or starts JsonVenTabAPI with the same flag and callback, continuing
 * the sync chain. Page size, running count, offset and retry count are fields, so a retry instance
 * is handed the offset already reached.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBRedePreco;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RedePreco;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonRedePrecoAPI extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    /**
     * Sent as the limit; a response with fewer rows than this ends the paging loop.
     */
    private int qtdPorPagina = 2000;
    /**
     * Published as dialog progress; it starts at 1 and rises with offset, so on a fresh run it
     * stays one above the number of rows written.
     */
    private int qtdAtual = 1;
    /**
     * Rows written so far and the offset sent to the server; zero marks a fresh start, which
     * clears the table first.
     */
    private int offset = 0;
    /**
     * Count of automatic retries already made, read by mensagem.
     */
    private int nrTentativas = 0;

    public JsonRedePrecoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // An AsyncTask instance runs only once, so every retry builds a new object, and callers
        // only need to construct it.
        execute();
    }

    /**
     * Used only by mensagem, to carry the paging state and retry count into the new task.
     */
    private JsonRedePrecoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.qtdPorPagina = qtdPorPagina;
        this.qtdAtual = qtdAtual;
        this.offset = offset;
        this.nrTentativas = nrTentativas;
        execute();
    }

    /**
     * Retries on its own while nrTentativas is 0, 1 or 2, passing 1, 2 and 3 on; a failure with 3
     * shows a confirmation instead. There "Tentar Novamente" restarts with the count back at 0,
     * giving three more automatic tries, and "Cancelar" runs nothing.
     */
    public void mensagem() {
        if (nrTentativas < 3) {
            new JsonRedePrecoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, nrTentativas + 1);
        } else {
            ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar produtos das redes.", () -> new JsonRedePrecoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, 0), null,
                    "Tentar Novamente", "Cancelar");
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando produtos das redes.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // The flag is checked between records and between pages, so a request already in progress
        // still finishes. setCancelable(false) means the back key does not close the dialog.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // When the company does not use network prices nothing is fetched and the task returns
        // true, so the chain still moves on.
        if (Global.getGlobal().getEmpresa().redePreco()) {
            BancoDeDados.beginTransaction();
            try {
                DBRedePreco dbRedePreco = new DBRedePreco();
                // Only a fresh run clears the table; a retry passed a nonzero offset keeps the
                // rows already written.
                if(offset == 0) dbRedePreco.apagarRedePreco();

                boolean continuar = true;
                while (continuar && !isCancel) {
                    publishProgress(qtdAtual);

                    TJSONObject params = new TJSONObject();
                    params.addPairs("limit", qtdPorPagina + "");
                    params.addPairs("offset", offset);
                    // The same COD_FUNC value is sent as both cod_ven and cod_func.
                    params.addPairs("cod_ven", Global.getGlobal().getUsuario().getCOD_FUNC());
                    params.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                    String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                    String urlPedido = urlSite + "/api/sincronizacao-ws/rede-preco";
                    String json = ValidacaoUtils.postJSONWebservice(context, urlPedido, params);
                    JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();

                    // A full page may have more behind it. With 2000 rows the loop asks again at
                    // offset 2000; with 1500 it stops. When the total is an exact multiple, the
                    // last request returns 0 rows and ends the loop.
                    continuar = qtdPorPagina == jsonArray.size();

                    // The maximum grows by one page at a time: while the second full page is
                    // processed it is 4000.
                    mProgressDialog.setMax(offset + jsonArray.size());
                    for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                        publishProgress(qtdAtual);
                        JsonObject json2 = jsonArray.get(i).getAsJsonObject();
                        RedePreco redePreco = new RedePreco(json2);
                        dbRedePreco.gravarRedePreco(redePreco);
                        qtdAtual++;
                        offset++;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a response that is not a JSON array, makes the task
                // return false, which leads to mensagem.
                e.printStackTrace();
                return false;
            } finally {
                BancoDeDados.setTransactionSuccessful();
                BancoDeDados.endTransaction();
            }
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();
        if (!result) {
            mensagem();
        }

        // A cancelled run ends the chain here without starting the next step.
        if (!isCancel && result) {
            new JsonVenTabAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
