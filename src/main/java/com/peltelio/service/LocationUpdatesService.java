/*
 * Bound service that LoginActivity, the settlement screens, ClareMoneyActivity and KYCIPayActivity use
 * for the device location. Callers bind it, take the service from LocationBinder and call
 * requestLocationUpdates once location permission and settings allow; each fix from the fused location
 * provider is stored as "latitude,longitude" through AppSession.setDeviceLocation, where the callers
 * read it back with getDeviceLocation.
 */
package com.peltelio.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peltelio.appsession.AppSession;

public class LocationUpdatesService extends Service {

    public final IBinder binder = new LocationBinder();
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;

    public class LocationBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                if (location != null) {
                    new AppSession(getApplicationContext()).setDeviceLocation(location.getLatitude() + "," + location.getLongitude());
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The last caller unbinding destroys the service, so updates stop with it.
        removeLocationUpdates();
        super.onDestroy();
    }

    public void requestLocationUpdates() {
        try {
            LocationRequest request = LocationRequest.create();
            request.setInterval(10 * 1000);
            request.setFastestInterval(5 * 1000);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        } catch (Exception e) {
            // Without permission or Play services no fix arrives, and the stored location stays as it was.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void removeLocationUpdates() {
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
