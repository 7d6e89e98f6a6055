/*
 * Stand-in for Play services' fused location client (a host app that cannot run here): backed by
 * android.location.LocationManager. It delivers the last known location at once, if any, and then each update of
 * the enabled providers to the LocationCallback.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Play services, both methods return null instead of a Task, so chaining a listener on the
 * result throws a NullPointerException.
 */
public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Object requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        };
        removeLocationUpdates(callback);
        LISTENERS.put(callback, listener);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            // Only the interval reaches the providers; the fastest interval and priority that Play
            // services honours are ignored.
            manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        if (last != null) {
            final Location first = last;
            new Handler(looper).post(() -> {
                if (LISTENERS.get(callback) != null) listener.onLocationChanged(first);
            });
        }
        return null;
    }

    public Object removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return null;
    }
}
