/*
 * Registers for updates from each enabled provider, GPS and network, and on every fix writes
 * longitude, latitude and a reverse-geocoded address line as strings to the SharedPreLocation
 * store. A last known fix, from GPS first and from network only when GPS has none, is written at
 * once so the store is filled before the first update. Updates stop when the service is destroyed.
 */
package com.zalredor.drwgh.service.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zalredor.util.SharedPreUtil;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the device location in "SharedPreLocation" (read by attendance and event reports): the
 * last known fix first, then the GPS and network updates every minute.
 */
public class AlarmService extends Service implements LocationListener {
    private static final String FILE = "SharedPreLocation";
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before any putValue, since onLocationChanged can already run inside this
        // method.
        SharedPreUtil.initSharedPreference(getApplicationContext());
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    if (last == null) {
                        last = locationManager.getLastKnownLocation(provider);
                    }
                    // Minimum interval 60000 ms and minimum distance 0 m, so updates are paced by
                    // time alone.
                    locationManager.requestLocationUpdates(provider, 60000, 0, this);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (last != null) {
            onLocationChanged(last);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stays empty when no geocoder exists, the lookup fails or nothing is found, and that
        // empty string overwrites the stored address.
        String address = "";
        if (Geocoder.isPresent()) {
            try {
                // Asks for at most one result; only its first address line is kept.
                List<Address> list = new Geocoder(this).getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    address = list.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SharedPreUtil.putValue(FILE, "CurrentLongitude", String.valueOf(location.getLongitude()));
        SharedPreUtil.putValue(FILE, "CurrentLantitude", String.valueOf(location.getLatitude()));
        SharedPreUtil.putValue(FILE, "CurrentAddrStr", address);
    }

    // Abstract before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
