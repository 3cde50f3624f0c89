/*
 * Checks ValidacaoUtils' date conversions in the database format (with or without time) and the
 * screen format. It also checks money formatting against Mascara's parsing, and the number helpers
 * for truncating, rounding, NaN and discount percentages.
 */
package br.com.dravotec.mobile2.validacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ValidacaoUtilsTest {

    private static final Date DATA_HORA = new GregorianCalendar(2025, Calendar.JANUARY, 5, 13, 45, 10).getTime();
    /**
     * DATA is midnight of DATA_HORA's day, which is the value every date-only reader must return.
     */
    private static final Date DATA = new GregorianCalendar(2025, Calendar.JANUARY, 5).getTime();

    @Test
    public void datasDoBancoVoltamIguaisEOrdenamComoTexto() {
        String comHora = ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(DATA_HORA);
        assertEquals("2025-01-05 13:45:10", comHora);
        assertEquals(DATA_HORA, ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(comHora));
        assertEquals(DATA, ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(ValidacaoUtils.converterDateEmStringFormatoBanco(DATA_HORA)));
        // Uma coluna só com a data também é lida como data com hora.
        assertEquals(DATA, ValidacaoUtils.converterStringEmDateComHoraFormatoBanco("2025-01-05"));
        // Database-format strings sort as text in date order: a day compares greater than the last
        // day of the previous year.
        assertTrue(ValidacaoUtils.converterDateEmStringFormatoBanco(DATA).compareTo(
                ValidacaoUtils.converterDateEmStringFormatoBanco(new GregorianCalendar(2024, Calendar.DECEMBER, 31).getTime())) > 0);
        // A null date gives null back rather than an exception.
        assertNull(ValidacaoUtils.converterDateEmStringFormatoBanco(null));
    }

    @Test
    public void datasDaTelaEDoServidor() {
        assertEquals("05/01/2025", ValidacaoUtils.converterDateEmString(DATA_HORA));
        // O texto gravado com hora volta com a hora (verificações "há menos de um minuto").
        assertEquals(DATA_HORA, ValidacaoUtils.converterStringEmDate(ValidacaoUtils.converterDateEmStringComHora(DATA_HORA)));
        assertEquals(DATA, ValidacaoUtils.converterStringEmDate("05/01/2025"));
        // converterStringEmDateSemHora drops the time part of a screen string that has one.
        assertEquals(DATA, ValidacaoUtils.converterStringEmDateSemHora("05/01/2025 13:45:10"));
        // A day that does not exist in its month gives null, so parsing is not lenient.
        assertNull(ValidacaoUtils.converterStringEmDateSemHora("31/02/2025"));
        // A date in 1899 and a null Date are both reported invalid.
        assertFalse(ValidacaoUtils.isValidDate("30/12/1899"));
        assertFalse(ValidacaoUtils.isValidDate((Date) null));
        assertTrue(ValidacaoUtils.isValidDate("05/01/2025"));
    }

    @Test
    public void valoresEmReais() {
        // The expected text has a no-break space (U+00A0) after R$, so a plain space would not
        // match.
        assertEquals("R$\u00a01.234,50", ValidacaoUtils.formatoMoeda(1234.5));
        assertEquals("1.234,50", ValidacaoUtils.formatoMoedaSemChifrao(1234.5));
        // removerMascaraMonetaria reads back exactly what formatoMoeda writes.
        assertEquals(1234.5, Mascara.removerMascaraMonetaria(ValidacaoUtils.formatoMoeda(1234.5)), 0);
        assertEquals(1234.56, Mascara.removerMascaraSemCifrao("1.234,56"), 0);
        assertEquals(12.5, Mascara.removerMascaraSemCifrao("12,5"), 0);
        // A lone comma or a lone dot is taken as the decimal separator. When both appear, as in
        // 1.234,56, the dot groups thousands.
        assertEquals(12.5, Mascara.removerMascaraSemCifrao("12.5"), 0);
        // Empty text gives 0.
        assertEquals(0, Mascara.removerMascaraSemCifrao(""), 0);
    }

    @Test
    public void truncarEArredondarPrecos() {
        // 100 * 1.051 need not be exactly 105.1 in double arithmetic, yet the truncated result
        // must match 105.1 with no tolerance.
        assertEquals(105.1, ValidacaoUtils.truncateDouble(100 * 1.051), 0);
        assertEquals(0.29, ValidacaoUtils.truncateDouble(0.29), 0);
        // Rounding to 4 places turns 2.34567 into 2.3457.
        assertEquals(2.3457, ValidacaoUtils.arredondar(2.34567, 4), 0);
        // catchDouble turns NaN, here 0/0, into 0.
        assertEquals(0, ValidacaoUtils.catchDouble(0d / 0d), 0);
        // 10 and 10 give 19, matching two successive 10% discounts: 0.9 × 0.9 = 0.81 of the price.
        assertEquals(19, ValidacaoUtils.calculaPercentualDesconto(10, 10), 1e-9);
    }
}
