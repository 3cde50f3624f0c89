/*
 * Fetches the whole product list from the server proxy in a single call and rewrites the local
 * products inside one transaction. All products are first inactivated, and then each received
 * product has its old image deleted before it is written. One constructor sets only the promotion
 * flag, and the other carries the sync flag and callback. Both start the task immediately.
 * Progress goes to the dialog and also to the separate ProgressBar pb. On success without a
 * cancel, the task chains to JsonCombo.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonProduto extends AsyncTask<String, Integer, Boolean>
{
	
	private Context context;
	public  ProgressDialog mProgressDialog;
	public boolean isCancel = false;
	public ProgressBar pb;
	private Integer progresso;
	private Integer max;
	private boolean sincronizacaoTotal = false;
	private boolean apenasPromocao = false;
	private SGIRunnable<String> runnable;
	
	
	/**
	 * Here runnable stays null and sincronizacaoTotal stays false, and both are passed on to
	 * JsonCombo.
	 */
	public JsonProduto(Context context, boolean apenasPromocao)
	{
		this.context = context;
		this.apenasPromocao = apenasPromocao;
		pb = new ProgressBar(context);
		execute();
	}
	
	
	
	public JsonProduto(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable)
	{
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		pb = new ProgressBar(context);
		execute();
	}
	
	
    /**
     * Pergunta se quer tentar novamente
     */
    public void mensagem()
    {
    	// A retry uses the three-argument constructor, so apenasPromocao goes back to false on the
    	// new task.
    	ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Produtos..",
    			() -> new JsonProduto(context, sincronizacaoTotal, runnable),
			  null,	"Tentar Novamente","Cancelar");
    }


	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Produtos");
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
    	// Uses 15-second connection and socket timeouts. The connection is opened before the
    	// transaction, and its session is closed in finally.
    	DSRESTConnection conn = Global.getGlobal().getConnection(context,15*1000, 15*1000);
    	
    	DSProxy.TServerMethods1 dsReader = new DSProxy.TServerMethods1(conn);
	    
    	BancoDeDados.beginTransaction();
    	
	    try 
	    {
			TJSONArray arrayProdutos = dsReader.GetJSONListaProdutos();

			DBProduto dbProduto = new DBProduto();
			
		 	// The full size is known up front because the list arrives in one call. max keeps it
		 	// for pb in onProgressUpdate.
		 	mProgressDialog.setMax((int)arrayProdutos.size());
		 	max = (int)arrayProdutos.size();
		 	
		 	// This runs inside the transaction, so the inactivation is only kept if the whole loop
		 	// is committed.
		 	DBProduto.inativaTodosProdutos();
	    	
			for (int i = 0; i< arrayProdutos.size() && !isCancel; i++) 
			{
				// Publishes the zero-based index, so with 3 products the bar shows 0, 1 and 2 out
				// of 3.
				publishProgress(i);
				
				TJSONObject jsonObject = arrayProdutos.getAsJsonObject(i);
				Produto produto = new Produto(jsonObject);

				Produto.deletaImagemAntigaDoProduto(produto, true);
				
				dbProduto.gravarProdutos(produto);
			}
			 // This is also reached after a cancel, which is not committed, so no product stays
			 // inactivated.
			 if (!isCancel)
				 BancoDeDados.setTransactionSuccessful();
	    }
	    catch (DBXException dbxe)
	    {	    	
	    	dbxe.printStackTrace();
	    	return false;
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	return false;
	    }
	    finally
	    {
	    	 if(conn!=null)
		      {
			    	conn.CloseSession();
		      }
	    	 BancoDeDados.endTransaction();
	    	 
	    }
		  
	    return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
         super.onProgressUpdate(values);
         mProgressDialog.setProgress(values[0]);
         progresso = values[0];
         // Reapplies the maximum on every update, because pb only learns it from the background
         // count.
         pb.setMax(max);
         pb.setProgress(progresso);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
		
	   super.onPostExecute(result);
	    
	   mProgressDialog.dismiss();
	   
	   if(!result)
	   {
		   // No return is needed here, because with a false result the chaining test below also
		   // fails.
		   mensagem();
	   }
	   
	   if (!isCancel && result)
		{		
	    	new JsonCombo(context, sincronizacaoTotal, apenasPromocao, runnable);
		}
   	
   }

}
