/*
 * Lists accounts payable for a date range and an optional status chosen in a spinner. onCreate
 * sets up a full-screen window and calls instanciarObjetos, which binds the views, defaults both
 * dates to today and wires the search button. apresentarPesquisa converts the dates, builds a
 * TJSONObject of filters and passes it to JsonRelatorioContasPagar. The callback gets a JSON array
 * that feeds both the list adapter and the VALOR and VL_PAGO sums shown as totals.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonRelatorioContasPagar;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaContasPagar;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class PaginaRelatorioContasPagar extends Activity {


    private Spinner spSituacao;
    private TextView tvTotal;
    private TextView tvTotalPago;
    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private ImageView btPesquisar;
    private ListView lvContas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the window flags are set
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_contas_pagar);

        if(Global.getGlobal().isDebugging() == false){
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();
        instanciarObjetos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    private void instanciarObjetos(){
        tvDataInicial = (TextView) findViewById(R.id.tv_lista_relatorio_contas_pagar_data_ini);
        tvDataFinal = (TextView) findViewById(R.id.tv_lista_relatorio_contas_pagar_data_fim);
        tvTotalPago = (TextView) findViewById(R.id.tv_lista_relatorio_contas_pagar_pago);
        tvTotal = (TextView) findViewById(R.id.tv_lista_relatorio_contas_pagar_total);
        btPesquisar = (ImageView) findViewById(R.id.btn_lista_relatorio_contas_pagar_pesquisar);
        lvContas = (ListView) findViewById(R.id.lv_lista_relatorio_contas_pagar);

        spSituacao = (Spinner) findViewById(R.id.sp_lista_relatorio_contas_pagar_situacao);



        // Both dates default to today, so the first search covers a single day unless the user
        // changes them.
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));

        tvDataInicial.setClickable(true);
        // The picker gets the clicked TextView itself. The chosen date is read back from the text
        // when searching.
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        btPesquisar.setOnClickListener(view -> apresentarPesquisa());
    }


    public void apresentarPesquisa(){


        TJSONObject parametros = new TJSONObject();
        // The displayed date is parsed without time and then formatted again with time.
        // DATA_INICIAL and DATA_FINAL are therefore sent in the with-time format, not as shown on
        // screen.
        String dataIni = ValidacaoUtils.converterDateEmStringComHora(ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString()));
        parametros.addPairs("DATA_INICIAL", dataIni);

        String dataFim = ValidacaoUtils.converterDateEmStringComHora(ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString()));
        parametros.addPairs("DATA_FINAL", dataFim);


        // Spinner position 0 sends no SITUACAO filter at all. Position 1 sends "0" and position 2
        // sends "1", and any other position also sends none.
        if(spSituacao.getSelectedItemPosition() == 1){
            parametros.addPairs("SITUACAO", "0");
        }else if(spSituacao.getSelectedItemPosition() == 2){
            parametros.addPairs("SITUACAO", "1");
        }


        // The callback fills the list and totals before checking sucesso.
        new JsonRelatorioContasPagar(this, parametros, (sucesso, dados) -> {



            ItemListAdapterRelatorioListaContasPagar adapter = new ItemListAdapterRelatorioListaContasPagar(PaginaRelatorioContasPagar.this, dados);
            lvContas.setAdapter(adapter);

            double total = 0;
            double pago = 0;

            // Each entry adds its VALOR to the total and its VL_PAGO to the paid sum. For example,
            // entries of 100/40 and 50/50 show Total 150 and Total Pago 90.
            for(int i = 0; i < dados.size(); i++){
                TJSONObject conta = dados.getAsJsonObject(i);
                total += conta.getDouble("VALOR");
                pago += conta.getDouble("VL_PAGO");
            }

            PaginaRelatorioContasPagar.this.tvTotalPago.setText("Total Pago: "+ValidacaoUtils.formatoMoeda(pago));
            PaginaRelatorioContasPagar.this.tvTotal.setText("Total: "+ValidacaoUtils.formatoMoeda(total));

            // The alert is shown only after the list and totals have been redrawn from the data
            // the callback received.
            if(sucesso == false) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaRelatorioContasPagar.this, "Não foi possivel realizar buscar as informações. Por favor, verifique as sua conexão com a internet.");
            }


        });
    }

}
