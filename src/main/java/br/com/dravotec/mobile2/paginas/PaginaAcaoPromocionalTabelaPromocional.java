/*
 * Shows the items of one promotional action so the user can set quantities and then writes those
 * quantities into the current sale. The promotion id comes from the launching intent or from saved
 * instance state. resgataInformacoes loads the items from the database, sorts them and fills the
 * list adapter. Adapter changes set the shared emEdicao flag, which blocks back navigation and tab
 * switching until the user confirms or cancels. Confirming applies each quantity to the sale's
 * items behind a progress dialog, then reloads the screen.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutoPromocaoITN2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PaginaAcaoPromocionalTabelaPromocional extends TabActivity {

    private LinearLayout llButtonsVoltar, llButtonsCancelar, llButtonsConfirmar;
    private RelativeLayout rlTotais;
    private Button btnVoltar, btnCancelar, btnConfirmar;

    private TextView tvRegra, tvDescricao, tvData, tvId;

    private TextView tvRequisitados, tvRequisitadosAtual;
    private ListView lvRequisitados;
    /**
     * One entry per active item of the promotion. The same list is handed to the adapter, which
     * reads and edits the quantities in place.
     */
    private ArrayList<Promocao> itens2 = null;
    private ImageView arrow_right, arrow_left;
    private HorizontalScrollView h_scroll;
    private ItemListAdapterProdutoPromocaoITN2 adapterProdutoPromocaoITN;

    private AlertDialog dialogProdutoPromocaoITN;
    private ProgressDialog pd_aguarde = null;
    private TabHost tabhost;

    /**
     * Kept as a string and parsed with Integer.parseInt wherever the database is queried, so it
     * must hold a numeric id.
     */
    private String idPromocaoCab;

    /**
     * Set to true by the adapter's change listener and back to false by cancel or confirm. While
     * true, Voltar, the back key and tab touches only show a warning.
     */
    private boolean emEdicao = false;
    private String tabAtual = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Tratamento de erro
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        //Verifica se ainda está logado

        Global.verificaLogin();

        setContentView(R.layout.pagina_acao_promocional_tabela_promocional);

        // Views and listeners are set up before resgataInformacoes, because loading fills
        // lvRequisitados and the header text views and reads the button layouts.
        configurarTabs();
        instanciarObjetos();

        eventosBotoes();

        Intent it = getIntent();

        idPromocaoCab = it.getStringExtra("ID_PROMOCAO_CAB");

        // Resgata informações da instância

        if (savedInstanceState != null
                && savedInstanceState.containsKey("ID_PROMOCAO_CAB")) {
            // A saved value overrides the intent extra, so a recreated activity reopens the same
            // promotion.
            idPromocaoCab = savedInstanceState.getString("ID_PROMOCAO_CAB");
        }

        resgataInformacoes();
    }

    public void configurarTabs() {
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        h_scroll = (HorizontalScrollView) findViewById(R.id.h_scroll);

        tabhost = getTabHost();

        //Guia
        TabSpec spec1 = tabhost.newTabSpec("Requisitados");
        // A single tab is added, labelled "Vender", whose content is the requested-items layout.
        spec1.setIndicator("Vender");
        spec1.setContent(R.id.rl_acao_promocional_tabela_promocional_requisitados);

        tabhost.addTab(spec1);

        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
            tv.setTextSize(10);

            //Bloqueia qualquer tentativa de trocar as guias
            tabhost.getTabWidget().getChildAt(i).setOnTouchListener((v, event) -> {
                if (emEdicao) {
                    ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalTabelaPromocional.this, "Existem itens em edição. Por favor, confirme ou cancele as alterações.");
                    // Returning true consumes the touch, so the tab widget never sees it and the
                    // tab cannot change while edits are pending.
                    return true;
                }

                return false;
            });

        }

        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);

        tabAtual = "";

        tabhost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (idPromocaoCab != null) {
            // Saved only when present; onCreate reads it back only if the key exists.
            outState.putString("ID_PROMOCAO_CAB", idPromocaoCab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Verifica se ainda está logado

        Global.verificaLogin();
    }

    public void instanciarObjetos() {
        llButtonsVoltar = (LinearLayout) findViewById(R.id.ll_acao_promocional_tabela_promocional_buttons_voltar);
        llButtonsCancelar = (LinearLayout) findViewById(R.id.ll_acao_promocional_tabela_promocional_buttons_cancelar);
        llButtonsConfirmar = (LinearLayout) findViewById(R.id.ll_acao_promocional_tabela_promocional_buttons_confirmar);
        rlTotais = (RelativeLayout) findViewById(R.id.rl_acao_promocional_tabela_promocional_totais);

        tvId = (TextView) findViewById(R.id.tv_acao_promocional_tabela_promocional_id);
        tvDescricao = (TextView) findViewById(R.id.tv_acao_promocional_tabela_promocional_descricao);
        tvData = (TextView) findViewById(R.id.tv_acao_promocional_tabela_promocional_data);
        tvRegra = (TextView) findViewById(R.id.tv_acao_promocional_tabela_promocional_regra);

        btnVoltar = (Button) findViewById(R.id.btn_acao_promocional_tabela_promocional_voltar);
        btnCancelar = (Button) findViewById(R.id.btn_acao_promocional_tabela_promocional_cancelar);
        btnConfirmar = (Button) findViewById(R.id.btn_acao_promocional_tabela_promocional_confirmar);

        lvRequisitados = (ListView) findViewById(R.id.lv_acao_promocional_tabela_promocional_lista_requisitados);
    }

    private void eventosBotoes() {
        btnVoltar.setOnClickListener(view -> {
            if (emEdicao) {
                ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalTabelaPromocional.this, "Existem itens em edição. Por favor, confirme ou cancele as alterações.");

            } else {
                finish();
            }
        });

        btnCancelar.setOnClickListener(view -> {
            if (emEdicao) {
                cancelarClick();

            } else {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalTabelaPromocional.this, "Não há itens em edição no momento.");
            }
        });

        btnConfirmar.setOnClickListener(view -> {

            if (emEdicao) {
                confirmarClick();

            } else {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalTabelaPromocional.this, "Não há itens em edição no momento.");
            }
        });
    }

    /**
     * Rebuilds the whole screen from the database. It runs on create, on cancel, and after every
     * confirm, and it discards any quantities typed in the adapter.
     */
    private void resgataInformacoes() {

        ArrayList<Promocao> aux_tmp_promocao = (new DBPromocao(). getPromocoes(Global.getGlobal().venda, Integer.parseInt(idPromocaoCab)));

        // Each failure path shows a mandatory alert whose callback finishes the activity, then
        // returns so nothing below runs.
        if (aux_tmp_promocao.size() == 0) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalTabelaPromocional.this, "Falha ao buscar informações![1]", () -> {
                finish();
            });

            return;
        }

        if (Global.getGlobal().venda == null) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaAcaoPromocionalTabelaPromocional.this, "Falha ao buscar informações![2]", () -> {
                finish();
            });
            return;
        }

        ArrayList<PromocaoITN> promocaoItn = DBPromocaoITN.list(0, Integer.parseInt(idPromocaoCab), "A");

        itens2 = new ArrayList<Promocao>();

        for (PromocaoITN pi : promocaoItn) {
            // Looks for this sale's saved record of the item. If there is none, a placeholder with
            // the same header and item ids and current quantity 0 stands in, so every active item
            // still gets a row.
            Promocao promocao = new DBPromocao().getPromocao(Global.getGlobal().venda.getID(), pi.getID_PROMOCAO_ITN());

            if (promocao == null) {
                promocao = new Promocao();
                promocao.setID_PROMOCAO_CAB(pi.getID_PROMOCAO_CAB());
                promocao.setID_PROMOCAO_ITN(pi.getID_PROMOCAO_ITN());
                promocao.setQTD_ATUAL(0);
            }

            itens2.add(promocao);
        }

        // Collections.sort is stable, so the second sort is the main key and the first becomes the
        // tie-breaker. Take A (link 2, "Arroz"), B (link 1, "Feijao") and C (link 1, "Acucar"). In
        // this branch the order ends as C, B, A: by link, with ties by description. In the other
        // branch it ends as C, A, B: by description, with ties by link.
        if (Empresa.isMATHEUZAO()) {
            Collections.sort(itens2, (p1, p2) ->
                    (p1.getPromocaoITN().isCombo() ? p1.getPromocaoITN().getCombo().getDESCRICAO() :
                            p1.getPromocaoITN().getProduto().getDESCRICAO())
                            .compareToIgnoreCase(p2.getPromocaoITN().isCombo() ? p2.getPromocaoITN().getCombo().getDESCRICAO() :
                                    p2.getPromocaoITN().getProduto().getDESCRICAO()));

            Collections.sort(itens2, (p1, p2) -> Integer.compare(p1.getPromocaoITN().getID_LINK(), p2.getPromocaoITN().getID_LINK()));

        } else {
            Collections.sort(itens2, (p1, p2) -> Integer.compare(p1.getPromocaoITN().getID_LINK(), p2.getPromocaoITN().getID_LINK()));

            Collections.sort(itens2, (p1, p2) ->
                    (p1.getPromocaoITN().isCombo() ? p1.getPromocaoITN().getCombo().getDESCRICAO() :
                            p1.getPromocaoITN().getProduto().getDESCRICAO())
                            .compareToIgnoreCase(p2.getPromocaoITN().isCombo() ? p2.getPromocaoITN().getCombo().getDESCRICAO() :
                                    p2.getPromocaoITN().getProduto().getDESCRICAO())
            );
        }

        // Item quantities are read from the sale's loaded items, so they are reloaded here before
        // findItem is called.
        Global.getGlobal().venda.carregarItens();

        for (Promocao p : itens2) {
            if (p.getPromocaoITN().isProduto()) {
                // For a product, the quantity shown is the sale item with this code, type "V" and
                // this promotion item. The cast to int drops any fractional part, and a missing
                // item shows 0.
                VendaItens vi = Global.getGlobal().venda.findItem(p.getPromocaoITN().getCOD_PROD(), "V", 0, p.getID_PROMOCAO_ITN(), 0);
                p.setQtd_dialog(vi != null ? (int) vi.getQTD() : 0);
            } else {
                // For a combo, the quantity comes from the database count of that combo in this
                // sale with type "V".
                p.setQtd_dialog((int) DBCombo.getQtdNaVenda(p.getPromocaoITN().getID_COMBO(), Global.getGlobal().venda.getID(), "V"));
            }
        }

        apresentarRequisitados();

        recalcular();
    }

    private void apresentarRequisitados() {
        // A new adapter is built on every load, which is how cancel and confirm reset the list to
        // the stored quantities.
        adapterProdutoPromocaoITN = new ItemListAdapterProdutoPromocaoITN2(PaginaAcaoPromocionalTabelaPromocional.this, itens2, Global.getGlobal().venda);

        // Any quantity change in a row enters edit mode and repaints the footer buttons.
        adapterProdutoPromocaoITN.setOnChangeListener(() -> {
            emEdicao = true;
            recalcular();
        });

        lvRequisitados.setAdapter(adapterProdutoPromocaoITN);
    }

    private void recalcular() {
        tvId.setText(idPromocaoCab + "");
        // The header is read from the first item's promotion header.
        tvData.setText("Valido até " + ValidacaoUtils.converterDateEmString(itens2.get(0).getPromocaoCAB().getDATA_FIM()));
        tvDescricao.setText(itens2.get(0).getPromocaoCAB().getOBS() + " #" + idPromocaoCab);
        tvRegra.setVisibility(View.GONE);

        // In edit mode Voltar is shown greyed and Cancelar/Confirmar active; outside edit mode it
        // is the reverse. This matches which buttons the click handlers let through.
        if (emEdicao) {
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape));

        } else {
            llButtonsVoltar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape));
            llButtonsCancelar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape_gray_light));
            llButtonsConfirmar.setBackground(ContextCompat.getDrawable(PaginaAcaoPromocionalTabelaPromocional.this, R.drawable.button_selector_tela_venda_rodape_gray_light));
        }

        rlTotais.setVisibility(View.GONE);
    }

    private void cancelarClick() {
        // The flag is cleared before reloading so that recalcular paints the buttons in the
        // non-editing state.
        emEdicao = false;
        resgataInformacoes();
    }

    private void confirmarClick() {
        confirmarRequisitados();
    }

    private void confirmarRequisitados() {

        // Validation runs before the progress dialog opens, so invalid input shows the adapter's
        // message without a spinner.
        if (!validaRequisitados()) {
            return;
        }

        exibeDialogProgresso(() -> {

            try {

                ArrayList<CodQtd> codigos = adapterProdutoPromocaoITN.getQuantidades();

                // Validation runs again inside the task. Returning here still goes through the
                // finally block, so the screen reloads and the dialog closes.
                if (!adapterProdutoPromocaoITN.valida(PaginaAcaoPromocionalTabelaPromocional.this, codigos)) {
                    return;
                }

                ArrayList<String> lista_codigos = new ArrayList<>();

                for (CodQtd cod : codigos) {
                    lista_codigos.add("'" + cod.cod + "' - '" + cod.qtd + "' - '" + cod.tipo + "' - '" + cod.idComboItn + "'- '" + cod.idPromocaoItn + "'");
                }

                Global.getGlobal().venda.carregarItens();

                int cont_itens_nao_produzidos = 0;

                for (CodQtd cod : codigos) {
                    // The lookup passes null for the promotion item. It finds the sale's "V" item
                    // for the product code whatever promotion it is currently attached to.
                    VendaItens vi = Global.getGlobal().venda.findItem(cod.cod, "V", 0, null, 0);

                    // A zero quantity removes the sale item unless qtdTotalProduto shows the
                    // product is still counted elsewhere. A zero quantity with no sale item does
                    // nothing.
                    if (cod.qtd == 0 && vi != null) {
                        // Só remove o item se não houver outras promoções nele
                        if(cod.qtdTotalProduto > 0) {
                            continue;
                        }

                        Global.getGlobal().venda.apagarItem(vi);
                        Global.getGlobal().venda.gravar();

                    } else if (cod.qtd > 0 && vi != null) {

                        vi.setQTD(cod.qtd);

                        // Prices are recomputed only when the item moves to a different promotion
                        // item. A change in quantity alone keeps the existing prices.
                        if (vi.getID_PROMOCAO_ITN() != cod.idPromocaoItn) {
                            vi.setID_PROMOCAO_ITN(cod.idPromocaoItn);
                            // The ID is set before this line because getPromocaoITN resolves from
                            // the item's current ID_PROMOCAO_ITN.
                            vi.setPRECO(vi.getPromocaoITN().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                            if (Empresa.isMATHEUZAO()) {
                                // Here the reference price uses table 1, while the other branch
                                // uses the sale's own table. PRECO_VERBA is derived from the
                                // reference price and the promotional price through abateDaVerba.
                                vi.setPRECO_TABELA(vi.getPromocaoITN().getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                                vi.setPRECO_VERBA(vi.abateDaVerba(vi.getPRECO_TABELA(), vi.getPRECO()));

                            } else {
                                vi.setPRECO_TABELA(vi.getPromocaoITN().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                vi.setPRECO_VERBA(vi.abateDaVerba(vi.getPRECO_TABELA(), vi.getPRECO()));
                            }

                            // PRECO_PRODUTO keeps the product's regular price for the sale's
                            // table, separate from the promotional PRECO.
                            vi.setPRECO_PRODUTO(vi.getProduto().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
                        }

                        Global.getGlobal().venda.gravar();

                    } else if (cod.qtd > 0) {
                        // Code and promotion id are set first because getProduto and
                        // getPromocaoITN below are resolved from them.
                        vi = new VendaItens();
                        vi.setCOD_PROD(cod.cod);
                        vi.setQTD(cod.qtd);
                        vi.setTIPO("V");
                        vi.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                        vi.setID_PROMOCAO_ITN(cod.idPromocaoItn);

                        vi.setVERBA(vi.getProduto().getVERBA());

                        vi.setPRECO(vi.getPromocaoITN().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));

                        if (Empresa.isMATHEUZAO()) {
                            vi.setPRECO_TABELA(vi.getPromocaoITN().getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                            vi.setPRECO_VERBA(vi.abateDaVerba(vi.getPRECO_TABELA(), vi.getPRECO()));

                        } else {
                            vi.setPRECO_TABELA(vi.getPromocaoITN().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                            vi.setPRECO_VERBA(vi.abateDaVerba(vi.getPRECO_TABELA(), vi.getPRECO()));
                        }

                        vi.setPRECO_PRODUTO(vi.getProduto().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));

                        // If the sale's item limit check fails, the item is counted as not added
                        // and nothing is written for it. The sale is still saved below.
                        if (!Global.getGlobal().venda.validarLimiteItens(
                                PaginaAcaoPromocionalTabelaPromocional.this, true, true)) {
                            cont_itens_nao_produzidos++;

                        } else {
                            // When adicionarItens returns false, the item is written straight to
                            // the items table instead.
                            if (!Global.getGlobal().venda.adicionarItens(vi)) {
                                (new DBVendaItens()).gravarVendaItens(vi);
                            }
                        }

                        Global.getGlobal().venda.gravar();
                    }
                }

                // A single summary alert reports how many new products hit the limit, or success
                // when none did.
                if (cont_itens_nao_produzidos > 0) {
                    ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalTabelaPromocional.this, "Não foi possível adicionar " + cont_itens_nao_produzidos + " produtos!");
                } else {
                    ValidacaoUtils.exibeAlertaRapido(PaginaAcaoPromocionalTabelaPromocional.this, "Alterações aplicadas com sucesso.");
                }

            } catch (Exception e) {
                // Any exception ends the loop at that code. Items already applied before it stay
                // saved, because gravar runs after each change.
                ValidacaoUtils.exibeAlerta(PaginaAcaoPromocionalTabelaPromocional.this, "Falha ao aplicar alterações.");

            } finally {
                // This runs on success, validation failure and exception alike: it leaves edit
                // mode, reloads from the database, closes the spinner and reports RESULT_OK to the
                // caller.
                emEdicao = false;
                resgataInformacoes();
                fechaDialogProgresso();
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * Asks the adapter for the current quantities and lets it check them, showing its own messages
     * on failure.
     */
    private boolean validaRequisitados() {
        ArrayList<CodQtd> codigos = adapterProdutoPromocaoITN.getQuantidades();

        if (!adapterProdutoPromocaoITN.valida(PaginaAcaoPromocionalTabelaPromocional.this, codigos)) {
            return false;
        }

        return true;
    }

    /**
     * Shows a spinner that cannot be dismissed and runs r once the dialog is on screen. The task
     * runs on the main thread via a Handler created in onShow, so it may touch views directly, and
     * it must close the dialog itself.
     */
    private void exibeDialogProgresso(final Runnable r) {

        // Instanciar progressdialog
        pd_aguarde = new ProgressDialog(PaginaAcaoPromocionalTabelaPromocional.this);

        pd_aguarde.setMessage("Aguarde...");

        pd_aguarde.setIndeterminate(true);

        pd_aguarde.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Não permite cancelar através do botão voltar
        pd_aguarde.setCancelable(false);

        // Não permite cancelar se sair da área
        pd_aguarde.setCanceledOnTouchOutside(false);

        // Executa a tarefa pouco depois de o diálogo aparecer
        pd_aguarde.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Handler handler = new Handler();
                handler.postDelayed(r, 500);
            }
        });

        pd_aguarde.show();
    }

    private void fechaDialogProgresso() {
        // The null check covers a call made before any progress dialog has been created.
        if (pd_aguarde != null) {
            pd_aguarde.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through Voltar so pending edits block leaving the screen the same
        // way.
        btnVoltar.callOnClick();
    }
}
