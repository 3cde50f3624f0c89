/*
 * Maps sale headers between the local SQLite table VENDA_CAB and Venda beans: gravarVenda and
 * gravarTotaisVenda write, a family of list readers query, and helpers count, total or delete
 * rows. Every statement is a SQL string built by concatenation and run through BancoDeDados.query,
 * update or delete, with most text arguments quoted by sqlTexto. Each list reader left-joins
 * CLIENTES so the client's registered name can override the name stored on the header, then copies
 * the same columns field by field into a new Venda per row, most of them also calling
 * carregarItens. Most readers and aggregates take the current company, and most also the current
 * seller, from Global, so Global must have its company, user and configuration loaded before they
 * run.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Holds no fields, so instances carry no state between calls and the static members work without
 * one. Results are ArrayList, Set or JsonObject values built fresh on each call.
 */
public class DBVenda {

    /**
     * Wraps any value in single quotes for SQL and doubles quotes inside it, through Android's
     * DatabaseUtils.sqlEscapeString. Example: it's becomes 'it''s'. String.valueOf turns a null
     * argument into the text null, so a null becomes the literal 'null' and not SQL NULL; an
     * equality filter built from it matches only a stored text null.
     */
    private static String sqlTexto( String valor ){
        return DatabaseUtils.sqlEscapeString( String.valueOf( valor ) );
    }



    /**
     * Saves the whole header in one call with SQLiteDatabase.CONFLICT_REPLACE, so the same method
     * stores a new sale or overwrites one whose key collides. Every column below is written from
     * the bean's current values, so the bean must be fully loaded before saving. When SQLite's
     * REPLACE resolves a conflict it removes the old row first, so columns not put here, such as
     * CALC_TOTAL_PEDIDO, CALC_TOTAL_VERBA, SIT_DOC and TIPO_NF, lose their stored values;
     * gravarTotaisVenda sets the two totals again. The value BancoDeDados.update gives back is
     * returned as is.
     */
    public long gravarVenda(Venda venda){
        ContentValues values = new ContentValues();

        // A sale with ID 0 or less leaves ID_VENDA out of the values, so the bean supplies no key
        // for a new header; a positive ID makes the write target that exact key.
        if (venda.getID() > 0) {
            values.put("ID_VENDA", venda.getID());
        }

        values.put("CODIGO", venda.getCODIGO());
        // DATA_PEDIDO is stored as date-only text while DATA_CADASTRO keeps the time; the readers
        // parse them back with the matching date-only and time-aware converters, so changing one
        // format here means changing the reader side too. The date-only DATA_PEDIDO text is what
        // every BETWEEN and equality filter in this class compares against.
        values.put("DATA_PEDIDO", ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO()));
        values.put("DATA_CADASTRO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(venda.getDATA_CADASTRO()));
        values.put("COD_EMP", venda.getCOD_EMP());
        values.put("ID_CHECKIN", venda.getID_CHECKIN());
        values.put("PERC_FAT", venda.getPERC_FAT());
        values.put("COD_CLI", venda.getCOD_CLI());
        values.put("COD_FORM", venda.getCOD_FORM());
        values.put("TIPO_FAT", venda.getTIPO_FAT());
        values.put("COD_VEN", venda.getCOD_VEN());
        values.put("COMPRADOR", venda.getCOMPRADOR());
        values.put("DESCONTO_VALOR", venda.getDESCONTO_VALOR());
        values.put("DESCONTO_PERCENTUAL", venda.getDESCONTO_PERCENTUAL());
        values.put("DESCONTO_ME", venda.getDESCONTO_ME());
        values.put("ACRE_TABELA", venda.getACRE_TABELA());
        values.put("STATUS", venda.getSTATUS());
        values.put("TABELA_PRECO", venda.getTABELA());
        values.put("COD_VEN", venda.getCOD_VEN());
        values.put("LATITUDE_INI", venda.getLatitudeIni());
        values.put("LATITUDE_FIM", venda.getLatitudeFim());
        values.put("LONGITUDE_INI", venda.getLongitudeIni());
        values.put("LONGITUDE_FIM", venda.getLongitudeFim());
        values.put("OBS", venda.getOBS());
        values.put("ASSINATURA", venda.getAssinatura());
        values.put("ENVIADO", venda.getENVIADO());
        values.put("COD_BORD", venda.getCOD_BORD() );
        values.put("ALERTA_SETAR_COD_CLI", venda.getALERTA_SETAR_COD_CLI() );
        values.put("ALERTA_LIBERACAO", venda.getALERTA_LIBERACAO() );

        // CODIGO_VENDA_PAI links a sale to a parent sale by the parent's CODIGO, not its ID;
        // getNrVendasFilhas counts children through it and atualizaVendasFilhas rewrites it to a
        // new parent code.
        values.put( "CODIGO_REENVIO", venda.getCODIGO_REENVIO() );

        values.put( "CODIGO_VENDA_PAI", venda.getCODIGO_VENDA_PAI() );
        values.put( "ID_VERBA_PAI", venda.getID_VERBA_PAI() );

        values.put("ID_LOCAL_ESTOQUE", venda.getID_LOCAL_ESTOQUE() );
        values.put("ID_FUNIL_VENDAS", venda.getID_FUNIL_VENDAS() );
        values.put("USOU_VERBA", venda.getUSOU_VERBA() );
        values.put("ACRE_TABELA2", venda.getACRE_TABELA2() );
        values.put("COD_EMP_FAT",venda.getCOD_EMP_FAT() );
        values.put("SIT_CARGA",venda.getSIT_CARGA() );
        values.put("UUID",venda.getUUID() );
        values.put("NOME_CLI",venda.getNOME_CLI() );

        values.put("ST_VENDA", venda.getST_VENDA() );
        values.put("ID_TIPO_NOTA", venda.getID_TIPO_NOTA() );
        values.put("ENTREGA_TURNO_PREFERENCIAL", venda.getENTREGA_TURNO_PREFERENCIAL() );

        // DATA_FATURA goes through the time-aware converter like DATA_CADASTRO, and every reader
        // parses it back with converterStringEmDateComHoraFormatoBanco.
        values.put("DATA_FATURA", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco( venda.getDATA_FATURA() ) );

        values.put( "ID_CRMMONGOIOS", venda.getID_CRMMONGOIOS() );

        return BancoDeDados.update( "VENDA_CAB" , null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes only the two cached totals of one header, located by ID_VENDA; all other columns keep
     * their values, unlike the full replace in gravarVenda. idVenda is an int and is pasted into
     * the WHERE clause unquoted; example: idVenda 42 gives the condition ID_VENDA=42. The readers
     * load these totals back into CALC_TOTAL_PEDIDO and CALC_TOTAL_VERBA.
     */
    public long gravarTotaisVenda( int idVenda, double valorTotalPedido, double valorTotalComVerba ){
        ContentValues values= new ContentValues();
        values.put("CALC_TOTAL_PEDIDO", valorTotalPedido );
        values.put("CALC_TOTAL_VERBA", valorTotalComVerba );

        return BancoDeDados.update( "VENDA_CAB", values, "ID_VENDA=" + idVenda );
    }

    /**
     * Looks a sale up by ID alone: passing a null code makes the two-argument version take its ID
     * branch.
     */
    public ArrayList<Venda> getVenda( int idVenda ){
        return getVenda( idVenda, null );
    }

    /**
     * Selects by CODIGO when a non-empty codigo is given, ignoring idVenda, and by ID_VENDA
     * otherwise. Neither branch filters by company or seller, so a code shared by headers of
     * different companies returns all of them, in no set order. Each result carries its full
     * client from DBCliente but no items. The list is empty when nothing matches or the query
     * yields no cursor.
     */
    public ArrayList<Venda> getVenda( int idVenda, String codigo ){

        String SQL;

        // Starting the clause with 1=1 lets every condition be appended with a leading AND without
        // checking whether it is the first.
        String filtro = " 1=1 ";
        if( codigo != null && !codigo.isEmpty() ){
            filtro += " AND CODIGO = " + sqlTexto( codigo );
        }else{
            filtro += " AND ID_VENDA = " + idVenda;
        }

        // CLI_NOME is the name from CLIENTES; the LEFT OUTER JOIN keeps headers whose COD_CLI has
        // no client row, and CLI_NOME is then null, which the loop uses to fall back to the
        // header's own NOME_CLI.
        SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME  "+
                " FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                " WHERE ";

        SQL += filtro;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        // BancoDeDados.query may hand back null; the list is then returned empty and nothing needs
        // closing.
        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            // Column indexes are resolved once, before the loop, instead of per row.
            // getColumnIndex returns -1 for a name the result does not contain, so a renamed or
            // dropped column shows up only when its getter runs.
            boolean valido = c.moveToFirst();
            int indexCrmMongoios = c.getColumnIndex("ID_CRMMONGOIOS");
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            // valido is false at once on an empty result, so the loop never runs and an empty list
            // is returned; otherwise the loop advances until moveToNext reports no further row.
            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                // Dates are parsed with the converters that match the formats gravarVenda wrote:
                // time-aware for DATA_CADASTRO, date-only for DATA_PEDIDO.
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                // Both discount setters take a second boolean, passed as false by every reader in
                // this class; a new reader should pass the same value so loaded sales behave
                // alike.
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexCrmMongoios ) );

                // The joined client name wins when a client row exists, so a sale shows the name
                // currently registered in CLIENTES; only when the join found nothing does the name
                // saved on the header appear. Example: header NOME_CLI X with a client row named Y
                // yields Y.
                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                // This is the only reader that attaches the full client bean, through one
                // DBCliente.getCliente call per row, and it does not call carregarItens, so items
                // must be loaded separately when needed.
                venda.setCliente( DBCliente.getCliente( venda.getCOD_CLI() ) );

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        // The cursor is released after the loop, including when it held no rows.
        if (c != null) c.close();
        return listaVenda;
    }

