package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornVend;
import br.com.dravotec.mobile2.beans.FornVend;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fetches supplier salespeople from the REST web service in pages of up to 1000 and replaces the
 * local table with them inside one database transaction. Constructing the object starts the task.
 * Progress is published as KeyValue pairs, where the key holds the message and the value holds the
 * count of records written so far. The dialog's Cancelar button sets isCancel, which both loops
 * check. After a successful, uncancelled run, onPostExecute starts JsonGrupoAPI, and after a
 * failure it offers a retry.
 */
public class JsonFornVendAPI extends AsyncTask<String, KeyValue, Boolean> {
	private ProgressDialog mProgressDialog;
	/**
	 * Shared by the Cancelar button and the background loops. Once true, no further page is
	 * requested, no further record is written and the chain stops.
	 */
	private boolean isCancel = false;
	private Context context;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFornVendAPI(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * Retry alert whose "Tentar Novamente" builds a new task with the same arguments, because an
	 * AsyncTask instance runs only once.
	 */
	public void mensagem() {
		Runnable sim = new Runnable() {
			public void run() {
				new JsonFornVendAPI(context, sincronizacaoTotal, runnable);
			}
		};

		Runnable cancelar = new Runnable() {
			public void run() {

			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				".Falha ao sincronizar Vendedores dos Fornecedores.", sim, null,
				"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Vendedores dos Fornecedores");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isCancel = true;
					}
				});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// If BLOQ_FORN_VEND is not "S", nothing is fetched and true is returned, so JsonGrupoAPI
		// still runs.
		if (!Global.getGlobal().getEmpresa().getBLOQ_FORN_VEND().equals("S"))
			return true;

		BancoDeDados.beginTransaction();
		try {
			DBFornVend dbFornVend = new DBFornVend();
			dbFornVend.apagarFornVend();

			boolean continuar = true;
			int totalSincronizado = 0;
			// The request size, which is compared with each reply's length to decide whether to
			// ask for another page.
			int limit = 1000;
			int offset = 0;
			int total = 0;

			while (continuar && !isCancel) {
				KeyValue dados = new KeyValue("Buscando...",
						"" + totalSincronizado);
				// While waiting for a page, only the message switches to "Buscando..."; the count
				// stays where it was.
				publishProgress(dados);

				TJSONObject param = new TJSONObject();
				param.addPairs("limit", limit + "");
				param.addPairs("offset", offset);
				param.addPairs("cod_func", Global.getGlobal().getUsuario()
						.getCOD_FUNC());
				
				final String urlSite = ValidacaoUtils.urlSite(Global.getGlobal()
						.getConfiguracao().getULTIMO_IP());
				String retorno = ValidacaoUtils.postJSONWebservice(context,
						urlSite + "/api/sincronizacao-ws/forn-vends", param);

				JsonArray result = JsonParser.parseString(retorno)
						.getAsJsonArray();

				// The loop continues only after a full page. For example, 1200 rows come back as
				// 1000 and then 200, and the 200-row page ends the loop. An exact multiple of 1000
				// costs one extra request that returns 0 rows.
				continuar = (result.size() == limit) ? true : false;
				offset += limit;
				total += result.size();
				// The bar's maximum is the number of rows received so far, so it rises with each
				// page (1000, then 1200 in the example).
				mProgressDialog.setMax(total);
				for (int i = 0; i < result.size() && !isCancel; i++) {
					totalSincronizado++;
					dados = new KeyValue("Atualizando Vendedores dos Fornecedores...", ""
							+ totalSincronizado);
					publishProgress(dados);

					JsonObject json = result.get(i).getAsJsonObject();
					FornVend fornVend = new FornVend(json);
					dbFornVend.gravarFornVend(fornVend);
				}
			}
			// The commit is marked only when the run was not cancelled. Any exception, such as a
			// reply that is not a JSON array, returns false once the finally block has ended the
			// transaction.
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
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
		// Prefixes the key with a dot for the dialog text and parses the count back to an int,
		// using 0 when parsing fails.
		mProgressDialog.setMessage("." + values[0].key);
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value,
				0));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result) {
			mensagem();
		}
		// Cancelling leaves result true but stops the chain without an alert.
		if (!isCancel && result) {
			new JsonGrupoAPI(context, sincronizacaoTotal, runnable);
		}
	}
}
