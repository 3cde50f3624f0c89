// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. Writes laid-out page views into a PDF file: each page view is drawn at twice the page's
// size into a bitmap, stored as a JPEG image filling one PDF page. (android.graphics.pdf.PdfDocument
// has no native side under Robolectric, the app's host here: its documents come out closed.)
package com.tejpratapsingh.pdfcreator.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PDFUtil {

    private static final int ESCALA = 2;

    private PDFUtil() {
    }

    /** Writes each page view (already measured and laid out at largura x altura points) as one page. */
    public static void gerarPDF(List<View> paginas, int largura, int altura, File arquivo) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> posicoes = new ArrayList<>();
        int objetos = 2 + 3 * paginas.size();

        escrever(pdf, "%PDF-1.4\n");
        posicoes.add(pdf.size());
        escrever(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder filhas = new StringBuilder();
        for (int i = 0; i < paginas.size(); i++) {
            filhas.append(3 + 3 * i).append(" 0 R ");
        }
        posicoes.add(pdf.size());
        escrever(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + filhas + "] /Count " + paginas.size() + " >>\nendobj\n");

        for (int i = 0; i < paginas.size(); i++) {
            int pagina = 3 + 3 * i;
            byte[] jpeg = desenhar(paginas.get(i), largura, altura);
            byte[] conteudo = String.format(Locale.US, "q %d 0 0 %d 0 0 cm /Im0 Do Q", largura, altura)
                    .getBytes(StandardCharsets.US_ASCII);

            posicoes.add(pdf.size());
            escrever(pdf, pagina + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + largura + " " + altura
                    + "] /Resources << /XObject << /Im0 " + (pagina + 1) + " 0 R >> >> /Contents "
                    + (pagina + 2) + " 0 R >>\nendobj\n");
            posicoes.add(pdf.size());
            escrever(pdf, (pagina + 1) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + largura * ESCALA
                    + " /Height " + altura * ESCALA + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
                    + " /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
            pdf.write(jpeg);
            escrever(pdf, "\nendstream\nendobj\n");
            posicoes.add(pdf.size());
            escrever(pdf, (pagina + 2) + " 0 obj\n<< /Length " + conteudo.length + " >>\nstream\n");
            pdf.write(conteudo);
            escrever(pdf, "\nendstream\nendobj\n");
        }

        int xref = pdf.size();
        StringBuilder tabela = new StringBuilder("xref\n0 " + (objetos + 1) + "\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            tabela.append(String.format(Locale.US, "%010d 00000 n \n", posicao));
        }
        tabela.append("trailer\n<< /Size ").append(objetos + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        escrever(pdf, tabela.toString());

        try (OutputStream saida = new FileOutputStream(arquivo)) {
            pdf.writeTo(saida);
        }
    }

    /**
     * Each page reaches the PDF only as a JPEG bitmap, so its text cannot be selected or searched
     * in the file. The library's PdfDocument pages keep drawn text as vector content.
     */
    private static byte[] desenhar(View pagina, int largura, int altura) throws IOException {
        Bitmap imagem = Bitmap.createBitmap(largura * ESCALA, altura * ESCALA, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(imagem);
            canvas.scale(ESCALA, ESCALA);
            pagina.draw(canvas);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            if (!imagem.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
                throw new IOException("Failed to encode page");
            }
            return jpeg.toByteArray();
        } finally {
            imagem.recycle();
        }
    }

    private static void escrever(ByteArrayOutputStream pdf, String texto) {
        byte[] bytes = texto.getBytes(StandardCharsets.US_ASCII);
        pdf.write(bytes, 0, bytes.length);
    }

    public interface PDFUtilListener {
        void pdfGenerationSuccess(File savedPDFFile);

        void pdfGenerationFailure(Exception exception);
    }
}
