/*
 * Android background task that replaces the locally stored volume-discount promotions with the
 * ones fetched page by page from the server's acoes-promocionais endpoint, all inside one database
 * transaction. Creating the object starts it. onPreExecute shows a progress dialog with a cancel
 * button. doInBackground deletes the old rows, then downloads and saves each promotion together
 * with its product, payment-type, payment-form, seller and selection rows, and onProgressUpdate
 * moves the bar. The isCancel flag is set from the dialog button and read by the background loops,
 * the commit and onPostExecute, which then either offers a retry through mensagem or hands the
 * same context, flag and callback to JsonCliPrecoAPI as the next step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The String parameters are not read. The Boolean result is false only when an exception escaped
 * the sync, so a user cancel still yields true.
 */
public class JsonDescontoVolumeAPI extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Callback passed on unchanged to the retry instance and to JsonCliPrecoAPI; this class never
     * invokes it.
     */
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;
    /**
     * Set by the dialog's Cancelar button and checked by the download loops, the generation loop,
     * the commit and onPostExecute, which uses it to skip chaining to the next step.
     */
    private boolean isCancel = false;

    /**
     * Calls execute() itself, so each instance runs right after construction; like any AsyncTask
     * it must be started on the UI thread and cannot be executed a second time.
     */
    public JsonDescontoVolumeAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {

        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();

    }

    /**
     * The retry action builds a new instance instead of re-running this one, because an AsyncTask
     * can run only once.
     */
    public void mensagem() {

        ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Acões promocionais.", () -> new JsonDescontoVolumeAPI(context, sincronizacaoTotal, runnable), null, "Tentar Novamente", "Cancelar");

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Ações promocionais");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside taps are disabled, so the Cancelar button is the only way to stop the
        // task; it only raises isCancel, and the loops notice it at their next check.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {

            isCancel = true;

        });
        mProgressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... parametros) {

        // For either of these two company flags the task reports success without touching the
        // database, so onPostExecute goes straight to the next step.
        if (ValidacaoUtils.in(Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO())) {
            return true;
        }

        // One transaction covers the deletes and all inserts, so a failure or a cancel leaves the
        // previous promotions in place.
        BancoDeDados.beginTransaction();

        try {

            // The tables whose rows are keyed by a promotion id are cleared before the promotion
            // table itself.
            DBDescontoVolumeProd.apagarDescontoVolumeProd();
            DBDescontoVolumeTipoPag.apagarDescontoVolumeTipoPag();
            DBDescontoVolumeFormPag.apagarDescontoVolumeFormPag();
            DBDescontoVolumeAgrupInterno.apagarDescontoVolumeAgrupInterno();
            DBDescontoVolumeAgrupInterno2.apagarDescontoVolumeAgrupInterno2();
            DBDescontoVolumeVendedor.apagarDescontoVolumeVendedor();
            DBDescontoVolume.apagarDescontoVolume();

            String urlApi;

            boolean possuiMais = true;

            // Page size: each request asks for limit 50 at offset inicio, which advances by 50 per
            // page.
            int minimo = 50;
            int inicio = 0;

            ArrayList<Produto> produtos = new ArrayList<>();
            // Generated grouper codes start 50000 above the highest existing one and are taken by
            // pre-increment, so with a max of 120 the first is 50121; lPad then pads the code to
            // five digits with zeros.
            int codAgrPromoIncr = DBAgrupadorProd.maxCodAgr() + 50000;
            int idDescontoVolumeMax = 0;


            // index counts records across all pages and drives the bar; total is the running sum
            // of page sizes used as the bar's maximum, so the maximum grows page by page.
            int index = 0;
            int total = 0;
            JsonArray jsonArray;

            // Busca paginada: continua enquanto a página vier completa
            while (possuiMais  && !isCancel) {


                Integer unidades = index;
                publishProgress(unidades);

                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("limit", minimo + "");
                jsonObject.addPairs("offset", inicio);

                urlApi = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());

                // The reply must be a JSON array, or the parse throws and the catch ends the
                // transaction uncommitted.
                jsonArray = JsonParser.parseString(ValidacaoUtils.postJSONWebservice(context, urlApi + "/api/sincronizacao-ws/acoes-promocionais", jsonObject)).getAsJsonArray();

                // A full page means more may follow: 120 records arrive as 50, 50 and 20 and stop
                // on the third page, while exactly 100 needs a fourth, empty request.
                possuiMais = jsonArray.size() == minimo;

                inicio += minimo;
                total += jsonArray.size();
                mProgressDialog.setMax(total);

                for (int i = 0; i < jsonArray.size() && !isCancel; i++) {

                    index++;
                    Integer pos = index;
                    publishProgress(pos);

                    JsonObject obj = jsonArray.get(i).getAsJsonObject();

                    DescontoVolume descontoVolume = new DescontoVolume(obj);
                    long retorno = DBDescontoVolume.gravarDescontoVolume(descontoVolume);

                    // Tracks the highest server id so the locally generated promotions below can
                    // take ids above it.
                    if (descontoVolume.getID_DESCONTO_VOLUME() > idDescontoVolumeMax) {

                        idDescontoVolumeMax = descontoVolume.getID_DESCONTO_VOLUME();

                    }

                    // Child rows are stored only when the promotion insert returned a positive
                    // result.
                    if (retorno > 0) {
                        // Products, payment types and payment forms are optional keys; a missing
                        // key or a JSON null skips them.
                        if (obj.has("PRODUTOS") && !obj.get("PRODUTOS").isJsonNull()) {
                            JsonArray jsonArrayProdutos = obj.get("PRODUTOS").getAsJsonArray();

                            if (jsonArrayProdutos != null) {

                                for (int j = 0; j < jsonArrayProdutos.size(); j++) {

                                    JsonObject objProd = jsonArrayProdutos.get(j).getAsJsonObject();

                                    DescontoVolumeProd descontoVolumeProd = new DescontoVolumeProd(objProd);
                                    DBDescontoVolumeProd.gravarDescontoVolumeProd(descontoVolumeProd);

                                }

                            }
                        }

                        if (obj.has("TIPOS_PAGAMENTO") && !obj.get("TIPOS_PAGAMENTO").isJsonNull()) {
                            JsonArray jsonArrayTipoPag = obj.get("TIPOS_PAGAMENTO").getAsJsonArray();

                            if (jsonArrayTipoPag != null) {

                                for (int j = 0; j < jsonArrayTipoPag.size(); j++) {

                                    JsonObject objProd = jsonArrayTipoPag.get(j).getAsJsonObject();

                                    DescontoVolumeTipoPag descontoVolumeTipoPag = new DescontoVolumeTipoPag(objProd);
                                    DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag(descontoVolumeTipoPag);

                                }

                            }
                        }

                        if (obj.has("FORMAS_PAGAMENTO") && !obj.get("FORMAS_PAGAMENTO").isJsonNull()) {
                            JsonArray jsonArrayFormPag = obj.get("FORMAS_PAGAMENTO").getAsJsonArray();

                            if (jsonArrayFormPag != null) {

                                for (int j = 0; j < jsonArrayFormPag.size(); j++) {

                                    JsonObject objProd = jsonArrayFormPag.get(j).getAsJsonObject();

                                    DescontoVolumeFormPag descontoVolumeFormPag = new DescontoVolumeFormPag(objProd);
                                    DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag(descontoVolumeFormPag);

                                }

                            }
                        }

                        // VENDEDORES has no presence check, so every record must carry it as an
                        // array; otherwise an exception ends the whole sync as a failure.
                        JsonArray arrayVendedores = obj.get("VENDEDORES").getAsJsonArray();

                        if (arrayVendedores != null) {

                            for (int j = 0; j < arrayVendedores.size(); j++) {

                                JsonObject objDsc = arrayVendedores.get(j).getAsJsonObject();

                                DescontoVolumeVendedor descontoVolumeVendedorAux = new DescontoVolumeVendedor(objDsc);
                                DBDescontoVolumeVendedor.gravarDescontoVolumeVendedor(descontoVolumeVendedorAux);

                            }

                        }

                        // Type 2 lists products directly and type 3 lists groupers whose products
                        // are collected. Either way a fresh grouper is created and the promotion
                        // is saved again with its COD_AGR so it points to that grouper.
                        if (descontoVolume.getTIPO_SELECAO().equals("2")) {

                            codAgrPromoIncr++;

                            AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgrPromoIncr + "", 5, "0"), "SELEÇÃO DE PRODUTOS");
                            DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);

                            descontoVolume.setCOD_AGR(agrupadorProd.getCOD_AGR());

                            DBDescontoVolume.gravarDescontoVolume(descontoVolume);

                            JsonArray arraySelecao = obj.get("SELECAO_PRODUTOS").getAsJsonArray();

                            if (arraySelecao != null) {

                                for (int j = 0; j < arraySelecao.size(); j++) {

                                    JsonObject objAgrDsc = arraySelecao.get(j).getAsJsonObject();

                                    DescontoVolumeAgrupInterno descontoVolumeAgrupInterno = new DescontoVolumeAgrupInterno(objAgrDsc);
                                    DBDescontoVolumeAgrupInterno.gravarDescontoVolumeAgrupInterno(descontoVolumeAgrupInterno);

                                    // Links each selected product to the promotion's own grouper.
                                    AgrupProd agrupProd = new AgrupProd(agrupadorProd.getCOD_AGR(), descontoVolumeAgrupInterno.getCOD_PROD());
                                    DBAgrupProd.gravarAgrupProd(agrupProd);

                                }

                            }

                        } else if (descontoVolume.getTIPO_SELECAO().equals("3")) {

                            codAgrPromoIncr++;

                            AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgrPromoIncr + "", 5, "0"), "SELEÇÃO DE AGRUPADORES");
                            DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);

                            descontoVolume.setCOD_AGR(agrupadorProd.getCOD_AGR());

                            DBDescontoVolume.gravarDescontoVolume(descontoVolume);

                            JsonArray arraySelecao = obj.get("SELECAO_AGRUPADORES").getAsJsonArray();

                            if (arraySelecao != null) {

                                for (int j = 0; j < arraySelecao.size(); j++) {

                                    JsonObject objAgrDsc = arraySelecao.get(j).getAsJsonObject();

                                    DescontoVolumeAgrupInterno2 descontoVolumeAgrupInterno2 = new DescontoVolumeAgrupInterno2(objAgrDsc);
                                    DBDescontoVolumeAgrupInterno2.gravarDescontoVolumeAgrupInterno2(descontoVolumeAgrupInterno2);

                                    DBProduto dbProduto = new DBProduto();
                                    // Expands the selected grouper into its products, ignoring
                                    // other filters, and links each to the promotion's grouper, so
                                    // a product found under two selected groupers is passed to
                                    // gravarAgrupProd twice.
                                    ArrayList<Produto> produtosPorAgrupador = dbProduto.getProdutosAgrupadorIgnorandoOutrosFiltros(descontoVolumeAgrupInterno2.getCOD_AGR());

                                    for (Produto produto : produtosPorAgrupador) {

                                        AgrupProd agrupProd = new AgrupProd(agrupadorProd.getCOD_AGR(), produto.getCOD());
                                        DBAgrupProd.gravarAgrupProd(agrupProd);

                                    }


                                }

                            }

                        }

                    }

                }

            }


            // Passed as the quantity multiplier: 15 for the first generated promotion of each pair
            // and 20 for the second.
            int percentualPromo = 15;

            // Generated promotions are valid from 30 days before now to 30 days after now; setTime
            // resets the calendar before the forward step.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -30);
            Date dataInicial = c.getTime();
            c.setTime(new Date());
            c.add(Calendar.DATE, 30);
            Date dataFinal = c.getTime();

            ArrayList<TipoPagamento> tipoPagamentoPermitidos = new ArrayList<>(new DBTipoPagamento().getTiposPagamento("", false, "", "", " 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  "));

            ArrayList<TipoPagamento> tipoPagamentoImpedidos = new ArrayList<>(new DBTipoPagamento().getTiposPagamento("", false, "", "", " 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  "));

            ArrayList<FormaPagamento> formaPagamentoPermitidos = new ArrayList<>();
            FormaPagamento formPagPerm1 = new FormaPagamento("001");
            formaPagamentoPermitidos.add(formPagPerm1);

            ArrayList<FormaPagamento> formaPagamentoImpedidos = new ArrayList<>(DBFormaPagamento.getFormasPagamento("","", "", 0, " '001', '005' "));

            ArrayList<Empresa> empresas = new ArrayList<>(new DBEmpresa().getEmpresas());

            for (int i = 0; i < produtos.size() && !isCancel; i++) {

                // Progress here is the product index, measured against the maximum left over from
                // the download.
                publishProgress(i);

                for (Empresa empresa : empresas) {

                    Produto produto = produtos.get(i);

                    // Ids and grouper codes step by 2 and then by 1 for each company, so from a
                    // max id of 100 the first company gets 102 and 103 and the next gets 105 and
                    // 106.
                    idDescontoVolumeMax = idDescontoVolumeMax + 2;
                    codAgrPromoIncr = codAgrPromoIncr + 2;
                    geraPromocaoDoProduto(produto, empresa.getCOD_EMP(), idDescontoVolumeMax, codAgrPromoIncr, percentualPromo, dataInicial, dataFinal, tipoPagamentoPermitidos, formaPagamentoPermitidos);
                    codAgrPromoIncr = codAgrPromoIncr + 1;
                    idDescontoVolumeMax = idDescontoVolumeMax + 1;
                    geraPromocaoDoProduto(produto, empresa.getCOD_EMP(), idDescontoVolumeMax, codAgrPromoIncr, percentualPromo + 5, dataInicial, dataFinal, tipoPagamentoImpedidos, formaPagamentoImpedidos);

                }

            }


            // Reached also after a cancel, which is not committed, so the previous rows stay.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
            BancoDeDados.endTransaction();

        } catch (Exception e) {

            e.printStackTrace();

            // Ends without marking success, so nothing written in this run is kept, and returning
            // false makes onPostExecute show the retry dialog.
            BancoDeDados.endTransaction();

            return false;

        }

        // Also returned after a cancel, so onPostExecute must check isCancel itself.
        return true;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the running record count during download and the product index during
        // generation.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        super.onPostExecute(sucesso);

        mProgressDialog.dismiss();

        // A failure offers a retry, a success without cancel chains to JsonCliPrecoAPI, and a
        // cancelled run only closes the dialog.
        if (!sucesso) {

            mensagem();

        } else if (!isCancel && sucesso) {

            new JsonCliPrecoAPI(context, sincronizacaoTotal, runnable);

        }

    }

    /**
     * Builds one bonus promotion for a single product and company. seq becomes the promotion id
     * and codAgrPromo the grouper code. It then stores the grouper, the grouper-product link, the
     * promotion-product link, and a row for each listed payment type and payment form.
     */
    private void geraPromocaoDoProduto(Produto produto, int codEmp, int seq, int codAgrPromo, double multiplicadorQTD, Date dataIni, Date dataFin, ArrayList<TipoPagamento> tipoPagamentoBloqueados, ArrayList<FormaPagamento> formaPagamentoBloqueados) {

        String codAgrPromoFormatado = ValidacaoUtils.lPad(codAgrPromo + "", 5, "0");

        // The sale multiple is truncated to int and reused as both the quantity step and the bonus
        // amount.
        int multiploVenda = (int) produto.getMULTIPLO_VENDA();

        DescontoVolume descontoVolume = new DescontoVolume();
        descontoVolume.setID_DESCONTO_VOLUME(seq);
        // The cast applies to multiplicadorQTD alone, so a multiplier of 15 and a multiple of 6
        // give a minimum of 90, and the description reads A CADA 90 BONIFICA 6.
        descontoVolume.setQTD_MINIMA((int) multiplicadorQTD * multiploVenda);
        descontoVolume.setDESC_PERC(multiploVenda);
        descontoVolume.setDESCRICAO("A CADA " + (int) descontoVolume.getQTD_MINIMA() + " BONIFICA " + multiploVenda + " -  " + produto.getCOD() + " " + produto.getDESCRICAO());
        descontoVolume.setCOD_AGR(codAgrPromoFormatado);
        descontoVolume.setCOD_EMP(codEmp);
        descontoVolume.setTIPO("B"); // Bonificação
        descontoVolume.setSITUACAO("1");
        descontoVolume.setGERADO_AUTO("S");
        // The block flags come from whether each list is non-empty and are set before the row is
        // written.
        descontoVolume.setBLOQ_TIPO_PAG(tipoPagamentoBloqueados != null && tipoPagamentoBloqueados.size() > 0 ? "S" : "N");
        descontoVolume.setBLOQ_FORM_PAG(formaPagamentoBloqueados != null && formaPagamentoBloqueados.size() > 0 ? "S" : "N");
        descontoVolume.setDATA_INICIAL(dataIni);
        descontoVolume.setDATA_FINAL(dataFin);

        DBDescontoVolume.gravarDescontoVolume(descontoVolume);

        AgrupadorProd agrupadorProd = new AgrupadorProd(codAgrPromoFormatado, "Gerado automaticamente");
        DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);

        AgrupProd agrupProd = new AgrupProd(codAgrPromoFormatado, produto.getCOD());
        DBAgrupProd.gravarAgrupProd(agrupProd);

        DescontoVolumeProd descontoVolumeProd = new DescontoVolumeProd(descontoVolume.getID_DESCONTO_VOLUME(), produto.getCOD());
        DBDescontoVolumeProd.gravarDescontoVolumeProd(descontoVolumeProd);

        // Each listed payment type becomes a row keyed by the promotion id and the type's
        // TIPO_FAT.
        if (tipoPagamentoBloqueados != null && tipoPagamentoBloqueados.size() > 0) {

            for (TipoPagamento tipoPag : tipoPagamentoBloqueados) {

                DescontoVolumeTipoPag descontoVolumeTipoPag = new DescontoVolumeTipoPag(descontoVolume.getID_DESCONTO_VOLUME(), tipoPag.getTIPO_FAT());
                DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag(descontoVolumeTipoPag);

            }

            descontoVolume.setBLOQ_TIPO_PAG("S");

        }

        // Likewise, each listed payment form becomes a row keyed by the promotion id and its
        // COD_FORM.
        if (formaPagamentoBloqueados != null && formaPagamentoBloqueados.size() > 0) {

            for (FormaPagamento formPag : formaPagamentoBloqueados) {

                DescontoVolumeFormPag descontoVolumeFormPag = new DescontoVolumeFormPag(descontoVolume.getID_DESCONTO_VOLUME(), formPag.getCOD_FORM());
                DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag(descontoVolumeFormPag);

            }

            descontoVolume.setBLOQ_FORM_PAG("S");

        }

    }

}
