/*
 * Shows a searchable grid of the promotional actions for the current sale
 * (Global.getGlobal().venda), merging DescontoVolume rules and Promocao entries into one list of
 * JuncaoAcaoPromocional. apresentarBonificacoes loads, deduplicates and sorts that list, filters
 * it by the search text, and routes grid taps either straight to a dialog or through a popup menu.
 * Each edit dialog lets the user change quantities and, on confirm, creates, updates or deletes
 * sale items, calls gravar on the sale and reloads the grid. Heavy steps run through
 * exibeDialogProgresso, which shows a spinner and runs the work on the main thread after a short
 * delay; the spinner is closed by fechaDialogProgresso, either from the dialog's show listener or
 * from the confirm handler's finally block.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBPromocaoITN;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterAcoesPromocionaisPagina;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutoPromocaoITN;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosBonificadosBonificacaoVolume;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosInvalidosBonificacaoVolume;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosRequisitadosBonificacaoVolume;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Activity that holds both the cached action list and the dialogs built from it; the loading and
 * saving shown here all run on the main thread.
 */
public class PaginaListaAcoesPromocionais extends Activity {
    private DBDescontoVolume dbDescontoVolume = new DBDescontoVolume();
    /**
     * Shared instance used for the promotion list and, in exibeDialogItensPromocao, for loading
     * the saved promotion row of each item.
     */
    private DBPromocao dbPromocao = new DBPromocao();
    /**
     * Full merged list from the last database load; it is kept between calls so typing in the
     * search box only re-filters it instead of querying again.
     */
    private ArrayList<JuncaoAcaoPromocional> acoesPromocionais = new ArrayList<>();
    /**
     * Subset shown in the grid; every click handler and dialog looks up the tapped entry by
     * position in this list, so it must match the adapter currently set on gvBonificacoes.
     */
    private ArrayList<JuncaoAcaoPromocional> acoesPromocionaisFiltrado = new ArrayList<>();
    /**
     * Dialog adapters are kept in fields because change listeners and confirm handlers read their
     * totals and quantities after the dialog has been built.
     */
    private ItemListAdapterProdutosRequisitadosBonificacaoVolume adapterProdutosRequisitados;
    private ItemListAdapterProdutosBonificadosBonificacaoVolume adapterProdutosBonificados;
    private ItemListAdapterProdutosInvalidosBonificacaoVolume adapterProdutosInvalidos;
    private ItemListAdapterAcoesPromocionaisPagina adapterAcoesPromocionais;
    private ItemListAdapterProdutoPromocaoITN adapterProdutoPromocaoITN;
    /**
     * Dialog fields are read inside their own show and change listeners, which only run after
     * create() has assigned them.
     */
    private AlertDialog dialogProdutosRequisitados;
    private AlertDialog dialogProdutosBonificados;
    private AlertDialog dialogProdutosInvalidos;
    private AlertDialog dialogProdutoPromocaoITN;
    private EditText etPesquisa;
    private GridView gvBonificacoes;
    /**
     * Holds only the spinner created last; fechaDialogProgresso dismisses this one, so spinner
     * opens and closes must alternate for each spinner to be dismissed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the page opens, even though the search field can take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Outside debug mode a DefaultActivityExceptionHandler is created for this activity; in
        // debug mode none is.
        if (!Global.getGlobal().isDebugging())
            new DefaultActivityExceptionHandler(this);
        // Login is checked before the layout is built and again in onResume, so returning to the
        // page repeats the check.
        Global.verificaLogin();
        setContentView(R.layout.pagina_bonificao_volume_list);
        // Views must be bound first, because apresentarBonificacoes reads etPesquisa and sets the
        // grid's adapter.
        instanciarObjetos();
        // Full load: queries the database and builds the list, then applies the current search
        // text, which is empty at this point.
        apresentarBonificacoes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    /**
     * Binds the search field and the grid and attaches the search listener, so any text change
     * re-filters the cached list without a new database query.
     */
    public void instanciarObjetos() {
        etPesquisa = findViewById(R.id.et_pagina_bonificacao_volume_list_pesquisa);
        gvBonificacoes = findViewById(R.id.gv_pagina_bonificacao_volume_list);
        etPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // true means filter only: acoesPromocionais is reused as the last full load left
                // it, so each keystroke costs only one scan of the list.
                apresentarBonificacoes(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clears the field after the listener is attached; if this fires the listener, that filter
        // pass sees an empty acoesPromocionais, since the full load in onCreate comes afterwards.
        etPesquisa.setText("");
    }

    /**
     * Full reload from the database followed by filtering; called on create and after each
     * successful confirm, so the grid reflects the saved sale.
     */
    public void apresentarBonificacoes() {
        apresentarBonificacoes(false);
    }

    /**
     * With somenteFiltro false it rebuilds acoesPromocionais from the database; in both modes it
     * then filters by the search text, replaces the grid adapter and registers a new click
     * listener.
     */
    public void apresentarBonificacoes(boolean somenteFiltro) {
        if (!somenteFiltro) {
            // Loads the active DescontoVolume rules for the current sale; the 0 and the two empty
            // strings are passed as they stand.
            ArrayList<DescontoVolume> descontoVolumes = DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(
                    Global.getGlobal().venda, 0,
                    "", ""
            );
            if (Empresa.isSAOLUIZ()) {
                ArrayList<DescontoVolume> descontoVolumesAux = new ArrayList<>();
                for (DescontoVolume descontoVolume: descontoVolumes)
                    if (descontoVolume.getGERADO_AUTO().equals("S")) {
                        if (descontoVolume.getTotal_agrupador() >= 1 && Global.getGlobal().venda.getTABELA() != 3)
                            descontoVolumesAux.add(descontoVolume);
                    }
                    else
                        descontoVolumesAux.add(descontoVolume);
                descontoVolumes = descontoVolumesAux;
            }

            // getPromocoes can return several rows with the same header; the loop keeps only the
            // first row for each ID_PROMOCAO_CAB and preserves input order. Example: headers 5, 7,
            // 5 become 5, 7.
            ArrayList<Promocao> promocoes = dbPromocao.getPromocoes(Global.getGlobal().venda, 0);
            ArrayList<Promocao> promocoesFinal = new ArrayList<>();
            for (Promocao promocao: promocoes) {
                boolean exists = false;
                // Linear search over the rows kept so far, so this deduplication grows
                // quadratically with the number of rows.
                for (Promocao promocaoFinal: promocoesFinal) {
                    if (promocaoFinal.getID_PROMOCAO_CAB() == promocao.getID_PROMOCAO_CAB()) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    promocoesFinal.add(promocao);
                }
            }

            // Rebuilt from scratch with new JuncaoAcaoPromocional objects, so flags such as
            // isPrimeiroGeradoAuto never carry over from an earlier load.
            acoesPromocionais.clear();
            for (DescontoVolume descontoVolume : descontoVolumes) {
                JuncaoAcaoPromocional juncao = new JuncaoAcaoPromocional(descontoVolume);
                acoesPromocionais.add(juncao);
            }
            for (Promocao promocao : promocoesFinal) {
                JuncaoAcaoPromocional juncao = new JuncaoAcaoPromocional(promocao);
                acoesPromocionais.add(juncao);
            }
            // The two passes rely on Collections.sort being stable: sorting by description and
            // then by getOrdem leaves entries ordered by getOrdem, with equal orders in
            // case-insensitive description order. Example: (1 "Zeta"), (2 "Alfa"), (1 "Beta") ends
            // as Beta, Zeta, Alfa.
            Collections.sort(acoesPromocionais, (o1, o2) -> o1.getDescricao().compareToIgnoreCase(o2.getDescricao()));
            Collections.sort(acoesPromocionais, (o1, o2) -> o1.getOrdem().compareTo(o2.getOrdem()));
            boolean primeiroMarcado = false;
            for (JuncaoAcaoPromocional acoesPromocional : acoesPromocionais) {
                if (
                        !primeiroMarcado
                        && acoesPromocional.isBonificacaoVolume()
                        && acoesPromocional.getBonificacaoVolume().getGERADO_AUTO().equals("S")
                ) {
                    primeiroMarcado = true;
                    acoesPromocional.isPrimeiroGeradoAuto = true;
                }
            }
        }
        // Filtering runs after a full load too, so the grid honours any text already typed in the
        // search field.
        acoesPromocionaisFiltrado.clear();
        // An empty search keeps every entry; otherwise an entry stays only when its lower-cased
        // description contains the lower-cased text, e.g. "prom" matches "Promoção Verão". The
        // search text is lower-cased with the default locale and descriptions with Locale.ROOT.
        String nomePesquisa = etPesquisa.getText().toString().toLowerCase();
        for (JuncaoAcaoPromocional acoesPromocional: acoesPromocionais) {
            if (!nomePesquisa.isEmpty() && !acoesPromocional.getDescricao().toLowerCase(Locale.ROOT).contains(nomePesquisa))
                continue;
            acoesPromocionaisFiltrado.add(acoesPromocional);
        }
        // A new adapter is set on every call instead of notifying the old one, so the grid always
        // reads the current acoesPromocionaisFiltrado.
        adapterAcoesPromocionais = new ItemListAdapterAcoesPromocionaisPagina(this, acoesPromocionaisFiltrado);
        gvBonificacoes.setAdapter(adapterAcoesPromocionais);
        gvBonificacoes.setOnItemClickListener((parent, view, position, id) -> {
            if (
                    acoesPromocionaisFiltrado.get(position).isBonificacaoVolume()
                    && acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getGERADO_AUTO().equals("S")
                    )
                exibeDialogProgresso(() -> exibeDialogBonifica(position));
            else {
                if (acoesPromocionaisFiltrado.get(position).isBonificacaoVolume()) {
                    int menuId;
                    // Rules with TIPO "D" or "A" get a discount menu, with its own menu resource
                    // under a company check; all other volume rules get the bonus menu. The switch
                    // below handles item ids from whichever menu was inflated.
                    if (
                            ValidacaoUtils.in(acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getTIPO(), "D", "A")
                            && Empresa.isCENTAURO_VC()
                    )
                        menuId = R.menu.menu_lv_pagina_desconto_volume_centauro;
                    else
                        menuId = ValidacaoUtils.in(acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getTIPO(), "D", "A") ? R.menu.menu_lv_pagina_desconto_volume :
                                R.menu.menu_lv_pagina_bonificacao_volume;
                    // Built with the application context and anchored to the tapped grid cell.
                    PopupMenu popupMenu = new PopupMenu(this.getApplicationContext(), view);
                    popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
                    popupMenu.show();
                    // Attached after show(), which still works because the listener is only
                    // consulted when a menu item is tapped.
                    popupMenu.setOnMenuItemClickListener(menuItem -> {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_lv_pagina_bonificacao_volume_produtos_requisitos:
                                exibeDialogProgresso(() -> exibeDialogRequisitos(position));
                                break;
                            case R.id.menu_lv_pagina_bonificacao_volume_produtos_bonifica:
                                exibeDialogProgresso(() -> exibeDialogBonifica(position));
                                break;
                            case R.id.menu_lv_pagina_bonificacao_volume_produtos_invalidos:
                                exibeDialogProgresso(() -> exibeDialogInvalidos(position));
                                break;
                            // Asks for confirmation first, showing DESC_PERC formatted by
                            // formatoMoedaSemChifrao; only the "Sim" action opens the spinner and
                            // applies the discount, and the cancel action is passed as null.
                            case R.id.menu_lv_pagina_bonificacao_volume_produtos_aplicar_desconto:
                                ValidacaoUtils.exibeAlertaConfirmacao(
                                        this,
                                        "Esta ação irá aplicar " +
                                            ValidacaoUtils.formatoMoedaSemChifrao(
                                                    acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getDESC_PERC()
                                            ) + "% de desconto em todos itens da promoção. Deseja continuar?",
                                        () -> exibeDialogProgresso(() -> aplicaDescontoItensDescontoVolume(position)),
                                        null,
                                        "Sim",
                                        "Cancelar"
                                );
                                break;
                        }
                        // Returning true marks every menu click as handled, including ids the
                        // switch does not list.
                        return true;
                    });
                }
                else
                    exibeDialogProgresso(() -> exibeDialogItensPromocao(position));
            }
        });
    }

