/*
 * Pulls FunilVendasEtapa rows from the sync web service in pages of 1000, rewrites the local table
 * in one transaction, and then starts JsonFunilVendasMtPerdaAPI. The constructor executes the
 * task, and onPreExecute opens a horizontal progress dialog. doInBackground publishes a label and
 * a running count for each page and row, and onProgressUpdate shows them. onPostExecute either
 * offers a retry or moves on. The dialog's Cancelar button sets isCancel, which ends both loops
 * and prevents the commit and the next step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendasEtapa;
import br.com.dravotec.mobile2.beans.FunilVendasEtapa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFunilVendasEtapaAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;

    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;

    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    public JsonFunilVendasEtapaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Construction starts the download, so each instance runs exactly once.
        execute();
    }

    public void mensagem() {
        // Every failure comes straight to this dialog, with no automatic retries; Tentar Novamente
        // repeats the full download.
        Runnable n = () -> new JsonFunilVendasEtapaAPI(context, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar FunilVendasEtapa.", n, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando FunilVendasEtapa");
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
        // If the company lacks the feature, the method returns true before any delete, so existing
        // stages are kept and JsonFunilVendasMtPerdaAPI still runs.
        if (!Global.getGlobal().getEmpresa().canFunilVendas()) {
            return true;
        }
        BancoDeDados.beginTransaction();
        try {
            // The delete is part of the same transaction as the inserts, so old stages disappear
            // only on a full commit.
            DBFunilVendasEtapa.delete();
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
                String jsonString = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/funil-vendas-etapa", param);
                final JsonArray retorno = JsonParser.parseString(jsonString).getAsJsonArray();
                // A short page marks the end: 3000 rows take pages of 1000, 1000 and 1000 and then
                // one empty page, whose size 0 sets next to false.
                next = retorno.size() == limit;
                offset += limit;
                max += retorno.size();
                // Because max adds one page at a time, the bar's maximum is only what has been
                // received so far.
                mProgressDialog.setMax(max);
                for (int j = 0; j < retorno.size() && !isCancel; j++) {
                    // The row counter runs across pages, so progress keeps climbing instead of
                    // restarting with each page.
                    i++;
                    this.publishProgress(new KeyValue("Atualizando Funil de Vendas Etapa...", i + ""));
                    final JsonObject object = retorno.get(j).getAsJsonObject();
                    final FunilVendasEtapa o = new FunilVendasEtapa(object);
                    DBFunilVendasEtapa.gravar(o);
                }

            }
            // Cancelar skips this commit, so the rollback keeps the old stages.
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
        // The label gets the same leading dot as the dialog's other messages, and a count that
        // does not parse is shown as 0.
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
        // Only a run that was not cancelled and that committed goes on to
        // JsonFunilVendasMtPerdaAPI.
        if (!isCancel && result) {
            new JsonFunilVendasMtPerdaAPI(context, sincronizacaoTotal, runnable);
        }
    }

}
