/*
 * Asks the server proxy whether newer releases of the app exist for this install and routes the
 * user from there. doInBackground sends App.appInfo, marks the app outdated when any row comes
 * back and marks the update mandatory when any row has OBRIGATORIO equal to S. onPostExecute then
 * either blocks with an alert whose action opens the Play Store, or goes on by starting EnviarErro
 * with the supplied callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.send.EnviarErro;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonAtualizacao extends AsyncTask<String, Integer, Boolean> {
	
	private Activity context;
	private SGIRunnable<String> seAtualizado;
	
	private ProgressDialog mProgressDialog;
	
	
	/**
	 * Both flags start false and are set only from a reply, so a request that throws leads
	 * onPostExecute down the path for an up-to-date app.
	 */
	private boolean isDesatualizado = false;
	private boolean isObrigatorio = false;
	private boolean checaSincronizacao = true;
	
	public JsonAtualizacao(Activity context, SGIRunnable<String> seAtualizado) 
	{
		this.context = context;
		this.seAtualizado = seAtualizado;
		this.execute();
	}
	
	public JsonAtualizacao(Activity context, Boolean checaSincronizacao, SGIRunnable<String> seAtualizado) 
	{
		this.context = context;
		this.checaSincronizacao = checaSincronizacao;
		this.seAtualizado = seAtualizado;
		this.execute();
	}
	
	public void mensagem() {
		ValidacaoUtils.exibeAlerta(context, "Não foi possivel realizar a operação. Por favor, verifique as suas configurações.");
	} 

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Verificando Atualizações");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		
		mProgressDialog.show();
	}
	
	
	@Override
	protected Boolean doInBackground(String... params) {
		DSRESTConnection connection = Global.getGlobal().getConnection(context);
		
		final DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(connection);
		
		try
		{
			TJSONArray jArray = server.GetJSONListaAtualizacaoAndroid(App.appInfo(context));
			
			// Set as soon as the reply arrives; against the dialog's default maximum of 100, the
			// bar shows as complete.
			mProgressDialog.setProgress(100);
			
			isDesatualizado = (jArray.size() > 0);
			
			for(int x = 0; x < jArray.size(); x++)
			{
				TJSONObject jSon = jArray.getAsJsonObject(x);
				
				jSon.getString("OBRIGATORIO"); 
				
				// One mandatory row among several is enough to make the whole update mandatory.
				if(jSon.getString("OBRIGATORIO").equals("S"))
					isObrigatorio = true;
					
			}
			
			return true;
			
		}
		catch(DBXException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally {
			// The session is closed whether or not the request succeeded.
			if(connection != null) {
				connection.CloseSession();
			}
		}
		
		return true;
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);	
		
		mProgressDialog.dismiss();
		
		if(!result) {
			this.mensagem();
			return;
		}

		if(isDesatualizado && isObrigatorio) {
			// The given action opens the store, and the method returns without starting
			// EnviarErro, so the flow does not go past this point.
			ValidacaoUtils.exibeAlertaObrigatorio(context, "Para continuar você deve atualizar o aplicativo.", () -> {
				ValidacaoUtils.abrePlayStore(context);
			});
			return;
		}
		
		// An optional update is not announced here; the flow continues exactly as when no update
		// is listed.
		if(isDesatualizado && !isObrigatorio) {

			new EnviarErro(context, 0, false, seAtualizado);
			return;
		}
		
		new EnviarErro(context, 0, false, seAtualizado);
		
	}
	
}
