/*
 * Replaces the locally stored sales-funnel loss reasons with the list returned by the DataSnap
 * server method, as one step of a chained sync. Creating an instance starts the task. onPreExecute
 * shows a progress dialog whose Cancelar button only sets isCancel. doInBackground deletes the
 * table and writes each downloaded item inside one database transaction. onPostExecute then either
 * offers a retry dialog or starts JsonFunilVendas with the same context, flag and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendasMtPerda;
import br.com.dravotec.mobile2.beans.FunilVendasMtPerda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonFunilVendasMtPerda extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	/**
	 * Calls execute() itself, so constructing the object is what runs the step; AsyncTask requires
	 * that call on the UI thread.
	 */
	public JsonFunilVendasMtPerda(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		// The retry action builds a new instance with the same arguments, which reruns the whole
		// step starting from the delete.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar FunilVendasMtPerda.", () -> new JsonFunilVendasMtPerda(this.context, this.sincronizacaoTotal, this.runnable), null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando FunilVendasMtPerda");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int idWhich) {
				isCancel = true;
			}
		});
		mProgressDialog.show();

	}

	@Override
	protected Boolean doInBackground(String... numero) {
		// When the company lacks the funnel feature, true is returned without touching the table,
		// so onPostExecute still moves on to the next step.
		if (!Global.getGlobal().getEmpresa().canFunilVendas())
			return true;
		DSRESTConnection conn = Global.getGlobal().getConnection(this.context);
		DSProxy.TServerMethods1 DM = new DSProxy.TServerMethods1(conn);
		BancoDeDados.beginTransaction();
		try {

			// 1. Remover todos os motivos de perda existentes
			DBFunilVendasMtPerda.delete();

			// 2. Baixar lista de motivos de perda
			TJSONObject filtro = new TJSONObject();
			filtro.addPairs("A", "A");
			TJSONArray lista = DM.GetJSONFUNIL_VENDAS_MT_PERDA(filtro);
			mProgressDialog.setMax((int) lista.size());
			for (int i = 0; i < lista.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject item = lista.getAsJsonObject(i);
				FunilVendasMtPerda perda = new FunilVendasMtPerda(item);
				DBFunilVendasMtPerda.gravar(perda);
			}
			// A cancel stops the loop early and skips marking the transaction successful, so the
			// delete and the partial writes are not marked for commit.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} finally {
			// finally also runs on the false return from the catch, so the session and the
			// transaction are closed on every path.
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

		// A cancelled run ends the chain here: result is still true, so there is no error dialog,
		// and no next step is started.
		if (!isCancel && result)
			new JsonFunilVendas(this.context, this.sincronizacaoTotal, this.runnable);
	}

}
