/*
 * Downloads the customer image files listed by DBCliente into the app's image folder. Each file is
 * taken as Base64, either from the site's HTTP API or from the DSProxy server methods, and written
 * as decoded bytes. The constructor starts the task, doInBackground walks the list from
 * indiceAtual, and onPostExecute then retries, shows a retry alert or starts
 * JsonImagensExpositores. The list and position passed to the retry constructor let a new attempt
 * resume at the file that failed. In debug mode nothing is downloaded and success is reported, so
 * the chain still moves on.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class JsonImagensClientes extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * Attempt counter. The retry constructor stores oldTentativa + 1, so automatic retries run
     * with 1, 2 and 3 and stop when 3 fails. The alert's retry passes 0, which gives three more
     * attempts.
     */
    private int tentativa = 0;
    private boolean isCancel = false;
    private boolean todas;
    private Exception exceptionErro = null;
    private String exceptionTipo = "";

    ArrayList<String> lista = null;
    /**
     * Index of the file being processed. It is set before that file's download, so a failed
     * attempt resumes on the same file.
     */
    int indiceAtual = 0;

    public JsonImagensClientes(Context context, boolean todas) {
        this.context = context;
        this.todas = todas;
        execute();
    }

    public JsonImagensClientes(Context context, boolean todas, int oldTentativa, ArrayList<String> lista, int indiceAtual) {
        this.context = context;
        this.tentativa = oldTentativa + 1;
        this.todas = todas;
        this.lista = lista;
        this.indiceAtual = indiceAtual;
        execute();
    }

    public void mensagem() {

        String msg = "Falha ao sincronizar Imagens dos Clientes.";
        if (exceptionTipo != null && !exceptionTipo.isEmpty())
            msg += "[" + exceptionTipo + "]";

        if (exceptionErro != null)
            msg += "M:" + exceptionErro.getMessage();

        ValidacaoUtils.exibeAlertaConfirmacao(context, msg, () -> new JsonImagensClientes(context, todas, 0, lista, indiceAtual), null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Imagens dos Clientes");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {

            isCancel = true;
        });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        boolean isDebug = ValidacaoUtils.isDebugMode();

        // Returns before the connection is opened and the list is loaded, so finally has nothing
        // to close.
        if (isDebug) {
            return true;
        }

        DSRESTConnection connection = Global.getGlobal().getConnection(context, 15000, 15000);

        DSProxy.TServerMethods1 serverMethods = new DSProxy.TServerMethods1(connection);

        new DBProduto();

        if (lista == null) {
            lista = DBCliente.getImagens();
        }

        mProgressDialog.setMax(lista.size());

        Global.getGlobal().getPastaImagens().mkdirs();
        String arquivo = "";
        try {

            // resumes from indiceAtual when retrying
            for (int i = 0; i < lista.size(); i++) {

                // On a resumed run earlier entries are skipped. Progress reports the real index,
                // so the bar continues from there.
                if (i >= indiceAtual) {
                    publishProgress(i);
                    indiceAtual = i;

                    arquivo = lista.get(i);

                    if (isCancel)
                        break;

                    File imagem = new File(Global.getGlobal().getPastaImagens() + "/" + arquivo);

                    // Entries whose canonical path falls outside the image folder, for example
                    // names with "..", are skipped without failing the run.
                    if (!dentroDaPasta(Global.getGlobal().getPastaImagens(), imagem))
                        continue;

                    // A file that exists with at least 100 bytes is kept unless todas asks to
                    // fetch everything.
                    if (todas || !imagem.exists() || imagem.length() < 100) {

                        String base64 = "";
                        if (Global.getGlobal().getEmpresa().sincronizacaoViaSITE() && !Empresa.isMONGOIOS()) {
                            String urlAPI = ValidacaoUtils.urlSite(connection.getHost());
                            TJSONObject paramRegiao = new TJSONObject();

                            base64 = ValidacaoUtils.postJSONWebservice(context, urlAPI + "/api/imagem-64/" + arquivo, paramRegiao);
                        } else {
                            base64 = serverMethods.GetArquivoBase64(arquivo);
                        }

                        // An empty or null response leaves the current file untouched, and the
                        // loop moves on.
                        if (base64 != null && !base64.isEmpty()) {

                            byte[] data = Base64.decode(base64, Base64.DEFAULT);

                            if (imagem.exists())
                                imagem.delete();

                            FileUtil.gravarConteudoEmArquivo(context, imagem, data);
                        }
                    }
                }
            }
        } catch (DBXException e) {
            // Each catch stores the exception and a type code from "1" to "4", which mensagem adds
            // in brackets. FileNotFoundException precedes IOException because it is a subclass of
            // it.
            e.printStackTrace();
            Log.e("Erro", e.getMessage() + "");
            this.exceptionErro = e;
            this.exceptionTipo = "1";
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("Erro", e.getMessage() + "");
            this.exceptionErro = e;
            this.exceptionTipo = "2";
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Erro", e.getMessage() + "");
            this.exceptionErro = e;
            this.exceptionTipo = "3";
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("Erro", e.getMessage() + "");
            this.exceptionErro = e;
            this.exceptionTipo = "4";
            return false;
        } finally {
            if (connection != null) {
                connection.CloseSession();
            }
        }
        return true;
    }


    /**
     * Appending the separator keeps a sibling folder with the same prefix from matching. With base
     * /data/img, /data/img2/a.png fails because it does not start with /data/img/.
     * getCanonicalPath also resolves "..".
     */
    private static boolean dentroDaPasta(File pasta, File arquivo) throws IOException {
        String base = pasta.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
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
        // A cancel ends the chain here, with no retry, alert or next step.
        if (isCancel) {
            return;
        }
        if (!result && tentativa < 3) {
            new JsonImagensClientes(context, todas, tentativa, lista, indiceAtual);
            return;
        }

        if (!result) {
            mensagem();
        } else {
            new JsonImagensExpositores(context, todas);
        }

    }
}
