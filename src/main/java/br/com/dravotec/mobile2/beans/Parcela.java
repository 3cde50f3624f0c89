/*
 * Splits a total into dated installments for a payment method. An optional down payment comes
 * first and is due now; the rest becomes either one installment or an even split over the method's
 * installment count. Each installment's due date is dataInicial plus that installment's day
 * offset.
 */
package br.com.dravotec.mobile2.beans;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Parcela {

    public int numero;
    public int nParcelas;
    public String numeroParcelas;
    public Date dataVencimento;
    public Double valor;

    public static ArrayList<Parcela> gerarParcelas(FormaPagamento formaPagamento, Double valorTotal, Double valorEntrada, Date dataInicial) {

        ArrayList<Parcela> parcelas = new ArrayList<>();
        // The down payment counts only above 0.09. It is due today, not on dataInicial, and is
        // taken off the total before splitting.
        if (valorEntrada != null && valorEntrada > 0.09) {
            Parcela parcelaEntrada = new Parcela();
            parcelaEntrada.dataVencimento = new Date();
            parcelaEntrada.numero = 1;
            parcelaEntrada.nParcelas = 1;
            parcelaEntrada.valor = valorEntrada;
            parcelaEntrada.numeroParcelas = parcelaEntrada.numero + "/" + parcelaEntrada.nParcelas;
            valorTotal = valorTotal - valorEntrada;
            parcelas.add(parcelaEntrada);
        }
        if (formaPagamento.getPARCELAS() == 1 && valorTotal != null && valorTotal > 0.09) {
            Parcela parcela = new Parcela();
            Calendar cal = Calendar.getInstance();
            cal.setTime(dataInicial);
            // Adding days rolls across month ends, so 30 days from Jan 15 gives Feb 14.
            cal.add(Calendar.DAY_OF_MONTH, formaPagamento.getPRAZO_01());
            parcela.dataVencimento = cal.getTime();
            if (valorEntrada != null && valorEntrada > 0.09) {
                parcela.numero = 2;
                parcela.nParcelas = 2;
            } else {
                parcela.numero = 1;
                parcela.nParcelas = 1;
            }
            parcela.numeroParcelas = parcela.numero + "/" + parcela.nParcelas;
            parcela.valor = valorTotal;
            parcelas.add(parcela);
            return parcelas;
        } else if (valorTotal != null && valorTotal > 0.09) {
            // No rounding: 300 over 3 gives 100 each, but 100 over 3 gives 33.333... each.
            Double valorDaParcela = valorTotal / formaPagamento.getPARCELAS();
            for (int i = 1; i <= formaPagamento.getPARCELAS(); i++) {

                Parcela parcela = new Parcela();
                Calendar cal = Calendar.getInstance();
                cal.setTime(dataInicial);
                cal.add(Calendar.DAY_OF_MONTH, formaPagamento.getPrazo(i));
                parcela.dataVencimento = cal.getTime();
                parcela.valor = valorDaParcela;
                parcela.numero = i;
                parcela.nParcelas = formaPagamento.getPARCELAS();
                // With a down payment, numbers shift up one: total 300, entry 100 and two
                // installments give 2/3 and 3/3 at 100 each.
                if (valorEntrada != null && valorEntrada > 0.09) {
                    parcela.numero = parcela.numero + 1;
                    parcela.nParcelas = parcela.nParcelas + 1;
                }
                parcela.numeroParcelas = parcela.numero + "/" + parcela.nParcelas;
                parcelas.add(parcela);

            }
        }
        // A remainder of 0.09 or less, or a count that runs the loop zero times, yields only the
        // down payment, if any.
        return parcelas;

    }

}
