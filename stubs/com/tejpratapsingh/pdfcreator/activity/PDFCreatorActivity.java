// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. The subclass gives header, body, footer and watermark views; createPDF flows the body over
// A4 pages (header and footer on each), writes them to <files dir>/<name>.pdf (PDFUtil), then
// shows the pages with a "Next" button that hands the file to onNextClicked.
package com.tejpratapsingh.pdfcreator.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.PDFFooterView;
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFImageView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PDFCreatorActivity extends AppCompatActivity {

    /** A4 in PDF points (1/72 inch), and the page margin. */
    private static final int LARGURA = 595;
    private static final int ALTURA = 842;
    private static final int MARGEM = 24;

    private File arquivoPdf;

    protected abstract PDFHeaderView getHeaderView(int pageIndex);

    protected abstract PDFBody getBodyViews();

    protected abstract PDFFooterView getFooterView(int pageIndex);

    protected abstract PDFImageView getWatermarkView(int forPageIndex);

    protected abstract void onNextClicked(File savedPDFFile);

    /**
     * Measuring, layout, drawing and writing the file all run on the calling thread before either
     * listener callback fires. The library instead hands PDF writing to a background task and
     * reports back through the listener.
     */
    protected void createPDF(String fileName, PDFUtil.PDFUtilListener listener) {
        File arquivo = new File(getFilesDir(), fileName + ".pdf");
        List<View> paginas;
        try {
            paginas = montarPaginas();
            PDFUtil.gerarPDF(paginas, LARGURA, ALTURA, arquivo);
        } catch (Exception e) {
            listener.pdfGenerationFailure(e);
            return;
        }
        arquivoPdf = arquivo;
        mostrarPaginas(paginas);
        listener.pdfGenerationSuccess(arquivo);
    }

    private List<View> montarPaginas() {
        int larguraUtil = LARGURA - 2 * MARGEM;
        int alturaUtil = ALTURA - 2 * MARGEM
                - medir(getHeaderView(0).getView(), larguraUtil)
                - medir(getFooterView(0).getView(), larguraUtil);

        // The body's views go on a page while they fit; the next one starts a new page.
        List<List<View>> corpos = new ArrayList<>();
        List<View> corpo = new ArrayList<>();
        int usado = 0;
        for (PDFView pdfView : getBodyViews().getChildViewList()) {
            View view = pdfView.getView();
            int altura = medir(view, larguraUtil);
            if (!corpo.isEmpty() && usado + altura > alturaUtil) {
                corpos.add(corpo);
                corpo = new ArrayList<>();
                usado = 0;
            }
            corpo.add(view);
            usado += altura;
        }
        corpos.add(corpo);

        List<View> paginas = new ArrayList<>();
        for (int i = 0; i < corpos.size(); i++) {
            LinearLayout pagina = new LinearLayout(this);
            pagina.setOrientation(LinearLayout.VERTICAL);
            pagina.setPadding(MARGEM, MARGEM, MARGEM, MARGEM);
            pagina.addView(getHeaderView(i).getView());
            LinearLayout conteudo = new LinearLayout(this);
            conteudo.setOrientation(LinearLayout.VERTICAL);
            for (View view : corpos.get(i)) {
                conteudo.addView(view);
            }
            pagina.addView(conteudo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            pagina.addView(getFooterView(i).getView());

            FrameLayout folha = new FrameLayout(this);
            folha.setBackgroundColor(Color.WHITE);
            PDFImageView marcaDagua = getWatermarkView(i);
            if (marcaDagua != null) {
                folha.addView(marcaDagua.getView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            folha.addView(pagina, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            folha.measure(View.MeasureSpec.makeMeasureSpec(LARGURA, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ALTURA, View.MeasureSpec.EXACTLY));
            folha.layout(0, 0, LARGURA, ALTURA);
            paginas.add(folha);
        }
        return paginas;
    }

    private static int medir(View view, int largura) {
        view.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private void mostrarPaginas(List<View> paginas) {
        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        lista.setBackgroundColor(Color.LTGRAY);
        for (View pagina : paginas) {
            Bitmap imagem = Bitmap.createBitmap(LARGURA, ALTURA, Bitmap.Config.ARGB_8888);
            pagina.draw(new Canvas(imagem));
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(imagem);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(MARGEM, MARGEM, MARGEM, 0);
            lista.addView(imageView, params);
        }
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(lista);

        Button proximo = new Button(this);
        proximo.setText("Next");
        proximo.setOnClickListener(v -> onNextClicked(arquivoPdf));

        LinearLayout raiz = new LinearLayout(this);
        raiz.setOrientation(LinearLayout.VERTICAL);
        raiz.addView(rolagem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        raiz.addView(proximo, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(raiz);
    }
}
