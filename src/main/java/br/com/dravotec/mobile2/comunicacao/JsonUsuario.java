/*
 * Refreshes the local user list from the REST server, then hands over to the next sync step. It is
 * an AsyncTask that starts itself from its constructor. The background step fetches the users,
 * marks every stored user inactive, and writes each fetched user back through DBUsuario while a
 * spinner dialog is shown. onPostExecute offers a retry dialog on failure and reloads the current
 * user into Global. After a successful run that was not cancelled, it starts a sales-import task
 * chosen from the company settings, or runs the caller's runnable instead.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonUsuario extends AsyncTask<String, Integer, Boolean> {

    private boolean isCancel = false;

    private Context context;
    private ProgressDialog mProgressDialog;
    private boolean sincronizacaoTotal;
    private SGIRunnable<String> runnable;
    private Integer max;
    private Integer progresso;
    /**
     * Passed unchanged to the task that a retry builds.
     */
    private boolean gerarAlarme;

    /**
     * Starts the task at once. There is no attempt count here, so a failure is only retried from
     * the dialog.
     */
    public JsonUsuario(Context context, boolean gerarAlarme, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.gerarAlarme = gerarAlarme;
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;

        execute();
    }

    /**
     * The retry builds a fresh task with the same arguments and a cleared cancel flag.
     */
    public void mensagem() {
        Runnable ok = () -> new JsonUsuario(context, gerarAlarme, sincronizacaoTotal, runnable);
        ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Usuarios.", ok, null, "Tentar Novamente", "Cancelar");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage("Atualizando Lista de Usuários");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialogInterface, i) -> isCancel = true);

        mProgressDialog.show();


    }

    @Override
    protected Boolean doInBackground(String... params) {
        DSRESTConnection conexao = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(conexao);

        try {
            TJSONArray array = server.GetJSONListaUsuarios("sgimobile");

            this.max = (int) array.size();
            mProgressDialog.setMax((int) array.size());

            // Runs only after the list was fetched, so a fetch failure leaves every user as it
            // was. With no transaction, a failure partway leaves the remaining users inactive.
            DBUsuario.inativaUsuarios();

            // Cancel does not stop this loop, so every user is written again; it stops the chain
            // in onPostExecute.
            for (int i = 0; i < array.size(); i++) {
                publishProgress(i);

                TJSONObject jsonObject = array.getAsJsonObject(i);
                Usuario usuario = new Usuario(jsonObject);
                // A new DBUsuario is built for each record, and each user is written on its own,
                // with no shared transaction.
                DBUsuario dbUsuario = new DBUsuario();
                dbUsuario.gravarUsuario(usuario);
            }
        } catch (Exception e) {
            // Any exception fails the run, and finally closes the session either way.
            e.printStackTrace();
            return false;
        } finally {
            if (conexao != null) {
                conexao.CloseSession();
            }
        }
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

        // The failure dialog does not return, so the user reload below still runs.
        if (!result) {
            mensagem();
        }

        // Runs after success, failure and cancel alike, and before the next task reads
        // getUsuario() for COD_FUNC.
        Global.getGlobal().carregarUsuario();

        // Only a successful run that was not cancelled continues; otherwise no further task
        // starts.
        if (!isCancel && result) {
            if (sincronizacaoTotal) {
                // Site sync uses the paged JsonVendasAPI. Otherwise JsonVendas2 is used, unless
                // ValidacaoUtils.in returns true for the three Empresa checks, which selects
                // JsonVendas. Each task gets the import date range held in Global.
                if (Global.getGlobal().getEmpresa().sincronizacaoViaSITE()) {
                    new JsonVendasAPI(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), sincronizacaoTotal, runnable);
                } else if (!ValidacaoUtils.in(Empresa.isUNIDOS_SABAO(), Empresa.isJOLBRINK(), Empresa.isMETAPLAC())) {
                    new JsonVendas2(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), sincronizacaoTotal, runnable);
                } else {
                    new JsonVendas(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), sincronizacaoTotal, runnable);
                }
            } else {
                // Outside a full sync, a caller's runnable replaces the sales import. With no
                // runnable, the same choice of sales task runs with sincronizacaoTotal set to
                // false.
                if (runnable != null) {
                    runnable.run();
                } else {
                    if (Global.getGlobal().getEmpresa().sincronizacaoViaSITE()) {
                        new JsonVendasAPI(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), false, runnable);
                    } else if (!ValidacaoUtils.in(Empresa.isUNIDOS_SABAO(), Empresa.isJOLBRINK(), Empresa.isMETAPLAC())) {
                        new JsonVendas2(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), false, runnable);
                    } else {
                        new JsonVendas(context, Global.getGlobal().importacaoVendasDataIni, Global.getGlobal().importacaoVendasDataFim, Global.getGlobal().getUsuario().getCOD_FUNC(), false, runnable);
                    }
                }
            }
        }
    }
}
