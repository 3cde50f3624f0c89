/*
 * Uploads the new check-ins for one sale id and marks each one synchronised locally right after
 * its upload succeeds. It is the first step of the chain that continues with EnviarAgendaVendedor
 * and carries the sale id, flag and callback forward. A failed upload stops the loop and offers a
 * retry of this step only; a cancel stops between items and ends the chain without a message.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarCheckin extends AsyncTask<String, Integer, Boolean> {
    private ProgressDialog mProgressDialog;
    private boolean isCancel = false;
    private Context context;
    private int idVenda;
    private boolean enviarEBaixarDados;
    private SGIRunnable<String> runnable;

    public EnviarCheckin(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;

        execute();
    }

    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Checkins.", new Runnable() {
            @Override
            public void run() {
                new EnviarCheckin(context, idVenda, enviarEBaixarDados, runnable);
            }
        }, null, "Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Checkin´s");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        EnvioServidor env = new EnvioServidor();

        //enviar checkins
        DBCheckin dbCheckin = new DBCheckin();
        ArrayList<Checkin> checkin_novos = dbCheckin.getCheckinNovos(idVenda);

        // The maximum counts every check-in, including those skipped below.
        mProgressDialog.setMax(checkin_novos.size());

        if(checkin_novos != null) {
            int i = 0;

            for(Checkin ch : checkin_novos) {
                // parseIntDef falls back to 0, so a client code that is not a number is treated as
                // low and sent. Codes of 90000 or more, such as "90000", are skipped and never
                // marked.
                if(ch.getCOD_CLI() != null && ValidacaoUtils.parseIntDef(ch.getCOD_CLI(), 0) >= 90000) {
                    continue;
                }
                if(isCancel) {
                    break;
                }

                publishProgress(i);

                // A failure leaves this check-in and every later one unmarked.
                if(!env.enviarCheckin(context, ch)) {
                    return false;
                }

                // Saving after each successful send means check-ins already uploaded are stored as
                // "S" even when a later one fails.
                ch.setSINCRONIZADO("S");
                new DBCheckin().gravar(ch);

                i++;
            }
        }

        return true;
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

        if(!sucesso) {
            mensagem();
        }

        // Continues with the agenda upload only when the loop was neither cancelled nor failed.
        if(!isCancel && sucesso) {
            new EnviarAgendaVendedor(context, idVenda, enviarEBaixarDados, runnable);
        }
    }
}
