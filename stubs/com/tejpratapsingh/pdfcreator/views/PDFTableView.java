// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. A table: a header row and data rows, each row a horizontal line of cells whose widths
// follow the column weights given to setColumnWidth (columns past the weights given take the last one).
package com.tejpratapsingh.pdfcreator.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.util.ArrayList;
import java.util.List;

public class PDFTableView extends PDFView {

    final List<PDFTableRowView> linhas = new ArrayList<>();

    public PDFTableView(Context context, PDFTableRowView headerRow, PDFTableRowView firstRow) {
        super(new LinearLayout(context));
        ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        addRow(headerRow);
        addRow(firstRow);
    }

    public void addRow(PDFTableRowView row) {
        linhas.add(row);
        addView(row);
    }

    public void setColumnWidth(int... columnWidth) {
        for (PDFTableRowView linha : linhas) {
            ViewGroup celulas = (ViewGroup) linha.getView();
            for (int i = 0; i < celulas.getChildCount() && columnWidth.length > 0; i++) {
                ((LinearLayout.LayoutParams) celulas.getChildAt(i).getLayoutParams()).weight = columnWidth[Math.min(i, columnWidth.length - 1)];
            }
        }
    }

    public static class PDFTableRowView extends PDFView {

        public PDFTableRowView(Context context) {
            super(new LinearLayout(context));
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        public void addToRow(PDFView cell) {
            View celula = cell.getView();
            celula.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addView(cell);
        }
    }
}
