package br.com.dravotec.mobile2.comunicacao;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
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
 * Location helper that is built directly with a Context rather than started as a service. The
 * constructor already queries the providers, so the fields hold a location as soon as the object
 * exists.
 */
public class GPSTrackerBKP extends Service implements LocationListener {
 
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
    protected LocationManager locationManager;
 
    boolean precisaLiberarPermissao=false;
    
    public GPSTrackerBKP(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Refreshes the provider flags and the stored location, then unregisters the listener before
     * returning. Without permission, the location calls throw SecurityException; the catch below
     * swallows it and localizacao keeps its previous value.
     */
    public Location getLocation() {

    	// Set only when both fine and coarse location are denied. Either grant on its own counts
    	// as allowed.
    	if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { 	        
	        precisaLiberarPermissao=true;
	    } else  {
	    	precisaLiberarPermissao=false;
	    }
        
 
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
 
            // Pegar o status do GPS
            GPSativado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // Pegar o status de Rede (wifi ou dados moveis)
            redeAtivada = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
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
                            // The GPS branch runs only while no location is held. After the first
                            // fix, later calls (including those from onLocationChanged) go to the
                            // network provider only.
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    0,
                                    0, this);
                            if (locationManager != null)
                            {
                            	// Returns null when the provider has no cached fix. The coordinate
                            	// fields then keep their earlier values.
                            	localizacao = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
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
                	locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,
                            0, this);
                    if (locationManager != null)
                    {
                        // A network fix replaces the GPS result only when it is newer. A null or
                        // older network result keeps the GPS location and coordinate fields.
                        Location localizacaoRede = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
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
 
        // Runs on every call, so the listener registered above does not stay registered after
        // getLocation returns.
        stopUsingGPS();
        return localizacao;
    }
 
    /**
     * Parar a busca de localizacao
     * */
    public void stopUsingGPS(){
        if(locationManager != null){
        	locationManager.removeUpdates(GPSTrackerBKP.this);
        }       
    }
 
    /**
     * Pegar a latitude da localização atual
     * @return latitude
     * */
    public double getLatitude(){
        // Before any fix these getters return 0.0, the field default.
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
        // Accuracy is in meters, widened from float.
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
    public boolean canGetLocation() {
        return pegarLocalizacao;
    }    
    
    public boolean precisaLiberarPermissao() {
        return precisaLiberarPermissao;
    }
    
     
    /**
     * Método para ir ao menu do GPS
     * */
    public void showSettingsAlert(){
        // AlertDialog needs an Activity context to be shown. An application context fails at
        // show().
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
         
        // Setting Dialog Title
        alertDialog.setTitle("GPS Configurações");
 
        // Setting Dialog Message
        alertDialog.setMessage("GPS não está ativados. Você deseja ir ao menu de configurações?");
 
        // Opção de Ir ao Menu
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
 
        // Opção de cancelar
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
 
        // Exibir o alerta
        alertDialog.show();
    }
 
    /**
     * Método há ser usado para atualizar a latiude e longitude quando a localização mudar
     * */
    @Override
    public void onLocationChanged(Location location) 
    {
    	// Store the new fix first. Because localizacao is then non-null, getLocation skips the GPS
    	// branch, and the network branch may replace this fix.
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
        // Binding is not supported; null means no client can bind.
        return null;
    }
    
    public void getCoordenadasPorEndereço(String strend)
	{
		List<Address> completelist;
	    Geocoder codifica = new Geocoder(mContext);
	    try {
			// Asks for at most one match. An empty list, when nothing matches, leaves the loop
			// doing nothing. Without network access this throws IOException.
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
