/*
 * Downloads promotional volume-discount actions from the web API in pages of 50 and rebuilds the
 * local discount tables inside one database transaction. The constructor starts the task at once,
 * and onPreExecute shows a progress dialog whose Cancelar button sets isCancel, which
 * doInBackground checks between pages and records. doInBackground first empties the discount
 * tables, then saves each downloaded action with its product, payment-type, payment-form and
 * seller rows, and for selection types 2 and 3 also builds a product group under a new code. A
 * second loop over the produtos list calls geraPromocaoDoProduto twice per company to build
 * generated bonus promotions. onPostExecute closes the dialog and either offers a retry or reports
 * success.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.bd.DBAgrupadorProd;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeAgrupInterno;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeAgrupInterno2;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeFormPag;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeProd;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeTipoPag;
import br.com.dravotec.mobile2.bd.DBDescontoVolumeVendedor;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.AgrupadorProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.DescontoVolumeAgrupInterno;
import br.com.dravotec.mobile2.beans.DescontoVolumeAgrupInterno2;
import br.com.dravotec.mobile2.beans.DescontoVolumeFormPag;
import br.com.dravotec.mobile2.beans.DescontoVolumeProd;
import br.com.dravotec.mobile2.beans.DescontoVolumeTipoPag;
import br.com.dravotec.mobile2.beans.DescontoVolumeVendedor;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each instance runs once, because the constructor calls execute; a retry is started by building a
 * new instance.
 */
