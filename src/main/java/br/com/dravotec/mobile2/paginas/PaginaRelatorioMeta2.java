package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBMeta2;
import br.com.dravotec.mobile2.beans.FiltrosRelatorioMeta2;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Meta2;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMeta2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class PaginaRelatorioMeta2 extends Activity {

    // Todos os recursos usados na página
    private ListView lvMetas;
    /**
     * The filter page is opened from this button, and the report is rebuilt when that page
     * returns.
     */
    private ImageButton btFiltros;

    // Metodo auto-acionavel ao iniciar a activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_meta2);

        // The default exception handler is installed only outside debug mode.
        if(Global.getGlobal().isDebugging() == false){
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();
        instanciarObjetos();
    }

    // Metodo auto-acionavel ao resumir a activity
    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs again on every resume, so returning from the filter page is also
        // checked.
        Global.verificaLogin();
    }

    // Instancia todos os objetos da página
    private void instanciarObjetos(){
        lvMetas = findViewById(R.id.lv_meta2);
        btFiltros = findViewById(R.id.ib_menu);

        // Define a ação para o clique do botão Filtros
        btFiltros.setOnClickListener(view -> {
            // Abre a página de filtros dos relatórios de Meta2 aguardando resultado
            Intent pgFiltro = new Intent(PaginaRelatorioMeta2.this, PaginaRelatorioMeta2Filtros.class);
            // Request code 10 is sent, but onActivityResult checks only the result code.
            startActivityForResult(pgFiltro,10);
        });

        // Apresenta o relatório
        apresentarPesquisa();
    }

    // Apresenta o relatorio de acordo com o filtro definido pelo usuário
    public void apresentarPesquisa(){

        // Cria duas variaveis para receber o range de datas do relatório
        LocalDate ini = null;
        // Both dates stay null for "em_andamento", and the report generator receives them as null.
        LocalDate fim = null;

        // Recupera o filtro de periodo definido pelo usuário
        KeyValue kv = FiltrosRelatorioMeta2.getInstancia().getPeriodoSelecionado();

        // Verifica o filtro de periodo
        if(kv.value.equals("todas")){
            // Se "todas" define a data inicial como 01/01/2001 e a final 31/12/2099.
            ini = new LocalDate("2001-01-01");
            fim = new LocalDate("2099-12-31");
        }else if(kv.value.equals("em_andamento")){
            // Em andamento apenas passa as variaveis como "null".
        }else{
            // Qualquer outro periodo traz as datas no formato "inicio;fim"
            String data_ini = kv.value.split(";")[0];
            // The value must contain ';', or this index throws; each part is parsed in the
            // database date format.
            String data_fim = kv.value.split(";")[1];
            ini = new LocalDate(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(data_ini));
            fim = new LocalDate(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(data_fim));
        }
        // Gera o relatório de Meta2 de acordo com o filtro de data definido.
        ArrayList<Meta2> lista = DBMeta2.gerarRelatorio(ini, fim);
        // Atualiza a lista com o adapter do relatório
        lvMetas.setAdapter(new ItemListAdapterMeta2(this, lista));
    }

    // Metodo acionado ao voltar da activity aberta por este método
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK rebuilds the list; any other result keeps the current report on screen.
        if (resultCode == RESULT_OK)
            // Se o resultado for positivo ele aplica o filtro selecionado.
            apresentarPesquisa();
    }
}
