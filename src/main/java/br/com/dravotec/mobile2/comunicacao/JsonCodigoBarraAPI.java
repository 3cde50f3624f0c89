/*
 * Downloads barcode data from the web service's codigos-barra endpoint in pages of 1000 and stores
 * it as VenTab rows through DBVenTab. When the company's bloqVenTab() is false, the table is only
 * cleared. Otherwise it is cleared and refilled inside one transaction, which commits only if the
 * download finishes without a cancel. The cancel button in the progress dialog sets isCancel,
 * which both loops check. JsonRotaAPI is started after the task unless the user cancelled, even
 * when it failed.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenTab;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.VenTab;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCodigoBarraAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCodigoBarraAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute(); 
	}
	
	public void mensagem() {
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar codigos de barra.", 
				() -> new JsonCodigoBarraAPI(context, sincronizacaoTotal,runnable), 
				null, "Tentar Novamente", "Cancelar");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("..Atualizando codigos de barra.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {isCancel = true;});
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// When bloqVenTab() is false, the table is emptied outside any transaction, nothing is
		// downloaded and the task returns true.
		if(!Global.getGlobal().getEmpresa().bloqVenTab()) {
			DBVenTab.apagar();
		} else {
			BancoDeDados.beginTransaction();
			try {
				// The delete runs inside the transaction, so a failure or a cancel restores the
				// previous rows.
				DBVenTab.apagar();
				int indice = 0;
				int totalGeral=0;
				int limit = 1000;
				int offset = 0;
				boolean continuar = true;
				while (continuar && !isCancel) {
					publishProgress(new KeyValue("Buscando...", "" + indice));
					
					TJSONObject obj = new TJSONObject();
					obj.addPairs("limit", limit + "");
					obj.addPairs("offset", offset);
					// The server filters the rows by the logged-in user's COD_FUNC.
					obj.addPairs("cod_func",Global.getGlobal().getUsuario().getCOD_FUNC());
					String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
					ip = ValidacaoUtils.urlSite(ip);
					String jsonString = ValidacaoUtils.postJSONWebservice(this.context, ip+"/api/sincronizacao-ws/codigos-barra", obj);
					JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
					// Paging stops at the first page shorter than 1000. For example, 1000 then 300
					// rows makes two requests, and exactly 1000 rows makes a third request that
					// returns nothing.
					continuar = jsonArray.size()== limit;
					offset = offset + limit;
					totalGeral += jsonArray.size();
					// The running total of rows received is used as the maximum, because the grand
					// total is unknown until the last page.
					mProgressDialog.setMax(totalGeral);
					for (int index = 0; index < jsonArray.size() && !isCancel; index++) {
						indice++;
						publishProgress(new KeyValue("Atualizando codigos de barra...","" + indice));
						JsonObject jsonObject = jsonArray.get(index).getAsJsonObject();
						VenTab codigoBarraAPI = new VenTab(jsonObject);
						DBVenTab.gravar(codigoBarraAPI);
						
					}
				}
				if (!isCancel) BancoDeDados.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				BancoDeDados.endTransaction();
			}
		}
		return true;
	}
	
	@Override
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage("." + values[0].key);
		int indice = ValidacaoUtils.parseIntDef(values[0].value, 0);
		mProgressDialog.setProgress(indice);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		if(!result) { }
		// A false result is not reported. JsonRotaAPI starts whenever the user didn't cancel.
		if (!isCancel) {
			new JsonRotaAPI(context, sincronizacaoTotal, runnable);
		}
	}

}
