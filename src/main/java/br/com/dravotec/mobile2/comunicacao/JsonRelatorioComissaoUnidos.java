/*
 * Fetches the combined commission report for a function code and a date range through the
 * TServerMethods1 proxy. Each returned JSON object becomes a RelatorioComissaoUnidos, and the list
 * goes to a listener on the main thread. While the call runs, a spinner dialog with a cancel
 * button is shown. Creating an instance starts the task, and the connection session is closed when
 * the background work ends.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioComissaoUnidos;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JsonRelatorioComissaoUnidos extends AsyncTask<String, Integer, List<RelatorioComissaoUnidos>> {

    private Context context;
    private boolean isCancel = false;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private String codFunc;
    private Date dataIni;
    private Date dataFim;
    private Integer codEmp;
    private OnResult listener;

    public JsonRelatorioComissaoUnidos(Context context, String codFunc, Date dataIni, Date dataFim, Integer codEmp, OnResult listener) {
        this.context = context;
        this.codFunc = codFunc;
        this.dataIni = dataIni;
        this.dataFim = dataFim;
        this.codEmp = codEmp;
        this.listener = listener;

        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando Informações");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected List<RelatorioComissaoUnidos> doInBackground(String... strings) {
        // The connection is created for this call only and is closed in the finally block.
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        com.embarcadero.javaandroid.DSProxy.TServerMethods1 clientClass = new com.embarcadero.javaandroid.DSProxy.TServerMethods1(conn);
        List<RelatorioComissaoUnidos> relatoriosComissaoUnidos = new ArrayList<>();

        try {
            // Both dates are sent as text with the month first, then the day, then the four-digit
            // year, separated by hyphens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");

            TJSONArray result = clientClass.GetJSONRelatorioVendasUnidos(codFunc, simpleDateFormat.format(dataIni), simpleDateFormat.format(dataFim), 3);
            mProgressDialog.setMax((int) result.size());
            // A cancel stops the conversion part-way, and the partial list is still returned and
            // reported as a success.
            for (int i = 0; i < result.size() && !isCancel; i++) {
                TJSONObject json = result.getAsJsonObject(i);
                RelatorioComissaoUnidos relatorioComissaoUnidos = new RelatorioComissaoUnidos(json);
                relatoriosComissaoUnidos.add(relatorioComissaoUnidos);
            }
        } catch (DBXException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null)
                conn.CloseSession();
        }

        return relatoriosComissaoUnidos;
    }

    @Override
    protected void onPostExecute(List<RelatorioComissaoUnidos> result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        // Failure is reported with an empty list rather than null, so the listener can iterate the
        // result without a null check.
        if (result == null) {
            listener.onResult(false, new ArrayList<>());
        } else {
            listener.onResult(true, result);
        }
    }

    /**
     * Called once on the main thread; sucesso is false only when the server call threw.
     */
    public interface OnResult {
        void onResult(Boolean sucesso, List<RelatorioComissaoUnidos> resultado);
    }
}
