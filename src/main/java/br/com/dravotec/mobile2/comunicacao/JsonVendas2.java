/*
 * Downloads the sales orders of a date range and seller from a REST server page by page and
 * rewrites them, with their items, into the local database while a progress dialog is shown. The
 * constructor works out the dates and starts the task itself. doInBackground runs every page
 * inside one database transaction and calls importarVenda for each order. onPostExecute then
 * either offers a retry or records the sync and notifies the caller. The dialog's Cancel button
 * sets a flag that both background loops check.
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

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Params are not used. Progress carries a message and a counter as text. The result is false only
 * when an exception stopped the download.
 */
public class JsonVendas2 extends AsyncTask<String, KeyValue, Boolean> {

    private ProgressDialog mProgressDialog;
    /**
     * When true, the local orders in the range are deleted before downloading, inside the same
     * transaction as the import.
     */
    private boolean sincronizacaoTotal = false;
    /**
     * Set by the dialog's Cancel button on the UI thread. It is checked before each page request
     * and before each order.
     */
    private boolean isCancel = false;
    private DBVenda dbVenda = new DBVenda();
    private DBVendaItens dbItem = new DBVendaItens();
    /**
     * These two fields keep the caller's original, possibly null, values, so a retry from mensagem
     * recomputes the defaults instead of reusing the adjusted dates.
     */
    private Date dataIni;
    private Date dataFim;
    /**
     * dataFinal and dataInicial use MM/dd/yyyy and go to the server. The yyyy-MM-dd pair is only
     * used for the local deletion.
     */
    private String dataFinal;
    private String dataInicial;
    private String dataInicialBr;
    private String dataFinalBr;
    private String codigoVendedor;
    private Context context;
    private SGIRunnable<String> runnable;
    /**
     * Company code sent to the server. It is forced to 0 for the companies tested in the
     * constructor.
     */
    private int codEmp;

    /**
     * Building a new JsonVendas2 is enough to retry, because the constructor calls execute. The
     * retry reuses the original dates, seller, mode and callback.
     */
    public void mensagem() {
        ValidacaoUtils.exibeAlertaConfirmacao(context,
                "Falha ao sincronizar Vendas.",
                () -> new JsonVendas2(context, dataIni, dataFim, codigoVendedor, sincronizacaoTotal, runnable),
                null,
                "Tentar Novamente",
                "Cancelar"
        );
    }

