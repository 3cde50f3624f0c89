/*
 * Performs the same loss-reason sync over an HTTP JSON web service, with paging. Each request
 * posts limit, offset and the user's cod_func and parses the reply as a Gson array. Pages are read
 * until one comes back shorter than the limit, and every item is written after a single delete
 * inside one transaction. Progress travels as KeyValue pairs: the key becomes the dialog message
 * and the value is the running count. On success without cancel it hands off to
 * JsonFunilVendasAPI; on failure it offers to rerun itself.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFunilVendasMtPerda;
import br.com.dravotec.mobile2.beans.FunilVendasMtPerda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFunilVendasMtPerdaAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFunilVendasMtPerdaAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar FunilVendasMtPerda.",
				() -> new JsonFunilVendasMtPerdaAPI(this.context, this.sincronizacaoTotal, this.runnable), null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando FunilVendasMtPerda");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int idWhich) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... args) {
		if (!Global.getGlobal().getEmpresa().canFunilVendas())
			return true;
		BancoDeDados.beginTransaction();
		try {
			DBFunilVendasMtPerda.delete();
			int contTotal = 0;
			int offset = 0;
			int quantidadeTotal = 0;
			boolean hasMore = true;
			final int limit = 1000;
			// Worked case with 2500 rows: pages of 1000, 1000 and 500 arrive, and hasMore turns
			// false on the third because 500 is not 1000. With exactly 2000 rows, a third request
			// returns 0 items and ends the loop.
			while (hasMore && !isCancel) {
				{ // Contador publish
					// Published before each request with the count written so far, so the bar
					// keeps its position while the next page downloads.
					publishProgress(new KeyValue("Buscando...", "" + contTotal));
				}

				// 2. Baixar lista de Funil Vendas Motivo Perda
				TJSONObject filtro = new TJSONObject();
				filtro.addPairs("limit", limit + "");
				filtro.addPairs("offset", offset);
				filtro.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
				// requisição HTTP
				String strUrlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String response = ValidacaoUtils.postJSONWebservice(this.context, strUrlSite + "/api/sincronizacao-ws/funil-vendas-mt-perda",
						filtro);
				JsonArray lista = JsonParser.parseString(response).getAsJsonArray();
				hasMore = (lista.size() == limit);
				// Variavéis para atualização do contador
				offset += limit;
				quantidadeTotal += lista.size();
				// The maximum grows as pages arrive (1000, 2000, 2500 in the example above),
				// because the total is not known before the last page.
				mProgressDialog.setMax(quantidadeTotal);
				for (int i = 0; i < lista.size() && !isCancel; i++) {
					// Atualiza o contador
					contTotal++;
					publishProgress(new KeyValue("Atualizando Funil de Vendas Mt. Perda...", "" + contTotal));

					JsonObject item = lista.get(i).getAsJsonObject();
					FunilVendasMtPerda perda = new FunilVendasMtPerda(item);
					DBFunilVendasMtPerda.gravar(perda);
				}
			}
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		mProgressDialog.setMessage("." + progress[0].key);
		// A count that does not parse as an integer sets the bar to 0.
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(progress[0].value, 0));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result)
			mensagem();

		if (!isCancel && result)
			new JsonFunilVendasAPI(this.context, this.sincronizacaoTotal, this.runnable);
	}

}
