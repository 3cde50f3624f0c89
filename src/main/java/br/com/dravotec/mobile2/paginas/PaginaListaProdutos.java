/*
 * Shows a searchable product list and can share one supplier's product list as a link. Search
 * text, the supplier spinner and the group spinner each store their part of the filter in the
 * fields pesquisa, codForn and codGrup, then call apresentarProdutos, which re-queries DBProduto
 * with all three. Typing is debounced through a Handler so only the last edit within 300 ms runs a
 * query. The export button calls exportarProdutos twice in sequence: first to choose a price table
 * in a dialog, then, from the dialog's confirmation, to build and share the link.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFornecedores;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterGrupos;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProduto;
import br.com.dravotec.mobile2.paginas.components.AlertaList;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.Base64;
import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PaginaListaProdutos extends Activity {

    /**
     * Replaced by a new list on every query rather than updated in place.
     */
    private ArrayList<Produto> produtos = new ArrayList<>();
    private RelativeLayout rlFornecedor, rlGrupo;
    private Spinner spFornecedor,spGrupo;
    private EditText etPesquisa;
    private ListView lvprodutos;
    private ItemListAdapterFornecedores adFornecedor;
    private ItemListAdapterGrupos adGrupo;
    /**
     * Null until the search watcher first runs; holds the search text split into space-separated
     * terms.
     */
    private String[] pesquisa;
    private String codForn, codGrup;
    private ImageButton  btnExportarProdutos;
    private DBProduto bdProduto = new DBProduto();
    private DBFornecedor dbFornecedor = new DBFornecedor();
    private DBGrupo dBGrupo = new DBGrupo();
    /**
     * Created with the activity on the main thread, so posted searches run on the UI thread and
     * may touch views.
     */
    private final Handler handlerPesquisa = new Handler();
    private Runnable runnablePesquisa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.pagina_produtos_list);
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(PaginaListaProdutos.this);
        }
        Global.verificaLogin();
        // Opening this page discards any sale held in Global and starts a fresh one.
        Global.getGlobal().venda = new Venda();
        rlFornecedor = findViewById(R.id.tl_produtos_list_pesquisa_fornecedor);
        rlGrupo = findViewById(R.id.rl_produtos_list_pesquisa_grupo_produto);
        etPesquisa = findViewById(R.id.et_produtos_list_pesquisa);
        lvprodutos = findViewById(R.id.lv_produtos_list_lista);
        spFornecedor = findViewById(R.id.sp_produtos_list_fornecedor);
        spGrupo = findViewById(R.id.sp_produtos_list_grupo_produto);
        btnExportarProdutos = findViewById(R.id.btn_exportar_produtos);

        etPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String texto = s.toString();
                // Cancels the search queued by the previous keystroke, so typing "abc" quickly
                // runs a single query for "abc" 300 ms after the last key.
                handlerPesquisa.removeCallbacks(runnablePesquisa);
                runnablePesquisa = () -> {
                    // Splitting on a single space keeps inner empty terms: "cola  2l" gives
                    // ["cola", "", "2l"].
                    pesquisa = texto.split(" ");
                    apresentarProdutos();
                };
                handlerPesquisa.postDelayed(runnablePesquisa, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*-------------FORNECEDORES-------------*/
        List<Fornecedor> lfor = dbFornecedor.getFornecedores(false);
        // Synthetic first entry with an empty code, so choosing it clears the supplier filter; at
        // index 0 it is the spinner's initial selection.
        Fornecedor tods = new Fornecedor();
        tods.setCOD_FORN("");
        tods.setNOME_FAN("TODOS");
        lfor.add(0,tods);

        adFornecedor = new ItemListAdapterFornecedores(this.getApplicationContext(), lfor);
        spFornecedor.setAdapter(adFornecedor);
        spFornecedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The code is read back from the row view, not from the list; both spinners' rows
                // use the same TextView id.
                TextView codigo = arg1.findViewById(R.id.tv_grupo_clientes_codigo);
                codForn = codigo.getText().toString();
                apresentarProdutos();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /*-------------GRUPOS-------------*/
        List<GrupoProduto> gfor = dBGrupo.getGrupos();
        GrupoProduto tods2 = new GrupoProduto();
        tods2.setCOD_GRUP("");
        tods2.setDESCRICAO("TODOS");
        gfor.add(0,tods2);
        adGrupo = new ItemListAdapterGrupos(this, gfor);
        spGrupo.setAdapter(adGrupo);

        spGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView codigo = arg1.findViewById(R.id.tv_grupo_clientes_codigo);
                codGrup = codigo.getText().toString();
                apresentarProdutos();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnExportarProdutos.setOnClickListener(l -> {
            exportarProdutos(codForn, true, "");
        });

        if(ValidacaoUtils.in(Empresa.isMONGOIOS(), Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL(), Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO())) {
            rlFornecedor.setVisibility(View.VISIBLE);
            rlGrupo.setVisibility(View.GONE);
            return;
        } else if(ValidacaoUtils.in(Empresa.isJOLBRINK())) {
            rlFornecedor.setVisibility(View.GONE);
            rlGrupo.setVisibility(View.VISIBLE);
            return;
        }
        rlFornecedor.setVisibility(View.GONE);
        rlGrupo.setVisibility(View.GONE);
        // setText fires the watcher, so a query with pesquisa [""] is scheduled 300 ms later; the
        // early returns above skip this.
        etPesquisa.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting in the Handler so it cannot run against a destroyed
        // activity.
        if (runnablePesquisa != null) handlerPesquisa.removeCallbacks(runnablePesquisa);
    }

    private void apresentarProdutos() {
        // The configured record limit is passed to parseIntDef with 200 as its default.
        int maxResults = ValidacaoUtils.parseIntDef(Global.getGlobal().getConfiguracao().getNR_REGISTROS(), 200);
        produtos = bdProduto.getTodosProdutos(pesquisa, codForn, codGrup, maxResults);
        ItemListAdapterProduto adProdutos = new ItemListAdapterProduto(this, produtos);
        lvprodutos.setAdapter(adProdutos);
        // The click listener is set again on every query; the image path is taken from a text view
        // in the clicked row, and the viewer opens only when that file exists on disk.
        lvprodutos.setOnItemClickListener((parent, view1, position, id) -> {
            String caminhoImagem = ((TextView) view1.findViewById(R.id.tv_produto_list_imagem_path)).getText().toString();
            File imgFile = new File(caminhoImagem);
            boolean arquivoExiste = imgFile.exists();
            if (caminhoImagem!=null && !caminhoImagem.isEmpty() && arquivoExiste) {
                Intent i = new Intent(PaginaListaProdutos.this, PaginaApresentaImagens.class);
                i.putExtra("image",caminhoImagem);
                startActivity(i);
            } else {
                ValidacaoUtils.exibeAlerta(PaginaListaProdutos.this, "Imagem indisponível!");
            }
        });
    }

    /**
     * Runs in two passes: with escolherTabela true it only shows the price-table dialog, whose
     * confirmation calls back with false and the chosen key as preco. Checks run in order: Gestor
     * host configured, supplier code given, supplier found locally.
     */
    private void exportarProdutos(String codFornecedor, boolean escolherTabela, String preco){
        try {
            if (Global.getGlobal().getConfiguracao().getIP_SGI() != null && !Global.getGlobal().getConfiguracao().getIP_SGI().isEmpty()) {
                if (codFornecedor != null && !codFornecedor.isEmpty()) {
                    Fornecedor fornecedorSelecionado = dbFornecedor.getFornecedor(codFornecedor);

                    if (fornecedorSelecionado == null) {
                        ValidacaoUtils.exibeAlerta(PaginaListaProdutos.this, "Fornecedor não encontrado.");
                        return;
                    }

                    if(escolherTabela) {
                        ArrayList<AutoCompleteItem> opcoes = new ArrayList<>();

                        // The chosen item's key becomes preco; outside that company, key "2" is
                        // labelled CPF and "1" CNPJ, with CPF listed first.
                        if(Empresa.isUNIDOS_VELA()) {
                            opcoes.add(new AutoCompleteItem("1", "Tabela 1"));
                            opcoes.add(new AutoCompleteItem("2", "Tabela 2"));
                            opcoes.add(new AutoCompleteItem("3", "Tabela 3"));
                        } else {
                            opcoes.add(new AutoCompleteItem("2", "CPF"));
                            opcoes.add(new AutoCompleteItem("1", "CNPJ"));
                        }

                        new AlertaList(PaginaListaProdutos.this)
                                .setItens(opcoes)
                                .setTitulo("Selecione a tabela de preço a ser exibida:")
                                .setOnConfirm(tipo -> exportarProdutos(codFornecedor, false, tipo.key))
                                .show();

                        // Stops here; the export continues only if the user confirms a table.
                        return;
                    }

                    // Parameters for the redirect page, with the look-back period fixed at 180.
                    TJSONObject jsonParametros = new TJSONObject();
                    jsonParametros.addPairs("tipo", "fornecedor");
                    jsonParametros.addPairs("periodo", 180);
                    jsonParametros.addPairs("cod_forn", codFornecedor);
                    jsonParametros.addPairs("dominio", Global.getGlobal().getConfiguracao().getIP_SGI());
                    jsonParametros.addPairs("rota", "sugestao-compras");
                    jsonParametros.addPairs("preco", preco);
                    jsonParametros.addPairs("empresa", Global.getGlobal().getEmpresa().getCLIENTE());

                    // JSON is Base64-encoded, then URL-encoded so Base64's '+', '/' and '='
                    // survive as a query value (for example '=' becomes %3D).
                    String json = jsonParametros.toString();
                    String base64 = Base64.encode(json);
                    String encoded = URLEncoder.encode(base64, "utf-8");

                    String link = "http://app.gestor.example/redirecionar?parametros=" + encoded;
                    String vendedor = Global.getGlobal().getUsuario().getNOME_FUNC();

                    // Falls back to the user's nickname when the employee name is null or empty.
                    if (vendedor == null || vendedor.isEmpty()) {
                        vendedor = Global.getGlobal().getUsuario().getAPELIDO();
                    }

                    String empresa = Global.getGlobal().getEmpresa().getFANTASIA();
                    String fornecedor = fornecedorSelecionado.getNOME_FAN();
                    String mensagem = "*" + empresa + "*\n" +
                            "Segue a lista de produtos da " + fornecedor + ", eu " +
                            vendedor + " estarei à sua disposição.\n" + link;

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mensagem);
                    share.setType("text/plain");
                    // A chooser with no title lets the user pick which app sends the text.
                    startActivity(Intent.createChooser(share, null));
                } else {
                    ValidacaoUtils.exibeAlerta(PaginaListaProdutos.this, "Fornecedor não informado.");
                }
            } else {
                ValidacaoUtils.exibeAlerta(PaginaListaProdutos.this, "Informe o IP/HOST Gestor na tela de configurações antes de usar esta função.");
            }
        } catch (Exception e) {
            ValidacaoUtils.exibeAlerta(PaginaListaProdutos.this, "Falha ou gerar link");
        }
    }
}
