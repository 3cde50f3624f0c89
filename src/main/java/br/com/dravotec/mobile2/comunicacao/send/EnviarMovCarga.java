/*
 * Uploads the stored cargo movement records for one sale to the server on a background thread,
 * while a horizontal progress dialog with a cancel button is shown. Creating the object starts the
 * task. onPreExecute builds the dialog, doInBackground reads the records and sends them one at a
 * time, and onPostExecute closes the dialog. After a failure the user is offered a retry, which
 * builds a new task with the same arguments. After a full, uncancelled run the same sale id, flag
 * and callback are passed on to EnviarFunilVendasRegistro, and the callback is not run here.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarMovCarga extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	/**
	 * Not read in this class; it is only passed to the retry task and to the next step.
	 */
	private boolean enviarEBaixarDados;
	/**
	 * The dialog's Cancelar button sets this on the UI thread, and the loop checks it before each
	 * record. onPostExecute also checks it to decide whether the next step starts.
	 */
	private boolean isCancel = false;
	private int idVenda;

	public EnviarMovCarga(Context context, int idVenda, boolean enviarEBaixarDados, SGIRunnable<String> runnable) {
		this.context = context;
		this.enviarEBaixarDados = enviarEBaixarDados;
		this.runnable = runnable;
		this.idVenda = idVenda;
		// The task starts inside the constructor, so callers only write new EnviarMovCarga(...).
		// An AsyncTask runs only once, so a retry has to create a new object.
		this.execute();
	}

	public void mensagem() {
		// The retry reuses the same sale id, flag and callback. No action is given for Cancelar,
		// so nothing further starts from this prompt.
		ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao enviar Títulos Recebidos.", () -> {
            new EnviarMovCarga(this.context, idVenda, this.enviarEBaixarDados, this.runnable);
        }, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(this.context);
		mProgressDialog.setMessage("Enviando Títulos Recebidos...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});

		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		EnvioServidor env = new EnvioServidor();
		Boolean retorno = true;

		DBMovCarga dbnv = new DBMovCarga();

		ArrayList<MovCarga> movs = dbnv.getMovCarga("","", this.idVenda, true);

		// The maximum is the full list size, and that count includes records skipped below.
		// Skipped records never raise qtd, so the bar can end short of the maximum.
		this.mProgressDialog.setMax(movs.size());

		if(movs.size() > 0) {

			int qtd = 0;

			for (MovCarga movCarga : movs) {

				// Ignora clientes com código a partir de 90000
				if (movCarga.getCli_cod_cli() != null && Integer.parseInt(movCarga.getCli_cod_cli()) >= 90000)
					continue;

				// A cancel ends the loop and still returns true, so no error prompt appears. Only
				// the isCancel check in onPostExecute stops the next step.
				if (isCancel)
					return retorno;

				// Progress is published before the send, so it counts the records already sent: 0
				// while the first is sent, 1 while the second is sent.
				this.publishProgress(qtd);

				// The first failed send skips every remaining record and returns false, which
				// leads to the retry prompt.
				if (!env.enviarMovCarga(this.context, movCarga))
					return false;
				qtd++;

			}
		}

		return retorno;
	}


	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}


	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		mProgressDialog.dismiss();

		// A false result shows the retry prompt. A true result moves on to the check below.
		if (!result) {
			mensagem();
		}

		
		/*Se nao estiver cancelado e o envio estiver ocorrendo normalmente,
		 * segue rotina para o proximo envio
		 */
		if(!isCancel && result == true ){
				
			new EnviarFunilVendasRegistro(this.context, this.idVenda, this.enviarEBaixarDados, this.runnable);

		}
	}

}
