/*
 * Replaces the local VendaCasada rows with rows fetched in pages from the REST web service and
 * parsed with Gson, inside one database transaction. This runs only when Empresa.isSOL() holds.
 * The background loop posts KeyValue progress, which onProgressUpdate turns into dialog text and a
 * count. On success it builds JsonFunilVendasEtapaAPI to continue the chain. On failure it offers
 * a retry that builds a fresh instance.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVendaCasada;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.VendaCasada;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The progress type pairs the dialog text (key) with the running row count as a string (value).
 */
public class JsonVendaCasadaAPI extends AsyncTask<String, KeyValue, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;


    public JsonVendaCasadaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar VendaCasada.", () -> {
            new JsonVendaCasadaAPI(context, sincronizacaoTotal, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando VendaCasada");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = true;
                    }
                });
        mProgressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // When the company is not SOL, nothing is fetched or cleared and success lets the chain
        // continue.
        if (!Empresa.isSOL())
            return true;
        JsonArray json;
        BancoDeDados.beginTransaction();
        try {
            // The old rows are removed inside the transaction, so they come back if the run fails
            // or is cancelled.
            DBVendaCasada.deletar();
            int countAll = 0;
            int offset = 0;
            int countLidos = 0;
            boolean canReadMore = true;
            // busca paginada de 1000 em 1000 registros ate vir uma pagina incompleta
            while (canReadMore && !isCancel) {
                // Shown before each request, with the number of rows stored so far.
                publishProgress(new KeyValue("Buscando...", countAll + ""));
                TJSONObject filtro = new TJSONObject();
                filtro.addPairs("limit", 1000 + "");
                filtro.addPairs("offset", offset);
                // Each page request is filtered by the logged-in user's COD_FUNC.
                filtro.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String URL = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                // Each page is fetched from the vendas-casadas endpoint on the last used server
                // address.
                String jsonText = ValidacaoUtils.postJSONWebservice(context, URL + "/api/sincronizacao-ws/vendas-casadas", filtro);
                json = JsonParser.parseString(jsonText).getAsJsonArray();
                // Example: 1200 rows arrive as pages of 1000 and 200; the short page ends the
                // loop. Exactly 1000 rows cause one more request that returns an empty page.
                canReadMore = json.size() == 1000;
                offset += 1000;
                countLidos += json.size();

                // The maximum is the total received so far, e.g. 1000 and then 1200, so the bar is
                // rescaled after each page.
                mProgressDialog.setMax(countLidos);

                // Cancelling stops both loops, and the delete and the rows written so far are rolled back.
                for (int i = 0; i < json.size() && !isCancel; i++) {
                    // Counted across pages, so the progress value matches the cumulative maximum.
                    countAll++;
                    publishProgress(new KeyValue("Atualizando VendaC...", countAll + ""));
                    JsonObject jsonObject = json.get(i).getAsJsonObject();
                    VendaCasada venda = new VendaCasada(jsonObject);
                    DBVendaCasada.gravar(venda);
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
        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage("." + values[0].key);
        // A count that does not parse shows as 0.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (!result) {
            mensagem();
            // Stops a failed run from starting the next step.
            return;
        }
        if (!isCancel && result) {
            // A cancelled run returns true but does not start the next step, so the chain ends
            // here.
            new JsonFunilVendasEtapaAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
