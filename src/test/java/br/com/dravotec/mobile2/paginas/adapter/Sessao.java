/*
 * Opens the database and saves the company, stock location and user a logged-in seller needs, then
 * stores the automatic-login preferences and has Global.verificaLogin load them. It returns the
 * application context, which callers use to build views.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.LocalEstoque;
import br.com.dravotec.mobile2.beans.Usuario;

import com.embarcadero.javaandroid.TJSONObject;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a fresh database holding one company, stock location and user, logged in the way
 * the login screen leaves it (the preferences Global.verificaLogin reads back).
 */
public class Sessao {

    public static Context abrir() throws Exception {
        // The database is opened before anything is written, because every gravar call below
        // writes to it.
        BancoNovo.abrir();
        Context ctx = RuntimeEnvironment.getApplication();

        // Company 1 with FILTRAR_PRODUTO "N". Its code is the value the empresa preference below
        // points to.
        Empresa empresa = new Empresa();
        empresa.setCOD_EMP(1);
        empresa.setCLIENTE("GERAL");
        empresa.setCNPJ("11222333000181");
        empresa.setFILTRAR_PRODUTO("N");
        new DBEmpresa().gravarEmpresas(empresa);

        LocalEstoque local = new LocalEstoque();
        local.setID_LOCAL_ESTOQUE(1);
        local.setDESCRICAO("DEPOSITO");
        DBLocalEstoque.gravarLocalEstoque(local);

        // COD_FUNC "007" must match the cod_func preference below and the COD_VEN of the sales
        // ListasTest saves.
        TJSONObject j = new TJSONObject();
        j.addPairs("COD_FUNC", "007");
        j.addPairs("NOM_FUNC", "ANA VENDEDORA");
        j.addPairs("APELIDO", "ana");
        j.addPairs("SENHA", "segredo");
        j.addPairs("TIPO", "V");
        j.addPairs("ID_SUPERVISOR", 1);
        new DBUsuario().gravarUsuario(new Usuario(j));

        // commit writes synchronously, so the values are stored before verificaLogin reads them.
        // Each value names a record saved above: company 1, stock location 1 and user 007.
        ctx.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE).edit()
                .putString("empresa", "1").putString("local_estoque", "1").putString("cod_func", "007").commit();
        Global.verificaLogin();
        return ctx;
    }
}
