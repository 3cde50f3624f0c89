/*
 * Pages sales alerts from an HTTP JSON endpoint on the configured server and replaces the local
 * alert tables with them, using the same eligibility rule, date window and progress dialog as the
 * proxy-based task. Each request asks for qtdPorPagina records starting at offset, and the loop
 * goes on while pages come back full. The paging position, the display counter and the retry count
 * live in fields, so a failed run can be relaunched through the private constructor with that
 * state. Up to three automatic retries happen before the user is asked. A run that succeeds and is
 * not cancelled starts JsonDescontoVolumeAPI.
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
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JsonAlertaVendaAPI extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	
	/**
	 * Page size, sent as limit; offset counts the records already consumed and qtdAtual is the
	 * 1-based counter shown on the bar, and the loop advances both together for each record.
	 */
	private int qtdPorPagina = 2000;
	private int qtdAtual = 1;
	private int offset = 0;
	/**
	 * Automatic retries made so far; mensagem relaunches silently until this reaches 3 and then
	 * asks the user.
	 */
	private int nrTentativas = 0;
	
	public JsonAlertaVendaAPI(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}
	
	/**
	 * Used only for retries, so the new task carries the paging state and attempt count instead of
	 * starting from the defaults.
	 */
	private JsonAlertaVendaAPI(Context context, boolean sincronizacaoTotal,
			SGIRunnable<String> runnable, int qtdPorPagina, int qtdAtual, int offset, int nrTentativas) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		
		this.qtdPorPagina = qtdPorPagina;
		this.qtdAtual = qtdAtual;
		this.offset = offset;
		this.nrTentativas = nrTentativas;
		
		this.execute();
	}
	
	public void mensagem() {
		// The first run has a count of 0, so failures relaunch with 1, 2 and then 3; a failure at
		// 3 shows the alert, and its retry starts over with a count of 0 and the saved offset.
		if(nrTentativas < 3)
		{
			new JsonAlertaVendaAPI(context, sincronizacaoTotal, runnable,qtdPorPagina,qtdAtual, offset, nrTentativas+1);	
		} else 
		{
			Runnable positiveButtonRunnable = () -> new JsonAlertaVendaAPI(context, sincronizacaoTotal, runnable,qtdPorPagina,qtdAtual, offset, 0);

			ValidacaoUtils.exibeAlertaConfirmacao(context, "."+"Falha ao " +
				"sincronizar Alertas de Venda.", positiveButtonRunnable, null,
				"Tentar Novamente", "Cancelar");
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(".Atualizando Alertas de Venda");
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
	
	private boolean isCancel = false;
	@Override
	protected Boolean doInBackground(String... params) {
		if(Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC()|| Empresa.isCENTAURO_SUL()
        	|| Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(null) 
        	|| Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(null)) {
				
			// Snapshots that let the catch rewind both counters to where this run began.
			int offsetIni = offset;
			int qtdAtualIni = qtdAtual;
			BancoDeDados.beginTransaction();
			
			try
			{
				DBAlertaVenda alertaVenda = new DBAlertaVenda();
				DBAlertaVendaCli alertaVendaCli = new DBAlertaVendaCli();
				
				// Old alerts are cleared only when paging begins at offset 0, and this happens
				// inside the same transaction as the new rows.
				if(offset == 0)
					alertaVenda.deletarAlertaVendas();
				
				// Same window as the proxy task, from the first day of the month two months back
				// to the last day of next month, but formatted dd/MM/yyyy for this endpoint.
				SimpleDateFormat dateNowFormat = new SimpleDateFormat("dd/MM/yyyy");
				Calendar dtCallendarIni = Calendar.getInstance();
				
				dtCallendarIni.add(Calendar.MONTH, -(2));
				dtCallendarIni.set(Calendar.DAY_OF_MONTH, dtCallendarIni.getMinimum(Calendar.DAY_OF_MONTH));
				String dtStrIni =  dateNowFormat.format(dtCallendarIni.getTime());
				
				Calendar dtCallendarFim = Calendar.getInstance();
				
				dtCallendarFim.add(Calendar.MONTH, 1);		    	
				dtCallendarFim.set(Calendar.DAY_OF_MONTH, dtCallendarFim.getActualMaximum(Calendar.DAY_OF_MONTH));
				String dtStrFim =  dateNowFormat.format(dtCallendarFim.getTime());
				
				boolean bReset = true;
				while(bReset && !isCancel)
				{
					publishProgress(new KeyValue("Buscando...", qtdAtual+""));
					
			        TJSONObject jParam = new TJSONObject();
					// limit is sent as text while offset is sent as a number.
					jParam.addPairs("limit", qtdPorPagina+"");
					jParam.addPairs("offset", offset);
					jParam.addPairs("data_inicial", dtStrIni);
					jParam.addPairs("data_final", dtStrFim);
					jParam.addPairs("cod_func", Global.getGlobal().getUsuario().getCOD_FUNC());
			        
			        String IP = Global.getGlobal().getConfiguracao().getULTIMO_IP();
			        String urlWebservice = ValidacaoUtils.urlSite(IP) + "/api/sincronizacao-ws/alertas-venda";
			        // The response body is parsed with Gson and must be a JSON array; anything
			        // else throws and sends the run to the catch.
			        String jsonArrayStr = ValidacaoUtils.postJSONWebservice(context, urlWebservice, jParam);
			        
			        JsonArray jsonArray = JsonParser.parseString(jsonArrayStr).getAsJsonArray();
			        
			        // Página cheia indica que ainda há registros a buscar
			       	bReset = (jsonArray.size() == qtdPorPagina);

			       	// The maximum grows page by page. With 4500 records the pages hold 2000, 2000
			       	// and 500, the maximum goes 2000, 4000, 4500, and the third page ends the loop
			       	// because 500 is under the limit. With exactly 4000 records, a fourth, empty
			       	// request ends it.
			       	mProgressDialog.setMax(offset+jsonArray.size());
					
					for(int x = 0; x < jsonArray.size() && !isCancel; x++)
					{
						publishProgress(new KeyValue("Atualizando Alertas de venda...", qtdAtual+""));

				    	JsonObject jSon = jsonArray.get(x).getAsJsonObject();
						
						AlertaVenda itemAlertaVenda = new AlertaVenda(jSon);
						
						long retIdAlertaVenda = alertaVenda.gravarAlertaVenda(itemAlertaVenda);
						// ITENS entries are written only when the alert insert returned a positive
						// id, and they take that id as their parent key.
						if(retIdAlertaVenda > 0) {
					    	JsonArray jSonArrayItens = jSon.get("ITENS").getAsJsonArray();
					    	for(int j = 0; j < jSonArrayItens.size(); j++) {
					    		JsonObject jSonAlertaVendaCli = jSonArrayItens.get(j).getAsJsonObject();

					    		AlertaVendaCli itemAlertaVendaCli = new AlertaVendaCli(jSonAlertaVendaCli);
					    		itemAlertaVendaCli.setID_ALERTA_VENDA((int) retIdAlertaVenda);
					    					
					    		alertaVendaCli.gravarAlertaVendaCli(itemAlertaVendaCli);
					    	}
					    }
						
						// Both counters advance for every alert, including one whose insert
						// returned no id, so offset tracks records received rather than rows
						// stored.
						qtdAtual++;
						offset++;
					}
			    }
				// A cancel leaves the transaction unmarked, so the old alerts remain.
				if(!isCancel) BancoDeDados.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Rewinding qtdAtual keeps the retry's progress counter in line with the offset it
				// starts from.
				offset = offsetIni;
				qtdAtual = qtdAtualIni;
				return false;
			}
			finally
			{
				// Runs on every exit. After an exception the rows of this run are rolled back,
				// and the retry continues from the offset this run started at.
				BancoDeDados.endTransaction();
			}
		}
			
		// Also the result for ineligible users and for a cancelled run; onPostExecute tells these
		// apart through isCancel.
		return true;
	}
	
	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		mProgressDialog.setMessage("."+progress[0].key);
		// The value is qtdAtual as text, parsed with 0 as the default.
		int num = ValidacaoUtils.parseIntDef(progress[0].value, 0);
		mProgressDialog.setProgress(num);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);	
		
		mProgressDialog.dismiss();
		
		// A failure goes to mensagem, which may relaunch silently; a cancelled run returns true
		// and so neither retries nor moves on.
		if(!result) {
			this.mensagem();
		}
		
		if(!isCancel && result) {
			new JsonDescontoVolumeAPI(context, sincronizacaoTotal, runnable);
		}
	}
	
}
