/*
 * Downloads the promotion list from a remote server method and rebuilds the local promotion tables
 * inside one database transaction, while a horizontal progress dialog shows how far it has got.
 * Creating the object starts the task, because the constructor calls execute(). doInBackground
 * deletes the stored promotions and then writes each header, its items, and its billing type,
 * payment form, group, city and seller sections. The header's block flags are set to "S" for each
 * section that has entries. checaProd keeps a per-run cache of product checks in joList. On
 * success onPostExecute hands the same arguments to JsonTipoPagamento; on failure it offers a
 * retry.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocaoCab;
import br.com.dravotec.mobile2.bd.DBPromocaoCid;
import br.com.dravotec.mobile2.bd.DBPromocaoFP;
import br.com.dravotec.mobile2.bd.DBPromocaoGRP;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;
import br.com.dravotec.mobile2.bd.DBPromocaoTP;
import br.com.dravotec.mobile2.bd.DBPromocaoVen;
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.PromocaoCAB;
import br.com.dravotec.mobile2.beans.PromocaoCid;
import br.com.dravotec.mobile2.beans.PromocaoFP;
import br.com.dravotec.mobile2.beans.PromocaoGRP;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.PromocaoTP;
import br.com.dravotec.mobile2.beans.PromocaoVen;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonPromocao extends AsyncTask<String, String, Boolean> {

	/**
	 * Created in onPreExecute, updated through onProgressUpdate and dismissed in onPostExecute;
	 * doInBackground also sets its maximum to the number of headers.
	 */
	private ProgressDialog mProgressDialog;
	private Context context;
	/**
	 * Set by the dialog's Cancelar button and read by the background header loop; once true, the
	 * transaction is never marked successful and the follow-up task is not started.
	 */
	private boolean isCancel = false;
	/**
	 * Not read here except to pass it on, unchanged, to the retry and to JsonTipoPagamento.
	 */
	private boolean sincronizacaoTotal = false;
    private DBPromocaoCab dbPromocaoCab = new DBPromocaoCab();
    private DBProduto dbProduto = new DBProduto();
    private DBCombo dbCombo  = new DBCombo();
    /**
     * Cache for checaProd, keyed "C_" plus the product code and holding true or false, so each
     * code hits the database at most once per run. For example, the first check of code 10 queries
     * and stores C_10, and later items with code 10 read the stored value.
     */
    private TJSONObject joList = new TJSONObject();
    /**
     * Passed on unchanged to the retry and to JsonTipoPagamento; this class never runs it.
     */
    private SGIRunnable<String> runnable;

    /**
     * The confirm action builds a new JsonPromocao, whose constructor executes it, so a retry
     * starts a full new sync with the same context, flag and runnable; the cancel action is null.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Promoções..", () -> new JsonPromocao(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");
    }

    /**
     * Calls execute() itself, so the caller must not execute it again; AsyncTask allows one
     * execution per instance and expects it from the UI thread.
     */
    public JsonPromocao(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable){
		this.context    = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
		execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Inicia Progresso de processamento
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Promoções");
		mProgressDialog.setIndeterminate(false);
		// Horizontal style is what makes setMax and setProgress visible; the progress value is the
		// zero-based index of the header being processed.
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Back and outside touches cannot close it. Cancelar only sets isCancel, and the dialog
		// stays until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				"Cancelar", (dialog, i) -> isCancel = true);
		mProgressDialog.show();

	}

	@Override
	protected Boolean doInBackground(String...params) {
        // When the company does not use promotions, nothing is touched and true is returned, so
        // onPostExecute still chains to the next sync.
        if(!Global.getGlobal().getEmpresa().getPROMOCAO().equals("S")){
            return true;
        }

        // The finally block ends this transaction on every path. It is marked successful only for
        // an empty list or after a loop that was not cancelled, so every false return leaves it
        // unmarked.
        BancoDeDados.beginTransaction();
        DSRESTConnection dsrestConnection = null;
        TJSONArray ja;
        TJSONObject jsonObjPrincipal;
        DSProxy.TServerMethods1 serverMethods1;
        try {
        	dsrestConnection = Global.getGlobal().getConnection(context, 30000, 30000);
            serverMethods1 = new DSProxy.TServerMethods1(dsrestConnection);
            ja = serverMethods1.GetJSONListaPromocoes();
            // Deletion happens inside the transaction before any writes, so an empty server list
            // followed by the commit below leaves the promotion tables empty.
            dbPromocaoCab.apagarPromocoes();
            mProgressDialog.setMax((int) ja.size());
            // Empty list: marks the deletion successful and returns straight away.
            if(ja.size() == 0){
                BancoDeDados.setTransactionSuccessful();
                return true;
            }
            // Cancel is checked only between headers. The header in progress finishes all its
            // sections, and then the loop ends without marking the transaction, so nothing is
            // committed.
            for(int i = 0;(i < ja.size() && !isCancel);i++){
            	//Inicia Cab
            	publishProgress("" + i,"" + 0, "" + 0);
            	jsonObjPrincipal = ja.getAsJsonObject(i);
				PromocaoCAB promocaoCAB  = new PromocaoCAB();
				promocaoCAB.setID_PROMOCAO_CAB(jsonObjPrincipal.getInt("ID_PROMOCAO_CAB"));
				promocaoCAB.setCOD_EMP(jsonObjPrincipal.getInt("COD_EMP"));
				promocaoCAB.setDATA_INICIO(ValidacaoUtils.converterStringEmDate(jsonObjPrincipal.getString("DATA_INICIO")));
				promocaoCAB.setDATA_FIM(ValidacaoUtils.converterStringEmDate(jsonObjPrincipal.getString("DATA_FIM")));
				promocaoCAB.setOBS(jsonObjPrincipal.getString("OBS"));
				promocaoCAB.setBLOQUEAR_DESCONTO(jsonObjPrincipal.getString("BLOQUEAR_DESCONTO"));
				// The five block flags start at "N" and are saved that way first. Each later
				// section with entries switches one flag to "S" and saves the header again, so one
				// header may be saved up to six times.
				promocaoCAB.setBLOQUEAR_TIPO_FAT("N");
				promocaoCAB.setBLOQUEAR_COD_FORM("N");
				promocaoCAB.setBLOQUEAR_COD_GRUP("N");
				promocaoCAB.setBLOQUEAR_COD_CID("N");
				promocaoCAB.setBLOQUEAR_COD_VEN("N");
                // TIPO and VENDA_CASADA are optional in the payload and left unset when absent.
                if(jsonObjPrincipal.has("TIPO")){
                    promocaoCAB.setTIPO(jsonObjPrincipal.getString("TIPO"));
                }
                if(jsonObjPrincipal.has("VENDA_CASADA")){
                    promocaoCAB.setVENDA_CASADA(jsonObjPrincipal.getString("VENDA_CASADA"));
                }
                dbPromocaoCab.gravar(promocaoCAB);
                //Produtos
				try {
					TJSONArray jsonArraITENS = jsonObjPrincipal.getJSONArray("ITENS");
					if(jsonArraITENS != null){
						// Item count sent as the denominator of the dialog message. x is
						// zero-based, so ten items show "(0/10)" up to "(9/10)".
						String max = "" + jsonArraITENS.size();
						for(int x = 0; x < jsonArraITENS.size(); x++){
							publishProgress("" + i,"" + x, "" + max);
							TJSONObject jsonObjITENS = jsonArraITENS.getAsJsonObject(x);
                            // Items whose SITUACAO is "I" are skipped before any field is read and
                            // are never stored.
                            if((jsonObjITENS.has("SITUACAO")) && (jsonObjITENS.getString("SITUACAO") != null)){
                                if(jsonObjITENS.getString("SITUACAO").equals("I")){
                                    continue;
                                }
                            }
							PromocaoITN promocaoITN = new PromocaoITN();
							promocaoITN.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
							promocaoITN.setID_PROMOCAO_ITN(jsonObjITENS.getInt("ID_PROMOCAO_ITN"));
							promocaoITN.setQTD_MINIMA(jsonObjITENS.getInt("QTD_MINIMA"));
							promocaoITN.setPRECO1(jsonObjITENS.getDouble("PRECO1"));
							promocaoITN.setPRECO2(jsonObjITENS.getDouble("PRECO2"));
							promocaoITN.setPRECO3(jsonObjITENS.getDouble("PRECO3"));
							promocaoITN.setPRECO4(jsonObjITENS.getDouble("PRECO4"));
							promocaoITN.setPRECO5(jsonObjITENS.getDouble("PRECO5"));
                            if(jsonObjITENS.has("COD_PROD")){
                                promocaoITN.setCOD_PROD(jsonObjITENS.getString("COD_PROD"));
                            }
                            if(jsonObjITENS.has("ID_COMBO")){
                                promocaoITN.setID_COMBO(jsonObjITENS.getInt("ID_COMBO"));
                            }
                            if(jsonObjITENS.has("LIMITE_QTD")){
                                promocaoITN.setLIMITE_QTD(jsonObjITENS.getInt("LIMITE_QTD"));
                            }
                            if(jsonObjITENS.has("SITUACAO")){
                                promocaoITN.setSITUACAO(jsonObjITENS.getString("SITUACAO"));
                            }
                            if(jsonObjITENS.has("TIPO")){
                                promocaoITN.setTIPO(jsonObjITENS.getString("TIPO"));
                            }
                            if(jsonObjITENS.has("ID_LINK")){
                                promocaoITN.setID_LINK(jsonObjITENS.getInt("ID_LINK"));
                            }
                            if(jsonObjITENS.has("PRECO6")){
                                promocaoITN.setPRECO6(jsonObjITENS.getDouble("PRECO6"));
                            }
                            // Product items are stored only if checaProd finds the product active.
                            // Otherwise the item goes down the combo path through its ID_COMBO.
                            if(promocaoITN.isProduto()){
                                if(checaProd(promocaoITN.getCOD_PROD())) {
                                    DBPromocaoITN.gravar(promocaoITN);
                                }
                            }else{
                                // If no combo is found for the id, the item is dropped without
                                // being saved.
                                Combo combo = DBCombo.getCombo(promocaoITN.getID_COMBO());
                                if(combo != null){
                                    boolean xCont = false;
                                    // A combo qualifies only if every entry passes. A grouping
                                    // entry needs at least one active product among its grouped
                                    // products, and a plain entry needs its own product active.
                                    // The first failing entry sets xCont and stops the scan.
                                    for(ComboItn comboItn : combo.getItens()){
                                        if(comboItn.isAgrupador()){
                                            boolean temAgr = false;
                                            for(AgrupProd agr : comboItn.getAgrupador().getAgrupProds()){
                                                if((agr != null) && (checaProd(agr.getCOD_PROD()))){
                                                    temAgr = true;
                                                }
                                            }
                                            if(!temAgr){
                                                xCont = true;
                                                break;
                                            }
                                        }else{
                                            if(!checaProd(comboItn.getCOD_PROD())){
                                                xCont = true;
                                                break;
                                            }
                                        }
                                    }
                                    //Combo com item sem produto ativo nao e gravado
                                    if(xCont){
                                        // The "I" mark stays on the object only, so the item is
                                        // not written.
                                        promocaoITN.setSITUACAO("I");
                                    }else{
                                        promocaoITN.setSITUACAO("A");
                                        DBPromocaoITN.gravar(promocaoITN);
                                    }
                                }
                            }
                        }
					}
				}catch(Exception e) {
					e.printStackTrace();
					return false;
				}
                //Tipos Faturamento
                try {
                    // Billing types: a non-empty array sets BLOQUEAR_TIPO_FAT to "S" and saves the
                    // header again before the rows are written. A null or empty array keeps "N".
                    TJSONArray jsonArrayTP = jsonObjPrincipal.getJSONArray("TP");
                    if((jsonArrayTP != null) && (jsonArrayTP.size() > 0)){
                        promocaoCAB.setBLOQUEAR_TIPO_FAT("S");
                        dbPromocaoCab.gravar(promocaoCAB);
                        for(int x = 0; x < jsonArrayTP.size(); x++){
                            TJSONObject jsonObjTP = jsonArrayTP.getAsJsonObject(x);
                            PromocaoTP promocaoTP = new PromocaoTP();
                            promocaoTP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                            promocaoTP.setID_PROMOCAO_TP(jsonObjTP.getInt("ID_PROMOCAO_TP"));
                            promocaoTP.setTIPO_FAT(jsonObjTP.getString("TIPO_FAT"));
                            new DBPromocaoTP().gravar(promocaoTP);
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }
                //FP
                try {
                    // Payment forms follow the same pattern, switching BLOQUEAR_COD_FORM.
                    TJSONArray jsonArrayFP = jsonObjPrincipal.getJSONArray("FP");
                    if((jsonArrayFP != null) && (jsonArrayFP.size() > 0)){
                        promocaoCAB.setBLOQUEAR_COD_FORM("S");
                        dbPromocaoCab.gravar(promocaoCAB);
                        for(int x = 0; x < jsonArrayFP.size(); x++){
                            TJSONObject jsonObjFP = jsonArrayFP.getAsJsonObject(x);
                            PromocaoFP promocaoFP = new PromocaoFP();
                            promocaoFP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                            promocaoFP.setID_PROMOCAO_FP(jsonObjFP.getInt("ID_PROMOCAO_FP"));
                            promocaoFP.setCOD_FORM(jsonObjFP.getString("COD_FORM"));
                            new DBPromocaoFP().gravar(promocaoFP);
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }
                //GRP
                try {
                    // Groups follow the same pattern, switching BLOQUEAR_COD_GRUP.
                    TJSONArray jsonArrayGRP = jsonObjPrincipal.getJSONArray("GRP");
                    if((jsonArrayGRP != null) && (jsonArrayGRP.size() > 0)){
                        promocaoCAB.setBLOQUEAR_COD_GRUP("S");
                        dbPromocaoCab.gravar(promocaoCAB);
                        for(int x = 0; x < jsonArrayGRP.size(); x++){
                            TJSONObject jsonObjGRP = jsonArrayGRP.getAsJsonObject(x);
                            PromocaoGRP promocaoGRP = new PromocaoGRP();
                            promocaoGRP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                            promocaoGRP.setID_PROMOCAO_GRP(jsonObjGRP.getInt("ID_PROMOCAO_GRP"));
                            promocaoGRP.setCOD_GRUP(jsonObjGRP.getString("COD_GRUP"));
                            new DBPromocaoGRP().gravar(promocaoGRP);
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }
                //CID
                try {
                    // Cities follow the same pattern, switching BLOQUEAR_COD_CID. Each code is
                    // passed through ValidacaoUtils.lPad with width 5 and "0" before it is saved.
                    TJSONArray jsonArrayCID = jsonObjPrincipal.getJSONArray("CID");
                    if((jsonArrayCID != null) && (jsonArrayCID.size() > 0)){
                        promocaoCAB.setBLOQUEAR_COD_CID("S");
                        dbPromocaoCab.gravar(promocaoCAB);
                        for(int x = 0; x < jsonArrayCID.size(); x++){
                            TJSONObject jsonObjCID = jsonArrayCID.getAsJsonObject(x);
                            PromocaoCid promocaoCID = new PromocaoCid();
                            promocaoCID.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                            promocaoCID.setID_PROMOCAO_CID(jsonObjCID.getInt("ID_PROMOCAO_CID"));
                            promocaoCID.setCOD_CID(ValidacaoUtils.lPad(jsonObjCID.getString("COD_CID"),5,"0"));
                            new DBPromocaoCid().gravar(promocaoCID);
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }
                //VEN
                try {
                    // Sellers follow the same pattern, switching BLOQUEAR_COD_VEN.
                    TJSONArray jsonArrayVEN = jsonObjPrincipal.getJSONArray("VEN");
                    if((jsonArrayVEN != null) && (jsonArrayVEN.size() > 0)){
                        promocaoCAB.setBLOQUEAR_COD_VEN("S");
                        dbPromocaoCab.gravar(promocaoCAB);
                        for(int x = 0; x < jsonArrayVEN.size(); x++){
                            TJSONObject jsonObjVEN = jsonArrayVEN.getAsJsonObject(x);
                            PromocaoVen promocaoVEN = new PromocaoVen();
                            promocaoVEN.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                            promocaoVEN.setID_PROMOCAO_VEN(jsonObjVEN.getInt("ID_PROMOCAO_VEN"));
                            promocaoVEN.setCOD_VEN(jsonObjVEN.getString("COD_VEN"));
                            new DBPromocaoVen().gravar(promocaoVEN);
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Reached only after all headers ran without a false return; a cancel leaves the
            // transaction unmarked even though this path returns true.
            if(!isCancel){
                BancoDeDados.setTransactionSuccessful();
            }
        } catch (DBXException e) {
        	e.printStackTrace();
        	return false;
        }finally {
            if(dsrestConnection != null) {
                dsrestConnection.CloseSession();
            }
            BancoDeDados.endTransaction();
        }
		// Also reached after a cancel, so onPostExecute shows no error and, because isCancel is
		// set, starts no follow-up task.
		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// values[0] is the header index. values[1] and values[2] are the item index and count,
		// both sent as "0" when a header starts.
		mProgressDialog.setProgress(Integer.parseInt(values[0]));
        mProgressDialog.setMessage("Atualizando Promoções (" + values[1] + "/" + values[2] + ")...");

	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		super.onPostExecute(sucesso);
		mProgressDialog.dismiss();
		// A failed run offers "Tentar Novamente", which restarts the whole promotion sync.
		if(!sucesso){
			mensagem(); 
		}
		// The chain continues only on success without a cancel; a cancel ends the sync sequence
		// silently.
		if((!isCancel) && (sucesso)){
            new JsonTipoPagamento(context, sincronizacaoTotal, runnable);
        }
	}
    /**
     * A product counts as active only when it exists, has a non-null COD, SITUACAO is "1" and
     * EXTINTO is "N". Both outcomes are cached, so a missing or inactive product is not queried
     * again in the same run.
     */
    private boolean checaProd(String codProd){
        if(joList.has("C_" + codProd)){
            return joList.getBoolean("C_" + codProd);
        }else{
            Produto produto = dbProduto.getProdutoPorCodigo(codProd);
            if((produto != null) && (produto.getCOD() != null) && (produto.getSITUACAO().equals("1")) && (produto.getEXTINTO().equals("N"))){
                joList.addPairs("C_" + codProd, true);
                return true;
            }else{
                joList.addPairs("C_" + codProd, false);
                return false;
            }
        }
    }
}
