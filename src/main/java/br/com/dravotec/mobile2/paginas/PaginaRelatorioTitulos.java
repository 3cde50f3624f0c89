/*
 * Lists receivable titles from the local database, filtered by city and sorted by a chosen key,
 * and lets the user start receiving payment for one title. Two spinners feed codCidade and
 * ordenacao, and every change calls apresentarContasReceber, which rebuilds the list and its click
 * handler. Tapping a row stores its code in cdContRc. The receive button is wired and shown only
 * when recebimentoLiberado() is true, and it opens PaginaReceberTitulo with that code when a carga
 * is active. A RESULT_OK from that screen reloads the list.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterCidades;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterRelatorioListaTitulos;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaginaRelatorioTitulos extends Activity {

    /**
     * Request code matched in onActivityResult to tell the receive screen's result apart.
     */
    private static final int COD_RECEBER_TITULO = 1;
    private Spinner spOrdenacao;
    private Spinner spPesquisaCidades;
    private ListView lvTitulos;
    private Button btReceber;
    private int ordenacao;

    private ItemListAdapterCidades adCidades;

    private String codCidade = "";
    /**
     * Code of the last tapped title; it is the receive button's selection and is also passed to
     * the list query.
     */
    private String cdContRc = "";
    private String dataInicial = "";
    private String dataFinal = "";
    private RelativeLayout rlLista;
    private RelativeLayout llButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_relatorio_titulos);
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        instanciarObjetos();
        eventoBotoes();
        // The city combo is configured before the ordering combo, and the list is loaded once at
        // the end, so the screen shows data even before any spinner callback runs.
        configurarComboChaveDePesquisa();
        configurarComboOrdenacao();
        // Visibility and the click listener in eventoBotoes share the same recebimentoLiberado()
        // check, so a hidden button also has no handler.
        if (Global.getGlobal().recebimentoLiberado()) {
            llButtons.setVisibility(View.VISIBLE);
        } else {
            llButtons.setVisibility(View.GONE);
        }
        apresentarContasReceber();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    public void instanciarObjetos() {
        spOrdenacao = findViewById(R.id.sp_relatorio_titulos_ordenacao);
        spPesquisaCidades = findViewById(R.id.sp_relatorio_titulos_cidades);
        lvTitulos = findViewById(R.id.lv_relatorio_titulos);
        btReceber = findViewById(R.id.btn_relatorio_titulos_receber);
        rlLista = findViewById(R.id.rl_relatorio_titulos_lista);
        llButtons = findViewById(R.id.ll_relatorio_titulos_buttons_principal);
    }

    public void eventoBotoes() {
        if (Global.getGlobal().recebimentoLiberado()) {
            btReceber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // null is accepted here because the code is cleared to null after the receive
                    // screen is launched.
                    if (cdContRc == null || cdContRc.isEmpty()) {
                        ValidacaoUtils.exibeAlerta(PaginaRelatorioTitulos.this, "Primeiro selecione um título!");
                    } else {
                        if (Global.getGlobal().existeCargaAtiva()) {
                            Intent intent = new Intent(PaginaRelatorioTitulos.this, PaginaReceberTitulo.class);
                            intent.putExtra("CD_CONT_RC", cdContRc);
                            startActivityForResult(intent, COD_RECEBER_TITULO);
                            // Clearing forces a new row tap before another receive;
                            // apresentarContasReceber turns the null back into an empty string.
                            cdContRc = null;
                        } else {
                            ValidacaoUtils.exibeAlerta(PaginaRelatorioTitulos.this, "Para receber pagamentos deve existir uma carga ativa!");
                        }
                    }
                }
            });
        }
    }

    public void configurarComboOrdenacao() {
        ArrayAdapter<CharSequence> spAdapter = ArrayAdapter.createFromResource(this,
                R.array.chave_ordenacao,
                android.R.layout.simple_spinner_item);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrdenacao.setAdapter(spAdapter);
        spOrdenacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The spinner position is passed straight to the query as the ordering, so its
                // meaning follows the order of the chave_ordenacao array.
                ordenacao = position;
                apresentarContasReceber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    public void configurarComboChaveDePesquisa() {
        List<Cidade> cidades = new DBContasReceber().getCidadesComTitulosVencidos();
        adCidades = new ItemListAdapterCidades(getApplicationContext(), cidades);
        spPesquisaCidades.setAdapter(adCidades);
        spPesquisaCidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tvCodigo = arg1.findViewById(R.id.tv_grupo_clientes_codigo);
                // Position 0 sets an empty city code instead of the code shown in that row; other
                // positions read the code from the row's tv_grupo_clientes_codigo view.
                if (arg2 == 0) {
                    codCidade = "";
                } else {
                    codCidade = tvCodigo.getText().toString();
                }
                apresentarContasReceber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private void apresentarContasReceber() {
        DBContasReceber dbContasReceber = new DBContasReceber();
        // Normalize the filters; the end date defaults to today
        if (this.codCidade == null) {
            this.codCidade = "";
        }
        if (this.cdContRc == null) {
            this.cdContRc = "";
        }
        if (this.dataInicial == null) {
            this.dataInicial = "";
        }
        // An empty end date is replaced here too, so once set it stays at the day of the first
        // load for the life of the screen, while the start date stays empty.
        if (this.dataFinal == null || this.dataFinal.isEmpty()) {
            this.dataFinal = ValidacaoUtils.converterDateEmStringFormatoBanco(new Date());
        }
        ArrayList<ContasReceber> contas;
        contas = dbContasReceber.getContasReceberPorCidade(
                this.codCidade,
                ordenacao, this.cdContRc,
                this.dataInicial,
                this.dataFinal);
        lvTitulos.setAdapter(new ItemListAdapterRelatorioListaTitulos(getApplicationContext(), contas));

        // The listener is reattached on every reload; it reads the title code from the tapped
        // row's view, not from the contas list.
        lvTitulos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cdContRc = ((TextView) view.findViewById(R.id.tv_relatorio_titulos_item_cd_cont_rc)).getText().toString();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the receive screen refreshes; cancelling leaves the list as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == COD_RECEBER_TITULO) {
            apresentarContasReceber();
        }
    }

}
