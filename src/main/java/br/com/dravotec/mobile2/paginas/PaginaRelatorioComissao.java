/*
 * Shows the logged-in salesperson's commission report for a date range, grouped by sale. onCreate
 * sets up a full-screen window and calls instanciarObjetos, which binds the views, fills both date
 * fields with the current month and wires the search button to apresentarPesquisa. That method
 * builds a TJSONObject request from the two date texts and the user's COD_FUNC. It sends the
 * request through JsonRelatorioComissaoProd only inside the callback passed to
 * ValidacaoUtils.verificaConexao. The response's "totais" object fills the three total fields, and
 * the "result" entry for the same COD_FUNC fills the list.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.JsonRelatorioComissaoProd;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioComissaoPorVenda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class PaginaRelatorioComissao extends Activity {

    private TextView tvTotalVendido;
    private TextView tvTotalComissao;
    private TextView tvTotalBonificacao;
    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private ImageView btPesquisar;
    private ListView lvComissoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to run before setContentView, which would
        // otherwise throw, so the window setup comes ahead of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_comissao);

        // The exception handler is created only when Global reports that debugging is off.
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
        // Setting DAY_OF_MONTH to 1 on the current date gives the first day of the current month
        // as the default start date.
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(calendario.getTime()));


        calendario = Calendar.getInstance();
        // getActualMaximum gives the month's real length, so a 30-day month sets day 30 and
        // February gets 28 or 29.
        calendario.set(Calendar.DAY_OF_MONTH, calendario.getActualMaximum(Calendar.DAY_OF_MONTH));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(calendario.getTime()));

        tvDataInicial.setClickable(true);
        // The tapped TextView is passed to dataPicker, so each field opens its own picker.
        // apresentarPesquisa later reads whatever text these fields hold.
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, (TextView) view));

        btPesquisar.setOnClickListener(view -> apresentarPesquisa());
    }


    public void apresentarPesquisa(){


        TJSONObject parametros = new TJSONObject();
        // The dates go into the request as the displayed text, without any conversion.
        parametros.addPairs("data_inicial", tvDataInicial.getText().toString());
        parametros.addPairs("data_final", tvDataFinal.getText().toString());
        TJSONArray vendedores = new TJSONArray();
        // The vendedores array holds only the current user's code. The same code is used below as
        // the key into the "result" object.
        vendedores.add(Global.getGlobal().getUsuario().getCOD_FUNC());
        parametros.addPairs("vendedores", vendedores);
        parametros.addPairs("agrupado_por", "VENDA");
        parametros.addPairs("tipo", "PRODUTO");
        // The buscar_data_pela_nota flag is added only when Empresa.isARMAZEMDOSCOSMETICOS() is
        // true; other companies send the request without it.
        if(Empresa.isARMAZEMDOSCOSMETICOS()){
            parametros.addPairs("buscar_data_pela_nota", "S");
        }
      // The report request is created only inside the callback given to verificaConexao. The
      // lambda receives the success flag and the parsed JsonObject.
      ValidacaoUtils.verificaConexao(PaginaRelatorioComissao.this, true, false, () -> new JsonRelatorioComissaoProd(PaginaRelatorioComissao.this, parametros, (sucesso, objeto) ->{
          // Any of these cases shows the failure alert: failure, a null response, or a "totais"
          // entry that is missing or JSON null.
          if(!sucesso || objeto == null || (objeto.get("totais") == null || objeto.get("totais").isJsonNull())){
              ValidacaoUtils.exibeAlerta(PaginaRelatorioComissao.this, "Falha ao buscar dados!");
          }else{

              JsonObject obj = objeto.getAsJsonObject("totais");

              // An exact zero in LIQUIDO counts as no data. Returning here skips the total fields,
              // so totals from any earlier search stay on screen.
              if(obj.get("LIQUIDO").getAsDouble() == 0){
                  ValidacaoUtils.exibeAlertaObrigatorio(PaginaRelatorioComissao.this, "Nenhum resultado encontrado!");
                  return;
              }

              tvTotalVendido.setText(ValidacaoUtils.formatoMoeda(obj.get("LIQUIDO").getAsDouble()));
              tvTotalBonificacao.setText(ValidacaoUtils.formatoMoeda(obj.get("BONIFICACAO").getAsDouble()));
              tvTotalComissao.setText(ValidacaoUtils.formatoMoeda(obj.get("RESULTADO_COMISSAO").getAsDouble()));


              // agrupado_por is set to "VENDA" above, so with these parameters this branch is the
              // one that runs.
              if(parametros.getString("agrupado_por").equals("VENDA")){

                  JsonObject data = objeto.getAsJsonObject("result");
                  // An empty "result" object, or one without an entry for this user's code, shows
                  // "no results" and leaves the current adapter in place.
                  if(data.entrySet().size() == 0 || !data.has(Global.getGlobal().getUsuario().getCOD_FUNC())){
                      ValidacaoUtils.exibeAlertaObrigatorio(PaginaRelatorioComissao.this, "Nenhum resultado encontrado!");

                  }else{
                      ItemListAdapterRelatorioComissaoPorVenda adapter =
                              new ItemListAdapterRelatorioComissaoPorVenda(PaginaRelatorioComissao.this, data.getAsJsonArray(Global.getGlobal().getUsuario().getCOD_FUNC()));
                      lvComissoes.setAdapter(adapter);
                  }
              }

          }
      }));
    }

}
