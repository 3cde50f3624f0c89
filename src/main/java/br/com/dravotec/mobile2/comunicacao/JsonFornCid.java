/*
 * Downloads the full list of supplier cities from the DataSnap server and replaces the local table
 * with it, while a horizontal progress dialog tracks each record. Constructing the object runs the
 * task at once: onPreExecute builds the dialog, doInBackground deletes the old rows and writes the
 * new ones inside one database transaction, and onPostExecute either offers a retry or starts
 * JsonFornVend. The isCancel flag is shared between the dialog's Cancelar button and the
 * background loop. The sincronizacaoTotal and runnable values are only carried along to retries
 * and to the next step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornCid;
import br.com.dravotec.mobile2.beans.FornCid;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFornCid extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog mProgressDialog;
	/**
	 * Set by the Cancelar button on the UI thread and read by the background loop between records;
	 * once true, the remaining records are skipped, the transaction is not marked successful and
	 * no next step is started.
	 */
	private boolean isCancel = false;
	private Context context;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFornCid(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// Creation and launch are the same act, so a retry or the next step is started by just
		// constructing a new instance.
		execute();
	}

	/**
	 * Shows a failure alert whose "Tentar Novamente" option builds a fresh task with the same
	 * arguments, because an AsyncTask instance can execute only once.
	 */
	public void mensagem() {
		Runnable sim = new Runnable() {
			public void run() {
				new JsonFornCid(context, sincronizacaoTotal, runnable);
			}
		};

		Runnable cancelar = new Runnable() {
			public void run() {

			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				"Falha ao sincronizar Cidades dos Fornecedores", sim, null,
				"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Cidades dos Fornecedores");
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

	@Override
	protected Boolean doInBackground(String... arg0) {
		// If the company's BLOQ_FORN_CID is anything other than "S", nothing is downloaded and
		// true is returned, so onPostExecute still moves on to the next step.
		if (!Global.getGlobal().getEmpresa().getBLOQ_FORN_CID().equals("S"))
			return true;
		DSRESTConnection con = null;
		DSProxy.TServerMethods1 sm = null;
		DBFornCid dbFornCid;

		con = Global.getGlobal().getConnection(context);
		sm = new DSProxy.TServerMethods1(con);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray result = sm.GetJSONListaFornCid();

			dbFornCid = new DBFornCid();
			// The old rows are deleted inside the same transaction as the inserts, so the delete
			// is committed together with the new data.
			dbFornCid.apagarFornCid();
			mProgressDialog.setMax((int) result.size());
			for (int i = 0; i < result.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject jsonCid = result.getAsJsonObject(i);
				FornCid forncid = new FornCid(jsonCid);
				dbFornCid.gravarFornCid(forncid);
			}
			// The commit is marked only when the loop finished without a cancel.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including the early false return, so the server session is
			// closed and the transaction is always ended.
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
		// A failed download shows the retry alert and does not continue the chain.
		if (!result) {
			mensagem();
		}
		// A cancelled run ends the chain with no alert, even though doInBackground returned true.
		if (!isCancel && result) {
			new JsonFornVend(context, sincronizacaoTotal, runnable);
		}
	}
}
