/*
 * Downloads a salesperson's sales for a date range from the web service and rebuilds them, with
 * their items and totals, in the local database, as an Android AsyncTask that its own constructor
 * starts. The constructor settles the date window and company code. onPreExecute opens a progress
 * dialog with a Cancel button. doInBackground fetches pages of 100 sales inside one database
 * transaction and passes each sale to importarVenda. onPostExecute closes the dialog and then
 * either offers a retry or records the successful sync; the Cancel button and the background loop
 * share only the isCancel flag.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//* * * * * * * * * * * * * * * * * * COMUNICAÇÃO * * * * * * * * * * * * * * * * * * * //

/****************************************************************
 * 	    		 	  SINCRONIZA AS VENDAS	 						*
 * 																*
 ****************************************************************/
public class JsonVendasAPI extends AsyncTask<String, KeyValue, Boolean> {

	/**
	 * When true, local sales in the Brazilian-format date range are deleted through
	 * DBVenda.apagarVendas before any page is fetched.
	 */
	private boolean sincronizacaoTotal = false;
	/**
	 * Set on the UI thread by the dialog's Cancel button and polled by the background loop; once
	 * set, the transaction is not marked successful.
	 */
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private String dataFinal;
	private String dataInicial;
	/**
	 * The dd/MM/yyyy dates are the ones sent to the server and used for the full-sync deletion.
	 */
	private String dataInicialBr;
	private String dataFinalBr;
	private String codigoVendedor;
	/**
	 * Raw constructor arguments, possibly null, kept so that a retry recomputes the defaults
	 * instead of reusing the resolved window.
	 */
	private Date dataIni;
	private Date dataFim;

	/**
	 * Shared by every importarVenda call during one run.
	 */
	private DBVenda dbVenda = new DBVenda();
	private DBVendaItens dbItem = new DBVendaItens();
	private Context context;
	private SGIRunnable<String> runnable;
 	/**
 	 * Company code sent in every page request; it is 0 when ValidacaoUtils.in matches over the
 	 * company flags tested in the constructor.
 	 */
 	private int codEmp;

	/***************** Construtor que prepara as datas e inicia a sincronização ******************
	 * Datas no formato Americano e no formato Brasileiro
	 * @param dataIni 
	 * @param dataFim 
	 * @param codigoVendedor 
	 * @param isTotal 
	 */
	public JsonVendasAPI(Context contexto, Date dataIni, Date dataFim, String codigoVendedor, boolean isTotal, SGIRunnable<String> runnable) {
		
		// US-style month/day/year text for dataInicial and dataFinal.
		SimpleDateFormat formatYMD = new SimpleDateFormat("MM/dd/yyyy");
		
		this.dataIni = dataIni;  
		this.dataFim = dataFim; 
		
		// A null start defaults to the first day of the month two months back: on 15 May this
		// gives 1 March.
		if (dataIni == null) { 
			Calendar date = Calendar.getInstance(); 
			date.add(Calendar.MONTH, -2);
			date.set(Calendar.DAY_OF_MONTH, 1);
			dataIni = date.getTime();
		} 

		// A start later than the first day of the current month is pulled back to it, e.g. a start
		// of 20 May becomes 1 May, so the current month is always covered.
		Calendar date = Calendar.getInstance(); 
		date.set(Calendar.DAY_OF_MONTH, 1);
		if (date.getTime().before(dataIni)) {
			dataIni = date.getTime();
		}
		
		// A null end means now.
		if(dataFim == null) { 
			dataFim = new Date();
		}
			 
		this.dataFinal = formatYMD.format(dataFim);
		this.dataInicial = formatYMD.format(dataIni);
		
		SimpleDateFormat formatBr = new SimpleDateFormat("dd/MM/yyyy");
		this.dataInicialBr = formatBr.format(dataIni);
		this.dataFinalBr = formatBr.format(dataFim); 
		
		this.codigoVendedor = codigoVendedor;
		this.sincronizacaoTotal = isTotal;
		this.context = contexto;
		this.runnable = runnable;
		  
		codEmp = Global.getGlobal().getEmpresa().getCOD_EMP(); 
		if(ValidacaoUtils.in(Empresa.isSAOLUIZ(), Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO(), Empresa.isMETAPLAC())) { 
			codEmp = 0;
		} 

		// Constructing the object starts the task; an AsyncTask executes only once, so each run
		// needs a new instance.
		execute();
	}

