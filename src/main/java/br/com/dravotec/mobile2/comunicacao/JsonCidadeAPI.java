/*
 * Downloads the city list from the server's REST endpoint in pages of 1000 and saves each city in
 * the local database inside one transaction, behind a horizontal progress dialog the user can
 * cancel. Creating the object starts the task. A successful run starts the next step by
 * constructing JsonBloqVendAPI, and a failed run retries from where it stopped. The paging
 * counters live in fields so that a retry, which is a new instance, can take them over and resume
 * instead of starting again.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCidadeAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's Cancelar button on the UI thread and read by the background loops, which
     * stop after the current request or row. A cancelled run reports success but starts neither a
     * retry nor the next step.
     */
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    /**
     * Number of automatic retries already made; mensagem asks the user only once this has reached
     * 3.
     */
    private int nrTentativas;
    private int qtdPorPagina = 1000;
    /**
     * 1-based number of the row being saved, published as progress. It starts at 1 and grows with
     * offset, so after 1000 saved rows it is 1001.
     */
    private int qtdAtual = 1;
    /**
     * Number of rows saved so far, also sent as the request offset. It moves per row, not per
     * page, so a retry after a failure mid-page asks again from the first unsaved row.
     */
    private int offset = 0;

    public JsonCidadeAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.nrTentativas = 0;
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // The constructor starts the task itself, so it must run on the UI thread and each
        // instance runs only once; retries build a new instance.
        execute();
    }

    /**
     * Used by retries to hand over the paging position and the retry count.
     */
    private JsonCidadeAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int contador) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.qtdPorPagina = qtdPorPagina;
        this.qtdAtual = qtdAtual;
        this.offset = offset;
        this.nrTentativas = contador;
        execute();
    }

    public void mensagem() {
        // Failures with counts 0, 1 and 2 retry at once with the count plus one, so four attempts
        // run in a row before the user sees the alert. Tentar Novamente then resumes from the same
        // offset with the count back at 0.
        if(this.nrTentativas < 3){
            new JsonCidadeAPI(this.context, this.sincronizacaoTotal, this.runnable, this.qtdPorPagina, this.qtdAtual, this.offset, this.nrTentativas + 1);
        }else {
            ValidacaoUtils.exibeAlertaConfirmacao(this.context, ".Falha ao sincronizar Cidades..", () -> new JsonCidadeAPI(this.context, this.sincronizacaoTotal, this.runnable, this.qtdPorPagina, this.qtdAtual, this.offset, 0), null, "Tentar Novamente", "Cancelar");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Cidades");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... voids) {

        BancoDeDados.beginTransaction();
        boolean createApplication = true;

        DBCidade dbCidade = new DBCidade();

        Cidade cidade;

        try {

            while (createApplication && !isCancel) {

                publishProgress(new KeyValue("Buscando...", qtdAtual + ""));

                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("limit", this.qtdPorPagina + "");
                jsonObject.addPairs("offset", this.offset);

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());

                String result = ValidacaoUtils.postJSONWebservice(this.context, url + "/api/sincronizacao-ws/cidades", jsonObject);

                JsonElement jsonTree = JsonParser.parseString(result);

                JsonArray jsonCidades = jsonTree.getAsJsonArray();

                // The loop goes on only while a page comes back full. 2500 cities give pages of
                // 1000, 1000 and 500 and stop after the third request; exactly 2000 cities need a
                // third request that returns an empty page and ends the loop.
                createApplication = jsonCidades.size() == this.qtdPorPagina;

                // The maximum grows page by page: 1000 after the first page, 2000 after the
                // second.
                mProgressDialog.setMax(this.offset + jsonCidades.size());

                for (int i = 0; i < jsonCidades.size() && !isCancel; i++) {

                    publishProgress(new KeyValue("Atualizando Cidades...", qtdAtual + ""));

                    JsonObject objCidade = jsonCidades.get(i).getAsJsonObject();

                    cidade = new Cidade(objCidade);

                    dbCidade.gravarCidade(cidade);

                    qtdAtual++;
                    offset++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block marks the transaction successful in every case, so rows saved
            // before an exception or a cancel are committed. That is what lets a retry continue
            // from offset rather than from zero.
            BancoDeDados.setTransactionSuccessful();
            BancoDeDados.endTransaction();
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        // Messages are shown with a leading dot; a value that does not parse sets the progress to
        // 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // A failed run goes to mensagem, a successful uncancelled run goes to the next step, and a
        // cancelled run ends the chain here.
        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonBloqVendAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
