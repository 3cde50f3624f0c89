/*
 * Replaces the local sales-block table with the list returned by the DataSnap server method
 * GetJSONBLOQ_VEND, and shows a horizontal progress dialog while it writes each record inside one
 * database transaction. Constructing the task starts it at once. onPreExecute shows the dialog,
 * doInBackground downloads and writes the records, and onPostExecute either starts
 * JsonFormaPagamento with the same flags and callback or offers a retry. The isCancel flag is set
 * by the dialog's Cancelar button on the UI thread and is read both by the write loop and by
 * onPostExecute.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBBloqVend;
import br.com.dravotec.mobile2.beans.BloqVend;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonBloqVend extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	/**
	 * Calling execute here means each new instance runs immediately, so both the retry in mensagem
	 * and the next sync step are plain constructor calls; AsyncTask requires this to happen on the
	 * main thread.
	 */
	public JsonBloqVend(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * The "Tentar Novamente" action starts a fresh task with the same flags and callback. The
	 * cancel action passed to the alert is null, so choosing Cancelar ends the chain.
	 */
	public void mensagem() {
		Runnable tentarNovamente = new Runnable(){
			@Override
			public void run() {
				new JsonBloqVend(context,sincronizacaoTotal, runnable);				
			}
		};
		Runnable cancelar = new Runnable() {
			@Override
			public void run() {
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Bloqueios..", tentarNovamente, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mProgressDialog = new ProgressDialog(this.context);
		this.mProgressDialog.setMessage("Atualizando Bloqueios");
		this.mProgressDialog.setIndeterminate(false);
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int arg1) {
				isCancel = true;
			}
		});
		this.mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... arg) {
		boolean retorno = true;
		DSRESTConnection dbconnection = Global.getGlobal().getConnection(context);
		DSProxy.TServerMethods1 dsTServerMethods1 = new DSProxy.TServerMethods1(dbconnection);
		// The delete in apagar and every insert share this transaction, so an exception makes
		// endTransaction roll back to the old rows.
		BancoDeDados.beginTransaction();
		try {
			TJSONArray dados = dsTServerMethods1.GetJSONBLOQ_VEND();
			mProgressDialog.setMax((int) dados.size());
			DBBloqVend.apagar();
			// A cancel stops the loop and leaves the transaction unmarked, so the old table
			// is kept.
			for (int i = 0; i < dados.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject json = dados.getAsJsonObject(i);
				BloqVend bloqVend = new BloqVend(json);
				DBBloqVend.gravar(bloqVend);
			}
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			retorno = false;
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		} finally {
			// The session is closed before the transaction ends, on both the success path and the
			// failure path.
			if(dbconnection != null)
				dbconnection.CloseSession();
			BancoDeDados.endTransaction();
		}
		return retorno;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		this.mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		// A failed run offers a retry instead of chaining to the next step, and the
		// Cancelar button stops the chain.
		if (!isCancel) {
			if (result)
				new JsonFormaPagamento(context, sincronizacaoTotal, runnable);
			else
				mensagem();
		}
	}
	
}
