package br.com.dravotec.mobile2.paginas;

import android.app.TabActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;
import java.util.List;

public class PaginaVendas extends TabActivity implements IUseTecladoNumerico {
    private EditText etVendaPaiCodigo;
    private Spinner spEmpresaFaturar;
    private EditText etOBS;
    private EditText etComprador;

    private TabHost tabhost;
    private Venda venda;
    private GPSTracker gpsTracker;
    private ImageView arrowLeft, arrowRight;

    private boolean ignoraMensagemAlteracouPrecoFormaPagamento;
    private ItemListAdapterEmpresa adEmpresaFaturar;

    private void configurarComboEmpresaFaturar() {
        List<Empresa> listaEmpresas = new DBEmpresa().getEmpresas();

        // For these companies the database list is replaced: codes 1 and 2 in one case, only
        // company 2 in the other.
        if (Empresa.isLAMAR()) {
            listaEmpresas.clear();
            Empresa f1 = new Empresa();
            f1.setCOD_EMP(1);
            f1.setFANTASIA("FILIAL 1");
            listaEmpresas.add(f1);

            Empresa f2 = new Empresa();
            f2.setCOD_EMP(2);
            f2.setFANTASIA("FILIAL 2");
            listaEmpresas.add(f2);
        } else if (Empresa.isMEGA()) {
            listaEmpresas.clear();
            listaEmpresas.add(
                    new DBEmpresa().getEmpresa(2)
            );
        }

        adEmpresaFaturar = new ItemListAdapterEmpresa(getApplicationContext(), listaEmpresas);
        spEmpresaFaturar.setAdapter(adEmpresaFaturar);

        spEmpresaFaturar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view == null)
                    return;

                TextView tvCodigo = ((TextView) view.findViewById(R.id.tv_grupo_clientes_codigo));

                // The first selection can arrive before the sale is loaded; nothing is changed
                // then.
                if (tvCodigo == null || venda == null)
                    return;

                int codEmpresaFaturarAntiga = venda.getCOD_EMP_FAT();
                // The code is read from the row view, and parseInt throws if that text isn't
                // numeric.
                int codEmpresaFaturarNovo = Integer.parseInt(tvCodigo.getText().toString());

                int codTabelaVendaAntiga = venda.getTABELA();
                int codTabelaVendaNovo = venda.getFormaPagamento().getTabela();

                boolean empresaAlterada = codEmpresaFaturarAntiga != codEmpresaFaturarNovo;
                boolean tabelaAlterada = codTabelaVendaAntiga != codTabelaVendaNovo;

                // The table only follows the payment form when the company setting ties the table
                // to it. Otherwise line 102 keeps the current table.
                boolean alterarTabela = Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamentoEmpresa() && tabelaAlterada;

                // A billing company can't be changed once items exist. A code of 0 or less counts
                // as unset, so the first pick is always allowed.
                if (Global.getGlobal().getEmpresa().bloqProdutosEmpresaFaturar()
                        && Global.getGlobal().getEmpresa().vendedorPodeEscolherEmQualEmpresaFaturar()
                        && codEmpresaFaturarAntiga != codEmpresaFaturarNovo
                        && codEmpresaFaturarAntiga > 0
                        && venda.getITENS().size() > 0) {
                    ValidacaoUtils.exibeAlertaObrigatorio(PaginaVendas.this, "Não é permitido mudar a empresa de faturamento depois de adicionar produtos.");
                    // Resetting the selection fires this listener again; the codes then match, so
                    // the block is skipped and the empresaAlterada check returns.
                    spEmpresaFaturar.setSelection(adEmpresaFaturar.getPositionByCod(venda.getCOD_EMP_FAT()));
                    return;
                }

                if (!empresaAlterada) {
                    return;
                }

                // This update runs either straight away or only after the user confirms. It
                // mirrors the new company and table into the global sale, then rebuilds the
                // payment combo and recalculates prices before saving.
                Runnable run = () -> {
                    venda.setCOD_EMP_FAT(codEmpresaFaturarNovo);
                    venda.setTABELA(alterarTabela ? codTabelaVendaNovo : venda.getTABELA());

                    if (Global.getGlobal().venda != null) {
                        Global.getGlobal().venda.setCOD_EMP_FAT(venda.getCOD_EMP_FAT());
                        Global.getGlobal().venda.setTABELA(venda.getTABELA());
                    }

                    atualizaVisualizacaoVendaPai();
                    configurarComboFormaDePagamento();
                    venda.recalcularVenda(true, true, true);
                    ignoraMensagemAlteracouPrecoFormaPagamento = true;
                    salvarVenda();
                };

                // Items are loaded here so the count below reflects the stored sale before
                // deciding whether to ask.
                venda.carregarItens();

                if (Global.getGlobal().getEmpresa().editaPreco()
                        && venda.getITENS().size() > 0) {
                    ValidacaoUtils.exibeAlertaConfirmacao(
                            PaginaVendas.this,
                            "O preços serão recalculados. Deseja continuar?",
                            run,
                            () -> {
                                // "Não" puts back the stored company. The repeated callback sees
                                // no change and returns.
                                spEmpresaFaturar.setSelection(adEmpresaFaturar.getPositionByCod(venda.getCOD_EMP_FAT()));
                            },
                            "Sim",
                            "Não"
                    );
                } else {
                    run.run();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        configurarComboFormaDePagamento();
    }

    private void configurarTabs() {
        TabHost.TabSpec tabVenda = tabhost.newTabSpec("Venda");
        tabVenda.setIndicator("Venda");
        tabVenda.setContent(R.id.rl_vendas_venda);
        tabhost.addTab(tabVenda);

        TabHost.TabSpec tabItens = tabhost.newTabSpec("Itens");
        tabItens.setIndicator("Itens");
        tabItens.setContent(R.id.rl_vendas_itens);
        tabhost.addTab(tabItens);

        // This runs after both addTab calls so every indicator gets styled.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bg_selector);
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_selector2));
            tv.setTextSize(10);
        }

        arrowLeft.setVisibility(View.GONE);
        arrowRight.setVisibility(View.GONE);

        tabhost.setOnTabChangedListener(tabId -> {
            // Only pending sales are written on a tab switch, including the current GPS position
            // as the start coordinates. The keyboard is hidden either way.
            if (venda.getSTATUS().equals("PENDENTE")) {
                venda.setOBS(etOBS.getText().toString());
                venda.setCOMPRADOR(etComprador.getText().toString());
                venda.setCODIGO_VENDA_PAI(etVendaPaiCodigo.getText().toString());
                venda.setLatitudeIni(gpsTracker.getLatitude());
                venda.setLongitudeIni(gpsTracker.getLongitude());
                venda.gravar();
                limparEdicao();
            }
            App.esconderTeclado(PaginaVendas.this, etComprador);
        });
    }
}
