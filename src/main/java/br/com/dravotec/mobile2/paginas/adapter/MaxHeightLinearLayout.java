package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

/**
 * LinearLayout whose measured height is capped at maxHeightDp.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    /**
     * Stays 0, meaning no cap, when the attribute is absent or when the one-argument constructor is
     * used.
     */
    private int maxHeightDp;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MaxHeightLinearLayout,
                0, 0);

        try {
            // Recycling in finally returns the TypedArray even if reading throws.
            maxHeightDp = a.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        } finally {
            a.recycle();
        }
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MaxHeightLinearLayout,
                defStyle, 0);

        try {
            maxHeightDp = a.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a cap, the parent's height spec is replaced by AT_MOST of the cap, so children may be
        // shorter but never taller. For example, 200 dp at density 2.0 allows up to 400 px. A cap
        // of 0 keeps the parent's spec.
        if (maxHeightDp > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ValidacaoUtils.convertDpToPixel(maxHeightDp), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeightDp(int maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
        invalidate();
    }
}
