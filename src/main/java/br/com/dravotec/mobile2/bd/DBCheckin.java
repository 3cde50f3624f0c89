/*
 * Stores CHECKIN rows from Checkin beans and reads them back in several shapes, all through the
 * static BancoDeDados helpers. Three of the queries take the signed-in user's COD_FUNC from the
 * shared Global object, so that state must be set before they run. getCheckinNovos also reads a
 * sale through DBVenda and each row's client through DBCliente. Dates are stored as text:
 * ValidacaoUtils turns them into the database format on write and parses them back on read, and
 * every reader copies the same set of columns into a bean.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class DBCheckin {


    public long gravar(Checkin checkin) {
        // A check-in without a client code is never written, and 0 is returned instead.
        if (checkin.getCOD_CLI() == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        // An id of zero or less is left out of the column map.
        if (checkin.getID_CHECKIN() > 0) {
            values.put("ID_CHECKIN", checkin.getID_CHECKIN());
        }
        values.put("COD_CLI", checkin.getCOD_CLI());
        values.put("COD_FUNC", checkin.getCOD_FUNC());
        // A null start or end date leaves that column out of the map entirely. Both dates are
        // formatted with their time of day.
        if (checkin.getDATA_INI() != null) {
            values.put("DATA_INI", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(checkin.getDATA_INI()));
        }
        if (checkin.getDATA_FIM() != null) {
            values.put("DATA_FIM", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(checkin.getDATA_FIM()));
        }
        values.put("DISTANCIA_IN", checkin.getDISTANCIA_IN());
        values.put("DISTANCIA_OUT", checkin.getDISTANCIA_OUT());
        values.put("LATITUDE", checkin.getLATITUDE());
        values.put("LONGITUDE", checkin.getLONGITUDE());
        values.put("LATITUDE_OUT", checkin.getLATITUDE_OUT());
        values.put("LONGITUDE_OUT", checkin.getLONGITUDE_OUT());
        values.put("PRECISAO", checkin.getPRECISAO());
        values.put("GPS", checkin.getGPS());
        values.put("REDE", checkin.getREDE());
        values.put("SINCRONIZADO", checkin.getSINCRONIZADO());
        values.put("TIPO", checkin.getTIPO());
        values.put("OBS", checkin.getOBS());


        long id;
        // The map goes to BancoDeDados with the SQLiteDatabase.CONFLICT_REPLACE mode, and its long
        // result is returned as is.
        id = BancoDeDados.update("CHECKIN", null, values, SQLiteDatabase.CONFLICT_REPLACE);


        return id;
    }

    /**
     * Looks up one check-in by id and always returns a bean. When no row matches, a new Checkin
     * with its defaults comes back. A null id turns the clause into ID_CHECKIN = null, which
     * matches nothing.
     */
    public Checkin getChekin(Integer id_chekin) {

        String sql = "SELECT * FROM CHECKIN WHERE ID_CHECKIN = " + id_chekin;

        Cursor cursorVendas = BancoDeDados.query(sql);

        Checkin checkin = new Checkin();
        if (cursorVendas != null && cursorVendas.moveToFirst()) {

            checkin.setID_CHECKIN(cursorVendas.getInt(cursorVendas.getColumnIndex("ID_CHECKIN")));
            checkin.setCOD_FUNC(cursorVendas.getString(cursorVendas.getColumnIndex("COD_FUNC")));
            checkin.setCOD_CLI(cursorVendas.getString(cursorVendas.getColumnIndex("COD_CLI")));
            checkin.setGPS(cursorVendas.getString(cursorVendas.getColumnIndex("GPS")));
            checkin.setREDE(cursorVendas.getString(cursorVendas.getColumnIndex("REDE")));
            checkin.setTIPO(cursorVendas.getString(cursorVendas.getColumnIndex("TIPO")));
            checkin.setOBS(cursorVendas.getString(cursorVendas.getColumnIndex("OBS")));
            checkin.setDISTANCIA_IN(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_IN")));
            checkin.setDISTANCIA_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_OUT")));
            checkin.setLATITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE")));
            checkin.setLONGITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE")));
            checkin.setLATITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE_OUT")));
            checkin.setLONGITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE_OUT")));
            checkin.setPRECISAO(cursorVendas.getDouble(cursorVendas.getColumnIndex("PRECISAO")));
            // Stored date strings are parsed back with the date-and-hour parser, matching the
            // formatter used in gravar.
            checkin.setDATA_INI(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_INI"))));
            checkin.setDATA_FIM(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_FIM"))));
            checkin.setSINCRONIZADO(cursorVendas.getString(cursorVendas.getColumnIndex("SINCRONIZADO")));

        }
        if (cursorVendas != null)
            cursorVendas.close();

        return checkin;
    }

    /**
     * Finds an open check-in, meaning one whose DATA_FIM is still null, and returns null rather
     * than an empty bean when there is none. Only the first row is read. The query has no ORDER
     * BY, so if several check-ins are open, the SQL does not fix which one comes back.
     */
    public Checkin getChekin() {

        String sql = "SELECT * FROM CHECKIN WHERE ";

        String where = "";

        // Each link of the Global chain is checked. A missing user or an empty COD_FUNC makes the
        // query search the open check-ins of every user instead of failing.
        if (Global.getGlobal() != null &&
            Global.getGlobal().getUsuario() != null &&
            Global.getGlobal().getUsuario().getCOD_FUNC() != null &&
            !Global.getGlobal().getUsuario().getCOD_FUNC().isEmpty()) {
            where += "DATA_FIM IS NULL ";
            where += " AND COD_FUNC = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' ";
        } else {
            where += "DATA_FIM IS NULL ";
        }

        sql += where;

        Cursor cursorVendas = BancoDeDados.query(sql);

        Checkin checkin = null;
        // getCount is tested before moveToFirst, so the bean is only created when a row exists.
        if (cursorVendas != null && cursorVendas.getCount() > 0) {
            checkin = new Checkin();
            cursorVendas.moveToFirst();

            checkin.setID_CHECKIN(cursorVendas.getInt(cursorVendas.getColumnIndex("ID_CHECKIN")));
            checkin.setCOD_FUNC(cursorVendas.getString(cursorVendas.getColumnIndex("COD_FUNC")));
            checkin.setCOD_CLI(cursorVendas.getString(cursorVendas.getColumnIndex("COD_CLI")));
            checkin.setGPS(cursorVendas.getString(cursorVendas.getColumnIndex("GPS")));
            checkin.setREDE(cursorVendas.getString(cursorVendas.getColumnIndex("REDE")));
            checkin.setTIPO(cursorVendas.getString(cursorVendas.getColumnIndex("TIPO")));
            checkin.setOBS(cursorVendas.getString(cursorVendas.getColumnIndex("OBS")));
            checkin.setDISTANCIA_IN(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_IN")));
            checkin.setDISTANCIA_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_OUT")));
            checkin.setLATITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE")));
            checkin.setLONGITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE")));
            checkin.setLATITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE_OUT")));
            checkin.setLONGITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE_OUT")));
            checkin.setPRECISAO(cursorVendas.getDouble(cursorVendas.getColumnIndex("PRECISAO")));
            checkin.setDATA_INI(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_INI"))));
            checkin.setDATA_FIM(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_FIM"))));
            checkin.setSINCRONIZADO(cursorVendas.getString(cursorVendas.getColumnIndex("SINCRONIZADO")));

        }
        if (cursorVendas != null)
            cursorVendas.close();

        return checkin;
    }

    /**
     * Collects finished check-ins of the current user's COD_FUNC, meaning those with DATA_FIM set
     * and SINCRONIZADO equal to 'N'.
     */
    public ArrayList<Checkin> getCheckinNovos(int id_venda) {

        ArrayList<Checkin> checkins = new ArrayList<>();

        String sql = "SELECT C.* ";
        sql += " FROM CHECKIN C ";

        String where = "";
        where += "  (C.DATA_FIM IS NOT NULL) AND (C.SINCRONIZADO = 'N') " +
                " AND COD_FUNC = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' ";

        // A positive id_venda narrows the list to the check-in linked to that sale. If DBVenda
        // finds no sale, the extra filter is skipped and all such check-ins of the user come back.
        if (id_venda > 0) {
            ArrayList<Venda> vendas = new DBVenda().getVenda(id_venda);
            if (vendas.size() > 0)
                where += " AND C.ID_CHECKIN=" + vendas.get(0).getID_CHECKIN();
        }
        sql += " WHERE " + where;

        Cursor cursorVendas = BancoDeDados.query(sql);

        if (cursorVendas != null) {

            if (cursorVendas.moveToFirst()) {
                do {

                    Checkin checkin = new Checkin();
                    checkin.setID_CHECKIN(cursorVendas.getInt(cursorVendas.getColumnIndex("ID_CHECKIN")));
                    checkin.setCOD_FUNC(cursorVendas.getString(cursorVendas.getColumnIndex("COD_FUNC")));
                    checkin.setCOD_CLI(cursorVendas.getString(cursorVendas.getColumnIndex("COD_CLI")));
                    // Each row also gets its full Cliente through DBCliente, which adds one lookup
                    // per row.
                    checkin.setCliente(DBCliente.getCliente(cursorVendas.getString(cursorVendas.getColumnIndex("COD_CLI"))));
                    checkin.setGPS(cursorVendas.getString(cursorVendas.getColumnIndex("GPS")));
                    checkin.setREDE(cursorVendas.getString(cursorVendas.getColumnIndex("REDE")));
                    checkin.setTIPO(cursorVendas.getString(cursorVendas.getColumnIndex("TIPO")));
                    checkin.setOBS(cursorVendas.getString(cursorVendas.getColumnIndex("OBS")));
                    checkin.setDISTANCIA_IN(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_IN")));
                    checkin.setDISTANCIA_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("DISTANCIA_OUT")));
                    checkin.setLATITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE")));
                    checkin.setLONGITUDE(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE")));
                    checkin.setLATITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LATITUDE_OUT")));
                    checkin.setLONGITUDE_OUT(cursorVendas.getDouble(cursorVendas.getColumnIndex("LONGITUDE_OUT")));
                    checkin.setPRECISAO(cursorVendas.getDouble(cursorVendas.getColumnIndex("PRECISAO")));
                    checkin.setDATA_INI(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_INI"))));
                    checkin.setDATA_FIM(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursorVendas.getString(cursorVendas.getColumnIndex("DATA_FIM"))));
                    checkin.setSINCRONIZADO(cursorVendas.getString(cursorVendas.getColumnIndex("SINCRONIZADO")));

                    checkins.add(checkin);

                } while (cursorVendas.moveToNext());
            }

        }
        if (cursorVendas != null)
            cursorVendas.close();

        return checkins;
    }

    /**
     * Builds a comma-separated list of the current user's client codes whose check-in covers the
     * given day. A comma follows every code, so two matches give C1,C2, with a trailing comma. An
     * empty string comes back when nothing matches or data is null. A client with several matching
     * check-ins appears once per check-in.
     */
    public String clientesAtendidosNoDia(Date data) {
        if (data == null)
            return "";
        StringBuilder clientes = new StringBuilder();

        String sql = "SELECT C.COD_CLI ";
        sql += " FROM CHECKIN C ";

        String where = "";
        where += " 1=1 " +
                " AND COD_FUNC = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' ";

        where += " AND '" + ValidacaoUtils.converterDateEmStringFormatoBanco(data) + "'" +
                " BETWEEN DATE(C.DATA_INI) AND DATE(COALESCE(C.DATA_FIM,C.DATA_INI))   ";


        sql += " WHERE " + where;

        Cursor cursorVendas = BancoDeDados.query(sql);

        if (cursorVendas != null) {
            if (cursorVendas.moveToFirst()) {
                do {
                    clientes.append(cursorVendas.getString(cursorVendas.getColumnIndex("COD_CLI")) + ",");

                } while (cursorVendas.moveToNext());
            }
        }
        if (cursorVendas != null)
            cursorVendas.close();

        return clientes.toString();
    }

    /**
     * Moves every check-in from the previous client code to the new one and returns true when the
     * update reports more than zero rows. String.valueOf turns a null previous code into the text
     * null, which is then matched literally.
     */
    public boolean updateCheckin(String cod_cli, String cod_cli_anterior) {
        ContentValues values = new ContentValues();
        values.put("COD_CLI", cod_cli);
        return BancoDeDados.update("CHECKIN", values , "COD_CLI = '"+String.valueOf(cod_cli_anterior).replace("'", "''")+"'") > 0;
    }
}
