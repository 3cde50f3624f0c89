/*
 * Synchronises the seller's agenda through a paged JSON web service, requesting pages of up to
 * qtdPorPagina records by offset and applying deletions and inserts to the local table in one
 * transaction. Retries carry the current offset and counters, so a failed run resumes where it
 * stopped instead of starting over. Automatic retries are counted in nrTentativas, and the user is
 * asked only after three of them. A successful, uncancelled run chains to JsonCliFormPagAPI.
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
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class JsonAgendaVendedorAPI extends AsyncTask<String, KeyValue, Boolean> {

    private ProgressDialog mProgressDialog;
    private Context context;
    private boolean isCancel = false, sincronizacaoTotal = false;
    private int tentativa = 0, tentarNovamente = 0;
    private SGIRunnable<String> runnable;
    private DBAgenda dbAgenda = new DBAgenda();
    /**
     * qtdAtual is the one-based progress counter. offset is the number of records already handled
     * and is sent to the server as the page start. nrTentativas counts consecutive automatic
     * retries.
     */
    private  int qtdPorPagina=2000,qtdAtual=1,offset=0,nrTentativas=0;

    public JsonAgendaVendedorAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
        this.context = context;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.execute();
    }

    /**
     * Private constructor used by retries to resume a sync with the paging state it had reached.
     */
    private JsonAgendaVendedorAPI(Context context, boolean sincronizacaoTotal, SGIRunnable<String> runnable, int tentativa,int qtdPorPagina,int qtdAtual,int offset,int nrTentativas) {
        this.context = context;
        this.tentativa = tentativa;
        this.sincronizacaoTotal = sincronizacaoTotal;
        this.runnable = runnable;
        this.qtdPorPagina=qtdPorPagina;
        this.qtdAtual=qtdAtual;
        this.offset=offset;
        this.nrTentativas=nrTentativas;
        this.execute();
    }

	public void mensagem() {
		// Example: failures with nrTentativas 0, 1 and 2 retry silently with 1, 2 and 3. A failure
		// at 3 shows the alert, whose retry resets the count to 0 while keeping offset.
		if (nrTentativas<3) {
		   JsonAgendaVendedorAPI jsvcAPI = new JsonAgendaVendedorAPI(context, sincronizacaoTotal,runnable,tentativa, qtdPorPagina, qtdAtual,offset,nrTentativas+1);
		} else{
			ValidacaoUtils.exibeAlertaConfirmacao(context, ".Falha ao sincronizar Agendamentos.", () -> new JsonAgendaVendedorAPI(context,
					sincronizacaoTotal,runnable,tentativa, qtdPorPagina, qtdAtual,offset,0), null, "Tentar Novamente", "Cancelar");

		}
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(".Atualizando Agenda");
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
        BancoDeDados.beginTransaction();
        try {
        	// All local agendas are cleared only on a run that starts from the first record. A
        	// resumed run with offset above 0 keeps what earlier pages wrote.
        	if (offset==0) {
				new DBAgenda().deletarAgendamentos();
			}
			boolean continuarAtualizando=true;

			while (continuarAtualizando && !isCancel) {
				publishProgress(new KeyValue("Buscando..." , qtdAtual+""));
				TJSONObject jsonParametros=new TJSONObject();
				jsonParametros.addPairs("limit",qtdPorPagina+"");
				jsonParametros.addPairs("offset",offset);
				jsonParametros.addPairs("cod_func",Global.getGlobal().getUsuario().getCOD_FUNC());
				String jsonAgendas =  ValidacaoUtils.postJSONWebservice(context,ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP()) + "/api/sincronizacao-ws/agenda-vendedor",jsonParametros);
				JsonArray jsonArray= JsonParser.parseString(jsonAgendas).getAsJsonArray();
				// A full page means more may follow. Example: 4500 records arrive as pages of
				// 2000, 2000 and 500, and the short page stops the loop. With exactly 4000, a
				// third request returns 0 and ends it.
				continuarAtualizando=jsonArray.size()==qtdPorPagina;
				// The maximum grows page by page. Example: at offset 2000 with a 2000-record page
				// it becomes 4000.
				mProgressDialog.setMax(offset+jsonArray.size());
				for (int i = 0; ((i < jsonArray.size()) && (!isCancel)); i++) {
					publishProgress(new KeyValue("Atualizando Agendamentos..." , qtdAtual+""));
					Agenda agenda = new Agenda(jsonArray.get(i).getAsJsonObject());

					// Each of the three branches advances qtdAtual and offset by one, so offset
					// always equals the number of records handled. A retry then resumes after the
					// last one.
					if (agenda.getId() > 0 && agenda.getExcluido() != null && agenda.getExcluido().equals("S")) {
						qtdAtual=qtdAtual+1;
						offset=offset+1;
						dbAgenda.deletarAgenda(agenda.getId());
					} else if (agenda.getExcluido()==null || !agenda.getExcluido().equals("S")) {
						String data =  ValidacaoUtils.converterDateEmStringFormatoBanco(agenda.getData());
						ArrayList<Agenda> lstResult = dbAgenda.getAgenda(0, "", "", data, "", agenda.getCod_cli(), "", "");

						// Inserts only when no local agenda exists for the same date and client.
						if (lstResult.size() == 0) {
							dbAgenda = new DBAgenda();
							dbAgenda.gravarAgenda(agenda);
						}
						qtdAtual=qtdAtual+1;
						offset=offset+1;
					} else{
						qtdAtual=qtdAtual+1;
						offset=offset+1;
					}
				}
			}
        } catch (Exception e1) {
			e1.printStackTrace();
		    return false;
		}
		finally {
			// The finally block marks the transaction successful and ends it on both the normal
			// and the exception path. Records written before a failure therefore remain for the
			// resumed run.
			BancoDeDados.setTransactionSuccessful();
			BancoDeDados.endTransaction();
		}
        return true;
    }

    @Override
    protected void onProgressUpdate(KeyValue... valores) {
        super.onProgressUpdate(valores);
		mProgressDialog.setMessage("." +valores[0].key);
		// The counter travels as a string in KeyValue and is parsed back, with 0 used when parsing
		// fails.
		int max = ValidacaoUtils.parseIntDef(valores[0].value,0);
		mProgressDialog.setProgress(max);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (!result) {
        	mensagem();        	
        }
        // A cancelled run returns true, so it neither retries nor chains to the next step.
        if (!isCancel && result) {
            JsonCliFormPagAPI jcf = new JsonCliFormPagAPI(context, sincronizacaoTotal, runnable);
        }
    }
}
