/*
 * Shows the agenda planned for one day, together with summed goal and sold amounts. The day text
 * starts as today, and tapping it opens ValidacaoUtils.numberPicker. Any change to the text reruns
 * apresentarPesquisa, which queries DBAgenda by that date, refills the list and recomputes the
 * totals. Data comes from the local database only, and the login check runs on create and on every
 * resume.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioPlanejamentoDiarioVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class PaginaRelatorioPlanejamentoDiarioVendas extends Activity {

    private TextView tvDataInicial;
    private TextView tvMeta;
    private TextView tvTotal;
    private ListView lvPlanejamento;
    private Date dataInicial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_vendas_planejamento_diario_vendas);
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        // The initial date is set in instanciarObjetos before the text watcher exists, so the
        // first search has to be called explicitly afterwards.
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
        tvDataInicial = findViewById(R.id.tv_lista_planejamento_diario_vendas_data_inicial);
        tvMeta = findViewById(R.id.tv_lista_planejamento_diario_vendas_meta);
        tvTotal = findViewById(R.id.tv_lista_planejamento_diario_vendas_total);
        lvPlanejamento = findViewById(R.id.lv_lista_planejamento_diario_venda_produtos_lista);
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        tvDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidacaoUtils.numberPicker(PaginaRelatorioPlanejamentoDiarioVendas.this, tvDataInicial);
            }
        });

        // Refreshing is tied to text changes rather than to the click, so the search runs once the
        // new date is in the text.
        tvDataInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                apresentarPesquisa();
            }
        });
    }

    public void apresentarPesquisa() {
        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        // Only the date argument filters; the other criteria are passed as 0 or empty strings. The
        // date goes through the database format conversion, not the display format.
        List<Agenda> agenda = new DBAgenda().getAgenda(0, "", "",
                ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial), "", "", "", "");

        lvPlanejamento.setAdapter(new ItemListAdapterRelatorioPlanejamentoDiarioVendas(this, agenda));

        // Sums vendido and meta over every row. For example, two rows with meta 100 and 50 and
        // sold 80 and 0 give Meta 150 and Total 80, in the default locale's currency format.
        Double total = 0d;
        Double meta = 0d;
        for (Agenda planejamento : agenda) {
            total += planejamento.getVendido();
            meta += planejamento.getMeta();
        }

        if(agenda.size() > 0) {
            tvMeta.setText("Meta: " + NumberFormat.getCurrencyInstance().format(meta));
            tvTotal.setText("Total: " + NumberFormat.getCurrencyInstance().format(total));
        } else {
            tvMeta.setText("Meta: R$0,00");
            tvTotal.setText("Total: R$0,00");
        }
    }
}
