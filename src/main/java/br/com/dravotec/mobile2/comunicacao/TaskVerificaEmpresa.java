/*
 * Checks on a background thread whether the server has blocked the company, mirrors the answer
 * into the local database, then hands it to a callback on the main thread. doInBackground loads
 * the company (local row 1, else the global one) and may skip the request when shared preferences
 * record a recent check. Otherwise it calls the HTTP endpoint and, on "true" or "false", blocks or
 * unblocks all companies locally. The result is true only when the server answered "true"; skipped
 * checks, other replies and errors all give false. Creating an instance starts it, so it is
 * constructed on the main thread.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class TaskVerificaEmpresa extends AsyncTask<String, String, Boolean> {
    private Context context;
    private OnResult onResult;

    /**
     * Calling execute() here means the caller never starts the task; each construction launches
     * one run.
     */
    public TaskVerificaEmpresa(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;

        execute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        //Verifica no servidor se a empresa foi bloqueada ou liberada.
        //A verificação é pulada se a última ocorreu há menos de um dia.

        try {
            // The stored company with id 1 is preferred; the in-memory global company is used only
            // when that row is absent.
            Empresa empresa = new DBEmpresa().getEmpresa(1);
            if (empresa == null) {
                empresa = Global.getGlobal().getEmpresa();
            }

            if (empresa != null) {
                SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
                // Timestamp of the last recorded check, read back as an empty string when none has
                // been saved yet.
                String data_ult_verificacao = sharedPreferences.getString("empresa2_dt", "");

                Calendar c = Calendar.getInstance();
                // c becomes the current moment minus one day, the cut-off that decides whether the
                // last check is recent.
                c.add(Calendar.DATE, -1);

                // The server call is skipped only when PREC_LT is set and is not "S", and the
                // saved timestamp parses and is later than the cut-off. For example, at 12:00
                // today the cut-off is 12:00 yesterday, so a check saved at 14:00 yesterday skips
                // and one saved at 10:00 yesterday does not. With PREC_LT "S" or null the check
                // runs every time, and a skip returns false without touching the timestamp.
                if (empresa.getPREC_LT() != null && !empresa.getPREC_LT().equals("S") && ValidacaoUtils.isValidDate(data_ult_verificacao) && c.before(ValidacaoUtils.converterStringEmDateComHora(data_ult_verificacao))) {
                    return false;
                }
            }

            // The company's CNPJ, passed through Mascara.retiraLetras, becomes the last path
            // segment of the request.
            URL url = new URL("http://verificacao.example/checavendas/" + Mascara.retiraLetras(empresa.getCNPJ()));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 1.5 seconds, so an unreachable server drops quickly into the catch
            // block and the task reports not blocked.
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);

            int resInt = conn.getResponseCode();
            if (resInt == 200) {
                InputStream in = conn.getInputStream();
                String res = readStream(in);

                // Only the exact bodies "true" and "false" change local state; any other body or
                // status code leaves the companies as they are. A blocked result returns before
                // the timestamp is saved.
                if (res.equals("true")) {
                    DBEmpresa.bloqueiaEmpresas();
                    return true;
                } else if (res.equals("false")) {
                    DBEmpresa.liberaEmpresas();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached after an unblock, a non-200 status, an unrecognised body or a caught exception,
        // so each of these counts as a recent check for the next day. commit() writes
        // synchronously on this worker thread.
        SharedPreferences.Editor preferences = App.getInstance().getApplicationContext().getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE).edit();
        preferences.putString("empresa2_dt", ValidacaoUtils.converterDateEmStringComHora(new Date()));
        preferences.commit();

        return false;
    }

    /**
     * Joins all lines with their line breaks removed, so a body of "true" followed by a newline
     * still equals "true". An IOException is printed and whatever was read before it is returned,
     * and the reader is closed in every case.
     */
    private String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(onResult != null) {
            onResult.onResult(aBoolean);
        }
    }

    public interface OnResult {
        void onResult(Boolean bloqueado);
    }
}
