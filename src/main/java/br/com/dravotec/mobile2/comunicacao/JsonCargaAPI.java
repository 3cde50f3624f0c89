/*
 * Does the same load download as the proxy-based task, but fetches it with an HTTP POST to the
 * configured site's /api/sincronizacao-ws/carga endpoint and parses the response with Gson. The
 * dialog, the status strings and the handling in onPostExecute follow the same pattern. Products
 * missing locally are not fetched: the task ends with "ERRO_PRODUTO". Progress travels as a
 * KeyValue carrying a message and a count as text.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCarga;
import br.com.dravotec.mobile2.bd.DBCargaItens;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Carga;
import br.com.dravotec.mobile2.beans.CargaItem;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCargaAPI extends AsyncTask<String, KeyValue, String> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private String codCarga;
	private DBProduto dbProduto = new DBProduto();
	private String codProd;
	private SGIRunnable<String> runnable;

	public JsonCargaAPI(Context context, String codCarga) {
		this.context = context;
		this.codCarga = codCarga;
		
		this.execute();
	}
	
	public JsonCargaAPI(Context context, String codCarga, SGIRunnable<String> runnable) {
		this.context = context;
		this.codCarga = codCarga;
		this.runnable = runnable;
		this.execute();
	}

	public void mensagem() {
		ValidacaoUtils.exibeAlerta(context, "Falha ao buscar carga. Por favor, verifique sua configura\u00e7oes.");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Buscando Carga...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON2, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}


	@Override
	protected String doInBackground(String... params) {
		try {
			DBCarga carga = new DBCarga();
			DBCargaItens cargaItem = new DBCargaItens();
			DBProduto produto = new DBProduto();
		
			
			// The filter asks for the first page of at most 10 loads (offset 0 * 10 = 0) for the
			// user's employee code and the requested codCarga.
			int itensTotal = 10;
			int pagina = 0;
			TJSONObject jFilter = new TJSONObject();
			jFilter.addPairs("limit", itensTotal);
			jFilter.addPairs("offset", (pagina*itensTotal));
			jFilter.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
			jFilter.addPairs("cod_bord", codCarga);

			
			
			String urlApp = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
			String resultadoPost = ValidacaoUtils.postJSONWebservice(context, urlApp+"/api/sincronizacao-ws/carga", jFilter );
			
			// The response must parse as a JSON array; anything else throws, lands in the catch,
			// clears the active load, and ends in "FALHA".
			JsonArray arrayCarga = JsonParser.parseString(resultadoPost).getAsJsonArray();
		
			mProgressDialog.setMax(arrayCarga.size());
			if (arrayCarga.size() == 0) return "INEXISTENTE";
			for (int count = 0; count < arrayCarga.size(); count++) {
				// Unlike the proxy version, cancelling returns "FALHA" at once, so onPostExecute
				// shows the generic failure alert.
				if (isCancel) {
					return "FALHA";
				}
				
				// The count is one-based here: the first load reports progress 1.
				KeyValue keyv = new KeyValue("Buscando Carga...", ""+(count+1));
				publishProgress(keyv);
				
					carga.deletarCargas();
					JsonObject jdadosCarga = arrayCarga.get(count).getAsJsonObject();
					Carga c = new Carga(jdadosCarga);
					Long idCarga = carga.gravarCarga(c);
					// As in the proxy version, the task returns "OK" after storing the items of
					// the first load with a positive id.
					if (idCarga > 0) {
						JsonArray arrayCargaItem = jdadosCarga.get("ITENS").getAsJsonArray();
						for (int i = 0; i < arrayCargaItem.size(); i++) {
							JsonObject jdadosCargaItem = arrayCargaItem.get(i).getAsJsonObject();
							CargaItem cargaItens = new CargaItem(jdadosCargaItem);
							Produto p = produto.getProdutoPorCodigo( cargaItens.getCOD_PROD() );
			
							// A product absent from the local table aborts the whole load with
							// "ERRO_PRODUTO"; items written before it stay stored.
							if( p.getCOD() == null || p.getCOD().isEmpty() ) {
									codProd = cargaItens.getCOD_PROD();
									return "ERRO_PRODUTO";
							}
							
							produto.gravarProdutos(p);
			
							cargaItem.gravarCargaItem(cargaItens);
						}
						return "OK";
					}
				
			}
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			Global.getGlobal().getEmpresa().setCARGA_ATIVA("");
			Global.getGlobal().getEmpresa().salvar();
		}
		return "FALHA";
	}
	

	@Override
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
		
		// The leading dot matches the initial ".Buscando Carga..." message; a non-numeric count
		// falls back to progress 0.
		mProgressDialog.setMessage("."+values[0].key);
		int progresso = ValidacaoUtils.parseIntDef(values[0].value, 0);
		mProgressDialog.setProgress(progresso);
	}

	@Override
	protected void onPostExecute(String sucesso) {
		super.onPostExecute(sucesso);
		mProgressDialog.dismiss();

		if( !isCancel && sucesso == "OK" ) {
			Global.getGlobal().getEmpresa().setCARGA_ATIVA(codCarga);
			Global.getGlobal().getEmpresa().salvar();
			if (runnable != null) {
				runnable.run(sucesso);
			}
			return;
		}
		
		if (sucesso == "FALHA") {
			mensagem();
		}
		else if (sucesso == "INEXISTENTE") {
			ValidacaoUtils.exibeAlerta(context, "Carga n\u00e3o liberada ou inexistente! Favor verificar os dados inseridos.");
		} else if( sucesso == "ERRO_PRODUTO" ) {
			ValidacaoUtils.exibeAlerta(context, "Falha. Por favor, verifique o produto " +codProd+ ".");
		}
		Global.getGlobal().getEmpresa().setCARGA_ATIVA("");
		Global.getGlobal().getEmpresa().salvar();
		if (runnable != null) {
			runnable.run(sucesso);
		}
	}
}
