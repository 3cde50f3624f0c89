/*
 * Lets the user pick a client in the client list, then fetches that client's suggestions from the
 * server and shows one text row per suggestion. onCreate wires the client label to open the
 * selection, onActivityResult takes the chosen code and passes it to buscarSugestoes, and that
 * method clears the list and refills it in the JsonSugestaoCliente callback. The label and list
 * fields are set in onCreate and reused by every later search.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.comunicacao.JsonSugestaoCliente;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * CRM purchase suggestions (MONGOIOS), opened from PaginaListaVendas "Mais". The user picks a
 * client in PaginaListaClientes (selection mode) and the screen lists what the server suggests
 * for that client (GetJSONSUGESTAOCLIENTE): product, quantity and second quantity.
 */
public class PaginaSugestoesMongoios extends Activity {

    /**
     * Matches the client list's result to this screen in onActivityResult.
     */
    private final int REQUEST_CODE_SELECAO_CLIENTE = 10;

    private TextView tvCliente;
    private ListView lvSugestoes;
    /**
     * Shows quantities with at most two decimals and no trailing zeros, using the device locale's
     * separator: 3.0 prints "3" and 2.456 prints "2.46" (or "2,46").
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window has already been built and the call
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // In debug builds no handler is installed, so crashes go straight to the previous handler.
        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(this);
        }
        Global.verificaLogin();
        setContentView(R.layout.pagina_sugestoes_mongoios);

        tvCliente = findViewById(R.id.tv_sugestoes_cliente);
        lvSugestoes = findViewById(R.id.lv_sugestoes);

        tvCliente.setOnClickListener(view -> {
            Intent intent = new Intent(this, PaginaListaClientes.class);
            // The "selecao" extra set to "s" opens the client list in selection mode, so it
            // returns a code instead of opening the client.
            intent.putExtra("selecao", "s");
            startActivityForResult(intent, REQUEST_CODE_SELECAO_CLIENTE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns without RESULT_OK, and data is only read after that check.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECAO_CLIENTE) {
            buscarSugestoes(data.getStringExtra("codCliente"));
        }
    }

    private void buscarSugestoes(String codCli) {
        Cliente cliente = DBCliente.getCliente(codCli);
        // A code with no local client still shows, with an empty name, e.g. "123 - ".
        tvCliente.setText(codCli + " - " + (cliente != null ? cliente.getNOME_CLI() : ""));
        // Drops the previous client's rows while the new request is pending.
        lvSugestoes.setAdapter(null);

        new JsonSugestaoCliente(this, codCli, new SGIRunnable<TJSONArray>() {
            @Override
            public void run(TJSONArray sugestoes) {
                DBProduto dbProduto = new DBProduto();
                ArrayList<String> linhas = new ArrayList<>();
                for (int i = 0; i < sugestoes.size(); i++) {
                    TJSONObject sugestao = sugestoes.getAsJsonObject(i);
                    String codProd = sugestao.getString("COD_PROD_TP_STR");
                    // A product missing from the local table gives an empty description, but the
                    // row is still listed.
                    Produto produto = dbProduto.getProdutoPorCodigo(codProd);
                    String linha = codProd + " - " + (produto != null ? produto.getDESCRICAO() : "") + "\nQtd: " + df.format(sugestao.getDouble("QTD_TP_DOU"));
                    // The second quantity is added only when the key exists and is above zero,
                    // e.g. "Qtd: 5  Qtd 2: 1.5".
                    if (sugestao.has("QTD_02_TP_DOU") && sugestao.getDouble("QTD_02_TP_DOU") > 0) {
                        linha += "  Qtd 2: " + df.format(sugestao.getDouble("QTD_02_TP_DOU"));
                    }
                    linhas.add(linha);
                }
                // The adapter is set once, after every row is built.
                lvSugestoes.setAdapter(new ArrayAdapter<>(PaginaSugestoesMongoios.this, android.R.layout.simple_list_item_1, linhas));
            }
        });
    }
}
