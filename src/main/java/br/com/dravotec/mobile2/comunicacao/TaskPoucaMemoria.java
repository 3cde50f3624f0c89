/*
 * Samples the runtime heap limits on a background thread behind a spinner dialog and hands them to
 * OnResult as a MemoriaRam. Constructing an instance starts the task.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.MemoriaRam;

public class TaskPoucaMemoria extends AsyncTask<String, Integer, MemoriaRam> {

    private Activity context;
    private ProgressDialog mProgressDialog;
    private String pastaDestino;
    private OnResult onResult;

    public TaskPoucaMemoria(Activity context, OnResult onResult) {
        this.context = context;
        this.pastaDestino = pastaDestino;
        this.onResult = onResult;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Verificando memória disponível...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected MemoriaRam doInBackground(String... params) {

        try {

            // maxMemory is the most heap the runtime will try to use; totalMemory is the heap
            // currently reserved, including its free part.
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();

            return new MemoriaRam(maxMemory, totalMemory);

        } catch (Exception e) {
        }

        // Reached only if sampling throws, so the callback must accept a null MemoriaRam.
        return null;
    }

    @Override
    protected void onPostExecute(MemoriaRam result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();

        if (onResult != null) {
            onResult.OnResult(result);
        }
    }

    public interface OnResult {
        void OnResult(MemoriaRam memoriaRam);
    }
}
