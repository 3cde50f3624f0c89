/*
 * Pages products from the web API, 500 at a time, and writes each one after deleting its old
 * image. Unlike the other product tasks, the transaction is marked successful in finally, so
 * whatever was written before a failure or cancel is kept. The paging position and the retry count
 * live in fields and are handed to a new instance through the private constructor, so a retry
 * resumes at the first product not yet written. After three automatic retries the user is asked.
 * Success without a cancel chains to JsonComboAPI.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonProdutoAPI extends AsyncTask<String, KeyValue, Boolean> 
{	
	private boolean sincronizacaoTotal;
	private Context context;
	private boolean apenasPromocao = false;
	private int qtdPorPagina = 500;
	/**
	 * This is the one-based number of the next product to show. offset counts the products already
	 * written.
	 */
	private int qtdAtual = 1;
	private int offset = 0;
	private int nrTentativas = 0;
	
	public  ProgressDialog mProgressDialog;
	public boolean isCancel = false;
	
	private SGIRunnable<String> runnable;
	
	public JsonProdutoAPI(Context context, boolean totalSync, SGIRunnable<String> runnable)
    {
	   this.context = context;
	   this.sincronizacaoTotal = totalSync;
	   this.runnable = runnable;
	   
       execute();
    }
	
	/**
	 * Used only for retries, so that the new task continues from where the failed one stopped.
	 */
	private JsonProdutoAPI(Context context, boolean totalSync, SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas)
    {
	   this.context = context;
	   this.sincronizacaoTotal = totalSync;
	   this.runnable = runnable;

	   this.qtdPorPagina = qtdPorPagina;
	   this.qtdAtual = qtdAtual;
	   this.offset = offset;
	   this.nrTentativas = nrTentativas;
       execute();
    }

    /**
     * Tenta novamente automaticamente ate 3 vezes; depois pergunta se quer tentar novamente
     */
    public void mensagem()
    {
    	// The first failure has nrTentativas 0 and starts a task with 1. Failures at 1 and 2 retry
    	// again. A failure at 3 shows the alert, and choosing retry there resets the count to 0.
    	if (nrTentativas < 3)
    	{
			new JsonProdutoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, nrTentativas + 1);
			return;
    	}

		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Produtos..",
				() -> new JsonProdutoAPI(context, sincronizacaoTotal, runnable, qtdPorPagina, qtdAtual, offset, 0),
				null, "Tentar Novamente", "Cancelar");
    }
   

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Produtos");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",(dialog, which) -> isCancel = true);
		mProgressDialog.show();	
	}

	
    
    @Override
    protected Boolean doInBackground(String... arg0) 
    {
    	DBProduto dbProduto = new DBProduto();
    	
    	BancoDeDados.beginTransaction();
	    
    	try 
	    {
			// A false value means the last page came back short.
			boolean liberarSync = true;

			while(liberarSync && !isCancel)
			{ 
				publishProgress(new KeyValue("Buscando...", "" + qtdAtual));

				TJSONObject obj = new TJSONObject();
				obj.addPairs("limit", qtdPorPagina + "");
				obj.addPairs("offset", offset);

				String urlAtual = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
				String jsonWeb = ValidacaoUtils.postJSONWebservice(context, urlAtual + "/api/sincronizacao-ws/produtos", obj);

				JsonArray arrayJson = JsonParser.parseString(jsonWeb).getAsJsonArray();

				// With 1234 products the pages hold 500, 500 and 234, and the page of 234 ends the
				// loop. With exactly 1000 products, an empty third page ends it.
				if (arrayJson.size() != this.qtdPorPagina)
					liberarSync = false;

				// offset counts the products written before this page, so on the second full page
				// the maximum is 500 + 500 = 1000.
				mProgressDialog.setMax(offset + arrayJson.size());

				for (int i = 0; i < arrayJson.size() && !isCancel; i++) {
					publishProgress(new KeyValue("Atualizando Produtos...", "" + qtdAtual));

					JsonObject jsonObject = arrayJson.get(i).getAsJsonObject();
					Produto produto = new Produto(jsonObject);

					Produto.deletaImagemAntigaDoProduto(produto, true);

					dbProduto.gravarProdutos(produto);
					// Both counters advance only after a successful write, so after a failure
					// offset points at the product that failed, and the retry requests it again.
					qtdAtual++;
					offset++;
				}
			}
	    }
	    catch (Exception e)
		{
	    	e.printStackTrace();
	    	return false;
	    }
	    finally
	    {
	    	 // Confirma o que ja foi gravado mesmo em caso de falha
	    	 BancoDeDados.setTransactionSuccessful();
	    	 BancoDeDados.endTransaction();
		}
	    
	    return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) 
    {
         super.onProgressUpdate(values);
         mProgressDialog.setMessage("."+values[0].key);
         mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }
    

    @Override
    protected void onPostExecute(Boolean result) 
    {		
	    super.onPostExecute(result);
	    
	    mProgressDialog.dismiss();
	    
	    if (!result)
	    	mensagem();
	    
	    //Sincroniza Combo.
	    
	    if (!isCancel && result)
		{		
	    	// apenasPromocao is never set here, so JsonComboAPI always receives false.
	    	new JsonComboAPI(context, sincronizacaoTotal, apenasPromocao, runnable);
		}
    }
}
