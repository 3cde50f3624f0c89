/*
 * Synchronises file attachments for one client in two phases. First it uploads each attachment
 * returned by DBAnexo.list through EnvioServidor, saving each one as synchronised once sent. Then
 * it downloads the client's attachment list from the server proxy, rewrites the local records
 * inside a transaction and fetches the contents of any file missing on disk. The first failed
 * upload, or any exception, ends the run with false, and onPostExecute then offers a retry that
 * builds a new task; a run that succeeds and is not cancelled runs the callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAnexo;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.send.EnvioServidor;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class JsonAnexos extends AsyncTask<String, String, Boolean> {
	private Context context;
	private String codCli;
	private Runnable runnable;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * The constructor starts the task; a retry creates a new instance with the same client and
	 * callback.
	 */
	public JsonAnexos(Context context, String codCli, Runnable runnable) {
		this.context = context;
		this.codCli = codCli;
		this.runnable = runnable;
		this.execute();
	}
	
	public void mensagem() {
		Runnable positiveButtonRunnable = () -> new JsonAnexos(context, codCli, runnable);
		
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Atualizando anexos...", positiveButtonRunnable, null,
			"Tentar Novamente", "Cancelar");
	} 

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Enviando anexos...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
		
		mProgressDialog.show();
		
	}
	
	private boolean isCancel = false;
	@Override
	protected Boolean doInBackground(String... params) {
		DSRESTConnection connection = Global.getGlobal().getConnection(context);
		
		final DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(connection);
		
		EnvioServidor envServidor = new EnvioServidor();
		
		// Tells finally whether the download phase opened a transaction, since the upload phase
		// runs without one.
		boolean transacaoAberta = false;
		
		try
		{
			// Envia os arquivos pendentes
			
			ArrayList<Anexo> anexoList = DBAnexo.list("", "", 0, true);
			
			mProgressDialog.setMax(anexoList.size());
			
			for(int i = 0; i < anexoList.size(); i++) {
				
				publishProgress("Enviando anexos...", i+"");
				
				boolean enviou = envServidor.enviarAnexo(context, anexoList.get(i));
				
				// Each sent attachment is saved as synchronised straight away and outside any
				// transaction, so uploads done before a later failure stay marked.
				if(enviou) {
					anexoList.get(i).setSINCRONIZADO("S");
					DBAnexo.gravar(anexoList.get(i));
				} else {
					// Stopping at the first failed upload skips the download phase entirely.
					return false;
				}
			}
			
			// recebe anexos e persiste
			
			transacaoAberta = true;
			BancoDeDados.beginTransaction();
			
			// Chama a função que retorna o json de anexos
	    	TJSONObject itemParam = new TJSONObject();
			itemParam.addPairs("A", "A");
			itemParam.addPairs("COD_CLI", codCli);
			publishProgress("Baixando anexos...", "");
	    	// The list is fetched before anything local changes, so a failed request leaves the
	    	// stored records as they were.
	    	TJSONArray jArray = server.GetJSONListaArquivosBanco(itemParam);
			
	    	// Runs inside the transaction, so a later failure undoes it together with the new
	    	// rows.
	    	DBAnexo.apagar(0, codCli);
	    	
	    	mProgressDialog.setMax((int) jArray.size());
	    	
			// A cancel stops this loop and leaves the transaction unmarked below, so the old list
			// is kept.
			for(int x = 0; x < jArray.size() && !isCancel; x++)
			{
				publishProgress("Baixando anexos...", x+"");
				
				TJSONObject jSon = jArray.getAsJsonObject(x);
				
				// Grava os anexos
				Anexo anexo = new Anexo(jSon);
				
				// The record is saved before its file is fetched; files written to disk are not
				// part of the transaction and stay if it is rolled back.
				DBAnexo.gravar(anexo);
				
				File file = anexo.getFile();
				
				// Recebe arquivo se o mesmo não existir
				if(!file.exists()) {
					
					String base64 = server.GetArquivoBase64Banco(anexo.getID_ANEXO()); // Verificar retorno quando não encontra o anexo	
					
					// Salva se tiver encontrado o anexo
					if(!base64.isEmpty()) {
						
						// An empty reply writes nothing; otherwise the text is decoded as standard
						// Base64 and written whole, and the stream is closed even if the write
						// throws.
						byte[] b = Base64.decode(base64, Base64.DEFAULT);
						
						file.createNewFile();
		            	
						FileOutputStream fo = new FileOutputStream(file);
						try {
		                fo.write(b, 0, b.length);
		                
		                fo.flush();
						} finally {
		                fo.close();
						}
					}
					
				}
			}
			
			if(!isCancel) BancoDeDados.setTransactionSuccessful();
			
		}
		catch(DBXException e)
		{
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// The proxy session is closed on every exit, including the early return after a failed
			// upload.
			if(connection != null) {
				connection.CloseSession();
			}
			
			if(transacaoAberta) BancoDeDados.endTransaction();
			
		}
		
		return true;
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		
		mProgressDialog.setMessage(progress[0]);
		// The second value is the index as text and is parsed with 0 as the default, which covers
		// the empty string sent when the download begins.
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(progress[1], 0));
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);	
		
		mProgressDialog.dismiss();
		
		if(!result) {
			this.mensagem();
		}
		
		// The callback is optional; when it is null the flow simply ends here.
		if(!isCancel && result) {
			if(runnable != null)
				runnable.run();
		}
	}
	
}
