/*
 * Does the same route replacement as JsonRota but over HTTP. It posts paged requests to the site's
 * route-sync endpoint, parses each response with Gson, and writes the routes and their client
 * links inside one database transaction. Pages of 1000 are fetched until a shorter page arrives.
 * On success it starts JsonExpositorAPI, and on failure it offers a retry. Every dialog message
 * here starts with a dot, including the ones set in onProgressUpdate.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliRota;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.beans.CliRota;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonRotaAPI extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonRotaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {

        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();

    }

    public void mensagem() {
        Runnable tryAgain = () -> new JsonRotaAPI(context, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Rotas dos clientes.", tryAgain, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Rotas dos clientes.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            isCancel = true;
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // This check comes before the transaction is opened. Returning true still starts the next
        // sync step.
        if (!Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S") && !Global.getGlobal().getEmpresa().usaRota()) {

            return true;

        }

        // The table is cleared before the first page is fetched, so the transaction is what keeps
        // the old routes when a request fails. The catch skips setTransactionSuccessful, and
        // endTransaction then discards the delete.
        BancoDeDados.beginTransaction();

        try {
            // indexGeral counts rows written across all pages and drives the progress bar.
            // indexAtual is the offset of the next page. max is the running total of rows
            // received, so the bar's maximum grows page by page.
            int indexGeral = 0;
            int indexAtual = 0;
            int max = 0;
            boolean continua = true;

            //DELETA A TABELA DE ROTA
            DBRota.apagarRota();

            while (continua && !isCancel) {
                // Progress is sent as a label plus a number in text form, which onProgressUpdate
                // parses back.
                publishProgress(new KeyValue("Buscando...", indexGeral + ""));

                //Busca JSON da api

                TJSONObject param = new TJSONObject();
                param.addPairs("limit", 1000 + "");
                param.addPairs("offset", indexAtual);
                param.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP()) + "/api/sincronizacao-ws/rotas";
                String rota = ValidacaoUtils.postJSONWebservice(context, url, param);
                JsonArray response = JsonParser.parseString(rota).getAsJsonArray();
                //pagina com menos de 1000 registros: fim da busca
                continua = response.size() == 1000;
                // The offset advances by the page size: 0, 1000, 2000. With 2500 rows the third
                // page returns 500 rows, continua becomes false, and the loop ends once that page
                // is written. With exactly 2000 rows, one more request returns an empty page
                // before the loop stops.
                indexAtual = indexAtual + 1000;
                max += response.size();
                mProgressDialog.setMax(max);

                //Grava JSON

                for (int i = 0; i < response.size() && !isCancel; i++) {
                    indexGeral++;
                    publishProgress(new KeyValue("Atualizando Rotas...", indexGeral + ""));
                    JsonObject json = response.get(i).getAsJsonObject();
                    Rota rotaObj = new Rota(json);
                    DBRota.gravarRota(rotaObj);
                    JsonArray tblCliRota = json.get("CLI_ROTAS").getAsJsonArray();

                    if (tblCliRota != null && tblCliRota.size() > 0) {
                        for (int k = 0; k < tblCliRota.size(); k++) {
                            CliRota cliRota = new CliRota(tblCliRota.get(k).getAsJsonObject());
                            DBCliRota.gravarCliRota(cliRota);
                        }
                    }

                }

            }

            if (!isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
            // Also returns true after a cancel. In that case the transaction was not marked
            // successful, and onPostExecute skips both the retry prompt and the next step.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BancoDeDados.endTransaction();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage("." + values[0].key);
        // parseIntDef falls back to 0 when the text is not a number.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonExpositorAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
