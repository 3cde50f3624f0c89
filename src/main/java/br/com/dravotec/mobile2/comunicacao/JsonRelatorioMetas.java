/*
 * Loads a salesperson's goal report for a date range from the server in the background and hands
 * the resulting list to a callback. The constructor stores its arguments and starts the task at
 * once. onPreExecute shows a spinner with a Cancel button, doInBackground calls the remote report
 * method and maps each JSON row into a MetaSite, and onPostExecute closes the dialog and reports
 * success or failure. Cancel only sets a flag, which the mapping loop checks before each row.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MetaSite;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JsonRelatorioMetas extends AsyncTask<String, Integer, List<MetaSite>> {

    /**
     * Used both to build the progress dialog and to open the server connection.
     */
    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's Cancel button on the UI thread and read by the loop in doInBackground. A
     * cancelled run still returns the rows mapped so far, and they are reported as a success.
     */
    private boolean isCancel = false;
    private OnResult listener;
    private boolean sincronizacaoTotal = false;

    private String codFunc;
    private Date dataIni;
    private Date dataFim;

    /**
     * Starts the task straight away, so building the object is the whole call. Results arrive only
     * through listener, and AsyncTask requires the call to come from the UI thread.
     */
    public JsonRelatorioMetas(Context context, String codFunc, Date dataIni, Date dataFim, OnResult listener) {

        this.context = context;
        this.codFunc = codFunc;
        this.dataIni = dataIni;
        this.dataFim = dataFim;
        this.listener = listener;
        this.execute();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Buscando Informações");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            isCancel = true;
        });
        mProgressDialog.show();
    }

    @Override
    protected List<MetaSite> doInBackground(String... params) {
        // Both timeout arguments are 300000. The session opened here is closed in the finally
        // block whatever the outcome.
        DSRESTConnection connection = Global.getGlobal().getConnection(context, 300000, 300000);
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(connection);
        List<MetaSite> lista = new ArrayList<>();

        try {
            // Both dates are sent as text with the month first, then the day, then the four-digit
            // year, separated by hyphens.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

            TJSONArray array = sm.GetJSONRelatorioMetasVendedor(codFunc, format.format(dataIni), format.format(dataFim));
            // The dialog uses spinner style, so this maximum is not shown to the user.
            mProgressDialog.setMax((int) array.size());
            for (int i = 0; i < array.size() && !isCancel; i++) {
                TJSONObject json = array.getAsJsonObject(i);
                MetaSite meta = new MetaSite();
                meta.setID(json.getInt("ID_META"));
                meta.setDESCRICAO(json.getString("DESCRICAO"));
                meta.setNOME(json.getString("NOME"));
                meta.setPREMIO(json.getString("PREMIO"));
                meta.setCOD_FUNC(json.getString("COD_FUNC"));
                meta.setVENDEDOR(json.getString("VENDEDOR"));
                meta.setPRODUTO(json.getString("PRODUTO"));
                meta.setGRUPO_PRODUTO(json.getString("GRUPO_PRODUTO"));
                meta.setSUBGRUPO_PRODUTO(json.getString("SUBGRUPO_PRODUTO"));
                meta.setFORNECEDOR(json.getString("FORNECEDOR"));
                meta.setQTD_EM_CAIXA(json.getString("QTD_EM_CAIXA"));
                meta.setMETA_POSITIVACAO(json.getDouble("META_POSITIVACAO"));
                meta.setMETA_VALOR(json.getDouble("META_VALOR"));
                meta.setMETA_QTD(json.getDouble("META_QTD"));
                meta.setAtual_qtd(json.getDouble("QTD_VENDIDA"));
                meta.setAtual_qtd_cx(json.getDouble("QTD_VENDIDA_CX"));
                meta.setAtual_valor(json.getDouble("TOTAL_LIQUIDO"));
                meta.setAtual_positivacao(json.getDouble("POSITIVACAO"));
                meta.setORDEM(json.getInt("ORDEM"));
                meta.setDATA_INICIAL(ValidacaoUtils.converterStringEmDate(json.getString("DATA_INICIAL")));
                meta.setDATA_FINAL(ValidacaoUtils.converterStringEmDate(json.getString("DATA_FINAL")));
                meta.setIdeal_qtd(json.getDouble("IDEAL_QTD"));
                meta.setPrevisao_qtd(json.getDouble("PREVISAO_QTD"));
                // Percentages arrive as doubles and are truncated toward zero by intValue, so 87.9
                // is stored as 87.
                meta.setPorcentagem_qtd(json.getDouble("PORCENTAGEM_ATUAL_QTD").intValue());
                meta.setPorcentagem_ideal_qtd(json.getDouble("PORCENTAGEM_IDEAL_QTD").intValue());
                meta.setPorcentagem_abaixo_ideal_qtd(json.getDouble("PORCENTAGEM_ABAIXO_IDEAL_QTD").intValue());
                meta.setPorcentagem_previsao_qtd(json.getDouble("PORCENTAGEM_PREVISAO_QTD").intValue());
                meta.setIdeal_qtd_cx(json.getDouble("IDEAL_QTD_CX"));
                meta.setPrevisao_qtd_cx(json.getDouble("PREVISAO_QTD_CX"));
                meta.setPorcentagem_qtd_cx(json.getDouble("PORCENTAGEM_ATUAL_QTD_CX").intValue());
                meta.setPorcentagem_ideal_qtd_cx(json.getDouble("PORCENTAGEM_IDEAL_QTD_CX").intValue());
                meta.setPorcentagem_abaixo_ideal_qtd_cx(json.getDouble("PORCENTAGEM_ABAIXO_IDEAL_QTD_CX").intValue());
                meta.setPorcentagem_previsao_qtd_cx(json.getDouble("PORCENTAGEM_PREVISAO_QTD_CX").intValue());
                // The ideal and forecast positivation figures are read as integers and widened to
                // double, while the other ideal and forecast fields are read as doubles.
                meta.setIdeal_positivacao(json.getInt("IDEAL_POSITIVACAO").doubleValue());
                meta.setPrevisao_positivacao(json.getInt("PREVISAO_POSITIVACAO").doubleValue());
                meta.setPorcentagem_positivacao(json.getDouble("PORCENTAGEM_ATUAL_POSITIVACAO").intValue());
                meta.setPorcentagem_ideal_positivacao(json.getDouble("PORCENTAGEM_IDEAL_POSITIVACAO").intValue());
                meta.setPorcentagem_abaixo_ideal_positivacao(json.getDouble("PORCENTAGEM_ABAIXO_IDEAL_POSITIVACAO").intValue());
                meta.setPorcentagem_previsao_positivacao(json.getDouble("PORCENTAGEM_PREVISAO_POSITIVACAO").intValue());
                meta.setIdeal_valor(json.getDouble("IDEAL_VALOR"));
                meta.setPrevisao_valor(json.getDouble("PREVISAO_VALOR"));
                meta.setPorcentagem_valor(json.getDouble("PORCENTAGEM_ATUAL_VALOR").intValue());
                meta.setPorcentagem_ideal_valor(json.getDouble("PORCENTAGEM_IDEAL_VALOR").intValue());
                meta.setPorcentagem_abaixo_ideal_valor(json.getDouble("PORCENTAGEM_ABAIXO_VALOR").intValue());
                meta.setPorcentagem_previsao_valor(json.getDouble("PORCENTAGEM_PREVISAO_VALOR").intValue());
                // Each flag is true when the current figure reaches or passes its goal. For
                // example, a sold quantity of 50 against a goal of 50 gives true.
                meta.setBateu_qtd(meta.getAtual_qtd() >= meta.getMETA_QTD());
                meta.setBateu_qtd_cx(meta.getAtual_qtd_cx() >= meta.getMETA_QTD());
                meta.setBateu_positivacao(meta.getAtual_positivacao() >= meta.getMETA_POSITIVACAO());
                meta.setBateu_valor(meta.getAtual_valor() >= meta.getMETA_VALOR());
                lista.add(meta);
            }

            // Reached after the loop ends, whether it read every row or stopped because of a
            // cancel.
            return lista;
        } catch (DBXException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.CloseSession();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<MetaSite> lista) {
        super.onPostExecute(lista);
        mProgressDialog.dismiss();
        // A null list means the server call failed. The listener then gets false with an empty
        // list rather than null, so callers can iterate without a null check.
        if (lista == null) {
            listener.onResult(false, new ArrayList<>());
        } else {
            listener.onResult(true, lista);
        }
    }

    /**
     * Called on the UI thread from onPostExecute with the success flag and the mapped goals.
     */
    public interface OnResult {
        void onResult(Boolean sucesso, List<MetaSite> lista);
    }
}
