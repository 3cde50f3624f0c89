/*
 * Sends a new status for the current cargo to the server in one background call while a spinner
 * dialog is shown. The cargo is identified by the global cargo's COD_BORD. The constructor starts
 * the task with the given status value. A false return or an exception from the send counts as
 * failure and shows a plain alert with no retry. After a successful, uncancelled run the callback
 * runs, or a success alert appears if no callback was given.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class EnviarSituacaoCarga extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private String situacao;
	/**
	 * These are values for the situacao argument, sent to the server as text.
	 */
	public static final String FINALIZADO = "5";
	public static final String EM_TRANSPORTE = "4";
	private SGIRunnable<String> runnable;

	public EnviarSituacaoCarga(Context context, String situacao, SGIRunnable<String> runnable) {
		this.context = context;
		this.runnable = runnable;
		this.situacao = situacao;
		this.execute();
	}

	public void mensagem() {
		
		ValidacaoUtils.exibeAlerta(this.context, "Nao foi possivel realizar a operacao. Por favor, verifique as suas configuracoes.");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(this.context);
		mProgressDialog.setMessage("Atualizando Situação da Carga..");
		mProgressDialog.setIndeterminate(false);
		// The spinner style is used because there is a single request and no count to show.
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling does not stop a request that is already running. It only
						// stops the callback or success alert that would follow.
						isCancel = true;
					}
				});

		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {

		EnvioServidor env = new EnvioServidor();
		
		// Exceptions, including one from a null global cargo, are caught here and end as a false
		// result.
		try {
			if (env.enviarSituacaoCarga(context, Global.getGlobal().getCarga().getCOD_BORD(), this.situacao)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		// A failure only shows an alert, so the user has to start the operation again.
		if (!result) {
			mensagem();
		}

		if (!isCancel && result == true) {
			
			if(this.runnable != null){
				this.runnable.run();
			} else {
				ValidacaoUtils.exibeAlerta(context, "Atualizada com sucesso!");
			}			
		}
	}
}