	/***************** MENSAGEM SE FALHAR ***************************
	 * aparece uma mensagem para o usuario tentar novamente, e aborta a rotina 
	 *
	 */
	public void mensagem(){

		// The retry creates a fresh instance with the stored raw dates, flags and callback, which
		// starts a new sync.
		Runnable runnable = new Runnable() { 
			@Override
			public void run() {
				new JsonVendasAPI(context, dataIni, dataFim, codigoVendedor, sincronizacaoTotal, JsonVendasAPI.this.runnable);
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Vendas.", runnable, null, "Tentar Novamente", "Cancelar");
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
		mProgressDialog.setMessage(".Atualizando Vendas...");
		//Define se é modo indeterminado
		mProgressDialog.setIndeterminate(false);
		//Estilo que será utilizado, a barra de progresso
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The Back key cannot close the dialog, so the Cancel button is the only way to set
		// isCancel.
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
		// y counts sales received, x counts sales imported, and total is the offset of the next
		// page.
		boolean repetir = true;
		//Quantidade de vendas recebidas
		int y = 0;
		int x = 0;
		int total = 0;
		int limit = 100;
		
		
		// The transaction opens before the full-sync deletion, so the deletion and all imports
		// commit together or are rolled back together.
		BancoDeDados.beginTransaction();

		try{
			if(sincronizacaoTotal){
				new DBVenda().apagarVendas(dataInicialBr, dataFinalBr, false);
			}
			
			while (repetir && !isCancel) {

				// Each page shows "Buscando..." together with the number of sales imported so far.
				publishProgress(new KeyValue("Buscando...", x + ""));
				
				TJSONObject pairs = new TJSONObject();
				pairs.addPairs("limit", limit + "");
				// The offset grows by the limit after each page: 0, then 100, then 200.
				pairs.addPairs("offset", total);
				pairs.addPairs("cod_emp", codEmp);
				pairs.addPairs("cod_ven", codigoVendedor);
				pairs.addPairs("data_inicial", dataInicialBr);
				pairs.addPairs("data_final", dataFinalBr);
				pairs.addPairs("padrao_br", "S");
				
				// The server address is read from the configuration for every page.
				String ip = Global.getGlobal().getConfiguracao().getULTIMO_IP();
				String urlWebservice = ValidacaoUtils.urlSite(ip);
				// The response must be a JSON array; any other reply throws, and the catch below
				// turns it into a failed sync.
				JsonArray jsonResponseArray = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(context,  urlWebservice+"/api/sincronizacao-ws/vendas", pairs)).getAsJsonArray();

				// Only a full page asks for another. With 250 sales the pages hold 100, 100 and
				// 50, so the loop stops after the third. With exactly 200 sales, a third request
				// returns 0 sales and ends the loop.
				if(jsonResponseArray.size() == limit) { 
					repetir = true;
				} else {
					repetir = false;
				}
				total = total + limit;
				y = y + jsonResponseArray.size();

				// The progress maximum grows with each page, so the bar is measured only against
				// the sales received so far.
				mProgressDialog.setMax(y);

				for(int i = 0; i < jsonResponseArray.size(); i++) {
					// Cancellation is checked before each page and each sale. The loop stops, and
					// the rows imported so far are rolled back below.
					if(isCancel){
						break;
					}

					JsonObject jsonResponseObject = jsonResponseArray.get(i).getAsJsonObject();

					// x keeps counting across pages, so the bar position matches the maximum built
					// from y.
					x++;
					publishProgress(new KeyValue("Atualizando Vendas...", x + ""));

					importarVenda(jsonResponseObject);  
				}
			}
			
			// This call runs after the loop and before the success decision, including on a
			// cancel.
			ValidacaoUtils.processaQuantidadeVendidaPorCliente("");
		
			if(!isCancel)
				BancoDeDados.setTransactionSuccessful();
		}catch(Exception e){
			// Any exception, such as a missing field in one sale, discards the whole run because
			// the transaction is never marked successful.
			e.printStackTrace();
			return false;
		}
		finally{
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise it
			// rolls back, and this also applies on a cancel.
			BancoDeDados.endTransaction();
		}

		// A cancelled run also returns true; onPostExecute tells it apart by checking isCancel.
		return true;
	}

	//***************************************************************************************************************
	//Atualiza o progresso, preenche os valores na tela
	//***************************************************************************************************************
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
		// The message gets the same leading dot as the dialog's other texts, and the position
		// falls back to 0 if the value isn't numeric.
		mProgressDialog.setMessage("."+values[0].key);
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));

	}

	//***************************************************************************************************************
	//Este método é chamado quando o processamento já terminou, mas ele é atualizado na UI Thread
	//***************************************************************************************************************
	@Override 
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called on the UI thread after doInBackground has returned, so the dialog always closes
		// before any follow-up dialog is shown.
		mProgressDialog.dismiss();
		
		if(!result){
			// On failure, the retry prompt is shown before the cancel check, so a cancel that ends
			// in an exception still offers a retry.
			mensagem();
		}
		
		if(isCancel){
			return;
		}

		if(result){
			
			// Both branches record the same sync state: ERRO_SINCRONIZACAO "N", DATA_SINCRO2 set
			// to now, verifica_sinc_lib cleared in the login preferences, then gravar. They differ
			// only in what follows: the callback runs, or a "Download finalizado." alert is shown.
			if(runnable != null){ 
				Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
				Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());
				SharedPreferences prefs = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("verifica_sinc_lib", "");
				editor.apply();
				Global.getGlobal().getConfiguracao().gravar();

				runnable.run();
				
			} else {
				Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
				Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());
				SharedPreferences prefs = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("verifica_sinc_lib", "");
				editor.apply();
				Global.getGlobal().getConfiguracao().gravar();
				
				ValidacaoUtils.exibeAlertaObrigatorio(context, "Download finalizado.");
			}
		}
	}

	//***************************************************************************************************************
	//Gravar o jsonObject de Venda
	//***************************************************************************************************************
	private void importarVenda(JsonObject jsonResponseObject) {
		// Keys are read with Gson's get, which returns null for an absent key. Keys read without a
		// has() check must therefore be present in every sale, or the resulting exception aborts
		// the whole sync.
		String TAG = "COD_PED"; 
		String TAG_COD_EMP = "COD_EMP";
		String TAG_COD_CLI = "COD_CLI";
 		String TAG_COD_FORM = "COD_FORM";
		String TAG_TIPO_FAT = "TIPO_FAT";
		String TAG_COD_VEN = "COD_VEN";
		String TAG_TABELA = "TABELA";
		String TAG_OBS = "OBS";
		String TAG_DT_PEDIDO = "DT_PEDIDO";
		String TAG_DT_FATURA = "DT_FATURA";
		String TAG_DT_CADASTRO = "DT_CADASTRO";
		String TAG_STATUS = "STATUS";
		String TAG_COD_PED_PAI = "COD_PED_PAI";
		String TAG_ID_LOCAL_ESTOQUE = "ID_LOCAL_ESTOQUE";
		String TAG_SIT_CARGA = "SIT_CARGA";
		String TAG_ST_VENDA = "ST_VENDA";
		String TAG_COD_EMP_FAT = "COD_EMP_FAT";
		String TAG_DESC_ME = "DESC_ME";
		String TAG_UUID = "UUID";
		String TAG_ITENS = "ITENS";
		String TAG_COD_BORD = "COD_BORD";

		String TAG_SIT_DOC = "SIT_DOC";
		String TAG_TIPO_NF = "TIPO_NF";
		String TAG_NOME_CLI= "NOME_CLI";
		String TAG_ID_TIPO_NOTA = "ID_TIPO_NOTA";
		String TAG_ENTREGA_TURNO_PREFERENCIAL = "ENTREGA_TURNO_PREFERENCIAL";
		String TAG_ID_CRMMONGOIOS = "ID_CRMMONGOIOS";
		
		// Any local sale with the same COD_PED and COD_EMP is deleted first, so importing again
		// replaces it instead of duplicating it.
		dbVenda.apagarVendaCodigo(jsonResponseObject.get(TAG).getAsInt() + "", jsonResponseObject.get(TAG_COD_EMP).getAsInt() + "");

		Venda venda = new Venda();         

		venda.setCODIGO(jsonResponseObject.get(TAG).getAsInt() + "");
		venda.setCOD_EMP(jsonResponseObject.get(TAG_COD_EMP).getAsInt());
		venda.setCOD_CLI(jsonResponseObject.get(TAG_COD_CLI).getAsString());

		// For LAMAR, a positive STATUS together with SIT_CARGA of 4 or more gives FATURADO; e.g.
		// STATUS "1" with SIT_CARGA "4" is FATURADO, not ENVIADO. Otherwise "1" is ENVIADO, "9" is
		// FATURADO and every other value is REJEITADO.
		if(Empresa.isLAMAR() && jsonResponseObject.has(TAG_SIT_CARGA) && ValidacaoUtils.parseIntDef(jsonResponseObject.get(TAG_STATUS).getAsString(), 0) > 0 && ValidacaoUtils.parseIntDef(jsonResponseObject.get(TAG_SIT_CARGA).getAsString(), 0) >= 4  ) { //Situação da carga indica que a venda já foi faturada 
			venda.setSTATUS("FATURADO");
		} else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("1")){
			venda.setSTATUS("ENVIADO");
		}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("9")){
			venda.setSTATUS("FATURADO");
		}else{
			venda.setSTATUS("REJEITADO");
		} 
	 	
		// For UNIDOS_VELA the status is mapped again: 1, 7 and 8 give ENVIADO; 2 and 9 give
		// FATURADO; 3 to 6, A and B give REJEITADO. Any other code keeps the result of the general
		// mapping above.
		if(Empresa.isUNIDOS_VELA()){ 
			if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("1")){
				venda.setSTATUS("ENVIADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("2")){
				venda.setSTATUS("FATURADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("3")){
				venda.setSTATUS("REJEITADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("4")){
				venda.setSTATUS("REJEITADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("5")){
				venda.setSTATUS("REJEITADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("6")){
				venda.setSTATUS("REJEITADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("7")){
				venda.setSTATUS("ENVIADO"); 
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("8")){
				venda.setSTATUS("ENVIADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("9")){
				venda.setSTATUS("FATURADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("A")){
				venda.setSTATUS("REJEITADO");
			}else if (jsonResponseObject.get(TAG_STATUS).getAsString().equals("B")){
				venda.setSTATUS("REJEITADO");
			}
			
			if(jsonResponseObject.has(TAG_SIT_DOC)){
				venda.setSIT_DOC(jsonResponseObject.get(TAG_SIT_DOC).getAsString());
			}
			
			if(jsonResponseObject.has(TAG_TIPO_NF)){
				venda.setTIPO_NF(jsonResponseObject.get(TAG_TIPO_NF).getAsString());
			}
		}
		
		// Every downloaded sale is stored with ENVIADO 1.
		venda.setENVIADO(1);
		venda.setCOD_FORM(jsonResponseObject.get(TAG_COD_FORM).getAsString());
		venda.setTIPO_FAT(jsonResponseObject.get(TAG_TIPO_FAT).getAsString());
		
		// For JOLBRINK, when the logged-in user's COD_FUNC is "003", the server's salesperson code
		// is replaced by "003".
		if(Empresa.isJOLBRINK() && Global.getGlobal().getUsuario().getCOD_FUNC().equals("003")) {
			venda.setCOD_VEN("003");
		} else {
			venda.setCOD_VEN(jsonResponseObject.get(TAG_COD_VEN).getAsString());
		}
		
		// TABELA arrives as text and goes through Integer.parseInt, so a non-numeric value throws
		// and fails the whole sync.
		venda.setTABELA(Integer.parseInt(jsonResponseObject.get(TAG_TABELA).getAsString()));
		venda.setOBS(jsonResponseObject.get(TAG_OBS).getAsString());
		venda.setDESCONTO_ME(jsonResponseObject.get(TAG_DESC_ME).getAsDouble());
		
		Date dataPedido = ValidacaoUtils.converterStringEmDate(jsonResponseObject.get(TAG_DT_PEDIDO).getAsString());
		venda.setDATA_PEDIDO(dataPedido);
		
		// Without DT_CADASTRO, the registration date falls back to the order date.
		if(jsonResponseObject.has(TAG_DT_CADASTRO)) {
			venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDate(jsonResponseObject.get(TAG_DT_CADASTRO).getAsString()));
		} else {
			venda.setDATA_CADASTRO(dataPedido);
		}
		// An invoice date is stored only when isValidDate accepts the converted value.
		if(jsonResponseObject.has(TAG_DT_FATURA)){
			Date dataFatura = ValidacaoUtils.converterStringEmDate(jsonResponseObject.get(TAG_DT_FATURA).getAsString());
			if(ValidacaoUtils.isValidDate(dataFatura)) {
				venda.setDATA_FATURA(dataFatura); 
			}
		}
		if(jsonResponseObject.has(TAG_COD_PED_PAI)) {
			venda.setCODIGO_VENDA_PAI(jsonResponseObject.get(TAG_COD_PED_PAI).getAsInt() + "");
		}
		if(jsonResponseObject.has(TAG_ID_LOCAL_ESTOQUE)) {
			venda.setID_LOCAL_ESTOQUE(jsonResponseObject.get(TAG_ID_LOCAL_ESTOQUE).getAsInt());
		}
		if(jsonResponseObject.has(TAG_COD_EMP_FAT)) {
			venda.setCOD_EMP_FAT(jsonResponseObject.get(TAG_COD_EMP_FAT).getAsInt());
		}
		if(jsonResponseObject.has(TAG_SIT_CARGA)) {
			venda.setSIT_CARGA(jsonResponseObject.get(TAG_SIT_CARGA).getAsString());
		}
		if(jsonResponseObject.has(TAG_ST_VENDA)) {
			venda.setST_VENDA(jsonResponseObject.get(TAG_ST_VENDA).getAsString());
		}
		if(jsonResponseObject.has(TAG_UUID)) {
			venda.setUUID(jsonResponseObject.get(TAG_UUID).getAsString());
		} 
		if(jsonResponseObject.has(TAG_COD_BORD)) {
			venda.setCOD_BORD(jsonResponseObject.get(TAG_COD_BORD).getAsString());
		} 
		if(jsonResponseObject.has(TAG_NOME_CLI)) {
			venda.setNOME_CLI(jsonResponseObject.get(TAG_NOME_CLI).getAsString());
		} 

		// These optional keys are skipped both when absent and when explicitly JSON null; for the
		// keys above, a JSON null would throw on conversion.
		if(jsonResponseObject.has(TAG_ID_TIPO_NOTA) && !(jsonResponseObject.get(TAG_ID_TIPO_NOTA).isJsonNull())){
			venda.setID_TIPO_NOTA(jsonResponseObject.get(TAG_ID_TIPO_NOTA).getAsInt());
		}

		if(jsonResponseObject.has(TAG_ENTREGA_TURNO_PREFERENCIAL) && !(jsonResponseObject.get(TAG_ENTREGA_TURNO_PREFERENCIAL).isJsonNull())){
			venda.setENTREGA_TURNO_PREFERENCIAL(jsonResponseObject.get(TAG_ENTREGA_TURNO_PREFERENCIAL).getAsString());
		}
		
		if(jsonResponseObject.has(TAG_ID_CRMMONGOIOS) && !(jsonResponseObject.get(TAG_ID_CRMMONGOIOS).isJsonNull())){
			venda.setID_CRMMONGOIOS(jsonResponseObject.get(TAG_ID_CRMMONGOIOS).getAsString());
		}

		// The row id returned by gravarVenda is cast to int and becomes the header id that each
		// item below refers to.
		venda.setID((int) dbVenda.gravarVenda(venda));

		// ITENS must be present and be an array, or getAsJsonArray throws.
		JsonArray jsonVendaItemArray = jsonResponseObject.get(TAG_ITENS).getAsJsonArray();

		if(jsonVendaItemArray != null) {

			for (int x = 0; x < jsonVendaItemArray.size(); x++) {

				JsonObject vendaItemJson = jsonVendaItemArray.get(x).getAsJsonObject();

				VendaItens item = new VendaItens(); 
				item.setID_VENDA_CAB(venda.getID());
				item.setCOD_PROD(vendaItemJson.get("COD_PROD").getAsString());
				item.setQTD(vendaItemJson.get("QTD").getAsDouble());
				item.setPRECO(vendaItemJson.get("PRECO").getAsDouble());
				item.setPRECO_TABELA(vendaItemJson.get("PRECO_TABELA").getAsDouble());
				
				// PRECO_VERBA and PRECO_PRODUTO each fall back to PRECO_TABELA when absent.
				if(vendaItemJson.has("PRECO_VERBA")) {
					item.setPRECO_VERBA(vendaItemJson.get("PRECO_VERBA").getAsDouble());
				} else {
					item.setPRECO_VERBA(vendaItemJson.get("PRECO_TABELA").getAsDouble());
				}
				
				if(vendaItemJson.has("PRECO_PRODUTO")) {
					item.setPRECO_PRODUTO(vendaItemJson.get("PRECO_PRODUTO").getAsDouble());
				} else {
					item.setPRECO_PRODUTO(vendaItemJson.get("PRECO_TABELA").getAsDouble());
				}
				
				item.setDESC_PERC(vendaItemJson.get("DESC_PERC").getAsDouble());
				item.setVERBA(vendaItemJson.get("VERBA").getAsDouble());
				if(vendaItemJson.has("ID_COMBO_ITN")) {
					item.setID_COMBO_ITN(vendaItemJson.get("ID_COMBO_ITN").getAsInt());
				}
				if(vendaItemJson.has("QTD_02")) {
					item.setQTD_02(vendaItemJson.get("QTD_02").getAsDouble());
				}
				
				// Without TIPO, the item type follows the sale's TIPO_FAT: "BON" gives B, "TRO"
				// gives T, and anything else gives V.
				if(vendaItemJson.has("TIPO")) {
					item.setTIPO(vendaItemJson.get("TIPO").getAsString());
				} else {
					if (venda.getTIPO_FAT().equals("BON")) { 
						item.setTIPO("B");
					} else if(venda.getTIPO_FAT().equals("TRO")) {
						item.setTIPO("T");
					} else {
						item.setTIPO("V");
					}
				}
				// Absent flags default to GERAR_VERBA "S" and BON_AUTO "N".
				if(vendaItemJson.has("GERAR_VERBA")) {
					item.setGERAR_VERBA(vendaItemJson.get("GERAR_VERBA").getAsString());
				} else {
					item.setGERAR_VERBA("S");
				}
				if(vendaItemJson.has("BON_AUTO")) {
					item.setBON_AUTO(vendaItemJson.get("BON_AUTO").getAsString());
				} else {
					item.setBON_AUTO("N");
				}
				if(vendaItemJson.has("ID_DESCONTO_VOLUME") && !(vendaItemJson.get("ID_DESCONTO_VOLUME").isJsonNull())){
					item.setID_DESCONTO_VOLUME(vendaItemJson.get("ID_DESCONTO_VOLUME").getAsInt());
				}
		
				dbItem.gravarVendaItens(item);  
			}
			
			// After the items are saved, the sale is read back by id and its items are loaded, so
			// that its totals come from the stored items.
			ArrayList<Venda> vendas = dbVenda.getVenda(venda.getID());

			// Totals are written only when exactly one sale matches the id.
			if(vendas.size() == 1) { 
				Venda _venda = vendas.get(0);
				_venda.carregarItens();
				
				dbVenda.gravarTotaisVenda(_venda.getID(), _venda.getTotalVenda(), _venda.getTotalVerba()); 
			}
		}
	}  
}
