/*
 * Keeps a screen following the device location once the user has granted fine or coarse location
 * permission. onCreate and onResume both call checkLocationSettings, which starts updates through
 * setAfterPermission only when permission is held. Each fix is kept in lastLocation and written to
 * the prefs as latitude and longitude strings. locationCallback is the shared state: while it is
 * non-null, updates are running, and onDestroy removes them and clears it.
 */
package com.app.wavechat.LocationNew;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.app.wavechat.CommonMethods.CommonClass;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Description: base of the screens that need the user's location. Once location permission is
 * granted it follows the location and keeps the latest one in the prefs latitudeFromMain and
 * longitudeFromMain, which the location updates sent to the server read.
 */
public abstract class LocationPermissionChecker extends AppCompatActivity implements startSetPermission {
    /**
     * Created in setAfterPermission, so it is null until permission is first seen as granted.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Null until the first fix arrives, so getLocation can return null.
     */
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLocationSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null callback means updates never started, for example because permission was granted
        // after onCreate, so permission is checked again.
        if (locationCallback == null) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    public LocationRequest setLocationRequest() {
        // Asks for a fix about every 10 s, accepts one as often as every 5 s, and uses the most
        // accurate mode.
        return LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /** Starts following the location once either location permission is granted. */
    @Override
    public void checkLocationSettings() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setAfterPermission();
        }
    }

    @Override
    public void setAfterPermission() {
        // Guards against a second callback and a second stream of updates when onResume calls this
        // again.
        if (locationCallback != null) {
            return;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                // The result may carry no location, and then the stored values are kept.
                if (location != null) {
                    lastLocation = location;
                    CommonClass.putkey(LocationPermissionChecker.this, "latitudeFromMain", String.valueOf(location.getLatitude()));
                    CommonClass.putkey(LocationPermissionChecker.this, "longitudeFromMain", String.valueOf(location.getLongitude()));
                }
            }
        };
        // A null looper makes the client deliver callbacks on the calling thread's looper, here
        // the main thread.
        fusedLocationClient.requestLocationUpdates(setLocationRequest(), locationCallback, null);
    }

    @Override
    public Location getLocation() {
        return lastLocation;
    }
}
