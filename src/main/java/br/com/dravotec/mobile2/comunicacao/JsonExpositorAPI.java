/*
 * Replaces the local exhibitor table with data fetched in pages over HTTP, then starts
 * JsonCliExpositorAPI. The background step deletes the table and inserts each page inside one
 * transaction. It builds a JSON request per page with limit, offset and the user's COD_FUNC, posts
 * it to the site URL derived from the last IP, and parses the reply as an array. Progress updates
 * carry a message and a running count, which the UI thread shows in the dialog. Cancel stops
 * between records or pages and rolls the transaction back.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBExpositor;
import br.com.dravotec.mobile2.beans.Expositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Progress is a KeyValue whose key is the dialog message and whose value is the count as a string.
 */
public class JsonExpositorAPI extends AsyncTask<String, KeyValue, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    private boolean isCancel = false;

    public JsonExpositorAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    public void mensagem(){

        Runnable tentarNovamente = () -> new JsonExpositorAPI(context, sincronizacaoTotal, runnable);

        ValidacaoUtils.exibeAlertaConfirmacao(context,
                ".Falha ao sincronizar Expositores.",
                tentarNovamente,
                null,
                "Tentar Novamente",
                "Cancelar");

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Expositores.");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (di, which) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without exhibitors the method returns true and no request is made.
        if (Global.getGlobal().getEmpresa().usaExpositor()){
            boolean sucesso = true;

            // The delete and every page share this transaction, so an error or cancel on any page
            // restores the old rows.
            BancoDeDados.beginTransaction();
            try {

                DBExpositor.apagar();
                // Pages are fetched 1000 rows at a time, starting at offset 0.
                int limite = 1000, offSet = 0;
                boolean buscaMaisDadosOnline = true;
                int index = 0;
                int count = 0;
                while (buscaMaisDadosOnline && !isCancel) {
                    // The count shown while waiting for a page is the number of rows stored so far
                    // across all pages.
                    publishProgress(new KeyValue("Buscando...", "" + count));

                    TJSONObject obj = new TJSONObject();
                    obj.addPairs("limit", limite + "");
                    obj.addPairs("offset", offSet);
                    obj.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                    // The base URL is rebuilt for each page from the current configuration.
                    String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
                    String urlBase = ValidacaoUtils.urlSite(ip);

                    String url = urlBase + "/api/sincronizacao-ws/expositor";
                    String dados = ValidacaoUtils.postJSONWebservice(context, url, obj);
                    JsonArray array = JsonParser.parseString(dados).getAsJsonArray();

                    //aumenta o offSet para pegar os próximos dados.
                    buscaMaisDadosOnline = array.size() == limite;
                    offSet += limite;
                    index += array.size();
                    // The maximum grows by each page's size, so it equals the rows received so far
                    // and the bar fills up again after each new page.
                    mProgressDialog.setMax(index);

                    // The per-record check lets a cancel stop mid-page; the while condition then
                    // stops further pages.
                    for (int i = 0; i < array.size() && !isCancel; i++) {
                        count++;
                        publishProgress(new KeyValue("Atualizando Expositores...", "" + count));
                        JsonObject expositor = array.get(i).getAsJsonObject();
                        DBExpositor.gravar(new Expositor(expositor));
                    }
                }
                if (!isCancel)
                    BancoDeDados.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                BancoDeDados.endTransaction();
            }

            return sucesso;
        } else return true;


    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage("." + values[0].key);
        // A count that fails to parse sets progress to 0.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();
        if (!sucesso)
            mensagem();

        if (!isCancel && sucesso){
            new JsonCliExpositorAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
