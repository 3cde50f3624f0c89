/*
 * Refreshes the local city table from the server inside one database transaction while a progress
 * dialog is shown. On success without cancellation, it chains into JsonBloqVend with the same flag
 * and callback. When Empresa.isARMAZEMDOSCOSMETICOS() is true, cities arrive in pages of 2000;
 * otherwise they come as one full list. On failure, the user is offered a retry that constructs a
 * fresh JsonCidade.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.beans.Cidade;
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


public class JsonCidade extends AsyncTask<String, KeyValue, Boolean> {

	private Context context;
	private boolean isCancel = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Only passed on, to retries and to JsonBloqVend; this class does not otherwise read it.
	 */
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	public JsonCidade(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		this.context = context;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;
		
		this.execute();
	}

	public void mensagem() {
		// The retry builds a new task, because an AsyncTask instance runs once and the constructor
		// starts execution.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Cidades..", () -> {
			new JsonCidade(context, sincronizacaoTotal, runnable);
		}, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Cidades");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON2, "Cancelar", (dialog, which) -> isCancel = true);
		mProgressDialog.show();
	}


	@Override
	protected Boolean doInBackground(String... params) {

		DSRESTConnection connection = Global.getGlobal().getConnection(context, 10000, 10000);

		DSProxy.TServerMethods1 cliente = new DSProxy.TServerMethods1(connection);
		
		// The transaction opens before the try; endTransaction runs in finally on every path, and
		// setTransactionSuccessful is reached only when no exception occurred.
		BancoDeDados.beginTransaction();
	
		DBCidade cidade = new DBCidade();
		
		try {
	
			if( Empresa.isARMAZEMDOSCOSMETICOS() )
			{
				boolean temMais = true;
				int offset = 0 , total=0;
				int itensTotal = 2000;
				int contador = 0;
	
				while(temMais)
				{
					// A cancel breaks out of the loops without an exception, so the transaction is
					// still marked successful and true is returned; onPostExecute then skips
					// JsonBloqVend.
					if (isCancel) {
						break;
					}
	                KeyValue keyv = new KeyValue("Buscando...", ""+contador);
					publishProgress(keyv);
					TJSONArray arrayCidades = cliente.GetJSONListaCidadesPaginacao(itensTotal, offset);
	
					// A full page means more may follow. For example, 4500 cities arrive as 2000,
					// 2000 and 500, and the short page ends the loop; exactly 4000 needs a third,
					// empty request to stop.
					temMais = (arrayCidades.size() == itensTotal)? true : false;
					offset = offset + itensTotal;
					total = total + (int)arrayCidades.size();
	
					// The maximum grows by each page's size, so it always equals the number of
					// cities received so far.
					mProgressDialog.setMax(total);
	
					for (int count = 0; count < arrayCidades.size(); count++) {
						if (isCancel) {
							break;
						}
		                // contador keeps counting across pages, so the bar shows cumulative
		                // progress against the cumulative maximum.
		                contador++;
						keyv = new KeyValue("Atualizando Cidades...", ""+contador);
						publishProgress(keyv);
						TJSONObject jdadosCidades = arrayCidades.getAsJsonObject(count);
						cidade.gravarCidade(new Cidade(jdadosCidades));
					}
	
				}
			} 
			else 
			{
				TJSONArray arrayCidades = cliente.GetJSONListaCidades();
	
				mProgressDialog.setMax((int)arrayCidades.size());
	
				for (int count = 0; count < arrayCidades.size(); count++) {
					if (isCancel) {
						break;
					}
	                // In the single-list path, the count is the zero-based index, so the first
	                // city reports 0.
	                KeyValue keyv = new KeyValue("Atualizando Cidades...", ""+count);
					publishProgress(keyv);
					TJSONObject jdadosCidades = arrayCidades.getAsJsonObject(count);
					cidade.gravarCidade(new Cidade(jdadosCidades));
				}
			}
			BancoDeDados.setTransactionSuccessful();
		} catch (DBXException e) {
			e.printStackTrace();
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if ( connection != null ) connection.CloseSession();
			BancoDeDados.endTransaction();
		}
	
		return true;
	}	
	@Override
	protected void onProgressUpdate(KeyValue... values) {
		super.onProgressUpdate(values);
        mProgressDialog.setMessage(values[0].key);
		int progresso = ValidacaoUtils.parseIntDef(values[0].value, 0);
		mProgressDialog.setProgress(progresso);
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		super.onPostExecute(sucesso);
		
		mProgressDialog.dismiss();
		// A failure offers a retry; a cancelled but successful run shows nothing and does not
		// chain to the next step.
		if( !sucesso ) {
			mensagem();
		}
		
		if( !isCancel && sucesso ) {
			new JsonBloqVend(context, sincronizacaoTotal, runnable);
		}

	}	
}
