/*
 * Replaces the local payment-type tables with the server's lists inside one database transaction.
 * It is an AsyncTask that starts itself from its constructor. The background step opens a REST
 * session from Global, clears the main table, then fetches three arrays in turn and writes each
 * record. Meanwhile onProgressUpdate moves a horizontal bar on the UI thread. When the run ends,
 * onPostExecute either retries on its own, shows a retry dialog, or starts JsonContasReceber.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.bd.DBTipoPagamentoFormPag;
import br.com.dravotec.mobile2.bd.DBTipoPagamentoFunc;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.TipoPagamentoFormPag;
import br.com.dravotec.mobile2.beans.TipoPagamentoFunc;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonTipoPagamento extends AsyncTask<String, Integer, Boolean>
{
	/**
	 * Set by the dialog's Cancel button on the UI thread and read by the background loops; once
	 * true it blocks both the commit and the next sync step.
	 */
	private boolean isCancel = false;

	private Context context;
	/**
	 * Automatic retries already made; onPostExecute retries while this is below 3.
	 */
	private int tentativa;
	private ProgressDialog mProgressDialog;
	private boolean sincronizacaoTotal;
	private SGIRunnable<String> runnable;

	/**
	 * Leaves the retry count at its default of zero and calls execute() at once, so it must be
	 * built on the UI thread.
	 */
	public JsonTipoPagamento(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable)
	{
		this.context = context;
		this.tentativa = tentativa;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;

		execute();
	}

	/**
	 * Used by retries to carry the attempt count forward.
	 */
	public JsonTipoPagamento(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa)
	{
		this.context = context;
		this.tentativa = tentativa;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.runnable = runnable;

		execute();
	}

	/**
	 * Shown once automatic retries are used up. Tentar Novamente builds a task with the current
	 * count, so another failure brings this dialog straight back.
	 */
	public void mensagem()
	{
		Runnable ok = new Runnable() {
			public void run()
			{
				new JsonTipoPagamento(context, sincronizacaoTotal, runnable, tentativa);
			}
		};
		Runnable novo = new Runnable() {
			public void run()
			{
			}
		};
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Tipos de Pagamento.", ok, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(context);

		mProgressDialog.setMessage("Atualizando Tipos de Pagamento");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i)
			{
				isCancel = true;
			}
		});

		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		DSRESTConnection conexao = Global.getGlobal().getConnection(context);
		DSProxy.TServerMethods1 server = new DSProxy.TServerMethods1(conexao);

		BancoDeDados.beginTransaction();

		// The delete is part of the transaction, so a failed or cancelled run leaves the old rows
		// in place.
		DBTipoPagamento.apagar();

		try
		{
			TJSONArray array = server.GetJSONListaTipoPagamentos();
			TipoPagamento tipoPagamento;
			DBTipoPagamento dbTipoPagamento = new DBTipoPagamento();
			TJSONObject jsonObject;

			// Each of the three phases resets the maximum to its own array size and counts from
			// zero. Progress is published before the write, so 50 records show 0 to 49.
			mProgressDialog.setMax((int) array.size());
			// Cancel is checked once per record. Leaving early skips
			// setTransactionSuccessful, so the whole transaction is rolled back.
			for (int i = 0; i < array.size() && !isCancel; i++)
			{
				publishProgress(i);

				jsonObject = array.getAsJsonObject(i);
				tipoPagamento = new TipoPagamento(jsonObject);

				dbTipoPagamento.gravarTipoPagamento(tipoPagamento);
			}

			array = server.GetJSONTIPO_PAGAMENTO_FORM_PAG();
			TipoPagamentoFormPag tipoPagamentoFormPag;

			mProgressDialog.setMax((int) array.size());
			for (int i = 0; i < array.size() && !isCancel; i++)
			{
				publishProgress(i);
				jsonObject = array.getAsJsonObject(i);
				tipoPagamentoFormPag = new TipoPagamentoFormPag(jsonObject);

				DBTipoPagamentoFormPag.gravar(tipoPagamentoFormPag);
			}

			array = server.GetJSONTIPO_PAGAMENTO_FUNC();
			TipoPagamentoFunc tipoPagamentoFunc;

			mProgressDialog.setMax((int) array.size());
			for (int i = 0; i < array.size() && !isCancel; i++)
			{
				publishProgress(i);
				jsonObject = array.getAsJsonObject(i);
				tipoPagamentoFunc = new TipoPagamentoFunc(jsonObject);

				DBTipoPagamentoFunc.gravar(tipoPagamentoFunc);
			}

			if (!isCancel)
			{
				BancoDeDados.setTransactionSuccessful();
			}
		} catch (DBXException e)
		{
			// A DBXException from any fetch fails the run, and finally still closes the session
			// and ends the uncommitted transaction.
			e.printStackTrace();
			return false;
		} finally
		{
			if (conexao != null)
			{
				conexao.CloseSession();
			}
			BancoDeDados.endTransaction();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		if (!result)
		{
			// From zero, failed runs retry with counts 1, 2 and 3, so up to four runs happen
			// before the dialog.
			if (tentativa < 3)
			{
				tentativa++;
				new JsonTipoPagamento(context, sincronizacaoTotal, runnable, tentativa);
				return;
			}
		}

		if (!result)
		{
			mensagem();
		}
		else
		{
			// A cancelled run still returns true, so this check alone stops the chain, with no
			// message.
			if (!isCancel)
			{
				new JsonContasReceber(context, sincronizacaoTotal, runnable);
			}
		}
	}
}
