package br.com.dravotec.mobile2.validacoes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Máscaras de digitação (TextWatcher) e a leitura dos valores mascarados. Valores em reais seguem o
 * formato brasileiro, "R$ 1.234,56"; a digitação monetária e a de porcentagem tratam os dígitos como
 * centavos.
 */
public class Mascara {

    static final Locale BRASIL = new Locale("pt", "BR");

    /** Largura do código da carga (a tela o completa com zeros à esquerda). */
    private static final int TAMANHO_CODIGO_CARGA = 5;

    static NumberFormat formatoMoeda() {
        return NumberFormat.getCurrencyInstance(BRASIL);
    }

    static DecimalFormat formatoDecimal() {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(BRASIL));
    }

    /**
     * '#' recebe um dígito; os demais caracteres da máscara entram antes do próximo dígito.
     */
    public static TextWatcher inserir(final String mascara, final EditText campo) {
        return new Formatador(campo) {
            @Override
            String formatar(String texto) {
                return inserir(mascara, texto);
            }
        };
    }

    public static String inserir(String mascara, String valor) {
        String digitos = retiraLetras(valor);
        StringBuilder texto = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            texto.append(c == '#' ? digitos.charAt(i++) : c);
        }
        return texto.toString();
    }

    public static TextWatcher monetaria(final EditText campo) {
        return new Formatador(campo) {
            @Override
            String formatar(String texto) {
                String digitos = retiraLetras(texto);
                return digitos.isEmpty() ? "" : formatoMoeda().format(new BigDecimal(digitos).movePointLeft(2));
            }
        };
    }

    public static TextWatcher porcentagem(final EditText campo) {
        return new Formatador(campo) {
            @Override
            String formatar(String texto) {
                String digitos = retiraLetras(texto);
                return digitos.isEmpty() ? "" : formatoDecimal().format(new BigDecimal(digitos).movePointLeft(2));
            }
        };
    }

    public static TextWatcher converterParaMaisculas(final EditText campo) {
        return new Formatador(campo) {
            @Override
            String formatar(String texto) {
                return texto.toUpperCase();
            }
        };
    }

    /**
     * Completa o código com zeros à esquerda; só zeros deixa o campo vazio.
     */
    public static TextWatcher adicionaZerosEsquerda(final EditText campo) {
        return new Formatador(campo) {
            @Override
            String formatar(String texto) {
                String digitos = retiraLetras(texto).replaceFirst("^0+", "");
                return digitos.isEmpty() ? "" : ValidacaoUtils.lPad(digitos, TAMANHO_CODIGO_CARGA, "0");
            }
        };
    }

    /**
     * Lê "R$ 1.234,56" (ou "1.234,56") como 1234.56; o ponto é separador de milhar.
     */
    public static double removerMascaraMonetaria(String valor) {
        String numero = valor.replaceAll("[^0-9,-]", "").replace(',', '.');
        try {
            return Double.parseDouble(numero);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lê números digitados ou mascarados sem o símbolo da moeda: "1.234,56", "12,5", "12.5" e "3".
     * Com vírgula, o ponto é separador de milhar; sem vírgula, é o separador decimal. Texto que não
     * forma número vale 0.
     */
    public static Double removerMascaraSemCifrao(String valor) {
        String numero = valor.replace("R$", "").replace("%", "").replace("\u00a0", "").trim();
        if (numero.contains(",")) {
            numero = numero.replace(".", "").replace(',', '.');
        }
        try {
            return Double.parseDouble(numero);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** Só os dígitos do texto. */
    public static String retiraLetras(String valor) {
        return valor == null ? "" : valor.replaceAll("[^0-9]", "");
    }

    /** Tira os caracteres de máscara de documentos, CEP e telefone. */
    public static String semMascara(String valor) {
        return valor == null ? null : valor.replaceAll("[.\\-/() ]", "");
    }

    /**
     * Reescreve o texto do campo a cada mudança; sai da lista de observadores enquanto escreve, para
     * não reagir à própria alteração.
     */
    private abstract static class Formatador implements TextWatcher {
        private final EditText campo;

        Formatador(EditText campo) {
            this.campo = campo;
        }

        abstract String formatar(String texto);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String formatado = formatar(s.toString());
            if (!formatado.equals(s.toString())) {
                campo.removeTextChangedListener(this);
                campo.setText(formatado);
                campo.setSelection(formatado.length());
                campo.addTextChangedListener(this);
            }
        }
    }
}
