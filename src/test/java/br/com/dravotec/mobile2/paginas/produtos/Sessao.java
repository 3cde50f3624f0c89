package br.com.dravotec.mobile2.paginas.produtos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.LocalEstoque;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.comunicacao.JsonCNPJ;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;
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
 * Test helper for the product and load screens: a fresh database, the stand-in on a free port and
 * a user logged in to a company whose data the app's download chain took from the stand-in.
 */
final class Sessao {

    private static final String SELECAO_REAL = "robolectric.useRealSpinnerSelection";

    private Sessao() {
    }

    /**
     * The stand-in on stubs/data, or on a copy whose tables (file name without ".json") the test
     * changes first.
     */
    static StandinServer servidor(Consumer<Map<String, JsonArray>> ajuste) throws Exception {
        BancoNovo.abrir();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a spinner reports its selection after layout, with the row's view, as on a device
        System.setProperty(SELECAO_REAL, "true");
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
            System.clearProperty("standin.dados");
        }
    }

    static void fim(StandinServer servidor) {
        if (servidor != null) servidor.stop();
        System.clearProperty(SELECAO_REAL);
    }

    /**
     * Points the configuration at the stand-in, checks the connection, takes companies, users and
     * stock locations in as the login screen's "Sincronizar" does, logs the user in to the company
     * and its first stock location and downloads the rest as "Sincronização total" does.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();

        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] conectou = {false};
        ValidacaoUtils.verificaConexao(tela, true, true, () -> conectou[0] = true);
        esperar(() -> conectou[0]);

        DSProxy.TServerMethods1 ds = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(app));
        TJSONArray empresas = ds.GetJSONListaEmpresas();
        for (int i = 0; i < empresas.size(); i++) {
            Empresa e = new Empresa();
            e.carregarJSON(empresas.getAsJsonObject(i));
            new DBEmpresa().gravarEmpresas(e);
        }
        TJSONArray usuarios = ds.GetJSONListaUsuarios("sgimobile");
        for (int i = 0; i < usuarios.size(); i++) new DBUsuario().gravarUsuario(new Usuario(usuarios.getAsJsonObject(i)));
        TJSONArray locais = ds.GetJSONLOCAL_ESTOQUE();
        for (int i = 0; i < locais.size(); i++) {
            LocalEstoque local = new LocalEstoque();
            local.carregarJSON(locais.getAsJsonObject(i));
            DBLocalEstoque.gravarLocalEstoque(local);
        }
        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit().putString("empresa", "" + codEmp)
                .putString("local_estoque", "1").putString("cod_func", usuario.getCOD_FUNC()).commit();
        Global.verificaLogin();

        // "Sincronização total" from its second link on (the first one takes the companies again)
        boolean[] fim = {false};
        new JsonCNPJ(tela, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on other threads). */
    static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("nada em 60 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the message the app shows (ValidacaoUtils.exibeAlerta shows it as a toast). */
    static void aviso(String mensagem) {
        esperar(() -> mensagem.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the dialog on screen with its positive button. */
    static void confirmar() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the origin started last, created from its intent. */
    static <T extends Activity> T aberta(Activity origem, Class<T> tela) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A tap on a list row, as the user gives it. */
    static View clicar(ListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
        return linha;
    }
}
