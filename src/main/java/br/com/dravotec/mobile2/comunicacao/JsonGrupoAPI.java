/*
 * Performs the product-group sync over the HTTP JSON web service in pages of 1000. Each request
 * carries limit, offset and the user's cod_func. Each page is parsed with Gson and written through
 * one DBGrupo inside a single transaction. The dialog message and count come from KeyValue
 * progress values. Success without cancel starts JsonSubgrupoAPI; failure offers to rerun this
 * step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonGrupoAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Grupos");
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

	public JsonGrupoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Grupos.", () -> new JsonGrupoAPI(this.context, this.sincronizacaoTotal, this.runnable), null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		BancoDeDados.beginTransaction();

		// One DBGrupo instance is reused for every write across all pages.
		final DBGrupo dbgrupo = new DBGrupo();

		boolean hasMore = true;
		final int limit = 1000;
		int offset = 0;
		try {
			int contAtual = 0;
			int contTotal = 0;
			// The loop stops when a page is shorter than the limit: 1500 groups give pages of 1000
			// and 500, and the loop ends after the second; exactly 1000 groups needs a third,
			// empty page.
			while (hasMore && !isCancel) {
				{ // Contador publish
					// contAtual counts the items written, so the "Buscando..." message keeps the
					// bar at the total reached so far while the next page loads.
					publishProgress(new KeyValue("Buscando...", "" + contAtual));
				}
				TJSONObject filtro = new TJSONObject();
				filtro.addPairs("limit", limit + "");
				filtro.addPairs("offset", offset);
				filtro.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
				// requisição HTTP
				String strUrlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String response = ValidacaoUtils.postJSONWebservice(this.context, strUrlSite + "/api/sincronizacao-ws/grupos", filtro);
				JsonArray lista = JsonParser.parseString(response).getAsJsonArray();
				hasMore = (lista.size() == limit);
				// Variavéis para atualização do contador
				offset += limit;
				contTotal += lista.size();
				// contTotal is the number received, which is always at least contAtual, so the bar
				// never passes its maximum.
				mProgressDialog.setMax(contTotal);

				for (int i = 0; i < lista.size() && !isCancel; i++) {
					// Atualiza o contador
					contAtual++;
					publishProgress(new KeyValue("Atualizando Grupos...", "" + contAtual));

					JsonObject objGrupo = lista.get(i).getAsJsonObject();
					GrupoProduto grupo = new GrupoProduto(objGrupo);
					dbgrupo.gravarGrupo(grupo);
				}
			}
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
		// The value is parsed back to an int, and 0 is the fallback for a non-numeric string.
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(progress[0].value, 0));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result)
			mensagem();

		// Only a successful run that was not cancelled continues the chain.
		if (!isCancel)
			if (result) {
				new JsonSubgrupoAPI(this.context, this.sincronizacaoTotal, this.runnable);
			}
	}
}
