/*
 * Runs as an unbound Android service that records one device location fix in the local tracking
 * table for each start request. onStartCommand starts a Worker thread, which prepares a Looper,
 * calls getLocation and, if a fix is found, saves latitude and longitude through DBRastreamento.
 * getLocation registers the service for updates from the GPS and network providers and reads their
 * last known fixes into shared fields. The Worker locks on the service instance around this work,
 * and onDestroy removes the updates and clears the worker's flag.
 */
package br.com.dravotec.mobile2.comunicacao.servico;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import br.com.dravotec.mobile2.bd.DBRastreamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Date;
import java.util.logging.Handler;

public class Rastreamento extends Service implements LocationListener {

    Worker worker;
    Location localizacao;

    /**
     * These provider flags and the coordinates are written by getLocation on the worker thread and
     * read back on that same thread.
     */
    boolean GPSativado = false;
    boolean redeAtivada = false;
    boolean pegarLocalizacao = false;

    double latitude;
    double longitude;

    protected LocationManager locationManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows an alert when the service is created.
        ValidacaoUtils.exibeAlerta(this, " MyService Created ");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new Worker is created for each start request, and only the latest is kept in the field
        // onDestroy uses.
        worker = new Worker(startId);
        worker.start();


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns the newest cached fix, preferring the network fix over GPS when both exist; latitude
     * and longitude keep their old values if neither provider has one.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(LOCATION_SERVICE);

            // obtendo o status do GPS
            GPSativado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // obtendo o status da rede
            redeAtivada = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (GPSativado || redeAtivada) {
                this.pegarLocalizacao = true;

                if (GPSativado) {
                    if (localizacao == null) {
                        // With 0 ms and 0 m, the listener asks for every update, and registering
                        // it needs a Looper on the calling thread, which is why the Worker
                        // prepares one.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0, 0, this);
                        if (locationManager != null) {
                            localizacao = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (localizacao != null) {
                                latitude = localizacao.getLatitude();
                                longitude = localizacao.getLongitude();
                            }
                        }
                    }
                }

                if (redeAtivada) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 0, 0, this);

                    if (locationManager != null) {
                        // When the network provider is enabled and has a last fix, that fix replaces the GPS one.
                        Location rede = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (rede != null) {
                            localizacao = rede;
                            latitude = localizacao.getLatitude();
                            longitude = localizacao.getLongitude();
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure, such as a missing location permission, discards any fix so the caller
            // saves nothing.
            localizacao = null;
        }

        return localizacao;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that getLocation added; without this the location manager would
        // keep calling the destroyed service.
        if (locationManager != null)
            locationManager.removeUpdates(this);
        worker.ativo = false;
        stopSelf();
    }

    public class Worker extends Thread {

        public boolean ativo = true;
        public int startId;
        java.util.logging.Handler handler;

        public Worker(int startId) {
            this.startId = startId;
        }

        public void run() {
            // Gives this thread a Looper so requestLocationUpdates can be called from it.
            Looper.prepare();
            while (ativo) {
                try {

                    // Locks on the service so workers from overlapping start requests do not
                    // update the shared location fields at the same time.
                    synchronized (Rastreamento.this) {
                    if (getLocation() != null) {

                    String id = new String();
                    TelephonyManager telephonyManager = ((TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE));
                    if (telephonyManager.getDeviceId() != null)
                        id = telephonyManager.getDeviceId();
                    else
                        id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                    Date ultimaAtualizacao = new Date();
                    br.com.dravotec.mobile2.beans.Rastreamento bean = new br.com.dravotec.mobile2.beans.Rastreamento();

                    // Only reached once a fix has been obtained.
                    bean.setLONGITUDE(longitude);
                    bean.setLATITUDE(latitude);
                    bean.setNR_SERIE_APARELHO("ABCSD");
                    bean.setCOD_FUNC("1");

                    bean.setDATA_HORA(ultimaAtualizacao);
                    DBRastreamento dao = new DBRastreamento();
                    dao.gravarRastreamento(bean);
                    }
                    }

                    // The flag is cleared after the first pass, so each worker records at most one
                    // location before stopping.
                    ativo = false;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Stops the service only if startId is still the most recent start request, so a newer
            // command keeps it running.
            stopSelf(startId);
        }
    }

}
