/*
 * Downloads client payment-type rows from the web service in pages and replaces the local table
 * with them, as one step in a chain of sync tasks. Building an instance starts it at once.
 * onPreExecute shows a progress dialog whose cancel button sets isCancel, which the download loops
 * in doInBackground check. When the task ends, a success starts JsonAlertaVendaAPI, a failure
 * offers a retry, and a cancel does neither.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliTipoPag;
import br.com.dravotec.mobile2.beans.CliTipoPag;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCliTipoPagAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliTipoPagAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
			// Building the object starts the task. An AsyncTask runs only once, so each retry
			// builds a new instance instead of running this one again.
			this.execute();
	}
	
	/**
	 * The retry action starts a fresh task with the same chain arguments. The cancel button gets
	 * null, so choosing it ends the chain.
	 */
	public void mensagem() {
		Runnable acaoTentar = new Runnable() {
			
			@Override
			public void run() {
				new JsonCliTipoPagAPI(context, sincronizacaoTotal,runnable);	
			}
		};
		Runnable acaoCancelar = new Runnable() {
			
			@Override
			public void run() {
				
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar CliTipoPag.", acaoTentar, null, "Tentar Novamente", "Cancelar");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Tipos de Pagamento do Clientes");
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
		// The table is only synced when the company's BLOQ_TIPO_PAG is "S". Otherwise the task
		// returns true without touching the table, so onPostExecute still moves on to the next
		// step.
		if (Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG() == null
				|| !Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG().equals("S")) {
			return true;
		}
		BancoDeDados.beginTransaction();
		try {
				DBCliTipoPag dbCliTipoPag = new DBCliTipoPag();
				// The delete runs inside the transaction, so a failure or a cancel rolls it back
				// and the old rows stay.
				dbCliTipoPag.apagarCliTipoPag();
			boolean continuar = true;
			int indice = 0;
			int limit = 1000;
			int quantidadeTotal = 0;
			int offset = 0;
			
			// Cancelling leaves the loop normally, but the transaction is then not marked
			// successful, so the delete and the rows written so far roll back.
			while (continuar && !isCancel) {
				publishProgress(new KeyValue("Buscando...", "" + indice));
				
				TJSONObject obj = new TJSONObject();
				obj.addPairs("limit", limit + "");
				obj.addPairs("offset", offset);
				String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
				ip = ValidacaoUtils.urlSite(ip);
				String jsonString = ValidacaoUtils.postJSONWebservice(this.context, ip+"/api/sincronizacao-ws/cli-tipo-pags", obj);
				JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
				// A full page means more rows may follow. For example, 2500 rows come back as
				// pages of 1000, 1000 and 500, and the 500 page ends the loop. If the total is an
				// exact multiple of 1000, one more request returns an empty array.
				continuar = jsonArray.size()== limit;
				offset = offset + limit;
				quantidadeTotal += jsonArray.size();
				// The grand total is unknown in advance, so the bar's maximum grows by each page's
				// size.
				mProgressDialog.setMax(quantidadeTotal);
				for(int index = 0; index < jsonArray.size() && !isCancel; index++) {
					indice++;
					publishProgress(new KeyValue("Atualizando Tipos de Pag. dos Clientes...","" + indice));
					JsonObject jsonObject = jsonArray.get(index).getAsJsonObject();
					CliTipoPag venTab = new CliTipoPag(jsonObject);
					dbCliTipoPag.gravarCliTipoPag(venTab);
				}
			}
			if (!isCancel) {
				BancoDeDados.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			BancoDeDados.endTransaction();
		}

		return true;
	}
	
	@Override
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage("." + values[0].key);
		// The progress count travels as a string inside KeyValue and is parsed back here, with 0
		// used if it can't be parsed.
		int indice = ValidacaoUtils.parseIntDef(values[0].value, 0);
		mProgressDialog.setProgress(indice);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		if (!result) {
			mensagem();
		}
		// After a cancel, result is true but isCancel blocks the next step, so the chain stops
		// without a message.
		if (!isCancel && result) {
			new JsonAlertaVendaAPI(context, sincronizacaoTotal, runnable);
		}
	}
	

}
