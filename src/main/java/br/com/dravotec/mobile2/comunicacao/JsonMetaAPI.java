/*
 * Replaces the local goal table with pages posted to the site's sincronizacao-ws/metas-sgi HTTP
 * endpoint, all inside one database transaction behind a progress dialog. The constructor starts
 * the task, and the dialog's Cancel button sets isCancel, which both the paging loop and the row
 * loop poll. Each Gson-parsed array element becomes a Meta, written through the same DBMeta
 * instance that cleared the table first. Success starts JsonMeta2API with the same context, flag
 * and callback, and failure offers a retry of this step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMeta;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Meta;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonMetaAPI extends AsyncTask<String, KeyValue, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;


	/**
	 * Calling execute() here means building the object starts the sync. Each retry needs a new
	 * instance because an AsyncTask runs only once.
	 */
	public JsonMetaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable =runnable;
		this.execute();
	}	

	public void mensagem(){
		Runnable conECorreto = new Runnable() {
			@Override
			public void run() {
				new JsonMetaAPI(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable conECorreta = new Runnable() {
			@Override
			public void run() {
			}
		};				
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Metas.", conECorreto, null,"Tentar Novamente","Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Metas");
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
		// The transaction opens before the clear, so a failure or a cancel leaves the old goals in
		// place.
		BancoDeDados.beginTransaction();
		DBMeta dbMetas = new DBMeta();
		try {			
			dbMetas.limparMetas();
			boolean temMais = true;
			int limit = 1000;
			int offset = 0;
			int totalAtualizados = 0;
			int totalGravados = 0;

			// Paging uses limit and offset, and a page holding fewer than 1000 rows ends the loop.
			// With exactly 2000 rows a third request is made, returns 0 rows and stops it.
			while (temMais && !isCancel){
				publishProgress(new KeyValue("Buscando...", totalGravados+""));
				TJSONObject parametros = new TJSONObject();
				parametros.addPairs("limit", limit+"");
				parametros.addPairs("offset", offset);
				parametros.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());	
				String url = Global.getGlobal().getConfiguracao().getULTIMO_IP();
				url = ValidacaoUtils.urlSite(url);
				JsonArray json = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(context, url+"/api/sincronizacao-ws/metas-sgi", parametros)).getAsJsonArray();
				temMais = json.size() == limit;
				offset += limit;
				totalAtualizados += json.size();

				// The bar's maximum is raised after each page to the number of rows received so
				// far, while the published value is the count written.
				mProgressDialog.setMax(totalAtualizados);
				for (int i = 0; i < json.size() && !isCancel; i++) {
					totalGravados++;
					publishProgress(new KeyValue("Atualizando Metas...", totalGravados+""));

					JsonObject obj = json.get(i).getAsJsonObject();
					dbMetas.gravarMeta(new Meta(obj));				
				}
			}
			// Cancelling also arrives here, but is not committed, so the clear is rolled back.
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception from the request, the parse or a write returns false, which makes
			// onPostExecute show the retry alert.
			e.printStackTrace();
			return false;
		} finally{
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(KeyValue ...values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage("."+values[0].key);
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		if(!result){mensagem();return;}
		if (!isCancel && result) {
			new JsonMeta2API(context, sincronizacaoTotal, runnable);
		}
	}

}
