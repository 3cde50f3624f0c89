/*
 * Downloads the full goal list from the server proxy and replaces the local goal table with it
 * inside one database transaction, behind a horizontal progress dialog. Building the object starts
 * the task. onPreExecute shows the dialog, doInBackground fetches and writes, onProgressUpdate
 * moves the bar, and onPostExecute either offers a retry or starts JsonMeta2 with the same
 * context, flag and callback. The isCancel flag is shared between the dialog's Cancel button and
 * the background loop, and a cancel ends the chain without starting the next step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMeta;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Meta;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonMeta extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	/**
	 * Calls execute() itself, so building the object is what starts the sync. AsyncTask requires
	 * that call on the main thread and lets each instance run only once, which is why retries
	 * build a new object.
	 */
	public JsonMeta(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable =runnable;
		this.execute();
	}	

	/**
	 * Shows the failure alert. Its retry action builds a new JsonMeta with the same arguments,
	 * which restarts this step from the fetch.
	 */
	public void mensagem(){
		Runnable conECorreto = new Runnable() {
			@Override
			public void run() {
				new JsonMeta(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable conECorreta = new Runnable() {
			@Override
			public void run() {
			}
		};				
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Metas.", conECorreto, null,"Tentar Novamente","Cancelar");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Metas");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Back presses and outside taps cannot close the dialog, so the Cancel button is the only
		// way to stop the run.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This only raises the flag. The background loop checks it before each row, so a
				// row already being written still finishes.
				isCancel = true;
			}
		});

		mProgressDialog.show();
	}	
	
	@Override
	protected Boolean doInBackground(String... params) {		

		DSRESTConnection conexao = Global.getGlobal().getConnection(context);

		DSProxy.TServerMethods1 cliente =new DSProxy.TServerMethods1(conexao);

		BancoDeDados.beginTransaction();
		
		
		try {
			TJSONArray json = cliente.GetJSONListaMetas();			
			DBMeta dbMetas = new DBMeta();
			mProgressDialog.setMax((int) json.size());
			dbMetas.limparMetas();
			// Cancel stops this loop and skips setTransactionSuccessful, so the clear and the
			// rows written before the cancel are rolled back.
			for (int i = 0; i < json.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject objeto = json.getAsJsonObject(i);
				dbMetas.gravarMeta(new Meta(objeto));				
			}
			if (!isCancel) {
				BancoDeDados.setTransactionSuccessful();
			}
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} finally{
			if(conexao != null){
				conexao.CloseSession();
			}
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
		// Only a DBXException yields false. A cancelled run still returns true, so it gets no
		// alert, and isCancel keeps it from starting JsonMeta2.
		if(!result){mensagem();return;}
		if (!isCancel && result) {
			new JsonMeta2(context, sincronizacaoTotal, runnable);
		}
	}

}
