package br.com.dravotec.mobile2.bd;

import br.com.dravotec.mobile2.beans.Global;


import java.lang.reflect.Field;

/**
 * Test helper: BancoDeDados and Global keep static instances, while each Robolectric test has a
 * fresh application and data folder. This drops both so the test opens its own database.
 */
public class BancoNovo {

    public static void abrir() throws Exception {
        Field instancia = BancoDeDados.class.getDeclaredField("instancia");
        instancia.setAccessible(true);
        BancoDeDados antigo = (BancoDeDados) instancia.get(null);
        if (antigo != null) antigo.close();
        instancia.set(null, null);
        Global.novaInstancia();
    }
}