    /**
     * Finds the current seller's sales in the current company whose client name contains
     * nomeCliente, checking the joined CLIENTES name and falling back to the header's NOME_CLI
     * through COALESCE. Results are ordered by that same resolved name, ascending, and each sale
     * has its items loaded. An empty nomeCliente gives the pattern %%, which matches every
     * non-null name, while a null one becomes the text null inside the pattern.
     */
    public ArrayList<Venda> getVendasNome( String nomeCliente ){

        // The % wildcards are attached before escaping, so they stay wildcards while any quote in
        // the name is doubled. Example: Ana gives LIKE '%Ana%'. The company code is pasted in as a
        // number.
        String SQL = "SELECT CAB.*, CLI.NOME_CLI as CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE COALESCE(CLI.NOME_CLI, CAB.NOME_CLI) LIKE " + sqlTexto( "%" + nomeCliente + "%" ) + " " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                " ORDER BY COALESCE(CLI.NOME_CLI, CAB.NOME_CLI) ASC";

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");


            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                // Items are loaded per header, one extra lookup for each matching sale, so long
                // result lists cost proportionally more.
                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        if (c != null) c.close();
        return listaVenda;
    }

    /**
     * Returns the current seller's sales in the current company whose DATA_PEDIDO lies between
     * data_ini and data_fin, oldest first, with items loaded. No status or billing-type filter
     * applies, so pending and rejected sales are included, unlike getVendasPorDataFaturado.
     */
    public ArrayList<Venda> getVendasData(String data_ini, String data_fin){

        // BETWEEN is inclusive at both ends and compares the dates as text, which orders correctly
        // only because the stored form is zero-padded year-month-day; both arguments must use that
        // same YYYY-MM-DD form. Example: YYYY-05-01 to YYYY-05-31 covers the whole of May.
        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE CAB.DATA_PEDIDO BETWEEN " + sqlTexto( data_ini )
                + " AND " + sqlTexto( data_fin ) + " " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                " ORDER BY DATA_PEDIDO ASC";

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                // carregarItens runs for every header here as well, so the returned sales come
                // with their items.
                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        if (c != null) c.close();
        return listaVenda;
    }

