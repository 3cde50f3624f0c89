/*
 * Fetches FunilVendas rows from the sync web service in pages of 1000 and rewrites the local table
 * inside one transaction, then hands over to JsonMetaAPI. The constructor starts the task, and
 * onPreExecute shows the progress dialog. doInBackground loops over pages and rows and publishes a
 * label and a running count, which onProgressUpdate shows in the dialog. onPostExecute offers a
 * retry on failure or starts the next step on success. The dialog's Cancelar button sets isCancel,
 * which both loops check.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFunilVendasAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;

    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;

    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    public JsonFunilVendasAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Each instance runs once from here; retries create new instances rather than re-executing
        // this one.
        execute();
    }

    public void mensagem() {
        Runnable n = () -> new JsonFunilVendasAPI(context, sincronizacaoTotal, runnable);
        // Each press of Tentar Novamente starts a complete new download, with no limit on how many
        // times the user can retry.
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar FunilVendas.", n, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando FunilVendas");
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
        // The feature check comes before the transaction, so a company without it keeps its
        // current rows and the chain continues to JsonMetaAPI.
        if (!Global.getGlobal().getEmpresa().canFunilVendas()) {
            return true;
        }
        BancoDeDados.beginTransaction();
        try {
            // The delete shares the transaction with the inserts, so the table is emptied only if
            // every page is stored and committed.
            DBFunilVendas.delete();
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
                String jsonString = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/funil-vendas", param);
                final JsonArray retorno = JsonParser.parseString(jsonString).getAsJsonArray();
                // A page smaller than limit is taken as the last one: 1200 rows come as 1000 then
                // 200, and the 200-row page stops the loop; exactly 1000 rows cost one more
                // request that returns an empty array.
                next = retorno.size() == limit;
                offset += limit;
                max += retorno.size();
                // The maximum tracks only the rows received so far, so it jumps up by one page at
                // a time.
                mProgressDialog.setMax(max);
                for (int j = 0; j < retorno.size() && !isCancel; j++) {
                    i++;
                    // i runs across pages, so after a first page of 1000 the second page continues
                    // the count at 1001.
                    this.publishProgress(new KeyValue("Atualizando Funil de Vendas...", i + ""));
                    final JsonObject object = retorno.get(j).getAsJsonObject();
                    final FunilVendas o = new FunilVendas(object);
                    DBFunilVendas.gravar(o);
                }

            }
            // Also reached after Cancelar, which leaves the transaction to roll back.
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
        // The value holds the running count as text; a value that does not parse becomes 0 through
        // parseIntDef.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (!result) {
            mensagem();
            return;
        }
        // After Cancelar the result is still true, but the chain stops here; only a committed run
        // starts JsonMetaAPI.
        if (!isCancel && result) {
            new JsonMetaAPI(context, sincronizacaoTotal, runnable);
        }
    }

}
