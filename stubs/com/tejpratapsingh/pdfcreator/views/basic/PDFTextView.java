// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. A line of text on the page; sizes are in PDF points, so they don't depend on the screen.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PDFTextView extends PDFView {

    public enum PDF_TEXT_SIZE {
        SMALL(7f), P(9f);

        final float pontos;

        PDF_TEXT_SIZE(float pontos) {
            this.pontos = pontos;
        }
    }

    public PDFTextView(Context context, PDF_TEXT_SIZE textSize) {
        super(new TextView(context));
        TextView textView = getView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.pontos);
        textView.setTextColor(Color.BLACK);
        textView.setIncludeFontPadding(false);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        getView().setText(text);
    }

    @Override
    public TextView getView() {
        return (TextView) view;
    }
}
