// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. Writes laid-out page views into a PDF file with android.graphics.pdf.PdfDocument.
package com.tejpratapsingh.pdfcreator.utils;

import android.graphics.pdf.PdfDocument;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class PDFUtil {

    private PDFUtil() {
    }

    /** Draws each page view (already measured and laid out at largura x altura) on its own PDF page. */
    public static void gerarPDF(List<View> paginas, int largura, int altura, File arquivo) throws IOException {
        PdfDocument documento = new PdfDocument();
        try {
            for (int i = 0; i < paginas.size(); i++) {
                PdfDocument.Page pagina = documento.startPage(
                        new PdfDocument.PageInfo.Builder(largura, altura, i + 1).create());
                paginas.get(i).draw(pagina.getCanvas());
                documento.finishPage(pagina);
            }
            try (OutputStream saida = new FileOutputStream(arquivo)) {
                documento.writeTo(saida);
            }
        } finally {
            documento.close();
        }
    }

    public interface PDFUtilListener {
        void pdfGenerationSuccess(File savedPDFFile);

        void pdfGenerationFailure(Exception exception);
    }
}
