/*
 * Downloads sales alerts for a date window through the server proxy and replaces the local alert
 * tables with them, while a horizontal progress dialog shows how far it has got. Creating the task
 * starts it, because the constructor calls execute(). onPreExecute builds the dialog,
 * doInBackground fetches and writes everything inside one database transaction, and onPostExecute
 * either offers a retry through mensagem or, after a run that succeeded and was not cancelled,
 * starts the volume-discount download with the same context, flag and callback. The isCancel flag,
 * set by the dialog's button, is read by the write loop and by onPostExecute.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAlertaVenda;
import br.com.dravotec.mobile2.bd.DBAlertaVendaCli;
import br.com.dravotec.mobile2.beans.AlertaVenda;
import br.com.dravotec.mobile2.beans.AlertaVendaCli;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JsonAlertaVenda extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	
	/**
	 * Callers only construct the task, since the constructor starts it; a retry builds a new
	 * instance rather than reusing this one.
	 */
	public JsonAlertaVenda(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) 
	{
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}
	
	/**
	 * The Tentar Novamente button starts a fresh task with the same arguments; no action is passed
	 * for Cancelar, so the chain of downloads ends there unless the user retries.
	 */
	public void mensagem() {
		Runnable positiveButtonRunnable = new Runnable() {
			@Override
			public void run() {
				new JsonAlertaVenda(context, sincronizacaoTotal, runnable);
    		}
		};
		Runnable negativeButtonRunnable = new Runnable() {
			@Override
			public void run() {
    		}
		};
		
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao " +
			"sincronizar Alertas de Venda.", positiveButtonRunnable, null,
			"Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Alertas de Venda");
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
	
	/**
	 * Set on the UI thread by the dialog's Cancelar button; the write loop checks it before each
	 * alert, and onPostExecute checks it before starting the next step.
	 */
	private boolean isCancel = false;
	@Override
	protected Boolean doInBackground(String... params) {
		
		// Sincroniza somente para as empresas ou permissões abaixo
		if(Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC()|| Empresa.isCENTAURO_SUL()
        	|| Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(null) 
        	|| Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(null)) {
		
				
			// Only reached for the listed companies or for users with either volume permission;
			// everyone else takes the else branch, which returns true without touching stored
			// alerts, so the chain still moves on.
			DSRESTConnection connection = Global.getGlobal().getConnection(context);
			
			final DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(connection);
			
			// Closed in finally on every exit and marked successful only after the whole list is
			// written, so an exception undoes both the deletion and any partial inserts.
			BancoDeDados.beginTransaction();
			
			try
			{
				
				SimpleDateFormat dateNowFormat = new SimpleDateFormat("MM-dd-yyyy");	    	
				Calendar dtCallendarIni = Calendar.getInstance();
				
				// The window runs from the first day of the month two months back to the last day
				// of next month; a run in month 5 spans day 1 of month 3 to day 30 of month 6,
				// sent as MM-dd-yyyy strings.
				dtCallendarIni.add(Calendar.MONTH, -(2));
				dtCallendarIni.set(Calendar.DAY_OF_MONTH, dtCallendarIni.getMinimum(Calendar.DAY_OF_MONTH));
				String dtStrIni =  dateNowFormat.format(dtCallendarIni.getTime());
				
				Calendar dtCallendarFim = Calendar.getInstance();
				
				dtCallendarFim.add(Calendar.MONTH, 1);		    	
				dtCallendarFim.set(Calendar.DAY_OF_MONTH, dtCallendarFim.getActualMaximum(Calendar.DAY_OF_MONTH));
				String dtStrFim =  dateNowFormat.format(dtCallendarFim.getTime());
				
				TJSONArray jArray = server.GetJSONListaAlertaVenda(dtStrIni, dtStrFim);
				
				DBAlertaVenda alertaVenda = new DBAlertaVenda();
				DBAlertaVendaCli alertaVendaCli = new DBAlertaVendaCli();
				
				// Existing alerts are removed before inserting, so the server list replaces the
				// local one instead of merging with it.
				alertaVenda.deletarAlertaVendas();
				
				// The maximum is the alert count; the progress value is the 0-based index of the
				// alert being written.
				mProgressDialog.setMax((int)jArray.size());
				
				for(int x = 0; x < jArray.size() && !isCancel; x++){
					
					publishProgress(x);
					
					TJSONObject jSon = jArray.getAsJsonObject(x);
					
					AlertaVenda itemAlertaVenda = new AlertaVenda(jSon);
					// A positive id means the alert row was stored; its ITENS entries are then
					// written with that id, cast to int, as their parent key.
					long retIdAlertaVenda = alertaVenda.gravarAlertaVenda(itemAlertaVenda);
					
					if(retIdAlertaVenda > 0) {
				    	TJSONArray jSonArrayItens = jSon.getJSONArray("ITENS");
				    	for(int j = 0; j < jSonArrayItens.size(); j++) {
				    		TJSONObject jSonAlertaVendaCli = jSonArrayItens.getAsJsonObject(j);
				    		
				    		AlertaVendaCli itemAlertaVendaCli = new AlertaVendaCli(jSonAlertaVendaCli);
				    		itemAlertaVendaCli.setID_ALERTA_VENDA((int) retIdAlertaVenda);
				    		alertaVendaCli.gravarAlertaVendaCli(itemAlertaVendaCli);
				    	}
				    }
				}
				
				// A cancel leaves the transaction unmarked, so the old alerts remain.
				if(!isCancel) BancoDeDados.setTransactionSuccessful();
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
				// The server session is closed on success and on failure alike.
				if(connection != null) {
					connection.CloseSession();
				}
				BancoDeDados.endTransaction();
			}
			
		} else {
			return true;
		}
		
		// Reached only after an exception, because the success path and the ineligible branch both
		// return true earlier; false makes onPostExecute show the retry alert.
		return false;
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		
		mProgressDialog.setProgress(progress[0]);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);	
		
		mProgressDialog.dismiss();
		
		// A cancelled run returns true, so it shows no retry alert, and the next check keeps it
		// from starting the following download.
		if(!result) {
			this.mensagem();
		}
		
		if(!isCancel && result) {
			
			// The company decides which volume-discount task follows; both receive the same
			// callback, which is passed on down the chain.
			if(Empresa.isARMAZEMDOSCOSMETICOS()) {
				new JsonDescontoVolumeAPI(context, sincronizacaoTotal, runnable);
			} else {
				new JsonDescontoVolume(context, sincronizacaoTotal, runnable);
			}
		}
	}
	
}
