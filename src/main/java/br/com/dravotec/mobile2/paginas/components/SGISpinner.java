/*
 * AppCompat autocomplete text field whose attribute-taking constructors call configurar, which has
 * an empty body, so it keeps the behaviour of AppCompatAutoCompleteTextView.
 */
package br.com.dravotec.mobile2.paginas.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class SGISpinner extends AppCompatAutoCompleteTextView {

    public SGISpinner(Context context) {
        super(context);
    }

    public SGISpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public SGISpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    public void configurar() {
    }
}
