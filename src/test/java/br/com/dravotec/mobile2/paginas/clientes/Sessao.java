package br.com.dravotec.mobile2.paginas.clientes;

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
import android.widget.ListView;
import android.widget.Spinner;


import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.standin.StandinServer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper for the client screens, the user's way to them: the login screen ("Sincronizar",
 * the company, "Sincronizar" again for its stock locations, "Logar"), "Sincronização total" on
 * the menu's sync screen, then "Clientes" on the menu.
 */
final class Sessao {

    private static final String SELECAO_REAL = "robolectric.useRealSpinnerSelection";

    private Sessao() {
    }

    /** A fresh database and the stand-in, with the device as the screens expect it. */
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
        return StandinServer.start(0);
    }

    static void fim(StandinServer servidor) {
        servidor.stop();
        System.clearProperty(SELECAO_REAL);
    }

    /** The menu once the company's data are downloaded. */
    static PaginaMenu menu(StandinServer servidor, String login, String senha, int codEmp) throws Exception {
        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();

        MainActivity tela = MainActivityTest.abrirLogin();
        Spinner empresas = tela.findViewById(R.id.sp_empresas);
        sincronizarNoLogin(tela);
        esperar(() -> empresas.getAdapter() != null && empresas.getAdapter().getCount() == 3);
        empresas.setSelection(((ItemListAdapterEmpresa) empresas.getAdapter()).getPositionByCod(codEmp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the stock locations come only once a company is chosen: the user syncs again
        sincronizarNoLogin(tela);
        esperar(() -> !DBLocalEstoque.list(0).isEmpty());
        MainActivityTest.logar(tela, login, senha);
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class, MainActivityTest.iniciada(tela, PaginaMenu.class)).setup().get();

        menu.findViewById(R.id.btn_sincronizar).performClick();
        PaginaSincronizar sincronizar = aberta(menu, PaginaSincronizar.class);
        sincronizar.findViewById(R.id.btn_sincronizar_sincron_total).performClick();
        esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && "Download finalizado.".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return menu;
    }

    /** The login screen's menu, "Sincronizar". */
    private static void sincronizarNoLogin(MainActivity tela) {
        tela.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_window_sincron).performClick();
    }

    /** "Clientes" on the menu. */
    static PaginaListaClientes clientes(PaginaMenu menu) {
        menu.findViewById(R.id.btn_cliente).performClick();
        PaginaListaClientes lista = aberta(menu, PaginaListaClientes.class);
        // the search runs 300 ms after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return lista;
    }

    /** The client picked on the list, then "Editar". */
    static PaginaClientesTabs abas(PaginaListaClientes lista, String codCli) {
        clicarCliente(lista.findViewById(R.id.lv_clientes_lista), codCli);
        lista.findViewById(R.id.btn_clientes_editar).performClick();
        return aberta(lista, PaginaClientesTabs.class);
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
