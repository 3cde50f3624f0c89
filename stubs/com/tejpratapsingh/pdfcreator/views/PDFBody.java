// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. The content between header and footer, as a list of views that flow over the pages; a
// table gives its rows one by one, so it can break between pages.
package com.tejpratapsingh.pdfcreator.views;

import android.view.ViewGroup;

import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.util.ArrayList;
import java.util.List;

public class PDFBody {

    private final List<PDFView> views = new ArrayList<>();

    public void addView(PDFView pdfView) {
        views.add(pdfView);
    }

    /** The views to place, in order, each detached from any parent. */
    public List<PDFView> getChildViewList() {
        List<PDFView> lista = new ArrayList<>();
        for (PDFView pdfView : views) {
            if (pdfView instanceof PDFTableView) {
                ((ViewGroup) pdfView.getView()).removeAllViews();
                lista.addAll(((PDFTableView) pdfView).linhas);
            } else {
                lista.add(pdfView);
            }
        }
        return lista;
    }
}
