/*
 * Builds a PDF of one sale (Venda) with the PDFCreator library. onCreate loads the sale, its
 * company, client, payment form and type, and seller into fields, then calls createPDF. The
 * library then calls back into getHeaderView, getBodyViews, getFooterView and getWatermarkView,
 * and each of these reads those fields. The header carries company, client and order data, and the
 * body is an item table. The footer shows a centered page number above a rule. Loading the fields
 * before createPDF is the only order the callbacks rely on.
 */
package br.com.dravotec.mobile2.paginas;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.tejpratapsingh.pdfcreator.activity.PDFCreatorActivity;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.PDFFooterView;
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView;
import com.tejpratapsingh.pdfcreator.views.PDFTableView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFImageView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFLineSeparatorView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity whose overridden PDFCreatorActivity hooks supply the header, body, footer and watermark
 * views for the generated document.
 */
public class PaginaPDFVenda extends PDFCreatorActivity {

    /**
     * Shared state filled once in onCreate and read by every page callback; each must be non-null
     * by the time createPDF runs, because the callbacks dereference it without checks, except for
     * the client's city.
     */
    Venda venda;
    Empresa empresa;
    Cliente cliente;
    FormaPagamento formaPagamento;
    TipoPagamento tipoPagamento;
    Usuario vendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The sale is looked up by this transaction code, and only the first element of the list
        // returned by getVenda is used.
        String transacao = "122513";
        venda = new DBVenda().getVenda(0, transacao).get(0);
        // The company, client, payment data and seller all derive from the loaded sale, so they
        // describe that same order.
        empresa = new DBEmpresa().getEmpresa(venda.getCOD_EMP());
        cliente = venda.getCliente();
        formaPagamento = venda.getFormaPagamento();
        tipoPagamento = venda.getTipoPagamento();
        // The seller is resolved by the sale's COD_VEN; the two empty strings are passed as the
        // other lookup arguments.
        vendedor = new DBUsuario().getUsuario("", "", venda.getCOD_VEN());

