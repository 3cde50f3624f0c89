/*
 * Checks the CPF and CNPJ check-digit validators with masked and bare input, a wrong last digit,
 * repeated digits and, for CPF, one digit short.
 */
package br.com.dravotec.mobile2.validacoes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificadorTest {

    @Test
    public void cpf() {
        assertTrue(Verificador.validadorCPF("529.982.247-25"));
        assertTrue(Verificador.validadorCPF("52998224725"));
        assertFalse(Verificador.validadorCPF("529.982.247-24"));
        // Repeated digits are refused even though their check digits compute correctly.
        assertFalse(Verificador.validadorCPF("111.111.111-11"));
        assertFalse(Verificador.validadorCPF("5299822472"));
    }

    @Test
    public void cnpj() {
        assertTrue(Verificador.validadorCNPJ("11.222.333/0001-81"));
        assertTrue(Verificador.validadorCNPJ("11222333000181"));
        assertFalse(Verificador.validadorCNPJ("11.222.333/0001-80"));
        assertFalse(Verificador.validadorCNPJ("00.000.000/0000-00"));
    }
}
