/*
 * Shows one volume-discount promotion for the current sale in a single-tab screen, and lets the
 * user edit quantities of its required products and write them into the sale. onCreate builds the
 * tab, finds the views, wires the buttons and reads the promotion id from the intent or saved
 * state, then resgataInformacoes loads the promotion and binds the list adapter. Each adapter
 * change sets the shared emEdicao flag and calls recalcular, which refreshes the header text and
 * the footer colours. While emEdicao is true, leaving the screen or touching a tab is blocked;
 * Cancel reloads the promotion, and Confirm validates the minimum quantity before deleting,
 * updating or creating sale items in Global.getGlobal().venda.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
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

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume2;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosRequisitadosBonificacaoVolume2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

/**
 * Screen state lives in instance fields and is rebuilt from the database by resgataInformacoes
 * after cancel or confirm.
 */
public class PaginaAcaoPromocionalDescVolume extends TabActivity {

    /**
     * The single promotion loaded by resgataInformacoes; it stays null until that load succeeds,
     * and recalcular, validaRequisitados and the confirm work all read it.
     */
    private DescontoVolume bonVolume = null;
    //region Variaveis Globais
    private TabHost tabhost;
    private ImageView arrowRight,arrowLeft;
    private HorizontalScrollView horizontalScrollView;
    private ProgressDialog progressDialog;
    /**
     * Set to true by the adapter's change listener and set back to false by cancel and by the
     * confirm finally block; back, Voltar and tab touches are refused while it is true, and Cancel
     * and Confirm are refused while it is false.
     */
    private boolean emEdicao = false;

    private String tabAtual = "";
    //endregion

    //region Elementos de Layout
    private LinearLayout llButtonsVoltar;
    private LinearLayout llButtonsCancelar;
    private LinearLayout llButtonsConfirmar;
    private RelativeLayout rlTotais;

    private TextView tvId;
    private TextView tvDescricao;
    private TextView tvData;
    private TextView tvRegra;
    private TextView tvRequisitados;
    private TextView tvRequisitadosAtual;

    private Button btnVoltar;
    private Button btnCancelar;
    private Button btnConfirmar;

    //region ListView Requisitados
    private ListView lvRequisitados;
    /**
     * Rebuilt on every resgataInformacoes call, so after a reload it holds quantities read from
     * the database rather than unsaved edits.
     */
    private ItemListAdapterProdutosRequisitadosBonificacaoVolume2 adapterProdutosRequisitados;
    //endregion

    //endregion

    //region Variaveis Passadas
    private String idDescontoVolume;
    //endregion

    //region Ciclos de Vida

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The activity exception handler is installed only when the app is not in debugging mode.
        if (!Global.getGlobal().isDebugging())
            new DefaultActivityExceptionHandler(this);
        Global.verificaLogin();
        setContentView(R.layout.pagina_acao_promocional_desc_volume);
        configurarTabs();
        instanciarObjetos();
        eventosBotoes();

