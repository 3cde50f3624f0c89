/*
 * Pages products from the server proxy, 500 at a time with 7-second timeouts, and writes them
 * inside one transaction. The web service version selects the mode. Below 581, every product is
 * inactivated and the full list is paged through. From 581 on, only changed products are paged and
 * nothing is inactivated. Each status text and running count goes to the dialog and to pb through
 * KeyValue. On success without a cancel, the task chains to JsonCombo.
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
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonProduto2 extends AsyncTask<String, KeyValue, Boolean>
{
	
	private boolean sincronizacaoTotal;
	private Context context;
	private boolean apenasPromocao = false;
	private Integer progresso;
	private Integer max;
	public ProgressBar pb;
	
	public  ProgressDialog mProgressDialog;
	public boolean isCancel = false;
	
	private SGIRunnable<String> runnable;
	
	
	/**
	 * No constructor sets apenasPromocao, so JsonCombo always receives false from this task.
	 */
	public JsonProduto2(Context context, boolean totalSync, SGIRunnable<String> runnable)
    {
	   this.context = context;
	   this.sincronizacaoTotal = totalSync;
	   this.runnable = runnable;
	   
       pb = new ProgressBar(context);
       
       execute();
    }
	
	
    /**
     * Pergunta se quer tentar novamente
     */
    public void mensagem()
    {
    	// A retry starts over from offset 0, because the paging state lives in local variables of
    	// doInBackground.
    	ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Produtos..",
    			() -> new JsonProduto2(context, sincronizacaoTotal, runnable),
			null, "Tentar Novamente","Cancelar");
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
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",(dialog, which) -> isCancel = true);
			 

		mProgressDialog.show();	
	}

	
    
    @Override
    protected Boolean doInBackground(String... arg0) 
    {
    	int timeoutConnection = 7*1000;
    	int timeoutSocket = 7*1000;
    	
    	DSRESTConnection conn = Global.getGlobal().getConnection(context,timeoutConnection, timeoutSocket);
    	
    	DSProxy.TServerMethods1 dsReader = new DSProxy.TServerMethods1(conn);
    	
    	DBProduto dbProduto = new DBProduto();
    	
    	// The transaction wraps the optional inactivation and every write, so a failure or cancel
    	// leaves the products as they were.
    	BancoDeDados.beginTransaction();
	    
    	try 
	    {
    		TJSONArray arrayProdutos;
    		
    		// Only the full-list mode inactivates. In the changed-products mode, products missing
    		// from the response keep their current state.
    		if (Global.getVersaoWebservice() < 581)
    			DBProduto.inativaTodosProdutos();
    		
    		int recebeuRegistro 	= 1;
			int offset = 0;
			int qtdPorPagina = 500;
			int qtdAtual = 0;
			int qtdTotal = 0;
			
			 
			while (recebeuRegistro != 0 && !isCancel) 
			{
				publishProgress(new KeyValue("Buscando...", "" + qtdAtual));
				
				if (Global.getVersaoWebservice() < 581)
					arrayProdutos = dsReader.GetJSONListaProdutosPaginacao(qtdPorPagina, offset);
				else
					arrayProdutos = dsReader.GetJSONListaProdutosAlteradosPaginacao(qtdPorPagina, offset, "");

				// With 1200 products the pages hold 500, 500 and 200. The short third page sets
				// this to 0 and ends the loop.
				recebeuRegistro = arrayProdutos.size()==qtdPorPagina ? 1:0;
				offset += qtdPorPagina;
				qtdTotal += arrayProdutos.size();

				// The maximum grows page by page, so it counts the products received so far, not a
				// known total.
				mProgressDialog.setMax(qtdTotal);
				max = qtdTotal;
	    	
				for (int i = 0; i< arrayProdutos.size() && !isCancel; i++) 
				{
					// Incremented before publishing, so the first product shows as 1.
					qtdAtual++;
					
					publishProgress(new KeyValue("Atualizando Produtos...", "" + qtdAtual));
					
					TJSONObject jsonObject = arrayProdutos.getAsJsonObject(i);
					Produto produto = new Produto(jsonObject);
	
					Produto.deletaImagemAntigaDoProduto(produto, true);
					
					dbProduto.gravarProdutos(produto);
				}
			}
			
		 	
			 // This is also reached after a cancel, which is not committed, so no product stays
			 // inactivated.
			 if (!isCancel)
				 BancoDeDados.setTransactionSuccessful();
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	return false;
	    }
	    finally
	    {
	    	// The session is closed before the transaction ends. Without the commit mark set, as
	    	// after a cancel or an exception, the writes roll back.
	    	if(conn!=null)
		   	      {
			    	conn.CloseSession();
		   	      }
		  	     BancoDeDados.endTransaction();
	    }
		  
	    return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) 
    {
         super.onProgressUpdate(values);
         mProgressDialog.setMessage(values[0].key);
         // The count is parsed back from text, falling back to 0, and drives both the dialog and
         // pb.
         progresso = ValidacaoUtils.parseIntDef(values[0].value, 0);
         mProgressDialog.setProgress(progresso);
         pb.setProgress(progresso);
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
	    	new JsonCombo(context, sincronizacaoTotal, apenasPromocao, runnable);
		}
    } 
}
