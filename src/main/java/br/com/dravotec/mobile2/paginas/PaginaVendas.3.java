package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBTipoNota;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.TipoNota;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFormaPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTabelas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoNota;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTurnoEntrega;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsável pelas operações em vendas.
 */
public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {

    private Venda venda;

    private EditText etEdicaoQuantidade;
    private EditText etEdicaoQuantidade2;
    private EditText etEdicaoItemPreco;
    private EditText etEdicaoDesconto;
    private TextView tvEdicaoDescricao;
    private EditText etEdicaoCodigo;
    private EditText etAcrescimo2;
    private TextView tvEdicaoTotal;

    private TextView nrItensItens;
    private TextView tvVlTotalItens;

    private TextView nrItensVendas;
    private TextView tvVlTotalVenda;
    private TextView tvVlProdutosVenda;
    private TextView tvDesconto;
    private TextView tvAcrescimo;
    private TextView tvDescontoME;
    private TextView tvVerba;
    private TextView tvComissao;
    private TextView tvTroca;

    private Spinner spFormaPagamento;
    private Spinner spTipoPagamento;
    private Spinner spTipoNota;
    private Spinner spTurnoEntrega;
    private Spinner spTabelaPreco;

    private ItemListAdapterTurnoEntrega adTurnoEntrega;
    private ItemListAdapterTipoNota adTipoNota;
    private ItemListAdapterTipoPagamento adTipoPagamento;
    private ItemListAdapterTabelas adTabelaPreco;
    private ItemListAdapterFormaPagamento adFormaPagamento;

    private VendaItens viEdicao;
    private Integer idItem;

    private NumberFormat fmt;

    /**
     * Quando {@code true}, não exibe a confirmação de recálculo de preços ao alterar a forma de pagamento.
     */
    private boolean ignoraMensagemAlteracouPrecoFormaPagamento;

    /**
     * Carrega os valores da venda.
     */
    private void carregarTotaisVenda() {
        nrItensItens.setText(NumberFormat.getNumberInstance().format(venda.getTotalItens()));
        nrItensVendas.setText(NumberFormat.getNumberInstance().format(venda.getTotalItens()));
        tvVlTotalVenda.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVenda()));
        tvVlTotalItens.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalProdutos()));
        tvVlProdutosVenda.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalSemDesconto()));

        tvDesconto.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalDesconto()));
        // The surcharge label shows the sale's table surcharge.
        tvAcrescimo.setText(NumberFormat.getCurrencyInstance().format(venda.getACRE_TABELA()));

        tvVerba.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalVerba()));
        tvComissao.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalComissao()));

        // This label shows DESCONTO_ME for UNIDOS_VELA, otherwise the bonus total when the user
        // has that permission. In any other case it keeps its previous text.
        if (Empresa.isUNIDOS_VELA()) {
            tvDescontoME.setText(NumberFormat.getCurrencyInstance().format(venda.getDESCONTO_ME()));
        } else if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            tvDescontoME.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalBonificacao()));
        }
        // The exchange total is refreshed only for users with the bonus/exchange/volume
        // permission.
        if (Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
            tvTroca.setText(NumberFormat.getCurrencyInstance().format(venda.getTotalTroca()));
        }
    }

    /**
     * Ação executada ao ser selecionado um item na lista de itens.
     *
     * @param position Posição selecionada.
     */
    private void onListViewItemClick(int position) {
        // Items are editable only while the sale is PENDENTE. Clicks on other statuses are
        // ignored.
        if (this.venda.getSTATUS().equals("PENDENTE")) {
            this.viEdicao = new VendaItens();
            this.idItem = position;

            // Carrega o item selecionado para edição.
            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);
            // Price and discount always show two decimals, using the default locale's separator.
            this.fmt = new DecimalFormat("#0.00");
            this.etEdicaoItemPreco.setText(fmt.format(this.viEdicao.getPRECO()));
            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);

            // Quantities drop trailing zeros: 2.50 shows as "2.5" and 3.00 as "3".
            DecimalFormat fmtQtd = new DecimalFormat("#.##");

            this.etEdicaoQuantidade.setText(fmtQtd.format(this.viEdicao.getQTD()));
            this.etEdicaoQuantidade2.setText(fmtQtd.format(this.viEdicao.getQTD_02()));
            this.tvEdicaoDescricao.setText(this.viEdicao.getDesc_produto());
            this.etEdicaoCodigo.setText(this.viEdicao.getCOD_PROD());

            this.viEdicao = this.venda.getITENS().get(this.idItem - 1);
            // The discount field shows either the value or the percentage, depending on
            // configuration. Any other setting leaves the field unchanged.
            if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
                etEdicaoDesconto.setText(fmt.format(viEdicao.getDESC_VALOR()));
            } else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                etEdicaoDesconto.setText(fmt.format(viEdicao.getDESC_PERC()));
            }
            this.tvEdicaoTotal.setText(NumberFormat.getCurrencyInstance().format(this.viEdicao.getTotal()));

            // Ajusta o foco.
            this.focusEdicao();

            // Atualiza os valores da edição.
            this.atualizarValores();

            // Each field's enabled state is decided by the company rules for this sale and item,
            // after the values have been loaded.
            this.etEdicaoQuantidade.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaQuantidade(this.venda, this.viEdicao));
            this.etEdicaoQuantidade2.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaQuantidade2(this.venda, this.viEdicao));
            this.etEdicaoDesconto.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaDesconto(this.venda, this.viEdicao));
            this.etEdicaoCodigo.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaCodigo(this.venda, this.viEdicao));
            this.etEdicaoItemPreco.setEnabled(Global.getGlobal().getEmpresa().vendaItemEditaPreco(this.venda, this.viEdicao));

            if (viEdicao.getID_COMBO_ITN() > 0) {
                if (Global.getGlobal().getEmpresa().editaPrecoPromocao()) {
                    Global.getGlobal().getEmpresa().editaPreco();
                }
                if (viEdicao.getCombo().getUSAR_VERBA().equals("S")) {
                }
            } else if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                if (Global.getGlobal().getEmpresa().editaPrecoPromocao()) {
                    Global.getGlobal().getEmpresa().editaPreco();
                }
                if (viEdicao.getID_PROMOCAO_ITN() > 0)
                    if (viEdicao.getPromocaoITN() != null)
                        if (viEdicao.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S")) {
                        }
            } else {
                Global.getGlobal().getEmpresa().editaPreco();
            }
        }
    }

    /**
     * Configura o combo de forma de pagamento.
     */
    private void configurarComboFormaDePagamento() {
        // Without a sale, the list is fetched with empty filters. The stock company code is passed
        // only when the company ties sale tables to payment methods; otherwise it is 0.
        List<FormaPagamento> formasPagamento = this.venda == null ? DBFormaPagamento.getFormasPagamento("", "", "", 0)
                : DBFormaPagamento.getFormasPagamento("", this.venda.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
        this.adFormaPagamento = new ItemListAdapterFormaPagamento(getApplicationContext(), formasPagamento);
        this.spFormaPagamento.setAdapter(adFormaPagamento);
        this.spFormaPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view can be null, for example on an empty list. Such callbacks are ignored,
                // as are those arriving before the sale is loaded.
                if (view == null) {
                    return;
                }
                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                String codForm = venda.getCOD_FORM();
                String codFormNew = tvCodigo.getText().toString();
                FormaPagamento formaPagamentoSelecionada = DBFormaPagamento.getFormaPagamento(codFormNew);
                int tabela = venda.getTABELA();
                // A payment method with a table above zero imposes that table. Otherwise the sale
                // keeps its current table.
                int tabelaNew = formaPagamentoSelecionada != null && formaPagamentoSelecionada.getTabela() > 0 ? formaPagamentoSelecionada.getTabela() : venda.getTABELA();

                boolean isAlterouFormaPagamento = !ValidacaoUtils.equalsSGI(codForm, codFormNew);
                boolean isAlterouTabelaVenda = tabela != tabelaNew;

                if (isAlterouFormaPagamento) {
                    // The change is wrapped in a runnable so that it can run either at once or
                    // only after the user confirms the price recalculation.
                    Runnable actionOnAlterar = () -> {
                        // Clears the one-time skip set by a payment-type change, so later
                        // payment-method changes ask for confirmation again.
                        ignoraMensagemAlteracouPrecoFormaPagamento = false;

                        // The screen's sale and the global sale, when present, both receive the
                        // new code and table so the two stay in agreement.
                        venda.setCOD_FORM(codFormNew);
                        if (Global.getGlobal().venda != null) {
                            Global.getGlobal().venda.setCOD_FORM(codFormNew);
                        }
                        venda.setTABELA(tabelaNew);
                        if (Global.getGlobal().venda != null) {
                            Global.getGlobal().venda.setTABELA(tabelaNew);
                        }
                        if (isAlterouTabelaVenda) {
                            // TABELA is already updated above, so when this selection makes the
                            // price-table listener fire, that listener sees no change and does not
                            // recalculate or prompt a second time. Keep setTABELA before this
                            // call.
                            spTabelaPreco.setSelection(adTabelaPreco.getPositionByTabela(venda.getTABELA()), false);
                        }
                        // With a negative surcharge rate on the payment method, a negative value
                        // in the visible surcharge field is reset to zero before recalculating.
                        if (venda.getFormaPagamento() != null && venda.getFormaPagamento().getTX_ACRESCIMO() < 0.00 && etAcrescimo2.getVisibility() == View.VISIBLE && ValidacaoUtils.parseIntDef(etAcrescimo2.getText().toString(), 0).intValue() < 0) {
                            etAcrescimo2.setText("0");
                        }
                        venda.recalcularVenda(true, true, true);
                        salvarVenda();
                    };
                    // Items are loaded before the count check, so the prompt depends on the items
                    // actually in the sale.
                    venda.carregarItens();
                    // Confirmation is needed only when the skip flag is off, the company allows
                    // price editing and the sale has items. Otherwise the change applies directly.
                    if (!ignoraMensagemAlteracouPrecoFormaPagamento && Global.getGlobal().getEmpresa().editaPreco() && venda.getITENS().size() > 0) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterar,
                                () -> {
                                    // On refusal, the spinner goes back to the code still stored
                                    // in the sale. The resulting callback finds codForm equal to
                                    // the selected code and does nothing.
                                    spFormaPagamento.setSelection(adFormaPagamento.getIndexFormaPagamento(venda.getCOD_FORM()));
                                },
                                "Sim", "Não");
                    } else {
                        actionOnAlterar.run();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de tipo de nota.
     */
    private void configurarComboTipoNota() {
        ArrayList<TipoNota> tipoNotaEntities = DBTipoNota.list(0);
        this.adTipoNota = new ItemListAdapterTipoNota(this, tipoNotaEntities);
        this.spTipoNota.setAdapter(adTipoNota);
        this.spTipoNota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }
                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                int idTipoNotaAtual = venda.getID_TIPO_NOTA();
                // A code that cannot be parsed falls back to note type 1.
                int idTipoNotaNew = ValidacaoUtils.parseIntDef(tvCodigo.getText().toString(), 1);

                boolean isAlterou = idTipoNotaAtual != idTipoNotaNew;
                if (isAlterou) {
                    venda.setID_TIPO_NOTA(idTipoNotaNew);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setID_TIPO_NOTA(venda.getID_TIPO_NOTA());
                    }
                    salvarVenda();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de turno de entrega.
     */
    private void configurarComboTurnoEntrega() {
        ArrayList<String> itens = new ArrayList<>();
        itens.add("Qualquer Horário");
        itens.add("Manhâ");
        itens.add("Tarde");
        itens.add("Horário Comercial");
        this.adTurnoEntrega = new ItemListAdapterTurnoEntrega(this, itens);
        this.spTurnoEntrega.setAdapter(adTurnoEntrega);
        this.spTurnoEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }

                TextView tvCodigo = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvCodigo == null || venda == null) {
                    return;
                }

                String turnoEntregaAtual = venda.getENTREGA_TURNO_PREFERENCIAL();
                String turnoEntregaNew = tvCodigo.getText().toString();

                // The sale's preferred shift must not be null here, because equals is called on
                // it.
                boolean isAlterou = !turnoEntregaAtual.equals(turnoEntregaNew);
                if (isAlterou) {
                    venda.setENTREGA_TURNO_PREFERENCIAL(turnoEntregaNew);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setENTREGA_TURNO_PREFERENCIAL(venda.getENTREGA_TURNO_PREFERENCIAL());
                    }
                    salvarVenda();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Configura o combo de tipo de pagamento e, em seguida, o de forma de pagamento.
     */
    private void configurarComboTipoPagamento() {
        DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();
        // Without a sale, the logged-in user's employee code is used as the seller filter.
        List<TipoPagamento> tiposPagamento = this.venda == null ? dbTipoPagamento.getTiposPagamento("", false, "", Global.getGlobal().getUsuario().getCOD_FUNC())
                : dbTipoPagamento.getTiposPagamento(this.venda.getCOD_CLI(), false, "", this.venda.getCOD_VEN());

        this.adTipoPagamento = new ItemListAdapterTipoPagamento(getApplicationContext(), tiposPagamento);
        this.spTipoPagamento.setAdapter(adTipoPagamento);
        this.spTipoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }

                TextView tvTipoPagamento = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tvTipoPagamento == null || venda == null) {
                    return;
                }

                String tipoFatAtual = venda.getTIPO_FAT();
                String tipoFatNovo = tvTipoPagamento.getText().toString();

                boolean isAlterouTipoFat = !ValidacaoUtils.equalsSGI(tipoFatAtual, tipoFatNovo);
                // Selection callbacks also fire when the spinner is first laid out. Returning on
                // an unchanged type keeps that from triggering a recalculation or a save.
                if (!isAlterouTipoFat) {
                    return;
                }

                Runnable actionOnAlterarTipoFat = () -> {
                    venda.setTIPO_FAT(tipoFatNovo);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setTIPO_FAT(venda.getTIPO_FAT());
                    }
                    if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() != null &&
                            Global.getGlobal().getEmpresa().formaPagamentoPadrao() != null &&
                            tipoFatNovo.equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {

                        // The default payment method is applied only when switching into the
                        // default payment type from a different, non-null one. Reselecting the
                        // default type keeps the current method.
                        if (tipoFatAtual != null && !tipoFatAtual.equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {
                            venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
                            Global.getGlobal().venda.setCOD_FORM(venda.getCOD_FORM());
                        }
                    }
                    atualizaVisualizacaoVendaPai();

                    // This rebuilds the payment-method list for the new TIPO_FAT. The rebuilt
                    // spinner reports its selection later, on layout, after this runnable has
                    // returned. The flag set below therefore still applies then, so the user is
                    // asked about recalculation only once.
                    configurarComboFormaDePagamento(); // ATENÇÃO: essa ação modifica o estado da forma de pagamento
                    venda.recalcularVenda(true, true, true);
                    ignoraMensagemAlteracouPrecoFormaPagamento = true;  // se alterou essa também então alerta ao usuário somente uma vez
                    salvarVenda();
                };

                venda.carregarItens();
                // A sale holding bonus or exchange items cannot leave the bonus or exchange type.
                // Only a mandatory alert is shown and nothing changes.
                if (TipoPagamento.isBonificacao(tipoFatAtual) && !TipoPagamento.isBonificacao(tipoFatNovo) && venda.getTotalBonificacao() > 0.00) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Existem itens de BONIFICAÇÃO cadastrados nesta venda. Não foi possível alterar o tipo de pagamento!");
                } else if (TipoPagamento.isTroca(tipoFatAtual) && !TipoPagamento.isTroca(tipoFatNovo) && venda.getTotalTroca() > 0.00) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Existem itens de TROCA cadastrados nesta venda. Não foi possível alterar o tipo de pagamento!");
                } else if (Global.getGlobal().getEmpresa().editaPreco() && venda.getITENS().size() > 0) {
                    ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterarTipoFat,
                            () -> spTipoPagamento.setSelection(adTipoPagamento.getItemIdByTipoFat(venda.getTIPO_FAT())),
                            "Sim", "Não");
                } else {
                    actionOnAlterarTipoFat.run();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The payment-method spinner is built after the payment-type spinner because its list is
        // filtered by the sale's current TIPO_FAT.
        this.configurarComboFormaDePagamento();
    }

    /**
     * Configura o combo de tabela de preço.
     */
    private void configurarComboTabelaDePreco() {
        ArrayList<TabelaItem> tabelaItens = ValidacaoUtils.tabelasPreco(this.venda);
        // A blank first option is offered only when the sale has no table yet and the company does
        // not pick one automatically. Each existing item's position shifts by one: items at 0, 1,
        // 2 become 1, 2, 3, with the blank at index 0.
        if (venda != null && venda.getTABELA() <= 0 && !Global.getGlobal().getEmpresa().selecionaTabelaVendaAutomaticamente()) {

            // Insere uma opção vazia no início e desloca as posições das demais.
            tabelaItens.add(0, new TabelaItem(0));
            for (int i = 1; i < tabelaItens.size(); i++) {
                tabelaItens.get(i).setPosicao(tabelaItens.get(i).getPosicao() + 1);
            }
        }
        this.adTabelaPreco = new ItemListAdapterTabelas(this, tabelaItens);
        this.spTabelaPreco.setAdapter(adTabelaPreco);
        this.spTabelaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (venda == null || view == null) {
                    return;
                }

                int tabelaAtual = venda.getTABELA();
                int tabelaNew = ValidacaoUtils.parseIntDef(((TextView) view.findViewById(R.id.tv_grupo_clientes_codigo)).getText().toString(), 0);

                // The blank option parses to 0, so choosing it never clears the sale's table.
                boolean isAlterouTabela = tabelaNew > 0 && tabelaAtual != tabelaNew;
                if (isAlterouTabela) {
                    Runnable actionOnAlterarTabelaPreco = () -> {
                        venda.setTABELA(tabelaNew);
                        venda.recalcularVenda(true, true, true);
                        salvarVenda();
                    };
                    venda.carregarItens();
                    // With per-item price tables, changing the sale's table applies without
                    // asking.
                    if (Global.getGlobal().getEmpresa().editaPreco() && !Global.getGlobal().getEmpresa().tabelaPrecoPorItem() && venda.getITENS().size() > 0) {
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "O preços serão recalculados. Deseja continuar?", actionOnAlterarTabelaPreco,
                                () -> {
                                    // On refusal, the spinner goes back to the table still stored
                                    // in the sale. Its callback sees no change and does nothing.
                                    spTabelaPreco.setSelection(adTabelaPreco.getPositionByTabela(venda.getTABELA()));
                                },
                                "Sim", "Não");
                    } else {
                        actionOnAlterarTabelaPreco.run();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
