/*
 * Lets the user pick the reporting period for the second goals report and writes the choice back
 * into the shared FiltrosRelatorioMeta2 instance, which both supplies the selectable periods and
 * holds the result. onCreate reads the stored period, builds the period spinner from getDatas()
 * and preselects the stored key, then wires the buttons. Save, close and the back key all go
 * through salvarFechar, so leaving the screen always stores the spinner position and returns
 * RESULT_OK.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.FiltrosRelatorioMeta2;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterKeyValue;

public class PaginaRelatorioMeta2Filtros extends Activity {

    private Spinner spPeriodos;
    private Button btnSalvar;
    private Button btnFechar;
    private TextView tvProdutosClienteDesc;
    private ItemListAdapterKeyValue adPeriodos;
    private String filtroPeriodo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.pagina_relatorio_meta2_filtros);
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        regastarConfiguracoes();
        instanciarObjetos();
        eventoBotoes();
    }

    public void instanciarObjetos() {
        btnSalvar = findViewById(R.id.btn_relatorio_meta2_filtros_salvar);
        btnFechar = findViewById(R.id.btn_relatorio_meta2_filtros_fechar);
        spPeriodos = findViewById(R.id.sp_relatorio_meta2_filtros_periodo);
        configurarComboPeriodo();
    }

    public void configurarComboPeriodo() {
        adPeriodos = new ItemListAdapterKeyValue(getApplicationContext(), FiltrosRelatorioMeta2.getInstancia().getDatas());
        spPeriodos.setAdapter(adPeriodos);
        // Preselection maps the stored period's key to its adapter index, so the stored choice is
        // shown when the screen opens.
        spPeriodos.setSelection(adPeriodos.findIndexByKey(FiltrosRelatorioMeta2.getInstancia().getPeriodoSelecionado().key));

        spPeriodos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tvCodigo = arg1.findViewById(R.id.tv_grupo_clientes_codigo);
                filtroPeriodo = tvCodigo.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void eventoBotoes() {
        btnSalvar.setOnClickListener(view -> salvarFechar());
        btnFechar.setOnClickListener(view -> salvarFechar());
    }

    private void salvarFechar() {
        // Only the position is handed over, not a key; the adapter was built from the same
        // getDatas() list.
        FiltrosRelatorioMeta2.getInstancia().setPeriodoSelecionado(spPeriodos.getSelectedItemPosition());
        setResult(RESULT_OK);
        finish();
    }

    public void regastarConfiguracoes() {
        filtroPeriodo = FiltrosRelatorioMeta2.getInstancia().getPeriodoSelecionado().value;
    }

    @Override
    public void onBackPressed(){
        salvarFechar();
    }

}
