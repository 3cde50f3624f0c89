/*
 * Downloads the list of payment forms allowed per client through the DSProxy server method and
 * replaces the local DBCliFormPag rows with it, while a horizontal progress dialog shows the
 * count. The download runs only when the company's BLOQ_FORM_PAG value is "S"; otherwise the task
 * reports success at once. Building the object starts the task. onPreExecute creates the dialog
 * that doInBackground and onProgressUpdate then drive, and onPostExecute either offers a retry or
 * starts JsonCliTipoPag with the same context, flag and runnable. The isCancel field is shared
 * between the dialog button, the background loop and onPostExecute.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliFormPag;
import br.com.dravotec.mobile2.beans.CliFormPag;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCliFormPag extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	/**
	 * Written on the UI thread by the Cancelar button and polled by the background loop; once true
	 * it also keeps onPostExecute from starting the next step.
	 */
	private boolean isCancel = false;
	private Context context;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliFormPag(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// An AsyncTask instance runs only once, so every retry builds a new object instead of
		// re-executing this one.
		this.execute();
	}

	public void mensagem() {
		
		Runnable reexecutar = new Runnable() {
			@Override
			public void run() {
				new JsonCliFormPag(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable cancelar = new Runnable() {
			@Override
			public void run() {
			}
		};
		
		// The retry action starts a fresh task with the same arguments, which downloads and
		// rewrites the whole list again.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar CliFormPag.", reexecutar, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Formas de Pagamento do Clientes");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... aUrl) {

		String formaPagRestrita = Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG();

		// The null check comes first, so a company with no value set skips the download and still
		// returns true, letting the chain go on.
		if ((formaPagRestrita != null) && Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG().equals("S")) {

			DSRESTConnection connection = Global.getGlobal().getConnection(context);
			DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(connection);
			BancoDeDados.beginTransaction();
			try {
				TJSONArray cliFormPagArray = serverMethods.GetJSONListaFormPagClientes();
				DBCliFormPag dbCliFormPag = new DBCliFormPag();

				// The delete is inside the transaction begun above, so it only takes effect
				// together with the newly written rows.
				dbCliFormPag.apagarCliFormPag();

				// Progress i is published before row i is written, so with 3 rows the bar shows 0,
				// 1 and 2 against a maximum of 3.
				mProgressDialog.setMax((int) cliFormPagArray.size());
				for (int i = 0; i < cliFormPagArray.size(); i++) {
					// Cancelling breaks the loop and the transaction is not marked successful
					// below, so the previous rows are kept.
					if (isCancel) {
						break;
					}
					publishProgress(i);
					TJSONObject cliFormPagJson = cliFormPagArray.getAsJsonObject(i);
					dbCliFormPag.gravarCliFormPag(new CliFormPag(cliFormPagJson));
				}
				if (!isCancel) {
					BancoDeDados.setTransactionSuccessful();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// False makes onPostExecute show the retry prompt; the finally block still closes
				// the server session and ends the transaction without commit.
				return false;
			} finally {
				if (connection != null) {
					connection.CloseSession();
				}
				BancoDeDados.endTransaction();
			}
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// setting progress
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		mProgressDialog.dismiss();
		if (!success) {
			mensagem();
		}
		// A cancelled run also returns true, so isCancel is checked here to stop the chain without
		// showing the failure prompt.
		if (!isCancel && success) {
			new JsonCliTipoPag(context, sincronizacaoTotal, runnable);
		}
	}
}
