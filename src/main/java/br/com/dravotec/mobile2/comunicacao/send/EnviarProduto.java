/*
 * Sends every stored product to the server on a background task, with a horizontal progress dialog
 * the user can cancel. The constructor starts the task, and products are sent in list order until
 * the first failure. A failure brings up a prompt, and its retry creates a new EnviarProduto with
 * the same context and callback. After a successful, uncancelled run the caller's callback runs if
 * one was given. Otherwise the upload continues with EnviarFunilVendas for sale 0, with the flag
 * set to false and no callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class EnviarProduto extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;;

	public EnviarProduto(Context context, SGIRunnable<String> runnable) {
		this.context = context;
		this.runnable = runnable;
		// The task starts as soon as the object is built, and each instance runs once.
		this.execute();
	}

	public void mensagem() {

		Runnable sim = new Runnable() {

			@Override
			public void run() {
				// The retry builds a new task because one AsyncTask instance cannot run twice.
				new EnviarProduto(context, runnable);
			}
		};

		Runnable nao = new Runnable() {

			@Override
			public void run() {

			}
		};

		// The negative action is null, so choosing Cancelar starts neither a retry nor the next
		// step from this prompt.
		ValidacaoUtils.exibeAlertaConfirmacao(this.context, "Falha ao enviar Produtos.", sim, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(this.context);
		mProgressDialog.setMessage("Enviando Produtos...");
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
		DBProduto db = new DBProduto();

		// Every product is sent; no filter is applied.
		ArrayList<Produto> Prod = db.getTodosProdutos();

		Boolean retorno = true;

		this.mProgressDialog.setMax(Prod.size());
		int qtd = 0;

		if (Prod != null) {

			for (Produto produto : Prod) {

				// A cancel returns true, so no error prompt appears. onPostExecute then sees
				// isCancel and starts nothing.
				if (isCancel) 
					return retorno;

				// The value is published before each send. With 3 products the bar shows 0, 1 and
				// 2, and it never reaches 3 before the dialog closes.
				this.publishProgress(qtd);

				// One failed product stops the rest and leads to the retry prompt.
				if (!env.enviarProduto(context, produto))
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

		if (!result) {
			mensagem();
		}
		
		// Both checks are needed, because a cancelled run also returns true.
		if (!isCancel && result == true) {
			if (this.runnable != null) {
				runnable.run();
			} else {
				new EnviarFunilVendas(context, 0, false, null);
			}
		}
	}
}
