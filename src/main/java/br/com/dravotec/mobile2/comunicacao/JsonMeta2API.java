/*
 * Replaces the local Meta2 table with pages posted to the site's sincronizacao-ws/metas2 HTTP
 * endpoint, when the company uses Meta2, all inside one database transaction behind a progress
 * dialog. The constructor starts the task, and the dialog's Cancel button sets isCancel, which the
 * paging and row loops poll. Each response body is parsed with Gson as a JSON array, and each
 * element becomes a Meta2 row. Success starts JsonMetaSiteAPI with the same arguments, failure
 * offers a retry, and a cancel stops the chain.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMeta2;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Meta2;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonMeta2API extends AsyncTask<String, KeyValue, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonMeta2API(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable =runnable;
		this.execute();
	}

	public void mensagem(){
		Runnable conECorreto = new Runnable() {
			@Override
			public void run() {
				new JsonMeta2API(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable conECorreta = new Runnable() {
			@Override
			public void run() {				
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Metas2.", conECorreto, null,"Tentar Novamente","Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Metas2");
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
		// Without Meta2 the step is skipped, and returning true lets the chain continue to
		// JsonMetaSiteAPI.
		if(Global.getGlobal().getEmpresa().usaMeta2()){
			BancoDeDados.beginTransaction();
			try {
				DBMeta2.limpar();
				boolean temMais = true;
				int limit = 1000;
				int offset = 0;
				int totalAtualizados = 0;
				int totalGravados = 0;

				// Each pass asks for 1000 rows starting at offset, and a short page ends paging.
				// For example, 2500 rows take pages of 1000, 1000 and 500, and the page of 500
				// stops the loop.
				while (temMais && !isCancel){
					publishProgress(new KeyValue("Buscando...", totalGravados+""));
					TJSONObject parametros = new TJSONObject();
					parametros.addPairs("limit", limit+"");
					parametros.addPairs("offset", offset);
					parametros.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());	
					// The base address is read from the configuration on every page and passed
					// through urlSite before the endpoint path is appended.
					String url = Global.getGlobal().getConfiguracao().getULTIMO_IP();
					url = ValidacaoUtils.urlSite(url);
					// If the body is not a JSON array, getAsJsonArray throws, and the catch below
					// turns that into false and the retry alert.
					JsonArray json = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(context, url+"/api/sincronizacao-ws/metas2", parametros)).getAsJsonArray();
					temMais = json.size() == limit;
					offset += limit;
					totalAtualizados += json.size();

					mProgressDialog.setMax(totalAtualizados);
					for (int i = 0; i < json.size() && !isCancel; i++) {
						totalGravados++;
						publishProgress(new KeyValue("Atualizando Metas2...", totalGravados+""));

						JsonObject obj = json.get(i).getAsJsonObject();
						DBMeta2.gravar(new Meta2(obj));
					}
				}
				if (!isCancel)
					BancoDeDados.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally{
				// No server session is opened on this path, so ending the transaction is the only
				// cleanup. It commits only if setTransactionSuccessful was reached.
				BancoDeDados.endTransaction();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(KeyValue ...values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage("."+values[0].key);
		// Progress values arrive as text. parseIntDef turns an unparsable value into 0 instead of
		// failing.
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));	
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		if(!result){
			mensagem();
			return;
		}
		if (!isCancel && result) {
			new JsonMetaSiteAPI(context, sincronizacaoTotal, runnable);
		}
	}

}
