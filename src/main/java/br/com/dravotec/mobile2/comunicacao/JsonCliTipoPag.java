/*
 * Downloads the payment types allowed per client through the DSProxy GetJSONListaTipoPagClientes
 * method and replaces the local DBCliTipoPag rows in one transaction, but only when the company's
 * BLOQ_TIPO_PAG value is "S". Building the object starts the task. The dialog set up in
 * onPreExecute shows per-row progress, and its Cancelar button sets isCancel, which the loop and
 * onPostExecute both read. A DBXException leads to a retry prompt. Otherwise, unless cancelled,
 * the chain continues with JsonAlertaVenda.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliTipoPag;
import br.com.dravotec.mobile2.beans.CliTipoPag;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCliTipoPag extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	/**
	 * Set on the UI thread by the dialog button and polled by doInBackground; it also stops
	 * onPostExecute from starting the next task.
	 */
	private boolean isCancel = false;
	private Context context;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliTipoPag(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// Each AsyncTask runs once, so retries in mensagem build a new instance rather than
		// calling execute again.
		this.execute();
	}

	public void mensagem() {
		
		Runnable reexecutar = new Runnable() {
			@Override
			public void run() {
				new JsonCliTipoPag(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable cancelar = new Runnable() {
			@Override
			public void run() {
			}
		};
		
		// The retry starts a new task that reloads and rewrites the whole list.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar CliTipoPag.", reexecutar, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Tipos de Pagamento do Clientes");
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

		String formaPagRestrita = Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG();

		// A null or any value other than "S" skips the download and returns true, so the chain
		// still reaches JsonAlertaVenda.
		if ((formaPagRestrita != null) && Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG().equals("S")) {

			// The connection is opened before the transaction, and the finally block closes its
			// session whether the download succeeds, fails or is cancelled.
			DSRESTConnection connection = Global.getGlobal().getConnection(context);
			DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(connection);
			BancoDeDados.beginTransaction();
			try {
				TJSONArray cliTipoPagArray = serverMethods.GetJSONListaTipoPagClientes();
				DBCliTipoPag dbCliTipoPag = new DBCliTipoPag();

				// The delete is inside the transaction, so it is undone unless the transaction is
				// marked successful below.
				dbCliTipoPag.apagarCliTipoPag();

				// The maximum is the row count; progress i is sent before row i is written, so 4
				// rows display 0 to 3.
				mProgressDialog.setMax((int) cliTipoPagArray.size());
				for (int i = 0; i < cliTipoPagArray.size(); i++) {
					// Cancelling discards the clear and the rows written so far, because the
					// transaction is only marked successful when not cancelled.
					if (isCancel) {
						break;
					}
					publishProgress(i);
					TJSONObject cliTipoPagJson = cliTipoPagArray.getAsJsonObject(i);
					dbCliTipoPag.gravarCliTipoPag(new CliTipoPag(cliTipoPagJson));
				}
				if (!isCancel) {
					BancoDeDados.setTransactionSuccessful();
				}

			} catch (DBXException e) {
				e.printStackTrace();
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
		// A cancelled run returns true too, so isCancel is what stops the chain here.
		if (!isCancel && success) {
			new JsonAlertaVenda(context, sincronizacaoTotal, runnable);
		}
	}
}
