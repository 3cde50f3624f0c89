/*
 * Fetches the whole RedePreco list in a single DataSnap call through DSProxy.TServerMethods1 and
 * writes each record with DBRedePreco inside one transaction, behind a progress dialog with a
 * Cancelar button. Building an instance starts the task. When the company's redePreco() is false,
 * the step is skipped but still counts as success. A successful run that was not cancelled starts
 * JsonVenTab with the same arguments, and a failed run offers a retry dialog.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBRedePreco;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.RedePreco;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonRedePreco extends AsyncTask<String, KeyValue, Boolean> {
    private boolean isCancel = false;
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    public JsonRedePreco (Context context,  boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        execute();
    }


    public void mensagem() {
        Runnable reexecutar = new Runnable() {
            @Override
            public void run() {
                // Retrying builds a new task, because an AsyncTask instance runs only once.
                new JsonRedePreco(context, sincronizacaoTotal,runnable);
            }
        };

        Runnable cancelar = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context,"Falha ao sincronizar Preços de Rede." ,reexecutar,null,"Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Preços de Rede");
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
    protected Boolean doInBackground(String... strings) {
        if(!Global.getGlobal().getEmpresa().redePreco())
            return true;

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 lServerMethods1 = new DSProxy.TServerMethods1(connection);

        RedePreco redePreco;

        BancoDeDados.beginTransaction();

            try {
                TJSONArray response = lServerMethods1.GetJSONListaRedePreco();
                // The whole list arrives in one response, so the maximum is known before the loop
                // starts.
                mProgressDialog.setMax((int) response.size());


                // Cancel is checked before each record. The loop stops, but
                // setTransactionSuccessful below still runs, so records written before the cancel
                // are committed. onPostExecute then does not move on to JsonVenTab.
                for (int i = 0; i < response.size() && !isCancel; i++) {
                    KeyValue key = new KeyValue("Atualizando Produtos...", i + "");
                    publishProgress(key);
                    TJSONObject obj = response.getAsJsonObject(i);

                    redePreco = new RedePreco(obj);
                    new DBRedePreco().gravarRedePreco(redePreco);
                }

                BancoDeDados.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                // The session is closed on every path, and only then does the transaction end. If
                // an exception occurred above, false is returned after this runs and the
                // transaction stays unmarked.
                if (connection != null)
                    connection.CloseSession();

                BancoDeDados.endTransaction();
            }

        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... valores) {
        super.onProgressUpdate(valores);
        mProgressDialog.setMessage(valores[0].key);
        // value holds the zero-based index as text, so progress reaches at most size minus one. A
        // value that is not a number falls back to 0 through parseIntDef.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(valores[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean valor) {
        super.onPostExecute(valor);
        mProgressDialog.dismiss();

        if (!valor)
            mensagem();
        if(!isCancel && valor) {
            new JsonVenTab(context, sincronizacaoTotal,runnable);
        }
    }
}
