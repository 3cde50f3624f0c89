/*
 * Autocomplete text field that opens its suggestion dropdown as soon as it is touched or gains
 * focus, instead of waiting for typed text.
 */
package br.com.dravotec.mobile2.paginas.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class SGIAutoComplete extends AutoCompleteTextView {

    /**
     * Only the constructors that take attributes call configurar. A view created from a Context
     * alone needs configurar called before it gets the dropdown behaviour.
     */
    public SGIAutoComplete(Context context) {
        super(context);
    }

    public SGIAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public SGIAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    public void configurar() {
        //configurações para descer ao ser clicado
        setThreshold(1);

        // A threshold of 1 starts filtering from the first typed character. Returning false leaves
        // the touch to normal handling, so cursor placement and focus still happen after the
        // dropdown opens.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                view.showDropDown();
                return false;
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
            }
        });
    }
}
