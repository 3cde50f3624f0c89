/*
 * Downloads the supplier list from the server's sync web service in pages of 1000 and rewrites the
 * local supplier table inside one database transaction, while a horizontal progress dialog shows
 * the running count. Creating an instance starts it. The constructor calls execute, onPreExecute
 * shows the dialog, and doInBackground pages and stores the rows. onPostExecute then starts
 * JsonFornCidAPI, retries automatically, or asks the user. The Cancelar button sets isCancel on
 * the UI thread, and the background loops check it before each page and each row.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFornecedorAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;

    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;

    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;
    /**
     * Number of automatic retries already made; onPostExecute retries only while it is below 3 and
     * hands the incremented value to the new instance.
     */
    private int tentativa;

    public JsonFornecedorAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Starting from the constructor means each new object runs exactly once; AsyncTask expects
        // execute on the UI thread and allows it only once per instance.
        execute();
    }

    public void mensagem() {
        Runnable n = new Runnable() {
            @Override
            public void run() {
                new JsonFornecedorAPI(context, sincronizacaoTotal, runnable, tentativa);
            }
        };
        Runnable n2 = new Runnable() {
            @Override
            public void run() {
            }
        };
        // The retry runnable builds a fresh task with the current tentativa, which is at least 3
        // whenever this dialog appears, so a further failure comes straight back here with no
        // silent retries.
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Fornecedores.", n, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Fornecedores");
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
    protected Boolean doInBackground(String... params) {
        BancoDeDados.beginTransaction();
        try {
            final DBFornecedor db = new DBFornecedor();
            // The old rows are deleted inside the same transaction as the inserts, so they are
            // gone only if the whole download commits.
            db.apagarFornecedores();
            int i = 0;
            int max = 0;
            int limit = 1000;
            int offset = 0;
            boolean next = true;
            while (next && !isCancel) {
                this.publishProgress(new KeyValue("Buscando...", i + ""));
                TJSONObject param = new TJSONObject();
                param.addPairs("limit", limit + "");
                param.addPairs("offset", offset);
                param.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String jsonString = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/fornecedores", param);
                final JsonArray retorno = JsonParser.parseString(jsonString).getAsJsonArray();
                // A short page ends paging: 2500 suppliers arrive as 1000, 1000 and 500, and the
                // third page sets next to false; with exactly 2000, one extra request returns an
                // empty array before the loop stops.
                next = retorno.size() == limit;
                offset += limit;
                // max grows page by page, so the bar's maximum covers only the rows received so
                // far, not the final total.
                max += retorno.size();
                mProgressDialog.setMax(max);
                for (int j = 0; j < retorno.size() && !isCancel; j++) {
                    i++;
                    // i counts rows across all pages, so the bar keeps rising from page to page
                    // instead of restarting at zero.
                    this.publishProgress(new KeyValue("Atualizando Fornecedores...", i + ""));
                    final JsonObject object = retorno.get(j).getAsJsonObject();
                    db.gravarFornecedor(new Fornecedor(object));
                }
            }
            // Skipped after Cancelar, so endTransaction rolls back and the previous suppliers stay.
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
        } catch (final Exception e) {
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
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // Starting from tentativa 0, a task that keeps failing runs again with 1, 2 and 3, and
        // only the fourth failure reaches mensagem.
        if (!result && tentativa < 3) {
            tentativa++;
            new JsonFornecedorAPI(context, sincronizacaoTotal, runnable, tentativa);
        } else if (!result) {
            mensagem();
        }

        // A cancelled run returns true but stops the chain here; only a committed sync moves on to
        // JsonFornCidAPI with the same flag and callback.
        if (!isCancel && result) {
            new JsonFornCidAPI(context, sincronizacaoTotal, runnable);
        }
    }

}
