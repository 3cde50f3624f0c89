/*
 * Hosts a signature pad in a title-less activity. onCreate checks the login, adds an
 * AreaAssinatura to the frame layout and wires the two buttons. The view keeps finished strokes on
 * its own bitmap and the stroke in progress in a Path. salvar compresses that bitmap to the file.
 * Clearing repaints the bitmap white and resets the empty flag, so saving again needs a new
 * stroke.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The customer signs the sale (Global.getGlobal().venda) with a finger. "Salvar" writes the
 * signature as a PNG in the signature folder, named by the sale ID, and returns its path in the
 * extra "resultado" (PaginaVendas, request 6). Leaving without saving returns nothing.
 */
public class Assinatura extends Activity {

    private AreaAssinatura areaAssinatura;
    private Button btLimpar, btSalvar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The activity exception handler is installed only when the app is not debugging.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        setContentView(R.layout.pagina_assinatura);

        areaAssinatura = new AreaAssinatura(this);
        ((FrameLayout) findViewById(R.id.fl_assinatura)).addView(areaAssinatura);
        btLimpar = findViewById(R.id.btn_assinatura_limpar);
        btSalvar = findViewById(R.id.btn_assinatura_salvar);

        btLimpar.setOnClickListener(view -> areaAssinatura.limpar());
        btSalvar.setOnClickListener(view -> salvar());
    }

    private void salvar() {
        if (areaAssinatura.vazia()) {
            ValidacaoUtils.exibeAlerta(this, "Assine antes de salvar.");
            return;
        }
        // The path is the folder string from criarPastasDeAssinaturas joined to the sale ID, with
        // no separator added here. Saving twice for the same sale overwrites the file, since
        // FileOutputStream truncates by default.
        String caminho = ValidacaoUtils.criarPastasDeAssinaturas() + Global.getGlobal().venda.getID() + ".png";
        try (FileOutputStream out = new FileOutputStream(caminho)) {
            // PNG is lossless, so the quality of 100 has no effect. try-with-resources closes the
            // stream on every path.
            areaAssinatura.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ValidacaoUtils.exibeAlerta(this, "Falha ao salvar assinatura!");
            return;
        }
        // The result carries only the path, so the caller reads the image from disk.
        setResult(RESULT_OK, new Intent().putExtra("resultado", caminho));
        finish();
    }

    /**
     * Draws the strokes of the finger in black on a white bitmap the size of the view.
     */
    private static class AreaAssinatura extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean vazia = true;

        AreaAssinatura(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero size,
            // which a view can report. A resize discards the strokes, because limpar then paints
            // the new bitmap white.
            bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            limpar();
        }

        void limpar() {
            path.reset();
            // canvas is null until the first onSizeChanged, so a limpar before layout only resets
            // the path and the flag.
            if (canvas != null) canvas.drawColor(Color.WHITE);
            vazia = true;
            invalidate();
        }

        boolean vazia() {
            return vazia;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas c) {
            // Finished strokes come from the bitmap, and the stroke in progress is drawn live over
            // them from path.
            if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A bare tap (down then up with no move) still marks the pad as non-empty
                    // through ACTION_UP.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    vazia = false;
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    // On lift the stroke is drawn into the bitmap and the path is reset, so the
                    // saved bitmap holds every completed stroke but not one still in progress.
                    canvas.drawPath(path, paint);
                    path.reset();
                    vazia = false;
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, are declined without a redraw and
                    // leave path unchanged.
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the move and up events
            // that follow.
            return true;
        }
    }
}
