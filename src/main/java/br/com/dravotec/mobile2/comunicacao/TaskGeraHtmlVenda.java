/*
 * Builds an HTML quote for a sale (Venda) on a background thread and hands it to a callback.
 * Building a TaskGeraHtmlVenda starts the job: a single-thread executor runs gerarHtmlVenda2,
 * which reads the client, the payment form and each item's product from the database, works out
 * per-item prices and discounts, and inlines product thumbnails and the signature as Base64 data
 * URIs. A Handler on the main looper shows and dismisses a ProgressDialog and delivers the outcome
 * through OnResult on the UI thread. Global configuration (TIPO_IMPRESSAO, TIPO_DESCONTO) and
 * Empresa flags choose which price and discount columns appear.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance performs one export: the constructor submits a single job and then shuts its own
 * executor down, so another document needs a new TaskGeraHtmlVenda.
 */
public class TaskGeraHtmlVenda {
    /**
     * Created on the caller's thread in the constructor, then shown and dismissed only by
     * runnables posted to mainHandler, never directly from the worker thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Receives exactly one task and is shut down right after that submission, so its thread ends
     * once the task returns.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, and runnables posted
     * from one thread run in the order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creating the object is what starts the export. The page comes from gerarHtmlVenda2, and
     * onResult is later called on the UI thread: onSucess with the HTML, or onError with any
     * Exception that generation throws. The activity is the dialog's context and is passed on for
     * product thumbnails.
     */
    public TaskGeraHtmlVenda(Activity activity, Venda venda, String assinatura, boolean buscarDadosBanco, Empresa empresa, OnResult onResult) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Exportando venda. Aguarde uns instantes....");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Runs on the executor's thread, so database lookups and bitmap decoding stay off the UI
        // thread; only dialog and callback work is sent back through mainHandler.
        executor.execute(() -> {
            try {
                // Mostra o dialog antes de gerar
                mainHandler.post(() -> mProgressDialog.show());

                // An Exception thrown during generation skips the success post and goes to the
                // catch, which reports it instead.
                String html = gerarHtmlVenda2(activity, venda, assinatura, buscarDadosBanco, empresa);

                // Depois de gerar, volta pra UI
                mainHandler.post(() -> {
                    // Show and this dismiss are posted from the same worker thread to the same
                    // handler, so the UI thread runs them in that order; even a very fast
                    // generation cannot dismiss the dialog before it appears.
                    mProgressDialog.dismiss();
                    onResult.onSucess(html);
                });

            } catch (Exception e) {
                // The failure path keeps the same order: the dialog is dismissed first, then the
                // caller receives the exception.
                mainHandler.post(() -> {
                    mProgressDialog.dismiss();
                    onResult.onError(e);
                });
            }
        });
        // shutdown does not cancel the task just submitted; it only refuses new ones, so the
        // export still finishes.
        executor.shutdown();
    }

    /**
     * Lays the quote out as one table nine columns wide: the thead holds the title, company,
     * seller, date, client and payment rows, and the tbody holds items, totals, signature and
     * notes. Amounts use the default-locale currency format, and every row's colspans add up to
     * nine.
     */
    private String gerarHtmlVenda(Activity activity, Venda venda, String assinatura, boolean buscarDadosBanco, Empresa empresa) {

        // cliente is dereferenced below without a check, while a null formaPagamento only leaves
        // the payment description blank.
        final Cliente cliente = DBCliente.getCliente(venda.getCOD_CLI());
        final FormaPagamento formaPagamento = DBFormaPagamento.getFormaPagamento(venda.getCOD_FORM());

        StringBuilder cabecalho = new StringBuilder("<tr><td  border=\"0px\" colspan=\"9\" align=\"center\" >   <b> ORÇAMENTO </b> <br></td></tr><tr >");
        String logoEmpresa = empresa.logoEmpresaExportacaoVenda();

        // The two-column logo cell, linked to the company site, is added only for a non-empty logo
        // string; the company cell's width below makes up the difference.
        if (!logoEmpresa.isEmpty()) {
            cabecalho.append("" +
                    "<td style=\"height: auto; width: 50px; vertical-align: middle;\"  border=\"0px\" colspan=\"2\" align=\"center\" >" +
                        "<a href=\"" + escapeHtml(empresa.siteEmpresaExportacaoVenda()) + "\" target=\"parent\">" +
                            "<img src=\"" + escapeHtml(logoEmpresa) + "\" height=\"100%\" width=\"100%\" title=\"" + escapeHtml(empresa.getFANTASIA()) + "\" border=\"none\" />" +
                        "</a> " +
                    "</td>" +
                    "");
        }

        // Keeps the second header row at nine columns: with a logo 2 + 5 + 2 (date cell) = 9,
        // without one 7 + 2 = 9.
        cabecalho.append("<td  border=\"0px\" colspan=\"" + (logoEmpresa.isEmpty() ? "7" : "5") + "\" align=\"left\" style=\"padding-left:5px;\" > ");
        cabecalho.append("   <b> " + escapeHtml(empresa.getFANTASIA()) + " </b> <br>");
        cabecalho.append("   VENDEDOR: " + escapeHtml(Global.getGlobal().getUsuario().getCOD_FUNC()) + " - " + escapeHtml(Global.getGlobal().getUsuario().getAPELIDO()) + " <br><br>");
        cabecalho.append("</td>");


        cabecalho.append("<td border=\"0px\" colspan=\"2\" align=\"center\" > <b>  " + ValidacaoUtils.converterDateEmString(venda.getDATA_PEDIDO()) + "  </b><br>");
        cabecalho.append("</tr><tr ><td  border=\"0px\" colspan=\"9\" align=\"left\" style=\"padding-left:5px;\" >");
        cabecalho.append("   CLIENTE: " + escapeHtml(cliente.getCOD_CLI()) + " - " + escapeHtml(cliente.getNOME_CLI()) + " (" + escapeHtml(cliente.getFANT_CLI()) + ") <br>");
        cabecalho.append("   ENDERECO: " + escapeHtml(cliente.getENDERECO()) + ", " + escapeHtml(cliente.getNUMERO()) + " - " + escapeHtml(cliente.getCOMPLEMENT()) + " <br>");
        cabecalho.append("   BAIRRO: " + escapeHtml(cliente.getBAIRRO()) + " - " + escapeHtml(cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "") + " - CEP: " + escapeHtml(cliente.getCEP()) + " <br>");
        cabecalho.append("   CNPJ/CPF: " + escapeHtml(cliente.getCGC_CPF_CL()) + "  IE/RG: " + escapeHtml(cliente.getINSC_RG_CL()) + "    FONE: " + escapeHtml(cliente.getTELEFONE1()) + "<br><br>");
        cabecalho.append("</td></tr>");

        cabecalho.append("<tr><td  border=\"0px\" colspan=\"9\" align=\"left\" style=\"padding-left:5px;\" >");
        cabecalho.append("    <b>FORMA DE PAGAMENTO: " + escapeHtml(venda.getTIPO_FAT()) + " - " + (formaPagamento != null ? escapeHtml(formaPagamento.getDESCRICAO()) : "") + " </b><br><br>");
        cabecalho.append("</td></tr>");


        // regiao itens da venda
        StringBuilder conteudo = new StringBuilder("<tr bgcolor=\"#B8B8B8\" ><td>Codigo</td>" +
                "" +
                "<td align=\"right\">Qtd</td><td>Descricao</td><td>Marca</td><td>Un</td>");
        // The item header also totals nine: five fixed cells, then one price cell spanning three
        // or three separate cells (price, discount, net price), then Total.
        if (Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
            conteudo.append("<td colspan=\"3\" align=\"right\">Preco</td>");
        } else {
            conteudo.append("<td align=\"right\">Preco R$</td><td align=\"right\">Desc.</td><td align=\"right\">Preco LQ</td>");
        }
        // Discounts print as percentages unless the configuration says "valor" and the company is
        // not UNIDOS_VELA; UNIDOS_VELA keeps percentages whatever the configuration.
        boolean ehPercentual = true;
        if (!Empresa.isUNIDOS_VELA() && Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
            ehPercentual = false;
        }
        conteudo.append("<td align=\"right\">Total</td></tr>");

        DecimalFormat df = new DecimalFormat("#.##");
        // Two fixed decimals with grouping, using the default locale's separators.
        DecimalFormat qtd_casa = new DecimalFormat(",##0.00");

        for (VendaItens vi : venda.getITENS()) {

            // Each item does its own product lookup for brand and unit; a null result would throw
            // at getMarca_desc.
            Produto produto = new DBProduto().getProdutoPorCodigo(vi.getCOD_PROD());
            Double total_bruto_prod = vi.getTotalBruto();
            Double diferenca = vi.getTotalBruto() - vi.getTotal();
            // Discount as a share of the line's gross value: gross 200 and net 180 give (200 −
            // 180) / 200 × 100 = 10. A zero gross makes this floating-point division give NaN or
            // Infinity rather than throw.
            Double percentual_desconto = ((vi.getTotalBruto() - vi.getTotal()) / vi.getTotalBruto()) * 100;
            // Ratio of the final sale total to the gross product total, spreading the whole-sale
            // reduction over each line: a 900 sale over 1000 gross gives 0.9, so a 200 gross line
            // becomes 180.
            Double percent = venda.getTotalVenda() / venda.getTotalProdutosBruto();
            Double total_bruto_prod_atualizado = total_bruto_prod * percent;
            Double total_bruto_prod_atualizadoPorCem = total_bruto_prod_atualizado / 100;
            Double totalliquido_prod_sem_icms = (total_bruto_prod_atualizado / vi.getQTD());
            Double totalbruto_prod_sem_icms = total_bruto_prod_atualizado;
            final double preco = vi.getPRECO();
            // UNIDOS_VELA prints prorated figures (180 over a quantity of 3 gives 60); every other
            // company prints the item's own total and that total divided by quantity.
            final double liquido = (Empresa.isUNIDOS_VELA() ? totalliquido_prod_sem_icms : vi.getTotal() / vi.getQTD());
            final double total = (Empresa.isUNIDOS_VELA() ? totalbruto_prod_sem_icms :  vi.getTotal());
            // For UNIDOS_VELA this is the fraction lost to proration, e.g. (200 − 180) / 200 =
            // 0.1, with no ×100; otherwise the currency difference when TIPO_DESCONTO is "valor",
            // else the percentage above.
            Double perc = Empresa.isUNIDOS_VELA() ?  (total_bruto_prod - total) / total_bruto_prod : Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor") ? diferenca : percentual_desconto;

            conteudo.append("<tr>");
            conteudo.append("<td>" + escapeHtml(vi.getCOD_PROD()) + "</td>");
            conteudo.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(vi.getQTD()) + "</td>");
            conteudo.append("<td>" + escapeHtml(vi.getDesc_produto()) + "</td>");
            conteudo.append("<td>" + escapeHtml(produto.getMarca_desc()) + "</td>");
            conteudo.append("<td>" + escapeHtml(produto.getUNIDADE()) + "</td>");

            if (Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
                conteudo.append("<td colspan=\"3\" align=\"right\">" + qtd_casa.format(liquido) + "</td>");
            } else {
                conteudo.append("<td align=\"right\">" + qtd_casa.format(preco) + "</td>");
                // EDIMOTOS shows the prorated line total divided by 100, e.g. 180 / 100 = 1.8;
                // other companies show perc, with a % suffix only when ehPercentual holds.
                if (Empresa.isEDIMOTOS())
                    conteudo.append("<td align=\"right\">" + qtd_casa.format(total_bruto_prod_atualizadoPorCem) + "</td>");
                else if (ehPercentual) {
                    conteudo.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(perc) + "%</td>");
                } else {
                    conteudo.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(perc) + "</td>");
                }

                conteudo.append("<td align=\"right\">" + qtd_casa.format(liquido) + "</td>");
            }
            conteudo.append("<td align=\"right\">" + qtd_casa.format(total) + "</td>");
            conteudo.append("</tr>");
        }

        // Gross and discount totals appear only when discounts are itemised; their colspans, 2 + 6
        // + 1 and 8 + 1, keep the nine-column width.
        if (!Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
            conteudo.append("<tr><td colspan=\"2\" align=\"right\"><b></b></td><td colspan=\"6\" align=\"right\"><b>Total Bruto:</b></td>");
            conteudo.append("<td colspan=\"1\" align=\"right\"><b>" + NumberFormat.getCurrencyInstance().format(venda.getTotalSemDesconto()) + "</b></td>");
            conteudo.append("</tr>");

            conteudo.append("<tr><td colspan=\"8\" align=\"right\"><b>Descontos:</b></td>");
            // The discount total is gross product total minus final sale total, e.g. 1000 − 900 =
            // 100, not a sum of the per-line discount cells.
            conteudo.append("<td colspan=\"1\" align=\"right\"><b>" + NumberFormat.getCurrencyInstance().format(venda.getTotalProdutosBruto() - venda.getTotalVenda()));
            conteudo.append("</b></td>");
            conteudo.append("</tr>");
        }
        conteudo.append("<tr><td colspan=\"8\" align=\"right\"><b>Total:</b></td>");
        conteudo.append("<td colspan=\"1\" align=\"right\" bgcolor=\"#B8B8B8\"><b>" + NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()) + "</b></td>");
        conteudo.append("</tr>");


        // regiao da assinatura
        if (venda.getAssinatura() != null) {
            try {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // BitmapFactory.decodeFile returns null for a missing or undecodable file, so the
                // chained compress throws and control falls into the catch; the compression format
                // is chosen from the path.
                BitmapFactory.decodeFile(venda.getAssinatura()).compress(ValidacaoUtils.tipoCompressaoFromPath(venda.getAssinatura()), 100, bao);
                byte[] ba = bao.toByteArray();
                String imgAssinatura = Base64.encodeToString(ba, Base64.DEFAULT);
                conteudo.append("<tr><td colspan=\"9\" align=\"center\"> <br><img src='data:image/png;base64," + imgAssinatura + "' alt='Red dot' height=\"100\" width=\"300\" /></td></tr>");
            } catch (Exception exception) {
                // After a failed decode, the signing line is printed only when the flag is "S";
                // any other flag leaves the area empty.
                if (assinatura.equals("S")) {
                    conteudo.append("<tr><td colspan=\"9\" align=\"center\"> <br> <h5> Assinatura ---------------------------------------------------- </h5>  </td></tr>");
                }
            }

        } else {
            conteudo.append("<tr><td colspan=\"9\" align=\"center\"> <br> <h5> Assinatura ---------------------------------------------------- </h5>  </td></tr>");
        }

        // regiao rodape
        conteudo.append("<tr>")
                .append("<td colspan=\"9\" align=\"left\"> <br> <h5 style=\"margin: 0 0 0 10;\"> OBSERVAÇÕES:  <br> " + escapeHtml(venda.getOBS()) + " <br> Pedido sujeito a alterações sem aviso prévio. </h5> </td>")
                .append("</tr>")
                .append("<tr><td colspan=\"9\" align=\"center\"> <br> <h5 style=\"margin: 0px; text-align: center;\">Sistemas - SGI SOLUTION</h5> </td></tr>");

        String head = "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<style>font-family: \"Times New Roman\", Times, serif;</style>" +
                "</head>";
        String body = "<body>" +
                "<table border=\"4px\" width=\"900px\" style=\"font-size: 13px;\" >" +
                "<thead>" + cabecalho.toString() + "</thead>" +
                "<tbody>" + conteudo.toString() + "</tbody>" +
                "<tfoot></tfoot>" +
                "</table>" +
                "</body>";

        return head + body + "</html>";
    }

    /**
     * Produces a standalone HTML5 page built from cards: a header with logo, company, seller,
     * document code and date, client and conditions cards, an items table, an optional signature
     * card and a footer. The number of table columns depends on TIPO_IMPRESSAO and on whether any
     * product has an image.
     */
    private String gerarHtmlVenda2(Activity activity, Venda venda,
                                   String assinatura,
                                   boolean buscarDadosBanco,
                                   Empresa empresa) {

        // If getCliente returns null, the first dereference below throws and the constructor
        // reports it through onError; a null formaPagamento only blanks the payment description.
        final Cliente cliente = DBCliente.getCliente(venda.getCOD_CLI());
        final FormaPagamento formaPagamento = DBFormaPagamento.getFormaPagamento(venda.getCOD_FORM());

        // The thumbnail form of the logo is used, and it goes into the header img tag whether or
        // not it is empty.
        String logoEmpresa = empresa.thumbLogoEmpresaExportacaoVenda();

        boolean ehPercentual = true;

        // Same rule as gerarHtmlVenda in another form: percentages for UNIDOS_VELA or any
        // TIPO_DESCONTO other than "valor", plain amounts otherwise.
        if (Empresa.isUNIDOS_VELA() || !Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor"))
            ehPercentual = true;
        else
            ehPercentual = false;

        // coluna de imagem so aparece se algum produto tiver imagem
        boolean temImagem = false;
        // Stops at the first product with an image; every product is looked up again in the row
        // loop, so a sale without images reads each product twice.
        for (VendaItens vi : venda.getITENS())
        {
            DBProduto dbProduto = new DBProduto();
            Produto p = dbProduto.getProdutoPorCodigo(vi.getCOD_PROD());

            if(p.imagemExiste())
            {
                temImagem = true;
                break;
            }
        }


        StringBuilder html = new StringBuilder();

        // Fixed document head and stylesheet; no sale data is interpolated here, so escaping is
        // only needed in the later appends.
        html.append("<!DOCTYPE html>\n" +
                "<html lang=\"pt-BR\">\n" +
                "<head>\n" +
                "  <meta charset=\"UTF-8\">\n" +
                "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "  <title>Orçamento - Empresa</title>\n" +
                "  <style>\n" +
                "    :root {\n" +
                "      --border: #ddd;\n" +
                "      --bg: #fff;\n" +
                "      --bg-page: #f7f7f7;\n" +
                "      --text: #333;\n" +
                "      --muted: #666;\n" +
                "    }\n" +
                "    * { box-sizing: border-box; }\n" +
                "    body {\n" +
                "      font-family: Arial, Helvetica, sans-serif;\n" +
                "      margin: 16px;\n" +
                "      background: var(--bg-page);\n" +
                "      color: var(--text);\n" +
                "    }\n" +
                "    header {\n" +
                "      display: flex;\n" +
                "      align-items: center;\n" +
                "      justify-content: space-between;\n" +
                "      gap: 16px;\n" +
                "      padding: 12px 16px;\n" +
                "      background: var(--bg);\n" +
                "      border: 1px solid var(--border);\n" +
                "      border-radius: 8px;\n" +
                "      margin-bottom: 16px;\n" +
                "    }\n" +
                "    .brand h1 {\n" +
                "      font-size: 18px;\n" +
                "      margin: 0;\n" +
                "    }\n" +
                "    .meta {\n" +
                "      text-align: right;\n" +
                "      font-size: 12px;\n" +
                "      color: var(--muted);\n" +
                "    }\n" +
                "    .grid {\n" +
                "      display: grid;\n" +
                "      grid-template-columns: 1fr 1fr;\n" +
                "      gap: 12px;\n" +
                "      margin-bottom: 16px;\n" +
                "    }\n" +
                "    .card {\n" +
                "      background: var(--bg);\n" +
                "      border: 1px solid var(--border);\n" +
                "      border-radius: 8px;\n" +
                "      margin-bottom: 16px;\n" +
                "      padding: 12px 14px;\n" +
                "    }\n" +
                "    .card h3 {\n" +
                "      margin: 0 0 8px 0;\n" +
                "      font-size: 14px;\n" +
                "      color: #444;\n" +
                "    }\n" +
                "    .field { margin: 2px 0; font-size: 13px; }\n" +
                "    .field b { color: #444; }\n" +
                "    table {\n" +
                "      width: 100%;\n" +
                "      border-collapse: collapse;\n" +
                "      background: var(--bg);\n" +
                "      border: 1px solid var(--border);\n" +
                "    }\n" +
                "    thead th {\n" +
                "      background: #f0f0f0;\n" +
                "    }\n" +
                "    tfoot th {\n" +
                "      background: #f0f0f0;\n" +
                "      border: none;\n" +
                "    }\n" +
                "    th, td {\n" +
                "      border: 1px solid var(--border);\n" +
                "      padding: 6px 8px;\n" +
                "      font-size: 12px;\n" +
                "      vertical-align: middle;\n" +
                "    }\n" +
                "    .totals {\n" +
                "      display: grid;\n" +
                "      grid-template-columns: 1fr;\n" +
                "      gap: 10px;\n" +
                "      margin-top: 12px;\n" +
                "    }\n" +
                "    .totals .row {\n" +
                "      display: flex;\n" +
                "      justify-content: flex-end;\n" +
                "      gap: 16px;\n" +
                "      font-size: 14px;\n" +
                "    }\n" +
                "    .obs {\n" +
                "      margin-top: 12px;\n" +
                "      font-size: 12px;\n" +
                "      color: var(--muted);\n" +
                "    }\n" +
                "    footer {\n" +
                "      margin-top: 18px;\n" +
                "      font-size: 11px;\n" +
                "      color: var(--muted);\n" +
                "      text-align: center;\n" +
                "    }\n" +
                "    header {\n" +
                "      display: flex;\n" +
                "      align-items: center;\n" +
                "      justify-content: space-between;\n" +
                "      gap: 16px;\n" +
                "      padding: 12px 16px;\n" +
                "      background: var(--bg);\n" +
                "      border: 1px solid var(--border);\n" +
                "      border-radius: 8px;\n" +
                "      margin-bottom: 16px;\n" +
                "    }\n" +
                "    .brand {\n" +
                "      display: flex;\n" +
                "      align-items: center;\n" +
                "      gap: 12px;\n" +
                "    }\n" +
                "    .brand img {\n" +
                "      max-height: 50px;\n" +
                "    }\n" +
                "    .brand-info h1 {\n" +
                "      font-size: 18px;\n" +
                "      margin: 0;\n" +
                "    }\n" +
                "    td img {\n" +
                "\n" +
                "      max-height:50px;\n" +
                "\n" +
                "      max-width: 75px;\n" +
                "\n" +
                "    }\n" +
                "  </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<header>\n" +
                "  <div class=\"brand\">\n");

        // escapeHtml turns a null logo into the text "null", which then becomes the img source.
        html.append("    <img src=\"" + escapeHtml(logoEmpresa) + "\">\n");
        html.append("    <div class=\"brand-info\">\n");
        html.append("      <h1>" + escapeHtml(empresa.getFANTASIA()) + "</h1>\n");
        html.append("      <div class=\"field\"><b>Vendedor:</b> " + escapeHtml(Global.getGlobal().getUsuario().getAPELIDO()) + " #" + escapeHtml(Global.getGlobal().getUsuario().getCOD_FUNC()) + "</div>\n");
        html.append("    </div>\n" +
                "  </div>\n" +
                "  <div class=\"meta\">\n");
        // The sale code is added to the title only when present, so a quote without one shows just
        // "Orçamento".
        html.append("    <div><b>Documento:</b> Orçamento" + (!ValidacaoUtils.isNullOrEmpty(venda.getCODIGO()) ? " - " + escapeHtml(venda.getCODIGO()) : "") + "</div>\n");
        html.append("    <div><b>Data:</b> " + ValidacaoUtils.converterDateEmString(venda.getDATA_PEDIDO()) + "</div>\n");
        html.append("  </div>\n" +
                "</header>\n" +
                "    <div class=\"card\">\n" +
                "      <h3>Cliente</h3>\n");

        html.append("      <div class=\"field\"><b>Nome:</b> " + escapeHtml(cliente.getNOME_CLI()) + " #" + escapeHtml(cliente.getCOD_CLI()) + "</div>\n");
        // Street, number, district and complement share one line; a null part prints as "null"
        // through escapeHtml.
        html.append("      <div class=\"field\"><b>Endereço:</b> " + escapeHtml(cliente.getENDERECO())
                + ", " + escapeHtml(cliente.getNUMERO())
                + ", bairro " + escapeHtml(cliente.getBAIRRO()) + ", " + escapeHtml(cliente.getCOMPLEMENT()) + "</div>\n");
        html.append("      <div class=\"field\"><b>Cidade/UF:</b> " + escapeHtml(cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "") + "</div>\n");
        html.append("      <div class=\"field\"><b>CEP:</b> " + escapeHtml(Mascara.inserir("##.###-###", cliente.getCEP())) + "</div>\n");

        // Documents of 14 or more characters get the 14-slot CNPJ mask; shorter or null values
        // fall through to the 11-slot CPF mask.
        if(cliente.getCGC_CPF_CL() != null && cliente.getCGC_CPF_CL().length() >=14)
            html.append("      <div class=\"field\"><b>CNPJ:</b> " + escapeHtml(Mascara.inserir("##.###.###/####-##", cliente.getCGC_CPF_CL())) + "</div>\n");
        else
            html.append("      <div class=\"field\"><b>CPF:</b> " + escapeHtml(Mascara.inserir("###.###.###-##", cliente.getCGC_CPF_CL())) + "</div>\n");

        html.append("      <div class=\"field\"><b>IE/RG:</b> " + escapeHtml(cliente.getINSC_RG_CL()) + "</div>\n");

        // Lengths accepted by ValidacaoUtils.in against 10 and 8 get the 10-slot mask; any other
        // length, and a null number, get the 11-slot mask with five digits before the dash.
        if(cliente.getTELEFONE1() != null && ValidacaoUtils.in(cliente.getTELEFONE1().length(), 10, 8))
            html.append("      <div class=\"field\"><b>Telefone:</b> " + escapeHtml(Mascara.inserir("(##)####-####", cliente.getTELEFONE1())) + "</div>\n");
        else
            html.append("      <div class=\"field\"><b>Telefone:</b> " + escapeHtml(Mascara.inserir("(##)#####-####", cliente.getTELEFONE1())) + "</div>\n");

        html.append("    </div>\n" +
                "    <div class=\"card\">\n" +
                "      <h3>Condições</h3>\n");
        html.append("      <div class=\"field\"><b>Forma de Pagamento:</b> " + escapeHtml(venda.getTIPO_FAT()) + " - " + (formaPagamento != null ? escapeHtml(formaPagamento.getDESCRICAO()) : "") + "</div>\n");
        html.append("      <div class=\"field\"><b>Observações:</b>" + escapeHtml(venda.getOBS()) + ". Pedido sujeito a alterações sem aviso prévio.</div>\n");
        html.append("    </div>\n" +
                "  <div class=\"card\">\n" +
                "    <h3>Itens</h3>\n" +
                "    <table>\n" +
                "      <thead>\n" +
                "        <tr>\n");

        // The image column exists only when some product has an image; the row loop then adds a
        // cell to every row, empty where no picture exists, so columns stay aligned.
        if(temImagem)
            html.append("          <th align=\"center\"></th>\n");

        html.append("          <th align=\"right\">Código</th>\n" +
                "          <th align=\"left\">Produto</th>\n" +
                "          <th align=\"left\">Marca</th>\n" +
                "          <th align=\"right\">Qtd</th>\n" +
                "          <th align=\"left\">Un</th>\n");

        // Price headers mirror the row cells: one unit-price column in "Sem desconto" mode,
        // otherwise unit price, discount and net price.
        if (Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
            html.append("      <th align=\"right\">Preço Unit.</th>\n");
        } else {
            html.append("      <th align=\"right\">Preço Unit.</th>\n" +
                    "      <th align=\"right\">Desc.</th>\n" +
                    "      <th align=\"right\">Preço Liq.</th>\n");
        }

        html.append("          <th align=\"right\">Total</th>\n" +
                "        </tr>\n" +
                "      </thead>\n" +
                "      <tbody>\n");

        for (VendaItens vi : venda.getITENS()) {
            Produto produto = new DBProduto().getProdutoPorCodigo(vi.getCOD_PROD());
            Double total_bruto_prod = vi.getTotalBruto();
            Double diferenca = vi.getTotalBruto() - vi.getTotal();
            Double percentual_desconto = ((vi.getTotalBruto() - vi.getTotal()) / vi.getTotalBruto()) * 100;
            // Prorating ratio, e.g. 900 / 1000 = 0.9, so a 200 gross line becomes 180 and, for
            // EDIMOTOS, 180 / 100 = 1.8 fills the discount column.
            Double percent = venda.getTotalVenda() / venda.getTotalProdutosBruto();
            Double total_prod_atualizado = total_bruto_prod * percent;
            Double total_prod_atualizadoPorCem = total_prod_atualizado / 100;
            Double liquido_prod_atualizado = total_prod_atualizado / vi.getQTD();
            final double preco = vi.getPRECO();
            // Other companies show stored total over quantity rounded to two places by
            // ValidacaoUtils.arredondar; UNIDOS_VELA gets the unrounded prorated unit value, e.g.
            // 180 / 3 = 60.
            final Double liquido = (Empresa.isUNIDOS_VELA() ? liquido_prod_atualizado : ValidacaoUtils.arredondar(vi.getTotal() / vi.getQTD(), 2));
            // Line total is the stored total rounded to two places, or the prorated total for
            // UNIDOS_VELA; perc below is derived from this value.
            final Double total = !Empresa.isUNIDOS_VELA() ? ValidacaoUtils.arredondar(vi.getTotal(), 2): total_prod_atualizado;
            // For UNIDOS_VELA this is a percentage such as 10, taken from the prorated total. It is
            // still printed with the "%" suffix, because ehPercentual is always true for
            // UNIDOS_VELA.
            Double perc = Empresa.isUNIDOS_VELA() ? ((total_bruto_prod - total) / total_bruto_prod) * 100 : Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor") ? diferenca : percentual_desconto;

            // Stays empty unless a thumbnail is produced and encoded, so the optional image cell
            // can always be written.
            String imgTag = "";

            if (produto.imagemExiste()) {
                // A null thumbnail leaves imgTag empty and the row gets a blank image cell.
                File imagemFileGrande = produto.getOrCreateThumbnail(activity);

                if (imagemFileGrande != null) {
                    // Any failure while decoding, compressing or encoding, including a null from
                    // decodeFile, leaves imgTag empty and the export carries on.
                    try {

                        ByteArrayOutputStream bao = new ByteArrayOutputStream();

                        // Re-encoded at quality 70 in the format tipoCompressaoFromPath picks from
                        // the file name, then inlined as Base64 so the page needs no external
                        // file.
                        BitmapFactory.decodeFile(imagemFileGrande.getAbsolutePath())
                                .compress(ValidacaoUtils.tipoCompressaoFromPath(imagemFileGrande.getName()),
                                        70,
                                        bao);

                        byte[] imageData = bao.toByteArray();
                        String base64 = Base64.encodeToString(imageData, Base64.DEFAULT);
                        String mimeType = "image/png";
                        String dataUrl = "data:" + mimeType + ";base64," + base64;

                        imgTag = "<img src=\"" + dataUrl + "\"/>";
                    } catch (Exception e) {}
                }
            }

            html.append("    <tr>\n");

            if(temImagem)
                html.append("      <td align=\"center\">" + imgTag + "</td>\n");

            html.append("      <td align=\"right\">" + escapeHtml(vi.getCOD_PROD()) + "</td>\n");
            html.append("      <td align=\"left\">" + escapeHtml(vi.getDesc_produto()) + "</td>\n");
            html.append("      <td align=\"left\">" + escapeHtml(produto.getMarca_desc()) + "</td>\n");
            html.append("      <td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(vi.getQTD()) + "</td>\n");
            html.append("      <td align=\"left\">" + escapeHtml(produto.getUNIDADE()) + "</td>\n");

            if (Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
                html.append("  <td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(liquido) + "</td>\n");
            } else {
                html.append("  <td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(preco) + "</td>\n");

                // EDIMOTOS shows the prorated total divided by 100; other companies show perc,
                // with a % suffix when ehPercentual is true.
                if (Empresa.isEDIMOTOS())
                    html.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(total_prod_atualizadoPorCem) + "</td>\n");
                else if (ehPercentual) {
                    html.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(perc) + "%</td>\n");
                } else {
                    html.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(perc) + "</td>\n");
                }

                html.append("<td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(liquido) + "</td>\n");
            }

            html.append("     <td align=\"right\">" + ValidacaoUtils.formatoMoedaSemChifrao(total) + "</td>\n");
            html.append("</tr>\n");
        }

        // Label cells span every column but the last two: with an image 6 + 2 = 8 in "Sem
        // desconto" mode and 8 + 2 = 10 otherwise; without an image each drops by one, giving 5 +
        // 2 = 7 and 7 + 2 = 9.
        int colspanFooter = Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto") ? 6 : 8;
        colspanFooter = temImagem ? colspanFooter : colspanFooter - 1;

        html.append("      </tbody>\n" +
                "      <tfoot> \n");

        if (!Global.getGlobal().getConfiguracao().getTIPO_IMPRESSAO().equals("Sem desconto")) {
            html.append("     <tr> \n");
            html.append("       <th align=\"right\" colspan=\"" + colspanFooter + "\"> Subtotal:</th> \n");
            html.append("       <th align=\"right\" colspan=\"2\">" + ValidacaoUtils.formatoMoedaSemChifrao(venda.getTotalSemDesconto()) + "</th>\n");
            html.append("     </tr> \n");

            html.append("     <tr> \n");
            html.append("       <th align=\"right\" colspan=\"" + colspanFooter + "\"> Descontos:</th> \n");
            // The discount is gross product total minus final sale total, e.g. 1000 − 900 = 100,
            // while the subtotal above comes from getTotalSemDesconto.
            html.append("       <th align=\"right\" colspan=\"2\">" + ValidacaoUtils.formatoMoedaSemChifrao(venda.getTotalProdutosBruto() - venda.getTotalVenda()) + "</th>\n");
            html.append("     </tr> \n");
        }

        html.append("         <tr> \n" +
                "           <th align=\"right\" colspan=\"" + colspanFooter + "\"> Total:</th> \n" +
                "           <th align=\"right\" colspan=\"2\">" + ValidacaoUtils.formatoMoedaSemChifrao(venda.getTotalVenda()) + "</th>\n" +
                "         </tr> \n" +
                "      </tfoot> \n" +
                "    </table>\n" +
                "  </div>\n");

        // The signature card appears only for a non-null flag other than "S"; null or "S" leaves
        // the whole card out.
        if(assinatura != null && !assinatura.equals("S")) {
            html.append("    <div class=\"card\"  style=\"text-align: center;\">\n" +
                    "      <h3>Assinatura do Cliente</h3>\n" +
                    "      <br>");

            if (venda.getAssinatura() != null) {
                try {
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // Always re-encoded as PNG at quality 100, matching the data:image/png label;
                    // a null bitmap from decodeFile makes compress throw into the catch.
                    BitmapFactory.decodeFile(venda.getAssinatura()).compress(Bitmap.CompressFormat.PNG, 100, bao);
                    byte[] ba = bao.toByteArray();
                    String imgAssinatura = Base64.encodeToString(ba, Base64.DEFAULT);
                    html.append("<img src='data:image/png;base64," + imgAssinatura + "' height=\"100\" width=\"300\" />");
                } catch (Exception e) {
                    if (assinatura.equals("S")) {
                        html.append("<h3 style=\"font-weight: 500;\">____________________________________________________</h3>\n");
                    }
                }

            } else {
                // With no stored signature path, a blank underline is drawn for signing by hand.
                html.append("<h3 style=\"font-weight: 500;\">____________________________________________________</h3>\n");
            }

            html.append("      <br>" +
                    "    </div>\n");
        }

        html.append("  <footer>Sistemas - SGI Solution</footer>\n" +
                "</body>\n" +
                "</html>\n");

        return html.toString();
    }

    /**
     * String.valueOf maps null to "null", so missing values print that word; TextUtils.htmlEncode
     * then escapes characters such as <, >, & and quotes so client and sale text cannot break the
     * markup.
     */
    private static String escapeHtml(Object valor) {
        return TextUtils.htmlEncode(String.valueOf(valor));
    }





    /**
     * Both methods are called from runnables posted to the main looper, after the progress dialog
     * has been dismissed.
     */
    public interface OnResult {
        void onSucess(String html);
        /**
         * Receives the Exception thrown during generation; no HTML is delivered in that case.
         */
        void onError(Exception e);
    }
}
