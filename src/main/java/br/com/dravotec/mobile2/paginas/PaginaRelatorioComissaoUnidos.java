/*
 * Shows the logged-in salesperson's combined commission report for a chosen date range. The setup
 * matches the other report pages: a full-screen window, both date fields defaulting to the first
 * and last day of the current month, and a search button bound to apresentarPesquisa. That method
 * parses the two date texts and calls JsonRelatorioComissaoUnidos with the user's COD_FUNC and the
 * company's COD_EMP. Its OnResult callback gets a list of RelatorioComissaoUnidos items. The page
 * sums sold, bonus and commission amounts from those items on the device and hands the same list
 * to the list adapter.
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
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioComissaoUnidos;
import br.com.dravotec.mobile2.comunicacao.JsonRelatorioComissaoUnidos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioComissaoUnidos;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaginaRelatorioComissaoUnidos extends Activity {

    private TextView tvTotalVendido;
    private TextView tvTotalComissao;
    private TextView tvTotalBonificacao;
    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private ImageView btPesquisar;
    private ListView lvComissoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_comissao_unidos);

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
        tvDataInicial = (TextView) findViewById(R.id.tv_relatorio_comissao_unidos_data_ini);
        tvDataFinal = (TextView) findViewById(R.id.tv_relatorio_comissao_unidos_data_fim);
        tvTotalVendido = (TextView) findViewById(R.id.tv_lista_relatorios_comissao_unidos_total_vendido);
        tvTotalComissao = (TextView) findViewById(R.id.tv_lista_relatorios_comissao_unidos_total_comissao);
        tvTotalBonificacao = (TextView) findViewById(R.id.tv_lista_relatorios_comissao_unidos_total_bonificacao);
        btPesquisar = (ImageView) findViewById(R.id.btn_relatorio_comissao_unidos_pesquisar);
        lvComissoes = (ListView) findViewById(R.id.lv_lista_relatorio_comissao_unidos);



        Calendar calendario = Calendar.getInstance();
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 of the current month becomes the default start date.
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(calendario.getTime()));


        calendario = Calendar.getInstance();
        // The end date is the last real day of the current month, so February gets 28 or 29.
        calendario.set(Calendar.DAY_OF_MONTH, calendario.getActualMaximum(Calendar.DAY_OF_MONTH));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(calendario.getTime()));

        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        // Pressing the search button runs apresentarPesquisa with the dates showing at that
        // moment. The report is not loaded until then.
        btPesquisar.setOnClickListener(view -> apresentarPesquisa());
    }


    public void apresentarPesquisa(){

        // The displayed texts are parsed back into Date values without time, because
        // JsonRelatorioComissaoUnidos takes Date arguments instead of strings.
        Date dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        Date dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());

        // The request is scoped to the logged-in user's COD_FUNC and the current company's
        // COD_EMP, both read from Global.
        new JsonRelatorioComissaoUnidos(PaginaRelatorioComissaoUnidos.this, Global.getGlobal().getUsuario().getCOD_FUNC() , dataInicial, dataFinal, Global.getGlobal().getEmpresa().getCOD_EMP() , new JsonRelatorioComissaoUnidos.OnResult() {
            @Override
            public void onResult(Boolean sucesso, List<RelatorioComissaoUnidos> lista) {

                double vendido = 0;
                double bonificado = 0;
                double comissao = 0;


                // Items whose TIPO_FAT is "BON" add to the bonus total and all other items add to
                // the sold total, while every item adds its final commission. For example, a BON
                // item with BONIFICACAO 10 and COMISSAO_FINAL 1 plus a sale with TOTAL_LIQ 100 and
                // COMISSAO_FINAL 5 give sold 100, bonus 10 and commission 6.
                for(RelatorioComissaoUnidos item : lista){
                    if(item.getTIPO_FAT().equals("BON")){
                        bonificado += item.getBONIFICACAO();
                    }else{
                        vendido += item.getTOTAL_LIQ();
                    }
                    comissao += item.getCOMISSAO_FINAL();
                }

                PaginaRelatorioComissaoUnidos.this.tvTotalVendido.setText(ValidacaoUtils.formatoMoeda(vendido));
                PaginaRelatorioComissaoUnidos.this.tvTotalComissao.setText(ValidacaoUtils.formatoMoeda(comissao));
                PaginaRelatorioComissaoUnidos.this.tvTotalBonificacao.setText(ValidacaoUtils.formatoMoeda(bonificado));

                // The adapter gets the same list that was summed, so the rows and the totals
                // always come from one response.
                ItemListAdapterRelatorioComissaoUnidos adapter =
                        new ItemListAdapterRelatorioComissaoUnidos(PaginaRelatorioComissaoUnidos.this, lista);
                lvComissoes.setAdapter(adapter);

                // The connection alert appears after the totals and list have already been
                // updated, so whatever the callback delivered stays visible behind it.
                if(sucesso == false) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaRelatorioComissaoUnidos.this, "Não foi possivel realizar buscar as informações. Por favor, verifique as sua conexão com a internet.");

                }

            }
        });


    }

}
