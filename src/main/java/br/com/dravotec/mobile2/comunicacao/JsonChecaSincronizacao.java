/*
 * Checks the app's sync permission with the server in the background, at most once per minute. The
 * time of the last attempt is kept under "verifica_sinc_dt" and the server's LIBERADO value under
 * "verifica_sinc_lib" in the INFORMACOES_LOGIN_AUTOMATICO preferences. doInBackground returns true
 * on every path, so the result is available only through the stored preference.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.DifHoras;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.Date;

public class JsonChecaSincronizacao extends AsyncTask<String, Integer, Boolean> {
	private Context context;

	public JsonChecaSincronizacao(Context context) {
		this.context = context;
		
		this.execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
    protected Boolean doInBackground(String... params) {
		
		SharedPreferences settings = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
		// The editor writes to the same preferences file that settings reads.
		SharedPreferences.Editor editor = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE).edit();
		
		String verInfoSince = settings.getString("verifica_sinc_dt", null);
		if( verInfoSince != null && !verInfoSince.isEmpty() ) {
			Date d1 = new Date();
			Date d2 = ValidacaoUtils.converterStringEmDate(verInfoSince);
			
			DifHoras diff = new DifHoras(d1, d2);
			long minutos =diff.getMinutos();
			// When DifHoras reports less than one minute since the stored attempt, the server is
			// not contacted and the stored values are left unchanged.
			if( minutos < 1 ) {
				return true;
			}
		}
		
		
		// The attempt time is saved before the server call, so a failed call still blocks new
		// checks for the next minute.
		editor.putString("verifica_sinc_dt", ValidacaoUtils.converterDateEmStringComHora(new Date()));
		editor.apply();
		
		DSRESTConnection connection = Global.getGlobal().getConnection(context);
		
		DSProxy.TServerMethods1 cliente = new DSProxy.TServerMethods1(connection);

        try {
            TJSONObject jObj = cliente.GetJSONChecaSincronizacaoAndroid(App.appInfo(context) );

            // The stored flag changes only when the server returns an object; on a null response
            // or an exception, the previous value is kept.
            if( jObj != null ) {
                editor.putString("verifica_sinc_lib", jObj.getString("LIBERADO"));
                editor.apply();
            }

        } catch ( DBXException e ) {
            e.printStackTrace();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            if ( connection != null ) {
                connection.CloseSession();
            }
        }
		return true;
	}
}
