/*
 * Checks whether any other stored client lies closer to a given location than the company's
 * minimum distance between clients. Creating the object starts the task. The background step
 * compares the coordinates with each stored client in turn. The main thread then may show an alert
 * and reports the outcome to the listener.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class JsonValidaDistanciaClientes extends AsyncTask<String, Integer, Boolean> {
  private Context context;
  private boolean isCancel = false;
  private OnResult onResult;
  private ProgressDialog mProgressDialog;
  private String codCliAtual;
  private double latitude;
  private double longitude;
  private double distancia;
  /**
   * Read once, when the object is created; a value of zero or less turns the check off.
   */
  private int distanciaMinima;
  private Cliente cliente;
  private boolean exibeMsg;

  public interface OnResult {
    void onSuccess(double latitude, double longitude);

    void onError(double latitude, double longitude, double distancia, Cliente cliente);
  }

  public JsonValidaDistanciaClientes(Context context, String codCliAtual, double latitude, double longitude, boolean exibeMsg, OnResult onResult) {
    this.context = context;
    this.codCliAtual = codCliAtual;
    this.latitude = latitude;
    this.longitude = longitude;
    this.exibeMsg = exibeMsg;
    this.onResult = onResult;
    this.distancia = 0.0;
    this.distanciaMinima = Global.getGlobal().getEmpresa().distanciaMinimaEntreClientes();
    // The constructor itself starts the task, so callers only build the object and wait for the
    // callbacks.
    execute();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    mProgressDialog = new ProgressDialog(context);
    mProgressDialog.setMessage("Verificando distancia entre clientes");
    mProgressDialog.setIndeterminate(false);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mProgressDialog.setCancelable(false);
    mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
        (dialog, which) -> isCancel = true);
    mProgressDialog.show();
  }

  @Override
  protected Boolean doInBackground(String... strings) {
    if (distanciaMinima <= 0) return true;
    ArrayList<Cliente> lista = DBCliente.getClientes(new String[0], "", false, false);
    mProgressDialog.setMax(lista.size());
    for (Cliente cli : lista) {
      // Skips the client being edited, so its own stored position never counts as a neighbour.
      if (cli.getCOD_CLI().equals(codCliAtual)) continue;
      distancia = ValidacaoUtils.calculaDistancia(latitude, longitude, cli.getLATITUDE(), cli.getLONGITUDE());
      // On an early return this keeps the client that was too close, which the alert and onError
      // use.
      cliente = cli;
      // Example: with a minimum of 100 and a computed distance of 40.5, the scan stops at once and
      // reports failure.
      if (distancia < distanciaMinima) {
        return false;
      }
    }
    // Cleared after a full pass, so no value from the last compared client is left behind.
    distancia = 0.0;
    cliente = null;
    return true;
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
    // The alert depends on exibeMsg only; the listener is still called either way.
    if (!result && exibeMsg) {
      ValidacaoUtils.exibeAlertaObrigatorio(context, "O cliente " + cliente.getNOME_CLI() + " está a menos de " + distanciaMinima + " metros da sua localização atual. Favor verificar!");
    }
    if (!result && onResult != null) {
      onResult.onError(latitude, longitude, distancia, cliente);
    } else if (onResult != null) {
      onResult.onSuccess(latitude, longitude);
    }
  }
}
