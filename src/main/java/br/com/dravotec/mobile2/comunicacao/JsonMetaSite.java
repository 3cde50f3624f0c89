/*
 * Downloads the current user's site goals from the server proxy in one call and replaces the local
 * site-goal table with them inside one database transaction, showing a progress dialog. The
 * constructor starts the task, and the dialog's Cancel button sets isCancel, which the write loop
 * polls. On success onPostExecute starts JsonAgrupadorProd with the same arguments, on failure it
 * offers a retry, and after a cancel nothing further starts.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMetaSite;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MetaSite;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonMetaSite extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonMetaSite(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable =runnable;
		this.execute();
	}

	/**
	 * The retry action rebuilds this task with the same arguments, which restarts it from the
	 * fetch.
	 */
	public void mensagem(){
		Runnable conECorreto = new Runnable() {
			@Override
			public void run() {
				new JsonMetaSite(context, sincronizacaoTotal,runnable);
			}
		};
		Runnable conECorreta = new Runnable() {
			@Override
			public void run() {
			}
		};				
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Metas (Site).", conECorreto, null,"Tentar Novamente","Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Metas (Site)");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
			// Goals are requested only for the logged-in user's COD_FUNC.
			String cod_ven = Global.getGlobal().getUsuario().getCOD_FUNC();
			TJSONArray json = cliente.GetJSONListaMetasSite(cod_ven);

			// The bar's maximum is set from the fetched list before any row is written, so each
			// published index falls within it.
			mProgressDialog.setMax((int) json.size());
			DBMetaSite dbMetasSite = new DBMetaSite();
			// The clear runs after the fetch, so a failed request never reaches it, and a later
			// failure rolls it back.
			dbMetasSite.limparMetas();
			// Cancelling stops the loop and skips setTransactionSuccessful, so the clear and the
			// rows written so far are rolled back.
			for (int i = 0; i < json.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject objeto = json.getAsJsonObject(i);
				dbMetasSite.gravarMeta(new MetaSite(objeto));				
			}

			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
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
	protected void onProgressUpdate(Integer ...values) {
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		// A cancelled run returns true, so it gets no alert, and isCancel keeps it from starting
		// the next step.
		if(!result){mensagem();return;}
		if (!isCancel && result) {
			new JsonAgrupadorProd(context, sincronizacaoTotal, runnable);
		}
	}	

}
