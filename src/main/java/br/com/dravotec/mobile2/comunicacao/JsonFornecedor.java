/*
 * Downloads the supplier list from the DataSnap server and replaces the local supplier table
 * inside one database transaction, showing per-record progress. Constructing the object starts the
 * task. A failed run retries itself automatically up to three times, carrying the attempt count in
 * tentativa, before a retry alert is shown. A successful run that was not cancelled starts
 * JsonFornCid. Unlike the later steps, this one has no company flag that skips it.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFornecedor extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private Context context;
	/**
	 * Counts the automatic retries already made. The first constructor sets it to 0, and retries
	 * pass it on through the second constructor.
	 */
	private int tentativa;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFornecedor(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.tentativa = 0;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * Used by retries so that the attempt count survives into the new task.
	 */
	public JsonFornecedor(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable, int tentativa) {
		this.context = context;
		this.tentativa = tentativa;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * The alert's retry passes the current tentativa, which is already 3 once the alert appears,
	 * so that retry gets a single attempt before the alert is shown again.
	 */
	public void mensagem() {
		Runnable sim = new Runnable() {
			public void run() {
				new JsonFornecedor(context, sincronizacaoTotal, runnable, tentativa);
			}
		};

		Runnable cancelar = new Runnable() {
			public void run() {

			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				"Falha ao sincronizar Fornecedores.", sim, null,
				"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Fornecedores");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isCancel = true;
					}
				});
		mProgressDialog.show();
	}

	@SuppressWarnings("resource")
	@Override
	protected Boolean doInBackground(String... arg0) {
		DSRESTConnection con = null;
		DSProxy.TServerMethods1 sm = null;
		DBFornecedor dbFornecedor;

		con = Global.getGlobal().getConnection(context);
		sm = new DSProxy.TServerMethods1(con);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray result = sm.GetJSONListaFornecedores();
			dbFornecedor = new DBFornecedor();
			// The delete shares the transaction with the inserts that follow, so both are
			// committed together.
			dbFornecedor.apagarFornecedores();
			mProgressDialog.setMax((int) result.size());
			for (int i = 0; i < result.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject json = result.getAsJsonObject(i);
				Fornecedor fornecedor = new Fornecedor(json);
				dbFornecedor.gravarFornecedor(fornecedor);
			}
			// The commit is marked only if the loop was not cancelled.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the server session and ends the transaction on every return path.
			if (con != null)
				con.CloseSession();
			BancoDeDados.endTransaction();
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

		// With tentativa at 0, failures start attempts 1, 2 and 3 automatically. A failure while
		// tentativa is 3 shows the alert, for four runs in all before the user is asked.
		if ((!result) && (tentativa < 3)) {
			tentativa = tentativa + 1;
			new JsonFornecedor(context, sincronizacaoTotal, runnable, tentativa);
		} else if (!result) {
			mensagem();
		}
		// Only a successful, uncancelled run moves on to supplier cities. A cancelled run stops
		// with no alert.
		if (!isCancel && result) {
			new JsonFornCid(context, sincronizacaoTotal, runnable);
		}
	}
}
