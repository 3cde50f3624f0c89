/*
 * Shows the verba balance per sale for a date range, computed only on demand. onCreate runs no
 * query; a tap on btPesquisar calls apresentarPesquisa. The dates default to the first and last
 * day of the current month and are changed through dataPicker. apresentarPesquisa totals sales,
 * bonus and verba over every row returned, but lists only rows whose verba is nonzero, so the
 * totals can include rows that are not visible.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioVerba;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioVerba;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PaginaRelatorioVerba extends Activity {

    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private TextView tvTotalVendido;
    private TextView tvTotalBonificacao;
    private TextView tvTotalVerba;
    private ListView lvVerbas;

    private ImageView btPesquisar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pagina_relatorio_verba);

        // The global exception screen is installed only when not debugging.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();

        // No initial search runs here, so the list and totals stay empty until the search button
        // is pressed.
        instanciarObjetos();

    }

    @Override
    protected void onResume() {
        super.onResume();

        Global.verificaLogin();
    }

    private void instanciarObjetos() {

        tvDataInicial = this.findViewById(R.id.tv_relatorio_verba_data_ini);
        tvDataFinal = this.findViewById(R.id.tv_relatorio_verba_data_fim);
        tvTotalVendido = this.findViewById(R.id.tv_lista_relatorios_verba_total_vendido);
        tvTotalVerba = this.findViewById(R.id.tv_lista_relatorios_verba_total_verba);
        tvTotalBonificacao = this.findViewById(R.id.tv_lista_relatorios_verba_total_bonificacao);
        btPesquisar = this.findViewById(R.id.btn_relatorio_verba_pesquisar);
        lvVerbas = this.findViewById(R.id.lv_lista_relatorio_verba);

        // Setting DAY_OF_MONTH to 1 keeps the current month and year; the time of day is dropped
        // when the date is converted to text.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(c.getTime()));

        c = Calendar.getInstance();
        // getActualMaximum returns 28 to 31 depending on the month and year. For example, a 30-day
        // month gives day 30 as the default end date.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(c.getTime()));

        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.dataPicker(PaginaRelatorioVerba.this, tvDataInicial));
        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.dataPicker(PaginaRelatorioVerba.this, tvDataFinal));
        btPesquisar.setOnClickListener(view -> apresentarPesquisa());
    }



    public void apresentarPesquisa() {

        // The parsed Date objects are passed directly, unlike the other report screens, which
        // convert them to database-format strings first.
        ArrayList<RelatorioVerba> verbas = DBCalcularVerba.getSaldoDaVerbaPorVenda(
                ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString()),
                ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString()));

        // These totals cover every returned row, including those filtered out of the list below.
        double totalVendido = 0.00;
        double totalBonificacao = 0.00;
        double totalVerba = 0.00;

        ArrayList<RelatorioVerba> verbasAux = new ArrayList<>();

        for(RelatorioVerba verba : verbas){
           totalVendido += verba.getTOTAL_LIQ();
           totalBonificacao += verba.getBONIFICACAO();
           totalVerba += verba.getVERBA();

           // Only an exact zero is excluded, so negative verba rows are kept. For example, rows
           // with verba 10, 0 and -5 give a total verba of 5 and a list of two rows.
           if(verba.getVERBA() != 0){
               verbasAux.add(verba);
           }
        }

        tvTotalVendido.setText(ValidacaoUtils.formatoMoeda(totalVendido));
        tvTotalBonificacao.setText(ValidacaoUtils.formatoMoeda(totalBonificacao));
        tvTotalVerba.setText(ValidacaoUtils.formatoMoeda(totalVerba));


        // The adapter receives only the nonzero-verba rows collected in verbasAux.
        ItemListAdapterRelatorioVerba adapter = new ItemListAdapterRelatorioVerba(this, verbasAux);
        lvVerbas.setAdapter(adapter);

    }

}
