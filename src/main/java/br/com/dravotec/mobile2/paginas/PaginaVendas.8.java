package br.com.dravotec.mobile2.paginas;
import android.app.TabActivity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Tab screen for editing a sale. Results from the keypad, scanner, signature and questionnaire
 * screens come back through onActivityResult by request code.
 */
public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {

    private Venda venda;
   
    private EditText etNome;
    private EditText etOBS;
    private EditText etVendaPaiTexto;
    private EditText etEdicaoCodigo;
    private EditText etEdicaoQuantidade;
    private EditText etEdicaoItemPreco;
    private EditText etEdicaoDesconto;
    private EditText etEdicaoQuantidade2;

    private EditText etAcrescimo2;

    private Spinner spTabelaPreco;
    private Spinner spFormaPagamento;
    private Spinner spTipoPagamento;
    private Spinner spEmpresaFaturar;
    private Spinner spTipoNota;
    private Spinner spTurnoEntrega;
    private GPSTracker gpsTracker;
    private Double entrada;

    private TextView tvEdicaoDescricao;
    private ImageView ivAssinatura;

    private NumberFormat fmt;
    private VendaItens viEdicao;
    private DBContasReceber dbContasReceber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code is handled only on RESULT_OK. A cancelled keypad or scanner leaves
        // the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {
                    double novaQtd = Mascara.removerMascaraSemCifrao(result);
                    Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                    // Bonus sales whose company ignores the sale multiple take any quantity.
                    // Otherwise the quantity must pass the product's multiple rule, or it is
                    // refused and left unchanged.
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && this.venda != null && this.venda.getTIPO_FAT() != null && ValidacaoUtils.in(this.venda.getTIPO_FAT(), "BON")) {
                        viEdicao.setQTD(novaQtd);
                        etEdicaoQuantidade.setText(new DecimalFormat("#.##").format(viEdicao.getQTD()));
                        atualizarValores();
                    } else if (produto.quantidadePermitidaMultiploVenda(novaQtd)) {
                        viEdicao.setQTD(novaQtd);
                        etEdicaoQuantidade.setText(new DecimalFormat("#.##").format(viEdicao.getQTD()));
                        atualizarValores();
                    } else {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!(" + produto.getQTD_CAIXA() + " - " + produto.getMULTIPLO_VENDA() + ")");
                    }
                }
            }
            if (requestCode == 2 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                if (result != null && result.length() > 0) {
                    double descontoDoTeclado = Mascara.removerMascaraSemCifrao(result);
                    String tipoDesconto = Global.getGlobal().getConfiguracao().getTIPO_DESCONTO();
                    // The item discount is taken as typed when it is within the limit. The limit
                    // is the combo item's DESC_MAX when ID_COMBO_ITN > 0, otherwise the product's
                    // DESC_MAX. In "valor" mode the limit is not checked here.
                    if ((descontoDoTeclado <= (viEdicao.getID_COMBO_ITN() > 0 ? viEdicao.getComboITN().getDESC_MAX() : produto.getDESC_MAX().doubleValue())) || tipoDesconto.equals("valor") || Empresa.isJOLBRINK()) {
                        etEdicaoDesconto.setText(result);
                        atualizarValores();
                    } else {
                        // Above the limit, users with volume-discount permission are capped at the
                        // volume maximum. Everyone else gets the product's DESC_MAX.
                        Boolean permissao = Global.getGlobal().getUsuario().usuarioPossuiPermissaoDescontoVolume(this.venda);

                        if (permissao) {
                            this.venda.carregarDescontoVolumes();
                            Double descontoMaximo = this.venda.buscaDescontoVolumeMaximo(produto.getCOD(), produto.getDESC_MAX(), viEdicao.getID_COMBO_ITN(), viEdicao.getID_DESCONTO_VOLUME());
                            // The discount is capped at the volume maximum. With a maximum of 10,
                            // a typed 15 shows as 10 and a typed 8 stays 8.
                            etEdicaoDesconto.setText(fmt.format(descontoDoTeclado > descontoMaximo ?  descontoMaximo : descontoDoTeclado));
                            atualizarValores();

                            // A maximum of zero means this product takes no discount at all.
                            if (descontoMaximo.doubleValue() == 0) {
                                ValidacaoUtils.exibeAlerta(this, "Não é permitido dar desconto neste produto .");
                            } else {
                                if (descontoDoTeclado > descontoMaximo) {
                                    ValidacaoUtils.exibeAlerta(this, "O desconto máximo é de: " + descontoMaximo + " .");
                                }
                            }
                        } else {
                            // The typed value is dropped and replaced by the product's own
                            // maximum.
                            etEdicaoDesconto.setText(fmt.format(produto.getDESC_MAX()));

                            atualizarValores();

                            if (produto.getDESC_MAX().doubleValue() == 0) {
                                ValidacaoUtils.exibeAlerta(this, "Não é permitido dar desconto neste produto .");
                            } else {
                                ValidacaoUtils.exibeAlerta(this, "O desconto máximo é de: " + produto.getDESC_MAX() + " .");
                            }
                        }
                    }
                }
            }
            if (requestCode == 3 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String resultado = b.getString("resultado");
                if (resultado != null && resultado.length() > 0) {
                    etEdicaoItemPreco.setText(resultado);
                    // The price is read back from the field after it is set, through the monetary
                    // mask.
                    viEdicao.setPRECO(Mascara.removerMascaraMonetaria(etEdicaoItemPreco.getText().toString()));
                    atualizarValores();
                }
            }
            if (requestCode == 4) {
                Empresa empresa = new DBEmpresa().getEmpresa(Global.getGlobal().getEmpresa().getCOD_EMP());

                if (intent.hasExtra("resultado")) {

                    Bundle b = intent.getExtras();
                    String resultado = b.getString("resultado");
                    if (resultado != null && resultado.length() > 0) {

                        double desconto = Mascara
                                .removerMascaraSemCifrao(resultado);

                        double maximoPermitido = 0;
                        if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
                            maximoPermitido = empresa.getDESC_MAX();

                        } else {
                            // In "valor" mode the typed amount becomes a percentage of the total
                            // before discount. For example, 20 off a total of 200 becomes 10.
                            desconto = ((desconto / venda.getTotalSemDesconto()) * 100);
                            // margem de um centavo sobre o valor máximo de desconto

                            double valorDoDescontoMax = Double.parseDouble(((empresa.getDESC_MAX() / 100.0) * venda.getTotalSemDesconto()) + "");
                            maximoPermitido = valorDoDescontoMax + 0.01;
                        }
                        // Here the order discount is written as a percentage onto every "V" item
                        // and saved item by item. Other item types keep theirs. The limit check
                        // below is skipped, and the header discount is never set.
                        if (Empresa.isJOLBRINK() || Empresa.isVIAPLAST()) {
                            DBVendaItens dbVendaItens = new DBVendaItens();
                            for (VendaItens vi : this.venda.getITENS()) {
                                if (vi.getTIPO().equals("V")) {
                                    vi.setDESC_PERC(desconto);
                                    dbVendaItens.gravarVendaItens(vi);
                                }
                            }

                            // Items are reloaded after the per-item writes so the sale's totals
                            // come from the saved discounts before it is written.
                            this.venda.carregarItens();
                            this.venda.gravar();
                            carregarVendaNaTela();
                            return;

                        }
                        if (desconto <= maximoPermitido) {
                            this.venda.setDESCONTO_PERCENTUAL(desconto, true);
                            venda.gravar();

                            carregarVendaNaTela();

                        } else {
                            // The zero check comes first so that a disabled discount gets its own
                            // message.
                            if (maximoPermitido == 0) {
                                ValidacaoUtils.exibeAlerta(this,
                                        "Desconto não é permitido!");
                            } else if (desconto > maximoPermitido) {
                                ValidacaoUtils.exibeAlerta(this,
                                        "Certifique-se que o desconto é válido!");
                            }
                        }

                    }
                }

            }

            // Request 5 is a scanner read. Only the text before the first comma is the product
            // code, so "123,45" gives "123".
            if (requestCode == 5 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String resultadoScanner = b.getString("resultado");
                String codigoScanner = new String();
                if (resultadoScanner != null && resultadoScanner.length() >= 0) {
                    for (int i = 0; i < resultadoScanner.length(); i++) {
                        if (resultadoScanner.charAt(i) == ',') {
                            break;
                        }
                        codigoScanner += resultadoScanner.charAt(i);

                    }
                    // The end position is recorded and the sale saved on every scan, before the
                    // product lookup, even when the code matches nothing.
                    venda.setLatitudeFim(gpsTracker.getLatitude());
                    venda.setLongitudeFim(gpsTracker.getLongitude());
                    venda.gravar();
                    Produto produtotemp = null;
                    ArrayList<Produto> listaProduto = new DBProduto().getProdutosPesquisaProdutosCodigo(codigoScanner);
                    // Only the first match is used. An empty list or an entry without COD counts
                    // as not found.
                    if (listaProduto.size() == 0 || listaProduto.get(0) == null || listaProduto.get(0).getCOD() == null) {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não foi encontrado nenhum produto com esse código.");
                        return;
                    }
                    produtotemp = listaProduto.get(0);

                    // Inactive ("2") and extinct ("S") products are refused only when the company
                    // flag for that case is on.
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoInativo() && produtotemp.getSITUACAO().equals("2")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto inativo. Favor verificar!");
                        return;
                    }
                    if (Global.getGlobal().getEmpresa().bloqVendaProdutoExtinto() && produtotemp.getEXTINTO().equals("S")) {
                        ValidacaoUtils.exibeAlertaObrigatorio(getApplicationContext(), "Produto extinto. Favor verificar!");
                        return;
                    }

                    // Cleared so that a product not yet in the sale creates a new item instead of
                    // overwriting the one last edited.
                    viEdicao = null;

                    for (VendaItens ve : this.venda.getITENS()) {

                        if (produtotemp.getCOD().equals(ve.getCOD_PROD())) {
                            // ITEM is used as a 1-based position in getITENS(). If several items
                            // share the product, the last match wins.
                            int ultimoItem = ve.getITEM() - 1;

                            viEdicao = this.venda.getITENS().get(ultimoItem);
                        }
                    }

                    // se não foi encontrado, criamos um NOVO item
                    if (viEdicao == null) {
                        viEdicao = new VendaItens();
                        // The item type follows TIPO_FAT: "BON" gives "B", "TRO" gives "T",
                        // anything else gives "V".
                        if (this.venda.getTIPO_FAT().equals("BON")) {
                            viEdicao.setTIPO("B");
                        } else if (this.venda.getTIPO_FAT().equals("TRO")) {
                            viEdicao.setTIPO("T");
                        } else {
                            viEdicao.setTIPO("V");
                        }
                    }
                    // These fields are copied onto a reused item too, so a rescanned product gets
                    // the current table price while its quantity is kept.
                    viEdicao.setCOD_PROD(produtotemp.getCOD());
                    viEdicao.setVERBA(produtotemp.getVERBA());
                    // The price comes from the sale's table with both of its surcharges.
                    viEdicao.setPRECO(produtotemp.getPrecoPorTabela(venda.getTABELA(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
                    viEdicao.setID_VENDA_CAB(venda.getID());
                    viEdicao.setDesc_produto(produtotemp.getDESCRICAO());
                    viEdicao.setApenas_com_nota(produtotemp.getAPENAS_COM_NOTA());
                    viEdicao.setDesc_max(produtotemp.getDESC_MAX());

                    this.etEdicaoCodigo.setText(viEdicao.getCOD_PROD());
                    etEdicaoItemPreco.setText(fmt.format(viEdicao.getPRECO()));
                    DecimalFormat df = new DecimalFormat("#.##");
                    etEdicaoQuantidade.setText(df.format(viEdicao.getQTD()));

                    this.tvEdicaoDescricao.setText(viEdicao.getDesc_produto());
                    focusEdicao();

                }
            }
            // The signature path is the signature folder plus the sale ID and ".png", so each sale
            // has one signature file.
            if (requestCode == 6 && intent.hasExtra("resultado")) {

                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {

                    String original = ValidacaoUtils.criarPastasDeAssinaturas() + this.venda.getID() + ".png";

                    rotacionarImagem(original);

                    this.venda.setAssinatura(original);
                    ValidacaoUtils.setBitmapAndTagInImagemView(this, ivAssinatura, original);
                    venda.gravar();
                }
            }

            // Request 7 sets the second quantity. It must pass the multiple rule, unless the bonus
            // exemption applies, and may not exceed the main quantity. With QTD 10, a typed 12 is
            // refused.
            if (requestCode == 7 && intent.hasExtra("resultado")) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (result != null && result.length() > 0) {
                    double novaQtd = Mascara.removerMascaraSemCifrao(result);
                    Produto produto = new DBProduto().getProdutoPorCodigo(viEdicao.getCOD_PROD());
                    // Bonus sales with the exemption flag skip the multiple check.
                    if (Global.getGlobal().getEmpresa().bonificacaoDesconsideraMutiplo() && this.venda != null && this.venda.getTIPO_FAT() != null && ValidacaoUtils.in(this.venda.getTIPO_FAT(), "BON")) {

                    } else {
                        if (!produto.quantidadePermitidaMultiploVenda(novaQtd)) {
                            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Não é possivel adicionar esta quantidade!(" + produto.getQTD_CAIXA() + " - " + produto.getMULTIPLO_VENDA() + ")");
                            return;
                        }
                    }
                    if (novaQtd > viEdicao.getQTD()) {
                        ValidacaoUtils.exibeAlerta(getApplicationContext(), "A quantidade F. deve ser menor ou igual a quantidade!");
                        return;
                    }

                    viEdicao.setQTD_02(novaQtd);
                    DecimalFormat df = new DecimalFormat("#.##");
                    etEdicaoQuantidade2.setText(df.format(viEdicao.getQTD_02()));
                    atualizarValores();
                }
            }

            if (requestCode == 8) {
                if (this.venda != null) {
                    if (this.venda.getCliente() != null) {
                        this.venda.getCliente().atualizarQuestionario();
                    }
                }

            }
            // The second surcharge goes to this screen's sale and, when one exists, to the global
            // sale, so both agree.
            if (requestCode == 11) {
                Bundle b = intent.getExtras();
                String result = b.getString("resultado");
                if (this.venda != null && result != null) {
                    Double novoValor = Mascara.removerMascaraSemCifrao(result);
                    this.venda.setACRE_TABELA2(novoValor);
                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setACRE_TABELA2(novoValor);
                    }
                    etAcrescimo2.setText(ValidacaoUtils.formatoMoedaSemChifrao(novoValor) + "%");
                }

            }

        }
    }

    /**
     * Sets which edit fields take touch focus. With the "aplicacao" keyboard none of them do. With
     * "nativo" the quantities always do and the discount only when DESC_ITN is "S".
     */
    private void focusEdicao() {
        Empresa empresa = new DBEmpresa().getEmpresa(Global.getGlobal().getEmpresa().getCOD_EMP());

        // Edição do preço do item.
        if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
            // Price is never touch-editable when the company prices per item, whatever the
            // keyboard.
            etEdicaoItemPreco.setFocusableInTouchMode(false);
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etEdicaoItemPreco.setFocusableInTouchMode(true);
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoItemPreco.setFocusableInTouchMode(false);
        }

        // Edição do desconto do item.
        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            if (empresa.getDESC_ITN().equals("S")) {
                etEdicaoDesconto.setFocusableInTouchMode(true);
            }
        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoDesconto.setFocusableInTouchMode(false);
        }

        if (Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")) {
            etEdicaoQuantidade.setFocusableInTouchMode(true);
            etEdicaoQuantidade2.setFocusableInTouchMode(true);

        } else if (Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")) {
            etEdicaoQuantidade.setFocusableInTouchMode(false);
            etEdicaoQuantidade2.setFocusableInTouchMode(false);
        }

    }

    private void bloquearComboTabela() {
        spTabelaPreco.setEnabled(false);
    }

    private void rotacionarImagem(String original) {

        try {
            File imageFile = new File(original);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignored) {
        }

    }

    /**
     * Any status other than "PENDENTE" makes the screen read-only.
     */
    public void verificarVendaLiberada() {
        if (!this.venda.getSTATUS().equals("PENDENTE")) {
            retirarFocus();
        }
    }

    /**
     * Text fields lose both clickable and enabled. The spinners are only made unclickable, and the
     * price-table spinner is not touched.
     */
    private void retirarFocus() {

        this.etNome.setClickable(false);
        this.etOBS.setClickable(false);
        this.etVendaPaiTexto.setClickable(false);
        this.etEdicaoCodigo.setClickable(false);
        this.spFormaPagamento.setClickable(false);
        this.spTipoPagamento.setClickable(false);
        this.etEdicaoItemPreco.setClickable(false);
        this.etEdicaoDesconto.setClickable(false);
        this.etEdicaoQuantidade.setClickable(false);
        this.etEdicaoQuantidade2.setClickable(false);

        this.spEmpresaFaturar.setClickable(false);
        this.spTipoNota.setClickable(false);
        this.spTurnoEntrega.setClickable(false);

        this.etNome.setEnabled(false);
        this.etEdicaoItemPreco.setEnabled(false);
        this.etEdicaoDesconto.setEnabled(false);
        this.etEdicaoQuantidade.setEnabled(false);
        this.etEdicaoQuantidade2.setEnabled(false);
        this.etOBS.setEnabled(false);
        this.etVendaPaiTexto.setEnabled(false);
        this.etEdicaoCodigo.setEnabled(false);

    }



    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A comma is accepted as the decimal separator, so "12,5" is read as 12.5. Empty input,
     * unparseable input or a value above the global sale's total asks again. "Sem Entrada"
     * releases with 0.
     */
    public void perguntarValorEntrada() {
        ValidacaoUtils.exibeAlertaInputNumero(this, "Entrada (R$):", new SGIRunnable<String>() {
            @Override
            public void run(final String arg) {
                String str = arg.replaceAll(",", ".");
                Double valor = 0.0;
                try {
                    if (str.isEmpty()) {
                        perguntarValorEntrada();
                        return;
                    }
                    valor = Double.valueOf(str);

                    entrada = valor;
                } catch (NumberFormatException e) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Valor inválido!");
                    perguntarValorEntrada();
                    return;
                }

                if (entrada > Global.getGlobal().venda.getTotalVenda()) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "O valor da entrada não pode ser maior que o da venda.");
                    perguntarValorEntrada();
                    return;
                }

                liberarVenda();
            }
        }, new SGIRunnable<String>() {
            @Override
            public void run(String arg) {
                entrada = 0D;
                liberarVenda();
            }
        }, "Confirmar", "Sem Entrada");
    }


    /**
     * Asks for confirmation, then fills the ME discount where it applies, generates receivables,
     * releases the sale, processes stock and bonuses, records the end position and saves.
     */
    public void liberarVenda() {
        ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Você tem certeza que deseja liberar esta venda?", () -> {
            // Desconto ME calculado a partir do percentual configurado na empresa.
            if ((Empresa.isUNIDOS_VELA()) && Global.getGlobal().getEmpresa().getCOD_EMP() == 1
                    && (venda.getCliente().getCOD_NATJ().equals("002") || venda.getCliente().getCOD_NATJ().equals("008"))) {

                if (Global.getGlobal().getEmpresa().getCOD_EMP() == 1) {
                    // The ME discount is the products total times the company's ME percentage,
                    // truncated.
                    Double valorTruncado = ValidacaoUtils.truncateDouble(Double.valueOf(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME()));
                    venda.setDESCONTO_ME(valorTruncado);
                } else if (Global.getGlobal().getEmpresa().getCOD_EMP() == 2) {
                    Double valorTruncado = ValidacaoUtils.arredondar(venda.getTotalProdutos() * Global.getGlobal().getEmpresa().percentualME(), 4);
                    venda.setDESCONTO_ME(valorTruncado);
                }
            }
            // Receivables are generated before the status changes. If that fails, the sale is
            // saved and stays unreleased.
            if (Global.getGlobal().recebimentoLiberado() && venda.qualificadaParaGerarContasReceber()) {
                if (!dbContasReceber.gerarContasReceberMovCarga(venda, entrada)) {
                    ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Falha ao liberar venda!");
                    salvarVenda();
                    return;

                }
            }
            // The status is set before stock and automatic bonuses are processed. All of it, with
            // the end position, is written by the single gravar below.
            venda.setSTATUS("LIBERADO");
            venda.processarEstoque();
            venda.processarBonificacoesAutomaticas();
            GPSTracker gpsTracker = new GPSTracker(PaginaVendas.this);

            venda.setLatitudeFim(gpsTracker.getLatitude());
            venda.setLongitudeFim(gpsTracker.getLongitude());

            venda.gravar();

            ValidacaoUtils.processaQuantidadeVendidaPorCliente(venda.getCOD_CLI());

            carregarVendaNaTela();

            ValidacaoUtils.exibeAlerta(PaginaVendas.this, "Venda Liberada");
            // Cleared so that a later release does not reuse this down payment.
            entrada = null;
            if (Global.getGlobal().podeFecharTelaVenda)
                finish();
        }, null);
        PaginaVendas.this.exibeAlertaLiberarVenda();
        carregarVendaNaTela();
    }
}
