package br.com.dravotec.mobile2.comunicacao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test base: the stand-in server on a free port, a new database whose configuration row points at
 * it (IP, PORTA, as the configuration screen leaves them) and a screen to show the tasks' dialogs.
 */
public abstract class SessaoComServidor {

    protected StandinServer servidor;
    protected Activity tela;
    private final AtomicReference<Throwable> falhaEmSegundoPlano = new AtomicReference<>();

    @Before
    public void iniciarSessao() throws Exception {
        servidor = StandinServer.start(0);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> falhaEmSegundoPlano.set(e));
        BancoNovo.abrir();
        tela = Robolectric.buildActivity(Activity.class).setup().get();
        BancoDeDados.novaInstancia(tela.getApplicationContext(), null);
        SessaoBase.configurar(servidor);
    }

    @After
    public void pararServidor() {
        servidor.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The login screen's "Sincronizar" (users, companies, stock locations), then the login of one user. */
    protected void entrar(int codEmp, String codFunc) throws Exception {
        SessaoBase.sincronizarNoLogin();
        tela.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE).edit()
                .putString("empresa", codEmp + "").putString("cod_func", codFunc).commit();
        Global.getGlobal().carregarEmpresa();
        Global.getGlobal().carregarUsuario();
        // The sync screen's default period for the sales history.
        Global.getGlobal().importacaoVendasDataIni = new Date(System.currentTimeMillis() - 60L * 86400000);
        Global.getGlobal().importacaoVendasDataFim = new Date();
    }

    /**
     * Runs the main looper while the tasks work in the background, until the condition holds
     * (null) or a dialog other than a progress bar shows up (its message).
     */
    protected String esperar(BooleanSupplier fim) throws InterruptedException {
        long limite = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fim.getAsBoolean()) return null;
            if (falhaEmSegundoPlano.get() != null) throw new AssertionError(falhaEmSegundoPlano.get());
            AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
            if (alerta != null && alerta.isShowing() && !(alerta instanceof ProgressDialog))
                return shadowOf(alerta).getMessage().toString();
            Thread.sleep(5);
        }
        fail("tempo esgotado; último aviso: " + ShadowToast.getTextOfLatestToast());
        return null;
    }

    protected static int contar(String tabelaEFiltro) {
        Cursor c = BancoDeDados.query("SELECT COUNT(*) FROM " + tabelaEFiltro);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    protected boolean noServidor(String tabela, String campo, String valor) {
        for (JsonObject linha : servidor.linhas(tabela))
            if (linha.has(campo) && linha.get(campo).getAsString().equals(valor)) return true;
        return false;
    }
}
