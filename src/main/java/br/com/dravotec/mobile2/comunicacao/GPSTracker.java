package br.com.dravotec.mobile2.comunicacao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

/**
 * Same behaviour as GPSTrackerBKP, with the manager held in lcManager. Location is fetched in the
 * constructor, and the listener is removed at the end of every getLocation call.
 */
public class GPSTracker extends Service implements LocationListener {
 
    private final Context mContext;
 
    // Status da conexão GPS
    public boolean GPSativado = false;
 
    // Status da conexão de Rede
    public boolean redeAtivada = false;
 
    // Status da conexão para pegar Localização
    boolean pegarLocalizacao = false;
 
    Location localizacao;
    double latitude;
    double longitude;
    double precisao;
 
    // Distancia minima em metros para atualizar a localizacao
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 metros
 
    // Tempo minimo em milisegundos para atualizar a localizacao
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minuto
 
    // Declarando um objeto de localizacao
    protected LocationManager lcManager;
 
    boolean precisaLiberarPermissao=false;
    
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

/**
 * Silences the lint permission check. The runtime check below only records the result and does not
 * stop the location calls.
 */
@SuppressLint("MissingPermission")
public Location getLocation() {

	// True only when both fine and coarse are denied.
	if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		precisaLiberarPermissao=true;
	} else  {
		precisaLiberarPermissao=false;
	}


	try {
		lcManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

		// Pegar o status do GPS
		GPSativado = lcManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Pegar o status de Rede (wifi ou dados moveis)
		redeAtivada = lcManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// pegarLocalizacao reflects the providers enabled on this call.
		if (!GPSativado && !redeAtivada) {
			// Sem rede ou gps
			pegarLocalizacao = false;
		}
		else
		{
			pegarLocalizacao = true;
			//Pegar localização pelo GPS
			if (GPSativado && localizacao==null)
			{
				// Reached only while localizacao is null. Once a fix is held, only the network
				// provider is queried.
				lcManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				if (lcManager != null)
				{
					localizacao = lcManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (localizacao != null)
					{
						latitude = localizacao.getLatitude();
						longitude = localizacao.getLongitude();
						precisao = localizacao.getAccuracy();
					}
				}
			}
			//Pegar localização pela conexão de rede
			if (redeAtivada)
			{
				lcManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
				if (lcManager != null)
				{
					// Uses the network result only when it is newer than the current one.
					Location localizacaoRede = lcManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (localizacaoRede != null && (localizacao == null || localizacaoRede.getTime() > localizacao.getTime()))
					{
						localizacao = localizacaoRede;
						latitude = localizacao.getLatitude();
						longitude = localizacao.getLongitude();
						precisao = localizacao.getAccuracy();
					}
				}
			}

		}

	} catch (Exception e)
	{
		e.printStackTrace();
	}

	// Unregisters this listener on every exit, including calls coming from onLocationChanged.
	stopUsingGPS();
	return localizacao;
	}

	/**
	 * Parar a busca de localizacao
	 * */
	public void stopUsingGPS(){
		if(lcManager != null){
			lcManager.removeUpdates(GPSTracker.this);
		}
	}

	/**
	 * Pegar a latitude da localização atual
	 * @return latitude
	 * */
	public double getLatitude(){
		// Before any fix, this returns 0.0.
		if(localizacao != null){
			latitude = localizacao.getLatitude();
		}

		// retornar latitude
		return latitude;
	}

	/**
	 * Pegar a longitude da localização atual
	 * @return longitude
	 * */
	public double getLongitude(){
		if(localizacao != null){
			longitude = localizacao.getLongitude();
		}

		// retornar longitude
		return longitude;
	}

	/**
	 * Pegar a precisao (metros) da localização atual
	 * @return precisao
	 * */
	public double getPrecisao(){
		if(localizacao != null){
			precisao = localizacao.getAccuracy();
		}

		// retornar precisao
		return precisao;
	}

	/**
	 * Checar o status do GPS/wifi na configuração do aparelho
	 * @return true ou false
	 * */
	public boolean canBuscarLocalizacao() {
		return pegarLocalizacao;
	}

	public boolean precisaLiberarPermissao() {
		return precisaLiberarPermissao;
	}


	/**
	 * Método para ir ao menu do GPS
	 * */
	public void showSettingsAlert(){
		// Requires an Activity context; show() fails with an application context.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle("GPS Configurações");

		// Setting Dialog Message
		alertDialog.setMessage("GPS não está ativados. Você deseja ir ao menu de configurações?");

		// Opção de Ir ao Menu
		alertDialog.setPositiveButton("Settings", (dialog, which) -> {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
		});

		// Opção de cancelar
		alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

		// Exibir o alerta
		alertDialog.show();
	}

	/**
	 * Método há ser usado para atualizar a latiude e longitude quando a localização mudar
	 * */
	@Override
	public void onLocationChanged(Location location)
	{
		// With localizacao set, the follow-up getLocation skips GPS and may replace this fix with
		// a newer network one.
		this.localizacao=location;
		getLocation();
	}

	@Override
	public void onProviderDisabled(String provider)
	{

	}

	@Override
	public void onProviderEnabled(String provider)
	{

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void getCoordenadasPorEndereço(String strend)
	{
		List<Address> completelist;
		Geocoder codifica = new Geocoder(mContext);
		try {
			// At most one result; an empty list means no match. IOException is thrown when the
			// geocoder cannot be reached.
			completelist = codifica.getFromLocationName(strend,1);
			for (Address a : completelist)
			{
				//Localização no geocoder desse endereço.
				a.getLongitude();
				a.getLatitude();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
    
    
}
