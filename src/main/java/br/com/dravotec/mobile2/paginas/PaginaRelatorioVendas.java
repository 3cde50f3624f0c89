/*
 * Reports sales billed in a date range from the local DBVenda, listing them and showing their
 * count and total. The range starts at the first day of the month and ends today. Tapping either
 * date opens ValidacaoUtils.numberPicker, and both a tap and any text change rerun pesquisarData.
 * pesquisarData parses both texts, queries by billed date in the database format and hands the
 * result to apresentarVendas, which sets the list and computes the summary. The login check runs
 * on create and on every resume.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaginaRelatorioVendas extends Activity {

    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private ListView lvVendas;
    private TextView tvTotalVendas;
    private TextView tvNrVendas;
    private Integer idVenda = null;
    private DBVenda bdVenda = new DBVenda();
    /**
     * Holds the last query result; pesquisarData replaces it on each search.
     */
    private ArrayList<Venda> vendas = new ArrayList<>();
    private Date dataInicial;
    private Date dataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_vendas);
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        instanciarObjetos();
        eventoTextView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    private void apresentarVendas(ArrayList<Venda> vendas){
        ItemListAdapterRelatorioListaVendas adapter = new ItemListAdapterRelatorioListaVendas(getApplicationContext(), vendas);
        lvVendas.setAdapter(adapter);

        lvVendas.setOnItemClickListener((parent, view, position, id) -> {
        });

        // This first shows the raw row count, but it is overwritten below by the count of sales
        // that pass the billing-type filter.
        tvNrVendas.setText(lvVendas.getCount() + "");

        // Bonus, exchange and "COM" billing types are not counted as sales
        Double totalVendas = 0d;
        int nrVendas = 0;
        // Example: a 100 sale of any other type, a 50 BON sale and a 30 TRO sale give a total of
        // 100 and a count of 1, while the list still shows all three rows.
        for (Venda vd : vendas) {
            if(!vd.getTIPO_FAT().equals("BON") && !vd.getTIPO_FAT().equals("TRO") && !vd.getTIPO_FAT().equals("COM")) {
                totalVendas += vd.getTotalVenda();
                nrVendas++;
            }
        }
        tvTotalVendas.setText(NumberFormat.getCurrencyInstance().format(totalVendas) + "");
        tvNrVendas.setText(nrVendas + "");
    }

    public void pesquisarData() {
        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());
        // Dates are parsed from the display format and converted to the database format, so the
        // query covers the same days the user sees.
        vendas = bdVenda.getVendasPorDataFaturado(
                ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial),
                ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal));
        this.apresentarVendas(vendas);
    }

    private void instanciarObjetos() {
        tvDataInicial = findViewById(R.id.tv_lista_vendas_data_inicial);
        tvDataFinal = findViewById(R.id.tv_lista_vendas_data_final);
        tvTotalVendas = findViewById(R.id.tv_vendas_itens_total);
        tvNrVendas = findViewById(R.id.tv_vendas_itens_nr_itens);
        lvVendas = findViewById(R.id.lv_lista_venda_lista);
        Date initDate = new Date();
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(ValidacaoUtils.primeiroDiaDoMes()));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(initDate));
        // The first search runs here because the text is set before eventoTextView adds the
        // watchers, so those setText calls trigger nothing.
        pesquisarData();
    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(v -> {
            // The search here uses the text as it stands when numberPicker returns; the watchers
            // below search again whenever the text changes.
            ValidacaoUtils.numberPicker(PaginaRelatorioVendas.this,
                    tvDataInicial);
            pesquisarData();
        });

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(v -> {
            ValidacaoUtils.numberPicker(PaginaRelatorioVendas.this,
                    tvDataFinal);
            pesquisarData();
        });

        // Each edit of either date triggers a full database query and list rebuild.
        tvDataInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                pesquisarData();
            }
        });

        tvDataFinal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                pesquisarData();
            }
        });
    }
}
