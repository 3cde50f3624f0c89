/*
 * Uploads the stored payment types to the server on a background task, with a cancellable
 * horizontal progress dialog. The constructor starts the task, and the types are sent in order.
 * The first failed send ends the run with false and brings up a retry prompt, which starts a new
 * task with the same context and callback. After a successful, uncancelled run the callback runs
 * if there is one. Otherwise the sequence continues with EnviarMarcas and no callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarTipoPagamento extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;

	public EnviarTipoPagamento(Context context, SGIRunnable<String> runnable) {
		this.context = context;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		
		Runnable sim = new Runnable() {

			@Override
			public void run() {
				// The retry needs a new instance because an AsyncTask cannot be run again.
				new EnviarTipoPagamento(context, runnable);
			}
		};

		Runnable nao = new Runnable() {

			@Override
			public void run() {

			}
		};

		// The negative action is null, so choosing Cancelar does not continue the sequence from
		// here.
		ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao enviar Tipos de Pamanetos.", sim, null, "Tentar Novamente","Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(this.context);
		mProgressDialog.setMessage("Enviando Tipos de Pagamento.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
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
		DBTipoPagamento db = new DBTipoPagamento();

		List<TipoPagamento> tipopagamento = db.getTiposPagamento("", false, "", "");

		this.mProgressDialog.setMax(tipopagamento.size());

		if (tipopagamento != null) {

			int qtd = 0;

			for (TipoPagamento tipoPagamento : tipopagamento) {

				// Breaking out here leads to the final return true. No error prompt appears, and
				// onPostExecute skips the next step because isCancel is set.
				if (isCancel)
					break;

				// This shows how many types were sent before the current one, so the bar starts at
				// 0 and ends one below the total.
				this.publishProgress(qtd);

				// A single failure stops the remaining types and returns false, which shows the
				// retry prompt.
				if (!env.enviarTipoPagamento(context, tipoPagamento))
					return false;

				qtd++;
			}
		}

		// Reached both after a full run and after a cancel. isCancel is what separates the two
		// later.
		return true;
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

		if (!result) {
			mensagem();
		}

		// Cancelled runs also reach here with true, so the isCancel check is what stops the chain.
		if (!isCancel && result == true) {

			if (this.runnable != null) {
				runnable.run();
			} else {
			 new EnviarMarcas(context, null);
			}
		}
	}
}
