/*
 * Replaces the local volume-discount promotions with the list returned by the server proxy, inside
 * one database transaction and behind a cancelable progress dialog. Each promotion row is written
 * with its product, payment-type, payment-form and seller detail rows. Promotions with selection
 * type 2 or 3 also get a newly numbered product group that links the chosen products. A later loop
 * calls geraPromocaoDoProduto for each entry of listaProdutos and each company, numbering
 * generated promotions above the highest ids seen. Building an instance starts the task; a failure
 * shows a retry prompt, and a successful, uncancelled run starts JsonCliPreco.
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

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


public class JsonDescontoVolume extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    private boolean sincronizacaoTotal;

    private ProgressDialog mProgressDialog;

    /**
     * Set by the dialog's Cancelar button and checked by both loops; once true, the transaction is
     * not marked successful.
     */
    private boolean isCancel = false;

    /**
     * Starts the task immediately, so it has to be built on the UI thread as AsyncTask requires.
     */
    public JsonDescontoVolume(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        this.execute();
    }

    //*************************  Retentativa ******************************************
    public void mensagem() {
        Runnable reexecutar = () -> {
            new JsonDescontoVolume(context, sincronizacaoTotal, runnable);
        };

        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Acões promocionais.", reexecutar, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Ações promocionais");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            isCancel = true;
        });
        mProgressDialog.show();
    }

    protected Boolean doInBackground(String... strings) {

        // When this check holds, the task returns true at once without touching the server or the
        // database, so onPostExecute still goes on to JsonCliPreco.
        if (ValidacaoUtils.in(Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO()))
            return true;


        Boolean retorno = true;

        DSRESTConnection connection = null;

        connection = Global.getGlobal().getConnection(context, 30 * 1000, 30 * 1000);

        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(connection);

        BancoDeDados.beginTransaction();

        try {
            // The list is fetched before anything is deleted, so if this call throws, control
            // reaches the catch with no rows removed.
            com.embarcadero.javaandroid.TJSONArray jsonArray = proxy.GetJSONListaDescontoVolume();

            // Detail tables are cleared first and DescontoVolume last; all of it is undone unless
            // the transaction is marked successful.
            DBDescontoVolumeProd.apagarDescontoVolumeProd();
            DBDescontoVolumeTipoPag.apagarDescontoVolumeTipoPag();
            DBDescontoVolumeFormPag.apagarDescontoVolumeFormPag();
            DBDescontoVolumeAgrupInterno.apagarDescontoVolumeAgrupInterno();
            DBDescontoVolumeAgrupInterno2.apagarDescontoVolumeAgrupInterno2();
            DBDescontoVolumeVendedor.apagarDescontoVolumeVendedor();
            DBDescontoVolume.apagarDescontoVolume();

            ArrayList<Produto> listaProdutos = new ArrayList<>();

            // listaProdutos was just created and is empty, so the maximum equals the server row
            // count; progress reports the zero-based index, so with 50 rows the bar stops at 49.
            mProgressDialog.setMax((int) jsonArray.size() + listaProdutos.size());

            // New group codes start 50000 above the highest existing one and are incremented
            // before each use; with a highest code of 120 the first new group is 50121, padded to
            // five digits.
            int codAgr = DBAgrupadorProd.maxCodAgr() + 50_000;

            // Holds the highest promotion id in the server list, so the promotions generated later
            // get ids above it.
            int idDescontoVolume = 0;

            for (int i = 0; i < jsonArray.size() && !isCancel; i++) {
                publishProgress(i);

                TJSONObject jsonObject = jsonArray.getAsJsonObject(i);

                DescontoVolume dv = new DescontoVolume(jsonObject);
                // Detail rows and group handling follow only when this write returns a value above
                // zero; the highest id is tracked either way.
                long result = DBDescontoVolume.gravarDescontoVolume(dv);

                if(dv.getID_DESCONTO_VOLUME() > idDescontoVolume)
                    idDescontoVolume = dv.getID_DESCONTO_VOLUME();

                if (result > 0) {

                    if (jsonObject.has("PRODUTOS")) {

                        TJSONArray arrJson = jsonObject.getJSONArray("PRODUTOS");

                        if (arrJson != null) {

                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeProd pp = new DescontoVolumeProd(obj);
                                DBDescontoVolumeProd.gravarDescontoVolumeProd(pp);
                            }
                        }
                    }

                    if (jsonObject.has("TIPOS_PAGAMENTO")) {

                        TJSONArray arrJson = jsonObject.getJSONArray("TIPOS_PAGAMENTO");

                        if (arrJson != null) {

                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeTipoPag pp = new DescontoVolumeTipoPag(obj);
                                DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag(pp);
                            }
                        }
                    }

                    if (jsonObject.has("FORMAS_PAGAMENTO")) {

                        TJSONArray arrJson = jsonObject.getJSONArray("FORMAS_PAGAMENTO");

                        if (arrJson != null) {

                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeFormPag pp = new DescontoVolumeFormPag(obj);
                                DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag(pp);
                            }
                        }
                    }

                    if (jsonObject.has("VENDEDORES")) {

                        TJSONArray arrJson = jsonObject.getJSONArray("VENDEDORES");

                        if (arrJson != null) {

                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeVendedor pp = new DescontoVolumeVendedor(obj);
                                DBDescontoVolumeVendedor.gravarDescontoVolumeVendedor(pp);
                            }
                        }
                    }

                    // Selection type 2 lists products directly: a new group is created, its code
                    // is set on the promotion, which is written again, and each entry of
                    // SELECAO_PRODUTOS becomes both an internal selection row and a member of that
                    // group.
                    if (dv.getTIPO_SELECAO().equals("2")) {

                        codAgr++;

                        AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgr + "", 5, "0")
                                , "SELEÇÃO DE PRODUTOS");

                        DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);

                        dv.setCOD_AGR(agrupadorProd.getCOD_AGR());
                        DBDescontoVolume.gravarDescontoVolume(dv);

                        TJSONArray arrJson = jsonObject.getJSONArray("SELECAO_PRODUTOS");

                        if (arrJson != null)
                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeAgrupInterno dvai = new DescontoVolumeAgrupInterno(obj);
                                DBDescontoVolumeAgrupInterno.gravarDescontoVolumeAgrupInterno(dvai);

                                AgrupProd ap = new AgrupProd(agrupadorProd.getCOD_AGR(), dvai.getCOD_PROD());
                                DBAgrupProd.gravarAgrupProd(ap);
                            }

                    } else if (dv.getTIPO_SELECAO().equals("3")) {

                        // Selection type 3 lists product groups: each listed group is written as a
                        // selection row and expanded into its products, and every one of those
                        // products is added to the single new group stored on the promotion.
                        codAgr++;

                        AgrupadorProd agrupadorProd = new AgrupadorProd(ValidacaoUtils.lPad(codAgr + "", 5, "0")
                                , "SELEÇÃO DE AGRUPADORES");

                        DBAgrupadorProd.gravarAgrupadorProd(agrupadorProd);

                        dv.setCOD_AGR(agrupadorProd.getCOD_AGR());
                        DBDescontoVolume.gravarDescontoVolume(dv);

                        TJSONArray arrJson = jsonObject.getJSONArray("SELECAO_AGRUPADORES");

                        if (arrJson != null) {
                            for (int ii = 0; ii < arrJson.size(); ii++) {
                                TJSONObject obj = arrJson.getAsJsonObject(ii);

                                DescontoVolumeAgrupInterno2 dvai2 = new DescontoVolumeAgrupInterno2(obj);
                                DBDescontoVolumeAgrupInterno2.gravarDescontoVolumeAgrupInterno2(dvai2);


                                // A listed group with no products adds no members, but its
                                // selection row above is still written.
                                ArrayList<Produto> l = new DBProduto().getProdutosAgrupadorIgnorandoOutrosFiltros(dvai2.getCOD_AGR());

                                for (Produto p : l) {
                                    AgrupProd ap = new AgrupProd(agrupadorProd.getCOD_AGR(), p.getCOD());
                                    DBAgrupProd.gravarAgrupProd(ap);
                                }
                            }
                        }
                    }
                }
            }

            // Generated promotions run from 30 days before now to 30 days after now, both at the
            // current time of day.
            Calendar dataIni = Calendar.getInstance();
            dataIni.add(Calendar.DAY_OF_MONTH, -30);
            Calendar dataFin = Calendar.getInstance();
            dataFin.add(Calendar.DAY_OF_MONTH, 30);

            DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();
            // The same code list is queried twice to give two separate lists, one for each of the
            // two promotions generated per product.
            ArrayList<TipoPagamento> listaTipoPagamento1 = new ArrayList<>(dbTipoPagamento.getTiposPagamento("", false, "", "", new StringBuilder().append(" 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  ").toString()));
            ArrayList<TipoPagamento> listaTipoPagamento2 = new ArrayList<>(dbTipoPagamento.getTiposPagamento("", false, "", "", new StringBuilder().append(" 'AMG', 'BON', 'DEV', 'REB','TRO','COM'  ").toString()));

            ArrayList<FormaPagamento> listaFormaPagamento1 = new ArrayList<>();
            // The first generated promotion is limited to form 001 alone; the second uses the
            // forms returned for the list '001', '005'.
            listaFormaPagamento1.add(new FormaPagamento("001"));

            ArrayList<FormaPagamento> listaFormaPagamento2 = new ArrayList<>(DBFormaPagamento.getFormasPagamento("", "", "", 0, new StringBuilder().append(" '001', '005' ").toString()));

            DBEmpresa dbEmpresa = new DBEmpresa();
            ArrayList<Empresa> listaEmpresa = new ArrayList<>(dbEmpresa.getEmpresas());


            // Each product and company gets two promotions, with multiples 15 and 20, and the ids
            // and group codes move by 3 each time; for example, idDescontoVolume 10 and codAgr
            // 50100 give ids 12 and 13 with groups 50102 and 50103 for the first company, then 15
            // and 16 with 50105 and 50106 for the next.
            for (int i = 0; i < listaProdutos.size() && !isCancel; i++) {
                publishProgress(i);

                for (Empresa e : listaEmpresa) {
                    Produto p = listaProdutos.get(i);

                    geraPromocaoDoProduto(p, e.getCOD_EMP(), idDescontoVolume + 2, codAgr + 2, 15, dataIni.getTime(), dataFin.getTime(), listaTipoPagamento1, listaFormaPagamento1);

                    idDescontoVolume += 3;
                    codAgr += 3;
                    geraPromocaoDoProduto(p, e.getCOD_EMP(), idDescontoVolume, codAgr, 20, dataIni.getTime(), dataFin.getTime(), listaTipoPagamento2, listaFormaPagamento2);
                }
            }

            // A cancel also arrives here, but is not committed, so the previous rows stay.
            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
            // The transaction is ended here on success and in the catch on failure rather than in
            // finally; without setTransactionSuccessful, the deletes and inserts are undone.
            BancoDeDados.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            BancoDeDados.endTransaction();
            retorno = false;
        } finally {
            // The server session is closed whatever the outcome, including when a database step
            // fails.
            if (connection != null) {
                connection.CloseSession();
            }
        }

        return retorno;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mProgressDialog.dismiss();

        // Any failure goes straight to the retry prompt; a cancelled run returns true, so it
        // neither retries nor continues to JsonCliPreco.
        if (!result) {
            mensagem();
        } else {
            if (!isCancel && result) {
                new JsonCliPreco(context, sincronizacaoTotal, runnable);
            }
        }
    }

    /**
     * Builds one bonus promotion of type B for product p in company codEmpresa, with codAgr padded
     * to five digits as its group code; the minimum quantity is multiplo times the sale multiple
     * cast to int, so multiplo 15 and MULTIPLO_VENDA 6 give QTD_MINIMA 90, DESC_PERC 6 and the
     * description "A CADA 90 BONIFICA 6 - " followed by the product code and name.
     */
    private void geraPromocaoDoProduto(Produto p, int codEmpresa, int idPromocao, int codAgr, double multiplo, Date dataIni, Date dataFin, ArrayList<TipoPagamento> listaTipoPagamento, ArrayList<FormaPagamento> lstForm) {
        String codigoAgr = ValidacaoUtils.lPad(codAgr + "", 5, "0");

        int multiploVenda = (int) p.getMULTIPLO_VENDA();

        DescontoVolume dv = new DescontoVolume();
        dv.setID_DESCONTO_VOLUME(idPromocao);
        dv.setQTD_MINIMA((int) multiplo * multiploVenda);
        dv.setDESC_PERC(multiploVenda);
        dv.setDESCRICAO("A CADA " + (int) dv.getQTD_MINIMA() + " BONIFICA " + multiploVenda + " -  " + p.getCOD() + " " + p.getDESCRICAO());
        dv.setCOD_AGR(codigoAgr);
        dv.setCOD_EMP(codEmpresa);
        dv.setTIPO("B");
        dv.setSITUACAO("1");
        dv.setGERADO_AUTO("S");

        // The block flags are set before the write, from whether each list has entries, so they
        // match the restriction rows written below.
        dv.setBLOQ_TIPO_PAG((listaTipoPagamento != null && listaTipoPagamento.size() > 0) ? "S" : "N");
        dv.setBLOQ_FORM_PAG((lstForm != null && lstForm.size() > 0) ? "S" : "N");

        dv.setDATA_INICIAL(dataIni);
        dv.setDATA_FINAL(dataFin);

        DBDescontoVolume.gravarDescontoVolume(dv);

        // Each generated promotion gets its own group, which contains just this product.
        DBAgrupadorProd.gravarAgrupadorProd(new AgrupadorProd(codigoAgr, "Gerado automaticamente"));
        DBAgrupProd.gravarAgrupProd(new AgrupProd(codigoAgr, p.getCOD()));
        DBDescontoVolumeProd.gravarDescontoVolumeProd(new DescontoVolumeProd(dv.getID_DESCONTO_VOLUME(), p.getCOD()));

        // One restriction row is written per payment type, and one per payment form below, all
        // keyed by this promotion's id.
        if (listaTipoPagamento != null && listaTipoPagamento.size() > 0) {
            for (TipoPagamento tp : listaTipoPagamento) {
                DescontoVolumeTipoPag descontoVolumeTipoPag = new DescontoVolumeTipoPag(dv.getID_DESCONTO_VOLUME(), tp.getTIPO_FAT());
                DBDescontoVolumeTipoPag.gravarDescontoVolumeTipoPag(descontoVolumeTipoPag);
            }

            dv.setBLOQ_TIPO_PAG("S");
        }

        if (lstForm != null && lstForm.size() > 0) {
            for (FormaPagamento formaPagamento : lstForm) {
                DescontoVolumeFormPag descontoVolumeFormPag = new DescontoVolumeFormPag(dv.getID_DESCONTO_VOLUME(), formaPagamento.getCOD_FORM());
                DBDescontoVolumeFormPag.gravarDescontoVolumeFormPag(descontoVolumeFormPag);
            }

            dv.setBLOQ_FORM_PAG("S");
        }
    }
}
