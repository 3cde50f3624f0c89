/*
 * Shows a client's location on a map, along with the device's own position. onCreate reads
 * coordinates, address, display name and map type from the Intent extras, then requests the map
 * asynchronously. When the map is ready, the callback applies the map type and calls setLocation.
 * setLocation geocodes the address when the latitude is unknown, marks the client, and, if
 * location permission is granted, marks the device in green and centres the camera on the client.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.comunicacao.GPSTracker;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class PaginaMaps extends Activity{

    private Double lat, lon;
    private String endereco, fantasia, tipoMapa;
    private GoogleMap googleMap;
    private GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_maps);
        if (!Global.getGlobal().isDebugging()){ new DefaultActivityExceptionHandler(PaginaMaps.this); }

        Global.verificaLogin();
        gps = new GPSTracker(PaginaMaps.this);
        Intent i = getIntent();
        // Double.parseDouble throws for a missing or non-numeric extra; the text "NaN" parses to
        // NaN, which setLocation treats as unknown.
        lat = Double.parseDouble(i.getStringExtra("latitude"));
        lon = Double.parseDouble(i.getStringExtra("longitude"));
        endereco = i.getStringExtra("endereco");
        fantasia  = i.getStringExtra("fantasia");
        tipoMapa = i.getStringExtra("configuracao");

        createMapView();
    }

    private void createMapView()
    {
        // googleMap stays null until the async callback stores the ready map.
        if(googleMap==null){
            ((MapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(googleMap -> {
                try {
                    PaginaMaps.this.googleMap = googleMap;
                    // An unrecognised non-null value leaves the map's default type unchanged.
                    if("satelite".equals(tipoMapa)) {
                        PaginaMaps.this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else if("normal".equals(tipoMapa)) {
                        PaginaMaps.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if("hibrido".equals(tipoMapa)) {
                        PaginaMaps.this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else if(tipoMapa == null) {
                        PaginaMaps.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                    PaginaMaps.this.googleMap.getUiSettings().setMapToolbarEnabled(true);
                    PaginaMaps.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                    if(PaginaMaps.this.googleMap==null){
                        ValidacaoUtils.exibeAlerta(PaginaMaps.this.getApplicationContext(), "Erro ao criar o mapa");
                    } else {
                        setLocation(lat,lon);
                    }
                } catch (NullPointerException exception){
                    Log.e("GestorMobile", exception.toString());
                }
            });
        }
    }

    private void addMarker(Double latitude, Double longitude, String title) {
        if(PaginaMaps.this.googleMap != null){
            PaginaMaps.this.googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(title)
                    .draggable(true));
        }
    }

    public void setLocation(Double latitude, Double longitude) {

        // Geocoded coordinates replace only these locals; the fields lat and lon keep the values
        // from the Intent.
        Double latClient = latitude;
        Double lngClient = longitude;

        // Without a valid latitude, look the position up from the address
        if(latClient == 0 || latClient.isNaN()){
            Geocoder coder = new Geocoder(this);
            List<Address> address;
            try {
                // Asks the Geocoder for at most one match; with none, the coordinates stay as
                // received and the camera is not moved here.
                address = coder.getFromLocationName(endereco,1);

                if(address.size() > 0){
                    latClient = address.get(0).getLatitude();
                    lngClient = address.get(0).getLongitude();

                    // Zoom 17 is a street-level view.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latClient, lngClient)).zoom(17).build();

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The client marker is added even when geocoding found nothing, at the received
        // coordinates.
        addMarker(latClient, lngClient,fantasia);

        GPSTracker gpsTrack = new GPSTracker(PaginaMaps.this);
        // While permission is blocked, neither the device marker nor the camera move below
        // happens. A client with a known latitude is then never centered.
        if (gpsTrack.precisaLiberarPermissao()) {
            ValidacaoUtils.exibeAlertaObrigatorio(PaginaMaps.this, "Localização bloqueada. Favor liberar!");
        } else {
            // The settings alert does not stop execution; the tracker's coordinates are still read
            // and marked below.
            if (!gpsTrack.canBuscarLocalizacao()) {
                gpsTrack.showSettingsAlert();
            }
            double latitudeLoc = gpsTrack.getLatitude();
            double longitudeLoc = gpsTrack.getLongitude();

            // The green hue separates the device marker from the client's default-coloured marker.
            MarkerOptions marker = new MarkerOptions().position(new LatLng(latitudeLoc, longitudeLoc));
            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            marker.title("Localização");
            googleMap.addMarker(marker);

            // The camera targets the client, not the device; geocoded clients get this animation a
            // second time.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latClient, lngClient)).zoom(17).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
