/*
 * Robolectric tests that drive the agenda screens against the server from Sessao.servidor, logged
 * in through Sessao.entrar, and check both the views and the rows DBAgenda holds afterwards. Tests
 * build PaginaAgenda, pick days on its Caldroid calendar with tocarDia, open entries through
 * editar, and create them with novoAgendamento, which passes through the client list and back to
 * the form. Dialog texts are read with Sessao.mensagem and answered with Sessao.responder, and
 * Sessao.aberta takes the activity each action starts. Days are counted from today by dia.
 */
package br.com.dravotec.mobile2.paginas.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.PaginaAgenda;
import br.com.dravotec.mobile2.paginas.PaginaAgendaCadastro;
import br.com.dravotec.mobile2.paginas.PaginaCheckin;
import br.com.dravotec.mobile2.paginas.PaginaListaClientes;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import br.com.dravotec.standin.StandinServer;

import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agenda (PaginaMenu "Agenda"), on the agenda downloaded for JOAO and BETO's routes. */
@RunWith(RobolectricTestRunner.class)
public class PaginaAgendaTest {

    /**
     * Assigned at the start of each test. It is null only if a test fails before assigning it,
     * which is why fim checks it.
     */
    private StandinServer servidor;

    @After
    public void fim() {
        if (servidor != null) servidor.stop();
    }

    /**
     * Today plus the given number of days, as a Date at the start of that day in the default time
     * zone.
     */
    private static Date dia(int dias) {
        return new LocalDate().plusDays(dias).toDate();
    }

    private static ListView lista(PaginaAgenda agenda) {
        return agenda.findViewById(R.id.lv_agenda_lista);
    }

