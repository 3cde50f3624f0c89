/*
 * Downloads each product image named in the local products table into the images folder, one file
 * at a time, with a progress dialog that can be cancelled. Building an instance starts it at once.
 * The list of names and the current index pass from one instance to the next, so a retry resumes
 * at the image that failed instead of starting over. After a failure the task retries itself, and
 * when the retries are used up it asks the user. Success starts JsonImagensAcoesPromocionais.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * First link of the image download: fetches the product images named in PRODUTOS.IMAGEM into the
 * images folder, then starts JsonImagensAcoesPromocionais.
 */
public class JsonImagensProduto extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Retry count: the resuming constructor stores oldTentativa + 1, so the first instance has 0
     * and later retries have 1, 2 and 3.
     */
    private int tentativa = 0;
    /**
     * Set by the dialog's Cancel button. The loop stops at the next image, and onPostExecute then
     * ends with no retry, message or next step.
     */
    private boolean isCancel = false;
    private boolean todas;
    private Exception exceptionErro = null;
    private String exceptionTipo = "";

    ArrayList<String> lista = null;
    /**
     * Index of the image being worked on, so after a failure it still points at that image and the
     * retry fetches it again.
     */
    int indiceAtual = 0;

    public JsonImagensProduto(Context context, boolean todas) {
        this.context = context;
        this.todas = todas;
        execute();
    }

    public JsonImagensProduto(Context context, boolean todas, int oldTentativa, ArrayList<String> lista, int indiceAtual) {
        this.context = context;
        this.tentativa = oldTentativa + 1;
        this.todas = todas;
        this.lista = lista;
        this.indiceAtual = indiceAtual;
        execute();
    }

    public void mensagem() {

        String msg = "Falha ao sincronizar Imagens dos Produtos.";
        if (exceptionTipo != null && !exceptionTipo.isEmpty())
            msg += "[" + exceptionTipo + "]";

        if (exceptionErro != null)
            msg += "M:" + exceptionErro.getMessage();

        // Passing 0 gives the new task tentativa 1, so a failed manual retry still gets two
        // automatic retries (tentativa 2 and 3) before this prompt shows again.
        ValidacaoUtils.exibeAlertaConfirmacao(context, msg, () -> new JsonImagensProduto(context, todas, 0, lista, indiceAtual), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Imagens dos Produtos");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context, 15000, 15000);

        DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(connection);

        // Built only on the first run. Retries reuse the same list, so indiceAtual still points at
        // the same image.
        if (lista == null) {
            lista = new ArrayList<>();
            for (Produto produto : new DBProduto().getProdutoComImagem()) {
                if (!ValidacaoUtils.isNullOrEmpty(produto.getIMAGEM()))
                    lista.add(produto.getIMAGEM());
            }
        }

        mProgressDialog.setMax(lista.size());

        Global.getGlobal().getPastaImagens().mkdirs();
        try {
            for (int i = indiceAtual; i < lista.size() && !isCancel; i++) {
                publishProgress(i);
                indiceAtual = i;

                String arquivo = lista.get(i);
                File imagem = new File(Global.getGlobal().getPastaImagens() + "/" + arquivo);

                // Names that lead outside the images folder, such as "../x", are skipped.
                if (!imagem.getCanonicalPath().startsWith(Global.getGlobal().getPastaImagens().getCanonicalPath() + File.separator))
                    continue;

                // A file under 100 bytes counts as incomplete: a 50-byte file is fetched again,
                // while a 20 KB file is kept unless todas asks for every image.
                if (todas || !imagem.exists() || imagem.length() < 100) {

                    String base64 = serverMethods.GetArquivoBase64(arquivo);
                    // An empty or null reply leaves any existing file as it was.
                    if (base64 != null && !base64.isEmpty()) {

                        byte[] data = Base64.decode(base64, Base64.DEFAULT);

                        // The old file is removed first, so the new bytes replace it rather than
                        // mixing with it.
                        if (imagem.exists())
                            imagem.delete();

                        FileUtil.gravarConteudoEmArquivo(context, imagem, data);
                    }
                }
            }
        } catch (DBXException e) {
            // The codes 1 to 4 appear in brackets in the failure message. FileNotFoundException
            // must be caught before IOException because it is a subclass of it.
            return falha(e, "1");
        } catch (FileNotFoundException e) {
            return falha(e, "2");
        } catch (IOException e) {
            return falha(e, "3");
        } catch (RuntimeException e) {
            return falha(e, "4");
        } finally {
            // Runs on every outcome, including the returns from falha.
            if (connection != null) {
                connection.CloseSession();
            }
        }
        return true;
    }

    /**
     * Keeps the exception and its type code for the message shown by mensagem.
     */
    private boolean falha(Exception e, String tipo) {
        e.printStackTrace();
        // Concatenating with an empty string turns a null message into the text "null".
        Log.e("Erro", e.getMessage() + "");
        this.exceptionErro = e;
        this.exceptionTipo = tipo;
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (isCancel) {
            return;
        }
        // Example: the first run fails with tentativa 0, so a new task runs with tentativa 1, then
        // 2, then 3. A failure at 3 falls through to mensagem.
        if (!result && tentativa < 3) {
            new JsonImagensProduto(context, todas, tentativa, lista, indiceAtual);
            return;
        }

        if (!result) {
            mensagem();
        } else {
            new JsonImagensAcoesPromocionais(context, todas);
        }
    }
}
