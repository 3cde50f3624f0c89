/*
 * Shows one volume-bonus promotion, looked up by the id passed in the intent or kept in saved
 * state, on two tabs: products to sell and products to give as bonus. Each tab's list adapter
 * edits quantities, and its change callback sets the edit flag and calls recalcular to refresh the
 * header, totals and footer buttons. While the flag is set, tab switches and Back are blocked
 * until Confirm or Cancel. Confirm writes the current tab's quantities into the shared sale in
 * Global.getGlobal().venda by deleting, updating or inserting items. Confirm and Cancel both then
 * clear the flag and reload everything through resgataInformacoes.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume2;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosBonificadosBonificacaoVolume2;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosRequisitadosBonificacaoVolume2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class PaginaAcaoPromocionalBonVolume extends TabActivity {

    //region Objetos

    private String idDescontoVolume;
    /**
     * Tab index 0 is "Requisitados" and index 1 is "Bonificados", in the order configurarTabs adds
     * them; confirmarClick depends on index 1 meaning the bonus tab.
     */
    private TabHost tabhost;

    //Objetos
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private HorizontalScrollView horizontalScrollView;

    //Objetos
    private LinearLayout llButtonsVoltar;
    private LinearLayout llButtonsCancelar;
    private LinearLayout llButtonsConfirmar;
    private RelativeLayout rlTotais;
    private TextView tvId;
    private TextView tvData;
    private TextView tvDescricao;
    private TextView tvRegra;
    private TextView tvRequisitados;
    private TextView tvRequisitadosAtual;
    private TextView tvBonificadosPerm;
    private TextView tvBonificadosAtual;
    private Button btnVoltar;
    private Button btnCancelar;
    private Button btnConfirmar;
    private ListView lvRequisitados;
    private ListView lvBonificados;

    //Objetos
    private DescontoVolume bonVolume = null;
    /**
     * Both adapters are built again on every resgataInformacoes call, so any quantities typed but
     * not confirmed are dropped at that point.
     */
    private ItemListAdapterProdutosRequisitadosBonificacaoVolume2 adapterProdutosRequisitados;
    private ItemListAdapterProdutosBonificadosBonificacaoVolume2 adapterProdutosBonificados;
    private ProgressDialog progressDialog;
    /**
     * Set to true only by either adapter's change callback and set back to false only by Cancel or
     * after a Confirm attempt; it gates Back, tab touches, Cancel, Confirm and the footer colours.
     */
    private boolean emEdicao = false;
    /**
     * Only ever set to the empty string in this class.
     */
    private String tabAtual = "";

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires requestWindowFeature before content is added, so it must come ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The activity exception handler is installed only when the global debugging flag is off.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        setContentView(R.layout.pagina_acao_promocional_bon_volume);

        // Views and listeners must exist before resgataInformacoes runs, because it fills text
        // views and list views right away.
        configurarTabs();
        instanciarObjetos();
        eventosBotoes();

        //Carrega as informações
        idDescontoVolume = getIntent().getStringExtra("ID_DESCONTO_VOLUME");
        if (savedInstanceState != null && savedInstanceState.containsKey("ID_DESCONTO_VOLUME")) {
            idDescontoVolume = savedInstanceState.getString("ID_DESCONTO_VOLUME");
        }

        resgataInformacoes();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void configurarTabs() {
        arrowRight =(ImageView) findViewById(R.id.arrow_right);
        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll);

        tabhost = this.getTabHost();
        TabHost.TabSpec obj;
        obj = tabhost.newTabSpec("Requisitados");
        obj.setIndicator("Vender");
        obj.setContent(R.id.rl_acao_promocional_bon_volume_requisitados);
        tabhost.addTab(obj);

        obj = tabhost.newTabSpec("Bonificados");
        obj.setIndicator("Bonificar");
        obj.setContent(R.id.rl_acao_promocional_bon_volume_bonificados);
        tabhost.addTab(obj);

        // Styles each tab indicator, which is two here, and attaches the edit guard to each one.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
            tv.setTextSize(10);
            // Returning true consumes the touch, so the TabHost never sees it and the tab does not
            // change while edits are pending. Returning false lets the normal tab switch go ahead.
            tabhost.getTabWidget().getChildAt(i).setOnTouchListener((view, motionEvent) -> {
                if (emEdicao) {
                    ValidacaoUtils.exibeAlertaRapido(this, "Existem itens em edição. Por favor, confirme ou cancele as alterações.");
                    return true;
                }
                return false;
            });
        }
        // Both scroll arrows stay hidden on this screen, and nothing in this class makes them
        // visible again.
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.GONE);
        tabAtual = "";

        tabhost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is stored only when it is non-null, so onCreate falls back to the intent extra if
        // it is missing.
        if (idDescontoVolume != null) {
            outState.putString("ID_DESCONTO_VOLUME", idDescontoVolume);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked again on every resume, not just at creation.
        Global.verificaLogin();
    }

    public void instanciarObjetos() {
        llButtonsVoltar = findViewById(R.id.ll_acao_promocional_bon_volume_buttons_voltar);
        llButtonsCancelar = findViewById(R.id.ll_acao_promocional_bon_volume_buttons_cancelar);
        llButtonsConfirmar = findViewById(R.id.ll_acao_promocional_bon_volume_buttons_confirmar);
        rlTotais = findViewById(R.id.rl_acao_promocional_bon_volume_totais);
        tvId = findViewById(R.id.tv_acao_promocional_bon_volume_id);
        tvDescricao = findViewById(R.id.tv_acao_promocional_bon_volume_descricao);
        tvData = findViewById(R.id.tv_acao_promocional_bon_volume_data);
        tvRegra = findViewById(R.id.tv_acao_promocional_bon_volume_regra);
        tvRequisitados = findViewById(R.id.tv_acao_promocional_bon_volume_requisitado);
        tvRequisitadosAtual = findViewById(R.id.tv_acao_promocional_bon_volume_requisitado_atual);
        tvBonificadosPerm = findViewById(R.id.tv_acao_promocional_bon_volume_bonificado_permitido);
        tvBonificadosAtual = findViewById(R.id.tv_acao_promocional_bon_volume_bonificado_atual);
        btnVoltar = findViewById(R.id.btn_acao_promocional_bon_volume_voltar);
        btnCancelar = findViewById(R.id.btn_acao_promocional_bon_volume_cancelar);
        btnConfirmar = findViewById(R.id.btn_acao_promocional_bon_volume_confirmar);
        lvRequisitados = findViewById(R.id.lv_acao_promocional_bon_volume_lista_requisitados);
        lvBonificados = findViewById(R.id.lv_acao_promocional_bon_volume_lista_bonificados);
    }

    private void eventosBotoes() {
        // Back closes the screen only when nothing is being edited; onBackPressed sends the
        // hardware key through this same check.
        btnVoltar.setOnClickListener(view -> {
            if (emEdicao) {
                ValidacaoUtils.exibeAlertaRapido(this, "Existem itens em edição. Por favor, confirme ou cancele as alterações.");
            } else {
                finish();
            }
        });

        // Cancel and Confirm only do something while editing; otherwise each shows a mandatory
        // alert.
        btnCancelar.setOnClickListener(view -> {
            if (!emEdicao) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Não há itens em edição no momento.");
            } else {
                cancelarClick();
            }
        });

        btnConfirmar.setOnClickListener(view -> {
            if (!emEdicao) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Não há itens em edição no momento.");
            } else {
                confirmarClick();
            }
        });
    }

    /**
     * The lookup must return exactly one promotion for this id and the current sale. Zero or
     * several results show error [1] and finish the activity after the alert. Cancel and both
     * confirm paths call this method to reload state from the database.
     */
    private void resgataInformacoes() {

        ArrayList<DescontoVolume> lista = DBDescontoVolume2.getTodosDescontoEBonificacoesAtivos2(Global.getGlobal().venda, Integer.parseInt(idDescontoVolume), "", "");
        if (lista.size() != 1) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao buscar informações![1]", () -> finish());
            return;
        }
        if (Global.getGlobal().venda == null) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao buscar informações![2]", () -> finish());
            return;
        }

        // The promotion object is replaced on each load, so the totals recalcular reads come from
        // the fresh query.
        bonVolume = lista.get(0);

        // Adapters are created before recalcular so that the lists and totals are shown together.
        apresentarRequisitados();
        apresentarBonificados();
        recalcular();
    }

    private void apresentarRequisitados() {

        // The adapter receives the promotion and the sale; any quantity change in the list marks
        // the screen as editing and refreshes the totals.
        adapterProdutosRequisitados = new ItemListAdapterProdutosRequisitadosBonificacaoVolume2(this, bonVolume, Global.getGlobal().venda);
        adapterProdutosRequisitados.setOnChangeListener(() -> {
            emEdicao = true;
            recalcular();
        });
        lvRequisitados.setAdapter(adapterProdutosRequisitados);
    }

    /**
     * Reads whatever values the bonVolume fields hold at call time for the header, totals and
     * footer. It does not query the database.
     */
    private void recalcular() {

        tvId.setText(bonVolume.getID_DESCONTO_VOLUME() + "");
        tvData.setText("Valido até " + ValidacaoUtils.converterDateEmString(bonVolume.getDATA_FINAL()));
        tvDescricao.setText(bonVolume.getDESCRICAO() + " #" + bonVolume.getID_DESCONTO_VOLUME());
        tvRegra.setText(bonVolume.getTextoRegra());

        // For type "V" the three totals are shown with the currency format. Any other type uses
        // the format without the currency symbol.
        if (bonVolume.getTIPO().equals("V")) {

            tvRequisitadosAtual.setText(ValidacaoUtils.formatoMoeda(bonVolume.getQtd_agrupador()) + "");
            tvBonificadosAtual.setText(ValidacaoUtils.formatoMoeda(bonVolume.getTotal_atual()) + "");
            tvBonificadosPerm.setText("Permitido:   " + ValidacaoUtils.formatoMoeda(bonVolume.getTotal_agrupador()) + "");
        } else {

            tvRequisitadosAtual.setText(ValidacaoUtils.formatoMoedaSemChifrao(bonVolume.getQtd_agrupador()) + "");
            tvBonificadosAtual.setText(ValidacaoUtils.formatoMoedaSemChifrao(bonVolume.getTotal_atual()) + "");
            tvBonificadosPerm.setText("Permitido:   " + ValidacaoUtils.formatoMoedaSemChifrao(bonVolume.getTotal_agrupador()) + "");
        }

        // While editing, Cancel and Confirm get the active background and Back is greyed out;
        // otherwise the reverse.
        if (emEdicao) {
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
        } else {
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
        }

        // Both totals are cast to int before comparing. For example, 5.7 against 5.2 gives 5 == 5,
        // which is green. 4.9 against 5.0 gives 4 != 5, which is mustard. 0 against 0 fails the ">
        // 0" test and falls through to the grey border.
        if (bonVolume.getTotal_atual() > 0 && ((int) bonVolume.getTotal_atual()) == ((int) bonVolume.getTotal_agrupador())) {
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.color.green_dark_3));
        } else if (((int) bonVolume.getTotal_atual()) != ((int) bonVolume.getTotal_agrupador())) {
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.color.mustarda_escuro));
        } else {
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.drawable.borda_edittext_gray_light));
        }
    }

    private void apresentarBonificados() {

        adapterProdutosBonificados = new ItemListAdapterProdutosBonificadosBonificacaoVolume2(this, bonVolume, Global.getGlobal().venda);
        adapterProdutosBonificados.setOnChangeListener(() -> {
            emEdicao = true;
            recalcular();
        });
        lvBonificados.setAdapter(adapterProdutosBonificados);
    }

    private void cancelarClick() {

        emEdicao = false;
        resgataInformacoes();
    }

    private void confirmarClick() {

        // Only tab 1 confirms bonus items; any other current tab confirms the required items.
        if (tabhost.getCurrentTab() == 1){
            confirmarBonificados();
        } else {
            confirmarRequisitados();
        }
    }

    /**
     * Validates first, then does the writes inside the progress dialog's runnable. That runnable
     * runs on the UI thread 500 ms after the dialog is shown.
     */
    private void confirmarRequisitados() {

        if (!validaRequisitados()) {
            return;
        }

        exibeDialogProgresso(() -> {

            try {

                // Quantities per product code, as entered in the required-items list.
                ArrayList<CodQtd> quantidades = adapterProdutosRequisitados.getQuantidades();

                // Pega o estado da venda atual e muda o valor dela
                Global.getGlobal().venda.carregarItens();
                int err = 0;
                for (CodQtd item : quantidades) {

                    // Looks for an existing sale item of type "V" for this product and this
                    // promotion id.
                    VendaItens itemObj = Global.getGlobal().venda.findItem(item.cod, "V", 0, 0, adapterProdutosRequisitados.getIdDescontoVolume());
                    // Four cases: zero with an existing item deletes it; positive with an existing
                    // item updates its quantity; positive with no item creates one; zero with no
                    // item does nothing. A negative quantity matches none of the branches. gravar
                    // runs after each change.
                    if (item.qtd.intValue() == 0 && itemObj != null) {

                        Global.getGlobal().venda.apagarItem(itemObj);
                        Global.getGlobal().venda.gravar();
                    } else if (item.qtd.intValue() > 0 && itemObj != null) {
                        itemObj.setQTD(item.qtd.intValue());
                        Global.getGlobal().venda.gravar();
                    } else if (item.qtd.intValue() > 0) {
                        // Atualiza o banco
                        itemObj = new VendaItens();
                        itemObj.setCOD_PROD(item.cod);
                        itemObj.setQTD(item.qtd.intValue());
                        itemObj.setTIPO("V");
                        itemObj.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                        itemObj.setID_DESCONTO_VOLUME(adapterProdutosRequisitados.getIdDescontoVolume());
                        // The budget value is copied from the product.
                        itemObj.setVERBA(itemObj.getProduto().getVERBA());

                        // PRICE uses the sale's table and markup. Under the Empresa flag, the
                        // table price comes from table 1; otherwise from the sale's table. Either
                        // way, PRECO_VERBA is abateDaVerba of the table price and the price.
                        itemObj.setPRECO(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                        if (Empresa.isMATHEUZAO()) {
                            itemObj.setPRECO_TABELA(itemObj.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                            itemObj.setPRECO_VERBA(itemObj.abateDaVerba(itemObj.getPRECO_TABELA(), itemObj.getPRECO()));
                        } else {
                            itemObj.setPRECO_TABELA(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA()));
                            itemObj.setPRECO_VERBA(itemObj.abateDaVerba(itemObj.getPRECO_TABELA(), itemObj.getPRECO()));
                        }
                        // The product price comes from the sale's table with both extra arguments
                        // set to 0.0.
                        itemObj.setPRECO_PRODUTO(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0.0, 0.0));
                        // If the item limit check fails, the product is counted in err and not
                        // added, though gravar still runs. If adicionarItens returns false, the
                        // item is saved directly through DBVendaItens instead.
                        if (!Global.getGlobal().venda.validarLimiteItens(this, true, true)) {
                            err++;
                        } else if (!Global.getGlobal().venda.adicionarItens(itemObj)) {
                            new DBVendaItens().gravarVendaItens(itemObj);
                        }
                        Global.getGlobal().venda.gravar();
                    }
                }

                // The message reports how many products were refused. For example, two limit
                // failures show "Não foi possível adicionar 2 produtos!".
                if (err > 0) {
                    ValidacaoUtils.exibeAlertaRapido(this, "Não foi possível adicionar " + err + " produtos!");
                } else {
                    ValidacaoUtils.exibeAlertaRapido(this, "Alterações aplicadas com sucesso.");
                }

            } catch (Exception e) {
                // Any exception gives a generic failure alert. Items already saved by earlier
                // gravar calls in the loop stay saved.
                ValidacaoUtils.exibeAlertaRapido(this, "Falha ao aplicar alterações.");

            } finally {

                // Runs on success and failure alike: clears the edit flag, reloads from the
                // database, closes the dialog and returns RESULT_OK to the caller.
                emEdicao = false;
                resgataInformacoes();
                fechaDialogProgresso();
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * Runs directly on the click without a progress dialog. It uses the same four-case update as
     * the required items, but with type "B" and without the item limit check.
     */
    private void confirmarBonificados() {

        if (!validaBonificados()) return;

        try {
            ArrayList<CodQtd> res = adapterProdutosBonificados.getQuantidades();

            // Pega o estado da venda atual e muda o valor dela
            Global.getGlobal().venda.carregarItens();
            for (CodQtd item : res) {

                VendaItens itemObj = Global.getGlobal().venda.findItem(item.cod, "B", 0, 0, adapterProdutosBonificados.getIdDescontoVolume());
                if (item.qtd.intValue() == 0 && itemObj != null) {
                    // Apaga o item
                    Global.getGlobal().venda.apagarItem(itemObj);
                    Global.getGlobal().venda.gravar();
                } else if (item.qtd.intValue() > 0 && itemObj != null) {
                    itemObj.setQTD(item.qtd.intValue());
                    Global.getGlobal().venda.gravar();
                } else if (item.qtd.intValue() > 0) {

                    itemObj = new VendaItens();
                    itemObj.setCOD_PROD(item.cod);
                    itemObj.setQTD(item.qtd.intValue());
                    itemObj.setTIPO("B");
                    itemObj.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                    itemObj.setID_DESCONTO_VOLUME(adapterProdutosBonificados.getIdDescontoVolume());
                    itemObj.setVERBA(itemObj.getProduto().getVERBA());

                    // When the company zeroes bonuses and the sale's TIPO_FAT is neither "BON" nor
                    // "TRO", the item keeps the table price but gets a 100% discount. Otherwise it
                    // takes the table price with no discount set.
                    if (Global.getGlobal().getEmpresa().zeraBonificacao() && !ValidacaoUtils.in(Global.getGlobal().venda.getTIPO_FAT(), "BON", "TRO")) {
                        itemObj.setPRECO(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                        itemObj.setDESC_PERC(100.0);
                    } else {
                        itemObj.setPRECO(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                    }

                    // Table price: under the Empresa flag it uses table 1. If the sale is not
                    // "BON" and the company zeroes the bonus table price, it is 0.0. Otherwise it
                    // uses the sale's table with markup.
                    if (Empresa.isMATHEUZAO()) {
                        itemObj.setPRECO_TABELA(itemObj.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                    } else if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()) {
                        itemObj.setPRECO_TABELA(0.0);
                    } else {
                        itemObj.setPRECO_TABELA(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                    }

                    // The budget price follows the same three-way choice, with 0.0 when the sale
                    // is not "BON" and the company zeroes the bonus budget price.
                    if (Empresa.isMATHEUZAO()) {
                        itemObj.setPRECO_VERBA(itemObj.abateDaVerba(itemObj.getPRECO_TABELA(), itemObj.getPRECO()));
                    } else if (!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()) {
                        itemObj.setPRECO_VERBA(0.0);
                    } else {
                        itemObj.setPRECO_VERBA(itemObj.abateDaVerba(itemObj.getPRECO_TABELA(), itemObj.getPRECO()));
                    }
                    itemObj.setPRECO_PRODUTO(itemObj.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0.0, 0.0));

                    // Items that adicionarItens does not accept are saved directly to the
                    // database.
                    if (!Global.getGlobal().venda.adicionarItens(itemObj))
                        new DBVendaItens().gravarVendaItens(itemObj);

                    Global.getGlobal().venda.gravar();
                }
            }

            // The success alert is shown only after every product has been processed without an
            // exception.
            ValidacaoUtils.exibeAlertaRapido(this, "Alterações aplicadas com sucesso.");

        } catch (Exception ex) {

            ValidacaoUtils.exibeAlertaRapido(this, "Falha ao aplicar alterações.");

        } finally {

            emEdicao = false;
            resgataInformacoes();
            fechaDialogProgresso();
            setResult(RESULT_OK);
        }
    }

    /**
     * calculaQuantidadePermita turns the required-items total into the bonus total it allows. If
     * the bonus already recorded in total_atual is greater than that, for example 4 against an
     * allowance of 3, the confirm is refused.
     */
    private boolean validaRequisitados() {
        double totalRequisitado = adapterProdutosRequisitados.getTotal();
        double totalPermitidoBonificados = bonVolume.calculaQuantidadePermita(totalRequisitado);

        if (bonVolume.getTotal_atual() > totalPermitidoBonificados) {
            // The alert's callback paints the totals panel mustard.
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade é insuficiente para cobrir as bonificações adicionadas.", () -> {
                rlTotais.setBackground(ContextCompat.getDrawable(this, R.color.mustarda));
            });
            return false;
        }

        return true;
    }

    /**
     * The bonus list total may equal the promotion's allowance but not exceed it. For example,
     * with an allowance of 10, a total of 10 passes and 10.5 is refused.
     */
    private boolean validaBonificados() {

        double totalBonificados = adapterProdutosBonificados.getTotal();
        if (bonVolume.getTotal_agrupador() < totalBonificados) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que a permitida (" + ValidacaoUtils.formatoMoedaSemChifrao(bonVolume.getTotal_agrupador()) + ").", () -> {
                rlTotais.setBackground(ContextCompat.getDrawable(this, R.color.mustarda));
            });
            return false;
        }

        return true;
    }

    /**
     * The dialog cannot be cancelled by the user. The runnable is posted 500 ms after the dialog
     * shows, through a Handler on the calling thread's looper, so the work starts once the spinner
     * is visible.
     */
    private void exibeDialogProgresso(Runnable runnable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnShowListener(di -> new Handler().postDelayed(runnable, 500));
        progressDialog.show();
    }

    private void fechaDialogProgresso() {
        // The dialog exists only after exibeDialogProgresso has run at least once, so the field
        // can still be null here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The hardware Back key goes through the same edit-state check as the on-screen Back button.
     */
    @Override
    public void onBackPressed() {
        btnVoltar.callOnClick();
    }
}
