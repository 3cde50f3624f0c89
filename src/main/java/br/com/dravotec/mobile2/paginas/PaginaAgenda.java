/*
 * Shows a month calendar and a list for the chosen day, coloring days from agenda records and
 * route records read from the local database. onCreate finds the views, restores or configures the
 * calendar fragment, attaches its listener, then colors and lists today. When a date is selected,
 * the listener recolors the previous and new days. A month change recolors the visible range, and
 * a long press opens the agenda form. The company flag BLOQ_ROTA picks the mode: "S" lists clients
 * from the day's routes and lets a long press start a sale, while any other value lists agenda
 * entries that open for editing. dataSelecionada and dataAnterior are shared between the listener
 * and the coloring code.
 */
package br.com.dravotec.mobile2.paginas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBRota;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.CliRota;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.paginas.adapter.AgendaAdapter;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCliente;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class PaginaAgenda extends FragmentActivity{

    private ListView lvAgendamentos;
    private DBAgenda dbAgenda = new DBAgenda();

    private final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
    private LinearLayout rlLegenda;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagina_agenda);

        // The activity exception handler is installed only when the app is not in debugging mode.
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(PaginaAgenda.this);
        }

        Global.verificaLogin();
        instanciarObjetos();
        // iniciarCalendario must run first, because acaoCalendario commits and wires the fragment
        // instance it creates.
        iniciarCalendario(savedInstanceState);
        acaoCalendario();
        // Set only after the listener exists; setarDatasAgendadas reads this field to paint the
        // selected route day, so today is painted as selected on first display.
        dataSelecionada = new LocalDate(new Date());
        setarDatasAgendadas(dataSelecionada,dataSelecionada);
        apresentaListViewData(dataSelecionada.toDate());
    }


    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that iniciarCalendario passes to restoreStatesFromKey, so month and
        // settings survive recreation.
        if (caldroidFragment != null)
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
    }

    public void instanciarObjetos(){
        lvAgendamentos = findViewById(R.id.lv_agenda_lista);
        // Kept hidden until apresentaListViewData fills it and makes it visible.
        lvAgendamentos.setVisibility(View.INVISIBLE);
        rlLegenda = findViewById(R.id.rl_lista_venda_legenda);

        //SE ROTA ESTIVER ATIVA, NÃO MOSTRAR
        if(Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S"))
            rlLegenda.setVisibility(View.GONE);
    }

    /**
     * With a saved bundle the fragment restores its previous state; otherwise it opens on the
     * current month with swipe enabled and Sunday as the first day.
     */
    private void iniciarCalendario(final Bundle savedInstanceState){
        caldroidFragment = new CaldroidFragment();
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based while the fragment takes 1-12, so a raw value of 2 is
            // stored as month 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);
            caldroidFragment.setArguments(args);
        }
    }

    /**
     * Null until onCreate sets it to today; every selection replaces it.
     */
    private LocalDate dataSelecionada;
    /**
     * Holds the selection being replaced, so its selection highlight can be recomputed away.
     */
    private LocalDate dataAnterior;

    public void acaoCalendario(){
        // Puts the calendar fragment into the layout container; the listener is attached after the
        // commit.
        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.ll_agenda_calendar, caldroidFragment);

        t.commit();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The old day is repainted after dataSelecionada already points to the new day, so
                // it gets its normal colors instead of the selected-day blue. The new day is then
                // painted as selected.
                dataAnterior = dataSelecionada;
                dataSelecionada = new LocalDate(date);

                if(dataAnterior !=null )
                    setarDatasAgendadas(dataAnterior,dataAnterior);
                setarDatasAgendadas(dataSelecionada,dataSelecionada);

                apresentaListViewData(date);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // month arrives 1-based, hence month-1 in Calendar.set. The first and last days of
                // the month go to dataToDiaDaSemana with Sunday and Saturday, matching the grid's
                // Sunday start, and that range is recolored.
                int diaFim = ValidacaoUtils.ultimoDiaDoMes(month,year);
                Calendar cal = Calendar.getInstance();
                cal.set(year, month-1, 1, 0, 0, 0);
                Calendar cal2 = Calendar.getInstance();
                cal2.set(year, month-1, diaFim, 0, 0, 0);
                setarDatasAgendadas(new LocalDate(ValidacaoUtils.dataToDiaDaSemana(cal.getTime(),Calendar.SUNDAY,false)),new LocalDate(ValidacaoUtils.dataToDiaDaSemana(cal2.getTime(),Calendar.SATURDAY,true)));
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                // In route mode a long press on a date does nothing.
                if(Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S")) {/*NADA*/}
                else{
                    String dataFormatoBanco = ValidacaoUtils.converterDateEmStringFormatoBanco(date);
                    // The date in database format and the user's code decide whether another entry
                    // is allowed; a refusal only shows an alert.
                    if(!dbAgenda.podeCriarAgenda(dataFormatoBanco,Global.getGlobal().getUsuario().getCOD_FUNC()))
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgenda.this,"Você não pode criar mais agendamentos para esta data!");
                    else{
                        Intent it = new Intent(PaginaAgenda.this,PaginaAgendaCadastro.class);
                        it.putExtra("DATA", ValidacaoUtils.converterDateEmString(date));
                        // A fresh Agenda in Global carries the date, and the logged user's code as
                        // both registering user and seller, into the form; the date also travels
                        // as the "DATA" extra.
                        Global.getGlobal().agenda = new Agenda();
                        Global.getGlobal().agenda.setData(date);
                        Global.getGlobal().agenda.setCod_func_cadastro(Global.getGlobal().getUsuario().getCOD_FUNC());
                        Global.getGlobal().agenda.setCod_ven(Global.getGlobal().getUsuario().getCOD_FUNC());
                        startActivity(it);
                    }
                }
            }

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
            }
        };

        caldroidFragment.setCaldroidListener(listener);

    }

    private CaldroidFragment caldroidFragment;

    /**
     * Walks every day from datainicial to datafinal inclusive. It paints agenda entries first,
     * then route days, so on a day with both the route colors, set later, win. Ends with
     * refreshView so the fragment shows the new colors. Passing the same date twice recolors one
     * day.
     */
    public void setarDatasAgendadas(LocalDate datainicial,LocalDate datafinal){

        //Pegar todas datas entre data inicial e final
        ArrayList<Date> arrayList = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        // Today, the reference for past, present and future in both loops.
        LocalDate localDate = new LocalDate(new Date());

        calendar.setTime(datainicial.toDate());
        // Inclusive bound: with equal start and end the loop adds exactly one day; if the start is
        // after the end, the list is empty and the route loop paints nothing.
        while (!new LocalDate(calendar.getTime()).isAfter(datafinal)) {
            Date result = calendar.getTime();
            arrayList.add(result);
            calendar.add(Calendar.DATE,1);
        }



        //Agenda
        ArrayList<Agenda> agendaArrayList = new DBAgenda().getAgenda(0,ValidacaoUtils.converterDateEmStringFormatoBanco(datainicial.toDate()),ValidacaoUtils.converterDateEmStringFormatoBanco(datafinal.toDate()),"","","","","");
        for (Agenda a : agendaArrayList
        ) {
            if (caldroidFragment != null) {
                LocalDate localDate1 = new LocalDate(a.getData());
                // Past entries are dark red when PENDENTE and dark green when CONCLUIDO; other
                // statuses are left unpainted. Future entries are dark blue. Entries dated today
                // are not painted by this loop.
                if(localDate1.isBefore(localDate)){
                    if(a.getStatus().equals("PENDENTE"))
                    {
                        //VERMELHO
                        caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.vermelho_escuro), a.getData());
                        caldroidFragment.setTextColorForDate(R.color.white,a.getData());
                    }else{
                        if(a.getStatus().equals("CONCLUIDO"))
                        {
                            caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.green_dark), a.getData());
                            caldroidFragment.setTextColorForDate(R.color.white,a.getData());
                        }
                    }
                }else{
                    if(localDate1.isAfter(localDate)){
                        //AZUL
                        caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.blue_dark), a.getData());
                        caldroidFragment.setTextColorForDate(R.color.white,a.getData());
                    }
                }
            }
        }


        for (Date d : arrayList){

            // Routes are queried once per day of the range, so a month change runs one query per
            // visible day.
            ArrayList<Rota> rotaArrayList = DBRota.getRotas("",d,"");

            if(rotaArrayList.size() >0){

                LocalDate localDate1 = new LocalDate(d);

                // A selected day that has routes gets a blue background whether it is past,
                // present or future.
                if(dataSelecionada !=null && dataSelecionada.isEqual(localDate1)){
                    //DATA SELECIONADA
                    caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.blue_dark), d);
                    caldroidFragment.setTextColorForDate(R.color.white,d);
                }
                else {
                    if (localDate1.isAfter(localDate)) {
                        //DATAS FUTURAS
                        caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.white), d);
                        caldroidFragment.setTextColorForDate(R.color.blue_dark, d);
                    } else {
                        if (localDate1.isBefore(localDate)) {
                            //DATAS ANTERIORES
                            boolean semPendencias = true;
                            boolean possuiRota = false;

                            // positivacao depends only on the day, so every route is compared with
                            // the same count. Example: routes with 5 and 3 clients and a count of
                            // 4 give 4 < 5, so the day is pending and gets red text. Routes with
                            // no clients are skipped and do not set possuiRota.
                            for (Rota r : rotaArrayList) {
                                int positivacao = DBVenda.getPositivacao("", d);


                                if (r.cliRotas().size() > 0) {
                                    possuiRota = true;
                                    if (positivacao < r.cliRotas().size()) {
                                        semPendencias = false;
                                    }
                                }

                            }


                            // Routes exist but none has clients, so the day shows gray text.
                            if(!possuiRota){ //BRANCO LETRA CINZA
                                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.white), d);
                                caldroidFragment.setTextColorForDate(R.color.gray_light,d);
                            }
                            else if(semPendencias){
                                //VERDE CLARA
                                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.white), d);
                                caldroidFragment.setTextColorForDate(R.color.green_light,d);
                            }else{
                                //VERMELHA
                                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.white), d);
                                caldroidFragment.setTextColorForDate(R.color.vermelho_logo, d);
                            }
                        }
                        else {
                            //DATAS DE HOJE
                            boolean semPendencias = true;

                            // Unlike past days there is no client check here: a route with zero
                            // clients cannot make today pending, so it counts as complete and
                            // turns dark green.
                            for (Rota r : rotaArrayList) {
                                int positivacao = DBVenda.getPositivacao("", d);

                                if (positivacao < r.cliRotas().size()) {
                                    semPendencias = false;
                                }
                            }
                            if (semPendencias) {
                                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.green_dark), d);
                                caldroidFragment.setTextColorForDate(R.color.white, d);
                            } else {
                                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.color.battleship_grey), d);
                                caldroidFragment.setTextColorForDate(R.color.white, d);
                            }
                        }

                    }
                }
            }
        }


        caldroidFragment.refreshView();
    }


    /**
     * With BLOQ_ROTA "S" it lists the clients of the day's routes; otherwise it lists the day's
     * agenda entries, each marked visited or not. In both cases the list ends up visible.
     */
    public void apresentaListViewData(Date data){


        if(Global.getGlobal().getEmpresa().getBLOQ_ROTA().equals("S")) {
            ArrayList<Rota> arrayListRotas = DBRota.getRotas("", data, "");
            ArrayList<Cliente> arrayListCliente = new ArrayList<>();

            // Deduplicates clients across routes by code, keeping the first occurrence. Entries
            // with a null client or null client code are skipped without being recorded, so a
            // later entry with the same code can still be added.
            ArrayList<String> clientesUtilizados = new ArrayList<>();


            for (Rota r : arrayListRotas
            ) {

                ArrayList<CliRota> cliRotaArrayList = r.cliRotas();

                for (CliRota c : cliRotaArrayList
                ) {

                    if (!clientesUtilizados.contains(c.getCOD_CLI())) {
                        if (c.getCliente() != null)
                            if (c.getCliente().getCOD_CLI() != null) {
                                clientesUtilizados.add(c.getCOD_CLI());
                                arrayListCliente.add(c.getCliente());
                            }

                    }
                }
            }

            ItemListAdapterCliente adapter = new ItemListAdapterCliente(PaginaAgenda.this, arrayListCliente);
            lvAgendamentos.setAdapter(adapter);


            // Only the current day, compared as database-format strings, allows starting a sale by
            // long press.
            if(ValidacaoUtils.converterDateEmStringFormatoBanco(data).equals(ValidacaoUtils.converterDateEmStringFormatoBanco(new Date()))){

                {
                    lvAgendamentos.setOnItemLongClickListener((adapterView, view, position, id) -> {

                        // The client code is read from the row's view, not from the adapter
                        // position. The row shows "COD - FANTASIA", so the code ends at the first
                        // space.
                        TextView cod_cliente = view.findViewById(R.id.tv_list_item_cliente_cod);
                        String codCliente = cod_cliente.getText().toString().split(" ")[0];

                        // Sale permission is checked before any confirmation is offered.
                        if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoVenda()) {
                            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAgenda.this, "Vendas estão bloqueadas. [5]");
                        } else {
                            //REGRA PARA OBRIGACAO DE CHECKIN
                            String msg = Global.getGlobal().checkinObrigatorio() ? " Fazer checkin no cliente selecionado?" : "Iniciar venda no cliente selecionado?";

                            ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgenda.this, msg, () -> ValidacaoUtils.novaVenda(PaginaAgenda.this,codCliente), null);
                        }

                        // Returning true consumes the long press.
                        return true;
                    });
                }
            }else{
                {
                    // The same ListView is reused when the day changes, so this replaces the
                    // listener a previous visit to today installed; returning false leaves the
                    // long press unconsumed.
                    lvAgendamentos.setOnItemLongClickListener((adapterView, view, position, id) -> false);
                }
            }


            lvAgendamentos.setVisibility(View.VISIBLE);
        }
        else{

            DBAgenda dbAgenda = new DBAgenda();

            DBCheckin dbCheckin = new DBCheckin();
            // The fourth argument filters to the single chosen day.
            ArrayList<Agenda> arrayList = dbAgenda.getAgenda(0, "", "", ValidacaoUtils.converterDateEmStringFormatoBanco(data), "", "", "", "");

            // A client counts as visited when its code is one of the codes in this single
            // returned string, each followed by a comma.
            String cliAgendados = dbCheckin.clientesAtendidosNoDia(data);

            for(Agenda a : arrayList){
                // The leading comma keeps codes from matching inside longer ones. With
                // cliAgendados "12," a client coded 2 checks ",12," for ",2," and is not visited,
                // while code 12 is.
                a.setVisitou(("," + cliAgendados).contains("," + a.getCod_cli() + ","));
            }

            AgendaAdapter adapter = new AgendaAdapter(PaginaAgenda.this,arrayList,data);
            lvAgendamentos.setAdapter(adapter);

            lvAgendamentos.setOnItemClickListener((adapterView, view, position, id) -> {


                // The agenda id is parsed from the row's TextView; only ids above zero open the
                // editor.
                int tvCodigoId = Integer.parseInt(((TextView) view.findViewById(R.id.tv_item_agenda_id)).getText().toString());

                if (tvCodigoId > 0)
                    editarAgenda(tvCodigoId);


            });

            lvAgendamentos.setVisibility(View.VISIBLE);

        }
    }

    /**
     * After confirmation it reloads the entry by id, puts the first returned row in Global.agenda
     * and opens the form with EDITAR set to "TRUE".
     */
    public void editarAgenda(int idAgenda){
        ValidacaoUtils.exibeAlertaConfirmacao(PaginaAgenda.this, "Você tem certeza que deseja editar?", () -> {

            DBAgenda dbAgenda = new DBAgenda();
            Intent intent = new Intent(PaginaAgenda.this, PaginaAgendaCadastro.class);
            ArrayList<Agenda> a = dbAgenda.getAgenda(idAgenda,"","","","","","","");


            Global.getGlobal().agenda = a.get(0);
            intent.putExtra("EDITAR", "TRUE");
            startActivity(intent);

        }, null);
    }

    @Override
    public void onBackPressed(){
        // Back opens the menu screen instead of calling super, so this activity is not finished
        // here.
        Intent i = new Intent(PaginaAgenda.this, PaginaMenu.class);
        PaginaAgenda.this.startActivity(i);
    }

}
