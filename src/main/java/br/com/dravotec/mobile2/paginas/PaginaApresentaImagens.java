/*
 * Shows a single image full screen: onCreate hides the title, installs the exception handler
 * outside debugging, checks login, and passes the "image" extra to
 * ValidacaoUtils.setBitmapAndTagInImagemView to fill the ImageView.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

@SuppressWarnings({"deprecation"})
public class PaginaApresentaImagens extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apresenta_imagens);

        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(PaginaApresentaImagens.this);
        }

        Global.verificaLogin();
        Intent intent = getIntent();
        // Passed on unchanged, including when the caller gave no "image" extra.
        String img = intent.getStringExtra("image");
        ImageView mImages = findViewById(R.id.image);
        ValidacaoUtils.setBitmapAndTagInImagemView(this, mImages, img);
    }
}
