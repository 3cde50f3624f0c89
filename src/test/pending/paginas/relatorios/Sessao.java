package br.com.dravotec.mobile2.paginas.relatorios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.mobile2.paginas.PaginaRelatorios;
import br.com.dravotec.standin.StandinServer;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the reports: a fresh database, the stand-in on a free port, the user logged in
 * and the company's data downloaded by the app's own chain ("Sincronização total").
 */
final class Sessao {

    private Sessao() {
    }

    /** Starts the stand-in, logs in and downloads everything of the company. */
    static StandinServer entrar(String login, String senha, int codEmp) throws Exception {
        BancoNovo.abrir();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        StandinServer servidor = StandinServer.start(0);

        Configuracao c = Global.getGlobal().getConfiguracao();
        c.setIP(InetAddress.getLoopbackAddress().getHostAddress());
        c.setPORTA("" + servidor.port());
        c.gravar();

        // the login screen's "Sincronizar" takes the users in
        TJSONArray usuarios = new DSProxy.TServerMethods1(Global.getGlobal().getConnection(app)).GetJSONListaUsuarios("sgimobile");
        for (int i = 0; i < usuarios.size(); i++) new DBUsuario().gravarUsuario(new Usuario(usuarios.getAsJsonObject(i)));
        Usuario usuario = new DBUsuario().validarUsuario(login, senha);
        app.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", 0).edit()
                .putString("empresa", "" + codEmp).putString("cod_func", usuario.getCOD_FUNC()).commit();
        Global.verificaLogin();

        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fim = {false};
        new JsonEmpresa(tela, false, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
        return servidor;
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

    /**
     * From the reports menu as the user goes: the menu button, then (for "Metas" and "Vendas")
     * the item of the popup it opens; the report screen is built from the intent the menu starts.
     */
    static <T extends Activity> T abrir(int botao, int item, Class<T> tela) {
        PaginaRelatorios menu = Robolectric.buildActivity(PaginaRelatorios.class).setup().get();
        menu.findViewById(botao).performClick();
        if (item != 0) {
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(View.VISIBLE, popup.findViewById(item).getVisibility());
            popup.findViewById(item).performClick();
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** A released sale of today+dias, saved as the sale screen saves it: header, items, release. */
    static Venda vender(String codCli, int dias, Object... itens) {
        Global global = Global.getGlobal();
        Venda venda = new Venda();
        venda.setUUID(UUID.randomUUID().toString());
        venda.setCOD_VEN(global.getUsuario().getCOD_FUNC());
        venda.setCOD_EMP(global.getEmpresa().getCOD_EMP());
        venda.setCOD_CLI(codCli);
        venda.setTIPO_FAT("BOL");
        venda.setCOD_FORM("002");
        venda.setTABELA(1);
        venda.setDATA_PEDIDO(dia(dias).getTime());
        venda.setDATA_CADASTRO(dia(dias).getTime());
        venda.setSTATUS("PENDENTE");
        venda.gravar();
        // each item: product code, quantity, price, table price
        for (int i = 0; i < itens.length; i += 4) {
            VendaItens item = new VendaItens();
            item.setID_VENDA_CAB(venda.getID());
            item.setCOD_PROD((String) itens[i]);
            item.setQTD(((Number) itens[i + 1]).doubleValue());
            item.setPRECO(((Number) itens[i + 2]).doubleValue());
            item.setPRECO_TABELA(((Number) itens[i + 3]).doubleValue());
            item.setTIPO("V");
            venda.getITENS().add(item);
        }
        venda.setSTATUS("LIBERADO");
        venda.gravar();
        return venda;
    }

    /** The texts a list row shows, joined by "|". */
    static String linha(ListView lista, int posicao) {
        StringBuilder sb = new StringBuilder();
        textos(lista.getAdapter().getView(posicao, null, lista), sb);
        return sb.toString().replace('\u00a0', ' ');
    }

    private static void textos(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    static int linhas(Activity tela, int id) {
        ListView lista = tela.findViewById(id);
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
    }

    /** A tap on the search button, then the wait for the server's answer. */
    static void pesquisar(Activity tela, int botao) {
        tela.findViewById(botao).performClick();
        esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The message of the alert on screen. */
    static String alerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return alerta != null && alerta.isShowing() ? shadowOf(alerta).getMessage().toString() : null;
    }

    /** A tap on a date field, then the day picked in the picker that opens, and OK. */
    static void data(View campo, Calendar dia) {
        campo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo instanceof DatePickerDialog) {
            ((DatePickerDialog) dialogo).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
            ((DatePickerDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            seletor(dialogo.getWindow().getDecorView()).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
            ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatePicker seletor(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker d = seletor(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }

    /** Today moved by the given number of days. */
    static Calendar dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c;
    }
}
