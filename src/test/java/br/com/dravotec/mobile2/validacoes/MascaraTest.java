/*
 * Checks the Mascara text watchers on plain EditTexts. Each watcher is attached to the field it
 * formats, text is set on that field, and the result is read back or parsed with Mascara's
 * unmasking helpers.
 */
package br.com.dravotec.mobile2.validacoes;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MascaraTest {

    private EditText campo() {
        return new EditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void monetariaTrataOsDigitosComoCentavos() {
        EditText preco = campo();
        preco.addTextChangedListener(Mascara.monetaria(preco));
        preco.setText("12345");
        // The money mask reads every digit as cents: 12345 becomes 123.45, and appending 6 shifts
        // the value to 1234.56.
        assertEquals(123.45, Mascara.removerMascaraMonetaria(preco.getText().toString()), 0);
        preco.append("6");
        assertEquals(1234.56, Mascara.removerMascaraMonetaria(preco.getText().toString()), 0);
    }

    @Test
    public void porcentagemEZerosAEsquerda() {
        EditText desconto = campo();
        desconto.addTextChangedListener(Mascara.porcentagem(desconto));
        desconto.setText("0");
        // A single zero is shown as 0,00.
        assertEquals("0,00", desconto.getText().toString());
        desconto.setText("1250");
        // 1250 is shown as 12,50, which unmasks to 12.5.
        assertEquals(12.5, Mascara.removerMascaraSemCifrao(desconto.getText().toString()), 0);

        EditText carga = campo();
        carga.addTextChangedListener(Mascara.adicionaZerosEsquerda(carga));
        carga.setText("12");
        // The field is padded to five digits, so 12 becomes 00012.
        assertEquals("00012", carga.getText().toString());
        carga.setText("0000");
        // Text made only of zeros clears the field.
        assertEquals("", carga.getText().toString());
    }

    @Test
    public void inserirMascaraDeDocumentoETelefone() {
        EditText cpf = campo();
        cpf.addTextChangedListener(Mascara.inserir("###.###.###-##", cpf));
        cpf.setText("52998224725");
        assertEquals("529.982.247-25", cpf.getText().toString());
        // The String overload formats a value without a field: each # takes the next digit, and
        // the other characters stay in place.
        assertEquals("(11)91234-5678", Mascara.inserir("(##)#####-####", "11912345678"));
        assertEquals("52998224725", Mascara.semMascara("529.982.247-25"));
    }
}
