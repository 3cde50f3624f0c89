/*
 * Tests the login screen under Robolectric against a StandinServer that @Before opens and @After
 * stops. The public static helpers are meant to be chained in order: point the app at the server,
 * open the login screen, sync, pick a company, log in, then wait for the started menu. The tests
 * then check the local database, Global state and the screens that open. The helpers assert as
 * they go and fail after Espera's 30 s timeout if the app never reaches the state they wait for.
 */
package br.com.dravotec.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.paginas.PaginaListaVendas;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaMenuEstatico;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.TJSONObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen (with its download of users, companies and stock locations). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = abrir();
    }

    /** A fresh database, the stand-in on a free port, and the permissions the app asks for granted. */
    public static StandinServer abrir() throws Exception {
        // iniciar takes an optional function that edits the server's JSON data, as the
        // LOCAL_ESTOQUE test shows; null passes none.
        StandinServer servidor = SessaoBase.iniciar(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return servidor;
    }

    @After
    public void fim() {
        servidor.stop();
        // Clearing it keeps a handler installed by one test's screens from staying in place for
        // the next test.
        Thread.setDefaultUncaughtExceptionHandler(null); // the pages install DefaultActivityExceptionHandler
    }

    /** The login screen, once its background load has filled it. */
    public static MainActivity abrirLogin() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView versao = a.findViewById(R.id.tv_main_versao);
        Espera.ate(() -> versao.length() > 0);
        return a;
    }

    /** What the login button started (TaskVerificaEmpresa may start the login screen again). */
    public static Intent iniciada(MainActivity a, Class<?> tela) {
        // A one-element array lets the lambda store its match, since lambdas capture only
        // effectively final locals.
        Intent[] achada = new Intent[1];
        Espera.ate(() -> {
            // Each round drains every started intent and keeps the last one whose component class
            // name matches. Others, such as a restart of the login screen, are discarded.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) achada[0] = i;
            return achada[0] != null;
        });
        // This is never null here, because Espera throws if nothing matches in time.
        return achada[0];
    }

    public static void logar(MainActivity a, String login, String senha) {
        ((EditText) a.findViewById(R.id.et_login_login)).setText(login);
        ((EditText) a.findViewById(R.id.et_login_senha)).setText(senha);
        a.findViewById(R.id.bt_login_logar).performClick();
    }

    /**
     * Points the app at the stand-in (as the configuration screen saves it), downloads users,
     * companies and stock locations through the login popup's "Sincronizar", picks the company
     * and logs in.
     */
    public static Intent sincronizarEEntrar(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        SessaoBase.configurar(servidor);

        MainActivity a = abrirLogin();
        SessaoBase.sincronizarNoLogin(a);

        Spinner empresas = a.findViewById(R.id.sp_empresas);
        // getPositionByCod maps a company code to its spinner position. The selection listener
        // runs through the looper, which the 200 ms idle lets run.
        empresas.setSelection(((ItemListAdapterEmpresa) empresas.getAdapter()).getPositionByCod(codEmp));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The listener saves the code as a string, so codEmp 1 must read back as "1".
        assertEquals("" + codEmp, a.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).getString("empresa", null));

        logar(a, login, senha);
        return iniciada(a, PaginaMenu.class);
    }

    @Test
    public void sincronizarBaixaUsuariosEmpresasELocaisEEntrarAbreOMenu() throws Exception {
        Intent menu = sincronizarEEntrar(servidor, "joao", "123", 1);
        assertEquals(2, DBLocalEstoque.list(0).size());
        assertEquals(1, Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE());

        // The menu is built from the captured intent, so any extras the login put in it reach it.
        PaginaMenu m = Robolectric.buildActivity(PaginaMenu.class, menu).setup().get();
        assertEquals("001-JOAO", ((TextView) m.findViewById(R.id.tv_usuario)).getText().toString());
        assertEquals("DISTRIBUIDORA MODELO", ((TextView) m.findViewById(R.id.tv_titulo)).getText().toString());

        // "Vendas", then "Novo": a sale from the chosen stock location
        m.findViewById(R.id.btn_vendas).performClick();
        PaginaListaVendas vendas = SessaoBase.aberta(m, PaginaListaVendas.class);
        vendas.findViewById(R.id.btn_vendas_list_novo).performClick();
        SessaoBase.aberta(vendas, PaginaVendas.class);
        // The new sale takes stock location 1, the one Global holds after login.
        assertEquals(1, Global.getGlobal().venda.getID_LOCAL_ESTOQUE());
    }

    @Test
    public void sincronizarBaixaOsLocaisDaEmpresaQueUsaLocalEstoque() throws Exception {
        servidor.stop();
        // Every company object in the server data gets LOCAL_ESTOQUE "S" before the server starts.
        servidor = SessaoBase.iniciar(t -> t.get("empresas").forEach(e -> e.getAsJsonObject().addProperty("LOCAL_ESTOQUE", "S")));
        SessaoBase.configurar(servidor);

        MainActivity a = abrirLogin();
        SessaoBase.sincronizarNoLogin(a);

        assertEquals("S", Global.getGlobal().getEmpresa().getLOCAL_ESTOQUE());
        assertEquals(2, DBLocalEstoque.list(0).size());
        assertEquals(2, ((Spinner) a.findViewById(R.id.sp_locais)).getAdapter().getCount());
    }

    @Test
    public void senhaErradaMostraAMensagem() {
        // The user is written straight into the local database, so no sync is needed. Its stored
        // password is "123", and the test types "321".
        TJSONObject j = new TJSONObject();
        j.addPairs("COD_FUNC", "001");
        j.addPairs("NOM_FUNC", "JOAO VENDEDOR");
        j.addPairs("APELIDO", "JOAO");
        j.addPairs("SENHA", "123");
        j.addPairs("TIPO", "V");
        j.addPairs("ID_SUPERVISOR", 9);
        new DBUsuario().gravarUsuario(new Usuario(j));

        MainActivity a = abrirLogin();
        logar(a, "JOAO", "321");
        shadowOf(a.getMainLooper()).idle();

        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login e Senha inseridos não estão corretos.", shadowOf(alerta).getMessage().toString());
        // No screen was started after the failed login.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void testeAbreOMenuEstatico() {
        MainActivity a = abrirLogin();
        logar(a, "teste", "123");
        // This is checked right after the click with no waiting, so this login starts the static
        // menu at once, with no sync or server data.
        assertEquals(PaginaMenuEstatico.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
