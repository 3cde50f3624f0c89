/*
 * Downloads sales blocks in pages from the REST endpoint /api/sincronizacao-ws/bloq-vends for the
 * logged user's COD_FUNC and writes them to the local table. The paging position and the retry
 * count are kept in fields. After a failure, mensagem starts a new instance from the same
 * position, retrying automatically before it asks the user. A successful, uncancelled run starts
 * JsonFormaPagamentoAPI with 0 as its last argument.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBBloqVend;
import br.com.dravotec.mobile2.beans.BloqVend;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonBloqVendAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	private int qtdPorPagina = 2000;
	/**
	 * qtdAtual is a one-based count of the next record and is shown as dialog progress. offset
	 * counts the records already written and is sent as the page offset.
	 */
	private int qtdAtual = 1;
	private int offset = 0;
	
	/**
	 * Number of automatic retries already made; mensagem compares it against 3.
	 */
	private int nrTentativas = 0;

	public JsonBloqVendAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * Used by mensagem to carry the page size, counters and retry count into the next attempt.
	 */
	private JsonBloqVendAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.qtdPorPagina = qtdPorPagina;
		this.qtdAtual = qtdAtual;
		this.offset = offset;
		this.nrTentativas = nrTentativas;
		execute();
	}
	
	/**
	 * Example: the first run fails with nrTentativas 0, so retries run with 1, 2 and 3, and a
	 * failure at 3 shows the alert instead. "Tentar Novamente" then resumes from the same offset
	 * with the counter back at 0.
	 */
	public void mensagem() {
		if(this.nrTentativas < 3) {
			new JsonBloqVendAPI(this.context, this.sincronizacaoTotal, this.runnable, this.qtdPorPagina, this.qtdAtual, this.offset, this.nrTentativas + 1);
		} else {
			Runnable tentarNovamente = () -> new JsonBloqVendAPI(this.context, this.sincronizacaoTotal, this.runnable, this.qtdPorPagina, this.qtdAtual, this.offset, 0);
			ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Bloqueios..", tentarNovamente, null, "Tentar Novamente", "Cancelar");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mProgressDialog = new ProgressDialog(this.context);
		this.mProgressDialog.setMessage(".Atualizando Bloqueios");
		this.mProgressDialog.setIndeterminate(false);
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int arg1) {
				isCancel = true;
			}
		});
		this.mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... arg) {
		boolean retorno = true;
		BancoDeDados.beginTransaction();
		try {
			// Only a run that starts at offset 0 clears the table; a resumed run keeps the rows
			// already committed.
			if(offset == 0) {
				DBBloqVend.apagar();
			}
			boolean proximo = true;
			while(proximo && !isCancel){
				publishProgress(new KeyValue("Buscando...", qtdAtual + ""));
				
				TJSONObject param = new TJSONObject();
				param.addPairs("limit", qtdPorPagina + "");
				param.addPairs("offset", offset);
				param.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
				
				String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String response = ValidacaoUtils.postJSONWebservice(context, url + "/api/sincronizacao-ws/bloq-vends", param);
				JsonArray dados = JsonParser.parseString(response).getAsJsonArray();
				
				// A full page means more may follow. With 2000 per page and 4500 records, pages of
				// 2000, 2000 and 500 are read, and the short last page ends the loop; an empty
				// page also ends it.
				proximo = dados.size() == qtdPorPagina;
				
				// Max is the number of rows written so far plus this page, for example 4000 while
				// the second page of 2000 is being written.
				mProgressDialog.setMax(offset+dados.size());
				
				for (int i = 0; i < dados.size() && !isCancel; i++) {
					publishProgress(new KeyValue("Atualizando Bloqueios...", qtdAtual + ""));
					JsonObject json = dados.get(i).getAsJsonObject();					
					BloqVend bloqVend = new BloqVend(json);
					DBBloqVend.gravar(bloqVend);
					qtdAtual++;
					// Both counters advance per written row, not per page, so a failure in the
					// middle of a page leaves offset at the first unwritten row.
					offset++;
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		} finally {
			// Commits even on failure so a retry resumes from the current offset
			BancoDeDados.setTransactionSuccessful();
			BancoDeDados.endTransaction();
		}
		return retorno;
	}

	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		// Each message gets a leading dot, matching the texts set in onPreExecute and mensagem.
		// The progress value is parsed with 0 as the fallback.
		String valor = "." + progress[0].key;
		this.mProgressDialog.setMessage(valor);
		int val = ValidacaoUtils.parseIntDef(progress[0].value,0);
		this.mProgressDialog.setProgress(val);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		// A failed result calls mensagem, which may start another attempt. The next step starts
		// only when the run succeeded and Cancelar was not pressed.
		if(!result){
			mensagem();
		}
		if (!isCancel && result) {
			new JsonFormaPagamentoAPI(context, sincronizacaoTotal, runnable, 0);
		}
	}

}
