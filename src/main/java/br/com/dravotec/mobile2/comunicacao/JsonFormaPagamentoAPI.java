/*
 * Replaces the local payment methods with data fetched in pages over HTTP, then starts
 * JsonFornecedorAPI. The background step deletes the table and inserts every page inside one
 * transaction. It posts limit, offset and the user's COD_FUNC to the site URL derived from the
 * last IP, and reads each reply as a JSON array. A failure restarts the task automatically while
 * tentativa is below 3 and then shows a retry dialog. A cancel rolls the transaction back and
 * stops the chain.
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
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFormaPagamentoAPI extends AsyncTask<String, KeyValue, Boolean> {
    private Context context;
    private int tentativa;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    private boolean isCancel = false;

    /**
     * The caller supplies the starting attempt count, and each automatic retry passes the
     * incremented value to a new instance.
     */
    public JsonFormaPagamentoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    public void mensagem(){

        Runnable tentarNovamente = new Runnable() {
            @Override
            public void run() {
                // The retry keeps the current count, which is 3 once the dialog shows, so a failed
                // manual retry returns directly to this dialog.
                new JsonFormaPagamentoAPI(context, sincronizacaoTotal, runnable, tentativa);
            }
        };

        Runnable cancelar = new Runnable() {
            @Override
            public void run() {}
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context,
                ".Falha ao sincronizar Formas de Pagamento.",
                tentarNovamente,
                null,
                "Tentar Novamente",
                "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Formas de Pagamentos");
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
        // The delete and every page share this transaction, so a failure on any page restores the
        // previous rows.
        BancoDeDados.beginTransaction();
        try {
            // This delete runs inside the transaction, so a rollback brings these rows back.
            DBFormaPagamento.apagarFormadePagamentos();
            // Each request asks for up to 1000 rows, starting at offset 0.
            int limite = 1000, offSet = 0;
            boolean buscaMaisDadosOnline = true;
            int index = 0;
            int count = 0;
            while (buscaMaisDadosOnline && !isCancel) {
                // While a page is loading, the dialog shows the number of rows stored so far
                // across earlier pages.
                publishProgress(new KeyValue("Buscando...", ""+count));
                TJSONObject obj = new TJSONObject();
                obj.addPairs("limit", limite+"");
                obj.addPairs("offset", offSet);
                obj.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

                // The site URL is rebuilt from the configuration for every page.
                String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
                String urlBase = ValidacaoUtils.urlSite(ip);

                String url = urlBase + "/api/sincronizacao-ws/formas-pagamento";
                String dados = ValidacaoUtils.postJSONWebservice(context, url, obj);
                JsonArray array = JsonParser.parseString(dados).getAsJsonArray();

                //aumenta o offSet para pegar os próximos dados.
                buscaMaisDadosOnline = array.size() == limite;
                offSet += limite;
                index += array.size();
                // The maximum becomes the total rows received so far, so it grows with each page,
                // while count keeps rising across pages.
                mProgressDialog.setMax(index);

                // Cancel is checked before each record, and the while condition stops further
                // pages.
                for (int i = 0; i < array.size() && !isCancel; i++) {
                    count++;
                    publishProgress(new KeyValue("Atualizando Formas de Pagamentos...", ""+count));
                    JsonObject formaPagamento = array.get(i).getAsJsonObject();
                    DBFormaPagamento.gravarFormaPagemento(new FormaPagamento(formaPagamento));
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
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setMessage("." + values[0].key);
        // A value that is not a number shows progress 0.
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        super.onPostExecute(sucesso);
        mProgressDialog.dismiss();
        // Starting from 0, failures create retries with counts 1, 2 and 3. The fourth failure
        // reaches the dialog.
        if (!sucesso && tentativa < 3) {
            tentativa++;
            new JsonFormaPagamentoAPI(context, sincronizacaoTotal, runnable, tentativa);
            return;
        }
        if (!sucesso) {
            mensagem();
            return;
        }
        if (!isCancel && sucesso){
            // The next step starts with count 0, so it gets its own retry allowance.
            new JsonFornecedorAPI(context,sincronizacaoTotal, runnable,0);
        }

    }
}
