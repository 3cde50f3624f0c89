/*
 * Downloads the seller's agenda from the server through the DataSnap proxy and applies it to the
 * local agenda table inside one database transaction, showing a horizontal progress dialog. Each
 * constructor starts the task at once by calling execute(), so creating an instance is how a sync
 * is launched. A failed run creates a new instance with a higher attempt count, and after the
 * automatic attempts run out it asks the user whether to try again. A successful, uncancelled run
 * chains to JsonCliFormPag with the same flags and callback.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

public class JsonAgendaVendedor extends AsyncTask<String, Integer, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    /**
     * isCancel is written by the dialog's Cancel button on the UI thread and read between items by
     * the background loop.
     */
    private boolean isCancel = false, sincronizacaoTotal = false;
    /**
     * tentativa counts automatic retries already made; onPostExecute compares it against 3.
     */
    private int tentativa = 0, tentarNovamente = 0;
    private SGIRunnable<String> runnable;
    private DBAgenda dbAgenda = new DBAgenda();

    public JsonAgendaVendedor(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    public JsonAgendaVendedor(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }
    
	public void mensagem() {
		Runnable reenvio = new Runnable() {
			@Override
			public void run() {
				// The manual retry passes the current tentativa, which is already 3 when this
				// alert appears, so a failure after a manual retry brings the alert back without
				// further automatic attempts.
				JsonAgendaVendedor jsvc = new JsonAgendaVendedor(context, sincronizacaoTotal, runnable, tentativa);
			}
		};
		Runnable cancel = new Runnable() {
			@Override
			public void run() {
			}
		};

		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Agendamentos.", reenvio, null, "Tentar Novamente", "Cancelar");

	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Atualizando Agenda");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        isCancel = true;
                    }
                });
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        DSRESTConnection conn = Global.getGlobal().getConnection(context);
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
        TJSONObject obj;
        // The transaction opens before the try, so the catch can end it on any failure.
        BancoDeDados.beginTransaction();
        try {
        	TJSONArray list = sm.GetJSONListaAgendaVendedor(Global.getGlobal().getUsuario().getCOD_FUNC());
	        // The bar's maximum is the number of records in the response; progress is the
	        // zero-based index, so the bar stops one short of the maximum on the last item.
	        mProgressDialog.setMax((int) list.size());

			// Sincronizar as agendas retornadas pelo servidor: remove as excluidas e grava as novas
	        for (int i = 0; i < list.size(); i++) {
	            // After a cancel the loop exits and the method still commits the items processed
	            // so far and returns true.
	            if (isCancel)
	                break;
	            publishProgress(i);
                obj = list.getAsJsonObject(i);
                Agenda agenda = new Agenda(obj);
                
                // A record marked "S" is deleted only when it has a positive id. A record marked
                // "S" with an id of zero or less matches neither branch and is skipped.
                if (agenda.getId() > 0 && agenda.getExcluido() != null && agenda.getExcluido().equals("S")) {
                    dbAgenda.deletarAgenda(agenda.getId());
                } else if (agenda.getExcluido()==null || !agenda.getExcluido().equals("S")) {
                    String data =  ValidacaoUtils.converterDateEmStringFormatoBanco(agenda.getData());
                    ArrayList<Agenda> lstResult = dbAgenda.getAgenda(0, "", "", data, "", agenda.getCod_cli(), "", "");
                    // Inserts only when no local agenda exists for the same date and client, so
                    // repeated syncs do not duplicate entries.
                    if (lstResult.size() == 0) {
                        dbAgenda = new DBAgenda();
                        dbAgenda.gravarAgenda(agenda);
                    }
                }
            }
			BancoDeDados.setTransactionSuccessful();
			BancoDeDados.endTransaction();
        } catch (Exception e1) {
			e1.printStackTrace();
			// Ends the transaction without first marking it successful.
			BancoDeDados.endTransaction();
		    return false;
		}
		finally {
			if(conn!=null){
				conn.CloseSession();
		   }
		}
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... valores) {
        super.onProgressUpdate(valores);
        mProgressDialog.setProgress(valores[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        // Example: attempts with tentativa 0, 1 and 2 each fail and spawn a new task with 1, 2 and
        // 3. A failure at 3 shows the alert, giving four tries in all.
        if(!result && tentativa < 3){
        	tentativa = tentativa +1;
        	JsonAgendaVendedor jsvc = new JsonAgendaVendedor(context, sincronizacaoTotal, runnable, tentativa);
        } else if (!result) {
        	mensagem();        	
        }
        if (!isCancel && result) {
            JsonCliFormPag jcf = new JsonCliFormPag(context, sincronizacaoTotal, runnable);
        }
    }
}
