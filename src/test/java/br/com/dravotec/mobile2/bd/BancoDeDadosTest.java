/*
 * Checks the database against a fresh reset before each test. BancoDeDados must open with the
 * expected schema version and tables. A Configuracao written with gravar must read back the same
 * through DBConfiguracao.
 */
package br.com.dravotec.mobile2.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.beans.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BancoDeDadosTest {

    @Before
    public void bancoNovo() throws Exception {
        BancoNovo.abrir();
    }

    @Test
    public void abreECriaAsTabelas() {
        List<String> resultado = new ArrayList<>();
        // The callback records "ok" or the SQLite error's message, so a failed open shows its
        // cause in the assertion below instead of a bare mismatch.
        BancoDeDados.novaInstancia(RuntimeEnvironment.getApplication(), new BancoDeDados.OnInitialize() {
            @Override public void onSucess() { resultado.add("ok"); }
            @Override public void onError(SQLiteException e) { resultado.add(e.getMessage()); }
        });
        assertEquals(List.of("ok"), resultado);
        assertEquals(364, BancoDeDados.getInstancia().getReadableDatabase().getVersion());

        // sqlite_master lists views as well as tables, which is why VW_COMBO_PROD can be checked
        // in the same list.
        Cursor c = BancoDeDados.query("SELECT name FROM sqlite_master WHERE type IN ('table','view')");
        List<String> tabelas = new ArrayList<>();
        while (c.moveToNext()) tabelas.add(c.getString(0));
        c.close();
        for (String t : new String[]{"CLIENTES", "PRODUTOS", "VENDA_CAB", "VENDA_ITN", "USARIOS", "EMPRESA",
                "CONFIGURACAO", "CONTAS_RECEBER", "CPF_CNPJ", "CHECKIN", "CARGA", "VW_COMBO_PROD"}) {
            assertTrue(t, tabelas.contains(t));
        }
    }

    @Test
    public void configuracaoGravadaELida() {
        Configuracao c = Global.getGlobal().getConfiguracao();
        // A fresh configuration already carries port "8080" before anything is written.
        assertEquals("8080", c.getPORTA());
        c.setIP("servidor.local");
        c.setPORTA("9123");
        c.setIP_SGI("sgi.local");
        c.setTIPO_LISTA("tabela");
        assertTrue(c.gravar());

        // Read from the table rather than from the object just changed, so the assertions prove
        // gravar stored each field.
        Configuracao lida = DBConfiguracao.getConfiguracao();
        assertEquals("servidor.local", lida.getIP());
        assertEquals("9123", lida.getPORTA());
        assertEquals("sgi.local", lida.getIP_SGI());
        assertEquals("tabela", lida.getTIPO_LISTA());
    }
}
