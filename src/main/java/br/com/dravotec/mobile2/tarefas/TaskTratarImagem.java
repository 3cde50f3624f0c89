package br.com.dravotec.mobile2.tarefas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

/**
 * Tarefa assíncrona para realizar tratamento da imagem da camera do aparelho.
 */
public class TaskTratarImagem extends AsyncTask<String, String, Boolean> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private File origem;
    private File destino;
    private OnFinish onFinish;

    /**
     * The constructor starts the task at once. An AsyncTask runs only once per instance, so every
     * photo needs a new one, created on the UI thread.
     */
    public TaskTratarImagem(Activity activity, File origem, File destino, OnFinish onFinish) {
        this.activity = activity;
        this.origem = origem;
        this.destino = destino;
        this.onFinish = onFinish;

        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Tratando foto. Aguarde alguns segundos...");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        progressDialog.setMessage("Tratando foto. Aguarde alguns segundos... [" + values[0] + "]");
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The destino given to the constructor is discarded; the result is written back to the
            // origem path, overwriting it.
            destino = new File(origem.getPath());

            // Aqui que o compressor faz a mágica
            Bitmap bitmapCompressor = new Compressor(activity)
                    .setQuality(75)
                    .setCompressFormat(ValidacaoUtils.tipoCompressaoFromPath(origem.getName()))
                    .setMaxWidth(800)
                    .setMaxHeight(800)
                    .compressToBitmap(origem);
            // limita o tamanho da imagem em 800x800 com o metodo compressToBitmap, sem isso nao limita e o tamanho da imagem armazenada fica mt grande

            // Redimenciona o tamanho da foto para os padroes do projeto
            Bitmap bitmapFinal = FileUtil.redimencionarBitmap(bitmapCompressor);

            // Returns true only when the file write succeeds; an exception or a failed write ends
            // in false.
            if (FileUtil.adicionarImagemArquivo(activity, destino, bitmapFinal)) {
                System.gc();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // The dialog is closed on success and on failure alike.
        progressDialog.dismiss();

        // onFinish is optional; with null no callback is made.
        if (onFinish != null) {
            onFinish.onFinish(aBoolean);
        }
    }

    /**
     * Define listener que espera o fim da execucao
     */
    public interface OnFinish {
        void onFinish(boolean sucesso);
    }
}
