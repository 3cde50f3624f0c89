package br.com.dravotec.mobile2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper the screen areas' Sessao classes extend: a fresh database, the stand-in on a free
 * port, the configuration pointed at it, the login screen's downloads and the wait for the tasks.
 */
public class SessaoBase {

    protected SessaoBase() {
    }

    /**
     * A fresh database, the permissions granted and the stand-in on stubs/data, or on a copy whose
     * tables (file name without ".json", each an array of rows) the test changes first.
     */
    public static StandinServer iniciar(Consumer<Map<String, JsonArray>> ajuste) throws Exception {
        BancoNovo.abrir();
        // the user allows what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (ajuste == null) return StandinServer.start(0);

        Map<String, JsonArray> tabelas = new HashMap<>();
        for (File f : new File("stubs/data").listFiles((d, n) -> n.endsWith(".json"))) {
            tabelas.put(f.getName().replace(".json", ""), JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray());
        }
        ajuste.accept(tabelas);
        File pasta = Files.createTempDirectory("dados").toFile();
        for (Map.Entry<String, JsonArray> t : tabelas.entrySet()) {
            Files.write(new File(pasta, t.getKey() + ".json").toPath(), t.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("standin.dados", pasta.getPath());
        try {
            return StandinServer.start(0);
        } finally {
            // the server holds its rows in memory once started
            System.clearProperty("standin.dados");
            for (File f : pasta.listFiles()) f.delete();
            pasta.delete();
        }
    }

    public static void fim(StandinServer servidor) {
        if (servidor != null) servidor.stop();
    }

    /** The configuration pointed at the stand-in (IP, PORTA), as the configuration screen leaves it. */
    public static void configurar(StandinServer servidor) {
        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();
    }

    /** The login screen opened and its menu's "Sincronizar" run (sincronizarNoLogin). */
    public static MainActivity sincronizarNoLogin() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        sincronizarNoLogin(login);
        return login;
    }

    /**
     * The user logged in to the company and its stock location 1 as the login button leaves the
     * session (its preferences), without the screen.
     */
    public static void logado(String login, String senha, int codEmp) {
        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        RuntimeEnvironment.getApplication().getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit().putString("empresa", "" + codEmp)
                .putString("local_estoque", "1").putString("cod_func", usuario.getCOD_FUNC()).commit();
        Global.verificaLogin();
    }

    /**
     * The login screen's menu, "Sincronizar", to its end: users, companies, then the stock
     * locations, whose task closes its "Atualizando..." last.
     */
    public static void sincronizarNoLogin(MainActivity login) {
        login.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_window_sincron).performClick();
        esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !d.isShowing() && "Atualizando...".equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on other threads). */
    public static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) {
                AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
                throw new AssertionError("nada em 60 s; aviso: " + ShadowToast.getTextOfLatestToast()
                        + "; alerta: " + (alerta == null ? null : shadowOf(alerta).getMessage()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the origin started last, created from its intent. */
    public static <T extends Activity> T aberta(Activity origem, Class<T> tela) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A tap on a list or grid row, as the user gives it. */
    /** The view the user sees right below this one in its column. */
    public static View abaixo(View v) {
        ViewGroup coluna = (ViewGroup) v.getParent();
        for (int i = coluna.indexOfChild(v) + 1; i < coluna.getChildCount(); i++) {
            if (coluna.getChildAt(i).getVisibility() != View.GONE) return coluna.getChildAt(i);
        }
        return null;
    }

    public static View clicar(AbsListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
        return linha;
    }
}
