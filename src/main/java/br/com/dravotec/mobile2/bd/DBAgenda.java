/*
 * Reads and writes the AGENDA table through BancoDeDados, turning Agenda beans into ContentValues
 * and turning cursor rows back into beans with cursorToObject. Queries are built as SQL text. Both
 * listing queries are limited to the logged-in user by comparing the COD_VEN column with the
 * user's COD_FUNC from Global. existeAgendaCliente and podeCriarAgenda count rows through
 * getAgenda, so its filters decide which rows they see. podeCriarAgenda also reads company
 * settings from Global, so Global must have its user and company loaded before these methods run.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DBAgenda {

    /**
     * Saves one agenda as a whole row. ID goes in only when it is positive, so a new agenda with
     * id 0 leaves that column out. The sync, deletion, code and audit fields go in only when they
     * are not null, so they are left out of the values rather than written as NULL. ValidacaoUtils
     * turns the dates into the database string format. CONFLICT_REPLACE is passed through, and the
     * result from BancoDeDados is returned unchanged.
     */
    public long gravarAgenda(Agenda agenda) {

        ContentValues cv = new ContentValues();
        if (agenda.getId() > 0) {
            cv.put("ID", agenda.getId());
        }
        cv.put("COD_CLI", agenda.getCod_cli());
        cv.put("DATA", ValidacaoUtils.converterDateEmStringFormatoBanco(agenda.getData()));
        cv.put("HORA", agenda.getHora());
        cv.put("TITULO", agenda.getTitulo());
        cv.put("MENSAGEM", agenda.getMensagem());
        cv.put("STATUS", agenda.getStatus());
        cv.put("COD_VEN", agenda.getCod_ven());
        cv.put("COD_FUNC", agenda.getCod_func());

        if (agenda.getSincronizado() != null) {
            cv.put("SINCRONIZADO", agenda.getSincronizado());
        }
        if (agenda.getExcluido() != null) {
            cv.put("EXCLUIDO", agenda.getExcluido());
        }
        if (agenda.getCodigo() != null) {
            cv.put("CODIGO", agenda.getCodigo());
        }
        cv.put("META", agenda.getMeta());
        if (agenda.getData_hora_cadastro() != null) {
            cv.put("DATA_HORA_CADASTRO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(agenda.getData_hora_cadastro()));
        }
        if (agenda.getData_hora_alteracao() != null) {
            cv.put("DATA_HORA_ALTERACAO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(agenda.getData_hora_alteracao()));
        }
        if (agenda.getData_hora_exclusao() != null) {
            cv.put("DATA_HORA_EXCLUSAO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(agenda.getData_hora_exclusao()));
        }
        if (agenda.getCod_func_cadastro() != null) {
            cv.put("COD_FUNC_CADASTRO", agenda.getCod_func_cadastro());
        }
        if (agenda.getCod_func_alteracao() != null) {
            cv.put("COD_FUNC_ALTERACAO", agenda.getCod_func_alteracao());
        }
        if (agenda.getCod_func_exclusao() != null) {
            cv.put("COD_FUNC_EXCLUSAO", agenda.getCod_func_exclusao());
        }
        return BancoDeDados.update("AGENDA", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Lists the current user's agendas that are not marked deleted (EXCLUIDO is null or not 'S'),
     * sorted by DATA ascending. Each text filter is skipped when empty, and none may be null
     * because isEmpty is called on each one; callers pass "" for filters they don't use, and id 0
     * means any id. codFunc is matched against COD_FUNC_CADASTRO, not COD_FUNC.
     */
    public ArrayList<Agenda> getAgenda(int id, String dataInicial, String dataFinal, String data, String status, String codCli, String codFunc, String codigoServ) {

        ArrayList<Agenda> agenda = new ArrayList<Agenda>();
        String qry = "";
        String filtro = "";
        String cod_ven = Global.getGlobal().getUsuario().getCOD_FUNC();

        filtro = " AGD.COD_VEN= " + ValidacaoUtils.adicionarAspasSimples(cod_ven)
                + "  AND  (AGD.EXCLUIDO IS NULL OR AGD.EXCLUIDO!='S' ) ";

        if (!dataFinal.isEmpty() || !dataInicial.isEmpty()) {
            filtro += " AND AGD.DATA BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(dataInicial))
                    + " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(dataFinal));
        }

        if (!data.isEmpty()) {
            filtro += " AND AGD.DATA = " + ValidacaoUtils.adicionarAspasSimples(data);
        }
        if (id > 0) {
            filtro += " AND AGD.ID = " + id;
        }
        if (!status.isEmpty()) {
            filtro += " AND AGD.STATUS = " + ValidacaoUtils.adicionarAspasSimples(status);
        }
        if (!codCli.isEmpty()) {
            filtro += " AND AGD.COD_CLI = " + ValidacaoUtils.adicionarAspasSimples(codCli);
        }
        if (!codFunc.isEmpty()) {
            filtro += " AND AGD.COD_FUNC_CADASTRO = " + ValidacaoUtils.adicionarAspasSimples(codFunc);
        }

        if (!codigoServ.isEmpty()) {
            filtro += " AND AGD.CODIGO = " + ValidacaoUtils.adicionarAspasSimples(codigoServ);
        }

        qry = " SELECT AGD.* FROM AGENDA AGD           WHERE " + filtro
                + "          ORDER BY DATA ASC";

        Cursor cursor = BancoDeDados.query(qry);
        Agenda a = null;
        // A null cursor gives an empty list; otherwise each row goes through cursorToObject, and
        // the cursor is closed before returning.
        if (cursor != null) {
            boolean tem = cursor.moveToFirst();
            while (tem) {
                a = cursorToObject(cursor);
                agenda.add(a);
                tem = cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return agenda;
    }

    /**
     * Lists the current user's agendas whose SINCRONIZADO is null or not 'S'. Deleted rows are not
     * filtered out here, so agendas marked EXCLUIDO still come back. When id_venda is positive and
     * that sale is found, only agendas for the sale's client are returned; if the sale is not
     * found, no client filter is added.
     */
    public ArrayList<Agenda> getAgendasNaoSincronizadas(int id_venda) {
        String cod_ven = Global.getGlobal().getUsuario().getCOD_FUNC();

        String filtro = " AGD.COD_VEN= " + ValidacaoUtils.adicionarAspasSimples(cod_ven);


        filtro += " AND (AGD.SINCRONIZADO IS NULL  OR AGD.SINCRONIZADO != 'S')";

        if (id_venda > 0) {

            DBVenda dbVenda = new DBVenda();
            ArrayList<Venda> vendas = dbVenda.getVenda(id_venda);
            if (vendas.size() > 0) {
                String cod_cli = vendas.get(0).getCOD_CLI();
                filtro += " AND AGD.COD_CLI=" + DatabaseUtils.sqlEscapeString(String.valueOf(cod_cli));
            }
        }

        String qry = "SELECT AGD.* FROM AGENDA AGD    WHERE " + filtro + "   ORDER BY DATA ASC";
        Cursor cursor = BancoDeDados.query(qry);
        ArrayList<Agenda> agenda = new ArrayList<Agenda>();
        Agenda a = null;
        if (cursor != null) {
            boolean tem = cursor.moveToFirst();
            while (tem) {
                a = cursorToObject(cursor);
                agenda.add(a);
                tem = cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return agenda;
    }

    public void deletarAgenda(Integer id) {
        BancoDeDados.delete("AGENDA", "ID = " + id, null);
    }

    /**
     * The always-true condition removes every AGENDA row, for all users.
     */
    public void deletarAgendamentos() {
        String where = " 1=1 ";
        BancoDeDados.delete("AGENDA", where, null);
    }

    /**
     * Maps the cursor's current row to an Agenda, so the cursor must hold every column read here,
     * as SELECT AGD.* does. The audit dates and employee codes are checked with isNull first, so a
     * NULL column leaves the bean's field unset instead of being parsed.
     */
    public Agenda cursorToObject(Cursor c) {
        Agenda ag = new Agenda();
        ag.setId(c.getInt(c.getColumnIndex("ID")));
        ag.setTitulo(c.getString(c.getColumnIndex("TITULO")));
        ag.setCod_cli(c.getString(c.getColumnIndex("COD_CLI")));
        ag.setData(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(c.getColumnIndex("DATA"))));
        ag.setHora(c.getString(c.getColumnIndex("HORA")));
        ag.setMensagem(c.getString(c.getColumnIndex("MENSAGEM")));
        ag.setStatus(c.getString(c.getColumnIndex("STATUS")));
        ag.setCod_ven(c.getString(c.getColumnIndex("COD_VEN")));
        ag.setCod_func(c.getString(c.getColumnIndex("COD_FUNC")));
        ag.setCodigo(c.getString(c.getColumnIndex("CODIGO")));
        ag.setMeta(c.getDouble(c.getColumnIndex("META")));

        if (!c.isNull(c.getColumnIndex("DATA_HORA_CADASTRO")))
            ag.setData_hora_cadastro(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_HORA_CADASTRO"))));
        if (!c.isNull(c.getColumnIndex("DATA_HORA_ALTERACAO")))
            ag.setData_hora_alteracao(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_HORA_ALTERACAO"))));
        if (!c.isNull(c.getColumnIndex("DATA_HORA_EXCLUSAO")))
            ag.setData_hora_exclusao(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_HORA_EXCLUSAO"))));
        if (!c.isNull(c.getColumnIndex("COD_FUNC_CADASTRO")))
            ag.setCod_func_cadastro(c.getString(c.getColumnIndex("COD_FUNC_CADASTRO")));
        if (!c.isNull(c.getColumnIndex("COD_FUNC_ALTERACAO")))
            ag.setCod_func_alteracao(c.getString(c.getColumnIndex("COD_FUNC_ALTERACAO")));
        if (!c.isNull(c.getColumnIndex("COD_FUNC_EXCLUSAO")))
            ag.setCod_func_exclusao(c.getString(c.getColumnIndex("COD_FUNC_EXCLUSAO")));

        if (ag.getCod_cli() != null) {
            if (!ag.getCod_cli().isEmpty()) {
            }
        }
        return ag;
    }

    /**
     * Moves every agenda of client Cod_cli, for all users, to NovoCod_cli, and returns true when
     * the update reports more than zero rows.
     */
    public boolean updateAgenda(String NovoCod_cli, String Cod_cli) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("COD_CLI", NovoCod_cli);
        return BancoDeDados.update("AGENDA", contentValues, "COD_CLI = " + DatabaseUtils.sqlEscapeString(String.valueOf(Cod_cli))) > 0;
    }

    /**
     * Counts through getAgenda, so only the current user's agendas that are not deleted are seen,
     * for that exact date and client.
     */
    public boolean existeAgendaCliente(String date, String cod_cli) {
        ArrayList<Agenda> agendas = getAgenda(0, "", "", date, "", cod_cli, "", "");
        return agendas.size() > 0;
    }

    /**
     * A positive LIMITE_AGENDA caps how many agendas cod_func may register on the date. With a
     * limit of 3 and three found, the fourth is refused; a limit of 0 or less turns the cap off.
     */
    public boolean podeCriarAgenda(String date, String cod_func) {
        if (Global.getGlobal().getEmpresa().getLIMITE_AGENDA() > 0 && getAgenda(0, "", "", date, "", "", cod_func, "").size() >= Global.getGlobal().getEmpresa().getLIMITE_AGENDA())
            return false;
        if (Global.getGlobal().getEmpresa().getBLOQ_VENDA_SEM_AGENDA2().equals("S")) {

            // só permite agendar para uma semana posterior à atual
            Date data_agenda = ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(date);
            // Week numbers come from Calendar.WEEK_OF_YEAR in the default locale. If today is in
            // week 20, an agenda in week 20 or earlier of the same year is refused and week 21 is
            // accepted. Any earlier year is refused, and any later year is accepted whatever its
            // week.
            Calendar cal = Calendar.getInstance();
            cal.setTime(data_agenda);
            int ano_agenda = cal.get(Calendar.YEAR);
            int semana_agenda = cal.get(Calendar.WEEK_OF_YEAR);
            Calendar hoje = Calendar.getInstance();
            int ano_hoje = hoje.get(Calendar.YEAR);
            int semana_hoje = hoje.get(Calendar.WEEK_OF_YEAR);

            if (ano_agenda < ano_hoje)
                return false;
            if (ano_agenda == ano_hoje && semana_hoje >= semana_agenda)
                return false;
        }
        return true;
    }
}
