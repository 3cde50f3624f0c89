package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.util.Log;

import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Erro;

/**
 * Tratador de exceções não capturadas da tela: grava o erro na tabela ERRO (que a sincronização envia
 * ao servidor) e reinicia o aplicativo.
 */
public class DefaultActivityExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public DefaultActivityExceptionHandler(Activity activity) {
        this.activity = activity;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            new Erro(activity.getClass().getSimpleName(), Log.getStackTraceString(ex)).salvar();
        } catch (Throwable falhaAoGravar) {
            Log.e("SGI_ERRO", "Falha ao gravar o erro", falhaAoGravar);
        }
        App.restartApp(activity);
    }
}
