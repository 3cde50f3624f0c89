/*
 * Fetches product subgroups from the web service in pages of 1000 by HTTP POST and saves them to
 * the local database inside one transaction, while a progress dialog shows each phase. Building
 * the object starts the task at once, so it has to be created on the UI thread. Progress is sent
 * as a KeyValue: the key is the dialog message and the value is the running count as text. When
 * the run succeeds and was not cancelled, it passes the same context, flag and callback to
 * JsonGrupoClientesAPI with 0 as its last argument. On failure it shows a retry prompt.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonSubgrupoAPI extends AsyncTask<String, KeyValue, Boolean> {
    private ProgressDialog mProgressDialog;
    /**
     * Set from the dialog's cancel button. It is checked before each page and each row, and
     * afterwards it blocks the next step in the chain.
     */
    private boolean isCancel = false;

    private Context context;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonSubgrupoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    /**
     * Retry builds a new task with the same arguments, and that task starts at once.
     */
    public void mensagem(){
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, ".Falha ao sincronizar Subgrupos.", () -> new JsonSubgrupoAPI(this.context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Subgrupos");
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
    protected Boolean doInBackground(String... params) {
        // Other companies skip the download and report success, so the chain still goes on.
        if (!Empresa.isARMAZEMDOSCOSMETICOS()) {
            return true;
        }
        BancoDeDados.beginTransaction();
        DBSubgrupo dbSubgrupo = new DBSubgrupo();
        try {
            boolean proximo = true;
            int totalAtualizados = 0;
            int offset = 0;
            // A page shorter than this size is taken as the last one.
            int limit = 1000;
            int total = 0;

            while (proximo && !isCancel) {
                publishProgress(new KeyValue("Buscando...", "" + totalAtualizados));
                TJSONObject jRequest = new TJSONObject();
                jRequest.addPairs("limit", limit + "");
                jRequest.addPairs("offset", offset);
                // Each request sends the page size as text, the offset as a number and the
                // logged-in user's code.
                jRequest.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                // A response that is not a JSON array makes getAsJsonArray throw. The catch below
                // then rolls back the whole transaction and returns false.
                JsonArray jListaSubgrupos = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(this.context, urlSite + "/api/sincronizacao-ws/subgrupos", jRequest)).getAsJsonArray();
                // With 2500 rows the pages hold 1000, 1000 and 500, and the third ends the loop.
                // With exactly 2000 rows a third request comes back empty before the loop stops.
                proximo = jListaSubgrupos.size() == limit;
                offset += limit;
                total += jListaSubgrupos.size();
                // The maximum grows one page at a time, so after page one the bar reads out of
                // 1000 and after page two out of 2000.
                mProgressDialog.setMax(total);
                for (int i = 0; i < jListaSubgrupos.size() && !isCancel; i++) {
                    totalAtualizados++;
                    publishProgress(new KeyValue("Atualizando Subgrupos...", "" + totalAtualizados));
                    JsonObject subgrupo = jListaSubgrupos.get(i).getAsJsonObject();
                    dbSubgrupo.gravarSubgrupo(new SubgrupoProduto(subgrupo));
                }
            }

            // A cancel is not checked here, so the rows saved before the cancel are committed.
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
    protected void onProgressUpdate(KeyValue... progress) {
        super.onProgressUpdate(progress);
        mProgressDialog.setMessage("." + progress[0].key);
        // parseIntDef falls back to 0 when the value cannot be parsed.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(progress[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean sucesso)
    {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();

        if (!sucesso) {
            mensagem();
        }
        // The retry prompt and the next step never both run, because the next step needs success
        // and a run that was not cancelled.
        if (!isCancel && sucesso) {
            new JsonGrupoClientesAPI(this.context, this.sincronizacaoTotal, this.runnable,0);
        }
    }
}
