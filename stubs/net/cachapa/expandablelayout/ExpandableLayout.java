// Stand-in written for this project for net.cachapa.expandablelayout (not served here): only what the
// app calls. A FrameLayout whose height grows from 0 to its content's height (expand) and back
// (collapse), animated or at once. Starts collapsed; in XML, app:el_expanded="true" starts it open
// (the app must then declare <attr name="el_expanded" format="boolean"/>).
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private static final int DURACAO = 300;

    /** 0 = collapsed, 1 = expanded; values in between while animating. */
    private float expansao;
    private boolean expandido;
    private ValueAnimator animador;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expandido = attrs != null
                && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "el_expanded", false);
        expansao = expandido ? 1f : 0f;
        setVisibility(expandido ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expandido;
    }

    public void toggle() {
        if (expandido) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animar) {
        definirExpandido(true, animar);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animar) {
        definirExpandido(false, animar);
    }

    private void definirExpandido(boolean expandir, boolean animar) {
        if (expandir == expandido) {
            return;
        }
        expandido = expandir;
        if (animador != null) {
            animador.cancel();
            animador = null;
        }
        float alvo = expandir ? 1f : 0f;
        if (!animar || !isAttachedToWindow()) {
            definirExpansao(alvo);
            return;
        }
        animador = ValueAnimator.ofFloat(expansao, alvo);
        animador.setDuration(DURACAO);
        // The library's default curve is a FastOutSlowInInterpolator, and it can be replaced. This
        // stub always uses an accelerate-decelerate curve and gives no way to change it.
        animador.setInterpolator(new AccelerateDecelerateInterpolator());
        animador.addUpdateListener(a -> definirExpansao((float) a.getAnimatedValue()));
        animador.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animador == animation) {
                    animador = null;
                }
            }
        });
        animador.start();
    }

    private void definirExpansao(float valor) {
        expansao = valor;
        setVisibility(valor == 0f && !expandido ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int altura = getMeasuredHeight();
        // Only the height is scaled here, so the layout can only expand vertically. The library
        // can also expand horizontally, scaling the width instead.
        setMeasuredDimension(getMeasuredWidth(), Math.round(altura * expansao));
    }
}
