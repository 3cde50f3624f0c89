/*
 * Persists sales-funnel register rows in FUNIL_VENDAS_REG and reads them back as FunilVendasReg
 * beans. gravar maps each bean field to a column, list builds a filtered SELECT and copies every
 * cursor row into a new bean, and get reuses list for one id. Dates are written as text by one
 * ValidacaoUtils converter and parsed back by its counterpart, so both sides must keep the same
 * database format. All methods are static and go through BancoDeDados.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class DBFunilVendasReg {
    
    /**
     * Builds one ContentValues from the bean and passes it to BancoDeDados.update with
     * CONFLICT_REPLACE, so a row that clashes on a key is replaced instead of rejected; the
     * returned long is handed back unchanged.
     */
    public static long gravar(FunilVendasReg item) {
        ContentValues values = new ContentValues();
        // The id is sent only when positive; for 0 or a negative id the column is left out of the
        // values and its value is left to the database.
        if (item.getID_FUNIL_VENDAS_REG() > 0) values.put("ID_FUNIL_VENDAS_REG", item.getID_FUNIL_VENDAS_REG());        
        values.put("ID_FUNIL_VENDAS_ETAPA",   item.getID_FUNIL_VENDAS_ETAPA());        
        values.put("COD_FUNIL_VENDAS",        item.getCOD_FUNIL_VENDAS());
        // Null dates are skipped rather than written. DATA_CONTATO and PROXIMO_CONTATO are
        // LocalDate values and go through toDate() before formatting.
        if (item.getDATA_CADASTRO()!=null) values.put("DATA_CADASTRO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco( item.getDATA_CADASTRO() ) );
        if (item.getDATA_CONTATO()!=null)     values.put("DATA_CONTATO",    ValidacaoUtils.converterDateEmStringComHoraFormatoBanco( item.getDATA_CONTATO().toDate() ) );
        if (item.getPROXIMO_CONTATO()!=null)  values.put("PROXIMO_CONTATO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco( item.getPROXIMO_CONTATO().toDate() ) );
        values.put("PLANO_ACAO",              item.getPLANO_ACAO() );
        values.put("CODIGO",                  item.getCODIGO());        
        values.put("CENARIO",                 item.getCENARIO());        
        values.put("FOTO",                    item.getFOTO());        
        values.put("SINCRONIZADO",            item.getSINCRONIZADO());
        
        values.put("SITUACAO_FUNIL", item.getSITUACAO_FUNIL());
        values.put("FECHAMENTO_FUNIL", item.getFECHAMENTO_FUNIL());
        values.put("ID_MOTIVO_PERDA_FUNIL", item.getID_MOTIVO_PERDA_FUNIL());
        values.put("DESCRICAO_PERDA_FUNIL", item.getDESCRICAO_PERDA_FUNIL());
        
        return BancoDeDados.update("FUNIL_VENDAS_REG", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    /**
     * An id_reg of 0 or less means no id filter, and a null or empty COD_VEN means no seller
     * filter.
     */
    public static ArrayList<FunilVendasReg> list (int id_reg,String COD_VEN,boolean apenasNaoSincronizados) {
        ArrayList<FunilVendasReg> lista = new ArrayList<FunilVendasReg>();
                
        String filtroBase = "";        
        if (id_reg>0) {
            filtroBase = " 1=1 ";
            filtroBase = filtroBase + " AND RG.ID_FUNIL_VENDAS_REG="+id_reg;
        } else {
            filtroBase = " 1=1 ";
        }
        
        if (!ValidacaoUtils.isNullOrEmpty(COD_VEN)) {
            // Keeps registers whose funnel has no seller, plus those of the given seller. A
            // missing funnel also passes, because the left join then yields NULL and COALESCE
            // turns it into ''. Quotes are doubled, so O'B becomes O''B inside the literal.
            filtroBase = filtroBase+" AND ( COALESCE(FV.COD_VEN,'')='' OR FV.COD_VEN='"+COD_VEN.replace("'", "''")+"' )";
        }
        
        // Only RG.* is selected, so every getColumnIndex below resolves against FUNIL_VENDAS_REG
        // columns.
        String query = "SELECT "
                + "     RG.* "
                + "     FROM " 
                + " FUNIL_VENDAS_REG RG "  
                + "     LEFT OUTER JOIN FUNIL_VENDAS FV ON (FV.ID_FUNIL_VENDAS=RG.ID_FUNIL_VENDAS) "
                + "     WHERE " + filtroBase;

        if (apenasNaoSincronizados) {
            query = query + " AND RG.SINCRONIZADO='N' ";
        }  
        
        Cursor cursor = BancoDeDados.query(query);
        
        if (cursor!=null) {
            boolean moreItems = cursor.moveToFirst();
            while (moreItems) {            
                FunilVendasReg item = new FunilVendasReg();
                
                item.setID_FUNIL_VENDAS_REG(cursor.getInt(cursor.getColumnIndex("ID_FUNIL_VENDAS_REG")));
                item.setCOD_FUNIL_VENDAS(cursor.getString(cursor.getColumnIndex("COD_FUNIL_VENDAS")));
                
                // When a date column is NULL, the isNull checks leave that date unset on the bean
                // instead of passing null to the parser.
                if (!cursor.isNull(cursor.getColumnIndex("DATA_CADASTRO"))) {
                    item.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_CADASTRO"))));
                }
                if (!cursor.isNull(cursor.getColumnIndex("DATA_CONTATO"))) {
                    item.setDATA_CONTATO(new LocalDate (ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_CONTATO")))));
                }
                if (!cursor.isNull(cursor.getColumnIndex("PROXIMO_CONTATO"))) {
                    item.setPROXIMO_CONTATO(new LocalDate (ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("PROXIMO_CONTATO")))));
                }
                
                item.setID_FUNIL_VENDAS_ETAPA(cursor.getInt(cursor.getColumnIndex("ID_FUNIL_VENDAS_ETAPA")));
                item.setPLANO_ACAO(cursor.getString(cursor.getColumnIndex("PLANO_ACAO")));
                item.setSINCRONIZADO(cursor.getString(cursor.getColumnIndex("SINCRONIZADO")));
                item.setCODIGO(cursor.getString(cursor.getColumnIndex("CODIGO")));
                item.setCENARIO(cursor.getString(cursor.getColumnIndex("CENARIO")));
                item.setFOTO(cursor.getString(cursor.getColumnIndex("FOTO")));                
                
                item.setSITUACAO_FUNIL(cursor.getString(cursor.getColumnIndex("SITUACAO_FUNIL")));
                item.setFECHAMENTO_FUNIL(cursor.getString(cursor.getColumnIndex("FECHAMENTO_FUNIL")));
                item.setID_MOTIVO_PERDA_FUNIL(cursor.getInt(cursor.getColumnIndex("ID_MOTIVO_PERDA_FUNIL")));
                item.setDESCRICAO_PERDA_FUNIL(cursor.getString(cursor.getColumnIndex("DESCRICAO_PERDA_FUNIL")));
                
                lista.add(item);
                
                moreItems = cursor.moveToNext();
            }
        }
        if (cursor!=null) cursor.close();
        return lista;
    }
    
    public static FunilVendasReg get(int ID_FUNIL_VENDAS_REG) {
        // Calls list with no seller filter and all sync states, and any count but exactly one row
        // gives null. With id 0 the filter is just 1=1, so get(0) returns the only row of a
        // one-row table and null once it has two or more.
        ArrayList<FunilVendasReg> lista = list(ID_FUNIL_VENDAS_REG,"",false);
        if (lista.size()==1) {
            return lista.get(0);                    
        } else {
            return null;
        }
    }
    
    /**
     * Removes every register, synced or not.
     */
    public static void delete() {
        BancoDeDados.delete("FUNIL_VENDAS_REG", "1=1", null);
    }
}
