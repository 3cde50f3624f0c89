/*
 * Application subclass that publishes itself through the static instance field once onCreate runs,
 * so getInstance returns null before that. attachBaseContext installs MultiDex as the base context
 * is attached. The static helpers work on a Context passed in by the caller: two show or hide the
 * soft keyboard for an EditText, appInfo builds a TJSONObject describing the app, company and last
 * sync from Global state, and restartApp schedules a relaunch through AlarmManager and then ends
 * the process.
 */
package br.com.dravotec.mobile2.beans;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.multidex.MultiDex;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

public class App extends Application {
	
	public static final String ENDERECO_SERVIDOR = "app.servidor.example";
	
	public static final int PORTA_SERVIDOR = 8081;
	
	public static final boolean DEBUG = true;
	
	public static App instance;
	
	
	public void onCreate() {
		super.onCreate();		
		instance = this;	
			
	}
	
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public static void mostrarTeclado(Context context, EditText editText) {	
		((InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	}

	public static void esconderTeclado(Context context, EditText editText) {
		((InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(),0);
	}	
	
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	public static Application getInstance() {	
		return instance;
	}
	
	public static void salvarErro(final Context context, Throwable ex) {		
	}
	
	public static TJSONObject appInfo(Context context){
		// monta os dados do app
		TJSONObject jsonConsumo = new TJSONObject();
		// EMPRESA is sent only when a company is loaded and its code is positive, so a code of 0
		// leaves the key out.
		if(Global.getGlobal().getEmpresa() !=null &&(Global.getGlobal().getEmpresa().getCOD_EMP() >0) )
		jsonConsumo.addPairs("EMPRESA",Global.getGlobal().getEmpresa().getCOD_EMP());
		jsonConsumo.addPairs("APP","sgimobile");
		jsonConsumo.addPairs("VERSAO_ANDROID", Build.VERSION.SDK_INT);
		// DATA_SINCRO is added only when both the configuration and its DATA_SINCRO2 date exist.
		if(Global.getGlobal().getConfiguracao() != null )	
		if(	Global.getGlobal().getConfiguracao().getDATA_SINCRO2() != null )
		
		jsonConsumo.addPairs("DATA_SINCRO",  ValidacaoUtils.converterDateEmStringComHora(Global.getGlobal().getConfiguracao().getDATA_SINCRO2()));
		// If the package lookup throws NameNotFoundException, VERSAO_APP is omitted and the rest
		// of the object is still returned.
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			jsonConsumo.addPairs("VERSAO_APP", pinfo.versionCode);
			}
			catch(PackageManager.NameNotFoundException e) {
		} 
		return jsonConsumo;
		
	}
	
	/**
	 * Each failure path (a null context, package manager or launch intent, or any exception) logs
	 * under RESTART_SGI and returns without exiting the process.
	 */
	public static void restartApp(Context context) {
		try {
			 
		    if (context != null) {		      
		      PackageManager localPackageManager = context .getPackageManager();
		      if (localPackageManager != null) {
		        Intent localIntent = localPackageManager
		          .getLaunchIntentForPackage(context.getPackageName());
		        if (localIntent != null) {

		          localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          
		          // The flags are added with +, which equals | because they are distinct bits;
		          // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
		          // 223344.
		          PendingIntent localPendingIntent = PendingIntent.getActivity(
		            context, 223344, localIntent, PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_IMMUTABLE );

		         AlarmManager localAlarmManager;		          
		         localAlarmManager = (AlarmManager) context .getSystemService(Context.ALARM_SERVICE); 
		          
		          // restart in 100 ms
		          localAlarmManager .set(AlarmManager.RTC, System.currentTimeMillis() + 100, localPendingIntent);
		          // The alarm is set before System.exit so the launch intent starts a fresh
		          // process about 100 ms later; the return below is never reached.
		          System.exit(0);
		          return;
		        }
		        Log.e("RESTART_SGI", "Was not able to restart application, mStartActivity null");
		        return;
		      }
		      Log.e("RESTART_SGI", "Was not able to restart application, PM null");
		      return;
		    }
		    Log.e("RESTART_SGI", "Was not able to restart application, Context null");
		    return;
		    
		  } catch (Exception ex) {
		    Log.e("RESTART_SGI", "Was not able to restart application");
		  }
			
		}
	
	
}
