/*
 * Downloads the logged-in user's client contacts through DSProxy.TServerMethods1 in pages of 500
 * and saves them in one local transaction, while a cancellable progress dialog counts the rows.
 * Creating the object starts the task. A failure asks the user whether to retry, which starts a
 * new instance from the first page. A successful, uncancelled run hands the context, flag and
 * callback on to JsonRedePreco.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCliContato extends AsyncTask<String, KeyValue, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonCliContato(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Construction runs the task at once, so build it on the UI thread; retries need a new
        // instance because a task runs only once.
        execute();
    }

    public void mensagem() {
        Runnable tentarNovamente = new Runnable() {
            @Override
            public void run() {
                // The retry starts over from offset 0 with a fresh connection and transaction.
                new JsonCliContato(context, sincronizacaoTotal, runnable);
            }
        };
        Runnable cancelar = new Runnable() {
            @Override
            public void run() {
            }
        };
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao sincronizar Contatos dos Clientes.", tentarNovamente, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Contatos dos Clientes");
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
    protected Boolean doInBackground(String... voids) {

        // Servers reporting a webservice version below 820 skip this step as a success, so the
        // chain moves on. The return comes before the transaction is opened, so nothing needs
        // ending.
        if (Global.getVersaoWebservice() < 820) return true;

        DSRESTConnection conn = Global.getGlobal().getConnection(this.context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);

        BancoDeDados.beginTransaction();

        try {

            boolean createApplication = true;
            int offSet = 0;
            int ultimaPagina = 0;

            while (createApplication && !isCancel) {

                publishProgress(new KeyValue("Buscando...", offSet + ""));

                TJSONObject jsonObject = new TJSONObject();
                // Contacts are requested for the current user's COD_FUNC, sent as COD_VEN.
                jsonObject.addPairs("COD_VEN", Global.getGlobal().getUsuario().getCOD_FUNC());
                jsonObject.addPairs("LIMIT", 500);
                jsonObject.addPairs("OFFSET", offSet);

                TJSONArray jsonArray = proxy.GetJSONListaContatos(jsonObject);
                // A full page of 500 means more may follow. A shorter page, including an empty
                // one, ends the loop after it is saved.
                createApplication = jsonArray.size() == 500;

                // Running total of rows received, so the dialog's maximum grows with each page:
                // 500, then 1000, and so on.
                ultimaPagina += jsonArray.size();
                mProgressDialog.setMax(ultimaPagina);

                for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                    // offSet counts saved rows and is also the next request's offset, so a cancel
                    // mid-page leaves it at the number of rows actually written.
                    offSet++;
                    publishProgress(new KeyValue("Atualizando Produtos...", offSet + ""));
                    DBCliContato.gravar(new CliContato(jsonArray.getAsJsonObject(i)));
                }
            }

            // Reached after the loop ends normally or by cancel, so contacts saved before a cancel
            // are committed. No rows are deleted first in this step.
            BancoDeDados.setTransactionSuccessful();

        } catch (DBXException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The session is closed whatever the outcome, before the transaction ends.
            if (conn != null){
                conn.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
        return true;
    }

    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage(values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // A failure offers the retry dialog. A cancel leaves result true but blocks the next step,
        // which ends the chain.
        if (!result) {
            mensagem();
        }

        if (!isCancel && result) {
            new JsonRedePreco(context, sincronizacaoTotal, runnable);
        }
    }
}
