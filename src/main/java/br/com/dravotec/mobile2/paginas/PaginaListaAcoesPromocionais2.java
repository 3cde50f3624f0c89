/*
 * Activity that shows the volume discounts, volume bonuses and promotions that apply to the
 * current sale as one searchable grid. A full load from the database merges both sources into
 * acoesPromocionais, sorts it and marks the first automatically generated bonus. Typing in the
 * search box only re-filters that list into acoesPromocionaisFiltrado, which feeds the grid
 * adapter and is what click positions index into. A click either opens a detail screen, whose
 * RESULT_OK triggers a full reload, or opens a dialog whose confirmation writes bonus items into
 * the global sale and then reloads.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume2;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterAcoesPromocionaisPagina;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosBonificadosBonificacaoVolume;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PaginaListaAcoesPromocionais2 extends Activity {
    private ProgressDialog progressDialog;
    private EditText etPesquisa;
    private GridView gvBonificacoes;
    private ItemListAdapterAcoesPromocionaisPagina adapterAcoesPromocionais;
    private AlertDialog dialogProdutosBonificados;
    private ItemListAdapterProdutosBonificadosBonificacaoVolume adapterProdutosBonificados;
    /**
     * Each request code identifies which detail screen returned; onActivityResult currently
     * reloads the list for all three.
     */
    private final int REQUEST_CODE_DESC_VOLUME = 10;
    private final int REQUEST_CODE_BON_VOLUME = 12;
    private final int REQUEST_CODE_TAB_PROMO = 13;
    private DBPromocao dbPromocao = new DBPromocao();
    /**
     * Full merged and sorted list; it is rebuilt only when apresentarBonificacoes runs with
     * refiltrar false.
     */
    private ArrayList<JuncaoAcaoPromocional> acoesPromocionais = new ArrayList<>();
    /**
     * Subset shown in the grid; the click listener and exibeDialogBonifica index this list by grid
     * position, so it must stay the list given to the adapter.
     */
    private ArrayList<JuncaoAcaoPromocional> acoesPromocionaisFiltrado = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(this);
        }
        // Login is checked before the layout is built, and again in onResume whenever the screen
        // returns to the foreground.
        Global.verificaLogin();
        setContentView(R.layout.pagina_bonificao_volume_list);
        // instanciarObjetos must run first, because apresentarBonificacoes reads etPesquisa and
        // gvBonificacoes.
        instanciarObjetos();
        apresentarBonificacoes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    public void instanciarObjetos(){
        etPesquisa = findViewById(R.id.et_pagina_bonificacao_volume_list_pesquisa);
        gvBonificacoes = findViewById(R.id.gv_pagina_bonificacao_volume_list);
        TextView tvTitulo = findViewById(R.id.tv_pagina_bonificacao_volume_list_titulo);
        tvTitulo.setText("Lista de Ações promocionais - 2");
        etPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke re-filters the in-memory list without querying the database
                // again.
                apresentarBonificacoes(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPesquisa.setText("");
    }

    public void apresentarBonificacoes(){
        apresentarBonificacoes(false);
    }

    /**
     * With refiltrar true the database step is skipped; in both cases the filtered list, the
     * adapter and the click listener are rebuilt.
     */
    public void apresentarBonificacoes(boolean refiltrar){
        if(!refiltrar){
            Venda venda = Global.getGlobal().venda;
            ArrayList<DescontoVolume> bonificacoesVolume = DBDescontoVolume2.getTodosDescontoEBonificacoesAtivos2(venda, 0, "", "");
            ArrayList<DescontoVolume> bonificacoesVolume2 = new ArrayList<>();
            for (DescontoVolume dv : bonificacoesVolume) {
                if(Empresa.isSAOLUIZ()){
                    // automatically generated entries only appear with a total and outside table 3
                    if(dv.getGERADO_AUTO().equals("S")){
                        if(dv.getTotal_agrupador() >= 1 && Global.getGlobal().venda.getTABELA() != 3)
                            bonificacoesVolume2.add(dv);
                    }else{
                        bonificacoesVolume2.add(dv);
                    }
                }else{
                    bonificacoesVolume2.add(dv);
                }
            }
            bonificacoesVolume = bonificacoesVolume2;

            // Promotions are deduplicated by ID_PROMOCAO_CAB, keeping the first occurrence; rows
            // with IDs 5, 5, 7 become 5, 7.
            ArrayList<Promocao> promocoesTemp = dbPromocao.getPromocoes(Global.getGlobal().venda, 0);
            ArrayList<Promocao> promocoes = new ArrayList<>();
            for (Promocao p : promocoesTemp) {
                boolean existe = false;
                for (Promocao p2 : promocoes) {
                    if(p2.getID_PROMOCAO_CAB() == p.getID_PROMOCAO_CAB())
                        existe = true;
                }
                if(!existe)
                    promocoes.add(p);
            }

            // Cleared first so repeated reloads do not accumulate duplicate entries.
            acoesPromocionais.clear();

            for (DescontoVolume dv : bonificacoesVolume)
                acoesPromocionais.add(new JuncaoAcaoPromocional(dv));
            for (Promocao p : promocoes)
                acoesPromocionais.add(new JuncaoAcaoPromocional(p));

            // Collections.sort is stable, so sorting by description and then by ordem yields ordem
            // order with ties in case-insensitive description order: (1,"b"), (1,"A"), (0,"z")
            // becomes (0,"z"), (1,"A"), (1,"b").
            Collections.sort(acoesPromocionais,(o1,o2)->o1.getDescricao().compareToIgnoreCase(o2.getDescricao()));
            Collections.sort(acoesPromocionais,(o1,o2)->o1.getOrdem().compareTo(o2.getOrdem()));

            // mark only the first automatically generated volume bonus
            boolean primeiroGeradoAuto = false;
            // The flag is set after sorting on the full list, so "first" means first in display
            // order and is unaffected by later filtering.
            for (JuncaoAcaoPromocional a:acoesPromocionais) {
                if(!primeiroGeradoAuto && a.isBonificacaoVolume() && a.getBonificacaoVolume().getGERADO_AUTO().equals("S")){
                    primeiroGeradoAuto = true;
                    a.isPrimeiroGeradoAuto = true;
                }
            }
        }

        acoesPromocionaisFiltrado.clear();
        // An empty search keeps every entry; otherwise a case-insensitive substring match is used,
        // so "leite" matches "LEITE INTEGRAL".
        String pesquisa = etPesquisa.getText().toString().toLowerCase();
        for (JuncaoAcaoPromocional a: acoesPromocionais) {
            if(!pesquisa.isEmpty() && !a.getDescricao().toLowerCase(Locale.ROOT).contains(pesquisa))
                continue;
            acoesPromocionaisFiltrado.add(a);
        }

        adapterAcoesPromocionais = new ItemListAdapterAcoesPromocionaisPagina(this, acoesPromocionaisFiltrado);
        gvBonificacoes.setAdapter(adapterAcoesPromocionais);

        gvBonificacoes.setOnItemClickListener((adapterView, view, i, l) -> {
            if(acoesPromocionaisFiltrado.get(i).isBonificacaoVolume() && acoesPromocionaisFiltrado.get(i).getBonificacaoVolume().getGERADO_AUTO().equals("S")){
                // The progress spinner shows first; exibeDialogBonifica runs after it appears, and
                // the new dialog's show listener closes the spinner.
                exibeDialogProgresso(() -> {
                    exibeDialogBonifica(i);
                });
            }else{
                if(acoesPromocionaisFiltrado.get(i).isBonificacaoVolume()){
                    if(ValidacaoUtils.in(acoesPromocionaisFiltrado.get(i).getBonificacaoVolume().getTIPO(), "D" ,"A")){
                        Bundle bc = new Bundle();
                        bc.putString("ID_DESCONTO_VOLUME", acoesPromocionaisFiltrado.get(i).getBonificacaoVolume().getID_DESCONTO_VOLUME()+"");

                        Intent act = new Intent(PaginaListaAcoesPromocionais2.this, br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalDescVolume.class);
                        act.putExtras(bc);
                        startActivityForResult(act, REQUEST_CODE_DESC_VOLUME);
                    }else{
                        Bundle bc = new Bundle();
                        bc.putString("ID_DESCONTO_VOLUME", acoesPromocionaisFiltrado.get(i).getBonificacaoVolume().getID_DESCONTO_VOLUME()+"");

                        Intent act = new Intent(PaginaListaAcoesPromocionais2.this, br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalBonVolume.class);
                        act.putExtras(bc);
                        startActivityForResult(act, REQUEST_CODE_BON_VOLUME);
                    }
                }else{
                    Bundle b = new Bundle();
                    b.putString("ID_PROMOCAO_CAB", acoesPromocionaisFiltrado.get(i).getPromocao().getID_PROMOCAO_CAB()+"");

                    Intent act = new Intent(PaginaListaAcoesPromocionais2.this, br.com.dravotec.mobile2.paginas.PaginaAcaoPromocionalTabelaPromocional.class);
                    act.putExtras(b);
                    startActivityForResult(act, REQUEST_CODE_TAB_PROMO);
                }
            }
        });
    }

    private void exibeDialogBonifica(int i){
        AlertDialog.Builder builderBuilderSingle = new AlertDialog.Builder(this);
        builderBuilderSingle.setTitle("Produtos que podem ser bonificados:");
        builderBuilderSingle.setCancelable(false);
        builderBuilderSingle.setNegativeButton(
                "Cancelar",
                (dialog, which) -> dialog.cancel());
        // The neutral button serves as a label; it starts with total_agrupador truncated to an int
        // (3.7 shows "Total: 3") and is later updated with the adapter's total.
        builderBuilderSingle.setNeutralButton("Total: " + (int)acoesPromocionaisFiltrado.get(i).getBonificacaoVolume().getTotal_agrupador(), null);
        // A null listener here lets the show listener attach its own click handler, which stops
        // the button from dismissing the dialog automatically.
        builderBuilderSingle.setPositiveButton("Confirmar", null);
        adapterProdutosBonificados = new ItemListAdapterProdutosBonificadosBonificacaoVolume(this, acoesPromocionaisFiltrado.get(i), Global.getGlobal().venda);
        // The callback relies on dialogProdutosBonificados having been assigned by create() before
        // the adapter reports any change.
        adapterProdutosBonificados.setOnChangeListener(() -> {
            dialogProdutosBonificados.getButton(AlertDialog.BUTTON_NEUTRAL).setText("Total: " +adapterProdutosBonificados.getTotal());
        });
        // The adapter makes the product list the dialog body; the item click callback is
        // intentionally empty.
        builderBuilderSingle.setAdapter(
                adapterProdutosBonificados, (dialog, which) -> {

                });
        dialogProdutosBonificados = builderBuilderSingle.create();
        dialogProdutosBonificados.setOnShowListener(dialog -> {
            Button btCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
            // Disabled so the total label cannot be clicked.
            btCancel.setEnabled(false);
            // The dialog closes only through the cancel call after success, so on failure it stays
            // open with the entered quantities.
            dialogProdutosBonificados.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                exibeDialogProgresso(() -> {
                    try {
                        ArrayList<CodQtd> quantidades = adapterProdutosBonificados.getQuantidades();
                        // Items are loaded before the loop so findItem searches the sale's current
                        // items.
                        Global.getGlobal().venda.carregarItens();
                        for (CodQtd codQtd: quantidades) {
                            VendaItens itemExistente = Global.getGlobal().venda.findItem(codQtd.cod, "B",0,null, adapterProdutosBonificados.getIdDescontoVolume());

                            // Zero with an existing bonus item deletes it, a positive quantity
                            // updates an existing item or creates a new "B" item, and zero with no
                            // existing item does nothing; the sale is saved after each change.
                            if(codQtd.qtd.intValue() == 0 && itemExistente != null){
                                Global.getGlobal().venda.apagarItem(itemExistente);
                                Global.getGlobal().venda.gravar();
                            }else if(codQtd.qtd.intValue() > 0 && itemExistente != null){
                                itemExistente.setQTD(codQtd.qtd.intValue());
                                Global.getGlobal().venda.gravar();
                            }else if(codQtd.qtd.intValue() > 0){
                                VendaItens item = new VendaItens();
                                item.setCOD_PROD(codQtd.cod);
                                item.setQTD(codQtd.qtd.intValue());
                                item.setTIPO("B");
                                item.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                                item.setID_DESCONTO_VOLUME(adapterProdutosBonificados.getIdDescontoVolume());
                                item.setVERBA(item.getProduto().getVERBA());
                                // Bonus items carry a selling price of zero; the table and
                                // allowance prices below are derived separately.
                                item.setPRECO(0);
                                // MATHEUZAO always prices from table 1; other companies zero the
                                // table price when the sale's TIPO_FAT is not "BON" and the
                                // company flag asks for it, otherwise they use the sale's table.
                                if(Empresa.isMATHEUZAO())
                                    item.setPRECO_TABELA(item.getPrecoPorTabela(1, Global.getGlobal().venda.getACRE_TABELA()));
                                else {
                                    if(!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoTabelaBonificacao()){
                                        item.setPRECO_TABELA(0);
                                    }else{
                                        item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), Global.getGlobal().venda.getACRE_TABELA()));
                                    }
                                }

                                // The allowance price follows the same company and TIPO_FAT rule,
                                // computed by abateDaVerba from the table price and the zero
                                // selling price.
                                if(Empresa.isMATHEUZAO())
                                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                                else {
                                    if(!Global.getGlobal().venda.getTIPO_FAT().equals("BON") && Global.getGlobal().getEmpresa().zeraPrecoVerbaBonificacao()){
                                        item.setPRECO_VERBA(0);
                                    }else{
                                        item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(), item.getPRECO()));
                                    }
                                }
                                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(), 0.0, 0.0));

                                // When adicionarItens returns false, the item is written directly
                                // through DBVendaItens.
                                if(!Global.getGlobal().venda.adicionarItens(item))
                                    new DBVendaItens().gravarVendaItens(item);

                                Global.getGlobal().venda.gravar();
                            }
                        }
                        ValidacaoUtils.exibeAlerta(this, "Alterações aplicadas com sucesso.");
                        dialogProdutosBonificados.cancel();
                        // A full reload from the database makes the grid reflect the items just
                        // written.
                        apresentarBonificacoes();
                    }catch (Exception ex){
                        ValidacaoUtils.exibeAlerta(this, "Falha ao aplicar alterações.");
                    }finally {
                        // Closes the spinner opened by the confirm click, whether the loop
                        // succeeded or failed.
                        fechaDialogProgresso();
                    }
                });
            });
            // Closes the spinner opened by the grid click once this dialog is visible.
            fechaDialogProgresso();
        });
        dialogProdutosBonificados.show();
    }

    /**
     * Each call replaces progressDialog; since it cannot be cancelled, posChamado must close it.
     * The callback runs on this thread's looper 500 ms after the spinner shows, giving it time to
     * draw.
     */
    private void exibeDialogProgresso(Runnable posChamado){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnShowListener(dialogInterface -> new Handler().postDelayed(posChamado, 500));
        progressDialog.show();
    }

    private void fechaDialogProgresso(){
        // Only the most recently created spinner can be dismissed here, because each call to
        // exibeDialogProgresso overwrites the field.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the current list unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_DESC_VOLUME){
                apresentarBonificacoes();
            }else if(requestCode == REQUEST_CODE_BON_VOLUME){
                apresentarBonificacoes();
            }else if(requestCode == REQUEST_CODE_TAB_PROMO){
                apresentarBonificacoes();
            }
        }
    }
}
