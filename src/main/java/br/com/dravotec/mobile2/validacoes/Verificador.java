package br.com.dravotec.mobile2.validacoes;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

/**
 * Validações de campos de tela e de documentos (CPF e CNPJ).
 */
public class Verificador {

    /**
     * Marca o campo com a mensagem quando está vazio (espaços contam como vazio).
     */
    public static boolean validarNaoNulo(EditText campo, String mensagem) {
        if (campo.getText().toString().trim().isEmpty()) {
            campo.setError(mensagem);
            return false;
        }
        campo.setError(null);
        return true;
    }

    /**
     * O texto verificado é o do TextView (idTexto) do item selecionado no spinner.
     */
    public static boolean validarNaoNulo(Spinner spinner, String mensagem, int idTexto) {
        View selecionado = spinner.getSelectedView();
        TextView texto = selecionado == null ? null : (TextView) selecionado.findViewById(idTexto);
        if (texto == null || texto.getText().toString().trim().isEmpty()) {
            setarErro(mensagem, spinner, idTexto);
            return false;
        }
        return true;
    }

    public static void setarErro(String mensagem, Spinner spinner, int idTexto) {
        View selecionado = spinner.getSelectedView();
        if (selecionado != null) {
            TextView texto = selecionado.findViewById(idTexto);
            if (texto != null) {
                texto.setError(mensagem);
            }
        }
    }

    public static boolean isValidDate(Date data) {
        return ValidacaoUtils.isValidDate(data);
    }

    /**
     * Aceita o CPF com ou sem máscara. Onze dígitos iguais não formam um CPF válido.
     */
    public static boolean validadorCPF(String cpf) {
        String numeros = Mascara.retiraLetras(cpf);
        if (numeros.length() != 11 || numeros.matches("(\\d)\\1{10}")) {
            return false;
        }
        return digitoVerificador(numeros.substring(0, 9), new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2}) == numeros.charAt(9) - '0'
                && digitoVerificador(numeros.substring(0, 10), new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2}) == numeros.charAt(10) - '0';
    }

    /**
     * Aceita o CNPJ com ou sem máscara. Catorze dígitos iguais não formam um CNPJ válido.
     */
    public static boolean validadorCNPJ(String cnpj) {
        String numeros = Mascara.retiraLetras(cnpj);
        if (numeros.length() != 14 || numeros.matches("(\\d)\\1{13}")) {
            return false;
        }
        return digitoVerificador(numeros.substring(0, 12), new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == numeros.charAt(12) - '0'
                && digitoVerificador(numeros.substring(0, 13), new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == numeros.charAt(13) - '0';
    }

    /**
     * Módulo 11: resto menor que 2 dá dígito 0, senão 11 menos o resto.
     */
    private static int digitoVerificador(String numeros, int[] pesos) {
        int soma = 0;
        for (int i = 0; i < pesos.length; i++) {
            soma += (numeros.charAt(i) - '0') * pesos[i];
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
