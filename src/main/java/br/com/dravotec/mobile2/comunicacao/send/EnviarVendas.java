/*
 * Sends locally released sales to the server one at a time as an Android background task, then
 * either chains into the check-in upload or shows a retry dialog. Building an instance starts it
 * at once: the progress dialog opens on the UI thread, and doInBackground validates and posts each
 * sale. onPostExecute shows any server warnings first and then calls continuaProcesso, which picks
 * the next step from the stored result. State moves between threads through the fields
 * joValidacao, joMsg, vendaNaoPassouValidacao and isCancel, and every retry builds a fresh
 * instance because a task runs only once.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;

/**
 * Takes no real input (the String varargs are never read) and returns true when every processed
 * sale was sent or the user cancelled.
 */
public class EnviarVendas extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private SGIRunnable<String> runnable;
    /**
     * Set by the progress dialog's Cancelar button on the UI thread and read between sales in
     * doInBackground, so a cancel takes effect only before the next sale starts.
     */
    private boolean isCancel = false;
    private boolean enviarEBaixarDados;

    /**
     * Warning list returned by the most recent send, so only the last sent sale's messages reach
     * exibeMensagens.
     */
    private ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> joMsg;
    /**
     * Server validation response for the sale that failed; null when validation passed, was
     * skipped, or the error came from sending.
     */
    private TJSONArray joValidacao;
    private boolean resultado;
    private int idVenda;
    private ProgressDialog mProgressDialog;
    /**
     * Despite its name, this also holds the last sale that was sent, so exibeMensagens can put its
     * ID in the title.
     */
    private Venda vendaNaoPassouValidacao;

    public EnviarVendas(Context context,int idVenda, boolean enviarBaixarDados, SGIRunnable<String> runnable) {
        this.context = context;
        this.enviarEBaixarDados = enviarBaixarDados;
        this.runnable = runnable;
        this.idVenda = idVenda;

        // Starts the task from the constructor, so callers must create it on the UI thread and
        // must not call execute again.
        execute();
    }
    
    /**
     * Chooses the failure dialog from joValidacao: a non-empty array lists the server's problems,
     * an empty array means validation failed with no details, and null means the send itself
     * failed.
     */
    public void mensagem() {
        DBProduto produtoDao = new DBProduto();

        if (joValidacao != null && joValidacao.size() > 0) {
            String msg = "A venda " + vendaNaoPassouValidacao.getID() + " n\u00e3o passou na valida\u00e7\u00e3o. Favor verificar.\n" +
                    "Cliente: " + vendaNaoPassouValidacao.getCliente().getNOME_CLI() + '\n' +
                    "Data: " + ValidacaoUtils.converterDateEmString(vendaNaoPassouValidacao.getDATA_PEDIDO()) + "  Valor: " + ValidacaoUtils.formatoMoeda(vendaNaoPassouValidacao.getTotalVenda());

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(msg);
            builder.setNegativeButton("Cancelar", (dialog, which) -> {
                dialog.cancel();
            });

            // The Ignorar choice is offered only when the company flag is exactly "N".
            if (Global.getGlobal().getEmpresa().getBLOQ_IGNORAR_VENDA_ERRO_ENVIO().equals("N")) {
                builder.setNeutralButton("Ignorar", (dialog, which) -> {
                    dialog.cancel();
                    // seta status pendente
                    vendaNaoPassouValidacao.setSTATUS("PENDENTE");
                    vendaNaoPassouValidacao.carregarItens();
                    vendaNaoPassouValidacao.carregarDevolucoes();
                    vendaNaoPassouValidacao.carregarDescontoVolumes();
                    vendaNaoPassouValidacao.estornarEstoque();
                    vendaNaoPassouValidacao.gravar();

                    realizaCorrecoesValidacao(joValidacao);
                    // Inside the lambda, this is still the enclosing task, so the retry keeps the
                    // same idVenda.
                    new EnviarVendas(context, this.idVenda, enviarEBaixarDados, runnable);
                });
            }

            builder.setPositiveButton("Repetir", (dialog, which) -> {
                dialog.cancel();
                new EnviarVendas(context, this.idVenda, enviarEBaixarDados, runnable);
            });

            // The list shows one row per validation entry; tapping a row does nothing.
            builder.setAdapter(new ItemListAdapterProdutosValidacao(this.context, joValidacao), (dialogInterface, i) -> {
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (joValidacao != null) {
            ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao validar vendas.", () -> {
                new EnviarVendas(context, this.idVenda, enviarEBaixarDados, runnable);
            }, null, "Tentar Novamente", "Cancelar");
        } else {
            ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao enviar Vendas.", () -> {
                new EnviarVendas(context, this.idVenda, enviarEBaixarDados, runnable);
            }, null, "Tentar Novamente", "Cancelar");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built here rather than in the constructor because onPreExecute runs on the UI thread
        // before doInBackground.
        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage("Enviando Vendas");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                (dialog, which) -> {
                    isCancel = true;
                });


        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Both timeouts are 20 * 1000 = 20000, which reads as milliseconds.
        DSRESTConnection connection = Global.getGlobal().getConnection(context, 20 * 1000, 20 * 1000);
        DSProxy.TServerMethods1 methods1 = new DSProxy.TServerMethods1(connection);
        DBVendaItens.deletaBonificacoesDuplicadas(0);
        EnvioServidor envioServidor = new EnvioServidor();

        ArrayList<Venda> vendas = new DBVenda().getVendasLiberadas(this.idVenda, Empresa.isDINAMO());
        // The maximum counts every loaded sale, including any skipped below, so the bar may stop
        // short of full.
        mProgressDialog.setMax(vendas.size());

        if (vendas.size() == 0) {
            // With nothing to send the result is true, so continuaProcesso goes straight on to the
            // check-in step.
            return true;
        }
        try {
            // The fields are cleared so a result left from an earlier run cannot leak into this
            // one's dialogs.
            joMsg = null;
            joValidacao = null;
            vendaNaoPassouValidacao = null;
            int aux = 0;

            for (Venda venda : vendas) {
                // Client codes that parse to 90000 or more are skipped and not counted; "90001" is
                // skipped, while a non-numeric code parses to 0 and is sent.
                if (venda.getCOD_CLI() != null && ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) >= 90000) {
                    continue;
                }

                if (isCancel)
                    return true;

                // Passes the number of sales already sent, so the bar shows completed sales and
                // not the one in progress.
                publishProgress(aux);

                venda.carregarItens();
                // When the stored parent code parses above 0, it is replaced with the value
                // DBVenda looks up for this sale's ID before the JSON is built.
                if (venda.getCODIGO_VENDA_PAI() != null && ValidacaoUtils.parseIntDef(venda.getCODIGO_VENDA_PAI(), 0) > 0) {
                    venda.setCODIGO_VENDA_PAI(DBVenda.getCodigoVendaPai(venda.getID()));
                }
                TJSONObject jVenda = venda.toJSON();

                // Server-side validation is skipped when ValidacaoUtils.in is true for the two
                // company flags.
                if (!ValidacaoUtils.in(Boolean.valueOf(Empresa.isUNIDOS_VELA()), Boolean.valueOf(Empresa.isUNIDOS_SABAO()))) {
                    // Validar
                    joValidacao = methods1.ValidaJSONVenda(jVenda);

                    // Passes only if the first element has SUCESSO equal to "S"; a null or empty
                    // response, or any other value, counts as a failure.
                    if (joValidacao != null && joValidacao.size() > 0 && joValidacao.getAsJsonObject(0) != null && joValidacao.getAsJsonObject(0).getString("SUCESSO") != null && joValidacao.getAsJsonObject(0).getString("SUCESSO").equals("S")) {
                        joValidacao = null;
                    } else {
                        // não passou na validação
                        this.vendaNaoPassouValidacao = venda;
                        // Stops at the first failing sale, so later sales in the list are not
                        // attempted in this run.
                        return false;
                    }
                }

                EnvioServidor.ResultEnvioVenda resultEnvio = envioServidor.enviarVenda(context, venda, jVenda);
                joMsg = resultEnvio.getListMsg();

                // Recorded before the result is checked, so after a failed send mensagem and
                // exibeMensagens refer to this sale.
                vendaNaoPassouValidacao = venda;
                if (!resultEnvio.isResult()) {
                    return false;
                }
                aux++;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        this.mProgressDialog.dismiss();
        this.resultado = aBoolean;

        // Server warnings take priority and are shown before the run continues; closing that
        // dialog then calls continuaProcesso.
        if (joMsg != null && joMsg.size() > 0) {
            exibeMensagens();
        } else {
            continuaProcesso();
        }
    }

    /**
     * Goes through the validation entries and looks up products by COD_PROD for entries of type
     * ESTOQUE_INDISPONIVEL or ESTOQUE2_INDISPONIVEL that carry QTD_DISPONIVEL.
     */
    public void realizaCorrecoesValidacao(TJSONArray joValidacao) {
        Produto produto;
        DBProduto produtoDao = new DBProduto();
        if (joValidacao != null && joValidacao.size() > 0) {
            for (int i = 0; i < joValidacao.size(); i++) {

                String tipo = "";
                // Each element is taken to be a JSON object; the entries come from the same server
                // response the dialog lists.
                TJSONObject jo = joValidacao.getAsJsonObject(i);

                if (jo.has("TIPO")) {
                    tipo = jo.getString("TIPO");
                }


                if (tipo != null && !tipo.isEmpty()) {
                    if (tipo.equals("ESTOQUE_INDISPONIVEL")) {
                        if (jo.has("QTD_DISPONIVEL")) {
                            produto = produtoDao.getProdutoPorCodigo(jo.getString("COD_PROD"));
                            if (produto != null) {
                                produto.getCOD();
                            }
                        }
                    }
                    if (tipo.equals("ESTOQUE2_INDISPONIVEL")) {
                        if (jo.has("QTD_DISPONIVEL")) {
                            produto = produtoDao.getProdutoPorCodigo(jo.getString("COD_PROD"));
                            if (produto != null) {
                                produto.getCOD();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called either from onPostExecute or from the warnings dialog once it is closed, and it
     * relies on resultado being set before either call.
     */
    public void continuaProcesso() {
        if (!resultado) {
            mensagem();
        } else {
            if (!isCancel) {
                // A cancelled run also ends with true, so this check stops the chain there instead
                // of moving on to the check-in upload.
                new EnviarCheckin(context, idVenda, enviarEBaixarDados, runnable);
            }
        }
    }

    public void exibeMensagens() {
        // A warning can appear only after at least one send attempt, so vendaNaoPassouValidacao is
        // set whenever this runs.
        String msg = "AVISOS (Venda:" + vendaNaoPassouValidacao.getID() + ")";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(msg);
        builder.setPositiveButton("Fechar", (dialog, which) -> {
            dialog.cancel();
            continuaProcesso();
        });
        builder.setAdapter(new ItemListAdapterProdutosValidacao(this.context, joMsg), (dialogInterface, i) -> {
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
