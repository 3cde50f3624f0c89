/*
 * Web-service version of the client sync. It downloads clients for the logged-in user in pages of
 * qtdPorPagina and writes each one unless a local row still has unsent edits. The paging state
 * lives in fields, and the private constructor copies it into retry instances, so a failed run
 * resumes from offset instead of starting over. The transaction is marked successful even after a
 * failure, so rows written before the error remain for the resumed run. Success continues the
 * chain with JsonCidadeAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonClienteAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	/**
	 * Page size sent as "limit". A page of exactly this size means another request follows.
	 */
	private int qtdPorPagina = 2000;
	/**
	 * Progress counter shown in the dialog. It starts at 1 and goes up once per client processed.
	 */
	private int qtdAtual = 1;
	/**
	 * Server offset of the next row. It advances per row rather than per page, so a failure
	 * partway through a page resumes at the first row not yet written.
	 */
	private int offset = 0;
	/**
	 * Automatic retries used so far in the current failure streak.
	 */
	private int nrTentativas = 0;

	public JsonClienteAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
			this.execute();
	}
	
	/**
	 * Used only for retries, so the new task continues with the same page size, counter and
	 * offset.
	 */
	private JsonClienteAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int qtdPorPagina,
			int qtdAtual, int offset, int nrTentativas) {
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
		// The first failure runs with 0 and retries with 1, then 2, then 3. A fourth failure, at
		// 3, shows the dialog, which makes three automatic retries. A retry chosen in the dialog
		// resets the count to 0 but keeps the offset.
		if (nrTentativas < 3) {
			new JsonClienteAPI(context, sincronizacaoTotal,runnable, qtdPorPagina, qtdAtual, offset, nrTentativas+1);
		} else {
			ValidacaoUtils.exibeAlertaConfirmacao(
					context, 
					".Falha ao sincronizar Clientes.", 
					() -> new JsonClienteAPI(context, sincronizacaoTotal,runnable, qtdPorPagina, qtdAtual, offset, 0), 
					null,  
					"Tentar Novamente", 
					"Cancelar");	
		}
		
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Clientes");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		BancoDeDados.beginTransaction();
		boolean result = true;
		try {
				// The reset happens only on a fresh start. A resumed run has offset above 0, so
				// clients already rewritten are not reset again.
				if (offset == 0) DBCliente.inativaRetiraVendedoresTodosClientes();
				
			boolean continuar = true;
			while (continuar && !isCancel) {
				publishProgress(new KeyValue("Buscando...", "" + qtdAtual));
				
				TJSONObject obj = new TJSONObject();
				obj.addPairs("limit", qtdPorPagina + "");
				obj.addPairs("offset", offset);
				// Both the cod_func and cod_ven parameters carry the user's COD_FUNC.
				obj.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
				obj.addPairs("cod_ven", Global.getGlobal().getUsuario().getCOD_FUNC());
				String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
				ip = ValidacaoUtils.urlSite(ip);
				String jsonString = ValidacaoUtils.postJSONWebservice(this.context, ip+"/api/sincronizacao-ws/clientes", obj);
				JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
				continuar = jsonArray.size()== qtdPorPagina;
				// The maximum counts rows already done plus this page. For example, a full second
				// page at offset 2000 sets it to 4000.
				mProgressDialog.setMax(offset + jsonArray.size());
				for(int index = 0; index < jsonArray.size() && !isCancel; index++) {
					publishProgress(new KeyValue("Atualizando Clientes...","" + qtdAtual));
					JsonObject jsonObject = jsonArray.get(index).getAsJsonObject();
					Cliente cliente = new Cliente(jsonObject);
					
					Cliente cli = DBCliente.getCliente(cliente.getCOD_CLI());
					// Same rule as the DataSnap sync: a local row flagged SINCRONIZADO "N" is not
					// overwritten.
					if (cli == null || ValidacaoUtils.isNullOrEmpty(cli.getCOD_CLI()) || cli.getSINCRONIZADO() == null || !cli.getSINCRONIZADO().equals("N"))
						DBCliente.gravarCliente(cliente);
					qtdAtual+=1;
					offset+=1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// The success mark runs even after an exception or a cancel, so every row written so
			// far is committed. The retry's saved offset relies on those rows staying.
			BancoDeDados.setTransactionSuccessful();
			BancoDeDados.endTransaction();
		}
		return result;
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
		// A failure leads to mensagem, which retries on its own or asks the user. A cancel keeps
		// result true but blocks the next step, so the chain just stops.
		if (!result) {
			mensagem();
		}
		if (!isCancel && result) {
			new JsonCidadeAPI(context, sincronizacaoTotal, runnable);
		}
	}

}
