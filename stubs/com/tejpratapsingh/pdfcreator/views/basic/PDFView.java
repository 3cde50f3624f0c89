// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app calls. The base of every PDF view: it wraps the Android view that is drawn on the page.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PDFView {

    protected final View view;

    protected PDFView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void addView(PDFView child) {
        ((ViewGroup) view).addView(child.getView());
    }

    public void setLayout(LinearLayout.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
