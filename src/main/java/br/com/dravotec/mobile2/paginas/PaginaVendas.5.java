package br.com.dravotec.mobile2.paginas;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCombo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCombo2;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Sale editing screen. Every button works on the sale field, and the selected list item is held in
 * viEdicao.
 */
public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {

    private Venda venda;
    private Button btEditarProduto;
    private Button btNovoProduto;
    private Button btRemoverProduto;
    private Button btAdicionarProduto;
    private Button btSalvar;
    private Button btLiberarVenda;
    private Button btDesconto;
    private Button btPromocao;
    private Button btCombo;
    private Button btAjuda;
    private ExpandableListView lvItens;
    private EditText etEdicaoQuantidade;
    private EditText etEdicaoQuantidade2;
    private EditText etEdicaoItemPreco;
    private EditText etOBS;
    private EditText etComprador;
    private EditText etVendaPaiCodigo;
    private ImageButton btOpcoes;
    private ImageButton btAssinatura;
    private VendaItens viEdicao;
    private Double entrada;
    private GPSTracker gpsTracker;
    private ItemListAdapterCombo2 comboAdapter;

    /**
     * Binds all button listeners. Each action that edits the sale first requires a pending sale
     * and valid client data.
     */
    private void eventoBotoes() {
        btAssinatura.setOnClickListener(view -> {
            // Every editing action is gated on STATUS being PENDENTE. Released sales are read-only
            // here.
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;
            salvarVenda();
            // Request code 6 identifies the signature result. The sale is saved first so that the
            // signature screen sees current data.
            startActivityForResult(new Intent(this, Assinatura.class), 6);
        });

        // The sale is saved before validation. podeFecharTelaVenda is set even when validation
        // then fails.
        btLiberarVenda.setOnClickListener(view -> {
            salvarVenda();
            Global.getGlobal().podeFecharTelaVenda = true;
            if (!venda.validarLiberacao(this)) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "A Venda está incompleta ou não pode ser liberada.");
                salvarVenda();

                return;
            }

            // When receiving is enabled, payment form 001 takes the whole sale total as the down
            // payment without asking. Other forms ask for the value.
            if (Global.getGlobal().recebimentoLiberado()) {
                if (venda.getCOD_FORM().equals("001")) {
                    entrada = venda.getTotalVenda();
                    liberarVenda();
                } else {
                    perguntarValorEntrada();
                }
            } else {
                liberarVenda();
            }
        });

        btAdicionarProduto.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (verificaDadosCliente()) {
                // Under these company flags, combos and plain products are exclusive within one
                // sale. The combo button applies the reverse rule.
                if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                    ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                    return;
                }

                // The form fields and start GPS coordinates are copied onto the sale and written.
                // The sale is then published through Global, so the next screen works on the same
                // object.
                venda.setOBS(etOBS.getText().toString());
                venda.setCOMPRADOR(etComprador.getText().toString());
                venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                venda.setLatitudeIni(gpsTracker.getLatitude());
                venda.setLongitudeIni(gpsTracker.getLongitude());
                venda.gravar();
                Global.getGlobal().venda = venda;
                salvarVenda();
                if (venda.getTIPO_FAT().equals("BON")) {
                    startActivity(new Intent(this, PaginaAdicionarBonificacao.class));
                } else if (venda.getTIPO_FAT().equals("TRO")) {
                    startActivity(new Intent(this, PaginaAdicionarTroca.class));
                } else {
                    // Configuration value 1 opens the first product screen. Any other value opens
                    // the second.
                    if (Global.getGlobal().getConfiguracao().getTELA_VENDA_PRODUTOS().equals("1")) {
                        startActivity(new Intent(this, PaginaAdicionarProdutos.class));
                    } else {
                        startActivity(new Intent(this, PaginaAdicionarProdutos2.class));
                    }
                }
            }
        });

        btNovoProduto.setOnClickListener(view -> {
            // Global.venda is set before the status check, so it is updated even when the sale is
            // already released.
            Global.getGlobal().venda = venda;
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                return;
            }

            limparEdicao();
            salvarVenda();
            if (venda.getTIPO_FAT().equals("BON")) {
                startActivity(new Intent(this, PaginaAdicionarBonificacao.class));
            } else if (venda.getTIPO_FAT().equals("TRO")) {
                startActivity(new Intent(this, PaginaAdicionarTroca.class));
            } else {
                if (Global.getGlobal().getConfiguracao().getTELA_VENDA_PRODUTOS().equals("1")) {
                    startActivity(new Intent(this, PaginaAdicionarProdutos.class));
                } else {
                    startActivity(new Intent(this, PaginaAdicionarProdutos2.class));
                }
            }
        });

        btEditarProduto.setOnClickListener(view -> {
            // All three fields are parsed before the item checks. They are used only when the
            // native keyboard is configured.
            Double qtd = Mascara.removerMascaraSemCifrao(etEdicaoQuantidade.getText().toString());
            Double qtd2 = Mascara.removerMascaraSemCifrao(etEdicaoQuantidade2.getText().toString());
            Double preco = Mascara.removerMascaraMonetaria(etEdicaoItemPreco.getText().toString());
            Double precoVerba = 0.0;
            Double precoTabela = 0.0;
            if (viEdicao == null) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
                return;
            }

            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }

            if (verificaDadosCliente()) {
                // Quantity is checked before the product is loaded. Items with zero or negative
                // QTD never reach the price checks.
                if (viEdicao.getQTD() <= 0) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "Adicione a quantidade de itens.");
                    return;
                }
                DBProduto dbp = new DBProduto();
                Produto prod = dbp.getProdutoPorCodigo(viEdicao.getCOD_PROD());

                // Blocks only when all four conditions hold: the company disallows negative stock,
                // the product blocks it, B stock is zero or less, and the user validates stock.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                    return;
                }

                // Same rule applied to D stock, for items that carry a QTD_02 part when the
                // company controls deposit stock.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > 0 && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueD(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque F.");
                    return;
                }

                // QTD_02 is a part of QTD, so it may never exceed it.
                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A quantidade F. deve ser menor ou igual a quantidade!");
                    return;
                }

                // D stock must cover the whole QTD_02. Zero D stock was already caught above.
                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && viEdicao.getQTD_02() > 0 && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueD(venda) < viEdicao.getQTD_02() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade F. não disponível em estoque (" + prod.getEstoqueD(venda) + ").");
                    return;
                }
                // For the client code on this line, under this company flag, QTD_02 must equal
                // QTD.
                if (Empresa.isSOL() && venda.getCOD_CLI().equals("05006") && viEdicao.getQTD_02() != viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n O produto selecionado só permite vendas com nota.");
                    return;
                }

                // Products flagged APENAS_COM_NOTA must have QTD_02 equal to QTD.
                if (Global.getGlobal().getEmpresa().controlaEstoqueDeposito() && prod.getAPENAS_COM_NOTA().equals("S") && viEdicao.getQTD_02() != viEdicao.getQTD()) {
                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n O produto selecionado só permite vendas com nota.");
                    return;
                }

                // This check applies only when the company allows price changes upward only. Combo
                // items (ID_COMBO other than 0) are skipped. Bonus items are also skipped when
                // bonuses are zeroed, because their price is forced to 0 and would always fail.
                if (Global.getGlobal().getEmpresa().alteracaoPrecoApenasPraCima() && viEdicao.getID_COMBO() == 0 && !(viEdicao.getTIPO().equals("B") && Global.getGlobal().getEmpresa().zeraBonificacao())) {
                    // sem preço na tabela da venda, usa a tabela 1 ou 2 conforme a paridade dela
                    int tabelaPreco = venda.getTABELA() % 2 == 0 ? 1 : 0;
                    if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                        precoTabela = viEdicao.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                        if (precoTabela == 0) {
                            // Example: sale table 4 gives tabelaPreco 1, so the fallback is table
                            // 1. Sale table 3 gives tabelaPreco 0, so the fallback is table 2.
                            precoTabela = viEdicao.getPrecoPorTabelaPromocional(tabelaPreco != 0 ? 1 : 2, venda.getACRE_TABELA());
                        }
                    } else {
                        precoTabela = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                        if (precoTabela == 0) {
                            precoTabela = viEdicao.getPrecoPorTabela(tabelaPreco != 0 ? 1 : 2, venda.getACRE_TABELA());
                        }
                    }

                    precoTabela = ValidacaoUtils.truncateDouble(precoTabela);
                    // Allows up to 0.10 below the truncated table price. With a table price of
                    // 10.00, 9.91 passes and 9.89 is rejected.
                    if (viEdicao.getPRECO() < (precoTabela - 0.10)) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Não é permitido vender abaixo do valor de tabela! R$ " + precoTabela);
                        return;
                    }
                }

                if (viEdicao == null || viEdicao.getTIPO().equals("V")) {

                    if (viEdicao.getPRECO() > 0) {
                        if (viEdicao.getPRECO_TABELA() > 0) {
                            if (Empresa.isMATHEUZAO()) {
                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) <= 0 && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto sem estoque.");
                                    return;
                                }

                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getBLOQ_ESTOQUE_NEGATIVO().equals("S") && prod.getEstoqueB(venda) < viEdicao.getQTD() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Quantidade não disponível em estoque(" + prod.getEstoqueB(venda) + ").");
                                    return;
                                }

                                if (viEdicao.getID_PROMOCAO_ITN() > 0 && viEdicao.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()) > viEdicao.getPRECO()) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo da promoção! R$ " + viEdicao.getPRECO());
                                    return;
                                }

                                // With the native keyboard, the typed quantities and price are
                                // copied onto the item only here. The stock and promotion checks
                                // above saw the item's previous values, and the checks below see
                                // the typed ones. Otherwise the item keeps the values it already
                                // holds.
                                if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                    viEdicao.setQTD(qtd);
                                    viEdicao.setQTD_02(qtd2);
                                    viEdicao.setPRECO(preco);
                                }

                                if (viEdicao.getID_PROMOCAO_ITN() > 0) {
                                    precoTabela = viEdicao.getPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                    viEdicao.setPRECO_TABELA(precoTabela);
                                    precoVerba = viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(precoVerba);
                                } else {
                                    precoTabela = viEdicao.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA());
                                    // The stored PRECO_TABELA, and so the verba computed from it,
                                    // always comes from table 1. The minimum and maximum checks
                                    // below use precoTabela, which holds the sale's own table
                                    // price. The two values can differ.
                                    viEdicao.setPRECO_TABELA(viEdicao.getPrecoPorTabela(1, venda.getACRE_TABELA()));
                                    precoVerba = viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO());
                                    viEdicao.setPRECO_VERBA(precoVerba);
                                }
                                // PRECO_PRODUTO is the sale-table price with both extra arguments
                                // set to zero. It is stored separately from PRECO_TABELA.
                                viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(venda.getTABELA(), 0, 0));

                                // Unit value taken from the item total. Example: total 50.00 with
                                // QTD 4 gives 12.50, which is then compared against both limits.
                                Double desconto = ValidacaoUtils.truncateDouble((viEdicao.getTotal() / viEdicao.getQTD()));
                                // Minimum allowed unit price. Example: table 20.00 with Desc_max
                                // 10 gives 18.00.
                                double precoFinal = precoTabela * (1 - (viEdicao.getDesc_max() / 100));
                                if (desconto < precoFinal) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo! R$ " + (precoTabela * (1 - (viEdicao.getDesc_max() / 100))));
                                    return;
                                }
                                // Maximum allowed unit price. Example: table 20.00 with VERBA 5
                                // gives 21.00.
                                double precoComAcrescimo = precoTabela * (1 + viEdicao.getVERBA() / 100);
                                if (desconto > precoComAcrescimo) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o permitido!");
                                    return;
                                }

                                // This only warns about minimum stock. It does not return, so the
                                // item is still saved.
                                if (Global.getGlobal().getEmpresa().getESTOQUE_NEGATIVO().equals("N") && prod.getEstoqueB(venda) <= prod.getQTD_MIN_B() && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                                    ValidacaoUtils.exibeAlertaObrigatorio(this, "Atenção!\n Produto com estoque mínimo(" + prod.getEstoqueB(venda) + ").");
                                }
                                // A true result writes the whole sale, together with the start
                                // coordinates. A false result writes only this item row.
                                if (venda.adicionarItens(viEdicao)) {
                                    venda.setLatitudeIni(gpsTracker.getLatitude());
                                    venda.setLongitudeIni(gpsTracker.getLongitude());
                                    venda.gravar();
                                } else {
                                    DBVendaItens db = new DBVendaItens();
                                    db.gravarVendaItens(viEdicao);
                                }
                                carregarVendaNaTela();
                                limparEdicao();
                            } else {
                                if (Empresa.isUNIDOS_SABAO()) {
                                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                                    if (viEdicao.getPRECO() < viEdicao.getProduto().getPrecoPorTabela(1, 0)) {
                                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço menor que o mínimo!");
                                        return;
                                    }

                                    if (viEdicao.getPRECO() > viEdicao.getProduto().getPrecoPorTabela(2, 0)) {
                                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo!");
                                        return;
                                    }

                                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                        viEdicao.setQTD(qtd);
                                        viEdicao.setQTD_02(qtd2);
                                        viEdicao.setPRECO(preco);
                                    }

                                    if (venda.adicionarItens(viEdicao)) {
                                        venda.setLatitudeIni(gpsTracker.getLatitude());
                                        venda.setLongitudeIni(gpsTracker.getLongitude());
                                        venda.gravar();
                                    } else {
                                        DBVendaItens db = new DBVendaItens();
                                        db.gravarVendaItens(viEdicao);
                                    }
                                    carregarVendaNaTela();
                                    limparEdicao();

                                } else {
                                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                    // Runs when the product has a maximum discount, or when the
                                    // company validates price even with a zero maximum. With zero,
                                    // the minimum is the full table price.
                                    if (prod.getDESC_MAX() > 0 || Global.getGlobal().getEmpresa().descontoMaximoZeradoValidaPreco()) {
                                        Double desconto = ValidacaoUtils.truncateDouble((viEdicao.getTotal() / viEdicao.getQTD()));
                                        double precoFinal = viEdicao.getPRECO_TABELA() * (1 - (prod.getDESC_MAX() / 100));
                                        // Allows 0.01 below the minimum. Example: table 10.00 with
                                        // DESC_MAX 5 gives 9.50. A unit value of 9.49 passes and
                                        // 9.48 is rejected.
                                        if (desconto < precoFinal - 0.01) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Valor menor que o mínimo permitido (" + ValidacaoUtils.formatoMoeda(precoFinal) + ")!");

                                            return;
                                        }
                                    }

                                    // This compares the typed price preco, not the item's current
                                    // PRECO. The check only runs when that typed price is above
                                    // the table price.
                                    if (Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima() != null && preco > viEdicao.getPRECO_TABELA()) {
                                        // The company limit is a multiplier on the table price.
                                        // Example: table 10.00 with a limit of 1.2 gives a maximum
                                        // of 12.00.
                                        double precoComAcrescimo = viEdicao.getPRECO_TABELA() * Global.getGlobal().getEmpresa().limiteAlteracaoPrecoPraCima();
                                        if (preco > precoComAcrescimo) {
                                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Preço maior que o máximo permitido!");
                                            return;
                                        }
                                    }

                                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                                        viEdicao.setQTD(qtd);
                                        viEdicao.setQTD_02(qtd2);
                                        viEdicao.setPRECO(preco);
                                    }

                                    if (venda.adicionarItens(viEdicao)) {
                                        venda.setLatitudeIni(gpsTracker.getLatitude());
                                        venda.setLongitudeIni(gpsTracker.getLongitude());
                                        venda.gravar();
                                    } else {
                                        DBVendaItens db = new DBVendaItens();
                                        db.gravarVendaItens(viEdicao);
                                    }
                                    carregarVendaNaTela();
                                    limparEdicao();
                                }
                            }
                        } else {
                            limparEdicao();
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar itens sem preço! [2]");
                            return;
                        }
                    } else {
                        limparEdicao();
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar itens sem preço!");
                        return;
                    }
                } else if (viEdicao.getTIPO().equals("B")) {

                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());

                    if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
                        viEdicao.setQTD(qtd);
                        viEdicao.setQTD_02(qtd2);
                        viEdicao.setPRECO(preco);
                    }

                    // With an active load, a bonus quantity cannot exceed the product's load
                    // quantity.
                    if (Global.getGlobal().existeCargaAtiva() && viEdicao.getQTD() > prod.getQtd_carga()) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Quantidade maior que permitida!");
                        return;
                    }
                    // Bonus volume products are reloaded first, so that buscaBonificacao sees the
                    // sale's current items.
                    venda.carregarProdutosBonificacaoVolume();
                    if (Global.getGlobal().getEmpresa().validaBonificacao() && venda.buscaBonificacao(viEdicao.getCOD_PROD(), viEdicao.getID_DESCONTO_VOLUME()) == null) {
                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Este produto não pode ser bonificado nesta venda: " + prod.getDESCRICAO() + " ");
                        return;
                    }

                    // Bonus items are zeroed only inside normal sales. When the sale itself is BON
                    // or TRO, the price is kept.
                    if (Global.getGlobal().getEmpresa().zeraBonificacao()) {
                        if (!ValidacaoUtils.in(venda.getTIPO_FAT(), "BON", "TRO")) {
                            viEdicao.setPRECO(0.0);
                        }
                    }

                    viEdicao.setTIPO("B");

                    // The sale must hold a database ID before the item is linked to it. A new sale
                    // (ID 0) is written first so that ID_VENDA_CAB below receives a real ID.
                    if (venda.getID() == 0)
                        venda.gravar();

                    viEdicao.setID_VENDA_CAB(venda.getID());
                    venda.adicionarItens(viEdicao);
                    venda.gravar();


                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Item adicionado!");

                    carregarVendaNaTela();
                    limparEdicao();
                    return;
                } else if (viEdicao.getTIPO().equals("T")) {
                    viEdicao.atualizarPrecoTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                }
            }
        });

        btRemoverProduto.setOnClickListener(view -> {
            // Removal needs a selected item and a non-empty list.
            if (viEdicao != null && lvItens.getCount() > 0) {
                if (!venda.getSTATUS().equals("PENDENTE")) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                    return;
                }
                if (!verificaDadosCliente()) return;
                // An item from a combo cannot be removed alone. Confirming deletes every item of
                // that combo.
                if (viEdicao.getID_COMBO_ITN() > 0) {
                    ValidacaoUtils.exibeAlertaConfirmacao(this, "Este item faz parte de um combo, deseja excluir todos itens deste combo?",
                            () -> {
                                venda.apagarCombo(viEdicao);
                                // The selection is cleared and the objects rebuilt before
                                // reloading, so the screen holds no reference to the deleted item.
                                viEdicao = null;
                                instanciarObjetos();
                                carregarVendaNaTela();
                                limparEdicao();
                            }, null);
                } else {
                    ValidacaoUtils.exibeAlertaConfirmacao(this, "Você tem certeza que deseja excluir este item?",
                            () -> {
                                // Removal scope in priority order: the whole volume-discount
                                // action, then the whole promotion, otherwise the single item.
                                if (viEdicao.getID_DESCONTO_VOLUME() > 0)
                                    venda.apagarDescontoVolume(viEdicao);
                                else if (viEdicao.getID_PROMOCAO_ITN() > 0)
                                    venda.apagarPromocaoCab(viEdicao);
                                else
                                    venda.apagarItem(viEdicao);
                                viEdicao = null;
                                instanciarObjetos();
                                carregarVendaNaTela();
                                limparEdicao();
                            }, null);

                    // Names the action whose items go with this one. Example: a description plus "
                    // #12", or just "#12" when there is no description.
                    if (viEdicao.getID_DESCONTO_VOLUME() > 0) {
                        String iden = "#" + viEdicao.getID_DESCONTO_VOLUME();
                        if (viEdicao.getDescontoVolume() != null && viEdicao.getDescontoVolume().getDESCRICAO() != null) {
                            iden = viEdicao.getDescontoVolume().getDESCRICAO() + " #" + viEdicao.getID_DESCONTO_VOLUME();
                        }

                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "CUIDADO! Ao continuar todos os itens da ação '" + iden + "' serão excluídos.");
                    } else if (viEdicao.getID_DESCONTO_VOLUME() > 0 || viEdicao.getID_PROMOCAO_ITN() > 0) {
                        String iden = "promocional";
                        if (viEdicao.getPromocaoITN() != null && viEdicao.getPromocaoITN().getPromocaoCAB() != null && viEdicao.getPromocaoITN().getPromocaoCAB().getOBS() != null) {
                            iden = "'" + viEdicao.getPromocaoITN().getPromocaoCAB().getOBS() + " #" + viEdicao.getPromocaoITN().getID_PROMOCAO_CAB() + "'";
                        }

                        ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "CUIDADO! Ao continuar todos os itens da ação " + iden + " serão excluídos.");
                    }


                }
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
            }
        });

        btPromocao.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();
            btnPromocaoClick(false);
        });

        btDesconto.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();

            // Discount applies only to a sale that has items.
            if (venda.getITENS().size() > 0) {
                // TIPO_DESCONTO picks the keypad label. Values other than percentual or valor give
                // an empty label.
                ValidacaoUtils.tecladoNumerico(this, Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual") ? "Desconto (%)" : Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor") ? "Desconto (R$)" : "", 4);
            } else {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não existem itens na venda!");
            }
        });

        btOpcoes.setOnClickListener(new View.OnClickListener() {
            View popupView;
            private PopupWindow popupWindow;

            @Override
            public void onClick(View v) {
                if (!venda.getSTATUS().equals("PENDENTE")) {
                    ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                    return;
                }

                if (!verificaDadosCliente()) return;
                // The popup is inflated once per listener instance and reused. Each press toggles
                // it, and the option listeners are bound again each time.
                if (popupWindow == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.layout_pop_vendas_opcoes, null);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Offset of 60 pixels to the right of the options button.
                    popupWindow.showAsDropDown(btOpcoes, 60, 0);
                }
                final TextView tvPopupVendasOpcoesAjustarPrecos = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_ajustar_precos);
                final TextView tvPopupVendasOpcoesBonificacao = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_bonificacao);
                final TextView tvPopupVendasOpcoesTroca = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_troca);
                final TextView tvPopupVendasOpcoesTrocaDescricao = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_troca_descricao);
                final TextView tvPopupVendasOpcoesAcoesPromocionais = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_acoes_promocionais);
                final TextView tvPopupVendasOpcoesBonificacoesDisponiveis = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_bonificacoes_disponiveis);
                final TextView tvPopupVendasOpcoesExpositores = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_expositores);
                final TextView tvPopupVendasOpcoesAjuda = (TextView) popupView.findViewById(R.id.tv_popup_vendas_opcoes_ajuda);

                if (Empresa.isMONGOIOS() || Empresa.isMONGOIOS() || Empresa.isCENTAURO_VC() || Empresa.isCENTAURO_SUL() || Empresa.isUNIDOS_SABAO()) {
                    tvPopupVendasOpcoesAjustarPrecos.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesAjustarPrecos.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesAjustarPrecos.setOnClickListener(v1 -> {
                        if (!venda.getSTATUS().equals("PENDENTE")) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                            popupWindow.dismiss();
                            return;
                        }
                        // Recomputes every item from the current table and writes the sale once,
                        // after the loop ends.
                        Runnable aceitar = () -> {
                            venda.carregarItens();

                            for (VendaItens itens : venda.getITENS()) {

                                // Under this company flag, PRECO_TABELA comes from table 1, the
                                // same as in the edit path.
                                if (Empresa.isMATHEUZAO()) {
                                    if (itens.getID_PROMOCAO_ITN() > 0 && itens.getPromocaoITN() != null) {
                                        itens.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                        itens.setPRECO_TABELA(itens.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    } else {
                                        itens.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                        itens.setPRECO_TABELA(itens.getPrecoPorTabela(1, venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    }
                                } else {
                                    if (itens.getID_PROMOCAO_ITN() > 0 && itens.getPromocaoITN() != null) {
                                        itens.setarPrecoPorTabelaPromocional(venda.getTABELA(), venda.getACRE_TABELA());
                                        itens.setPRECO_TABELA(itens.getPromocaoITN().getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                    } else {
                                        itens.setarPrecoPorTabela(venda, venda.getTIPO_FAT(), venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2());
                                        itens.setPRECO_TABELA(itens.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA()));
                                        // Under this company flag, when the price is above the
                                        // base table price, PRECO_VERBA holds that base price
                                        // instead of the verba.
                                        if (Empresa.isSANTANA_FREIRE() && itens.getPRECO() > itens.getPrecoPorTabela(venda.getTABELA(), 0, 0)) {
                                            itens.setPRECO_VERBA(itens.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                                        } else {
                                            itens.setPRECO_VERBA(itens.abateDaVerba(itens.getPRECO_TABELA(), itens.getPRECO()));
                                        }
                                    }
                                }
                                itens.setPRECO_PRODUTO(itens.getPrecoPorTabela(venda.getTABELA(), 0, 0));
                            }

                            venda.gravar();
                            carregarVendaNaTela();
                            popupWindow.dismiss();
                            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Venda ajustada!");
                        };
                        Runnable negar = () -> {
                            popupWindow.dismiss();
                        };
                        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Deseja ajustar o preço de toos os itens desta venda para o da tabela atual?",
                                aceitar,
                                negar);
                    });
                }

                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
                    tvPopupVendasOpcoesBonificacao.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesBonificacao.setVisibility(TextView.GONE);
                    tvPopupVendasOpcoesBonificacao.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.setOBS(etOBS.getText().toString());
                            venda.setCOMPRADOR(etComprador.getText().toString());
                            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                            venda.setLatitudeIni(gpsTracker.getLatitude());
                            venda.setLongitudeIni(gpsTracker.getLongitude());
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaAdicionarBonificacao.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda)) {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.GONE);
                } else if (!Global.getGlobal().getEmpresa().permiteItensTrocaJuntoComVenda(venda)) {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesTroca.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesTroca.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.setOBS(etOBS.getText().toString());
                            venda.setCOMPRADOR(etComprador.getText().toString());
                            venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                            venda.setLatitudeIni(gpsTracker.getLatitude());
                            venda.setLongitudeIni(gpsTracker.getLongitude());
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaAdicionarTroca.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                if (!Global.getGlobal().getEmpresa().validaTroca()) {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.GONE);
                } else if (Empresa.isSAOLUIZ()) {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesTrocaDescricao.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesTrocaDescricao.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaDescricaoTroca.class);
                            startActivity(novoIntent);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }

                // The promotional actions option is hidden only when all three are off:
                // bonus/exchange permission, volume-discount permission and the company PROMOCAO
                // flag.
                if (!Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda) && !Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(venda) && Global.getGlobal().getEmpresa().getPROMOCAO().equals("N")) {
                    tvPopupVendasOpcoesAcoesPromocionais.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesAcoesPromocionais.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesAcoesPromocionais.setOnClickListener(view -> {
                        if (!venda.getSTATUS().equals("PENDENTE")) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                            return;
                        }
                        if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
                            popupWindow.dismiss();
                            return;
                        }

                        venda.gravar();
                        Global.getGlobal().venda = venda;
                        limparEdicao();
                        popupWindow.dismiss();
                        Intent intent;
                        if (Global.getGlobal().getEmpresa().descontoVolume2()) {
                            intent = new Intent(PaginaVendas.this, PaginaListaAcoesPromocionais2.class);
                            // Request codes 999, 998 and 997 tell apart the results returned from
                            // the option screens.
                            startActivityForResult(intent, 999);
                        } else {
                            intent = new Intent(PaginaVendas.this, PaginaListaAcoesPromocionais.class);
                            startActivityForResult(intent, 999);
                        }

                    });
                }

                if (!Empresa.isSAOLUIZ()) {
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setVisibility(TextView.GONE);
                    tvPopupVendasOpcoesBonificacoesDisponiveis.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaBonificacoesDisponiveis.class);
                            startActivityForResult(novoIntent, 998);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }
                if (!Global.getGlobal().getEmpresa().usaExpositor()) {
                    tvPopupVendasOpcoesExpositores.setVisibility(TextView.GONE);
                } else {
                    tvPopupVendasOpcoesExpositores.setVisibility(TextView.VISIBLE);
                    tvPopupVendasOpcoesExpositores.setOnClickListener(view -> {
                        if (venda.getSTATUS().equals("PENDENTE")) {
                            venda.gravar();
                            Global.getGlobal().venda = venda;
                            limparEdicao();

                            Intent novoIntent = new Intent(PaginaVendas.this, PaginaListaExpositores.class);
                            startActivityForResult(novoIntent, 997);
                        } else {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                        }
                        popupWindow.dismiss();
                    });
                }
                tvPopupVendasOpcoesAjuda.setOnClickListener(v1 -> {
                    popupWindow.dismiss();
                    btAjuda.callOnClick();
                });
            }
        });

        btSalvar.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            salvarVenda();
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Venda Salva");
        });

        btCombo.setOnClickListener(view -> {
            if (!venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "A venda já foi liberada!");
                return;
            }
            if (!verificaDadosCliente()) return;

            // The reverse of the rule on the add-product buttons: combos cannot join a sale that
            // already has products.
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiProdutoAdicionado()) {
                ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar combos a vendas que contenham um ou mais produtos.");
                return;
            }

            // Stops here if the sale is already at its item limit.
            if (!venda.validarLimiteItens(this, true, true))
                return;

            salvarVenda();

            ExpandableListView exListView = new ExpandableListView(this);

            // Returning true consumes the click, so a group click only selects the group and does
            // not expand or collapse it.
            exListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                comboAdapter.selecionado = groupPosition;
                comboAdapter.notifyDataSetChanged();
                return true;
            });

            // Returning false lets the default child handling continue. Selection is still by
            // group, the combo the child belongs to.
            exListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                comboAdapter.selecionado = groupPosition;
                comboAdapter.notifyDataSetChanged();

                return false;
            });
            ArrayList<Combo> combos = DBCombo.getCombos(new Date());
            // When the sale already holds a combo under these company flags, only that combo (the
            // first one in the sale) is offered again.
            if (ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
                combos = new ArrayList<>();
                combos.add(DBCombo.getCombo(((Combo) venda.getCombos().get(0)).getID_COMBO()));
            }

            // Iterator.remove drops combos that are invalid for the sale's table and surcharge
            // without a ConcurrentModificationException.
            Iterator<Combo> iteraCombos = combos.iterator();
            while (iteraCombos.hasNext()) {
                if (!iteraCombos.next().isValido(venda.getTABELA(), venda.getACRE_TABELA()))
                    iteraCombos.remove();
            }

            // The adapter field is replaced on every press, after the listeners above were
            // attached. This still works because those listeners read comboAdapter when clicked,
            // not when created, so they always see the adapter built here.
            comboAdapter = new ItemListAdapterCombo2(getApplicationContext(), combos, venda.getTABELA(), venda.getACRE_TABELA());
            exListView.setAdapter(comboAdapter);

            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Combos disponíveis hoje.");
            alerta.setIcon(R.drawable.promocao);
            alerta.setCancelable(false);
            alerta.setView(exListView);
            alerta.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());

            alerta.setPositiveButton("Confirmar", (dialog, which) -> {
                // -1 means nothing was selected, and then no combo is added.
                if (comboAdapter.selecionado != -1) {
                    exibeAlertaAdicionarCombo(comboAdapter.getCombo(comboAdapter.selecionado), null);
                }
                dialog.dismiss();
            });

            alerta.create().show();

        });

        btAjuda.setOnClickListener(view -> {
            // Only a pending sale is saved before leaving for help. A released sale is left
            // untouched.
            if (venda.getSTATUS().equals("PENDENTE")) salvarVenda();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.empresa.example/ajuda-mobile?tipo=vendas")));
        });
    }

}
