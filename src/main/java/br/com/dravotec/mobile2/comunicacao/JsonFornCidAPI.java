package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFornCid;
import br.com.dravotec.mobile2.beans.FornCid;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fetches supplier cities from the REST web service in pages and replaces the local table with
 * them, showing progress in a dialog. Constructing the object starts the task; doInBackground
 * deletes the old rows and then loops over pages of up to 1000 records, writing each record inside
 * one database transaction. Progress is sent as KeyValue pairs: the key is the message text and
 * the value is the running count as a string. On success without a cancel, onPostExecute chains to
 * JsonFornVendAPI, and on failure it offers a retry.
 */
public class JsonFornCidAPI extends AsyncTask<String, KeyValue, Boolean> {
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the dialog's Cancelar button and checked by both the page loop and the record
	 * loop, so a cancel stops after the current record and no further page is requested.
	 */
	private boolean isCancel = false;
	private Context context;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	public JsonFornCidAPI(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * Retry alert; "Tentar Novamente" constructs a new task, because an AsyncTask instance cannot
	 * be executed twice.
	 */
	public void mensagem() {
		Runnable sim = new Runnable() {
			public void run() {
				new JsonFornCidAPI(context, sincronizacaoTotal, runnable);
			}
		};

		Runnable cancelar = new Runnable() {
			public void run() {

			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				".Falha ao sincronizar Cidades dos Fornecedores", sim, null,
				"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Cidades dos Fornecedores");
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
		// If BLOQ_FORN_CID is not "S", the step is skipped and reported as successful, so the
		// chain still continues.
		if (!Global.getGlobal().getEmpresa().getBLOQ_FORN_CID().equals("S"))
			return true;

		BancoDeDados.beginTransaction();
		try {
			DBFornCid dbFornCid = new DBFornCid();
			dbFornCid.apagarFornCid();

			boolean continuar = true;
			int totalSincronizado = 0;
			// Page size sent to the server and also the test for whether another page exists.
			int limit = 1000;
			int offset = 0;
			int total = 0;

			while (continuar && !isCancel) {
				KeyValue dados = new KeyValue("Buscando...",
						"" + totalSincronizado);
				// Before each request the message changes to "Buscando..." while the count keeps
				// its current value, so the bar does not move backwards.
				publishProgress(dados);

				TJSONObject param = new TJSONObject();
				param.addPairs("limit", limit + "");
				param.addPairs("offset", offset);
				param.addPairs("cod_func", Global.getGlobal().getUsuario()
						.getCOD_FUNC());
				
				final String urlSite = ValidacaoUtils.urlSite(Global.getGlobal()
						.getConfiguracao().getULTIMO_IP());
				String retorno = ValidacaoUtils.postJSONWebservice(context,
						urlSite + "/api/sincronizacao-ws/forn-cids", param);

				JsonArray result = JsonParser.parseString(retorno)
						.getAsJsonArray();

				// A full page means more rows may follow. For 2500 rows the pages hold 1000, 1000
				// and 500, and the short third page ends the loop. For exactly 2000 rows a third
				// request returns 0 rows and ends it.
				continuar = (result.size() == limit) ? true : false;
				offset += limit;
				total += result.size();
				// The maximum grows one page at a time (1000, 2000, 2500 in the example above), so
				// the bar is measured only against the rows received so far.
				mProgressDialog.setMax(total);
				for (int i = 0; i < result.size() && !isCancel; i++) {
					totalSincronizado++;
					dados = new KeyValue("Atualizando Cidades dos Fornecedores...", ""
							+ totalSincronizado);
					publishProgress(dados);

					JsonObject json = result.get(i).getAsJsonObject();
					FornCid fornCid = new FornCid(json);
					dbFornCid.gravarFornCid(fornCid);
				}
			}
			// The commit is marked only when no cancel happened. Any exception, including a reply
			// that is not a JSON array, returns false after the finally block ends the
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
		// The key becomes the dialog text with a leading dot. The count string is parsed back to
		// an int, with 0 used if it cannot be parsed.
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
		// A cancelled run stops the chain with no alert.
		if (!isCancel && result) {
			new JsonFornVendAPI(context, sincronizacaoTotal, runnable);
		}
	}
}
