/*
 * Shows a goals report fetched over the network for the logged-in employee, across a date range
 * the user picks. The range starts as the current month, and each end is a text view that opens a
 * date picker. The search button sends the two parsed dates and the user's COD_FUNC to
 * JsonRelatorioMetas. Results arrive in a callback that replaces the list adapter and shows a
 * connection alert on failure. The login check runs on create and again on every resume.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonRelatorioMetas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMetasSite;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Calendar;
import java.util.Date;

public class PaginaRelatorioMetasSite extends Activity{

    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private ImageView btPesquisar;
    private ListView lvMetas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_metas_site);
        if(!Global.getGlobal().isDebugging()){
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

    private void instanciarObjetos() {
        tvDataInicial = findViewById(R.id.tv_metas_site_data_ini);
        tvDataFinal = findViewById(R.id.tv_metas_site_data_fim);
        btPesquisar = findViewById(R.id.btn_metas_site_pesquisar);
        lvMetas = findViewById(R.id.lv_lista_metas_site);

        // Default period: first to last day of the current month
        Calendar c = Calendar.getInstance();
        // Example: any day in March gives March 1.
        c.set(Calendar.DAY_OF_MONTH, 1);
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(c.getTime()));

        Calendar c2 = Calendar.getInstance();
        // getActualMaximum follows the real month length, so February gives 28 or 29 and April
        // gives 30.
        c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(c2.getTime()));

        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(v -> ValidacaoUtils.dataPicker(PaginaRelatorioMetasSite.this, tvDataInicial));
        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(v -> ValidacaoUtils.dataPicker(PaginaRelatorioMetasSite.this, tvDataFinal));
        btPesquisar.setOnClickListener(v -> apresentarPesquisa());
    }

    public void apresentarPesquisa() {
        // Both dates are parsed back from the shown text, so whatever the picker wrote is the
        // range sent; their order is not checked here.
        Date dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        Date dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());
        new JsonRelatorioMetas(
                PaginaRelatorioMetasSite.this,
                Global.getGlobal().getUsuario().getCOD_FUNC(),
                dataInicial,
                dataFinal,
                (retorno, metas) -> {
                    // The adapter is replaced before retorno is checked, so the list shows
                    // whatever metas the callback delivered even when the call reports failure.
                    lvMetas.setAdapter(new ItemListAdapterMetasSite(PaginaRelatorioMetasSite.this, metas));
                    if(!retorno){
                        ValidacaoUtils.exibeAlertaObrigatorio(
                                PaginaRelatorioMetasSite.this,
                                "Não foi possivel realizar buscar as informações. " +
                                "Por favor, verifique as sua conexão com a internet.");
                    }
                });
    }
}
