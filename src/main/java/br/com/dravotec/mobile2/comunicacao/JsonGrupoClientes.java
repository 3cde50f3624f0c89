/*
 * Downloads the client groups through the DataSnap method GetJSONListaGrupoClientes and writes
 * them in one transaction. It makes sure a row with code "000" exists afterwards. A failed run
 * restarts itself automatically, carrying an attempt counter. Once the counter reaches 3, a
 * further failure shows a retry dialog instead. A successful run that was not cancelled starts
 * JsonRegiao.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBGrupoClientes;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonGrupoClientes extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	/**
	 * Counts the automatic retries already made; the three-argument constructor leaves it at 0.
	 */
	private int tentativa;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private SGIRunnable<String> runnable;
	private boolean sincronizacaoTotal;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Grupo De Clientes");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int idWhich) {
				isCancel = true;
			}
		});
		mProgressDialog.show();
	}

	public JsonGrupoClientes(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	/**
	 * Used by the retries so the attempt count carries over into the new task.
	 */
	public JsonGrupoClientes(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable,int tentativa) {
		this.context = context;
		this.tentativa = tentativa;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		this.execute();
	}

	/**
	 * The dialog retry passes the current tentativa, which is already 3 when the dialog is shown,
	 * so a further failure goes straight back to the dialog.
	 */
	public void mensagem() {
		Runnable runNoticia = new Runnable() {

			@Override
			public void run() {
				new JsonGrupoClientes(context, sincronizacaoTotal, runnable, tentativa);
			}
		};

		Runnable cancelaRun = new Runnable() {

			@Override
			public void run() {
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Grupos de Clientes.", runNoticia, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		DSRESTConnection conn = Global.getGlobal().getConnection(context);
		// A missing connection returns false before any transaction begins, which counts as a
		// failed attempt.
		if (conn == null)
			return false;
		DSProxy.TServerMethods1 DM = new DSProxy.TServerMethods1(conn);
		BancoDeDados.beginTransaction();

		try {
			TJSONArray listagrupos = DM.GetJSONListaGrupoClientes();

			mProgressDialog.setMax((int) listagrupos.size());
			for (int i = 0; i < listagrupos.size() && !isCancel; i++) {
				publishProgress(i);
				TJSONObject objGrupo = listagrupos.getAsJsonObject(i);
				GrupoCliente grupo = new GrupoCliente(objGrupo);
				DBGrupoClientes dbgrupo = new DBGrupoClientes();
				dbgrupo.gravarGrupo(grupo);
			}
			// Reads row "000" back. If it has no code, or it is "000" described as "SEM GRUPO", a
			// "000" row with an empty description is written. A "000" row with any other
			// description is kept.
			GrupoCliente gCli = new DBGrupoClientes().getGrupoCliente("000");
			if (gCli.getCOD_GRUP() == null || (gCli.getCOD_GRUP().equals("000") && gCli.getDESCRICAO().equals("SEM GRUPO"))) {
				gCli = new GrupoCliente();
				gCli.setCOD_GRUP("000");
				gCli.setDESCRICAO("");
				new DBGrupoClientes().gravarGrupo(gCli);
			}

			BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.CloseSession();
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result) {
			// Starting from 0, failures raise tentativa to 1, 2 and 3, each starting a new task,
			// so up to four runs happen before the dialog appears.
			if (tentativa < 3) {
				tentativa++;
				new JsonGrupoClientes(context, sincronizacaoTotal, runnable, tentativa);
				return;
			}
		}

		// Reached only when the automatic retries are used up, that is, when tentativa is 3.
		if (!result)
			mensagem();

		// The next step runs only for a successful run that was not cancelled.
		if (!isCancel)
			if (result) {
				new JsonRegiao(this.context, this.sincronizacaoTotal, this.runnable);
			}
	}
}
