/*
 * Replaces the local Meta2 table with pages fetched from the server proxy, when the company
 * setting usaMeta2() is on, inside one database transaction shown by a progress dialog. The
 * constructor starts the task, and the dialog's Cancel button sets isCancel, which both the paging
 * loop and the row loop poll. doInBackground reports progress as KeyValue pairs: the key becomes
 * the dialog text and the value, a count in text form, becomes the bar position. On success
 * onPostExecute starts JsonAgrupadorProd with the same arguments, and on failure it offers a retry
 * of this step.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBMeta2;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Meta2;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonMeta2 extends AsyncTask<String, KeyValue, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean isCancel = false;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonMeta2(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable =runnable;
		this.execute();
	}	
	
	public void mensagem(){
		Runnable conECorreto = new Runnable() {
			@Override
			public void run() {
				new JsonMeta2(context, sincronizacaoTotal, runnable);
			}
		};
		Runnable conECorreta = new Runnable() {
			@Override
			public void run() {
			}
		};				
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Metas2.", conECorreto, null,"Tentar Novamente","Cancelar");
	}	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Metas2");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
			}
		});

		mProgressDialog.show();
	}	
	
	@Override
	protected Boolean doInBackground(String... params) {		
		// When the company does not use Meta2, nothing is fetched or cleared and true is returned,
		// so the chain still moves on to JsonAgrupadorProd.
		if(Global.getGlobal().getEmpresa().usaMeta2()){
			DSRESTConnection conexao = Global.getGlobal().getConnection(context, 10000, 10000);
			DSProxy.TServerMethods1 cliente =new DSProxy.TServerMethods1(conexao);

			BancoDeDados.beginTransaction();
			try {	

				DBMeta2.limpar();

				boolean temMais = true;
				int limit = 500;
				int offset = 0;
				int totalAtualizados = 0;
				int totalGravados = 0;

				// Pages of 500 rows are requested by OFFSET, and a page shorter than the limit
				// ends the loop. With 1200 rows on the server the pages are 500, 500 and 200, and
				// the third one stops it. With exactly 1000 rows, a third request returns 0 rows
				// before the loop stops.
				while (temMais && !isCancel){
					publishProgress(new KeyValue("Buscando...", totalGravados+""));
					TJSONObject parametros = new TJSONObject();
					parametros.addPairs("LIMIT", limit);
					parametros.addPairs("OFFSET", offset);
					parametros.addPairs("COD_VEN", Global.getGlobal().getUsuario().getCOD_FUNC());	
					TJSONArray json = cliente.GetJSONMeta2(parametros);
					temMais = json.size() == limit;
					offset += limit;
					totalAtualizados += json.size();

					// The bar's maximum grows with each page, so it covers only the rows fetched
					// so far, not the server's total.
					mProgressDialog.setMax(totalAtualizados);
					for (int i = 0; i < json.size() && !isCancel; i++) {
						totalGravados++;
						publishProgress(new KeyValue("Atualizando Meta2...", totalGravados+""));
						DBMeta2.gravar(new Meta2(json.getAsJsonObject(i)));
					}
				}

				if (!isCancel)
					BancoDeDados.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally{
				if(conexao != null){
					conexao.CloseSession();
				}
				BancoDeDados.endTransaction();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(KeyValue ...values) {
		super.onProgressUpdate(values);
		mProgressDialog.setMessage(values[0].key);
		mProgressDialog.setProgress(ValidacaoUtils.parseIntDef(values[0].value, 0));	
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		if(!result){mensagem();return;}
		if (!isCancel && result) {
			new JsonAgrupadorProd(context, sincronizacaoTotal, runnable);
		}
	}

}