        // createPDF starts generation and drives the view callbacks below; "test" is the name
        // argument handed to the library.
        createPDF("test",
                new PDFUtil.PDFUtilListener() {
                    @Override
                    public void pdfGenerationSuccess(File savedPDFFile) {
                    }

                    @Override
                    public void pdfGenerationFailure(Exception exception) {
                        // On failure a short toast is shown and the activity closes, so the user
                        // is not left on an empty screen.
                        Toast.makeText(PaginaPDFVenda.this, "Falha ao gerar PDF", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    protected void onNextClicked(File savedPDFFile) {
    }

    /**
     * pageIndex is not used, so every page gets an identical header built fresh from the shared
     * fields.
     */
    @Override
    protected PDFHeaderView getHeaderView(int pageIndex) {
        PDFHeaderView headerView = new PDFHeaderView(getApplicationContext());

        PDFTextView textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        textView.setText(empresa.getFANTASIA());
        textView.getView().setTypeface(textView.getView().getTypeface(), Typeface.BOLD);
        headerView.addView(textView);

        PDFTextView textView1 = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        // Company address joined as street, number, district, then city-UF with a hyphen before
        // the state.
        textView1.setText(empresa.getENDERECO() + ", " + empresa.getNUMERO() + ", " + empresa.getBAIRRO() + ", " + empresa.getCIDADE() + "-" + empresa.getUF());
        headerView.addView(textView1);

        PDFTextView textView2 = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        // CNPJ and phone go through Mascara.inserir with the patterns shown, and both sit on one
        // line.
        textView2.setText("CNPJ: " + Mascara.inserir("##.###.###/####-##", empresa.getCNPJ()) + "  TEL: " + Mascara.inserir("(##)#####-####", empresa.getTELEFONE()));
        headerView.addView(textView2);

        PDFLineSeparatorView lineSeparatorView = new PDFLineSeparatorView(getApplicationContext());
        lineSeparatorView.setBackgroundColor(Color.BLACK);
        headerView.addView(lineSeparatorView);

        // A PDFTextView with no text acts as vertical spacing between the company block and the
        // client block.
        PDFTextView textSpace1 = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        headerView.addView(textSpace1);

        PDFTextView textCliente = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        // Client line reads as code, then " - ", then name, with the trade name in parentheses
        // right after the name.
        textCliente.setText(cliente.getCOD_CLI() + " - " + cliente.getNOME_CLI() + "(" + cliente.getFANT_CLI() + ")");
        textCliente.getView().setTypeface(textCliente.getView().getTypeface(), Typeface.BOLD);
        headerView.addView(textCliente);

        PDFTextView textEnderecoCliente = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        // The city is the only guarded part: a null city leaves an empty slot between two commas
        // instead of failing, and the CEP is masked last.
        textEnderecoCliente.setText(cliente.getENDERECO() + ", " + cliente.getNUMERO() + ", " + cliente.getBAIRRO() + ", " + (cliente.getCIDADE() != null ? cliente.getCIDADE().getNomeCidEstado() : "") + ", " + Mascara.inserir("##.###-###", cliente.getCEP()));
        headerView.addView(textEnderecoCliente);

        PDFTextView textCNPJTEL = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textCNPJTEL.setText("CPF/CNPJ: " + Mascara.inserir("###.###.###-##", cliente.getCGC_CPF_CL()) + " RG/INSC: " + cliente.getINSC_RG_CL() + "  TEL: " + Mascara.inserir("(##)#####-####", cliente.getTELEFONE1()));
        headerView.addView(textCNPJTEL);

        PDFTextView textData = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        // Both payment descriptions are shown: the type's description first, then the form's,
        // separated by " - ".
        textData.setText("DATA PEDIDO: " + ValidacaoUtils.converterDateEmString(venda.getDATA_PEDIDO()) + " - FORMA DE PAGAMENTO: " + tipoPagamento.getDESCRICAO() + " - " + formaPagamento.getDESCRICAO());
        headerView.addView(textData);

        PDFTextView textCodigoVendedor = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        // The order code is printed only when the status is ENVIADO or FATURADO; for any other
        // status the text after "CÓDIGO:" stays blank.
        String codigo = ValidacaoUtils.in(venda.getSTATUS(), "ENVIADO", "FATURADO") ? venda.getCODIGO() : "";
        textCodigoVendedor.setText("CÓDIGO:" + codigo + "  -  VENDEDOR(A): " + vendedor.getCOD_FUNC() + " - " + vendedor.getNOME_FUNC());
        headerView.addView(textCodigoVendedor);

        PDFTextView textOBS = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textOBS.setText("OBS: " + venda.getOBS());
        headerView.addView(textOBS);

        // This second black rule closes the order block, mirroring the one under the company data.
        PDFLineSeparatorView lineSeparatorView1 = new PDFLineSeparatorView(getApplicationContext());
        lineSeparatorView1.setBackgroundColor(Color.BLACK);
        headerView.addView(lineSeparatorView1);

        PDFTextView textSpace = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        headerView.addView(textSpace);

        return headerView;
    }

    /**
     * Builds one table with a header row and one row per sale item; the header row is passed to
     * the table separately from the data rows.
     */
    @Override
    protected PDFBody getBodyViews() {
        PDFBody pdfBody = new PDFBody();

        // Eight header cells; their order must match the eight cells each item row adds below, or
        // columns will be mislabeled.
        PDFTableView.PDFTableRowView tableRowHead = new PDFTableView.PDFTableRowView(getApplicationContext());
        PDFTextView textView;

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Código");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Descrição");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Marca");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Un");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Qtd");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Preço");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Desc");
        tableRowHead.addToRow(textView);

        textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
        textView.setText("Total");
        tableRowHead.addToRow(textView);

        ArrayList<PDFTableView.PDFTableRowView> rows = new ArrayList<>();

        // Items are loaded onto the sale before getITENS() is iterated.
        venda.carregarItens();
        for (VendaItens vendaItens : venda.getITENS()) {
            String codigo_item = vendaItens.getCOD_PROD();
            Double quantidade_item = vendaItens.getQTD();
            Double total_item = vendaItens.getTotal();
            Double preco_item = vendaItens.getPRECO();
            Double desconto_item = vendaItens.getDESC_PERC();

            String descricao_item = "";
            String marca_item = "";
            String unidade_item = "";

            // Items whose product is missing still get a row: the code column keeps COD_PROD while
            // description, brand and unit show "--".
            if (vendaItens.getProduto() != null) {
                descricao_item = vendaItens.getProduto().getDESCRICAO();
                marca_item = vendaItens.getProduto().getMarca_desc();
                unidade_item = vendaItens.getProduto().getUNIDADE();
            } else {
                descricao_item = "--";
                marca_item = "--";
                unidade_item = "--";
            }

            PDFTableView.PDFTableRowView tableRow = new PDFTableView.PDFTableRowView(getApplicationContext());

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(codigo_item);
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(descricao_item);
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(marca_item);
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(unidade_item);
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            // Quantity uses the same currency-without-symbol formatter as price, discount and
            // total.
            textView.setText(ValidacaoUtils.formatoMoedaSemChifrao(quantidade_item));
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(ValidacaoUtils.formatoMoedaSemChifrao(preco_item));
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(ValidacaoUtils.formatoMoedaSemChifrao(desconto_item));
            tableRow.addToRow(textView);

            textView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.P);
            textView.setText(ValidacaoUtils.formatoMoedaSemChifrao(total_item));
            tableRow.addToRow(textView);

            rows.add(tableRow);
        }

        // The table takes its first data row in the constructor and the rest are appended after
        // it. A sale without items yields a body without the table.
        if (rows.isEmpty()) {
            return pdfBody;
        }
        PDFTableView pdfTableView = new PDFTableView(getApplicationContext(), tableRowHead, rows.get(0));
        for (int i = 1; i < rows.size(); i++) {
            // Adding Data Rows
            pdfTableView.addRow(rows.get(i));
        }
        // One width per column in header order, summing to 100; description gets the widest share
        // (40) and unit the narrowest (5).
        pdfTableView.setColumnWidth(10, 40, 15, 5, 10, 10, 10, 10);
        pdfBody.addView(pdfTableView);

        return pdfBody;
    }

    /**
     * Footer repeats on every page: a black rule followed by the page number centered across the
     * full width.
     */
    @Override
    protected PDFFooterView getFooterView(int pageIndex) {
        PDFFooterView footerView = new PDFFooterView(getApplicationContext());

        PDFLineSeparatorView lineSeparatorView = new PDFLineSeparatorView(getApplicationContext());
        lineSeparatorView.setBackgroundColor(Color.BLACK);
        footerView.addView(lineSeparatorView);

        PDFTextView pdfTextView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        // pageIndex is zero-based, so the first page (index 0) prints "Page: 1"; the default
        // locale governs how the digits are formatted.
        pdfTextView.setText(String.format(Locale.getDefault(), "Page: %d", pageIndex + 1));
        // MATCH_PARENT for both sizes: the view has to span the full width for the
        // horizontal centering below to take effect.
        pdfTextView.setLayout(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
        pdfTextView.getView().setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.addView(pdfTextView);

        return footerView;
    }

    /**
     * No watermark view is supplied for any page.
     */
    @Override
    protected PDFImageView getWatermarkView(int forPageIndex) {
        return null;
    }
}
