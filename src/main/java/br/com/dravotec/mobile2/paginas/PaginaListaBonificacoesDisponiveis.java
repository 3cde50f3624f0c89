/*
 * Lists the volume discount and bonus actions active for the current sale in a grid, loaded on a
 * background task and sorted by description. Tapping an entry that is a volume bonus opens a
 * dialog where the user spreads quantities over the products that can be bonified. Confirming
 * syncs the sale's "B" items with those quantities and then reloads the grid. The fields
 * acoesPromocionais, adapterProdutosBonificados and dialogProdutosBonificados are shared by the
 * lambdas. Confirm work runs through exibeDialogProgresso, and fechaDialogProgresso closes that
 * spinner.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterBonificacoesDisponiveisPagina;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosBonificadosBonificacaoVolume;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PaginaListaBonificacoesDisponiveis extends Activity {
    private GridView gvBonificacoes;
    /**
     * Spinner shared by exibeDialogProgresso and fechaDialogProgresso; each exibeDialogProgresso
     * call replaces it.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept as a field because the adapter's change listener and the show listener reach the dialog
     * through it.
     */
    private AlertDialog dialogProdutosBonificados;
    private ItemListAdapterBonificacoesDisponiveisPagina adapterAcoesPromocionais;
    private ItemListAdapterProdutosBonificadosBonificacaoVolume adapterProdutosBonificados;

    private DBDescontoVolume dbDescontoVolume = new DBDescontoVolume();
    private DBPromocao dbPromocao = new DBPromocao();
    /**
     * Indexed by grid position, so click handlers look actions up by the position they receive.
     */
    private ArrayList<JuncaoAcaoPromocional> acoesPromocionais = new ArrayList<JuncaoAcaoPromocional>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, as Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!Global.getGlobal().isDebugging()) {
            // Installed only outside debug mode.
            new DefaultActivityExceptionHandler(PaginaListaBonificacoesDisponiveis.this);
        }
        Global.verificaLogin();

        setContentView(R.layout.pagina_bonificacoes_disponiveis_list);
        instanciarObjetos();

        apresentarBonificacoes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every return to the foreground, not only on creation.
        Global.verificaLogin();
    }

    public void instanciarObjetos(){
        gvBonificacoes = (GridView) findViewById(R.id.gv_pagina_bonificacoes_disponiveis_list);
    }

    public void apresentarBonificacoes(){
        // Reading and sorting run off the UI thread; grid and listeners are set up on the UI
        // thread in onPostExecute.
        new AsyncTask<Boolean, Boolean, ArrayList<JuncaoAcaoPromocional>>() {
            // This spinner belongs to the load task and is separate from the progressDialog field.
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(PaginaListaBonificacoesDisponiveis.this);
                mProgressDialog.setMessage("Buscando...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            @Override
            protected ArrayList<JuncaoAcaoPromocional> doInBackground(Boolean... params) {
                ArrayList<JuncaoAcaoPromocional> linkedAcoesPromocionais = new ArrayList<>();

                for(DescontoVolume descontoVolume : DBDescontoVolume.getTodosDescontoEBonificacoesAtivos(Global.getGlobal().venda, 0, "", "S")){
                    // An action whose grouped total is below 1, such as 0, is left out of the
                    // grid.
                    if(descontoVolume.getTotal_agrupador() >= 1) {
                        linkedAcoesPromocionais.add(new JuncaoAcaoPromocional(descontoVolume));
                    }
                }

                // Case is ignored, so "abc" sorts before "Bcd".
                Collections.sort(linkedAcoesPromocionais, (promocional, promocional1) ->
                        promocional.getDescricao().compareToIgnoreCase(promocional1.getDescricao()));

                return linkedAcoesPromocionais;
            }

            @Override
            protected void onPostExecute(ArrayList<JuncaoAcaoPromocional> juncaoAcaoPromocionals) {
                super.onPostExecute(juncaoAcaoPromocionals);
                // The click listener reads this field when clicked, so after a reload it sees the
                // new list.
                acoesPromocionais = juncaoAcaoPromocionals;

                adapterAcoesPromocionais = new ItemListAdapterBonificacoesDisponiveisPagina(PaginaListaBonificacoesDisponiveis.this, acoesPromocionais);
                gvBonificacoes.setAdapter(adapterAcoesPromocionais);
                gvBonificacoes.setOnItemClickListener((parent, view, position, id) -> {
                    // Entries that are not a volume bonus do nothing when tapped.
                    if(acoesPromocionais.get(position).isBonificacaoVolume())
                        exibeDialogBonifica(position);
                });

                mProgressDialog.dismiss();
            }
        }.execute();
    }

    private void exibeDialogBonifica(int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(PaginaListaBonificacoesDisponiveis.this);

        builder.setTitle("Produtos que podem ser bonificados:");
        builder.setCancelable(false);

        builder.setNegativeButton("Cancelar", (dialog, which) -> {
            dialog.cancel();
        });

        // Shows the action's grouped total cast to int, for example 5.0 becomes "Total: 5"; the
        // button is disabled on show and only displays this figure.
        builder.setNeutralButton("Total: " + ((int) acoesPromocionais.get(position).getBonificacaoVolume().getTotal_agrupador()), null);

        // The null listener is replaced in the show listener by one set on the button itself, so a
        // tap no longer closes the dialog by default; it closes only on success.
        builder.setPositiveButton("Confirmar", null);

        adapterProdutosBonificados = new ItemListAdapterProdutosBonificadosBonificacaoVolume(
                PaginaListaBonificacoesDisponiveis.this,
                acoesPromocionais.get(position).getBonificacaoVolume().getProdutosBonificados(),
                Global.getGlobal().venda.getTABELA(),
                (int) acoesPromocionais.get(position).getBonificacaoVolume().getTotal_agrupador(),
                Global.getGlobal().venda.getACRE_TABELA());

        adapterProdutosBonificados.setOnChangeListener(() -> {
            // Relabels the neutral button with the adapter's running total whenever a quantity
            // changes.
            dialogProdutosBonificados.getButton(AlertDialog.BUTTON_NEUTRAL).setText("Total: " + adapterProdutosBonificados.getTotal());
        });

        // Rows are drawn by the adapter; the empty listener adds no click handling of its own.
        builder.setAdapter(adapterProdutosBonificados, (dialog, which) -> { });

        dialogProdutosBonificados = builder.create();
        dialogProdutosBonificados.setOnShowListener(dialog -> {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
            dialogProdutosBonificados.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                // Runs on the UI thread 500 ms after the spinner appears, so the database work
                // happens while the spinner blocks input.
                exibeDialogProgresso(() -> {
                    try{
                        ArrayList<CodQtd> quantidades = adapterProdutosBonificados.getQuantidades();
                        // Reloads the sale's items so findItem matches against current data.
                        Global.getGlobal().venda.carregarItens();
                        for(CodQtd qtd : quantidades){
                            VendaItens item = Global.getGlobal().venda.findItem(qtd.cod, "B", 0, null, 0);
                            // A zero quantity removes an existing bonus item; zero with no item
                            // does nothing; each change is saved at once.
                            if(qtd.qtd == 0 && item != null){
                                Global.getGlobal().venda.apagarItem(item);
                                Global.getGlobal().venda.gravar();
                            } else if(qtd.qtd > 0 && item != null){
                                item.setQTD(qtd.qtd);
                                Global.getGlobal().venda.gravar();
                            } else if(qtd.qtd > 0){
                                item = new VendaItens();
                                item.setCOD_PROD(qtd.cod);
                                item.setQTD(qtd.qtd);
                                item.setTIPO("B");

                                item.setID_VENDA_CAB(Global.getGlobal().venda.getID());
                                item.setVERBA(item.getProduto().getVERBA());
                                // Price is zero only when the company zeroes bonuses and the
                                // sale's TIPO_FAT is neither "BON" nor "TRO"; otherwise it uses
                                // the sale's table plus ACRE_TABELA.
                                if(Global.getGlobal().getEmpresa().zeraBonificacao() &&
                                        !ValidacaoUtils.in(Global.getGlobal().venda.getTIPO_FAT(),"BON","TRO")){

                                    item.setPRECO(0.0);//Bonificação

                                }else{
                                    item.setPRECO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA()));
                                }

                                // When this holds, the table price comes from table 1 instead of
                                // the sale's table; either way PRECO_VERBA comes from abateDaVerba
                                // on table price and price.
                                if(Empresa.isMATHEUZAO()){
                                    item.setPRECO_TABELA(item.getPrecoPorTabela(1,Global.getGlobal().venda.getACRE_TABELA()));
                                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(),item.getPRECO()));
                                }else{
                                    item.setPRECO_TABELA(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),Global.getGlobal().venda.getACRE_TABELA()));
                                    item.setPRECO_VERBA(item.abateDaVerba(item.getPRECO_TABELA(),item.getPRECO()));
                                }
                                // Base product price from the sale's table with both extra
                                // arguments zero.
                                item.setPRECO_PRODUTO(item.getPrecoPorTabela(Global.getGlobal().venda.getTABELA(),0.0,0.0));//Preco base produto


                                Global.getGlobal().venda.adicionarItens(item);
                                Global.getGlobal().venda.gravar();
                            }
                        }
                        ValidacaoUtils.exibeAlerta(PaginaListaBonificacoesDisponiveis.this, "Alterações aplicadas com sucesso.");
                        dialogProdutosBonificados.cancel();
                        // Reloads the grid so totals reflect the saved items.
                        apresentarBonificacoes();
                    } catch (Exception ex){
                        // Items saved before the failure stay saved, because gravar runs after
                        // each change.
                        ValidacaoUtils.exibeAlerta(PaginaListaBonificacoesDisponiveis.this, "Falha ao aplicar alterações.");
                    } finally {
                        fechaDialogProgresso();
                    }
                });
            });

            // Closes any spinner still open from earlier work when the bonus dialog appears.
            fechaDialogProgresso();
        });

        dialogProdutosBonificados.show();
    }

    private void aplicaDescontoItensDescontoVolume(int position){
        try{
            // Stops before touching items if the grouped quantity is below the minimum, for
            // example 8 against QTD_MINIMA 10; finally still closes the spinner.
            if(acoesPromocionais.get(position).getBonificacaoVolume().getQtd_agrupador() < acoesPromocionais.get(position).getBonificacaoVolume().getQTD_MINIMA()){
                ValidacaoUtils.exibeAlerta(this, "Quantidade mínima não alcançada. Desconto não aplicado.");
                return;
            }


            Global.getGlobal().venda.carregarItens();
            for(VendaItens item : Global.getGlobal().venda.getITENS()){
                // Only sold items ("V") that belong to no promotion or combo are candidates.
                if(item.getTIPO().equals("V") && item.getID_PROMOCAO_ITN() == 0 && item.getID_COMBO_ITN() == 0) {
                    // The discount goes only to items whose product code is among the action's
                    // required products.
                    if(item.getProduto() != null && item.getProduto().getCOD() != null && acoesPromocionais.get(position).getBonificacaoVolume().inProdutosRequisitados(item.getProduto().getCOD())){
                        item.setDESC_PERC(acoesPromocionais.get(position).getBonificacaoVolume().getDESC_PERC());
                    }
                }
            }

            // Saved once after all items are changed, unlike the bonus sync that saves per item.
            Global.getGlobal().venda.gravar();

            ValidacaoUtils.exibeAlerta(this, "Desconto aplicado com sucesso!");
        }finally {
            fechaDialogProgresso();
        }
    }

    private void exibeDialogProgresso(final Runnable runnable){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The work is delayed until the spinner is visible plus 500 ms, so it shows before the UI
        // thread is busy.
        progressDialog.setOnShowListener(dialog -> new Handler().postDelayed(runnable, 500));

        progressDialog.show();
    }

    private void fechaDialogProgresso(){
        // Null before the first exibeDialogProgresso call, for example when the bonus dialog first
        // opens.
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
