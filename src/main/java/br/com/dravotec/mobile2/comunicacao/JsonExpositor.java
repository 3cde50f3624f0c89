/*
 * Replaces the local exhibitor table with the server's list through the DataSnap proxy, then
 * starts JsonCliExpositor. Construction runs the task: a progress dialog opens, the background
 * step deletes and rewrites the table inside one database transaction, and onPostExecute picks the
 * next action. A failure offers a retry dialog. A cancel rolls the transaction back so the old
 * rows remain.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBExpositor;
import br.com.dravotec.mobile2.beans.Expositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonExpositor extends AsyncTask<String, Integer, Boolean>{
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	private boolean isCancel = false;

	public JsonExpositor(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;

		execute();
	}

	public void mensagem(){

		Runnable tentarNovamente = () -> new JsonExpositor(context, sincronizacaoTotal, runnable);

		ValidacaoUtils.exibeAlertaConfirmacao(context,
				"Falha ao sincronizar Expositores.",
				tentarNovamente,
				null,
				"Tentar Novamente",
				"Cancelar");

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Expositores.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (di, which) -> isCancel = true);

		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// A company that does not use exhibitors skips the network call and returns true, so the
		// chain goes straight to JsonCliExpositor.
		if (Global.getGlobal().getEmpresa().usaExpositor()){
			boolean sucesso = true;
			DSRESTConnection conn = Global.getGlobal().getConnection(context, 10000, 10000);
			DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);

			// The transaction covers the delete and every insert, so a failure or a cancel leaves
			// the previous table intact once endTransaction runs without the success mark.
			BancoDeDados.beginTransaction();
			try {
				TJSONArray lista_expositores = proxy.GetJSONListaExpositores();
				// The delete runs only after the list has arrived, because a failed proxy call
				// throws before reaching it.
				DBExpositor.apagar();
				mProgressDialog.setMax((int) lista_expositores.size());
				for (int i = 0; i < lista_expositores.size() && !isCancel; i++) {
					publishProgress(i);
					TJSONObject expositor = lista_expositores.getAsJsonObject(i);
					DBExpositor.gravar(new Expositor(expositor));
				}
				// On cancel the success mark is skipped, so the delete and the partial inserts are
				// rolled back.
				if (!isCancel)
					BancoDeDados.setTransactionSuccessful();
			} catch (DBXException e) {
				e.printStackTrace();
				// Returning from inside try still runs finally, which closes the session and ends
				// the transaction unmarked.
				return false;
			} finally {
				if (conn != null)
					conn.CloseSession();
				BancoDeDados.endTransaction();
			}

			return sucesso;
		} else return true;


	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		super.onPostExecute(sucesso);
		mProgressDialog.dismiss();
		// A cancelled run that had no error returns true, so neither branch fires and the chain
		// stops without a message.
		if (!sucesso)
			mensagem();

		if (!isCancel && sucesso){
			new JsonCliExpositor(context, sincronizacaoTotal, runnable);
		}
	}
}
