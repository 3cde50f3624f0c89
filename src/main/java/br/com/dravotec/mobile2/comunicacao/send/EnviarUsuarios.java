/*
 * Uploads every stored user to the server on a background task, with a cancellable horizontal
 * progress dialog. Creating the object starts the task, and users are sent in list order. The
 * first failed send returns false, and the user is offered a retry that starts a new task with the
 * same context and callback. After a successful, uncancelled run the callback runs if one was
 * given. Otherwise the upload sequence continues with EnviarCidade and no callback.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.List;

public class EnviarUsuarios extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;;

	public EnviarUsuarios(Context context, SGIRunnable<String> runnable) {
		this.context = context;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {

		Runnable sim = new Runnable() {

			@Override
			public void run() {
				// The retry keeps the same callback, so a successful retry ends the same way as
				// the first attempt would have.
				new EnviarUsuarios(context, runnable);
			}
		};

		Runnable nao = new Runnable() {

			@Override
			public void run() {

			}
		};

		// The negative action is null, so Cancelar starts no retry and no next step.
		ValidacaoUtils.exibeAlertaConfirmacao(this.context,
				"Falha ao enviar Usuários.", sim, null, "Tentar Novamente",
				"Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(this.context);
		mProgressDialog.setMessage("Enviando Usuários.");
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
		DBUsuario db = new DBUsuario();

		// Every user returned by DBUsuario is sent.
		List<Usuario> usuarios = db.getUsuarios();

		this.mProgressDialog.setMax(usuarios.size());

		if (usuarios != null) {

			int qtd = 0;

			for (Usuario user : usuarios) {

				// Breaking out returns true, so no error prompt appears. The isCancel check in
				// onPostExecute still stops the next step.
				if (isCancel)
					break;

				// The value is published before each send. With 4 users the bar shows 0 to 3.
				this.publishProgress(qtd);

				// One failed user stops the rest.
				if (!env.enviarUsuario(context, user))
					return false;

				qtd++;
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
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result) {
			mensagem();
		}

		if (!isCancel && result == true) {
			
			// The callback replaces the default next step. It is not run in addition to it.
			if(this.runnable != null){
				runnable.run();
			}else{
				new EnviarCidade(context, null);
			}			

		}
	}
}
