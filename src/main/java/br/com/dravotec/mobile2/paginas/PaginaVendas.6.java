package br.com.dravotec.mobile2.paginas;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.Combo;
import br.com.dravotec.mobile2.beans.ComboItn;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterListaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterVerbas;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {

	private Venda venda;
	private VendaItens viEdicao;
	private EditText etNome;
	private EditText etEdicaoItemPreco, etEdicaoQuantidade, etEdicaoQuantidade2, etEdicaoCodigo;
	private TextWatcher PrecoMask, PrecoDescMask;
	private EditText etEdicaoDesconto;
	private EditText etAcrescimo2;
	private TextView tvEdicaoTotal;
	private EditText etVendaPaiTexto,etVerbaPaiTexto;
	private String bundle;
	private NumberFormat fmt;
	
	
	/**
	 * Re-enters itself after each prompt: a null quantity asks for one first, then each grouping
	 * without chosen products is asked one at a time, and only when every grouping is filled is
	 * the combo added.
	 */
	private void exibeAlertaAdicionarCombo(final Combo combo, final Integer quantidade) {
		if (quantidade == null) {
			ValidacaoUtils.exibeAlertaQuantidade(this, "Digite a quantidade desejada", new SGIRunnable<Integer>() {
				public void run(Integer quantidade) {
					exibeAlertaAdicionarCombo(combo, quantidade);
					
				}
			}, null, "Confirmar", "Cancelar", 1, 500);
			return;
		}
		
		if (!combo.escolheuProdutoTodosAgrupadores()) {
			for (final ComboItn i : combo.getItens()) {
				if (!i.escolheuProdutos()) {
					ValidacaoUtils.exibeAlertaQuantidadeAgrupador(this, i.getCOD_AGR(), "Escolha os produtos para adicionar no combo: ", new SGIRunnable<ArrayList<CodQtd>>() {
						public void run(ArrayList<CodQtd> produtos) {
							i.setProdutosEscolhidos(produtos);
							PaginaVendas.this.exibeAlertaAdicionarCombo(combo, quantidade);
							
						}
					}, (int)(i.getQTD() * quantidade), venda.getTABELA(), combo.isPercentual(), venda.getACRE_TABELA());
					return;
				}
			}
		}
		
		// Add, recalculate and save run before the screen is reloaded and the editing fields
		// cleared, so the refreshed screen shows the saved totals.
		this.venda.adicionarCombo(combo, quantidade);
		this.venda.recalcularVenda();
		this.venda.gravar();
		ValidacaoUtils.exibeAlerta(this, "Combo adicionado com sucesso!");
		this.carregarVendaNaTela();
		this.limparEdicao();
	}
	
	private void inserirMascara() {

		PrecoMask = Mascara.monetaria(etEdicaoItemPreco);
		etEdicaoItemPreco.addTextChangedListener(PrecoMask);

		PrecoDescMask = Mascara.porcentagem(etEdicaoDesconto);
		etEdicaoDesconto.addTextChangedListener(PrecoDescMask);
		
		// Set after the masks are attached so the starting "0" goes through the percent mask, then
		// the item values are recalculated.
		this.etEdicaoDesconto.setText("0");

		atualizarValores();

	}

	private void eventoEditText() {
		
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				
				atualizarValores();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		// With price tables per item, the price field cannot be typed into and a click opens a
		// table chooser instead; this takes priority over the keyboard setting.
		if (Global.getGlobal().getEmpresa().tabelaPrecoPorItem()) {
			etEdicaoItemPreco.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoItemPreco, R.drawable.borda_edittext_clickable);
			
			etEdicaoItemPreco.setOnClickListener(v -> {
				
				if(viEdicao != null && viEdicao.getTIPO().equals("V")){
					
					final ArrayList<String> tabelas = new ArrayList<String>();
					int checked = -1;
					final ArrayList<TabelaItem> tabelasItens = ValidacaoUtils.tabelasPreco(venda);
					
					for (int i = 0; i < tabelasItens.size(); i++) {
						final int tabela = tabelasItens.get(i).getTabela();
						// A table is offered only if the item has a price above zero there without
						// any surcharge, while the label shows the price with the sale's
						// surcharges.
						if(viEdicao.getPrecoPorTabela(tabela, 0D, 0D) > 0){
							tabelas.add("Tabela " + tabela + ":   " + ValidacaoUtils.formatoMoeda(viEdicao.getPrecoPorTabela(tabela, venda.getACRE_TABELA(), venda.getACRE_TABELA2())));
							// Preselects the item's own table, or the sale's table when the item
							// has none (0).
							if (tabela == viEdicao.getTABELA_ITEM() || ((viEdicao.getTABELA_ITEM() == 0) && tabela == venda.getTABELA())) {
								checked = i;
							}
						}
					}
					
					if(tabelas.size() == 0){
						ValidacaoUtils.exibeAlertaObrigatorio(this, "Nenhuma tabela disponível.");
						return;
					}
					
					AlertDialog.Builder dialogPreco = new AlertDialog.Builder(this);
					dialogPreco.setTitle("Selecione um preco:");
					dialogPreco.setCancelable(false);
					
					dialogPreco.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
					
					dialogPreco.setPositiveButton("Confirmar", (dialog, which) -> {
						dialog.cancel();
						
						if(viEdicao == null) {
							return;
						}
						
						AlertDialog alert = (AlertDialog) dialog;
						String obj = alert.getListView().getItemAtPosition(alert.getListView().getCheckedItemPosition()).toString();
						// The table number is the single character right after "Tabela " in the
						// label built inside the loop, so "Tabela 3:   R$ 10,00" gives 3; both
						// places must keep that format.
						int tabelaEscolhida = Integer.parseInt(obj.substring(7, 8));
						
						viEdicao.setTABELA_ITEM(tabelaEscolhida);
						viEdicao.setPRECO(viEdicao.getPrecoPorTabela(viEdicao.getTABELA_ITEM(), venda.getACRE_TABELA(), venda.getACRE_TABELA2()));
						// For the flagged company, a price above the table's base price keeps the
						// base price as the bonus price instead of the amount taken from the
						// bonus.
						if(Empresa.isSANTANA_FREIRE() && viEdicao.getPRECO() > viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0)) {
							viEdicao.setPRECO_VERBA(viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0));
						}else {
							viEdicao.setPRECO_VERBA(viEdicao.abateDaVerba(viEdicao.getPRECO_TABELA(), viEdicao.getPRECO()));
						}
						viEdicao.setPRECO_PRODUTO(viEdicao.getPrecoPorTabela(tabelaEscolhida, 0, 0));
						etEdicaoItemPreco.setText(ValidacaoUtils.formatoMoedaSemChifrao(viEdicao.getPRECO()));
						atualizarValores();
					});
					
					// The selection listener is empty because the chosen row is read from the list
					// view when Confirmar is pressed.
					dialogPreco.setSingleChoiceItems(tabelas.toArray(new CharSequence[0]), checked, ((dialog, item) -> {}));
					dialogPreco.create().show();
					
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}
			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			etEdicaoItemPreco.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoItemPreco, R.drawable.borda_edittext_clickable);

			etEdicaoItemPreco.setOnClickListener(v -> {

				if(viEdicao != null){
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Preço",3);
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}


			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			// With the native keyboard every change recalculates the item; with any other keyboard
			// value none of these listeners is attached.
			etEdicaoItemPreco.addTextChangedListener(textWatcher);
		}

		if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			etEdicaoQuantidade.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoQuantidade, R.drawable.borda_edittext_clickable);

			etEdicaoQuantidade.setOnClickListener(v -> {

				if(viEdicao != null){
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Quantidade", 1);

				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}
			});

		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			etEdicaoQuantidade.addTextChangedListener(textWatcher);
		}

		if(Global.getGlobal().getConfiguracao().getTECLADO().equals("aplicacao")){
			etEdicaoDesconto.setFocusable(false);
			ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoDesconto, R.drawable.borda_edittext_clickable);

			etEdicaoDesconto.setOnClickListener(v -> {

				if(viEdicao != null){
					// The keypad title follows the discount type, and the last argument is 1 only
					// for items that belong to a combo.
					ValidacaoUtils.tecladoNumerico(PaginaVendas.this, Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")?"Desconto (%)":
							(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")?"Desconto (R$)":""), 2, viEdicao.getID_COMBO_ITN() > 0 ? 1 : 0);
				}else{
					ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
				}


			});
		}else if(Global.getGlobal().getConfiguracao().getTECLADO().equals("nativo")){
			etEdicaoDesconto.addTextChangedListener(textWatcher);
		}

		etEdicaoCodigo.setOnClickListener(v -> {
			
			// For the flagged companies, a sale that already holds a combo takes no more single
			// products.
			if(ValidacaoUtils.in(Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda.possuiComboAdicionado()) {
				ValidacaoUtils.exibeAlerta(this, "Não é permitido adicionar produtos a vendas que contenham um ou mais combos.");
				return;
			}
			
			if(!venda.validarLimiteItens(this, true, false)){
				return;
			}
			
			if(Global.getGlobal().getEmpresa().tabelaPrecoPorItem()){
				if(venda != null && ValidacaoUtils.tabelasPreco(venda).size() == 0){
					ValidacaoUtils.exibeAlerta(this, "Favor selecionar uma tabela de preços válida!");
					return;
				}
			}
			
			ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Código", 5);
			
		});
		etEdicaoQuantidade2.setFocusable(false);
		ValidacaoUtils.setBackgroundResourceKeepPadding(etEdicaoQuantidade2, R.drawable.borda_edittext_clickable);

		etEdicaoQuantidade2.setOnClickListener(v -> {

			if(viEdicao != null){
				ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Quantidade F.",7);
			}else{
				ValidacaoUtils.exibeAlerta(getApplicationContext(), "Selecione um item!");
			}


		});

		etNome.setOnClickListener(v -> {
			
			if(venda == null){
				return;
			}
			
			// Once a client is set it can be changed only if the company allows it, and only after
			// confirming, because changing it recalculates every price.
			if (!Global.getGlobal().getEmpresa().permiteAlterarClienteNaVenda() && ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Não é possível alterar cliente depois de selecionado.");
				return;
			}
			
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaConfirmacao(PaginaVendas.this, "Alterando o cliente, todos os preços serão recalcudados. Deseja continuar?", () -> {
					Bundle bundle = new Bundle();
					bundle.putString("VENDAS", "TRUE");
					Intent intent = new Intent(PaginaVendas.this, PaginaListaClientes.class);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}, null, "Sim", "Não");
				
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("VENDAS", "TRUE");
				Intent intent = new Intent(PaginaVendas.this, PaginaListaClientes.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		etVendaPaiTexto.setOnClickListener(v -> {
			// A parent sale and a parent bonus exclude each other: each choice is refused while
			// the other is set, and both need a client.
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) == 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Selecione um cliente antes de realizar esta ação.");
				return;
			} else if(venda.getID_VERBA_PAI() > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Esta bonificação já está associada a uma verba.");
				return;
			}
			
			// Lists only this client's released sales from the same order date as this sale.
			final ArrayList<Venda> vendas = new DBVenda().getVendas(new String[0], ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO()), ValidacaoUtils.converterDateEmStringFormatoBanco(venda.getDATA_PEDIDO()), "LIBERADO", "", "", venda.getCOD_CLI(), 0, 0, true);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Selecione uma venda");
			
			dialog.setNegativeButton("Cancelar", (dialogInterface, which) -> dialogInterface.cancel());
			
			dialog.setNeutralButton("Remover", (dialogInterface, which) -> {
				dialogInterface.cancel();
				venda.setCODIGO_VENDA_PAI(null);
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			dialog.setAdapter(new ItemListAdapterListaVendas(this, vendas, false, true), (dialogInterface, i) -> {
				
				// A parent sale must not already have another child, must have produced at least 1
				// in bonus, and must not have had that bonus used as a discount.
				if (vendas.get(i).getNrVendasFilhas(venda.getID()) > 0) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida já está associada a outra bonificação.");
					return;
				}
				
				if (vendas.get(i).getTotalVerba() < 1) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida não gerou verba.");
					return;
				} 
				
				
				if(vendas.get(i).getUSOU_VERBA().equals("S")){
					
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A verba da venda escolhida já foi usada como desconto.");
					return;
				}
				
				dialogInterface.cancel();
				this.venda.setCODIGO_VENDA_PAI(vendas.get(i).getCODIGO());
				this.venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			dialog.create().show();
		});

		etVerbaPaiTexto.setOnClickListener(v -> {
			if (ValidacaoUtils.parseIntDef(venda.getCOD_CLI(), 0) == 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Selecione um cliente antes de realizar esta ação.");
				return;
				
			} else if (ValidacaoUtils.parseIntDef(venda.getCODIGO_VENDA_PAI(), 0) > 0) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Esta bonificação já está associada a uma venda.");
				return;
			}

			final ArrayList<Verba> listaVerbas = DBCalcularVerba.listaVerbas(0, venda.getCOD_CLI());
			
			android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Selecione uma verba");
			dialog.setNegativeButton("Cancelar", (dialogInterface, which) -> dialogInterface.cancel());
			dialog.setNeutralButton("Remover", (dialogInterface, which) -> {
				dialogInterface.cancel();
				venda.setID_VERBA_PAI(0);
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			dialog.setAdapter(new ItemListAdapterVerbas(this, listaVerbas), (dialogInterface, i) -> {
				
				// A bonus already linked to another sale cannot be chosen again.
				if (listaVerbas.get(i).gerNrVendasFilhas(venda.getID()) > 0) {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "A venda escolhida já está associada a outra venda.");
					return;
				} 

				dialogInterface.cancel();
				venda.setID_VERBA_PAI(listaVerbas.get(i).getID_VERBA());
				venda.carregarVendaPai();
				atualizaVisualizacaoVendaPai();
			});
			
			dialog.create().show();
		});
		
		this.etAcrescimo2.setFocusable(false);
		ValidacaoUtils.setBackgroundResourceKeepPadding(this.etAcrescimo2, R.drawable.borda_edittext_clickable);
		
		etAcrescimo2.setOnClickListener(v -> {
			// The extra surcharge is accepted only on a pending sale with no items and a payment
			// method whose surcharge is not negative.
			if(this.venda != null && this.venda.getSTATUS().equals("PENDENTE")){
				if(this.venda.getFormaPagamento() != null && this.venda.getFormaPagamento().getTX_ACRESCIMO() < 0){
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Função não pode ser utilizada com a forma de pagamento atual.");
					return;
				}
				 
				if(this.venda.getITENS().size() > 0){
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Função não pode ser utilizada depois de adicionar itens.");
					return;
				}
				
				ValidacaoUtils.tecladoNumerico(PaginaVendas.this, "Acréscimo adicional:", 11);
			}
		});
		

	}

	/**
	 * Copies the editing fields into the item being edited and shows its new total; without a
	 * selected item only the quantity fields are refreshed.
	 */
	private void atualizarValores() {
		
		this.etEdicaoQuantidade.refreshDrawableState();
		this.etEdicaoQuantidade2.refreshDrawableState();
		
		if (this.viEdicao != null) {
			
			Produto produto = new DBProduto().getProdutoPorCodigo(this.viEdicao.getCOD_PROD());
			if(!this.etEdicaoDesconto.getText().toString().equals("")){
				if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
					
					double descontoValor = Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());
					double descontoValorMaximo = Mascara.removerMascaraMonetaria(this.etEdicaoItemPreco.getText().toString()) * Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());
					
					if (this.viEdicao.getTIPO().equals("V")) {
						if(viEdicao.getTIPO().equals("V") && (Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()) <= this.viEdicao.getTotal() && descontoValor <= descontoValorMaximo )) {
							this.viEdicao.setDESC_VALOR(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						}else{
							ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
							// no modo valor o desconto digitado não é corrigido
							this.viEdicao.getPRECO();
							produto.getDESC_MAX().doubleValue();
						}
					}
					

				} else if(Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
					double desconto = Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString());

					// A percent discount is applied only to items of type "V" that are outside a
					// combo, or whose combo uses bonus funds.
					if ((this.viEdicao.getTIPO().equals("V")) && (viEdicao.getID_COMBO_ITN() <= 0 || viEdicao.getCombo().getUSAR_VERBA().equals("S"))) {
						// An item from a promotion that does not block discounts takes the typed
						// percent without the maximum check.
						if (viEdicao.getID_PROMOCAO_ITN() > 0 && viEdicao.getPromocaoITN() != null && viEdicao.getPromocaoITN().getPromocaoCAB() != null && viEdicao.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("N")) {
							this.viEdicao.setDESC_PERC(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						} else if (desconto >= 100 || produto.getDESC_MAX() < desconto) {
							this.venda.carregarDescontoVolumes();
							double descontoMaximo = this.venda.buscaDescontoVolumeMaximo(produto.getCOD(), produto.getDESC_MAX(), this.viEdicao.getID_COMBO_ITN(), this.viEdicao.getID_DESCONTO_VOLUME());
							if (descontoMaximo >= desconto) {
								this.viEdicao.setDESC_PERC(desconto);
							} else {
								ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
								this.etEdicaoDesconto.setText(this.fmt.format(produto.getDESC_MAX()));
								this.viEdicao.setDESC_PERC(produto.getDESC_MAX());
							}
						} else {
							this.viEdicao.setDESC_PERC(Mascara.removerMascaraSemCifrao(this.etEdicaoDesconto.getText().toString()));
						}
					}
				} else {
					ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
				}
			}else{
				// An empty discount field shows the alert, and in percent mode both the field and
				// the item are reset to the product's maximum.
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Certifique-se que o desconto é válido!");
				if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("valor")) {
					// no modo valor o desconto digitado não é corrigido
					this.viEdicao.getPRECO();
					produto.getDESC_MAX().doubleValue();
				
				} else if (Global.getGlobal().getConfiguracao().getTIPO_DESCONTO().equals("percentual")) {
					this.etEdicaoDesconto.setText(this.fmt.format(produto.getDESC_MAX()));
					this.viEdicao.setDESC_PERC(produto.getDESC_MAX());
				}
			}
			
			if (!this.etEdicaoQuantidade.getText().toString().equals("")) {
				// A comma is swapped for a dot so "1,5" parses as 1.5; an empty field is written
				// back as "0", which with the native keyboard fires the watcher and runs this
				// method again.
				this.viEdicao.setQTD(Double.parseDouble(this.etEdicaoQuantidade.getText().toString().replace(',', '.')));
			}else{
				etEdicaoQuantidade.setText("0");
			}
			
			if (!this.etEdicaoQuantidade2.getText().toString().equals("")) {
				this.viEdicao.setQTD_02(Double.parseDouble(this.etEdicaoQuantidade2.getText().toString().replace(',', '.')));
			}else{
				etEdicaoQuantidade2.setText("0");
			}
			
			if (!this.etEdicaoItemPreco.equals("")) {
				this.viEdicao.setPRECO(Mascara.removerMascaraMonetaria(this.etEdicaoItemPreco.getText().toString()));
			}else{
				this.etEdicaoItemPreco.setText("0");
			}
			
			// Shown with the device's default currency format.
			this.tvEdicaoTotal.setText(NumberFormat.getCurrencyInstance().format(this.viEdicao.getTotal()));
			
		}
		
	}
	
}
