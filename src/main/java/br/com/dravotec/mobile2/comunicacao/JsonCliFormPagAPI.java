/*
 * Replaces the local client payment forms like JsonCliFormPag does, but pulls them in pages by
 * POSTing limit and offset to the cli-form-pags web service and parsing the reply with Gson. The
 * download runs only when BLOQ_FORM_PAG is "S". Every page is written inside one transaction,
 * which is committed only if the user did not cancel. Progress travels as KeyValue pairs that
 * carry the dialog text and the running count. On success the chain continues with
 * JsonCliTipoPagAPI; a failure offers a retry that starts over from the first page.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliFormPag;
import br.com.dravotec.mobile2.beans.CliFormPag;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCliFormPagAPI extends AsyncTask<String, KeyValue, Boolean> {

	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private Context context;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCliFormPagAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		
		Runnable reexecutar = new Runnable() {
			@Override
			public void run() {
				new JsonCliFormPagAPI(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable cancelar = new Runnable() {
			@Override
			public void run() {
			}
		};
		
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar CliFormPag.", reexecutar, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Formas de Pagamento do Clientes");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... aUrl) {

		String formaPagRestrita = Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG();

		if ((formaPagRestrita != null) && Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG().equals("S")) {

			BancoDeDados.beginTransaction();
			try {

				DBCliFormPag dbCliFormPag = new DBCliFormPag();

				// The delete is inside the transaction, so rows from earlier runs stay in place
				// unless the whole paged download is committed.
				dbCliFormPag.apagarCliFormPag();

				int qtd_atual = 0;
				// Paging stops at the first page that is not full: 4500 rows take three requests
				// (2000, 2000, 500), while exactly 4000 rows need a fourth request that returns an
				// empty array.
				int limite = 2000;
				int offset = 0;
				int total = 0;
				boolean sair = false;

				// Cancel is checked here as well as in the inner loop, so no further page is
				// requested once it is set.
				while (!sair && !isCancel) {
					// Atualiza o dialogo
					publishProgress(new KeyValue("Buscando...", qtd_atual + ""));

					TJSONObject post = new TJSONObject();
					post.addPairs("limit", limite + "");
					post.addPairs("offset", offset);

					// The base URL is rebuilt from ULTIMO_IP on every page.
					String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
					String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/cli-form-pags", post);
					// A reply that is not a JSON array throws. The catch below turns that into a
					// failed run.
					JsonArray cliFormPagArray = JsonParser.parseString(response).getAsJsonArray();

					sair = cliFormPagArray.size() != limite;

					offset += limite;

					total += cliFormPagArray.size();

					// The maximum grows with each page received, so it shows rows fetched so far
					// rather than the final total; after two full pages it is 4000.
					mProgressDialog.setMax(total);

					for (int i = 0; i < cliFormPagArray.size(); i++) {
						if (isCancel) {
							break;
						}
						// qtd_atual counts rows across all pages and is sent as text, then parsed
						// back into the bar position in onProgressUpdate.
						qtd_atual++;
						publishProgress(new KeyValue("Atualizando Formas de Pag. dos Clientes...", qtd_atual + ""));

						JsonObject cliFormPagJson = cliFormPagArray.get(i).getAsJsonObject();
						dbCliFormPag.gravarCliFormPag(new CliFormPag(cliFormPagJson));
					}
				}
				// Cancel can happen between pages or in the middle of one. In both cases nothing
				// is committed.
				if (!isCancel) {
					BancoDeDados.setTransactionSuccessful();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The locals start from zero in a new instance, so the retry offered by mensagem
				// downloads from offset 0 again.
				return false;
			} finally {
				BancoDeDados.endTransaction();
			}
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		// setting progress
		mProgressDialog.setMessage("." + progress[0].key);
		// The count arrives as text inside KeyValue and is turned back into an int here, with 0
		// passed as the fallback.
		int atual = ValidacaoUtils.parseIntDef(progress[0].value, 0);
		mProgressDialog.setProgress(atual);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		mProgressDialog.dismiss();
		if (!success) {
			mensagem();
		}
		if (!isCancel && success) {
			// Only a run that was neither cancelled nor failed moves on to the next API step.
			new JsonCliTipoPagAPI(context, sincronizacaoTotal, runnable);
		}
	}
}
