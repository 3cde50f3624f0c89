/*
 * Stores a user built as the server sends it. It then checks that validarUsuario returns that user
 * for a different letter case of nickname and password, and null for a wrong password.
 */
package br.com.dravotec.mobile2.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.dravotec.mobile2.beans.Usuario;

import com.embarcadero.javaandroid.TJSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUsuarioTest {

    @Before
    public void bancoNovo() throws Exception {
        BancoNovo.abrir();
    }

    @Test
    public void usuarioGravadoEntraESenhaErradaNao() {
        // As the user download (JsonUsuario) builds it: the password is kept as the MD5 of its
        // upper case.
        TJSONObject j = new TJSONObject();
        j.addPairs("COD_FUNC", "007");
        j.addPairs("NOM_FUNC", "ANA VENDEDORA");
        j.addPairs("APELIDO", "ana");
        j.addPairs("SENHA", "segredo");
        j.addPairs("TIPO", "V");
        j.addPairs("ID_SUPERVISOR", 1);
        new DBUsuario().gravarUsuario(new Usuario(j));

        // Stored as "ana" and "segredo", yet "ANA" and "Segredo" are accepted, so neither the
        // nickname nor the password is compared by case.
        Usuario u = new DBUsuario().validarUsuario("ANA", "Segredo");
        assertEquals("007", u.getCOD_FUNC());
        assertNull(new DBUsuario().validarUsuario("ANA", "errada"));
    }
}
