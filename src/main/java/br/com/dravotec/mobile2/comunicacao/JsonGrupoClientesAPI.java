/*
 * Downloads customer groups from the site's sync endpoint in pages of 1000 and stores them locally
 * in one database transaction, behind a progress dialog with a cancel button. The constructor
 * starts the task. doInBackground pages through the endpoint and writes the groups, and
 * onPostExecute then retries, shows a retry alert or starts JsonRegiaoAPI. The attempt counter and
 * the cancel flag are shared between the UI-thread callbacks and the background loop.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBGrupoClientes;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonGrupoClientesAPI extends AsyncTask<String, KeyValue, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    private SGIRunnable<String> runnable;
    /**
     * Attempt counter. onPostExecute increments it and retries while it is below 3, so a run
     * starting at 0 makes up to four attempts (0, 1, 2, 3) before the alert appears.
     */
    private int tentativa;
    private boolean sincronizacaoTotal;
    /**
     * Set by the dialog's Cancelar button on the UI thread and read by both loops in
     * doInBackground.
     */
    private boolean isCancel = false;

    public JsonGrupoClientesAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {
        Runnable run1 = new Runnable() {
            @Override
            public void run() {

                // Reuses tentativa, which is already 3 when the alert shows, so a failed manual
                // retry goes straight back to the alert without automatic retries.
                new JsonGrupoClientesAPI(context, sincronizacaoTotal, runnable,tentativa);
            }
        };

        new Runnable() {
            @Override
            public void run() {

            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Grupos de Clientes.", run1, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Grupo De Clientes");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only raises the flag. The run still reaches setTransactionSuccessful and keeps
                // the groups already written, and onPostExecute then skips the next step.
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        boolean existeNaAPI = true;
        int offset = 0;
        int limit = 1000;
        int progress_bar = 0;
        int countTotal = 0;

        // One transaction spans every page. An exception skips setTransactionSuccessful before
        // endTransaction runs in finally.
        BancoDeDados.beginTransaction();

        DBGrupoClientes dbclientes = new DBGrupoClientes();

        try {

            while (existeNaAPI && !isCancel) {

                publishProgress(new KeyValue("Buscando...", "" + progress_bar));

                TJSONObject parametrosURL = new TJSONObject();

                parametrosURL.addPairs("limit", "" + limit + "");
                parametrosURL.addPairs("offset", offset);
                parametrosURL.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());

                // A response that is not a JSON array makes getAsJsonArray throw; the catch below
                // turns that into a false result.
                String jsonClientes = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/grupos-clientes", parametrosURL);
                JsonArray jArray = JsonParser.parseString(jsonClientes).getAsJsonArray();

                // a full page means there may be more records to fetch
                existeNaAPI = (jArray.size() == limit);
                // Example: 2500 groups arrive as pages of 1000, 1000 and 500, and the 500-record
                // page ends the loop. With exactly 2000 groups, a third request returns 0 records
                // and ends it.
                offset+= limit;

                countTotal += jArray.size();
                // The maximum grows page by page, so it is the count fetched so far rather than
                // the final total: 2000 after the second page in the example above.
                mProgressDialog.setMax(countTotal);

                //inicio loop

                int total = jArray.size();
                for (int i = 0; i < total && !isCancel; i++) {

                    progress_bar++;

                    publishProgress(new KeyValue("Atualizando Grupos de Clientes...", "" + progress_bar));

                    JsonObject jsonclientes = jArray.get(i).getAsJsonObject();

                    //Grava um grupo
                    dbclientes.gravarGrupo(new GrupoCliente( jsonclientes));


                }
            }

            // Makes sure group "000" exists. It is written with an empty description when no code
            // comes back or when the stored record reads "SEM GRUPO"; a "000" with any other
            // description is kept.
            GrupoCliente grupoCliente = new DBGrupoClientes().getGrupoCliente("000");
            if(grupoCliente.getCOD_GRUP() == null || ( grupoCliente.getCOD_GRUP().equals("000") && grupoCliente.getDESCRICAO().equals("SEM GRUPO"))){
                GrupoCliente grup = new GrupoCliente();
                grup.setCOD_GRUP("000");
                grup.setDESCRICAO("");

                new DBGrupoClientes().gravarGrupo(grup);
            }

            BancoDeDados.setTransactionSuccessful();
        } catch (Exception e1) {
            e1.printStackTrace();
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

        // Failures retry even after a cancel. Only a successful, uncancelled run starts the next
        // step.
        if (!result && tentativa < 3) {
            tentativa++;
            new JsonGrupoClientesAPI(context, sincronizacaoTotal, runnable,tentativa);
            return;
        }
        if (!result) {

            mensagem();
        } else {
            if (!isCancel) {
                if (result) {
                    new JsonRegiaoAPI(context, sincronizacaoTotal, runnable);
                }
            }
        }

    }
}
