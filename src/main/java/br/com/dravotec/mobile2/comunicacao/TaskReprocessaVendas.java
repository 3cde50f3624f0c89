/*
 * Recalculates and stores the order totals of every sale header whose CALC_TOTAL_PEDIDO is still
 * null, off the UI thread, while a spinner dialog shows a running "i/n" counter. The constructor
 * starts the task at once. doInBackground reads the pending ids, loads each sale with its items
 * and writes the totals back. onPostExecute closes the dialog and then calls the optional
 * callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Venda;

import java.util.ArrayList;

public class TaskReprocessaVendas extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private OnResult onResult;

    public TaskReprocessaVendas(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        // Creating the object starts it, so each instance runs exactly once and has to be built
        // where AsyncTask allows execute() to be called.
        TaskReprocessaVendas.this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Reprocessando Vendas. Aguarde alguns instantes...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            Cursor c = BancoDeDados.query("" +
                    "SELECT " +
                    "   ID_VENDA " +
                    "FROM VENDA_CAB V " +
                    "    WHERE V.CALC_TOTAL_PEDIDO IS NULL");

            DBVenda dbVenda = new DBVenda();
            // With a null cursor no sale is processed and the task still ends normally.
            if ((c != null)) {
                int n = c.getCount();
                int i = 1;

                for (boolean temProximo = c.moveToFirst(); temProximo; temProximo = c.moveToNext()) {
                    // Progress is published before the row is handled, so three pending sales show
                    // 1/3, 2/3 and 3/3.
                    publishProgress(i, n);
                    int pIdVenda = 0;
                    pIdVenda = c.getInt(0);
                    // An exception on one sale skips only that sale; the loop moves on to the next
                    // id.
                    try {
                        ArrayList<Venda> vendas = dbVenda.getVenda(pIdVenda);
                        // A sale is recalculated only when getVenda returns exactly one record;
                        // zero or several matches are skipped.
                        if (vendas.size()==1) {
                            Venda v = vendas.get(0);
                            // Items are loaded first, and the totals written next are read from v
                            // after that load.
                            v.carregarItens();
                            dbVenda.gravarTotaisVenda(v.getID(), v.getTotalVenda(), v.getTotalVerba());

                        }
                    } catch (Exception e) { }

                    i++;
                }

                c.close();
            }
        } catch (Exception e) { }

        // The result is true whether or not any sale failed.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the current position and values[1] the total row count.
        mProgressDialog.setMessage("Reprocessando vendas. Por favor, aguarde alguns instantes...(" + values[0] + "/" + values[1] + ")");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // The callback is optional and runs only after the dialog has been dismissed.
        if (onResult != null) {
            onResult.OnResult();
        }
    }



    public interface OnResult {
        void OnResult();
    }

}
