/*
 * Downloads client price records in pages from the cli-preco web service, sending the user's
 * COD_FUNC with each request, and stores them in DBCliPreco. Unlike the single-shot tasks, it
 * keeps its paging position in fields (qtdAtual, offset, nrTentativas). It commits whatever rows
 * were written even when a page fails, so a retry instance created with those values resumes where
 * the previous one stopped instead of clearing the table. The download is skipped when the UNIDOS
 * flags check or redePreco() returns true. Success continues with JsonCliContatoAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliPreco;
import br.com.dravotec.mobile2.beans.CliPreco;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Faz a comunicação com o servidor através de JSON Obtem todos os produtos
 * excessão por cliente cadastrado na retaguarda
 * 
 */
public class JsonCliPrecoAPI extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private Context context;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	/**
	 * The progress count starts at 1, so the first stored row shows as 1. Retries carry it over so
	 * the bar keeps counting.
	 */
	private int qtdAtual = 1;
	private int qtdPorPagina = 2000;
	/**
	 * Counts rows actually written, not pages, because it is advanced once per stored row; a
	 * resumed run asks the server for the rows after it.
	 */
	private int offset = 0;
	/**
	 * Counts the automatic retries already made for this download.
	 */
	private int nrTentativas = 0;

	public JsonCliPrecoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	/**
	 * Used only by mensagem to resume a failed download with its page size, counters and retry
	 * count.
	 */
	private JsonCliPrecoAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.qtdPorPagina = qtdPorPagina;
		this.qtdAtual = qtdAtual;
		this.offset = offset;
		this.nrTentativas = nrTentativas;
		this.execute();
	}

	public void mensagem() {
		// A first run failing with 0 is retried silently with 1, 2 and 3. A failure at 3 shows the
		// prompt, so four attempts happen before the user is asked. Tentar Novamente resets the
		// count to 0 but keeps the offset.
		if (nrTentativas < 3) {
			new JsonCliPrecoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, nrTentativas + 1);
		} else {
			Runnable tentar = () -> {
				new JsonCliPrecoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, 0);
			};
			ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar produtos dos clientes.", tentar, null, "Tentar Novamente", "Cancelar");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando produtos dos clientes.");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
			isCancel = true;
		});
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... aUrl) {
		if (ValidacaoUtils.in(new Boolean[] { Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO() })) {
			return true;
		}

		if (Global.getGlobal().getEmpresa().redePreco()) {
			return true;
		}

		BancoDeDados.beginTransaction();
		try {
			DBCliPreco dbCliPreco = new DBCliPreco();

			// Only a fresh run clears the table; a resumed run keeps the rows committed by earlier
			// attempts.
			if (offset == 0) {
				dbCliPreco.apagarCliPreco();
			}

			boolean sair = false;

			while (!sair && !isCancel) {
				// Atualiza o dialogo
				publishProgress(new Integer[] { qtdAtual });

				TJSONObject post = new TJSONObject();
				post.addPairs("limit", qtdPorPagina + "");
				post.addPairs("offset", offset);
				post.addPairs("cod_ven", Global.getGlobal().getUsuario().getCOD_FUNC());
				post.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());

				String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/cli-preco", post);
				JsonArray cliPrecoArray = JsonParser.parseString(response).getAsJsonArray();

				// A page shorter than qtdPorPagina ends the loop, and so does an empty page when
				// the total is an exact multiple of it.
				sair = cliPrecoArray.size() != qtdPorPagina;

				// The maximum is the rows stored before this page plus this page's size: offset
				// 2000 and a 500-row page give 2500.
				mProgressDialog.setMax(offset + cliPrecoArray.size());

				for (int i = 0; i < cliPrecoArray.size(); i++) {
					if (isCancel) {
						break;
					}
					publishProgress(new Integer[] { qtdAtual });
					JsonObject cliPrecoJson = cliPrecoArray.get(i).getAsJsonObject();
					dbCliPreco.gravarCliPreco(new CliPreco(cliPrecoJson));
					qtdAtual++;
					// If a row fails at index 700 of a page that began at offset 2000, offset is
					// 2700 and the retry requests from there.
					offset++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The commit is in finally, so rows written before an exception or a cancel are kept;
			// the resume logic relies on that.
			BancoDeDados.setTransactionSuccessful();
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// setting progress
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		mProgressDialog.dismiss();
		if (!success) {
			mensagem();
		}
		if (!isCancel && success) {
			// Reached only when the whole paged download finished without cancel.
			new JsonCliContatoAPI(context, sincronizacaoTotal, runnable);
		}
	}

}
