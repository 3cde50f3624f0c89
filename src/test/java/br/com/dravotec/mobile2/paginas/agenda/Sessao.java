package br.com.dravotec.mobile2.paginas.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.dravotec.mobile2.MainActivityTest;
import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonEmpresa;
import br.com.dravotec.standin.StandinServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper for the agenda, check-in and funnel screens: a fresh database, the stand-in on a free
 * port, JOAO logged in to company 1 and its data downloaded by the app's own chain.
 */
final class Sessao extends SessaoBase {

    private Sessao() {
    }

    /** The stand-in on stubs/data. */
    static StandinServer servidor() throws Exception {
        return servidor(t -> {
        });
    }

    /**
     * The stand-in on a copy of stubs/data whose tables (file name without ".json", each an array
     * of rows) the test changes first. The server has released no new synchronisation since the
     * download (LIBERADO "N"), so the data count as up to date.
     */
    static StandinServer servidor(Consumer<Map<String, JsonArray>> ajuste) throws Exception {
        return iniciar(tabelas -> {
            for (JsonElement l : tabelas.get("liberacoes")) l.getAsJsonObject().addProperty("LIBERADO", "N");
            ajuste.accept(tabelas);
        });
    }

    /** The row of the table whose field holds the value. */
    static JsonObject linha(Map<String, JsonArray> tabelas, String tabela, String campo, String valor) {
        for (JsonElement l : tabelas.get(tabela)) {
            if (l.getAsJsonObject().get(campo).getAsString().equals(valor)) return l.getAsJsonObject();
        }
        throw new AssertionError(tabela + " sem " + campo + "=" + valor);
    }

    /** JOAO in to company 1. */
    static void entrar(StandinServer servidor) throws Exception {
        entrar(servidor, "JOAO", "123", 1);
    }

    /**
     * Points the configuration at the stand-in, takes users, companies and stock locations in
     * through the login screen's "Sincronizar", logs the user in to the company and downloads
     * everything as "Sincronização total" does.
     */
    static void entrar(StandinServer servidor, String usuario, String senha, int codEmp) throws Exception {
        MainActivityTest.sincronizarEEntrar(servidor, usuario, senha, codEmp);
        assertEquals(usuario, Global.getGlobal().getUsuario().getAPELIDO());

        boolean[] fim = {false};
        new JsonEmpresa(Robolectric.buildActivity(Activity.class).setup().get(), false, true, r -> fim[0] = true);
        esperar(() -> fim[0]);
        // the menu and the licence check's screens, started meanwhile, are not under test
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The device's GPS fix, read through Robolectric's LocationManager. */
    static void posicao(double latitude, double longitude) {
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(latitude);
        aqui.setLongitude(longitude);
        aqui.setAccuracy(8);
        aqui.setTime(System.currentTimeMillis());
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(gps).simulateLocation(aqui);
    }

    /** The message of the dialog on screen. */
    static String mensagem() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Answers the dialog on screen with its positive ("Sim", "OK") or negative button. */
    static void responder(boolean sim) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(sim ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
