/*
 * Shows a sales-by-supplier report for a date range, listing the rows returned by
 * DBRelatorioAnaliseVendas and summing their sales and verba into two currency totals. onCreate
 * binds the views in instanciarObjetos, attaches the listeners in eventoTextView, then runs
 * apresentarPesquisa once. After that, every change to either date text runs the query again. The
 * range lives only as text in the two TextViews, so apresentarPesquisa parses it back each time.
 * The text written by converterDateEmStringSemHora must therefore be readable by
 * converterStringEmDateSemHora.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBRelatorioAnaliseVendas;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioAnaliseVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaVendasFornecedor;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaginaRelatorioVendasFornecedor extends Activity {


    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private TextView tvTotalVendas;
    private TextView tvTotalVerba;



    private ListView lvVendasPorFornecedor;

    /**
     * Overwritten on every apresentarPesquisa call with the range last parsed from the date
     * TextViews.
     */
    private Date dataInicial;
    private Date dataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);


        this.setContentView(R.layout.pagina_relatorio_vendas_fornecedor);

        // The global exception screen is installed only when not debugging.
        if (Global.getGlobal().isDebugging() == false) {
            // Caso ocorra alguma exceção, ira chamar uma tela informando que o app teve algum imprevisto. ** Apenas em realease (PRODUCTION)
            new DefaultActivityExceptionHandler(this);
        }

        // Login is checked here and again in onResume, so returning to this screen also
        // re-validates the session.
        Global.verificaLogin();

        // Order matters: instanciarObjetos sets the view fields that eventoTextView and
        // apresentarPesquisa dereference. Its default dates are set before the watchers exist, so
        // they trigger no query; the explicit call below runs the first one.
        instanciarObjetos();
        eventoTextView();
        apresentarPesquisa();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Global.verificaLogin();
    }

    private void instanciarObjetos() {

        tvDataInicial = this.findViewById(R.id.tv_lista_vendas_fornecedor_data_inicial);
        tvDataFinal = this.findViewById(R.id.tv_lista_vendas_fornecedor_data_final);
        tvTotalVendas = this.findViewById(R.id.tv_vendas_fornecedor_total);
        // The verba total is written to the view whose id ends in nr_itens.
        tvTotalVerba = this.findViewById(R.id.tv_vendas_fornecedor_nr_itens);

        lvVendasPorFornecedor = this.findViewById(R.id.lv_lista_venda_fornecedor_lista);

        // The default range runs from the first day of the current month to today.
        Date data = new Date();

        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(ValidacaoUtils.primeiroDiaDoMes()));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(data));


    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0){
                // The picker receives the TextView itself, and any text it sets there reaches the
                // TextWatcher added below.
                ValidacaoUtils.numberPicker(PaginaRelatorioVendasFornecedor.this, tvDataInicial);
            }
        });

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0){
                ValidacaoUtils.numberPicker(PaginaRelatorioVendasFornecedor.this, tvDataFinal);
            }
        });


        // afterTextChanged runs on every text change, programmatic ones included, so each date
        // edit triggers a full database query and list rebuild.
        tvDataInicial.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

                apresentarPesquisa();
            }
        });

        tvDataFinal.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

                apresentarPesquisa();
            }
        });



    }

    public void apresentarPesquisa(){

        // Each call parses the displayed text, so the fields always reflect the screen rather than
        // an earlier selection.
        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());

        DBRelatorioAnaliseVendas dbRelatorioAnaliseVendas = new DBRelatorioAnaliseVendas();

        // This empty list is discarded as soon as gerarRelatorio returns its own list.
        List<RelatorioAnaliseVendas> vendas = new ArrayList<RelatorioAnaliseVendas>();

        // The Date values are turned back into strings in the database's format before being
        // handed to the query.
        vendas =  dbRelatorioAnaliseVendas.gerarRelatorio(ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial),
                                                          ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal));


        // A new adapter is built on every run, which replaces whatever the list showed for the
        // previous range.
        ItemListAdapterRelatorioListaVendasFornecedor adapter = new ItemListAdapterRelatorioListaVendasFornecedor(this, vendas);
        lvVendasPorFornecedor.setAdapter(adapter);

        // Both totals start at 0, so an empty result shows zero currency values. For example, rows
        // with TOTAL_VENDAS 100.50 and 49.50 sum to 150.0.
        double totalVendas = 0;
        double totalVerba = 0;

        for(RelatorioAnaliseVendas venda : vendas){

            totalVendas = totalVendas +venda.getTOTAL_VENDAS();
            totalVerba = totalVerba +venda.getVERBA_GERADA();

        }

        // The verba total is formatted as currency for the device's default
        // locale.
        tvTotalVerba.setText(NumberFormat.getCurrencyInstance().format(totalVerba));
        // The sums are doubles, so many small fractions can accumulate binary error, which the
        // currency formatter rounds away on display.
        tvTotalVendas.setText(NumberFormat.getCurrencyInstance().format(totalVendas));


    }


}
