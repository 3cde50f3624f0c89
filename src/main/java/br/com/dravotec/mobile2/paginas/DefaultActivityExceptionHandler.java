package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.util.Log;

import br.com.dravotec.mobile2.beans.Erro;

/**
 * Tratador de exceções não capturadas da tela: grava o erro na tabela ERRO (que a sincronização envia
 * ao servidor) e entrega a exceção ao tratador do sistema, que encerra o aplicativo.
 */
public class DefaultActivityExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final Thread.UncaughtExceptionHandler tratadorDoSistema;

    public DefaultActivityExceptionHandler(Activity activity) {
        this.activity = activity;
        Thread.UncaughtExceptionHandler atual = Thread.getDefaultUncaughtExceptionHandler();
        // Cada tela instala o seu; o do sistema é o que estava antes do primeiro deles.
        this.tratadorDoSistema = atual instanceof DefaultActivityExceptionHandler
                ? ((DefaultActivityExceptionHandler) atual).tratadorDoSistema : atual;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            new Erro(activity.getClass().getSimpleName(), Log.getStackTraceString(ex)).salvar();
        } catch (Throwable falhaAoGravar) {
            Log.e("SGI_ERRO", "Falha ao gravar o erro", falhaAoGravar);
        }
        if (tratadorDoSistema != null) {
            tratadorDoSistema.uncaughtException(thread, ex);
        }
    }
}
