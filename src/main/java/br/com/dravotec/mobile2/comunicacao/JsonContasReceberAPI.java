/*
 * Downloads the sales rep's accounts receivable from the web service in pages of 1000 and rewrites
 * the local table inside one database transaction, while a horizontal progress dialog with a
 * cancel button is shown. Building an instance starts the task at once. A failed run starts a new
 * task with a higher attempt count until the count reaches three, and after that asks the user
 * whether to retry. A successful, uncancelled run passes the same context, flag and callback on to
 * JsonAgendaVendedorAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonContasReceberAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private int tentativa;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    private ProgressDialog mProgressDialog;

    /**
     * Set by the dialog's Cancelar button and checked by both loops in doInBackground; once true,
     * no more pages or rows are processed and the transaction is not marked successful.
     */
    private boolean isCancel = false;

    /**
     * Starts the task immediately, so it has to be built on the UI thread as AsyncTask requires;
     * tentativa keeps its field default of zero, so this run counts as the first attempt.
     */
    public JsonContasReceberAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        this.execute();
    }


    public JsonContasReceberAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        this.execute();
    }

    //*************************  Retentativa ******************************************
    public void mensagem() {
        java.lang.Runnable reexecutar = new java.lang.Runnable() {
            @Override
            public void run() {
                new JsonContasReceberAPI(context, sincronizacaoTotal, runnable, tentativa);
            }
        };

        java.lang.Runnable continuar = new java.lang.Runnable() {
            @Override
            public void run() {
                //nothing
            }
        };

        br.com.dravotec.mobile2.validacoes.ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Contas a Receber.", reexecutar, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Contas a Receber");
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

    protected Boolean doInBackground(String... strings) {

        // The deletes and all inserts share this transaction, so they commit together or not at
        // all.
        BancoDeDados.beginTransaction();

        try {
            DBContasReceber contasReceber = new DBContasReceber();
            DBMovCarga movCarga = new DBMovCarga();

            // The old rows are removed before the first page is requested; being inside the
            // transaction, the removal is undone if the run fails.
            contasReceber.apagarContasaReceber("", "", "", "");
            movCarga.deletarMovContRc("", "");

            int registrosParcial = 0;

            boolean temReg = true;

            int limite = 1000;
            int offset = 0;
            int total = 0;


            // Paging example: with 2500 records on the server the requests use offsets 0, 1000 and
            // 2000 and get 1000, 1000 and 500 rows, and the short last page ends the loop; with
            // exactly 2000, a third request returns an empty page and then the loop stops.
            while (temReg && !isCancel) {

                publishProgress(new KeyValue("Buscando...", registrosParcial + ""));

                TJSONObject params = new TJSONObject();

                params.addPairs("limit", limite + "");
                params.addPairs("offset", offset);
                params.addPairs("cod_ven", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/contas-receber", params);

                JsonElement jsonElement = JsonParser.parseString(response);
                JsonArray jsonArray = jsonElement.getAsJsonArray();

                temReg = (jsonArray.size() == limite);

                offset += limite;
                total += jsonArray.size();

                // The maximum grows with each page, so the bar is scaled to what has been fetched
                // so far, not to the server's total.
                mProgressDialog.setMax(total);

                for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                    registrosParcial++;

                    publishProgress(new KeyValue("Atualizando Contas a Receber...", "" + registrosParcial));

                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                    ContasReceber cr = new ContasReceber(jsonObject);
                    contasReceber.gravarContasReceber(cr);
                }
            }

            // This is also reached after a cancel, but a cancelled run is not committed, so the
            // deletes roll back and the previous rows stay.
            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();

            return false;

        } finally {
            BancoDeDados.endTransaction();
        }

        // A cancelled run also returns true, so onPostExecute neither retries nor shows the
        // failure prompt.
        return true;
    }


    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);

        mProgressDialog.setMessage("." + values[0].key);
        // The count arrives as a string inside KeyValue; a value that does not parse shows as 0.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();

        // Attempts start at 0 and each failure starts a new task one higher, so up to four runs
        // happen before the prompt appears.
        if (!result && tentativa < 3) {
            tentativa++;
            this.tentativa = tentativa;
            new JsonContasReceberAPI(context, sincronizacaoTotal, runnable, tentativa);
        } else if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonAgendaVendedorAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
