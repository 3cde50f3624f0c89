/*
 * Maintenance screen for the local database. One button wipes it after a confirmation and records
 * the act as an Erro entry. Another exports it to a randomly named file and hands that file to
 * ValidacaoUtils to send by e-mail. More than seven taps on the header open an import prompt; it
 * launches a document picker, and onActivityResult imports the chosen file and restarts the app on
 * success. quantidadeDeCliques is the only state shared between handlers.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Date;
import java.util.Random;

public class PaginaBancoDeDados extends Activity {
    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private final int SELECIONAR_ARQUIVO = 1;
    private Button btLimparDados;
    private Button btExportar;
    private TextView  tvHeader;
    /**
     * Counts header taps toward the import prompt; both dialog choices reset it to zero.
     */
    private int quantidadeDeCliques = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagina_banco_de_dados);
        if(!Global.getGlobal().isDebugging()){
            new DefaultActivityExceptionHandler(PaginaBancoDeDados.this);
        }
        // Lifts StrictMode checks for this thread, so the wipe, export and import run from click
        // handlers on the main thread without being flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        instanciarObjetos();
        eventoBotoes();
        eventoTextView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void instanciarObjetos(){
        btLimparDados = findViewById(R.id.btn_banco_de_dados_limpar);
        btExportar = findViewById(R.id.btn_banco_de_dados_exportar);
        tvHeader = findViewById(R.id.tv_header_banco_dados);
    }

    public void eventoBotoes(){
        // The wipe runs only after the positive choice of the confirmation; the screen closes once
        // the log entry is saved.
        btLimparDados.setOnClickListener(view -> ValidacaoUtils.exibeAlertaConfirmacao(PaginaBancoDeDados.this,"ESTA AÇÃO NÃO PODERÁ SER DESFEITA. Tem certeza que deseja fazer isto?",() -> {

                                BancoDeDados.getInstancia().limparBancoDeDados(null);
                                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Operação concluida!");
                                Erro erro = new Erro("LIMPANDO DADOS","Usuario limpou dados dados " + ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(new Date()));
                                erro.salvar();
                                finish();

        },null,"Sim, tenho certeza","Voltar"));

        btExportar.setOnClickListener(view -> {

            // Export stops here when ValidacaoUtils.verificaPermissoes returns false.
            if(!ValidacaoUtils.verificaPermissoes(this, 10,true))
                return;

            String CAMINHO = "sgimobile-";
            Random random = new Random();
            int x = 100000;

            // A number below 100000 padded with zeros to five characters, e.g. 42 becomes "00042"
            // and the file name becomes sgimobile-00042.db.
            String numero = ValidacaoUtils.lPad("" + random.nextInt(x),5,"0");

            CAMINHO = CAMINHO + numero + ".db";

            // The e-mail step runs only when the export reports success.
            if(BancoDeDados.getInstancia().exportarBancoDeDados(getApplicationContext(), CAMINHO))
                ValidacaoUtils.enviarBancoDeDadosPorEmail(PaginaBancoDeDados.this,CAMINHO);
            else
                ValidacaoUtils.exibeAlerta(getApplicationContext(), "Falha ao exportar o banco de dados.");
        });
    }

    private void selecionarArquivo(){
        Intent abrirArquivo = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        abrirArquivo.setType("*/*");
        abrirArquivo.addCategory(Intent.CATEGORY_OPENABLE);
        // Read and write, persistable and prefix URI grants are requested so the chosen document
        // can be read for the import.
        abrirArquivo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        abrirArquivo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        abrirArquivo.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        abrirArquivo.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        try {
            startActivityForResult(Intent.createChooser(abrirArquivo,"Selecione o arquivo..."), SELECIONAR_ARQUIVO);
        } catch (ActivityNotFoundException e) {
            ValidacaoUtils.exibeAlerta(this,"Por favor instale um gerenciador de arquivos!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code is ignored.
        if(requestCode == SELECIONAR_ARQUIVO && resultCode == RESULT_OK){
            Uri uri = data.getData();
            try {
                // The URI is turned into a file path for BancoDeDados. A false result and a thrown
                // exception show different messages, so the user can tell the two failures apart.
                if(BancoDeDados.getInstancia().importDatabase(FileUtil.getRealPath(this,uri)))
                    App.restartApp(this);
                else
                    ValidacaoUtils.exibeAlerta(this,"Erro ao copiar banco");
            } catch (Exception e) {
                e.printStackTrace();
                ValidacaoUtils.exibeAlerta(this,"Falha ao copiar banco");
            }
        }
    }

    private void eventoTextView(){
        tvHeader.setOnClickListener(view -> {
            // The counter reaches 8 after eight taps, so the ninth tap opens the prompt. Until a
            // choice resets it, each further tap opens it again.
            if(quantidadeDeCliques > 7){
                ValidacaoUtils.exibeAlertaConfirmacao(this,"Deseja importar um banco de dados?",() -> {
                    selecionarArquivo();
                    quantidadeDeCliques = 0;
                },() -> quantidadeDeCliques = 0,"Importar","Cancelar");
            }else{
                quantidadeDeCliques++;
            }
        });
    }
}
