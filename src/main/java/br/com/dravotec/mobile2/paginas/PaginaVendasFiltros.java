/*
 * Lets the user pick the sales listing filters (supplier, brand, group, subgroup, product types
 * and the client-products option) and keeps them in the FiltrosVendas singleton. onCreate first
 * copies the singleton's values into the fields, then builds the spinners and checkboxes
 * preselected from those fields, then wires the buttons. Choosing a supplier reloads the groups,
 * and choosing a group reloads the subgroups, so the spinners fill in a cascade. Save, Close and
 * back all write the selections to the singleton, set RESULT_OK and finish. Types are instead
 * stored in the singleton as soon as their dialog is confirmed.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBMarca;
import br.com.dravotec.mobile2.bd.DBSubgrupo;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.FiltrosVendas;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.beans.SubgrupoProduto;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFornecedores;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMarcas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterSubgrupos;
import br.com.dravotec.mobile2.paginas.components.AlertaMultiplaEscolha;

import java.util.ArrayList;
import java.util.List;

public class PaginaVendasFiltros extends Activity{

    private TextView tvFornecedor, tvMarca, tvGrupo, tvSubgrupo, tvTipo, tvProdutosClienteDesc;
    private CheckBox ckProdutosCliente, ckProdutosPromocao;
    private Button btnSalvar, btnFechar;
    private TextView tvTiposSelecionados;
    private Spinner spFornecedor, spMarca, spGrupo, spSubgrupo;

    private ItemListAdapterFornecedores adFornecedor;
    private ItemListAdapterMarcas adMarca;
    private ItemListAdapterGrupos adGrupo;
    private ItemListAdapterSubgrupos adSubgrupo;

    private String filtroFornecedor = "", filtroMarca = "", filtroGrupo = "", filtroSubgrupo = "";
    /**
     * Selected product types; getStringTipos builds the label from this list.
     */
    private ArrayList<AutoCompleteItem> filtroTipos = new ArrayList<>();
    private boolean filtroApenasProdutosDoCliente, filtroApenasProdutosComPromocao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.pagina_vendas_filtros);

        // The handler is only constructed, never stored; it is skipped while debugging.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(PaginaVendasFiltros.this);
        }

        // Order matters: the fields must be restored before instanciarObjetos, because the
        // spinners and checkboxes are preselected from them. The buttons are looked up in
        // instanciarObjetos, so eventoBotoes must run after it or it would find them null.
        regastarConfiguracoes();
        instanciarObjetos();
        eventoBotoes();
    }

    public void instanciarObjetos() {
        tvFornecedor = (TextView) findViewById(R.id.tv_vendas_filtros_fornecedor);
        tvMarca = (TextView) findViewById(R.id.tv_vendas_filtros_marca);
        tvGrupo = (TextView) findViewById(R.id.tv_vendas_filtros_grupo);
        tvSubgrupo = (TextView) findViewById(R.id.tv_vendas_filtros_subgrupo);
        tvTipo = (TextView) findViewById(R.id.tv_vendas_filtros_tipo);
        tvProdutosClienteDesc = (TextView) findViewById(R.id.tv_vendas_filtros_produtos_cliente_desc);
        // The month count comes from the company settings, so the label follows that
        // configuration.
        tvProdutosClienteDesc.setText("Considera vendas dos ultimos " +
                Global.getGlobal().getEmpresa().mesesConsideradosListagemProdutosVendas() + " meses que estão no aparelho.");
        ckProdutosCliente = (CheckBox) findViewById(R.id.ck_vendas_filtros_produtos_cliente);
        ckProdutosPromocao = (CheckBox) findViewById(R.id.ck_vendas_filtros_produtos_promocao);
        btnSalvar = (Button) findViewById(R.id.btn_vendas_filtros_salvar);
        btnFechar = (Button) findViewById(R.id.btn_vendas_filtros_fechar);
        spFornecedor = (Spinner) findViewById(R.id.sp_vendas_filtros_fornecedor);
        spMarca = (Spinner) findViewById(R.id.sp_vendas_filtros_marca);
        spGrupo = (Spinner) findViewById(R.id.sp_vendas_filtros_grupo);
        spSubgrupo = (Spinner) findViewById(R.id.sp_vendas_filtros_subgrupo);
        tvTiposSelecionados = (TextView) findViewById(R.id.ck_vendas_filtros_tipo);
        // Only hidden; salvarFechar still saves its checked state, which configurarTextView sets
        // from the restored value.
        ckProdutosPromocao.setVisibility(View.GONE);



        // The group and subgroup spinners are not built here; they are filled from the supplier
        // spinner's selection listener.
        configurarComboFornecedor();
        configurarComboMarca();
        configurarTextView();
    }

    public void configurarComboFornecedor(){
        DBFornecedor dbFornecedor = new DBFornecedor();
        List<Fornecedor> fornecedores = dbFornecedor.getFornecedores(true);
        Fornecedor forn = new Fornecedor();
        forn.setCOD_FORN("");
        forn.setNOME_FAN("TODOS");
        forn.setRAZAO_SOC("TODOS");
        forn.setBLOQ_VENDEDOR("N");
        forn.setBLOQ_CIDADE("N");
        fornecedores.add(0, forn);

        adFornecedor = new ItemListAdapterFornecedores(getApplicationContext(), fornecedores);

        spFornecedor.setAdapter(adFornecedor);
        spFornecedor.setSelection(adFornecedor.findIndexByCod(filtroFornecedor));
        spFornecedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The code is read from the row view's code TextView, not from the adapter item,
                // so the row layout must contain tv_grupo_clientes_codigo. All four spinners read
                // their code this way.
                String value = ((TextView) view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroFornecedor = value;

                // Each supplier change reloads the groups for that supplier, and that in turn
                // reloads the subgroups; the previous filtroGrupo is reselected through
                // findIndexByCod.
                configurarComboGrupo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    public void configurarComboGrupo(){
        DBGrupo dbGrupo = new DBGrupo();
        List<GrupoProduto> grupos = dbGrupo.getGruposFornecedor(filtroFornecedor);

        adGrupo = new ItemListAdapterGrupos(getApplicationContext(), grupos);

        spGrupo.setAdapter(adGrupo);
        spGrupo.setSelection(adGrupo.findIndexByCod(filtroGrupo));
        spGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                String value =  ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroGrupo = value;

                // Changing the group rebuilds the subgroup spinner, reselecting filtroSubgrupo by
                // code.
                configurarComboSubgrupo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void configurarComboSubgrupo(){
        DBSubgrupo dbSubgrupo = new DBSubgrupo();
        List<SubgrupoProduto> subgrupos = dbSubgrupo.getSubgruposPorGrupo(filtroGrupo);


        SubgrupoProduto subgrupo = new SubgrupoProduto();
        subgrupo.setCOD_SGRUP("");
        subgrupo.setDESCRICAO("TODOS");
        subgrupos.add(0, subgrupo);

        adSubgrupo = new ItemListAdapterSubgrupos(getApplicationContext(), subgrupos);

        spSubgrupo.setAdapter(adSubgrupo);
        spSubgrupo.setSelection(adSubgrupo.findIndexByCod(filtroSubgrupo));
        spSubgrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                String value = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroSubgrupo = value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void configurarComboMarca(){
        DBMarca dbMarca = new DBMarca();
        // Brands do not depend on the supplier, so this spinner is built once and never reloaded.
        List<Marca> marcas = dbMarca.getMarcas();

        Marca marca = new Marca();
        marca.setCOD_MARCA("");
        marca.setDESCRICAO("TODAS");
        marcas.add(0, marca);

        adMarca = new ItemListAdapterMarcas(getApplicationContext(), marcas);

        spMarca.setAdapter(adMarca);
        spMarca.setSelection(adMarca.findIndexByCod(filtroMarca));
        spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                String value = ((TextView)view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString();
                filtroMarca = value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void configurarTextView() {

        tvTiposSelecionados.setText(getStringTipos());

        // Inside the lambda, this is the enclosing Activity, which is what the dialog receives.
        tvTiposSelecionados.setOnClickListener(v -> {

            ArrayList<AutoCompleteItem> opcoes = new ArrayList<>();
            opcoes.add(new AutoCompleteItem("", "TODOS"));
            opcoes.add(new AutoCompleteItem("light", "LIGHT"));
            opcoes.add(new AutoCompleteItem("diet", "DIET"));
            opcoes.add(new AutoCompleteItem("integral", "INTEGRAL"));
            opcoes.add(new AutoCompleteItem("organico", "ORGÂNICO"));
            opcoes.add(new AutoCompleteItem("zero_acucar", "ZERO AÇÚCAR"));
            opcoes.add(new AutoCompleteItem("vegano", "VEGANO"));
            opcoes.add(new AutoCompleteItem("proteico", "PROTEICO"));
            opcoes.add(new AutoCompleteItem("sem_gluten", "SEM GLÚTEN"));
            opcoes.add(new AutoCompleteItem("sem_lactose", "SEM LACTOSE"));

            // The singleton's current types are passed in so the dialog opens with them already
            // chosen.
            new AlertaMultiplaEscolha(this)
                    .setTitulo("Selecione os tipos.")
                    .setItens(opcoes, FiltrosVendas.getInstance().getTipos())
                    .setOnConfirm(selecionados -> {
                        // Types go straight to the singleton on confirm, so salvarFechar does not
                        // write them. The field and label are then refreshed from the singleton.
                        FiltrosVendas.getInstance().setTipos(selecionados);
                        filtroTipos = FiltrosVendas.getInstance().getTipos();
                        tvTiposSelecionados.setText(getStringTipos());
                    }).show();
        });

        // The checked state is restored before the listener is attached, so the restore does not
        // call it. salvarFechar reads isChecked directly rather than this field.
        ckProdutosCliente.setChecked(filtroApenasProdutosDoCliente);
        ckProdutosCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {

            filtroApenasProdutosDoCliente = isChecked;

        });

        ckProdutosPromocao.setChecked(filtroApenasProdutosComPromocao);
        ckProdutosPromocao.setOnCheckedChangeListener((buttonView, isChecked) -> {

            filtroApenasProdutosComPromocao = isChecked;

        });
    }

    /**
     * Both buttons save and close; Close does not discard the changes.
     */
    public void eventoBotoes() {
        btnSalvar.setOnClickListener(v -> {
            salvarFechar();
        });

        btnFechar.setOnClickListener(v -> {
            salvarFechar();
        });
    }

    private void salvarFechar(){
        // Codes are read from the adapter items at each spinner's selected position, not from the
        // filtro fields. This call depends on all four adapters having been created.
        FiltrosVendas.getInstance()
                .setForn(adFornecedor.getItem(spFornecedor.getSelectedItemPosition()).getCOD_FORN())
                .setGrupo(adGrupo.getItem(spGrupo.getSelectedItemPosition()).getCOD_GRUP())
                .setSubgrupo(adSubgrupo.getItem(spSubgrupo.getSelectedItemPosition()).getCOD_SGRUP())
                .setMarca(adMarca.getItem(spMarca.getSelectedItemPosition()).getCOD_MARCA())
                .setApenasProdutosDoCliente(ckProdutosCliente.isChecked())
                .setApenasProdutosComPromocao(ckProdutosPromocao.isChecked());
        // RESULT_OK is always returned, whether Save, Close or back was used.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Copies the singleton's stored filters into this screen's fields; it must run before any view
     * is configured.
     */
    public void regastarConfiguracoes() {
        filtroFornecedor = FiltrosVendas.getInstance().getForn();
        filtroGrupo = FiltrosVendas.getInstance().getGrupo();
        filtroSubgrupo = FiltrosVendas.getInstance().getSubgrupo();
        filtroMarca = FiltrosVendas.getInstance().getMarca();
        filtroTipos = FiltrosVendas.getInstance().getTipos();
        filtroApenasProdutosDoCliente = FiltrosVendas.getInstance().isApenasProdutosDoCliente();
        filtroApenasProdutosComPromocao = FiltrosVendas.getInstance().isApenasProdutosComPromocao();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save path as the buttons, so leaving the screen always keeps
        // the current selections.
        salvarFechar();
    }

    public String getStringTipos(){
        String tipos = "";
        for (AutoCompleteItem item : filtroTipos) {
            // an empty key stands for "all types"
            if(item.key.isEmpty()){
                tipos = "TODOS";
                break;
            }
            tipos += item.valor+", ";
        }
        return tipos;
    }
}
