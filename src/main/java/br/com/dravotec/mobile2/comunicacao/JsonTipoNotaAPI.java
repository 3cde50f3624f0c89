/*
 * Rebuilds the local invoice-type table from the web service, reading pages of 1000 through HTTP
 * POST. The whole refresh, from clearing the table to saving the last row, runs in one transaction
 * that is committed only when no cancel happened. Progress goes to the dialog as a KeyValue, with
 * the message as the key and the running count as text as the value. Building the object starts
 * the task at once. A successful run that was not cancelled starts JsonVendaCasadaAPI with the
 * same context, flag and callback, and a failure shows a retry prompt that starts a new instance.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBTipoNota;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.TipoNota;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonTipoNotaAPI extends AsyncTask<String, KeyValue, Boolean> {
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's cancel button. It ends the page loop and the row loop, blocks the commit
     * and blocks the next step.
     */
    private boolean isCancel = false;

    private Context context;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonTipoNotaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    public void mensagem(){
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar TipoNotas.", () -> new JsonTipoNotaAPI(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando TipoNotas");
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
        // Without the setting that lets sellers choose an invoice type, the table is not touched
        // and the chain carries on with a success result.
        if (!Global.getGlobal().getEmpresa().vendedorPodeEscolherTipoNota()) {
            return true;
        }

        BancoDeDados.beginTransaction();
        try {
            // Clearing inside the transaction means that a failed or cancelled refresh leaves the
            // old rows in place.
            DBTipoNota.limpar();

            boolean proximo = true;
            int totalAtualizados = 0;
            int offset = 0;
            int limit = 1000;
            int total = 0;

            // Both the cancel flag and a short page end the loop, and each page sends a request
            // that carries its offset.
            while (proximo && !isCancel) {
                publishProgress(new KeyValue("Buscando...", "" + totalAtualizados));
                TJSONObject jRequest = new TJSONObject();
                jRequest.addPairs("limit", limit + "");
                jRequest.addPairs("offset", offset);
                jRequest.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                JsonArray jListaTipoNota = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(this.context, urlSite + "/api/sincronizacao-ws/tipos-nota", jRequest)).getAsJsonArray();
                // A full page of 1000 means more may follow. For example, 1300 rows take two
                // requests, and the second returns 300.
                proximo = jListaTipoNota.size() == limit;
                offset += limit;
                total += jListaTipoNota.size();
                // The maximum is the number fetched so far, not a known overall total, so it rises
                // with each page.
                mProgressDialog.setMax(total);
                for (int i = 0; i < jListaTipoNota.size() && !isCancel; i++) {
                    totalAtualizados++;
                    publishProgress(new KeyValue("Atualizando TipoNotas...", "" + totalAtualizados));
                    JsonObject tipoNota = jListaTipoNota.get(i).getAsJsonObject();
                    DBTipoNota.gravar(new TipoNota(tipoNota));
                }
            }
            // A cancelled run is not committed, so the cleared table is rolled back.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, including a response that is not a JSON array, returns false. The
            // finally block then ends the transaction without commit.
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
        // If the count text cannot be parsed, the bar is set to 0.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(progress[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean sucesso)
    {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();

        if (!sucesso) {
            mensagem();
            // Returning stops the chain while the retry prompt waits for the user.
            return;
        }
        // Only a cancel can still stop JsonVendaCasadaAPI at this point, because failures have
        // already returned.
        if (!isCancel && sucesso) {
            new JsonVendaCasadaAPI(this.context, this.sincronizacaoTotal, this.runnable);
        }
    }
}
