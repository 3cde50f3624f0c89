/*
 * Runs one server lookup off the UI thread. The constructor starts the task at once, and
 * onPreExecute shows a spinner the user can't dismiss. doInBackground turns each JSON object in
 * the returned array into an EstoqueAereo, and onPostExecute closes the spinner and passes the
 * list on. A DBXException yields null, and the session is closed on both paths.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.EstoqueAereo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;

import java.util.ArrayList;

/**
 * Asks the server for the stored lots of one product (section, lot, quantity and expiry date) and
 * hands them to the runnable on the UI thread. A failure shows a message and hands over null.
 */
public class JsonListaArmazenadoProduto extends AsyncTask<String, Integer, ArrayList<EstoqueAereo>> {

    private Context context;
    private String codProd;
    private SGIRunnable<ArrayList<EstoqueAereo>> runnable;
    private ProgressDialog mProgressDialog;

    /**
     * Because execute is called in the constructor, creating the object is the whole call. It must
     * happen on the UI thread, as AsyncTask requires, and the same instance can't be run again.
     */
    public JsonListaArmazenadoProduto(Context context, String codProd, SGIRunnable<ArrayList<EstoqueAereo>> runnable) {
        this.context = context;
        this.codProd = codProd;
        this.runnable = runnable;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando vencimentos");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected ArrayList<EstoqueAereo> doInBackground(String... strings) {
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(conn);
        try {
            // Only DBXException is caught here, so any other exception from the proxy or from
            // building an EstoqueAereo leaves the task uncaught.
            TJSONArray array = server.GetJSONListaArmazenadoProduto(codProd);
            ArrayList<EstoqueAereo> lista = new ArrayList<>();
            // An empty array gives an empty list, not null, so the alert below appears only after
            // a caught failure.
            for (int i = 0; i < array.size(); i++) {
                lista.add(new EstoqueAereo(array.getAsJsonObject(i)));
            }
            return lista;
        } catch (DBXException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null)
                conn.CloseSession();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<EstoqueAereo> lista) {
        super.onPostExecute(lista);
        mProgressDialog.dismiss();

        // The runnable runs even after the alert, so it must accept a null list.
        if (lista == null)
            ValidacaoUtils.exibeAlerta(context, "Falha ao buscar os vencimentos do produto " + codProd + ".");

        runnable.run(lista);
    }
}
