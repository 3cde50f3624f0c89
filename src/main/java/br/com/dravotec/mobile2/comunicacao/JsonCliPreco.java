/*
 * Downloads the client price records through the DSProxy GetJSONListaCliPreco method and rewrites
 * the local DBCliPreco table with them inside a single transaction, showing progress row by row.
 * The task is skipped, with success reported, when ValidacaoUtils.in returns true for the two
 * Empresa flags it is given. Building the object starts the task. Cancel, shared through isCancel,
 * stops the loop and the chain. A DBXException leads to a retry prompt, and success starts
 * JsonCliContato with the same arguments.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliPreco;
import br.com.dravotec.mobile2.beans.CliPreco;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

/**
 * Faz a comunicação com o servidor através de JSON Obtem todos os produtos
 * excessão por cliente cadastrado na retaguarda
 * 
 */
public class JsonCliPreco extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private Context context;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliPreco(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		// The retry creates a new instance, which downloads and rewrites the whole list again.
		Runnable tentar = () -> {
			new JsonCliPreco(context, sincronizacaoTotal, runnable);
		};
		
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar produtos dos clientes.", tentar, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando produtos dos clientes.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
			isCancel = true;
		});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... aUrl) {
		// The early true keeps onPostExecute moving the chain on to JsonCliContato even though
		// nothing is downloaded.
		if (ValidacaoUtils.in(new Boolean[] { Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO() })) {
			return true;
		}
		// The connection is opened before the transaction begins, and the finally block below
		// closes its session on every path out of the try.
		DSRESTConnection connection = Global.getGlobal().getConnection(context);
		DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(connection);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray cliPrecoArray = serverMethods.GetJSONListaCliPreco();
			DBCliPreco dbCliPreco = new DBCliPreco();
			// The delete shares the transaction with the inserts, so it only becomes permanent if
			// the loop completes without cancel.
			dbCliPreco.apagarCliPreco();
			// The maximum equals the row count; progress i is published before row i is stored, so
			// the bar ends one short of full.
			mProgressDialog.setMax((int) cliPrecoArray.size());
			for (int i = 0; i < cliPrecoArray.size(); i++) {
				// Cancel stops the loop; the transaction is then not marked successful, so the
				// previous rows are kept.
				if (isCancel) {
					break;
				}
				publishProgress(i);
				TJSONObject cliPrecoJson = cliPrecoArray.getAsJsonObject(i);
				dbCliPreco.gravarCliPreco(new CliPreco(cliPrecoJson));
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
		if (!isCancel && success) {
			// Cancel and failure both stop the chain here; only a completed download starts
			// JsonCliContato.
			new JsonCliContato(context, sincronizacaoTotal, runnable);
		}
	}

}
