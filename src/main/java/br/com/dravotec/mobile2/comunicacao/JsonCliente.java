/*
 * Fetches the client list for the logged-in user's COD_FUNC in one DataSnap call and rewrites the
 * local clients inside one transaction. It keeps local clients that still have unsent edits. The
 * cancel button in the progress dialog sets isCancel, and the loop checks it before each client.
 * On success the chain moves on to JsonCidade, on failure it offers a retry, and after a cancel it
 * stops.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonIOException;

public class JsonCliente extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliente(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// Building the object starts the task, so the retry in mensagem creates a new instance.
		this.execute(); 
	}
	
	public void mensagem() {
		Runnable acaoTentar = new Runnable() {
			
			@Override
			public void run() {
				new JsonCliente(context, sincronizacaoTotal,runnable);	
			}
		};
		Runnable acaoCancelar = new Runnable() {
			
			@Override
			public void run() {
				
			}
		};
		// "Tentar Novamente" builds a new JsonCliente with the same arguments. Cancelar passes
		// null, so the chain ends there.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Clientes.", acaoTentar, null, "Tentar Novamente", "Cancelar");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Clientes");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// The connection is opened before the transaction and closed in finally, whether the task
		// succeeds or fails.
		DSRESTConnection dSRESTConnection = Global.getGlobal().getConnection(this.context);
		DSProxy.TServerMethods1 tsm = new DSProxy.TServerMethods1(dSRESTConnection);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray jsonArray;
			jsonArray = tsm.GetJSONListaCliente(Global.getGlobal().getUsuario().getCOD_FUNC());
			// The bar's maximum is the list size, so the loop index sent to publishProgress maps
			// straight onto it.
			mProgressDialog.setMax((int)jsonArray.size());
			// This reset runs before any client is rewritten. Clients the server no longer returns
			// keep whatever state it leaves them in, and a rollback undoes it as well.
			DBCliente.inativaRetiraVendedoresTodosClientes();
			for(int indice = 0; indice < jsonArray.size() && !isCancel; indice++) {
				publishProgress(indice);
				TJSONObject jsonObject = jsonArray.getAsJsonObject(indice);
				Cliente cliente = new Cliente(jsonObject);
				Cliente cli = DBCliente.getCliente(cliente.getCOD_CLI());
				// A client is written when it is new, its stored code is empty, or its
				// SINCRONIZADO flag is null or anything other than "N". A local row flagged "N" is
				// kept, so pending local edits aren't overwritten.
				if (cli == null || ValidacaoUtils.isNullOrEmpty(cli.getCOD_CLI()) || cli.getSINCRONIZADO() == null || !cli.getSINCRONIZADO().equals("N"))
					DBCliente.gravarCliente(cliente);	
			}
			// A cancel leaves the transaction unmarked, so the reset and every client written so
			// far roll back.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} catch (JsonIOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			if (dSRESTConnection != null){
				dSRESTConnection.CloseSession();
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
		this.mProgressDialog.dismiss();
		if(!result) {
			mensagem();
		}
		if (!isCancel && result) {
			new JsonCidade(context, sincronizacaoTotal, runnable);
		}
	}
	

}
