/*
 * Robolectric tests of the check-in flow. Each test logs in for company 4 in inicio, sets a GPS
 * position with Sessao.posicao, opens today's agenda entry from PaginaMenu and presses its button,
 * then checks the Checkin that DBCheckin holds and the screens that follow. checkin() is the
 * shared path to an open PaginaCheckin near the client. From there, tests save a note, start a
 * sale, check out, or fire the reminder alarm that the menu schedules. The position is always set
 * before the button is pressed.
 */
package br.com.dravotec.mobile2.paginas.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.dravotec.mobile2.MainActivity;
import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaAgenda;
import br.com.dravotec.mobile2.paginas.PaginaAgendaCadastro;
import br.com.dravotec.mobile2.paginas.PaginaCheckin;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.standin.StandinServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Check-in at today's agenda client: ANA in company 4 (MODELO CHECKIN), which
 * demands it within 500 m. Her client 00008 stands at -12.972, -38.502.
 */
@RunWith(RobolectricTestRunner.class)
public class PaginaCheckinTest {

    /**
     * Started before each test by inicio and stopped after it by fim.
     */
    private StandinServer servidor;

    @Before
    public void inicio() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "ANA", "444", 4);
    }

    @After
    public void fim() {
        servidor.stop();
    }

    /** PaginaMenu "Agenda", today's entry opened for editing, where "Vender" turns into "Check-in". */
    private static PaginaAgendaCadastro agendaDeHoje() {
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        menu.findViewById(R.id.btn_agenda).performClick();
        PaginaAgenda agenda = Sessao.aberta(menu, PaginaAgenda.class);
        // Row 0, today's entry, is tapped, and the edit prompt is answered yes.
        Sessao.clicar(agenda.findViewById(R.id.lv_agenda_lista), 0);
        Sessao.responder(true);
        PaginaAgendaCadastro cadastro = Sessao.aberta(agenda, PaginaAgendaCadastro.class);
        // In this company the sale button reads "Check-in", and pressing it leads to
        // PaginaCheckin.
        assertEquals("Check-in", ((Button) cadastro.findViewById(R.id.btn_agenda_cadastro_vender)).getText().toString());
        return cadastro;
    }

    private static PaginaCheckin checkin() {
        // About 31 m from the client: 0.0002 degrees is roughly 22 m of latitude and 22 m of
        // longitude, which keeps the distance under the 50 m the first test expects.
        Sessao.posicao(-12.9718, -38.5018);
        PaginaAgendaCadastro cadastro = agendaDeHoje();
        cadastro.findViewById(R.id.btn_agenda_cadastro_vender).performClick();
        return Sessao.aberta(cadastro, PaginaCheckin.class);
    }

    @Test
    public void checkinPertoDoClienteAbreOCheckin() {
        PaginaCheckin tela = checkin();

        Checkin aberto = new DBCheckin().getChekin();
        // The open check-in belongs to client 00008 and user code 010 and has GPS "S". It has no
        // end time while it stays open.
        assertEquals("00008", aberto.getCOD_CLI());
        assertEquals("010", aberto.getCOD_FUNC());
        assertTrue(aberto.getDISTANCIA_IN() < 50);
        assertEquals("S", aberto.getGPS());
        assertNull(aberto.getDATA_FIM());
        assertEquals("00008 - PADARIA SAO JOSE LTDA", ((android.widget.TextView) tela.findViewById(R.id.tv_checkin_nome_cliente)).getText().toString());
    }

    @Test
    public void checkinLongeDoClienteERecusado() {
        // About 2.8 km from the client: 0.018 degrees is roughly 2.0 km north-south and 1.95 km
        // east-west, far beyond the 500 m limit.
        Sessao.posicao(-12.99, -38.52);
        PaginaAgendaCadastro cadastro = agendaDeHoje();
        cadastro.findViewById(R.id.btn_agenda_cadastro_vender).performClick();

        // The message starts with the presence rule, no check-in is saved, and no activity is
        // started.
        assertTrue(Sessao.mensagem().startsWith("Só é possivel fazer check-in estando presente no cliente!"));
        assertNull(new DBCheckin().getChekin());
        assertNull(shadowOf(cadastro).getNextStartedActivity());
    }

    @Test
    public void venderGravaOCheckinComoDeVenda() {
        PaginaCheckin tela = checkin();
        // "Cliente fechado" was picked before the client asked for a sale after all
        ((Spinner) tela.findViewById(R.id.sp_checkin_tipo)).setSelection(2);
        // Idling lets the spinner's selection callback run before the button reads the chosen
        // type.
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.btn_checkin_vender).performClick();

        assertEquals(PaginaVendas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // Selling replaces the chosen type 2 with "0".
        assertEquals("0", new DBCheckin().getChekin().getTIPO());
    }

    @Test
    public void anotarVenderEFazerCheckout() {
        checkin();
        // the menu's "Check-in" brings back the open check-in
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        menu.findViewById(R.id.btn_checkin).performClick();
        PaginaCheckin tela = Sessao.aberta(menu, PaginaCheckin.class);
        // Two seconds on the clock let the elapsed-time field fill in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((EditText) tela.findViewById(R.id.et_checkin_tempo)).length() > 0);

        ((EditText) tela.findViewById(R.id.et_checkin_obs)).setText("GERENTE PEDIU VISITA NA SEXTA");
        ((Spinner) tela.findViewById(R.id.sp_checkin_tipo)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.btn_checkin_salvar).performClick();
        Checkin salvo = new DBCheckin().getChekin();
        assertEquals("GERENTE PEDIU VISITA NA SEXTA", salvo.getOBS());
        // Spinner position 2 is saved as TIPO "2", together with the note.
        assertEquals("2", salvo.getTIPO());

        tela.findViewById(R.id.btn_checkin_vender).performClick();
        assertEquals(PaginaVendas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // The sale carries the check-in's id and client, which links the order to the visit.
        assertEquals(salvo.getID_CHECKIN(), Global.getGlobal().venda.getID_CHECKIN());
        assertEquals("00008", Global.getGlobal().venda.getCOD_CLI());

        // The checkout point differs from the check-in point only in longitude, and its latitude
        // is stored as the exit position.
        Sessao.posicao(-12.9718, -38.5012);
        tela.findViewById(R.id.btn_checkin_checkout).performClick();
        // Checkout finishes the screen and closes the check-in with an end time, so no open
        // check-in remains and one new check-in is left to send.
        assertTrue(tela.isFinishing());
        assertNull(new DBCheckin().getChekin());
        Checkin fechado = new DBCheckin().getChekin(salvo.getID_CHECKIN());
        assertNotNull(fechado.getDATA_FIM());
        assertEquals(-12.9718, fechado.getLATITUDE_OUT(), 1e-9);
        assertEquals(1, new DBCheckin().getCheckinNovos(0).size());
    }

    @Test
    public void lembreteDoCheckinAberto() {
        checkin();
        Context app = RuntimeEnvironment.getApplication();
        // the menu schedules the reminder
        Robolectric.buildActivity(PaginaMenu.class).setup();
        // The menu's scheduled reminder is read back from the alarm manager.
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm lembrete = alarmes.peekNextScheduledAlarm();
        // The reminder repeats every 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000, lembrete.interval);
        // Firing the alarm and idling the looper delivers its broadcast, which must post exactly
        // one notification.
        alarmes.fireAlarm(lembrete);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificacoes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificacoes).getAllNotifications().size());
        Notification n = shadowOf(notificacoes).getAllNotifications().get(0);
        assertEquals("Existe um checkin em andamento", shadowOf(n).getContentText().toString());
        // a tap on it opens the app
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        // The notification's content intent targets MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
