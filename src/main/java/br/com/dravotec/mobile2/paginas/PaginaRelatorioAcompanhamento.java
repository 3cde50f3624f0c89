/*
 * Shows an activity report for a date range chosen on two date labels. onCreate binds the views,
 * sets both dates to today and runs pesquisarData once. It then hides the check-in rows only when
 * the company is MONGOIOS and the user is a representative. pesquisarData reads both labels,
 * passes them in database format to DBRelatorioAcompanhamento.gerarRelatorio and writes counts, a
 * currency total, a percentage and the first and last check-in times. Clicking a label or changing
 * its text runs the query again.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBRelatorioAcompanhamento;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioAcompamhamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaginaRelatorioAcompanhamento extends Activity {
    private TextView tvDataInicial, tvDataFinal, tvVisitados, tvPedidos, tvPedidos_in, tvPedidos_out, tvRecebimentos, tvTempo, tvTotal, tvAproveitamento, tvCheckoutFora, tvPrimeiro, tvUltimo;
    private TableRow trCheckinNoCliente, trCheckinForaDoCliente, trTempoTotal, trCheckOutForaDoCliente, trCheckinPrimeiro, trCheckinUltimo;

    private Date dataInicial, dataFinal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags and the hidden soft keyboard are set before setContentView, together
        // with the no-title request.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_acompanhamento);

        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(PaginaRelatorioAcompanhamento.this);
        }
        // Login is checked on creation and again in onResume each time the screen returns.
        Global.verificaLogin();

        instanciarObjetos();
        eventoTextView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    private void instanciarObjetos() {
        trCheckinNoCliente = (TableRow) findViewById(R.id.tr_rel_acompanhamento_checkin_no_cliente);
        trCheckinForaDoCliente = (TableRow) findViewById(R.id.tr_rel_acompanhamento_checkin_fora_do_cliente);
        trTempoTotal = (TableRow) findViewById(R.id.tr_rel_acompanhamento_tempo_total);
        trCheckOutForaDoCliente = (TableRow) findViewById(R.id.tr_rel_acompanhamento_checkout_fora_do_cliente);
        trCheckinPrimeiro = (TableRow) findViewById(R.id.tr_rel_acompanhamento_checkin_primeiro);
        trCheckinUltimo = (TableRow) findViewById(R.id.tr_rel_acompanhamento_checkin_ultimo);
        tvDataInicial = (TextView) findViewById(R.id.tv_rel_acompanhamento_data_inicial);
        tvDataFinal = (TextView) findViewById(R.id.tv_rel_acompanhamento_data_final);
        tvVisitados = (TextView) findViewById(R.id.tv_rel_acompanhamento_visitados);
        tvPedidos = (TextView) findViewById(R.id.tv_rel_acompanhamento_pedidos);
        tvPedidos_out = (TextView) findViewById(R.id.tv_rel_acompanhamento_pedidos_out);
        tvPedidos_in = (TextView) findViewById(R.id.tv_rel_acompanhamento_pedidos_in);
        tvRecebimentos = (TextView) findViewById(R.id.tv_rel_acompanhamento_recebimentos);
        tvTempo = (TextView) findViewById(R.id.tv_rel_acompanhamento_tempo);
        tvTotal = (TextView) findViewById(R.id.tv_rel_acompanhamento_total);
        tvAproveitamento = (TextView) findViewById(R.id.tv_rel_acompanhamento_aproveitamento);
        tvCheckoutFora = (TextView) findViewById(R.id.tv_rel_acompanhamento_checkout_fora);
        tvPrimeiro = (TextView) findViewById(R.id.tv_rel_acompanhamento_primeiro);
        tvUltimo = (TextView) findViewById(R.id.tv_rel_acompanhamento_ultimo);

        Date hoje = new Date();
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(hoje));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(hoje));

        // The first query runs before eventoTextView adds the text watchers, so setting both dates
        // to today above triggers no extra queries.
        pesquisarData();

        // The early return keeps every row visible unless both conditions hold.
        if (!Empresa.isMONGOIOS() || !Global.getGlobal().getUsuario().isRepresentante()) {
            return;
        }

        trCheckinNoCliente.setVisibility(View.GONE);
        trCheckinForaDoCliente.setVisibility(View.GONE);
        trTempoTotal.setVisibility(View.GONE);
        trCheckOutForaDoCliente.setVisibility(View.GONE);
        trCheckinPrimeiro.setVisibility(View.GONE);
        trCheckinUltimo.setVisibility(View.GONE);

    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        // pesquisarData runs right after numberPicker returns; a later change to the label text is
        // caught by the TextWatcher below, which queries again.
        tvDataInicial.setOnClickListener(view -> {
            ValidacaoUtils.numberPicker(PaginaRelatorioAcompanhamento.this, tvDataInicial);
            pesquisarData();
        });

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> {
            ValidacaoUtils.numberPicker(PaginaRelatorioAcompanhamento.this, tvDataFinal);
            pesquisarData();
        });

        // Any change to a label's text, from the picker or from code, reruns the whole report.
        tvDataInicial.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pesquisarData();

            }
        });

        tvDataFinal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pesquisarData();

            }
        });

    }

    private void pesquisarData() {
        // Both labels are parsed on every run, so either watcher refreshes the full range.
        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());

        DBRelatorioAcompanhamento dbRelAcompanhareal = new DBRelatorioAcompanhamento();
        RelatorioAcompamhamento acompanhamento = dbRelAcompanhareal.gerarRelatorio(ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial), ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal));
        // The "0.00" pattern always gives two decimals: 12.5 is shown as "12.50%", with the
        // decimal separator of the default locale.
        DecimalFormat df = new DecimalFormat("0.00");


        tvCheckoutFora.setText(acompanhamento.getCheckoutFora() + "");
        tvRecebimentos.setText(acompanhamento.getRecebimentos() + "");
        tvVisitados.setText(acompanhamento.getClientesVisitados() + "");
        tvPedidos.setText(acompanhamento.getPedidos() + "");
        tvPedidos_in.setText(acompanhamento.getPedidosIn() + "");
        tvPedidos_out.setText(acompanhamento.getPedidosOut() + "");
        tvTempo.setText(acompanhamento.getTempo() + "");
        // The total is formatted as currency for the default locale.
        tvTotal.setText(NumberFormat.getCurrencyInstance().format(acompanhamento.getTotal()));
        tvAproveitamento.setText(df.format(acompanhamento.getAproveitamento()) + "%");
        // A null first check-in clears the label, so a time from an earlier range is not left on
        // screen.
        if (acompanhamento.getPrimeiroCheckin() != null) {
            // "HH" is the 24-hour clock, so 14:05:09 stays as written rather than 02:05:09.
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
            tvPrimeiro.setText(fmt.format(acompanhamento.getPrimeiroCheckin()));
        } else {
            tvPrimeiro.setText("");
        }

        // Same handling as the first check-in: a null time clears the label.
        if (acompanhamento.getUltimoCheckin() != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
            tvUltimo.setText(fmt.format(acompanhamento.getUltimoCheckin()));
        } else {
            tvUltimo.setText("");
        }

    }


}
