/*
 * Runs the reports menu screen: each button opens one report activity directly, or opens a
 * drop-down list of report entries. After the login check, the screen resolves its buttons in
 * instanciarObjetos and then attaches their handlers in eventoBotoes. Which buttons and entries
 * are visible depends on the Empresa company checks and on a flag in the global company settings.
 * The Metas and Vendas buttons each keep their own popup across clicks. Every entry starts its
 * activity and then closes the popup it came from.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class PaginaRelatorios extends Activity {
    private Button btTitulosVencidos;
    private Button btMetas;
    private Button btVendas;
    private Button btContasPagar;
    private Button btContasReceber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pagina_relatorios);

        // The activity exception handler is installed only when the app is not in debugging mode.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }

        // The login check runs before any view is resolved or wired.
        Global.verificaLogin();

        // instanciarObjetos must run first, because eventoBotoes sets listeners on the fields it
        // fills.
        instanciarObjetos();
        eventoBotoes();
    }

    public void instanciarObjetos() {
        btVendas = (Button) findViewById(R.id.btn_relatorios_vendas);
        btMetas = (Button) findViewById(R.id.btn_relatorios_metas);
        btTitulosVencidos = (Button) findViewById(R.id.btn_relatorios_titulos_vencidos);
        btContasPagar = (Button) findViewById(R.id.btn_relatorios_contas_pagar);
        btContasReceber = (Button) findViewById(R.id.btn_relatorios_contas_receber);

        // The payables and receivables buttons appear only for JOLBRINK. For every other company
        // they are set to GONE, so they take no space in the layout.
        if (Empresa.isJOLBRINK()) {
            btContasPagar.setVisibility(View.VISIBLE);
            btContasReceber.setVisibility(View.VISIBLE);
        } else {
            btContasPagar.setVisibility(View.GONE);
            btContasReceber.setVisibility(View.GONE);
        }
    }

    public void eventoBotoes() {
        btTitulosVencidos.setOnClickListener(v ->
                startActivity(new Intent(this, PaginaRelatorioTitulos.class)));

        // The anonymous listener holds the popup and its view in its own fields. The popup is
        // inflated on the first click only and reused afterwards.
        btMetas.setOnClickListener(new View.OnClickListener() {
            private PopupWindow popupWindowMetas;
            View popupViewMetas;

            @Override
            public void onClick(View v) {
                if (popupWindowMetas == null) {
                    LayoutInflater layoutInflaterMetas = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                    popupViewMetas = layoutInflaterMetas.inflate(R.layout.layout_pop_rel_metas, null);

                    popupWindowMetas = new PopupWindow(popupViewMetas, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

                // A click while the popup is showing closes it, so the button toggles the list.
                if (popupWindowMetas.isShowing()) {
                    popupWindowMetas.dismiss();
                } else {
                    // The list drops down under btMetas, shifted 60 pixels to the right.
                    popupWindowMetas.showAsDropDown(btMetas, 60, 0);
                }

                // These lookups run on every click, and the listeners below replace the ones set
                // on the same views by the previous click.
                TextView tvMetas = (TextView) popupViewMetas.findViewById(R.id.tv_popup_metas_metas);
                TextView tvMetasSite = (TextView) popupViewMetas.findViewById(R.id.tv_popup_metas_metas_site);
                TextView tvMetas2 = (TextView) popupViewMetas.findViewById(R.id.tv_popup_metas_metas2);

                tvMetas.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaMetas.class);
                    startActivity(intent);

                    // Each entry closes the popup after starting its activity, so the list is gone
                    // when the user comes back.
                    popupWindowMetas.dismiss();
                });

                tvMetasSite.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioMetasSite.class);
                    startActivity(intent);

                    popupWindowMetas.dismiss();
                });

                tvMetas2.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioMeta2.class);
                    startActivity(intent);

                    popupWindowMetas.dismiss();
                });
            }
        });

        // Same lazy create-and-toggle pattern as the Metas popup, with a separate popup and a
        // separate layout.
        btVendas.setOnClickListener(new View.OnClickListener() {
            private PopupWindow popupWindow;
            View popupView;

            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                    popupView = layoutInflater.inflate(R.layout.layout_pop_rel_vendas, null);

                    popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(btVendas, 60, 0);
                }

                TextView tvVendas = (TextView) popupView.findViewById(R.id.tv_popup_vendas_vendas);
                TextView tvProduto = (TextView) popupView.findViewById(R.id.tv_popup_vendas_produto);
                TextView tvFornecedor = (TextView) popupView.findViewById(R.id.tv_popup_vendas_fornecedor);
                TextView tvAcompanhamento = (TextView) popupView.findViewById(R.id.tv_popup_vendas);
                TextView tvPlanejamento = (TextView) popupView.findViewById(R.id.tv_popup_vendas_planejamento_diario_vendas);
                TextView tvComissao = (TextView) popupView.findViewById(R.id.tv_popup_vendas_comissao);
                TextView tvVerba = (TextView) popupView.findViewById(R.id.tv_popup_vendas_verba);

                // The supplier report entry is hidden when the company setting
                // ocultaFornecedorMostraMarca is true.
                if (Global.getGlobal().getEmpresa().ocultaFornecedorMostraMarca()) {
                    tvFornecedor.setVisibility(View.GONE);
                } else {
                    tvFornecedor.setVisibility(View.VISIBLE);
                }

                // Whether the commission entry is visible is decided by ValidacaoUtils.in over
                // these six company checks.
                if (ValidacaoUtils.in(Empresa.isUNIDOS_VELA(), Empresa.isAUGUSTO(), Empresa.isCORSAN(), Empresa.isLAMAR(), Empresa.isJF(), Empresa.isARAGAO())) {
                    tvComissao.setVisibility(View.VISIBLE);
                } else {
                    tvComissao.setVisibility(View.GONE);
                }

                tvVendas.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioVendas.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });

                tvFornecedor.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioVendasFornecedor.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });

                tvProduto.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioVendasProdutos.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });

                tvAcompanhamento.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioAcompanhamento.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });

                tvPlanejamento.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioPlanejamentoDiarioVendas.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });

                tvComissao.setOnClickListener(view -> {
                    // UNIDOS_VELA gets its own commission report activity; every other company
                    // that sees the entry opens PaginaRelatorioComissao.
                    if(Empresa.isUNIDOS_VELA()) {
                        Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioComissaoUnidos.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioComissao.class);
                        startActivity(intent);
                    }

                    popupWindow.dismiss();
                });

                tvVerba.setOnClickListener(view -> {
                    Intent intent = new Intent(PaginaRelatorios.this, PaginaRelatorioVerba.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                });
            }
        });

        // These listeners are set even when the buttons are GONE, but a GONE button cannot be
        // clicked.
        btContasPagar.setOnClickListener(v ->
                startActivity(new Intent(this, PaginaRelatorioContasPagar.class)));

        btContasReceber.setOnClickListener(v ->
                startActivity(new Intent(this, PaginaRelatorioContasReceber.class)));
    }
}
