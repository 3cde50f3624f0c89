package br.com.dravotec.mobile2.paginas.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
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
import br.com.dravotec.mobile2.beans.LocalEstoque;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper for the sales screens: a fresh database, the stand-in on a free port, the user
 * logged in and the company's data downloaded by the app's own chain ("Sincronização total").
 */
final class Sessao {

    private Sessao() {
    }

    static StandinServer servidor() throws Exception {
        BancoNovo.abrir();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return StandinServer.start(0);
    }

    /**
     * Points the configuration at the stand-in, takes its users in as the login screen's
     * "Sincronizar" does, logs in to the company and downloads everything.
     */
    static void entrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();

        // what the login screen's "Sincronizar" takes in: users, companies, stock locations
        DSProxy.TServerMethods1 ds = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(app));
        TJSONArray usuarios = ds.GetJSONListaUsuarios("sgimobile");
        for (int i = 0; i < usuarios.size(); i++) new DBUsuario().gravarUsuario(new Usuario(usuarios.getAsJsonObject(i)));
        TJSONArray empresas = ds.GetJSONListaEmpresas();
        for (int i = 0; i < empresas.size(); i++) {
            Empresa empresa = new Empresa();
            empresa.carregarJSON(empresas.getAsJsonObject(i));
            empresa.setSITUACAO("1");
            new DBEmpresa().gravarEmpresas(empresa);
        }
        TJSONArray locais = ds.GetJSONLOCAL_ESTOQUE();
        for (int i = 0; i < locais.size(); i++) {
            LocalEstoque local = new LocalEstoque();
            local.carregarJSON(locais.getAsJsonObject(i));
            local.setBLOQ_FUNC("N");
            DBLocalEstoque.gravarLocalEstoque(local);
        }

        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit()
                .putString("empresa", "" + codEmp).putString("cod_func", usuario.getCOD_FUNC()).commit();
        Global.verificaLogin();

        // The app asks the server whether the data are released (the stand-in's liberacoes), then
        // the user synchronises before selling.
        Global.isDesatualizado();
        esperar(() -> !"".equals(app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).getString("verifica_sinc_lib", "")));

        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fim = {false};
        new JsonEmpresa(tela, false, true, r -> fim[0] = true);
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

    /** A tap on a list row, as the user gives it. */
    static View clicar(ListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
        shadowOf(Looper.getMainLooper()).idle();
        return linha;
    }

    /** The text of the dialog on screen. */
    static String mensagem() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the dialog on screen. */
    static void responder(int botao) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int SIM = DialogInterface.BUTTON_POSITIVE;

    /** Types a value on the app's numeric keypad the screen opened, and returns it to the screen. */
    static void teclado(Activity tela, String valor) {
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("br.com.dravotec.mobile2.paginas.PaginaTecladoNumerico", pedido.intent.getComponent().getClassName());
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("resultado", valor));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