    public JsonVendas2(Context context, Date dataIni, Date dataFim, String codigoVendedor, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {

        // The two formats are created in turn: the first for the server strings, the second for
        // the local ones.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        // The fields take the raw arguments here, before the local parameters are replaced with
        // defaults below.
        this.dataIni = dataIni;
        this.dataFim = dataFim;

        // Default start is day 1 of the month two months back. For example, on 15 March the
        // Calendar moves to 15 January and then to 1 January.
        if (dataIni == null) {
            Calendar dataMes = Calendar.getInstance();

            dataMes.add(Calendar.MONTH, -2);
            dataMes.set(Calendar.DATE, 1);

            dataIni = dataMes.getTime();
        }

        // Caps the start at day 1 of the current month, keeping the current time of day. A start
        // of 10 March becomes 1 March, while 1 January stays unchanged.
        Calendar dataMes = Calendar.getInstance();

        dataMes.set(Calendar.DATE, 1);

        if (dataMes.getTime().before(dataIni)) {
            dataIni = dataMes.getTime();
        }

        // A missing end date means now.
        if (dataFim == null) {
            dataFim = new Date();
        }

        dataFinal = format.format(dataFim);
        dataInicial = format.format(dataIni);

        format = new SimpleDateFormat("yyyy-MM-dd");

        dataInicialBr = format.format(dataIni);
        dataFinalBr = format.format(dataFim);

        this.codigoVendedor = codigoVendedor;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.context = context;
        this.runnable = runnable;

        // Takes the company of the current session.
        codEmp = Global.getGlobal().getEmpresa().getCOD_EMP();

        if (ValidacaoUtils.in(Empresa.isSAOLUIZ(),
                Empresa.isUNIDOS_VELA(),
                Empresa.isUNIDOS_SABAO(),
                Empresa.isMETAPLAC())) {
            codEmp = 0;
        }

        // Construction starts the task, so callers create the object and never call execute
        // themselves. AsyncTask rejects a second execute on the same instance.
        execute();

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog cannot be dismissed by touching outside or pressing back. Its only action is
        // the Cancel button, which just sets isCancel.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Vendas...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dia, boton) -> {
                isCancel = true;
        });

        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... arg0) {


        DSRESTConnection conn = Global.getGlobal().getConnection(context, 30000, 30000);

        DSProxy.TServerMethods1 server;

        server = new DSProxy.TServerMethods1(conn);


        // One transaction covers the optional deletion and every page. An exception or a cancel
        // therefore leaves the earlier local orders as they were.
        BancoDeDados.beginTransaction();

        // inicio is the offset of the next page and limite is the page size. contador counts the
        // orders processed so far, and totalGeral counts the orders received, which sets the bar's
        // maximum.
        int inicio = 0;
        int contador = 0;
        int totalGeral = 0;
        int limite = 100;
        boolean existeRegistro = true;


        try {
            if (sincronizacaoTotal) {
                DBVenda dbVenda = new DBVenda();
                dbVenda.apagarVendas(dataInicialBr, dataFinalBr, false);
            }

            while (existeRegistro && !isCancel) {
                publishProgress(new KeyValue("Buscando...", "" + contador));

                TJSONArray arrayVendas;

                // Each call asks for at most limite orders starting at inicio.
                arrayVendas = server.GetJSONListaVendasPaginacao(dataInicial, dataFinal, codigoVendedor, codEmp, limite, inicio);

                // Only a full page leads to another request. With 250 orders the pages hold 100,
                // 100 and 50, and the 50 stops the loop. With exactly 200 orders a third request
                // comes back empty and stops it.
                existeRegistro = arrayVendas.size() == limite;

                inicio = inicio + limite;

                totalGeral = totalGeral + (int) arrayVendas.size();

                // The maximum grows as pages arrive. After the first full page it is 100, so the
                // bar fills once per page until the last one.
                mProgressDialog.setMax(totalGeral);

                for (int j = 0; j < arrayVendas.size() && !isCancel; j++) {

                    contador++;

                    publishProgress(new KeyValue("Atualizando Vendas...", "" + contador));

                    TJSONObject jsonVenda = arrayVendas.getAsJsonObject(j);

                    // Any exception thrown while parsing or saving an order ends the whole
                    // download with false.
                    importarVenda(jsonVenda);
                }
            }

            // After a cancel the loop also ends here, and the transaction is then not marked
            // successful, so the orders imported so far are rolled back.
            ValidacaoUtils.processaQuantidadeVendidaPorCliente("");

            if (!isCancel)
                BancoDeDados.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false from inside try still runs the finally block first. onPostExecute
            // then shows the retry dialog.
            return false;
        } finally {
            // The server session is closed on every path, including failures.
            if (conn != null) {
                conn.CloseSession();
            }

            // Ends the transaction on every path, balancing the beginTransaction above.
            BancoDeDados.endTransaction();
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... values) {
        super.onProgressUpdate(values);

        // The key is shown as the message. The value is parsed as the bar position, and
        // unparseable text becomes 0.
        mProgressDialog.setMessage(values[0].key);
        mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        mProgressDialog.dismiss();

        // On failure the retry dialog appears. A cancelled run that returned true ends here with
        // nothing saved and no message.
        if (!success) {
            mensagem();
        }

        // Both branches clear the sync error flag, store the sync time, empty "verifica_sinc_lib"
        // and save the configuration. They differ only in the last step: run the callback, or show
        // "Download finalizado."
        if (!isCancel && success) {
            if (runnable != null) {
                Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
                Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());

                SharedPreferences salvarInformacoesAlteracaoDados;

                salvarInformacoesAlteracaoDados = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", context.MODE_PRIVATE);

                SharedPreferences.Editor editor = salvarInformacoesAlteracaoDados.edit();

                editor.putString("verifica_sinc_lib", "");
                editor.apply();

                Global.getGlobal().getConfiguracao().gravar();

                runnable.run();
            } else {

                Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
                Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());

                SharedPreferences salvarInformacoesAlteracaoDados;

                salvarInformacoesAlteracaoDados = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", context.MODE_PRIVATE);

                SharedPreferences.Editor editor = salvarInformacoesAlteracaoDados.edit();

                editor.putString("verifica_sinc_lib", "");
                editor.apply();

                Global.getGlobal().getConfiguracao().gravar();

                ValidacaoUtils.exibeAlertaObrigatorio(context, "Download finalizado.");
            }
        }

    }

    private void importarVenda(TJSONObject jsonVenda) {
        // The order with the same COD_PED and COD_EMP is deleted first, so downloading again
        // replaces it instead of duplicating it.
        dbVenda.apagarVendaCodigo(jsonVenda.getInt("COD_PED") + "", jsonVenda.getInt("COD_EMP") + "");

        Venda venda = new Venda();
        venda.setCODIGO("" + jsonVenda.getInt("COD_PED"));
        venda.setCOD_EMP(jsonVenda.getInt("COD_EMP"));
        venda.setCOD_CLI(jsonVenda.getString("COD_CLI"));

        // For LAMAR, a positive STATUS with SIT_CARGA of at least 4 counts as invoiced. STATUS "1"
        // with SIT_CARGA "4" gives FATURADO, while SIT_CARGA "3" falls through to the general rule
        // and gives ENVIADO. In the general rule "1" is ENVIADO, "9" is FATURADO and any other
        // code is REJEITADO.
        if (Empresa.isLAMAR() && jsonVenda.has("SIT_CARGA") &&
                ValidacaoUtils.parseIntDef(jsonVenda.getString("STATUS"), 0) > 0 &&
                ValidacaoUtils.parseIntDef(jsonVenda.getString("SIT_CARGA"), 0) >= 4) {

            venda.setSTATUS("FATURADO");

        } else {
            if (jsonVenda.getString("STATUS").equals("1")) {
                venda.setSTATUS("ENVIADO");
            } else if (jsonVenda.getString("STATUS").equals("9")) {
                venda.setSTATUS("FATURADO");
            } else {
                venda.setSTATUS("REJEITADO");
            }
        }

        // This mapping overwrites the status chosen above. A code outside the list, such as "C",
        // keeps the general result, which is REJEITADO.
        if (Empresa.isUNIDOS_VELA()) {
            // Mapeamento dos status próprios desta empresa
            if (jsonVenda.getString("STATUS").equals("1")) {
                venda.setSTATUS("ENVIADO");
            } else if (jsonVenda.getString("STATUS").equals("2")) {
                venda.setSTATUS("FATURADO");
            } else if (jsonVenda.getString("STATUS").equals("3")) {
                venda.setSTATUS("REJEITADO");
            } else if (jsonVenda.getString("STATUS").equals("4")) {
                venda.setSTATUS("REJEITADO");
            } else if (jsonVenda.getString("STATUS").equals("5")) {
                venda.setSTATUS("REJEITADO");
            } else if (jsonVenda.getString("STATUS").equals("6")) {
                venda.setSTATUS("REJEITADO");
            } else if (jsonVenda.getString("STATUS").equals("7")) {
                venda.setSTATUS("ENVIADO");
            } else if (jsonVenda.getString("STATUS").equals("8")) {
                venda.setSTATUS("ENVIADO");
            } else if (jsonVenda.getString("STATUS").equals("9")) {
                venda.setSTATUS("FATURADO");
            } else if (jsonVenda.getString("STATUS").equals("A")) {
                venda.setSTATUS("REJEITADO");
            } else if (jsonVenda.getString("STATUS").equals("B")) {
                venda.setSTATUS("REJEITADO");
            }

            if (jsonVenda.has("SIT_DOC")) {
                venda.setSIT_DOC(jsonVenda.getString("SIT_DOC"));
            }

            if (jsonVenda.has("TIPO_NF")) {
                venda.setTIPO_NF(jsonVenda.getString("TIPO_NF"));
            }
        }

        venda.setENVIADO(1);
        venda.setCOD_FORM(jsonVenda.getString("COD_FORM"));
        venda.setTIPO_FAT(jsonVenda.getString("TIPO_FAT"));

        // For this company and user code "003", the seller is forced to "003" whatever the server
        // sent.
        if (Empresa.isJOLBRINK() && Global.getGlobal().getUsuario().getCOD_FUNC().equals("003")) {
            venda.setCOD_VEN("003");
        } else {
            venda.setCOD_VEN(jsonVenda.getString("COD_VEN"));
        }

        // A non-numeric TABELA throws here and aborts the whole download.
        venda.setTABELA(Integer.parseInt(jsonVenda.getString("TABELA")));
        venda.setOBS(jsonVenda.getString("OBS"));
        venda.setDESCONTO_ME(jsonVenda.getDouble("DESC_ME"));

        Date dataPedido = ValidacaoUtils.converterStringEmDate(jsonVenda.getString("DT_PEDIDO"));

        venda.setDATA_PEDIDO(dataPedido);

        // Without DT_CADASTRO the registration date is the order date.
        if (jsonVenda.has("DT_CADASTRO")) {
            venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDate(jsonVenda.getString("DT_CADASTRO")));
        } else {
            venda.setDATA_CADASTRO(dataPedido);
        }

        if (jsonVenda.has("DT_FATURA")) {
            Date dataFatura = ValidacaoUtils.converterStringEmDate(jsonVenda.getString("DT_FATURA"));

            // An invoice date that fails the validity check is left unset rather than stored.
            if (ValidacaoUtils.isValidDate(dataFatura)) {
                venda.setDATA_FATURA(dataFatura);
            }
        }

        if (jsonVenda.has("COD_PED_PAI")) {
            venda.setCODIGO_VENDA_PAI("" + jsonVenda.getInt("COD_PED_PAI"));
        }

        if (jsonVenda.has("ID_LOCAL_ESTOQUE")) {
            venda.setID_LOCAL_ESTOQUE(jsonVenda.getInt("ID_LOCAL_ESTOQUE"));
        }
        if (jsonVenda.has("COD_EMP_FAT")) {
            venda.setCOD_EMP_FAT(jsonVenda.getInt("COD_EMP_FAT"));
        }
        if (jsonVenda.has("SIT_CARGA")) {
            venda.setSIT_CARGA(jsonVenda.getString("SIT_CARGA"));
        }
        if (jsonVenda.has("ST_VENDA")) {
            venda.setST_VENDA(jsonVenda.getString("ST_VENDA"));
        }
        if (jsonVenda.has("UUID")) {
            venda.setUUID(jsonVenda.getString("UUID"));
        }
        if (jsonVenda.has("COD_BORD")) {
            venda.setCOD_BORD(jsonVenda.getString("COD_BORD"));
        }
        if (jsonVenda.has("NOME_CLI")) {
            venda.setNOME_CLI(jsonVenda.getString("NOME_CLI"));
        }

        if (jsonVenda.has("ID_TIPO_NOTA")) {
            venda.setID_TIPO_NOTA(jsonVenda.getInt("ID_TIPO_NOTA"));
        }

        if (jsonVenda.has("ENTREGA_TURNO_PREFERENCIAL")) {
            venda.setENTREGA_TURNO_PREFERENCIAL(jsonVenda.getString("ENTREGA_TURNO_PREFERENCIAL"));
        }

        if (jsonVenda.has("ID_CRMMONGOIOS")) {
            venda.setID_CRMMONGOIOS(jsonVenda.getString("ID_CRMMONGOIOS"));
        }

        // The row id returned by the save becomes the order's ID. Every item below uses it as its
        // link to the order, so the save must come before the items.
        venda.setID((int) dbVenda.gravarVenda(venda));

        TJSONArray itens = jsonVenda.getJSONArray("ITENS");

        // An order without ITENS is still saved, just with no items.
        if (itens != null) {

            for (int j = 0; j < itens.size(); j++) {
                TJSONObject jsonItem = itens.getAsJsonObject(j);

                VendaItens item = new VendaItens();
                item.setID_VENDA_CAB(venda.getID());
                item.setCOD_PROD(jsonItem.getString("COD_PROD"));
                item.setQTD(jsonItem.getDouble("QTD"));
                item.setPRECO(jsonItem.getDouble("PRECO"));
                item.setPRECO_TABELA(jsonItem.getDouble("PRECO_TABELA"));
                // Gravar o Preço da verba
                if (jsonItem.has("PRECO_VERBA")) {
                    item.setPRECO_VERBA(jsonItem.getDouble("PRECO_VERBA"));
                } else {
                    item.setPRECO_VERBA(jsonItem.getDouble("PRECO_TABELA"));
                }

                // Like PRECO_VERBA above, PRECO_PRODUTO falls back to the table price when the
                // server omits it.
                if (jsonItem.has("PRECO_PRODUTO")) {
                    item.setPRECO_PRODUTO(jsonItem.getDouble("PRECO_PRODUTO"));
                } else {
                    item.setPRECO_PRODUTO(jsonItem.getDouble("PRECO_TABELA"));
                }

                item.setDESC_PERC(jsonItem.getDouble("DESC_PERC"));
                item.setVERBA(jsonItem.getDouble("VERBA"));

                if(jsonItem.has("ID_COMBO_ITN")){
                    item.setID_COMBO_ITN(jsonItem.getInt("ID_COMBO_ITN"));
                }

                if(jsonItem.has("QTD_02")){
                    item.setQTD_02(jsonItem.getDouble("QTD_02"));
                }

                if (jsonItem.has("TIPO")) {
                    item.setTIPO(jsonItem.getString("TIPO"));
                } else {
                    // Without TIPO, the item type follows the order's billing type: BON gives "B",
                    // TRO gives "T" and anything else gives "V".
                    if (venda.getTIPO_FAT().equals("BON")) {
                        item.setTIPO("B");
                    } else if (venda.getTIPO_FAT().equals("TRO")) {
                        item.setTIPO("T");
                    } else {
                        item.setTIPO("V");
                    }
                }

                // Missing GERAR_VERBA defaults to "S" and missing BON_AUTO defaults to "N".
                if (jsonItem.has("GERAR_VERBA")) {
                    item.setGERAR_VERBA(jsonItem.getString("GERAR_VERBA"));
                } else {
                    item.setGERAR_VERBA("S");
                }

                if (jsonItem.has("BON_AUTO")) {
                    item.setBON_AUTO(jsonItem.getString("BON_AUTO"));
                } else {
                    item.setBON_AUTO("N");
                }

                if (jsonItem.has("ID_DESCONTO_VOLUME")) {
                    item.setID_DESCONTO_VOLUME(jsonItem.getInt("ID_DESCONTO_VOLUME"));
                }

                dbItem.gravarVendaItens(item);

            }
        }

        // Reloads the saved order with its items so the totals are computed from what was stored.
        // The totals are written only when exactly one row matches the ID.
        ArrayList<Venda> vendas = dbVenda.getVenda(venda.getID());

        if (vendas.size() == 1) {
            venda = vendas.get(0);
            venda.carregarItens();
            dbVenda.gravarTotaisVenda(venda.getID(), venda.getTotalVenda(), venda.getTotalVerba());
        }
    }

}