    /** A tap (or long press) on the day's cell of the calendar, turning to the next month if needed. */
    private static void tocarDia(PaginaAgenda agenda, Date data, boolean longo) {
        CaldroidFragment calendario = (CaldroidFragment) agenda.getSupportFragmentManager().findFragmentById(R.id.ll_agenda_calendar);
        for (int mes = 0; mes < 2; mes++) {
            // Caldroid's pager cycles through NUMBER_OF_PAGES fragments, so the current item
            // modulo that count is the fragment showing the month on screen.
            int pagina = calendario.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES;
            GridView grade = calendario.getFragments().get(pagina).getGridView();
            ArrayList<?> dias = ((CaldroidGridAdapter) grade.getAdapter()).getDatetimeList();
            // The date is converted to Caldroid's date-time type so that indexOf can match it. A
            // result of -1 means the day is not in this grid.
            int pos = dias.indexOf(CalendarHelper.convertDateToDateTime(data));
            if (pos >= 0) {
                // A fresh cell from the adapter serves as the clicked view. A long press calls the
                // grid's listener directly, and a tap goes through performItemClick.
                View celula = grade.getAdapter().getView(pos, null, grade);
                if (longo) grade.getOnItemLongClickListener().onItemLongClick(grade, celula, pos, pos);
                else grade.performItemClick(celula, pos, pos);
                // Idling the main looper lets the work the click posted run before the caller
                // checks the list.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // The day was not found, so the arrow moves one month forward and the search repeats.
            // Only days in the current or the next month can be reached.
            calendario.getRightArrowButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("dia fora do calendário");
    }

    private static PaginaAgendaCadastro editar(PaginaAgenda agenda, int linha) {
        // Tapping the row asks whether to edit the entry. Answering yes opens PaginaAgendaCadastro
        // for it.
        Sessao.clicar(lista(agenda), linha);
        assertEquals("Você tem certeza que deseja editar?", Sessao.mensagem());
        Sessao.responder(true);
        return Sessao.aberta(agenda, PaginaAgendaCadastro.class);
    }

    /**
     * A long press on the day opens the form; the title is typed and client 00002 comes from the
     * client list, which opens the form again.
     */
    private static PaginaAgendaCadastro novoAgendamento(PaginaAgenda agenda, Date data) {
        // A long press, not a tap, opens the form for that day, and the form's date field must
        // show the pressed day.
        tocarDia(agenda, data, true);
        PaginaAgendaCadastro cadastro = Sessao.aberta(agenda, PaginaAgendaCadastro.class);
        assertEquals(ValidacaoUtils.converterDateEmStringSemHora(data), ((TextView) cadastro.findViewById(R.id.tv_agenda_cadastro_data)).getText().toString());
        ((EditText) cadastro.findViewById(R.id.et_agenda_cadastro_titulo)).setText("APRESENTAR PROMOCAO");

        // one tap on the client's field, as the user gives it, opens the client list
        View nome = cadastro.findViewById(R.id.et_agenda_cadastro_nome);
        // The down and up events share one start time and position and are 50 ms apart, so the
        // field receives a single tap.
        long t = SystemClock.uptimeMillis();
        nome.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        nome.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("o toque no nome não abriu a lista de clientes", shadowOf(cadastro).peekNextStartedActivity());
        PaginaListaClientes clientes = Sessao.aberta(cadastro, PaginaListaClientes.class);
        // Advancing the clock 400 ms lets delayed work posted by the client list run before its
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView lista = clientes.findViewById(R.id.lv_clientes_lista);
        // Every row whose code is 00002 is clicked. Confirmar then sends the choice back, and the
        // form opens again.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Cliente) lista.getAdapter().getItem(i)).getCOD_CLI().equals("00002")) Sessao.clicar(lista, i);
        }
        clientes.findViewById(R.id.btn_clientes_confirmar).performClick();
        return Sessao.aberta(clientes, PaginaAgendaCadastro.class);
    }

    @Test
    public void calendarioMostraAsVisitasDoDiaEscolhido() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor);
        // setup takes the activity through creation to resume, so the list is laid out with the
        // day's entries.
        PaginaAgenda agenda = Robolectric.buildActivity(PaginaAgenda.class).setup().get();
        assertEquals(View.VISIBLE, lista(agenda).getVisibility());
        // the list has room: the month's calendar above it scrolls
        shadowOf(Looper.getMainLooper()).idle();
        // The list has to be shown and take more than 40% of the window's height.
        assertTrue(lista(agenda).isShown() && lista(agenda).getHeight() > 0.4 * agenda.getWindow().getDecorView().getHeight());
        // On opening, the list holds exactly one entry, for client 00001.
        assertEquals(1, lista(agenda).getAdapter().getCount());
        assertEquals("00001", ((Agenda) lista(agenda).getAdapter().getItem(0)).getCod_cli());
        // the row shows the client first, not the entry's id and marker ("1", "S") it keeps
        View linha = lista(agenda).getChildAt(0);
        assertTrue(linha.findViewById(R.id.tv_item_agenda_titulo).isShown());
        assertTrue(!linha.findViewById(R.id.tv_item_agenda_id).isShown() && !linha.findViewById(R.id.tv_item_agenda_is_agenda).isShown());

