/*
 * Keeps the local company records in step with the server and then starts the next sync step.
 * Building the object runs it at once: a progress dialog opens, the background step fetches the
 * company list through the DataSnap proxy, merges each record into the local table and reloads the
 * current company into Global. On success it may schedule the check-in alarm, then starts
 * JsonCNPJAPI or JsonCNPJ depending on that company. On failure or cancel it shows a retry dialog.
 * The dialog's button and the loop share the isCancel flag.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.tarefas.NotificarCheckinAndamento;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonEmpresa extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean gerarAlarme, sincronizacaoTotal;
	private SGIRunnable<String> runnable;
	/**
	 * Set to true by the dialog's Cancelar button and checked before each record, so the loop
	 * stops between records; records already written stay written because no transaction wraps
	 * them.
	 */
	private boolean isCancel = false;

	public JsonEmpresa(Context context, boolean gerarAlarme, boolean sincronizacaoTotal,
					   SGIRunnable<String> runnable){
		this.gerarAlarme = gerarAlarme;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.context = context;
		this.runnable = runnable;

		// Construction is enough to start the task, and an AsyncTask can execute only once, so
		// every retry builds a new instance with the same arguments.
		execute();
	}

	public void mensagem(){
		// The retry action builds a new task, which executes itself; the cancel action is null, so
		// choosing Cancelar ends the sync chain here.
		ValidacaoUtils.exibeAlertaConfirmacao(context,
				"Falha ao sincronizar Empresas.",
				() -> new JsonEmpresa(context, gerarAlarme, sincronizacaoTotal, runnable),
				null,
				"Tentar Novamente",
				"Cancelar");

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Empresas");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot close the dialog, so the only way to stop is the Cancelar button,
		// which sets isCancel.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				isCancel = true;
			}
		});

		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean sucesso = true;

		DSRESTConnection conn = Global.getGlobal().getConnection(context);
		DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);

		try {
			TJSONArray lista_empresas = proxy.GetJSONListaEmpresas();
			DBEmpresa dbEmp = new DBEmpresa();
			// The bar's maximum is the list size, and publishProgress(i) is sent before record i,
			// so with 50 companies the bar reaches 49 when the last record starts.
			mProgressDialog.setMax((int) lista_empresas.size());
			for (int i = 0; i < lista_empresas.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject empresa = lista_empresas.getAsJsonObject(i);
				// The local row is looked up by COD_EMP so an existing record is reloaded from the
				// JSON and saved again; a null result means the company is new.
				Empresa emp = dbEmp.getEmpresa(empresa.getInt("COD_EMP"));
				if (emp == null){
					emp = new Empresa();
				}
				emp.carregarJSON(empresa);
				dbEmp.gravarEmpresas(emp);
			}
			// Runs after the loop even when cancel cut it short, so Global reflects whatever was
			// written; the branch choice in onPostExecute depends on this reload.
			Global.getGlobal().carregarEmpresa();
		} catch (Exception e) {
			e.printStackTrace();
			sucesso = false;
			return sucesso;
		} finally {
			if (conn != null)
				conn.CloseSession();
		}

		return sucesso;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		super.onPostExecute(sucesso);
		mProgressDialog.dismiss();
		// A cancel lands in the else branch, so it shows the same failure message as an error.
		if (!isCancel && sucesso) {
			if (gerarAlarme)
				NotificarCheckinAndamento.gerarAlarme(context);

			if (Global.getGlobal().getEmpresa().sincronizacaoViaSITE())
				new JsonCNPJAPI(context, sincronizacaoTotal, runnable);
			else
				new JsonCNPJ(context, sincronizacaoTotal, runnable);

		} else {
			mensagem();
		}
	}
}