    /**
     * Dialog for editing the quantities of the products a volume rule requires. The neutral button
     * shows the running total and is disabled on show, so it acts as a label; Confirmar gets its
     * own click listener on show, so a failed save leaves the dialog open.
     */
    private void exibeDialogRequisitos(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Produtos requisitados para ação promocional:");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
        // Starting total is getQtd_agrupador truncated to int; after any edit the adapter's
        // getTotal replaces it.
        alertDialogBuilder.setNeutralButton("Total: " + (int) acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getQtd_agrupador(), null);
        // A null listener here, replaced on show, keeps the platform from dismissing the dialog
        // automatically when Confirmar is tapped.
        alertDialogBuilder.setPositiveButton("Confirmar", null);
        adapterProdutosRequisitados = new ItemListAdapterProdutosRequisitadosBonificacaoVolume(
                this,
                acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getProdutosRequisitados(),
                Global.getGlobal().venda.getTABELA(),
                Global.getGlobal().venda.getACRE_TABELA()
        );
        // Runs whenever a quantity changes in the list; the dialog field is assigned by then,
        // since the rows only exist once the dialog has been created and shown.
        adapterProdutosRequisitados.setOnChangeListener(() -> dialogProdutosRequisitados.getButton(DialogInterface.BUTTON_NEUTRAL).setText("Total: " + adapterProdutosRequisitados.getTotal()));
        // Row taps are ignored; quantities are edited inside the adapter's rows.
        alertDialogBuilder.setAdapter(adapterProdutosRequisitados, (dialog, which) -> {});
        dialogProdutosRequisitados = alertDialogBuilder.create();
        dialogProdutosRequisitados.setOnShowListener(dialog -> {
            dialogProdutosRequisitados.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
            // The save runs behind a new spinner, which the finally block closes whatever the
            // outcome.
            dialogProdutosRequisitados.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> exibeDialogProgresso(() -> {
                try {
                    ArrayList<CodQtd> codQtd = adapterProdutosRequisitados.getQuantidades();
                    int countErroMaximo = 0;

                    // Reloads the sale's items so findItem compares the edited quantities with the
                    // current state.
                    Global.getGlobal().venda.carregarItens();
                    for (CodQtd codQtd_ : codQtd) {
                        // Each edited product is matched against an existing "V" item: quantity 0
                        // with a match deletes it, a positive quantity with a match updates it, a
                        // positive quantity without a match creates a new item, and quantity 0
                        // without a match is skipped.
                        VendaItens vendaItensExist = Global.getGlobal().venda.findItem(codQtd_.cod, "V", 0, null, 0);
                        if (codQtd_.qtd == 0 && vendaItensExist != null) {
                            Global.getGlobal().venda.apagarItem(vendaItensExist);
                            // gravar is called after each individual change rather than once at
                            // the end of the loop.
                            Global.getGlobal().venda.gravar();
                        } else if (codQtd_.qtd > 0 && vendaItensExist != null) {
                            vendaItensExist.setQTD(codQtd_.qtd);
                            Global.getGlobal().venda.gravar();
                        } else {
                            if (codQtd_.qtd > 0) {
                                VendaItens vendaItens = new VendaItens();
                                vendaItens.setCOD_PROD(codQtd_.cod);
                                vendaItens.setQTD(codQtd_.qtd);
                                vendaItens.setTIPO("V");
                                vendaItens.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                                // New items are priced from the sale's table: PRECO uses the table
                                // with ACRE_TABELA, and PRECO_VERBA comes from abateDaVerba over
                                // PRECO_TABELA and PRECO.
                                vendaItens.setVERBA(vendaItens.getProduto().getVERBA());
                                vendaItens.setPRECO(vendaItens.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                // Under this company check PRECO_TABELA always uses table 1,
                                // whatever table the sale uses; otherwise it is computed with the
                                // same arguments as PRECO.
                                if (Empresa.isMATHEUZAO()) {
                                    vendaItens.setPRECO_TABELA(vendaItens.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                                    vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(vendaItens.getPRECO_TABELA(), vendaItens.getPRECO()));
                                } else {
                                    vendaItens.setPRECO_TABELA(vendaItens.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                    vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(vendaItens.getPRECO_TABELA(), vendaItens.getPRECO()));
                                }

                                // PRECO_PRODUTO uses the sale's table with 0 as the second
                                // argument in place of ACRE_TABELA.
                                vendaItens.setPRECO_PRODUTO(vendaItens.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0));
                                // The limit check runs before adding; a failure only counts the
                                // product, the loop continues and one summary alert is shown at
                                // the end. When adicionarItens returns false the item is written
                                // directly through DBVendaItens.
                                if (!Global.getGlobal().venda.validarLimiteItens(this, true, true)) {
                                    countErroMaximo += 1;
                                } else if (!Global.getGlobal().venda.adicionarItens(vendaItens)) {
                                    DBVendaItens vendaItemDAO = new DBVendaItens();
                                    vendaItemDAO.gravarVendaItens(vendaItens);
                                }

                                Global.getGlobal().venda.gravar();

                            }
                        }
                    }
                    // Example: if 2 of 5 new products fail the limit check, the alert says 2
                    // products could not be added, while the changes to the others stay applied.
                    if (countErroMaximo > 0)
                        ValidacaoUtils.exibeAlertaRapido(this, "Não foi possível adicionar " + countErroMaximo+ " produtos!");
                    else
                        ValidacaoUtils.exibeAlertaRapido(this, "Alterações aplicadas com sucesso.");
                    // The dialog is closed and the list reloaded only on success; on an exception
                    // the catch shows an alert and the dialog stays open for another try.
                    dialogProdutosRequisitados.cancel();
                    apresentarBonificacoes();
                } catch (Exception ex) {
                    ValidacaoUtils.exibeAlerta(this, "Falha ao aplicar alterações.");
                    return;
                } finally {
                    fechaDialogProgresso();
                }
            }));
            // Closes the spinner the caller opened before this dialog was built.
            fechaDialogProgresso();
        });
        dialogProdutosRequisitados.show();
    }

    /**
     * Same flow as exibeDialogRequisitos, but for the products the rule can give as bonus: new
     * items get type "B" and a zero PRECO, and the adapter also receives total_agrupador truncated
     * to int.
     */
    private void exibeDialogBonifica(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Produtos que podem ser bonificados:");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
        // Starting total is total_agrupador truncated to int, e.g. 3.9 shows as 3.
        alertDialogBuilder.setNeutralButton("Total: " + (int) acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getTotal_agrupador(), null);
        alertDialogBuilder.setPositiveButton("Confirmar", null);
        adapterProdutosBonificados = new ItemListAdapterProdutosBonificadosBonificacaoVolume(
                this,
                acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getProdutosBonificados(),
                Global.getGlobal().venda.getTABELA(),
                (int) acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getTotal_agrupador(),
                Global.getGlobal().venda.getACRE_TABELA()
        );
        adapterProdutosBonificados.setOnChangeListener(() -> dialogProdutosBonificados.getButton(DialogInterface.BUTTON_NEUTRAL).setText("Total: " + adapterProdutosBonificados.getTotal()));
        alertDialogBuilder.setAdapter(adapterProdutosBonificados, (dialog, which) -> {});
        dialogProdutosBonificados = alertDialogBuilder.create();
        dialogProdutosBonificados.setOnShowListener(dialog -> {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
            // As in the required-products dialog, the confirm override keeps the dialog open on
            // failure and closes it only after a successful save.
            dialogProdutosBonificados.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> exibeDialogProgresso(() -> {
                try {
                    ArrayList<CodQtd> codQtd = adapterProdutosBonificados.getQuantidades();
                    int countErroMaximo = 0;

                    Global.getGlobal().venda.carregarItens();
                    for (CodQtd codQtd_ : codQtd) {
                        // Matches only existing "B" items, so a product already in the sale as "V"
                        // gets a separate bonus item.
                        VendaItens vendaItensExist = Global.getGlobal().venda.findItem(codQtd_.cod, "B", 0, null, 0);
                        if (codQtd_.qtd == 0 && vendaItensExist != null) {
                            Global.getGlobal().venda.apagarItem(vendaItensExist);
                            Global.getGlobal().venda.gravar();
                        } else if (codQtd_.qtd > 0 && vendaItensExist != null) {
                            vendaItensExist.setQTD(codQtd_.qtd);
                            Global.getGlobal().venda.gravar();
                        } else {
                            if (codQtd_.qtd > 0) {
                                VendaItens vendaItens = new VendaItens();
                                vendaItens.setCOD_PROD(codQtd_.cod);
                                vendaItens.setQTD(codQtd_.qtd);
                                vendaItens.setTIPO("B");
                                vendaItens.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                                vendaItens.setVERBA(vendaItens.getProduto().getVERBA());
                                // Bonus items carry no sale price; only the table, verba and
                                // product prices are filled in below.
                                vendaItens.setPRECO(0.0);

                                // PRECO_TABELA is table 1 under the company check; otherwise it is
                                // zero when the sale's TIPO_FAT is not "BON" and the company's
                                // zeraPrecoTabelaBonificacao is on, else the sale's table price.
                                if (Empresa.isMATHEUZAO()) {
                                    vendaItens.setPRECO_TABELA(vendaItens.getPrecoPorTabela(
                                            1,
                                            Global.getGlobal().venda.getACRE_TABELA()
                                    ));
                                } else {
                                    if (
                                            !(Global.getGlobal().venda.getTIPO_FAT().equals("BON"))
                                            && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()
                                    )
                                        vendaItens.setPRECO_TABELA(0);
                                    else
                                        vendaItens.setPRECO_TABELA(vendaItens.getPrecoPorTabela(
                                                Global.getGlobal().venda.getTABELA(),
                                                Global.getGlobal().venda.getACRE_TABELA()
                                        ));
                                }

                                // PRECO_VERBA follows the same rule with
                                // zeraPrecoVerbaBonificacao; when it is computed, abateDaVerba
                                // receives PRECO_TABELA and the zero PRECO.
                                if (Empresa.isMATHEUZAO()) {
                                    vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(
                                            vendaItens.getPRECO_TABELA(),
                                            vendaItens.getPRECO()
                                    ));
                                } else {
                                    if (
                                        !(Global.getGlobal().venda.getTIPO_FAT().equals("BON"))
                                        && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()
                                    )
                                        vendaItens.setPRECO_VERBA(0);
                                    else
                                        vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(
                                                vendaItens.getPRECO_TABELA(),
                                                vendaItens.getPRECO()
                                        ));
                                }

                                vendaItens.setPRECO_PRODUTO(vendaItens.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0));
                                if (!Global.getGlobal().venda.validarLimiteItens(this, true, true)) {
                                    countErroMaximo += 1;
                                } else if (!Global.getGlobal().venda.adicionarItens(vendaItens)) {
                                    DBVendaItens vendaItemDAO = new DBVendaItens();
                                    vendaItemDAO.gravarVendaItens(vendaItens);
                                }

                                Global.getGlobal().venda.gravar();

                            }
                        }
                    }
                    if (countErroMaximo > 0)
                        ValidacaoUtils.exibeAlertaRapido(this, "Não foi possível adicionar " + countErroMaximo+ " produtos!");
                    else
                        ValidacaoUtils.exibeAlertaRapido(this, "Alterações aplicadas com sucesso.");
                    dialogProdutosBonificados.cancel();
                    apresentarBonificacoes();
                } catch (Exception ex) {
                    ValidacaoUtils.exibeAlerta(this, "Falha ao aplicar alterações.");
                    return;
                } finally {
                    fechaDialogProgresso();
                }
            }));
            fechaDialogProgresso();
        });
        dialogProdutosBonificados.show();
    }

    /**
     * Read-only list of the sale's products that do not qualify for the rule; unlike the edit
     * dialogs it has only a Fechar button and is left cancelable.
     */
    private void exibeDialogInvalidos(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Produtos da venda inválidos para ação promocional:");
        alertDialogBuilder.setNegativeButton("Fechar", (dialog, which) -> dialog.cancel());
        adapterProdutosInvalidos = new ItemListAdapterProdutosInvalidosBonificacaoVolume(
                this,
                acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getProdutosInvalidos()
        );
        alertDialogBuilder.setAdapter(adapterProdutosInvalidos, (dialog, which) -> {});
        dialogProdutosInvalidos = alertDialogBuilder.create();
        // The show listener also closes the spinner opened by the caller.
        dialogProdutosInvalidos.setOnShowListener(dialog -> {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            fechaDialogProgresso();
        });
        dialogProdutosInvalidos.show();
    }

    /**
     * Applies the rule's DESC_PERC to matching sale items, but first requires the grouped quantity
     * to reach QTD_MINIMA: e.g. 8 against a minimum of 10 shows an alert and changes nothing.
     */
    private void aplicaDescontoItensDescontoVolume(int position) {
        try {
            if (acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getQtd_agrupador() < acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getQTD_MINIMA()) {
                ValidacaoUtils.exibeAlerta(this, "Quantidade mínima não alcançada. Desconto não aplicado.");
                return;
            }

            Global.getGlobal().venda.carregarItens();
            // Only plain sold items qualify: type "V", not tied to a promotion or combo item, and
            // with a product code listed among the rule's required products.
            for (VendaItens vendaItens : Global.getGlobal().venda.getITENS())
                if (
                        vendaItens.getTIPO().equals("V")
                        && vendaItens.getID_PROMOCAO_ITN() == 0
                        && vendaItens.getID_COMBO_ITN() == 0
                        && vendaItens.getProduto() != null
                        && vendaItens.getProduto().getCOD() != null
                        && acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().inProdutosRequisitados(vendaItens.getProduto().getCOD())
                )      {
                    vendaItens.setDESC_PERC(acoesPromocionaisFiltrado.get(position).getBonificacaoVolume().getDESC_PERC());
                    // PRECO_TABELA, read after DESC_PERC is set, becomes the item's total divided
                    // by its quantity, e.g. a total of 45.00 over quantity 5 gives 9.00;
                    // PRECO_VERBA takes the same value.
                    vendaItens.setPRECO_TABELA(vendaItens.getTotal() / vendaItens.getQTD());
                    vendaItens.setPRECO_VERBA(vendaItens.getPRECO_TABELA());
                    // PRECO_PRODUTO uses the three-argument getPrecoPorTabela with both extra
                    // arguments 0.
                    vendaItens.setPRECO_PRODUTO(vendaItens.getPrecoPorTabela(
                            Global.getGlobal().venda.getTABELA(),
                            0,
                            0
                    ));
                }
            // Saved once after the loop; there is no catch, so an exception skips the save and the
            // success alert, while finally still closes the spinner.
            Global.getGlobal().venda.gravar();

            ValidacaoUtils.exibeAlerta(this, "Desconto aplicado com sucesso!");
        }
        finally {
            fechaDialogProgresso();
        }
    }

    /**
     * Builds the edit dialog for a promotion: loads its items with DBPromocaoITN.list, pairs each
     * with the sale's saved promotion row or a placeholder, sorts them, fills in the quantity
     * already in the sale and shows them through ItemListAdapterProdutoPromocaoITN.
     */
    private void exibeDialogItensPromocao(int position) {
        int ID_PROMOCAO_CAB = acoesPromocionaisFiltrado.get(position).getPromocao().getID_PROMOCAO_CAB();
        ArrayList<PromocaoITN> promocaoITNArr = DBPromocaoITN.list(0, ID_PROMOCAO_CAB, "A");
        ArrayList<Promocao> promocaos = new ArrayList<>();
        for (PromocaoITN promocaoITN: promocaoITNArr) {
            Promocao promocao = dbPromocao.getPromocao(
                    Global.getGlobal().venda.getID(),
                    promocaoITN.getID_PROMOCAO_ITN()
            );
            // With no saved row for this sale and item, a placeholder with QTD_ATUAL 0 is built so
            // every promotion item still appears in the dialog.
            if (promocao == null) {
                promocao = new Promocao();
                promocao.setID_PROMOCAO_CAB(promocaoITN.getID_PROMOCAO_CAB());
                promocao.setID_PROMOCAO_ITN(promocaoITN.getID_PROMOCAO_ITN());
                promocao.setQTD_ATUAL(0);
            }
            promocaos.add(promocao);
        }
        // Both branches use two stable sorts, and the last one sets the main order. Under this
        // company check items end ordered by ID_LINK with ties by name (combo description for
        // combos, product description otherwise); in the other branch they end ordered by name
        // with ties by ID_LINK. Example: (link 2 "Arroz"), (link 1 "Feijão") gives Feijão, Arroz
        // here and Arroz, Feijão otherwise.
        if (Empresa.isMATHEUZAO()) {
            Collections.sort(promocaos, (o1, o2) -> (
                    o1.getPromocaoITN().isCombo()
                    ? o1.getPromocaoITN().getCombo().getDESCRICAO()
                    : o1.getPromocaoITN().getProduto().getDESCRICAO()
            ).compareToIgnoreCase(
                    o2.getPromocaoITN().isCombo()
                            ? o2.getPromocaoITN().getCombo().getDESCRICAO()
                            : o2.getPromocaoITN().getProduto().getDESCRICAO()
            ));
            Collections.sort(promocaos, (o1, o2) -> Integer.compare(o1.getPromocaoITN().getID_LINK(), o2.getPromocaoITN().getID_LINK()));

        } else {
            Collections.sort(promocaos, (o1, o2) -> Integer.compare(o1.getPromocaoITN().getID_LINK(), o2.getPromocaoITN().getID_LINK()));
            Collections.sort(promocaos, (o1, o2) -> (
                    o1.getPromocaoITN().isCombo()
                            ? o1.getPromocaoITN().getCombo().getDESCRICAO()
                            : o1.getPromocaoITN().getProduto().getDESCRICAO()
            ).compareToIgnoreCase(
                    o2.getPromocaoITN().isCombo()
                            ? o2.getPromocaoITN().getCombo().getDESCRICAO()
                            : o2.getPromocaoITN().getProduto().getDESCRICAO()
            ));

        }

        // Reloads sale items, then sets each row's starting quantity: for a product, the quantity
        // of the "V" item tied to this promotion item, or 0 when there is none; for a combo, its
        // quantity in the sale from DBCombo. Both are truncated to int.
        Global.getGlobal().venda.carregarItens();
        for (Promocao promocao: promocaos) {
            if (promocao.getPromocaoITN().isProduto()) {
                VendaItens vI = Global.getGlobal().venda.findItem(
                        promocao.getPromocaoITN().getCOD_PROD(),
                        "V",
                        0,
                        promocao.getID_PROMOCAO_ITN(),
                        0
                );
                promocao.setQtd_dialog(vI != null ? (int)vI.getQTD() : 0);
            } else {
                promocao.setQtd_dialog((int)DBCombo.getQtdNaVenda(
                        promocao.getPromocaoITN().getID_COMBO(),
                        Global.getGlobal().venda.getID(),
                        "V")
                );
            }
        }

        // Besides the rows, the adapter also receives the sale itself.
        adapterProdutoPromocaoITN = new ItemListAdapterProdutoPromocaoITN(
                this, promocaos, Global.getGlobal().venda
        );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Titled with the action's description; the dialog is not cancelable, so it closes only
        // through its buttons.
        alertDialogBuilder.setTitle(acoesPromocionaisFiltrado.get(position).getDescricao());
        alertDialogBuilder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
        alertDialogBuilder.setPositiveButton("Confirmar", null);
        alertDialogBuilder.setAdapter(adapterProdutoPromocaoITN, (dialog, which) -> {});
        alertDialogBuilder.setCancelable(false);

        dialogProdutoPromocaoITN = alertDialogBuilder.create();
        dialogProdutoPromocaoITN.setOnShowListener(dialog -> {
                // Confirm is overridden on show, so a failed validation or an exception leaves the
                // dialog open.
                dialogProdutoPromocaoITN.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> exibeDialogProgresso(() -> {
                    try {
                        ArrayList<CodQtd> codQtds = adapterProdutoPromocaoITN.getQuantidades();
                        // When the adapter's validation fails, this return still runs the finally
                        // block, closing the spinner with nothing saved.
                        if (!adapterProdutoPromocaoITN.valida(this, codQtds)) return;

                        ArrayList<String> strs = new ArrayList<>();
                        int countErroMaximo = 0;
                        for (CodQtd codQtd : codQtds) {
                            strs.add("'" + codQtd.cod + "' - '" + codQtd.qtd + "' - '" + codQtd.tipo + "' - '" + codQtd.idComboItn + "'" + "- '" + codQtd.idPromocaoItn + "'");
                        }

                        Global.getGlobal().venda.carregarItens();
                        for (CodQtd codQtd: codQtds) {
                            // Looks up the existing "V" item by product code and promotion item
                            // id.
                            VendaItens vendaItensExist = Global.getGlobal().venda.findItem(codQtd.cod, "V", 0, codQtd.idPromocaoItn, 0);
                            if (codQtd.qtd == 0 && vendaItensExist != null) {
                                // A zero quantity deletes the existing item only when
                                // qtdTotalProduto is 0; with a positive qtdTotalProduto the item
                                // is left untouched.
                                if (codQtd.qtdTotalProduto > 0)
                                    continue;
                                Global.getGlobal().venda.apagarItem(vendaItensExist);
                                Global.getGlobal().venda.gravar();
                            } else if (codQtd.qtd > 0 && vendaItensExist != null) {
                                vendaItensExist.setQTD(codQtd.qtd);
                                // If the found item is tied to another promotion item, it is moved
                                // to this one and repriced from the new promotion item: PRECO from
                                // the sale's table, PRECO_TABELA from table 1 under the company
                                // check or the sale's table otherwise, and PRECO_VERBA through
                                // abateDaVerba.
                                if (vendaItensExist.getID_PROMOCAO_ITN() != codQtd.idPromocaoItn) {
                                    vendaItensExist.setID_PROMOCAO_ITN(codQtd.idPromocaoItn);
                                    vendaItensExist.setPRECO(vendaItensExist.getPromocaoITN().getPrecoPorTabela(
                                            Global.getGlobal().venda.getTABELA(),
                                            Global.getGlobal().venda.getACRE_TABELA()
                                    ));
                                    if (Empresa.isMATHEUZAO()) {
                                        vendaItensExist.setPRECO_TABELA(vendaItensExist.getPromocaoITN().getPrecoPorTabela(1,
                                                Global.getGlobal().venda.getACRE_TABELA()
                                        ));
                                        vendaItensExist.setPRECO_VERBA(vendaItensExist.abateDaVerba(vendaItensExist.getPRECO_TABELA(), vendaItensExist.getPRECO()));
                                    } else {
                                        vendaItensExist.setPRECO_TABELA(vendaItensExist.getPromocaoITN().getPrecoPorTabela(
                                                Global.getGlobal().venda.getTABELA(),
                                                Global.getGlobal().venda.getACRE_TABELA()
                                        ));
                                        vendaItensExist.setPRECO_VERBA(vendaItensExist.abateDaVerba(vendaItensExist.getPRECO_TABELA(), vendaItensExist.getPRECO()));

                                    }
                                    vendaItensExist.setPRECO_PRODUTO(vendaItensExist.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0, 0));
                                }
                                // gravar runs whether or not the item was repriced.
                                Global.getGlobal().venda.gravar();
                            } else {
                                // ID_PROMOCAO_ITN is set on the new item before the price calls
                                // that go through getPromocaoITN.
                                if (codQtd.qtd > 0) {
                                    VendaItens vendaItens = new VendaItens();
                                    vendaItens.setCOD_PROD(codQtd.cod);
                                    vendaItens.setQTD(codQtd.qtd);
                                    vendaItens.setTIPO("V");
                                    vendaItens.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                                    vendaItens.setID_PROMOCAO_ITN(codQtd.idPromocaoItn);
                                    vendaItens.setVERBA(vendaItens.getProduto().getVERBA());
                                    vendaItens.setPRECO(vendaItens.getPromocaoITN().getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                    if (Empresa.isMATHEUZAO()) {
                                        vendaItens.setPRECO_TABELA(vendaItens.getPromocaoITN().getPrecoPorTabela(1,
                                                Global.getGlobal().venda.getACRE_TABELA()
                                        ));
                                        vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(vendaItens.getPRECO_TABELA(), vendaItens.getPRECO()));
                                    } else {
                                        vendaItens.setPRECO_TABELA(vendaItens.getPromocaoITN().getPrecoPorTabela(
                                                Global.getGlobal().venda.getTABELA(),
                                                Global.getGlobal().venda.getACRE_TABELA()
                                        ));
                                        vendaItens.setPRECO_VERBA(vendaItens.abateDaVerba(vendaItens.getPRECO_TABELA(), vendaItens.getPRECO()));
                                    }
                                    vendaItens.setPRECO_PRODUTO(vendaItens.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0));
                                    if (!Global.getGlobal().venda.validarLimiteItens(this, true, true)) {
                                        countErroMaximo += 1;
                                    } else if (!Global.getGlobal().venda.adicionarItens(vendaItens)) {
                                        DBVendaItens vendaItemDAO = new DBVendaItens();
                                        vendaItemDAO.gravarVendaItens(vendaItens);
                                    }
                                    Global.getGlobal().venda.gravar();
                                }
                            }
                        }
                        if (countErroMaximo > 0)
                            ValidacaoUtils.exibeAlertaRapido(this, "Não foi possível adicionar " + countErroMaximo+ " produtos!");
                        else
                            ValidacaoUtils.exibeAlertaRapido(this, "Alterações aplicadas com sucesso.");
                        // On success the dialog closes and the grid is rebuilt from the database.
                        dialogProdutoPromocaoITN.cancel();
                        apresentarBonificacoes();
                    } catch (Exception ex) {
                        ValidacaoUtils.exibeAlerta(this, "Falha ao aplicar alterações.");
                        return;
                    } finally {
                        fechaDialogProgresso();
                    }
                }));
                fechaDialogProgresso();
        });
        dialogProdutoPromocaoITN.show();
    }

    /**
     * Shows a non-cancelable spinner and, once it is visible, posts runnable to run 500 ms later
     * on the main thread, so the spinner can draw before the work blocks the UI. The runnable, or
     * the dialog it opens, must call fechaDialogProgresso.
     */
    private void exibeDialogProgresso(Runnable runnable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // new Handler() binds to the current thread's Looper, and the delay starts only once the
        // spinner is actually shown.
        progressDialog.setOnShowListener(dialog -> new Handler().postDelayed(runnable, 500));
        progressDialog.show();
    }

    /**
     * Dismisses only the spinner stored last; when no spinner has been created yet, the null check
     * makes this call do nothing.
     */
    private void fechaDialogProgresso() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
