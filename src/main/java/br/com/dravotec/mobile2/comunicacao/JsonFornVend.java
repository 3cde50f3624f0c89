package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornVend;
import br.com.dravotec.mobile2.beans.FornVend;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

/**
 * Downloads the list of supplier salespeople from the DataSnap server and replaces the local table
 * with it, showing per-record progress. Constructing the object starts the task: onPreExecute
 * shows the dialog, doInBackground deletes and rewrites the rows inside one transaction, and
 * onPostExecute either shows a retry alert or starts JsonGrupo. The dialog's Cancelar button and
 * the background loop share the isCancel flag. The sincronizacaoTotal and runnable values are
 * passed along unchanged.
 */
public class JsonFornVend extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog mProgressDialog;
	/**
	 * Set from the UI thread by Cancelar and polled before each record. A true value leaves the
	 * transaction unmarked and stops the chain.
	 */
	private boolean isCancel = false;
	private Context context;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFornVend(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// Starts the task as soon as the object exists, so callers never call execute themselves.
		execute();
	}

	/**
	 * On "Tentar Novamente" a fresh task with the same arguments is built, since this instance has
	 * already run.
	 */
	public void mensagem() {
		Runnable sim = new Runnable() {
			public void run() {
				new JsonFornVend(context, sincronizacaoTotal, runnable);
			}
		};

		Runnable cancelar = new Runnable() {
			public void run() {

			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				"Falha ao sincronizar Vendedores dos Fornecedores.", sim, null,
				"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Vendedores dos Fornecedores");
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
		// When the company's BLOQ_FORN_VEND is not "S", the step is skipped and returns true, so
		// the chain still moves on to JsonGrupo.
		if (!Global.getGlobal().getEmpresa().getBLOQ_FORN_VEND().equals("S"))
			return true;
		DSRESTConnection con = null;
		DSProxy.TServerMethods1 sm = null;
		DBFornVend dbFornVend;
		con = Global.getGlobal().getConnection(context);
		sm = new DSProxy.TServerMethods1(con);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray result = sm.GetJSONListaFornVend();

			dbFornVend = new DBFornVend();
			// The delete and the inserts share the transaction opened above, so they are committed
			// together.
			dbFornVend.apagarFornVend();
			mProgressDialog.setMax((int) result.size());
			for (int i = 0; i < result.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject json = result.getAsJsonObject(i);
				FornVend fornVend = new FornVend(json);
				dbFornVend.gravarFornVend(fornVend);
			}
			// The commit is marked only for a run that was not cancelled.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the server session and ends the transaction whether the method returns true
			// or false.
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

		// Failure offers a retry and does not advance.
		if (!result) {
			mensagem();
		}
		// The next step starts only after a successful run without a cancel. A cancelled run ends
		// quietly.
		if (!isCancel && result) {
			new JsonGrupo(context, sincronizacaoTotal, runnable);
		}
	}
}
