package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFormaPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTabelas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoNota;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTipoPagamento;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterTurnoEntrega;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.util.Iterator;
import java.util.List;

public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {
    private ItemListAdapterEmpresa adEmpresaFaturar;
    private ItemListAdapterFormaPagamento adFormaPagamento;
    private ItemListAdapterTabelas adTabelaPreco;
    private ItemListAdapterTipoNota adTipoNota;
    private ItemListAdapterTipoPagamento adTipoPagamento;
    private ItemListAdapterTurnoEntrega adTurnoEntrega;
    private EditText etEdicaoCodigo;
    private EditText etEdicaoDesconto;
    private EditText etEdicaoItemPreco;
    private EditText etEdicaoQuantidade;
    private EditText etEdicaoQuantidade2;
    private Spinner spEmpresaFaturar;
    private Spinner spFormaPagamento;
    private Spinner spTabelaPreco;
    private Spinner spTipoNota;
    private Spinner spTipoPagamento;
    private Spinner spTurnoEntrega;
    private TextView tvEdicaoDescricao;
    private TextView tvEdicaoTotal;
    private Venda venda;
    private VendaItens viEdicao;
    private Cliente cliente;

    /**
     * Resets the item editor to zeroed values. The amounts use a comma decimal, as in "0,00".
     * Clearing viEdicao marks that no item is being edited, and focus returns to the editor last.
     */
    private void limparEdicao() {
        etEdicaoDesconto.setText("0");
        etEdicaoItemPreco.setText("0,00");
        etEdicaoQuantidade.setText("0");
        etEdicaoQuantidade2.setText("0");
        etEdicaoCodigo.setText("0");
        tvEdicaoTotal.setText("0,00");
        tvEdicaoDescricao.setText("SELECIONE UM ITEM");
        viEdicao = null;
        focusEdicao();
    }

    /**
     * Loads the client with code str into the sale, recalculates it, then settles the payment form
     * and type before saving.
     */
    private void setarCliente(String str, Runnable runnable) {
        // The payment type is captured before the client is loaded. The test at line 72 compares
        // it with the value after loading and recalculation to tell whether it changed.
        String tipo_FAT = this.venda.getTIPO_FAT();
        Cliente cliente = DBCliente.getCliente(str);
        this.cliente = cliente;
        this.venda.setCOD_CLI(cliente.getCOD_CLI());
        this.venda.setCliente(this.cliente);
        this.venda.carregaTabelaInicial(false, false);
        this.venda.recalcularVenda(true, true, true);
        // The company default payment form is written straight into the sale only when four things
        // hold: both company defaults exist, the payment type changed while the client was loaded,
        // and the new type equals the default type. In every other case the form is chosen through
        // the spinner below.
        if (Global.getGlobal().getEmpresa().tipoPagamentoPadrao() == null || Global.getGlobal().getEmpresa().formaPagamentoPadrao() == null || ValidacaoUtils.equalsSGI(this.venda.getTIPO_FAT(), tipo_FAT) || !this.venda.getTIPO_FAT().equals(Global.getGlobal().getEmpresa().tipoPagamentoPadrao())) {
            if (this.venda.getCOD_FORM() == null || this.venda.getCOD_FORM().isEmpty()) {
                if (Empresa.isTRAPIA()) {
                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento("002"));
                } else {
                    // Forms are filtered by the stock company only when the company prices by
                    // payment form per company. Otherwise 0 is passed.
                    List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", this.cliente.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
                    if (formasPagamento.size() > 0) {
                        boolean selecionada = false;
                        // The client's own form is preferred if it is in the allowed list. If it
                        // is not, or the client has none, the first allowed form is used. An empty
                        // list leaves the spinner unchanged.
                        if (this.cliente.getCOD_FORM() != null && !this.cliente.getCOD_FORM().isEmpty()) {
                            Iterator<FormaPagamento> it = formasPagamento.iterator();
                            while (it.hasNext()) {
                                FormaPagamento next = it.next();
                                if (next.getCOD_FORM().equals(this.cliente.getCOD_FORM())) {
                                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(next.getCOD_FORM()));
                                    selecionada = true;
                                    break;
                                }
                            }
                        }
                        if (!selecionada) {
                            this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(formasPagamento.get(0).getCOD_FORM()));
                        }
                    }
                }
            } else {
                this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(this.venda.getCOD_FORM()));
            }
        } else {
            // This sets COD_FORM without moving spFormaPagamento, so the spinner may still show an
            // earlier choice.
            this.venda.setCOD_FORM(Global.getGlobal().getEmpresa().formaPagamentoPadrao());
        }
        if (this.venda.getTIPO_FAT() == null || this.venda.getTIPO_FAT().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat("NOT"));
            } else {
                List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(this.cliente.getCOD_CLI(), true, "", Global.getGlobal().getUsuario().getCOD_FUNC());
                if (tiposPagamento.size() > 0) {
                    boolean selecionado = false;
                    // The payment type follows the same rule as the form: the client's own type if
                    // it is allowed, otherwise the first allowed type.
                    if (this.cliente.getTIPO_FAT() != null && !this.cliente.getTIPO_FAT().isEmpty()) {
                        Iterator<TipoPagamento> it2 = tiposPagamento.iterator();
                        while (it2.hasNext()) {
                            TipoPagamento next2 = it2.next();
                            if (next2.getTIPO_FAT().equals(this.cliente.getTIPO_FAT())) {
                                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(next2.getTIPO_FAT()));
                                selecionado = true;
                                break;
                            }
                        }
                    }
                    if (!selecionado) {
                        this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(tiposPagamento.get(0).getTIPO_FAT()));
                    }
                }
            }
        } else {
            this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(this.venda.getTIPO_FAT()));
        }
        // The sale is saved only after both payment fields are settled. The callback may be null
        // and runs after the save.
        this.venda.gravar();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The combos are configured first because every selection below looks up a position in their
     * adapters.
     */
    private void setarCombos() {
        configurarComboTabelaDePreco();
        configurarComboTipoNota();
        configurarComboTipoPagamento();
        configurarComboEmpresaFaturar();
        if (this.venda.getCOD_FORM() == null || this.venda.getCOD_FORM().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento("002"));
            } else {
                List<FormaPagamento> formasPagamento = DBFormaPagamento.getFormasPagamento("", this.cliente.getCOD_CLI(), this.venda.getTIPO_FAT(), Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() ? this.venda.codEmpEstoque() : 0);
                // Unlike setarCliente, a form is picked here only when exactly one is allowed.
                // Otherwise the choice is left to the user.
                if (formasPagamento.size() == 1) {
                    this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(formasPagamento.get(0).getCOD_FORM()));
                }
            }
        } else {
            this.spFormaPagamento.setSelection(this.adFormaPagamento.getIndexFormaPagamento(this.venda.getCOD_FORM()));
        }
        if (this.venda.getTIPO_FAT() == null || this.venda.getTIPO_FAT().isEmpty()) {
            if (Empresa.isTRAPIA()) {
                this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat("NOT"));
            } else {
                List<TipoPagamento> tiposPagamento = new DBTipoPagamento().getTiposPagamento(this.cliente.getCOD_CLI(), true, "", Global.getGlobal().getUsuario().getCOD_FUNC());
                if (tiposPagamento.size() > 0) {
                    this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(tiposPagamento.get(0).getTIPO_FAT()));
                }
            }
        } else {
            this.spTipoPagamento.setSelection(this.adTipoPagamento.getItemIdByTipoFat(this.venda.getTIPO_FAT()));
        }
        // Each branch of this chain sets the price table, and the first rule that matches wins. A
        // city absolute table above 0 overrides every other rule.
        Venda venda = this.venda;
        if (venda != null) {
            if (venda.getClienteCidadeTabelaAbsoluta() > 0) {
                this.venda.setTABELA(this.venda.getClienteCidadeTabelaAbsoluta());
            } else if (Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC() || Empresa.isCENTAURO_SUL()) {
                // Without a CPF/CNPJ the table stays unchanged.
                if (this.venda.getCliente().getCGC_CPF_CL() != null) {
                    // These four user nicknames always get table 3. Other users get 1 for a CNPJ
                    // client and 2 otherwise.
                    if (!Global.getGlobal().getUsuario().getAPELIDO().equals("BRMANIA1") && !Global.getGlobal().getUsuario().getAPELIDO().equals("BRMANIA2") && !Global.getGlobal().getUsuario().getAPELIDO().equals("ZERO") && !Global.getGlobal().getUsuario().getAPELIDO().equals("BRMONGOIOS")) {
                        if (this.venda.getCliente().isCNPJ(true)) {
                            this.venda.setTABELA(1);
                        } else {
                            this.venda.setTABELA(2);
                        }
                    } else {
                        this.venda.setTABELA(3);
                    }
                }
            } else if (Empresa.isUNIDOS_SABAO()) {
                this.venda.setTABELA(1);
            } else if (Empresa.isUNIDOS_VELA() && Global.getGlobal().getEmpresa().getCNPJ().equals("14726277000100")) {
                // A positive table is kept, and anything else becomes 0.
                if (this.venda.getTABELA() > 0) {
                    this.venda.setTABELA(this.venda.getTABELA());
                } else {
                    this.venda.setTABELA(0);
                }
            } else if (Empresa.isSOL()) {
                // A client table above 0 wins. Otherwise a CNPJ client gets 1 and a CPF client
                // gets 2. A missing client or document gets 2.
                if (this.venda.getCliente() != null && this.venda.getCliente().getCGC_CPF_CL() != null) {
                    if (this.venda.getCliente().getTABELA() > 0) {
                        this.venda.setTABELA(this.venda.getCliente().getTABELA());
                    } else if (this.venda.getCliente().isCNPJ(true)) {
                        this.venda.setTABELA(1);
                    } else {
                        this.venda.setTABELA(2);
                    }
                } else {
                    this.venda.setTABELA(2);
                }
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorCliente() && this.venda.getCliente() != null && this.venda.getCliente().getTABELA() > 0) {
                this.venda.setTABELA(this.venda.getCliente().getTABELA());
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && this.venda.getCliente() != null && this.venda.getCliente().getTABELA() > 0) {
                // Clients under this rule get table 3 whatever their document type.
                if (this.venda.getCliente().isClienteRegraTabela3E4Armazem()) {
                    if (this.venda.getCliente().isCNPJ(true)) {
                        this.venda.setTABELA(3);
                    } else {
                        this.venda.setTABELA(3);
                    }
                } else {
                    this.venda.setTABELA(this.venda.getCliente().getTABELA());
                }
            } else if (Global.getGlobal().getEmpresa().tabelaVendaPorCidade() && this.venda.getCliente() != null && this.venda.getCliente().getTabelaCidade() > 0) {
                this.venda.setTABELA(this.venda.getCliente().getTabelaCidade());
            } else if (this.venda.getCliente().isClienteRegraTabela3E4Armazem()) {
                if (this.venda.getCliente().isCNPJ(true)) {
                    this.venda.setTABELA(3);
                } else {
                    this.venda.setTABELA(3);
                }
            } else {
                // As a last resort, the table comes from the selected payment form. If there is no
                // form, or its table is 0, TABELA keeps its previous value.
                FormaPagamento formaPagamento = DBFormaPagamento.getFormaPagamento(this.venda.getCOD_FORM());
                if (formaPagamento != null && formaPagamento.getTabela() > 0) {
                    this.venda.setTABELA(formaPagamento.getTabela());
                }
            }
            // The spinner is moved only after the rules above have settled TABELA.
            this.spTabelaPreco.setSelection(this.adTabelaPreco.getPositionByTabela(this.venda.getTABELA()));
        } else {
            this.spTabelaPreco.setSelection(0);
        }
        if (Empresa.isSAOLUIZ()) {
            // The price table can be changed only while the sale has no items.
            this.spTabelaPreco.setEnabled(this.venda == null || this.venda.getITENS().size() == 0);
        }
        // A company code of 0 or less leaves spEmpresaFaturar where configuration put it.
        if (this.venda.getCOD_EMP_FAT() > 0) {
            this.spEmpresaFaturar.setSelection(this.adEmpresaFaturar.getPositionByCod(this.venda.getCOD_EMP_FAT()));
        }
        if (this.venda.getID_TIPO_NOTA() > 0) {
            this.spTipoNota.setSelection(this.adTipoNota.getItemIdById(this.venda.getID_TIPO_NOTA()));
        } else if (this.spTipoNota.getCount() > 1) {
            this.spTipoNota.setSelection(this.adTipoNota.getItemIdById(Global.getGlobal().getEmpresa().tipoNotaPadrao()));
        } else {
            this.spTipoNota.setSelection(0);
        }
        // getENTREGA_TURNO_PREFERENCIAL must not be null here. An empty value selects the first
        // shift entry.
        if (!this.venda.getENTREGA_TURNO_PREFERENCIAL().isEmpty()) {
            this.spTurnoEntrega.setSelection(this.adTurnoEntrega.getItemIdById(this.venda.getENTREGA_TURNO_PREFERENCIAL()));
        } else {
            this.spTurnoEntrega.setSelection(0);
        }
    }
}
