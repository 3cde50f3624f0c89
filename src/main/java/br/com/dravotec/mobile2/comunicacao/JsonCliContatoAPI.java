/*
 * Replaces the locally synced client contacts with the list from the server's REST endpoint,
 * fetched in pages of 500 and saved inside one transaction behind a cancellable progress dialog.
 * The delete and all inserts share that transaction, so only a complete run replaces the old
 * contacts. Creating the object starts the task. A failure offers a retry from scratch through
 * mensagem, and a complete run starts JsonRedePrecoAPI with the same context, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCliContatoAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonCliContatoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Execution begins inside the constructor, so create instances on the UI thread; each
        // retry is a new instance.
        execute();
    }

    public void mensagem() {
        Runnable tentarNovamente = new Runnable() {
            @Override
            public void run() {
                new JsonCliContatoAPI(context, sincronizacaoTotal, runnable);
            }
        };

        Runnable cancelar = new Runnable() {
            @Override
            public void run() {
            }
        };

        // Cancelar passes no action, so dismissing the alert ends the sync chain at this step.
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, ".Falha ao sincronizar CliContato.", tentarNovamente, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Contatos do Clientes");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... voids) {

        // Below webservice version 820 the step is skipped and reported as success, before any
        // transaction is opened.
        if (Global.getVersaoWebservice() < 820) return true;

        BancoDeDados.beginTransaction();

        try {

            // Runs first inside the transaction, so any later exception rolls the deletion back
            // together with the rows saved so far.
            DBCliContato.deletarContatosSincronizados();

            boolean createApplication = true;
            int offSet = 0;
            int ultimaPagina = 0;
            int QTD_POR_PAGINA = 500;
            int quantidade = 0;

            while (createApplication && !isCancel) {

                publishProgress(new KeyValue("Buscando...", quantidade + ""));

                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("limit", QTD_POR_PAGINA + "");
                jsonObject.addPairs("offset", offSet);

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());

                String result = ValidacaoUtils.postJSONWebservice(this.context, url + "/api/sincronizacao-ws/cli-contato", jsonObject);

                JsonElement jsonTree = JsonParser.parseString(result);

                JsonArray jsonCliContato = jsonTree.getAsJsonArray();
                // A page with fewer than 500 items, or none, is the last one. 1200 contacts give
                // pages of 500, 500 and 200 in three requests.
                createApplication = jsonCliContato.size() == QTD_POR_PAGINA;

                // The offset advances by a whole page rather than by saved rows. That is enough
                // because a partial run is never committed.
                offSet += QTD_POR_PAGINA;
                // Total received so far, used as the dialog maximum: 500, 1000, then 1200 in the
                // example above.
                ultimaPagina += jsonCliContato.size();

                mProgressDialog.setMax(ultimaPagina);

                for (int i = 0; i < jsonCliContato.size() && !isCancel; i++) {

                    // Counts saved rows across pages and drives the progress bar, so it never
                    // exceeds the maximum set above.
                    quantidade++;

                    publishProgress(new KeyValue("Atualizando Contatos dos Clientes...", quantidade + ""));

                    JsonObject objCliContato = jsonCliContato.get(i).getAsJsonObject();
                    DBCliContato.gravar(new CliContato(objCliContato));
                }
            }

            // Skipped after a cancel, so the delete and the rows written up to that point are
            // rolled back and the previous contacts stay.
            if (!isCancel) BancoDeDados.setTransactionSuccessful();

        } catch (Exception e) {
            // Any failure, such as a parse error or a reply that is not an array, returns false.
            // The finally block then ends the transaction without the mark, which rolls it back.
            e.printStackTrace();
            return false;
        } finally {
            BancoDeDados.endTransaction();
        }
        return true;
    }

    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        // Messages get a leading dot; a value that does not parse shows as 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // A failure shows the retry alert. A cancel returns true, but isCancel keeps the next step
        // from starting.
        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonRedePrecoAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
