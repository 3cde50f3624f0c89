package br.com.dravotec.mobile2.paginas.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.comunicacao.JsonCNPJ;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper for the client screens: a fresh database, the stand-in on a free port, the user
 * logged in and the company's data downloaded by the app's own download chain.
 */
final class Sessao {

    private static final String SELECAO_REAL = "robolectric.useRealSpinnerSelection";

    private Sessao() {
    }

    /** The stand-in, with the device as the screens expect it. */
    static StandinServer servidor() throws Exception {
        BancoNovo.abrir();
        // the user allows what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a spinner reports its selection after layout, with the row's view, as on a device
        System.setProperty(SELECAO_REAL, "true");
        // the public folders (Pictures) lie in the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the folders it saw first, and every test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return StandinServer.start(0);
    }

    static void fim(StandinServer servidor) {
        servidor.stop();
        System.clearProperty(SELECAO_REAL);
    }

    /**
     * Points the configuration at the stand-in, checks the connection and takes users and
     * companies as the login screen's "Sincronizar" does, logs in to the company and downloads
     * the rest.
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

        // users and companies, as the login screen's "Sincronizar" takes them
        DSProxy.TServerMethods1 ds = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(app));
        TJSONArray usuarios = ds.GetJSONListaUsuarios("sgimobile");
        for (int i = 0; i < usuarios.size(); i++) new DBUsuario().gravarUsuario(new Usuario(usuarios.getAsJsonObject(i)));
        TJSONArray empresas = ds.GetJSONListaEmpresas();
        for (int i = 0; i < empresas.size(); i++) {
            Empresa empresa = new Empresa();
            empresa.carregarJSON(empresas.getAsJsonObject(i));
            new DBEmpresa().gravarEmpresas(empresa);
        }
        // the login
        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit()
                .putString("empresa", "" + codEmp).putString("cod_func", usuario.getCOD_FUNC()).commit();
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

    /** The screen the origin started last, created from its intent. */
    static <T extends Activity> T aberta(Activity origem, Class<T> tela) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A screen opened with the extras its caller gives. */
    static <T extends Activity> T abrir(Class<T> tela, String extra, String valor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela).putExtra(extra, valor);
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A tap on the client list's row of the client. */
    static void clicarCliente(ListView lista, String codCli) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Cliente) lista.getAdapter().getItem(i)).getCOD_CLI().equals(codCli)) {
                clicar(lista, i);
                return;
            }
        }
        throw new AssertionError(codCli + " não está na lista");
    }

    /** A tap on a list row, as the user gives it. */
    static View clicar(ListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
        return linha;
    }
}
