/*
 * Downloads the site goals page by page from the web API and rewrites the local goals table inside
 * one database transaction, while a horizontal progress dialog with a cancel button is shown.
 * Creating an instance starts the task: onPreExecute builds the dialog, doInBackground clears and
 * refills the table, and onProgressUpdate relays the status text and running count. onPostExecute
 * then either offers a retry through mensagem or hands the same flags and callback on to
 * JsonAgrupadorProdAPI. The isCancel flag is set by the dialog button and checked by both
 * background loops.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMetaSite;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.MetaSite;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonMetaSiteAPI extends AsyncTask<String, KeyValue, Boolean>
{
	
	private boolean sincronizacaoTotal;
	private Context context;
	
	private ProgressDialog mProgressDialog;
	private boolean isCancel = false;
	
	private SGIRunnable<String> runnable;
	
	public JsonMetaSiteAPI(Context context, boolean totalSync, SGIRunnable<String> runnable)
    {
	   this.context = context;
	   this.sincronizacaoTotal = totalSync;
	   this.runnable = runnable;
	   
       // An AsyncTask runs only once, so every sync run, including a retry, is a new instance.
       execute();
    }
   

	public void mensagem()
	{
        Runnable runYes = new Runnable() {
            @Override
            public void run() {
                // A retry clears the table again and starts over from offset 0 with the same flags
                // and callback.
                new JsonMetaSiteAPI(context, sincronizacaoTotal, runnable);
            }
        };

        Runnable runNo = new Runnable() {
            @Override
            public void run() {
            }
        };

		// If the user cancels here, the chain stops, because onPostExecute has already returned
		// without starting JsonAgrupadorProdAPI.
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Metas (Site).", runYes, null, "Tentar Novamente","Cancelar");
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Metas (Site)");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",new DialogInterface.OnClickListener() {
			 
            public void onClick(DialogInterface dialog, int which) {
            	isCancel = true;
                return;
        }}); 
		mProgressDialog.show();	
	}

	
    
    @Override
    protected Boolean doInBackground(String... arg0) 
    {
    	// The transaction begins before limparMetas, so the clear and every gravarMeta are
    	// committed or rolled back together, and finally always ends it.
    	BancoDeDados.beginTransaction();
    	
	    try 
	    {
		     DBMetaSite dbMetas = new DBMetaSite();
		     dbMetas.limparMetas();
		     
			// Stays 1 while the last page came back full, meaning more goals may follow.
			int recebeuRegistro 	= 1;
			int qtdAtualPrincipal = 0;
			int offset = 0;
			int qtdTotal = 0;
			int qtdPorPagina = 1000;
			
			// A cancel takes effect after the current record. The loop then ends normally and the
			// transaction is not marked successful, so the clear and what was written roll back.
			while(recebeuRegistro != 0 && !isCancel)
			{				
				publishProgress(new KeyValue("Buscando...", ""+qtdAtualPrincipal));
				
				TJSONObject obj = new TJSONObject();
	            obj.addPairs("limit", qtdPorPagina+"");
	            obj.addPairs("offset", offset);
	            // The request body carries the page size, the offset and the logged-in user's
	            // COD_FUNC.
	            obj.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
	            
				String urlAtual = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
	    		String jsonWeb = ValidacaoUtils.postJSONWebservice(context,urlAtual + "/api/sincronizacao-ws/metas-site", obj);
	    		
	    		// A response that is not a JSON array throws here, which ends in the catch and
	    		// returns false.
	    		JsonArray arrayJson = JsonParser.parseString(jsonWeb).getAsJsonArray();
				
				// With 2300 goals the pages hold 1000, 1000 and 300, and the short third page ends
				// the loop. With exactly 2000 goals, a third request returns an empty array and
				// ends it.
				recebeuRegistro = arrayJson.size()==qtdPorPagina?1:0;
				offset += qtdPorPagina;
				qtdTotal += arrayJson.size();
				// The maximum grows as pages arrive, so the bar measures progress against the
				// goals fetched so far.
				mProgressDialog.setMax(qtdTotal);
			
				for (int i = 0; i< arrayJson.size() && !isCancel; i++) 
				{
					qtdAtualPrincipal++;
					
					publishProgress(new KeyValue("Atualizando Metas (Site)...", ""+qtdAtualPrincipal));
					
					JsonObject jsonObject = arrayJson.get(i).getAsJsonObject();
					MetaSite meta = new MetaSite(jsonObject);
					
					dbMetas.gravarMeta(meta);
				}
			}
			
			 if (!isCancel)
				 BancoDeDados.setTransactionSuccessful();
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	// finally still runs and ends the transaction without marking it successful, so the
	    	// table keeps its previous goals.
	    	return false;
	    }
	    finally
	    {
	    	BancoDeDados.endTransaction();
	    }
		  
	    // Also reached after a cancel, and onPostExecute then neither alerts nor chains.
	    return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) 
    {
         super.onProgressUpdate(values);
         mProgressDialog.setMessage("."+values[0].key);
         // The count travels as text and is parsed back to an int, falling back to 0.
         mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }
    
    @Override
    protected void onPostExecute(Boolean result) 
    {		
	    super.onPostExecute(result);
	    
	    mProgressDialog.dismiss();
	    
	    if (!result)
	    {
	    	mensagem();
	    	return;
	    }
	    
	    if (!isCancel && result)
		{		
	    	new JsonAgrupadorProdAPI(context, sincronizacaoTotal, runnable);
		}
    } 
}
