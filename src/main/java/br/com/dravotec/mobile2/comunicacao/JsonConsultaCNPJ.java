package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.Gson;

/**
 * Looks a CNPJ up on the company's site (which asks the registry plugin the company has set) and
 * hands the registration data to the runnable on the UI thread, to prefill a new client.
 */
public class JsonConsultaCNPJ extends AsyncTask<String, Integer, JsonConsultaCNPJ.RespostaConsulta> {

    /**
     * Registration data as the site returns it. Fields the registry doesn't know stay null.
     */
    public static class RespostaConsulta {
        public String nome, fantasia, inscricao, uf, municipio, ibge, logradouro, numero, complemento,
                bairro, cep, telefone, email, sit_fiscal;
    }

    private Context context;
    private String cnpj;
    private SGIRunnable<RespostaConsulta> runnable;
    private Runnable runnableFalha;
    private ProgressDialog mProgressDialog;

    /**
     * A failure runs runnableFalha when one is given; otherwise the runnable gets null.
     */
    public JsonConsultaCNPJ(Context context, String cnpj, SGIRunnable<RespostaConsulta> runnable, Runnable runnableFalha) {
        this.context = context;
        this.cnpj = cnpj;
        this.runnable = runnable;
        this.runnableFalha = runnableFalha;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Consultando CNPJ");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected RespostaConsulta doInBackground(String... strings) {
        try {
            TJSONObject params = new TJSONObject();
            params.addPairs("plugin", Global.getGlobal().getEmpresa().pluginSintegraWS());

            String urlSite = ValidacaoUtils.urlSite(Global.getGlobal().getConfiguracao().getULTIMO_IP());
            String json = ValidacaoUtils.postJSONWebservice(context, urlSite + "/cnpj/" + cnpj.replaceAll("\\D", ""), params);
            return new Gson().fromJson(json, RespostaConsulta.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(RespostaConsulta resposta) {
        super.onPostExecute(resposta);
        mProgressDialog.dismiss();

        if (resposta == null && runnableFalha != null) {
            runnableFalha.run();
        } else {
            runnable.run(resposta);
        }
    }
}
