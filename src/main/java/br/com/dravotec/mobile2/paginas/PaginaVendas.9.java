package br.com.dravotec.mobile2.paginas;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAlertaVenda;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.AlertaVenda;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterPromocao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaginaVendas extends TabActivity implements
        IUseTecladoNumerico {
    private Venda venda;
    private DBAlertaVenda dbAlertaVenda;
    private VendaItens viEdicao;
    private ExpandableListView lvItens;
    private EditText etOBS;
    private TextView tvLabelVerbaPai;
    private TextView tvLabelVendaPai;
    private EditText etVerbaPaiCodigo;
    private EditText etVerbaPaiTexto;
    private EditText etVendaPaiCodigo;
    private EditText etVendaPaiTexto;
    private TextView tvLabelFunilVendas;
    private EditText etFunilVendasCodigo;
    private EditText etFunilVendasTexto;
    private String bundle;
    private Cliente cliente;
    private ItemListAdapterPromocao promocaoAdapter;
    private EditText etComprador;
    private GPSTracker gpsTracker;

    public void exibeAlertaSetarCliente() {
        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty())
            return;

        Cliente cli = DBCliente.getCliente(this.venda.getCOD_CLI());

        // The client code stored in ALERTA_SETAR_COD_CLI means these alerts have already been
        // shown for this client on this sale. Picking a different client no longer matches, so the
        // alerts show again.
        if (this.venda.getALERTA_SETAR_COD_CLI() != null && this.venda.getALERTA_SETAR_COD_CLI().equals(this.venda.getCOD_CLI()))
            return;

        String aux = ValidacaoUtils.converterDateEmStringFormatoBanco(new Date());

        // Today's date, in database format, picks the alerts that are current. The type "1"
        // separates them from the "2" alerts read in exibeAlertaLiberarVenda.
        ArrayList<AlertaVenda> l = this.dbAlertaVenda.getAlertaVenda(aux, "", "", venda.getCOD_CLI(), "1");
        if (l.size() > 0) {
            for (AlertaVenda av : l) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, av.getTEXTO());
            }
        }

        if (!cli.getALERTA().isEmpty()) {
            ValidacaoUtils.exibeAlertaObrigatorio(this, cli.getALERTA());
        }

        // The shown mark is set before the status alerts below, so those status alerts also appear
        // only once per client.
        this.venda.setALERTA_SETAR_COD_CLI(this.venda.getCOD_CLI());
        // The mark is written to VENDA_CAB only when the sale already has an ID. The code is
        // quoted because it is stored as text.
        if (this.venda.getID() > 0)
            ValidacaoUtils.gravaDado(ValidacaoUtils.adicionarAspasSimples(this.venda.getCOD_CLI()), "VENDA_CAB", "ALERTA_SETAR_COD_CLI", "ID_VENDA=" + this.venda.getID());

        // An inactive registration takes precedence, so at most one of these two status messages
        // is shown.
        if (cli.getSITUACAO().equals("2"))
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está com cadastro inativo! Favor entrar em contato com a empresa!");
        else if (cli.getSIT_FISCAL().equals("I"))
            ValidacaoUtils.exibeAlertaObrigatorio(this, "Este cliente está com a Inscrição Estadual inativa! Favor entrar em contato com a empresa!");

        // For CENTAURO_VC the full check runs instead of the plain update prompt, and its boolean
        // result is not used here.
        if (!Empresa.isCENTAURO_VC()) {
            if (Global.getGlobal().getEmpresa().canAtualizarCliente() && venda.getCliente().getATUALIZAR().equals("S")) {
                ValidacaoUtils.exibeAlertaConfirmacao(this, "As informações deste Cliente devem ser atualizadas!",
                        () -> ValidacaoUtils.atualizarCliente(this, cli.getCOD_CLI()),
                        null,
                        "Atualizar Cliente",
                        "Fechar"
                );
            }
        } else {
            verificaDadosCliente();
        }


    }

    /**
     * This follows the same show-once-per-client rule as exibeAlertaSetarCliente, keyed on
     * ALERTA_LIBERACAO.
     */
    public void exibeAlertaLiberarVenda() {
        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty())
            return;

        if (this.venda.getALERTA_LIBERACAO() != null && this.venda.getALERTA_LIBERACAO().equals(this.venda.getCOD_CLI()))
            return;

        String aux = ValidacaoUtils.converterDateEmStringFormatoBanco(new Date());

        ArrayList<AlertaVenda> l = this.dbAlertaVenda.getAlertaVenda(aux, "", "", venda.getCOD_CLI(), "2");
        if (l.size() > 0) {
            for (AlertaVenda av : l) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, av.getTEXTO());
            }
            // The mark is set only when at least one alert was found. With no alerts, the query
            // runs again on the next call.
            this.venda.setALERTA_LIBERACAO(this.venda.getCOD_CLI());
            if (this.venda.getID() > 0)
                ValidacaoUtils.gravaDado(ValidacaoUtils.adicionarAspasSimples(this.venda.getCOD_CLI()), "VENDA_CAB", "ALERTA_LIBERACAO", "ID_VENDA=" + this.venda.getID());
        }
    }


    @Override
    public void onTecladoResult(int requestCode, int resultCode, Intent data) {
        // Results from the numeric keypad go through onActivityResult, so both kinds of result are
        // handled in one place.
        onActivityResult(requestCode, resultCode, data);
    }

    public void salvarVenda() {


        // Only pending sales take the values typed on screen. For any other status this call
        // changes nothing.
        if (venda.getSTATUS().equals("PENDENTE")) {
            venda.setOBS(etOBS.getText().toString());
            venda.setCOMPRADOR(etComprador.getText().toString());
            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());


            // The start coordinates are overwritten with the current position on every save.
            venda.setLatitudeIni(gpsTracker.getLatitude());
            venda.setLongitudeIni(gpsTracker.getLongitude());


            // Totals are recalculated before gravar so the stored header matches the items. The
            // screen is then reloaded from the sale.
            venda.recalcularVenda();
            venda.gravar();
            carregarVendaNaTela();

        }
    }


    public void btnPromocaoClick(boolean todosItensCombo) {
        // Both a selected item and a non-empty list are required. Otherwise the user is asked to
        // select an item.
        if (viEdicao != null && lvItens.getCount() != 0) {

            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (viEdicao.getID_COMBO() > 0 && !todosItensCombo) {

                ValidacaoUtils.exibeAlertaObrigatorio(this,
                        "Este item faz parte de um Combo. A Promoção escolhida será aplicada em todos itens do Combo.",
                        () -> btnPromocaoClick(true));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (viEdicao.getID_COMBO() > 0) {
                builder.setTitle("[COMBO] " + viEdicao.getCombo().getDESCRICAO());

            } else
                builder.setTitle("" + viEdicao.getDesc_produto());
            builder.setIcon(R.drawable.promocao);
            builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());

            // The dialog can be closed only through its Cancelar button.
            builder.setCancelable(false);

            ArrayList<Promocao> promocoes;

            if (viEdicao.getID_COMBO() > 0) {
                // A combo search passes an empty product code and the combo ID. A single-item
                // search passes the product code instead.
                promocoes = new DBPromocao().getPromocoes("", venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(),
                        0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), this.viEdicao.getID_COMBO(), 0);

                promocaoAdapter = new ItemListAdapterPromocao(this, promocoes, venda.getTABELA(), venda.getACRE_TABELA());
            } else {
                promocoes = new DBPromocao().getPromocoes(viEdicao.getCOD_PROD(), venda.getTIPO_FAT(), venda.getCOD_FORM(), venda.getClienteCodGrup(),
                        0, venda.getClienteCodCid(), Global.getGlobal().getUsuario().getCOD_FUNC(), 0);

                promocaoAdapter = new ItemListAdapterPromocao(this, promocoes, venda.getTABELA(), venda.getACRE_TABELA());
            }

            // Picking a promotion opens a second dialog comparing the normal and new prices.
            // Nothing changes until Confirmar is pressed.
            builder.setAdapter(promocaoAdapter, (dialog, position) -> {

                Promocao itemSelecionado = promocaoAdapter.getItem(position);

                AlertDialog.Builder builderConfirma = new AlertDialog.Builder(PaginaVendas.this);
                builderConfirma.setTitle(viEdicao.getDesc_produto());

                builderConfirma.setCancelable(false);


                if (viEdicao.getID_COMBO() > 0) {
                    if (itemSelecionado.getPromocaoCAB().isValor()) {
                        builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                                "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                    } else {
                        builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getCombo().getTotal(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                                "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                                "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                    }
                } else {
                    builderConfirma.setMessage("Preço Normal: " + NumberFormat.getCurrencyInstance().format(viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                            "\nPreço Novo: " + NumberFormat.getCurrencyInstance().format(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA())) +
                            "\nQtd. minima: " + itemSelecionado.getPromocaoITN().getQTD_MINIMA() +
                            "\nAceita Desc: " + (itemSelecionado.getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S") ? "Não" : "Sim"));
                }


                builderConfirma.setPositiveButton("Confirmar", (dialogConfirma, which) -> {

                    new DBVendaItens();

                    // Every item change and the sale's gravar run inside one transaction. The
                    // success mark is reached only if no step throws.
                    BancoDeDados.beginTransaction();
                    try {

                        if (viEdicao.getID_COMBO() > 0) {

                            if (itemSelecionado.getPromocaoCAB().isPercentual()) {

                                for (VendaItens vi : venda.getITENS()) {
                                    if (vi.getID_COMBO() == viEdicao.getID_COMBO()) {
                                        // For percentage promotions on a combo, the item's
                                        // existing combo discount and the promotion's discount are
                                        // merged by calculaPercentualDesconto into one percentage,
                                        // which is then applied to the item's table price.
                                        double percentualAntesPromo = vi.getComboITN().getPercentualDescontoPorTabela(venda.getTABELA());
                                        double percentualPromo = itemSelecionado.getPercentualDescontoPorTabela(venda.getTABELA());
                                        double percentualCalculado = ValidacaoUtils.calculaPercentualDesconto(percentualAntesPromo, percentualPromo);

                                        // The merged percentage is applied to the table price. For
                                        // example, 50.00 with a merged 10% gives 50.00 × 0.90 =
                                        // 45.00.
                                        double precoComboPromo = vi.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) * (1 - (percentualCalculado / 100));

                                        vi.setPRECO(precoComboPromo);
                                        // All three price fields take the promotional price.
                                        // PRECO_PRODUTO below keeps the table price with no
                                        // additions as the reference.
                                        vi.setPRECO_TABELA(vi.getPRECO());
                                        vi.setPRECO_VERBA(vi.getPRECO());
                                        vi.setPRECO_PRODUTO(vi.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                                        vi.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                                        vi.carregarPromocao();
                                        venda.adicionarItens(viEdicao);
                                    }
                                }
                            } else {

                                Combo combo = DBCombo.getCombo(viEdicao.getID_COMBO());
                                // This runs before the loop because the loop reads each combo
                                // item's share from this same combo object.
                                combo.calculaPorcentagemRateada(venda.getTABELA(), venda.getACRE_TABELA());

                                double precoComboPromo = itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                for (VendaItens vi : venda.getITENS()) {
                                    if (vi.getID_COMBO() == viEdicao.getID_COMBO()) {

                                        double porcentagemRateio = combo.findItn(vi.getID_COMBO_ITN()).getPorcentagemRateio(venda.getTABELA());
                                        // The share is multiplied directly, with no division by
                                        // 100. For example, a 200.00 combo price with a share of
                                        // 0.25 gives 50.00 for that item.
                                        double preco = precoComboPromo * porcentagemRateio;

                                        if (Empresa.isMATHEUZAO()) {
                                            vi.setPRECO(preco);
                                            vi.setPRECO_TABELA(preco);
                                            vi.setPRECO_VERBA(preco);
                                        } else {
                                            vi.setPRECO(preco);
                                            vi.setPRECO_TABELA(preco);
                                            vi.setPRECO_VERBA(preco);
                                        }

                                        vi.setPRECO_PRODUTO(vi.getProduto().getPrecoPorTabela(venda.getTABELA(), 0.00, 0.00));
                                        vi.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                                        vi.carregarPromocao();

                                        venda.adicionarItens(viEdicao);
                                    }
                                }


                            }

                        } else {

                            if (Empresa.isMATHEUZAO()) {
                                double preco = itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                viEdicao.setPRECO(preco);
                                viEdicao.setPRECO_TABELA(preco);
                                viEdicao.setPRECO_VERBA(preco);
                            } else {
                                if (itemSelecionado.getPromocaoCAB().isValor()) {

                                    viEdicao.setPRECO(itemSelecionado.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                    viEdicao.setPRECO_TABELA(viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(viEdicao.getPRECO());
                                } else {

                                    double aux = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());

                                    // Percentage promotion on a single item: 80.00 with a 15%
                                    // promotion gives 80.00 × 0.85 = 68.00.
                                    viEdicao.setPRECO(aux * (1.0 - (itemSelecionado.getPercentualDescontoPorTabela(venda.getTABELA()) / 100.0)));
                                    viEdicao.setPRECO_TABELA(viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(viEdicao.getPRECO());
                                }
                            }

                            viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(venda.getTABELA(), 0.00));
                            viEdicao.setID_PROMOCAO_ITN(itemSelecionado.getID_PROMOCAO_ITN());
                            viEdicao.carregarPromocao();

                            venda.adicionarItens(viEdicao);
                        }

                        venda.recalcularVenda();
                        venda.gravar();

                        BancoDeDados.setTransactionSuccessful();
                    } catch (Exception e) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao aplicar promoção.\n " + e.getMessage());
                        // This return does not skip the finally block. The transaction is still
                        // ended, the screen reloaded, the edit cleared and the dialog dismissed,
                        // even on failure.
                        return;
                    } finally {
                        BancoDeDados.endTransaction();
                        // The screen is reloaded after endTransaction on both paths, so it shows
                        // what was actually stored.
                        carregarVendaNaTela();
                        limparEdicao();
                        dialogConfirma.dismiss();

                    }

                });
                builderConfirma.setNegativeButton("Cancelar", (dialogCancela, which) -> dialogCancela.cancel());
                builderConfirma.show();

            });


            builder.show();
        } else {
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
        }

    }


    /**
     * Venda pai and verba pai are each shown under their own company flag.
     */
    public void atualizaVisualizacaoVendaPai() {
        // Venda pai e verba pai só aparecem em bonificação quando a empresa não usa verba negativa

        if (Global.getGlobal().getEmpresa().getVERBA_NEGATIVA().equals("N") && venda != null && venda.getTIPO_FAT() != null && venda.getTIPO_FAT().equals("BON")) {
            if (Global.getGlobal().getEmpresa().canVendaPai()) {
                tvLabelVendaPai.setVisibility(View.VISIBLE);
                etVendaPaiTexto.setVisibility(View.VISIBLE);

                // parseIntDef defaults to 0, so a missing or non-numeric parent code is treated as
                // no parent.
                if (venda.getCODIGO_VENDA_PAI() != null && ValidacaoUtils.parseIntDef((venda.getCODIGO_VENDA_PAI()), 0) > 0) {
                    etVendaPaiCodigo.setText(venda.getCODIGO_VENDA_PAI());
                    // The parent's items are loaded only when its list is empty, so the verba
                    // total shown covers them.
                    if (venda.getVendaPai().getITENS().size() == 0)
                        venda.getVendaPai().carregarItens();

                    etVendaPaiTexto.setText(venda.getVendaPai().getCODIGO() + " - " + venda.getVendaPai().getTIPO_FAT() +
                            " -  Verba: " + NumberFormat.getCurrencyInstance().format(venda.getVendaPai().getTotalVerba()));
                } else {
                    etVendaPaiCodigo.setText("");
                    etVendaPaiTexto.setText("");
                }
            } else {
                tvLabelVendaPai.setVisibility(View.GONE);
                etVendaPaiTexto.setVisibility(View.GONE);
            }

            if (Global.getGlobal().getEmpresa().canVerbaPai()) {
                tvLabelVerbaPai.setVisibility(View.VISIBLE);
                etVerbaPaiTexto.setVisibility(View.VISIBLE);

                // An ID of 0 or less means no parent verba, and both fields are cleared.
                if (venda.getID_VERBA_PAI() > 0) {
                    etVerbaPaiCodigo.setText(venda.getID_VERBA_PAI() + "");
                    etVerbaPaiTexto.setText(venda.getVerbaPai().getID_VERBA() + " - " + venda.getVerbaPai().getDESCRICAO() +
                            " -  Verba: " + NumberFormat.getCurrencyInstance().format(venda.getVerbaPai().getVALOR()));
                } else {
                    etVerbaPaiCodigo.setText("");
                    etVerbaPaiTexto.setText("");
                }

            } else {
                tvLabelVerbaPai.setVisibility(View.GONE);
                etVerbaPaiTexto.setVisibility(View.GONE);
            }
        } else {
            tvLabelVendaPai.setVisibility(View.GONE);
            etVendaPaiTexto.setVisibility(View.GONE);

            tvLabelVerbaPai.setVisibility(View.GONE);
            etVerbaPaiTexto.setVisibility(View.GONE);
        }


        // The funil fields appear only when the company uses them and the sale has a funil. A
        // positive ID is shown before the product description.
        if (Global.getGlobal().getEmpresa().canFunilVendas() && venda != null && venda.getFunilVendas() != null) {

            tvLabelFunilVendas.setVisibility(View.VISIBLE);
            etFunilVendasTexto.setVisibility(View.VISIBLE);

            etFunilVendasCodigo.setText(venda.getCOD_FUNIL_VENDAS() + "");

            if (venda.getFunilVendas().getID_FUNIL_VENDAS() > 0)
                etFunilVendasTexto.setText(venda.getFunilVendas().getID_FUNIL_VENDAS() + " - " + venda.getFunilVendas().getPRODUTO_DESC());
            else
                etFunilVendasTexto.setText(venda.getFunilVendas().getPRODUTO_DESC());

        } else {
            tvLabelFunilVendas.setVisibility(View.GONE);
            etFunilVendasTexto.setVisibility(View.GONE);
        }


    }

    /**
     * The checks run in order and stop at the first failure, showing its message and returning
     * false. True means every check passed.
     */
    public boolean verificaDadosCliente() {

        if (venda == null || venda.getCOD_CLI() == null || venda.getCOD_CLI().isEmpty()) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar o cliente!");
            return false;
        }

        if (ValidacaoUtils.isNullOrEmpty(venda.getTIPO_FAT())) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar um tipo de pagamento válido!");
            return false;
        }

        if (ValidacaoUtils.isNullOrEmpty(venda.getCOD_FORM())) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma forma de pagamento válida!");
            return false;
        }

        if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem() && venda != null && ValidacaoUtils.tabelasPreco(venda).size() == 0) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços válida!");
            return false;
        }

        // If TIPO_NOTA_PADRAO is not a number, -1 is compared instead, so only an ID of -1 would
        // be blocked.
        if (Global.getGlobal().getEmpresa().bloqueiaVendaComTipoNotaPadrao() && venda != null && venda.getID_TIPO_NOTA() == ValidacaoUtils.parseIntDef(Global.getGlobal().getEmpresa().getTIPO_NOTA_PADRAO(), -1)) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar um tipo de nota!");
            return false;
        }

        // A table of 0 or less counts as not chosen.
        if (venda.getTABELA() <= 0) {
            ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços!");
            return false;
        }

        Cliente cli = DBCliente.getCliente(venda.getCOD_CLI());

        // For these companies, a client flagged for update blocks the sale until it is updated.
        if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isSOL(), Empresa.isARAGAO()) && Global.getGlobal().getEmpresa().canAtualizarCliente() && cli.getATUALIZAR().equals("S")) {

            ValidacaoUtils.exibeAlertaConfirmacao(this, "As informações deste Cliente devem ser atualizadas!",
                    () -> ValidacaoUtils.atualizarCliente(this, cli.getCOD_CLI()),
                    null,
                    "Atualizar Cliente",
                    "Fechar"
            );
            return false;
        } else if (Empresa.isCENTAURO_VC()
                && Global.getGlobal().getEmpresa().canAtualizarCliente()
                && !ValidacaoUtils.isValidDate(cli.getDT_QUESTIONARIO())) {

            ValidacaoUtils.exibeAlertaConfirmacao(this,
                    "Favor responder o questionário.",
                    () -> {
                        Bundle b = new Bundle();
                        b.putString("codCliente", cli.getCOD_CLI());

                        Intent intent = new Intent(this, PaginaClienteQuestionario.class);
                        intent.putExtras(b);
                        // Request code 8 marks the questionnaire when its result comes back.
                        startActivityForResult(intent, 8);
                    },
                    null,
                    "Abrir questionário",
                    "Fechar"
            );
            return false;
        }


        return true;
    }


}