        // The day two days ahead holds one entry titled COBRANCA. Tomorrow holds none, so the list
        // is empty after that tap.
        tocarDia(agenda, dia(2), false);
        assertEquals(1, lista(agenda).getAdapter().getCount());
        assertEquals("COBRANCA", ((Agenda) lista(agenda).getAdapter().getItem(0)).getTitulo());
        tocarDia(agenda, dia(1), false);
        assertEquals(0, lista(agenda).getAdapter().getCount());
    }

    @Test
    public void criarEExcluirUmAgendamento() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor);
        PaginaAgenda agenda = Robolectric.buildActivity(PaginaAgenda.class).setup().get();
        // Tomorrow keeps this save clear of the same-day time rule tested below.
        PaginaAgendaCadastro cadastro = novoAgendamento(agenda, dia(1));
        assertEquals("APRESENTAR PROMOCAO", ((EditText) cadastro.findViewById(R.id.et_agenda_cadastro_titulo)).getText().toString());
        // A new entry has no delete button.
        assertEquals(View.GONE, cadastro.findViewById(R.id.ll_btn_agenda_cadastro_excluir).getVisibility());
        cadastro.findViewById(R.id.btn_agenda_cadastro_salvar).performClick();

        // Filtered only by the date, in the database's format, the query must find exactly the new
        // entry.
        ArrayList<Agenda> gravadas = new DBAgenda().getAgenda(0, "", "", ValidacaoUtils.converterDateEmStringFormatoBanco(dia(1)), "", "", "", "");
        assertEquals(1, gravadas.size());
        assertEquals("00002", gravadas.get(0).getCod_cli());
        // The creator code is 001, the user Sessao.entrar logs in without arguments, and the entry
        // counts as not yet synced.
        assertEquals("001", gravadas.get(0).getCod_func_cadastro());
        assertEquals(1, new DBAgenda().getAgendasNaoSincronizadas(0).size());

        // Saving returns to PaginaAgenda. The test takes that screen and moves it back to tomorrow
        // before editing row 0.
        agenda = Sessao.aberta(cadastro, PaginaAgenda.class);
        tocarDia(agenda, dia(1), false);
        cadastro = editar(agenda, 0);
        cadastro.findViewById(R.id.btn_agenda_cadastro_excluir).performClick();
        assertEquals("Você tem certeza que deseja excluir este agendamento?", Sessao.mensagem());
        Sessao.responder(true);
        // Looked up by its saved id, the entry is gone after the confirmed deletion.
        assertEquals(0, new DBAgenda().getAgenda(gravadas.get(0).getId(), "", "", "", "", "", "", "").size());
    }

    @Test
    public void agendamentoParaHojeSoAteAsOitoHoras() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor);
        PaginaAgenda agenda = Robolectric.buildActivity(PaginaAgenda.class).setup().get();
        PaginaAgendaCadastro cadastro = novoAgendamento(agenda, dia(0));
        // The clock is read before saving. Read as a number, HHmm makes 08:00 equal 800, so
        // exactly 08:00 still counts as allowed while 08:01 (801) does not.
        boolean depoisDasOito = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())) > 800;
        cadastro.findViewById(R.id.btn_agenda_cadastro_salvar).performClick();

        // Counts only today's entries for client 00002, the client novoAgendamento picks.
        int doDia = new DBAgenda().getAgenda(0, "", "", ValidacaoUtils.converterDateEmStringFormatoBanco(dia(0)), "", "00002", "", "").size();
        if (depoisDasOito) {
            assertEquals("Não é permitido criar agendamentos do dia após as 8hrs da manhã!", Sessao.mensagem());
            assertEquals(0, doDia);
        } else {
            assertEquals(1, doDia);
        }
    }

    @Test
    public void editarUmAgendamentoBaixado() throws Exception {
        servidor = Sessao.servidor();
        Sessao.entrar(servidor);
        PaginaAgenda agenda = Robolectric.buildActivity(PaginaAgenda.class).setup().get();
        tocarDia(agenda, dia(2), false);
        PaginaAgendaCadastro cadastro = editar(agenda, 0);
        // An entry that came from the server keeps its client fixed, so the name field is
        // disabled.
        assertTrue(!cadastro.findViewById(R.id.et_agenda_cadastro_nome).isEnabled());
        ((EditText) cadastro.findViewById(R.id.et_agenda_cadastro_titulo)).setText("COBRANCA E PEDIDO");
        cadastro.findViewById(R.id.btn_agenda_cadastro_salvar).performClick();

        // Client 00003 owns the entry two days ahead. The server's code 2 survives the edit, the
        // author 001 and the time of the change are filled in, and the entry counts as unsynced
        // again.
        Agenda salva = new DBAgenda().getAgenda(0, "", "", "", "", "00003", "", "").get(0);
        assertEquals("COBRANCA E PEDIDO", salva.getTitulo());
        assertEquals("2", salva.getCodigo());
        assertEquals("001", salva.getCod_func_alteracao());
        assertNotNull(salva.getData_hora_alteracao());
        assertEquals(1, new DBAgenda().getAgendasNaoSincronizadas(0).size());

        // the server's entries stay: only the office deletes them
        agenda = Sessao.aberta(cadastro, PaginaAgenda.class);
        tocarDia(agenda, dia(2), false);
        cadastro = editar(agenda, 0);
        cadastro.findViewById(R.id.btn_agenda_cadastro_excluir).performClick();
        assertEquals("O agendamento não pode ser excluído!", Sessao.mensagem());
    }

    @Test
    public void soOClienteDoCheckinFicaVisitado() throws Exception {
        // ANA's day also holds client 0008, whose code lies inside 00008's
        servidor = Sessao.servidor(t -> {
            JsonObject cliente = Sessao.linha(t, "clientes", "COD_CLI", "00008").deepCopy();
            cliente.addProperty("COD_CLI", "0008");
            cliente.addProperty("CGC_CPF_CL", "11222333000181");
            t.get("clientes").add(cliente);
            JsonObject visita = Sessao.linha(t, "agenda", "CODIGO", "3").deepCopy();
            visita.addProperty("CODIGO", "4");
            visita.addProperty("COD_CLI", "0008");
            visita.addProperty("HORA", "11:00");
            t.get("agenda").add(visita);
        });
        // Logs in for company 4. The position set next lies near client 00008, where the check-in
        // is made.
        Sessao.entrar(servidor, "ANA", "444", 4);
        Sessao.posicao(-12.9718, -38.5018);
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        menu.findViewById(R.id.btn_agenda).performClick();
        PaginaAgenda agenda = Sessao.aberta(menu, PaginaAgenda.class);
        // The two entries may come in either order, so the row is chosen by its client code.
        int linha = ((Agenda) lista(agenda).getAdapter().getItem(0)).getCod_cli().equals("00008") ? 0 : 1;
        PaginaAgendaCadastro cadastro = editar(agenda, linha);
        cadastro.findViewById(R.id.btn_agenda_cadastro_vender).performClick();
        Sessao.aberta(cadastro, PaginaCheckin.class);

        // A newly built PaginaAgenda shows the state after the check-in.
        agenda = Robolectric.buildActivity(PaginaAgenda.class).setup().get();
        assertEquals(2, lista(agenda).getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            Agenda a = (Agenda) lista(agenda).getAdapter().getItem(i);
            // Only 00008 may be marked visited. The assertion message is the client code, which
            // names the row that failed.
            assertEquals(a.getCod_cli(), a.getCod_cli().equals("00008"), a.getVisitou());
        }
    }

    @Test
    public void rotaDoDiaIniciaUmaVenda() throws Exception {
        // BETO's company sells by route (BLOQ_ROTA); his route runs every day
        servidor = Sessao.servidor();
        Sessao.entrar(servidor, "BETO", "2222", 12);
        PaginaMenu menu = Robolectric.buildActivity(PaginaMenu.class).setup().get();
        menu.findViewById(R.id.btn_agenda).performClick();
        PaginaAgenda agenda = Sessao.aberta(menu, PaginaAgenda.class);
        ListView clientes = lista(agenda);
        // The day's route puts two clients in the list.
        assertEquals(2, clientes.getAdapter().getCount());

        // A long press on the second row asks whether to start a sale. Answering yes starts
        // PaginaVendas with the global sale set to that row's client, 00023.
        View linha = clientes.getAdapter().getView(1, null, clientes);
        clientes.getOnItemLongClickListener().onItemLongClick(clientes, linha, 1, 1);
        assertEquals("Iniciar venda no cliente selecionado?", Sessao.mensagem());
        Sessao.responder(true);

        Intent venda = shadowOf(agenda).getNextStartedActivity();
        assertEquals(PaginaVendas.class.getName(), venda.getComponent().getClassName());
        assertEquals("00023", Global.getGlobal().venda.getCOD_CLI());
    }
}
