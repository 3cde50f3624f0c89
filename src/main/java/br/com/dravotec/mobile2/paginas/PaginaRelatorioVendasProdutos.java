package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.bd.DBRelatorioVendasProdutos;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Regiao;
import br.com.dravotec.mobile2.beans.RelatorioVendasProduto;
import br.com.dravotec.mobile2.paginas.adapter.AutoCompleteListaAdapter;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaVendasProdutos;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaginaRelatorioVendasProdutos extends Activity {


    private TextView tvDataInicial;

    private TextView tvDataFinal;
    private TextView tvTotalVendas;
    private TextView tvTotalVerbas;
    private TextView tvTotalVerbasLabel;
    private TextView tvTotalVendasLabel;

    private TableLayout rlBotoes;

    private AutoCompleteTextView spCidade;
    private AutoCompleteTextView spRegiao;
    private AutoCompleteTextView spFornecedor;

    private ListView lvVendasPorProduto;

    private Date dataInicial;
    private Date dataFinal;

    /**
     * These start empty and are replaced in comfiguraSpinner. Index 0 of each holds the "all"
     * entry, and apresentarPesquisa resolves the typed filter text against these lists.
     */
    private ArrayList<Cidade> cidades = new ArrayList<Cidade>();
    private ArrayList<Regiao> regioes = new ArrayList<Regiao>();
    private ArrayList<Fornecedor> fornecedores = new ArrayList<>();

    private DBCidade dbCidade = new DBCidade();
    private DBRegiao dbRegiao = new DBRegiao();

    private DBRelatorioVendasProdutos dbRelatorioVendasProdutos = new DBRelatorioVendasProdutos();

    /**
     * Refreshed from the autocomplete views on every apresentarPesquisa call and passed straight
     * to the report query.
     */
    String codCid = "", codReg = "", codForn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pagina_relatorio_vendas_produtos);

        if (Global.getGlobal().isDebugging() == false) {
            // Caso ocorra alguma exceção, ira chamar uma tela informando que o app teve algum imprevisto. ** Apenas em realease (PRODUCTION)
            new DefaultActivityExceptionHandler(this);
        }

        Global.verificaLogin();

        // instanciarObjetos must bind spCidade, spRegiao and spFornecedor before comfiguraSpinner
        // sets their adapters. The lists must be loaded before apresentarPesquisa resolves filter
        // codes. The default dates are set before the watchers exist, so only the explicit call
        // below runs the first query.
        instanciarObjetos();
        comfiguraSpinner();
        eventoTextView();
        apresentarPesquisa();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Global.verificaLogin();
    }

    private void instanciarObjetos() {
        rlBotoes = this.findViewById(R.id.tl_vendas_list_buttons);

        tvDataInicial = this.findViewById(R.id.tv_lista_vendas_produtos_data_inicial);
        tvDataFinal = this.findViewById(R.id.tv_lista_vendas_produtos_data_final);
        tvTotalVendas = this.findViewById(R.id.tv_vendas_produtos_total);

        tvTotalVerbasLabel = this.findViewById(R.id.tv_vendas_itens_nr_itens_label);
        tvTotalVendasLabel = this.findViewById(R.id.tv_vendas_produtos_total_label);

        tvTotalVerbas = this.findViewById(R.id.tv_vendas_produtos_nr_itens);

        spCidade = this.findViewById(R.id.sp_lista_venda_produtos_cidades);
        spRegiao = this.findViewById(R.id.sp_lista_venda_produtos_regioes);
        spFornecedor = this.findViewById(R.id.sp_lista_venda_produtos_fornecedor);

        lvVendasPorProduto = this.findViewById(R.id.lv_lista_venda_produtos_lista);

        Date data = new Date();

        tvDataInicial.setText(ValidacaoUtils.converterDateEmStringSemHora(ValidacaoUtils.primeiroDiaDoMes()));
        tvDataFinal.setText(ValidacaoUtils.converterDateEmStringSemHora(data));


        // The rl_lista_vendas_3 row is made visible only when the company test passes and the
        // isTablet string resource is not "S". Otherwise it keeps the visibility declared in the
        // layout.
        if (ValidacaoUtils.in(Empresa.isCORSAN(), Empresa.isARMAZEMDOSCOSMETICOS()) && ContextCompat.getString(this, R.string.isTablet).equals("S") == false) {


            findViewById(R.id.rl_lista_vendas_3).setVisibility(View.VISIBLE);
        }

    }

    public void eventoTextView() {
        tvDataInicial.setClickable(true);
        // The picker receives the TextView itself, and any text it writes there reaches the
        // TextWatcher below.
        tvDataInicial.setOnClickListener(view -> ValidacaoUtils.numberPicker(PaginaRelatorioVendasProdutos.this, tvDataInicial));

        tvDataFinal.setClickable(true);
        tvDataFinal.setOnClickListener(view -> ValidacaoUtils.numberPicker(PaginaRelatorioVendasProdutos.this, tvDataFinal));


        // afterTextChanged reruns the whole report on every change to the start date. The same
        // holds for the end date below.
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

    public void apresentarPesquisa() {

        dataInicial = ValidacaoUtils.converterStringEmDateSemHora(tvDataInicial.getText().toString());
        dataFinal = ValidacaoUtils.converterStringEmDateSemHora(tvDataFinal.getText().toString());

        // These database-format strings feed both gerarRelatorio and, for UNIDOS_SABAO, the
        // positivacao query.
        String strDataInicial = ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial);
        String strDataFinal = ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal);

        // The codes are read from whatever is currently typed or selected in each autocomplete,
        // matched against the lists built in comfiguraSpinner.
        codCid = ValidacaoUtils.getValorAutoComplete(spCidade, cidades);
        codReg = ValidacaoUtils.getValorAutoComplete(spRegiao, regioes);
        codForn = ValidacaoUtils.getValorAutoComplete(spFornecedor, fornecedores);

        List<RelatorioVendasProduto> produtos = new ArrayList<RelatorioVendasProduto>();

        // The placeholder list above is replaced by the query result.
        produtos = dbRelatorioVendasProdutos.gerarRelatorio(strDataInicial, strDataFinal, codCid, codReg, codForn);

        ItemListAdapterRelatorioListaVendasProdutos adapter = new ItemListAdapterRelatorioListaVendasProdutos(this, produtos);
        lvVendasPorProduto.setAdapter(adapter);

        // All three sums are always computed. totalItens is shown only in the UNIDOS_SABAO branch;
        // totalVendas and totalVerbas only in the other branch.
        double totalVendas = 0;
        int totalItens = 0;
        double totalVerbas = 0;

        for (RelatorioVendasProduto produto : produtos) {

            totalVendas += produto.getTOTAL_VENDAS();
            totalVerbas += produto.getVERBA_GERADA();
            totalItens += produto.getQTD_ITENS();

        }

        // For UNIDOS_SABAO the two summary slots change meaning: tvTotalVerbas shows the item count and
        // tvTotalVendas the positivacao count. Both branches rewrite the labels, so they always
        // match the values shown.
        if (Empresa.isUNIDOS_SABAO()) {
            tvTotalVerbasLabel.setText("Total Itens:");
            tvTotalVendasLabel.setText("Total Cobertura:");

            tvTotalVerbas.setText(Integer.toString(totalItens));
            // This makes a second database call that receives the dates, city and region but not
            // codForn, so the cobertura figure is not narrowed by the supplier filter.
            tvTotalVendas.setText(Integer.toString(dbRelatorioVendasProdutos.positivacao(strDataInicial, strDataFinal, codCid, codReg)));
        } else {

            tvTotalVerbasLabel.setText("Verba Gerada:");
            tvTotalVendasLabel.setText("Total:");

            // Both amounts use the device's default-locale currency format.
            tvTotalVerbas.setText(NumberFormat.getCurrencyInstance().format(totalVerbas));
            tvTotalVendas.setText(NumberFormat.getCurrencyInstance().format(totalVendas));
        }

    }

    public void comfiguraSpinner() {
        // The result is copied into a new ArrayList so that the add(0, ...) below works on a list
        // owned by this activity.
        cidades = new ArrayList<Cidade>(dbCidade.getCidades());

        Cidade c = new Cidade();

        // The empty code paired with "TODAS" is the "all cities" choice placed at index 0.
        c.setCOD_CID("");
        c.setNOM_CID("TODAS");

        cidades.add(0, c);


        spCidade.setAdapter(new AutoCompleteListaAdapter<Cidade>(this, cidades, false));
        // The callback reruns the report whenever the city autocomplete reports a choice. Cities
        // use different configuration arguments (2, false) from regions and suppliers (0, true).
        ValidacaoUtils.configuraAutoComplete(spCidade, 2, false, () -> apresentarPesquisa());

        // When the company blocks sales by region, only the regions tied to the logged-in user's
        // COD_FUNC are loaded. Otherwise an empty code is passed.
        if (Global.getGlobal().getEmpresa().bloqVendRegiao()) {
            regioes = new ArrayList<Regiao>(dbRegiao.getRegioes(Global.getGlobal().getUsuario().getCOD_FUNC()));
        } else {
            regioes = new ArrayList<Regiao>(dbRegiao.getRegioes(""));
        }
        Regiao r = new Regiao();
        r.setCOD_REG("");
        r.setNOM_REG("TODAS");

        regioes.add(0, r);


        spRegiao.setAdapter(new AutoCompleteListaAdapter<Regiao>(this, regioes, true));
        ValidacaoUtils.configuraAutoComplete(spRegiao, 0, true, () -> apresentarPesquisa());


        fornecedores = new ArrayList<>(new DBFornecedor().getFornecedores(false));
        Fornecedor f = new Fornecedor();
        f.setCOD_FORN("");
        f.setRAZAO_SOC("TODOS");
        f.setNOME_FAN("TODOS");
        fornecedores.add(0, f);

        spFornecedor.setAdapter(new AutoCompleteListaAdapter<Fornecedor>(this, fornecedores, true));
        ValidacaoUtils.configuraAutoComplete(spFornecedor, 0, true, () -> apresentarPesquisa());

    }

}
