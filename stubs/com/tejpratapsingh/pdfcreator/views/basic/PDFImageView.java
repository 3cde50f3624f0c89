// Stand-in written for this project for com.tejpratapsingh.pdfcreator (not served here): only what the
// app uses. An image on the page (the type of the watermark view).
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.widget.ImageView;

public class PDFImageView extends PDFView {

    public PDFImageView(Context context) {
        super(new ImageView(context));
    }

    @Override
    public ImageView getView() {
        return (ImageView) view;
    }
}
