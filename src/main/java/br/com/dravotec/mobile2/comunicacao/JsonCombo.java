/*
 * Runs the combo download as an AsyncTask that starts itself from its constructor, so building the
 * object launches the step. doInBackground empties the three combo tables, fetches every combo in
 * one server call and writes each with its nested items and sellers. The dialog's Cancel button
 * only raises isCancel, which the loop checks between combos. onPostExecute then offers a retry on
 * failure or starts the next step with the same flags and callback.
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
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

/**
 * Replaces the local combos, their items and their sellers with the server's lists inside one
 * transaction, then starts JsonPromocao (promotion items refer to the combos stored here).
 */
public class JsonCombo extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Written by the dialog button on the UI thread and read by doInBackground. Once it is true,
     * the loop stops, nothing is committed and the chain ends.
     */
    private boolean isCancel = false;
    private boolean sincronizacaoTotal = false;
    /**
     * Kept as received from the product step, which never sets it.
     */
    private boolean apenasPromocao = false;
    private SGIRunnable<String> runnable;

    public JsonCombo(Context context, boolean sincronizacaoTotal, boolean apenasPromocao, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.apenasPromocao = apenasPromocao;
        this.runnable = runnable;
        // AsyncTask requires execute to be called from the UI thread, so this object must be
        // constructed there.
        execute();
    }

    public void mensagem() {
        // The retry builds a fresh task with the same flags and callback, because an AsyncTask
        // instance can run only once.
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Combos.",
                () -> new JsonCombo(context, sincronizacaoTotal, apenasPromocao, runnable), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Combos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(conn);

        // The deletes and the import share one transaction, so a failed fetch keeps the old combos.
        BancoDeDados.beginTransaction();
        try {
            DBCombo.deletarCombos();
            DBComboItn.deletarCombosItn();
            DBComboVen.deletar();

            TJSONObject filtro = new TJSONObject();
            filtro.addPairs("A", "A");
            TJSONArray combos = server.GetJSONCOMBO(filtro);
            // The bar's maximum is the combo count. publishProgress(i) runs before combo i is
            // written, so with 5 combos the bar shows 0 through 4.
            mProgressDialog.setMax((int) combos.size());
            for (int i = 0; i < combos.size() && !isCancel; i++) {
                publishProgress(i);
                TJSONObject json = combos.getAsJsonObject(i);
                DBCombo.gravarCombo(new Combo(json));

                // Each combo carries its items and the sellers it is released to.
                TJSONArray itens = json.getJSONArray("ITENS_TP_TBL");
                // The null test in the condition lets a combo without an item array write nothing,
                // and the sellers loop does the same.
                for (int k = 0; itens != null && k < itens.size(); k++) {
                    DBComboItn.gravarComboItn(new ComboItn(itens.getAsJsonObject(k)));
                }
                TJSONArray vendedores = json.getJSONArray("VENDEDORES_TP_TBL");
                for (int k = 0; vendedores != null && k < vendedores.size(); k++) {
                    DBComboVen.gravar(new ComboVen(vendedores.getAsJsonObject(k)));
                }
            }

            // A cancel skips the commit but still returns true, so no retry dialog is shown and
            // onPostExecute starts nothing.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (DBXException e) {
            e.printStackTrace();
            // Only DBXException is caught here. Any other exception leaves doInBackground after
            // the finally block has run.
            return false;
        } finally {
            // The server session is closed before the transaction ends, whether the step succeeds,
            // is cancelled or fails.
            if (conn != null)
                conn.CloseSession();
            BancoDeDados.endTransaction();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (!result)
            mensagem();

        // JsonPromocao receives sincronizacaoTotal and the callback, but not apenasPromocao.
        if (!isCancel && result) {
            new JsonPromocao(context, sincronizacaoTotal, runnable);
        }
    }
}