public class JsonDescontoVolumeAPIXXX extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Written on the UI thread by the dialog's Cancelar button and read by the background loops;
     * only the constructor sets it back to false.
     */
    private boolean isCancel;
    /**
     * In this class it is only passed on to the retry instance built in mensagem.
     */
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;

    /**
     * Construction and execution are one step, so the caller gets a task that is already queued
     * and never calls execute itself.
     */
    public JsonDescontoVolumeAPIXXX(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.isCancel = false;
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute(new String[0]);
    }

    /**
     * Asks the user to retry; choosing Tentar Novamente builds a fresh task with the same context,
     * flag and callback, which starts a new full download.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(this.context, ".Falha ao sincronizar Acões promocionais.", () -> {
            new JsonDescontoVolumeAPIXXX(this.context, this.sincronizacaoTotal, this.runnable);
        }, null, "Tentar Novamente", "Cancelar");
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog exists by the time the background
     * code publishes progress or sets its maximum.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        this.mProgressDialog = new ProgressDialog(this.context);
        this.mProgressDialog.setMessage(".Atualizando Ações promocionais");
        this.mProgressDialog.setIndeterminate(false);
        // The dialog cannot be dismissed with back, so the Cancelar button and the isCancel flag
        // are the only way to stop the loops.
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            this.isCancel = true;
        });
        this.mProgressDialog.show();
    }

    /**
     * Returns true when it finishes or is cancelled and false when any exception occurs; only a
     * run that ends without cancellation commits.
     */
    protected Boolean doInBackground(String... strings) {

        Boolean bunidoVela = Empresa.isUNIDOS_VELA();
        Boolean bunidoSabao = Empresa.isUNIDOS_SABAO();

        // This exit comes before beginTransaction, so in that case no table is emptied and no row
        // is written.
        if (ValidacaoUtils.in(bunidoVela, bunidoSabao)) {
            return true;
        }

        // All deletes and inserts below share this transaction, so a rollback brings back every
        // table as it was before the run.
        BancoDeDados.beginTransaction();
        try {
            // The seven tables are emptied before the first request, so a committed run holds only
            // what the API returned this time.
            DBDescontoVolumeProd.apagarDescontoVolumeProd();
            DBDescontoVolumeTipoPag.apagarDescontoVolumeTipoPag();
            DBDescontoVolumeFormPag.apagarDescontoVolumeFormPag();
            DBDescontoVolumeAgrupInterno.apagarDescontoVolumeAgrupInterno();
            DBDescontoVolumeAgrupInterno2.apagarDescontoVolumeAgrupInterno2();
            DBDescontoVolumeVendedor.apagarDescontoVolumeVendedor();
            DBDescontoVolume.apagarDescontoVolume();
            ArrayList<Produto> produtos = new ArrayList();
            // New group codes start 50000 above the highest existing one, so the generated groups
            // sit apart from the stored ones; for example, a highest code of 120 makes the first
            // selection group 50121.
            int codAgr = DBAgrupadorProd.maxCodAgr();
            codAgr += 50000;
            boolean hasMore = true;
            int progress = 0;
            int contRegistros = 0;
            int offset = 0;
            // Tracks the largest action ID received; the generated promotions later take IDs above
            // it.
            int maxID = 0;

            // Cancelling ends this loop early, and the transaction is then ended without a commit,
            // so the old rows stay.
            while(hasMore && !this.isCancel) {
                this.publishProgress(new Integer[]{progress});
                TJSONObject paramObj = new TJSONObject();
                // Each request asks for 50 rows starting at offset, which grows by 50 per page, so
                // 120 remote rows come back as pages of 50, 50 and 20.
                paramObj.addPairs("limit", 50 + "");
                paramObj.addPairs("offset", offset);
                String url = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
                // The response must be a JSON array; any other body makes getAsJsonArray throw,
                // which the catch turns into a rollback and a false result.
                JsonArray array = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(this.context, url + "/api/sincronizacao-ws/acoes-promocionaisa", paramObj)).getAsJsonArray();
                // Paging stops on the first page shorter than 50; when the total is an exact
                // multiple of 50, one more request returns an empty page and ends the loop.
                hasMore = array.size() == 50;
                offset += 50;
                contRegistros += array.size();
                // The dialog maximum grows page by page with the rows received so far, so the bar
                // measures against the rows fetched, not a known total.
                this.mProgressDialog.setMax(contRegistros);

                for(int indice = 0; indice < array.size() && !this.isCancel; ++indice) {
                    ++progress;
                    this.publishProgress(new Integer[]{progress});
                    JsonObject item = array.get(indice).getAsJsonObject();
                    DescontoVolume descontoVolume = new DescontoVolume(item);
                    // The action is saved before its detail rows, and its result decides whether
                    // any of them are written.
                    long longStatus = DBDescontoVolume.gravarDescontoVolume(descontoVolume);
                    if (descontoVolume.getID_DESCONTO_VOLUME() > maxID) {
                        maxID = descontoVolume.getID_DESCONTO_VOLUME();
                    }

                    // Detail rows and product groups are written only when the save of the action
                    // reports a positive result.
                    if (longStatus > 0L) {
                        JsonArray rows;
                        int j;
                        JsonObject row;
                        // Each of these four lists is optional: a missing key or a JSON null skips
                        // it, and every element is stored as its own row.
                        if (item.has("PRODUTOS") && !item.get("PRODUTOS").isJsonNull()) {
                            rows = item.get("PRODUTOS").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DBDescontoVolumeProd.gravarDescontoVolumeProd(new DescontoVolumeProd(row));
                                }
                            }
                        }

                        if (item.has("TIPOS_PAGAMENTO") && !item.get("TIPOS_PAGAMENTO").isJsonNull()) {
                            rows = item.get("TIPOS_PAGAMENTO").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag(new DescontoVolumeTipoPag(row));
                                }
                            }
                        }

                        if (item.has("FORMAS_PAGAMENTO") && !item.get("FORMAS_PAGAMENTO").isJsonNull()) {
                            rows = item.get("FORMAS_PAGAMENTO").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag(new DescontoVolumeFormPag(row));
                                }
                            }
                        }

                        if (item.has("VENDEDORES") && !item.get("VENDEDORES").isJsonNull()) {
                            rows = item.get("VENDEDORES").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DBDescontoVolumeVendedor.gravarDescontoVolumeVendedor(new DescontoVolumeVendedor(row));
                                }
                            }
                        }

                        // Selection type 2 lists products directly; a new group is created, its
                        // code is stored on the action, and the action is saved a second time so
                        // the row carries that code.
                        if (descontoVolume.getTIPO_SELECAO().equals("2")) {
                            ++codAgr;
                            // The counter is padded to 5 digits with leading zeros, for example
                            // 50121 becomes "50121" and 121 would become "00121".
                            AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgr + "", 5, "0"), "SELEÇÃO DE PRODUTOS");
                            DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);
                            descontoVolume.setCOD_AGR(agrupadorProd.getCOD_AGR());
                            DBDescontoVolume.gravarDescontoVolume(descontoVolume);
                            // Unlike the four lists above, this key is read without a has check;
                            // if it is absent, get returns null, the call throws, and the catch
                            // rolls the whole run back.
                            rows = item.get("SELECAO_PRODUTOS").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DescontoVolumeAgrupInterno descontoVolumeAgrupInterno = new DescontoVolumeAgrupInterno(row);
                                    DBDescontoVolumeAgrupInterno.gravarDescontoVolumeAgrupInterno(descontoVolumeAgrupInterno);
                                    // Each selected product is also linked to the new group, so
                                    // the action applies through its COD_AGR.
                                    DBAgrupProd.gravarAgrupProd(new AgrupProd(agrupadorProd.getCOD_AGR(), descontoVolumeAgrupInterno.getCOD_PROD()));
                                }
                            }
                        } else if (descontoVolume.getTIPO_SELECAO().equals("3")) {
                            ++codAgr;
                            AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgr + "", 5, "0"), "SELEÇÃO DE AGRUPADORES");
                            DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);
                            descontoVolume.setCOD_AGR(agrupadorProd.getCOD_AGR());
                            DBDescontoVolume.gravarDescontoVolume(descontoVolume);
                            rows = item.get("SELECAO_AGRUPADORES").getAsJsonArray();
                            if (rows != null) {
                                for(j = 0; j < rows.size(); ++j) {
                                    row = rows.get(j).getAsJsonObject();
                                    DescontoVolumeAgrupInterno2 descontoVolumeAgrupInterno2 = new DescontoVolumeAgrupInterno2(row);
                                    DBDescontoVolumeAgrupInterno2.gravarDescontoVolumeAgrupInterno2(descontoVolumeAgrupInterno2);
                                    DBProduto dbProduto = new DBProduto();

                                    // Every product of the listed group is copied into the new
                                    // group, so the action's group ends up as the union of the
                                    // products of all listed groups.
                                    for (Produto produto : dbProduto.getProdutosAgrupadorIgnorandoOutrosFiltros(descontoVolumeAgrupInterno2.getCOD_AGR())) {
                                        DBAgrupProd.gravarAgrupProd(new AgrupProd(agrupadorProd.getCOD_AGR(), produto.getCOD()));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Second phase: builds generated promotions from the produtos list, using IDs and
            // group codes above those used in the first phase.
            Calendar dataInicial = Calendar.getInstance();
            // The window runs from 30 days before now to 30 days after.
            dataInicial.add(Calendar.DAY_OF_MONTH, -30);
            Calendar dataFinal = Calendar.getInstance();
            dataFinal.add(Calendar.DAY_OF_MONTH, 30);
            // Both payment-type lists come from the same query with the same quoted code list, so
            // the two promotions per product carry the same payment-type rows.
            ArrayList<TipoPagamento> cmbTipoPagamentoBloqueio = new ArrayList(new DBTipoPagamento().getTiposPagamento("", false, "", "", " 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  "));
            ArrayList<TipoPagamento> cmbTipoPagamento =new ArrayList(new DBTipoPagamento().getTiposPagamento("", false, "", "", " 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  "));
            ArrayList<FormaPagamento> cmbFormaPagamentoBloqueio = new ArrayList<FormaPagamento>();
            // The first promotion of each pair is linked to the single payment form "001" only.
            cmbFormaPagamentoBloqueio.add( new FormaPagamento( "001" ) );
            ArrayList<FormaPagamento> cmbFormaPagamento = new ArrayList(DBFormaPagamento.getFormasPagamento("", "", "", 0, " '001', '005' "));


            // Every company gets its own pair of promotions for each product.
            ArrayList<Empresa> cmbEmpresa = new ArrayList(new DBEmpresa().getEmpresas());

            // The progress index restarts at 0 here while the dialog keeps the maximum set in the
            // first phase.
            for(int indice = 0; indice < produtos.size() && !this.isCancel; ++indice) {

                this.publishProgress(new Integer[]{indice});

                for (Empresa empresa : cmbEmpresa) {
                    Produto produto = produtos.get(indice);

                    // The first promotion uses the values two above the running counters and a
                    // quantity factor of 15; with maxID 700 and codAgr 50130 it gets ID 702 and
                    // group "50132".
                    geraPromocaoDoProduto(
                            produto,
                            empresa.getCOD_EMP(),
                            maxID + 2,
                            codAgr+2,
                            15,
                            dataInicial.getTime(),
                            dataFinal.getTime(),
                            cmbTipoPagamentoBloqueio,
                            cmbFormaPagamentoBloqueio
                    );

                    // Both counters move by 3 per company, so consecutive pairs do not share IDs
                    // or group codes: 700/50130 gives 702 and 703 first, then 705 and 706 for the
                    // next company.
                    codAgr+=3;
                    maxID+=3;

                    // The second promotion takes the advanced counters directly and a factor of
                    // 20, so with the example above it gets ID 703 and group "50133".
                    geraPromocaoDoProduto(
                            produto,
                            empresa.getCOD_EMP(),
                            maxID,
                            codAgr,
                            20,
                            dataInicial.getTime(),
                            dataFinal.getTime(),
                            cmbTipoPagamento,
                            cmbFormaPagamento
                    );

                }
            }

            // The commit happens only on completion; a cancellation ends the transaction without it.
            if (!this.isCancel) {
                BancoDeDados.setTransactionSuccessful();
            }
            // Without the successful mark, ending the transaction rolls back the deletes and every
            // insert of this run.
            BancoDeDados.endTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            BancoDeDados.endTransaction();
            return false;
        }
    }

    /**
     * Runs on the UI thread; the single value is the current record count or product index.
     */
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.mProgressDialog.setProgress(values[0]);
    }

    /**
     * A cancelled run returns true but shows no message, since the success alert also requires
     * isCancel to be false.
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        this.mProgressDialog.dismiss();
        if (!result) {
            this.mensagem();
        } else {
            if (!this.isCancel && result) {
                ValidacaoUtils.exibeAlertaObrigatorio(this.context, "Sucesso");
            }

        }
    }


    /**
     * Writes one bonus promotion for one product and company: the action row, a group holding only
     * that product, the product link, and one row per listed payment type and payment form.
     */
    private void geraPromocaoDoProduto(
            Produto produto,
            int codEmp,
            int idPromocao,
            int codAgrupador,
            double multiplicadorQTD,
            Date dataInicio,
            Date dataFin,
            ArrayList< TipoPagamento > listaTipoPagamento,
            ArrayList< FormaPagamento > listaFormaPagamento
    ){

        String codAgr = ValidacaoUtils.lPad( codAgrupador + "", 5, "0");
        // The sale multiple is truncated to an int, so 2.5 becomes 2 and is used for both the
        // minimum and DESC_PERC.
        int qtd = (int) produto.getMULTIPLO_VENDA();

        DescontoVolume descontoVolume = new DescontoVolume();
        descontoVolume.setID_DESCONTO_VOLUME( idPromocao );
        // The cast applies to multiplicadorQTD before the multiplication. With a sale multiple
        // of 6 and a factor of 15, the minimum is 90, DESC_PERC is 6, and the description reads "A
        // CADA 90 BONIFICA 6".
        descontoVolume.setQTD_MINIMA( (int) multiplicadorQTD * qtd );
        descontoVolume.setDESC_PERC( qtd );
        // With a sale multiple of 6 and factor 20 the text starts "A CADA 120 BONIFICA 6 - ",
        // followed by the product code and description.
        descontoVolume.setDESCRICAO(
         "A CADA " + (int) descontoVolume.getQTD_MINIMA() + " BONIFICA " + qtd + " - "  + " " +
                produto.getCOD() + " " + produto.getDESCRICAO()
        );
        descontoVolume.setCOD_AGR( codAgr );
        descontoVolume.setCOD_EMP( codEmp );
        // The action is saved as type B, situation 1 and marked as generated automatically with
        // "S".
        descontoVolume.setTIPO( "B" );
        descontoVolume.setSITUACAO( "1" );
        descontoVolume.setGERADO_AUTO( "S" );
        // The blocking flags are decided before the save: "S" when the list has entries, "N" when
        // it is null or empty.
        descontoVolume.setBLOQ_TIPO_PAG( listaTipoPagamento != null && listaTipoPagamento.size() > 0 ? "S" : "N" );
        descontoVolume.setBLOQ_FORM_PAG( listaFormaPagamento != null && listaFormaPagamento.size() > 0 ? "S" : "N" );
        descontoVolume.setDATA_INICIAL( dataInicio );
        descontoVolume.setDATA_FINAL( dataFin );

        // The action, its group, the group's product link and the product row share one ID and one
        // padded group code, which is how they find each other.
        DBDescontoVolume.gravarDescontoVolume( descontoVolume );
        DBAgrupadorProd.gravarAgrupadorProd( new AgrupadorProd( codAgr, "Gerado automaticamente" ) );
        DBAgrupProd.gravarAgrupProd( new AgrupProd( codAgr, produto.getCOD() ) );

        DescontoVolumeProd descontoVolumeProd = new DescontoVolumeProd(
                descontoVolume.getID_DESCONTO_VOLUME(),
                produto.getCOD()
        );

        DBDescontoVolumeProd.gravarDescontoVolumeProd( descontoVolumeProd );

        // One payment-type row is written per entry, each keyed by the promotion ID and the
        // entry's TIPO_FAT code.
        if( listaTipoPagamento!=null && listaTipoPagamento.size() > 0 ){
            for( TipoPagamento tipoFat : listaTipoPagamento ){

                DescontoVolumeTipoPag descontoVolumeTipoPag = new DescontoVolumeTipoPag(
                        descontoVolume.getID_DESCONTO_VOLUME(),
                        tipoFat.getTIPO_FAT()
                );

                DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag( descontoVolumeTipoPag );
            }
            descontoVolume.setBLOQ_TIPO_PAG( "S" );
        }

        // One payment-form row is written per entry, keyed by the promotion ID and the entry's
        // COD_FORM code.
        if( listaFormaPagamento != null && listaFormaPagamento.size() > 0 ){
            for( FormaPagamento formaPagamento: listaFormaPagamento ){

                DescontoVolumeFormPag descontoVolumeFormPag = new DescontoVolumeFormPag(
                        descontoVolume.getID_DESCONTO_VOLUME(),
                        formaPagamento.getCOD_FORM()
                );

                DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag( descontoVolumeFormPag );
            }
            descontoVolume.setBLOQ_FORM_PAG( "S" );
        }

    }

}
