/*
 * Replaces the local payment methods with the server's list through the DataSnap proxy, then
 * starts JsonFornecedor. The table is deleted and rewritten inside one database transaction. A
 * failed run restarts itself automatically, carrying the attempt count in tentativa. Only after
 * those automatic attempts run out does it show a retry dialog. A cancel rolls back the changes
 * and stops the chain.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFormaPagamento extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Number of automatic retries already made; onPostExecute increments it and passes it to the
     * next instance.
     */
    private int tentativa;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    private boolean isCancel = false;

    public JsonFormaPagamento(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    /**
     * Used for retries so the attempt count travels to the new task.
     */
    public JsonFormaPagamento(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    public void mensagem() {

        Runnable tentarNovamente = new Runnable() {
            @Override
            public void run() {
                // A manual retry passes the current count, which is already 3 by the time the
                // dialog shows. A failure after a manual retry therefore goes straight back to
                // this dialog.
                new JsonFormaPagamento(context, sincronizacaoTotal, runnable, tentativa);
            }
        };

        Runnable cancelar = new Runnable() {
            @Override
            public void run() {
            }
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context,
                "Falha ao sincronizar Formas de Pagamento.",
                tentarNovamente,
                null,
                "Tentar Novamente",
                "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Formas de Pagamentos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                isCancel = true;
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean sucesso = true;
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);

        // The transaction starts before the proxy call, so if the call throws, the table has not
        // been touched and nothing is marked successful.
        BancoDeDados.beginTransaction();
        try {
            TJSONArray lista_func = proxy.GetJSONListaFormaPagamatos();
            // This delete runs inside the transaction, so a rollback brings these rows back.
            DBFormaPagamento.apagarFormadePagamentos();
            // The maximum is the list size, and progress i is published before record i, so the
            // bar ends one short of the maximum.
            mProgressDialog.setMax((int) lista_func.size());
            for (int i = 0; i < lista_func.size() && !isCancel; i++) {
                publishProgress(i);
                TJSONObject FormaPagamento = lista_func.getAsJsonObject(i);
                DBFormaPagamento.gravarFormaPagemento(new FormaPagamento(FormaPagamento));
            }
            // Skipping the success mark on cancel undoes the delete and the partial inserts when
            // the transaction ends.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (DBXException e) {
            e.printStackTrace();
            // Returning from inside try still closes the session and ends the transaction in
            // finally.
            return false;
        } finally {
            if (conn != null)
                conn.CloseSession();
            BancoDeDados.endTransaction();
        }

        return sucesso;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();
        // Starting from 0, three failures build retries with counts 1, 2 and 3. A fourth failure
        // fails the check 3 < 3 and falls through to the dialog, so the task runs four times
        // before the user is asked.
        if (!sucesso && tentativa < 3) {
            tentativa++;
            new JsonFormaPagamento(context, sincronizacaoTotal, runnable, tentativa);
            return;
        }
        if (!sucesso) {
            mensagem();
            return;
        }
        // A cancelled run without error returns true, so the chain ends here without a message.
        if (!isCancel && sucesso){
            new JsonFornecedor(context,sincronizacaoTotal, runnable);
        }

    }
}
