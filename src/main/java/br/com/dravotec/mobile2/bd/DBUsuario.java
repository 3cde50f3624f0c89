/*
 * Stores and looks up user rows in table USARIOS through BancoDeDados. Logins compare the stored
 * SENHA with ValidacaoUtils.md5 of the upper-cased typed password, and gravarUsuario writes SENHA
 * unchanged. A saved user can therefore only log in if SENHA was given already in that hashed
 * form. validarUsuario is the strict login check, getUsuario looks users up by function code or by
 * nickname and password, and the last two methods act on the whole table.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBUsuario {
    /**
     * Same statement that apagarUsuarios runs, held for callers that pass it to execSQL
     * themselves.
     */
    public static String APAGAR_TABELA_USARIO = "DELETE FROM USARIOS";

    /**
     * The bean's BLOQ_VENDA_SEM_AGENDA2, TABELA_PRECO_PESQUISA, BLOQ_VENDA and LIMITE_SEM_AGENDA
     * are stored in columns prefixed USUARIO_, and the readers below map them back by those names.
     */
    public long gravarUsuario(Usuario obj) {
        ContentValues valores = new ContentValues();
        valores.put("COD_FUNC", obj.getCOD_FUNC());
        valores.put("NOME_FUNC", obj.getNOME_FUNC());
        valores.put("APELIDO", obj.getAPELIDO());
        valores.put("SENHA", obj.getSENHA());
        valores.put("TIPO", obj.getTIPO());
        valores.put("ID_SUPERVISOR", obj.getID_SUPERVISOR());
        valores.put("BON_TRO_VENDA", obj.getBON_TRO_VENDA());
        valores.put("REPRESENTANTE", obj.getREPRESENTANTE());
        valores.put("SITUACAO", obj.getSITUACAO());
        valores.put("COD_EMP", obj.getCOD_EMP());
        valores.put("VALIDA_ESTOQUE", obj.getVALIDA_ESTOQUE());
        valores.put("USUARIO_BLOQ_VENDA_SEM_AGENDA2", obj.getBLOQ_VENDA_SEM_AGENDA2());
        valores.put("USUARIO_TABELA_PRECO_PESQUISA", obj.getTABELA_PRECO_PESQUISA());
        valores.put("USUARIO_BLOQ_VENDA", obj.getBLOQ_VENDA());
        valores.put("USUARIO_LIMITE_SEM_AGENDA", obj.getLIMITE_SEM_AGENDA());
        return BancoDeDados.update("USARIOS", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
    }
    /**
     * Returns the first active user (SITUACAO '1') whose nickname matches ignoring case and whose
     * SENHA equals md5 of the upper-cased password, or null otherwise. The password is upper-cased
     * too, so its case is also ignored. A blank nickname or password returns null without
     * querying, and a null one throws on trim. For example "vend1" and "abc" compare
     * UPPER(APELIDO) with 'VEND1' and SENHA with md5("ABC").
     */
    public Usuario validarUsuario(String apelido, String senha) {
        Usuario objUsuario = null;
        if(!apelido.trim().isEmpty() && !senha.trim().isEmpty()){
            List<String> args = new ArrayList<>();

            // Quotes in the nickname are doubled so they stay inside the SQL literal; the typed
            // nickname is trimmed while the stored one is only upper-cased, and rows with an empty
            // nickname or with the hash of an empty password never match.
            String where = " 1=1 "+
                    " AND LENGTH(APELIDO) > 0 "+
                    " AND UPPER(APELIDO) = '" + apelido.trim().toUpperCase().replace("'", "''") + "'";
            where +=" AND SENHA = '" + ValidacaoUtils.md5(senha.toUpperCase()) + "'";
            where +=" AND SENHA != '" + ValidacaoUtils.md5("") + "'";
            where +=" AND SITUACAO = '1'";
            String sql = " SELECT * FROM USARIOS WHERE " + where;
            Cursor c = BancoDeDados.query(sql);

            // When several rows match, only the first is read.
            if (c.getCount() > 0) {
                c.moveToFirst();
                objUsuario = new Usuario();

                // PREENCHE O OBJETO
                objUsuario.setNOME_FUNC(c.getString(c.getColumnIndex("NOME_FUNC")));
                objUsuario.setCOD_FUNC(c.getString(c.getColumnIndex("COD_FUNC")));
                objUsuario.setTIPO(c.getString(c.getColumnIndex("TIPO")));
                objUsuario.setAPELIDO(c.getString(c.getColumnIndex("APELIDO")));
                objUsuario.setSENHA(c.getString(c.getColumnIndex("SENHA")));
                objUsuario.setID_SUPERVISOR(c.getInt(c.getColumnIndex("ID_SUPERVISOR")));
                objUsuario.setBON_TRO_VENDA(c.getString(c.getColumnIndex("BON_TRO_VENDA")));
                objUsuario.setREPRESENTANTE(c.getString(c.getColumnIndex("REPRESENTANTE")));
                objUsuario.setSITUACAO(c.getString(c.getColumnIndex("SITUACAO")));
                objUsuario.setCOD_EMP(c.getInt(c.getColumnIndex("COD_EMP")));
                objUsuario.setVALIDA_ESTOQUE(c.getString(c.getColumnIndex("VALIDA_ESTOQUE")));
                objUsuario.setBLOQ_VENDA_SEM_AGENDA2(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA_SEM_AGENDA2")));
                objUsuario.setTABELA_PRECO_PESQUISA(c.getString(c.getColumnIndex("USUARIO_TABELA_PRECO_PESQUISA")));
                objUsuario.setBLOQ_VENDA(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA")));
                objUsuario.setLIMITE_SEM_AGENDA(c.getInt(c.getColumnIndex("USUARIO_LIMITE_SEM_AGENDA")));

            } else { // Se não existe registros
                objUsuario = null;
            }
            c.close();
        }

        return objUsuario;
    }

    /**
     * A non-empty codFunc looks the user up by COD_FUNC alone and ignores ape and pass. Otherwise
     * it matches nickname and hashed password with no SITUACAO check, and then ape and pass must
     * not be null. It never returns null: a miss returns a Usuario with ID_USER set to 0 and
     * nothing else filled.
     */
    public Usuario getUsuario(String ape,String pass,String codFunc){

        Usuario oRet  = null;

        String where = " 1=1 ";

        if(codFunc!=null && !codFunc.isEmpty()){
            where +=" AND COD_FUNC='"+codFunc+"'";
        }else {
            where += " " + " AND UPPER(APELIDO) = '" + ape.trim().toUpperCase().replace("'", "''") + "' ";
            where += " AND SENHA = '" + ValidacaoUtils.md5(pass.toUpperCase()) + "'";
        }

        oRet = new Usuario();
        oRet.setID_USER(0);

        String sql = " SELECT * FROM USARIOS WHERE " + where;
        Cursor c = BancoDeDados.query(sql);

        if (c.getCount() > 0) {
            c.moveToFirst();
            // A fresh object replaces the placeholder, so a found user does not carry the explicit
            // ID_USER of 0.
            oRet = new Usuario();

            // PREENCHE O OBJETO
            oRet.setNOME_FUNC(c.getString(c.getColumnIndex("NOME_FUNC")));
            oRet.setCOD_FUNC(c.getString(c.getColumnIndex("COD_FUNC")));
            oRet.setTIPO(c.getString(c.getColumnIndex("TIPO")));
            oRet.setAPELIDO(c.getString(c.getColumnIndex("APELIDO")));
            oRet.setSENHA(c.getString(c.getColumnIndex("SENHA")));
            oRet.setID_SUPERVISOR(c.getInt(c.getColumnIndex("ID_SUPERVISOR")));
            oRet.setBON_TRO_VENDA(c.getString(c.getColumnIndex("BON_TRO_VENDA")));
            oRet.setREPRESENTANTE(c.getString(c.getColumnIndex("REPRESENTANTE")));
            oRet.setSITUACAO(c.getString(c.getColumnIndex("SITUACAO")));
            oRet.setCOD_EMP(c.getInt(c.getColumnIndex("COD_EMP")));
            oRet.setVALIDA_ESTOQUE(c.getString(c.getColumnIndex("VALIDA_ESTOQUE")));
            oRet.setBLOQ_VENDA_SEM_AGENDA2(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA_SEM_AGENDA2")));
            oRet.setTABELA_PRECO_PESQUISA(c.getString(c.getColumnIndex("USUARIO_TABELA_PRECO_PESQUISA")));
            oRet.setBLOQ_VENDA(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA")));
            oRet.setLIMITE_SEM_AGENDA(c.getInt(c.getColumnIndex("USUARIO_LIMITE_SEM_AGENDA")));
        }

        c.close();
        return oRet;
    }
    /**
     * Returns every row regardless of SITUACAO, in cursor order, and an empty list when the table
     * is empty or the cursor is null; unlike the other readers it does not fill SITUACAO.
     */
    public ArrayList<Usuario> getUsuarios(){

        ArrayList<Usuario> usuarios = new ArrayList<Usuario>();

        String sql = " SELECT * FROM USARIOS";

        Cursor c = BancoDeDados.query(sql);

        if (c != null && c.getCount() > 0) {

            boolean ok = c.moveToFirst();

            c.moveToFirst();
            while (ok) {
                // CRIA UM NOVO USUARIO
                Usuario oReader = new Usuario();

                // POPULA O OBJETO
                oReader.setNOME_FUNC(c.getString(c.getColumnIndex("NOME_FUNC")));
                oReader.setCOD_FUNC(c.getString(c.getColumnIndex("COD_FUNC")));
                oReader.setTIPO(c.getString(c.getColumnIndex("TIPO")));
                oReader.setAPELIDO(c.getString(c.getColumnIndex("APELIDO")));
                oReader.setSENHA(c.getString(c.getColumnIndex("SENHA")));
                oReader.setID_SUPERVISOR(c.getInt(c.getColumnIndex("ID_SUPERVISOR")));
                oReader.setBON_TRO_VENDA(c.getString(c.getColumnIndex("BON_TRO_VENDA")));
                oReader.setREPRESENTANTE(c.getString(c.getColumnIndex("REPRESENTANTE")));
                oReader.setCOD_EMP(c.getInt(c.getColumnIndex("COD_EMP")));
                oReader.setVALIDA_ESTOQUE(c.getString(c.getColumnIndex("VALIDA_ESTOQUE")));
                oReader.setBLOQ_VENDA_SEM_AGENDA2(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA_SEM_AGENDA2")));
                oReader.setTABELA_PRECO_PESQUISA(c.getString(c.getColumnIndex("USUARIO_TABELA_PRECO_PESQUISA")));
                oReader.setBLOQ_VENDA(c.getString(c.getColumnIndex("USUARIO_BLOQ_VENDA")));
                oReader.setLIMITE_SEM_AGENDA(c.getInt(c.getColumnIndex("USUARIO_LIMITE_SEM_AGENDA")));

                usuarios.add(oReader);

                // The loop ends when moveToNext returns false after the last row.
                ok = c.moveToNext();

            }/* FIM DO LOOP WHILE */

        }

        if (c != null) c.close();
        return usuarios;
    }/* FIM DA FUNCAO */
    /**
     * After this, validarUsuario and getUsuario find nothing until users are written again.
     */
    public void apagarUsuarios() {
        BancoDeDados.execSQL("DELETE FROM USARIOS");
    }

    /**
     * Sets SITUACAO to '0' on every row, so validarUsuario rejects everyone until a row is written
     * again with SITUACAO '1'; getUsuario and getUsuarios still return the rows.
     */
    public static void inativaUsuarios() {
        String sql = "UPDATE USARIOS SET SITUACAO='0' WHERE 1=1";
        BancoDeDados.execSQL(sql);
    }

}
