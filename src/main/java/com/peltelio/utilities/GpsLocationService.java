/*
 * Reads a one-off device position from the platform LocationManager when constructed with a
 * context. getLocation checks whether the network and GPS providers are enabled and takes the
 * network provider's last known fix. It asks GPS only while location is still null, then
 * unregisters the listener. The fields cache the result. The getters refresh latitude, longitude
 * and accuracy from the stored Location when one exists; otherwise they return the cached values,
 * which start at zero. The listener callbacks are empty, so the position changes only when
 * getLocation runs again.
 */
package com.peltelio.utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GpsLocationService extends Service implements LocationListener {

    public final Context mContext;

    // flag for GPS status
    public boolean isGPSEnabled = false;

    // flag for network status
    public boolean isNetworkEnabled = false;

    // flag for whether a location can be obtained
    public boolean canGetLocation = false;

    public Location location; // location
    public double latitude; // latitude
    public double longitude; // longitude
    public float accuracy; // accuracy

    // Declaring a Location Manager
    public LocationManager locationManager;

    public GpsLocationService(Context context) {

        this.mContext = context;
        // Fetches eagerly, so a new instance already holds any last known fix.
        getLocation();
    }

    public Location getLocation() {
        try {

            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, canGetLocation and location keep their previous values
            // (false and null on the first call).
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no location provider is enabled
            } else {

                // Set as soon as either provider is enabled, even if neither returns a last known
                // fix afterwards.
                this.canGetLocation = true;

                if (isNetworkEnabled) {
                    // Minimum interval is 10000 ms and minimum distance is 10 m between updates.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 10000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (isGPSEnabled) {
                    // A network fix takes priority. On a repeat call, a location left over from an
                    // earlier call also skips GPS.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 10000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }

                    }
                }
            }

            // Runs whether or not any provider was enabled. No updates stay registered, so the
            // result comes only from the last known values read above.
            locationManager.removeUpdates(this);

        } catch (Exception e) {
            // Catches failures such as a SecurityException when location permission is not
            // granted. The previously stored location is still returned.
            this.canGetLocation = false;
            e.printStackTrace();
        }

        return location;
    }

    public double getLatitude() {
        if (location != null) {
            // With no stored Location, returns the last cached value, or 0.0 if nothing was ever
            // read.
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public float getAccuracy() {
        if (location != null) {
            // accuracy is filled only here, never in getLocation, so it stays 0 until this is
            // called with a fix present.
            accuracy = location.getAccuracy();
        }
        return accuracy;
    }

    public boolean isCanGetLocation() {
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
