/*
 * Fetches CNPJ-to-client-code pairs in pages of 1000 from the REST endpoint
 * /api/sincronizacao-ws/cnpjs, writes each pair to the local CNPJ table inside one transaction,
 * and then starts JsonClienteAPI. Two companies flagged by Empresa skip the download and continue
 * straight to the next step. On a failure the transaction rolls back, and the retry offered by
 * mensagem starts again from the first page, because no position is kept between instances.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCNPJ;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCNPJAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCNPJAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	public void mensagem() {
		Runnable tentarNovamente = () -> new JsonCNPJAPI(context, sincronizacaoTotal, runnable);
		Runnable cancelar = null;
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar CNPJs.", tentarNovamente, cancelar, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mProgressDialog = new ProgressDialog(this.context);
		this.mProgressDialog.setMessage(".Atualizando CNPJs");
		this.mProgressDialog.setIndeterminate(false);
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (d, arg1) -> {
			isCancel = true;
		});
		this.mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... arg) {
		if(ValidacaoUtils.in(new Boolean[]{Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO()})){
			return true;
		}
		boolean retorno = true;
		BancoDeDados.beginTransaction();
		try {
			// cod_cli_inicial is the client code returned by DBCliente.getCodigoCliente(true), or
			// 0 when that value does not parse.
			int codigoMinimo = ValidacaoUtils.parseIntDef(DBCliente.getCodigoCliente(true), 0);

			int limit = 1000;
			int offset = 0;
			int qtdCnpj = 0;
			int progress = 0;
			boolean proximo = true;
			while(proximo){
				if(isCancel){
					break;
				}
				publishProgress(new KeyValue("Buscando...", progress + ""));

				TJSONObject param = new TJSONObject();
				param.addPairs("limit", limit + "");
				param.addPairs("offset", offset);
				param.addPairs("cod_cli_inicial", codigoMinimo);

				String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/cnpjs", param);
				JsonArray dados = JsonParser.parseString(response).getAsJsonArray();
				// With 2500 matching rows, the requests at offsets 0, 1000 and 2000 return 1000,
				// 1000 and 500 rows, and the short page stops the loop. An exact multiple of 1000
				// needs one more request, which returns an empty page.
				proximo = dados.size() == limit;

				offset = offset + limit;
				qtdCnpj = qtdCnpj + dados.size();
				mProgressDialog.setMax(qtdCnpj);

				for (int i = 0; i < dados.size() && !isCancel; i++) {
					progress++;
					publishProgress(new KeyValue("Atualizando CNPJs...", progress + ""));
					JsonObject json = dados.get(i).getAsJsonObject();
					// Rows with a JSON null in either field are skipped but still advance
					// progress, so the bar can reach its max with fewer rows stored.
					if(json.get("CGC_CPF_CL").isJsonNull() || json.get("CLIENTES").isJsonNull()){
						continue;
					}
					String cnpj = json.get("CGC_CPF_CL").getAsString();
					String codigo = json.get("CLIENTES").getAsString();
					DBCNPJ.gravarCNPJ(cnpj, codigo);
				}
			}
			// A cancel breaks out of the loop and still reaches this line, so the rows written
			// before it are committed.
			BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		} finally {
			BancoDeDados.endTransaction();
		}
		return retorno;
	}

	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		// The leading dot matches the texts set in onPreExecute and mensagem.
		this.mProgressDialog.setMessage("." + progress[0].key);
		int val = ValidacaoUtils.parseIntDef(progress[0].value,0);
		this.mProgressDialog.setProgress(val);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		if(!result){
			mensagem();
		}
		// A failure shows the retry alert. JsonClienteAPI starts only after a successful run that
		// was not cancelled.
		if (!isCancel && result) {
			new JsonClienteAPI(context, sincronizacaoTotal, runnable);
		}
	}

}
