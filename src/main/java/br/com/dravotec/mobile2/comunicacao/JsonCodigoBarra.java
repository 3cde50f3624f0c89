/*
 * Fetches every barcode in one DataSnap call and writes each one into the local table inside a
 * single transaction. The cancel button in the progress dialog stops the write loop. When the task
 * ends, JsonRota is started unless the user cancelled, whether or not the download succeeded.
 * mensagem builds a retry dialog, but onPostExecute never calls it.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCodigoBarra;
import br.com.dravotec.mobile2.beans.CodigoBarra;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCodigoBarra extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCodigoBarra(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute(); 
	}
	
	public void mensagem() {
		ValidacaoUtils.exibeAlertaConfirmacao(
				context, 
				"Falha ao sincronizar códigos de barra.", 
				() -> new JsonCodigoBarra(context, sincronizacaoTotal, runnable), 
				null,  
				"Tentar Novamente", 
				"Cancelar");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando códigos de barra.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		// Setting isCancel only stops the write loop. Rows already written are still committed
		// below.
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> { isCancel = true; });
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		DSRESTConnection dSRESTConnection = Global.getGlobal().getConnection(this.context);
		DSProxy.TServerMethods1 tsm = new DSProxy.TServerMethods1(dSRESTConnection);
		BancoDeDados.beginTransaction();
		try {
			// No rows are deleted first. Each barcode is passed to DBCodigoBarra.gravar as it
			// comes.
			TJSONArray jsonArray = tsm.GetJSONListaCodigosBarra();
			mProgressDialog.setMax((int)jsonArray.size());
			for(int indice = 0; indice < jsonArray.size() && !isCancel; indice++) {
				publishProgress(indice);
				TJSONObject jsonObject = jsonArray.getAsJsonObject(indice);
				CodigoBarra codBarra = new CodigoBarra(jsonObject);
				DBCodigoBarra.gravar(codBarra);
			}
			// Marked successful even when a cancel broke the loop, so the barcodes written before
			// the cancel are kept.
			BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} finally{
			if (dSRESTConnection != null)
				dSRESTConnection.CloseSession();
			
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
		this.mProgressDialog.dismiss();
		if(!result) { }
		// The next step runs whenever the user didn't cancel, even after a failure, so a failed
		// barcode sync does not stop the chain.
		if (!isCancel) {
			new JsonRota(context, sincronizacaoTotal, runnable);
		}
	}
	

}
