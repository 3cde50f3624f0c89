package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

//* * * * * * * * * * * * * * * * * * COMUNICAÇÃO * * * * * * * * * * * * * * * * * * * //

/****************************************************************
 * 	    		 	  SINCRONIZA AS VERBAS	 					*
 * 																*
 ****************************************************************/
public class JsonVerba extends AsyncTask<String, Integer, Boolean> {
	
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private Context context;
	private String msgErro = "Falha ao sincronizar Verbas."; 
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	
	
	/***************** Construtor que inicia a sincronização ******************
	 * Busca todas as Verbas
	 * @param sincronizacaoTotal 
	 */
	public JsonVerba(Context contexto, boolean sincronizacaoTotal, SGIRunnable<String> runnable) { 
		context = contexto; 
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		// Building the object starts the task, so each retry has to build a new instance.
		execute();
	}

	//***************************************************************************************************************
	//Método usado para chamar o alerta, para o usuário tentar executar a aplicação sem erro.
	//***************************************************************************************************************
	public void mensagem(){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() { 
				new JsonVerba(context, sincronizacaoTotal, JsonVerba.this.runnable);
			}
		};
		
		ValidacaoUtils.exibeAlertaConfirmacao(context, msgErro, runnable, null, "Tentar Novamente", "Cancelar");
		
	}

	//***************************************************************************************************************
	//Método que executado antes do processamento dos dados, neste método traz o ProgressDialog
	//***************************************************************************************************************
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Progress Dialog
		mProgressDialog = new ProgressDialog(context);
		//Mensagem para exibição
		mProgressDialog.setMessage("Atualizando Verbas.");
		//Define se é modo indeterminado
		mProgressDialog.setIndeterminate(false);
		//Estilo que será utilizado, a barra de progresso
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		//Define o botão Cancelar do ProgressDialog
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});
		mProgressDialog.show();

	}

	//***************************************************************************************************************
	//Método assíncrono, o processamento dos dados é feito nesse método
	//***************************************************************************************************************
	@Override
	protected Boolean doInBackground(String... params) {

		DSRESTConnection connection = null; 
		DSProxy.TServerMethods1 dsTServerMethods1Client;


		// The connection is taken outside the try block so the finally block can close its session
		// on every path.
		connection =  Global.getGlobal().getConnection(context);

		dsTServerMethods1Client = new DSProxy.TServerMethods1(connection);

		BancoDeDados.beginTransaction();

		try{
			// Conexão com o servidor
			TJSONArray jsonResponseArray = dsTServerMethods1Client.GetJSONVERBA();

			// All verbas are replaced inside the transaction. A DBXException skips the commit, so
			// the previous set is restored.
			DBCalcularVerba.apagarVerbas();

			mProgressDialog.setMax((int) jsonResponseArray.size());

			for(int i = 0; i < jsonResponseArray.size(); i++) {
				// A cancel stops the loop; the transaction is then not marked successful, so the
				// previous verbas are kept.
				if(isCancel){
					break;
				}

				publishProgress(i);

				TJSONObject jsonResponseObject = jsonResponseArray.getAsJsonObject(i);

				DBCalcularVerba.gravarVerba(new Verba(jsonResponseObject));
			}

			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		}catch (DBXException e) {
			e.printStackTrace();
			// The server's error text replaces the default message and is shown by the retry
			// dialog.
			msgErro = e.getMessage();
			return false;
		}catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		finally{
			if(connection!=null){ 
				connection.CloseSession();
			}
			BancoDeDados.endTransaction();
		}

		return true;
	}

	//***************************************************************************************************************
	//Atualiza o progresso, preenche os valores na tela
	//***************************************************************************************************************
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		mProgressDialog.setProgress(values[0]);
	}

	//***************************************************************************************************************
	//Este método é chamado quando o processamento já terminou, mas ele é atualizado na UI Thread
	//***************************************************************************************************************
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		
		if(!result){
			mensagem();
		}
		// A cancelled run does not go on to the user sync.
		if(isCancel){return;}
		if(result){

			// On success the sync continues with users, passing the total-sync flag and the
			// callback along.
			new JsonUsuario(context, true, sincronizacaoTotal, runnable);

		}
	}
}
