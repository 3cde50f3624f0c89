/*
 * Downloads one load (carga) for the current employee and company through the server proxy on a
 * background thread, and stores it locally with its items and products while a horizontal progress
 * dialog is shown. Constructing the task starts it. onPreExecute builds the dialog, doInBackground
 * fetches and writes, and onPostExecute turns the returned status string into an alert, updates
 * the company's active-load code and calls the optional callback. The outcome travels as one of
 * the strings "OK", "INEXISTENTE", "ERRO_PRODUTO" or "FALHA", with isCancel and codProd filled in
 * along the way.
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
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCarga extends AsyncTask<String, Integer, String> {

	private Context context;
	/**
	 * Set on the UI thread by the dialog's Cancelar button and read by the download loop; it is
	 * checked once before each load, not inside the item loop.
	 */
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private String codCarga;
	/**
	 * Used only by buscaProduto to store products fetched from the server; doInBackground writes
	 * through its own separate DBProduto instance.
	 */
	private DBProduto dbProduto = new DBProduto();
	/**
	 * Code of the product whose server lookup failed, stored just before "ERRO_PRODUTO" is
	 * returned so onPostExecute can name it in the alert.
	 */
	private String codProd;
	
	private SGIRunnable<String> runnable;

	public JsonCarga(Context context, String codCarga) {
		this.context = context;
		this.codCarga = codCarga;
		
		// The task starts itself, so callers only construct it; an AsyncTask instance executes
		// once, so a retry needs a new object.
		this.execute();
	}
	
	public JsonCarga(Context context, String codCarga, SGIRunnable<String> runnable) {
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
		mProgressDialog.setMessage("Buscando Carga...");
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
		DSRESTConnection connection = Global.getGlobal().getConnection(context);
		DSProxy.TServerMethods1 cliente = new DSProxy.TServerMethods1(
				connection);
		
		try {
			DBCarga carga = new DBCarga();
			DBCargaItens cargaItem = new DBCargaItens();
			DBProduto produto = new DBProduto();
		
			TJSONArray arrayCarga = cliente.GetJSONCarga(codCarga, Global.getGlobal().getUsuario().getCOD_FUNC(),Global.getGlobal().getEmpresa().getCOD_EMP());
		
			// The dialog maximum is the number of loads returned; an empty array ends with
			// "INEXISTENTE" before any stored load is deleted.
			mProgressDialog.setMax((int)arrayCarga.size());
			if ((int)arrayCarga.size() == 0) return "INEXISTENTE";
			for (int count = 0; count < arrayCarga.size(); count++) {
			if (isCancel) {
				break;
			}
				publishProgress(count);
				// All stored loads are cleared before each load is written, so only the load being
				// processed remains locally.
				carga.deletarCargas();
				TJSONObject jdadosCarga = arrayCarga.getAsJsonObject(count);
				Carga c = new Carga(jdadosCarga);
				Long idCarga = carga.gravarCarga(c);
				// Items are stored only when gravarCarga returned a positive id, and the method
				// returns "OK" right after that first load's items; if no load gets a positive id,
				// the loop ends and the method falls through to "FALHA".
				if (idCarga > 0) {
					TJSONArray arrayCargaItem = jdadosCarga.getJSONArray("ITENS");
					for (int i = 0; i < arrayCargaItem.size(); i++) {
						TJSONObject jdadosCargaItem = arrayCargaItem.getAsJsonObject(i);
						CargaItem cargaItens = new CargaItem(jdadosCargaItem);
						Produto p = produto.getProdutoPorCodigo( cargaItens.getCOD_PROD() );
		
						// A product missing locally is fetched from the server; if that throws,
						// its code goes into codProd and the task ends with "ERRO_PRODUTO",
						// leaving items already written in place.
						if( p.getCOD() == null || p.getCOD().isEmpty() ) {
							try {
								p = buscaProduto( cliente, cargaItens.getCOD_PROD() );
							} catch ( Exception e ) {
								codProd = cargaItens.getCOD_PROD();
								return "ERRO_PRODUTO";
							}
						}
						
						// The product is written again even when it was found locally or was just
						// saved by buscaProduto.
						produto.gravarProdutos(p);
		
						cargaItem.gravarCargaItem(cargaItens);
					}
					return "OK";
				}
			}
			
		} catch (DBXException e) {
			e.printStackTrace();
			return "FALHA";
		} catch (Exception ex) {
			ex.printStackTrace();
			Global.getGlobal().getEmpresa().setCARGA_ATIVA("");
			Global.getGlobal().getEmpresa().salvar();
		} finally {
			if (connection != null) {
				connection.CloseSession();
			}
		}
		return "FALHA";
	}
	
	/**
	 * Takes the first object of the server's product array, builds a Produto from it, stores it,
	 * and returns it so the caller can link it to the item.
	 */
	private Produto buscaProduto( DSProxy.TServerMethods1 cliente, String cod_prod ) throws DBXException {
		TJSONArray jwProdutos = cliente.GetJSONProduto(cod_prod);
		TJSONObject jdadosProduto = jwProdutos.getAsJsonObject(0);
		Produto produto = new Produto(jdadosProduto);
		dbProduto.gravarProdutos(produto);
		return produto;
	}

	@Override
	protected void onProgressUpdate(Integer... progresso) {
		super.onProgressUpdate(progresso);
		// Progress is the zero-based index of the load being processed, so the first load shows 0.
		mProgressDialog.setProgress(progresso[0]);
	}

	@Override
	protected void onPostExecute(String sucesso) {
		super.onPostExecute(sucesso);
		mProgressDialog.dismiss();

		// Only a non-cancelled "OK" marks codCarga as active. Every other outcome clears it and
		// still calls runnable, when one was given, with the status.
		if( !isCancel && sucesso == "OK" ) {
			Global.getGlobal().getEmpresa().setCARGA_ATIVA(codCarga);
			Global.getGlobal().getEmpresa().salvar();
			if (runnable != null) runnable.run(sucesso);
			return;
		}
		
		// A cancelled run that still returned "OK" matches none of these branches, so it shows no
		// alert but still clears the active load and calls the callback.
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
		if (runnable != null) runnable.run(sucesso);
	}
}
