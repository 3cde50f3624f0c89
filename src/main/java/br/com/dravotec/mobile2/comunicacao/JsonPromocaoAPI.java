/*
 * Downloads promotions from the server in pages and rebuilds the local promotion tables inside one
 * database transaction, behind a progress dialog whose only control is a button that sets a cancel
 * flag. doInBackground deletes the existing promotions, posts limit/offset requests and passes
 * each promotion object to gravaPromocao, which stores the header, the filtered items and the TP,
 * FP, GRP, CID and VEN lists. Items are filtered through checaProd and checaAgrupador, which cache
 * each answer in two maps that live as long as the task. A successful run starts
 * JsonTipoPagamentoAPI with the same arguments, and a failed run offers a retry dialog.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupProd;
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
import br.com.dravotec.mobile2.beans.PromocaoCAB;
import br.com.dravotec.mobile2.beans.PromocaoCid;
import br.com.dravotec.mobile2.beans.PromocaoFP;
import br.com.dravotec.mobile2.beans.PromocaoGRP;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.PromocaoTP;
import br.com.dravotec.mobile2.beans.PromocaoVen;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class JsonPromocaoAPI extends AsyncTask<String, String, Boolean> {
    /**
     * Set by the dialog's Cancelar button and checked by the background loops. Once it is true, no
     * further pages or promotions are processed and the transaction is not marked successful.
     */
    private boolean isCancel = false;
    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal = false;
    private SGIRunnable<String> runnable;
    private DBPromocaoCab dbPromocaoCab = new DBPromocaoCab();
    private DBProduto dbProduto = new DBProduto();
    private DBCombo dbCombo = new DBCombo();
    /**
     * Cache of checaProd results keyed by product code. A code that is absent has not been queried
     * yet, so each code reaches the PRODUTOS table at most once per task.
     */
    private HashMap<String, Boolean> hashMapProdutos = new HashMap<>();
    /**
     * Cache of checaAgrupador results keyed by grouping code, filled the same way as the product
     * cache.
     */
    private HashMap<String, Boolean> hashMapAgrupador = new HashMap<>();

    public JsonPromocaoAPI (Context context,  boolean sincronizacaoTotal, SGIRunnable<String> runnable){
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        // Building an instance is what starts the sync. Calling execute a second time on the same
        // instance would be rejected by AsyncTask.
        execute();
    }


    public void mensagem() {
        // Retrying builds a fresh task because an AsyncTask runs only once. The new task reuses
        // the same context, sync mode and callback. The cancel action is passed as null.
        Runnable reexecutar = () -> new JsonPromocaoAPI(context, sincronizacaoTotal,runnable);

        ValidacaoUtils.exibeAlertaConfirmacao(context,".Falha ao sincronizar Promoções..",reexecutar,null,"Tentar Novamente","Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Promoções");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // The dialog is not cancelable, so this button is the way to stop. It only raises
        // isCancel, and the work stops at the next check in doInBackground.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // When promotions are turned off for the company, nothing is deleted or fetched. True is
        // still returned, so onPostExecute goes on to the next step.
        if(!Global.getGlobal().getEmpresa().getPROMOCAO().equals("S"))
            return true;

        // The delete below and every write happen in one transaction. Ending without
        // setTransactionSuccessful discards the delete and all writes, so the old promotions
        // remain.
        BancoDeDados.beginTransaction();

            try {
                dbPromocaoCab.apagarPromocoes();

                int atual = 0;
                int total = 0;
                int offset = 0;
                // Pages are requested 50 at a time, and offset advances by limit after each
                // response. With 120 promotions, offsets 0, 50 and 100 return 50, 50 and 20 rows,
                // and the short third page ends the loop. With exactly 100 promotions, a third
                // request returns 0 rows and ends the loop.
                int limit = 50;
                boolean continuar = true;

                while(continuar && !isCancel){
                    publishProgress(atual + "", "Buscando...");

                    TJSONObject params = new TJSONObject();
                    params.addPairs("limit", limit + "");
                    params.addPairs("offset", offset);

                    String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP()) + "/api/sincronizacao-ws/promocoes";
                    String result = ValidacaoUtils.postJSONWebservice(context,url,params);

                    JsonArray response = JsonParser.parseString(result).getAsJsonArray();
                    continuar = false;
                    // Only a full page of 50 keeps the loop going. Any shorter page, including an
                    // empty one, stops it.
                    if(response.size() == 50)
                        continuar = true;


                    offset += limit;
                    total += response.size();

                    // The total is not known in advance, so the maximum grows with every page and
                    // the bar's scale changes as pages arrive.
                    mProgressDialog.setMax(total);

                    for (int i = 0; i < response.size(); i++){
                        if (isCancel)
                            break;
                        // atual counts promotions across all pages and is sent as the progress
                        // value, so it stays in step with the growing maximum.
                        atual++;
                        publishProgress(atual + "", "Atualizando Promoções (0/0)...");

                        JsonObject promocao = response.get(i).getAsJsonObject();
                        gravaPromocao(promocao, atual);

                    }

                }


                // After a cancel the transaction stays unmarked, so the deletion and any
                // promotions already written are discarded. True is still returned, and
                // onPostExecute then neither shows the retry dialog nor moves on to the next step.
                if (!isCancel)
                    BancoDeDados.setTransactionSuccessful();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // Network errors and parse errors end up here. That includes a promotion whose
                // ITENS, TP, FP, GRP, CID or VEN key is missing, because Gson then throws. False
                // brings up the retry dialog, and the finally block ends the transaction without
                // the success mark.
                return false;
            }
            finally {
                BancoDeDados.endTransaction();
            }

        return true;
    }

    @Override
    protected void onProgressUpdate(String... valores) {
        super.onProgressUpdate(valores);
        // valores[0] is the promotion counter as text and valores[1] is the message. The leading
        // dot is added here, not by the callers.
        mProgressDialog.setProgress(Integer.parseInt(valores[0]));
        mProgressDialog.setMessage("." + valores[1]);
    }

    @Override
    protected void onPostExecute(Boolean valor) {
        super.onPostExecute(valor);
        mProgressDialog.dismiss();

        if (!valor)
            mensagem();
        // Only a successful run that was not cancelled starts the next sync task with the same
        // arguments, so cancelling stops the chain.
        if(!isCancel && valor) {
            new JsonTipoPagamentoAPI(context, sincronizacaoTotal,runnable);
        }
    }

    /**
     * Returns true when at least one product of grouping cod_agr passes checaProd, and false for
     * an empty list. Null entries are skipped. Products checked here also fill the product cache.
     */
    private boolean checaAgrupador(String cod_agr){
        // A null lookup means the code has not been checked yet, which lets a cached false be
        // returned without querying again.
        if(hashMapAgrupador.get(cod_agr) != null)
            return hashMapAgrupador.get(cod_agr);

        List<AgrupProd> lista = DBAgrupProd.getProdutosAgrupador(cod_agr);

        boolean possuiProd = false;

        for (AgrupProd agrupProd : lista)
            if(agrupProd != null && checaProd(agrupProd.getCOD_PROD())) {
                possuiProd = true;
                break;
            }

        hashMapAgrupador.put(cod_agr, possuiProd);

        return possuiProd;
    }

    /**
     * A product counts as available only when the query returns exactly one row whose EXTINTO is
     * not "S" and whose SITUACAO is "1", as judged by ValidacaoUtils.equalsSGI. No row or more
     * than one row gives false. Both outcomes are cached.
     */
    private boolean checaProd(String cod_prod){
        if(hashMapProdutos.get(cod_prod) != null)
            return hashMapProdutos.get(cod_prod);

        // aspas simples duplicadas para não quebrar o literal SQL
        Cursor cursor = BancoDeDados.query("SELECT EXTINTO, SITUACAO FROM PRODUTOS WHERE COD_PROD = '" + String.valueOf(cod_prod).replace("'", "''") + "'");

        if(cursor != null && cursor.getCount() == 1){
            cursor.moveToFirst();

            String extinto = cursor.getString(0);
            String situacao = cursor.getString(1);

            if(!ValidacaoUtils.equalsSGI(extinto, "S") && ValidacaoUtils.equalsSGI(situacao, "1")){
                // The cursor is closed here as well, because this early return skips the shared
                // close below.
                cursor.close();
                hashMapProdutos.put(cod_prod, true);
                return true;
            }
        }

        if (cursor != null)
            cursor.close();
        hashMapProdutos.put(cod_prod, false);
        return false;
    }

    /**
     * index is only used in progress updates. ret must contain the header fields plus ITENS, TP,
     * FP, GRP, CID and VEN arrays.
     */
    private void gravaPromocao(JsonObject ret, int index){
        PromocaoCAB promocaoCAB = new PromocaoCAB();

        promocaoCAB.setID_PROMOCAO_CAB(ret.get("ID_PROMOCAO_CAB").getAsInt());
        promocaoCAB.setCOD_EMP(ret.get("COD_EMP").getAsInt());
        promocaoCAB.setDATA_INICIO(ValidacaoUtils.converterStringEmDate(ret.get("DATA_INICIO").getAsString()));
        promocaoCAB.setDATA_FIM(ValidacaoUtils.converterStringEmDate(ret.get("DATA_FIM").getAsString()));
        promocaoCAB.setOBS(ret.get("OBS").getAsString());
        promocaoCAB.setBLOQUEAR_DESCONTO(ret.get("BLOQUEAR_DESCONTO").getAsString());

        // Every restriction flag starts as "N" and is switched to "S" further down only when its
        // list is non-empty.
        promocaoCAB.setBLOQUEAR_TIPO_FAT("N");
        promocaoCAB.setBLOQUEAR_COD_FORM("N");
        promocaoCAB.setBLOQUEAR_COD_GRUP("N");
        promocaoCAB.setBLOQUEAR_COD_CID("N");
        promocaoCAB.setBLOQUEAR_COD_VEN("N");

        if(ret.has("TIPO")) promocaoCAB.setTIPO(ret.get("TIPO").getAsString());
        if(ret.has("VENDA_CASADA")) promocaoCAB.setVENDA_CASADA(ret.get("VENDA_CASADA").getAsString());

        // The header is written before its items and lists. It is passed to gravar again each time
        // a flag changes, so a promotion can cause up to six gravar calls.
        dbPromocaoCab.gravar(promocaoCAB);

        JsonArray itens = ret.get("ITENS").getAsJsonArray();
        if (itens != null) {
            String size = itens.size() + "";

            for (int i = 0; i < itens.size(); i++)
            {
                // i is zero-based, so three items show 0/3, 1/3 and 2/3.
                publishProgress(index + "", "Atualizando Promoções(" + i + "/" + size + ")...");

                JsonObject jsonObject = itens.get(i).getAsJsonObject();
                // Items the server marks "I" are dropped before any other field is read. A missing
                // or JSON-null SITUACAO keeps the item.
                if(jsonObject.has("SITUACAO") && !jsonObject.get("SITUACAO").isJsonNull() && jsonObject.get("SITUACAO").getAsString().equals("I"))
                    continue;

                PromocaoITN promocaoITN = new PromocaoITN();
                promocaoITN.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoITN.setID_PROMOCAO_ITN(jsonObject.get("ID_PROMOCAO_ITN").getAsInt());
                promocaoITN.setQTD_MINIMA(jsonObject.get("QTD_MINIMA").getAsInt());
                promocaoITN.setPRECO1(jsonObject.get("PRECO1").getAsDouble());
                promocaoITN.setPRECO2(jsonObject.get("PRECO2").getAsDouble());
                promocaoITN.setPRECO3(jsonObject.get("PRECO3").getAsDouble());
                promocaoITN.setPRECO4(jsonObject.get("PRECO4").getAsDouble());
                promocaoITN.setPRECO5(jsonObject.get("PRECO5").getAsDouble());

                if(jsonObject.has("COD_PROD"))promocaoITN.setCOD_PROD(jsonObject.get("COD_PROD").getAsString());
                if(jsonObject.has("ID_COMBO"))promocaoITN.setID_COMBO(jsonObject.get("ID_COMBO").getAsInt());
                if(jsonObject.has("LIMITE_QTD"))promocaoITN.setLIMITE_QTD(jsonObject.get("LIMITE_QTD").getAsInt());
                if(jsonObject.has("SITUACAO"))promocaoITN.setSITUACAO(jsonObject.get("SITUACAO").getAsString());
                if(jsonObject.has("TIPO"))promocaoITN.setTIPO(jsonObject.get("TIPO").getAsString());
                if(jsonObject.has("ID_LINK"))promocaoITN.setID_LINK(jsonObject.get("ID_LINK").getAsInt());
                if(jsonObject.has("PRECO6"))promocaoITN.setPRECO6(jsonObject.get("PRECO6").getAsDouble());

                // A product item is stored only if checaProd accepts its code; otherwise it is
                // skipped without notice.
                if(promocaoITN.isProduto()){
                    if (checaProd(promocaoITN.getCOD_PROD()))
                        DBPromocaoITN.gravar(promocaoITN);
                }
                else{
                    // A combo item needs every component to be available. A grouping component
                    // needs any one active product, and a plain component needs its own product. A
                    // combo not found locally is skipped, while a combo with no components passes
                    // and is stored.
                    Combo combo = DBCombo.getCombo(promocaoITN.getID_COMBO());
                    if(combo != null) {
                        boolean possuiProd = true;
                        for (ComboItn comboItn : combo.getItens()) {
                            if(comboItn.isAgrupador()){
                                if(!checaAgrupador(comboItn.getCOD_AGR())){
                                    promocaoITN.setSITUACAO("I");
                                    possuiProd = false;
                                    break;
                                }
                            }
                            else if(!checaProd(comboItn.getCOD_PROD())){
                                promocaoITN.setSITUACAO("I");
                                possuiProd = false;
                                break;
                            }
                        }
                        // só grava o combo quando todos os itens estão disponíveis
                        if(possuiProd) {
                            // SITUACAO is forced to "A" here, replacing whatever value came from
                            // the server.
                            promocaoITN.setSITUACAO("A");
                            DBPromocaoITN.gravar(promocaoITN);
                        }
                    }
                }
            }
        }

        JsonArray TP = ret.get("TP").getAsJsonArray();
        // Each non-empty list from here on follows the same pattern: its flag is set to "S", the
        // header is saved again, and one row per entry is written, tied to ID_PROMOCAO_CAB.
        if (TP != null && TP.size() > 0) {
            promocaoCAB.setBLOQUEAR_TIPO_FAT("S");
            dbPromocaoCab.gravar(promocaoCAB);

            for (int i = 0; i < TP.size(); i++) {
                JsonObject jsonObject = TP.get(i).getAsJsonObject();

                PromocaoTP promocaoTP = new PromocaoTP();
                promocaoTP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoTP.setID_PROMOCAO_TP(jsonObject.get("ID_PROMOCAO_TP").getAsInt());
                promocaoTP.setTIPO_FAT(jsonObject.get("TIPO_FAT").getAsString());
                new DBPromocaoTP().gravar(promocaoTP);
            }
        }


        JsonArray FP = ret.get("FP").getAsJsonArray();
        if (FP != null && FP.size() > 0) {
            promocaoCAB.setBLOQUEAR_COD_FORM("S");
            dbPromocaoCab.gravar(promocaoCAB);

            for (int i = 0; i < FP.size(); i++) {
                JsonObject jsonObject = FP.get(i).getAsJsonObject();

                PromocaoFP promocaoFP = new PromocaoFP();
                promocaoFP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoFP.setID_PROMOCAO_FP(jsonObject.get("ID_PROMOCAO_FP").getAsInt());
                promocaoFP.setCOD_FORM(jsonObject.get("COD_FORM").getAsString());
                new DBPromocaoFP().gravar(promocaoFP);
            }
        }

        JsonArray GRP = ret.get("GRP").getAsJsonArray();
        if (GRP != null && GRP.size() > 0) {
            promocaoCAB.setBLOQUEAR_COD_GRUP("S");
            dbPromocaoCab.gravar(promocaoCAB);

            for (int i = 0; i < GRP.size(); i++) {
                JsonObject jsonObject = GRP.get(i).getAsJsonObject();

                PromocaoGRP promocaoGRP = new PromocaoGRP();
                promocaoGRP.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoGRP.setID_PROMOCAO_GRP(jsonObject.get("ID_PROMOCAO_GRP").getAsInt());
                promocaoGRP.setCOD_GRUP(jsonObject.get("COD_GRUP").getAsString());
                new DBPromocaoGRP().gravar(promocaoGRP);
            }
        }

        JsonArray CID = ret.get("CID").getAsJsonArray();
        if (CID != null && CID.size() > 0) {
            promocaoCAB.setBLOQUEAR_COD_CID("S");
            dbPromocaoCab.gravar(promocaoCAB);

            for (int i = 0; i < CID.size(); i++) {
                JsonObject jsonObject = CID.get(i).getAsJsonObject();

                PromocaoCid promocaoCid = new PromocaoCid();
                promocaoCid.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoCid.setID_PROMOCAO_CID(jsonObject.get("ID_PROMOCAO_CID").getAsInt());
                // COD_CID is stored after passing through lPad with width 5 and fill "0", not
                // exactly as received.
                promocaoCid.setCOD_CID(ValidacaoUtils.lPad(jsonObject.get("COD_CID").getAsString(), 5 , "0"));
                new DBPromocaoCid().gravar(promocaoCid);
            }
        }

        JsonArray VEN = ret.get("VEN").getAsJsonArray();
        if (VEN != null && VEN.size() > 0) {
            promocaoCAB.setBLOQUEAR_COD_VEN("S");
            dbPromocaoCab.gravar(promocaoCAB);

            for (int i = 0; i < VEN.size(); i++) {
                JsonObject jsonObject = VEN.get(i).getAsJsonObject();

                PromocaoVen promocaoVen = new PromocaoVen();
                promocaoVen.setID_PROMOCAO_CAB(promocaoCAB.getID_PROMOCAO_CAB());
                promocaoVen.setID_PROMOCAO_VEN(jsonObject.get("ID_PROMOCAO_VEN").getAsInt());
                promocaoVen.setCOD_VEN(jsonObject.get("COD_VEN").getAsString());
                new DBPromocaoVen().gravar(promocaoVen);
            }
        }
    }
}
