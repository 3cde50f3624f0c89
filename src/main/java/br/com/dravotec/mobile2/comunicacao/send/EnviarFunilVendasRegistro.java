/*
 * Sends sales funnel registers for the logged-in user's COD_FUNC to the server on a background
 * thread, with a horizontal progress dialog, and only when the company allows the funnel feature.
 * For each register that names a photo found in the attachments folder, the image is uploaded to
 * the company's site folder before the register itself. Any failed upload ends the run with a
 * retry prompt. A run that succeeds and is not cancelled starts EnviarFunilVendasFeedback with the
 * same sale id, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarFunilVendasRegistro extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Set by Cancelar and checked once per register. A register whose photo is already uploading
     * still finishes both of its sends before the loop stops.
     */
    private boolean isCancel = false;
    private boolean enviarEBaixarDados;
    private SGIRunnable<String> runnable;
    private int idVenda;

    public EnviarFunilVendasRegistro(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarEBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;
        execute();
    }

    /**
     * The retry builds a new task with the original arguments, so all registers and their photos
     * are sent again from the first.
     */
    public void mensagem() {

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Registro Funil de vendas.", ()-> {
            new EnviarFunilVendasRegistro(context,idVenda,enviarEBaixarDados, runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Enviando Registro do Funil de Vendas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialogInterface, i) -> isCancel = true);

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without the funnel feature nothing is sent, yet the result is success, so the feedback
        // step still runs.
        if(!Global.getGlobal().getEmpresa().canFunilVendas()){
           return true;
        }

        EnvioServidor envio = new EnvioServidor();

        ArrayList<FunilVendasReg> listFunilVendasReg = DBFunilVendasReg.list(0, Global.getGlobal().getUsuario().getCOD_FUNC(), true);

        // The register count is the bar's maximum. An empty list returns true without any server
        // call.
        mProgressDialog.setMax(listFunilVendasReg.size());

        int cont = 0;

        for (FunilVendasReg funilReg : listFunilVendasReg) {
            if (isCancel) {
                break;
            }

            // Published before the photo and the register are sent, so the bar counts registers
            // fully done.
            publishProgress(cont);

            //..:: Enviar Foto ::..
            if (!ValidacaoUtils.isNullOrEmpty(funilReg.getFOTO())) {
                // The photo is sent only if the file exists locally. A missing file is skipped
                // without error, and the register is still sent.
                if (Global.getGlobal().getPastaAnexos("/" + funilReg.getFOTO()).exists()) {
                    // The image upload comes before the register send. If it fails, the task
                    // returns false and the register is not sent in this run. The target is the
                    // company's PASTA_SITE followed by a backslash-separated funilVendas folder.
                    if (!envio.enviarArquivoImagem(context, Global.getGlobal().getPastaAnexos("/" + funilReg.getFOTO()),
                            Global.getGlobal().getEmpresa().getPASTA_SITE() + "\\funilVendas\\")) {
                        return false;
                    }
                }
            }

            // A failure here stops the loop, even when this register's photo has already been
            // uploaded.
            if(!envio.enviarFunilVendasReg(context, funilReg)){
                return false;
            }

            ++cont;
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        mProgressDialog.dismiss();

        if (!b) {
            mensagem();
            // Returning keeps a failed run from reaching the feedback step.
            return;
        }

        if (!isCancel) {
            if (b) {
                // Moves the chain on to feedback records with the values this task was given.
                new EnviarFunilVendasFeedback(context,idVenda,enviarEBaixarDados, runnable);
            }
        }
    }
}