    //Busca Vendas Por Situação
    public ArrayList<Venda> getVendasSituacao(String situacao){

        // Lists the current seller's sales in the current company whose STATUS contains situacao
        // anywhere, sorted by STATUS with items loaded. NR_REGISTROS from the configuration is
        // pasted after LIMIT as text, so it must hold a number; it caps how many sales come back.
        // Example: situacao LIB matches LIBERADO, and an empty situacao matches every non-null
        // status.
        String nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();

        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE STATUS LIKE " + sqlTexto( "%" + situacao + "%" ) + " AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                " ORDER BY STATUS ASC " + " LIMIT " + nr_registros;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        if (c != null) c.close();
        return listaVenda;
    }
    /**
     * Searches by the payment type's DESCRICAO, joined from TIPOS_PAGAMENTO on TIPO_FAT,
     * containing descricao anywhere; sales whose TIPO_FAT has no row there have a null DESCRICAO
     * and never match. Only header columns and the client name are selected, so the join serves
     * the filter alone. Results are capped by NR_REGISTROS, sorted by STATUS and carry their
     * items.
     */
    public ArrayList<Venda> getVendasPorTipoPagamento(String descricao){

        String nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();

        // DESCRICAO is unqualified; it resolves to the TIPOS_PAGAMENTO column as long as neither
        // VENDA_CAB nor CLIENTES has a column of that name.
        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   LEFT OUTER JOIN TIPOS_PAGAMENTO PAG ON (CAB.TIPO_FAT = PAG.TIPO_FAT) " +
                "  WHERE DESCRICAO LIKE " + sqlTexto( "%" + descricao + "%" ) + " AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                " ORDER BY STATUS ASC " + " LIMIT " + nr_registros;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        if (c != null) c.close();
        return listaVenda;
    }
    /**
     * Lists the sales of one client across every seller of the current company, unlike the other
     * readers, which also filter by the logged-in seller. PENDENTE sales are left out, results are
     * capped by NR_REGISTROS and sorted by STATUS, and each sale gets its items plus SIT_DOC and
     * TIPO_NF.
     */
    public ArrayList<Venda> getVendasCliente(String codCliente){

        String nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();

        // COD_CLI is compared with LIKE and wildcards on both sides, so any code containing
        // codCliente matches. Example: 12 matches 12, 120 and 312, and an empty codCliente matches
        // every client.
        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE CAB.COD_CLI LIKE " + sqlTexto( "%" + codCliente + "%" ) + " AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND STATUS <> 'PENDENTE' " +
                " ORDER BY STATUS ASC " + " LIMIT " + nr_registros;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");

            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            // SIT_DOC and TIPO_NF are read here and in getVendasPorDataFaturado,
            // getVendasLiberadas and getVendas, but not by the earlier readers, so sales loaded
            // there keep the bean's defaults for these two fields. gravarVenda does not write them
            // either.
            int indexSIT_DOC = c.getColumnIndex("SIT_DOC");
            int indexTIPO_NF = c.getColumnIndex("TIPO_NF");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");


            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));

                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setSIT_DOC( c.getString( indexSIT_DOC ) );
                venda.setTIPO_NF( c.getString( indexTIPO_NF ) );

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS(c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
            // The cursor is closed inside the null check, so a null cursor needs no closing.
            c.close();
        }
        return listaVenda;
    }

    /**
     * Lists sales counted as billed: status neither PENDENTE nor REJEITADO and TIPO_FAT not BON,
     * TRO or COM, with DATA_PEDIDO in the inclusive text range. getVendasMes, getVendasDia and
     * numeroCLientesAtendidosSemAgendamento apply the same exclusions, so this list matches those
     * totals and counts. Scoped to the current company and seller, oldest first, items loaded.
     */
    public ArrayList<Venda> getVendasPorDataFaturado(String data_ini, String data_fin){

        String nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();

        // The date bounds are quoted by sqlTexto and compared as YYYY-MM-DD text, so both must use
        // that form. No LIMIT clause is added, so every sale in the range is returned.
        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE STATUS NOT IN ('PENDENTE','REJEITADO') " +
                "   AND DATA_PEDIDO BETWEEN " + sqlTexto( data_ini ) + " AND " + sqlTexto( data_fin ) + " " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                " " + " AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                " ORDER BY DATA_PEDIDO ASC ";

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");

            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexSIT_DOC = c.getColumnIndex("SIT_DOC");
            int indexTIPO_NF = c.getColumnIndex("TIPO_NF");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));

                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setSIT_DOC( c.getString( indexSIT_DOC ) );
                venda.setTIPO_NF( c.getString( indexTIPO_NF ) );

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                venda.carregarItens();

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
        }
        if (c != null) c.close();
        return listaVenda;
    }

    /**
     * Lists LIBERADO sales of the current seller in the current company, capped by NR_REGISTROS,
     * without loading items. A positive idVenda narrows the list to that one sale; zero or a
     * negative value means all released sales. When filtrarPorAguardePorCliente is true and the
     * active check-in has a client, that client's sales are left out.
     */
    public ArrayList<Venda> getVendasLiberadas( int idVenda, boolean filtrarPorAguardePorCliente ){

        String nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();

        // filtro is assembled before the SQL text because the optional ID and check-in conditions
        // must land inside the WHERE clause before ORDER BY and LIMIT are appended.
        String filtro = " STATUS = 'LIBERADO' AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();
        filtro += " AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' ";

        if( idVenda > 0 ) {
            filtro += " AND CAB.ID_VENDA=" + idVenda;
        }

        String SQL = "SELECT CAB.*, CLI.NOME_CLI AS CLI_NOME FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   WHERE ";

        // Both null checks guard the check-in held in Global: with no check-in, or one without a
        // client code, the flag changes nothing and all released sales stay in.
        if( filtrarPorAguardePorCliente ){
            if( Global.getGlobal().getCheckin() != null && Global.getGlobal().getCheckin().getCOD_CLI() != null ) {
                filtro += " AND CAB.COD_CLI != '" + Global.getGlobal().getCheckin().getCOD_CLI() + "' ";
            }
        }

        // The CASE maps TIPO_FAT BON to 1 and every other type to 0, so within one DATA_PEDIDO the
        // BON sales come after the rest. Example: two released sales on the same day, one BON and
        // one of another type, come back with the non-BON one first.
        SQL += filtro +
                " ORDER BY DATA_PEDIDO ASC, (CASE WHEN CAB.TIPO_FAT='BON' THEN 1 ELSE 0 END) ASC " + " LIMIT " + nr_registros;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();
            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");
            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");
            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");
            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");
            int indexDESCONTO_PERCENTUAL = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESCONTO_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");

            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");
            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");

            int indexSIT_DOC = c.getColumnIndex("SIT_DOC");
            int indexTIPO_NF = c.getColumnIndex("TIPO_NF");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");

            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");

            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI");

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN(c.getString(indexCOD_VEN));
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESCONTO_PERCENTUAL), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESCONTO_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));

                venda.setALERTA_SETAR_COD_CLI(c.getString(indexALERTA_SETAR_COD_CLI));
                venda.setALERTA_LIBERACAO(c.getString(indexALERTA_LIBERACAO));

                venda.setSIT_DOC( c.getString( indexSIT_DOC ) );
                venda.setTIPO_NF( c.getString( indexTIPO_NF ) );

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );

                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCALC_TOTAL_PEDIDO( c.getDouble(indexCALC_TOTAL_PEDIDO) );
                venda.setCALC_TOTAL_VERBA( c.getDouble(indexCALC_TOTAL_VERBA) );

                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );

                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ));

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }

                listaVenda.add(venda);

                valido = c.moveToNext();
            }
            c.close();
        }
        return listaVenda;
    }

    //Busca Vendas Mes
    public double getVendasMes() {

        // Totals the current month's billed sales for the logged-in seller in the current company:
        // item values summed over headers that are not PENDENTE or REJEITADO and whose TIPO_FAT is
        // not BON, TRO or COM. For three company profiles flagged in Empresa, header-level
        // discounts are subtracted afterwards.
        String mes = new String();
        Calendar c = Calendar.getInstance();
        c.getActualMinimum( Calendar.DAY_OF_MONTH );
        // getActualMaximum gives the last day of the current month, for example 30 in April or 29
        // in February of a leap year. It is never below 28, so it always has two digits and needs
        // no padding, unlike the month.
        int dia = c.getActualMaximum( Calendar.DAY_OF_MONTH );

        // Calendar.MONTH counts from zero, so one is added; months below 10 get a leading zero to
        // keep the text in YYYY-MM-DD form. Example: March has MONTH 2, giving mes 03.
        if( ( c.get( Calendar.MONTH ) + 1 ) < 10 ){
            mes = mes + "0" +  ( c.get( Calendar.MONTH ) + 1 );
        } else{
            mes = "" + ( c.get( Calendar.MONTH ) + 1 );
        }

        // The range runs from the first to the last day of the month; a 31-day month yields
        // YYYY-MM-01 to YYYY-MM-31, both inclusive under BETWEEN.
        String dataIni = c.get( Calendar.YEAR ) + "-" + mes + "-01";
        String dataFim = c.get( Calendar.YEAR ) + "-" + mes + "-" + dia;

        // Each item contributes QTD * PRECO - DESC_VALOR; example: 3 units at 10.00 with a 2.00
        // item discount add 28.00. A header with no items joins one row of nulls, whose product is
        // null and is skipped by SUM.
        String SQL = "SELECT SUM(ITENS.QTD * ITENS.PRECO - ITENS.DESC_VALOR) AS TOTAL FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN VENDA_ITN ITENS ON (CAB.ID_VENDA = ITENS.ID_VENDA) " +
                "   WHERE DATA_PEDIDO" +
                "   BETWEEN  '" + dataIni + "' AND '" + dataFim + "'" +
                "   AND STATUS NOT IN ('PENDENTE','REJEITADO') " +
                "   AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();

        Cursor c1 = BancoDeDados.query( SQL );
        double total = 0;
        if( c1 != null ){
            boolean valido = c1.moveToFirst();
            // An aggregate with no GROUP BY yields exactly one row, so the loop runs once and
            // total takes that row's TOTAL.
            while (valido) {
                total = c1.getDouble( c1.getColumnIndex("TOTAL") );
                valido = c1.moveToNext();
            }
            c1.close();
        }
        // Only for the three company profiles these Empresa flags select, header discounts are
        // also removed, because the item formula above subtracts item discounts only. Example:
        // item total 500.00 with header DESCONTO_ME 20.00 and DESCONTO_VALOR 5.00 yields 475.00.
        if( Empresa.isUNIDOS_VELA() || Empresa.isEDIMOTOS() || Empresa.isJOLBRINK() ) {
            double desconto = 0;

            // This query reads VENDA_CAB alone, so each header's discounts count once; joining
            // VENDA_ITN here would repeat them once per item. Its filters mirror the first query
            // so both sums cover the same headers.
            String SQL2 = "SELECT SUM(DESCONTO_ME + DESCONTO_VALOR ) AS DESCONTO_ME " +
                    "   FROM VENDA_CAB CAB " +
                    "   WHERE DATA_PEDIDO" +
                    "   BETWEEN  '" + dataIni + "' AND '" + dataFim + "'" +
                    "   AND STATUS NOT IN ('PENDENTE','REJEITADO') " +
                    "   AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                    "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                    "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP();

            Cursor c2 = BancoDeDados.query(SQL2);
            if (c2 != null) {
                boolean valido = c2.moveToFirst();
                while (valido) {
                    desconto = c2.getDouble(c2.getColumnIndex("DESCONTO_ME"));
                    valido = c2.moveToNext();
                }
                c2.close();
            }
            total = total - desconto;
        }
        return total;
    }

    //Busca Vendas Dia
    public double getVendasDia(){
        // Totals today's sales for the logged-in seller; the empty client code tells the
        // three-argument version to apply no client filter.
        return getVendasDia( new Date(), Global.getGlobal().getUsuario().getCOD_FUNC(),"");
    }

    //Le a quantidade do produto foi vendida para o cliente, desde o início do mês
    public static double getQuantidadeVendidaDoProdutoParaCliente( String codCliente, String codProduto ){

        // Moves the current date to the first of this month; the time of day stays but is dropped
        // by the date-only converter below.
        Calendar c  = Calendar.getInstance();
        c.set( Calendar.DAY_OF_MONTH, 1 );

        //YYYY-MM-01
        String dataSQL_mes_atual = ValidacaoUtils.converterDateEmStringFormatoBanco( c.getTime() );

        // Sums the quantity of one product sold to one client this month: only items with TIPO V,
        // only headers not PENDENTE or REJEITADO, for the current company and seller, from the
        // first of the month with no upper bound. Because the ITN columns are filtered in WHERE,
        // headers without items drop out, so the LEFT OUTER JOIN acts as an inner join.
        String SQL="SELECT SUM(ITN.QTD) " +
                "        FROM VENDA_CAB CAB " +
                "           LEFT OUTER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA) "+
                "   WHERE CAB.COD_CLI = " + sqlTexto( codCliente ) +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.DATA_PEDIDO >= '" +  dataSQL_mes_atual + "' " +
                "   AND CAB.STATUS NOT IN ('PENDENTE', 'REJEITADO') " +
                "   AND ITN.COD_PROD = " + sqlTexto( codProduto ) + " " +
                "   AND ITN.TIPO = 'V' ";

        Cursor cursor = BancoDeDados.query( SQL );

        // An aggregate without GROUP BY always returns one row, so moveToFirst lands on it; column
        // 0 is the unnamed SUM.
        cursor.moveToFirst();
        double vendido = cursor.getDouble(0);
        cursor.close();

        return vendido;
    }

    //Busca Vendas por Dia
    public double getVendasDia( Date dataPedido, String codVendedor, String codCliente ) {

        // dataSQL_por_usuario holds the optional client condition; it stays empty for an empty
        // codCliente and is appended at the end of both queries. codCliente must not be null,
        // because isEmpty is called on it.
        String dataSQL_por_usuario = "";

        if( !codCliente.isEmpty() ){
            dataSQL_por_usuario = " AND CAB.COD_CLI=" + sqlTexto( codCliente ) + " ";
        }

        // Only the calendar date of dataPedido is used, and DATA_PEDIDO must equal it exactly as
        // text.
        String dt = ValidacaoUtils.converterDateEmStringFormatoBanco( dataPedido );

        // Same item formula as getVendasMes, restricted to one day; the seller comes from
        // codVendedor and is quoted with sqlTexto, so any seller's day total can be asked for,
        // while the company still comes from Global.
        String SQL = "SELECT SUM(ITENS.QTD * ITENS.PRECO - ITENS.DESC_VALOR) AS TOTAL " +
                " FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN VENDA_ITN ITENS ON (CAB.ID_VENDA = ITENS.ID_VENDA) " +
                "   WHERE DATA_PEDIDO " +
                "   =  '" + dt + "' " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = " + sqlTexto( codVendedor ) + " " +
                "   AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                "   AND STATUS NOT IN ('PENDENTE','REJEITADO') " + dataSQL_por_usuario;

        Cursor c = BancoDeDados.query( SQL );
        double total = 0;
        if( c != null ){
            boolean valido = c.moveToFirst();
            while (valido) {
                total = c.getDouble( c.getColumnIndex( "TOTAL" ) );
                valido = c.moveToNext();
            }
        }
        // The same header-discount subtraction as getVendasMes, under this method's day, seller
        // and client filters, for the same three flagged company profiles.
        if( Empresa.isUNIDOS_VELA() || Empresa.isEDIMOTOS() || Empresa.isJOLBRINK() ) {
            double desconto = 0;

            String SQL2 = "SELECT SUM(DESCONTO_ME + " +
                    "DESCONTO_VALOR) AS DESCONTO_ME " +
                    "   FROM VENDA_CAB CAB " +
                    "   WHERE DATA_PEDIDO   =  '" + dt + "' " +
                    "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                    "   AND CAB.COD_VEN = " + sqlTexto( codVendedor ) + " " +
                    "   AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                    "   AND STATUS NOT IN ('PENDENTE','REJEITADO') " + dataSQL_por_usuario;

            // The first cursor is closed before c is pointed at the discount query, so the close
            // at the end releases only the cursor still held.
            if (c != null) c.close();
            c = BancoDeDados.query(SQL2);
            if (c != null) {
                boolean valido = c.moveToFirst();
                while (valido) {
                    desconto = c.getDouble(c.getColumnIndex("DESCONTO_ME"));
                    valido = c.moveToNext();
                }
            }
            total = total - desconto;
        }
        if (c != null) c.close();
        return total;
    }

    /**
     * Deletes the header row with this sale's ID and returns true when the delete reports a
     * positive count. Only VENDA_CAB is touched here; apagarVendaCodigo and apagarVendas also
     * remove the VENDA_ITN rows.
     */
    public boolean apagarVenda( Venda venda ){
        long id = 0;
        id = BancoDeDados.delete("VENDA_CAB", "ID_VENDA = " + venda.getID(), null);
        return id > 0;
    }

    /**
     * Moves every sale of client codCliAntigo to client codCliNovo, across all companies and sellers.
     * It returns true when at least one row changed.
     */
    public boolean updateVenda( String codCliNovo, String codCliAntigo ){
        ContentValues values = new ContentValues();
        values.put("COD_CLI", codCliNovo);
        // The old client code is quoted with sqlTexto, and the new one travels as a ContentValues
        // entry.
        long aux = BancoDeDados.update( "VENDA_CAB", values, "COD_CLI = " + sqlTexto( codCliAntigo ) );
        return aux > 0;
    }

    /**
     * Pages through the search without loading items: the tipoFatExcluido and codCliente filters
     * are left empty, and offset skips that many rows of the date-descending list. Example:
     * NR_REGISTROS 20, idVenda 0 and offset 40 return rows 41 to 60. A nonzero idVenda is
     * forwarded and becomes the page size.
     */
    public ArrayList<Venda> getVendasPaginacao( String[] nomeCliente, String dataIni, String dataFim, String status, String tipoFat, int idVenda, int offset ) {
        return getVendas( nomeCliente, dataIni, dataFim, status, tipoFat, "", "", idVenda, offset, false );
    }

    /**
     * Non-paged search from offset 0, limited by NR_REGISTROS, with items loaded for every sale.
     */
    public ArrayList<Venda> getVendas( String[] nomeCliente, String dataIni, String dataFim, String status, String tipoFat ){
        return getVendas( nomeCliente, dataIni, dataFim, status, tipoFat, "", "", 0, 0, true );
    }

    //Busca Vendas
    public ArrayList<Venda> getVendas( String[] nomeCliente, String dataIni, String dataFim, String status, String tipoFat, String tipoFatExcluido,String codCliente, int idVenda, int offset, boolean carregarItens ){

        // Builds the WHERE clause from optional filters, each added only when its argument is
        // non-empty, then appends the current company and seller from Global. No String argument,
        // nor any element of nomeCliente, may be null, because isEmpty is called on each.
        int aux_count = 0;
        String filtro = " 1=1 ";
        // Every non-empty word adds its own AND group, so all words must appear, each in the
        // resolved client name or in CLI.FANT_CLI. Example: {AB, CD} needs both substrings, while
        // an array holding just an empty string adds nothing. Both branches append the same
        // condition, so a word's position in the array does not change the SQL.
        if( nomeCliente.length > 0 ){
            aux_count = 0;
            for( int ii = 0; ii < nomeCliente.length; ii++ ){
                String nome = nomeCliente[ii];
                if( aux_count == 0 ){
                    if( !nome.isEmpty() ){
                        filtro += " AND ( COALESCE(CLI.NOME_CLI, CAB.NOME_CLI) LIKE " + sqlTexto( "%" + nome + "%" ) + " OR CLI.FANT_CLI LIKE " + sqlTexto( "%" + nome + "%" ) + " ) ";
                    }
                }else{
                    if( !nome.isEmpty() ){
                        filtro += " AND ( COALESCE(CLI.NOME_CLI,CAB.NOME_CLI) LIKE " + sqlTexto( "%" + nome + "%" ) + " OR CLI.FANT_CLI LIKE " + sqlTexto( "%" + nome + "%" ) + " ) ";
                    }
                }
                aux_count++;
            }
        }
        // The date range needs both bounds; with only one of them given, no date filter is added.
        if( !dataIni.isEmpty() && !dataFim.isEmpty() ){
            filtro += "   AND CAB.DATA_PEDIDO BETWEEN " + sqlTexto( dataIni ) + " AND " + sqlTexto( dataFim ) ;
        }
        if( !status.isEmpty() ){
            filtro += "   AND CAB.STATUS = " + sqlTexto( status ) + " ";
        }
        // tipoFat is matched against the payment-type DESCRICAO joined from TIPOS_PAGAMENTO,
        // whereas tipoFatExcluido below is compared with the raw TIPO_FAT code on the header, so
        // the two arguments take different kinds of value.
        if( !tipoFat.isEmpty() ){
            filtro += "   AND PAG.DESCRICAO = " + sqlTexto( tipoFat ) + " ";
        }

        if( !tipoFatExcluido.isEmpty() ) {
            filtro += "   AND CAB.TIPO_FAT != " + sqlTexto( tipoFatExcluido ) + " ";
        }

        if( !codCliente.isEmpty() ) {
            filtro += "   AND CAB.COD_CLI= " + sqlTexto( codCliente ) + " ";
        }

        String nr_registros;

        // With idVenda 0 the configured NR_REGISTROS caps the rows; any other idVenda is written
        // after LIMIT instead, setting the page size without selecting that sale. Example: idVenda
        // 5 gives LIMIT 5.
        if( idVenda == 0 ) {
            nr_registros = Global.getGlobal().getConfiguracao().getNR_REGISTROS();
        }else{
            nr_registros = "" + idVenda;
        }

        // Columns are listed explicitly instead of CAB.*, so a new header column has to be added
        // both here and to the reader loop below; one left out here gets index -1. CLI.FANT_CLI is
        // selected for the name filter, and rows sort newest DATA_PEDIDO first.
        String SQL = "   SELECT  CAB.ID_VENDA," +
                "   CAB.CODIGO," +
                "   CAB.DATA_CADASTRO," +
                "   CAB.DATA_PEDIDO," +
                "   CAB.DATA_FATURA," +
                "   CAB.COD_CLI," +
                "   CAB.COD_FORM," +
                "   CAB.TIPO_FAT," +
                "   CAB.COD_VEN," +
                "   CAB.COD_EMP," +
                "   CAB.ID_CHECKIN," +
                "   CAB.PERC_FAT," +
                "   CAB.COMPRADOR," +
                "   CAB.OBS," +
                "   CAB.STATUS," +
                "   CAB.COD_VEN," +
                "   CAB.TABELA_PRECO," +
                "   CAB.ASSINATURA," +
                "   CAB.DESCONTO_ME," +
                "   CAB.ACRE_TABELA," +
                "   CAB.DESCONTO_PERCENTUAL," +
                "   CAB.DESCONTO_VALOR," +
                "   CAB.ENVIADO," +
                "   CAB.COD_BORD," +
                "   CAB.ALERTA_SETAR_COD_CLI," +
                "   CAB.ALERTA_LIBERACAO," +
                "   CAB.SIT_DOC," +
                "   CAB.TIPO_NF," +
                "   CAB.CODIGO_REENVIO," +
                "   CAB.CODIGO_VENDA_PAI," +
                "   CAB.ID_VERBA_PAI," +
                "   CAB.ID_LOCAL_ESTOQUE," +
                "   CAB.ID_FUNIL_VENDAS," +
                "   CAB.USOU_VERBA," +
                "   CAB.ACRE_TABELA2," +
                "   CAB.COD_EMP_FAT," +
                "   CAB.SIT_CARGA," +
                "   CAB.UUID," +
                "   CAB.CALC_TOTAL_PEDIDO," +
                "   CAB.CALC_TOTAL_VERBA," +
                "   CAB.NOME_CLI," +
                "   CAB.ST_VENDA," +
                "   CAB.ID_TIPO_NOTA," +
                "   CAB.ENTREGA_TURNO_PREFERENCIAL," +
                "   CAB.ID_CRMMONGOIOS," +
                "   CLI.NOME_CLI AS CLI_NOME," +
                "   CLI.FANT_CLI" +
                "   FROM VENDA_CAB CAB " +
                "   LEFT OUTER JOIN CLIENTES CLI ON (CAB.COD_CLI = CLI.COD_CLI) " +
                "   LEFT OUTER JOIN TIPOS_PAGAMENTO PAG ON (CAB.TIPO_FAT = PAG.TIPO_FAT) " +
                "  WHERE " + filtro +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'" +
                "   ORDER BY CAB.DATA_PEDIDO DESC " +
                "   LIMIT " + nr_registros + " OFFSET " + offset ;

        ArrayList<Venda> listaVenda = new ArrayList<Venda>();

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){

            boolean valido = c.moveToFirst();

            int indexID = c.getColumnIndex("ID_VENDA");
            int indexCODIGO = c.getColumnIndex("CODIGO");
            int indexDATA_CADASTRO = c.getColumnIndex("DATA_CADASTRO");
            int indexDATA_PEDIDO = c.getColumnIndex("DATA_PEDIDO");
            int indexDATA_FATURA = c.getColumnIndex("DATA_FATURA");
            int indexCOD_CLI = c.getColumnIndex("COD_CLI");

            int indexCOD_FORM = c.getColumnIndex("COD_FORM");
            int indexTIPO_FAT = c.getColumnIndex("TIPO_FAT");
            int indexCOD_VEN = c.getColumnIndex("COD_VEN");

            int indexCOD_EMP = c.getColumnIndex("COD_EMP");
            int indexID_CHECKIN = c.getColumnIndex("ID_CHECKIN");
            int indexPERC_FAT = c.getColumnIndex("PERC_FAT");
            int indexCOMPRADOR = c.getColumnIndex("COMPRADOR");
            int indexOBS = c.getColumnIndex("OBS");

            int indexSTATUS = c.getColumnIndex("STATUS");
            int indexTABELA_PRECO = c.getColumnIndex("TABELA_PRECO");
            int indexASSINATURA = c.getColumnIndex("ASSINATURA");
            int indexDESCONTO_ME = c.getColumnIndex("DESCONTO_ME");
            int indexACRE_TABELA = c.getColumnIndex("ACRE_TABELA");

            int indexDESC_PERC = c.getColumnIndex("DESCONTO_PERCENTUAL");
            int indexDESC_VALOR = c.getColumnIndex("DESCONTO_VALOR");
            int indexENVIADO = c.getColumnIndex("ENVIADO");
            int indexCOD_BORD = c.getColumnIndex("COD_BORD");
            int indexALERTA_SETAR_COD_CLI = c.getColumnIndex("ALERTA_SETAR_COD_CLI");

            int indexALERTA_LIBERACAO = c.getColumnIndex("ALERTA_LIBERACAO");
            int indexSIT_DOC = c.getColumnIndex("SIT_DOC");
            int indexTIPO_NF = c.getColumnIndex("TIPO_NF");

            int indexCODIGO_REENVIO = c.getColumnIndex("CODIGO_REENVIO");

            int indexCODIGO_VENDA_PAI = c.getColumnIndex("CODIGO_VENDA_PAI");
            int indexID_VERBA_PAI = c.getColumnIndex("ID_VERBA_PAI");

            int indexID_LOCAL_ESTOQUE = c.getColumnIndex("ID_LOCAL_ESTOQUE");
            int indexID_FUNIL_VENDAS = c.getColumnIndex("ID_FUNIL_VENDAS");
            int indexUSOU_VERBA = c.getColumnIndex("USOU_VERBA");
            int indexACRE_TABELA2 = c.getColumnIndex("ACRE_TABELA2");
            int indexCOD_EMP_FAT = c.getColumnIndex("COD_EMP_FAT");
            int indexSIT_CARGA = c.getColumnIndex("SIT_CARGA");
            int indexST_VENDA = c.getColumnIndex("ST_VENDA");
            int indexUUID = c.getColumnIndex("UUID");
            int indexID_TIPO_NOTA = c.getColumnIndex("ID_TIPO_NOTA");
            int indexENTREGA_TURNO_PREFERENCIAL = c.getColumnIndex("ENTREGA_TURNO_PREFERENCIAL");
            int indexID_CRMMONGOIOS = c.getColumnIndex("ID_CRMMONGOIOS");

            int indexCALC_TOTAL_PEDIDO = c.getColumnIndex("CALC_TOTAL_PEDIDO");
            int indexCALC_TOTAL_VERBA = c.getColumnIndex("CALC_TOTAL_VERBA");

            int indexCLI_NOME = c.getColumnIndex("CLI_NOME");
            int indexNOME_CLI = c.getColumnIndex("NOME_CLI" );

            while (valido) {
                Venda venda = new Venda();
                venda.setID(c.getInt( indexID ) );
                venda.setCODIGO(c.getString(indexCODIGO));
                venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString( indexDATA_CADASTRO ) ));
                venda.setDATA_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(indexDATA_PEDIDO)) );
                venda.setDATA_FATURA(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco( c.getString(indexDATA_FATURA) ));
                venda.setCOD_CLI(c.getString(indexCOD_CLI));
                venda.setCOD_FORM(c.getString(indexCOD_FORM));
                venda.setTIPO_FAT(c.getString(indexTIPO_FAT));
                venda.setCOD_VEN( c.getString(indexCOD_VEN) );
                venda.setCOD_EMP(c.getInt(indexCOD_EMP));
                venda.setID_CHECKIN(c.getInt(indexID_CHECKIN));
                venda.setPERC_FAT(c.getInt(indexPERC_FAT));
                venda.setCOMPRADOR(c.getString(indexCOMPRADOR));
                venda.setOBS(c.getString(indexOBS));
                venda.setSTATUS(c.getString(indexSTATUS));
                venda.setCOD_VEN( c.getString(indexCOD_VEN) );
                venda.setTABELA(c.getInt(indexTABELA_PRECO));
                venda.setAssinatura(c.getString(indexASSINATURA));
                venda.setDESCONTO_ME(c.getDouble(indexDESCONTO_ME));
                venda.setACRE_TABELA(c.getDouble(indexACRE_TABELA));
                venda.setDESCONTO_PERCENTUAL(c.getDouble(indexDESC_PERC), false);
                venda.setDESCONTO_VALOR(c.getDouble(indexDESC_VALOR), false);
                venda.setENVIADO(c.getInt(indexENVIADO));
                venda.setCOD_BORD(c.getString(indexCOD_BORD));
                venda.setALERTA_SETAR_COD_CLI( c.getString(indexALERTA_SETAR_COD_CLI) );
                venda.setALERTA_LIBERACAO( c.getString(indexALERTA_LIBERACAO) );

                venda.setSIT_DOC( c.getString( indexSIT_DOC ) );
                venda.setTIPO_NF( c.getString( indexTIPO_NF ) );

                venda.setCODIGO_REENVIO( c.getString(indexCODIGO_REENVIO) );

                venda.setCODIGO_VENDA_PAI( c.getString(indexCODIGO_VENDA_PAI) );
                venda.setID_VERBA_PAI( c.getInt( indexID_VERBA_PAI) );

                venda.setID_LOCAL_ESTOQUE( c.getInt( indexID_LOCAL_ESTOQUE) );
                venda.setID_FUNIL_VENDAS( c.getInt( indexID_FUNIL_VENDAS) );
                venda.setUSOU_VERBA( c.getString( indexUSOU_VERBA) );
                venda.setACRE_TABELA2( c.getDouble( indexACRE_TABELA2) );
                venda.setCOD_EMP_FAT( c.getInt( indexCOD_EMP_FAT) );
                venda.setSIT_CARGA( c.getString( indexSIT_CARGA) );
                venda.setST_VENDA( c.getString( indexST_VENDA) );
                venda.setUUID( c.getString( indexUUID) );
                venda.setID_TIPO_NOTA( c.getInt( indexID_TIPO_NOTA ) );
                venda.setENTREGA_TURNO_PREFERENCIAL( c.getString( indexENTREGA_TURNO_PREFERENCIAL ) );
                venda.setID_CRMMONGOIOS( c.getString( indexID_CRMMONGOIOS ) );

                venda.setCALC_TOTAL_PEDIDO( c.getDouble( indexCALC_TOTAL_PEDIDO ) );
                venda.setCALC_TOTAL_VERBA( c.getDouble( indexCALC_TOTAL_VERBA ) );

                if( !c.isNull( indexCLI_NOME ) ){
                    venda.setNOME_CLI( c.getString( indexCLI_NOME ) );
                }else{
                    venda.setNOME_CLI( c.getString( indexNOME_CLI ) );
                }
                // Items load only when carregarItens is true, so paged results come back without
                // them.
                if( carregarItens ) {
                    venda.carregarItens();
                }
                listaVenda.add(venda);

                valido = c.moveToNext();
            }
            c.close();
        }
        return listaVenda;
    }

    /**
     * Deletes the sale or sales carrying code codVenda, items before header for each ID. When more
     * than one header has the code, only those whose COD_EMP equals codEmpresa are deleted; a
     * single header is deleted whatever its company; none means nothing happens. It returns true
     * in every case, whether or not anything was deleted.
     */
    public boolean apagarVendaCodigo( String codVenda, String codEmpresa){

        Cursor cursor = BancoDeDados.query("SELECT ID_VENDA, STATUS, ENVIADO FROM VENDA_CAB WHERE CODIGO = " + sqlTexto( codVenda ) );
        // A count above 1 means the code appears on several headers, possibly of different
        // companies, so the second query adds the company condition to pick the ones to delete.
        if( cursor.getCount() > 1 ){
            cursor.close();

            cursor = BancoDeDados.query("SELECT ID_VENDA, STATUS, ENVIADO FROM VENDA_CAB WHERE CODIGO = " + sqlTexto( codVenda ) + " AND COD_EMP = " + sqlTexto( codEmpresa ) );

            cursor.moveToFirst();
            long id_venda;
            String status;
            int enviado;

            while( !cursor.isAfterLast() ){
                id_venda = cursor.getInt( cursor.getColumnIndex("ID_VENDA") );
                status = cursor.getString( cursor.getColumnIndex("STATUS" ) );
                enviado = cursor.getInt( cursor.getColumnIndex("ENVIADO") );

                BancoDeDados.delete("VENDA_ITN", "ID_VENDA = " + id_venda, null);
                BancoDeDados.delete("VENDA_CAB", "ID_VENDA = " + id_venda, null);

                cursor.moveToNext();
            }
        }else{
            if( cursor.getCount() > 0 ) {
                cursor.moveToFirst();

                int id_venda = cursor.getInt( cursor.getColumnIndex( "ID_VENDA" ) );

                BancoDeDados.delete( "VENDA_ITN", "ID_VENDA = " + id_venda, null );
                BancoDeDados.delete( "VENDA_CAB", "ID_VENDA = " + id_venda, null );
            }
        }
        cursor.close();
        return true;
    }

    /**
     * Deletes the current seller's sales in the current company with DATA_PEDIDO in the range,
     * items then header. getVendas is asked with one empty name, so no name filter applies, but
     * its NR_REGISTROS limit does, so one call reaches at most that many of the newest sales in
     * the range. PENDENTE sales are kept unless apagarPendentes is true.
     */
    public void apagarVendas(String data_ini, String data_fin, boolean apagarPendentes) {
        //Busca todas sem Filtro
        ArrayList<Venda> vendas = getVendas(new String[]{ "" }, data_ini, data_fin, "","");

        for(Venda venda : vendas){

            //Caso não seja para apagar pendentes, e a venda eseja pendente sai
            if ( venda.getSTATUS().equals("PENDENTE") && !apagarPendentes ) continue;

            // For one company profile flagged in Empresa, sales dated before a fixed cutoff are
            // kept whatever range is asked for.
            if( Empresa.isUNIDOS_SABAO() ) {
                LocalDate mesmes = new LocalDate("2022-07-01");
                // A LocalDate built from a Date takes its calendar date in the default time zone;
                // isBefore is strict, so a sale dated on the cutoff day itself is deleted.
                if (new LocalDate(venda.getDATA_PEDIDO()).isBefore(mesmes)) continue;
            }

            BancoDeDados.delete("VENDA_ITN", "ID_VENDA = " + venda.getID(), null);
            BancoDeDados.delete("VENDA_CAB", "ID_VENDA = " + venda.getID(), null);
        }
    }

    /**
     * Counts PENDENTE headers of the current company and seller. COUNT returns one row even when
     * nothing matches, so nr is the count itself, 0 for none.
     */
    public int getNrVendasPendentes(){
        int nr = 0;

        String SQL = "SELECT COUNT(CAB.ID_VENDA) AS NR " +
                " FROM VENDA_CAB CAB  " +
                "   WHERE CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.STATUS = 'PENDENTE' " ;

        Cursor c = BancoDeDados.query( SQL  );
        if( c != null ){
            boolean valido = c.moveToFirst();
            while (valido) {
                nr = c.getInt( c.getColumnIndex( "NR" ) );
                valido = c.moveToNext();
            }
            c.close();
        }
        return nr;
    }

    /**
     * Counts LIBERADO headers of the current company and seller, optionally narrowed to one client
     * and one exact DATA_PEDIDO; a null or empty codCliente and a null dt drop those conditions.
     * Every sale counts, so two released sales to one client give 2, where getPositivacao gives 1.
     */
    public int getNrVendasLiberadas(String codCliente,Date dt){
        int nr = 0;

        String SQL="";

        String filtro = " CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.STATUS = 'LIBERADO' ";

        if( codCliente != null && !codCliente.isEmpty() ) {
            filtro += " AND CAB.COD_CLI= " + sqlTexto( codCliente );
        }

        //Se não tiver data seleciona todas sem filtro por data
        if( dt != null ){
            filtro += " AND CAB.DATA_PEDIDO= '" + ValidacaoUtils.converterDateEmStringFormatoBanco( dt ) + "'";
        }

        SQL = "SELECT COUNT(CAB.ID_VENDA) AS NR " +
                " FROM VENDA_CAB CAB " +
                "   WHERE "+filtro;

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){
            boolean valido = c.moveToFirst();
            while (valido) {
                nr = c.getInt( c.getColumnIndex( "NR" ) );
                valido = c.moveToNext();
            }
            c.close();
        }
        return nr;
    }

    /**
     * Collects, for one sale, the distinct COD_FORN, COD_GRUP, COD_SGRUP and COD_PROD of its
     * items' products as comma-separated strings under the keys FORNS, GRUPS, SGRUPS and PRODS.
     * All four keys are always present: an unknown ID yields four empty strings, and COALESCE
     * turns the NULL that GROUP_CONCAT gives for a sale without matching products into an empty
     * string. Example: items whose products have COD_FORN 7, 7 and 9 give 7 and 9 joined by a
     * comma, in an order SQLite does not fix.
     */
    public static JsonObject getFornsGruposSubGruposProdutos(int idVenda) {

        JsonObject o=new JsonObject();

        String SQL="" +
            " SELECT CAB.ID_VENDA, " +
            "   COALESCE(GROUP_CONCAT(DISTINCT P.COD_FORN),'') " +
            " AS FORNS, "+
            "   COALESCE(GROUP_CONCAT(DISTINCT P.COD_GRUP),'') " +
            " AS GRUPS, "+
            "   COALESCE(GROUP_CONCAT(DISTINCT P.COD_SGRUP),'') " +
            " AS SGRUPS, "+
            "   COALESCE(GROUP_CONCAT(DISTINCT P.COD_PROD),'') " +
            " AS PRODS "+
            " FROM VENDA_CAB CAB "+
            "  LEFT OUTER JOIN VENDA_ITN ITN ON(ITN.ID_VENDA=CAB.ID_VENDA) "+
            "   LEFT OUTER JOIN PRODUTOS P ON(P.COD_PROD=ITN.COD_PROD) "+
            " WHERE CAB.ID_VENDA = "+idVenda+" "+
            " GROUP BY CAB.ID_VENDA";

        Cursor c = BancoDeDados.query( SQL );
        // The finally block closes the cursor even if reading a column throws, and skips the close
        // when the query returned null.
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                o.addProperty("FORNS", c.getString(c.getColumnIndex("FORNS")));
                o.addProperty("GRUPS", c.getString(c.getColumnIndex("GRUPS")));
                o.addProperty("SGRUPS", c.getString(c.getColumnIndex("SGRUPS")));
                o.addProperty("PRODS", c.getString(c.getColumnIndex("PRODS")));
            }else{
                o.addProperty("FORNS", "");
                o.addProperty("GRUPS", "");
                o.addProperty("SGRUPS", "");
                o.addProperty("PRODS", "");
            }
        }finally {
            if(c!=null) {
                c.close();
            }
        }
        return o;
    }

    /**
     * Counts distinct clients with at least one LIBERADO sale by the current seller in the current
     * company, optionally for one client and one exact DATA_PEDIDO. Example: three sales to client
     * A and one to client B on the chosen day give 2. With a client code given, the result can
     * only be 0 or 1.
     */
    public static int getPositivacao(String codCliente,Date dt){
        int nr = 0;

        String SQL="";

        String filtro = " CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.STATUS = 'LIBERADO' ";

        if( codCliente != null && !codCliente.isEmpty() ) {
            filtro += " AND CAB.COD_CLI= " + sqlTexto( codCliente );
        }

        //Se não tiver data seleciona todas sem filtro por data
        if( dt != null ){
            filtro += " AND CAB.DATA_PEDIDO= '" + ValidacaoUtils.converterDateEmStringFormatoBanco( dt ) + "'";
        }

        SQL = "SELECT COUNT(DISTINCT CAB.COD_CLI) AS NR " +
                " FROM VENDA_CAB CAB " +
                "   WHERE "+filtro;

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){
            boolean valido = c.moveToFirst();
            while (valido) {
                nr = c.getInt( c.getColumnIndex( "NR" ) );
                valido = c.moveToNext();
            }
            c.close();
        }
        return nr;
    }

    /**
     * Counts headers whose CODIGO_VENDA_PAI equals codigoVendaPai, excluding the sale idVenda when
     * it is positive, so a child asking about its siblings does not count itself. Example: a
     * parent with three children, asked from one of them, gives 2. The != '' condition makes an
     * empty parent code count nothing.
     */
    public static int getNrVendasFilhas(String codigoVendaPai, int idVenda){
        int nr = 0;

        String SQL = "SELECT COUNT(ID_VENDA) AS NR FROM VENDA_CAB  WHERE CODIGO_VENDA_PAI!='' AND CODIGO_VENDA_PAI=" + sqlTexto( codigoVendaPai );

        if( idVenda > 0){
            SQL +=" AND ID_VENDA != "+idVenda;
        }

        Cursor c = BancoDeDados.query( SQL );
        if( c != null ){
            boolean valido = c.moveToFirst();
            while (valido) {
                nr = c.getInt( c.getColumnIndex( "NR" ) );
                valido = c.moveToNext();
            }
            c.close();
        }

        return nr;
    }

    /**
     * Returns which of the given IDs already appear in the ID_CRMMONGOIOS column of VENDA_CAB, in
     * one IN query. Null or empty input returns an empty set without querying, and a null cursor
     * does the same. Each ID is quoted here, doubling single quotes as sqlTexto would; example:
     * ab'c becomes 'ab''c'. Elements must be non-null because replace is called on each.
     * Duplicates, in the input or across headers, collapse in the HashSet.
     */
    public static Set<String> getIdsCrmMongoiosImportados(List<String> ids) {

        Set<String> existentes = new HashSet<String>();
        if (ids == null || ids.isEmpty()) {
            return existentes;
        }

        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'");
            sb.append(id.replace("'", "''"));
            sb.append("'");
        }

        Cursor c = BancoDeDados.query("SELECT ID_CRMMONGOIOS FROM VENDA_CAB WHERE ID_CRMMONGOIOS IN (" + sb + ")");
        if (c == null) {
            return existentes;
        }

        int index = c.getColumnIndex("ID_CRMMONGOIOS");
        boolean valido = c.moveToFirst();
        while (valido) {
            existentes.add(c.getString(index));
            valido = c.moveToNext();
        }
        c.close();
        return existentes;
    }

    /**
     * True when at least one header carries this ID; it reuses the batch lookup with a one-element
     * list.
     */
    public static boolean existeVendaComIdCrmMongoios(String idCrmMongoios) {
        return !getIdsCrmMongoiosImportados(Collections.singletonList(idCrmMongoios)).isEmpty();
    }

    /**
     * Moves every child header from the old parent code to the new one, across all companies, so
     * that getNrVendasFilhas called with the new code keeps finding them. An empty old code
     * matches only headers whose parent code is empty.
     */
    public static void atualizaVendasFilhas(String codigoVendaPaiAntigo, String codigoVendaPaiNovo) {
        ContentValues values = new ContentValues();
        values.put("CODIGO_VENDA_PAI", codigoVendaPaiNovo);
        BancoDeDados.update("VENDA_CAB", values, "CODIGO_VENDA_PAI=" + sqlTexto( codigoVendaPaiAntigo ) );
    }

    /**
     * Returns the CODIGO_VENDA_PAI stored on the header with this ID, or null when no header
     * matches or the stored value is null.
     */
    public static String getCodigoVendaPai(int idVenda){
        String codigo = null;
        String SQL = "SELECT CODIGO_VENDA_PAI FROM VENDA_CAB  WHERE ID_VENDA= "+idVenda;
        Cursor c = BancoDeDados.query( SQL );
        if( c != null) {
            boolean valido = c.moveToFirst();
            while (valido) {
                codigo = c.getString(c.getColumnIndex("CODIGO_VENDA_PAI"));
                valido = c.moveToNext();
            }
            c.close();
        }
        return codigo;
    }

    /**
     * Counts distinct clients the current seller billed on the given day that have no AGENDA row
     * for the same date, client and seller; the LEFT OUTER JOIN plus AG.ID IS NULL keeps only
     * unscheduled visits. The sale idVenda is left out of the count. Billing filters match the day
     * total: status not PENDENTE or REJEITADO, TIPO_FAT not BON, TRO or COM. Example: sales that
     * day to A, scheduled, and twice to B, not scheduled, give 1.
     */
    public static int numeroCLientesAtendidosSemAgendamento(Date data, int idVenda) {
        int n = 0;
        String sql = "SELECT COUNT(DISTINCT CAB.COD_CLI) AS NRCLI "+
                " FROM VENDA_CAB CAB "+
                "   LEFT OUTER JOIN AGENDA AG ON (AG.DATA=CAB.DATA_PEDIDO " +
                "                                                  AND AG.COD_CLI = CAB.COD_CLI " +
                "                                                  AND AG.COD_VEN = CAB.COD_VEN) WHERE DATA_PEDIDO   =  '" + ValidacaoUtils.converterDateEmStringFormatoBanco(data) + "' " +
                "   AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP() +
                "   AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' " +
                "   AND CAB.TIPO_FAT NOT IN ('BON','TRO','COM') " +
                "   AND CAB.STATUS NOT IN ('PENDENTE','REJEITADO') " +
                "   AND CAB.ID_VENDA != "+idVenda+" "+
                "   AND AG.ID IS NULL";

        Cursor c = BancoDeDados.query(sql);
        if (c != null) {
            // COUNT without GROUP BY always returns one row, so the position after moveToFirst
            // needs no check.
            c.moveToFirst();
            n = c.getInt(c.getColumnIndex("NRCLI"));
            c.close();
        }
        return n;
    }
}
