package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.LocalEstoque;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.beans.Venda;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the promotion screens: a fresh database, the stand-in on a free port, the user
 * logged in, the company's data downloaded by the app's own download chain and a sale handed over
 * the way the sale screen hands it to the screens it opens (Global.venda, saved).
 */
final class Sessao {

    private Sessao() {
    }

    /**
     * The stand-in on stubs/data, or on a copy whose tables (file name without ".json") the test
     * changes first; the device as the screens expect it.
     */
    static StandinServer servidor(Consumer<Map<String, JsonArray>> ajuste) throws Exception {
        BancoNovo.abrir();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the public folders (Pictures) lie in the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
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

    /**
     * Points the configuration at the stand-in, takes users, companies and stock locations as the login screen's
     * "Sincronizar" does, logs in to the company and downloads the rest.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();

        DSProxy.TServerMethods1 ds = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(app));
        TJSONArray usuarios = ds.GetJSONListaUsuarios("sgimobile");
        for (int i = 0; i < usuarios.size(); i++) new DBUsuario().gravarUsuario(new Usuario(usuarios.getAsJsonObject(i)));
        TJSONArray empresas = ds.GetJSONListaEmpresas();
        for (int i = 0; i < empresas.size(); i++) {
            Empresa empresa = new Empresa();
            empresa.carregarJSON(empresas.getAsJsonObject(i));
            new DBEmpresa().gravarEmpresas(empresa);
        }
        TJSONArray locais = ds.GetJSONLOCAL_ESTOQUE();
        for (int i = 0; i < locais.size(); i++) {
            LocalEstoque local = new LocalEstoque(locais.getAsJsonObject(i));
            local.setBLOQ_FUNC("N");
            DBLocalEstoque.gravarLocalEstoque(local);
        }
        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit()
                .putString("empresa", "" + codEmp).putString("local_estoque", "1").putString("cod_func", usuario.getCOD_FUNC()).commit();
        Global.verificaLogin();

        // "Sincronização total" from its second link on (the first one takes the companies again)
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fim = {false};
        new JsonCNPJ(tela, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /**
     * A new sale of the client as the client list starts it, saved and handed over in Global the
     * way the sale screen does before it opens a promotion screen.
     */
    static Venda venda(String codCli) {
        Activity lista = Robolectric.buildActivity(Activity.class).setup().get();
        ValidacaoUtils.novaVenda(lista, codCli, null, true, null);
        Venda venda = Global.getGlobal().venda;
        // what the sale screen fills in when it shows a new sale
        Date hoje = new Date();
        venda.setDATA_PEDIDO(hoje);
        venda.setDATA_CADASTRO(hoje);
        venda.setSTATUS("PENDENTE");
        venda.gravar();
        Global.getGlobal().venda = venda;
        return venda;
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

    /** Lets the 500 ms the screens wait after showing their "Aguarde..." pass. */
    static void aguarde() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The dialog on screen. */
    static AlertDialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String mensagem() {
        return shadowOf(dialogo()).getMessage().toString();
    }

    /** The last short notice (toast) shown. */
    static String aviso() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A screen opened by the sale screen with this request code, from the intent it builds. */
    static <T extends Activity> T abrir(Intent intent, Class<T> tela) {
        return Robolectric.buildActivity(tela, intent.setClassName(RuntimeEnvironment.getApplication(), tela.getName())).setup().get();
    }

    /** The screen the origin started last (for a result), created from its intent. */
    static <T extends Activity> T aberta(Activity origem, Class<T> tela) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A tap on a list or grid cell, as the user gives it. */
    static View clicar(AbsListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
        return linha;
    }
}
