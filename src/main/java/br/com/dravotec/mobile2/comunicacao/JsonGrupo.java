/*
 * Downloads the product groups through the DataSnap method GetJSONListaGrupos and writes each one
 * locally inside a single database transaction. It then starts JsonSubgrupo as the next sync step.
 * Construction starts the task. onPreExecute builds the progress dialog, doInBackground sizes it,
 * and onProgressUpdate advances it by item index. No table delete or feature check comes before
 * the download.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonGrupo extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	/**
	 * AsyncTask runs this on the UI thread before doInBackground, so mProgressDialog exists by the
	 * time the loop sets its maximum.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Grupos");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int idWhich) {
				// Only sets the flag; the loop checks it before each item and stops there.
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}

	public JsonGrupo(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Grupos.", () -> new JsonGrupo(this.context, this.sincronizacaoTotal, this.runnable), null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		DSRESTConnection conn = Global.getGlobal().getConnection(this.context);
		DSProxy.TServerMethods1 DM = new DSProxy.TServerMethods1(conn);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray listagrupos = DM.GetJSONListaGrupos();
			// The loop publishes zero-based indexes, so with 10 groups the maximum is 10 and the
			// last value shown is 9.
			mProgressDialog.setMax((int) listagrupos.size());
			for (int i = 0; i < listagrupos.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject objGrupo = listagrupos.getAsJsonObject(i);
				GrupoProduto grupo = new GrupoProduto(objGrupo);
				DBGrupo dbgrupo = new DBGrupo();
				dbgrupo.gravarGrupo(grupo);
			}
			BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the server session and the transaction on every exit, including the false
			// return from the catch.
			if (conn != null)
				conn.CloseSession();
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result)
			mensagem();

		// The next step runs only when the task was not cancelled and succeeded; a failure has
		// already shown the retry dialog above.
		if (!isCancel)
			if (result) {
				new JsonSubgrupo(this.context, this.sincronizacaoTotal, this.runnable);
			}
	}
}
