/*
 * Downloads combos page by page from the sync web service, as an AsyncTask that starts itself from
 * its constructor. doInBackground empties the three combo tables, then loops: it posts limit,
 * offset and the user's COD_FUNC, parses each reply as a JSON array and writes every combo with
 * its nested items and sellers. Progress goes out as KeyValue pairs, a message and a running
 * count. isCancel stops both loops and skips the commit.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBComboItn;
import br.com.dravotec.mobile2.bd.DBComboVen;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.beans.ComboVen;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * REST version of the combo sync: combos with their items and sellers, paged 1000 at a time and
 * rewritten inside one transaction. On success it starts JsonPromocaoAPI.
 */
public class JsonComboAPI extends AsyncTask<String, KeyValue, Boolean> {

    /**
     * Page size sent as limit and also the test for another page. With 2500 combos the pages hold
     * 1000, 1000 and 500 at offsets 0, 1000 and 2000, and the short last page ends the loop.
     */
    private static final int LIMIT = 1000;

    private ProgressDialog mProgressDialog;
    private Context context;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal = false;
    /**
     * Kept as received from the product step, which never sets it.
     */
    private boolean apenasPromocao = false;
    private SGIRunnable<String> runnable;

    public JsonComboAPI(Context context, boolean sincronizacaoTotal, boolean apenasPromocao, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.apenasPromocao = apenasPromocao;
        this.runnable = runnable;
        // AsyncTask requires execute to be called from the UI thread, so this object must be
        // constructed there.
        execute();
    }

    public void mensagem() {
        // The retry builds a new task with the same arguments, since an AsyncTask instance can run
        // only once.
        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Combos.",
                () -> new JsonComboAPI(context, sincronizacaoTotal, apenasPromocao, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Combos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        BancoDeDados.beginTransaction();
        try {
            DBCombo.deletarCombos();
            DBComboItn.deletarCombosItn();
            DBComboVen.deletar();

            boolean continuar = true;
            int offset = 0;
            int qtd = 0;
            int total = 0;
            while (continuar && !isCancel) {
                // qtd counts the combos written so far, so while a page is being fetched the bar
                // keeps its last count.
                publishProgress(new KeyValue("Buscando...", qtd + ""));
                TJSONObject json = new TJSONObject();
                json.addPairs("limit", LIMIT + "");
                json.addPairs("offset", offset);
                json.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                String text = ValidacaoUtils.postJSONWebservice(context, urlSite + "/api/sincronizacao-ws/combos", json);
                // A reply that is not a JSON array throws here, and the catch below turns that
                // into a failed step.
                JsonArray array = JsonParser.parseString(text).getAsJsonArray();
                // Only a full page asks for another one.
                continuar = array.size() == LIMIT;
                offset += LIMIT;
                total += array.size();
                // The maximum grows by each page's size, so it covers only the pages fetched so
                // far. With an exact multiple of 1000, the next request returns an empty page,
                // which adds nothing and stops the loop.
                mProgressDialog.setMax(total);
                for (int j = 0; j < array.size() && !isCancel; j++) {
                    qtd++;
                    publishProgress(new KeyValue("Atualizando Combos...", qtd + ""));

                    JsonObject combo = array.get(j).getAsJsonObject();
                    DBCombo.gravarCombo(new Combo(combo));

                    // Each combo carries its items and the sellers it is released to.
                    if (combo.has("ITENS_TP_TBL")) {
                        // getAsJsonArray throws if the key holds a non-array value such as JSON
                        // null, and the catch turns that into a failed sync.
                        for (JsonElement item : combo.getAsJsonArray("ITENS_TP_TBL")) {
                            DBComboItn.gravarComboItn(new ComboItn(item.getAsJsonObject()));
                        }
                    }
                    if (combo.has("VENDEDORES_TP_TBL")) {
                        for (JsonElement vendedor : combo.getAsJsonArray("VENDEDORES_TP_TBL")) {
                            DBComboVen.gravar(new ComboVen(vendedor.getAsJsonObject()));
                        }
                    }
                }
            }

            // Also reached after a cancel, which is not committed, so the previous combos stay.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception, whether from the request, parsing or the database, lands here.
            // Returning false makes onPostExecute show the retry dialog.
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
        // Every message gets a leading dot, and a count that does not parse sets the bar to 0.
        mProgressDialog.setMessage("." + values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result)
            mensagem();

        if (!isCancel && result) {
            // Only a finished, uncancelled sync starts the promotion step. A cancel returns true
            // but ends the chain here without passing the callback on.
            new JsonPromocaoAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
