package br.com.dravotec.mobile2.paginas.agenda;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import br.com.dravotec.mobile2.bd.BancoNovo;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.comunicacao.servico.Rastreamento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The (never started) tracking service records where the device is, once per start. */
@RunWith(RobolectricTestRunner.class)
public class RastreamentoTest {

    @Test
    public void umRegistroPorInicio() throws Exception {
        BancoNovo.abrir();
        Sessao.posicao(-12.9716, -38.5016);
        Robolectric.buildService(Rastreamento.class, new Intent()).create().startCommand(0, 1);

        // read straight from the table: nothing in the app reads it back
        String sql = "SELECT LATITUDE, LONGITUDE FROM RASTREAMENTO";
        Sessao.esperar(() -> {
            try (Cursor c = BancoDeDados.query(sql)) {
                return c.getCount() == 1;
            }
        });
        try (Cursor c = BancoDeDados.query(sql)) {
            c.moveToFirst();
            // stored as float
            assertEquals(-12.9716, c.getDouble(0), 1e-5);
            assertEquals(-38.5016, c.getDouble(1), 1e-5);
        }
    }
}
