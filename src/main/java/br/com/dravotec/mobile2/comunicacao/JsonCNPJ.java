/*
 * Loads CNPJ-to-client-code pairs from the DataSnap server into the local CNPJ table in one
 * transaction, then starts JsonCliente. Two companies flagged by Empresa skip the download and go
 * straight on to the next step. A probe call chooses one of three server methods: paged with a
 * minimum client code, paged without it, or a single full list. Both paged modes read pages of
 * 2000 until a short page arrives, and each step publishes a KeyValue of message text and count
 * that onProgressUpdate applies to the dialog.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCNPJ;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonCNPJ extends AsyncTask<String, KeyValue, Boolean> {
	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCNPJ(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		execute();
	}

	/**
	 * The retry builds a new task from the start, with the same flags and callback. With a null
	 * cancel action, choosing Cancelar leaves the chain stopped.
	 */
	public void mensagem() {
		Runnable tentarNovamente = () -> new JsonCNPJ(context, sincronizacaoTotal, runnable);
		Runnable cancelar = null;
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar CNPJs.", tentarNovamente, cancelar, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mProgressDialog = new ProgressDialog(this.context);
		this.mProgressDialog.setMessage("Atualizando CNPJs");
		this.mProgressDialog.setIndeterminate(false);
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (d, arg1) -> {
			isCancel = true;
		});
		this.mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... arg) {
		// Returning true here still lets onPostExecute start JsonCliente.
		if(ValidacaoUtils.in(new Boolean[]{Empresa.isUNIDOS_VELA(), Empresa.isUNIDOS_SABAO()})){
			return true;
		}
		boolean retorno = true;
		DSRESTConnection dbconnection = Global.getGlobal().getConnection(context, 30000, 30000);
		DSProxy.TServerMethods1 dsTServerMethods1 = new DSProxy.TServerMethods1(dbconnection);
		BancoDeDados.beginTransaction();
		try {
			TJSONArray dados = null;

			boolean usaPaginacao2 = false;
			boolean usaPaginacao = false;

			// Older servers lack the second paging method; fall back to the first one
			try {
				// The probe asks for one row. An empty answer leaves both flags false, so the
				// full-list method is used even though the call itself succeeded.
				dados = dsTServerMethods1.GetJSONListaCNPJPaginacao2(1, 0, 0);
				usaPaginacao2 = dados != null && dados.size() > 0;
			} catch (Exception e2) {
				try {
					dados = dsTServerMethods1.GetJSONListaCNPJPaginacao(1, 0);

					// Only a null result rules out the first paged method; an empty array still
					// selects it.
					usaPaginacao = dados != null;
				} catch (Exception e) {
				}
			}

			// The minimum code passed to the second paged method comes from
			// DBCliente.getCodigoCliente(true) and falls back to 0 when that value does not parse
			// as an integer.
			int codigoMinimo = ValidacaoUtils.parseIntDef(DBCliente.getCodigoCliente(true), 0);

			if(usaPaginacao || usaPaginacao2){
				int limit = 2000;
				int offset = 0;
				int qtdCnpj = 0;
				int progress = 0;
				boolean proximo = true;
				while(proximo){
					if(isCancel){
						break;
					}
					publishProgress(new KeyValue("Buscando...", progress + ""));
					if(usaPaginacao2){
						dados = dsTServerMethods1.GetJSONListaCNPJPaginacao2(limit, offset, codigoMinimo);
					}else{
						dados = dsTServerMethods1.GetJSONListaCNPJPaginacao(limit, offset);
					}
					// Offset grows by the full limit each round, so pages are requested at 0,
					// 2000, 4000 and so on. A page with fewer than 2000 rows, including an empty
					// one, ends the loop.
					proximo = dados.size() == limit;

					offset = offset + limit;
					qtdCnpj = qtdCnpj + (int) dados.size();
					// Max grows page by page, so it is the total received so far rather than the
					// final total.
					mProgressDialog.setMax(qtdCnpj);

					for (int i = 0; i < dados.size() && !isCancel; i++) {
						progress++;
						publishProgress(new KeyValue("Atualizando CNPJs...", progress + ""));
						TJSONObject json = dados.getAsJsonObject(i);
						String cnpj = json.getString("CGC_CPF_CL");
						String codigo = json.getString("CLIENTES");
						DBCNPJ.gravarCNPJ(cnpj, codigo);

					}
				}
			}else{
				dados = dsTServerMethods1.GetJSONListaCNPJ();
				mProgressDialog.setMax((int) dados.size());
				for (int i = 0; i < dados.size(); i++) {
					if(isCancel){
						break;
					}
					publishProgress(new KeyValue("Atualizando Vendas...", (i + 1) + ""));
					TJSONObject json = dados.getAsJsonObject(i);
					String cnpj = json.getString("CGC_CPF_CL");
					String codigo = json.getString("CLIENTES");
					DBCNPJ.gravarCNPJ(cnpj,codigo);
				}
			}


			// A cancel also reaches this line after breaking out of the loop, so the rows written
			// before it are committed.
			BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		} finally {
			if(dbconnection != null)
				dbconnection.CloseSession();
			BancoDeDados.endTransaction();
		}
		return retorno;
	}

	@Override
	protected void onProgressUpdate(KeyValue... progress) {
		super.onProgressUpdate(progress);
		this.mProgressDialog.setMessage(progress[0].key);
		int val = ValidacaoUtils.parseIntDef(progress[0].value,0);
		this.mProgressDialog.setProgress(val);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.mProgressDialog.dismiss();
		if(!result){
			mensagem();
		}
		// The next step starts only after a successful run that was not cancelled; a failure shows
		// the retry alert instead.
		if (!isCancel && result) {
			new JsonCliente(context, sincronizacaoTotal, runnable);
		}
	}

}