        idDescontoVolume = getIntent().getStringExtra("ID_DESCONTO_VOLUME");
        // A saved id overrides the intent extra, so the same promotion is reopened after the
        // activity is recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey("ID_DESCONTO_VOLUME")) {
            idDescontoVolume = savedInstanceState.getString("ID_DESCONTO_VOLUME");
        }

        // Needs idDescontoVolume to be a numeric string, because resgataInformacoes passes it to
        // Integer.parseInt.
        resgataInformacoes();
    }

    public void configurarTabs() {
        arrowRight = (ImageView) findViewById(R.id.arrow_right);
        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll);
        tabhost = getTabHost();

        TabHost.TabSpec spec;

        spec = tabhost.newTabSpec("Requisitados");
        spec.setIndicator("Vender");//Vender
        spec.setContent(R.id.rl_acao_promocional_desc_volume_requisitados);
        tabhost.addTab(spec);

        // Only one tab is added above, so this loop styles and guards a single tab indicator.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector); // unselected
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
            tv.setTextSize(10);

            // Returning true consumes the touch so the tab does not change while edits are
            // pending; returning false lets the TabHost handle it normally.
            tabhost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //Enquanto houver itens em edição, não permite trocar de tab
                    if (emEdicao) {
                        ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalDescVolume.this,"Existem itens em edição. Por favor, confirme ou cancele as alterações.");
                        return true;
                    }
                    return false;
                }
            });
        }

        // Both scroll arrows are hidden, since the single tab needs no horizontal navigation.
        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.GONE);

        tabAtual = "";
        tabhost.setOnClickListener(new TabHost.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved only when one was received, so onCreate falls back to the intent extra
        // otherwise.
        if(idDescontoVolume != null){
            outState.putString("ID_DESCONTO_VOLUME", idDescontoVolume);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login is checked on every resume as well as in onCreate.
        Global.verificaLogin();
    }

    public void instanciarObjetos() {

        llButtonsVoltar = (LinearLayout)findViewById(R.id.ll_acao_promocional_desc_volume_buttons_voltar);
        llButtonsCancelar = (LinearLayout)findViewById(R.id.ll_acao_promocional_desc_volume_buttons_cancelar);
        llButtonsConfirmar = (LinearLayout)findViewById(R.id.ll_acao_promocional_desc_volume_buttons_confirmar);

        rlTotais = (RelativeLayout)findViewById(R.id.rl_acao_promocional_desc_volume_totais);

        tvId = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_id);
        tvDescricao = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_descricao);
        tvData = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_data);
        tvRegra = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_regra);
        tvRequisitados = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_requisitado);
        tvRequisitadosAtual = (TextView) findViewById(R.id.tv_acao_promocional_desc_volume_requisitado_atual);

        btnVoltar = (Button) findViewById(R.id.btn_acao_promocional_desc_volume_voltar);
        btnCancelar = (Button) findViewById(R.id.btn_acao_promocional_desc_volume_cancelar);
        btnConfirmar = (Button) findViewById(R.id.btn_acao_promocional_desc_volume_confirmar);

        lvRequisitados = (ListView) findViewById(R.id.lv_acao_promocional_desc_volume_lista_requisitados);
    }

    private void eventosBotoes(){

        btnVoltar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            // Pending edits must be confirmed or cancelled before the screen can close.
            if(emEdicao){
                ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalDescVolume.this,"Existem itens em edição. Por favor, confirme ou cancele as alterações.");
                return;
            }

            finish();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancel only makes sense during editing; otherwise a mandatory alert is shown and
                // nothing is reloaded.
                if(!emEdicao){
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalDescVolume.this,"Não há itens em edição no momento.");
                    return;
                }

                cancelarClick();
            }
        });

        btnConfirmar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Confirm is also gated on emEdicao, so an untouched list is never written into
                // the sale.
                if(!emEdicao){
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalDescVolume.this,"Não há itens em edição no momento.");
                    return;
                }

                confirmarClick();
            }
        });
    }

    //region Resgata Informações
    private void resgataInformacoes(){
        //Busca Lista de bonificações
        ArrayList<DescontoVolume> bonVolumes = DBDescontoVolume2.getTodosDescontoEBonificacoesAtivos2(Global.getGlobal().venda, Integer.parseInt(idDescontoVolume), "", "");

        // The query must return exactly one promotion; zero or several results show an alert and
        // close the screen once it is dismissed.
        if(bonVolumes.size() != 1){
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalDescVolume.this, "Falha ao buscar informações![1]", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        // The sale is checked only after the query, which has already received it as an argument.
        if (Global.getGlobal().venda == null) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalDescVolume.this, "Falha ao buscar informações![2]", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        bonVolume = bonVolumes.get(0);

        // The adapter is created before recalcular, because recalcular reads totals from
        // bonVolume, which the adapter is given.
        apresentarRequisitados();

        recalcular();
    }

    private void apresentarRequisitados(){
        // The adapter receives the promotion and the current sale and reports each quantity change
        // through OnChange.
        adapterProdutosRequisitados = new ItemListAdapterProdutosRequisitadosBonificacaoVolume2(PaginaAcaoPromocionalDescVolume.this, bonVolume,Global.getGlobal().venda);
        adapterProdutosRequisitados.setOnChangeListener(new ItemListAdapterProdutosRequisitadosBonificacaoVolume2.OnChange() {
            @Override
            public void onChange() {
                emEdicao = true;
                recalcular();
            }
        });
        lvRequisitados.setAdapter(adapterProdutosRequisitados);
    }
    //endregion

    private void recalcular(){
        tvId.setText(""+bonVolume.getID_DESCONTO_VOLUME());
        tvData.setText("Valido até " + ValidacaoUtils.converterDateEmString(bonVolume.getDATA_FINAL()));
        tvDescricao.setText(bonVolume.getDESCRICAO() + " #" + bonVolume.getID_DESCONTO_VOLUME());
        tvRegra.setText(bonVolume.getTextoRegra());

        // Type "V" uses formatoMoeda, and any other type uses formatoMoedaSemChifrao, both applied
        // to the grouped quantity.
        if(bonVolume.getTIPO().equals("V")){
            tvRequisitadosAtual.setText(""+ValidacaoUtils.formatoMoeda(Double.valueOf(bonVolume.getQtd_agrupador())));
        }else{
            tvRequisitadosAtual.setText(""+ValidacaoUtils.formatoMoedaSemChifrao(Double.valueOf(bonVolume.getQtd_agrupador())));
        }

        //seta botoes
        if(emEdicao) {
            // During editing, Voltar is shown in the light grey style and Cancel and Confirm in
            // the normal style; outside editing the styles are swapped.
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
        }else{
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector_tela_venda_rodape_gray_light));
        }

        //seta totais
        if (bonVolume.getTotal_atual() > 0   && (int)bonVolume.getTotal_atual() == (int)bonVolume.getTotal_agrupador() ) {
            // Totals are compared after truncation to int, so a current total of 4.7 against a
            // target of 4.2 counts as a match (4 == 4) and gets the grey border.
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.drawable.borda_edittext_gray_light));
        }
        else if((int)bonVolume.getTotal_atual() != (int)bonVolume.getTotal_agrupador()){
            // Any truncated mismatch, such as 3.9 against 4.0 (3 != 4), marks the totals area in
            // the dark mustard colour.
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.color.mustarda_escuro));
        }else{
            // Reached only when the truncated values match and the current total is not positive,
            // such as 0 against 0, which also gets the grey border.
            rlTotais.setBackground(ContextCompat.getDrawable(this, R.drawable.borda_edittext_gray_light));
        }
    }

    private void cancelarClick(){
        // Clearing the flag before the reload lets recalcular restore the non-editing button
        // styles, and the reload rebuilds the adapter from stored data, discarding the unsaved
        // quantities.
        emEdicao = false;
        resgataInformacoes();
    }

    private void confirmarClick(){
        confirmarRequisitados();
    }

    private void confirmarRequisitados(){
        // A failed minimum-quantity check stops here, before the progress dialog is shown and
        // before the sale is touched.
        if(!validaRequisitados()){
            return;
        }

        // The write is passed to the progress dialog, which runs it after the dialog is shown.
        exibeDialogProgresso(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<CodQtd> vendaItens = adapterProdutosRequisitados.getQuantidades();

                    //Carrega todos os itens para agir sobre eles
                    Global.getGlobal().venda.carregarItens();

                    // Counts new items rejected by validarLimiteItens; updates and deletions are
                    // never counted.
                    int bonificacoesNaoAdicionadas = 0;

                    for (CodQtd cq : vendaItens){

                        // Looks for an existing type "V" item of this product that is linked to
                        // this promotion.
                        VendaItens vendaItem = Global.getGlobal().venda.findItem(cq.cod, "V",0,0,adapterProdutosRequisitados.getIdDescontoVolume());

                        // Quantity 0 with an existing item deletes it, a positive quantity updates
                        // it, and a positive quantity with no item creates one; quantity 0 with no
                        // item, or a negative quantity, does nothing. intValue drops fractions, so
                        // 2.9 is stored as 2.
                        if (cq.qtd.intValue() == 0 && vendaItem != null) {
                            Global.getGlobal().venda.apagarItem(vendaItem);
                            Global.getGlobal().venda.gravar();
                        }else if(cq.qtd.intValue() > 0 && vendaItem != null){
                            vendaItem.setQTD(cq.qtd.intValue());
                            Global.getGlobal().venda.gravar();
                        }else if(cq.qtd.intValue() > 0){
                            VendaItens item = new VendaItens();
                            item.setCOD_PROD(cq.cod);
                            item.setQTD(cq.qtd.intValue());
                            item.setTIPO("V");
                            item.setID_VENDA_CAB(Global.getGlobal().venda.getID());

                            item.setID_DESCONTO_VOLUME(adapterProdutosRequisitados.getIdDescontoVolume());

                            // VERBA is copied from the item's product.
                            item.setVERBA(item.getProduto().getVERBA());

                            item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                            // When Empresa.isMATHEUZAO() is true, PRECO_TABELA comes from table 1;
                            // otherwise it comes from the sale's own table, and in both cases with
                            // the sale's table surcharge.
                            if (Empresa.isMATHEUZAO()) {
                                item.setPRECO_TABELA(item.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                                item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                            } else {
                                item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                            }

                            item.setDESC_PERC(bonVolume.getDESC_PERC());
                            // Quantity is positive in this branch, so the division is defined; for
                            // example a total of 90.0 over 3 units sets PRECO_TABELA to 30.0, and
                            // PRECO_VERBA then copies that value.
                            item.setPRECO_TABELA(item.getTotal() / item.getQTD());
                            item.setPRECO_VERBA(item.getPRECO_TABELA());
                            // PRECO_PRODUTO uses the sale's table with a surcharge of 0.0.
                            item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0.0));

                            // The sale's item limit is checked before each new item is added; a
                            // rejected item is only counted and never stored.
                            boolean itemValido = Global.getGlobal().venda.validarLimiteItens(PaginaAcaoPromocionalDescVolume.this, true, true);

                            if (itemValido) {
                                // When adicionarItens returns false, the item is written directly
                                // through DBVendaItens instead.
                                if (!Global.getGlobal().venda.adicionarItens(item)) {
                                    DBVendaItens dbbonus = new DBVendaItens();
                                    dbbonus.gravarVendaItens(item);
                                }
                            }else{
                                bonificacoesNaoAdicionadas++;
                            }
                            // The sale is saved after every product, so products processed before
                            // an exception are not undone by the catch block.
                            Global.getGlobal().venda.gravar();
                        }
                    }

                    // A single summary alert reports either how many new products were rejected or
                    // overall success.
                    if(bonificacoesNaoAdicionadas > 0){
                        ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalDescVolume.this, "Não foi possível adicionar " + bonificacoesNaoAdicionadas + " produtos!");
                    }else {
                        ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalDescVolume.this, "Alterações aplicadas com sucesso.");
                    }

                } catch (Exception e) {

                    // Any exception in the loop ends processing and shows only this generic
                    // message.
                    ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalDescVolume.this, "Falha ao aplicar alterações.");

                }finally {
                    // Runs on success and on failure alike: editing ends, the screen reloads from
                    // stored data, the dialog closes and RESULT_OK is returned to the caller.
                    emEdicao = false;
                    resgataInformacoes();
                    fechaDialogProgresso();
                    setResult(RESULT_OK);
                }
            }
        });
    }

    private boolean validaRequisitados(){
        // The total comes from the adapter's current, unsaved quantities.
        double totalEscolhido = adapterProdutosRequisitados.getTotal();

        // A zero total is allowed so that every item can be cleared; with a minimum of 10, a total
        // of 6 is rejected while 0 or 12 passes.
        if(totalEscolhido < bonVolume.getQTD_MINIMA() && totalEscolhido > 0 ){
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalDescVolume.this,"Quantidade mínima não alcançada.", new Runnable() {
                @Override
                public void run() {
                    // Once the alert is dismissed, the totals area turns light grey.
                    rlTotais.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalDescVolume.this, R.color.gray_light));
                }
            });

            return false;
        }

        return true;
    }

    private void exibeDialogProgresso(final Runnable r) {
        // A new dialog is created on each call, and the field keeps the latest one so that
        // fechaDialogProgresso can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The Handler is bound to the calling thread's looper, so the work runs on that thread 500
        // ms after the dialog has been shown.
        progressDialog.setOnShowListener(dialog -> {
            new Handler().postDelayed(r, 500);
        });
        progressDialog.show();
    }

    private void fechaDialogProgresso() {
        // The guard covers the case where no dialog has ever been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through Voltar, so the same pending-edit check applies.
        btnVoltar.callOnClick();
    }
}
